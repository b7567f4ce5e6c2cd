package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.landetix.sd3.popup.PriceData;
import com.landetix.sd3.popup.UnitSkill;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.PvpBattle;
import com.landetix.text.UnitRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new player's first login through the server stand-in: the master data's tables as the client
 * loaded them (the hot-time schedule, the slot upgrade costs, the price table), and the starting
 * party of the login reply in the player's unit and item lists, the units in round 0's team.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyTest {
	final Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void aNewPlayerHasTheMasterTablesAndAStartingParty() throws Exception {
		play.logIn("partytest");

		// Hot time: each day of the week has the three types 3000 to 3002.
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

		// The party's rows: the units' labels from the data files' unit table, the items' labels
		// from the master data's item types.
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
	}
}
