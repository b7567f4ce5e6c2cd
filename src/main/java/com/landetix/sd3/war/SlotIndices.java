package com.landetix.sd3.war;

public class SlotIndices {
	public int primaryIndex;
	public int secondaryIndex;
	public int tertiaryIndex;

	/**
	 * Every index starts at -1 until it is assigned.
	 */
	public SlotIndices() {
		primaryIndex = -1;
		secondaryIndex = -1;
		tertiaryIndex = -1;
	}
}
