package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/** No request-failure (GameMain.18) or tampering (GameMain.28) dialog is up when the test ends. */
	@After
	public void noErrorDialog() {
		assertFalse(Play.shownText(), Play.shownText().matches(".*dialog=\"GameMain\\.(18|28):.*"));
	}

	/**
	 * The home page's attendance and mission button (id 811).
	 */
	void openBoard() throws Exception {
		play.tap(575, 485);
		play.frames(60);
		assertEquals("the mission board", 18, GameView.gameState.popupScreen.screenId);
	}

	/** The board's corner, as drawTabPanel places it once it has opened. */
	float[] corner() {
		TextureAtlas frame;
		try {
			java.lang.reflect.Field f = com.landetix.sd3.popup.PopupScreen.class.getDeclaredField("background");
			f.setAccessible(true);
			frame = (TextureAtlas) f.get(GameView.gameState.popupScreen);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return new float[] { (MenuScreen.screenWidth - frame.frames[0].width) / 2.0F,
				338.0F - frame.frames[0].height / 2 };
	}

	void tapTab(int tab) throws Exception {
		float[] c = corner();
		play.tap(c[0] + 96 + tab * 190 + GameView.commonImage.frames[156].width / 2,
				c[1] + 27 + GameView.commonImage.frames[156].height / 2);
		play.frames(10);
		assertEquals(tab, GameView.gameState.popupScreen.subMode);
	}

	/** The reward button of the row at list position pos of the daily missions' or achievements' tab. */
	void tapReward(int pos) throws Exception {
		float[] c = corner();
		play.tap(c[0] + 99 + pos % 2 * 485 + 369 + GameView.commonImage.frames[14].width / 2,
				c[1] + 114 + pos / 2 * 107 + 11 + GameView.commonImage.frames[14].height / 2);
		play.frames(60);
	}

	@Test
	public void anAchievementCountedByAStageIsClaimedOnce() throws Exception {
		// The first stage won from the world map, as BattleTest wins it.
		BattleTest battle = new BattleTest();
		battle.play = play;
		battle.firstStageWon("questsplaytest");

		// The clear on the easy difficulty counted achievement 6; the stand-in's reply (type 310)
		// lists it with its count and its first step reached.
		assertEquals("its count", 1, GameView.dailyPanels[6].bonusCount);
		assertEquals("its first step reached", 1, GameView.dailyPanels[6].maxDay);
		assertEquals("nothing claimed yet", 0, GameView.dailyPanels[6].current);

		// The map closed, the board lists it with its reward to claim.
		play.tap(1142, 662);
		play.frames(30);
		int gold = GameView.playerInfo.gold;
		openBoard();
		// The daily missions' tab: the stage won did daily mission 1, its first row. A tap on the list
		// beside the row's button claims nothing and leaves the rows where they are, so the claim
		// button takes the next tap (type 330 of kind 1).
		tapTab(1);
		float[] c = corner();
		play.tap(c[0] + 199, c[1] + 164);
		play.frames(30);
		tapReward(0);
		assertEquals("daily mission 1 claimed", 1, GameView.monthlyPanels[0].current);
		assertEquals("its reward paid", gold + 100, GameView.playerInfo.gold);
		// Claimed once: the button is gone and a tap there pays nothing; the stand-in keeps the claim.
		tapReward(0);
		assertEquals(gold + 100, GameView.playerInfo.gold);
		Object player = ((java.util.Map<?, ?>) Play.field(play.server, "players")).values().iterator().next();
		assertTrue("kept for the next login", ((java.util.Set<?>) Play.field(player, "dailyClaimed")).contains(1L));
		tapTab(2);
		tapReward(position(6));
		assertEquals("the step claimed (type 330)", 1, GameView.dailyPanels[6].current);
		assertEquals("its reward paid", gold + 200, GameView.playerInfo.gold);
		// The next claim at once, the right column's first row: the claim's tap left the rows where
		// they are, under their buttons.
		int next = GameView.dailyPanelSlots[1];
		assertTrue("a reward to claim", GameView.dailyPanels[next].current < GameView.dailyPanels[next].maxDay);
		tapReward(1);
		assertEquals("the second claimed", 1, GameView.dailyPanels[next].current);
		assertEquals("its reward paid", gold + 300, GameView.playerInfo.gold);
	}

	/** The list position of the achievements tab's row of achievement id (the rewards to claim come first). */
	int position(int id) {
		int pos = 0;
		while (GameView.dailyPanelSlots[pos] != id)
			pos++;
		return pos;
	}
}
