package com.landetix.sd3.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.EventListener;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.band.friend.InviteFlow;
import com.landetix.text.GameUtils;
import com.landetix.text.ItemRecord;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sound.Sound;
import android.opengl.GLES11;
import com.landetix.text.ActionLog;
import com.landetix.text.Item;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.PetSkill;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.model.Record;
import com.landetix.response.Analytics;
import com.landetix.response.NetConfig;
import com.landetix.text.FormationData;
import com.landetix.text.GameConfig2;
import com.landetix.text.BattleResult;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.raid.RaidTables;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.TextureFrame;
import com.landetix.sd3.battle.PetStats;
import com.landetix.sd3.battle.Luck;
import com.landetix.text.FrameState;
import com.landetix.nativeengine.NativeUtils;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.landetix.text.BattleController;

/**
 * Holds the state and textures of the popup that is currently shown. changeScreen switches between
 * screens by id, and id -1 closes the popup.
 */
public class PopupScreen {

    /**
     * No-op listener: events are ignored and every query answers -1.
     */
    public class Content implements EventListener {
        @Override
        public void onEvent(int i, BattleActorManager.BattleActor slot, Sprite sprite) {
        }

        @Override
        public int onQuery(int i, BattleActorManager.BattleActor slot, Sprite sprite) {
            return -1;
        }
    }

    /**
     * Shared across instances; a value above 0 replaces the heightPx-specific content in
     * drawPopup3.
     */
    public static int currentPopupIndex;
    /**
     * A value of 0 or above blocks all popup input.
     */
    public static int blockInput;
    public static int popupCount;
    /**
     * These statics are shared by every PopupScreen instance.
     */
    public static boolean confirmed;
    public int cursorY2;
    public static int finishTimer2;
    public static int frameCount;
    public static String defaultTitle;
    public static boolean flipped;
    /**
     * Input is blocked while this is above 0.
     */
    public static int closeTimer;
    public static GameState menuState;
	/**
	 * One-shot requests, cleared when tab 4 shows their message.
	 */
    public static boolean isPopupLocked;
    public static boolean dirty2;
    public static boolean inputLocked;
    public static int focusedItem = -1;
    public static int currentPopup = -1;
    public static int popupResult;
    public static final String[] popupKeys = {
            "Popup.0", "Popup.1", "Popup.2", "Popup.3"
    };
    public static String[] labels = new String[10];
    public static int[] counts = new int[10];
    /**
     * Four slots, matching indices 0 to 3 written by buildPopupTexts and read by copyPopupText.
     */
    /**
     * Shared by every instance. drawPopup2 reads only indices 0 to 2; a null entry there is passed
     * straight to drawTextScaled.
     */
    public static String[] hints = new String[4];
	/** 0: 直接描画 / 1: ボタン登録付きで描画 */
	/** Drawing mode: 0 draws the buttons scaled with the popup, 1 draws them through the sprite sheet */
    public int mode;
    public int mode2 = -1;
	/** 横に並べるパネルの数 */
    public int state;
    public boolean active;
    protected int hoverIndex;
    protected float currentOffsetX;
    protected float fromY;
    protected boolean isActive;
    public float alpha;
    public float glowTargetAlpha;
    public float listScrollB;
    public String caption;
    public String buttonLabel;
    public String message;
    protected float scale2;
    private float listScrollC, listScrollTargetC, offsetX;
	/** Scroll offset of the unit list */
    private float offsetY;
    protected float bottomOffset;
    protected int animFrame;
    protected int animFrame2;
    public int galleryTab;
    public int depth, heightPx, columnWidth, itemIndex, effectIndex;
    public int bonus;
    public int buttonIndex;
    // Scale / fade animation scalars
	/** Current popup scale */
    protected float scale;
    public int count;
    public static int cursorY;
    public int alpha3;
    public int cursorFrame;
    public int label;
    private float reelSpeed, reelPos;
    private boolean isReady;
    private float maxSpeed;
    private float speedUp;
    private boolean isFadingOut;
	/** リストスクロール量 */
    private float arcX;
    private float arcY;
    private float arcTargetX;
    private boolean isDragging;
    private float dragOffsetY;
    private boolean draggingItem;
    /**
     * Scroll offset of the level popup's member list, in unscaled pixels.
     */
    private float glowAlpha;
    private boolean draggingPage;
    private boolean isClosingAnim;
    private float pageDragOffset;
    private boolean dragActive;
    private int phase;
    private float phase3;
    private int phaseTimer;
    private float initTimer;
    public boolean visible2;
    public int subMode2;
	/**
	 * Frame 0 of texture is drawn first as the item list panel, frames 1 to count are the entries,
	 * and grid holds one x/y offset pair per entry.
	 */
    public StageBuffer cursorSprite;
    public int itemCount;
    private String title;
    private float cellScale;
    private boolean isPressed;
    private float highlightAlpha;
    private float highlightX;
    private boolean isHighlighted;
    private float bounceY;
    private float bounceScale;
    private boolean isBouncing;
    private float waveIntensity;
    private float waveStep;
    private boolean isWaving;
    private float bobY;
    private float bobSpeed;
    private boolean isShaking;
    // ── Core state ────────────────────────────────────────────────────────────
    public int frame;
    protected float alpha2, fadeAlpha;
    private boolean isLabelVisible;
    protected float fadeAlpha2;
    private boolean isFadingIn;
    private boolean isFlashing;
    private int delay;
    protected BattleActorManager container;
    // ── レンダラ参照 ──────────────────────────────────────────────
    protected Content renderer;
    // Texture atlases
    protected TextureAtlas background;
    Animation backgroundTex;
    TextureAtlas overlayAtlas;
    Animation overlayEffect;
    Animation cursorSprite2 = null;
    TextureAtlas iconAtlas = null;
    TextureAtlas messageSprite = null;
    Animation buttonEffect = null;
    Animation idleTable = null;
    Animation flashEffect = null;
    Animation background2 = null;
    Animation blinkTable = null;
    TextureAtlas altSprites = null;
    /** Animation drawn over the unit popups while finishTimer is not negative */
    Animation bitmap = null;
    /** Sprite atlas of the simple popup */
    TextureAtlas altSprite = null;
    TextureAtlas buttonSprite = null;
    TextureAtlas slotAtlas = null;
    TextureAtlas rewardAtlas = null;
    TextureAtlas itemAtlas = null;
    TextureAtlas cancelSprite = null;
    TextureAtlas frameNormal = null;
    TextureAtlas badgeSprite2 = null;
    TextureAtlas badgeSprite3 = null;
    TextureAtlas frameSummary = null;
    TextureAtlas frameSelected = null;
    TextureAtlas shadowSprite = null;
    TextureAtlas detailFrame = null;
    /** Sprite atlas of the button grid popup */
    TextureAtlas bannerSprite = null;
    protected TextureAtlas atlas = null;
    TextureAtlas rowAtlas = null;
    TextureAtlas barSprite = null;
    TextureAtlas arrowAtlas = null;
    TextureAtlas numberAtlas = null;
    Animation resultEffect = null;
    /**
     * Starts at -1. setActiveIndex treats any negative value as no active index.
     */
    public int activeIndex = -1;
	/** Currently selected entry index */
    public int selectedIndex;
    private float[] barHeights;
    float[] blinkTimer;
    private float[] breath;
    int[][] frameTable;
    /**
     * These are the grab flags for the two volume sliders, set on touch down and cleared on
     * release.
     */
    protected boolean[] armRevealed;
    protected float[] offsets;
    protected float[] armOffsets;
    private float[] knobPositions;
    private float[] knobScales;
    private boolean isReady2;
    /**
     * Read for item indices 0 to 5 in the equip popup, so it needs at least six entries.
     */
    private boolean[] disabledRows;
    /**
     * Indexed by item 0 to 5 and by selectedIndex, so it needs at least six entries.
     */
    public boolean[] buttonEnabled;
    private float[] animValues;
    /**
     * Index 2 accumulates drag distance, and index 3 is zeroed on each scroll step.
     */
    private float[] animTimes;
    /**
     * These are knob offsets in pixels, kept within 0..sliderRange, from which the volume
     * percentage is derived.
     */
    protected float[] offsets2;
    private float breathOffset;
    // Pointers to the larger UI objects shared with MenuScreen
    /**
     * All draw methods share mode and frame. In mode 0 no button is pressable, and the fading
     * popups scale their tint by frame.
     */
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;
    public int screenId;
	/** 選択中のタブ */
    public int subMode;
    private int baseSpeed;
    private float phase2;
    // 버튼 배열 (10개)
    public TalkRecord[] buttons;
    public int buttonCount;
    /**
     * Holds the three gold gamble frames loaded by case 76 and released on close.
     */
    Animation[] animFrames;
    /**
     * -100 is the resting value, and case 22 restores it.
     */
    /**
     * -100 means no finish animation. The unit popups draw bitmap only while this is 0 or more.
     */
    public static int finishTimer = -100;
    /**
     * -1 means no gamble pick; case 76 restores it.
     */
    // Draw-box animation state: value / 200 is the box column, value % 200 the frame; -1 means idle.
    public static int animTimer = -1;
    public float panelOffset;
	/** Base scale for the popup */
    protected float baseScale;
    protected int iconId;
    protected float barLength;
    public int popupVariant;
    public int column;
    private float itemListScroll;
    private float itemListPage;
    private float eventListScroll;
    private float eventListPage;
    private float friendScrollPos;
    private float friendScrollSpeed;
    private boolean friendScrolling;
    private float listScrollF;
    private boolean listScrollDragging;
    private float panelOffsetTarget;
    public int bottomBarIndex;
    public int pageIndex;
    private float attendScroll1;
    private float attendPage1;
    private float attendScroll2;
    private float attendPage2;
    private float attendScroll3;
    private float attendPage3;
    private float rewardListScroll;
    private float rewardListPage;
    private float shopListScroll;
    private float shopListPage;
    private int layerIndex;
    private float cellOffset;
    TextureAtlas backgroundSprite;
    Animation backgroundEffect;
    TextureAtlas frameImage = null;
    TextureAtlas badgeSprite = null;
    /** Sprite atlas of the slot grid popup */
    TextureAtlas dialogFrame = null;
    /** Sprite atlas of the rank popup */
    TextureAtlas checkSprite = null;
    TextureAtlas frameSprite = null;
    TextureAtlas extraSprite = null;
    TextureAtlas atlas2 = null;
    TextureAtlas panelSprite = null;
    TextureAtlas badgeSprite4 = null;
    Animation highlightImage = null;
    public int hoverIndex2 = -1;
    private float[] itemAlphas;
    private static final int FRAMES_PER_CYCLE = 12;
    private static final int FRAMES_PER_TRANSITION = 72;
    public int selectedFrame;
    private float bobTargetY;
    private int bondLevel;
	/**
	 * Passed to addAchievementProgress as the achievement slot when the phase 2 timer runs out.
	 */
	private static final int REFILL_SOURCE_SHOP_GEM = 19; // 0x13
	private int popupMode;
	private float popupOffset;
    private int internalState;
    Animation animation = null;
    // 列表布局坐标
    protected static final int LIST_ROW_TOP_Y = 88;
    protected static final int LIST_ROW_START_Y = 124;
    protected static final int SCROLL_TRACK_H = 260;
    protected static final int LIST_ITEM_H = 66;
    /**
     * This is four rows of LIST_ITEM_H (4 × 66 = 264). The padding to at least 4 rows and the
     * (rowCount - 4) scroll range in the scrollbar math both assume this.
     */
    protected static final int LIST_VISIBLE_H = 264;
    private float queueScroll;
	private float fadeTime;
	private float dragSpeed;
	public int colIndex;
	/** 光彩スプライトの回転角 */
	// Rotation of the glow sprites, advanced once per drawn frame.
	protected float rotation;
	public int rewardGroup;
	public int rewardSlot;
	private float listScrollD;
	private float listScrollE;
	Animation rewardAnimation;
	TextureAtlas dialogAtlas = null;
	TextureAtlas frameAtlas = null;
	TextureAtlas effectAtlas = null;
    TextureAtlas panelSheet = null;
    TextureAtlas iconSheet = null;
    TextureAtlas buttonSheet = null;
    TextureAtlas effectSheet = null;
    TextureAtlas overlaySheet = null;
    private static final int POPUP_UNIT_BOX = 253;
    private static final int SLOT_SELECT_LOCK = 261;
    private static final int MAX_BATTLE_SLOT = 78;
    private float posX;
    private float posY;
    com.landetix.graphics.TextureAtlas slotAtlasA = null;
    com.landetix.graphics.TextureAtlas slotAtlasB = null;
    protected com.landetix.graphics.TextureAtlas slotAtlasC = null;
	private float highlightY;
    public int popupIndex;
    public int rowEnd;
    /**
     * In the list popup this is the scroll offset in layout units, 60 per row.
     */
    private float panelScroll;
    public static int previousPopupIndex;
    public static boolean popupActive;
    public float listScrollT;
    private float[] targets;
    private float transitionFactor;
	public String titleText;
	public String messageText;
	public String detailText;
    public static boolean dirty;
    protected boolean hidden;
    public int bonus2;
    private float scrollOffset;
    private boolean pressed;
    Animation glowAnimation = null;
    Animation cursorAnimation = null;
    TextureAtlas unitAtlas = null;
    TextureAtlas rankAtlas = null;
    TextureAtlas buttonAtlas = null;
    TextureAtlas titleAtlas = null;
    TextureAtlas panelAtlas = null;
    TextureAtlas listAtlas = null;
    TextureAtlas badgeAtlas = null;
    TextureAtlas bannerAtlas = null;
    TextureAtlas gridAtlas = null;
    TextureAtlas stockAtlas = null;
    TextureAtlas timerAtlas = null;
    Animation effectAnimation = null;
    private float[] weights;
    public int recordCount;
    /**
     * A value of 0 or above blocks input on this popup.
     */
    public int busyTimer = -1;
    public static boolean eventPending;
    protected float targetOffsetX;
    public float bounceTargetY;
    public float sideScrollTarget;
    public float toY;
    public int upgradeKind;
    private float sideScroll;
    public boolean shown;
    public PopupPanel panel;
    public int selectTimer;
    private float arcTargetY;
    private float panelScrollTarget;
    Animation selectAnim = null;
    public int selectedTab = -1;
    public static boolean redraw;
    public int index;
    /**
     * This is -1 when no tap is pending.
     */
    protected int pressedIndex;
    public int layoutType;
    public int typeIdx;
    private boolean plainListDrag;
    private boolean bonusListDrag;
    private boolean sideListDrag;
    private boolean rankListDrag;
    private boolean unitListDrag;
    private boolean tableListDrag;
    private boolean itemGridDrag;
    private boolean rowListDrag;
    private boolean rightListDrag;
    private boolean countListDrag;
    private boolean gridDrag;
    private boolean logDrag;
    private float[] curRowHeight;
    private float[] descY;
    // Set by ResponseHandler from the server's replies.
    public static int boardState;
    public static int goldDelta;

    /**
     * Besides instance setup, this resets shared static popup state: currentPopupIndex, menuState,
     * isPopupLocked and dirty2. Every new instance changes them for all instances.
     */
    public PopupScreen(MenuScreen view){
        this.selectedIndex = 0;
        this.barHeights = new float[4];
        this.blinkTimer = new float[4];
        this.breath = new float[2];
        this.frameTable = new int[7][10];
        this.armRevealed = new boolean[2];
        this.offsets = new float[2];
        this.armOffsets = new float[2];
        this.knobPositions = new float[5];
        this.knobScales = new float[5];
        this.isReady2 = false;
        this.disabledRows = new boolean[6];
        this.buttonEnabled = new boolean[6];
        this.animValues = new float[5];
        this.animTimes = new float[5];
        this.offsets2 = new float[10];
        this.itemAlphas = new float[10];
        this.breathOffset = 0.0F;
        this.gameView = view;
        this.renderer2 = view.renderer;// 렌더러 엔진
        this.textRenderer = view.textRenderer;// 텍스트 엔진
        // update() and handleInput() use the container every frame; ShopScreen replaces both.
        this.renderer = new Content();
        this.container = new BattleActorManager(view, this.renderer);
        this.screenId = -1;
        this.subMode = 0;
        currentPopupIndex = 0;
        this.baseSpeed = 1;
        // With baseSpeed 1 this starts phase2 at 30.
        this.phase2 = this.baseSpeed * 30;
        // All ten button slots are filled up front, so entries are never null. buttonCount, not
        // the array length, gives how many are in use.
        this.buttons = new TalkRecord[10];
        for (int i = 0; i < 10; ++i) {
            this.buttons[i] = new TalkRecord();
        }
        this.buttonCount = 0;
        menuState = new GameState();
        isPopupLocked = false;
        dirty2 = false;
        this.animFrames = new Animation[3];
        for (int i = 0; i < 3; ++i) {
            this.animFrames[i] = null;
        }
    }

    /**
     * Loads the shared popup texture and effect animation. Pair each call with fontAlignment to
     * release them.
     */
    public void alignment(){
        this.background = new TextureAtlas();
        GameView.queueImage(this.background,BaseActivity.getResourceId("raw.popup"));
        this.backgroundTex = new Animation();
        GameView.loadAnimation(this.backgroundTex,BaseActivity.getResourceId("raw.popup_common_effect"));

        blockInput = -1;
    }

    /**
     * Releases what alignment and later loads acquired and clears the text renderer.
     */
    public void fontAlignment(){
        this.textRenderer.clear();
        // background and backgroundTex are released with no null check, so alignment must have run
        // first.
        TextureLoader.releaseTexture(this.background);
        TextureLoader.releaseFda(this.backgroundTex);

        // Each optional resource is released only if loaded and then set to null, so a repeated
        // call skips it.
        if (this.idleTable != null){
            TextureLoader.releaseFda(this.idleTable);
            this.idleTable = null;
        }
        if (this.flashEffect != null){
            TextureLoader.releaseFda(this.flashEffect);
            this.flashEffect = null;
        }
        if (this.background2 != null){
            TextureLoader.releaseFda(this.background2);
            this.background2 = null;
        }
        if (this.bitmap != null){
            TextureLoader.releaseFda(this.bitmap);
            this.bitmap = null;
        }
        if (this.blinkTable != null){
            TextureLoader.releaseFda(this.blinkTable);
            this.blinkTable = null;
        }
        if (this.frameNormal != null){
            TextureLoader.releaseTexture(this.frameNormal);
            this.frameNormal = null;
        }
        if (this.badgeSprite2 != null){
            TextureLoader.releaseTexture(this.badgeSprite2);
            this.badgeSprite2 = null;
        }
        if (this.badgeSprite3 != null){
            TextureLoader.releaseTexture(this.badgeSprite3);
            this.badgeSprite3 = null;
        }
        if (this.frameSummary != null){
            TextureLoader.releaseTexture(this.frameSummary);
            this.frameSummary = null;
        }
        if (this.shadowSprite != null){
            TextureLoader.releaseTexture(this.shadowSprite);
            this.shadowSprite = null;
        }
        if (this.detailFrame != null){
            TextureLoader.releaseTexture(this.detailFrame);
            this.detailFrame = null;
        }
        if (this.bannerSprite != null){
            TextureLoader.releaseTexture(this.bannerSprite);
            this.bannerSprite = null;
        }
        if (this.atlas != null){
            TextureLoader.releaseTexture(this.atlas);
            this.atlas = null;
        }
        if (this.rowAtlas != null){
            TextureLoader.releaseTexture(this.rowAtlas);
            this.rowAtlas = null;
        }
        if (this.buttonEffect != null){
            TextureLoader.releaseFda(this.buttonEffect);
            this.buttonEffect = null;
        }
        if (this.cursorSprite2 != null){
            TextureLoader.releaseFda(this.cursorSprite2);
            this.cursorSprite2 = null;
        }
        if (this.buttonSprite != null){
            TextureLoader.releaseTexture(this.buttonSprite);
            this.buttonSprite = null;
        }
        if (this.altSprite != null){
            TextureLoader.releaseTexture(this.altSprite);
            this.altSprite = null;
        }
        if (this.cancelSprite != null){
            TextureLoader.releaseTexture(this.cancelSprite);
            this.cancelSprite = null;
        }
        if (this.messageSprite != null){
            TextureLoader.releaseTexture(this.messageSprite);
            this.messageSprite = null;
        }
        if (this.altSprites != null){
            TextureLoader.releaseTexture(this.altSprites);
            this.altSprites = null;
        }
        if (this.barSprite != null){
            TextureLoader.releaseTexture(this.barSprite);
            this.barSprite = null;
        }
    }

    /**
     * Besides storing the index, this toggles page input and may open the input views, so call it
     * instead of writing activeIndex directly.
     */
    public void setActiveIndex(int index){
        this.activeIndex = index;

        // Only indices above 0 reset the glow. Index 0 and negative indices keep the current glow
        // values.
        if (index > 0){
            this.glowAlpha = 0.0F;
            this.glowTargetAlpha = 0.0F;
        }

        // In subMode 1, page input is enabled only while no index is active, meaning activeIndex
        // is negative.
        if(this.subMode == 1){
            if(this.activeIndex < 0){
                GameView.pageState.setEnabled(true);
            }
            else{
                GameView.pageState.setEnabled(false);
            }
        }

        // Input views open only for index 2, while InviteFlow.state is 0 and the server token is
        // non-empty. A null serverToken would throw here.
        if (this.activeIndex == 2 && InviteFlow.state == 0 && GameView.serverToken.length() > 0) {
            GameView.inputViews.show();
        }

    }

    /**
     * Fills all four hints slots from current player and game state. Run it before copyPopupText,
     * or the copied text picks up stale entries, or "null" for slots never filled.
     */
    public static void buildPopupTexts(){
        hints[0] = String.format(StringTable.getString("Popup.5"), new Object[]{GameView.playerInfo.accountId});
        // Each value is split into three decimal digits, e.g. 123 gives 1, 2, 3. Values of 1000 or
        // more put every digit above the last two into the first part, e.g. 1234 gives 12, 3, 4.
        hints[1]  = String.format(StringTable.getString("Popup.6"), new Object[]{GameView.BASE_LEVEL / 100, GameView.BASE_LEVEL % 100 / 10, GameView.BASE_LEVEL % 10});
        hints[2] = String.format(StringTable.getString("Popup.9"), new Object[]{GameView.bondPoints / 100, GameView.bondPoints % 100 / 10, GameView.bondPoints % 10});
        hints[3] = String.format(StringTable.getString("Popup.12"), new Object[]{GameView.userName});
    }

    /**
     * Joins the four hints with separator strings from the string table, copies the result to the
     * system clipboard, then shows a notice.
     */
    public void copyPopupText(){
        // The clipboard write and the notice are posted to the UI thread through the activity
        // rather than run on the calling thread.
        GameView.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder stringBuilder2 = new StringBuilder();
                {
                    stringBuilder2.append(hints[0]).append(StringTable.getString("Popup.13"));
                    stringBuilder2.append(hints[1]).append(StringTable.getString("Popup.14"));
                    stringBuilder2.append(hints[2]).append(StringTable.getString("Popup.15"));
                    stringBuilder2.append(hints[3]);
                }
                String stringBuilder = stringBuilder2.toString();
                // android.content.ClipboardManager and ClipData exist only from API level 11, so
                // older devices fall back to android.text.ClipboardManager, which takes plain text
                // only.
                if (Build.VERSION.SDK_INT >= 11) {
                    ((ClipboardManager) GameView.context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(StringTable.getString("Popup.16"), stringBuilder));
                } else {
                    ((android.text.ClipboardManager) GameView.context.getSystemService("clipboard")).setText(stringBuilder);
                }
                MenuScreen.pushNotice(StringTable.getString("Popup.17"), 0);
            }
        });
    }

    /*
     * Holds the state and textures of the popup that is currently shown. changeScreen switches between
     * screens by id, and id -1 closes the popup.
     */

    
    /**
     * Sets up the screen given by screenId: it loads any textures the screen needs that are not
     * already loaded and sets its scale and counters. Id -1 releases the textures instead. Ids
     * with no case only get the shared reset at the end.
     */
    public void onOpen(int screenId){
        // Remembers the sprite layer that was current when this screen was opened.
        layerIndex = Sprites.currentLayer;
        this.screenId = screenId;
        // Starts at 0 so that a case which never sets scale leaves it at 0 unless settings[3] is 0
        // at the end.
        scale = 0;
        bottomBarIndex = -1;
        // Clears any pending menu input so it does not carry into the new screen.
        MenuScreen.inputLock = 0;
        // Only mode 25 touches the controls. Opening any screen (not -1) hides them and closing
        // shows them again. The second argument is true for subScreen 0 or 104 and false for
        // subScreen 1; any other subScreen leaves the controls as they are.
        if((screenId != -1) && (gameView.currentMode == 25) && (Sprites.subScreen == 0 || Sprites.subScreen == 104))
            MenuScreen.activity.setControlsVisible(false, true);
        else if((screenId != -1) && (gameView.currentMode == 25) && (Sprites.subScreen == 1))
            MenuScreen.activity.setControlsVisible(false, false);
        else if((gameView.currentMode == 25)  && (Sprites.subScreen == 0 || Sprites.subScreen == 104))
            MenuScreen.activity.setControlsVisible(true,true);
        else if((gameView.currentMode == 25) && (Sprites.subScreen == 1))
            MenuScreen.activity.setControlsVisible(true, false);
        
        switch(screenId) {
        case -1:
            // -1 closes the popup and releases its resources
            TextureLoader.release(frameImage);
            frameImage = null;
            TextureLoader.release(backgroundSprite);
            backgroundSprite = null;
            TextureLoader.release(backgroundEffect);
            backgroundEffect = null;
            TextureLoader.release(buttonEffect);
            buttonEffect = null;
            TextureLoader.release(messageSprite);
            messageSprite = null;
            TextureLoader.release(altSprites);
            altSprites = null;
            TextureLoader.release(cursorSprite2);
            cursorSprite2 = null;
            TextureLoader.release(buttonSprite);
            buttonSprite = null;
            TextureLoader.release(altSprite);
            altSprite = null;
            TextureLoader.release(idleTable);
            idleTable = null;
            TextureLoader.release(flashEffect);
            flashEffect = null;
            TextureLoader.release(background2);
            background2 = null;
            TextureLoader.release(bitmap);
            bitmap = null;
            TextureLoader.release(blinkTable);
            blinkTable = null;
            if (badgeSprite != null) {
                TextureLoader.release(badgeSprite);
                badgeSprite = null;
            }
            if (checkSprite != null) {
                TextureLoader.release(checkSprite);
                checkSprite = null;
            }
            if (cancelSprite != null) {
                TextureLoader.release(cancelSprite);
                cancelSprite = null;
            }
            TextureLoader.release(frameNormal);
            frameNormal = null;
            TextureLoader.release(badgeSprite2);
            badgeSprite2 = null;
            TextureLoader.release(bannerSprite);
            bannerSprite = null;
            TextureLoader.release(badgeSprite3);
            badgeSprite3 = null;
            TextureLoader.release(frameSummary);
            frameSummary = null;
            TextureLoader.release(frameSprite);
            frameSprite = null;
            TextureLoader.release(shadowSprite);
            shadowSprite = null;
            TextureLoader.release(detailFrame);
            detailFrame = null;
            TextureLoader.release(atlas);
            atlas = null;
            TextureLoader.release(extraSprite);
            extraSprite = null;
            TextureLoader.release(barSprite);
            barSprite = null;
            if (panelSprite != null) {
                TextureLoader.release(panelSprite);
                panelSprite = null;
            }
            if (badgeSprite4 != null) {
                TextureLoader.release(badgeSprite4);
                badgeSprite4 = null;
            }
            // animFrames must have at least three entries, because indices 0 to 2 are released
            // unconditionally.
            TextureLoader.release(animFrames[0]);
            animFrames[0] = null;
            TextureLoader.release(animFrames[1]);
            animFrames[1] = null;
            TextureLoader.release(animFrames[2]);
            animFrames[2] = null;
            if (highlightImage != null) {
                TextureLoader.release(highlightImage);
                highlightImage = null;
            }
            // Receives -1, the same id that triggered this release.
            applyEvent(screenId);
            break;
        case 0:
            if (idleTable == null) {
                idleTable = new Animation();
                TextureLoader.loadFdaFromResource(idleTable, BaseActivity.getResourceId("raw.general_promotion_effect"));
            }
            Sound.PlayEffSnd(23);
            break;
        case 1:
            if (flashEffect == null) {
                flashEffect = new Animation();
                TextureLoader.loadFdaFromResource(flashEffect, BaseActivity.getResourceId("raw.general_overpower_effect"));
            }
            Sound.PlayEffSnd(23);
            break;
        case 2:
            // The old bitmap is released before reloading, so whatever case 22 left there is
            // replaced by the remake effect.
            TextureLoader.release(bitmap);
            bitmap = new Animation();
            TextureLoader.loadFdaFromResource(bitmap, BaseActivity.getResourceId("raw.general_remake_effect"));
            Sound.PlayEffSnd(23);
            gameView.sprites.updateUnit(GameView.playerInfo.units.get(selectedIndex).stage, 3);
            UnitRecord unit4 = GameView.playerInfo.units.get(selectedIndex);
            // Clears the equipped flag on each item this unit holds before the uids are wiped,
            // because the lookup needs the uids. A uid below 0 means an empty slot, and a uid with
            // no matching item is skipped.
            for (int i = 0; i < 3; i++) {
                if (unit4.tokens[i] >= 0L){
                    int index2 = ItemRecord.findIndexByUid(GameView.playerInfo, unit4.tokens[i]);
                    if(index2 >=0)
                        GameView.playerInfo.items.get(index2).equipped = false;
                }
            }
            // All three slots become empty (-1) whether or not a matching item was found.
            unit4.tokens[0] = unit4.tokens[1] = unit4.tokens[2] = -1L;
            break;
        case 3:
            baseScale = 1.0f;
            setupGeneralView();
            break;
        case 5:
        case 8:
        case 10:
        case 26:
        case 27:
        case 28:
        case 31:
        case 32:
        case 52:
        case 55:
        case 56:
        case 60:
        case 61:
        case 70:
        case 80:
        case 82:
        case 90:
        case 91:
        case 92:
        case 130:
        case 137:
        case 203:
        case 206:
        case 223:
        case 226:
            baseScale = 1.0f;
            break;
        case 6:
            baseScale = 0.89f;
            // The bar spans the distance between common frames 0 (the bar) and 3 (the knob) plus 6.
            // Settings 0 and 1 are percentages, so with barLength 206 and a setting of 50 the knob
            // sits at 103.
            barLength = GameView.commonImage.frames[0].offsetX - GameView.commonImage.frames[3].offsetX + 6;
            offsets2[0] = barLength * GameView.playerInfo.settings[0] / 100.0f;
            offsets2[1] = barLength * GameView.playerInfo.settings[1] / 100.0f;
            offsets[0] = offsets[1] = 1.0f;
            armRevealed[0] = armRevealed[1] = false;
            break;
        case 7:
            baseScale = 1.0f;
            barLength = GameView.commonImage.frames[0].offsetX - GameView.commonImage.frames[3].offsetX + 6;
            offsets2[0] = barLength * GameView.playerInfo.settings[0] / 100.0f;
            offsets2[1] = barLength * GameView.playerInfo.settings[1] / 100.0f;
            offsets[0] = offsets[1] = 1.0f;
            armRevealed[0] = armRevealed[1] = false;
            break;
        case 9:
            if (cursorSprite2 == null) {
                cursorSprite2 = new Animation();
                TextureLoader.loadFdaFromResource(cursorSprite2, BaseActivity.getResourceId("raw.chapterclear"));
            }
            Sound.PlayEffSnd(19);
            break;
        case 11:
            baseScale = 1.0f;
            backgroundSprite = new TextureAtlas();
            // Tiers 0 to 2 format the asset name with the tier itself, and tier 3 uses 20. Any
            // other tier leaves the new atlas unloaded.
            switch (GameView.playerInfo.tier) {
            case 0:
            case 1:
            case 2:
                GameView.loadImage(backgroundSprite,
                    String.format(StringTable.getString("Popup.18"), GameView.playerInfo.tier), true);
                break;
            case 3:
                GameView.loadImage(backgroundSprite,
                    String.format(StringTable.getString("Popup.19"), 20), true);
                break;
            }
            Sound.PlayEffSnd(21);
            break;
        case 12:
            if (popupVariant == 5)
                baseScale = 1.3f;
            else
                baseScale = 1.0f;
            break;
        case 13:
            break;
        case 14:
            baseScale = 1.0f;
            // Pet resources are found by adding column to the base id, so each series needs
            // consecutive ids. bonus 0 uses the pet000 series and any other value uses pet100.
            if (bonus == 0)
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet000") + column);
            else
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet100") + column);
            animFrame = GameView.records[bonus][column].tiles[2][0];
            break;
        case 15:
            baseScale = 0.9f;
            if (bonus == 0)
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet000") + column);
            else
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet100") + column);
            if (blinkTable == null) {
                blinkTable = new Animation();
                TextureLoader.loadFdaFromResource(blinkTable, BaseActivity.getResourceId("raw.petupgrade"));
            }
            animFrame = GameView.records[bonus][column].tiles[2][0];
            break;
        case 16:
            baseScale = 0.9f;
            // Every button starts disabled and every flag false, and the pet's stage then
            // re-enables its own set. A stage outside 0 to 6 leaves everything disabled.
            GameUtils.fillBooleans(disabledRows, true);
            GameUtils.fillBooleans(buttonEnabled, false);
            if (GameView.playerInfo.equippedItem[bonus] == 0) {
                disabledRows[0] = disabledRows[3] = false;
                buttonEnabled[0] = buttonEnabled[3] = true;
            } else if (GameView.playerInfo.equippedItem[bonus] == 1) {
                disabledRows[0] = false;
                if (GameView.playerInfo.itemLevel[bonus] >= 10) {
                    disabledRows[1] = disabledRows[2] = false;
                    buttonEnabled[1] = buttonEnabled[2] = true;
                }
            } else if (GameView.playerInfo.equippedItem[bonus] == 2) {
                disabledRows[0] = false;
                disabledRows[1] = false;
            } else if (GameView.playerInfo.equippedItem[bonus] == 3) {
                disabledRows[0] = false;
                disabledRows[2] = false;
            } else if (GameView.playerInfo.equippedItem[bonus] == 4) {
                disabledRows[3] = false;
                if (GameView.playerInfo.itemLevel[bonus] >= 10) {
                    disabledRows[4] = disabledRows[5] = false;
                    buttonEnabled[4] = buttonEnabled[5] = true;
                }
            } else if (GameView.playerInfo.equippedItem[bonus] == 5) {
               disabledRows[3] = false;
               disabledRows[4] = false;
            } else if (GameView.playerInfo.equippedItem[bonus] == 6) {
                disabledRows[3] = false;
                disabledRows[5] = false;
            }
            // The selection follows the stage minus one, and is clamped so stage 0 selects entry 0
            // rather than -1.
            selectedIndex = GameView.playerInfo.equippedItem[bonus] - 1;

            if (selectedIndex < 0) selectedIndex = 0;
            break;
        case 17:
            baseScale = 1.0f;
            if (bonus == 0)
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet000") + column);
            else
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet100") + column);
            animFrame = GameView.records[bonus][column].tiles[2][0];
            Sound.PlayEffSnd(8);
            break;
       case 18:
            baseScale = 1.15f;
            // Truncating the page to a whole number snaps the list to a page boundary. For
            // example, page 2.6 becomes 2, giving scroll 214 at 107 per page. The third list uses
            // 118 per page.
            attendPage1 = (int) attendPage1;
            attendScroll1 = attendPage1 * 107.0f;
            attendPage2 = (int) attendPage2;
            attendScroll2 = attendPage2 * 107.0f;
            attendPage3 = (int) attendPage3;
            attendScroll3 = attendPage3 * 118.0f;
            confirmed = false;
            closeTimer = 0;
            phase = 0;
            reelPos = 0;
            if (buttonEffect == null) {
                buttonEffect = new Animation();
                TextureLoader.loadFdaFromResource(buttonEffect, BaseActivity.getResourceId("raw.attendmark"));
            }
            if (messageSprite == null) {
                messageSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(messageSprite, StringTable.getString("Popup.20"));
            }
            // Both reward tables are partitioned again every time this screen opens.
            partitionIndices(GameView.dailyPanels, GameView.dailyPanelSlots, GameView.dailyPanels.length);
            partitionIndices(GameView.monthlyPanels, GameView.weeklyPanelSlots, GameView.monthlyPanels.length);
            break;
        case 19:
            baseScale = 1.0f;
            // Below level 12 this returns before the shared reset at the end, so scale, frame,
            // mode, iconId and hoverIndex keep their earlier values.
            if(GameView.playerInfo.userLevel < 12)
                return;

            // Level picks the state: 12 to 79 gives 1, 80 to 119 gives 2, and 120 or above gives
            // 3.
            if (GameView.playerInfo.userLevel < 80)
                state = 1;
            else if (GameView.playerInfo.userLevel < 120)
                state = 2;
            else
                state = 3;
            
            if (altSprites == null){
                altSprites = new TextureAtlas();
                GameView.loadImage(altSprites, StringTable.getString("Popup.21"), true);
            }
            break;
        case 20:
            alpha2 = 0;
            Sound.PlayEffSnd(21);
            break;
        case 21:
            baseScale = 1.0f;
            // A negative selectedIndex means the title names the first selected roster unit. If
            // more than one entry exists, the title also carries the count of the others
            // (entryCount - 1). If no unit is selected, title keeps its previous text.
            if (selectedIndex < 0) {
                for (int i = 0; i < UnitRoster.playerCount; i++) {
                    if (UnitRoster.playerUnits.get(i).isVictory) {
                        if (Sprites.entryCount > 1)
                            title = String.format(StringTable.getString("Popup.24"),
                                TextRenderer.truncateChars(UnitRoster.playerUnits.get(i).stageKey, 10, 
                                    StringTable.getString("Popup.23")), Sprites.entryCount - 1);
                        else
                            title = String.format(StringTable.getString("Popup.28"),
                                TextRenderer.truncateChars(UnitRoster.playerUnits.get(i).stageKey, 10, 
                                    StringTable.getString("Popup.27")));
                        break;
                    }
                }
            } else {
                title = String.format(StringTable.getString("Popup.31"),
                    TextRenderer.truncateChars(UnitRoster.playerUnits.get(selectedIndex).stageKey, 10, StringTable.getString("Popup.30")));
            }
            break;
        case 210:
            // Only entry through 210 resets the step counter. The rest of the setup is shared with
            // 22.
            Sprites.stepCounter = 0;
            // falls through to the general remake popup setup
        case 22:
            baseScale = 1.2f;
            // Restores the same -100 that finishTimer starts with.
            finishTimer = -100;
            if (bitmap == null) {
                bitmap = new Animation();
                TextureLoader.loadFdaFromResource(bitmap, BaseActivity.getResourceId("raw.general_ramake"));
            }
            break;
        case 23:
            if (background2 == null) {
                background2 = new Animation();
                TextureLoader.loadFdaFromResource(background2, BaseActivity.getResourceId("raw.general_super_effect"));
            }
            Sound.PlayEffSnd(23);
            break;
        case 29:
        case 81:
        case 102:
        case 135:
            baseScale = 1.0f;
            scale = 1.0f;
            alpha2 = 0;
            break;
        case 30:
            // Works out the next level's bonuses, which this screen shows.
            StatFormulas.previewNextBonus();
            baseScale = 1.0f;
            break;
        case 33:
            title = UnitRoster.unitNames.get(0);
            baseScale = 1.0f;
            break;
        case 34:
        case 35:
            baseScale = 1.2f;
            rewardListPage = (int) rewardListPage;
            rewardListScroll = rewardListPage * 65.0f;
            confirmed = false;
            closeTimer = 0;
            break;
        case 49:
        case 50:
            baseScale = 1.0f;
            scale = 1.0f;
            active = false;
            break;
        case 53:
        case 116:
        case 117:
        case 118:
        case 131:
        case 136:
        case 138:
        case 155:
        case 156:
        case 160:
        case 190:
        case 191:
            baseScale = 1.0f;
            scale = 1.0f;
            break;
        case 54:
            if (altSprite == null) {
                altSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(altSprite, "dailyruby.ida");
            }
            baseScale = 1.0f;
            scale = 1.0f;
            break;
        case 57:
            baseScale = 1.2f;
            shopListPage = (int) shopListPage;
            shopListScroll = shopListPage * 65.0f;
            break;
        case 58:
            baseScale = 1.2f;
            break;
        case 59:
            baseScale = 1.2f;
            itemListPage = (int) itemListPage;
            itemListScroll = itemListPage * 62.0f;
            break;
        case 75:
            baseScale = 1.0f;
            frame = 0;
            highlightImage = new Animation();
            TextureLoader.loadFdaFromResource(highlightImage, BaseActivity.getResourceId("raw.jingsu"));
            // Elapsed milliseconds become seconds within the current minute (0 to 59). The bar
            // fill scales with that second: a frame width of 120 at second 30 gives 60.
            int second = (int) (GameView.currentTime - GameView.startTime) / 1000 % 60;
            alpha2 = fadeAlpha = gameView.sprites.dialogFrame.frames[10].offsetX * second / 60;
            break;
        case 76:
            baseScale = 1.0f;
            animFrames[0] = new Animation();
            animFrames[1] = new Animation();
            animFrames[2] = new Animation();
            // All three gamble frames are reloaded every time this screen opens. These three
            // indices are the ones released on close.
            TextureLoader.loadFdaFromResource(animFrames[0], BaseActivity.getResourceId("raw.gold_gamble_00"));
            TextureLoader.loadFdaFromResource(animFrames[1], BaseActivity.getResourceId("raw.gold_gamble_01"));
            TextureLoader.loadFdaFromResource(animFrames[2], BaseActivity.getResourceId("raw.gold_gamble_02"));
            // -1 means no gamble result has been chosen yet.
            animTimer = -1;
            break;
        case 77:
            frameImage = new TextureAtlas();
            TextureLoader.loadTextureFromResource(frameImage, BaseActivity.getResourceId("raw.dayday"));
            baseScale = 1.0f;
            break;
        case 83:
            baseScale = 1.0f;
            scale = 1.0f;
            alpha2 = 0;
            if (barSprite == null) {
                barSprite = new TextureAtlas();
                GameView.loadImage(barSprite, StringTable.getString("Popup.32"), true);
            }
            break;
        case 84:
            baseScale = 1.2f;
            eventListPage = (int) eventListPage;
            eventListScroll = eventListPage * 65.0f;
            break;    
        case 85:
            if (badgeSprite == null){
                badgeSprite = new TextureAtlas();
                TextureLoader.loadTextureFromResource(badgeSprite, BaseActivity.getResourceId("raw.buypopup"));
            }
            baseScale = 1.0f;
            break;
        case 86:
            if (checkSprite == null){
                checkSprite = new TextureAtlas();
                TextureLoader.loadTextureFromResource(checkSprite, BaseActivity.getResourceId("raw.guild_tier_mark"));
            }
            baseScale = 1.0f;
            break;
        case 93:
            baseScale = 1.2f;
            cellScale = 0;
            cellOffset = 0;
            break;
        case 94:
            baseScale = 1.0f;
            if (bannerSprite == null) {
                bannerSprite = new TextureAtlas();
                TextureLoader.loadTextureFromResource(bannerSprite, BaseActivity.getResourceId("raw.thiefleaguereward"));
            }
            break;
        case 95:
            baseScale = 1.0f;
            if (cancelSprite == null) {
                cancelSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(cancelSprite, StringTable.getString("Popup.33"));
            }
            break;
        case 96:
            if (altSprite == null) {
                altSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(altSprite, "dailybox.ida");
            }
            baseScale = 1.0f;
            scale = 1.0f;
            break;
        case 97:
            baseScale = 1.0f;
            scale = 1.0f;
            if (dialogFrame == null) {
                dialogFrame = new TextureAtlas();
                TextureLoader.loadTextureFromFile(dialogFrame, "event_1000days.ida");
            }
            break;
        case 100:
            baseScale = 1.0f;
            scale = 1.0f;
            if (frameNormal == null) {
                frameNormal = new TextureAtlas();
                TextureLoader.loadTextureFromResource(frameNormal, BaseActivity.getResourceId("raw.warfindgroup"));
            }
            knobPositions[0] = 0;
            // Groups are counted in rows of four by integer division, at 65 per row. For example,
            // 20 groups give 5 rows, so 325 - 300 + 3 = 28.
            knobPositions[1] = 65 * (GameView.warGroupCount / 4) - 300 + 3;
            knobPositions[2] = 0;
            
            // Prepares one numbered label per war group, counting from 1, all with the same style
            // and outline.
            for(int i=0; i<GameView.warGroupCount; i++){
                textRenderer.setStyle(1, 33, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.addText(String.format(StringTable.getString("Popup.34"), i + 1), -4);
            }
            break;
        case 101:
            baseScale = 1.0f;
            scale = 1.0f;
            if (badgeSprite2 == null){
                badgeSprite2 = new TextureAtlas();
                TextureLoader.loadTextureFromResource(badgeSprite2, BaseActivity.getResourceId("raw.warlineinfo"));
            }
            break;    
        case 103:
            baseScale = 1.0f;
            scale = 1.0f;
            if (badgeSprite3 == null){
                badgeSprite3 = new TextureAtlas();
                TextureLoader.loadTextureFromResource(badgeSprite3, BaseActivity.getResourceId("raw.warresultpop"));
            }
            break;
        case 104:
            baseScale = 1.3f;
            scale = 1.3f;
            if (frameSummary == null){
                frameSummary = new TextureAtlas();
                TextureLoader.loadTextureFromResource(frameSummary, BaseActivity.getResourceId("raw.warhelp"));
            }
            knobScales[0] = 0;
            // The atlas must already be loaded here, because the range is read from its first
            // frame's height: 600 gives 600 - 340 + 5 = 265.
            knobScales[1] = frameSummary.frames[0].offsetY - 340 + 5;
            knobScales[2] = 0;
            break;
        case 105:
            baseScale = 1.3f;
            scale = 1.3f;
            if (frameSprite == null){
                frameSprite = new TextureAtlas();
                TextureLoader.loadTextureFromResource(frameSprite, BaseActivity.getResourceId("raw.pvphelp"));
            }
            knobScales[0] = 0;
            knobScales[1] = frameSprite.frames[0].offsetY - 340 + 5;
            knobScales[2] = 0;
            break;
        case 110:
            baseScale = 1.0f;
            scale = 1.0f;
            if (shadowSprite == null){
                shadowSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(shadowSprite, StringTable.getString("Popup.36"));
            }
            break;
        case 111:
            baseScale = 1.0f;
            scale = 1.0f;
            if (detailFrame == null){
                detailFrame = new TextureAtlas();
                // The image is chosen by selectedIndex only when detailFrame is null. Until the
                // popup is closed with -1, a later selectedIndex reuses the first one loaded.
                if(selectedIndex == 0)
                    TextureLoader.loadTextureFromFile(detailFrame, StringTable.getString("Popup.37"));
                else if(selectedIndex == 1)
                    TextureLoader.loadTextureFromFile(detailFrame, StringTable.getString("Popup.38"));
                else
                    TextureLoader.loadTextureFromFile(detailFrame, StringTable.getString("Popup.39"));
            }
            break;
        case 115:
            baseScale = 1.0f;
            scale = 1.0f;
            selectedIndex = -1;
            pageIndex = 0;
            // All ten item alphas start fully opaque, so itemAlphas needs at least ten entries.
            itemAlphas[0] = itemAlphas[1] = itemAlphas[2] = itemAlphas[3] = itemAlphas[4]
                    = itemAlphas[5] = itemAlphas[6] = itemAlphas[7] = itemAlphas[8] = itemAlphas[9] = 1.0f;
            break;
        case 120:
            baseScale = 1.0f;
            scale = 1.0f;
            if (extraSprite == null) {
                extraSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(extraSprite, StringTable.getString("Popup.40"));
            }
            break;
        case 125:
            MapView.cameraZoom = 0;
            // The slot view starts on the value stored for the current slot, and the slot list
            // scroll is reset to the top.
            MenuScreen.activity.slotView.selectedValue = GameView.playerInfo.slotValues[GameView.playerInfo.currentSlot];
            baseScale = 1.0f;
            break;
        case 140:
            baseScale = 1.0f;
            scale = 1.0f;
            if (atlas2 == null){
                atlas2 = new TextureAtlas();
                TextureLoader.loadTextureFromFile(atlas2, StringTable.getString("Popup.41"));
            }
            break;
        case 150:
            baseScale = 1.0f;
            scale = 1.0f;
            if (panelSprite == null){
                panelSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(panelSprite, StringTable.getString("Popup.42"));
            }
            break;
        case 151:
            baseScale = 1.0f;
            scale = 1.0f;
            if (badgeSprite4 == null){
                badgeSprite4 = new TextureAtlas();
                TextureLoader.loadTextureFromFile(badgeSprite4, StringTable.getString("Popup.43"));
            }
            break;
        case 162:
            baseScale = 1.0f;
            resetScroll();
            break;
        case 200:
            baseScale = 1.0f;
            scale = 1.0f;
            subMode = 0;
            // Resets every friend-list scroll and drag value so the list opens at the top with no
            // motion.
            friendScrollPos = 0;
            friendScrollSpeed = 0;
            friendScrolling = false;
            fadeAlpha2 = 0;
            fromY = 0;
            isActive = false;
            listScrollF = 0;
            listScrollB = 0;
            listScrollDragging = false;
            
            if(atlas == null) {
                atlas = new TextureAtlas();
                TextureLoader.loadTextureFromResource(atlas, BaseActivity.getResourceId("raw.bndfriend"));
            }
            // The friends and the band requests are asked for each time the screen opens.
            Analytics.updateStatus();
            Analytics.updateValues();
            // -1 means no entry is highlighted.
            hoverIndex2 = -1;
            break;
        case 201:
        case 204:
            baseScale = 1.2f;
            // The panel offset and its target are both zeroed, so the panel does not slide on
            // open.
            panelOffset = 0;
            panelOffsetTarget = 0;
            break;
        case 205:
            baseScale = 1.2f;
            animValues[0] = 0;
            animValues[1] = 203.0f;
            if (animValues[1] < 0)  animValues[1] = 0;
            break;
        case 227:
            if (buttonSprite == null){
                buttonSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(buttonSprite, "dailytrumpet.ida");
            }
            baseScale = 1.0f;
            scale = 1.0f;
            break;
        default:
            break;
        }
        
        // This runs after the switch, so it overrides any scale a case set. When settings[3] is
        // nonzero, scale keeps the case's own value, or the 0 from the start of this method if the
        // case set none.
        if(GameView.playerInfo.settings[3] == 0)  scale = baseScale;
        // Per-screen counters and the hover index are reset after the case setup, so anything a
        // case assigns to these four is overwritten.
        frame = 0;
        mode = 0;
        iconId = 0;
        hoverIndex = -1;
    }

    /*
     * Draws popup panels and holds the timers and tables they animate with. frameCount is static, so
     * the last frame index set is shared by every instance.
     */

    public void setFrameIndex(int frame) {
        PopupScreen.frameCount = frame;
        // The difference from baseSpeed wraps by one cycle of 12 frames. For example, frame 3 with
        // baseSpeed 10 gives -7, then 5. reelSpeed is then (5 + 72) * 30 = 2310. A difference
        // below -12 stays negative after the single wrap.
        int offset = PopupScreen.frameCount - this.baseSpeed;
        if (offset < 0) {
            offset += FRAMES_PER_CYCLE;
        }
        this.reelSpeed = (offset + FRAMES_PER_TRANSITION) * 30;
        // Each new frame index restarts the pointer's tilt at 0 in phase 1; the wheel turns on
        // from its angle (phase2) by reelSpeed, so it stops at frame * 30 degrees.
        this.reelPos = 0.0F;
        this.phase = 1;
    }

    // Drops the entries already claimed, then keeps the scroll row within the list's range.
    private void clampScroll() {
        for (int i = 0; i < UnitRoster.formationCount; i++) {
            if (UnitRoster.allFormations.get(i).checked) {
                // Removing shifts later entries down by one, so the count and row count are
                // recomputed right away. The i-- further down re-checks the same index, which now
                // holds the entry that followed.
                UnitRoster.allFormations.remove(i);
                UnitRoster.formationCount = UnitRoster.allFormations.size();
                // Rows hold two entries each, rounded up. For example, 5 entries give 2 rows plus
                // 1 for the odd entry, so 3 rows.
                UnitRoster.groupCount = UnitRoster.formationCount / 2;
                if (UnitRoster.formationCount % 2 == 1) {
                    UnitRoster.groupCount++;
                }
                // Once the list is empty the loop stops here instead of stepping i back to -1.
                if (UnitRoster.formationCount <= 0) {
                    break;
                } else {
                    i--;
                }
            }
        }
        // The scroll row is kept so that three rows from it stay inside the list. Fewer than 3
        // rows pins it to 0. With 7 rows the largest scroll row is 4, and highlightX becomes 4 *
        // 118 = 472.
        if (UnitRoster.groupCount < 3) {
            this.listScrollTargetC = 0.0F;
        } else if (listScrollTargetC > UnitRoster.groupCount - 3) {
            this.listScrollTargetC = UnitRoster.groupCount - 3;
        }
        this.listScrollC = listScrollTargetC * 118.0F;
    }

    public void setPanelState(int itemIndex, int heightPx, int depth) {
        this.itemIndex = itemIndex;
        this.heightPx = heightPx;
        this.depth = depth;
        if (this.heightPx == 5) {
            messageSprite = new TextureAtlas();
            GameView.loadImage(messageSprite, String.format(StringTable.getString("Popup.44"), Integer.valueOf(depth)), true);
        } else if (this.heightPx == 8) {
            // The resource id is the base id plus depth / 11. For example, depth 25 loads base +
            // 2. Any other heightPx besides 5 and 8 leaves messageSprite as it was.
            messageSprite = renderer2.loadImage(BaseActivity.getResourceId("raw.pet_icon0") + (this.depth / 11));
        }
    }

    public void setupGeneralView() {
        // The slot table is rebuilt for the unit currently shown before the timers and fades
        // restart.
        loadLevelSlots(gameView.renderState.unitIndex);
        blinkTimer[2] = 1.0F;
        blinkTimer[3] = 0.0F;
        alpha2 = 0.0F;
        fadeAlpha = 0.0F;
        breath[0] = 1.0F;
        breath[1] = 0.0F;
        // The unit's level relative to the layer's base level picks the bond points. A negative
        // difference gives 100, and above 8 the value caps at rankPoints[9], so rankPoints needs
        // at least 10 entries. For example, level 12 over base 5 gives rankPoints[7].
        int level = GameView.playerInfo.levelCounts[layerIndex][gameView.renderState.unitIndex] - GameView.playerInfo.baseLevels[layerIndex];
        if (level < 0) {
            this.bondLevel = 100;
        } else if (level > 8) {
            this.bondLevel = MenuData.rankPoints[9];
        } else {
            this.bondLevel = MenuData.rankPoints[level];
        }
    }

    // Rows 0-5 hold the next levels of the unit, row 6 the current level with its extra skills.
    // ShopScreen.loadSlots(groupIndex), the shop groups' own, must not override it.
    protected void loadLevelSlots(int unit) {
        // Columns per row: 0 icon, 1 and 2 both start at the minimum power, 3 maximum power, 4
        // skill kind, 5 level, 9 rarity.
        int currentLevel = GameView.playerInfo.levelCounts[layerIndex][unit];
        int skillLevel;
        for (int j = 0; j < 6; j++) {
            skillLevel = (currentLevel + j);
            if (skillLevel <= GameView.maxLevel) {
                skillLevel = StatFormulas.getSkillKind(unit, skillLevel);
                frameTable[j][0] = GameView.soldiers[skillLevel].iconId;
                frameTable[j][2] = GameView.soldiers[skillLevel].minPower;
                frameTable[j][1] = GameView.soldiers[skillLevel].minPower;
                frameTable[j][3] = GameView.soldiers[skillLevel].maxPower;
                frameTable[j][4] = skillLevel;
                frameTable[j][5] = currentLevel + j;
                frameTable[j][9] = GameView.soldiers[skillLevel].rarity;
            } else {
                // A level past GameView.maxLevel only marks column 0 with -1. The other columns
                // keep whatever an earlier call left there, so readers must check column 0 first.
                frameTable[j][0] = -1;
            }
        }
        int[][][] skillTables = GameView.soldierSlots;
        skillLevel = GameView.playerInfo.levelCounts[layerIndex][unit];
        int kind = StatFormulas.getSkillKind(unit, skillLevel);
        frameTable[6][0] = GameView.soldiers[kind].iconId;
        frameTable[6][1] = GameView.soldiers[kind].secondMin;
        frameTable[6][2] = GameView.soldiers[kind].secondMin;
        frameTable[6][3] = GameView.soldiers[kind].secondMax;
        frameTable[6][4] = kind;
        frameTable[6][5] = skillLevel;
        if (unit == 1) {
            frameTable[6][6] = GameView.soldiers[kind].extraIds[0];
            frameTable[6][7] = GameView.soldiers[kind].extraIds[1];
            frameTable[6][8] = GameView.soldiers[kind].extraIds[2];
        } else {
            // The extra ids are cleared to -1 first, so slots beyond skillCount read as empty.
            frameTable[6][8] = -1;
            frameTable[6][7] = -1;
            frameTable[6][6] = -1;
            int skillCount = GameView.soldierCounts[kind];
            for (int slot = 0; slot < skillCount; slot++) {
                frameTable[6][slot + 6] = skillTables[kind][slot][0];
            }
        }
        // Column 9 is written after the extra-skill loop.
        frameTable[6][9] = GameView.soldiers[kind].rarity;
    }

    private void drawLevelLabel(int itemId, int level, float x, float y, float scale, int colorIndex, int mode) {
        Item item = GameView.soldiers[itemId];
        String label = StringTable.getString("Popup.45");
        renderer2.drawSpriteScaled(Sprites.popupAtlas, 113, x, y, scale);
        // A colorIndex other than 0 or 1 keeps the "Popup.45" label and whatever style was set
        // before.
        switch (colorIndex) {
            case 0:
                textRenderer.setStyle(1, 28, 255, 255, 255, 255);
                label = String.format(StringTable.getString("Popup.46"), Integer.valueOf(level));
                break;
            case 1:
                textRenderer.setStyle(1, 28, 255, 255, 0, 255);
                label = String.format(StringTable.getString("Popup.47"), Integer.valueOf(level));
                break;
        }
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(label, x + (29.0F * scale), y + (8.0F * scale), 0, -2, scale, scale);
        textRenderer.setStyle(2, 19, 240, 232, 192, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        label = String.format(StringTable.getString("Popup.48"), Integer.valueOf((int) StatFormulas.getLevelValue(0, itemId, level, false)));
        textRenderer.drawTextScaled(label, x + (30.0F * scale), y + (39.0F * scale), 0, -1, scale, scale);
        textRenderer.setForegroundColor(240, 232, 192, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        label = String.format(StringTable.getString("Popup.49"), Integer.valueOf((int) StatFormulas.getDuration(0, itemId, level, false, false)));
        textRenderer.drawTextScaled(label, x + (30.0F * scale), y + (60.0F * scale), 0, -1, scale, scale);
        textRenderer.setForegroundColor(240, 232, 192, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        label = String.format(StringTable.getString("Popup.50"), Integer.valueOf(GameView.soldiers[itemId].price));
        textRenderer.drawTextScaled(label, x + (30.0F * scale), y + (81.0F * scale), 0, -1, scale, scale);
        // The count line appears only for a positive count. Mode 0 and mode 1 pick their own
        // strings, and any other mode uses "Popup.55".
        if (item.counts[0] > 0) {
            textRenderer.setStyle(2, 16, 29, 223, 166, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            switch (mode) {
                case 0:
                    label = String.format(StringTable.getString("Popup.51"), Integer.valueOf(item.counts[0]));
                    break;
                case 1:
                    label = String.format(StringTable.getString("Popup.53"), Integer.valueOf(item.counts[0]));
                    break;
                default:
                    label = String.format(StringTable.getString("Popup.55"), Integer.valueOf(item.counts[0]));
                    break;
            }
            textRenderer.drawTextScaled(label, x + (30.0F * scale), y + (102.0F * scale), 0, -1, scale, scale);
        }
    }

    private String buildTitle(int index, int count) {
        StringTable.getString("Popup.57");
        // The middle number is the unlock flag times count. For example, 5 * 3 shows 15.
        return StringTable.getString(BattleConstants.popupKeysF[index]) + StringTable.getString("Popup.58") + (GameConfig.UNLOCK_FLAGS[index] * count) + StringTable.getString("Popup.59");
    }

    private void drawSkillLevel(float x, float y, Record record, int level, float scale, boolean highlighted) {
        String label;
        renderer2.drawSpriteScaled(Sprites.popupAtlas, 98, x, y, scale);
        if (highlighted) {
            textRenderer.setStyle(1, 25, 255, 255, 0, 255);
            label = String.format(StringTable.getString("Popup.60"), Integer.valueOf(level));
        } else {
            textRenderer.setStyle(1, 25, 255, 255, 255, 255);
            label = String.format(StringTable.getString("Popup.61"), Integer.valueOf(level));
        }
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(label, x + (25.0F * scale), y + (35.0F * scale), 0, -3, scale, scale);
        if (this.columnWidth == 0) {
            textRenderer.setStyle(2, 17, 240, 232, 192, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            // The value grows linearly from level 1. For example, a base of 10 with a step of 2 at
            // level 4 shows 10 + 2 * 3 = 16.
            label = StringTable.getString(PetSkill.tagKeys[record.slots[0]]) + StringTable.getString("Popup.62") + (record.slots[1] + (record.slots[2] * (level - 1)));
            textRenderer.drawTextScaled(label, x + (150.0F * scale), y + (17.0F * scale), 0, -1, scale, scale);
            for (int row = 0; row < 2; row++) {
                // A negative first value in a grid row means the row is empty and is skipped.
                if (record.grid[row][0] >= 0) {
                    textRenderer.setBackgroundColor(0, 0, 0, 255);
                    label = PetSkill.buildSkillText(record.grid[row][0], record.grid[row][1], record.grid[row][2], level - 1);
                    textRenderer.drawTextScaled(label, x + (150.0F * scale), y + ((37 + (row * 20)) * scale), 0, -1, scale, scale);
                }
            }
            return;
        }
        // From here each column step adds 30 levels. For example, columnWidth 1 at level 5 gives
        // 35, and the value is slots[1] + 34 * slots[2]. The grid text uses the fixed level index
        // 29.
        int totalLevel = (columnWidth * 30) + level;
        // A smaller font and 16 px line spacing make room for the two detail lines below.
        textRenderer.setStyle(2, 14, 240, 232, 192, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        label = StringTable.getString(PetSkill.tagKeys[record.slots[0]]) + StringTable.getString("Popup.63") + (record.slots[1] + ((totalLevel - 1) * record.slots[2]));
        textRenderer.drawTextScaled(label, x + (150.0F * scale), y + (10.0F * scale), 0, -1, scale, scale);
        for (int row = 0; row < 2; row++) {
            if (record.grid[row][0] >= 0) {
                textRenderer.setBackgroundColor(0, 0, 0, 255);
                label = PetSkill.buildSkillText(record.grid[row][0], record.grid[row][1], record.grid[row][2], 29);
                textRenderer.drawTextScaled(label, x + (150.0F * scale), y + ((26 + (row * 16)) * scale), 0, -1, scale, scale);
            }
        }
        textRenderer.setStyle(2, 14, 0, 255, 255, 255);
        for (int row = 0; row < 2; row++) {
            label = PetSkill.buildDetailText(effectIndex, GameView.playerInfo.statValues[effectIndex], row, level);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(label, x + (150.0F * scale), y + ((58 + (row * 16)) * scale), 0, -1, scale, scale);
        }
    }

    // In mode 1 a value that went up since the previous row is highlighted.
    private void drawStatIcon(int stat, int row, float x, float y, float dx, float dy, float scale, int mode) {
        // Column stat + 1 holds the value for stat. Zero or negative values draw nothing.
        if (ActionLog.pvpTable[row][stat + 1] > 0) {
            // Mode 1 compares with row - 1, so in mode 1 row must be at least 1.
            if (mode == 1 && ActionLog.pvpTable[row][stat + 1] > ActionLog.pvpTable[row - 1][stat + 1]) {
                textRenderer.setStyle(2, 18, 210, 255, 0, 255);
                textRenderer.setBackgroundColor(0, 0, 0, 255);
            } else {
                textRenderer.setStyle(2, 18, 216, 213, 209, 255);
            }
            String label = StringTable.getString(ActionLog.actionKeys[stat]) + ActionLog.pvpTable[row][stat + 1];
            textRenderer.drawTextScaled(label, x + (dx * scale), y + (dy * scale), 20, -1, scale, scale);
        }
    }

    private void drawEvolveSlot(DailyPanel panel, int index, float x, float y, float dx, float dy, float scale) {
        this.renderer2.drawSpriteScaled(Sprites.popupAtlas, 13, x + dx * scale, y + dy * scale, scale);
        textRenderer.setStyle(2, 22, 145, 41, 0, 255);
        float textX = x + (dx + 36.0F) * scale;
        textRenderer.drawTextScaled(panel.title, textX, y + (dy + 34.0F) * scale, 40, -1, scale, scale);
        textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        textRenderer.drawTextScaled(panel.subtitle, textX, y + (dy + 57.0F) * scale, 40, -1, scale, scale);
        // Progress bar width, capped at the full bar
        float barWidth;
        if (panel.current < panel.total) {
            // The fill width is proportional to progress toward the current step's target. For
            // example, a 200-wide bar at progress 30 of 60 gives 100. The draw below crops the
            // source to that width rather than squeezing the whole sprite.
            barWidth = Sprites.popupAtlas.frames[15].width * panel.bonusCount / panel.dayTotals[panel.current];
            if (barWidth >= Sprites.popupAtlas.frames[15].width) {
                barWidth = Sprites.popupAtlas.frames[15].width;
            }
        } else {
            barWidth = Sprites.popupAtlas.frames[15].width;
        }
        this.renderer2.drawSpriteQuad10(Sprites.popupAtlas, 15, x + (dx + 40.0F) * scale, y + (dy + 81.0F) * scale, 0.0F, 0.0F, barWidth,
                Sprites.popupAtlas.frames[15].height, barWidth * scale, Sprites.popupAtlas.frames[15].height * scale);
        textRenderer.setStyle(2, panel.fontSize + 1, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(panel.valueText, x + (dx + 232.0F) * scale, y + (dy + 98.0F) * scale, 40, 0, scale, scale);
        // Three states, tested in this order: a reward ready to claim, every step done, or the
        // next reward shown as a preview.
        if (panel.current < panel.maxDay) {
            // Claimable: button with an additive glow and the reward icon on it
            gameView.renderState.drawButton(Sprites.popupAtlas, 14, x + (dx + 369.0F) * scale, y + (dy + 11.0F) * scale, 280000 + index, 1, scale);
            // Additive blending (GL_ONE, GL_ONE) for the glow only. The following call puts back
            // GL_ONE, GL_ONE_MINUS_SRC_ALPHA for everything drawn afterwards, so the two calls
            // must stay paired.
            GLES11.glBlendFunc(1, 1);
            // buttonX, buttonY and buttonScale come from the drawButton call just above, so every
            // icon and label on the button must be drawn after it.
            float buttonX = gameView.renderState.buttonX;
            float iconSize = 50.0F * scale;
            renderer2.drawSpriteRotated(Sprites.popupAtlas, 134, buttonX + gameView.renderState.buttonScale * iconSize,
                    gameView.renderState.buttonY + 42.0F * scale * gameView.renderState.buttonScale, alpha2, scale * gameView.renderState.buttonScale);
            GLES11.glBlendFunc(1, 771);
            int rewardType = panel.dayRewards[panel.current];
            // Only reward types 1 to 4, 81 and 82 have an icon. Any other type shows just the
            // label.
            switch (rewardType) {
                case 1:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 38, gameView.renderState.buttonX + 26.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 12.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonScale * (51.0F * scale), gameView.renderState.buttonScale * (52.0F * scale));
                    break;
                case 2:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 39, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, iconSize * gameView.renderState.buttonScale);
                    break;
                case 3:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 57, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, iconSize * gameView.renderState.buttonScale);
                    break;
                case 4:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 40, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, 44.0F * scale * gameView.renderState.buttonScale);
                    break;
                case 81:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 43, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, 44.0F * scale * gameView.renderState.buttonScale);
                    break;
                case 82:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 44, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, 44.0F * scale * gameView.renderState.buttonScale);
                    break;
                default:
                    break;
            }
            textRenderer.setStyle(2, 22, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(panel.iconText, gameView.renderState.buttonX + iconSize * gameView.renderState.buttonScale,
                    gameView.renderState.buttonY + 60.0F * scale * gameView.renderState.buttonScale, 20, -1,
                    scale * gameView.renderState.buttonScale, scale * gameView.renderState.buttonScale);
        } else if (panel.current >= panel.total) {
            // Every step done
            this.renderer2.drawSpriteScaled(Sprites.popupAtlas, 188, x + (dx + 374.0F) * scale, y + (dy + 7.0F) * scale, scale);
        } else {
            int rewardType = panel.dayRewards[panel.current];
            switch (rewardType) {
                case 1:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 38, x + (dx + 394.0F) * scale, y + (dy + 14.0F) * scale, 51.0F * scale,
                            52.0F * scale);
                    break;
                case 2:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 39, x + (dx + 397.0F) * scale, y + (dy + 17.0F) * scale, 52.0F * scale,
                            50.0F * scale);
                    break;
                case 3:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 57, x + (dx + 397.0F) * scale, y + (dy + 17.0F) * scale, 52.0F * scale,
                            50.0F * scale);
                    break;
                case 4:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 40, x + (dx + 397.0F) * scale, y + (dy + 17.0F) * scale, 52.0F * scale,
                            44.0F * scale);
                    break;
                case 81:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 43, x + (dx + 394.0F) * scale, y + (dy + 14.0F) * scale,
                            51.0F * scale, 52.0F * scale);
                    break;
                case 82:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 44, x + (dx + 394.0F) * scale, y + (dy + 14.0F) * scale,
                            51.0F * scale, 52.0F * scale);
                    break;
                default:
                    break;
            }
            textRenderer.setStyle(2, 22, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float rewardX = x + (dx + 418.0F) * scale;
            textRenderer.drawTextScaled(panel.iconText, rewardX, y + (dy + 62.0F) * scale, 20, -1, scale, scale);
            textRenderer.setStyle(2, 16, 255, 233, 145, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.64"), rewardX, y + (dy + 84.0F) * scale, 20, 0, scale, scale);
        }
    }

    // Grid of 7 cells per row, a stamp for each day attended; the stamp being given (pendingTarget)
    // shows the animated frame, the others the last frame.
    private void drawSlotGrid(float x, float y, float dx, float dy, float scale) {
        renderer2.drawSpriteScaled(messageSprite, 0, x + dx * scale, y + dy * scale, scale);
        for (int i = 0; i < GameView.playerInfo.slotCount; i++) {
            // Seven cells per row, 138 wide and 77 tall. For example, slot 9 is column 2, row 1,
            // drawn at offset (2 + 276, 2 + 77) before scaling.
            float cellX = x + (dx + 2.0F + i % 7 * 138) * scale;
            float cellY = y + (2.0F + dy + i / 7 * 77) * scale;
            if (GameView.pendingTarget == i) {
                renderer2.drawAnimation(buttonEffect, cellX, cellY, scale, selectedFrame);
            } else {
                // Unselected cells are drawn at the animation's last frame, so only the selected
                // cell animates.
                renderer2.drawAnimation(buttonEffect, cellX, cellY, scale, buttonEffect.count - 1);
            }
        }
    }

    /* Popup screen: draws list cards and the result panel. */

	/**
	 * Draws one card for allFormations entry i. Every layout offset is added to w or h before
	 * scaling by bw, so w and h are unscaled layout units while x and y are already screen
	 * positions.
	 */
	private void drawItemCard(int i, float x, float y, float w, float h, float bw) {
		renderer2.drawScaled(Sprites.popupImage, 196, x + w * bw, y + h * bw, bw);

		// i must be a valid index into allFormations.
		FormationData ia =  UnitRoster.allFormations.get(i);
		// A negative ownerId always gets the placeholder frame 197 instead of a thumbnail.
		if (ia.ownerId >= 0L) {
			String unitPath;
			if (ia.rowIndex >= 0) {  unitPath = UnitRoster.allUnits.get(ia.rowIndex).unitName; }
			else { unitPath = StringTable.getString("Popup.65"); }

			// With loaded thumbnails, the cached image of the unit is drawn. Otherwise the
			// thumbnail is drawn from its path, and an empty path falls back to frame 197.
			if (GameConfig2.useLoadedThumbnails) {
				if (ia.rowIndex > 0 && UnitRoster.allUnits.get(ia.rowIndex) != null) {
					GameView.unitRoster.drawThumbnail(x + (32.0f + w) * bw, y + (23.0f + h) * bw, Sprites.popupImage.frames[197].width * bw, Sprites.popupImage.frames[197].height * bw, UnitRoster.allUnits.get(ia.rowIndex).difficulty);

				} else renderer2.drawScaled(Sprites.popupImage, 197, x + (32.0f + w) * bw , y + (23.0f + h)* bw, bw);
			} else
				if (unitPath.isEmpty()) {
					renderer2.drawScaled(Sprites.popupImage, 197, x + (32.0f + w) * bw , y + (23.0f + h)* bw, bw);
				} else {
					GameView.unitRoster.drawThumbnail(x + (32.0f + w) * bw, y + (23.0f + h) * bw, Sprites.popupImage.frames[197].width * bw, Sprites.popupImage.frames[197].height * bw, unitPath);
				}
		} else { renderer2.drawScaled(Sprites.popupImage, 197, x + (32.0f + w) * bw , y + (23.0f + h)* bw, bw); }

		textRenderer.setFont(2, 0x12, 73, 61, 36, 255);
		textRenderer.drawTextScaledStyled(ia.unitName, x + (109.0f + w) * bw, y + (23.0f + h) * bw, 0, -1, 210, bw, bw);

		textRenderer.setFont(2, 16, 0, 0, 0, 255);
		float left = x + (109.0f + w) * bw;
		float top = y + (68.0f + h) * bw;
		// The expiry line shows remainTime, the time left, formatted by GameUtils.
		textRenderer.drawText(String.format(StringTable.getString("Popup.66"), new Object[] { GameUtils.formatRemaining(ia.remainTime) }), left, top, 0, -1, bw, bw);

		// Icon for the item type; only type 6 resolves an Item entry.
		Item item = null;
		// Item types not listed here draw no icon, and item stays null.
		switch (ia.formationType) {
			case 1:
				renderer2.drawSized(Sprites.popupImage, 1, x + (353.0f + w) * bw, y + (25.0f + h) * bw, 42.0f * bw, 43.0f * bw);
				break;
			case 2:
				renderer2.drawSized(Sprites.popupImage, 2, x + (356.0f + w) * bw, y + (22.0f + h) * bw, bw * 46.0f, bw * 49.0f);
				break;
			case 3:
				renderer2.drawSized(GameView.commonImage, 57, x + (352.0f + w) * bw , y + (25.0f + h)* bw, 51.0f * bw, 48.0f * bw);
				break;
			case 4:
				renderer2.drawSized(Sprites.popupImage, 3, x + (350.0f + w) * bw, y + (23.0f + h) * bw, 51.0f * bw, 38.0f * bw);
				break;
			case 14:
				renderer2.drawSized(Sprites.popupImage, 236, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 15:
				renderer2.drawSized(Sprites.popupImage, 235, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 17:
				renderer2.drawSized(Sprites.popupImage, 187, x + (350.0f + w) * bw, y + (23.0f + h) * bw, 48.0f * bw, 48 * bw);
				break;
			case 18:
				renderer2.drawSized(Sprites.popupImage, 43, x + (350.0f + w) * bw, y + (23.0f + h) * bw, 48.0f * bw, 48 * bw);
				break;
			case 19:
				renderer2.drawSized(Sprites.itemImage, 0, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 20:
				renderer2.drawSized(Sprites.itemImage, 1, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 31:
				renderer2.drawSized(Sprites.itemImage, 2, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 32:
				renderer2.drawSized(Sprites.itemImage, 4, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 33:
				renderer2.drawSized(Sprites.itemImage, 5, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 34:
				renderer2.drawSized(Sprites.itemImage, 3, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 44:
				renderer2.drawSized(Sprites.itemImage, 7, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 45:
				renderer2.drawSized(GameView.commonImage, 42, x + (355.0f + w) * bw , y + (21.0f + h)* bw, 46.0f * bw, 52.0f * bw);
				break;
			case 46:
				renderer2.drawSized(Sprites.itemImage, 6, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 53:
				renderer2.drawSized(Sprites.itemImage, 15, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 54:
				renderer2.drawSized(Sprites.itemImage, 16, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 55:
				renderer2.drawSized(Sprites.itemImage, 17, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 56:
				renderer2.drawSized(Sprites.itemImage, 9, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 57:
				renderer2.drawSized(Sprites.itemImage, 10, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 62:
				renderer2.drawSized(Sprites.itemImage, 12, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 63:
				renderer2.drawSized(Sprites.itemImage, 13, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 64:
				renderer2.drawSized(Sprites.itemImage, 14, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 65:
				renderer2.drawSized(Sprites.itemImage, 18, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 66:
				renderer2.drawSized(Sprites.itemImage, 19, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 67:
				renderer2.drawSized(Sprites.itemImage, 20, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 68:
				renderer2.drawSized(Sprites.itemImage, 21, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 69:
				renderer2.drawSized(Sprites.itemImage, 22, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 70:
				renderer2.drawSized(Sprites.itemImage, 23, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 71:
				renderer2.drawSized(Sprites.itemImage, 24, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 72:
				renderer2.drawSized(Sprites.itemImage, 8, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 73:
				renderer2.drawSized(Sprites.itemImage, 11, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 74:
				renderer2.drawSized(Sprites.itemImage, 26, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 75:
				renderer2.drawSized(Sprites.itemImage, 27, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 76:
				renderer2.drawSized(Sprites.itemImage, 28, x + (348.0f + w) * bw , y + (22.0f + h)* bw, 58.0f * bw, 42.0f * bw);
				break;
			case 81:
				renderer2.drawSized(GameView.commonImage, 43, x + (352.0f + w) * bw , y + (20.0f + h)* bw, 46.0f * bw, 46.0f * bw);
				break;
			case 82:
				renderer2.drawSized(GameView.commonImage, 44, x + (352.0f + w) * bw , y + (20.0f + h)* bw, 46.0f * bw, 46.0f * bw);
				break;
			case 111:
				renderer2.drawSized(Sprites.itemImage, 29, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 112:
				renderer2.drawSized(Sprites.itemImage, 30, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 11:
				renderer2.drawSized(Sprites.popupImage, 233, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 29:
				renderer2.drawSized(GameView.commonImage, 41, x + (352.0f + w) * bw , y + (25.0f + h)* bw, 51.0f * bw, 48.0f * bw);
				break;
			case 38:
				renderer2.drawSized(Sprites.popupImage, 273, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 40:
				renderer2.drawSized(Sprites.popupImage, 275, x + (346.0f + w) * bw, y + (22.0f + h) * bw, 58.0f * bw, 42.0f * bw);
				break;
			case 84:
				renderer2.drawSized(Sprites.itemImage, 25, x + (334.0f + w) * bw , y + (14.0f + h)* bw, 86.0f * bw, 58.0f * bw);
				break;
			case 6:
				// itemCode packs the table (thousands) and the entry within it; 28 entries per atlas, 6 frames each
				int book = ia.itemIndex / 1000;
				// The first index comes from the thousands part of itemCode, the second from the
				// remainder.
				item = GameView.characterTable[book][ia.itemIndex % 1000];
				int subBook = (ia.itemIndex % 1000) / 28;
				// Worked example: itemCode 2031 gives table 2, entry 31, atlas 31 / 28 = 1, and
				// page iconBase + (31 - 28) * 6 = iconBase + 18.
				int page = item.iconBase + (ia.itemIndex % 1000 - subBook * 28) * 6;
				renderer2.drawSized(GameView.characterImages[subBook], page, x + (346.0f + w) * bw, y + (22.0f + h) * bw, bw * 58.0f, bw * 58.0f);
				break;
		}
		String text;
		switch (ia.formationType) {
		case 6:
			textRenderer.setFont(2, 0x12, 255, 255, 255, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			// The table number is shown one-based, so itemCode 2031 is labelled 3.
			if (item != null)
				text = ((ia.itemIndex/ 1000) + 1) + StringTable.getString("MenuAdd.45") + item.name;
			else
				text = ((ia.itemIndex/ 1000) + 1) + StringTable.getString("MenuAdd.45");
			break;
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
			textRenderer.setFont(2, 0x0F, 255, 255, 255, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			// Looks up the name key by itemType, so itemNameKeys must have at least 74 entries.
			text = StringTable.getString(NetConfig.itemNameKeys[ia.formationType]);
			break;
		default:
			textRenderer.setFont(2, 0x12, 255, 255, 255, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			// Every type without its own case shows the amount with thousands grouping.
			text = StringTable.getString("Popup.67") + GameUtils.formatThousands(ia.unitLevel);

			break;
		}
		// Each case above sets the font and outline first, so this shared draw never inherits
		// settings from the previous card.
		textRenderer.drawText(text, x + (374.0f + w) * bw, y + (82.0f + h) * bw, 0x14, -1, bw, bw);

	}

	/**
	 * Draws the result panel and the spinning wheel. Coordinates are in layout units scaled by
	 * boxScale and offset by x and y. It also advances the phase 2 fade and grants its reward when
	 * the fade ends.
	 */
	private void drawResultPanel(float x, float y, float boxScale) {
		renderer2.drawScaled(Sprites.popupImage, 99, x + 145.0f * boxScale, y + 94.0f * boxScale, boxScale);
		String s;
		s = StringTable.getString("Popup.68");
		textRenderer.setFont(1, 32, 0, 0, 0, 255);
		textRenderer.drawText(s, x + 318.0f * boxScale, y + 164.0f * boxScale, 0x14, -4, boxScale, boxScale);
		textRenderer.setFont(2, 20, 73, 61, 36, 255);

		s = String.format(StringTable.getString("Popup.69"), new Object[] { MenuData.maxHints });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 222.0f * boxScale, 40, 0, boxScale, boxScale);

		s = String.format(StringTable.getString("Popup.71"), new Object[] { MenuData.maxShields });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 254.0f * boxScale, 40, 0, boxScale, boxScale);

		s = String.format(StringTable.getString("Popup.73"), new Object[] { MenuData.maxHearts });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 286.0f * boxScale, 40, 0, boxScale, boxScale);

		s = String.format(StringTable.getString("Popup.75"), new Object[] { MenuData.bonusStep });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 318.0f * boxScale, 40, 0, boxScale, boxScale);

		s = String.format(StringTable.getString("Popup.79"), new Object[] { MenuData.scoreLimit });
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 380.0f * boxScale, 40, -1, boxScale, boxScale);

		s = StringTable.getString("MenuAdd.37");
		textRenderer.drawText(s, x + 195.0f * boxScale, y + 412.0f * boxScale, 40, -1, boxScale, boxScale);

		// The wheel is clipped to a 500 x 380 window in layout units, scaled by boxScale.
		// clearClip must follow before any other drawing.
		renderer2.setClip((int) (x + 580.0f * boxScale), (int) (y + 107.0f * boxScale), (int) (500.0f * boxScale), (int) (380.0f * boxScale));
		// Rotates about the frame centre, using the negated phase2 as the angle.
		renderer2.drawRotated(Sprites.wheelImage, 0, x + 830.0f * boxScale, y + 357.0f * boxScale, Sprites.wheelImage.frames[0].width / 2, Sprites.wheelImage.frames[0].height / 2, -phase2, boxScale);
		renderer2.resetViewRect();

		renderer2.drawScaled(Sprites.wheelImage, 2, x + 568.0f * boxScale, y + 432.0f * boxScale, boxScale);

		if (GameView.playerInfo.points >= 100) {
			// Additive blending (GL_ONE, GL_ONE) for the glow. The two copies turn in opposite
			// directions by alpha2. This only happens once points reach 100.
			GLES11.glBlendFunc(1, 1);
			renderer2.drawSpriteRotated(Sprites.wheelImage, 5, x + 827.0f * boxScale, y + 355.0f * boxScale, 360.0f - alpha2, boxScale);
			renderer2.drawSpriteRotated(Sprites.wheelImage, 5, x + 827.0f * boxScale, y + 355.0f * boxScale, alpha2, boxScale);
			// Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA. Without it, every later draw in the frame
			// stays additive.
			GLES11.glBlendFunc(1, 771);
		}
		gameView.sprites.drawButton(Sprites.wheelImage, 4, x + 771.0f * boxScale, y + 299.0f * boxScale, 220010, 1, boxScale);
		textRenderer.setFont(2, 22, 240, 255, 0, 0xFF);
		textRenderer.setOutline(0, 0, 0, 255);
		// Integer division shows whole hundreds only: 250 points displays as 2.
		s = String.format(StringTable.getString("Popup.77"), new Object[] { GameView.playerInfo.points / 100 });
		textRenderer.drawText(s, gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f + 26.0f * gameView.sprites.buttonScale, 20, -1, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

		// Phase 2 fades the overlay out over phaseTimer frames. Alpha is timer / 30, so 30 draws
		// it at full strength and 15 at half. The timer counts down once per draw call.
		if (phase == 2) {
			float alpha = phaseTimer * 1.0f / 30.0f;
			GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
			renderer2.draw(Sprites.wheelImage, 3, x + 761.0f, y + 125.0f);
			// Resetting phase to 0 here makes the sound, the refill grant and the log fire once
			// per entry into phase 2.
			if (--phaseTimer <= 0) {
				phase = 0;
				Sound.PlayEffSnd(10);
				GameView.addAchievementProgress(REFILL_SOURCE_SHOP_GEM, 1);
				Analytics.logBlocks();
			}
			// Resets the global tint so later draws are not faded.
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		}

		renderer2.drawRotated(Sprites.wheelImage, 1, x + 826.0f * boxScale, y + 88.0f * boxScale, 15.0f, 12.0f, reelPos, boxScale);

		// The ticket and bonus lines are hidden only while phase is 1.
		if (phase != 1) {
			s = String.format(StringTable.getString("Popup.78"), new Object[] { GameView.playerInfo.tickets });
			textRenderer.setFont(2, 22, 245, 255, 179, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			textRenderer.drawText(s, x + 829.0f * boxScale, y + 457.0f * boxScale, 20, -1, boxScale, boxScale);
			s = String.format(StringTable.getString("MenuAdd.38"), new Object[] { (int) Sprites.bonusValue });
			textRenderer.setFont(2, 22, 245, 255, 179, 255);
			textRenderer.drawText(s, x + 829.0f * boxScale, y + 481.0f * boxScale, 20, -1, boxScale, boxScale);
		}
	}

    /**
     * Draws one unit card at the given scale. At scale 1 it also registers the rank button, with
     * id base 315000 when selected and 310000 otherwise.
     */
    private void drawItemCard(int slotIndex, float x, float y, float scale, boolean selected) {
        BattleResult ally = UnitRoster.allUnits.get(slotIndex);
        renderer2.drawSpriteScaled(Sprites.panelAtlas, 94, x, y, scale);
        if (GameConfig2.useAltImage) {
            // useAltImage picks which field keys the thumbnail: difficulty or unitName.
            GameView.unitRoster.drawThumbnail(x + 17.0f * scale, y + 5.0f * scale, 55.0f * scale, 55.0f * scale, ally.difficulty);
        } else {
            GameView.unitRoster.drawThumbnail(x + 17.0f * scale, y + 5.0f * scale, 55.0f * scale, 55.0f * scale, ally.unitName);
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawTextScaled(ally.titleText, x + 87.0f * scale, y + 25.0f * scale, 0, -1, scale, scale);
        // The dim tint is global renderer state, so this test must match the one after the button
        // draw exactly. If the two drift apart, the tint either leaks into every later sprite or
        // is never applied. It dims the button when the flag for the current selectedIndex tab (0
        // kills, 1 damage taken, 2 damage dealt) equals 1.
        if (selected && ((this.selectedIndex == 0 && ally.killCount == 1) || ((this.selectedIndex == 1 && ally.damageTaken == 1) || (this.selectedIndex == 2 && ally.damageDealt == 1)))) {
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        // button ids are a base value plus the row index
        if (scale < 1.0f) {
            this.renderer2.drawSpriteScaled(Sprites.rankAtlas, 6, x + 223.0f * scale, y + 10.0f * scale, scale);
        } else if (selected) {
            this.gameView.sprites.drawButton(Sprites.rankAtlas, 6, x + 223.0f, y + 10.0f, 315000 + slotIndex, 0);
        } else {
            this.gameView.sprites.drawButton(Sprites.rankAtlas, 6, x + 223.0f, y + 10.0f, 310000 + slotIndex, 0);
        }
        // Restores the full-white tint only under the same condition that dimmed it above.
        if (selected && ((this.selectedIndex == 0 && ally.killCount == 1) || ((this.selectedIndex == 1 && ally.damageTaken == 1) || (this.selectedIndex == 2 && ally.damageDealt == 1)))) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Draws one unit slot whose button frame depends on level cap, play time and a pending time
     * stamp. The button id is 320000 + slotIndex.
     */
    private void drawUnitSlot(int slotIndex, float x, float y, float scale) {
        BattleResult ally = UnitRoster.allUnits.get(slotIndex);
        renderer2.drawSpriteScaled(Sprites.panelAtlas, 94, x, y, scale);
        if (GameConfig2.useAltImage) {
            GameView.unitRoster.drawThumbnail(x + 17.0f * scale, y + 5.0f * scale, 55.0f * scale, 55.0f * scale, ally.difficulty);
        } else {
            GameView.unitRoster.drawThumbnail(x + 17.0f * scale, y + 5.0f * scale, 55.0f * scale, 55.0f * scale, ally.unitName);
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawTextScaled(ally.titleText, x + 87.0f * scale, y + 25.0f * scale, 0, -1, scale, scale);
        // Frame choice: below the level cap it is 44. At or above the cap it is 50 if playTime is
        // positive, otherwise it stays 43.
        int frameIndex = 43;
        if (ally.unitLevels[0] >= ActionLog.levelCap) {
            if (ally.playTime > 0) {
                frameIndex = 50;
            }
        } else {
            frameIndex = 44;
        }
        // Dims the slot button while its time stamp is still in the future. The identical check
        // below must restore the tint.
        if (ally.timeStamp > GameView.currentTime) {
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        // A shrunken card (scale below 1) draws a plain sprite and registers no touch target. At
        // full scale the offsets are used unscaled, because scale is 1.
        if (scale < 1.0f) {
            this.renderer2.drawSpriteScaled(Sprites.listAtlas, frameIndex, x + 223.0f * scale, y + 10.0f * scale, scale);
        } else {
            this.gameView.sprites.drawButton(Sprites.listAtlas, frameIndex, x + 223.0f, y + 10.0f, 320000 + slotIndex, 0);
        }
        if (ally.timeStamp > GameView.currentTime) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    private void drawSkillEntry(int slot, float x, float y, float scale) {
        // The highlighted frame 53 marks the slot equal to the active grade, and only while expiry
        // is positive. Every other slot uses 52.
        int frame = GameView.membership.expiry > 0L && GameView.membership.grade == slot ? 53 : 52;
        renderer2.drawSpriteScaled(Sprites.listAtlas, frame, x, y, scale);
        renderer2.drawSpriteScaled(Sprites.slotIconAtlas, slot, x + 20.0f * scale, y + 15.0f * scale, scale);
        this.textRenderer.setStyle(2, 18, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // pvpNames is indexed by slot directly, while pvpScores and nameKeys below are offset
        // by one.
        this.textRenderer.drawTextScaled(ActionLog.pvpNames[slot], x + 89.0f * scale, y + 21.0f * scale, 0, -1, scale, scale);

        if (GameView.membership.expiry > 0) {
            // The slot > 0 guard keeps pvpScores[slot - 1] in range. Only the tier directly
            // above the current grade shows the formatted text. Higher tiers show the generic
            // string.
            if (GameView.membership.grade < slot && slot > 0) {
                this.textRenderer.setStyle(2, 15, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                if (GameView.membership.grade + 1 == slot) {
                    this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.81"), ActionLog.pvpScores[slot - 1]), x + 562.0f * scale, y + 22.0f * scale, 10, -1, scale, scale);
                } else {
                    this.textRenderer.drawTextScaled(StringTable.getString("Popup.82"), x + 562.0f * scale, y + 22.0f * scale, 10, -1, scale, scale);
                }
            } else if (GameView.membership.grade == slot) {
                this.textRenderer.setStyle(2, 15, 255, 198, 0, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.83"), x + 562.0f * scale, y + 22.0f * scale, 10, -1, scale, scale);
            }
        }

        // Only slots 1 through selectedRaid get a raid label, read from nameKeys[slot - 1]. For
        // example, selectedRaid 3 labels slots 1, 2 and 3 with nameKeys[0], [1] and [2]. Slot 0
        // never gets a label.
        if (slot >= 1 && slot < RaidTables.selectedRaid + 1) {
            this.textRenderer.setStyle(2, 15, 255, 198, 0, 255);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.84"), StringTable.getString(RaidTables.nameKeys[slot - 1])), x + 300.0f * scale, y + 30.0f * scale, 20, -1, scale, scale);
        }

    }

    private void drawEvolveSlot(RaidBossState boss, int slot, float x, float y, float scale) {
        // rankOrder maps the displayed position to a player index. That index then reads the
        // parallel arrays userIds, userNicknames, userAttackCounts, damagePercentTexts and
        // userDamages, so they must stay the same length and order.
        int playerIndex = boss.rankOrder[slot];
        // The row belonging to the local profile gets the highlighted frame 19.
        if (boss.userIds[playerIndex] == GameView.playerInfo.userKey) {
            this.renderer2.drawSpriteScaled(Sprites.listAtlas, 19, x, y, 0.9f * scale);
        } else {
            this.renderer2.drawSpriteScaled(Sprites.listAtlas, 18, x, y, 0.9f * scale);
        }
        // Ranks are shown 1-based: slot 0 prints "1" followed by the suffix.
        String str = (slot + 1) + StringTable.getString("Popup.85");
        this.textRenderer.setStyle(2, 24, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        TextRenderer textRenderer = this.textRenderer;
        float rankX = x + (29.0f * scale);
        textRenderer.drawTextScaled(str, rankX, y + (26.0f * scale), 20, -2, scale, scale);
        this.textRenderer.setStyle(2, 16, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(boss.userNicknames[playerIndex], x + (62.0f * scale), y + (18.0f * scale), 0, -1, scale, scale);
        this.renderer2.drawSpriteScaled(Sprites.listAtlas, 93, x + (253.0f * scale), y + (16.0f * scale), scale);
        this.textRenderer.setStyle(2, 15, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        String atkStr = String.format(StringTable.getString("Popup.86"), Integer.valueOf(boss.userAttackCounts[playerIndex]));
        this.textRenderer.drawTextScaled(atkStr, x + (278.0f * scale), y + (19.0f * scale), 0, -1, scale, scale);
        String dmg = boss.damagePercentTexts[playerIndex] + StringTable.getString("Popup.87") + boss.userDamages[playerIndex] + StringTable.getString("Popup.88");
        this.textRenderer.setStyle(2, 23, 98, 242, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(dmg, x + (580.0f * scale), y + (13.0f * scale), 10, -1, scale, scale);
    }

    private void drawTypeEntry(int slot, float x, float y, float scale) {
        this.renderer2.drawSpriteScaled(Sprites.rankAtlas, 54, x, y, scale);
        this.textRenderer.setStyle(2, 24, 254, 223, 18, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        TextRenderer textRenderer = this.textRenderer;
        float rankX = x + (42.0f * scale);
        textRenderer.drawTextScaled((slot + 1) + StringTable.getString("Popup.89"), rankX, y + (32.0f * scale), 20, -2, scale, scale);
        this.textRenderer.setStyle(2, 17, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(Sprites.topRanks[slot].name + StringTable.getString("Popup.90"), x + (83.0f * scale), y + (21.5f * scale), 0, -2, scale, scale);
        this.textRenderer.setStyle(2, 23, 98, 242, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(GameUtils.formatThousands(Sprites.topRanks[slot].score) + StringTable.getString("Popup.91"), x + (480.0f * scale), y + (19.0f * scale), 10, -2, scale, scale);
    }

    private void drawEntryAt(int slot, float x, float y, float scale) {
        this.renderer2.drawSpriteScaled(Sprites.rankAtlas, 54, x, y, scale);
        this.textRenderer.setStyle(2, 24, 254, 223, 18, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        TextRenderer textRenderer = this.textRenderer;
        float rankX = x + (42.0f * scale);
        // Unlike the top-rank rows, the rank number comes from the entry itself, not from slot +
        // 1.
        textRenderer.drawTextScaled(this.buttons[slot].index + StringTable.getString("Popup.92"), rankX, y + (32.0f * scale), 20, -2, scale, scale);
        this.textRenderer.setStyle(2, 17, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(this.buttons[slot].label + StringTable.getString("Popup.93"), x + (83.0f * scale), y + (21.5f * scale), 0, -2, scale, scale);
        this.textRenderer.setStyle(2, 23, 98, 242, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(this.buttons[slot].value + StringTable.getString("Popup.94"), x + (480.0f * scale), y + (19.0f * scale), 10, -2, scale, scale);
    }

    protected void drawSelectedItem(float x, float y, int index) {
        this.renderer2.drawSprite(this.atlas, 6, x, y);
        // A negative index draws only the empty background and reads no list entry.
        if (index < 0) {
            return;
        }
        // Here the index refers to UnitRoster.allUnits. The two info rows below read
        // FriendListPage.selectedMembers and recentMembers instead, so each index belongs to its
        // own list.
        BattleResult ally = UnitRoster.allUnits.get(index);
        if (GameConfig2.useAltImage) {
            GameView.unitRoster.drawThumbnail(x + 32.0f, y + 5.0f, 55.0f, 55.0f, ally.difficulty);
        } else {
            GameView.unitRoster.drawThumbnail(x + 32.0f, y + 5.0f, 55.0f, 55.0f, ally.unitName);
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);

        this.renderer2.drawSpriteRect(gameView.sprites.gradeIconAtlas, ally.levelValue, x + 92.0f, y + 6.0f, 57.0f, 52.0f);
        textRenderer.setStyle(2, 12, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(GameView.armyInfos[ally.levelValue].name, x + 122.0f, y + 53.0f, -1, 20);

        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawText2(ally.stageKey, x + 154.0f, y + 10.0f, 0, 0);
        this.textRenderer.setStyle(2, 15, 255, 247, 195, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.95"), x + 154.0f, y + 37.0f, -2, 0);
        this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(ally.scoreText, x + 197.0f, y + 33.0f, -1, 0);
        this.gameView.sprites.drawButton(Sprites.panelAtlas, 77, x + 418.0f, y + 9.0f, 400500 + index, 0);
    }

    protected void drawSkillInfo(float x, float y, int index) {
        this.renderer2.drawSprite(Sprites.panelAtlas, 94, x, y);
        if (index < 0) {
            return;
        }
        BattleResult ally = FriendListPage.selectedMembers.get(index);
        // A negative grade index means no grade icon or label is drawn.
        if (ally.levelValue >= 0) {
            this.renderer2.drawSpriteRect(gameView.sprites.gradeIconAtlas, ally.levelValue, x + 5.0f, y + 6.0f, 57.0f, 52.0f);
            textRenderer.setStyle(2, 12, 255, 255, 255, 255);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawText2(GameView.armyInfos[ally.levelValue].name, x + 35.0f, y + 53.0f, -1, 20);
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawText2(ally.stageKey, x + 70.0f, y + 10.0f, 0, 0);
        this.textRenderer.setStyle(2, 15, 255, 247, 195, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.96"), x + 70.0f, y + 37.0f, -2, 0);
        this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.97") + ally.unitLevels[0], x + 108.0f, y + 33.0f, -1, 0);
        // Both buttons share the row index, with bases 400600 and 400700, so the handler can tell
        // the action and the row apart.
        this.gameView.sprites.drawButton(this.atlas, 7, x + 244.0f, y + 14.0f, 400600 + index, 0);
        this.gameView.sprites.drawButton(this.atlas, 8, x + 301.0f, y + 14.0f, 400700 + index, 0);
    }

    protected void drawItemInfo(float x, float y, int index) {
        this.renderer2.drawSprite(Sprites.panelAtlas, 94, x, y);
        if (index < 0) {
            return;
        }
        BattleResult ally = FriendListPage.recentMembers.get(index);
        if (ally.levelValue >= 0) {
            this.renderer2.drawSpriteRect(gameView.sprites.gradeIconAtlas, ally.levelValue, x + 5.0f, y + 6.0f, 57.0f, 52.0f);
            textRenderer.setStyle(2, 12, 255, 255, 255, 255);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawText2(GameView.armyInfos[ally.levelValue].name, x + 35.0f, y + 53.0f, -1, 20);
        }
        // An empty stage key is replaced on the shared list entry itself. The fallback text stays
        // on that entry after the first draw.
        if (ally.stageKey.length() <= 0) {
            ally.stageKey = StringTable.getString("Popup.98");
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawText2(ally.stageKey, x + 70.0f, y + 10.0f, 0, 0);
        this.textRenderer.setStyle(2, 15, 255, 247, 195, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.99"), x + 70.0f, y + 37.0f, -2, 0);
        this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.100") + ally.unitLevels[0], x + 108.0f, y + 33.0f, -1, 0);
        // Three button states, checked in order: new (frame 21), not final (frame 9), and final
        // (frame 14).
        if (ally.isNew) {
            this.gameView.sprites.drawButton(this.atlas, 21, x + 288.0f, y + 9.0f, 400800 + index, 0);
        } else if (!ally.isFinal) {
            this.gameView.sprites.drawButton(this.atlas, 9, x + 288.0f, y + 9.0f, 400800 + index, 0);
        } else {
            this.gameView.sprites.drawButton(this.atlas, 14, x + 288.0f, y + 9.0f, 400800, 0);
        }
    }

    private void drawRankRow(float x, float y, int playerIndex, BattleResult player) {
        this.renderer2.drawSprite(Sprites.panelAtlas, 94, x, y);
        // The background is always drawn. A negative index or a null player leaves an empty row.
        if (playerIndex >= 0 && player != null) {
            // The base id depends on mode2, so the same row reports 400900 + index normally and
            // 401000 + index when mode2 is 2.
            int frame = 400900;
            if (this.mode2 == 2) {
                frame = 401000;
            }
            if (GameConfig2.useAltImage) {
                GameView.unitRoster.drawThumbnail(x + 15.0f, y + 5.0f, 55.0f, 55.0f, player.difficulty);
            } else {
                GameView.unitRoster.drawThumbnail(x + 15.0f, y + 5.0f, 55.0f, 55.0f, player.unitName);
            }
            this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
            this.textRenderer.drawText2(player.stageKey, x + 85.0f, y + 10.0f, -2, 0);
            if (player.isNew) {
                this.gameView.sprites.drawButton(this.atlas, 21, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
            } else if (!player.isFinal) {
                this.gameView.sprites.drawButton(this.atlas, 9, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
            } else {
                this.gameView.sprites.drawButton(this.atlas, 18, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
            }
        }
    }

    private void drawEquipSlot(float x, float y, int playerIndex, BattleResult player) {
        this.renderer2.drawSprite(Sprites.panelAtlas, 94, x, y);
        if (playerIndex >= 0 && player != null) {
            // The base id is 401100 + index normally and 401200 + index when mode2 is 4.
            int frame = 401100;
            if (this.mode2 == 4) {
                frame = 401200;
            }
            if (GameConfig2.useAltImage) {
                GameView.unitRoster.drawThumbnail(x + 15.0f, y + 5.0f, 55.0f, 55.0f, player.difficulty);
            } else {
                GameView.unitRoster.drawThumbnail(x + 15.0f, y + 5.0f, 55.0f, 55.0f, player.unitName);
            }
            this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
            this.textRenderer.drawText2(player.stageKey, x + 85.0f, y + 10.0f, -2, 0);
            // Once endTick has passed, the button shows frame 9 and is dimmed unless the entry
            // repeats. It is still registered as a button either way. Before endTick it shows
            // frame 14.
            if (player.endTick < GameView.currentTime) {
                if (!player.isRepeat) {
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                this.gameView.sprites.drawButton(this.atlas, 9, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
                if (!player.isRepeat) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            } else {
                this.gameView.sprites.drawButton(this.atlas, 14, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
            }
        }
    }

    /*
     * Draws the popup panels. Every scrolling list here uses rows LIST_ITEM_H tall, clips them to a
     * view rect and draws a scrollbar whose thumb tracks the list's own scroll offset field.
     */

    private void drawListPanels(float startX, float startY) {
        float contentX = startX;
        float contentY = startY;
        float topY = contentY + LIST_ROW_TOP_Y;
        renderer2.drawSpriteRect(atlas, 22, contentX + 33, topY, 536, 310);
        renderer2.drawSpriteRect(atlas, 23, contentX + 579, topY, 428, 310);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        String str = StringTable.getString("Popup.101");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 285, contentY + LIST_ROW_START_Y - 16, -1, 20);
        str = StringTable.getString("Popup.102");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 772, contentY + LIST_ROW_START_Y - 16, -1, 20);
        textRenderer.setStyle(2, 21, 255, 206, 38, 255);
        // The count shown is unitCount - 1, the same number of real rows drawn below.
        str = String.format(StringTable.getString("Popup.103"), UnitRoster.unitCount - 1);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 522, contentY + LIST_ROW_START_Y - 16 - 11, -1, 10);
        str = String.format(StringTable.getString("Popup.104"), FriendListPage.selectedMembers.size());
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 952, contentY + LIST_ROW_START_Y - 16 - 11, -1, 10);
        // The clip rect covers both lists. It must stay set until resetViewRect at the end of the
        // method, or rows scrolled past the edges will spill over the panel frame.
        renderer2.setViewRect((int) contentX - 1, (int) contentY + LIST_ROW_START_Y, 1200, 264);
        if (UnitRoster.unitCount - 1 <= 0) {
            textRenderer.setStyle(1, 30, 213, 213, 213, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.105"), contentX + 280, contentY + 233, -2, 20);
        } else {
            // Padding to 4 rows fills the visible area. Rows past the real count are drawn as
            // empty slots with index -1.
            int rowCount = UnitRoster.unitCount - 1;
            if (rowCount < 4) {
                rowCount = 4;
            }

            for (int row = 0; row < rowCount; ++row) {
                float ty = contentY + LIST_ROW_START_Y + row * LIST_ITEM_H - currentOffsetX;
                // A row is drawn only if its top lies between one row above the list start and the
                // bottom of the visible area. Partly visible rows are cut by the clip rect.
                if (ty >= contentY + LIST_ROW_START_Y - LIST_ITEM_H
                        && ty <= contentY + LIST_ROW_START_Y + LIST_VISIBLE_H) {
                    if (row < UnitRoster.unitCount - 1) {
                        this.drawSelectedItem(startX + 43, ty, row);
                    } else {
                        this.drawSelectedItem(startX + 43, ty, -1);
                    }
                }
            }

            // 滚动条
            rowCount = rowCount <= 4 ? 5 : rowCount;
            renderer2.drawSpriteRect(Sprites.uiSprites, 64, contentX + 548, contentY + LIST_ROW_START_Y + 3, Sprites.uiSprites.frames[64].offsetX, 260);
            // rowCount was raised to at least 5 just above, so the divisor (rowCount - 4) *
            // LIST_ITEM_H is never zero. For example, with 10 rows the maximum scroll is 396; at
            // an offset of 198 and a thumb 60 tall, the thumb sits at (260 - 60) * 198 / 396 =
            // 100.
            float thumbY = (SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width) * currentOffsetX / ((rowCount - 4) * LIST_ITEM_H);
            if (thumbY < 0.0F) {
                thumbY = 0.0F;
            }

            // This clamps the thumb inside the track when the offset runs past the list end.
            thumbY = thumbY > SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width ? SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width : thumbY;
            renderer2.drawSprite(Sprites.uiSprites, 65, contentX + 548, contentY + LIST_ROW_START_Y + 3 + thumbY);
        }

        // With no selected members, a grey message replaces the right list and no scrollbar is
        // drawn.
        if (FriendListPage.selectedMembers.size() <= 0) {
            textRenderer.setStyle(1, 30, 213, 213, 213, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.106"), contentX + 777, contentY + 251, -2, 20);
        } else {
            int memberRows = FriendListPage.selectedMembers.size();
            if (memberRows < 4) {
                memberRows = 4;
            }

            int row = 0;

            // The loop only exits through the branch above, which draws the scrollbar once all
            // rows have been visited.
            while (true) {
                if (row >= memberRows) {
                    // 滚动条
                    memberRows = memberRows <= 4 ? 5 : memberRows;
                    renderer2.drawSpriteRect(Sprites.uiSprites, 64, contentX + 978, contentY + LIST_ROW_START_Y + 3, Sprites.uiSprites.frames[64].offsetX, 260);
                    // glowAlpha acts as this list's scroll offset, just as currentOffsetX does for
                    // the left list. Changing either field moves both the rows and the thumb.
                    float thumbY = (SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width) * glowAlpha / ((memberRows - 4) * LIST_ITEM_H);
                    if (thumbY < 0.0F) {
                        thumbY = 0.0F;
                    }

                    thumbY = thumbY > SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width ? SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width : thumbY;
                    renderer2.drawSprite(Sprites.uiSprites, 65, contentX + 978, contentY + LIST_ROW_START_Y + 3 + thumbY);
                    break;
                }

                float ty = contentY + LIST_ROW_START_Y + row * LIST_ITEM_H - glowAlpha;
                if (ty >= contentY + LIST_ROW_START_Y - LIST_ITEM_H
                        && ty <= contentY + LIST_ROW_START_Y + LIST_VISIBLE_H) {
                    if (row < FriendListPage.selectedMembers.size()) {
                        this.drawSkillInfo(588 + contentX, ty, row);
                    } else {
                        this.drawSkillInfo(588 + contentX, ty, -1);
                    }
                }

                ++row;
            }
        }

        renderer2.resetViewRect();
    }

    /**
     * Draws the detail panel: fixed frames, optional setting buttons and the scrolling list of
     * recentMembers.
     */
    private void drawDetailPanel(float startX, float startY) {
        float contentX = startX;
        float contentY = startY;
        float topY = contentY + LIST_ROW_TOP_Y;
        renderer2.drawSpriteRect(atlas, 24, contentX + 21, topY, 542, 345);
        renderer2.drawSprite(atlas, 25, contentX + 596, contentY + 113);
        renderer2.drawSprite(atlas, 26, contentX + 789, contentY + 193);
        renderer2.drawSpriteCentered(atlas, 27, contentX + 766, contentY + 407, 1.0F);
        // The heading text is skipped when startupLevel is 1.
        if (GameConfig2.startupLevel != 1) {
            textRenderer.setStyle(2, 21, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String str = StringTable.getString("Popup.107");
            textRenderer.drawText2(str, contentX + 794, contentY + LIST_ROW_START_Y - 16, -1, 20);
        }

        renderer2.drawSprite(MapView.mapTexture, 114, contentX + 100, contentY + 96);
        this.gameView.sprites.drawSprite(Sprites.menuAtlas, 28, contentX + 458, contentY + 96, 400004, 0);
        textRenderer.setStyle(2, 19, 255, 227, 0, 255);
        String str = StringTable.getString("Popup.108");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(str, contentX + 74, contentY + 165, -1, 20);

        gameView.sprites.drawSprite(atlas, 17, contentX + 27, contentY + 184, 400005, 0);
        // The vibration button and its label are drawn only while the setting is enabled.
        if (GameConfig2.vibrationEnabled) {
            textRenderer.setStyle(2, 21, 255, 255, 255, 255);
            gameView.sprites.drawSprite(atlas, 10, contentX + 654, contentY + 200, 400006, 1);
            str = StringTable.getString("Popup.109");
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            // The label is placed from gameView.sprites' offsetX, offsetY and glowAlpha as they
            // stand right after the drawSprite above, so keep the two calls together and in this
            // order. The offsets 184 and 25 scale with glowAlpha.
            textRenderer.drawTextScaled(str, gameView.sprites.buttonX + 184 * gameView.sprites.buttonScale, gameView.sprites.buttonY + 25 * gameView.sprites.buttonScale, 20, -1, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }

        if (GameConfig2.autoSaveEnabled) {
            gameView.sprites.drawSprite(atlas, 11, contentX + 654, contentY + 310, 400007, 1);
            str = StringTable.getString("Popup.110");
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(str, gameView.sprites.buttonX + 184 * gameView.sprites.buttonScale, gameView.sprites.buttonY + 25 * gameView.sprites.buttonScale, 20, -1, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }

        // This list starts 26 pixels lower than the ones in drawListPanels, and the same +26
        // appears in the row culling and the scrollbar position.
        renderer2.setViewRect((int) contentX - 1, (int) contentY + LIST_ROW_START_Y + 26, 1200, 264);
        if (FriendListPage.recentMembers.size() <= 0) {
            textRenderer.setStyle(1, 30, 213, 213, 213, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.111"), contentX + 280, contentY + 233, -2, 20);
        } else {
            // These rows are not padded to 4, so a short list leaves blank space below it. The
            // scrollbar is still drawn, because rowCount is raised to 5 before the division.
            int rowCount = FriendListPage.recentMembers.size();

            for (int row = 0; row < rowCount; ++row) {
                float ty = contentY + LIST_ROW_START_Y + 26 + row * LIST_ITEM_H - listScrollF;
                if (ty >= contentY + LIST_ROW_START_Y + 26 - LIST_ITEM_H
                        && ty <= contentY + LIST_ROW_START_Y + 26 + LIST_VISIBLE_H) {
                    if (row < FriendListPage.recentMembers.size()) {
                        this.drawItemInfo(contentX + 120, ty, row);
                    } else {
                        this.drawItemInfo(contentX + 120, ty, -1);
                    }
                }
            }

            // 滚动条
            rowCount = rowCount <= 4 ? 5 : rowCount;
            renderer2.drawSpriteRect(Sprites.uiSprites, 64, contentX + 537, contentY + LIST_ROW_START_Y + 26 + 4, Sprites.uiSprites.frames[64].offsetX, 260);
            float thumbY = (SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width) * listScrollF / ((rowCount - 4) * LIST_ITEM_H);
            if (thumbY < 0.0F) {
                thumbY = 0.0F;
            }

            thumbY = thumbY > SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width ? SCROLL_TRACK_H - Sprites.uiSprites.frames[65].width : thumbY;
            renderer2.drawSprite(Sprites.uiSprites, 65, contentX + 537, contentY + LIST_ROW_START_Y + 26 + 4 + thumbY);
        }

        renderer2.resetViewRect();

    }

    /**
     * Draws the summary panel. The heading is built by concatenating two table strings around the
     * player's display name.
     */
    private void drawSummaryPanel(float startX, float startY) {
        float contentX = startX;
        float contentY = startY;
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String str = StringTable.getString("Popup.112") + GameView.playerInfo.displayName + StringTable.getString("Popup.113");
        textRenderer.drawText2(str, contentX + 390, contentY + 92, -1, 10);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        str = StringTable.getString("Popup.114");
        textRenderer.drawText2(str, contentX + 794, contentY + LIST_ROW_START_Y - 16, -1, 20);

        gameView.sprites.drawSprite(atlas, 10, contentX + 654, contentY + 200, 400008, 1);
        str = StringTable.getString("Popup.115");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(str, gameView.sprites.buttonX + 184 * gameView.sprites.buttonScale, gameView.sprites.buttonY + 25 * gameView.sprites.buttonScale, 20, -1, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

        gameView.sprites.drawSprite(atlas, 11, contentX + 654, contentY + 310, 400009, 1);
        str = StringTable.getString("Popup.116");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(str, gameView.sprites.buttonX + 184 * gameView.sprites.buttonScale, gameView.sprites.buttonY + 25 * gameView.sprites.buttonScale, 20, -1, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

        gameView.sprites.drawCloseButton(27.0F, 52.0F);

    }

    /**
     * Draws the confirm popup centred horizontally, with its frame centred on y = 358 and two
     * buttons below the text.
     */
    private void drawSelectedItem() {
        drawBackdrop();
        float contentX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].offsetX) / 2;
        float contentY = 358 - GameView.commonImage.frames[1].width / 2;
        renderer2.drawSprite(GameView.commonImage, 1, contentX, contentY);

        // selectedIndex must refer to an existing entry of allUnits before this popup is drawn.
        BattleResult unit = UnitRoster.allUnits.get(this.selectedIndex);
        // altIconMode chooses whether the icon is looked up by difficulty or by unitName.
        if (GameConfig2.altIconMode) {
            GameView.unitRoster.drawThumbnail(contentX + 268, contentY + 80, 55, 55, unit.difficulty);
        } else {
            GameView.unitRoster.drawThumbnail(contentX + 268, contentY + 80, 55, 55, unit.unitName);
        }

        textRenderer.setStyle(2, 25, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(57, 44, 30, 255);
        String str = String.format(StringTable.getString("Popup.117"), unit.stageKey);
        textRenderer.drawText2(str, MenuScreen.screenWidth / 2, contentY + 170, -2, 20);

        textRenderer.setBackgroundColor(57, 44, 30, 255);
        str = StringTable.getString("Popup.118");
        textRenderer.drawText2(str, MenuScreen.screenWidth / 2, contentY + 200, -2, 20);

        textRenderer.setStyle(1, 40, 255, 255, 255, 255);

        gameView.sprites.drawSprite(GameView.commonImage, 10, contentX + 41, contentY + 255, 400100, 0);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.119"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

        gameView.sprites.drawSprite(GameView.commonImage, 10, contentX + 304, contentY + 255, 400101, 0);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.120"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

    }

    private void drawQueuePanel() {
        drawBackdrop();
        // This centres frame 1 scaled by 1.2. For example, a 600-wide frame on a 1280-wide screen
        // gives contentX = (1280 - 720) / 2 = 280.
        float contentX = (MenuScreen.screenWidth - (GameView.commonImage.frames[1].offsetX * 1.2f)) / 2.0f;
        float contentY = 338.0f - GameView.commonImage.frames[1].width / 2 * 1.2f;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, contentX, contentY, 1.2f);

        textRenderer.setStyle(1, 50, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.121"), contentX + 353, contentY + 49, -5, 20);

        // 无成员时: 灰色提示
        if (FriendListPage.members.size() <= 0) {
            textRenderer.setStyle(1, 30, 213, 213, 213, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.122"), contentX + (GameView.commonImage.frames[1].offsetX * 1.2f) / 2.0f, contentY + 230, -4, 20);
        } else {
            renderer2.setViewRect((int) contentX - 1, (int) contentY + 90, 1200, 264);

            int rowCount = FriendListPage.members.size();
            // Padding to 4 rows fills the visible area. Slots past the member count pass -1 and
            // null to drawRankRow.
            if (rowCount < 4) {
                rowCount = 4;
            }

            for (int row = 0; row < rowCount; ++row) {
                float baseHostYOffset = (90.0f) + contentY;
                float ty = row * LIST_ITEM_H + baseHostYOffset - queueScroll;
                if (ty >= baseHostYOffset - LIST_ITEM_H && ty <= baseHostYOffset + LIST_VISIBLE_H) {
                    if (row < FriendListPage.members.size()) {
                        this.drawRankRow(250.0f + contentX, ty, row, FriendListPage.members.get(row));
                    } else {
                        this.drawRankRow(250.0f + contentX, ty, -1, null);
                    }
                }
            }

            // The clip is reset before the scrollbar is drawn, so the 295-tall track is not cut by
            // the 264-tall view rect.
            renderer2.resetViewRect();

            // 成员超过一页时显示滚动条
            if (FriendListPage.members.size() > 4) {
                rowCount = rowCount <= 4 ? 5 : rowCount;
                renderer2.drawSpriteRect(Sprites.uiSprites, 64, contentX + 638, contentY + 76, Sprites.uiSprites.frames[64].offsetX, 295);
                // The track here is 295 tall instead of SCROLL_TRACK_H, so the clamp below uses
                // 295 as well.
                float thumbY = (295 - Sprites.uiSprites.frames[65].width) * queueScroll / ((rowCount - 4) * LIST_ITEM_H);
                if (thumbY < 0.0f) {
                    thumbY = 0.0f;
                }

                thumbY = thumbY > 295 - Sprites.uiSprites.frames[65].width ? 295 - Sprites.uiSprites.frames[65].width : thumbY;
                renderer2.drawSprite(Sprites.uiSprites, 65, contentX + 638, contentY + 76 + thumbY);
            }

            String str = StringTable.getString("Popup.123");
            textRenderer.setStyle(2, 17, 255, 255, 255, 255);
            textRenderer.drawText2(str, contentX + 43, contentY + 114, -1, 0);

            str = StringTable.getString("Popup.124");
            textRenderer.drawText2(str, contentX + 43, contentY + 198, -1, 0);

            textRenderer.setStyle(2, 19, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            // Page numbers are shown 1-based. For example, pageIndex 0 of lastPageIndex 2 displays
            // as page 1 of 3.
            str = String.format(StringTable.getString("Popup.126"), GameView.pageState.pageIndex[0] + 1, GameView.pageState.lastPageIndex[0] + 1);
            textRenderer.drawText2(str, contentX + 436, contentY + 385, -1, 20);

            // 第一页时上一页按钮变暗
            if (GameView.pageState.pageIndex[0] <= 0) {
                // The dim tint applies to the button drawn next. The same condition is checked
                // again to restore white, so pageIndex must not change between the two checks.
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }

            this.gameView.sprites.drawSprite(atlas, 19, contentX + 248, contentY + 361, 400110, 0);
            if (GameView.pageState.pageIndex[0] <= 0) {
                // The tint is reset to plain white, not to whatever tint was active before.
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            // 最后一页时下一页按钮变暗
            if (GameView.pageState.pageIndex[0] >= GameView.pageState.lastPageIndex[0]) {
                // The next-page button is dimmed the same way when the last page is shown.
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }

            this.gameView.sprites.drawSprite(atlas, 20, contentX + 537, contentY + 361, 400111, 0);
            if (GameView.pageState.pageIndex[0] >= GameView.pageState.lastPageIndex[0]) {
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }

        // This button is drawn whether or not the member list is empty.
        gameView.sprites.drawSprite(Sprites.uiSprites, 78, contentX - 10, contentY + 380, 400100, 0);
    }

    // Popup overlays drawn on top of the menu screen.

    // ── Friend invite panel ───────────────────────────────────────────────────
    protected void drawResultPanel3() {
        this.drawBackdrop();
        float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * 1.2f) / 2.0f;
        float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * 1.2f;
        int i;
        renderer2.drawScaled(GameView.commonImage, 1, dx, dy, 1.2f);
        textRenderer.setFont(1, 50, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.127"), dx + 353.0f, dy + 49.0f, -5, 20);
        // State 4 with an empty list shows a single message and no list, scrollbar or page
        // buttons.
        if (InviteFlow.state == 4) {
            if (FriendListPage.recentSearch.size() <= 0) {
                textRenderer.setFont(1, 30, 213, 213, 213, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawText(StringTable.get("Popup.128"), dx + GameView.commonImage.frames[1].width * 1.2f / 2.0f, dy + 230.0f, -4, 20);
            } else {
                renderer2.setViewRect((int) dx - 1, (int) dy + 90, 1200, 264);
                int rows = FriendListPage.recentSearch.size();
                // The list is padded to at least four rows so the visible area is always filled;
                // padding rows are drawn with index -1 and a null entry.
                if (rows < 4) {
                    rows = 4;
                }
                for (int row = 0; row < rows; row++) {
                    float top = 90.0f + dy;
                    float rowY = row * 66 + top - this.glowAlpha;
                    // only rows that overlap the visible list area are drawn
                    if (rowY >= top - 66.0f && rowY <= top + 264.0f) {
                        if (row < FriendListPage.recentSearch.size()) {
                            drawRankRow(250.0f + dx, rowY, row, FriendListPage.recentSearch.get(row));
                        } else {
                            drawRankRow(250.0f + dx, rowY, -1, null);
                        }
                    }
                }
                renderer2.endClip();
                if (FriendListPage.recentSearch.size() > 4) {
                    // Here the list has more than four entries, so rows equals its size; the
                    // fallback of 5 keeps the divisor below above zero.
                    int scrollRows = rows <= 4 ? 5 : rows;
                    GlRenderer glRenderer = renderer2;
                    TextureAtlas textureAtlas = Sprites.uiSprites;
                    float barX = dx + 638.0f;
                    float barY = dy + 76.0f;
                    glRenderer.drawStretched(textureAtlas, 64, barX, barY, Sprites.uiSprites.frames[64].width, 295.0f);
                    // Thumb travel is the 295 track minus the thumb height, spread over the list's
                    // hidden height. Example: 10 rows hide (10-4)*66 = 396, so a scroll of 198
                    // puts the thumb halfway down its travel.
                    float thumb = (295 - Sprites.uiSprites.frames[65].height) * this.glowAlpha / ((scrollRows - 4) * 66);
                    float offset = 0.0f;
                    // Clamps the thumb to the track, so a negative scroll or one past the end
                    // still draws it inside the bar.
                    if (!(thumb < 0.0f)) {
                        offset = thumb;
                    }
                    if (offset > 295 - Sprites.uiSprites.frames[65].height) {
                        offset = 295 - Sprites.uiSprites.frames[65].height;
                    }
                    renderer2.draw(Sprites.uiSprites, 65, barX, barY + offset);
                }
                String firstLabel = StringTable.get("Popup.129");
                textRenderer.setFont(2, 17, 255, 255, 255, 255);
                textRenderer.drawText(firstLabel, dx + 43.0f, 114.0f + dy, -1, 0);
                String secondLabel = StringTable.get("Popup.130");
                textRenderer.drawText(secondLabel, dx + 43.0f, 198.0f + dy, -1, 0);
                textRenderer.setFont(2, 19, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                // Both page counters are zero-based, so one is added for display.
                textRenderer.drawText(String.format(StringTable.get("Popup.132"), Integer.valueOf(GameView.pageState.cleared[0] + 1), Integer.valueOf(GameView.pageState.limit[0] + 1)), dx + 416.0f, dy + 385.0f, -1, 20);
                // The dim colour must be reset after the button under the same condition,
                // otherwise every later sprite is drawn dimmed. The previous button dims on the
                // first page and the next button on the last.
                if (GameView.pageState.cleared[0] <= 0) {
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                gameView.sprites.drawButton(atlas, 19, dx + 228.0f, dy + 361.0f, 400121, 0);
                if (GameView.pageState.cleared[0] <= 0) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
                if (GameView.pageState.cleared[0] >= GameView.pageState.limit[0]) {
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                gameView.sprites.drawButton(atlas, 20, dx + 517.0f, dy + 361.0f, 400122, 0);
                if (GameView.pageState.cleared[0] >= GameView.pageState.limit[0]) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        } else if (InviteFlow.state == 0) {
            gameView.sprites.drawButton(atlas, 16, dx + 127.0f, dy + 216.0f, 400120, 1);
            textRenderer.setFont(2, 21, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawText(StringTable.get("Popup.133"), dx + 356.0f, dy + 152.0f, -1, 20);
        } else {
            textRenderer.setFont(1, 30, 213, 213, 213, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            String loading = StringTable.get("Popup.134");
            // frame cycles from 0 to 119, so frame / 30 appends between zero and three suffixes.
            // For example, frame 75 appends two. frame only advances while this branch is drawn.
            for (i = 0; i < this.frame / 30; i++) {
                loading = loading + StringTable.get("Popup.135");
            }
            textRenderer.drawText(loading, dx + 354.0f, dy + 218.0f, -4, 20);
            this.frame = (this.frame + 1) % 120;
        }
        gameView.sprites.drawButton(Sprites.uiSprites, 78, dx - 10.0f, dy + 380.0f, 400100, 0);
    }

    // ── Friend search results panel ──────────────────────────────────────────
    protected void drawInfoPanel2() {
        drawBackdrop();
        float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * 1.2f) / 2.0f;
        float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * 1.2f;
        renderer2.drawScaled(GameView.commonImage, 1, dx, dy, 1.2f);
        textRenderer.setFont(1, 50, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.136"), dx + 353.0f, dy + 49.0f, -5, 20);
        renderer2.setViewRect((int) dx - 1, (int) dy + 90, 1200, 264);
        int rows = FriendListPage.searchResults.size();
        if (rows < 4) {
            rows = 4;
        }
        for (int row = 0; row < rows; row++) {
            float top = 90.0f + dy;
            float rowY = row * 66 + top - this.glowAlpha;
            if (rowY >= top - 66.0f && rowY <= top + 264.0f) {
                if (row < FriendListPage.searchResults.size()) {
                    drawEquipSlot(250.0f + dx, rowY, row, FriendListPage.searchResults.get(row));
                } else {
                    drawEquipSlot(250.0f + dx, rowY, -1, null);
                }
            }
        }
        renderer2.endClip();
        if (FriendListPage.searchResults.size() > 4) {
            int scrollRows = rows <= 4 ? 5 : rows;
            GlRenderer glRenderer = renderer2;
            TextureAtlas textureAtlas = Sprites.uiSprites;
            float barX = dx + 638.0f;
            float barY = dy + 76.0f;
            glRenderer.drawStretched(textureAtlas, 64, barX, barY, Sprites.uiSprites.frames[64].width, 295.0f);
            float thumb = (295 - Sprites.uiSprites.frames[65].height) * this.glowAlpha / ((scrollRows - 4) * 66);
            float offset = 0.0f;
            if (!(thumb < 0.0f)) {
                offset = thumb;
            }
            if (offset > 295 - Sprites.uiSprites.frames[65].height) {
                offset = 295 - Sprites.uiSprites.frames[65].height;
            }
            renderer2.draw(Sprites.uiSprites, 65, barX, barY + offset);
        }
        String countLabel = String.format(StringTable.get("Popup.137"), Integer.valueOf(MenuData.maxShields));
        textRenderer.setFont(2, 17, 255, 255, 255, 255);
        textRenderer.drawText(countLabel, dx + 43.0f, 114.0f + dy, -1, 0);
        textRenderer.setFont(2, 17, 255, 255, 255, 255);
        String hint = StringTable.get("Popup.139");
        textRenderer.drawText(hint, dx + 43.0f, 176.0f + dy, -1, 0);
        String str = StringTable.get("Popup.140") + GameView.playerInfo.nickname + StringTable.get("Popup.141") + MenuData.maxBombs;
        textRenderer.setFont(2, 20, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(str, 125.0f + dx, 340.0f + dy, -1, 20);
        textRenderer.setFont(2, 19, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(String.format(StringTable.get("Popup.143"), Integer.valueOf(GameView.pageState.progress[1] + 1), Integer.valueOf(GameView.pageState.capacity[1] + 1)), 436.0f + dx, dy + 385.0f, -1, 20);
        if (GameView.pageState.progress[1] <= 0) {
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        gameView.sprites.drawButton(atlas, 19, 248.0f + dx, dy + 361.0f, 400110, 0);
        if (GameView.pageState.progress[1] <= 0) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        if (GameView.pageState.progress[1] >= GameView.pageState.capacity[1]) {
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        gameView.sprites.drawButton(atlas, 20, dx + 537.0f, dy + 361.0f, 400111, 0);
        if (GameView.pageState.progress[1] >= GameView.pageState.capacity[1]) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        gameView.sprites.drawButton(Sprites.uiSprites, 78, dx - 10.0f, dy + 380.0f, 400100, 0);
    }

    // ── Shared: dark backdrop ─────────────────────────────────────────────────
    protected void drawBackdrop() {
        // The dark fill is skipped while a panel action is pending or the view is busy.
        if (gameView.popupPanel.action == -1 && !gameView.nameDialogShown) {
            renderer2.setColor(0.0f, 0.0f, 0.0f, 0.75f);
            renderer2.fillRect(0.0f, 0.0f, MenuScreen.screenWidth, MenuScreen.screenHeight);
        }
    }

    // ── Level-up panel for entry i ────────────────────────────────────────────
    private void drawPagedPanel(int i) {
        // Layout offsets are written for baseScale and multiplied by f. For example, scale 0.6
        // with baseScale 1.2 gives f = 0.5, so the column at 131 lands 65.5 from dx.
        float f = scale / baseScale;
        drawBackdrop();
        float dx = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0f;
        float dy = 338.0f - ((background.frames[0].height / 2) * scale);

        // Card background
        renderer2.drawScaled(background, 0, dx, dy, scale);

        // Rotating glow accent
        renderer2.drawRotated(Sprites.uiSprites, 97, dx + (765.0f * f), dy + (207.0f * f), Sprites.uiSprites.frames[97].width / 2, Sprites.uiSprites.frames[97].height / 2, alpha2, f);

        // Five level columns starting at the current level
        for (int i2 = 0; i2 < 5; i2++) {
            // A negative frame index in frameTable leaves that column empty.
            if (frameTable[i2][0] >= 0) {
                // Columns above maxClear[0] are dimmed; the colour is reset under the same
                // condition at the end of the column.
                if (GameView.playerInfo.clearCounts[layerIndex][i] + i2 > GameView.playerInfo.maxClear[0]) {
                    GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.5f);
                }
                // Columns start at 131 and are spaced 106 apart; f2 is in unscaled units.
                float f2 = 131 + (106 * i2);
                renderer2.drawAnimation(gameView.sprites.animations[frameTable[i2][0]], dx + (f2 * f), dy + (152.0f * f), f * 0.8f, frameTable[i2][1]);
                if (i2 == 0) {
                    textRenderer.setFont(1, 27, 255, 255, 255, 255);
                } else {
                    textRenderer.setFont(1, 27, 255, 255, 0, 255);
                }
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawTextScaled(StringTable.get("Popup.144") + (GameView.playerInfo.clearCounts[layerIndex][i] + i2), dx + (f2 * f), dy + (160.0f * f), 20, -2, f, f);
                // marker on every fifth level
                if (i2 != 0 && (GameView.playerInfo.clearCounts[layerIndex][i] + i2) % 5 == 0) {
                    renderer2.drawSpriteCentered(Sprites.uiSprites, 112, dx + ((f2 - 66.0f) * f), dy + (35.0f * f), f * breath[0]);
                }
                if (GameView.playerInfo.clearCounts[layerIndex][i] + i2 > GameView.playerInfo.maxClear[0]) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        }

        // Arrows between the columns below the unlock level
        for (int i3 = 0; i3 < 4; i3++) {
            // Arrow i3 sits between columns i3 and i3 + 1 and appears only while that step is
            // below unlockLevel.
            if (frameTable[i3][0] >= 0 && GameView.playerInfo.clearCounts[layerIndex][i] + i3 < GameView.unlockLevel) {
                float f3 = 166 + (106 * i3);
                if (i3 == 0) {
                    renderer2.drawScaled(Sprites.uiSprites, 80, dx + (f3 * f), dy + (118.0f * f), f * 0.7f);
                } else {
                    renderer2.drawScaled(Sprites.uiSprites, 108, dx + (f3 * f), dy + (118.0f * f), f * 0.7f);
                }
            }
        }

        // Title and description
        textRenderer.paletteLocked = true;
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get(MenuData.optionNames[i][0]), dx + (342.0f * f), dy + (196.0f * f), 20, -1, f, f);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get(MenuData.optionNames[i][1]), dx + (342.0f * f), dy + (219.0f * f), 20, -1, f, f);
        textRenderer.paletteLocked = false;

        // Level labels
        if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel) {
            drawLevelLabel(frameTable[0][4], frameTable[0][5], dx + (256.0f * f), dy + (242.0f * f), f, 0, i);
        } else {
            drawLevelLabel(frameTable[0][4], frameTable[0][5], dx + (126.0f * f), dy + (242.0f * f), f, 0, i);
        }
        if (frameTable[1][0] >= 0) {
            drawLevelLabel(frameTable[1][4], frameTable[1][5], dx + (378.0f * f), dy + (242.0f * f), f, 1, i);
        }

        // Arrow between the current and the next label
        if (GameView.playerInfo.clearCounts[layerIndex][i] < GameView.unlockLevel) {
            float cx = dx + ((319.5f + (blinkTimer[0] / 2.0f)) * f);
            renderer2.drawScaled(Sprites.uiSprites, 80, cx, dy + (284.0f * f), f);
        }

        renderer2.drawSpriteCentered(Sprites.uiSprites, 27, dx + (783.0f * f), dy + (235.0f * f), 0.9f * f);

        renderer2.drawTransformed(Sprites.uiSprites, 116, dx + (776.0f * f), dy + (141.0f * f), f, f, Sprites.uiSprites.frames[116].offsetX * f, Sprites.uiSprites.frames[116].offsetY * f, fadeAlpha);

        // Preview animation
        EffectRenderer.targetId = frameTable[6][9];
        gameView.sprites.drawAnimation(gameView.sprites.animations[frameTable[6][0]], dx + (720.0f * f), dy + (246.0f * f), frameTable[6][1], 1.0f * f, blinkTimer[2] * f, true);

        // Additive glow once the fade value passes 2
        if (fadeAlpha > 2.0f) {
            // GL_ONE, GL_ONE gives additive blending for the glow. It is then restored to GL_ONE,
            // GL_ONE_MINUS_SRC_ALPHA, which the other draws expect.
            GLES11.glBlendFunc(1, 1);
            renderer2.drawRotated(Sprites.uiSprites, 115, 866.0f + barHeights[0], 332.0f + barHeights[1], Sprites.uiSprites.frames[115].width / 2, Sprites.uiSprites.frames[115].height / 2, barHeights[2], barHeights[3]);
            GLES11.glBlendFunc(1, 771);
        }

        // Tooltip at the animation's target point
        if (mode == 2) {
            gameView.drawTooltip(12, EffectRenderer.targetX, EffectRenderer.targetY + (5.0f * f), StringTable.get(MenuData.hintNames[i]), f);
        }

        if (mode == 3) {
            renderer2.drawAnimated(Sprites.iconSprites, EffectRenderer.targetX, EffectRenderer.targetY + 5.0f, f, frame);
        }

        // Maximum level notice
        if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel) {
            String notice = String.format(StringTable.get("Popup.147"),
                    StringTable.get(MenuData.helpNames[i]),
                    Integer.valueOf(GameView.playerInfo.clearCounts[layerIndex][i]),
                    Integer.valueOf(GameView.unlockLevel));
            textRenderer.setFont(2, 20, 255, 211, 6, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(notice, dx + (626.0f * f), dy + (271.0f * f), 0, -2, f, f);
        }

        // Buttons row
        if (mode == 0) {
            renderer2.drawScaled(Sprites.uiSprites, 0, dx + (20.0f * f), dy + (180.0f * f), f);
            renderer2.drawScaled(Sprites.uiSprites, 61, dx + (900.0f * f), dy + (180.0f * f), f);
            renderer2.drawScaled(Sprites.uiSprites, 78, dx - (7.0f * f), dy + (386.0f * f), f);

            // Upgrade cost box
            if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.playerInfo.maxClear[0]) {
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            float f4 = dx + (648.0f * f);
            renderer2.drawScaled(Sprites.uiSprites, 114, f4, dy + (305.0f * f), f);

            // Upgrade cost text
            textRenderer.setFont(1, 29, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel) {
                String maxLabel = StringTable.get("Popup.150");
                textRenderer.drawTextScaled(maxLabel, dx + ((794.0f - (TextRenderer.measureWidth(maxLabel, -2.0f) / 2.0f)) * f), dy + (333.0f * f), 0, -2, f, f);
            } else {
                // The cost is indexed by level minus one, so this branch needs a level of at least
                // 1.
                String cost = GameUtils.formatThousands(UnitSkill.skillNames[GameView.playerInfo.clearCounts[layerIndex][i] - 1]);
                // Centres the 37-wide coin icon plus the text on x = 794. For example, text 100
                // wide makes a group 137 wide that starts at 794 - 68.5 = 725.5.
                float f5 = dx + ((794.0f - ((TextRenderer.measureWidth(cost, -2.0f) + 37.0f) / 2.0f)) * f);
                renderer2.drawStretched(Sprites.uiSprites, 1, f5, dy + (326.0f * f), 37.0f * f, 39.0f * f);
                textRenderer.drawTextScaled(cost, f5 + (37.0f * f), dy + (333.0f * f), 0, -2, f, f);
            }
            if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.playerInfo.maxClear[0]) {
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        } else {
            gameView.sprites.drawButton(Sprites.uiSprites, 0, dx + 20.0f, dy + 180.0f, 20080, 2);
            gameView.sprites.drawButton(Sprites.uiSprites, 61, dx + 900.0f, dy + 180.0f, 20081, 3);
            gameView.sprites.drawButton(Sprites.uiSprites, 78, dx - 7.0f, dy + 386.0f, 20006, 0);
            // Outside mode 1 the upgrade button is always dimmed. The same condition must reset
            // the colour afterwards.
            if (mode != 1 || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.playerInfo.maxClear[0]) {
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
            }
            gameView.sprites.drawButton(Sprites.uiSprites, 114, dx + 648.0f, dy + 305.0f, 20007, 0);
            textRenderer.setFont(1, 29, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            // text is laid out relative to the button that was just drawn
            if (GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel) {
                String maxLabel = StringTable.get("Popup.151");
                float labelWidth = TextRenderer.measureWidth(maxLabel, -2.0f);
                // originX, originY and originScale come from the drawButton call just above, so
                // this text must be drawn after that button. The button centre is 146 in its own
                // units.
                float labelX = gameView.sprites.buttonX + ((146.0f - (labelWidth / 2.0f)) * gameView.sprites.buttonScale);
                textRenderer.drawTextScaled(maxLabel, labelX, gameView.sprites.buttonY + (28.0f * gameView.sprites.buttonScale), 0, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            } else {
                String cost = GameUtils.formatThousands(UnitSkill.skillNames[GameView.playerInfo.clearCounts[layerIndex][i] - 1]);
                float costWidth = TextRenderer.measureWidth(cost, -2.0f) + 37.0f;
                float f7 = gameView.sprites.buttonX + ((146.0f - (costWidth / 2.0f)) * gameView.sprites.buttonScale);
                renderer2.drawStretched(Sprites.uiSprites, 1, f7, gameView.sprites.buttonY + (21.0f * gameView.sprites.buttonScale), 37.0f * gameView.sprites.buttonScale, 39.0f * gameView.sprites.buttonScale);
                float textX = f7 + (37.0f * gameView.sprites.buttonScale);
                textRenderer.drawTextScaled(cost, textX, gameView.sprites.buttonY + (28.0f * gameView.sprites.buttonScale), 0, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            }
            if (mode != 1 || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.unlockLevel || GameView.playerInfo.clearCounts[layerIndex][i] >= GameView.playerInfo.maxClear[0]) {
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
    }

    /*
     * Draws popup panels centred on the screen. Each draw method either draws its controls as plain
     * sprites (mode 0) or registers them with gameView.gameState as buttons carrying numeric ids.
     */

	/**
	 * Add-menu popup: a title, an icon, one or two tip lines and two buttons, all placed relative
	 * to frame 1 of GameView.commonImage.
	 */
	protected void drawAddMenu() 
    {
		// Offsets below are in base-scale art pixels. Multiplying them by scale / baseScale keeps
		// them attached to the popup as it is resized.
		float scaleFactor = scale / baseScale;
		// Drawn first so the popup and its text land on top of it.
		drawBackdrop();
		TextureAtlas atlas = GameView.commonImage;
		TextureFrame frame = atlas.frames[1];
		// Centres the frame horizontally. For example, screenWidth 1280, frame width 800 and scale
		// 1 give popupX = (1280 - 800) / 2 = 240.
		float popupX = (MenuScreen.screenWidth - frame.width * scale) / 2f;
		// Vertically centres the frame on y = 338. A frame 400 tall at scale 1 gives popupY = 338
		// - 200 = 138.
		float popupY = 338 - (GameView.commonImage.frames[1].height / 2 * scale);

		renderer2.drawSpriteScaled(GameView.commonImage, 1, popupX,	popupY, scale);

        textRenderer.setStyle(1, 44, 255, 230, 169, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("GameAdd.2"), scaleFactor * 296.0f + popupX, scaleFactor * 51.0f + popupY, 20, -4,         scaleFactor, scaleFactor);
        TextureAtlas img = gameView.activity.assets.images.atlases[1];
        renderer2.drawSpriteScaled(img, 58, popupX + scaleFactor * 223.0f, popupY + scaleFactor * 80.0f, scaleFactor * 1.5f);

        //Tips
        if (GameConfig2.outlineEnabled) {
            textRenderer.setStyle(1, 30, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("GameAdd.0"), scaleFactor * 153.0f + popupX, scaleFactor * 251.0f + popupY, 20, -3,             scaleFactor, scaleFactor);
        }
        textRenderer.setStyle(1, 30, 79, 243, 222, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("GameAdd.1"), scaleFactor * 423.0f + popupX, scaleFactor * 251.0f + popupY, 20, -3,         scaleFactor, scaleFactor);
        //Tips end

        // mode 0 draws directly; other modes go through gameState with button ids
        if (mode == 0) {
            renderer2.drawSpriteScaled(gameView.activity.assets.images.atlases[1], 59,
                popupX + scaleFactor * 37.0f, popupY + scaleFactor * 268.0f, scaleFactor * 1.0f);
            renderer2.drawSpriteScaled(gameView.activity.assets.images.atlases[1], 60,
                popupX + scaleFactor * 307.0f, popupY + scaleFactor * 268.0f, scaleFactor * 1.0f);
        } else {
            // With outlineEnabled, the tip GameAdd.0 is shown above and a third button, frame 61
            // with id 50006, is registered. Ids 50008 and 50009 are the same in both branches.
            if (GameConfig2.outlineEnabled) {
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 59, popupX + 37.0f, popupY + 268.0f, 50008, 0);
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 60, popupX + 307.0f, popupY + 268.0f, 50009, 0);
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 61, popupX + -70.0f, popupY + 310.0f, 50006, 0);
            } else {
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 59, popupX + 37.0f, popupY + 268.0f, 50008, 0);
                gameView.gameState.addButton(gameView.activity.assets.images.atlases[1], 60, popupX + 307.0f, popupY + 268.0f, 50009, 0);
            }
        }
	}

	
    /**
     * Options popup built on background frame 0. It has five labelled rows, the hint lines,
     * region-dependent extras and three two-way toggles whose frames follow
     * GameView.playerInfo.options[2..4].
     */
    protected void drawPopup2() {

		float scaleFactor = scale / baseScale;
		drawBackdrop();
		float popupX = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2f;
		float popupY = 338 - (background.frames[0].height / 2 * scale);

		renderer2.drawSpriteScaled(background, 0, popupX, popupY, scale);

		float offsetY = 61.0F;
		int i;
		
        textRenderer.setStyle(2, 19, 255, 225, 152, 255);
        // Five label rows 56 apart starting at 61: y = 61, 117, 173, 229, 285.
        // MenuTexts.optionLabels holds the five labels, already read from the string table.
        for (i = 0; i < 5; i++) {
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(MenuTexts.optionLabels[i], scaleFactor * 120.0f + popupX, 
                scaleFactor * (offsetY + (56 * i)) + popupY, 0, -2, scaleFactor, scaleFactor);
		}

        // Frame 0 sits behind the two knobs drawn later at rows 48 and 104.
        renderer2.drawSpriteScaled(GameView.commonImage, 0, popupX + scaleFactor * 217.0F, popupY + scaleFactor * 51.0F, scaleFactor);
        renderer2.drawSpriteScaled(GameView.commonImage, 0, popupX + scaleFactor * 217.0F, popupY + scaleFactor * 107.0F, scaleFactor);
        
		// JP uses a smaller font (15 instead of 17) and different positions for Popup.153 and
		// Popup.154.
		if (BaseActivity.region == BaseActivity.Region.JP) 
        {
            textRenderer.setStyle(2, 15 , 255, 243, 189, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.153"), scaleFactor * 323.0F + popupX, scaleFactor * 366.0F + popupY, 20, -1, scaleFactor, scaleFactor);
            textRenderer.drawTextScaled(StringTable.getString("Popup.154"), popupX + scaleFactor * 707.0F, scaleFactor * 366.0F + popupY, 20, -1, scaleFactor, scaleFactor);
        }
        else
        {
            textRenderer.setStyle(2, 17 , 255, 243, 189, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.153"), scaleFactor * 273.0F + popupX, scaleFactor * 342.0F + popupY, 20, -1, scaleFactor, scaleFactor);
            textRenderer.drawTextScaled(StringTable.getString("Popup.154"), popupX + scaleFactor * 639.0F, scaleFactor * 342.0F + popupY, 20, -1, scaleFactor, scaleFactor);
        }

        textRenderer.setStyle(2, 17 , 255, 255, 255, 255);
        
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // Info lines step 22 down from 62: three hints, then the formatted value at 128.
        textRenderer.drawTextScaled(hints[0], popupX + scaleFactor * 469.0F, popupY + scaleFactor * 62.0F, 0, -1, scaleFactor, scaleFactor);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(hints[1], popupX + scaleFactor * 469.0F, popupY + scaleFactor * 84.0F, 0, -1, scaleFactor, scaleFactor);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(hints[2], popupX + scaleFactor * 469.0F, popupY + scaleFactor * 106.0F, 0, -1, scaleFactor, scaleFactor);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The Popup.155 entry must be a format string that accepts GameView.displayValue.
        textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.155"), GameView.displayValue), popupX + scaleFactor * 469.0F, popupY + scaleFactor * 128.0F, 0, -1, scaleFactor, scaleFactor);

        // mode 0 draws directly; other modes go through gameState with button ids
        if (mode == 0) {
		
    		renderer2.drawSpriteScaled(GameView.commonImage, 60, popupX + scaleFactor * 799.0F, popupY + scaleFactor * 17.0F, scaleFactor);
    
    		// The tint is set through a static call on GlRenderer, so it stays on for everything
    		// drawn after it. It dims only frame 64 and is reset right after by the same
    		// condition.
    		if (GameView.count >= GameView.countLimit)
    			GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
    		
            if (BaseActivity.region == BaseActivity.Region.JP) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 64, popupX + scaleFactor * 794.0F, popupY + scaleFactor * 80.0F, scaleFactor);
            } else {
            	renderer2.drawSpriteScaled(GameView.commonImage, 64, popupX + scaleFactor * 731.0F, popupY + scaleFactor * 83.0F, scaleFactor);
            }
            
    		// Restores full white. Without this, every later sprite in the popup would stay
    		// dimmed.
    		if (GameView.count >= GameView.countLimit)
    			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
    
            if (BaseActivity.region == BaseActivity.Region.JP) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 19, popupX + scaleFactor * 708.0F, popupY + scaleFactor * 80.0F, scaleFactor);
            } else {
            	renderer2.drawSpriteScaled(GameView.commonImage, 19, popupX + scaleFactor * 731.0F, popupY + scaleFactor * 123.0F, scaleFactor);
            }
    
            if (BaseActivity.region == BaseActivity.Region.JP) {
                renderer2.drawSpriteScaled(GameView.commonImage, 100, popupX + scaleFactor * 673.0F, popupY + scaleFactor * 248.0F, scaleFactor);
                renderer2.drawSpriteScaled(GameView.commonImage, 101, popupX + scaleFactor * 689.0F, popupY + scaleFactor * 267.0F, scaleFactor);
                renderer2.drawSpriteScaled(GameView.commonImage, 102, popupX + scaleFactor * 802.0F, popupY + scaleFactor * 259.0F, scaleFactor);
            }
            
    		// OPTION_GAMEOUT falls back to GameConfig2.shakeEnabled when the table has no value.
    		// If it is false, only CN gets frame 95 in roughly the same spot.
    		if (StringTable.getBoolean("OPTION_GAMEOUT", GameConfig2.shakeEnabled)) {
                if (BaseActivity.region == BaseActivity.Region.JP) {
                	renderer2.drawSpriteScaled(GameView.commonImage, 20, popupX + scaleFactor * 762.0F, popupY + scaleFactor * 280.0F, scaleFactor);
                } else {
                	renderer2.drawSpriteScaled(GameView.commonImage, 20, popupX + scaleFactor * 461.0F, popupY + scaleFactor * 176.0F, scaleFactor);
                }
    		} else {
                if (BaseActivity.region == BaseActivity.Region.CN) {
                	renderer2.drawSpriteScaled(GameView.commonImage, 95, popupX + scaleFactor * 460.0F, popupY + scaleFactor * 184.0F, scaleFactor);
                }
            }
    		
            if (BaseActivity.region == BaseActivity.Region.KR) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 8, popupX + scaleFactor * 583.0F, popupY + scaleFactor * 176.0F, scaleFactor);
            }
            
    		if (GameConfig2.flashEnabled) {
    			renderer2.drawSpriteScaled(GameView.commonImage, 26, popupX + scaleFactor * 460.0F, popupY + scaleFactor * 244.0F, scaleFactor);
    		}
            
            renderer2.drawSpriteScaled(GameState2.menuImage, 78, popupX + scaleFactor * -7.0F, popupY + scaleFactor * 338.0F, scaleFactor);

            // A knob at or left of its origin (offsets2 <= 0) uses the even frame (4 or 6),
            // otherwise the odd one (3 or 5). Its x follows offsets2 from 214.
            if (offsets2[0] <= 0) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 4, popupX + (scaleFactor * (offsets2[0] + 214.0F)), popupY + scaleFactor * 48.0F, scaleFactor);
            } else {
            	renderer2.drawSpriteScaled(GameView.commonImage, 3, popupX + (scaleFactor * (offsets2[0] + 214.0F)), popupY + scaleFactor * 48.0F, scaleFactor);
            }
            if (offsets2[1] <= 0) {
            	renderer2.drawSpriteScaled(GameView.commonImage, 6, popupX + (scaleFactor * (offsets2[1] + 214.0F)), popupY + scaleFactor * 104.0F, scaleFactor);
            } else {
            	renderer2.drawSpriteScaled(GameView.commonImage, 5, popupX + (scaleFactor * (offsets2[1] + 214.0F)), popupY + scaleFactor * 104.0F, scaleFactor);
            }

            // Two-way toggle with cells 105 apart (x = 217 and 322). The selected cell uses 47 + i
            // * 2 and the other uses 48 + i * 2, so i = 0 gives 47/48 and i = 1 gives 49/50.
            for (i = 0; i < 2; i++) {
                if (GameView.playerInfo.options[2] == i) {
                	renderer2.drawSpriteScaled(GameView.commonImage, 47 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 158.0F, scaleFactor);
                } else {
                	renderer2.drawSpriteScaled(GameView.commonImage, 48 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 158.0F, scaleFactor);
                }
            }
    
            for (i = 0; i < 2; i++) {
                if (GameView.playerInfo.options[3] == i) {
                	renderer2.drawSpriteScaled(GameView.commonImage, 51 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 212.0F, scaleFactor);
                } else {
                	renderer2.drawSpriteScaled(GameView.commonImage, 52 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 212.0F, scaleFactor);
                }
            }
    
            // Reuses frames 47 to 50 from the values[2] toggle, so these two rows look alike.
            for (i = 0; i < 2; i++) {
                if (GameView.playerInfo.options[4] == i) {
                    renderer2.drawSpriteScaled(GameView.commonImage, 47 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 268.0F, scaleFactor);
                } else {
                    renderer2.drawSpriteScaled(GameView.commonImage, 48 + i * 2, popupX + scaleFactor * (217.0F + (i * 105)), popupY + scaleFactor * 268.0F, scaleFactor);
                }
            }

        } else {
		
    		// Button mode. Ids in the 20000 range tell gameState which control was hit; the last
    		// argument is 1 or 0 per control exactly as listed.
    		gameView.gameState.addButton(GameView.commonImage, 60, popupX + 799.0F, popupY + 17.0F, 20021, 1);
    
    		// Same dim-and-restore bracket as in mode 0, around the frame 64 button.
    		if (GameView.count >= GameView.countLimit)
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
    		
            if (BaseActivity.region == BaseActivity.Region.JP) {
            	 gameView.gameState.addButton(GameView.commonImage, 64, popupX + 794.0F, popupY + 80.0F, 20023, 1);
            } else {
            	 gameView.gameState.addButton(GameView.commonImage, 64, popupX + 731.0F, popupY + 83.0F, 20023, 1);
            }
            
            if (GameView.count >= GameView.countLimit)
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
    
            if (BaseActivity.region == BaseActivity.Region.JP) {
            	 gameView.gameState.addButton(GameView.commonImage, 19, popupX + 708.0F, popupY + 80.0F, 20017, 1);
            } else {
            	 gameView.gameState.addButton(GameView.commonImage, 19, popupX + 731.0F, popupY + 123.0F, 20017, 1);
            }
    
            if (BaseActivity.region == BaseActivity.Region.JP) {
                renderer2.drawSpriteScaled(GameView.commonImage, 100, 673.0F + popupX,  popupY + scaleFactor * 248.0F, scaleFactor);
                gameView.gameState.addButton(GameView.commonImage, 101, popupX + 689.0F, popupY + 267.0F, 20027, 0);
                gameView.gameState.addButton(GameView.commonImage, 102, popupX + 802.0F, popupY + 259.0F, 20026, 0);
            }
            
    		if (StringTable.getBoolean("OPTION_GAMEOUT", GameConfig2.shakeEnabled)) {
                if (BaseActivity.region == BaseActivity.Region.JP) {
                	gameView.gameState.addButton(GameView.commonImage, 20, popupX + 762.0F, popupY + 280.0F, 20018, 1);
                } else {
                	gameView.gameState.addButton(GameView.commonImage, 20, popupX + 461.0F, popupY + 176.0F, 20018, 1);
                }
    		} else {
                if (BaseActivity.region == BaseActivity.Region.CN) {
                	gameView.gameState.addButton(GameView.commonImage, 95, popupX + 460.0F, popupY + 184.0F, 20304, 1);
                }
            }
    		
            if (BaseActivity.region == BaseActivity.Region.KR) {
            	gameView.gameState.addButton(GameView.commonImage, 8, popupX + 583.0F, popupY + 176.0F, 20020, 1);
            }
            
    		if (GameConfig2.flashEnabled) {
    			gameView.gameState.addButton(GameView.commonImage, 26, popupX + 460.0F, popupY + 244.0F, 20019, 1);
    		}
            
            gameView.gameState.addButton(GameState2.menuImage, 78, popupX + -7.0F, popupY + 338.0F, 20014, 0);

            // Knobs stay plain sprites here, drawn centred, with offsets[0] and offsets[1] as
            // their scale instead of scaleFactor.
            if (offsets2[0] <= 0) {
                renderer2.drawSpriteCenterScaled(GameView.commonImage, 4, popupX + 214.0F + offsets2[0], popupY + 48.0F, offsets[0]);
            } else {
                renderer2.drawSpriteCenterScaled(GameView.commonImage, 3, popupX + 214.0F + offsets2[0], popupY + 48.0F, offsets[0]);
            }
            if (offsets2[1] <= 0) {
                renderer2.drawSpriteCenterScaled(GameView.commonImage, 6, popupX + 214.0F + offsets2[1], popupY + 104.0F, offsets[1]);
            } else {
                renderer2.drawSpriteCenterScaled(GameView.commonImage, 5, popupX + 214.0F + offsets2[1], popupY + 104.0F, offsets[1]);
            }

            // Ids 20015 + i, 20030 + i and 20032 + i give each toggle cell its own id. Cell 0 and
            // cell 1 of a row differ only by i.
            for (i = 0; i < 2; i++) {
                if (GameView.playerInfo.options[2] == i)
                	gameView.gameState.addButton(GameView.commonImage, 47 + i * 2, popupX + (217.0F + (i * 105)), popupY + 158.0F, 20015 + i, 0);
                else
                	gameView.gameState.addButton(GameView.commonImage, 48 + i * 2, popupX + (217.0F + (i * 105)), popupY + 158.0F, 20015 + i, 0);
            }
    
            for (i = 0; i < 2; i++) {
                if (GameView.playerInfo.options[3] == i)
                	gameView.gameState.addButton(GameView.commonImage, 51 + i * 2, popupX + (217.0F + (i * 105)), popupY + 212.0F, 20030 + i, 0);
                else
                	gameView.gameState.addButton(GameView.commonImage, 52 + i * 2, popupX + (217.0F + (i * 105)), popupY + 212.0F, 20030 + i, 0);
            }
    
            for (i = 0; i < 2; i++) {
                if (GameView.playerInfo.options[4] == i)
                	gameView.gameState.addButton(GameView.commonImage, 47 + i * 2, popupX + (217.0F + (i * 105)), popupY + 268.0F, 20032 + i, 0);
                else
                	gameView.gameState.addButton(GameView.commonImage, 48 + i * 2, popupX + (217.0F + (i * 105)), popupY + 268.0F, 20032 + i, 0);
            }
        }
    }

    /*
     * Draws modal popups over a shared backdrop using frames from GameView.commonImage. In mode 0 it
     * places buttons directly with scaleRatio; in other modes it goes through gameView.sprites.drawAt
     * with numeric ids and then reads the resulting position back.
     */

	private void drawStatsPopup()
	{
		// Ratio of the current popup scale to its base scale, used for offsets inside the panel.
		// For example, scale 1.2 with baseScale 1.5 gives 0.8. The panel itself is drawn with the
		// raw scale.
		float scaleRatio = scale / baseScale;
		drawBackdrop();
		// Centres panel frame 1 horizontally and places its vertical centre on y = 338.
		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
		float y = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, scale);
		textRenderer.setStyle(2, 19, 255, 225, 152, 255);
		for (int i = 0; i < 3; ++i)
		{
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString(BattleConstants.popupKeysB[i]), 140 * scaleRatio + x, (56 + i * 60) * scaleRatio + y, 0, -2, scaleRatio, scaleRatio);
		}
		renderer2.drawSpriteScaled(GameView.commonImage, 0, x + 237 * scaleRatio, y + 46 * scaleRatio, scaleRatio);
		renderer2.drawSpriteScaled(GameView.commonImage, 0, x + 237 * scaleRatio, y + 106 * scaleRatio, scaleRatio);
		textRenderer.setStyle(2, 18, 255, 243, 189, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.156"), 293 * scaleRatio + x, 236 * scaleRatio + y, 20, -1, scaleRatio, scaleRatio);
		if (mode == 0)
		{
			// The sign of the offset picks the sprite: 4 when offsets2[0] <= 0, otherwise 3. Rows
			// 43 and 103 line up with the label rows at 56 and 116 (60 apart).
			if (offsets2[0] <= 0)
			{
				renderer2.drawSpriteScaled(GameView.commonImage, 4, x + (234 + offsets2[0]) * scaleRatio, y + 43 * scaleRatio, scaleRatio);
			}
			else
			{
				renderer2.drawSpriteScaled(GameView.commonImage, 3, x + (234 + offsets2[0]) * scaleRatio, y + 43 * scaleRatio, scaleRatio);
			}
			if (offsets2[1] <= 0)
			{
				renderer2.drawSpriteScaled(GameView.commonImage, 6, x + (234 + offsets2[1]) * scaleRatio, y + 103 * scaleRatio, scaleRatio);
			}
			else
			{
				renderer2.drawSpriteScaled(GameView.commonImage, 5, x + (234 + offsets2[1]) * scaleRatio, y + 103 * scaleRatio, scaleRatio);
			}
			for (int j = 0; j < 2; ++j)
			{
				if (GameView.playerInfo.options[3] == j)
				{
					// The selected slot uses the odd frame and the other slot the even one: j = 0
					// picks 51 or 52, and j = 1 picks 53 or 54. The columns sit at 239 and 344.
					renderer2.drawSpriteScaled(GameView.commonImage, 2 * j + 51, x + (239 + 105 * j) * scaleRatio, y + 165 * scaleRatio, scaleRatio);
				}
				else
				{
					renderer2.drawSpriteScaled(GameView.commonImage, 52 + 2 * j, x + (239 + 105 * j) * scaleRatio, y + 165 * scaleRatio, scaleRatio);
				}
			}
			textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 46 * scaleRatio, y + 269 * scaleRatio, scaleRatio);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.157"), 170 * scaleRatio + x, y + 302 * scaleRatio, 20, -2, scaleRatio, scaleRatio);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 300 * scaleRatio, y + 269 * scaleRatio, scaleRatio);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.158"), 424 * scaleRatio + x, y + 302 * scaleRatio, 20, -2, scaleRatio, scaleRatio);
		}
		else
		{
			// Unlike mode 0, this branch draws centred sprites at unscaled offsets and uses
			// offsets as the per-sprite scale.
			if (offsets2[0] <= 0)
			{
				renderer2.drawSpriteCenterScaled(GameView.commonImage, 4, x + 234 + offsets2[0], y + 43, offsets[0]);
			}
			else
			{
				renderer2.drawSpriteCenterScaled(GameView.commonImage, 3, x + 234 + offsets2[0], y + 43, offsets[0]);
			}
			if (offsets2[1] <= 0)
			{
				renderer2.drawSpriteCenterScaled(GameView.commonImage, 6, x + 234 + offsets2[1], y + 103, offsets[1]);
			}
			else
			{
				renderer2.drawSpriteCenterScaled(GameView.commonImage, 5, x + 234 + offsets2[1], y + 103, offsets[1]);
			}
			for (int j = 0; j < 2; ++j)
			{
				if (GameView.playerInfo.options[3] == j)
				{
					gameView.sprites.drawAt(GameView.commonImage, 51 + 2 * j, x + (239 + 105 * j), y + 165, 20030 + j, 0);
				}
				else
				{
					gameView.sprites.drawAt(GameView.commonImage, 52 + 2 * j, x + (239 + 105 * j), y + 165, 20030 + j, 0);
				}
			}
			textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			gameView.sprites.drawAt(GameView.commonImage, 10, x + 46, y + 269, 50004, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			// The label is centred on the position, size and scale that sprites holds after the
			// preceding drawAt, so each text call has to stay right after its own button's drawAt.
			textRenderer.drawTextScaled(StringTable.getString("Popup.159"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
			gameView.sprites.drawAt(GameView.commonImage, 10, x + 300, y + 269, 50005, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.160"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

	/**
	 * Shows the unit at slotGrid[colIndex][selectedIndex] with two buttons; the right button
	 * carries the value from UnitSkill.value and icon 39.
	 */
	private void drawDetailPopup2()
	{
		float scaleRatio = scale / baseScale;
		// colIndex and selectedIndex must point inside slotGrid, and the stored value must be a
		// valid index into units.
		final UnitRecord selectedSlot = GameView.playerInfo.units.get(GameView.playerInfo.slotGrid[this.colIndex][this.selectedIndex]);
		this.drawBackdrop();
		final float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
		final float y = 338 - GameView.commonImage.frames[1].height / 2 * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
		this.gameView.sprites.drawUnit(selectedSlot, x + 234 * scaleRatio, y + 60 * scaleRatio, 0.83f * scaleRatio, -1, false, false, false, false, false, false, false);
		this.textRenderer.setStyle(1, 41, 255, 230, 169, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.161"), 296 * scaleRatio + x, y + 219 * scaleRatio, 20, -4, scaleRatio, scaleRatio);

		if (this.mode == 0)
		{
			this.textRenderer.setStyle(1, 25, 255, 255, 255, 255);
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 46 * scaleRatio, y + 269 * scaleRatio, scaleRatio);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.162"), 170 * scaleRatio + x, y + 302 * scaleRatio, 20, -2, scaleRatio, scaleRatio);
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 300 * scaleRatio, y + 269 * scaleRatio, scaleRatio);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			// Label text is vertically centred on button frame 10 by adding half its height to the
			// button top at 269.
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.165"), 410 * scaleRatio + x, y + (269 + GameView.commonImage.frames[10].height / 2) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(String.format("%d", UnitSkill.value), 475 * scaleRatio + x, y + (269 + GameView.commonImage.frames[10].height / 2) * scaleRatio, 20, -2, scaleRatio, scaleRatio);
			this.renderer2.drawSpriteSized(GameView.commonImage, 39, x + 431 * scaleRatio, y + 280 * scaleRatio, 35 * scaleRatio, 40 * scaleRatio);
		}
		else
		{
			this.textRenderer.setStyle(1, 25, 255, 255, 255, 255);
			this.gameView.sprites.drawAt(GameView.commonImage, 10, x + 46, y + 269, 50006, 0);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.164"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0f, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0f, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
			this.gameView.sprites.drawAt(GameView.commonImage, 10, x + 300, y + 269, 50007, 0);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			// These offsets from the button match the mode 0 layout. The button is at 300, the
			// label at 410 (110 past it), the value at 475 (175) and the icon at 431, 280 (131,
			// 11), all multiplied by the sprite's scale.
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.165"), this.gameView.sprites.buttonX + 110 * this.gameView.sprites.buttonScale, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0f, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(String.format("%d", UnitSkill.value), this.gameView.sprites.buttonX + 175 * this.gameView.sprites.buttonScale, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0f, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
			this.renderer2.drawSpriteSized(GameView.commonImage, 39, this.gameView.sprites.buttonX + 131 * this.gameView.sprites.buttonScale, this.gameView.sprites.buttonY + 11 * this.gameView.sprites.buttonScale, 35 * this.gameView.sprites.buttonScale, 40 * this.gameView.sprites.buttonScale);
		}
	}

	/**
	 * Backdrop plus a full-screen animation frame, with an optional single button.
	 */
	private void drawOverlayLabel()
	{
		this.drawBackdrop();
		// Plays frame `frame` of cursorSprite2 at the origin. A button at the fixed point 471, 480
		// is added only when mode > 0.
		this.renderer2.drawText(this.cursorSprite2, 0.0f, 0.0f, this.frame);
		if (this.mode > 0)
		{
			this.gameView.sprites.drawAt(GameView.commonImage, 10, 471, 480, 20040, 0);
			this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.166"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0f, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0f, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
		}
	}

	/**
	 * Level-up summary: a glow, a flipped portrait, a title, three before/after stat lines, an
	 * optional icon and one button.
	 */
	private void drawSummaryPopup()
	{
		final float scaleRatio = scale / baseScale;
		this.drawBackdrop();
		final float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
		final float y = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, scale);
		// Switches to additive blending (GL_ONE, GL_ONE) so the glow sprite 16 brightens the panel
		// instead of covering it. The next call restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA (771), and
		// it must stay directly after the glow draw, or every later sprite is also added.
		GLES11.glBlendFunc(1, 1);
		this.renderer2.drawSpriteRotatedQuad(GameView.commonImage, 16, x + 157 * scaleRatio, y + 160 * scaleRatio, GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, alpha2, scaleRatio);
		GLES11.glBlendFunc(1, 771);
		this.renderer2.drawSpriteFlippedScaledH(this.backgroundSprite, 0, x + 151 * scaleRatio, y + 254 * scaleRatio, scaleRatio * 0.69f);
		// The JP region uses a 30 px title font instead of 35.
		if (BaseActivity.region == BaseActivity.Region.JP)
		{
			this.textRenderer.setStyle(1, 30, 255, 237, 83, 255);
		}
		else
		{
			this.textRenderer.setStyle(1, 35, 255, 237, 83, 255);
		}
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// At or below maxLevel the title uses Popup.167 at x 277; otherwise it uses Popup.169 at x
		// 262.
		if (GameView.playerInfo.levels[layerIndex] <= GameView.maxLevel)
		{
			this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.167"), GameView.unitTypes[GameView.playerInfo.selectedType].name), x + 277 * scaleRatio, y + 66 * scaleRatio, 0, -6, scaleRatio, scaleRatio);
		}
		else
		{
			this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.169"), GameView.unitTypes[GameView.playerInfo.selectedType].name), x + 262 * scaleRatio, y + 66 * scaleRatio, 0, -6, scaleRatio, scaleRatio);
		}
		this.textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// Each stat line shows the value at level - 1 and at the current level for this
		// layerIndex.
		this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.170"),
				PetStats.getScaledStat(layerIndex, GameView.playerInfo.levels[layerIndex] - 1),
				PetStats.getScaledStat(layerIndex, GameView.playerInfo.levels[layerIndex])), x + scaleRatio*282, y + scaleRatio*132, 0, -1, scaleRatio, scaleRatio);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.172"),
				PetStats.getGrowthStat(layerIndex, GameView.playerInfo.levels[layerIndex] - 1),
				PetStats.getGrowthStat(layerIndex, GameView.playerInfo.levels[layerIndex])), x + scaleRatio*282, y + scaleRatio*161, 0, -1, scaleRatio, scaleRatio);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.174"),
				PetStats.getCapGrowthStat(layerIndex, GameView.playerInfo.levels[layerIndex] - 1),
				PetStats.getCapGrowthStat(layerIndex, GameView.playerInfo.levels[layerIndex])), x + scaleRatio*282, y + scaleRatio*190, 0, -1, scaleRatio, scaleRatio);
		// The icon is drawn only once the popup has reached 80% of its base scale, and only when
		// iconId is not negative. Its offset of 157, 160 is not scaled.
		if (scaleRatio >= 0.8f)
		{
			if (this.iconId >= 0)
			{
				this.renderer2.drawText(this.backgroundTex, x + 157, y + 160, this.iconId);
			}
		}
		this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (this.mode == 0)
		{
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 170 * scaleRatio, y + 271 * scaleRatio, scaleRatio);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.176"), x + 294 * scaleRatio, y + 304 * scaleRatio, 20, -2, scaleRatio, scaleRatio);
		}
		else
		{
			this.gameView.sprites.drawAt(GameView.commonImage, 10, x + 170, y + 271, 20052, 0);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.177"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0f, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0f, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
		}
	}

    // Popup drawing: reward notices, progress slots and info cards.

    /**
     * Draws the reward notice popup with its confirm button.
     */
    private void drawPopup3() {
        // Offsets below are authored for baseScale and multiplied by ratio. With scale 0.5 and
        // baseScale 1.0, ratio is 0.5 and the 184 offset becomes 92.
        float ratio = scale / baseScale;
        String caption = com.landetix.config.StringTable.getString("Popup.178");
        String line1 = com.landetix.config.StringTable.getString("Popup.179");
        drawBackdrop();
        float left = (MenuScreen.screenWidth - com.landetix.text.GameView.commonImage.frames[1].width * scale) / 2.0F;
        float top = 338.0F - com.landetix.text.GameView.commonImage.frames[1].height / 2 * scale;
        renderer2.drawScaled(com.landetix.text.GameView.commonImage, 1, left, top, scale);

        if (heightPx == 5)
        {
            GLES11.glBlendFunc(1, 1);
            renderer2.drawRotated(com.landetix.text.GameView.commonImage, 16, 184.0F * ratio + left, 232.0F * ratio + top, com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, alpha2, 1.3F * ratio);
            GLES11.glBlendFunc(1, 771);
            renderer2.drawSpriteScaled(backgroundSprite, 0, ((float) (229 - backgroundSprite.frames[0].offsetX) * ratio) + left, ((float) (371 - backgroundSprite.frames[0].offsetY) * ratio) + top, ratio);

            String caption2 = String.format(com.landetix.config.StringTable.getString("STR_MENUPOP073"), com.landetix.text.GameView.nameTable[depth].name);
            // Picks one of two templates by whether the name's last character ends in a final
            // consonant. The name must be non-empty, or substring(length() - 1, ...) throws.
            String bodyTxt = GameUtils.endsWithFinalConsonant(com.landetix.text.GameView.nameTable[depth].name.substring(com.landetix.text.GameView.nameTable[depth].name.length() - 1, com.landetix.text.GameView.nameTable[depth].name.length())) ? String.format(com.landetix.config.StringTable.getString("Popup.180"), caption2) : String.format(com.landetix.config.StringTable.getString("Popup.181"), caption2);
            String caption3 = String.format(com.landetix.config.StringTable.getString("Popup.182"), bodyTxt);
            textRenderer.setFont(1, 59, 255, 213, 67, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(caption3, 372.0F * ratio + left, 53.0F * ratio + top, 0, -4, ratio, ratio);

            textRenderer.setFont(2, 21, 255, 247, 207, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            bodyTxt = String.format(com.landetix.config.StringTable.getString("Popup.183"), com.landetix.text.GameView.nameTable[depth].name);
            bodyTxt = GameUtils.endsWithFinalConsonant(com.landetix.text.GameView.nameTable[depth].name.substring(com.landetix.text.GameView.nameTable[depth].name.length() - 1, com.landetix.text.GameView.nameTable[depth].name.length())) ? String.format(com.landetix.config.StringTable.getString("Popup.184"), bodyTxt) : bodyTxt + com.landetix.config.StringTable.getString("Popup.185");
            bodyTxt = String.format(com.landetix.config.StringTable.getString("Popup.186"), com.landetix.text.GameView.nameTable[depth].name);
            bodyTxt = GameUtils.endsWithFinalConsonant(com.landetix.text.GameView.nameTable[depth].name.substring(com.landetix.text.GameView.nameTable[depth].name.length() - 1, com.landetix.text.GameView.nameTable[depth].name.length())) ? String.format(com.landetix.config.StringTable.getString("Popup.187"), bodyTxt) : String.format(com.landetix.config.StringTable.getString("Popup.188"), bodyTxt);
            textRenderer.setLineGap(29.0F);
            textRenderer.drawTextScaled(String.format(com.landetix.config.StringTable.getString("Popup.189"), bodyTxt), 374.0F * ratio + left, 147.0F * ratio + top, 40, -1, ratio, ratio);
            textRenderer.setLineGap(0.0F);

            // The icon is skipped while the popup is below 0.8 of its base scale, and a negative
            // iconId means no icon. Its offsets are not scaled by ratio, so it only lines up near
            // full size.
            if (ratio >= 0.8F && iconId >= 0) {
                renderer2.drawAnimation(backgroundTex, 184.0F + left, 232.0F + top, iconId);
            }

            // buttons
            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            if (mode == 0) {
                renderer2.drawScaled(com.landetix.text.GameView.commonImage, 10, 377.0F * ratio + left, 345.0F * ratio + top, ratio);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.190"), 501.0F * ratio + left, 378.0F * ratio + top, 20, -2, ratio, ratio);
            } else {
                // In this mode the label is centred on gameView.renderer's button rectangle after
                // the draw and uses its buttonScale instead of ratio.
                gameView.sprites.drawButton(com.landetix.text.GameView.commonImage, 10, 377.0F + left, 345.0F + top, 20050, 0);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.191"), (float) gameView.sprites.buttonX + (float) gameView.sprites.buttonWidth / 2.0F, (float) gameView.sprites.buttonY + (float) gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            }
        } else
        {
            // Same additive glow and restore as in the heightPx == 5 branch.
            GLES11.glBlendFunc(1, 1);
            renderer2.drawRotated(com.landetix.text.GameView.commonImage, 16, MenuScreen.screenWidth / 2, 141.0F * ratio + top, com.landetix.text.GameView.commonImage.frames[16].width / 2, com.landetix.text.GameView.commonImage.frames[16].height / 2, alpha2, ratio);
            GLES11.glBlendFunc(1, 771);
            // A positive static currentPopupIndex overrides the heightPx kinds and shows that
            // count. Because it is static, every PopupScreen instance shares it.
            if (currentPopupIndex > 0) {
                caption = com.landetix.config.StringTable.getString("Popup.192");
                line1 = com.landetix.config.StringTable.getString("Popup.193");
                renderer2.drawScaled(com.landetix.text.GameView.commonImage, 38, MenuScreen.screenWidth / 2 - com.landetix.text.GameView.commonImage.frames[38].width / 2 * ratio, top + ((float) (144 - com.landetix.text.GameView.commonImage.frames[38].height / 2) * ratio), ratio);

                textRenderer.setFont(1, 34, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.194") + currentPopupIndex, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
            } else {
                // heightPx picks the popup kind. Any value not listed keeps the default caption
                // and line1 set at the top and draws no image.
                switch (heightPx) {
                case 1:
                    caption = com.landetix.config.StringTable.getString("Popup.195");
                    line1 = com.landetix.config.StringTable.getString("Popup.196");
                    renderer2.drawScaled(com.landetix.text.GameView.commonImage, 38, MenuScreen.screenWidth / 2 - com.landetix.text.GameView.commonImage.frames[38].width / 2 * ratio, top + ((float) (144 - com.landetix.text.GameView.commonImage.frames[38].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.197") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 2:
                    caption = com.landetix.config.StringTable.getString("Popup.198");
                    line1 = com.landetix.config.StringTable.getString("Popup.199");
                    renderer2.drawScaled(com.landetix.text.GameView.commonImage, 39, MenuScreen.screenWidth / 2 - com.landetix.text.GameView.commonImage.frames[39].width / 2 * ratio, top + ((float) (144 - com.landetix.text.GameView.commonImage.frames[39].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.200") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 3:

                    caption = com.landetix.config.StringTable.getString("Popup.214");
                    line1 = com.landetix.config.StringTable.getString("Popup.215");
                    renderer2.drawScaled(com.landetix.text.GameView.commonImage, 57, MenuScreen.screenWidth / 2 - com.landetix.text.GameView.commonImage.frames[57].width / 2 * ratio, top + ((float) (144 - com.landetix.text.GameView.commonImage.frames[57].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.216") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 6:
                    String caption4;
                    // depth packs two indices here: depth / 1000 picks the group and depth % 1000
                    // the entry, so 2015 reads entryGroups[2][15]. An entry index must stay below
                    // 1000 or it spills into the next group.
                    if (com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].kind == 0) {
                        caption = String.format(com.landetix.config.StringTable.getString("Popup.201"), com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name);
                        caption4 = String.format(com.landetix.config.StringTable.getString("Popup.202"), com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name);
                    } else {
                        caption = String.format(com.landetix.config.StringTable.getString("Popup.203"), com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name);
                        caption4 = String.format(com.landetix.config.StringTable.getString("Popup.205"), com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name);
                    }
                    String caption5 = GameUtils.endsWithFinalConsonant(com.landetix.text.GameView.entryGroups[depth / 1000][depth % 1000].name) ? String.format(com.landetix.config.StringTable.getString("Popup.206"), caption4) : String.format(com.landetix.config.StringTable.getString("Popup.207"), caption4);
                    line1 = String.format(com.landetix.config.StringTable.getString("Popup.208"), caption5);
                    // itemIndex must be a valid index into player.ownedList.
                    gameView.sprites.drawItem(com.landetix.text.GameView.playerInfo.ownedList.get(itemIndex), 234.0F * ratio + left, 86.0F * ratio + top, 0.83F * ratio, -1, false, false, false, false, false, false, false);

                    break;
                case 8:
                    // This case packs depth by 11 instead. 25 reads titleGroups[2][3], and the
                    // drawn frame is 25 % 11 = 3. The centring uses frame 0's size whatever frame
                    // is drawn.
                    caption = String.format(com.landetix.config.StringTable.getString("Popup.209"), com.landetix.text.GameView.titleGroups[depth / 11][depth % 11].name);
                    line1 = com.landetix.config.StringTable.getString("Popup.210");
                    renderer2.drawScaled(backgroundSprite, depth % 11, MenuScreen.screenWidth / 2 - backgroundSprite.frames[0].width / 2 * ratio, top + ((float) (144 - backgroundSprite.frames[0].height / 2) * ratio), ratio);

                    break;
                case 10:
                    caption = com.landetix.config.StringTable.getString("Popup.211");
                    // Only depth == 1 selects Popup.212; every other value selects Popup.213.
                    line1 = (depth == 1) ? com.landetix.config.StringTable.getString("Popup.212") : com.landetix.config.StringTable.getString("Popup.213");
                    renderer2.drawScaled(Sprites.menuAtlas, 73, MenuScreen.screenWidth / 2 - Sprites.menuAtlas.frames[73].width / 2 * ratio, top + ((float) (144 - Sprites.menuAtlas.frames[73].height / 2) * ratio), ratio);

                    break;
                case 19:
                    caption = com.landetix.config.StringTable.getString("Popup.217");
                    line1 = com.landetix.config.StringTable.getString("Popup.218");
                    renderer2.drawScaled(Sprites.rewardAtlas, 0, MenuScreen.screenWidth / 2 - Sprites.rewardAtlas.frames[0].width / 2 * ratio, top + ((float) (144 - Sprites.rewardAtlas.frames[0].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.219") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 20:
                    caption = com.landetix.config.StringTable.getString("Popup.220");
                    line1 = com.landetix.config.StringTable.getString("Popup.221");
                    renderer2.drawScaled(Sprites.rewardAtlas, 1, MenuScreen.screenWidth / 2 - Sprites.rewardAtlas.frames[1].width / 2 * ratio, top + ((float) (144 - Sprites.rewardAtlas.frames[1].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.222") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                case 31:
                    caption = com.landetix.config.StringTable.getString("Popup.223");
                    line1 = com.landetix.config.StringTable.getString("Popup.224");
                    renderer2.drawScaled(Sprites.rewardAtlas, 2, MenuScreen.screenWidth / 2 - Sprites.rewardAtlas.frames[2].width / 2 * ratio, top + ((float) (144 - Sprites.rewardAtlas.frames[2].height / 2) * ratio), ratio);

                    textRenderer.setFont(1, 34, 255, 255, 255, 255);
                    textRenderer.setOutline(0, 0, 0, 255);
                    textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.225") + depth, MenuScreen.screenWidth / 2, 210.0F * ratio + top, 20, -4, ratio, ratio);
                    break;
                default:
                    break;
                }
            }

            // Caption and line1 are drawn for every kind, so a case that does not set them shows
            // the defaults.
            textRenderer.setFont(1, 49, 255, 246, 0, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(caption, MenuScreen.screenWidth / 2, 55.0F * ratio + top, 20, -4, ratio, ratio);

            textRenderer.setFont(2, 20, 255, 247, 207, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(line1, MenuScreen.screenWidth / 2, 245.0F * ratio + top, 20, -1, ratio, ratio);

            if (ratio >= 0.8F && iconId >= 0) {
                // Like the other icon, this one is placed at unscaled offsets.
                renderer2.drawAnimation(backgroundTex, MenuScreen.screenWidth / 2, 144.0F + top, iconId);
            }

            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            if (mode == 0) {
                renderer2.drawScaled(com.landetix.text.GameView.commonImage, 10, 170.0F * ratio + left, 271.0F * ratio + top, ratio);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.226"), 294.0F * ratio + left, 304.0F * ratio + top, 20, -2, ratio, ratio);
            } else {
                gameView.sprites.drawButton(com.landetix.text.GameView.commonImage, 10, 170.0F + left, 271.0F + top, 20050, 0);
                textRenderer.drawTextScaled(com.landetix.config.StringTable.getString("Popup.227"), (float) gameView.sprites.buttonX + (float) gameView.sprites.buttonWidth / 2.0F, (float) gameView.sprites.buttonY + (float) gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            }
        }

    }

    // Draws a progress slot: passed, current (with a pulsing highlight) or not yet reached.
    private void drawSlot(float x, float y, int attr, int base) {
        // Slots before the player's progress use frame 21 and slots after it use frame base + 1.
        // Only the slot equal to progress gets the pulse.
        if (com.landetix.text.GameView.playerInfo.progress[0] > attr) {
            renderer2.drawSprite(shadowSprite, 21, x, y);
        } else if (com.landetix.text.GameView.playerInfo.progress[0] == attr) {
            gameView.sprites.drawButton(shadowSprite, base, x, y, 20830 + attr, 1);
            float alpha;
            // Triangle wave over alpha2 in [0, 2): 0 gives 0.5, 1 gives 1.0, and it falls back
            // toward 0.5 near 2. Both 0.4 and 1.6 give 0.7.
            if (alpha2 < 1.0F) {
                alpha = 0.5F + alpha2 / 2.0F;
            } else {
                alpha = 0.5F + (2.0F - alpha2) / 2.0F;
            }
            com.landetix.graphics.GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
            renderer2.drawSprite(shadowSprite, 22, x - 8.0F, y - 89.0F);
            // Resets the tint so draws after the highlight are not dimmed.
            com.landetix.graphics.GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);

            // alpha2 steps 0.01 per call and wraps at 2.0, so one pulse takes 200 calls. The same
            // field feeds the glow in drawPopup3, so both advance together.
            alpha2 = (alpha2 + 0.01F) % 2.0F;
        } else {
            renderer2.drawSprite(shadowSprite, base + 1, x, y);
        }
    }

    /**
     * Draws an info card with level, description, grade, duration and the next level's requirement.
     */
    private void drawInfoCard(int index, float x, float cardY, int j) {
        // Fades the card in over the first 30 frames: cursorFrame 15 sets the global colour to
        // 0.5. The reset at the end uses the same test, and cursorFrame does not change in
        // between, so every fade is undone.
        if (cursorFrame <= 30) {
            GlRenderer.setGlobalColor(1.0F * (float) cursorFrame / 30.0F, 1.0F * (float) cursorFrame / 30.0F, 1.0F * (float) cursorFrame / 30.0F, 1.0F * (float) cursorFrame / 30.0F);
            com.landetix.graphics.GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // Translucent black backing, 318 x 193, under the card text.
        renderer2.setColor(0.0F, 0.0F, 0.0F, 0.7F);
        renderer2.fillRect(x, cardY, 318.0F, 193.0F);

        // Levels are stored zero-based and shown one-based. Stored 0 displays as 1, and the
        // next-level line adds 2.
        String txt = com.landetix.config.StringTable.getString(Luck.nameKeys[j]) + com.landetix.config.StringTable.getString("Popup.228") + (Luck.levels[index][0] + 1);
        textRenderer.setFont(2, 25, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(txt, x + 12.0F, cardY + 19.0F, -2, 0);

        txt = Luck.getDescription(j, Luck.levels[index][0]);
        textRenderer.setFont(2, 18, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextStyled(txt, x + 10.0F, cardY + 56.0F, -1, 0, 310);

        // Grades other than 0, 1 and 2 leave txt as the description and keep the 18-point
        // description font. The grade slot then repeats the description.
        switch (Luck.luckTable[j][1]) {
        case 0:
            textRenderer.setFont(2, 16, 255, 255, 255, 255);
            txt = com.landetix.config.StringTable.getString("Popup.229");
            break;
        case 1:
            textRenderer.setFont(2, 16, 208, 82, 211, 255);
            txt = com.landetix.config.StringTable.getString("Popup.230");
            break;
        case 2:
            textRenderer.setFont(2, 16, 248, 181, 33, 255);
            txt = com.landetix.config.StringTable.getString("Popup.231");
            break;
        default:
            break;
        }
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(txt, 303.0F + x, cardY + 12.0F, -1, 10);

        // The duration value is in minutes and is converted to milliseconds: 30 becomes 1,800,000.
        txt = String.format(com.landetix.config.StringTable.getString("Popup.232"), GameUtils.formatRemaining((long) (Luck.durations[j][0] * 60000)));
        textRenderer.setFont(2, 15, 232, 212, 147, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(txt, 303.0F + x, cardY + 33.0F, -1, 10);

        textRenderer.setFont(2, 25, 255, 101, 101, 255);
        textRenderer.setOutline(0, 0, 0, 255);

        // A negative second level entry shows the Popup.233 line instead of the next-level
        // requirement. A non-negative one indexes ActionLog.pvpScores, so it must be in range.
        if (Luck.levels[index][1] < 0) {
            textRenderer.drawText(com.landetix.config.StringTable.getString("Popup.233"), x + 12.0F, cardY + 151.0F, -2, 0);
        } else {
            txt = com.landetix.config.StringTable.getString(Luck.nameKeys[j]) + com.landetix.config.StringTable.getString("Popup.234") + (Luck.levels[index][0] + 2);
            textRenderer.drawText(txt, x + 12.0F, cardY + 154.0F, -2, 0);

            // The requirement tier is shown one-based, and its amount is formatted with thousands
            // separators.
            txt = com.landetix.config.StringTable.getString("Popup.235") + (Luck.levels[index][1] + 1) + com.landetix.config.StringTable.getString("Popup.236") + GameUtils.formatThousands(ActionLog.pvpScores[Luck.levels[index][1]]) + com.landetix.config.StringTable.getString("Popup.237");
            textRenderer.setFont(2, 20, 255, 101, 101, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawText(txt, 312.0F + x, cardY + 159.0F, -2, 10);
        }

        // Restores full global colour and tint after the fade-in so later draws are not dimmed.
        if (cursorFrame <= 30) {
            GlRenderer.setGlobalColor(1.0F, 1.0F, 1.0F, 1.0F);
            com.landetix.graphics.GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /*
     * Draws the skill, unit and equip popups. With mode 0 each method only paints button images at
     * s-scaled offsets. With any other mode it registers them with gameView.touchLayer and places
     * their labels from that layer's button geometry.
     */

    /**
     * Popup for the skill at records[bonus][column]. The player's level comes from
     * skillLevel[Sprites.currentSlot][bonus][column], so currentSlot, bonus and column must all be
     * valid indices before this runs.
     */
    private void drawSkillPopup()
    {
        // Offsets below are authored for baseScale, and s converts them to the current scale. For
        // example, scale 1.5 over baseScale 1.0 turns a 153 offset into 229.5.
        float s = scale / baseScale;
        Record skills = GameView.records[bonus][column];
        drawBackdrop();
        
        // Centres the panel horizontally and holds its vertical centre at 338.
        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * scale;
        this.renderer2.drawImage(GameView.commonImage, 1, left, top, scale);
        
        // Draw Skill value effect
        if (bonus == 0)
        {
            // Subtracting half the frame size times the pulse scale keeps frame 27 centred on its
            // anchor while it pulses. With width 100, pulse 1.2 and s 1 it shifts left by 60.
            float progressX = MenuScreen.screenWidth / 2 -
                    Sprites.uiAtlas.frames[27].width / 2 *
                            gameView.touchLayer.effectScales[1][0] * s;
            float effectY = top + 153.0F * s;
            float ty = effectY -
                    Sprites.uiAtlas.frames[27].height / 2 *
                            gameView.touchLayer.effectScales[1][0] * s;

            // The add and multiply colours are renderer-wide state. Both go back to 1,1,1,1 right
            // after the glow so later draws are not brightened.
            GlRenderer.setTintColor(Highlight.intensity, Highlight.intensity,
            		Highlight.intensity, 1.0F);
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            
            this.renderer2.drawImage(Sprites.uiAtlas,
                    27, progressX,
                    ty,
                    gameView.touchLayer.effectScales[1][0] * s);
            this.renderer2.drawAnimation(backgroundEffect, MenuScreen.screenWidth / 2,
                    effectY, s, animFrame);
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else
        {

            // For bonus 1 the glow sits 285 plus a per-column offset into the panel instead of at
            // screen centre.
            float progressX = left + (285.0F + PetSkill.valueOffsets[column])
                            * s
                            - Sprites.uiAtlas.frames[27].width / 2
                            * gameView.touchLayer.effectScales[1][0] * s;
            float effectY = top + 153.0F * s;
            float ty = effectY -
                    Sprites.uiAtlas.frames[27].height / 2 *
                            gameView.touchLayer.effectScales[1][0] * s;

            GlRenderer.setTintColor(Highlight.intensity, Highlight.intensity,
            		Highlight.intensity, 1.0F);
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            this.renderer2.drawImage(Sprites.uiAtlas,
                    27, progressX,
                    ty,
                    gameView.touchLayer.effectScales[1][0] * s);

            this.renderer2.drawAnimation(backgroundEffect, left + 195.0F * s,
                    effectY, s, animFrame);

            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // -- Draw Popup message
        this.textRenderer.setFont(1, 42, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        String message = StringTable.get("Popup.238");
        this.textRenderer
                .drawText(message,
                        MenuScreen.screenWidth / 2,
                        top + 202.0F * s,
                        20, -4, s, s);
        // levelTable rows for bonus 0 sit 10 rows after those for bonus 1, so the same record kind
        // picks a different row.
        int kind;
        if (this.bonus == 0)
            kind = skills.kind + 10;
        else
            kind = skills.kind;

        if (mode == 0)
        {
            this.renderer2.drawImage(Sprites.uiAtlas, 78, left - 7.0F
                            * s, top + 298.0F * s, s);
            this.renderer2.drawImage(Sprites.uiAtlas, 149, left + 189.0F
                            * s, top + 243.0F * s, s);

            // Shows the level-table value at the player's current level for this skill.
            message = PetSkill.levelTable[kind]
                    [GameView.playerInfo.skillLevel[Sprites.currentSlot][bonus][column]]
                    + StringTable.get("Popup.239");
            this.textRenderer.setFont(1, 28, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawText(message, left + 273.0F * s, top + 284.0F * s, 10, -3, s, s);
        } else
        {

            // The label after each addButton call is positioned from touchLayer.buttonX, buttonY,
            // buttonWidth, buttonHeight and buttonScale. Keep every label directly after the
            // addButton it belongs to.
            this.gameView.touchLayer.addButton(Sprites.uiAtlas, 78, left - 7.0F, top + 298.0F,
                    20050, 0);
            // At level 30 or above, frame 150 replaces the upgrade button and no level value is
            // shown.
            if (GameView.playerInfo.skillLevel[Sprites.currentSlot][bonus][column] >= 30)
            {
                this.gameView.touchLayer.addButton(Sprites.uiAtlas, 150,
                        left + 595.0F, top + 256.0F, 20065, 0);
                message = StringTable.get("Popup.240");
                this.textRenderer.setFont(2, 18, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(message,
                                gameView.touchLayer.buttonX + gameView.touchLayer.buttonWidth / 2.0F,
                                gameView.touchLayer.buttonY + gameView.touchLayer.buttonHeight / 2.0F,
                                20, -2, gameView.touchLayer.buttonScale,
                                gameView.touchLayer.buttonScale);
            } else
            {

                this.gameView.touchLayer.addButton(Sprites.uiAtlas, 149,
                        left + 189.0F, top + 243.0F, 20065, 0);
                message = PetSkill.levelTable[kind]
                        [GameView.playerInfo.skillLevel[Sprites.currentSlot][bonus][column]]
                        + StringTable.get("Popup.241");
                this.textRenderer.setFont(1, 28, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(message,
                                this.gameView.touchLayer.buttonX + 84.0F
                                        * this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonY + 41.0F
                                        * this.gameView.touchLayer.buttonScale,
                                10, -3,
                                this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonScale);
            }
        }
    }

    /**
     * Popup for the record at records[bonus][column]. A positive columnWidth switches it to
     * item progress, the item level and an item cost. At 0 it shows the skill level and its
     * level-table value.
     */
    private void drawUnitPopup()
    {

        float s = scale / baseScale;
        int level = GameView.playerInfo.skillLevel[Sprites.currentSlot][bonus][column];
        Record unit = GameView.records[bonus][column];
        drawBackdrop();

        float left = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0F;
        float top = 338.0F - background.frames[0].height / 2
                * scale;
        this.renderer2.drawImage(background, 0, left, top, scale);
        this.textRenderer.setFont(1, 49, 234, 255, 0, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer
                .drawText(unit.name, left + 82.0F * s, top + 51.0F
                                * s, 0, -4, s, s);
        // The measured name width plus a 10-unit gap, so the progress and level lines start just
        // after the name.
        float advanceX = TextRenderer.measureWidth(unit.name, -4.0F) + 10.0F;
        int displayLevel;

        if (columnWidth > 0)
        {
            String progress = String.format(
                    StringTable.get("Popup.242"),
                    columnWidth);
            this.textRenderer.setFont(2, 18, 0, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawText(progress, left + (82.0F + advanceX) * s,
                    top + 55.0F * s, 0, -2, s, s);
            // With columnWidth positive, the level shown and used below is itemLevel[bonus], not
            // the skill level.
            displayLevel = GameView.playerInfo.itemLevel[bonus];
        } else
        {

            displayLevel = level;
        }

        // The second argument, 30, is the level cap checked throughout this method.
        String levelText = String.format(
                StringTable.get("Popup.244"),
                displayLevel, 30);
        this.textRenderer.setFont(2, 21, 255, 255, 255, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer
                .drawText(levelText, left + (82.0F + advanceX) * s, top + 75.0F
                                * s, 0, -2, s, s);

        float skillLevel1X = left + 60.0F * s;
        float skillLevel1Y = top + 119.0F * s;
        drawSkillLevel(skillLevel1X, skillLevel1Y, unit, displayLevel, s,false);
        
        // Below the cap, a preview for displayLevel + 1 is drawn. Frame 231 sits between the two
        // rows, bobbing by half of blinkTimer[0].
        if (displayLevel < 30)
        {
            float skillLevel2Y = top + 232.0F * s;
            drawSkillLevel(skillLevel1X, skillLevel2Y, unit, displayLevel + 1, s,true);
            this.renderer2
                    .drawImage(Sprites.uiAtlas,
                            231,
                            left + 111.0F * s,
                            top + (201.5F + blinkTimer[0] / 2.0F)
                                    * s, s);
        }

        this.renderer2.drawSpriteRotatedQuad(Sprites.uiAtlas,
                97, left + 696.0F * s,
                top + 202.0F * s,
                Sprites.uiAtlas.frames[97].width / 2,
                Sprites.uiAtlas.frames[97].height / 2,
                alpha2, s);
        if (columnWidth > 0)
        {
            // Icon index is 95, plus 6 when bonus is 0, plus equippedItem - 1. Bonus 0 with item 2
            // gives 102; bonus 1 with item 2 gives 96.
            this.renderer2.drawSpriteRect(
                    Sprites.iconAtlas,
                    95
                            + (bonus + 1) % 2
                            * 6
                            + GameView.playerInfo.equippedItem[bonus]
                            - 1, left + 680.0F * s,
                    top + 50.0F * s, 59.0F * s,
                    60.0F * s);
        }

        if (bonus == 0)
        {
            float progressX = left + 695.0F * s -
                    Sprites.uiAtlas.frames[27].width / 2 *
                            gameView.touchLayer.effectScales[1][0] * s;
            float adjustedTop = 221.0F * s;
            float ty =  top + adjustedTop -
                    Sprites.uiAtlas.frames[27].height / 2 *
                            gameView.touchLayer.effectScales[1][0] * s;

            this.renderer2.drawImage(Sprites.uiAtlas,
                    27, progressX, ty,
                    gameView.touchLayer.effectScales[1][0] * s);

            this.renderer2.drawAnimation(backgroundEffect, left + 695.0F
                            * s,
                    top + adjustedTop, s, animFrame);

            // A negative bottomBarIndex skips the blinkTable animation.
            if (bottomBarIndex >= 0)
            {
                this.renderer2.drawAnimation(blinkTable, left + 695.0F , ty - 30.0F, bottomBarIndex);
            }

            // The upgrade effect plays only while frame is positive.
            if (frame > 0)
            {
                this.renderer2.drawAnimation(Sprites.upgradeEffect,
                		left + 695.0F + PetSkill.valueOffsets[column],
                        top + 100.0F, s, frame);
            }
        } else
        {
            float skillX = left
                    + (690.0F + PetSkill.valueOffsets[column]) * s
                    - Sprites.uiAtlas.frames[27].width / 2
                    * gameView.touchLayer.effectScales[1][0] * s;
            float adjustedTop = 221.0F * s;
            float ty =  top + adjustedTop -
                    Sprites.uiAtlas.frames[27].height / 2 *
                            gameView.touchLayer.effectScales[1][0] * s;            
            this.renderer2.drawImage(Sprites.uiAtlas,
                    27, skillX,
                    ty,
                    gameView.touchLayer.effectScales[1][0] * s);

            this.renderer2.drawAnimation(backgroundEffect, left + 600.0F * s,
                    top + adjustedTop, s, animFrame);

            if (bottomBarIndex >= 0)
            {
                this.renderer2.drawAnimation(blinkTable, left + 695.0F, ty - 30.0F, bottomBarIndex);
            }
            if (frame > 0)
            {
                this.renderer2.drawAnimation(Sprites.upgradeEffect,
                		left + 695.0F + PetSkill.valueOffsets[column],
                        top + 100.0F, s, frame);
            }
        }

        int kind;
        if (bonus == 0)
            kind = unit.kind + 10;
        else
            kind = unit.kind;
        String skillText;
        int cost = 0;
        // columnWidth 0 selects the skill-value text; any other value selects the item-cost text.
        if (columnWidth == 0)
        {
            if (displayLevel < 30)
            {
                skillText = String.format(
                        StringTable.get("Popup.246"),
                        PetSkill.levelTable[kind][displayLevel]);
            } else
            {
                skillText = StringTable.get("Popup.248");
            }

        } else
        {
            if (displayLevel < 30)
            {
                // columnWidth is at least 1 here, so the column index starts at 0. Bonus 1 pays
                // half by integer division, so 75 becomes 37.
                cost = UnitSkill.itemCosts[GameView.playerInfo.itemLevel[bonus]][columnWidth - 1];
                if (bonus == 1)
                {
                    cost /= 2;
                }
                skillText = StringTable.get("Popup.249")
                        + cost + StringTable.get("Popup.250");
            } else
            {
                skillText = StringTable.get("Popup.251");
            }
        }
        this.textRenderer.setFont(2, 20, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer
                .drawText(skillText,
                        left + 700.0F * s,
                        top + 234.0F * s,
                        20, 0, s, s);

        if (mode == 0)
        {
            this.renderer2
                    .drawImage(Sprites.uiAtlas, 78,
                            left - 7.0F * s, top + 347.0F
                                    * s, s);
            this.renderer2
                    .drawImage(Sprites.uiAtlas,
                            149, left + 595.0F
                                    * s, top + 256.0F
                                    * s, s);
            String costText;
            if (columnWidth == 0)
                costText = PetSkill.levelTable[kind][displayLevel]
                        + StringTable.get("Popup.252");
            else
                costText = cost + StringTable.get("Popup.253");
            this.textRenderer.setFont(1, 28, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer
                    .drawText(costText,
                            left + 679.0F * s,
                            top + 297.0F * s, 10,
                            -3, s, s);
        } else
        {
            this.gameView.touchLayer.addButton(Sprites.uiAtlas, 78,
                    left - 7.0F, top + 347.0F, 20050, 0);
            // At the cap, frame 150 replaces the upgrade button and no cost is shown.
            if (displayLevel >= 30)
            {
                float sb = top + 256.0F;
                this.gameView.touchLayer.addButton(Sprites.uiAtlas, 150,
                        left + 595.0F, sb, 20065, 0);
                String costText = StringTable.get("Popup.254");
                this.textRenderer.setFont(2, 18, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(costText,
                                this.gameView.touchLayer.buttonX
                                        + this.gameView.touchLayer.buttonWidth / 2.0F,
                                this.gameView.touchLayer.buttonY
                                        + this.gameView.touchLayer.buttonHeight / 2.0F,
                                20, -2, this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonScale);
            } else
            {
                this.gameView.touchLayer
                        .addButton(Sprites.uiAtlas, 149, left + 595.0F,
                                top + 256.0F, 20065, 0);
                String costText;
                if (columnWidth == 0)
                    costText = PetSkill.levelTable[kind][displayLevel]
                            + StringTable.get("Popup.255");
                else
                    costText = cost + StringTable.get("Popup.256");
                this.textRenderer.setFont(1, 28, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(costText,
                                this.gameView.touchLayer.buttonX + 84.0F
                                        * this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonY + 41.0F
                                        * this.gameView.touchLayer.buttonScale,
                                10, -3, this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonScale);
            }
        }
    }

    /**
     * Popup listing six items for the given bonus. The two description lines come from row bonus *
     * 6 + selectedIndex of popupKeyPairsExtra, so selectedIndex must stay within 0 to 5.
     */
    private void drawEquipPopup()
    {

        Record equip = GameView.records[bonus][column];
        float s = scale / baseScale;
        drawBackdrop();

        // draw equip popup background
        float left = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0F;
        float top = 338.0F - background.frames[0].height / 2
                * scale;
        this.renderer2.drawImage(background, 0, left, top, scale);

        String name = StringTable.get("Popup.257");
        textRenderer.setFont(1, 49, 234, 255, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(
                String.format(name, equip.name),
                left + 234.0F * s, top + 51.0F
                        * s, 20, -4, s, s);
        this.renderer2.drawImage(Sprites.uiAtlas, 98,
                left + 457.0F * s, top + 77.0F * s, s);
        textRenderer.setFont(2, 22, 240, 232, 192, 255);

        // Two description lines, 32 units apart.
        for (int i = 0; i < 2; i++)
        {
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer
                    .drawText(StringTable
                            .get(BattleConstants.popupKeyPairsExtra[bonus * 6
                                    + this.selectedIndex][i]), left
                            + 673.0F * s, top + (111 + i * 32)
                            * s, 20, -2, s, s);
        }

        float useLabelX = left + 67.0F * s;
        float useLabelY = top + 167.0F * s;
        // Items 4 to 6 dim the left label and items 1 to 3 dim the right one. The colour is reset
        // right after, so only that single image is dimmed.
        if (GameView.playerInfo.equippedItem[bonus] == 4 || GameView.playerInfo.equippedItem[bonus] == 5
                || GameView.playerInfo.equippedItem[bonus] == 6)
            GlRenderer.setTintColor(0.1F, 0.1F, 0.1F, 0.3F);

        // Left label is drawn here; only items 4 to 6 dim it.
        renderer2.drawImage(Sprites.uiAtlas, 272, useLabelX, useLabelY, s);

        if (GameView.playerInfo.equippedItem[bonus] == 4 || GameView.playerInfo.equippedItem[bonus] == 5
                || GameView.playerInfo.equippedItem[bonus] == 6)
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);

        if (GameView.playerInfo.equippedItem[bonus] == 1 || GameView.playerInfo.equippedItem[bonus] == 2
                || GameView.playerInfo.equippedItem[bonus] == 3)
            GlRenderer.setTintColor(0.1F, 0.1F, 0.1F, 0.3F);

        // Right label is drawn here; only items 1 to 3 dim it.
        this.renderer2.drawImage(Sprites.uiAtlas, 272, left + 277.0F * s, useLabelY, s);

        if (GameView.playerInfo.equippedItem[bonus] == 1 || GameView.playerInfo.equippedItem[bonus] == 2
                || GameView.playerInfo.equippedItem[bonus] == 3)
            GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);

        textRenderer.setFont(2, 15, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        String itemsTitle = StringTable.get("Popup.258");
        this.textRenderer.drawText(itemsTitle,
                left + 241.0F * s, top + 334.0F * s, 20,
                -2, s, s);

        textRenderer.setFont(2, 15, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        itemsTitle = StringTable.get("Popup.259");
        this.textRenderer.drawText(itemsTitle,
                left + 673.0F * s, top + 206.0F * s, 20,
                -2, s, s);

        textRenderer.setFont(2, 15, 240, 232, 192, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        itemsTitle = StringTable.get("Popup.260");
        this.textRenderer.drawText(itemsTitle,
                left + 673.0F * s, top + 360.0F * s, 20,
                -2, s, s);

        if (mode == 0)
        {

            // Mode 0 only draws; the same layout is registered as touchable buttons in the other
            // branch.
            this.renderer2.drawImage(Sprites.uiAtlas,
                    78, left - 7.0F * s,
                    top + 347.0F * s, s);

            // buttons
            for (int i = 0; i < 6; i++)
            {
                // Icons are frames 95 to 100 for bonus 1 and 101 to 106 for bonus 0. Disabled
                // items are drawn dim, and enabled ones also get a selection mark.
                if (this.disabledRows[i])
                    GlRenderer.setTintColor(0.1F, 0.1F, 0.1F, 0.3F);
                this.renderer2
                        .drawImage(Sprites.iconAtlas, 95
                                        + (bonus + 1) % 2
                                        * 6
                                        + i, BattleConstants.hitRegionTableB[i][0] * s
                                        + left, BattleConstants.hitRegionTableB[i][1] * s + top,
                                s);
                if (this.disabledRows[i])
                    GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                if (this.buttonEnabled[i])
                    gameView.touchLayer
                            .drawSelection(BattleConstants.hitRegionTableB[i][0]
                                            * s + left,
                                    BattleConstants.hitRegionTableB[i][1]
                                            * s + top, 0.9F * s);
            }

            // An enabled selection shows frame 270 with a price; otherwise frame 150 shows a fixed
            // label instead.
            if (this.buttonEnabled[this.selectedIndex])
            {
                this.renderer2.drawImage(Sprites.uiAtlas,
                        270, left + 501.0F
                                * s,
                        top + 256.0F * s,
                        s);

                int power;
                // Items 0 and 3 cost itemCosts[0][0] and the other four cost itemCosts[0][1].
                // Bonus 1 halves either one by integer division.
                if (this.selectedIndex != 0 && this.selectedIndex != 3)
                {
                    power = UnitSkill.itemCosts[0][1];
                } else
                {
                    power = UnitSkill.itemCosts[0][0];
                }

                power = bonus == 1 ? power / 2 : power;
                String powerString = GameUtils.formatThousands(power);
                this.textRenderer.setFont(
                        1, 25, 255,
                        255,
                        255,
                        255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer.drawText(powerString,
                        left + 554.0F * s, top + 313.0F
                                * s, 20, -2, s, s);
            } else
            {
                this.renderer2.drawImage(Sprites.uiAtlas,
                        150, left + 501.0F
                                * s,
                        top + 256.0F * s,
                        s);
                this.textRenderer.setFont(
                        1, 35, 255,
                        255,
                        255,
                        255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(StringTable.get("Popup.261"),
                                left + (501 + Sprites.uiAtlas.frames[150].width / 2) * s,
                                top + (256 + Sprites.uiAtlas.frames[150].height / 2) * s,
                                20, -2, s, s);
            }

            // Frame 271 is drawn dimmed while equippedItem[bonus] is 0.
            if (GameView.playerInfo.equippedItem[bonus] == 0)
                GlRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            this.renderer2.drawImage(Sprites.uiAtlas,
                    271,
                    left + 741.0F * s,
                    top + 256.0F * s,
                    s);

            if (GameView.playerInfo.equippedItem[bonus] == 0)
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else
        {
            this.gameView.touchLayer.addButton(Sprites.uiAtlas,
                    78, left - 7.0F, top + 347.0F, 20050, 0);
            for (int i = 0; i < 6; i++)
            {
                if (this.disabledRows[i])
                    GlRenderer.setTintColor(0.1F, 0.1F, 0.1F, 0.3F);
                // Each icon gets its own id, 20130 + i, giving 20130 to 20135.
                this.gameView.touchLayer
                        .addButton(Sprites.iconAtlas, 95
                                        + (bonus + 1) % 2
                                        * 6
                                        + i,
                                left + BattleConstants.hitRegionTableB[i][0],
                                top + BattleConstants.hitRegionTableB[i][1],
                                20130 + i, 0);
                if (this.disabledRows[i])
                    GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                if (this.buttonEnabled[i])
                    gameView.touchLayer
                            .drawSelection(BattleConstants.hitRegionTableB[i][0]
                                    + left, BattleConstants.hitRegionTableB[i][1]
                                    + top, 0.9F);
            }
            // Same price rule as mode 0: items 0 and 3 use itemCosts[0][0], and bonus 1 halves the
            // price.
            if (this.buttonEnabled[this.selectedIndex])
            {
                this.gameView.touchLayer.addButton(Sprites.uiAtlas,
                        270, left + 501.0F,
                        top + 256.0F, 20140, 0);

                int power;
                if (this.selectedIndex != 0 && this.selectedIndex != 3)
                {
                    power = UnitSkill.itemCosts[0][1];
                } else
                {
                    power = UnitSkill.itemCosts[0][0];
                }

                power = bonus == 1 ? power / 2 : power;
                String powerString = GameUtils.formatThousands(power);
                this.textRenderer.setFont(1, 25, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer.drawText(powerString,
                        gameView.touchLayer.buttonX + 53.0F
                                * gameView.touchLayer.buttonScale,
                        gameView.touchLayer.buttonY + 57.0F
                                * gameView.touchLayer.buttonScale,
                        20, -2, gameView.touchLayer.buttonScale,
                        gameView.touchLayer.buttonScale);
            } else
            {

                this.gameView.touchLayer.addButton(Sprites.uiAtlas,
                        150, left + 501.0F,
                        top + 256.0F, 20140, 0);
                this.textRenderer.setFont(1, 35, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer
                        .drawText(StringTable.get("Popup.262"),
                                this.gameView.touchLayer.buttonX
                                        + this.gameView.touchLayer.buttonWidth / 2.0F,
                                this.gameView.touchLayer.buttonY
                                        + this.gameView.touchLayer.buttonHeight / 2.0F,
                                20, -2, this.gameView.touchLayer.buttonScale,
                                this.gameView.touchLayer.buttonScale);
            }

            // Dims frame 271 while equippedItem[bonus] is 0, matching mode 0.
            if (GameView.playerInfo.equippedItem[bonus] == 0)
                GlRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            this.gameView.touchLayer.addButton(Sprites.uiAtlas, 271,
                    left + 741.0F, top + 256.0F, 20141, 0);
            if (GameView.playerInfo.equippedItem[bonus] == 0)
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }

        // additive glow over the selected item
        float glowX = left + (42 + BattleConstants.hitRegionTableB[this.selectedIndex][0])
                * s;
        // Like glowX, the glow centre sits 42 units into the selected item's hit region on both
        // axes.
        float glowY = top + (42 + BattleConstants.hitRegionTableB[this.selectedIndex][1])
                * s;

        // GL_ONE, GL_ONE adds the glow's colour onto what is already drawn instead of blending
        // over it.
        GLES11.glBlendFunc(1, 1);
        GlRenderer.setTintColor(0.8F, 0.8F, 0.8F, 0.8F);
        // Rotated by alpha2, the same angle used for frame 97 in the unit popup.
        this.renderer2.drawSpriteRotatedQuad(GameView.commonImage, 14, glowX,
                glowY, GameView.commonImage.frames[14].width / 2,
                GameView.commonImage.frames[14].height / 2, this.alpha2,
                0.65F * s);
        GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA. Leaving additive blending on would brighten
        // every draw that follows.
        GLES11.glBlendFunc(1, 771);
    }

    /*
     * ポップアップ画面。
     *
     * <p>このファイルはポップアップ各画面の描画処理を保持する。</p>
     */

	/** 報酬ポップアップを描画する。 */
	private void drawInfoPanel() {
		// Layout offsets are in base-layout units and are multiplied by this ratio, while the
		// panel sprite itself uses popupScale. popupScale 0.75 with baseScale 1.5 gives 0.5, so an
		// offset of 300 lands at 150.
		float scale = this.scale / baseScale;
		Record reward = GameView.rewardTable[rewardGroup][rewardSlot];

		drawBackdrop();

		float panelX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
		float panelY = 338.0F - GameView.commonImage.frames[1].height / 2 * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, scale);

		//// 加算合成で光彩を描画する
		GLES11.glBlendFunc(1, 1);
		renderer2.drawSpriteRotatedQuad(Sprites.uiAtlas, 86, panelX + 300.0F * scale, panelY + 174.0F * scale,
			Sprites.uiAtlas.frames[86].width / 2, Sprites.uiAtlas.frames[86].height / 2, rotation, 1.2F * scale);
		// Restores the GL_ONE / GL_ONE_MINUS_SRC_ALPHA blend right after the additive glow;
		// without it every later sprite in the frame would also be drawn additively.
		GLES11.glBlendFunc(1, 771);

		// Group 0 centres the icon and animation on screen; other groups place them by
		// PetSkill.valueOffsets for the slot.
		if (rewardGroup == 0) {
			float iconX = MenuScreen.screenWidth / 2
				- Sprites.uiAtlas.frames[27].width / 2 * gameView.sprites.effectScales[1][0] * scale;
			float iconY = 153.0F * scale + panelY
				- Sprites.uiAtlas.frames[27].height / 2 * gameView.sprites.effectScales[1][0] * scale;
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 27, iconX, iconY, gameView.sprites.effectScales[1][0] * scale);
			renderer2.drawAnimation(rewardAnimation, MenuScreen.screenWidth / 2, panelY + 227.0F * scale, scale, animFrame);
		} else {
			float iconX = (285.0F + PetSkill.valueOffsets[rewardSlot]) * scale + panelX
				- Sprites.uiAtlas.frames[27].width / 2 * gameView.sprites.effectScales[1][0] * scale;
			float iconY = 153.0F * scale + panelY
				- Sprites.uiAtlas.frames[27].height / 2 * gameView.sprites.effectScales[1][0] * scale;
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 27, iconX, iconY, gameView.sprites.effectScales[1][0] * scale);
			renderer2.drawAnimation(rewardAnimation, 195.0F * scale + panelX, panelY + 227.0F * scale, scale, animFrame);
		}
		// Badge frame is 95 + 6 for group 0 (0 for odd groups) + grade - 1, so group 0 grade 2
		// uses 101, and group 1 grade 2 uses 96. Grades are taken as 1-based.
		renderer2.drawSpriteRect(Sprites.badgeAtlas,
			95 + (rewardGroup + 1) % 2 * 6 + GameView.playerInfo.rewardGrades[rewardGroup] - 1,
			panelX + 275.0F * scale, panelY + 75.0F * scale, 44.0F * scale, 45.0F * scale);

		textRenderer.setStyle(1, 40, 234, 209, 44, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// Grades 1 and 4 show Popup.263; every other grade shows Popup.264.
		String heading = GameView.playerInfo.rewardGrades[rewardGroup] != 1 && GameView.playerInfo.rewardGrades[rewardGroup] != 4
			? StringTable.getString("Popup.264") : StringTable.getString("Popup.263");
		textRenderer.drawTextScaled(heading, MenuScreen.screenWidth / 2, 54.0F * scale + panelY, 20, -4, scale, scale);

		textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		String detail = String.format(StringTable.getString("Popup.265"), reward.value);
		textRenderer.drawTextScaled(detail, MenuScreen.screenWidth / 2, panelY + 241.0F * scale, 20, -2, scale, scale);

		//// ボタン
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (mode == 0) {
			renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + 173.0F * scale, panelY + 258.0F * scale, scale);
			textRenderer.drawTextScaled(StringTable.getString("Popup.266"), panelX + 296.0F * scale, panelY + 288.0F * scale,
				20, -2, scale, scale);
		} else {
			// In button mode the offsets are passed unscaled. The label is placed from
			// buttonX/buttonY/buttonWidth/buttonHeight, which it reads only after drawButton, so
			// it must follow the button call.
			gameView.sprites.drawButton(GameView.commonImage, 10, panelX + 173.0F, panelY + 258.0F, 20050, 0);
			textRenderer.drawTextScaled(StringTable.getString("Popup.267"),
				gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F,
				gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2,
				gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

	/**
	 * インデックス {@code 0..n-1} を {@code outArr} に書き込み、{@code current < maxDay} のパネルを前方へ寄せる。
	 *
	 * @param panels 入力のパネル配列
	 * @param outArr 並び替え先の出力配列
	 * @param n      処理するパネル数
	 */
	public void partitionIndices(DailyPanel[] panels, int[] outArr, int n) {
		for (int i = 0; i < n; i++) {
			outArr[i] = i;
		}
		int j = 0;
		// Moves panels with current < maxDay to the front. Front entries keep their order, the
		// rest may not: with 1 and 3 in progress, [0,1,2,3] becomes [1,3,2,0]. The front count j
		// is not returned. outArr and panels must hold at least n entries; n = 0 writes nothing.
		for (int i = 0; i < n; i++) {
			if (panels[i].current < panels[i].maxDay) {
				int tmp = outArr[j];
				outArr[j] = outArr[i];
				outArr[i] = tmp;
				j++;
			}
		}
	}

	/** タブ付きパネルと、選択中タブの内容を描画する。 */
	private void drawTabPanel() {
		float scale = this.scale / baseScale;

		drawBackdrop();

		float panelX = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0F;
		float panelY = 338.0F - background.frames[0].height / 2 * scale;
		renderer2.drawSpriteScaled(background, 0, panelX, panelY, scale);

		//// 選択中の上位タブを描画する
		if (mode == 0) {
			for (int idx = 0; idx < 5; idx++) {
				// Each tab has a frame pair: even for normal, odd for selected. For example, tab 2
				// selected uses 161. Buttons use ids 20100 + idx.
				int tabSprite = 156 + idx * 2;
				if (subMode == idx) {
					tabSprite++;
				}
				renderer2.drawSpriteScaled(Sprites.uiAtlas, tabSprite, panelX + (96 + idx * 190) * scale, panelY + 27 * scale, scale);
			}
		} else {
			for (int idx = 0; idx < 5; idx++) {
				int tabSprite = 156 + idx * 2;
				if (subMode == idx) {
					tabSprite++;
				}
				gameView.sprites.drawButton(Sprites.uiAtlas, tabSprite, panelX + (96 + idx * 190), panelY + 27, 20100 + idx, 4);
			}
		}

		//// 新着バッジ
		if (Sprites.newBadgeTab1) {
			gameView.sprites.drawNewBadge(panelX + 430 * scale, panelY + 20 * scale, scale);
		}
		if (Sprites.newBadgeTab2) {
			gameView.sprites.drawNewBadge(panelX + 620 * scale, panelY + 20 * scale, scale);
		}
		if (GameView.playerInfo.points >= 100) {
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 8, panelX + 805 * scale, panelY + 20 * scale, scale);
			// Integer division: 250 points shows as 2, and below 100 the badge is hidden.
			String pointText = GameView.playerInfo.points / 100 + StringTable.getString("Popup.268");
			textRenderer.setStyle(2, 16, 255, 255, 255, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(pointText, panelX + 833 * scale, panelY + 39 * scale, 20, -1, scale, scale);
		}
		if (UnitRoster.formationCount > 0) {
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 8, panelX + 995 * scale, panelY + 20 * scale, scale);
			String countText = UnitRoster.formationCount + StringTable.getString("Popup.269");
			textRenderer.setStyle(2, 16, 255, 255, 255, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(countText, panelX + 1023 * scale, panelY + 39 * scale, 20, -1, scale, scale);
		}

		float thumbOffset = 0.0F;
		//// 選択中タブの内容
		switch (subMode) {
		case 0: {
			drawSlotGrid(panelX, panelY, 104, 120, scale);
			textRenderer.setStyle(2, 20, 255, 247, 207, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			String footer = String.format(StringTable.getString("Popup.270"), GameUtils.formatRemaining(GameView.remainingTime));
			textRenderer.drawTextScaled(footer, panelX + 1061 * scale, panelY + 463 * scale, 50, 0, scale, scale);
			break;
		}
		case 1: {
			if (mode == 1) {
				// The clip rect is set only in button mode and is reset after the list, so it must
				// not stay active for the bar and footer.
				renderer2.setViewRect((int) panelX + 99, (int) panelY + 114, 963, 318);
			}
			// idx2 counts only enabled daily types, so disabled ones leave no gap in the grid. It
			// also advances for culled rows so the rows below keep their positions.
			// DailyType.values() must have at least monthlyPanels.length entries.
			for (int idx = 0, idx2 = 0; idx < GameView.monthlyPanels.length; idx++) {
				if (DailyPanel.DailyType.values()[idx].isEnabled() == false) {
					continue;
				}
				// Two columns at x 99 and 584, rows 107 units apart. Rows wholly outside the
				// 114..432 window are skipped.
				float rowX = 99 + idx2 % 2 * (72 + 413);
				float rowY = 114 + idx2 / 2 * (53 + 54) - arcX;

				// 表示範囲外の行は描画しない
				if (rowY + (53 + 54) <= 114
					|| rowY >= 114 + 318) {
					idx2++;
					continue;
				}
				drawEvolveSlot(GameView.monthlyPanels[idx], idx2, panelX, panelY, rowX, rowY, scale);
				idx2++;
			}
			if (mode == 1) {
				renderer2.resetViewRect();
			}

			//// バーを描画する
			renderer2.drawSpriteRect(Sprites.uiAtlas, 64, panelX + 1076 * scale, panelY + 120 * scale,
				Sprites.uiAtlas.frames[64].width * scale, 307 * scale);

			//// スクロールバー描画
			float barOffset = arcX * 248 / ((GameConfig2.maxBagSize - 6) * 53);
			if (barOffset < 0) {
				barOffset = 0;
			}
			if (barOffset > 248) {
				barOffset = 248;
			}
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 65, panelX + 1076 * scale, panelY + (120 + barOffset) * scale, scale);

			textRenderer.setStyle(2, 20, 255, 247, 207, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			String footer = String.format(StringTable.getString("Popup.272"), GameUtils.formatRemaining(GameView.remainingTime));
			textRenderer.drawTextScaled(footer, panelX + 1061 * scale, panelY + 463 * scale, 50, 0, scale, scale);
			break;
		}
		case 2: {
			if (mode == 1) {
				renderer2.setViewRect((int) panelX + 99, (int) panelY + 114, 963, 318);
			}
			for (int idx = 0; idx < GameView.dailyPanels.length; idx++) {
				float rowX = 99 + idx % 2 * (72 + 413);
				float rowY = 114 + idx / 2 * (53 + 54) - arcY;
				if (mode == 0) {
					rowX -= 1; // ピクセル微調整
				}

				// 表示範囲外の行は描画しない
				if (rowY + (53 + 54) <= 114
					|| rowY >= 114 + 318) {
					continue;
				}
				// Slots are listed in dailyPanelSlots. The slot's own index is passed, not its list
				// position.
				drawEvolveSlot(GameView.dailyPanels[GameView.dailyPanelSlots[idx]], GameView.dailyPanelSlots[idx], panelX, panelY,
					rowX, rowY, scale);
			}
			if (mode == 1) {
				renderer2.resetViewRect();
			}

			//// バーを描画する
			renderer2.drawSpriteRect(Sprites.uiAtlas, 64, panelX + 1076 * scale, panelY + 120 * scale,
				Sprites.uiAtlas.frames[64].width * scale, 307 * scale);

			//// スクロールバー描画
			float barOffset = arcY * 248 / ((GameView.dailyPanels.length - 6) * (48 + 5));
			if (barOffset < 0) {
				barOffset = 0;
			}
			if (barOffset > 248) {
				barOffset = 248;
			}
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 65, panelX + 1076 * scale, panelY + (120 + barOffset) * scale, scale);

			textRenderer.setStyle(2, 20, 255, 247, 207, 255);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(Sprites.slotListText, panelX + 1061 * scale, panelY + 463 * scale, 50, 0, scale, scale);
			break;
		}
		case 3:
			drawResultPanel(panelX, panelY, scale);
			break;
		case 4: {
			if (mode == 1) {
				renderer2.setViewRect((int) panelX + 122, (int) panelY + 89, 923, 352);
			}
			for (int idx = 0; idx < UnitRoster.formationCount; idx++) {
				// Cards sit in two columns at x 122 and 595, 118 units per row. Cards outside
				// 89..440 are skipped.
				float x = 122 + idx % 2 * 473;
				if (mode == 1) {
					x += 0.5f; // ピクセル微調整
				}
				float y = 89 + idx / 2 * 118 - listScrollC;
				// 表示範囲外のカードは描画しない
				if (y + 118 <= 89
					|| y >= 440) {
					continue;
				}
				drawItemCard(idx, panelX, panelY, x, y, scale);
			}
			//// 空欄スロット(6スロットに足りない場合)
			if (UnitRoster.formationCount < 6) {
				for (int idx = UnitRoster.formationCount; idx < 6; idx++) {
					float x = 122 + idx % 2 * 473;
					if (mode == 1) {
						x += 0.5f; // ピクセル微調整
					}
					float y = 89 + idx / 2 * 118 - listScrollC;
					// Empty slots up to six are drawn dimmed. The tint is reset to white right
					// after, before any other sprite.
					GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
					renderer2.drawSpriteSized(Sprites.uiAtlas, 196, panelX + x * scale, panelY + y * scale, scale, scale);
					GlRenderer.setTintColor(1, 1, 1, 1);
				}
			}
			if (mode == 1) {
				renderer2.resetViewRect();
			}

			//// スクロールバー
			if (UnitRoster.groupCount > 3) {
				//// バーを描画する
				renderer2.drawSpriteRect(Sprites.uiAtlas, 64, panelX + 1057 * scale, panelY + 90 * scale,
					Sprites.uiAtlas.frames[64].width * scale, 339 * scale);

				//// スクロールバー描画
				float barOffset = ((339 - Sprites.uiAtlas.frames[65].height) * listScrollC) / ((UnitRoster.groupCount - 3) * 118);
				if (!(barOffset < 0)) {
					thumbOffset = barOffset;
				}
				if (thumbOffset > 339 - Sprites.uiAtlas.frames[65].height) {
					thumbOffset = 339 - Sprites.uiAtlas.frames[65].height;
				}
				renderer2.drawSpriteScaled(Sprites.uiAtlas, 65, panelX + 1057 * scale, panelY + (90 + thumbOffset) * scale, scale);
			}
			if (mode == 0) {
				renderer2.drawSpriteScaled(Sprites.uiAtlas, 200, panelX + 146 * scale, panelY + 435 * scale, scale);
			} else {
				gameView.sprites.drawButton(Sprites.uiAtlas, 200, panelX + 146, panelY + 435, 220000, 0);
			}

			// 費用が足りない場合はボタンを暗く描画する
			if (mode == 0) {
				// The tint is reset under the same condition that set it, so the two checks must
				// stay identical or the dim tint leaks into later sprites.
				if (Sprites.expandCost > GameView.currency) {
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				renderer2.drawSpriteScaled(Sprites.uiAtlas, 199, panelX + 877 * scale, panelY + 437 * scale, scale);
				if (Sprites.expandCost > GameView.currency) {
					GlRenderer.setTintColor(1, 1, 1, 1);
				}
				renderer2.drawSpriteScaled(Sprites.uiAtlas, 201, panelX + 892 * scale, panelY + 447 * scale, scale);
				textRenderer.setStyle(2, 20, 224, 183, 41, 255);
				String countText = UnitRoster.formationCount + StringTable.getString("Popup.274") + "100";
				textRenderer.drawTextScaled(countText, panelX + 943 * scale, panelY + 463 * scale, 20, 0, scale, scale);
			} else {
				if (Sprites.expandCost > GameView.currency) {
					GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				}
				gameView.sprites.drawButton(Sprites.uiAtlas, 199, panelX + 877, panelY + 437, 220001, 1);
				if (Sprites.expandCost > GameView.currency) {
					GlRenderer.setTintColor(1, 1, 1, 1);
				}

				renderer2.drawSpriteScaled(Sprites.uiAtlas, 201, gameView.sprites.buttonX + 15 * gameView.sprites.buttonScale,
					gameView.sprites.buttonY + 10 * gameView.sprites.buttonScale, gameView.sprites.buttonScale);
				textRenderer.setStyle(2, 20, 224, 183, 41, 255);
				String countText = UnitRoster.formationCount + StringTable.getString("Popup.275") + "100";
				textRenderer.drawTextScaled(countText, gameView.sprites.buttonX + 66 * gameView.sprites.buttonScale,
					gameView.sprites.buttonY + 26 * gameView.sprites.buttonScale, 20, 0,
					gameView.sprites.buttonScale, gameView.sprites.buttonScale);
			}
			textRenderer.setStyle(2, 20, 224, 210, 162, 255);
			String limitText = String.format(StringTable.getString("Popup.276"), 100);
			textRenderer.drawTextScaled(limitText, panelX + 349 * scale, panelY + 451 * scale, 0, -1, scale, scale);

			// One-shot flags are cleared before the message box is shown, so each box appears
			// once. isPopupLocked wins; a set dirty2 waits for a later frame. Both are consumed
			// only while tab 4 is drawn.
			if (isPopupLocked) {
				isPopupLocked = false;
				gameView.showOverlay(41);
			} else if (dirty2) {
				dirty2 = false;
				gameView.showOverlay(42);
			}
			break;
		}
		default:
			break;
		}

		//// 戻るバー
		if (mode == 0) {
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 78, panelX - 7 * scale, panelY + 469 * scale, scale);
		} else {
			gameView.sprites.drawButton(Sprites.uiAtlas, 78, panelX - 7, panelY + 469, 20050, 0);
		}
	}

	/** 横に並べたパネルを描画する。 */
	private void drawItemRow() {
		float scale = this.scale / baseScale;

		// 全パネルの幅と間隔(19)を合わせた横幅
		float w = this.state * altSprites.frames[0].width + (this.state - 1) * 19;

		drawBackdrop();
		float i1 = (MenuScreen.screenWidth - w * scale) / 2.0F;
		float i2 = 338.0F - GameView.commonImage.frames[1].height / 2 * scale;

		//// 戻るバー
		if (mode == 0) {
			renderer2.drawSpriteScaled(Sprites.uiAtlas, 78, i1, i2 + 412 * scale, scale);
		} else {
			gameView.sprites.drawButton(Sprites.uiAtlas, 78, i1, i2 + 412, 20050, 0);
		}

		int len = this.state;
		for (int idx = 0; idx < len; idx++) {
			renderer2.drawSpriteScaled(altSprites, idx, i1, i2, scale);
			//// 前景フレーム
			if (mode == 0) {
				renderer2.drawSpriteScaled(altSprites, 3, i1 + 66 * scale, i2 + 325 * scale, scale);
			} else {
				// Frame 3 is the button image, while panels use frames 0 to state-1. Each button
				// gets its own id, 20110 + idx.
				gameView.sprites.drawButton(altSprites, 3, i1 + 66, i2 + 325, 20110 + idx, 0);
			}

			i1 += (altSprites.frames[0].width + 19) * scale;
		}
	}

	/** 確認ダイアログと 2 つのボタンを描画する。 */
	private void drawConfirmPanel() {
		float scale = this.scale / baseScale;
		StringTable.getString("Popup.278");

		drawBackdrop();
		//// 背景
		float i1 = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
		float i2 = 338.0F - GameView.commonImage.frames[1].height / 2 * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, i1, i2, scale);

		textRenderer.setStyle(1, 40, 234, 209, 44, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		String i11 = StringTable.getString("Popup.279");
		textRenderer.drawTextScaled(i11, MenuScreen.screenWidth / 2, i2 + 60 * scale, 20, -4,
			scale, scale);

		textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(title, MenuScreen.screenWidth / 2, i2 + 140 * scale, 20, -2,
			scale, scale);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		String i12 = StringTable.getString("Popup.280");
		textRenderer.drawTextScaled(i12, MenuScreen.screenWidth / 2, i2 + 164 * scale, 20, -2,
			scale, scale);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		String i13;
		// A negative selectedIndex shows the total maxShields * purchaseCount together with the
		// count; otherwise it shows the single amount.
		if (selectedIndex < 0) {
			i13 = String.format(StringTable.getString("Popup.281"), MenuData.maxShields * Sprites.purchaseCount, Sprites.purchaseCount);
		} else {
			i13 = String.format(StringTable.getString("Popup.284"), MenuData.maxShields);
		}
		textRenderer.drawTextScaled(i13, MenuScreen.screenWidth / 2, i2 + 188 * scale, 20, -2,
			scale, scale);

		//// ボタン
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (mode == 0) {
			renderer2.drawSpriteScaled(GameView.commonImage, 10, i1 + 44 * scale, i2 + 271 * scale, scale);
			textRenderer.drawTextScaled(StringTable.getString("Popup.286"), i1 + 168 * scale, i2 + 304 * scale,
				20, -2, scale, scale);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, i1 + 299 * scale, i2 + 271 * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.287"), i1 + 423 * scale, i2 + 304 * scale,
				20, -2, scale, scale);
		} else {
			// Id 20050 is shared with the close and back buttons of the other panels. The second
			// button uses 20120.
			gameView.sprites.drawButton(GameView.commonImage, 10, i1 + 44, i2 + 271, 20050, 0);
			textRenderer.drawTextScaled(StringTable.getString("Popup.288"),
				gameView.sprites.buttonWidth / 2.0F + gameView.sprites.buttonX,
				gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2,
				gameView.sprites.buttonScale, gameView.sprites.buttonScale);
			gameView.sprites.drawButton(GameView.commonImage, 10, i1 + 299, i2 + 271, 20120, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.289"),
				gameView.sprites.buttonWidth / 2.0F + gameView.sprites.buttonX,
				gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2,
				gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

    /*
     * Popup dialog drawing: confirm, info and upgrade popups.
     */

    private void drawConfirm() {
        // f1 is the current scale relative to baseScale. The dialog sprite is drawn at scale,
        // while the offsets inside it are base units multiplied by f1. With scale 1.2 and
        // baseScale 1.0, the title offset of 140 becomes 168.
        float f1 = scale / baseScale;
        drawBackdrop();
        TextureAtlas bg = GameView.commonImage;
        // The dialog is centred horizontally on the screen and vertically around y 338, sized from
        // frame 1 of the common image.
        float dialogX = (MenuScreen.screenWidth - bg.frames[1].width * scale) / 2.0f;
        float dialogY = 338.0f - bg.frames[1].height / 2 * scale;
        renderer2.drawSpriteScaled(bg, 1, dialogX, dialogY, scale);
        textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(title, MenuScreen.screenWidth / 2, dialogY + 140 * f1, 20, -2, f1, f1);
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // Both branches place the button at offset 170, 271 from the dialog corner. In mode 0 that
        // offset is multiplied by f1; the addButton call receives it unscaled.
        if (mode == 0) {
            renderer2.drawSpriteScaled(bg, 10, dialogX + 170 * f1, dialogY + 271 * f1, f1);
            float f13 = dialogX + 294 * f1;
            float f14 = dialogY + 304 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.290"), f13, f14, 20, -2, f1, f1);
        } else {
            // The button is registered with addButton only when mode is not 0. In mode 0 the same
            // frame is drawn as a plain sprite and cannot be pressed. The label is centred on the
            // bounds addButton leaves in sprites.buttonX/Y/Width/Height, so it must be read after
            // this call.
            gameView.sprites.addButton(bg, 10, dialogX + 170, dialogY + 271, 20062, 0);
            String continueStr = StringTable.getString("Popup.291");
            float textMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float textMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(continueStr, textMidX, textMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawTarget() {
        drawBackdrop();
        renderer2.drawAnimation(idleTable, 0.0f, 0.0f, frame);
        float f;
        // While opening, fade in following the animation frame.
        if (mode == 0) {
            // count must be nonzero. Frame 0 gives a zero tint, and frame equal to count gives
            // full opacity.
            f = (frame * 1.0f) / idleTable.count;
            GlRenderer.setTintColor(f, f, f, f);
        } else {
            f = 1.0f;
        }
        UnitRecord rec = GameView.playerInfo.unitRecords.get(selectedIndex);
        // The item code packs a tier in the thousands and an index below that. So 3012 reads
        // itemTable[2][12] here and itemTable[3][12] on the next line. A code below 1000 makes the
        // row index -1 and throws ArrayIndexOutOfBoundsException.
        Item targetItem = GameView.itemTable[rec.stage / 1000 - 1][rec.stage % 1000];
        Item srcItem = GameView.itemTable[rec.stage / 1000][rec.stage % 1000];

        // This effect call is repeated unchanged in the four fading popups and is drawn under the
        // current fade tint.
        gameView.sprites.drawAnimation(
            gameView.sprites.effects[Sprites.menuIndex][3],
            MenuScreen.screenWidth / 2,
            390.0f,
            gameView.sprites.effectFrames[Sprites.menuIndex][3][7],
            1.0f, 1.7f * gameView.sprites.effectScales[7][0], true);

        textRenderer.setStyle(2, 22, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        String displayName;
        if (targetItem.nameStyle == 0) {
            displayName = targetItem.name;
        } else {
            displayName = String.format(StringTable.getString("Popup.292"), targetItem.name);
        }

        String formatted;
        // The format string is chosen by whether displayName ends in a final consonant. The test
        // must run on the fully built name, including the Popup.292 wrapper.
        if (GameUtils.endsWithFinalConsonant(displayName)) {
            formatted = String.format(StringTable.getString("Popup.293"), displayName);
        } else {
            formatted = String.format(StringTable.getString("Popup.294"), displayName);
        }

        // The two numbers are the tier and the tier plus one, so code 3012 passes 3 and 4.
        String header = String.format(StringTable.getString("Popup.296"),
            formatted, rec.stage / 1000, rec.stage / 1000 + 1);

        float headerX = MenuScreen.screenWidth / 2;
        float headerY = 423.0f;
        textRenderer.drawText2(header, headerX, headerY, -1, 20);

        textRenderer.setStyle(2, 19, 76, 240, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        String effectText = StringTable.getString("Popup.298");
        // A change in skillFlag takes precedence over a change in effectFlag. When neither differs
        // between the two items, the default text from Popup.298 stays.
        if (targetItem.skillFlag != srcItem.skillFlag) {
            if (srcItem.skillFlag == 1) {
                effectText = StringTable.getString("Popup.299");
            } else {
                effectText = StringTable.getString("Popup.300");
            }
        } else if (targetItem.effectFlag != srcItem.effectFlag) {
            if (srcItem.effectFlag == 1) {
                effectText = StringTable.getString("Popup.301");
            } else {
                effectText = StringTable.getString("Popup.302");
            }
        }

        float effectX = MenuScreen.screenWidth / 2;
        float effectY = 456.0f;
        textRenderer.drawText2(effectText, effectX, effectY, -1, 20);

        // The tint goes back to white before the button is added, so only the art and text above
        // are faded. In modes other than 0, f is 1 and the tint was never changed.
        if (f < 1.0f) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // The button is registered only for mode above 0, so the popup takes no presses while
        // opening. A negative mode shows the full art with no button.
        if (mode > 0) {
            // Button id 20000 is used only by this popup. drawHeader, drawOptions and drawSummary
            // all register 20008 at the same position.
            gameView.sprites.addButton(GameView.commonImage, 10, 476.0f, 482.0f, 20000, 0);
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String cancelLabel = StringTable.getString("Popup.303");
            float btnMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float btnMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(cancelLabel, btnMidX, btnMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawHeader() {
        drawBackdrop();
        renderer2.drawAnimation(flashEffect, 0.0f, 0.0f, frame);

        float f;
        if (mode == 0) {
            f = (frame * 1.0f) / flashEffect.count;
            GlRenderer.setTintColor(f, f, f, f);
        } else {
            f = 1.0f;
        }

        gameView.sprites.drawAnimation(
            gameView.sprites.effects[Sprites.menuIndex][3],
            MenuScreen.screenWidth / 2,
            390.0f,
            gameView.sprites.effectFrames[Sprites.menuIndex][3][7],
            1.0f, 1.7f * gameView.sprites.effectScales[7][0], true);

        // The icon and cost text sit at fixed screen positions, not relative to the centred
        // dialog, unlike the confirm, result and level-up popups.
        renderer2.drawSprite(Sprites.iconSheet, 101, 467.0f, 404.0f);

        // costIndex indexes creditNames, STAGE_PRICES and statNames alike, so all three must have
        // an entry for it.
        String costInfo = StringTable.getString(MenuData.creditNames[Sprites.costIndex])
            + StringTable.getString("Popup.304")
            + GameConfig.STAGE_PRICES[Sprites.costIndex]
            + StringTable.getString("Popup.305");

        float infoX = 599.0f;
        float infoY = 425.0f;
        textRenderer.setStyle(2, 16, 255, 255, 255, 255);
        textRenderer.drawText2(costInfo, infoX, infoY, -1, 20);

        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        String costName = StringTable.getString(MenuData.statNames[Sprites.costIndex]);
        float nameX = MenuScreen.screenWidth / 2;
        float nameY = 462.0f;
        textRenderer.drawText2(costName, nameX, nameY, -2, 20);

        if (f < 1.0f) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (mode > 0) {
            gameView.sprites.addButton(GameView.commonImage, 10, 476.0f, 482.0f, 20008, 0);
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String cancelLabel = StringTable.getString("Popup.306");
            float btnMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float btnMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(cancelLabel, btnMidX, btnMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawOptions() {
        drawBackdrop();
        renderer2.drawAnimation(background2, 0.0f, 0.0f, frame);
        float f;
        if (mode == 0) {
            f = (frame * 1.0f) / background2.count;
            GlRenderer.setTintColor(f, f, f, f);
        } else {
            f = 1.0f;
        }

        gameView.sprites.drawAnimation(
            gameView.sprites.effects[Sprites.menuIndex][3],
            MenuScreen.screenWidth / 2,
            390.0f,
            gameView.sprites.effectFrames[Sprites.menuIndex][3][7],
            1.0f, 1.7f * gameView.sprites.effectScales[7][0], true);

        // selectedIndex must be a valid index into unitRecords. drawTarget and drawSummary repeat
        // the same lookup.
        UnitRecord unitRec = GameView.playerInfo.unitRecords.get(selectedIndex);
        int actionType = unitRec.actionType;

        // Any action type other than 5 or 10 gets a single icon and label, centred at the
        // positions the other popups use.
        if (actionType != 5 && actionType != 10) {
            renderer2.drawSprite(Sprites.popupIcons, 134, 467.0f, 404.0f);
            String infoLabel = StringTable.getString("Popup.310");
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            float infoX = 599.0f;
            float infoY = 425.0f;
            textRenderer.drawText2(infoLabel, infoX, infoY, -1, 20);
        } else {
            // Types 5 and 10 show a second label next to the first one.
            renderer2.drawSprite(Sprites.popupIcons, 134, 334.0f, 404.0f);
            String infoLabel = StringTable.getString("Popup.307");
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            textRenderer.drawText2(infoLabel, 466.0f, 425.0f, -1, 20);

            // In this branch actionType is always 5 or 10, so one of these two labels always
            // replaces Popup.307 for the second slot.
            if (actionType == 5) {
                infoLabel = StringTable.getString("Popup.308");
            } else if (actionType == 10) {
                infoLabel = StringTable.getString("Popup.309");
            }

            renderer2.drawSprite(Sprites.popupIcons, 134, 601.0f, 404.0f);
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            float actionX = 733.0f;
            float actionY = 425.0f;
            textRenderer.drawText2(infoLabel, actionX, actionY, -1, 20);
        }

        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        float nameX = MenuScreen.screenWidth / 2;
        float nameY = 462.0f;
        String equipmentName = StringTable.getString("Popup.311");
        textRenderer.drawText2(equipmentName, nameX, nameY, -2, 20);

        if (f < 1.0f) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (mode > 0) {
            gameView.sprites.addButton(GameView.commonImage, 10, 476.0f, 482.0f, 20008, 0);
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String cancelLabel = StringTable.getString("Popup.312");
            float btnMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float btnMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(cancelLabel, btnMidX, btnMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawSummary() {
        drawBackdrop();
        renderer2.drawAnimation(bitmap, 0.0f, 0.0f, frame);

        float f;
        if (mode == 0) {
            f = (frame * 1.0f) / bitmap.count;
            GlRenderer.setTintColor(f, f, f, f);
        } else {
            f = 1.0f;
        }

        gameView.sprites.drawAnimation(
            gameView.sprites.effects[Sprites.menuIndex][3],
            MenuScreen.screenWidth / 2,
            390.0f,
            gameView.sprites.effectFrames[Sprites.menuIndex][3][7],
            1.0f, 1.7f * gameView.sprites.effectScales[7][0], true);

        UnitRecord unitRec = GameView.playerInfo.unitRecords.get(selectedIndex);
        // This reads the row of the code's own tier, the same item drawTarget calls srcItem, not
        // the row one tier below.
        Item item = GameView.itemTable[unitRec.stage / 1000][unitRec.stage % 1000];

        textRenderer.setStyle(2, 22, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        String displayName;
        if (item.nameStyle == 0) {
            displayName = item.name;
        } else {
            displayName = String.format(StringTable.getString("Popup.313"), item.name);
        }

        String headerText = String.format(StringTable.getString("Popup.314"), displayName);
        float textX = MenuScreen.screenWidth / 2;
        float textY = 423.0f;
        textRenderer.drawText2(headerText, textX, textY, -1, 20);

        if (f < 1.0f) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        if (mode > 0) {
            gameView.sprites.addButton(GameView.commonImage, 10, 476.0f, 482.0f, 20008, 0);
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String cancelLabel = StringTable.getString("Popup.315");
            float btnMidX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float btnMidY = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(cancelLabel, btnMidX, btnMidY, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawResult() {
        float f1 = scale / baseScale;
        StringTable.getString("Popup.316");
        drawBackdrop();

        float dialogX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float dialogY = 338.0f - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogX, dialogY, scale);

        textRenderer.setStyle(1, 49, 255, 246, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // This local hides the title field, which only drawConfirm reads; the field keeps its
        // value.
        String title = StringTable.getString("Popup.317");
        float titleX = MenuScreen.screenWidth / 2;
        float titleY = dialogY + (55 * f1);
        textRenderer.drawTextScaled(title, titleX, titleY, 20, -4, f1, f1);

        textRenderer.setStyle(12, 29, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String experienceText = String.format(StringTable.getString("Popup.318"), Integer.valueOf(gameView.sprites.experience));
        float experienceX = MenuScreen.screenWidth / 2;
        float experienceY = dialogY + (160 * f1);
        textRenderer.drawTextScaled(experienceText, experienceX, experienceY, 20, -4, f1, f1);

        textRenderer.setStyle(1, 29, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String levelUpText = StringTable.getString("Popup.319") + gameView.sprites.levelUpCount;

        // Badge and text are centered together as one block.
        float levelUpTextWidth = TextRenderer.measureSpacedWidth(levelUpText, -1.0f) + 37;
        float levelUpBadgeX = (MenuScreen.screenWidth - levelUpTextWidth * f1) / 2.0f;
        float levelUpBadgeY = dialogY + (210 * f1);
        float levelUpBadgeWidth = 37 * f1;
        float levelUpBadgeHeight = 39 * f1;

        renderer2.drawSpriteRect(Sprites.statusIcons, 1, levelUpBadgeX, levelUpBadgeY, levelUpBadgeWidth, levelUpBadgeHeight);
        float levelUpTextX = levelUpBadgeX + levelUpBadgeWidth;
        float levelUpTextY = dialogY + (224 * f1);
        textRenderer.drawTextScaled(levelUpText, levelUpTextX, levelUpTextY, 0, -1, f1, f1);

        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        // Mode 0 shows different strings (Popup.320, 321) from the registered buttons (Popup.322,
        // 323). drawLevelUp shows the same two strings in both modes.
        if (mode == 0) {
            renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogX + 44 * f1, dialogY + 271 * f1, f1);
            float text1X = dialogX + 168 * f1;
            float text1Y = dialogY + 304 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.320"), text1X, text1Y, 20, -2, f1, f1);

            renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogX + 299 * f1, dialogY + 271 * f1, f1);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text2X = dialogX + 423 * f1;
            float text2Y = dialogY + 304 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.321"), text2X, text2Y, 20, -2, f1, f1);
        } else {
            // The left button id 20050 is shared with drawLevelUp. The right button here is 20057,
            // while drawLevelUp uses 20058.
            gameView.sprites.addButton(GameView.commonImage, 10, dialogX + 44, dialogY + 271, 20050, 0);
            float text1X = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float text1Y = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(StringTable.getString("Popup.322"), text1X, text1Y, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

            gameView.sprites.addButton(GameView.commonImage, 10, dialogX + 299, dialogY + 271, 20057, 0);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text2X = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float text2Y = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(StringTable.getString("Popup.323"), text2X, text2Y, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawLevelUp() {
        float f1 = scale / baseScale;
        drawBackdrop();

        float dialogX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float dialogY = 338.0f - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogX, dialogY, scale);

        // The badge is drawn at f1, not at scale, so it keeps its place inside the dialog whatever
        // the dialog's own scale.
        renderer2.drawSpriteScaled(Sprites.statusIcons, 43, dialogX + 227 * f1, dialogY + 41 * f1, f1);

        String title1 = StringTable.getString("Popup.324");
        textRenderer.setStyle(2, 21, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        float title1X = MenuScreen.screenWidth / 2;
        float title1Y = dialogY + (200 * f1);
        textRenderer.drawTextScaled(title1, title1X, title1Y, 20, -2, f1, f1);

        String title2 = StringTable.getString("Popup.325");
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        float title2X = MenuScreen.screenWidth / 2;
        float title2Y = dialogY + (228 * f1);
        textRenderer.drawTextScaled(title2, title2X, title2Y, 20, -2, f1, f1);

        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);

        if (mode == 0) {
            textRenderer.setStyle(1, 40, 255, 255, 255, 255);
            renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogX + 46 * f1, dialogY + 269 * f1, f1);

            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text1X = dialogX + 170 * f1;
            float text1Y = dialogY + 302 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.326"), text1X, text1Y, 20, -2, f1, f1);

            renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogX + 300 * f1, dialogY + 269 * f1, f1);

            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text2X = dialogX + 424 * f1;
            float text2Y = dialogY + 302 * f1;
            textRenderer.drawTextScaled(StringTable.getString("Popup.327"), text2X, text2Y, 20, -2, f1, f1);
        } else {
            gameView.sprites.addButton(GameView.commonImage, 10, dialogX + 46, dialogY + 269, 20050, 0);

            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text1X = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float text1Y = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(StringTable.getString("Popup.326"), text1X, text1Y, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

            gameView.sprites.addButton(GameView.commonImage, 10, dialogX + 300, dialogY + 269, 20058, 0);

            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float text2X = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0f);
            float text2Y = gameView.sprites.buttonY + (gameView.sprites.buttonHeight / 2.0f);
            textRenderer.drawTextScaled(StringTable.getString("Popup.327"), text2X, text2Y, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    /**
     * Draws the level popup for selectedIndex 0, 1 or 2 (levelA, levelB, levelC). It shows the
     * current and next level, the cost and two buttons.
     */
    private void drawLevelPopup() {

        // popupScale is the zoom relative to baseScale. Offsets such as 98 or 162 are in
        // base-layout units and are multiplied by it so text tracks the growing frame.
        float popupScale = scale / baseScale;

        drawBackdrop();

        float popupX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float popupY = 338.0F - GameView.commonImage.frames[1].height / 2 * scale;
        renderer2.drawScaled(GameView.commonImage, 1, popupX, popupY, scale);

        String title = StringTable.getString("Popup.330");
        String text;

        textRenderer.setFont(1, 49, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawScaledText(title, MenuScreen.screenWidth / 2, popupY + 98.0F * popupScale, 20, -5, popupScale, popupScale);

        if (selectedIndex == 0) {
            text = String.format(StringTable.getString("Popup.331"),
                    GameView.playerInfo.levelA,
                    GameView.playerInfo.levelA + MenuData.retryLimit);
        } else if (selectedIndex == 1) {
            // The parentheses keep the sum numeric. Without them, levelB 4 and retryLimit 5 would
            // read "4…45…" instead of "4…9…".
            text = GameView.playerInfo.levelB
                    + StringTable.getString("Popup.333")
                    + (GameView.playerInfo.levelB + MenuData.retryLimit)
                    + StringTable.getString("Popup.334");
        } else if (selectedIndex == 2) {
            // Parentheses are needed for the same reason as the levelB line: otherwise the two
            // numbers would be concatenated as digits.
            text = GameView.playerInfo.levelC
                    + StringTable.getString("Popup.335")
                    + (GameView.playerInfo.levelC + MenuData.retryLimit)
                    + StringTable.getString("Popup.336");
        } else {
            text = title;
        }

        textRenderer.setFont(1, 24, 255, 247, 207, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawScaledText(text, MenuScreen.screenWidth / 2, popupY + 162.0F * popupScale, 20, 0, popupScale, popupScale);

        textRenderer.setFont(1, 28, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        int medal;
        // Any selectedIndex other than 0 or 1 prices from levelC, even where the text above fell
        // back to the title.
        if (selectedIndex == 0) {
            // The step count is (level - stageDuration) / retryLimit. A retryLimit of 0 leaves
            // this division without a divisor.
            medal = (GameView.playerInfo.levelA - MenuData.stageDuration)
                    / MenuData.retryLimit;
        } else if (selectedIndex == 1) {
            medal = (GameView.playerInfo.levelB - MenuData.stageDuration)
                    / MenuData.retryLimit;
        } else {
            medal = (GameView.playerInfo.levelC - MenuData.stageDuration)
                    / MenuData.retryLimit;
        }
        String text2 = UnitSkill.costBase + medal * UnitSkill.costStep + StringTable.getString("Popup.337");
        float w = TextRenderer.measureTextWidth(text2, -2.0F) + 40.0F;
        float textX = (MenuScreen.screenWidth - w * popupScale) / 2.0F;
        renderer2.drawSized(GameView.commonImage, 39, textX, popupY + 192.0F * popupScale, 40.0F * popupScale, 40.0F * popupScale);
        textRenderer.drawScaledText(text2, textX + 38.0F * popupScale, popupY + 199.0F * popupScale, 0, -2, popupScale, popupScale);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // In mode 0 the buttons are drawn directly at popupScale. Otherwise they go through
        // sprites.drawFrameAt, and their labels follow the frame it reports.
        if (mode == 0) {
            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            renderer2.drawScaled(GameView.commonImage, 10, popupX + 46.0F * popupScale, popupY + 269.0F * popupScale, popupScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.338"), popupX + 170.0F * popupScale, popupY + 302.0F * popupScale, 20, -2, popupScale, popupScale);
            renderer2.drawScaled(GameView.commonImage, 10, popupX + 300.0F * popupScale, popupY + 269.0F * popupScale, popupScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.339"), popupX + 424.0F * popupScale, popupY + 302.0F * popupScale, 20, -2, popupScale, popupScale);
        } else {
            // Each label below reads sprites.originX/originY/width/height. It centres on the frame
            // drawn just before it, so it must stay right after its own drawFrameAt call.
            gameView.sprites.drawButton(GameView.commonImage, 10, popupX + 46.0F, popupY + 269.0F, 20050, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.338"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, popupX + 300.0F, popupY + 269.0F, 20059, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.339"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    /**
     * Draws three slot panels for Sprites.slotIndex, each in one of four states: locked, maxed,
     * affordable or not affordable.
     */
    private void drawSlotPanels() {
        drawBackdrop();
        float m = 215.0F;
        for (int t = 0; t < 3; t++) {
            renderer2.draw(Sprites.slotAtlas, 254, m, 156.0F);
            // A panel is highlighted in two cases. If the slot is unlocked (not -100), stock/3
            // must exceed its count; stock 9 lets counts 0–2 qualify. If the slot is locked, stock
            // must reach its first stage cost.
            if (((GameView.playerInfo.slotStates[Sprites.slotIndex][t] != -100) && (GameView.playerInfo.stock[Sprites.slotIndex] / 3 > GameView.playerInfo.slotCounts[Sprites.slotIndex][t])) || ((GameView.playerInfo.slotStates[Sprites.slotIndex][t] == -100) && (GameView.playerInfo.stock[Sprites.slotIndex] >= MenuData.stageCosts[t][0])))
                renderer2.drawSized(Sprites.slotAtlas, POPUP_UNIT_BOX, m + 38.0F, 179.0F, 156.0F, 156.0F);
            renderer2.draw(Sprites.slotAtlas, 250 + t, m + 41.0F, 183.0F);
            if (GameView.playerInfo.slotStates[Sprites.slotIndex][t] == -100) {
                renderer2.draw(Sprites.slotAtlas, SLOT_SELECT_LOCK, m + 48.0F, 207.0F);
                if (GameView.playerInfo.stock[Sprites.slotIndex] >= MenuData.stageCosts[t][0]) {
                    // additive pulse: brightness rises and falls while the sprite grows by up to a quarter
                    if (alpha2 < 180.0F) {
                        float blinkAnim;
                        if (alpha2 < 90.0F) {
                            blinkAnim = 1.0F * alpha2 / 90.0F;
                        } else {
                            blinkAnim = 1.0F * (180.0F - alpha2) / 90.0F;
                        }
                        float blinkScale = alpha2 * 1.0F / 180.0F / 4.0F;
                        // Blend GL_ONE, GL_ONE adds the sprite onto what is already drawn. The two
                        // restores below bring back white colour and GL_ONE,
                        // GL_ONE_MINUS_SRC_ALPHA. Without them, every later draw would also be
                        // additive and tinted.
                        GLES11.glBlendFunc(1, 1);
                        GlRenderer.setTintColor(blinkAnim, blinkAnim, blinkAnim, blinkAnim);
                        renderer2.drawSpriteCentered(Sprites.slotAtlas, SLOT_SELECT_LOCK, m + 117.5F, 267.0F, 1.0F + blinkScale);
                        GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                        GLES11.glBlendFunc(1, 771);
                    }
                } else {
                    textRenderer.setFont(2, 16, 228, 255, 0, 255);
                    textRenderer.setOutlineColor(0, 0, 0, 255);
                    // Letter spacing persists in the text renderer, so it is reset to 0 after the
                    // tight name line.
                    textRenderer.setLineGap(-1.0F);
                    textRenderer.drawText(MenuTexts.costTexts[t], m + 41.0F + 75.0F, 268.0F, -1, 20);
                    textRenderer.setLineGap(0.0F);
                }
            }
            textRenderer.setFont(2, 20, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawText(MenuTexts.upgradeRows[t][0], m + 118.0F, 360.0F, -1, 20);
            textRenderer.setFont(2, 18, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            // Locked slots and slots with a count of 30 or more both show the single plain line
            // instead of the two-part line.
            if ((GameView.playerInfo.slotStates[Sprites.slotIndex][t] == -100) || (GameView.playerInfo.slotCounts[Sprites.slotIndex][t] >= 30)) {
                textRenderer.drawText(MenuTexts.upgradeRows[t][1], m + 120.0F, 403.0F, -1, 20);
            } else {
                // Two texts and an icon are centred as one line: w1, a 20-unit gap holding the
                // icon, then w2. With w1 60 and w2 40, the line is 120 wide and starts at m + 58.
                float w1 = TextRenderer.measureTextWidth(MenuTexts.upgradeRows[t][2], -1.0F);
                float w2 = TextRenderer.measureTextWidth(MenuTexts.upgradeRows[t][3], -1.0F);
                float w = w1 + 20.0F + w2;
                float textX = m + 118.0F - w / 2.0F;
                textRenderer.drawText(MenuTexts.upgradeRows[t][2], textX, 410.0F, -1, 40);
                // The icon sits 5 units after the first text, and the second text starts 15 units
                // past the icon.
                textX += w1 + 5.0F;
                renderer2.draw(Sprites.slotAtlas, 138, textX, 393.0F);
                textRenderer.setFont(2, 18, 204, 255, 0, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                textRenderer.drawText(MenuTexts.upgradeRows[t][3], textX + 15.0F, 410.0F, -1, 40);
            }

            textRenderer.setFont(1, 29, 255, 255, 255, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            // Branch order matters. A locked slot (-100) never reaches the count checks, and a
            // count of 30 or more wins over the stock test below.
            if (GameView.playerInfo.slotStates[Sprites.slotIndex][t] == -100) {
                if (GameView.playerInfo.stock[Sprites.slotIndex] >= MenuData.stageCosts[t][0]) {
                    gameView.sprites.drawButton(Sprites.slotAtlas, 255, m + 31.0F, 423.0F, 20200 + t, 0);
                    // The cost label is a 42-wide icon, a 6-unit gap and the text. It is scaled by
                    // sprites.scaleFactor and centred on the button that was just drawn.
                    float text3width = TextRenderer.measureTextWidth(MenuTexts.upgradeRows[t][4], -2.0F);
                    float text3x = text3width + 42.0F + 6.0F;
                    float textX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0F - text3x * gameView.sprites.buttonScale / 2.0F);
                    renderer2.drawSized(GameView.commonImage, 57, textX, gameView.sprites.buttonY + 9.0F * gameView.sprites.buttonScale, 42.0F * gameView.sprites.buttonScale, 40.0F * gameView.sprites.buttonScale);
                    textX += 42.0F * gameView.sprites.buttonScale;
                    textRenderer.drawScaledText(MenuTexts.upgradeRows[t][4], textX, gameView.sprites.buttonY + 16.0F * gameView.sprites.buttonScale, 0, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
                } else {
                    gameView.sprites.drawButton(Sprites.slotAtlas, 257, m + 31.0F, 423.0F, 20200 + t, 0);
                    float text3width = TextRenderer.measureTextWidth(MenuTexts.upgradeRows[t][4], -2.0F);
                    float text3x = text3width + 42.0F + 6.0F;
                    float textX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0F - text3x * gameView.sprites.buttonScale / 2.0F);
                    renderer2.drawSized(GameView.commonImage, 39, textX, gameView.sprites.buttonY + 9.0F * gameView.sprites.buttonScale, 42.0F * gameView.sprites.buttonScale, 40.0F * gameView.sprites.buttonScale);
                    textX += 42.0F * gameView.sprites.buttonScale;
                    textRenderer.drawScaledText(MenuTexts.upgradeRows[t][4], textX, gameView.sprites.buttonY + 16.0F * gameView.sprites.buttonScale, 0, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
                }
            } else if (GameView.playerInfo.slotCounts[Sprites.slotIndex][t] >= 30) {
                gameView.sprites.drawButton(Sprites.slotAtlas, 276, m + 31.0F, 423.0F, 20200 + t, 0);
            } else if (GameView.playerInfo.stock[Sprites.slotIndex] / 3 > GameView.playerInfo.slotCounts[Sprites.slotIndex][t]) {
                gameView.sprites.drawButton(Sprites.slotAtlas, 255, m + 31.0F, 423.0F, 20200 + t, 0);
                float text3width = TextRenderer.measureTextWidth(MenuTexts.upgradeRows[t][4], -2.0F);
                float text3x = text3width + 42.0F + 6.0F;
                float textX = gameView.sprites.buttonX + (gameView.sprites.buttonWidth / 2.0F - text3x * gameView.sprites.buttonScale / 2.0F);
                renderer2.drawSized(GameView.commonImage, 57, textX, gameView.sprites.buttonY + 9.0F * gameView.sprites.buttonScale, 42.0F * gameView.sprites.buttonScale, 40.0F * gameView.sprites.buttonScale);
                textX += 42.0F * gameView.sprites.buttonScale;
                textRenderer.drawScaledText(MenuTexts.upgradeRows[t][4], textX, gameView.sprites.buttonY + 16.0F * gameView.sprites.buttonScale, 0, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            } else {
                gameView.sprites.drawButton(Sprites.slotAtlas, 256, m + 31.0F, 423.0F, 20200 + t, 0);
                textRenderer.setFont(2, 16, 255, 234, 0, 255);
                textRenderer.setOutlineColor(0, 0, 0, 255);
                float xx = gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F;
                // Reset after drawing so the next panel's text is not drawn tightened.
                textRenderer.setLineGap(-1.0F);
                textRenderer.drawScaledText(MenuTexts.upgradeRows[t][4], xx, gameView.sprites.buttonY + 19.0F * gameView.sprites.buttonScale, 20, -1, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
                textRenderer.setLineGap(0.0F);
            }
            m += 260.0F;
        }
        // A negative blockInput hides the overlay. Zero or above is passed on as the animation
        // frame to draw over the selected panel.
        if (blockInput >= 0) {
            // This must match the panel layout in the loop: x starts at 215 and steps 260, so
            // panels sit at 215, 475 and 735.
            float jj = 215 + selectedIndex * 260;
            renderer2.drawAnimFrame(gameView.sprites.overlayAtlas, jj + 115.0F, 261.0F, blockInput);
        }
        gameView.sprites.drawButton(Sprites.slotAtlas, MAX_BATTLE_SLOT, 208.0F, 522.0F, 20050, 0);
    }

    /**
     * Draws the amount popup for colIndex: the level range, the gold and gem bonus lines, the cost
     * and two buttons.
     */
    private void drawAmountPopup() {
        float popupScale = scale / baseScale;

        drawBackdrop();

        float popupX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float popupY = 338.0F - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, popupX, popupY, scale);

        String title = StringTable.getString("Popup.342");
        String text;

        textRenderer.setFont(1, 49, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawScaledText(title, MenuScreen.screenWidth / 2, popupY + 88.0F * popupScale, 20, -5, popupScale, popupScale);

        // The range is five times the current level up to five times the next one; level 3 gives
        // 15 to 20.
        text = String.format(StringTable.getString("Popup.343"),
                GameView.playerInfo.levelsArray[this.colIndex] * 5,
                (GameView.playerInfo.levelsArray[this.colIndex] + 1) * 5);

        textRenderer.setFont(1, 26, 255, 247, 207, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        textRenderer.drawScaledText(text, MenuScreen.screenWidth / 2, popupY + 146.0F * popupScale, 20, -1, popupScale, popupScale);

        textRenderer.setFont(1, 26, 255, 247, 207, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);

        text = String.format(
                StringTable.getString("Popup.345"),
                StatFormulas.goldBonus / 100, StatFormulas.nextGoldBonus / 100);
        if (StatFormulas.dropChance > 0) {
            // The first string pair is used when the next level, level + 1, equals dropChance. Any
            // other positive dropChance uses the second pair, and zero or less adds nothing.
            if (StatFormulas.dropChance - 1 == GameView.playerInfo.levelsArray[this.colIndex])
                text = text + StringTable.getString("Popup.348") + StatFormulas.dropChance +
                        StringTable.getString("Popup.349");
            else
                text = text + StringTable.getString("Popup.350") + StatFormulas.dropChance +
                        StringTable.getString("Popup.351");
        }
        textRenderer
                .drawScaledText(text, MenuScreen.screenWidth / 2, popupY + 174.0F * popupScale,
                        20, -1, popupScale, popupScale);

        // The gem line appears for every region except JP, and for JP only when particleEnabled is
        // set.
        if (BaseActivity.region != BaseActivity.Region.JP || GameConfig2.particleEnabled) {
            textRenderer.setFont(1, 26, 255, 247, 207, 255);
            textRenderer.setOutlineColor(0, 0, 0, 255);

            text = String.format(
                    StringTable.getString("Popup.352"),
                    StatFormulas.gemBonus / 100, StatFormulas.nextGemBonus / 100);
            if (StatFormulas.rareDropChance > 0) {
                // Same rule as the gold line: the first pair is used when the next level equals
                // rareDropChance.
                if (StatFormulas.rareDropChance - 1 == GameView.playerInfo.levelsArray[this.colIndex])
                    text = text + StringTable.getString("Popup.355") + StatFormulas.rareDropChance +
                            StringTable.getString("Popup.356");
                else
                    text = text + StringTable.getString("Popup.357") + StatFormulas.rareDropChance +
                            StringTable.getString("Popup.358");
            }
            textRenderer
                    .drawScaledText(text, MenuScreen.screenWidth / 2, popupY + 200.0F * popupScale,
                            20, -1, popupScale, popupScale);
        }

        textRenderer.setFont(1, 28, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // levelCosts is indexed by the current level, so the level must stay below its length.
        text = GameUtils.formatClock(UnitSkill.levelCosts[GameView.playerInfo.levelsArray[this.colIndex]]);
        float w = TextRenderer.measureTextWidth(text, -1.0F) + 40.0F;
        float textX = (MenuScreen.screenWidth - w * popupScale) / 2.0F;
        renderer2.drawSized(GameView.commonImage, 39, textX, popupY + 220.0F * popupScale, 40.0F * popupScale, 40.0F * popupScale);
        textRenderer.drawScaledText(text, textX + 38.0F * popupScale, popupY + 227.0F * popupScale, 0, -1,
                popupScale, popupScale);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutlineColor(0, 0, 0, 255);
        // Mode 0 and the other mode show different label strings on the two buttons.
        if (mode == 0) {
            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            renderer2.drawScaled(GameView.commonImage, 10, popupX + 46.0F * popupScale, popupY + 269.0F * popupScale, popupScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.359"), popupX + 170.0F * popupScale, popupY + 302.0F * popupScale, 20, -2, popupScale, popupScale);
            renderer2.drawScaled(GameView.commonImage, 10, popupX + 300.0F * popupScale, popupY + 269.0F * popupScale, popupScale);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.360"), popupX + 424.0F * popupScale, popupY + 302.0F * popupScale, 20, -2, popupScale, popupScale);
        } else {
            // As in the level popup, each label must directly follow its own drawFrameAt, because
            // it centres on the sprites' current origin and size.
            gameView.sprites.drawButton(GameView.commonImage, 10, popupX + 46.0F, popupY + 269.0F, 20050, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.361"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, popupX + 300.0F, popupY + 269.0F, 20060, 0);
            textRenderer.setOutlineColor(0, 0, 0, 255);
            textRenderer.drawScaledText(StringTable.getString("Popup.362"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    /*
     * Modal popup drawer. Each draw method paints the shared backdrop, then the frame-1 panel centred
     * on screen, then its content. Mode 0 draws buttons as plain scaled sprites; any other mode draws
     * them through gameView.sprites with an effect id.
     */

	private void drawInfoPopup() {
		// Panel frames are drawn at this.scale, but offsets inside the panel use this ratio. At
		// this.scale == baseScale the ratio is 1, so the layout constants are in base-size pixels.
		float scale = this.scale / this.baseScale;

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		// The panel is centred vertically on y = 338, so growing or shrinking the scale keeps it
		// around that line.
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);

		textRenderer.setStyle(1, 49, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.363"), MenuScreen.screenWidth / 2, y + 98.0F * scale,
				20, -5, scale, scale);

		String text;
		// A marked unit gets 22-size text and keys 366/367; otherwise 24-size with keys 370/371.
		// The name is truncated to 8 characters either way.
		if (UnitRoster.allUnits != null && UnitRoster.allUnits.get(selectedIndex).marked) {

			textRenderer.setStyle(2, 22, 255, 247, 207, 255);
			text = String.format(StringTable.getString("Popup.367"), new Object[] { TextRenderer
					.truncateChars(UnitRoster.allUnits.get(selectedIndex).stageKey, 8, StringTable.getString("Popup.366")) });
		} else {
			textRenderer.setStyle(2, 24, 255, 247, 207, 255);
			text = String.format(StringTable.getString("Popup.371"), new Object[] { TextRenderer
					.truncateChars(UnitRoster.allUnits.get(selectedIndex).stageKey, 8, StringTable.getString("Popup.370")) });
		}

		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(text, MenuScreen.screenWidth / 2, y + 180.0F * scale, 20, -2, scale, scale);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);

		if (this.mode == 0) {
			textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 46.0F * scale, y + 269.0F * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.372"), x + 170.0F * scale, y + 302.0F * scale, 20,
					-2, scale, scale);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 300.0F * scale, y + 269.0F * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.373"), x + 424.0F * scale, y + 302.0F * scale, 20,
					-2, scale, scale);
		} else {
			// Effect buttons take unscaled offsets. The label that follows is centred from
			// gameView.sprites offset, size and scale, read right after this call, so each label
			// must stay directly after its drawSpriteEffect.
			gameView.sprites.drawButton(GameView.commonImage, 10, x + 46.0F,
					y + 269.0F, 20050, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.374"),
					gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY
							+ gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
			gameView.sprites.drawButton(GameView.commonImage, 10, x + 300.0F,
					y + 269.0F, 20061, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.375"),
					gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY
							+ gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

	private void drawSecondaryPopup() {
		float scale = this.scale / this.baseScale;

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;

		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
		textRenderer.setStyle(1, 49, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.376"), MenuScreen.screenWidth / 2, y + 98.0F * scale,
				20, -5, scale, scale);

		String text = StringTable.getString("Popup.377");

		textRenderer.setStyle(2, 22, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(text, MenuScreen.screenWidth / 2, y + 180.0F * scale, 20, -2, scale, scale);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);

		if (this.mode == 0) {
			textRenderer.setStyle(1, 40, 255, 255, 255, 255);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 46.0F * scale, y + 269.0F * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.378"), x + 170.0F * scale, y + 302.0F * scale, 20,
					-2, scale, scale);
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 300.0F * scale, y + 269.0F * scale, scale);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.379"), x + 424.0F * scale, y + 302.0F * scale, 20,
					-2, scale, scale);
		} else {
			gameView.sprites.drawButton(GameView.commonImage, 10, x + 46.0F,
					y + 269.0F, 20050, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.380"),
					gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY
							+ gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
			gameView.sprites.drawButton(GameView.commonImage, 10, x + 300.0F,
					y + 269.0F, 20069, 0);
			textRenderer.setBackgroundColor(0, 0, 0, 255);
			textRenderer.drawTextScaled(StringTable.getString("Popup.381"),
					gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY
							+ gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

	private void drawResultPopup() {
		float scale = this.scale / this.baseScale;

		// looked up but not shown
		StringTable.getString("Popup.382");

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
		GLES11.glBlendFunc(1, 1);
		renderer2.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2,
				y + 146.0F * scale, GameView.commonImage.frames[16].width / 2,
				GameView.commonImage.frames[16].height / 2, this.alpha2, scale);
		GLES11.glBlendFunc(1, 771);

		// Index 1 uses format key 384 and the others 386. Both fill in the rank name from
		// MenuTexts.rankKeys, so selectedIndex must be inside that array.
		String text2 = this.selectedIndex == 1
				? String.format(StringTable.getString("Popup.384"),
						new Object[] { StringTable.getString(MenuTexts.rankKeys[this.selectedIndex]) })
				: String.format(StringTable.getString("Popup.386"),
						new Object[] { StringTable.getString(MenuTexts.rankKeys[this.selectedIndex]) });

		// The frame is 250 + selectedIndex, but it is centred with frame 250's size, so all these
		// frames are expected to share its dimensions.
		renderer2.drawSpriteScaled(GameState2.mainAtlas, 250 + this.selectedIndex,
				MenuScreen.screenWidth / 2 - GameState2.mainAtlas.frames[250].width / 2 * scale,
				y + (149 - GameState2.mainAtlas.frames[250].height / 2) * scale, scale);

		textRenderer.setStyle(1, 49, 255, 246, 0, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.387"), MenuScreen.screenWidth / 2, y + 53.0F * scale,
				20, -4, scale, scale);
		textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(text2, MenuScreen.screenWidth / 2, y + 245.0F * scale, 20, -1, scale, scale);

		// A negative iconId means no icon. It is also hidden while scale is below 0.8 during the
		// open animation, and its y offset is not scaled.
		if (scale >= 0.8F && this.iconId >= 0) {
			this.renderer2.drawText(this.backgroundTex, MenuScreen.screenWidth / 2, y + 144.0F, this.iconId);
		}

		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);

		if (this.mode == 0) {
			renderer2.drawSpriteScaled(GameView.commonImage, 10, x + 170.0F * scale, y + 271.0F * scale, scale);
			textRenderer.drawTextScaled(StringTable.getString("Popup.388"), x + 294.0F * scale, y + 304.0F * scale, 20,
					-2, scale, scale);
		} else {
			gameView.sprites.drawButton(GameView.commonImage, 10, x + 170.0F,
					y + 271.0F, 20050, 0);
			textRenderer.drawTextScaled(StringTable.getString("Popup.389"),
					gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY
							+ gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

	private void drawEntryList() {
		float scale = this.scale / this.baseScale;

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);

		float infoX = x + 71.0F * scale;
		float infoY = y + 38.0F * scale;

		renderer2.drawSpriteScaled(GameState2.mainAtlas, 35, infoX, infoY, scale);

		renderer2.drawSpriteScaled(GameState2.mainAtlas, 221 + this.selectedIndex,
				infoX + MenuData.shapeDataAlt[this.selectedIndex][0] * scale,
				infoY + MenuData.shapeDataAlt[this.selectedIndex][1] * scale, scale);

		renderer2.drawSpriteScaled(GameState2.mainAtlas, 208 + this.selectedIndex, infoX, infoY + 154.0F * scale,
				scale);

		textRenderer.setStyle(2, 20, 64, 47, 27, 255);

		String text = String.format(StringTable.getString("Popup.390"), new Object[] {
				GameUtils.formatThousands(PriceData.bonusTable[this.selectedIndex][0]) });

		textRenderer.drawTextScaled(text, infoX + 78.0F * scale, infoY + 226.0F * scale, 20, -1, scale, scale);
		TextRenderer.setFontSize(18);

		text = String.format(StringTable.getString("Popup.392"), new Object[] { Integer.valueOf(PriceData.bonusTable[this.selectedIndex][2]) });

		textRenderer.drawTextScaled(text, infoX + 78.0F * scale, infoY + 250.0F * scale, 20, -1, scale, scale);
		textRenderer.setStyle(1, 30, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);

		text = GameUtils.formatThousands(PriceData.bonusTable[this.selectedIndex][1]) + StringTable.getString("Popup.394");

		textRenderer.drawTextScaled(text, infoX + 78.0F * scale, infoY + 299.0F * scale, 20, -1, scale, scale);
		textRenderer.setStyle(2, 18, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.395"), x + 441.0F * scale, y + 32.0F * scale, 20, -1,
				scale, scale);

		if (this.mode == 1) {
			// Mode 1 clips the list to a 365x325 view at unscaled offsets. resetViewRect after the
			// loop must always run, or later drawing stays clipped.
			renderer2.setViewRect((int) (x + 255.0F), (int) (y + 49.0F), 365, 325);
		}

		// Only unitCount - 1 rows are listed. Rows are 65 high from y = 49, shifted up by the
		// scroll amount highlightY. Rows wholly above the top are skipped, and the loop stops at
		// 374 (49 + 325). Example: highlightY = 100 skips row 0 (bottom at 14) and draws row 1
		// from y = 14, clipped by the view.
		for (int i = 0; i < UnitRoster.unitCount - 1; i++) {
			float drawX = x + 255.0F * scale;
			if (this.mode == 1) {
				drawX += 0.3F;
			}

			float drawY = 49 + i * 65 - this.highlightY;
			if (drawY + 65.0F <= 49.0F) {
				continue;
			}

			if (drawY >= 374.0F) {
				break;
			}

			drawItemCard(i, drawX, y + drawY * scale, scale, false);
		}

		if (this.mode == 1) {
			renderer2.resetViewRect();
		}

		// The scroll bar appears only past 5 rows, since 5 x 65 = 325 fills the view exactly.
		if (UnitRoster.unitCount - 1 > 5) {
			renderer2.drawSpriteRect(GameState2.mainAtlas, 64, x + 635.0F * scale, y + 52.0F * scale,
					GameState2.mainAtlas.frames[64].width * scale, 321.0F * scale);
			// scroll bar thumb position, clamped to the track
			float delta = 321 - GameState2.mainAtlas.frames[65].height;
			// Thumb travel (321 - thumb height) is scaled by highlightY over the maximum scroll
			// (rows - 5) * 65 = (unitCount - 6) * 65. The guard above keeps that divisor at 65 or
			// more. Example: 10 rows gives a maximum of 325; with a 61-high thumb, highlightY =
			// 162.5 puts the thumb at 130. The clamps hold it on the track if highlightY
			// overshoots.
			float offset = delta * this.highlightY / ((UnitRoster.unitCount - 6) * 65);
			if (offset < 0.0F) {
				offset = 0.0F;
			}
			if (offset > 321 - GameState2.mainAtlas.frames[65].height) {
				offset = 321 - GameState2.mainAtlas.frames[65].height;
			}

			renderer2.drawSpriteScaled(GameState2.mainAtlas, 65, x + 635.0F * scale,
					y + (52.0F + offset) * scale, scale);
		}

		if (this.mode == 0) {
			renderer2.drawSpriteScaled(GameState2.mainAtlas, 78, x - 7.0F * scale, y + 392.0F * scale, scale);
		} else {
			gameView.sprites.drawButton(GameState2.mainAtlas, 78, x - 7.0F,
					y + 392.0F, 20050, 0);
		}
	}

	private void drawEntryListAlt() {
		float scale = this.scale / this.baseScale;

		drawBackdrop();

		float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
		float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;

		renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);

		float infoX = x + 71.0F * scale;
		float infoY = y + 38.0F * scale;

		// Index 2 uses frame 128 instead of 113 + 2.
		if (this.selectedIndex == 2) {
			renderer2.drawSpriteScaled(GameState2.iconAtlas, 128, infoX, infoY, scale);
		} else {
			renderer2.drawSpriteScaled(GameState2.iconAtlas, 113 + this.selectedIndex, infoX, infoY, scale);
		}
		textRenderer.setStyle(2, 18, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.396"), x + 441.0F * scale, y + 32.0F * scale, 20, -1,
				scale, scale);

		if (this.mode == 1) {
			renderer2.setViewRect((int) (x + 255.0F), (int) (y + 49.0F), 365, 325);
		}

		// Same row layout and scroll-bar arithmetic as drawEntryList. The only difference is the
		// last drawItemCard argument.
		for (int i = 0; i < UnitRoster.unitCount - 1; i++) {
			float drawX = x + 255.0F * scale;
			if (this.mode == 1) {
				drawX += 0.3F;
			}

			float drawY = 49 + i * 65 - this.highlightY;
			if (drawY + 65.0F <= 49.0F) {
				continue;
			}

			if (drawY >= 374.0F) {
				break;
			}

			drawItemCard(i, drawX, y + drawY * scale, scale, true);
		}

		if (this.mode == 1) {
			renderer2.resetViewRect();
		}

		if (UnitRoster.unitCount - 1 > 5) {
			renderer2.drawSpriteRect(GameState2.mainAtlas, 64, x + 635.0F * scale, y + 52.0F * scale,
					GameState2.mainAtlas.frames[64].width * scale, 321.0F * scale);
			// scroll bar thumb position, clamped to the track
			float delta = 321 - GameState2.mainAtlas.frames[65].height;
			float offset = delta * this.highlightY / ((UnitRoster.unitCount - 6) * 65);
			if (offset < 0.0F) {
				offset = 0.0F;
			}
			if (offset > 321 - GameState2.mainAtlas.frames[65].height) {
				offset = 321 - GameState2.mainAtlas.frames[65].height;
			}

			renderer2.drawSpriteScaled(GameState2.mainAtlas, 65, x + 635.0F * scale,
					y + (52.0F + offset) * scale, scale);
		}

		if (this.mode == 0) {
			renderer2.drawSpriteScaled(GameState2.mainAtlas, 78, x - 7.0F * scale, y + 392.0F * scale, scale);
		} else {
			gameView.sprites.drawButton(GameState2.mainAtlas, 78, x - 7.0F,
					y + 392.0F, 20050, 0);
		}
	}

	private void drawItemGrid() {
		drawBackdrop();

		// Frame 0 is the page background. Frame i + 1 is drawn at grid[i], so count must not
		// exceed the grid rows or the texture's frames. Effect ids 20210 + i give each cell its
		// own id.
		StageBuffer buffer = GameView.stageBuffers[this.selectedIndex];
		this.renderer2.drawSprite(buffer.texture, 0, 114.0F, 75.0F);

		for (int i = 0; i < buffer.count; i++) {
			gameView.sprites.drawButton(buffer.texture, i + 1, 114.0F + buffer.grid[i][0],
					75.0F + buffer.grid[i][1], 20210 + i, 0);
		}

		this.renderer2.drawSprite(GameState2.mainAtlas, 12, 114.0F, 575.0F);
		gameView.sprites.drawButton(GameState2.mainAtlas, 11, 811.0F, 578.0F, 20078, 0);
	}

	private void drawItemGridWithButton() {
		drawBackdrop();

		StageBuffer buffer = GameView.eventPopups[this.selectedIndex];
		this.renderer2.drawSprite(buffer.texture, 0, 114.0F, 75.0F);

		for (int i = 0; i < buffer.count; i++) {
			// Ids start at 20251 here because 20250 is taken by the button drawn below.
			gameView.sprites.drawButton(buffer.texture, i + 1, 114.0F + buffer.grid[i][0],
					75.0F + buffer.grid[i][1], 20251 + i, 0);
		}

		this.renderer2.drawSprite(GameState2.mainAtlas, 12, 114.0F, 575.0F);
		gameView.sprites.drawButton(GameState2.mainAtlas, 21, 172.0F, 586.0F, 20250, 0);
		textRenderer.setStyle(2, 18, 65, 65, 65, 255);
		textRenderer.drawText2(StringTable.getString("Popup.397"), 232.0F, 596.0F, -1, 0);

		// Frame 63 is layered over the 20250 button only while active is set.
		if (this.active) {
			this.renderer2.drawSprite(GameState2.mainAtlas, 63, 168.0F, 586.0F);
		}

		gameView.sprites.drawButton(GameState2.mainAtlas, 11, 811.0F, 578.0F, 20063, 0);
	}

    /*
     * Popup screen drawing.
     */

	/**
	 * Draws the result panel with the stage icon, stage title, count and continue button.
	 */
	private void drawResultPanel()
	{
		// Offsets below are given in the popup's layout at its base scale. Multiplying them by
		// zoomRate keeps the contents attached to the panel while it grows or shrinks with scale.
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		// Left edge of the horizontally centred panel. A 700-wide frame at scale 1.0 on a
		// 1280-wide screen starts at x = 290. Despite the names, dialogCenterX and dialogCenterY
		// hold the top-left corner.
		float dialogCenterX = (MenuScreen.screenWidth - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		// Top edge of the panel, centred vertically on y = 338. The half height is taken in
		// integers before scaling, so an odd frame height loses half a pixel.
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);
		// Additive blending (GL_ONE, GL_ONE) with a 0.8 tint for the glow icon. Blend function and
		// tint are shared state, so both are restored right after the icon. Anything drawn before
		// the restore would also be added and dimmed.
		GLES11.glBlendFunc(1, 1);
		GlRenderer.setTintColor(0.8F, 0.8F, 0.8F, 0.8F);
		this.renderer2.drawSpriteRotatedQuad(Sprites.iconSheet, 43, dialogCenterX + 297.0F * zoomRate, dialogCenterY + 145.0F * zoomRate, Sprites.iconSheet.frames[43].width / 2, Sprites.iconSheet.frames[43].height / 2, this.alpha2, 2.76F * zoomRate);
		GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
		// Back to GL_ONE, GL_ONE_MINUS_SRC_ALPHA for the text and sprites that follow.
		GLES11.glBlendFunc(1, 771);

		this.textRenderer.setStyle(1, 45, 255, 195, 59, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.398"), dialogCenterX + 296.0F * zoomRate, dialogCenterY + 51.0F * zoomRate, 20, -4, zoomRate, zoomRate);


		int currentStage = GameView.currentStage;
		this.renderer2.drawSpriteScaled(this.gameView.sprites.iconAtlas, currentStage, dialogCenterX + 242.0F * zoomRate, dialogCenterY + 95.0F * zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 20, 255, 238, 171, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		String completionTime = String.format(StringTable.getString("Popup.399"), GameView.stageInfos[GameView.currentStage].name);
		this.textRenderer.drawTextScaled(completionTime, dialogCenterX + 296.0F * zoomRate, dialogCenterY + 219.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		String stockBuildingName = String.format(StringTable.getString("Popup.402"), GameView.stageCount);
		float stockTextWidth = TextRenderer.measureTextWidth(stockBuildingName, -2.0F);
		// icon and text are centred together around x = 296
		float substitutedPosX = dialogCenterX + (296.0F - (stockTextWidth + 40.0F) / 2.0F) * zoomRate;
		// At zoom 1, text 100 wide gives a 140-wide group starting at 226. The icon covers 226 to
		// 266 and the text starts at 266. The text width is measured unscaled, so the whole offset
		// is scaled afterwards.
		float iconSize = 40.0F * zoomRate;
		this.renderer2.drawSpriteRect(GameView.commonImage, 39, substitutedPosX, dialogCenterY + 229.0F * zoomRate, iconSize, iconSize);
		this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(stockBuildingName, substitutedPosX + iconSize, dialogCenterY + 241.0F * zoomRate, 0, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// Mode 1 adds the button offsets without zoomRate. It centres each label on labelX,
		// labelY, labelWidth and labelHeight at labelScale, read right after that button's
		// drawSprite call. The two-button panels keep this pairing for each button, so a label
		// must stay after its own button.
		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 170.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.403"), dialogCenterX + 294.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		} else {
			// In mode 1 the button goes through the sprite sheet at unscaled offsets, so it does
			// not follow zoomRate.
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 170.0F, dialogCenterY + 271.0F, 20022, 0);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.404"),
				this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0F,
				this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0F, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
		}

	}

	/**
	 * Draws the item list panel of the cursor sprite sheet.
	 */
	private void drawItemList()
	{
		this.drawBackdrop();
		StageBuffer cursorSprite = this.cursorSprite;
		this.renderer2.drawSprite(cursorSprite.texture, 0, 114.0F, 75.0F);

		// Frame 0 was drawn above at the panel origin (114, 75). Entry i uses frame i + 1, the
		// offset grid[i] from that origin and the value 20251 + i. count must not exceed the rows
		// of grid.
		for(int i = 0; i < cursorSprite.count; ++i)
		{
			this.gameView.sprites.drawSprite(cursorSprite.texture, i + 1, 114.0F + cursorSprite.grid[i][0], 75.0F + cursorSprite.grid[i][1], 20251 + i, 0);
		}

		this.renderer2.drawSprite(Sprites.uiSheet, 12, 114.0F, 575.0F);
		this.gameView.sprites.drawSprite(Sprites.uiSheet, 11, 811.0F, 578.0F, 20050, 0);
	}

	/**
	 * Draws the detail panel.
	 */
	public void drawSidePanel()
	{
		this.drawBackdrop();
		this.renderer2.drawSprite(this.buttonSprite, 0, 105.0F, 110.0F);
		this.gameView.sprites.drawSprite(this.buttonSprite, 1, 575.0F, 509.0F, 20306, 0);
		this.gameView.sprites.drawSprite(Sprites.uiSheet, 78, 127.0F, 581.0F, 20050, 0);
	}

	/**
	 * Draws the summary panel.
	 */
	public void drawSummaryPage()
	{
		this.drawBackdrop();
		this.renderer2.drawSprite(this.altSprite, 0, 105.0F, 110.0F);
		this.gameView.sprites.drawSprite(this.altSprite, 1, 575.0F, 509.0F, 20300, 0);
		this.gameView.sprites.drawSprite(Sprites.uiSheet, 78, 127.0F, 581.0F, 20050, 0);
	}

	/**
	 * Draws the win panel with a message and two buttons.
	 */
	private void drawWinPanel()
	{
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		float dialogCenterX = (MenuScreen.screenWidth - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;

		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);


		this.textRenderer.setStyle(1, 49, 255, 246, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.405"), MenuScreen.screenWidth / 2, dialogCenterY + 55.0F * zoomRate, 20, -4, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.406"), MenuScreen.screenWidth / 2, dialogCenterY + 157.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.407"), MenuScreen.screenWidth / 2, dialogCenterY + 183.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 44.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.408"), dialogCenterX + 168.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 299.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.409"), dialogCenterX + 423.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		} else {
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 44.0F, dialogCenterY + 271.0F, 20050, 0);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.410"),
				this.gameView.sprites.buttonWidth / 2.0F + this.gameView.sprites.buttonX,
				this.gameView.sprites.buttonHeight / 2.0F + this.gameView.sprites.buttonY, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 299.0F, dialogCenterY + 271.0F, 20066, 0);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.409"),
				this.gameView.sprites.buttonWidth / 2.0F + this.gameView.sprites.buttonX,
				this.gameView.sprites.buttonHeight / 2.0F + this.gameView.sprites.buttonY, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);

		}

	}

	/**
	 * Draws the rank panel for the selected entry with two buttons.
	 */
	private void drawRankPanel()
	{
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		float dialogCenterX = (MenuScreen.screenWidth - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);


		this.textRenderer.setStyle(1, 49, 255, 246, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.412"), MenuScreen.screenWidth / 2, dialogCenterY + 55.0F * zoomRate, 20, -4, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// selectedIndex must be a valid index into stageRecord.entries.
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.413") + GameView.stageRecord.entries[this.selectedIndex].name + StringTable.getString("Popup.414"), MenuScreen.screenWidth / 2, dialogCenterY + 135.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.415"), MenuScreen.screenWidth / 2, dialogCenterY + 181.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.416"), MenuScreen.screenWidth / 2, dialogCenterY + 207.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 44.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.417"), dialogCenterX + 168.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
			this.renderer2.drawSpriteScaled(GameView.commonImage, 10, dialogCenterX + 299.0F * zoomRate, dialogCenterY + 271.0F * zoomRate, zoomRate);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.418"), dialogCenterX + 423.0F * zoomRate, dialogCenterY + 304.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		} else {
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 44.0F, dialogCenterY + 271.0F, 20050, 0);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.419"),
				this.gameView.sprites.buttonWidth / 2.0F + this.gameView.sprites.buttonX,
				this.gameView.sprites.buttonHeight / 2.0F + this.gameView.sprites.buttonY, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
			this.gameView.sprites.drawSprite(GameView.commonImage, 10, dialogCenterX + 299.0F, dialogCenterY + 271.0F, 20067, 0);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(
				StringTable.getString("Popup.420"),
				this.gameView.sprites.buttonWidth / 2.0F + this.gameView.sprites.buttonX,
				this.gameView.sprites.buttonHeight / 2.0F + this.gameView.sprites.buttonY, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
		}

	}

	/**
	 * Draws the stats panel with the record info and the scrollable unit list.
	 */
	private void drawStatsPanel()
	{
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		float dialogCenterX = (MenuScreen.screenWidth - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);

		this.renderer2.drawSpriteRect(Sprites.slotSheet, GameView.stageRecord.iconFrame, dialogCenterX + 119.0F * zoomRate, dialogCenterY + 85.0F * zoomRate, 62.0F * zoomRate, 72.0F * zoomRate);
		this.textRenderer.setStyle(2, 33, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The expression runs left to right, so index + 1 is added as numbers before the string is
		// appended. Index 2 shows "3" followed by the text. Putting a string first would give "21"
		// instead.
		this.textRenderer.drawTextScaled(GameView.stageRecord.index + 1 + StringTable.getString("Popup.421"), dialogCenterX + 151.0F * zoomRate, dialogCenterY + 144.0F * zoomRate, 20, -3, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(GameView.stageRecord.name, dialogCenterX + 151.0F * zoomRate, dialogCenterY + 180.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 22, 220, 230, 58, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.422"), dialogCenterX + 151.0F * zoomRate, dialogCenterY + 215.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 18, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.423"), dialogCenterX + 151.0F * zoomRate, dialogCenterY + 246.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		String progressText = String.format(StringTable.getString("Popup.424"), GameView.stageRecord.current, GameView.stageRecord.max);
		this.textRenderer.setStyle(2, 18, 243, 224, 166, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(progressText, dialogCenterX + 151.0F * zoomRate, dialogCenterY + 295.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.textRenderer.setStyle(2, 16, 255, 247, 207, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.426"), dialogCenterX + 469.0F * zoomRate, dialogCenterY + 379.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		if (this.mode == 1) {
			// In mode 1 the unit list is clipped to a 365 x 325 rectangle at unscaled offsets,
			// covering list rows from y = 31 to 356. The matching resetViewRect has to follow the
			// loop.
			this.renderer2.setViewRect((int)(dialogCenterX + 284.0F), (int)(dialogCenterY + 31.0F), 365, 325);
		}

		// Draws unitCount - 1 rows of 65 pixels each, in unscaled list coordinates shifted up by
		// offsetY. With offsetY 100, row 0 spans -69 to -4 and is skipped, while row 1 starts at
		// -4 and is drawn partly.
		for(int i = 0; i < UnitRoster.unitCount - 1; ++i)
		{
			float unitX = dialogCenterX + 284.0F * zoomRate;
			if (this.mode == 1) {
				unitX += 0.3F;
			}

			// rows above the visible list are skipped, drawing stops below it
			float unitY = 31 + i * 65 - this.offsetY;
			// A row is skipped when its bottom edge is at or above the list top at 31. The break
			// below stops at the first row whose top reaches 356, since every later row lies lower
			// still.
			if (!(unitY + 65.0F <= 31.0F))
			{
				if (unitY >= 356.0F) {
					break;
				}

				// x is already scaled, so only y is converted from list coordinates here.
				this.drawUnitSlot(i, unitX, dialogCenterY + unitY * zoomRate, zoomRate);
			}
		}

		if (this.mode == 1) {
			this.renderer2.resetViewRect();
		}

		// scroll bar, only when more than five rows exist
		if (UnitRoster.unitCount - 1 > 5)
		{
			this.renderer2.drawSpriteRect(Sprites.uiSheet, 64, dialogCenterX + 653.0F * zoomRate, dialogCenterY + 36.0F * zoomRate, (float)Sprites.uiSheet.frames[64].width * zoomRate, 321.0F * zoomRate);
			// This is the thumb's travel along the 321-pixel track, the same height the track is
			// drawn with above.
			int maxScroll = 321 - Sprites.uiSheet.frames[65].height;
			// Maps the scroll offset onto the track. Rows beyond the five visible need (unitCount
			// - 6) * 65 pixels of scroll, and the thumb can travel 321 minus its own height. With
			// 8 rows (unitCount 9) and a 41-pixel thumb, offsetY 97.5 of 195 puts the thumb at
			// 140. The row check above keeps this divisor at 65 or more.
			float scrollIndicatorY = (321 - Sprites.uiSheet.frames[65].height) * this.offsetY / (float)((UnitRoster.unitCount - 6) * 65);
			// Clamping keeps the thumb on the track when offsetY lies below zero or beyond the
			// last row.
			if (scrollIndicatorY < 0.0F) {
				scrollIndicatorY = 0.0F;
			}

			if (scrollIndicatorY > maxScroll) {
				scrollIndicatorY = maxScroll;
			}

			this.renderer2.drawSpriteScaled(Sprites.uiSheet, 65, dialogCenterX + 653.0F * zoomRate, dialogCenterY + (36.0F + scrollIndicatorY) * zoomRate, zoomRate);
		}

		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(Sprites.uiSheet, 78, dialogCenterX - 7.0F * zoomRate, dialogCenterY + 392.0F * zoomRate, zoomRate);
		} else {
			this.gameView.sprites.drawSprite(Sprites.uiSheet, 78, dialogCenterX - 7.0F, dialogCenterY + 392.0F, 20050, 0);
		}

	}

	/**
	 * Draws the event panel with the stat icons of the current and, if any, the next step.
	 */
	private void drawEventPanel()
	{
		float zoomRate = this.scale / this.baseScale;
		this.drawBackdrop();
		float dialogCenterX = (MenuScreen.screenWidth - (float)(GameView.commonImage.frames[1].width) * this.scale) / 2.0F;
		float dialogCenterY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * this.scale;
		this.renderer2.drawSpriteScaled(GameView.commonImage, 1, dialogCenterX, dialogCenterY, this.scale);

		this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.427"), MenuScreen.screenWidth / 2, dialogCenterY + 49.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.renderer2.drawSpriteRect(Sprites.listSheet, 47, dialogCenterX + 54.0F * zoomRate, dialogCenterY + 68.0F * zoomRate, 605.0F * zoomRate, 129.0F * zoomRate);
		String dayLabel = String.format(StringTable.getString("Popup.428"), GameView.stageRecord.index + 1);
		this.textRenderer.setStyle(2, 20, 255, 198, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawTextScaled(dayLabel, MenuScreen.screenWidth / 2, dialogCenterY + 88.0F * zoomRate, 20, -2, zoomRate, zoomRate);
		this.drawStatIcon(0, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 227.0F, 129.0F, zoomRate, 0);
		this.drawStatIcon(1, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 473.0F, 129.0F, zoomRate, 0);
		this.drawStatIcon(2, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 227.0F, 168.0F, zoomRate, 0);
		this.drawStatIcon(3, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 473.0F, 168.0F, zoomRate, 0);
		this.drawStatIcon(4, GameView.stageRecord.index, dialogCenterX, dialogCenterY, 526.0F, 87.0F, zoomRate, 0);
		// The block for the following step appears only while index is below ActionLog.maxSlots,
		// so the index + 1 passed below reaches at most maxSlots. The last argument of
		// drawStatIcon is 0 for the current step's row and 1 for this one.
		if (GameView.stageRecord.index < ActionLog.maxSlots)
		{
			this.textRenderer.setStyle(2, 21, 210, 255, 0, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(StringTable.getString("Popup.429"), MenuScreen.screenWidth / 2, dialogCenterY + 239.0F * zoomRate, 20, -2, zoomRate, zoomRate);
			this.renderer2.drawSpriteRect(Sprites.listSheet, 47, dialogCenterX + 54.0F * zoomRate, dialogCenterY + 258.0F * zoomRate, 605.0F * zoomRate, 129.0F * zoomRate);
			// The same left-to-right rule applies here. Index + 2 is computed first, so index 0
			// shows "2" ahead of the text, the number of the following step.
			String daySchedule = GameView.stageRecord.index + 2 + StringTable.getString("Popup.430");
			this.textRenderer.setStyle(2, 20, 255, 198, 0, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			this.textRenderer.drawTextScaled(daySchedule, MenuScreen.screenWidth / 2, dialogCenterY + 278.0F * zoomRate, 20, -2, zoomRate, zoomRate);
			this.drawStatIcon(0, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 227.0F, 319.0F, zoomRate, 1);
			this.drawStatIcon(1, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 473.0F, 319.0F, zoomRate, 1);
			this.drawStatIcon(2, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 227.0F, 358.0F, zoomRate, 1);
			this.drawStatIcon(3, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 473.0F, 358.0F, zoomRate, 1);
			this.drawStatIcon(4, GameView.stageRecord.index + 1, dialogCenterX, dialogCenterY, 526.0F, 277.0F, zoomRate, 1);
		}

		this.textRenderer.setStyle(2, 15, 226, 195, 121, 255);
		this.textRenderer.drawTextScaled(StringTable.getString("Popup.431"), MenuScreen.screenWidth / 2, dialogCenterY + 403.0F * zoomRate, 20, -1, zoomRate, zoomRate);
		if (this.mode == 0) {
			this.renderer2.drawSpriteScaled(Sprites.uiSheet, 78, dialogCenterX - 7.0F * zoomRate, dialogCenterY + 392.0F * zoomRate, zoomRate);
		} else {
			this.gameView.sprites.drawSprite(Sprites.uiSheet, 78, dialogCenterX - 7.0F, dialogCenterY + 392.0F, 20050, 0);
		}

	}

    /*
     * Draws the popup pages. Each page puts frame 1 of commonImage in the middle of the screen and
     * places its contents in panel units. In mode 0 every position is multiplied by scale/baseScale
     * and drawn through renderer2. Otherwise the positions stay unscaled and go to gameView.renderer
     * together with a numeric id.
     */

    /**
     * Draws the scrolling list with one row per index below ActionLog.maxRetries, then the
     * scrollbar track, the thumb, and a bottom sprite whose path depends on mode.
     */
    private void drawScrollList() {
        float ratio = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        // Centres the panel horizontally. For example, a 1280 wide screen with a 720 wide frame at
        // scale 1 gives panelX 280. The next lines make y the top edge of a panel whose vertical
        // centre sits at 338.
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float y = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, y, this.scale);
        if (this.mode == 1) {
            // In mode 1 drawing is clipped to the list area, which runs from 63 to 372 down and
            // 585 across in panel space. These offsets are not multiplied by ratio.
            this.renderer2.setViewRect((int) ((panelX) + (60.0f)), (int) ((y) + (63.0f)), 585, 309);
        }
        for (int i = 0; i < ActionLog.maxRetries; i++) {
            float entryX = panelX + (60.0f * ratio);
            if (this.mode == 1) {
                entryX += 0.3f;
            }
            // Rows are 62 apart and fadeTime is subtracted as the scroll offset. For example, row
            // 3 with fadeTime 100 gives 63 + 186 - 100 = 149.
            float entryY = 63 + (i * 62) - this.fadeTime;
            // only entries that overlap the visible list area are drawn
            if (!(entryY + 62.0f <= 63.0f)) {
                // 372 is the bottom of the list area (63 + 309). Row y only grows with i, so the
                // first row at or below it ends the loop.
                if (entryY >= 372.0f) {
                    break;
                }
                drawSkillEntry(i, entryX, y + (entryY * ratio), ratio);
            }
        }
        if (this.mode == 1) {
            // The clip rectangle must be cleared here, or the scrollbar and everything drawn after
            // this popup stays clipped to the list.
            this.renderer2.resetViewRect();
        }
        float barX = panelX + (662.0f * ratio);
        this.renderer2.drawSpriteRect(Sprites.menuSprites, 64, barX, y + (62.0f * ratio), Sprites.menuSprites.frames[64].width * ratio, 307.0f * ratio);
        // Maps the scroll offset onto the thumb's travel along the 307-tall track. With a thumb 40
        // tall, maxRetries 10 and fadeTime 130, the result is 267 * 130 / (4 * 65) = 133.5.
        float thumbOffset = ((307 - Sprites.menuSprites.frames[65].height) * this.fadeTime) / ((ActionLog.maxRetries - 6) * 65);
        // Clamps the thumb to the range 0 to 307 minus its height, so it never leaves the track
        // whatever fadeTime holds.
        if (thumbOffset < 0.0f) {
            thumbOffset = 0.0f;
        }
        if (thumbOffset > 307 - Sprites.menuSprites.frames[65].height) {
            thumbOffset = 307 - Sprites.menuSprites.frames[65].height;
        }
        this.renderer2.drawSpriteScaled(Sprites.menuSprites, 65, barX, y + ((62.0f + thumbOffset) * ratio), ratio);
        // Mode 0 draws at the scaled panel position. The other mode passes the unscaled position
        // and id 20050 to gameView.renderer.
        if (this.mode == 0) {
            this.renderer2.drawSpriteScaled(Sprites.menuSprites, 78, panelX - (7.0f * ratio), y + (392.0f * ratio), ratio);
        } else {
            this.gameView.sprites.drawSprite(Sprites.menuSprites, 78, panelX - 7.0f, y + 392.0f, 20050, 0);
        }
    }

    private void drawStagePanel() {
        float ratio = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float panelY = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, this.scale);
        // additive blending
        GLES11.glBlendFunc(1, 1);
        // Sprite 16 is drawn around its own centre at the horizontal middle of the screen. The
        // extra arguments are alpha2 and ratio.
        this.renderer2.drawSpriteRotatedQuad(GameView.commonImage, 16, MenuScreen.screenWidth / 2, panelY + (141.0f * ratio), GameView.commonImage.frames[16].width / 2, GameView.commonImage.frames[16].height / 2, this.alpha2, 1.0f * ratio);
        // Puts back GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending after the additive sprite. Without
        // this, every later sprite and text would be added onto the frame.
        GLES11.glBlendFunc(1, 771);
        this.textRenderer.setStyle(1, 48, 234, 209, 44, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        float textX = panelX + (296.0f * ratio);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.432"), textX, panelY + (55.0f * ratio), 20, -4, ratio, ratio);
        this.renderer2.drawSpriteScaled(Sprites.menuSprites, 265, panelX + (243.0f * ratio), panelY + (101.0f * ratio), ratio);
        this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.433"), textX, panelY + (239.0f * ratio), 20, -2, ratio, ratio);
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (this.mode == 0) {
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (170.0f * ratio), panelY + (271.0f * ratio), ratio);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.434"), (294.0f * ratio) + panelX, panelY + (304.0f * ratio), 20, -2, ratio, ratio);
        } else {
            this.gameView.sprites.drawSprite(GameView.commonImage, 10, panelX + 170.0f, panelY + 271.0f, 20024, 0);
            // This label is centred on gameView.renderer's current offset and size. It follows the
            // drawSprite call for its button, so keep that order when moving either line.
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.435"), this.gameView.sprites.buttonX + (this.gameView.sprites.buttonWidth / 2.0f), this.gameView.sprites.buttonY + (this.gameView.sprites.buttonHeight / 2.0f), 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
        }
    }

    private void drawRewardPage() {
        float ratio = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float panelY = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, this.scale);
        this.textRenderer.setStyle(1, 49, 255, 246, 0, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.436"), MenuScreen.screenWidth / 2, panelY + (55.0f * ratio), 20, -4, ratio, ratio);
        this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // selectedIndex must be a valid index into GameView.playerInfo.entries, because the
        // entry's name is spliced between two table strings.
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.437") + GameView.playerInfo.entries[this.selectedIndex].name + StringTable.getString("Popup.438"), MenuScreen.screenWidth / 2, panelY + (135.0f * ratio), 20, -2, ratio, ratio);
        this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.439"), MenuScreen.screenWidth / 2, panelY + (181.0f * ratio), 20, -2, ratio, ratio);
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (this.mode == 0) {
            float buttonY = panelY + (271.0f * ratio);
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (44.0f * ratio), buttonY, ratio);
            float labelY = panelY + (304.0f * ratio);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.440"), panelX + (168.0f * ratio), labelY, 20, -2, ratio, ratio);
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (299.0f * ratio), buttonY, ratio);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.441"), panelX + (423.0f * ratio), labelY, 20, -2, ratio, ratio);
        } else {
            float buttonY = panelY + 271.0f;
            this.gameView.sprites.drawSprite(GameView.commonImage, 10, panelX + 44.0f, buttonY, 20050, 0);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.442"), this.gameView.sprites.buttonX + (this.gameView.sprites.buttonWidth / 2.0f), this.gameView.sprites.buttonY + (this.gameView.sprites.buttonHeight / 2.0f), 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
            this.gameView.sprites.drawSprite(GameView.commonImage, 10, panelX + 299.0f, buttonY, 20068, 0);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.443"), this.gameView.sprites.buttonX + (this.gameView.sprites.buttonWidth / 2.0f), this.gameView.sprites.buttonY + (this.gameView.sprites.buttonHeight / 2.0f), 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
        }
    }

    private void drawSelectionPage() {
        float ratio = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float panelY = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, this.scale);
        this.textRenderer.setStyle(1, 49, 255, 246, 0, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The title, the body line and the right-hand button label all depend on whether the
        // selected entry's id equals currentId.
        if (GameView.playerInfo.currentId == GameView.playerInfo.entries[this.selectedIndex].id) {
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.444"), MenuScreen.screenWidth / 2, panelY + (55.0f * ratio), 20, -4, ratio, ratio);
        } else {
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.445"), MenuScreen.screenWidth / 2, panelY + (55.0f * ratio), 20, -4, ratio, ratio);
        }
        this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.446") + GameView.playerInfo.entries[this.selectedIndex].name + StringTable.getString("Popup.447"), MenuScreen.screenWidth / 2, panelY + (135.0f * ratio), 20, -2, ratio, ratio);
        this.textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (GameView.playerInfo.currentId == GameView.playerInfo.entries[this.selectedIndex].id) {
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.448"), MenuScreen.screenWidth / 2, panelY + (181.0f * ratio), 20, -2, ratio, ratio);
        } else {
            // Only a non-current entry gets the second body line at 206.
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.449"), MenuScreen.screenWidth / 2, panelY + (181.0f * ratio), 20, -2, ratio, ratio);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.450"), MenuScreen.screenWidth / 2, panelY + (206.0f * ratio), 20, -2, ratio, ratio);
        }
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (this.mode == 0) {
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (44.0f * ratio), panelY + (271.0f * ratio), ratio);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.451"), panelX + (168.0f * ratio), panelY + (304.0f * ratio), 20, -2, ratio, ratio);
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (299.0f * ratio), panelY + (271.0f * ratio), ratio);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            if (GameView.playerInfo.currentId == GameView.playerInfo.entries[this.selectedIndex].id) {
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.452"), panelX + (423.0f * ratio), panelY + (304.0f * ratio), 20, -2, ratio, ratio);
            } else {
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.453"), panelX + (423.0f * ratio), panelY + (304.0f * ratio), 20, -2, ratio, ratio);
            }
        } else {
            this.gameView.sprites.drawSprite(GameView.commonImage, 10, panelX + (44.0f), panelY + (271.0f), 20050, 0);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.454"), this.gameView.sprites.buttonX + (this.gameView.sprites.buttonWidth / 2.0f), this.gameView.sprites.buttonY + (this.gameView.sprites.buttonHeight / 2.0f), 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
            this.gameView.sprites.drawSprite(GameView.commonImage, 10, panelX + (299.0f), panelY + (271.0f), 20071, 0);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            if (GameView.playerInfo.currentId == GameView.playerInfo.entries[this.selectedIndex].id) {
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.455"), this.gameView.sprites.buttonX + (this.gameView.sprites.buttonWidth / 2.0f), this.gameView.sprites.buttonY + (this.gameView.sprites.buttonHeight / 2.0f), 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
            } else {
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.456"), this.gameView.sprites.buttonX + (this.gameView.sprites.buttonWidth / 2.0f), this.gameView.sprites.buttonY + (this.gameView.sprites.buttonHeight / 2.0f), 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
            }
        }
    }

    private void drawUnitList() {
        // This local scale is the ratio scale/baseScale and shadows the field. The panel size
        // below still uses the field through this.scale.
        float scale = this.scale / this.baseScale;
        drawBackdrop();
        float scaleWidth = (GameView.commonImage.frames[1].width * this.scale);
        float panelX = (MenuScreen.screenWidth - scaleWidth) / 2.0f;
        float scaleHeight = (GameView.commonImage.frames[1].height / 2 * this.scale);
        float panelY = 338.0f - scaleHeight;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, this.scale);
        // hitRegionTableA[selectedIndex] holds the portrait's x and y offset in panel units.
        // selectedIndex also picks the portrait frame and raid sprite 100 + selectedIndex.
        this.renderer2.drawSpriteScaledEdge(Sprites.portraitSprites, this.selectedIndex, panelX + (BattleConstants.hitRegionTableA[this.selectedIndex][0] * scale), panelY + (BattleConstants.hitRegionTableA[this.selectedIndex][1] * scale), 0.73f * scale);
        this.renderer2.drawSpriteScaled(Sprites.raidSprites, 100 + this.selectedIndex, panelX + (54.0f * scale), panelY + (180.0f * scale), scale);
        // There are always five rows, 50 apart, starting 27 below the panel top.
        if (this.mode == 0) {
            for (int i = 0; i < 5; i++) {
                float rowX = panelX + (250.0f * scale);
                float rowY = panelY + ((27 + (i * 50)) * scale);
                // a level is open once reached and, past the first entry, the previous entry is fully cleared
                boolean unlocked = this.selectedIndex == 0 && GameView.playerInfo.progress[this.selectedIndex] >= i || (this.selectedIndex > 0 && GameView.playerInfo.progress[this.selectedIndex] >= i && GameView.playerInfo.progress[this.selectedIndex - 1] >= 5);
                // Because && binds before ||, the test reads (first entry and progress >= i) or
                // (later entry, progress >= i and the previous entry's progress >= 5). Progress 2
                // opens rows 0 to 2, which are labelled 1 to 3. The tint is global, so a locked
                // row dims everything drawn until the reset below.
                if (!unlocked) {
                    GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
                }
                this.renderer2.drawSpriteSized(Sprites.raidSprites, 65, rowX, rowY, scale, scale);
                this.textRenderer.setStyle(2, 17, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled(StringTable.getString(RaidTables.nameKeys[this.selectedIndex]) + StringTable.getString("Popup.457") + (i + 1), rowX + (46.0f * scale), rowY + (15.0f * scale), 0, -2, scale, scale);
                this.renderer2.drawSpriteRect(Sprites.raidSprites, 23, rowX + (158.0f * scale), rowY + (9.0f * scale), 28.0f * scale, 30.0f * scale);
                this.textRenderer.setStyle(2, 15, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                // A locked row shows a single table string. An open row shows a string followed by
                // element 4 of its timings entry, cast to int and formatted with thousands
                // separators.
                this.textRenderer.drawTextScaled(!unlocked ? StringTable.getString("Popup.458") : StringTable.getString("Popup.459") + GameUtils.formatThousands((int) RaidTables.timings[this.selectedIndex][i][4]), rowX + (245.0f * scale), rowY + (16.0f * scale), 10, -1, scale, scale);
                // Restores full tint before the next row. Otherwise the dimming would spread to
                // open rows and to the button.
                if (!unlocked) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        } else {
            for (int i = 0; i < 5; i++) {
                float rowX = panelX + (250.0f);
                float rowY = panelY + (27 + (i * 50));
                // Same unlock rule as in mode 0. A change to one must be made in both.
                boolean unlocked = this.selectedIndex == 0 && GameView.playerInfo.progress[this.selectedIndex] >= i || (this.selectedIndex > 0 && GameView.playerInfo.progress[this.selectedIndex] >= i && GameView.playerInfo.progress[this.selectedIndex - 1] >= 5);
                if (!unlocked) {
                    GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
                }
                // Each row passes its own id, 20500 + i, so the five rows stay distinct.
                this.gameView.sprites.drawSprite(Sprites.raidSprites, 65, rowX, rowY, 20500 + i, 0);
                this.textRenderer.setStyle(2, 17, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                // The row's label, icon and value text are placed from gameView.renderer's offset
                // and scale after this drawSprite call, not from rowX and rowY.
                this.textRenderer.drawTextScaled(StringTable.getString(RaidTables.nameKeys[this.selectedIndex]) + StringTable.getString("Popup.460") + (i + 1), this.gameView.sprites.buttonX + (46.0f * this.gameView.sprites.buttonScale), this.gameView.sprites.buttonY + (15.0f * this.gameView.sprites.buttonScale), 0, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
                this.renderer2.drawSpriteRect(Sprites.raidSprites, 23, this.gameView.sprites.buttonX + (158.0f * this.gameView.sprites.buttonScale), this.gameView.sprites.buttonY + (9.0f * this.gameView.sprites.buttonScale), 28.0f * this.gameView.sprites.buttonScale, 30.0f * this.gameView.sprites.buttonScale);
                this.textRenderer.setStyle(2, 15, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled(!unlocked ? StringTable.getString("Popup.461") : StringTable.getString("Popup.462") + GameUtils.formatThousands((int) RaidTables.timings[this.selectedIndex][i][4]), this.gameView.sprites.buttonX + (245.0f * this.gameView.sprites.buttonScale), this.gameView.sprites.buttonY + (16.0f * this.gameView.sprites.buttonScale), 10, -1, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
                if (!unlocked) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        }
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (this.mode == 0) {
            this.renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + (173.0f * scale), panelY + (280.0f * scale), scale);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.463"), panelX + (297.0f * scale), panelY + (313.0f * scale), 20, -2, scale, scale);
        } else {
            this.gameView.sprites.drawSprite(GameView.commonImage, 10, panelX + 173.0f, panelY + 280.0f, 20050, 0);
            this.textRenderer.drawTextScaled(StringTable.getString("Popup.464"), this.gameView.sprites.buttonX + (this.gameView.sprites.buttonWidth / 2.0f), this.gameView.sprites.buttonY + (this.gameView.sprites.buttonHeight / 2.0f), 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
        }
    }

    /*
     * Draws the popup screens. Positions are written in authored units and multiplied by contentScale
     * (scale / baseScale), so the layout grows with the frame.
     */

    /**
     * Title popup with a heading, a message and two labelled buttons. With mode 0 the buttons are
     * plain scaled sprites; with any other mode they are drawn through gameView.sprites.drawButton.
     */
    private void drawTitlePopup2() {
        // For example, scale 1.5 with baseScale 1.0 gives a contentScale of 1.5. The frame itself
        // is drawn with the full scale.
        float contentScale = scale / baseScale;
        drawBackdrop();
        float popupW = GameView.commonImage.frames[1].offsetX * scale;
        float popupH = GameView.commonImage.frames[1].width / 2 * scale;
        float popupX = (GameView.screenWidth - popupW) / 2.0f;
        // The frame is centered horizontally, and popupY is chosen so that popupY + popupH equals
        // 338.
        float popupY = 338.0f - popupH;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, popupX, popupY, scale);

        // Title
        textRenderer.setStyle(1, 49, 255, 246, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.465"), GameView.screenWidth / 2, popupY + 55.0f * contentScale, 20, -4, contentScale, contentScale);

        // Message text
        textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.466"), GameView.screenWidth / 2, popupY + 170.0f * contentScale, 20, -2, contentScale, contentScale);

        // Two buttons with their labels
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        if(mode == 0) {
            float choiceIconScale = contentScale;
            renderer2.drawSpriteScaled(GameView.commonImage, 10, popupX + 44.0f * choiceIconScale, popupY + 271.0f * choiceIconScale, choiceIconScale);
            textRenderer.drawTextScaled(StringTable.getString("Popup.467"), popupX + 168.0f * choiceIconScale, popupY + 304.0f * choiceIconScale, 20, -2, contentScale, contentScale);
            renderer2.drawSpriteScaled(GameView.commonImage, 10, popupX + 299.0f * choiceIconScale, popupY + 271.0f * choiceIconScale, choiceIconScale);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.468"), popupX + 423.0f * choiceIconScale, popupY + 304.0f * choiceIconScale, 20, -2, contentScale, contentScale);
        }
        else {
            // Labels are centered on the last drawn icon's bounds
            gameView.sprites.drawButton(GameView.commonImage, 10, popupX + 44.0f, popupY + 271.0f, 20050, 0);
            // This must come right after its own drawIcon call, because it reads the offset, size
            // and scale left on gameView.sprites. Drawing the second icon first would move this
            // label onto it.
            textRenderer.drawTextScaled(StringTable.getString("Popup.469"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, popupX + 299.0f, popupY + 271.0f, 20070, 0);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.470"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    /**
     * Raid result popup: the rank percentage, the tier line, the player's contribution, and four
     * rewards computed from RaidTables for the current slotTable width and offsetX. slotEntry may
     * be null when the player has no entry.
     */
    private void drawResultStats() {
        float contentScale = scale / baseScale;
        SlotEntry slotEntry = SlotTable2.findById(GameView.guild, GameView.playerInfo.playerId);
        drawBackdrop();

        // Shared popup frame (same as title popup)
        float popupW = GameView.commonImage.frames[1].offsetX * scale;
        float popupH = GameView.commonImage.frames[1].width / 2 * scale;
        float popupX = (GameView.screenWidth - popupW) / 2.0f;
        float popupY = 338.0f - popupH;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, popupX, popupY, scale);

        // Percentage in hundredths of a percent
        textRenderer.setStyle(2, 25, 246, 124, 65, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // rankPercent is in hundredths of a percent: (levels - earliest) * 10000 / levels. With
        // levels 2000 and earliest 500 this is 1500 * 10000 / 2000 = 7500, shown as 75. The float
        // result is truncated toward zero by the int cast.
        int rankPercent = (int)(((float)RaidTables.levels[GameView.guild.raidType][GameView.guild.raidStage] - GameView.guild.raidLevel) * 10000.0f /
                RaidTables.levels[GameView.guild.raidType][GameView.guild.raidStage]);
        // The whole part is rankPercent / 100, and the remainder is appended only when it is
        // non-zero. For example, 7525 gives 75 and 25, while 7500 prints 75 with no fractional
        // part.
        String rankDisplay = String.format(StringTable.getString("Popup.471"), rankPercent / 100);
        // Append the fractional part if non-zero
        if (rankPercent % 100 > 0) {
            rankDisplay += StringTable.getString("Popup.472");
            rankDisplay += String.format(StringTable.getString("Popup.473"), rankPercent % 100);
        }
        rankDisplay += StringTable.getString("Popup.474");
        textRenderer.drawTextScaled(rankDisplay, popupX + 296.0f * contentScale, popupY + 44.0f * contentScale, 20, -2, contentScale, contentScale);

        // Tier label: determine tier from rank percentage
        int tierIndex = 0;
        // Only the first four rows are checked, and the first row whose threshold is above
        // rankPercent sets the tier, so row order decides the tier. The thresholds use the same
        // hundredths unit, which is why they are divided by 100 for display. If no row matches,
        // tierIndex stays 0 and rankDisplay still holds the percentage text built above.
        for (int t = 0; t < 4; t++) {
            if (rankPercent < BattleConstants.raidRewardTable[t][0]) {
                tierIndex = t;
                rankDisplay = String.format(StringTable.getString("Popup.475"),
                        BattleConstants.raidRewardTable[t][0] / 100, BattleConstants.raidRewardTable[t][1]);
                break;
            }
        }
        textRenderer.setStyle(2, 15, 240, 221, 175, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rankDisplay, popupX + 296.0f * contentScale, popupY + 69.0f * contentScale, 20, -1, contentScale, contentScale);

        // Contribution line — computed from slot entry if available
        int contributionPercent;
        if (slotEntry != null) {
            String dmgText = String.format(StringTable.getString("Popup.477"), slotEntry.delay);
            // contributionPercent is also in hundredths: priority / levels * 10000. With priority
            // 300 and levels 2000 this gives 1500, shown as 15.
            contributionPercent = (int)((float)slotEntry.priority /
                    (float)RaidTables.levels[GameView.guild.raidType][GameView.guild.raidStage] * 10000);
            dmgText += StringTable.getString("Popup.479");
            dmgText += contributionPercent / 100;
            if (contributionPercent % 100 > 0) {
                dmgText += StringTable.getString("Popup.480");
                dmgText += String.format(StringTable.getString("Popup.481"), contributionPercent % 100);
            }
            dmgText += StringTable.getString("Popup.482");
            textRenderer.setStyle(2, 22, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(dmgText, popupX + 296.0f * contentScale, popupY + 109.0f * contentScale, 20, -2, contentScale, contentScale);
        }
        else {
            // No slot entry
            contributionPercent = 0;
        }

        // Reward section frame
        renderer2.drawSpriteRect(Sprites.panelSheet, 87, popupX + 80.0f * contentScale, popupY + 134.0f * contentScale, 433.0f * contentScale, 179.0f * contentScale);

        // Tier bonus label
        textRenderer.setStyle(2, 19, 255, 228, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        rankDisplay = String.format(StringTable.getString("Popup.483"), BattleConstants.raidRewardTable[tierIndex][2]);
        textRenderer.drawTextScaled(rankDisplay, popupX + 296.0f * contentScale, popupY + 153.0f * contentScale, 20, -2, contentScale, contentScale);

        // Reward breakdown header
        textRenderer.setStyle(2, 20, 219, 202, 159, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.485"), popupX + 181.0f * contentScale, popupY + 181.0f * contentScale, 0, -2, contentScale, contentScale);

        renderer2.drawSpriteRect(Sprites.panelSheet, 23, popupX + 291.0f * contentScale, popupY + 172.0f * contentScale, 30.0f * contentScale, 36.0f * contentScale);
        // Base reward scaled by the rank percentage
        long timingColIdx = RaidTables.timings[GameView.guild.raidType][GameView.guild.raidStage][4];
        // The long multiplication keeps timings[4] * rankPercent from wrapping in int before the
        // division by 10000. For example, 50000 * 7500 / 10000 = 37500.
        int baseGold = (int)(timingColIdx * (long)rankPercent / 10000);
        // Add the tier bonus percentage
        int rankBonusGold = baseGold + BattleConstants.raidRewardTable[tierIndex][2] * baseGold / 100;
        String rewardLine = StringTable.getString("Popup.486") + GameUtils.formatThousands(rankBonusGold);
        textRenderer.setStyle(2, 23, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rewardLine, popupX + 328.0f * contentScale, popupY + 180.0f * contentScale, 0, -2, contentScale, contentScale);

        textRenderer.setStyle(2, 20, 219, 202, 159, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.487"), popupX + 181.0f * contentScale, popupY + 218.0f * contentScale, 0, -2, contentScale, contentScale);

        // Only granted if the hit count is > 0
        renderer2.drawSpriteRect(GameView.commonImage, 38, popupX + 291.0f * contentScale, popupY + 214.0f * contentScale, 30.0f * contentScale, 28.0f * contentScale);
        int attackBonus = 0;
        // The attack reward stays 0 when there is no slot entry or when delay is not positive. It
        // is the per-hit part plus the rank-scaled part, and then the same tier percentage is
        // added as for the base reward.
        if(slotEntry != null && slotEntry.delay > 0) {
            // Hit count × per-hit rate + percentage-proportional rate
            attackBonus = (int)(RaidTables.timings[GameView.guild.raidType][GameView.guild.raidStage][0] * slotEntry.delay) +
                    (int)(RaidTables.timings[GameView.guild.raidType][GameView.guild.raidStage][2] * (long)rankPercent / 10000);
            // Rank bonus on top
            attackBonus = attackBonus + BattleConstants.raidRewardTable[tierIndex][2] * attackBonus / 100;
        }
        rewardLine = StringTable.getString("Popup.488") + GameUtils.formatThousands(attackBonus);
        textRenderer.setStyle(2, 23, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rewardLine, popupX + 328.0f * contentScale, popupY + 216.0f * contentScale, 0, -2, contentScale, contentScale);

        // Only granted if the hit count is > 0
        renderer2.drawSpriteRect(GameView.commonImage, 57, popupX + 290.0f * contentScale, popupY + 246.0f * contentScale, 31.0f * contentScale, 29.0f * contentScale);
        int defenseBonus = 0;
        // The defense reward follows the same rule as the attack reward, using timings columns 1
        // and 3 instead of 0 and 2.
        if(slotEntry != null && slotEntry.delay > 0) {
            // Hit count × per-hit rate + percentage-proportional rate
            defenseBonus = (int)(RaidTables.timings[GameView.guild.raidType][GameView.guild.raidStage][1] *
                    slotEntry.delay) +
                    (int)(RaidTables.timings[GameView.guild.raidType][GameView.guild.raidStage][3] * (long)rankPercent / 10000);
            // Rank bonus on top
            defenseBonus = defenseBonus + BattleConstants.raidRewardTable[tierIndex][2] *
                    defenseBonus / 100;
        }
        rewardLine = StringTable.getString("Popup.489") + GameUtils.formatThousands(defenseBonus);
        textRenderer.setStyle(2, 23, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rewardLine, popupX + 328.0f * contentScale, popupY + 248.0f * contentScale, 0, -2, contentScale, contentScale);

        // Only granted if the hit count is > 0
        renderer2.drawSpriteRect(Sprites.iconSheet, 3, popupX + 289.0f * contentScale, popupY + 280.0f * contentScale, 34.0f * contentScale, 25.0f * contentScale);
        int itemDropGold = 0;
        if(slotEntry != null && slotEntry.delay > 0) {
            // This reward scales with contributionPercent, not with rankPercent like the other
            // rewards. For example, barriers 4000 with contribution 1500 gives 4000 * 1500 / 10000
            // = 600.
            itemDropGold = RaidTables.bounds[GameView.guild.raidType][GameView.guild.raidStage] * contributionPercent / 10000;
        }
        rewardLine = StringTable.getString("Popup.490") + GameUtils.formatThousands(itemDropGold);
        textRenderer.setStyle(2, 23, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rewardLine, popupX + 328.0f * contentScale, popupY + 280.0f * contentScale, 0, -2, contentScale, contentScale);

        textRenderer.setStyle(2, 15, 240, 221, 175, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.491"), popupX + 296.0f * contentScale, popupY + 330.0f * contentScale, 20, -1, contentScale, contentScale);

        // mode 0 uses the scaled static sprite, while other modes go through drawIcon.
        if(mode == 0) {
            renderer2.drawSpriteScaled(Sprites.frameSheet, 78, popupX - 7.0f * contentScale, popupY + 298.0f * contentScale, contentScale);
        }
        else {
            gameView.sprites.drawButton(Sprites.frameSheet, 78, popupX - 7.0f, popupY + 298.0f, 20050, 0);
        }
        return;
    }

    /**
     * Raid boss detail screen at fixed screen coordinates. Everything is read from
     * GameView.raidBoss.
     */
    private void drawDetailScreen() {
        drawBackdrop();

        // Popup panel
        RaidBossState boss = GameView.raidBoss;  // cached reference
        renderer2.drawSpriteRect(Sprites.panelSheet, 82, 141.0f, 101.0f, 916.0f, 468.0f);
        renderer2.drawSprite(Sprites.panelSheet, 83, 209.0f, 94.0f);
        // This uses the same sprite as the top edge, drawn with a -1 vertical factor at the bottom
        // edge.
        renderer2.drawSpriteSized(Sprites.panelSheet, 83, 209.0f, 577.0f, 1.0f, -1.0f);

        // Boss sprite, placed per boss type
        switch(boss.bossType) {
            case 0:
            case 3: {
                renderer2.drawSpriteRect(barSprite, boss.bossType, 675, 132, 182, 178);
                break;
            }
            case 1:
            case 4: {
                renderer2.drawSpriteRect(barSprite, boss.bossType, 638, 119, 268, 181);
                break;
            }
            case 2:
            case 5: {
                renderer2.drawSpriteRect(barSprite, boss.bossType, 648, 107, 231, 197);
                break;
            }
            case 6: {
                renderer2.drawSpriteRect(barSprite, boss.bossType, 657, 116, 190, 186);
                break;
            }
            case 7: {
                renderer2.drawSpriteRect(barSprite, boss.bossType, 647, 101, 228, 202);
                break;
            }
        }
        // Boss HP status icon (alive/defeated)
        if(boss.bossHp <= 0) {
            renderer2.drawSprite(Sprites.panelSheet, 85, 643.0f, 245.0f);
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String killedLabel = StringTable.getString("Popup.492");
            textRenderer.drawText2(killedLabel, 760, 334, -1, 0);
        }
        else {
            renderer2.drawSprite(Sprites.panelSheet, 84, 643.0f, 245.0f);
            textRenderer.setStyle(2, 16, 255, 90, 90, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String alive = StringTable.getString("Popup.493");
            textRenderer.drawText2(alive, 760, 334, -1, 0);
        }

        // Boss name and level
        textRenderer.setStyle(2, 16, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // bossLevel is zero-based and is shown one higher.
        String levelDisplay = StringTable.getString(RaidTables.nameKeys[boss.bossType]) + StringTable.getString("Popup.494") + (boss.bossLevel + 1);
        textRenderer.drawText2(levelDisplay, 669, 334, -1, 0);

        // Section header: base reward
        textRenderer.setStyle(2, 16, 245, 217, 140, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.495"), 684, 365, -1, 20);

        renderer2.drawSpriteRect(Sprites.panelSheet, 23, 604, 387, 48, 55);
        textRenderer.setStyle(2, 27, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String rewardValue = StringTable.getString("Popup.496") + GameUtils.formatThousands(boss.baseReward);
        textRenderer.drawText2(rewardValue, 658, 403, -2, 0);

        // Section header: bonus rewards
        textRenderer.setStyle(2, 16, 245, 217, 140, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.497"), 854, 365, -1, 20);

        // Attack reward bonus
        renderer2.drawSpriteRect(GameView.commonImage, 38, 797, 378, 39, 40);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String bonus = StringTable.getString("Popup.498") + GameUtils.formatThousands(boss.attackReward);
        textRenderer.drawText2(bonus, 841, 390, -2, 0);

        // Defense reward bonus
        renderer2.drawSpriteRect(GameView.commonImage, 57, 790, 417, 44, 41);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        bonus = StringTable.getString("Popup.499") + GameUtils.formatThousands(boss.defenseReward);
        textRenderer.drawText2(bonus, 841, 428, -2, 0);

        // Item reward
        renderer2.drawSpriteRect(Sprites.iconSheet, 3, 790, 456, 46, 34);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        bonus = StringTable.getString("Popup.500") + GameUtils.formatThousands(boss.itemReward);
        textRenderer.drawText2(bonus, 841, 463, -2, 0);

        // Section header: damage ranking
        textRenderer.setStyle(2, 16, 245, 217, 140, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.501"), 322, 136, -1, 0);

        // Damage rate in large text
        textRenderer.setStyle(2, 52, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(boss.damageRateText, 323, 210, -5, 40);
        // Measure text width for positioning auxiliary text after it
        float percentWidth = TextRenderer.measureSpacedWidth(boss.damageRateText, -3.0f);
        textRenderer.setStyle(2, 30, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String smallLabel = StringTable.getString("Popup.502") + boss.damageDealt + StringTable.getString("Popup.503");
        textRenderer.drawText2(smallLabel, 323 + percentWidth + 5.0f, 207, -3, 40);

        // Ranking list (top 3)
        int rankIndex = 0;
        // Shows at most three rows, 80 px apart (y = 241, 321, 401), and stops early when
        // memberCount is smaller.
        while(rankIndex < 3) {
            float rowY = (float)(241 + rankIndex * 80);
            if(boss.memberCount <= rankIndex) {
                break;
            }
            // rankOrder maps a rank position to the member index used by userNicknames,
            // damagePercentTexts and userDamages.
            int memberIdx = boss.rankOrder[rankIndex];

            // Player name with rank prefix
            textRenderer.setStyle(2, 16, 245, 217, 140, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String playerEntry = (rankIndex + 1) + StringTable.getString("Popup.504") + boss.userNicknames[memberIdx];
            textRenderer.drawText2(playerEntry, 323, rowY, -1, 0);

            // Extra icon after the top-ranked player's name
            if (rankIndex == 0) {
                float nameWidth = TextRenderer.measureSpacedWidth(playerEntry, -1.0f);
                renderer2.drawSprite(Sprites.panelSheet, 86, 323 + nameWidth + 5.0f, rowY - 3.0f);
            }

            // Damage percentage in large text
            textRenderer.setStyle(2, 34, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(boss.damagePercentTexts[memberIdx], 323, rowY + 56.0f, -3, 40);
            float perWidth = TextRenderer.measureSpacedWidth(boss.damagePercentTexts[memberIdx], -3.0f);
            // Raw damage detail
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String dmgDetail = StringTable.getString("Popup.505") + boss.userDamages[memberIdx] + StringTable.getString("Popup.506");
            textRenderer.drawText2(dmgDetail, 323 + perWidth + 3.0f, rowY + 54.0f, -2, 40);
            rankIndex++;
        }

        // Player's own entry
        String mvpLabel;
        // mvpIndex is the player's rank position and is shown one higher. A negative value means
        // the player is not ranked, and the alternate text is shown instead.
        if(boss.mvpIndex >= 0) {
            mvpLabel = String.format(StringTable.getString("Popup.508"), boss.mvpIndex + 1, GameView.playerInfo.nickname);
        }
        else {
            mvpLabel = String.format(StringTable.getString("Popup.509"), GameView.playerInfo.nickname);
        }
        textRenderer.setStyle(2, 16, 204, 255, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(mvpLabel, 323, 481, -1, 0);

        if(boss.mvpIndex >= 0) {
            // mvpIndex goes through rankOrder the same way as the list rows, so it must be a valid
            // position in rankOrder.
            int bestIdx = boss.rankOrder[boss.mvpIndex];
            textRenderer.setStyle(2, 34, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(boss.damagePercentTexts[bestIdx], 323, 537.0f, -3, 40);
            float perWidth = TextRenderer.measureSpacedWidth(boss.damagePercentTexts[bestIdx], -3.0f);
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String supportNote = StringTable.getString("Popup.510") + boss.userDamages[bestIdx] + StringTable.getString("Popup.511");
            textRenderer.drawText2(supportNote, 323 + perWidth + 3.0f, 535, -2, 40);
        }
        else {
            textRenderer.setStyle(2, 34, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.512"), 323, 537.0f, -3, 40);
        }

        textRenderer.setStyle(2, 15, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.513"), GameView.screenWidth / 2, 598, -1, 20);

        // Button with its label centered on the icon's bounds
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The label below reads the bounds that this drawIcon call leaves on gameView.sprites, so
        // it must stay right after it.
        gameView.sprites.drawButton(GameView.commonImage, 10, 630.0f, 496.0f, 20050, 0);
        textRenderer.drawTextScaled(StringTable.getString("Popup.514"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        return;
    }

    /*
     * Draws the popup panels. Each panel is centred horizontally and vertically on y = 338. Its
     * contents are placed at offsets scaled by sc. Mode 0 draws buttons as plain sprites; other modes
     * draw them through drawButton with an id.
     */

    private void drawLevelPopup2() {
        // Offsets below are authored at base scale, so they are multiplied by scale relative to
        // baseScale. The panel frame itself uses the full scale.
        float sc = scale / baseScale;
        RaidBossState boss = MenuScreen.bossState;

        drawBackdrop();

        // 面板居中
        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        // Integer halving happens before scaling. A frame 400 high at scale 1 gives cy = 338 - 200
        // = 138.
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        renderer2.drawScaled(Sprites.raidAtlas, 94, cx + 237F * sc, cy + 23F * sc, sc);

        textRenderer.setFont(2, 18, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        String bossInfo = StringTable.get(RaidTables.nameKeys[boss.bossType]) + StringTable.get("Popup.515") + (boss.bossLevel + 1);
        textRenderer.drawString(bossInfo, cx + 69F * sc, cy + 85F * sc, 0, -1, sc, sc);

        String dmgStr = String.format(StringTable.get("Popup.516"), boss.damageRateText);
        textRenderer.setFont(2, 18, 255, 228, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(dmgStr, cx + 355F * sc, cy + 95F * sc, 20, -1, sc, sc);

        renderer2.drawStretched(Sprites.raidAtlas, 23, cx + 534F * sc, cy + 77F * sc, 31F * sc, 34F * sc);
        textRenderer.setFont(2, 16, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        String scoreStr = StringTable.get("Popup.517") + GameUtils.formatThousands(boss.baseReward);
        textRenderer.drawString(scoreStr, cx + 570F * sc, cy + 87F * sc, 0, -1, sc, sc);

        // mode==1 时裁剪列表区域
        if (mode == 1) {
            // The clip covers the list viewport: rows start at y 112 and the viewport is 265 tall.
            renderer2.setClip((int) (cx + 38F), (int) (cy + 112F), 604, 265);
        }

        // 按滚动偏移绘制可见的行
        for (int row = 0; row < boss.memberCount; row++) {
            float rx = cx + 38F * sc;
            if (mode == 1) rx += 0.3F;
            // Rows are 53 high and shifted up by the scroll offset. With bobY 60, row 0 sits at 52
            // and row 1 at 105.
            float ry = (112 + row * 53) - glowAlpha;
            // Skips rows lying wholly above the viewport top at 112. Row 0 above ends at 105 and
            // is skipped; row 1 ends at 158 and is drawn.
            if (ry + 53F <= 112F) continue;
            // Rows only move further down as the index grows, so the first row starting at or
            // below 377 ends the loop.
            if (ry >= 112F + 265F) break;
            drawEvolveSlot(boss, row, rx, cy + ry * sc, sc);
        }

        if (mode == 1) {
            renderer2.resetViewRect();
        }

        // 滚动条：多于 5 行时才显示
        if (boss.memberCount > 5) {
            renderer2.drawStretched(Sprites.menuAtlas, 64, cx + 655F * sc, cy + 116F * sc, Sprites.menuAtlas.frames[64].width * sc, 260F * sc);
            // Maps the scroll offset onto the free track length. With 8 members the scroll range
            // is 159. With a 60-high thumb the free track is 200, so bobY 79.5 puts the thumb at
            // 100.
            float barOff = (260F - Sprites.menuAtlas.frames[65].height) * glowAlpha / ((boss.memberCount - 5) * 53);
            // Keeps the thumb inside the track even when bobY lies outside 0 to the scroll range.
            if (barOff < 0F) barOff = 0F;
            if (barOff > (260F - Sprites.menuAtlas.frames[65].height)) barOff = 260F - Sprites.menuAtlas.frames[65].height;
            renderer2.drawScaled(Sprites.menuAtlas, 65, cx + 655F * sc, cy + (116F + barOff) * sc, sc);
        }

        if (mode == 0) {
            renderer2.drawScaled(Sprites.menuAtlas, 78, cx + -7F * sc, cy + 392F * sc, sc);
        } else {
            // The offsets here are passed to drawButton unscaled, unlike the mode 0 branch.
            gameView.sprites.drawButton(Sprites.menuAtlas, 78, cx + -7F, cy + 392F, 20050, 0);
        }
    }

    private void drawHeader3() {
        float sc = scale / baseScale;

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - badgeSprite.frames[0].width * scale) / 2F;
        float cy = 338 - badgeSprite.frames[0].height / 2 * scale;

        renderer2.drawScaled(badgeSprite, 0, cx, cy, scale);

        if (mode == 0) {
            renderer2.drawScaled(Sprites.menuAtlas, 78, cx + -7F * sc, cy + 436F * sc, sc);
            renderer2.drawScaled(badgeSprite, 1, cx + 92F * sc, cy + 331F * sc, sc);
        } else {
            gameView.sprites.drawButton(Sprites.menuAtlas, 78, cx + -7F, cy + 436F, 20050, 0);
            gameView.sprites.drawButton(badgeSprite, 1, cx + 92F, cy + 331F, 20064, 0);
        }
    }

    private void drawResultPanel2() {
        float sc = scale / baseScale;

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        // 加色混合绘制旋转光效
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
        GlRenderer.setTintColor(0.8F, 0.8F, 0.8F, 0.8F);
        // Rotates about the frame centre, using alpha2 as the angle argument.
        renderer2.drawRotated(Sprites.effectAtlas, 43,
            cx + 297F * sc, cy + 145F * sc, Sprites.effectAtlas.frames[43].width / 2, Sprites.effectAtlas.frames[43].height / 2, alpha2, 2.76F * sc);
        GlRenderer.setTintColor(1F, 1F, 1F, 1F);
        // Restores the normal blend and colour before the text. Otherwise every later draw would
        // stay additive.
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        textRenderer.setFont(1, 45, 255, 195, 59, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        float titleX = cx + 296F * sc;
        textRenderer.drawString(StringTable.get("Popup.518"), titleX, cy + 51F * sc, 20, -4, sc, sc);

        // resultRank is 1-based: rank 1 uses frame 0 and popupKeysE[0].
        renderer2.drawScaled(checkSprite, GameView.resultRank - 1, cx + 232F * sc, cy + 91F * sc, sc);

        textRenderer.setFont(2, 20, 255, 238, 171, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (GameView.resultRank > 0) {
            String pDesc = StringTable.get(BattleConstants.popupKeysE[GameView.resultRank - 1]);
            textRenderer.drawString(pDesc, titleX, cy + 219F * sc, 20, -2, sc, sc);
        }

        // 图标与数值整体居中
        String scoreStr = String.format(StringTable.get("Popup.519"), GameView.resultPoints);
        // Centres the 40-wide icon plus the text around x 296. Text 120 wide makes a 160 group
        // starting at 216.
        float iconX = cx + (296F - (TextRenderer.measureTextWidth(scoreStr, -2F) + 40F) / 2F) * sc;
        renderer2.drawStretched(GameView.commonImage, 39, iconX, cy + 229F * sc, 40F * sc, 40F * sc);

        textRenderer.setFont(2, 20, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(scoreStr, iconX + 40F * sc, cy + 241F * sc, 0, -2, sc, sc);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (mode == 0) {
            renderer2.drawScaled(GameView.commonImage, 10, cx + 170F * sc, cy + 271F * sc, sc);
            textRenderer.drawString(StringTable.get("Popup.521"), cx + 294F * sc, cy + 304F * sc, 20, -2, sc, sc);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 170F, cy + 271F, 20025, 0);
            // Centres the label on the rectangle drawButton just stored, so the button must be
            // drawn first.
            textRenderer.drawString(StringTable.get("Popup.522"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawTimerPanel() {
        float sc = scale / baseScale;

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        textRenderer.setFont(1, 45, 255, 195, 59, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.523"), 296F * sc + cx, 61F * sc + cy, 20, -4, sc, sc);

        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.524"), MenuScreen.screenWidth / 2, 130F * sc + cy, 20, -2, sc, sc);

        // 剩余时间
        String timeLimit = String.format(StringTable.get("Popup.525"), GameUtils.formatRemaining(GameView.playerInfo.eventEndTime - GameView.currentTime));
        textRenderer.setFont(2, 22, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(timeLimit, MenuScreen.screenWidth / 2, 175F * sc + cy, 20, -2, sc, sc);

        textRenderer.setFont(1, 28, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // 由剩余分钟数得出数量，至少为 1
        int rank;
        // Once the event has ended the count is 0. It is still shown as 1 below.
        if (GameView.playerInfo.eventEndTime <= GameView.currentTime) {
            rank = 0;
        } else {
            // One per started two minutes. 210 s left gives 3 whole minutes, so (3 + 1) / 2 = 2.
            // 59 s left gives 0.
            rank = ((int) ((GameView.playerInfo.eventEndTime - GameView.currentTime) / 60000L) + 1) / 2;
        }
        // Never shows less than 1.
        String levelName = (rank < 1 ? 1 : rank) + StringTable.get("Popup.526");
        float timerWidth = TextRenderer.measureTextWidth(levelName, -2F) + 40F;
        // This local hides the scroll field. It holds the left x of the centred icon-and-text
        // group.
        float glowAlpha = (MenuScreen.screenWidth - timerWidth * sc) / 2F;
        renderer2.drawStretched(GameView.commonImage, 39, glowAlpha, cy + 210F * sc, 40F * sc, 40F * sc);
        textRenderer.drawString(levelName, glowAlpha + 38F * sc, cy + 217F * sc, 0, -2, sc, sc);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (mode == 0) {
            textRenderer.setFont(1, 40, 255, 255, 255, 255);
            renderer2.drawScaled(GameView.commonImage, 10, cx + 46F * sc, cy + 269F * sc, sc);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.527"), cx + 170F * sc, cy + 302F * sc, 20, -2, sc, sc);
            renderer2.drawScaled(GameView.commonImage, 10, cx + 300F * sc, cy + 269F * sc, sc);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.528"), cx + 424F * sc, cy + 302F * sc, 20, -2, sc, sc);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 46F, cy + 269F, 20050, 0);
            textRenderer.setOutline(0, 0, 0, 255);
            // Each label reads the button rectangle right after its own drawButton call.
            // Reordering these calls would put labels on the wrong button.
            textRenderer.drawString(StringTable.get("Popup.529"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 300F, cy + 269F, 20072, 0);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.530"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawUnitPanel() {
        float sc = scale / baseScale;
        StringTable.get("Popup.531");
        com.landetix.text.ItemRecord data = GameView.playerInfo.items.get(selectedIndex);

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        gameView.sprites.drawItem(data, cx + 234F * sc, cy + 86F * sc, 0.75F * sc, -1, false, false, false, false);

        textRenderer.setFont(1, 49, 255, 246, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.532"), MenuScreen.screenWidth / 2, 55F * sc + cy, 20, -4, sc, sc);

        textRenderer.setFont(1, 29, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // 图标与文字整体居中
        String countStr = StringTable.get("Popup.533") + PriceData.priceTable[data.count / 1000][0];
        // 37 is the icon width placed before the text. The pair is centred as one group.
        float countW = TextRenderer.measureTextWidth(countStr, -1F) + 37F;
        float countCx = (MenuScreen.screenWidth - countW * sc) / 2F;
        renderer2.drawStretched(Sprites.menuAtlas, 1, countCx, cy + 220F * sc, 37F * sc, 39F * sc);
        textRenderer.drawString(countStr, countCx + 37F * sc, cy + 224F * sc, 0, -1, sc, sc);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (mode == 0) {
            renderer2.drawScaled(GameView.commonImage, 10, cx + 44F * sc, cy + 271F * sc, sc);
            textRenderer.drawString(StringTable.get("Popup.534"), cx + 168F * sc, cy + 304F * sc, 20, -2, sc, sc);
            renderer2.drawScaled(GameView.commonImage, 10, cx + 299F * sc, cy + 271F * sc, sc);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.535"), cx + 423F * sc, cy + 304F * sc, 20, -2, sc, sc);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 44F, cy + 271F, 20050, 0);
            textRenderer.drawString(StringTable.get("Popup.536"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 299F, cy + 271F, 20073, 0);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(StringTable.get("Popup.537"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    private void drawEquipmentPanel() {
        float sc = scale / baseScale;
        com.landetix.text.ItemRecord eq = GameView.playerInfo.items.get(selectedIndex);

        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2F;
        float cy = 338 - GameView.commonImage.frames[1].height / 2 * scale;

        renderer2.drawScaled(GameView.commonImage, 1, cx, cy, scale);

        // 加色混合绘制旋转光效
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
        // Same additive glow as the result panel, but without a colour change. The blend is
        // restored right after.
        renderer2.drawRotated(Sprites.menuAtlas, 86, cx + 180F * sc, cy + 166F * sc, Sprites.menuAtlas.frames[86].width / 2, Sprites.menuAtlas.frames[86].height / 2, alpha2, sc * 1.35F);
        GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);

        gameView.sprites.drawItem(eq, cx + 105F * sc, cy + 92F * sc, sc, -1, false, false, false, false);

        textRenderer.setFont(1, 45, 255, 195, 59, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.538"), 296F * sc + cx, cy + 51F * sc, 20, -4, sc, sc);

        // 主属性与最多 3 条副属性
        textRenderer.setFont(2, 20, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // Row 0 of stats is the main stat and is always drawn.
        String mainStat = MenuData.buildMenuLabel(eq.stats[0][0], eq.stats[0][1]);
        textRenderer.drawString(mainStat, cx + 324F * sc, cy + 124F * sc, 40, -1, sc, sc);

        for (int i = 0; i < 3; i++) {
            // A negative id in column 0 marks an empty sub-stat slot. Only rows 1 to 3 are
            // checked.
            if (eq.stats[i + 1][0] < 0) continue;
            String subStat = MenuData.buildMenuLabel(eq.stats[i + 1][0], eq.stats[i + 1][1]);
            textRenderer.setFont(2, 16, 234, 255, 0, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            // Sub-stats step down 19 each, at 149, 168 and 187.
            textRenderer.drawString(subStat, cx + 334F * sc, cy + (149F + i * 19F) * sc, 40, -1, sc, sc);
        }

        // A setId of 0 means the item belongs to no set.
        if (GameView.itemTypes[eq.typeId].setIndex > 0) {
            // The setOptions row is setId / 6, so setId 13 reads row 2.
            int szType = GameView.itemTypes[eq.typeId].setIndex / 6;
            com.landetix.text.Item szEq = GameView.setOptions[szType][GameView.itemTypes[eq.typeId].setIndex % 6];
            // Kind 1 uses the Popup.539 format; any other kind uses Popup.542.
            String szStr = szEq.kind == 1
                ? String.format(StringTable.get("Popup.539"), szEq.value)
                : String.format(StringTable.get("Popup.542"), szEq.value);
            textRenderer.setFont(2, 16, 236, 88, 241, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(szStr, cx + 334F * sc, cy + 212F * sc, 40, -1, sc, sc);
            // The label index is setId minus 24, so setId 30 reads entry 6.
            String szoNameStr = MenuData.menuLabels[GameView.itemTypes[eq.typeId].setIndex - 24];
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawString(szoNameStr, cx + 334F * sc, cy + 232F * sc, 40, -1, sc, sc);
        }

        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawString(StringTable.get("Popup.543"), cx + 295F * sc, cy + 258F * sc, 20, -1, sc, sc);

        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        if (mode == 0) {
            renderer2.drawScaled(GameView.commonImage, 10, cx + 170F * sc, cy + 271F * sc, sc);
            textRenderer.drawString(StringTable.get("Popup.544"), cx + 294F * sc, cy + 304F * sc, 20, -2, sc, sc);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 170F, cy + 271F, 20050, 0);
            textRenderer.drawString(StringTable.get("Popup.545"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    /*
     * Draws the popup panels. Most panel content is placed at offsets given in base-scale units and
     * multiplied by zoom (scale / baseScale), so the content grows with the panel while scale
     * animates. For example, scale 1.2 with baseScale 1.0 gives zoom 1.2, and an offset of 98 becomes
     * 117.6.
     */

    /**
     * With no rewards, this posts a notice, calls showMessage(-1) and returns before anything is
     * drawn. The method reads stageRecords[0..9], so that array must hold at least 10 entries.
     */
    private void drawRewards() {
        float zoom = scale / baseScale;
        if (GameState2.rewardCount == 0) {
            MenuScreen.pushNotice(StringTable.getString("Popup.546"), 1);
            gameView.showMessage(-1);
            return;
        }
        drawBackdrop();

        // Centres background frame 0 horizontally and around y = 338. For example, screenWidth
        // 1280 and a frame 1000 wide at scale 1 give cx = 140.
        float cx = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0f;
        float cy = 338.0f - (background.frames[0].height / 2) * scale;
        renderer2.drawSprite(background, 0, cx, cy, scale);

        renderer2.drawSprite(GameState2.uiSprites, 3, cx + 98.0f * zoom, cy + 34.0f * zoom, zoom);
        textRenderer.setStyle(2, 36, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.547"),
                cx + 278.0f * zoom, cy + 65.0f * zoom, 20, -1, zoom, zoom);

        renderer2.drawSprite(GameState2.uiSprites, 0, cx + 42.0f * zoom, cy + 135.0f * zoom, zoom);
        textRenderer.setStyle(2, 24, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameState2.stageRecords[0].name,
                cx + 111.0f * zoom, cy + 307.0f * zoom, 20, -1, zoom, zoom);
        textRenderer.setStyle(2, 24, 73, 207, 219, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameUtils.formatThousands(GameState2.stageRecords[0].score),
                cx + 111.0f * zoom, cy + 344.0f * zoom, 20, -1, zoom, zoom);

        renderer2.drawSprite(GameState2.uiSprites, 1, cx + 206.0f * zoom, cy + 135.0f * zoom, zoom);
        textRenderer.setStyle(2, 24, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameState2.stageRecords[1].name,
                cx + 278.0f * zoom, cy + 307.0f * zoom, 20, -1, zoom, zoom);
        textRenderer.setStyle(2, 24, 73, 207, 219, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameUtils.formatThousands(GameState2.stageRecords[1].score),
                cx + 278.0f * zoom, cy + 344.0f * zoom, 20, -1, zoom, zoom);

        renderer2.drawSprite(GameState2.uiSprites, 2, cx + 373.0f * zoom, cy + 135.0f * zoom, zoom);
        textRenderer.setStyle(2, 24, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameState2.stageRecords[2].name,
                cx + 445.0f * zoom, cy + 307.0f * zoom, 20, -1, zoom, zoom);
        textRenderer.setStyle(2, 24, 73, 207, 219, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(GameUtils.formatThousands(GameState2.stageRecords[2].score),
                cx + 445.0f * zoom, cy + 344.0f * zoom, 20, -1, zoom, zoom);

        renderer2.drawSprite(GameState2.uiSprites, 4, cx + 540.0f * zoom, cy + 32.0f * zoom, zoom);
        StringTable.getString("Popup.548");
        GameUtils.formatThousands(1111111);

        // Lists stageRecords[3..9], seven rows 47 apart starting at offset 68, so the last row
        // sits at offset 350.
        int i = 0;
        while (i < 7) {
            textRenderer.setStyle(2, 24, 254, 223, 18, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(GameState2.stageRecords[i + 3].rank + StringTable.getString("Popup.549"),
                    cx + 582.0f * zoom, cy + (68 + i * 47) * zoom, 0, -1, zoom, zoom);
            textRenderer.setStyle(2, 24, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(GameState2.stageRecords[i + 3].name,
                    cx + 658.0f * zoom, cy + (68 + i * 47) * zoom, 0, -1, zoom, zoom);
            textRenderer.setStyle(2, 24, 98, 242, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(GameUtils.formatThousands(GameState2.stageRecords[i + 3].score),
                    cx + 907.0f * zoom, cy + (68 + i * 47) * zoom, 10, -1, zoom, zoom);
            i++;
        }

        // Mode 0 draws the bottom strip scaled by zoom. Other modes use drawSpriteTiled with
        // unscaled offsets.
        if (mode == 0) {
            renderer2.drawSprite(GameState2.panelSprites, 78, cx - 7.0f * zoom, cy + 392.0f * zoom, zoom);
        } else {
            gameView.sprites.drawButton(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 20050, 0);
        }
    }

    private void drawStats() {
        float zoom = scale / baseScale;
        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float cy = 338.0f - (GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSprite(GameView.commonImage, 1, cx, cy, scale);

        textRenderer.setStyle(2, 30, 240, 200, 103, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.550"),
                cx + 354.0f * zoom, cy + 43.0f * zoom, 20, -1, zoom, zoom);

        // Scales coin frame 200 to 325 by 325 base units, whatever the texture's own size is.
        renderer2.drawSpriteSized(GameState2.coinSprites, 200, cx + 15.0f * zoom, cy + 37.0f * zoom,
                (325.0f / GameState2.coinSprites.frames[200].width) * zoom,
                (325.0f / GameState2.coinSprites.frames[200].height) * zoom);

        renderer2.drawSprite(GameState2.uiSprites, 5, cx + 53.0f * zoom, cy + 98.0f * zoom, zoom);
        renderer2.drawSprite(GameState2.uiSprites, 8, cx + 80.0f * zoom, cy + 282.0f * zoom, zoom);

        renderer2.drawSpriteSized(GameState2.coinSprites, 110, cx + 365.0f * zoom, cy + 74.0f * zoom,
                (312.0f / GameState2.coinSprites.frames[110].width) * zoom,
                (300.0f / GameState2.coinSprites.frames[110].height) * zoom);

        textRenderer.setStyle(2, 16, 235, 218, 165, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.551"),
                cx + 355.0f * zoom, cy + 404.0f * zoom, 20, -1, zoom, zoom);

        // strArr1 and strArr2 are paired by index, and the loop below reads eight entries from
        // each. Both arrays must keep exactly that length.
        String[] strArr1 = {
                StringTable.getString("Popup.552"),
                StringTable.getString("Popup.553"),
                StringTable.getString("Popup.554"),
                StringTable.getString("Popup.555"),
                StringTable.getString("Popup.556"),
                StringTable.getString("Popup.557"),
                StringTable.getString("Popup.558"),
                StringTable.getString("Popup.559")};
        String[] strArr2 = {
                StringTable.getString("Popup.560"),
                StringTable.getString("Popup.561"),
                StringTable.getString("Popup.562"),
                StringTable.getString("Popup.563"),
                StringTable.getString("Popup.564"),
                StringTable.getString("Popup.565"),
                StringTable.getString("Popup.566"),
                StringTable.getString("Popup.567")};

        // Eight label/value rows 35 apart starting at offset 92, so the last row is at offset 337.
        int i = 0;
        while (i < 8) {
            textRenderer.setStyle(2, 20, 235, 218, 165, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(strArr1[i],
                    cx + 393.0f * zoom, cy + (92 + i * 35) * zoom, 0, -1, zoom, zoom);
            textRenderer.setStyle(2, 20, 255, 208, 19, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(strArr2[i],
                    cx + 582.0f * zoom, cy + (92 + i * 35) * zoom, 0, -1, zoom, zoom);
            i++;
        }

        if (mode == 0) {
            renderer2.drawSprite(GameState2.panelSprites, 78, cx - 7.0f * zoom, cy + 392.0f * zoom, zoom);
        } else {
            gameView.sprites.drawButton(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 20050, 0);
        }
    }

    private void drawScrollList2() {
        // Forces zoom to 1 for this panel, which is why the offsets below are not multiplied. The
        // value is written to the field, so any scale animation in progress is overridden.
        scale = baseScale;
        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float cy = 338.0f - (GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSprite(GameView.commonImage, 1, cx, cy, scale);

        textRenderer.setStyle(2, 30, 240, 200, 103, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.568"),
                cx + 352.0f, cy + 41.0f, 20, -2, 1.0f, 1.0f);

        int scrollX = (int) cx + 49;
        int scrollY = (int) cy + 81;
        // clip the scrolled text to the list area
        if (mode == 1) {
            // Clipping applies only in mode 1. In other modes, the per-line bounds checks below
            // are the only thing keeping text inside the list area.
            renderer2.setViewRect(scrollX, scrollY, 517, 307);
        }

        int textX = scrollX + 14;

        // animValues[0] is subtracted as the scroll position. Each line is drawn only while its y
        // is strictly between scrollY and scrollY + 307. Content offsets run to 485, past the
        // 307-pixel window.
        float y1 = (scrollY - animValues[0]) + 3.0f;
        if (y1 > scrollY && y1 < scrollY + 307) {
            textRenderer.setStyle(2, 24, 223, 112, 13, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.569"),
                    textX, y1, 0, -2, 1.0f, 1.0f);
        }
        float y2 = (scrollY - animValues[0]) + 68.0f;
        if (y2 > scrollY && y2 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.570"),
                    textX, y2, 0, -2, 1.0f, 1.0f);
        }
        float y3 = (scrollY - animValues[0]) + 93.0f;
        if (y3 > scrollY && y3 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.571"),
                    textX, y3, 0, -2, 1.0f, 1.0f);
        }
        float y4 = (scrollY - animValues[0]) + 118.0f;
        if (y4 > scrollY && y4 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.572"),
                    textX, y4, 0, -2, 1.0f, 1.0f);
        }
        float y5 = (scrollY - animValues[0]) + 216.0f;
        if (y5 > scrollY && y5 < scrollY + 307) {
            textRenderer.setStyle(2, 24, 223, 112, 13, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.573"),
                    textX, y5, 0, -2, 1.0f, 1.0f);
        }
        float y6 = (scrollY - animValues[0]) + 264.0f;
        if (y6 > scrollY && y6 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.574"),
                    textX, y6, 0, -2, 1.0f, 1.0f);
        }
        float y7 = (scrollY - animValues[0]) + 378.0f;
        if (y7 > scrollY && y7 < scrollY + 307) {
            textRenderer.setStyle(2, 24, 223, 112, 13, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.575"),
                    textX, y7, 0, -2, 1.0f, 1.0f);
        }
        float y8 = (scrollY - animValues[0]) + 435.0f;
        if (y8 > scrollY && y8 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.576"),
                    textX, y8, 0, -2, 1.0f, 1.0f);
        }
        float y9 = (scrollY - animValues[0]) + 460.0f;
        if (y9 > scrollY && y9 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.577"),
                    textX, y9, 0, -2, 1.0f, 1.0f);
        }
        float y10 = (scrollY - animValues[0]) + 485.0f;
        if (y10 > scrollY && y10 < scrollY + 307) {
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.578"),
                    textX, y10, 0, -2, 1.0f, 1.0f);
        }

        if (mode == 1) {
            // Restores the full view so the scroll bar and bottom strip are not clipped.
            renderer2.resetViewRect();
        }

        // scroll bar track and thumb
        if (animValues[1] > 0.0f) {
            renderer2.drawSpriteSized(GameState2.panelSprites, 64,
                    641.0f + cx, 83.0f + cy,
                    GameState2.panelSprites.frames[64].width * 1.0f, 307.0f);
            float barY = scrollY + ((307 - GameState2.panelSprites.frames[65].height) * animValues[0]) / animValues[1];
            renderer2.drawSprite(GameState2.panelSprites, 65, 641.0f + cx, barY);
        }

        if (mode == 0) {
            renderer2.drawSprite(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 1.0f);
        } else {
            gameView.sprites.drawButton(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 20050, 0);
        }
    }

    private void drawColumnsList() {
        float zoom = scale / baseScale;
        // The flag is cleared before the empty check, so it is reset even when the list is empty
        // and nothing is drawn.
        GameState2.refreshNeeded = false;
        // With no items, this posts a notice, calls showMessage(-1) and returns.
        if (GameState2.itemCount == 0) {
            MenuScreen.pushNotice(StringTable.getString("Popup.579"), 1);
            gameView.showMessage(-1);
            return;
        }
        drawBackdrop();

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float cy = 338.0f - (GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSprite(GameView.commonImage, 1, cx, cy, scale);

        textRenderer.setStyle(2, 25, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(caption,
                cx + 173.0f * zoom, cy + 51.0f * zoom, 20, -2, zoom, zoom);
        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(message,
                cx + 358.0f * zoom, cy + 51.0f * zoom, 20, -2, zoom, zoom);
        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(buttonLabel,
                cx + 544.0f * zoom, cy + 51.0f * zoom, 20, -2, zoom, zoom);

        if (mode == 1) {
            renderer2.setViewRect((int) (cx + 83.0f), (int) (cy + 85.0f), 521, 300);
        }

        // rows are 60 high; only those inside the visible band 85..385 are drawn
        int i = 0;
        while (i < GameState2.itemCount) {
            float x = cx + 83.0f * zoom;
            if (mode == 1) {
                x += 0.3f;
            }
            // Row tops are computed in unscaled units and tested against the 85..385 band; only
            // the final draw position is multiplied by zoom. fadeAlpha3 acts as the scroll offset.
            float y = (i * 60 + 85) - fromY;
            // This row lies fully above the band, so it is skipped while the loop continues.
            if (y + 60.0f <= 85.0f) {
                i++;
            } else if (y >= 385.0f) {
                break;
            } else {
                drawTypeEntry(i, x, cy + y * zoom, zoom);
                i++;
            }
        }

        if (mode == 1) {
            renderer2.resetViewRect();
        }

        // Five 60-high rows fill the 300-high view, so a scroll bar appears only from six items
        // upward. That also keeps the divisor below positive.
        if (GameState2.itemCount > 5) {
            renderer2.drawSpriteSized(GameState2.panelSprites, 64,
                    641.0f * zoom + cx, cy + 83.0f * zoom,
                    GameState2.panelSprites.frames[64].width * zoom,
                    307.0f * zoom);
            // Maps scroll offset to thumb travel. For example, 10 items, a thumb 40 high and
            // fadeAlpha3 = 150 give 267 * 150 / 300 = 133.5. The clamps keep an overscrolled
            // offset inside the track.
            float scrollRatio = (307 - GameState2.panelSprites.frames[65].height) * fromY / ((GameState2.itemCount - 5) * 60);
            if (scrollRatio < 0.0f) {
                scrollRatio = 0.0f;
            }
            if (scrollRatio > 307 - GameState2.panelSprites.frames[65].height) {
                scrollRatio = 307 - GameState2.panelSprites.frames[65].height;
            }
            renderer2.drawSprite(GameState2.panelSprites, 65, 641.0f * zoom + cx, cy + (83.0f + scrollRatio) * zoom, zoom);
        }

        if (mode == 0) {
            renderer2.drawSprite(GameState2.panelSprites, 78, cx - 7.0f * zoom, cy + 392.0f * zoom, zoom);
        } else {
            gameView.sprites.drawButton(GameState2.panelSprites, 78, cx - 7.0f, cy + 392.0f, 20050, 0);
        }
    }

    private void drawLevelBadge() {
        float zoom = scale / baseScale;
        drawBackdrop();

        // Converts playerLevel to a 1-based level before bucketing.
        int level = GameView.playerLevel + 1;
        // Buckets are 1, 2, 3, 4–10, 11–50, 51–100 and 101–300. Any other value, including 0 or
        // below and anything above 300, falls into tier 7, so tier is always 0..7.
        int tier;
        if (level == 1) {
            tier = 0;
        } else if (level == 2) {
            tier = 1;
        } else if (level == 3) {
            tier = 2;
        } else if (level >= 4 && level <= 10) {
            tier = 3;
        } else if (level >= 11 && level <= 50) {
            tier = 4;
        } else if (level >= 51 && level <= 100) {
            tier = 5;
        } else if (level >= 101 && level <= 300) {
            tier = 6;
        } else {
            tier = 7;
        }

        // Both arrays are indexed by tier and must keep eight entries each.
        String[] strArr1 = {
                StringTable.getString("Popup.580"),
                StringTable.getString("Popup.581"),
                StringTable.getString("Popup.582"),
                StringTable.getString("Popup.583"),
                StringTable.getString("Popup.584"),
                StringTable.getString("Popup.585"),
                StringTable.getString("Popup.586"),
                StringTable.getString("Popup.587")};
        String[] strArr2 = {
                StringTable.getString("Popup.588"),
                StringTable.getString("Popup.589"),
                StringTable.getString("Popup.590"),
                StringTable.getString("Popup.591"),
                StringTable.getString("Popup.592"),
                StringTable.getString("Popup.593"),
                StringTable.getString("Popup.594"),
                StringTable.getString("Popup.595")};

        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float cy = 338.0f - (GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSprite(GameView.commonImage, 1, cx, cy, scale);

        // additive blending for the rotating glow behind the badge
        GLES11.glBlendFunc(1, 1);
        // The 0.8 tint dims the glow.
        GlRenderer.setTintColor(0.8f, 0.8f, 0.8f, 0.8f);
        renderer2.drawSpriteRotatedQuad(GameState2.panelSprites, 86,
                (cx + 232.0f + 60.0f) * zoom,
                (cy + 98.0f + 50.0f) * zoom,
                GameState2.panelSprites.frames[86].width / 2,
                GameState2.panelSprites.frames[86].height / 2,
                alpha2,
                0.8f * zoom);
        // The tint and the blend must be restored right after the glow. Otherwise every later
        // sprite is dimmed, or drawn additively, as well. 771 is GL_ONE_MINUS_SRC_ALPHA, so normal
        // drawing resumes as GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
        GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES11.glBlendFunc(1, 771);

        textRenderer.setStyle(1, 45, 255, 195, 59, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.596"),
                cx + 296.0f * zoom, cy + 51.0f * zoom, 20, -4, zoom, zoom);

        renderer2.drawSprite(GameState2.iconSprites, 25, cx + 232.0f * zoom, cy + 98.0f * zoom, zoom);

        textRenderer.setStyle(2, 20, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The tier's entry from strArr1 is substituted into the Popup.597 format string. The line
        // below does the same with strArr2 and Popup.598.
        textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.597"), strArr1[tier]),
                cx + 296.0f * zoom, cy + 219.0f * zoom, 20, -2, zoom, zoom);
        textRenderer.setStyle(2, 20, 255, 238, 171, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.598"), strArr2[tier]),
                cx + 296.0f * zoom, cy + 250.0f * zoom, 20, -2, zoom, zoom);

        // The style is set once here because both branches draw their label with it.
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        if (mode == 0) {
            renderer2.drawSprite(GameView.commonImage, 10, cx + 170.0f * zoom, cy + 271.0f * zoom, zoom);
            textRenderer.drawTextScaled(StringTable.getString("Popup.600"),
                    cx + 294.0f * zoom, cy + 304.0f * zoom, 20, -2, zoom, zoom);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, cx + 170.0f, cy + 271.0f, 372000, 0);
            // In this branch, the label's position and scale come from gameView.renderer fields,
            // not from cx, cy or zoom.
            textRenderer.drawTextScaled(StringTable.getString("Popup.601"),
                    gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f,
                    gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f,
                    20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

	private void drawListPopup() {
         // Layout offsets below are multiplied by v, the ratio of the current scale to the base
         // scale. Example: scale 0.5 with base 1.0 halves every offset.
         float v = this.scale / this.baseScale;

         drawBackdrop();

         // Centred horizontally on the screen and vertically on y = 338.
         float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
         float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
         renderer2.drawSpriteScaled(GameView.commonImage, 1, dx, dy, this.scale);

         textRenderer.setStyle(2, 25, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(this.caption, dx + v * 173.0f, dy + v * 51.0f, 20, -2, v, v);
         textRenderer.setStyle(2, 20, 255, 255, 255, 255);
         textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(this.message, dx + v * 358.0f, dy + v * 51.0f, 20, -2, v, v);
         textRenderer.setStyle(2, 20, 255, 255, 255, 255);
         textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(this.buttonLabel, dx + v * 544.0f, dy + v * 51.0f, 20, -2, v, v);

         // In mode 1 drawing is limited to the list rectangle, so rows that are partly scrolled
         // out get cut off.
         if (this.mode == 1)
         {
             renderer2.setViewRect((int)(dx + 83.0f), (int)(dy + 85.0f), 521, 300);
         }

         for (int i = 0; i < this.buttonCount; i++)
         {
             float dx3 = dx + 83.0f * v;

             if (this.mode == 1)
             {
                 dx3 += 0.3f;
             }

             // Rows are 60 units tall, start at 85, and are shifted up by the scroll offset.
             // Example: row 2 with fadeOutTime 30 lands at 85 + 120 - 30 = 175.
             float dy3 = 85 + i * 60 - panelScroll;

             // A row whose bottom is at or above 85 is scrolled fully out of sight at the top, so
             // it is skipped. Later rows may still be visible, so this is continue, not break.
             if (dy3 + 60.0f <= 85.0f)
             {
                 continue;
             }
             else if (dy3 >= 385.0f)
             {
                 break;
             }
             else
                 drawEntryAt(i, dx3, dy + v * dy3, v);
         }

         // This must pair with the setViewRect above, or everything drawn afterwards stays limited
         // to the list area.
         if (this.mode == 1)
         {
             renderer2.resetViewRect();
         }

         // Scroll bar when more entries exist than fit in the list area
         if (this.buttonCount > 5)
         {
             renderer2.drawSpriteRect(Sprites.uiSprites, 64, dx + 641.0f * v, dy + 83.0f * v, Sprites.uiSprites.frames[64].width * v, 307.0f * v);
             // Thumb offset = track travel × scroll / maximum scroll, where the travel is 307
             // minus the thumb height and the maximum scroll is (buttonCount - 5) × 60. Example:
             // with 8 entries and a 47-high thumb, the travel is 260 and the maximum is 180, so a
             // scroll of 90 gives 130. buttonCount is above 5 here, so the divisor is never zero.
             float sv = (307 - Sprites.uiSprites.frames[65].height) * panelScroll / ((this.buttonCount - 5) * 60);

             // Both clamps keep the thumb inside the track when the scroll offset runs past either
             // end.
             if (sv < 0.0f)
             {
                 sv = 0.0f;
             }

             if (sv > 307 - Sprites.uiSprites.frames[65].height)
             {
                 sv = 307 - Sprites.uiSprites.frames[65].height;
             }

             renderer2.drawSpriteScaled(Sprites.uiSprites, 65, dx + 641.0f * v, dy + (83.0f + sv) * v, v);
         }

         // Mode 0 draws plain sprites at scaled offsets. Otherwise drawButton gets the unscaled
         // offsets and a button id.
         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(Sprites.uiSprites, 78, dx - 7.0f * v, dy + 392.0f * v, v);
         }
         else
         {
             this.gameView.gameState.drawButton(Sprites.uiSprites, 78, dx - 7.0f, dy + 392.0f, 20050, 0);
         }
     }

	private void drawButtonsPopup() {
         float v = this.scale / this.baseScale;

         drawBackdrop();

         float dx = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2;
         float dy = 338.0f - this.background.frames[0].height / 2 * this.scale;
         renderer2.drawSpriteScaled(this.background, 0, dx, dy, this.scale);

         textRenderer.setStyle(2, 30, 234, 209, 44, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.602"), dx + v * 356.0f, dy + v * 42.0f, 20, -3, v, v);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.603"), dx + v * 790.0f, dy + v * 42.0f, 20, -3, v, v);

         int i;
         float dx2;
         float dy2;
         for (i = 0; i < 6; i++)
         {
             // Six banners in 2 columns × 3 rows: i / 3 picks the column (275 apart) and i % 3 the
             // row (109 apart). Example: i = 4 sits at (372, 179) before scaling.
             dx2 = dx + (97 + i / 3 * 275) * v;
             dy2 = dy + (70 + i % 3 * 109) * v;
             renderer2.drawSpriteScaled(this.bannerSprite, i, dx2, dy2, v);
         }

         dx2 = dx + 677.0f * v;

         // Frames 6 to 10 stand in one column at x 677, 66 apart.
         for (i = 0; i < 5; i++)
         {
             dy2 = dy + (70 + i * 66) * v;
             renderer2.drawSpriteScaled(this.bannerSprite, 6 + i, dx2, dy2, v);
         }

         textRenderer.setStyle(2, 17, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.604"), MenuScreen.screenWidth / 2, dy + v * 413.0f, 20, -1, v, v);

         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(Sprites.uiSprites, 78, dx - 7.0f * v, dy + 386.0f * v, v);
         }
         else
         {
             this.gameView.gameState.drawButton(Sprites.uiSprites, 78, dx - 7.0f, dy + 386.0f, 20050, 0);
         }
     }

     /**
      * Draws the rank popup with its progress gauge and the text for the current rank points.
      */
	private void drawRankPopup() {
         float v = this.scale / this.baseScale;

         drawBackdrop();

         float dx = (MenuScreen.screenWidth - this.checkSprite.frames[0].width * this.scale) / 2;
         float dy = 338.0f - this.checkSprite.frames[0].height / 2 * this.scale;
         float v3 = 0.0f;
         float dy3 = 0.0f;

         // Frame 5, when present, gives an extra layout offset
         if ((this.checkSprite.frameCount > 5) && (this.checkSprite.frames[5].width > 1) && (this.checkSprite.frames[5].height > 1))
         {
             // The width and height of frame 5 are used as x and y shifts of the whole layout, not
             // as a size.
             v3 = this.checkSprite.frames[5].width;
             dy3 = this.checkSprite.frames[5].height;
         }

         renderer2.drawSpriteScaled(this.checkSprite, 0, dx, dy, this.scale);

         textRenderer.setStyle(2, 26, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(GameView.playerInfo.rank + StringTable.getString("Popup.605"), dx + v * (190.0f + v3), dy + v * (69.0f + dy3), 20, -2, v, v);

         // The gauge fill is proportional to rankPoints out of 200 and is capped at the frame
         // height. Example: a 240-high frame with 50 points fills 60.
         float sv = (float) this.checkSprite.frames[3].height * GameView.playerInfo.rankPoints / 200.0f;

         if (sv > this.checkSprite.frames[3].height)
         {
             sv = this.checkSprite.frames[3].height;
         }

         // dy5 is the empty top part. The filled rows are taken from the bottom of frame 3 and
         // moved down by dy5, so the gauge grows upward.
         float dy5 = this.checkSprite.frames[3].height - sv;
         renderer2.drawSpriteQuad10(this.checkSprite, 3, dx + (885.0f + v3) * v, dy + (147.0f + dy3 + dy5) * v, 0.0f, dy5, this.checkSprite.frames[3].width, sv, this.checkSprite.frames[3].width * v, sv * v);

         // Frame 4 marks the next threshold (50, 100, 200) on the gauge with its label. The
         // thresholds here must match the ones used for s2 below.
         if (GameView.playerInfo.rankPoints < 50)
         {
             sv = this.checkSprite.frames[3].height * 50.0f / 200.0f;
             dy5 = this.checkSprite.frames[3].height - sv;
             renderer2.drawSpriteScaled(this.checkSprite, 4, dx + (885.0f + v3) * v, dy + (121.0f + v3 + dy5) * v, v);
             textRenderer.setStyle(2, 16, 255, 255, 255, 255);
             this.textRenderer.setBackgroundColor(0, 0, 0, 255);
             textRenderer.drawTextScaled(StringTable.getString("Popup.606"), dx + (885.0f + v3 + 63.0f + 2.0f) * v, dy + (121.0f + v3 + dy5 + 47.0f) * v, 20, -2, v, v);
         }
         else if (GameView.playerInfo.rankPoints < 100)
         {
             sv = this.checkSprite.frames[3].height * 100.0f / 200.0f;
             dy5 = this.checkSprite.frames[3].height - sv;
             renderer2.drawSpriteScaled(this.checkSprite, 4, dx + (885.0f + v3) * v, dy + (121.0f + dy3 + dy5) * v, v);
             textRenderer.setStyle(2, 16, 255, 255, 255, 255);
             this.textRenderer.setBackgroundColor(0, 0, 0, 255);
             textRenderer.drawTextScaled(StringTable.getString("Popup.607"), dx + (885.0f + v3 + 63.0f + 2.0f) * v, dy + (121.0f + dy3 + dy5 + 47.0f) * v, 20, -2, v, v);
         }
         else if (GameView.playerInfo.rankPoints < 200)
         {
             sv = this.checkSprite.frames[3].height * 200.0f / 200.0f;
             dy5 = this.checkSprite.frames[3].height - sv;
             renderer2.drawSpriteScaled(this.checkSprite, 4, dx + (885.0f + v3) * v, dy + (121.0f + dy3 + dy5) * v, v);
             textRenderer.setStyle(2, 16, 255, 255, 255, 255);
             this.textRenderer.setBackgroundColor(0, 0, 0, 255);
             textRenderer.drawTextScaled(StringTable.getString("Popup.608"), dx + (885.0f + v3 + 63.0f + 2.0f) * v, dy + (121.0f + dy3 + dy5 + 47.0f) * v, 20, -2, v, v);
         }
         else
         {
             // GL_ONE, GL_ONE gives additive blending for the glow at 200 rank points or more.
             GLES11.glBlendFunc(1, 1);
             renderer2.drawSpriteScaled(Sprites.uiSprites, 188, dx + (855.0f + v3) * v, dy + (42.0f + dy3) * v, v);
             // Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA. Without this, every later sprite would be
             // drawn additively.
             GLES11.glBlendFunc(1, 771);
         }

         textRenderer.setStyle(2, 16, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(35, 12, 0, 255);
         String s2;

         // These are the same tiers as the marker above. The text only shows points while they are
         // below 200.
         if (GameView.playerInfo.rankPoints < 50)
         {
             s2 = GameView.playerInfo.rankPoints + StringTable.getString("Popup.609");
         }
         else if (GameView.playerInfo.rankPoints < 100)
         {
             s2 = GameView.playerInfo.rankPoints + StringTable.getString("Popup.610");
         }
         else if (GameView.playerInfo.rankPoints < 200)
         {
             s2 = GameView.playerInfo.rankPoints + StringTable.getString("Popup.611");
         }
         else
         {
             s2 = StringTable.getString("Popup.612");
         }

         textRenderer.drawTextScaled(s2, dx + (898.0f + v3) * v, dy + (405.0f + dy3) * v, 20, -2, v, v);

         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(Sprites.uiSprites, 78, dx + (v3 - 7.0f) * v, dy + (386.0f + dy3) * v, v);
             renderer2.drawSpriteScaled(this.checkSprite, 1, dx + (246.0f + v3) * v, dy + (272.0f + dy3) * v, v);
             renderer2.drawSpriteScaled(this.checkSprite, 2, dx + (649.0f + v3) * v, dy + (272.0f + dy3) * v, v);
         }
         else
         {
             this.gameView.gameState.drawButton(Sprites.uiSprites, 78, dx + (v3 - 7.0f), dy + (386.0f + dy3), 20050, 0);
             this.gameView.gameState.drawButton(this.checkSprite, 1, dx + (246.0f + v3), dy + (272.0f + dy3), 20600, 0);
             this.gameView.gameState.drawButton(this.checkSprite, 2, dx + (649.0f + v3), dy + (272.0f + dy3), 20601, 0);
         }
     }

     /**
      * Draws the popup for the selected unit, with its texts and the cost taken from its stage.
      */
	private void drawDetailPopup() {
         float v = this.scale / this.baseScale;

         // selectedIndex must be a valid index into player.units.
         UnitRecord e = GameView.playerInfo.units.get(this.selectedIndex);

         drawBackdrop();

         float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
         float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
         renderer2.drawSpriteScaled(GameView.commonImage, 1, dx, dy, this.scale);
         renderer2.drawSpriteRotatedQuad(Sprites.uiSprites, 97, dx + 357.0f * v, dy + 226.0f * v, Sprites.uiSprites.frames[97].width / 2, Sprites.uiSprites.frames[97].height / 2, this.alpha2, v);

         renderer2.drawTextCentered(this.gameView.gameState.effects[0][3], MenuScreen.screenWidth / 2, dy + 300.0f * v, 0.65f * v, this.gameView.gameState.effectFrames[0][3][7]);

         textRenderer.setStyle(1, 44, 255, 195, 59, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.613"), MenuScreen.screenWidth / 2, dy + v * 51.0f, 20, -4, v, v);
         textRenderer.setStyle(2, 19, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);

         String s2;
         // finishTimer -100 means no finish animation is running. The text key and the added
         // number change once the timer starts. Example: stage 3500 gives 3 + 2 = 5 before and 3 +
         // 4 = 7 after.
         if (finishTimer == -100)
         {
             s2 = String.format(StringTable.getString("Popup.614"), e.stage / 1000 + 2);
         }
         else
         {
             s2 = String.format(StringTable.getString("Popup.615"), e.stage / 1000 + 4);
         }

         textRenderer.drawTextScaled(s2, MenuScreen.screenWidth / 2, dy + v * 102.0f, 20, -2, v, v);
         textRenderer.setStyle(2, 19, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.616"), MenuScreen.screenWidth / 2, dy + v * 122.0f, 20, -2, v, v);

         // The index is stage / 1000 in integer division, so stage must stay below 1000 × the
         // length of costRefunds.
         String s = GameUtils.formatThousands(PriceData.costRefunds[e.stage / 1000]);
         textRenderer.setStyle(1, 30, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);

         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(Sprites.uiSprites, 78, dx - 7.0f * v, dy + 392.0f * v, v);
             renderer2.drawSpriteScaled(Sprites.iconImage, 118, dx + 230.0f * v, dy + 339.0f * v, v);

             // Centres icon, gap and price as one group on x 395: 42 for the icon plus 6 for the
             // gap. Example: a 60-wide price gives a 108-wide group starting at 395 - 54 = 341.
             // The price then starts 48 after the icon.
             float dx8 = dx + (395.0f - (42.0f + TextRenderer.measureTextWidth(s, -1.0f) + 6.0f) / 2.0f) * v;
             renderer2.drawSpriteRect(GameView.commonImage, 38, dx8, dy + 347.0f * v, 42.0f * v, 43.0f * v);
             textRenderer.drawTextScaled(s, dx8 + 48.0f * v, dy + 353.0f * v, 0, -2, v, v);
         }
         else
         {
             this.gameView.gameState.drawButton(Sprites.uiSprites, 78, dx - 7.0f, dy + 392.0f, 20050, 0);

             // The cost button and price appear only while no finish animation runs.
             if (finishTimer == -100)
             {
                 this.gameView.gameState.drawButton(Sprites.iconImage, 118, dx + 230.0f, dy + 339.0f, 20700, 0);

                 // Position and scale come from gameState.buttonX, buttonY and buttonScale. These
                 // are read right after the drawButton call above, so that call must stay first.
                 float dx4 = 42.0f + TextRenderer.measureTextWidth(s, -1.0f) + 6.0f;
                 float dx7 = this.gameView.gameState.buttonX + (165.0f - dx4 / 2.0f) * this.gameView.gameState.buttonScale;
                 renderer2.drawSpriteRect(GameView.commonImage, 38, dx7, this.gameView.gameState.buttonY + 8.0f * this.gameView.gameState.buttonScale, 42.0f * this.gameView.gameState.buttonScale, 43.0f * this.gameView.gameState.buttonScale);
                 float dx9 = dx7 + 48.0f * this.gameView.gameState.buttonScale;
                 textRenderer.drawTextScaled(s, dx9, this.gameView.gameState.buttonY + 14.0f * this.gameView.gameState.buttonScale, 0, -2, this.gameView.gameState.buttonScale, this.gameView.gameState.buttonScale);
             }
         }

         // Drawn last so the animation covers the whole popup. finishTimer is passed as its time.
         if (finishTimer >= 0)
         {
             renderer2.drawText(this.bitmap, 0.0f, 0.0f, finishTimer);
         }
     }

     /**
      * Draws the popup for the selected unit with two choice sprites and a highlight over the chosen one.
      */
	private void drawTitlePopup() {
         float v = this.scale / this.baseScale;

         UnitRecord e = GameView.playerInfo.units.get(this.selectedIndex);

         drawBackdrop();

         float dx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2;
         float dy = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
         renderer2.drawSpriteScaled(GameView.commonImage, 1, dx, dy, this.scale);
         renderer2.drawSpriteRotatedQuad(Sprites.uiSprites, 97, dx + 357.0f * v, dy + 226.0f * v, Sprites.uiSprites.frames[97].width / 2, Sprites.uiSprites.frames[97].height / 2, this.alpha2, v);

         textRenderer.setStyle(1, 44, 255, 195, 59, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.778"), MenuScreen.screenWidth / 2, dy + v * 51.0f, 20, -4, v, v);
         textRenderer.setStyle(2, 19, 255, 251, 184, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         String s2 = StringTable.getString("Popup.779");
         textRenderer.drawTextScaled(s2, MenuScreen.screenWidth / 2, dy + v * 85.0f, 20, -2, v, v);
         textRenderer.setStyle(2, 19, 255, 251, 184, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);
         textRenderer.drawTextScaled(StringTable.getString("Popup.780"), MenuScreen.screenWidth / 2, dy + v * 107.0f, 20, -2, v, v);

         String s = GameUtils.formatThousands(PriceData.costRefunds[e.stage / 1000]);
         textRenderer.setStyle(1, 30, 255, 255, 255, 255);
         this.textRenderer.setBackgroundColor(0, 0, 0, 255);

         if (this.mode == 0)
         {
             renderer2.drawSpriteScaled(Sprites.uiSprites, 78, dx - 7.0f * v, dy + 392.0f * v, v);
             renderer2.drawSpriteScaled(Sprites.iconImage, 118, dx + 230.0f * v, dy + 339.0f * v, v);

             float dx8 = dx + (395.0f - (42.0f + TextRenderer.measureTextWidth(s, -1.0f) + 6.0f) / 2.0f) * v;
             renderer2.drawSpriteRect(GameView.commonImage, 38, dx8, dy + 347.0f * v, 42.0f * v, 43.0f * v);
             textRenderer.drawTextScaled(s, dx8 + 48.0f * v, dy + 353.0f * v, 0, -2, v, v);
             renderer2.drawSpriteScaled(Sprites.eventSprites, 216, dx + 59.0f * v, dy + 100.0f * v, v);
             renderer2.drawSpriteScaled(Sprites.eventSprites, 217, dx + 412.0f * v, dy + 100.0f * v, v);
             renderer2.drawSpriteScaled(Sprites.eventSprites, 218, dx + 59.0f * v, dy + 100.0f * v, 3.0f * v);
         }
         else
         {
             this.gameView.gameState.drawButton(Sprites.uiSprites, 78, dx - 7.0f, dy + 392.0f, 20050, 0);
             this.gameView.gameState.drawButton(Sprites.eventSprites, 216, dx + 59.0f, dy + 100.0f, 20701, 0);
             this.gameView.gameState.drawButton(Sprites.eventSprites, 217, dx + 412.0f, dy + 100.0f, 20702, 0);

             // The highlight follows the cursor between the two choices
             float highlightX = dx + 59.0f;

             // Cursor 0 keeps the highlight on the left choice and 1 moves it to the right one.
             switch (Sprites.cursorIndex)
             {
                 case 0:
                     break;
                 case 1:
                     highlightX = dx + 412.0f;
                     break;
                 default:
                     highlightX = dx;
                     break;
             }

             renderer2.drawSpriteScaled(Sprites.eventSprites, 218, highlightX * v, dy + 100.0f * v, 3.0f * v);

             if (finishTimer == -100)
             {
                 this.gameView.gameState.drawButton(Sprites.iconImage, 118, dx + 230.0f, dy + 339.0f, 20703, 0);

                 float dx4 = 42.0f + TextRenderer.measureTextWidth(s, -1.0f) + 6.0f;
                 float dx7 = this.gameView.gameState.buttonX + (165.0f - dx4 / 2.0f) * this.gameView.gameState.buttonScale;
                 renderer2.drawSpriteRect(GameView.commonImage, 38, dx7, this.gameView.gameState.buttonY + 8.0f * this.gameView.gameState.buttonScale, 42.0f * this.gameView.gameState.buttonScale, 43.0f * this.gameView.gameState.buttonScale);
                 float dx9 = dx7 + 48.0f * this.gameView.gameState.buttonScale;
                 textRenderer.drawTextScaled(s, dx9, this.gameView.gameState.buttonY + 14.0f * this.gameView.gameState.buttonScale, 0, -2, this.gameView.gameState.buttonScale, this.gameView.gameState.buttonScale);
             }
         }

         if (finishTimer >= 0)
         {
             renderer2.drawText(this.bitmap, 0.0f, 0.0f, finishTimer);
         }
     }

     /**
      * Draws the simple popup: one background and two buttons.
      */
	private void drawSimplePopup() {
         // Fixed screen coordinates with no scaling or centring.
         drawBackdrop();
         renderer2.drawSprite(this.altSprite, 0, 242.0f, 179.0f);
         this.gameView.gameState.drawButton(this.altSprite, 1, 748.0f, 469.0f, 20310, 0);
         this.gameView.gameState.drawButton(Sprites.uiSprites, 78, 220.0f, 505.0f, 20050, 0);
     }

     /**
      * Draws the popup with four slots; filled slots get a frame and another button sprite.
      */
	private void drawGridPopup() {
         // Unlike the scaled popups, this one is unscaled and centred on the full screen height.
         float dx = (MenuScreen.screenWidth - this.dialogFrame.frames[0].width) / 2;
         float dy = (MenuScreen.screenHeight - this.dialogFrame.frames[0].height) / 2;

         drawBackdrop();
         renderer2.drawSprite(this.dialogFrame, 0, dx, dy);

         for (int i = 0; i < 4; i++)
         {
             // An empty slot shows only button frame 6. A filled slot adds frame 5 and uses button
             // frame 7. Each slot gets its own id, from 20350 to 20353.
             if (GameView.slotCounts[i] == 0)
             {
                 this.gameView.gameState.drawButton(this.dialogFrame, 6, dx + (43.0f + 10.0f) + i * 161, dy + 268.0f, 20350 + i, 0);
             }
             else
             {
                 renderer2.drawSprite(this.dialogFrame, 5, dx + 43.0f + i * 162, dy + 142.0f);
                 this.gameView.gameState.drawButton(this.dialogFrame, 7, dx + (43.0f + 10.0f) + i * 161, dy + 268.0f, 20350 + i, 0);
             }
         }

         this.gameView.gameState.drawButton(this.dialogFrame, 8, dx - 40.0f, dy + 325.0f, 20079, 0);
     }

	
	/**
	 * Draws the page-selection grid. Pages sit four to a row, 227 px apart across and 65 px apart
	 * down, and the list scrolls by knobPositions[0]. Only cells inside the clip rect are
	 * registered as buttons, with id 363000 + page index.
	 */
	private void drawPageGrid() {		
		drawBackdrop();

        float posX = (MenuScreen.screenWidth - background.frames[0].width) / 2;
        float posY = 338 - background.frames[0].height / 2;

        renderer2.drawSprite(background, 0, posX, posY);

        renderer2.drawSprite(frameNormal, 3, posX + 429, posY + 18);
        

		// Clips the list to y 79..379 of the panel, which is the range the cull test below uses.
		// Every path must reach resetViewRect, or later drawing stays clipped.
		renderer2.setViewRect((int) posX + 37, (int)posY + 79, 910, 300);	
		// The secondary text path is switched on only while the cells are drawn, and switched off
		// again straight after the loop.
		textRenderer.useSecondary = true;
		for(int i = 0; i < GameView.pageCount; i++) {
			float iconX = 45 + (i % 4) * 227;
			float iconY = 87 + (i / 4) * 65 - knobPositions[0];
	        
			// only cells inside the visible list area are drawn
			if(iconY - 8 > 379 || iconY + 76 + 8 < 79) {
				continue;
			}
			// addButton updates screen.sprites.buttonX/Y/Width/Height/Scale, which the label,
			// bookmark and highlight below read. They must stay after this call.
			gameView.sprites.addButton(frameNormal, 0, posX + iconX, posY + iconY, 363000 + i, 1);
			
            textRenderer.setStyle(1, 33, 0xFF, 0xFF, 0xFF, 255);
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
        	String text = String.format(StringTable.getString("Popup.617"), (i + 1));
        	textRenderer.drawTextScaled(text, gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 0x14, -4, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        	if( GameView.bookmark.serial>0 && GameView.bookmark.page==i ){
	           renderer2.drawSpriteScaled(frameNormal, 1, (gameView.sprites.buttonX + 17 * gameView.sprites.buttonScale), (gameView.sprites.buttonY + 8 * gameView.sprites.buttonScale), gameView.sprites.buttonScale);
        	}
        	
            if(selectedIndex == i) {
    			// Additive blending makes the highlight glow. The blend mode is set back right
    			// after, because later sprites expect the ONE / ONE_MINUS_SRC_ALPHA mode.
    			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
	            renderer2.drawSpriteScaled(frameNormal, 2, (gameView.sprites.buttonX - 8 * gameView.sprites.buttonScale), (gameView.sprites.buttonY - 8 * gameView.sprites.buttonScale), gameView.sprites.buttonScale * 2);
    			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
            }
		}
		textRenderer.useSecondary = false;
		renderer2.resetViewRect();
		
		// scroll bar and its knob
        if(knobPositions[1] > 0) {
			renderer2.drawSpriteRect(Sprites.uiAtlas, 64, posX + 968, posY + 92, Sprites.uiAtlas.frames[64].width, 284);
			// The knob travels 284 minus its own height, in proportion to offset / max. For
			// example, a 40 px knob at offset 100 of 200 sits at 92 + 244 * 0.5 = 214 below posY.
			float knobY = posY + 92 + (284 - Sprites.uiAtlas.frames[65].height) * knobPositions[0] / knobPositions[1];
	        renderer2.drawSprite(Sprites.uiAtlas, 65, posX + 968, knobY);
        }
        
        textRenderer.setStyle(2, 21, 0xFF, 230, 0, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	String text = String.format(StringTable.getString("Popup.619"), selectedIndex + 1);
        textRenderer.drawText2(text, posX + 810, posY + 40, -2, 20);
        
        textRenderer.setStyle(2, 21, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	// Each page covers 32 entries. For selectedIndex 2 this shows 65 to 96.
    	text = String.format(StringTable.getString("Popup.621"), (selectedIndex * 32 + 1), 32 + selectedIndex * 32);
        textRenderer.drawText2(text, posX + 810, posY + 66, -2, 20);

        gameView.sprites.addButton(frameNormal, 4, posX + 762, posY + 381, 20800, 0);
        
        gameView.sprites.addButton(Sprites.uiAtlas, 78, posX - 7, posY + 386, 20050, 0);
	}

	
	/**
	 * Draws the detail view for column selectedIndex of whichever of primaryState and
	 * secondaryState is chosen below. Side 0 is laid out on the left and side 1 on the right.
	 */
	private void drawSeasonDetails() {
		drawBackdrop();
		
		float posX, posY;
		GameState state = null;
		
		// If both states match, the primary one is shown. Otherwise the secondary one is shown.
		if(GameState.isSameState(Sprites.primaryState, Sprites.secondaryState)) {
			state = Sprites.primaryState;
		}
		else {
			state = Sprites.secondaryState;
		}
		
        posX = (MenuScreen.screenWidth - background.frames[0].width) / 2;
        posY = 338 - background.frames[0].height / 2;
		renderer2.drawSprite(background, 0, posX, posY);
		renderer2.drawSprite(badgeSprite2, 5 + selectedIndex, posX + 455, posY + 21);
		
        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	String text = String.format(StringTable.getString("Popup.623"), state.scores[0], state.names[0]);
        textRenderer.drawText2(text, posX + 152, posY + 62, -2, 20);
		
        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.624"), state.sums[0][selectedIndex]);
        textRenderer.drawText2(text, posX + 152, posY + 91, -2, 20);

        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.626"), state.maxima[0][selectedIndex]);
        textRenderer.drawText2(text, posX + 152, posY + 114, -2, 20);
        
        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.627"), state.scores[1], state.names[1]);
        textRenderer.drawText2(text, posX + 873, posY + 62, -2, 20);
		
        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.628"), state.sums[1][selectedIndex]);
        textRenderer.drawText2(text, posX + 873, posY + 91, -2, 20);

        textRenderer.setStyle(2, 18, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
    	text = String.format(StringTable.getString("Popup.630"), state.maxima[1][selectedIndex]);
        textRenderer.drawText2(text, posX + 873, posY + 114, -2, 20);
        
        renderer2.drawSprite(badgeSprite2, 0, posX + 246, posY + 103);
        // The bar length is columnTotals as a share of twice scoreLimit. For example, a total of
        // 250 with a limit of 500 fills a quarter of the frame width. v also places the marker and
        // label at the bar's end.
        float v = badgeSprite2.frames[1].width * ((float)state.columnTotals[selectedIndex] / (GameView.scoreLimit * 2));
        renderer2.drawSpriteQuad10(badgeSprite2, 1, posX + 252, posY + 109, 0, 0,
        		v, badgeSprite2.frames[1].height, v, badgeSprite2.frames[1].height);

        // The glow at the bar's tip is drawn only while columnStatus[...][1] is under 10000. When
        // state.state is 1, its scale jitters every frame.
        if(state.columnStatus[selectedIndex][1] < 10000) {
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
			if(state.state == 1) {
		        renderer2.drawSpriteCenteredXY(badgeSprite2, 14, posX + 252 + v, posY + 109 + 8,
			       0.7f + GameUtils.nextRandom(15) * 0.01f, 1.1f + GameUtils.nextRandom(30) * 0.01f);
			}
			else {
		        renderer2.drawSpriteCenteredXY(badgeSprite2, 14, posX + 252 + v, posY + 109 + 8,
				    0.7f, 1.1f);
			}
			GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        }
        
        // Status 0 and 1 pick sprite 12 or 13 and a label colour. Any other value shows only the
        // Popup.638 message.
        if(state.columnStatus[selectedIndex][0] < 2) {
        	float x = posX + 252 + v - (badgeSprite2.frames[13].width / 2);
        	renderer2.drawSprite(badgeSprite2, 12 + state.columnStatus[selectedIndex][0], x, posY + 77);
            textRenderer.setStyle(2, 13, 0xFF, 0xFF, 0xFF, 0xFF);
        	if(state.columnStatus[selectedIndex][0] == 1) {
        		textRenderer.setBackgroundColor(3, 0, 116, 255);
        	}
        	else {
        		textRenderer.setBackgroundColor(151, 20, 0, 255);
        	}
	
        	// s is reused further down inside the Popup.634 and Popup.636 messages.
        	String s = GameState.formatScore(state.columnStatus[selectedIndex][1]) + StringTable.getString("Popup.631");
			textRenderer.drawText2(s, x + badgeSprite2.frames[13].width / 2 + 1, posY + 92, -1, 20);
			
            textRenderer.setStyle(2, 16, 0xFF, 0xFF, 0xFF, 0xFF);
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
			
			// A value of exactly 10000 gets its own fixed message instead of the formatted one.
			if(state.columnStatus[selectedIndex][1] == 10000) {
				if(state.columnStatus[selectedIndex][0] == 1) {
					text = StringTable.getString("Popup.632");
				}
				else {
					text = StringTable.getString("Popup.633");
				}
			}
			else {
				if(state.columnStatus[selectedIndex][0] == 1) {
					text = String.format(StringTable.getString("Popup.634"), s);
				}
				else {
					text = String.format(StringTable.getString("Popup.636"), s);
				}
			}
        	textRenderer.drawText2(text, posX + 512, posY + 407, -2, 20);
        }
        else {
            textRenderer.setStyle(2, 16, 0xFF, 0xFF, 0xFF, 0xFF);
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
        	text = StringTable.getString("Popup.638");
        	textRenderer.drawText2(text, posX + 512, posY + 407, -2, 20);
        }
        
        textRenderer.setStyle(2, 15, 0xF3, 0xE0, 0xA6, 0xFF);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.639"), posX + 420, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.640"), posX + 276, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.641"), posX + 131, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.642"), posX + 599, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.643"), posX + 744, posY + 154, -1, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.644"), posX + 889, posY + 154, -1, 20);

        for(int j = 0; j < 5; j++) {
        	Cell cell = state.cells[0][selectedIndex][j];
        	
        	if(cell.active) {
            	renderer2.drawSprite(badgeSprite2, 2, posX + 67, posY + 165 + j * 45);
            	// Each row's bar is scaled against the side's peak for this column, so the row at
            	// the peak fills the whole bar.
            	float w = badgeSprite2.frames[4].width * ((float)cell.level / state.peaks[0][selectedIndex]);
            	renderer2.drawSpriteQuad10(badgeSprite2, 4, posX + 67 + 5, posY + 165 + j * 45 + 5, 0, 0,
            			w, badgeSprite2.frames[4].height, w, badgeSprite2.frames[4].height);

                textRenderer.setStyle(2, 20, 0xFF, 0xFF, 0xFF, 0xFF);
        		textRenderer.setBackgroundColor(0, 0, 0, 255);
            	text = cell.level + StringTable.getString("Popup.645");
            	textRenderer.drawText2(text, posX + 420, posY + 165 + j * 45 + 23, -2, 20);

        		textRenderer.setBackgroundColor(0, 0, 0, 255);
            	textRenderer.drawText2(cell.value + StringTable.getString("Popup.646"), posX + 276, posY + 165 + j * 45 + 23, -2, 20);
        		textRenderer.setStyle(2, 15, 0xF3, 0xF4, 0xA6, 0xFF);
        		textRenderer.setBackgroundColor(0, 0, 0, 255);
        		textRenderer.drawText2(cell.itemName + StringTable.getString("Popup.647"), posX + 131, posY + 165 + j * 45 + 23, -2, 20);

    	         renderer2.drawSpriteRect(gameView.sprites.itemAtlas, cell.itemType, posX + 67 - 34, posY + 165 + j * 45 + 3, 38, 33);
        	}

        	cell = state.cells[1][selectedIndex][j];
        	if(cell.active) {
            	renderer2.drawSprite(badgeSprite2, 2, posX + 534, posY + 165 + j * 45);
            	float w = badgeSprite2.frames[3].width * ((float)cell.level / state.peaks[1][selectedIndex]);
            	// The right-hand bars grow leftward. Both the screen x and the source x are
            	// shifted by the unused width (frame width − w), so the bar stays anchored to its
            	// right edge.
            	renderer2.drawSpriteQuad10(badgeSprite2, 3, posX + 534 + 5 + (badgeSprite2.frames[3].width - w), posY + 165 + j * 45 + 5, badgeSprite2.frames[3].width - w, 0,
            			w, badgeSprite2.frames[3].height, w, badgeSprite2.frames[3].height);
	
	            textRenderer.setStyle(2, 20, 0xFF, 0xFF, 0xFF, 0xFF);
	    		textRenderer.setBackgroundColor(0, 0, 0, 255);
	        	text = cell.level + StringTable.getString("Popup.648");
	        	textRenderer.drawText2(text, posX + 599, posY + 165 + j * 45 + 23, -2, 20);
	
	    		textRenderer.setBackgroundColor(0, 0, 0, 255);
	        	textRenderer.drawText2(cell.value + StringTable.getString("Popup.649"), posX + 744, posY + 165 + j * 45 + 23, -2, 20);
	    		textRenderer.setStyle(2, 15, 0xF3, 0xF4, 0xA6, 0xFF);
	    		textRenderer.setBackgroundColor(0, 0, 0, 255);
	    		textRenderer.drawText2(cell.itemName + StringTable.getString("Popup.650"), posX + 889, posY + 165 + j * 45 + 23, -2, 20);
	    		renderer2.drawSpriteRect(gameView.sprites.itemAtlas, cell.itemType, posX + 534 + badgeSprite2.frames[2].width - 3, posY + 165 + j * 45 + 3, 38, 33);
	        }
        }

        gameView.sprites.addButton(Sprites.uiAtlas, 0, posX - 64, posY + 201, 20810, 2); 
        gameView.sprites.addButton(Sprites.uiAtlas, 61, posX + 983, posY + 210, 20811, 3);

        gameView.sprites.addButton(Sprites.uiAtlas, 78, posX - 7, posY + 386, 20050, 0);
	}

	/**
	 * scale2 is the panel scale relative to baseScale. It positions and sizes the text and
	 * buttons, while the panel itself is drawn at the absolute scale.
	 */
	private void drawConfirmPanel2() {
		float scale2 = scale / baseScale;
		drawBackdrop();
		float posX = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
		float posY = 338 - GameView.commonImage.frames[1].height / 2 * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, posX, posY, scale);
        textRenderer.setStyle(1, 49, 0xFF, 0xF6, 0, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.651"), MenuScreen.screenWidth / 2, posY + 55 * scale2, 20, -4, scale2, scale2);
        textRenderer.setStyle(2, 20, 0xFF, 0xF7, 0xCF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.652"), MenuScreen.screenWidth / 2, posY + 170 * scale2, 20, -2, scale2, scale2);

        textRenderer.setStyle(1, 40, 0xFF, 0xFF, 0xFF, 0xFF);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// In mode 0 the buttons are only painted and not registered, so nothing on the panel
		// reacts to touch. The else branch registers them with ids 20050 and 20074.
		if(mode == 0) {
    		renderer2.drawSpriteScaled(GameView.commonImage, 10, posX + 44 * scale2, posY + 271 * scale2, scale2);
    		textRenderer.drawTextScaled(StringTable.getString("Popup.653"), posX + 168 * scale2, posY + 304 * scale2, 20, -2, scale2, scale2);
    		renderer2.drawSpriteScaled(GameView.commonImage, 10, posX + 299 * scale2, posY + 271 * scale2, scale2);
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
    		textRenderer.drawTextScaled(StringTable.getString("Popup.654"), posX + 423 * scale2, posY + 304 * scale2, 20, -2, scale2, scale2);
		}
		else {
    		gameView.sprites.addButton( GameView.commonImage, 10, posX + 44, posY + 271, 20050, 0 );
    		// The label is centred on the rect that the preceding addButton just stored in
    		// screen.sprites.
    		textRenderer.drawTextScaled(StringTable.getString("Popup.655"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 0x0014, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
	        
    		gameView.sprites.addButton( GameView.commonImage, 10, posX + 299, posY + 271, 20074, 0 );
    		textRenderer.setBackgroundColor(0, 0, 0, 255);
    		textRenderer.drawTextScaled(StringTable.getString("Popup.656"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 0x0014, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

    /*
     * Popup screens drawn over the menu.
     */

    /** 報酬ポップアップ. */
    private void drawRewardPopup() {
        GameState gameState = menuState;
        int phaseIndex = GameState.maskToIndex(gameState.phase);

        drawBackdrop();

        // Main Panel
        if (gameState.focusUser == gameState.winner) {
            renderer2.drawSpriteRect(badgeSprite3, 0, 141, 101, 916, 468);
        } else {
            renderer2.drawSpriteRect(badgeSprite3, 1, 141, 101, 916, 468);
        }

        // Corner tabs
        renderer2.drawSprite(badgeSprite3, 2, 208, 94);
        // The same corner tab, flipped vertically, closes the bottom edge of the panel.
        renderer2.drawSpriteFlippedV(badgeSprite3, 2, 208, 563);

        // The phase icon frame is 6 plus the index derived from the phase mask.
        renderer2.drawSprite(badgeSprite3, 6 + phaseIndex, 471, 121);
        if (gameState.focusUser == gameState.winner) {
            renderer2.drawSprite(badgeSprite3, 11, 608, 120);
        } else {
            renderer2.drawSprite(badgeSprite3, 12, 608, 120);
        }

        renderer2.drawSprite(badgeSprite3, 16, 238, 208);
        // The bar spans frame 17's width scaled by totalScore / (pixelsPerUnit * 14); a score of
        // pixelsPerUnit * 7 fills half the frame. The ratio is used as is, and the rank glow and
        // label below are placed at the bar's end.
        float barWidth = badgeSprite3.frames[17].width * ((float) gameState.totalScore / (GameView.pixelsPerUnit * 14));
        renderer2.drawSpriteQuad10(badgeSprite3, 17, 243, 211, 0.0f, 0.0f, barWidth, (float) badgeSprite3.frames[17].height, barWidth, (float) badgeSprite3.frames[17].height);

        // Rank bar
        if (gameState.rankStatus[1] < 10000) {
            // Additive blending makes the marker glow; the blend must go back to the normal alpha
            // mode right after, or every later draw in the frame would also add.
            GLES11.glBlendFunc(1, 1); // GL_ONE, GL_ONE
            renderer2.drawSpriteCenteredXY(badgeSprite3, 13, 243 + barWidth, 230, 1.0f, 1.0f);
            GLES11.glBlendFunc(1, 771); // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        }
        // Only rankStatus[0] values 0 and 1 reach here, so the label frame is always 14 or 15 and
        // the background colour has exactly two cases.
        if (gameState.rankStatus[0] < 2) {
            float labelX = 243 + barWidth - badgeSprite3.frames[14].width / 2;
            renderer2.drawSprite(badgeSprite3, gameState.rankStatus[0] + 14, labelX, 178);
            textRenderer.setStyle(2, 13, 255, 255, 255, 255);
            if (gameState.rankStatus[0] == 1) {
                textRenderer.setBackgroundColor(3, 0, 116, 255);
            } else {
                textRenderer.setBackgroundColor(151, 20, 0, 255);
            }
            String rankText = GameState.formatScore(gameState.rankStatus[1]) + StringTable.getString("Popup.657");
            textRenderer.drawText2(rankText, labelX + badgeSprite3.frames[14].width / 2 + 1.0f, 193, -1, 20);
            // Restores the default style and black background so the name rows below do not
            // inherit the rank label's colours.
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
        }

        // Player names
        String localizedNameLeft;
        if (gameState.focusUser == 0) {
            localizedNameLeft = String.format(StringTable.getString("Popup.658"), gameState.scores[0], gameState.names[0]);
        } else {
            localizedNameLeft = String.format(StringTable.getString("Popup.659"), gameState.scores[0], gameState.names[0]);
        }
        textRenderer.setStyle(2, 18, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(localizedNameLeft, 288, 264, -2, 40);
        String localizedNameRight;
        if (gameState.focusUser == 1) {
            localizedNameRight = String.format(StringTable.getString("Popup.660"), gameState.scores[1], gameState.names[1]);
        } else {
            localizedNameRight = String.format(StringTable.getString("Popup.661"), gameState.scores[1], gameState.names[1]);
        }
        textRenderer.setStyle(2, 18, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(localizedNameRight, 913, 264, -2, 50);

        renderer2.drawSprite(badgeSprite3, 3, 326, 283);
        renderer2.drawSprite(badgeSprite3, 4, 497, 283);
        if (gameState.focusUser == 0) {
            renderer2.drawSprite(badgeSprite3, 5, 321, 278);
        } else {
            renderer2.drawSprite(badgeSprite3, 5, 492, 278);
        }

        // Score rows
        for (int row = 0; row < 7; row++) {
            float rowY = 332 + row * 30;
            // The focused row's label is drawn in yellow; score cells are highlighted only in the
            // focused user's column.
            if (row == gameState.focusRow) {
                textRenderer.setStyle(2, 18, 255, 234, 0, 255);
            } else {
                textRenderer.setStyle(2, 18, 243, 224, 166, 255);
            }
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String rowLabel = StringTable.getString(BattleConstants.popupKeysH[row]);
            textRenderer.drawText2(rowLabel, 243, rowY, -1, 0);

            if (row == gameState.focusRow && gameState.focusUser == 0) {
                textRenderer.setStyle(2, 18, 255, 234, 0, 255);
            } else {
                textRenderer.setStyle(2, 18, 255, 255, 255, 255);
            }
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String scoreLeftText = String.format(StringTable.getString("Popup.662"), gameState.sums[0][row]);
            textRenderer.drawText2(scoreLeftText, 354, rowY + 11.0f, -1, 20);

            if (row == gameState.focusRow && gameState.focusUser == 1) {
                textRenderer.setStyle(2, 18, 255, 234, 0, 255);
            } else {
                textRenderer.setStyle(2, 18, 255, 255, 255, 255);
            }
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String scoreRightText = String.format(StringTable.getString("Popup.663"), gameState.sums[1][row]);
            textRenderer.drawText2(scoreRightText, 524, rowY + 11.0f, -1, 20);

            String statusText;
            // Status 2 shows the fixed string in place of a score and skips the colour choice
            // below.
            if (gameState.columnStatus[row][0] == 2) {
                statusText = StringTable.getString("Popup.664");
                textRenderer.setStyle(2, 18, 243, 224, 166, 255);
            } else {
                statusText = GameState.formatScore(gameState.columnStatus[row][1]) + StringTable.getString("Popup.665");
                // (focusUser + 1) % 2 is the user not in focus; statuses owned by that user get
                // the larger 22-point font.
                if (gameState.columnStatus[row][0] == (gameState.focusUser + 1) % 2) {
                    if (gameState.columnStatus[row][0] == 0) {
                        textRenderer.setStyle(2, 22, 255, 70, 70, 255);
                    } else {
                        textRenderer.setStyle(2, 22, 70, 197, 255, 255);
                    }
                } else if (gameState.columnStatus[row][0] == 0) {
                    textRenderer.setStyle(2, 18, 255, 70, 70, 255);
                } else {
                    textRenderer.setStyle(2, 18, 70, 197, 255, 255);
                }
            }
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(statusText, 439, rowY + 11.0f, -1, 20);
        }

        // Summary
        textRenderer.setStyle(2, 25, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.666"), 748, 310, -2, 20);
        textRenderer.setStyle(2, 38, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.667"), 748, 353, -2, 20);

        String summaryText;
        // The focused user's total is drawn in the 38-point font at y 377 and the other user's in
        // 27 point at y 372.
        if (gameState.focusUser == 0) {
            summaryText = String.format(StringTable.getString("Popup.668"), gameState.totalUnits[0]);
            textRenderer.setStyle(2, 38, 70, 179, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(summaryText, 717, 377, -4, 50);

            summaryText = String.format(StringTable.getString("Popup.669"), gameState.totalUnits[1]);
            textRenderer.setStyle(2, 27, 255, 70, 70, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(summaryText, 779, 372, -2, 40);
        } else {
            summaryText = String.format(StringTable.getString("Popup.670"), gameState.totalUnits[0]);
            textRenderer.setStyle(2, 27, 70, 179, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(summaryText, 717, 372, -2, 50);

            summaryText = String.format(StringTable.getString("Popup.671"), gameState.totalUnits[1]);
            textRenderer.setStyle(2, 38, 255, 70, 70, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(summaryText, 779, 377, -4, 40);
        }

        // Top cells
        textRenderer.setStyle(2, 25, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.672"), 748, 412, -2, 20);
        for (int i = 0; i < 3; i++) {
            // A negative entry leaves that rank empty; the others are drawn in rank order, first
            // place larger.
            if (gameState.topCells[i] >= 0) {
                // Cell index is packed as three decimal digits
                Cell topCell = gameState.cells[gameState.topCells[i] / 100][gameState.topCells[i] % 100 / 10][gameState.topCells[i] % 10];
                String cellRankLabel = (i + 1) + StringTable.getString("Popup.673") + topCell.itemName;
                float cellNameX;
                float cellNameY;
                if (i == 0) {
                    // Cells whose itemId matches the local player's id are drawn in yellow.
                    if (topCell.itemId == GameView.playerInfo.id) {
                        textRenderer.setStyle(2, 26, 255, 234, 0, 255);
                    } else {
                        textRenderer.setStyle(2, 26, 255, 255, 255, 255);
                    }
                    cellNameX = 590;
                    cellNameY = 437;
                } else {
                    if (topCell.itemId == GameView.playerInfo.id) {
                        textRenderer.setStyle(2, 21, 255, 234, 0, 255);
                    } else {
                        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
                    }
                    cellNameX = 615;
                    if (i == 1) {
                        cellNameY = 472;
                    } else {
                        cellNameY = 504;
                    }
                }
                textRenderer.setBackgroundColor(0, 0, 0, 255);
                textRenderer.drawText2(cellRankLabel, cellNameX, cellNameY, -2, 0);

                String levelText = GameUtils.formatThousands(topCell.level);
                float cellScoreX;
                if (i == 0) {
                    // The whole packed value is compared, so 101 and above take the red style and
                    // 0 to 100 take the blue style.
                    if (gameState.topCells[i] > 100) {
                        textRenderer.setStyle(2, 26, 255, 70, 70, 255);
                    } else {
                        textRenderer.setStyle(2, 26, 70, 197, 255, 255);
                    }
                    cellScoreX = 915;
                } else {
                    if (gameState.topCells[i] > 100) {
                        textRenderer.setStyle(2, 21, 255, 70, 70, 255);
                    } else {
                        textRenderer.setStyle(2, 21, 70, 197, 255, 255);
                    }
                    cellScoreX = 889;
                }
                textRenderer.setBackgroundColor(0, 0, 0, 255);
                textRenderer.drawText2(levelText, cellScoreX, cellNameY, -3, 10);
            }
        }

        gameView.sprites.drawButton(badgeSprite3, 18, 475, 585, 20050, 0);
    }

    /** レベル選択 */
    private void drawLevelPanel() {
        float s = scale;
        float bs = baseScale;

        drawBackdrop();

        // Centres the scaled frame horizontally and its middle on y 338; the same placement is
        // used by the add menu and the confirm dialog.
        float px = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * s) / 2.0f;
        float py = 338.0f - (float)(GameView.commonImage.frames[1].height / 2) * s;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, px, py, s);

        textRenderer.setStyle(1, 45, 234, 209, 44, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String label = StringTable.getString("Popup.674");
        textRenderer.drawText2(label, (px + 387.0f), (py + 50.0f), -4, 20);

        renderer2.setViewRect((int)px + 40, (int)py + 80, 666, 340);
        // knobScales[0] is used as the scroll offset; the view rect clips the scrolled sheet to
        // the 666 x 340 list area and has to be reset before anything else is drawn.
        renderer2.drawSprite(frameSummary, 0, 40.0f + px, 80.0f + py - knobScales[0]);
        renderer2.resetViewRect();

        float scrollTrackH = 284.0f;
        // With no scroll range (knobScales[1] of 0 or less) the track and knob are hidden, which
        // also keeps the division below from dividing by zero.
        if (knobScales[1] > 0.0f) {
            renderer2.drawSpriteRect(Sprites.mainSheet, 64, 728.0f + px, py + 94.0f, Sprites.mainSheet.frames[64].width, scrollTrackH);
            // The knob travels the track height minus its own height. With a 40 px knob and the
            // offset at half of knobScales[1], it sits 122 px below the track top.
            float knobY = py + 94.0f + (scrollTrackH - (float)Sprites.mainSheet.frames[65].height) * knobScales[0] / knobScales[1];
            renderer2.drawSprite(Sprites.mainSheet, 65, 728.0f + px, knobY);
        }

        if (!MenuData.menuTitle.isEmpty()) {
            gameView.sprites.drawButton(frameSummary, 1, px + 584.0f, py + 34.0f, 20820, 0);
        }

        gameView.sprites.drawButton(Sprites.mainSheet, 78, px - 55.0f, py + 408.0f, 20050, 0);
    }

    /** 【メニュー】追加項目メニュー */
    private void drawAddMenuPanel() {
        float s = scale;
        float bs = baseScale;

        drawBackdrop();

        float px = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * s) / 2.0f;
        float py = 338.0f - (float)(GameView.commonImage.frames[1].height / 2) * s;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, px, py, s);

        textRenderer.setStyle(1, 45, 234, 209, 44, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String label = StringTable.getString("MenuAdd.46");
        textRenderer.drawText2(label, (px + 387.0f), (py + 50.0f), -4, 20);

        renderer2.setViewRect((int)px + 40, (int)py + 80, 666, 340);

        renderer2.drawSprite(frameSprite, 0, 40.0f + px, 80.0f + py - knobScales[0]);
        renderer2.resetViewRect();

        float scrollTrackH = 284.0f;
        if (knobScales[1] > 0.0f) {
            renderer2.drawSpriteRect(Sprites.mainSheet, 64, 728.0f + px, py + 94.0f, Sprites.mainSheet.frames[64].width, scrollTrackH);
            float knobY = py + 94.0f + (scrollTrackH - (float)Sprites.mainSheet.frames[65].height) * knobScales[0] / knobScales[1];
            renderer2.drawSprite(Sprites.mainSheet, 65, 728.0f + px, knobY);
        }

        gameView.sprites.drawButton(Sprites.mainSheet, 78, px - 55.0f, py + 408.0f, 20050, 0);
    }

    /** ステータス表示 */
    private void drawNodeLayout() {
        drawBackdrop();
        renderer2.drawSprite(shadowSprite, 0, 105, 110);
        // The fourth argument is always twice the third plus one. At x 720 the indices run 7 then
        // 6, unlike the other columns.
        drawSlot(174, 316, 0, 1);
        drawSlot(174, 506, 1, 3);
        drawSlot(356, 506, 2, 5);
        drawSlot(356, 316, 3, 7);
        drawSlot(538, 316, 4, 9);
        drawSlot(538, 506, 5, 11);
        drawSlot(720, 316, 7, 15);
        drawSlot(720, 506, 6, 13);
        drawSlot(902, 316, 8, 17);
        drawSlot(902, 506, 9, 19);
        gameView.sprites.drawButton(Sprites.mainSheet, 78, 127.0f, 581.0f, 20050, 0);
    }

    /** 詳細カード */
    private void drawDetailCard() {
        drawBackdrop();
        renderer2.drawSprite(detailFrame, 0, 240.0f, 177.0f);

        gameView.sprites.drawButton(detailFrame, 1, 495.0f, 431.0f, 20900, 0);

        gameView.sprites.drawButton(Sprites.mainSheet, 78, 200.0f, 509.0f, 20050, 0);
    }

    /** スロット一覧 */
    private void drawItemGrid2() {
        // The backdrop is drawn only while mode2 keeps a negative value such as its initial -1.
        if (mode2 < 0) {
            drawBackdrop();
        }

        float px = (MenuScreen.screenWidth - background.frames[0].width * scale) / 2.0f;
        float py = 338.0f - (float)(background.frames[0].height / 2) * scale;
        renderer2.drawSpriteScaled(background, 0, px, py, scale);

        renderer2.drawSpriteRect(Sprites.iconSheet, 209, px + 42.0f, py + 114.0f, 139.0f, 196.0f);
        renderer2.drawSpriteRect(Sprites.iconSheet, 190 + Luck.tier, px + 65.0f, py + 126.0f, 91.0f, 116.0f);

        textRenderer.setStyle(2, 30, 255, 198, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String dayInfo = StringTable.getString("Popup.675") + (GameView.playerInfo.level + 1);
        textRenderer.drawText2(dayInfo, 111.0f + px, py + 259.0f, -3, 20);

        String timeStr = GameUtils.formatClock(GameView.playerInfo.playTime) + StringTable.getString("Popup.676");

        textRenderer.setStyle(2, 22, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(timeStr, 111.0f + px, py + 290.0f, -2, 20);
        textRenderer.setStyle(2, 18, 243, 224, 166, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.677"), px + 511.0f, py + 404.0f, -1, 20);

        // Ten slots in a 5 x 2 grid, 160 px across and 170 px down; slot 7 sits at px + 515, py +
        // 229.
        for (int slot = 0; slot < 10; ++slot) {
            float slotX = px + 195.0f + (float)(slot % 5 * 160);
            float slotY = py + 59.0f + (float)(slot / 5 * 170);

            renderer2.drawSpriteRect(Sprites.iconSheet, 199, slotX, slotY, 143.0f, 143.0f);

            // luckTable rows for a tier are 20 apart, while slotStates and itemAlphas are indexed
            // by the on-screen slot alone.
            int slotIndex = slot + Luck.tier * 20;
            int itemFrame = Luck.luckTable[slotIndex][0];

            // Alpha fade based on state
            if (Luck.slotStates[slot][0] < 0) {
                GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 1.0f);
            } else {
                // While another slot is selected, cursorFrame 390 and above eases this slot toward
                // 0.2, 30 and below eases it back to 1, and values in between hold it at 0.2.
                if (selectedIndex >= 0 && selectedIndex != slot) {
                    if (cursorFrame >= 390) {
                        if (itemAlphas[slot] > 0.2f) {
                            // Each frame closes a tenth of the remaining gap, so 1.0 goes to 0.92,
                            // then 0.848, and never quite reaches the limit.
                            itemAlphas[slot] -= (itemAlphas[slot] - 0.2f) / 10.0f;
                        }
                    } else if (cursorFrame <= 30) {
                        if (itemAlphas[slot] < 1.0f) {
                            itemAlphas[slot] += (1.0f - itemAlphas[slot]) / 10.0f;
                        }
                    } else {
                        itemAlphas[slot] = 0.2f;
                    }
                } else {
                    if (itemAlphas[slot] < 1.0f) {
                        itemAlphas[slot] += (1.0f - itemAlphas[slot]) / 10.0f;
                    }
                }
                // The tint is set only while faded; all four channels take the same value so
                // colour and alpha fade together.
                if (itemAlphas[slot] < 1.0f) {
                    GlRenderer.setTintColor(itemAlphas[slot], itemAlphas[slot], itemAlphas[slot], itemAlphas[slot]);
                }
            }

            gameView.sprites.drawButton(gameView.sprites.slotAtlas, itemFrame, slotX + 11.0f, slotY + 13.0f, 500050 + slot, 1, 0.75f);

            // A badge value of 1 selects icon frame 207, 2 selects 208, and so on; 0 or less draws
            // no badge.
            if (Luck.luckTable[slotIndex][1] > 0) {
                renderer2.drawSpriteRect(Sprites.iconSheet, 207 + Luck.luckTable[slotIndex][1] - 1, slotX + 2.0f, slotY + 2.0f, 44.0f, 54.0f);
            }

            // The tint must be cleared after the icon and badge but before the overlay and later
            // sprites, which draw at full colour.
            if (Luck.slotStates[slot][0] < 0 || itemAlphas[slot] < 1.0f) {
                GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
            }

            if (Luck.slotStates[slot][0] < 0) {
                renderer2.drawSpriteRect(Sprites.mainSheet, 261, slotX + 4.0f, slotY + 23.0f, 136.0f, 117.0f);
                textRenderer.setStyle(2, 18, 255, 88, 88, 255);
                textRenderer.setBackgroundColor(0, 0, 0, 255);
                String unlockText = String.format(StringTable.getString("Popup.679"),
                    Luck.slotStates[slot][1] + 1,
                    GameUtils.formatThousands(ActionLog.pvpScores[Luck.slotStates[slot][1]]));
                textRenderer.drawText2(unlockText, slotX + 71.0f, slotY + 85.0f, -1, 20);
            }
        }

        if (selectedIndex >= 0) {
            float infoX = px + 195.0f + (float)(selectedIndex % 5 * 160);
            float infoY = py + 59.0f + (float)(selectedIndex / 5 * 170);
            int selectedItemId = selectedIndex + Luck.tier * 20;

            // Bottom-row slots (5 to 9) put the info card 100 px below the slot's top edge, and
            // top-row slots put it 150 px above.
            if (selectedIndex >= 5) {
                drawInfoCard(selectedIndex, infoX - 88.0f, infoY + 100.0f, selectedItemId);
            } else {
                drawInfoCard(selectedIndex, infoX - 88.0f, infoY - 150.0f, selectedItemId);
            }
        }

        gameView.sprites.drawButton(Sprites.mainSheet, 78, px - 50.0f, py + 383.0f, 20050, 0);
    }

    /** 購入確認 */
    private void drawConfirmDialog() {
        drawBackdrop();

        float px = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0f;
        float py = 338.0f - (float)(GameView.commonImage.frames[1].height / 2) * scale;
        renderer2.drawSpriteScaled(GameView.commonImage, 1, px, py, scale);

        textRenderer.setStyle(1, 40, 234, 209, 44, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String title = StringTable.getString("Popup.681");
        textRenderer.drawText2(title, 293.0f + px, py + 60.0f, -3, 20);

        textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String line1 = StringTable.getString("Popup.682");
        textRenderer.drawText2(line1, 298.0f + px, py + 136.0f, -2, 20);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String line2 = StringTable.getString("Popup.683");
        textRenderer.drawText2(line2, 298.0f + px, py + 166.0f, -2, 20);

        // Cost display; the cost grows with the minutes left on the slot
        int costMul = 1;
        textRenderer.setStyle(2, 30, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // Each whole minute left on the slot adds one to the base of 1 before scaling by
        // Luck.multiplier. With 150000 left, 150000 / 60000 = 2, giving 3 * multiplier; an expired
        // slot costs just the multiplier.
        String costStr = String.valueOf(
                ((Luck.slotTimes[selectedIndex] > GameView.currentTick)
                        ? costMul + (int)(Luck.slotTimes[selectedIndex] - GameView.currentTick) / 60000 : costMul) * (Luck.multiplier)
        ) + StringTable.getString("Popup.684");
        // Centres the 49 px coin icon, a 2 px gap and the cost text as one group on x = px + 296.
        float iconX = 296.0f + px - (51.0f + TextRenderer.measureTextWidth(costStr, -3.0f)) / 2.0f;
        renderer2.drawSpriteRect(GameView.commonImage, 57, iconX, py + 187.0f, 49.0f, 50.0f);
        textRenderer.drawText2(costStr, iconX + 51.0f, py + 200.0f, -3, 0);

        // Buttons
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        float yesTab = py + 269.0f;

        gameView.sprites.drawButton(GameView.commonImage, 10, px + 46.0f, yesTab, 20050, 0);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String yes = StringTable.getString("Popup.685");
        // Centres the label on the label rectangle held in gameView.sprites, so each label must
        // stay right after its own button's drawEffect call.
        textRenderer.drawTextScaled(yes, gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);

        gameView.sprites.drawButton(GameView.commonImage, 10, px + 300.0f, yesTab, 500100, 0);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String no = StringTable.getString("Popup.686");
        textRenderer.drawTextScaled(no, gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /*
     * Draws the popup dialogs.
     */

    /**
     * Draw the popup with a remaining-time counter in minutes and two buttons.
     */
    private void drawTimerPopup() {
        drawBackdrop();
        // Centres frame 1 horizontally on the screen and vertically on y = 338. The half height is
        // taken with integer division before scaling.
        float f = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f1 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f, f1, scale);
        textRenderer.setFont(1, 40, 234, 209, 44, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.687"), f + 293F, f1 + 60F, -3, 20);
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.688"), f + 298F, f1 + 151F, -2, 20);
        textRenderer.setFont(2, 30, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // Minutes are rounded up by adding one to the whole minutes left, so 90,000 ms left shows
        // 2 and 30,000 ms shows 1. The cast applies to the millisecond difference before dividing,
        // so that difference must fit in an int (about 24.8 days).
        int i = 0;
        // Remaining time in minutes
        if (Luck.endTimes[selectedIndex] > GameView.currentTime)
            i = 1 + (int) (Luck.endTimes[selectedIndex] - GameView.currentTime) / 60000;
        if (i <= 0) {
            float f2 = (296F + f) - TextRenderer.measureWidth(StringTable.get("Popup.689"), -3F) / 2.0F;
            textRenderer.drawText(StringTable.get("Popup.690"), f2, f1 + 200F, -3, 0);
        } else {
            String s1 = i + StringTable.get("Popup.691");
            // Centres the 48 px icon slot plus the text on x = f + 296; a 100 px wide text starts
            // the icon at f + 222.
            float f5 = (296F + f) - (48F + TextRenderer.measureWidth(s1, -3F)) / 2.0F;
            renderer2.drawSized(GameView.commonImage, 39, f5, f1 + 187F, 46F, 53F);
            textRenderer.drawText(s1, f5 + 46F, f1 + 200F, -3, 0);
        }
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 46F, f1 + 269F, 20050, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        // The label is centred on sprites.buttonX/Y/Width/Height as read just after drawButton, so
        // each label must be drawn right after its own button and before the next one.
        textRenderer.drawTextScaled(StringTable.get("Popup.692"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 300F, f1 + 269F, 500101, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.693"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /**
     * Draw the popup showing the Luck label with an icon and two buttons.
     */
    private void drawStockPopup() {
        drawBackdrop();
        float f = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f1 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f, f1, scale);
        textRenderer.setFont(1, 40, 234, 209, 44, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.694"), f + 293F, f1 + 60F, -3, 20);
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.695"), f + 298F, f1 + 120F, -2, 20);
        renderer2.drawSized(GameView.commonImage, 39, f + 235F, f1 + 196F, 54F, 57F);
        textRenderer.setFont(2, 35, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(Luck.label + StringTable.get("Popup.696"), f + 290F, f1 + 210F, -3, 0);
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 46F, f1 + 269F, 20050, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.697"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 300F, f1 + 269F, 500110, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.698"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /**
     * Draw the popup for the selected frame state: its card, a value from
     * MenuData.cellCounts with the matching icon, and two buttons.
     */
    private void drawItemPopup() {
        drawBackdrop();
        float f = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f1 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f, f1, scale);
        textRenderer.setFont(1, 40, 234, 209, 44, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.699"), f + 293F, f1 + 60F, -3, 20);
        textRenderer.setFont(2, 20, 252, 226, 171, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.700"), f + 175F, f1 + 108F, -2, 20);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.701"), f + 399F, f1 + 108F, -2, 20);
        // selectedIndex must be a valid index into frameStates, and s.type a valid row of
        // MenuData.cellCounts.
        FrameState s = GameView.playerInfo.frameStates.get(selectedIndex);
        gameView.sprites.drawCard(f + 124F, f1 + 121F, 1.0F, s.level, s.type, -1);
        String s1;
        // Column 3 is shown with icon 38 when positive; otherwise column 4 is shown with icon 39.
        if (MenuData.cellCounts[s.type][3] > 0) {
            s1 = StringTable.get("Popup.702") + MenuData.cellCounts[s.type][3];
            renderer2.drawSized(GameView.commonImage, 38, f + 366F, f1 + 141F, 67F, 69F);
        } else {
            s1 = StringTable.get("Popup.703") + MenuData.cellCounts[s.type][4];
            renderer2.drawSized(GameView.commonImage, 39, f + 366F, f1 + 141F, 65F, 69F);
        }
        textRenderer.setFont(2, 25, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(s1, f + 401F, f1 + 182F, -2, 0);
        renderer2.draw(Sprites.uiImage, 80, f + 274F, f1 + 152F);
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawText(StringTable.get("Popup.704"), f + 298F, f1 + 241F, -2, 20);
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 46F, f1 + 269F, 20050, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.705"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        gameView.sprites.drawButton(GameView.commonImage, 10, f + 300F, f1 + 269F, 500110, 0);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.706"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /**
     * Draw a message popup with two buttons.  In mode 0 the buttons are drawn
     * scaled along with the popup, otherwise as regular buttons.
     */
    private void drawTwoPagePopup() {
        // Ratio of current to base scale, so baseScale must not be zero. Offsets below are
        // multiplied by it so text stays in place on the panel as it resizes; scale 0.5 over
        // baseScale 1.0 halves every offset.
        float f = scale / baseScale;
        drawBackdrop();
        float f1 = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f2 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f1, f2, scale);
        textRenderer.setFont(1, 49, 255, 246, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.707"), MenuScreen.screenWidth / 2, f2 + 55F * f, 20, -4, f, f);
        textRenderer.setFont(2, 20, 255, 247, 207, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.708"), MenuScreen.screenWidth / 2, f2 + 170F * f, 20, -2, f, f);
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        // Mode 0 draws the buttons as plain scaled sprites without drawButton. The labels sit 124
        // px right of each button's left edge, scaled by f.
        if (mode == 0) {
            renderer2.drawScaled(GameView.commonImage, 10, f1 + 44F * f, f2 + 271F * f, f);
            textRenderer.drawTextScaled(StringTable.get("Popup.709"), f1 + 168F * f, f2 + 304F * f, 20, -2, f, f);
            renderer2.drawScaled(GameView.commonImage, 10, f1 + 299F * f, f2 + 271F * f, f);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.get("Popup.710"), f1 + 423F * f, f2 + 304F * f, 20, -2, f, f);
        } else {
            gameView.sprites.drawButton(GameView.commonImage, 10, f1 + 44F, f2 + 271F, 20050, 0);
            textRenderer.drawTextScaled(StringTable.get("Popup.711"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            gameView.sprites.drawButton(GameView.commonImage, 10, f1 + 299F, f2 + 271F, 20075, 0);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.get("Popup.712"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
        }
    }

    /**
     * Draw the three goal entries with their current and next value, an
     * upgrade button for each entry below GameConfig.pendingCount, and one
     * button at the bottom.
     */
    private void drawRewardPopup2() {
        float f = scale / baseScale;
        drawBackdrop();
        float f1 = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale) / 2.0F;
        float f2 = 338F - ((float) (GameView.commonImage.frames[1].height / 2)) * scale;
        renderer2.drawScaled(GameView.commonImage, 1, f1, f2, scale);
        textRenderer.setFont(1, 49, 255, 246, 0, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.713"), MenuScreen.screenWidth / 2, f2 + 55F * f, 20, -4, f, f);
        float f3 = f2 + 95F;
        for (int i = 0; i < 3; i++) {
            // Three columns 180 px apart, with left edges at f1+27, f1+207 and f1+387.
            float f4 = (f1 + 27F) + (float) (180 * i);
            renderer2.draw(gameView.sprites.upgradeImage, 7, f4, f3);
            String s = String.format(StringTable.get("Popup.714"), StringTable.get(MenuData.goalNames[i]));
            textRenderer.setFont(2, 18, MenuData.goalColors[i][0], MenuData.goalColors[i][1], MenuData.goalColors[i][2], 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawText(s, f4 + 61F, f3 + 26F, -1, 20);
            String s1;
            // At pendingCount the entry is maxed out: a fixed label replaces the count, and no
            // upgrade button or next value is drawn.
            if (GameView.playerInfo.counts[i] < GameConfig.pendingCount) {
                textRenderer.setFont(2, 14, 255, 255, 255, 255);
                s1 = StringTable.get("Popup.715") + GameView.playerInfo.counts[i];
            } else {
                textRenderer.setFont(2, 14, 240, 0, 255, 255);
                s1 = StringTable.get("Popup.716");
            }
            textRenderer.drawText(s1, f4 + 130F, f3 + 26F, 0, 20);
            // The current value is goalCounts[i] times the count, and the upgrade line shows the
            // count plus one. With goalCounts[i] = 5 and a count of 2 this reads 10, then 15.
            String s2 = StringTable.get(MenuData.goalLabels[i]) + StringTable.get("Popup.717") + MenuData.goalCounts[i] * GameView.playerInfo.counts[i] + StringTable.get("Popup.718");
            textRenderer.setFont(2, 15, 255, 255, 255, 255);
            textRenderer.setOutline(0, 0, 0, 255);
            textRenderer.drawText(s2, f4 + 88F, f3 + 50F, -1, 20);
            if (GameView.playerInfo.counts[i] < GameConfig.pendingCount) {
                renderer2.draw(gameView.sprites.upgradeImage, 8, f4 + 80F, f3 + 61F);
                s2 = StringTable.get(MenuData.goalLabels[i]) + StringTable.get("Popup.719") + MenuData.goalCounts[i] * (GameView.playerInfo.counts[i] + 1) + StringTable.get("Popup.720");
                textRenderer.setFont(2, 15, 204, 255, 0, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawText(s2, f4 + 88F, f3 + 87F, -1, 20);
                // Button ids 21010 to 21012, one per column.
                gameView.sprites.drawButton(gameView.sprites.upgradeImage, 4, f1 + 29F + (float) (180 * i), f2 + 208F, 21010 + i, 1);
                // upgradeCosts is indexed by the current count and is only reached while counts[i]
                // < GameConfig.pendingCount, so it needs at least pendingCount entries.
                s2 = GameUtils.formatThousands(UnitSkill.upgradeCosts[GameView.playerInfo.counts[i]]);
                textRenderer.setFont(2, 20, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawTextScaled(s2, gameView.sprites.buttonX + 108F * gameView.sprites.buttonScale, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F + gameView.sprites.buttonScale * 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
            } else {
                renderer2.draw(gameView.sprites.upgradeImage, 9, f1 + 29F + (float) (180 * i), f2 + 208F);
            }
        }

        gameView.sprites.drawButton(GameView.commonImage, 10, f1 + 170F, f2 + 268F, 20050, 0);
        textRenderer.setFont(1, 40, 255, 255, 255, 255);
        textRenderer.setOutline(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.get("Popup.721"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0F, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0F, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
    }

    /**
     * Draw the 3x3 grid of cells and the step progress panel.
     */
    private void drawInventoryGrid() {
        drawBackdrop();
        // atlas2 starts null and must be assigned before this popup is drawn.
        float f1 = (MenuScreen.screenWidth - atlas2.frames[0].width * scale) / 2.0F;
        float f2 = 338F - ((float) (atlas2.frames[0].height / 2)) * scale;
        renderer2.drawScaled(atlas2, 0, f1, f2, scale);
        if (GameView.unlockStep > 0)
            renderer2.drawSpriteScaled(atlas2, 13 + GameView.unlockStep, f1 + 214F, f2 + 74F, 1.0F);
        // Cells run row by row: j % 3 is the column and j / 3 the row, 90 px apart. j = 5 lands at
        // column 2, row 1, i.e. f1+261, f2+196.
        for (int j = 0; j < 9; j++) {
            float f3 = (81F + f1) + (float) (90 * (j % 3));
            float f4 = (106F + f2) + (float) (90 * (j / 3));
            LineChecker linechecker = GameView.lineCheckers[j];
            // Each cell has three states: unfinished (progress text), finished but claimed == 0
            // (button with badge), and claimed (dimmed icon).
            if (linechecker.filled < linechecker.required) {
                // imageIndex packs a sheet and a cell: 28 cells per entry of GameView.cellImages,
                // six frames per cell. For imageIndex 30 this gives sheet 1 and frame 12.
                int k = linechecker.slotId / 28;
                int l = (linechecker.slotId - k * 28) * 6;
                renderer2.drawSized(GameView.cellImages[k], l, f3 + 6F, f4 + 6F, 74F, 74F);
                textRenderer.setFont(2, 18, 255, 105, 105, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                String s = linechecker.filled + StringTable.get("Popup.722") + linechecker.required;
                textRenderer.drawText(s, f3 + 41.5F, f4 + 72F, -1, 20);
            } else if (linechecker.locked == 0) {
                // Ids 500200 to 500208 follow the cell index.
                gameView.sprites.drawButton(atlas2, 1, f3, f4, 500200 + j, 0);
                // Puts the badge at the button's right edge, using the width difference between
                // atlas2 frame 1 and uiImage frame 7, scaled with the button.
                float f5 = gameView.sprites.buttonX + (float) (atlas2.frames[1].width - Sprites.uiImage.frames[7].width) * gameView.sprites.buttonScale;
                float f6 = gameView.sprites.buttonY - (float) 1 * gameView.sprites.buttonScale;
                gameView.sprites.drawNewBadge(f5, f6, gameView.sprites.buttonScale);
            } else {
                renderer2.draw(atlas2, 2, f3, f4);
                // Same sheet and frame split as for unfinished cells.
                int i1 = linechecker.slotId / 28;
                int j1 = (linechecker.slotId - i1 * 28) * 6;
                // setTintColor is a global tint. The 0.4 dims the claimed icon, and the reset to 1.0
                // right after is needed or every later sprite would stay dimmed.
                GlRenderer.setTintColor(0.4F, 0.4F, 0.4F, 0.4F);
                renderer2.drawSized(GameView.cellImages[i1], j1, f3 + 6F, f4 + 6F, 74F, 74F);
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
                textRenderer.setFont(2, 18, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.drawText(StringTable.get("Popup.723"), f3 + 41.5F, f4 + 43F, -1, 20);
            }
        }

        // The step panel is drawn only for unlockStepCount 0 to 7, which selects atlas2 frames 6
        // to 13. Frames from 14 up are used by unlockStep.
        if (GameView.unlockStepCount < 8) {
            textRenderer.setFont(2, 25, 255, 255, 255, 255);
            textRenderer.setOutline(53, 32, 16, 255);
            // Step numbers are shown one-based.
            String s2 = String.format(StringTable.get("Popup.724"), Integer.valueOf(GameView.unlockStepCount + 1));
            textRenderer.drawText(s2, f1 + 866F, f2 + 131F, -2, 20);
            // The rotating glow shows when unlockStep is ahead of unlockStepCount. alpha2 is
            // passed as its rotation argument.
            if (GameView.unlockStep > GameView.unlockStepCount) {
                // Additive blending (GL_ONE, GL_ONE) for the glow. The usual GL_ONE,
                // GL_ONE_MINUS_SRC_ALPHA mode is restored right after, and every later draw
                // depends on that.
                GLES11.glBlendFunc(1, 1);
                renderer2.drawSpriteRotatedScaled(atlas2, 5, f1 + 787F, f2 + 147F, atlas2.frames[5].width / 2, atlas2.frames[5].height / 2, alpha2);
                GLES11.glBlendFunc(1, 771);
            }
            renderer2.draw(atlas2, 6 + GameView.unlockStepCount, f1 + 812F, f2 + 169F);
            // Greys the step button while unlockStep has not passed unlockStepCount. The same test
            // below restores full colour, so both conditions must stay identical.
            if (GameView.unlockStep <= GameView.unlockStepCount)
                GlRenderer.setTintColor(0.3F, 0.3F, 0.3F, 0.3F);
            gameView.sprites.drawButton(atlas2, 4, f1 + 803F, f2 + 297F, 500210, 0);
            if (GameView.unlockStep <= GameView.unlockStepCount)
                GlRenderer.setTintColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (GameView.unlockStepCount > 0) {
            GLES11.glBlendFunc(1, 1);
            // One marker per completed step, stacked 34 px apart and drawn with additive blending.
            for (int k1 = 0; k1 < GameView.unlockStepCount; k1++)
                renderer2.drawSized(Sprites.uiImage, 188, f1 + 704F, (f2 + 103F) + (float) (34 * k1), 32F, 32F);

            GLES11.glBlendFunc(1, 771);
        }
        gameView.sprites.drawButton(Sprites.uiImage, 78, f1 + -7F, f2 + 386F, 20050, 0);
    }

    /*
     * Draws the popup variants. Each method lays a backdrop, then a panel sized by scale, then text
     * and buttons in fixed order. Later draws cover earlier ones.
     */

	private void drawConfirm2() {
		StringTable.getString("Popup.725");
		drawBackdrop();
		// Centers the panel horizontally at the current scale. With a 1280 px screen, a 800 px
		// frame and scale 1.0, panelX is 240. Vertically the panel is centered on y = 360. The
		// half height is divided as an int before scaling, so a 301 px frame counts as 150.
		float panelX = (MenuScreen.screenWidth - (float)panelSprite.frames[0].width * scale) / 2.0f;
		int panelHalfHeight = panelSprite.frames[0].height / 2;
		float panelY = 360.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(panelSprite, 0, panelX, panelY, scale);
		String str2 = String.format(StringTable.getString("Popup.726"), GameView.playerInfo.rewardPoints);
		textRenderer.setStyle(2, 25, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(str2, 600.0f, 236.0f, -1, 20);
		gameView.sprites.drawSprite(GameView.commonImage, 10, 476.0f, 478.0f, 20050, 0);
		textRenderer.setStyle(1, 37, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The label is placed at the renderer offset plus half of isDragging and dragSpeed, and
		// scaled by fadeTime in both axes, not at fixed coordinates.
		textRenderer.drawTextScaled(StringTable.getString("Popup.727"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, 0, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
	}

	private void drawNotice() {
		StringTable.getString("Popup.728");
		drawBackdrop();
		// Same centering as the other popups, but this one is on y = 362 and uses badgeSprite4's
		// first frame.
		float panelX = (MenuScreen.screenWidth - (float)badgeSprite4.frames[0].width * scale) / 2.0f;
		int panelHalfHeight = badgeSprite4.frames[0].height / 2;
		float panelY = 362.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(badgeSprite4, 0, panelX, panelY, scale);
		gameView.sprites.drawSprite(GameView.commonImage, 10, 476.0f, 438.0f, 20050, 0);
		textRenderer.setStyle(1, 37, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.729"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, 0, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
	}

	private void drawRewardOffer() {
		float scaleSnap = scale;
		float smallerSnap = baseScale;
		drawBackdrop();
		// The reward popups share commonImage frame 1 as the panel, centered on y = 338.
		float panelX = (MenuScreen.screenWidth - (float)GameView.commonImage.frames[1].width * scale) / 2.0f;
		int panelHalfHeight = GameView.commonImage.frames[1].height / 2;
		float panelY = 338.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, scale);
		// Additive blending: the glow is drawn twice to brighten it
		GLES11.glBlendFunc(1, 1);
		GlRenderer.setTintColor(0.4f, 0.4f, 0.4f, 0.4f);
		int halfWidth = MenuScreen.screenWidth / 2;
		int itemWidthHalf = Sprites.spriteAtlas.frames[107].width / 2;
		int itemHeightHalf = Sprites.spriteAtlas.frames[107].height / 2;
		renderer2.drawSpriteRotatedQuad(Sprites.spriteAtlas, 107, halfWidth, 296.0f, itemWidthHalf, itemHeightHalf, rotation, 0.82f);
		renderer2.drawSpriteRotatedQuad(Sprites.spriteAtlas, 107, halfWidth, 296.0f, itemWidthHalf, itemHeightHalf, rotation, 0.82f);
		GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Restores GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending. Text and sprites drawn after this
		// would otherwise keep adding onto the glow. The tint is reset just before so the later
		// sprites draw untinted.
		GLES11.glBlendFunc(1, 771);
		// Advances one unit per drawn frame with no wrap. The field is shared with drawRewardAlt,
		// so both glows continue from the same angle.
		rotation += 1.0f;
		textRenderer.setStyle(1, 36, 255, 246, 0, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The title sits 55 px below the panel top, so it moves with the scaled panel.
		textRenderer.drawText2(StringTable.getString("Popup.730"), MenuScreen.screenWidth / 2, panelY + 55.0f, -1, 20);
		MenuScreen mb = gameView;
		renderer2.drawSprite(mb.sprites.hints, 1, 540.0f, 260.0f);
		String str = StringTable.getString("Popup.731");
		textRenderer.setStyle(2, 22, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(str, MenuScreen.screenWidth / 2, 375.0f, -1, 20);
		mb = gameView;
		mb.sprites.drawSprite(GameView.commonImage, 10, 476.0f, 438.0f, 20050, 0);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.732"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
	}

	private void drawRewardAlt() {
		float scaleSnap = scale;
		float smallerSnap = baseScale;
		drawBackdrop();
		float panelX = (MenuScreen.screenWidth - (float)GameView.commonImage.frames[1].width * scale) / 2.0f;
		int panelHalfHeight = GameView.commonImage.frames[1].height / 2;
		float panelY = 338.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, scale);
		// Additive blending for the single glow pass. It must be undone before the text below is
		// drawn.
		GLES11.glBlendFunc(1, 1);
		int halfWidth = MenuScreen.screenWidth / 2;
		// The glow frame is drawn once at scale 1.3 around (screen center, 300).
		int itemWidthHalf = MapView.mapTexture.frames[25].width / 2;
		int itemHeightHalf = MapView.mapTexture.frames[25].height / 2;
		renderer2.drawSpriteRotatedQuad(MapView.mapTexture, 25, halfWidth, 300.0f, itemWidthHalf, itemHeightHalf, rotation, 1.3f);
		GLES11.glBlendFunc(1, 771);
		rotation += 1.0f;
		textRenderer.setStyle(1, 36, 255, 246, 0, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(StringTable.getString("Popup.733"), MenuScreen.screenWidth / 2, panelY + 55.0f, -1, 20);
		MenuScreen mb = gameView;
		int halfWidth2 = MenuScreen.screenWidth / 2;
		MenuScreen mb2 = gameView;
		int itemWidthHalf2 = mb2.sprites.hints.frames[2].width / 2;
		// The hint is centered horizontally by subtracting half its frame width.
		renderer2.drawSprite(mb.sprites.hints, 2, (float)(halfWidth2 - itemWidthHalf2), 265.0f);
		String str = StringTable.getString("Popup.734");
		textRenderer.setStyle(2, 25, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(str, MenuScreen.screenWidth / 2, 400.0f, -1, 20);
		mb = gameView;
		mb.sprites.drawSprite(GameView.commonImage, 10, 476.0f, 438.0f, 20050, 0);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.735"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
	}

	private void drawStageResults() {
		float scaleSnap = scale;
		float smallerSnap = baseScale;
		drawBackdrop();
		float panelX = (MenuScreen.screenWidth - (float)extraSprite.frames[0].width * scale) / 2.0f;
		int panelHalfHeight = extraSprite.frames[0].height / 2;
		float panelY = 338.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(extraSprite, 0, panelX, panelY, scale);
		// First row; a negative tier code draws the row greyed out
		int tierCode = BattleConstants.getTierCode(GameView.playerInfo.scores[0], GameView.playerInfo.scoreTiers[0]);
		float rowY;
		if (tierCode < 0) {
			// Grey tint for the locked medal. It is reset before the additive overlay so frame 12
			// draws at full strength.
			GlRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
			renderer2.drawSprite(extraSprite, 6, 732.0f + panelX, 128.0f + panelY);
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			GLES11.glBlendFunc(1, 1);
			renderer2.drawSprite(extraSprite, 12, 814.0f + panelX, 128.0f + panelY);
			GLES11.glBlendFunc(1, 771);
		} else {
			String rewardTitle;
			// Only the last two digits pick the reward title. Codes of 100 and above use the
			// highlighted branch below, so 102 shows the tier-2 title with the highlight. Any
			// remainder outside 0–3 falls back to the default title.
			switch (tierCode % 100) {
				case 0: rewardTitle = StringTable.getString("Popup.736"); break;
				case 1: rewardTitle = StringTable.getString("Popup.737"); break;
				case 2: rewardTitle = StringTable.getString("Popup.738"); break;
				case 3: rewardTitle = StringTable.getString("Popup.739"); break;
				default: rewardTitle = StringTable.getString("Popup.740"); break;
			}
			if (tierCode >= 100) {
				// The highlighted medal goes through gameView.renderer with id 21000. The second
				// row uses 21001, so the two rows keep distinct ids.
				gameView.sprites.drawSprite(extraSprite, 6, 732.0f + panelX, 128.0f + panelY, 21000, 1);
				GLES11.glBlendFunc(1, 1);
				renderer2.drawSpriteRotatedScaled(extraSprite, 13, 784.0f + panelX, 114.0f + panelY, extraSprite.frames[13].width / 2, extraSprite.frames[13].height / 2, alpha2);
				GLES11.glBlendFunc(1, 771);
				switch (tierCode % 100) {
					case 0:
					case 1: renderer2.drawSprite(extraSprite, 14, 912.0f + panelX, 138.0f + panelY); break;
					default: renderer2.drawSprite(extraSprite, 15, 912.0f + panelX, 138.0f + panelY); break;
				}
				textRenderer.setStyle(2, 25, 255, 255, 255, 255);
				textRenderer.drawText2(rewardTitle, 951.0f + panelX, 200.0f + panelY, -2, 20);
			} else {
				// Here tierCode is 0–99, so the medal frame is 7 + tierCode. Code 3, for example,
				// uses frame 10.
				renderer2.drawSprite(extraSprite, 7 + tierCode, 732.0f + panelX, 128.0f + panelY);
				// The dim tint also covers the title text and is only reset after drawText2.
				// Resetting it earlier would draw the text at full brightness.
				GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				switch (tierCode % 100) {
					case 0:
					case 1: renderer2.drawSprite(extraSprite, 14, 912.0f + panelX, 138.0f + panelY); break;
					default: renderer2.drawSprite(extraSprite, 15, 912.0f + panelX, 138.0f + panelY); break;
				}
				textRenderer.setStyle(2, 25, 255, 255, 255, 255);
				textRenderer.drawText2(rewardTitle, 951.0f + panelX, 200.0f + panelY, -2, 20);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		// The row offsets below are absolute from the panel top. The second row adds 143 to each
		// one.
		rowY = panelY;
		renderer2.drawSprite(extraSprite, 1, 42.0f + panelX, 128.0f + panelY);
		renderer2.drawSprite(extraSprite, 2, 62.0f + panelX, 135.0f + rowY);
		String statusText = String.format(StringTable.getString("Popup.741"), GameView.playerInfo.scores[0]);
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(statusText, 98.0f + panelX, 201.0f + rowY, -1, 20);
		// Fill is proportional to the score, and a score of 200 fills the whole bar. For a 400 px
		// frame, a score of 150 gives 300 px, while 250 gives 500 and is clamped to 400 by the
		// next line.
		float barFill = (extraSprite.frames[4].width * GameView.playerInfo.scores[0]) / 200;
		if (barFill > (float)extraSprite.frames[4].width) barFill = extraSprite.frames[4].width;
		renderer2.drawSpriteQuad(extraSprite, 4, 145.0f + panelX, 165.0f + rowY, 0.0f, 0.0f, barFill, extraSprite.frames[4].height);
		if (tierCode >= 0) {
			// The marker position follows the tier. Codes ending in 5–99 draw no marker, and a
			// negative code skips this step.
			switch (tierCode % 100) {
				case 0: renderer2.drawSprite(extraSprite, 18, 202.0f + panelX, 114.0f + rowY); break;
				case 1: renderer2.drawSprite(extraSprite, 19, 284.0f + panelX, 114.0f + rowY); break;
				case 2: renderer2.drawSprite(extraSprite, 20, 448.0f + panelX, 114.0f + rowY); break;
				case 3: renderer2.drawSprite(extraSprite, 21, 612.0f + panelX, 114.0f + rowY); break;
				case 4: renderer2.drawSprite(extraSprite, 22, 775.0f + panelX, 114.0f + rowY); break;
			}
		}
		// Second row, 143 px below the first
		int tierCode2 = BattleConstants.getTierCode(GameView.playerInfo.scores[1], GameView.playerInfo.scoreTiers[1]);
		if (tierCode2 < 0) {
			GlRenderer.setTintColor(0.5f, 0.5f, 0.5f, 0.5f);
			renderer2.drawSprite(extraSprite, 6, 732.0f + panelX, 128.0f + panelY + 143.0f);
			GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			GLES11.glBlendFunc(1, 1);
			renderer2.drawSprite(extraSprite, 12, 814.0f + panelX, 128.0f + panelY + 143.0f);
			GLES11.glBlendFunc(1, 771);
		} else {
			String rewardTitle2;
			switch (tierCode2 % 100) {
				case 0: rewardTitle2 = StringTable.getString("Popup.742"); break;
				case 1: rewardTitle2 = StringTable.getString("Popup.743"); break;
				case 2: rewardTitle2 = StringTable.getString("Popup.744"); break;
				case 3: rewardTitle2 = StringTable.getString("Popup.745"); break;
				default: rewardTitle2 = StringTable.getString("Popup.746"); break;
			}
			if (tierCode2 >= 100) {
				gameView.sprites.drawSprite(extraSprite, 6, 732.0f + panelX, 128.0f + panelY + 143.0f, 21001, 1);
				GLES11.glBlendFunc(1, 1);
				renderer2.drawSpriteRotatedScaled(extraSprite, 13, 784.0f + panelX, 114.0f + panelY + 143, extraSprite.frames[13].width / 2, extraSprite.frames[13].height / 2, alpha2);
				GLES11.glBlendFunc(1, 771);
				switch (tierCode2 % 100) {
					case 0:
					case 1: renderer2.drawSprite(extraSprite, 16, 912.0f + panelX, 138.0f + panelY + 143); break;
					default: renderer2.drawSprite(extraSprite, 17, 912.0f + panelX, 138.0f + panelY + 143); break;
				}
				textRenderer.setStyle(2, 25, 255, 255, 255, 255);
				textRenderer.drawText2(rewardTitle2, 951.0f + panelX, 200.0f + panelY + 143, -2, 20);
			} else {
				renderer2.drawSprite(extraSprite, 7 + tierCode2, 732.0f + panelX, 128.0f + panelY + 143.0f);
				GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
				switch (tierCode2 % 100) {
					case 0:
					case 1: renderer2.drawSprite(extraSprite, 16, 912.0f + panelX, 138.0f + panelY + 143); break;
					default: renderer2.drawSprite(extraSprite, 17, 912.0f + panelX, 138.0f + panelY + 143); break;
				}
				textRenderer.setStyle(2, 25, 255, 255, 255, 255);
				textRenderer.drawText2(rewardTitle2, 951.0f + panelX, 200.0f + panelY + 143, -2, 20);
				GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		rowY = panelY;
		// 271 = 128 + 143, matching the second row's medal baseline.
		renderer2.drawSprite(extraSprite, 1, 42.0f + panelX, 271.0f + panelY);
		renderer2.drawSprite(extraSprite, 3, 62.0f + panelX, 278.0f + rowY);
		statusText = String.format(StringTable.getString("Popup.747"), GameView.playerInfo.scores[1]);
		textRenderer.setStyle(2, 22, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawText2(statusText, 98.0f + panelX, 344.0f + rowY, -1, 20);
		// Same rule as the first bar: a score of 200 fills frame 5, and higher scores are clamped.
		barFill = (extraSprite.frames[5].width * GameView.playerInfo.scores[1]) / 200;
		if (barFill > (float)extraSprite.frames[5].width) barFill = extraSprite.frames[5].width;
		renderer2.drawSpriteQuad(extraSprite, 5, 145.0f + panelX, 308.0f + rowY, 0.0f, 0.0f, barFill, extraSprite.frames[5].height);
		if (tierCode2 >= 0) {
			switch (tierCode2 % 100) {
				case 0: renderer2.drawSprite(extraSprite, 18, 202.0f + panelX, 114.0f + rowY + 143); break;
				case 1: renderer2.drawSprite(extraSprite, 19, 284.0f + panelX, 114.0f + rowY + 143); break;
				case 2: renderer2.drawSprite(extraSprite, 20, 448.0f + panelX, 114.0f + rowY + 143); break;
				case 3: renderer2.drawSprite(extraSprite, 21, 612.0f + panelX, 114.0f + rowY + 143); break;
				case 4: renderer2.drawSprite(extraSprite, 22, 775.0f + panelX, 114.0f + rowY + 143); break;
			}
		}
		MenuScreen mb = gameView;
		mb.sprites.drawSprite(Sprites.spriteAtlas, 78, panelX - 7.0f, 386.0f + rowY, 20050, 0);
	}

	private void drawTitleBanner() {
		float scaleSnap = scale;
		float smallerSnap = baseScale;
		// Ratio of the current scale to the base scale, used to place text inside the panel as it
		// grows. For example, scale 0.9 with base 1.2 gives 0.75. A baseScale of zero would make
		// every offset infinite.
		float panelScale = scaleSnap / smallerSnap;
		drawBackdrop();
		float panelX = (MenuScreen.screenWidth - (float)GameView.commonImage.frames[1].width * scale) / 2.0f;
		int panelHalfHeight = GameView.commonImage.frames[1].height / 2;
		float panelY = 338.0f - (float)panelHalfHeight * scale;
		renderer2.drawSpriteScaled(GameView.commonImage, 1, panelX, panelY, scale);
		textRenderer.setStyle(1, 42, 234, 209, 44, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.748"), panelX + 293.0f * panelScale, panelY + 58.0f * panelScale, 20, -3, panelScale, panelScale);
		textRenderer.setStyle(1, 28, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.749"), panelX + 298.0f * panelScale, panelY + 138.0f * panelScale, 20, -2, panelScale, panelScale);
		textRenderer.setStyle(2, 21, 255, 247, 207, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		textRenderer.drawTextScaled(StringTable.getString("Popup.750"), panelX + 298.0f * panelScale, panelY + 192.0f * panelScale, 20, -2, panelScale, panelScale);
		textRenderer.setStyle(1, 40, 255, 255, 255, 255);
		textRenderer.setBackgroundColor(0, 0, 0, 255);
		// In mode 0 the button and label scale with the panel. Otherwise the button goes through
		// gameView.renderer with id 20076, and the label follows the renderer's offset and
		// fadeTime.
		if (mode == 0) {
			renderer2.drawSpriteScaled(GameView.commonImage, 10, panelX + 170.0f * panelScale, panelY + 271.0f * panelScale, panelScale);
			textRenderer.drawTextScaled(StringTable.getString("Popup.751"), panelX + 294.0f * panelScale, panelY + 304.0f * panelScale, 20, -2, panelScale, panelScale);
		} else {
			gameView.sprites.drawSprite(GameView.commonImage, 10, panelX + 170.0f, panelY + 271.0f, 20076, 0);
			textRenderer.drawTextScaled(StringTable.getString("Popup.752"), gameView.sprites.buttonX + gameView.sprites.buttonWidth / 2.0f, gameView.sprites.buttonY + gameView.sprites.buttonHeight / 2.0f, 20, -2, gameView.sprites.buttonScale, gameView.sprites.buttonScale);
		}
	}

    private void drawResultDialog() {
        // Text offsets are multiplied by the ratio of the current to the target scale, so labels
        // follow the dialog while it eases in.
        float scale = this.scale / this.baseScale;
        StringTable.getString("Popup.753");
        this.drawBackdrop();
        // Centres the dialog horizontally and vertically around y = 338 at the current scale.
        float x = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
        float y = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, x, y, this.scale);
        this.textRenderer.setStyle(1, 41, 234, 209, 44, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.754"), x + 293.0F * scale, y + 57.0F * scale, 20, -3, scale, scale);
        this.renderer2.drawSprite(this.gameView.sprites.resultAtlas, 1, x + 41.0F, y + 87.0F);
        int used = 0, empty = 0;
        // Only the 10 - lockedSlots unlocked slots get a cell. With 3 locked, slots 0 to 6 are
        // drawn.
        for (int j = 0; j < 10 - this.gameView.sprites.lockedSlots; ++j) {
            // Five cells per row, 101 wide and 30 tall. Slot 7 is column 2, row 1, at x + 300 and
            // y + 134.
            float cellX = x + 41.0F + 57.0F + (float) (j % 5) * 101;
            float cellY = y + 87.0F + 17.0F + (float) (j / 5) * 30;
            String label;
            // Each slot adds to exactly one of the two counts, so used + empty always equals the
            // number of unlocked slots.
            if (this.gameView.sprites.slotSuccess[j]) {
                ++used;
                label = StringTable.getString("Popup.755");
                this.textRenderer.setStyle(2, 21, 201, 255, 56, 255);
            } else {
                ++empty;
                label = StringTable.getString("Popup.756");
                this.textRenderer.setStyle(2, 21, 255, 56, 56, 255);
            }
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawText2(label, cellX, cellY, -2, 0);
        }
        String details;
        // Grades 1 to 4 have fixed texts. Any other grade, including 0 or a negative value, gets
        // the number wrapped between two strings.
        switch (this.gameView.sprites.resultGrade) {
            case 1:
                details = StringTable.getString("Popup.757");
                break;
            case 2:
                details = StringTable.getString("Popup.758");
                break;
            case 3:
                details = StringTable.getString("Popup.759");
                break;
            case 4:
                details = StringTable.getString("Popup.760");
                break;
            default:
                details = StringTable.getString("Popup.761") + this.gameView.sprites.resultGrade + StringTable.getString("Popup.762");
                break;
        }
        this.textRenderer.setStyle(2, 21, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(details, x + 298.0F, y + 202.0F, -2, 20);
        // The format string takes the success count first and the failure count second.
        String countInfo = String.format(StringTable.getString("Popup.763"), used, empty);
        this.textRenderer.setStyle(2, 24, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(countInfo, x + 51.0F, y + 231.0F, -2, 0);
        // The same flag chooses both the currency icon here and the price column below, so the two
        // always agree.
        if (this.gameView.sprites.premiumCurrency) {
            this.renderer2.drawSpriteRect(GameView.commonImage, 38, x + 385.0F, y + 222.0F, 37.0F, 39.0F);
        } else {
            this.renderer2.drawSpriteRect(GameView.commonImage, 57, x + 376.0F, y + 218.0F, 48.0F, 46.0F);
        }
        String costLabel = StringTable.getString("Popup.765");
        this.textRenderer.setStyle(2, 24, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(costLabel, x + 316.0F, y + 231.0F, -2, 0);
        int levelInfo;
        if (this.gameView.sprites.premiumCurrency) {
            // The row comes from the stage code in thousands, so code 3045 reads row 3. Column 1
            // holds the premium price, which is multiplied by the unlocked slot count: 7 slots at
            // 50 give 350.
            levelInfo = UnitSkill.priceTable[Sprites.selectedStage.stage / 1000][1] * (10 - this.gameView.sprites.lockedSlots);
        } else {
            levelInfo = UnitSkill.priceTable[Sprites.selectedStage.stage / 1000][3] * (10 - this.gameView.sprites.lockedSlots);
        }
        String levelText = GameUtils.formatThousands(levelInfo);
        this.textRenderer.setStyle(2, 21, 255, 247, 207, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(levelText, x + 428.0F, y + 231.0F, -2, 0);

        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The label after the button is centred on the button bounds kept in sprites. Drawing it
        // second puts it over the button.
        this.gameView.sprites.drawButton(GameView.commonImage, 10, x + 170.0F, y + 271.0F, 20076, 0);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.766"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0F, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0F, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
    }

    private void drawMenuPanel() {
        // A negative mode2 means there is no overlay, so only then is the dimmed backdrop drawn
        // under the panel.
        if (this.mode2 < 0) {
            this.drawBackdrop();
        }
        float x = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2.0F;
        float y = 338.0F - this.background.frames[0].height / 2 * this.scale;
        this.renderer2.drawSpriteScaled(this.background, 0, x, y, this.scale);
        // The third tab exists only in fast mode. subMode 2 draws nothing without fast mode, even
        // if it was set earlier.
        int tabCount = 2;
        if (GameConfig2.fastModeEnabled) {
            tabCount = 3;
        }
        for (int j = 0; j < tabCount; ++j) {
            // The selected tab uses the odd frame j * 2 + 1 and the others the even frame j * 2.
            // Tabs sit 190 apart with ids 400001 upwards.
            if (this.subMode == j) {
                this.gameView.sprites.drawButton(this.atlas, j * 2 + 1, 70.0F + x + j * 190, y + 27.0F, 400001 + j, 0);
            } else {
                this.gameView.sprites.drawButton(this.atlas, j * 2, 70.0F + x + j * 190, y + 27.0F, 400001 + j, 0);
            }
        }
        switch (this.subMode) {
            case 0:
                this.drawListPanels(x, y);
                break;
            case 1:
                this.drawDetailPanel(x, y);
                break;
            case 2:
                if (GameConfig2.fastModeEnabled) {
                    this.drawSummaryPanel(x, y);
                }
                break;
        }
        // Id 400000 is kept for this button, just below the tab ids.
        this.gameView.sprites.drawButton(Sprites.commonButtons, 78, x - 50.0F, y + 383.0F, 400000, 0);
        // The overlay is drawn last so that it covers the panel and tabs. Values outside 0 to 3
        // add nothing.
        switch (this.mode2) {
            case 0:
                this.drawSelectedItem();
                break;
            case 1:
                this.drawQueuePanel();
                break;
            case 2:
                this.drawResultPanel3();
                break;
            case 3:
                this.drawInfoPanel2();
                break;
        }
    }

    public void drawSummaryDialog() {
        float prevScale = this.scale;
        float prevBaseScale = this.baseScale;
        this.drawBackdrop();
        float x = (MenuScreen.screenWidth - this.gameView.sprites.eventAtlas.frames[6].width * this.scale) / 2.0F;
        float y = 338.0F - this.gameView.sprites.eventAtlas.frames[6].height / 2 * this.scale;
        this.renderer2.drawSpriteScaled(this.gameView.sprites.eventAtlas, 6, x, y, this.scale);
        this.textRenderer.setStyle(1, 22, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The remaining time is the event end minus the current time, both taken from GameView.
        String timeStr = String.format(StringTable.getString("Popup.767"), GameUtils.formatRemaining(GameView.eventEndTime - GameView.currentTime));
        this.textRenderer.drawText2(timeStr, x + 20.0F, y + 39.0F, -1, 0);

        this.textRenderer.setStyle(2, 30, 255, 204, 0, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        String scoreStr = String.valueOf(GameView.playerInfo.points);
        this.textRenderer.drawText2(scoreStr, x + 844.0F, y + 53.0F, -1, 20);
        // Four event buttons 210 apart share frames 7 to 10 and ids 20260 to 20263 in the same
        // order.
        this.gameView.sprites.drawButton(this.gameView.sprites.eventAtlas, 7, x + 76.0F, y + 260.0F, 20260, 0);
        this.gameView.sprites.drawButton(this.gameView.sprites.eventAtlas, 8, x + 286.0F, y + 260.0F, 20261, 0);
        this.gameView.sprites.drawButton(this.gameView.sprites.eventAtlas, 9, x + 496.0F, y + 260.0F, 20262, 0);
        this.gameView.sprites.drawButton(this.gameView.sprites.eventAtlas, 10, x + 706.0F, y + 260.0F, 20263, 0);

        this.gameView.sprites.drawButton(GameView.commonImage, 10, x + 342.0F, y + 393.0F, 20050, 0);

        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.768"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0F, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0F, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
    }

    // Draws the popup that belongs to the current screen id.
    public void refresh() {
        // Ids with no case draw nothing. Ids 13 and 20 go to state methods rather than a draw
        // method, and 226 draws the shared option image.
        switch (this.screenId) {
            default:
                break;
            case 0:
                this.drawTarget();
                break;
            case 1:
                this.drawHeader();
                break;
            case 2:
                this.drawSummary();
                break;
            case 3:
                this.drawPagedPanel(this.gameView.sprites.currentPage);
                break;
            case 5:
                this.drawAddMenu();
                break;
            case 6:
                this.drawPopup2();
                break;
            case 7:
                this.drawStatsPopup();
                break;
            case 8:
                this.drawDetailPopup2();
                break;
            case 9:
                this.drawOverlayLabel();
                break;
            case 11:
                this.drawSummaryPopup();
                break;
            case 12:
                this.drawPopup3();
                break;
            case 13:
                this.updateState();
                break;
            case 14:
                this.drawSkillPopup();
                break;
            case 15:
                this.drawUnitPopup();
                break;
            case 16:
                this.drawEquipPopup();
                break;
            case 17:
                this.drawInfoPanel();
                break;
            case 18:
                this.drawTabPanel();
                break;
            case 19:
                this.drawItemRow();
                break;
            case 20:
                this.clearState();
                break;
            case 21:
                this.drawConfirmPanel();
                break;
            case 22:
                this.drawDetailPopup();
                break;
            case 23:
                this.drawOptions();
                break;
            case 26:
                this.drawResult();
                break;
            case 27:
                this.drawLevelUp();
                break;
            case 28:
                this.drawLevelPopup();
                break;
            case 29:
                this.drawSlotPanels();
                break;
            case 30:
                this.drawAmountPopup();
                break;
            case 31:
                this.drawInfoPopup();
                break;
            case 32:
                this.drawResultPopup();
                break;
            case 33:
                this.drawConfirm();
                break;
            case 34:
                this.drawEntryList();
                break;
            case 35:
                this.drawEntryListAlt();
                break;
            case 49:
                this.drawItemGrid();
                break;
            case 50:
                this.drawItemGridWithButton();
                break;
            case 52:
                this.drawResultPanel();
                break;
            case 53:
                this.drawItemList();
                break;
            case 54:
                this.drawSummaryPage();
                break;
            case 55:
                this.drawWinPanel();
                break;
            case 56:
                this.drawRankPanel();
                break;
            case 57:
                this.drawStatsPanel();
                break;
            case 58:
                this.drawEventPanel();
                break;
            case 59:
                this.drawScrollList();
                break;
            case 60:
                this.drawRewardPage();
                break;
            case 61:
                this.drawSelectionPage();
                break;
            case 70:
                this.drawStagePanel();
                break;
            case 75:
                this.drawResults();
                break;
            case 76:
                this.drawMainMenu();
                break;
            case 77:
                this.drawFrame();
                break;
            case 80:
                this.drawUnitList();
                break;
            case 81:
                this.drawTitlePopup2();
                break;
            case 82:
                this.drawResultStats();
                break;
            case 83:
                this.drawDetailScreen();
                break;
            case 84:
                this.drawLevelPopup2();
                break;
            case 85:
                this.drawHeader3();
                break;
            case 86:
                this.drawResultPanel2();
                break;
            case 90:
                this.drawTimerPanel();
                break;
            case 91:
                this.drawUnitPanel();
                break;
            case 92:
                this.drawEquipmentPanel();
                break;
            case 93:
                this.drawListPopup();
                break;
            case 94:
                this.drawButtonsPopup();
                break;
            case 95:
                this.drawRankPopup();
                break;
            case 96:
                this.drawSimplePopup();
                break;
            case 97:
                this.drawGridPopup();
                break;
            case 100:
                this.drawPageGrid();
                break;
            case 101:
                this.drawSeasonDetails();
                break;
            case 102:
                this.drawConfirmPanel2();
                break;
            case 103:
                this.drawRewardPopup();
                break;
            case 104:
                this.drawLevelPanel();
                break;
            case 105:
                this.drawAddMenuPanel();
                break;
            case 110:
                this.drawNodeLayout();
                break;
            case 111:
                this.drawDetailCard();
                break;
            case 115:
                this.drawItemGrid2();
                break;
            case 116:
                this.drawConfirmDialog();
                break;
            case 117:
                this.drawTimerPopup();
                break;
            case 118:
                this.drawStockPopup();
                break;
            case 120:
                this.drawStageResults();
                break;
            case 125:
                this.drawStatusPopup();
                break;
            case 130:
                this.drawSecondaryPopup();
                break;
            case 131:
                this.drawItemPopup();
                break;
            case 135:
                this.drawTwoPagePopup();
                break;
            case 136:
                this.drawRewardPopup2();
                break;
            case 137:
                this.drawTitleBanner();
                break;
            case 138:
                this.drawResultDialog();
                break;
            case 140:
                this.drawInventoryGrid();
                break;
            case 150:
                this.drawConfirm2();
                break;
            case 151:
                this.drawNotice();
                break;
            case 155:
                this.drawRewardOffer();
                break;
            case 156:
                this.drawRewardAlt();
                break;
            case 160:
                this.drawSummaryDialog();
                break;
            case 162:
                this.drawItemList2();
                break;
            case 190:
                this.drawSlotMenuA();
                break;
            case 191:
                this.drawSlotMenuB();
                break;
            case 200:
                this.drawMenuPanel();
                break;
            case 201:
                this.drawColumnsList();
                break;
            case 203:
                this.drawRewards();
                break;
            case 204:
                this.drawStats();
                break;
            case 205:
                this.drawScrollList2();
                break;
            case 206:
                this.drawLevelBadge();
                break;
            case 210:
                this.drawTitlePopup();
                break;
            case 223:
                this.drawPopup();
                break;
            case 226:
                GameView.webViewBridge.draw();
                break;
            case 227:
                this.drawSidePanel();
                break;
        }
    }

    // Eases the scale towards its target and switches to the given mode once it is reached.
    protected void approachState(int i) {
        // Each call closes a quarter of the remaining gap. From 0.5 towards 1.0 the scale reads
        // 0.625, then 0.719, then 0.789. The gap falls below 0.001 after about 22 calls, and then
        // the scale snaps.
        this.scale += (this.baseScale - this.scale) / 4.0F;
        // If scale starts above baseScale this test passes at once, so the scale snaps and the
        // mode changes in a single call.
        if (this.scale >= this.baseScale - 0.001F) {
            this.scale = this.baseScale;
            this.mode = i;
        }
    }

    private void updateBlink() {
        // Only row 0 of frameTable is advanced. A negative value in column 0 leaves the row
        // frozen.
        for (int j = 0; j < 1; ++j) {
            // Column 1 counts frames. Once it reaches column 3 it jumps back to column 2, so the
            // animation loops between those two frames.
            if (this.frameTable[j][0] >= 0 && ++this.frameTable[j][1] >= this.frameTable[j][3]) {
                this.frameTable[j][1] = this.frameTable[j][2];
            }
        }
        // Pulses only in mode 2 or while the screen state is 100. Otherwise the pulse value keeps
        // its last level.
        if (this.mode == 2 || this.gameView.popupPanel.action == 100) {
            // blinkTimer[3] is the direction, with 0 falling and 1 rising. blinkTimer[2] swings
            // between 0.9 and 1.0 in steps of 0.01, taking about 10 frames each way.
            if (this.blinkTimer[3] == 0.0f) {
                this.blinkTimer[2] -= 0.01f;
                if (this.blinkTimer[2] <= 0.9f) {
                    this.blinkTimer[3] = 1.0f;
                }
            }
            else {
                this.blinkTimer[2] += 0.01f;
                if (this.blinkTimer[2] >= 1.0f) {
                    this.blinkTimer[3] = 0.0f;
                }
            }
        }
    }

    // Advances the spinning reel; plays a tick sound each time a step passes and stops once the speed runs out.
    private void updateReel() {
        float tick = 0.0f;
        // Below 0.05 the whole remaining speed is used as the step, so speed becomes exactly 0 and
        // the stop branch runs. A zero or negative speed also stops the reel in this one call.
        if (this.reelSpeed < 0.05f) {
            tick = this.reelSpeed;
        }
        else {
            // Above that, each frame uses one fifteenth of the remaining speed, so the spin slows
            // off geometrically.
            tick = this.reelSpeed / 15.0f;
            if (tick >= 12.0f) {
                // Steps above 12 are squeezed to a tenth of their excess. Speed 300 gives a raw
                // step of 20, which becomes 12.8.
                tick = (tick - 12.0f) / 10.0f + 12.0f;
            }
        }
        this.phase2 += tick;
        this.reelSpeed -= tick;
        // phase2 is the wheel's angle, reelPos the pointer's tilt. The angle repeats every 30
        // units, a slot. From 13 up to but not including 28, the tilt grows 2.15 per unit of angle
        // and is capped at 85.
        if (this.phase2 % 30.0f >= 13.0f && this.phase2 % 30.0f < 28.0f) {
            this.reelPos += tick * 2.15f;
            if (this.reelPos > 85.0f) {
                this.reelPos = 85.0f;
            }
            // isReady marks that the phase was inside the window, so the sound fires only on the
            // first frame after leaving it. That gives one tick per 30-unit cycle.
            this.isReady = true;
        }
        else {
            if (this.isReady) {
                Sound.PlayEffSnd(24);
            }
            this.isReady = false;
            // Outside the window the tilt loses an eighth of its value each frame and eases back
            // towards 0.
            this.reelPos -= this.reelPos / 8.0f;
        }
        if (this.reelSpeed <= 0.0f) {
            // baseSpeed keeps the frame count at which the reel stopped. The state then becomes 2
            // with a 30-frame timer, and the tilt is reset to 0.
            this.baseSpeed = PopupScreen.frameCount;
            this.phase = 2;
            this.phaseTimer = 30;
            this.reelPos = 0.0f;
        }
    }

    /*
     * Popup state shared by many screens; screenId chooses which logic update runs. The static fields
     * are shared by all instances.
     */

    
    /**
     * Advances the current screen by one tick. Mode 0 is the opening phase and mode 1 is the
     * normal phase; most screens call approachState(1) while in mode 0.
     */
    public void update()
    {
        // Actor positions are updated every tick for every screen, before any screen logic.
        container.updateActorPositions(screenId);
        switch(screenId)
        {
        case 0:
            switch(mode)
            {
            case 0:
                // Mode 0 plays the whole animation once, and mode 1 then loops frames 37 through
                // count-1. For example, with a count of 60, frames 0 to 59 play, then 37 to 59
                // repeat.
                if(++frame > idleTable.count - 1)
                {
                    mode = 1;
                    frame = 37;
                }
                break;

            case 1:
                if(++frame > idleTable.count - 1)
                    frame = 37;
                break;
            }
            break;

        case 1:
            switch(mode)
            {
            case 0:
                if(++frame > flashEffect.count - 1)
                {
                    mode = 1;
                    frame = 37;
                }
                break;

            case 1:
                if(++frame > flashEffect.count - 1)
                    frame = 37;
                break;
            }
            break;

        case 2:
            switch(mode)
            {
            case 0:
                if(++frame > bitmap.count - 1)
                {
                    mode = 1;
                    frame = 37;
                }
                break;

            case 1:
                if(++frame > bitmap.count - 1)
                    frame = 37;
                break;
            }
            break;

        case 3:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
            default:
                break;

            case 2:
                // Runs the UNIT_UPGRADE_FRAME_SPEED count of steps in one tick. In row 6 of
                // frameTable, index 1 is the cursor, 2 is the loop start, 3 is the loop end, and
                // 6, 7 and 8 are trigger frames.
                for(int k = StringTable.getIntegerOr("UNIT_UPGRADE_FRAME_SPEED", GameConfig2.startGold).intValue(); k > 0; k--)
                {
                    frame++;
                    // On a trigger frame, fadeAlpha is reset to 5 and the bar values are rerolled.
                    // With the 0.5 decay per step, 5 reaches 0 after 10 steps. barHeights[3] is
                    // 0.8 plus nextRandom(40) hundredths; for example, 25 gives 1.05.
                    if(frameTable[6][1] == frameTable[6][6] || frameTable[6][1] == frameTable[6][7] || frameTable[6][1] == frameTable[6][8])
                    {
                        fadeAlpha = 5F;
                        barHeights[0] = GameUtils.nextRandom(10);
                        barHeights[1] = GameUtils.nextRandom(10);
                        barHeights[2] = GameUtils.nextRandom(360);
                        barHeights[3] = 0.8F + (float)GameUtils.nextRandom(40) * 0.01F;
                    } else
                    if(fadeAlpha > 0.0F)
                        fadeAlpha -= 0.5F;
                    frameTable[6][1]++;
                    // The end frame is checked only when the cursor wraps, so the upgrade always
                    // ends on a full loop.
                    if(frameTable[6][1] >= frameTable[6][3])
                    {
                        frameTable[6][1] = frameTable[6][2];
                        if(frame >= StringTable.getIntegerOr("UNIT_UPGRADE_END_FRAME", GameConfig2.turnTimeLimit).intValue())
                        {
                            // The reply (flagBonus) chooses between two endings: the level-up sequence with
                            // sound (mode 3), or a quiet return to mode 1 that posts event 100.
                            if(gameView.panel.flagBonus)
                            {
                                Sound.PlayEffSnd(10);
                                mode = 3;
                            } else
                            {
                                fadeAlpha = 0.0F;
                                mode = 1;
                                gameView.showOverlay(100);
                            }
                            frame = 0;
                            // Leaves the speed loop, so any steps left in this tick are dropped
                            // once the mode changes.
                            break;
                        }
                    }
                }

                break;

            // Plays timerAnim at the LEVELUP speed. Only at its end is the level for layerIndex
            // and storageDir incremented, and the stats and slots reloaded.
            case 3:
                if(fadeAlpha > 0.0F)
                    fadeAlpha -= 0.5F;
                frame += StringTable.getIntegerOr("UNIT_UPGRADE_LEVELUP_FRAME_SPEED", GameConfig2.startRank).intValue();
                if(frame >= Sprites.timerAnim.count)
                {
                    mode = 1;
                    frame = 0;
                    GameView.playerInfo.levelCounts[layerIndex][gameView.renderState.unitIndex]++;
                    gameView.activity.refreshUnitStats();
                    loadLevelSlots(gameView.renderState.unitIndex);
                    // bondLevel comes from levels gained over the base. Below 0 gives 100, above 8
                    // is capped at rankPoints[9], otherwise it is rankPoints[l]. For example,
                    // level 5 over base 2 gives rankPoints[3].
                    int l = GameView.playerInfo.levelCounts[layerIndex][gameView.renderState.unitIndex] - GameView.playerInfo.baseLevels[layerIndex];
                    if(l < 0)
                        bondLevel = 100;
                    else
                    if(l > 8)
                        bondLevel = MenuData.rankPoints[9];
                    else
                        bondLevel = MenuData.rankPoints[l];
                    // Runs after the increment so the encoded copy matches the new levelCounts[0]
                    // values.
                    GameView.encodedTeam = NativeUtils.SetEncode3(GameView.playerInfo.levelCounts[0][0], GameView.playerInfo.levelCounts[0][1], GameView.playerInfo.levelCounts[0][2]);
                }
                break;
            }
            updateBlink();
            
            // blinkTimer[0] is the value and blinkTimer[1] is the direction. It bounces between 0
            // and 10 in steps of 0.5, taking 20 ticks each way.
            if(blinkTimer[1] == 0.0F)
            {
                blinkTimer[0] += 0.5F;
                if(blinkTimer[0] >= 10F)
                    blinkTimer[1] = 1.0F;
            } else
            {
                blinkTimer[0] -= 0.5F;
                if(blinkTimer[0] <= 0.0F)
                    blinkTimer[1] = 0.0F;
            }
            // alpha2 is an angle in degrees. At 0.25 per tick, a full cycle takes 1440 ticks.
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            // breath[0] swings between 1.0 and 1.1 in steps of 0.01, with breath[1] as the
            // direction. The >= and <= tests allow for float drift.
            if(breath[1] == 0.0F)
            {
                breath[0] += 0.01F;
                if(breath[0] >= 1.1F)
                    breath[1] = 1.0F;
            } else
            {
                breath[0] -= 0.01F;
                if(breath[0] <= 1.0F)
                    breath[1] = 0.0F;
            }
            break;

        case 5:
        case 19:
        case 21:
        case 26:
        case 27:
        case 28:
        case 30:
        case 31:
        case 33:
        case 55:
        case 56:
        case 58:
        case 60:
        case 61:
        case 76:
        case 80:
        case 81:
        case 82:
        case 83:
        case 85:
        case 90:
        case 91:
        case 94:
        case 102:
        case 125:
        case 130:
        case 135:
        case 137:
        case 155:
        case 156:
        case 190:
        case 191:
        case 203:
        case 204:
        case 223:
            if(mode == 0)
                approachState(1);
            break;

        case 6:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                // Each arm offset eases between 1.0 and 1.4 in 10 steps of 0.04, depending on
                // whether it is raised.
                for(int i = 0; i < 2; i++)
                    if(armRevealed[i] && offsets[i] < 1.4F)
                        offsets[i] += 0.04F;
                    else
                    if(!armRevealed[i] && offsets[i] > 1.0F)
                        offsets[i] -= 0.04F;

                break;
            }
            break;

        case 7:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                for(int j = 0; j < 2; j++)
                    if(armRevealed[j] && offsets[j] < 1.4F)
                        offsets[j] += 0.04F;
                    else
                    if(!armRevealed[j] && offsets[j] > 1.0F)
                        offsets[j] -= 0.04F;

                break;
            }
            break;

        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 32:
        case 52:
        case 70:
        case 86:
        case 92:
            if(mode == 0)
            {
                // A scale of 0 marks the first intro tick, so the open sound plays once. Screen 8
                // never plays it.
                if(scale == 0.0F && screenId != 8)
                    Sound.PlayEffSnd(21);
                approachState(1);
            }
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            break;

        case 9:
            // Stops at count-1 and holds the last frame.
            if(mode == 0 && ++frame >= cursorSprite2.count - 1)
                mode = 1;
            break;

        case 14:
            if(mode == 0)
                approachState(1);
            // Loops animFrame within ranges[2] of the sheet: from the start at [0] up to, but not
            // including, the end at [1].
            if(++animFrame >= GameView.records[bonus][column].tiles[2][1])
                animFrame = GameView.records[bonus][column].tiles[2][0];
            break;

        case 15:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                // A bottomBarIndex of -1 means idle. Values of 0 or more mean the upgrade
                // animation is playing, and 0 is its first tick, which gets the sound.
                if(bottomBarIndex >= 0)
                {
                    if(bottomBarIndex == 0)
                        Sound.PlayEffSnd(17);
                    bottomBarIndex += StringTable.getIntegerOr("PET_UPGRADE_FRAME_SPEED", GameConfig2.startStage).intValue();
                    if(bottomBarIndex >= blinkTable.count)
                    {
                        bottomBarIndex = -1;
                        // frame = 1 starts the timerAnim overlay that runs below.
                        frame = 1;
                        if(upgradeKind == 0)
                        {
                            GameView.playerInfo.progressCounts[Sprites.kindIndex][bonus][column]++;
                            // The cost is tied to progress. For example, progress 3 gives a cost
                            // of 997.
                            GameView.playerInfo.upgradeCosts[bonus][column] = 1000 - GameView.playerInfo.progressCounts[Sprites.kindIndex][bonus][column];
                        } else
                        {
                            GameView.playerInfo.petCounts[bonus]++;
                        }
                        Sprites.refresh();
                        // No SERVER_STATE broadcast here: its one receiver (BaseActivity) takes
                        // sendServerStateBroadcast's DATA 50 as the server alert's exit.
                        Sound.PlayEffSnd(10);
                    }
                }
                break;
            }
            if(blinkTimer[1] == 0.0F)
            {
                blinkTimer[0] += 0.5F;
                if(blinkTimer[0] >= 10F)
                    blinkTimer[1] = 1.0F;
            } else
            {
                blinkTimer[0] -= 0.5F;
                if(blinkTimer[0] <= 0.0F)
                    blinkTimer[1] = 0.0F;
            }
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            if(++animFrame >= GameView.records[bonus][column].tiles[2][1])
                animFrame = GameView.records[bonus][column].tiles[2][0];
            // Here frame is both a flag and a counter. 0 means the overlay is off, and it returns
            // to 0 after timerAnim.count frames.
            if(frame > 0 && 
                ++frame >= Sprites.timerAnim.count)
                frame = 0;
            break;

        case 16:
            if(mode == 0)
                approachState(1);
            alpha2 += 5F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            break;

        case 17:
            if(mode == 0)
                approachState(1);
            if(++animFrame >= GameView.records[bonus][column].tiles[2][1])
                animFrame = GameView.records[bonus][column].tiles[2][0];
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            break;

        case 18:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                switch(subMode)
                {
                case 0:
                    // Waits for buttonEffect to finish before posting event 15 for the pending target.
                    // It then moves the queued nextTarget forward, and -1 leaves the queue empty.
                    if(GameView.pendingTarget >= 0 && ++frame >= buttonEffect.count)
                    {
                        gameView.showOverlay(15);
                        gameView.popupPanel.subIndex = GameView.pendingTarget;
                        frame = 0;
                        GameView.pendingTarget = GameView.nextTarget;
                        GameView.nextTarget = -1;
                    }
                    break;

                case 1:
                    alpha2 = (alpha2 + 0.2F) % 360F;
                    arcX = BattleMath.approachValue(arcX, arcTargetX, 107F, 5);
                    // flipped is static and is consumed here, so the partition runs once per time
                    // it is set.
                    if(flipped)
                    {
                        partitionIndices(GameView.monthlyPanels, GameView.weeklyPanelSlots, GameView.monthlyPanels.length);
                        flipped = false;
                    }
                    break;

                case 2:
                    alpha2 = (alpha2 + 0.2F) % 360F;
                    arcY = BattleMath.approachValue(arcY, arcTargetY, 107F, 5);
                    if(flipped)
                    {
                        partitionIndices(GameView.dailyPanels, GameView.dailyPanelSlots, GameView.dailyPanels.length);
                        flipped = false;
                    }
                    break;

                case 3:
                    alpha2 = (alpha2 + 0.2F) % 360F;
                    // Outside phase 1, a pending slot is applied once and then cleared to -1 so it
                    // is not applied again.
                    if(phase == 1)
                        updateReel();
                    else
                    if(GameView.pendingSlot >= 0)
                    {
                        setFrameIndex(GameView.pendingSlot);
                        GameView.pendingSlot = -1;
                    }
                    break;

                case 4:
                    listScrollC = BattleMath.approachValue(listScrollC, listScrollTargetC, 118F, 5);
                    // closeTimer counts up from any positive value. Past 30 it is held at 30 while
                    // confirmed. Otherwise the scroll is clamped and the timer stops at 0.
                    if(closeTimer > 0)
                    {
                        closeTimer++;
                        if(closeTimer > 30)
                            if(confirmed)
                                closeTimer = 30;
                            else
                            {
                                clampScroll();
                                closeTimer = 0;
                            }
                    }
                    break;
                }
                break;
            }
            break;

        case 22:
        case 210:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                // startTimer is static and starts at -100, which keeps this idle. It starts
                // counting once it is -1, plays the sound at -1, and switches to screen 2 after
                // bitmap.count frames.
                if(finishTimer >= -1)
                {
                    if(finishTimer == -1)
                        Sound.PlayEffSnd(9);
                    if(++finishTimer >= bitmap.count)
                        onOpen(2);
                }
                break;
            }
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            break;

        case 23:
            switch(mode)
            {
            case 0:
                if(++frame > background2.count - 1)
                {
                    mode = 1;
                    frame = 37;
                }
                break;

            case 1:
                if(++frame > background2.count - 1)
                    frame = 37;
                break;
            }
            break;

        case 29:
            // This screen wraps alpha2 at 240, not 360.
            alpha2 = (alpha2 + 1.0F) % 240F;
            // finishTimer at -1 means idle. Reaching rewardAnim.count ends the run and grants
            // exactly one owned count.
            if(busyTimer >= 0)
            {
                if(busyTimer == 1)
                    Sound.PlayEffSnd(29);
                if(++busyTimer >= gameView.sprites.overlayAtlas.count)
                {
                    busyTimer = -1;
                    GameView.playerInfo.ownedCounts[colIndex][selectedIndex]++;
                    MenuTexts.buildUpgradeRows(colIndex);
                    MenuScreen.pushNotice(String.format(StringTable.getString("Popup.769"), new Object[] {
                        StringTable.getString(MenuTexts.rankKeys[selectedIndex])
                    }), 0);
                    // Re-encoded after the increment so encodedItems matches ownedCounts[0].
                    GameView.encodedItems = NativeUtils.SetEncode3(GameView.playerInfo.ownedCounts[0][0], GameView.playerInfo.ownedCounts[0][1], GameView.playerInfo.ownedCounts[0][2]);
                }
            }
            break;

        case 34:
        case 35:
            highlightY = BattleMath.approachValue(highlightY, highlightX, 65F, 5);
            if(mode == 0)
                approachState(1);
            break;

        case 57:
            offsetY = BattleMath.approachValue(offsetY, dragSpeed, 65F, 5);
            if(mode == 0)
                approachState(1);
            break;

        case 59:
            fadeTime = BattleMath.approachValue(fadeTime, pageDragOffset, 62F, 5);
            if(mode == 0)
                approachState(1);
            break;

        case 75:
            if(mode == 0)
                mode = 1;
            frame = (frame + 1) % highlightImage.count;
            break;

        case 77:
            if(mode == 0)
                mode = 1;
            break;

        case 84:
            glowAlpha = BattleMath.approachValue(glowAlpha, glowTargetAlpha, 53F, 5);
            if(mode == 0)
                approachState(1);
            break;

        case 93:
            panelScroll = BattleMath.approachValue(panelScroll, panelScrollTarget, 60F, 5);
            if(mode == 0)
                approachState(1);
            updatePanelScroll();
            break;

        case 95:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                if(eventPending)
                {
                    eventPending = false;
                    gameView.showOverlay(18);
                }
                break;
            }
            break;

        case 100:
            BattleMath.updateFloatAnimation(animValues);
            break;

        case 104:
        case 105:
            BattleMath.updateFloatAnimation(animTimes);
            break;

        case 115:
            // selectedIndex is cleared once selectTimer runs out. -1 means nothing is selected.
            if(selectedIndex >= 0 && --selectTimer <= 0)
                selectedIndex = -1;
            break;

        case 120:
        case 140:
            if(mode == 0)
                approachState(1);
            alpha2 = (alpha2 + 0.25F) % 360F;
            break;

        case 162:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                BattleMath.updateFloatAnimation(animTimes);
                break;
            }
            break;

        case 200:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                switch(subMode)
                {
                case 0:
                    bobY = BattleMath.approachValue(bobY, bobTargetY, 66F, 5);
                    currentOffsetX = BattleMath.approachValue(currentOffsetX, fromY, 66F, 5);
                    break;

                case 1:
                    bounceY = BattleMath.approachValue(bounceY, bounceTargetY, 66F, 5);
                    break;
                }
                switch(selectedTab)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    sideScroll = BattleMath.approachValue(sideScroll, sideScrollTarget, 66F, 5);
                    // frame cycles 0 to 119 while a tab from 1 to 4 is selected.
                    frame = (frame + 1) % 120;
                    break;
                }
                break;
            }
            break;

        case 201:
            fromY = BattleMath.approachValue(fromY, toY, 60F, 5);
            if(mode == 0)
                approachState(1);
            gameView.activity.refreshHud();
            break;

        case 205:
            BattleMath.updateFloatAnimation(knobScales);
            if(mode == 0)
                approachState(1);
            break;

        case 206:
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            if(mode == 0)
                approachState(1);
            break;

        case 226:
            // Mode 1 is set straight away, so the UI layer is activated only once.
            if(mode == 0)
            {
                mode = 1;
                GameView.webViewBridge.setActive(true);
            }
            break;

        default:
            break;
        }
        // advance the background overlay once the popup is mostly scaled in
        if(backgroundTex != null && scale >= baseScale * 0.8F && iconId >= 0 && ++iconId >= backgroundTex.count)
            iconId = -1;
    }

   // Fills the rows from the pending JSON array, then clears it.
   private void updatePanelScroll() {
      if (defaultTitle != null) {
         try {
            JSONArray jArray = new JSONArray(defaultTitle);

            for(int i = 0; i < jArray.length(); ++i) {
               JSONObject itemData = jArray.getJSONObject(i);
               // The field is 1-based, so 1 fills buttons[0]; a value below 1 or above
               // buttons.length throws outside this catch.
               int index = itemData.getInt(StringTable.getString("Popup.770")) - 1;
               this.buttons[index].index = index + 1;
               this.buttons[index].label = itemData.getString(StringTable.getString("Popup.771"));
               this.buttons[index].value = GameUtils.formatThousands(itemData.getInt(StringTable.getString("Popup.772")));
            }

            // buttonCount is the number of entries, not the highest index, so the JSON must number
            // its rows 1..n without gaps for the first buttonCount rows to be filled.
            this.buttonCount = jArray.length();
         } catch (JSONException e) {
            // Rows parsed before a bad entry stay filled, and buttonCount keeps its old value.
            e.printStackTrace();
         }

         // Cleared even after a parse error, so a bad payload is dropped rather than retried on
         // every call.
         defaultTitle = null;
      }

   }

   private int hitTestItemTile(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.pressedButton != -1) {
         return -1;
      } else {
         for(int i = 0; i < UnitRoster.formationCount; ++i) {
            float x = (float)(122 + i % 2 * 473);
            float y = (float)(89 + i / 2 * 118) - this.listScrollC;
            // Two columns 473 px apart with 118 px rows. For example, i = 3 sits at x 595, y 207
            // minus the scroll. Only tiles that overlap the 89–440 band can be hit.
            if (y + 118.0F >= 89.0F && !(y > 440.0F) && GameUtils.pointInRect(itemY + x, offsetX + y, Sprites.mainAtlas.frames[196].width, Sprites.mainAtlas.frames[196].height, touchX, touchY)) {
               return i;
            }
         }

         return -1;
      }
   }

   private int hitTestFirstRow(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.pressedButton != -1) {
         return -1;
      } else {
         for(int i = 0; i < UnitRoster.unitCount - 1; ++i) {
            float y = (float)(49 + i * 65) - this.highlightY;
            if (y + 65.0F > 49.0F) {
               // Rows are laid out top-down, so nothing below this one is visible.
               if (y >= 374.0F) {
                  return -1;
               }

               float x = itemY + 255.0F + 223.0F;
               y = offsetX + y + 10.0F;
               if (GameUtils.pointInRect(x, y, Sprites.listAtlas.frames[6].width, Sprites.listAtlas.frames[6].height, touchX, touchY)) {
                  return i;
               }
            }
         }

         return -1;
      }
   }

   private int hitTestRightRows(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.pressedButton != -1) {
         return -1;
      } else {
         for(int i = 0; i < UnitRoster.unitCount - 1; ++i) {
            float y = (float)(31 + i * 65) - this.offsetY;
            if (y + 65.0F > 31.0F) {
               // Same layout as hitTestFirstRow, with the band moved up to 31–356.
               if (y >= 356.0F) {
                  return -1;
               }

               float x = itemY + 284.0F + 223.0F;
               y = offsetX + y + 10.0F;
               if (GameUtils.pointInRect(x, y, Sprites.menuAtlas.frames[43].width, Sprites.menuAtlas.frames[43].height, touchX, touchY)) {
                  return i;
               }
            }
         }

         return -1;
      }
   }

   private int hitTestUnitSlot(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.pressedButton != -1) {
         return -1;
      } else {
         // This local shadows the field of the same name and only counts enabled panels.
         int hoverIndex = 0;

         for(int i = 0; i < GameView.monthlyPanels.length; ++i) {
            if (DailyPanel.DailyType.values()[i].isEnabled()) {
               DailyPanel unit = GameView.monthlyPanels[i];
               float x = (float)(99 + hoverIndex % 2 * 485);
               float y = (float)(114 + hoverIndex / 2 * 107) - this.arcX;
               if (unit.current < unit.maxDay && GameUtils.pointInRect(itemY + x + 369.0F, offsetX + y + 11.0F, Sprites.mainAtlas.frames[14].width, Sprites.mainAtlas.frames[14].height, touchX, touchY)) {
                  // The returned value counts only enabled panels up to this one, not the index
                  // into monthlyPanels; panels with current at maxDay still take a grid slot but
                  // cannot be hit. This needs DailyType.values() in the same order as monthlyPanels
                  // and at least as long.
                  return hoverIndex;
               }

               ++hoverIndex;
            }
         }

         return -1;
      }
   }

   private int hitTestUnitList(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.pressedButton != -1) {
         return -1;
      } else {
         for(int i = 0; i < GameView.dailyPanels.length; ++i) {
            DailyPanel unitDaily = GameView.dailyPanels[GameView.dailyPanelSlots[i]];
            float x = (float)(99 + i % 2 * 485);
            float y = (float)(114 + i / 2 * 107) - this.arcY;
            if (unitDaily.current < unitDaily.maxDay && GameUtils.pointInRect(itemY + x + 369.0F, offsetX + y + 11.0F, Sprites.mainAtlas.frames[14].width, Sprites.mainAtlas.frames[14].height, touchX, touchY)) {
               // Position i is the on-screen slot, but the caller gets the panel index from
               // dailyPanelSlots, unlike hitTestUnitSlot, which returns a slot count.
               return GameView.dailyPanelSlots[i];
            }
         }

         return -1;
      }
   }

   private int hitTestGrid(float itemY, float offsetX, float touchX, float touchY) {
      for(int i = 0; i < GameView.gridItemCount; ++i) {
         float x = (float)(45 + i % 4 * 227);
         float y = (float)(87 + i / 4 * 65) - this.knobPositions[0];
         // Four columns 227 px apart with 65 px rows; the 8 px margin lets tiles just past the
         // 79–379 band still take touches. Unlike the other tile tests, this one does not check
         // activeDialog.
         if (y - 8.0F <= 379.0F && y + 76.0F + 8.0F >= 79.0F && GameUtils.pointInRect(itemY + x, offsetX + y, this.frameNormal.frames[0].width, this.frameNormal.frames[0].height, touchX, touchY)) {
            return i;
         }
      }

      return -1;
   }

   // Returns the button id of the touched row, or -1.
   protected int hitTestLeftList(float baseX, float baseY, float touchX, float touchY) {
      int totalRows = UnitRoster.unitCount - 1;

      for(int i = 0; i < totalRows; ++i) {
         float offsetX = baseY + 124.0F + 9.0F;
         // Rows stack vertically, so x here holds the vertical position and y the horizontal one;
         // pointInRect receives them as (y, x).
         float x = offsetX + (float)(i * 66) - this.currentOffsetX;
         float y = baseX + 43.0F + 418.0F;
         // The 264 px window shows four 66 px rows; rows scrolled fully above it or starting below
         // its bottom edge are skipped.
         if (x + Sprites.mainAtlas.frames[77].height >= offsetX && !(x > offsetX + 264.0F) && GameUtils.pointInRect(y, x, Sprites.mainAtlas.frames[77].width, Sprites.mainAtlas.frames[77].height, touchX, touchY)) {
            // Ids start at 400500, so this list must stay under 100 rows to keep clear of the
            // 400600 range.
            return 400500 + i;
         }
      }

      return -1;
   }

   private int hitTestRightList(float baseX, float baseY, float touchX, float touchY) {
      int totalRows = FriendListPage.selectedMembers.size();

      for(int i = 0; i < totalRows; ++i) {
         float offsetX = baseX + 588.0F;
         float offsetY = baseY + 124.0F + 14.0F;
         float y = offsetY + (float)(i * 66) - this.bounceY;
         if (y + this.atlas.frames[7].height >= offsetY && !(y > offsetY + 264.0F)) {
            if (GameUtils.pointInRect(offsetX + 244.0F, y, this.atlas.frames[7].width, this.atlas.frames[7].height, touchX, touchY)) {
               // Each row has two buttons: 400600+i for frame 7 at +244 and 400700+i for frame 8
               // at +301.
               return 400600 + i;
            }

            if (GameUtils.pointInRect(offsetX + 301.0F, y, this.atlas.frames[8].width, this.atlas.frames[8].height, touchX, touchY)) {
               return 400700 + i;
            }
         }
      }

      return -1;
   }

   private int hitTestQueueList(float baseX, float baseY, float touchX, float touchY) {
      int totalRows = FriendListPage.recentMembers.size();

      for(int i = 0; i < totalRows; ++i) {
         float y = 150.0F + (float)(i * 66) - this.listScrollF;
         float x = baseX + 408.0F;
         float offsetY = baseY + y + 9.0F;
         if (y + this.atlas.frames[9].height >= 150.0F && !(y > 414.0F) && GameUtils.pointInRect(x, offsetY, this.atlas.frames[9].width, this.atlas.frames[9].height, touchX, touchY)) {
            // Rows flagged isNew or isFinal cannot be pressed; the touch hits nothing rather than
            // passing on to another row.
            if (FriendListPage.recentMembers != null && (FriendListPage.recentMembers.get(i).isNew || FriendListPage.recentMembers.get(i).isFinal)) {
               return -1;
            }

            return 400800 + i;
         }
      }

      return -1;
   }

   private int hitTestModeList(float baseX, float baseY, float touchX, float touchY) {
      ArrayList<BattleResult> members = null;
      int totalRows = 0;
      int baseId = 0;
      boolean isNewCheck = false;
      switch (this.mode2) {
         case 1:
            members = FriendListPage.members;
            totalRows = FriendListPage.members.size();
            baseId = 400900;
            isNewCheck = true;
            break;
         case 2:
            members = FriendListPage.recentSearch;
            totalRows = FriendListPage.recentSearch.size();
            baseId = 401000;
            isNewCheck = true;
            break;
         case 3:
            members = FriendListPage.searchResults;
            totalRows = FriendListPage.searchResults.size();
            baseId = 401100;
            break;
      }

      // For any mode2 outside 1–3, totalRows stays 0 and the result is always -1.
      for(int i = 0; i < totalRows; ++i) {
         float offsetX = baseX + 250.0F + 290.0F;
         float offsetY = baseY + 90.0F;
         float y = offsetY + (float)(i * 66) - this.glowAlpha;
         if (y + this.atlas.frames[13].height >= offsetY && !(y > offsetY + 264.0F) && GameUtils.pointInRect(offsetX, y, this.atlas.frames[13].width, this.atlas.frames[13].height, touchX, touchY)) {
            // In mode 3 a member at or above levelCap cannot be picked; in modes 1 and 2 the
            // isNew/isFinal flags block the row instead.
            if (!isNewCheck && members != null && members.get(i).levelValue >= GameView.levelCap) {
               return -1;
            }

            if (isNewCheck && members != null && (members.get(i).isNew || members.get(i).isFinal)) {
               return -1;
            }

            return baseId + i;
         }
      }

      return -1;
   }

   private void handleModeInput(Sprite touch) {
      switch (this.mode2) {
         case 0:
            float baseX = (float)((MenuScreen.screenWidth - GameView.commonImage.frames[1].width) / 2);
            float baseY = (float)(358 - GameView.commonImage.frames[1].height / 2);
            if (touch.state == 0) {
               this.gameView.sprites.addButton(GameView.commonImage, 10, baseX + 41.0F, baseY + 255.0F, 400100, touch);
               this.gameView.sprites.addButton(GameView.commonImage, 10, baseX + 304.0F, baseY + 255.0F, 400101, touch);
            }
            break;
         case 1:
         case 2:
         case 3:
         case 4:
            float btnLeftX = ((float)MenuScreen.screenWidth - (float)GameView.commonImage.frames[1].width * 1.2F) / 2.0F;
            float btnY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * 1.2F;
            if (touch.state == 0) {
               this.gameView.sprites.addButton(Sprites.mainAtlas, 78, btnLeftX - 10.0F, btnY + 380.0F, 400100, touch);
               // Previous/next page buttons for the current list.
               switch (this.mode2) {
                  case 1:
                     // Next is shown while page is below pageCount, so pageCount works as the last
                     // page index, not a page total.
                     if (GameView.pageInfo.page[0] > 0) {
                        this.gameView.sprites.addButton(this.atlas, 19, btnLeftX + 248.0F, btnY + 361.0F, 400110, touch);
                     }

                     if (GameView.pageInfo.page[0] < GameView.pageInfo.pageCount[0]) {
                        this.gameView.sprites.addButton(this.atlas, 20, btnLeftX + 537.0F, btnY + 361.0F, 400111, touch);
                     }
                     break;
                  case 2:
                     // Invite paging only appears once InviteFlow.state is 4; state 0 shows the
                     // single button 400120 instead.
                     if (InviteFlow.state == 0) {
                        this.gameView.sprites.addButton(this.atlas, 16, btnLeftX + 127.0F, btnY + 216.0F, 400120, touch);
                     } else if (InviteFlow.state == 4) {
                        if (GameView.pageInfo.invitePage[0] > 0) {
                           this.gameView.sprites.addButton(this.atlas, 19, btnLeftX + 248.0F, btnY + 361.0F, 400121, touch);
                        }

                        if (GameView.pageInfo.invitePage[0] < GameView.pageInfo.invitePageCount[0]) {
                           this.gameView.sprites.addButton(this.atlas, 20, btnLeftX + 537.0F, btnY + 361.0F, 400122, touch);
                        }
                     }
                     break;
                  case 3:
                     if (GameView.pageInfo.page[1] > 0) {
                        // Mode 3 reuses the mode 1 ids 400110/400111 but pages with page[1].
                        this.gameView.sprites.addButton(this.atlas, 19, btnLeftX + 248.0F, btnY + 361.0F, 400110, touch);
                     }

                     if (GameView.pageInfo.page[1] < GameView.pageInfo.pageCount[1]) {
                        this.gameView.sprites.addButton(this.atlas, 20, btnLeftX + 537.0F, btnY + 361.0F, 400111, touch);
                     }
               }

               // On press the touched row is recorded, and dragging is armed only if the press
               // lands inside the 365×264 list area.
               this.hoverIndex = this.hitTestModeList(btnLeftX, btnY, touch.x, touch.y);
               this.isPressed = false;
               if (this.gameView.sprites.pressedButton == -1 && touch.x >= btnLeftX + 230.0F && touch.x <= btnLeftX + 230.0F + 365.0F && touch.y >= btnY + 90.0F && touch.y <= btnY + 90.0F + 264.0F) {
                  this.isPressed = true;
               }
            } else if (this.isPressed) {
               if (touch.released) {
                  // A row fires only if the finger is released on the same row it pressed.
                  if (this.hoverIndex >= 0 && this.hoverIndex == this.hitTestModeList(btnLeftX, btnY, touch.x, touch.y)) {
                     this.gameView.sprites.handleItemClick(this.hoverIndex);
                  }

                  this.hoverIndex = -1;
               }

               if (Math.abs(touch.lastY - touch.y) > 3.0F) {
                  // Moves under 3 px are treated as a tap; beyond that, 40 px of drag moves
                  // glowTargetAlpha by 1.
                  this.glowTargetAlpha += (touch.lastY - touch.y) / 40.0F;
               }

               // The row count passed to the clamp is never below 4; modes 2 and 4 always use 4.
               int listH = 4;
               switch (this.mode2) {
                  case 1:
                     listH = FriendListPage.members.size();
                     break;
                  case 3:
                     listH = FriendListPage.searchResults.size();
               }

               if (listH < 4) {
                  listH = 4;
               }

               if (touch.x < btnLeftX + 230.0F || touch.x > btnLeftX + 230.0F + 365.0F || touch.y < btnY + 90.0F || touch.y > btnY + 90.0F + 264.0F) {
                  this.isPressed = false;
                  // Leaving the list area ends the drag and clamps with true, as a release inside
                  // does.
                  this.glowTargetAlpha = BattleMath.clampToRange(this.glowTargetAlpha, 4, listH, true);
               } else {
                  this.glowTargetAlpha = BattleMath.clampToRange(this.glowTargetAlpha, 4, listH, touch.released);
               }
            }
         default:
            break;
      }

   }

   protected void handleOverlayInput(Sprite touch) {
      float baseX;
      float baseY;
      // An open mode2 popup takes all input ahead of screenId.
      if (this.mode2 >= 0) {
         this.handleModeInput(touch);
      } else if (this.screenId == 200) {
         baseX = ((float)MenuScreen.screenWidth - (float)this.background.frames[0].width * this.scale) / 2.0F;
         baseY = 338.0F - (float)(this.background.frames[0].height / 2) * this.scale;
         if (touch.state == 0) {
            int btnSpacing = 190;
            int btnX = 70;
            // A third tab (frame 5, id 400003) exists only when fastModeEnabled.
            int tabCount = !GameConfig2.fastModeEnabled ? 2 : 3;

            for(int i = 0; i < tabCount; ++i) {
               this.gameView.sprites.addButton(this.atlas, 1 + i * 2, (float)btnX + baseX + (float)(i * btnSpacing), baseY + 27.0F, 400001 + i, touch);
            }

            this.gameView.sprites.addButton(Sprites.mainAtlas, 78, baseX - 50.0F, baseY + 383.0F, 400000, touch);
         }

         switch (this.subMode) {
            case 0:
               if (touch.state == 0) {
                  this.isActive = false;
                  // The two lists do not overlap horizontally (43–523 and 588–953), so at most one
                  // of them sets hoverIndex on a press.
                  if (this.gameView.sprites.pressedButton == -1 && (touch.x >= baseX + 43.0F && touch.x <= baseX + 43.0F + 480.0F && touch.y >= baseY + 124.0F && touch.y <= baseY + 124.0F + 264.0F)) {
                     this.isActive = true;
                     this.hoverIndex = this.hitTestLeftList(baseX, baseY, touch.x, touch.y);
                  }

                  this.isBouncing = false;
                  if (this.gameView.sprites.pressedButton == -1 && (touch.x >= baseX + 588.0F && touch.x <= baseX + 588.0F + 365.0F && touch.y >= baseY + 124.0F && touch.y <= baseY + 124.0F + 264.0F)) {
                     this.isBouncing = true;
                     this.hoverIndex = this.hitTestRightList(baseX, baseY, touch.x, touch.y);
                  }
               } else {
                  float h = Math.abs(touch.lastY - touch.y);
                  if (this.isActive) {
                     if (touch.released) {
                        if (this.hoverIndex >= 0 && this.hoverIndex == this.hitTestLeftList(baseX, baseY, touch.x, touch.y)) {
                           this.gameView.sprites.handleItemClick(this.hoverIndex);
                        }

                        this.hoverIndex = -1;
                     }

                     if (h > 3.0F) {
                        // 50 px of drag moves fromY by 1; the right list uses the same rate, and
                        // the sub-mode 1 list uses 30 px.
                        this.fromY += (touch.lastY - touch.y) / 50.0F;
                     }

                     // unitCount - 1 matches the row count that hitTestLeftList walks.
                     int listH = UnitRoster.unitCount - 1;
                     if (listH < 4) {
                        listH = 4;
                     }

                     if (touch.x < baseX + 43.0F || touch.x > baseX + 43.0F + 480.0F || touch.y < baseY + 124.0F || touch.y > baseY + 124.0F + 264.0F) {
                        this.isActive = false;
                        this.fromY = BattleMath.clampToRange(this.fromY, 4, listH, true);
                     } else {
                        this.fromY = BattleMath.clampToRange(this.fromY, 4, listH, touch.released);
                     }
                  }

                  if (this.isBouncing) {
                     if (touch.released) {
                        if (this.hoverIndex >= 0 && this.hoverIndex == this.hitTestRightList(baseX, baseY, touch.x, touch.y)) {
                           this.gameView.sprites.handleItemClick(this.hoverIndex);
                        }

                        this.hoverIndex = -1;
                     }

                     if (h > 3.0F) {
                        this.bounceScale += (touch.lastY - touch.y) / 50.0F;
                     }

                     int columnH = FriendListPage.selectedMembers.size();
                     if (columnH < 4) {
                        columnH = 4;
                     }

                     if (touch.x < baseX + 588.0F || touch.x > baseX + 588.0F + 365.0F || touch.y < baseY + 124.0F || touch.y > baseY + 124.0F + 264.0F) {
                        this.isBouncing = false;
                        this.bounceScale = BattleMath.clampToRange(this.bounceScale, 4, columnH, true);
                     } else {
                        this.bounceScale = BattleMath.clampToRange(this.bounceScale, 4, columnH, touch.released);
                     }
                  }
               }
               break;
            case 1:
               if (touch.state == 0) {
                  this.gameView.sprites.addButton(Sprites.menuAtlas, 28, baseX + 458.0F, baseY + 96.0F, 400004, touch);
                  this.gameView.sprites.addButton(this.atlas, 17, baseX + 27.0F, baseY + 184.0F, 400005, touch);
                  if (GameConfig2.vibrationEnabled) {
                     this.gameView.sprites.addButton(this.atlas, 10, baseX + 654.0F, baseY + 200.0F, 400006, touch);
                  }

                  if (GameConfig2.autoSaveEnabled) {
                     this.gameView.sprites.addButton(this.atlas, 11, baseX + 654.0F, baseY + 310.0F, 400007, touch);
                  }

                  this.hoverIndex = this.hitTestQueueList(baseX, baseY, touch.x, touch.y);
                  this.isShaking = false;
                  if (this.gameView.sprites.pressedButton == -1 && (touch.x >= baseX + 120.0F && touch.x <= baseX + 120.0F + 365.0F && touch.y >= baseY + 150.0F && touch.y <= baseY + 150.0F + 264.0F)) {
                     this.isShaking = true;
                  }
               } else if (this.isShaking) {
                  if (touch.released) {
                     if (this.hoverIndex >= 0 && this.hoverIndex == this.hitTestQueueList(baseX, baseY, touch.x, touch.y)) {
                        this.gameView.sprites.handleItemClick(this.hoverIndex);
                     }

                     this.hoverIndex = -1;
                  }

                  if (Math.abs(touch.lastY - touch.y) > 3.0F) {
                     // 30 px of drag moves listScrollB by 1.
                     this.listScrollB += (touch.lastY - touch.y) / 30.0F;
                  }

                  int totalRows = FriendListPage.recentMembers.size();
                  if (totalRows < 4) {
                     totalRows = 4;
                  }

                  if (touch.x >= baseX + 120.0F && touch.x <= baseX + 120.0F + 365.0F && touch.y >= baseY + 150.0F && touch.y <= baseY + 150.0F + 264.0F) {
                     this.listScrollB = BattleMath.clampToRange(this.listScrollB, 4, totalRows, touch.released);
                  } else {
                     this.isShaking = false;
                     this.listScrollB = BattleMath.clampToRange(this.listScrollB, 4, totalRows, true);
                  }
               }
               break;
            case 2:
               // Sub-mode 2 has buttons only with fastModeEnabled; without it the screen takes no
               // input here.
               if (GameConfig2.fastModeEnabled && touch.state == 0) {
                  this.gameView.sprites.addButton(this.atlas, 10, baseX + 654.0F, baseY + 200.0F, 400008, touch);
                  this.gameView.sprites.addButton(this.atlas, 11, baseX + 654.0F, baseY + 310.0F, 400009, touch);
               }
         }
      }

   }

   private void handleSettingsInput(Sprite touch) {
      float baseX = ((float)MenuScreen.screenWidth - (float)this.background.frames[0].width * this.scale) / 2.0F;
      float baseY = 338.0F - (float)(this.background.frames[0].height / 2) * this.scale;
      if (touch.state == 0) {
         this.gameView.sprites.addButton(Sprites.mainAtlas, 78, baseX - 50.0F, baseY + 383.0F, 20050, touch);

         // Two rows of five cells; only filled slots get a button.
         for(int i = 0; i < 10; ++i) {
            // Cells are 160 px apart across and 170 px down, so slot 7 sits at base +515, +229.
            float cellX = baseX + 195.0F + (float)(i % 5 * 160);
            float cellY = baseY + 59.0F + (float)(i / 5 * 170);
            // A slot counts as empty when its first value is negative; ids run 500050–500059 by
            // slot.
            if (Luck.slots[i][0] >= 0) {
               this.gameView.sprites.touchButton(this.gameView.sprites.slotAtlas, 0, cellX + 11.0F, cellY + 13.0F, 500050 + i, touch, 0.75F);
            }
         }

         // A press with a selection and no dialog open caps cursorFrame at 30.
         if (this.gameView.sprites.pressedButton == -1 && this.selectedIndex >= 0 && this.cursorFrame > 30) {
            this.cursorFrame = 30;
         }
      }

   }

    /*
     * The popup's behaviour is chosen by id. The static fields here are shared by every instance.
     */

    // On touch down the popup's buttons are registered for hit testing; while dragging,
    // the volume sliders and the scrolling lists follow the finger.
    public void handleInput(Sprite touch) {
        // The event is posted before any check, so it is sent even when the rest of the method
        // ignores the touch.
        this.container.handleTouch(this.screenId, touch);
        // Input is handled only when count is 0 and loadingState is negative.
        if (this.count != 0 || GameView.loadingState >= 0) {
            return;
        }

        // Any of these blocks input: touchTimer above 0, confirmed set, effectState at or above 0,
        // or busyTimer at or above 0. The idle values of effectState and busyTimer are therefore
        // negative.
        if (closeTimer > 0 || confirmed || blockInput >= 0 || this.busyTimer >= 0) {
            return;
        }

        if (this.screenId == 115) {
            handleSettingsInput(touch);
            return;
        }

        // Action 0 registers buttons and may start a drag. Every other action goes to the else
        // branch, which moves sliders and lists and handles release.
        if (touch.state == 0) {
            switch (this.screenId) {
                case 0:
                    // In most cases buttons are registered only when width is 1. With any other
                    // value the touch down registers nothing.
                    if (this.mode == 1) {
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 476.0F, 482.0F, 20000, touch);
                    }
                    break;
                case 1:
                case 2:
                case 23:
                    if (this.mode == 1) {
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 476.0F, 482.0F, 20008, touch);
                    }
                    break;
                case 3:
                    if (this.mode == 1) {
                        // The panel is centred horizontally: left = (screenWidth - frameWidth *
                        // scale) / 2. With screenWidth 1280, a 1000 px frame and scale 1, left is
                        // 140.
                        float left = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2.0F;
                        // Vertically the panel is centred on y = 338: top = 338 minus half the
                        // scaled frame height. A 400 px frame at scale 1 gives top 138.
                        float top = 338.0F - this.background.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 0, 20.0F + left, top + 180.0F, 20080, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 61, 900.0F + left, top + 180.0F, 20081, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 5.0F, 386.0F + top, 20006, touch);
                        // The button with id 20007 is registered only while progress on the
                        // current tab is below maxProgress.
                        if (GameView.playerInfo.clearCounts[this.layerIndex][this.gameView.ui.currentTab] < GameView.unlockLevel) {
                            this.gameView.ui.drawAt(GameView.commonImage, 114, 648.0F + left, 305.0F + top, 20007, touch);
                        }
                    }
                    break;
                case 5:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(MenuScreen.activity.assets.images.atlases[1], 59, 37.0F + left, top + 268.0F, 50008, touch);
                        this.gameView.ui.drawAt(MenuScreen.activity.assets.images.atlases[1], 60, 307.0F + left, top + 268.0F, 50009, touch);
                        if (GameConfig2.showExtraOption) {
                            this.gameView.ui.drawAt(MenuScreen.activity.assets.images.atlases[1], 61, left - 70.0F, 310.0F + top, 50006, touch);
                        }
                    }
                    break;
                case 6:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.background.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 60, 799.0F + left, top + 17.0F, 20021, touch);
                        // JP uses its own positions for these buttons and adds two more (20027,
                        // 20026) that other regions do not get.
                        if (BaseActivity.region == BaseActivity.Region.JP) {
                            this.gameView.ui.drawAt(GameView.commonImage, 64, 794.0F + left, top + 80.0F, 20023, touch);
                            this.gameView.ui.drawAt(GameView.commonImage, 19, 708.0F + left, top + 80.0F, 20017, touch);
                            this.gameView.ui.drawAt(GameView.commonImage, 101, 689.0F + left, top + 267.0F, 20027, touch);
                            this.gameView.ui.drawAt(GameView.commonImage, 102, 802.0F + left, top + 259.0F, 20026, touch);
                        } else {
                            this.gameView.ui.drawAt(GameView.commonImage, 64, left + 731.0F, top + 83.0F, 20023, touch);
                            this.gameView.ui.drawAt(GameView.commonImage, 19, left + 731.0F, top + 123.0F, 20017, touch);
                        }
                        // When OPTION_GAMEOUT is false, only CN gets the alternative button with
                        // id 20304.
                        if (StringTable.getBoolean("OPTION_GAMEOUT", GameConfig2.shakeEnabled)) {
                            if (BaseActivity.region == BaseActivity.Region.JP) {
                                this.gameView.ui.drawAt(GameView.commonImage, 20, 762.0F + left, top + 280.0F, 20018, touch);
                            } else {
                                this.gameView.ui.drawAt(GameView.commonImage, 20, 461.0F + left, top + 176.0F, 20018, touch);
                            }
                        } else if (BaseActivity.region == BaseActivity.Region.CN) {
                            this.gameView.ui.drawAt(GameView.commonImage, 95, 460.0F + left, top + 184.0F, 20304, touch);
                        }
                        if (BaseActivity.region == BaseActivity.Region.KR) {
                            this.gameView.ui.drawAt(GameView.commonImage, 8, 583.0F + left, top + 176.0F, 20020, touch);
                        }
                        if (GameConfig2.flashEnabled) {
                            this.gameView.ui.drawAt(GameView.commonImage, 26, 460.0F + left, top + 244.0F, 20019, touch);
                        }
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 338.0F, 20014, touch);
                        // Grab one of the two volume slider knobs.
                        if (GameUtils.pointInRect(214.0F + this.offsets2[0] + left - 5.0F, top + 48.0F - 5.0F,
                                GameView.commonImage.frames[3].width + 10, GameView.commonImage.frames[3].height + 10, touch.x, touch.y)) {
                            this.armRevealed[0] = true;
                        } else if (GameUtils.pointInRect(214.0F + this.offsets2[1] + left - 5.0F, top + 104.0F - 5.0F,
                                GameView.commonImage.frames[5].width + 10, GameView.commonImage.frames[5].height + 10, touch.x, touch.y)) {
                            this.armRevealed[1] = true;
                        }
                        // The button pairs are 105 px apart. The first and third rows share frames
                        // 47 and 49 but report different ids.
                        for (int i = 0; i < 2; i++) {
                            this.gameView.ui.drawAt(GameView.commonImage, 47 + i * 2, 217 + i * 105 + left, top + 158.0F, 20015 + i, touch);
                        }
                        for (int i = 0; i < 2; i++) {
                            this.gameView.ui.drawAt(GameView.commonImage, 51 + i * 2, 217 + i * 105 + left, top + 212.0F, 20030 + i, touch);
                        }
                        for (int i = 0; i < 2; i++) {
                            this.gameView.ui.drawAt(GameView.commonImage, 47 + i * 2, 217 + i * 105 + left, top + 268.0F, 20032 + i, touch);
                        }
                    }
                    break;
                case 7:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        // This panel repeats the slider grab of popup 6 at x 234 and rows 43 and
                        // 103.
                        if (GameUtils.pointInRect(234.0F + this.offsets2[0] + left - 5.0F, 43.0F + top - 5.0F,
                                GameView.commonImage.frames[3].width + 10, GameView.commonImage.frames[3].height + 10, touch.x, touch.y)) {
                            this.armRevealed[0] = true;
                        } else if (GameUtils.pointInRect(234.0F + this.offsets2[1] + left - 5.0F, 103.0F + top - 5.0F,
                                GameView.commonImage.frames[5].width + 10, GameView.commonImage.frames[5].height + 10, touch.x, touch.y)) {
                            this.armRevealed[1] = true;
                        }
                        for (int i = 0; i < 2; i++) {
                            this.gameView.ui.drawAt(GameView.commonImage, 51 + i * 2, 239 + i * 105 + left, 165.0F + top, 20030 + i, touch);
                        }
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 50004, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 50005, touch);
                    }
                    break;
                case 8:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 50006, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 50007, touch);
                    }
                    break;
                case 9:
                    if (this.mode == 1) {
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 471.0F, 480.0F, 20040, touch);
                    }
                    break;
                case 11:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20052, touch);
                    }
                    break;
                case 12:
                case 32:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        if (this.layoutType == 5) {
                            this.gameView.ui.drawAt(GameView.commonImage, 10, 377.0F + left, top + 345.0F, 20050, touch);
                        } else {
                            this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20050, touch);
                        }
                    }
                    break;
                case 13:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20051, touch);
                    }
                    break;
                case 14:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, 298.0F + top, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 149, 189.0F + left, 243.0F + top, 20065, touch);
                    }
                    break;
                case 15:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.background.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, 347.0F + top, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 149, 595.0F + left, 256.0F + top, 20065, touch);
                    }
                    break;
                case 16:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.background.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, 347.0F + top, 20050, touch);
                        for (int i = 0; i < 6; i++) {
                            this.gameView.ui.drawAt(Sprites.iconImage, 95 + this.typeIdx * 6 + i, BattleConstants.hitRegionTableB[i][0] + left,
                                    BattleConstants.hitRegionTableB[i][1] + top, 20130 + i, touch);
                        }
                        this.gameView.ui.drawAt(GameView.commonImage, 150, 501.0F + left, top + 256.0F, 20140, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 271, 741.0F + left, top + 256.0F, 20141, touch);
                    }
                    break;
                case 17:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 173.0F + left, top + 258.0F, 20050, touch);
                    }
                    break;
                case 18:
                    if (this.mode == 1) {
                        // On tab 0 with index above 0 this returns from the whole method. No tab
                        // or close buttons are registered and the overlay input at the end is
                        // skipped.
                        if (this.subMode == 0 && this.index > 0) {
                            return;
                        }
                        float left = (MenuScreen.screenWidth - this.background.frames[0].width * (this.scale / this.baseScale)) / 2.0F;
                        float top = 338.0F - this.background.frames[0].height / 2 * (this.scale / this.baseScale);
                        // Five tab buttons sit 190 px apart, at x 96, 286, 476, 666 and 856 from
                        // left, with ids 20100 to 20104.
                        for (int i = 0; i < 5; i++) {
                            this.gameView.ui.drawAt(GameView.commonImage, 156, 96 + i * 190 + left, 27.0F + top, 20100 + i, touch);
                        }
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, 469.0F + top, 20050, touch);
                        switch (this.subMode) {
                            case 1:
                                this.pressedIndex = hitTestUnitSlot(left, top, touch.x, touch.y);
                                // A drag may start only when ui.pressedButton is -1. This test
                                // runs after this case's drawAt calls for the same touch, so keep
                                // new buttons above it. The drag area is 963 by 318 at (99, 114)
                                // from the panel corner.
                                this.unitListDrag = this.gameView.ui.pressedButton == -1
                                        && touch.x >= left + 99.0F && touch.x <= left + 99.0F + 963.0F
                                        && touch.y >= top + 114.0F && touch.y <= top + 114.0F + 318.0F;
                                break;
                            case 2:
                                this.pressedIndex = hitTestUnitList(left, top, touch.x, touch.y);
                                this.tableListDrag = this.gameView.ui.pressedButton == -1
                                        && touch.x >= left + 99.0F && touch.x <= left + 99.0F + 963.0F
                                        && touch.y >= top + 114.0F && touch.y <= top + 114.0F + 318.0F;
                                break;
                            case 3:
                                this.gameView.ui.drawAt(Sprites.wheelImage, 4, 771.0F + left, top + 299.0F, 220010, touch);
                                break;
                            case 4:
                                this.gameView.ui.drawAt(GameView.commonImage, 200, 146.0F + left, 435.0F + top, 220000, touch);
                                this.gameView.ui.drawAt(GameView.commonImage, 199, 897.0F + left, 437.0F + top, 220001, touch);
                                this.pressedIndex = hitTestItemTile(left, top, touch.x, touch.y);
                                // The item grid can be dragged only when there are more than 3
                                // groups.
                                this.itemGridDrag = this.gameView.ui.pressedButton == -1 && UnitRoster.groupCount > 3
                                        && touch.x >= left + 122.0F && touch.x <= left + 122.0F + 923.0F
                                        && touch.y >= top + 89.0F && touch.y <= top + 89.0F + 352.0F;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 19:
                    if (this.mode == 1) {
                        // The row of buttons is centred as a whole: n frames plus (n - 1) gaps of
                        // 19, scaled. Three 200 px frames give 638 px, and at scale 1 on a 1280 px
                        // screen left is 321.
                        float left = (MenuScreen.screenWidth
                                - (this.state * this.altSprites.frames[0].width + (this.state - 1) * 19) * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left, top + 412.0F, 20050, touch);
                        float buttonX = left;
                        for (int i = 0; i < this.state; i++) {
                            this.gameView.ui.drawAt(this.altSprites, 3, 66.0F + buttonX, 325.0F + top, 20110 + i, touch);
                            // Each following button steps by one frame width plus 19.
                            buttonX += (float) (this.altSprites.frames[0].width + 19);
                        }
                    }
                    break;
                case 20:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20054, touch);
                    }
                    break;
                case 21:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20120, touch);
                    }
                    break;
                case 22:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.gameView.ui.drawAt(Sprites.iconImage, 118, 230.0F + left, 339.0F + top, 20700, touch);
                    }
                    break;
                case 26:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20057, touch);
                    }
                    break;
                case 27:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 20058, touch);
                    }
                    break;
                case 28:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 20059, touch);
                    }
                    break;
                case 29: {
                    float buttonX = 215.0F;
                    for (int i = 0; i < 3; i++) {
                        this.gameView.ui.drawAt(GameView.commonImage, 257, 31.0F + buttonX, 423.0F, 20200 + i, touch);
                        buttonX += 260.0F;
                    }
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 208.0F, 522.0F, 20050, touch);
                    break;
                }
                case 30:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 20060, touch);
                    }
                    break;
                case 31:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 20061, touch);
                    }
                    break;
                case 33:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20062, touch);
                    }
                    break;
                case 34:
                case 35:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        // pressedIndex records the row under the finger at touch down. The move
                        // branch fires it only if the same row is still under the finger on
                        // release.
                        this.pressedIndex = hitTestFirstRow(left, top, touch.x, touch.y);
                        // The flag is cleared on every touch down, so a drag from an earlier touch
                        // never carries over.
                        this.rowListDrag = false;
                        // Dragging needs itemCount - 1 above 5, that is at least 7 items.
                        if (this.gameView.ui.pressedButton == -1 && UnitRoster.unitCount - 1 > 5
                                && touch.x >= left + 255.0F && touch.x <= left + 255.0F + 365.0F
                                && touch.y >= top + 49.0F && touch.y <= top + 49.0F + 325.0F) {
                            this.rowListDrag = true;
                        }
                    }
                    break;
                case 49:
                    // selectedIndex must be a valid index into stageBuffers. Button frames start at 1
                    // and ids at 20210.
                    for (int i = 0; i < GameView.stageBuffers[this.selectedIndex].count; i++) {
                        this.gameView.ui.drawAt(GameView.stageBuffers[this.selectedIndex].texture, i + 1,
                                GameView.stageBuffers[this.selectedIndex].grid[i][0] + 114.0F,
                                GameView.stageBuffers[this.selectedIndex].grid[i][1] + 75.0F, 20210 + i, touch);
                    }
                    this.gameView.ui.drawAt(GameView.commonImage, 11, 811.0F, 578.0F, 20078, touch);
                    break;
                case 50:
                    for (int i = 0; i < GameView.eventPopups[this.selectedIndex].count; i++) {
                        this.gameView.ui.drawAt(GameView.eventPopups[this.selectedIndex].texture, i + 1,
                                GameView.eventPopups[this.selectedIndex].grid[i][0] + 114.0F,
                                GameView.eventPopups[this.selectedIndex].grid[i][1] + 75.0F, 20251 + i, touch);
                    }
                    this.gameView.ui.drawAt(GameView.commonImage, 21, 172.0F, 586.0F, 20250, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 11, 811.0F, 578.0F, 20063, touch);
                    break;
                case 52:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20022, touch);
                    }
                    break;
                case 53:
                    // Guide buttons share ids starting at 20251 with the guide pages of popup 50.
                    for (int i = 0; i < this.cursorSprite.count; i++) {
                        this.gameView.ui.drawAt(this.cursorSprite.texture, i + 1, this.cursorSprite.grid[i][0] + 114.0F,
                                this.cursorSprite.grid[i][1] + 75.0F, 20251 + i, touch);
                    }
                    this.gameView.ui.drawAt(GameView.commonImage, 11, 811.0F, 578.0F, 20050, touch);
                    break;
                case 54:
                    this.gameView.ui.drawAt(this.altSprite, 1, 575.0F, 509.0F, 20300, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 127.0F, 581.0F, 20050, touch);
                    break;
                case 55:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20066, touch);
                    }
                    break;
                case 56:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20067, touch);
                    }
                    break;
                case 57:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.pressedIndex = hitTestRightRows(left, top, touch.x, touch.y);
                        this.rightListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && UnitRoster.unitCount - 1 > 5
                                && touch.x >= left + 284.0F && touch.x <= left + 284.0F + 365.0F
                                && touch.y >= top + 31.0F && touch.y <= top + 31.0F + 325.0F) {
                            this.rightListDrag = true;
                        }
                    }
                    break;
                case 58:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                    }
                    break;
                case 59:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.plainListDrag = false;
                        if (this.gameView.ui.pressedButton == -1
                                && touch.x >= left + 60.0F && touch.x <= left + 60.0F + 585.0F
                                && touch.y >= top + 63.0F && touch.y <= top + 63.0F + 309.0F) {
                            this.plainListDrag = true;
                        }
                    }
                    break;
                case 60:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20068, touch);
                    }
                    break;
                case 61:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20071, touch);
                    }
                    break;
                case 70:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20024, touch);
                    }
                    break;
                case 75:
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 14, 376.0F, 542.0F, 1302, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 15, 726.0F, 542.0F, 1301, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 45, 13.0F, 550.0F, 20050, touch);
                    break;
                case 76:
                    if (StringTable.getBoolean("URL_LINK_BTN", GameConfig2.urlLinkDefault)) {
                        this.gameView.ui.drawAt(this.gameView.ui.menuImage, 46, 930.0F, 94.0F, 2200, touch);
                    }
                    for (int i = 0; i < 3; i++) {
                        this.gameView.ui.drawAt(this.gameView.ui.menuImage, 31, 232 + i * 277, 502.0F, 1304 + i, touch);
                    }
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 96.0F, 512.0F, 20050, touch);
                    break;
                case 77: {
                    // No scale is applied here, unlike the width-gated cases.
                    float left = (MenuScreen.screenWidth - this.frameImage.frames[0].width) / 2;
                    float top = 338 - this.frameImage.frames[0].height / 2;
                    this.gameView.ui.drawAt(this.frameImage, 1, 255.0F + left, 275.0F + top, 1321, touch);
                    // The close button is centred on point (41, 348) of the panel by subtracting
                    // half its frame size.
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 41 - GameView.commonImage.frames[78].width / 2 + left,
                            348 - GameView.commonImage.frames[78].height / 2 + top, 20050, touch);
                    break;
                }
                case 80:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        for (int i = 0; i < 5; i++) {
                            this.gameView.ui.drawAt(Sprites.eventSprites, 65, left + 250.0F, top + (27 + i * 50), 20500 + i, touch);
                        }
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 173.0F + left, 280.0F + top, 20050, touch);
                    }
                    break;
                case 81:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20070, touch);
                    }
                    break;
                case 82:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 298.0F, 20050, touch);
                    }
                    break;
                case 83:
                    this.gameView.ui.drawAt(GameView.commonImage, 10, 630.0F, 496.0F, 20050, touch);
                    break;
                case 84:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.bonusListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && MenuScreen.bossState.memberCount > 5
                                && touch.x >= left + 38.0F && touch.x <= left + 38.0F + 604.0F
                                && touch.y >= top + 112.0F && touch.y <= top + 112.0F + 267.0F) {
                            this.bonusListDrag = true;
                        }
                    }
                    break;
                case 85:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - this.badgeSprite.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.badgeSprite.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, 436.0F + top, 20050, touch);
                        this.gameView.ui.drawAt(this.badgeSprite, 1, 92.0F + left, 331.0F + top, 20064, touch);
                    }
                    break;
                case 86:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20025, touch);
                    }
                    break;
                case 90:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 20072, touch);
                    }
                    break;
                case 91:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20073, touch);
                    }
                    break;
                case 92:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20050, touch);
                    }
                    break;
                case 93:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.countListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && this.buttonCount > 5
                                && touch.x >= left + 83.0F && touch.x <= left + 83.0F + 521.0F
                                && touch.y >= top + 85.0F && touch.y <= top + 85.0F + 301.0F) {
                            this.countListDrag = true;
                        }
                    }
                    break;
                case 94:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.background.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 5.0F, top + 386.0F, 20050, touch);
                    }
                    break;
                case 95:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - this.checkSprite.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.checkSprite.frames[0].height / 2 * this.scale;
                        // Frame 5, when present, holds the panel's offset.
                        if (this.checkSprite.frameCount > 5 && this.checkSprite.frames[5].width > 1 && this.checkSprite.frames[5].height > 1) {
                            // The frame's width and height serve as x and y offsets, so every
                            // button below moves with them. Frames of size 1 or less leave the
                            // panel centred.
                            left += (float) this.checkSprite.frames[5].width;
                            top += (float) this.checkSprite.frames[5].height;
                        }
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                        this.gameView.ui.drawAt(this.checkSprite, 1, 246.0F + left, top + 272.0F, 20600, touch);
                        this.gameView.ui.drawAt(this.checkSprite, 2, 649.0F + left, top + 272.0F, 20601, touch);
                    }
                    break;
                case 96:
                    this.gameView.ui.drawAt(this.altSprite, 1, 748.0F, 469.0F, 20310, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 220.0F, 505.0F, 20050, touch);
                    break;
                case 97: {
                    float left = (MenuScreen.screenWidth - this.dialogFrame.frames[0].width) / 2;
                    // This panel is centred on the full screen height, not on the y = 338 line the
                    // other panels use.
                    float top = (MenuScreen.screenHeight - this.dialogFrame.frames[0].height) / 2;
                    for (int i = 0; i < 4; i++) {
                        // Only slots whose state is 0 get a button. The four slots are 161 px
                        // apart, with ids 20350 to 20353.
                        if (GameView.slotStates[i] == 0) {
                            this.gameView.ui.drawAt(this.dialogFrame, 6, 53.0F + left + i * 161, 268.0F + top, 20350 + i, touch);
                        }
                    }
                    this.gameView.ui.drawAt(this.dialogFrame, 8, left - 40.0F, 325.0F + top, 20079, touch);
                    break;
                }
                case 100: {
                    float left = (MenuScreen.screenWidth - this.background.frames[0].width) / 2;
                    float top = 338 - this.background.frames[0].height / 2;
                    this.gameView.ui.drawAt(GameView.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                    this.gameView.ui.drawAt(this.frameNormal, 4, 762.0F + left, 381.0F + top, 20800, touch);
                    this.gridDrag = false;
                    if (this.gameView.ui.pressedButton == -1
                            && touch.x >= 37.0F + left && touch.x <= 37.0F + left + 910.0F
                            && touch.y >= 79.0F + top && touch.y <= 79.0F + top + 300.0F) {
                        // The grid hit test runs only when the touch lands in the 910 by 300 area
                        // and no button is pressed. Otherwise pressedIndex keeps its value.
                        this.gridDrag = true;
                        this.pressedIndex = hitTestGrid(left, top, touch.x, touch.y);
                    }
                    break;
                }
                case 101: {
                    float left = (MenuScreen.screenWidth - this.background.frames[0].width) / 2;
                    float top = 338 - this.background.frames[0].height / 2;
                    this.gameView.ui.drawAt(GameView.commonImage, 0, left - 64.0F, 201.0F + top, 20810, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 61, 983.0F + left, 210.0F + top, 20811, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                    break;
                }
                case 102:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20074, touch);
                    }
                    break;
                case 103:
                    this.gameView.ui.drawAt(this.badgeSprite3, 18, 475.0F, 585.0F, 20050, touch);
                    break;
                case 104:
                case 105: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    // Only popup 104 shows the extra list button, and only while there are
                    // notices.
                    if (this.screenId == 104 && !MenuData.menuTitle.isEmpty()) {
                        this.gameView.ui.drawAt(this.frameSummary, 1, 584.0F + left, 34.0F + top, 20820, touch);
                    }
                    this.gameView.ui.drawAt(GameView.commonImage, 78, left - 55.0F, 408.0F + top, 20050, touch);
                    this.logDrag = false;
                    if (this.gameView.ui.pressedButton == -1
                            && touch.x >= left + 40.0F && touch.x <= left + 40.0F + 666.0F
                            && touch.y >= top + 80.0F && touch.y <= top + 80.0F + 340.0F) {
                        this.logDrag = true;
                    }
                    break;
                }
                case 110:
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 127.0F, 581.0F, 20050, touch);
                    // Each mapSlot value from 0 to 9 registers exactly one stage button. Any other
                    // value registers only the close button.
                    if (GameView.playerInfo.mapSlot == 0) {
                        this.gameView.ui.drawAt(this.shadowSprite, 1, 174.0F, 316.0F, 20830, touch);
                    } else if (GameView.playerInfo.mapSlot == 1) {
                        this.gameView.ui.drawAt(this.shadowSprite, 1, 174.0F, 506.0F, 20831, touch);
                    } else if (GameView.playerInfo.mapSlot == 2) {
                        this.gameView.ui.drawAt(this.shadowSprite, 3, 356.0F, 506.0F, 20832, touch);
                    } else if (GameView.playerInfo.mapSlot == 3) {
                        this.gameView.ui.drawAt(this.shadowSprite, 3, 356.0F, 316.0F, 20833, touch);
                    } else if (GameView.playerInfo.mapSlot == 4) {
                        this.gameView.ui.drawAt(this.shadowSprite, 5, 538.0F, 316.0F, 20834, touch);
                    } else if (GameView.playerInfo.mapSlot == 5) {
                        this.gameView.ui.drawAt(this.shadowSprite, 5, 538.0F, 506.0F, 20835, touch);
                    } else if (GameView.playerInfo.mapSlot == 6) {
                        this.gameView.ui.drawAt(this.shadowSprite, 7, 720.0F, 506.0F, 20836, touch);
                    } else if (GameView.playerInfo.mapSlot == 7) {
                        this.gameView.ui.drawAt(this.shadowSprite, 7, 720.0F, 316.0F, 20837, touch);
                    } else if (GameView.playerInfo.mapSlot == 8) {
                        this.gameView.ui.drawAt(this.shadowSprite, 8, 902.0F, 316.0F, 20838, touch);
                    } else if (GameView.playerInfo.mapSlot == 9) {
                        this.gameView.ui.drawAt(this.shadowSprite, 9, 902.0F, 506.0F, 20839, touch);
                    }
                    break;
                case 111:
                    this.gameView.ui.drawAt(this.detailFrame, 1, 495.0F, 431.0F, 20900, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 200.0F, 509.0F, 20050, touch);
                    break;
                case 116: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 500100, touch);
                    break;
                }
                case 117: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 500101, touch);
                    break;
                }
                case 118: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 500110, touch);
                    break;
                }
                case 120:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - this.extraSprite.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.extraSprite.frames[0].height / 2 * this.scale;
                        // A claim button appears only once a charge reaches 100 percent. The
                        // second row sits 143 px below the first.
                        if (BattleConstants.getTierCode(GameView.playerInfo.scores[0], GameView.playerInfo.scoreTiers[0]) >= 100) {
                            this.gameView.ui.drawAt(this.extraSprite, 6, 732.0F + left, 128.0F + top, 21000, touch);
                        }
                        if (BattleConstants.getTierCode(GameView.playerInfo.scores[1], GameView.playerInfo.scoreTiers[1]) >= 100) {
                            this.gameView.ui.drawAt(this.extraSprite, 6, 732.0F + left, 128.0F + top + 143.0F, 21001, touch);
                        }
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                    }
                    break;
                case 125:
                    // && binds tighter than ||. As in drawStatusPopup, the close button is
                    // registered in mode 1 when the coins are below the stage's rate, or when
                    // nothing is pending and no hover is active.
                    if (this.mode == 1 && (GameView.playerInfo.coinCount < MenuData.getRate(GameView.currentStage)
                            || MapView.pendingClose == 0 && !MapView.hasHover)) {
                        // This panel is scaled a further 1.2 times on top of scale, in both the
                        // width and the height term.
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale * 1.2F) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale * 1.2F;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                    }
                    break;
                case 130:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 20069, touch);
                    }
                    break;
                case 131: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonImage, 10, 46.0F + left, top + 269.0F, 20050, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 10, left + 300.0F, top + 269.0F, 500120, touch);
                    break;
                }
                case 135:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 44.0F + left, top + 271.0F, 20050, touch);
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 299.0F, top + 271.0F, 20075, touch);
                    }
                    break;
                case 136: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    for (int i = 0; i < 3; i++) {
                        // A build button is registered only for entries below GameConfig.maxLevel.
                        // The three entries are 180 px apart, with ids 21010 + i.
                        if (GameView.playerInfo.counts[i] < GameConfig.pendingCount) {
                            this.gameView.ui.drawAt(this.gameView.ui.buildImage, 4, 29.0F + left + i * 180, 208.0F + top, 21010 + i, touch);
                        }
                    }
                    this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, 268.0F + top, 20050, touch);
                    break;
                }
                case 137: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20076, touch);
                    break;
                }
                case 138: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20077, touch);
                    break;
                }
                case 140: {
                    float left = (MenuScreen.screenWidth - this.atlas2.frames[0].width * this.scale) / 2.0F;
                    float top = 338.0F - this.atlas2.frames[0].height / 2 * this.scale;
                    // 3x3 grid; a button only for finished, unclaimed entries.
                    for (int i = 0; i < 9; i++) {
                        // The column is i % 3 and the row is i / 3, each 90 px apart. Entry 5 sits
                        // at column 2, row 1: x = 81 + left + 180, y = 106 + top + 90.
                        float cellX = 81.0F + left + i % 3 * 90;
                        float cellY = 106.0F + top + i / 3 * 90;
                        LineChecker mission = GameView.lineCheckers[i];
                        // A button appears only when progress has reached the goal and claimed is
                        // 0.
                        if (mission.filled >= mission.required && mission.locked == 0) {
                            this.gameView.ui.drawAt(this.atlas2, 1, cellX, cellY, 500200 + i, touch);
                        }
                    }
                    // The extra reward button shows while rewardStep is below 8 and rewardReached
                    // is ahead of it.
                    if (GameView.rewardStep < 8 && GameView.rewardReached > GameView.rewardStep) {
                        this.gameView.ui.drawAt(this.atlas2, 4, 803.0F + left, 297.0F + top, 500210, touch);
                    }
                    this.gameView.ui.drawAt(GameView.commonImage, 78, left - 5.0F, 386.0F + top, 20050, touch);
                    break;
                }
                case 150:
                    this.gameView.ui.drawAt(GameView.commonImage, 10, 476.0F, 478.0F, 20050, touch);
                    break;
                case 151:
                    this.gameView.ui.drawAt(GameView.commonImage, 10, 476.0F, 438.0F, 20050, touch);
                    break;
                case 155:
                case 156:
                    if (this.mode == 1) {
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 476.0F, 438.0F, 20050, touch);
                    }
                    break;
                case 160: {
                    float left = (MenuScreen.screenWidth - this.gameView.ui.panelImage.frames[6].width * this.scale) / 2.0F;
                    float top = 338.0F - this.gameView.ui.panelImage.frames[6].height / 2 * this.scale;
                    this.gameView.ui.drawAt(this.gameView.ui.panelImage, 10, 76.0F + left, top + 270.0F, 20260, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.panelImage, 9, 286.0F + left, top + 270.0F, 20261, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.panelImage, 8, 496.0F + left, top + 270.0F, 20262, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.panelImage, 7, 706.0F + left, top + 270.0F, 20263, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 10, 342.0F + left, 393.0F + top, 20050, touch);
                    break;
                }
                case 162:
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 52, 0.0F, 298.0F, 521, touch);
                    this.gameView.ui.drawAt(this.gameView.ui.menuImage, 53, 1097.0F, 298.0F, 522, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 1.0F, 569.0F, 20050, touch);
                    this.sideListDrag = false;
                    // The side list area is in fixed screen coordinates, not relative to a centred
                    // panel, and needs more than 5 entries to drag.
                    if (this.gameView.ui.pressedButton == -1 && touch.x >= 593.0F && touch.x <= 1078.0F
                            && touch.y >= 245.0F && touch.y <= 495.0F && popupCount > 5) {
                        this.sideListDrag = true;
                    }
                    break;
                case 190:
                case 191:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 20050, touch);
                    }
                    break;
                case 201:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.rankListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && GameView.rankCount > 5
                                && touch.x >= left + 83.0F && touch.x <= left + 83.0F + 521.0F
                                && touch.y >= top + 85.0F && touch.y <= top + 85.0F + 301.0F) {
                            this.rankListDrag = true;
                        }
                    }
                    break;
                case 203:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - this.background.frames[0].width * this.scale) / 2.0F;
                        float top = 338.0F - this.background.frames[0].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                    }
                    break;
                case 204:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                    }
                    break;
                case 205:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        // Here left and top are cast to int before the offsets are added. The area
                        // can therefore sit up to one pixel from where the float bounds would put
                        // it.
                        int areaX = (int) left + 49;
                        int areaY = (int) top + 81;
                        this.rankListDrag = false;
                        if (this.gameView.ui.pressedButton == -1 && touch.x >= areaX && touch.x <= areaX + 517
                                && touch.y >= areaY && touch.y <= areaY + 307) {
                            this.rankListDrag = true;
                        }
                    }
                    break;
                case 206:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, left + 170.0F, top + 271.0F, 372000, touch);
                    }
                    break;
                case 210:
                    if (this.mode == 1) {
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                        this.gameView.ui.drawAt(GameView.commonImage, 78, left - 7.0F, top + 392.0F, 20050, touch);
                        this.gameView.ui.drawAt(Sprites.eventSprites, 216, 59.0F + left, top + 100.0F, 20701, touch);
                        this.gameView.ui.drawAt(Sprites.eventSprites, 217, 412.0F + left, top + 100.0F, 20702, touch);
                        this.gameView.ui.drawAt(Sprites.iconImage, 118, 230.0F + left, 339.0F + top, 20703, touch);
                    }
                    break;
                case 223:
                    if (this.mode == 1) {
                        // This case uses a fixed 1.2 in place of scale.
                        float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * 1.2F) / 2.0F;
                        float top = 338.0F - GameView.commonImage.frames[1].height * 1.2F / 2.0F;
                        this.gameView.ui.drawAt(GameView.commonImage, 10, 232.0F + left, top + 340.0F, 19000, touch);
                    }
                    break;
                case 226:
                    // Input is handed to specialPopup. The same touch still reaches the overlay
                    // handler below.
                    GameView.webViewBridge.handleInput(touch);
                    break;
                case 227:
                    this.gameView.ui.drawAt(this.buttonSprite, 1, 575.0F, 509.0F, 20306, touch);
                    this.gameView.ui.drawAt(GameView.commonImage, 78, 127.0F, 581.0F, 20050, touch);
                    break;
                default:
                    break;
            }
        } else {
            switch (this.screenId) {
                case 6:
                case 7:
                    // Volume sliders: the knob follows the horizontal drag.
                    for (int i = 0; i < 2; i++) {
                        if (this.armRevealed[i]) {
                            // The old percentage is taken before the knob moves, so SetVolume runs
                            // only when the whole-number percentage changes. With sliderRange 200,
                            // moving the knob from 101 to 102 takes the volume from 50 to 51.
                            int oldVolume = (int) (100.0F * this.offsets2[i] / this.barLength);
                            // Dragging right makes lastX - x negative, so the knob moves right. It
                            // is then held within 0..sliderRange, which keeps the volume within
                            // 0..100.
                            this.offsets2[i] -= touch.lastX - touch.x;
                            if (this.offsets2[i] < 0.0F) {
                                this.offsets2[i] = 0.0F;
                            } else if (this.offsets2[i] > this.barLength) {
                                this.offsets2[i] = this.barLength;
                            }
                            GameView.playerInfo.volumes[i] = (int) (100.0F * this.offsets2[i] / this.barLength);
                            if (GameView.playerInfo.volumes[i] != oldVolume) {
                                // Both channels are always passed together, whichever slider
                                // moved.
                                Sound.SetVolume(GameView.playerInfo.volumes[0], GameView.playerInfo.volumes[1]);
                            }
                        }
                    }
                    // On release, a sample sound plays only if the second slider was held. Scenes
                    // 30 and 50 play effect 12 and every other scene plays effect 0. Both knobs
                    // are let go afterwards.
                    if (touch.released) {
                        if (this.armRevealed[1]) {
                            if (GameView.sceneId != 30 && GameView.sceneId != 50) {
                                Sound.PlayEffSnd(0);
                            } else {
                                Sound.PlayEffSnd(12);
                            }
                        }
                        this.armRevealed[1] = false;
                        this.armRevealed[0] = false;
                    }
                    break;
                case 18: {
                    float left = (MenuScreen.screenWidth - this.background.frames[0].width * (this.scale / this.baseScale)) / 2.0F;
                    float top = 338.0F - this.background.frames[0].height / 2 * (this.scale / this.baseScale);
                    switch (this.subMode) {
                        case 1:
                            if (touch.released) {
                                // A tap fires only when the finger lifts over the same slot it
                                // went down on. pressedIndex then resets to -1 whether or not a
                                // button fired.
                                if (this.pressedIndex >= 0 && this.pressedIndex == hitTestUnitSlot(left, top, touch.x, touch.y)) {
                                    this.gameView.ui.pressButton(280000 + this.pressedIndex);
                                }
                                this.pressedIndex = -1;
                            }
                            // Once the finger moves more than 3 px vertically in one event, the
                            // pending tap is dropped and the list scrolls. Every 50 px of movement
                            // is one unit, so a 100 px upward drag adds 2.
                            if (this.unitListDrag) {
                                if (Math.abs(touch.lastY - touch.y) > 3.0F) {
                                    this.pressedIndex = -1;
                                }
                                if (this.pressedIndex == -1) {
                                    this.arcTargetX += (touch.lastY - touch.y) / 50.0F;
                                }
                                // Leaving the area, or a pressed button, ends the drag for good
                                // until the next touch down. The scroll is then clamped with the
                                // last flag true, as on release.
                                // The tab's rows: its enabled daily types, two a row; rows that fit the
                                // window's three do not scroll.
                                int rows = 0;
                                for (DailyPanel.DailyType type : DailyPanel.DailyType.values()) {
                                    if (type.isEnabled()) {
                                        rows++;
                                    }
                                }
                                rows = Math.max(3, (rows + 1) / 2);
                                if (this.gameView.ui.pressedButton == -1
                                        && touch.x >= left + 99.0F && touch.x <= left + 99.0F + 963.0F
                                        && touch.y >= top + 114.0F && touch.y <= top + 114.0F + 318.0F) {
                                    this.arcTargetX = BattleMath.clampToRange(this.arcTargetX, 3, rows, touch.released);
                                } else {
                                    this.unitListDrag = false;
                                    this.arcTargetX = BattleMath.clampToRange(this.arcTargetX, 3, rows, true);
                                }
                            }
                            break;
                        case 2:
                            if (touch.released) {
                                if (this.pressedIndex >= 0 && this.pressedIndex == hitTestUnitList(left, top, touch.x, touch.y)) {
                                    this.gameView.ui.pressButton(280000 + this.pressedIndex);
                                }
                                this.pressedIndex = -1;
                            }
                            if (this.tableListDrag) {
                                if (Math.abs(touch.lastY - touch.y) > 3.0F) {
                                    this.pressedIndex = -1;
                                }
                                if (this.pressedIndex == -1) {
                                    this.arcTargetY += (touch.lastY - touch.y) / 50.0F;
                                }
                                // The tab's rows: every achievement, two a row; rows that fit the
                                // window's three do not scroll.
                                int rows = Math.max(3, (GameView.dailyPanels.length + 1) / 2);
                                if (this.gameView.ui.pressedButton == -1
                                        && touch.x >= left + 99.0F && touch.x <= left + 99.0F + 963.0F
                                        && touch.y >= top + 114.0F && touch.y <= top + 114.0F + 318.0F) {
                                    this.arcTargetY = BattleMath.clampToRange(this.arcTargetY, 3, rows, touch.released);
                                } else {
                                    this.tableListDrag = false;
                                    this.arcTargetY = BattleMath.clampToRange(this.arcTargetY, 3, rows, true);
                                }
                            }
                            break;
                        case 4:
                            if (touch.released) {
                                if (this.pressedIndex >= 0 && this.pressedIndex == hitTestItemTile(left, top, touch.x, touch.y)) {
                                    this.gameView.ui.pressButton(200000 + this.pressedIndex);
                                }
                                this.pressedIndex = -1;
                            }
                            if (this.itemGridDrag) {
                                if (Math.abs(touch.lastY - touch.y) > 3.0F) {
                                    this.pressedIndex = -1;
                                }
                                if (this.pressedIndex == -1) {
                                    this.listScrollTargetC += (touch.lastY - touch.y) / 50.0F;
                                }
                                // Unlike the unit lists, this test does not look at
                                // ui.pressedButton. Only the group count and the area decide
                                // whether the drag continues.
                                if (UnitRoster.groupCount > 3
                                        && touch.x >= left + 122.0F && touch.x <= left + 122.0F + 923.0F
                                        && touch.y >= top + 89.0F && touch.y <= top + 89.0F + 352.0F) {
                                    this.listScrollTargetC = BattleMath.clampToRange(this.listScrollTargetC, 3, UnitRoster.groupCount, touch.released);
                                } else {
                                    this.itemGridDrag = false;
                                    this.listScrollTargetC = BattleMath.clampToRange(this.listScrollTargetC, 3, UnitRoster.groupCount, true);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 34:
                case 35: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    if (touch.released) {
                        if (this.pressedIndex >= 0 && this.pressedIndex == hitTestFirstRow(left, top, touch.x, touch.y)) {
                            // Popup 35 reports rows from 315000 and popup 34 from 310000. Both add
                            // the row index.
                            if (this.screenId == 35) {
                                this.gameView.ui.pressButton(315000 + this.pressedIndex);
                            } else {
                                this.gameView.ui.pressButton(310000 + this.pressedIndex);
                            }
                        }
                        this.pressedIndex = -1;
                    }
                    if (this.rowListDrag) {
                        // These lists cancel a tap only after more than 5 px of vertical movement
                        // in one event, against 3 px for the tabbed lists.
                        if (Math.abs(touch.lastY - touch.y) > 5.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            this.highlightX += (touch.lastY - touch.y) / 50.0F;
                        }
                        if (UnitRoster.unitCount - 1 > 5
                                && touch.x >= left + 255.0F && touch.x <= left + 255.0F + 365.0F
                                && touch.y >= top + 49.0F && touch.y <= top + 49.0F + 325.0F) {
                            // The list length passed here is itemCount - 1, matching the test at
                            // touch down.
                            this.highlightX = BattleMath.clampToRange(this.highlightX, 5, UnitRoster.unitCount - 1, touch.released);
                        } else {
                            this.rowListDrag = false;
                            this.highlightX = BattleMath.clampToRange(this.highlightX, 5, UnitRoster.unitCount - 1, true);
                        }
                    }
                    break;
                }
                case 57: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    if (touch.released) {
                        if (this.pressedIndex >= 0 && this.pressedIndex == hitTestRightRows(left, top, touch.x, touch.y)) {
                            this.gameView.ui.pressButton(320000 + this.pressedIndex);
                        }
                        this.pressedIndex = -1;
                    }
                    if (this.rightListDrag) {
                        if (Math.abs(touch.lastY - touch.y) > 5.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            this.dragSpeed += (touch.lastY - touch.y) / 50.0F;
                        }
                        if (UnitRoster.unitCount - 1 > 5
                                && touch.x >= left + 284.0F && touch.x <= left + 284.0F + 365.0F
                                && touch.y >= top + 31.0F && touch.y <= top + 31.0F + 325.0F) {
                            this.dragSpeed = BattleMath.clampToRange(this.dragSpeed, 5, UnitRoster.unitCount - 1, touch.released);
                        } else {
                            this.rightListDrag = false;
                            this.dragSpeed = BattleMath.clampToRange(this.dragSpeed, 5, UnitRoster.unitCount - 1, true);
                        }
                    }
                    break;
                }
                case 59: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    // This list has no tap handling; every move while dragging scrolls it.
                    if (this.plainListDrag) {
                        this.pageDragOffset += (touch.lastY - touch.y) / 50.0F;
                        if (touch.x >= left + 60.0F && touch.x <= left + 60.0F + 585.0F
                                && touch.y >= top + 63.0F && touch.y <= top + 63.0F + 309.0F) {
                            this.pageDragOffset = BattleMath.clampToRange(this.pageDragOffset, 5, ActionLog.maxRetries, touch.released);
                        } else {
                            this.plainListDrag = false;
                            this.pageDragOffset = BattleMath.clampToRange(this.pageDragOffset, 5, ActionLog.maxRetries, true);
                        }
                    }
                    break;
                }
                case 84: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    if (this.bonusListDrag) {
                        this.glowTargetAlpha += (touch.lastY - touch.y) / 50.0F;
                        // The drag stays alive over a taller band, from top to top + 432, than the
                        // band where it may start (112 to 379). A drag can therefore wander above
                        // its start area without ending.
                        if (touch.x >= left + 38.0F && touch.x <= left + 38.0F + 604.0F
                                && touch.y >= top && touch.y <= top + 432.0F) {
                            this.glowTargetAlpha = BattleMath.clampToRange(this.glowTargetAlpha, 5, MenuScreen.bossState.memberCount, touch.released);
                        } else {
                            this.bonusListDrag = false;
                            this.glowTargetAlpha = BattleMath.clampToRange(this.glowTargetAlpha, 5, MenuScreen.bossState.memberCount, true);
                        }
                    }
                    break;
                }
                case 93: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    if (this.countListDrag) {
                        this.panelScrollTarget += (touch.lastY - touch.y) / 50.0F;
                        if (touch.x >= left + 83.0F && touch.x <= left + 83.0F + 521.0F
                                && touch.y >= top + 85.0F && touch.y <= top + 85.0F + 301.0F) {
                            this.panelScrollTarget = BattleMath.clampToRange(this.panelScrollTarget, 5, this.buttonCount, touch.released);
                        } else {
                            this.countListDrag = false;
                            this.panelScrollTarget = BattleMath.clampToRange(this.panelScrollTarget, 5, this.buttonCount, true);
                        }
                    }
                    break;
                }
                case 100: {
                    float left = (MenuScreen.screenWidth - this.background.frames[0].width) / 2;
                    float top = 338 - this.background.frames[0].height / 2;
                    // The tap check and the scrolling both run only while gridDrag is set. A touch
                    // down outside the grid area leaves both inactive.
                    if (this.gridDrag) {
                        if (touch.released) {
                            if (this.pressedIndex >= 0 && this.pressedIndex == hitTestGrid(left, top, touch.x, touch.y)) {
                                this.gameView.ui.pressButton(363000 + this.pressedIndex);
                            }
                            this.pressedIndex = -1;
                        }
                        // Here 2 px of vertical movement, not more than 2, is enough to cancel the
                        // tap.
                        if (Math.abs(touch.lastY - touch.y) >= 2.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            // Scrolling is in pixels, at half the finger distance: a 10 px upward
                            // drag adds 5 to index 2. Index 3 is zeroed on every scroll step.
                            this.animValues[2] += (touch.lastY - touch.y) / 2.0F;
                            this.animValues[3] = 0.0F;
                        }
                    }
                    break;
                }
                case 104:
                case 105:
                    // The log lists fire no taps on release. Movement only cancels pressedIndex
                    // and scrolls index 2 by half the finger distance, zeroing index 3.
                    if (this.logDrag) {
                        if (Math.abs(touch.lastY - touch.y) >= 2.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            this.animTimes[2] += (touch.lastY - touch.y) / 2.0F;
                            this.animTimes[3] = 0.0F;
                        }
                    }
                    break;
                case 162:
                    if (this.sideListDrag) {
                        if (Math.abs(touch.lastY - touch.y) >= 5.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            // The side list scrolls by the finger distance divided by 1.5, so 15
                            // px of drag moves it 10.
                            this.animTimes[2] += (touch.lastY - touch.y) / 1.5F;
                            this.animTimes[3] = 0.0F;
                        }
                    }
                    break;
                case 201: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    if (this.rankListDrag) {
                        this.toY += (touch.lastY - touch.y) / 50.0F;
                        if (touch.x >= left + 83.0F && touch.x <= left + 83.0F + 521.0F
                                && touch.y >= top + 85.0F && touch.y <= top + 85.0F + 301.0F) {
                            this.toY = BattleMath.clampToRange(this.toY, 5, GameView.rankCount, touch.released);
                        } else {
                            this.rankListDrag = false;
                            this.toY = BattleMath.clampToRange(this.toY, 5, GameView.rankCount, true);
                        }
                    }
                    break;
                }
                case 205: {
                    float left = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0F;
                    float top = 338.0F - GameView.commonImage.frames[1].height / 2 * this.scale;
                    // The rank table uses the pixel-scroll model: a 2 px threshold, half the
                    // finger distance added to index 2 and index 3 zeroed. Popup 201 instead uses
                    // rankListScroll in list units.
                    if (this.rankListDrag) {
                        if (Math.abs(touch.lastY - touch.y) >= 2.0F) {
                            this.pressedIndex = -1;
                        }
                        if (this.pressedIndex == -1) {
                            this.knobScales[2] += (touch.lastY - touch.y) / 2.0F;
                            this.knobScales[3] = 0.0F;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Overlay input runs after the id dispatch on both touch down and move, unless the method
        // returned early above.
        if (GameConfig2.overlayEnabled) {
            handleOverlayInput(touch);
        }
    }

    private void drawStatusPopup() {
        // Layout offsets below are authored for baseScale and multiplied by this ratio, so the
        // panel contents grow with the popup's open scale.
        final float n = this.scale / this.baseScale;
        this.drawBackdrop();
        // The panel is drawn 1.2 times larger than the scale, centered horizontally and vertically
        // around y 338.
        final float n2 = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale * 1.2f) / 2.0f;
        final float n3 = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale * 1.2f;
        this.renderer2.drawScaled(GameView.commonImage, 1, n2, n3, 1.2f * this.scale);
        this.renderer2.drawStretched(Sprites.statusAtlas, 4, n2 + 43.0f * n, n3 + 83.0f * n, 295.0f * n, 309.0f * n);
        final GlRenderer renderer2 = this.renderer2;
        final TextureAtlas h = Sprites.statusAtlas;
        final float n4 = n2 + 45.0f * n;
        final float n5 = 290.0f * n;
        final float texHeight = 2.0f * n;
        renderer2.drawStretched(h, 9, n4, n3 + 147.0f * n, n5, texHeight);
        this.renderer2.drawStretched(Sprites.statusAtlas, 9, n4, n3 + 208.0f * n, n5, texHeight);
        this.renderer2.drawStretched(Sprites.statusAtlas, 9, n4, n3 + 269.0f * n, n5, texHeight);
        this.renderer2.drawStretched(Sprites.statusAtlas, 9, n4, n3 + 330.0f * n, n5, texHeight);
        final float n6 = 306.0f * n;
        this.renderer2.drawStretched(Sprites.commonUi, 97, n2 + 365.0f * n, n3 + 89.0f * n, n6, n6);
        this.textRenderer.setFont(1, 44, 240, 200, 103, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.773"), MenuScreen.screenWidth / 2, n3 + 55.0f * n, 20, -4, n, n);
        this.renderer2.drawStretched(GameView.commonImage, 38, n2 + 60.0f * n, n3 + 92.0f * n, 62.0f * n, 58.0f * n);
        final GlRenderer renderer3 = this.renderer2;
        final TextureAtlas commonImage = GameView.commonImage;
        final float n7 = 56.0f * n;
        renderer3.drawStretched(commonImage, 57, n2 + 61.0f * n, n3 + 150.0f * n, 59.0f * n, n7);
        this.renderer2.drawStretched(Sprites.statusAtlas, 26, n2 + 55.0f * n, n3 + 212.0f * n, 69.0f * n, 55.0f * n);
        this.renderer2.drawStretched(Sprites.statusAtlas, 16, n2 + 66.0f * n, n3 + 271.0f * n, 50.0f * n, n7);
        this.renderer2.drawStretched(GameView.statIconImage, 1, n2 + 63.0f * n, n3 + 332.0f * n, n7, 54.0f * n);
        this.textRenderer.setFont(1, 30, 255, 243, 1, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.774") + GameView.playerInfo.level, n2 + 315.0f * n, n3 + 134.0f * n, 50, -4, n, n);
        this.textRenderer.setFont(1, 30, 5, 227, 230, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.775") + BattleController.battleScore, n2 + 315.0f * n, n3 + 197.0f * n, 50, -4, n, n);
        this.textRenderer.setFont(1, 30, 180, 225, 2, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.776") + GameView.playerInfo.gold, n2 + 315.0f * n, n3 + 253.0f * n, 50, -4, n, n);
        this.textRenderer.setFont(1, 30, 5, 227, 230, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.777") + BattleController.battleRecord, n2 + 315.0f * n, n3 + 317.0f * n, 50, -2, n, n);
        this.textRenderer.setFont(1, 30, 254, 128, 166, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.781") + MapView.hoverIndex, n2 + 315.0f * n, n3 + 375.0f * n, 50, -2, n, n);
        // The camera eases toward 106 by closing half the remaining gap each frame. Once it is
        // within 3 it snaps to 106, so it settles in a few frames instead of approaching forever.
        // Starting from 0 it goes 53, then about 79, 92, 99, 102, 104, then snaps. This only
        // happens once ten or more entries are pending.
        if (MapView.pendingOpen >= 10 && MapView.cameraZoom != 106) {
            final float n8 = 106 - MapView.cameraZoom;
            if (Math.abs(n8) < 3.0f) {
                MapView.cameraZoom = 106;
            }
            else {
                MapView.cameraZoom += n8 / 2.0f;
            }
        }
        // The clip is applied only in mode 1 and must be paired with the endClip below.
        if (this.mode == 1) {
            this.renderer2.setClip(605, 210, 318, 314);
        }
        // Entries sit in a 3-column grid of 106-pixel cells starting at (605, 210), shifted up by
        // cameraZoom. The mode 1 clip is exactly 3 * 106 = 318 wide, so scrolled rows are cut off
        // at the frame.
        for (int i = 0; i < MapView.pendingOpen; ++i) {
            // Each mapCounts entry packs two indices as value / 1000 and value % 1000. The low
            // part is split again into a cardImages sheet (low / 28) and a frame inside it ((low %
            // 28) * 6 + slotIndex). For example, 2035 gives high 2, low 35, sheet 1, and frame 7 *
            // 6 + slotIndex = 42 + slotIndex.
            final int n9 = MapView.mapCounts[i] % 1000 / 28;
            final int n10 = MapView.mapCounts[i] / 1000;
            this.renderer2.drawStretched(GameView.cardImages[n9], (MapView.mapCounts[i] % 1000 - n9 * 28) * 6 + GameView.generalInfo[MapView.mapCounts[i] / 1000][MapView.mapCounts[i] % 1000].slotIndex, 605.0f + i % 3 * 106, 210.0f + i / 3 * 106 - MapView.cameraZoom, 106.0f, 105.0f);
            this.renderer2.drawStretched(GameView.cardAtlas, n10, 607.0f + i % 3 * 106, 211.0f + i / 3 * 106 - MapView.cameraZoom, 44.0f, 40.0f);
        }
        if (this.mode == 1) {
            this.renderer2.endClip();
        }
        // The close button appears only while the player cannot act. That is when coins are below
        // the current stage's rate, or when nothing is pending and no hover is active.
        if (this.mode == 1 && (GameView.playerInfo.coinCount < MenuData.getRate(GameView.currentStage) || (MapView.pendingClose == 0 && !MapView.hasHover))) {
            this.gameView.sprites.addButton(Sprites.commonUi, 78, n2 - 7.0f, n3 + 392.0f, 20050, 0);
        }
        if (this.mode == 1) {
            // dragActive is cleared here, so the effect sound plays once per drag rather than
            // every frame.
            if (MapView.dragActive) {
                MapView.dragActive = false;
                Sound.PlayEffSnd(18);
            }
            // hasHover is set before the decrement. This means pendingClose drops and the event is
            // logged at most once for as long as hasHover stays true.
            if (!MapView.hasHover && MapView.pendingClose > 0 && GameView.playerInfo.coinCount >= MenuData.getRate(GameView.currentStage)) {
                MapView.hasHover = true;
                --MapView.pendingClose;
                Analytics.logIntIntLong(GameView.currentStage, (int) GameView.playerInfo.userKey, GameView.gameState.sessionId);
            }
        }
    }

    public void resetScroll() {
        this.animTimes[0] = 0.0f;
        // Rows are 50 pixels tall. For example, 10 rows give 255. With 4 or fewer rows the value
        // is negative.
        this.animTimes[1] = PopupScreen.popupCount * 50 - 245;
        final float[] animTimes = this.animTimes;
        this.animTimes[3] = 0.0f;
        animTimes[2] = 0.0f;
        this.animTimes[4] = 0.0f;
    }

    private void drawItemList2() {
        this.drawBackdrop();
        this.renderer2.drawStretched(this.background, 0, 53.0f, 98.0f, 1090.0f, 506.0f);
        final String title = String.format("%d.%s", Integer.valueOf(this.selectedIndex + 1), MenuTexts.entryRows[this.selectedIndex][0]);
        this.textRenderer.setFont(1, 64, 244, 144, 47, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(title, 590.0f, 159.0f, -3, 20);
        this.renderer2.draw(this.gameView.sprites.menuAtlas, 51, 113.0f, 204.0f);
        this.textRenderer.setFont(2, 29, 237, 237, 237, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.84"), 835.0f, 219.0f, -3, 20);
        // The clip spans y 245 to 495, which is exactly five 50-pixel rows. Rows are drawn from
        // 245 minus the scroll offset.
        this.renderer2.setClip(0, (int) 98.0f + 147, MenuScreen.screenWidth, 250);
        float n = 245.0f - this.animTimes[0];
        // popupCount must not exceed 10, the length of labels and counts. drawRankRow indexes both
        // arrays with i.
        for (int i = 0; i < PopupScreen.popupCount; ++i) {
            // Rows ending above 149 are skipped but still advance the position. Drawing stops once
            // a row would start at 495. Partly visible rows are drawn and trimmed by the clip.
            if (49.0f + n < 149.0f) {
                n += 50.0f;
            }
            else {
                if (n >= 495.0f) {
                    break;
                }
                this.drawRankRow(593.0f, n, i);
                n += 50.0f;
            }
        }
        this.renderer2.endClip();
        // The scrollbar appears only with more than five rows. That also keeps scrollRange above
        // zero, so the division below is safe.
        if (PopupScreen.popupCount > 5) {
            this.renderer2.drawStretched(Sprites.commonUi, 64, 1090.0f, 242.0f, 10.0f, 256.0f);
            final int scrollRange = (PopupScreen.popupCount - 5) * 50;
            // The thumb moves in proportion to the scroll offset over the 256-pixel track minus
            // its own height. For example, with 10 rows the range is 250; with offset 125 and a
            // 56-pixel thumb, the thumb sits 100 pixels down. It is clamped to the track at both
            // ends.
            float n2 = (256 - Sprites.commonUi.frames[65].height) * this.animTimes[0] / scrollRange;
            if (n2 < 0.0f) {
                n2 = 0.0f;
            }
            if (n2 > 256 - Sprites.commonUi.frames[65].height) {
                n2 = (float)(256 - Sprites.commonUi.frames[65].height);
            }
            this.renderer2.draw(Sprites.commonUi, 65, 1090.0f, 242.0f + n2);
        }
        // The player's own row is pinned at 495, below the clip, so it never scrolls with the
        // list.
        this.drawRankRow(593.0f, 495.0f, -1);
        this.gameView.sprites.addButton(this.gameView.sprites.menuAtlas, 52, 0.0f, 298.0f, 521, 0);
        this.gameView.sprites.addButton(this.gameView.sprites.menuAtlas, 53, 1097.0f, 298.0f, 522, 0);
        this.gameView.sprites.addButton(Sprites.commonUi, 78, 1.0f, 569.0f, 20050, 0);
    }

    // A negative index draws the local player's own row.
    private void drawRankRow(final float n, final float n2, final int n3) {
        if (n3 < 0) {
            this.renderer2.drawStretched(Sprites.rankingAtlas, 59, n, n2, 487.0f, 49.0f);
            String s = "???";
            // The rank is shown as "???" unless both rank and score are positive.
            if (GameView.occupationRank > 0 && GameView.occupationScore > 0) {
                s = "" + GameView.occupationRank;
            }
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(s, n + 22.0f, n2 + 13.0f, -1, 0);
            final String name = GameView.playerInfo.name;
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(name, n + 74.0f, n2 + 14.0f, -1, 0);
            final String formatThousands = GameUtils.formatThousands(GameView.occupationScore);
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(formatThousands, n + 460.0f, n2 + 14.0f, -1, 10);
        }
        else if (n3 == 0) {
            this.renderer2.drawStretched(Sprites.rankingAtlas, 53, n, n2, 487.0f, 49.0f);
            final String string = "" + (n3 + 1);
            this.textRenderer.setFont(2, 22, 0, 235, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(string, n + 22.0f, n2 + 13.0f, -1, 0);
            final String s2 = PopupScreen.labels[n3];
            this.textRenderer.setFont(2, 22, 0, 235, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(s2, n + 74.0f, n2 + 14.0f, -1, 0);
            final String formatThousands2 = GameUtils.formatThousands(PopupScreen.counts[n3]);
            this.textRenderer.setFont(2, 22, 0, 235, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(formatThousands2, n + 460.0f, n2 + 14.0f, -1, 10);
        }
        else {
            this.renderer2.drawStretched(Sprites.rankingAtlas, 53, n, n2, 487.0f, 49.0f);
            final String string2 = "" + (n3 + 1);
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(string2, n + 22.0f, n2 + 13.0f, -1, 0);
            final String s3 = PopupScreen.labels[n3];
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(s3, n + 74.0f, n2 + 14.0f, -1, 0);
            final String formatThousands3 = GameUtils.formatThousands(PopupScreen.counts[n3]);
            this.textRenderer.setFont(2, 20, 255, 255, 255, 255);
            this.textRenderer.setOutline(0, 0, 0, 255);
            this.textRenderer.drawString(formatThousands3, n + 460.0f, n2 + 14.0f, -1, 10);
        }
    }

    private void drawSlotMenuA() {
        this.drawBackdrop();
        final float n = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
        final float n2 = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
        this.renderer2.drawScaled(GameView.commonImage, 1, n, n2, this.scale);
        // Codes not listed draw no banner. The rest of the popup is drawn unchanged.
        switch (GameView.slotCode) {
            case 63: {
                this.renderer2.draw(Sprites.bannerAtlas, 13, 233.0f + n, 99.0f + n2);
                break;
            }
            case 64: {
                this.renderer2.draw(Sprites.bannerAtlas, 14, 233.0f + n, 99.0f + n2);
                break;
            }
            case 53: {
                this.renderer2.draw(Sprites.bannerAtlas, 15, 233.0f + n, 99.0f + n2);
                break;
            }
            case 54: {
                this.renderer2.draw(Sprites.bannerAtlas, 16, 233.0f + n, 99.0f + n2);
                break;
            }
            case 55: {
                this.renderer2.draw(Sprites.bannerAtlas, 17, 233.0f + n, 99.0f + n2);
                break;
            }
            case 65: {
                this.renderer2.draw(Sprites.bannerAtlas, 18, 233.0f + n, 99.0f + n2);
                break;
            }
            case 66: {
                this.renderer2.draw(Sprites.bannerAtlas, 19, 233.0f + n, 99.0f + n2);
                break;
            }
        }
        this.textRenderer.setFont(1, 50, 234, 209, 44, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.33"), 293.0f + n, n2 + 55.0f, -3, 20);
        this.textRenderer.setFont(1, 28, 255, 247, 207, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.34"), 293.0f + n, n2 + 238.0f, -3, 20);
        this.gameView.sprites.addButton(GameView.commonImage, 10, n + 170.0f, n2 + 271.0f, 20050, 0);
        this.textRenderer.setFont(1, 40, 255, 255, 255, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        // The label is centered on the bounds left by the addButton call just before. It must stay
        // directly after that call.
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.514"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0f, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0f, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
    }

    private void drawSlotMenuB() {
        this.drawBackdrop();
        final float n = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * this.scale) / 2.0f;
        final float n2 = 338.0f - GameView.commonImage.frames[1].height / 2 * this.scale;
        this.renderer2.drawScaled(GameView.commonImage, 1, n, n2, this.scale);
        // Codes not listed draw no banner.
        switch (GameView.itemCode) {
            case 72: {
                this.renderer2.draw(Sprites.bannerAtlas, 8, 233.0f + n, 99.0f + n2);
                break;
            }
            case 56: {
                this.renderer2.draw(Sprites.bannerAtlas, 9, 233.0f + n, 99.0f + n2);
                break;
            }
            case 57: {
                this.renderer2.draw(Sprites.bannerAtlas, 10, 233.0f + n, 99.0f + n2);
                break;
            }
            case 73: {
                this.renderer2.draw(Sprites.bannerAtlas, 11, 233.0f + n, 99.0f + n2);
                break;
            }
        }
        this.textRenderer.setFont(1, 50, 234, 209, 44, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.35"), 293.0f + n, n2 + 55.0f, -3, 20);
        this.textRenderer.setFont(1, 28, 255, 247, 207, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawString(StringTable.getString("MenuAdd.36"), 293.0f + n, n2 + 238.0f, -3, 20);
        this.gameView.sprites.addButton(GameView.commonImage, 10, n + 170.0f, n2 + 271.0f, 20050, 0);
        this.textRenderer.setFont(1, 40, 255, 255, 255, 255);
        this.textRenderer.setOutline(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.514"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0f, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0f, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
    }

    private void drawFrame() {
        this.drawBackdrop();
        // frameImage starts as null and must be assigned before this popup is drawn.
        final float n = (MenuScreen.screenWidth - this.frameImage.frames[0].width) / 2;
        final float n2 = 338 - this.frameImage.frames[0].height / 2;
        this.renderer2.drawScaled(this.frameImage, 0, n, n2, 1.0f);
        this.gameView.sprites.addButton(this.frameImage, 1, n + 255.0f, n2 + 275.0f, 1321, 0);
        this.gameView.sprites.addButton(Sprites.commonUi, 78, n + (41 - Sprites.commonUi.frames[78].width / 2), n2 + (348 - Sprites.commonUi.frames[78].height / 2), 20050, 0);
    }

    private void drawMainMenu() {
        this.drawBackdrop();
        if (StringTable.getBoolean("URL_LINK_BTN", GameConfig2.premiumUnlocked)) {
            this.gameView.sprites.addButton(this.gameView.sprites.menuAtlas, 46, 930.0f, 94.0f, 2200, 0);
        }
        for (int i = 0; i < 3; ++i) {
            this.renderer2.draw(this.gameView.sprites.menuAtlas, 25 + i, 185 + i * 277, 156.0f);
            // The column whose draw animation is playing skips its idle animation, so the two
            // never overlap at the same spot.
            if (PopupScreen.animTimer < 0 || PopupScreen.animTimer / 200 != i) {
                this.renderer2.drawAnimation(this.animFrames[i], 320 + i * 277, 248.0f, 0.0f);
            }
            this.gameView.sprites.addButton(this.gameView.sprites.menuAtlas, 31, 232 + i * 277, 502.0f, 1304 + i, 0);
            if (GameView.playerInfo.itemCounts[i] > 0) {
                // The badge is positioned from the bounds of the button added just above. It is
                // scaled by that button's scale so it tracks the button's press animation.
                this.renderer2.drawStretched(this.gameView.sprites.menuAtlas, 32 + i, this.gameView.sprites.buttonX + 7.0f * this.gameView.sprites.buttonScale, this.gameView.sprites.buttonY + 10.0f * this.gameView.sprites.buttonScale, this.gameView.sprites.menuAtlas.frames[32].width * this.gameView.sprites.buttonScale, this.gameView.sprites.menuAtlas.frames[32].height * this.gameView.sprites.buttonScale);
                this.textRenderer.setFont(1, 34, 255, 255, 255, 255);
                this.textRenderer.setOutline(0, 0, 0, 255);
                this.textRenderer.drawTextScaled(String.format("x%d", Integer.valueOf(GameView.playerInfo.itemCounts[i])), this.gameView.sprites.buttonX + 125.0f * this.gameView.sprites.buttonScale, this.gameView.sprites.buttonY + 30.0f * this.gameView.sprites.buttonScale, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
                // A notice marker is drawn only while the player holds at least one of this item.
                this.gameView.sprites.drawNewBadge(this.gameView.sprites.buttonX + 150.0f * this.gameView.sprites.buttonScale, this.gameView.sprites.buttonY - 5.0f * this.gameView.sprites.buttonScale, 1.0f);
            }
            else {
                this.renderer2.drawStretched(this.gameView.sprites.menuAtlas, 35 + i, this.gameView.sprites.buttonX + 21.0f * this.gameView.sprites.buttonScale, this.gameView.sprites.buttonY + 13.0f * this.gameView.sprites.buttonScale, this.gameView.sprites.menuAtlas.frames[35].width * this.gameView.sprites.buttonScale, this.gameView.sprites.menuAtlas.frames[35].height * this.gameView.sprites.buttonScale);
            }
        }
        this.gameView.sprites.addButton(Sprites.commonUi, 78, 96.0f, 512.0f, 20050, 0);
        this.renderer2.draw(this.gameView.sprites.menuAtlas, 40, 381.0f, 576.0f);
        if (PopupScreen.animTimer >= 0) {
            // The sound fires on frame 40 of whichever column is animating, because % 200 strips
            // the column offset.
            if (PopupScreen.animTimer % 200 == 40) {
                Sound.PlayFlashEffect("e66");
            }
            if (PopupScreen.animTimer < 200) {
                this.renderer2.drawAnimation(this.animFrames[0], 320.0f, 248.0f, (float)PopupScreen.animTimer);
                PopupScreen.animTimer++;
                // Each draw animation must have fewer than 200 frames. If it had more, animTimer
                // would cross into the next column's 200-wide range before the end check fires.
                if (PopupScreen.animTimer >= this.animFrames[0].count) {
                    // When the animation finishes, the state changes and the timer goes back to
                    // idle. Both happen on the same frame, so no further frame is drawn.
                    this.gameView.showOverlay(311);
                    PopupScreen.animTimer = -1;
                }
            }
            else if (PopupScreen.animTimer < 400) {
                this.renderer2.drawAnimation(this.animFrames[1], 597.0f, 248.0f, (float)(PopupScreen.animTimer - 200));
                PopupScreen.animTimer++;
                if (PopupScreen.animTimer >= this.animFrames[1].count + 200) {
                    this.gameView.showOverlay(311);
                    PopupScreen.animTimer = -1;
                }
            }
            else if (PopupScreen.animTimer < 600) {
                this.renderer2.drawAnimation(this.animFrames[2], 874.0f, 248.0f, (float)(PopupScreen.animTimer - 400));
                PopupScreen.animTimer++;
                if (PopupScreen.animTimer >= this.animFrames[2].count + 400) {
                    this.gameView.showOverlay(311);
                    PopupScreen.animTimer = -1;
                }
            }
        }
    }

    private void drawResults() {
        float scale = this.scale;
        float offset = this.baseScale;

        // The screen is darkened only when nothing has focus and no dialog is open.
        if (this.gameView.popupPanel.action == -1 && !this.gameView.nameDialogShown) {
            this.renderer2.setColor(0.0f, 0.0f, 0.0f, 0.8f);
            this.renderer2.drawBox(0.0f, 0.0f, MenuScreen.screenWidth, MenuScreen.screenHeight);
        }

        // Elapsed whole minutes, capped at maxCount
        int elapsedMin = (int)((GameView.currentTime - GameView.startTime) / 60000);
        // Once capped, the count stops rising and the bar below is drawn full.
        if (elapsedMin >= GameView.maxCount) elapsedMin = GameView.maxCount;

        // baseValue + bonusPerLevel × (sum of levels[0..2], each divided by 7)
        int sum = GameView.playerInfo.levels[0] / 7 + GameView.playerInfo.levels[1] / 7 + GameView.playerInfo.levels[2] / 7;
        // Each level is divided by 7 separately before summing, so levels 15, 6 and 21 give 2 + 0
        // + 3 = 5. The level bonus on the next line multiplies before dividing: with 100 and level
        // 3 it adds 3 × 100 × 10 / 100 = 30, making 130.
        int levelVal = GameView.baseValue + GameView.bonusPerLevel * sum;
        // Add level multiplier: +10% per level
        levelVal += GameView.level * levelVal * 10 / 100;
        // Rate × elapsed time
        int totalPerMin = levelVal * elapsedMin;

        // --- Header and multiplier labels ---
        this.textRenderer.setStyle(1, 60, 234, 209, 44, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("MenuAdd.55"), 613.0f, 132.0f, -2, 20);
        this.renderer2.drawSprite(this.gameView.sprites.dialogFrame, 12, 336.0f, 208.0f);
        String sumStr = "x" + sum;
        this.textRenderer.setStyle(1, 39, 93, 255, 249, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(sumStr, 502.0f, 321.0f, -1, 20);
        String levelStr = "+" + GameView.level * 10 + "%";
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(levelStr, 502.0f, 466.0f, -1, 20);
        String lvStr = "Lv." + GameView.level;
        this.textRenderer.setStyle(1, 22, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(lvStr, 404.0f, 480.0f, 0, 20);

        // Animated highlight
        this.renderer2.drawAnimation(this.highlightImage, 802.0f, 394.0f, 1.3f, this.frame);

        this.renderer2.drawSprite(this.gameView.sprites.dialogFrame, 9, 732.0f, 414.0f);

        // Progress bar (sprite 10): full once capped, otherwise the fraction of the current minute
        if (elapsedMin >= GameView.maxCount) {
            this.renderer2.drawSprite(this.gameView.sprites.dialogFrame, 10, 732.0f, 414.0f);
        } else {
            // Milliseconds into the current minute; for example 90,000 ms since startTime gives
            // 30,000.
            int elapsed = (int)(GameView.currentTime - GameView.startTime) % 60000;
            // Bar width scales with that fraction; a 200-wide frame at 30,000 ms draws 100 wide.
            float w = this.gameView.sprites.dialogFrame.frames[10].width * elapsed / 60000;
            this.renderer2.drawSpriteQuad10(this.gameView.sprites.dialogFrame, 10, 732.0f, 414.0f, 0.0f, 0.0f, w, this.gameView.sprites.dialogFrame.frames[10].height, w, this.gameView.sprites.dialogFrame.frames[10].height);
        }

        String bracketStr = "[" + elapsedMin + "/" + GameView.maxCount + "]";
        this.textRenderer.setStyle(1, 18, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(bracketStr, 807.0f, 445.0f, -1, 20);

        // --- Rate and accumulated total ---
        String earnStr = String.format(StringTable.getString("MenuAdd.58"), levelVal);
        this.textRenderer.setStyle(1, 32, 93, 255, 249, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(earnStr, 882.0f, 406.0f, -4, 0);

        String earnFmt = GameUtils.formatThousands(totalPerMin);
        // Centres coin sprite 18 plus the total text on x = 802, with 68 reserved for the sprite;
        // a 132-wide text gives 802 − 100 = 702, and the text starts at 770.
        float layoutCenterX = 802.0f - (68.0f + this.textRenderer.measureWithSize(earnFmt, 1, 60, -4)) / 2.0f;
        this.renderer2.drawSprite(this.gameView.sprites.dialogFrame, 18, layoutCenterX, 464.0f);
        this.textRenderer.setStyle(1, 60, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(earnFmt, layoutCenterX + 68.0f, 470.0f, -4, 0);

        // Dim button 1302 once level >= maxLevel
        if (GameView.level >= GameView.maxLevel) {
            // The tint is set on GlRenderer for everything drawn after it, so it has to be reset
            // to white once the button is drawn.
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        this.gameView.sprites.drawAt(this.gameView.sprites.dialogFrame, 14, 376.0f, 542.0f, 1302, 0);
        if (GameView.level >= GameView.maxLevel) {
            // Restores full colour so the buttons and text that follow are not dimmed.
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }

        this.gameView.sprites.drawAt(this.gameView.sprites.dialogFrame, 15, 726.0f, 542.0f, 1301, 0);

        this.gameView.sprites.drawAt(this.gameView.sprites.dialogFrame, 45, 13.0f, 550.0f, 20050, 0);

        this.textRenderer.setStyle(1, 24, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("MenuAdd.61"), 453.0f, 642.0f, -2, 20);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("MenuAdd.56"), 799.0f, 642.0f, -2, 20);
    }

    private void drawPopup() {
        float scale = this.scale;
        float offset = this.baseScale;

        this.drawBackdrop();

        // Centred horizontally at 1.2× scale
        float scale2 = 1.2f;
        // Centres frame 1 at 1.2× scale; a 1000-wide frame on a 1280-wide screen gives (1280 −
        // 1200) / 2 = 40.
        float cx = (MenuScreen.screenWidth - GameView.commonImage.frames[1].width * scale2) / 2.0f;
        float cy = 338.0f - GameView.commonImage.frames[1].height * scale2 / 2.0f;
        this.renderer2.drawSpriteScaled(GameView.commonImage, 1, cx, cy, scale2);

        // Title
        this.textRenderer.setStyle(1, 50, 240, 200, 103, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("GameMain.34"), cx + 65.0f, cy + 38.0f, 0, 0);

        // Falls back to defaultAlertText when alertText is empty
        String popupText = GameView.alertText;
        // alertText must not be null, because isEmpty is called on it directly.
        if (popupText.isEmpty()) popupText = GameView.defaultAlertText;

        this.textRenderer.setStyle(1, 30, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(popupText, cx + 66.0f, cy + 123.0f, 0, 0);

        // Button 19000
        this.gameView.sprites.drawAt(GameView.commonImage, 10, cx + 232.0f, cy + 340.0f, 19000, 0);

        // Button label, centred on the button's bounds
        this.textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // Centres the label on the bounds the renderer kept from the drawAt call just above, using
        // offsetX + isDragging / 2 and offsetY + dragSpeed / 2, so it must stay right after that
        // button is drawn.
        this.textRenderer.drawTextScaled(StringTable.getString("Popup.514"), this.gameView.sprites.buttonX + this.gameView.sprites.buttonWidth / 2.0f, this.gameView.sprites.buttonY + this.gameView.sprites.buttonHeight / 2.0f, 20, -2, this.gameView.sprites.buttonScale, this.gameView.sprites.buttonScale);
    }

    protected void applyEvent(int kind) {
    }

    private void clearState() {
    }

    private void updateState() {
    }
}
