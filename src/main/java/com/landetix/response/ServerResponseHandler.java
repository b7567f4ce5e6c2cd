/*
 * Turns parsed server replies into updates of the game's shared state, with one handler per
 * request type code. handle reads the type from the queued entry and passes the JSON to a handler.
 * Each handler walks the reply's arrays and objects using field names looked up through
 * StringTable, writes into static roster, friend-page and timer fields or into the player
 * BattleState captured at construction, and raises notices through MenuScreen. Handlers report a
 * status where 1 is success, other values mostly come from the reply, and -1 means nothing usable
 * was read. Most handlers catch parse exceptions themselves and print them to stderr, so a
 * malformed reply usually yields -1 or partial updates.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleResult;
import com.landetix.text.BattleState;
import com.landetix.text.FormationData;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MenuData;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sound.Sound;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the view and the captured player data, its only field is the static pendingFriendId; the
 * handlers otherwise change static state owned by other classes.
 */
public class ServerResponseHandler {
    protected GameView game;
    /**
     * Player record written by most handlers below, for example win and loss counts, HP values,
     * grid position and parsed times.
     */
    protected BattleState gameData;

    /**
     * A value of -1 means no friend is awaited. When replaceFriendList adds a friend whose stageId
     * equals this value, it shows a notice, sends a push for that friend and resets the value to
     * -1, so one setting triggers at most one notice.
     */
    public static long pendingFriendId = -1L;

    public ServerResponseHandler(GameView gV) {
        this.game = gV;
        // gameData is captured once here. If GameView.playerInfo is replaced later, this handler
        // keeps writing into the object it captured.
        this.gameData = GameView.playerInfo;
    }

    /**
     * Routes a reply by entry.type and returns its status. Types 20, 21, 30 and 40 run extra
     * logging or set flags and then reach the common return; the other known types return straight
     * from their case, and unknown types give -1. For example, type 20 outside live mode returns 1
     * whatever applyFriendUpdates reported, because that value goes only into rc.
     */
    public int handle(JSONObject response, QueueEntry entry) {
        int result = 1;
        int rc = -1;
        switch (entry.type) {
            case 20:
                // In live mode the session friend list is rebuilt from scratch; otherwise entries
                // already in the roster are updated in place.
                if (GameConfig2.liveMode) {
                    result = replaceFriendList(response);
                    Analytics.logEnabled = true;
                    Analytics.logFriendList();
                } else {
                    rc = applyFriendUpdates(response);
                    if (rc == 1) {
                        // After a successful update with requests still queued, only the state is
                        // logged; pruning and friend-list logging run once the queue is empty or
                        // the update did not return 1.
                        if (ServerRequests.hasQueuedItems()) {
                            Analytics.logState();
                        } else {
                            removeExpiredEntries();
                            Analytics.logEnabled = true;
                            Analytics.logFriendList();
                        }
                    } else {
                        removeExpiredEntries();
                        Analytics.logEnabled = true;
                        Analytics.logFriendList();
                    }
                }
                break;
            case 21:
                // The status is passed back unchanged, and the refresh flag is raised even when
                // the update failed.
                rc = applyFriendUpdates(response);
                result = rc;
                GameState2.refreshRequested = true;
                break;
            case 30:
                // Types 30 and 31 load the same list; only type 30 flushes analytics, and only
                // when the status is 1.
                rc = loadMailList(response);
                if (rc == 1) {
                    Analytics.logFlush();
                }
                result = rc;
                break;
            case 31:
                result = loadMailList(response);
                return result;
            case 40:
                // The analytics call runs whatever status came back.
                result = updateFriendStatus(response);
                Analytics.logUnit350();
                break;
            case 600:
                result = handleGiftResults(response);
                return result;
            case 700:
                result = handleShareResult(response, entry);
                return result;
            case 710:
                result = handleBatchUpdate(response);
                return result;
            case 800:
                result = applyEventRewards(response, entry);
                return result;
            case 900:
                result = applyAccountInfo(response);
                return result;
            case 910:
                result = applyRankInfo(response);
                return result;
            case 920:
                result = applyEventInfo(response);
                return result;
            // Unknown types touch no state.
            default:
                return -1;
        }
        return result;
    }

    /**
     * Drops roster entries that are not loaded and have no positive stageId, then sets unitCount
     * to the new list size so the two agree.
     */
    private void removeExpiredEntries() {

        for (int i = 0; i < UnitRoster.allUnits.size(); i++) {
            if (!UnitRoster.allUnits.get(i).isLoaded && UnitRoster.allUnits.get(i).stageId <= 0) {
                UnitRoster.allUnits.remove(i);
                // After a removal the next element shifts into slot i, so i is stepped back to
                // test it; without this, the second of two adjacent removable entries would be
                // skipped. For example, with removable entries at 0 and 1, the first goes, the
                // second moves to 0, i becomes -1 then 0, and it is removed too.
                i--;
            }
        }
        UnitRoster.unitCount = UnitRoster.allUnits.size();
    }

    /**
     * Copies fresh stats onto roster entries that already exist, matched by name key; entries
     * whose key is not found are logged and skipped. Returns the value in the trailing status
     * object, or -1 if anything throws. An exception partway through leaves the earlier entries
     * already updated.
     */
    private int applyFriendUpdates(JSONObject response) {
        int result = -1;
        try {
            // A missing key, or a value that is not an array, throws; the catch then turns this
            // into a -1 result.
            JSONArray exchangelist2 = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.0"));
            for (int i = 0; i < exchangelist2.length(); i++) {
                JSONObject level_obj = exchangelist2.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_FriendProcess.1") + i, level_obj.toString());
                String friendkey2 = level_obj.getString(StringTable.getString("NR_FriendProcess.2"));
                BattleResult friend2 = UnitRoster.findByName(friendkey2);
                if (friend2 == null) {
                    NetConfig.logDebug(StringTable.getString("NR_FriendProcess.3"), friendkey2);
                } else {
                    friend2.stageId = level_obj.getLong(StringTable.getString("NR_FriendProcess.4"));
                    friend2.comboCount = level_obj.getInt(StringTable.getString("NR_FriendProcess.5"));
                    friend2.startTick = GameUtils.parseDateFields(level_obj.getString(StringTable.getString("NR_FriendProcess.6")));
                    friend2.difficulty = level_obj.getInt(StringTable.getString("NR_FriendProcess.7"));
                    friend2.damageDealt = level_obj.getInt(StringTable.getString("NR_FriendProcess.8"));
                    friend2.damageTaken = level_obj.getInt(StringTable.getString("NR_FriendProcess.9"));
                    friend2.killCount = level_obj.getInt(StringTable.getString("NR_FriendProcess.10"));
                    friend2.levelValue = level_obj.getInt(StringTable.getString("NR_FriendProcess.11"));
                    friend2.rankValue = level_obj.getInt(StringTable.getString("NR_FriendProcess.12"));
                    friend2.lossCount = level_obj.getInt(StringTable.getString("NR_FriendProcess.13"));
                    friend2.playTime = level_obj.getLong(StringTable.getString("NR_FriendProcess.14"));
                    friend2.note = level_obj.getString(StringTable.getString("NR_FriendProcess.15"));
                    friend2.turnCount = level_obj.getInt(StringTable.getString("NR_FriendProcess.16"));
                    // The source of mapName depends on the store. GOOGLE always reads it from the
                    // reply. XG reads it only when musicEnabled is set and otherwise uses stageId
                    // in decimal. Any other store type leaves mapName as it was.
                    if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
                        friend2.mapName = level_obj.getString(StringTable.getString("NR_FriendProcess.17"));
                    } else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
                        if (GameConfig2.musicEnabled) {
                            friend2.mapName = level_obj.getString(StringTable.getString("NR_FriendProcess.17"));
                        } else {
                            // Uses the stageId already overwritten from this same reply entry
                            // above.
                            friend2.mapName = Long.toString(friend2.stageId);
                        }
                    }
                    int repeatFlag = level_obj.getInt(StringTable.getString("NR_FriendProcess.18"));
                    // Any nonzero value counts as true.
                    if (repeatFlag == 0) {
                        friend2.isRepeat = false;
                    } else {
                        friend2.isRepeat = true;
                    }
                    // Stamped 60000 past GameView.currentTime; replaceFriendList uses the same
                    // offset for new entries.
                    friend2.elapsedMillis = GameView.currentTime + 60000;
                    JSONArray fl = (JSONArray) level_obj.get(StringTable.getString("NR_FriendProcess.19"));
                    // Each element carries its own slot number idx into the per-unit arrays. An
                    // idx outside those arrays throws, which the outer catch turns into a -1
                    // result, and the remaining friends are not processed.
                    for (int j = 0; j < fl.length(); j++) {
                        JSONObject fobj = fl.getJSONObject(j);
                        int idx = fobj.getInt(StringTable.getString("NR_FriendProcess.20"));
                        friend2.unitLevels[idx] = fobj.getInt(StringTable.getString("NR_FriendProcess.21"));
                        friend2.unitExp[idx] = fobj.getInt(StringTable.getString("NR_FriendProcess.22"));
                        friend2.skillHits[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.23"));
                        friend2.skillHits[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.24"));
                        friend2.skillHits[idx][2] = fobj.getInt(StringTable.getString("NR_FriendProcess.25"));
                        friend2.skillLevels[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.26"));
                        friend2.skillLevels[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.27"));
                        friend2.skillLevels[idx][2] = fobj.getInt(StringTable.getString("NR_FriendProcess.28"));
                        friend2.skillPowers[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.29"));
                        friend2.skillPowers[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.30"));
                        friend2.skillPowers[idx][2] = fobj.getInt(StringTable.getString("NR_FriendProcess.31"));
                        friend2.unitAttack[0] = fobj.getInt(StringTable.getString("NR_FriendProcess.32"));
                        friend2.unitAttack[1] = fobj.getInt(StringTable.getString("NR_FriendProcess.33"));
                        friend2.unitAttack[2] = fobj.getInt(StringTable.getString("NR_FriendProcess.34"));
                        friend2.unitDefense[0] = fobj.getInt(StringTable.getString("NR_FriendProcess.35"));
                        friend2.unitDefense[1] = fobj.getInt(StringTable.getString("NR_FriendProcess.36"));
                        friend2.unitDefense[2] = fobj.getInt(StringTable.getString("NR_FriendProcess.37"));
                        // Java's % keeps the sign, so these ids fall in -10..10; for example 25
                        // becomes 3 and -14 becomes -3.
                        friend2.equipIds[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.38")) % 11;
                        friend2.equipIds[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.39")) % 11;
                        friend2.equipLevels[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.40"));
                        friend2.equipLevels[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.41"));
                        friend2.unitBonus[idx] = fobj.getInt(StringTable.getString("NR_FriendProcess.42"));
                    }
                    // Derived scores are recomputed only after every field and unit slot has been
                    // written, so they reflect the whole update.
                    BattleResult.computeScores(friend2);
                }
            }
            // The status is read after the loop; if it is missing, the method returns -1 even
            // though friends were already updated.
            JSONObject level_obj2 = response.getJSONObject(StringTable.getString("NR_FriendProcess.43"));
            result = level_obj2.getInt(StringTable.getString("NR_FriendProcess.44"));
        } catch (Exception e) {
            System.err.println(StringTable.getString("NR_FriendProcess.45") + e);
        }
        return result;
    }

    /**
     * Rebuilds FriendListPage.sessionFriends from the reply, with a new BattleResult per entry.
     * The list is cleared before parsing, so a failure leaves only the entries read so far. The
     * method returns 1 whether or not parsing succeeded, and the dirty flag and page refresh
     * happen only when every entry parsed.
     */
    private int replaceFriendList(JSONObject response) {
        FriendListPage.sessionFriends.clear();
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.46"));
            for (int i = 0; i < exchangelist.length(); i++) {
                JSONObject level_obj = exchangelist.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_FriendProcess.47") + i, level_obj.toString());
                BattleResult friend = new BattleResult();
                // isQQ is optional; when it is absent or null, isReady keeps the BattleResult
                // default.
                if (!level_obj.isNull("isQQ")) {
                    friend.isReady = level_obj.getInt("isQQ") > 0;
                }
                friend.characterName = level_obj.getString(StringTable.getString("NR_FriendProcess.48"));
                friend.stageKey = level_obj.getString(StringTable.getString("NR_FriendProcess.49"));
                friend.stageId = level_obj.getLong(StringTable.getString("NR_FriendProcess.50"));
                friend.comboCount = level_obj.getInt(StringTable.getString("NR_FriendProcess.51"));
                friend.startTick = GameUtils.parseDateFields(level_obj.getString(StringTable.getString("NR_FriendProcess.52")));
                friend.difficulty = level_obj.getInt(StringTable.getString("NR_FriendProcess.53"));
                friend.damageDealt = level_obj.getInt(StringTable.getString("NR_FriendProcess.54"));
                friend.damageTaken = level_obj.getInt(StringTable.getString("NR_FriendProcess.55"));
                friend.killCount = level_obj.getInt(StringTable.getString("NR_FriendProcess.56"));
                friend.levelValue = level_obj.getInt(StringTable.getString("NR_FriendProcess.57"));
                friend.rankValue = level_obj.getInt(StringTable.getString("NR_FriendProcess.58"));
                friend.lossCount = level_obj.getInt(StringTable.getString("NR_FriendProcess.13"));
                friend.playTime = level_obj.getLong(StringTable.getString("NR_FriendProcess.59"));
                friend.note = level_obj.getString(StringTable.getString("NR_FriendProcess.60"));
                friend.turnCount = level_obj.getInt(StringTable.getString("NR_FriendProcess.61"));
                // Unlike applyFriendUpdates, mapName is read here for every store type.
                friend.mapName = level_obj.getString(StringTable.getString("NR_FriendProcess.62"));
                int REPEAT = level_obj.getInt(StringTable.getString("NR_FriendProcess.63"));
                if (REPEAT == 0) {
                    friend.isRepeat = false;
                } else {
                    friend.isRepeat = true;
                }
                // Same 60000 offset from GameView.currentTime that applyFriendUpdates applies.
                friend.elapsedMillis = GameView.currentTime + 60000;
                JSONArray fl = (JSONArray) level_obj.get(StringTable.getString("NR_FriendProcess.64"));
                for (int j = 0; j < fl.length(); j++) {
                    JSONObject fobj = fl.getJSONObject(j);
                    int idx = fobj.getInt(StringTable.getString("NR_FriendProcess.65"));
                    friend.unitLevels[idx] = fobj.getInt(StringTable.getString("NR_FriendProcess.66"));
                    friend.unitExp[idx] = fobj.getInt(StringTable.getString("NR_FriendProcess.67"));
                    friend.skillHits[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.68"));
                    friend.skillHits[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.69"));
                    friend.skillHits[idx][2] = fobj.getInt(StringTable.getString("NR_FriendProcess.70"));
                    friend.skillLevels[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.71"));
                    friend.skillLevels[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.72"));
                    friend.skillLevels[idx][2] = fobj.getInt(StringTable.getString("NR_FriendProcess.73"));
                    friend.skillPowers[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.74"));
                    friend.skillPowers[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.75"));
                    friend.skillPowers[idx][2] = fobj.getInt(StringTable.getString("NR_FriendProcess.76"));
                    friend.unitAttack[0] = fobj.getInt(StringTable.getString("NR_FriendProcess.77"));
                    friend.unitAttack[1] = fobj.getInt(StringTable.getString("NR_FriendProcess.78"));
                    friend.unitAttack[2] = fobj.getInt(StringTable.getString("NR_FriendProcess.79"));
                    friend.unitDefense[0] = fobj.getInt(StringTable.getString("NR_FriendProcess.80"));
                    friend.unitDefense[1] = fobj.getInt(StringTable.getString("NR_FriendProcess.81"));
                    friend.unitDefense[2] = fobj.getInt(StringTable.getString("NR_FriendProcess.82"));
                    friend.equipIds[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.83")) % 11;
                    friend.equipIds[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.84")) % 11;
                    friend.equipLevels[idx][0] = fobj.getInt(StringTable.getString("NR_FriendProcess.85"));
                    friend.equipLevels[idx][1] = fobj.getInt(StringTable.getString("NR_FriendProcess.86"));
                    friend.unitBonus[idx] = fobj.getInt(StringTable.getString("NR_FriendProcess.87"));
                }
                // Scores are computed before the friend is added, so the list never holds an entry
                // without them.
                BattleResult.computeScores(friend);
                FriendListPage.sessionFriends.add(friend);
                if (friend.stageId == pendingFriendId) {
                    String notice = String.format(StringTable.getString("NR_FriendProcess.88"), new Object[] {friend.stageKey});
                    MenuScreen.pushNotice(notice, 2);
                    // The friend is added before this check, so size() - 1 is its own index for
                    // sendPushToList; for example, with four friends already listed, the new one
                    // sits at index 4.
                    PushSend.sendPushToList(FriendListPage.sessionFriends.size() - 1, 200, StringTable.getString("NR_FriendProcess.89"), FriendListPage.sessionFriends);
                    pendingFriendId = -1L;
                }
            }
            // Reached only when every entry parsed without an exception.
            FriendListPage.ownerListDirty = true;
            if (GameConfig2.liveMode) {
                GameView gameView = this.game;
                GameView.pageState.refreshPage();
            }
        } catch (Exception e) {
            System.err.println(StringTable.getString("NR_FriendProcess.90") + e);
        }
        return 1;
    }

    /**
     * Rebuilds UnitRoster.playerFormations from the reply, with one FormationData per entry linked
     * to a roster row through its ownerId. Returns the trailing status, or -1 on a parse failure;
     * in that case the entries read so far stay in the list and the ready flags are not set. A
     * pending notice is shown and cleared whether or not parsing succeeded.
     */
    private int loadMailList(JSONObject response) {
        UnitRoster.playerFormations.clear();
        int result = -1;
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.91"));
            for (int i = 0; i < exchangelist.length(); i++) {
                JSONObject level_obj = exchangelist.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_FriendProcess.92") + i, level_obj.toString());
                long objectKey = level_obj.getLong(StringTable.getString("NR_FriendProcess.93"));
                FormationData mailItem = new FormationData();
                mailItem.formationName = objectKey;
                mailItem.ownerId = level_obj.getLong(StringTable.getString("NR_FriendProcess.94"));
                mailItem.formationType = level_obj.getInt(StringTable.getString("NR_FriendProcess.95"));
                mailItem.unitLevel = level_obj.getInt(StringTable.getString("NR_FriendProcess.96"));
                mailItem.unitName = level_obj.getString(StringTable.getString("NR_FriendProcess.97"));
                // remainTime is the gap between the parsed time and GameView.currentTime, in
                // the same unit, and turns negative once that time has passed. E.g. a time parsed
                // 5000 ahead of currentTime gives 5000.
                mailItem.remainTime = GameUtils.parseDateFields(level_obj.getString(StringTable.getString("NR_FriendProcess.98"))) - GameView.currentTime;
                // rowIndex is the roster position that UnitRoster.indexOfId reports for ownerId at
                // the moment the list is loaded.
                mailItem.rowIndex = UnitRoster.indexOfId(mailItem.ownerId);
                mailItem.checked = false;
                // itemIdx is optional; when it is absent or null, itemIndex keeps its
                // FormationData default.
                if (!level_obj.isNull("itemIdx")) {
                    mailItem.itemIndex = level_obj.getInt("itemIdx");
                }
                UnitRoster.playerFormations.add(mailItem);
            }
            JSONObject level_obj2 = response.getJSONObject(StringTable.getString("NR_FriendProcess.99"));
            result = level_obj2.getInt(StringTable.getString("NR_FriendProcess.100"));
            // Both flags are set only after the status has been read, so a malformed reply leaves
            // them as they were.
            Analytics.featureEnabled = true;
            GameView.friendListReady = true;
        } catch (Exception e) {
            System.err.println(StringTable.getString("NR_FriendProcess.101") + e);
        }
        // Sits outside the try, so a queued notice is shown even after a parse failure; the flag
        // is cleared first, so the notice is shown once.
        if (GameState2.pendingNotice) {
            GameState2.pendingNotice = false;
            MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.102"), 0);
        }
        return result;
    }

    /**
     * Applies a friend-status list and then the player's counts, in two separate try blocks, so a
     * bad list still lets the status and counts be read. Returns the status from the first element
     * of the second array, or -1 if that read fails.
     */
    private int updateFriendStatus(JSONObject response) {
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.103"));
            for (int i = 0; i < exchangelist.length(); i++) {
                JSONObject level_obj = exchangelist.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_FriendProcess.104") + i, level_obj.toString());
                String friendkey2 = level_obj.getString(StringTable.getString("NR_FriendProcess.105"));
                // In live mode each entry's key and parsed time are appended together to
                // FriendListPage.searchKeys and rowIds, the same pairing that handleGiftResults
                // uses.
                if (GameConfig2.liveMode) {
                    FriendListPage.searchKeys.add(friendkey2);
                    FriendListPage.rowIds.add(Long.valueOf(GameUtils.parseDateFields(level_obj.getString(StringTable.getString("NR_FriendProcess.106")))));
                }
                // Roster timestamps are synced only in the KR region and when skipFriendTimeSync
                // is off; a friend not found is logged and skipped.
                if (!GameConfig2.skipFriendTimeSync && BaseActivity.region == BaseActivity.Region.KR) {
                    BattleResult friend = UnitRoster.findPlayerByName(friendkey2);
                    if (friend == null) {
                        NetConfig.logDebug(StringTable.getString("NR_FriendProcess.107"), friendkey2);
                    } else {
                        friend.timeStamp = GameUtils.parseDateFields(level_obj.getString(StringTable.getString("NR_FriendProcess.108")));
                    }
                }
            }
        } catch (Exception e) {
            System.err.println(StringTable.getString("NR_FriendProcess.109") + e);
        }
        int result = -1;
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.110"));
            // Only the first element is read; any further elements are ignored.
            JSONObject level_obj2 = exchangelist.getJSONObject(0);
            result = level_obj2.getInt(StringTable.getString("NR_FriendProcess.111"));
            // The counts are written only after the status was read successfully from the same
            // element.
            this.gameData.defeatCount = level_obj2.getInt(StringTable.getString("NR_FriendProcess.112"));
            this.gameData.victoryCount = level_obj2.getInt(StringTable.getString("NR_FriendProcess.113"));
        } catch (Exception e2) {
            System.err.println(StringTable.getString("NR_FriendProcess.114") + e2);
        }
        return result;
    }

    /**
     * Handles gift results in one of two modes, then goes on to the mail and player blocks unless
     * an entry fails. In live mode a status of -46 or -10 shows its own notice and returns 1, and
     * any other non-1 status is returned as is; outside live mode any non-1 status returns 1.
     * Either early return skips the mail and player blocks. Otherwise the result is the last
     * entry's status, or 1 for an empty list.
     */
    private int handleGiftResults(JSONObject response) {
        int result = 1;
        if (GameConfig2.liveMode) {
            try {
                JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.115"));
                for (int i = 0; i < exchangelist.length(); i++) {
                    JSONObject level_obj = exchangelist.getJSONObject(i);
                    NetConfig.logDebug(StringTable.getString("NR_FriendProcess.116") + i, level_obj.toString());
                    // Entries are handled in order and the first non-1 status ends the method, so
                    // the entries before it have already been applied.
                    result = level_obj.getInt(StringTable.getString("NR_FriendProcess.117"));
                    if (result != 1) {
                        if (result == -46) {
                            MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.118"), 1);
                            return 1;
                        }
                        if (result == -10) {
                            MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.119"), 1);
                            return 1;
                        }
                        return result;
                    }
                    String friendkey = level_obj.getString(StringTable.getString("NR_FriendProcess.120"));
                    // Looked up in the friend page here, but in the roster outside live mode.
                    BattleResult friend = FriendListPage.findMemberByKey(friendkey);
                    if (friend == null) {
                        NetConfig.logDebug(StringTable.getString("NR_FriendProcess.121"), friendkey);
                    } else {
                        if (friend != null) {
                            friend.timeStamp = GameUtils.parseDateFields(level_obj.getString(StringTable.getString("NR_FriendProcess.122")));
                        }
                        // Key and time are appended as a pair, matching updateFriendStatus.
                        FriendListPage.searchKeys.add(friendkey);
                        FriendListPage.rowIds.add(Long.valueOf(GameUtils.parseDateFields(level_obj.getString(StringTable.getString("NR_FriendProcess.123")))));
                        // A per-friend notice appears only when the reply holds exactly one entry.
                        if (friend != null && exchangelist.length() == 1) {
                            String confirmText3 = String.format(StringTable.getString("NR_FriendProcess.124"), new Object[] {friend.stageKey});
                            MenuScreen.pushNotice(confirmText3, 0);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println(e);
            }
        } else {
            try {
                JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.125"));
                for (int i = 0; i < exchangelist.length(); i++) {
                    JSONObject level_obj = exchangelist.getJSONObject(i);
                    NetConfig.logDebug(StringTable.getString("NR_FriendProcess.126") + i, level_obj.toString());
                    result = level_obj.getInt(StringTable.getString("NR_FriendProcess.127"));
                    if (result != 1) {
                        return 1;
                    }
                    String friendkey2 = level_obj.getString(StringTable.getString("NR_FriendProcess.128"));
                    BattleResult friend2 = UnitRoster.findPlayerByName(friendkey2);
                    if (friend2 == null) {
                        NetConfig.logDebug(StringTable.getString("NR_FriendProcess.129"), friendkey2);
                    } else {
                        friend2.timeStamp = GameUtils.parseDateFields(level_obj.getString(StringTable.getString("NR_FriendProcess.130")));
                        // The pending flag guards the decrement, so a friend listed twice lowers
                        // unfinishedCount only once.
                        if (friend2.giftPending) {
                            GameState2.unfinishedCount--;
                            friend2.giftPending = false;
                        }
                        if (exchangelist.length() == 1) {
                            String confirmText3 = String.format(StringTable.getString("NR_FriendProcess.131"), new Object[] {friend2.stageKey});
                            MenuScreen.pushNotice(confirmText3, 0);
                        }
                    }
                }
                // Counts every entry in the array, including those whose friend was not found; for
                // example, three entries with one unknown key still report 3.
                if (exchangelist.length() > 1) {
                    String confirmText3 = String.format(StringTable.getString("NR_FriendProcess.132"), new Object[] {Integer.valueOf(exchangelist.length())});
                    MenuScreen.pushNotice(confirmText3, 0);
                }
            } catch (Exception e2) {
                System.err.println(e2);
            }
        }
        // Read even when the gift branch threw, since it has its own try; each mail entry pushes
        // the same notice.
        try {
            JSONArray exchangelist2 = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.133"));
            for (int i2 = 0; i2 < exchangelist2.length(); i2++) {
                JSONObject level_obj3 = exchangelist2.getJSONObject(i2);
                NetConfig.logDebug(StringTable.getString("NR_FriendProcess.134") + i2, level_obj3.toString());
                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.135"), 0);
            }
            // The mail notice (popup 151) is raised only when at least one mail entry arrived; each
            // entry has already pushed its own notice.
            if (exchangelist2.length() > 0) {
                // A reply with no mail leaves pendingMail at its previous value rather than
                // setting it to zero.
                GameView.pendingMail = exchangelist2.length();
            }
        } catch (Exception e3) {
            System.err.println(e3);
        }
        try {
            // Player values are applied whatever the gift outcome, as long as no early return
            // happened above.
            JSONObject pobj = (JSONObject) response.get(StringTable.getString("NR_FriendProcess.136"));
            this.gameData.maxHp = pobj.getInt(StringTable.getString("NR_FriendProcess.137"));
            this.gameData.startSeed = GameUtils.parseDateFields(pobj.getString(StringTable.getString("NR_FriendProcess.138"))) - 0;
            this.gameData.rowIndex = pobj.getInt(StringTable.getString("NR_FriendProcess.139"));
            this.gameData.colIndex = pobj.getInt(StringTable.getString("NR_FriendProcess.140"));
            this.gameData.defeatCount = pobj.getInt(StringTable.getString("NR_FriendProcess.141"));
            this.gameData.victoryCount = pobj.getInt(StringTable.getString("NR_FriendProcess.142"));
            // A notice appears once colIndex reaches or passes MenuData.scoreLimit;
            // handleShareResult and handleBatchUpdate run the same check after writing colIndex.
            if (this.gameData.colIndex >= MenuData.scoreLimit) {
                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.143"), 0);
            }
        } catch (Exception e4) {
            System.err.println(e4);
        }
        return result;
    }

    private int handleShareResult(JSONObject response, QueueEntry entry) {
        // Reports the result of a share aimed at the roster entry at entry.index. That entry is
        // fetched before the try, so an index outside UnitRoster.allUnits throws out of handle. On
        // status 1 the method updates the player's row and column, the friend's startTick, the
        // progress counters, a roster event and a chat push; other statuses produce only a notice.
        BattleResult friend = UnitRoster.allUnits.get(entry.index);
        int result = -1;
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.144"));
            // An empty array throws here and the method returns -1.
            JSONObject level_obj2 = exchangelist.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_FriendProcess.145"), level_obj2.toString());
            int result2 = level_obj2.getInt(StringTable.getString("NR_FriendProcess.146"));
            result = result2;
            if (result2 == 1) {
                this.gameData.rowIndex = level_obj2.getInt(StringTable.getString("NR_FriendProcess.150"));
                this.gameData.colIndex = level_obj2.getInt(StringTable.getString("NR_FriendProcess.151"));
                if (this.gameData.colIndex >= MenuData.scoreLimit) {
                    MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.152"), 0);
                }
                friend.startTick = GameUtils.parseDateFields(level_obj2.getString(StringTable.getString("NR_FriendProcess.153")));
                String confirmText3 = String.format(StringTable.getString("NR_FriendProcess.154"), new Object[] {friend.stageKey});
                MenuScreen.pushNotice(confirmText3, 0);
                GameView.addDailyProgress(1, 1);
                Analytics.logAchievements();
                GameView.addAchievementProgress(18, 1);
                Analytics.logBlocks();
                GameView.unitRoster.onEvent(friend.characterName, 2196);
                // difficultyName is cut to 10 by TextRenderer.truncateByLength, with the given
                // suffix, before it is formatted into the message.
                String message = String.format(StringTable.getString("NR_FriendProcess.156"), new Object[] {TextRenderer.truncateByLength(this.gameData.difficultyName, 10, StringTable.getString("NR_FriendProcess.155"))});
                // The push target is mapName for GOOGLE or whenever musicEnabled is set, and
                // stageId in decimal otherwise.
                if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
                    PushSend.sendChatPush(friend.mapName, 1, message);
                } else if (GameConfig2.musicEnabled) {
                    PushSend.sendChatPush(friend.mapName, 1, message);
                } else {
                    PushSend.sendChatPush(new Long(friend.stageId).toString(), 1, message);
                }
                return result;
            }
        } catch (Exception e) {
            // An exception after the status was read returns that status; an exception before it
            // returns -1.
            System.err.println(e);
            return result;
        }
        // -50 returns without a notice; -49 and -91 each get their own notice, and every other
        // failure gets the generic one.
        if (result == -50) {
            return result;
        }
        try {
            if (result == -49) {
                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.147"), 1);
            } else if (result == -91) {
                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.148"), 1);
            } else {
                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.149"), 1);
            }
        } catch (Exception e2) {
            System.err.println(e2);
        }
        return result;
    }

    /**
     * Applies a result that covers several roster entries at once, in three stages: read the
     * status, report a failure, then apply the success. A parse failure in the first or last stage
     * shows the same fallback notice. -50 returns silently, while -49, -91 and other codes show
     * their notices. On success the method returns 1.
     */
    private int handleBatchUpdate(JSONObject response) {
        int result = -1;
        JSONObject level_obj2;
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.157"));
            level_obj2 = exchangelist.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_FriendProcess.158"), level_obj2.toString());
            result = level_obj2.getInt(StringTable.getString("NR_FriendProcess.159"));
        } catch (Exception e) {
            System.err.println(e);
            // This fallback notice is shared by all three exception paths in this method.
            MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.172"), 0);
            return result;
        }
        if (result != 1) {
            if (result == -50) {
                return result;
            }
            try {
                if (result == -49) {
                    MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.160"), 1);
                } else if (result == -91) {
                    MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.161"), 1);
                } else {
                    MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.162"), 1);
                }
                return result;
            } catch (Exception e2) {
                System.err.println(e2);
                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.172"), 0);
                return result;
            }
        }
        try {
            this.gameData.rowIndex = level_obj2.getInt(StringTable.getString("NR_FriendProcess.163"));
            this.gameData.colIndex = level_obj2.getInt(StringTable.getString("NR_FriendProcess.164"));
            if (this.gameData.colIndex >= MenuData.scoreLimit) {
                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.165"), 0);
            }
            long now = GameUtils.parseDateFields(level_obj2.getString(StringTable.getString("NR_FriendProcess.166")));
            String friendkeys = level_obj2.getString(StringTable.getString("NR_FriendProcess.167"));
            // Buffer for up to 1000 ids; parseLongs fills it from the delimited key string and
            // returns how many it wrote.
            long[] friendIds = new long[1000];
            int friendCount = GameUtils.parseLongs(friendIds, friendkeys, StringTable.getString("NR_FriendProcess.168"));
            // Roster active flags are cleared before the matched entries are marked, and again
            // after the notice and push.
            UnitRoster.setAllActive(false);
            int battleIdx = 0;
            // Ids with no roster entry are skipped and battleIdx counts only matches, so the
            // notice and progress reflect those; for example, five ids with three found give a
            // count of 3 and add 3 to daily and achievement progress.
            for (int i3 = 0; i3 < friendCount; i3++) {
                BattleResult b = UnitRoster.findById(friendIds[i3]);
                if (b != null) {
                    // Every matched entry gets the same startTick, parsed once from the reply.
                    b.startTick = now;
                    b.isVictory = true;
                    battleIdx++;
                }
            }
            String guideText2 = String.format(StringTable.getString("NR_FriendProcess.169"), new Object[] {Integer.valueOf(battleIdx)});
            MenuScreen.pushNotice(guideText2, 0);
            GameView.addDailyProgress(1, battleIdx);
            Analytics.logAchievements();
            GameView.addAchievementProgress(18, battleIdx);
            Analytics.logBlocks();
            PushSend.sendPushFiltered(1, String.format(StringTable.getString("NR_FriendProcess.171"), new Object[] {TextRenderer.truncateByLength(this.gameData.difficultyName, 10, StringTable.getString("NR_FriendProcess.170"))}), UnitRoster.allUnits);
            UnitRoster.setAllActive(false);
            return result;
        } catch (Exception e3) {
            System.err.println(e3);
            MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.172"), 0);
            return result;
        }
    }

    /**
     * Applies claimed rewards. An entry with a non-1 status is counted as failed and the rest are
     * still applied; the summary notice and the confirmed reset follow. Returns the last status,
     * or -1 for an empty list.
     */
    private int applyEventRewards(JSONObject response, QueueEntry entry) {
        // result ends as the status of the last entry processed; failCount counts entries whose
        // status was not 1 and feeds the summary notice.
        int result = -1;
        int failCount = 0;
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.173"));
            for (int i = 0; i < exchangelist.length(); i++) {
                JSONObject level_obj = exchangelist.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_FriendProcess.174") + i, level_obj.toString());
                result = level_obj.getInt(StringTable.getString("NR_FriendProcess.175"));
                long formationKey = level_obj.getLong(StringTable.getString("NR_FriendProcess.176"));
                // Looked up before the status check, but the formation is marked checked only when
                // the entry succeeded and was found, that is idx >= 0.
                int idx = UnitRoster.indexOfFormationId(formationKey);
                if (result == 1) {
                    int eType = level_obj.getInt(StringTable.getString("NR_FriendProcess.177"));
                    int eReward = level_obj.getInt(StringTable.getString("NR_FriendProcess.178"));
                    int eValue = level_obj.getInt(StringTable.getString("NR_FriendProcess.179"));
                    // The generic state update runs for every successful entry before the
                    // type-specific handling below.
                    PacketDispatcher.applyUpdate(this.gameData, eType, eValue, result);
                    // Timed rewards extend a running timer, or start from now once it has run out
                    switch (eType) {
                        // Type 6 reads its seed and stage from the literal keys objectKey and
                        // itemIdx, while the other unit types look their keys up through
                        // StringTable; both start the unit at level 1 in slot 0 with all three
                        // tokens set to -1.
                        case 6:
                            UnitRecord u = new UnitRecord();
                            u.seed = level_obj.getInt("objectKey");
                            u.stage = level_obj.getInt("itemIdx");
                            u.level = 1;
                            u.slot = 0;
                            u.equipped = false;
                            u.locked = false;
                            u.tokens[0] = -1;
                            u.tokens[1] = -1;
                            u.tokens[2] = -1;
                            UnitRecord.refreshLabel(u);
                            UnitRecord.sign(u);
                            this.gameData.unitList.add(u);
                            PacketDispatcher.completeStep(u.stage);
                            // The notice fires once the unitList size reaches or passes
                            // gameData.shopLevel, checked after the add.
                            if (this.gameData.unitList.size() >= this.gameData.shopLevel) {
                                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.182"), 1);
                            }
                            GameState2.unitDirty = true;
                            break;
                        case 11:
                        case 16:
                            // Worked example: currentTime 1000, buffEndTimeC 500 and eReward 3
                            // give 1000 + 180000 = 181000; had buffEndTimeC been 5000, it would
                            // become 185000. Cases 38 and 40 do the same for buffEndTimeA and
                            // buffEndTimeB.
                            if (GameView.buffEndTimeC <= GameView.currentTime) {
                                GameView.buffEndTimeC = GameView.currentTime + eReward * 60000;
                            } else {
                                GameView.buffEndTimeC += eReward * 60000;
                            }
                            break;
                        case 38:
                            if (GameView.buffEndTimeA <= GameView.currentTime) {
                                GameView.buffEndTimeA = GameView.currentTime + eReward * 60000;
                                break;
                            } else {
                                GameView.buffEndTimeA += eReward * 60000;
                                break;
                            }
                        case 40:
                            if (GameView.buffEndTimeB <= GameView.currentTime) {
                                GameView.buffEndTimeB = GameView.currentTime + eReward * 60000;
                                break;
                            } else {
                                GameView.buffEndTimeB += eReward * 60000;
                                break;
                            }
                        case 53:
                        case 54:
                        case 55:
                        case 62:
                        case 63:
                        case 64:
                        case 65:
                        case 66:
                        case 67:
                        case 68:
                        case 69:
                        case 70:
                        case 71:
                            // listCount is taken before the add, so it equals the index the new
                            // unit will occupy; with 7 units, for example, it becomes 7 and the
                            // new unit lands at index 7.
                            GameState2.listCount = this.gameData.unitList.size();
                            UnitRecord un = new UnitRecord();
                            un.seed = level_obj.getInt(StringTable.getString("NR_FriendProcess.180"));
                            un.stage = level_obj.getInt(StringTable.getString("NR_FriendProcess.181"));
                            un.level = 1;
                            un.slot = 0;
                            un.equipped = false;
                            un.locked = false;
                            un.tokens[0] = -1;
                            un.tokens[1] = -1;
                            un.tokens[2] = -1;
                            UnitRecord.refreshLabel(un);
                            UnitRecord.sign(un);
                            this.gameData.unitList.add(un);
                            PacketDispatcher.completeStep(un.stage);
                            if (this.gameData.unitList.size() >= this.gameData.shopLevel) {
                                MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.182"), 1);
                            }
                            GameState2.unitDirty = true;
                            Sound.PlayEffSnd(21);
                            break;
                        case 56:
                        case 57:
                        case 72:
                        case 73:
                            // As with units, listCount records the index the new item will occupy
                            // in itemList.
                            GameState2.listCount = this.gameData.itemList.size();
                            ItemRecord item = new ItemRecord();
                            item.uid = level_obj.getInt(StringTable.getString("NR_FriendProcess.183"));
                            item.count = level_obj.getInt(StringTable.getString("NR_FriendProcess.184"));
                            item.level = level_obj.getInt(StringTable.getString("NR_FriendProcess.185"));
                            item.stats[0][0] = level_obj.getInt(StringTable.getString("NR_FriendProcess.186"));
                            item.stats[0][1] = level_obj.getInt(StringTable.getString("NR_FriendProcess.187"));
                            item.stats[1][0] = level_obj.getInt(StringTable.getString("NR_FriendProcess.188"));
                            item.stats[1][1] = level_obj.getInt(StringTable.getString("NR_FriendProcess.189"));
                            item.stats[2][0] = level_obj.getInt(StringTable.getString("NR_FriendProcess.190"));
                            item.stats[2][1] = level_obj.getInt(StringTable.getString("NR_FriendProcess.191"));
                            item.stats[3][0] = level_obj.getInt(StringTable.getString("NR_FriendProcess.192"));
                            item.stats[3][1] = level_obj.getInt(StringTable.getString("NR_FriendProcess.193"));
                            item.flags = 0;
                            item.typeId = ItemRecord.findTypeIndex(item.count);
                            item.equipped = false;
                            ItemRecord.sign(item);
                            ItemRecord.refreshLabels(item);
                            this.gameData.itemList.add(item);
                            // itemTypes is indexed by the type index derived from count just
                            // above.
                            GameView.itemTypes[item.typeId].owned = true;
                            // The refresh runs after the item list and the owned flag have been
                            // updated.
                            GameState2.refresh();
                            GameState2.itemDirty = true;
                            break;
                        default:
                            break;
                    }
                    if (idx >= 0) {
                        UnitRoster.allFormations.get(idx).checked = true;
                    }
                    // A non-negative entry.index means per-reward notices here; a negative one
                    // suppresses them and shows a single summary after the loop.
                    if (entry.index >= 0) {
                        switch (eType) {
                            case 17:
                            case 34:
                                // NetConfig.itemNameKeys must have an entry for every eType that
                                // reaches a notice here.
                                MenuScreen.pushNotice(String.format(StringTable.getString("NR_FriendProcess.195"), new Object[] {StringTable.getString(NetConfig.itemNameKeys[eType]), GameUtils.formatThousands(eReward)}), 0);
                                break;
                            case 11:
                            case 14:
                            case 15:
                            case 38:
                            case 40:
                                MenuScreen.pushNotice(String.format(StringTable.getString("NR_FriendProcess.197"), new Object[] {StringTable.getString(NetConfig.itemNameKeys[eType]), GameUtils.formatThousands(eReward)}), 0);
                                break;
                            case 53:
                            case 54:
                            case 55:
                            case 62:
                            case 63:
                            case 64:
                            case 65:
                            case 66:
                            case 67:
                            case 68:
                            case 69:
                            case 70:
                            case 71:
                                // Unit rewards lock the popup and item rewards mark it dirty,
                                // instead of showing a notice.
                                PopupScreen.isPopupLocked = true;
                                break;
                            case 56:
                            case 57:
                            case 72:
                            case 73:
                                PopupScreen.dirty2 = true;
                                break;
                            default:
                                MenuScreen.pushNotice(String.format(StringTable.getString("NR_FriendProcess.199"), new Object[] {StringTable.getString(NetConfig.itemNameKeys[eType]), GameUtils.formatThousands(eReward)}), 0);
                                break;
                        }
                    }
                } else {
                    // Failed entries show a notice only in per-reward mode, but they are always
                    // counted.
                    if (entry.index >= 0) {
                        MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.200"), 1);
                    }
                    failCount++;
                }
            }
            // Times are read in their own try, so a missing or bad time object does not skip the
            // summary notice or the confirmed reset.
            try {
                JSONObject pobj = (JSONObject) response.get(StringTable.getString("NR_FriendProcess.201"));
                GameView.cashTimeA = GameUtils.parseDateFields(pobj.getString(StringTable.getString("NR_FriendProcess.202")));
                GameView.cashTimeB = GameUtils.parseDateFields(pobj.getString(StringTable.getString("NR_FriendProcess.203")));
                // Both monthly fields are optional and are left unchanged when absent or null.
                if (!pobj.isNull("monthCashTime")) {
                    this.gameData.rewardExp = GameUtils.parseDateFields(pobj.getString("monthCashTime"));
                }
                if (!pobj.isNull("monthTrumpetTime")) {
                    this.gameData.lastTime = GameUtils.parseDateFields(pobj.getString("monthTrumpetTime"));
                }
                this.gameData.startSeed = GameUtils.parseDateFields(pobj.getString(StringTable.getString("NR_FriendProcess.204"))) - 0;
            } catch (Exception e) {
                System.err.println(StringTable.getString("NR_FriendProcess.205") + e);
            }
            // In summary mode, reports the number of failed entries if there were any, otherwise a
            // success notice.
            if (entry.index < 0) {
                if (failCount > 0) {
                    String confirmText3 = String.format(StringTable.getString("NR_FriendProcess.206"), new Object[] {Integer.valueOf(failCount)});
                    MenuScreen.pushNotice(confirmText3, 1);
                } else {
                    MenuScreen.pushNotice(StringTable.getString("NR_FriendProcess.207"), 0);
                }
            }
            // Reset only when the outer try completes; an exception while reading the list leaves
            // confirmed as it was.
            PopupScreen.confirmed = false;
        } catch (Exception e2) {
            System.err.println(e2);
        }
        return result;
    }

    private int applyAccountInfo(JSONObject response) {
        // Reads only the first element of the array. A non-1 status is returned before any state
        // is written, and a parse failure after the status returns that status while keeping the
        // fields already written.
        int result = -1;
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.208"));
            JSONObject level_obj2 = exchangelist.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_FriendProcess.209"), level_obj2.toString());
            result = level_obj2.getInt(StringTable.getString("NR_FriendProcess.210"));
            if (result != 1) {
                return result;
            }
            this.gameData.maxHp = level_obj2.getInt(StringTable.getString("NR_FriendProcess.211"));
            this.gameData.hpLimit = level_obj2.getInt(StringTable.getString("NR_FriendProcess.212"));
            this.gameData.startSeed = GameUtils.parseDateFields(level_obj2.getString(StringTable.getString("NR_FriendProcess.213"))) - 0;
        } catch (Exception e) {
            System.err.println(e);
        }
        return result;
    }

    private int applyRankInfo(JSONObject response) {
        // Same shape as applyAccountInfo, but writes startLevel and pvpTime.
        int result = -1;
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.214"));
            JSONObject level_obj2 = exchangelist.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_FriendProcess.215"), level_obj2.toString());
            result = level_obj2.getInt(StringTable.getString("NR_FriendProcess.216"));
            if (result != 1) {
                return result;
            }
            this.gameData.startLevel = level_obj2.getInt(StringTable.getString("NR_FriendProcess.217"));
            this.gameData.pvpTime = GameUtils.parseDateFields(level_obj2.getString(StringTable.getString("NR_FriendProcess.218"))) - 0;
        } catch (Exception e) {
            System.err.println(e);
        }
        return result;
    }

    private int applyEventInfo(JSONObject response) {
        // Same shape again, but writes moveCount and ticketTime.
        int result = -1;
        try {
            JSONArray exchangelist = (JSONArray) response.get(StringTable.getString("NR_FriendProcess.219"));
            JSONObject level_obj2 = exchangelist.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_FriendProcess.220"), level_obj2.toString());
            result = level_obj2.getInt(StringTable.getString("NR_FriendProcess.221"));
            if (result != 1) {
                return result;
            }
            this.gameData.moveCount = level_obj2.getInt(StringTable.getString("NR_FriendProcess.222"));
            this.gameData.ticketTime = GameUtils.parseDateFields(level_obj2.getString(StringTable.getString("NR_FriendProcess.223"))) - 0;
        } catch (Exception e) {
            System.err.println(e);
        }
        return result;
    }
}
