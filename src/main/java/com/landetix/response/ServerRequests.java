/*
 * Builds the game's outgoing server requests as queue entries. A typical builder takes the entry
 * returned by queue.current(), resets it with initRequest (URL from NetConfig.baseUrl plus an
 * endpoint, a numeric type, a delay of at least 10000 ms), fills its params with decimal strings,
 * table strings, the player's userKey and authToken, and then hands it to queue.push with two
 * boolean flags. Values a request needs beyond its params, such as ids, counts or flags, are
 * copied into entry fields like index, count, retries, level, slot or timestamp. Several builders
 * also read or change shared static state in other classes, for example clearing mission pending
 * counts, emptying the queue's sample rows or moving the unit batch window held in queueIndex and
 * queueEnd. Some add a check value from NativeUtils that is computed from the same numbers they
 * send in plain form.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.text.ServerResponseHandlerState;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.army.ArmyData;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.war.WarScreenRenderer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequests {

	/**
	 * Column keys for the four-value rows built by sendBoxOpen and sendTeamList. Key j pairs
	 * with column j of QueueManager.samples.
	 */
	private static final String[] rowKeys = {
		StringTable.getString("MakeQueue.0"),
		StringTable.getString("MakeQueue.1"),
		StringTable.getString("MakeQueue.2"),
		StringTable.getString("MakeQueue.3")
	};
	/**
	 * Keys for the objects in mission arrays: key 0 goes with the mission id, key 1 with its value
	 * and key 2 with its pendingCount. sendMissionList writes all three keys, while
	 * sendDailyMission writes only keys 0 and 2.
	 */
	private static final String[] missionKeys = {
		StringTable.getString("MakeQueue.4"),
		StringTable.getString("MakeQueue.5"),
		StringTable.getString("MakeQueue.6")
	};
	/**
	 * Next position in UnitRoster.allUnits that sendPendingQueue will read. Only resetQueue and
	 * sendPendingQueue change it, and it only moves forward between resets.
	 */
	private static int queueIndex;
	/**
	 * Exclusive end of the batch window. It is fixed by resetQueue from UnitRoster.unitCount at
	 * the moment of the reset, so units added to the roster after the reset fall outside the
	 * window until the next reset.
	 */
	private static int queueEnd;

	/**
	 * Must run before the first sendPendingQueue of a pass. Both fields start at 0 as static ints,
	 * so without a reset hasQueuedItems is false and sendPendingQueue adds no names.
	 */
	static void resetQueue() {
		queueIndex = 0;
		queueEnd = UnitRoster.unitCount;
	}

	/**
	 * Stays true while the window still has units to send. With unitCount 120 at reset and no
	 * loaded units, three sendPendingQueue calls move queueIndex to 50, then 100, then 120, and
	 * this turns false only after the third.
	 */
	static boolean hasQueuedItems() {
		return queueIndex < queueEnd;
	}

	/**
	 * Resets a reused entry and must run before any params are put, because it clears them. The
	 * delay is timeoutSec in milliseconds, raised to at least 10000. Fields not touched here, such
	 * as index, count, retries, level, slot, timestamp, tag, priority, flagC, flagD and handled,
	 * are not reset, so a builder that does not set them leaves their earlier values on the entry.
	 */
	static final synchronized void initRequest(QueueEntry entry, String endpoint,
			int type, boolean requiresAuth, int timeoutSec) {
		entry.message = NetConfig.baseUrl + endpoint;
		entry.params.clear();
		entry.type = type;
		entry.delay = timeoutSec * 1000;
		// Floor check on the delay. timeoutSec 3 gives 3000, which is raised to 10000; timeoutSec
		// 1 in the guild and card builders also ends at 10000; timeoutSec 20 gives 20000 and is
		// kept; timeoutSec 30 gives 30000.
		if (entry.delay < 10000) {
			entry.delay = 10000;
		}
		// Only requests built with requiresAuth copy their type into subType. The others get -1:
		// sendTimeReward, sendDeposit, sendTeamList, sendGuestSync and the push and code
		// requests.
		if (requiresAuth) {
			entry.subType = type;
		} else {
			entry.subType = -1;
		}
		// Every request starts with state and extra at 0; only initRequestWithState changes extra
		// afterwards.
		entry.state = 0;
		entry.extra = 0;
	}

	/**
	 * Runs the same reset as initRequest and then stores state in extra. The order matters:
	 * initRequest sets extra to 0, so writing extra before the call would be lost.
	 */
	static final synchronized void initRequestWithState(QueueEntry entry,
			String endpoint, int type, boolean requiresAuth, int timeoutSec,
			int state) {
		initRequest(entry, endpoint, type, requiresAuth, timeoutSec);
		entry.extra = state;
	}

	/**
	 * Type 0 request carrying only the market code with a table suffix. Unlike most builders it is
	 * not synchronized, and its 3-second timeout is raised to the 10-second floor.
	 */
	static final void sendVersionCheck(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.7"),
				0, true, 3);
		entry.params.put(StringTable.getString("MakeQueue.8"),
				NetConfig.marketType.getMarketCode() + StringTable.getString("MakeQueue.9"));
		queue.push(entry, true, false);
	}

	/**
	 * Same shape as sendVersionCheck with type 1 and its own endpoint and key. Only the market
	 * code is sent; there is no user key or auth token in this request.
	 */
	static final void sendNoticeCheck(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.10"),
				1, true, 3);
		entry.params.put(StringTable.getString("MakeQueue.11"),
				NetConfig.marketType.getMarketCode() + StringTable.getString("MakeQueue.12"));
		queue.push(entry, true, false);
	}

	/**
	 * Type 10 login request with a 10-second timeout. It sends the credentials, login type, device
	 * id, game version, market code and base level, and no authToken is added here.
	 */
	static final synchronized void sendLogin(QueueManager queue,
			String deviceId, String credentials, int loginType) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.13"),
				10, true, 10);

		// The same credentials value is put under two different table keys, MakeQueue.14 and
		// MakeQueue.15.
		entry.params.put(StringTable.getString("MakeQueue.14"),
				credentials);
		entry.params.put(StringTable.getString("MakeQueue.15"),
				credentials);
		// loginType travels as its plain decimal string, so a login type of 2 is sent as 2 under
		// the literal key loginType.
		entry.params.put("loginType", Integer.toString(loginType));
		entry.params.put("open_id", deviceId);
		// GameView.gameVersion is sent as it stands, without a suffix.
		entry.params.put(StringTable.getString("MakeQueue.16"),
				GameView.gameVersion);
		entry.params.put(StringTable.getString("MakeQueue.17"),
				StringTable.getString("MakeQueue.18"));
		entry.params.put(StringTable.getString("MakeQueue.19"),
				NetConfig.marketType.getMarketCode() + StringTable.getString("MakeQueue.20"));
		entry.params.put(StringTable.getString("MakeQueue.21"),
				GameView.BASE_LEVEL + StringTable.getString("MakeQueue.22"));
		// isNewAccount chooses between two table key and value pairs; exactly one of them is
		// added.
		if (GameView.playerInfo.isNewAccount) {
			entry.params.put(StringTable.getString("MakeQueue.23"),
					StringTable.getString("MakeQueue.24"));
		} else {
			entry.params.put(StringTable.getString("MakeQueue.25"),
					StringTable.getString("MakeQueue.26"));
		}
		queue.push(entry, true, false);
	}

	/**
	 * Type 16 with a 5-second timeout, raised to 10 seconds. It sends the stored
	 * playerInfo.userKey, the userKey argument under a separate key, and the auth token; the
	 * argument is only sent and does not replace the stored key.
	 */
	static final synchronized void sendBindAccount(QueueManager queue, String userKey) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.27"),
				16, true, 5);
		entry.params.put(StringTable.getString("MakeQueue.28"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.29"));
		entry.params.put(StringTable.getString("MakeQueue.30"),
				userKey);
		entry.params.put(StringTable.getString("MakeQueue.31"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}

	/**
	 * Sends the next batch of up to 50 unit names from the window set by resetQueue, joined with
	 * the MakeQueue.37 string, and runs BattleResult.computeScores on each unit it adds.
	 * queueIndex advances as units are read, so successive calls send successive batches. Once the
	 * window is used up, a call still pushes a request whose payload is only the starting
	 * MakeQueue.33 string.
	 */
	static final synchronized void sendPendingQueue(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.32"),
				20, true, 20);

		String queuePayload = StringTable.getString("MakeQueue.33");
		queueEntry.params.put(StringTable.getString("MakeQueue.34"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.35"));
		queueEntry.params.put(StringTable.getString("MakeQueue.36"),
				GameView.playerInfo.authToken);

		// The guard keeps allUnits from being read when the window is empty or already spent.
		if (queueIndex < queueEnd) {
			// i counts names added, not units read. The skip branch undoes its increment, so a
			// batch can read more than 50 units when some of them are loaded.
			for (int i = 0; i < 50; i++) {
				// loaded units are skipped without using up a slot
				if (UnitRoster.allUnits.get(queueIndex).isLoaded) {
					i--;
					queueIndex++;

					// The skip walk stops at the window end or at the current unitCount, whichever
					// comes first.
					if (queueIndex >= queueEnd || queueIndex >= UnitRoster.unitCount)
						break;
					continue;
				}
				// Each added name is the unit's characterName appended to the growing payload.
				queuePayload = queuePayload
						+ UnitRoster.allUnits.get(queueIndex).characterName;
				// Scores are computed for each unit as its name is added, before queueIndex moves
				// past it.
				BattleResult.computeScores(UnitRoster.allUnits.get(queueIndex));
				queueIndex++;
				// Stopping right after the last unit of the window means no separator follows that
				// unit's name.
				if (queueIndex >= queueEnd) {
					break;
				}
				// Index 49 is the 50th name of the batch, so no separator is added after it.
				// Example with 120 unloaded units: the first call sends names 0 to 49 with 49
				// separators between them and leaves queueIndex at 50.
				if (i < 49) {
					queuePayload = queuePayload
							+ StringTable.getString("MakeQueue.37");
				}
			}
		}

		// A separator stays at the end when it was appended and every unit after it up to the
		// window end was loaded and skipped. Here a final character equal to MakeQueue.38 is
		// removed; the length check keeps substring from being called with -1 on a zero-length
		// payload.
		int strLen = queuePayload.length();
		if (strLen > 0) {
			String last = queuePayload
					.substring(queuePayload.length() - 1, queuePayload.length());

			if (0 == last.compareTo(StringTable.getString("MakeQueue.38")))
			{
				queuePayload = queuePayload
						.substring(0, queuePayload.length() - 1);
			}

		}
		// The finished payload goes out under MakeQueue.39 together with the user key and token
		// put above.
		queueEntry.params.put(StringTable.getString("MakeQueue.39"),
				queuePayload);

		queue.push(queueEntry, false, false);
	}

	/**
	 * Type 20, the same type as sendPendingQueue, with only the user key and token. Its 20-second
	 * timeout is above the floor and is kept as 20000 ms.
	 */
	static final synchronized void sendRankingInfo(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.40"),
				20, true, 20);

		entry.params.put(StringTable.getString("MakeQueue.41"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.42"));
		entry.params.put(StringTable.getString("MakeQueue.43"),
				GameView.playerInfo.authToken);

		queue.push(entry, false, false);
	}

	/**
	 * Type 21 with a 20-second timeout. newName is sent exactly as given; no length or content
	 * check happens in this builder.
	 */
	static final synchronized void sendRename(QueueManager queue, String newName) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.44"),
				21, true, 20);

		entry.params.put(StringTable.getString("MakeQueue.45"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.46"));
		entry.params.put(StringTable.getString("MakeQueue.47"),
				GameView.playerInfo.authToken);
		entry.params.put(StringTable.getString("MakeQueue.48"),
				newName);

		queue.push(entry, false, false);
	}

	/**
	 * slotId becomes the request type, and because requiresAuth is true it also becomes the
	 * subType. The endpoint and params stay the same whatever slotId is, so the caller's value
	 * alone decides the type.
	 */
	static final synchronized void sendSlotSelect(QueueManager queue, int slotId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.49"),
				slotId, true, 20);

		entry.params.put(StringTable.getString("MakeQueue.50"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.51"));
		entry.params.put(StringTable.getString("MakeQueue.52"),
				GameView.playerInfo.authToken);

		queue.push(entry, false, false);
		// The daily-mission sync countdown is set to 300000 ms, five minutes, as soon as the request
		// is queued and before any reply.
		GameView.refreshCountdown = 300000;
	}

	/**
	 * Type 40 request with a 20-second timeout, sending only the user key and token.
	 */
	static final synchronized void sendFriendList(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.53"),
				40, true, 20);

		entry.params.put(StringTable.getString("MakeQueue.54"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.55"));
		entry.params.put(StringTable.getString("MakeQueue.56"),
				GameView.playerInfo.authToken);

		queue.push(entry, false, false);
	}

	/**
	 * Type 50 battle report. The four battle numbers go out as decimal strings and are also kept
	 * on the entry: battleResult in retries, matchupId in index, characterId in slot and battleId
	 * in level. Like sendQuestResult and sendLevelUp, it is pushed with both flags set.
	 */
	static final synchronized void sendBattleResult(QueueManager queue,
			int battleResult, int battleId, int matchupId, int characterId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.57"),
				50, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.58"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.59"));
		entry.params.put(StringTable.getString("MakeQueue.60"),
				battleId + StringTable.getString("MakeQueue.61"));
		entry.params.put(StringTable.getString("MakeQueue.62"),
				characterId + StringTable.getString("MakeQueue.63"));
		entry.params.put(StringTable.getString("MakeQueue.64"),
				battleResult + StringTable.getString("MakeQueue.65"));
		entry.params.put(StringTable.getString("MakeQueue.66"),
				matchupId + StringTable.getString("MakeQueue.67"));
		entry.params.put(StringTable.getString("MakeQueue.68"),
				GameView.playerInfo.authToken);

		entry.retries = battleResult;
		entry.index = matchupId;
		entry.slot = characterId;
		entry.level = battleId;
		queue.push(entry, true, true);
	}

	/**
	 * Type 60 battle start. battleId is sent as a decimal string and also kept in retries.
	 */
	static final synchronized void sendBattleStart(QueueManager queue, int battleId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.69"),
				60, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.70"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.71"));
		entry.params.put(StringTable.getString("MakeQueue.72"),
				battleId + StringTable.getString("MakeQueue.73"));
		entry.params.put(StringTable.getString("MakeQueue.74"),
				GameView.playerInfo.authToken);

		entry.retries = battleId;
		queue.push(entry, true, false);
	}

	/**
	 * Type 100 item use. Each entry of slotIndices becomes an id: the uid of that playerInfo.items
	 * entry for a non-negative slot, -1 otherwise. Under startupLevel 1, slots equal to
	 * GameView.emptySlot count as general potions and the ids are joined into the item-list param.
	 * index keeps the number of real items and count keeps slotCount.
	 */
	static final synchronized void sendItemUse(QueueManager queue,
			long eventId, int[] slotIndices, int slotCount, int slotBitmask) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.75"),
				100, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.76"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.77"));
		entry.params.put(StringTable.getString("MakeQueue.78"),
				eventId + StringTable.getString("MakeQueue.79"));

		String itemListStr = StringTable.getString("MakeQueue.80");
		List<Long> itemIds = new ArrayList<Long>();
		int potionCount = 0;
		int effectiveCount = 0;
		// One id is produced per slot, in slot order, so a position in the joined list matches the
		// same position in slotIndices.
		for (int i = 0; i < slotIndices.length; i++) {
			if (GameConfig2.startupLevel == 1) {
				// The emptySlot test comes before the non-negative test, so it decides those slots
				// whatever value emptySlot holds.
				if (slotIndices[i] == GameView.emptySlot) {
					potionCount++;
					itemIds.add(-1L);
				} else if (slotIndices[i] >= 0) {
					// A non-negative slot is used directly as an index into playerInfo.items, so
					// it must be below that list's size.
					itemIds.add(GameView.playerInfo.items.get(slotIndices[i]).uid);
					effectiveCount++;
				} else {
					itemIds.add(-1L);
				}
			} else {
				if (slotIndices[i] >= 0) {
					itemIds.add(GameView.playerInfo.items.get(slotIndices[i]).uid);
					effectiveCount++;
				} else {
					itemIds.add(-1L);
				}
			}
		}
		// Example with startupLevel 1 and slots {4, emptySlot, -1}, where emptySlot differs from 4
		// and -1: the ids are the uid of item 4, then -1, then -1; potionCount is 1 and
		// effectiveCount is 1; the param is the starting string followed by the three ids with
		// MakeQueue.82 between them.
		if ( GameConfig2.startupLevel == 1 ) {
			for (int i = 0; i < itemIds.size(); i++) {
				itemListStr = itemListStr + itemIds.get(i);

				// The separator goes after every id except the last one.
				if (i != itemIds.size() - 1) {
					itemListStr = itemListStr + StringTable.getString("MakeQueue.82");
				}
			}
		}

		System.err.println("-------------str : " + itemListStr);
		entry.params.put(StringTable.getString("MakeQueue.83"), itemListStr);
		// useGeneralPotion is added only under startupLevel 1, as the decimal potion count.
		if ( GameConfig2.startupLevel == 1 )
			entry.params.put("useGeneralPotion", "" + potionCount);
		entry.index = effectiveCount;
		entry.count = slotCount;
		// slotBitmask is sent as a decimal string; it is not read or changed in this builder.
		entry.params.put(StringTable.getString("MakeQueue.84"),
				slotBitmask + StringTable.getString("MakeQueue.85"));
		entry.params.put(StringTable.getString("MakeQueue.86"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 110 purchase. itemId and cost are sent as decimal strings; currencyType is kept in
	 * count and is not sent.
	 */
	static final synchronized void sendPurchase(QueueManager queue,
			long itemId, long cost, int currencyType) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.87"),
				110, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.88"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.89"));
		entry.params.put(StringTable.getString("MakeQueue.90"),
				itemId + StringTable.getString("MakeQueue.91"));
		entry.params.put(StringTable.getString("MakeQueue.92"),
				cost + StringTable.getString("MakeQueue.93"));
		entry.params.put(StringTable.getString("MakeQueue.94"),
				GameView.playerInfo.authToken);

		entry.count = currencyType;
		queue.push(entry, true, false);

	}

	/**
	 * Type 115 payment. The amount is sent as a decimal string, and currencyType is kept in count
	 * only.
	 */
	static final synchronized void sendPayment(QueueManager queue,
			long paymentAmount, int currencyType) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.95"),
				115, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.96"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.97"));

		entry.params.put(StringTable.getString("MakeQueue.98"),
				paymentAmount + StringTable.getString("MakeQueue.99"));

		entry.params.put(StringTable.getString("MakeQueue.100"),
				GameView.playerInfo.authToken);

		entry.count = currencyType;
		queue.push(entry, true, false);
	}

	/**
	 * Shares type 115 with sendPayment but uses its own endpoint and keys and also sends
	 * transferType. As in sendPayment, currencyType goes only into count.
	 */
	static final synchronized void sendTransfer(QueueManager queue,
			long transferAmount, int currencyType, int transferType) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.1082"),
				115, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.1083"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1084"));

		entry.params.put(StringTable.getString("MakeQueue.1085"),
				transferAmount + StringTable.getString("MakeQueue.1086"));

		entry.params.put(StringTable.getString("MakeQueue.1087"),
				transferType + StringTable.getString("MakeQueue.1088"));

		entry.params.put(StringTable.getString("MakeQueue.1089"),
				GameView.playerInfo.authToken);

		entry.count = currencyType;
		queue.push(entry, true, false);
	}

	
	/**
	 * Type 140 request sending giftId as a decimal string with the user key and token.
	 */
	static final synchronized void sendGift(QueueManager queue, long giftId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.101"),
				140, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.102"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.103"));
		entry.params.put(StringTable.getString("MakeQueue.104"),
				giftId + StringTable.getString("MakeQueue.105"));
		entry.params.put(StringTable.getString("MakeQueue.106"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 120 request that sends factionId, eventId, characterId and quantity. The entry keeps
	 * characterId in index, quantity in slot and eventId in level; factionId is sent but not kept.
	 */
	static final synchronized void sendCharacterUpdate(QueueManager queue,
			int characterId, int eventId, int factionId, int quantity) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.107"),
				120, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.108"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.109"));
		queueEntry.params.put(StringTable.getString("MakeQueue.110"),
				factionId + StringTable.getString("MakeQueue.111"));
		queueEntry.params.put(StringTable.getString("MakeQueue.112"),
				eventId + StringTable.getString("MakeQueue.113"));
		queueEntry.params.put(StringTable.getString("MakeQueue.114"),
				characterId + StringTable.getString("MakeQueue.115"));
		queueEntry.params.put(StringTable.getString("MakeQueue.116"),
				quantity + StringTable.getString("MakeQueue.117"));
		queueEntry.params.put(StringTable.getString("MakeQueue.118"),
				GameView.playerInfo.authToken);

		queueEntry.index = characterId;
		queueEntry.slot = quantity;
		queueEntry.level = eventId;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 130 request that sends mode, eventId and factionId. index gets eventId, level gets
	 * mode, and slot is always set to 1.
	 */
	static final synchronized void sendCardSave(QueueManager queue, int eventId,
			int mode, int factionId) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.119"),
				130, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.120"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.121"));
		queueEntry.params.put(StringTable.getString("MakeQueue.122"),
				mode + StringTable.getString("MakeQueue.123"));
		queueEntry.params.put(StringTable.getString("MakeQueue.124"),
				eventId + StringTable.getString("MakeQueue.125"));
		queueEntry.params.put(StringTable.getString("MakeQueue.126"),
				factionId + StringTable.getString("MakeQueue.127"));
		queueEntry.params.put(StringTable.getString("MakeQueue.128"),
				GameView.playerInfo.authToken);

		queueEntry.index = eventId;
		queueEntry.slot = 1;
		queueEntry.level = mode;
		queue.push(queueEntry, true, false);
	}

	/**
	 * formationId becomes the request type. The request sends the map-wide chapter id, the party
	 * slot id, and the three names and three unit references of party row slotId, and keeps the
	 * chapter id in index. slotId must be a valid row of both partyNames and partySlots, and each
	 * row needs at least three columns.
	 */
	static final synchronized void sendEquipment(QueueManager queue, int chapterId,
			int slotId, int formationId) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.129"),
				formationId, true, 10);

		// Chapter ids are made unique across maps: chapter 12 on map 3 becomes 30012. The result
		// stays unambiguous only while chapterId is between 0 and 9999. sendStageClear and
		// sendModeFlags use the same formula.
		int globalChapterId = chapterId + 10000 * MapView.mapIndex;

		queueEntry.params.put(StringTable.getString("MakeQueue.130"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.131"));
		queueEntry.params.put(StringTable.getString("MakeQueue.132"),
				globalChapterId + StringTable.getString("MakeQueue.133"));
		queueEntry.params.put(StringTable.getString("MakeQueue.134"),
				slotId + StringTable.getString("MakeQueue.135"));

		// Name params are keyed MakeQueue.136 with the column digit appended, giving three keys
		// that end in 0, 1 and 2.
		for (int i = 0; i < 3; i++) {
			queueEntry.params.put(StringTable.getString("MakeQueue.136") + i,
					GameView.playerInfo.partyNames[slotId][i]
							+ StringTable.getString("MakeQueue.137"));
		}
		for (int i = 0; i < 3; i++) {
			int itemIndex = GameView.playerInfo.partySlots[slotId][i];
			// A non-negative slot is a unit index and is sent as that unit's id. A negative slot
			// is sent as the raw negative number.
			if (itemIndex >= 0) {
				queueEntry.params.put(
						StringTable.getString("MakeQueue.138") + i,
						GameView.playerInfo.units.get(
								GameView.playerInfo.partySlots[slotId][i]).seed
								+ StringTable.getString("MakeQueue.139"));
			} else {
				queueEntry.params.put(
						StringTable.getString("MakeQueue.140") + i,
						GameView.playerInfo.partySlots[slotId][i]
								+ StringTable.getString("MakeQueue.141"));
			}
		}

		queueEntry.params.put(StringTable.getString("MakeQueue.142"),
				GameView.playerInfo.authToken);

		// index keeps the map-wide id, not the chapterId argument, so chapter 12 on map 3 is
		// stored as 30012.
		queueEntry.index = globalChapterId;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 210 stage-clear report. partyFlags needs at least five entries; each flag is sent as
	 * one of two table values and copied into the entry's handled flags. A native check value is
	 * computed from the same numbers that are sent and added as its own param.
	 */
	static final synchronized void sendStageClear(QueueManager queue,
			int chapterId, int turnCount, int expGained, int goldGained,
			boolean[] partyFlags) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.143"),
				210, true, 10);

		// Integer copy of the five flags, 1 for true and 0 for false, because the native call
		// takes ints.
		int[] alivePartyFlags = new int[5];
		int globalChapterId = chapterId + 10000 * MapView.mapIndex;

		queueEntry.params.put(StringTable.getString("MakeQueue.144"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.145"));
		queueEntry.params.put(StringTable.getString("MakeQueue.146"),
				globalChapterId + StringTable.getString("MakeQueue.147"));
		queueEntry.params.put(StringTable.getString("MakeQueue.148"),
				turnCount + StringTable.getString("MakeQueue.149"));
		queueEntry.params.put(StringTable.getString("MakeQueue.150"),
				expGained + StringTable.getString("MakeQueue.151"));
		queueEntry.params.put(StringTable.getString("MakeQueue.152"),
				goldGained + StringTable.getString("MakeQueue.153"));
		// Flag params are keyed by the table string with the position appended, so the five keys
		// end in 0 to 4.
		for (int i = 0; i < 5; i++) {
			if (partyFlags[i]) {
				queueEntry.params.put(StringTable.getString("MakeQueue.154")
						+ i, StringTable.getString("MakeQueue.155"));
				alivePartyFlags[i] = 1;
			} else {
				queueEntry.params.put(StringTable.getString("MakeQueue.156")
						+ i, StringTable.getString("MakeQueue.157"));
				alivePartyFlags[i] = 0;
			}
		}

		// The native call gets the same values that are sent above, in the order chapter, turns,
		// exp, gold, then the five flags, so the check value and the plain params come from one
		// set of numbers.
		int normalDropMask = NativeUtils.NET_EndGamePage(globalChapterId,
				turnCount, expGained, goldGained, alivePartyFlags[0], alivePartyFlags[1],
				alivePartyFlags[2], alivePartyFlags[3], alivePartyFlags[4]);
		queueEntry.params.put(StringTable.getString("MakeQueue.158"),
				normalDropMask + StringTable.getString("MakeQueue.159"));
		queueEntry.params.put(StringTable.getString("MakeQueue.160"),
				GameView.playerInfo.authToken);

		// All five handled positions are overwritten, so no flag from an earlier use of the entry
		// stays behind.
		for (int i = 0; i < 5; i++) {
			queueEntry.handled[i] = partyFlags[i];
		}

		// index keeps the map-wide chapter id and level keeps the turn count.
		queueEntry.index = globalChapterId;
		queueEntry.level = turnCount;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 300 quest result with a 5-second timeout raised to 10 seconds. All six quest numbers
	 * are sent, but partyType is not. The entry keeps eventId in level, faction2Kills in index,
	 * partyType in retries and result in count, and it is pushed with both flags set.
	 */
	static final synchronized void sendQuestResult(QueueManager queue, int eventId,
			int result, int questId, int battleId, int faction1Kills,
			int faction2Kills, int partyType) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.161"),
				300, true, 5);

		queueEntry.params.put(StringTable.getString("MakeQueue.162"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.163"));
		queueEntry.params.put(StringTable.getString("MakeQueue.164"),
				eventId + StringTable.getString("MakeQueue.165"));
		queueEntry.params.put(StringTable.getString("MakeQueue.166"),
				result + StringTable.getString("MakeQueue.167"));
		queueEntry.params.put(StringTable.getString("MakeQueue.168"),
				questId + StringTable.getString("MakeQueue.169"));
		queueEntry.params.put(StringTable.getString("MakeQueue.170"),
				battleId + StringTable.getString("MakeQueue.171"));
		queueEntry.params.put(StringTable.getString("MakeQueue.172"),
				faction1Kills + StringTable.getString("MakeQueue.173"));
		queueEntry.params.put(StringTable.getString("MakeQueue.174"),
				faction2Kills + StringTable.getString("MakeQueue.175"));

		// The check value is computed from the same six numbers, in the order they are sent.
		int questDropMask = NativeUtils.NET_QuestPage(eventId, result, questId,
				battleId, faction1Kills, faction2Kills);
		queueEntry.params.put(StringTable.getString("MakeQueue.176"),
				questDropMask + StringTable.getString("MakeQueue.177"));
		queueEntry.params.put(StringTable.getString("MakeQueue.178"),
				GameView.playerInfo.authToken);

		queueEntry.level = eventId;
		queueEntry.index = faction2Kills;
		queueEntry.retries = partyType;
		queueEntry.count = result;
		queue.push(queueEntry, true, true);
	}

	/**
	 * Type 310 mission progress report. Each mission with pendingCount above 0 is added to a JSON
	 * array and passed to NET_InsertMissionArray, then its pending count is moved into totalCount.
	 * Missions with nothing pending are left out, so a pass where no mission has pending progress
	 * sends an empty array.
	 */
	static final synchronized void sendMissionList(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.179"),
				310, true, 5);

		JSONArray missionArray = new JSONArray();

		// NET_SetArray runs before the inserts and NET_GetArray after them; the value from
		// NET_GetArray is sent as the check param.
		NativeUtils.NET_SetArray();
		for (int i = 0; i < GameView.missionEntries.length; i++) {
			if (GameView.missionEntries[i].pendingCount > 0) {
				JSONObject missionObj = new JSONObject();
				// A failed put is ignored: the object is still appended, possibly with fewer keys,
				// and the native insert still runs.
				try {
					missionObj.put(missionKeys[0],
							GameView.missionEntries[i].id);
					missionObj.put(missionKeys[1],
							GameView.missionEntries[i].value);
					missionObj.put(missionKeys[2],
							GameView.missionEntries[i].pendingCount);
				} catch (Exception e) {
				}
				NativeUtils.NET_InsertMissionArray(
						GameView.missionEntries[i].id,
						GameView.missionEntries[i].value,
						GameView.missionEntries[i].pendingCount);
				missionArray.put(missionObj);
				// Pending progress is folded into totalCount and cleared here, at queue time and
				// before any reply. Example: totalCount 7 with pendingCount 3 becomes totalCount
				// 10 and pendingCount 0.
				GameView.missionEntries[i].totalCount += GameView.missionEntries[i].pendingCount;
				GameView.missionEntries[i].pendingCount = 0;
			}
		}

		queueEntry.params.put(StringTable.getString("MakeQueue.180"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.181"));
		queueEntry.params.put(StringTable.getString("MakeQueue.182"),
				missionArray.toString());
		// The check value is read after the loop, so it covers every mission inserted above.
		int cVerify = NativeUtils.NET_GetArray();

		queueEntry.params.put(StringTable.getString("MakeQueue.183"),
				cVerify + StringTable.getString("MakeQueue.184"));
		queueEntry.params.put(StringTable.getString("MakeQueue.185"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, false, false);
	}

	/**
	 * dailyMissionId becomes the request type. Works like sendMissionList over dailyMissions, but
	 * only entries whose DailyType at the same index is enabled are considered, and each object
	 * carries the id and pendingCount without a value.
	 */
	static final synchronized void sendDailyMission(QueueManager queue,
			int dailyMissionId) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.186"),
				dailyMissionId, true, 5);

		JSONArray dailyArray = new JSONArray();

		NativeUtils.NET_SetArray();
		for (int i = 0; i < GameView.dailyMissions.length; i++) {
			// DailyType.values() is indexed with the dailyMissions index, so it needs at least as
			// many constants as dailyMissions has entries.
			if (DailyPanel.DailyType.values()[i].isEnabled()) {
				if (GameView.dailyMissions[i].pendingCount > 0) {
					JSONObject dailyObj = new JSONObject();
					try {
						dailyObj.put(missionKeys[0],
								GameView.dailyMissions[i].id);
						dailyObj.put(missionKeys[2],
								GameView.dailyMissions[i].pendingCount);
					} catch (Exception e) {
					}
					NativeUtils.NET_InsertDailyMissionArray(
							GameView.dailyMissions[i].id,
							GameView.dailyMissions[i].pendingCount);
					dailyArray.put(dailyObj);
					// As in sendMissionList, pending progress moves into totalCount when the
					// request is built.
					GameView.dailyMissions[i].totalCount += GameView.dailyMissions[i].pendingCount;
					GameView.dailyMissions[i].pendingCount = 0;
				}
			}
		}

		queueEntry.params.put(StringTable.getString("MakeQueue.187"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.188"));
		queueEntry.params.put(StringTable.getString("MakeQueue.189"),
				dailyArray.toString());
		int cVerify = NativeUtils.NET_GetArray();

		queueEntry.params.put(StringTable.getString("MakeQueue.190"),
				cVerify + StringTable.getString("MakeQueue.191"));
		queueEntry.params.put(StringTable.getString("MakeQueue.192"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, false, false);
	}

	/**
	 * Type 330 level-up request. It sends expRequired and targetLevel plus one, keeps expRequired
	 * in retries and the unshifted targetLevel in index, and is pushed with both flags set.
	 */
	static final synchronized void sendLevelUp(QueueManager queue,
			int expRequired, int targetLevel) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.193"),
				330, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.194"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.195"));
		queueEntry.params.put(StringTable.getString("MakeQueue.196"),
				expRequired + StringTable.getString("MakeQueue.197"));
		// targetLevel + 1 is added as ints before the string is joined, because Java evaluates
		// left to right, so targetLevel 9 sends 10, not 91.
		queueEntry.params.put(StringTable.getString("MakeQueue.198"),
				targetLevel + 1
						+ StringTable.getString("MakeQueue.199"));
		queueEntry.params.put(StringTable.getString("MakeQueue.200"),
				GameView.playerInfo.authToken);

		queueEntry.retries = expRequired;
		queueEntry.index = targetLevel;
		queue.push(queueEntry, true, true);
	}

	/**
	 * Type 500 with requiresAuth false, so subType is -1. rewardType is sent as a decimal string
	 * and kept in index.
	 */
	static final synchronized void sendTimeReward(QueueManager queue,
			int rewardType) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.201"),
				500, false, 5);

		queueEntry.params.put(StringTable.getString("MakeQueue.202"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.203"));
		queueEntry.params.put(StringTable.getString("MakeQueue.204"),
				rewardType + StringTable.getString("MakeQueue.205"));
		queueEntry.params.put(StringTable.getString("MakeQueue.206"),
				GameView.playerInfo.authToken);

		queueEntry.index = rewardType;
		// retries takes whatever value ServerResponseHandlerState.unused holds when the request is
		// built.
		queueEntry.retries = ServerResponseHandlerState.unused;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 600, shared with sendGuildSearch, with a 20-second timeout. It sends one JSON object
	 * per highlighted unit, each holding only its characterName, in list order; an empty highlight
	 * list sends [].
	 */
	static final synchronized void sendRecordList(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.207"),
				600, true, 20);

		JSONArray entrysArray = new JSONArray();

		for (int i = 0; i < UnitRoster.highlightedUnits.size(); i++) {
			JSONObject entryObj = new JSONObject();

			try {
				entryObj.put(StringTable.getString("MakeQueue.208"),
						UnitRoster.highlightedUnits.get(i).characterName);
			} catch (Exception e) {
			}

			entrysArray.put(entryObj);
		}

		queueEntry.params.put(StringTable.getString("MakeQueue.209"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.210"));
		queueEntry.params.put(StringTable.getString("MakeQueue.211"),
				entrysArray.toString());
		queueEntry.params.put(StringTable.getString("MakeQueue.212"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, true);
	}

	/**
	 * Type 700 request for the unit at position itemType in UnitRoster.allUnits. It sends that
	 * unit's stageId and characterName and a message made from the player's name cut to width 150,
	 * and keeps itemType in index.
	 */
	static final synchronized void sendCharacterSkill(QueueManager queue,
			int itemType) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.213"),
				700, true, 5);

		BattleResult characterData = UnitRoster.allUnits.get(itemType);
		// soundEnabled picks displayName over nickname; both paths go through the same truncation
		// call and the same suffix.
		String skillResult = GameConfig2.soundEnabled
				? TextRenderer.truncateToWidthSecondary(
						GameView.playerInfo.displayName, 150, 0,
						StringTable.getString("MakeQueue.215"))
						+ StringTable.getString("MakeQueue.216")
				: TextRenderer.truncateToWidthSecondary(
						GameView.playerInfo.nickname, 150, 0,
						StringTable.getString("MakeQueue.215"))
						+ StringTable.getString("MakeQueue.216");

		queueEntry.params.put(StringTable.getString("MakeQueue.217"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.218"));

		queueEntry.params.put(StringTable.getString("MakeQueue.219"),
				characterData.stageId + StringTable.getString("MakeQueue.220"));
		queueEntry.params.put(StringTable.getString("MakeQueue.221"),
				characterData.characterName);
		queueEntry.params.put(StringTable.getString("MakeQueue.222"),
				skillResult);

		queueEntry.params.put(StringTable.getString("MakeQueue.223"),
				GameView.playerInfo.authToken);

		queueEntry.index = itemType;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 710 request that builds the same kind of truncated-name text as sendCharacterSkill,
	 * with its own table strings, and sends only that text with the user key and token.
	 */
	static final synchronized void sendShareMessage(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.224"),
				710, true, 5);

		String messageText;
		if (GameConfig2.soundEnabled) {
			messageText = TextRenderer.truncateToWidthSecondary(
					GameView.playerInfo.displayName, 150, 0,
					StringTable.getString("MakeQueue.226"))
					+ StringTable.getString("MakeQueue.227");
		} else {
			messageText = TextRenderer.truncateToWidthSecondary(
					GameView.playerInfo.nickname, 150, 0,
					StringTable.getString("MakeQueue.226"))
					+ StringTable.getString("MakeQueue.227");
		}

		queueEntry.params.put(StringTable.getString("MakeQueue.228"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.229"));

		queueEntry.params.put(StringTable.getString("MakeQueue.230"),
				messageText);
		queueEntry.params.put(StringTable.getString("MakeQueue.231"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 800 claim of formation drops with a 30-second timeout. A negative chapterId scans every
	 * formation; otherwise only that index is looked at. Drops that would go over item or
	 * equipment capacity are skipped with a notice. When nothing qualifies, the method returns
	 * without pushing, leaving the entry reset by initRequest but not sent.
	 */
	static final synchronized void sendChapterClear(QueueManager queue, int chapterId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.232"),
				800, true, 30);

		// The notice text is read once and reused for every capacity failure in the loop.
		String fullMessage = StringTable.getString("MakeQueue.233");
		int startIndex = 0;
		int endIndex = UnitRoster.formationCount;

		// a negative id means every formation, otherwise only that one
		if (chapterId >= 0) {
			startIndex = chapterId;
			endIndex = chapterId + 1;
		}

		JSONArray result = new JSONArray();
		int dropCount = 0;
		int potentialDrops = 0;
		// potentialDrops counts drops already accepted in this pass under a capacity check, items
		// and equipment alike, so each later check sees them. Example: 48 items, capacity 50,
		// three type-6 formations: 48 plus 0 and 48 plus 1 pass, 48 plus 2 reaches 50 and raises
		// the notice, so two objects are sent.
		for (int i = startIndex; i < endIndex; i++) {
			try {
				JSONObject dropObj = new JSONObject();
				// Type 6 is handled in both modes and checked against item capacity.
				if (UnitRoster.allFormations.get(i).formationType == 6) {
					if (GameView.playerInfo.items.size() + potentialDrops >= GameView.playerInfo.itemCapacity) {
						MenuScreen.pushNotice(fullMessage,
								1);
					} else {
						potentialDrops++;
						dropCount++;
						dropObj.put(
								StringTable.getString("MakeQueue.234"),
								UnitRoster.allFormations.get(i).formationName + StringTable.getString("MakeQueue.235"));
						result.put(dropObj);
					}
				} else if (UnitRoster.allFormations.get(i).formationType == 62
						|| UnitRoster.allFormations.get(i).formationType == 63
						|| UnitRoster.allFormations.get(i).formationType == 64
						|| UnitRoster.allFormations.get(i).formationType == 53
						|| UnitRoster.allFormations.get(i).formationType == 54
						|| UnitRoster.allFormations.get(i).formationType == 55
						|| UnitRoster.allFormations.get(i).formationType == 65
						|| UnitRoster.allFormations.get(i).formationType == 66
						|| UnitRoster.allFormations.get(i).formationType == 67
						|| UnitRoster.allFormations.get(i).formationType == 68
						|| UnitRoster.allFormations.get(i).formationType == 69
						|| UnitRoster.allFormations.get(i).formationType == 70
						|| UnitRoster.allFormations.get(i).formationType == 71) {
					// These types count only when a single chapter is asked for; in the scan of
					// all formations they are skipped without a notice.
					if (chapterId >= 0) {
						if (GameView.playerInfo.items.size() + potentialDrops >= GameView.playerInfo.itemCapacity) {
							MenuScreen.pushNotice(fullMessage,
									1);
						} else {
							potentialDrops++;
							dropCount++;
							dropObj.put(StringTable.getString("MakeQueue.236"),
									UnitRoster.allFormations.get(i).formationName + StringTable.getString("MakeQueue.237"));
							result.put(dropObj);
						}
					}
				} else if (UnitRoster.allFormations.get(i).formationType == 72
						|| UnitRoster.allFormations.get(i).formationType == 56
						|| UnitRoster.allFormations.get(i).formationType == 57
						|| UnitRoster.allFormations.get(i).formationType == 73) {
					// Same single-chapter rule as above, but checked against equipment capacity
					// and equipCapacity.
					if (chapterId >= 0) {
						if (GameView.playerInfo.equips.size() + potentialDrops >= GameView.playerInfo.equipCapacity) {
							MenuScreen.pushNotice(fullMessage,
									1);
						} else {
							potentialDrops++;
							dropCount++;
							dropObj.put(StringTable.getString("MakeQueue.238"),
									UnitRoster.allFormations.get(i).formationName + StringTable.getString("MakeQueue.239"));
							result.put(dropObj);
						}
					}
				} else {
					// Any other formation type is always sent, with no capacity check and no
					// effect on potentialDrops.
					dropCount++;
					dropObj.put(
							StringTable.getString("MakeQueue.240"),
							UnitRoster.allFormations.get(i).formationName + StringTable.getString("MakeQueue.241"));
					result.put(dropObj);
				}
			} catch (Exception e) {
			}
		}

		// With no drops, the popup fields below stay untouched and nothing is queued.
		if (dropCount <= 0) {
			return;
		}

		// Popup state is set only when a request will go out. cursorY receives chapterId, which is
		// negative when all formations were scanned.
		PopupScreen.confirmed = true;
		PopupScreen.closeTimer = 1;
		PopupScreen.cursorY = chapterId;

		entry.index = chapterId;
		entry.params.put(StringTable.getString("MakeQueue.242"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.243"));
		entry.params.put(StringTable.getString("MakeQueue.244"),
				result.toString());
		entry.params.put(StringTable.getString("MakeQueue.245"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}

	/**
	 * Types 900, 910 and 920, built by sendEventA, sendEventB and sendEventC, each send only the
	 * user key and token to their own endpoint and are pushed with both flags false.
	 */
	static final synchronized void sendEventA(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.246"),
				900, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.247"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.248"));
		entry.params.put(StringTable.getString("MakeQueue.249"),
				GameView.playerInfo.authToken);
		queue.push(entry, false, false);
	}

	static final synchronized void sendEventB(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.250"),
				910, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.251"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.252"));
		entry.params.put(StringTable.getString("MakeQueue.253"),
				GameView.playerInfo.authToken);
		queue.push(entry, false, false);
	}

	static final synchronized void sendEventC(QueueManager queue) {

		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.254"),
				920, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.255"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.256"));
		entry.params.put(StringTable.getString("MakeQueue.257"),
				GameView.playerInfo.authToken);
		queue.push(entry, false, false);
	}

	/**
	 * Type 5000 with requiresAuth false. It sends eventId and the current MapView.mapIndex, keeps
	 * eventId in index, and is pushed with both flags false.
	 */
	static final synchronized void sendDeposit(QueueManager queue, int eventId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.258"),
				5000, false, 10);

		entry.params.put(StringTable.getString("MakeQueue.259"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.260"));
		entry.params.put(StringTable.getString("MakeQueue.261"),
				eventId + StringTable.getString("MakeQueue.262"));
		entry.params.put(StringTable.getString("MakeQueue.263"),
				MapView.mapIndex + StringTable.getString("MakeQueue.264"));
		entry.params.put(StringTable.getString("MakeQueue.265"),
				GameView.playerInfo.authToken);

		entry.index = eventId;
		queue.push(entry, false, false);

	}

	/**
	 * Type 5100 request with only the user key and token, pushed with both flags set.
	 */
	static final synchronized void sendCheckUpdate(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.266"),
				5100, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.267"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.268"));
		entry.params.put(StringTable.getString("MakeQueue.269"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, true);
	}

	/**
	 * Type 6000 reward claim with a 5-second timeout raised to 10 seconds. rewardType is sent and
	 * kept in index.
	 */
	static final synchronized void sendRewardClaim(QueueManager queue, int rewardType) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.270"),
				6000, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.271"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.272"));
		entry.params.put(StringTable.getString("MakeQueue.273"),
				rewardType + StringTable.getString("MakeQueue.274"));
		entry.params.put(StringTable.getString("MakeQueue.275"),
				GameView.playerInfo.authToken);

		entry.index = rewardType;
		queue.push(entry, true, false);
	}

	/**
	 * Type 6100 claim. i is sent as a decimal string and kept in level rather than index.
	 */
	static final synchronized void sendRewardClaimLevel(QueueManager queue, int i) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.276"),
				6100, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.277"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.278"));
		entry.params.put(StringTable.getString("MakeQueue.279"),
				i + StringTable.getString("MakeQueue.280"));
		entry.params.put(StringTable.getString("MakeQueue.281"),
				GameView.playerInfo.authToken);

		entry.level = i;
		queue.push(entry, true, false);

	}

	/**
	 * Type 6200 exchange. index is sent as a decimal string and kept in the entry's index.
	 */
	static final synchronized void sendExchange(QueueManager queue, int index) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.282"),
				6200, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.283"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.284"));
		entry.params.put(StringTable.getString("MakeQueue.285"),
				index + StringTable.getString("MakeQueue.286"));
		entry.params.put(StringTable.getString("MakeQueue.287"),
				GameView.playerInfo.authToken);

		entry.index = index;
		queue.push(entry, true, false);

	}

	/**
	 * Type 7000 request that sends i and gemId and keeps i in level and gemId in index.
	 */
	static final synchronized void sendGemUse(QueueManager queue, int i,
			int gemId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.288"),
				7000, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.289"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.290"));
		entry.params.put(StringTable.getString("MakeQueue.291"),
				i + StringTable.getString("MakeQueue.292"));
		entry.params.put(StringTable.getString("MakeQueue.293"),
				gemId + StringTable.getString("MakeQueue.294"));
		entry.params.put(StringTable.getString("MakeQueue.295"),
				GameView.playerInfo.authToken);

		entry.level = i;
		entry.index = gemId;
		queue.push(entry, true, false);
	}

	/**
	 * Type 7001 request with the same layout as sendGemUse: i goes to level and costIndex to
	 * index, and both are sent.
	 */
	static final synchronized void sendUnitUpgrade(QueueManager queue,
			int i, int costIndex) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.296"),
				7001, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.297"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.298"));
		entry.params.put(StringTable.getString("MakeQueue.299"),
				i + StringTable.getString("MakeQueue.300"));
		entry.params.put(StringTable.getString("MakeQueue.301"),
				costIndex + StringTable.getString("MakeQueue.302"));
		entry.params.put(StringTable.getString("MakeQueue.303"),
				GameView.playerInfo.authToken);

		entry.level = i;
		entry.index = costIndex;
		queue.push(entry, true, false);
	}

	/**
	 * Type 9000 request. sentValue is a long, so it is sent with all its digits even beyond int
	 * range; sentKey is sent as given.
	 */
	static final synchronized void sendNamedReward(QueueManager queue,
			String sentKey, long sentValue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.304"),
				9000, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.305"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.306"));
		entry.params.put(StringTable.getString("MakeQueue.307"),
				sentValue + StringTable.getString("MakeQueue.308"));
		entry.params.put(StringTable.getString("MakeQueue.309"),
				sentKey);
		entry.params.put(StringTable.getString("MakeQueue.310"),
				GameView.playerInfo.authToken);

		// sentKey is sent and also kept in tag.
		entry.tag = sentKey;
		queue.push(entry, true, false);

	}

	/**
	 * Type 9010 request that sends every Analytics entry as an object with its key and value, in
	 * list order, plus the display name joined to a table suffix.
	 */
	static final synchronized void sendCollection(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.311"),
				9010, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.312"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.313"));

		JSONArray entrysArray = new JSONArray();
		for (int i = 0; i < Analytics.entries.size(); i++) {
			JSONObject entryObj = new JSONObject();
			// A failed put is ignored and the object is still appended, so the array always has
			// one object per analytics entry.
			try {
				entryObj.put(StringTable.getString("MakeQueue.314"), Analytics.entries.get(i).key);
				entryObj.put(StringTable.getString("MakeQueue.315"), Analytics.entries.get(i).value);
			} catch (Exception e) {
			}
			entrysArray.put(entryObj);
		}

		// A null displayName is sent as the text null followed by the suffix, because Java string
		// concatenation does not throw on null.
		String displayNameString = GameView.playerInfo.displayName + StringTable.getString("MakeQueue.316");
		
		entry.params.put(StringTable.getString("MakeQueue.317"),
				displayNameString);
		entry.params.put(StringTable.getString("MakeQueue.318"),
				entrysArray.toString());
		entry.params.put(StringTable.getString("MakeQueue.319"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * index1 is not sent. It travels in count, beside index and index0, which is kept in priority.
	 */
	static final synchronized void sendPvpSettle(QueueManager queue,
			int index, int index0, int index1, long index2) {
		// Type 9500. index, index0 and the long index2 are sent; index2 is not kept on the entry.
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.320"),
				9500, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.321"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.322"));
		entry.params.put(StringTable.getString("MakeQueue.323"),
				index + StringTable.getString("MakeQueue.324"));
		
		entry.params.put(StringTable.getString("MakeQueue.325"),
				index0 + StringTable.getString("MakeQueue.326"));

		entry.params.put(StringTable.getString("MakeQueue.327"),
				index2 + StringTable.getString("MakeQueue.328"));

		entry.params.put(StringTable.getString("MakeQueue.329"),
				GameView.playerInfo.authToken);

		entry.index = index;
		entry.priority = index0;
		entry.count = index1;
		queue.push(entry, true, false);
	}

	/**
	 * Type 9510 with a 20-second timeout; entryId is sent as a decimal string and not kept on the
	 * entry.
	 */
	static final synchronized void sendShopItem(QueueManager queue, int entryId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.330"),
				9510, true, 20);

		entry.params.put(StringTable.getString("MakeQueue.331"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.332"));
		entry.params.put(StringTable.getString("MakeQueue.333"),
				entryId + StringTable.getString("MakeQueue.334"));
		entry.params.put(StringTable.getString("MakeQueue.335"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 9520 request that sends the order index, the summary of PvpBattle.battleSides[1] as
	 * JSON text, and one of two table pairs chosen by isPremium.
	 */
	static final synchronized void sendOrderConfirm(QueueManager queue, long index) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.336"),
				9520, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.337"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.338"));
		entry.params.put(StringTable.getString("MakeQueue.339"),
				index + StringTable.getString("MakeQueue.340"));
		// Only the second side of battleSides is summarised; sendOrderCancel sends the same
		// summary.
		entry.params.put(StringTable.getString("MakeQueue.341"),
				ArmyData.toSummaryJson(PvpBattle.battleSides[1]));
		if (GameView.isPremium) {
			entry.params.put(StringTable.getString("MakeQueue.342"),
					StringTable.getString("MakeQueue.343"));
		} else {
			entry.params.put(StringTable.getString("MakeQueue.344"),
					StringTable.getString("MakeQueue.345"));
		}
		entry.params.put(StringTable.getString("MakeQueue.346"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 9530 report built from PvpBattle's current result. It first rejects an inconsistent
	 * pairing of soundEffect and effectId by setting error code 700 and returning before
	 * initRequest, so the entry is not reset and nothing is queued.
	 */
	static final synchronized void sendMailList(QueueManager queue) {
		QueueEntry entry = queue.current();
		// soundEffect 0 needs a negative effectId and soundEffect 1 a positive one; for example
		// soundEffect 1 with effectId 0 is rejected. Any other soundEffect value passes this
		// check.
		if ((0 == PvpBattle.soundEffect && PvpBattle.effectId >= 0)
				|| (1 == PvpBattle.soundEffect && PvpBattle.effectId <= 0)) {
			GameView.setErrorCode(700);
			return;
		}

		initRequest(entry, StringTable.getString("MakeQueue.347"),
				9530, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.348"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.349"));
		entry.params.put(StringTable.getString("MakeQueue.350"),
				PvpBattle.seedTime + StringTable.getString("MakeQueue.351"));
		entry.params.put(StringTable.getString("MakeQueue.352"),
				PvpBattle.soundEffect + StringTable.getString("MakeQueue.353"));
		entry.params.put(StringTable.getString("MakeQueue.354"),
				PvpBattle.resultMessages[0]);
		entry.params.put(StringTable.getString("MakeQueue.355"),
				PvpBattle.resultMessages[1]);
		entry.params.put(StringTable.getString("MakeQueue.356"),
				GameView.playerInfo.gold + StringTable.getString("MakeQueue.357"));
		entry.params.put(StringTable.getString("MakeQueue.358"),
				PvpBattle.battleTitle);

		// The native check takes 0, soundEffect, both result messages and the title, the same
		// values that are sent above; seedTime and gold are sent but do not enter it.
		int questDropMask = NativeUtils.NET_PvpEndPage( 0,
				PvpBattle.soundEffect, PvpBattle.resultMessages[0],
				PvpBattle.resultMessages[1], PvpBattle.battleTitle);
		entry.params.put(StringTable.getString("MakeQueue.359"),
				questDropMask + StringTable.getString("MakeQueue.360"));
		if (GameView.isPremium) {
			entry.params.put(StringTable.getString("MakeQueue.361"),
					StringTable.getString("MakeQueue.362"));
		} else {
			entry.params.put(StringTable.getString("MakeQueue.363"),
					StringTable.getString("MakeQueue.364"));
		}
		entry.params.put(StringTable.getString("MakeQueue.365"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 9540 request that uses LoginResponseHandler's lastSyncTime and syncToken with fixed
	 * table values. Its native check passes 2 where sendMailList passes the sound effect, and
	 * table strings around the sync token.
	 */
	static final synchronized void sendMailReceiveAll(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.366"),
				9540, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.367"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.368"));
		entry.params.put(StringTable.getString("MakeQueue.369"),
				LoginResponseHandler.lastSyncTime + StringTable.getString("MakeQueue.370"));
		entry.params.put(StringTable.getString("MakeQueue.371"),
				StringTable.getString("MakeQueue.372"));
		entry.params.put(StringTable.getString("MakeQueue.373"),
				StringTable.getString("MakeQueue.374"));
		entry.params.put(StringTable.getString("MakeQueue.375"),
				LoginResponseHandler.syncToken);
		entry.params.put(StringTable.getString("MakeQueue.376"),
				GameView.playerInfo.gold + StringTable.getString("MakeQueue.377"));
		entry.params.put(StringTable.getString("MakeQueue.378"),
				StringTable.getString("MakeQueue.379"));

		int questDropMask = NativeUtils.NET_PvpEndPage( 0, 2,
				StringTable.getString("MakeQueue.380"), LoginResponseHandler.syncToken,
				StringTable.getString("MakeQueue.381"));
		entry.params.put(StringTable.getString("MakeQueue.382"),
				questDropMask + StringTable.getString("MakeQueue.383"));
		if (GameView.isPremium) {
			entry.params.put(StringTable.getString("MakeQueue.384"),
					StringTable.getString("MakeQueue.385"));
		} else {
			entry.params.put(StringTable.getString("MakeQueue.386"),
					StringTable.getString("MakeQueue.387"));
		}
		entry.params.put(StringTable.getString("MakeQueue.388"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * eventType becomes the request type; placeId is sent exactly as given.
	 */
	static final synchronized void sendNamedCode(QueueManager queue,
			String placeId, int eventType) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.389"),
				eventType, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.390"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.391"));
		entry.params.put(StringTable.getString("MakeQueue.392"),
				placeId);
		entry.params.put(StringTable.getString("MakeQueue.393"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 9360 request. mapIndex is sent, its label from playerInfo.labels is sent, and mapIndex
	 * is kept in index; it must be a valid position in labels.
	 */
	static final synchronized void sendMailReceive(QueueManager queue,
			int mapIndex) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.394"),
				9360, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.395"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.396"));
		entry.params.put(StringTable.getString("MakeQueue.397"),
				mapIndex + StringTable.getString("MakeQueue.398"));
		entry.params.put(StringTable.getString("MakeQueue.399"),
				GameView.playerInfo.labels[mapIndex]
						+ StringTable.getString("MakeQueue.400"));
		entry.params.put(StringTable.getString("MakeQueue.401"),
				GameView.playerInfo.authToken);

		entry.index = mapIndex;
		queue.push(entry, true, false);
	}

	/**
	 * Type 9370; selectedElementId is sent as a decimal string and not kept on the entry.
	 */
	static final synchronized void sendRankPage(QueueManager queue,
			int selectedElementId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.402"),
				9370, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.403"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.404"));
		entry.params.put(StringTable.getString("MakeQueue.405"),
				selectedElementId + StringTable.getString("MakeQueue.406"));
		entry.params.put(StringTable.getString("MakeQueue.407"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}

	/**
	 * Sets GameState2.isFlagged from the sign of i before the request is built: true for any i
	 * above 0, false for 0 or below. The request is type 9371 and also sends i.
	 */
	static final synchronized void sendUserCode(QueueManager queue, int i) {
		QueueEntry entry = queue.current();

		if ( i > 0 ) {
			GameState2.isFlagged = true;
		} else {
			GameState2.isFlagged = false;
		}

		initRequest(entry, StringTable.getString("MakeQueue.408"),
				9371, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.409"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.410"));
		entry.params.put(StringTable.getString("MakeQueue.411"),
				GameView.playerInfo.authToken);
		entry.params.put(StringTable.getString("MakeQueue.412"),
				i + StringTable.getString("MakeQueue.413"));

		queue.push(entry, true, false);
	}

	/**
	 * Type 9372 request whose only param is chapterIndex; no user key or token is added.
	 */
	static final synchronized void sendUserTarget(QueueManager queue, long chapterIndex) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.414"),
				9372, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.415"),
				chapterIndex + StringTable.getString("MakeQueue.416"));
		queue.push(entry, true, false);
	}

	/**
	 * Type 9373 request carrying only the user key and token.
	 */
	static final synchronized void sendPvpReward(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.417"),
				9373, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.418"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.419"));
		entry.params.put(StringTable.getString("MakeQueue.420"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}

	/**
	 * Type 9380; nodeIndex is a long and is sent with all its digits.
	 */
	static final synchronized void sendFriendRequest(QueueManager queue, long nodeIndex) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.421"),
				9380, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.422"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.423"));
		entry.params.put(StringTable.getString("MakeQueue.424"),
				nodeIndex + StringTable.getString("MakeQueue.425"));
		entry.params.put(StringTable.getString("MakeQueue.426"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 9550 with a 20-second timeout. It sends a fixed table pair and unitId as given, and
	 * keeps characterId in index without sending it.
	 */
	static final synchronized void sendTokenCheck(QueueManager queue, String unitId,
			int characterId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.427"),
				9550, true, 20);

		entry.params.put(StringTable.getString("MakeQueue.428"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.429"));
		entry.params.put(StringTable.getString("MakeQueue.430"),
				StringTable.getString("MakeQueue.431"));
		
		entry.params.put(StringTable.getString("MakeQueue.432"),
				unitId);
		
		entry.params.put(StringTable.getString("MakeQueue.433"),
				GameView.playerInfo.authToken);
		entry.index = characterId;
		queue.push(entry, true, false);
	}

	/**
	 * Type 9390 with only the user key and token; sendEventList below is the same with type 9391.
	 */
	static final synchronized void sendNoticeList(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.434"),
				9390, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.435"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.436"));
		entry.params.put(StringTable.getString("MakeQueue.437"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	static final synchronized void sendEventList(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.438"),
				9391, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.439"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.440"));
		entry.params.put(StringTable.getString("MakeQueue.441"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 9400; key is sent exactly as given, with no check in this builder.
	 */
	static final synchronized void sendNameCheck(QueueManager queue, String key) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.442"),
				9400, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.443"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.444"));
		entry.params.put(StringTable.getString("MakeQueue.445"),
				key);
		entry.params.put(StringTable.getString("MakeQueue.446"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * characterId becomes the request type; only the user key and token are sent.
	 */
	static final synchronized void sendQuery(QueueManager queue,
			int characterId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.447"),
				characterId, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.448"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.449"));
		entry.params.put(StringTable.getString("MakeQueue.450"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	/**
	 * Type 9700 with only the user key and token, under keys MakeQueue.452 to 454, which
	 * sendCaptureInfo and the other capture builders at the end also use.
	 */
	static final synchronized void sendInventory(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.451"),
				9700, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.452"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.453"));

		queueEntry.params.put(StringTable.getString("MakeQueue.454"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}

	
	/**
	 * Type 9800 with only the user key and token.
	 */
	static final synchronized void sendEquipList(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.455"),
				9800, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.456"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.457"));

		queueEntry.params.put(StringTable.getString("MakeQueue.458"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 9801 request. key is sent, i goes out under the literal key getRuby, and NET_ThiefEnd
	 * over the same two values gives the check param.
	 */
	static final synchronized void sendSlotSwap(QueueManager queue, int key, int i ) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.459"),
				9801, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.460"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.461"));

		queueEntry.params.put(StringTable.getString("MakeQueue.462"),
				key + StringTable.getString("MakeQueue.463"));
		
		queueEntry.params.put("getRuby",
				"" + i  );
		
		int cVerify = NativeUtils.NET_ThiefEnd(key, i );

		queueEntry.params.put(StringTable.getString("MakeQueue.464"),
				cVerify + StringTable.getString("MakeQueue.465"));
		
		queueEntry.params.put(StringTable.getString("MakeQueue.466"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}
	
	
	/**
	 * Uses the same param keys as sendTeamSave, with a literal endpoint name and type 9811.
	 */
	static final synchronized void sendMonthTrumpetPage(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, "getMonthTrumpetPage.php",
				9811, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.468"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.469"));
		entry.params.put(StringTable.getString("MakeQueue.470"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}
	
	/**
	 * Type 9810 with only the user key and token.
	 */
	static final synchronized void sendTeamSave(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.467"),
				9810, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.468"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.469"));
		entry.params.put(StringTable.getString("MakeQueue.470"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}
	
	/**
	 * Type 9900 request; logPayload is sent as given, along with i and serverId as decimal
	 * strings.
	 */
	static final synchronized void sendTargetedText(QueueManager queue,
			String logPayload, int i, int serverId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.471"),
				9900, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.472"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.473"));
		entry.params.put(StringTable.getString("MakeQueue.474"),
				logPayload);
		entry.params.put(StringTable.getString("MakeQueue.475"),
				i + StringTable.getString("MakeQueue.476"));
		entry.params.put(StringTable.getString("MakeQueue.477"),
				serverId + StringTable.getString("MakeQueue.478"));
		entry.params.put(StringTable.getString("MakeQueue.479"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}

	/**
	 * eventId becomes the request type; serverConfig.serverId and i are sent as decimal strings.
	 */
	static final synchronized void sendCodeRequest(QueueManager queue,
			int eventId, int i) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.480"),
				eventId, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.481"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.482"));
		entry.params.put(StringTable.getString("MakeQueue.483"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.484"));
		entry.params.put(StringTable.getString("MakeQueue.485"),
				i + StringTable.getString("MakeQueue.486"));
		entry.params.put(StringTable.getString("MakeQueue.487"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);

	}

	/**
	 * Type 9903 request. time is sent and also kept in timestamp.
	 */
	static final synchronized void sendUserLookup(QueueManager queue, long time) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.488"),
				9903, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.489"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.490"));
		queueEntry.params.put(StringTable.getString("MakeQueue.491"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.492"));

		queueEntry.params.put(StringTable.getString("MakeQueue.493"),
				time + StringTable.getString("MakeQueue.494"));

		queueEntry.params.put(StringTable.getString("MakeQueue.495"),
				GameView.playerInfo.authToken);

		queueEntry.timestamp = time;
		queue.push(queueEntry, true, false);

	}
	/**
	 * eventId becomes the request type. timestamp is sent and kept, and type goes only into count.
	 */
	static final synchronized void sendUserCodeRequest(QueueManager queue,
			int eventId, long timestamp, int type) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.496"),
				eventId, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.497"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.498"));

		entry.params.put(StringTable.getString("MakeQueue.499"),
				timestamp + StringTable.getString("MakeQueue.500"));
		
		entry.params.put(StringTable.getString("MakeQueue.501"),
				GameView.playerInfo.authToken);
		
		entry.count = type;
		entry.timestamp = timestamp;
		queue.push(entry, true, false);
	}

	/**
	 * Clears GameState2.pendingIndex to -1 and pendingLabel to null before building. The request
	 * is type 9910, sends amount, label and serverId, and keeps amount in count; a null label is
	 * sent as the text null with the suffix.
	 */
	static final synchronized void sendIdName(QueueManager queue,
			int amount, String label) {
		QueueEntry queueEntry = queue.current();
		
		GameState2.pendingIndex = -1;
		GameState2.pendingLabel = null;
		
		initRequest(queueEntry, StringTable.getString("MakeQueue.502"),
				9910, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.503"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.504"));
		queueEntry.params.put(StringTable.getString("MakeQueue.505"),
				amount + StringTable.getString("MakeQueue.506"));
		
		queueEntry.params.put(StringTable.getString("MakeQueue.507"),
				label + StringTable.getString("MakeQueue.508"));
		

		queueEntry.params.put(StringTable.getString("MakeQueue.509"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.510"));

		queueEntry.params.put(StringTable.getString("MakeQueue.511"),
				GameView.playerInfo.authToken);

		queueEntry.count = amount;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 9920 request that sends entryId and itemId and keeps itemId in count and entryId in
	 * timestamp.
	 */
	static final synchronized void sendUserVersion(QueueManager queue,
			long entryId, int itemId) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.512"),
				9920, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.513"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.514"));
		queueEntry.params.put(StringTable.getString("MakeQueue.515"),
				entryId + StringTable.getString("MakeQueue.516"));
		queueEntry.params.put(StringTable.getString("MakeQueue.517"),
				itemId + StringTable.getString("MakeQueue.518"));
		queueEntry.params.put(StringTable.getString("MakeQueue.519"),
				GameView.playerInfo.authToken);

		queueEntry.count = itemId;
		queueEntry.timestamp = entryId;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 9906 request that sends all five values as decimal strings and keeps none of them on
	 * the entry.
	 */
	static final synchronized void sendUserRecord(QueueManager queue, long index,
			int index1, int index2, long index3, long index4) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.520"),
				9906, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.521"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.522"));

		queueEntry.params.put(StringTable.getString("MakeQueue.523"),
				index + StringTable.getString("MakeQueue.524"));
		queueEntry.params.put(StringTable.getString("MakeQueue.525"),
				index1 + StringTable.getString("MakeQueue.526"));
		queueEntry.params.put(StringTable.getString("MakeQueue.527"),
				index2 + StringTable.getString("MakeQueue.528"));
		queueEntry.params.put(StringTable.getString("MakeQueue.529"),
				index3 + StringTable.getString("MakeQueue.530"));
		queueEntry.params.put(StringTable.getString("MakeQueue.531"),
				index4 + StringTable.getString("MakeQueue.532"));
		queueEntry.params.put(StringTable.getString("MakeQueue.533"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, false);
	}

	/**
	 * index becomes the request type; the user key, serverId and token are the only params.
	 */
	static final synchronized void sendCodedQuery(QueueManager queue, int index) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.534"),
				index, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.535"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.536"));
		queueEntry.params.put(StringTable.getString("MakeQueue.537"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.538"));
		queueEntry.params.put(StringTable.getString("MakeQueue.539"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 9960 request. eventId is sent and kept in retries, and index is sent and kept in index.
	 */
	static final synchronized void sendSlotUpgrade(QueueManager queue, int eventId,
			int index) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.540"),
				9960, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.541"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.542"));
		queueEntry.params.put(StringTable.getString("MakeQueue.543"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.544"));
		queueEntry.params.put(StringTable.getString("MakeQueue.545"),
				eventId + StringTable.getString("MakeQueue.546"));
		queueEntry.params.put(StringTable.getString("MakeQueue.547"),
				index + StringTable.getString("MakeQueue.548"));
		queueEntry.params.put(StringTable.getString("MakeQueue.549"),
				GameView.playerInfo.authToken);

		queueEntry.retries = eventId;
		queueEntry.index = index;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 9961 request that sends serverId and serverToken from serverConfig alongside the user
	 * key and auth token.
	 */
	static final synchronized void sendSideStatus(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.550"),
				9961, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.551"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.552"));
		queueEntry.params.put(StringTable.getString("MakeQueue.553"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.554"));

		queueEntry.params.put(StringTable.getString("MakeQueue.555"),
				GameView.serverConfig.serverToken + StringTable.getString("MakeQueue.556"));
		queueEntry.params.put(StringTable.getString("MakeQueue.557"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 9970 request. index and index2 are sent; eventId is kept in count without being sent,
	 * and index2 is also kept in timestamp.
	 */
	static final synchronized void sendCategoryAmount(QueueManager queue,
			int index, int eventId, long index2) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.558"),
				9970, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.559"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.560"));
		queueEntry.params.put(StringTable.getString("MakeQueue.561"),
				index + StringTable.getString("MakeQueue.562"));
		queueEntry.params.put(StringTable.getString("MakeQueue.563"),
				index2 + StringTable.getString("MakeQueue.564"));
		queueEntry.params.put(StringTable.getString("MakeQueue.565"),
				GameView.playerInfo.authToken);
		queueEntry.index = index;
		queueEntry.count = eventId;
		queueEntry.timestamp = index2;
		queue.push(queueEntry, true, false);

	}
	
	/**
	 * Type 9979; index is sent as a decimal string and not kept on the entry.
	 */
	static final synchronized void sendChoice(QueueManager queue, int index ) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.566"),
				9979, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.567"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.568"));
		queueEntry.params.put(StringTable.getString("MakeQueue.569"),
				index + StringTable.getString("MakeQueue.570"));
		queueEntry.params.put(StringTable.getString("MakeQueue.571"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 9980 request with the user key, serverId and token.
	 */
	static final synchronized void sendGuildInfo(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.572"),
				9980, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.573"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.574"));
		
		queueEntry.params.put(StringTable.getString("MakeQueue.575"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.576"));
		queueEntry.params.put(StringTable.getString("MakeQueue.577"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 9981 request sending serverId, index and an encoded check value.
	 */
	static final synchronized void sendGuildJoin(QueueManager queue, int index) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.578"),
				9981, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.579"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.580"));
		queueEntry.params.put(StringTable.getString("MakeQueue.581"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.582"));
		queueEntry.params.put(StringTable.getString("MakeQueue.583"),
				index + StringTable.getString("MakeQueue.584"));
		
		// The encoded value is for index + 1, not index: index 0 is encoded as 1. sendTowerReset
		// does the same, while sendGuildSlot encodes its cost directly.
		int cVerify = NativeUtils.Net_Encode( index + 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.585"),
				cVerify + StringTable.getString("MakeQueue.586"));
		queueEntry.params.put(StringTable.getString("MakeQueue.587"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 9982 with only the user key and token.
	 */
	static final synchronized void sendGuildList(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.588"),
				9982, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.589"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.590"));
		queueEntry.params.put(StringTable.getString("MakeQueue.591"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 9990; index is sent and kept in index.
	 */
	static final synchronized void sendGuildAction(QueueManager queue, int index) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.592"),
				9990, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.593"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.594"));
		queueEntry.params.put(StringTable.getString("MakeQueue.595"),
				index + StringTable.getString("MakeQueue.596"));
		queueEntry.params.put(StringTable.getString("MakeQueue.597"),
				GameView.playerInfo.authToken);
		queueEntry.index = index;
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 11000 request that sends serverId, maxCh and pageIndex but no user key or token, and
	 * stores the two booleans only in flagC and flagD.
	 */
	static final synchronized void sendModeOptions(QueueManager queue, int maxCh, int pageIndex,
			boolean index2, boolean index3) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.598"),
				11000, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.599"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.600"));
		queueEntry.params.put(StringTable.getString("MakeQueue.601"),
				maxCh + StringTable.getString("MakeQueue.602"));
		queueEntry.params.put(StringTable.getString("MakeQueue.603"),
				pageIndex + StringTable.getString("MakeQueue.604"));
		queueEntry.flagC = index2;
		queueEntry.flagD = index3;
		queue.push(queueEntry, false, false);
	}
	
	/**
	 * eventId becomes the request type. index, index1 and index2 are sent with no user key or
	 * token; index3 goes to count, index1 to index and index4 to flagC.
	 */
	static final synchronized void sendPlayResult(QueueManager queue, long index, int index1, int index2, int index3, boolean index4, int eventId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.605"),
				eventId, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.606"),
				index + StringTable.getString("MakeQueue.607"));
		entry.params.put(StringTable.getString("MakeQueue.608"),
				index1 + StringTable.getString("MakeQueue.609"));

		entry.params.put(StringTable.getString("MakeQueue.610"),
				index2 + StringTable.getString("MakeQueue.611"));

		entry.count = index3;
		entry.index = index1;
		entry.flagC = index4;
		queue.push(entry, false, false);	
	}
	/**
	 * Type 11020 request. index and index2 are sent; bFlag goes only into count, and index2 is
	 * also kept in timestamp.
	 */
	static final synchronized void sendSlotAmount(QueueManager queue, int index,
			int bFlag, long index2) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.612"),
				11020, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.613"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.614"));
		entry.params.put(StringTable.getString("MakeQueue.615"),
				index + StringTable.getString("MakeQueue.616"));


		entry.params.put(StringTable.getString("MakeQueue.617"),
				index2 + StringTable.getString("MakeQueue.618"));
		
		entry.params.put(StringTable.getString("MakeQueue.619"),
				GameView.playerInfo.authToken);
		entry.index = index;
		entry.count = bFlag;
		entry.timestamp = index2;
		queue.push(entry, true, false);		
	}
	
	/**
	 * Type 11030 request that also sends serverConfig.serverAddress next to serverId.
	 */
	static final synchronized void sendTowerInfo(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.620"),
				11030, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.621"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.622"));

		entry.params.put(StringTable.getString("MakeQueue.623"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.624"));

		entry.params.put(StringTable.getString("MakeQueue.625"),
				GameView.serverConfig.serverAddress + StringTable.getString("MakeQueue.626"));

		
		entry.params.put(StringTable.getString("MakeQueue.627"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);		
	}
	
	/**
	 * Type 11031 request. It reads WarScreenRenderer.goldProgress once, narrowed to int, and sends
	 * that value, GameState2.userInfo.label and the Net_Encode result for the value plus one.
	 */
	static final synchronized void sendTowerReset(QueueManager queue) {
		QueueEntry entry = queue.current();
		// Read once before initRequest; the same i feeds both the plain param and the encoded one,
		// so the two always come from one value.
		int i = (int) WarScreenRenderer.goldProgress;
		initRequest(entry, StringTable.getString("MakeQueue.628"),
				11031, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.629"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.630"));

		entry.params.put(StringTable.getString("MakeQueue.631"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.632"));

		entry.params.put(StringTable.getString("MakeQueue.633"),
				GameState2.userInfo.label + StringTable.getString("MakeQueue.634"));
		
		entry.params.put(StringTable.getString("MakeQueue.635"),
				i + StringTable.getString("MakeQueue.636"));
		

		int cVerify = NativeUtils.Net_Encode(i + 1);
		
		entry.params.put(StringTable.getString("MakeQueue.637"),
				cVerify + StringTable.getString("MakeQueue.638"));

		
		entry.params.put(StringTable.getString("MakeQueue.639"),
				GameView.playerInfo.authToken);


		queue.push(entry, true, false);		
	}
	

	/**
	 * Type 11032 request sending serverId and the user label; index is kept on the entry but not
	 * sent.
	 */
	static final synchronized void sendTowerEnter(QueueManager queue, int index) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.640"),
				11032, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.641"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.642"));

		entry.params.put(StringTable.getString("MakeQueue.643"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.644"));

		entry.params.put(StringTable.getString("MakeQueue.645"),
				GameState2.userInfo.label + StringTable.getString("MakeQueue.646"));

		
		entry.params.put(StringTable.getString("MakeQueue.647"),
				GameView.playerInfo.authToken);

		entry.index = index;
		queue.push(entry, true, false);		
	}
	
	/**
	 * Type 9930 request with serverId, pushed with both flags false.
	 */
	static final synchronized void sendTowerRank(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.648"),
				9930, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.649"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.650"));
		queueEntry.params.put(StringTable.getString("MakeQueue.651"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.652"));
		queueEntry.params.put(StringTable.getString("MakeQueue.653"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, false, false);
	}
	
	/**
	 * Type 9983 with only the user key and token, pushed with both flags false.
	 */
	static final synchronized void sendRaidInfo(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.654"),
				9983, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.655"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.656"));
		queueEntry.params.put(StringTable.getString("MakeQueue.657"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, false, false);
	}
	/**
	 * Type 11035 request that sends serverId and GameState2.userInfo.label.
	 */
	static final synchronized void sendRaidList(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.658"),
				11035, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.659"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.660"));

		entry.params.put(StringTable.getString("MakeQueue.661"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.662"));

		entry.params.put(StringTable.getString("MakeQueue.663"),
				GameState2.userInfo.label + StringTable.getString("MakeQueue.664"));

		entry.params.put(StringTable.getString("MakeQueue.665"),
				GameView.playerInfo.authToken);
		queue.push(entry, false, false);		
	}
	
	/**
	 * Type 9984 request with serverId, pushed with both flags false.
	 */
	static final synchronized void sendRaidRank(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.666"),
				9984, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.667"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.668"));
		queueEntry.params.put(StringTable.getString("MakeQueue.669"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.670"));
		queueEntry.params.put(StringTable.getString("MakeQueue.671"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, false, false);
	}
	
	/**
	 * Type 11036 request that sends GameView.passCheckValue as a decimal string.
	 */
	static final synchronized void sendRaidReward(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.672"),
				11036, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.673"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.674"));

		queueEntry.params.put(StringTable.getString("MakeQueue.675"),
				GameView.passCheckValue + StringTable.getString("MakeQueue.676"));
		queueEntry.params.put(StringTable.getString("MakeQueue.677"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, false, false);
	}
	
	/**
	 * Type 11040 with only the user key and token.
	 */
	static final synchronized void sendRaidStatus(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.678"),
				11040, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.679"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.680"));
		queueEntry.params.put(StringTable.getString("MakeQueue.681"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, false, false);
	}

	/**
	 * Sends one row in the same column layout that sendTeamList uses. Columns 0 and 2 are 0, and
	 * columns 1 and 3 both carry index.
	 */
	static final synchronized void sendBoxOpen(QueueManager queue, int index) {
		// Type 360 with requiresAuth false, so subType is -1; index is also kept in level.
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.682"),
				360, false, 5);

		JSONArray jArr = new JSONArray();
		JSONObject jObj = new JSONObject();

		try {
			jObj.put(rowKeys[0], 0);
			jObj.put(rowKeys[1], index);
			jObj.put(rowKeys[2], 0);
			jObj.put(rowKeys[3], index);
			
		} catch (JSONException e) {
			// A failed put prints the stack trace and the partly filled object is still sent.
			e.printStackTrace();
		}


		jArr.put(jObj);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.683"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.684"));

		queueEntry.params.put(StringTable.getString("MakeQueue.685"),
				jArr.toString());

		queueEntry.params.put(StringTable.getString("MakeQueue.686"),
				GameView.playerInfo.authToken);
		
		queueEntry.level = index;
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 70 request. itemId is sent and also kept in retries.
	 */
	static final synchronized void sendRaidEnter(QueueManager queue,
			int itemId) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.687"),
				70, true, 10);
		entry.params.put(StringTable.getString("MakeQueue.688"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.689"));
		entry.params.put(StringTable.getString("MakeQueue.690"),
				itemId + StringTable.getString("MakeQueue.691"));
		entry.params.put(StringTable.getString("MakeQueue.692"),
				GameView.playerInfo.authToken);
		entry.retries = itemId;
		queue.push(entry, true, false);
	}
	
	/**
	 * Type 145; entryId is sent with all its digits and not kept on the entry.
	 */
	static final synchronized void sendFriendDelete(QueueManager queue,
			long entryId) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.693"),
				145, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.694"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.695"));
		queueEntry.params.put(StringTable.getString("MakeQueue.696"),
				entryId + StringTable.getString("MakeQueue.697"));
		queueEntry.params.put(StringTable.getString("MakeQueue.698"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}
	/**
	 * Type 10000 request sending entryId, categoryId and a two-digit form of itemCode, while index
	 * keeps the full code.
	 */
	static final synchronized void sendTradeOffer(QueueManager queue,
			long entryId, long categoryId, int itemCode) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.699"),
				10000, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.700"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.701"));

		queueEntry.params.put(StringTable.getString("MakeQueue.702"),
				entryId + StringTable.getString("MakeQueue.703"));

		queueEntry.params.put(StringTable.getString("MakeQueue.704"),
				categoryId + StringTable.getString("MakeQueue.705"));
		
		// Only the remainder by 100 goes out: itemCode 1234 sends 34. Java keeps the sign of the
		// dividend, so -1234 sends -34.
		queueEntry.params.put(StringTable.getString("MakeQueue.706"),
				( itemCode%100 ) + StringTable.getString("MakeQueue.707"));
		queueEntry.params.put(StringTable.getString("MakeQueue.708"),
				GameView.playerInfo.authToken);
		queueEntry.index = itemCode;
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 10100 request. uniqueKey, level and cost are sent; slot is kept in index without being
	 * sent, and level is also kept in retries.
	 */
	static final synchronized void sendAttemptResult(QueueManager queue,
			long uniqueKey, int level, int slot, int cost) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.709"),
				10100, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.710"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.711"));
		queueEntry.params.put(StringTable.getString("MakeQueue.712"),
				uniqueKey + StringTable.getString("MakeQueue.713"));

		queueEntry.params.put(StringTable.getString("MakeQueue.714"),
				level + StringTable.getString("MakeQueue.715"));
		queueEntry.params.put(StringTable.getString("MakeQueue.716"),
				cost + StringTable.getString("MakeQueue.717"));

		queueEntry.params.put(StringTable.getString("MakeQueue.718"),
				GameView.playerInfo.authToken);
		

		queueEntry.index = slot;
		queueEntry.retries = level;
		
		// useItemPosion is added only under startupLevel 1: 1 when GameState2.usePotion is set and
		// the player has at least one potion, otherwise 0.
		if ( GameConfig2.startupLevel == 1 ) {
			if ( GameState2.usePotion && GameView.playerInfo.potionCount > 0 ) {
				queueEntry.params.put("useItemPosion", "1");
			} else {
				queueEntry.params.put("useItemPosion", "0");
			}
		}
		queue.push(queueEntry, true, false);

	}
	
	/**
	 * Type 10200; code is sent exactly as given.
	 */
	static final synchronized void sendTokenRegister(QueueManager queue,
			String code) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.719"),
				10200, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.720"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.721"));
		entry.params.put(StringTable.getString("MakeQueue.722"),
				code);
		entry.params.put(StringTable.getString("MakeQueue.723"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}

	
	/**
	 * Type 10210 request that sends index, key and buy as decimal strings and keeps none of them.
	 */
	static final synchronized void sendIdRange( QueueManager queue, int index, long key, long buy) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.724"),
				10210, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.725"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.726"));
		entry.params.put(StringTable.getString("MakeQueue.727"),
				index + StringTable.getString("MakeQueue.728"));
		entry.params.put(StringTable.getString("MakeQueue.729"),
				 key  + StringTable.getString("MakeQueue.730"));

		entry.params.put(StringTable.getString("MakeQueue.731"),
				buy  + StringTable.getString("MakeQueue.732"));

		entry.params.put(StringTable.getString("MakeQueue.733"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}
	
	/**
	 * Type 10300; i is sent and kept in index.
	 */
	static final synchronized void sendArenaEnter(QueueManager queue, int i) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.734"),
				10300, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.735"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.736"));
		entry.params.put(StringTable.getString("MakeQueue.737"),
				i + StringTable.getString("MakeQueue.738"));
		entry.params.put(StringTable.getString("MakeQueue.739"),
				GameView.playerInfo.authToken);
		
		entry.index = i;
		
		queue.push(entry, true, false);
	}
	
	
	/**
	 * Type 10500 request. index and cost are sent; cost is kept in retries and a flipped index in
	 * index.
	 */
	static final synchronized void sendArenaResult(QueueManager queue,
			int index, int cost) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.740"),
				10500, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.741"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.742"));
		entry.params.put(StringTable.getString("MakeQueue.743"),
				index + StringTable.getString("MakeQueue.744"));
		entry.params.put(StringTable.getString("MakeQueue.745"),
				cost + StringTable.getString("MakeQueue.746"));

		entry.params.put(StringTable.getString("MakeQueue.747"),
				GameView.playerInfo.authToken);
		
		entry.retries = cost;
		// (index + 1) % 2 flips 0 and 1: index 0 stores 1, index 1 stores 0 and index 2 stores 1.
		// Java keeps the sign of the dividend, so index -2 stores -1.
		entry.index = ( index + 1 ) % 2;
		queue.push(entry, true, false);
	}

	
	
	/**
	 * Type 10600 with only the user key and token.
	 */
	static final synchronized void sendArenaInfo(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.748"),
				10600, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.749"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.750"));
		entry.params.put(StringTable.getString("MakeQueue.751"),
				GameView.playerInfo.authToken);
		
		queue.push(entry, true, false);
	}
	
	
	/**
	 * Type 10610 request that adds serverId.
	 */
	static final synchronized void sendArenaRank(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.752"),
				10610, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.753"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.754"));

		entry.params.put(StringTable.getString("MakeQueue.755"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.756"));

		entry.params.put(StringTable.getString("MakeQueue.757"),
				GameView.playerInfo.authToken);
		
		queue.push(entry, true, false);
	}
	
	
	/**
	 * Type 10620; itemId is a long and is sent with all its digits.
	 */
	static final synchronized void sendArenaTarget(QueueManager queue, long itemId) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.758"),
				10620, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.759"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.760"));
		queueEntry.params.put(StringTable.getString("MakeQueue.761"),
				itemId + StringTable.getString("MakeQueue.762"));
		queueEntry.params.put(StringTable.getString("MakeQueue.763"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 10700 request with serverId, pushed with both flags false.
	 */
	static final synchronized void sendSideRefresh(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.764"),
				10700, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.765"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.766"));

		queueEntry.params.put(StringTable.getString("MakeQueue.767"),
				GameView.serverConfig.serverId + StringTable.getString("MakeQueue.768"));

		queueEntry.params.put(StringTable.getString("MakeQueue.769"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, false, false);
	}

	/**
	 * Type 10800; i is sent as a decimal string and not kept on the entry.
	 */
	static final synchronized void sendBoxReward(QueueManager queue, int i) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.770"),
				10800, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.771"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.772"));

		entry.params.put(StringTable.getString("MakeQueue.773"),
				i + StringTable.getString("MakeQueue.774"));
		
		entry.params.put(StringTable.getString("MakeQueue.775"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}
	
	
	/**
	 * Type 8000 with a 5-second timeout raised to 10 seconds; only the user key and token are
	 * sent.
	 */
	static final synchronized void sendActiveEvent(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.776"),
				8000, true, 5);

		entry.params.put(StringTable.getString("MakeQueue.777"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.778"));
		entry.params.put(StringTable.getString("MakeQueue.779"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}
	
	/**
	 * Type 15000 with requiresAuth false. It sends the first sampleCount rows of queue.samples,
	 * each as an object of four columns keyed by rowKeys, then empties the sample buffer by
	 * setting sampleCount to 0 and elapsedMs to -1 before the push.
	 */
	static final synchronized void sendTeamList(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.780"),
				15000, false, 5);

		JSONArray variableData = new JSONArray();
		
		// With sampleCount 0 the loop adds nothing and an empty array is sent.
		for (int i = 0; i < queue.sampleCount; i++) {
			JSONObject variableObj = new JSONObject();
			for (int j = 0; j < 4; j++) {
				try {
					variableObj.put(rowKeys[j], queue.samples[i][j]);
				} catch (Exception e) {
					// A failed put ends that row early; the row is still appended with the columns
					// written so far.
					break;
				}
			}
			variableData.put(variableObj);
		}

		entry.params.put(StringTable.getString("MakeQueue.781"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.782"));
		entry.params.put(StringTable.getString("MakeQueue.783"),
				variableData.toString());
		entry.params.put(StringTable.getString("MakeQueue.784"),
				GameView.playerInfo.authToken);

		// The rows are already turned into a string in the params, so clearing the buffer here
		// does not change what is sent.
		queue.sampleCount = 0;
		queue.elapsedMs = -1L;
		queue.push(entry, true, false);
	}
	
	/**
	 * Type 14000 with requiresAuth false and a 3-second timeout raised to 10 seconds. It sends
	 * UnitRoster.formationCount with the user key and no auth token.
	 */
	static final synchronized void sendGuestSync(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.785"),
				14000, false, 3);

		entry.params.put(StringTable.getString("MakeQueue.786"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.787"));
		entry.params.put(StringTable.getString("MakeQueue.788"),
				UnitRoster.formationCount + StringTable.getString("MakeQueue.789"));
		queue.push(entry, false, false);

	}
	
	/**
	 * Type 20000 with requiresAuth false. cost and name are sent as given, and the fixed 7 is
	 * joined to a table suffix.
	 */
	static final synchronized void sendTextPair(QueueManager queue, String name, String cost) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.790"),
				20000, false, 3);

		entry.params.put(StringTable.getString("MakeQueue.791"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.792"));
		entry.params.put(StringTable.getString("MakeQueue.793"),
				cost);
		
		entry.params.put(StringTable.getString("MakeQueue.794"),
				"7" + StringTable.getString("MakeQueue.795"));
		entry.params.put(StringTable.getString("MakeQueue.796"),
				name);
		
		entry.params.put(StringTable.getString("MakeQueue.797"),
				GameView.playerInfo.authToken);
		queue.push(entry, false, false);

	}

	
	
	/**
	 * Type 21000 with requiresAuth false. The details array holds one object with the player's
	 * level; a failed put leaves the array empty.
	 */
	static final synchronized void sendCodedText(QueueManager queue, int index, String code) {
		QueueEntry entry = queue.current();
		JSONArray detailsArray = new JSONArray();
		JSONObject detailsObj = null;
		initRequest(entry, StringTable.getString("MakeQueue.798"),
				21000, false, 3);

		try {
			detailsObj = new JSONObject();
			detailsObj.put(StringTable.getString("MakeQueue.799"),
					GameView.playerInfo.level);
			detailsArray.put(detailsObj);

		} catch (Exception e) {

		}
		
		entry.params.put(StringTable.getString("MakeQueue.800"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.801"));
		entry.params.put(StringTable.getString("MakeQueue.802"),
				detailsArray.toString());
		
		entry.params.put(StringTable.getString("MakeQueue.803"),
				index + StringTable.getString("MakeQueue.804"));
		entry.params.put(StringTable.getString("MakeQueue.805"),
				code);
		
		entry.params.put(StringTable.getString("MakeQueue.806"),
				GameView.playerInfo.authToken);
		queue.push(entry, false, false);

	}
	
	
	/**
	 * Type 22000 with requiresAuth false; code is sent exactly as given.
	 */
	static final synchronized void sendReport(QueueManager queue, String code) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.807"),
				22000, false, 3);

		entry.params.put(StringTable.getString("MakeQueue.808"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.809"));
		
		entry.params.put(StringTable.getString("MakeQueue.810"),
				code);
		
		entry.params.put(StringTable.getString("MakeQueue.811"),
				GameView.playerInfo.authToken);
		queue.push(entry, false, false);

	}
	

	
	/**
	 * GUUID carries BaseActivity.getAppVersion() and GHASH carries BaseActivity.getSignatureHash().
	 */
	static final synchronized void sendCouponList(QueueManager queue) {
		// Type 30000 with requiresAuth false, so subType is -1.
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.812"),
				30000, false, 3);

		entry.params.put(StringTable.getString("MakeQueue.813"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.814"));

		entry.params.put(StringTable.getString("MakeQueue.815"),
				GameView.playerInfo.authToken);

		entry.params.put("GUUID", BaseActivity.getAppVersion());
		entry.params.put("GHASH", BaseActivity.getSignatureHash());
		queue.push(entry, false, false);

	}
	

	
	/**
	 * Type 50000 with requiresAuth false. The three ids are sent exactly as given, with no user
	 * key or token.
	 */
	static final synchronized void sendTextTriple(QueueManager queue, String pushKey, String gcmId, String apns) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.816"),
				50000, false, 5);

		entry.params.put(StringTable.getString("MakeQueue.817"),
				pushKey);

		entry.params.put(StringTable.getString("MakeQueue.818"),
				gcmId);

		entry.params.put(StringTable.getString("MakeQueue.819"), apns);
		queue.push(entry, false, false);

	}
	
	/**
	 * Reuses the endpoint and type of sendTextTriple. tokens arrives as a JSON-style list and is
	 * flattened to a comma list, so ["a","b"] becomes a,b. iosTokens is sent as given. A null
	 * tokens throws before anything is queued.
	 */
	static final synchronized void sendTextQuad(QueueManager queue, String title, String tokens, String iosTokens, String content) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.816"),
				50000, false, 5);
		
		// Brackets and double quotes are removed anywhere in the string, not only at its ends.
		tokens = tokens.replace("[", "").replace("]", "");
		tokens = tokens.replace("\"", "");
		entry.params.put("title", title);
		entry.params.put("content", content);
		entry.params.put("tokenList", tokens);
		entry.params.put("tokenIOSList", iosTokens);
		
		queue.push(entry, false, false);
	}
	
	
	/**
	 * Type 50100 with requiresAuth false; serverId is the only param.
	 */
	static final synchronized void sendUserSideSync(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.820"),
				50100, false, 5);

		entry.params.put(StringTable.getString("MakeQueue.821"), GameView.serverConfig.serverId + StringTable.getString("MakeQueue.822"));
		
		queue.push(entry, false, false);

	}
	
	/**
	 * Type 100000 with a 1-second timeout, which the floor raises to 10000 ms.
	 */
	static final synchronized void sendSideNotice(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.823"),
				100000, true, 1);
		entry.params.put(StringTable.getString("MakeQueue.824"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.825"));

		entry.params.put(StringTable.getString("MakeQueue.826"),
				GameView.playerInfo.authToken);

		queue.push(entry, false, false);

	}
	

	/**
	 * Type 100010; index is sent and kept in timestamp, and the push sets the first flag, unlike
	 * sendCardUnlock and sendCardSell, which push with both flags false.
	 */
	static final synchronized void sendCardLock(QueueManager queue, long index ) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.827"),
				100010, true, 1);
		entry.params.put(StringTable.getString("MakeQueue.828"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.829"));

		entry.params.put(StringTable.getString("MakeQueue.830"),
				index + StringTable.getString("MakeQueue.831"));

		entry.params.put(StringTable.getString("MakeQueue.832"),
				GameView.playerInfo.authToken);

		entry.timestamp = index;
		queue.push(entry, true, false);

	}
	
	
	/**
	 * Type 100020; index is sent and kept in timestamp.
	 */
	static final synchronized void sendCardUnlock(QueueManager queue, long index ) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.833"),
				100020, true, 1);
		entry.params.put(StringTable.getString("MakeQueue.834"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.835"));

		entry.params.put(StringTable.getString("MakeQueue.836"),
				index + StringTable.getString("MakeQueue.837"));

		entry.params.put(StringTable.getString("MakeQueue.838"),
				GameView.playerInfo.authToken);

		entry.timestamp = index;
		queue.push(entry, false, false);

	}
	
	
	/**
	 * Type 100021; index is sent but, unlike in the lock and unlock builders, not kept on the
	 * entry.
	 */
	static final synchronized void sendCardSell(QueueManager queue, long index ) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.839"),
				100021, true, 1);
		entry.params.put(StringTable.getString("MakeQueue.840"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.841"));

		entry.params.put(StringTable.getString("MakeQueue.842"),
				index + StringTable.getString("MakeQueue.843"));

		entry.params.put(StringTable.getString("MakeQueue.844"),
				GameView.playerInfo.authToken);

		queue.push(entry, false, false);

	}
	
	
	/**
	 * Type 100030 request. data is the userKey joined to a suffix, followed by unit stageIds and
	 * every friend user id, each preceded by its table separator. The string is built before
	 * initRequest; nothing in that build touches the entry.
	 */
	static final synchronized void sendSideStatusCheck(QueueManager queue) {
		QueueEntry entry = queue.current();
		int i = 0;

		String data = GameView.playerInfo.userKey + StringTable.getString("MakeQueue.845");

		for ( i = 0; i < UnitRoster.allUnits.size() - 1; i++) {
			data += StringTable.getString("MakeQueue.846") + UnitRoster.allUnits.get(i).stageId;
		}
		
		for (i = 0; i < FriendListPage.userIds.size(); i++) {
			data += StringTable.getString("MakeQueue.847") + String.valueOf(FriendListPage.userIds.get(i));
		}
		
		initRequest(entry, StringTable.getString("MakeQueue.848"),
				100030, true, 1);

		entry.params.put(StringTable.getString("MakeQueue.849"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.850"));

		entry.params.put(StringTable.getString("MakeQueue.851"),
				data);

		entry.params.put(StringTable.getString("MakeQueue.852"),
				GameView.playerInfo.authToken);

		queue.push(entry, false, false);


	}
	
	/**
	 * Type 100040 request. data is sent as given, and a user string built the same way as in
	 * sendSideStatusCheck goes under its own key.
	 */
	static final synchronized void sendChatMessage(QueueManager queue, String data) {
		QueueEntry entry = queue.current();
		int i = 0;

		String user = GameView.playerInfo.userKey + StringTable.getString("MakeQueue.853");

		for ( i = 0; i < UnitRoster.allUnits.size() - 1; i++) {
			user += StringTable.getString("MakeQueue.854") + UnitRoster.allUnits.get(i).stageId;
		}
		
		for (i = 0; i < FriendListPage.userIds.size(); i++) {
			user += StringTable.getString("MakeQueue.855") + String.valueOf(FriendListPage.userIds.get(i));
		}
		
		initRequest(entry, StringTable.getString("MakeQueue.856"),
				100040, true, 1);

		entry.params.put(StringTable.getString("MakeQueue.857"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.858"));

		entry.params.put(StringTable.getString("MakeQueue.859"),
				data);

		entry.params.put(StringTable.getString("MakeQueue.860"),
				user);


		entry.params.put(StringTable.getString("MakeQueue.861"),
				GameView.playerInfo.authToken);

		queue.push(entry, false, false);


	}
	
    /**
     * Type 100050 request that sends id, str, day, the display name, gold and the current title;
     * titleIndex must be a valid position in titles.
     */
    static final synchronized void sendScopedValue(QueueManager queue, int id, String str, long day) {
        QueueEntry queueEntry = queue.current();

        initRequest(queueEntry, StringTable.getString("MakeQueue.862"),
                100050, true, 1);

        queueEntry.params.put(StringTable.getString("MakeQueue.863"),
                GameView.playerInfo.userKey + StringTable.getString("MakeQueue.864"));

        queueEntry.params.put(StringTable.getString("MakeQueue.865"),
                id + StringTable.getString("MakeQueue.866"));

        queueEntry.params.put(StringTable.getString("MakeQueue.867"),
                str);

        queueEntry.params.put(StringTable.getString("MakeQueue.868"),
                day + StringTable.getString("MakeQueue.869"));

        queueEntry.params.put(StringTable.getString("MakeQueue.870"),
                GameView.playerInfo.displayName);

        queueEntry.params.put(StringTable.getString("MakeQueue.871"),
                GameView.playerInfo.gold + StringTable.getString("MakeQueue.872"));
        
        queueEntry.params.put(StringTable.getString("MakeQueue.873"),
                GameView.playerInfo.titles[GameView.playerInfo.titleIndex] + StringTable.getString("MakeQueue.874"));


        queueEntry.params.put(StringTable.getString("MakeQueue.875"),
                GameView.playerInfo.authToken);

        // id, str and day are also kept on the entry as index, tag and timestamp.
        queueEntry.index = id;
        queueEntry.tag = str;
        queueEntry.timestamp = day;
        queue.push(queueEntry, false, false);


    }
	
	
	/**
	 * Type 100060 with only the user key and token.
	 */
	static final synchronized void sendSideList(QueueManager queue) {
		
        QueueEntry queueEntry = queue.current();

        initRequest(queueEntry, StringTable.getString("MakeQueue.876"),
                100060, true, 1);

        queueEntry.params.put(StringTable.getString("MakeQueue.877"),
                GameView.playerInfo.userKey + StringTable.getString("MakeQueue.878"));

        queueEntry.params.put(StringTable.getString("MakeQueue.879"),
                GameView.playerInfo.authToken);


        queue.push(queueEntry, false, false);
		
		
	}
	
	/**
	 * Type 600, shared with sendRecordList, with a 20-second timeout. The array holds one object
	 * with s, and the push sets both flags.
	 */
	static final synchronized void sendGuildSearch( QueueManager queue, String s ) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.880"),
				600, true, 20);

		JSONArray entrysArray = new JSONArray();

		JSONObject entryObj = new JSONObject();
		try {
			entryObj.put(StringTable.getString("MakeQueue.881"), s);
		} catch (Exception e) {
		}
		entrysArray.put(entryObj);

		queueEntry.params.put(StringTable.getString("MakeQueue.882"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.883"));
		queueEntry.params.put(StringTable.getString("MakeQueue.884"),
				entrysArray.toString());
		queueEntry.params.put(StringTable.getString("MakeQueue.885"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, true);
	}
	
	
	/**
	 * Type 100070 request. The friend string is built before queue.current() is read; names of
	 * searchPending are joined only when pendingMessage is not empty, with the separator between
	 * names, so A, B and C give the start string, then A, sep, B, sep, C.
	 */
	static final synchronized void sendGuildMembers( QueueManager queue ) {
		String friendIdString = StringTable.getString("MakeQueue.886");

		if ( GameView.pendingMessage.length() > 0 ) {
			for (int i = 0; i < FriendListPage.searchPending.size(); i++) {
				if (i > 0) {
					friendIdString += StringTable.getString("MakeQueue.887");
				}
				friendIdString += FriendListPage.searchPending.get(i).characterName;
			}
		}
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.888"),
				100070, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.889"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.890"));
		queueEntry.params.put(StringTable.getString("MakeQueue.891"),
				GameView.pendingMessage);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.892"),
				friendIdString);

		queueEntry.params.put(StringTable.getString("MakeQueue.893"),
				GameView.playerInfo.authToken);
		
		queue.push(queueEntry, false, false);

	}

	/**
	 * Type 12000; state is sent and kept in index.
	 */
	static final synchronized void sendGuildDonate(QueueManager queue, int state) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.894"),
				12000, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.895"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.896"));

		queueEntry.params.put(StringTable.getString("MakeQueue.897"),
				state + StringTable.getString("MakeQueue.898"));

		queueEntry.params.put(StringTable.getString("MakeQueue.899"),
				GameView.playerInfo.authToken);

		queueEntry.index = state;
		queue.push(queueEntry, false, false);
		
	}
	
	/**
	 * Type 12005 with only the user key and token.
	 */
	static final synchronized void sendGuildLeave(QueueManager queue) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.900"),
				12005, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.901"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.902"));

		queueEntry.params.put(StringTable.getString("MakeQueue.903"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, false, false);
		
	}
	/**
	 * Type 12010 request. seasonId is kept in index but is not sent; only the user key and token
	 * go out.
	 */
	static final synchronized void sendGuildKick(QueueManager queue, int seasonId) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.904"),
				12010, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.905"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.906"));

		queueEntry.params.put(StringTable.getString("MakeQueue.907"),
				GameView.playerInfo.authToken);

		queueEntry.index = seasonId;
		queue.push(queueEntry, false, false);
		
	}

	
	/**
	 * Type 12020; seasonId is sent and kept in index.
	 */
	static final synchronized void sendGuildGrade(QueueManager queue, int seasonId) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.908"),
				12020, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.909"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.910"));

		queueEntry.params.put(StringTable.getString("MakeQueue.911"),
				seasonId + StringTable.getString("MakeQueue.912"));

		queueEntry.params.put(StringTable.getString("MakeQueue.913"),
				GameView.playerInfo.authToken);

		queueEntry.index = seasonId;
		queue.push(queueEntry, false, false);
		
	}

	/**
	 * Type 12030 with the same layout as sendGuildGrade, pushed with both flags false.
	 */
	static final synchronized void sendGuildAccept(QueueManager queue, int seasonId) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.914"),
				12030, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.915"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.916"));

		queueEntry.params.put(StringTable.getString("MakeQueue.917"),
				seasonId + StringTable.getString("MakeQueue.918"));

		queueEntry.params.put(StringTable.getString("MakeQueue.919"),
				GameView.playerInfo.authToken);

		queueEntry.index = seasonId;
		queue.push(queueEntry, false, false);
		
	}

	/**
	 * Type 12050; id is sent and kept in index, and unlike sendGuildAccept the push sets the first
	 * flag.
	 */
	static final synchronized void sendGuildRefuse(QueueManager queue, int id) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.920"),
				12050, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.921"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.922"));

		queueEntry.params.put(StringTable.getString("MakeQueue.923"),
				id + StringTable.getString("MakeQueue.924"));

		queueEntry.params.put(StringTable.getString("MakeQueue.925"),
				GameView.playerInfo.authToken);

		queueEntry.index = id;
		queue.push(queueEntry, true, false);
		
	}
	
	/**
	 * Type 12060; index is sent and kept in index.
	 */
	static final synchronized void sendGuildSkill(QueueManager queue, int index) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.926"),
				12060, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.927"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.928"));

		queueEntry.params.put(StringTable.getString("MakeQueue.929"),
				index + StringTable.getString("MakeQueue.930"));

		queueEntry.params.put(StringTable.getString("MakeQueue.931"),
				GameView.playerInfo.authToken);

		queueEntry.index = index;
		queue.push(queueEntry, true, false);
		
	}	
	/**
	 * Type 12019 with a 5-second timeout raised to 10 seconds; code is sent exactly as given.
	 */
	static final synchronized void sendGuildNotice(QueueManager queue, String code) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.932"),
				12019, true, 5);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.933"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.934"));

		queueEntry.params.put(StringTable.getString("MakeQueue.935"),
				code);

		queueEntry.params.put(StringTable.getString("MakeQueue.936"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, false);
		
	}

	/**
	 * Type 13000; index is sent but not kept on the entry.
	 */
	static final synchronized void sendGuildBoss(QueueManager queue, int index) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.937"),
				13000, true, 5);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.938"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.939"));

		queueEntry.params.put(StringTable.getString("MakeQueue.940"),
				index + StringTable.getString("MakeQueue.941"));

		queueEntry.params.put(StringTable.getString("MakeQueue.942"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, false, false);
		
	}
	
	/**
	 * Type 12100 request. itemKey and lot are sent; price is kept in count without being sent, and
	 * lot is also kept in timestamp.
	 */
	static final synchronized void sendGuildBattle(QueueManager queue, int itemKey, int price, long lot) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.943"),
				12100, true, 10);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.944"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.945"));

		queueEntry.params.put(StringTable.getString("MakeQueue.946"),
				itemKey + StringTable.getString("MakeQueue.947"));

		queueEntry.params.put(StringTable.getString("MakeQueue.948"),
				lot + StringTable.getString("MakeQueue.949"));

		queueEntry.params.put(StringTable.getString("MakeQueue.950"),
				GameView.playerInfo.authToken);

		queueEntry.index = itemKey;
		queueEntry.count = price;
		queueEntry.timestamp = lot;
		queue.push(queueEntry, true, false);
		
	}
	/**
	 * Type 12110; itemKey is sent and not kept on the entry.
	 */
	static final synchronized void sendGuildReward(QueueManager queue, int itemKey) {
		
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.951"),
				12110, true, 10);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.952"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.953"));

		queueEntry.params.put(StringTable.getString("MakeQueue.954"),
				itemKey + StringTable.getString("MakeQueue.955"));

		queueEntry.params.put(StringTable.getString("MakeQueue.956"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, false);
		
	}
	
	/**
	 * Type 12120 request sending index, the encoded cost and the plain cost, and keeping index in
	 * index.
	 */
	static final synchronized void sendGuildSlot(QueueManager queue, int index, int cost) {
		
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.957"),
				12120, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.958"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.959"));


		entry.params.put(StringTable.getString("MakeQueue.960"),
				index + StringTable.getString("MakeQueue.961"));


		// The cost itself is encoded here, without the +1 used by sendGuildJoin and
		// sendTowerReset. The plain cost is also sent as clear_count.
		int cVerify = NativeUtils.Net_Encode(cost);
		
		entry.params.put(StringTable.getString("MakeQueue.962"),
				cVerify + StringTable.getString("MakeQueue.963"));
		
		entry.params.put("clear_count",
				 "" + cost );
		
		
		entry.params.put(StringTable.getString("MakeQueue.964"),
				GameView.playerInfo.authToken);
		
		entry.index = index;
		queue.push(entry, true, false);
		
	}
	
	/**
	 * Returns before queue.current() when GameView.isNotLoaded is set, so no entry is reset or
	 * queued.
	 */
	static final synchronized void sendGuildWarEnter(QueueManager queue, int index) {
		if( GameView.isNotLoaded )
			return;
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.965"),
				12130, true, 10);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.966"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.967"));
		
		queueEntry.params.put(StringTable.getString("MakeQueue.968"),
				index + StringTable.getString("MakeQueue.969"));
		

		queueEntry.params.put(StringTable.getString("MakeQueue.970"),
				GameView.playerInfo.authToken);
		
		queueEntry.index = index;
		queue.push(queueEntry, true, false);
	
	}
	
	/**
	 * Type 12200; index is sent but not kept on the entry.
	 */
	static final synchronized void sendGuildWarInfo(QueueManager queue, int index) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.971"),
				12200, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.972"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.973"));
		queueEntry.params.put(StringTable.getString("MakeQueue.974"),
				index + StringTable.getString("MakeQueue.975"));
		queueEntry.params.put(StringTable.getString("MakeQueue.976"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 12210 request. index and bIndex are sent, and kept in index and retries.
	 */
	static final synchronized void sendGuildWarAttack(QueueManager queue, int index, int bIndex) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.977"),
				12210, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.978"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.979"));
		queueEntry.params.put(StringTable.getString("MakeQueue.980"), index + StringTable.getString("MakeQueue.981"));
		queueEntry.params.put(StringTable.getString("MakeQueue.982"), bIndex + StringTable.getString("MakeQueue.983"));
		queueEntry.params.put(StringTable.getString("MakeQueue.984"),
				GameView.playerInfo.authToken);
		queueEntry.index = index;
		queueEntry.retries = bIndex;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 12211 with the same params and kept fields as sendGuildWarAttack.
	 */
	static final synchronized void sendGuildWarResult(QueueManager queue, int index, int bIndex) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.985"),
				12211, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.986"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.987"));
		queueEntry.params.put(StringTable.getString("MakeQueue.988"), index + StringTable.getString("MakeQueue.989"));
		queueEntry.params.put(StringTable.getString("MakeQueue.990"), bIndex + StringTable.getString("MakeQueue.991"));
		queueEntry.params.put(StringTable.getString("MakeQueue.992"),
				GameView.playerInfo.authToken);
		queueEntry.index = index;
		queueEntry.retries = bIndex;
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 12220 request. index and index2 are sent; index1 goes only to count, and index2 is also
	 * kept in timestamp.
	 */
	static final synchronized void sendGuildWarTarget(QueueManager queue, int index, int index1, long index2) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.993"),
				12220, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.994"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.995"));
		
		queueEntry.params.put(StringTable.getString("MakeQueue.996"),
				index + StringTable.getString("MakeQueue.997"));

		queueEntry.params.put(StringTable.getString("MakeQueue.998"),
				index2 + StringTable.getString("MakeQueue.999"));
		
		queueEntry.params.put(StringTable.getString("MakeQueue.1000"),
				GameView.playerInfo.authToken);
		
		queueEntry.index = index;
		queueEntry.count = index1;
		queueEntry.timestamp = index2;
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 12230; mailKey is a long and is sent with all its digits.
	 */
	static final synchronized void sendGuildWarRecord(QueueManager queue, long mailKey) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.1001"),
				12230, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.1002"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1003"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1004"), mailKey + StringTable.getString("MakeQueue.1005"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1006"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 12250; id is sent and kept in index.
	 */
	static final synchronized void sendGuildWarRank(QueueManager queue, int id) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.1007"),
				12250, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.1008"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1009"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1010"), id + StringTable.getString("MakeQueue.1011"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1012"),
				GameView.playerInfo.authToken);
		
		queueEntry.index = id;
		queue.push(queueEntry, true, false);
	}

	/**
	 * Type 12260 with only the user key and token.
	 */
	static final synchronized void sendGuildWarList(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.1013"),
				12260, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.1014"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1015"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1016"),
				GameView.playerInfo.authToken);
		queue.push(queueEntry, true, false);
	}
	
	/**
	 * Type 12261 request. Both values are sent; index is kept in retries and index1 in index.
	 */
	static final synchronized void sendSlotExchange(QueueManager queue, int index, int index1) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.1017"),
				12261, true, 10);
		queueEntry.params.put(StringTable.getString("MakeQueue.1018"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1019"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1020"), index + StringTable.getString("MakeQueue.1021"));
		

		queueEntry.params.put(StringTable.getString("MakeQueue.1022"), index1 + StringTable.getString("MakeQueue.1023"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1024"),
				GameView.playerInfo.authToken);
		queueEntry.retries = index;
		queueEntry.index = index1;
		queue.push(queueEntry, true, false);
	}
	

	
	
	/**
	 * Uses the same type 9520 as sendOrderConfirm. The premium param always carries the fixed table
	 * value here, where sendOrderConfirm chooses by isPremium.
	 */
	static final synchronized void sendOrderCancel(QueueManager queue, long index) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.1025"),
				9520, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.1026"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1027"));
		entry.params.put(StringTable.getString("MakeQueue.1028"),
				index + StringTable.getString("MakeQueue.1029"));
		entry.params.put(StringTable.getString("MakeQueue.1030"),
				ArmyData.toSummaryJson(PvpBattle.battleSides[1]));

		entry.params.put(StringTable.getString("MakeQueue.1031"),
				StringTable.getString("MakeQueue.1032"));
		
		entry.params.put(StringTable.getString("MakeQueue.1033"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}
	
	/**
	 * Type 9560 request that sends a fixed table pair and the order index.
	 */
	static final synchronized void sendOrderQuery(QueueManager queue, long index) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.1034"),
				9560, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.1035"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1036"));
		entry.params.put( StringTable.getString("MakeQueue.1037"),
				StringTable.getString("MakeQueue.1038"));

		entry.params.put(StringTable.getString("MakeQueue.1039"),
				index + StringTable.getString("MakeQueue.1040"));

		entry.params.put(StringTable.getString("MakeQueue.1041"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}
	
	/**
	 * Type 9570 request that sends PvpBattle.seedTime, the same value sendMailList sends.
	 */
	static final synchronized void sendShopList(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.1042"),
				9570, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.1043"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1044"));
		entry.params.put(StringTable.getString("MakeQueue.1045"),
				PvpBattle.seedTime + StringTable.getString("MakeQueue.1046"));
		
		entry.params.put(StringTable.getString("MakeQueue.1047"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}
	
	
	
	/**
	 * Type 9410 with a 1-second timeout raised to 10000 ms.
	 */
	static final synchronized void sendSideShopList(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.1048"),
				9410, true, 1);

		queueEntry.params.put(StringTable.getString("MakeQueue.1049"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1050"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1051"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, false);
	}
	
	
	/**
	 * Type 113 request. index is sent; cost is kept in count without being sent.
	 */
	static final synchronized void sendCardDetail(QueueManager queue, long index, int cost) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.1052"),
				113, true, 10);

		entry.params.put(StringTable.getString("MakeQueue.1053"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1054"));


		entry.params.put(StringTable.getString("MakeQueue.1055"),
				index + StringTable.getString("MakeQueue.1056"));

		entry.params.put(StringTable.getString("MakeQueue.1057"),
				GameView.playerInfo.authToken);
		
		entry.count = cost;
		queue.push(entry, true, false);
		
	}
	
	/**
	 * Type 13010 with only the user key and token.
	 */
	static final synchronized void sendDailyCheck(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.1058"),
				13010, true, 1);

		entry.params.put(StringTable.getString("MakeQueue.1059"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1060"));

		entry.params.put(StringTable.getString("MakeQueue.1061"),
				GameView.playerInfo.authToken);
		
		queue.push(entry, true, false);
		
	}

	/**
	 * The roulette's spin (popup 18, tab 3, its button 220010), type 5200: NetConfig declares the
	 * type, which no other builder sends and no handler reads. The reply names the slot the wheel
	 * stops at (GameView.pendingSlot) and the player's purse after the spin.
	 */
	static final synchronized void sendWheelSpin(QueueManager queue) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.1090"),
				5200, true, 1);

		entry.params.put(StringTable.getString("MakeQueue.1091"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1092"));
		entry.params.put(StringTable.getString("MakeQueue.1093"),
				GameView.playerInfo.authToken);
		queue.push(entry, true, false);
	}
		
	static final synchronized void sendSideCollection(QueueManager queue) {
			
	}
	
	/**
	 * Type 9420; index is sent as a decimal string and not kept.
	 */
	static final synchronized void sendCollectionReward(QueueManager queue, int index) {
		QueueEntry entry = queue.current();
		initRequest(entry, StringTable.getString("MakeQueue.1062"),
				9420, true, 1);
		
		entry.params.put(StringTable.getString("MakeQueue.1063"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1064"));
		entry.params.put(StringTable.getString("MakeQueue.1065"), index + StringTable.getString("MakeQueue.1066"));
		entry.params.put(StringTable.getString("MakeQueue.1067"),
				GameView.playerInfo.authToken);

		queue.push(entry, true, false);
	}

	
	/**
	 * Type 211 request built like sendStageClear, but exp and gold are not sent and are passed to
	 * the native check as 0. living needs at least five entries.
	 */
	static final synchronized void sendModeFlags( QueueManager queue, int chapterId, int turn, boolean[] living ) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, StringTable.getString("MakeQueue.1068"),
				211, true, 10);
		int[] aliveMulti = new int[5];
		final int multiId = chapterId + 10000 * MapView.mapIndex;
		queueEntry.params.put(StringTable.getString("MakeQueue.1069"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.1070"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1071"),
				multiId + StringTable.getString("MakeQueue.1072"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1073"),
				turn + StringTable.getString("MakeQueue.1074"));
		for (int i = 0; i < 5; i++) {
			if (living[i]) {
				queueEntry.params.put(
						StringTable.getString("MakeQueue.1075") + i,
						StringTable.getString("MakeQueue.1076"));
				aliveMulti[i] = 1;
			} else {
				queueEntry.params.put(
						StringTable.getString("MakeQueue.1077") + i,
						StringTable.getString("MakeQueue.1078"));
				aliveMulti[i] = 0;
			}
		}
		// The native call gets the map-wide id, turn, two zeros and the five flags, matching the
		// params sent above.
		int multiMask = NativeUtils.NET_EndGamePage(multiId, turn, 0, 0,
				aliveMulti[0], aliveMulti[1], aliveMulti[2], aliveMulti[3],
				aliveMulti[4]);
		queueEntry.params.put(StringTable.getString("MakeQueue.1079"),
				multiMask + StringTable.getString("MakeQueue.1080"));
		queueEntry.params.put(StringTable.getString("MakeQueue.1081"),
				GameView.playerInfo.authToken);
		// All five handled positions are overwritten from living.
		for (int i = 0; i < 5; i++) {
			queueEntry.handled[i] = living[i];
		}
		queueEntry.index = multiId;
		queueEntry.level = turn;
		queue.push(queueEntry, true, false);
	}
	
	
	/**
	 * Uses the same param keys as sendInventory, with type 9701.
	 */
	static final synchronized void sendCaptureInfo(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, "gamble_freeTimeItemCoupon.php",
				9701, true, 10);

		queueEntry.params.put(StringTable.getString("MakeQueue.452"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.453"));
		queueEntry.params.put(StringTable.getString("MakeQueue.454"),
				GameView.playerInfo.authToken);

		queue.push(queueEntry, true, false);
	}
	
	
	/**
	 * Type 9580 request with no params at all.
	 */
	static final synchronized void sendCaptureList(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, "getServerTime.php",
				9580, true, 10);

		queue.push(queueEntry, true, false);
	}
	
	
	/**
	 * Type 9590 with the user key and token under the same keys as sendInventory.
	 */
	static final synchronized void sendCaptureRank(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, "tax_getTax.php",
				9590, true, 10);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.452"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.453"));
		queueEntry.params.put(StringTable.getString("MakeQueue.454"),
				GameView.playerInfo.authToken);
		

		queue.push(queueEntry, true, false);
	}
	
	
	/**
	 * Type 9591 with the same params as sendCaptureRank.
	 */
	static final synchronized void sendCaptureReward(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, "tax_upgrade.php",
				9591, true, 10);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.452"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.453"));
		queueEntry.params.put(StringTable.getString("MakeQueue.454"),
				GameView.playerInfo.authToken);
		

		queue.push(queueEntry, true, false);
	}

	
	
	/**
	 * Type 9592 request; useCoupon is index plus 74, so index 0 sends 74 and index 3 sends 77.
	 */
	static final synchronized void sendCaptureEnter(QueueManager queue, int index) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, "shop_use_gold_coupon.php",
				9592, true, 10);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.452"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.453"));
		queueEntry.params.put(StringTable.getString("MakeQueue.454"),
				GameView.playerInfo.authToken);
		
		queueEntry.params.put( "useCoupon", "" + (index + 74));
		
		queue.push(queueEntry, true, false);
	}
	
	
	
	/**
	 * Type 240 request; chapterIdx is the raw chapterId, without the map offset that sendEquipment
	 * and sendStageClear add.
	 */
	static final synchronized void sendCaptureBuff(QueueManager queue, int chapterId) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, "occupation_ranking.php",
				240, true, 1);
		
		queueEntry.params.put("chapterIdx", "" + chapterId);
		queueEntry.params.put(StringTable.getString("MakeQueue.452"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.453"));
		queueEntry.params.put(StringTable.getString("MakeQueue.454"),
				GameView.playerInfo.authToken);
		
		queue.push(queueEntry, true, false);
	}

	
	/**
	 * Type 241 with the user key and token only.
	 */
	static final synchronized void sendCaptureBuffInfo(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, "occupation_last_ranking.php",
				241, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.452"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.453"));
		queueEntry.params.put(StringTable.getString("MakeQueue.454"),
				GameView.playerInfo.authToken);
		
		queue.push(queueEntry, true, false);
	}
	
	
	/**
	 * Type 242 with the user key and token only.
	 */
	static final synchronized void sendCaptureBuffList(QueueManager queue) {
		QueueEntry queueEntry = queue.current();
		initRequest(queueEntry, "occupation_reward.php",
				242, true, 1);
		
		queueEntry.params.put(StringTable.getString("MakeQueue.452"),
				GameView.playerInfo.userKey + StringTable.getString("MakeQueue.453"));
		queueEntry.params.put(StringTable.getString("MakeQueue.454"),
				GameView.playerInfo.authToken);
		
		queue.push(queueEntry, true, false);
	}
}
