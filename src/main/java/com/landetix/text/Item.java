package com.landetix.text;

/**
 * One unit or item record, read from [typeId][sheetIndex] tables (GameView.itemTable and the
 * battle unit tables) and from the list files GameLoader reads. Stage battles, the PvP army and
 * the menus each read the members they need.
 */
public class Item {
    public int anchor;
    public int attackEnd;
    public int attackSpeed;
    public int attackStart;
    public int baseBonus;
    public int baseDuration;
    public int baseMain;
    public int baseSub;
    public int baseValue;
    public int bonusMain;
    public int bonusSub;
    public int burst;
    public int category;
    public int cooldown;
    public int cooldownFrames;
    public int cooldownType;
    public int cost;
    public int count;
    public int[] counters = new int[2];
    public int[] counts;
    public int critical;
    public int deathFrame;
    public int defense;
    public String description;
    public int durationFrames;
    public int durationGrowth;
    public int[] effectCategories = new int[1];
    public int effectFlag;
    /** The unit files' two effect ids; the soldier level popup shows the first as its count line (counts). */
    public int[] effectIds = counts = new int[2];
    public String[] effectTexts = new String[4];
    /** The passive values (percent) the unit files give as the two counters. */
    public int[] effectValues = counters;
    public int element;
    public int enemySkillEnd;
    public int enemySkillStart;
    public int[] equipSlots = new int[3];
    public int evasion;
    /** The soldier level popup's trigger frames of soldier type 1: the unit files' three slots. */
    public int[] extraIds = equipSlots;
    public int extraMain;
    public int extraSub;
    public int fallEnd;
    public int fallStart;
    public int fieldLimit;
    public int frameOffset;
    public int grade;
    public int group;
    public int growth;
    public int growthValue;
    public int hp;
    public int iconBase;
    public int iconId;
    /** The item type id that ItemRecord.findTypeIndex looks up. */
    public int id;
    public int idleEnd;
    public int idleStart;
    public int index;
    public int intelligence;
    public int kind;
    public int kindId;
    public int labelMode;
    public int leadership;
    public int level;
    public PositionedValue[] levels;
    public int[][] levelCosts;
    public int[] liftValues = new int[2];
    public int luck;
    public int maxLevel;
    public int maxMain;
    public int maxPower;
    public int maxSub;
    public int minAttack;
    public int minDamage;
    public int minPower;
    public int minTarget;
    public int mode;
    public int moveSpeed;
    public int mp;
    public String name;
    public int nameStyle;
    /** Item types: the player has this type in the collection, and whether it counts (login, replies). */
    public boolean owned;
    public boolean active;
    public int portrait;
    public int power;
    /** The speed percent the unit files give after the attack speed (effectCategories). */
    public int[] powerPercent = effectCategories;
    public int powerUp;
    public int prefixed;
    public int price;
    public int primaryValue;
    public int range;
    public int rank;
    public int rankSlot;
    public int rarity;
    public float[] rateValues;
    public int reach;
    public int reachBonus;
    public int resistance;
    public int scale;
    public int secondMax;
    public int secondMin;
    public int secondaryValue;
    public int setIndex;
    public int skillCooldown;
    public int skillCost;
    public int skillCount;
    public int skillFlag;
    public int skillId;
    public int skillLevel;
    public int skillSlots;
    public int skillTarget;
    public int skillType;
    public int slotIndex;
    public int[] slots = equipSlots;
    public int sortOrder;
    public int specialFlag;
    public int speed;
    public int statIndex;
    public int targetCount;
    public int tier;
    public int typeIndex;
    public int unitSkillEnd;
    public int unitSkillStart;
    public int value;
    public int vitality;
    public int voice;
    public int walkEnd;
    public int walkStart;
    public int weight;
}
