package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.StageController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stage from the world map: the map opens from the home page, a tap on the first stage's node
 * starts it through the server (type 200, one stamina point), the king shoots by himself, a
 * soldier and a general are sent out, the stage is won and its result (type 210) is kept by the
 * server with the coins picked up, and the result screen's confirm returns to the
 * map. After a new login the stage is among the cleared ones. The next stage opens and is won.
 * A history stage is lost, then won, and its history point raises a relic's rank.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
		// The next test's game opens no occupation ranking that this one's last stage asked for, as
		// a new process would.
		GameView.occupationRankUpdated = false;
		// Nor does it start its scan of the event popups past those this one's game showed.
		MenuScreen.slotIndex = 0;
		System.clearProperty("gameserver.units");
	}

	/**
	 * The home page's world-map button (id 800 at 330,250).
	 */
	void openMap() throws Exception {
		play.tap(405, 285);
		play.frames(60);
		assertEquals("the map, fully shown", 101, GameView.gameState.currentMode);
		// The map's guide talk (tutorial talk 2): its confirm button closes it.
		play.tap(903, 549);
		play.frames(5);
	}

	/** Draws frames until the condition holds, at most limit frames. */
	boolean framesUntil(java.util.function.BooleanSupplier condition, int limit) throws Exception {
		for (int i = 0; i < limit && !condition.getAsBoolean(); i++)
			play.frames(1);
		return condition.getAsBoolean();
	}

	/** A talk on screen, closed by its confirm button, one tap a line. */
	void closeTalk() throws Exception {
		for (int i = 0; i < 10 && framesUntil(() -> play.game.tutorialPopup.step >= 0, 60); i++) {
			play.tap(903, 549);
			play.frames(30);
		}
	}

	/**
	 * The occupation ranking (screen 162) that the menu opens after each stage's result (type 240),
	 * closed by its button (20050); the day's event popups (50) showed at the login, so none gives
	 * way to them.
	 */
	void closeOccupationRanking() throws Exception {
		assertTrue("the occupation ranking", framesUntil(() -> GameView.gameState.popupScreen.screenId == 162, 300));
		for (int i = 0; i < 5 && GameView.gameState.popupScreen.screenId == 162; i++) {
			play.frames(30);
			play.tap(1 + GameView.commonImage.frames[78].width / 2, 569 + GameView.commonImage.frames[78].height / 2);
		}
		play.frames(30);
	}

	/**
	 * The first stage from the map, won: the king's auto-aim button (8, at the left) with its guide
	 * talk closed, then the first soldier slot and the first party unit.
	 */
	void winFirstStage() throws Exception {
		startFirstStage();
		play.frames(200);
		play.tap(55, 502);
		assertTrue("the auto-aim guide", framesUntil(() -> play.game.tutorialPopup.step >= 0, 60));
		closeTalk();
		assertTrue("the king aims by himself", play.game.battleController.justEnded);
		fightFirstStage();
	}

	/** The first stage's node on the map: the battle. */
	void startFirstStage() throws Exception {
		play.tap(130, 330);
		assertTrue("the battle", framesUntil(() -> GameView.sceneId == 30, 300));
	}

	/** In the first stage, the king aiming by himself: the first soldier slot and the first party unit win it. */
	void fightFirstStage() throws Exception {
		play.tap(302, 648);
		play.frames(300);
		play.tap(737, 639);
		assertTrue("the stage is cleared", framesUntil(() -> play.game.battleController.resultState == 0, 2400));
		assertTrue("the result screen's buttons", framesUntil(() -> play.game.battleController.board.phase2 >= 11, 900));
	}

	/** A new player's first stage won from the map, back on the map with the occupation ranking closed. */
	void firstStageWon(String account) throws Exception {
		play.logIn(account);
		openMap();
		winFirstStage();
		backToMap();
	}

	/** The result screen's confirm: back on the map, with the occupation ranking closed. */
	void backToMap() throws Exception {
		play.tap(508, 523);
		assertTrue("the map", framesUntil(() -> GameView.sceneId == 20, 300));
		closeOccupationRanking();
	}

	/**
	 * A new player's third node is refused (a notice, nothing sent); the first stage is won, and
	 * after a new login it is cleared, the stamina, gold and the king's level 2 are kept, and the
	 * second stage, the furthest, starts and can be paused and resumed (the login's stage scores
	 * give stageProgress), and is won.
	 */
	@Test
	public void aStageIsWonFromTheMap() throws Exception {
		play.logIn("battletest");
		assertEquals("a new player's stamina", 30, GameView.playerInfo.maxHp);
		long experience = GameView.playerInfo.hitCount;
		int gold = GameView.playerInfo.gold;
		openMap();
		// The third node, past the first stage not cleared: its notice, no stage start.
		play.tap(430, 330);
		assertTrue(play.state(), play.state().contains("notice=\"MenuAdd.93\""));
		play.frames(120);
		assertEquals("still on the map", 20, GameView.sceneId);
		assertEquals("no stamina spent", 30, GameView.playerInfo.maxHp);
		winFirstStage();
		assertEquals("one stamina point spent", 29, GameView.playerInfo.maxHp);
		assertTrue("a score from the enemies beaten", play.game.battleController.score > 0);
		// The coins that the king's killing shots dropped and that flew to the purse.
		int payout = (int) play.game.battleController.payout;
		assertEquals("the result screen's gold: the coins", payout, play.game.battleController.remainingTime);

		// Its confirm button goes back to the map.
		play.tap(508, 523);
		assertTrue("the menu", framesUntil(() -> GameView.sceneId == 20, 300));
		assertEquals("on the map", 101, GameView.gameState.currentMode);
		assertEquals("the first stage not cleared, as the tutorial's steps read it", 1, GameView.playerInfo.progress[0]);
		assertTrue("the experience the score brought", GameView.playerInfo.hitCount > experience);
		assertEquals("the coins in the purse", gold + payout, GameView.playerInfo.gold);
		assertEquals("the king's level the first win gives", 2, GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);

		// A new login to the same server: the map closed (20050), logout from the home page's
		// settings button (game out), then sign-in.
		closeOccupationRanking();
		play.tap(1142, 662);
		play.frames(60);
		play.newLogin();
		assertTrue("the first stage cleared", GameView.playerInfo.stageClearFlags[0]);
		assertEquals("the stamina the server kept: the third node sent nothing", 29, GameView.playerInfo.maxHp);
		assertEquals("the gold the server kept", gold + payout, GameView.playerInfo.gold);
		assertEquals("the king's level the server kept", 2, GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);
		assertEquals("the first stage not cleared, from the login's stage scores", 1, GameView.playerInfo.stageProgress[0]);

		// The second stage, now the furthest, paused by its pause button (7) and resumed by the
		// pause panel's button.
		openMap();
		play.tap(290, 450);
		assertTrue("the second stage", framesUntil(() -> GameView.sceneId == 30, 300));
		com.landetix.text.BattleController battle = play.game.battleController;
		play.frames(200);
		play.tap(1147, 666);
		assertTrue("the pause panel", framesUntil(() -> GameView.gameState.popupPanel.action == 7, 60));
		play.frames(60);
		com.landetix.graphics.TextureAtlas sheet = GameView.commonImage;
		play.tap((1200 - sheet.frames[1].width) / 2.0f + 172 + sheet.frames[10].width / 2.0f,
				358 - sheet.frames[1].height / 2 + 255 + sheet.frames[10].height / 2.0f);
		play.frames(5);
		assertTrue("the battle goes on", !battle.pauseRequested);
		assertEquals("no error dialog", -1, Play.shownText().indexOf("dialog="));

		// It is won too, the king's auto button (8) on again after the new login: its result screen reads
		// the stage's rate row of the master data (MenuData.getRate), which the server sends for each of
		// the chapter's stages.
		for (int i = 0; i < 60 && !battle.justEnded; i++) {
			play.tap(55, 502);
			play.frames(1);
		}
		assertTrue("the auto button on", battle.justEnded);
		assertEquals("the second stage", 1, com.landetix.text.BattleController.stageIndex);
		assertTrue("the stage is cleared", framesUntil(() -> play.game.battleController.resultState == 0, 6000));
		assertTrue("the result screen's buttons", framesUntil(() -> play.game.battleController.board.phase2 >= 11, 900));
		// The first stage's result raised the king's level and kept its check (encodedParty): no tampering error (700).
		assertEquals("no error dialog", -1, Play.shownText().indexOf("dialog="));
		// Its confirm button (50000) stands alone, as the first stage's: the second stage is the
		// player's current one (stageProgress, the first stage not cleared).
		play.tap(508, 523);
		assertTrue("the menu", framesUntil(() -> GameView.sceneId == 20, 300));
		assertEquals("on the map", 101, GameView.gameState.currentMode);
	}

	/**
	 * The second stage lost: the king's auto button (8), kept on from the first stage, is tapped
	 * off, so neither he nor the party's units fight, and the stage's spawns break the castle
	 * (handleSpecialHit, which spares only the first stage). The fail screen's continue (50002)
	 * spends its ruby on the server (type 500) and fills the castle again, twice for a new player's
	 * ten; lost a third time, the continue short of the ruby opens the ruby shortage message
	 * (panel 2) and sends nothing, and the exit (50001) goes back to the map with no gold and the
	 * stage not cleared.
	 */
	@Test
	public void theSecondStageIsLost() throws Exception {
		firstStageWon("battlelost");
		int gold = GameView.playerInfo.gold;
		int ruby = GameView.playerInfo.hpBonus;
		// Two tickets for the boost button below, as the roulette's prize (random) may give.
		GameView.playerInfo.tickets = 2;

		play.tap(290, 450);
		assertTrue("the second stage", framesUntil(() -> GameView.sceneId == 30, 300));
		com.landetix.text.BattleController battle = play.game.battleController;
		// The button takes a touch once the battle's buttons have slid in.
		for (int i = 0; i < 60 && battle.justEnded; i++) {
			play.tap(55, 502);
			play.frames(1);
		}
		assertTrue("the auto button off", !battle.justEnded);
		// The boost button (9, at the left) pressed twice once the stage's talk is gone, the second
		// time past its count-down (announceTimer, 60 frames, which takes no touch) but within its
		// cooldown (tickCount, 900): one ticket.
		assertTrue("the stage's talk gone", framesUntil(() -> !com.landetix.text.BattleController.busy, 600));
		play.tap(61, 291);
		play.frames(90);
		play.tap(61, 291);
		assertEquals("the boost's cooldown", 1, GameView.playerInfo.tickets);
		assertTrue("the stage is lost", framesUntil(() -> battle.resultState == 1, 6000));
		assertTrue("the fail screen's buttons", framesUntil(() -> battle.board.phase2 >= 5, 900));
		com.landetix.graphics.TextureAtlas sheet = battle.board.interfaceImages[1];
		float x = (com.landetix.text.BattleController.screenWidth - sheet.frames[1].width * 2) / 2.0f;
		float y = (com.landetix.text.BattleController.screenHeight - sheet.frames[1].height) / 2.0f + 375;
		play.tap((int) (x + 180 + sheet.frames[27].width / 2), (int) (y + sheet.frames[27].height / 2));
		assertTrue("the stage goes on", framesUntil(() -> battle.resultState < 0, 300));
		assertEquals("the castle filled again", battle.board.energyValues[1], battle.board.energyValues[0], 0.0f);
		assertEquals("the continue's ruby", ruby - 5, GameView.playerInfo.hpBonus);

		assertTrue("the stage is lost again", framesUntil(() -> battle.resultState == 1, 6000));
		assertTrue("the fail screen's buttons", framesUntil(() -> battle.board.phase2 >= 5, 900));
		play.tap((int) (x + 180 + sheet.frames[27].width / 2), (int) (y + sheet.frames[27].height / 2));
		assertTrue("the stage goes on", framesUntil(() -> battle.resultState < 0, 300));
		assertEquals("no ruby left", 0, GameView.playerInfo.hpBonus);

		assertTrue("the stage is lost a third time", framesUntil(() -> battle.resultState == 1, 6000));
		assertTrue("the fail screen's buttons", framesUntil(() -> battle.board.phase2 >= 5, 900));
		play.tap((int) (x + 180 + sheet.frames[27].width / 2), (int) (y + sheet.frames[27].height / 2));
		assertTrue("the ruby shortage message", framesUntil(() -> GameView.gameState.popupPanel.action == 2, 60));
		play.frames(60);
		assertEquals("nothing sent: still lost", 1, battle.resultState);
		assertEquals("no error dialog", -1, Play.shownText().indexOf("dialog="));
		// Its first button (30000) closes it.
		com.landetix.graphics.TextureAtlas common = GameView.commonImage;
		play.tap((1200 - common.frames[1].width) / 2.0f + 41 + common.frames[10].width / 2.0f,
				358 - common.frames[1].height / 2 + 255 + common.frames[10].height / 2.0f);
		assertTrue("the message closed", framesUntil(() -> GameView.gameState.popupPanel.action == -1, 60));
		play.tap((int) (x + 444 + sheet.frames[41].width / 2), (int) (y + sheet.frames[41].height / 2));
		assertTrue("the map", framesUntil(() -> GameView.sceneId == 20, 300));
		assertEquals("on the map", 101, GameView.gameState.currentMode);
		assertEquals("no gold", gold, GameView.playerInfo.gold);
		assertTrue("the stage not cleared", GameView.playerInfo.skillLevels[0][1] == 0);
	}

	/**
	 * A history stage from the home page's history button (id 818), to its result and back to the
	 * history page (menu mode 50, through its result button 50085), with no error dialog (the
	 * score's check, 700). Returns true when it is won (phase 3), false when lost (12).
	 */
	boolean playHistoryStage() throws Exception {
		play.tap(915, 585);
		assertTrue("the history stage", framesUntil(() -> GameView.sceneId == 80, 300));
		return endHistoryStage();
	}

	/** The history stage on screen, to its result and back to the history page; true when won. */
	boolean endHistoryStage() throws Exception {
		assertTrue("its result", framesUntil(() -> StageController.phase == 3 || StageController.phase == 12, 2400));
		assertEquals("no error dialog", -1, Play.shownText().indexOf("dialog="));
		boolean won = StageController.phase == 3;
		play.tap(507, 517);
		assertTrue("the history page", framesUntil(() -> GameView.sceneId == 20, 300));
		assertEquals("the history page", 50, GameView.gameState.currentMode);
		return won;
	}

	/**
	 * A history stage: each entry from the history button spends a history trumpet (12110) and the
	 * stage starts on its reply. The history team the login sends (the player's units, six here, a
	 * slot each) takes the field and counts the enemies it brings down (12120), which the server
	 * adds to the stage's count. An end short of the stage's goal (20) is lost; played again until
	 * the count reaches it: won, which pays a history point. After a new login the
	 * history button's state request (12200) brings back the point held: the cleared stage is won
	 * at once with no point gained, and the relics' popup (136) raises the third relic's rank with
	 * it (12250); the second is refused with no point left. The history page's second stage button
	 * chooses that stage: the entries left play it, their third lane with the relic's bonus, and
	 * count its own goals; the sixth entry is refused (MenuUI.930) and no stage starts.
	 */
	@Test
	public void aHistoryStageIsPlayed() throws Exception {
		System.setProperty("gameserver.units", "6");
		play.logIn("battlehistory");
		play.tap(915, 585);
		assertTrue("the history stage", framesUntil(() -> GameView.sceneId == 80, 300));
		assertEquals("a trumpet spent", 4, GameView.playerInfo.moveCount);
		assertTrue("the first lane's two units", StageController.slots[0] != StageController.slots[1]);
		assertTrue("the third lane's units", StageController.slots[4] != null && StageController.slots[5] != null);
		// The first lane's button (50080): its other unit goes in only once the lane is charged.
		play.frames(60);
		play.tap(121, 560);
		assertTrue(play.state(), play.state().contains("notice=\"HistoryUI.15\""));
		// Each end adds its goals to the stage's count: a loss (12) pays nothing, the end that reaches the goal (20)
		// one point, and the end shows the point gained.
		int count = 0, entries = 1;
		for (boolean won = endHistoryStage();; won = playHistoryStage(), entries++) {
			assertTrue("enemies counted", StageController.score > 0);
			count += StageController.score;
			assertEquals("the count kept", count, GameView.playerInfo.pageStates[0][0]);
			assertEquals("a point paid only by the win", won ? 1 : 0, GameView.playerInfo.historyPoints);
			assertEquals("the point gained shown", won ? 1 : 0, StageController.comboLevel);
			assertEquals("the trumpets left", 5 - entries, GameView.playerInfo.moveCount);
			if (won)
				break;
			assertTrue("won by the third entry", entries < 3);
			play.tap(1142, 662);
			play.frames(30);
		}

		// A new login: the point held comes back with the history state; the cleared stage is won at once, with no
		// point gained.
		play.tap(1142, 662);
		play.frames(30);
		play.newLogin();
		assertEquals("the trumpets kept", 5 - entries, GameView.playerInfo.moveCount);
		assertTrue("the history stage won at once", playHistoryStage());
		entries++;
		assertEquals("the point held", 1, GameView.playerInfo.historyPoints);
		assertEquals("no point gained", 0, StageController.comboLevel);

		// The relics (popup 136): the third one's upgrade (21012) for its point, then the second's (21011), refused.
		play.tap(732, 652);
		assertTrue("the relics", framesUntil(() -> GameView.gameState.popupScreen.screenId == 136, 60));
		play.frames(30);
		play.tap(816, 388);
		assertTrue("the third relic's rank", framesUntil(() -> GameView.playerInfo.relicRanks[2] == 1, 300));
		assertEquals("the rank the popup shows", 1, GameView.playerInfo.counts[2]);
		assertTrue(play.state(), play.state().contains("notice=\"NR_HistoryRelicProcess.77\""));
		assertEquals("the point spent", 0, GameView.playerInfo.historyPoints);
		play.frames(120);
		play.tap(636, 388);
		assertTrue(play.state(), play.state().contains("notice=\"NR_HistoryRelicProcess.21\""));
		assertEquals("the second relic's rank", 0, GameView.playerInfo.relicRanks[1]);
		play.tap(597, 448);
		play.frames(30);

		// The history page's second stage (21971): the entries left play it, with the third relic's critical damage in
		// its third lane's units, and count its own goals; then the sixth, refused.
		play.tap(282, 652);
		int own = 0;
		for (; entries < 5; entries++) {
			play.tap(1142, 662);
			play.frames(30);
			play.tap(915, 585);
			assertTrue("the history stage", framesUntil(() -> GameView.sceneId == 80, 300));
			assertEquals("the stage chosen", 1, StageController.stageId);
			assertEquals("the third lane with the relic", 4, play.game.stageController.rows[4].critDamage);
			endHistoryStage();
			own += StageController.score;
			assertEquals("its own count", own, GameView.playerInfo.pageStates[1][0]);
			assertEquals("the first stage's count", count, GameView.playerInfo.pageStates[0][0]);
		}
		assertEquals("no trumpet left", 0, GameView.playerInfo.moveCount);
		play.tap(1142, 662);
		play.frames(30);
		play.tap(915, 585);
		play.frames(60);
		assertTrue(play.state(), play.state().contains("notice=\"MenuUI.930\""));
		assertEquals("no history stage", 20, GameView.sceneId);
		assertEquals("no error dialog", -1, Play.shownText().indexOf("dialog="));
	}
}
