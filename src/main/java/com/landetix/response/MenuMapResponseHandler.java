/*
 * Applies server replies for menu and map requests to the player record and to shared static game
 * state. handle picks one method by the numeric request type in the QueueEntry. Most methods read
 * a one-element result array, take its return code, and write fields only when that code allows
 * it. The player record is captured once at construction, while most other targets are static
 * fields on GameView, GameState2, MenuScreen and related classes. Each method catches its own
 * exceptions and prints them, so a reply that fails halfway through leaves the writes already made
 * in place.
 */
package com.landetix.response;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.GameConfig2;
import com.landetix.text.BattleState;
import com.landetix.text.GameTimer;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.PetSlot;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.popup.LineChecker;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.war.WarUnitProcess;
import com.landetix.config.StringTable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles server responses for menu state, attendance, rank, and stage progression.
 */
public class MenuMapResponseHandler {

    protected GameView game;
    /**
     * Player record that all player writes go through, except one field in applyTaxUpgrade that is
     * written through GameView.playerInfo directly.
     */
    protected BattleState userData;

    /**
     * battleData is read once here. Later writes go to this object even if GameView.playerInfo is
     * replaced afterwards.
     */
    public MenuMapResponseHandler(GameView game_) {
        this.game = game_;
        userData = GameView.playerInfo;
    }

    /**
     * Returns the code from the chosen method. Type 5000 returns 1 because its two helpers return
     * nothing, and unknown types return -1. Types 320 and 350 both apply attendance data.
     */
    public int handle(JSONObject json, QueueEntry entry) {
        int result = 1;
        switch (entry.type) {
            case 300:
                result = handleStageResult(json, entry);
                break;
            case 310:
                result = updateItemLevels(json);
                break;
            case 320:
                result = applyAttendData(json);
                break;
            case 330:
                result = applyGoodsResult(json, entry);
                break;
            case 350:
                result = applyAttendData(json);
                // Only a reply with code 1 logs the analytics event and resets the cooldown. Any
                // other code leaves both untouched.
                if (result == 1) {
                    Analytics.logStr(StringTable.getString("NR_MenuAndMapProcess.0"), 9351);
                    GameTimer.cooldownB = 1000;
                }
                break;
            case 5000:
                // The order matters: when its array is empty, updateTeamSlotsSecond copies team 0
                // into team 1, so updateTeamSlots must have filled team 0 first.
                updateTeamSlots(json, entry);
                updateTeamSlotsSecond(json, entry);
                break;
            case 5100:
                result = applyEventState(json);
                break;
            case 6200:
                result = unlockSlot(json, entry);
                break;
            case 9400:
                result = handleBattleError(json);
                break;
            case 9410:
                result = applyRankInfo(json, entry);
                break;
            case 9590:
                result = applyTaxCollect(json);
                break;
            case 9591:
                result = applyTaxUpgrade(json);
                break;
            case 12260:
                result = applyUnitStats(json);
                // The stats-loaded hook runs whatever code applyUnitStats returned, including a
                // failure.
                Analytics.onLineStatsLoaded();
                break;
            case 12261:
                result = applyUnitEquip(json, entry);
                break;
            case 14000:
                result = applyFlagUpdate(json);
                break;
            case 15000:
                result = readRetCode(json);
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * On code 1, reads map type, stage index and level, reseeds the native encoder and stores a
     * value in PopupScreen.currentPopupIndex. A positive value is added to gold in place of the
     * map update. Otherwise progress is applied and the map state is pointed at the new stage. Any
     * code other than 1 returns before the entry's retry count or count is written.
     */
    private int handleStageResult(JSONObject json, QueueEntry entry) {
        int mapType;
        int stageIndex;
        int ret = -1;
        try {
            JSONArray records = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.1"));
            JSONObject record = records.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.2"), record.toString());

            ret = record.getInt(StringTable.getString("NR_MenuAndMapProcess.3"));
            if (ret != 1) {
                return ret;
            }

            mapType = record.getInt(StringTable.getString("NR_MenuAndMapProcess.4"));
            stageIndex = record.getInt(StringTable.getString("NR_MenuAndMapProcess.5"));
            int level = record.getInt(StringTable.getString("NR_MenuAndMapProcess.6"));
            // The reseed happens before either branch, so an exception later in this method still
            // leaves the new seed set.
            NativeUtils.SetNetEncodeSeed(record.getString(StringTable.getString("NR_MenuAndMapProcess.7")));
            PopupScreen.currentPopupIndex = record.getInt(StringTable.getString("NR_MenuAndMapProcess.8"));

            // For example, a value of 50 adds 50 gold and leaves selectedIndex, mapType and
            // mapSlot as they were. Only retryCount and count below are still written.
            if (PopupScreen.currentPopupIndex > 0) {
                userData.gold += PopupScreen.currentPopupIndex;
            } else {
                PacketDispatcher.applyUpdate(userData, mapType, level, ret);
                GameView.gameState.mapState.selectedIndex = 0;
                GameView.gameState.mapState.mapType = mapType;
                GameView.gameState.mapState.mapSlot = stageIndex;

                // Map type 6 appends a new unit record, type 8 marks one cell of the slot grid,
                // and every other type changes nothing more here.
                switch (mapType) {
                    case 6: {
                        // The new record starts at level 1 in slot 0, unequipped and unlocked,
                        // with all three tokens at -1. Its seed comes from the reply.
                        UnitRecord obj = new UnitRecord();
                        obj.seed = record.getInt(StringTable.getString("NR_MenuAndMapProcess.9"));
                        obj.stage = stageIndex;
                        obj.level = 1;
                        obj.slot = 0;
                        obj.equipped = false;
                        obj.locked = false;
                        obj.tokens[0] = -1;
                        obj.tokens[1] = -1;
                        obj.tokens[2] = -1;
                        UnitRecord.refreshLabel(obj);
                        UnitRecord.sign(obj);
                        userData.effectList.add(obj);
                        PacketDispatcher.completeStep(stageIndex);
                        // The selection points at the record just appended, which is the last
                        // index of effectList.
                        GameView.gameState.mapState.selectedIndex = userData.effectList.size() - 1;
                        GameState2.unitDirty = true;
                        GameView.addAchievementProgress(15, 1);
                        Analytics.logBlocks();
                        break;
                    }
                    case 8: {
                        // stageIndex is split into row stageIndex / 11 and column stageIndex % 11.
                        // For example, 25 gives row 2, column 3. entry.level picks the first
                        // dimension of slotStats.
                        userData.slotStats[entry.level][stageIndex / 11][stageIndex % 11] = 1;
                        // The cell was just set to 1, so rankStats receives 1000 - 1 = 999 here.
                        userData.rankStats[stageIndex / 11][stageIndex % 11] =
                                1000 - userData.slotStats[entry.level][stageIndex / 11][stageIndex % 11];
                        break;
                    }
                    default:
                        break;
                }
            }

            // retryCount is copied whenever the code is 1. count is copied only when entry.index
            // is 0 or more.
            GameView.gameState.mapState.retryCount = entry.retries;
            if (entry.index >= 0) {
                GameView.gameState.mapState.count = entry.count;
            }
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * Returns the code of the first element only, and -1 when the array is missing or unreadable.
     */
    private int readRetCode(JSONObject json) {
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.10"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.11"), obj.toString());
            return obj.getInt(StringTable.getString("NR_MenuAndMapProcess.12"));
        } catch (Exception ex) {
            System.err.println(ex);
            return -1;
        }
    }

    /**
     * On code 1, walks a second top-level array of daily panel updates and returns the code. A bad
     * element stops the loop, and the panels already written keep their new values.
     */
    private int updateItemLevels(JSONObject json) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.13"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.14"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.15"));
            if (ret != 1) {
                return ret;
            }

            JSONArray result = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.16"));
            for (int i = 0; i < result.length(); ++i) {
                JSONObject entry = result.getJSONObject(i);
                // The panel number in the reply is 1-based. For example, 16 maps to
                // GameView.dailyPanels[15].
                int x = entry.getInt(StringTable.getString("NR_MenuAndMapProcess.17")) - 1;

                // A notice or boss flag fires only when the new maxDay is larger than the stored
                // one. Equal or smaller values update silently. Panel 15 during currentStage 30
                // sets pendingBossClear instead of showing a notice. Both paths set the tab badge.
                if (GameView.dailyPanels[x].maxDay < entry.getInt(StringTable.getString("NR_MenuAndMapProcess.18"))) {
                    if (x == 15 && GameView.currentStage == 30) {
                        GameView.pendingBossClear = true;
                    } else {
                        MenuScreen.pushNotice(String.format(
                                StringTable.getString("NR_MenuAndMapProcess.20"),
                                GameView.dailyPanels[x].title), 2);
                    }
                    GameState2.newBadgeTab1 = true;
                }

                // All three fields are overwritten unconditionally, so maxDay can go down here.
                GameView.dailyPanels[x].maxDay = entry.getInt(StringTable.getString("NR_MenuAndMapProcess.21"));
                GameView.dailyPanels[x].bonusCount = entry.getInt(StringTable.getString("NR_MenuAndMapProcess.22"));
                GameView.dailyPanels[x].current = entry.getInt(StringTable.getString("NR_MenuAndMapProcess.23"));
                // The value text is rebuilt only after all three fields are set, so it reflects
                // the new numbers.
                DailyPanel.updateValueText(GameView.dailyPanels[x]);
            }
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * On code 1, updates monthly panels the same way updateItemLevels updates daily panels. It
     * then reads one slot object with attendance, rank, buff and status fields. A second result
     * code inside that slot, not the return code, decides whether daily state is reset. The return
     * code is still 1 if the slot parsing fails partway.
     */
    private int applyAttendData(JSONObject json) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.24"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.25"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.26"));
            if (ret != 1) {
                return ret;
            }

            JSONArray result = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.27"));
            for (int i = 0; i < result.length(); ++i) {
                NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.28") + i, obj.toString());

                obj = result.getJSONObject(i);
                // This is a 1-based panel number, as in updateItemLevels.
                int x = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.29")) - 1;

                // The notice and the second tab badge fire only when maxDay rises.
                if (GameView.monthlyPanels[x].maxDay < obj.getInt(StringTable.getString("NR_MenuAndMapProcess.30"))) {
                    MenuScreen.pushNotice(String.format(
                            StringTable.getString("NR_MenuAndMapProcess.32"),
                            GameView.monthlyPanels[x].title), 2);
                    GameState2.newBadgeTab2 = true;
                }

                GameView.monthlyPanels[x].maxDay = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.33"));
                GameView.monthlyPanels[x].bonusCount = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.34"));
                GameView.monthlyPanels[x].current = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.35"));
                DailyPanel.updateValueText(GameView.monthlyPanels[x]);
            }

            JSONArray slotArray = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.36"));
            JSONObject slot = slotArray.getJSONObject(0);

            // accumAttend, monthTrumpetTime and monthTrumpetTodayGet are optional. A missing or
            // null key keeps the earlier value. The other slot keys are required, and a missing
            // one throws, skipping everything after it.
            if (!slot.isNull("accumAttend")) {
                userData.turnIndex = slot.getInt("accumAttend");
            }

            // resultCode is kept for the daily reset below and for the status notice further down.
            int resultCode = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.37"));
            // The deadline is the server value plus 2000 plus GameUtils.nextRandom(3000). For
            // example, 10000 with a random 1500 gives 13500.
            GameView.eventDeadline = slot.getLong(StringTable.getString("NR_MenuAndMapProcess.38"))
                    + 2000
                    + GameUtils.nextRandom(3000);
            userData.slotCount = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.39"));
            userData.screenWidth = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.40"));

            System.err.println("---------------ud.AttendEventCount : " + userData.screenWidth);

            userData.hintCount = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.41"));
            NativeUtils.SetNetEncodeSeed(slot.getString(StringTable.getString("NR_MenuAndMapProcess.42")));
            userData.rewardIndex = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.43"));

            if (!slot.isNull("monthTrumpetTime")) {
                userData.lastTime = GameUtils.parseDateFields(slot.getString("monthTrumpetTime"));
            }

            if (!slot.isNull("monthTrumpetTodayGet")) {
                userData.eventIndex = slot.getInt("monthTrumpetTodayGet");
            }

            userData.rewardExp = GameUtils.parseDateFields(slot.getString(StringTable.getString("NR_MenuAndMapProcess.44")));
            userData.rankIndex = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.45"));
            userData.rankPoints = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.46"));
            userData.healCount = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.47"));
            Analytics.onAttendDataLoaded();

            // A resultCode of 1 clears the daily counters and per-panel progress listed in this
            // block. Other values leave them as they were.
            if (resultCode == 1) {
                userData.rowIndex = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.48"));
                userData.colIndex = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.49"));

                // The occupation reward is read only when the table flag is on. Any positive value
                // is replaced by 600, and zero or negative values are kept.
                if (StringTable.getBoolean("BUFF_CAPTURE_GUILD", GameConfig2.hardcoreEnabled)) {
                    GameView.occupationReward = slot.getInt("occupation_reward");
                    if (GameView.occupationReward > 0) {
                        GameView.occupationReward = 600;
                    }
                }

                // Only panels whose DailyType at the same index is enabled are cleared. This
                // relies on DailyType.values() being at least as long as monthlyPanels.
                for (int i = 0; i < GameView.monthlyPanels.length; ++i) {
                    if (!DailyPanel.DailyType.values()[i].isEnabled()) {
                        continue;
                    }
                    GameView.monthlyPanels[i].maxDay = 0;
                    GameView.monthlyPanels[i].bonusCount = 0;
                    GameView.monthlyPanels[i].bonusIndex = 0;
                    GameView.monthlyPanels[i].current = 0;
                    DailyPanel.updateValueText(GameView.monthlyPanels[i]);
                    DailyPanel.updateTitle(GameView.monthlyPanels[i]);
                }

                GameView.rankState.pageIndex = 0;

                // A start value goes into pendingTarget first. nextTarget is only written once
                // pendingTarget already holds a value of 0 or more. Both store slotCount - 1 (today's stamp).
                if (userData.shieldValue >= 60) {
                    if (GameView.pendingTarget >= 0) {
                        GameView.nextTarget = userData.slotCount - 1;
                    } else {
                        GameView.pendingTarget = userData.slotCount - 1;
                    }
                }

                // attendBonus is 1 only for a screenWidth from 1 to 7. For example, 7 gives 1,
                // while 0 or 8 gives 0.
                if (userData.screenWidth > 0 && userData.screenWidth <= 7) {
                    GameView.attendBonus = 1;
                } else {
                    GameView.attendBonus = 0;
                }

                // Also resets defeatCount, every pageStates cell, each roster unit's groupCount,
                // lastSlot, the first ten slotCounts and the daily analytics state.
                userData.defeatCount = 0;
                GameUtils.fillInts2D(userData.pageStates, 0);

                for (int i = 0; i < UnitRoster.allUnits.size(); ++i) {
                    UnitRoster.allUnits.get(i).groupCount = 0;
                }

                GameView.lastSlot = -1;
                // Exactly ten entries are cleared, so slotCounts must hold at least ten.
                for (int i = 0; i < 10; ++i) {
                    GameView.slotCounts[i] = 0;
                }

                Analytics.resetDailyState(0);
                GameView.lastSelection = 0;
            }

            // These fields are read regardless of resultCode.
            userData.spawnCount = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.50"));
            userData.killCount = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.51"));
            GameView.statusCount = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.52"));

            // The status deadline is set only for a positive statusCount, measured from
            // GameView.baseTime plus the server offset. The notice shows only on resultCode 1: a
            // count of exactly 1 uses one message, and a higher count uses the other.
            if (GameView.statusCount > 0) {
                GameView.statusDeadline = GameView.baseTime
                        + slot.getLong(StringTable.getString("NR_MenuAndMapProcess.53"));

                if (resultCode == 1) {
                    if (GameView.statusCount == 1) {
                        MenuScreen.pushNotice(StringTable.getString("NR_MenuAndMapProcess.54"), 5);
                    } else {
                        MenuScreen.pushNotice(StringTable.getString("NR_MenuAndMapProcess.55"), 5);
                    }
                }
            }

            GameView.rankTurn = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.56"));
            GameView.rankTime = GameUtils.parseDateFields(slot.getString(StringTable.getString("NR_MenuAndMapProcess.57")));
            GameView.rankCount = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.58"));
            GameView.rankLimit = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.59"));
            GameView.rankBonus = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.60"));
            GameView.rankState.rankRange = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.61"));

            // The old stage is saved before the overwrite so the selection check at the end can
            // tell whether the rank stage changed.
            int previousStageId = GameView.rankStage;
            GameView.rankStage = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.62"));

            WarUnitProcess.buffSlots[0] = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.63"));
            WarUnitProcess.buffSlots[1] = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.64"));
            WarUnitProcess.buffSlots[2] = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.65"));
            WarUnitProcess.buffSlots[3] = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.66"));

            // sorts slots 1..3 ascending; slot 0 keeps its place
            for (int i = 1; i < 4; ++i) {
                for (int j = i + 1; j < 4; ++j) {
                    if (WarUnitProcess.buffSlots[i] > WarUnitProcess.buffSlots[j]) {
                        int temp = WarUnitProcess.buffSlots[i];
                        WarUnitProcess.buffSlots[i] = WarUnitProcess.buffSlots[j];
                        WarUnitProcess.buffSlots[j] = temp;
                    }
                }
            }

            GameView.rankState.rankA = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.67"));
            GameView.rankState.rankB = slot.getInt(StringTable.getString("NR_MenuAndMapProcess.68"));

            // The roulette target wins only when its teamId is 0 or more and the rank stage
            // changed. Otherwise rankA is selected when it is 0 or more, and if neither holds
            // nothing is selected.
            if (GameState2.rouletteTarget.teamId >= 0 && previousStageId != GameView.rankStage) {
                Analytics.selectRankEntry(GameState2.rouletteTarget.teamId, -1);
            } else if (GameView.rankState.rankA >= 0) {
                Analytics.selectRankEntry(GameView.rankState.rankA, -1);
            }
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * Accepts codes 1 and -63 and returns any other code at once. Gold, hpBonus and hitCount are
     * replaced rather than added to. entry.retries 0 updates the daily panel at entry.index, and
     * any other value updates the monthly panel and the summary panel.
     */
    private int applyGoodsResult(JSONObject json, QueueEntry entry) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.69"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.70"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.71"));
            if (ret != 1 && ret != -63) {
                return ret;
            }

            userData.gold = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.72"));
            userData.hpBonus = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.73"));
            userData.hitCount = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.74"));

            // attackBonus has its own try, so a missing key is printed without stopping the rest
            // of the update.
            try {
                userData.attackBonus = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.75"));
            } catch (Exception ex) {
                System.err.println(StringTable.getString("NR_MenuAndMapProcess.76") + ex);
            }

            String name;
            if (entry.retries == 0) {
                // The title and value text are refreshed after current is set, so both show the
                // new count.
                GameView.dailyPanels[entry.index].current = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.77"));
                name = String.format(StringTable.getString("NR_MenuAndMapProcess.78"),
                        GameView.dailyPanels[entry.index].title,
                        GameView.dailyPanels[entry.index].current);
                DailyPanel.updateTitle(GameView.dailyPanels[entry.index]);
                DailyPanel.updateValueText(GameView.dailyPanels[entry.index]);
                GameState2.refreshA();
            } else {
                userData.maxHp = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.81"));
                userData.startSeed = GameUtils.parseDateFields(
                        obj.getString(StringTable.getString("NR_MenuAndMapProcess.82"))) - 0L;

                GameView.monthlyPanels[entry.index].current =
                        obj.getInt(StringTable.getString("NR_MenuAndMapProcess.83"));
                name = String.format(StringTable.getString("NR_MenuAndMapProcess.84"),
                        GameView.monthlyPanels[entry.index].title);

                // monthlyPanels[GameConfig2.maxPartySize] serves as a summary panel here. Its
                // bonusCount grows by one only when entry.index is below maxPartySize.
                if (entry.index < GameConfig2.maxPartySize) {
                    GameView.monthlyPanels[GameConfig2.maxPartySize].bonusCount++;
                }

                // With code 1, the summary's maxDay becomes 1 when the server flag equals 1. With
                // -63, it becomes 1 only when every enabled monthly panel already has maxDay 1. A
                // single enabled panel at 0 leaves it unchanged.
                if (ret != -63) {
                    if (obj.getInt(StringTable.getString("NR_MenuAndMapProcess.86")) == 1) {
                        GameView.monthlyPanels[GameConfig2.maxPartySize].maxDay = 1;
                    }
                } else {
                    boolean allCleared = true;
                    for (int i = 0; i < GameView.monthlyPanels.length; ++i) {
                        if (!DailyPanel.DailyType.values()[i].isEnabled()) {
                            continue;
                        }
                        if (GameView.monthlyPanels[i].maxDay != 1) {
                            allCleared = false;
                            break;
                        }
                    }
                    if (allCleared) {
                        GameView.monthlyPanels[GameConfig2.maxPartySize].maxDay = 1;
                    }
                }

                DailyPanel.updateTitle(GameView.monthlyPanels[entry.index]);
                DailyPanel.updateValueText(GameView.monthlyPanels[entry.index]);
                DailyPanel.updateTitle(GameView.monthlyPanels[GameConfig2.maxPartySize]);
                DailyPanel.updateValueText(GameView.monthlyPanels[GameConfig2.maxPartySize]);
                GameState2.refreshB();

                // The payment logger event is sent only when rootCheckEnabled is set, and only in
                // the monthly branch.
                if (GameConfig2.rootCheckEnabled) {
                    GameView.paymentManager.logger.logEvent(
                            StringTable.getString("NR_MenuAndMapProcess.87"),
                            entry.index + StringTable.getString("NR_MenuAndMapProcess.88"));
                }
            }

            // The notice uses the name built by whichever branch ran. The flipped flag is set only
            // if no earlier step threw.
            MenuScreen.pushNotice(String.format(
                    StringTable.getString("NR_MenuAndMapProcess.89"), name), 0);
            PopupScreen.flipped = true;
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * Fills team 0 of the pet slot at entry.index. Each slot holds an id, a roster index and a
     * third value from the reply. All five ids are cleared to -1 first, so slots the reply does
     * not reach stay empty.
     */
    private void updateTeamSlots(JSONObject json, QueueEntry entry) {
        // This lookup sits outside the try, so an out-of-range entry.index propagates out of
        // handle instead of being printed.
        PetSlot pet = GameView.petSlots[entry.index];
        try {
            for (int i = 0; i < 5; ++i) {
                pet.slots[0][i][0] = -1;
            }

            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.90"));
            for (int i = 0; i < array.length(); ++i) {
                JSONObject slotData = array.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.91") + i, slotData.toString());

                pet.slots[0][i][0] = slotData.getInt(StringTable.getString("NR_MenuAndMapProcess.92"));
                long idx = slotData.getLong(StringTable.getString("NR_MenuAndMapProcess.93"));

                // The player's own key maps to -1 instead of a roster lookup.
                if (idx == userData.userKey) {
                    pet.slots[0][i][1] = -1;
                } else {
                    pet.slots[0][i][1] = UnitRoster.indexOfId(idx);
                }
                pet.slots[0][i][2] = slotData.getInt(StringTable.getString("NR_MenuAndMapProcess.94"));
            }
        } catch (Exception ex) {
            System.err.println(ex);
        }
    }

    /**
     * Fills team 1 from the second array. An empty array copies team 0 wholesale. Otherwise, with
     * more than six elements, the start is 2 when element 6 has a non-negative id, else 1 when
     * element 5 does, else 0. For example, seven elements with element 6 id 12 start at 2, so
     * elements 2 to 6 are read.
     */
    private void updateTeamSlotsSecond(JSONObject json, QueueEntry entry) {
        PetSlot pet = GameView.petSlots[entry.index];
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.95"));

            if (array.length() <= 0) {
                for (int i = 0; i < 5; ++i) {
                    pet.slots[1][i][0] = pet.slots[0][i][0];
                    pet.slots[1][i][1] = pet.slots[0][i][1];
                    pet.slots[1][i][2] = pet.slots[0][i][2];
                }
                return;
            }

            for (int i = 0; i < 5; ++i) {
                pet.slots[1][i][0] = -1;
            }

            int startIdx = 0;
            if (array.length() > 6) {
                JSONObject lastSlot = array.getJSONObject(6);
                if (lastSlot.getInt(StringTable.getString("NR_MenuAndMapProcess.96")) >= 0) {
                    startIdx = 2;
                } else {
                    JSONObject fifthSlot = array.getJSONObject(5);
                    if (fifthSlot.getInt(StringTable.getString("NR_MenuAndMapProcess.97")) >= 0) {
                        startIdx = 1;
                    }
                }
            }

            int slotIdx = 0;
            for (int i = startIdx; i < array.length(); ++i) {
                JSONObject slotData = array.getJSONObject(i);

                int monsterId = slotData.getInt(StringTable.getString("NR_MenuAndMapProcess.98"));
                // Negative ids are skipped without using up a slot, so the kept entries pack into
                // consecutive slots from 0.
                if (monsterId < 0) {
                    continue;
                }

                pet.slots[1][slotIdx][0] = monsterId;
                long idx = slotData.getLong(StringTable.getString("NR_MenuAndMapProcess.99"));

                if (idx == userData.userKey) {
                    pet.slots[1][slotIdx][1] = -1;
                } else {
                    pet.slots[1][slotIdx][1] = UnitRoster.indexOfId(idx);
                }
                pet.slots[1][slotIdx][2] = slotData.getInt(StringTable.getString("NR_MenuAndMapProcess.100"));

                slotIdx++;
                // At most five entries are stored, and any further elements are ignored.
                if (slotIdx >= 5) {
                    break;
                }
            }
        } catch (Exception ex) {
            System.err.println(ex);
        } finally {
            // This is in finally, so pendingSound is set on the empty-array return and after an
            // exception too.
            MenuScreen.pendingSound = entry.index;
        }
    }

    /**
     * On code 1, stores charge code, kind, value and rowIndex. The kind then picks one extra
     * field: 4 sets maxHp and startSeed, 14, 15 and 16 each set one of three times, and any other
     * kind reads nothing more.
     */
    private int applyEventState(JSONObject json) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.101"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.102"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.103"));
            if (ret != 1) {
                return ret;
            }

            GameView.chargeCode = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.104"));
            GameView.chargeKind = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.105"));
            GameView.chargeValue = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.106"));
            userData.rowIndex = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.107"));

            switch (GameView.chargeKind) {
                case 4:
                    userData.maxHp = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.108"));
                    userData.startSeed = GameUtils.parseDateFields(
                            obj.getString(StringTable.getString("NR_MenuAndMapProcess.109"))) - 0L;
                    break;
                case 14:
                    GameView.chargeTimeA = GameUtils.parseDateFields(
                            obj.getString(StringTable.getString("NR_MenuAndMapProcess.110")));
                    break;
                case 15:
                    GameView.chargeTimeB = GameUtils.parseDateFields(
                            obj.getString(StringTable.getString("NR_MenuAndMapProcess.111")));
                    break;
                case 16:
                    GameView.chargeTimeC = GameUtils.parseDateFields(
                            obj.getString(StringTable.getString("NR_MenuAndMapProcess.112")));
                    break;
                case 29:
                case 84:
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * On code 1, replaces hpBonus, marks the stage at entry.index with a total of 1, then recounts
     * stars so the count includes this stage.
     */
    private int unlockSlot(JSONObject json, QueueEntry entry) {
        int ret = -1;
        try {
            JSONArray bigArr = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.113"));
            JSONObject little = bigArr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.114"), little.toString());

            ret = little.getInt(StringTable.getString("NR_MenuAndMapProcess.115"));
            if (ret != 1) {
                return ret;
            }

            userData.hpBonus = little.getInt(StringTable.getString("NR_MenuAndMapProcess.116"));
            GameView.stageProgress[entry.index].total = 1;
            GameView.countStageStars();

            MenuScreen.pushNotice(StringTable.getString("NR_MenuAndMapProcess.117"), 0);
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * Only code 0 returns early. Any other code, including negatives, first reads a 1-based event
     * index, so a missing index key throws before any notice. Code 1 names the event and logs
     * analytics, -87 and -88 show fixed notices, -89 names the event, and other codes show
     * nothing.
     */
    private int handleBattleError(JSONObject json) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.118"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.119"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.120"));
            if (ret == 0) {
                return ret;
            }

            int idx = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.121")) - 1;
            switch (ret) {
                case 1:
                    MenuScreen.pushNotice(String.format(
                            StringTable.getString("NR_MenuAndMapProcess.127"),
                            GameView.eventNames[idx]), 2);
                    Analytics.logFeature();
                    break;
                case -87:
                    MenuScreen.pushNotice(StringTable.getString("NR_MenuAndMapProcess.122"), 1);
                    break;
                case -88:
                    MenuScreen.pushNotice(StringTable.getString("NR_MenuAndMapProcess.123"), 1);
                    break;
                case -89:
                    MenuScreen.pushNotice(String.format(
                            StringTable.getString("NR_MenuAndMapProcess.124"),
                            GameView.eventNames[idx]), 1);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * On code 1, needsRefresh is set when the flag equals 1. Other flag values leave it as it was,
     * since this method never clears it.
     */
    private int applyFlagUpdate(JSONObject json) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.128"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.129"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.130"));
            if (ret != 1) {
                return 1;
            }

            if (obj.getInt(StringTable.getString("NR_MenuAndMapProcess.131")) == 1) {
                GameView.needsRefresh = true;
            }
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * On code 1, reads the unit array nested inside the first object rather than at the top level.
     * Each element names a lineCheckers index and sets four fields on it. selectedLine and the
     * completed-line count are updated only after the loop finishes.
     */
    private int applyUnitStats(JSONObject json) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.132"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.133"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.134"));
            if (ret != 1) {
                return ret;
            }

            JSONArray unitArray = (JSONArray) obj.get(StringTable.getString("NR_MenuAndMapProcess.135"));
            for (int i = 0; i < unitArray.length(); ++i) {
                JSONObject unitObj = unitArray.getJSONObject(i);

                int idx = unitObj.getInt(StringTable.getString("NR_MenuAndMapProcess.136"));
                GameView.lineCheckers[idx].slotId = unitObj.getInt(StringTable.getString("NR_MenuAndMapProcess.137"));
                GameView.lineCheckers[idx].filled = unitObj.getInt(StringTable.getString("NR_MenuAndMapProcess.138"));
                GameView.lineCheckers[idx].required = unitObj.getInt(StringTable.getString("NR_MenuAndMapProcess.139"));
                GameView.lineCheckers[idx].locked = unitObj.getInt(StringTable.getString("NR_MenuAndMapProcess.140"));
            }

            GameView.selectedLine = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.141"));
            GameView.completedLines = LineChecker.countCompletedLines(GameView.lineCheckers);
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * On code 1, entry.retries 0 locks the checker at entry.index. Any other value moves
     * selectedLine, but only to a new line of 0 or more. Both paths recount completed lines and
     * request a refresh.
     */
    private int applyUnitEquip(JSONObject json, QueueEntry entry) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.142"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.143"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.144"));
            if (ret != 1) {
                return ret;
            }

            if (entry.retries == 0) {
                GameView.lineCheckers[entry.index].locked = 1;
                MenuScreen.pushNotice(StringTable.getString("NR_MenuAndMapProcess.145"), 3);
            } else {
                int newLine = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.146"));
                if (newLine >= 0) {
                    GameView.selectedLine = newLine;
                }
                MenuScreen.pushNotice(StringTable.getString("NR_MenuAndMapProcess.147"), 3);
            }

            GameView.completedLines = LineChecker.countCompletedLines(GameView.lineCheckers);
            GameView.needsRefresh = true;
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * On code 1, copies the goal and best scores into GameConfig. Other codes are returned
     * unchanged.
     */
    private int applyRankInfo(JSONObject json, QueueEntry entry) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get(StringTable.getString("NR_MenuAndMapProcess.148"));
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_MenuAndMapProcess.149"), obj.toString());

            ret = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.150"));
            if (ret != 1) {
                return ret;
            }

            GameConfig.goalScore = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.151"));
            GameConfig.bestScore = obj.getInt(StringTable.getString("NR_MenuAndMapProcess.152"));
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * On code 1, gold is replaced by the remaining amount from the reply rather than increased by
     * the tax. The collected amount is used only in the notice.
     */
    private int applyTaxCollect(JSONObject json) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get("getTax");
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug("GetMyTax : ", obj.toString());

            ret = obj.getInt("retCode");
            if (ret != 1) {
                return 1;
            }

            int tax = obj.getInt("getGold");
            userData.gold = obj.getInt("remainGold");
            GameView.taxTime = GameUtils.parseDateFields(obj.getString("tax_time"));

            MenuScreen.pushNotice(String.format(StringTable.getString("MenuAdd.64"), tax), 1);
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }

    /**
     * On code 1, sets tax level and hpBonus. The optional mileage value is written through
     * GameView.playerInfo, not userData, and is kept as it was when the key is missing or null.
     */
    private int applyTaxUpgrade(JSONObject json) {
        int ret = -1;
        try {
            JSONArray array = (JSONArray) json.get("upgradeTax");
            JSONObject obj = array.getJSONObject(0);
            NetConfig.logDebug("UpgradeTax : ", obj.toString());

            ret = obj.getInt("retCode");
            if (ret != 1) {
                return 1;
            }

            GameView.taxLevel = obj.getInt("tax_level");
            userData.hpBonus = obj.getInt("remainRuby");

            if (!obj.isNull("use_ruby_mileage")) {
                GameView.playerInfo.enemySlot = obj.getInt("use_ruby_mileage");
            }

            MenuScreen.pushNotice(StringTable.getString("MenuAdd.62"), 1);
        } catch (Exception ex) {
            System.err.println(ex);
        }
        return ret;
    }
}
