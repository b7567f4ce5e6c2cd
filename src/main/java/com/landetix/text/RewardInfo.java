/*
 * Mutable holder of a long and an int, both zero until set.
 */
package com.landetix.text;

public class RewardInfo {
    public long rewardTime;
    public int rewardIndex;
}
