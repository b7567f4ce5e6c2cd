package com.landetix.cn.sd3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landetix.response.Analytics;
import com.landetix.sd3.army.ArmyData;
import com.landetix.sd3.army.ReplayData;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.popup.GameState2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PvP from the main menu: the lobby shows the player's standing and season, its find button
 * asks for an opponent and the armies fight to a result, which its history page replays. The entry checks the player's state against the check values the login
 * stored (MenuScreen.verifyData): a tampered state is refused with error 700 and stays on the
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PvpTest {
	Play play = new Play();

	@After
	public void stopServer() {
		System.clearProperty("gameserver.exp");
		if (play.server != null)
			play.server.stop();
	}

	/**
	 * The home page's PvP button (817) opens the lobby; its find button asks the server for an
	 * opponent (9560), whose reply enters.
	 */
	void enterPvp() throws Exception {
		play.tap(745, 585);
		play.frames(30);
		play.tap(732, 652);
		play.frames(30);
	}

	/** The lobby shows the player's standing (9351) and the season's start (9580) before the search. */
	@Test
	public void theLobbyShowsTheStandingAndSeason() throws Exception {
		play.logIn("pvplobby");
		GameView.playerInfo.speedValue = -1;
		play.tap(745, 585);
		play.frames(30);
		assertEquals("the lobby", GameState2.PVP_LOBBY, GameView.gameState.currentMode);
		assertEquals("the standing, as the lobby request gives it", 0, GameView.playerInfo.speedValue);
		assertEquals("the season's start", play.server.pvpSeason / 1000, GameView.playerInfo.timerB / 1000);
		// The lobby's entry (9520) follows the standing's reply.
		play.frames(60);
		assertEquals("no search yet", 20, GameView.sceneId);
	}

	@Test
	public void aTamperedStateIsRefused() throws Exception {
		play.logIn("pvprefused");
		// A check value changed behind its stored encoding.
		GameView.playerInfo.checks[1]++;
		enterPvp();
		assertTrue("error 700's dialog: " + play.state(), play.state().contains("dialog=\"GameMain.28"));
		assertEquals("still the menu", 20, GameView.sceneId);
	}

	/**
	 * A fair state enters the PvP scene (70) with the intro first; after it, the speed button
	 * (272) runs two steps a frame and the armies fight to the end (phase 3).
	 */
	void fight() throws Exception {
		enterPvp();
		battle();
	}

	/** The battle entered, fought at two steps a frame to its result panel. */
	void battle() throws Exception {
		for (int i = 0; i < 300 && GameView.sceneId != 70; i++)
			play.frames(1);
		assertEquals("the PvP scene: " + play.state(), 70, GameView.sceneId);
		assertEquals("the intro plays first", 0, PvpBattle.phase);
		// The game takes no touch while a request is in flight (GameView.onDrawFrame).
		for (int i = 0; i < 300 && (PvpBattle.phase == 0 || Analytics.mainLog.count > 0); i++)
			play.frames(1);
		// The speed stays as last chosen (it is the scene's), so the button is pressed until two.
		int speed = PvpBattle.speedLevel;
		play.tap(53, 665);
		assertEquals("the speed button", 3 - speed, PvpBattle.speedLevel);
		for (int i = 0; i < 300 && Analytics.mainLog.count > 0; i++)
			play.frames(1);
		if (PvpBattle.speedLevel == 1)
			play.tap(53, 665);
		assertEquals("two steps a frame", 2, PvpBattle.speedLevel);
		for (int i = 0; i < 2000 && PvpBattle.phase != 3; i++)
			play.frames(1);
		assertEquals("the result panel: " + play.state(), 3, PvpBattle.phase);
		assertFalse("no error dialog: " + play.state(), play.state().contains("dialog=\"GameMain."));
	}

	/** The result panel's button (270) goes back to the menu. */
	void leave() throws Exception {
		play.tap(508, 531);
		for (int i = 0; i < 600 && GameView.sceneId != 20; i++)
			play.frames(1);
		assertEquals("back on the menu", 20, GameView.sceneId);
		// The menu takes no touch while the result's requests are in flight.
		for (int i = 0; i < 300 && Analytics.mainLog.count > 0; i++)
			play.frames(1);
	}

	/**
	 * The player's army is its own: a general per lane from the login's store rows (the stand-in's
	 * team), their soldiers and the soldiers' levels. Both armies fight, and the side that has no
	 * unit left has lost: the 9530 reply pays it, moves the PvP points and tier (10 points a tier:
	 * a first win reaches tier 1), and the result and its battle are still there after a new
	 * login (the lobby request 9351 that follows it lists the battles). The player's side has
	 * the king's level, and a battle's experience past a level's threshold (500, from 495)
	 * raises it, as a stage's end does, at the new login.
	 */
	@Test
	public void theArmiesFightAndTheResultIsKept() throws Exception {
		System.setProperty("gameserver.exp", "495");
		play.logIn("pvpfair");
		int gold = GameView.playerInfo.gold;
		enterPvp();
		for (int i = 0; i < 300 && GameView.sceneId != 70; i++)
			play.frames(1);
		ArmyData deck = PvpBattle.battleSides[0];
		assertEquals("the king's level", 1, deck.level);
		for (int lane = 0; lane < 3; lane++) {
			UnitRecord unit = GameView.playerInfo.units.get(lane);
			assertEquals("lane " + lane + "'s general", unit.stage, deck.positions[lane][0]);
			assertEquals("its level", unit.level, deck.directions[lane][0]);
			assertEquals("its soldiers", 5, deck.soldierCount[lane]);
			assertEquals("their level", GameView.playerInfo.levelCounts[0][lane], deck.resources[lane]);
		}
		// Alone on the server, the opponent is the player's own registered army.
		assertEquals("the opponent", "hero", PvpBattle.battleSides[1].name);
		fight();
		int[] left = (int[]) Play.field(MenuScreen.activity.pvpBattle.spawner, "sideUnitCounts");
		boolean won = left[1] <= 0;
		assertTrue("a side has no unit left: " + left[0] + " " + left[1], won || left[0] <= 0);
		assertEquals("the result", won ? 0 : 1, PvpBattle.soundEffect);
		assertEquals("paid", gold + (won ? 100 : 20), GameView.playerInfo.gold);
		int points = won ? 10 : 0;
		assertEquals("the PvP points", points, GameView.playerInfo.speedValue);
		assertEquals("the tier before", 0, PvpBattle.scoreA);
		assertEquals("the tier after", won ? 1 : 0, PvpBattle.remainingRounds);
		leave();
		play.frames(60);
		assertEquals("the battles left (9373)", 39, GameView.remainingCount);

		play.newLogin();
		play.frames(30);
		assertEquals("the PvP points kept", points, GameView.playerInfo.speedValue);
		assertEquals("the gold kept", gold + (won ? 100 : 20), GameView.playerInfo.gold);
		assertEquals("the level raised", 2, GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);
		assertEquals("the battle in the history", 1, PvpBattle.entryCount);
		ReplayData kept = PvpBattle.historyEntries[PvpBattle.entryOrder[0]];
		assertEquals("its result", won ? 0 : 1, kept.version);
		assertEquals("its opponent's name", "hero", kept.nameA);
		assertFalse("no error dialog: " + play.state(), play.state().contains("dialog=\"GameMain."));
	}

	/**
	 * The lobby's history button opens the PvP history (mode 22), whose row replays its battle:
	 * both armies and the random table as saved (ArmyData.toJson, read back by loadFromJson), so
	 * it ends as it was fought. The replay's refresh button (273) and its result panel's button
	 * (271) play it again from its start. A row's fight-again button asks for its opponent (9510):
	 * the player's own army, not the one the find (9560) gives once a second player is in, and that
	 * second player's army for its row; the battle is fought, sent and paid as a found one is.
	 * Seven battles fill two pages of six; of twelve, the newest ten are kept.
	 */
	@Test
	public void aBattleIsReplayedFromTheHistory() throws Exception {
		play.logIn("pvpreplay");
		fight();
		int result = PvpBattle.soundEffect;
		String[] armies = PvpBattle.resultMessages.clone();
		int[] table = MenuScreen.activity.pvpBattle.frameRandom.clone();
		leave();
		play.tap(745, 585);
		play.frames(30);
		play.tap(582, 652);
		play.frames(30);
		assertEquals("the history page", GameState2.PVP_HISTORY, GameView.gameState.currentMode);
		assertEquals("one battle", 1, PvpBattle.entryCount);
		ReplayData row = PvpBattle.historyEntries[PvpBattle.entryOrder[0]];
		assertEquals("its opponent", "hero", row.nameA);
		assertEquals("its level", 1, row.slotCount);
		int gold = GameView.playerInfo.gold;
		play.tap(132, 132);
		for (int i = 0; i < 300 && GameView.sceneId != 70; i++)
			play.frames(1);
		assertEquals("the replay: " + play.state(), 70, GameView.sceneId);
		assertTrue("a replay", PvpBattle.needsRefresh);
		assertEquals("the player's army as fought", armies[0], ArmyData.toJson(PvpBattle.battleSides[0]));
		assertEquals("the opponent's as fought", armies[1], ArmyData.toJson(PvpBattle.battleSides[1]));
		for (int i = 0; i < 300 && PvpBattle.phase != 1; i++)
			play.frames(1);
		play.frames(30);
		play.tap(1127, 665);
		assertEquals("273 plays it again", 0, PvpBattle.phase);
		for (int i = 0; i < 2000 && PvpBattle.phase != 3; i++)
			play.frames(1);
		assertEquals("the replay's end: " + play.state(), 3, PvpBattle.phase);
		assertEquals("as it was fought", result, PvpBattle.soundEffect);
		play.frames(60);
		assertEquals("nothing sent, nothing paid", gold, GameView.playerInfo.gold);
		play.tap(573, 361);
		assertEquals("271 plays it again", 0, PvpBattle.phase);
		assertTrue(PvpBattle.needsRefresh);
		for (int i = 0; i < 3000 && PvpBattle.phase != 3; i++)
			play.frames(1);
		leave();
		// A second player, rival, enters the lobby (9520): the find (9560) now gives rival.
		play.logOut();
		System.setProperty("xiaomi.uid", "pvprival");
		for (int i = 0; i < 1200 && MenuScreen.getMenuState() != 7; i++)
			play.frames(1);
		play.frames(60);
		assertTrue("rival's name box", play.type("rival"));
		play.tap(632, 473);
		play.touchToStart();
		play.readTalk();
		play.tap(745, 585);
		play.frames(90);
		play.tap(1142, 662);
		play.frames(30);
		play.logOut();
		System.setProperty("xiaomi.uid", "pvpreplay");
		play.touchToStart();
		enterPvp();
		for (int i = 0; i < 300 && GameView.sceneId != 70; i++)
			play.frames(1);
		assertEquals("the find's opponent (9560)", "rival", PvpBattle.battleSides[1].name);
		String rivalArmy = ArmyData.toJson(PvpBattle.battleSides[1]);
		battle();
		long[] times = new long[12];
		// The second row's fight-again button: first the player's own first battle (hero), not the
		// find's rival; then, a battle later, rival's battle, against rival's army.
		String[] opponents = { "hero", "rival" };
		for (int i = 2; i < 4; i++) {
			leave();
			play.tap(745, 585);
			play.frames(30);
			play.tap(582, 652);
			play.frames(30);
			gold = GameView.playerInfo.gold;
			play.tap(882, 202);
			for (int j = 0; j < 300 && GameView.sceneId != 70; j++)
				play.frames(1);
			assertEquals("the row's opponent again (9510): " + play.state(), opponents[i - 2], PvpBattle.battleSides[1].name);
			assertFalse("a battle, not a replay", PvpBattle.needsRefresh);
			if (i == 2)
				for (int lane = 0; lane < 3; lane++)
					assertEquals("lane " + lane + "'s general", GameView.playerInfo.units.get(lane).stage,
							PvpBattle.battleSides[1].positions[lane][0]);
			else
				assertEquals("rival's army", rivalArmy, ArmyData.toJson(PvpBattle.battleSides[1]));
			battle();
			play.frames(60);
			assertEquals("paid", gold + (PvpBattle.soundEffect == 0 ? 100 : 20), GameView.playerInfo.gold);
			assertEquals("the battles", i + 1, PvpBattle.entryCount);
			times[i] = PvpBattle.historyEntries[PvpBattle.entryOrder[0]].time;
		}

		// Six rows a page: the seventh battle, the first fought and the oldest, is the second
		// page's first row (its random table replays), and 132 652 goes back to the first page.
		for (int i = 4; i < 7; i++) {
			leave();
			fight();
			times[i] = PvpBattle.historyEntries[PvpBattle.entryOrder[0]].time;
		}
		leave();
		play.tap(745, 585);
		play.frames(30);
		play.tap(582, 652);
		play.frames(30);
		assertTrue("seven battles, the first page: " + play.state(), play.state().contains("replays=7 page=0"));
		play.tap(282, 652);
		assertTrue("the next page: " + play.state(), play.state().contains("page=1"));
		play.tap(132, 652);
		assertTrue("back: " + play.state(), play.state().contains("page=0"));
		play.tap(282, 652);
		play.tap(132, 132);
		for (int i = 0; i < 300 && GameView.sceneId != 70; i++)
			play.frames(1);
		assertTrue("a replay: " + play.state(), PvpBattle.needsRefresh);
		assertArrayEquals("the first battle's table", table, MenuScreen.activity.pvpBattle.frameRandom);

		// Ten battles are kept: the eleventh and each later one replaces the oldest kept, so after
		// twelve the list holds the third to the twelfth, newest first.
		for (int i = 0; i < 3000 && PvpBattle.phase != 3; i++)
			play.frames(1);
		for (int i = 7; i < 12; i++) {
			leave();
			fight();
			times[i] = PvpBattle.historyEntries[PvpBattle.entryOrder[0]].time;
		}
		assertEquals("ten kept", 10, PvpBattle.entryCount);
		for (int i = 0; i < 10; i++)
			assertEquals("row " + i + ": battle " + (12 - i), times[11 - i], PvpBattle.historyEntries[PvpBattle.entryOrder[i]].time);
		// Back on the menu, the last battle's requests are answered before the stand-in stops.
		leave();
		play.frames(120);
		assertFalse("no error dialog: " + play.state(), play.state().contains("dialog=\"GameMain."));
	}
}
