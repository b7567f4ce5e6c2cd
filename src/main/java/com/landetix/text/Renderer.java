package com.landetix.text;

/**
 * The texts of the two panes MenuScreen.loadButtonTextures renders, one entry per line. The
 * title scene replaces that method with its own agreement text, so the base panes stay empty.
 */
public class Renderer {
	public static String[] textNames = {};
	public static String[] labelNames = {};
}
