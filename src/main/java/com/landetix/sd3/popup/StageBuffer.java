/*
 * Holds a float grid with its width and height, names, ids and a texture atlas; release hands the
 * texture to TextureLoader, drops the arrays and sets timestamp back to its initial -1.
 */
package com.landetix.sd3.popup;

import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;

public class StageBuffer {
	public int width;
	public int height;
	public float[][] grid;
	public int count;
	public String[] names;
	public int[] ids;
	public TextureAtlas texture;
	public long timestamp = -1;
	
	public static void release(StageBuffer buf) {
		buf.timestamp = -1;
		TextureLoader.releaseTexture(buf.texture);
		buf.grid = null;
		buf.names = null;
		buf.ids = null;
	}
}
