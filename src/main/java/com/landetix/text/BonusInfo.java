/*
 * Mutable holder of three int fields, all zero until assigned.
 */
package com.landetix.text;

public class BonusInfo {
    public int id;
    public int index;
    public int level;
}
