package com.landetix.sd3.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.cn.sd3.Play;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shipped data files: the resource download copies them from the stand-in's CDN, the game's
 * loaders read them at the login, and the world map's opening shows the map's tutorial talk.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedDataTest {
	final Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void loadsTheStageListAndOpensTheMapTalk() throws Exception {
		System.setProperty("xiaomi.uid", "datatest");
		play.start();
		play.frames(60);
		play.tap(378, 579);
		play.frames(30);
		play.tap(378, 579);
		play.frames(300);
		assertTrue(play.type("hero"));
		play.tap(632, 473);
		play.frames(240);
		play.tap(600, 360);
		play.frames(120);
		assertEquals("the main menu", 20, GameView.sceneId);
		// The tutorial's welcome talk of a new player's first menu.
		play.readTalk();

		// One chapter of seven stages, with a map node each, and its row in the chapter list.
		assertEquals(7, GameView.petSlots.length);
		assertEquals("Stage 1", GameView.petSlots[0].name);
		assertEquals(7, GameView.battlePools.count);
		assertEquals(1, MenuTexts.entryRows.length);
		assertEquals("Stage 1", MenuTexts.entryRows[0][0]);
		// The generals of both area files, under the names the menus and the talk read them by.
		assertEquals(2, GameView.areaCount);
		assertEquals("B6", GameView.itemTable[1][5].name);
		assertEquals(47, GameView.soldiers.length);
		assertEquals(3, GameView.petSlotsAlt.length);

		// Talk 2 of the tutorial talks is the map's guide.
		GameView.gameState.changeMode(100);
		assertEquals(2, play.game.tutorialPopup.step);
		assertTrue(MenuScreen.talkActive);
		assertEquals("This is the map. Tap a stage to start its battle.", play.game.tutorialPopup.current.text);
		play.frames(30);
	}
}
