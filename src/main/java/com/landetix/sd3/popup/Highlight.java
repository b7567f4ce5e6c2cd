package com.landetix.sd3.popup;

/**
 * The glow behind the skill and reward value of the popups (uiAtlas frame 27): intensity is the
 * colour added to it on each channel, 0 adding nothing.
 */
public class Highlight {
	public static float intensity;
}
