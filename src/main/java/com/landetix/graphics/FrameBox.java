package com.landetix.graphics;

/**
 * One sprite of a SpriteBank, as TextureLoader.parseFdaData reads it: its position, scale,
 * rotation and pivot, its alpha, the key that names it (the atlas frame it shows, or a marker
 * id), an RGBA tint, an added RGB colour and the additive-blending flag.
 */
public class FrameBox
{
	public float x;
	public float y;
	public float scaleX;
	public float scaleY;
	public float rotation;
	public float pivotX;
	public float pivotY;
	public float alpha;
	public int key;
	public float[] tint = new float[4];
	public int[] addColor = new int[3];
	public boolean additive;
}
