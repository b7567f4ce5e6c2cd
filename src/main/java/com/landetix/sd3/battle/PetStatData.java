package com.landetix.sd3.battle;

/**
 * The live state of one pet that PetController runs (see there): attack is its action (0 move,
 * 1 act), speedGrowth the animation frame, attackRate/defenseRate its x and y (y minus
 * screenHeight), resist the signed x velocity and speed a countdown in ticks. maxHp keeps its
 * slot and maxMp its pet index; defense is its damage and the other fields the bonuses the pet
 * skills give it (percent chances, extraRate the share left on the ground).
 */
public class PetStatData {
    public int attack;
    public float attackRate;
    public float defenseRate;
    public float resist;
    public float resistGrowth;      // x of the target taken when the action began
    public int speed;
    public int speedGrowth;
    public int hitGrowth;           // unit hit, -1 none
    public int defense;
    public float extraRate;
    public int evadeGrowth;
    public int accuracy;
    public int critGrowth;
    public int critRate;
    public int dodge;
    public int maxHp;
    public int maxMp;
}
