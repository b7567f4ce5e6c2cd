/*
 * Groups count sprite banks with the atlas their frames are drawn from.
 */
package com.landetix.graphics;

public class Animation
{
	public SpriteBank[] banks;
	public int count;

	public float speed = 0f;
	public TextureAtlas atlas;
}
