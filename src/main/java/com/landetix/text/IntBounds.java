/*
 * Mutable int box holding x and y minimum and maximum, plus a count.
 */
package com.landetix.text;

public class IntBounds {
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;
	public int count;
}
