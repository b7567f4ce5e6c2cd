/*
 * Builds message payloads from lists of recipients and passes them to Analytics log calls chosen
 * by GameConfig2.storeType. Each send method walks its input and sorts every usable recipient into
 * either a separator-joined string or a JSON array, with at most 1000 in each. It then nests the
 * message fields in three JSON objects. The combined JSON is passed only when the array has
 * entries, and a fixed table string is passed otherwise. compact is separate and reduces a quoted
 * JSON text to bare JSON.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils2;
import com.landetix.text.GameView;
import com.landetix.sd3.popup.SlotEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushSend {
	// Strips whitespace, escaped newlines and the quoting around an embedded JSON object.
	public static String compact(String pMessage) {
		// The result starts from a StringTable entry rather than an empty string, and each kept
		// character is appended to it; pMessage must not be null.
		String v_r = StringTable.getString("PushSend.0");

		int i = 0;

		// Example: "{\"a\": 1}", with its outer quotes, becomes {"a":1} after the prefix. The
		// quote before { is dropped, and a backslash before a quote is dropped while that quote is
		// kept. The space is skipped, and the quote after } is consumed below. Spaces inside
		// string values are removed too, because spaces are skipped wherever they occur.
		while (i < pMessage.length()) {
			if (pMessage.charAt(i) == '\n' || pMessage.charAt(i) == '\0'
					|| pMessage.charAt(i) == ' ') {
				i++;
				continue;
			}

			if (pMessage.charAt(i) == '\\' && i < pMessage.length() - 1 && pMessage
					.charAt(i + 1) == 'n') {
				// skip both characters of an escaped newline
				i++;
			} else if ((pMessage.charAt(i) == '\\' && i < pMessage.length() - 1 && pMessage
							.charAt(i + 1) == '"')
					|| (pMessage.charAt(i) == '"' && i < pMessage.length() - 1 && pMessage
							.charAt(i + 1) == '{')) {
				// skip the current character only
			} else if (pMessage.charAt(i) == '}' && i < pMessage.length() - 1
					&& pMessage.charAt(i + 1) == '"') {
				// keep the brace, drop the closing quote
				v_r += pMessage.substring(i, i + 1);
				// Together with the increment at the end of the loop, this moves past both the
				// brace and the quote.
				i++;
			} else {
				v_r += pMessage.substring(i, i + 1);
			}
			i++;
		}

		return v_r;
	}

	/**
	 * The local player's entry is handled at once through GameUtils2.handleMessage and joins
	 * neither recipient group. Entries with an id of zero or less are ignored, and every element
	 * of pItems must be non-null.
	 */
	public static void sendPushToItems(SlotEntry[] pItems,
			int pId, String pMessage) {
		JSONObject v_jsonAll = new JSONObject();
		JSONArray v_jsonArGm = new JSONArray();
		JSONObject v_jsonMsg = new JSONObject();
		JSONObject v_jsonEx = new JSONObject();
		// Separate counters allow 1000 recipients in the joined string and 1000 in the array;
		// further entries are dropped silently.
		int v_numAr = 0;
		int v_numGm = 0;
		String v_chatNmAr = StringTable.getString("PushSend.1");
		for (int i = 0; i < pItems.length; i++) {
			SlotEntry v_i = pItems[i];
			if (v_i.id == GameView.playerInfo.userKey) {
				GameUtils2.handleMessage(pId, pMessage, GameView.context, "");
			} else if (v_i.id > 0) {
				// On GOOGLE, entries whose extra equals the iOS market code go to the joined
				// string and all other entries go to the array. Entries with a null or empty key
				// are skipped in both cases.
				if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
					if (v_i.extra == NetConfig.MarketType.MARKET_TYPE_IOS
							.getMarketCode()) {
						if (v_numAr < 1000
								&& v_i.key != null && v_i.key.length() > 0) {
							if (v_numAr > 0)
								v_chatNmAr += StringTable.getString("PushSend.2");
							v_chatNmAr += v_i.key;
							v_numAr++;
						}
					} else {
						if (v_numGm < 1000
								&& v_i.key != null && v_i.key.length() > 0) {

							v_jsonArGm.put(v_i.key);
							v_numGm++;

						}
					}
				} else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
					// On XG the split by market code applies only while musicEnabled is set.
					// Otherwise every entry goes to the joined string as its numeric id, although
					// its key must still be non-empty.
					if (GameConfig2.musicEnabled) {
						if (v_i.extra == NetConfig.MarketType.MARKET_TYPE_IOS
								.getMarketCode()) {
							if (v_numAr < 1000
									&& v_i.key != null && v_i.key.length() > 0) {
								if (v_numAr > 0)
									v_chatNmAr += StringTable
											.getString("PushSend.20");
								v_chatNmAr += v_i.key;
								v_numAr++;
							}
						} else {
							if (v_numGm < 1000
									&& v_i.key != null && v_i.key.length() > 0) {

								v_jsonArGm.put(v_i.key);
								v_numGm++;

							}
						}
					} else {
						if (v_numAr < 1000
								&& v_i.key != null && v_i.key.length() > 0) {
							if (v_numAr > 0)
								v_chatNmAr += StringTable
										.getString("PushSend.2");
							v_chatNmAr += v_i.id;
							v_numAr++;
						}
					}

				}
			}
		}

		// v_jsonEx holds the message and pId, v_jsonMsg wraps it with the constant 1, and
		// v_jsonAll adds the recipient array. An exception is swallowed and leaves whatever had
		// already been built.
		try {
			v_jsonEx.putOpt(StringTable.getString("PushSend.3"), pMessage);
			v_jsonEx.putOpt(StringTable.getString("PushSend.4"), pId);
			v_jsonMsg.putOpt(StringTable.getString("PushSend.5"), v_jsonEx);
			v_jsonMsg.putOpt(StringTable.getString("PushSend.6"), 1);
			v_jsonAll.putOpt(StringTable.getString("PushSend.7"), v_jsonMsg);
			v_jsonAll.put(StringTable.getString("PushSend.8"), v_jsonArGm);
		} catch (Exception e) {
		}

		// Example on GOOGLE: an iOS entry with key k1 and another entry with key k2 give the table
		// prefix plus k1 as the joined string and [k2] as the array, so v_mess is the full JSON.
		// With no non-iOS keys, v_mess stays the table string.
		String v_mess = StringTable.getString("PushSend.9");
		if (v_jsonArGm.length() > 0)
			v_mess = v_jsonAll.toString();

		// Store types other than GOOGLE and XG log nothing, although the local player's message
		// was already handled in the loop.
		if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE)
			Analytics.logStrStrStr(v_mess, v_chatNmAr, v_jsonEx.toString());
		else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
			Analytics.logStrStrStrStr("title",
					v_jsonArGm.toString(), v_chatNmAr, v_jsonEx.toString());
		}
	}

	/**
	 * Routes like sendPushToItems but over BattleResult entries: turnCount is compared with the
	 * iOS market code, mapName is the key, and stageId is appended in the XG branch without
	 * musicEnabled. No entry is treated as the local player.
	 */
	public static void sendPushToList(int pId, int pBtnId, String pTitle,
			ArrayList<BattleResult> pStates) {
		JSONObject v_jsonAll = new JSONObject();
		JSONArray v_jsonArGm = new JSONArray();
		JSONObject v_jsonMsg = new JSONObject();
		JSONObject v_jsonEx = new JSONObject();
		int v_numAr = 0;
		int v_numGm = 0;
		String v_chatNmAr = StringTable.getString("PushSend.10");
		for (int i = 0; i < pStates.size(); i++) {
			BattleResult v_i = pStates.get(i);
			boolean v_isFilter = true;
			// A pId of zero or more keeps only the entry at that index, and a negative pId keeps
			// all entries. Example: pId 2 over five entries addresses only the third, and a pId
			// past the end addresses none.
			if (pId >= 0) {
				if (i != pId)
					v_isFilter = false;
			}
			if (v_isFilter) {
				if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
					if (v_i.turnCount == NetConfig.MarketType.MARKET_TYPE_IOS
							.getMarketCode()) {
						if (v_numAr < 1000
								&& v_i.mapName != null
								&& v_i.mapName.length() > 0) {
							if (v_numAr > 0)
								v_chatNmAr += StringTable
										.getString("PushSend.11");
							v_chatNmAr += v_i.mapName;
							v_numAr++;
						}
					} else {
						if (v_numGm < 1000
								&& v_i.mapName != null
								&& v_i.mapName.length() > 0) {

							v_jsonArGm.put(v_i.mapName);
							v_numGm++;

						}
					}
				} else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
					if (GameConfig2.musicEnabled) {
						if (v_i.turnCount == NetConfig.MarketType.MARKET_TYPE_IOS
								.getMarketCode()) {
							if (v_numAr < 1000
									&& v_i.mapName != null
									&& v_i.mapName.length() > 0) {
								if (v_numAr > 0)
									v_chatNmAr += StringTable
											.getString("PushSend.20");
								v_chatNmAr += v_i.mapName;
								v_numAr++;
							}
						} else {
							if (v_numGm < 1000
									&& v_i.mapName != null
									&& v_i.mapName.length() > 0) {

								v_jsonArGm.put(v_i.mapName);
								v_numGm++;

							}
						}
					} else {
						if (v_numAr < 1000
								&& v_i.mapName != null
								&& v_i.mapName.length() > 0) {
							if (v_numAr > 0)
								v_chatNmAr += StringTable
										.getString("PushSend.2");
							v_chatNmAr += v_i.stageId;
							v_numAr++;
						}
					}

				}

			}

		}

		try {
			v_jsonEx.putOpt(StringTable.getString("PushSend.12"), pTitle);
			v_jsonEx.putOpt(StringTable.getString("PushSend.13"), pBtnId);
			v_jsonMsg.putOpt(StringTable.getString("PushSend.14"), v_jsonEx);
			v_jsonMsg.putOpt(StringTable.getString("PushSend.15"), 1);
			v_jsonAll.putOpt(StringTable.getString("PushSend.16"), v_jsonMsg);
			v_jsonAll.put(StringTable.getString("PushSend.17"), v_jsonArGm);
		} catch (Exception e) {

		}
		String v_mess = StringTable.getString("PushSend.18");
		if (v_jsonArGm.length() > 0)
			v_mess = v_jsonAll.toString();
		if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE)
			Analytics.logStrStrStr(v_mess, v_chatNmAr, v_jsonEx.toString());
		else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
			Analytics.logStrStrStrStr("title",
					v_jsonArGm.toString(), v_chatNmAr, v_jsonEx.toString());
		}
	}

	/**
	 * Only entries with isVictory set are addressed. Otherwise this follows the same routing as
	 * sendPushToList.
	 */
	public static void sendPushFiltered(int pBtnId, String pTitle,
			ArrayList<BattleResult> pStates) {
		JSONObject v_jsonAll = new JSONObject();
		JSONArray v_jsonArGm = new JSONArray();
		JSONObject v_jsonMsg = new JSONObject();
		JSONObject v_jsonEx = new JSONObject();
		int v_numAr = 0;
		int v_numGm = 0;
		String v_chatNmAr = StringTable.getString("PushSend.19");
		for (int i = 0; i < pStates.size(); i++) {
			BattleResult v_i = pStates.get(i);
			// Entries without isVictory are skipped before they are counted, so they never use up
			// the 1000 places.
			if (v_i.isVictory) {
				if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
					if (v_i.turnCount == NetConfig.MarketType.MARKET_TYPE_IOS
							.getMarketCode()) {
						if (v_numAr < 1000
								&& v_i.mapName != null
								&& v_i.mapName.length() > 0) {
							if (v_numAr > 0)
								v_chatNmAr += StringTable
										.getString("PushSend.20");
							v_chatNmAr += v_i.mapName;
							v_numAr++;
						}
					} else {
						if (v_numGm < 1000
								&& v_i.mapName != null
								&& v_i.mapName.length() > 0) {

							v_jsonArGm.put(v_i.mapName);
							v_numGm++;

						}
					}
				} else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
					if (GameConfig2.musicEnabled) {
						if (v_i.turnCount == NetConfig.MarketType.MARKET_TYPE_IOS
								.getMarketCode()) {
							if (v_numAr < 1000
									&& v_i.mapName != null
									&& v_i.mapName.length() > 0) {
								if (v_numAr > 0)
									v_chatNmAr += StringTable
											.getString("PushSend.20");
								v_chatNmAr += v_i.mapName;
								v_numAr++;
							}
						} else {
							if (v_numGm < 1000
									&& v_i.mapName != null
									&& v_i.mapName.length() > 0) {

								v_jsonArGm.put(v_i.mapName);
								v_numGm++;

							}
						}
					} else {
						if (v_numAr < 1000
								&& v_i.mapName != null
								&& v_i.mapName.length() > 0) {
							if (v_numAr > 0)
								v_chatNmAr += StringTable
										.getString("PushSend.2");
							v_chatNmAr += v_i.stageId;
							v_numAr++;
						}
					}

				}

			}

		}
		try {
			v_jsonEx.putOpt(StringTable.getString("PushSend.21"), pTitle);
			v_jsonEx.putOpt(StringTable.getString("PushSend.22"), pBtnId);
			v_jsonMsg.putOpt(StringTable.getString("PushSend.23"), v_jsonEx);
			v_jsonMsg.putOpt(StringTable.getString("PushSend.24"), 1);
			v_jsonAll.putOpt(StringTable.getString("PushSend.25"), v_jsonMsg);
			v_jsonAll.put(StringTable.getString("PushSend.26"), v_jsonArGm);
		} catch (Exception e) {

		}

		String v_mess = StringTable.getString("PushSend.27");
		if (v_jsonArGm.length() > 0)
			v_mess = v_jsonAll.toString();
		if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE)
			Analytics.logStrStrStr(v_mess, v_chatNmAr, v_jsonEx.toString());
		else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
			Analytics.logStrStrStrStr("title",
					v_jsonArGm.toString(), v_chatNmAr, v_jsonEx.toString());
		}
	}

	/**
	 * An empty pUserId returns before anything is built. The single recipient always goes into the
	 * array, so the array has one element, v_mess is always the full JSON, and the joined string
	 * is pUserId itself.
	 */
	public static void sendChatPush(String pUserId, int pId, String pMessage) {
		if (pUserId.length() <= 0)
			return;
		JSONObject v_jsonAll = new JSONObject();
		JSONArray v_jsonArGm = new JSONArray();
		JSONObject v_jsonMsg = new JSONObject();
		JSONObject v_jsonEx = new JSONObject();
		String v_chatNmAr = pUserId;
		v_jsonArGm.put(pUserId);
		try {
			v_jsonEx.putOpt(StringTable.getString("PushSend.28"), pMessage);
			v_jsonEx.putOpt(StringTable.getString("PushSend.29"), pId);
			v_jsonMsg.putOpt(StringTable.getString("PushSend.30"), v_jsonEx);
			v_jsonMsg.putOpt(StringTable.getString("PushSend.31"), 1);
			v_jsonAll.putOpt(StringTable.getString("PushSend.32"), v_jsonMsg);
			v_jsonAll.put(StringTable.getString("PushSend.33"), v_jsonArGm);
			// This reads the literal key message back; if it is absent, getString throws and the
			// catch swallows the exception, after every put has already run.
			NetConfig.logDebug("CHATSTRING", v_jsonEx.getString("message"));
		} catch (Exception e) {

		}

		String v_mess = StringTable.getString("PushSend.34");
		if (v_jsonArGm.length() > 0)
			v_mess = v_jsonAll.toString();

		if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE)
			Analytics.logStrStrStr(v_mess, v_chatNmAr, v_jsonEx.toString());
		else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
			Analytics.logStrStrStrStr("title",
					v_jsonArGm.toString(), v_chatNmAr, v_jsonEx.toString());
		}

	}

}
