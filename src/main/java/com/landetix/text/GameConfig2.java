/*
 * Holds process-wide settings as public static fields that any code can read or overwrite at run
 * time; this class has no accessors, checks or persistence. Fields with an initializer start at
 * that value, and the others start at Java's defaults for static fields, false for booleans and 0
 * for ints. The nested StoreType enum pairs each store constant with an int code, and storeType
 * picks one. GameUtils2.handleMessage reads storeType to decide whether its type 4, 5 and 8
 * branches act.
 */
package com.landetix.text;

public class GameConfig2
{
	/**
	 * Every field is static, so a value written anywhere is seen by every reader in the process
	 * until it is written again.
	 */
	public static boolean debugLogEnabled = false;
	public static boolean soundEnabled = true;
	public static boolean vibrationEnabled = true;
	public static boolean useTestServer = false;
	public static boolean skipIntroEnabled = false;
	public static boolean showFps = false;
	public static boolean freeShop = false;
	public static boolean usePush = true;
	public static boolean rankingEnabled = true;
	public static boolean useMail = true;
	public static boolean bandEnabled = true;
	public static boolean useGuild = true;
	public static boolean unlockAll = false;
	public static boolean infiniteGold = false;
	public static boolean autoSaveEnabled = true;
	/**
	 * The int limits here are plain numbers with no range check in this class, so callers must
	 * keep any relation between them themselves, such as speedLevel 1 staying at or below
	 * maxSpeedLevel 3.
	 */
	public static int maxLives = 7;
	public static int maxRetries = 6;
	public static boolean useNetwork = true;
	public static boolean useLocalServer = false;
	public static int syncInterval = 300;
	public static boolean debugMode = false;
	public static boolean useCoupon = true;
	public static boolean useEventMode = false;
	public static boolean betaBuild = false;
	public static boolean cheatsEnabled = false;
	public static boolean trialActive = false;
	public static int maxGold = 250000;
	public static boolean adsEnabled = false;
	public static boolean useOfferwall = false;
	public static boolean useVideoAds = false;
	public static boolean useFacebook = false;
	public static boolean useTwitter = false;
	public static boolean useSocialLogin = false;
	public static boolean useGuestLogin = false;
	public static boolean cloudSaveEnabled = false;
	public static boolean achievementsEnabled = false;
	/**
	 * stageLimit starts at 0, while the int settings next to it start at 1 or more.
	 */
	public static int stageLimit = 0;
	public static int retryCost = 2;
	public static int staminaInterval = 60;
	public static int startRank = 1;
	public static int startStage = 1;
	public static int initialInventoryCount = 24;
	public static int initialPartyCount = 2;
	public static int initialSlotCount = 4;
	public static boolean isCacheEnabled = false;
	public static boolean useCompression = true;
	public static boolean logPackets = false;
	public static boolean logFrames = false;
	public static boolean logInput = false;
	public static boolean logSound = false;
	public static boolean logTextures = false;
	public static boolean logMemory = false;
	public static boolean useTextureCache = true;
	public static boolean useLowQuality = false;
	public static boolean particleEnabled = true;
	/**
	 * These four timings are bare ints whose unit is set by the code that reads them; this class
	 * only stores 2000, 10000, 500 and 1000.
	 */
	public static int connectTimeout = 2000;
	public static int readTimeout = 10000;
	public static int retryDelay = 500;
	public static int pingInterval = 1000;
	public static boolean usePvpMode = false;
	public static int maxFriends = 10;
	public static int serverIndex = 0;
	public static boolean showDamageEnabled = true;
	public static boolean showHpBars = true;
	public static boolean isToolTipEnabled = true;
	public static boolean showMinimapEnabled = true;
	public static boolean showGrid = false;
	public static boolean shadowEnabled = false;
	public static int baseWidth = 1280;
	/**
	 * saveIntervalMs and maxExp are also plain values, with no bound tying maxExp to maxLevel 50
	 * or to the rate fields.
	 */
	public static int saveIntervalMs = 30000;
	public static int maxExp = 80000;
	public static boolean useGift = false;
	public static boolean useLottery = false;
	public static boolean useArena = false;
	public static boolean useRaid = false;
	public static boolean useWorldBoss = false;
	public static int speedLevel = 1;
	public static int maxSpeedLevel = 3;
	public static boolean testStage = false;
	public static boolean testBattle = false;
	public static boolean testShop = false;
	public static boolean testGacha = false;
	public static boolean testEvent = false;
	public static int maxLevel = 50;
	/**
	 * The four rates and maxDropCount are stored as ints, so a reader that scales by them works in
	 * whole numbers only.
	 */
	public static int bonusRate = 2;
	public static int expRate = 1;
	public static int goldRate = 3;
	public static int dropRate = 4;
	public static int maxDropCount = 4;
	public static boolean useHd = false;
	public static boolean useMusicCache = false;
	public static boolean musicEnabled = false;
	public static boolean isSfxEnabled = true;
	public static boolean voiceEnabled = false;
	public static boolean subtitleEnabled = false;
	public static int defaultDifficulty = 1;
	/**
	 * No field from here through postingEnabled has an initializer, so each boolean starts false
	 * and each int starts 0 when the class loads; overlayEnabled is the one field in this block
	 * given true.
	 */
	public static boolean accountLogin;
	public static boolean altIconMode;
	public static boolean ambientEnabled;
	public static boolean analyticsEnabled;
	public static boolean blurEnabled;
	public static int bonusLimit;
	public static boolean bounceEnabled;
	public static boolean classicModeEnabled;
	public static boolean confirmExitEnabled;
	public static boolean expertModeEnabled;
	public static boolean fadeEnabled;
	public static boolean fastModeEnabled;
	public static boolean flashEnabled;
	public static int frameLimit;
	public static boolean fullscreenEnabled;
	public static boolean gamepadEnabled;
	public static boolean glowEnabled;
	public static boolean hapticEnabled;
	public static boolean hardModeEnabled;
	public static boolean hardcoreEnabled;
	public static boolean keyboardEnabled;
	public static boolean leaderboardEnabled;
	public static boolean liveMode;
	public static boolean lowPowerEnabled;
	public static boolean lowPowerMode;
	public static int maxAllies;
	public static int maxBagSize;
	public static int maxEnemies;
	public static int maxItems;
	public static int maxPartySize;
	public static int maxScore;
	public static int maxSkills;
	public static int maxUnits;
	public static int memoryLimit;
	public static int minAllies;
	public static int minUnits;
	public static boolean mouseEnabled;
	public static boolean nameOnly;
	public static boolean notificationsEnabled;
	public static boolean offlineEnabled;
	public static boolean outlineEnabled;
	/**
	 * overlayEnabled is the only field in this block that starts true.
	 */
	public static boolean overlayEnabled = true;
	public static boolean panEnabled;
	public static boolean pauseOnFocusLoss;
	public static boolean paymentTrackingEnabled;
	public static boolean pinchEnabled;
	public static boolean portraitEnabled;
	public static int potionMode;
	public static boolean premiumUnlocked;
	public static boolean purchaseLogEnabled;
	public static boolean rankingMode;
	public static boolean releaseBuild;
	public static boolean replayEnabled;
	public static boolean reviewEnabled;
	public static boolean rootCheckEnabled;
	public static boolean rotateEnabled;
	public static boolean rotationEnabled;
	public static boolean rumbleEnabled;
	public static boolean sandboxEnabled;
	public static int serviceMode;
	public static boolean shakeEnabled;
	public static boolean showExtraOption;
	public static boolean showHintsEnabled;
	public static boolean showSpeedBadge;
	public static boolean showStatusEnabled;
	public static boolean showStepBadge;
	public static boolean showTimerEnabled;
	public static boolean skipFriendTimeSync;
	public static int splashFrames;
	public static int startGold;
	public static int startMode;
	public static int startupLevel;
	public static boolean swipeEnabled;
	public static int timeoutMs;
	public static boolean touchControlEnabled;
	public static int trumpetRatio1;
	public static int trumpetRatio2;
	public static int turnTimeLimit;
	public static boolean tutorialEnabled;
	public static boolean urlLinkDefault;
	public static boolean useAltImage;
	public static boolean useHighIcon;
	public static boolean useLoadedThumbnails;
	public static boolean widescreenEnabled;
	public static boolean wobbleEnabled;
	public static boolean zoomEnabled;
	public static boolean effectOptions;
	public static int defaultSpeedUp;
	public static boolean postingEnabled;

	/**
	 * Each constant carries an int code, 0 for GOOGLE and 1 for XG, which the constructor stores
	 * through setValue.
	 */
	static public enum StoreType
	{
		GOOGLE( 0 ),
		XG( 1 );

		/**
		 * Returns whatever code the constant holds at the moment, which is the constructor value
		 * unless setValue has been called since.
		 */
		public int getValue()
		{
			return value;
		}

		/**
		 * Enum constants are single shared instances, so a call here changes getValue for every
		 * holder of that constant for the rest of the process.
		 */
		public void setValue( int value )
		{
			this.value = value;
		}

		StoreType( int value )
		{
			setValue( value );
		}

		/**
		 * The field is package-private and not final, so code in com.landetix.text can also change
		 * it without going through setValue.
		 */
		int value;
	}

	/**
	 * Defaults to GOOGLE. In GameUtils2.handleMessage the type 4, 5 and 8 branches skip their
	 * roster, analytics and notice work unless this is GOOGLE. Type 8 still parses its text before
	 * that check.
	 */
	public static StoreType storeType = StoreType.GOOGLE;
}
