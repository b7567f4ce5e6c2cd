package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.PriceData;
import com.landetix.sd3.popup.UnitSkill;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in: the terms page's confirm needs its checkbox, then the sign-in stand-in's account logs
 * in to the game server stand-in over loopback, an empty or blank nickname is refused, a nickname is
 * taken, and the main menu opens with the player's name and purse from the server's login reply,
 * the master data's tables (hot time, slot upgrade costs, prices), the starting party in the
 * player's unit and item lists and round 0's team, and the shipped data files' stages and generals.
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

		// The master data's tables as the client loaded them. Hot time: each day of the week has the
		// three types 3000 to 3002.
		int[] perType = new int[3];
		for (int i = 0; i < GameView.eventSchedule.length; i++)
			perType[GameView.eventSchedule[i].type - 3000]++;
		assertEquals(7, perType[0]);
		assertEquals(7, perType[1]);
		assertEquals(7, perType[2]);
		assertTrue(PvpBattle.maxSlotLevel > 0);
		assertEquals(PvpBattle.maxSlotLevel, UnitSkill.slotUpgradeCosts.length);
		assertNotNull(PriceData.priceTable);
		assertSame(PriceData.priceTable, UnitSkill.priceTable);
		// The payment requests' user index is the login's user key; no stage cleared yet.
		assertTrue(GameView.playerInfo.userKey > 0);
		assertEquals(GameView.playerInfo.userKey, GameView.playerInfo.userIndex);
		assertEquals(0, GameView.playerInfo.stageProgress[0]);
		// The starting party's rows: the units' labels from the data files' unit table, the items'
		// labels from the master data's item types; the units in round 0's team.
		assertEquals(3, GameView.playerInfo.effectList.size());
		for (int i = 0; i < 3; i++) {
			UnitRecord unit = GameView.playerInfo.effectList.get(i);
			assertEquals(i, unit.stage);
			assertEquals(1, unit.level);
			assertNotNull(unit.description);
			assertEquals("in the team", i, GameView.playerInfo.enemyStates[0][i]);
			assertTrue(unit.locked);
		}
		assertEquals(3, GameView.playerInfo.itemList.size());
		for (int i = 0; i < 3; i++) {
			ItemRecord item = GameView.playerInfo.itemList.get(i);
			assertEquals(i + 1, item.count);
			assertNotNull(item.label);
		}
		// The shipped data files, copied from the stand-in's CDN and read by the game's loaders: one
		// chapter of seven stages, with a map node each, and its row in the chapter list.
		assertEquals(7, GameView.petSlots.length);
		assertEquals("Stage 1", GameView.petSlots[0].name);
		assertEquals(7, GameView.battlePools.count);
		java.lang.reflect.Field rows = MenuTexts.class.getDeclaredField("entryRows");
		rows.setAccessible(true);
		String[][] entryRows = (String[][]) rows.get(null);
		assertEquals(1, entryRows.length);
		assertEquals("Stage 1", entryRows[0][0]);
		// The generals of both area files, under the names the menus and the talk read them by.
		assertEquals(2, GameView.areaCount);
		assertEquals("B6", GameView.itemTable[1][5].name);
		assertEquals(47, GameView.soldiers.length);
		assertEquals(3, GameView.petSlotsAlt.length);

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
