/*
 * Holds one army of three groups, each with two rows of stats and item slots, and converts it to
 * and from JSON with org.json. The constructor sizes the per-group arrays, reset marks positions
 * and item slots as empty, toJson writes the army as text and loadFromJson fills an object back
 * from that text. Every JSON key is fetched from StringTable, so a round trip works only while the
 * entries toJson writes with and the entries loadFromJson reads with hold the same text.
 * toSummaryJson gives a three-field summary, and applyHeaderText fills the name fields of a
 * ReplayData from one of two JSON strings.
 */
package com.landetix.sd3.army;

import com.landetix.config.StringTable;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.ItemSlots;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 부대 데이터 모델 (SD3 시리즈) - 부대 편성 조립.
 */
public class ArmyData {
    public String name;
    public String title;
    public int level;
    public int rank;
    public String description;
    public int[] soldierCount = new int[3];
    /**
     * In every per-group array the first index is the group, 0 to 2; where there is a second index
     * of size 2, toJson writes entry 0 and entry 1 under separate keys.
     */
    public int[][] positions;
    public int[][] directions;
    /**
     * reserves and supplies are allocated here but are not written by toJson, read by loadFromJson
     * or cleared by reset.
     */
    public int[] reserves;
    /**
     * resources holds one value per group; the JSON methods read and write it, but reset leaves it
     * untouched.
     */
    public int[] resources;
    public int[] morale;
    public int[][] attackPower;
    public int[][] defense;
    public int[][] supplies;
    public int[][] speed;
    public int[][] stamina;
    public int[][] training;
    public ItemSlots[][] slots;    // 장착 장비

    public ArmyData() {
        positions = new int[3][2];
        directions = new int[3][2];
        reserves = new int[3];
        resources = new int[3];
        supplies = new int[3][20];
        morale = new int[3];
        attackPower = new int[3][2];
        defense = new int[3][2];
        speed = new int[3][2];
        stamina = new int[3][2];
        training = new int[3][2];
        slots = new ItemSlots[3][2];
        // Each slot gets its own ItemSlots, so reset, applySlot and the JSON methods can
        // dereference slots[g][r] without null checks.
        for (int g = 0; g < 3; g++)
            for (int r = 0; r < 2; r++)
                slots[g][r] = new ItemSlots();
    }

    /** 부대 데이터 초기화 */
    public static void reset(ArmyData data) {
        // Only positions, directions, the soldier counts, morale, the per-row stats and the item
        // ids are reset; name, title, level, rank and resources keep their values.
        GameUtils.fillInts2D(data.positions, -1);
        GameUtils.fillInts2D(data.directions, 1);
        GameUtils.fillInts(data.soldierCount, 0);
        GameUtils.fillInts(data.morale, 0);
        GameUtils.fillInts2D(data.attackPower, 0);
        GameUtils.fillInts2D(data.defense, 0);
        GameUtils.fillInts2D(data.speed, 0);
        GameUtils.fillInts2D(data.stamina, 0);
        GameUtils.fillInts2D(data.training, 0);
        for (int g = 0; g < 3; g++)
            for (int r = 0; r < 2; r++) {
                // An id of -1 marks an item slot as empty, and toJson skips any id below 0, so
                // after reset no item entries are written; item counts, stats and costs are left
                // as they were.
                data.slots[g][r].itemIds[0]=data.slots[g][r].itemIds[1]=data.slots[g][r].itemIds[2]=-1;
            }
    }

    /** 슬롯에 유닛 기록 적용 */
    public static void applySlot(ArmyData data, int unitId, int row, UnitRecord record) {
        // unitId picks the group (0 to 2) and row picks 0 or 1; a value outside those ranges
        // throws ArrayIndexOutOfBoundsException before the record reaches ItemSlots.loadFromSlots.
        ItemSlots.loadFromSlots(data.slots[unitId][row], record);
    }

    /** 부대 데이터 변환 */
    public static String toJson(ArmyData data) {
        JSONObject json = null;
        JSONObject posJson = null;
        JSONArray charArr = null;
        JSONArray itemArr = null;
        JSONObject md = null;
        try {
            json = new JSONObject();
            posJson = new JSONObject();
            charArr = new JSONArray();
            itemArr = new JSONArray();
            // A null name or title is written as an empty string, because put with a null value
            // removes the key and loadFromJson would then fail at getString.
            json.put(StringTable.getString("ArmyData.0"), data.name != null ? data.name : "");
            json.put(StringTable.getString("ArmyData.1"), data.title != null ? data.title : "");
            json.put(StringTable.getString("ArmyData.2"), data.level);
            json.put(StringTable.getString("ArmyData.3"), data.rank);
            // The three resource values go into a nested object, which is then stored under its
            // own key.
            posJson.put(StringTable.getString("ArmyData.4"), data.resources[0]);
            posJson.put(StringTable.getString("ArmyData.5"), data.resources[1]);
            posJson.put(StringTable.getString("ArmyData.6"), data.resources[2]);
            json.put(StringTable.getString("ArmyData.7"), posJson);
            // Always writes exactly three group objects, each holding the soldier count, both
            // position and direction values, and the five stats for row 0 followed by the same
            // five for row 1.
            for (int i = 0; i < 3; i++) {
                md = new JSONObject();
                md.put(StringTable.getString("ArmyData.8"), data.soldierCount[i]);
                md.put(StringTable.getString("ArmyData.9"), data.positions[i][0]);
                md.put(StringTable.getString("ArmyData.10"), data.positions[i][1]);
                md.put(StringTable.getString("ArmyData.11"), data.directions[i][0]);
                md.put(StringTable.getString("ArmyData.12"), data.directions[i][1]);
                md.put(StringTable.getString("ArmyData.13"), data.attackPower[i][0]);
                md.put(StringTable.getString("ArmyData.14"), data.defense[i][0]);
                md.put(StringTable.getString("ArmyData.15"), data.speed[i][0]);
                md.put(StringTable.getString("ArmyData.16"), data.stamina[i][0]);
                md.put(StringTable.getString("ArmyData.17"), data.training[i][0]);
                md.put(StringTable.getString("ArmyData.18"), data.attackPower[i][1]);
                md.put(StringTable.getString("ArmyData.19"), data.defense[i][1]);
                md.put(StringTable.getString("ArmyData.20"), data.speed[i][1]);
                md.put(StringTable.getString("ArmyData.21"), data.stamina[i][1]);
                md.put(StringTable.getString("ArmyData.22"), data.training[i][1]);
                charArr.put(md);
            }
            json.put(StringTable.getString("ArmyData.23"), charArr);
            // Writes one entry per filled item slot, tagged with its group, row and slot so
            // loadFromJson can put it back in place. For example, if only slots[1][0].itemIds[2]
            // is 5, the array gets one entry with coordinates 1, 0, 2 and id 5.
            for (int g = 0; g < 3; g++)
                for (int r = 0; r < 2; r++)
                    for (int s = 0; s < 3; s++)
                        if (data.slots[g][r].itemIds[s] >= 0) {
                            md = new JSONObject();
                            md.put(StringTable.getString("ArmyData.24"), g);
                            md.put(StringTable.getString("ArmyData.25"), r);
                            md.put(StringTable.getString("ArmyData.26"), s);
                            md.put(StringTable.getString("ArmyData.27"), data.slots[g][r].itemIds[s]);
                            md.put(StringTable.getString("ArmyData.28"), data.slots[g][r].itemCounts[s]);
                            // Each item slot carries four stat pairs in itemStats, and all eight
                            // values are flattened into separate keys.
                            md.put(StringTable.getString("ArmyData.29"), data.slots[g][r].itemStats[s][0][0]);
                            md.put(StringTable.getString("ArmyData.30"), data.slots[g][r].itemStats[s][0][1]);
                            md.put(StringTable.getString("ArmyData.31"), data.slots[g][r].itemStats[s][1][0]);
                            md.put(StringTable.getString("ArmyData.32"), data.slots[g][r].itemStats[s][1][1]);
                            md.put(StringTable.getString("ArmyData.33"), data.slots[g][r].itemStats[s][2][0]);
                            md.put(StringTable.getString("ArmyData.34"), data.slots[g][r].itemStats[s][2][1]);
                            md.put(StringTable.getString("ArmyData.35"), data.slots[g][r].itemStats[s][3][0]);
                            md.put(StringTable.getString("ArmyData.36"), data.slots[g][r].itemStats[s][3][1]);
                            md.put(StringTable.getString("ArmyData.37"), data.slots[g][r].itemCosts[s]);
                            itemArr.put(md);
                        }
            json.put(StringTable.getString("ArmyData.38"), itemArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws JSONException, the trace is printed and the partly built object is still
        // serialized, so the caller gets JSON that lacks the keys after the failure.
        return json.toString();
    }

    /** 부대 요약 변환 */
    public static String toSummaryJson(ArmyData data) {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null name removes the key, so a null name gives a summary
            // with only level and rank.
            json.put(StringTable.getString("ArmyData.39"), data.name);
            json.put(StringTable.getString("ArmyData.40"), data.level);
            json.put(StringTable.getString("ArmyData.41"), data.rank);
        } catch (JSONException e) { e.printStackTrace(); }
        return json.toString();
    }

    /**
     * Reads the header fields of a replay record. The player's JSON is used when the record's kind
     * equals the current player's id, and the opponent's otherwise. nameA and slotCount come from
     * that JSON, and nameB is built from the record's turn count.
     */
    public static void applyHeaderText(ReplayData data, String jsonPlayer, String jsonOpponent) {
        try {
            JSONObject json;
            if (data.kind == GameView.playerInfo.id) {
                json = new JSONObject(jsonPlayer);
            } else {
                json = new JSONObject(jsonOpponent);
            }
            data.nameA = json.getString(StringTable.getString("ArmyData.42"));
            data.slotCount = json.getInt(StringTable.getString("ArmyData.43"));

            int remainTurns = data.turn;
            // A positive turn count picks one format string, while zero or a negative count picks
            // the other; both get the same turn value, so turn 3 uses the first and turn 0 uses
            // the second.
            if  (remainTurns > 0) {
                data.nameB = String.format(StringTable.getString("ArmyData.45"), data.turn);
            } else {
                data.nameB = String.format(StringTable.getString("ArmyData.46"), data.turn);
            }

        } catch (JSONException e) {
            // On JSONException, fields set before the failure keep their new values; if reading
            // nameA or slotCount fails, nameB is not updated.
            e.printStackTrace();
        }
    }

    /**
     * Overwrites data from JSON in the layout toJson writes. Item slots that the JSON does not
     * list keep their old contents, so reset must run first for those slots to read as empty. If
     * parsing fails partway, the fields already read keep their new values.
     */
    public static void loadFromJson(ArmyData data, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            data.name = obj.getString(StringTable.getString("ArmyData.47"));
            data.title = obj.getString(StringTable.getString("ArmyData.48"));
            data.level = obj.getInt(StringTable.getString("ArmyData.49"));
            data.rank = obj.getInt(StringTable.getString("ArmyData.50"));
            JSONObject pos = obj.getJSONObject(StringTable.getString("ArmyData.51"));
            data.resources[0] = pos.getInt(StringTable.getString("ArmyData.52"));
            data.resources[1] = pos.getInt(StringTable.getString("ArmyData.53"));
            data.resources[2] = pos.getInt(StringTable.getString("ArmyData.54"));
            JSONArray charArr = obj.getJSONArray(StringTable.getString("ArmyData.55"));
            // The loop follows the array's own length, so the array may hold at most three
            // entries; a fourth would index past soldierCount and throw
            // ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
            for (int i = 0; i < charArr.length(); i++) {
                JSONObject md = charArr.getJSONObject(i);
                data.soldierCount[i] = md.getInt(StringTable.getString("ArmyData.56"));
                data.positions[i][0] = md.getInt(StringTable.getString("ArmyData.57"));
                data.positions[i][1] = md.getInt(StringTable.getString("ArmyData.58"));
                data.directions[i][0] = md.getInt(StringTable.getString("ArmyData.59"));
                data.directions[i][1] = md.getInt(StringTable.getString("ArmyData.60"));
                data.attackPower[i][0] = md.getInt(StringTable.getString("ArmyData.61"));
                data.defense[i][0] = md.getInt(StringTable.getString("ArmyData.62"));
                data.speed[i][0] = md.getInt(StringTable.getString("ArmyData.63"));
                data.stamina[i][0] = md.getInt(StringTable.getString("ArmyData.64"));
                // Each training value is read in its own try, so a missing or bad key only prints
                // to stderr and keeps the old value, and parsing goes on with the next fields.
                try { data.training[i][0] = md.getInt(StringTable.getString("ArmyData.65")); } catch (Exception e) { System.err.println(StringTable.getString("ArmyData.66") + e); }
                data.attackPower[i][1] = md.getInt(StringTable.getString("ArmyData.67"));
                data.defense[i][1] = md.getInt(StringTable.getString("ArmyData.68"));
                data.speed[i][1] = md.getInt(StringTable.getString("ArmyData.69"));
                data.stamina[i][1] = md.getInt(StringTable.getString("ArmyData.70"));
                try { data.training[i][1] = md.getInt(StringTable.getString("ArmyData.71")); } catch (Exception e) { System.err.println(StringTable.getString("ArmyData.72") + e); }
            }
            JSONArray itemArr = obj.getJSONArray(StringTable.getString("ArmyData.73"));
            for (int k = 0; k < itemArr.length(); k++) {
                JSONObject md = itemArr.getJSONObject(k);
                int g = md.getInt(StringTable.getString("ArmyData.74"));
                int r = md.getInt(StringTable.getString("ArmyData.75"));
                int s = md.getInt(StringTable.getString("ArmyData.76"));
                // The stored coordinates index the arrays directly, so g must be 0 to 2, r must be
                // 0 or 1 and s must be 0 to 2.
                data.slots[g][r].itemIds[s] = md.getInt(StringTable.getString("ArmyData.77"));
                data.slots[g][r].itemCounts[s] = md.getInt(StringTable.getString("ArmyData.78"));
                data.slots[g][r].itemStats[s][0][0] = md.getInt(StringTable.getString("ArmyData.79"));
                data.slots[g][r].itemStats[s][0][1] = md.getInt(StringTable.getString("ArmyData.80"));
                data.slots[g][r].itemStats[s][1][0] = md.getInt(StringTable.getString("ArmyData.81"));
                data.slots[g][r].itemStats[s][1][1] = md.getInt(StringTable.getString("ArmyData.82"));
                data.slots[g][r].itemStats[s][2][0] = md.getInt(StringTable.getString("ArmyData.83"));
                data.slots[g][r].itemStats[s][2][1] = md.getInt(StringTable.getString("ArmyData.84"));
                data.slots[g][r].itemStats[s][3][0] = md.getInt(StringTable.getString("ArmyData.85"));
                data.slots[g][r].itemStats[s][3][1] = md.getInt(StringTable.getString("ArmyData.86"));
                data.slots[g][r].itemCosts[s] = md.getInt(StringTable.getString("ArmyData.87"));
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }
}
