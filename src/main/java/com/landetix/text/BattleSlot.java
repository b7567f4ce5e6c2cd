/*
 * Holds a float weight, an int index and an array of Rect2 items.
 */
package com.landetix.text;

public class BattleSlot {
    public float weight;
    public int index;
    public Rect2[] items;
}
