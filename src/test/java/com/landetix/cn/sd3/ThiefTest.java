package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.RaidPopup;
import com.landetix.sd3.battle.ProjectileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The thief game from the main menu: the home page's thief button asks the server for a run
 * (9800), whose reply enters the scene (40); taps throw at the thieves for score and combo until
 * the minute runs out, the result (9801) is paid into the purse, and the result box's button
 * goes back to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ThiefTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void aRunIsPlayedPaidAndLeft() throws Exception {
		play.logIn("thieftest");
		int gold = GameView.playerInfo.gold;
		// The home page's thief button (814).
		play.tap(1085, 485);
		for (int i = 0; i < 120 && GameView.sceneId != 40; i++)
			play.frames(1);
		assertEquals("the thief scene", 40, GameView.sceneId);
		RaidPopup thief = play.game.raidPopup;
		// After the count-down, a single tap throws once: the king throws no more until the next touch.
		for (int i = 0; i < 600 && thief.timers[0] >= 60000; i++)
			play.frames(1);
		ProjectileManager shots = play.game.battleController.bonusMachine;
		play.tap(600, 400);
		assertEquals("thrown as the finger lifts", 1, shots.projectileCount);
		int thrown = 1;
		for (int i = 0, n = thrown; i < 150; n = shots.projectileCount, i++) {
			play.frames(1);
			thrown += Math.max(0, shots.projectileCount - n);
		}
		assertEquals("one throw for one tap", 1, thrown);
		// Taps on the field throw at the thieves, each once the king's throw before has ended (about
		// 20 frames); each hit adds to the combo and drops score.
		int combo = 0;
		while (!thief.resultShown && thief.timers[0] > 0) {
			play.tap(600, 400);
			play.frames(16);
			combo = Math.max(combo, thief.board.comboCount);
		}
		assertTrue("hits in a row", combo > 1);
		// The minute is out: the result (9801) pays the score into the purse.
		for (int i = 0; i < 600 && !thief.resultShown; i++)
			play.frames(1);
		assertTrue("the result box", thief.resultShown);
		int score = (int) thief.board.shownScore[1];
		assertTrue("a score", score > 0);
		// The score sent when the time ran out, in gold (drops still in the air count on screen only).
		int paid = GameView.playerInfo.gold - gold;
		assertTrue("paid in gold: " + paid + " of " + score, paid > 0 && paid <= score);
		assertEquals("a thief point", 1, RaidPopup.retryCount);
		// The result box's button, once the box has settled.
		for (int i = 0; i < 300 && thief.board.phase < 5; i++)
			play.frames(1);
		play.tap(964, 621);
		for (int i = 0; i < 600 && GameView.sceneId != 20; i++)
			play.frames(1);
		assertEquals("back on the menu", 20, GameView.sceneId);
		play.frames(60);
		assertEquals(20, GameView.sceneId);
	}
}
