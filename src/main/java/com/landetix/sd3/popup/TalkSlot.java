package com.landetix.sd3.popup;

/**
 * Data holder: three ids, a time stamp, two flags and up to ten
 * label/value pairs.
 */
public class TalkSlot {
    public long time = 0;
    public int flags = 0;
    public int state = 0;
    /**
     * Both arrays hold ten items; use indices 0 to 9.
     */
    public String[] labels = new String[10];
    public int[] values = new int[10];

    public int index;
    public int page;
    public int count;
}
