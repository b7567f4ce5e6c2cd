/*
 * Sets and then undoes per-sprite colour and blend state around a draw, and tests a box against a
 * rectangle.
 */
package com.landetix.graphics;

import android.opengl.GLES11;

public class SpriteState
{

	/**
	 * Multiplies colour by the tint premultiplied by alpha and ignores tint[3]: tint (1, 0.5, 1)
	 * at alpha 0.5 gives (0.5, 0.25, 0.5, 0.5). Additive sprites switch to ONE, ONE blending.
	 */
	static void applyTint(FrameBox sprite) {
		boolean needsTint = false;
		if (sprite.tint[0] < 1f) { needsTint = true; }
		if (sprite.tint[1] < 1f) { needsTint = true; }
		if (sprite.tint[2] < 1f) { needsTint = true; }
		if (needsTint) {
			GlRenderer.multiplyColor(
				sprite.tint[0] * sprite.alpha,
				sprite.tint[1] * sprite.alpha,
				sprite.tint[2] * sprite.alpha,
				sprite.alpha);
		} else if (sprite.alpha < 1f) {
			GlRenderer.multiplyColor(sprite.alpha, sprite.alpha, sprite.alpha, sprite.alpha);
		}
		if (sprite.additive) {
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
		}
	}

	/**
	 * Restores a white multiply and ONE, ONE_MINUS_SRC_ALPHA blending when the sprite's alpha,
	 * tint or any positive addColor channel could have changed them.
	 */
	static void resetTint(FrameBox sprite) {
		boolean needsReset = false;
		if (sprite.alpha < 1f) { needsReset = true; }
		else if (sprite.tint[0] < 1f) { needsReset = true; }
		else if (sprite.tint[1] < 1f) { needsReset = true; }
		else if (sprite.tint[2] < 1f) { needsReset = true; }
		else if (sprite.addColor[0] > 0) { needsReset = true; }
		else if (sprite.addColor[1] > 0) { needsReset = true; }
		else if (sprite.addColor[2] > 0) { needsReset = true; }
		if (needsReset) {
			GlRenderer.multiplyColor(1f, 1f, 1f, 1f);
		}
		if ((sprite.additive)
			|| (sprite.addColor[0] > 0) || (sprite.addColor[1] > 0) || (sprite.addColor[2] > 0)) {
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * rect is x, y, width, height, and range2Left and range2Top act as the box's width and height.
	 * Touching edges count as overlap. Example: left 90 plus 20 reaches 110, which is not below
	 * rect x 100, so the box passes that test.
	 */
	static boolean overlapsRect(float range1Left, float range1Top, float range2Left,
								float range2Top, int[] rect)
	{
		if (range1Left > (rect[0] + rect[2]))
		{
			return false;
		}
		else if ((range1Left + range2Left) < rect[0])
		{
			return false;
		}
		else if (range1Top > (rect[1] + rect[3]))
		{
			return false;
		}
		else if ((range1Top + range2Top) < rect[1])
		{
			return false;
		}

		return true;
	}

}
