package com.landetix.text;

import com.landetix.sd3.popup.SlotEntry;

/**
 * The current raid boss and the members ranked on it.
 */
public class RaidInfo {
    public int bossType;
    public int bossLevel;
    public int remainingHp;
    public SlotEntry[] members;
    public int[] rankOrder;
}
