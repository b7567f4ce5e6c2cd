package com.landetix.sd3.popup;

import com.landetix.graphics.Animation;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.sound.Sound;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;

/**
 * The main menu scene (scene 20) of a MenuScreen: the button registry every menu and popup button
 * goes through, the menu command handler those buttons reach, and the menu state the server
 * replies fill in. ShopScene extends it with the CN commands.
 */
public class GameState2 {
	// Sheets shared by the menu pages and popups.
	public static TextureAtlas mainAtlas, panelSprites, commonAtlas, iconAtlas, uiSprites,
			coinSprites, menuImage, iconSprites;

	// Menu state filled in by the server replies.
	public static int chapter;
	public static RankRecord[] stageRecords = new RankRecord[10];
	public static int rewardCount;
	public static boolean refreshNeeded;
	public static int itemCount;
	public static ListEntry[] items = new ListEntry[0];
	public static UserLabel userInfo = new UserLabel();
	public static PvpResult pvpResult = new PvpResult();
	public static GameState currentBonus = new GameState();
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

	public GameState2(MenuScreen menu) {
		this.menu = menu;
		this.renderer = menu.renderer;
		this.textRenderer = menu.textRenderer;
	}

	public void load() {
	}

	public void unload() {
	}

	/**
	 * Draws a button and leaves its geometry in buttonX/Y/Width/Height/Scale. The held button is
	 * drawn at 0.9 around its centre.
	 */
	public void drawButton(TextureAtlas atlas, int frame, float x, float y, int id, int style) {
		float w = atlas.frames[frame].width;
		float h = atlas.frames[frame].height;
		buttonScale = (id == pressedButton) ? 0.9f : 1.0f;
		buttonWidth = w * buttonScale;
		buttonHeight = h * buttonScale;
		buttonX = x + (w - buttonWidth) / 2.0f;
		buttonY = y + (h - buttonHeight) / 2.0f;
		renderer.drawSpriteScaled(atlas, frame, buttonX, buttonY, buttonScale);
	}

	/** A touch-down inside the button holds it; it runs when the touch ends inside it. */
	public boolean touchButton(TextureAtlas atlas, int frame, float x, float y, int id, Sprite touch) {
		if (touch.state != 0) {
			return false;
		}
		float w = atlas.frames[frame].width;
		float h = atlas.frames[frame].height;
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

	public boolean drawButton(TextureAtlas atlas, int frame, float x, float y, int id, Sprite touch) {
		return touchButton(atlas, frame, x, y, id, touch);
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

	protected boolean handleMenuCommand(int command) {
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
