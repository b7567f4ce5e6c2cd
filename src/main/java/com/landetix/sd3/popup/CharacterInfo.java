package com.landetix.sd3.popup;

/** The name keys of the characters whose skills the menu upgrades. */
public class CharacterInfo {
	public static String[] nameKeys;
}
