package com.landetix.text;

/**
 * Ranking figures of the player: rank values, score, limit, tier and the page being shown.
 */
public class RankInfo {
    public int rankA;
    public int rankB;
    public int rankLevel;
    public int rankLimit;
    public int rankScore;
    public int rankTier;
    public int rankRange;
    public int pageIndex;
}
