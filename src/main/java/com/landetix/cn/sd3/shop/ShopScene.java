/*
 * Shop and event-menu behaviour layered on GameState2: menu command ids are mapped to price ids,
 * extra icons are drawn on the map header, and QQ-login extras are added. Most purchase commands
 * look up a StringTable key, pass the resulting string through BillingConfig.getValue, and hand
 * the price id to purchase(). purchase() stores it in the static pendingText and either opens
 * overlay 220 (debug builds, or the "official" and "QGsdk" channels) or logs it straight to
 * SdkAnalytics. In the overlay path, commands 22001/22002 later read pendingText back, so it must
 * stay set between the two steps. load() must run before any draw method, because qqImg is
 * dereferenced without a null check.
 */
package com.landetix.cn.sd3.shop;

import android.content.Intent;
import android.net.Uri;

import com.landetix.cn.sd3.GameSdkBridge;
import com.landetix.cn.sd3.ScreenshotUtil;
import com.landetix.cn.sd3.sdk.CnPayment;
import com.landetix.cn.sd3.sdk.SdkManager;
import com.landetix.config.BillingConfig;
import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.response.NetConfig;
import com.landetix.response.SdkAnalytics;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.sd3.popup.EventButton;
import com.landetix.sd3.popup.EventManager;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.popup.PriceData;
import com.landetix.sd3.popup.StageBuffer;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sound.Sound;
import com.zalvovan.china.sdk.GameSDK;

public class ShopScene extends GameState2 {
	/**
	 * Event menu atlas; every use checks it is non-null and has enough frames (more than 3 for
	 * frame 3, more than 2 for frame 2) before indexing.
	 */
	public TextureAtlas eventMenuImg;
	/**
	 * Built at field initialisation, so it receives whatever MenuScreen.activity holds when this
	 * scene is constructed.
	 */
	GameSdkBridge eventPanel = new GameSdkBridge(MenuScreen.activity);
	/**
	 * QQ atlas; frames 1, 3 and 7 are drawn from it with no null or frame-count check, so it is
	 * only valid between load() and unload().
	 */
	public TextureAtlas qqImg;
	// The price id being bought; the pay-method dialog (220) shows its label and price.
	public static String pendingText;
	public ShopScene(MenuScreen scene) {
		super(scene);
	}

	@Override
	public void load() {
		// The parent's load runs first so its resources exist before this scene adds its own two
		// atlases.
		super.load();
		qqImg = new TextureAtlas();
		// The QQ atlas goes through GameView's image queue, while eventMenuImg below is read
		// directly from its file.
		GameView.queueImage(qqImg, BaseActivity.getResourceId("raw.qqimg"));

		eventMenuImg = new TextureAtlas();
		TextureLoader.loadTextureFromFile(eventMenuImg, "event_menuimg.ida");
	}

	@Override
	public void unload() {
		super.unload();
		// Both atlases created in load() are released here; drawing after unload would use
		// released textures.
		TextureLoader.releaseTexture(qqImg);
		TextureLoader.releaseTexture(eventMenuImg);
	}

	/**
	 * Central purchase entry used by most shop commands. pendingText is written first so that the
	 * 22001/22002 handlers can send the same id after overlay 220 is answered. Example: on a
	 * non-debug build with channel "yingyongbao", no overlay is shown and the id is logged at once
	 * with the player's userKey.
	 */
	public void purchase(String priceId) {
		pendingText = priceId;

		// Debug builds always go through the pay-method overlay, whatever the channel.
		if (GameConfig2.debugMode) {
			menu.showOverlay(220);
			return;
		}
		if (GameSDK.getChannelName().equals("official") || GameSDK.getChannelName().equals("QGsdk") ) {
			menu.showOverlay(220);
			return;
		}
		
		SdkAnalytics.logSdkStrLong(pendingText, GameView.playerInfo.userKey);
	}

	@Override
	protected void drawEventIcons(Sprite entry) {
		// Once the view is scrolled past 100, the method returns before super.drawEventIcons, so
		// the parent's icons are hidden as well.
		if (scrollY > 100f) {
			return;
		}
		// Header icons appear only for entry state 0, a view taller than 300 and startupLevel 1.
		if (entry.state == 0 && viewHeight > 300f && GameConfig2.startupLevel == 1) {
			// icons are laid out right to left
			float posX = 512f + 554f;
			// KING_COUNT falls back to GameConfig2.maxLives; at least 2 shows the first king
			// badge, using frame 190 below the threshold and 189 at or above it, both sending
			// command 910.
			if (StringTable.getIntegerOr("KING_COUNT", GameConfig2.maxLives).intValue() >= 2) {
				if (GameView.playerInfo.kingA < GameView.kingThreshold) {
					drawButton(MapView.mapTexture, 190, posX, 50f + scrollY - cameraY, 910, entry);
				} else {
					drawButton(MapView.mapTexture, 189, posX, 50f + scrollY - cameraY, 910, entry);
				}
			}
			if (StringTable.getIntegerOr("KING_COUNT", GameConfig2.maxLives).intValue() >= 3) {
				if (GameView.playerInfo.kingB < GameView.kingThreshold) {
					// The offset uses the width of the frame that is actually drawn, so the 199
					// and 200 branches can shift by different amounts.
					posX -= MapView.mapTexture.frames[200].width + 20;
					drawButton(MapView.mapTexture, 200, posX, 50f + scrollY - cameraY, 909, entry);
				} else {
					posX -= MapView.mapTexture.frames[199].width + 20;
					drawButton(MapView.mapTexture, 199, posX, 50f + scrollY - cameraY, 909, entry);
				}
			}
			// This QQ button sends command 1601, which opens the QQ menu in handleMenuCommand.
			if (ScreenshotUtil.isQQLogin() && GameConfig2.tutorialEnabled) {
				posX -= qqImg.frames[1].width + 20;
				drawButton(qqImg, 1, posX, 47f + scrollY - cameraY, 1601, entry);
			}

			if (GameConfig2.cloudSaveEnabled) {
				// On beta builds the event-link button (command 2201) needs SDK login type 27;
				// other builds only need the atlas frame.
				if (GameConfig2.betaBuild) {
					if (GameSDK.getLoginType() == 27 && eventMenuImg != null && eventMenuImg.frameCount > 3) {
						posX -= eventMenuImg.frames[3].width + 10;
						drawButton(eventMenuImg, 3, posX, 67 + scrollY - cameraY, 2201, entry);
					}
				} else if (eventMenuImg != null && eventMenuImg.frameCount > 3) {
					posX -= eventMenuImg.frames[3].width + 10;
					drawButton(eventMenuImg, 3, posX, 67 + scrollY - cameraY, 2201, entry);
				}
			}

			// The ranking button (command 1603) shows only while the player's rank is below 8.
			if (GameConfig2.rankingEnabled && GameView.playerInfo.rank < 8 && eventMenuImg != null && eventMenuImg.frameCount > 2) {
				posX -= eventMenuImg.frames[2].width + 20;
				drawButton(eventMenuImg, 2, posX, 67 + scrollY - cameraY, 1603, entry);
			}
		}

		// The parent's icons are drawn after this class's header icons.
		super.drawEventIcons(entry);
	}

	@Override
	public void updateEvent(int parameter, Sprite entry) {
		// The parent's update runs before the QQ button is added on top.
		super.updateEvent(parameter, entry);
		
		if (ScreenshotUtil.isQQLogin() ) {
			// A negative menuKind, set by command 1602, stops the QQ button from being drawn.
			if (this.menuKind < 0) {
				return;
			}
	
			if (this.menuKind == 237 || this.menuKind == 285) {
				if (entry.state == 0 && eventVisible) {
					drawButton(qqImg, 7, 512f + 68f, 580f - 15f, 1602, entry);
				}
			}
		}
	}

	@Override
	protected boolean handleMenuCommand(int command) {
		// The parent gets first claim on every command; the cases below run only for commands it
		// does not handle.
		if (super.handleMenuCommand(command)) {
			return true;
		}

		// Cases ending in break still reach the final return false, so the caller sees them as
		// unhandled even though their action ran.
		switch(command) {
		case 451: {
			// Packages 1 to 3 share one pattern: flag 0 buys the package's price id, any other
			// value logs the billing reward for that package number instead.
			if (GameView.playerInfo.packageFlag1 == 0) {
				purchase(GameView.packageInfos[1].priceId);
			} else {
				SdkAnalytics.logBillingReward(1);
			}
			return true;
		}

		case 452: {
			if (GameView.playerInfo.packageFlag2 == 0) {
				purchase(GameView.packageInfos[2].priceId);
			} else {
				SdkAnalytics.logBillingReward(2);
			}
			return true;
		}

		case 453: {
			if (GameView.playerInfo.packageFlag3 == 0) {
				purchase(GameView.packageInfos[3].priceId);
			} else {
				SdkAnalytics.logBillingReward(3);
			}
			return true;
		}

		case 1600: {
			menu.showMessage(224);
			break;
		}

		case 1601: {
			this.eventPanel.showQQMenu();
			break;
		}

		case 1602: {
			// Clearing menuKind stops update and updateEvent from drawing this QQ button again.
			menuKind = -1;
			menu.showMessage(225);
			break;
		}

		case 1603: {
			menu.showMessage(228);
			break;
		}

		// The three beta branches are identical (CHANNEL, pay type 2). Example: a beta build on
		// "official" submits CHANNEL/2, while a non-beta build on any channel submits QQ/1.
		// Channel and pay type are set before submit().
		case 3005: {
			// QQ pay, or the channel's own pay on beta builds
			boolean isQgSsdk = GameSDK.getChannelName().equals("QGsdk");
			boolean isYingYong = GameSDK.getChannelName().equals("yingyongbao");
			if(GameConfig2.betaBuild && isYingYong){
				GameView.paymentManager.setChannel(SdkManager.ChannelType.CHANNEL);
				GameView.paymentManager.setPayType(2);
				GameView.paymentManager.submit();
			} else if(GameConfig2.betaBuild && isQgSsdk){
				GameView.paymentManager.setChannel(SdkManager.ChannelType.CHANNEL);
				GameView.paymentManager.setPayType(2);
				GameView.paymentManager.submit();
			} else if (GameConfig2.betaBuild && GameSDK.getChannelName().equals("official") ){
				GameView.paymentManager.setChannel(SdkManager.ChannelType.CHANNEL);
				GameView.paymentManager.setPayType(2);
				GameView.paymentManager.submit();
			} else {
				GameView.paymentManager.setChannel(SdkManager.ChannelType.QQ);
				GameView.paymentManager.setPayType(1);
				GameView.paymentManager.submit();
			}
			return true;
		}

		// Mirrors 3005, with pay type 3 for the beta channels and WECHAT with pay type 1
		// otherwise.
		case 3006: {
			// wechat pay
			boolean isQgSsdk = GameSDK.getChannelName().equals("QGsdk");
			boolean isYingYong = GameSDK.getChannelName().equals("yingyongbao");
			if(GameConfig2.betaBuild && isYingYong){
				GameView.paymentManager.setChannel(SdkManager.ChannelType.CHANNEL);
				GameView.paymentManager.setPayType(3);
				GameView.paymentManager.submit();
			} else if(GameConfig2.betaBuild && isQgSsdk){
				GameView.paymentManager.setChannel(SdkManager.ChannelType.CHANNEL);
				GameView.paymentManager.setPayType(3);
				GameView.paymentManager.submit();
			} else if (GameConfig2.betaBuild && GameSDK.getChannelName().equals("official") ){
				GameView.paymentManager.setChannel(SdkManager.ChannelType.CHANNEL);
				GameView.paymentManager.setPayType(3);
				GameView.paymentManager.submit();
			} else {
				GameView.paymentManager.setChannel(SdkManager.ChannelType.WECHAT);
				GameView.paymentManager.setPayType(1);
				GameView.paymentManager.submit();
			}
			return true;
		}	

		case 55102: {
			// After the menu and active slot are reset, tutorial flag 5 is set before
			// saveGameData, so the saved data includes it.
			menu.reset();
			GameView.activeSlot = -1;
			SdkAnalytics.initState();
			GameView.playerInfo.tutorialFlags[5] = 1;
			GameView.saveGameData();
			return true;
		}

		case 600070: {
			// The key is built from account, then user id, then encode, then passed to
			// sendUserKey.
			SdkAnalytics.sendUserKey(GameView.paymentManager.encode(GameView.paymentManager.getUserId(GameView.paymentManager.getAccount())));
			break;
		}

		case 459: {
			// Each price lookup resolves a StringTable key to a string, which
			// BillingConfig.getValue maps to the id passed to purchase().
			purchase(BillingConfig.getValue(StringTable.getString("PRICE.1")));
			return true;
		}
		case 21020: {
			this.eventPanel.purchasePriceItem();
			break;
		}
		case 21021: {
			menu.showMessage(-1);
			break;
		}
		case 5000:{
			String priceId = BillingConfig.getValue(StringTable.getString(PriceData.pricePrimary));
			purchase(priceId);
			return true;
		}
		case 20064: {
			String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceSecondary));
			purchase(priceId);
			return true;
		}

		// Unlike the neighbouring price cases this one breaks, so the method still returns false.
		case 20306: {
			String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceSubtitle));
			purchase(priceId);
			break;
		}

		case 20300: {
			String priceId; 
			
			// The KR region buys the PRICE.36 entry; every other region uses the secondary price
			// key.
			if (BaseActivity.region == BaseActivity.Region.KR) { 
				priceId = BillingConfig.getValue(StringTable.getString("PRICE.36"));
			} else{
				priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceSecondary));
			}
			
			purchase(priceId);
			return true;
		}

		case 20310: {
			String priceId = BillingConfig.getValue(StringTable.getString("PRICE.37"));
			purchase(priceId);
			return true;
		}

		case 1304: 
		 {
			// currentPopup records which of items 0 to 2 was chosen. The item is used when the
			// player owns at least one; otherwise its priceNamesH entry is bought. Example:
			// command 1305 with itemCounts[1] == 0 buys priceNamesH[1].
			PopupScreen.currentPopup = 0;
			if (GameView.playerInfo.itemCounts[0] > 0) {
				SdkAnalytics.requestItemUse(0);
			} else {
				String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesH[0]));
				purchase(priceId);
			}
			break;
		}

		case 1305: {
			PopupScreen.currentPopup = 1;
			if (GameView.playerInfo.itemCounts[1] > 0) {
				SdkAnalytics.requestItemUse(1);
			} else {
				String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesH[1]));
				purchase(priceId);
			}
			break;
		}

		case 1306: {
			PopupScreen.currentPopup = 2;
			if (GameView.playerInfo.itemCounts[2] > 0) {
				SdkAnalytics.requestItemUse(2);
			} else {
				String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesH[2]));
				purchase(priceId);
			}
			break;
		}

		// Closes the message and empties the event manager's entries.
		case 24011: {
			menu.showMessage(-1);
			GameView.eventManager.clearEntries();
			return true;
		}

		case 1321: {
			// purchase() may open overlay 220 before the message is closed here.
			String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceTitle));
			purchase(priceId);
			menu.showMessage(-1);
			break;
		}

		case 21126:
			menu.showMessage(-1);
			break;
		// The cast requires menu.popupScreen to be a ShopScreen. The button flag is cleared and
		// the command stored as the pending action.
		case 21124:
			((ShopScreen) menu.popupScreen).showButtonA = false;
			((ShopScreen) menu.popupScreen).pendingAction = 21124;
			ScreenshotUtil.initialized = true;
			break;
		
		case 21125:
			((ShopScreen) menu.popupScreen).showButtonB = false;
			((ShopScreen) menu.popupScreen).pendingAction = 21125;
			ScreenshotUtil.initialized = true;
			break;

		case 30016: {
			// The popup is closed before the first priceNamesA entry is bought.
			menu.popupPanel.openPopup(-1);
			String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesA[0]));
			purchase(priceId);
			return true;
		}	

		case 30017: {
			menu.popupPanel.openPopup(-1);
			// Selects the set package's group index before message 221 is shown.
			GameView.eventManager.selectedIndex = GameView.eventManager.findSetPackage();
			menu.showMessage(221);
			return true;
		}	

		case 23000:
		case 23001:
		case 23002:
		case 23003:
		case 23004:
		case 23005:
		case 23006:
		case 23007:
		case 23008:
		case 23009:
		case 23010:
		case 23011:
		case 23012:
		case 23013:
		case 23014:
		case 23015:
		case 23016:
		case 23017:
		case 23018:
		case 23019: {
			// The command offset is a slot position 0 to 19, mapped to a group id; the slots are
			// then reloaded for that group. Example: 23005 selects getGroupIdAt(5).
			GameView.eventManager.selectedIndex = GameView.eventManager.getGroupIdAt(command - 23000);
			((ShopScreen) menu.popupScreen).loadSlots(GameView.eventManager.selectedIndex);
			return true;
		}	

		case 24014: {
			// Moves the selection to the previous group and reloads the slots; 24015 does the same
			// for the next group.
			GameView.eventManager.selectedIndex = GameView.eventManager.findPrevGroup(GameView.eventManager.selectedIndex);
			((ShopScreen) menu.popupScreen).loadSlots(GameView.eventManager.selectedIndex);
			break;
		}

		case 24015: {
			GameView.eventManager.selectedIndex = GameView.eventManager.findNextGroup(GameView.eventManager.selectedIndex);
			((ShopScreen) menu.popupScreen).loadSlots(GameView.eventManager.selectedIndex);
			break;
		}

		case 22000: {
			// Closes the pay-method overlay without sending pendingText.
			menu.showOverlay(-1);
			return true;
		}

		// The answer to overlay 220. The offset (0 for 22001, 1 for 22002) is compared with the
		// CnPayment codes to set the SDK charge type on official/QGsdk, and is passed as the
		// method number on other channels. pendingText from purchase() is sent in both paths, and
		// the overlay is closed afterwards.
		case 22001:
		case 22002: {
			boolean isOfficial = GameSDK.getChannelName().equals("official");
			boolean isQgsdk = GameSDK.getChannelName().equals("QGsdk");
			if (isOfficial || isQgsdk) {
				if (command - 22001 == CnPayment.PayType.WECHATPAY.getCode()) GameSDK.setChargeType(0);
				if (command - 22001 == CnPayment.PayType.GROUPPAY.getCode())  GameSDK.setChargeType(1);
				SdkAnalytics.logSdkStrLong(pendingText, GameView.playerInfo.userKey);
			} else {
				SdkAnalytics.logSdkIntStrLong(command - 22001, pendingText, GameView.playerInfo.userKey);
			}			
			menu.showOverlay(-1);
			return true;
		}

		// Repeats purchase()'s routing for the id already in pendingText, without writing a new
		// one; the order of the case labels has no effect.
		case 600000:
		case 600001:
		case 600002:
		case 600003:
		case 600004:
		case 600005:
		case 600006:
		case 600007:
		case 600008:
		case 600009:
		case 600010:
		case 600011:
		case 600012:
		case 600013:
		case 600014:
		case 600015:
		case 600016:
		case 600019:
		case 600020:
		case 600017:
		case 600018:
		case 600021:
		case 600022:
		case 600023:
		case 600024:
		case 600025:
		case 600026:
		case 600027:
		case 600028:
		case 600029: {
			if (GameConfig2.debugMode) {
				menu.showOverlay(220);
				return true;
			}
			if (GameSDK.getChannelName().equals("official") || GameSDK.getChannelName().equals("QGsdk")) {
				menu.showOverlay(220);
				return true;
			}
			SdkAnalytics.logSdkStrLong(pendingText, GameView.playerInfo.userKey);
			return true;
		} 
		case 600030: {
			// basePath is split on "/", and its second part indexes the comma list in
			// LIGHTNING_EVENT_DATA_LIST. That entry then indexes conditions. Example: basePath
			// "a/2" with list "5,7,9" reads conditions.get(9). Non-numeric parts make
			// Integer.parseInt throw NumberFormatException.
			String lightningAbsoluteFaction = EventManager.basePath;
			EventManager.EventCondition currentEvent = EventButton.EventKey.LIGHTNING_EVENT_CURRENT.getEventData();
			// The current event's type indexes ValueType.values(), so it must be within that
			// enum's range.
			EventManager.ValueType valueType = EventManager.ValueType.values()[currentEvent.getType()];
			switch (valueType) {
			case INT: {
				// the second path part indexes the event data list
				String keyResult[] =lightningAbsoluteFaction.split("/");
				if(keyResult.length >= 2 && !keyResult[1].isEmpty()){
					int nLightningIndex = Integer.parseInt(keyResult[1]);
					
					String dataResult[] = EventButton.EventKey.LIGHTNING_EVENT_DATA_LIST.getEventData().key.split(",");
					if(nLightningIndex < dataResult.length){						
						int nLightIndex = Integer.parseInt(dataResult[nLightningIndex]);
						EventManager.EventCondition condition =  GameView.eventManager.conditions.get(nLightIndex);
						currentEvent.setValue(condition.getValue());
						EventButton.EventKey.LIGHTNING_EVENT_DATA_SELICON.getEventData().setValue(condition.getValue());
					}
				}
			}
			// The INT case has no break and falls through to default, which only leaves the
			// switch.
			default:
				break;
			}			
			return true;
		}	
		
		
		case 600032:
		case 600033:
		case 600034:
		case 600035:
		case 600036:
		case 600037:
		case 600038:
		case 600039:
		case 600040: { 
			// Offsets 0 to 8 select a reward slot; 600041 to 600049 give bonus slots 0 to 8 in the
			// same way.
			SdkAnalytics.selectRewardSlot(command - 600032);
			return true; }
		case 600041:
		case 600042:
		case 600043:
		case 600044:
		case 600045:
		case 600046:
		case 600047:
		case 600048:
		case 600049: {
			SdkAnalytics.selectBonusSlot(command - 600041);
			return true; }
		case 600050:
		case 600051:
		case 600052:
		case 600053:
		case 600054:
		case 600055: {
			// Offsets 0 to 5 with type 0; the 600056 block sends the same offsets with type 1.
			SdkAnalytics.logGrowthReward(command - 600050, 0);
			return true; }
		case 600056:
		case 600057:
		case 600058:
		case 600059:
		case 600060:
		case 600061: {
			SdkAnalytics.logGrowthReward(command - 600056, 1);
			return true; }
		case 2201: {
			// The web view covers the full screen before its title and URL are set.
			GameView.webViewBridge.setRect(true, 0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
			GameView.webViewBridge.setTitle(StringTable.getString("MenuAdd.90"));
			// The market code is the default login type; beta builds replace it with the SDK's
			// login type.
			int loginType = NetConfig.marketType.getMarketCode();
			if(GameConfig2.betaBuild) {
				loginType = GameSDK.getLoginType();
			}
			// The query carries event=0, the encoded user id under kakaoId, the login type and the
			// app version code.
			GameView.webViewBridge.setUrl(NetConfig.buildUrl("channelEventLink.php", "event=" + 0 + "&" +  "kakaoId=" + GameView.paymentManager.encode(GameView.paymentManager.getUserId(GameView.paymentManager.getAccount())) + "&" + 
					"loginType=" + loginType + "&" + 
					"VERSION=" + GameView.baseActivity.getVersionCode()));
			GameView.webViewBridge.setSelected(-1);
			menu.showMessage(226);
			break;
		}
		case 20350:
		case 20351:
		case 20352:
		case 20353:
		case 20354:
		case 20355: {
			// Only the sixth extra (20355) is refused when gold is above 29000; a notice is shown
			// and nothing is bought.
			if (command == 20355 && GameView.playerInfo.gold > 29000) {
				MenuScreen.pushNotice(StringTable.getString("MenuAdd.94"), 0);
				return true;
			}

			// Offset 0 to 5 is stored first. A zero slot count buys priceNamesI at that index;
			// otherwise the selection is reset to -1 and notice MenuAdd.95 is shown. Example:
			// 20352 with slotCounts[2] == 0 buys priceNamesI[2].
			GameView.selectedExtra = command - 20350;

			if (GameView.slotCounts[GameView.selectedExtra] == 0) {
				String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesI[GameView.selectedExtra]));
				purchase(priceId);
			} else {
				GameView.selectedExtra = -1;
				MenuScreen.pushNotice(StringTable.getString("MenuAdd.95"), 1);
			}

			return true;
		}


		case 20830:
		case 20831:
		case 20832:
		case 20833:
		case 20834:
		case 20835:
		case 20836:
		case 20837:
		case 20838:
		case 20839: {
			// Offsets 0 to 9 index priceNamesC.
			String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesC[command - 20830]));
			purchase(priceId);
			return true;
		}

		case 20900: {
			// Uses the popup's current selection, not the command, to pick the priceNamesG entry.
			String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesG[menu.popupScreen.selectedIndex]));
			purchase(priceId);
			return true;
		}

		}
		// Reached by unknown commands and by every case that breaks.
		return false;
	}

	@Override
	protected boolean handleRangeCommand(int command) {
		// The parent runs first; commands 21022 to 21123 then add unit 0 to 101 as a QQ friend and
		// count as handled whatever the parent returned. Example: 21030 adds allUnits.get(8).
		boolean handled = super.handleRangeCommand(command);
		if (command >= 21022 && command <= 21123) {
			eventPanel.addQQFriend(UnitRoster.allUnits.get(command - 21022));
			handled = true;
		}
		return handled;
	}

	@Override
	protected boolean handlePriceCommand(int command) {
		// The price comes from the popup's selected index, while the command offset only picks the
		// unit whose stageId is logged in place of the userKey. Unlike purchase(), there is no
		// channel check, and debug builds still open overlay 220.
		if (command >= 310000 && command < 315000) {
			int charIndex = command - 310000;
			pendingText = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesE[menu.popupScreen.selectedIndex]));
			if (GameConfig2.debugMode) {
				menu.showOverlay(220);
				return true;
			}
			SdkAnalytics.logSdkStrLong(pendingText, UnitRoster.allUnits.get(charIndex).stageId);
			return true;
		}

		// Same as the range above, using priceNamesF and the 315000 base.
		if (command >= 315000 && command < 320000) {
			int charIndex = command - 315000;
			pendingText = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesF[menu.popupScreen.selectedIndex]));
			if (GameConfig2.debugMode) {
				menu.showOverlay(220);
				return true;
			}
			SdkAnalytics.logSdkStrLong(pendingText, UnitRoster.allUnits.get(charIndex).stageId);

			return true;
		}

		return false;
	}

	@Override
	protected void handleItemClick(int rowIndex) {
		StageBuffer buffer;

		// The friend screen's rows (400500 and up) are its commands.
		if (handleSocialCommand(rowIndex)) {
			return;
		}

		// Screen 53 reads rows from the cursor buffer; any other screen reads the stage buffer at
		// the popup's selected index.
		if (menu.popupScreen.screenId == 53) {
			buffer = menu.popupScreen.cursorSprite;
		} else {
			buffer = GameView.stageBuffers[menu.popupScreen.selectedIndex];
		}

		// Row id 0 buys the row's name as a price key; id 1 opens the row's name as a URI through
		// ACTION_VIEW. Other ids do nothing.
		switch (buffer.ids[rowIndex]) {
		case 0:
			pendingText = BillingConfig.getValue(buffer.names[rowIndex]);
			if (GameConfig2.debugMode) {
				menu.showOverlay(220);
				return;
			}
			SdkAnalytics.logSdkStrLong(pendingText, GameView.playerInfo.userKey);
			return;
			
		case 1:
			Uri uri = Uri.parse(buffer.names[rowIndex]);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			GameView.context.startActivity(intent);
			break;
		}
	}

	@Override
	protected void handleCategoryClick(int categoryId) {
		// modeIndex, not the category, selects which price table or action is used.
		switch (modeIndex) {
		case 0: {
			String priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesB[categoryId]));
			purchase(priceId);
			break;
		}

		case 1: {
			String priceId = null;
			// && binds tighter than ||, so priceNamesA is used unless the category is 3 or 4 and
			// storedCount differs from maxCount. Example: category 4 with 2 of 5 stored buys
			// priceNamesD[1].
			if (categoryId != 3 && categoryId != 4 || GameView.playerInfo.storedCount == GameView.playerInfo.maxCount) {
				priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesA[categoryId]));
			} else {
				priceId = BillingConfig.getValue(StringTable.getString(PriceData.priceNamesD[categoryId - 3]));
			}
			purchase(priceId);
			break;
		}

		case 4: {
			// The ruby check uses the slot's rate before any logging. A shortfall shows message 2
			// and stops.
			if (GameView.playerInfo.hpBonus < PriceData.costRates[activeSlot]) {
				menu.popupPanel.openPopup(2);
				return;
			}

			// Slots are grouped into blocks of four (or two) that share an item label and event
			// code; each block logs event(code, -1, slot, 2). Slots above 23 pass the ruby check
			// but log nothing.
			switch (activeSlot) {
			case 0:
			case 1:
			case 2:
			case 3: {
				if (GameConfig2.betaBuild) {
					GameView.paymentManager.logger.logItem("ITEM_AUTOBOT", 1, PriceData.costRates[activeSlot]);
				}
				SdkAnalytics.logSdkEvent(11, -1, activeSlot, 2);
				break;
			}

			case 8:
			case 9:
			case 10:
			case 11: {
				if (GameConfig2.betaBuild) {
					GameView.paymentManager.logger.logItem("ITEM_YEON_NO", 1, PriceData.costRates[activeSlot]);
				}
				SdkAnalytics.logSdkEvent(9, -1, activeSlot, 2);
				break;
			}

			case 4:
			case 5:
			case 6:
			case 7: {
				if (GameConfig2.betaBuild) {
					GameView.paymentManager.logger.logItem("ITEM_TRUMPET", 1, PriceData.costRates[activeSlot]);
				}
				SdkAnalytics.logSdkEvent(4, -1, activeSlot, 2);
				break;
			}

			case 12:
			case 13:
			case 14:
			case 15: {
				if (GameConfig2.betaBuild) {
					GameView.paymentManager.logger.logItem("ITEM_PVPTRUMPET", 1, PriceData.costRates[activeSlot]);
				}
				SdkAnalytics.logSdkEvent(29, -1, activeSlot, 2);
				break;
			}

			case 16:
			case 17: {
				if (GameConfig2.betaBuild) {
					GameView.paymentManager.logger.logItem("ITEM_GOLD_BOOSTER", 1, PriceData.costRates[activeSlot]);
				}
				SdkAnalytics.logSdkEvent(14, -1, activeSlot, 2);
				break;
			}

			case 18:
			case 19: {
				if (GameConfig2.betaBuild) {
					GameView.paymentManager.logger.logItem("ITEM_EXP_BOOSTER", 1, PriceData.costRates[activeSlot]);
				}
				SdkAnalytics.logSdkEvent(15, -1, activeSlot, 2);
				break;
			}


			case 20:
			case 21:
			case 22:
			case 23: {
				if (GameConfig2.betaBuild) {
					GameView.paymentManager.logger.logItem("ITEM_AUTO_RESTART", 1, PriceData.costRates[activeSlot]);
				}
				SdkAnalytics.logSdkEvent(40, -1, activeSlot, 2);
				break;
			}}
			break;
		}

		case 3: {
			// Column 1 of the cost row is the ruby price.
			if (GameView.playerInfo.hpBonus < PriceData.costTable4[categoryId][1]) {
				menu.popupPanel.openPopup(2);
				return;
			}

			// Category 4 stops at a confirmation (mode 1, text 177) with sound 17 and logs nothing
			// here.
			if (categoryId == 4) {
				confirmMode = 1;
				confirmTextId = 177;
				Sound.PlayEffSnd(17);
				return;
			}

			if (GameConfig2.betaBuild) {
				GameView.paymentManager.logger.logItem("ITEM_CANDY", 1, PriceData.costTable4[categoryId][1]);
			}

			// Beta builds log the candy item first; every build then sends event 3 for the
			// category.
			SdkAnalytics.logSdkEvent(3, -1, categoryId, 2);
			break;
		}

		case 2: {
			// The category is stored on the popup before message 34 is shown, for whatever that
			// message does next.
			menu.popupScreen.selectedIndex = categoryId;
			menu.showMessage(34);
			break;
		}}
	}
	@Override
	protected void drawKingBadges(float drawX, float drawY) {
		// Uses the same right-to-left layout as drawEventIcons, shifted by drawX and with entry 0.
		// It also prints the remaining days under each badge that is at or above the threshold.
		float posX = 512f + 554f + drawX;
		// x of the second king badge
		float secondX = posX;
		if (GameConfig2.startupLevel == 1) {
			if (StringTable.getIntegerOr("KING_COUNT", GameConfig2.maxLives).intValue() >= 2) {
				if (GameView.playerInfo.kingA < GameView.kingThreshold) {
					drawButton(MapView.mapTexture, 190, posX, 50f + scrollY - cameraY, 910, 0);
				} else {
					drawButton(MapView.mapTexture, 189, posX, 50f + scrollY - cameraY, 910, 0);

					textRenderer.setStyle(1, 18, 255, 255, 255, 255);
					textRenderer.setBackgroundColor(0, 0, 0, 255);
					// The days shown are how far kingA is above the threshold.
					String remainingText = GameUtils.formatDays(GameView.playerInfo.kingA - GameView.kingThreshold, true);
					textRenderer.drawText2(remainingText, posX + 43, 157f + scrollY - cameraY, 0, 20);
				}
			}

			if (StringTable.getIntegerOr("KING_COUNT", GameConfig2.maxLives).intValue() >= 3) {
				if (GameView.playerInfo.kingB < GameView.kingThreshold) {
					secondX = posX - (MapView.mapTexture.frames[200].width + 20);
					drawButton(MapView.mapTexture, 200, secondX, 50f + scrollY - cameraY, 909, 0);
				} else {
					secondX = posX - (MapView.mapTexture.frames[199].width + 20);
					drawButton(MapView.mapTexture, 199, secondX, 50f + scrollY - cameraY, 909, 0);

					textRenderer.setStyle(1, 18, 255, 255, 255, 255);
					textRenderer.setBackgroundColor(0, 0, 0, 255);
					String remainingText = GameUtils.formatDays(GameView.playerInfo.kingB - GameView.kingThreshold, true);
					textRenderer.drawText2(remainingText, secondX + 43, 157f + scrollY - cameraY, 0, 20);
				}
			}

			float iconX = secondX;
			if (ScreenshotUtil.isQQLogin() && GameConfig2.tutorialEnabled) {
				iconX -= qqImg.frames[1].width + 20;
				drawButton(qqImg, 1, iconX, 47f + scrollY - cameraY, 1601, 0);
			}

			if (GameConfig2.cloudSaveEnabled) { 
				if (GameConfig2.betaBuild) {
					if (GameSDK.getLoginType() == 27 && eventMenuImg != null && eventMenuImg.frameCount > 3) {
						iconX -= eventMenuImg.frames[3].width + 10;
						drawButton(eventMenuImg, 3, iconX, 67 + scrollY - cameraY, 2201, 0);
					}
				} else if  (eventMenuImg != null && eventMenuImg.frameCount > 3) {
					iconX -= eventMenuImg.frames[3].width + 10;
					drawButton(eventMenuImg, 3, iconX, 67 + scrollY - cameraY, 2201, 0);
				}
			}

			if (GameConfig2.rankingEnabled && GameView.playerInfo.rank < 8 && eventMenuImg != null && eventMenuImg.frameCount > 2) {
				iconX -= eventMenuImg.frames[2].width + 20;
				drawButton(eventMenuImg, 2, iconX, 67 + scrollY - cameraY, 1603, 0);
			}
		}

		// The parent draws between the badges and the pulse and animation overlays below.
		super.drawKingBadges(drawX, drawY);

		if (StringTable.getIntegerOr("KING_COUNT", GameConfig2.maxLives).intValue() >= 2 && GameView.playerInfo.kingA >= GameView.kingThreshold) {
			if (GameView.playerInfo.kingStateA == 0) {	
				// A 40-tick timer scales the icon from 1.0 to 1.1 and back. Example: tick 10 gives
				// 1.05, and tick 30 gives 1 + 0.1 * 10 / 20 = 1.05. The (w - w * scale) / 2 offset
				// keeps the scaled frame centred.
				float scale = kingTimerA >= 20 ? 1f + 0.1f * (40 - kingTimerA) / 20 : 1f + 0.1f * kingTimerA / 20;
				if (GameView.playerInfo.kingStateB == 0) {
					float tx = posX - 40 + (MapView.mapTexture.frames[188].width - MapView.mapTexture.frames[188].width * scale)/2f;
					float ty = 51f + scrollY - cameraY + (MapView.mapTexture.frames[188].height - MapView.mapTexture.frames[188].height * scale)/2f;
					renderer.drawSpriteScaled(MapView.mapTexture, 188, tx, ty, scale);
				} else {
					float tx = 75f + posX + drawX + (MapView.mapTexture.frames[195].width - MapView.mapTexture.frames[195].width * scale)/2f;
					float ty = 51f + scrollY - cameraY + (MapView.mapTexture.frames[195].height - MapView.mapTexture.frames[195].height * scale)/2f;
					renderer.drawSpriteScaled(MapView.mapTexture, 195, tx, ty, scale);
				}
			}

			// The animation frame is drawn only when kingFrameA is non-negative.
			if (kingFrameA >= 0) {
				renderer.drawAnimFrame(kingIconA, posX - 33f, 78f + 28f + scrollY - cameraY, kingFrameA);
			}
		}

		if (StringTable.getIntegerOr("KING_COUNT", GameConfig2.maxLives).intValue() >= 3 && GameView.playerInfo.kingB >= GameView.kingThreshold) {
			// The second badge pulses on kingStateC, with frame 201 centred the same way at
			// secondX.
			if (GameView.playerInfo.kingStateC == 0) {
				float scale = kingTimerB >= 20 ? 1f + 0.1f * (40 - kingTimerB) / 20 : 1f + 0.1f * kingTimerB / 20;	
				float tx = secondX -40 + (MapView.mapTexture.frames[201].width - MapView.mapTexture.frames[201].width * scale)/2f;
				float ty = 51f + scrollY - cameraY + (MapView.mapTexture.frames[201].height - MapView.mapTexture.frames[201].height * scale)/2f;
				renderer.drawSpriteScaled(MapView.mapTexture, 201, tx, ty, scale);
			}

			if (kingFrameB >= 0) {
				renderer.drawAnimFrame(kingIconB, secondX - 33f, 78f + 28f + scrollY - cameraY, kingFrameB);
			}
		}


	}
	
	@Override
	public void update() {
		// Like updateEvent, this runs the parent first and draws the same QQ button only for
		// menuKind 237 or 285.
		super.update();
		if (!ScreenshotUtil.isQQLogin()) {
			return;
		}
		if (menuKind >= 0 && (menuKind == 237 || menuKind == 285)) {
			if (eventVisible) {
				// The tint is reset to opaque white only while the frame timer's start time is 0.
				if (GameView.frameTimer.startTime == 0) {
					GlRenderer.setTintColor(1f, 1f, 1f, 1f);
				}
				drawButton(qqImg, 7, 512f + 68f, 580f - 15f, 1602, 0);
			}
		}
	}

	@Override
	protected void drawEntry(int pos, float posX, float posY, int color) {
		// After the parent's row, QQ logins with a valid position get frame 3 at (+262, +28) for
		// units that are ready but not loaded.
		super.drawEntry(pos, posX, posY, color);
		if (!ScreenshotUtil.isQQLogin()) {
			return;
		}
		if (pos < 0) {
			return;
		}

		BattleResult entry = UnitRoster.allUnits.get(pos);
		if (!entry.isLoaded && entry.isReady) {
			renderer.drawSprite(qqImg, 3, posX + 262f, posY + 28f);
		}
	}
}
