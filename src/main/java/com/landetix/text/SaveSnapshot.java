/*
 * Copies every field of one snapshot into another, field by field.
 */
package com.landetix.text;

public class SaveSnapshot {
    public int id;
    public long time;
    public int level;
    public String name;
    public long exp;
    public String title;
    public int rank;
    public String tag;
    public long timestamp;
    public float ratio;
    public int[] values = new int[6];

    public static void copyFrom(SaveSnapshot src, SaveSnapshot dst) {
        dst.id = src.id;
        dst.time = src.time;
        dst.level = src.level;
        dst.name = src.name;
        dst.exp = src.exp;
        dst.title = src.title;
        dst.rank = src.rank;
        dst.tag = src.tag;
        dst.timestamp = src.timestamp;
        dst.ratio = src.ratio;
        // The values go into dst's own array, which must be at least as long as src.values or
        // arraycopy throws; the strings are shared references.
        System.arraycopy(src.values, 0, dst.values, 0, src.values.length);
    }
}
