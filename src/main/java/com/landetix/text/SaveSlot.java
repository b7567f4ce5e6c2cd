/*
 * Holds one save slot's values; copy overwrites all five fields of dst with those of src.
 */
package com.landetix.text;

public class SaveSlot {
	String name;
	int level;
	int score;
	boolean unlocked = false;
	float progress;
	
	public static void copy(SaveSlot dst, SaveSlot src) {
		dst.name = src.name;
		dst.level = src.level;
		dst.score = src.score;
		dst.unlocked = src.unlocked;
		dst.progress = src.progress;
	}
}
