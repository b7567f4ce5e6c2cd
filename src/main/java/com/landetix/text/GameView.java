/*
 * Runs the game on an OpenGL surface: GameView is its own renderer and touch listener, and its
 * many static fields hold the game state that the scene, menu and network classes read and write.
 * Each onDrawFrame call picks the viewport and acts on flags set elsewhere (error codes, logout,
 * exit, sync). It then passes the touches that onTouch gathered to the current scene and draws
 * that scene by sceneId. Scene switches go through changeScene, which empties a preallocated load
 * queue; the queue and load helpers fill it, and drawLoading runs one task per frame behind a
 * progress gauge before switching to nextScene. The Android text boxes over the surface change
 * only through handler messages carrying action codes, so render-thread code can show, hide and
 * read them. The other helpers cover guides, achievements, error dialogs, private save files,
 * device identity, network state and local push alarms.
 */
package com.landetix.text;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.nativeengine.MacroCheck;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.response.QueueManager;
import com.landetix.response.ResourceDownloader;
import com.landetix.response.Analytics;
import com.landetix.net.ServerMode;
import com.landetix.net.Session;
import com.landetix.sd3.battle.BattleField;
import com.landetix.sd3.data.LoadingTips;
import com.landetix.sd3.battle.PetSlot;
import com.landetix.sd3.data.quest.MailMessage;
import com.landetix.sd3.data.quest.Mission;
import com.landetix.sd3.data.quest.QuestInfo;
import com.landetix.sd3.data.quest.QuestReward;
import com.landetix.sd3.effect.EffectSlot;
import com.landetix.sd3.model.SkillData;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.scene.PageManager;
import com.landetix.sd3.platform.auth.AuthSession;
import com.landetix.sd3.scene.billing.BillingManager;
import com.landetix.sd3.platform.billing.PurchaseHelper;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.ui.GuildPopup;
import com.landetix.sd3.popup.MapConfig;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.PopupPanel;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.model.Stage;
import com.landetix.text.ResultRecord;
import com.landetix.sd3.popup.SlotTable;
import com.landetix.sd3.ui.StageListPanel;
import com.landetix.sd3.popup.TalkWindow;
import com.landetix.sd3.ui.UiButton;
import com.landetix.sd3.popup.MenuData;
import com.landetix.sd3.ui.UiFrame;
import com.landetix.sd3.ui.UiList;
import com.landetix.sound.Sound;
import com.landetix.cn.sd3.sdk.CnPayment;
import com.landetix.response.SdkAnalytics;
import app.webview.CallFromJsPlugin;
import com.landetix.sd3.popup.SlotTable2;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.popup.StageBuffer;
import com.landetix.sd3.model.EntryGroup;
import com.landetix.sd3.model.Record;
import com.landetix.sd3.popup.LineChecker;
import com.landetix.sd3.popup.Rating;
import com.landetix.sd3.army.ArmyHeader;
import com.landetix.sd3.war.SlotIndices;
import com.landetix.sd3.popup.RaidBossState;
import com.landetix.sd3.popup.EventManager;
import com.landetix.sd3.model.Message2;
import com.landetix.config.StringTable;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener
{
	public static boolean needsReload;
	public static Handler mainHandler;
	public static int spinCount = 999;
	public static final int CHANNEL_COUNT = 4;
	public static int maxLevelIndex = 11;
	public static int frameRate = 30;
	public static int maxStack = 99;
	public static int baseStep = 10;
	public static int stepMax = 35;
	public static int stepMin = 10;
	public static EffectSlot[] slotIndexTable;

	public final static int ACTION_NONE = -1;
	public final static int ACTION_ZERO = 0;

	// Scene Id
	public static final int SCENE_TITLE = 10;
	public static final int SCENE_MAP = 20;
	public static final int SCENE_BATTLE = 30;
	public static final int SCENE_RANK = 40;
	public static final int SCENE_SHOP = 50;
	public static final int SCENE_SETTINGS = 60;
	public static final int SCENE_HELP = 70;
	public static final int SCENE_RESULT = 80;
	public static final int SCENE_LOADING = 90;
	/**
	 * sceneId while the load queue is being drained. onDrawFrame calls drawLoading on each such
	 * frame, and loadingState holds the scene being loaded until drawLoading sets it back to -1.
	 */
	public static final int SCENE_LOAD = 1000;
	/**
	 * Set by onDrawFrame on the frame after exitGame. From then on every frame returns early, and
	 * the activity finishes only once Sound.isAllDestroy reports true.
	 */
	public static final int SCENE_EXIT = 10000;
	/**
	 * Scene of the alert box drawn by drawDeleteScene. Its one button, tested by processTouches
	 * against the first touch slot only, calls exitGame. onDrawFrame returns right after drawing
	 * it, so overlays, the fade and the timer don't run in this scene.
	 */
	public static final int SCENE_DELETE = 20000;

	/**
	 * The menu screen behind the title and map scenes. onDrawFrame draws its overlay over every
	 * scene past boot, and initHandlers attaches the map view and popups to it, so it must be set
	 * before initHandlers runs.
	 */
	public static MenuScreen gameState;
	public static int screenMode;
	public static int screenType;
	public static int loadingImageCount;
	public static int deviceDpi;
	public static int deviceType;
	public static int osVersion;
	/**
	 * Replaced by a new object on every onSurfaceCreated. saveGameData and loadGameData move it
	 * whole to and from a private file, and showGuide keeps its shown-guide bits in questFlags.
	 */
	public static BattleState playerInfo;
	public static SlotTable2 guild;
	public static SlotTable2 subGuildSlots;
	public static ServerInfo serverConfig = new ServerInfo();
	public static Stage[] stages;
	public static Item[][] itemGrid;
	public static PetSlot[] petSlots;
	public static PetSlot[] petSlotsAlt;
	public static MailMessage[] messagesA;
	public static MailMessage[] messagesB;
	public static int userLevel;
	/** The server's alert (error 1000): the server's text, and the default text shown when it is empty. */
	public static String defaultAlertText = "";
	public static String alertText = "";
	public static boolean nameConfirmed;
	public static String loginKey;
	/**
	 * Set by the constructor. The static file, push, broadcast and vibration helpers below all go
	 * through these, so they can't be used before a GameView has been built.
	 */
	public static Context context;
	public static Activity activity;
	public static BaseActivity baseActivity;
	public static app.webview.WebViewPlugin webViewPlugin;
	/**
	 * Static, so it outlives any one GameView; each constructor destroys the previous bridge
	 * before making a new one.
	 */
	public static app.webview.WebViewBridge webViewBridge;
	/** The text input views as one: show() opens the name box for typing. */
	public static final InputViews inputViews = new InputViews();
	public static PageManager loginManager;
	public static UnitRoster unitRoster;
	/**
	 * Created by the constructor only when GameSettings.billingEnabled is set. The handler's
	 * actions 200 and 201 use its inputBox directly, while hideAllInputViews tests it for null
	 * first.
	 */
	public static BillingManager payment;
	public static PurchaseHelper purchaseHelper;
	public static String versionName;
	public static Session session;
	public static int stageCount;
	public static int chapterCount;
	public static int heroCount;
	public static int itemCount;
	public static int[][][] stageRewards;
	public static int[][][] stageMonsters;
	public static int[] heroLevels;
	public static int[] heroExp;
	public static int[][][] heroSkills;
	public static int[] itemCounts;
	public static Item[][] itemTable;
	public static int[] shopPrices;
	public static int shopVersion;
	/**
	 * The external storage root, or the text unmounted when no card is mounted, followed by two
	 * string-table entries. The directory named by the first entry is created before the second
	 * entry is added.
	 */
	public static String filePath;
	/**
	 * Consumed by sceneAction: on the way back to the map one Analytics.requestSync is sent, then
	 * the flag is cleared.
	 */
	public static boolean pendingSync;
	/**
	 * -1 means no error. setErrorCode writes only while the value is -1 or above, so a value below
	 * -1 keeps new codes out; onDrawFrame calls showErrorDialog on every frame while it is 0 or
	 * more.
	 */
	public static int errorCode = -1;
	public static String noticeText;
	public static MailMessage[] messagesC;
	public static QuestInfo[] dailyQuests;
	public static QuestInfo[] weeklyQuests;
	public static QuestInfo[] eventQuests;
	public static QuestReward[][] questRewards;
	public static Mission[] missionEntries;
	public static Mission[] dailyMissions = new Mission[0];
	/** The formations the login sends with the unit list, by column; nothing reads them yet. */
	public static Formation[] formations;
	/** What the x2 item reply leaves for the scene: set once the item is bought; nothing reads it yet. */
	public SceneState sceneState = new SceneState();

	public static class SceneState {
		public boolean itemPurchased;
	}
	public static int[] achievementIds;
	public static int[] missionIds;
	public static StatBlock[] stageProgress;
	public static UiButton[] menuButtons;
	public static UiButton[] tabButtons;
	public static UiButton[] listButtons;
	public static UiButton okButton;
	public static UiButton cancelButton;
	public static UiButton closeButton;
	public static UiButton backButton;
	public static UiFrame mainFrame;
	public static MenuTexts[] units;
	public static SkillData[] skills;
	public static String[] stringList;
	/**
	 * Scanned by updateEventSchedule, which matches each entry's day against a weekday index (0
	 * for Monday through 6 for Sunday) and its start and end hours as an inclusive range.
	 */
	public static EventSchedule[] eventSchedule;
	public static UiList[] lists;
	public static int[][] gridCounts;
	/**
	 * Set by countStageStars: the number of positive counts across all stageProgress blocks, up to
	 * four per block.
	 */
	public static int countActive;
	/**
	 * Set by countStageStars when some block with total 0 has all four counts positive.
	 */
	public static boolean allCleared;
	public static boolean chatDirty;
	public static Animation[] animations;
	public static TextureAtlas iconImage;
	public static TextureAtlas[] iconImages;
	public static String lastMessage;
	public static long loginTime;
	public static long serverTime;
	public static long clientTime;
	public static long syncTime;
	public static long lastSaveTime;
	public static long lastPingTime;
	public static long lastRequestTime;
	public static long lastResponseTime;
	public static long lastUpdateTime;
	public static long lastDrawTime;
	public static int pingCount;
	public static int selectedIndex = -1;
	public static int selectedTab;
	public static int selectedPage;
	public static int scrollOffset;
	public static int scrollMax;
	/**
	 * -1 from construction until resourcesReady, then SCENE_TITLE. changeScene moves it to
	 * SCENE_LOAD outside the title, and drawLoading moves it to nextScene once the queue is
	 * drained.
	 */
	public static int sceneId;
	/**
	 * The scene changeScene asked for. drawLoading copies it into sceneId at the end of the load,
	 * and drawLoading draws the result-scene variant when it is SCENE_RESULT.
	 */
	public static int nextScene;
	public static TextureAtlas commonImage;
	public static TextureAtlas buttonImage;
	/**
	 * loadIndex is the next queued task loadNext will run and loadCount the number queued.
	 * changeScene sets both to 0, so anything queued before a changeScene call is dropped.
	 */
	public static int loadIndex;
	public static int loadCount;
	public static boolean touchLocked;
	/**
	 * While set, onDrawFrame skips processTouches. It calls gameState.refresh(-1) and clears the
	 * flag, but only when the scene is past boot and not the title.
	 */
	public static boolean menuRefresh;
	public static boolean chatOpen;
	/**
	 * processTouches runs only while this is 0 or less; nothing in this class counts it down.
	 */
	public static int touchDelay;
	public static int chatCount;
	public static int chatIndex;
	public static int popupIndex = -1;
	public static int popupType;
	public static int popupValue;
	/**
	 * Checked while sceneId is -1: once set, the next frame enters SCENE_TITLE with
	 * MenuScreen.titleState 3 and clears it.
	 */
	public static boolean resourcesReady;
	public static int frameCount;
	public static long frameTime;
	public static Animation superEffect;
	public static int effectFrame;
	public static boolean bgmMuted;
	public static boolean effectMuted;
	public static boolean vibrateEnabled;
	public static boolean pushEnabled;
	public static boolean nightPushEnabled;
	public static boolean autoBattle;
	public static boolean fastBattle;
	public static boolean skipBattle;
	public static int battleSpeed;
	public static boolean paused;
	public static int battleResult = -1;
	public static boolean battleWon;
	public static boolean battleLost;
	public static boolean battleDraw;
	public static boolean battleEnded;
	public static long battleStartTime;
	public static boolean rewardShown;
	public static boolean levelUpShown;
	/**
	 * Filled from the name box by the handler's action 2. setNameBoxVisible sends its current
	 * value as the box's text whenever it posts.
	 */
	public static String nameText = "";
	public static int nameInputState;
	public static int inputMaxLength;
	public static int inputX;
	public static int inputY;
	public static int gold;
	public static int gem;
	public static int stamina;
	public static int maxStamina = 40;
	public static int staminaTimer;
	public static long staminaTime;
	public static int honor;
	public static int maxHonor = 10;
	public static int honorTimer;
	public static int ticketCount;
	public static int maxTicket;
	public static int maxGold = 20000000;
	public static int guildId = -1;
	public static int guildRank = -1;
	public static int guildLevel = -1;
	public static int guildMark = -1;
	public static int guildPoint;
	public static int guildMemberCount;
	public static int guildMaxMember;
	public static boolean guildChanged;
	public static long maxExp = 99999999L;
	public static boolean syncRequested;
	public static boolean refreshRequested;
	public static final int SYNC_INTERVAL = 300000;
	public static int refreshCountdown = 300000;
	/**
	 * Set once UnitRoster.playerFormations has been filled. The next frame moves those formations
	 * into allFormations and recomputes the counts.
	 */
	public static boolean friendListReady;
	public static int raidId;
	public static int raidLevel;
	public static int raidBossHp;
	public static int raidRank;
	public static int raidScore;
	public static int[] raidRewards;
	public static int raidState;
	public static long raidEndTime;
	public static int raidMaxTicket = 10;
	public static RankEntry[] rankEntries;
	public static String chatText = "";
	/**
	 * Nine records, all created by the constructor.
	 */
	public static ResultRecord[] resultRecords;
	public static int warId;
	public static int warState;
	public static boolean warStarted;
	/**
	 * onDrawFrame answers it after the scene is drawn: the SDK manager logs out and every input
	 * box is hidden.
	 */
	public static boolean logoutRequested;
	public static int pvpRank;
	public static int pvpPoint;
	/**
	 * Set by loadRewardValues when a stored background reward has a positive first or second
	 * value.
	 */
	public static boolean rewardPending;
	/**
	 * -1 for no event, or 0, 1 and 2 for schedule types 3000, 3001 and 3002. updateEventSchedule
	 * sets it together with eventEndTime.
	 */
	public static int eventType;
	public static long eventEndTime;
	public static long pvpEndTime;
	public static long warEndTime;
	public static long guildEndTime;
	public static long shopEndTime;
	public static long mailTime;
	public static long noticeTime;
	public static int mailCount;
	public static long attendTime;
	public static long bonusTime;
	public static long packageTime;
	public static Vector<Triple> eventQueue;
	public static long pushTime;
	public static long pushDelay;
	public static int[] slotCounts = new int[10];
	public static int pushIndex = -1;
	public static long adTime;
	public static long adDelay;
	public static long videoTime;
	public static int adType;
	public static int adState;
	public static int adReward;
	public static int channelId;
	public static int[] channelIds;
	/**
	 * 500 tasks made once by the constructor and reused by every load. Each queue call fills the
	 * slot at loadCount, so a single load must stay within 500 tasks.
	 */
	private static LoadTask[] loadQueue;
	/**
	 * Loaded at once by changeScene and released by drawLoading when the load finishes.
	 */
	private static Animation loadingTipAnimation;
	/**
	 * A tip picked at random by the constructor and by changeScene, from the battle, rank or
	 * common list depending on the next scene.
	 */
	private static String loadingText;
	/**
	 * Set by exitGame after all sounds are deleted. onDrawFrame turns it into SCENE_EXIT on its
	 * next frame.
	 */
	private static boolean exitRequested;
	public static int worldIndex;
	public static int worldCount;
	public static int worldState;
	public static int worldType;
	public static int[] worldIds;
	public static long startTime;
	public static int randomSeed;
	public static boolean firstRun = true;
	public static boolean tutorialDone;
	public static boolean reviewShown;
	public static boolean bgmOn = true;
	public static boolean effectOn = true;
	public static boolean vibrateOn;
	public static boolean pushOn = true;
	public static boolean nightPushOn = true;
	/**
	 * Copied from BaseActivity.frameCounter once, when GameView is first initialized; later
	 * changes to that field don't reach this constant.
	 */
	public static final int frameCounter = BaseActivity.frameCounter;
	/**
	 * Ten bytes kept in a private file by saveCustomBytes and loadCustomBytes. Any byte the file
	 * doesn't supply stays 0xff after a load.
	 */
	public static byte[] customBytes = new byte[10];
	public static long[] kingTimes = new long[3];
	public String message;
	public CallFromJsPlugin callFromJsPlugin;
	public SdkAnalytics sdkAnalytics;
	public static boolean stateFlagA;
	public static boolean stateFlagB;
	public static boolean stateFlagC;
	public static boolean stateFlagD;
	public static boolean attackNotified;
	public static boolean hasNewNotice;
	public static boolean refreshNoticeList;
	public static boolean serviceReady;
	public static com.landetix.cn.sd3.sdk.SdkManager paymentManager;
	public static Item[] soldiers;
	public static EventManager eventManager;
	public static BattlePools battlePools;
	public static Item[][] generalInfo;
	public static long currentTime;
	public static DailyPanel[] monthlyPanels;
	public static int unitTypeCount;
	public static Item[][] unitGrid;
	public static Item[] unitData;
	public static Rating[] ratings;
	public static Item[][] variantDataTable;
	public static DailyPanel[] dailyPanels;
	public static StageRecordInfo stageRecord = new StageRecordInfo();
	public static int unitsPerArea;
	/** The PvP tiers (master table 39), by tier: the PvP result's tier-change line names the new one (PvpUi). */
	public static com.landetix.sd3.army.ArmyInfo[] armyInfos;
	public static KingInfo[] kings;
	public static Item[] unitDataList;
	public static Record[][] records;
	public static int[][][] enemySlots;
	public static int columnBaseline;
	public static Item[][] unitTable;
	public static RoleInfo roleInfo = new RoleInfo();
	public static LineChecker[] lineCheckers;
	public static TextureAtlas iconAtlas;
	public static Item[] nameTable;
	public static ArmyHeader[] armyHeaders;
	public static int[] unitCounts;
	public static RankInfo playerStats = new RankInfo();
	public static int unlockLevel;
	public static int[] enemyCounts;
	public static DailyPanel[] dailyRewards;
	public static Item[] itemTypes;
	public static Animation[] unitAnims;
	public static int aspectMid;
	public static BonusInfo bonusInfo = new BonusInfo();
	public static SlotTable2 lobbyData;
	public static PageInfo pageInfo = new PageInfo(), pageState = pageInfo;
	public static int[][] ratingBands;
	/** The time of the game timer's last tick (System.currentTimeMillis), the menu's "now". */
	public static long clockNow;
	public static int[] soldierCounts;
	public static int shakeAmount;
	public static int[][][] skillRanges;
	public static int[][][] frameOffsets;
	public static int[][][] areaTable;
	public static int now;
	public static int unlockStepCount;
	public static int kingThreshold;
	public static int pendingNotice;
	public static int variantCount;
	public static int colCount;
	public static int indexCount;
	public static int bonusLevel;
	/** The terms page's text box over the game view. */
	public static ScrollTextView inputView;
	public static int areaCount;
	public static EntryGroup[] firstModeGroups;
	public static EntryGroup[] secondModeGroups;
	public static EntryGroup[] thirdModeGroups;
	public static int[] typeCounts;
	public static String serverTimeText;
	public static DailyPanel[] accessRewards;
	public static RankInfo rankState = new RankInfo();
	public static TextureAtlas digitAtlas;
	public static int gameMode;
	public static TextureAtlas iconTexture;
	public static Membership membership = new Membership();
	public static Item[][] entryGroups;
	public static Item[][] sheets;
	public static int slotLimit;
	public static int pendingUnit;
	// The menu's spinner frame; -1 hides it, and nothing in the first commit shows it.
	public static int spinnerIndex = -1;
	public static long eventStart;
	public static long eventEnd;
	public static int bonusType;
	public static StageBuffer[] bannerInfos;
	public static int[][][] soldierSlots;
	public static int[][][] unitSlots;
	public static int guildStateLast;
	public static TextureAtlas[] itemIconSheets;
	public static Item[][] catalog;
	public static int levelMode;
	public static Animation[] unitEffectAnims;
	public static TextureAtlas gradeTexture;
	public static Animation[] unitProcessAnims;
	public static Item[][] variantData;
	public static int lowAspect;
	public static int highAspect;
	public static int maxLevel;
	public static int screenWidth;
	public static int unlockStep;
	public static int level;
	public static String pushToken;
	public static SlotIndices[] slotIndices;
	public static RewardInfo rewardInfo = new RewardInfo();
	public static int petCount;
	public static int occupationReward;
	public static android.content.res.Resources resources;
	public static Item[][] slotTable;
	public static int completedLines;
	public static long baseTime;
	public static TextureAtlas sharedUiAtlas;
	public static int screenId;
	public static int effectTypeCount;
	public static TextureAtlas sharedSheet;
	public static int rowCount;
	public static int unitProcessCount;
	public static int sideCount;
	public static int count;
	public static int countLimit;
	public static int currency;
	public static int maxCount;
	public static int clearSeconds;
	public static int sessionStartMillis;
	public static int selectedExtra;
	public static Handler messageHandler;
	public static DailyPanel[] weeklyPanels;
	public static int countdown;
	public static int cooldownEnd;
	public static int cooldownTarget;
	public static int cardCount;
	public static int clockMillis;
	public static int entryCount;
	public static int soundCount;
	public static long lastTickTime;
	/** The game timer's hourly and recharge timers run once the title has handed over to the menu. */
	public static boolean timersEnabled;
	public static int pingCountdown;
	public static int playerLevel;
	public static StageBuffer[] bannerPopups;
	public static StageBuffer[] eventPopups;
	public static int kingCount;
	public static String failedRequestText;
	public static long taxTime;
	public static long buffEndTimeC;
	public static long buffEndTimeA;
	public static long buffEndTimeB;
	public static int currentStage;
	public static int statusCount;
	public static int rankStage;
	public static boolean pvpPending;
	public static TextureAtlas bubbleAtlas;
	// The stage table of the result screen: levelCosts[mode][stage] is the clear bonus shown there.
	public static Item stageInfo = new Item();
	public static int stageLevel;
	public static Item[] stageInfos;
	public static int unitCountPerType;
	public static int variant;
	public static int BASE_LEVEL;
	public static int bondPoints;
	public static Item[][] petData;
	public static int resultRank;
	public static int pendingTarget = -1;
	public static int pendingSlot = -1;
	public static int currentValue;
	public static boolean isPremium;
	public static int stageProgressCount;
	public static int[] eventRange;
	public static long[] timestamps;
	public static boolean bonusActive;
	public static TextureAtlas[] unitImages;
	public static TextureAtlas unitFrames;
	public static int encodeKeyB;
	public static int pendingMail;
	public static int pendingTutorial;
	public static int cooldownState;
	public static boolean restartRequested;
	public static int playMode;
	public static int fixedLevel;
	public static int bonusGrade;
	public static long pendingOrderId;
	public static StageBuffer hotTimePopup;
	public static StageBuffer setItemPopup;
	public static StageBuffer couponPopup;
	public static int luckValue;
	public static String[] eventNames;
	public static int otherCount;
	public static int[][] typeSlots;
	public static long roleCreateTime;
	public static long serverTimeValue;
	public static int taxLevel;
	public static long itemChangeTime;
	public static long freeItemCouponTime;
	public static int loginMode;
	public static int activeCount;
	public static int shopEventIndex;
	public static int couponSet;
	public static int loginResult;
	public static long priceC;
	public static long priceA;
	public static long priceB;
	public static long priceD;
	public static boolean debugMode;
	public static boolean extraMode;
	public static boolean bonusFlagOn;
	public static long chargeTime;
	public static long freeCouponTime;
	public static int rubyCost;
	public static long eventDeadline;
	public static int attendBonus;
	public static int chargeKind;
	public static boolean needsRefresh;
	public static int selectedLine;
	public static long nextRetryTime;
	public static int pendingState;
	public static int remainingCount;
	public static boolean notifyRefresh;
	public static boolean guildDataLoaded;
	public static boolean guildInfoOutdated;
	public static long guildRankTime;
	public static int guildLevelB;
	public static int occupationRank;
	public static int occupationScore;
	public static Animation starAnim;
	public static Item[][] summonTable;
	public static TextureAtlas[] iconSheets;
	public static int startLevel;
	public static int milestoneLevel;
	public static boolean rewardNoticePending;
	public static Record[][] petRecords;
	public static int warGroupCount;
	public static com.landetix.sd3.thumbnail.ThumbnailLoader thumbnailLoader;
	public static Item[] unitTypes;
	public static int remainingTime;
	public static StageBuffer[] stageBuffers;
	public static Bookmark bookmark = new Bookmark();
	public static int currentTick;
	public static TextureAtlas[] cellImages;
	public static int nextTarget = -1;
	public static int levelCap;
	public static int rewardStep;
	public static boolean pushRegistered;
	/**
	 * The slot value that stands for a general potion in an item-use list (no bag item, no empty
	 * slot -1): no bag index equals it.
	 */
	public static int emptySlot = -2;
	public static String pendingMessage;
	public static int[] taxLevelRuby;
	public static int eventLayers;
	public static int groupTimeout;
	public static int[] loginTypes;
	public static Vector<GameView.Triple> coinEvents;
	public static long stampF;
	public static int baseLevelCap;
	public static boolean testMode;
	public static int targetCode;
	public static int checkTime;
	public static int pendingBonus;
	public static int pendingQuest;
	public static int pendingRaid;
	public static int pendingReward;
	public static int lockState;
	public static int pendingSlots;
	public static int lastSave;
	public static boolean tutorialOpen;
	public static boolean billingEnabled;
	public static int focusState;
	public static int stageTotal;
	public static long speedUpExpiry;
	public static long sessionStart;
	public static int scoreBase;
	public static int lineBreakSize;
	public static boolean cooldownNotify;
	public static int bonusLevelLimit;
	public static boolean userInfoMissing;
	public static boolean reportPending;
	public static Message2[] tutorialTalks;
	public static Message2[] sceneTalks;
	public static Message2[] questTalks;
	public static boolean couponEnabled;
	public static int petPageCount;
	public static int otherPerPage;
	public static boolean christmas;
	public static int requestState;
	public static boolean serverNoticeFlag;
	public static boolean notifyOnSuccess;
	public static QueueManager failedQueue;
	public static int connectionState;
	public static int requiredLevel;
	public static boolean forceExit;
	public static boolean pendingRetry;
	public static boolean pendingRefresh;
	public static long seasonStartTime;
	public static long seasonEndTime;
	public static long roundStartTime;
	public static long roundEndTime;
	public static long periodEndTime;
	public static long lastItemChangeTime;
	public static long lastFreeItemCouponTime;
	public static long activeEndTime;
	public static int encodedTeam;
	public static int encodedItems;
	public static int encodedParty;
	public static int levelThreshold;
	public static long refreshTime;
	public static int refreshLimit;
	public static int encodedStore;
	// Set to 1 by BattleState.load() once its four encoded values are stored.
	public static int encodeState;
	public static int lobbyCharacter;
	public static String clientInfo;
	public static boolean unlockAll;
	public static boolean mailDirty;
	public static long cashTimeA;
	public static long cashTimeB;
	public static int rewardLevel;
	public static int rewardIndex;
	public static boolean slotsDirty;
	public static int encoded;
	public static boolean eventFlagA;
	public static boolean eventFlagB;
	public static boolean statusUpdated;
	public static boolean missionUpdated;
	public static boolean bonusFlagOff;
	public static int selectedEvent;
	public static long priceE;
	public static long firstEventTime;
	public static long secondEventTime;
	public static long thirdEventTime;
	public static boolean pendingBossClear;
	public static int lastSlot;
	public static int lastSelection;
	public static long statusDeadline;
	public static int rankTurn;
	public static long rankTime;
	public static int rankCount;
	public static int rankLimit;
	public static int rankBonus;
	public static int chargeCode;
	public static int chargeValue;
	public static long chargeTimeA;
	public static long chargeTimeB;
	public static long chargeTimeC;
	public static boolean retryDone;
	public static boolean lastRetry;
	public static int remainingLimit;
	public static int lobbyRankA;
	public static int lobbyRankB;
	public static boolean teamReady;
	public static int eventLevelA;
	public static int eventLevelB;
	public static int eventLevelC;
	public static int guildLevelA;
	public static int guildCounter;
	public static boolean occupationRankUpdated;
	public static String statusText;
	public static TextureAtlas overlayAnim;
	public static Item[] entries;
	public static int refillCount;
	public static int refillLimit;
	public static Animation[] mockEffects;
	public static int stageNumber;
	public static Item[][] slotRanges;
	public static TextureAtlas[] cardTextures;
	public static int[][][][] rewardCounts;
	public static String serverToken;
	public static String userName;
	public static Item[][] characterTable;
	public static TextureAtlas[] characterImages;
	public static int displayValue;
	public static Item[][] titleGroups;
	public static Record[][] rewardTable;
	public static RaidBossState raidBoss;
	public static int resultPoints;
	public static Item[][] setOptions;
	public static int pageCount;
	public static int scoreLimit;
	public static int pixelsPerUnit;
	public static int gridItemCount;
	public static int loadingState = -1;
	public static int maxProgress;
	public static int[] slotStates;
	public static int rewardReached;
	public static TextureAtlas statIconImage;
	public static TextureAtlas[] cardImages;
	public static int[][] stageGrid;
	public static TextureAtlas cardAtlas;
	public static int slotCode;
	public static int itemCode;
	public static int baseValue;
	public static int bonusPerLevel;
	public static int sceneCode;
	public static int resultType;
	public static int highTarget;
	public static int midTarget;
	public static int lowTarget;
	public static int[] levelUpCosts;
	public static boolean loginReady;
	public static int startScene = SCENE_MAP;
	public static int goldCount;
	public static int goldLimit;
	public static int activeSlot;
	public static int version;
	public static TimeStamp frameTimer = new TimeStamp();
	/** The shop's packages 1 to 3 (commands 451-453): the billing id each one is bought under. */
	public static PackageInfo[] packageInfos = new PackageInfo[4];
	public static class PackageInfo {
		public String priceId;
	}
	public static String gameVersion;
	public static int passCheckValue;
	public static boolean isNotLoaded;
	public static String channelCode;
	public static boolean developmentMode;
	public static int taxUpgradeMax;
	public static int taxTimeLimit;
	public static int taxDefault;
	public static int taxChapter;
	public static long shopEventStartTime;
	public static long shopEventEndTime;
	public static long thiefEventStartTime;
	public static long thiefEventEndTime;
	public static boolean eventSnow;
	public static long billingEnableTime;
	public static int[] dailyPanelSlots;
	public static int[] weeklyPanelSlots;
	public static int hudBaseA;
	public static int hudBaseB;
	public static int hudBaseC;
	public static int eventCode;
	public static String remainingText;
	public static int channelMin;
	public static int channelMax;
	public static int freeItemMillis;
	public static int freeCouponMakeMillis;
	public static long itemCouponStart;
	public static int itemCouponLimit;
	public static long itemCouponEnd;
	public static int gambleBonusType;
	public static int gambleBonusAmount;
	public static int itemGambleBonusType;
	public static int itemGambleBonusAmount;
	public static int coinBonus;
	public static int eventRate;
	public static int eventLimit;
	public static int maxGroupCount;
	public static int groupDisplayCount;
	public static long stampE;
	public static long stampC;
	public static long stampD;
	public static long stampB;
	public static Context messageTarget;
	public static int payLevelLimit;
	public static int currentTierRequired;
	public static int totalLevels;
	public static int statCap;
	public static boolean noticePending;
	public static String playerComment;
	public static boolean logoutFromSdk;

	/**
	 * The tutorial pointer. showGuide sets its kind and step, and onDrawFrame ticks it with
	 * playerInfo.questFlags while no tutorial talk is running.
	 */
	public CursorPointer cursor;
	/**
	 * Created by initHandlers. It draws and takes touches in SCENE_BATTLE, and its stageId chooses
	 * the stage sceneAction opens the map on.
	 */
	public BattleController battleController;
	// Set once the stage-start reply (200) has been read.
	public boolean dataReady;
	public RaidPopup raidPopup;
	public RaidScene raidScene;
	public WarScene warScene;
	public PvpBattle pvpBattle;
	public StageController stageController;
	public int dayOfWeek;
	public GlRenderer renderer;
	public TextRenderer textRenderer;
	/**
	 * Updated once per frame after the scene is drawn. resumeGame resets it so that time spent
	 * paused isn't counted as a frame.
	 */
	public GameTimer timer;
	protected Analytics serverApi;
	/**
	 * Server settings that GameSurface reads from the string table: NET.6 and NET.7 are the
	 * server addresses, NET.10 the server path and NET.12 the CDN path.
	 */
	protected String netMsg6, netMsg7, netMsg10, netMsg12;
	MacroCheck macroCheck;
	public GameLoader gameLoader;
	public int viewWidth;
	public int viewHeight;
	/**
	 * Pixels per design unit across the width left between the side bars, and equal to scale.
	 * scaleY is pixels per unit of height, and the two may differ, stretching the picture.
	 */
	public float scaleX;
	public float scaleY;
	int touchStartX;
	int touchStartY;
	int touchMoveCount;
	public TextureAtlas loadingImage;
	long lastTouchTime;
	int lastTouchId;
	public EditText nameBox;
	/**
	 * Built by initInputViews but set on no box there. nameFilter is chatFilterA with an
	 * eight-character cap; nameFilter2 is chatFilterB with upper-casing and a 20-character cap.
	 */
	public InputFilter[] nameFilter;
	public InputFilter[] nameFilter2;
	RelativeLayout.LayoutParams nameBoxParams;
	RelativeLayout.LayoutParams chatBoxParams;
	RelativeLayout.LayoutParams guildBoxParams;
	/**
	 * The chat filters pass everything and cap the text at 200 characters. The guild filters
	 * repeat nameFilter's pattern check and eight-character cap.
	 */
	public InputFilter[] chatFilter;
	public InputFilter[] guildFilter;
	public EditText guildChatBox;
	public EditText guildBox;
	InputHelper inputHelper;
	public float scale;
	/**
	 * The spinner animation shown at boot and while a server request is busy. Both uses step the
	 * same animationFrame counter.
	 */
	private Animation loadingScene;
	private int animationFrame;
	/**
	 * Strength of the busy spinner, from 0 to about 1. It rises or falls by 0.1 per frame
	 * depending on Analytics.isBusy.
	 */
	private float overlayAlpha;
	/**
	 * Made on the first onCreateInputConnection call and reused afterwards, so its editable text
	 * carries over between keyboard sessions.
	 */
	private CustomInputConnection inputConnection;
	protected String localeNameA;
	protected String localeNameB;
	protected String localeName;
	protected String localeTag;
	public AuthSession authSession = null;
	public TalkWindow tutorialPopup = null;
	/** The add-menu popup's sheets; GameState2.load sets atlases[1]. */
	public final Assets assets = new Assets();
	/** A dialog that, while visible, the menu opens instead of entering PvP. */
	public final MenuDialog dialog = new MenuDialog();
	/** The value the slot view of popup 125 starts on. */
	public final SlotView slotView = new SlotView();
	/** The PvP leagues: points for a win and for a loss, with their bonuses; indexed by playerInfo.leagueIndex. */
	public static League[] leagues;
	/**
	 * The 1200 by 720 design space that setScreenSize scales to the screen. Touch positions and
	 * the drawing calls in this class use its units.
	 */
	public final int designWidth = 1200;
	public final int designHeight = 720;
	/**
	 * Drawn as two 124-unit strips over both screen edges, on the full viewport, whenever offsetX
	 * is not 0.
	 */
	private TextureAtlas notchImage = null;
	/**
	 * 1 means no fade. A lower value covers the screen with black at alpha 1 - fadeAlpha, and
	 * outside the title fadeAlpha grows by 0.05 a frame; starting from 0 the fade takes 20 frames.
	 */
	public float fadeAlpha = 1.0f;
	/**
	 * Set by resumeGame when the lock screen still restricts input. onDrawFrame restores the
	 * player's volumes once it no longer does, then clears it.
	 */
	private boolean keyguardLocked = false;
	/**
	 * Pixels of side bar on each side, 0 on screens close to the design ratio. The cropped
	 * viewport and every touch position are shifted by it.
	 */
	public int offsetX = 0;
	/**
	 * Subtracted from every touch y; nothing in this class sets it from 0.
	 */
	public int offsetY = 0;
	KeyguardManager keyguardManager;
	public NativeUtils nativeUtils;
	public Sound sound;
	public ResourceDownloader downloader;
	/**
	 * Five touch records indexed by pointer id. onTouch writes them on the UI thread and
	 * processTouches reads them on the render thread, which is why their state changes are made
	 * under the slot's lock.
	 */
	Sprite[] touchSlots;
	public VideoIntro videoIntro;

	/**
	 * Accepts an insertion only when the whole inserted text matches the pattern at GameMain.96;
	 * otherwise the text at GameMain.97 replaces it. The pattern is compiled again on every call.
	 */
	public InputFilter chatFilterA = new InputFilter()
	{
		@Override
		public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend)
		{
			Pattern p = Pattern.compile(StringTable.get("GameMain.96"));
			Matcher m = p.matcher(source);
			if (!m.matches())
			{
				return StringTable.get("GameMain.97");
			}
			return source;
		}
	};

	/**
	 * Same as chatFilterA, with the pattern at GameMain.98 and the replacement at GameMain.99.
	 */
	public InputFilter chatFilterB = new InputFilter()
	{
		@Override
		public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend)
		{
			Pattern p = Pattern.compile(StringTable.get("GameMain.98"));
			Matcher m = p.matcher(source);

			if (!m.matches())
			{
				return StringTable.get("GameMain.99");
			}
			return source;
		}
	};

	/**
	 * Passes every insertion unchanged, so the chat box is limited only by its 200-character
	 * length filter.
	 */
	public InputFilter chatFilterC = new InputFilter()
	{
		@Override
		public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend)
		{
			return source;
		}
	};

	/**
	 * Created in the constructor, so it runs on the looper of the thread that builds the view.
	 * Every input-box change is sent to it as a message whose bundle carries an action code, which
	 * lets code on other threads drive the boxes.
	 */
	public final Handler handler;
	// The SDK facade's handler (GameSDK.init), kept apart from the input-box handler above.
	public static Handler sdkHandler;

	public String localizedName(boolean isSurname)
	{
		return isSurname ? localeNameA : localeNameB;
	}

	public String getLocaleName()
	{
		return this.localeName;
	}

	public String getLocaleTag()
	{
		return this.localeTag;
	}

	/**
	 * Builds the input-box handler first, stores the static context and activity references, then
	 * sizes the screen before the input views are placed, because their placement reads offsetX
	 * and the scales. It then registers itself as the renderer. sceneId starts at -1, so frames
	 * show the boot spinner until resourcesReady is set.
	 */
	public GameView(Context context, Activity activity,
			BaseActivity baseActivity, int screenWidth, int screenHeight)
	{
		super(context);

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Bundle bundle = msg.getData();

				// The action is read under the string at GameMain.100, while each sender writes it
				// under its own entry (GameMain.108 to 123). A bundle without this key reads as
				// action 0 and hides the name box.
				int action = bundle.getInt(StringTable.get("GameMain.100"));

				switch (action)
				{
					case 0:
					{
						GameView.this.nameBox.setVisibility(View.GONE);
						break;
					}
					// Shows the name box holding the text the sender bundled (setNameBoxVisible
					// sends nameText) and selects it all, so the first keystroke replaces it.
					case 1:
					{
						GameView.this.nameBox.setVisibility(View.VISIBLE);
						GameView.this.nameBox.setText(bundle.getString(StringTable.get("GameMain.101")));
						GameView.this.nameBox.selectAll();
						break;
					}
					case 2:
					{
						// Close Box
						nameText = GameView.this.nameBox.getText().toString();
						// closeNameBox sets nameInputState to 1. It becomes 2 only after the box
						// text has been copied into nameText.
						nameInputState = 2;

						break;
					}
					// Hides the chat box and the keyboard, then copies the final text into
					// MenuScreen.statusText, which the watcher has been keeping in step.
					case 3:
					{
						GameView.this.guildChatBox.setVisibility(View.GONE);

						MenuScreen.hideKeyboard();

						MenuScreen.statusText = GameView.this.guildChatBox.getText().toString();
						break;
					}
					case 4:
					{
						GameView.this.guildChatBox.setVisibility(View.VISIBLE);
						GameView.this.guildChatBox.setText(bundle.getString(StringTable.get("GameMain.102")));
						GameView.this.guildChatBox.selectAll();

						break;
					}
					// Replaces the chat text with the string at GameMain.103; the watcher then
					// updates MenuScreen.statusText to match.
					case 5:
					{
						GameView.this.guildChatBox.setText(StringTable.get("GameMain.103"));
						break;
					}
					case 6:
					{
						GameView.this.guildBox.setVisibility(View.GONE);
						break;
					}
					// Places and shows the guild box. Its x adds offsetX to a scaled design x, and
					// its y is scaled by scaleY only.
					case 7:
					{
						// Flag 1 puts the box at design x 576, y 115, and any other value at x
						// 427, y 150. Example: with offsetX 0 and scale 1.6, flag 1 gives a left
						// margin of 921 px.
						if (bundle.getInt(StringTable.get("GameMain.104")) == 1)
						{
							int posX = (int) (offsetX + 576f * scale);
							GameView.this.guildBoxParams.leftMargin = posX;
							GameView.this.guildBoxParams.topMargin = (int) (115f * scaleY);

						} else
						{
							int posX = (int) (offsetX + 427f * scale);
							GameView.this.guildBoxParams.leftMargin = posX;
							GameView.this.guildBoxParams.topMargin = (int) (150f * scaleY);

						}
						GameView.this.guildBox.setLayoutParams(guildBoxParams);
						GameView.this.guildBox.setVisibility(View.VISIBLE);
						GameView.this.guildBox.setText(bundle.getString(StringTable.get("GameMain.105")));

						break;
					}
					case 8:
					{
						GameView.this.guildBox.setText(StringTable.get("GameMain.106"));

						break;
					}
					// Puts the chat box cursor after its last character.
					case 9:
					{
						GameView.this.guildChatBox.setSelection(GameView.this.guildChatBox.length());

						break;
					}
					// Both payment cases refresh the layout themselves and return, so every
					// action, unknown ones included, ends with exactly one refreshLayout.
					case 200:
					{
						payment.inputBox.setVisibility(View.GONE);
						payment.inputBox.setText(StringTable.get("GameMain.107"));

						GameView.baseActivity.refreshLayout();
						return;
					}
					case 201:
					{
						payment.inputBox.setVisibility(View.VISIBLE);

						GameView.baseActivity.refreshLayout();
						return;
					}
				}
				// Unknown action codes reach only this refresh.
				GameView.baseActivity.refreshLayout();
			}
		};

		// Used by resumeGame and onDrawFrame to hold sound back while the lock screen is up.
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		GameView.context = context;
		GameView.activity = activity;
		GameView.baseActivity = baseActivity;

		// Must run before initInputViews, which places the boxes from offsetX and the scales.
		// relayout is false because the boxes don't exist yet.
		setScreenSize(screenWidth, screenHeight, false);

		initInputViews();

		int size = 500;

		// 500 reusable tasks, filled from index 0 by the queue methods after each changeScene.
		loadQueue = new LoadTask[size];

		for (int i = 0; i < size; i++)
			loadQueue[i] = new LoadTask();

		resultRecords = new ResultRecord[9];

		for (int i = 0; i < 9; i++)
		{
			resultRecords[i] = new ResultRecord();
		}

		// GLSurfaceView starts its render thread here, and onDrawFrame draws nothing until
		// renderer has been assigned.
		setRenderer(this);

		setFocusable(true);
		setOnTouchListener(this);

		nativeUtils = new NativeUtils();

		sound = new Sound(context);

		downloader = new ResourceDownloader(context);

		// Without billing, payment stays null; onDrawFrame calls payment.update only under the
		// same setting.
		if (GameSettings.billingEnabled)
		{
			GameView.payment = new BillingManager(GameView.activity, context, this);
		}

		// One slot per pointer id 0 to 4; onTouch ignores any higher id.
		this.touchSlots = new Sprite[5];

		for (int i = 0; i < this.touchSlots.length; i++)
		{
			this.touchSlots[i] = new Sprite();
		}

		// Without mounted external storage the path starts with the text unmounted, and creating
		// the directory below has no place to succeed.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else
		{
			filePath = "unmounted";
		}
		// The directory named so far is created, with the result unchecked, before the second
		// entry is added, so filePath names something inside that directory.
		filePath += StringTable.getString("GameMain.4", true);
		(new File(filePath)).mkdir();
		filePath += StringTable.getString("GameMain.5", true);

		// -1 is the boot state: onDrawFrame draws the spinner until resourcesReady moves it to the
		// title.
		sceneId = -1;

		int rand = GameUtils.nextRandom(LoadingTips.commonTips.length);
		GameView.loadingText = LoadingTips.commonTips[rand];

		eventType = -1;
		eventEndTime = 0L;
		setFocusableInTouchMode(true);
		setFocusable(true);

		// A bridge left by an earlier GameView is destroyed before the new one replaces it.
		if (webViewBridge != null)
		{
			webViewBridge.destroy();
		}
		webViewBridge = new app.webview.WebViewBridge();
		videoIntro = new VideoIntro(activity);
	}

	/**
	 * Derives the side bars and scales from the view size. Example 2400 by 1080: a 5:3 picture of
	 * that height is 1800 px wide, 600 px less than the screen, so the bars are 146 px each and
	 * the scales are about 1.757 across and 1.5 down.
	 */
	public void setScreenSize(int screenWidth, int screenHeight, boolean relayout)
	{
		viewWidth = screenWidth;
		viewHeight = screenHeight;

		offsetX = 0;
		// The width a 5:3 picture of this height would take; 1080 px high gives about 1800.
		float ratioWidth = viewHeight * 1.6667f;

		// Side bars for screens wider than the 5:3 design ratio
		if (viewWidth - ratioWidth >= 248)
		{
			// Integer arithmetic, so 2400 px gives 2400 * 73 / 1200 = 146 px on each side. A 1920
			// by 1080 screen is only about 120 px wider than 1800, below 248, so it keeps offsetX
			// 0.
			offsetX = (int) ((viewWidth * 73) / designWidth);
		}

		// scale spans the width left between the bars: (2400 - 292) / 1200 ≈ 1.757. Without bars a
		// 1920 by 1080 screen gets 1.6 across and 1.5 down.
		scaleX = scale = (viewWidth - offsetX * 2) / (float) designWidth;
		scaleY = viewHeight / (float) designHeight;

		// Only when the boxes already exist; the constructor passes false.
		if (relayout)
			updateInputLayout();
	}

	/**
	 * Repeats initInputViews' placement of the name and chat boxes for the current scales. The
	 * guild box is placed again each time action 7 shows it, so it isn't handled here.
	 */
	private void updateInputLayout()
	{
		int nameBoxLeft = (int) (offsetX + 450f * scale);
		int nameWidth = (int) (295f * scale);
		this.nameBox.setWidth(nameWidth);

		this.nameBox.setHeight((int) (48f * scaleY));

		this.nameBoxParams.leftMargin = nameBoxLeft;
		this.nameBoxParams.topMargin = (int) (290f * scaleY);

		this.nameBox.setLayoutParams(nameBoxParams);

		int posX2 = (int) (offsetX + 21f * scale);
		int boxWidth2 = (int) (347f * scale);

		chatBoxParams.leftMargin = posX2;
		chatBoxParams.topMargin = (int) (102f * scaleY);

		guildChatBox.setLayoutParams(chatBoxParams);
		guildChatBox.setWidth(boxWidth2);
		guildChatBox.setHeight((int) (50f * scaleY));
	}

	/**
	 * Finds the three EditTexts in the activity's layout and gives each its filters, size, colours
	 * and placement, in design units scaled to the screen. All three start hidden; from then on
	 * the handler shows, hides and fills them.
	 */
	private void initInputViews()
	{
		// The activity's layout must hold these ids, or the calls that follow on the boxes have
		// nothing to work on.
		this.nameBox = (EditText) activity.findViewById(BaseActivity.getResourceId("id.name_box"));
		this.nameBox.setVisibility(View.GONE);
		this.nameFilter = new InputFilter[2];
		this.nameFilter2 = new InputFilter[3];
		this.chatFilter = new InputFilter[2];
		this.guildFilter = new InputFilter[2];

		// Only the chat and guild boxes receive their filter sets below.
		this.nameFilter[0] = this.chatFilterA;
		this.nameFilter[1] = new InputFilter.LengthFilter(8);

		this.nameFilter2[0] = this.chatFilterB;
		this.nameFilter2[1] = new InputFilter.AllCaps();
		this.nameFilter2[2] = new InputFilter.LengthFilter(20);

		this.chatFilter[0] = chatFilterC;
		this.chatFilter[1] = new InputFilter.LengthFilter(200);

		this.guildFilter[0] = chatFilterA;
		this.guildFilter[1] = new InputFilter.LengthFilter(8);

		int nameBoxLeft = (int) (offsetX + 450f * scale);
		int nameWidth = (int) (295f * scale);

		this.nameBox.setWidth(nameWidth);
		this.nameBox.setHeight((int) (48f * scaleY));

		this.nameBox.setBackgroundColor(Color.WHITE);
		this.nameBox.setTextColor(Color.BLACK);
		this.nameBox.setHighlightColor(Color.TRANSPARENT);
		this.nameBox.setTextSize(20);

		nameBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameBoxParams.leftMargin = nameBoxLeft;
		nameBoxParams.topMargin = (int) (290f * scaleY);

		this.nameBox.setLayoutParams(nameBoxParams);

		// Returning false from onCreateActionMode stops the copy and paste bar from opening on a
		// selection. The callback setter exists only from Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			nameBox.setCustomSelectionActionModeCallback(new ActionMode.Callback()
			{
				@Override
				public boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
				{
					return false;
				}

				@Override
				public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
				{
					return false;
				}

				@Override
				public void onDestroyActionMode(final ActionMode mode)
				{

				}

				@Override
				public boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
				{
					return false;
				}
			});
		}

		int posX2 = (int) (offsetX + 21f * scale);
		int boxWidth2 = (int) (347f * scale);

		this.guildChatBox = (EditText) activity.findViewById(BaseActivity.getResourceId("id.guild_chat"));
		this.guildChatBox.setVisibility(View.GONE);
		this.guildChatBox.setFilters(this.chatFilter);

		chatBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		chatBoxParams.leftMargin = posX2;
		chatBoxParams.topMargin = (int) (102f * scaleY);

		this.guildChatBox.setLayoutParams(chatBoxParams);
		this.guildChatBox.setWidth(boxWidth2);
		this.guildChatBox.setHeight((int) (50f * scaleY));

		// With transparent text and background the chat box shows nothing itself; its contents
		// reach MenuScreen.statusText through the watcher below.
		this.guildChatBox.setBackgroundColor(Color.TRANSPARENT);
		this.guildChatBox.setTextColor(Color.TRANSPARENT);
		this.guildChatBox.setHighlightColor(Color.TRANSPARENT);
		this.guildChatBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, 19f * scaleY);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			guildChatBox.setCustomSelectionActionModeCallback(new ActionMode.Callback()
			{
				@Override
				public boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
				{
					return false;
				}

				@Override
				public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
				{
					return false;
				}

				@Override
				public void onDestroyActionMode(final ActionMode mode)
				{

				}

				@Override
				public boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
				{
					return false;
				}
			});
		}

		// Copies the box into MenuScreen.statusText both during and after every change, so readers
		// of statusText see each keystroke without waiting for action 3.
		this.guildChatBox.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int i, int i2, int i3)
			{
				MenuScreen.statusText = GameView.this.guildChatBox
						.getText()
						.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int i, int i2, int i3)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				MenuScreen.statusText = GameView.this.guildChatBox
						.getText()
						.toString();
			}
		});


		this.guildBox = (EditText) activity.findViewById(BaseActivity.getResourceId("id.guild_box"));
		this.guildBox.setVisibility(View.GONE);
		this.guildBox.setFilters(this.guildFilter);

		guildBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		int posX3 = (int) (offsetX + 580f * scale);
		int boxWidth3 = (int) (347f * scale);

		guildBoxParams.leftMargin = posX3;
		guildBoxParams.topMargin = (int) (140f * scaleY);

		this.guildBox.setLayoutParams(guildBoxParams);
		this.guildBox.setWidth(boxWidth3);
		this.guildBox.setHeight((int) (50f * scaleY));

		this.guildBox.setBackgroundColor(Color.TRANSPARENT);
		this.guildBox.setTextColor(Color.BLACK);
		this.guildBox.setHighlightColor(Color.TRANSPARENT);
		this.guildBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, 19f * scaleY);
		this.guildBox.setTypeface(TextRenderer.typeface);

		this.guildChatBox.setTypeface(Typeface.MONOSPACE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			guildBox.setCustomSelectionActionModeCallback(new ActionMode.Callback()
			{
				@Override
				public boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
				{
					return false;
				}

				@Override
				public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
				{
					return false;
				}

				@Override
				public void onDestroyActionMode(final ActionMode mode)
				{

				}

				@Override
				public boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
				{
					return false;
				}
			});
		}

		// Touching the guild box sets MenuScreen.inputLock to 1. Returning false lets the box
		// still take the touch for focus and the keyboard.
		this.guildBox.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(final View v, final MotionEvent event)
			{
				MenuScreen.inputLock = 1;

				return false;
			}
		});

		// The terms-page text box is created here, after the three EditTexts, and the layout is
		// refreshed once to take them all in.
		inputView = new ScrollTextView(this);
		baseActivity.refreshLayout();
	}

	/**
	 * Sets eventType and eventEndTime from eventSchedule for the current local day and hour, and
	 * stores the weekday in this.dayOfWeek.
	 */
	public void updateEventSchedule()
	{
		Calendar today = Calendar.getInstance();
		int year = today.get(Calendar.YEAR);
		int month = today.get(Calendar.MONTH) + 1;
		int day = today.get(Calendar.DATE);
		int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
		this.dayOfWeek = dayOfWeek;

		// Calendar counts Sunday as 1 through Saturday as 7, so this gives 0 for Monday through 6
		// for Sunday; example: Wednesday is 4, and (4 + 5) % 7 = 2.
		int idx = (dayOfWeek + 5) % 7;

		int hour = today.get(Calendar.HOUR_OF_DAY);

		// Reset before the scan, so with no match eventType stays -1 while eventEndTime keeps its
		// earlier value.
		eventType = -1;
		for (int i = 0; i < eventSchedule.length; i++)
		{
			if (idx == eventSchedule[i].day)
			{
				// Hours are inclusive at both ends. If several entries of a known type match, the
				// last one wins.
				if (hour >= eventSchedule[i].startHour && hour <= eventSchedule[i].endHour)
				{
					switch (eventSchedule[i].type)
					{
						case 3000:
						{
							// The end time is built from today's date and the hour after endHour.
							// Example: a 3001 entry for 18 to 21 matched at 20:00 gives eventType
							// 1 and an end at 22:00.
							String a = String.format(StringTable.get("GameMain.6"), year, month, day, eventSchedule[i].endHour + 1);

							eventEndTime = GameUtils.parseDateFields(a);
							eventType = 0;
							break;
						}
						case 3001:
						{
							String b = String.format(StringTable.get("GameMain.7"), year, month, day, eventSchedule[i].endHour + 1);
							eventEndTime = GameUtils.parseDateFields(b);
							eventType = 1;
							break;
						}
						case 3002:
						{
							String c = String.format(StringTable.get("GameMain.8"), year, month, day, eventSchedule[i].endHour + 1);
							eventEndTime = GameUtils.parseDateFields(c);
							eventType = 2;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the boot assets from raw resources at once, not through the queue: the common image,
	 * the loading gauge and spinner, the super effect and the side-bar strip. It needs renderer to
	 * be set, and it restarts the spinner at frame 0 with the busy overlay hidden.
	 */
	public void loadRawResources()
	{
		commonImage = this.renderer.loadImage(BaseActivity.getResourceId("raw.commonimg"));
		this.loadingImage = this.renderer.loadImage(BaseActivity.getResourceId("raw.loadingida"));
		this.loadingScene = this.renderer.loadAnimation(BaseActivity.getResourceId("raw.loadingfda"));
		this.animationFrame = 0;
		this.overlayAlpha = 0.0f;

		animations = null;
		superEffect = renderer.loadAnimation(BaseActivity.getResourceId("raw.super_effect"));

		notchImage = renderer.loadImage(BaseActivity.getResourceId("raw.iphonex"));
	}

	/**
	 * Starts a scene switch: records nextScene, empties the load queue and picks a loading tip.
	 * Callers queue the new scene's resources after this call, because the reset drops anything
	 * queued before it; drawLoading then runs the tasks and switches.
	 */
	public static void changeScene(int scene)
	{
		System.gc();

		nextScene = scene;

		// From the title scene the id is left as it is. drawLoading then does not run, and the
		// queue is not drained by this view. The popup screens take no touch while drawLoading
		// loads a scene.
		if (GameView.sceneId != SCENE_TITLE)
		{
			GameView.sceneId = SCENE_LOAD;
			loadingState = scene;
		}
		// Both counters go to 0 even from the title, where the scene id stays unchanged.
		loadIndex = 0;
		loadCount = 0;

		// Battle and rank loads draw tips from their own lists; every other scene uses the common
		// list.
		switch (nextScene)
		{
			case SCENE_BATTLE:
			{
				int k = GameUtils.nextRandom(LoadingTips.battleTips.length);
				GameView.loadingText = LoadingTips.battleTips[k];
				break;
			}
			case SCENE_RANK:
			{
				int j = GameUtils.nextRandom(LoadingTips.rankTips.length);
				GameView.loadingText = LoadingTips.rankTips[j];
				break;
			}
			default:
			{
				int rand = GameUtils.nextRandom(LoadingTips.commonTips.length);
				GameView.loadingText = LoadingTips.commonTips[rand];
				break;
			}
		}

		// The tip animation is loaded at once, not queued. Its file name is formatted from
		// GameUtils.nextRandom of loadingImageCount and of 4, and drawLoading releases it when
		// loading ends.
		loadingTipAnimation = new Animation();

		String res = String.format(StringTable.get("GameMain.9"), GameUtils.nextRandom(loadingImageCount), GameUtils.nextRandom(4));
		loadAnimation(loadingTipAnimation, res, true);
	}

	/**
	 * Adds a type 0 task, a texture by raw resource id (the parameter named count), at slot
	 * loadCount. The fields a slot kept from earlier use stay in place, but loadNext reads only
	 * the ones its type needs.
	 */
	public static void queueImage(TextureAtlas image, int count)
	{
		GameView.loadQueue[GameView.loadCount].type = 0;
		GameView.loadQueue[GameView.loadCount].image = image;
		GameView.loadQueue[GameView.loadCount].resourceId = count;
		GameView.loadCount++;
	}

	public static void queueAnimation(Animation animation, int count)
	{
		GameView.loadQueue[GameView.loadCount].type = 1;
		GameView.loadQueue[GameView.loadCount].animation = animation;
		GameView.loadQueue[GameView.loadCount].resourceId = count;
		GameView.loadCount++;
	}

	/** The battle screens' name for queueAnimation. */
	public static void loadAnimation(Animation animation, int resourceId)
	{
		queueAnimation(animation, resourceId);
	}

	/**
	 * Type 2: background music, by file name.
	 */
	public static void queueBackgroundSound(String fileName)
	{
		GameView.loadQueue[GameView.loadCount].type = 2;
		GameView.loadQueue[GameView.loadCount].name = fileName;
		GameView.loadCount++;
	}

	/**
	 * In low-power mode this queues type 13, which loadNext hands to Sound.LoadEffSnd_By_NO_CDN;
	 * otherwise type 3, for Sound.LoadEffSnd on the given channel.
	 */
	public static void queueEffectSound(String fileName, int channelId)
	{
		if (GameConfig2.lowPowerEnabled)
			GameView.loadQueue[GameView.loadCount].type = 13;
		else
			GameView.loadQueue[GameView.loadCount].type = 3;
		GameView.loadQueue[GameView.loadCount].name = fileName;
		GameView.loadQueue[GameView.loadCount].channel = channelId;
		GameView.loadCount++;
	}

	/**
	 * Types 10 and 11 load a texture or an animation by file name rather than by resource id.
	 */
	public static void queueImageFile(TextureAtlas image, String resource)
	{
		GameView.loadQueue[GameView.loadCount].type = 10;
		GameView.loadQueue[GameView.loadCount].image = image;
		GameView.loadQueue[GameView.loadCount].name = resource;
		GameView.loadCount++;
	}

	public static void queueAnimationFile(Animation animation, String resource)
	{
		GameView.loadQueue[GameView.loadCount].type = 11;
		GameView.loadQueue[GameView.loadCount].animation = animation;
		GameView.loadQueue[GameView.loadCount].name = resource;
		GameView.loadCount++;
	}

	/**
	 * Same as queueEffectSound.
	 */
	public static void queueSound(String fileName, int channelId)
	{
		if (GameConfig2.lowPowerEnabled)
			GameView.loadQueue[GameView.loadCount].type = 13;
		else
			GameView.loadQueue[GameView.loadCount].type = 3;
		GameView.loadQueue[GameView.loadCount].name = fileName;
		GameView.loadQueue[GameView.loadCount].channel = channelId;
		GameView.loadCount++;
	}

	/**
	 * With immediately set, loads now; otherwise queues a task for drawLoading. In low-power mode
	 * res becomes a raw resource name with every .ida removed (title.ida becomes raw.title);
	 * otherwise res is used as a file name.
	 */
	public static void loadImage(TextureAtlas image, String res, boolean immediately)
	{
		if (immediately)
		{
			if (GameConfig2.lowPowerEnabled)
				TextureLoader.loadTextureFromResource(image, BaseActivity.getResourceId("raw." + res.replace(".ida", "")));
			else
				TextureLoader.loadTextureFromFile(image, res);
		} else
		{
			if (GameConfig2.lowPowerEnabled)
				GameView.queueImage(image, BaseActivity.getResourceId("raw." + res.replace(".ida", "")));
			else
				GameView.queueImageFile(image, res);
		}
	}

	/**
	 * Same as loadImage for animations, removing .fda instead of .ida.
	 */
	public static void loadAnimation(Animation animation, String res, boolean immediately)
	{
		if (immediately)
		{
			if (GameConfig2.lowPowerEnabled)
				TextureLoader.loadFdaFromResource(animation, BaseActivity.getResourceId("raw." + res.replace(".fda", "")));
			else
				TextureLoader.loadFdaFromFile(animation, res);
		} else
		{
			if (GameConfig2.lowPowerEnabled)
				GameView.queueAnimation(animation, BaseActivity.getResourceId("raw." + res.replace(".fda", "")));
			else
				GameView.queueAnimationFile(animation, res);
		}
	}

	/**
	 * Returns to the map in mode menuMode. Stage stats are rebuilt from playerInfo before the
	 * scene change, and the menu is pointed at the battle's stage.
	 */
	public void sceneAction(int menuMode)
	{
		MapConfig.initStageStats(playerInfo);
		changeScene(SCENE_MAP);

		// With no stage chosen (negative stageId), the map opens on the last stage of the player's
		// current slot.
		if (battleController.stageId < 0)
		{
			battleController.stageId = playerInfo.lastStages[playerInfo.slotIndex];
		}
		gameState.setStage(battleController.stageId);

		gameState.currentMode = menuMode;

		// Mode 25 opens the guild popup with openMode 101, while mode 26 is stored as 25 and opens
		// with 102. Example: sceneAction(26) leaves currentMode 25 and GuildPopup.openMode 102.
		if (gameState.currentMode == 25)
		{
			GuildPopup.openMode = 101;
		}
		else if (gameState.currentMode == 26)
		{
			gameState.currentMode = 25;
			GuildPopup.openMode = 102;
		}

		// A sync that was held back is sent once the map is on its way.
		if (pendingSync)
		{
			Analytics.requestSync();
			pendingSync = false;
		}
	}

	/**
	 * The stage is set up before changeScene resets the queue and refreshed after it. drawLoading
	 * starts the battle once all its tasks have run.
	 */
	public void goToBattle(int sceneIndex)
	{
		gameState.unload();
		this.battleController.resetCounters();
		this.battleController.startStage(sceneIndex);
		changeScene(SCENE_BATTLE);
		battleController.refreshAll();
	}

	/**
	 * Each goTo method unloads the menu, initializes its scene, calls changeScene, and only then
	 * has the scene queue its resources, so the queue reset doesn't drop them.
	 */
	public void goToRank()
	{
		gameState.unload();
		this.raidPopup.init();
		changeScene(SCENE_RANK);
		raidPopup.loadResources();
	}

	public void goToShop()
	{
		gameState.unload();
		this.raidScene.init();
		changeScene(SCENE_SHOP);
		raidScene.loadResources();
	}

	public void goToSettings()
	{
		gameState.unload();
		this.warScene.init();
		changeScene(SCENE_SETTINGS);
		warScene.loadResources();
	}

	public void goToHelp()
	{
		gameState.unload();
		this.pvpBattle.init();
		changeScene(SCENE_HELP);
		pvpBattle.loadResources();
	}

	public void goToResult()
	{
		gameState.unload();
		this.stageController.init();
		changeScene(SCENE_RESULT);
		stageController.loadResources();
	}

	/**
	 * Draws the alert scene: a dark cover, a box holding the title text and the server's alert
	 * text, and one button. processTouches tests that button's rectangle in SCENE_DELETE.
	 */
	public void drawDeleteScene()
	{
		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
		this.renderer.setColor(0f, 0f, 0f, 0.75f);
		this.renderer.fillRect(0f, 0f, MenuScreen.screenWidth, MenuScreen.screenHeight);

		// The box is frame 1 of the common image at 1.2 times its size, centred across the screen
		// width and vertically on y 338.
		float boxX = (MenuScreen.screenWidth - commonImage.frames[1].width * 1.2f) / 2.0f;
		float boxY = 338f - commonImage.frames[1].height * 1.2f / 2.0f;
		this.renderer.drawSpriteScaled(commonImage, 1, boxX, boxY, 1.2f);

		textRenderer.setFont(1, 50, 240, 200, 103, 255);
		textRenderer.setOutline(0, 0, 0, 255);
		textRenderer.drawString(StringTable.get("GameMain.34"), boxX + 65,
				boxY + 38, 0, 0);

		textRenderer.setFont(1, 30, 255, 255, 255, 255);
		textRenderer.setOutline(0, 0, 0, 255);
		String name = null;
		if (alertText.isEmpty())
		{
			name = defaultAlertText;
		}
		else
		{
			name = alertText;
		}
		textRenderer.drawString(name, boxX + 66, boxY + 110, 0, 0);

		// drawButton records the button's position, size and scale in gameState.sprites, and the
		// label below centres itself on those values.
		gameState.sprites.drawButton(commonImage, 10, boxX + 232, boxY + 340,
				19000, 0);

		textRenderer.setFont(1, 40, 255, 255, 255, 255);
		textRenderer.setOutline(0, 0, 0, 255);
		textRenderer.drawString(StringTable.get("Popup.514"), gameState.sprites.buttonX
				+ gameState.sprites.buttonWidth / 2.0f, gameState.sprites.buttonY
				+ gameState.sprites.buttonHeight / 2.0f, 20, -2, gameState.sprites.buttonScale,
				gameState.sprites.buttonScale);
	}

	/**
	 * Drawn on each frame while sceneId is SCENE_LOAD: backdrop, tip and gauge, then one queued
	 * task through loadNext. For the result scene it calls gameState.sprites.flushDraw in place of
	 * the backdrop and tip, and still draws the gauge.
	 */
	public void drawLoading()
	{
		if (nextScene != SCENE_RESULT)
		{
			renderer.drawSpriteRect(this.loadingImage, 4, -20f, -20f, 1240f, 760f);

			renderer.drawSpriteRect(this.loadingImage, 3, 248f, 190f, 388f, 225f);

			renderer.drawSpriteRect(this.loadingImage, 3, 541f, 139f, 254f, 148f);

			renderer.drawSpriteRect(this.loadingImage, 3, 466f, 366f, 211f, 122f);

			renderer.drawSpriteRect(this.loadingImage, 3, 651f, 230f, 307f, 178f);

			renderer.drawText(loadingTipAnimation, 600f, 420f, 0f);

			textRenderer.setFont(2, 20, 255, 255, 255, 255);
			textRenderer.setOutline(0, 0, 0, 255);
			String text = loadingText;
			// The tip icon (frame 2) and the text are centred together on x 600 with a 6-unit gap.
			// Example: a 40-wide icon and 300-wide text give width 306 and posX 600 - 173 = 427,
			// with the text at 473.
			float width = TextRenderer.measureTextWidth(text, -2f) + 6;
			float posX = 600 - (this.loadingImage.frames[2].width + width) / 2;
			renderer.drawSprite(this.loadingImage, 2, posX, 444f);
			textRenderer.drawString(text, posX + (this.loadingImage.frames[2].width
					+ 6), 450f, -2, 0);
		} else
		{
			gameState.sprites.flushDraw();
		}

		renderer.drawSprite(this.loadingImage, 0, 374f, 495f);

		// Measured before this frame's task runs, so the last frame shows a full gauge. Example:
		// with 11 tasks and loadIndex 5 a 450-wide bar shows 450 * 5 / 10 = 225.
		float gaugeWidth = (float) this.loadingImage.frames[1].width * loadIndex
				/ (loadCount - 1);
		if (gaugeWidth > this.loadingImage.frames[1].width)
			gaugeWidth = this.loadingImage.frames[1].width;

		renderer.drawSpriteQuad(this.loadingImage, 1, 384f, 502f, 0f, 0f,
				gaugeWidth, this.loadingImage.frames[1].height);

		// One task per frame keeps the gauge moving. loadNext reports true after running the last
		// task.
		boolean loadFinish = loadNext();

		// Before the switch, touches held through the load are cleared, and loadingState returns
		// to -1.
		if (loadFinish)
		{
			TextureLoader.releaseFda(loadingTipAnimation);
			System.gc();
			resetTouches();
			sceneId = nextScene;
			loadingState = -1;
			if (sceneId == SCENE_BATTLE)
			{
				this.battleController.battle.start();
			}
		}
	}

	/**
	 * Runs the task at loadIndex by its type: 0 texture and 1 animation by raw resource id, 2
	 * background sound, 3 effect sound on a channel, 10 texture and 11 animation by file name, 13
	 * effect sound through LoadEffSnd_By_NO_CDN. Any other type does nothing but still counts as
	 * done.
	 */
	public boolean loadNext()
	{
		LoadTask task = loadQueue[loadIndex];

		int type = task.type;

		switch (type)
		{
			case 0:
			{
				TextureLoader.loadTextureFromResource(task.image, task.resourceId);
				break;
			}
			case 1:
			{
				TextureLoader.loadFdaFromResource(task.animation, task.resourceId);
				break;
			}
			case 2:
			{
				Sound.LoadBackSnd(task.name);
				break;
			}
			case 3:
			{
				Sound.LoadEffSnd(task.channel, task.name);
				break;
			}
			case 10:
			{
				TextureLoader.loadTextureFromFile(task.image, task.name);
				break;
			}
			case 11:
			{
				TextureLoader.loadFdaFromFile(task.animation, task.name);
				break;
			}
			case 13:
			{
				Sound.LoadEffSnd_By_NO_CDN(task.channel, task.name);
				break;
			}
		}

		// True once every queued task has run; drawLoading then finishes the switch.
		loadIndex++;
		return (loadIndex >= loadCount);
	}

	/**
	 * Shows a tutorial guide at most once per bit of playerInfo.questFlags. Guides are skipped
	 * while another tutorial step is running.
	 */
	public void showGuide(int command, int slotId, int type)
	{
		if (!MenuScreen.guideEnabled)
			return;

		// Guides 13 and 14 are not shown in the JP build unless enabled for all regions
		if (!GameSettings.guideAllRegions && BaseActivity.region == BaseActivity.Region.JP
				&& (command == 13 || command == 14))
			return;

		// A running tutorial step blocks every guide, and commands above 31 are never shown.
		if (this.tutorialPopup.step >= 0 || command > 31)
		{
			return;
		}

		if (GameUtils.testBit(playerInfo.questFlags, command))
		{
			return;
		}

		// A negative command opens no talk but still sets the cursor below.
		if (command >= 0)
		{
			this.tutorialPopup.open(slotId, type);
		}

		this.cursor.cursorKind = command;
		this.cursor.cursorStep = 0;

		// The cases decide whether the guide is persisted. Unlisted and "clear cursor" commands
		// are marked and sent to the server below. 11, 15 and 17 are marked locally only. 1, 12
		// and 21 are not marked here: 1 is at its node's tap and 12 at its cursor's end
		// (CursorPointer), 21 not at all, so it can show again.
		switch (command)
		{
			case 1:
			{
				return;
			}
			case 2:
			case 4:
			case 6:
			case 8:
			case 10:
			case 14:
			case 16:
			case 18:
			case 19:
			case 20:
			{
				this.cursor.cursorKind = -1;
				break;
			}
			case 11:
			case 15:
			case 17:
			{
				markGuide(command);

				if (gameState.currentMode == 0)
				{
					this.cursor.cursorStep = 1;
				}
				return;
			}
			case 12:
			{
				this.cursor.cursorStep = 0;
				return;
			}
			case 21:
			{
				if (gameState.currentMode == 0)
				{
					this.cursor.cursorStep = 2;
				}
				return;
			}
			default:
				break;
		}

		completeGuide(command);
	}

	/**
	 * Sets the guide's bit in playerInfo.questFlags without telling the server.
	 */
	public void markGuide(int command)
	{
		playerInfo.questFlags = GameUtils.setBit(playerInfo.questFlags, command, 1);
	}

	public void completeGuide(int command)
	{
		playerInfo.questFlags = GameUtils.setBit(playerInfo.questFlags, command, 1);
		// The whole flag word is sent, not just the new bit.
		Analytics.setParams(3, 0, 0L, playerInfo.questFlags, 2000);
	}

	/**
	 * Adds range to the achievement's pendingCount unless its grade is already 5 or more. Nothing
	 * is sent to the server here.
	 */
	public static void addAchievementProgress(int slotId, int range)
	{
		Mission mission = missionEntries[slotId];

		if (mission.grade >= 5)
			return;

		mission.pendingCount += range;
	}

	/** Marks the achievement as reached, so BattleController reports it only once. */
	public void unlockAchievement(int id)
	{
		// Example: id 37 sets bit 5 (value 32) of word 1, since 37 / 32 = 1 and 37 % 32 = 5.
		playerInfo.achievementFlags[id / 32] |= 1 << (id % 32);
	}

	/**
	 * Like addAchievementProgress, but a daily mission stops taking progress once its grade
	 * reaches 1.
	 */
	public static void addDailyProgress(int slotId, int range)
	{
		Mission mission = dailyMissions[slotId];

		if (mission.grade >= 1)
			return;

		mission.pendingCount += range;
	}

	/** Called once the login's formations are stored; nothing derives from them yet. */
	public static void refreshFormations()
	{
	}

	/**
	 * Keeps achievement 20 in step with the clear progress of the first three stageProgress
	 * entries, adding only the shortfall.
	 */
	public static void updateClearAchievement()
	{
		int quest = 0;

		for (int i = 0; i < 3; i++)
		{
			quest += playerInfo.stageProgress[i];
		}

		// Example: progress {10, 4, 0} sums to 14 and gives 13. With mission.current 11, 2 is
		// added and the change is logged.
		quest -= 1;

		Mission mission = missionEntries[20];

		if (mission.current < quest)
		{
			addAchievementProgress(20, quest - mission.current);
			Analytics.logBlocks();
		}
	}

	/**
	 * The whole view, with no x shift in the renderer; used for the side-bar strips.
	 */
	private void useFullViewport()
	{
		GLES11.glViewport(0, 0, viewWidth, viewHeight);
		this.renderer.setOffsetX(0.0f);
	}

	/**
	 * Only the area between the side bars, with the renderer told about the shift so the design
	 * space fills that area.
	 */
	private void useCroppedViewport()
	{
		GLES11.glViewport(offsetX, 0, viewWidth - offsetX * 2, viewHeight);
		this.renderer.setOffsetX((float) offsetX);
	}

	/**
	 * Runs on the render thread once per frame. The boot and exit states return early; otherwise
	 * the order is touches, sound, scene drawing, overlays and fade, then the timer and pending
	 * requests, with the side-bar strips drawn last over everything.
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Nothing is drawn until renderer has been assigned.
		if (this.renderer == null)
		{
			return;
		}

		if (offsetX != 0)
		{
			useCroppedViewport();
		}
		else
		{
			useFullViewport();
		}

		// Checked on every frame before the scene: while errorCode is 0 or more, showErrorDialog
		// runs again on this frame.
		if (errorCode >= 0)
		{
			showErrorDialog();
		}

		// A logout posted by requestLogout is picked up here on the render thread; the flag is
		// cleared first so that it acts once.
		if (PageManager.isLogoutPending())
		{
			PageManager.setLogoutPending(false);
			hideAllInputViews();
		}

		// exitGame deletes sounds before setting this flag. The scene then waits in SCENE_EXIT
		// below.
		if (exitRequested)
		{
			exitRequested = false;
			GameView.sceneId = SCENE_EXIT;
		}

		// Volume comes back only once the lock screen stops restricting input; until then it stays
		// where resumeGame left it.
		if (keyguardLocked)
		{
			if (!keyguardManager.inKeyguardRestrictedInputMode())
			{
				keyguardLocked = false;
				Sound.SetVolume(playerInfo.volumes[0], playerInfo.volumes[1]);
			}
		}

		// Nothing is drawn while exiting; each frame only checks whether the sounds are gone.
		if (GameView.sceneId == SCENE_EXIT)
		{
			if (Sound.isAllDestroy())
			{
				activity.finish();
			}

			return;
		}

		// Boot state: either hand over to the title, or draw the spinner and return.
		if (GameView.sceneId == -1)
		{
			if (resourcesReady)
			{
				GameView.sceneId = SCENE_TITLE;
				MenuScreen.titleState = 3;
				resourcesReady = false;
			}
			else
			{
				// sceneId is -1 throughout this branch, so the colour comes from the else part:
				// colorFactors 4 to 7 once gameState.titleTexture2 is loaded, 0 to 3 before.
				if (GameView.sceneId > SCENE_TITLE)
				{
					renderer.setColor(MenuData.colorFactors[0], MenuData.colorFactors[1], MenuData.colorFactors[2], MenuData.colorFactors[3]);
				}
				else
				{
					if (gameState.titleTexture2 == null)
						renderer.setColor(MenuData.colorFactors[0], MenuData.colorFactors[1], MenuData.colorFactors[2], MenuData.colorFactors[3]);
					else
						renderer.setColor(MenuData.colorFactors[4], MenuData.colorFactors[5], MenuData.colorFactors[6], MenuData.colorFactors[7]);
				}

				// Covers the whole 1200 by 720 design area, then draws the next spinner frame at
				// its centre.
				renderer.fillRect(0f, 0f, 1200f, 720f);

				renderer.drawText(loadingScene, 600f, 360f, animationFrame);
				animationFrame = (animationFrame + 1) % loadingScene.count;

				// On wide screens the full viewport is restored so that the strips cover both side
				// bars.
				if (offsetX != 0)
				{
					useFullViewport();
					renderer.drawSpriteRect(notchImage, 0, 0f, 0f, 124f, 720f);
					renderer.drawSpriteFrameXY(notchImage, 0, 1076f, 0f, 124f, 720f);
				}

				return;
			}
		}

		textRenderer.begin();
		// Touches go to the scene before it draws. They wait while a menu refresh is pending or
		// touchDelay is positive, and their slots keep their state until then.
		if (!menuRefresh && touchDelay <= 0)
		{
			processTouches();
		}

		// Sound.Loop runs on every frame that gets this far, in every scene.
		Sound.Loop();
		switch (GameView.sceneId)
		{
			case SCENE_TITLE:
			{
				GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);
				gameState.drawFrame();

				break;
			}
			case SCENE_MAP:
			{
				// The billing manager is updated only while the map scene is showing.
				if (GameSettings.billingEnabled)
				{
					payment.update();
				}
				gameState.drawMap();
				break;
			}
			case SCENE_BATTLE:
			{
				this.battleController.draw();
				break;
			}
			case SCENE_RANK:
			{
				this.raidPopup.draw();
				break;
			}
			case SCENE_SHOP:
			{
				this.raidScene.draw();
				break;
			}
			case SCENE_SETTINGS:
			{
				this.warScene.draw();
				break;
			}
			case SCENE_HELP:
			{
				this.pvpBattle.draw();
				break;
			}
			case SCENE_RESULT:
			{
				this.stageController.draw();
				break;
			}
			case SCENE_LOAD:
			{
				drawLoading();

				break;
			}
			// Returns at once, so the overlay, fade, timer, pending requests and side-bar strips
			// below don't run in this scene.
			case SCENE_DELETE:
			{
				drawDeleteScene();

				return;
			}
			default:
			{
				break;
			}
		}

		// An SDK logout is handled after the scene has drawn; the flag is cleared first so that it
		// acts once.
		if (logoutRequested)
		{
			logoutRequested = false;
			Log.d("LGTEST", "logoutFromSDK");
			paymentManager.logout();

			hideAllInputViews();
		}

		// The menu overlay is drawn over every scene that reaches here, including the loading and
		// battle scenes.
		gameState.drawOverlay();

		// Outside boot and the title (and sceneId 0), a running tutorial talk is drawn in place of
		// ticking the cursor; neither runs during a load.
		if (sceneId != 0 && sceneId != SCENE_TITLE && sceneId != -1)
		{
			if (sceneId != SCENE_LOAD)
			{
				if (this.tutorialPopup.step >= 0)
				{
					this.tutorialPopup.draw();
				}
				else
				{
					// The cursor isn't ticked while the popup screen's state is 12.
					if (gameState.popupScreen.state != 12)
						this.cursor.tick(playerInfo.questFlags);
				}
			}

			// The menu refresh runs here even during a load. In the title it waits, and touches
			// stay blocked until it runs.
			if (menuRefresh)
			{
				gameState.refresh(-1);
				menuRefresh = false;
			}
		}

		// Fade in from black
		if (fadeAlpha < 1f)
		{
			renderer.setColor(0f, 0f, 0f, 1f - fadeAlpha);
			renderer.fillRect(-10f, -10f, 1220f, 740f);
			// On the title the fade holds at its level; everywhere else it lightens by 0.05 per
			// frame.
			if (GameView.sceneId != SCENE_TITLE)
				fadeAlpha += 0.05f;
		}

		textRenderer.end();

		// The timer runs after textRenderer.end, so nothing it triggers is drawn on this frame's
		// text pass.
		timer.update();

		if (BaseActivity.region == BaseActivity.Region.KR)
		{
			unitRoster.panel.draw();
		}

		// Requests flagged during the frame are sent once here, after drawing, and their flags
		// cleared.
		if (syncRequested)
		{
			Analytics.requestSync();
			syncRequested = false;
		}

		if (refreshRequested)
		{
			Analytics.requestRefresh();
			refreshRequested = false;
		}

		// Copies the player's formations into allFormations, then empties the source list so they
		// aren't added twice.
		if (friendListReady)
		{
			UnitRoster.allFormations.clear();

			for (int i = 0; i < UnitRoster.playerFormations.size(); i++)
			{
				UnitRoster.allFormations.add(UnitRoster.playerFormations.get(i));
			}
			// Two formations per group, rounded up: 5 formations give 5 / 2 = 2 groups, plus 1 for
			// the odd one, so 3.
			UnitRoster.formationCount = UnitRoster.allFormations.size();
			UnitRoster.groupCount = UnitRoster.formationCount / 2;
			if (UnitRoster.formationCount % 2 == 1)
				UnitRoster.groupCount++;

			UnitRoster.playerFormations.clear();

			friendListReady = false;
		}

		// Busy spinner while a server request is running
		if (Analytics.isBusy())
		{
			// 0.1 per frame means about ten frames for the spinner to fade fully in or out.
			if (overlayAlpha < 1.0f) overlayAlpha += 0.1f;
		}
		else
		{
			if (overlayAlpha > 0.0f) overlayAlpha -= 0.1f;
		}
		// The spinner shares animationFrame with the boot spinner and is tinted by overlayAlpha on
		// all four channels; the tint is reset to white right after.
		if (overlayAlpha > 0.0f)
		{
			GlRenderer.setTintColor(overlayAlpha, overlayAlpha, overlayAlpha, overlayAlpha);
			renderer.drawText(loadingScene, 600f, 360f, animationFrame);
			animationFrame = (animationFrame + 1) % loadingScene.count;
			GlRenderer.setTintColor(1f, 1f, 1f, 1f);
		}

		if (BaseActivity.region == BaseActivity.Region.KR)
		{
			if (UnitRoster.popupRequested)
			{
				unitRoster.showPopup();
			}
		}

		// The strips are drawn last, over the full viewport, so nothing from the scene shows in
		// the side bars.
		if (offsetX != 0)
		{
			useFullViewport();
			renderer.drawSpriteRect(notchImage, 0, 0f, 0f, 124f, 720f);
			renderer.drawSpriteFrameXY(notchImage, 0, 1076f, 0f, 124f, 720f);
		}
	}

	/**
	 * Each surface creation replaces playerInfo and both slot tables with new objects.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// clockNow starts at surface creation, before the game timer's first tick.
		playerInfo = new BattleState();
		guild = new SlotTable2();
		subGuildSlots = new SlotTable2();

		clockNow = System.currentTimeMillis();
	}

	/**
	 * Creates the scene controllers, the tutorial talk and the cursor that onDrawFrame and
	 * processTouches call; gameState must be set first. The popup screen and panel are kept if
	 * they already exist, while the loader, map view and scene controllers are replaced on every
	 * call.
	 */
	public void initHandlers()
	{
		this.gameLoader = new GameLoader(this);

		gameState.mapView = new MapView(gameState);

		// A popup screen or panel made earlier survives a second call.
		if (gameState.popupScreen == null)
		{
			gameState.popupScreen = new PopupScreen(gameState);
		}

		if (gameState.popupPanel == null)
		{
			gameState.popupPanel = new PopupPanel(gameState);
		}

		this.battleController = new BattleController(this);

		this.raidPopup = new RaidPopup(this);

		this.raidScene = new RaidScene(this);

		this.warScene = new WarScene(this);

		this.pvpBattle = new PvpBattle(this);

		this.stageController = new StageController(this);

		this.tutorialPopup = new TalkWindow(this);

		this.cursor = new CursorPointer(this);
	}

	/**
	 * Sends a local broadcast with action SERVER_STATE and DATA 50, which reaches only receivers
	 * in this process registered through LocalBroadcastManager. Every error dialog except 300
	 * sends it when its button is pressed.
	 */
	public static void sendServerStateBroadcast()
	{
		Intent intent = new Intent("SERVER_STATE");
		intent.putExtra("DATA", 50);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}

	/**
	 * The flag is set from a runnable on the main thread's queue, even with no delay, not inline.
	 * onDrawFrame then clears it and hides the input boxes.
	 */
	public static void requestLogout()
	{
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Log.e("Trigger_LogOut", "postDelayed");

				PageManager.setLogoutPending(true);
			}
		}, 0L);
	}

	/** Pauses the calling thread; an interrupt only ends the pause early. */
	public static void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		} catch (InterruptedException e)
		{
		}
	}

	/**
	 * Deletes every sound and sets a flag. onDrawFrame moves to SCENE_EXIT on its next frame and
	 * finishes the activity once Sound.isAllDestroy reports true.
	 */
	public static void exitGame()
	{
		Sound.DeleteAllSound();

		exitRequested = true;
	}

	public static class InputViews
	{
		public void show()
		{
			MenuScreen.activity.setNameBoxVisible(true);
		}
	}

	public static class Assets
	{
		public final Images images = new Images();
	}

	public static class Images
	{
		public final TextureAtlas[] atlases = new TextureAtlas[2];
	}

	/* Nothing in the code shows this dialog yet; open() has nothing to show. */
	public static class SlotView
	{
		public int selectedValue;
	}

	public static class League
	{
		public int winReward, winBonus, loseReward, loseBonus;
	}

	public static class MenuDialog
	{
		public boolean visible;

		public void open()
		{
		}
	}

	/* Called when talk message 12 closes, with the stage count of the current slot; what it adds to is not known. */
	public void addProgress(int stage)
	{
	}

	/** After a unit levels up in the upgrade popup: the player's texts are rebuilt. */
	public void refreshUnitStats()
	{
		MenuTexts.reload();
	}

	/** Once a frame while popup 201 is open: the shown values move toward the real ones. */
	public void refreshHud()
	{
		MenuTexts.animateStatValues();
	}

	/**
	 * Views may be changed only on the UI thread, and this is called from onDrawFrame on the
	 * render thread, so the hiding is posted to the main looper.
	 */
	public void hideAllInputViews()
	{
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Log.e("GoTitle", "postDelayed");

				GameView.this.nameBox.setVisibility(View.GONE);
				GameView.this.guildChatBox.setVisibility(View.GONE);
				GameView.this.guildBox.setVisibility(View.GONE);
				// The payment box exists only when billing is enabled.
				if (GameView.payment != null)
					GameView.payment.inputBox.setVisibility(View.GONE);
			}
		}, 0L);
	}

	/**
	 * Checks battle touches only. When MacroCheck flags the touch point, the battle is marked and
	 * a notice with the text at GameMain.10 is pushed.
	 */
	private void checkMacro(float x, float y)
	{
		if (sceneId != SCENE_BATTLE)
			return;

		if (this.macroCheck.checkMacro(x, y))
		{
			this.battleController.macroDetected = true;

			MenuScreen.pushNotice(StringTable.get("GameMain.10"), 1);
		}
	}

	/**
	 * Called once a frame from onDrawFrame. Each active slot is handed to the current scene's
	 * handler, then its state moves on: a press (0) becomes held (2), and a held slot marked
	 * released becomes free (-1). A tap that ends within one frame is still seen twice, once as 0
	 * and once as 2 with released set.
	 */
	public void processTouches()
	{
		for (int i = 0; i < this.touchSlots.length; i++)
		{
			// Free slots (state -1) are skipped.
			if (this.touchSlots[i].state < 0)
			{
				continue;
			}

			this.touchSlots[i].index = i;

			// Touches are ignored while server requests are pending
			if (Analytics.mainLog.count <= 0)
			{
				// The title takes every touch; in other scenes a running tutorial talk takes it
				// before the scene does.
				if (GameView.sceneId == SCENE_TITLE)
				{
					gameState.forwardTouch(this.touchSlots[i]);
				}
				else if (this.tutorialPopup != null && this.tutorialPopup.step >= 0)
				{
					this.tutorialPopup.onTouch(this.touchSlots[i]);
				}
				else
				{
					switch (GameView.sceneId)
					{
						case SCENE_MAP:
						{
							gameState.onMapTouch(this.touchSlots[i]);
							break;
						}
						case SCENE_BATTLE:
						{
							this.battleController.onTouch(this.touchSlots[i]);
							break;
						}
						case SCENE_RANK:
						{
							this.raidPopup.onTouch(this.touchSlots[i]);
							break;
						}
						case SCENE_SHOP:
						{
							this.raidScene.onTouch(this.touchSlots[i]);
							break;
						}
						case SCENE_SETTINGS:
						{
							this.warScene.onTouch(this.touchSlots[i]);
							break;
						}
						case SCENE_HELP:
						{
							this.pvpBattle.onTouch(this.touchSlots[i]);
							break;
						}
						case SCENE_RESULT:
						{
							this.stageController.onTouch(this.touchSlots[i]);
							break;
						}
						case SCENE_DELETE:
						{
							// Only slot 0 is tested here. For any other slot, return leaves
							// processTouches entirely, so that slot's state doesn't advance this
							// frame and later slots aren't handled.
							if (this.touchSlots[i].index > 0)
							{
								return;
							}

							// The same rectangle drawDeleteScene drew its button in, tested with
							// the size of frame 10.
							float boxX = (MenuScreen.screenWidth - commonImage.frames[1].width * 1.2f) / 2.0f;

							float boxY = 338f - commonImage.frames[1].height * 1.2f / 2.0f;

							if (GameUtils.pointInRect(boxX + 232.0f, boxY + 340.0f,
									commonImage.frames[10].width,
									commonImage.frames[10].height,
									this.touchSlots[i].x, this.touchSlots[i].y))
							{
								exitGame();
							}

							break;
						}
					}
				}

				// Updated only when the touch was handed on, so lastX and lastY hold the position
				// the previous delivery saw.
				this.touchSlots[i].lastX = this.touchSlots[i].x;
				this.touchSlots[i].lastY = this.touchSlots[i].y;
			}

			// State 0 = pressed this frame, 2 = held
			synchronized (this.touchSlots[i])
			{
				// The states advance even while requests hold touches back, so a tap made and
				// released then is dropped unseen.
				if (this.touchSlots[i].state == 2 && this.touchSlots[i].released)
				{
					this.touchSlots[i].state = -1;
					this.touchSlots[i].released = false;
				} else if (this.touchSlots[i].state == 0)
				{
					this.touchSlots[i].state = 2;
				}
			}
		}
	}

	/**
	 * Clears every active slot, so a touch held across a scene load doesn't reach the new scene;
	 * drawLoading calls this when loading ends.
	 */
	public void resetTouches()
	{
		for (int i = 0; i < this.touchSlots.length; i++)
		{
			if (this.touchSlots[i].state < 0)
			{
				continue;
			}
			this.touchSlots[i].clear();
		}
	}

	/**
	 * Runs on the UI thread and only records positions and flags into touchSlots, for
	 * processTouches to act on in the next frame. Positions become design units by removing
	 * offsetX and dividing by the scales.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		Sprite slot = null;
		switch (event.getAction() & 0xff)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// ACTION_DOWN always concerns the pointer at index 0. Ids of 5 or more have no
				// slot and are ignored.
				int id = event.getPointerId(0);

				if (id >= 0 && id < this.touchSlots.length)
				{
					slot = this.touchSlots[id];

					synchronized (slot)
					{
						slot.state = 0;
						// Example on a 2400 by 1080 screen, where offsetX is 146 and scaleX about
						// 1.757: raw (1346, 540) becomes about (683, 360).
						slot.x = (event.getX() - offsetX) / this.scaleX;
						slot.y = (event.getY() - offsetY) / this.scaleY;
						slot.released = false;
					}
				}

				break;
			}
			// Up and cancel only mark the slot released. processTouches frees it after its held
			// state has been delivered once more.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				int id = event.getPointerId(0);

				if (id >= 0 && id < this.touchSlots.length)
				{
					slot = this.touchSlots[id];

					slot.x = (event.getX() - offsetX) / this.scaleX;
					slot.y = (event.getY() - offsetY) / this.scaleY;
					slot.released = true;
				}

				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// A move updates the position of every tracked pointer without changing its state.
				for (int i = 0; i < event.getPointerCount(); i++)
				{
					int id = event.getPointerId(i);

					if (id >= 0 && id < this.touchSlots.length)
					{
						slot = this.touchSlots[id];

						if (i < event.getPointerCount())
						{
							slot.x = (event.getX(i) - offsetX) / this.scaleX;
							slot.y = (event.getY(i) - offsetY) / this.scaleY;
						}
						else
						{
							slot.x = (event.getX() - offsetX) / this.scaleX;
							slot.y = (event.getY() - offsetY) / this.scaleY;
						}
					}
				}

				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// The pointer index comes from the action's index bits, and the id at that index
				// picks the slot.
				int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				int id = event.getPointerId(index);

				if (id >= 0 && id < this.touchSlots.length)
				{
					slot = this.touchSlots[id];

					synchronized (slot)
					{
						slot.state = 0;

						if (index < event.getPointerCount())
						{
							slot.x = (event.getX(index) - offsetX) / this.scaleX;
							slot.y = (event.getY(index) - offsetY) / this.scaleY;
							System.err.println(event.getX(index) + " , " + slot.x);
						}
						slot.released = false;
					}
				}

				break;
			}
			// A lifted extra finger is handled like ACTION_UP, for its own slot only.
			case MotionEvent.ACTION_POINTER_UP:
			{
				int index = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				int id = event.getPointerId(index);

				if (id >= 0 && id < this.touchSlots.length)
				{
					slot = this.touchSlots[id];

					if (index < event.getPointerCount())
					{
						slot.x = (event.getX(index) - offsetX) / this.scaleX;
						slot.y = (event.getY(index) - offsetY) / this.scaleY;
					}
					slot.released = true;
				}

				break;
			}
			// Other actions return false and leave the event unconsumed.
			default:
				return false;
		}

		return true;
	}

	/**
	 * Returns false when the key was used here or must be ignored, and true in every other case.
	 */
	public boolean handleBackKey()
	{
		// A sceneId of 0 ends all sounds and exits the game.
		if (GameView.sceneId == 0)
		{
			Sound.DeleteAllSoundByEnd();
			GameView.exitGame();
			return false;
		}
		else if (GameView.sceneId == SCENE_LOAD)
		{
			// Back does nothing during a load.
			return false;
		}
		else
		{
			// In an unfinished battle, back requests a pause once BattleField.pauseDelay has run
			// down to 0.
			if (sceneId == SCENE_BATTLE)
			{
				if (!BattleController.finished)
				{
					if (BattleField.pauseDelay <= 0.0f)
					{
						this.battleController.requestPause();
						return false;
					}
				}
			}
			else if (sceneId == SCENE_SHOP)
			{
				// In the SCENE_SHOP scene, back closes raidScene unless it is already exiting.
				if (raidScene.exiting == false)
				{
					raidScene.close();
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Mutes the game and, as handleBackKey does, pauses an unfinished battle or closes the
	 * SCENE_SHOP scene.
	 */
	public void pauseGame()
	{
		// In battle a set ignorePause is spent on this one call: it is cleared and nothing else
		// happens, not even muting.
		if (GameView.sceneId == SCENE_BATTLE)
			if (BattleController.ignorePause)
			{
				BattleController.ignorePause = false;
				return;
			}

		paused = true;
		Sound.SetVolume(0, 0);

		if (sceneId == SCENE_BATTLE && !BattleController.finished && BattleField.pauseDelay <= 0.0f)
		{
			this.battleController.requestPause();
		}
		else if (sceneId == SCENE_SHOP && raidScene.exiting == false)
		{
			raidScene.close();
		}
	}

	/**
	 * Resets the timer and clears paused, then restores the player's volumes if nothing holds them
	 * back.
	 */
	public void resumeGame()
	{
		System.gc();
		if (this.timer != null)
		{
			this.timer.reset();
		}
		paused = false;

		// Before the surface or the handlers exist there is nothing to restore; paused is already
		// cleared by then.
		if (playerInfo == null)
		{
			return;
		}

		if (this.battleController == null)
		{
			return;
		}

		// A battle that has its sound off stays muted.
		if (GameView.sceneId == SCENE_BATTLE)
		{
			if (this.battleController.soundOff)
				return;
		}

		// While the lock screen still restricts input, volume stays at 0 and keyguardLocked tells
		// onDrawFrame to restore it later.
		if (keyguardManager.inKeyguardRestrictedInputMode())
		{
			keyguardLocked = true;
		} else
		{
			Sound.SetVolume(playerInfo.volumes[0], playerInfo.volumes[1]);
		}
	}

	/**
	 * The game server's base address, from the string table: NET.6, or NET.7 when alt is set.
	 */
	public String getServerUrl(boolean alt)
	{
		return alt ? netMsg7 : netMsg6;
	}

	/**
	 * Appended to the server address the boot reply names, outside CN (NET.10).
	 */
	public String getServerPath()
	{
		return netMsg10;
	}

	/**
	 * Appended to the server address for the CDN base when the boot reply names none (NET.12).
	 */
	public String getCdnPath()
	{
		return netMsg12;
	}

	public static void setErrorCode(int code)
	{
		// Code 1000 is ignored unless server check mode is on
		if (!BaseActivity.getCurrentActivity().getSharedPreferences("servermode.pref", Context.MODE_PRIVATE)
				.getBoolean("NONE_CHECK", false) && !ServerMode.enabled && code == 1000)
		{
			return;
		}

		// Example: with errorCode -1, setErrorCode(500) stores 500, and a later setErrorCode(200)
		// overwrites it whether or not its dialog has shown. A value below -1 blocks both.
		if (errorCode >= -1)
		{
			errorCode = code;
		}
	}

	/**
	 * Runs on the render thread and posts each dialog to the UI thread through runOnUiThread. The
	 * dialogs can't be cancelled by back or an outside tap, so only their button closes them;
	 * codes without a case show nothing.
	 */
	protected void showErrorDialog()
	{
		// Copied into a final local so each posted runnable shows the value read on this frame,
		// even if errorCode changes before it runs.
		final int code = errorCode;
		switch (code)
		{
			// 100 appends the code to its message and 200 formats it into its message. Their
			// buttons, like those of 500, 600, 700 and 2000, dismiss the dialog and broadcast the
			// server state.
			case 100:
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AlertDialog.Builder(context)
								.setMessage(StringTable.get("GameMain.11") + code)
								.setPositiveButton(StringTable.get("GameMain.12"),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();

												sendServerStateBroadcast();
											}
										}).setCancelable(false).show();
					}
				});
				break;
			}
			case 200:
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AlertDialog.Builder(context)
								.setMessage(String.format(StringTable.get("GameMain.13"), code))
								.setPositiveButton(StringTable.get("GameMain.14"),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();

												sendServerStateBroadcast();
											}
										}).setCancelable(false).show();
					}
				});
				break;
			}
			case 300:
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AlertDialog.Builder(context).setTitle(StringTable.get("GameMain.15"))
								.setMessage(StringTable.get("GameMain.16"))
								.setPositiveButton(StringTable.get("GameMain.17"),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												// Code 300 clears the error and retries login.
												errorCode = -1;

												// The retry path depends on the setting: the SDK
												// manager resubmits when
												// GameSettings.useLoginManager is set, otherwise the
												// unit roster is reset.
												if (GameSettings.useLoginManager)
												{
													paymentManager.submit();
												} else
												{
													unitRoster.resetAndWait();
												}

												dialog.dismiss();
											}
										}).setCancelable(false).show();
					}
				});
				break;
			}
			case 500:
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AlertDialog.Builder(context).setTitle(StringTable.get("GameMain.22"))
								.setMessage(StringTable.get("GameMain.23"))
								.setPositiveButton(StringTable.get("GameMain.24"),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();

												sendServerStateBroadcast();
											}
										}).setCancelable(false).show();
					}
				});
				break;
			}
			case 600:
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AlertDialog.Builder(context).setTitle(StringTable.get("GameMain.25"))
								.setMessage(StringTable.get("GameMain.26"))
								.setPositiveButton(StringTable.get("GameMain.27"),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												sendServerStateBroadcast();
												dialog.dismiss();
											}
										}).setCancelable(false).show();
					}
				});
				break;
			}
			case 700:
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AlertDialog.Builder(context).setTitle(StringTable.get("GameMain.28"))
								.setMessage(StringTable.get("GameMain.29"))
								.setPositiveButton(StringTable.get("GameMain.30"),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												dialog.dismiss();
												sendServerStateBroadcast();
											}
										}).setCancelable(false).show();
					}
				});
				break;
			}
			case 2000:
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						new AlertDialog.Builder(context)
								.setMessage(StringTable.get("GameMain.157"))
								.setPositiveButton(StringTable.get("GameMain.158"),
										new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										sendServerStateBroadcast();
									}
								}).setCancelable(false).show();
					}
				});
				break;
			}
		}
	}

	/**
	 * Deletes a file from the app's private storage by name; any exception is swallowed.
	 */
	public void deleteFile(String str)
	{
		try
		{
			context.deleteFile(str);
		} catch (Exception e)
		{
		}
	}

	/**
	 * The Wi-Fi connection's MAC address as reported by the platform, or the text at GameMain.44
	 * when that is null.
	 */
	public String getMacAddress()
	{
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		String macStr = wifi.getConnectionInfo().getMacAddress();

		if (macStr == null)
			macStr = StringTable.get("GameMain.44");

		return macStr;
	}

	/**
	 * Builds a device id from the telephony device id, a string of digits derived from Build
	 * fields, and ANDROID_ID. The joined text is hashed with the algorithm named at GameMain.46
	 * and written as lowercase hex.
	 */
	public String getUDID()
	{
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice;
		final String tmSerial;
		final String androidId;
		// A null device id becomes the text null in the join below.
		tmDevice = tm.getDeviceId();
		// Each of the 13 digits is a Build field's length modulo 10; a 12-character field adds 2.
		// Only the fields' lengths enter, not their contents.
		tmSerial = StringTable.get("GameMain.45") + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

		String devIDShort = tmDevice + tmSerial + androidId;

		MessageDigest digest = null;

		try
		{
			digest = MessageDigest.getInstance(StringTable.get("GameMain.46"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		byte[] bArray = devIDShort.getBytes();
		digest.update(bArray, 0, devIDShort.length());

		byte[] bArrayShort = digest.digest();
		String strDev = new String();

		// Each byte is written as hex; a byte of 0xf or less is first preceded by the text at
		// GameMain.47, then gets its single hex digit.
		for (int i = 0; i < bArrayShort.length; i++)
		{
			int b = bArrayShort[i] & 0xff;

			if (b <= 0xf)
			{
				strDev += StringTable.get("GameMain.47");
			}

			strDev += Integer.toHexString(b);
		}

		return strDev.toLowerCase();
	}

	/**
	 * Writes the full serialized playerInfo over the private file. Failures are only logged.
	 */
	public static void saveGameData()
	{
		try
		{
			// The buffer is sized by BattleState.getByteSize, so the file holds one whole record.
			// MODE_PRIVATE replaces any earlier file rather than appending to it.
			int len = BattleState.getByteSize();

			byte[] buf = new byte[len];
			BattleState.serialize(buf, playerInfo);

			FileOutputStream fos = context.openFileOutput(StringTable.get("GameMain.48"),
					Context.MODE_PRIVATE);

			try
			{
				DataOutputStream dos = new DataOutputStream(fos);
				dos.write(buf);

				dos.close();
			} finally
			{
				fos.close();
			}
		} catch (Exception e)
		{
			System.err.println(StringTable.get("GameMain.49"));
		}
	}

	public static void loadGameData()
	{
		FileInputStream fis = null;

		try
		{
			fis = context.openFileInput(StringTable.get("GameMain.50"));

			// Reads whatever is available in one read. If the file is missing, playerInfo keeps its
			// current contents.
			byte[] buf = new byte[fis.available()];

			BufferedInputStream bis = new BufferedInputStream(fis);
			bis.read(buf);

			bis.close();
			fis.close();

			// Fills the existing playerInfo, so it must run after onSurfaceCreated has made one. A
			// failed read is only logged.
			BattleState.deserialize(buf, playerInfo);
		} catch (Exception e)
		{
			System.err.println(StringTable.get("GameMain.51"));
		} finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}

			} catch (Exception e)
			{

			}
		}
	}

	/**
	 * Writes all ten customBytes over the private file under GameMain.52; failures are only
	 * logged.
	 */
	public static void saveCustomBytes()
	{
		try
		{
			FileOutputStream fos = context.openFileOutput(StringTable.get("GameMain.52"),
					Context.MODE_PRIVATE);

			try
			{
				DataOutputStream dos = new DataOutputStream(fos);
				dos.write(customBytes);

				dos.close();
			} finally
			{
				fos.close();
			}
		} catch (Exception e)
		{
			System.err.println(StringTable.get("GameMain.53"));
		}
	}

	public static void loadCustomBytes()
	{
		// Filled with 0xff first, so a missing or short file leaves 0xff in every byte it doesn't
		// supply.
		GameUtils.fillBytes(customBytes, (byte) 0xff);
		try
		{
			FileInputStream cis = context.openFileInput(StringTable.get("GameMain.54"));
			BufferedInputStream bis = new BufferedInputStream(cis);
			// One read of up to ten bytes; any extra bytes in a longer file are ignored.
			bis.read(customBytes);
			bis.close();
			cis.close();
		} catch (Exception e)
		{
			System.err.println(StringTable.get("GameMain.55"));
		}
	}

	/**
	 * Writes one byte, 1 when optionChecked is set and 0 otherwise, over the file that checkOption
	 * later compares against.
	 */
	public void saveOption()
	{
		try
		{
			byte[] byteArray = new byte[1];
			if (playerInfo.optionChecked)
			{
				byteArray[0] = 1;
			} else
			{
				byteArray[0] = 0;
			}

			FileOutputStream fos = context.openFileOutput(StringTable.get("GameMain.56"),
					Context.MODE_PRIVATE);

			try
			{
				DataOutputStream dos = new DataOutputStream(fos);
				dos.write(byteArray);

				dos.close();
			} finally
			{
				fos.close();
			}
		} catch (Exception e)
		{
			System.err.println(StringTable.get("GameMain.57"));
		}
	}

	/**
	 * Calls syncOption (KR only) when the stored byte differs from playerInfo.optionChecked. An
	 * empty or missing file throws inside the try and triggers nothing.
	 */
	public void checkOption()
	{
		FileInputStream fis = null;
		boolean isChecked = false;
		try
		{
			fis = context.openFileInput(StringTable.get("GameMain.58"));

			byte[] buf = new byte[fis.available()];

			BufferedInputStream bis = new BufferedInputStream(fis);
			bis.read(buf);

			bis.close();
			fis.close();

			// The stored value differs from the current option
			if (buf[0] == 0 && playerInfo.optionChecked)
			{
				// Example: the file holds 1 while optionChecked is false, so the else branch sets
				// isChecked. A stored value other than 0 or 1 never does.
				isChecked = true;
			} else if (buf[0] == 1)
			{
				if (!playerInfo.optionChecked)
					isChecked = true;
			}
		} catch (Exception e)
		{
		} finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			} catch (Exception e)
			{

			}
		}

		// The sync is made only in the KR region; elsewhere a difference is found and dropped.
		if (isChecked)
		{
			if (BaseActivity.region == BaseActivity.Region.KR)
			{
				unitRoster.syncOption();
			}
		}
	}

	/**
	 * Counts every positive count across all blocks and sets allCleared when any block of total 0
	 * has all four.
	 */
	public static void countStageStars()
	{
		countActive = 0;
		allCleared = false;

		for (int i = 0; i < stageProgress.length; i++)
		{
			// Example: counts {1, 0, 2, 0} add 2 to countActive.
			if (stageProgress[i].counts[0] > 0)
				countActive++;

			if (stageProgress[i].counts[1] > 0)
				countActive++;

			if (stageProgress[i].counts[2] > 0)
				countActive++;

			if (stageProgress[i].counts[3] > 0)
				countActive++;

			// Once allCleared is true it isn't tested again, but later blocks still add to
			// countActive.
			if (allCleared == false)
			{
				if (stageProgress[i].total == 0)
				{
					if (stageProgress[i].counts[0] > 0)
					{
						if (stageProgress[i].counts[1] > 0
								&& stageProgress[i].counts[2] > 0
								&& stageProgress[i].counts[3] > 0)
						{
							allCleared = true;
						}
					}
				}
			}
		}

		// The stage list panel is refreshed with the new totals.
		StageListPanel.refresh();
	}

	/**
	 * True only when neither Wi-Fi nor mobile is connected or connecting.
	 */
	public boolean isNetworkUnavailable()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean wifi = false;
		boolean mobile = false;

		try
		{
			// getNetworkInfo gives null for a network the device lacks; the exception that follows
			// is caught and that network counts as down.
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			wifi = ni.isConnectedOrConnecting();
		} catch (Exception e) {}

		try
		{
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			mobile = ni.isConnectedOrConnecting();
		} catch (Exception e) {}

		if (!mobile && !wifi)
		{
			return true;
		}

		return false;
	}

	/**
	 * Runs on the calling thread but only posts. The box changes later on the handler's thread and
	 * carries the current nameText as its text.
	 */
	public void setNameBoxVisible(boolean value)
	{
		Bundle data = new Bundle();
		Message msg = handler.obtainMessage();

		if (value)
		{
			data.putInt(StringTable.get("GameMain.108"), 1);
		}
		else
		{
			data.putInt(StringTable.get("GameMain.109"), 0);
		}

		data.putString(StringTable.get("GameMain.110"), nameText);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Sets nameInputState to 1 before posting, so a reader sees 1 until the handler has copied the
	 * box into nameText.
	 */
	public void closeNameBox()
	{
		nameInputState = 1;

		Bundle data = new Bundle();
		Message msg = handler.obtainMessage();

		data.putInt(StringTable.get("GameMain.111"), 2);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Posts action 9, which moves the chat cursor to the end of its text.
	 */
	public void moveChatCursorToEnd()
	{
		Bundle data = new Bundle();
		Message msg = handler.obtainMessage();

		data.putInt(StringTable.get("GameMain.112"), 9);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Posts action 4 to show the chat box holding MenuScreen.statusText, or action 3 to hide it
	 * and copy its text back.
	 */
	public void setChatBoxVisible(boolean value)
	{
		Bundle data = new Bundle();
		Message msg = handler.obtainMessage();

		if (value)
		{
			data.putInt(StringTable.get("GameMain.113"), 4);
		}
		else
		{
			data.putInt(StringTable.get("GameMain.114"), 3);
		}

		// statusText goes in the message even when hiding, but action 3 ignores it and reads the
		// box itself.
		data.putString(StringTable.get("GameMain.115"), MenuScreen.statusText);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void clearChatBox()
	{
		Bundle data = new Bundle();
		Message msg = handler.obtainMessage();

		data.putInt(StringTable.get("GameMain.116"), 5);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * show posts action 7, which places and shows the guild box, and otherwise action 6, which
	 * hides it. state picks both the layout flag and the text.
	 */
	public void setControlsVisible(boolean show, boolean state)
	{
		Bundle data = new Bundle();
		Message msg = handler.obtainMessage();

		if (show)
		{
			data.putInt(StringTable.get("GameMain.117"), 7);
		}
		else
		{
			data.putInt(StringTable.get("GameMain.118"), 6);
		}

		// state true carries flag 1 with the guild name; false carries flag 0 with the guild
		// notice. Example: setControlsVisible(true, true) shows the name at design x 576, y 115.
		if (state)
		{
			data.putInt(StringTable.get("GameMain.119"), 1);
			data.putString(StringTable.get("GameMain.120"), GuildPopup.guildName);
		}
		else
		{
			data.putInt(StringTable.get("GameMain.121"), 0);
			data.putString(StringTable.get("GameMain.122"), GuildPopup.guildNotice);
		}

		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Posts action 8, which sets the guild box to the text at GameMain.106.
	 */
	public void clearGuildBox()
	{
		Bundle data = new Bundle();
		Message msg = handler.obtainMessage();

		data.putInt(StringTable.get("GameMain.123"), 8);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Takes the three background-fight values GameUtils2 stored under key value and copies them
	 * into playerInfo.rewardValues. Zeros are then written back under the same key, so each stored
	 * reward is taken once.
	 */
	public static void loadRewardValues(long value, Context context)
	{
		int valueRef[] = new int[3];
		GameUtils2.loadBackgroundFight(context, value, valueRef);

		playerInfo.rewardValues[0] = valueRef[0];
		playerInfo.rewardValues[1] = valueRef[1];
		playerInfo.rewardValues[2] = valueRef[2];

		// Example: {0, 3, 7} sets rewardPending because the second value is positive; {0, 0, 7}
		// doesn't, since the third never counts.
		if (playerInfo.rewardValues[0] > 0 || playerInfo.rewardValues[1] > 0)
		{
			rewardPending = true;
		}

		valueRef[2] = 0;
		valueRef[1] = 0;
		valueRef[0] = 0;

		GameUtils2.saveBackgroundFight(context, value, valueRef);
	}

	/**
	 * Runs the system vibrator for the given number of milliseconds.
	 */
	public static void vibrate(long vibration)
	{
		Vibrator vibrator = (Vibrator) activity.
								getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(vibration);
	}

	/**
	 * Schedules or cancels a local push alarm identified by callingServiceID. The broadcast intent
	 * carries a JSON payload naming pushType, further string-table extras and the player's account
	 * id. Returns false when any step throws, true otherwise.
	 */
	public static boolean setLocalPush(int callingServiceID, long delayTime, String pushType, boolean isToggleOn)
	{
		try
		{
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// The payload is built fresh on each call; only pushType and playerInfo.accountId
			// change between calls.
			JSONObject localPushData = new JSONObject();
			Intent intent = new Intent();

			localPushData.put(StringTable.get("GameMain.147"), pushType);
			localPushData.put(StringTable.get("GameMain.148"), StringTable.get("GameMain.149"));
			intent.setAction(StringTable.get("GameMain.150"));
			intent.putExtra(StringTable.get("GameMain.151"), localPushData.toString());
			intent.putExtra(StringTable.get("GameMain.152"), StringTable.get("GameMain.153"));

			intent.putExtra(StringTable.get("GameMain.154"), playerInfo.accountId);

			// PendingIntents are matched by request code and by the intent's action, data, type,
			// class and categories, not by extras. So a cancel with the same callingServiceID
			// clears an alarm set with any pushType.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, callingServiceID, intent, PendingIntent.FLAG_IMMUTABLE);
			// set replaces any alarm already holding an equal PendingIntent and fires at
			// wall-clock time; a delayTime of 3,600,000 fires an hour from now, waking the device.
			if (isToggleOn == true)
			{
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, pendingIntent);
			}
			else
			{
				// Cancelling an alarm that was never set does nothing.
				alarmManager.cancel(pendingIntent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Gives the soft keyboard a text connection to this GL view. inputType carries only the
	 * no-suggestions flag.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		outAttrs.actionLabel = null;
		outAttrs.label = StringTable.get("GameMain.155");
		outAttrs.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

		// Made once and reused, so one editable serves every keyboard session.
		if (inputConnection == null)
			inputConnection = new CustomInputConnection(this);
		return inputConnection;
	}

	/**
	 * Empty: cursor positions reported here change nothing.
	 */
	public void updateInputCursor(int start, int end)
	{
	}

	/**
	 * true lets the soft keyboard attach to this GL view, which onCreateInputConnection then
	 * serves.
	 */
	@Override
	public boolean onCheckIsTextEditor()
	{
		return true;
	}

	/**
	 * Empty, so a change of surface size leaves the scales and offsetX where setScreenSize last
	 * put them.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	}

	/**
	 * Passes keyboard input to MenuScreen.onTextInput as codes: 0 for committed text, 1 for
	 * composing text, 2 for delete and 100 for enter. Delete and enter are reported on key release
	 * only, and each call then continues with the default handling.
	 */
	public class CustomInputConnection extends BaseInputConnection
	{
		private final View targetView;
		private SpannableStringBuilder editable;

		public CustomInputConnection(View view)
		{
			// fullEditor true makes the base class edit the editable returned by getEditable.
			super(view, true);

			targetView = view;
			// The editable starts with the text at GameMain.156. The default Editable factory
			// returns a SpannableStringBuilder, which is why the cast holds.
			editable = (SpannableStringBuilder) Editable.Factory.getInstance().newEditable(StringTable.get("GameMain.156"));
		}

		@Override
		public Editable getEditable()
		{
			return editable;
		}

		/**
		 * Game code sees the text before the base class commits it to the editable.
		 */
		@Override
		public boolean commitText(CharSequence text, int newCursorPosition)
		{
			MenuScreen.onTextInput(0, text.toString());
			return super.commitText(text, newCursorPosition);
		}

		/**
		 * Composing text is reported on each change while the keyboard composes, before it is
		 * committed.
		 */
		@Override
		public boolean setComposingText(CharSequence text, int newCursorPosition)
		{
			MenuScreen.onTextInput(1, text.toString());
			return super.setComposingText(text, newCursorPosition);
		}

		/**
		 * Key presses are ignored here; only the release of delete or enter is reported.
		 */
		@Override
		public boolean sendKeyEvent(KeyEvent event)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
				{
					MenuScreen.onTextInput(2, null);
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
				{
					MenuScreen.onTextInput(100, null);
				}
			}

			return super.sendKeyEvent(event);
		}
	}

	/**
	 * Three plain ints, used as the elements of eventQueue and coinEvents.
	 */
	public static class Triple
	{
		public int first;
		public int second;
		public int third;
	}

	/**
	 * GOOGLE carries 0 and XG 1.
	 */
	public enum PushType
	{
		GOOGLE(0),
		XG(1);

		int value;

		public int getValue()
		{
			return value;
		}

		/**
		 * Public, and enum constants are single shared objects, so a change here alters the value
		 * for every user of that constant.
		 */
		public void setValue(int value)
		{
			this.value = value;
		}

		PushType(int value)
		{
			setValue(value);
		}
	}
}
