package com.landetix.text;

import com.landetix.graphics.Animation;
import com.landetix.graphics.TextureAtlas;

/**
 * One queued load of GameView's load queue. type selects what loadNext does: 0 image and 1
 * animation by resource id, 2 background sound, 3 and 13 effect sound on a channel, 10 image and
 * 11 animation from a file name.
 */
public class LoadTask {
	public int type;
	public TextureAtlas image;
	public Animation animation;
	public int resourceId;
	public String name;
	public int channel;
}
