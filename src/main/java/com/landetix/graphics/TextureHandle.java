/*
 * Wraps one GL texture name with the direct buffers used to draw it as a quad. textureIds[0] holds
 * -1 until uploadTexture generates a name. The vertex methods need updateVertexBuffer to have run
 * first, and after release none of the buffer methods can be used.
 */
package com.landetix.graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * texCoordBuffer holds texture coordinates and vertexFloats holds positions, each eight floats in a
 * 32-byte native-order direct buffer. vertexFloats exists only after updateVertexBuffer.
 */
public class TextureHandle
{
	public ByteBuffer tmpBuffer;
	public ByteBuffer vertexBuffer;
	public FloatBuffer vertexFloats;
	public FloatBuffer texCoordBuffer;
	public int[] textureIds;
	public float x, y, width, height;
	public float[] uvArray;
	public float[] vertices;
	public float offsetX, offsetY;

	public TextureHandle()
	{
		textureIds = new int[1];
		uvArray = new float[8];
		vertices = new float[8];

		tmpBuffer = ByteBuffer.allocateDirect(32);
		tmpBuffer.order(ByteOrder.nativeOrder());
		texCoordBuffer = tmpBuffer.asFloatBuffer();

		textureIds[0] = -1;
	}

	public void release()
	{
		tmpBuffer = null;
		vertexBuffer = null;
		vertexFloats = null;
		texCoordBuffer = null;
		uvArray = null;
		vertices = null;
	}

	public void updateVertexBuffer()
	{
		// Allocates a new buffer on every call and loads it from the vertices field.
		vertexBuffer = ByteBuffer.allocateDirect(32);
		vertexBuffer.order(ByteOrder.nativeOrder());
		vertexFloats = vertexBuffer.asFloatBuffer();
		vertexFloats.put(vertices);
		vertexFloats.position(0);
	}

	public void rewindVertexBuffer()
	{
		vertexFloats.rewind();
	}

	/**
	 * The array may hold at most eight floats, or put throws BufferOverflowException; the last
	 * rewind lets GL read from the first float.
	 */
	public void uploadVertices(float[] vertices)
	{
		vertexFloats.rewind();
		vertexFloats.put(vertices);
		vertexFloats.rewind();
	}

	public void setTexCoords(float[] uvArray)
	{
		texCoordBuffer.rewind();
		texCoordBuffer.put(uvArray);
		texCoordBuffer.rewind();
	}

	public void fillVertexBuffer()
	{
		vertexFloats.rewind();
		vertexFloats.put(vertices);
		vertexFloats.rewind();
	}
}
