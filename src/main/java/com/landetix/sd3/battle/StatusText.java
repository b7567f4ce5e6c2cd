/*
 * Keeps static battle text: a stage header, three hint lines, a status line, a quest-progress
 * message and a log array. Several entry points replace the log with a new empty array. addEntry
 * appends to whichever array is current. buildDescription also stores the message's measured width
 * in BattleField.barValues.
 */
package com.landetix.sd3.battle;

import com.landetix.text.BattleController;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.sd3.popup.TalkWindow;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.model.NpcEntry;
import com.landetix.sd3.model.Position;
import com.landetix.config.StringTable;

/**
 * 상태 문자열과 로그 버퍼
 */
public class StatusText {
    static String header;
    static String[] hintLines = new String[3];
    public static String[] logEntries;
    public static String statusMessage;
    public static boolean wasTruncated;
    public static String statusLine;

    private static int logCount;

    public static void initHeader() {
        header = StringTable.getString("GameString.0") + (BattleController.stageIndex + 1);
        logCount = 0;
        logEntries = null;
        logEntries = new String[500];
    }

    public static void clearLog() {
        logCount = 0;
        logEntries = null;
        logEntries = new String[500];
    }

    public static void updateStatus() {
        logCount = 0;
        logEntries = null;
        // After this reset the log holds 100 entries, not 500, so the 101st addEntry throws.
        logEntries = new String[100];
        if (!GameView.tutorialOpen) {
            if (PvpBattle.soundId < 0) {
                // Example: soundId -5 formats 35 and -5; soundId 45 formats 45 and 5.
                statusLine = String.format(StringTable.getString("GameString.1"),
                        PvpBattle.soundId + 40,
                        PvpBattle.soundId);
            } else {
                statusLine = String.format(StringTable.getString("GameString.4"),
                        PvpBattle.soundId,
                        PvpBattle.soundId - 40);
            }
        } else {
            statusLine = StringTable.getString("GameString.7");
        }
    }

    public static void resetEntries() {
        logCount = 0;
        logEntries = null;
        logEntries = new String[500];
    }

    static void setHints(int[] values) {
        // values must hold at least three numbers.
        hintLines[0] = values[0] + StringTable.getString("GameString.8");
        hintLines[1] = values[1] + StringTable.getString("GameString.9");
        hintLines[2] = values[2] + StringTable.getString("GameString.10");
    }

    public static void buildDescription(NpcEntry entry, Position pos) {

        // The default message and a zero width are set first, so a null argument returns with
        // them.
        statusMessage = StringTable.getString("GameString.11");
        BattleField.barValues[1][1] = 0;
        wasTruncated = false;
        if (entry == null || pos == null) {
            return;
        }
        int amount = pos.step;
        // Example: step 12 with limit 10 shows 10 and sets wasTruncated.
        if (amount >= entry.limit) {
            amount = entry.limit;
            wasTruncated = true;
        }
        switch (entry.kind) {
            case 0:
                statusMessage = String.format(StringTable.getString("GameString.12"), entry.index + 1, amount, entry.limit);
                break;
            case 1:
                // An id is split into a catalog row and column; for example, 2015 reads
                // catalog[2][15].
                if (GameView.catalog[entry.id / 1000][entry.id % 1000].prefixed == 0) {
                    statusMessage = String.format(StringTable.getString("GameString.14"), GameView.catalog[entry.id / 1000][entry.id % 1000].name, amount, entry.limit);
                }
                else
                {
                    statusMessage = String.format(StringTable.getString("GameString.16"), GameView.catalog[entry.id / 1000][entry.id % 1000].name, amount, entry.limit);
                }
                break;
            case 2:
                statusMessage = String.format(StringTable.getString("GameString.19"), statusMessage, StringTable.getString(TalkWindow.voiceKeys[entry.id]), amount, entry.limit);
                break;
        }

        TextRenderer.setTypefaceIndex(2);
        TextRenderer.setFontSize(19);
        // Width is measured at typeface 2, size 19, plus 35.
        BattleField.barValues[1][1] = TextRenderer.measureTextWidth(statusMessage, -2.0F) + 35.0F;
    }

    public static int addEntry(String text) {
        // There is no bounds check; a full array throws.
        logEntries[logCount] = text;
        return logCount++;
    }

    /** Pushes the body, then the title, so the title shows above it in the notice list. */
    public static void showNotice(String title, String body) {
        MenuScreen.pushNotice(body, 0);
        MenuScreen.pushNotice(title, 0);
    }
}
