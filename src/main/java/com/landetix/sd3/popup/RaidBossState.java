/*
 * Parses a raid result JSON into one mutable record and derives per-player numbers from the
 * RaidTables arrays, indexed by [bossType][bossLevel]. loadFromJson reads the boss fields, checks
 * the indices with isKnownBoss and fills up to 30 member slots with percent strings. It then sorts
 * member slots by damage into rankOrder and computes attack, defense and item rewards for the
 * current player's entry. A bossType of -1 marks a record without usable data. copyFrom copies one
 * parsed record into another.
 */
package com.landetix.sd3.popup;

public class RaidBossState {
    int bonusPercent;
    int bossHp;
    int bossLevel;
    /**
     * -1 means no usable result: it is set initially, on empty input, on an unknown boss and on a
     * parse error.
     */
    int bossType = -1;
    int defenseReward;
    String damageRateText;
    /**
     * Each per-member array has 30 slots, the cap on memberCount, and slot i of every array
     * belongs to the same member.
     */
    String[] damagePercentTexts = new String[30];
    String[] userNicknames = new String[30];
    int damageDealt;
    int attackReward;
    int baseReward;
    long[] userIds = new long[30];
    int memberCount;
    int itemReward;
    /**
     * Share of the levels table value removed, in hundredths of a percent: 7500 means 75%.
     */
    long damageRate;
    int[] userDamages = new int[30];
    int[] userAttackCounts = new int[30];
    /**
     * Position in rankOrder (not a member slot) of the current player, or -1.
     */
    int mvpIndex;
    int[] rankOrder = new int[30];

    /**
     * A null data string throws NullPointerException at length(). An empty string only resets
     * bossType. A JSONException partway through is printed and swallowed and resets bossType to -1;
     * the other earlier fields stay filled and the later ones hold their previous values.
     */
    public static void loadFromJson(RaidBossState state, String data) {
        if (data.length() <= 0) {
            state.bossType = -1;
            return;
        }
        try {
            org.json.JSONObject root = new org.json.JSONObject(data);
            state.bossType = root.getInt("raid_bossType");
            state.bossLevel = root.getInt("raid_bossLevel");
            state.bossHp = root.getInt("raid_bossHP");
            state.bonusPercent = root.getInt("bonusPersent");
            // The indices are checked before any table access, so an out-of-range bossType or
            // bossLevel returns early instead of throwing ArrayIndexOutOfBoundsException; the four
            // ints read above stay set.
            if (!isKnownBoss(state.bossType, state.bossLevel)) {
                state.bossType = -1;
                return;
            }
            state.damageDealt = com.landetix.sd3.raid.RaidTables.levels[state.bossType][state.bossLevel] - state.bossHp;
            org.json.JSONArray memberArray = root.getJSONArray("memberList");
            // Members beyond 30 are ignored.
            state.memberCount = Math.min(memberArray.length(), state.userIds.length);
            for (int i = 0; i < state.memberCount; i++) {
                org.json.JSONObject member = memberArray.getJSONObject(i);
                state.userIds[i] = member.getLong("userIdx");
                state.userNicknames[i] = member.getString("userNickName");
                state.userAttackCounts[i] = member.getInt("userAttackCount");
                state.userDamages[i] = member.getInt("userDamage");
                state.rankOrder[i] = i;
                // A member with 1234 damage against a table value of 10000 gets 1234, shown as
                // 12.34%; exactly 1200 gives 12% with no decimal part.
                int percent = (int) (10000.0f * (((float) state.userDamages[i]) / com.landetix.sd3.raid.RaidTables.levels[state.bossType][state.bossLevel]));
                state.damagePercentTexts[i] = "" + (percent / 100);
                if (percent % 100 > 0) {
                    String[] strArr = state.damagePercentTexts;
                    strArr[i] = strArr[i] + ".";
                    // %02d keeps the leading zero, so 1205 becomes 12.05 rather than 12.5.
                    state.damagePercentTexts[i] = state.damagePercentTexts[i] + String.format("%02d", new Object[]{Integer.valueOf(percent % 100)});
                }
                String[] strArr2 = state.damagePercentTexts;
                strArr2[i] = strArr2[i] + "%";
            }
            state.damageRate = (int) (((float) state.damageDealt) / com.landetix.sd3.raid.RaidTables.levels[state.bossType][state.bossLevel] * 10000.0f);
            // The long multiply keeps the product from overflowing int before the division. A
            // table value of 1000 at damageRate 7500 gives 750, and bonusPercent 20 then adds 150,
            // for 900.
            state.baseReward = (int) ((((long) com.landetix.sd3.raid.RaidTables.timings[state.bossType][state.bossLevel][4]) * state.damageRate) / 10000);
            state.baseReward += (state.baseReward * state.bonusPercent) / 100;
            state.attackReward = 0;
            state.defenseReward = 0;
            // order member indices by damage, highest first
            for (int i2 = 0; i2 < state.memberCount; i2++) {
                // Swaps whenever a later slot has more damage, so after each pass slot i2 holds
                // the largest remaining value.
                for (int j = i2; j < state.memberCount; j++) {
                    if (state.userDamages[state.rankOrder[i2]] < state.userDamages[state.rankOrder[j]]) {
                        int temp3 = state.rankOrder[i2];
                        state.rankOrder[i2] = state.rankOrder[j];
                        state.rankOrder[j] = temp3;
                    }
                }
            }
            state.mvpIndex = -1;
            // Matches the player by userKey, and setting i3 to memberCount stops the loop at the
            // first match. A player with no attacks keeps mvpIndex -1 and zero attack and defense
            // rewards.
            for (int i3 = 0; i3 < state.memberCount; i3++) {
                if (state.userIds[state.rankOrder[i3]] == com.landetix.text.GameView.playerInfo.userKey) {
                    if (state.userAttackCounts[state.rankOrder[i3]] > 0) {
                        state.mvpIndex = i3;
                        // Column 0 times the attack count, plus column 2 scaled by damageRate,
                        // plus the bonus; defense uses columns 1 and 3 the same way. itemReward
                        // scales the bounds entry by the player's own damage share in hundredths
                        // of a percent.
                        state.attackReward = (int) (((long) com.landetix.sd3.raid.RaidTables.timings[state.bossType][state.bossLevel][0]) * ((long) state.userAttackCounts[state.rankOrder[i3]]));
                        state.attackReward += (int) ((((long) com.landetix.sd3.raid.RaidTables.timings[state.bossType][state.bossLevel][2]) * state.damageRate) / 10000);
                        state.attackReward += (state.attackReward * state.bonusPercent) / 100;
                        state.defenseReward = (int) (((long) com.landetix.sd3.raid.RaidTables.timings[state.bossType][state.bossLevel][1]) * ((long) state.userAttackCounts[state.rankOrder[i3]]));
                        state.defenseReward += (int) ((((long) com.landetix.sd3.raid.RaidTables.timings[state.bossType][state.bossLevel][3]) * state.damageRate) / 10000);
                        state.defenseReward += (state.defenseReward * state.bonusPercent) / 100;
                        state.itemReward = (com.landetix.sd3.raid.RaidTables.bounds[state.bossType][state.bossLevel] * ((int) ((((float) state.userDamages[state.rankOrder[i3]]) / com.landetix.sd3.raid.RaidTables.levels[state.bossType][state.bossLevel]) * 10000.0f))) / 10000;
                    }
                    i3 = state.memberCount;
                }
            }
            state.damageRateText = "" + (state.damageRate / 100);
            if (state.damageRate % 100 > 0) {
                state.damageRateText += ".";
                state.damageRateText += String.format("%02d", new Object[]{Long.valueOf(state.damageRate % 100)});
            }
            state.damageRateText += "%";
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            state.bossType = -1;
        }
    }

    /**
     * The pair must be in range for all three tables, because the later code reads levels, timings
     * and bounds with the same indices.
     */
    private static boolean isKnownBoss(int type, int level) {
        return type >= 0 && level >= 0
                && type < com.landetix.sd3.raid.RaidTables.levels.length && level < com.landetix.sd3.raid.RaidTables.levels[type].length
                && type < com.landetix.sd3.raid.RaidTables.timings.length && level < com.landetix.sd3.raid.RaidTables.timings[type].length
                && type < com.landetix.sd3.raid.RaidTables.bounds.length && level < com.landetix.sd3.raid.RaidTables.bounds[type].length;
    }

    /**
     * Copies element by element into dest's own arrays, so the two records share no arrays
     * afterwards; mvpIndex and itemReward keep dest's values.
     */
    public static void copyFrom(RaidBossState source, RaidBossState dest) {
        dest.bossType = source.bossType;
        dest.bossLevel = source.bossLevel;
        dest.bossHp = source.bossHp;
        dest.damageDealt = source.damageDealt;
        dest.bonusPercent = source.bonusPercent;
        dest.damageRate = source.damageRate;
        dest.memberCount = source.memberCount;
        for (int i = 0; i < 30; i++) {
            dest.userIds[i] = source.userIds[i];
            dest.userNicknames[i] = source.userNicknames[i];
            dest.damagePercentTexts[i] = source.damagePercentTexts[i];
            dest.userDamages[i] = source.userDamages[i];
            dest.userAttackCounts[i] = source.userAttackCounts[i];
            dest.rankOrder[i] = source.rankOrder[i];
        }
        dest.baseReward = source.baseReward;
        dest.attackReward = source.attackReward;
        dest.defenseReward = source.defenseReward;
        dest.damageRateText = source.damageRateText;
    }
}
