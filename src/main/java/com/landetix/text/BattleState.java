package com.landetix.text;

import com.landetix.config.StringTable;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.model.Position;

import java.util.ArrayList;

/**
 * Game state for one player. The constructor and reset() also write to static state in Luck and
 * GameContext, so these changes reach beyond this instance. savedStats is the only part written to
 * and read from a byte buffer here.
 */
public class BattleState
{
	public int accountType;
	public int[] unitIds;
	public int[] unitHp;
	public int[] unitMp;
	public int[] unitLevels;
	public int hitCount;
	public int itemCount;
	public int turnCount;
	public int stageIndex;
	public int roundIndex;
	public int[][] unitSkills;
	public int[] unitExp;
	public byte[][] unitData;
	public int[] unitSlots;
	public int maxHp;
	public int maxMp;
	public long lastLoginTime;
	public int version;
	public int weaponLevel;
	public int armorLevel;
	public int shopLevel;
	public int selectedUnit;
	public int lastAction;
	public int actionCount;
	public int actionType;
	public int speedValue;
	public int luckValue;
	public int partyIndex;
	public int rewardIndex;
	public int rewardType;
	public long rewardExp;
	public int rankIndex;
	public int rankPoints;
	public long lastTime;
	public int eventIndex;
	public int eventFlagA;
	public int eventFlagB;
	public int startLevel;
	public long createTime;
	public long updateTime;
	public int moveCount;
	public long userId;
	public String nickname;
	public int avatarIndex;
	public int teamIndex;
	public int teamLevel;
	byte modeByte;
	public boolean autoBattle;
	public int hintCount;
	public int campaignIndex;
	public int campaignStage;
	public int shieldValue;
	public int bonusValue;
	public int bonusType;
	public String accountName;
	public int mapIndexA;
	public int mapIndexB;
	public int fieldCount;
	public long goldBonus;
	public int soundIndex;
	public int loopCount;
	public int spawnCount;
	public int killCount;
	public int captureCount;
	public int trapCount;
	public int healCount;
	public long playTime;
	public int saveSlot;
	public String teamName;
	public String difficultyName;
	public String statusText;
	public long startTime;
	public int gameMode;
	public int highScore;
	public int rowIndex;
	public int colIndex;
	public int maxLevel;
	public int level;
	public int hpBonus;
	public int experience;
	public int money;
	public int cash;
	public int agilityBonus;
	public int magicBonus;
	public int spiritBonus;
	public int waitCount;
	public int unitSlot;
	public int unitCount;
	public int[] unitCosts;
	public int unitLimit;
	public int[] unitGrades;
	public int[] unitTypes;
	public int progressFlags[] = new int[3];
	public int stageBonusPairs[][] = new int[4][2];
	public int stageCounters[][] = new int[4][2];
	public int extraFlags[] = new int[3];
	public int extraCounters[] = new int[3];
	public int slotTargets[][] = new int[4][3];
	public int secondaryFlags[][] = new int[4][3];
	public int primaryFlags[][] = new int[4][3];
	public int savedStats[] = new int[20];
	public Position positions[][] = new Position[4][50];
	public int selectedPairs[][] = new int[4][2];
	public int slotValues[][][] = new int[4][2][11];
	public int slotLimits[][] = new int[2][11];
	public long lastSyncTime = -1;
	public ArrayList<RecordEntry> records = new ArrayList<>();
	public ArrayList<ListEntry> entries = new ArrayList<>();
	public ArrayList<ItemEntry> items = new ArrayList<>();
	public int[] modeStates = new int[3];
	public int[] bagStates = new int[4];
	public int[] menuFlags = new int[3];
	public int[][] menuPairs = new int[3][2];
	public int[] menuCounters = new int[2];
	public int[] menuValues = new int[3];
	public int[] rewardSlots = new int[9];
	public int[] rewardCounts = new int[3];
	public int[] soundStates = new int[2];
	public int[] soundValues = new int[3];
	public int[] weaponSlots = new int[2];
	public int[] armorSlots = new int[2];
	public int[] trapSlots = new int[12];
	public int[] accessorySlots = new int[2];
	public int[] relicSlots = new int[2];
	public int[] mapSlots = new int[12];
	public boolean[] flagsA = new boolean[35];
	public boolean[] flagsB = new boolean[7];
	public int[] cursorPositions = new int[3];
	public int[][] gridStates = new int[10][10];
	public int[] cursorBuffer = new int[3];
	public int[][] rankPairs = new int[5][2];
	public int startOffset;
	public int endOffset;

	/**
	 * Elements of savedStats that are not set here stay 0 from array creation. Every Position in
	 * all 4 rows is created here, so reset() and other code can write low/high/step without null
	 * checks.
	 */
	public BattleState()
	{
		savedStats[0] = 100;
		savedStats[1] = 100;
		savedStats[2] = 0;
		savedStats[3] = 1;
		savedStats[4] = 0;
		savedStats[6] = 0;
		savedStats[10] = 0;
		savedStats[11] = 0;

		for( int i = 0; i < 4; i++ )
		{
			for( int j = 0; j < 50; j++ )
				positions[i][j] = new Position();
		}

		// Luck.counters is static, so creating any BattleState clears it for everyone.
		Luck.counters[0] = Luck.counters[1] = 0;
		startOffset = 0;
		endOffset = 0;
	}

	/**
	 * Writes savedStats[0..19] in order, starting at offset 0. The buffer must hold at least
	 * getStatsSize() bytes. Each write starts at the index the previous writeInt returned.
	 */
	public static void writeStats( byte[] buffer, BattleState state )
	{
		int index = 0;
		for( int slot = 0; slot < 20; slot++ )
		{
			index = GameUtils.writeInt( buffer, state.savedStats[slot], index );
		}
	}

	/**
	 * Inverse of writeStats. It reads ints at offsets 0, 4, ... 76 and steps 4 bytes at a time,
	 * matching the 80 bytes that getStatsSize() reports.
	 */
	public static void readStats( byte[] buffer, BattleState state )
	{
		int index = 0;
		for( int slot = 0; slot < 20; slot++ )
		{
			state.savedStats[slot] = GameUtils.readInt( buffer, index );
			index += 4;
		}
	}

	/**
	 * Restores new-game values. For the [4][...] arrays, only rows 0 to 2 of stageBonusPairs,
	 * stageCounters, primaryFlags, positions, selectedPairs and slotValues are reset, so row 3
	 * keeps its old contents. slotTargets is the only one that sets all 4 rows.
	 */
	public void reset()
	{
		startTime = 0;
		difficultyName = "";
		maxHp = 10;
		maxMp = 10;
		startLevel = 5;
		moveCount = 0;
		hintCount = 0;
		maxLevel = 100;
		hpBonus = 0;
		hitCount = 0;
		agilityBonus = 0;
		spiritBonus = 0;
		magicBonus = 0;
		waitCount = 0;
		unitSlot = 0;
		rowIndex = 0;
		colIndex = 0;
		stageIndex = 0;
		eventFlagA = 0;
		eventFlagB = 0;
		fieldCount = 0;
		roundIndex = 0;
		progressFlags[0] = 1;
		progressFlags[1] = 0;
		progressFlags[2] = 0;
		stageBonusPairs[0][0] = 0;
		stageBonusPairs[0][1] = GameConfig.stageBonuses[0];
		stageBonusPairs[1][0] = 0;
		stageBonusPairs[1][1] = GameConfig.stageBonuses[0];
		stageBonusPairs[2][0] = 0;
		stageBonusPairs[2][1] = GameConfig.stageBonuses[0];
		slotTargets[0][0] = -1;
		slotTargets[0][1] = -100;
		slotTargets[0][2] = -100;
		slotTargets[1][0] = -1;
		slotTargets[1][1] = -100;
		slotTargets[1][2] = -100;
		slotTargets[2][0] = -1;
		slotTargets[2][1] = -100;
		slotTargets[2][2] = -100;
		slotTargets[3][0] = -1;
		slotTargets[3][1] = -100;
		slotTargets[3][2] = -100;

		for( int i = 0; i < 3; i++ )
		{
			primaryFlags[i][0] = 1;
			primaryFlags[i][1] = 1;
			primaryFlags[i][2] = 1;
		}

		for( int i = 0; i < 2; i++ )
		{
			stageCounters[0][i] = 0;
			stageCounters[1][i] = 0;
			stageCounters[2][i] = 0;
		}

		campaignIndex = 0;
		shieldValue = 0;

		for( int i = 0; i < 3; i++ )
		{
			for( int j = 0; j < positions[i].length; j++ )
			{
				positions[i][j].low = 1;
				positions[i][j].high = 0;
				positions[i][j].step = 0;
			}
		}

		for( int i = 0; i < 3; i++ )
		{
			selectedPairs[i][1] = selectedPairs[i][0] = -1;
		}

		for( int i = 0; i < 3; i++ )
		{
			for( int j = 0; j < 2; j++ )
			{
				for( int k = 0; k < 11; k++ )
					slotValues[i][j][k] = 0;
			}
		}

		for( int i = 0; i < 2; i++ )
		{
			for( int j = 0; j < 11; j++ )
				slotLimits[i][j] = 1000;
		}

		modeStates[0] = 1;
		modeStates[1] = 0;
		modeStates[2] = 0;
		soundStates[0] = 0;
		soundStates[1] = 0;
		soundValues[0] = 0;
		soundValues[1] = 0;
		soundValues[2] = 0;
		soundIndex = 0;
		// All three fields take the same StringTable entry, with GameConfig2.initialInventoryCount
		// as the second argument.
		weaponLevel = StringTable.getInt( "INIT_MAX_INVEN_COUNT", GameConfig2.initialInventoryCount );
		armorLevel = StringTable.getInt( "INIT_MAX_INVEN_COUNT", GameConfig2.initialInventoryCount );
		shopLevel = StringTable.getInt( "INIT_MAX_INVEN_COUNT", GameConfig2.initialInventoryCount );
		selectedUnit = -1;
		lastAction = 0;
		speedValue = 1000;
		luckValue = 15;
		menuFlags[0] = 1;
		menuFlags[1] = menuFlags[2] = 0;
		menuPairs[0][0] = menuPairs[0][1] = -1;
		menuPairs[1][0] = menuPairs[1][1] = -1;
		menuPairs[2][0] = menuPairs[2][1] = -1;
		menuCounters[0] = menuCounters[1] = 0;
		menuValues[0] = menuValues[1] = menuValues[2] = 0;
		secondaryFlags[0][0] = 1;
		secondaryFlags[0][1] = 0;
		secondaryFlags[0][2] = 0;
		bagStates[0] = bagStates[1] = bagStates[2] = 0;
		// Keep encoded copies of the values in the shared context
		GameContext.encodedPrimary = NativeUtils.SetEncode3( primaryFlags[0][0], primaryFlags[0][1], primaryFlags[0][2] );
		GameContext.encodedSecondary = NativeUtils.SetEncode3( secondaryFlags[0][0], secondaryFlags[0][1], secondaryFlags[0][2] );
		GameContext.encodedMenu = NativeUtils.SetEncode3( menuFlags[0], menuFlags[1], menuFlags[2] );
		// This encodes campaignIndex and bagStates[0], so both must already be assigned above, as
		// they are. Moving those assignments below this line would encode stale values.
		GameContext.encodedProgress = NativeUtils.SetEncode3( progressFlags[0], bagStates[0], campaignIndex );
		// Set only after all four encoded values have been stored.
		GameContext.encodeState = 1;
		rewardIndex = 0;
		rewardType = 0;
		lastTime = 0;
		eventIndex = 0;
		rewardExp = 0;
		rankIndex = 0;
		rankPoints = 0;

		for( int i = 0; i < 9; i++ )
			rewardSlots[i] = -1;

		for( int i = 0; i < 3; i++ )
			rewardCounts[i] = 0;

		goldBonus = 0;
		weaponSlots[0] = weaponSlots[1] = 0;
		loopCount = 0;
		spawnCount = 0;
		killCount = 0;
		captureCount = 0;
		trapCount = 0;

		for( int i = 0; i < 12; i++ )
			trapSlots[i] = -1;

		playTime = 0;
		saveSlot = 0;
		// These Luck fields are static. Resetting any BattleState clears them for the whole
		// process.
		Luck.selectedIndex = -1;

		for( int i = 0; i < 5; i++ )
			Luck.slots[i][0] = -1;

		Luck.reset();
		accessorySlots[0] = accessorySlots[1] = 0;
		relicSlots[0] = relicSlots[1] = 0;

		for( int i = 0; i < 12; i++ )
			mapSlots[i] = -1;

		GameUtils.fillBooleans( flagsA, false );
		GameUtils.fillBooleans( flagsB, false );
		GameUtils.fillInts2D( gridStates, 0 );
		mapIndexA = 0;
		mapIndexB = 0;
		cursorPositions[0] = cursorPositions[1] = cursorPositions[2] = -1;
		cursorBuffer[0] = cursorBuffer[1] = cursorBuffer[2] = 0;
	}

	// Byte size of the serialized stats (20 ints)
	public static int getStatsSize()
	{
		return 80;
	}
}
