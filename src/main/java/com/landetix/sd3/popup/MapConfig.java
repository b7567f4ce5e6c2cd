package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.text.BattleState;
import com.landetix.text.GameView;

public class MapConfig {
	public static final float SCALE = 0.1f;
	public static final int FRAME_RATE = 60;
	public static final int MAX_SCORE = 1275;
	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;
	/**
	 * Piecewise linear curve: 1.4 at level 0 falls to 1.1 at level 8, rises to 1.2 at 12, falls to
	 * 1.1 at 17, then stays flat. For example, level 4 gives 1.25 and level 10 gives 1.15. The
	 * float literals keep the divisions from truncating.
	 */
	static float difficultyScale(int level){
		float result;
		if (level <= 8) {
			result = (float)(1.4f -0.3f*level/8);
		}else if (level <= 12) {
			result = 1.1f+0.1f*(level-8)/4;
		}else if (level <= 17) {
			result = 1.2f-0.1f*(level-12)/5;
		}else result=1.1f;
		return result;
	}
	
	
	static final int MODE_NORMAL = 0;
	static final int MODE_HARD = 1;
	static final int MODE_EXPERT = 2;

	static final float[][] POSITIONS = {
	    {73.0f, 122.0f}, {172.0f, 98.0f}, {271.0f, 122.0f}
	};
	static final float[][] OFFSETS = {
	    {-71.5f, -66.5f}, {-21.5f, -80.5f}, {27.5f, -70.5f}
	};	
	static final float[][] MARKERS = {
	    {-7.0f, 538.0f}, {337.0f, 571.0f}, {75.0f, 439.0f}, {192.0f, 521.0f}, {1072.0f, 505.0f}
	};
	
	/**
	 * Every seventh stage (idx % 7 == 6) is titled with its group number and name; idx 13 gives
	 * group 2. The others use idx + 1.
	 */
	static public String stageTitle(int idx) {
		if (idx % 7 == 6) {
		  return String.valueOf((idx / 7 + 1)) + StringTable.getString("MapInfo.38") + GameView.stageInfos[idx].name;
		}else {
		  return StringTable.getString("MapInfo.39") + (idx + 1);
		}
	}
    public static final String[] MAP_INFO_HEAD = {"MapInfo.0", "MapInfo.1", "MapInfo.2", "MapInfo.3"};
    public static final String[] MAP_INFO_MID = {"MapInfo.4", "MapInfo.5", "MapInfo.6", "MapInfo.7", "MapInfo.8", "MapInfo.9", "MapInfo.10", "MapInfo.11", "MapInfo.12", "MapInfo.13", "MapInfo.14", "MapInfo.15", "MapInfo.16", "MapInfo.17", "MapInfo.18", "MapInfo.19", "MapInfo.20", "MapInfo.21", "MapInfo.22", "MapInfo.23", "MapInfo.24", "MapInfo.25", "MapInfo.26", "MapInfo.27", "MapInfo.28", "MapInfo.29"};
    public static final String[] MAP_INFO_TAIL = {"MapInfo.30", "MapInfo.31", "MapInfo.32", "MapInfo.33", "MapInfo.34", "MapInfo.35", "MapInfo.36", "MapInfo.37"};
	
	public static void initStageStats(BattleState state) {
		// For each of the three rows, costTable is the index of the first stage with a level <= 0,
		// or petCount (the stage count) if there is none. rankTable is only set when such a stage is found; for
		// example, a first gap at 15 gives 2.
		for(int i=0; i<3; i++) {
			state.costTable[i] = GameView.petCount;
			for(int j=0; j<GameView.petCount; j++) {
				if(state.skillLevels[i][j]<=0) {
					state.costTable[i] = j;
					state.rankTable[i] = state.costTable[i]/7;
					// Setting j to petCount ends the inner loop at the first gap.
					j=GameView.petCount;
				}
			}				
		}	
		// Must run after costTable is filled, because the totals only cover stages below its
		// largest value.
		computeTotals(state);
	}	
	private static void computeTotals(BattleState state){
        int max = state.costTable[0];
		// bonusFlag ends as the number of (row, stage) pairs with a positive level.
		state.bonusFlag  = 0;
		if (max<state.costTable[1]) {
		  max = state.costTable[1];
		}
		if (max<state.costTable[2]) {
		  max = state.costTable[2];
		}		
		for (int i = 0; i<state.skillCooldowns.length; i++) {
			state.skillCooldowns[i] = 0;			
		}
		for (int i = 0; i<max; i++) {
			for (int j = 0; j<3; j++) {
				if (state.skillLevels[j][i]>0) {
					state.bonusFlag++;
					// Groups of 7 stages across 3 rows give at most 21 per group. skillCooldowns
					// must hold max / 7 groups.
					state.skillCooldowns[i/7]++;
				}
			}
			// Row 3 holds the sum of rows 0 to 2, so skillLevels needs at least four rows.
			state.skillLevels[3][i] = state.skillLevels[0][i]+state.skillLevels[1][i]+state.skillLevels[2][i];
		}
		// Convert per-chapter counts to a percentage of the 21 possible
		for (int i = 0; i<state.skillCooldowns.length; i++) {
			// Integer percent, e.g. 14 of 21 gives 66.
			state.skillCooldowns[i] = 100*state.skillCooldowns[i]/21;			
		}
		MenuTexts.buildPercentText();		
	} 	
	
    static final int[] LEVEL_COUNTS = {3, 3, 8, 2, 14, 5, 4, 30, 3, 16, 3, 16, 3, 5, 3, 3, 3, 16, 4, 16, 4, 4, 15, 4, 28, 4, 13, 18};	
}
