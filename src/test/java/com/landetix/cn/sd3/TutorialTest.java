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
 * The tutorial's first step for a new player: the world map opened from the menu shows the map's
 * guide talk, and once it is read the cursor points at the first stage's node.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void theMapGuideTalksAndPointsAtTheFirstStage() throws Exception {
		play.logIn("tutorialtest");

		// The home page's world map button (id 800).
		play.tap(405, 285);
		play.frames(60);

		// Guide 1: the talk of the map (talk 2) and the cursor on the first node.
		assertTrue("the guide's talk is shown", play.game.tutorialPopup.step >= 0);
		assertTrue(MenuScreen.talkActive);
		assertEquals("the map's cursor", 1, play.game.cursor.cursorKind);
		assertEquals("pointing at the first stage", 0, play.game.cursor.cursorStep);

		// The talk's confirm button (60000), at 621, 244 inside the talk frame.
		float px = (MenuScreen.screenWidth - GameView.commonImage.frames[21].width) / 2.0F;
		float py = 338.0F - GameView.commonImage.frames[21].height / 2;
		for (int i = 0; i < 10 && play.game.tutorialPopup.step >= 0; i++) {
			play.tap(px + 621 + GameView.commonImage.frames[10].width / 2, py + 244 + GameView.commonImage.frames[10].height / 2);
			play.frames(30);
		}
		assertEquals("the talk read to its end", -1, play.game.tutorialPopup.step);
		assertEquals("the cursor still waits on the first stage", 1, play.game.cursor.cursorKind);
	}
}
