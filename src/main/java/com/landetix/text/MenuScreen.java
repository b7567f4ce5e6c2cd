/*
 * The title and main-menu screen, built as an abstract base whose subclasses supply drawFrame.
 * Many static fields act as flags that other classes set; drawMap, run once per frame, reads and
 * clears them, switches to other screens, draws the map, the menu scene and the guild side panel,
 * then opens at most one queued popup. onMapTouch passes each touch through a long chain of locks
 * and sends it to the confirm dialog, the popup layers, the side panel, the map or the menu scene.
 * changeMode and drawMap share currentMode, transitionMode and mapView.dragStartX to slide the map
 * in and out. pushNotice and drawOverlay keep a four-entry stack of timed notices.
 */
package com.landetix.text;

import android.content.Context;
import android.opengl.GLES11;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.response.Analytics;
import com.landetix.response.PushSend;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.band.ui.request.RequestListPage;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.GameState;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.StageBuffer;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.MenuData;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.PopupPanel;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.popup.RaidBossState;
import com.landetix.sd3.popup.RewardPanel;
import com.landetix.sd3.popup.SlotTable;
import com.landetix.sd3.popup.SlotTable2;
import com.landetix.sd3.ui.GuildPopup;
import com.landetix.sound.Sound;

import java.util.Calendar;

/**
 * Most state here is static, so a new MenuScreen overwrites what an older one set, and static
 * helpers such as pushNotice or incrementBadge work without an instance.
 */
public abstract class MenuScreen {
	/**
	 * Title sequence step: resetState sets 0, applyDisplaySettings sets -1 or 0, reset sets 3, and
	 * forwardTouch sends the current value with each touch.
	 */
	protected static int phase;
	/** The title state GameView sets when it leaves its startup loading loop. */
	public static int titleState;
	/**
	 * When it is set while a popup is open, drawMap clears it, rebuilds the layout and resumes the
	 * event-popup scan one entry further on.
	 */
	public static boolean needsRedraw;
	// The tutorial guides that GameView.showGuide shows once each; nothing in the first commit turns them off.
	public static boolean guideEnabled = true;
	/**
	 * Current position in GameView.eventPopups for advanceSlots, in the range 0 to 9 after each
	 * scan.
	 */
	public static int slotIndex;
	/**
	 * advanceSlots only considers event popups whose width equals this value.
	 */
	public static int slotType;
	/**
	 * True once advanceSlots has scanned to the end without finding a popup to show; the title
	 * setup clears it.
	 */
	public static boolean slotsReady;
	/**
	 * Four notices, index 0 the newest; the constructor creates them, so pushNotice needs a
	 * MenuScreen built first.
	 */
	public static SaveSlot[] notices;
	/**
	 * When it is 0 or more, drawMap passes it once to MenuTexts.buildSkillRows and then sets it
	 * back to -1.
	 */
	public static int pendingSound = -1;
	/**
	 * Raid-state countdown: the constructor sets -1, drawMap arms it at 2 and, one frame later,
	 * sets it to 0 and sends logJ2; it stays at 0 until something else sets it negative.
	 */
	public static int pendingStage;
	/**
	 * Side panel target, 0 closed and 1 open; updateAnimation eases panelOffset toward it.
	 */
	public static int panelState;
	/**
	 * While it is nonzero, drawMap's queued-popup chain is skipped; setStage and hideKeyboard
	 * clear it.
	 */
	public static int inputLock;
	/**
	 * Text shown in the side panel's input strip; setStage puts the default text back.
	 */
	public static String statusText;
	/**
	 * Tracks whether the activity's chat box was last made visible, so setChatBoxVisible is called
	 * only when the state changes.
	 */
	public static boolean chatBoxShown;
	/**
	 * updateAnimation clears the action log once when this is set.
	 */
	public static boolean pendingReset;
	/**
	 * updateAnimation refreshes the action log's item names once when this is set.
	 */
	public static boolean pendingCheck;
	/**
	 * Unread count on the side panel tab; each change is also stored through
	 * ActionLog.saveCounter.
	 */
	public static int badgeCount;
	/**
	 * drawMap refreshes SlotTable2 from the guild once when this is set.
	 */
	public static boolean slotRefreshPending;
	public static boolean logDirty;
	public static boolean badgePending;
	public static int popupState;
	public static boolean talkActive;
	public static boolean offlineMode;
	/**
	 * A clockNow time; when it is reached while the guild has a bonus, drawMap sends logT once and
	 * sets it back to 0.
	 */
	public static long pendingTime;
	/** Sent with the capture popup's report; nothing sets it yet. */
	public long sessionId;
	/**
	 * Both raid states are replaced with new objects by every constructor call.
	 */
	public static RaidBossState bossState;
	public static RaidBossState guildBossState;
	/**
	 * Makes the queued-popup chain open popup 83 once; the flag is cleared only when 83 is
	 * actually opened.
	 */
	public static boolean specialPending;
	/**
	 * Frames left before drawMap tries findNextStage again; 300 after a refused step.
	 */
	public static int cooldownTicks;
	/**
	 * Guild step state for drawMap: 0 waits for a step to send, drawMap sets 1 when it sends one,
	 * and 2 is read back to 0 with the result.
	 */
	public static int stepState;
	/**
	 * Frames left before the next logV while GameView.pendingSlots is positive.
	 */
	public static int bannerTimer;
	/**
	 * The view that created the newest MenuScreen.
	 */
	public static GameView activity;
	/**
	 * Every position in this class is in this fixed 1200 by 720 space that the constructor sets.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Each of the flags from here to pendingDialog asks drawMap for one action; the frame that
	 * handles one ends there, so only the first set flag in drawMap's order runs per frame.
	 */
	public static boolean validatePending;
	/**
	 * When it is set, drawMap skips the scene-21 redraw after a validation.
	 */
	public static boolean noSaveFlag;
	public static int unusedCounter;
	public static boolean pendingLoadCheck;
	public static boolean pendingPopCheck;
	public static boolean pendingNameHide;
	public static boolean pendingDialog;
	/**
	 * While it is true, drawMap does not update the popup screen or popup panel, does not flush
	 * the sprites and skips the queued-popup chain.
	 */
	public static boolean blocked;
	// Set by the guild, war, PvP and thief replies for the menu to pick up.
	public static boolean guildLoaded, guildDataReady, guildUpdated, guildRefresh, rankReady;
	public static long guildExpireTime;
	public static int guildMode;
	public static boolean reloadPending;
	protected Animation titleTexture;
	public TextureAtlas bgTexture;
	public Animation optTexture;
	protected int bgFrame;
	protected Animation titleTexture2;
	protected TextureAtlas loginTexture;
	protected Animation spareTexture1;
	/**
	 * Set back to 0 each time the title sequence restarts.
	 */
	protected int phaseTimer;
	/**
	 * Frame counter for appendLoadingDots, in the range 0 to 299.
	 */
	protected int messageTick;
	protected int splashCounter;
	/**
	 * One text texture per entry of Renderer.textNames (and labelNames for rightButtons);
	 * loadButtonTextures builds them and releaseButtonTextures frees them.
	 */
	protected TextureAtlas[] leftButtons;
	protected TextureAtlas[] rightButtons;
	public boolean[] buttonPressed;
	/**
	 * Per column: a y start equal to 389 minus the column's total text height; the other two
	 * entries stay 0.
	 */
	protected float[][] buttonPositions;
	/**
	 * Set when a touch starts inside the side panel's list, so later moves scroll the list and the
	 * release can press a row button.
	 */
	private boolean touchArmed;
	/**
	 * Row button under the touch start, coded as row * 10 + 1 or + 2 by hitTestRow; -1 once the
	 * touch has moved.
	 */
	private int pressedIndex;
	/**
	 * How far the side panel is pulled out, from 0 up to the width of mapTexture frame 111.
	 */
	private float panelOffset;
	/**
	 * x where the tab drag began; a release within 10 pixels of it counts as a tap.
	 */
	private float touchStartX;
	/**
	 * Last x where the drag moved more than 3 pixels; the release compares against it to choose a
	 * direction.
	 */
	private float dragAnchorX;
	/**
	 * True while a drag that began on the panel tab is in progress; updateAnimation then stops
	 * easing and hides the chat box.
	 */
	private boolean panelDragging;
	/**
	 * Runs 0 to 59; the status strip caret is drawn during the first 30 values.
	 */
	private int animTick;
	public GameState2 sprites;
	/** The popup layer reaches the same button registry under these names; GameState2 sets them. */
	public GameState2 ui, gameState, touchLayer, renderState, panel, mapState, machine, slotState;
	/**
	 * What the battle keeps on the scene: the JP level-cap flag, a save asked for after the next
	 * level, the party flags sent with a stage clear, and the stage missions.
	 */
	public boolean jpFlag, needsSave;
	public boolean[] sessionFlags = new boolean[5];
	public StageProgress progressState = new StageProgress();
	public RewardPanel rewardPanel = new RewardPanel();
	public Item currentItem;
	public MapView mapView;
	public PopupScreen popupScreen;
	public PopupPanel popupPanel;
	/**
	 * The active menu scene; 101 means the map is fully shown.
	 */
	public int currentMode;
	/**
	 * The scene that was current when the map was opened.
	 */
	public int targetMode;
	/**
	 * Map slide state: 0 none, 100 sliding in, 102 sliding out.
	 */
	public int transitionMode;
	/** The mode the stage-start reply sets (the map enters the stage when it is positive), and whether its ruby-charged option is on. */
	public int mode;
	public boolean autoPlay;
	/**
	 * While positive with the map shown, drawMap counts it up each frame and enters battle when it
	 * reaches sprites.raidSheet.count; it also blocks touches and the popup chain.
	 */
	public int pendingFrames;
	/** The card slot the battle deploys when a unit-assign reply asks it to refresh. */
	public int nextScene;
	public boolean spareFlag;
	public boolean[] itemEnabled = new boolean[5];
	public boolean spareFlagA = false;
	public boolean spareFlagB = false;
	public boolean spareFlagC = false;
	public int spareCount = 0;
	/**
	 * Two values that each title restart sets to 0 and 0.5.
	 */
	protected float[] fadePulse = new float[2];
	/**
	 * When it is set, the first free frame with no tutorial step starts an event-popup scan at the
	 * current slotIndex.
	 */
	protected boolean autoSelectPending = false;
	/**
	 * Frames left before the cooldown reset in drawMap can run again; 180 after each run.
	 */
	private int resetTimer = 0;
	/**
	 * Frames left before the next logAD check; 10800 after each one.
	 */
	private int sessionTimer = 0;
	/**
	 * Frames left before the next logY; 180 after each one.
	 */
	private int cooldownTimer = 0;
	/**
	 * While it is true, drawMap draws the confirm dialog each frame and touches reach only its two
	 * buttons.
	 */
	public boolean nameDialogShown = false;
	/**
	 * The roulette check in drawMap runs only on the first frame.
	 */
	private boolean firstFrame = true;
	/**
	 * clockNow time from which the next logNPair may run; set 3000 later after each one.
	 */
	private long nextEventTime = 0;
	protected int waitCounter = 0;
	/**
	 * When it is set, the last branch of the queued-popup chain runs checkTutorialStep once.
	 */
	public boolean rewardCheckPending = false;
	public GlRenderer renderer;
	public TextRenderer textRenderer;
	protected float progressWidth;

	/**
	 * Every call rebuilds the notice stack and both raid states and resets the input lock and
	 * countdowns shared by all screens; pendingStage starts at -1 so the raid check in drawMap can
	 * arm.
	 */
	public MenuScreen(GameView act) {
		activity = act;
		renderer = act.renderer;
		textRenderer = act.textRenderer;
		screenWidth = 1200;
		screenHeight = 720;

		notices = new SaveSlot[4];
		int i = 0;
		while (i < 4) {
			notices[i] = new SaveSlot();
			++i;
		}
		progressWidth = 0;
		inputLock = 0;
		pendingStage = -1;
		pendingTime = 0;
		cooldownTicks = 0;
		stepState = 0;
		bossState = new RaidBossState();
		guildBossState = new RaidBossState();
	}

	/** On GameView's menuRefresh: the player's texts are rebuilt from the new values. */
	public void refresh(int mode) {
		GameState2.refresh();
	}

	/**
	 * Reports the title sequence step held in phase.
	 */
	public static int getMenuState() {
		return phase;
	}

	/**
	 * unload runs first, so sprites, popupScreen, popupPanel and mapView must already exist; every
	 * sound is deleted and the title, splash and login images are loaded again before phase goes
	 * back to 0.
	 */
	public void resetState() {
		unload();
		optTexture = null;
		bgFrame = -1;
		titleTexture2 = renderer.loadAnimation(BaseActivity
				.getResourceId("raw.ch_title"));

		titleTexture = renderer.loadAnimation(BaseActivity
				.getResourceId("raw.kakaosplash"));
		loginTexture = renderer.loadImage(BaseActivity
				.getResourceId("raw.login_default"));
		phaseTimer = 0;
		fadePulse[0] = 0;
		fadePulse[1] = 0.5f;
		messageTick = 0;
		splashCounter = 0;
		slotsReady = false;

		phase = 0;

		GameView.sceneId = GameView.SCENE_TITLE;
	}

	/**
	 * Each notice moves one place toward the old end, and the oldest is dropped. Every moved
	 * notice that is still shown gains 42 in progress, so it is drawn where it was (drawOverlay
	 * uses y = 84 - i * 42 + progress) and then eases up. For example, the newest notice at y 84
	 * becomes index 1 with base 42 plus 42, still 84. The new notice starts 42 lower only when
	 * index 1 is shown. Its lifetime in frames is 1200 for category 4 and 240 otherwise, and its
	 * category picks its colour.
	 */
	public static void pushNotice(String name, int cat) {
		SaveSlot.copy(notices[3], notices[2]);
		SaveSlot.copy(notices[2], notices[1]);
		SaveSlot.copy(notices[1], notices[0]);
		int dy = 0;
		if (notices[1].unlocked) {
			notices[1].progress += 42;
			dy = 42;
		}
		if (notices[2].unlocked) {
			notices[2].progress += 42;
		}
		if (notices[3].unlocked) {
			notices[3].progress += 42;
		}
		notices[0].name = name;
		if (cat == 4)
			notices[0].score = 1200;
		else
			notices[0].score = 240;
		notices[0].unlocked = true;
		notices[0].level = cat;
		notices[0].progress = dy;
	}

	/**
	 * The given duration replaces the lifetime; a value below 60 makes the notice start already
	 * faded.
	 */
	public static void pushNoticeWithDuration(String name, int cat,
			int duration) {
		pushNotice(name, cat);
		notices[0].score = duration;
	}

	/**
	 * Draws each shown notice and advances its timers, so it must run once per frame for lifetimes
	 * to hold. Index 3 is drawn first, leaving the newest on top. The bar is common frame 56
	 * stretched to 20 times its width and centred.
	 */
	public void drawOverlay() {
		float width = GameView.commonImage.frames[56].width * 20;
		float baseX = (screenWidth - width) / 2;
		for (int i = 3; i >= 0; i--) {
			if (!notices[i].unlocked) {
				continue;
			}
			float y = 84 - i * 42 + notices[i].progress;
			// Over the last 60 frames the notice fades: alpha is score / 60, so a score of 30
			// draws at 0.5; the tint is set back to white after drawing.
			if (notices[i].score < 60) {
				float alpha = notices[i].score * 1.0f / 60.0f;
				GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
			}
			renderer.drawSpriteRect(GameView.commonImage, 56, baseX, y,
					width, GameView.commonImage.frames[56].height);

			// The notice category picks the text colour; any category other than 0 to 4 uses the
			// last colour.
			if (notices[i].level == 0) {
				textRenderer.setStyle(2, 21, 255, 255, 255, 255);
			} else if (notices[i].level == 1) {
				textRenderer.setStyle(2, 21, 255, 150, 0, 255);
			} else if (notices[i].level == 2) {
				textRenderer.setStyle(2, 21, 255, 240, 0, 255);
			} else if (notices[i].level == 3) {
				textRenderer.setStyle(2, 21, 255, 144, 0, 255);
			} else if (notices[i].level == 4) {
				textRenderer.setStyle(2, 21, 0, 255, 234, 255);
			} else {
				textRenderer.setStyle(2, 21, 12, 255, 0, 255);
			}

			textRenderer.drawText2(notices[i].name, screenWidth / 2, y + 22,
					-1, 20);
			if (notices[i].score < 60) {
				GlRenderer.setTintColor(1, 1, 1, 1);
			}
			// The lifetime falls by one per draw and the notice hides at 0; the slide offset
			// shrinks by a tenth of itself each frame.
			notices[i].score--;
			if (notices[i].score <= 0) {
				notices[i].unlocked = false;
			}

			if (notices[i].progress > 0)
				notices[i].progress -= notices[i].progress / 10;
		}
	}

	/**
	 * The KR region loads its own title, login and splash images; then the title sequence restarts
	 * as in resetState, but the phase depends on API levels.
	 */
	public void applyDisplaySettings() {
		if (BaseActivity.region == BaseActivity.Region.KR) {
			titleTexture2 = renderer.loadAnimation(BaseActivity
					.getResourceId("raw.title_kakao"));
			loginTexture = renderer.loadImage(BaseActivity
					.getResourceId("raw.login_default"));
			titleTexture = renderer.loadAnimation(BaseActivity
					.getResourceId("raw.kakaosplash"));
		}
		// The clear colour comes from MenuData.colorFactors only while no option texture is
		// loaded.
		if (optTexture == null) {
			GLES11.glClearColor(MenuData.colorFactors[0],
					MenuData.colorFactors[1], MenuData.colorFactors[2],
					MenuData.colorFactors[3]);
		}
		// phase becomes -1 only when both the app's target level and the device are at API 23
		// or higher; otherwise it is 0.
		if (BaseActivity.sdkLevel >= 23 && Build.VERSION.SDK_INT >= 23) {
			phase = -1;
		} else {
			phase = 0;
		}
		phaseTimer = 0;
		fadePulse[0] = 0;
		fadePulse[1] = 0.5f;
		GameView.sceneId = GameView.SCENE_TITLE;
		messageTick = 0;
		splashCounter = 0;
		slotsReady = false;
	}

	/**
	 * The splash animation is released only in the KR region.
	 */
	protected void releaseResources() {
		TextureLoader.releaseFda(titleTexture2);
		TextureLoader.releaseTexture(loginTexture);
		if (BaseActivity.region == BaseActivity.Region.KR) {
			TextureLoader.releaseFda(titleTexture);
		}
	}

	/**
	 * Appends the Menu.0 string messageTick / 60 times. Because the counter wraps at 300, the
	 * count cycles 0 to 4, each held for 60 calls; at tick 130 two copies are added.
	 */
	protected String appendLoadingDots(String msg) {
		for (int i = 0; i < (messageTick / 60); i++) {
			msg += StringTable.getString("Menu.0");
		}
		messageTick += 1;
		messageTick = messageTick % 300;
		return msg;
	}

	/**
	 * Text is rendered with typeface 2, one atlas per label. Each column's y starts at 389 minus
	 * the sum of its label heights; three labels 40 high give 269.
	 */
	protected void loadButtonTextures() {
		buttonPositions = new float[2][3];
		buttonPositions[0][0] = 0;
		buttonPositions[0][1] = 0;
		buttonPositions[0][2] = 0;
		buttonPositions[1][0] = 0;
		buttonPositions[1][1] = 0;
		buttonPositions[1][2] = 0;

		TextRenderer.setTypefaceIndex(2);

		this.leftButtons = new TextureAtlas[Renderer.textNames.length];
		this.rightButtons = new TextureAtlas[Renderer.labelNames.length];
		for (int i = 0; i < Renderer.textNames.length; i++) {
			this.leftButtons[i] = new TextureAtlas();
			textRenderer.renderTextToModel(this.leftButtons[i],
					Renderer.textNames[i], 0);

			this.buttonPositions[0][1] -= this.leftButtons[i].frames[0].height;
		}

		this.buttonPositions[0][1] += 389;

		for (int i = 0; i < Renderer.labelNames.length; i++) {
			this.rightButtons[i] = new TextureAtlas();
			textRenderer.renderTextToModel(this.rightButtons[i],
					Renderer.labelNames[i], 0);

			this.buttonPositions[1][1] -= this.rightButtons[i].frames[0].height;
		}

		this.buttonPositions[1][1] += 389;
		this.buttonPressed = new boolean[2];
		this.buttonPressed[0] = (this.buttonPressed[1] = false);
	}

	/**
	 * The terms page's confirm button (55102, ShopScene): the page closes and the title
	 * animation (phase 3) starts.
	 */
	public void reset() {
		releaseButtonTextures();
		phase = 3;
	}

	/**
	 * The arrays are indexed without a null check, so loadButtonTextures must have run since the
	 * last release.
	 */
	public void releaseButtonTextures() {
		for (int i = 0; i < Renderer.textNames.length; i++) {
			TextureLoader.releaseTexture(this.leftButtons[i]);
		}
		this.leftButtons = null;
		for (int i = 0; i < Renderer.labelNames.length; i++) {
			TextureLoader.releaseTexture(this.rightButtons[i]);
		}
		this.rightButtons = null;

		this.buttonPressed = null;
		this.buttonPositions = null;
	}

	/**
	 * scrollState holds the current offset (0 or below), the lowest allowed offset and the scroll
	 * distance still pending. Items are drawn stacked from y 148 plus the offset, clipped to a 470
	 * by 397 view, and drawing stops at y 545.
	 */
	protected void drawScrollList(TextureAtlas[] items, float[] scrollState,
			float x) {
		renderer.setViewRect((int) x, 145, 470, 397);
		float y = 148 + scrollState[0];
		for (int i = 0; i < items.length; i++) {
			if (148 + items[i].frames[0].height < 145) {
				continue;
			}
			if (y >= 545) {
				break;
			}
			renderer.drawSprite(items[i], 0, x, y);
			y += items[i].frames[0].height;
		}
		renderer.resetViewRect();
		// Each frame moves one sixth of the pending distance: a pending -60 moves the offset by
		// -10 and leaves -50, and the offset is then held between the lowest allowed offset and 0.
		if (scrollState[2] != 0) {
			float step = scrollState[2] / 6;
			scrollState[0] += step;
			scrollState[2] -= step;
			if (scrollState[0] > 0) {
				scrollState[0] = 0;
			} else if (scrollState[0] < scrollState[1]) {
				scrollState[0] = scrollState[1];
			}
		}
	}

	/**
	 * Sends the touch and the current title phase to the permission handler when the base activity
	 * has one; otherwise the touch is dropped.
	 */
	public void forwardTouch(Sprite event) {
		if (GameView.baseActivity != null
				&& GameView.baseActivity.permissionHandler != null)
			GameView.baseActivity.permissionHandler.onMenuClick(event, phase);
	}

	public void showNameInput() {
		GameView.nameText = StringTable.getString("Menu.32");
		activity.nameBox.setFilters(activity.nameFilter);
		activity.setNameBoxVisible(true);
	}

	/**
	 * Unlike showNameInput, this does not show the box itself: it sets nameDialogShown, and
	 * drawConfirmDialog shows the box on the next frame.
	 */
	public void showPasswordInput() {
		GameView.nameText = StringTable.getString("Menu.33");
		activity.nameBox.setFilters(activity.nameFilter2);
		nameDialogShown = true;
		activity.nameBox.setPrivateImeOptions(StringTable.getString("Menu.34"));
	}

	/** A tooltip: the text centred on (x, y) in a font of the given size, scaled. */
	public void drawTooltip(int size, float x, float y, String text, float scale) {
		textRenderer.setStyle(2, size, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(text, x, y, 20, -2, scale, scale);
	}

	public void hideNameInput() {
		activity.setNameBoxVisible(false);
	}

	/**
	 * Dims the whole screen at half alpha, stretches common frame 1 to a 474 by 294 panel and
	 * picks text strings and positions by API level 14. The OK label is centred on the button
	 * geometry that drawButton leaves in sprites, so drawButton must come before it.
	 */
	protected void drawNameDialog() {
		renderer.setColor(0, 0, 0, 0.5f);
		renderer.drawBox(0, 0, screenWidth, screenHeight);

		float x = (screenWidth - 474) / 2;
		renderer.drawSpriteRect(GameView.commonImage, 1, x, 243, 474, 294);
		if (Build.VERSION.SDK_INT >= 14) {
			renderer.setColor(1, 1, 1, 1);
			renderer.drawBox(450, 290, 295, 47);
			textRenderer.setStyle(2, 20, 255, 247, 207, 255);
			textRenderer.setBackgroundColor(57, 44, 30, 255);

			textRenderer.drawTextScaled(StringTable.getString("Menu.35"),
					screenWidth / 2, 365, 20, -2, 1.0f, 1.0f);

			textRenderer.setBackgroundColor(57, 44, 30, 255);

			textRenderer.drawTextScaled(StringTable.getString("Menu.36"),
					screenWidth / 2, 387, 20, -2, 1.0f, 1.0f);

		} else {
			textRenderer.setStyle(2, 20, 255, 247, 207, 255);
			textRenderer.setBackgroundColor(57, 44, 30, 255);
			textRenderer.drawTextScaled(StringTable.getString("Menu.37"),
					screenWidth / 2, 285, 20, -2, 1.0f, 1.0f);

			textRenderer.setBackgroundColor(57, 44, 30, 255);

			textRenderer.drawTextScaled(StringTable.getString("Menu.38"),
					screenWidth / 2, 307, 20, -2, 1.0f, 1.0f);
		}
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		x = (screenWidth - GameView.commonImage.frames[10].width) / 2;

		sprites.drawButton(GameView.commonImage, 10, x, 441, 30050, 0);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Menu.39"),
				(sprites.buttonX + sprites.buttonWidth / 2.0f),
				(sprites.buttonY + sprites.buttonHeight / 2.0f), 20,
				-2, sprites.buttonScale, sprites.buttonScale);

		sprites.flushDraw();
	}

	/**
	 * Called each frame while nameDialogShown is set. Its two buttons use ids 30060 and 30061, the
	 * same ids onMapTouch registers for touches.
	 */
	private void drawConfirmDialog() {
		renderer.setColor(0, 0, 0, 0.5f);
		renderer.drawBox(0, 0, screenWidth, screenHeight);

		float x = (screenWidth - GameView.commonImage.frames[1].width) / 2;
		renderer.drawSprite(GameView.commonImage, 1, x, 177);
		if (Build.VERSION.SDK_INT >= 14) {
			textRenderer.setStyle(1, 40, 234, 209, 44, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawText2(StringTable.getString("Menu.40"),
					screenWidth / 2, 238, -4, 20);

			renderer.setColor(1, 1, 1, 1);
			renderer.drawBox(450, 290, 295, 47);
			textRenderer.setStyle(2, 20, 216, 255, 0, 255);
			textRenderer.setBackgroundColor(57, 44, 30, 255);

			textRenderer.drawTextScaled(StringTable.getString("Menu.41"),
					screenWidth / 2, 377, 20, -2, 1.0f, 1.0f);
		} else {
			textRenderer.setStyle(1, 40, 234, 209, 44, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawText2(StringTable.getString("Menu.42"),
					screenWidth / 2, 238, -4, 20);
			textRenderer.setStyle(2, 20, 216, 255, 0, 255);
			textRenderer.setBackgroundColor(57, 44, 30, 255);
			textRenderer.drawTextScaled(StringTable.getString("Menu.43"),
					screenWidth / 2, 287, 20, -2, 1.0f, 1.0f);
		}
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		sprites.drawButton(GameView.commonImage, 10, 347, 441, 30060, 0);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Menu.44"),
				(sprites.buttonX + sprites.buttonWidth / 2.0f),
				(sprites.buttonY + sprites.buttonHeight / 2.0f), 20,
				-2, sprites.buttonScale, sprites.buttonScale);

		sprites.drawButton(GameView.commonImage, 10, 607, 441, 30061, 0);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Menu.45"),
				(sprites.buttonX + sprites.buttonWidth / 2.0f),
				(sprites.buttonY + sprites.buttonHeight / 2.0f), 20,
				-2, sprites.buttonScale, sprites.buttonScale);

		sprites.flushDraw();
		// Input state 2 ends the entry: non-empty text goes to Analytics.logStrC, empty text
		// raises a category 1 notice, and the state returns to 0. Until then the name box is shown
		// again whenever it is hidden.
		if (GameView.nameInputState == 2) {
			if (GameView.nameText.length() > 0) {
				Analytics.logStrC(GameView.nameText);
			} else {
				pushNotice(StringTable.getString("Menu.46"), 1);
			}
			GameView.nameInputState = 0;
		} else if (!activity.nameBox.isShown()) {
			activity.setNameBoxVisible(true);
		}
	}

	/**
	 * Scans eventPopups from slotIndex+delta up to the last of 10 entries. It stops at the first
	 * slot that should be shown today.
	 */
	public void advanceSlots(int delta) {
		boolean flag = false;
		// A call with delta 0 rechecks the current entry; delta 1 continues after the popup last
		// shown.
		slotIndex += delta;
		for (; slotIndex < 10; slotIndex++) {
			StageBuffer saveSlot = GameView.eventPopups[slotIndex];

			// Entries timed in the future are candidates; past entries with a timestamp of 0 or
			// more are released, and entries with a negative timestamp are left as they are.
			if (saveSlot.timestamp >= System.currentTimeMillis()) {
				if (saveSlot.width == slotType) {
					// height is a condition: an entry is shown for 0, for 1 while the selected pet
					// is below level 40, for 2 while bestStage differs from currentStage, and for
					// 3 while premium is 0. Any other height, or an unmet condition, releases the
					// entry.
					if (saveSlot.height != 0
							&& (saveSlot.height != 1 || GameView.playerInfo.levels[GameView.playerInfo.selectedPet] >= 40)
							&& (saveSlot.height != 2 || GameView.playerInfo.bestStage == GameView.playerInfo.currentStage)
							&& (saveSlot.height != 3 || GameView.playerInfo.premium != 0)) {
						StageBuffer.release(GameView.eventPopups[slotIndex]);
					} else {
						// Shown at most once per day
						if (GameView.customBytes[slotIndex] != Calendar
								.getInstance().get(Calendar.DAY_OF_MONTH)) {
							// The loop breaks with slotIndex on this entry, so the needsRedraw
							// path in drawMap later resumes with delta 1 after the popup (50) is
							// handled.
							slotsReady = false;
							popupScreen.selectedIndex = slotIndex;
							showMessage(50);
							flag = true;
							break;
						}
						StageBuffer.release(GameView.eventPopups[slotIndex]);
					}
				}
			} else if (saveSlot.timestamp >= 0L) {
				StageBuffer.release(GameView.eventPopups[slotIndex]);
			}
		}

		// No entry found to show before index 10.
		if (!flag)
			slotsReady = true;

		// Clamped so slotIndex can still index eventPopups. A later call with delta 1 then starts at
		// 10 and scans nothing.
		if (slotIndex >= 10)
			slotIndex = 9;
	}

	/**
	 * A negative eventType draws only map frame 88, as button 900, when arrows are wanted.
	 * Otherwise common frame 61 plus eventType is drawn (eventType 2 gives 63) with the time left,
	 * eventEndTime - clockNow, at (60, 103) from its corner; that offset is scaled by the button
	 * scale when the frame is a button.
	 */
	public void drawTimer(float x, float y, boolean hasArrows) {
		if (GameView.eventType < 0) {
			if (hasArrows) {
				sprites.drawButton(MapView.mapTexture, 88, x, y, 900, 0);
			}
		} else {
			textRenderer.setStyle(2, 15, 255, 240, 0, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);

			String text = String.format(StringTable.getString("Menu.47"),
					GameUtils.formatRemaining(GameView.eventEndTime
							- GameView.clockNow));

			if (hasArrows) {
				sprites.drawButton(GameView.commonImage,
						GameView.eventType + 61, x, y, 900, 0);
				textRenderer.drawTextScaled(text, sprites.buttonX + 60
						* sprites.buttonScale, sprites.buttonY + 103
						* sprites.buttonScale, 20, -2,
						sprites.buttonScale, sprites.buttonScale);
			} else {
				renderer.drawSprite(GameView.commonImage, 61
						+ GameView.eventType, x, y);
				textRenderer.drawText2(text, x + 60, y + 103, -2, 20);
			}
		}
	}

	/**
	 * Clears the pending flag and always calls showGuide(0, 0, 0) first. The else-if chain then
	 * handles only the first matching quest rule, so each call adds at most one more guide or map
	 * refresh. For example, quest bit 3 clear with stageCounts[0] at 2 only marks the map for
	 * refresh.
	 */
	private void checkTutorialStep() {
		rewardCheckPending = false;
		activity.showGuide(0, 0, 0);
		if (!GameUtils.testBit(GameView.playerInfo.questFlags, 3)
				&& GameView.playerInfo.stageCounts[0] >= 2) {
			mapView.needsRefresh = true;
		} else if (GameView.playerInfo.progress[0] == 1
				&& !GameUtils.testBit(GameView.playerInfo.questFlags, 21)) {
			mapView.needsRefresh = true;
		} else if (GameView.playerInfo.progress[0] >= 21
				&& !GameUtils.testBit(GameView.playerInfo.questFlags, 15)) {
			activity.showGuide(15, 13, 0);
			mapView.needsRefresh = true;
		} else if (!GameUtils.testBit(GameView.playerInfo.questFlags, 5)
				&& GameView.playerInfo.progress[0] >= 4) {
			activity.showGuide(5, 0, 2);
			mapView.needsRefresh = true;
		} else if (!GameUtils.testBit(GameView.playerInfo.questFlags, 7)
				&& GameView.playerInfo.progress[0] >= 7) {
			mapView.needsRefresh = true;
		} else if (!GameUtils.testBit(GameView.playerInfo.questFlags, 9)
				&& GameView.playerInfo.progress[0] >= 10) {
			activity.showGuide(9, -1, 2);
		} else if (!GameUtils.testBit(GameView.playerInfo.questFlags, 11)
				&& GameView.playerInfo.progress[0] >= 14) {
			activity.showGuide(11, 17, 0);
		} else if (GameView.playerInfo.progress[0] >= 21
				&& !GameUtils.testBit(GameView.playerInfo.questFlags, 15)) {
			activity.showGuide(15, 13, 0);
		} else if (GameView.playerInfo.progress[0] >= 28
				&& !GameUtils.testBit(GameView.playerInfo.questFlags, 17)) {
			activity.showGuide(17, 15, 0);
		}
	}

	/**
	 * changeMode(0) runs before transitionMode is cleared, so a slide-out that changeMode starts
	 * (transitionMode 102) is cancelled and the menu opens with no map slide. Sounds are queued
	 * again after the map textures load, and all pending flags, the side panel and the action log
	 * are reset.
	 */
	public void setStage(int mode) {
		sprites.resetAll();
		popupScreen.alignment();
		sprites.joinPopupFrame();
		popupPanel.resetState();

		changeMode(0);
		transitionMode = 0;

		mapView.loadMapTextures(mode);
		loadMenuItems();

		blocked = false;
		validatePending = false;
		noSaveFlag = false;
		pendingLoadCheck = false;
		pendingPopCheck = false;
		pendingNameHide = false;
		pendingDialog = false;

		panelOffset = 0;
		panelState = 0;
		panelDragging = false;
		inputLock = 0;

		statusText = StringTable.getString("Menu.48");
		animTick = 0;

		ActionLog.resetLog();
	}

	private void loadMenuItems() {
		int i;
		String s;
		// Queues 35 sounds, named by formatting Menu.49 with 0 to 34, as effect sounds in
		// low-power mode and regular sounds otherwise.
		for (i = 0; i < 35; i++) {
			s = String.format(StringTable.getString("Menu.49"), i);
			if (GameConfig2.lowPowerEnabled) {
				GameView.queueEffectSound(s, i);
			} else {
				GameView.queueSound(s, i);
			}
		}
		// Background music is queued only when achievements are off: a fixed track in test mode,
		// otherwise Menu.50 followed by a value from GameUtils.nextRandom(2).
		if (!GameConfig2.achievementsEnabled) {
			if (GameView.testMode) {
				GameView.queueBackgroundSound("carol");
			} else {
				GameView.queueBackgroundSound(StringTable.getString("Menu.50")
						+ GameUtils.nextRandom(2));
			}
		}
	}

	public void unload() {
		sprites.unload();
		popupScreen.fontAlignment();
		popupPanel.dispose();
		mapView.releaseTextures();

		// All sounds are deleted, so loadMenuItems must run again, as setStage does, before menu
		// sounds can play.
		Sound.DeleteAllSound();
	}

	/**
	 * Mode 100 opens the map view, 101 is the map fully shown, and 102 closes it. Every other
	 * value is a regular menu scene passed to sprites.
	 */
	public void changeMode(int mode) {
		// Every mode change clears the pending menu and dismiss state.
		if (sprites.pendingMenu) {
			sprites.pendingMenu = false;
		}
		sprites.dismissFlag = false;
		sprites.dismissTime = 0;
		// Opening the map hides both control sets and stores the previous scene in targetMode.
		// With unlockSlots[3] at 0 the map appears at once as mode 101. Otherwise it slides in
		// from x 1275, beyond the 1200-wide screen, and scrollX is pushed 200 ahead while
		// panelTimer at -200 lets drawMap ease it back.
		if (mode == 100) {
			activity.setControlsVisible(false, true);
			activity.setControlsVisible(false, false);
			System.gc();
			mapView.resetHud();

			targetMode = currentMode;
			mapView.selectedNode = -1;
			if (GameView.playerInfo.questFlags == 19) {
				mapView.pulseFrames = 0;
			}

			if (GameView.playerInfo.unlockSlots[3] == 0) {
				mapView.dragStartX = -75;
				currentMode = 101;
			} else {
				transitionMode = mode;
				mapView.dragStartX = 1275;

				mapView.scrollX += 200;
				mapView.panelTimer = -200;
			}
			activity.showGuide(1, 2, 0);
		} else if (mode == 102) {
			System.gc();
			currentMode = 0;
			sprites.scrollVel = 0;
			sprites.scrollStep = 0;

			if (GameView.playerInfo.unlockSlots[3] == 0) {
				mapView.dragStartX = -75;
			} else {
				if (transitionMode == 100) {
					mapView.dragStartX = (screenWidth - mapView.dragStartX);
				} else {
					mapView.dragStartX = 1275;

				}
				transitionMode = mode;
			}
		} else {
			// Leaving a sliding or shown map for any other scene turns it into a slide-out, or
			// snaps it shut when unlockSlots[3] is 0.
			if (transitionMode == 100) {
				transitionMode = 102;
				mapView.dragStartX = (screenWidth - mapView.dragStartX);

			} else if (currentMode == 101) {
				if (GameView.playerInfo.unlockSlots[3] == 0) {
					mapView.dragStartX = -75;
				} else {
					transitionMode = 102;
					mapView.dragStartX = 1275;
				}
			}
			if (mapView.transitionState == 1) {
				mapView.panelOffset = 0;
				mapView.transitionState = 2;
			}
			// setScene gets the previous scene as its second argument, so currentMode must only
			// change after this call.
			sprites.setScene(mode, currentMode);
			currentMode = mode;
		}

	}

	public void showMessage(int id) {
		popupScreen.onOpen(id);
	}

	public void showOverlay(int id) {
		popupPanel.openPopup(id);
	}

	/**
	 * Stretches a button frame to the text width plus 30, scaled by xscale and centred on x, and
	 * places it above y by its scaled height plus 5. Text 100 wide at scale 1 gives a 130-wide box
	 * from x - 65. setStyle sets TextRenderer.fontSize, which measureWithSize reads, so the style
	 * must be set before measuring.
	 */
	public void drawLabel(int buttonid, float x, float y,
			String message, float xscale) {
		int width = GameView.commonImage.frames[buttonid].width;
		float height = GameView.commonImage.frames[buttonid].height;

		if (BaseActivity.region == BaseActivity.Region.CN && message.length() >= 4) {
			message.length();
		}

		if (BaseActivity.region == BaseActivity.Region.JP) {
			textRenderer.setStyle(1, 26, 57, 46, 21, 255);
		} else {
			textRenderer.setStyle(1, 30, 57, 46, 21, 255);
		}
		float textWidth = textRenderer.measureWithSize(message, 1,
				TextRenderer.fontSize, -3) + 30;
		float scaledHeight = height * xscale;
		y = y - scaledHeight - 5;

		renderer.drawSpriteRect(GameView.commonImage, buttonid, (x
				- (textWidth / 2.0f) * xscale), y, textWidth * xscale, scaledHeight);

		textRenderer.drawTextScaled(message, x, (y + (29 * xscale)), 20,
				-3, xscale, xscale);
	}

	/**
	 * Any failed check sets error code 700 and returns false. The all-equal checksum check runs
	 * only when there are at least two units.
	 */
	private boolean verifyData() {
		int i;
		// Every unit carrying the same checksum marks the data as invalid
		boolean matchCount = false;
		if (GameView.playerInfo.units.size() > 1) {
			matchCount = true;
			for (i = 0; i < GameView.playerInfo.units.size() - 1; i++) {
				if (GameView.playerInfo.units.get(i).checksum != GameView.playerInfo.units
						.get(i + 1).checksum) {
					matchCount = false;
					break;
				}
			}
		}
		if (matchCount) {
			GameView.setErrorCode(700);
			return false;
		}

		for (i = 0; i < GameView.playerInfo.units.size(); i++) {
			if (!UnitRecord
					.isSignatureValid(GameView.playerInfo.units.get(i))) {
				GameView.setErrorCode(700);
				return false;
			}

		}

		for (i = 0; i < GameView.playerInfo.items.size(); i++) {
			if (!ItemRecord
					.isSignatureValid(GameView.playerInfo.items.get(i))) {
				GameView.setErrorCode(700);
				break;
			}
		}

		// encodedTeam must be positive and match the native encoding of codes[0] before the check
		// values are compared. Any other case fails.
		if (GameView.encodedTeam > 0
				&& GameView.encodedTeam == NativeUtils
						.SetEncode3(GameView.playerInfo.codes[0][0],
								GameView.playerInfo.codes[0][1],
								GameView.playerInfo.codes[0][2])) {
			if (GameView.encodedStore != NativeUtils
					.SetEncode3(GameView.playerInfo.checks[0],
							GameView.playerInfo.checks[1],
							GameView.playerInfo.checks[2])) {
				GameView.setErrorCode(700);
				return false;
			}
		} else {
			GameView.setErrorCode(700);
			return false;
		}

		return true;

	}

	/**
	 * value packs a table row (value / 1000) and an index (value % 1000); each image sheet holds
	 * 28 entries of 6 frames. For 2035: row 2, index 35, sheet 35 / 28 = 1, frame frameOffset +
	 * (35 - 28) * 6 = frameOffset + 42, with unitFrames frame 2 drawn as a badge.
	 */
	private void drawSlotItem(float x, float y, int value) {
		Item data = GameView.unitTable[value / 1000][value % 1000];
		int colIndex = (value % 1000) / 28;
		int frame = data.frameOffset + (((value % 1000) - colIndex * 28) * 6);

		renderer.drawSpriteRect(GameView.unitImages[colIndex], frame, x, y,
				75, 74);
		renderer.drawSpriteRect(GameView.unitFrames, value / 1000, x + 1,
				y + 2, 32, 29);
		textRenderer.setStyle(2, 12, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(data.name, x + 36, y + 62, -1, 20);
	}

	/**
	 * Each row is entry.ratio high. The 5 added here only insets the contents, since the return
	 * takes it off again: a row at 150 with ratio 100 draws from 155 and the next row starts at
	 * 250. Rows are drawn only when their bottom passes y 150 and their top is above 620.
	 */
	private float drawRankRow(float xbase, float rowY, int offset) {
		SaveSnapshot entry = ActionLog.entries[offset];
		rowY += 5;
		if (entry.ratio + rowY > 150) {
			if (rowY < 620) {
				// The name colour shows the player's own entries, entries whose time is -1, and
				// everyone else in three colours.
				if (entry.time == GameView.playerInfo.userKey) {
					textRenderer.setStyle(2, 19, 0, 192, 247, 255);
				} else if (entry.time == -1) {
					textRenderer.setStyle(2, 19, 180, 180, 180, 255);
				} else {
					textRenderer.setStyle(2, 19, 255, 210, 0, 255);
				}

				if (entry.level >= 0) {
					renderer.drawSpriteRect(sprites.iconSheet, entry.level,
							xbase + 33, rowY, 34, 31);

					textRenderer.drawText2(entry.name, xbase + 74, rowY + 8,
							-1, 0);
				} else {
					textRenderer.drawText2(entry.name, xbase + 33, rowY + 8,
							-1, 0);
				}
				// entry.id selects the second line. Type 40 adds two buttons with ids 340000 + row
				// * 10 + 1 and + 2, the same codes hitTestRow returns; type 50 draws six unit
				// icons from entry.values.
				switch (entry.id) {
				case 40:
					textRenderer.setStyle(2, 17, 0, 255, 240, 255);
					textRenderer.drawTextStyled(String.format(
							StringTable.getString("Menu.60"), entry.title),
							xbase + 38, rowY + 35, -1, 0, 320);

					sprites.drawButton(GameState2.coinSheet, 45,
							xbase + 33, rowY + 65, 340000 + offset * 10 + 1, 0);
					sprites.drawButton(GameState2.coinSheet, 46,
							xbase + 146, rowY + 65, 340000 + offset * 10 + 2, 0);
					break;
				case 2000:
					textRenderer.setStyle(2, 17, 96, 255, 0, 255);
					textRenderer.drawTextStyled(entry.tag, xbase + 38,
							rowY + 35, -1, 0, 320);
					break;
				case 50:
					textRenderer.setStyle(2, 17, 255, 255, 255, 255);
					textRenderer.drawTextStyled(
							StringTable.getString("Menu.61"), xbase + 38,
							rowY + 35, -1, 0, 320);

					for (int i = 0; i < 6; i++) {
						drawSlotItem(xbase + 25 + i * 73, rowY + 60,
								entry.values[i]);
					}
					break;
				case 30:
					textRenderer.setStyle(2, 17, 246, 163, 32, 255);
					textRenderer.drawTextStyled(
							StringTable.getString("Menu.58"), xbase + 38,
							rowY + 35, -1, 0, 320);
					break;
				case 20:
					textRenderer.setStyle(2, 17, 255, 0, 0, 255);
					if (entry.time == GameView.playerInfo.userKey) {
						textRenderer.drawTextStyled(String.format(
								StringTable.getString("Menu.56"), entry.title),
								xbase + 38, rowY + 35, -1, 0, 320);
					} else {
						textRenderer.drawTextStyled(
								StringTable.getString("Menu.57"), xbase + 38,
								rowY + 35, -1, 0, 320);
					}
					break;
				case 10:
					textRenderer.setStyle(2, 17, 255, 0, 0, 255);
					if (entry.time == GameView.playerInfo.userKey) {
						textRenderer.drawTextStyled(String.format(
								StringTable.getString("Menu.53"), entry.title),
								xbase + 38, rowY + 35, -1, 0, 320);
					} else {
						textRenderer.drawTextStyled(
								StringTable.getString("Menu.54"), xbase + 38,
								rowY + 35, -1, 0, 320);
					}
					break;
				case 0:
					textRenderer.setStyle(2, 17, 0, 255, 240, 255);
					textRenderer.drawTextStyled(
							StringTable.getString("Menu.51"), xbase + 38,
							rowY + 35, -1, 0, 320);
					break;
				default:
					textRenderer.setStyle(2, 17, 255, 255, 255, 255);
					textRenderer.drawTextStyled(entry.tag, xbase + 38,
							rowY + 35, -1, 0, 320);
					break;
				}
				// The time since the entry goes at the row's bottom right, with map frame 116 at
				// its left.
				String ago = String.format(StringTable.getString("Menu.62"),
						GameUtils.formatRemainingShort(GameView.clockNow
								- entry.timestamp));
				textRenderer.setStyle(2, 15, 217, 191, 134, 255);
				textRenderer.drawText2(ago, xbase + 460, rowY + entry.ratio - 10,
						-1, 50);
				renderer.drawSprite(MapView.mapTexture, 116, xbase + 11, rowY
						+ entry.ratio - 8);
			}
		}
		return rowY + entry.ratio - 5;
	}

	private void drawSidePanel() {
		float offset;

		// The panel is hidden while a rank-screen switch is pending.
		if (pendingDialog) {
			return;
		}

		// While fadeTicks is above 60 the panel fades: alpha is (120 - fadeTicks) / 60, so 90
		// draws at 0.5.
		if (sprites.fadeTicks > 60) {
			float alpha = (120 - sprites.fadeTicks) * 1.0f / 60.0f;
			GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
		}

		// The tab (map frame 112 closed, 113 open) rides the panel edge at panelOffset - 1, so it
		// shows even when the panel is shut.
		offset = (panelOffset - 1);
		renderer.drawSprite(MapView.mapTexture, 112 + panelState, offset, 178);
		if (badgeCount > 0) {
			renderer.drawSprite(GameState2.badgeSheet, 8, offset + 30, 169);
			String text = badgeCount + StringTable.getString("Menu.63");
			textRenderer.setStyle(2, 16, 255, 255, 255, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawText2(text, offset + 30 + 28, 188, -1, 20);
		}
		if (panelOffset <= 0) {
			if (sprites.fadeTicks > 60) {
				GlRenderer.setTintColor(1, 1, 1, 1);
			}
			return;
		}
		// The body is drawn so that its right edge sits at panelOffset.
		offset = (-MapView.mapTexture.frames[111].width + panelOffset);
		renderer.drawSprite(MapView.mapTexture, 111, offset, 50);
		// With no guild, a prompt is drawn and everything up to the buttons is tinted to 0.3.
		if (GameView.guild.guildId <= 0) {
			textRenderer.setStyle(2, 20, 255, 255, 255, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawText2(StringTable.getString("Menu.64"),
					offset + 39, 75, -2, 0);

			GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
		} else {
			renderer.drawSpriteRect(GameState2.avatarSheet, GameView.guild.icon,
					offset + 30, 56, 46, 53);
			textRenderer.setStyle(2, 19, 255, 255, 255, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawText2(GameView.guild.guildName, 94 + offset,
					62, -2, 0);
			String info = String.format(StringTable.getString("Menu.65"),
					GameView.guild.currentStage, GameView.guild.slotsUsed);
			textRenderer.setStyle(2, 15, 243, 224, 166, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawText2(info, 94 + offset, 85, -2, 0);
		}

		renderer.drawSprite(MapView.mapTexture, 114, offset + 15, 107);
		String message = statusText;
		textRenderer.setStyle(0, 19, 0, 0, 0, 255);
		// Markup is turned off so that typed status text is drawn as written.
		TextRenderer.markupDisabled = true;

		float textStart = offset + 20 + 10;
		float messageWidth = TextRenderer.measureTextWidth(message, 0.0f)
				+ textStart;
		if (statusText.length() > 0) {
			messageWidth -= 16.0f;
		}
		float clipRight = offset + 340;
		float scrollOffset = 0.0f;
		// When the text end passes the strip's right edge at offset + 340, the text shifts left by
		// the overflow, so the end and caret stay visible.
		if (messageWidth >= clipRight) {
			scrollOffset = messageWidth - clipRight;
		}
		renderer.setViewRect((int) offset + 25, 107, 340, 40);
		// Blinking caret at the end of the text
		if (GameView.guild.guildId > 0) {
			if (animTick < 30) {
				renderer.setColor(0, 0, 0, 1);
				renderer.drawBox((messageWidth - scrollOffset), 107 + 32, 17, 2);
			}
		}

		textRenderer.drawText2(message, textStart - scrollOffset, 138, 0, 40);
		TextRenderer.markupDisabled = false;
		renderer.resetViewRect();
		GameView.baseActivity.refreshLayout();
		sprites.drawButton(MapView.mapTexture, 115, offset + 374, 106, 950, 0);
		sprites.drawButton(GameState2.coinSheet, 41, offset + 370, 62,
				951, 0);
		if (GameView.guild.guildId <= 0) {
			GlRenderer.setTintColor(1, 1, 1, 1);
		}

		// Rows start at 150 minus the scroll held in columnHeights[0]. Each row top is stored in
		// ActionLog.ratios for hitTestRow, so touches hit the rows as last drawn.
		float rowY = ActionLog.columnHeights[0];
		rowY = 150 - rowY;
		renderer.setViewRect((int) offset, 150, 480, 470);
		for (int i = 0; i < ActionLog.entryCount; i++) {
			ActionLog.ratios[i] = rowY;
			rowY = drawRankRow(offset, rowY, i);
		}
		renderer.resetViewRect();
		if (sprites.fadeTicks > 60) {
			GlRenderer.setTintColor(1, 1, 1, 1);
		}
	}

	/**
	 * Unless dragged, the panel moves a tenth of the remaining distance per frame: with a 400-wide
	 * panel opening from 0 it moves to 40, then 76. The chat box appears only with a guild, once
	 * the panel is past half open, and it hides while closing or dragging.
	 */
	private void updateAnimation() {
		if (!panelDragging) {
			if (panelState == 0 && panelOffset > 0) {
				panelOffset -= panelOffset / 10;
				if (chatBoxShown) {
					chatBoxShown = false;
					activity.setChatBoxVisible(false);
				}
			} else if (panelState == 1
					&& panelOffset < MapView.mapTexture.frames[111].width) {
				panelOffset += (MapView.mapTexture.frames[111].width - panelOffset) / 10;
			}
			if (panelState == 1 && GameView.guild.guildId > 0
					&& !chatBoxShown
					&& panelOffset > (MapView.mapTexture.frames[111].width / 2)) {
				chatBoxShown = true;
				activity.setChatBoxVisible(true);
			}
		} else {
			if (chatBoxShown) {
				chatBoxShown = false;
				activity.setChatBoxVisible(false);
			}
		}
		BattleMath.updateFloatAnimation(ActionLog.columnHeights);
		animTick = (animTick + 1) % 60;
		sprites.updateSocial();

		// A reset request reloads the log, switches to scene 25 unless it is already active with
		// guild popup mode 100, and pushes a message with the user key, guild id and guild name to
		// every friend.
		if (GameState2.resetRequested) {
			ActionLog.refreshItemNames();

			ActionLog.reloadEntries();

			GuildPopup.openMode = 100;
			GameState2.resetRequested = false;
			if (currentMode != 25) {
				changeMode(25);
			}
			PushSend.sendPushToList(
					-1,
					8,
					GameView.playerInfo.userKey + StringTable.getString("Menu.67")
							+ GameView.guild.guildId
							+ StringTable.getString("Menu.68")
							+ GameView.guild.guildName,
					FriendListPage.allUnits);

		}
		if (pendingReset) {
			ActionLog.resetLog();
			pendingReset = false;
		}
		if (pendingCheck) {
			ActionLog.refreshItemNames();
			pendingCheck = false;
		}
	}

	/**
	 * Clears the badge when the panel opens and saves the count only if it changed.
	 */
	private void resetNotice() {
		if (badgeCount > 0) {
			badgeCount = 0;
			ActionLog.saveCounter(GameView.activity, badgeCount);
		}
	}

	/**
	 * The badge does not grow while the panel is open; each increase is saved at once.
	 */
	public static void incrementBadge() {
		if (panelState == 1) {
			return;
		}
		badgeCount++;
		ActionLog.saveCounter(GameView.activity, badgeCount);
	}

	/**
	 * Returns pendingUnit only when the level for the target code is known, the guild position is
	 * at or above it, and pendingUnit is at or below it. With a level of 5, position 6 and
	 * pendingUnit 3 it returns 3; otherwise it returns -1.
	 */
	private int findNextStage() {
		int mask = GameState.levelForCode(GameView.targetCode);
		if (mask == -1) {
			return -1;
		}

		if (GameView.guild.pos >= mask && GameView.pendingUnit <= mask)
			return GameView.pendingUnit;
		return -1;
	}

	/**
	 * Handles one frame. The early returns below end a frame after a screen switch, so later work
	 * waits for the next frame.
	 */
	public void drawMap() {
		// A pending map refresh waits until no tutorial step, popup, pressed button or cursor is
		// active.
		if (activity.tutorialPopup.step == -1) {
			if (mapView.needsRefresh && popupScreen.screenId == -1
					&& sprites.pressedButton == -1 && activity.cursor.cursorKind < 0) {
				mapView.needsRefresh = false;
				mapView.refresh();
			}
		}

		if (slotRefreshPending) {
			SlotTable2.refresh(GameView.guild);
			slotRefreshPending = false;
		}
		MenuTexts.animateStatValues();

		if (pendingSound >= 0) {
			MenuTexts.buildSkillRows(pendingSound, 1);
			pendingSound = -1;
		}
		if (currentMode != 101) {
			sprites.updateMode(currentMode);
		} else {
			// Starting from 1, the count reaches the raid sheet's frame count after that many
			// frames, then enters battle for the chosen node or, with none chosen, drops the
			// countdown.
			if (pendingFrames > 0) {
				pendingFrames += 1;
				if (pendingFrames >= sprites.raidSheet.count) {
					if (mapView.selectedNode >= 0) {
						activity.goToBattle(mapView.selectedNode);
						activity.drawLoading();
						return;
					}
					pendingFrames = 0;
					return;
				}
			}
		}
		if (validatePending) {
			validatePending = false;
			if (verifyData()) {
				if (activity.dialog.visible) {
					activity.dialog.open();
				} else {
					activity.goToHelp();
					activity.drawLoading();
				}
			} else {
				GameView.checkTime = 0;
			}
			if (!(!activity.dialog.visible || noSaveFlag))
				sprites.drawMode(21);
			return;
		}

		if (pendingLoadCheck) {
			pendingLoadCheck = false;
			// The party check passes only when encodedParty is positive and equals the native
			// encoding of stageCounts[0], keys[0] and campaignIndex; it then adds achievement 5
			// progress and opens settings.
			if (GameView.encodedParty > 0
					&& GameView.encodedParty == NativeUtils.SetEncode3(
							GameView.playerInfo.stageCounts[0],
							GameView.playerInfo.keys[0],
							GameView.playerInfo.campaignIndex)) {
				GameView.addAchievementProgress(5, 1);
				Analytics.logAchievements();
				activity.goToSettings();
				activity.drawLoading();
			} else {
				GameView.setErrorCode(700);
			}
			return;
		}

		if (pendingPopCheck) {
			pendingPopCheck = false;
			if (verifyData()) {
				activity.goToShop();
				activity.drawLoading();
			}

			return;
		}
		if (pendingNameHide) {
			pendingNameHide = false;
			activity.goToResult();
			activity.drawLoading();

			return;
		}
		if (pendingDialog) {
			pendingDialog = false;
			activity.goToRank();
			activity.drawLoading();

			return;
		}

		// The map is drawn while it slides in, while it is shown and while it slides out; the
		// slide-out title bar uses the mirrored x.
		if (transitionMode == 100 || currentMode == 101 || transitionMode == 102) {
			mapView.drawFrame();
		}
		sprites.tickAll();
		if (currentMode == 21) {
			sprites.drawMode(21);
		} else if (currentMode == 22) {
			sprites.drawMode(22);
		}

		// While spinnerIndex is 0 or more, the spinner steps one frame of pulseSheet per call and
		// wraps.
		if (GameView.spinnerIndex >= 0) {
			renderer.drawText(sprites.pulseSheet, screenWidth / 2, 374,
					GameView.spinnerIndex);
			GameView.spinnerIndex = (GameView.spinnerIndex + 1)
					% sprites.pulseSheet.count;
		}

		if (transitionMode == 100) {
			mapView.drawTitleBar(mapView.dragStartX);
		} else if (transitionMode == 102) {
			mapView.drawTitleBar((screenWidth - mapView.dragStartX));
		}

		if (currentMode != 101) {
			sprites.drawMode(currentMode);
		}

		// The map updates only while no popup screen is open.
		if ((transitionMode == 100 || currentMode == 101 || transitionMode == 102)
				&& popupScreen.screenId == -1) {
			mapView.update();
		}

		sprites.glowPhase = (sprites.glowPhase + 1) % 400;

		// The same region and setting test as in handleTouchDown, so the panel gets touches only
		// when it is drawn.
		if (GameConfig2.particleEnabled
				|| BaseActivity.region != BaseActivity.Region.JP) {
			drawSidePanel();
			updateAnimation();
		}

		if (!blocked && popupScreen.screenId != -1) {
			popupScreen.update();
			popupScreen.refresh();
			if (needsRedraw) {
				needsRedraw = false;
				sprites.rebuildLayout();
				advanceSlots(1);
			}
		}
		if (!blocked && popupPanel.action != -1) {
			popupPanel.execute();
			popupPanel.step();
		}
		if (nameDialogShown) {
			drawConfirmDialog();
		}
		if (!blocked) {
			sprites.flushDraw();
		}
		// An else-if ladder takes at most one queued item per frame, the earlier ones first, and
		// most wait for no popup to be open. With pendingMail at 2 and pendingBonus at 1, mail
		// popup 151 opens and pendingMail is cleared; bonus popup 52 comes on a later frame, once
		// no popup is open.
		if (currentMode != 3 && currentMode != 4 && nameDialogShown == false
				&& inputLock == 0) {
			if ((pendingFrames <= 0 && blocked == false)
					&& popupPanel.action == -1) {
				if (autoSelectPending && activity.tutorialPopup.step < 0) {
					advanceSlots(0);
					autoSelectPending = false;
				} else if (FriendListPage.selectedMembers.size() > 0) {
					if (popupScreen.screenId == -1) {
						showMessage(33);
					}
				} else if (GameView.pendingMail >= 1) {
					if (popupScreen.screenId == -1) {
						GameView.pendingMail = 0;
						showMessage(151);
					}
				} else if (GameView.pendingTutorial == 1) {
					if (popupScreen.screenId == -1) {
						GameView.pendingTutorial = 0;
						showMessage(150);
						Analytics.logC();
					}
				} else if (GameView.pendingTarget >= 0) {
					if (popupScreen.screenId == -1) {
						showMessage(18);
						popupScreen.subMode = 0;
					} else if (popupScreen.screenId == 18) {
						// If popup 18 is already open on another sub-mode, it goes back to
						// sub-mode 0 from frame 0.
						if (popupScreen.subMode != 0) {
							popupScreen.subMode = 0;
							popupScreen.frame = 0;
						}
					}

				} else if (GameView.pendingBonus > 0) {
					if (popupScreen.screenId == -1) {
						showMessage(52);
					}
				} else if (GameView.pendingQuest > 0) {
					if (popupScreen.screenId == -1) {
						showMessage(86);
					}
				} else if (GameView.pendingRaid > 0) {
					if (popupScreen.screenId == -1) {
						showMessage(206);
					}
				} else if (GameView.pendingReward == 1) {
					Analytics.logW();
				} else if (specialPending) {
					// If a popup from 82 to 84 is open, showMessage(-1) is called and the flag
					// stays set, so 83 opens on a later free frame.
					if (popupScreen.screenId == 82
							|| popupScreen.screenId == 83
							|| popupScreen.screenId == 84) {
						showMessage(-1);
					} else if (popupScreen.screenId == -1) {
						showMessage(83);
						specialPending = false;
					}
				} else if (GameView.lockState == 0
						&& GameView.playerInfo.bonus > 0
						&& GameView.playerInfo.tutorialFlag == 1) {
					// Sends logY, then waits 180 frames before the next, so while the condition
					// holds it fires every 181 frames.
					if (cooldownTimer <= 0) {
						Analytics.logY();
						cooldownTimer = 180;
					} else {
						cooldownTimer -= 1;
					}
				} else if (popupScreen.screenId == -1
						&& GameView.guild.guildId > 0
						&& GameView.guild.team >= 0) {
					// In state 0 a new step is tried once the cooldown runs out, raising
					// pendingUnit and reporting the previous unit's mask. In state 2 a menu state
					// of 2 opens popup 103; any other undoes the raise and waits 300 frames.
					if (stepState == 0) {
						if (cooldownTicks > 0) {
							cooldownTicks -= 1;
						} else {
							if (findNextStage() >= 0) {
								stepState = 1;
								GameView.pendingUnit += 1;
								Analytics.logPlayedB(GameView.guild.guildId,
										GameState
												.indexToMask(GameView.pendingUnit - 1),
										-1, 2, false);
							}
						}

					} else if (stepState == 2) {
						if (popupScreen.screenId == -1) {
							stepState = 0;
							if (PopupScreen.menuState.state == 2) {
								Analytics.logU();
								showMessage(103);
								cooldownTicks = 0;
							} else {
								cooldownTicks = 5 * 60;
								GameView.pendingUnit -= 1;
							}
						}
					}

				} else if (rewardCheckPending && popupScreen.screenId == -1) {
					checkTutorialStep();
				}
			}
		}

		if (GameView.occupationRankUpdated) {
			// The ranking's title is its chapter's: that of the stage whose result asked it.
			popupScreen.selectedIndex = BattleController.stageIndex / 7;
			showMessage(162);
			GameView.occupationRankUpdated = false;
		}
		// logAS and logAR are sent on the frame the countdown reaches 0, and only then.
		if (GameView.countdown > 0) {
			GameView.countdown -= 1;
			if (GameView.countdown == 0) {
				Analytics.logAS();
				Analytics.logAR();
			}
		}

		// The normal path runs while cooldownState is not 1 and cooldownEnd is unset or in the
		// future. Otherwise the cooldown is cleared every 180 frames with logX and logW.
		if (GameView.cooldownState != 1
				&& (GameView.cooldownEnd >= GameView.clockNow || GameView.cooldownEnd <= 0)) {
			if (GameView.cooldownTarget >= 0) {
				GameView.cooldownTarget = -1;
				Analytics.logR();
			} else {
				// The raid check arms when there are no log entries, pendingStage is negative, and
				// the raid time has passed or the guild timer is out. The next frame turns 2 into
				// 1 and then 0, sending logJ2 once.
				if (GameView.guild.raidState == 1) {
					if (Analytics.mainLog.count <= 0 && pendingStage < 0) {
						if (GameView.guild.raidTime < GameView.clockNow
								|| GameView.guild.timer <= 0) {
							pendingStage = 2;
						}
					} else if (pendingStage > 0) {
						pendingStage -= 1;
						if (pendingStage == 1) {
							pendingStage = 0;
							Analytics.logJ2();
						}
					}
				}
			}
		} else if (resetTimer <= 0) {
			GameView.cooldownEnd = 0;
			GameView.cooldownState = 0;
			Analytics.logX();
			Analytics.logW();
			GameView.cooldownTarget = -1;
			resetTimer = 180;
		} else {
			resetTimer -= 1;
		}

		// The roulette report is sent only when it is active on the first frame with menu scene 0;
		// the flag is cleared either way.
		if (firstFrame) {
			if (GameView.guild.team >= 0
					&& GameState2.rouletteState.count > 0) {
				if (GameState2.rouletteState.status == 1
						&& GameState2.rouletteState.enabled == 1) {
					if (currentMode == 0) {
						Analytics.logR2(1);
					}
				}
				firstFrame = false;
			} else {
				firstFrame = false;
			}
		} else {
			if (GameView.pendingSlots > 0) {
				if (bannerTimer <= 0) {
					Analytics.logV();
					bannerTimer = 3 * 60;
				} else {
					bannerTimer -= 1;
				}
			}
		}

		// More than 500 after the last save, logNPair runs at most once per 3000 of clockNow, with
		// the roulette target's team if set and otherwise the guild's team.
		if (GameView.lastSave + 500 < GameView.clockNow) {
			if (nextEventTime <= GameView.clockNow) {
				if (GameState2.rouletteTarget.teamId >= 0) {
					Analytics.logNPair(GameState2.rouletteTarget.teamId, -1);
				} else if (GameView.guild.team >= 0) {
					Analytics.logNPair(GameView.guild.team, -1);
				}
				nextEventTime = GameView.clockNow + 3000;
			}
		}

		// logAD is sent only when no request entries are pending; the check repeats every 10801
		// frames.
		if (sessionTimer <= 0) {
			if (RequestListPage.pendingEntries.size() <= 0) {
				Analytics.logAD();
			}
			sessionTimer = 30 * 6 * 60;
		} else {
			sessionTimer -= 1;
		}

		// Eases scrollX back by the amount changeMode pushed it: a panelTimer of -200 moves -10
		// first, leaving -190. Once it reaches -0.1 or more, the rest is applied at once; any
		// positive value is also applied at once.
		if (mapView.panelTimer != 0) {
			float delta = mapView.panelTimer / 20;
			if (mapView.panelTimer >= -0.1f) {
				delta = mapView.panelTimer;
			}
			mapView.scrollX += delta;
			mapView.panelTimer -= delta;
		}
		// Cycles from 0 to 239.
		sprites.cloudPhase += 1;
		sprites.cloudPhase = sprites.cloudPhase % 240;

		if (GameView.guild.guildId != 0) {
			if (GameView.guild.bonus > 0) {
				if (pendingTime > 0 && pendingTime <= GameView.clockNow) {
					pendingTime = 0;
					Analytics.logT();
				}
			}
		}

	}

	/**
	 * inputLock is cleared even when there is no activity; the soft keyboard is hidden through the
	 * view's window token.
	 */
	public static void hideKeyboard() {
		inputLock = 0;
		if (GameView.activity != null) {
			InputMethodManager imm = (InputMethodManager) GameView.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null || activity == null) {
				return;
			}
			imm.hideSoftInputFromWindow(activity.getWindowToken(), 0);
		}

	}

	/**
	 * Uses the row tops stored by drawSidePanel, so it matches the last drawn frame. Only type 40
	 * rows have targets, returning row * 10 + 1 or + 2; scanning stops at rows starting at 620 or
	 * below, rows ending above 150 are skipped, and a miss returns -1.
	 */
	private int hitTestRow(float offsetX, float x, float y) {
		SaveSnapshot entry;
		for (int i = 0; i < ActionLog.entryCount; i++) {
			float rowY = ActionLog.ratios[i];
			if (rowY >= 620) {
				break;
			}
			entry = ActionLog.entries[i];
			if (entry.ratio + rowY < 150) {
				continue;
			}

			switch (entry.id) {
			case 30:
			case 20:
			case 10:
			case 0:
				break;
			case 40:
				if (GameUtils.pointInRect(offsetX + 33, 65 + rowY,
						GameState2.coinSheet.frames[45].width,
						GameState2.coinSheet.frames[45].height, x, y)) {
					return (i * 10 + 1);
				} else if (GameUtils.pointInRect(offsetX + 146, 65 + rowY,
						GameState2.coinSheet.frames[46].width,
						GameState2.coinSheet.frames[46].height, x, y)) {
					return (i * 10 + 2);
				}
			}
		}

		return -1;
	}

	/**
	 * Returns true when the side panel takes the touch. State 0 starts a touch: a hit on the tab
	 * begins a drag; otherwise the guild buttons, the status strip and the list are tested.
	 */
	private boolean handleTouchDown(Sprite s) {
		float offsetX;

		if (activity.tutorialPopup.step >= 0) {
			return false;
		}
		if (!GameConfig2.particleEnabled) {
			if (BaseActivity.region == BaseActivity.Region.JP) {
				return false;
			}
		}

		if (s.state == 0) {
			pressedIndex = -1;
			panelDragging = false;
			touchArmed = false;

			if (GameUtils.pointInRect(panelOffset, 178,
					MapView.mapTexture.frames[112].width,
					MapView.mapTexture.frames[112].height, s.x, s.y)) {
				dragAnchorX = (touchStartX = s.x);
				panelDragging = true;
				return true;
			}
			offsetX = -MapView.mapTexture.frames[111].width + panelOffset;
			if (GameView.guild.guildId > 0) {
				sprites.touchButton(MapView.mapTexture, 115, 374 + offsetX,
						106, 950, s);
				sprites.touchButton(GameState2.coinSheet, 41,
						370 + offsetX, 62, 951, s);
			}
			if (sprites.pressedButton == -1) {
				if ((GameView.guild.guildId > 0)
						&& GameUtils.pointInRect(offsetX + 15, 107,
								MapView.mapTexture.frames[114].width,
								MapView.mapTexture.frames[114].height, s.x,
								s.y)) {
					Sound.PlayEffSnd(0);
				} else if (s.x <= offsetX
						+ MapView.mapTexture.frames[111].width) {
					touchArmed = true;
					pressedIndex = hitTestRow(offsetX, s.x, s.y);
				}
				// Touching the panel while it is more than half open hides the keyboard.
				if (panelOffset > MapView.mapTexture.frames[111].width / 2) {
					hideKeyboard();
				}
			} else if (sprites.pressedButton == 951) {
				hideKeyboard();
			}
		} else if (panelDragging) {
			if (s.released) {
				panelDragging = false;
				// A short move toggles the panel, a longer one follows the drag direction
				if (Math.abs(s.x - touchStartX) < 10) {
					panelState = (panelState + 1) % 2;
					if (panelState == 1) {
						resetNotice();
					}
					Sound.PlayEffSnd(0);
				}

				else if (s.x > dragAnchorX) {
					panelState = 1;
					resetNotice();
				} else {
					panelState = 0;
				}

				return false;
			}

			if (Math.abs(s.x - dragAnchorX) > 3) {
				dragAnchorX = s.x;
			}
			// The panel follows the finger and is held between 0 and the full frame width.
			panelOffset -= (s.lastX - s.x);
			if (panelOffset < 0) {
				panelOffset = 0;

			} else if (panelOffset > MapView.mapTexture.frames[111].width) {
				panelOffset = MapView.mapTexture.frames[111].width;
			}
			return true;
		} else if (touchArmed) {
			offsetX = -MapView.mapTexture.frames[111].width + panelOffset;
			// A row button is pressed only when the release lands on the same target as the touch
			// start.
			if (s.released) {
				if (pressedIndex >= 0
						&& pressedIndex == hitTestRow(offsetX, s.x, s.y)) {
					sprites.pressButton(340000 + pressedIndex);
					pressedIndex = -1;
				}
			}

			// Vertical movement of 3 pixels or more cancels the press and scrolls the list by two
			// thirds of the movement: a 30-pixel move changes columnHeights[2] by 20.
			if (Math.abs(s.lastY - s.y) >= 3) {
				pressedIndex = -1;
			}
			if (pressedIndex == -1) {
				ActionLog.columnHeights[2] += (s.lastY - s.y) / 1.5f;
				ActionLog.columnHeights[3] = 0;
			}

		}

		// Touches on the visible panel area, between y 50 and 633, are taken even when nothing in
		// it reacts.
		if (s.x < panelOffset && s.y > 50 && s.y < 633) {
			return true;
		}
		return false;

	}

	/**
	 * Each check returns early while some animation, popup, timer or lock is active, so a touch
	 * reaches at most one handler, in the order below.
	 */
	public void onMapTouch(Sprite touch) {
		if (touch.index > 0) {
			return;
		}
		if (sprites.fadeTicks >= 0) {
			return;
		}
		if (GameView.nameInputState != 0) {
			return;
		}
		if (GameState2.bonusTimer >= 0 || GameState2.rewardTimer >= 0) {
			return;
		}
		if (GameState2.panelTimer >= 0) {
			return;
		}
		if (PopupScreen.blockInput >= 0)
			return;
		if (sprites.menuKind >= 0 && sprites.menuKind != 237
				&& sprites.menuKind != 285) {
			return;
		}
		if (sprites.overlayKind >= 0 && sprites.overlayKind != 237) {
			return;
		}
		if (sprites.pendingBattle >= 0) {
			return;
		}
		if (sprites.introTicks > 0) {
			return;
		}
		if (sprites.outroTicks > 0 && sprites.outroTicks < 94) {
			return;
		}
		if (GameState2.popupOpen)
			return;
		if (sprites.dialogTimer >= 0) {
			return;
		}
		if (GameView.spinnerIndex >= 0) {
			return;
		}
		if (GameView.tutorialOpen) {
			return;
		}
		if (FriendListPage.selectionChanged) {
			return;
		}
		if (GameState2.animLock >= 0) {
			return;
		}
		if (GameState2.animLock2 >= 0) {
			return;
		}
		// While the confirm dialog is up, only touch starts on its two buttons count.
		if (nameDialogShown) {
			if (touch.state == 0) {
				sprites.touchButton(GameView.commonImage, 10, 347, 441,
						30060, touch);
				sprites.touchButton(GameView.commonImage, 10, 607, 441,
						30061, touch);
			}
			return;
		}
		if (pendingFrames > 0)
			return;

		if (popupPanel.action != -1) {
			popupPanel.draw(touch);
			return;
		}
		if (popupScreen.screenId != -1) {
			popupScreen.handleInput(touch);
			return;
		}
		if (GameState2.sceneLocked || GameState2.sceneBusy) {
			return;
		}
		if (sprites.lockTicks > 0) {
			return;
		}

		// Scenes 21 and 22, and outros at 94 frames or more, take the touch directly, before the
		// side panel.
		if (currentMode == 21) {
			sprites.handleMode(21, touch);
			return;
		} else if (currentMode == 22) {
			sprites.handleMode(22, touch);
			return;
		} else if (sprites.outroTicks >= 94) {
			sprites.handleMode(currentMode, touch);
			return;
		}

		if (!handleTouchDown(touch)) {
			// The map takes the touch when fully shown or when sliding in with dragStartX at 200
			// or less; earlier in the slide, or while sliding out past 200, the menu gets it with
			// drag handling.
			if ((transitionMode == 100 && mapView.dragStartX <= 200)
					|| currentMode == 101) {
				mapView.onTouch(touch);
				return;
			}
			if ((transitionMode == 102 && mapView.dragStartX > 200)
					|| transitionMode == 100) {
				sprites.handleMode(currentMode, touch);
				sprites.touchDragMenu(touch);

				return;
			}

			sprites.handleMode(currentMode, touch);

		}
	}

	public static void onTextInput(int state, String message) {
	}

	public abstract void drawFrame();
}
