/*
 * Holds three item slots for a unit as parallel arrays. One loader fills them from the player's
 * owned items by uid, and the other fills them from a JSON array.
 */
package com.landetix.sd3.battle;

import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.UnitRecord;
import com.landetix.config.StringTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 유닛의 아이템 슬롯 3개
 */
public class ItemSlots {
    public int[] itemIds = new int[3];
    public int[] itemCounts = new int[3];
    public int[][][] itemStats = new int[3][4][2];
    public int[] itemCosts = new int[3];

    /** UnitRecord의 장착 아이템에서 로드 */
    public static void loadFromSlots(ItemSlots slots, UnitRecord unit) {
        // An empty token or an unknown uid leaves itemIds at -1. The slot's other arrays keep
        // their earlier values.
        for (int i = 0; i < 3; i++) {
            slots.itemIds[i] = -1;
            if (unit.tokens[i] < 0) continue;

            int idx = ItemRecord.findIndexByUid(GameView.playerInfo, unit.tokens[i]);
            if (idx < 0) continue;

            ItemRecord item = GameView.playerInfo.itemRecords.get(idx);
            // itemIds takes item.count and itemCounts takes item.level.
            slots.itemIds[i] = item.count;
            slots.itemCounts[i] = item.level;

            for (int s = 0; s < 4; s++) {
                slots.itemStats[i][s][0] = item.stats[s][0];
                slots.itemStats[i][s][1] = item.stats[s][1];
            }

            slots.itemCosts[i] = GameView.itemTypes[item.typeId].tier;
        }
    }

    /** JSON 배열에서 로드 */
    public static void loadFromJson(ItemSlots slots, JSONArray array) {
        try {
            // Element i fills slot i, so more than three elements throws
            // ArrayIndexOutOfBoundsException, which is not caught here. itemCosts is never set by
            // this path.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                slots.itemIds[i] = obj.getInt(StringTable.getString("InGameItem.0"));
                slots.itemCounts[i] = obj.getInt(StringTable.getString("InGameItem.1"));
                slots.itemStats[i][0][0] = obj.getInt(StringTable.getString("InGameItem.2"));
                slots.itemStats[i][0][1] = obj.getInt(StringTable.getString("InGameItem.3"));
                slots.itemStats[i][1][0] = obj.getInt(StringTable.getString("InGameItem.4"));
                slots.itemStats[i][1][1] = obj.getInt(StringTable.getString("InGameItem.5"));
                slots.itemStats[i][2][0] = obj.getInt(StringTable.getString("InGameItem.6"));
                slots.itemStats[i][2][1] = obj.getInt(StringTable.getString("InGameItem.7"));
                slots.itemStats[i][3][0] = obj.getInt(StringTable.getString("InGameItem.8"));
                slots.itemStats[i][3][1] = obj.getInt(StringTable.getString("InGameItem.9"));
            }
        } catch (JSONException e) {
            // A missing key stops the load midway; slots filled before it keep their new values.
            e.printStackTrace();
        }
    }
}
