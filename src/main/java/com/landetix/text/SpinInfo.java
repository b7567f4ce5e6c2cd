package com.landetix.text;

public class SpinInfo {
    public int points;
    public int tickets;
}
