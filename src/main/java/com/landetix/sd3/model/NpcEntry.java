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
	public int x;
	public int y;
	public int hp;
	public int mp;
	public int attack;
	public int defense;
	public int speed;
	public int magic;
	public int flags;
	public String message;
	public String note;
}
