package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.sd3.popup.GameState2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in: the terms page's confirm needs its checkbox, then the sign-in stand-in's account logs
 * in to the game server stand-in over loopback, an empty or blank nickname is refused, a nickname is
 * taken, and the main menu opens with the player's name and purse from the server's login reply.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	final Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void logsInAndOpensTheMainMenu() throws Exception {
		System.setProperty("xiaomi.uid", "logintest");
		play.start();
		play.frames(60);
		assertEquals(10, GameView.sceneId);
		assertEquals("the terms page", 2, MenuScreen.getMenuState());
		// The checkbox (55100) and the confirm button (55102) share one place on the page.
		play.tap(378, 579);
		play.frames(30);
		assertEquals("confirming needs the checkbox", 2, MenuScreen.getMenuState());
		play.tap(378, 579);
		assertTrue("the title animation", MenuScreen.getMenuState() >= 3);
		play.frames(300);
		assertEquals("the nickname page", 7, MenuScreen.getMenuState());

		// The name box's confirm button; an empty name stays on the page.
		assertTrue(play.type(""));
		play.tap(632, 473);
		play.frames(60);
		assertEquals("an empty nickname is refused", 7, MenuScreen.getMenuState());
		assertEquals("the empty name was read and handled", 0, GameView.nameInputState);
		assertEquals("", GameView.nameText);
		assertEquals(10, GameView.sceneId);
		// A name of one full-width space goes to the server, which refuses it (-83).
		assertTrue(play.type("\u3000"));
		play.tap(632, 473);
		play.frames(60);
		assertEquals("a blank nickname is refused", -83, GameView.loginResult);
		assertEquals(7, MenuScreen.getMenuState());

		assertTrue(play.type("hero"));
		play.tap(632, 473);
		play.frames(240);
		play.tap(600, 360);
		play.frames(120);
		assertEquals("the main menu", 20, GameView.sceneId);
		assertEquals("hero", GameView.playerInfo.difficultyName);
		// A new player on the stand-in starts with 1000 gold, 10 ruby and no experience.
		assertEquals(1000, GameView.playerInfo.gold);
		assertEquals(10, GameView.playerInfo.hpBonus);
		assertEquals(0, GameView.playerInfo.hitCount);
		// The nickname is the player's name at once; the PvP lobby (home button 817) draws it.
		assertEquals("hero", GameView.playerInfo.name);
		play.closeEventPopups();
		play.readTalk();
		play.tap(745, 585);
		play.frames(30);
		assertEquals("the lobby, drawn", GameState2.PVP_LOBBY, GameView.gameState.currentMode);
		assertFalse("no error dialog: " + play.state(), play.state().matches(".*dialog=\"GameMain\\.(18|28):.*"));
	}
}
