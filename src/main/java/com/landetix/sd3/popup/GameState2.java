package com.landetix.sd3.popup;

import com.landetix.graphics.Animation;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.response.Analytics;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.band.friend.InviteFlow;
import com.landetix.sd3.army.ReplayData;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.text.BattleResult;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.raid.RaidScreen;
import com.landetix.sd3.ui.GuildPopup;
import com.landetix.sound.Sound;
import com.landetix.text.ActionLog;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.RaidScene;
import com.landetix.text.WarScene;
import com.landetix.text.PvpBattle;
import com.landetix.text.RaidPopup;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.text.Item;
import com.landetix.text.UnitRecord;
import com.landetix.text.BaseActivity;
import com.landetix.config.StringTable;

/**
 * The main menu scene (scene 20) of a MenuScreen: the button registry every menu and popup button
 * goes through, the menu command handler those buttons reach, and the menu state the server
 * replies fill in. ShopScene extends it with the CN commands.
 */
public class GameState2 {
	// Sheets shared by the menu pages and popups.
	public static TextureAtlas mainAtlas, panelSprites, commonAtlas, iconAtlas, uiSprites,
			coinSprites, menuImage, iconSprites;

	public static TextureAtlas uiAtlas, popupImage, itemImage, rewardSprites, slotAtlas, bannerAtlas,
			uiSheet, menuAtlas, mainSheet, panelSheet, wheelImage, statusAtlas, popupAtlas, panelAtlas,
			iconSheet, commonUi, rewardAtlas, listAtlas, rankAtlas, raidSprites, menuSprites,
			itemSprites, uiImage, spriteAtlas, rankingAtlas, popupIcons, iconImage, statusIcons,
			raidAtlas, listSheet, itemAtlas, frameSheet, effectAtlas, slotSheet, slotIconAtlas,
			portraitSprites, commonButtons, badgeAtlas, coinSheet, badgeSheet, avatarSheet;
	public static Animation timerAnim, upgradeEffect;
	public static TextureAtlas eventSprites, eventAtlas, panelImage, buildImage, upgradeImage, gradeIconAtlas,
			hints, resultAtlas, dialogFrame;
	public static Animation overlayAtlas;
	/** The history stage's caption and footer sheets, loaded and released by HistoryPanel. */
	public TextureAtlas captionSheet, footerSheet;
	/**
	 * The history stage the menu picked (the history page's stage buttons) and, per unit slot, its
	 * index into playerInfo.mapSlots (StageController.start and initSlots read them): no screen
	 * picks the slots, so slot i takes the history team's entry i (lane i / 2's first and second unit).
	 */
	public int specialState;
	public int[] eventTime = { 0, 1, 2, 3, 4, 5 };

	// Selections shared by the menu pages and popups.
	/** Which of the two choices of the popup is highlighted (0 left, 1 right). */
	public static int cursorIndex;
	/** The unit the slot purchase popup is for. */
	public static UnitRecord selectedStage;
	public static int slotIndex, menuIndex, subScreen, listMode, currentSlot, expandCost, costIndex,
			purchaseCount, labelIndex, kindIndex, entryCount, stepCounter, stageSlot, currentLayer;
	public static boolean newBadgeTab1, newBadgeTab2;
	public static float bonusValue;
	public static String slotListText = "";
	public static GameState primaryState = new GameState();
	public static GameState secondaryState = new GameState();
	public static UserEntry[] userEntries = new UserEntry[30];
	public static RankRecord[] topRanks = new RankRecord[3];

	// Menu state filled in by the server replies.
	public static int chapter;
	public static RankRecord[] stageRecords = new RankRecord[10];
	public static int rewardCount;
	public static boolean refreshNeeded;
	public static int itemCount;
	public static ListEntry[] items = new ListEntry[0];
	public static UserLabel userInfo = new UserLabel();
	public static PvpResult pvpResult = new PvpResult();
	public static GameState mainGuildState = new GameState();
	public static GameState subGuildState = new GameState();
	public static SlotTable guildSlotTable = new SlotTable();
	public static ItemRecord pendingRecord = new ItemRecord();
	public static int replayCode;
	public static String replayText, replayCaption;
	public static int[] replaySummary = new int[3];
	public static int[][] sideValues = new int[6][2];
	public static int[] sideTotals = new int[6];
	public static int[] sideCounts = new int[6];
	public static int[][][][] unitDetails = new int[3][2][3][10];
	public static int[] deployCounts = new int[3];
	public static int[][] deployCoords = new int[6][2];
	public static int[] deployDelays = new int[6];
	public static int[] deployExtras = new int[6];
	public static int[][][][] deployGrid = new int[3][2][3][10];
	public static boolean deployReady;
	public static int[][] collectionTable = new int[100][3];
	public static int collectionCount;
	public static boolean collectionLoaded;
	public static int[] slotValues = new int[11];
	public static boolean slotsUpdated, recordAdded, rewardReceived;
	public static int selectedIndex = -1, selectedRaidIndex = -1, selectedOption = -1;
	public static String pvpJson, extraJson, rewardJson, listJson, guildRankJson;
	public static boolean extraLocked;
	public static int rewardIndex;
	public static boolean guildLoadedA, guildLoadedB, guildLoadedC, guildSynced, subGuildLoaded,
			mainGuildReloaded, guildNoticeChanged, guildRaidStarted, guildRequestPending;
	public static long guildTimestamp;
	public static int guildRankValue;
	public static int guildSlotCursor = -1;
	public static int points;

	/** Adds to points; the guild raid reply grants 100 on a boss kill. */
	public static void addPoints(int amount) {
		points += amount;
	}

	/** After an upgrade, an added item or the login: the player's texts are rebuilt from the new values. */
	public static void refresh() {
		MenuTexts.reload();
	}

	/** After a daily claim: the daily tab keeps its badge while an enabled panel can still be claimed. */
	public static void refreshA() {
		newBadgeTab1 = hasClaimable(GameView.dailyPanels, false);
	}

	/** After a monthly claim: the same for the monthly tab. */
	public static void refreshB() {
		newBadgeTab2 = hasClaimable(GameView.monthlyPanels, true);
	}

	// A panel can be claimed while current is below maxDay, as the menu's hit test reads it; the
	// daily panels count only where their DailyType is enabled (the achievements have no type).
	private static boolean hasClaimable(DailyPanel[] panels, boolean byType) {
		for (int i = 0; i < panels.length; i++) {
			if ((!byType || DailyPanel.DailyType.values()[i].isEnabled()) && panels[i].current < panels[i].maxDay) {
				return true;
			}
		}
		return false;
	}

	public static boolean isFlagged;
	public static int pendingIndex = -1;
	public static String pendingLabel;
	public static boolean usePotion;
	public static int oldUnitCount, newUnitCount;
	public static boolean unitsLoaded, itemsLoaded, dirtyA, listDirty, unitDirty, itemDirty;
	public static int pendingKind;
	public static long nextUpdate, nextSyncTime;
	public static int rewardType, rewardValue, potionState;
	public static int statusLevel, statusAttack, statusDefense, statusHealth, statusPoints;
	public static boolean firstTicketReceived, secondTicketReceived, thirdTicketReceived;
	public static boolean shopRefresh, syncPending, refreshRequested, pendingNotice, isWindowData;
	public static int trumpetNotice, pointCount, turnOrder, flagIndex;
	public static boolean itemPotionAvailable = true;
	public static boolean cardDrawn, itemBatchAdded, cardBatchAdded, slotResetFlag, slotChangeFlag;
	public static int rowIndex, minLevel, mpBonus;
	public static int unfinishedCount, listCount;
	public static String priceValue, pendingValue;
	public static int unitSlotBase;

	static {
		for (int i = 0; i < userEntries.length; i++) {
			userEntries[i] = new UserEntry();
		}
		for (int i = 0; i < stageRecords.length; i++) {
			stageRecords[i] = new RankRecord();
		}
		for (int i = 0; i < topRanks.length; i++) {
			topRanks[i] = new RankRecord();
		}
	}

	// Menu locks: a timer at 0 or above, or a set flag, keeps touches away from the menu.
	public static int bonusTimer = -1, rewardTimer = -1, panelTimer = -1, animLock = -1, animLock2 = -1;
	public static boolean popupOpen, sceneLocked, sceneBusy;
	/** Set when the guild was reset; the menu then reloads the log and opens the guild page. */
	public static boolean resetRequested;
	public static RouletteState rouletteState = new RouletteState();
	public static RouletteTarget rouletteTarget = new RouletteTarget();

	/** The roulette's entry count and its status and enabled flags (1 when set). */
	public static class RouletteState {
		public int count;
		public int status;
		public int enabled;
	}

	/** The team the roulette targets, -1 when none. */
	public static class RouletteTarget {
		public int teamId = -1;
	}

	/** A ranking row: rank, name and score. */
	public static class RankRecord {
		public int rank;
		public String name;
		public int score;
	}

	/** An entry of the item list; done is 1 once the entry is finished. */
	public static class ListEntry {
		public long id;
		public int done;
	}

	/** The label sent along with the user's requests. */
	public static class UserLabel {
		public String label = "";
	}

	/** The state and set index sent with a PvP result. */
	public static class PvpResult {
		public int state;
		public int setIndex;
	}

	protected MenuScreen menu;
	protected GlRenderer renderer;
	protected TextRenderer textRenderer;

	/** Geometry of the last button drawn, read by callers to place its label. */
	public float buttonX, buttonY, buttonWidth, buttonHeight, buttonScale = 1.0f;
	/** Id of the button held down, -1 when none. */
	public int pressedButton = -1;
	private float pressedX, pressedY, pressedWidth, pressedHeight;
	private Sprite pressedTouch;
	/** A command to run on the next flushDraw, -1 when none. */
	private int pendingCommand = -1;

	/** Pictures of the unit levels, one frame per level, shown by the level popup. */
	public TextureAtlas atlas;
	/** Effect animations of the popups. */
	public Animation[] animations;
	/** Effect animations per menu page and kind, their banks, and their pulse scales. */
	public Animation[][] effects = new Animation[8][8];
	public int[][][] effectFrames = new int[8][8][10];
	public float[][] effectScales = new float[8][2];
	/** Page and tab the popups show, and the unit whose slots they list. */
	public int currentPage, currentTab, unitIndex;
	/** Result of the last upgrade: experience gained, levels gained, grade, and which slots took. */
	public int experience, levelUpCount, resultGrade;
	public boolean[] slotSuccess = new boolean[10];
	/** Slots still locked of the ten, and whether the price is paid in the premium currency. */
	public int lockedSlots;
	public boolean premiumCurrency;

	// Menu scene state.
	/** Page shown by the menu (MenuScreen.changeMode), and the one before it. */
	public int scene, previousScene;
	/** Fade-in counter of the side panel: counts down from 120, -1 when done. */
	public int fadeTicks = -1;
	public int introTicks, outroTicks, lockTicks;
	public int dialogTimer = -1;
	/** Event page and overlay being shown, -1 when none. */
	public int menuKind = -1, overlayKind = -1;
	/** Whether the event page menuKind shows; ShopScene adds its QQ button to events 237 and 285. */
	public boolean eventVisible;
	/**
	 * The home page's scroll offset, camera offset and visible height: the top-right icons sit at
	 * y 50 + scrollY - cameraY, hide once scrollY passes 100 and take touches while viewHeight is
	 * above 300.
	 */
	public float scrollY, cameraY, viewHeight;
	/** The shop page's tab (0 to 4), its item slot (a PriceData.costRates index) and its confirmation (1 open) with text id. */
	public int modeIndex, activeSlot, confirmMode, confirmTextId;
	/** The king badges' pulse timers (0 to 40), and their effect animations with frame, -1 when none. */
	public int kingTimerA, kingTimerB;
	public Animation kingIconA, kingIconB;
	public int kingFrameA = -1, kingFrameB = -1;
	/** Stage waiting to start from the menu, -1 when none. */
	public int pendingBattle = -1;
	public boolean pendingMenu;
	public boolean dismissFlag;
	public long dismissTime;
	public float scrollVel, scrollStep;
	public int cloudPhase, glowPhase;
	public Animation pulseSheet, raidSheet;

	public GameState2(MenuScreen menu) {
		this.menu = menu;
		menu.ui = menu.gameState = menu.touchLayer = menu.renderState = menu.panel = menu.mapState = menu.machine = menu.slotState = this;
		this.renderer = menu.renderer;
		this.textRenderer = menu.textRenderer;
	}

	/**
	 * The sheet whose frame 78 is every popup's close button and 64/65 the scroll bar is the
	 * common image that GameView.loadRawResources loads (raw.commonimg); the menu and popup code
	 * reach it under these names.
	 */
	public void load() {
		uiAtlas = uiSprites = mainAtlas = menuAtlas = panelSprites = commonAtlas = mainSheet = uiSheet
				= commonUi = menuSprites = popupImage = iconImage = frameSheet = menuImage
				= commonButtons = panelAtlas = uiImage = popupAtlas = GameView.iconAtlas = GameView.commonImage;
		homeButtons = new TextureAtlas();
		GameView.queueImage(homeButtons, BaseActivity.getResourceId("raw.homebutton"));
		// The sheets the menu pages and popups read that no file of the first commit holds: a
		// placeholder each (res/raw/menu_*.ida), with as many frames as the code indexes.
		iconAtlas = missingSheet("iconatlas"); coinSprites = missingSheet("coinsprites");
		iconSprites = missingSheet("iconsprites"); itemImage = missingSheet("itemimage");
		rewardSprites = missingSheet("rewardsprites"); slotAtlas = missingSheet("slotatlas");
		bannerAtlas = missingSheet("banneratlas"); panelSheet = missingSheet("panelsheet");
		wheelImage = missingSheet("wheelimage"); statusAtlas = missingSheet("statusatlas");
		iconSheet = missingSheet("iconsheet"); rewardAtlas = missingSheet("rewardatlas");
		listAtlas = missingSheet("listatlas"); rankAtlas = missingSheet("rankatlas");
		raidSprites = missingSheet("raidsprites"); itemSprites = missingSheet("itemsprites");
		spriteAtlas = missingSheet("spriteatlas");
		rankingAtlas = missingSheet("rankingatlas"); popupIcons = missingSheet("popupicons");
		statusIcons = missingSheet("statusicons"); raidAtlas = missingSheet("raidatlas");
		listSheet = missingSheet("listsheet"); itemAtlas = missingSheet("itematlas");
		effectAtlas = missingSheet("effectatlas"); slotSheet = missingSheet("slotsheet");
		slotIconAtlas = missingSheet("sloticonatlas"); portraitSprites = missingSheet("portraitsprites");
		badgeAtlas = missingSheet("badgeatlas"); coinSheet = missingSheet("coinsheet");
		badgeSheet = missingSheet("badgesheet"); avatarSheet = missingSheet("avatarsheet");
		eventSprites = missingSheet("eventsprites"); eventAtlas = missingSheet("eventatlas");
		panelImage = missingSheet("panelimage"); buildImage = missingSheet("buildimage");
		upgradeImage = missingSheet("upgradeimage"); hints = missingSheet("hints");
		resultAtlas = missingSheet("resultatlas"); dialogFrame = missingSheet("dialogframe");
		// The friend rows' grade stamps (a PvP tier a frame): the sheet HistoryPanel loads and releases.
		gradeIconAtlas = new TextureAtlas();
		GameView.queueImage(gradeIconAtlas, BaseActivity.getResourceId("raw.item_grade"));
		// One picture per unit level (MenuData.levelNames), shown by the level-up panel (9).
		atlas = missingSheet("atlas");
		// The wait spinner runs through the loading animation's frames as the loading screen does.
		pulseSheet = new Animation();
		GameView.queueAnimation(pulseSheet, BaseActivity.getResourceId("raw.loadingfda"));
		// The unit level-up runs as long as the battle's level-up effect; the map's stage entry
		// waits out a placeholder of 30 empty frames.
		timerAnim = new Animation();
		GameView.queueAnimation(timerAnim, BaseActivity.getResourceId("raw.levelup"));
		// The pet upgrade popup (15) draws its level-up effect as upgradeEffect over timerAnim's frames.
		upgradeEffect = timerAnim;
		raidSheet = new Animation();
		GameView.queueAnimation(raidSheet, BaseActivity.getResourceId("raw.menu_raidsheet"));
		// The add-menu popup draws its icon and buttons (frames 58 to 61) from this sheet.
		MenuScreen.activity.assets.images.atlases[1] = GameView.commonImage;
		// The map's count-down before a stage (MenuScreen.drawMap) runs over this sheet's frames.
		raidSheet = renderer.loadAnimation(BaseActivity.getResourceId("raw.loadingfda"));
	}

	/** Queues the placeholder sheet res/raw/menu_NAME.ida for loading. */
	private static TextureAtlas missingSheet(String name) {
		TextureAtlas sheet = new TextureAtlas();
		GameView.queueImage(sheet, BaseActivity.getResourceId("raw.menu_" + name));
		return sheet;
	}

	/**
	 * The reward page's frame is the popup frame that PopupScreen.alignment loads (raw.popup):
	 * both draw frame 0 centred on the screen at y 338.
	 */
	public void joinPopupFrame() {
		menu.rewardPanel.atlas = menu.popupScreen.background;
	}

	public void unload() {
	}

	/*
	 * Called by the popups, but nothing in the code says what they draw or update: the unit
	 * remake effect's unit update (kind 3), the selection mark over an enabled pet button, and
	 * the record popup's card. They do nothing until that is known.
	 */
	public void updateUnit(int unitCode, int kind) {
	}

	public void drawSelection(float x, float y, float scale) {
	}

	public void drawCard(float x, float y, float scale, int level, int type, int id) {
	}

	/*
	 * The battle's calls likewise: the result screen's stage reward row, the history stage's
	 * reward icons (kind and id, or kind and amount), and whether the battle is over when a
	 * result reply comes in. Nothing fills them yet.
	 */
	public void drawStageList(float x, float y, float scale, float size, int stage, int count, boolean touch) {
	}

	public void drawIcon(float x, float y, float scale, int kind, int level, int id, int frame) {
	}

	public void drawIcon(int kind, float x, float y, float scale, int amount) {
	}

	public boolean isBattleOver() {
		return false;
	}

	/*
	 * What the item, quest, stage-start and purchase replies leave on the menu, which reaches it as
	 * panel, mapState, machine and slotState. Nothing reads them yet.
	 */
	public int pendingAction, animState, boardLevel, boardIndex;
	public boolean flagBonus;
	public int mapType, mapSlot, retryCount, count;
	public int phase, step;
	public Settings settings = new Settings();

	/** The machine settings the stage-start reply takes its mode from. */
	public static class Settings {
		public int value;
	}

	public void setStep(int step) {
		this.step = step;
	}

	/** A stage-start reply clears the slot of each party member it used up; nothing fills it yet. */
	public void setSlot(Item[] row, int slot, int value) {
	}

	/** Loads the menu sheets and starts the scene at the home page. */
	public void resetAll() {
		load();
		scene = 0;
		previousScene = 0;
		pressedButton = -1;
		pressedTouch = null;
		pendingCommand = -1;
		fadeTicks = -1;
		dialogTimer = -1;
		menuKind = -1;
		overlayKind = -1;
		pendingBattle = -1;
		// The home page starts unscrolled and shows the whole screen's height, so its top-right
		// icons take touches.
		scrollY = 0;
		cameraY = 0;
		viewHeight = MenuScreen.screenHeight;
		// The units page starts on its first page with the first unit picked.
		pickedUnit = 0;
		unitPage = 0;
		historyPage = 0;
	}

	public void setScene(int mode, int prev) {
		scene = mode;
		previousScene = prev;
		pressedButton = -1;
		pressedTouch = null;
	}

	/** Counts down the scene's timers once a frame. */
	public void tickAll() {
		if (fadeTicks >= 0) {
			fadeTicks--;
		}
		if (introTicks > 0) {
			introTicks--;
		}
		if (lockTicks > 0) {
			lockTicks--;
		}
		if (dialogTimer >= 0) {
			dialogTimer--;
		}
		kingTimerA = (kingTimerA + 1) % 40;
		kingTimerB = (kingTimerB + 1) % 40;
	}

	public void updateMode(int mode) {
	}

	/**
	 * The home page (mode 0) draws its part buttons; then the page's king badges and icons, then
	 * what the page draws on top (ShopScene's QQ button).
	 */
	public void drawMode(int mode) {
		if (mode == 0) {
			for (int i = 0; i < HOME_WORDS.length; i++) {
				drawButton(homeButtons, i, homeX(i), homeY(i), 800 + i, 0);
				textRenderer.setStyle(2, 20, 0, 0, 0, 255);
				textRenderer.setBackgroundColor(-1, -1, -1, 255);
				textRenderer.drawTextScaled(HOME_WORDS[i], buttonX + buttonWidth / 2.0f,
						buttonY + buttonHeight / 2.0f, 20, 0, buttonScale, buttonScale);
			}
		} else {
			// Every other page (the guild page, 25) has a close button back to the home page.
			drawButton(GameView.commonImage, 78, 1110, 630, 20050, 0);
		}
		drawKingBadges(0f, 0f);
		update();
		drawUnitsPage(mode, null);
		drawItemsPage(mode, null);
		drawPvpLobby(mode, null);
		drawHistoryPage(mode, null);
		drawPvpHistory(mode, null);
		drawShopPage(mode, null);
		drawGuildPage(mode, null);
		drawPetsPage(mode, null);
	}

	/** A touch on the menu page goes to its part buttons (home page) and its event icons. */
	public void handleMode(int mode, Sprite touch) {
		if (mode == 0 && touch.state == 0) {
			for (int i = 0; i < HOME_WORDS.length; i++) {
				touchButton(homeButtons, i, homeX(i), homeY(i), 800 + i, touch);
			}
		} else if (mode != 0) {
			touchButton(GameView.commonImage, 78, 1110, 630, 20050, touch);
		}
		drawEventIcons(touch);
		updateEvent(mode, touch);
		drawUnitsPage(mode, touch);
		drawItemsPage(mode, touch);
		drawPvpLobby(mode, touch);
		drawHistoryPage(mode, touch);
		drawPvpHistory(mode, touch);
		drawShopPage(mode, touch);
		drawGuildPage(mode, touch);
		drawPetsPage(mode, touch);
	}

	/**
	 * The home page's part buttons (ids 800 + i), five to a row: the world map, units, pets,
	 * inventory, trade, shop, settings, friends and band, guild, rankings, quests, attendance and
	 * mail, the code box, events, the thief game, raid, guild war, PvP and history stages.
	 */
	static final String[] HOME_WORDS = { "Map", "Units", "Pets", "Inventory", "Trade", "Shop",
			"Settings", "Friends", "Guild", "Rankings", "Quests", "Attendance", "Code", "Events",
			"Thief", "Raid", "Guild war", "PvP", "History" };
	/** Their placeholder sheet, one 150 x 70 frame per button. */
	public TextureAtlas homeButtons;

	private static float homeX(int i) {
		return 330 + (i % 5) * 170;
	}

	private static float homeY(int i) {
		return 250 + (i / 5) * 100;
	}

	/** Opens the part of home button i: a menu mode, a popup screen or panel, or a scene's entry flag. */
	private void openHomePart(int i) {
		switch (i) {
		case 0:
			// The tutorial's cursor takes the map button as its key 13 (guides 0 and 21).
			MenuScreen.activity.cursor.handleKey(13);
			menu.changeMode(100);
			break;
		case 1:
			menu.changeMode(UNITS_PAGE);
			break;
		case 2:
			menu.changeMode(PETS_PAGE);
			break;
		case 3:
			menu.changeMode(ITEMS_PAGE);
			break;
		case 4:
			menu.showOverlay(50);
			break;
		case 5:
			menu.changeMode(SHOP_PAGE);
			break;
		case 6:
			menu.showMessage(6);
			break;
		case 7:
			menu.showMessage(200);
			break;
		case 8:
			menu.changeMode(25);
			break;
		case 9:
			// The rankings' page (9370); its reply's rows open the rankings screen (203).
			Analytics.logRankPage(0);
			break;
		case 10:
			// The missions are the mission board's tab 1 (popup 86 is the guild tier result).
			menu.showMessage(18);
			menu.popupScreen.subMode = 1;
			break;
		case 11:
			menu.showMessage(18);
			break;
		case 12:
			menu.showPasswordInput();
			break;
		case 13:
			menu.showMessage(221);
			break;
		case 14:
			// The thief game's run request (9800); its reply sets the entry flag pendingDialog.
			Analytics.logEquipList();
			break;
		case 15:
			// The raid's entry request; its reply sets pendingPopCheck.
			Analytics.logGuildInfo();
			break;
		case 16:
			// The guild war's entry request; its reply sets pendingLoadCheck.
			Analytics.logTowerInfo();
			break;
		case 17:
			// PvP: its lobby page, whose standing the lobby request (9351, then 9520) brings up to
			// date and whose season start 9580 gives.
			menu.changeMode(PVP_LOBBY);
			Analytics.logStr(StringTable.getString("NR_MenuAndMapProcess.0"), 9351);
			Analytics.logCaptureList();
			break;
		case 18:
			// The history state (12200: the points held and the relics' collection), then a trumpet's
			// use (12110), whose reply starts the stage (pendingNameHide) or, none left (-4), shows
			// its notice.
			Analytics.logGuildWarInfo(specialState);
			Analytics.logGuildReward(specialState);
			break;
		}
	}

	/** A drag on the menu while the map slides sets the menu's scroll speed. */
	public void touchDragMenu(Sprite touch) {
		if (touch.state == 2 && !touch.released) {
			scrollVel = touch.lastY - touch.y;
		}
	}

	/** After a popup closes the page is laid out again, so a button held before is dropped. */
	public void rebuildLayout() {
		pressedButton = -1;
		pressedTouch = null;
	}

	protected void drawEventIcons(Sprite entry) {
	}

	public void updateEvent(int parameter, Sprite entry) {
	}

	/**
	 * Draws the top-right badges shifted by drawX, drawY; drawEventIcons takes their touches. The
	 * top bar's hot-time timer (MenuScreen.drawTimer's menu form, button 900) stands left of the
	 * badges and icons, which ShopScene lays out right to left from x 1066.
	 */
	protected void drawKingBadges(float drawX, float drawY) {
		menu.drawTimer(640f + drawX, 50f + scrollY - cameraY + drawY, true);
	}

	/** Draws what the page adds on top each frame. */
	public void update() {
	}

	/** Draws list row pos (an index into UnitRoster.allUnits) at posX, posY. */
	protected void drawEntry(int pos, float posX, float posY, int color) {
	}

	/** A tap on item categoryId of the shop page's tab modeIndex. */
	protected void handleCategoryClick(int categoryId) {
	}

	/**
	 * Draws a button and leaves its geometry in buttonX/Y/Width/Height/Scale. The held button is
	 * drawn at 0.9 around its centre.
	 */
	public void drawButton(TextureAtlas atlas, int frame, float x, float y, int id, int style) {
		drawButton(atlas, frame, x, y, id, style, 1.0f);
	}

	/** drawButton with the button drawn at the given scale. */
	public void drawButton(TextureAtlas atlas, int frame, float x, float y, int id, int style, float scale) {
		float w = atlas.frames[frame].width * scale;
		float h = atlas.frames[frame].height * scale;
		buttonScale = ((id == pressedButton) ? 0.9f : 1.0f) * scale;
		buttonWidth = atlas.frames[frame].width * buttonScale;
		buttonHeight = atlas.frames[frame].height * buttonScale;
		buttonX = x + (w - buttonWidth) / 2.0f;
		buttonY = y + (h - buttonHeight) / 2.0f;
		renderer.drawSpriteScaled(atlas, frame, buttonX, buttonY, buttonScale);
	}

	public void drawAnimation(Animation animation, float x, float y, int bank, float scaleX,
			float scaleY, boolean loop) {
		renderer.drawText(animation, x, y, bank);
	}

	/** Draws a unit's portrait with its kind badge, like the side panel's unit rows. */
	public void drawUnit(UnitRecord unit, float x, float y, float scale, int frame, boolean... flags) {
		Item data = GameView.unitTable[unit.stage / 1000][unit.stage % 1000];
		int colIndex = (unit.stage % 1000) / 28;
		int spriteFrame = data.frameOffset + (((unit.stage % 1000) - colIndex * 28) * 6);
		renderer.drawSpriteRect(GameView.unitImages[colIndex], spriteFrame, x, y, 75 * scale, 74 * scale);
		renderer.drawSpriteRect(GameView.unitFrames, unit.stage / 1000, x + scale, y + 2 * scale,
				32 * scale, 29 * scale);
	}

	/** Draws an item's icon from the item sheet. */
	public void drawItem(ItemRecord item, float x, float y, float scale, int frame, boolean... flags) {
		renderer.drawSpriteScaled(itemAtlas, item.typeId, x, y, scale);
	}

	/** A touch-down inside the button holds it; it runs when the touch ends inside it. */
	public boolean touchButton(TextureAtlas atlas, int frame, float x, float y, int id, Sprite touch) {
		return touchButton(atlas, frame, x, y, id, touch, 1.0f);
	}

	/** touchButton for a button drawn at the given scale. */
	public boolean touchButton(TextureAtlas atlas, int frame, float x, float y, int id, Sprite touch, float scale) {
		if (touch.state != 0) {
			return false;
		}
		float w = atlas.frames[frame].width * scale;
		float h = atlas.frames[frame].height * scale;
		if (!GameUtils.pointInRect(x, y, w, h, touch.x, touch.y)) {
			return false;
		}
		pressedButton = id;
		pressedX = x;
		pressedY = y;
		pressedWidth = w;
		pressedHeight = h;
		pressedTouch = touch;
		Sound.PlayEffSnd(0);
		return true;
	}

	/** touchButton with the hit area grown by margin on every side (the pay dialog's close button). */
	public boolean touchButtonWithMargin(TextureAtlas atlas, int frame, float x, float y, int id, Sprite touch, float margin) {
		if (touch.state != 0) {
			return false;
		}
		float w = atlas.frames[frame].width + margin * 2;
		float h = atlas.frames[frame].height + margin * 2;
		if (!GameUtils.pointInRect(x - margin, y - margin, w, h, touch.x, touch.y)) {
			return false;
		}
		pressedButton = id;
		pressedX = x - margin;
		pressedY = y - margin;
		pressedWidth = w;
		pressedHeight = h;
		pressedTouch = touch;
		Sound.PlayEffSnd(0);
		return true;
	}

	public boolean drawButton(TextureAtlas atlas, int frame, float x, float y, int id, Sprite touch) {
		return touchButton(atlas, frame, x, y, id, touch);
	}

	/** The "new" badge (uiImage frame 7) at the given point and scale. */
	public void drawNewBadge(float x, float y, float scale) {
		renderer.drawSpriteScaled(uiImage, 7, x, y, scale);
	}

	/** The close button's picture (frame 78 of the common sheet) at the given point. */
	public void drawCloseButton(float x, float y) {
		renderer.drawSprite(GameView.commonImage, 78, x, y);
	}

	// The popup layer calls drawButton and touchButton under these names too.
	public void drawAt(TextureAtlas atlas, int frame, float x, float y, int id, int style) {
		drawButton(atlas, frame, x, y, id, style);
	}

	public boolean drawAt(TextureAtlas atlas, int frame, float x, float y, int id, Sprite touch) {
		return touchButton(atlas, frame, x, y, id, touch);
	}

	public void addButton(TextureAtlas atlas, int frame, float x, float y, int id, int style) {
		drawButton(atlas, frame, x, y, id, style);
	}

	public boolean addButton(TextureAtlas atlas, int frame, float x, float y, int id, Sprite touch) {
		return touchButton(atlas, frame, x, y, id, touch);
	}

	public void drawSprite(TextureAtlas atlas, int frame, float x, float y, int id, int style) {
		drawButton(atlas, frame, x, y, id, style);
	}

	/** Runs the command on the next frame, whatever the touch does. */
	public void pressButton(int id) {
		pendingCommand = id;
	}

	/**
	 * Ends the frame's button work: a held button whose touch has ended runs its command when the
	 * touch ended inside it, and a pressed command runs.
	 */
	public void flushDraw() {
		if (pressedButton >= 0 && pressedTouch != null
				&& (pressedTouch.released || pressedTouch.state < 0)) {
			int id = pressedButton;
			boolean inside = GameUtils.pointInRect(pressedX, pressedY, pressedWidth, pressedHeight,
					pressedTouch.x, pressedTouch.y);
			pressedButton = -1;
			pressedTouch = null;
			if (inside) {
				runCommand(id);
			}
		}
		if (pendingCommand >= 0) {
			int id = pendingCommand;
			pendingCommand = -1;
			runCommand(id);
		}
	}

	private void runCommand(int id) {
		if (!handleMenuCommand(id) && !handleRangeCommand(id)) {
			handlePriceCommand(id);
		}
	}

	/**
	 * The commands of the buttons the menu, its popups and the talk window draw. Returns false
	 * for a command it does not take, so ShopScene can take it.
	 */
	protected boolean handleMenuCommand(int command) {
		if (handleSettingsCommand(command)) {
			return true;
		}
		if (handleShopCommand(command)) {
			return true;
		}
		if (handleUnitsCommand(command)) {
			return true;
		}
		if (handleQuestCommand(command)) {
			return true;
		}
		if (handleSocialCommand(command)) {
			return true;
		}
		if (handleBattleCommand(command)) {
			return true;
		}
		if (handleHistoryCommand(command)) {
			return true;
		}
		if (handleRaidWarCommand(command)) {
			return true;
		}
		if (handleThiefPvpCommand(command)) {
			return true;
		}
		if (handleGuildCommand(command)) {
			return true;
		}
		switch (command) {
		case 30000:
		case 24013:
		case 30020:
			// The first button of every popup panel, and any touch on the help picture, closes
			// the panel; so does the one button of the attendance-stamp and status panels (15, 18).
			menu.popupPanel.openPopup(-1);
			return true;
		case 20050:
			// The close (and back) button of the popup screens closes the popup, as
			// showMessage(-1) does; with no popup open it closes the world map, or another page
			// back to the home page.
			if (menu.popupScreen.screenId == -1 && menu.currentMode == 101) {
				menu.changeMode(102);
			} else if (menu.popupScreen.screenId == -1 && menu.currentMode != 0) {
				menu.changeMode(0);
			} else {
				menu.showMessage(-1);
			}
			return true;
		case 20000:
		case 20008:
		case 20024:
		case 20040:
		case 20052:
		case 20054:
		case 400000:
			// The one button of the effect and notice screens (0, 1, 2, 23, 70, 9, 11, 20) and
			// the friend page's close button close the screen.
			menu.showMessage(-1);
			return true;
		case 20022:
			// The automatic popups close with their one button and do not open again: the stage
			// bonus result (52), the guild tier result (86) and the raid level badge (206).
			GameView.pendingBonus = 0;
			menu.showMessage(-1);
			return true;
		case 20025:
			GameView.pendingQuest = 0;
			menu.showMessage(-1);
			return true;
		case 372000:
			GameView.pendingRaid = 0;
			menu.showMessage(-1);
			return true;
		case 30050:
		case 30060:
			// The name and text boxes' confirm buttons hand the typed text over.
			MenuScreen.activity.closeNameBox();
			return true;
		case 30061:
			menu.nameDialogShown = false;
			menu.hideNameInput();
			return true;
		case 55100:
			// The terms page's check box.
			if (menu.buttonPressed != null) {
				menu.buttonPressed[0] = !menu.buttonPressed[0];
			}
			return true;
		case 60000:
			// The talk window's confirm button goes on to the next message or closes it.
			MenuScreen.activity.tutorialPopup.update();
			return true;
		case 60002:
			// The system message closes without following a chain.
			MenuScreen.activity.tutorialPopup.refresh();
			return true;
		case 19000:
			// The server alert's button (popup 223) leaves the game, as the alert's dialog does.
			GameView.sendServerStateBroadcast();
			return true;
		}
		return false;
	}

	/**
	 * The settings screen's buttons (popup 6; the raid's popup 7 shares the hp-bar row). Each
	 * toggle cell sets its row of the saved settings (GameView.playerInfo.options 2 to 4: 3 keeps
	 * the hp bars shown, 4 at 0 lets the game vibrate) to its column; the sliders set the volumes
	 * as they move. The close button writes the settings file (GameView.saveGameData) that the
	 * next start reads back. The game-out button (20018, or CN's 20304 in its place when
	 * OPTION_GAMEOUT is off) signs the account out and goes back to the title's sign-in
	 * (GameView.logoutRequested).
	 */
	protected boolean handleSettingsCommand(int command) {
		switch (command) {
		case 20014:
			GameView.saveGameData();
			menu.showMessage(-1);
			return true;
		case 20015:
		case 20016:
			GameView.playerInfo.options[2] = command - 20015;
			return true;
		case 20030:
		case 20031:
			GameView.playerInfo.options[3] = command - 20030;
			return true;
		case 20032:
		case 20033:
			GameView.playerInfo.options[4] = command - 20032;
			return true;
		case 20018:
		case 20304:
			GameView.saveGameData();
			menu.showMessage(-1);
			GameView.logoutRequested = true;
			return true;
		}
		return false;
	}

	/** The menu page (MenuScreen.changeMode) that lists the player's units. */
	public static final int UNITS_PAGE = 3;
	/** The units page's buttons: a unit's row (+ its index), back, and the chosen unit's actions. */
	public static final int UNIT_ROW = 21500, UNITS_BACK = 21590, UNIT_REMAKE = 21591, UNIT_OVERPOWER = 21592,
			UNIT_DRAW = 21593, SOLDIER_LEVELS = 21594, UNITS_PREV = 21595, UNITS_NEXT = 21596;
	/** The unit picked on the units page (the unit popups show it, an item is used on it) and the page of six rows shown. */
	public int pickedUnit, unitPage, historyPage;
	/** The menu page that lists the pets, and its rows' buttons (+ the pet's group). */
	public static final int PETS_PAGE = 2;
	public static final int PET_ROW = 21400;

	/**
	 * The pets page (menu mode 2): a row per pet of the data (GameView.records, a group each, in
	 * its first column, the one raw.pet000 and raw.pet100 draw), with its name; a row opens the
	 * pet popup (14) on it. The page's close button (20050) goes back to the home page.
	 */
	protected void drawPetsPage(int mode, Sprite touch) {
		if (mode != PETS_PAGE || GameView.records == null) {
			return;
		}
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		for (int i = 0; i < GameView.records.length; i++) {
			float y = 100 + i * 90;
			if (touch == null) {
				drawButton(GameView.commonImage, 10, 100, y, PET_ROW + i, 0);
				textRenderer.drawTextScaled(GameView.records[i][0].name, 200, y + 30, 0, -2, 1.0f, 1.0f);
			} else {
				touchButton(GameView.commonImage, 10, 100, y, PET_ROW + i, touch);
			}
		}
	}

	/** The menu page that lists the player's items, its buttons, and the item picked there (-1 none). */
	public static final int ITEMS_PAGE = 4;
	public static final int ITEM_ROW = 21600, ITEMS_BACK = 21690, ITEM_USE = 21691, GOLD_COUPONS = 21692,
			ITEM_SELL = 21693;
	public int pickedItem = -1;
	/** The uid of the item whose sale (type 140) waits for its reply. */
	public long soldItem = -1L;

	/**
	 * The units page (menu mode 3, where the automatic popups stay shut): a row per unit of the
	 * player (its label with its level), six to a page with the page buttons, the chosen unit's
	 * actions and the back button. Without a touch it draws; with one it takes the touch for its buttons.
	 */
	protected void drawUnitsPage(int mode, Sprite touch) {
		if (mode != UNITS_PAGE || GameView.playerInfo == null) {
			return;
		}
		java.util.ArrayList<UnitRecord> units = GameView.playerInfo.units;
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		for (int i = unitPage * 6; i < units.size() && i < unitPage * 6 + 6; i++) {
			float y = 100 + i % 6 * 90;
			if (touch == null) {
				drawButton(GameView.commonImage, 10, 100, y, UNIT_ROW + i, 0);
				textRenderer.drawTextScaled(units.get(i).description, 200, y + 30, 0, -2, 1.0f, 1.0f);
				if (i == pickedUnit) {
					textRenderer.drawTextScaled(">", 80, y + 30, 0, -2, 1.0f, 1.0f);
				}
			} else {
				touchButton(GameView.commonImage, 10, 100, y, UNIT_ROW + i, touch);
			}
		}
		drawUnitsButton(StringTable.getString("UnitsPage.0"), 1000, 620, UNITS_BACK, touch);
		drawUnitsButton(StringTable.getString("UnitsPage.5"), 850, 620, UNIT_DRAW, touch);
		drawUnitsButton(StringTable.getString("UnitsPage.6"), 400, 620, SOLDIER_LEVELS, touch);
		// The page buttons show while there is a page before or after the one shown.
		if (unitPage > 0) {
			drawUnitsButton(StringTable.getString("UnitsPage.8"), 100, 620, UNITS_PREV, touch);
		}
		if (units.size() > unitPage * 6 + 6) {
			drawUnitsButton(StringTable.getString("UnitsPage.9"), 250, 620, UNITS_NEXT, touch);
		}
		if (pickedUnit >= 0 && pickedUnit < units.size()) {
			drawUnitsButton(StringTable.getString("UnitsPage.1"), 700, 620, UNIT_REMAKE, touch);
			drawUnitsButton(StringTable.getString("UnitsPage.4"), 550, 620, UNIT_OVERPOWER, touch);
		}
		if (touch == null) {
			showOverpower();
		}
	}

	/**
	 * The overpower reply (type 110) leaves the unit's new values in statusLevel (its overpower
	 * count, the login's hp), statusAttack, statusDefense and statusHealth (its attack, hp and
	 * skill boosts, atk, def and spd) and statusPoints (rank), and raises GameView.statusUpdated:
	 * they go to the unit that was sent, and the overpower effect (1) shows the boost that rose
	 * (costIndex: 0 attack, 1 hp, 2 skill).
	 */
	private void showOverpower() {
		if (!GameView.statusUpdated) {
			return;
		}
		GameView.statusUpdated = false;
		UnitRecord unit = GameView.playerInfo.units.get(menu.popupScreen.selectedIndex);
		int[] gains = { statusAttack - unit.atk, statusDefense - unit.def, statusHealth - unit.spd };
		costIndex = 0;
		for (int i = 1; i < gains.length; i++) {
			if (gains[i] > gains[costIndex]) {
				costIndex = i;
			}
		}
		unit.hp = statusLevel;
		unit.atk = statusAttack;
		unit.def = statusDefense;
		unit.spd = statusHealth;
		unit.rank = statusPoints;
		UnitRecord.sign(unit);
		UnitRecord.refreshLabel(unit);
		loadUnitEffects();
		menu.showMessage(1);
	}

	/**
	 * The items page (menu mode 4): a row per item of the player's bag (its label), the use
	 * button for the picked item, the gold coupons' button and the back button. The item is used
	 * on the unit picked on the units page (pickedUnit).
	 */
	protected void drawItemsPage(int mode, Sprite touch) {
		if (mode != ITEMS_PAGE || GameView.playerInfo == null) {
			return;
		}
		java.util.ArrayList<ItemRecord> items = GameView.playerInfo.items;
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		for (int i = 0; i < items.size() && i < 6; i++) {
			float y = 100 + i * 90;
			if (touch == null) {
				drawButton(GameView.commonImage, 10, 100, y, ITEM_ROW + i, 0);
				textRenderer.drawTextScaled(items.get(i).label, 200, y + 30, 0, -2, 1.0f, 1.0f);
				if (i == pickedItem) {
					textRenderer.drawTextScaled(">", 80, y + 30, 0, -2, 1.0f, 1.0f);
				}
			} else {
				touchButton(GameView.commonImage, 10, 100, y, ITEM_ROW + i, touch);
			}
		}
		drawUnitsButton(StringTable.getString("UnitsPage.0"), 1000, 620, ITEMS_BACK, touch);
		drawUnitsButton(StringTable.getString("UnitsPage.3"), 850, 620, GOLD_COUPONS, touch);
		if (pickedItem >= 0 && pickedItem < items.size()) {
			drawUnitsButton(StringTable.getString("UnitsPage.2"), 700, 620, ITEM_USE, touch);
			drawUnitsButton(StringTable.getString("UnitsPage.7"), 550, 620, ITEM_SELL, touch);
		}
		if (touch == null && GameView.bonusFlagOn) {
			// The sale's reply (type 140) set the gold and bonusFlagOn: the sold item leaves the bag.
			GameView.bonusFlagOn = false;
			int sold = ItemRecord.findIndexByUid(GameView.playerInfo, soldItem);
			if (sold >= 0) {
				items.remove(sold);
			}
			soldItem = -1L;
			pickedItem = -1;
			menu.showMessage(-1);
		}
	}

	/** The menu page of PvP (the mode MenuScreen draws and hands touches beside the PvP entry), and its find button. */
	public static final int PVP_LOBBY = 21;
	public static final int PVP_FIND = 21800;
	/** The PvP history page (MenuScreen's other PvP mode), the lobby's button that opens it, a battle's row and its
	 * opponent's fight again (+ its place in PvpBattle.entryOrder), and the page buttons. */
	public static final int PVP_HISTORY = 22, PVP_HISTORY_OPEN = 21801, PVP_REPLAY = 21810, PVP_AGAIN = 21820,
			PVP_PREV = 21830, PVP_NEXT = 21831;

	/**
	 * The PvP lobby (menu mode 21): the player's standing (PvP points and tier, as the lobby
	 * request 9351 gives them) and the season's start (9580), and the button that finds an
	 * opponent (9560, whose reply enters the battle).
	 */
	protected void drawPvpLobby(int mode, Sprite touch) {
		if (mode != PVP_LOBBY || GameView.playerInfo == null) {
			return;
		}
		if (touch == null) {
			textRenderer.setStyle(2, 22, 255, 255, 255, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(GameView.playerInfo.name, 200, 130, 0, -2, 1.0f, 1.0f);
			textRenderer.drawTextScaled(StringTable.getString("PvpLobby.0") + GameView.playerInfo.speedValue, 200, 220, 0, -2, 1.0f, 1.0f);
			textRenderer.drawTextScaled(StringTable.getString("PvpLobby.1") + GameView.playerInfo.luckValue, 200, 310, 0, -2, 1.0f, 1.0f);
			if (GameView.playerInfo.timerB > 0) {
				textRenderer.drawTextScaled(StringTable.getString("PvpLobby.2")
						+ GameUtils.formatDays(System.currentTimeMillis() - GameView.playerInfo.timerB), 200, 400, 0, -2, 1.0f, 1.0f);
			}
		}
		drawUnitsButton(StringTable.getString("PvpLobby.3"), 700, 620, PVP_FIND, touch);
		drawUnitsButton(StringTable.getString("PvpLobby.4"), 550, 620, PVP_HISTORY_OPEN, touch);
	}

	/**
	 * The PvP history (menu mode 22): a row per battle of PvpBattle's history, newest first
	 * (entryOrder), 70 tall as addHistory's scroll range counts them, with the other side's name
	 * and level and the points' change (ArmyData.applyHeaderText), and a button that fights its
	 * opponent again (9510); six to a page with the units page's page buttons.
	 */
	protected void drawPvpHistory(int mode, Sprite touch) {
		if (mode != PVP_HISTORY || GameView.playerInfo == null) {
			return;
		}
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		for (int i = historyPage * 6; i < PvpBattle.entryCount && i < historyPage * 6 + 6; i++) {
			ReplayData entry = PvpBattle.historyEntries[PvpBattle.entryOrder[i]];
			float y = 100 + i % 6 * 70;
			if (touch == null) {
				drawButton(GameView.commonImage, 10, 100, y, PVP_REPLAY + i, 0);
				textRenderer.drawTextScaled(entry.nameA, 200, y + 30, 0, -2, 1.0f, 1.0f);
				textRenderer.drawTextScaled(String.valueOf(entry.slotCount), 500, y + 30, 0, -2, 1.0f, 1.0f);
				textRenderer.drawTextScaled(entry.nameB, 600, y + 30, 0, -2, 1.0f, 1.0f);
			} else {
				touchButton(GameView.commonImage, 10, 100, y, PVP_REPLAY + i, touch);
			}
			drawUnitsButton(StringTable.getString("PvpLobby.3"), 850, y, PVP_AGAIN + i, touch);
		}
		if (historyPage > 0) {
			drawUnitsButton(StringTable.getString("UnitsPage.8"), 100, 620, PVP_PREV, touch);
		}
		if (PvpBattle.entryCount > historyPage * 6 + 6) {
			drawUnitsButton(StringTable.getString("UnitsPage.9"), 250, 620, PVP_NEXT, touch);
		}
	}

	/** One labelled button of the units page: drawn, or given the touch. */
	private void drawUnitsButton(String label, float x, float y, int id, Sprite touch) {
		if (touch != null) {
			touchButton(GameView.commonImage, 10, x, y, id, touch);
			return;
		}
		drawButton(GameView.commonImage, 10, x, y, id, 0);
		textRenderer.drawTextScaled(label, buttonX + buttonWidth / 2.0f, buttonY + buttonHeight / 2.0f, 20, -2,
				buttonScale, buttonScale);
	}

	/** The menu page of the shop (home button 5): its tabs (modeIndex) and the goods of the tab shown. */
	public static final int SHOP_PAGE = 5;
	/** The shop page's buttons: a tab (+ its number, 0 to 4) and a good of the tab (+ its category). */
	public static final int SHOP_TAB = 21700, SHOP_GOOD = 21710, SHOP_BACK = 21790;

	/**
	 * The goods of shop tab tab, as handleCategoryClick reads them: 0 and 1 are charged in real
	 * money (PriceData.priceNamesB, priceNamesA), 2 opens a unit list (screen 34, priceNamesE), 3
	 * buys with ruby (a row of PriceData.costTable4) and 4 buys an item slot with ruby
	 * (PriceData.costRates).
	 */
	private static int shopGoods(int tab) {
		switch (tab) {
		case 0:
			return PriceData.priceNamesB.length;
		case 1:
			return PriceData.priceNamesA.length;
		case 2:
			return PriceData.priceNamesE.length;
		case 3:
			return PriceData.costTable4.length;
		default:
			return PriceData.costRates.length;
		}
	}

	/**
	 * The shop page (menu mode 5): a button per tab on top and a button per good of the tab shown,
	 * six to a row, each labelled with its price (its price name, or its price in ruby).
	 */
	protected void drawShopPage(int mode, Sprite touch) {
		if (mode != SHOP_PAGE || GameView.playerInfo == null) {
			return;
		}
		textRenderer.setStyle(2, 18, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		for (int tab = 0; tab < 5; tab++) {
			drawUnitsButton(StringTable.getString("ShopPage." + tab), 100 + tab * 150, 100, SHOP_TAB + tab, touch);
		}
		for (int good = 0; good < shopGoods(modeIndex); good++) {
			String label;
			if (modeIndex == 0) {
				label = StringTable.getString(PriceData.priceNamesB[good]);
			} else if (modeIndex == 1) {
				label = StringTable.getString(PriceData.priceNamesA[good]);
			} else if (modeIndex == 2) {
				label = StringTable.getString(PriceData.priceNamesE[good]);
			} else if (modeIndex == 3) {
				label = String.valueOf(PriceData.costTable4[good][1]);
			} else {
				label = String.valueOf(PriceData.costRates[good]);
			}
			drawUnitsButton(label, 100 + good % 6 * 150, 250 + good / 6 * 100, SHOP_GOOD + good, touch);
		}
		drawUnitsButton(StringTable.getString("UnitsPage.0"), 1000, 620, SHOP_BACK, touch);
	}

	/**
	 * The shop page's buttons: a tab shows its goods; a good is bought as the tab says
	 * (handleCategoryClick), an item slot of tab 4 through activeSlot; the back button goes home.
	 * The roulette's button (220010, the attendance popup's tab 3) spins it (type 5200).
	 */
	protected boolean handleShopCommand(int command) {
		if (command == 220010 && menu.popupScreen.screenId == 18) {
			Analytics.logWheelSpin();
			return true;
		}
		if (command >= SHOP_TAB && command < SHOP_TAB + 5) {
			modeIndex = command - SHOP_TAB;
			return true;
		}
		if (command >= SHOP_GOOD && command < SHOP_GOOD + shopGoods(modeIndex)) {
			activeSlot = command - SHOP_GOOD;
			handleCategoryClick(command - SHOP_GOOD);
			return true;
		}
		if (command == SHOP_BACK) {
			menu.changeMode(0);
			return true;
		}
		return false;
	}

	/**
	 * The commands of the units page and the unit popups it opens. A row picks the unit (pickedUnit),
	 * which the popups show (PopupScreen.selectedIndex); the page buttons show the six rows before
	 * or after; the remake button opens the remake popup (22) for it, whose
	 * cost button (20700) sends the remake (type 115) when the player's gold covers the unit
	 * grade's cost (PriceData.costRefunds), else shows the gold shortage message (panel 2); the
	 * reply starts the popup's animation, which opens the remake effect (2); the effect popups'
	 * one button (20000, 20008) closes them. The overpower button sends the unit's overpower
	 * (type 110), the free draw button the free unit draw (9700, then 60); the pet popup's (14)
	 * 20065 unlocks the pet it shows, or opens the pet upgrade popup (15) on a pet had, whose
	 * 20065 levels it (type 120). The soldiers button opens the soldier level popup (3), whose
	 * 20007 levels the soldier type (type 130); the items page's sell button opens the sale popup
	 * (91), whose 20073 sells the item (type 140).
	 */
	protected boolean handleUnitsCommand(int command) {
		if (command >= UNIT_ROW && command < UNIT_ROW + GameView.playerInfo.units.size()) {
			pickedUnit = command - UNIT_ROW;
			return true;
		}
		if (GameView.records != null && command >= PET_ROW && command < PET_ROW + GameView.records.length) {
			// A pet's row opens the pet popup (14) on it: its group (PopupScreen.bonus), first column.
			menu.popupScreen.bonus = command - PET_ROW;
			menu.popupScreen.column = 0;
			menu.showMessage(14);
			return true;
		}
		if (command >= ITEM_ROW && command < ITEM_ROW + 6) {
			pickedItem = command - ITEM_ROW;
			return true;
		}
		switch (command) {
		case UNITS_BACK:
		case ITEMS_BACK:
			menu.changeMode(0);
			return true;
		case UNITS_PREV:
		case UNITS_NEXT:
			unitPage += command == UNITS_NEXT ? 1 : -1;
			return true;
		case GOLD_COUPONS:
			// The gold coupons (playerInfo.itemCounts) are used on the gold gamble screen (76).
			menu.showMessage(76);
			return true;
		case ITEM_USE:
			// The item goes to the picked unit (type 100); the reply takes it out of the bag.
			Analytics.logArray(pickedUnit, new int[] { pickedItem }, 1);
			pickedItem = -1;
			return true;
		case ITEM_SELL:
			// The sale popup (91) shows the picked item (PopupScreen.selectedIndex) and its price.
			menu.popupScreen.selectedIndex = pickedItem;
			menu.showMessage(91);
			return true;
		case 20073:
			// The sale popup's button: the item is sold (type 140, Analytics.logLongValue: its uid).
			if (menu.popupScreen.screenId != 91) {
				return false;
			}
			soldItem = GameView.playerInfo.items.get(menu.popupScreen.selectedIndex).uid;
			Analytics.logLongValue(soldItem);
			return true;
		case UNIT_DRAW:
			// The free unit draw (type 9700), whose reply sets the time of the next one
			// (GameView.chargeTime) and draws (type 60), whose reply adds the units.
			Analytics.logInventory();
			return true;
		case UNIT_OVERPOWER:
			// The picked unit's overpower (type 110), with no second unit; its effect (1) shows the unit.
			menu.popupScreen.selectedIndex = pickedUnit;
			Analytics.logSkill(pickedUnit, -1);
			return true;
		case UNIT_REMAKE:
			menu.popupScreen.selectedIndex = pickedUnit;
			loadUnitEffects();
			menu.showMessage(22);
			return true;
		case 20700: {
			UnitRecord unit = GameView.playerInfo.units.get(menu.popupScreen.selectedIndex);
			if (GameView.playerInfo.gold < PriceData.costRefunds[unit.stage / 1000]) {
				menu.popupPanel.openPopup(1);
				return true;
			}
			Analytics.logLong(unit.seed, menu.popupScreen.selectedIndex);
			return true;
		}
		case SOLDIER_LEVELS:
			// The soldier level popup (3) on the first soldier type of the king (currentLayer).
			showSoldier(0);
			menu.showMessage(3);
			return true;
		case 20080:
		case 20081:
			// The soldier level popup's arrows: the previous or next soldier type.
			if (menu.popupScreen.screenId != 3 || menu.popupScreen.mode != 1) {
				return false;
			}
			showSoldier((unitIndex + (command == 20080 ? 2 : 1)) % 3);
			menu.popupScreen.setupGeneralView();
			return true;
		case 20006:
			if (menu.popupScreen.screenId != 3) {
				return false;
			}
			menu.showMessage(-1);
			return true;
		case 20007: {
			// The soldier level-up (type 130, Analytics.logRef: the king and the soldier type, with
			// its level), paid in gold (UnitSkill.skillNames by level); the popup's upgrade run
			// (mode 2) ends in the level-up when the reply took it (flagBonus).
			if (menu.popupScreen.screenId != 3 || menu.popupScreen.mode != 1) {
				return false;
			}
			int level = GameView.playerInfo.levelCounts[currentLayer][unitIndex];
			if (GameView.playerInfo.gold < UnitSkill.skillNames[level - 1]) {
				menu.popupPanel.openPopup(1);
				return true;
			}
			flagBonus = false;
			Analytics.logRef(currentLayer, unitIndex);
			menu.popupScreen.frame = 0;
			menu.popupScreen.mode = 2;
			return true;
		}
		case 20065: {
			// The pet popup's (14) button: a pet of the king (currentSlot) not had yet, level 0, is
			// unlocked (type 50 kind 8, Analytics.logPair: the king, and the pet's group bonus * 11 +
			// column), whose reply sets its level (skillLevel) to 1. A pet had, below the top level
			// (30, where both popups draw the button as frame 150), opens the upgrade popup (15) on it,
			// whose button levels it: type 120 (Analytics.logGrid), whose reply (processCharge) sets
			// the exp (hitCount) and ends the wait (pendingAction), and the popup's run
			// (bottomBarIndex) raises the level at its end.
			PopupScreen screen = menu.popupScreen;
			int level = GameView.playerInfo.skillLevel[currentSlot][screen.bonus][screen.column];
			if (screen.screenId == 14 && level == 0) {
				Analytics.logPair(currentSlot, screen.bonus * 11 + screen.column);
			} else if (screen.screenId == 14 && level < 30) {
				screen.columnWidth = 0;
				screen.upgradeKind = 0;
				pendingAction = 0;
				menu.showMessage(15);
			} else if (screen.screenId == 15 && screen.mode == 1 && level < 30 && screen.bottomBarIndex < 0
					&& screen.frame == 0 && pendingAction == 0) {
				pendingAction = 20065;
				Analytics.logGrid(currentSlot, screen.bonus * 11 + screen.column);
				screen.bottomBarIndex = 0;
			}
			return true;
		}
		case 20000:
		case 20008:
			// The one button of the unit effect popups (promotion 0; overpower 1, remake 2, super 23).
			menu.showMessage(-1);
			return true;
		case 30051:
		case 30052:
			// The trade panels' button: the gold trade (50) gains gold (type 50 kind 1) for ruby,
			// the candy trade (51) candy (kind 2, the ruby: hpBonus) for gold; the paid currency
			// is the reply's field (2 the ruby, 1 the gold), the panel its row. The reply shows
			// the gain (panel 6 or 7) and sets both currencies.
			Analytics.logSdkEvent(command == 30051 ? 1 : 2, -1, menu.popupPanel.action, command == 30051 ? 2 : 1);
			return true;
		case 30010:
			// The gold shortage message's (panel 1) second button: the gold trade (50).
			menu.showOverlay(50);
			return true;
		case 30011:
			// The ruby shortage message's (panel 2) second button: the candy trade (51).
			menu.showOverlay(51);
			return true;
		}
		return false;
	}

	/**
	 * The stage battle's result buttons: the clear screen's confirm (50000) and the fail screen's
	 * exit (50001, the same button frame) end the battle, as BattleController.draw does for a
	 * failed run: its resources are released and the menu opens on the map (mode 101). The fail
	 * screen's other button (50002, PriceData.priceTierA ruby) continues the stage: type 500 of
	 * kind 0, whose reply (handleUnitAssign, index 0) sets needRestart, so BattleController.onResume
	 * fills the castle again. The clear screen's next button (50003, drawn for a stage that is not
	 * the current one) goes on to the next stage as the last-round toggle (button 11) does, for this
	 * once: handleResult's checks, the next step (type 201, logSecond) and its reply's
	 * restartRequested, which the clear screen reads (advanceStage; startStage clears inLastRound).
	 * A history stage's result button (50085, HistoryPanel) clears it, which StageController.draw
	 * reads to release the stage and go back to the menu; its slot buttons (50080 + lane, in the
	 * fight) send the lane's other unit in once the lane is charged (HistoryPanel.trySelectSlot).
	 */
	protected boolean handleBattleCommand(int command) {
		com.landetix.text.BattleController battle = MenuScreen.activity.battleController;
		switch (command) {
		case 50000:
		case 50001:
			battle.failed = true;
			return true;
		case 50002:
			// Short of the continue's ruby, the ruby shortage message (panel 2), as the shop's goods.
			if (GameView.playerInfo.hpBonus < PriceData.priceTierA) {
				menu.popupPanel.openPopup(2);
				return true;
			}
			Analytics.requestSync(0);
			return true;
		case 50003:
			battle.inLastRound = true;
			battle.handleResult();
			return true;
		case 50085:
			com.landetix.text.StageController.isCleared = true;
			return true;
		case 30000:
			// The pause panel's button (7, requestPause) goes on with the battle.
			if (GameView.sceneId != 30 || !battle.pauseRequested)
				return false;
			battle.cancelPause();
			return true;
		case 50080:
		case 50081:
		case 50082:
			MenuScreen.activity.stageController.counter.trySelectSlot(command - 50080, true);
			return true;
		}
		return false;
	}

	/** The menu page a history stage's end opens (StageController.draw, sceneAction(50)), and its relics button. */
	public static final int HISTORY_PAGE = 50;
	public static final int HISTORY_RELICS = 21960;
	/** The history page's stage buttons: + the history stage (GameView.petSlotsAlt, history.smd). */
	public static final int HISTORY_STAGE = 21970;

	/**
	 * The history page (menu mode 50): the button that opens the relics popup (136), and a button
	 * per history stage, which chooses the stage (specialState) the history button's entry plays.
	 */
	protected void drawHistoryPage(int mode, Sprite touch) {
		if (mode != HISTORY_PAGE || GameView.playerInfo == null) {
			return;
		}
		drawUnitsButton(StringTable.getString("HistoryPage.0"), 700, 620, HISTORY_RELICS, touch);
		for (int i = 0; i < GameView.otherCount; i++) {
			drawUnitsButton(GameView.petSlotsAlt[i].name, 100 + i * 150, 620, HISTORY_STAGE + i, touch);
			if (touch == null && i == specialState) {
				textRenderer.drawTextScaled(">", 80 + i * 150, 650, 0, -2, 1.0f, 1.0f);
			}
		}
	}

	/**
	 * The history relics: the history page's button opens their popup (136), whose upgrade button
	 * 21010 + i (drawn below the top rank, GameConfig.pendingCount) raises relic i's rank
	 * (playerInfo.relicRanks, which its lane's units take as their bonus) through type 12250
	 * (Analytics.logGuildWarRank), paid in history points (UnitSkill.upgradeCosts by the rank had);
	 * short of them, the history points' notice shows and nothing is sent.
	 */
	protected boolean handleHistoryCommand(int command) {
		if (command == HISTORY_RELICS) {
			menu.showMessage(136);
			return true;
		}
		if (command >= HISTORY_STAGE && command < HISTORY_STAGE + GameView.otherCount) {
			specialState = command - HISTORY_STAGE;
			return true;
		}
		if (command < 21010 || command > 21012 || menu.popupScreen.screenId != 136) {
			return false;
		}
		int relic = command - 21010;
		if (GameView.playerInfo.historyPoints < UnitSkill.upgradeCosts[GameView.playerInfo.relicRanks[relic]]) {
			MenuScreen.pushNotice(StringTable.getString("NR_HistoryRelicProcess.21"), 0);
			return true;
		}
		Analytics.logGuildWarRank(relic);
		return true;
	}

	/**
	 * The mission board (popup 18): its tabs 20100 to 20104 (0 attendance, 1 the daily missions
	 * of GameView.monthlyPanels, 2 the achievements of GameView.dailyPanels) and a row's reward
	 * button, 280000 plus the row the hit test gives: on tab 1 the count of enabled daily types
	 * before it, which Analytics.logTyped(1, ...) maps back to the panel, on tab 2 the
	 * achievement's index (logTyped(0, ...)). The reply (type 330) moves the panel's claimed step.
	 */
	protected boolean handleQuestCommand(int command) {
		if (command >= 20100 && command <= 20104) {
			menu.popupScreen.subMode = command - 20100;
			menu.popupScreen.frame = 0;
			return true;
		}
		if (command == 20250 && menu.popupScreen.screenId == 50) {
			// The event popup's box: not again today.
			menu.popupScreen.active = !menu.popupScreen.active;
			return true;
		}
		if (command == 20063 && menu.popupScreen.screenId == 50) {
			// Its close button: with the box ticked the day is kept for the popup's slot
			// (MenuScreen.advanceSlots shows it once a day), then the next event popup is looked for.
			if (menu.popupScreen.active) {
				GameView.customBytes[menu.popupScreen.selectedIndex] = (byte) java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
				GameView.saveCustomBytes();
			}
			menu.showMessage(-1);
			menu.advanceSlots(1);
			return true;
		}
		if (command >= 280000 && command < 290000 && menu.popupScreen.screenId == 18) {
			if (menu.popupScreen.subMode == 1) {
				com.landetix.response.Analytics.logTyped(1, command - 280000);
			} else if (menu.popupScreen.subMode == 2) {
				com.landetix.response.Analytics.logTyped(0, command - 280000);
			}
			return true;
		}
		return false;
	}

	/**
	 * The raid's buttons (scene 50, RaidScene.onTouch): 978 leaves the fight (the leave request,
	 * whose reply sets RaidScene.exiting), 1009 switches the speed between one and two steps a
	 * frame, 50045 opens or closes the luck items' panel, 50050 + i uses luck item i, and the
	 * result panel's 973 goes back to the menu's guild page. The guild war's (scene 60,
	 * WarScreenRenderer.onTouch): 50020 in the fight and 50021 on its result end the war (the end
	 * request, whose reply sets WarScene.finished), 50025 opens or closes the luck items' panel and
	 * 50030 + i uses luck item i.
	 */
	protected boolean handleRaidWarCommand(int command) {
		if (GameView.sceneId == GameView.SCENE_SHOP) {
			RaidScreen field = MenuScreen.activity.raidScene.battleField;
			if (command == 978) {
				Analytics.logGuildList();
			} else if (command == 1009) {
				RaidScene.updateSteps = 3 - RaidScene.updateSteps;
			} else if (command == 50045) {
				field.isExpanded = !field.isExpanded;
			} else if (command >= 50050 && command < 50050 + Luck.slotCount) {
				field.onItemTap(command - 50050);
			} else if (command == 973) {
				RaidScene.exiting = true;
			} else {
				return false;
			}
			return true;
		}
		if (GameView.sceneId == GameView.SCENE_SETTINGS) {
			WarScene war = MenuScreen.activity.warScene;
			if (command == 50020 || command == 50021) {
				war.setStateEnd();
			} else if (command == 50025) {
				war.fleet.itemPanelOpen = !war.fleet.itemPanelOpen;
			} else if (command >= 50030 && command < 50030 + Luck.slotCount) {
				war.fleet.useItem(command - 50030);
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The unit popups draw the page's kind-3 effect (effects[menuIndex][3]); placeholder art: the
	 * popups' common effect.
	 */
	/**
	 * The soldier type the soldier level popup (3) shows (its page, tab and unit, as it reads
	 * them), and the soldiers' animations it draws (GameView.unitAnims, which the battle loads too).
	 */
	private void showSoldier(int type) {
		unitIndex = currentPage = currentTab = type;
		if (GameView.unitAnims == null) {
			GameView.unitAnims = new Animation[GameView.unitTypeCount];
			for (int i = 0; i < GameView.unitTypeCount; i++) {
				GameView.unitAnims[i] = new Animation();
				GameView.loadAnimation(GameView.unitAnims[i], String.format(StringTable.getString("UnitProcess.0"), Integer.valueOf(i)), true);
			}
		}
		animations = GameView.unitAnims;
	}

	private void loadUnitEffects() {
		if (effects[menuIndex][3] == null) {
			effects[menuIndex][3] = new Animation();
			TextureLoader.loadFdaFromResource(effects[menuIndex][3], BaseActivity.getResourceId("raw.popup_common_effect"));
		}
	}

	/**
	 * The friend screen's buttons (popup 200) and its overlays (PopupScreen.mode2): the tabs
	 * (400001 + tab), close (400000); a friend's gift (400500 + row: a mail to that friend, type
	 * 600); a band request's accept (400600 + row, type 100050) and refusal (400700 + row, type
	 * 100020); the search by name (400004 opens the invite overlay and its text box, 400120 sends
	 * the typed name, type 100040) and the invitation of a found player (400800 + row of the
	 * list, 401000 + row of the overlay's results, type 100021); 400100 closes an overlay. The
	 * request popup (33) opens the friend screen (20062). The attendance popup's tabs (18: 20100 +
	 * tab): on tab 4, the mailbox, a mail's card (200000 + card) takes that mail and 220000 every
	 * mail (type 800).
	 */
	protected boolean handleSocialCommand(int command) {
		PopupScreen screen = menu.popupScreen;
		if (command == 20062) {
			menu.showMessage(200);
		} else if (command >= 200000 && command < 200100 && screen.screenId == 18 && screen.subMode == 4) {
			Analytics.logChapterClear(command - 200000);
		} else if (command == 220000 && screen.screenId == 18) {
			Analytics.logChapterClear(-1);
		} else if (command == 400000) {
			menu.hideNameInput();
			screen.mode2 = -1;
			menu.showMessage(-1);
		} else if (command >= 400001 && command <= 400003) {
			screen.subMode = command - 400001;
		} else if (command == 400004) {
			screen.mode2 = 2;
			InviteFlow.state = 0;
			GameView.nameText = "";
			menu.showNameInput();
		} else if (command == 400120) {
			InviteFlow.state = 1;
			MenuScreen.activity.closeNameBox();
		} else if (command == 400100) {
			menu.hideNameInput();
			screen.mode2 = -1;
		} else if (command >= 400500 && command < 400600 && command - 400500 < UnitRoster.allUnits.size()) {
			UnitRoster.highlightedUnits.clear();
			UnitRoster.highlightedUnits.add(UnitRoster.allUnits.get(command - 400500));
			Analytics.logRecordList();
		} else if (command >= 400600 && command < 400800 && command % 100 < FriendListPage.selectedMembers.size()) {
			BattleResult asker = FriendListPage.selectedMembers.remove(command % 100);
			if (command < 400700) {
				Analytics.logIntStrLong(1, asker.stageKey, asker.stageId);
			} else {
				Analytics.logCardUnlock(asker.stageId);
			}
		} else if (command >= 400800 && command < 400900 && command - 400800 < FriendListPage.recentMembers.size()) {
			Analytics.logCardSell(FriendListPage.recentMembers.get(command - 400800).stageId);
		} else if (command >= 401000 && command < 401100 && command - 401000 < FriendListPage.recentSearch.size()) {
			FriendListPage.recentSearch.get(command - 401000).isFinal = true;
			Analytics.logCardSell(FriendListPage.recentSearch.get(command - 401000).stageId);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Takes the friend, band and rankings replies into the lists the screens draw, once per frame:
	 * the rankings' rows (type 9370) into stageRecords, which the rankings screen (203) shows; the
	 * friends (type 100000) into UnitRoster.allUnits with the player last, the band requests
	 * (100030) into FriendListPage.selectedMembers and their names into UnitRoster.unitNames (the
	 * request popup's title), the players found by name (100040) into the invite overlay's
	 * results; and sends the name typed in the invite overlay's text box.
	 */
	public void updateSocial() {
		if (GameState2.pvpJson != null) {
			// The rankings' rows (type 9370), best first: the top three and the seven after them.
			try {
				org.json.JSONArray rows = new org.json.JSONArray(GameState2.pvpJson);
				rewardCount = Math.min(rows.length(), stageRecords.length);
				for (int i = 0; i < stageRecords.length; i++) {
					org.json.JSONObject row = i < rewardCount ? rows.getJSONObject(i) : null;
					stageRecords[i].rank = i + 1;
					stageRecords[i].name = row == null ? "" : row.getString("userNickName");
					stageRecords[i].score = row == null ? 0 : row.getInt("score");
				}
			} catch (org.json.JSONException e) {
				rewardCount = 0;
			}
			GameState2.pvpJson = null;
			menu.showMessage(203);
		}
		if (InviteFlow.state == 1 && GameView.nameInputState == 2) {
			GameView.nameInputState = 0;
			menu.hideNameInput();
			InviteFlow.state = 2;
			Analytics.logChatMessage(GameView.nameText);
		}
		if (FriendListPage.otherListDirty) {
			FriendListPage.otherListDirty = false;
			UnitRoster.allUnits.clear();
			for (BattleResult friend : FriendListPage.pendingAdds) {
				// The key type 20 and the gifts name a friend by, and no picture (an empty path).
				friend.characterName = friend.stageKey;
				friend.unitName = "";
				friend.scoreText = String.valueOf(friend.unitLevels[0]);
				UnitRoster.allUnits.add(friend);
			}
			BattleResult self = new BattleResult();
			self.characterName = self.stageKey = GameView.playerInfo.difficultyName;
			self.unitName = "";
			UnitRoster.allUnits.add(self);
			UnitRoster.unitCount = UnitRoster.allUnits.size();
		}
		if (FriendListPage.recentListDirty) {
			FriendListPage.recentListDirty = false;
			if (FriendListPage.recentFlag) {
				FriendListPage.recentSearch.clear();
				FriendListPage.recentSearch.addAll(FriendListPage.recentCandidates);
				FriendListPage.recentMembers.clear();
				FriendListPage.recentMembers.addAll(FriendListPage.recentCandidates);
				InviteFlow.state = 4;
			} else {
				FriendListPage.selectedMembers.clear();
				FriendListPage.selectedMembers.addAll(FriendListPage.recentCandidates);
				UnitRoster.unitNames.clear();
				for (BattleResult asker : FriendListPage.selectedMembers) {
					UnitRoster.unitNames.add(asker.stageKey);
				}
			}
		}
	}

	/**
	 * The thief game's and PvP's buttons. In the thief scene (40) the button beside the king (50010) pauses the run with the pause
	 * popup (7), whose buttons go on (50005) or give the run up back to the menu (50004); the
	 * result box's button (50011) leaves the scene once the result is paid out. The PvP lobby's
	 * find button (PVP_FIND) asks the server for an opponent, its history button opens the PvP
	 * history (mode 22), whose rows replay their battles. In the PvP scene
	 * (70) the speed button (272) switches between one and two steps a frame, a replay's
	 * buttons (271, 273) play it again from its start, and the result panel's button (270) goes
	 * back to the menu.
	 */
	protected boolean handleThiefPvpCommand(int command) {
		RaidPopup thief = MenuScreen.activity.raidPopup;
		switch (command) {
		case 50010:
			if (GameView.sceneId == 40) {
				thief.pause();
				return true;
			}
			return false;
		case 50004:
		case 50005:
			if (GameView.sceneId == 40 && thief.paused) {
				thief.unpause();
				thief.exiting = command == 50004;
				return true;
			}
			return false;
		case 50011:
			thief.exiting = true;
			return true;
		case PVP_FIND:
			// The server finds an opponent (9560), whose army's reply sets the entry flag
			// validatePending.
			Analytics.logOrderQuery(0);
			return true;
		case PVP_HISTORY_OPEN:
			menu.changeMode(PVP_HISTORY);
			return true;
		case PVP_PREV:
		case PVP_NEXT:
			historyPage += command == PVP_NEXT ? 1 : -1;
			return true;
		}
		if (command >= PVP_AGAIN && command < PVP_AGAIN + PvpBattle.entryCount) {
			// The row's opponent (its kind, the id 9560 named) is asked for again (9510), whose reply
			// enters the battle as 9560's does.
			Analytics.logShopItem((int) PvpBattle.historyEntries[PvpBattle.entryOrder[command - PVP_AGAIN]].kind);
			return true;
		}
		if (command >= PVP_REPLAY && command < PVP_REPLAY + PvpBattle.entryCount) {
			// A row's battle is loaded (both armies and its random table) and entered as a fight
			// is; prepareRound then keeps it (needsRefresh).
			MenuScreen.activity.pvpBattle.selectSide(PvpBattle.entryOrder[command - PVP_REPLAY]);
			MenuScreen.validatePending = true;
			return true;
		}
		if (GameView.sceneId != 70) {
			return false;
		}
		switch (command) {
		case 270:
			MenuScreen.activity.pvpBattle.releaseResources();
			MenuScreen.activity.sceneAction(0);
			MenuScreen.activity.drawLoading();
			return true;
		case 271:
		case 273:
			MenuScreen.activity.pvpBattle.restart();
			return true;
		case 272:
			PvpBattle.speedLevel = PvpBattle.speedLevel == 1 ? 2 : 1;
			return true;
		}
		return false;
	}

	/** The guild page's buttons: create, find, a guild found (+ its row), and the page's close button. */
	public static final int GUILD_CREATE = 21900, GUILD_FIND = 21901, GUILD_ROW = 21910;
	/** The guild page's button for a member: the notice box's text becomes the guild's notice (12019). */
	public static final int GUILD_NOTICE = 21902;
	/** The side panel's button beside the chat box: the line typed goes to the guild's members (a log row of kind 100). */
	public static final int GUILD_CHAT = 950;
	/** The side panel's button beside the guild's name (it hides the keyboard): the guild's page. */
	public static final int GUILD_PANEL_PAGE = 951;
	/** The guild the guild page was set up for (-1 while the page is not shown). */
	private long guildPageId = -1;
	/** The guilds the last search found (the 9910 reply's list, guildRankJson) and the text they came from. */
	private org.json.JSONArray foundGuilds = new org.json.JSONArray();
	private String foundJson;

	/**
	 * The guild page (menu mode 25). A player in no guild (subScreen 0) types a guild's name in
	 * the guild box and creates it (9900) or finds the guilds of that name (9910), whose rows
	 * join the guild (9920). A member (subScreen 1, the notice box) sees the guild's name, level
	 * and members, asked for (9905) when the page is set up for the guild.
	 */
	protected void drawGuildPage(int mode, Sprite touch) {
		if (mode != 25 || GameView.guild == null) {
			return;
		}
		SlotTable2 guild = GameView.guild;
		if (touch == null && guildPageId != guild.guildId) {
			guildPageId = guild.guildId;
			subScreen = guild.guildId > 0 ? 1 : 0;
			MenuScreen.activity.setControlsVisible(true, subScreen == 0);
			if (guild.guildId > 0) {
				Analytics.requestMember(guild.guildId, 0);
			}
		}
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (guild.guildId <= 0) {
			drawUnitsButton(StringTable.getString("GuildPage.0"), 700, 220, GUILD_CREATE, touch);
			drawUnitsButton(StringTable.getString("GuildPage.1"), 850, 220, GUILD_FIND, touch);
			if (GameState2.guildRankJson != null && !GameState2.guildRankJson.equals(foundJson)) {
				foundJson = GameState2.guildRankJson;
				try {
					foundGuilds = new org.json.JSONArray(foundJson);
				} catch (org.json.JSONException e) {
					foundGuilds = new org.json.JSONArray();
				}
			}
			for (int i = 0; i < foundGuilds.length() && i < 4; i++) {
				drawUnitsButton(foundGuilds.optJSONObject(i).optString(StringTable.getString("NR_GuildProcess.20")),
						427, 320 + i * 80, GUILD_ROW + i, touch);
			}
		} else {
			drawUnitsButton(StringTable.getString("GuildPage.2"), 700, 220, GUILD_NOTICE, touch);
		}
		if (guild.guildId > 0 && touch == null && guild.guildName.length() > 0) {
			// The name and members come with the info's reply (an empty text draws nothing).
			textRenderer.drawText2(guild.guildName, 100, 130, 0, 0);
			textRenderer.drawText2(String.format(StringTable.getString("Menu.65"), guild.currentStage,
					guild.slotsUsed), 100, 170, 0, 0);
			int row = 0;
			for (SlotEntry member : guild.slots) {
				if (member.id > 0 && member.name.length() > 0) {
					textRenderer.drawText2(member.name, 100, 230 + row++ * 40, 0, 0);
				}
			}
		}
	}

	/**
	 * The guild page's commands: create the guild named in the guild box (9900), find the guilds
	 * of that name (9910), join a guild found (9920); its close button hides the guild box and goes
	 * back to the home page. The side panel's chat button sends the chat box's line to the guild, and
	 * its button beside the guild's name (951) opens the guild page.
	 */
	protected boolean handleGuildCommand(int command) {
		if (command == GUILD_CHAT) {
			ActionLog.sendTextEntry(ActionLog.ACTION_BATTLE_BASE, MenuScreen.statusText);
			MenuScreen.activity.clearChatBox();
			return true;
		}
		if (command == GUILD_PANEL_PAGE) {
			menu.changeMode(25);
			return true;
		}
		if (menu.currentMode != 25) {
			return false;
		}
		String name = MenuScreen.activity.guildBox.getText().toString();
		if (command == GUILD_CREATE) {
			GuildPopup.guildName = name;
			Analytics.logStrTriple(name, 0, GameView.serverConfig.serverId);
		} else if (command == GUILD_FIND) {
			Analytics.logIntStr(0, name);
		} else if (command == GUILD_NOTICE) {
			GuildPopup.guildNotice = name;
			Analytics.logGuildNotice(name);
		} else if (command >= GUILD_ROW && command < GUILD_ROW + foundGuilds.length()) {
			Analytics.logUserVersion(foundGuilds.optJSONObject(command - GUILD_ROW)
					.optLong(StringTable.getString("NR_GuildProcess.29")), 0);
		} else if (command == 20050 && menu.popupScreen.screenId == -1) {
			MenuScreen.activity.setControlsVisible(false, true);
			guildPageId = -1;
			menu.changeMode(0);
		} else {
			return false;
		}
		return true;
	}

	protected boolean handleRangeCommand(int command) {
		if (command >= 800 && command < 800 + HOME_WORDS.length) {
			openHomePart(command - 800);
			return true;
		}
		return false;
	}

	protected boolean handlePriceCommand(int command) {
		return false;
	}

	protected void handleItemClick(int rowIndex) {
	}
}
