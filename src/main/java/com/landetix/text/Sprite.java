package com.landetix.text;

public class Sprite {
	public static final int LEFT = -1;

	public static final int CENTER = 0;

	public static final int RIGHT = 2;
	
	public float x,y;
	
	
	public int index;
	
	public int frame;
	public float scaleX, scaleY;
	
	float[] origin = new float[2];
	public int state = -1;
	/** Set when the finger is lifted; the touch then ends after one more dispatch. */
	public boolean released;
	/** The position at the last dispatch, for measuring movement. */
	public float lastX, lastY;

	/**
	 * A new Sprite starts at state -1 and inactive.
	 */
	public void activate()
	{
		state = 2;
		released = true;
	}

	/** Ends the touch: back to state -1 and inactive, as a new Sprite starts. */
	public void clear()
	{
		state = -1;
		released = false;
	}
}
