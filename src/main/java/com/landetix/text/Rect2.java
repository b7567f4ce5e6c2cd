/*
 * Float-edged rectangle with a type tag; fillNew puts a new one in each array slot.
 */
package com.landetix.text;

public class Rect2 {
	public int type;
	public float left;
	public float top;
	public float right;
	public float bottom;
	
	static public void fillNew(Rect2[] array) {
		for(int i = 0; i < array.length; i++) {
			array[i] = new Rect2();
		}
	}
	
}
