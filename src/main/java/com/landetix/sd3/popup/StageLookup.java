/*
 * buildStageIndex fills a table from GameView.petSlots, and getStageIndex reads it, so
 * buildStageIndex must run first.
 */
package com.landetix.sd3.popup;

import com.landetix.text.GameView;

public class StageLookup
{
	private static int[] stageIndexes;

	static int getStageIndex( int stageIndex )
	{
		return stageIndexes[stageIndex];
	}

	public static void buildStageIndex()
	{
		stageIndexes = new int[GameView.petSlots.length];
		// Entry 0 stays 0, and each later slot with a negative icon adds its position plus one:
		// negative icons in slots 3 and 5 give {0, 4, 6, 0, ...}.
		stageIndexes[0] = 0;
		int index = 1;
		for( int i = 1; i < GameView.petSlots.length; i++ )
		{
			if( GameView.petSlots[i].icon < 0 )
			{
				stageIndexes[index] = i + 1;
				index++;
				if( index >= GameView.petSlots.length )
				{
					break;
				}
			}
		}
	}
}
