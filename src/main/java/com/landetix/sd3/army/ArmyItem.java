/*
 * Plain data holder for one army item; note and tag start empty.
 */
package com.landetix.sd3.army;

public class ArmyItem {
    public int type;
    public long serial;
    public String label;
    public int value;
    public String note = "";
    public int cost;
    public String tag = "";
    public String detail;
}
