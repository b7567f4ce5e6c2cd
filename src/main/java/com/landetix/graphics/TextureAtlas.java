/*
 * Owns an atlas's GL texture and frame table. release deletes the texture and drops every frame,
 * and allocateFrames swaps in frameCount new frames.
 */
package com.landetix.graphics;

import android.opengl.GLES11;

public class TextureAtlas
{
	public TextureHandle texture;
	public TextureFrame[] frames;
	public int frameCount = 0, height = 0, width = 0, offsetX = 0;

	public static void release(TextureAtlas atlas)
	{
		if (atlas.texture != null) {
			// Needs a current GL context, because it deletes the GL texture name.
			GLES11.glDeleteTextures(1, atlas.texture.textureIds, 0);
			atlas.texture.release();
			atlas.texture = null;
		}

		// Loops up to frameCount, so frameCount must equal the frames array length.
		for (int i = 0; i < atlas.frameCount; i++) {

			atlas.frames[i].release();
			atlas.frames[i] = null;
		}

		atlas.frames = null;

		atlas.frameCount = 0;
	}

	public static void allocateFrames(TextureAtlas atlas)
	{
		if (atlas.frames != null) {
			for (int i = 0; i < atlas.frames.length; i++) {

				atlas.frames[i].release();
				atlas.frames[i] = null;
			}

			atlas.frames = null;
		}

		atlas.frames = new TextureFrame[atlas.frameCount];

		for (int i = 0; i < atlas.frameCount; i++) {

			atlas.frames[i] = new TextureFrame();
		}
	}
}
