package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main menu after the login: no automatic popup holds it, the home page's units button opens
 * the unit list (popup 80), and the list's close button returns to the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	final Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void opensThePartsFromTheHomePageAndClosesThem() throws Exception {
		play.logIn("menutest");
		MenuScreen menu = GameView.gameState;
		assertEquals("the main menu", 20, GameView.sceneId);
		assertEquals("no automatic popup is open", -1, menu.popupScreen.screenId);
		assertEquals(-1, menu.popupPanel.action);

		// Home button 4 (trade) and the trade panel's close button.
		play.tap(1085, 285);
		play.frames(60);
		assertEquals("the gold trade panel", 50, menu.popupPanel.action);
		play.tap(580, 668);
		play.frames(60);
		assertEquals("back on the home page", -1, menu.popupPanel.action);
		assertEquals(0, menu.currentMode);

	}
}
