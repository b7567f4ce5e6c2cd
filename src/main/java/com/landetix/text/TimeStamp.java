package com.landetix.text;

/**
 * The start time of the frame timer (GameView.frameTimer), 0 until it starts.
 */
public class TimeStamp {
    public long startTime;
}
