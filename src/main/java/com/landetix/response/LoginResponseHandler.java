/*
 * Turns the server's JSON replies into client state for three request types: login (type 10), the
 * status reply whose success confirms the entered name (type 16), and session validation (type
 * 8000). handleResponse picks the parser by entry.type. For a login result of 1 or 2 it runs
 * applyLoginData, which calls one parser per table in a fixed order. The parsers write into the
 * shared GameView.playerInfo object and GameView statics, then derived state is refreshed and
 * GameView.loginReady is raised. Several parsers keep raw server ids in the private id arrays and
 * turn them into list positions only after the list they point into is filled, so the call order
 * carries dependencies. Each parser puts its JSON reads inside a try block, so a missing or
 * malformed table cuts that parser short without ending the login.
 */
package com.landetix.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.landetix.config.StringTable;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.ActionLog;
import com.landetix.text.BattleResult;
import com.landetix.text.BattleState;
import com.landetix.text.FrameState;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameTimer;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.data.quest.Mission;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.model.EntryGroup;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MapConfig;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.SlotTable2;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponseHandler {
    protected GameView game;
    /**
     * The same object as GameView.playerInfo, taken once in the constructor. Because it is a
     * reference and not a copy, every parser writes straight into state that other screens read.
     */
    protected BattleState playerData;

    /**
     * Unit seeds for the first round's 3x3 slots. parseBattleConfig reads them and findSlotIndex
     * turns them into effectList positions during parseUnits. The constructor fills rows 0-2 with
     * -1 in column 0 and -100 in columns 1 and 2. parseBattleConfig overwrites only row 0, so rows
     * 1 and 2 pass those negative values straight through as slot states.
     */
    private long[][] slotItemIds = new long[4][3];
    /**
     * Unit seeds for three store entries of two slots each. parseSeasonInfo fills them by the
     * entry's sequence number and resolves them with findGroupIndex. Any entry the server leaves
     * out keeps the constructor's -1.
     */
    private long[][] groupItemIds = new long[3][2];
    /**
     * Nine guild tile seeds read by parseGuildData and resolved by findEquipIndex into tileStates.
     */
    private long[] equipIds = new long[9];
    /**
     * Twelve guild bonus seeds read by parseGuildData. findBonusIndex resolves them into
     * trapSlots, and the units found are then flagged favorite.
     */
    private long[] bonusIds = new long[12];
    /**
     * Twelve reward seeds from the round-0 battle entry. findOwnedIndex resolves them into
     * mapSlots during parseUnits, after which parseUnits drops the array.
     */
    private long[] rewardIds = new long[12];
    /**
     * Three event timestamps from the round-0 battle entry. parseMissionData matches them against
     * eventList timestamps, not unit seeds, to set cursorPositions.
     */
    private long[] unitIds = new long[3];
    /**
     * Static, so the value outlives any one handler; -1 means parseNoticeInfo has not yet read a
     * sync entry.
     */
    static long lastSyncTime = -1L;
    static String syncToken;

    /**
     * Binds the handler to the shared player object. It also seeds the sentinel values that the
     * find methods return unchanged when the server supplies no id.
     */
    public LoginResponseHandler(GameView game) {
        this.game = game;
        playerData = GameView.playerInfo;

        // Rows 0-2 are seeded, the rows that the slot and store resolution loops read. A slot the
        // server never sends thus resolves to -1 or -100 rather than to a list position, and the
        // resolution loops skip marking for any negative result.
        for(int i=0; i<3; i++) {
            slotItemIds[i][0] = -1;
            slotItemIds[i][1] = -100;
            slotItemIds[i][2] = -100;
            groupItemIds[i][0] = -1;
            groupItemIds[i][1] = -1;
        }
    }

    /**
     * Entry point for server responses
     * @return the result code of the handled request, 1 when a -617 login result was reported, -1 for an unknown request type
     */
    public int handleResponse(JSONObject response, QueueEntry entry) {
        // The type 16 case never changes this, so a status reply returns 1 whatever
        // GameView.loginResult becomes; the other cases overwrite it.
        int result = 1;

        switch (entry.type) {
            case 10:
                result = parseLoginInfo(response);
                // Both 1 and 2 lead to the full table parse. With 2, parseLoginInfo has stopped
                // after the common account fields, so the per-player fields it would read next
                // keep their earlier values. Any other code except -617 skips applyLoginData and
                // goes back to the caller; this includes -603 and the -1 of an unreadable reply.
                if(result == 1 || result == 2) {
                    applyLoginData(response);
                } else if(result == -617) {
                    MenuScreen.pushNotice(StringTable.getString("MenuAdd.148"), 0);
                    return 1;
                }
                break;
            case 16:
                parseServerStatus(response);
                break;
            case 8000:
                // The code is passed back as read. parseSessionResult itself starts the follow-up
                // connection when the code is 1.
                result = parseSessionResult(response);
                break;
            default:
                result = -1;
                break;
        }

        return result;
    }


    /**
     * Parse the full login response and populate local state.
     */
    public void applyLoginData(JSONObject response) {
        // parseBattleConfig has to come first: it fills slotItemIds, rewardIds and unitIds, which
        // parseUnits and parseMissionData later resolve.
        parseBattleConfig(response);
        // Builds effectList and then resolves the slot and reward ids read just before. Moving it
        // ahead of parseBattleConfig would resolve the constructor's defaults instead of the
        // server's ids.
        parseUnits(response);
        parseStageRecords(response);
        parseSkillLevels(response);
        parseStageFlags(response);
        parseEventItems(response);
        // Must run before parseAccountExtras, which compares historyDayCount with the bonusCount
        // that this call sets on the DAILY_TYPE_6 panel.
        parseDailyItems(response);
        // Sets luckValue and resolves store slots against effectList. It therefore follows
        // parseUnits and comes before parseGuildData, which passes luckValue to SlotTable2.
        parseSeasonInfo(response);
        parseNoticeInfo(response);
        parseGuildData(response);
        // Marks items as equipped by matching unit tokens, so effectList must already hold the
        // units.
        parseCharacterList(response);
        parseAccountExtras(response);
        parseCollectionFlags(response);
        parseCouponList(response);
        parseRankInfo(response);
        parseStageClear(response);
        // Comes last because it resolves unitIds, read by parseBattleConfig, against the event
        // list that it builds itself.
        parseMissionData(response);


        // Runs only after every table parser, and receives the fully filled player object.
        MapConfig.initStageStats(playerData);

        if (!GameConfig2.releaseBuild) {
            ServerRequests.resetQueue();
        }

        Analytics.logState();
        Analytics.logStep(1);


        GameTimer.cooldownB = 1000;
        GameTimer.cooldownC = 1000;

        GameView.updateClearAchievement();

        // The action log is loaded, pruned and reloaded in that order. The menu badge count is
        // taken from the stored counter afterwards.
        ActionLog.loadLog(GameView.context, 1);

        ActionLog.pruneEntries();
        ActionLog.reloadEntries();
        MenuScreen.badgeCount = ActionLog.loadCounter(GameView.context);

        // GameState2 is refreshed once more after all parsers, on top of the refreshes that
        // parseCollectionFlags and parseRankInfo already made mid-sequence.
        GameState2.refresh();

        // Login and session reports are sent only in release builds.
        if(GameConfig2.releaseBuild) {
            Analytics.reportLogin();
            Analytics.reportSession();
        }

        // The title's phase 6 waits for this before it goes on to the name input or the menu.
        GameView.loginReady = true;
    }

    /**
     * Parse common login metadata.
     * @return result code from the server, -1 if it could not be read
     */
    private int parseLoginInfo(JSONObject response) {
        // The result stays -1 if the reply cannot be read as far as the result field, and that
        // value makes handleResponse skip applyLoginData.
        int result = -1;

        try {
            // Only the first element of the login table is read; any further elements are ignored.
            JSONArray loginArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.0"));
            JSONObject loginData = loginArray.getJSONObject(0);

            NetConfig.logDebug(StringTable.getString("NR_LoginProcess.1"), loginData.toString());

            result = loginData.getInt(StringTable.getString("NR_LoginProcess.2"));

            // -603 shows notice 276 as type 1 and returns before any player field is written, so
            // playerData keeps what it held.
            if (result == -603)
            {
                MenuScreen.pushNotice(StringTable.getString("NR_LoginProcess.276"), 1);
                return result;
            }

            // cbt_reward is optional; when it is absent or null, roundCount keeps its previous
            // value.
            if(!loginData.isNull("cbt_reward")) {
                playerData.roundCount = loginData.getInt("cbt_reward");
            }

            // The user's key is also the user index that the payment requests send.
            playerData.userKey = playerData.userIndex = loginData.getLong(StringTable.getString("NR_LoginProcess.3"));
            // The session string is read twice from the same key, once to seed the native network
            // encoder and once more, below, for authToken.
            NativeUtils.SetNetEncodeSeed(loginData.getString(StringTable.getString("NR_LoginProcess.4")));
            // The same session value goes with later requests as their token.
            playerData.authToken = loginData.getString(StringTable.getString("NR_LoginProcess.4"));
            // The player's name, read under each of these names (menus, friends, pushes, PvP).
            playerData.playerName = playerData.displayName = playerData.userName = playerData.name = playerData.altName = loginData.getString(StringTable.getString("NR_LoginProcess.5"));

            if(!loginData.isNull("roleCreateTime")) {
                GameView.roleCreateTime = GameUtils.parseDateFields(loginData.getString("roleCreateTime"));
            }

            // Server time is stored three ways. currentTime comes from the full string,
            // serverTimeText is that string cut to the minute by trimToMinute, and serverTimeValue
            // is parsed back from the cut text. parseServerStatus updates the same three fields in
            // the same way when its reply carries serverTime.
            GameView.currentTime = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.6")));
            GameView.serverTimeText = GameUtils.trimToMinute(loginData.getString(StringTable.getString("NR_LoginProcess.6")));
            GameView.serverTimeValue = GameUtils.parseDateTimeOrZero(GameView.serverTimeText);

            // The key is cast to int for the logger score, so only its low 32 bits are passed on.
            GameView.paymentManager.logger.setScore(Integer.valueOf((int) playerData.userKey));
            GameView.paymentManager.logger.notifyListener(GameView.paymentManager.getAccount());

            // The logger start is marked only when this name field is present and non-null. The
            // same field is stored again further down as difficultyName, but only when the result
            // is not 2.
            if(!loginData.isNull(StringTable.getString("NR_LoginProcess.33"))) {
                String dn = loginData.getString(StringTable.getString("NR_LoginProcess.33"));
                if(!dn.isEmpty()) {
                    GameView.paymentManager.logger.markStart(dn);
                } else {
                    // no name sent: fall back to the name derived from the account id
                    GameView.paymentManager.logger.markStart(GameView.paymentManager.getUserId(GameView.paymentManager.getAccount()));
                }
            }

            // ticketTime is -1 until parseAccountExtras reads historyTrumpetNextTime. A missing
            // extras table, or a read failure before that field, leaves it at -1.
            playerData.ticketTime = -1;

            // Result 2 returns here with only the common account fields above written. The stage,
            // currency, stat and time fields below keep their previous values, while
            // applyLoginData still runs its table parsers.
            if (result == 2) {
                return result;
            }

            playerData.roundIndex = 0;
            playerData.stageIndex = loginData.getInt(StringTable.getString("NR_LoginProcess.7"));

            playerData.eventFlagA = loginData.getInt(StringTable.getString("NR_LoginProcess.8"));
            playerData.eventFlagB = loginData.getInt(StringTable.getString("NR_LoginProcess.9"));
            playerData.fieldCount = loginData.getInt(StringTable.getString("NR_LoginProcess.10"));
            playerData.gold = loginData.getInt(StringTable.getString("NR_LoginProcess.11"));
            playerData.hpBonus = loginData.getInt(StringTable.getString("NR_LoginProcess.12"));
            playerData.hitCount = loginData.getInt(StringTable.getString("NR_LoginProcess.13"));
            playerData.agilityBonus = loginData.getInt(StringTable.getString("NR_LoginProcess.14"));
            playerData.turnCount = loginData.getInt(StringTable.getString("NR_LoginProcess.15"));
            playerData.attackBonus = loginData.getInt(StringTable.getString("NR_LoginProcess.16"));
            playerData.defenseBonus = loginData.getInt(StringTable.getString("NR_LoginProcess.17"));
            playerData.maxHp = loginData.getInt(StringTable.getString("NR_LoginProcess.18"));
            playerData.maxMp = loginData.getInt(StringTable.getString("NR_LoginProcess.19"));
            playerData.startSeed = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.20"))) - 0L;
            playerData.shieldValue = loginData.getInt(StringTable.getString("NR_LoginProcess.21"));
            playerData.totalExp = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.22")));

            playerData.questFlags = loginData.getInt(StringTable.getString("NR_LoginProcess.23"));
            playerData.campaignIndex = loginData.getInt(StringTable.getString("NR_LoginProcess.24"));

            // The row index is written to both GameState2 and playerData in one chained
            // assignment. minLevel, mpBonus and itemCount further down are handled the same way.
            GameState2.rowIndex = playerData.rowIndex = loginData.getInt(StringTable.getString("NR_LoginProcess.25"));

            playerData.colIndex = loginData.getInt(StringTable.getString("NR_LoginProcess.26"));
            playerData.hintCount = loginData.getInt(StringTable.getString("NR_LoginProcess.27"));


            playerData.bagCounts[0] = loginData.getInt(StringTable.getString("NR_LoginProcess.28"));
            playerData.bagCounts[1] = loginData.getInt(StringTable.getString("NR_LoginProcess.29"));
            playerData.bagCounts[2] = loginData.getInt(StringTable.getString("NR_LoginProcess.30"));

            playerData.shopLevel = loginData.getInt(StringTable.getString("NR_LoginProcess.31"));
            playerData.selectedPet = loginData.getInt(StringTable.getString("NR_LoginProcess.32"));
            // The field that named the logger start above is kept here as difficultyName, and
            // parseGuildData later passes it to SlotTable2.
            playerData.difficultyName = loginData.getString(StringTable.getString("NR_LoginProcess.33"));
            playerData.rewardType = loginData.getInt(StringTable.getString("NR_LoginProcess.34"));

            playerData.saveSlot = loginData.getInt(StringTable.getString("NR_LoginProcess.35"));

            GameState2.minLevel = playerData.minLevel = loginData.getInt(StringTable.getString("NR_LoginProcess.36"));
            GameState2.mpBonus = playerData.mpBonus = loginData.getInt(StringTable.getString("NR_LoginProcess.37"));
            GameState2.itemCount = playerData.itemCount = loginData.getInt(StringTable.getString("NR_LoginProcess.38"));

            GameView.seasonStartTime = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.39")));
            GameView.seasonEndTime = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.40")));
            GameView.roundStartTime = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.41")));
            GameView.roundEndTime = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.42")));
            GameView.periodEndTime = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.43")));

            // The three king times are read only when startupLevel is 1, and the tax time and
            // level only when rotation is also enabled. Otherwise these GameView fields keep their
            // earlier values.
            if(GameConfig2.startupLevel == 1) {
                GameView.kingTimes[0] = GameUtils.parseDateFields(loginData.getString("king1_time"));
                GameView.kingTimes[1] = GameUtils.parseDateFields(loginData.getString("king2_time"));
                GameView.kingTimes[2] = GameUtils.parseDateFields(loginData.getString("king3_time"));

                if(GameConfig2.rotateEnabled) {
                    GameView.taxTime = GameUtils.parseDateFields(loginData.getString("tax_time"));
                    GameView.taxLevel = loginData.getInt("tax_level");
                }
            }

            GameView.itemChangeTime = GameUtils.parseDateFields(loginData.getString(StringTable.getString("NR_LoginProcess.44")));

            // lastItemChangeTime starts equal to itemChangeTime at each full login. When
            // startupLevel is 1, the free coupon pair below is set the same way.
            GameView.lastItemChangeTime = GameView.itemChangeTime;

            if(GameConfig2.startupLevel == 1) {
                GameView.freeItemCouponTime = GameUtils.parseDateFields(loginData.getString("freeItemCouponTime"));
                GameView.lastFreeItemCouponTime = GameView.freeItemCouponTime;
            }

            // loginMode falls back to 0 when the field is absent or null.
            if(!loginData.isNull(StringTable.getString("NR_LoginProcess.45"))) {
                GameView.loginMode = loginData.getInt(StringTable.getString("NR_LoginProcess.45"));
            } else {
                GameView.loginMode = 0;
            }

            // month and day fields of the date strings
            playerData.lastAction = Integer.parseInt((loginData.getString(StringTable.getString("NR_LoginProcess.46"))).substring(5,7));
            // substring throws when the string is shorter than the range, and parseInt throws on
            // non-digits. Either one ends this method through the catch, leaving the later fields
            // unread but keeping the result already read.
            playerData.bossFlag = (Integer.parseInt((loginData.getString(StringTable.getString("NR_LoginProcess.47"))).substring(8,10)));
            GameView.activeCount = loginData.getInt(StringTable.getString("NR_LoginProcess.48"));

            // The end time is computed only while activeCount is positive. The added 1000 * 60 *
            // 60 * 24 equals 86,400,000, which fits in an int before it is added to the parsed
            // time.
            if(GameView.activeCount > 0) {
                // date part plus the configured time of day, one day later
                GameView.activeEndTime = GameUtils.parseDateFields(
                        (loginData.getString(StringTable.getString("NR_LoginProcess.49"))).substring(0, 10) + " " + (StringTable.getString("NR_LoginProcess.50").replace(" ", ""))
                ) + (1000 * 60 * 60 * 24);
            }

            // AdminType 2 stores NONE_CHECK = true in the servermode.pref preferences and shows a
            // notice. 4 stores false without a notice, and any other value changes nothing. commit
            // writes synchronously on the calling thread.
            if(!loginData.isNull("AdminType")) {
                int adminType = loginData.getInt("AdminType");
                SharedPreferences.Editor editor = null;
                switch(adminType) {
                    case 2:
                        editor = GameView.activity.getSharedPreferences("servermode.pref", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("NONE_CHECK", true);
                        editor.commit();

                        MenuScreen.pushNotice("NONE CHECK MODE = TRUE", 0);
                        break;
                    case 4:
                        editor = GameView.activity.getSharedPreferences("servermode.pref", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("NONE_CHECK", false);
                        editor.commit();
                        break;
                }
            }
        } catch(Exception e) {
            // Any failure is printed and the result read so far is returned. If the result field
            // was read before the failure, applyLoginData still runs on a partly filled player.
            System.err.println(e);
        }
        return result;
    }

    /**
     * Parse the first round's party, items, team and reward entries.
     */
    private void parseBattleConfig(JSONObject response) {
        int i;
        try {
            JSONArray infoArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.51"));
            for (i = 0; i < infoArray.length(); i++) {
                JSONObject infoData = infoArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.52") + i, infoData.toString());

                int roundIdx = infoData.getInt(StringTable.getString("NR_LoginProcess.53"));
                // Only the entry with round index 0 is applied. Entries for other rounds are read
                // and logged but otherwise ignored, so slotItemIds rows 1 and 2 keep their
                // constructor values.
                if (roundIdx == 0) {
                    playerData.partyFlags[roundIdx] = infoData.getInt(StringTable.getString("NR_LoginProcess.54"));
                    playerData.unitStates[roundIdx][0] = infoData.getInt(StringTable.getString("NR_LoginProcess.55"));
                    playerData.unitStates[roundIdx][1] = infoData.getInt(StringTable.getString("NR_LoginProcess.56"));
                    playerData.teamMembers[roundIdx][0] = infoData.getInt(StringTable.getString("NR_LoginProcess.57"));
                    playerData.teamMembers[roundIdx][1] = infoData.getInt(StringTable.getString("NR_LoginProcess.58"));
                    playerData.teamMembers[roundIdx][2] = infoData.getInt(StringTable.getString("NR_LoginProcess.59"));
                    slotItemIds[roundIdx][0] = infoData.getLong(StringTable.getString("NR_LoginProcess.60"));
                    slotItemIds[roundIdx][1] = infoData.getLong(StringTable.getString("NR_LoginProcess.61"));
                    slotItemIds[roundIdx][2] = infoData.getLong(StringTable.getString("NR_LoginProcess.62"));
                    playerData.itemStates[roundIdx][0] = infoData.getInt(StringTable.getString("NR_LoginProcess.63"));
                    playerData.itemStates[roundIdx][1] = infoData.getInt(StringTable.getString("NR_LoginProcess.64"));
                    playerData.itemStates[roundIdx][2] = infoData.getInt(StringTable.getString("NR_LoginProcess.65"));
                    playerData.stageCounters[roundIdx][0] = infoData.getInt(StringTable.getString("NR_LoginProcess.66"));
                    playerData.stageCounters[roundIdx][1] = infoData.getInt(StringTable.getString("NR_LoginProcess.67"));

                    // A second counter of 11 or more is lowered by 11 once, so 14 becomes 3 and 25
                    // becomes 14. Values 0-10 pass unchanged.
                    if(playerData.stageCounters[roundIdx][1] >= 11) {
                        playerData.stageCounters[roundIdx][1] = playerData.stageCounters[roundIdx][1] - 11;
                    }

                    playerData.bagSlots[roundIdx] = infoData.getInt(StringTable.getString("NR_LoginProcess.68"));

                    // The native encoded copies are made right after the plain values they mirror
                    // are set. The party encoding also takes campaignIndex, which parseLoginInfo
                    // reads, so that method has to run first.
                    GameView.encodedTeam = NativeUtils.SetEncode3(playerData.teamMembers[0][0], playerData.teamMembers[0][1], playerData.teamMembers[0][2]);
                    GameView.encodedItems = NativeUtils.SetEncode3(playerData.itemStates[0][0], playerData.itemStates[0][1], playerData.itemStates[0][2]);
                    GameView.encodedParty = NativeUtils.SetEncode3(playerData.partyFlags[0], playerData.bagSlots[0], playerData.campaignIndex);

                    // These are event timestamps. findUnitIndex resolves them later against
                    // eventList, once parseMissionData has built it.
                    unitIds[0] = infoData.getLong(StringTable.getString("NR_LoginProcess.69"));
                    unitIds[1] = infoData.getLong(StringTable.getString("NR_LoginProcess.70"));
                    unitIds[2] = infoData.getLong(StringTable.getString("NR_LoginProcess.71"));

                    rewardIds[0] = infoData.getLong(StringTable.getString("NR_LoginProcess.72"));
                    rewardIds[1] = infoData.getLong(StringTable.getString("NR_LoginProcess.73"));
                    rewardIds[2] = infoData.getLong(StringTable.getString("NR_LoginProcess.74"));
                    rewardIds[3] = infoData.getLong(StringTable.getString("NR_LoginProcess.75"));
                    rewardIds[4] = infoData.getLong(StringTable.getString("NR_LoginProcess.76"));
                    rewardIds[5] = infoData.getLong(StringTable.getString("NR_LoginProcess.77"));
                    rewardIds[6] = infoData.getLong(StringTable.getString("NR_LoginProcess.78"));
                    rewardIds[7] = infoData.getLong(StringTable.getString("NR_LoginProcess.79"));
                    rewardIds[8] = infoData.getLong(StringTable.getString("NR_LoginProcess.80"));
                    rewardIds[9] = infoData.getLong(StringTable.getString("NR_LoginProcess.81"));
                    rewardIds[10] = infoData.getLong(StringTable.getString("NR_LoginProcess.82"));
                    rewardIds[11] = infoData.getLong(StringTable.getString("NR_LoginProcess.83"));

                    playerData.cursorBuffer[0] = infoData.getInt(StringTable.getString("NR_LoginProcess.84"));
                    playerData.cursorBuffer[1] = infoData.getInt(StringTable.getString("NR_LoginProcess.85"));
                    playerData.cursorBuffer[2] = infoData.getInt(StringTable.getString("NR_LoginProcess.86"));
                }
            }
        } catch (Exception e) {
        } finally {
            // MenuTexts is reloaded in finally, so the reload happens even when the table is
            // missing or an entry fails partway.
            MenuTexts.reload();
        }
    }

    /**
     * A stored negative id comes back unchanged, so the -1 or -100 sentinels become the slot state
     * directly. Otherwise the method scans effectList for the first unit whose seed equals the id
     * and returns its position; for example, id 5012 held by the unit at position 3 gives 3. A
     * non-negative id with no match is reported through Analytics.setParams(1, row, col, -1, 0)
     * and yields -1.
     */
    private int findSlotIndex(int row, int col) {
        if(slotItemIds[row][col] < 0) {
            return (int)slotItemIds[row][col];
        }
        for(int i=0; i<playerData.effectList.size(); i++) {
            if(playerData.effectList.get(i).seed == slotItemIds[row][col]) {
                return i;
            }
        }
        Analytics.setParams(1, row, col, -1, 0);
        return -1;
    }

    /**
     * Same lookup as findSlotIndex, applied to the store ids, except that an unmatched id gives -1
     * without an analytics report.
     */
    private int findGroupIndex(int row, int col) {
        if(groupItemIds[row][col] < 0) {
            return (int)groupItemIds[row][col];
        }
        for(int i=0; i<playerData.effectList.size(); i++) {
            if(playerData.effectList.get(i).seed == groupItemIds[row][col]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Resolves a reward id by the same seed scan: negative ids pass through and no match gives -1.
     */
    private int findOwnedIndex(int page) {
        if(rewardIds[page] < 0) {
            return (int)rewardIds[page];
        }
        for(int i=0; i<playerData.effectList.size(); i++) {
            if(playerData.effectList.get(i).seed == rewardIds[page]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Seed scan for a guild tile id: negative ids pass through and no match gives -1.
     */
    private int findEquipIndex(int slot) {
        if(equipIds[slot] < 0) {
            return (int)equipIds[slot];
        }
        for(int i=0; i<playerData.effectList.size(); i++) {
            if(playerData.effectList.get(i).seed == equipIds[slot]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Seed scan for a guild bonus id, with the same negative passthrough and -1 when nothing
     * matches.
     */
    private int findBonusIndex(int slot) {
        if(bonusIds[slot] < 0) {
            return (int)bonusIds[slot];
        }
        for(int i=0; i<playerData.effectList.size(); i++) {
            if(playerData.effectList.get(i).seed == bonusIds[slot]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike the seed lookups, this one scans eventList and compares each event's timestamp with
     * the stored id. Negative ids pass through and no match gives -1.
     */
    private int findUnitIndex(int id) {
        if(unitIds[id] < 0) {
            return (int)unitIds[id];
        }
        for(int i=0; i<playerData.eventList.size(); i++) {
            if(playerData.eventList.get(i).timestamp == unitIds[id]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parse the unit list and formations, then resolve slot and reward references.
     */
    private void parseUnits(JSONObject response) {
        int i, col;
        try {
            // Each roster entry becomes a UnitRecord appended to effectList; this class only
            // appends to that list and never removes from it.
            JSONArray rosterArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.87"));
            for (i = 0; i < rosterArray.length(); i++) {
                JSONObject rosterData = rosterArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.88") + i, rosterData.toString());

                UnitRecord unitData = new UnitRecord();

                unitData.seed = rosterData.getInt(StringTable.getString("NR_LoginProcess.89"));
                unitData.stage = rosterData.getInt(StringTable.getString("NR_LoginProcess.90"));
                unitData.level = rosterData.getInt(StringTable.getString("NR_LoginProcess.91"));
                unitData.slot = rosterData.getInt(StringTable.getString("NR_LoginProcess.92"));

                // equipped and locked start false; locked is set afterwards for units that a
                // battle slot refers to.
                unitData.equipped = false;
                unitData.locked = false;

                unitData.rank = rosterData.getInt(StringTable.getString("NR_LoginProcess.93"));
                unitData.hp = rosterData.getInt(StringTable.getString("NR_LoginProcess.94"));
                unitData.atk = rosterData.getInt(StringTable.getString("NR_LoginProcess.95"));
                unitData.def = rosterData.getInt(StringTable.getString("NR_LoginProcess.96"));
                unitData.spd = rosterData.getInt(StringTable.getString("NR_LoginProcess.97"));

                unitData.tokens[0] = rosterData.getLong(StringTable.getString("NR_LoginProcess.98"));
                unitData.tokens[1] = rosterData.getLong(StringTable.getString("NR_LoginProcess.99"));
                unitData.tokens[2] = rosterData.getLong(StringTable.getString("NR_LoginProcess.100"));

                unitData.bonus = rosterData.getInt(StringTable.getString("NR_LoginProcess.101"));

                // Units whose hp reaches GameView.levelThreshold get +1 to atk, def and spd. With
                // a threshold of 10, a unit with hp 12 and atk 7 ends with atk 8, while one with
                // hp 9 stays at 7.
                if(unitData.hp >= GameView.levelThreshold) {
                    unitData.atk+=1;
                    unitData.def+=1;
                    unitData.spd+=1;
                }

                // sign runs after that adjustment, so it works on the final stat values; the label
                // is refreshed last.
                UnitRecord.sign(unitData);
                UnitRecord.refreshLabel(unitData);

                // Units are appended in reply order, and these positions are what the seed lookups
                // in this class return.
                playerData.effectList.add(unitData);
            }
        } catch(Exception e) {
        }

        // Formations have their own try block, so they are read even if the roster table failed.
        try {
            JSONArray equipArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.102"));
            for(i=0; i<equipArray.length(); i++) {
                JSONObject equipData = equipArray.getJSONObject(i);

                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.103") + i, equipData.toString());

                // The column picks which formation receives the four slots and the leader. An
                // index outside GameView.formations throws, which skips the remaining entries and
                // refreshFormations.
                col = equipData.getInt(StringTable.getString("NR_LoginProcess.105"));

                GameView.formations[col].slots[0] = equipData.getInt(StringTable.getString("NR_LoginProcess.106"));
                GameView.formations[col].slots[1] = equipData.getInt(StringTable.getString("NR_LoginProcess.107"));

                GameView.formations[col].slots[2] = equipData.getInt(StringTable.getString("NR_LoginProcess.108"));

                GameView.formations[col].slots[3] = equipData.getInt(StringTable.getString("NR_LoginProcess.109"));
                GameView.formations[col].leader = equipData.getInt(StringTable.getString("NR_LoginProcess.110"));
            }
            // Runs once, after all formation entries, and only if none of them threw.
            GameView.refreshFormations();
        } catch (Exception e) {
        }

        // Each of the 3x3 battle slots gets a list position or a negative sentinel, and units
        // found this way are locked.
        for(int r=0; r<3; r++) {
            for(int c=0; c<3; c++) {
                playerData.enemyStates[r][c] = findSlotIndex(r, c);
                if(playerData.enemyStates[r][c] >= 0) {
                    playerData.effectList.get(playerData.enemyStates[r][c]).locked = true;
                }
            }
        }

        // The twelve reward ids become mapSlots in the same way, and the units they match are
        // marked.
        for(int s=0; s<12; s++) {
            playerData.mapSlots[s] = findOwnedIndex(s);
            if(playerData.mapSlots[s] >= 0) {
                playerData.effectList.get(playerData.mapSlots[s]).marked = true;
            }
        }

        rewardIds = null;	// release
    }

    /**
     * Parse stage records and advance entries that can move to the next step.
     */
    private void parseStageRecords(JSONObject response) {
        int k;
        try {
            JSONArray dataArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.111"));

            for (k = 0; k < dataArray.length(); k++) {
                JSONObject dataEntry = dataArray.getJSONObject(k);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.112") + k, dataEntry.toString());

                // row picks the mode and i the entry inside it. Both index playerData.missions
                // directly, so values outside its bounds throw and end the loop.
                int row = dataEntry.getInt(StringTable.getString("NR_LoginProcess.113"));
                int i = dataEntry.getInt(StringTable.getString("NR_LoginProcess.114"));
                playerData.missions[row][i].state = dataEntry.getInt(StringTable.getString("NR_LoginProcess.115"));
                playerData.missions[row][i].id = dataEntry.getInt(StringTable.getString("NR_LoginProcess.116"));
                playerData.missions[row][i].step = dataEntry.getInt(StringTable.getString("NR_LoginProcess.117"));

                EntryGroup[] phases;
                // Rows 0 and 1 map to the first and second mode groups; any other row uses the
                // third.
                switch (row) {
                    case 0:    phases = GameView.firstModeGroups; break;
                    case 1:    phases = GameView.secondModeGroups; break;
                    default:   phases = GameView.thirdModeGroups; break;
                }
                // An entry with state 0 moves to the next step when its group has more than id
                // + 1 entries. For example, with id 2 and a group count of 4, id becomes 3,
                // state becomes 1 and step resets. With a group count of 3, it stays
                // unchanged.
                if (playerData.missions[row][i].state == 0 && phases[i].count > playerData.missions[row][i].id + 1) {
                    playerData.missions[row][i].state = 1;
                    playerData.missions[row][i].id = playerData.missions[row][i].id + 1;
                    playerData.missions[row][i].step = 0;
                }
            }
        } catch(Exception e) {
        }
    }

    /**
     * Parse per-group slot statistics.
     */
    private void parseSkillLevels(JSONObject response) {
        int i;
        try {
            JSONArray statArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.118"));
            for (i = 0; i < statArray.length(); i++) {
                JSONObject statData = statArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.119") + i, statData.toString());

                // groupIdx packs a block and a position, 11 per block: 25 gives block 25 / 11 = 2
                // and position 25 % 11 = 3.
                int pageIdx = statData.getInt(StringTable.getString("NR_LoginProcess.120"));
                int groupIdx = statData.getInt(StringTable.getString("NR_LoginProcess.121"));
                playerData.slotStats[pageIdx][groupIdx / 11][groupIdx%11] = statData.getInt(StringTable.getString("NR_LoginProcess.122"));

                // rankStats holds 1000 minus the stored stat, so 240 gives 760. It has no page
                // dimension, so when several pages carry the same group, the last entry in the
                // reply wins.
                playerData.rankStats[(groupIdx / 11)][(groupIdx%11)] = (1000 - playerData.slotStats[pageIdx][groupIdx / 11][groupIdx%11]);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Parse skill level entries.
     */
    private void parseStageFlags(JSONObject response) {
        int i;
        try {
            JSONArray clearArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.123"));
            for(i=0; i<clearArray.length(); i++) {
                JSONObject clearData = clearArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.124") + i, clearData.toString());

                // idx selects the column written in all three skillLevels rows, and the matching
                // partyOrder entry is reset to 0.
                int idx = clearData.getInt(StringTable.getString("NR_LoginProcess.125"));
                playerData.skillLevels[0][idx] = clearData.getInt(StringTable.getString("NR_LoginProcess.126"));
                playerData.skillLevels[1][idx] = clearData.getInt(StringTable.getString("NR_LoginProcess.127"));
                playerData.skillLevels[2][idx] = clearData.getInt(StringTable.getString("NR_LoginProcess.128"));
                playerData.partyOrder[idx] = 0;
            }
        } catch(Exception e) {
        }
    }

    /**
     * Parse access reward progress.
     */
    private void parseEventItems(JSONObject response) {
        int j;
        // One mission per achievement panel, under the panel's id, for the progress not yet sent.
        GameView.missionEntries = new Mission[GameView.dailyPanels.length];
        // The missions are recreated on each call before the table is read, so they start fresh
        // even when the table is missing.
        for(j=0; j<GameView.missionEntries.length; j++) {
            GameView.missionEntries[j] = new Mission();
            GameView.missionEntries[j].id = GameView.dailyPanels[j].id;
        }
        try {
            JSONArray dailyArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.129"));
            for(j=0; j<dailyArray.length(); j++) {
                JSONObject dailyData = dailyArray.getJSONObject(j);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.130") + j, dailyData.toString());

                // Reward ids are 1-based, so id 1 updates dailyPanels[0]. An id of 0 or one above
                // the panel count throws and stops the remaining entries.
                int rewardId = dailyData.getInt(StringTable.getString("NR_LoginProcess.131"));
                GameView.dailyPanels[rewardId-1].maxDay = dailyData.getInt(StringTable.getString("NR_LoginProcess.132"));
                GameView.dailyPanels[rewardId-1].bonusCount = dailyData.getInt(StringTable.getString("NR_LoginProcess.133"));
                GameView.dailyPanels[rewardId-1].current = dailyData.getInt(StringTable.getString("NR_LoginProcess.134"));
            }
        } catch(Exception e) {
        }

        // Titles and value texts are refreshed for every panel, including panels the reply did not
        // mention and the case where the table failed.
        for(j=0; j<GameView.dailyPanels.length; j++) {
            DailyPanel.updateTitle(GameView.dailyPanels[j]);
            DailyPanel.updateValueText(GameView.dailyPanels[j]);
        }
    }

    /**
     * Parse daily reward progress for the enabled daily types.
     */
    private void parseDailyItems(JSONObject response) {
        int i;
        // One mission per daily panel, indexed like the panels by DailyType.
        GameView.dailyMissions = new Mission[GameView.monthlyPanels.length];
        // Recreated on each call before the table is read, one per monthly panel, each copying its
        // panel's id.
        for(i=0; i<GameView.dailyMissions.length; i++) {
            GameView.dailyMissions[i] = new Mission();
            GameView.dailyMissions[i].id = GameView.monthlyPanels[i].id;
        }
        try {
            JSONArray slotArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.135"));

            for(i=0; i<slotArray.length(); i++) {
                JSONObject slotData = slotArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.136") + i, slotData.toString());

                // rid is 1-based and indexes both DailyType.values() and monthlyPanels, which must
                // therefore be in the same order. Entries whose type is disabled are read but not
                // stored.
                int rid = slotData.getInt(StringTable.getString("NR_LoginProcess.137"));
                if(DailyPanel.DailyType.values()[rid-1].isEnabled()) {
                    GameView.monthlyPanels[rid-1].maxDay = slotData.getInt(StringTable.getString("NR_LoginProcess.138"));
                    GameView.monthlyPanels[rid-1].bonusCount = slotData.getInt(StringTable.getString("NR_LoginProcess.139"));
                    GameView.monthlyPanels[rid-1].current = slotData.getInt(StringTable.getString("NR_LoginProcess.140"));
                }
            }
        } catch(Exception e) {
        }

        // Only enabled types get their title and value text refreshed; disabled panels keep
        // whatever text they already had.
        for(i=0; i<GameView.monthlyPanels.length; i++) {
            if(DailyPanel.DailyType.values()[i].isEnabled()) {
                DailyPanel.updateTitle(GameView.monthlyPanels[i]);
                DailyPanel.updateValueText(GameView.monthlyPanels[i]);
            }
        }
    }

    /**
     * Parse season values and store entries, then resolve store slot references.
     */
    private void parseSeasonInfo(JSONObject response) {
        int i;
        try {
            JSONArray cfgArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.141"));
            JSONObject cfgData = cfgArray.getJSONObject(0);

            NetConfig.logDebug(StringTable.getString("NR_LoginProcess.142"), cfgData.toString());

            playerData.speedValue = cfgData.getInt(StringTable.getString("NR_LoginProcess.143"));
            playerData.luckValue = cfgData.getInt(StringTable.getString("NR_LoginProcess.144"));
            playerData.shopCounts[0] = cfgData.getInt(StringTable.getString("NR_LoginProcess.145"));
            playerData.shopCounts[1] = cfgData.getInt(StringTable.getString("NR_LoginProcess.146"));
            GameView.refreshTime = GameUtils.parseDateFields(cfgData.getString(StringTable.getString("NR_LoginProcess.147")))+5000;
            GameView.refreshLimit = cfgData.getInt(StringTable.getString("NR_LoginProcess.148"));
            playerData.pendingCount = cfgData.getInt(StringTable.getString("NR_LoginProcess.149"));

            playerData.startLevel = cfgData.getInt(StringTable.getString("NR_LoginProcess.150"));
            playerData.pvpTime = GameUtils.parseDateFields(cfgData.getString(StringTable.getString("NR_LoginProcess.151"))) - 0;
            // pvpInitTime is read only when startupLevel is 1.
            if(GameConfig2.startupLevel == 1) {
                playerData.pvpInitTime = GameUtils.parseDateFields(cfgData.getString("pvpInitTime"));
            }

            // The store table shares this try block with the season values, so a failure above
            // leaves the store counts and groupItemIds unread.
            JSONArray storeArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.152"));
            for(i=0; i<storeArray.length(); i++) {
                JSONObject storeData = storeArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.153") + i, storeData.toString());

                // seq selects both the store count and the id row. groupItemIds has three rows, so
                // a seq outside 0-2 throws and ends the loop.
                int seq = storeData.getInt(StringTable.getString("NR_LoginProcess.154"));
                playerData.storeCounts[seq] = storeData.getInt(StringTable.getString("NR_LoginProcess.155"));
                groupItemIds[seq][0] = storeData.getLong(StringTable.getString("NR_LoginProcess.156"));
                groupItemIds[seq][1] = storeData.getLong(StringTable.getString("NR_LoginProcess.157"));
            }

            // The encoded store value takes the first three counts, whether or not the reply set
            // them.
            GameView.encodedStore = NativeUtils.SetEncode3(playerData.storeCounts[0], playerData.storeCounts[1], playerData.storeCounts[2]);

        } catch(Exception e) {
        }

        // Resolution runs even after a failure above, in which case unread entries resolve to the
        // constructor's -1. Matched units are hidden.
        for(i=0; i<3; i++) {
            for(int j=0; j<2; j++) {
                playerData.storeSlots[i][j] = findGroupIndex(i, j);
                if(playerData.storeSlots[i][j] >= 0) {
                    playerData.effectList.get(playerData.storeSlots[i][j]).hidden = true;
                }
            }
        }

        groupItemIds = null;	// release
    }

    /**
     * Parse the sync time entry.
     */
    private void parseNoticeInfo(JSONObject response) {
        try {
            JSONArray syncArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.158"));
            JSONObject syncData = syncArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_LoginProcess.159"), syncData.toString());

            // Both values are kept in statics and stay unchanged if the table is missing or empty.
            lastSyncTime = syncData.getLong(StringTable.getString("NR_LoginProcess.160"));
            syncToken = syncData.getString(StringTable.getString("NR_LoginProcess.161"));
        } catch(Exception e) {
        }
    }

    /**
     * Parse lobby data, tile and bonus slots.
     */
    private void parseGuildData(JSONObject response) {
        int i;
        i = 0;

        try {
            JSONArray dataArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.162"));
            // An empty array returns early. The guild, equipIds and bonusIds keep their previous
            // values.
            if(dataArray.length() <= 0) {
                return;
            }
            JSONObject dataEntry = dataArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_LoginProcess.163"), dataEntry.toString());

            // Only the first guild entry is read.
            GameView.guild.guildId = dataEntry.getLong(StringTable.getString("NR_LoginProcess.164"));
            GameView.guild.pageSize = dataEntry.getInt(StringTable.getString("NR_LoginProcess.165"));
            GameView.guild.retries = dataEntry.getInt(StringTable.getString("NR_LoginProcess.166"));
            GameView.guild.pageIndex = dataEntry.getInt(StringTable.getString("NR_LoginProcess.167"));
            GameView.guild.elapsed = GameUtils.parseDateFields(dataEntry.getString(StringTable.getString("NR_LoginProcess.168")));
            GameView.lobbyCharacter = dataEntry.getInt(StringTable.getString("NR_LoginProcess.169"));

            equipIds[0] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.170"));
            equipIds[1] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.171"));
            equipIds[2] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.172"));
            equipIds[3] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.173"));
            equipIds[4] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.174"));
            equipIds[5] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.175"));
            equipIds[6] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.176"));
            equipIds[7] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.177"));
            equipIds[8] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.178"));

            // The nine tiles resolve to list positions through findEquipIndex, and the matched
            // units are flagged isNew.
            for(i=0; i<9; i++) {
                playerData.tileStates[i] = findEquipIndex(i);
                if(playerData.tileStates[i] >= 0) {
                    playerData.effectList.get(playerData.tileStates[i]).isNew = true;
                }
            }

            playerData.tileCounts[0] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.179"));
            playerData.tileCounts[1] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.180"));
            playerData.tileCounts[2] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.181"));

            playerData.goldBonus = GameUtils.parseDateFields(dataEntry.getString(StringTable.getString("NR_LoginProcess.182")));

            playerData.spawnCount = dataEntry.getInt(StringTable.getString("NR_LoginProcess.183"));
            playerData.killCount = dataEntry.getInt(StringTable.getString("NR_LoginProcess.184"));

            bonusIds[0] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.185"));
            bonusIds[1] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.186"));
            bonusIds[2] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.187"));
            bonusIds[3] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.188"));
            bonusIds[4] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.189"));
            bonusIds[5] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.190"));
            bonusIds[6] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.191"));
            bonusIds[7] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.192"));
            bonusIds[8] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.193"));
            bonusIds[9] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.194"));
            bonusIds[10] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.195"));
            bonusIds[11] = dataEntry.getLong(StringTable.getString("NR_LoginProcess.196"));

            // The twelve bonus ids resolve into trapSlots, and the matched units are flagged
            // favorite.
            for(i=0; i<12; i++) {
                playerData.trapSlots[i] = findBonusIndex(i);
                if(playerData.trapSlots[i] >= 0) {
                    playerData.effectList.get(playerData.trapSlots[i]).favorite = true;
                }
            }

            playerData.playTime = GameUtils.parseDateFields(dataEntry.getString(StringTable.getString("NR_LoginProcess.197")));
            Luck.tier = dataEntry.getInt(StringTable.getString("NR_LoginProcess.198"));
            // Adds or updates the player's entry in the guild table, then sorts it. The entry uses
            // the key, the guild page size and retries, difficultyName from parseLoginInfo,
            // luckValue from parseSeasonInfo, the client and market info, and the tier just read.
            SlotTable2.addOrUpdate(GameView.guild, playerData.userKey, GameView.guild.pageSize, GameView.guild.retries, playerData.difficultyName, playerData.luckValue, GameView.clientInfo, NetConfig.marketType.getMarketCode(), Luck.tier);
            SlotTable2.sortByPriority(GameView.guild);

            Luck.counters[0] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.199"));
            Luck.counters[1] = dataEntry.getInt(StringTable.getString("NR_LoginProcess.200"));

            GameView.ticketCount = dataEntry.getInt(StringTable.getString("NR_LoginProcess.201"));

            // occupation_reward is read only when the BUFF_CAPTURE_GUILD setting is true, with
            // hardcoreEnabled as its default.
            if(StringTable.getBoolean("BUFF_CAPTURE_GUILD", GameConfig2.hardcoreEnabled)) {
                GameView.occupationReward = dataEntry.getInt("occupation_reward");
            }
        } catch(Exception e) {
            // Failures are printed here, unlike in most parsers in this class, and whatever was
            // written before the failure stays.
            System.err.println(e);
        }
    }

    /**
     * Parse the item list and mark items equipped by units.
     */
    private void parseCharacterList(JSONObject response) {
        int i;
        try {
            JSONArray bagArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.202"));
            for(i=0; i<bagArray.length(); i++) {
                JSONObject bagData = bagArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.203") + i, bagData.toString());

                ItemRecord itemData = new ItemRecord();

                itemData.uid = bagData.getLong(StringTable.getString("NR_LoginProcess.204"));
                itemData.count = bagData.getInt(StringTable.getString("NR_LoginProcess.205"));
                itemData.level = bagData.getInt(StringTable.getString("NR_LoginProcess.206"));
                itemData.stats[0][0] = bagData.getInt(StringTable.getString("NR_LoginProcess.207"));
                itemData.stats[0][1] = bagData.getInt(StringTable.getString("NR_LoginProcess.208"));
                itemData.stats[1][0] = bagData.getInt(StringTable.getString("NR_LoginProcess.209"));
                itemData.stats[1][1] = bagData.getInt(StringTable.getString("NR_LoginProcess.210"));
                itemData.stats[2][0] = bagData.getInt(StringTable.getString("NR_LoginProcess.211"));
                itemData.stats[2][1] = bagData.getInt(StringTable.getString("NR_LoginProcess.212"));
                itemData.stats[3][0] = bagData.getInt(StringTable.getString("NR_LoginProcess.213"));
                itemData.stats[3][1] = bagData.getInt(StringTable.getString("NR_LoginProcess.214"));
                itemData.flags = bagData.getInt(StringTable.getString("NR_LoginProcess.215"));

                // The type index comes from the item's count field through findTypeIndex; sign and
                // the label refresh then run on the finished record.
                itemData.typeId = ItemRecord.findTypeIndex(itemData.count);
                ItemRecord.sign(itemData);
                ItemRecord.refreshLabels(itemData);

                // Items are appended in reply order, and findIndexByUid later searches this list.
                playerData.itemList.add(itemData);
            }
            // The first element is fetched again only to log it. With an empty bag array this
            // throws after the loop, and the catch absorbs it.
            JSONObject bagData = bagArray.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_LoginProcess.216"), bagData.toString());
        } catch(Exception e) {
        }

        // Each unit's three tokens are checked. A negative token means no item, and a token whose
        // uid is not in itemList is skipped. This loop runs even if the bag table failed, in which
        // case nothing is marked.
        for(i=0; i<playerData.effectList.size(); i++) {
            UnitRecord unit = playerData.effectList.get(i);
            for(int j=0; j<3; j++) {
                if(unit.tokens[j] >= 0) {
                    int idx = ItemRecord.findIndexByUid(playerData, unit.tokens[j]);
                    if(idx >= 0) {
                        playerData.itemList.get(idx).equipped = true;
                    }
                }
            }
        }
    }

    /**
     * Parse account-level configuration values.
     */
    private void parseAccountExtras(JSONObject response) {
        int i;
        try {
            // The whole block depends on the extras table being present and non-null; without it
            // nothing here runs, including the hook.
            if(!response.isNull(StringTable.getString("NR_LoginProcess.221"))) {
                JSONArray busArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.221"));
                JSONObject busData = busArray.getJSONObject(0);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.222"), busData.toString());

                // shopEventIndex is reset to -1 on each login that carries the extras table.
                GameView.shopEventIndex = -1;

                if(!busData.isNull("buyShopEvent")) {
                    String eventId = busData.getString("buyShopEvent");
                    // The flags are cleared and rebuilt only for a non-empty id string; an absent
                    // or empty string leaves slotCounts as they were.
                    if(!eventId.isEmpty()) {
                        for(i=0; i<10; i++) {
                            GameView.slotCounts[i] = 0;
                        }
                        // comma separated event ids starting at 55
                        String[] values = eventId.split(",");
                        // Each id minus 55 gives the slot, and only slots 0-5 are set. For
                        // example, 55,58,70 sets slots 0 and 3 and ignores 70, which maps to 15. A
                        // non-numeric id throws and ends the whole method.
                        for(i=0; i<values.length; i++) {
                            int seq = Integer.parseInt(values[i]) - 55;
                            if(seq >= 0 && seq < 6) {
                                GameView.slotCounts[seq] = 1;
                            }
                        }
                    }
                }

                playerData.rewardCounts[0] = busData.getInt(StringTable.getString("NR_LoginProcess.223"));
                playerData.rewardCounts[1] = busData.getInt(StringTable.getString("NR_LoginProcess.224"));
                playerData.soundIndex = busData.getInt(StringTable.getString("NR_LoginProcess.225"));
                playerData.weaponLevel = busData.getInt(StringTable.getString("NR_LoginProcess.226"));
                playerData.captureCount = busData.getInt(StringTable.getString("NR_LoginProcess.227"));
                playerData.trapCount = busData.getInt(StringTable.getString("NR_LoginProcess.228"));

                playerData.accessorySlots[0] = busData.getInt(StringTable.getString("NR_LoginProcess.229"));
                playerData.accessorySlots[1] = busData.getInt(StringTable.getString("NR_LoginProcess.230"));
                playerData.relicSlots[0] = busData.getInt(StringTable.getString("NR_LoginProcess.231"));
                playerData.relicSlots[1] = busData.getInt(StringTable.getString("NR_LoginProcess.232"));

                playerData.moveCount = busData.getInt("historyTrumpetCount");
                // Reading historyTrumpetNextTime replaces the -1 that parseLoginInfo put in
                // ticketTime.
                playerData.ticketTime = GameUtils.parseDateFields(busData.getString("historyTrumpetNextTime"));

                // historyDayCount is optional. When DAILY_TYPE_6 is enabled and the count differs
                // from its panel's bonusCount, the absolute difference is added as progress and
                // achievements are logged. A bonusCount of 3 with a count of 5 adds 2, and a
                // bonusCount of 5 with a count of 3 also adds 2.
                if(!busData.isNull("historyDayCount")) {
                    int missionCnt = busData.getInt("historyDayCount");

                    if(DailyPanel.DailyType.DAILY_TYPE_6.isEnabled()) {
                        if(GameView.monthlyPanels[DailyPanel.DailyType.DAILY_TYPE_6.getCode()].bonusCount != missionCnt) {
                            if(GameView.monthlyPanels[DailyPanel.DailyType.DAILY_TYPE_6.getCode()].bonusCount < missionCnt) {
                                GameView.addDailyProgress(DailyPanel.DailyType.DAILY_TYPE_6.getCode(), missionCnt - GameView.monthlyPanels[DailyPanel.DailyType.DAILY_TYPE_6.getCode()].bonusCount);
                            } else {
                                GameView.addDailyProgress(DailyPanel.DailyType.DAILY_TYPE_6.getCode(), GameView.monthlyPanels[DailyPanel.DailyType.DAILY_TYPE_6.getCode()].bonusCount - missionCnt);
                            }
                            Analytics.logAchievements();
                        }
                    }
                }

                playerData.mapIndex = busData.getInt(StringTable.getString("NR_LoginProcess.235"));
                playerData.armorLevel = busData.getInt(StringTable.getString("NR_LoginProcess.236"));
                // The four potion and gamble values are read only when startupLevel is 1.
                if(GameConfig2.startupLevel == 1) {
                    playerData.magicBonus = busData.getInt("item_potion");
                    playerData.spiritBonus = busData.getInt("general_potion");
                    playerData.waitCount = busData.getInt("gamble_count");
                    playerData.unitSlot = busData.getInt("item_gamble_count");
                }

                // coupon_set is read only when panEnabled is set and the field is present.
                if(GameConfig2.panEnabled) {
                    if(!busData.isNull("coupon_set")) {
                        GameView.couponSet = busData.getInt("coupon_set");
                    }
                }
                // The hook runs last, and only if every read above succeeded, since a throw jumps
                // straight to the catch.
                onLoginParsed(response);
            }
        } catch(Exception e) {
        }
    }

    /** Hook called after the account extras are parsed; does nothing here. */
    protected void onLoginParsed(JSONObject response) {
    }

    /**
     * Parse collection flags of item types.
     */
    private void parseCollectionFlags(JSONObject response) {
        int i;
        try {
            JSONArray gemArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.237"));

            for(i=0; i<gemArray.length(); i++) {
                JSONObject gemData = gemArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.238"), gemData.toString());

                int typeId = gemData.getInt(StringTable.getString("NR_LoginProcess.239"));
                // Types are looked up by id, and an id for which findTypeIndex returns a negative
                // index is skipped.
                int index = ItemRecord.findTypeIndex(typeId);

                if(index >= 0) {
                    GameView.itemTypes[index].owned = true;

                    // A flag of 0 marks the owned type inactive; any other value marks it active.
                    if(gemData.getInt(StringTable.getString("NR_LoginProcess.240")) == 0) {
                        GameView.itemTypes[index].active = false;
                    } else {
                        GameView.itemTypes[index].active = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Refreshed even when the table failed.
        GameState2.refresh();
    }

    /**
     * Parse the gamble coupon counts.
     */
    private void parseCouponList(JSONObject response) {
        // Coupons are read only when startupLevel is 1 and zoomEnabled is set; otherwise
        // itemCounts keep their values.
        if(GameConfig2.startupLevel == 1 && GameConfig2.zoomEnabled) {
            try {
                JSONArray couponArray = (JSONArray) response.get("tbl_user_gamble_coupon");
                JSONObject couponData = couponArray.getJSONObject(0);
                NetConfig.logDebug("COUPON_LIST", couponData.toString());

                if(GameConfig2.startupLevel == 1 && GameConfig2.zoomEnabled) {
                    playerData.itemCounts[0] = couponData.getInt("gold_coupon_normal");
                    playerData.itemCounts[1] = couponData.getInt("gold_coupon_premium");
                    playerData.itemCounts[2] = couponData.getInt("gold_coupon_special");
                }
            } catch(Exception e) {
                System.err.println("Coupon_List : "+e);
            }
        }
    }

    /**
     * Parse weapon and armor slot values.
     */
    private void parseRankInfo(JSONObject response) {
        int i;

        try {
            JSONArray rankArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.241"));

            for(i=0; i<rankArray.length(); i++) {
                JSONObject rankData = rankArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.242"), rankData.toString());

                // server index 0 maps to slot 1 and 1 to slot 0
                int index = (rankData.getInt(StringTable.getString("NR_LoginProcess.243")) +1) % 2;

                // A server index of 2 gives (2 + 1) % 2 = 1, so a third entry would overwrite slot
                // 1.
                playerData.weaponSlots[index] = rankData.getInt(StringTable.getString("NR_LoginProcess.244"));
                playerData.armorSlots[index] = rankData.getInt(StringTable.getString("NR_LoginProcess.245"));
            }
        } catch (Exception e) {

        }

        // Refreshed whether or not the table was read.
        GameState2.refresh();
    }

    /**
     * Parse the list of removed entries for the friend list page.
     */
    private void parseFriendList(JSONObject response) {
        try {
            JSONArray excludeArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.246"));

            // The table is fetched before removals is cleared, so a missing table leaves the
            // previous list intact. Once cleared, the list is rebuilt from this reply alone.
            FriendListPage.removals.clear();

            for(int i=0; i<excludeArray.length(); i++) {
                JSONObject excludeData = excludeArray.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_LoginProcess.247"), excludeData.toString());

                // Each removal is stored as a BattleResult carrying a character name and a stage
                // id.
                BattleResult event = new BattleResult();

                event.characterName = excludeData.getString(StringTable.getString("NR_LoginProcess.248"));
                event.stageId = excludeData.getLong(StringTable.getString("NR_LoginProcess.249"));

                FriendListPage.removals.add(event);
            }

            // The dirty flag is set only when every entry was read.
            FriendListPage.removedListDirty = true;

        } catch (Exception e) {

        }

        GameState2.refresh();
    }

    /**
     * Parse stage clear flags and stage history.
     */
    private void parseStageClear(JSONObject response) {
        int i;
        try {
            JSONArray flagArray;
            JSONArray completedArray;
            JSONObject completedData;
            int index;

            // Clear flags are only set to true here, so flags already set that are absent from the
            // reply stay set.
            flagArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.250"));

            for(i=0; i<flagArray.length(); i++) {
                JSONObject flagData = flagArray.getJSONObject(i);
                index = flagData.getInt(StringTable.getString("NR_LoginProcess.251"));
                playerData.stageClearFlags[index] = true;
            }

            flagArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.252"));

            for(i=0; i<flagArray.length(); i++) {
                JSONObject flagData = flagArray.getJSONObject(i);
                index = flagData.getInt(StringTable.getString("NR_LoginProcess.253"));
                playerData.extraClearFlags[index] = true;
            }

            // pageStates is zeroed before the history is applied, so stages missing from the
            // history read 0 for both the clear count and the clear flag. If the flag tables above
            // fail, this zeroing is skipped as well.
            GameUtils.fillInts2D(playerData.pageStates, 0);
            completedArray = (JSONArray) response.get("tbl_user_history_stage");

            for(i=0; i<completedArray.length(); i++) {
                completedData = completedArray.getJSONObject(i);
                index = completedData.getInt("stageIdx");
                playerData.pageStates[index][0] = completedData.getInt("clear_count");
                playerData.pageStates[index][1] = completedData.getInt("is_clear");
            }
        } catch(Exception e) {
        }

        // With unlockAll set, the first 35 stage flags and 7 extra flags are forced true after
        // parsing, whatever the reply held.
        if(GameView.unlockAll) {
            for(i=0; i<35; i++) {
                playerData.stageClearFlags[i] = true;
            }
            for(i=0; i<7; i++) {
                playerData.extraClearFlags[i] = true;
            }
        }
    }

    /**
     * Parse grid states and the event list, then resolve cursor references.
     */
    private void parseMissionData(JSONObject response) {
        int i;
        try {
            JSONArray tileArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.254"));
            for(i = 0; i < tileArray.length(); i++) {
                JSONObject data = tileArray.getJSONObject(i);

                // row and col index gridStates directly. An entry outside its bounds throws and
                // ends both loops, leaving the event list unbuilt.
                int row = data.getInt(StringTable.getString("NR_LoginProcess.255"));
                int col = data.getInt(StringTable.getString("NR_LoginProcess.256"));

                playerData.gridStates[row][col] = data.getInt(StringTable.getString("NR_LoginProcess.257"));
            }

            JSONArray eventArray = (JSONArray) response.get(StringTable.getString("NR_LoginProcess.258"));

            for(i = 0; i < eventArray.length(); i++) {
                JSONObject data = eventArray.getJSONObject(i);

                // One FrameState per entry, holding its timestamp, grid position, index and two
                // start/end pairs, appended in reply order.
                FrameState event = new FrameState();

                event.timestamp = data.getLong(StringTable.getString("NR_LoginProcess.259"));
                event.row = data.getInt(StringTable.getString("NR_LoginProcess.260"));
                event.col = data.getInt(StringTable.getString("NR_LoginProcess.261"));
                event.index = data.getInt(StringTable.getString("NR_LoginProcess.262"));

                event.start[0] = data.getInt(StringTable.getString("NR_LoginProcess.263"));
                event.end[0] = data.getInt(StringTable.getString("NR_LoginProcess.264"));
                event.start[1] = data.getInt(StringTable.getString("NR_LoginProcess.265"));
                event.end[1] = data.getInt(StringTable.getString("NR_LoginProcess.266"));

                playerData.eventList.add(event);
            }

        } catch(Exception e) {
        }

        // The three unitIds from the round-0 battle entry become cursorPositions, and the matching
        // events are marked dirty.
        for(i = 0; i < 3; i++) {
            playerData.cursorPositions[i] = findUnitIndex(i);
            if(playerData.cursorPositions[i] >= 0) {
                playerData.eventList.get(playerData.cursorPositions[i]).dirty = true;
            }
        }
    }

    /**
     * Parse the server status response.
     */
    private void parseServerStatus(JSONObject response) {
        try {
            NetConfig.logDebug(StringTable.getString("NR_LoginProcess.267"), response.toString());
            // Only the first element of the status table is read.
            JSONObject data = response.getJSONArray(StringTable.getString("NR_LoginProcess.268")).getJSONObject(0);

            GameView.loginResult = data.getInt(StringTable.getString("NR_LoginProcess.269"));

            // serverTime is optional; when present it updates the same three time fields as
            // parseLoginInfo does, in the same way.
            if(!data.isNull("serverTime")) {
                GameView.currentTime = GameUtils.parseDateFields(data.getString("serverTime"));
                GameView.serverTimeText = GameUtils.trimToMinute(data.getString("serverTime"));
                GameView.serverTimeValue = GameUtils.parseDateTimeOrZero(GameView.serverTimeText);
            }

            // 1 confirms the entered name. -84, -83 and -82 each show their own notice, -83 as
            // type 1 and the others as type 0. Other codes do nothing beyond being stored in
            // loginResult.
            switch(GameView.loginResult) {
                case 1:
                    GameView.nameConfirmed = true;
                    playerData.difficultyName = GameView.nameText;
                    // It is the player's name at once, as the next login's name (NR_LoginProcess.5) gives it.
                    playerData.playerName = playerData.displayName = playerData.userName = playerData.name = playerData.altName = GameView.nameText;
                    // roleCreateTime is optional here as well.
                    if(!data.isNull("roleCreateTime")) {
                        GameView.roleCreateTime = GameUtils.parseDateFields(data.getString("roleCreateTime"));
                    }
                    // The payment manager is stopped before the logger receives the new name for
                    // stage and screen.
                    GameView.paymentManager.onStop();

                    GameView.paymentManager.logger.markStage(playerData.difficultyName);
                    GameView.paymentManager.logger.markScreen(playerData.difficultyName);
                    break;
                case -84:
                    MenuScreen.pushNotice(StringTable.getString("NR_LoginProcess.272"), 0);
                    break;
                case -83:
                    MenuScreen.pushNotice(StringTable.getString("NR_LoginProcess.271"), 1);
                    break;
                case -82:
                    MenuScreen.pushNotice(StringTable.getString("NR_LoginProcess.270"), 0);
                    break;
                default:
            }
        } catch(Exception e) {
        }
    }

    /**
     * Parse session validation result.
     * @return result code from server
     */
    private int parseSessionResult(JSONObject response) {
        // -1 is returned if the reply cannot be read as far as the result field.
        int result = -1;
        try {
            NetConfig.logDebug(StringTable.getString("NR_LoginProcess.273"), response.toString());
            JSONArray array = response.getJSONArray(StringTable.getString("NR_LoginProcess.274"));
            JSONObject sessionResult = array.getJSONObject(0);

            result = sessionResult.getInt(StringTable.getString("NR_LoginProcess.275"));
            // Only result 1 starts the follow-up: a payment submit when accountLogin is set,
            // otherwise a session connect. Other codes are just returned.
            if(result == 1) {
                if(GameConfig2.accountLogin) {
                    GameView.paymentManager.submit();
                } else {
                    GameView.session.connect();
                }
            }
        } catch(Exception e) {
        }
        return result;
    }
}
