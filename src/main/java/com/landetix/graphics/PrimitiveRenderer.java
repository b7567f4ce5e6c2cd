/*
 * Draws untextured lines and quads in one colour, turning texturing off for the draw. Afterwards
 * it turns texturing back on with a white tint, so later textured draws are not coloured. drawQuad
 * reuses a shared buffer that initBuffers must create first, while drawLine builds a new buffer on
 * each call.
 */
package com.landetix.graphics;

import android.opengl.GLES11;

import com.landetix.text.GameUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PrimitiveRenderer
{

	private static ByteBuffer byteBuffer;
	private static FloatBuffer floatBuffer;
	private static float[] vertices = new float[8];

	static void initBuffers()
	{
		// 32 bytes hold exactly eight floats, the four x,y corners of the strip.
		byteBuffer = ByteBuffer.allocateDirect(32);
		byteBuffer.order(ByteOrder.nativeOrder());
		floatBuffer = byteBuffer.asFloatBuffer();
	}

	static void drawLine(float x1, float y1, float x2, float y2, float[] color, int[] viewport, float scale)
	{
		GlRenderer.setTintColor(color[0], color[1], color[2], color[3]);

		GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		// Points are scaled first, then shifted by the viewport origin: x1 10, scale 2 and
		// viewport[0] 5 give 15.
		float[] coordinates = new float[]
		{ x1 * scale - viewport[0], y1 * scale - viewport[1], x2 * scale - viewport[0], y2
				* scale - viewport[1] };
		FloatBuffer fbuffer = GameUtils.toFloatBuffer(coordinates);
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, fbuffer);

		GLES11.glDrawArrays(GLES11.GL_LINES, 0, 2);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GlRenderer.setTintColor(1f, 1f, 1f, 1f);

	}

	static void drawQuad(float x1, float y1, float x2, float y2,
			float[] color, int[] viewport, float scale)
	{
		GlRenderer.setTintColor(color[0], color[1], color[2], color[3]);

		GLES11.glDisable(GLES11.GL_TEXTURE_2D);

		// Here the viewport is subtracted from the first corner before the scale is passed on, the
		// reverse of drawLine's order.
		GameUtils.setQuadCoords(vertices, x1 - viewport[0], y1 - viewport[1], x2, y2, scale);

		floatBuffer.rewind();
		floatBuffer.put(vertices);
		floatBuffer.rewind();
		GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, floatBuffer);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GlRenderer.setTintColor(1f, 1f, 1f, 1f);
	}
}
