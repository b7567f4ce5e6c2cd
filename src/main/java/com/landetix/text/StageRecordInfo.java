package com.landetix.text;

/**
 * The stage record shown in the record popups: its index, name, icon frame, progress and entries.
 */
public class StageRecordInfo {
    public int index;
    public String name;
    public int iconFrame;
    public int current;
    public int max;
    public Item[] entries;
}
