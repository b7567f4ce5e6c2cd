package com.landetix.sd3.popup;

/**
 * What the guild war's opening shows: the result rank (offset from frame 48 of its sheet), the
 * reward amount and its bonus in percent. Nothing in the code sets them yet.
 */
public class BattleReward {
	public static BattleReward rewardInfo = new BattleReward();

	public int resultRank, rewardAmount, rewardBonus;
}
