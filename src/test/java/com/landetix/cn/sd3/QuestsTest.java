package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;

import com.landetix.graphics.TextureAtlas;
import com.landetix.response.Analytics;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mission board (popup 18) from the main menu: an achievement counted as the player plays
 * reaches its first step, lists its progress from the server stand-in, and its reward is claimed
 * once.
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

	/** The reward button of the achievements tab's row at list position pos. */
	void tapReward(int pos) throws Exception {
		float[] c = corner();
		play.tap(c[0] + 99 + pos % 2 * 485 + 369 + GameView.commonImage.frames[14].width / 2,
				c[1] + 114 + pos / 2 * 107 + 11 + GameView.commonImage.frames[14].height / 2);
		play.frames(60);
	}

	@Test
	public void anAchievementIsCountedAndItsRewardClaimedOnce() throws Exception {
		play.logIn("queststest");
		int gold = GameView.playerInfo.gold;

		// A stage cleared on the easy difficulty counts achievement 6 and reports it (type 310),
		// as BattleController's clear does.
		GameView.addAchievementProgress(6, 1);
		Analytics.logBlocks();
		play.frames(60);
		assertEquals("its first step reached", 1, GameView.dailyPanels[6].maxDay);
		assertEquals("its count", 1, GameView.dailyPanels[6].bonusCount);
		assertEquals("nothing claimed yet", 0, GameView.dailyPanels[6].current);

		// The board lists the achievement with a reward to claim first.
		openBoard();
		tapTab(2);
		assertEquals(6, GameView.dailyPanelSlots[0]);
		tapReward(0);
		assertEquals("the step claimed (type 330)", 1, GameView.dailyPanels[6].current);
		assertEquals("its reward paid", gold + 100, GameView.playerInfo.gold);

		// The step is claimed once: the row shows no reward button any more.
		tapReward(0);
		assertEquals(1, GameView.dailyPanels[6].current);
		assertEquals(gold + 100, GameView.playerInfo.gold);
	}
}
