/*
 * Plain data holder with no behaviour. Each of its ten stats is a two-element int array, allocated
 * here so none is null before being filled; any index other than 0 or 1 throws.
 */
package com.landetix.text;

/**
 * One king record of king.swd: texts, image and per-level stats.
 */
public class KingInfo {
    public String name;
    public String title;
    public String description;
    public int imageId;
    public int[] hp = new int[2];
    public int[] mp = new int[2];
    public int[] power = new int[2];
    public int[] vitality = new int[2];
    public int[] attack = new int[2];
    public int[] defense = new int[2];
    public int[] magic = new int[2];
    public int[] speed = new int[2];
    public int[] accuracy = new int[2];
    public int[] evasion = new int[2];
}
