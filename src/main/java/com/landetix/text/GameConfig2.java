package com.landetix.text;

/**
 * Global settings held as public mutable statics. Any code can change them at runtime, and every
 * reader sees the change at once.
 */
public class GameConfig2
{
	public static boolean useLogging = false;
	public static boolean useSound = true;
	public static boolean useVibration = true;
	public static boolean useTestServer = false;
	public static boolean skipIntro = false;
	public static boolean showFps = false;
	public static boolean freeShop = false;
	public static boolean usePush = true;
	public static boolean useRanking = true;
	public static boolean useMail = true;
	public static boolean useFriends = true;
	public static boolean useGuild = true;
	public static boolean unlockAll = false;
	public static boolean infiniteGold = false;
	public static boolean useAutoSave = true;
	public static int maxLives = 7;
	public static int maxRetries = 6;
	public static boolean useNetwork = true;
	public static boolean useLocalServer = false;
	public static int syncInterval = 300;
	public static boolean showDebugInfo = false;
	public static boolean useCoupon = true;
	public static boolean useEventMode = false;
	public static boolean useBetaFeatures = false;
	public static boolean useCheats = false;
	public static boolean useTrial = false;
	public static int maxGold = 250000;
	public static boolean useAds = false;
	public static boolean useOfferwall = false;
	public static boolean useVideoAds = false;
	public static boolean useFacebook = false;
	public static boolean useTwitter = false;
	public static boolean useSocialLogin = false;
	public static boolean useGuestLogin = false;
	public static boolean useCloudSave = false;
	public static boolean useAchievements = false;
	public static int stageLimit = 0;
	public static int retryCost = 2;
	public static int staminaInterval = 60;
	public static int startRank = 1;
	public static int startStage = 1;
	/**
	 * BattleState.reset() passes this value with the INIT_MAX_INVEN_COUNT key for weaponLevel,
	 * armorLevel and shopLevel.
	 */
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
	public static boolean useParticles = true;
	public static int connectTimeout = 2000;
	public static int readTimeout = 10000;
	public static int retryDelay = 500;
	public static int pingInterval = 1000;
	public static boolean usePvpMode = false;
	public static int maxFriends = 10;
	public static int serverIndex = 0;
	public static boolean showDamage = true;
	public static boolean showHpBars = true;
	public static boolean isToolTipEnabled = true;
	public static boolean showMiniMap = true;
	public static boolean showGrid = false;
	public static boolean isShadowEnabled = false;
	public static int baseWidth = 1280;
	public static int autoSaveInterval = 30000;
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
	public static int bonusRate = 2;
	public static int expRate = 1;
	public static int goldRate = 3;
	public static int dropRate = 4;
	public static int maxDropCount = 4;
	public static boolean useHd = false;
	public static boolean useMusicCache = false;
	public static boolean isBgmEnabled = false;
	public static boolean isSfxEnabled = true;
	public static boolean useVoice = false;
	public static boolean useSubtitles = false;
	public static int defaultDifficulty = 1;

	/**
	 * Store identifier: GOOGLE is 0 and XG is 1. setValue is public and acts on the shared enum
	 * constant, so a change alters getValue() for every holder of that constant.
	 */
	static public enum StoreType
	{
		GOOGLE( 0 ),
		XG( 1 );

		public int getValue()
		{
			return value;
		}

		public void setValue( int value )
		{
			this.value = value;
		}

		StoreType( int value )
		{
			setValue( value );
		}

		int value;
	}

	/**
	 * GameUtils2.handleMessage acts on message types 4 and 8, and on in-game type 5, only while
	 * this is GOOGLE. With any other store those messages are ignored.
	 */
	public static StoreType storeType = StoreType.GOOGLE;
}
