package com.landetix.sd3.popup;

import com.landetix.graphics.Animation;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.response.Analytics;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sound.Sound;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.text.RaidPopup;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.text.Item;
import com.landetix.text.UnitRecord;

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
	 * The history stage the menu picked and, per unit slot, its index into playerInfo.mapSlots
	 * (StageController.start and initSlots read them).
	 */
	public int specialState;
	public int[] eventTime = new int[6];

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
	public static boolean slotsUpdated, recordAdded, rewardReceived, trumpetUpdated;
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
		newBadgeTab1 = hasClaimable(GameView.dailyPanels);
	}

	/** After a monthly claim: the same for the monthly tab. */
	public static void refreshB() {
		newBadgeTab2 = hasClaimable(GameView.monthlyPanels);
	}

	// A panel can be claimed while current is below maxDay, as the menu's hit test reads it.
	private static boolean hasClaimable(DailyPanel[] panels) {
		for (int i = 0; i < panels.length; i++) {
			if (DailyPanel.DailyType.values()[i].isEnabled() && panels[i].current < panels[i].maxDay) {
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
				= commonButtons = GameView.commonImage;
		// The add-menu popup draws its icon and buttons (frames 58 to 61) from this sheet.
		MenuScreen.activity.assets.images.atlases[1] = GameView.commonImage;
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

	/** The page's king badges and icons, then what the page draws on top (ShopScene's QQ button). */
	public void drawMode(int mode) {
		drawKingBadges(0f, 0f);
		update();
	}

	/** A touch on the menu page goes to its event icons. */
	public void handleMode(int mode, Sprite touch) {
		drawEventIcons(touch);
		updateEvent(mode, touch);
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

	/** Draws the top-right badges shifted by drawX, drawY; drawEventIcons takes their touches. */
	protected void drawKingBadges(float drawX, float drawY) {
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
		if (handleThiefPvpCommand(command)) {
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
			// showMessage(-1) does.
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

	/**
	 * The thief game's and PvP's buttons. The home page's thief button (814) asks the server for
	 * a run (9800), whose reply sets the entry flag (MenuScreen.pendingDialog); its PvP button
	 * (817) asks for an opponent (9560), whose reply sets PvP's (MenuScreen.validatePending).
	 * In the thief scene (40) the button beside the king (50010) pauses the run with the pause
	 * popup (7), whose buttons go on (50005) or give the run up back to the menu (50004); the
	 * result box's button (50011) leaves the scene once the result is paid out. In the PvP scene
	 * (70) the speed button (272) switches between one and two steps a frame, a replay's
	 * buttons (271, 273) fight it again, and the result panel's button (270) goes back to the
	 * menu.
	 */
	protected boolean handleThiefPvpCommand(int command) {
		RaidPopup thief = MenuScreen.activity.raidPopup;
		switch (command) {
		case 814:
			Analytics.logEquipList();
			return true;
		case 817:
			// PvP: the server finds an opponent (9560), whose army's reply sets the entry flag
			// (MenuScreen.validatePending).
			Analytics.logOrderQuery(0);
			return true;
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

	protected boolean handleRangeCommand(int command) {
		return false;
	}

	protected boolean handlePriceCommand(int command) {
		return false;
	}

	protected void handleItemClick(int rowIndex) {
	}
}
