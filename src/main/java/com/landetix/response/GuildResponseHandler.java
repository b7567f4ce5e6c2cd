/*
 * Applies server responses for guild, raid, war, Luck and occupation-ranking requests by copying
 * their fields into static state held by GameView, MenuScreen, GameState2, WarScene, RaidScene,
 * Luck and the popup classes. handle switches on the queued entry's type and calls one parser, and
 * for some types it then sends a follow-up request or sets a flag. Each parser reads element 0 of
 * a named JSON array, logs it and reads a status code, and except for the member sync it changes
 * guild or player state only when that code is 1. Several parsers map specific negative codes, or
 * every failure, to 1 after showing a notice. The queued entry's count, index, timestamp and flags
 * carry values from the original request that some parsers store instead of response fields.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.ActionLog;
import com.landetix.text.BattleState;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.RaidScene;
import com.landetix.text.WarScene;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.popup.BattleReward;
import com.landetix.sd3.popup.GameState;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.popup.RaidBossState;
import com.landetix.sd3.popup.SlotEntry;
import com.landetix.sd3.popup.SlotTable;
import com.landetix.sd3.popup.SlotTable2;
import com.landetix.sd3.raid.RaidTables;
import com.landetix.sd3.war.PartySlot;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class keeps no state of its own apart from the three references set by the constructor.
 * Every parsed value is written into static fields of other classes or into objects reached
 * through those references.
 */
public class GuildResponseHandler {

	protected GameView game;
	protected BattleState player;
	/**
	 * This is the object GameView.guild held at construction. The methods below use both guildData
	 * and GameView.guild, so the two names refer to the same table only while GameView.guild is
	 * not reassigned.
	 */
	protected SlotTable2 guildData;

	/**
	 * This must run after GameView.playerInfo and GameView.guild are set, because it copies both
	 * references once and never reads them again.
	 */
	public GuildResponseHandler(GameView gv) {
		this.game = gv;
		this.player = GameView.playerInfo;
		this.guildData = GameView.guild;
	}

	/**
	 * Returns the status produced by the chosen parser, or -1 when the type matches no case. A
	 * status of 1 covers real success and any error codes a parser absorbed; any other value
	 * reaches the caller unchanged. Example: a type 9904 response with status 1 loads the main or
	 * sub table and then passes 9951 to Analytics.sendRequest. 9951 is also the type this switch
	 * routes to applyGuildMembers followed by a refresh request.
	 */
	public int handle(JSONObject json, QueueEntry entry) {
		int type = entry.type;
		int status = -1;
		switch (type) {
		case 240:
			status = applyOccupationRanking(json);
			break;

		case 241:
			status = applyLastRanking(json);
			break;

		case 242:
			status = applyOccupationReward(json);
			break;

		case 9391:
			status = applyEventLevels(json);
			break;

		case 9900:
			status = applyGuildEnter(json);
			// The member request follows only when the enter response left a guild id in the main
			// table.
			if (GameView.guild.guildId > 0L) {
				Analytics.sendRequest(9950);
			}
			break;

		case 9901:
			status = applyGuildStatus(json);
			break;

		case 9902:
			status = applyGuildStatus(json);
			// applyGuildStatus sets guildLoadedA on success, and type 9902 clears it again right
			// away and sets guildLoadedB instead. These two assignments run whatever status the
			// parser returned, including -1 after a parse exception.
			GameState2.guildLoadedA = false;
			GameState2.guildLoadedB = true;
			break;

		case 9903:
			status = applyGuildRequest(json, entry);
			break;

		case 9904:
			// Types 9904 and 9905 share the same parser and table selection. Only 9904 follows a
			// success with request 9951.
			status = applyGuildInfo(json, entry);
			if (status == 1) {
				Analytics.sendRequest(9951);
			}
			break;

		case 9905:
			status = applyGuildInfo(json, entry);
			break;

		case 9906:
			status = applyGuildId(json);
			break;

		case 9910:
			status = applyGuildNotice(json);
			break;

		case 9920:
			// On success applyGuildRank has already called Analytics.requestMember with mode 2, so
			// request 9950 is sent here in addition to that call.
			status = applyGuildRank(json, entry);
			if (status == 1) {
				Analytics.sendRequest(9950);
			}
			break;

		case 9930:
			// The course request with -1 and the notifyRefresh flag below run on every outcome of
			// applyGuildLeave, including a -1 from a parse exception.
			status = applyGuildLeave(json);
			Analytics.requestCourse(-1);
			GameView.notifyRefresh = true;
			break;

		case 9950:
			status = applyGuildMembers(json);
			break;

		case 9951:
			// The parsing is the same as for 9950, but Analytics.requestRefresh is then called on
			// every outcome.
			status = applyGuildMembers(json);
			Analytics.requestRefresh();
			break;

		case 9960:
			status = applyGuildBase(json, entry);
			break;

		case 9961:
			status = applyGuildSetup(json);
			break;

		case 9970:
			status = applyGuildSlot(json, entry);
			break;

		case 9979:
			status = applyGuildBudget(json);
			break;

		case 9980:
			status = applyGuildTerritory(json);
			break;

		case 9981:
			status = applyGuildBattle(json);
			break;

		case 9982:
			status = applyGuildBattleEnd(json);
			break;

		case 9984:
			status = applyGuildMemberSync(json);
			break;

		case 9990:
			status = applyGuildRole(json, entry);
			break;

		case 11000:
			status = applyGuildRewards(json, entry);
			break;

		case 11010:
			status = applyGuildMission(json, entry);
			break;

		case 11011:
			// victoryState is set to 3 after the mission parser on every outcome, even when that
			// parser returned an error or -1.
			status = applyGuildMission(json, entry);
			WarScene.victoryState = 3;
			break;

		case 11020:
			status = applyGuildSlotSpecial(json, entry);
			break;

		case 11030:
			status = applyGuildPower(json);
			break;

		case 11031:
			status = applyGuildExit(json);
			break;

		case 11032:
			status = applyGuildFlag(json, entry);
			break;

		case 11040:
			status = applyGuildPoints(json);
			break;

		case 12000:
			status = applyGuildPosition(json, entry);
			break;

		case 12005:
			status = applyGuildReset(json);
			break;

		case 12010:
			status = applyGuildRecord(json, entry);
			break;

		case 12020:
			status = applyGuildDonation(json, entry);
			break;

		case 12030:
			status = applyGuildTribute(json, entry);
			break;

		case 12050:
			status = applyGuildDefense(json, entry);
			break;

		case 12060:
			status = applyGuildContribution(json, entry);
			break;

		case 50100:
			status = applyGuildScore(json);
			break;
		}
		return status;
	}

	/**
	 * Parses a join result. On 1 it stores the player's gold and the new guild id, clears combo,
	 * sets guildSynced and loads MenuScreen.bossState from a JSON string field. Codes -83 and -84
	 * show notices of different types but stay negative. handle reads guildData.guildId right
	 * after this returns, so the id written here decides whether request 9950 follows.
	 */
	private int applyGuildEnter(JSONObject json) {
		int status = -1;
		try {
			// Every parser here reads element 0 of its named array. A missing array, an empty
			// array or a missing key throws into the catch, and status keeps whatever value it
			// held when the throw happened.
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.0"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.1"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.2"));
			if (status == 1) {
				player.gold = data.getInt(StringTable.getString("NR_GuildProcess.5"));
				guildData.guildId = data.getLong(StringTable.getString("NR_GuildProcess.6"));
				guildData.combo = 0;
				GameState2.guildSynced = true;
				RaidBossState.loadFromJson(MenuScreen.bossState,
						data.getString(StringTable.getString("NR_GuildProcess.7")));
			} else if (status == -83) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.3"), 1);
			} else if (status == -84) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.4"), 0);
			}
		} catch (Exception e) {
			// The exception is only printed. Fields assigned before the throwing read keep their
			// new values, and the status read earlier, if any, is still returned.
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it sets guildLoadedA, stores the response's long timestamp in guildTimestamp and clears
	 * the main table's combo. Any other status leaves state unchanged and is returned as is.
	 */
	private int applyGuildStatus(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.8"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.9"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.10"));
			if (status == 1) {
				GameState2.guildLoadedA = true;
				GameState2.guildTimestamp = data.getLong(StringTable.getString("NR_GuildProcess.11"));
				guildData.combo = 0;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Unlike applyGuildStatus, this method takes the stored guildTimestamp from the queued entry
	 * rather than from the response, and success sets guildLoadedC instead of guildLoadedA.
	 */
	private int applyGuildRequest(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.12"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.13"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.14"));
			if (status == 1) {
				GameState2.guildLoadedC = true;
				// The timestamp is taken from the request entry, so it reflects the value the
				// request was sent with.
				GameState2.guildTimestamp = entry.timestamp;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Loads a guild header and its member slots into one of two tables chosen by entry.count.
	 * Counts 0 and 2 target GameView.guild and any other count targets GameView.subGuildSlots.
	 * Count 2 also resets mainGuildState, requests a pair for the main table's selected index and
	 * sets mainGuildReloaded. Count 1 sets subGuildLoaded, and counts 0 and 2 set
	 * MenuScreen.guildLoaded. Example: count 3 fills subGuildSlots and sets none of the three
	 * loaded flags.
	 */
	private int applyGuildInfo(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.15"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.16"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.17"));
			if (status == 1) {
				// guildCount is optional. isNull is true both for an explicit null and for an
				// absent key, and in either case the static SlotTable2.count keeps its previous
				// value.
				if (!data.isNull("guildCount")) {
					SlotTable2.count = data.getInt("guildCount");
				}
				SlotTable2 table;
				if (entry.count != 0 && entry.count != 2) {
					table = GameView.subGuildSlots;
				} else {
					table = GameView.guild;
				}
				// For count 2 the table is GameView.guild, so the selectedIndex check in the next
				// step sees the value just read from this response. A negative index skips the
				// state reset and the pair request.
				table.selectedIndex = data.getInt(StringTable.getString("NR_GuildProcess.18"));
				table.mode = data.getInt(StringTable.getString("NR_GuildProcess.19"));
				if (entry.count == 2 && GameView.guild.selectedIndex >= 0) {
					GameState.reset(GameState2.mainGuildState);
					Analytics.requestPair(GameView.guild.selectedIndex,
							-1);
				}
				SlotTable2.reset(table);
				// The table's guild id comes from the request's timestamp, not from the response.
				table.guildId = entry.timestamp;
				table.guildName = data.getString(StringTable.getString("NR_GuildProcess.20"));
				table.maxLevel = data.getInt(StringTable.getString("NR_GuildProcess.21"));
				table.minDelay = data.getInt(StringTable.getString("NR_GuildProcess.22"));
				table.rank = data.getInt(StringTable.getString("NR_GuildProcess.23"));
				table.highestStage = data.getInt(StringTable.getString("NR_GuildProcess.24"));
				table.currentStage = data.getInt(StringTable.getString("NR_GuildProcess.25"));
				table.timer = data.getLong(StringTable.getString("NR_GuildProcess.26"));
				table.score = data.getLong(StringTable.getString("NR_GuildProcess.27"));
				JSONArray slots = data.getJSONArray(StringTable.getString("NR_GuildProcess.28"));
				// displayName is declared outside the loop. With a store type other than GOOGLE or
				// XG no branch assigns it, so each slot receives whatever value is current,
				// starting from the empty initial value.
				String displayName = "";
				for (int i = 0; i < slots.length(); i++) {
					JSONObject s = slots.getJSONObject(i);
					long id = s.getLong(StringTable.getString("NR_GuildProcess.29"));
					// On GOOGLE the name field is always used. On XG it is used only while
					// musicEnabled is true; otherwise the slot's numeric id is shown as text, so
					// id 1234 gives the name "1234".
					if (GameConfig2.storeType == GameConfig2.StoreType.GOOGLE) {
						displayName = s.getString(StringTable.getString("NR_GuildProcess.30"));
					} else if (GameConfig2.storeType == GameConfig2.StoreType.XG) {
						if (GameConfig2.musicEnabled) {
							displayName = s.getString(StringTable.getString("NR_GuildProcess.30"));
						} else {
							displayName = Long.toString(id);
						}
					}
					String who = s.getString(StringTable.getString("NR_GuildProcess.31"));
					SlotTable2.addOrUpdate(table, id, s.getInt(StringTable.getString("NR_GuildProcess.32")),
							s.getInt(StringTable.getString("NR_GuildProcess.33")), who,
							s.getInt(StringTable.getString("NR_GuildProcess.34")),
							displayName, s.getInt(StringTable.getString("NR_GuildProcess.35")),
							s.getInt(StringTable.getString("NR_GuildProcess.36")));
				}
				// The sort runs once, after every slot has been added, so it orders the complete
				// list rather than a partial one.
				SlotTable2.sortByPriority(table);
				// The loaded flags are set only after header, slots and sort are complete, so code
				// waiting on them sees a fully filled table.
				if (entry.count == 1) {
					GameState2.subGuildLoaded = true;
				} else if (entry.count == 2) {
					GameState2.mainGuildReloaded = true;
				}
				if (entry.count == 0 || entry.count == 2) {
					MenuScreen.guildLoaded = true;
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it stores a rank value in GameState2, four header numbers in the main table, and the
	 * feed array as JSON text in guildRankJson. The cast comes first: if the feed field is not an
	 * array, the cast throws with status already set to 1, so 1 is returned and none of the fields
	 * are written.
	 */
	private int applyGuildNotice(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.37"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.38"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.39"));
			if (status == 1) {
				JSONArray feed = (JSONArray) data.get(StringTable.getString("NR_GuildProcess.40"));
				GameState2.guildRankValue = data.getInt(StringTable.getString("NR_GuildProcess.41"));
				guildData.points = data.getInt(StringTable.getString("NR_GuildProcess.42"));
				guildData.maxLevel = data.getInt(StringTable.getString("NR_GuildProcess.43"));
				guildData.highestStage = data.getInt(StringTable.getString("NR_GuildProcess.44"));
				guildData.currentStage = data.getInt(StringTable.getString("NR_GuildProcess.45"));
				GameState2.guildRankJson = feed.toString();
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Code -102 also marks the entry's timestamp as done in ActionLog, while -101 and -103 only
	 * show notices. None of the three is turned into 1, so handle does not follow them with
	 * request 9950.
	 */
	private int applyGuildRank(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.46"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.47"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.48"));
			if (status == 1) {
				// A successful rank change resets the scroll and guild id, then requests the
				// member list with mode 2.
				GameView.scrollOffset = -3000;
				guildData.guildId = entry.timestamp;
				guildData.combo = 0;
				Analytics.requestMember(entry.timestamp, 2);
			} else if (status == -101) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.49"), 1);
			} else if (status == -102) {
				MenuScreen
						.pushNotice(StringTable.getString("NR_GuildProcess.50"), 1);
				ActionLog.markItemDone(entry.timestamp);
			} else if (status == -103) {
				MenuScreen
						.pushNotice(StringTable.getString("NR_GuildProcess.51"), 1);
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Compares the long read from the response with the main table's timer field. Only a different
	 * value shows the notice, stores the new value and sets guildNoticeChanged, so the same
	 * response received twice produces the notice once.
	 */
	private int applyGuildLeave(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.52"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.53"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.54"));
			if (status == 1) {
				long newId = data.getLong(StringTable.getString("NR_GuildProcess.55"));
				if (newId != guildData.timer) {
					MenuScreen.pushNotice(
							StringTable.getString("NR_GuildProcess.56"), 0);
					guildData.timer = newId;
					GameState2.guildNoticeChanged = true;
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Apart from the status code, nothing is read from the response. Success sets
	 * guildNoticeChanged and shows a type 0 notice.
	 */
	private int applyGuildId(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.57"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.58"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.59"));
			if (status == 1) {
				GameState2.guildNoticeChanged = true;
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.60"), 0);
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Refreshes the main table's raid fields, then updates state, delay and priority of members
	 * already in the table. Listed ids that are not found are logged and skipped, never added.
	 * Per-wave values are stored at stageValues[wave], so a wave number outside that array throws
	 * and skips the boss load, the ready flag, the sort and the expiry. Success ends with the
	 * expiry set 60000 ms after GameView.currentTime.
	 */
	private int applyGuildMembers(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.61"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.62"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.63"));
			if (status == 1) {
				guildData.raidState = data.getInt(StringTable.getString("NR_GuildProcess.64"));
				guildData.raidType = data.getInt(StringTable.getString("NR_GuildProcess.65"));
				guildData.raidStage = data.getInt(StringTable.getString("NR_GuildProcess.66"));
				guildData.raidLevel = data.getInt(StringTable.getString("NR_GuildProcess.67"));
				guildData.raidValue = data.getInt(StringTable.getString("NR_GuildProcess.68"));
				guildData.raidTime = GameUtils.parseDateFields(data.getString(StringTable.getString("NR_GuildProcess.69")));
				JSONArray members = data.getJSONArray(StringTable.getString("NR_GuildProcess.70"));
				// Only existing slots are updated. A member that joined after the table was last
				// loaded has no slot here until the guild info is loaded again.
				for (int i = 0; i < members.length(); i++) {
					JSONObject m = members.getJSONObject(i);
					long id = m.getLong(StringTable.getString("NR_GuildProcess.71"));
					SlotEntry slot = SlotTable2.findById(guildData, id);
					if (slot == null) {
						NetConfig.logDebug(StringTable.getString("NR_GuildProcess.72"),
								StringTable.getString("NR_GuildProcess.73") + id
										+ StringTable.getString("NR_GuildProcess.74"));
						continue;
					}
					slot.state = m.getInt(StringTable.getString("NR_GuildProcess.75"));
					slot.delay = m.getInt(StringTable.getString("NR_GuildProcess.76"));
					slot.priority = m.getInt(StringTable.getString("NR_GuildProcess.77"));
				}
				// The damage list writes only the waves it names. Waves not listed keep their
				// earlier stageValues entries.
				JSONArray dmg = data.getJSONArray(StringTable.getString("NR_GuildProcess.78"));
				for (int i = 0; i < dmg.length(); i++) {
					JSONObject d = dmg.getJSONObject(i);
					int wave = d.getInt(StringTable.getString("NR_GuildProcess.79"));
					guildData.stageValues[wave] = d.getInt(StringTable.getString("NR_GuildProcess.80"));
				}
				String bossJson = data.getString(StringTable.getString("NR_GuildProcess.81"));
				RaidBossState.loadFromJson(MenuScreen.bossState, bossJson);
				MenuScreen.guildDataReady = true;
				SlotTable2.sortByCount(guildData);
				// The expiry is relative to GameView.currentTime, which applyGuildBudget sets from
				// server time, so it is one minute of server time after the last budget response.
				MenuScreen.guildExpireTime = GameView.currentTime + 60000L;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Starts a raid from request data. Raid type and stage come from entry.retries and entry.index
	 * rather than from the response, and only raidTime is read from the response. The level is
	 * then looked up in RaidTables.levels by type and stage. Example: retries 1 and index 3 give
	 * raidLevel = RaidTables.levels[1][3]. Member states are set to 0 and counters are reset
	 * before the notice is sent.
	 */
	private int applyGuildBase(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.82"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.83"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.84"));
			if (status == 1) {
				guildData.raidTime = GameUtils.parseDateFields(data.getString(StringTable.getString("NR_GuildProcess.85")));
				guildData.raidState = 1;
				guildData.raidType = entry.retries;
				guildData.raidStage = entry.index;
				// raidType and raidStage must be assigned first, because this lookup reads them
				// back from guildData. An out-of-range pair throws after raidTime, raidState,
				// raidType and raidStage have already been written.
				guildData.raidLevel = RaidTables.levels[guildData.raidType][guildData.raidStage];
				GameState2.guildRaidStarted = true;
				SlotTable2.setAllStates(guildData, 0);
				SlotTable2.resetCounters(guildData);
				MenuScreen.guildDataReady = true;
				ActionLog.sendNotice(guildData.raidType, guildData.raidStage);
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it records stage progress, per-wave values and the raid value, loads the boss state
	 * into guildBossState and passes it with bossState to copyFrom. It then sets raidState to 0,
	 * clears pendingStage, adds 100 points and sets the loaded and updated flags. Codes -113, -119
	 * and -120 set pendingStage to 1200, 120 and -1 respectively and are reported as 1, and -120
	 * also marks the guild info outdated.
	 */
	private int applyGuildSetup(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.86"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.87"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.88"));
			if (status == 1) {
				guildData.highestStage = data.getInt(StringTable.getString("NR_GuildProcess.89"));
				guildData.currentStage = data.getInt(StringTable.getString("NR_GuildProcess.90"));
				JSONArray damageArr = data.getJSONArray(StringTable.getString("NR_GuildProcess.91"));
				for (int i = 0; i < damageArr.length(); i++) {
					JSONObject d = damageArr.getJSONObject(i);
					int wave = d.getInt(StringTable.getString("NR_GuildProcess.92"));
					guildData.stageValues[wave] = d.getInt(StringTable.getString("NR_GuildProcess.93"));
				}
				guildData.raidValue = data.getInt(StringTable.getString("NR_GuildProcess.94"));
				String bossJson = data.getString(StringTable.getString("NR_GuildProcess.95"));
				RaidBossState.loadFromJson(MenuScreen.guildBossState, bossJson);
				RaidBossState
						.copyFrom(MenuScreen.guildBossState,
								MenuScreen.bossState);
				// The boss string is parsed a second time here to read one integer. A value of 100
				// or more adds 1 to progress slot 23 and calls Analytics.logBlocks; below 100
				// neither happens.
				JSONObject boss = new JSONObject(bossJson);
				if (boss.getInt(StringTable.getString("NR_GuildProcess.96")) >= 100) {
					GameView.addAchievementProgress(23, 1);
					Analytics.logBlocks();
				}
				// These steps run after the boss state is loaded, so a malformed boss string
				// throws before the raid is marked ended or the points are added.
				guildData.raidState = 0;
				MenuScreen.pendingStage = -1;
				GameState2.addPoints(100);
				GameView.guildDataLoaded = true;
				SlotTable2.resetCounters(guildData);
				MenuScreen.guildUpdated = true;
			} else if (status == -113) {
				MenuScreen.pendingStage = 1200;
				status = 1;
			} else if (status == -119) {
				MenuScreen.pendingStage = 120;
				status = 1;
			} else if (status == -120) {
				GameView.guildInfoOutdated = true;
				MenuScreen.pendingStage = -1;
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	private int applyGuildSlot(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.97"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.98"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.99"));
			if (status == 1) {
				// a negative count clears the slot
				if (entry.count < 0) {
					// Clearing must read trapSlots[entry.index] to find the effect to unlock
					// before that slot is overwritten with -1. Setting does the reverse: it locks
					// effect entry.count and stores that count in the slot. Example: count 4 and
					// index 1 lock effect 4 and set trapSlots[1] to 4.
					player.effectList
							.get(player.trapSlots[entry.index]).locked = false;
					player.trapSlots[entry.index] = -1;
				} else {
					player.effectList.get(entry.count).locked = true;
					player.trapSlots[entry.index] = entry.count;
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it updates enemySlot when present, goldBonus, the server time fields and hpBonus, and
	 * schedules push 0. Code -114 is reported as 1 without touching any state.
	 */
	private int applyGuildBudget(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.100"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.101"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.102"));
			if (status == 1) {
				// useRubyMileage is optional. When it is null or absent, player.enemySlot keeps
				// its previous value.
				if (!data.isNull("useRubyMileage")) {
					player.enemySlot = data.getInt("useRubyMileage");
				}
				player.goldBonus = GameUtils.parseDateFields(data
						.getString(StringTable.getString("NR_GuildProcess.103")));
				// currentTime, serverTimeText and serverTimeValue all come from the same response
				// string. The value is parsed from the text, so the three must be updated
				// together.
				GameView.currentTime = GameUtils.parseDateFields(data
						.getString(StringTable.getString("NR_GuildProcess.104")));
				GameView.serverTimeText = GameUtils.trimToMinute(data
						.getString(StringTable.getString("NR_GuildProcess.104")));
				GameView.serverTimeValue = GameUtils
						.parseDateTimeOrZero(GameView.serverTimeText);
				// The notice delay is goldBonus minus the currentTime set just above. Moving this
				// call before the time update would use a stale server time.
				GameView.setLocalPush(0, player.goldBonus - GameView.currentTime,
						StringTable.getString("NR_GuildProcess.105"), false);
				// hpBonus is read last. If its key is missing, the time fields and the scheduled
				// push above have already been applied even though the catch is reached.
				player.hpBonus = data.getInt(StringTable.getString("NR_GuildProcess.106"));
			} else if (status == -114) {
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it stores the raid level, max HP, a start time and goldBonus, schedules push 0 only
	 * when goldBonus is before raidTime, then sets pendingPopCheck and sends a refresh notice.
	 * Code -112 shows a notice, and -111 also marks the guild info outdated; both are reported as
	 * 1. Example: goldBonus 5000, raidTime 8000 and currentTime 2000 schedule the push with a
	 * delay of 3000.
	 */
	private int applyGuildTerritory(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.107"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.108"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.109"));
			if (status == 1) {
				guildData.raidLevel = data.getInt(StringTable.getString("NR_GuildProcess.112"));
				player.maxHp = data.getInt(StringTable.getString("NR_GuildProcess.113"));
				player.startSeed = GameUtils
						.parseDateFields(data.getString(StringTable.getString("NR_GuildProcess.114"))) - 0L;
				player.goldBonus = GameUtils.parseDateFields(data
						.getString(StringTable.getString("NR_GuildProcess.115")));
				// A notice is added only when goldBonus falls before raidTime. The delay is
				// measured from the currentTime last set by applyGuildBudget.
				if (player.goldBonus < guildData.raidTime) {
					GameView.setLocalPush(0, player.goldBonus - GameView.currentTime,
							StringTable.getString("NR_GuildProcess.116"), true);
				}
				MenuScreen.pendingPopCheck = true;
				ActionLog.sendRefreshNotice();
			} else if (status == -112) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.110"), 1);
				status = 1;
			} else if (status == -111) {
				GameView.guildInfoOutdated = true;
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.111"), 1);
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Looks up the player's own slot by userKey. When it is found, the slot takes delay and
	 * priority from the response, its state is set to 0 and a pair notice is sent with priority,
	 * delay and raid level. RaidScene.won, progress slot 22 and logBlocks run on success even when
	 * no slot is found. Code -110 shows a notice, sets RaidScene.exiting and is reported as 1.
	 */
	private int applyGuildBattle(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.117"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.118"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.119"));
			if (status == 1) {
				guildData.raidLevel = data.getInt(StringTable.getString("NR_GuildProcess.121"));
				SlotEntry slot = SlotTable2.findById(guildData,
						player.userKey);
				if (slot != null) {
					slot.delay = data.getInt(StringTable.getString("NR_GuildProcess.122"));
					// The chained assignment stores the same integer in slot.priority and
					// RaidScene.unusedCount.
					RaidScene.unusedCount = slot.priority = data
							.getInt(StringTable.getString("NR_GuildProcess.123"));
					slot.state = 0;
					ActionLog.sendPairNotice(slot.priority, slot.delay,
							guildData.raidLevel);
				}
				// These lines are outside the slot check, so a player missing from the table still
				// counts as having won.
				RaidScene.won = true;
				GameView.addAchievementProgress(22, 1);
				Analytics.logBlocks();
			} else if (status == -110) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.120"), 1);
				RaidScene.exiting = true;
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it resets the player's own slot state to 0 if present, sets RaidScene.exiting and sends
	 * the clear notice. Any other status is returned unchanged with no state change.
	 */
	private int applyGuildBattleEnd(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.124"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.125"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.126"));
			if (status == 1) {
				SlotEntry slot = SlotTable2.findById(guildData,
						player.userKey);
				if (slot != null) {
					slot.state = 0;
				}
				RaidScene.exiting = true;
				ActionLog.sendClearNotice();
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Only guildPoints is read from the response; selectedRaidIndex is taken from entry.index, the
	 * value the request carried. Code -116 shows a notice and is reported as 1 without changing
	 * the selection.
	 */
	private int applyGuildRole(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.127"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.128"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.129"));
			if (status == 1) {
				player.guildPoints = data.getInt(StringTable.getString("NR_GuildProcess.131"));
				GameState2.selectedRaidIndex = entry.index;
			} else if (status == -116) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.130"), 1);
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * This response is treated as success whenever its array is present. Every member's state is
	 * zeroed first and then set to 1 for each listed id, so members absent from the list end at 0,
	 * and an empty list leaves every member at 0.
	 */
	private int applyGuildMemberSync(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.132"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.133"), data.toString());
			// this response carries no result code
			status = 1;
			JSONArray members = data.getJSONArray(StringTable.getString("NR_GuildProcess.134"));
			// The zeroing must come before the loop; after it, the listed members would be cleared
			// again.
			SlotTable2.setAllStates(guildData, 0);
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				long id = m.getLong(StringTable.getString("NR_GuildProcess.135"));
				SlotTable2.setState(guildData, id, 1);
			}
			MenuScreen.guildDataReady = true;
			MenuScreen.guildExpireTime = GameView.currentTime + 60000L;
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Each of the three event levels is replaced only on status 1. A throw after the first read
	 * leaves the earlier levels updated and the later ones unchanged.
	 */
	private int applyEventLevels(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.136"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.137"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.138"));
			if (status == 1) {
				GameView.eventLevelA = data.getInt(StringTable.getString("NR_GuildProcess.139"));
				GameView.eventLevelB = data.getInt(StringTable.getString("NR_GuildProcess.140"));
				GameView.eventLevelC = data.getInt(StringTable.getString("NR_GuildProcess.141"));
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it saves the previous guildStateLast before overwriting it, so the notice check can
	 * detect a change. A new value of -1 returns early, leaving levels, mode, the slot table and
	 * guildRequestPending as they were. Code -140 shows a notice only when entry.flagC is set, and
	 * in both cases it is reported as 1.
	 */
	private int applyGuildRewards(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.142"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.143"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.144"));
			if (status == 1) {
				int oldState = GameView.guildStateLast;
				GameView.guildStateLast = data.getInt(StringTable.getString("NR_GuildProcess.146"));
				GameView.guildRankTime = GameUtils
						.parseDateFields(data.getString(StringTable.getString("NR_GuildProcess.147")));
				// The early return happens after guildStateLast and guildRankTime are stored, so
				// those two fields reflect the -1 response.
				if (GameView.guildStateLast == -1) {
					return status;
				}
				GameView.guildLevelA = data.getInt(StringTable.getString("NR_GuildProcess.148"));
				GameView.guildLevelB = data.getInt(StringTable.getString("NR_GuildProcess.149"));
				GameView.guild.mode = data.getInt(StringTable.getString("NR_GuildProcess.150"));
				SlotTable.reset(GameState2.guildSlotTable);
				// A notice appears only when the request set flagD, the state changed, the main
				// table's combo is 1, it has a selected index and its mode, just read, is at least
				// guildLevelB. Example: old 0, new 2, combo 1, selectedIndex 0, mode 5 and
				// guildLevelB 3 show the third notice with duration 600. States other than 0, 1
				// and 2 show nothing.
				if (entry.flagD && oldState != GameView.guildStateLast
						&& GameView.guild.combo == 1
						&& GameView.guild.selectedIndex >= 0
						&& GameView.guild.mode >= GameView.guildLevelB) {
					switch (GameView.guildStateLast) {
					case 0:
						MenuScreen.pushNoticeWithDuration(
								StringTable.getString("NR_GuildProcess.151"), 4, 600);
						break;
					case 1:
						MenuScreen.pushNoticeWithDuration(
								StringTable.getString("NR_GuildProcess.152"), 4, 600);
						break;
					case 2:
						MenuScreen.pushNoticeWithDuration(
								StringTable.getString("NR_GuildProcess.153"), 4,
								600);
						break;
					}
				}
				GameState2.guildSlotTable.total = data.getInt(StringTable.getString("NR_GuildProcess.154"));
				JSONArray button = (JSONArray) data.get(StringTable.getString("NR_GuildProcess.155"));
				for (int i = 0; i < button.length(); i++) {
					JSONObject b = button.getJSONObject(i);
					// rank is used directly as the index into all five parallel arrays, so it must
					// be within their length. Entries sharing a rank overwrite each other, and the
					// last one wins.
					int rank = b.getInt(StringTable.getString("NR_GuildProcess.156"));
					GameState2.guildSlotTable.keys[rank] = b
							.getLong(StringTable.getString("NR_GuildProcess.157"));
					GameState2.guildSlotTable.counts[rank] = b.getInt(StringTable.getString("NR_GuildProcess.158"));
					GameState2.guildSlotTable.names[rank] = b
							.getString(StringTable.getString("NR_GuildProcess.159"));
					GameState2.guildSlotTable.levels[rank] = b
							.getInt(StringTable.getString("NR_GuildProcess.160"));
					GameState2.guildSlotTable.stars[rank] = b
							.getInt(StringTable.getString("NR_GuildProcess.161"));
				}
				// Slots are built and scroll computed only when at least one entry arrived. An
				// empty list leaves the table in the state SlotTable.reset produced.
				if (button.length() > 0) {
					SlotTable.buildSlots(GameState2.guildSlotTable);
					SlotTable.computeScroll(GameState2.guildSlotTable);
				}
				// guildRequestPending is copied from the request's flagC only on this full success
				// path, not after the -1 early return.
				GameState2.guildRequestPending = entry.flagC;
			} else if (status == -140) {
				if (entry.flagC) {
					MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.145"), 0);
				}
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * entry.count chooses the target: 0 is mainGuildState, 1 is subGuildState, and any other count
	 * is the popup's menuState, which alone is reset before use. On 1 the target is rebuilt from
	 * the response. Code -139 shows a notice only with flagC, -140 always shows one, and both are
	 * reported as 1.
	 */
	private int applyGuildMission(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.162"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.163"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.164"));
			if (status == 1) {
				GameState gs;
				if (entry.count == 0) {
					gs = GameState2.mainGuildState;
				} else if (entry.count == 1) {
					gs = GameState2.subGuildState;
				} else {
					gs = PopupScreen.menuState;
					GameState.reset(gs);
				}
				// The update runs only when this response field differs from the target's current
				// focusIndex, so an equal value skips all writes, including guildRequestPending.
				// focusIndex itself is later set from a different field. For menuState the
				// comparison uses the value left by the reset just above.
				if (data.getInt(StringTable.getString("NR_GuildProcess.167")) != gs.focusIndex) {
					gs.phase = entry.index;
					gs.turnCount = data.getInt(StringTable.getString("NR_GuildProcess.168"));
					gs.userIds[0] = data
							.getLong(StringTable.getString("NR_GuildProcess.169"));
					gs.userIds[1] = data
							.getLong(StringTable.getString("NR_GuildProcess.170"));
					gs.scores[0] = data.getInt(StringTable.getString("NR_GuildProcess.171"));
					gs.scores[1] = data.getInt(StringTable.getString("NR_GuildProcess.172"));
					gs.names[0] = data
							.getString(StringTable.getString("NR_GuildProcess.173"));
					gs.names[1] = data
							.getString(StringTable.getString("NR_GuildProcess.174"));
					gs.columnTotals[0] = data
							.getInt(StringTable.getString("NR_GuildProcess.175"));
					gs.columnTotals[1] = data
							.getInt(StringTable.getString("NR_GuildProcess.176"));
					gs.columnTotals[2] = data
							.getInt(StringTable.getString("NR_GuildProcess.177"));
					gs.columnTotals[3] = data
							.getInt(StringTable.getString("NR_GuildProcess.178"));
					gs.columnTotals[4] = data
							.getInt(StringTable.getString("NR_GuildProcess.179"));
					gs.columnTotals[5] = data
							.getInt(StringTable.getString("NR_GuildProcess.180"));
					gs.columnTotals[6] = data
							.getInt(StringTable.getString("NR_GuildProcess.181"));
					gs.state = data.getInt(StringTable.getString("NR_GuildProcess.182"));
					gs.focusIndex = data.getInt(StringTable.getString("NR_GuildProcess.183"));
					JSONArray button = (JSONArray) data
							.get(StringTable.getString("NR_GuildProcess.184"));
					for (int i = 0; i < button.length(); i++) {
						JSONObject b = button.getJSONObject(i);
						long itemId = b.getLong(StringTable.getString("NR_GuildProcess.185"));
						String label = b.getString(StringTable.getString("NR_GuildProcess.186"));
						int num = b.getInt(StringTable.getString("NR_GuildProcess.187"));
						GameState.placeItem(gs, itemId,
								b.getLong(StringTable.getString("NR_GuildProcess.188")), label,
								num, b.getInt(StringTable.getString("NR_GuildProcess.189")),
								b.getInt(StringTable.getString("NR_GuildProcess.190")),
								b.getInt(StringTable.getString("NR_GuildProcess.191")),
								b.getInt(StringTable.getString("NR_GuildProcess.192")),
								b.getInt(StringTable.getString("NR_GuildProcess.193")),
								b.getInt(StringTable.getString("NR_GuildProcess.194")));
					}
					// The copy between the sub and main states happens only for count 0 while the
					// sub state's focusIndex is -100, and it runs before refreshColumns is applied
					// to gs.
					if (entry.count == 0
							&& GameState2.subGuildState.focusIndex == -100) {
						GameState.copyFrom(GameState2.subGuildState,
								GameState2.mainGuildState);
					}
					GameState.refreshColumns(gs);
					GameState2.guildRequestPending = entry.flagC;
					// Count 2 also switches MenuScreen.guildMode to 2 and ranks the top cells,
					// after the columns were refreshed.
					if (entry.count == 2) {
						MenuScreen.guildMode = 2;
						GameState.rankTopCells(gs);
					}
				}
			} else if (status == -139) {
				// Unlike -140, the -139 notice depends on the request's flagC, but both codes
				// return 1.
				if (entry.flagC) {
					MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.165"), 0);
				}
				status = 1;
			} else if (status == -140) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.166"), 0);
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Uses the same pattern as applyGuildSlot but for guardSlots and the guarded flag. Clearing
	 * reads the slot's current effect index before writing -1, and setting stores entry.count.
	 * Code -145 shows a notice and is reported as 1.
	 */
	private int applyGuildSlotSpecial(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.195"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.196"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.197"));
			if (status == 1) {
				if (entry.count < 0) {
					player.effectList
							.get(player.guardSlots[entry.index]).guarded = false;
					player.guardSlots[entry.index] = -1;
				} else {
					player.effectList.get(entry.count).guarded = true;
					player.guardSlots[entry.index] = entry.count;
				}
			} else if (status == -145) {
				MenuScreen
						.pushNotice(StringTable.getString("NR_GuildProcess.198"), 1);
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it rebuilds the war scene's enemy stages. Both party slot sets are reset, the three
	 * formation indexes and maxEnemyAtk are zeroed, and each stage is stored at its own step
	 * index. It then sets pendingLoadCheck and possibly schedules push 2. Codes -112, -140 and
	 * -142 show type 0 notices and -146 and -148 type 1, and all five are reported as 1.
	 */
	private int applyGuildPower(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.199"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.200"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.201"));
			if (status == 1) {
				player.warEndTime = GameUtils.parseDateFields(data
						.getString(StringTable.getString("NR_GuildProcess.207")));
				PartySlot.reset(WarScene.mainSlots);
				PartySlot.reset(WarScene.subSlots);
				JSONArray stages = data.getJSONArray(StringTable.getString("NR_GuildProcess.208"));
				// idx refers to the same array as WarScene.formationIndex, so the three
				// assignments zero all of its first three entries.
				int[] idx = WarScene.formationIndex;
				WarScene.formationIndex[2] = 0;
				WarScene.formationIndex[1] = 0;
				idx[0] = 0;
				WarScene.maxEnemyAtk = 0;
				// An empty stage list installs one default unit: enemyHp 30, enemyAtk 0 and 30 for
				// each of the three unitStats columns. The formation indexes stay 0, which points
				// at that unit.
				if (stages.length() <= 0) {
					WarScene.unitCount = 1;
					WarScene.enemyHp[0] = 30;
					WarScene.enemyAtk[0] = 0;
					WarScene.unitStats[0][0] = 30;
					WarScene.unitStats[0][1] = 30;
					WarScene.unitStats[0][2] = 30;
				} else {
					WarScene.unitCount = stages.length();
					for (int i = 0; i < stages.length(); i++) {
						JSONObject s = stages.getJSONObject(i);
						int step = s.getInt(StringTable.getString("NR_GuildProcess.209"));
						WarScene.enemyHp[step] = s.getInt(StringTable.getString("NR_GuildProcess.210"));
						WarScene.enemyAtk[step] = s.getInt(StringTable.getString("NR_GuildProcess.211"));
						// maxEnemyAtk starts at 0, so it ends as the largest attack among the
						// stages, or 0 when no attack is positive.
						if (WarScene.enemyAtk[step] > WarScene.maxEnemyAtk) {
							WarScene.maxEnemyAtk = WarScene.enemyAtk[step];
						}
						WarScene.unitStats[step][0] = s.getInt(StringTable.getString("NR_GuildProcess.212"));
						WarScene.unitStats[step][1] = s.getInt(StringTable.getString("NR_GuildProcess.213"));
						WarScene.unitStats[step][2] = s.getInt(StringTable.getString("NR_GuildProcess.214"));
						// Each formationIndex[k] ends at the step with the largest
						// unitStats[step][k]. Because the test is strictly greater, the step seen
						// first keeps the place on ties. Example: column 0 values 30, 50 and 40
						// for steps 0, 1 and 2 leave formationIndex[0] = 1.
						if (step != WarScene.formationIndex[0]) {
							if (WarScene.unitStats[step][0] > WarScene.unitStats[WarScene.formationIndex[0]][0]) {
								WarScene.formationIndex[0] = step;
							}
						}
						if (step != WarScene.formationIndex[1]) {
							if (WarScene.unitStats[step][1] > WarScene.unitStats[WarScene.formationIndex[1]][1]) {
								WarScene.formationIndex[1] = step;
							}
						}
						if (step != WarScene.formationIndex[2]) {
							if (WarScene.unitStats[step][2] > WarScene.unitStats[WarScene.formationIndex[2]][2]) {
								WarScene.formationIndex[2] = step;
							}
						}
						WarScene.enemyFlags[step] = s.getInt(StringTable.getString("NR_GuildProcess.215"));
						WarScene.enemyRewards[step][0] = s.getInt(StringTable.getString("NR_GuildProcess.216"));
						WarScene.enemyRewards[step][1] = s.getInt(StringTable.getString("NR_GuildProcess.217"));
						// Every user of a stage is loaded into subSlots at that step. mainSlots is
						// only reset in this method and never filled here.
						JSONArray users = s.getJSONArray(StringTable.getString("NR_GuildProcess.218"));
						for (int j = 0; j < users.length(); j++) {
							JSONObject u = users.getJSONObject(j);
							PartySlot.loadFromJson(WarScene.subSlots, step,
									u, true);
						}
					}
				}
				MenuScreen.pendingLoadCheck = true;
				// Push 2 is scheduled only when the war ends before guildRankTime and the main
				// guild state's turnCount is above 1. Its delay is warEndTime minus the current
				// server time, for example 9000 - 4000 = 5000.
				if (player.warEndTime < GameView.guildRankTime) {
					if (GameState2.mainGuildState.turnCount > 1) {
						GameView.setLocalPush(2,
								player.warEndTime - GameView.currentTime,
								StringTable.getString("NR_GuildProcess.219"), true);
					}
				}
			} else if (status == -112) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.202"), 0);
				status = 1;
			} else if (status == -140) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.203"), 0);
				status = 1;
			} else if (status == -142) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.204"), 0);
				status = 1;
			} else if (status == -146) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.205"), 1);
				status = 1;
			} else if (status == -148) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.206"), 1);
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it stores hpBonus and the reward amount, then calls Analytics.requestUnit without
	 * setting WarScene.finished. Codes -110, -144, -140 and -142 each show their own notice, set
	 * WarScene.finished and are reported as 1.
	 */
	private int applyGuildExit(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.220"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.221"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.222"));
			if (status == 1) {
				player.hpBonus = data.getInt(StringTable.getString("NR_GuildProcess.227"));
				BattleReward.rewardInfo.rewardAmount = data
						.getInt(StringTable.getString("NR_GuildProcess.228"));
				Analytics.requestUnit();
			} else if (status == -110) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.223"),
						0);
				WarScene.finished = true;
				status = 1;
			} else if (status == -144) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.224"), 0);
				WarScene.finished = true;
				status = 1;
			} else if (status == -140) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.225"),
						0);
				WarScene.finished = true;
				status = 1;
			} else if (status == -142) {
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.226"), 0);
				WarScene.finished = true;
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Only a success for entry.index 0 marks the war finished. Other indexes and all failures
	 * leave it unchanged and return the raw status.
	 */
	private int applyGuildFlag(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.229"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.230"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.231"));
			if (status == 1) {
				if (entry.index == 0) {
					WarScene.finished = true;
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Success sets guildDataLoaded and shows a type 2 notice. Code -147 resets guildCounter to 0
	 * and is reported as 1, and other failures are returned unchanged.
	 */
	private int applyGuildPoints(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.232"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.233"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.234"));
			if (status == 1) {
				GameView.guildDataLoaded = true;
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.235"), 2);
			} else if (status == -147) {
				GameView.guildCounter = 0;
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it stores four header numbers in the main table. Every other status becomes 1 with no
	 * state change, so this type returns -1 only when a throw happens before the status is read.
	 */
	private int applyGuildScore(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.236"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.237"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.238"));
			if (status == 1) {
				guildData.points = data.getInt(StringTable.getString("NR_GuildProcess.239"));
				guildData.maxLevel = data.getInt(StringTable.getString("NR_GuildProcess.240"));
				guildData.highestStage = data.getInt(StringTable.getString("NR_GuildProcess.241"));
				guildData.currentStage = data.getInt(StringTable.getString("NR_GuildProcess.242"));
			} else {
				// The raw error code is discarded here, so the caller cannot tell a failure apart
				// from success.
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Success forwards entry.index to Analytics.requestCourse. Every other status becomes 1
	 * without a request.
	 */
	private int applyGuildPosition(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.243"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.244"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.245"));
			if (status == 1) {
				Analytics.requestCourse(entry.index);
			} else {
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it stores hpBonus and sets guildSlotCursor to -1. Every failure is reported as 1
	 * without changes.
	 */
	private int applyGuildReset(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.246"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.247"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.248"));
			if (status == 1) {
				player.hpBonus = data.getInt(StringTable.getString("NR_GuildProcess.249"));
				GameState2.guildSlotCursor = -1;
			} else {
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * For each listed Luck slot it stores level column 0 and the parsed end time, then
	 * recalculates. A non-negative entry.index then becomes Luck.selectedIndex, sends the version
	 * notice and shows a notice naming that label. A negative index only sets notifyRefresh.
	 * Failures are reported as 1.
	 */
	private int applyGuildRecord(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.250"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.251"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.252"));
			if (status == 1) {
				JSONArray sub = data.getJSONArray(StringTable.getString("NR_GuildProcess.253"));
				for (int i = 0; i < sub.length(); i++) {
					JSONObject s = sub.getJSONObject(i);
					int slot = s.getInt(StringTable.getString("NR_GuildProcess.254"));
					Luck.levels[slot][0] = s.getInt(StringTable.getString("NR_GuildProcess.255"));
					Luck.endTimes[slot] = GameUtils
							.parseDateFields(s.getString(StringTable.getString("NR_GuildProcess.256")));
				}
				Luck.recalculate();
				// The selection is applied after recalculate, so the notice follows the updated
				// levels. The index is not checked against labelNames.
				if (entry.index >= 0) {
					Luck.selectedIndex = entry.index;
					ActionLog.sendVersionNotice();
					// labelNames entries are passed to StringTable.getString, so they hold table
					// keys, and the resolved text fills the format string's placeholder.
					MenuScreen.pushNotice(
							String.format(
									StringTable.getString("NR_GuildProcess.258"),
									StringTable
											.getString(Luck.labelNames[Luck.selectedIndex])),
							0);
				} else {
					GameView.notifyRefresh = true;
				}
			} else {
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Performs the same Luck slot update and recalculation as applyGuildRecord, then stores
	 * guildPoints and shows a notice. entry is not read, and failures are reported as 1.
	 */
	private int applyGuildDonation(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.259"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.260"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.261"));
			if (status == 1) {
				JSONArray sub = data.getJSONArray(StringTable.getString("NR_GuildProcess.262"));
				for (int i = 0; i < sub.length(); i++) {
					JSONObject s = sub.getJSONObject(i);
					int slot = s.getInt(StringTable.getString("NR_GuildProcess.263"));
					Luck.levels[slot][0] = s.getInt(StringTable.getString("NR_GuildProcess.264"));
					Luck.endTimes[slot] = GameUtils
							.parseDateFields(s.getString(StringTable.getString("NR_GuildProcess.265")));
				}
				Luck.recalculate();
				player.guildPoints = data.getInt(StringTable.getString("NR_GuildProcess.266"));
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.267"), 0);
			} else {
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it stores hpBonus and shows a notice. Code -153 shows its own notice, and every failure
	 * is reported as 1.
	 */
	private int applyGuildTribute(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.268"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.269"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.270"));
			if (status == 1) {
				// The end time of slot entry.index is set to the current server time rather than
				// to a value from the response.
				Luck.endTimes[entry.index] = GameView.currentTime;
				player.hpBonus = data.getInt(StringTable.getString("NR_GuildProcess.272"));
				MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.273"), 0);
			} else {
				if (status == -153) {
					MenuScreen.pushNotice(StringTable.getString("NR_GuildProcess.271"), 0);
				}
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * After the slot update and recalculation, it clears Luck.enabledFlags[entry.index] and zeroes
	 * countValue. Only -154 is absorbed as 1; other failures are returned unchanged.
	 */
	private int applyGuildDefense(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.274"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.275"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.276"));
			if (status == 1) {
				JSONArray sub = data.getJSONArray(StringTable.getString("NR_GuildProcess.277"));
				for (int i = 0; i < sub.length(); i++) {
					JSONObject s = sub.getJSONObject(i);
					int slot = s.getInt(StringTable.getString("NR_GuildProcess.278"));
					Luck.levels[slot][0] = s.getInt(StringTable.getString("NR_GuildProcess.279"));
					Luck.endTimes[slot] = GameUtils
							.parseDateFields(s.getString(StringTable.getString("NR_GuildProcess.280")));
				}
				Luck.recalculate();
				// entry.index is not checked, so it must be a valid index into enabledFlags.
				Luck.enabledFlags[entry.index] = false;
				Luck.countValue = 0;
			} else if (status == -154) {
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it stores guildPoints and increments attackCounts[entry.index]. Index 0 names
	 * labelKeys[0] in its notice. Any other index names labelKeys[1 + Luck.selectedIndex], so the
	 * label follows the current selection rather than entry.index. Example: index 2 with
	 * selectedIndex 1 formats labelKeys[2]. Failures are returned unchanged.
	 */
	private int applyGuildContribution(JSONObject json, QueueEntry entry) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray(StringTable.getString("NR_GuildProcess.281"));
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug(StringTable.getString("NR_GuildProcess.282"), data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.283"));
			if (status == 1) {
				player.guildPoints = data.getInt(StringTable.getString("NR_GuildProcess.284"));
				Luck.attackCounts[entry.index]++;
				if (entry.index == 0) {
					MenuScreen.pushNotice(
							String.format(
									StringTable.getString("NR_GuildProcess.285"),
									StringTable
											.getString(Luck.labelKeys[0])),
							0);
				} else {
					MenuScreen.pushNotice(
							String.format(
									StringTable.getString("NR_GuildProcess.286"),
									StringTable
											.getString(Luck.labelKeys[1 + Luck.selectedIndex])),
							0);
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Before parsing it clears ten label and count rows, rank, score and popupCount, so a failed
	 * or non-1 response leaves an empty list. status starts at 1 here rather than -1, so a throw
	 * before the status is read still returns 1. The loop bound is the response length, while the
	 * clear covers rows 0 to 9.
	 */
	private int applyOccupationRanking(JSONObject json) {
		int status = 1;
		for (int i = 0; i < 10; i++) {
			PopupScreen.labels[i] = "";
			PopupScreen.counts[i] = 0;
		}
		GameView.occupationRank = 0;
		GameView.occupationScore = 0;
		PopupScreen.popupCount = 0;
		try {
			JSONArray root = json.getJSONArray("occupationRanking");
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug("setGuildMes", data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.261"));
			if (status == 1) {
				JSONArray entries = data.getJSONArray("rankList");
				PopupScreen.popupCount = entries.length();
				for (int i = 0; i < PopupScreen.popupCount; i++) {
					JSONObject e = entries.getJSONObject(i);
					PopupScreen.labels[i] = e.getString("guildName");
					PopupScreen.counts[i] = e.getInt("score");
				}
				GameView.occupationRank = data.getInt("myGuildRank");
				GameView.occupationScore = data.getInt("myGuildScore");
			}
			// This runs for any status but is skipped after a throw. When screenId is -1 it sets
			// occupationRankUpdated; otherwise it resets the open popup's scroll.
			if (GameView.gameState.popupScreen.screenId == -1) {
				GameView.occupationRankUpdated = true;
			} else {
				GameView.gameState.popupScreen.resetScroll();
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * On 1 it replaces MenuTexts.labels with a new array sized to the list, fills it with empty
	 * strings, then places each guild name at its chapter index. Failures are reported as 1 and
	 * leave the old array in place.
	 */
	private int applyLastRanking(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray("occupationLastRanking");
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug("last_rankList", data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.261"));
			if (status == 1) {
				JSONArray entries = data.getJSONArray("last_rankList");
				// The array is replaced rather than cleared, so its length always equals the
				// number of entries in this response.
				MenuTexts.labels = null;
				MenuTexts.labels = new String[entries.length()];
				for (int i = 0; i < entries.length(); i++) {
					MenuTexts.labels[i] = "";
				}
				for (int i = 0; i < entries.length(); i++) {
					JSONObject e = entries.getJSONObject(i);
					// chapter is used directly as the index. A value at or beyond the list length
					// throws after earlier names were placed. Example: 3 entries with chapters 0,
					// 1 and 5 fill two names and then throw.
					int ch = e.getInt("chapter");
					MenuTexts.labels[ch] = e.getString("guildName");
				}
			} else {
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}

	/**
	 * Success only calls Analytics.requestReward. Every other status becomes 1 without changing
	 * state.
	 */
	private int applyOccupationReward(JSONObject json) {
		int status = -1;
		try {
			JSONArray root = json.getJSONArray("occupation_reward");
			JSONObject data = root.getJSONObject(0);
			NetConfig.logDebug("setGuildMes", data.toString());
			status = data.getInt(StringTable.getString("NR_GuildProcess.261"));
			if (status == 1) {
				Analytics.requestReward();
			} else {
				status = 1;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return status;
	}
}
