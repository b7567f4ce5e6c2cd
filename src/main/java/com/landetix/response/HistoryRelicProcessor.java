package com.landetix.response;

import com.landetix.nativeengine.NativeUtils;
import com.landetix.config.StringTable;
import com.landetix.text.BattleState;
import com.landetix.text.FrameState;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MenuData;
import com.landetix.text.StageController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies server responses to history relic requests to the shared player data. Each handler reads
 * the first object of one array and returns its status code. Codes a handler does not list come
 * back unchanged and leave the state alone. An exception is printed, and the status read so far is
 * returned: -1 if it failed before the status, otherwise that status with earlier updates kept.
 */
public class HistoryRelicProcessor {
	protected GameView game;
	protected BattleState gameData;
	
	public HistoryRelicProcessor(GameView game) {		
		this.game = game;
		// PlayerInfo is read once here, and every handler writes into that object.
		gameData = GameView.playerInfo;
	}
	
	/**
	 *  Dispatches a history relic response to its handler and updates the game state accordingly.
	 *  @param jobject The JSON data to be processed.
	 *  @param pop The queued request the response belongs to.
	 *  @return The status of the processing, or -1 for an unknown request type.
	 */
	public int process(JSONObject jobject, QueueEntry pop) {
		// A request type with no case here stays -1.
		int popId = -1;
		switch(pop.type) {
			case	12110:
				popId = updateTrumpetInfo(jobject);
				break;				
			case	12100:
				popId = updateRelicSlot(jobject, pop);
				break;				
			case	12250:
				popId = applyRelicRank(jobject, pop);
				break;				
			case	12130:
				popId = unlockStage(jobject, pop);
				break;				
			case	12200:
				popId = loadRelicConfig(jobject);
				break;				
			case	12210:
				popId = applyRelicSlots(jobject, pop);
				break;				
			case	12211:
				popId = addRelicRecord(jobject, pop);
				break;				
			case	12220:
				popId = updateRelicEquip(jobject, pop);
				break;				
			case	12230:
				popId = applyRewardMessages(jobject);
				break;				
			case	12120:
				popId = applyStageClear(jobject, pop);
				break;				
		}
		return popId;
	}

	
	/**
	 * Equips or unequips a relic for the role given by the request.
	 * 
	 * @param jobject The JSON data to be processed.
	 * @param pop The queued request the response belongs to.
	 * @return The status of the processing.
	 */
	private int updateRelicSlot(JSONObject jobject, QueueEntry pop) {
		int popId = -1;
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.0"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.1"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.2"));

			switch(popId) {
				case	1:
					break;
				default:
					return popId;
			}
			
			// A negative relic index means the current relic is taken off
			if(pop.count < 0) {
				// -1 in equippedRelicSlots marks the role as having no relic.
				gameData.relics.get(gameData.equippedRelicSlots[pop.index]).equipped = false;
				gameData.equippedRelicSlots[pop.index] = -1;
			}
			else {
				// The relic's list index is also the value stored as the role's equipped slot.
				gameData.relics.get(pop.count).equipped = true;
				gameData.equippedRelicSlots[pop.index] = pop.count;
			}
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}

	
	/** 
	 * Updates the remaining history trumpets and the time of the next one.
	 * 
	 * @param jobject The JSON data to be processed.
	 * @return The status of the processing.
	 */
	private int updateTrumpetInfo(JSONObject jobject) {
		int popId = -1;
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.3"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.4"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.5"));
			
			switch(popId) {
				case	1:
					// A field that is absent or null keeps its previous value.
					if( !((JSONObject) data).isNull("remainHistoryTrumpet") )
						gameData.moveCount = data.getInt("remainHistoryTrumpet");
						
					if( !((JSONObject) data).isNull("nextHistoryTrumpetTime") ) {
						String temp = data.getString("nextHistoryTrumpetTime");
						gameData.ticketTime = GameUtils.parseDateTime(temp);
					}
					// The history button's entry: the stage starts on this reply.
					MenuScreen.pendingNameHide = true;
					break;
				// -4 is turned into success 1 after its notice, with the trumpet count forced to
				// 0.
				case	-4:
					popId = 1;
					MenuScreen.pushNotice(StringTable.getString("MenuUI.930"), 1);
					gameData.moveCount = 0;
					Analytics.logTrumpetDepleted();
					break;
			}
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}

	
	/**
	 * Starts a history stage: stores the stage table, the bonus and the clear count of the role.
	 *  
	 * @param jobject The JSON data to be processed.
	 * @param pop The queued request the response belongs to.
	 * @return The status of the processing.
	 */
	private int applyStageClear(JSONObject jobject, QueueEntry pop) {
		int popId = -1;		
		
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.6"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.7"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.8"));

			switch(popId) {
				// These codes show a notice and report success 1 without starting the stage.
				case	-163:
					MenuScreen.pushNotice(StringTable.getString("NR_HistoryRelicProcess.9"), 0);
					return 1;
				case	-164:
					MenuScreen.pushNotice(StringTable.getString("NR_HistoryRelicProcess.10"), 0);
					return 1;
				case	1:
					break;
				default:
					return popId;
			}

			// The seed is set before any table is parsed, so it stays applied even if a later
			// field throws.
			NativeUtils.SetNetEncodeSeed(data.getString(StringTable.getString("NR_HistoryRelicProcess.11")));
			
			JSONArray matchingArray = (JSONArray) data.getJSONArray(StringTable.getString("NR_HistoryRelicProcess.12"));
			// Rows are filled from 0. Column 0 of each row also indexes historySlotValues, so it
			// must be a valid row of that table.
			for(int i = 0; i < matchingArray.length(); i++) {
				JSONObject tableData = matchingArray.getJSONObject(i);
				StageController.slotTable[i][0] = tableData.getInt(StringTable.getString("NR_HistoryRelicProcess.13"));
				StageController.slotTable[i][1] = tableData.getInt(StringTable.getString("NR_HistoryRelicProcess.14"));
				gameData.historySlotValues[StageController.slotTable[i][0]][0] = tableData.getInt(StringTable.getString("NR_HistoryRelicProcess.15"));
			}
			
			// spawnCount says how many slotTable rows belong to this response. Rows past it keep
			// older data.
			StageController.spawnCount = matchingArray.length();
			StageController.bonusCount = data.getInt(StringTable.getString("NR_HistoryRelicProcess.16"));
			
			// The server sends the new total; keep the difference as the gained amount
			int accumScrollPixels = data.getInt(StringTable.getString("NR_HistoryRelicProcess.17"));
			// For example, a new total of 150 with 120 stored gives comboLevel 30 and a stored
			// total of 150. Any other bonusCount leaves comboLevel and both totals unchanged.
			switch (StageController.bonusCount) {
				case	2:
					StageController.comboLevel = accumScrollPixels - gameData.historyPoints;
					gameData.historyPoints += StageController.comboLevel;
					break;
				case	82:
					StageController.comboLevel = accumScrollPixels - gameData.bonusPoints;
					gameData.bonusPoints += StageController.comboLevel;
					break;
			}
			
			// The row is roleIndex modulo 5, so role 7 writes row 2. Column 1 is only ever set to
			// 1 here and never cleared.
			gameData.stageClearInfo[pop.index % 5][0] = data.getInt("clear_count");
			if (gameData.stageClearInfo[pop.index % 5][0] >= StageController.clearThreshold) {
				gameData.stageClearInfo[pop.index % 5][1] = 1;
				StageController.phase = 2;
			}
			else
				StageController.phase = 11;
						
			// The state change comes after all stage data is stored, so the new state starts with
			// complete tables.
			GameView.addDailyProgress(6, 1);
			
			Analytics.logStageEnter();
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}
	
	
	/**
	 * Unlocks a history stage for the role given by the request and shows the amount paid.
	 * 
	 * @param jobject The JSON data to be processed.
	 * @param pop The queued request the response belongs to.
	 * @return The status of the processing.
	 */
	private int unlockStage(JSONObject jobject, QueueEntry pop) {
		int popId = -1;
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.18"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.19"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.20"));
			
			switch(popId) {
				case	1:	// Success
					int cost = data.getInt(StringTable.getString("NR_HistoryRelicProcess.22"));
					gameData.historyPoints = data.getInt(StringTable.getString("NR_HistoryRelicProcess.23"));
					gameData.stageUnlocked[pop.index] = true;
					MenuScreen.pushNotice( String.format(StringTable.getString("NR_HistoryRelicProcess.24"), cost) , 2);
					break;
				// -157 is reported as success 1 after its notice, with nothing unlocked.
				case	-157:
					MenuScreen.pushNotice(StringTable.getString("NR_HistoryRelicProcess.21"), 0);
					popId = 1;
					break;
			}
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}


	/**
	 * Loads the history relic collection table.
	 * 
	 * @param jobject The JSON data to be processed.
	 * @return The status of the processing.
	 */
	private int loadRelicConfig(JSONObject jobject) {
		int popId = -1;
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.26"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.27"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.28"));

			switch(popId) {
				case	1:
					break;
				default:
					return popId;
			}

			JSONArray historyRelics = (JSONArray) data.getJSONArray(StringTable.getString("NR_HistoryRelicProcess.29"));
			// Column 0 and column 1 of each row index historySlotValues as row and column, so both
			// must be in range.
			for(int i = 0; i < historyRelics.length(); i++) {
				JSONObject history = historyRelics.getJSONObject(i);
				GameState2.collectionTable[i][0] = history.getInt(StringTable.getString("NR_HistoryRelicProcess.30"));
				GameState2.collectionTable[i][1] = history.getInt(StringTable.getString("NR_HistoryRelicProcess.31"));
				GameState2.collectionTable[i][2] = history.getInt(StringTable.getString("NR_HistoryRelicProcess.32"));
				
				gameData.historySlotValues[GameState2.collectionTable[i][0]][GameState2.collectionTable[i][1]] = history.getInt(StringTable.getString("NR_HistoryRelicProcess.33"));
			}
				
			gameData.historyPoints = data.getInt(StringTable.getString("NR_HistoryRelicProcess.34"));
			
			gameData.collectionLevel = data.getInt(StringTable.getString("NR_HistoryRelicProcess.35"));
			gameData.collectionScore = data.getInt(StringTable.getString("NR_HistoryRelicProcess.36"));		
			// The count and the loaded flag are set last. If the loop throws, they keep their old
			// values while the rows written so far remain.
			GameState2.collectionCount = historyRelics.length();
			GameState2.collectionLoaded = true;			
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}


	/**
	 * Updates a specified role's history relic slots (adds a slot).
	 * 
	 * @param jobject The JSON data to be processed.
	 * @param pop The queued request the response belongs to.
	 * @return The status of the processing.
	 */
	private int applyRelicSlots(JSONObject jobject, QueueEntry pop) {
		int popId = -1;
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.37"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.38"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.39"));

			switch(popId) {
				case	1:
					break;
				// -124 is reported as success 1 with no notice and no change.
				case	-124:
					return 1;
				default:
					return popId;
			}
			
			// Copy the current slot values of the role
			for(int i = 0; i < MenuData.maxSlots; i++)
				GameState2.slotValues[i] = gameData.historySlotValues[pop.index][i];
			
			// Both slotIndex and slotIndex + 1 are overwritten, so slotIndex + 1 must fit in
			// slotValues. Only the copy changes; historySlotValues is left as it was.
			GameState2.slotValues[pop.retries] = data.getInt(StringTable.getString("NR_HistoryRelicProcess.40"));
			GameState2.slotValues[1 + pop.retries] = data.getInt(StringTable.getString("NR_HistoryRelicProcess.41"));
			GameState2.slotsUpdated = true;
			
			gameData.gold = data.getInt(StringTable.getString("NR_HistoryRelicProcess.42"));
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}
	
	
	/**
	 * Adds a new history relic record to the player's list.
	 * 
	 * @param jobject The JSON data to be processed.
	 * @param pop The queued request the response belongs to.
	 * @return The status of the processing.
	 */
	private int addRelicRecord(JSONObject jobject, QueueEntry pop) {
		int popId = -1;
		
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.43"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.44"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.45"));

			switch(popId) {
				case	1:
					break;
				// -59 is reported as success 1 after its notice, with no record added.
				case	-59:
					popId = 1;
					MenuScreen.pushNotice(StringTable.getString("NR_HistoryRelicProcess.46"), 0);
					return popId;
				default:
					return popId;
			}

			FrameState history = new FrameState();
			history.timestamp = data.getLong(StringTable.getString("NR_HistoryRelicProcess.47"));
			history.row = data.getInt(StringTable.getString("NR_HistoryRelicProcess.48"));
			history.col = data.getInt(StringTable.getString("NR_HistoryRelicProcess.49"));
			history.index = data.getInt(StringTable.getString("NR_HistoryRelicProcess.50"));
			history.start[0] = data.getInt(StringTable.getString("NR_HistoryRelicProcess.51"));
			history.end[0] = data.getInt(StringTable.getString("NR_HistoryRelicProcess.52"));
			history.start[1] = data.getInt(StringTable.getString("NR_HistoryRelicProcess.53"));
			history.end[1] = data.getInt(StringTable.getString("NR_HistoryRelicProcess.54"));
			
			// The record is appended before the slot value and gold are read. If those fail, the
			// record stays but recordAdded is not set.
			gameData.relicRecords.add(history);
			
			// Copy the current slot values of the role
			for(int i = 0; i < MenuData.maxSlots; i++)
				GameState2.slotValues[i] = gameData.historySlotValues[pop.index][i];
			
			// Only slotIndex changes in the copy; historySlotValues is left as it was.
			GameState2.slotValues[pop.retries] = data.getInt(StringTable.getString("NR_HistoryRelicProcess.55"));
			GameState2.recordAdded = true;
			
			gameData.gold = data.getInt(StringTable.getString("NR_HistoryRelicProcess.56"));
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}
	
		
	/**
	 * Updates the history relic record equipped by the role.
	 * 
	 * @param jobject The JSON data to be processed.
	 * @param pop The queued request the response belongs to.
	 * @return The status of the processing.
	 */
	private int updateRelicEquip(JSONObject jobject, QueueEntry pop) {
		int popId = -1;
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.57"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.58"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.59"));
			switch(popId) {
				case	1:
					break;
				case	-164:
					popId = 1;
					MenuScreen.pushNotice(StringTable.getString("NR_HistoryRelicProcess.60"), 0);
					return popId;
				default:
					return popId;
			}
			
			// Unequip the old record
			if(pop.timestamp < 0L || pop.count < 0) {
				// -1 marks no equipped record and is checked before the list lookup.
				if (gameData.equippedRecordSlots[pop.index] >= 0)
					gameData.relicRecords.get(gameData.equippedRecordSlots[pop.index]).dirty = false;
				gameData.equippedRecordSlots[pop.index] = -1;
			} 
			// Equip the new record
			else {
				gameData.relicRecords.get(pop.count).dirty = true;
				gameData.equippedRecordSlots[pop.index] = pop.count;
			}
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}

	
	/**
	 * Applies a reward to the game state and shows the received amounts.
	 *  
	 * @param jobject The JSON data to be processed.
	 * @return The status of the processing.
	 */
	private int applyRewardMessages(JSONObject jobject) {
		int popId = -1;
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.61"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.62"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.63"));

			switch(popId) {
				case	1:
					break;
				default:
					return popId;
			}
			
			// The gains are used only for the notices; gold and history points are replaced with
			// the server totals.
			int coinGain = data.getInt(StringTable.getString("NR_HistoryRelicProcess.64"));
			int powerGain = data.getInt(StringTable.getString("NR_HistoryRelicProcess.65"));
			
			gameData.gold = data.getInt(StringTable.getString("NR_HistoryRelicProcess.66"));
	
			gameData.historyPoints = data.getInt(StringTable.getString("NR_HistoryRelicProcess.67"));			
			// A gain of zero or less shows no notice.
			if(coinGain > 0)
				MenuScreen.pushNotice( String.format(StringTable.getString("NR_HistoryRelicProcess.68"), coinGain), 2);
			
			if(powerGain > 0)
				MenuScreen.pushNotice( String.format(StringTable.getString("NR_HistoryRelicProcess.70"), powerGain), 2);
			
			GameState2.rewardReceived = true;
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;
	}

	
	/**
	 * Updates the role's history relic rank.
	 * 
	 * @param jobject The JSON data to be processed.
	 * @param pop The queued request the response belongs to.
	 * @return The status of the processing.
	 */
	private int applyRelicRank(JSONObject jobject, QueueEntry pop) {		
		int popId = -1;		
		
		try {
			JSONArray info = (JSONArray) jobject.get(StringTable.getString("NR_HistoryRelicProcess.72"));
			JSONObject data = (JSONObject) info.getJSONObject(0);
			
			NetConfig.logDebug(StringTable.getString("NR_HistoryRelicProcess.73"), data.toString());
			popId = data.getInt(StringTable.getString("NR_HistoryRelicProcess.74"));

			switch(popId) {
				case	1:
					break;
				default:
					return popId;
			}
			
			// The history points left are one shared total, while the rank is stored per relic.
			gameData.historyPoints = data.getInt(StringTable.getString("NR_HistoryRelicProcess.75"));
			gameData.relicRanks[pop.index] = data.getInt(StringTable.getString("NR_HistoryRelicProcess.76"));

			// goalNames holds a string table key, which is resolved before formatting.
			MenuScreen.pushNotice( String.format(StringTable.getString("NR_HistoryRelicProcess.77"), StringTable.getString(MenuData.goalNames[pop.index])), 0);
		}
		catch(Exception e) {
			System.err.println(e);
		}
		return popId;	
	}
}
