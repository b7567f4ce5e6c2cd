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

public class PopupScreen {

    /**
     * No-op listener: events are ignored and every query answers -1.
     */
    public class Content implements EventListener {
        @Override
        public void onEvent(int i, EventWriter.Slot slot, Sprite sprite) {
        }

        @Override
        public int onQuery(int i, EventWriter.Slot slot, Sprite sprite) {
            return -1;
        }
    }

    public static int currentPopupIndex;
    public static int blockInput;
    public static int popupCount;
    public static boolean confirmed;
    public static int cursorY2;
    public static int finishTimer2;
    public static int frameCount;
    public static String defaultTitle;
    public static boolean flipped;
    public static int closeTimer = -100;
    public static GameState menuState;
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
    public static String[] hints = new String[4];
    public int mode;
    public int mode2;
    private int state;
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
    protected float offsetX;
    protected float offsetY;
    protected float bottomOffset;
    protected int animFrame;
    protected int animFrame2;
    public int galleryTab;
    public int heightPx;
    public int bonus;
    public int buttonIndex;
    public int columnWidth;
    protected float scale;
    public int depth;
    public int count;
    public int cursorY;
    public int alpha3;
    public int cursorFrame;
    public int label;
    private float reelSpeed;
    private boolean isReady;
    private float maxSpeed;
    private float speedUp;
    private boolean isFadingOut;
    private float arcX;
    private float arcY;
    private float arcTargetX;
    private boolean isDragging;
    private float dragOffsetY;
    private boolean draggingItem;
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
    private float reelPos;
    private int frame;
    private float fadeAlpha;
    private boolean isLabelVisible;
    private float fadeAlpha2;
    private boolean isFadingIn;
    private boolean isFlashing;
    private int delay;
    protected EventWriter container;
    protected Content renderer;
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
    Animation bitmap = null;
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
    TextureAtlas bannerSprite = null;
    protected TextureAtlas atlas = null;
    TextureAtlas rowAtlas = null;
    TextureAtlas barSprite = null;
    TextureAtlas tabAtlas = null;
    TextureAtlas arrowAtlas = null;
    TextureAtlas numberAtlas = null;
    Animation resultEffect = null;
    /**
     * Starts at -1. setActiveIndex treats any negative value as no active index.
     */
    public int activeIndex = -1;
    public int selectedIndex;
    private float[] barHeights;
    float[] blinkTimer;
    private float[] breath;
    int[][] frameTable;
    protected boolean[] armRevealed;
    protected float[] offsets;
    protected float[] armOffsets;
    private float[] knobPositions;
    private float[] knobScales;
    private boolean isReady2;
    private boolean[] disabledRows;
    public boolean[] buttonEnabled;
    private float[] animValues;
    private float[] animTimes;
    private float[] offsets2;
    private float breathOffset;
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;
    public int screenId;
    public int subMode;
    private int baseSpeed;
    private float phase2;
    // 버튼 배열 (10개)
    public TalkRecord[] buttons;
    public int buttonCount;
    Animation[] animFrames;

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
        this.breathOffset = 0.0F;
        this.gameView = view;
        this.renderer2 = view.renderer;// 렌더러 엔진
        this.textRenderer = view.textRenderer;// 텍스트 엔진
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
        GameView.loadTexture(this.background,BaseActivity.getResourceId("raw.popup"));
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
        hints[1]  = String.format(StringTable.getString("Popup.6"), new Object[]{GameView.versionCode / 100, GameView.versionCode % 100 / 10, GameView.versionCode % 10});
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

}
