package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.ActionLog;
import com.landetix.text.BattleController;
import com.landetix.text.BattleState;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.RaidPopup;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.BattleField;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.LineChecker;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.PopupScreen;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies server responses to the shared game state. Each handler reads the first element of a
 * named array and writes to static and instance fields.
 */
public class GameProcessHandler {
    protected GameView game;
    protected BattleState gameData;

    /**
     * gameData holds the playerInfo reference taken here. If playerInfo is later assigned a new
     * object, this handler keeps writing to the old one.
     */
    public GameProcessHandler(GameView game) {
        this.game = game;
        this.gameData = game.playerInfo;
    }

    /**
     * Routes a response by its queue type. An unknown type returns -1 without reading the object.
     */
    public int dispatch(JSONObject object, QueueEntry entry) {
        int result = -1;
        switch (entry.type) {
            case 200:
                result = this.handleGameProcess(object, entry);
                break;
            case 201:
                result = this.handleNextStage(object, entry);
                break;
            case 210:
                result = this.handleStageResult(object, entry);
                break;
            case 211:
                result = this.handleStageResultAdd(object, entry);
                break;
            case 500:
                result = this.handleUnitAssign(object, entry);
                break;
            case 9800:
                result = this.handleSeedUpdate(object);
                break;
            case 9801:
                result = this.handleRubyUpdate(object);
                break;
            case 10600:
                result = this.handleTableData(object);
                break;
            case 10610:
                result = this.handleWindowData(object);
                break;
            case 10620:
                result = this.handleTextData(object);
                break;
            case 10700:
                result = this.handleBingoUpdate(object);
        }

        return result;
    }

    // 200 게임 진입
    private int handleGameProcess(JSONObject object, QueueEntry entry) {
        // Every handler follows the same pattern. It starts from -1, stays -1 if the array or the
        // code field is missing, and otherwise returns the server code even when a later field
        // fails to parse.
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.0"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.1"),jsonObject.toString());
            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.2"));
            // Only a code of 1 changes the mode, but the fields below are parsed whatever the code
            // is.
            if (resultCode == 1) {
                // When shieldValue is 4, the mode comes from the machine settings. Otherwise it is
                // fixed to 1.
                if (gameData.shieldValue == 4) {
                    GameView.gameState.mode = GameView.gameState.machine.settings.value;
                } else {
                    GameView.gameState.mode = 1;
                }
            }

            gameData.maxHp = jsonObject.getInt(StringTable.getString("NR_GameProcess.3"));
            gameData.startSeed = GameUtils.parseDateFields(jsonObject.getString(StringTable.getString("NR_GameProcess.4"))) - 0;
            int cumulativeRewardStep = jsonObject.getInt(StringTable.getString("NR_GameProcess.5"));
            // When fullscreenEnabled is set, hasPrevious is always true and the server value is
            // ignored. ambientEnabled does the same for locked below.
            if ((GameConfig2.fullscreenEnabled ? 1 : cumulativeRewardStep) ==1) {
                this.game.battleController.hasPrevious = true;
            }else {
                this.game.battleController.hasPrevious = false;
            }

            int mileageRewardStep = jsonObject.getInt(StringTable.getString("NR_GameProcess.6"));
            if ((GameConfig2.ambientEnabled ? 1 : mileageRewardStep) == 1) {
                this.game.battleController.locked = true;
            }else {
                this.game.battleController.locked = false;
            }

            if (GameConfig2.rootCheckEnabled) {
                GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_GameProcess.7"), StringTable.getString("NR_GameProcess.8"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return resultCode;
    }

    // 201 다음 Step 받기
    private int handleNextStage(JSONObject object, QueueEntry entry) {
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.9"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.10"),jsonObject.toString());
            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.11"));
            gameData.maxHp = jsonObject.getInt(StringTable.getString("NR_GameProcess.12"));
            gameData.startSeed = GameUtils.parseDateFields(jsonObject.getString(StringTable.getString("NR_GameProcess.13"))) - 0;
            int cumulativeRewardStep = jsonObject.getInt(StringTable.getString("NR_GameProcess.14"));
            if ((GameConfig2.fullscreenEnabled ? 1 : cumulativeRewardStep) ==1) {
                this.game.battleController.hasPrevious = true;
            }else {
                this.game.battleController.hasPrevious = false;
            }

            int mileageRewardStep = jsonObject.getInt(StringTable.getString("NR_GameProcess.15"));
            if ((GameConfig2.ambientEnabled ? 1 : mileageRewardStep) == 1) {
                this.game.battleController.locked = true;
            }else {
                this.game.battleController.locked = false;
            }
            // Set only after every field above has parsed. A parse failure leaves dataReady at its
            // previous value.
            this.game.dataReady = true;
            if (GameConfig2.rootCheckEnabled) {
                GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_GameProcess.16"), StringTable.getString("NR_GameProcess.17"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return resultCode;
    }

    // 210 보상 요청
    private int handleStageResult(JSONObject object, QueueEntry entry) {
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.18"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.19"),jsonObject.toString());

            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.20"));
            if (resultCode != 1) {
                return resultCode;
            }

            this.game.battleController.lastScore = jsonObject.getInt(StringTable.getString("NR_GameProcess.21"));
            this.game.battleController.stepCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.22"));
            this.game.battleController.tickCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.23"));
            // entry.level picks the row in partyFlags and unitStates, so it must be within both
            // arrays.
            this.gameData.partyFlags[entry.level] = jsonObject.getInt(StringTable.getString("NR_GameProcess.24"));
            this.gameData.unitStates[entry.level][0] = jsonObject.getInt(StringTable.getString("NR_GameProcess.25"));
            this.gameData.unitStates[entry.level][1] = jsonObject.getInt(StringTable.getString("NR_GameProcess.26"));
            // The tax time is read only when startupLevel is 1 and rotation is enabled.
            if (GameConfig2.startupLevel == 1 && GameConfig2.rotateEnabled) {
                GameView.taxTime = GameUtils.parseDateFields(jsonObject.getString("retTaxTime"));
            }
            this.gameData.gold = jsonObject.getInt(StringTable.getString("NR_GameProcess.27"));

            // Must be read before hitCount is overwritten. Going from 40 to 43 makes bonusPoints
            // 3, and a resultData of type 3 then takes its amount back off.
            int previousHitCount = this.gameData.hitCount;
            this.gameData.hitCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.28"));
            this.gameData.hpBonus = jsonObject.getInt(StringTable.getString("NR_GameProcess.29"));
            BattleController.bonusPoints = this.gameData.hitCount - previousHitCount;
            this.gameData.maxHp = jsonObject.getInt(StringTable.getString("NR_GameProcess.30"));
            this.gameData.maxMp = jsonObject.getInt(StringTable.getString("NR_GameProcess.31"));
            this.gameData.startSeed = GameUtils.parseDateFields(jsonObject.getString(StringTable.getString("NR_GameProcess.32"))) - 0L;
            BattleController.resultData[0] = jsonObject.getInt(StringTable.getString("NR_GameProcess.33"));
            BattleController.resultData[1] = jsonObject.getInt(StringTable.getString("NR_GameProcess.34"));
            BattleController.slotA = jsonObject.getInt(StringTable.getString("NR_GameProcess.35"));
            BattleController.slotB = jsonObject.getInt(StringTable.getString("NR_GameProcess.36"));
            BattleController.randomSeed = jsonObject.getInt(StringTable.getString("NR_GameProcess.37"));
            BattleController.savedAmount = jsonObject.getInt(StringTable.getString("NR_GameProcess.38"));
            GameView.playerStats.rankA = jsonObject.getInt(StringTable.getString("NR_GameProcess.39"));
            GameView.playerStats.rankB = jsonObject.getInt(StringTable.getString("NR_GameProcess.40"));
            // Both old values are kept before the overwrite. rankScore feeds the bonus delta and the level
            // report, and rankLimit only signals whether it rose.
            int previousValueC = GameView.playerStats.rankScore;
            int previousValueD = GameView.playerStats.rankLimit;
            GameView.playerStats.rankScore = jsonObject.getInt(StringTable.getString("NR_GameProcess.41"));
            GameView.playerStats.rankLimit = jsonObject.getInt(StringTable.getString("NR_GameProcess.42"));
            GameView.playerStats.rankLevel = jsonObject.getInt(StringTable.getString("NR_GameProcess.43"));
            // Logged only when rankLimit rose. A drop or no change logs nothing.
            if (previousValueD < GameView.playerStats.rankLimit) {
                Analytics.logRankChange(-1);
            }

            BattleController.pendingBonus = GameView.playerStats.rankScore - previousValueC;
            ActionLog.sendLevelReport(GameView.playerStats.rankScore - previousValueC);
            BattleController.hitCounter = jsonObject.getInt(StringTable.getString("NR_GameProcess.44"));
            // Must come after savedAmount is set a few lines up, because the key is built from
            // partyFlags[0], bagSlots[0] and that new savedAmount.
            GameView.encodedParty = NativeUtils.SetEncode3(this.gameData.partyFlags[0], this.gameData.bagSlots[0], BattleController.savedAmount);


            int value;
            value = this.gameData.captureCount;
            this.gameData.captureCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.45"));
            this.gameData.trapCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.46"));
            // The glow turns on only when captureCount strictly increased. An equal or lower count
            // turns it off.
            if (this.gameData.captureCount > value) {
                BattleField.glowEnabled = true;
            } else {
                BattleField.glowEnabled = false;
            }

            int noticeType = jsonObject.getInt(StringTable.getString("NR_GameProcess.47"));
            // Only types 1 to 3 show a notice and clear pendingNotice. Any other value leaves both
            // untouched.
            switch (noticeType) {
                case 1:
                    MenuScreen.pushNoticeWithDuration(String.format(StringTable.getString("NR_GameProcess.48"), NetConfig.defaultRegion), 2, 600);
                    GameView.pendingNotice = 0;
                    break;
                case 2:
                    MenuScreen.pushNoticeWithDuration(String.format(StringTable.getString("NR_GameProcess.50"), NetConfig.defaultRegion), 2, 600);
                    GameView.pendingNotice = 0;
                    break;
                case 3:
                    MenuScreen.pushNoticeWithDuration(String.format(StringTable.getString("NR_GameProcess.52"), NetConfig.defaultRegion), 2, 600);
                    GameView.pendingNotice = 0;
            }

            NativeUtils.SetNetEncodeSeed(jsonObject.getString(StringTable.getString("NR_GameProcess.54")));


            // Walks exactly five slots, so entry.handled needs at least five entries. Each handled
            // slot clears its machine slot and moves partyOrder[entry.index] on by one, so three
            // handled slots add 3.
            for (int slot = 0; slot < 5; slot++) {
                if (entry.handled[slot]) {
                    GameView.gameState.machine.setSlot(GameView.slotTable[entry.index], slot, -1);
                    this.gameData.partyOrder[entry.index] = this.gameData.partyOrder[entry.index] + 1;
                }
            }

            // Must follow the hpBonus assignment above. A nonzero flag charges rubyCost against
            // the balance the server just sent, so 100 with a cost of 30 leaves 70.
            value = jsonObject.getInt(StringTable.getString("NR_GameProcess.55"));
            if (value == 0) {
                GameView.gameState.autoPlay = false;
            } else {
                GameView.gameState.autoPlay = true;
                this.gameData.hpBonus -= GameView.rubyCost;
            }

            UnitRecord unit;
            // Type 6 turns the reward into a new Unit. Type 3 instead reduces bonusPoints by
            // resultData[1]. Every other type changes neither.
            if (BattleController.resultData[0] == 6) {
                unit = new UnitRecord();
                unit.seed = jsonObject.getInt(StringTable.getString("NR_GameProcess.56"));
                unit.stage = BattleController.resultData[1];
                unit.level = 1;
                unit.slot = 0;
                unit.equipped = false;
                unit.locked = false;
                unit.tokens[0] = -1;
                unit.tokens[1] = -1;
                unit.tokens[2] = -1;
                UnitRecord.refreshLabel(unit);
                // Every field is set before refreshLabel and sign are called on the unit.
                UnitRecord.sign(unit);
                this.gameData.effectList.add(unit);
                GameView.addAchievementProgress(15, 1);
                Analytics.logBlocks();
                PacketDispatcher.completeStep(BattleController.resultData[1]);
                // Both notices are shown every time the list reaches or exceeds shopLevel, not
                // just the first time.
                if (this.gameData.effectList.size() >= this.gameData.shopLevel) {
                    MenuScreen.pushNoticeWithDuration(StringTable.getString("NR_GameProcess.57"), 1, 600);
                    MenuScreen.pushNoticeWithDuration(StringTable.getString("NR_GameProcess.58"), 1, 600);
                }
            } else if (BattleController.resultData[0] == 3) {
                BattleController.bonusPoints -= BattleController.resultData[1];
            }

            // A null index is only logged. A negative index means no cell changed. Any other value
            // indexes lineCheckers directly, and an out-of-range value throws into the catch,
            // which skips update.
            if (jsonObject.isNull(StringTable.getString("NR_GameProcess.59"))) {
                NetConfig.logDebug("bingoIdx", "NUUL");
            } else {
                value = jsonObject.getInt(StringTable.getString("NR_GameProcess.59"));
                if (value >= 0) {
                   GameView.lineCheckers[value].filled = jsonObject.getInt(StringTable.getString("NR_GameProcess.60"));
                    GameView.completedLines = LineChecker.countCompletedLines(GameView.lineCheckers);
                }
            }

            this.game.battleController.update();
            // Only the value modulo 10000 is logged, so an index of 10123 is logged as 123.
            Analytics.logFGroup(entry.index % 10000);
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            MenuTexts.buildHpRows();
            this.game.battleController.handleResult();
        }
        return resultCode;
    }

    private int handleStageResultAdd(JSONObject object, QueueEntry entry) {
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.61"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.62"),jsonObject.toString());

            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.63"));
            if (resultCode != 1) {
                // -4 is reported as success
                return resultCode == -4 ? 1 : resultCode;
            }

            // Unlike code 210, which overwrites these two values, code 211 adds to them. Two
            // results of 120 and 30 leave lastScore at 150.
            this.game.battleController.lastScore = this.game.battleController.lastScore
                    + jsonObject.getInt(StringTable.getString("NR_GameProcess.64"));
            this.game.battleController.stepCount = this.game.battleController.stepCount
                    + jsonObject.getInt(StringTable.getString("NR_GameProcess.65"));
            this.game.battleController.tickCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.66"));
            this.gameData.partyFlags[entry.level] = jsonObject.getInt(StringTable.getString("NR_GameProcess.67"));
            this.gameData.unitStates[entry.level][0] = jsonObject.getInt(StringTable.getString("NR_GameProcess.68"));
            this.gameData.unitStates[entry.level][1] = jsonObject.getInt(StringTable.getString("NR_GameProcess.69"));
            this.gameData.gold = jsonObject.getInt(StringTable.getString("NR_GameProcess.70"));

            int previousHitCount = this.gameData.hitCount;
            this.gameData.hitCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.71"));
            this.gameData.hpBonus = jsonObject.getInt(StringTable.getString("NR_GameProcess.72"));
            this.gameData.agilityBonus = jsonObject.getInt(StringTable.getString("NR_GameProcess.73"));
            // Adds to the bonus from the earlier 210 or 211 result instead of replacing it. A 210
            // gain of 3 followed by a 211 gain of 2 leaves 5, before any resultData deduction
            // below.
            BattleController.bonusPoints += this.gameData.hitCount - previousHitCount;
            this.gameData.maxHp = jsonObject.getInt(StringTable.getString("NR_GameProcess.74"));
            this.gameData.maxMp = jsonObject.getInt(StringTable.getString("NR_GameProcess.75"));
            this.gameData.startSeed = GameUtils.parseDateFields(jsonObject.getString(StringTable.getString("NR_GameProcess.76"))) - 0L;
            BattleController.resultData[0] = jsonObject.getInt(StringTable.getString("NR_GameProcess.77"));
            BattleController.resultData[1] = jsonObject.getInt(StringTable.getString("NR_GameProcess.78"));
            BattleController.slotA = jsonObject.getInt(StringTable.getString("NR_GameProcess.79"));
            BattleController.slotB = jsonObject.getInt(StringTable.getString("NR_GameProcess.80"));
            BattleController.randomSeed = jsonObject.getInt(StringTable.getString("NR_GameProcess.81"));
            BattleController.savedAmount = jsonObject.getInt(StringTable.getString("NR_GameProcess.82"));
            GameView.playerStats.rankA = jsonObject.getInt(StringTable.getString("NR_GameProcess.83"));
            GameView.playerStats.rankB = jsonObject.getInt(StringTable.getString("NR_GameProcess.84"));
            int cumulativeRewardStep = GameView.playerStats.rankScore;
            int mileageRewardStep = GameView.playerStats.rankLimit;
            GameView.playerStats.rankScore = jsonObject.getInt(StringTable.getString("NR_GameProcess.85"));
            GameView.playerStats.rankLimit = jsonObject.getInt(StringTable.getString("NR_GameProcess.86"));
            GameView.playerStats.rankLevel = jsonObject.getInt(StringTable.getString("NR_GameProcess.87"));
            if (mileageRewardStep < GameView.playerStats.rankLimit) {
                Analytics.logRankChange(-1);
            }

            // Accumulates like bonusPoints above. rankScore going from 10 to 14 adds 4 to whatever
            // 210 left here.
            BattleController.pendingBonus = BattleController.pendingBonus
                    + (GameView.playerStats.rankScore - cumulativeRewardStep);
            ActionLog.sendLevelReport(GameView.playerStats.rankScore - cumulativeRewardStep);
            BattleController.hitCounter = jsonObject.getInt(StringTable.getString("NR_GameProcess.88"));
            GameView.encodedParty = NativeUtils.SetEncode3(this.gameData.partyFlags[0], this.gameData.bagSlots[0], BattleController.savedAmount);

            int value;

            value= this.gameData.captureCount;
            this.gameData.captureCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.89"));
            this.gameData.trapCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.90"));
            if (this.gameData.captureCount > value) {
                BattleField.glowEnabled = true;
            } else {
                BattleField.glowEnabled = false;
            }

            value = jsonObject.getInt(StringTable.getString("NR_GameProcess.91"));
            switch (value) {
                case 1:
                    MenuScreen.pushNoticeWithDuration(String.format(StringTable.getString("NR_GameProcess.92"), NetConfig.defaultRegion), 2, 600);
                    GameView.pendingNotice = 0;
                    break;
                case 2:
                    MenuScreen.pushNoticeWithDuration(String.format(StringTable.getString("NR_GameProcess.94"), NetConfig.defaultRegion), 2, 600);
                    GameView.pendingNotice = 0;
                    break;
                case 3:
                    MenuScreen.pushNoticeWithDuration(String.format(StringTable.getString("NR_GameProcess.96"), NetConfig.defaultRegion), 2, 600);
                    GameView.pendingNotice = 0;
            }

            NativeUtils.SetNetEncodeSeed(jsonObject.getString(StringTable.getString("NR_GameProcess.98")));


            for (int slot = 0; slot < 5; slot++) {
                if (entry.handled[slot]) {
                    GameView.gameState.machine.setSlot(GameView.slotTable[entry.index], slot, -1);
                    this.gameData.partyOrder[entry.index] = this.gameData.partyOrder[entry.index] + 1;
                }
            }

            int number = jsonObject.getInt(StringTable.getString("NR_GameProcess.99"));
            if (number == 0) {
                GameView.gameState.autoPlay = false;
            } else {
                GameView.gameState.autoPlay = true;
                this.gameData.hpBonus -= GameView.rubyCost;
            }

            UnitRecord unit;
            if (BattleController.resultData[0] == 6) {
                unit = new UnitRecord();
                unit.seed = jsonObject.getInt(StringTable.getString("NR_GameProcess.100"));
                unit.stage = BattleController.resultData[1];
                unit.level = 1;
                unit.slot = 0;
                unit.equipped = false;
                unit.locked = false;
                unit.tokens[0] = -1;
                unit.tokens[1] = -1;
                unit.tokens[2] = -1;
                UnitRecord.refreshLabel(unit);
                UnitRecord.sign(unit);
                this.gameData.effectList.add(unit);
                // Only code 211 records the new unit's stage in mapCounts. pendingOpen is used as
                // the write index and then advanced, and no bound is checked.
                MapView.mapCounts[MapView.pendingOpen] = unit.stage;
                MapView.pendingOpen = MapView.pendingOpen + 1;
                GameView.addAchievementProgress(15, 1);
                Analytics.logBlocks();
                PacketDispatcher.completeStep(BattleController.resultData[1]);
                if (this.gameData.effectList.size() >= this.gameData.shopLevel) {
                    MenuScreen.pushNoticeWithDuration(StringTable.getString("NR_GameProcess.101"), 1, 600);
                    MenuScreen.pushNoticeWithDuration(StringTable.getString("NR_GameProcess.102"), 1, 600);
                }

                GameState2.refreshNeeded = true;
            } else if (BattleController.resultData[0] == 3) {
                BattleController.bonusPoints -= BattleController.resultData[1];
            }

            // Unlike code 210, there is no null check here. A null index throws and skips
            // onStageUpdate, though the HP rows are still rebuilt.
            number = jsonObject.getInt(StringTable.getString("NR_GameProcess.103"));
            if (number >= 0) {
                GameView.lineCheckers[number].filled = jsonObject.getInt(StringTable.getString("NR_GameProcess.104"));
                GameView.completedLines = LineChecker.countCompletedLines(GameView.lineCheckers);
            }

            this.game.battleController.onStageUpdate();
        } catch (Exception e) {
            System.err.println(e);
        } finally {
            MenuTexts.buildHpRows();
        }

        // These run after a normal finish and after a caught exception, but not after the early
        // return above. When glowEnabled is true, captureCount rose in this response and the hover
        // index moves on by one.
        MapView.hasHover = false;
        MapView.dragActive = true;
        if (BattleField.glowEnabled) {
            MapView.hoverIndex = MapView.hoverIndex + 1;
        }

        return resultCode;
    }

    private int handleUnitAssign(JSONObject object, QueueEntry entry) {
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.105"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.106"),jsonObject.toString());

            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.107"));
            if (resultCode != 1) {
                return resultCode;
            }

            int updateKind = jsonObject.getInt(StringTable.getString("NR_GameProcess.108"));
            int updateValue = jsonObject.getInt(StringTable.getString("NR_GameProcess.109"));
            // resultCode is always 1 at this point because of the early return above.
            PacketDispatcher.applyUpdate(this.gameData, updateKind, updateValue, resultCode);
            // entry.index picks the follow-up. Index 0 asks for a restart and index 1 for a
            // refresh. Index 2 also stores the value and rebuilds encodedParty from it, which is why
            // it must come after savedAmount. Other indexes only apply the update.
            switch (entry.index) {
                case 0:
                    this.game.battleController.needRestart = true;
                    break;
                case 1:
                    this.game.battleController.needRefresh = true;
                    break;
                case 2:
                    BattleController.savedAmount = updateValue;
                    GameView.encodedParty = NativeUtils.SetEncode3(this.gameData.partyFlags[0], this.gameData.bagSlots[0], BattleController.savedAmount);

                    // One assignment with index 2 takes one off pauseTimer and restarts the
                    // countdown at 1.
                    BattleController.pauseTimer = BattleController.pauseTimer - 1;
                    BattleController.pauseCountdown = 1;
            }

            if (GameConfig2.rootCheckEnabled) {
                GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_GameProcess.110"), entry.index + StringTable.getString("NR_GameProcess.111"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }

        return resultCode;
    }

    private int handleSeedUpdate(JSONObject object) {
        int resultCode = -1;

        try {

            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.112"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.113"),jsonObject.toString());

            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.114"));
            if (resultCode != 1) {
                return resultCode;
            }

            // The field is optional. enemySlot is left as it was when the key is missing or null.
            if (!jsonObject.isNull("useRubyMileage")) {
                this.gameData.enemySlot = jsonObject.getInt("useRubyMileage");
            }

            this.gameData.rewardIndex = jsonObject.getInt(StringTable.getString("NR_GameProcess.115"));
            NativeUtils.SetNetEncodeSeed(jsonObject.getString(StringTable.getString("NR_GameProcess.116")));
            this.gameData.hpBonus = jsonObject.getInt(StringTable.getString("NR_GameProcess.117"));
            MenuScreen.pendingDialog = true;
        } catch (Exception e) {
            System.err.println(e);
        }

        return resultCode;
    }

    private int handleRubyUpdate(JSONObject object) {
        int resultCode = -1;

        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.118"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.119"),jsonObject.toString());

            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.120"));
            if (resultCode != 1) {
                return resultCode;
            }

            this.gameData.gold = jsonObject.getInt(StringTable.getString("NR_GameProcess.121"));
            this.gameData.hpBonus = jsonObject.getInt("remainRuby");
            // Read before the overwrite, so retryCount becomes the gain. Going from 5 to 7 sets it
            // to 2, and a drop gives a negative count.
            int previousSoundIndex = this.gameData.soundIndex;
            this.gameData.soundIndex = jsonObject.getInt(StringTable.getString("NR_GameProcess.122"));
            RaidPopup.retryCount = this.gameData.soundIndex - previousSoundIndex;
            RaidPopup.pendingEnd = true;
        } catch (Exception e) {
            System.err.println(e);
        }

        return resultCode;
    }

    private int handleTableData(JSONObject object) {
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.123"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.124"),jsonObject.toString());

            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.125"));
            if (resultCode != 1) {
                return resultCode;
            }

            JSONArray array = (JSONArray)jsonObject.get(StringTable.getString("NR_GameProcess.126"));
            // Table data and window data share listJson. isWindowData records which of the two
            // wrote it last, and the later response replaces the earlier text.
            GameState2.isWindowData = false;
            GameState2.listJson = array.toString();
            this.gameData.loopCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.127"));
            this.gameData.spawnCount = jsonObject.getInt(StringTable.getString("NR_GameProcess.128"));
        } catch (Exception e) {
            System.err.println(e);
        }

        return resultCode;
    }

    private int handleWindowData(JSONObject object) {
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.129"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.130"),jsonObject.toString());
            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.131"));
            if (resultCode != 1) {
                return resultCode;
            }
            JSONArray array = (JSONArray)jsonObject.get(StringTable.getString("NR_GameProcess.132"));
            GameState2.isWindowData = true;
            GameState2.listJson = array.toString();
            ActionLog.pendingA = jsonObject.getInt(StringTable.getString("NR_GameProcess.133"));
            ActionLog.pendingB = jsonObject.getInt(StringTable.getString("NR_GameProcess.134"));
        } catch (Exception e) {
            System.err.println(e);
        }
        return resultCode;
    }

    private int handleTextData(JSONObject object) {
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.135"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.136"),jsonObject.toString());

            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.137"));
            if (resultCode != 1) {
                return resultCode;
            }
            JSONArray array = (JSONArray)jsonObject.get(StringTable.getString("NR_GameProcess.138"));
            // The array is kept as JSON text, not parsed.
            PopupScreen.defaultTitle = array.toString();
        } catch (Exception e) {
            System.err.println(e);
        }
        return resultCode;
    }

    private int handleBingoUpdate(JSONObject object) {
        int resultCode = -1;
        try {
            JSONArray jsonArray = (JSONArray)object.get(StringTable.getString("NR_GameProcess.139"));
            JSONObject jsonObject =jsonArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_GameProcess.140"),jsonObject.toString());
            resultCode = jsonObject.getInt(StringTable.getString("NR_GameProcess.141"));
            if (resultCode != 1) {
                return resultCode;
            }
            int noticeFlag = jsonObject.getInt(StringTable.getString("NR_GameProcess.142"));
            if (noticeFlag == 1) {
                GameView.pendingNotice = 0;
                MenuScreen.pushNotice(StringTable.getString("NR_GameProcess.143"), 2);
            }
            // resetFlag is read here, but the report is sent only after all three event times have
            // parsed.
            int resetFlag = jsonObject.getInt(StringTable.getString("NR_GameProcess.144"));
            GameView.playerStats.rankA = jsonObject.getInt(StringTable.getString("NR_GameProcess.145"));
            GameView.playerStats.rankB = jsonObject.getInt(StringTable.getString("NR_GameProcess.146"));
            GameView.firstEventTime = GameUtils.parseDateFields(jsonObject.getString(StringTable.getString("NR_GameProcess.147")));
            GameView.secondEventTime = GameUtils.parseDateFields(jsonObject.getString(StringTable.getString("NR_GameProcess.148")));
            GameView.thirdEventTime = GameUtils.parseDateFields(jsonObject.getString(StringTable.getString("NR_GameProcess.149")));
            if (resetFlag == 1) {
                ActionLog.sendLevelReport(0);
            }
            // Reached only when every field above parsed. A parse failure leaves killCount as it
            // was.
            this.gameData.killCount = 0;
        } catch (Exception e) {
            System.err.println(e);
        }
        return resultCode;
    }
}
