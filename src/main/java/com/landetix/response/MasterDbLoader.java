/*
 * Copies the server's master database, a JSON object made of named arrays of row objects, into
 * static tables and settings held by GameView, PriceData, MenuData, ActionLog, RaidTables, Luck,
 * GameConfig and other classes. setCdnInfo is separate: it picks the CDN and server addresses from
 * a level boundary and tells the view's handler which set it chose. loadMasterDb fetches each
 * named array and hands it to a private loader in a fixed order, stopping at the first loader that
 * returns -1. The order matters because some loaders read what earlier ones stored, for example
 * slotLimit, eventLayers, the layout sizes and the raid dimensions. Every loader returns 1 on
 * success and -1 on failure, and tables written before a failure stay replaced.
 */
package com.landetix.response;

import android.os.Message;

import com.landetix.config.StringTable;
import com.landetix.text.ActionLog;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.EventSchedule;
import com.landetix.text.PvpBattle;
import com.landetix.text.ResultRecord;
import com.landetix.text.StageController;
import com.landetix.text.StatBlock;
import com.landetix.sd3.army.ArmyHeader;
import com.landetix.sd3.army.ArmyInfo;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.battle.PetSkill;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.popup.MenuData;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.PriceData;
import com.landetix.sd3.popup.Rating;
import com.landetix.sd3.popup.UnitSkill;
import com.landetix.sd3.raid.RaidTables;
import com.landetix.sd3.war.SlotIndices;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no state apart from the debug flag, so the loaders
 * act only through the other classes' static fields.
 */
public class MasterDbLoader {

	/**
	 * When true, loadMasterDb prints a progress marker to standard error between groups of
	 * loaders, which shows how far loading got before a failure. Nothing in this class sets it.
	 */
	static boolean debug = false;

	/**
	 * Returns 1 once both NetConfig addresses are set, or -1 after printing the error if any key
	 * is missing or has the wrong type. Only JSONException is caught, so other exceptions, such as
	 * a null renderer, reach the caller.
	 */
	static int setCdnInfo(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray(StringTable.getString("Set_MasterDB.0"));
			// Only the first row of the array is read; any further rows are ignored.
			obj = arr.getJSONObject(0);
			int level_boundary = obj.getInt(StringTable.getString("Set_MasterDB.1"));
			String baseUrl;
			// Clients whose BASE_LEVEL is at or above the row's boundary take the first address
			// set, and the rest take the second. For example, with a boundary of 5, level 5 takes
			// the first set and level 4 the second.
			if (GameView.BASE_LEVEL >= level_boundary) {
				baseUrl = obj.getString(StringTable.getString("Set_MasterDB.2"));
				// An explicit CDN address in the row wins; without one, the CDN address is built
				// from the base URL plus the renderer's CDN path.
				if (!obj.isNull("cdn_address"))
					NetConfig.sessionKey = obj.getString("cdn_address");
				else
					NetConfig.sessionKey = baseUrl + BaseActivity.gameRenderer.getCdnPath();

				if (GameView.messageHandler != null) {
					// The message carries what 0 and arg1 0 for the first address set; the other
					// branch sends arg1 1, so the handler can tell which set was chosen.
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = 0;
					// handleMessage is called directly rather than sent through the message queue,
					// so the handler runs on this thread before the method goes on.
					GameView.messageHandler.handleMessage(msg);
				}
			} else {
				baseUrl = obj.getString(StringTable.getString("Set_MasterDB.3"));

				if (!obj.isNull("cdn_address_live"))
					NetConfig.sessionKey = obj.getString("cdn_address_live");
				else
					NetConfig.sessionKey = baseUrl + BaseActivity.gameRenderer.getCdnPath();

				if (GameView.messageHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = 1;
					GameView.messageHandler.handleMessage(msg);
				}
			}
			// The CN region uses the base URL as it stands, while every other region appends the
			// renderer's server path, so the two kinds of address differ by that suffix.
			if (BaseActivity.region == BaseActivity.Region.CN) {
				NetConfig.baseUrl = baseUrl;
			} else {
				NetConfig.baseUrl = baseUrl + BaseActivity.gameRenderer.getServerPath();
			}
		} catch (JSONException je) {
			System.err.println(je.toString());
			je.printStackTrace();
			return -1;
		}
		return 1;
	}

	/**
	 * Returns 1 when every required section loaded, else -1. Each section is fetched with get, so
	 * a missing key throws JSONException and a value that is not an array throws
	 * ClassCastException; the outer catch turns both into -1. A loader's own -1 also stops the
	 * sequence at once, leaving the sections loaded before it in place and the later ones
	 * untouched.
	 */
	static int loadMasterDb(JSONObject obj) {
		try {
			// 마스터 DB 설정하자.
			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.4"));
			}
			// The loaders run in the order written; a change of order has to keep each table's
			// producer ahead of the loaders that read it.
			if (loadEntryCounts((JSONArray) obj.get(StringTable.getString("Set_MasterDB.5"))) == -1)
				return -1;
			if (loadRewardTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.6"))) == -1)
				return -1;


			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.7"));
			}
			if (loadPlayerTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.8"))) == -1)
				return -1;
			if (loadCounts((JSONArray) obj.get(StringTable.getString("Set_MasterDB.9"))) == -1)
				return -1;

			if (loadStageTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.10"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.11"));
			}
			if (loadUValues((JSONArray) obj.get(StringTable.getString("Set_MasterDB.12"))) == -1)
				return -1;
			if (loadRTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.13"))) == -1)
				return -1;
			if (loadQTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.14"))) == -1)
				return -1;
			if (loadSTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.15"))) == -1)
				return -1;
			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.16"));
			}

			if (loadTTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.17"))) == -1)
				return -1;
			if (loadXValues((JSONArray) obj.get(StringTable.getString("Set_MasterDB.18"))) == -1)
				return -1;
			if (loadItemInfo((JSONArray) obj.get(StringTable.getString("Set_MasterDB.19"))) == -1)
				return -1;
			if (loadItemInfoBg((JSONArray) obj.get(StringTable.getString("Set_MasterDB.20"))) == -1)
				return -1;
			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.21"));
			}
			if (loadBbTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.22"))) == -1)
				return -1;
			if (debug) {
				System.err.println("aaaaaaaaaaaaaaaaaaaaaaa");
			}

			// Four separate arrays feed one loader, which reads only the first row of each.
			if (loadBaseSettings((JSONArray) obj.get(StringTable.getString("Set_MasterDB.23")), (JSONArray) obj.get(StringTable.getString("Set_MasterDB.24")), (JSONArray) obj.get(StringTable.getString("Set_MasterDB.25")), (JSONArray) obj.get(StringTable.getString("Set_MasterDB.26"))) == -1)
				return -1;

			if (debug) {
				System.err.println("bbbbbbbbbbbbbbbbbbbbbb");
			}
			// loadBOTable allocates MenuData's rate storage before filling it, so it has to run on
			// its own rather than inside another loader.
			if (loadBOTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.27"))) == -1)
				return -1;
			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.28"));
			}
			if (loadTValues((JSONArray) obj.get(StringTable.getString("Set_MasterDB.29"))) == -1)
				return -1;
			if (loadBaInfo((JSONArray) obj.get(StringTable.getString("Set_MasterDB.30"))) == -1)
				return -1;
			if (loadVValues((JSONArray) obj.get(StringTable.getString("Set_MasterDB.31"))) == -1)
				return -1;
			if (loadPTables((JSONArray) obj.get(StringTable.getString("Set_MasterDB.32"))) == -1)
				return -1;
			if (loadMValues((JSONArray) obj.get(StringTable.getString("Set_MasterDB.33"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.34"));
			}
			// loadBpTable computes GameView.slotLimit, which loadHArrayByCount reads further down
			// to size its array, so this call has to stay ahead of that one.
			if (loadBpTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.35"))) == -1)
				return -1;
			if (loadJArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.36"))) == -1)
				return -1;

			if (loadBcTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.37"))) == -1)
				return -1;
			if (loadOArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.38"))) == -1)
				return -1;
			if (loadShopItems((JSONArray) obj.get(StringTable.getString("Set_MasterDB.39"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.40"));
			}
			if (loadCategories((JSONArray) obj.get(StringTable.getString("Set_MasterDB.41"))) == -1)
				return -1;
			if (loadEventTime((JSONArray) obj.get(StringTable.getString("Set_MasterDB.42"))) == -1)
				return -1;
			if (loadMatchingRecords((JSONArray) obj.get(StringTable.getString("Set_MasterDB.43"))) == -1)
				return -1;
			if (loadBvList((JSONArray) obj.get(StringTable.getString("Set_MasterDB.44"))) == -1)
				return -1;
			if (loadTimers((JSONArray) obj.get(StringTable.getString("Set_MasterDB.45"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.46"));
			}
			if (loadElValue((JSONArray) obj.get(StringTable.getString("Set_MasterDB.47"))) == -1)
				return -1;
			if (loadEdArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.48"))) == -1)
				return -1;
			if (loadGValue((JSONArray) obj.get(StringTable.getString("Set_MasterDB.49"))) == -1)
				return -1;
			if (loadHValue((JSONArray) obj.get(StringTable.getString("Set_MasterDB.50"))) == -1)
				return -1;
			// loadEventItems sets GameView.eventLayers, which loadEventMatrix, called next, uses
			// as its second dimension.
			if (loadEventItems((JSONArray) obj.get(StringTable.getString("Set_MasterDB.51"))) == -1)
				return -1;
			if (loadEventMatrix((JSONArray) obj.get(StringTable.getString("Set_MasterDB.52"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.53"));
			}
			if (loadWTables((JSONArray) obj.get(StringTable.getString("Set_MasterDB.54"))) == -1)
				return -1;
			if (loadEFStrings((JSONArray) obj.get(StringTable.getString("Set_MasterDB.55"))) == -1)
				return -1;
			if (loadPvpConfig((JSONArray) obj.get(StringTable.getString("Set_MasterDB.56"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.57"));
			}
			if (loadEISList((JSONArray) obj.get(StringTable.getString("Set_MasterDB.58"))) == -1)
				return -1;
			if (loadCArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.59"))) == -1)
				return -1;
			// loadEaValues sets the raid and difficulty counts that loadFTables uses later as its
			// table dimensions.
			if (loadEaValues((JSONArray) obj.get(StringTable.getString("Set_MasterDB.60"))) == -1)
				return -1;
			if (loadBwItems((JSONArray) obj.get(StringTable.getString("Set_MasterDB.61"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.62"));
			}
			if (loadTArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.63"))) == -1)
				return -1;

			if (loadBzStrings((JSONArray) obj.get(StringTable.getString("Set_MasterDB.64"))) == -1)
				return -1;

			if (loadUArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.65"))) == -1)
				return -1;
			if (loadHArrayByCount((JSONArray) obj.get(StringTable.getString("Set_MasterDB.66"))) == -1)
				return -1;
			if (loadGroupLimits((JSONArray) obj.get(StringTable.getString("Set_MasterDB.67"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.68"));
			}
			if (loadVArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.69"))) == -1)
				return -1;
			if (loadWArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.70"))) == -1)
				return -1;
			if (loadFTables((JSONArray) obj.get(StringTable.getString("Set_MasterDB.71"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.72"));
			}
			if (loadXArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.73"))) == -1)
				return -1;
			if (loadGTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.74"))) == -1)
				return -1;
			if (loadFArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.75"))) == -1)
				return -1;
			if (loadCiTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.76"))) == -1)
				return -1;
			// loadCMisc sets the layout row and column counts that loadCjTable uses further down
			// to size its grid.
			if (loadCMisc((JSONArray) obj.get(StringTable.getString("Set_MasterDB.77"))) == -1)
				return -1;

			if (loadByteTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.78"))) == -1)
				return -1;

			if (loadTimeSettings((JSONArray) obj.get(StringTable.getString("Set_MasterDB.79"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.80"));
			}
			if (loadCjTable((JSONArray) obj.get(StringTable.getString("Set_MasterDB.81"))) == -1)
				return -1;
			
			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.82"));
			}
			if (loadZArray((JSONArray) obj.get(StringTable.getString("Set_MasterDB.83"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.84"));
			}
			if (loadIMatrix((JSONArray) obj.get(StringTable.getString("Set_MasterDB.85"))) == -1)
				return -1;

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.368"));
			}
			if (loadAdItems((JSONArray) obj.get(StringTable.getString("Set_MasterDB.369"))) == -1)
				return -1;
			
			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.370"));
			}

			// These two sections are read only in development mode. The inner catch covers a
			// missing key or wrong type, which only prints a message and lets loading continue,
			// while a loader that returns -1 still ends the whole load with -1.
			if (GameView.developmentMode) {
				try {
					if (loadGameConstants((JSONArray) obj.get(StringTable.getString("Set_MasterDB.87"))) == -1)
						return -1;
					if (loadShopEventData((JSONArray) obj.get(StringTable.getString("Set_MasterDB.88"))) == -1)
						return -1;
				} catch (Exception e) {
					System.err.println(StringTable.getString("Set_MasterDB.89"));
				}
			}

			if (debug) {
				System.err.println(StringTable.getString("Set_MasterDB.90"));
			}

			// From here on the sections are optional: isNull is true for a missing key or a JSON
			// null, and such a section is skipped, so the values from any earlier load stay in
			// place.
			if (!obj.isNull("static_tbl_billing")) {
				if (loadPidPrices((JSONArray) obj.get("static_tbl_billing")) == -1)
					return -1;
			}

			// The two tax sections are read only when the startup level is 1 and rotation is
			// enabled; otherwise they are skipped even if present.
			if (GameConfig2.startupLevel == 1 && GameConfig2.rotateEnabled) {
				if (!obj.isNull("config_Tax")) {
					if (loadTaxData((JSONArray) obj.get("config_Tax")) == -1)
						return -1;
				}
				if (!obj.isNull("static_tbl_tax")) {
					if (loadTaxLevelUPRuby((JSONArray) obj.get("static_tbl_tax")) == -1)
						return -1;
				}
			}

			if (!obj.isNull("update_check")) {
				if (loadLoginTypes((JSONArray) obj.get("update_check")) == -1)
					return -1;
			}

			// 동전 이벤트
			if (!obj.isNull("static_tbl_coinevent")) {
				if (loadCoinEvents((JSONArray) obj.get("static_tbl_coinevent")) == -1)
					return -1;
			}

			// The item types, which the player's item rows find by id.
			if (!obj.isNull("static_tbl_item")) {
				if (loadItemTypes((JSONArray) obj.get("static_tbl_item")) == -1)
					return -1;
			}

		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.91"));
			return -1;
		}

		return 1;
	}

	/**
	 * The item types in row order: id, name, tier (an equipped item's cost) and set index (0 for
	 * none). The item icons are one per type, so itemCount is the number of rows.
	 */
	private static int loadItemTypes(JSONArray arr) {
		// Rows are stored by position, not by id, so looking a type up by id means searching the
		// array. itemCount is set only after the loop ends, so on a failure itemTypes may be
		// partly filled while itemCount keeps its old value.
		try {
			GameView.itemTypes = new Item[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				GameView.itemTypes[i] = new Item();
				GameView.itemTypes[i].id = obj.getInt("id");
				GameView.itemTypes[i].name = obj.getString("name");
				GameView.itemTypes[i].tier = obj.getInt("tier");
				GameView.itemTypes[i].setIndex = obj.getInt("set_index");
			}
			GameView.itemCount = arr.length();
		} catch (Exception je) {
			System.err.println("static_tbl_item " + je);
			return -1;
		}

		return 1;
	}

	/**
	 * Only the first row is read, and all four settings are required: a missing one makes the
	 * loader return -1, with the settings read before it already stored.
	 */
	private static int loadTaxData(JSONArray arr) {
		try {
			JSONObject data = arr.getJSONObject(0);

			GameView.taxUpgradeMax = data.getInt("tax_upgrade_max");
			GameView.taxTimeLimit = data.getInt("tax_time_limit");
			GameView.taxDefault = data.getInt("tax_default");
			GameView.taxChapter = data.getInt("tax_chapter");
		} catch (Exception e) {
			System.err.println("GetTaxData:" + e);
			return -1;
		}

		return 1;
	}

	/**
	 * The array has one slot per row and each row's level is 1-based, so rows with levels 1 to 3
	 * fill slots 0 to 2. A level of 0 or above the row count throws and gives -1; a repeated level
	 * keeps the later row's cost, and a level with no row keeps 0.
	 */
	private static int loadTaxLevelUPRuby(JSONArray en) {
		try {
			GameView.taxLevelRuby = new int[en.length()];
			for (int i = 0; i < en.length(); i++) {
				JSONObject obj = en.getJSONObject(i);

				int level = obj.getInt("level");
				int ruby = obj.getInt("use_ruby");
				GameView.taxLevelRuby[level - 1] = ruby;
			}
		} catch (Exception e) {
			System.err.println("SetTaxLevelUPRuby:" + e);
			return -1;
		}

		return 1;
	}

	/**
	 * Runs only in development mode. The current time is required and the four event times and the
	 * snow flag are optional, so absent ones keep their earlier values. A missing channel flag or
	 * billing time gives -1 with no message, after the earlier fields are already set.
	 */
	private static int loadShopEventData(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);

			GameView.currentTime = GameUtils.parseDateFields(obj.getString(StringTable.getString("Set_MasterDB.92")));
			if(!obj.isNull("shop_event_start_time")) {
				GameView.shopEventStartTime = GameUtils.parseDateFields(obj.getString("shop_event_start_time"));
			}
			if(!obj.isNull("shop_event_end_time")) {
				GameView.shopEventEndTime = GameUtils.parseDateFields(obj.getString("shop_event_end_time"));
			}
			if(!obj.isNull("thief_event_start_time")) {
				GameView.thiefEventStartTime = GameUtils.parseDateFields(obj.getString("thief_event_start_time"));
			}
			if(!obj.isNull("thief_event_end_time")) {
				GameView.thiefEventEndTime = GameUtils.parseDateFields(obj.getString("thief_event_end_time"));
			}
			if(!obj.isNull("event_snow")) {
				// Any nonzero value turns the snow event on, and 0 turns it off.
				GameView.eventSnow = (obj.getInt("event_snow") != 0);
			}
			// Only a value of exactly 1 enables cloud save; any other number disables it.
			if(obj.getInt("isChannelEvent") == 1) {
				GameConfig2.cloudSaveEnabled = true;
			} else {
				GameConfig2.cloudSaveEnabled = false;
			}
			GameView.billingEnableTime = GameUtils.parseDateFields(obj.getString("isBillingEnable"));

		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Runs only in development mode and reads three ints from the first row; on failure it returns
	 * -1 without a message.
	 */
	private static int loadGameConstants(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			GameConfig.currentLevel = obj.getInt(StringTable.getString("Set_MasterDB.93"));
			GameConfig.stageNumber = obj.getInt(StringTable.getString("Set_MasterDB.94"));
			GameConfig.stageCount = obj.getInt(StringTable.getString("Set_MasterDB.95"));
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * The array is sized by the row count and each row's index is 1-based, so with 4 rows the
	 * indexes 1 to 4 fill slots 0 to 3. An index outside that range throws and gives -1, and an
	 * index with no row keeps 0.
	 */
	private static int loadEntryCounts(JSONArray arr) {
		try {
			GameConfig.stageBonuses = new int[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.96")) - 1;
				int value = obj.getInt(StringTable.getString("Set_MasterDB.97"));
				GameConfig.stageBonuses[index] = value;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadRewardTable(JSONArray arr) {
		try {
			// The table holds two rows of length n, the first value in row 0 and the second in row
			// 1, so both values for one entry share a column index.
			PriceData.rewardTable = new int[2][arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.98")) - 1;
				int value1 = obj.getInt(StringTable.getString("Set_MasterDB.99"));
				int value2 = obj.getInt(StringTable.getString("Set_MasterDB.100"));
				PriceData.rewardTable[0][index] = value1;
				PriceData.rewardTable[1][index] = value2;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadPlayerTable(JSONArray arr) {
		try {
			// Each row's own index is 0-based and picks one of the five-column rows, so the
			// indexes have to stay below the row count or the loader returns -1.
			PriceData.playerTable = new int[arr.length()][5];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.101"));
				PriceData.playerTable[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.102"));
				PriceData.playerTable[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.103"));
				PriceData.playerTable[index][2] = obj.getInt(StringTable.getString("Set_MasterDB.104"));
				PriceData.playerTable[index][3] = obj.getInt(StringTable.getString("Set_MasterDB.105"));
				PriceData.playerTable[index][4] = obj.getInt(StringTable.getString("Set_MasterDB.106"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadCounts(JSONArray arr) {
		try {
			// The soldier level popup's gold cost per level (UnitSkill.skillNames, from level 1).
			UnitSkill.skillNames = PriceData.countTable = new int[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// The index is 0-based and has to be below the row count; an index with no row
				// keeps 0.
				int index = obj.getInt(StringTable.getString("Set_MasterDB.107"));
				int value = obj.getInt(StringTable.getString("Set_MasterDB.108"));
				PriceData.countTable[index] = value;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadStageTable(JSONArray arr) {
		try {
			// The size is fixed at 20 by 30 whatever the row count, and both coordinates are
			// 1-based. An exception here stops reading further rows and the method returns -1.
			PetSkill.levelTable = new int[20][30];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// For example, a row with coordinates 3 and 7 is stored at [2][6]. A coordinate of
				// 0, or one past 20 or 30, throws.
				int p1 = obj.getInt(StringTable.getString("Set_MasterDB.109")) - 1;
				int p2 = obj.getInt(StringTable.getString("Set_MasterDB.110")) - 1;
				int value = obj.getInt(StringTable.getString("Set_MasterDB.111"));
				PetSkill.levelTable[p1][p2] = value;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Only names 0 and 1 are stored; any other name is read and ignored. If a name appears twice,
	 * the later row wins.
	 */
	private static int loadUValues(JSONArray arr) {
		try {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int name = obj.getInt(StringTable.getString("Set_MasterDB.112"));
				int value = obj.getInt(StringTable.getString("Set_MasterDB.113"));
				switch (name) {
					case 0:
						PriceData.baseOptionZero = value;
						break;
					case 1:
						PriceData.baseOptionOne = value;
						break;
				}
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadRTable(JSONArray arr) {
		try {
			// Each row's 0-based index picks a three-column row, and an index at or above the row
			// count throws and gives -1.
			PriceData.tierTable = new int[arr.length()][3];

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.114"));
				int value1 = obj.getInt(StringTable.getString("Set_MasterDB.115"));
				int value2 = obj.getInt(StringTable.getString("Set_MasterDB.116"));
				int value3 = obj.getInt(StringTable.getString("Set_MasterDB.117"));

				PriceData.tierTable[index][0] = value1;
				PriceData.tierTable[index][1] = value2;
				PriceData.tierTable[index][2] = value3;;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadQTable(JSONArray arr) {
		try {
			// Same layout as the tier table: a 0-based index and three columns, with rows not
			// listed keeping zeros.
			PriceData.gradeTable = new int[arr.length()][3];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.118"));
				int value1 = obj.getInt(StringTable.getString("Set_MasterDB.119"));
				int value2 = obj.getInt(StringTable.getString("Set_MasterDB.120"));
				int value3 = obj.getInt(StringTable.getString("Set_MasterDB.121"));
				PriceData.gradeTable[index][0] = value1;
				PriceData.gradeTable[index][1] = value2;
				PriceData.gradeTable[index][2] = value3;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadSTable(JSONArray arr) {
		try {
			// The four prices by unit area (a unit's type code / 1000), which the popups read as priceTable.
			UnitSkill.priceTable = PriceData.priceTable = PriceData.refreshTable = new int[arr.length()][4];

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.122"));
				int value1 = obj.getInt(StringTable.getString("Set_MasterDB.123"));
				int value4 = obj.getInt(StringTable.getString("Set_MasterDB.124"));
				int value2 = obj.getInt(StringTable.getString("Set_MasterDB.125"));
				int value3 = obj.getInt(StringTable.getString("Set_MasterDB.126"));

				// The columns do not follow the read order: the second key read goes to column 3,
				// and the third and fourth go to columns 1 and 2.
				PriceData.refreshTable[index][0] = value1;
				PriceData.refreshTable[index][1] = value2;
				PriceData.refreshTable[index][2] = value3;
				PriceData.refreshTable[index][3] = value4;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * A single cost per 0-based index, in an array sized by the row count.
	 */
	private static int loadTTable(JSONArray arr) {
		try {
			PriceData.refreshCosts = new int[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.127"));
				int value = obj.getInt(StringTable.getString("Set_MasterDB.128"));
				PriceData.refreshCosts[index] = value;
			}
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	/**
	 * Only names 1, 2 and 3 are stored; name 0 and anything else is ignored, and a repeated name
	 * keeps the later row.
	 */
	private static int loadXValues(JSONArray arr) {
		try {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int name = obj.getInt(StringTable.getString("Set_MasterDB.129"));
				int value = obj.getInt(StringTable.getString("Set_MasterDB.130"));
				switch (name) {
					case 1:
						PriceData.extraOptionOne = value;
						break;
					case 2:
						PriceData.extraOptionTwo = value;
						break;
					case 3:
						PriceData.extraOptionThree = value;
						break;
				}
			}
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadItemInfo(JSONArray arr) {
		try {
			// Five rows make one panel, so the panel count is the row count divided by 5, rounded
			// down; 12 rows give 2 panels. The slot array has the same length and is left at zero
			// here.
			GameView.dailyPanels = new DailyPanel[arr.length() / 5];
			GameView.dailyPanelSlots = new int[GameView.dailyPanels.length];
			for (int i = 0; i < arr.length() / 5; i++) {
				GameView.dailyPanels[i] = new DailyPanel();
			}
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.131"));
				int level = obj.getInt(StringTable.getString("Set_MasterDB.132"));
				// The row's id is 1-based and picks the panel, so an id above the panel count
				// throws and gives -1.
				DailyPanel item = GameView.dailyPanels[index - 1];
				// Every row of a panel rewrites its title, subtitle and icon, so the last row read
				// for that panel decides them, while the level puts each row's reward values in
				// their own slot.
				item.title = obj.getString(StringTable.getString("Set_MasterDB.133"));
				item.id = index;
				item.subtitle = obj.getString(StringTable.getString("Set_MasterDB.134"));
				item.dayRewards[level] = obj.getInt(StringTable.getString("Set_MasterDB.135"));
				item.rewardIds[level] = obj.getInt(StringTable.getString("Set_MasterDB.136"));
				item.dayTotals[level] = obj.getInt(StringTable.getString("Set_MasterDB.137"));
				item.iconIndex = obj.getInt(StringTable.getString("Set_MasterDB.138"));
				item.total = 5;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadItemInfoBg(JSONArray arr) {
		try {
			// One row per panel; the slot array has the same length and is left at zero.
			GameView.monthlyPanels = new DailyPanel[arr.length()];
			GameView.weeklyPanelSlots = new int[GameView.monthlyPanels.length];
			for (int i = 0; i < arr.length(); i++) {
				GameView.monthlyPanels[i] = new DailyPanel();
			}
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.139"));
				// The id is 1-based, as in the daily panels, and every row fills only slot 0, so
				// each panel's total is 1.
				DailyPanel item = GameView.monthlyPanels[index - 1];
				item.title = obj.getString(StringTable.getString("Set_MasterDB.140"));
				item.id = index;
				item.subtitle = obj.getString(StringTable.getString("Set_MasterDB.141"));
				item.dayRewards[0] = obj.getInt(StringTable.getString("Set_MasterDB.142"));
				item.rewardIds[0] = obj.getInt(StringTable.getString("Set_MasterDB.143"));
				item.dayTotals[0] = obj.getInt(StringTable.getString("Set_MasterDB.144"));
				item.total = 1;
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadBbTable(JSONArray arr) {
		try {
			// Two values per stage, with the stage index 1-based.
			MenuData.stageRates = new int[arr.length()][2];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.145")) - 1;
				MenuData.stageRates[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.146"));
				MenuData.stageRates[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.147"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadBOTable(JSONArray arr) {
		try {
			// The rate storage is sized to the row count before any setRate call, so the 0-based
			// indexes passed to setRate and used for stageSlots have to stay below that count.
			MenuData.allocateRates(arr.length());
			MenuData.stageSlots = new int[arr.length()][2];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.159"));
				int value1 = obj.getInt(StringTable.getString("Set_MasterDB.160"));
				MenuData.setRate(index, value1);
				MenuData.stageSlots[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.161"));
				MenuData.stageSlots[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.162"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Each of the four arrays gives only its first row. An empty array, or a missing key in the
	 * upgrade, extra upgrade or gamble rows, makes getJSONObject or getInt throw and the loader
	 * return -1.
	 */
	private static int loadBaseSettings(JSONArray itemUpgrade, JSONArray extraUpgrade, JSONArray progressLimit, JSONArray gambleSettings) {
		try {
			JSONObject obj = itemUpgrade.getJSONObject(0);
			MenuData.itemUpgradeBase = obj.getInt(StringTable.getString("Set_MasterDB.148"));
			// The soldiers' (GameView.soldiers) top level, which the soldier level popup (3) reads.
			GameView.maxLevel = GameView.unlockLevel = MenuData.itemUpgradeMax = obj.getInt(StringTable.getString("Set_MasterDB.149"));

			obj = extraUpgrade.getJSONObject(0);
			MenuData.extraUpgradeLimit = obj.getInt(StringTable.getString("Set_MasterDB.150"));
			MenuData.extraUpgradeMin = obj.getInt(StringTable.getString("Set_MasterDB.151"));
			MenuData.extraUpgradeMax = obj.getInt(StringTable.getString("Set_MasterDB.152"));
			MenuData.extraUpgradeStep = obj.getInt(StringTable.getString("Set_MasterDB.153"));
			MenuData.extraUpgradeRate = obj.getInt(StringTable.getString("Set_MasterDB.154"));

			// isNull is also true when the array is empty, so an empty progress section skips this
			// block and the old progress blocks stay. Otherwise stageProgress is replaced with
			// fresh blocks, one per counted stage; a count of 0 gives an empty array, and a
			// negative count throws and gives -1.
			if(!progressLimit.isNull(0)) {
				obj = progressLimit.getJSONObject(0);
				GameView.stageProgressCount = obj.getInt(StringTable.getString("Set_MasterDB.155"));
				GameView.stageProgress = new StatBlock[GameView.stageProgressCount];
				for (int i = 0; i < GameView.stageProgressCount; i++) {
					GameView.stageProgress[i] = new StatBlock();
				}
			}

			obj = gambleSettings.getJSONObject(0);
			MenuData.gambleCost = obj.getInt(StringTable.getString("Set_MasterDB.156"));
			MenuData.gambleLimit = obj.getInt(StringTable.getString("Set_MasterDB.157"));
			MenuData.gambleBonus = obj.getInt(StringTable.getString("Set_MasterDB.158"));
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Two price values and three stage gold values, all from the first row.
	 */
	private static int loadTValues(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			PriceData.baseCost = obj.getInt(StringTable.getString("Set_MasterDB.163"));
			PriceData.costStep = obj.getInt(StringTable.getString("Set_MasterDB.164"));
			MenuData.stageGoldBase = obj.getInt(StringTable.getString("Set_MasterDB.165"));
			MenuData.stageGoldStep = obj.getInt(StringTable.getString("Set_MasterDB.166"));
			MenuData.stageGoldMax = obj.getInt(StringTable.getString("Set_MasterDB.167"));

		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * A single threshold from the first row.
	 */
	private static int loadBaInfo(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			GameView.levelThreshold = obj.getInt(StringTable.getString("Set_MasterDB.168"));
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Three HUD base values from the first row.
	 */
	private static int loadVValues(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			GameView.hudBaseA = obj.getInt(StringTable.getString("Set_MasterDB.169"));
			GameView.hudBaseB = obj.getInt(StringTable.getString("Set_MasterDB.170"));
			GameView.hudBaseC = obj.getInt(StringTable.getString("Set_MasterDB.171"));
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Rows are stored by position, not by an index field. The bonus table is created and filled
	 * only when the startup level is 1, and then each row also needs the type, amount and gamble
	 * count keys or the loader returns -1.
	 */
	private static int loadPTables(JSONArray arr) {
		try {
			MenuData.rewardRanges = new int[arr.length()][2];

			if(GameConfig2.startupLevel == 1) {
				MenuData.stageBonuses = new int[arr.length()][3];
			}

			PriceData.pickRanges = new int[arr.length()][2];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				PriceData.pickRanges[i][0] = obj.getInt(StringTable.getString("Set_MasterDB.172"));
				PriceData.pickRanges[i][1] = obj.getInt(StringTable.getString("Set_MasterDB.173"));

				MenuData.rewardRanges[i][0] = obj.getInt(StringTable.getString("Set_MasterDB.174"));
				MenuData.rewardRanges[i][1] = obj.getInt(StringTable.getString("Set_MasterDB.175"));

				if(GameConfig2.startupLevel == 1) {
					MenuData.stageBonuses[i][0] = obj.getInt("type");
					MenuData.stageBonuses[i][1] = obj.getInt("amount");
					MenuData.stageBonuses[i][2] = obj.getInt("gamble_count");
				}
			}
		} catch(Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * One rate per 0-based index, in an array sized by the row count.
	 */
	private static int loadMValues(JSONArray arr) {
		try {
			PriceData.jackpotRates = new int[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.176"));
				PriceData.jackpotRates[index] = obj.getInt(StringTable.getString("Set_MasterDB.177"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadBpTable(JSONArray arr) {
		try {
			MenuData.stagePacks = new int[arr.length()][3];
			// slotLimit is reset first so that it ends up as the largest second column among these
			// rows plus one. For example, values 3, 7 and 5 give 8, and an empty array gives 1.
			GameView.slotLimit = 0;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.178"));
				MenuData.stagePacks[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.179"));
				MenuData.stagePacks[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.180"));
				MenuData.stagePacks[index][2] = obj.getInt(StringTable.getString("Set_MasterDB.181"));
				if (MenuData.stagePacks[index][1] > GameView.slotLimit) {
					GameView.slotLimit = MenuData.stagePacks[index][1];
				}
			}

			GameView.slotLimit++;
			// Runs only after every row is stored, so the rows it builds see the complete
			// stagePacks table.
			MenuTexts.buildItemRows();
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * The level index is 1-based, so level 1 is stored in slot 0; both fields share one array
	 * object.
	 */
	private static int loadJArray(JSONArray arr) {
		try {
			// The upgrade cost by level from 1 (the skill rows and the history relics, popup 136, read it
			// by the level had).
			UnitSkill.upgradeCosts = PriceData.stageLimits = new int[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.182")) - 1;

				PriceData.stageLimits[index] = obj.getInt(StringTable.getString("Set_MasterDB.183"));
			}
		} catch(Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Three costs per stage at a 0-based index.
	 */
	private static int loadBcTable(JSONArray arr) {
		try {
			MenuData.stageCosts = new int[arr.length()][3];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.184"));
				MenuData.stageCosts[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.185"));
				MenuData.stageCosts[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.186"));
				MenuData.stageCosts[index][2] = obj.getInt(StringTable.getString("Set_MasterDB.187"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadOArray(JSONArray arr) {
		try {
			// The slot upgrade cost by slot level, which the slot texts read below maxSlotLevel.
			UnitSkill.slotUpgradeCosts = new int[arr.length()];
			// maxSlotLevel is set to the number of rows.
			PvpBattle.maxSlotLevel = arr.length();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// A 0-based slot level; a level at or above the row count throws and gives -1.
				int index = obj.getInt(StringTable.getString("Set_MasterDB.188"));
				UnitSkill.slotUpgradeCosts[index] = obj.getInt(StringTable.getString("Set_MasterDB.189"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadShopItems(JSONArray arr) {
		try {
			// Each row's index is 0-based and must be present exactly once from 0 to the row count
			// minus one. A gap leaves a null entry, which makes the text loop below throw and the
			// loader return -1.
			GameView.armyInfos = new ArmyInfo[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.190"));
				GameView.armyInfos[index] = new ArmyInfo();
				GameView.armyInfos[index].grade = obj.getInt(StringTable.getString("Set_MasterDB.191"));
				GameView.armyInfos[index].threshold = obj.getInt(StringTable.getString("Set_MasterDB.192"));
				GameView.armyInfos[index].amount = obj.getInt(StringTable.getString("Set_MasterDB.193"));
				GameView.armyInfos[index].bonus = obj.getInt(StringTable.getString("Set_MasterDB.194"));
				GameView.armyInfos[index].rate = obj.getInt(StringTable.getString("Set_MasterDB.195"));
				GameView.armyInfos[index].count = obj.getInt(StringTable.getString("Set_MasterDB.196"));
				GameView.armyInfos[index].limit = obj.getInt(StringTable.getString("Set_MasterDB.197"));
				GameView.armyInfos[index].name = obj.getString(StringTable.getString("Set_MasterDB.198"));
			}

			// The texts are built only after all rows are stored, because each entry's threshold
			// text shows the previous entry's threshold. For example, entry 2 shows entry 1's
			// threshold and entry 0 gets a fixed text.
			for (int i = 0; i < GameView.armyInfos.length; i++) {
				if (i > 0) {
					GameView.armyInfos[i].thresholdText = String.format(StringTable.getString("Set_MasterDB.199"), GameUtils.formatThousands(GameView.armyInfos[i - 1].threshold));
				} else {
					GameView.armyInfos[i].thresholdText = StringTable.getString("Set_MasterDB.200");
				}

				GameView.armyInfos[i].amountText = String.format(StringTable.getString("Set_MasterDB.201"), GameUtils.formatThousands(GameView.armyInfos[i].amount));
				GameView.armyInfos[i].bonusText = String.format(StringTable.getString("Set_MasterDB.202"), GameUtils.formatThousands(GameView.armyInfos[i].bonus));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadCategories(JSONArray arr) {
		try {
			// The index rules match the army info loader: every index below the row count is
			// needed, or the text loop meets a null entry and returns -1.
			GameView.armyHeaders = new ArmyHeader[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.203"));
				GameView.armyHeaders[index] = new ArmyHeader();
				GameView.armyHeaders[index].title = obj.getString(StringTable.getString("Set_MasterDB.204"));
				GameView.armyHeaders[index].price = obj.getInt(StringTable.getString("Set_MasterDB.205"));
				GameView.armyHeaders[index].count = obj.getInt(StringTable.getString("Set_MasterDB.206"));
			}

			for (int i = 0; i < GameView.armyHeaders.length; i++) {
				GameView.armyHeaders[i].countText = StringTable.getString("Set_MasterDB.207") + GameView.armyHeaders[i].count;
				// A price of zero or less gets a fixed text in place of a formatted price.
				if (GameView.armyHeaders[i].price <= 0) {
					GameView.armyHeaders[i].priceText = StringTable.getString("Set_MasterDB.208");

				} else {
					GameView.armyHeaders[i].priceText = String.format(StringTable.getString("Set_MasterDB.209"), GameUtils.formatThousands(GameView.armyHeaders[i].price));
				}
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Only the first row is read, and the event code and both times are required.
	 */
	private static int loadEventTime(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);

			GameView.eventCode = obj.getInt(StringTable.getString("Set_MasterDB.210"));
			long startTime = GameUtils.parseDateFields(obj.getString(StringTable.getString("Set_MasterDB.211")));
			long endTime = GameUtils.parseDateFields(obj.getString(StringTable.getString("Set_MasterDB.212")));
			// The span passed to the formatter is the end time minus the start time.
			GameView.remainingText = String.format(StringTable.getString("Set_MasterDB.213"), GameUtils.formatTimeSpan(endTime - startTime));

			// The server's alert text is optional. When it is absent, the previous text is kept.
			if(!obj.isNull("mes")) {
				GameView.alertText = obj.getString("mes");
			}

		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadMatchingRecords(JSONArray arr) {
		try {
			// Beta builds match on the login type instead of the store's market code.
			int market = NetConfig.marketType.getMarketCode();
			if (GameConfig2.betaBuild)
				market = NetConfig.loginType;

			// Every row whose market matches overwrites the channel range, so the last matching
			// row wins, and with no match the old range stays.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				if (obj.getInt(StringTable.getString("Set_MasterDB.214")) == market) {
					GameView.channelMin = obj.getInt(StringTable.getString("Set_MasterDB.215"));
					GameView.channelMax = obj.getInt(StringTable.getString("Set_MasterDB.216"));
				}
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * The schedule entries keep the row order, and each one needs all five keys.
	 */
	private static int loadBvList(JSONArray arr) {
		try {
			GameView.eventSchedule = new EventSchedule[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				GameView.eventSchedule[i] = new EventSchedule();
				JSONObject obj = arr.getJSONObject(i);
				GameView.eventSchedule[i].type = obj.getInt(StringTable.getString("Set_MasterDB.217"));
				GameView.eventSchedule[i].startHour = obj.getInt(StringTable.getString("Set_MasterDB.218"));
				GameView.eventSchedule[i].endHour = obj.getInt(StringTable.getString("Set_MasterDB.219"));
				GameView.eventSchedule[i].day = obj.getInt(StringTable.getString("Set_MasterDB.220"));
				GameView.eventSchedule[i].max = obj.getInt(StringTable.getString("Set_MasterDB.221"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadTimers(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			// Minutes become milliseconds in int arithmetic, so 30 minutes gives 1,800,000. Values
			// above 35,791 minutes overflow the int and wrap.
			GameView.freeItemMillis = obj.getInt(StringTable.getString("Set_MasterDB.222")) * 60 * 1000;
			// The coupon make time and the four gamble bonus values are read only when the startup
			// level is 1, and then they are required.
			if(GameConfig2.startupLevel == 1) {
				GameView.freeCouponMakeMillis = obj.getInt("free_itemcoupon_make_time") * 60 * 1000;
			}

			GameView.itemCouponStart = GameUtils.parseDateFields(obj.getString(StringTable.getString("Set_MasterDB.223")));
			GameView.itemCouponLimit = obj.getInt(StringTable.getString("Set_MasterDB.224"));
			GameView.itemCouponEnd = GameUtils.parseDateFields(obj.getString(StringTable.getString("Set_MasterDB.225")));

			if (GameConfig2.startupLevel == 1) {
				GameView.gambleBonusType = obj.getInt("gamble_bonus_type");
				GameView.gambleBonusAmount = obj.getInt("gamble_bonus_amount");
				GameView.itemGambleBonusType = obj.getInt("item_gamble_bonus_type");
				GameView.itemGambleBonusAmount = obj.getInt("item_gamble_bonus_amount");
			}

		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * A single coin bonus from the first row.
	 */
	private static int loadElValue(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			GameView.coinBonus = obj.getInt(StringTable.getString("Set_MasterDB.226"));
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * The rate and a fresh two-element range, low and high, from the first row.
	 */
	private static int loadEdArray(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			GameView.eventRate = obj.getInt(StringTable.getString("Set_MasterDB.227"));

			GameView.eventRange = new int[2];
			GameView.eventRange[0] = obj.getInt(StringTable.getString("Set_MasterDB.228"));
			GameView.eventRange[1] = obj.getInt(StringTable.getString("Set_MasterDB.229"));
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * A single value from the first row into PvpBattle.
	 */
	private static int loadGValue(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			PvpBattle.frameCounter = obj.getInt(StringTable.getString("Set_MasterDB.230"));
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * A single value from the first row into PvpBattle.
	 */
	private static int loadHValue(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			PvpBattle.hitCount = obj.getInt(StringTable.getString("Set_MasterDB.231"));
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadEventItems(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			// eventLayers sets the second dimension of the event reward matrix that the next
			// loader builds.
			GameView.eventLayers = obj.getInt(StringTable.getString("Set_MasterDB.232"));

			GameView.eventDeadline = GameUtils.parseDateFields(obj.getString(StringTable.getString("Set_MasterDB.233")));

			// The limit is optional: a missing or non-int value only prints a message and keeps
			// the old eventLimit, while the rest of the row still counts as loaded.
			try {
				GameView.eventLimit = obj.getInt(StringTable.getString("Set_MasterDB.234"));
			} catch (Exception je) {
				System.err.println(StringTable.getString("Set_MasterDB.235") + je);
			}

		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadEventMatrix(JSONArray arr) {
		try {
			// The first dimension is the row count and the second is eventLayers, so it depends on
			// loadEventItems having run first.
			PriceData.eventRewards = new int[arr.length()][GameView.eventLayers][2];

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// The first coordinate is offset by 3, so a row with 3 goes to slot 0 and one with
				// 5 to slot 2; the second coordinate is 0-based and has to be below eventLayers.
				int p1 = obj.getInt(StringTable.getString("Set_MasterDB.236")) - 3;
				int p2 = obj.getInt(StringTable.getString("Set_MasterDB.237"));
				PriceData.eventRewards[p1][p2][0] = obj.getInt(StringTable.getString("Set_MasterDB.238"));
				PriceData.eventRewards[p1][p2][1] = obj.getInt(StringTable.getString("Set_MasterDB.239"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadIMatrix(JSONArray arr) {
		try {
			// The second dimension is fixed at 10, and the first coordinate is offset by 8, so a
			// row with 8 goes to slot 0 and one with 9 to slot 1.
			PriceData.extraRewards = new int[arr.length()][10][2];

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int p1 = obj.getInt(StringTable.getString("Set_MasterDB.240")) - 8;
				int p2 = obj.getInt(StringTable.getString("Set_MasterDB.241"));
				PriceData.extraRewards[p1][p2][0] = obj.getInt(StringTable.getString("Set_MasterDB.242"));
				PriceData.extraRewards[p1][p2][1] = obj.getInt(StringTable.getString("Set_MasterDB.243"));
			}
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.244") + je);
			return -1;
		}

		return 1;
	}

	private static int loadWTables(JSONArray arr) {
		try {
			// Six values per tier with a 1-based index, and two limits derived from them.
			ActionLog.pvpTable = new int[arr.length()][6];
			ActionLog.pvpLimits = new int[arr.length()][2];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.245")) - 1;
				ActionLog.pvpTable[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.246"));
				ActionLog.pvpTable[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.247"));
				ActionLog.pvpTable[index][2] = obj.getInt(StringTable.getString("Set_MasterDB.248"));
				ActionLog.pvpTable[index][3] = obj.getInt(StringTable.getString("Set_MasterDB.249"));
				ActionLog.pvpTable[index][4] = obj.getInt(StringTable.getString("Set_MasterDB.250"));
				ActionLog.pvpTable[index][5] = obj.getInt(StringTable.getString("Set_MasterDB.251"));

				// The limits add fixed bases to columns 3 and 4; for example, 250 in column 3
				// gives a first limit of 10250, and 40 in column 4 gives a second limit of 5040.
				ActionLog.pvpLimits[index][0] = 10000 + ActionLog.pvpTable[index][3];
				ActionLog.pvpLimits[index][1] = 5000 + ActionLog.pvpTable[index][4];
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadEFStrings(JSONArray arr) {
		try {
			// maxRetries is set to the row count, and the scores and names share the same 1-based
			// index.
			ActionLog.pvpScores = new int[arr.length()];
			ActionLog.pvpNames = new String[arr.length()];
			ActionLog.maxRetries = arr.length();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.252")) - 1;
				ActionLog.pvpScores[index] = obj.getInt(StringTable.getString("Set_MasterDB.253"));
				ActionLog.pvpNames[index] = obj.getString(StringTable.getString("Set_MasterDB.254"));
			}
		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	/**
	 * Six settings from the first row, spread over ActionLog, PriceData and Luck.
	 */
	private static int loadPvpConfig(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			ActionLog.levelCap = obj.getInt(StringTable.getString("Set_MasterDB.255"));
			PriceData.pvpBase = obj.getInt(StringTable.getString("Set_MasterDB.256"));
			ActionLog.pointLimit = obj.getInt(StringTable.getString("Set_MasterDB.257"));
			ActionLog.pointStep = obj.getInt(StringTable.getString("Set_MasterDB.258"));
			ActionLog.maxSlots = obj.getInt(StringTable.getString("Set_MasterDB.259"));
			Luck.luckBase = obj.getInt(StringTable.getString("Set_MasterDB.260"));

		} catch (Exception je) {
			return -1;
		}

		return 1;
	}

	private static int loadEISList(JSONArray arr) {
		try {
			// Each record goes to its own 0-based index, which has to be below the row count;
			// indexes with no row stay null.
			GameView.resultRecords = new ResultRecord[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.261"));
				GameView.resultRecords[index] = new ResultRecord();
				GameView.resultRecords[index].type = obj.getInt(StringTable.getString("Set_MasterDB.262"));
				GameView.resultRecords[index].minValue = obj.getInt(StringTable.getString("Set_MasterDB.263"));
				GameView.resultRecords[index].maxValue = obj.getInt(StringTable.getString("Set_MasterDB.264"));
				GameView.resultRecords[index].reward = obj.getInt(StringTable.getString("Set_MasterDB.265"));
				GameView.resultRecords[index].bonus = obj.getInt(StringTable.getString("Set_MasterDB.266"));
				GameView.resultRecords[index].count = obj.getInt(StringTable.getString("Set_MasterDB.267"));
				GameView.resultRecords[index].message = obj.getString(StringTable.getString("Set_MasterDB.268"));
			}
		} catch (Exception je) {
			System.err.println(je.toString());
			return -1;
		}

		return 1;
	}

	private static int loadFTables(JSONArray arr) {
		try {
			// The dimensions come from the raid and difficulty counts that loadEaValues stored
			// earlier, so those counts decide the table size, not the row count here.
			RaidTables.levels = new int[RaidTables.selectedRaid][RaidTables.selectedDifficulty];
			RaidTables.slots = new int[RaidTables.selectedRaid][RaidTables.selectedDifficulty];
			RaidTables.timings = new long[RaidTables.selectedRaid][RaidTables.selectedDifficulty][5];
			RaidTables.counts = new int[RaidTables.selectedRaid][RaidTables.selectedDifficulty];
			RaidTables.bounds = new int[RaidTables.selectedRaid][RaidTables.selectedDifficulty];

			// The loop stops at raid count times difficulty count rows, or at the first missing or
			// null row. For example, with 2 raids and 3 difficulties at most 6 rows are read, and
			// any further rows are ignored.
			for (int i = 0; i < RaidTables.selectedRaid * RaidTables.selectedDifficulty && !arr.isNull(i); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int p1 = obj.getInt(StringTable.getString("Set_MasterDB.269"));
				int p2 = obj.getInt(StringTable.getString("Set_MasterDB.270"));

				RaidTables.levels[p1][p2] = obj.getInt(StringTable.getString("Set_MasterDB.271"));
				RaidTables.slots[p1][p2] = obj.getInt(StringTable.getString("Set_MasterDB.272"));
				// The five timing values are read as int and widened to long.
				RaidTables.timings[p1][p2][0] = obj.getInt(StringTable.getString("Set_MasterDB.273"));
				RaidTables.timings[p1][p2][1] = obj.getInt(StringTable.getString("Set_MasterDB.274"));
				RaidTables.timings[p1][p2][2] = obj.getInt(StringTable.getString("Set_MasterDB.275"));
				RaidTables.timings[p1][p2][3] = obj.getInt(StringTable.getString("Set_MasterDB.276"));
				RaidTables.timings[p1][p2][4] = obj.getInt(StringTable.getString("Set_MasterDB.277"));
				RaidTables.counts[p1][p2] = obj.getInt(StringTable.getString("Set_MasterDB.278"));
				RaidTables.bounds[p1][p2] = obj.getInt(StringTable.getString("Set_MasterDB.279"));
			}
		} catch (Exception je) {
			System.err.println(je.toString());
			return -1;
		}

		return 1;
	}

	private static int loadCArray(JSONArray arr) {
		try {
			// One ticket cost per 0-based index, in an array sized by the row count.
			PriceData.ticketCosts = new int[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.280"));
				PriceData.ticketCosts[index] = obj.getInt(StringTable.getString("Set_MasterDB.281"));
			}
		} catch (Exception je) {
			System.err.println(je.toString());
			return -1;
		}

		return 1;
	}

	/**
	 * Sets the raid coin reward and the difficulty and raid counts that loadFTables later uses for
	 * its dimensions.
	 */
	private static int loadEaValues(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);

			RaidTables.coinReward = obj.getInt(StringTable.getString("Set_MasterDB.282"));
			RaidTables.selectedDifficulty = obj.getInt(StringTable.getString("Set_MasterDB.283"));
			RaidTables.selectedRaid = obj.getInt(StringTable.getString("Set_MasterDB.284"));

		} catch (Exception je) {
			System.err.println(je.toString());
			return -1;
		}

		return 1;
	}

	private static int loadAdItems(JSONArray arr) {
		try {
			// An empty array returns success without touching slotIndices, so any earlier entries
			// stay.
			if(arr.length() <=0)
				return 1;
			
			// Entries keep the row order; the index field is stored as a value, not used as a
			// position.
			GameView.slotIndices = new SlotIndices[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				GameView.slotIndices[i] = new SlotIndices();
				GameView.slotIndices[i].index = obj.getInt(StringTable.getString("Set_MasterDB.371"));
				GameView.slotIndices[i].slot = obj.getInt(StringTable.getString("Set_MasterDB.372"));
				GameView.slotIndices[i].value = obj.getInt(StringTable.getString("Set_MasterDB.373"));
			}
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.374") + je);
			return -1;
		}

		return 1;
	}
	
	private static int loadPidPrices(JSONArray arr) {
		try {
			// An empty array returns before the map is cleared, so earlier prices stay. Otherwise
			// the map is emptied and refilled, and a repeated product id keeps the later price.
			if(arr.length() <=0)
				return 1;
			
			if (PriceData.priceIndex == null) {
				PriceData.priceIndex = new HashMap<String, Integer>();
			}
			PriceData.priceIndex.clear();

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				String pID = obj.getString("pid");
				int price = obj.getInt("price");
				PriceData.priceIndex.put(pID, price);
			}

		} catch (Exception je) {
			System.err.println("GetPIDPiceInfo" + je);
			return -1;
		}

		return 1;
	}

	private static int loadBwItems(JSONArray arr) {
		int rank;
		try {
			// Each rating goes to its 0-based index, and rank tracks the largest grade seen,
			// starting from 0.
			GameView.ratings = new Rating[arr.length()];
			rank = 0;
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.285"));
				GameView.ratings[index] = new Rating();
				GameView.ratings[index].grade = obj.getInt(StringTable.getString("Set_MasterDB.286"));
				if (GameView.ratings[index].grade > rank)
					rank = GameView.ratings[index].grade;
				GameView.ratings[index].title = obj.getString(StringTable.getString("Set_MasterDB.287"));
				GameView.ratings[index].point = obj.getInt(StringTable.getString("Set_MasterDB.288"));
				GameView.ratings[index].rewards[0] = obj.getInt(StringTable.getString("Set_MasterDB.289"));
				GameView.ratings[index].rewards[1] = obj.getInt(StringTable.getString("Set_MasterDB.290"));
				GameView.ratings[index].bonuses[0][0] = obj.getInt(StringTable.getString("Set_MasterDB.291"));
				GameView.ratings[index].bonuses[0][1] = obj.getInt(StringTable.getString("Set_MasterDB.292"));
				GameView.ratings[index].bonuses[1][0] = obj.getInt(StringTable.getString("Set_MasterDB.293"));
				GameView.ratings[index].bonuses[1][1] = obj.getInt(StringTable.getString("Set_MasterDB.294"));
				GameView.ratings[index].bonuses[2][0] = obj.getInt(StringTable.getString("Set_MasterDB.295"));
				GameView.ratings[index].bonuses[2][1] = obj.getInt(StringTable.getString("Set_MasterDB.296"));
				GameView.ratings[index].bonuses[3][0] = obj.getInt(StringTable.getString("Set_MasterDB.297"));
				GameView.ratings[index].bonuses[3][1] = obj.getInt(StringTable.getString("Set_MasterDB.298"));
				GameView.ratings[index].bonuses[4][0] = obj.getInt(StringTable.getString("Set_MasterDB.299"));
				GameView.ratings[index].bonuses[4][1] = obj.getInt(StringTable.getString("Set_MasterDB.300"));
			}

		} catch (Exception je) {
			// The band work below is outside the try, so an exception there, such as a null rating
			// left by an index gap, reaches loadMasterDb's catch, which also returns -1.
			return -1;
		}

		// count ratings per thousand-band, then the band's height in rows of five (110 each) plus padding
		GameView.ratingBands = new int[rank / 1000 + 1][2];
		GameUtils.fillInts2D(GameView.ratingBands, 0);

		int pos = 0;
		// The ratings are walked in index order and the band moves forward by one each time the
		// grade's thousand changes. For example, grades 500, 800, 1200, 1500 and 2100 give counts
		// of 2, 2 and 1.
		for (int i = 0; i < GameView.ratings.length; i++) {
			if (pos != GameView.ratings[i].grade / 1000) {
				pos++;
			}
			GameView.ratingBands[pos][0]++;
		}

		for (int i = 0; i < GameView.ratingBands.length; i++) {
			// Height is 110 per full row of five plus one more row for any remainder, plus 4.
			// Seven ratings give 110, then 220, then 224; five give 114; an empty band gives 4.
			GameView.ratingBands[i][1] = GameView.ratingBands[i][0] / 5 * 110;
			if (GameView.ratingBands[i][0] % 5 != 0) {
				GameView.ratingBands[i][1] += 110;
			}
			GameView.ratingBands[i][1] += 4;
		}
		return 1;
	}

	private static int loadTArray(JSONArray arr) {
		try {
			// Four values per payment item at a 0-based index.
			PriceData.paymentItems = new int[arr.length()][4];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.301"));
				PriceData.paymentItems[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.302"));
				PriceData.paymentItems[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.303"));
				PriceData.paymentItems[index][2] = obj.getInt(StringTable.getString("Set_MasterDB.304"));
				PriceData.paymentItems[index][3] = obj.getInt(StringTable.getString("Set_MasterDB.305"));
			}
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadBzStrings(JSONArray arr) {
		try {
			// One label per 0-based index; indexes with no row stay null.
			MenuData.menuLabels = new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.306"));
				MenuData.menuLabels[index] = obj.getString(StringTable.getString("Set_MasterDB.307"));
			}
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadUArray(JSONArray arr) {
		try {
			// Two values per reward at a 0-based index.
			PriceData.rewardPairs = new int[arr.length()][2];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.308"));
				PriceData.rewardPairs[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.309"));
				PriceData.rewardPairs[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.310"));
			}
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadHArrayByCount(JSONArray arr) {
		try {
			// The size comes from the slotLimit that loadBpTable computed, not from this array's
			// row count, and the fill makes every slot start at zero.
			PriceData.slotGold = new int[GameView.slotLimit];
			GameUtils.fillInts(PriceData.slotGold, 0);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.311"));
				// Rows whose index is at or above slotLimit are skipped without error, while a
				// negative index throws and gives -1.
				if (GameView.slotLimit > index)
					PriceData.slotGold[index] = obj.getInt(StringTable.getString("Set_MasterDB.312"));
			}
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadGroupLimits(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			// The max group count and display count are required; the timeout falls back to 8 when
			// its key is missing or not an int.
			GameView.maxGroupCount = obj.getInt("max_group_count");
			GameView.groupDisplayCount = obj.getInt(StringTable.getString("Set_MasterDB.313"));
			try {
				GameView.groupTimeout = obj.getInt(StringTable.getString("Set_MasterDB.314"));
			} catch (Exception e) {
				GameView.groupTimeout = 8;
			}

		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadVArray(JSONArray arr) {
		try {
			PriceData.reverseValues = new int[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.315"));
				// Indexes are stored reversed as 5 minus the index, so with six rows 0 to 5, index
				// 0 lands in slot 5 and index 5 in slot 0. Any index that maps outside the array,
				// as index 0 does with fewer than six rows, throws and gives -1.
				PriceData.reverseValues[5 - index] = obj.getInt(StringTable.getString("Set_MasterDB.316"));
			}
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadWArray(JSONArray arr) {
		try {
			// Three values per bonus at a 0-based index.
			PriceData.bonusTable = new int[arr.length()][3];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.317"));
				PriceData.bonusTable[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.318"));
				PriceData.bonusTable[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.319"));
				PriceData.bonusTable[index][2] = obj.getInt(StringTable.getString("Set_MasterDB.320"));
			}
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadXArray(JSONArray arr) {
		try {
			// A fresh two-element pair from the first row.
			PriceData.limitPair = new int[2];
			JSONObject obj = arr.getJSONObject(0);
			PriceData.limitPair[0] = obj.getInt(StringTable.getString("Set_MasterDB.321"));
			PriceData.limitPair[1] = obj.getInt(StringTable.getString("Set_MasterDB.322"));
		} catch (Exception je) {
			return -1;
		}
		return 1;
	}

	private static int loadGTable(JSONArray arr) {
		try {
			// The table is fixed at 60 rows of five whatever the row count, and unfilled rows read
			// -1, which marks an entry as absent.
			Luck.luckTable = new int[60][5];
			GameUtils.fillInts2D(Luck.luckTable, -1);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// The position is the first key times 20 plus the second; for example, 2 and 7
				// give 47, and any result at or above 60 throws.
				int index = obj.getInt(StringTable.getString("Set_MasterDB.323")) * 20 + obj.getInt(StringTable.getString("Set_MasterDB.324"));
				Luck.luckTable[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.325"));
				Luck.luckTable[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.326"));
				Luck.luckTable[index][2] = obj.getInt(StringTable.getString("Set_MasterDB.327"));
				Luck.luckTable[index][3] = obj.getInt(StringTable.getString("Set_MasterDB.328"));
				Luck.luckTable[index][4] = obj.getInt(StringTable.getString("Set_MasterDB.329"));
			}
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.330") + je);
			return -1;
		}
		return 1;
	}

	private static int loadFArray(JSONArray arr) {
		try {
			// One weight per 0-based index, in an array sized by the row count.
			Luck.luckWeights = new int[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.331"));
				Luck.luckWeights[index] = obj.getInt(StringTable.getString("Set_MasterDB.332"));
			}
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.333") + je);
			return -1;
		}
		return 1;
	}

	private static int loadCiTable(JSONArray arr) {
		try {
			// Five counts per entry at a 0-based index.
			MenuData.cellCounts = new int[arr.length()][5];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.334"));
				MenuData.cellCounts[index][0] = obj.getInt(StringTable.getString("Set_MasterDB.335"));
				MenuData.cellCounts[index][1] = obj.getInt(StringTable.getString("Set_MasterDB.336"));
				MenuData.cellCounts[index][2] = obj.getInt(StringTable.getString("Set_MasterDB.337"));
				MenuData.cellCounts[index][3] = obj.getInt(StringTable.getString("Set_MasterDB.338"));
				MenuData.cellCounts[index][4] = obj.getInt(StringTable.getString("Set_MasterDB.339"));
			}
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.340") + je);
			return -1;
		}
		return 1;
	}

	private static int loadCMisc(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			// The row and column counts set here size the layout grid that loadCjTable builds
			// later in the sequence.
			MenuData.layoutRows = obj.getInt(StringTable.getString("Set_MasterDB.341"));
			MenuData.layoutColumns = obj.getInt(StringTable.getString("Set_MasterDB.342"));
			MenuData.layoutMinimum = obj.getInt(StringTable.getString("Set_MasterDB.343"));
			MenuData.layoutMaximum = obj.getInt(StringTable.getString("Set_MasterDB.344"));
			MenuData.layoutBonus = obj.getInt(StringTable.getString("Set_MasterDB.345"));
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.346") + je);
			return -1;
		}
		return 1;
	}

	private static int loadByteTable(JSONArray arr) {
		try {
			// Fixed at 35 rows of seven bytes; rows with no entry stay zero.
			GameConfig.routeTable = new byte[7 * 5][7];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int index = obj.getInt(StringTable.getString("Set_MasterDB.347"));
				// The cast to byte keeps only the low 8 bits, so 200 is stored as -56 and values
				// outside -128 to 127 change.
				GameConfig.routeTable[index][0] = (byte) obj.getInt(StringTable.getString("Set_MasterDB.348"));
				GameConfig.routeTable[index][1] = (byte) obj.getInt(StringTable.getString("Set_MasterDB.349"));
				GameConfig.routeTable[index][2] = (byte) obj.getInt(StringTable.getString("Set_MasterDB.350"));
				GameConfig.routeTable[index][3] = (byte) obj.getInt(StringTable.getString("Set_MasterDB.351"));
				GameConfig.routeTable[index][4] = (byte) obj.getInt(StringTable.getString("Set_MasterDB.352"));
				GameConfig.routeTable[index][5] = (byte) obj.getInt(StringTable.getString("Set_MasterDB.353"));
				GameConfig.routeTable[index][6] = (byte) obj.getInt(StringTable.getString("Set_MasterDB.354"));
			}
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.355") + je);
			return -1;
		}
		return 1;
	}

	private static int loadTimeSettings(JSONArray arr) {
		try {
			JSONObject obj = arr.getJSONObject(0);
			// Minutes become milliseconds in int arithmetic, as in loadTimers, so values above
			// 35,791 minutes wrap.
			MenuData.sessionMillis = obj.getInt(StringTable.getString("Set_MasterDB.356")) * 60 * 1000;
			GameConfig.pendingCount = obj.getInt(StringTable.getString("Set_MasterDB.357"));
			MenuData.gridSize = obj.getInt("history_trumpet_max_defult");
			MenuData.bonusCount = obj.getInt(StringTable.getString("Set_MasterDB.358"));
			StageController.clearThreshold = obj.getInt("history_clear_count");
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.359") + je);
			return -1;
		}
		return 1;
	}
	
	private static int loadCjTable(JSONArray arr) {
		try {
			// Sized from the layout rows and columns stored by loadCMisc, so each row's two
			// coordinates have to fit those counts, and cells with no row stay zero.
			MenuData.cellLayouts = new int[MenuData.layoutRows][MenuData.layoutColumns][2];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				int p1 = obj.getInt(StringTable.getString("Set_MasterDB.360"));
				int p2 = obj.getInt(StringTable.getString("Set_MasterDB.361"));
				MenuData.cellLayouts[p1][p2][0] = obj.getInt(StringTable.getString("Set_MasterDB.362"));
				MenuData.cellLayouts[p1][p2][1] = obj.getInt(StringTable.getString("Set_MasterDB.363"));
			}
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.364") + je);
			return -1;
		}
		return 1;
	}
	
	private static int loadZArray(JSONArray arr) {
		try {
			// One value per 0-based index, in an array sized by the row count.
			PriceData.extraValues = new int[arr.length()];
			
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = (JSONObject) arr.getJSONObject(i);
				int index =  obj.getInt(StringTable.getString("Set_MasterDB.365"));
				PriceData.extraValues[index] = obj.getInt(StringTable.getString("Set_MasterDB.366"));
			}
		} catch (Exception je) {
			System.err.println(StringTable.getString("Set_MasterDB.367") + je);
			return -1;
		}
		return 1;
	}

	private static int loadLoginTypes(JSONArray arr) {
		try {
			// Types are stored by row position; a row without a login type leaves 0 in its slot.
			GameView.loginTypes = new int[arr.length()];
			JSONObject obj;
			for(int i = 0; i < arr.length(); i++) {
				obj = arr.getJSONObject(i);
				if(!obj.isNull("login_type")) {
					int type = obj.getInt("login_type");
					GameView.loginTypes[i] = type;
				}
			}
		} catch (Exception je) {
			System.err.println("Set_Update_Check" + je);
			return -1;
		}
		return 1;
	}

	private static int loadCoinEvents(JSONArray arr) {
		try {
			arr.length();
			// The list is replaced on every call, so each load holds only the current rows.
			GameView.coinEvents = new Vector<GameView.Triple>();

			for(int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				GameView.Triple tp = new GameView.Triple();
				// Each of the three fields is set only when its key is present, and every row is
				// added even when all three are missing.
				if(!obj.isNull("type")) {
					tp.first = obj.getInt("type");
				}
				if(!obj.isNull("gamble_idx")) {
					tp.second = obj.getInt("gamble_idx");
				}
				if(!obj.isNull("gamble_img")) {
					tp.third = obj.getInt("gamble_img");
				}
				GameView.coinEvents.add(tp);
			}
		} catch (Exception je) {
			System.err.println("SetCoinevent" + je);
			return -1;
		}

		return 1;
	}
}
