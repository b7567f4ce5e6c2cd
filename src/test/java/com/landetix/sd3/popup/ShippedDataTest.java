package com.landetix.sd3.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.landetix.cn.sd3.Play;
import com.landetix.text.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shipped data files: the resource download copies them from the stand-in's CDN, and the game's
 * loaders read them at the login (TutorialTest reads the map's talk of the tutorial talks).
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
	public void loadsTheStageList() throws Exception {
		play.logIn("datatest");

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

		assertFalse(play.state(), play.state().matches(".*dialog=\"GameMain\\.(18|28):.*"));
	}
}
