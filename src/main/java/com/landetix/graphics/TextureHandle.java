package com.landetix.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * tmpFloats holds texture coordinates and vertexFloats holds positions, each eight floats in a
 * 32-byte native-order direct buffer. vertexFloats exists only after updateVertexBuffer.
 */
public class TextureHandle
{
	public ByteBuffer tmpBuffer;
	public ByteBuffer vertexBuffer;
	public FloatBuffer vertexFloats;
	public FloatBuffer tmpFloats;
	public int[] textureIds;
	public float x, y, width, height;
	public float[] uvArray;
	public float[] vertexData;
	public float offsetX, offsetY;

	public TextureHandle()
	{
		textureIds = new int[1];
		uvArray = new float[8];
		vertexData = new float[8];

		tmpBuffer = ByteBuffer.allocateDirect(32);
		tmpBuffer.order(ByteOrder.nativeOrder());
		tmpFloats = tmpBuffer.asFloatBuffer();

		// Stays -1 until uploadTexture stores a GL name.
		textureIds[0] = -1;
	}

	/**
	 * Drops Java references only; TextureAtlas.release deletes the GL texture.
	 */
	public void release()
	{
		tmpBuffer = null;
		vertexBuffer = null;
		vertexFloats = null;
		tmpFloats = null;
		uvArray = null;
		vertexData = null;
	}

	public void updateVertexBuffer()
	{
		vertexBuffer = ByteBuffer.allocateDirect(32);
		vertexBuffer.order(ByteOrder.nativeOrder());
		vertexFloats = vertexBuffer.asFloatBuffer();
		vertexFloats.put(vertexData);
		// Rewinds so GL reads from the first float.
		vertexFloats.position(0);
	}

	public void rewindBuffer()
	{
		vertexFloats.rewind();
	}

	public void uploadVertices(float[] vertices)
	{
		vertexFloats.rewind();
		vertexFloats.put(vertices);
		vertexFloats.rewind();
	}

	public void uploadTexCoords()
	{
		tmpFloats.rewind();
		tmpFloats.put(uvArray);
		tmpFloats.rewind();
	}

	public void uploadVertexData()
	{
		vertexFloats.rewind();
		vertexFloats.put(vertexData);
		vertexFloats.rewind();
	}
}
