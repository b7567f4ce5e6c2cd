package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.sd3.popup.GameState2;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.UnitRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The units page from the main menu: the party the login gave, and a unit's remake (popup 22,
 * request type 115) paid in gold, the reply's unit and gold kept, the same after a new login; a
 * remake the player's gold doesn't cover is refused with the gold shortage message; a unit's
 * overpower (type 110) paid in gold, the overpower effect (1) showing the boost that rose, on the
 * unit picked on the page (six rows a page); the pets page's pets; the
 * gold and candy trades (type 50 kinds 1 and 2), one the ruby doesn't cover refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
		System.clearProperty("gameserver.units");
	}

	/**
	 * The home page's units button (id 801).
	 */
	void openUnits() throws Exception {
		play.tap(575, 285);
		play.frames(5);
		assertEquals("the units page", GameState2.UNITS_PAGE, GameView.gameState.currentMode);
	}

	/** The home page's inventory button (id 803): the items page. */
	void openItems() throws Exception {
		play.tap(915, 285);
		play.frames(5);
		assertEquals("the items page", GameState2.ITEMS_PAGE, GameView.gameState.currentMode);
	}

	/** A new login to the same stand-in: the settings screen's game-out, then touch to start. */
	void logInAgain() throws Exception {
		play.tap(1032, 652);
		assertEquals(0, GameView.gameState.currentMode);
		play.newLogin();
	}

	/** The unit's row, the remake button, then the remake popup's cost button. */
	void remake(int row) throws Exception {
		play.tap(132, 132 + row * 90);
		assertEquals(row, GameView.gameState.sprites.pickedUnit);
		play.tap(732, 652);
		play.frames(40);
		assertEquals("the remake popup", 22, GameView.gameState.popupScreen.screenId);
		play.tap(615, 480);
		play.frames(5);
	}

	/** Frames until the popup screen shows, at most limit frames. */
	void framesUntilScreen(int screen, int limit) throws Exception {
		for (int i = 0; i < limit && GameView.gameState.popupScreen.screenId != screen; i++)
			play.frames(1);
	}

	@Test
	public void aUnitIsRemadeForGoldAndKept() throws Exception {
		play.logIn("unitstest");
		openUnits();
		assertEquals("the starting party", 3, GameView.playerInfo.units.size());
		UnitRecord unit = GameView.playerInfo.units.get(1);
		assertEquals(1, unit.stage);
		int gold = GameView.playerInfo.gold;

		remake(1);
		assertEquals("grade 0's remake cost", gold - 300, GameView.playerInfo.gold);
		assertEquals("the next unit of its grade", 2, unit.stage);
		assertEquals(1, unit.level);
		// The reply starts the popup's animation, which opens the remake effect; its button closes it.
		framesUntilScreen(2, 300);
		assertEquals("the remake effect", 2, GameView.gameState.popupScreen.screenId);
		play.frames(40);
		play.tap(508, 514);
		play.frames(5);
		assertEquals(-1, GameView.gameState.popupScreen.screenId);

		// A new login to the same stand-in gives the remade unit and the gold left.
		logInAgain();
		assertEquals(gold - 300, GameView.playerInfo.gold);
		assertEquals(2, GameView.playerInfo.units.get(1).stage);
	}

	@Test
	public void aRemakeTheGoldDoesNotCoverIsRefused() throws Exception {
		play.logIn("unitsrefusetest");
		openUnits();
		// 1000 gold pays three remakes of 300.
		for (int i = 0; i < 3; i++) {
			remake(0);
			framesUntilScreen(2, 300);
			play.frames(40);
			play.tap(508, 514);
			play.frames(5);
		}
		assertEquals(100, GameView.playerInfo.gold);
		assertEquals(3, GameView.playerInfo.units.get(0).stage);

		remake(0);
		assertEquals("the gold shortage message", 1, GameView.gameState.popupPanel.action);
		play.frames(60);
		assertEquals("no remake", 100, GameView.playerInfo.gold);
		assertEquals(3, GameView.playerInfo.units.get(0).stage);
		assertEquals(22, GameView.gameState.popupScreen.screenId);

		// Its second button (30010) opens the gold trade; a trade the ruby doesn't cover: the stand-in
		// refuses the second (the error popup).
		play.tap(731, 455);
		play.frames(60);
		assertEquals("the gold trade", 50, GameView.gameState.popupPanel.action);
		play.tap(605, 488);
		play.frames(60);
		play.tap(600, 458);
		play.frames(5);
		play.tap(385, 540);
		play.frames(5);
		assertEquals("the remake popup closed", -1, GameView.gameState.popupScreen.screenId);
		play.tap(1032, 652);
		tradeGold();
		assertTrue("the error popup: " + play.state(), play.state().contains("dialog="));
		assertEquals(10100, GameView.playerInfo.gold);
		assertEquals(0, GameView.playerInfo.hpBonus);
	}

	/**
	 * A unit's overpower (type 110) paid in gold, the overpower effect (1) showing the boost that
	 * rose, kept after a new login. The units page keeps its own pick: it opens on the first unit,
	 * shows six rows a page with the page buttons to every unit, and the items page's sale popup
	 * (whose item is PopupScreen.selectedIndex) leaves the pick alone.
	 */
	@Test
	public void aUnitIsOverpoweredForGoldAndKept() throws Exception {
		System.setProperty("gameserver.units", "8");
		play.logIn("overpowertest");
		openUnits();
		assertEquals("the stand-in's party and five more", 8, GameView.playerInfo.units.size());
		UnitRecord unit = GameView.playerInfo.units.get(0);
		int gold = GameView.playerInfo.gold;
		// The overpower button on the first unit, picked as the page opens: its count and first boost (attack) rise.
		play.tap(582, 652);
		play.frames(40);
		assertEquals("the overpower effect", 1, GameView.gameState.popupScreen.screenId);
		assertEquals("the attack boost", 0, GameState2.costIndex);
		assertEquals(gold - 200, GameView.playerInfo.gold);
		assertEquals(1, unit.hp);
		// From the first overpower on, each boost shows one more (GameView.levelThreshold).
		assertEquals(2, unit.atk);
		assertEquals(1, unit.def);
		// The effect's button closes it.
		play.frames(60);
		play.tap(508, 514);
		play.frames(5);
		assertEquals(-1, GameView.gameState.popupScreen.screenId);

		// The next page's button: units 6 and 7; its second row picks the last unit.
		play.tap(282, 652);
		play.tap(132, 222);
		assertEquals(7, GameView.gameState.sprites.pickedUnit);
		// The items page: the third item's sale popup (91), closed unsold (20050).
		play.tap(1032, 652);
		openItems();
		play.tap(132, 312);
		play.tap(582, 652);
		play.frames(40);
		assertEquals("the sale popup", 91, GameView.gameState.popupScreen.screenId);
		play.tap(471, 451);
		play.frames(5);
		play.tap(1032, 652);
		openUnits();
		play.tap(582, 652);
		play.frames(40);
		assertEquals("the overpower effect", 1, GameView.gameState.popupScreen.screenId);
		assertEquals("the unit picked", 1, GameView.playerInfo.units.get(7).hp);
		assertEquals(0, GameView.playerInfo.units.get(2).hp);
		play.frames(60);
		play.tap(508, 514);
		play.frames(5);
		assertTrue("no error dialog: " + play.state(), !play.state().contains("dialog="));

		logInAgain();
		unit = GameView.playerInfo.units.get(0);
		assertEquals(gold - 400, GameView.playerInfo.gold);
		assertEquals(1, unit.hp);
		assertEquals(2, unit.atk);
		assertEquals(1, GameView.playerInfo.units.get(7).hp);
	}

	@Test
	public void aSoldierIsLevelledForGoldAndKept() throws Exception {
		play.logIn("soldiertest");
		openUnits();
		int gold = GameView.playerInfo.gold;
		// The soldiers button opens the soldier level popup (3) on the first soldier type.
		play.tap(432, 652);
		play.frames(40);
		assertEquals("the soldier level popup", 3, GameView.gameState.popupScreen.screenId);
		assertEquals(1, GameView.playerInfo.levelCounts[0][0]);
		// Its level-up button (20007, as the popup lays it out on its placeholder art): type 130
		// for level 1's cost; the upgrade run ends in the level-up the reply took.
		play.tap(730, 405);
		play.frames(60);
		assertEquals("level 1's cost", gold - 100, GameView.playerInfo.gold);
		assertEquals(2, GameView.playerInfo.levelCounts[0][0]);
		assertEquals(1, GameView.gameState.popupScreen.mode);
		// Its close button (20006).
		play.tap(77, 477);
		play.frames(5);
		assertEquals(-1, GameView.gameState.popupScreen.screenId);

		logInAgain();
		assertEquals(gold - 100, GameView.playerInfo.gold);
		assertEquals("the login's soldier levels", 2, GameView.playerInfo.levelCounts[0][0]);
	}

	@Test
	public void anItemIsSoldForGoldAndKept() throws Exception {
		play.logIn("selltest");
		assertTrue("the data files' item table", GameView.itemTypes != null);
		openItems();
		int gold = GameView.playerInfo.gold;
		long sold = GameView.playerInfo.items.get(0).uid;
		// The first item's row, then the sell button: the sale popup (91) with its price.
		play.tap(132, 132);
		play.tap(582, 652);
		play.frames(40);
		assertEquals("the sale popup", 91, GameView.gameState.popupScreen.screenId);
		// Its sell button (20073): type 140, whose reply sets the gold; the item leaves the bag.
		play.tap(726, 451);
		play.frames(30);
		assertEquals("the sale's price", gold + 1, GameView.playerInfo.gold);
		assertEquals(2, GameView.playerInfo.items.size());
		assertEquals(-1, ItemRecord.findIndexByUid(GameView.playerInfo, sold));
		assertEquals(-1, GameView.gameState.popupScreen.screenId);

		logInAgain();
		assertEquals(gold + 1, GameView.playerInfo.gold);
		assertEquals(2, GameView.playerInfo.items.size());
		assertEquals(-1, ItemRecord.findIndexByUid(GameView.playerInfo, sold));
	}

	@Test
	public void aFreeDrawGainsAUnitAndIsKept() throws Exception {
		play.logIn("drawtest");
		openUnits();
		// The free draw button: type 9700, whose reply names the next free draw's time and draws (type 60).
		play.tap(882, 652);
		play.frames(40);
		assertEquals("a unit gained", 4, GameView.playerInfo.units.size());
		UnitRecord unit = GameView.playerInfo.units.get(3);
		assertEquals(3, unit.stage);
		assertEquals(1, unit.level);
		assertEquals(3, GameState2.oldUnitCount);
		org.junit.Assert.assertTrue("the next free draw's time", GameView.chargeTime > GameView.serverTime);

		logInAgain();
		assertEquals(4, GameView.playerInfo.units.size());
		assertEquals(3, GameView.playerInfo.units.get(3).stage);
	}

	@Test
	public void aPetIsUnlockedLevelledAndKept() throws Exception {
		play.logIn("petstest");
		// The home page's pets button (id 802) opens the pets page (mode 2): a row per pet of the data.
		play.tap(745, 285);
		play.frames(5);
		assertEquals("the pets page", GameState2.PETS_PAGE, GameView.gameState.currentMode);
		int exp = GameView.playerInfo.hitCount;
		// The second pet's row opens the pet popup (14) on it (group 1): the first king hasn't got it.
		play.tap(132, 222);
		play.frames(40);
		assertEquals("the pet popup", 14, GameView.gameState.popupScreen.screenId);
		assertEquals("the second pet", 1, GameView.gameState.popupScreen.bonus);
		assertEquals("no pet yet", 0, GameView.playerInfo.skillLevel[0][1][0]);
		// Its button (20065) unlocks it (type 50, kind 8): level 1; the reply's currency 3 is the experience as it was.
		play.tap(616, 423);
		play.frames(30);
		assertEquals(1, GameView.playerInfo.skillLevel[0][1][0]);
		assertEquals(999, GameView.playerInfo.rankStats[1][0]);
		assertEquals("the experience kept", exp, GameView.playerInfo.hitCount);
		// Its close button (20050) closes it; the row opens it again.
		play.tap(420, 478);
		play.frames(5);
		assertEquals("the pet popup closed", -1, GameView.gameState.popupScreen.screenId);
		play.tap(132, 222);
		play.frames(40);
		// Had, the same button opens the upgrade popup (15) on it, whose button levels it (type 120);
		// the popup's run raises the level at its end.
		play.tap(616, 423);
		play.frames(40);
		assertEquals("the pet upgrade popup", 15, GameView.gameState.popupScreen.screenId);
		play.tap(729, 380);
		for (int i = 0; i < 300 && GameView.playerInfo.skillLevel[0][1][0] == 1; i++)
			play.frames(1);
		assertEquals(2, GameView.playerInfo.skillLevel[0][1][0]);
		assertEquals(998, GameView.playerInfo.rankStats[1][0]);
		assertEquals("the first pet untouched", 0, GameView.playerInfo.skillLevel[0][0][0]);
		// Its close button (20050), then the page's (20050) back to the home page.
		play.frames(60);
		play.tap(127, 471);
		play.frames(5);
		assertEquals(-1, GameView.gameState.popupScreen.screenId);
		play.tap(1142, 662);
		play.frames(5);
		assertEquals(0, GameView.gameState.currentMode);
		assertTrue("no error dialog: " + play.state(), !play.state().contains("dialog="));

		play.newLogin();
		assertEquals("the login's pet rows", 2, GameView.playerInfo.skillLevel[0][1][0]);
		assertEquals(0, GameView.playerInfo.skillLevel[0][0][0]);
	}

	@Test
	public void anItemUsedOnAUnitLeavesTheBag() throws Exception {
		play.logIn("itemstest");
		assertTrue("the data files' item table", GameView.itemTypes != null);
		openItems();
		assertEquals("the starting bag", 3, GameView.playerInfo.items.size());
		long used = GameView.playerInfo.items.get(1).uid;
		// The second item's row, then the use button: it goes to the unit picked on the units page (0).
		play.tap(132, 222);
		play.tap(732, 652);
		play.frames(30);
		assertEquals(2, GameView.playerInfo.items.size());
		assertEquals(-1, ItemRecord.findIndexByUid(GameView.playerInfo, used));

		logInAgain();
		assertEquals("the bag as the reply left it", 2, GameView.playerInfo.items.size());
		assertEquals(-1, ItemRecord.findIndexByUid(GameView.playerInfo, used));
	}

	@Test
	public void goldCouponsWinGoldAndNoneLeftGoesToTheShop() throws Exception {
		play.logIn("couponstest");
		openItems();
		assertEquals("normal gold coupons from the login", 3, GameView.playerInfo.itemCounts[0]);
		int gold = GameView.playerInfo.gold;
		// The gold coupons' button opens the gold gamble screen (76).
		play.tap(882, 652);
		play.frames(40);
		assertEquals(76, GameView.gameState.popupScreen.screenId);
		for (int i = 1; i <= 3; i++) {
			// A normal coupon (1304); its win shows in the gold counter (panel 311), closed by 30000.
			play.tap(264, 534);
			play.frames(60);
			assertEquals(311, GameView.gameState.popupPanel.action);
			assertEquals(gold + 100 * i, GameView.playerInfo.gold);
			assertEquals(3 - i, GameView.playerInfo.itemCounts[0]);
			play.tap(600, 458);
			play.frames(5);
		}
		// None left: the button buys one instead (the pay-method dialog, panel 220); no gold is won.
		play.tap(264, 534);
		play.frames(60);
		assertEquals(220, GameView.gameState.popupPanel.action);
		assertEquals(gold + 300, GameView.playerInfo.gold);

		// The pay-method panel's close (22000), then the gold gamble screen's.
		play.tap(652, 358);
		play.frames(5);
		assertEquals(-1, GameView.gameState.popupPanel.action);
		play.tap(128, 544);
		play.frames(5);
		assertEquals(-1, GameView.gameState.popupScreen.screenId);
		logInAgain();
		assertEquals(gold + 300, GameView.playerInfo.gold);
		assertEquals(0, GameView.playerInfo.itemCounts[0]);
		assertEquals(2, GameView.playerInfo.itemCounts[1]);
	}

	/**
	 * The trade panels: the home page's trade button opens the gold trade (50), whose button gains
	 * gold for ruby (type 50 kind 1). The ruby shortage message's second button (on the shop page)
	 * opens the candy trade (51), whose button gains candy, the ruby, for gold (kind 2). The purse
	 * is the same after a new login.
	 */
	@Test
	public void goldAndCandyAreTradedAndKept() throws Exception {
		play.logIn("tradetest");
		assertEquals(1000, GameView.playerInfo.gold);
		assertEquals(10, GameView.playerInfo.hpBonus);
		tradeGold();
		assertEquals("10000 gold for 10 ruby", 11000, GameView.playerInfo.gold);
		assertEquals(0, GameView.playerInfo.hpBonus);
		assertEquals("the gold gained", 6, GameView.gameState.popupPanel.action);
		play.tap(600, 458);
		// The shop page's PvP trumpet (10 ruby) shows the ruby shortage message (panel 2).
		play.tap(405, 385);
		play.frames(30);
		play.tap(732, 132);
		play.frames(10);
		play.tap(132, 482);
		play.frames(60);
		assertEquals(2, GameView.gameState.popupPanel.action);
		play.tap(731, 455);
		play.frames(60);
		assertEquals("the candy trade", 51, GameView.gameState.popupPanel.action);
		play.tap(605, 488);
		play.frames(60);
		assertEquals("1000 ruby for 10000 gold", 7, GameView.gameState.popupPanel.action);
		assertEquals(1000, GameView.playerInfo.gold);
		assertEquals(1000, GameView.playerInfo.hpBonus);
		play.tap(600, 458);

		logInAgain();
		assertEquals(1000, GameView.playerInfo.gold);
		assertEquals(1000, GameView.playerInfo.hpBonus);
	}

	/** The home page's trade button (804) opens the gold trade (50); its button trades. */
	void tradeGold() throws Exception {
		play.tap(1085, 285);
		play.frames(60);
		assertEquals("the gold trade", 50, GameView.gameState.popupPanel.action);
		play.tap(605, 488);
		play.frames(60);
	}
}
