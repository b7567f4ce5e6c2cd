/*
 * Plain data holder: ByteRecord children with a count, kind, level and ratio.
 */
package com.landetix.sd3.model;

public class Block
{
	public ByteRecord[] children;
	public int count;
	public int kind;
	public int level;
	public float ratio;
}
