/*
 * Holds saved replay records plus static helpers over a fixed array of them, where a time of 0
 * marks an unused slot. findEmptySlot, containsEntry, indexOfEarliest and sortIndicesByTime search
 * or order that array by kind and time, letting a caller locate free, duplicate, earliest or most
 * recent entries. parseReplay copies the stored JSON of the local player's side into GameState2's
 * static result fields. restoreReplay rebuilds both armies from the two JSON strings.
 */
package com.landetix.sd3.army;

import com.landetix.config.StringTable;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.PvpBattle;
import com.landetix.sd3.popup.GameState2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayData
{
	/**
	 * parseReplay compares this with the player's userKey to choose which JSON to read;
	 * containsEntry matches it together with time to detect duplicates.
	 */
	public long kind;

	public String nameA, nameB;

	public String jsonA, jsonB;

	public int turn;

	/**
	 * Zero means the slot is empty for findEmptySlot and sortIndicesByTime.
	 */
	public long time;

	public String label;

	public int version;

	public String extra = null;

	public int slotIndex, slotCount;

	// Set to 1 once the PvP reply for a replay of this entry has been read.
	public int pendingFlag;

	/**
	 * True only when one entry matches both kind and time; every array element must be non-null.
	 */
	public static boolean containsEntry(ReplayData[] replays, long kind, long time)
	{
		for (int replayCheckIndex = 0; replayCheckIndex < replays.length; replayCheckIndex++)
		{
			if (replays[replayCheckIndex].kind == kind && replays[replayCheckIndex].time == time)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first slot whose time is 0, or -1 when every slot is in use.
	 */
	public static int findEmptySlot(ReplayData[] replays)
	{
		for (int replayIndex = 0; replayIndex < replays.length; replayIndex++)
		{
			if (replays[replayIndex].time == 0)
			{
				return replayIndex;
			}
		}
		return -1;
	}

	public static void parseReplay(ReplayData se)
	{
		try
		{
			JSONObject jsonObject;
			// Reads jsonA when this entry's kind equals the local user key, otherwise jsonB.
			if (se.kind == GameView.playerInfo.userKey)
				jsonObject = new JSONObject(se.jsonA);
			else
				jsonObject = new JSONObject(se.jsonB);
			GameState2.replayCode = jsonObject.getInt(StringTable.getString("ReplayData.0")); //$NON-NLS-1$

			GameState2.replayText = jsonObject.getString(StringTable.getString("ReplayData.1")); //$NON-NLS-1$

			GameState2.replayCaption = String.format(StringTable.getString("ReplayData.3"), jsonObject.getInt(StringTable.getString("ReplayData.2"))); //$NON-NLS-1$ //$NON-NLS-2$

			JSONObject json = jsonObject.getJSONObject(StringTable.getString("ReplayData.4")); //$NON-NLS-1$
			GameState2.replaySummary[0] = json.getInt(StringTable.getString("ReplayData.5")); //$NON-NLS-1$
			GameState2.replaySummary[1] = json.getInt(StringTable.getString("ReplayData.6")); //$NON-NLS-1$
			GameState2.replaySummary[2] = json.getInt(StringTable.getString("ReplayData.7")); //$NON-NLS-1$

			// Element i fills rows 2i and 2i+1 of sideValues, sideTotals and sideCounts, so
			// element 1 fills rows 2 and 3.
			JSONArray array = (JSONArray) jsonObject.get(StringTable.getString("ReplayData.8")); //$NON-NLS-1$
			for (int i = 0; i < array.length(); i++)
			{
				json = array.getJSONObject(i);
				GameState2.sideValues[i * 2][0] = json.getInt(StringTable.getString("ReplayData.9")); //$NON-NLS-1$
				GameState2.sideValues[i * 2 + 1][0] = json.getInt(StringTable.getString("ReplayData.10")); //$NON-NLS-1$
				GameState2.sideValues[i * 2][1] = json.getInt(StringTable.getString("ReplayData.11")); //$NON-NLS-1$
				GameState2.sideValues[i * 2 + 1][1] = json.getInt(StringTable.getString("ReplayData.12")); //$NON-NLS-1$
				GameState2.sideTotals[i * 2] = json.getInt(StringTable.getString("ReplayData.13")); //$NON-NLS-1$
				GameState2.sideTotals[i * 2 + 1] = json.getInt(StringTable.getString("ReplayData.14")); //$NON-NLS-1$
				GameState2.sideCounts[i * 2] = json.getInt(StringTable.getString("ReplayData.15")); //$NON-NLS-1$
				GameState2.sideCounts[i * 2 + 1] = json.getInt(StringTable.getString("ReplayData.16")); //$NON-NLS-1$
			}

			JSONArray array2 = jsonObject.getJSONArray(StringTable.getString("ReplayData.17")); //$NON-NLS-1$
			for (int i = 0; i < array2.length(); i++)
			{
				json = array2.getJSONObject(i);
				// a, b and c come straight from the JSON as array indices. Only JSONException is
				// caught, so an index outside unitDetails throws out of this method.
				int a = json.getInt(StringTable.getString("ReplayData.18")); //$NON-NLS-1$
				int b = json.getInt(StringTable.getString("ReplayData.19")); //$NON-NLS-1$
				int c = json.getInt(StringTable.getString("ReplayData.20")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][0] = json.getInt(StringTable.getString("ReplayData.21")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][1] = json.getInt(StringTable.getString("ReplayData.22")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][2] = json.getInt(StringTable.getString("ReplayData.23")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][3] = json.getInt(StringTable.getString("ReplayData.24")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][4] = json.getInt(StringTable.getString("ReplayData.25")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][5] = json.getInt(StringTable.getString("ReplayData.26")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][6] = json.getInt(StringTable.getString("ReplayData.27")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][7] = json.getInt(StringTable.getString("ReplayData.28")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][8] = json.getInt(StringTable.getString("ReplayData.29")); //$NON-NLS-1$
				GameState2.unitDetails[a][b][c][9] = json.getInt(StringTable.getString("ReplayData.30")); //$NON-NLS-1$
			}

		}
		catch (JSONException e)
		{
			// Fields written before the failing key keep their new values, and fields after it
			// keep their old ones.
			e.printStackTrace();
		}

	}

	/**
	 * Each side is reset before loading, so values from a previous battle do not carry over.
	 * lifeTotal and soundId both take the stored turn value.
	 */
	public static void restoreReplay(ArmyData[] battleSides, ReplayData se)
	{
		ArmyData that = battleSides[0];
		ArmyData.reset(that);
		ArmyData.loadFromJson(that, se.jsonA);

		that = battleSides[1];
		ArmyData.reset(that);
		ArmyData.loadFromJson(that, se.jsonB);

		PvpBattle.lifeTotal = se.turn;
		PvpBattle.soundId = se.turn;
	}

	/**
	 * Returns the index of the smallest time below the starting bound, taking the first one on
	 * ties. With no such entry, or an empty array, it returns 0.
	 */
	public static int indexOfEarliest(ReplayData[] replays)
	{
		int oldestIndex = 0;
		long oldestValue = GameUtils.parseDateFields(StringTable.getString("ReplayData.31")); //$NON-NLS-1$
		for (int i = 0; i < replays.length; i++)
		{
			if (replays[i].time < oldestValue)
			{
				oldestValue = replays[i].time;
				oldestIndex = i;
			}
		}
		return oldestIndex;
	}

	/**
	 * Orders indices in place by pairwise exchange, putting used entries before empty ones and
	 * used entries newest first. Example: times [0, 5, 9] give sorted [2, 1, 0], and the method
	 * returns 2, the position of the first time of 0 or less. It returns sorted.length when no
	 * such entry exists; sorted must be no longer than replays.
	 */
	public static int sortIndicesByTime(ReplayData[] replays, int[] sorted)
	{
		for (int i = 0; i < sorted.length; i++)
			sorted[i] = i;
		for (int i = 0; i < sorted.length; i++)
		{
			for (int j = i + 1; j < sorted.length; j++)
			{
				if ((replays[sorted[i]].time == 0 && replays[sorted[j]].time > 0) || (replays[sorted[i]].time > 0 && replays[sorted[j]].time > 0 && replays[sorted[i]].time < replays[sorted[j]].time))
				{
					int swap = sorted[i];
					sorted[i] = sorted[j];
					sorted[j] = swap;
				}
			}
		}
		for (int sortedIndex = 0; sortedIndex < sorted.length; sortedIndex++)
		{
			if (replays[sorted[sortedIndex]].time <= 0)
			{
				return sortedIndex;
			}
		}
		return sorted.length;
	}

}
