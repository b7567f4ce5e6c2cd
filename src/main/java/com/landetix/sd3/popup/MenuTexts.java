/*
 * Builds the localized display strings for the game's menus from the shared player state in
 * GameView and the tables in MenuData, PriceData, UnitSkill and PetSlotTable, and keeps them in
 * static arrays that menu drawing code reads. Each build method looks up templates through
 * StringTable, formats numbers with GameUtils and overwrites fixed slots of its array, so a text
 * stays as last built until its method runs again after the data changes. reload rebuilds the
 * player's headline texts in one pass. animateStatValues, called repeatedly, moves the shown
 * numbers in statValues toward the current player values. The builders dereference
 * GameView.playerInfo, so they need it filled first.
 */
package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.PetSlot;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.thumbnail.UnitRoster;

/**
 * Holds only static state and static methods; each array is a shared buffer that one or more
 * builders overwrite in place.
 */
public class MenuTexts {
	static String timeRemainingText, rivalTimeRemainingText, spareText, spareTextTwo;
	static float minScale, maxScale, stepScale;
	static float progressRatio;
	static String[] rewardTexts = new String[3];
	static String[] costTexts = new String[3];
	/**
	 * Money value the gold line was last built for; it starts at 0, so updateGoldLine writes
	 * nothing while the player's money is still 0.
	 */
	private static int lastMoney;
	static String summaryText, percentText, detailText, tierText;
	/**
	 * entryRows and itemRows are reallocated by their builders to fit the source tables. The other
	 * row arrays are sized once in the static block and must match the loop bounds that fill them.
	 */
	static String[][] entryRows, upgradeRows, skillRows, rankRows, hpRows, itemRows, detailRows, equipRows;
	static String[] skillDetailLines, equipDetailLines, stageDetailLines, bonusTexts, statusLines, moneyLines,
			infoLines, costLines, playerLines, headerLines, priceLines;
	public static String[] labels;
	/**
	 * Shown values in the order gold, hpBonus, experience, honor, tickets; setStatValues sets them
	 * and animateStatValues moves them toward playerInfo.
	 */
	public static int[] statValues = new int[5];
	/**
	 * Pixel widths of detailRows, index for index, measured by buildHpRows after the texts are
	 * built.
	 */
	static float[][] detailWidths;
	/**
	 * Entries 0 to 2 name the three upgradable stats; entries 3 to 5 are the texts
	 * buildUpgradeRows shows for a row whose upgrade level is 0.
	 */
	private static String[] statKeys;
	public static String[] optionLabels;
	/** The string keys of the stage names the item reply's unlock notice shows; nothing fills them yet. */
	public static String[] stageNameKeys;
	/**
	 * One key per upgrade row, appended to the row titles in buildUpgradeRows.
	 */
	public static String[] rankKeys = { "MenuString.0", "MenuString.1", "MenuString.2" };
	static {
		// Sizes match the builders: three upgrade rows of five columns, five skill rows, four rank
		// rows, and three HP and detail rows of six columns.
		upgradeRows = new String[3][5];
		skillDetailLines = new String[7];
		equipDetailLines = new String[4];
		stageDetailLines = new String[8];
		skillRows = new String[5][3];
		costLines = new String[2];
		rankRows = new String[4][2];
		hpRows = new String[3][2];
		headerLines = new String[3];
		bonusTexts = new String[3];
		detailRows = new String[3][6];
		detailWidths = new float[3][6];
		statusLines = new String[6];
		moneyLines = new String[3];
		playerLines = new String[2];
		priceLines = new String[3];
		infoLines = new String[6];
		equipRows = new String[2][6];
		statKeys = new String[] { "MenuString.3", "MenuString.4", "MenuString.5", "MenuString.6", "MenuString.7",
				"MenuString.8" };
		// These labels are read from StringTable when the class initialises, so the string table
		// must be loaded before MenuTexts is first used.
		optionLabels = new String[] { StringTable.get("MenuString.172"), StringTable.get("MenuString.173"),
				StringTable.get("MenuString.174"), StringTable.get("MenuString.175"), StringTable.get("MenuString.176") };
	}
	/**
	 * Jumps the shown values straight to the given ones with no animation, then rebuilds the three
	 * reward texts from battleResults.
	 */
	static void setStatValues(int gold, int crystals, int experience, int honor, int tickets) {
		statValues[0] = gold;
		statValues[1] = crystals;
		statValues[2] = experience;
		statValues[3] = honor;
		statValues[4] = tickets;
		// Resets progressRatio to -1.
		progressRatio = -1.0f;
		rewardTexts[0] = String.format(StringTable.get("MenuString.9"), GameView.playerInfo.battleResults[0]);
		rewardTexts[1] = String.format(StringTable.get("MenuString.11"), GameView.playerInfo.battleResults[1]);
		// The sign of the third result picks one of three templates: positive, negative or zero
		// each have their own key.
		if (GameView.playerInfo.battleResults[2] > 0) {
			rewardTexts[2] = String.format(StringTable.get("MenuString.13"), GameView.playerInfo.battleResults[2]);
		} else if (GameView.playerInfo.battleResults[2] < 0) {
			rewardTexts[2] = String.format(StringTable.get("MenuString.15"), GameView.playerInfo.battleResults[2]);
		} else {
			rewardTexts[2] = String.format(StringTable.get("MenuString.17"), GameView.playerInfo.battleResults[2]);
		}
	}
	/** After an item reply unlocks a stage of the given level; nothing derives from it yet. */
	public static void refreshStage(int level) {
	}
	/**
	 * Rebuilds the player's texts once the login reply has filled in the player: the shown
	 * values jump to the new ones, then the player, tier and level lines follow them.
	 */
	public static void reload() {
		// setStatValues runs first so the shown values equal the real ones and animateStatValues
		// has nothing left to step.
		setStatValues(GameView.playerInfo.gold, GameView.playerInfo.hpBonus, GameView.playerInfo.experience,
				GameView.playerInfo.honor, GameView.playerInfo.tickets);
		buildPlayerLines();
		buildTierText();
		buildStatusLines();
	}
	private static final int ANIM_DIVISOR = 20;
	// Step for moving a displayed value toward its target: a twentieth of the gap, at least one unit
	private static int stepToward(int current, int target) {
		int diff = target - current;
		// Gaps under 20 move one unit per call, since diff / 20 would be 0 there and the value
		// would never arrive.
		if (Math.abs(diff) < ANIM_DIVISOR) return current < target ? 1 : -1;
		// Integer division: a gap of 400 moves 20, and a gap of -45 moves -2.
		return diff / ANIM_DIVISOR;
	}
	/**
	 * Each call moves every shown value one step toward playerInfo and skips those already equal.
	 * Repeated calls close a gap of 400 in steps of 20, shrinking as the gap shrinks, until the
	 * last 19 units go one at a time.
	 */
	public static void animateStatValues() {
		if (GameView.playerInfo.gold != statValues[0]) statValues[0] += stepToward(statValues[0], GameView.playerInfo.gold);
		if (GameView.playerInfo.hpBonus != statValues[1]) statValues[1] += stepToward(statValues[1], GameView.playerInfo.hpBonus);
		if (GameView.playerInfo.experience != statValues[2]) statValues[2] += stepToward(statValues[2], GameView.playerInfo.experience);
		if (GameView.playerInfo.honor != statValues[3]) {
			statValues[3] += stepToward(statValues[3], GameView.playerInfo.honor);
			// summaryText follows the shown honor value on every step. It is rebuilt only while
			// honor still differs, so it is left unchanged once honor is equal.
			summaryText = String.format(StringTable.get("MenuString.19"), statValues[3]);
		}
		if (GameView.playerInfo.tickets != statValues[4]) statValues[4] += stepToward(statValues[4], GameView.playerInfo.tickets);
	}
	/**
	 * Writes only costTexts[1] and costTexts[2]; costTexts[0] is not set here.
	 */
	static void setCostTexts(int i) {
		// Below the level in stageCosts[n][0], the text names the character and that level next to
		// the cost. At or above it, only the formatted cost is shown.
		if (GameView.playerInfo.characterLevels[i] < MenuData.stageCosts[1][0])
			costTexts[1] = String.format(StringTable.get("MenuString.22"), StringTable.get(CharacterInfo.nameKeys[i]), MenuData.stageCosts[1][0], GameUtils.formatThousands(MenuData.stageCosts[1][1]));
		else costTexts[1] = GameUtils.formatThousands(MenuData.stageCosts[1][1]);
		if (GameView.playerInfo.characterLevels[i] < MenuData.stageCosts[2][0])
			costTexts[2] = String.format(StringTable.get("MenuString.25"), StringTable.get(CharacterInfo.nameKeys[i]), MenuData.stageCosts[2][0], GameUtils.formatThousands(MenuData.stageCosts[2][1]));
		else costTexts[2] = GameUtils.formatThousands(MenuData.stageCosts[2][1]);
	}
	/**
	 * Makes one row per group of seven pet slots, with integer division dropping a partial group.
	 * With 21 slots it builds 3 rows named after slots 0, 7 and 14, labelled with the numbers 1 to
	 * 3.
	 */
	public static void buildEntryRows() {
		entryRows = null;
		entryRows = new String[GameView.petSlots.length / 7][2];
		for (int j = 0; j < GameView.petSlots.length / 7; j++) {
			entryRows[j][0] = GameView.petSlots[j * 7].name;
			entryRows[j][1] = StringTable.get("MenuString.27") + (j + 1);
		}
	}
	static void buildTierText() {
		tierText = StringTable.get("MenuString.28") + GameView.playerInfo.tier;
	}
	/**
	 * Fills upgrade rows 0 to 2 of character i. Column 0 is the title, 1 the current state, 2 and
	 * 3 the current and next values, and 4 the cost or requirement.
	 */
	public static void buildUpgradeRows(int i) {
		for (int j = 0; j < 3; j++) {
			switch (j) {
			case 0:
				upgradeRows[j][0] = StringTable.get("MenuString.29");
				break;
			case 1:
				upgradeRows[j][0] = StringTable.get("MenuString.30");
				break;
			case 2:
				upgradeRows[j][0] = StringTable.get("MenuString.31");
			}
			// A skill slot of -100 gets only the rank key appended. Other values add either the
			// max-level template, at level 30 or more, or the next level number.
			if (GameView.playerInfo.skillSlots[i][j] != -100) {
				if (GameView.playerInfo.upgradeLevels[i][j] >= 30) {
					upgradeRows[j][0] = String.format(StringTable.get("MenuString.32"), upgradeRows[j][0], StringTable.get(rankKeys[j]));
				} else {
					upgradeRows[j][0] += StringTable.get(rankKeys[j]) + StringTable.get("MenuString.33") + (GameView.playerInfo.upgradeLevels[i][j] + 1);
				}
			} else {
				upgradeRows[j][0] += StringTable.get(rankKeys[j]);
			}
			if (GameView.playerInfo.upgradeLevels[i][j] >= 30)
				upgradeRows[j][1] = StringTable.get("MenuString.34");
			else upgradeRows[j][1] = StringTable.get("MenuString.35");
			// Level 0 uses the fixed texts statKeys[3..5]. Row 2 and the other rows use different
			// key pairs around the current value, level times upgradeSteps.
			if (GameView.playerInfo.upgradeLevels[i][j] == 0) {
				upgradeRows[j][1] += StringTable.get(statKeys[3 + j]);
			} else if (j == 2) {
				upgradeRows[j][1] += StringTable.get(statKeys[j]) + StringTable.get("MenuString.36") + GameView.playerInfo.upgradeLevels[i][j] * MenuData.upgradeSteps[j]
						+ StringTable.get("MenuString.37");
			} else {
				upgradeRows[j][1] += StringTable.get(statKeys[j]) + StringTable.get("MenuString.38") + GameView.playerInfo.upgradeLevels[i][j] * MenuData.upgradeSteps[j]
						+ StringTable.get("MenuString.39");
			}
			// Current and next values are level * step and (level + 1) * step; with level 4 and
			// step 5 they read 20 and 25.
			if (j == 2) {
				upgradeRows[j][2] = StringTable.get(statKeys[j]) + StringTable.get("MenuString.40") + GameView.playerInfo.upgradeLevels[i][j] * MenuData.upgradeSteps[j] + StringTable.get("MenuString.41");
				upgradeRows[j][3] = StringTable.get("MenuString.42") + ((GameView.playerInfo.upgradeLevels[i][j] + 1) * MenuData.upgradeSteps[j]) + StringTable.get("MenuString.43");
			} else {
				upgradeRows[j][2] = StringTable.get(statKeys[j]) + StringTable.get("MenuString.44") + GameView.playerInfo.upgradeLevels[i][j] * MenuData.upgradeSteps[j] + StringTable.get("MenuString.45");
				upgradeRows[j][3] = StringTable.get("MenuString.46") + ((GameView.playerInfo.upgradeLevels[i][j] + 1) * MenuData.upgradeSteps[j]) + StringTable.get("MenuString.47");
			}
			// At level 30 or more the cost column shows a fixed text instead of a price.
			if (GameView.playerInfo.upgradeLevels[i][j] < 30) {
				// For a -100 slot the price is stageCosts[j][2] while the character is below
				// stageCosts[j][0], else stageCosts[j][1].
				if (GameView.playerInfo.skillSlots[i][j] == -100) {
					if (GameView.playerInfo.characterLevels[i] < MenuData.stageCosts[j][0])
						upgradeRows[j][4] = GameUtils.formatThousands(MenuData.stageCosts[j][2]);
					else upgradeRows[j][4] = GameUtils.formatThousands(MenuData.stageCosts[j][1]);
				} else if (GameView.playerInfo.characterLevels[i] / 3 > GameView.playerInfo.upgradeLevels[i][j]) {
					upgradeRows[j][4] = GameUtils.formatThousands(UnitSkill.upgradeCosts[GameView.playerInfo.upgradeLevels[i][j]]);
				} else {
					upgradeRows[j][4] = String.format(StringTable.get("MenuString.49"), StringTable.get(CharacterInfo.nameKeys[i]), ((GameView.playerInfo.upgradeLevels[i][j] + 1) * 3));
				}
			} else upgradeRows[j][4] = StringTable.get("MenuString.50");
		}
	}
	/**
	 * Does nothing when j is negative, so the previous lines stay. Otherwise j indexes
	 * unitRecords.
	 */
	static void buildSkillDetail(int i, int j) {
		if (j < 0) return;
		UnitRecord unitrecord = GameView.playerInfo.unitRecords.get(j);
		// item ids are encoded as kind * 1000 + index
		Item item = GameView.generalInfo[unitrecord.stage / 1000][unitrecord.stage % 1000];
		// The level cap is maxLevel plus the record's bonus; with maxLevel 10 and bonus 2, a level
		// of 12 or more picks the first key.
		if (unitrecord.level >= item.maxLevel + unitrecord.bonus)
			skillDetailLines[0] = StringTable.get("MenuString.51");
		else skillDetailLines[0] = StringTable.get("MenuString.52");
		skillDetailLines[0] += StringTable.get("MenuString.53") + unitrecord.level + StringTable.get("MenuString.54")
				+ (item.maxLevel + unitrecord.bonus);
		if (item.kind == 0) {
			skillDetailLines[1] = StringTable.get("MenuString.55");
		} else {
			skillDetailLines[1] = StringTable.get("MenuString.56");
		}
		// The rate and duration come from StatFormulas as floats and are cast to int, which drops
		// the fraction.
		skillDetailLines[2] = String.format(StringTable.get("MenuString.57"), (int) StatFormulas.getRatePerSecond(unitrecord.stage / 1000, unitrecord.stage % 1000, unitrecord.level));
		skillDetailLines[3] = String.format(StringTable.get("MenuString.58"), (int) StatFormulas.getDuration(unitrecord.stage / 1000, unitrecord.stage % 1000, unitrecord.level, true, true));
		// Cooldown type 0 shows a fixed text. Otherwise cooldownFrames / 60 with integer division
		// is shown, so 150 frames reads 2.
		if (item.cooldownType == 0)
			skillDetailLines[4] = StringTable.get("MenuString.59");
		else skillDetailLines[4] = String.format(StringTable.get("MenuString.60"), item.cooldownFrames / 60);
		skillDetailLines[5] = StringTable.get("MenuString.62");
		skillDetailLines[6] = StringTable.get("MenuString.63");
	}
	/**
	 * Does nothing for a negative index. The three boost lines start as fixed texts and are
	 * replaced only for boosts above zero.
	 */
	static void buildEquipDetail(int i) {
		if (i < 0) return;
		UnitRecord unitrecord = GameView.playerInfo.unitRecords.get(i);
		Item item = GameView.generalInfo[unitrecord.stage / 1000][unitrecord.stage % 1000];
		if (unitrecord.level >= item.maxLevel + unitrecord.bonus)
			equipDetailLines[0] = StringTable.get("MenuString.64");
		else equipDetailLines[0] = StringTable.get("MenuString.65");
		equipDetailLines[0] += StringTable.get("MenuString.66") + unitrecord.level + StringTable.get("MenuString.67")
				+ (item.maxLevel + unitrecord.bonus);
		equipDetailLines[1] = StringTable.get("MenuString.68");
		equipDetailLines[2] = StringTable.get("MenuString.69");
		equipDetailLines[3] = StringTable.get("MenuString.70");
		if (unitrecord.spd > 0) {
			// Each boost line shows the stat's name and bonusPerLevel for that stat times the
			// record's boost count.
			equipDetailLines[3] = StringTable.get(MenuData.boostNameKeys[2]) + StringTable.get("MenuString.71")
					+ GameConfig.bonusPerLevel[2] * unitrecord.spd + StringTable.get("MenuString.72");
		}
		if (unitrecord.def > 0) {
			equipDetailLines[2] = StringTable.get(MenuData.boostNameKeys[1]) + StringTable.get("MenuString.73")
					+ GameConfig.bonusPerLevel[1] * unitrecord.def + StringTable.get("MenuString.74");
		}
		if (unitrecord.atk > 0) {
			equipDetailLines[1] = StringTable.get(MenuData.boostNameKeys[0]) + StringTable.get("MenuString.75")
					+ GameConfig.bonusPerLevel[0] * unitrecord.atk + StringTable.get("MenuString.76");
		}
	}
	/**
	 * Builds the range label and the price text for four rank rows.
	 */
	public static void buildRankRows() {
		for (int i = 0; i < 4; i++) {
			// In service mode 1, rows 0 and 2 use 1 and rows 1 and 3 use 6. The JP region passes
			// that number after the range and other regions before it, so the MenuAdd.3 template
			// must match the order.
			if (GameConfig2.serviceMode == 1) {
				int j;
				if (i == 0 || i == 2)
					j = 1;
				else j = 6;
				if (BaseActivity.region == BaseActivity.Region.JP)
					rankRows[i][0] = String.format(StringTable.get("MenuAdd.3"), PriceData.pickRanges[i][0] + 1, PriceData.pickRanges[i][1] + 1, j);
				else rankRows[i][0] = String.format(StringTable.get("MenuAdd.3"), j, PriceData.pickRanges[i][0] + 1, PriceData.pickRanges[i][1] + 1);
			} else {
				// Ranges are stored zero-based and shown one-based: {0, 9} reads 1 and 10. Even
				// rows take one suffix, odd rows another, and the whole label is then wrapped by a
				// third template.
				rankRows[i][0] = String.format(StringTable.get("MenuString.78"), PriceData.pickRanges[i][0] + 1, PriceData.pickRanges[i][1] + 1);
				if (i % 2 == 0) {
					rankRows[i][0] += StringTable.get("MenuString.79");
				} else {
					rankRows[i][0] += StringTable.get("MenuString.80");
				}
				rankRows[i][0] = String.format(StringTable.get("MenuString.81"), rankRows[i][0]);
			}
			// When the first price is positive, row 0 shows its free count if one is left and
			// otherwise that price. Otherwise rows 2 and 3 show their free counts if any, and
			// every remaining case shows the second price.
			if (UnitSkill.purchasePrices[i][0] > 0) {
				if (i == 0 && GameView.playerInfo.freeCounts[0] > 0) {
					rankRows[i][1] = String.format(StringTable.get("MenuString.82"), GameView.playerInfo.freeCounts[0]);
				} else rankRows[i][1] = GameUtils.formatThousands(UnitSkill.purchasePrices[i][0]);
			} else if (i == 2 && GameView.playerInfo.freeCounts[1] > 0) {
				rankRows[i][1] = String.format(StringTable.get("MenuString.83"), GameView.playerInfo.freeCounts[1]);
			} else if (i == 3 && GameView.playerInfo.freeCounts[2] > 0) {
				rankRows[i][1] = String.format(StringTable.get("MenuString.84"), GameView.playerInfo.freeCounts[2]);
			} else rankRows[i][1] = GameUtils.formatThousands(UnitSkill.purchasePrices[i][1]);
		}
	}
	public static void buildPercentText() {
		// Float arithmetic: 30 active with a stageCount of 20 gives 100 * 30 / 80 = 37.5. A
		// stageCount of 0 yields Infinity or NaN rather than an exception.
		percentText = String.format(StringTable.get("MenuString.85"), 100f * GameView.countActive / (GameView.stageCount * 4));
	}
	/**
	 * One row per stage pack: the pack's zero-based range shown one-based, and its price from
	 * column 2.
	 */
	public static void buildItemRows() {
		itemRows = null;
		itemRows = new String[MenuData.stagePacks.length][2];
		for (int i = 0; i < MenuData.stagePacks.length; i++) {
			itemRows[i][0] = String.format(StringTable.get("MenuString.87"), MenuData.stagePacks[i][0] + 1, MenuData.stagePacks[i][1] + 1);
			itemRows[i][1] = GameUtils.formatThousands(MenuData.stagePacks[i][2]);
		}
	}
	/**
	 * i packs a pack and a slot: j = i / 4 is the pack, and k is the pack's first row plus i % 4.
	 * For i = 9, j is 2 and k is stagePacks[2][0] + 1. The item is read at generalInfo[k][j].
	 */
	public static void buildDetailRows(int i) {
		int j = i / 4;
		int k = MenuData.stagePacks[j][0] + i % 4;
		Item item = GameView.generalInfo[k][j];
		if (item.kind == 0)
			stageDetailLines[0] = StringTable.get("MenuString.88");
		else stageDetailLines[0] = StringTable.get("MenuString.89");
		stageDetailLines[1] = String.format(StringTable.get("MenuString.90"), item.maxLevel);
		// Rate and duration are taken at the item's maxLevel and truncated to int.
		stageDetailLines[2] = String.format(StringTable.get("MenuString.91"), (int) StatFormulas.getRatePerSecond(k, j, item.maxLevel));
		stageDetailLines[3] = String.format(StringTable.get("MenuString.92"), (int) StatFormulas.getDuration(k, j, item.maxLevel, true, true));
		stageDetailLines[4] = String.format(StringTable.get("MenuString.93"), item.primaryValue);
		stageDetailLines[5] = String.format(StringTable.get("MenuString.94"), item.secondaryValue);
		stageDetailLines[6] = String.format(StringTable.get("MenuString.96"), (int) item.rateValues[0]);
		// Integer division by 60, as in buildSkillDetail.
		stageDetailLines[7] = String.format(StringTable.get("MenuString.97"), item.cooldownFrames / 60);
		detailText = StringTable.get("MenuString.99");
		int lastGroup = -1;
		// stageLinks is read in groups of seven. A group adds the name of its seventh pet slot
		// once, on its first entry whose column 0 or 1 equals j. A separator goes before every
		// name after the first.
		for (int index = 0; index < MenuData.stageLinks.length; index++) {
			int group = index / 7;
			if (lastGroup == group)
				continue;
			if (MenuData.stageLinks[index][0] != j && MenuData.stageLinks[index][1] != j)
				continue;
			if (lastGroup >= 0)
				detailText = detailText + StringTable.get("MenuString.100");
			detailText += GameView.petSlots[group * 7 + 6].name;
			lastGroup = group;
		}
		// Only when no group matched is the text wrapped. The template depends on whether the
		// pack's first row plus 3 is below 10.
		if (lastGroup < 0)
			if (MenuData.stagePacks[j][0] + 3 < 10)
				detailText = String.format(StringTable.get("MenuString.101"), detailText);
			else detailText = String.format(StringTable.get("MenuString.102"), detailText);
	}
	/**
	 * Fills up to five rows from the pet slot's table j, where each entry holds a rank, an owner
	 * code and a value. An entry with a negative rank is skipped and its row keeps its old text.
	 */
	public static void buildSkillRows(int i, int j) {
		PetSlot petslot = GameView.petSlots[i];
		TextRenderer.setFontSize(16);
		for (int k = 0; k < 5; k++)
			if (petslot.slots[j][k][0] >= 0) {
				// Owner -1 shows the player's own name truncated to width 50, and -100 shows a
				// fixed text. Any other code indexes UnitRoster.allUnits and shows that unit's
				// stageKey truncated to width 54.
				if (petslot.slots[j][k][1] == -1) {
					skillRows[k][1] = TextRenderer.truncateToWidthSecondary(GameView.playerInfo.userName, 50, -2, StringTable.get("MenuString.103"));
				} else if (petslot.slots[j][k][1] == -100) {
					skillRows[k][1] = StringTable.get("MenuString.104");
				} else {
					skillRows[k][1] = TextRenderer.truncateToWidthSecondary(UnitRoster.allUnits.get(petslot.slots[j][k][1]).stageKey, 54, -2, StringTable.get("MenuString.105"));
				}
				skillRows[k][2] = GameUtils.formatThousands(petslot.slots[j][k][2]);
				skillRows[k][0] = String.format(StringTable.get("MenuString.106"), petslot.slots[j][k][0]);
			}

	}
	/**
	 * Takes the cost from row 3 of costTable at column i and shows i one-based.
	 */
	static void buildCostLines(int i) {
		costLines[0] = String.format(StringTable.get("MenuString.107"), GameUtils.formatThousands(PriceData.costTable[3][i]));
		costLines[1] = StringTable.get("MenuString.108") + (i + 1);
	}
	/**
	 * Fills hpRows for three characters. Levels up to baseLevelCap show as they are. Higher ones
	 * show the excess under another prefix, so with a cap of 50 a level of 53 reads 3.
	 */
	public static void buildStatusLines() {
		for (int i = 0; i < 3; i++) {
			if (GameView.playerInfo.characterLevels[i] <= GameView.baseLevelCap) {
				hpRows[i][0] = StringTable.get("MenuString.109") + GameView.playerInfo.characterLevels[i];
			} else {
				hpRows[i][0] = StringTable.get("MenuString.110") + (GameView.playerInfo.characterLevels[i] - GameView.baseLevelCap);
			}
			// Characters at maxLevel get a fixed text; the others show both levelProgress values
			// with a separator between them.
			if (GameView.playerInfo.characterLevels[i] >= GameView.maxLevel)
				hpRows[i][1] = StringTable.get("MenuString.111");
			else hpRows[i][1] = StringTable.get("MenuString.112") + GameView.playerInfo.levelProgress[i][0]
					+ StringTable.get("MenuString.113") + GameView.playerInfo.levelProgress[i][1];
		}

	}
	/**
	 * Builds the three slot panels in headerLines, bonusTexts, detailRows, detailWidths and
	 * priceLines.
	 */
	public static void buildHpRows() {
		for (int i = 0; i < 3; i++) {
			headerLines[i] = String.format(StringTable.get("MenuString.114"), i + 1);
			if (GameView.playerInfo.slotLevels[i] > 0)
				bonusTexts[i] = StringTable.get("MenuString.115") + GameView.playerInfo.slotLevels[i];
			else bonusTexts[i] = StringTable.get("MenuString.116");
			detailRows[i][0] = StringTable.get("MenuString.117");
			if (GameView.playerInfo.slotLevels[i] >= PvpBattle.maxSlotLevel)
				detailRows[i][0] += StringTable.get("MenuString.118");
			// The shown count is level / 5 + 3, so levels 0 to 4 give 3 and level 5 gives 4.
			detailRows[i][0] = String.format(StringTable.get("MenuString.119"), detailRows[i][0], GameView.playerInfo.slotLevels[i] / 5 + 3);
			// The next count is shown only when the level is above 0, below the max, and the next
			// level raises the count. Level 4 shows 4, and level 3 shows the fixed text since both
			// give 3.
			if (GameView.playerInfo.slotLevels[i] > 0 && GameView.playerInfo.slotLevels[i] < PvpBattle.maxSlotLevel && ((GameView.playerInfo.slotLevels[i] / 5 + 3) < ((GameView.playerInfo.slotLevels[i] + 1) / 5 + 3))) {
				detailRows[i][1] = String.format(StringTable.get("MenuString.120"), ((GameView.playerInfo.slotLevels[i] + 1) / 5 + 3));
			} else detailRows[i][1] = StringTable.get("MenuString.121");
			detailRows[i][2] = StringTable.get("MenuString.122");
			// Level 0 shows a fixed 1 in the texts. Levels above 0 show the current level, with an
			// extra marker at the max level.
			if (GameView.playerInfo.slotLevels[i] <= 0)
				detailRows[i][2] += StringTable.get("MenuString.123") + "1" + StringTable.get("MenuString.124");
			else {
				if (GameView.playerInfo.slotLevels[i] >= PvpBattle.maxSlotLevel)
					detailRows[i][2] += StringTable.get("MenuString.125");
				detailRows[i][2] += StringTable.get("MenuString.126") + GameView.playerInfo.slotLevels[i] + StringTable.get("MenuString.127");
			}
			if (GameView.playerInfo.slotLevels[i] > 0 && GameView.playerInfo.slotLevels[i] < PvpBattle.maxSlotLevel)
				detailRows[i][3] = GameView.playerInfo.slotLevels[i] + 1 + StringTable.get("MenuString.128");
			else detailRows[i][3] = StringTable.get("MenuString.129");
			detailRows[i][4] = StringTable.get("MenuString.130");
			if (GameView.playerInfo.slotLevels[i] <= 0)
				detailRows[i][4] += StringTable.get("MenuString.131") + "1" + StringTable.get("MenuString.132");
			else {
				if (GameView.playerInfo.slotLevels[i] >= PvpBattle.maxSlotLevel)
					detailRows[i][4] += StringTable.get("MenuString.133");
				detailRows[i][4] += StringTable.get("MenuString.134") + GameView.playerInfo.slotLevels[i] + StringTable.get("MenuString.135");
			}
			if (GameView.playerInfo.slotLevels[i] > 0 && GameView.playerInfo.slotLevels[i] < PvpBattle.maxSlotLevel)
				detailRows[i][5] = GameView.playerInfo.slotLevels[i] + 1 + StringTable.get("MenuString.136");
			else detailRows[i][5] = StringTable.get("MenuString.137");
			// Typeface and size are set on every pass before all six widths are measured.
			TextRenderer.setTypefaceIndex(2);
			TextRenderer.setFontSize(16);
			for (int j = 0; j < 6; j++)
				detailWidths[i][j] = TextRenderer.measureTextWidth(detailRows[i][j], -2.0f);

		}

		// Prices come from slotUpgradeCosts indexed by the slot level, so that table needs an
		// entry for each level below maxSlotLevel.
		for (int k = 0; k < 3; k++)
			if (GameView.playerInfo.slotLevels[k] >= PvpBattle.maxSlotLevel) {
				priceLines[k] = StringTable.get("MenuString.138");
			} else {
				priceLines[k] = GameUtils.formatThousands(UnitSkill.slotUpgradeCosts[GameView.playerInfo.slotLevels[k]]);
			}
	}
	/**
	 * Builds statusLines from the second battle side's 3 x 2 positions and infoLines for the
	 * league panel.
	 */
	public static void buildDetailRowsForStatus() {
		for (int k = 0; k < 6; k++) {
			// k runs over the positions row by row: k = 3 reads positions[1][1]. A negative id
			// shows a fixed text.
			int i = PvpBattle.battleSides[1].positions[k / 2][k % 2];
			if (i < 0) {
				statusLines[k] = StringTable.get("MenuString.139");
			} else {
				Item item = GameView.generalInfo[i / 1000][i % 1000];
				statusLines[k] = item.name + StringTable.get("MenuString.140");
			}
		}
		if (!MenuScreen.offlineMode) {
			infoLines[0] = StringTable.get("MenuString.141") + PvpBattle.playCount;
			infoLines[1] = StringTable.get("MenuString.142") + GameView.leagues[GameView.playerInfo.leagueIndex].winReward;
			infoLines[2] = StringTable.get("MenuString.143") + GameView.leagues[GameView.playerInfo.leagueIndex].winBonus;
			infoLines[3] = StringTable.get("MenuString.144") + (40 - PvpBattle.playCount);
			infoLines[4] = StringTable.get("MenuString.145") + GameView.leagues[GameView.playerInfo.leagueIndex].loseReward;
			infoLines[5] = StringTable.get("MenuString.146") + GameView.leagues[GameView.playerInfo.leagueIndex].loseBonus;
		} else {
			infoLines[0] = StringTable.get("MenuString.147");
			infoLines[1] = StringTable.get("MenuString.148");
			infoLines[2] = StringTable.get("MenuString.149");
			infoLines[3] = StringTable.get("MenuString.150");
			infoLines[4] = StringTable.get("MenuString.151");
			infoLines[5] = StringTable.get("MenuString.152");
		}
	}
	/**
	 * Writes statusLines too, so whichever of this and buildDetailRowsForStatus runs last sets
	 * what it holds.
	 */
	public static void buildMoneyLines() {
		for (int k = 0; k < 6; k++) {
			// Each slotItems row holds an item id and its level. A negative id shows a fixed text.
			int i = PetSlotTable.slotItems[k][0];
			if (i < 0) {
				statusLines[k] = StringTable.get("MenuString.153");
			} else {
				Item item = GameView.generalInfo[i / 1000][i % 1000];
				// The cap is the item's maxLevel plus the slot's bonus level. Reaching it picks
				// the other template, which is shown with the level.
				if (PetSlotTable.slotItems[k][1] >= item.maxLevel + PetSlotTable.slotBonusLevels[k]) {
					statusLines[k] = item.name + StringTable.get("MenuString.154") + PetSlotTable.slotItems[k][1];
				} else {
					statusLines[k] = item.name + StringTable.get("MenuString.155") + PetSlotTable.slotItems[k][1];
				}
			}
		}

		// Each of the three totals gets its voice key name and a template that depends on whether
		// it reached statCap.
		for (int j = 0; j < 3; j++)
			if (PetSlotTable.statTotals[j] >= GameView.statCap) {
				moneyLines[j] = StringTable.get(TalkWindow.voiceKeys[j]) + StringTable.get("MenuString.156") + PetSlotTable.statTotals[j];
			} else {
				moneyLines[j] = StringTable.get(TalkWindow.voiceKeys[j]) + StringTable.get("MenuString.157") + PetSlotTable.statTotals[j];
			}
	}
	/**
	 * With nameOnly set only the user name is shown. Otherwise the user key comes first with the
	 * name between two fixed texts.
	 */
	public static void buildPlayerLines() {
		if (GameConfig2.nameOnly) {
			playerLines[0] = GameView.playerInfo.userName;
		} else {
			playerLines[0] = GameView.playerInfo.userKey + StringTable.get("MenuString.158") + GameView.playerInfo.userName + StringTable.get("MenuString.159");
		}
		// Money of zero or less shows a fixed text instead of a number.
		if (GameView.playerInfo.money <= 0) {
			playerLines[1] = StringTable.get("MenuString.160");
		} else playerLines[1] = String.format(StringTable.get("MenuString.161"), GameUtils.formatThousands(GameView.playerInfo.money));
	}
	/**
	 * An end time at or before the current time shows a fixed text instead of the remaining time.
	 */
	static void buildTimeTexts() {
		if (GameView.eventEndTime > GameView.currentTime) {
			timeRemainingText = String.format(StringTable.get("MenuString.164"), GameUtils.formatRemaining(GameView.eventEndTime - GameView.currentTime));
		} else timeRemainingText = StringTable.get("MenuString.165");
		// The second text is updated only in service mode 1; elsewhere it keeps whatever it last
		// held.
		if (GameConfig2.serviceMode == 1) {
			if (GameView.playerInfo.bonusEndTime > GameView.currentTime) {
				rivalTimeRemainingText = String.format(StringTable.get("MenuString.164"), GameUtils.formatRemaining(GameView.playerInfo.bonusEndTime - GameView.currentTime));
			} else rivalTimeRemainingText = StringTable.get("MenuString.165");
		}
	}
	/**
	 * Runs often and rebuilds the money line only when money changed since its last call. It uses
	 * its own pair of keys, which replace the text buildPlayerLines wrote.
	 */
	static void updateGoldLine() {
		if ((lastMoney != GameView.playerInfo.money)) {
			lastMoney = GameView.playerInfo.money;
			if (GameView.playerInfo.money <= 0) {
				playerLines[1] = StringTable.get("MenuString.162");
			} else playerLines[1] = String.format(StringTable.get("MenuString.163"), GameUtils.formatThousands(GameView.playerInfo.money));
		}
	}
	/**
	 * Fills row j from the item record at index i.
	 */
	static void buildEquipRows(int i, int j) {
		ItemRecord itemrecord = GameView.playerInfo.itemRecords.get(i);
		// The first stat grows 20 percent per item level in integer math: base 50 at level 3 gives
		// 50 + 50 * 60 / 100 = 80.
		equipRows[j][0] = MenuData.buildMenuLabel(itemrecord.stats[0][0], itemrecord.stats[0][1] + (itemrecord.stats[0][1] * (20 * itemrecord.level)) / 100);
		equipRows[j][1] = MenuData.buildMenuLabel(itemrecord.stats[1][0], itemrecord.stats[1][1]);
		equipRows[j][2] = MenuData.buildMenuLabel(itemrecord.stats[2][0], itemrecord.stats[2][1]);
		equipRows[j][3] = MenuData.buildMenuLabel(itemrecord.stats[3][0], itemrecord.stats[3][1]);
		// A positive setIndex names the set item at generalInfo[setIndex / 6][setIndex % 6]. Item
		// grade 1 picks its own template.
		if (GameView.itemTypes[itemrecord.typeId].setIndex > 0) {
			int k = GameView.itemTypes[itemrecord.typeId].setIndex / 6;
			Item item = GameView.generalInfo[k][GameView.itemTypes[itemrecord.typeId].setIndex % 6];
			if (item.grade == 1)
				equipRows[j][4] = String.format(StringTable.get("MenuString.166"), item.name);
			else equipRows[j][4] = String.format(StringTable.get("MenuString.169"), item.name);
			// The description index is setIndex - 24, so a setIndex below 24 would index out of
			// range.
			equipRows[j][5] = MenuData.itemDescriptions[GameView.itemTypes[itemrecord.typeId].setIndex - 24];
		} else {
			equipRows[j][4] = StringTable.get("MenuString.170");
			equipRows[j][5] = StringTable.get("MenuString.171");
		}
	}
}
