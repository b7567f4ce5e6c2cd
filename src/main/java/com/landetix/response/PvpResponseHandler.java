/*
 * Applies server replies to PvP requests to the game's shared state. dispatch picks a handler by
 * the queued entry's numeric type and returns that handler's result code. Most handlers read the
 * first object of a top-level array, log it, and read a result code. They stop unless that code is
 * 1, and only then copy fields into PvpBattle, GameView, GameState2, the captured player record
 * and other static holders. Exceptions are caught and printed, so fields written before a failure
 * stay written, and the method returns whatever code it had reached. Several handlers read values
 * left by earlier replies, such as PvpBattle.seedTime and the player's luckValue and speedValue.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.ActionLog;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleState;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.sd3.army.ArmyData;
import com.landetix.sd3.army.PvpUi;
import com.landetix.sd3.army.QuickPlayer;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.thumbnail.UnitRoster;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The handler keeps only the game view and the captured player record. Every other value it
 * touches lives in static fields of other classes, so two instances write to the same shared
 * state.
 */
public class PvpResponseHandler {

    /**
     * Used only to reach the analytics log through paymentManager when battle data is applied.
     */
    GameView game;
    /**
     * Receives most per-player fields written below. The quick-play vibration check reads
     * GameView.playerInfo directly instead.
     */
    BattleState player;

    /**
     * The player state is captured once at construction. A later replacement of
     * GameView.playerInfo is not seen by this handler.
     */
    public PvpResponseHandler(GameView game) {
        this.game = game;
        this.player = GameView.playerInfo;
    }

    // ---- Dispatch ----

    public int dispatch(JSONObject response, QueueEntry entry) {
        // An unknown type returns -1. Callers cannot tell this apart from a handler that failed
        // before reading its result code.
        switch (entry.type) {
            case 9350: return applyRankList(response, false);
            case 9351:
                // Both rank-list types run the same parse. 9351 then logs one analytics event
                // whatever code the parse returned.
                int ret = applyRankList(response, true);
                // The lobby events fire only when lastSyncTime is zero or negative but not -100.
                // For example, 0 logs a lobby event, while -100 or 5 logs the resume event. A
                // stageCount of 1 picks the single-stage lobby event.
                if(LoginResponseHandler.lastSyncTime<=0 && LoginResponseHandler.lastSyncTime!=-100)
                {
                    if(GameConfig.stageCount == 1) Analytics.logPvpLobbySingle();
                    else Analytics.logPvpLobby();
                    return ret;
                }
                Analytics.logPvpResume();
                return ret;
            case 9360: return applyCreditUpdate(response, entry);
            case 9370: return applyTeamData(response);
            case 9371: return applyOptionalList(response);
            case 9372: return applyStageReset(response);
            case 9373: return applyCountdown(response);
            case 9380: return applyFormationData(response);
            case 9390:
            {
                int retTimer = applyTimerData(response);
                // The timer-sync event is logged even when the reply's code is not 1.
                Analytics.logTimerSync();
                return retTimer;
            }
            case 9500: return setSlotOccupant(response, entry);
            case 9510:
            {
                // 9510 and 9550 share one parser. The diff flag picks the retry path, which also
                // marks the history entry named by entry.index.
                int retPlayer = applyBattleData(response, entry, false);
                return retPlayer;
            }
            case 9520: return applyLobbyState(response);
            case 9530: return applyBattleResult(response);
            case 9540:
            {
                int retPlayer = applyRoundResult(response);

                // After a round result, the lobby event is logged whatever code came back.
                if(GameConfig.stageCount == 1) Analytics.logPvpLobbySingle();
                else Analytics.logPvpLobby();
                return retPlayer;
            }
            case 9550:
            {
                int retPlayer = applyBattleData(response, entry, true);
                return retPlayer;
            }
            case 9560: return applyOpponentDetail(response);
            case 9570: return applyScoreUpdate(response);
            case 9580: return applySeasonTime(response);
            case 13000: return applyEntryCost(response);
            default: return -1;
        }
    }

    /**
     * Moves one effect into or out of the store slot at [entry.index][entry.priority]. A negative
     * entry.count clears the slot: the effect index stored there is unhidden first and then the
     * slot becomes -1. That order matters because the old index is lost once -1 is written. A
     * count of zero or more hides that effect and stores its index. For example, count 3, index 0,
     * priority 2 hides effect 3 and sets storeSlots[0][2] to 3.
     */
    private int setSlotOccupant(JSONObject response, QueueEntry entry) {
        int retCode = -1;
        try {
            // The cast throws if the value is not an array, and getJSONObject(0) throws on an
            // empty array. Either case lands in the catch and returns -1, because retCode has not
            // been read yet.
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.0"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.1"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.2"));
            // Only code 1 changes slot state. Any other code is passed back to the caller as is.
            if(retCode!=1) return retCode;
            if(entry.count<0){
                player.effectList.get(player.storeSlots[entry.index][entry.priority]).hidden = false;
                player.storeSlots[entry.index][entry.priority] = -1;}else{
                player.effectList.get(entry.count).hidden = true;
                player.storeSlots[entry.index][entry.priority] = entry.count;}
        } catch (Exception e)
        {
            System.err.println(e);
        }

        return retCode;
    }

    /**
     * Fills side 1 of PvpBattle with the matched opponent, or arranges a retry when the server has
     * none. With diff true, the history entry is marked pending before anything is parsed. The
     * mark therefore stays even if the reply fails.
     */
    private int applyBattleData(JSONObject response, QueueEntry entry, boolean diff) {
        int retCode = -1;
        try {
            if(diff)
            {
                PvpBattle.historyEntries[entry.index].pendingFlag=1;
            }
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.3"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.4"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.5"));
            if (retCode != 1) return retCode;

            PvpBattle.seedTime = obj.getLong(StringTable.getString("NR_PVPProcess.6"));
            // A seedTime of -1 means no opponent came back. A notice is shown and pvpPending is
            // set. When connected, the retry is due at baseTime itself. Otherwise it is due 10500
            // later, so a baseTime of 20000 gives a next retry time of 30500.
            if (PvpBattle.seedTime == -1) {
                MenuScreen.pushNotice(StringTable.getString("NR_PVPProcess.7"), 1);
                if (BaseActivity.connected)
                    GameView.nextRetryTime = GameView.baseTime;
                else
                    GameView.nextRetryTime = GameView.baseTime + 10500;
                GameView.pvpPending = true;
            } else {
                // Header fields are written before the reset and are not read again by this method
                // afterwards.
                PvpBattle.battleSides[1].name = obj.getString(StringTable.getString("NR_PVPProcess.8"));
                PvpBattle.battleSides[1].title = obj.getString(StringTable.getString("NR_PVPProcess.9"));
                PvpBattle.battleSides[1].rank = obj.getInt(StringTable.getString("NR_PVPProcess.10"));
                PvpBattle.battleSides[1].level = obj.getInt(StringTable.getString("NR_PVPProcess.11"));
                PvpBattle.soundId = obj.getInt(StringTable.getString("NR_PVPProcess.12"));
                // The reset comes after the header fields and before resources, units and slots
                // are filled. Those later writes are therefore not followed by another reset.
                ArmyData.reset(PvpBattle.battleSides[1]);
                PvpBattle.battleSides[1].resources[0] = obj.getInt(StringTable.getString("NR_PVPProcess.13"));
                PvpBattle.battleSides[1].resources[1] = obj.getInt(StringTable.getString("NR_PVPProcess.14"));
                PvpBattle.battleSides[1].resources[2] = obj.getInt(StringTable.getString("NR_PVPProcess.15"));
                player.startLevel = obj.getInt(StringTable.getString("NR_PVPProcess.16"));
                // player.pvpTime is stored as the parsed date value with nothing added, unlike
                // applyTimerData, which adds 5000 to its parsed time.
                player.pvpTime = GameUtils.parseDateFields(obj.getString(StringTable.getString("NR_PVPProcess.17"))) - 0;
                PvpBattle.spawnCounter  = obj.getInt(StringTable.getString("NR_PVPProcess.18"));

                // Parse army units
                JSONArray unitsArr = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.19"));
                // Only the unit rows named by each entry's idx are written. idx comes straight
                // from the reply, so a value outside the arrays throws. The catch then ends
                // parsing with retCode already 1 and the earlier rows kept.
                for (int i = 0; i < unitsArr.length(); i++) {
                    JSONObject u = unitsArr.getJSONObject(i);
                    int idx = u.getInt(StringTable.getString("NR_PVPProcess.20"));
                    PvpBattle.battleSides[1].soldierCount[idx] = u.getInt(StringTable.getString("NR_PVPProcess.21"));
                    PvpBattle.battleSides[1].positions[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.22"));
                    PvpBattle.battleSides[1].positions[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.23"));
                    PvpBattle.battleSides[1].directions[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.24"));
                    PvpBattle.battleSides[1].directions[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.25"));
                    PvpBattle.battleSides[1].attackPower[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.26"));
                    PvpBattle.battleSides[1].defense[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.27"));
                    PvpBattle.battleSides[1].speed[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.28"));
                    PvpBattle.battleSides[1].stamina[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.29"));
                    PvpBattle.battleSides[1].training[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.30"));
                    PvpBattle.battleSides[1].training[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.31"));
                    // An attack value of 5 or more adds one to defense, speed and stamina in the
                    // same column. For example, attack 5 with defense 3 stores defense 4, while
                    // attack 4 leaves it at 3. Training is not bumped.
                    if (PvpBattle.battleSides[1].attackPower[idx][0] >= 5) {
                        PvpBattle.battleSides[1].defense[idx][0]++;
                        PvpBattle.battleSides[1].speed[idx][0]++;
                        PvpBattle.battleSides[1].stamina[idx][0]++;
                    }
                    // Column 1 follows the same threshold rule on its own values, independent of
                    // column 0.
                    PvpBattle.battleSides[1].attackPower[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.32"));
                    PvpBattle.battleSides[1].defense[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.33"));
                    PvpBattle.battleSides[1].speed[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.34"));
                    PvpBattle.battleSides[1].stamina[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.35"));
                    if (PvpBattle.battleSides[1].attackPower[idx][1] >= 5) {
                        PvpBattle.battleSides[1].defense[idx][1]++;
                        PvpBattle.battleSides[1].speed[idx][1]++;
                        PvpBattle.battleSides[1].stamina[idx][1]++;
                    }
                }

                // Parse slots
                JSONArray slotsArr = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.36"));

                // Each slot entry addresses one item position: j0 and j1 pick the slot record and
                // a picks the item inside it. Entries not listed leave their positions untouched.
                for (int i = 0; i < slotsArr.length(); i++) {
                    JSONObject s = slotsArr.getJSONObject(i);
                    int j0 = s.getInt(StringTable.getString("NR_PVPProcess.37"));
                    int j1 = s.getInt(StringTable.getString("NR_PVPProcess.38"));
                    int a = s.getInt(StringTable.getString("NR_PVPProcess.39"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemIds[a] = s.getInt(StringTable.getString("NR_PVPProcess.40"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemCounts[a] = s.getInt(StringTable.getString("NR_PVPProcess.41"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][0][0] = s.getInt(StringTable.getString("NR_PVPProcess.42"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][0][1] = s.getInt(StringTable.getString("NR_PVPProcess.43"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][1][0] = s.getInt(StringTable.getString("NR_PVPProcess.44"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][1][1] = s.getInt(StringTable.getString("NR_PVPProcess.45"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][2][0] = s.getInt(StringTable.getString("NR_PVPProcess.46"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][2][1] = s.getInt(StringTable.getString("NR_PVPProcess.47"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][3][0] = s.getInt(StringTable.getString("NR_PVPProcess.48"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][3][1] = s.getInt(StringTable.getString("NR_PVPProcess.49"));
                    // itemCosts is derived from the item id just written, so the item id assignment
                    // has to come first.
                    int typeIdx = ItemRecord.findTypeIndex(PvpBattle.battleSides[1].slots[j0][j1].itemIds[a]);
                    PvpBattle.battleSides[1].slots[j0][j1].itemCosts[a] = GameView.itemTypes[typeIdx].tier;
                }

                // These flags are cleared and the status lines rebuilt only after every unit and
                // slot parsed. A failure partway keeps the previous flag values.
                MenuScreen.reloadPending = false;
                MenuTexts.buildStatusLines();
                GameView.pvpPending = false;

                // The retry path marks the history entry again and sets retryDone. The first-fetch
                // path asks for validation instead. Each path logs its own analytics pair, but
                // only when rootCheckEnabled is set.
                if (diff) {
                    GameView.retryDone = true;
                    PvpBattle.historyEntries[entry.index].pendingFlag=1;
                    if(GameConfig2.rootCheckEnabled)
                        game.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_PVPProcess.50"), StringTable.getString("NR_PVPProcess.51"));
                } else {
                    MenuScreen.validatePending = true;
                    if(GameConfig2.rootCheckEnabled)
                        game.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_PVPProcess.52"), StringTable.getString("NR_PVPProcess.53"));
                }
                // Records which path produced the current opponent so later code can tell a retry
                // from a first fetch.
                GameView.lastRetry = diff;
                PvpBattle.needsRefresh = false;
            }
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * On success, enables timers, clears the retry flag and seeds scoreA from player.luckValue.
     * Within this handler luckValue is written only by applyRankList, so scoreA reflects whatever
     * rank list arrived last.
     */
    private int applyLobbyState(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.54"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.55"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.56"));
            if (retCode != 1) return retCode;

            GameView.timersEnabled = true;
            PvpBattle.isRetry = false;
            PvpBattle.scoreA = player.luckValue;
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * Applies a finished battle. Round, life, time and opponent fields are stored, then extraTime
     * is added to gold and turnTimer to hitCount. For example, gold 100 with extraTime 30 becomes
     * 130. The history row takes seedTime and soundEffect from the earlier battle data, so those
     * must still hold this battle's values.
     */
    private int applyBattleResult(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.57"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.58"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.59"));
            if (retCode != 1) return retCode;

            PvpBattle.remainingRounds = obj.getInt(StringTable.getString("NR_PVPProcess.60"));
            PvpBattle.lifeTotal = obj.getInt(StringTable.getString("NR_PVPProcess.61"));
            PvpBattle.extraTime = obj.getInt(StringTable.getString("NR_PVPProcess.62"));
            PvpBattle.turnTimer = obj.getInt(StringTable.getString("NR_PVPProcess.63"));
            PvpBattle.opponentName = obj.getString(StringTable.getString("NR_PVPProcess.64"));
            player.pendingCount = obj.getInt(StringTable.getString("NR_PVPProcess.65"));
            // The chained assignment gives scoreB and player.speedValue the same parsed value.
            PvpBattle.scoreB = player.speedValue = obj.getInt(StringTable.getString("NR_PVPProcess.66"));
            player.gold += PvpBattle.extraTime;
            player.hitCount += PvpBattle.turnTimer;

            PvpBattle.addHistory(PvpBattle.seedTime, PvpBattle.soundEffect, PvpBattle.lifeTotal,
                PvpBattle.resultMessages[0], PvpBattle.resultMessages[1],
                PvpBattle.battleTitle, PvpBattle.opponentName, 0);

            // Everything after the history entry can still throw. The caller would then get code 1
            // with gold, hitCount and history already changed.
            PvpBattle.roundEnded= true;
            int unitIdx = UnitRoster.indexOfId(PvpBattle.seedTime);
            if(unitIdx>=0)
            {
                Analytics.logItem(UnitRoster.allUnits.get(unitIdx).characterName);
            }

            // Rank fields are read only when soundEffect is 0. Any other value zeroes bonusPoints
            // and comboCount and leaves the rank stats as they were.
            if(PvpBattle.soundEffect == 0)
            {
                GameView.playerStats.rankA = obj.getInt(StringTable.getString("NR_PVPProcess.67"));
                GameView.playerStats.rankB = obj.getInt(StringTable.getString("NR_PVPProcess.68"));

                int oldScore = GameView.playerStats.rankScore;
                GameView.playerStats.rankScore = obj.getInt(StringTable.getString("NR_PVPProcess.69"));
                int oldTotal = GameView.playerStats.rankLimit;
                GameView.playerStats.rankLimit = obj.getInt(StringTable.getString("NR_PVPProcess.70"));
                // Only a strict rise in rankLimit logs a rank change. Going from 10 to 12 logs it,
                // while 12 to 12 or 12 to 10 does not.
                if(oldTotal<GameView.playerStats.rankLimit)
                {
                    Analytics.logRankChange(-1);
                }
                GameView.playerStats.rankLevel = obj.getInt(StringTable.getString("NR_PVPProcess.71"));
                // bonusPoints is the difference between the new and old rankScore. For example,
                // 1200 becoming 1230 gives 30, and the same 30 goes to the level report below.
                PvpBattle.bonusPoints  = GameView.playerStats.rankScore  - oldScore;
                int num = PvpBattle.comboCount;
                // A null or absent combo field resets comboCount to 0 instead of leaving the
                // previous battle's value.
                if(!obj.isNull(StringTable.getString("NR_PVPProcess.72")))
                    PvpBattle.comboCount  = obj.getInt(StringTable.getString("NR_PVPProcess.73"));
                else
                    PvpBattle.comboCount = 0;
                ActionLog.sendLevelReport(GameView.playerStats.rankScore  - oldScore);
                GameView.addAchievementProgress(21, 1);
                Analytics.logBlocks();
            }
            else
            {
                PvpBattle.bonusPoints = 0;
                PvpBattle.comboCount = 0;
            }

            // Accessory slots and the daily progress are updated for both result branches.
            player.accessorySlots[0] = obj.getInt(StringTable.getString("NR_PVPProcess.74"));
            player.accessorySlots[1] =obj.getInt(StringTable.getString("NR_PVPProcess.75"));
            GameView.addDailyProgress(4,1);
            Analytics.logBattleFinished();
            // Quick play moves from state 3 to 4 only here. The 500 ms vibration runs only
            // when statValues[4] is 0.
            if(QuickPlayer.state==3)
            {
                QuickPlayer.state = 4;
                // This reads GameView.playerInfo, not the record captured at construction.
                if(GameView.playerInfo.statValues[4]==0)
                {
                    GameView.vibrate(500L);
                }
            }

        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * Applies a round result much like a battle result. gold and hitCount are increased by
     * extraTime and turnTimer, but only speedValue is replaced, and pendingCount and scoreB are
     * not touched. The history row is keyed by LoginResponseHandler.lastSyncTime, uses syncToken
     * as its second message and passes a fixed 2 where battle results pass soundEffect.
     */
    private int applyRoundResult(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.76"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.77"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.78"));
            if (retCode != 1) return retCode;

            PvpBattle.remainingRounds = obj.getInt(StringTable.getString("NR_PVPProcess.79"));
            PvpBattle.lifeTotal = obj.getInt(StringTable.getString("NR_PVPProcess.80"));
            PvpBattle.extraTime = obj.getInt(StringTable.getString("NR_PVPProcess.81"));
            PvpBattle.turnTimer = obj.getInt(StringTable.getString("NR_PVPProcess.82"));
            PvpBattle.opponentName = obj.getString(StringTable.getString("NR_PVPProcess.83"));
            player.speedValue = obj.getInt(StringTable.getString("NR_PVPProcess.84"));
            player.gold += PvpBattle.extraTime;
            player.hitCount += PvpBattle.turnTimer;

            PvpBattle.addHistory(LoginResponseHandler.lastSyncTime, 2, PvpBattle.lifeTotal,
                StringTable.getString("NR_PVPProcess.85"), LoginResponseHandler.syncToken,
                PvpBattle.battleTitle, PvpBattle.opponentName, 0);
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Stores speedValue and luckValue, then appends each history entry in array order. A malformed
     * entry stops the loop with earlier entries already added. rewardEnabled is set only after the
     * whole list parsed.
     */
    private int applyRankList(JSONObject response, boolean isAuth){
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.86"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.87"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.88"));
            if (retCode != 1) return retCode;

            player.speedValue = obj.getInt(StringTable.getString("NR_PVPProcess.89"));
            player.luckValue = obj.getInt(StringTable.getString("NR_PVPProcess.90"));

            JSONArray arrEntries = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.91"));
            for (int i = 0; i < arrEntries.length(); i++) {
                JSONObject entry = arrEntries.getJSONObject(i);
                PvpBattle.addHistory(
                    entry.getLong(StringTable.getString("NR_PVPProcess.92")),
                    entry.getInt(StringTable.getString("NR_PVPProcess.93")),
                    entry.getInt(StringTable.getString("NR_PVPProcess.94")),
                    entry.getString(StringTable.getString("NR_PVPProcess.95")),
                    entry.getString(StringTable.getString("NR_PVPProcess.96")),
                    entry.getString(StringTable.getString("NR_PVPProcess.97")),
                    entry.getString(StringTable.getString("NR_PVPProcess.98")),
                    entry.getInt(StringTable.getString("NR_PVPProcess.99"))
                );
            }

            Analytics.rewardEnabled = true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }


    /**
     * Unlike battle results, which add to hitCount, this replaces it with the server's value. It
     * also selects entry.index in GameState2 and counts one step of achievement 20.
     */
    private int applyCreditUpdate(JSONObject response, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.100"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.101"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.102"));
            if (retCode != 1) return retCode;

            player.hitCount = obj.getInt(StringTable.getString("NR_PVPProcess.103"));
            GameState2.selectedIndex = entry.index;
            GameView.addAchievementProgress(20, 1);
            Analytics.logBlocks();
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * Stores a count on the player and keeps the returned array as JSON text in
     * GameState2.pvpJson, to be parsed elsewhere.
     */
    private int applyTeamData(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.104"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.105"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.106"));
            if (retCode != 1) return retCode;

            player.comboCount = obj.getInt(StringTable.getString("NR_PVPProcess.107"));
            JSONArray searchArr = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.108"));
            GameState2.pvpJson = searchArr.toString();
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * When the optional field is present, its array is kept as JSON text and serverTier is updated
     * unless GameState2.extraLocked is set. serverTier is read before extraJson is written, so a
     * bad tier value leaves extraJson at its old value. An absent or null field sets extraJson to
     * null.
     */
    private int applyOptionalList(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.109"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.110"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.111"));
            if (retCode != 1) return retCode;

            if (!obj.isNull(StringTable.getString("NR_PVPProcess.112"))) {
                JSONArray searchArr = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.113"));
                {if(!GameState2.extraLocked) ActionLog.serverTier  = obj.getInt(StringTable.getString("NR_PVPProcess.114"));}
                GameState2.extraJson = searchArr.toString();
            } else {
                GameState2.extraJson = null;
            }
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * retCode starts at 1, and a code is read only when the reward field is present. A reply
     * without it therefore succeeds and resets the reward state: rewardJson becomes null and
     * rewardIndex, pendingTotal and rankTier become 0.
     */
    private int applyStageReset(JSONObject response) {
        int retCode = 1;
        JSONObject obj;
        boolean hasReward;
        // A failure while reading the header reports -1; later failures keep the current code
        try {
            // obj and hasReward are assigned in this block, and its catch returns. That is what
            // allows the second block to use them.
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.115"));
            obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.116"), obj.toString());

            hasReward = !obj.isNull(StringTable.getString("NR_PVPProcess.117"));
            if (hasReward) {
                retCode = obj.getInt(StringTable.getString("NR_PVPProcess.118"));
                if (retCode != 1) return retCode;
            }
        } catch (Exception e) {
            System.err.println(e);
            return -1;
        }
        try {
            if (hasReward) {
                JSONArray rewardArr = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.119"));
                GameState2.rewardJson = rewardArr.toString();
            } else {
                GameState2.rewardJson = null;
                GameState2.rewardIndex = 0;
                ActionLog.pendingTotal = 0;
                GameView.playerStats.rankTier = 0;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Code -173 counts as success. It clears pendingState and returns 1 without reading any count.
     * Other codes besides 1 return with pendingState unchanged.
     */
    private int applyCountdown(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.120"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.121"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.122"));

            if (retCode == -173) {
                retCode = 1;
                GameView.pendingState = 0;
                return retCode;
            }
            if (retCode != 1) return retCode;

            GameView.remainingCount = obj.getInt(StringTable.getString("NR_PVPProcess.123"));
            GameView.pendingState = 0;

            // The limit is read only for a positive count. A count of 0 keeps the previous
            // remainingLimit.
            if (GameView.remainingCount > 0) {
                GameView.remainingLimit = obj.getInt(StringTable.getString("NR_PVPProcess.124"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * Loads deployment data into GameState2: three counts, per-slot coordinates, delays and
     * extras, and a four-index grid of ten values per cell. deployReady is set only after both
     * loops finish. A failure partway leaves it unchanged while retCode stays 1.
     */
    private int applyFormationData(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.125"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.126"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.127"));
            if (retCode != 1) return retCode;

            GameState2.deployCounts[0] = obj.getInt(StringTable.getString("NR_PVPProcess.128"));
            GameState2.deployCounts[1] = obj.getInt(StringTable.getString("NR_PVPProcess.129"));
            GameState2.deployCounts[2] = obj.getInt(StringTable.getString("NR_PVPProcess.130"));

            JSONArray positions = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.131"));
            // Slot s owns rows 2s and 2s+1. For example, slot 1 writes rows 2 and 3, with column 0
            // taking the first pair of values and column 1 the second.
            for (int i = 0; i < positions.length(); i++) {
                JSONObject pos = positions.getJSONObject(i);
                int slot = pos.getInt(StringTable.getString("NR_PVPProcess.132"));
                GameState2.deployCoords[slot*2][0] = pos.getInt(StringTable.getString("NR_PVPProcess.133"));
                GameState2.deployCoords[slot*2+1][0] = pos.getInt(StringTable.getString("NR_PVPProcess.134"));
                GameState2.deployCoords[slot*2][1] = pos.getInt(StringTable.getString("NR_PVPProcess.135"));
                GameState2.deployCoords[slot*2+1][1] = pos.getInt(StringTable.getString("NR_PVPProcess.136"));
                GameState2.deployDelays[slot*2] = pos.getInt(StringTable.getString("NR_PVPProcess.137"));
                GameState2.deployDelays[slot*2+1] = pos.getInt(StringTable.getString("NR_PVPProcess.138"));

                // Extras sit in their own try, so a missing or bad extra value is printed and
                // skipped. The loop goes on, and those two entries keep their old values.
                try {
                    GameState2.deployExtras[slot*2] = pos.getInt(StringTable.getString("NR_PVPProcess.139"));
                    GameState2.deployExtras[slot*2+1] = pos.getInt(StringTable.getString("NR_PVPProcess.140"));
                } catch (Exception e) { System.err.println(StringTable.getString("NR_PVPProcess.141") + e); }
            }

            JSONArray allyGrid = obj.getJSONArray(StringTable.getString("NR_PVPProcess.142"));
            // Each grid entry addresses a cell by its three indices and fills all ten values.
            // Cells not listed keep their previous contents.
            for (int i = 0; i < allyGrid.length(); i++) {
                JSONObject g = allyGrid.getJSONObject(i);
                int t = g.getInt(StringTable.getString("NR_PVPProcess.143"));
                int l = g.getInt(StringTable.getString("NR_PVPProcess.144"));
                int tt = g.getInt(StringTable.getString("NR_PVPProcess.145"));
                GameState2.deployGrid[t][l][tt][0] = g.getInt(StringTable.getString("NR_PVPProcess.146"));
                GameState2.deployGrid[t][l][tt][1] = g.getInt(StringTable.getString("NR_PVPProcess.147"));
                GameState2.deployGrid[t][l][tt][2] = g.getInt(StringTable.getString("NR_PVPProcess.148"));
                GameState2.deployGrid[t][l][tt][3] = g.getInt(StringTable.getString("NR_PVPProcess.149"));
                GameState2.deployGrid[t][l][tt][4] = g.getInt(StringTable.getString("NR_PVPProcess.150"));
                GameState2.deployGrid[t][l][tt][5] = g.getInt(StringTable.getString("NR_PVPProcess.151"));
                GameState2.deployGrid[t][l][tt][6] = g.getInt(StringTable.getString("NR_PVPProcess.152"));
                GameState2.deployGrid[t][l][tt][7] = g.getInt(StringTable.getString("NR_PVPProcess.153"));
                GameState2.deployGrid[t][l][tt][8] = g.getInt(StringTable.getString("NR_PVPProcess.154"));
                GameState2.deployGrid[t][l][tt][9] = g.getInt(StringTable.getString("NR_PVPProcess.155"));
            }

            GameState2.deployReady = true;
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    private int applyTimerData(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.156"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.157"), obj.toString());

            // The parsed time is shifted by 5000 before it is stored, so a parsed value of 1000
            // gives currentTime 6000. Both this field and pendingCount are written before the
            // result code is checked, so they change even when the code is not 1.
            GameView.currentTime = GameUtils.parseDateFields(obj.getString(StringTable.getString("NR_PVPProcess.158"))) + 5000L;
            // pendingCount is written here, before the code check. A reply with a failing code
            // still changes it.
            player.pendingCount = obj.getInt(StringTable.getString("NR_PVPProcess.159"));

            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.160"));
            if (retCode != 1) return retCode;

            // The two lobby ranks are stored only when the code is 1.
            GameView.lobbyRankA = obj.getInt(StringTable.getString("NR_PVPProcess.161"));
            GameView.lobbyRankB = obj.getInt(StringTable.getString("NR_PVPProcess.162"));
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * On success, stores both relic slot values, shows a notice and sets teamReady.
     */
    private int applyEntryCost(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.163"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.164"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.165"));
            if (retCode != 1) return retCode;

            player.relicSlots[0] = obj.getInt(StringTable.getString("NR_PVPProcess.166"));
            player.relicSlots[1] = obj.getInt(StringTable.getString("NR_PVPProcess.167"));

            MenuScreen.pushNotice(StringTable.getString("NR_PVPProcess.168"), 0);
            GameView.teamReady = true;
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * Loads an opponent into side 1 like the battle-data parser, and mirrors it into the
     * GameState2 deployment arrays. A seedTime of -1 shows a notice and sets pvpPending but,
     * unlike the battle-data parser, sets no retry time.
     */
    private int applyOpponentDetail(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.169"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.170"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.171"));
            if (retCode != 1) return retCode;

            PvpBattle.seedTime = obj.getLong(StringTable.getString("NR_PVPProcess.172"));
            if (PvpBattle.seedTime == -1) {
                MenuScreen.pushNotice(StringTable.getString("NR_PVPProcess.173"), 1);
                GameView.pvpPending = true;
            } else {
                PvpBattle.battleSides[1].name = obj.getString(StringTable.getString("NR_PVPProcess.174"));
                PvpBattle.battleSides[1].title = obj.getString(StringTable.getString("NR_PVPProcess.175"));
                PvpBattle.battleSides[1].rank = obj.getInt(StringTable.getString("NR_PVPProcess.176"));
                PvpBattle.battleSides[1].level = obj.getInt(StringTable.getString("NR_PVPProcess.177"));
                PvpBattle.soundId = obj.getInt(StringTable.getString("NR_PVPProcess.178"));
                ArmyData.reset(PvpBattle.battleSides[1]);

                PvpBattle.battleSides[1].resources[0] = obj.getInt(StringTable.getString("NR_PVPProcess.179"));
                PvpBattle.battleSides[1].resources[1] = obj.getInt(StringTable.getString("NR_PVPProcess.180"));
                PvpBattle.battleSides[1].resources[2] = obj.getInt(StringTable.getString("NR_PVPProcess.181"));
                // Resources double as deployment counts, using the same three-entry layout that
                // applyFormationData fills.
                GameState2.deployCounts[0] = PvpBattle.battleSides[1].resources[0];
                GameState2.deployCounts[1] = PvpBattle.battleSides[1].resources[1];
                GameState2.deployCounts[2] = PvpBattle.battleSides[1].resources[2];

                JSONArray unitsArr = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.182"));
                for (int i = 0; i < unitsArr.length(); i++) {
                    JSONObject u = unitsArr.getJSONObject(i);
                    int idx = u.getInt(StringTable.getString("NR_PVPProcess.183"));
                    PvpBattle.battleSides[1].soldierCount[idx] = u.getInt(StringTable.getString("NR_PVPProcess.184"));
                    PvpBattle.battleSides[1].positions[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.185"));
                    PvpBattle.battleSides[1].positions[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.186"));
                    PvpBattle.battleSides[1].directions[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.187"));
                    PvpBattle.battleSides[1].directions[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.188"));
                    // Unit idx maps to deployment rows 2idx and 2idx+1, as in applyFormationData.
                    // For example, idx 2 puts positions[2][0] in deployCoords[4][0],
                    // positions[2][1] in [5][0], directions[2][0] in [4][1] and directions[2][1]
                    // in [5][1].
                    GameState2.deployCoords[idx*2][0] = PvpBattle.battleSides[1].positions[idx][0];
                    GameState2.deployCoords[idx*2+1][0] = PvpBattle.battleSides[1].positions[idx][1];
                    GameState2.deployCoords[idx*2][1] = PvpBattle.battleSides[1].directions[idx][0];
                    GameState2.deployCoords[idx*2+1][1] = PvpBattle.battleSides[1].directions[idx][1];
                    PvpBattle.battleSides[1].attackPower[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.189"));
                    PvpBattle.battleSides[1].defense[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.190"));
                    PvpBattle.battleSides[1].speed[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.191"));
                    PvpBattle.battleSides[1].stamina[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.192"));
                    PvpBattle.battleSides[1].training[idx][0] = u.getInt(StringTable.getString("NR_PVPProcess.193"));
                    // The same rule as in battle data applies here: attack of 5 or more adds one
                    // to defense, speed and stamina in that column.
                    if (PvpBattle.battleSides[1].attackPower[idx][0] >= 5) {
                        PvpBattle.battleSides[1].defense[idx][0]++;
                        PvpBattle.battleSides[1].speed[idx][0]++;
                        PvpBattle.battleSides[1].stamina[idx][0]++;
                    }
                    PvpBattle.battleSides[1].attackPower[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.194"));
                    PvpBattle.battleSides[1].defense[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.195"));
                    PvpBattle.battleSides[1].speed[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.196"));
                    PvpBattle.battleSides[1].stamina[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.197"));
                    PvpBattle.battleSides[1].training[idx][1] = u.getInt(StringTable.getString("NR_PVPProcess.198"));
                    if (PvpBattle.battleSides[1].attackPower[idx][1] >= 5) {
                        PvpBattle.battleSides[1].defense[idx][1]++;
                        PvpBattle.battleSides[1].speed[idx][1]++;
                        PvpBattle.battleSides[1].stamina[idx][1]++;
                    }
                }

                JSONArray slotsArr = (JSONArray) obj.get(StringTable.getString("NR_PVPProcess.199"));
                for (int i = 0; i < slotsArr.length(); i++) {
                    JSONObject s = slotsArr.getJSONObject(i);
                    int j0 = s.getInt(StringTable.getString("NR_PVPProcess.200"));
                    int j1 = s.getInt(StringTable.getString("NR_PVPProcess.201"));
                    int a = s.getInt(StringTable.getString("NR_PVPProcess.202"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemIds[a] = s.getInt(StringTable.getString("NR_PVPProcess.203"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemCounts[a] = s.getInt(StringTable.getString("NR_PVPProcess.204"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][0][0] = s.getInt(StringTable.getString("NR_PVPProcess.205"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][0][1] = s.getInt(StringTable.getString("NR_PVPProcess.206"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][1][0] = s.getInt(StringTable.getString("NR_PVPProcess.207"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][1][1] = s.getInt(StringTable.getString("NR_PVPProcess.208"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][2][0] = s.getInt(StringTable.getString("NR_PVPProcess.209"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][2][1] = s.getInt(StringTable.getString("NR_PVPProcess.210"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][3][0] = s.getInt(StringTable.getString("NR_PVPProcess.211"));
                    PvpBattle.battleSides[1].slots[j0][j1].itemStats[a][3][1] = s.getInt(StringTable.getString("NR_PVPProcess.212"));
                    int typeIdx = ItemRecord.findTypeIndex(PvpBattle.battleSides[1].slots[j0][j1].itemIds[a]);
                    PvpBattle.battleSides[1].slots[j0][j1].itemCosts[a] = GameView.itemTypes[typeIdx].tier;
                }

                PvpBattle.scoreA = player.luckValue;
                // Unlike the battle-data parser, this leaves reloadPending set to true and also
                // requests validation.
                MenuScreen.reloadPending = true;
                MenuTexts.buildStatusLines();
                PvpBattle.scoreA = player.luckValue;
                MenuScreen.validatePending = true;
                PvpBattle.needsRefresh =false;
            }
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    /**
     * Updates the player's row and column indices and the end-of-round scores. The scores come
     * from values stored earlier: scoreB from speedValue, and scoreA and remainingRounds from
     * luckValue.
     */
    private int applyScoreUpdate(JSONObject response) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) response.get(StringTable.getString("NR_PVPProcess.213"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_PVPProcess.214"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_PVPProcess.215"));
            if (retCode != 1) return retCode;

            int oldScoreIndex = player.rowIndex;
            player.rowIndex = obj.getInt(StringTable.getString("NR_PVPProcess.216"));
            player.colIndex = obj.getInt(StringTable.getString("NR_PVPProcess.217"));

            // isRanked is true only when rowIndex strictly rises. Going from 3 to 5 sets it, while
            // 5 to 5 or 5 to 3 clears it.
            if (oldScoreIndex < player.rowIndex) {
                PvpUi.isRanked = true;
            } else {
                PvpUi.isRanked = false;
            }

            PvpBattle.roundEnded = true;
            PvpBattle.scoreB = player.speedValue;
            PvpBattle.remainingRounds = player.luckValue;
            PvpBattle.scoreA = player.luckValue;

            {
                // The analytics lookup uses seedTime left by the last battle or opponent data, and
                // logs nothing when no unit matches.
                int unitIdx = UnitRoster.indexOfId(PvpBattle.seedTime);
                if(unitIdx>=0)
                {
                    Analytics.logItem(UnitRoster.allUnits.get(unitIdx).characterName);
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }

    private int applySeasonTime(JSONObject response) {
        int retCode = -1;
        try {
            // Keys here are string literals, while the other handlers look theirs up in
            // StringTable.
            JSONArray arr = (JSONArray) response.get("serverTime");
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug("GetSeasonTime", obj.toString());
            retCode = obj.getInt("retCode");
            if (retCode != 1) return retCode;

            // timerB stores the parsed date as is. Unlike GameView.currentTime in applyTimerData,
            // no 5000 is added.
            player.timerB = GameUtils.parseDateFields(obj.getString("pvpInitTime"));
        } catch (Exception e) {
            System.err.println(e);
        }


        return retCode;
    }
}
