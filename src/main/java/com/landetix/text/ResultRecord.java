package com.landetix.text;

/**
 * Field holder only; ints default to zero and message to null.
 */
public class ResultRecord {
    public int type;
    public int minValue;
    public int maxValue;
    public int reward;
    public int bonus;
    public int count;
    public String message;
}
