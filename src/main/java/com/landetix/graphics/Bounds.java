/*
 * Holds a rectangle plus the transform, atlas and frame index it shows; the empty constructor
 * leaves all fields zero or null.
 */
package com.landetix.graphics;

/**
 * A placed element: its rectangle, transform, and the atlas frame it shows.
 */
public class Bounds
{
	public int x;
	public int y;
	public int width;
	public int height;
	public int transform;
	public TextureAtlas atlas;
	public int frameIndex;

	public Bounds()
	{
	}

	public Bounds(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Bounds(int x, int y, int width, int height, int transform, TextureAtlas atlas,
			int frameIndex)
	{
		// Sets the rectangle through the four-argument constructor before adding the drawing
		// fields.
		this(x, y, width, height);
		this.transform = transform;
		this.atlas = atlas;
		this.frameIndex = frameIndex;
	}
}
