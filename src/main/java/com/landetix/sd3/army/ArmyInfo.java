package com.landetix.sd3.army;

/**
 * One army grade row of the master data.
 */
public class ArmyInfo {
    public int grade;
    public int threshold;
    public int amount;
    public int bonus;
    public int rate;
    public int count;
    public int limit;
    public String name;
    public String thresholdText;
    public String amountText;
    public String bonusText;
}
