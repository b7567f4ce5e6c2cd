/*
 * Mutable holder of two int fields, both zero until assigned.
 */
package com.landetix.text;

public class Bookmark {
    public int serial;
    public int page;
}
