package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stage from the world map: the map opens from the home page, a tap on the first stage's node
 * starts it through the server (type 200, one stamina point), a soldier is sent out, the stage
 * is won and its result (type 210) is kept by the server, and the result screen's confirm
 * returns to the map. After a new login the stage is among the cleared ones.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	/**
	 * The home page's world-map button (id 800 at 330,250).
	 */
	void openMap() throws Exception {
		play.tap(405, 285);
		play.frames(60);
		assertEquals("the map, fully shown", 101, GameView.gameState.currentMode);
		// The map's guide talk (tutorial talk 2): its confirm button closes it.
		play.tap(1195, 580);
		play.frames(5);
	}

	/** Draws frames until the condition holds, at most limit frames. */
	boolean framesUntil(java.util.function.BooleanSupplier condition, int limit) throws Exception {
		for (int i = 0; i < limit && !condition.getAsBoolean(); i++)
			play.frames(1);
		return condition.getAsBoolean();
	}

	@Test
	public void aStageIsWonFromTheMap() throws Exception {
		play.logIn("battletest");
		assertEquals("a new player's stamina", 30, GameView.playerInfo.maxHp);
		long experience = GameView.playerInfo.hitCount;
		openMap();

		// The first stage's node; the start reply spends a stamina point and the count-down
		// enters the battle.
		play.tap(130, 330);
		assertTrue("the battle", framesUntil(() -> GameView.sceneId == 30, 300));
		assertEquals("one stamina point spent", 29, GameView.playerInfo.maxHp);

		// The first soldier slot sends a soldier out, then the first party unit; they fight the
		// stage's spawns to their end.
		play.frames(200);
		play.tap(302, 648);
		play.frames(300);
		play.tap(737, 639);
		assertTrue("the stage is cleared", framesUntil(() -> play.game.battleController.resultState == 0, 2400));
		assertTrue("a score from the enemies beaten", play.game.battleController.score > 0);
		assertTrue("the result screen's buttons", framesUntil(() -> play.game.battleController.board.phase2 >= 11, 900));

		// Its confirm button goes back to the map.
		play.tap(854, 710);
		assertTrue("the menu", framesUntil(() -> GameView.sceneId == 20, 300));
		assertEquals("on the map", 101, GameView.gameState.currentMode);
		assertTrue("the experience the score brought", GameView.playerInfo.hitCount > experience);

		// A new login to the same server: logout from the settings (game out), then sign-in.
		GameView.gameState.showMessage(6);
		play.frames(60);
		play.tap(1063, 525);
		assertTrue("the title's touch to start", framesUntil(() -> MenuScreen.getMenuState() == 9, 900));
		play.tap(600, 360);
		assertTrue("the menu again", framesUntil(() -> GameView.sceneId == 20, 300));
		assertTrue("the first stage cleared", GameView.playerInfo.stageClearFlags[0]);
		assertEquals("the stamina the server kept", 29, GameView.playerInfo.maxHp);
	}

	/**
	 * The pause button (the bottom right one) does nothing before the first stage has been
	 * played through (stageProgress[0] == 0): no pause screen, the battle goes on.
	 */
	@Test
	public void theFirstStageCannotBePaused() throws Exception {
		play.logIn("battlepause");
		openMap();
		play.tap(130, 330);
		assertTrue("the battle", framesUntil(() -> GameView.sceneId == 30, 300));
		play.frames(200);
		assertEquals("the first stage not yet played through", 0, GameView.playerInfo.stageProgress[0]);
		play.tap(1147, 666);
		play.frames(30);
		assertFalse("no pause", play.game.battleController.pauseRequested);
		assertEquals("the battle goes on", 30, GameView.sceneId);
	}
}
