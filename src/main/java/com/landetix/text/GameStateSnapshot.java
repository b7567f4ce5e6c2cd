/*
 * Plain holder of game state values. copyFrom overwrites every field of this instance with the
 * values of another.
 */
package com.landetix.text;

public class GameStateSnapshot {
    public void copyFrom(GameStateSnapshot ret) {
        enabled = ret.enabled;
        // Concatenating with "" gives a new String, and a null label becomes the text "null".
        label = "" + ret.label;
        count = ret.count;
        slotsA[0] = ret.slotsA[0];
        slotsA[1] = ret.slotsA[1];
        slotsA[2] = ret.slotsA[2];
        slotsB[0] = ret.slotsB[0];
        slotsB[1] = ret.slotsB[1];
        slotsB[2] = ret.slotsB[2];
        offsetX = ret.offsetX;
        offsetY = ret.offsetY;
        level = ret.level;
        active = ret.active;
    }

    boolean enabled;
    String label;
    int count;
    int[] slotsA = new int[3];
    int[] slotsB = new int[3];
    int offsetX;
    int offsetY;
    int level;
    boolean active;
}
