package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mission board (popup 18) from the main menu: an achievement counted as the player plays
 * (the first stage won) reaches its first step, lists its progress from the server stand-in, and
 * its reward is claimed.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestsTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	/**
	 * The home page's attendance and mission button (id 811).
	 */
	void openBoard() throws Exception {
		play.tap(575, 485);
		play.frames(60);
		assertEquals("the mission board", 18, GameView.gameState.popupScreen.screenId);
	}

	/** The board's corner, as its touch code places it once it has opened. */
	float[] corner() {
		TextureAtlas frame;
		float scale;
		try {
			java.lang.reflect.Field f = com.landetix.sd3.popup.PopupScreen.class.getDeclaredField("background");
			f.setAccessible(true);
			frame = (TextureAtlas) f.get(GameView.gameState.popupScreen);
			f = com.landetix.sd3.popup.PopupScreen.class.getDeclaredField("scale");
			f.setAccessible(true);
			scale = (Float) f.get(GameView.gameState.popupScreen);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return new float[] { (MenuScreen.screenWidth - frame.frames[0].width * scale) / 2.0F,
				338.0F - frame.frames[0].height / 2 * scale };
	}

	void tapTab(int tab) throws Exception {
		float[] c = corner();
		play.tap(c[0] + 96 + tab * 190 + GameView.commonImage.frames[156].width / 2,
				c[1] + 27 + GameView.commonImage.frames[156].height / 2);
		play.frames(10);
		assertEquals(tab, GameView.gameState.popupScreen.subMode);
	}

	/** The reward button of the achievements tab's row at list position pos. */
	void tapReward(int pos) throws Exception {
		float[] c = corner();
		play.tap(c[0] + 99 + pos % 2 * 485 + 369 + GameView.commonImage.frames[14].width / 2,
				c[1] + 114 + pos / 2 * 107 + 11 + GameView.commonImage.frames[14].height / 2);
		play.frames(60);
	}

	@Test
	public void anAchievementCountedByAStageIsClaimedOnce() throws Exception {
		play.logIn("questsplaytest");

		// The world map (home button 800), its guide talk read, then the first stage's node.
		play.tap(405, 285);
		play.frames(60);
		play.readTalk();
		play.tap(130, 330);
		assertTrue("the battle", framesUntil(() -> GameView.sceneId == 30, 300));
		// The auto button (its guide talk read): the king aims by himself; a soldier sent out, and the
		// stage is won as BattleTest wins it.
		play.frames(200);
		play.tap(55, 502);
		play.frames(30);
		play.readTalk();
		play.tap(302, 648);
		play.frames(300);
		play.tap(737, 639);
		assertTrue("the stage is cleared", framesUntil(() -> play.game.battleController.resultState == 0, 2400));
		assertTrue("the result screen's buttons", framesUntil(() -> play.game.battleController.board.phase2 >= 11, 900));
		play.tap(854, 710);
		assertTrue("the menu", framesUntil(() -> GameView.sceneId == 20, 300));
		play.frames(60);

		// The clear on the easy difficulty counted achievement 6; the stand-in's reply (type 310)
		// lists it with its count and its first step reached.
		assertEquals("its count", 1, GameView.dailyPanels[6].bonusCount);
		assertEquals("its first step reached", 1, GameView.dailyPanels[6].maxDay);
		assertEquals("nothing claimed yet", 0, GameView.dailyPanels[6].current);

		// The occupation ranking and the map closed, the board lists it with its reward to claim.
		play.tap(33, 601);
		play.frames(30);
		play.tap(1142, 662);
		play.frames(30);
		int gold = GameView.playerInfo.gold;
		openBoard();
		tapTab(2);
		tapReward(position(6));
		assertEquals("the step claimed (type 330)", 1, GameView.dailyPanels[6].current);
		assertEquals("its reward paid", gold + 100, GameView.playerInfo.gold);
	}

	/** The list position of the achievements tab's row of achievement id (the rewards to claim come first). */
	int position(int id) {
		int pos = 0;
		while (GameView.dailyPanelSlots[pos] != id)
			pos++;
		return pos;
	}

	/** Draws frames until the condition holds, at most limit frames. */
	boolean framesUntil(java.util.function.BooleanSupplier condition, int limit) throws Exception {
		for (int i = 0; i < limit && !condition.getAsBoolean(); i++)
			play.frames(1);
		return condition.getAsBoolean();
	}
}
