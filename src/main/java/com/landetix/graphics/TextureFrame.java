/*
 * One atlas frame: its size, offsets and padding, dataSize raw pixel bytes when present, and four
 * u,v pairs for a quad's corners.
 */
package com.landetix.graphics;

public class TextureFrame
{
	public int width = 0, height = 0, offsetX = 0, offsetY = 0, paddingLeft = 0, paddingTop = 0,
			   dataSize = 0;
	public float[] uvCoords = new float[8];
	public byte[] pixels;

	public void release()
	{
		uvCoords = null;
		pixels = null;
	}

	public void allocatePixels()
	{
		pixels = null;
		pixels = new byte[dataSize];
	}
}
