package com.landetix.text;

/**
 * startTime is package-private, so only this package reads it.
 */
public class TimeStamp {
    long startTime;
}
