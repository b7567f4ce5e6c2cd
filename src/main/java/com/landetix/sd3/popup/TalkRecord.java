package com.landetix.sd3.popup;

/**
 * Record holding an id, three strings and a time stamp.
 */
public class TalkRecord {
    /**
     * Package-private fields, set and read only within this package.
     */
    int index;
    String label;
    String value;
    String extra;
    long stamp;
}
