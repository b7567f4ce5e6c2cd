/*
 * Holds count sprites; allocateSprites fills a new array with fresh FrameBox objects, so count
 * must be set first.
 */
package com.landetix.graphics;

public class SpriteBank
{

	public FrameBox[] sprites;
	public int count;

	public void allocateSprites()
	{
		sprites = new FrameBox[count];
		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i] = new FrameBox();
		}
	}
}
