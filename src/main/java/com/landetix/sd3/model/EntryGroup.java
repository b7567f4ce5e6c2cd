/*
 * Plain holder of NpcEntry items and a count, with no logic.
 */
package com.landetix.sd3.model;

public class EntryGroup
{
	public NpcEntry[] items;
	public int count;
}
