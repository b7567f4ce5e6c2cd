/*
 * Turns server replies to band and friend requests into updates of the static lists and flags on
 * FriendListPage, the roster in UnitRoster, on-screen notices and outgoing pushes. dispatch picks
 * one private handler from entry.type and returns that handler's integer result. Each handler
 * reads a top-level JSON array, takes its integer result code (1 means success) and only then
 * fills lists, clears or sets the dirty flags the list page reads, and sends notices or pushes.
 * Every handler catches its own exceptions and prints them, then returns whatever result code it
 * had reached, so a parse failure after a successful code still returns 1.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.thumbnail.UnitRoster;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 서버와 통신 후 응답을 처리한다
 */
public class BandResponseHandler {

    GameView game;

    public BandResponseHandler(GameView aGame) {
        game = aGame;
    }

    /**
     * Returns the chosen handler's code unchanged; note that several handlers return 1 on server
     * failure after showing their own notice, so 1 does not always mean the request succeeded.
     */
    public int dispatch(JSONObject response, QueueEntry entry) {
        int retCode;
        switch (entry.type) {
            case 100000:
                retCode = parseBandList(response);
                break;
            case 100010:
                retCode = handleBandEnter(response, entry);
                break;
            case 100020:
                retCode = handleBandLeave(response, entry);
                break;
            case 100021:
                retCode = handleBandJoin(response, entry);
                break;
            case 100030:
                retCode = parseBandRanks(response);
                break;
            case 100040:
                retCode = parseBandMembers(response);
                break;
            case 100050:
                retCode = handleBandAccept(response, entry);
                break;
            case 100060:
                retCode = parseBandNotices(response);
                break;
            case 100070:
                retCode = parseBandMarks(response);
                break;
            default:
                // An unlisted type yields -1, the same value each handler starts with, so the
                // caller cannot tell an unknown type from a reply that failed before its code was
                // read.
                retCode = -1;
                break;
        }
        return retCode;
    }

    /**
     * 밴드 맺은 캐릭터들을 읽어온다
     */
    private int parseBandList(JSONObject response) {
        // Ends as the code of the last element read, not the first: with element codes [1, -3] the
        // first element's entries are added but -3 is returned; with an empty array it stays -1.
        int retCode = -1;
        JSONArray characters, entries;
        JSONObject character, entry;
        BattleResult battleResult;
        // Cleared before the try, so even a reply that fails to parse leaves pendingAdds empty
        // rather than holding the previous contents.
        FriendListPage.pendingAdds.clear();
        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.0"));
            for (int i=0; i<characters.length(); i++) {
                character = characters.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_BandProcess.1") + i, character.toString());
                retCode = character.getInt(StringTable.getString("NR_BandProcess.2")); // retCode 확인
                // Elements whose code is not 1 are skipped individually instead of aborting the
                // whole list.
                if (retCode != 1) continue;
                entries = character.getJSONArray(StringTable.getString("NR_BandProcess.3"));
                for (int j=0; j<entries.length(); j++) {
                    entry = entries.getJSONObject(j);
                    battleResult = new BattleResult();
                    battleResult.stageId = entry.getLong(StringTable.getString("NR_BandProcess.4"));
                    battleResult.stageKey = entry.getString(StringTable.getString("NR_BandProcess.5"));
                    battleResult.levelValue = entry.getInt(StringTable.getString("NR_BandProcess.6"));
                    // Only the first slot of unitLevels is filled from the reply; the other slots
                    // keep their default values.
                    battleResult.unitLevels[0] = entry.getInt(StringTable.getString("NR_BandProcess.7"));
                    FriendListPage.pendingAdds.add(battleResult);
                }
            }
            // Set only after every element parsed; an exception partway leaves pendingAdds partly
            // filled but this flag unset.
            FriendListPage.otherListDirty = true;
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 밴드 신청 결과를 처리한다
     */
    private int handleBandEnter(JSONObject response, QueueEntry entry) {
        int retCode = -1;
        JSONArray characters;
        JSONObject character;

        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.8"));
            NetConfig.logDebug(StringTable.getString("NR_BandProcess.9"), characters.toString());

            // Only the first element of the reply array is examined.
            character = characters.getJSONObject(0);
            retCode = character.getInt(StringTable.getString("NR_BandProcess.10")); // retCode 확인
            // Failure returns the server code as is, with no notice shown.
            if (retCode != 1) return retCode;
            MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.11"), 2);
            // entry.timestamp is the id looked up in the roster; a negative position (not found)
            // skips both the uncheck and the push but analytics is still logged.
            int pos = UnitRoster.indexOfId(entry.timestamp);
            if (pos >= 0) {
                FriendListPage.setMemberChecked(UnitRoster.allUnits.get(pos).characterName, false);
                // The push is addressed by roster position within UnitRoster.allUnits, so pos must
                // index that same list.
                PushSend.sendPushToList(pos, 200, GameView.playerInfo.mapName, UnitRoster.allUnits);
            }
            Analytics.logItem(StringTable.getString("NR_BandProcess.12"));
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 밴드 해제 결과를 처리한다
     */
    private int handleBandLeave(JSONObject response, QueueEntry entry) {
        int retCode = -1;
        JSONArray characters;
        JSONObject character;

        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.13"));
            NetConfig.logDebug(StringTable.getString("NR_BandProcess.14"), characters.toString());

            character = characters.getJSONObject(0);
            retCode = character.getInt(StringTable.getString("NR_BandProcess.15")); // retCode 확인
            // Codes -203, -204 and -206 each get their own notice; any other failure gets a
            // generic one.
            if (retCode != 1) {
                if (retCode == -203) MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.16"), 1);
                else if (retCode == -204) MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.17"), 1);
                else if (retCode == -206) MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.18"), 1);
                else  MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.19"), 1);
                // Returns 1 after the notice, so the caller sees the same value as on success.
                return 1;
            }
            Analytics.logItem(StringTable.getString("NR_BandProcess.20"));
            Analytics.logFriendUpdate();
            // Leaves the request's timestamp in the static ServerResponseHandler.pendingFriendId,
            // set only on success.
            ServerResponseHandler.pendingFriendId = entry.timestamp;
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 친구 요청 결과를 처리하고 상대에게 푸시를 보낸다
     */
    private int handleBandJoin(JSONObject response, QueueEntry entry) {
        int retCode = -1;
        JSONArray characters;
        JSONObject character;
        // Starts empty, so a store type that is neither GOOGLE nor XG sends the push with an empty
        // key.
        String friendKey="";
        long friendIdx;

        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.21"));
            NetConfig.logDebug(StringTable.getString("NR_BandProcess.22"), characters.toString());
            character = characters.getJSONObject(0);
            retCode = character.getInt(StringTable.getString("NR_BandProcess.23")); // retCode 확인
            if (retCode != 1) {
                MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.24"), 1);
                // Failure shows one generic notice and returns 1 whatever the server code was.
                return 1;
            }

            // 스토어 종류에 따라 푸시 대상 키를 정한다
            friendIdx = character.getLong("friendIdx");
            if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE)
                 friendKey = character.getString(StringTable.getString("NR_BandProcess.25"));
            else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
                if (GameConfig2.musicEnabled) friendKey = character.getString(StringTable.getString("NR_BandProcess.25"));
                else friendKey = Long.toString(friendIdx);
            }
            // Sent whenever the key was chosen, even when it is empty, unlike handleBandAccept,
            // which skips an empty key.
            PushSend.sendChatPush(friendKey, 202, StringTable.getString("NR_BandProcess.26"));
            Analytics.logFriendUpdate();
            MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.27"), 0);
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 밴드 추천 리스트를 읽어온다
     */
    private int parseBandRanks(JSONObject response) {
        int retCode = -1;
        JSONArray characters, entries;
        JSONObject character, entry;
        BattleResult battleResult;
        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.28"));
            character = characters.getJSONObject(0);
            retCode = character.getInt(StringTable.getString("NR_BandProcess.29")); // retCode 확인
            // Any other failure code is passed back unchanged and the candidate list is left
            // untouched.
            if (retCode != 1) return retCode == -10 ? 1 : retCode; // -10 은 1 로 반환
            entries = characters.getJSONObject(0).getJSONArray(StringTable.getString("NR_BandProcess.30"));
            // Cleared only after a successful code, so a failed reply keeps the previous
            // candidates on screen.
            FriendListPage.recentCandidates.clear();
            for (int i=0; i<entries.length(); i++) {
                battleResult = new BattleResult();
                entry = entries.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_BandProcess.31") + i, entry.toString());
                battleResult.stageId = entry.getLong(StringTable.getString("NR_BandProcess.32"));
                battleResult.levelValue = entry.getInt(StringTable.getString("NR_BandProcess.33"));
                battleResult.unitLevels[0] = entry.getInt(StringTable.getString("NR_BandProcess.34"));
                battleResult.stageKey = entry.getString(StringTable.getString("NR_BandProcess.35"));
                battleResult.isFinal = false;
                FriendListPage.recentCandidates.add(battleResult);
            }
            FriendListPage.recentListDirty = true;
            // Shares recentCandidates with parseBandMembers; this flag is the only difference the
            // list page sees, false here and true there.
            FriendListPage.recentFlag = false;
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 밴드 추천 리스트를 읽어온다
     */
    private int parseBandMembers(JSONObject response) {
        int retCode = -1;
        JSONArray characters, entries;
        JSONObject character, entry;
        BattleResult battleResult;
        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.36"));
            character = characters.getJSONObject(0);
            retCode = character.getInt(StringTable.getString("NR_BandProcess.37")); // retCode 확인
            // Failure returns the server code and keeps the previous recentCandidates.
            if (retCode != 1) return retCode;
            entries = characters.getJSONObject(0).getJSONArray(StringTable.getString("NR_BandProcess.38"));
            FriendListPage.recentCandidates.clear();
            for (int i=0; i<entries.length(); i++) {
                battleResult = new BattleResult();
                entry = entries.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_BandProcess.39") + i, entry.toString());
                battleResult.stageId = entry.getLong(StringTable.getString("NR_BandProcess.40"));
                battleResult.levelValue = entry.getInt(StringTable.getString("NR_BandProcess.41"));
                battleResult.unitLevels[0] = entry.getInt(StringTable.getString("NR_BandProcess.42"));
                // optString yields an empty string when the key is absent, so a member without
                // this field is still added instead of aborting the loop.
                battleResult.stageKey = entry.optString(StringTable.getString("NR_BandProcess.43"));

                FriendListPage.recentCandidates.add(battleResult);
            }
            FriendListPage.recentListDirty = true;
            FriendListPage.recentFlag = true;
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 친구 신청 수락 결과를 처리한다
     */
    private int handleBandAccept(JSONObject response, QueueEntry entry) {
        int retCode = -1;
        JSONArray characters;
        JSONObject character;
        String friendKey;
        long friendIdx;
        StringTable.getString("NR_BandProcess.44");
        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.45"));
            character = characters.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_BandProcess.46"), character.toString());
            retCode = character.getInt(StringTable.getString("NR_BandProcess.47")); // retCode 확인
            // Codes -201, -202, -203 and -205 get their own notices; anything else gets a generic
            // one.
            if (retCode != 1) {
                // 출력할 메시지만 약간 다름
                if (retCode == -201) MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.48"), 1);
                else if (retCode == -202) MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.49"), 1);
                else if (retCode == -203) MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.50"), 1);
                else if (retCode == -205) MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.51"), 1);
                else  MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.52"), 1);
                // Returns 1 after the notice, matching the success value.
                return 1;
            }

            friendIdx = character.getLong(StringTable.getString("NR_BandProcess.53"));
            // Unlike handleBandJoin, every non-GOOGLE store falls to the flag branch, so friendKey
            // is always assigned here.
            if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) friendKey = character.getString(StringTable.getString("NR_BandProcess.54"));
            else {
                if (GameConfig2.musicEnabled) friendKey = character.getString(StringTable.getString("NR_BandProcess.54"));
                else friendKey = Long.toString(friendIdx);
            }
            // The new friend's index is recorded before the push, so a push failure that throws
            // still leaves it in userIds.
            FriendListPage.userIds.add(friendIdx);
            // An empty key skips the push but the accept is still applied locally.
            if (friendKey.length() > 0) PushSend.sendChatPush(friendKey, 201, StringTable.getString("NR_BandProcess.55"));
            // A non-zero entry.index means the row is marked by timestamp id; zero means the
            // entry's tag is added to userKeys and checked by name instead.
            if (entry.index != 0) FriendListPage.checkRowById(entry.timestamp);
            else {
                FriendListPage.userKeys.add(entry.tag);
                FriendListPage.setMemberChecked(entry.tag, true);
            }
            MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.56"), 0);
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 알림 대상 목록을 읽어온다
     */
    private int parseBandNotices(JSONObject response) {
        int retCode = -1;
        JSONArray characters, entries;
        JSONObject character, entry;
        BattleResult battleResult;
        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.57"));
            character = characters.getJSONObject(0);
            retCode = character.getInt(StringTable.getString("NR_BandProcess.58")); // retCode 확인
            // Every failure code is reported as 1 with no notice, and removals keeps its previous
            // contents.
            if (retCode != 1) return 1;
            entries = character.getJSONArray(StringTable.getString("NR_BandProcess.59"));
            FriendListPage.removals.clear();
            for (int i=0; i<entries.length(); i++) {
                entry = entries.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_BandProcess.60"), entry.toString());
                battleResult = new BattleResult();
                // Only the name and stageId are filled; other BattleResult fields keep their
                // defaults.
                battleResult.characterName = entry.getString(StringTable.getString("NR_BandProcess.61"));
                battleResult.stageId = entry.getLong(StringTable.getString("NR_BandProcess.62"));
                FriendListPage.removals.add(battleResult);
            }
            // Set only after every entry parsed; a thrown exception leaves removals partly filled
            // without the flag.
            FriendListPage.removedListDirty = true;
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 이름이 일치하는 대기 항목에 받아온 값을 지정한다
     */
    private int parseBandMarks(JSONObject response) {
        int retCode = -1;
        JSONArray characters, entries;
        JSONObject character, entry;
        String characterName;
        long stageId;
        try {
            characters = (JSONArray) response.get(StringTable.getString("NR_BandProcess.63"));
            character = characters.getJSONObject(0);
            retCode = character.getInt(StringTable.getString("NR_BandProcess.64")); // retCode 확인
            if (retCode != 1) return retCode;
            // Rereads the same first element already held in character.
            entries = characters.getJSONObject(0).getJSONArray(StringTable.getString("NR_BandProcess.65"));
            for (int i=0; i<entries.length(); i++) {
                entry = entries.getJSONObject(i);
                NetConfig.logDebug(StringTable.getString("NR_BandProcess.66") + i, entry.toString());
                characterName = entry.getString(StringTable.getString("NR_BandProcess.67"));
                stageId = entry.getLong(StringTable.getString("NR_BandProcess.68"));
                // Linear search by exact name match; only the first matching pending item is
                // updated, duplicate names after it are left alone, and names with no match are
                // ignored. For n entries and m pending items this is up to n*m comparisons.
                for (int j = 0; j< FriendListPage.searchPending.size(); j++) {
                    if (characterName.compareTo(FriendListPage.searchPending.get(j).characterName) == 0) {
                        FriendListPage.searchPending.get(j).stageId = stageId;
                        break;
                    }
                }
            }
            FriendListPage.searchListDirty = true;
            // The notice appears only when no status text is currently showing.
            if (GameView.statusText.length() <= 0) MenuScreen.pushNotice(StringTable.getString("NR_BandProcess.69"), 0);
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

}
