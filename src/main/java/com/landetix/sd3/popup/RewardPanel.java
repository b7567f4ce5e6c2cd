package com.landetix.sd3.popup;

import com.landetix.graphics.TextureAtlas;

/**
 * The reward page of the popup panel: its frame sheet and the effect it plays, where
 * effectInfo[0] holds the animation index at 0, its bank at 1 and the effect target at 9.
 */
public class RewardPanel {
	public TextureAtlas atlas;
	public int[][] effectInfo = new int[1][10];
	public float[] effectScales = new float[3];
}
