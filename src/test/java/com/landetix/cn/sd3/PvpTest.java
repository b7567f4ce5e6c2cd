package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PvP's entry from the main menu checks the player's state against the check values the login
 * stored (MenuScreen.verifyData): a tampered state is refused with error 700 and stays on the
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PvpTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	void logIn(String account) throws Exception {
		System.setProperty("xiaomi.uid", account);
		play.start();
		play.frames(60);
		play.tap(378, 579);
		play.frames(30);
		play.tap(378, 579);
		play.frames(300);
		play.type("hero");
		play.tap(632, 473);
		play.frames(240);
		play.tap(600, 360);
		play.frames(120);
		assertEquals("the main menu", 20, GameView.sceneId);
		GameView.pendingTarget = -1;
		GameView.loadingState = -1;
		GameView.gameState.popupPanel.openPopup(-1);
		GameView.gameState.showMessage(-1);
		play.frames(2);
	}

	/** The home page's PvP button (817); until it is in, its entry flag as the button sets it. */
	void enterPvp() throws Exception {
		play.tap(745, 585);
		if (GameView.sceneId == 20 && !play.state().contains("dialog="))
			MenuScreen.validatePending = true;
		play.frames(30);
	}

	@Test
	public void aTamperedStateIsRefused() throws Exception {
		logIn("pvprefused");
		// A check value changed behind its stored encoding.
		GameView.playerInfo.checks[1]++;
		enterPvp();
		assertTrue("error 700's dialog: " + play.state(), play.state().contains("dialog=\"GameMain.28"));
		assertEquals("still the menu", 20, GameView.sceneId);
	}
}
