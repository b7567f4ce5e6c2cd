/*
 * Holds an index, slot and value, each starting at -1.
 */
package com.landetix.sd3.war;

public class SlotIndices {
	public int index;
	public int slot;
	public int value;

	public SlotIndices() {
		index = -1;
		slot = -1;
		value = -1;
	}
}
