package com.landetix.text;

/**
 * Field holder only; ints default to zero and label to null.
 */
public class ResultRecord {
    public int ownerId;
    public int row;
    public int column;
    public int score;
    public int cost;
    public int tier;
    public String label;
}
