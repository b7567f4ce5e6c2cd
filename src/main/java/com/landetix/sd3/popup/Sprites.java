package com.landetix.sd3.popup;

import com.landetix.text.MenuScreen;

/**
 * The popup code reaches the menu's sheets and shared selections as Sprites; they are the
 * statics of GameState2.
 */
public class Sprites extends GameState2 {
	private Sprites(MenuScreen menu) {
		super(menu);
	}
}
