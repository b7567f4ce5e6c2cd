package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landetix.graphics.TextureAtlas;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shop from the main menu, through the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
		// The next test's game, as a new process's, has no occupation ranking and event popups still to show.
		GameView.occupationRankUpdated = false;
		MenuScreen.slotIndex = 0;
	}

	/** The shop page (home button 805), its tab 0 and its first good, a real-money charge: the pay-method panel (220). */
	void openPayMethods() throws Exception {
		play.tap(405, 385);
		play.frames(10);
		play.tap(132, 132);
		play.frames(5);
		play.tap(132, 282);
		play.frames(10);
	}

	/**
	 * The shop page's tab 0 sells for real money: its good opens the pay-method panel (220),
	 * whose first slot (22001) sends the order (type 9000, requestWeChatPay.php). The stand-in makes
	 * the order unpaid, the receipt goes to the channel's payment, and the Xiaomi billing stand-in
	 * answers unpaid: the game shows the failure and delivers nothing.
	 */
	@Test
	public void anUnpaidChargeDeliversNothing() throws Exception {
		play.logIn("unpaidtest");
		int gold = GameView.playerInfo.gold, ruby = GameView.playerInfo.hpBonus;
		openPayMethods();
		assertEquals("the pay-method panel", 220, GameView.gameState.popupPanel.action);
		TextureAtlas pay = (TextureAtlas) Play.field(GameView.gameState.popupPanel, "sprite");
		play.tap((1200 - pay.frames[0].width) / 2 + 47 + 5, 338 - pay.frames[0].height / 2 + 245 + 5);
		play.frames(120);
		assertEquals("the panel closed", -1, GameView.gameState.popupPanel.action);
		assertTrue(play.state(), play.state().contains("notice=\"pay fail\""));
		assertEquals(gold, GameView.playerInfo.gold);
		assertEquals(ruby, GameView.playerInfo.hpBonus);
		// The game's order and the publisher's order, both unpaid.
		Map<?, ?> orders = (Map<?, ?>) Play.field(play.server, "orders");
		assertEquals(2, orders.size());
		for (Object order : orders.values())
			assertEquals("unpaid", ((String[]) order)[3]);
	}

	/** The code box (home button 812, MenuScreen.showPasswordInput): types the code and confirms it. */
	void enterCode(String code) throws Exception {
		play.tap(405 + 2 * 170, 285 + 2 * 100);
		play.frames(5);
		assertTrue("the code box", play.type(code));
		play.tap(347 + 5, 441 + 5);
		play.frames(90);
	}

	/**
	 * A code typed into the code box is checked by the stand-in (type 9400): a good code puts its
	 * reward in the mailbox, says so naming it (its event name) and refreshes the mailbox; the same
	 * code again is refused as used (-88), an unknown one as unknown (-87), each with its notice.
	 * An empty box sends nothing and says so (Menu.46): no answer's notice comes after it.
	 */
	@Test
	public void aCodeIsTakenOnceAndAnUnknownOrEmptyOneRefused() throws Exception {
		play.logIn("codetest");
		enterCode("SD3GIFT");
		assertTrue(play.state(), play.state().contains("notice=\"NR_MenuAndMapProcess.127\""));
		Object player = ((Map<?, ?>) Play.field(play.server, "players")).values().iterator().next();
		// Beside the day's attendance reward.
		assertEquals("the reward in the mailbox", 2, ((java.util.List<?>) Play.field(player, "mail")).size());
		assertEquals("the mailbox refreshed", 2, com.landetix.sd3.thumbnail.UnitRoster.allFormations.size());
		enterCode("SD3GIFT");
		assertTrue(play.state(), play.state().contains("notice=\"NR_MenuAndMapProcess.123\""));
		enterCode("NOSUCHCODE");
		assertTrue(play.state(), play.state().contains("notice=\"NR_MenuAndMapProcess.122\""));
		assertEquals(2, ((java.util.List<?>) Play.field(player, "mail")).size());
		enterCode("");
		assertEquals("Menu.46", Play.field(MenuScreen.notices[0], "name"));
		assertEquals("the unknown code's notice the last answered", "NR_MenuAndMapProcess.122", Play.field(MenuScreen.notices[1], "name"));
		noErrorDialog();
	}

	/** No request-failure (GameMain.18) or tampering (GameMain.28) dialog is up. */
	void noErrorDialog() {
		assertFalse(play.state(), play.state().matches(".*dialog=\"GameMain\\.(18|28):.*"));
	}

	/**
	 * The same charge with the billing stand-in set to paid by this test (as the channel's
	 * confirmation would mark the orders paid): the SDK's success asks the game's server for the
	 * goods (user_getUserGoods.php, type 9011), which delivers the paid order's rubies.
	 */
	@Test
	public void aPaidChargeIsDeliveredThroughGetUserGoods() throws Exception {
		play.logIn("paidtest");
		final Map<?, ?> serverOrders = (Map<?, ?>) Play.field(play.server, "orders");
		java.util.function.ToIntFunction<com.xiaomi.gamecenter.sdk.entry.MiBuyInfo> unpaid = MiCommplatform.payAnswer;
		MiCommplatform.payAnswer = buyInfo -> {
			for (Object order : serverOrders.values())
				((String[]) order)[3] = "paid";
			return 0;
		};
		try {
			int ruby = GameView.playerInfo.hpBonus;
			openPayMethods();
			TextureAtlas pay = (TextureAtlas) Play.field(GameView.gameState.popupPanel, "sprite");
			play.tap((1200 - pay.frames[0].width) / 2 + 47 + 5, 338 - pay.frames[0].height / 2 + 245 + 5);
			play.frames(180);
			assertEquals("the order's rubies", ruby + 10, GameView.playerInfo.hpBonus);
		} finally {
			MiCommplatform.payAnswer = unpaid;
		}
	}

	/** Home button 5 opens the shop page (menu mode 5), whose tab buttons run along its top. */
	void openShopTab(int tab) throws Exception {
		play.tap(405, 285 + 100);
		play.frames(10);
		assertEquals("the shop page", 5, GameView.gameState.currentMode);
		play.tap(100 + tab * 150 + 32, 100 + 32);
		play.frames(5);
		assertEquals("the tab", tab, GameView.gameState.sprites.modeIndex);
	}

	/** A shop panel's button (30000) closes it, the shop page's back button (21790) goes home. */
	void closePanelAndGoHome() throws Exception {
		float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width) / 2f;
		float top = 358 - GameView.commonImage.frames[1].height / 2;
		play.tap(left + 172 + 32, top + 255 + 32);
		play.frames(30);
		play.tap(1032, 652);
		play.frames(30);
	}

	/** A good dearer than the player's ruby (tab 3's fourth row, 100 ruby) is refused by the game (panel 2) and not sent. */
	@Test
	public void aGoodDearerThanTheRubyIsRefused() throws Exception {
		play.logIn("poorshoptest");
		int ruby = GameView.playerInfo.hpBonus;
		openShopTab(3);
		play.tap(100 + 3 * 150 + 32, 250 + 32);
		play.frames(60);
		assertEquals("not enough", 2, GameView.gameState.popupPanel.action);
		assertEquals(ruby, GameView.playerInfo.hpBonus);
		Object player = ((Map<?, ?>) Play.field(play.server, "players")).values().iterator().next();
		assertEquals(0, Play.field(player, "points"));
	}

	/**
	 * A good bought with ruby (the shop page's tab 4, type 50): its slot 12, a PvP trumpet for 10
	 * ruby; the stand-in takes the price from the player's ruby, and the reply sets the trumpets
	 * (playerInfo.passCount) and the ruby left, and its panel (301) shows them.
	 * The ruby-use event: ruby spent in the shop is its mileage (the type 50 reply's useRubyMileage),
	 * and the first event page's claim button (600032, reward slot 0) claims its first step (type
	 * 200000, event_use_ruby_reward.php) once: one ruby for a mileage of 10. The page's flags show
	 * the button only while the mileage reaches the step and the step is not claimed.
	 */
	@Test
	public void aGoodIsBoughtWithRubyAndItsRubyUseRewardClaimedOnce() throws Exception {
		play.logIn("rubyrewardtest");
		int ruby = GameView.playerInfo.hpBonus;
		openShopTab(4);
		play.tap(100 + 32, 250 + 2 * 100 + 32);
		play.frames(90);
		assertEquals(play.state(), ruby - 10, GameView.playerInfo.hpBonus);
		assertEquals(1, GameView.playerInfo.passCount);
		assertEquals("the trumpets' panel", 301, GameView.gameState.popupPanel.action);
		Object player = ((Map<?, ?>) Play.field(play.server, "players")).values().iterator().next();
		assertEquals(ruby - 10, Play.field(player, "ruby"));
		assertEquals("the mileage", 10, GameView.playerInfo.enemySlot);
		closePanelAndGoHome();
		assertEquals("home", 0, GameView.gameState.currentMode);
		// The home page's event button (813) opens the event page (221) on its first page.
		play.tap(915, 485);
		play.frames(60);
		assertEquals("the event page", 221, GameView.gameState.popupScreen.screenId);
		play.tap(621, 288);
		play.frames(60);
		assertEquals(play.state(), ruby - 10 + 1, GameView.playerInfo.hpBonus);
		assertEquals(1, GameView.playerInfo.rubyCompletes[0]);
		// Claimed once: the claimed step's button is gone, and a tap there pays nothing.
		assertEquals(false, GameView.eventManager.groups.get(0).items.get(1).visible);
		play.tap(621, 288);
		play.frames(60);
		assertEquals(ruby - 10 + 1, GameView.playerInfo.hpBonus);
	}

	static Object popupField(PopupScreen popup, String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = PopupScreen.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(popup);
	}

	/**
	 * The roulette (popup 18, tab 3): 100 points bought on the shop page (tab 3's first good, 10
	 * ruby) buy a spin; the wheel's button (220010) sends it (type 5200). The stand-in takes the
	 * points, draws the slot and pays its prize, and the reply sets the stop (GameView.pendingSlot)
	 * and the purse: the wheel turns to the slot and stops.
	 */
	@Test
	public void theRouletteSpinsAndPaysItsPrize() throws Exception {
		play.logIn("roulettetest");
		openShopTab(3);
		play.tap(100 + 32, 250 + 32);
		play.frames(90);
		assertEquals("the points bought", 100, GameView.playerInfo.points);
		closePanelAndGoHome();
		int gold = GameView.playerInfo.gold, ruby = GameView.playerInfo.hpBonus;
		play.tap(405 + 1 * 170, 285 + 2 * 100);
		play.frames(60);
		PopupScreen popup = GameView.gameState.popupScreen;
		assertEquals(18, popup.screenId);
		TextureAtlas background = (TextureAtlas) popupField(popup, "background");
		float left = (MenuScreen.screenWidth - background.frames[0].width) / 2f;
		float top = 338 - background.frames[0].height / 2;
		play.tap(left + 96 + 3 * 190 + 5, top + 27 + 5);
		play.frames(5);
		assertEquals("the roulette's tab", 3, popup.subMode);
		play.tap(left + 771 + 5, top + 299 + 5);
		play.frames(300);
		assertEquals("the spin's price", 0, GameView.playerInfo.points);
		assertEquals("the wheel stopped", 0, (int) (Integer) popupField(popup, "phase"));
		int slot = PopupScreen.frameCount;
		assertEquals("at the slot's angle", slot * 30, (Float) popupField(popup, "phase2") % 360, 0.5);
		int kind = ((int[]) Play.field(play.server, "WHEEL_KINDS"))[slot];
		int amount = ((int[]) Play.field(play.server, "WHEEL_AMOUNTS"))[slot];
		assertEquals("the prize", gold + (kind == 1 ? amount : 0), GameView.playerInfo.gold);
		assertEquals(ruby + (kind == 2 ? amount : 0), GameView.playerInfo.hpBonus);
		assertEquals(kind == 3 ? amount : 0, GameView.playerInfo.tickets);
		Object player = ((Map<?, ?>) Play.field(play.server, "players")).values().iterator().next();
		assertEquals(GameView.playerInfo.gold, Play.field(player, "gold"));
	}
}
