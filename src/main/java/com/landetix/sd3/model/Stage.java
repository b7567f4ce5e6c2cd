/*
 * Plain holder of ByteRecord children, a count, caption, size, ratio and position.
 */
package com.landetix.sd3.model;

public class Stage
{
	public ByteRecord[] children;
	public int count;
	public String caption;
	public int height;
	public float ratio;
	public int width;
	public int x;
	public int y;
}
