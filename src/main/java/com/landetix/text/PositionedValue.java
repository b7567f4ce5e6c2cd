/*
 * Plain holder pairing an index with float x and y offsets.
 */
package com.landetix.text;

public class PositionedValue {
    public int index;
    public float offsetX;
    public float offsetY;
}
