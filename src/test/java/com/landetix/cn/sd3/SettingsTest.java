package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings and logout from the main menu: a setting changed on the settings screen (popup 6) is
 * saved when it closes and read back at the next start, and logging out goes back to the title's
 * sign-in, from which the same account logs in to the menu again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	/**
	 * The home page's settings button (id 806 at 500,350).
	 */
	void openSettings() throws Exception {
		play.tap(575, 385);
		play.frames(60);
		assertEquals("the settings screen", 6, GameView.gameState.popupScreen.screenId);
	}

	/** Draws frames until the title reaches the phase, at most limit frames; returns the phase. */
	int framesUntilPhase(int phase, int limit) throws Exception {
		for (int i = 0; i < limit && MenuScreen.getMenuState() != phase; i++)
			play.frames(1);
		return MenuScreen.getMenuState();
	}

	@Test
	public void aSettingIsKeptAcrossARestart() throws Exception {
		play.logIn("settingstest");
		openSettings();
		// New settings keep the hp bars shown (1) and vibration on (0).
		assertEquals(1, GameView.playerInfo.options[3]);
		assertEquals(0, GameView.playerInfo.options[4]);
		play.tap(403, 341);
		play.tap(508, 397);
		assertEquals("the hp-bar row's first cell", 0, GameView.playerInfo.options[3]);
		assertEquals("the vibration row's second cell", 1, GameView.playerInfo.options[4]);
		// The close button saves them.
		play.tap(179, 467);
		play.frames(10);
		assertEquals(-1, GameView.gameState.popupScreen.screenId);

		// The next start: a new activity and surface in the same data folder.
		play.server.stop();
		play.activity.finish();
		play = new Play();
		play.start();
		play.frames(1);
		assertEquals(0, GameView.playerInfo.options[3]);
		assertEquals(1, GameView.playerInfo.options[4]);
		assertEquals("the volumes as they were", 100, GameView.playerInfo.volumes[0]);
	}

	@Test
	public void logoutReturnsToTheSignInAndLogsInAgain() throws Exception {
		play.logIn("logouttest");
		openSettings();
		// The game-out button.
		play.tap(646, 313);
		play.frames(2);
		assertEquals("the title", 10, GameView.sceneId);
		assertEquals(-1, GameView.gameState.popupScreen.screenId);
		assertEquals("its sign-in", 5, framesUntilPhase(5, 300));

		// The sign-in stand-in signs the same account in; its name is known, so no name is asked.
		assertEquals("touch to start", 9, framesUntilPhase(9, 600));
		play.tap(600, 360);
		play.frames(120);
		assertEquals("the main menu again", 20, GameView.sceneId);
		assertEquals("hero", GameView.playerInfo.difficultyName);
	}
}
