package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.RaidScene;
import com.landetix.text.WarScene;
import com.landetix.sd3.war.WarScreenRenderer;
import com.landetix.sd3.ui.GuildPopup;
import com.landetix.sd3.popup.SlotEntry;
import com.landetix.sd3.popup.SlotTable2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guild raid (scene 50) from the main menu: entered through its request (9980), fought, its
 * score submitted (9981), its result shown and left back to the menu; the guild war (scene 60)
 * entered through its request (11030), fought with the slots' cards to its clearing (11031, ruby) and
 * ended (11032) back to the menu; and an entry with tampered check values refused. The raid's stamina point
 * comes back on the menu's timer (900) once the stand-in's refill time has passed, with no new login.
 */
@RunWith(RobolectricTestRunner.class)
public class RaidWarTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
		System.clearProperty("gameserver.guild");
		System.clearProperty("gameserver.refill");
	}

	/** The README's start command with its login input, then the menu's own popups closed. */
	void logIn(String account) throws Exception {
		System.setProperty("gameserver.guild", "1");
		play.logIn(account);
	}

	/**
	 * The home page's raid button (id 815), which sends the raid's entry request.
	 */
	void enterRaid() throws Exception {
		play.tap(405, 585);
		play.frames(2);
	}

	/** Draws frames until the scene is the given one, at most limit frames; returns the scene. */
	int framesUntilScene(int scene, int limit) throws Exception {
		for (int i = 0; i < limit && GameView.sceneId != scene; i++)
			play.frames(1);
		return GameView.sceneId;
	}

	@Test
	public void theRaidIsFoughtAndItsScoreTaken() throws Exception {
		System.setProperty("gameserver.refill", "30");
		logIn("raidtest");
		int stamina = GameView.playerInfo.maxHp;
		enterRaid();
		assertEquals("the raid", 50, framesUntilScene(50, 600));
		assertEquals("the entry's stamina point", stamina - 1, GameView.playerInfo.maxHp);
		assertEquals("the boss at full hp", 3000, GameView.guild.raidLevel);
		for (int i = 0; i < 4000 && RaidScene.mode != 3; i++)
			play.frames(1);
		assertEquals("the result panel", 3, RaidScene.mode);
		assertTrue("the score was taken", RaidScene.won);
		int score = (int) MenuScreen.activity.raidScene.score;
		assertEquals("the boss's hp left", 3000 - score, GameView.guild.raidLevel);
		assertTrue("the boss took the party's shots", score > 0);
		// The result panel's button (973, frame 26 of the raid's sheet at 476,567).
		play.tap(508, 599);
		assertEquals("back to the menu", 20, framesUntilScene(20, 300));
		assertEquals("its guild page", 25, GameView.gameState.currentMode);
		assertEquals("as the raid's return", 101, GuildPopup.openMode);
		for (int i = 0; i < 3000 && GameView.playerInfo.maxHp < stamina; i++)
			play.frames(1);
		assertEquals("the stamina point back", stamina, GameView.playerInfo.maxHp);
	}

	/**
	 * The raid's top buttons in the fight: the speed button (1009) switches between one and two
	 * steps a frame, the leave button (978) leaves through 9982 to the menu's guild page.
	 */
	@Test
	public void theRaidsButtonsAct() throws Exception {
		logIn("raidbuttons");
		enterRaid();
		assertEquals("the raid", 50, framesUntilScene(50, 600));
		for (int i = 0; i < 600 && RaidScene.mode != 1; i++)
			play.frames(1);
		assertEquals("the fight", 1, RaidScene.mode);
		int steps = RaidScene.updateSteps;
		play.tap(1056, 40);
		assertEquals("the other speed", 3 - steps, RaidScene.updateSteps);
		play.tap(1056, 40);
		assertEquals("the speed back", steps, RaidScene.updateSteps);
		play.tap(1141, 40);
		assertEquals("back to the menu", 20, framesUntilScene(20, 300));
		assertEquals("its guild page", 25, GameView.gameState.currentMode);
		assertEquals("as the raid's return", 101, GuildPopup.openMode);
	}

	@Test
	public void theGuildWarIsFoughtAndEnded() throws Exception {
		logIn("wartest");
		// The home page's guild war button (id 816), which sends the war's entry request.
		play.tap(575, 585);
		play.frames(2);
		assertEquals("the war", 60, framesUntilScene(60, 600));
		WarScene war = MenuScreen.activity.warScene;
		assertEquals("the stand-in's enemy steps", 3, WarScene.unitCount);
		assertEquals("their attack", 30, WarScene.maxEnemyAtk);
		// The war's main slots (the player's war slots 3-11, as the login's guild row gives them):
		// the team's units (type codes 0, 1, 2), the rest empty.
		for (int i = 0; i < 9; i++)
			assertEquals("main slot " + i, i < 3 ? i : -1, WarScene.mainSlots[i].unitCode);
		play.frames(130);
		assertEquals("the fight", 1, war.state);
		assertEquals("the target: the steps' highest attack / 10", 3, war.targetDamage);
		int ruby = GameView.playerInfo.hpBonus;
		playCardsUntilCleared();
		assertEquals("cleared", 2, WarScene.victoryState);
		assertEquals("the wall's damage", 3, (int) WarScreenRenderer.goldProgress);
		assertEquals("the clearing's ruby in the purse", ruby + 5, GameView.playerInfo.hpBonus);
		assertEquals("still fought", 1, war.state);
		// The end button (50020, frame 31 of the war's sheet at 1110,634): the end request, whose
		// reply ends the war back on the guild page.
		play.tap(1142, 666);
		assertEquals("back to the menu", 20, framesUntilScene(20, 300));
		assertEquals("its guild page", 25, GameView.gameState.currentMode);
		assertEquals("as the war's return", 102, GuildPopup.openMode);
		// Entered again in the same war (the entry reply's end time), whose clearing pays no more.
		play.tap(1142, 662);
		play.frames(30);
		play.tap(575, 585);
		play.frames(2);
		assertEquals("the war again", 60, framesUntilScene(60, 600));
		play.frames(130);
		playCardsUntilCleared();
		assertEquals("cleared again", 2, WarScene.victoryState);
		assertEquals("paid once in the war", ruby + 5, GameView.playerInfo.hpBonus);
		assertTrue("no error dialog (the guild page's 9905 answered): " + play.state(), !play.state().contains("dialog="));
	}

	/**
	 * The six slot cards (soldiers' and the main slots' units) played as they come up, until the
	 * units' hits on the wall reach the target: the war is cleared (11031), and its reply comes.
	 */
	void playCardsUntilCleared() throws Exception {
		for (int round = 0; round < 100 && WarScene.victoryState != 2; round++)
			for (int i = 0; i < 6; i++) {
				play.tap(160 + i * 164, 590);
				play.frames(5);
			}
		play.frames(60);
	}

	/**
	 * A guild made on the guild page, then its raid entered: the guild's pushes (the maker's row,
	 * the raid's start) are read under the names they are sent with, so the player's own member row
	 * shows the raid under way.
	 */
	@Test
	public void theRaidOfAGuildMadeOnItsPageMarksTheMember() throws Exception {
		play.logIn("raidmaker");
		play.makeGuild("Lions");
		enterRaid();
		assertEquals("the raid", 50, framesUntilScene(50, 600));
		SlotEntry own = SlotTable2.findById(GameView.guild, GameView.playerInfo.userKey);
		assertTrue("the maker's row", own != null);
		assertEquals("in the raid", 1, own.state);
	}

	@Test
	public void anEntryWithTamperedCheckValuesIsRefused() throws Exception {
		logIn("tampertest");
		GameView.playerInfo.checks[0]++;
		enterRaid();
		play.frames(120);
		assertEquals("the check error, shown", -700, GameView.errorCode);
		assertEquals("still the menu", 20, GameView.sceneId);
	}
}
