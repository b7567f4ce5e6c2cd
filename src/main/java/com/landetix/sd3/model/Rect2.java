/*
 * Plain holder of a rectangle's four edges as ints.
 */
package com.landetix.sd3.model;

public class Rect2
{
	public int bottom;
	public int left;
	public int right;
	public int top;

	public Rect2()
	{
	}
}
