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
 * The tutorial's steps for a new player: the first menu's welcome talk, then the world map
 * opened from the menu shows the map's guide talk, and once it is read the cursor points at the
 * first stage's node, whose tap ends the guide for good; the stage's talk and its auto button's talk;
 * the king's second level brings the next guide; a new login shows none of them again.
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
	public void aNewPlayerIsGuidedThroughTheFirstStage() throws Exception {
		System.setProperty("xiaomi.uid", "tutorialtest");
		play.start();
		play.reachMenu();

		// Guide 0 at the title's hand-over to the menu: the welcome talk (0, then 1 with the gold).
		assertEquals("the welcome talk", 0, play.game.tutorialPopup.step);
		assertTrue("the welcome talk's text",
				((String) Play.field(play.game.tutorialPopup, "text")).endsWith("Welcome, my lord. Your land needs you."));
		assertEquals("0 1", play.readTalk());
		assertTrue("guide 0 done", (GameView.playerInfo.questFlags & 1) != 0);
		assertEquals("the cursor on the map button", 0, play.game.cursor.cursorKind);

		// The home page's world map button (id 800) leads on to the map's guide (guide 1): the talk of the
		// map (talk 2) and the cursor on the first node.
		play.tap(405, 285);
		play.frames(60);
		assertEquals(2, play.game.tutorialPopup.step);
		assertEquals("the map's cursor", 1, play.game.cursor.cursorKind);
		assertTrue(MenuScreen.talkActive);
		assertEquals("pointing at the first stage", 0, play.game.cursor.cursorStep);
		assertEquals("This is the map. Tap a stage to start its battle.",
				((com.landetix.sd3.model.Message2) Play.field(play.game.tutorialPopup, "current")).text);
		assertEquals("2", play.readTalk());
		assertEquals("the talk read to its end", -1, play.game.tutorialPopup.step);
		assertEquals("the cursor still waits on the first stage", 1, play.game.cursor.cursorKind);

		// The welcome's cursor ended on the map button (key 13); the map's (guide 1) waited on the
		// first node, whose tap (key 13000) steps it on to its second step as the stage starts.
		BattleTest battle = new BattleTest();
		battle.play = play;
		battle.startFirstStage();
		assertEquals("the map's cursor", 1, play.game.cursor.cursorKind);
		assertEquals("its second step", 1, play.game.cursor.cursorStep);
		assertTrue("guide 1 done, its node tapped", (GameView.playerInfo.questFlags & 2) != 0);

		// The battle's opening plays the talk of the player's furthest stage (talk_secen.smd, talk 0).
		for (int i = 0; i < 300 && play.game.tutorialPopup.step < 0; i++)
			play.frames(1);
		assertEquals("the stage talk", 0, play.game.tutorialPopup.step);
		assertTrue(MenuScreen.talkActive);

		play.frames(200);
		// The battle's auto button (8, at 15, 459) shows guide 2: the first battle's talk (3, then 4).
		play.tap(55, 502);
		play.frames(30);
		assertEquals("the battle's talk", 3, play.game.tutorialPopup.step);
		assertEquals("3 4", play.readTalk());
		assertTrue("guide 2 done", (GameView.playerInfo.questFlags & 4) != 0);
		battle.fightFirstStage();
		battle.backToMap();
		assertTrue("the king's level 2 or more", GameView.playerInfo.stageCounts[0] >= 2);

		// Back on the map, the tutorial's check refreshes the map for guide 3, which the map shows
		// (its cursor) and marks done, so the check's later guides are looked for from now on.
		assertTrue("guide 3 done", battle.framesUntil(() -> (GameView.playerInfo.questFlags & 8) != 0, 300));
		assertEquals("its cursor", 3, play.game.cursor.cursorKind);

		// Neither the welcome nor the map's guide, followed by the first node's tap, comes back after a new
		// login: the map closed (20050), the settings' game-out, touch to start, the map again.
		play.tap(1142, 662);
		play.frames(30);
		play.newLogin();
		assertTrue("guide 0 done, from the login", (GameView.playerInfo.questFlags & 1) != 0);
		assertEquals("no welcome talk", -1, play.game.tutorialPopup.step);
		play.tap(405, 285);
		play.frames(60);
		assertEquals("the map", 101, GameView.gameState.currentMode);
		assertEquals("no guide talk", -1, play.game.tutorialPopup.step);
	}
}
