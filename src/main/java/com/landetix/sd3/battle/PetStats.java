package com.landetix.sd3.battle;

import com.landetix.text.BattleState;
import com.landetix.text.GameView;
import com.landetix.text.KingInfo;

/**
 * A king's battle stats at a level, from the two values king.swd gives per stat (GameView.kings):
 * the value at level 1 and the amount each further level adds. For example power {100, 5} gives
 * 145 at level 10.
 */
public class PetStats {

    private static int atLevel(int[] stat, int level) {
        return stat[0] + stat[1] * (level - 1);
    }

    /** Arrow power. */
    public static int getScaledStat(int king, int level) {
        return atLevel(GameView.kings[king].power, level);
    }

    /** Summoning energy. */
    public static int getGrowthStat(int king, int level) {
        return atLevel(GameView.kings[king].mp, level);
    }

    /** Castle health. */
    public static int getCapGrowthStat(int king, int level) {
        return atLevel(GameView.kings[king].hp, level);
    }

    public static int getTimeLimit(int king, BattleState player, int level) {
        return atLevel(GameView.kings[king].speed, level);
    }

    public static int getAttackStat(int king, BattleState player, int level, int kind) {
        return atLevel(GameView.kings[king].attack, level);
    }
}
