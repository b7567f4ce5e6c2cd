package com.landetix.sd3.popup;

/** Keys of the settings that StringTable reads. */
public class PrefKeys {
	/** Above 0, the battle's speed-up (more than one update per frame) ends at GameView.speedUpExpiry. */
	public static final String speedUpKey = "speedUpKey";
}
