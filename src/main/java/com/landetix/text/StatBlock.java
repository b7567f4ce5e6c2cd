/*
 * Four counters and a total, all zero after construction.
 */
package com.landetix.text;

public class StatBlock {
    public int[] counts = new int[4];
    public int total;

    public StatBlock() {
        this.counts[3] = this.counts[2] = this.counts[1] = this.counts[0] = 0;
        this.total = 0;
    }
}
