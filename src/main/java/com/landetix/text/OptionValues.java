package com.landetix.text;

public class OptionValues {
    public int[] values = new int[5];
}
