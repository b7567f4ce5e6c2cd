/*
 * Keeps a local log of up to 100 guild messages as raw JSON text, and stores it in a private file
 * as a binary header followed by length-prefixed strings. It also turns server-sent guild actions
 * into changes to GameView.guild, and builds outgoing JSON messages that PushSend sends to guild
 * members or channels. The static arrays logLines and entries run in parallel with index 0 newest,
 * and entryCount marks how many leading slots are valid. loadLog(ctx, 1) must run before
 * removeEntry, pruneEntries, sendMailEntry or pushEntry with flag 1, because only that call
 * allocates the entries array of SaveSnapshot objects. Every outgoing guild action goes through
 * sendTextEntry, which wraps a kind code and a text payload in one JSON envelope.
 */
package com.landetix.text;

import android.content.Context;

import com.landetix.config.StringTable;
import com.landetix.response.Analytics;
import com.landetix.response.NetConfig;
import com.landetix.response.PushSend;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.SlotEntry;
import com.landetix.sd3.popup.SlotTable2;
import com.landetix.sd3.raid.RaidTables;
import com.landetix.sd3.thumbnail.UnitRoster;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLog {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_TOWN = 10;
    public static final int ACTION_GUILD = 20;
    public static final int ACTION_TRADE = 30;
    public static final int ACTION_RAID = 40;
    public static final int ACTION_MAIL = 50;
    public static final int ACTION_BATTLE_BASE = 100;
    public static final int ACTION_RESULT_BASE = 1000;
    public static final int ACTION_RESULT_ALT = 1010;
    public static final int ACTION_NOTICE = 2000;
    public static final int ACTION_ALERT = 2100;
    public static final int ACTION_ALERT_EXTRA = 2110;
    public static final int ACTION_ALERT_LAST = 2120;
    public static final int ACTION_SYSTEM = 10000;
    /**
     * Raw JSON of each logged message, newest at index 0; sized to match LOG_CAPACITY.
     */
    public static String[] logLines = new String[100];
    public static float[] ratios = new float[100];
    /**
     * Rebuilt by reloadEntries: index 1 holds the summed entry heights minus 470, indices 0, 2 and
     * 3 are set to zero, and index 4 stays at its default zero.
     */
    public static float[] columnHeights;
    public static final int LOG_CAPACITY = 100;
    /**
     * Count of valid leading slots in logLines and entries; pushEntry caps it at LOG_CAPACITY.
     */
    public static int entryCount = 0;
    /**
     * Persisted in the file header; pushEntry lowers it by one for each push made while the log is
     * full, and never below zero.
     */
    public static int overflowCount = 0;
    /**
     * Compared with the stamp of each incoming message in pushEntry; while it is zero that check
     * is skipped, and nothing here changes it from zero except loadLog.
     */
    public static long lastStamp = 0;
    public static final int LOG_VERSION_TAG = 30;
    /**
     * Parsed form of logLines, kept in step by pushEntry, removeEntry and loadLog; null until
     * loadLog runs with flag 1.
     */
    public static SaveSnapshot[] entries;
    public static int[][] pvpLimits;
    public static final String[] actionKeys = {"GuildAction.0", "GuildAction.1", "GuildAction.2", "GuildAction.3", "GuildAction.4"};
    public static int pendingA = 0;
    public static int pendingB = 0;
    public static int pendingC = 0;
    public static int pendingD = 0;
    /** The rank tier the server gave with the last PvP search, and the reward total still to collect. */
    public static int serverTier;
    public static int pendingTotal;
    /**
     * sendLevelReport reads column 5 of the row for the guild's current stage, so each row needs
     * at least six columns.
     */
    public static int[][] pvpTable;
    public static int levelCap = 10;
    public static int rankCap = 10;
    public static int pointLimit = 500;
    public static int pointStep = 100;
    public static ArrayList<String> itemNames;
    public static int[] pvpScores;
    public static int maxSlots = 49;
    public static int maxRetries = 14;
    public static String[] pvpNames;
    

    /**
     * Returns true for notice, none, town, trade, guild, mail and battle-base kinds, and false for
     * the result and alert kinds and any unknown kind. A raid entry passes when playerFlag is 0 or
     * when the player has no guild. Malformed JSON, or JSON missing the kind key, is logged and
     * treated as not allowed.
     */
    public static boolean isActionAllowed(String json, int playerFlag) {
        try {
            JSONObject j = new JSONObject(json);
            int actionKind = j.getInt(StringTable.getString("GuildAction.5"));
            switch (actionKind) {
                case ACTION_NOTICE:
                    return true;
                case ACTION_RAID:
                    if (playerFlag != 0) {
                        // With a nonzero flag, raid entries pass only while the guild id is zero
                        // or negative.
                        return GameView.guild.guildId <= 0;
                    }
                    return true;
                case ACTION_NONE:
                case ACTION_TOWN:
                    if (playerFlag == 0) {
                        return true;
                    }
                    return true;
                case ACTION_TRADE:
                    if (playerFlag == 0) {
                        return true;
                    }
                    return true;
                case ACTION_GUILD:
                case ACTION_MAIL:
                case ACTION_BATTLE_BASE:
                    return true;
                case ACTION_ALERT:
                case ACTION_ALERT_EXTRA:
                case ACTION_ALERT_LAST:
                case ACTION_RESULT_BASE:
                case ACTION_RESULT_ALT:
                    return false;
                default:
                    return false;
            }
        } catch (JSONException je) {
            System.err.println(je + StringTable.getString("GuildAction.6") + json);
            return false;
        }
    }

    /**
     * Copies the JSON fields into snap and derives its display height in ratio: 80 when id is 0,
     * otherwise 60 plus the measured spacing of the tag text at width 320 and size 20. Raid
     * entries add 50 and mail entries add 100, so a raid entry whose tag measures 30 gets 60 + 30
     * + 50 = 140. On any parse error the exception is logged, and fields already assigned keep
     * their new values while the rest keep their old ones.
     */
    private static void parseEntry(SaveSnapshot snap, String json) {
        try {
            JSONObject j = new JSONObject(json);
            snap.id = j.getInt(StringTable.getString("GuildAction.7"));
            snap.time = j.getLong(StringTable.getString("GuildAction.8"));
            snap.level = j.getInt(StringTable.getString("GuildAction.9"));
            snap.name = j.getString(StringTable.getString("GuildAction.10"));
            snap.exp = j.getLong(StringTable.getString("GuildAction.11"));
            snap.title = j.getString(StringTable.getString("GuildAction.12"));
            snap.rank = j.getInt(StringTable.getString("GuildAction.13"));
            snap.tag = j.getString(StringTable.getString("GuildAction.14"));
            snap.timestamp = j.getLong(StringTable.getString("GuildAction.15"));
            TextRenderer.setSecondaryFont(2, 17);
            if (snap.id == 0) {
                snap.ratio = 80.0f;
            } else {
                snap.ratio = 60.0f + TextRenderer.computeSpacing(snap.tag, -1, 320, 20.0f);
            }
            if (snap.id == ACTION_RAID) {
                snap.ratio += 50.0f;
            } else if (snap.id == ACTION_MAIL) {
                // The tag holds six separated numbers, stored in reverse order
                int[] temp = new int[5];
                String[] result = new String[6];
                // Each search starts one past the previous hit, so the five separators are found
                // in text order; a missing one yields -1, and the substring calls then throw
                // IndexOutOfBoundsException, which the catch below handles.
                temp[0] = snap.tag.indexOf(StringTable.getString("GuildAction.16"));
                temp[1] = snap.tag.indexOf(StringTable.getString("GuildAction.17"), temp[0] + 1);
                temp[2] = snap.tag.indexOf(StringTable.getString("GuildAction.18"), temp[1] + 1);
                temp[3] = snap.tag.indexOf(StringTable.getString("GuildAction.19"), temp[2] + 1);
                temp[4] = snap.tag.indexOf(StringTable.getString("GuildAction.20"), temp[3] + 1);
                // For fields f1..f6 in text order, result[5] gets f1 and result[0] gets f6, so
                // values[0] ends up holding the last field.
                result[5] = snap.tag.substring(0, temp[0]);
                result[4] = snap.tag.substring(temp[0] + 1, temp[1]);
                result[3] = snap.tag.substring(temp[1] + 1, temp[2]);
                result[2] = snap.tag.substring(temp[2] + 1, temp[3]);
                result[1] = snap.tag.substring(temp[3] + 1, temp[4]);
                result[0] = snap.tag.substring(temp[4] + 1, snap.tag.length());
                // values is only written after all six substrings succeed, so a malformed tag
                // leaves it unchanged; snap.values must have room for six ints.
                for (int lp = 0; lp < 6; lp++) {
                    snap.values[lp] = Integer.parseInt(result[lp]);
                }
                // This line is reached only when all six numbers parse, so a bad tag leaves ratio
                // without the extra 100.
                snap.ratio += 100.0f;
            }
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException je) {
            System.err.println(je + StringTable.getString("GuildAction.21") + json);
        }
    }

    /**
     * Sums ratio over the valid entries into columnHeights[1] and subtracts 470, so the value is
     * negative when the entries are shorter than that. For example, entries of 80, 110 and 160
     * give 350 - 470 = -120. A fresh array is made on each call, so any code still holding the old
     * array keeps the old values.
     */
    public static void reloadEntries() {
        columnHeights = null;
        columnHeights = new float[5];
        columnHeights[0] = 0.0f;
        for (int lp = 0; lp < entryCount; lp++) {
            float[] fArr = columnHeights;
            fArr[1] = fArr[1] + entries[lp].ratio;
        }
        float[] fArr2 = columnHeights;
        fArr2[1] = fArr2[1] - 470.0f;
        columnHeights[3] = 0;
        columnHeights[2] = 0;
    }

    /**
     * With flag 1 the snapshots are replaced by fresh ones and each line is parsed again; with any
     * other flag only the text lines are restored. Every slot is first filled with the default
     * string, so slots past the loaded count hold it. Any failure, such as a missing file, a short
     * buffer or a count above 100, resets the three header values to zero, but lines already read
     * stay in logLines.
     */
    public static void loadLog(Context ctx, int flag) {
        if (flag == 1) {
            entries = new SaveSnapshot[100];
            for (int lp = 0; lp < 100; lp++) {
                entries[lp] = new SaveSnapshot();
            }
        }
        for (int i2 = 0; i2 < 100; i2++) {
            logLines[i2] = StringTable.getString("GuildAction.22");
        }
        try {
            FileInputStream in = ctx.openFileInput(StringTable.getString("GuildAction.23"));
            BufferedInputStream bufIn = new BufferedInputStream(in);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[in.available()];
            bufIn.read(buffer);
            bufIn.close();
            in.close();
            // Header: stamp (8 bytes), entry count (4), overflow count (4); then length-prefixed lines
            int sp = 0;
            lastStamp = GameUtils.readLong(buffer, sp);
            int sp2 = sp + 8;
            entryCount = GameUtils.readInt(buffer, sp2);
            int sp3 = sp2 + 4;
            overflowCount = GameUtils.readInt(buffer, sp3);
            int sp4 = sp3 + 4;
            // Each record is a 4-byte length followed by that many bytes, decoded with the
            // platform default charset, which matches getBytes in saveLog. With lengths 10 and 20,
            // the first text starts at 20, the second length sits at 30 and its text at 34..53.
            for (int lp2 = 0; lp2 < entryCount; lp2++) {
                int len = GameUtils.readInt(buffer, sp4);
                int sp5 = sp4 + 4;
                logLines[lp2] = new String(buffer, sp5, len);
                int sp6 = sp5 + len;
                if (flag == 1) {
                    parseEntry(entries[lp2], logLines[lp2]);
                }
                sp4 = sp6;
            }
        } catch (Exception e) {
            lastStamp = 0;
            entryCount = 0;
            overflowCount = 0;
            System.err.println(StringTable.getString("GuildAction.24"));
        }
    }

    /**
     * Ignores messages whose target differs from the current guild id, then dispatches on the
     * action kind. Parse errors in the JSON, the substrings or the numbers are logged; any guild
     * changes made before the failure stay applied.
     */
    public static void applyServerAction(String json) {
        try {
            JSONObject j = new JSONObject(json);
            int action = j.getInt(StringTable.getString("GuildAction.25"));
            long entryId = j.getLong(StringTable.getString("GuildAction.26"));
            long targetPlayer = j.getLong(StringTable.getString("GuildAction.27"));
            int upvote = j.getInt(StringTable.getString("GuildAction.28"));
            int downvote = j.getInt(StringTable.getString("GuildAction.29"));
            String text = j.getString(StringTable.getString("GuildAction.30"));
            String extra = j.getString(StringTable.getString("GuildAction.31"));
            if (targetPlayer != GameView.guild.guildId) {
                return;
            }
            switch (action) {
                case ACTION_NONE:
                    // extra holds four fields: fields 0, 2 and 3 are parsed as ints and field 1 is
                    // passed as text. They go to addOrUpdate with the vote counts and text, the
                    // slot list is re-sorted and refreshed, and a menu check is flagged.
                    int comma2 = extra.indexOf(StringTable.getString("GuildAction.32"));
                    int comma22 = extra.indexOf(StringTable.getString("GuildAction.33"), comma2 + 1);
                    int comma3 = extra.indexOf(StringTable.getString("GuildAction.34"), comma22 + 1);
                    String[] result = new String[4];
                    result[0] = extra.substring(0, comma2);
                    result[1] = extra.substring(comma2 + 1, comma22);
                    result[2] = extra.substring(comma22 + 1, comma3);
                    result[3] = extra.substring(comma3 + 1, extra.length());
                    SlotTable2.addOrUpdate(GameView.guild, entryId, Integer.parseInt(result[0]), downvote, text, upvote, result[1], Integer.parseInt(result[2]), Integer.parseInt(result[3]));
                    SlotTable2.sortByPriority(GameView.guild);
                    SlotTable2.refresh(GameView.guild);
                    MenuScreen.pendingCheck = true;
                    return;
                case ACTION_TOWN:
                    // When the affected member is this player, a rejoin lockout starts and the
                    // member slots are cleared. Otherwise that member is removed, extra replaces
                    // stateIdA, and their roster record's play time is zeroed.
                    if (entryId == GameView.playerInfo.userKey) {
                        // Two days until the player may join again
                        GameView.guild.rejoinTime = GameView.currentTime + 172800000;
                        SlotTable2.reset(GameView.guild);
                        GameView.guild.selectedMember = -1;
                    } else {
                        if (entryId == GameView.guild.stateIdB) {
                            GameView.guild.stateIdB = 0;
                        }
                        GameView.guild.stateIdA = Long.parseLong(extra);
                        SlotTable2.remove(GameView.guild, entryId);
                        BattleResult teamRec = UnitRoster.findById(entryId);
                        if (teamRec != null) {
                            teamRec.playTime = 0;
                        }
                    }
                    SlotTable2.refresh(GameView.guild);
                    MenuScreen.pendingCheck = true;
                    return;
                case ACTION_GUILD:
                    // When this player is the one removed, the log count and badge are cleared and
                    // the zero badge is saved. Panel, slot and join state are reset, and every
                    // unit is notified through a type 8 push carrying the user key, guild id and
                    // guild name. That branch returns before the refresh and menu check used for
                    // other members.
                    if (entryId == GameView.playerInfo.userKey) {
                        GameView.guild.rejoinTime = GameView.currentTime + 172800000;
                        entryCount = 0;
                        MenuScreen.badgeCount = 0;
                        saveCounter(GameView.context, MenuScreen.badgeCount);
                        MenuScreen.panelState = 0;
                        SlotTable2.reset(GameView.guild);
                        GameView.guild.selectedMember = -1;
                        GameView.guild.joinState = 0;
                        PushSend.sendPushToList(-1, 8, GameView.playerInfo.userKey + StringTable.getString("GuildAction.35") + GameView.guild.guildId + StringTable.getString("GuildAction.36") + GameView.guild.guildName, UnitRoster.allUnits);
                        return;
                    }
                    // Other members are removed as in the town case, but stateIdA is left alone
                    // here.
                    if (entryId == GameView.guild.stateIdB) {
                        GameView.guild.stateIdB = 0;
                    }
                    SlotTable2.remove(GameView.guild, entryId);
                    SlotTable2.refresh(GameView.guild);
                    MenuScreen.pendingCheck = true;
                    BattleResult teamRec2 = UnitRoster.findById(entryId);
                    if (teamRec2 != null) {
                        teamRec2.playTime = 0;
                        return;
                    }
                    return;
                case ACTION_TRADE:
                    // The four fields are written straight into the guild state fields that
                    // setPendingState fills in the same order: two ints, then two longs.
                    int comma5 = extra.indexOf(StringTable.getString("GuildAction.37"));
                    int comma4 = extra.indexOf(StringTable.getString("GuildAction.38"), comma5 + 1);
                    int comma23 = extra.indexOf(StringTable.getString("GuildAction.39"), comma4 + 1);
                    String[] result2 = new String[4];
                    result2[0] = extra.substring(0, comma5);
                    result2[1] = extra.substring(comma5 + 1, comma4);
                    result2[2] = extra.substring(comma4 + 1, comma23);
                    result2[3] = extra.substring(comma23 + 1, extra.length());
                    GameView.guild.stateField = Integer.parseInt(result2[0]);
                    GameView.guild.stateValue = Integer.parseInt(result2[1]);
                    GameView.guild.stateIdA = Long.parseLong(result2[2]);
                    GameView.guild.stateIdB = Long.parseLong(result2[3]);
                    return;
                // Accepted kind with no local effect.
                case ACTION_BATTLE_BASE:
                    return;
                case ACTION_RESULT_BASE:
                    // Four integer fields in the order sendLevelReport builds them: level, score,
                    // stage and slot. Fields 0, 1 and 2 go to updateInfo along with the downvote
                    // count; field 3 is parsed but not passed on.
                    int comma24 = extra.indexOf(StringTable.getString("GuildAction.40"));
                    int comma6 = extra.indexOf(StringTable.getString("GuildAction.41"), comma24 + 1);
                    int comma33 = extra.indexOf(StringTable.getString("GuildAction.42"), comma6 + 1);
                    String[] result3 = new String[4];
                    result3[0] = extra.substring(0, comma24);
                    result3[1] = extra.substring(comma24 + 1, comma6);
                    result3[2] = extra.substring(comma6 + 1, comma33);
                    result3[3] = extra.substring(comma33 + 1, extra.length());
                    SlotTable2.updateInfo(GameView.guild, entryId, Integer.parseInt(result3[0]), downvote, Integer.parseInt(result3[1]), Integer.parseInt(result3[2]));
                    SlotTable2.sortByPriority(GameView.guild);
                    return;
                case ACTION_RESULT_ALT:
                    SlotTable2.setRank(GameView.guild, entryId, Integer.parseInt(extra));
                    return;
                case ACTION_NOTICE:
                    // Notices from other players set a pending flag, and while scene 50 is active
                    // they also make the raid scene exit, close the popup and log an analytics
                    // event. The sender's slot state returns to 0 either way.
                    if (entryId != GameView.playerInfo.userKey) {
                        GameView.noticePending = true;
                        if (GameView.sceneId == 50) {
                            RaidScene.exiting = true;
                            MenuScreen.popupState = 0;
                            Analytics.logNotice();
                        }
                    }
                    SlotTable2.setState(GameView.guild, entryId, 0);
                    MenuScreen.slotRefreshPending = true;
                    return;
                case ACTION_ALERT:
                    if (entryId != GameView.playerInfo.userKey) {
                        // Only other players' alerts raise an on-screen notice, formatted with the
                        // message text; the sender's slot state becomes 1 in both cases.
                        MenuScreen.pushNotice(String.format(StringTable.getString("GuildAction.43"), text), 0);
                    }
                    SlotTable2.setState(GameView.guild, entryId, 1);
                    MenuScreen.slotRefreshPending = true;
                    return;
                case ACTION_ALERT_EXTRA:
                    // Three integer fields in the order sendPairNotice joins them, passed to
                    // setDelay. The slots are then re-sorted by count and the raid scene is marked
                    // for saving.
                    int comma25 = extra.indexOf(StringTable.getString("GuildAction.44"));
                    int comma8 = extra.indexOf(StringTable.getString("GuildAction.45"), comma25 + 1);
                    String[] result4 = new String[3];
                    result4[0] = extra.substring(0, comma25);
                    result4[1] = extra.substring(comma25 + 1, comma8);
                    result4[2] = extra.substring(comma8 + 1, extra.length());
                    SlotTable2.setDelay(GameView.guild, entryId, Integer.parseInt(result4[0]), Integer.parseInt(result4[1]), Integer.parseInt(result4[2]));
                    MenuScreen.slotRefreshPending = true;
                    SlotTable2.sortByCount(GameView.guild);
                    RaidScene.needSave = true;
                    return;
                case ACTION_ALERT_LAST:
                    SlotTable2.setState(GameView.guild, entryId, 0);
                    MenuScreen.slotRefreshPending = true;
                    return;
                default:
                    return;
            }
        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException je) {
            System.err.println(je + StringTable.getString("GuildAction.46") + json);
        }
    }

    /**
     * Inserts a message at the front of the log and shifts older ones back, dropping slot 99. When
     * a stamp is known and the message carries a different one, the new stamp is adopted and the
     * log count and badge restart from zero. Malformed JSON only prints a trace; the message is
     * still stored. With flag 1 the snapshots are shifted and parsed as well.
     */
    public static void pushEntry(String json, int flag) {
        if (lastStamp > 0) {
            try {
                JSONObject j = new JSONObject(json);
                if (j.getLong(StringTable.getString("GuildAction.47")) != lastStamp) {
                    lastStamp = j.getLong(StringTable.getString("GuildAction.48"));
                    entryCount = 0;
                    MenuScreen.badgeCount = 0;
                    saveCounter(GameView.context, MenuScreen.badgeCount);
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        // Runs back to front so each slot is copied before it is overwritten; a forward loop would
        // copy slot 0 into every slot.
        for (int lp = LOG_CAPACITY - 1; lp > 0; lp--) {
            logLines[lp] = logLines[lp - 1];
            if (flag == 1) {
                SaveSnapshot.copyFrom(entries[lp - 1], entries[lp]);
            }
        }
        logLines[0] = json;
        if (flag == 1) {
            parseEntry(entries[0], logLines[0]);
        }
        // From 99 the count reaches 100 and stays there; from 100 it briefly becomes 101 and is
        // clamped back. Both cases lower overflowCount by one.
        entryCount++;
        if (entryCount >= LOG_CAPACITY) {
            entryCount = LOG_CAPACITY;
            if (overflowCount > 0) {
                overflowCount--;
            }
        }
    }

    /**
     * Shifts every later slot, through slot 99, one place forward regardless of entryCount; slot
     * 99 keeps its old content, so it appears twice. This always touches entries, so loadLog must
     * already have allocated them.
     */
    public static void removeEntry(int idx) {
        for (int lp = idx; lp < LOG_CAPACITY - 1; lp++) {
            logLines[lp] = logLines[lp + 1];
            SaveSnapshot.copyFrom(entries[lp + 1], entries[lp]);
        }
        entryCount--;
    }

    /**
     * Sizes the buffer exactly before writing: a 16-byte header plus 4 bytes and the encoded
     * length for each valid line. Two lines of 10 and 20 bytes give 16 + 14 + 24 = 54. Mode 0 is
     * Context.MODE_PRIVATE, which replaces any existing file. Errors are only logged.
     */
    public static void saveLog(Context ctx) {
        int sz = 16;
        for (int lp = 0; lp < entryCount; lp++) {
            sz += 4 + logLines[lp].getBytes().length;
        }
        try (FileOutputStream out = ctx.openFileOutput(StringTable.getString("GuildAction.49"), 0)) {
            DataOutputStream dataOut = new DataOutputStream(out);
            byte[] bytes = new byte[sz];
            int sp = GameUtils.writeLong(bytes, lastStamp, 0);
            int sp2 = GameUtils.writeInt(bytes, entryCount, sp);
            int sp3 = GameUtils.writeInt(bytes, overflowCount, sp2);
            for (int lp2 = 0; lp2 < entryCount; lp2++) {
                // getBytes is called again here with the same default charset as the size pass, so
                // the lengths agree and the copy fits the buffer.
                int len = logLines[lp2].getBytes().length;
                int sp4 = GameUtils.writeInt(bytes, len, sp3);
                System.arraycopy(logLines[lp2].getBytes(), 0, bytes, sp4, len);
                sp3 = sp4 + len;
            }
            dataOut.write(bytes);
            dataOut.close();
            out.close();
        } catch (Exception e) {
            System.err.println(StringTable.getString("GuildAction.50") + e);
        }
    }

    /**
     * A value of zero or more is stored as given. A negative value reads the stored counter, adds
     * one and caps it at 99, so 99 stays 99. A missing or unreadable file counts as 0, so the
     * first increment writes 1.
     */
    public static void saveCounter(Context ctx, int val) {
        int cnt = val;
        // A negative value means: increment the stored counter, capped at 99
        if (cnt < 0) {
            try {
                FileInputStream in = ctx.openFileInput(StringTable.getString("GuildAction.51"));
                BufferedInputStream bufIn = new BufferedInputStream(in);
                byte[] buffer = new byte[in.available()];
                bufIn.read(buffer);
                bufIn.close();
                in.close();
                cnt = GameUtils.readInt(buffer, 0);
            } catch (Exception e) {
                System.err.println(StringTable.getString("GuildAction.52"));
                cnt = 0;
            }
            cnt++;
            if (cnt > 99) {
                cnt = 99;
            }
        }
        try (FileOutputStream out = ctx.openFileOutput(StringTable.getString("GuildAction.53"), 0)) {
            DataOutputStream dataOut = new DataOutputStream(out);
            byte[] bytes = new byte[4];
            GameUtils.writeInt(bytes, cnt, 0);
            dataOut.write(bytes);
            dataOut.close();
            out.close();
        } catch (Exception e2) {
            System.err.println(StringTable.getString("GuildAction.54") + e2);
        }
    }

    /**
     * Returns the stored 4-byte counter, or 0 when the file is missing or too short.
     */
    public static int loadCounter(Context ctx) {
        try {
            FileInputStream in = ctx.openFileInput(StringTable.getString("GuildAction.55"));
            BufferedInputStream bufIn = new BufferedInputStream(in);
            byte[] buffer = new byte[in.available()];
            bufIn.read(buffer);
            bufIn.close();
            in.close();
            return GameUtils.readInt(buffer, 0);
        } catch (Exception e) {
            System.err.println(StringTable.getString("GuildAction.56"));
            return 0;
        }
    }

    /**
     * Keeps non-raid entries whose exp field equals the current guild id, and keeps raid entries
     * only while the player has no guild. For example, with guild id 0, an entry with exp 5 is
     * dropped while raid entries stay. The index steps back after each removal so the entry
     * shifted into that slot is checked too. The pruned log is then saved.
     */
    public static void pruneEntries() {
        for (int lp = 0; lp < entryCount; lp++) {
            SaveSnapshot entry = entries[lp];
            if (GameView.guild.guildId != entry.exp && entry.id != ACTION_RAID) {
                removeEntry(lp);
                lp--;
            } else if (GameView.guild.guildId > 0 && entry.id == ACTION_RAID) {
                removeEntry(lp);
                lp--;
            }
        }
        saveLog(GameView.context);
    }

    /**
     * Marks only the first item with a matching id; does nothing when there is no match.
     */
    public static void markItemDone(long itemId) {
        for (int lp = 0; lp < GameState2.itemCount; lp++) {
            if (GameState2.items[lp].id == itemId) {
                GameState2.items[lp].done = 1;
                return;
            }
        }
    }

    /**
     * Replaces the list with the names of the first slotsUsed guild slots; the old list is cleared
     * first, so any code still holding it sees it empty.
     */
    public static void refreshItemNames() {
        if (itemNames != null) {
            itemNames.clear();
            itemNames = null;
        }
        itemNames = new ArrayList<>();
        for (int lp = 0; lp < GameView.guild.slotsUsed; lp++) {
            itemNames.add(GameView.guild.slots[lp].name);
        }
    }

    /**
     * Clears the local log count and saved badge, then broadcasts an ACTION_NONE entry. Its text
     * joins four values with separators: own level, player comment, market code and version code.
     */
    public static void resetLog() {
        entryCount = 0;
        MenuScreen.badgeCount = 0;
        saveCounter(GameView.context, MenuScreen.badgeCount);
        sendTextEntry(0, GameView.guild.ownLevel + StringTable.getString("GuildAction.57") + GameView.playerComment + StringTable.getString("GuildAction.58") + NetConfig.marketType.getMarketCode() + StringTable.getString("GuildAction.59") + GameView.baseActivity.getVersionCode());
    }

    /**
     * Clears the log count and badge, broadcasts a town action carrying the item id, and resets
     * the local slot list and selection without waiting for a reply.
     */
    public static void restartLog(long itemId) {
        entryCount = 0;
        MenuScreen.badgeCount = 0;
        saveCounter(GameView.context, MenuScreen.badgeCount);
        sendTextEntry(ACTION_TOWN, itemId + StringTable.getString("GuildAction.60"));
        SlotTable2.reset(GameView.guild);
        GameView.guild.selectedMember = -1;
    }

    /**
     * Does nothing when no slot has this id. The message uses kind 20, the same value as
     * ACTION_GUILD, and describes that member. A JSON error only prints a trace, and the partly
     * filled object is still sent to every guild slot as a type 7 push.
     */
    public static void sendEntryReport(long slotId) {
        SlotEntry slot = SlotTable2.findById(GameView.guild, slotId);
        if (slot == null) {
            return;
        }
        JSONObject j = new JSONObject();
        try {
            j.put(StringTable.getString("GuildAction.61"), 20);
            j.put(StringTable.getString("GuildAction.62"), slot.id);
            j.put(StringTable.getString("GuildAction.63"), slot.name);
            j.put(StringTable.getString("GuildAction.64"), slot.slot);
            j.put(StringTable.getString("GuildAction.65"), GameView.guild.guildId);
            j.put(StringTable.getString("GuildAction.66"), GameView.guild.guildName);
            j.put(StringTable.getString("GuildAction.67"), slot.flags);
            j.put(StringTable.getString("GuildAction.68"), StringTable.getString("GuildAction.69"));
            j.put(StringTable.getString("GuildAction.70"), GameView.currentTime);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        PushSend.sendPushToItems(GameView.guild.slots, 7, j.toString());
    }

    /**
     * Applies the four state values locally first, then broadcasts them as a trade action.
     * Receivers decode them in applyServerAction's trade case in the same order.
     */
    public static void setPendingState(int field, int val, long idA, long idB) {
        GameView.guild.stateField = field;
        GameView.guild.stateValue = val;
        GameView.guild.stateIdA = idA;
        GameView.guild.stateIdB = idB;
        String extra = field + StringTable.getString("GuildAction.71") + val + StringTable.getString("GuildAction.72") + idA + StringTable.getString("GuildAction.73") + idB;
        sendTextEntry(ACTION_TRADE, extra);
    }

    /**
     * Builds a kind 40 message from the player's own profile, sends it to the given channel as a
     * type 7 push, and shows a notice.
     */
    public static void sendStatusReport(String msg, String channel) {
        JSONObject j = new JSONObject();
        try {
            j.put(StringTable.getString("GuildAction.74"), 40);
            j.put(StringTable.getString("GuildAction.75"), GameView.playerInfo.userKey);
            j.put(StringTable.getString("GuildAction.76"), GameView.playerInfo.nickname);
            j.put(StringTable.getString("GuildAction.77"), GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);
            j.put(StringTable.getString("GuildAction.78"), GameView.guild.guildId);
            j.put(StringTable.getString("GuildAction.79"), GameView.guild.guildName);
            j.put(StringTable.getString("GuildAction.80"), 0);
            j.put(StringTable.getString("GuildAction.81"), StringTable.getString("GuildAction.82"));
            j.put(StringTable.getString("GuildAction.83"), GameView.currentTime);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        JSONArray items = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            item.put(StringTable.getString("GuildAction.84"), msg);
            items.put(item);
        } catch (JSONException je2) {
            je2.printStackTrace();
        }
        PushSend.sendChatPush(channel, 7, j.toString());
        MenuScreen.pushNotice(StringTable.getString("GuildAction.85"), 0);
    }

    /**
     * Joins the six values in argument order and broadcasts them as a mail action.
     */
    public static void sendBattleReport(int value1, int value2, int value3, int value4, int value5, int value6) {
        String extra = value1 + StringTable.getString("GuildAction.86") + value2 + StringTable.getString("GuildAction.87") + value3 + StringTable.getString("GuildAction.88") + value4 + StringTable.getString("GuildAction.89") + value5 + StringTable.getString("GuildAction.90") + value6;
        sendTextEntry(ACTION_MAIL, extra);
    }

    /**
     * Sends nothing when the player has no guild. After sending, it sets maxLevel from pvpTable,
     * so pvpTable must be loaded and have a row for currentStage.
     */
    public static void sendLevelReport(int slot) {
        if (GameView.guild.guildId <= 0) {
            return;
        }
        String extra = GameView.guild.ownLevel + StringTable.getString("GuildAction.91") + GameView.guild.score + StringTable.getString("GuildAction.92") + GameView.guild.currentStage + StringTable.getString("GuildAction.93") + slot;
        sendTextEntry(ACTION_RESULT_BASE, extra);
        GameView.guild.maxLevel = pvpTable[GameView.guild.currentStage][5];
    }

    public static void sendVersionNotice() {
        String extra = GameView.baseActivity.getVersionCode() + StringTable.getString("GuildAction.94");
        sendTextEntry(ACTION_RESULT_ALT, extra);
    }

    /**
     * The index is shown 1-based, so idx 0 appears as 1; type selects the raid name key. The same
     * text goes out both as a notice entry and as a plain type 0 push.
     */
    public static void sendNotice(int type, int idx) {
        String msg = String.format(StringTable.getString("GuildAction.95"), StringTable.getString(RaidTables.nameKeys[type]), Integer.valueOf(idx + 1));
        sendTextEntry(ACTION_NOTICE, msg);
        PushSend.sendPushToItems(GameView.guild.slots, 0, msg);
    }

    public static void sendRefreshNotice() {
        sendTextEntry(ACTION_ALERT, StringTable.getString("GuildAction.98"));
    }

    public static void sendPairNotice(int f1, int f2, int f3) {
        String extra = f1 + StringTable.getString("GuildAction.99") + f2 + StringTable.getString("GuildAction.100") + f3;
        sendTextEntry(ACTION_ALERT_EXTRA, extra);
    }

    public static void sendClearNotice() {
        sendTextEntry(ACTION_ALERT_LAST, StringTable.getString("GuildAction.101"));
    }

    /**
     * Shared envelope for guild broadcasts. It carries the kind, sender key and nickname, the
     * level of the selected pet, the guild id, name and position, the text and the current time,
     * and goes to all guild slots as a type 7 push. A JSON error only prints a trace, and the
     * partial object is still sent.
     */
    public static void sendTextEntry(int actionType, String text) {
        JSONObject j = new JSONObject();
        try {
            j.put(StringTable.getString("GuildAction.102"), actionType);
            j.put(StringTable.getString("GuildAction.103"), GameView.playerInfo.userKey);
            j.put(StringTable.getString("GuildAction.104"), GameView.playerInfo.nickname);
            j.put(StringTable.getString("GuildAction.105"), GameView.playerInfo.levels[GameView.playerInfo.selectedPet]);
            j.put(StringTable.getString("GuildAction.106"), GameView.guild.guildId);
            j.put(StringTable.getString("GuildAction.107"), GameView.guild.guildName);
            j.put(StringTable.getString("GuildAction.108"), GameView.guild.position);
            j.put(StringTable.getString("GuildAction.109"), text);
            j.put(StringTable.getString("GuildAction.110"), GameView.currentTime);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        PushSend.sendPushToItems(GameView.guild.slots, 7, j.toString());
    }

    /**
     * Builds a system entry with -1 in two of its fields and adds it only to this device's log;
     * nothing is pushed. The entry is parsed into entries, so they must be allocated. The log is
     * then saved, the menu flagged, and the badge incremented.
     */
    public static void sendMailEntry(String msg, String recipient) {
        JSONObject j = new JSONObject();
        try {
            j.put(StringTable.getString("GuildAction.111"), ACTION_SYSTEM);
            j.put(StringTable.getString("GuildAction.112"), -1);
            j.put(StringTable.getString("GuildAction.113"), -1);
            j.put(StringTable.getString("GuildAction.114"), msg);
            j.put(StringTable.getString("GuildAction.115"), GameView.guild.guildId);
            j.put(StringTable.getString("GuildAction.116"), GameView.guild.guildName);
            j.put(StringTable.getString("GuildAction.117"), GameView.guild.position);
            j.put(StringTable.getString("GuildAction.118"), recipient);
            j.put(StringTable.getString("GuildAction.119"), GameView.currentTime);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        pushEntry(j.toString(), 1);
        saveLog(GameView.context);
        MenuScreen.logDirty = true;
        MenuScreen.incrementBadge();
    }
}
