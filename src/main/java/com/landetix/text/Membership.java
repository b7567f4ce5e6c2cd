/*
 * Mutable holder of a long and an int, both zero until set.
 */
package com.landetix.text;

public class Membership {
    public long expiry;
    public int grade;
}
