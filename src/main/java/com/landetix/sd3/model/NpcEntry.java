package com.landetix.sd3.model;

/**
 * One entry of an npc*.smd group, in file order: ids, name, position, stats, flags and two texts.
 */
public class NpcEntry
{
	public int id;
	public int kind;
	public int group;
	public String name;
	/** A stage mission: the stage it belongs to, the target index shown for kind 0, and the count to reach. */
	public int stage;
	public int index;
	public int limit;
	public int mp;
	public int attack;
	public int defense;
	public int speed;
	public int magic;
	public int flags;
	public String message;
	public String note;
}
