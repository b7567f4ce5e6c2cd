/*
 * Starts with an empty atlas holding a fresh texture handle, and one-element index and state
 * arrays preset to -1.
 */
package com.landetix.graphics;

public class FrameEntry
{
	TextureAtlas atlas = new TextureAtlas();
	int[] frameIndices;
	int[] frameStates;
	int offsetX, offsetY;

	public FrameEntry()
	{
		atlas.texture = new TextureHandle();

		frameIndices = new int[1];
		frameIndices[0] = -1;
		frameStates = new int[1];
		frameStates[0] = -1;
	}

}
