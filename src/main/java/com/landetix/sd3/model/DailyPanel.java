/*
 * Holds one daily panel's state and the display text derived from it. The DailyType enum takes
 * each type's enabled flag from GameConfig2, and indexOfEnabledType counts through those flags.
 * updateTitle and updateValueText read current, total, title, rewardIds, dayTotals and bonusCount,
 * and they write iconText, label, valueText and fontSize, so the caller must set those inputs
 * first. Once current reaches total, both methods switch to a finished form.
 */
package com.landetix.sd3.model;

import com.landetix.config.StringTable;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;

public class DailyPanel {
	public enum DailyType {
		/**
		 * Each flag is copied from GameConfig2 when the enum is first loaded, so later changes to
		 * those fields don't reach it.
		 */
		DAILY_TYPE_0(0, GameConfig2.showHintsEnabled), 
		DAILY_TYPE_1(1, GameConfig2.showDamageEnabled), 
		DAILY_TYPE_2(2, GameConfig2.showStatusEnabled), 
		DAILY_TYPE_3(3, GameConfig2.showMinimapEnabled), 
		DAILY_TYPE_4(4, GameConfig2.showTimerEnabled), 
		DAILY_TYPE_5(5, GameConfig2.hardModeEnabled), 
		DAILY_TYPE_6(6, GameConfig2.expertModeEnabled), 
		DAILY_TYPE_7(7, GameConfig2.classicModeEnabled), 
		/**
		 * DAILY_TYPE_MAX is always disabled, so the loop in indexOfEnabledType never returns its
		 * index 8.
		 */
		DAILY_TYPE_MAX(8, false);
		private int code;
		private boolean enabled;
		
		private DailyType(int code, boolean enabled) {
			this.code = code;
			this.enabled = enabled;
		}
		
		public boolean isEnabled() {
			return this.enabled;
		}
		
		public int getCode() {
			return this.code;
		}
	}

	public String iconText;
	public String label;
	public String title;
	public String subtitle;
	public int bonusCount;
	public int bonusIndex;

	public int current;
	public int total;
	/**
	 * dayTotals and rewardIds are read at index current or current - 1 below, so that index must
	 * stay under 5.
	 */
	public int[] dayTotals = new int[5];
	public int[] dayRewards = new int[5];
	public int[] rewardIds = new int[5];
	public String valueText;
	public int fontSize;
	public int maxDay;
	
	public int currentDay;
	/** The panel's 1-based id and icon, as the master data gives them. */
	public int id;
	public int iconIndex;
	
	/**
	 * 获取第X个启用的dailyType
	 */
	public static int indexOfEnabledType( int nth )
	{
		// nth is 0-based: with types 0, 2 and 5 enabled, nth 1 returns 2, and nth 3 falls through
		// to GameConfig2.maxPartySize.
		int mCount = 0;
		for( int i = 0; i < DailyPanel.DailyType.values().length; i++ )
		{
			if( DailyPanel.DailyType.values()[i].isEnabled() )
			{
				if( mCount == nth )
				{
					return i;
				}
				mCount++;
			}
		}
		return GameConfig2.maxPartySize;
	}
	
	/**
	 * 更新标题文本
	 */
	public static void updateTitle( DailyPanel panel )
	{
		// Finished: the icon text is cleared and the title is placed into the STR_SOURCECOM012
		// format string.
		if( panel.current >= panel.total )
		{
			panel.iconText = "";
			panel.label = String.format( StringTable.getString( "STR_SOURCECOM012" ), panel.title );
		}
		else
		{
			// rewardIds is indexed by current, which is below total on this branch.
			panel.iconText = GameUtils.formatThousands( panel.rewardIds[panel.current] );
			panel.label = panel.title;
		}
		// The step number is added only for multi-step panels still in progress: current 1 of
		// total 3 gives the title followed by " 2".
		if( panel.total > 1 )
		{
			if( panel.current < panel.total )
			{
				panel.label += ( " " + ( panel.current + 1 ) );
			}
		}
	}
	
	/**
	 * 更新值文本
	 */
	public static void updateValueText( DailyPanel panel )
	{
		// When finished, the last step's total sits at current - 1, so this branch needs current
		// of at least 1; a single-step panel shows that total over itself, e.g. 30/30.
		if( panel.current >= panel.total )
		{
			if( panel.total <= 1 )
			{
				panel.valueText = panel.dayTotals[panel.current - 1] + "/" + panel.dayTotals[panel.current - 1];
			}
			else
			{
				panel.valueText = panel.bonusCount + "/" + panel.dayTotals[panel.current - 1];
			}
		}
		else
		{
			// In progress, bonusCount is shown against the current step's total, e.g. 4/10.
			panel.valueText = panel.bonusCount + "/" + panel.dayTotals[panel.current];
		}
		// Longer texts get smaller fonts: up to 13 characters use 17, up to 15 use 16, up to 17
		// use 15, and anything longer uses 14.
		if( panel.valueText.length() <= 13 )
		{
			panel.fontSize = 17;
		}
		else if( panel.valueText.length() <= 15 )
		{
			panel.fontSize = 16;
		}
		else if( panel.valueText.length() <= 17 )
		{
			panel.fontSize = 15;
		}
		else
		{
			panel.fontSize = 14;
		}	
	}
}
