/*
 * Field holder for one unit's configuration: a name, two texts, caps defaulting to 2, 2 and 3, and
 * small id arrays, most of length two and sprites of length three.
 */
package com.landetix.text;

public class UnitConfig {
    public String name;
    int group;
    public String textA;
    public String textB;
    public int maxHp = 2;
    public int maxLevel = 2;
    public int maxRank = 3;
    int[] baseStats = new int[2];
    int[] growthStats = new int[2];
    public int[] skillIds = new int[2];
    public int[] equipIds = new int[2];
    public int[] passiveIds = new int[2];
    public int[] lineIds = new int[2];
    public int[] rewardIds = new int[2];
    public int[] costIds = new int[2];
    public int[] bonusIds = new int[2];
    public int[] spriteIds = new int[3];
    int[] extraA = new int[2];
    int[] extraB = new int[2];
}
