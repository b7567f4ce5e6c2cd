package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.PvpBattle;
import com.landetix.sd3.popup.GameState2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PvP from the main menu: the lobby shows the player's standing and season, its find button
 * asks for an opponent and the battle is fought to its result. The entry checks the player's state against the check values the login
 * stored (MenuScreen.verifyData): a tampered state is refused with error 700 and stays on the
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PvpTest {
	Play play = new Play();

	@After
	public void stopServer() {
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
	 * A fair state enters the PvP scene (70); the battle is fought to its end (9530), whose reply
	 * pays the purse and moves the player's PvP points, and the result panel's button (270) goes
	 * back to the menu.
	 */
	@Test
	public void aBattleIsFoughtAndPaid() throws Exception {
		play.logIn("pvpfair");
		int gold = GameView.playerInfo.gold;
		int points = GameView.playerInfo.speedValue;
		enterPvp();
		for (int i = 0; i < 300 && GameView.sceneId != 70; i++)
			play.frames(1);
		assertEquals("the PvP scene", 70, GameView.sceneId);
		assertEquals("the intro plays first", 0, PvpBattle.phase);
		// Alone on the server, the opponent is the player's own registered army.
		assertEquals("the opponent", "hero", PvpBattle.battleSides[1].name);
		for (int i = 0; i < 3000 && PvpBattle.phase != 3; i++)
			play.frames(1);
		assertEquals("the result panel", 3, PvpBattle.phase);
		assertEquals("paid", gold + (PvpBattle.soundEffect == 0 ? 100 : 20), GameView.playerInfo.gold);
		assertEquals("the PvP points", Math.max(0, points + (PvpBattle.soundEffect == 0 ? 10 : -5)), GameView.playerInfo.speedValue);
		play.tap(508, 531);
		for (int i = 0; i < 600 && GameView.sceneId != 20; i++)
			play.frames(1);
		assertEquals("back on the menu", 20, GameView.sceneId);
		play.frames(60);
		assertEquals(20, GameView.sceneId);
		assertEquals("the battles left (9373)", 39, GameView.remainingCount);
	}

	/**
	 * A battle across a tier (the stand-in's tiers are 10 points apart: from 10 points, tier 1,
	 * a win makes 20 and a loss 5) ends on the result panel's tier change, which names the new
	 * tier from the master data's tier table (GameView.armyInfos).
	 */
	@Test
	public void aTierChangeNamesTheNewTier() throws Exception {
		System.setProperty("xiaomi.uid", "pvptier");
		play.start();
		// The player's PvP points and tier, as the stand-in keeps them.
		java.lang.reflect.Method login = play.server.getClass().getDeclaredMethod("login", String.class);
		login.setAccessible(true);
		int[] pvp = (int[]) Play.field(login.invoke(play.server, "pvptier"), "pvp");
		pvp[0] = 10;
		pvp[1] = 1;
		play.enterMenu();
		enterPvp();
		for (int i = 0; i < 3300 && PvpBattle.phase != 3; i++)
			play.frames(1);
		assertEquals("the result panel", 3, PvpBattle.phase);
		assertEquals("the tier before", 1, PvpBattle.scoreA);
		assertEquals("the tier after", PvpBattle.soundEffect == 0 ? 2 : 0, PvpBattle.remainingRounds);
		// The panel draws the change with the new tier's name.
		play.frames(30);
		assertEquals("the new tier's name", String.valueOf(PvpBattle.remainingRounds + 1),
				GameView.armyInfos[PvpBattle.remainingRounds].name);
	}
}
