/*
 * Turns game events into server requests: nearly every static method hands its arguments to one
 * ServerRequests builder and picks the queue the request goes on. The constructor builds three
 * static QueueManager queues that all callers share. mainLog takes most requests, sideLog takes
 * the others, and secondaryLog gets only the four-value samples from setParams. Some methods first
 * check a static flag, playerInfo.userKey or a StringTable switch, and a few also reset GameView,
 * GameTimer or GameState2 fields. Because all state is static, the constructor must run before any
 * method that touches a queue or the entry list. A second construction replaces the queues and the
 * list.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameTimer;

import java.util.ArrayList;

public class Analytics {

	static int pendingId;
	public static int timeoutMillis = 120000;

	/**
	 * Main request queue, initialised with 3; most methods enqueue here, and isBusy reads its
	 * count and elapsed time.
	 */
	public static QueueManager mainLog;
	/**
	 * Side queue, initialised with 30; several requests come in main and side variants that differ
	 * only in which of these two queues they use.
	 */
	static QueueManager sideLog;
	/**
	 * The only queue that also gets initSamples(20); nothing but setParams feeds it.
	 */
	static QueueManager secondaryLog;

	/**
	 * Key/value pairs in insertion order; duplicate keys are kept as separate entries.
	 */
	static ArrayList<KeyValue> entries;
	/**
	 * Scratch buffer shared by every setParams call; all four slots are overwritten before each
	 * addSample.
	 */
	static long[] params = new long[4];
	com.landetix.text.GameView game;
	/**
	 * Outside ranking mode, logItem sends nothing unless this is true.
	 */
	public static boolean logEnabled;
	/**
	 * Gates logFeature only; logStage sends its slot request regardless.
	 */
	public static boolean featureEnabled;
	/**
	 * Consulted only for code 9350 in logStr; every other code ignores it.
	 */
	public static boolean rewardEnabled;

	/**
	 * Analytics never assigns the three writers or handler; SdkAnalytics creates one writer per
	 * queue, all sharing one handler.
	 */
	protected HttpRequestThread mainWriter;
	protected HttpRequestThread secondWriter;
	protected HttpRequestThread sideWriter;
	protected PacketDispatcher handler;
	/**
	 * While true, isBusy reports busy whatever the queue holds.
	 */
	static boolean suppressed;

	int count;

	/**
	 * Assigns fresh queues and a fresh entry list to the static fields, so they no longer refer to
	 * those of any earlier instance. initState runs last because it reads the server URL through
	 * the game stored first.
	 */
	public Analytics(com.landetix.text.GameView game) {

		this.game = game;

		// Request queues.
		mainLog = new QueueManager();
		mainLog.init(3);
		secondaryLog = new QueueManager();
		secondaryLog.init(20);
		secondaryLog.initSamples(20);
		sideLog = new QueueManager();
		sideLog.init(30);

		pendingId = -1;

		entries = new ArrayList<KeyValue>();
		initState();
	}

	/**
	 * Private, so the constructor always runs this version, even when building SdkAnalytics, whose
	 * static initState of the same name is a separate method.
	 */
	private void initState() {

		NetConfig.baseUrl = game.getServerUrl(false);
	}

	public static void setSuppressed(boolean v) {

		suppressed = v;
	}

	public static boolean isBusy() {

		// Suppression is checked first, so it wins even when the main queue is empty.
		if (suppressed)
			return true;
		// Busy once the main queue holds entries and at least 3000 ms have
		// elapsed.
		if (mainLog.count > 0) {
			// With one queued entry, an elapsed time of 2999 gives false and 3000 gives true; an
			// empty queue gives false whatever the elapsed time.
			if (mainLog.getElapsed() >= 3000)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public static void setParams(int sessionId, int entityId, long xPos, long yPos,
			int type) {

		// The session and entity ids widen to long so they can share the array with the
		// coordinates; type is passed alongside the array, not stored in it.
		params[0] = sessionId;
		params[1] = entityId;
		params[2] = xPos;
		params[3] = yPos;
		secondaryLog.addSample(params, type);
	}

	public static void clearEntries() {

		entries.clear();
	}

	public static void addEntry(String key, String value) {

		// Nothing checks for null or repeated keys; each call appends one more pair.
		KeyValue item = new KeyValue();
		item.key = key;
		item.value = value;
		entries.add(item);
	}

	public static String[] getEntryNames() {
		// A fresh array sized to the list: an empty list gives a zero-length array, and later
		// changes to entries do not alter an array already returned.
		String[] keys = new String[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			keys[i] = entries.get(i).key;
		}
		return keys;
	}

	public static void beginMain() {

		ServerRequests.sendVersionCheck(mainLog);
	}

	public static void endMain() {

		ServerRequests.sendNoticeCheck(mainLog);
	}

	public static void logPlayerInfo() {

		// The account is fetched anew for the level and for each of the user id and token
		// arguments.
		int level = com.landetix.text.GameView.paymentManager.getAccount().getValue();
		ServerRequests.sendLogin(mainLog, com.landetix.text.GameView.paymentManager.getUserId(com.landetix.text.GameView.paymentManager.getAccount()), com.landetix.text.GameView.paymentManager.getToken(com.landetix.text.GameView.paymentManager.getAccount()), level);
	}

	public static void logString(String name) {

		ServerRequests.sendBindAccount(mainLog, name);
	}

	public static void logState() {

		// Both branches use the main queue; logItem sends the same ranking request on the side
		// queue instead.
		if (GameConfig2.rankingMode) {
			ServerRequests.sendRankingInfo(mainLog);
		} else {
			ServerRequests.sendPendingQueue(mainLog);
		}
	}

	public static void logItem(String name) {

		if (GameConfig2.rankingMode) {
			// In ranking mode the ranking request is sent before logEnabled is checked, so the
			// flag does not gate it.
			ServerRequests.sendRankingInfo(sideLog);
			return;
		}
		if (!logEnabled)
			return;

		com.landetix.text.BattleResult ur = com.landetix.sd3.thumbnail.UnitRoster
				.findByName(name);
		if (ur == null)
			return;
		// The rename goes out only for a name UnitRoster finds and whose elapsedMillis does not
		// exceed playerLevel, e.g. 12 against level 12 sends and 13 does not.
		if (ur.elapsedMillis > com.landetix.text.GameView.playerLevel)
			return;

		ServerRequests.sendRename(sideLog, name);
	}

	public static void logStage() {

		// Slot 30 goes on the main queue unconditionally, while logFeature sends slot 31 on the
		// side queue.
		ServerRequests.sendSlotSelect(mainLog, 30);
	}

	public static void logFeature() {

		if (!featureEnabled)
			return;
		ServerRequests.sendSlotSelect(sideLog, 31);
	}

	public static void logFlush() {

		ServerRequests.sendFriendList(mainLog);
	}

	public static void logInt(int version) {

		ServerRequests.sendBattleStart(mainLog, version);
	}

	/**
	 * The free coupon's draw: the same request as logInt, which the charge reply sends for its own
	 * draw.
	 */
	public static void logCoupon(int version) {
		logInt(version);
	}

	public static void logPair(int a, int b) {

		// First and last arguments are fixed at 8 and 3; logSdkEvent reaches the same builder with
		// values chosen by the caller.
		ServerRequests.sendBattleResult(mainLog, 8, a, b, 3);
	}

	public static void logArray(int index, int[] values, int count) {

		// Seed and stage come from the same unit; the stage is sent modulo 1000, so 2015 goes out
		// as 15.
		ServerRequests.sendItemUse(mainLog, com.landetix.text.GameView.playerInfo.units
				.get(index).seed, values,
				com.landetix.text.GameView.playerInfo.units.get(index).stage % 1000, count);
	}

	public static void logSkill(int index, int other) {

		// A negative other stands for no second unit and sends 0L in its place; index is the last
		// argument in both branches.
		if (other < 0) {
			ServerRequests.sendPurchase(mainLog, com.landetix.text.GameView.playerInfo.units
					.get(index).seed, 0L, index);
		} else {
			ServerRequests.sendPurchase(mainLog, com.landetix.text.GameView.playerInfo.units
					.get(index).seed, com.landetix.text.GameView.playerInfo.units
					.get(other).seed, index);
		}
	}

	public static void logLong(long id, int timestamp) {

		ServerRequests.sendPayment(mainLog, id, timestamp);
	}

	public static void logLongPair(long id, int action, int slot) {

		ServerRequests
				.sendTransfer(mainLog, id, action,
				slot);
	}

	public static void logLongValue(long id) {

		ServerRequests.sendGift(mainLog, id);
	}

	public static void logGrid(int side, int index) {

		// index is a cell in rows of 11, read row by row: index 25 gives row 2, column 3.
		int r = index / 11;
		int c = index % 11;
		// accent is the cell's kind times 30 plus this side's stat for the cell, e.g. kind 1 and
		// stat 4 give 34.
		int accent = com.landetix.text.GameView.records[r][c].kind * 30
				+ com.landetix.text.GameView.playerInfo.slotStats[side][r][c];
		// Row 0, indexes 0 to 10, adds 210 more, so index 5 with kind 2 and stat 1 gives 61 + 210
		// = 271.
		if (index < 11)
			accent += 210;
		ServerRequests.sendCharacterUpdate(mainLog, index, side, accent, 3);
	}

	public static void logRef(int index, int arg) {

		// arg comes before index in the request, and the grade is sent one below the stored value,
		// so a stored 1 goes out as 0.
		ServerRequests.sendCardSave(mainLog, arg, index,
				com.landetix.text.GameView.playerInfo.slotGrades[index][arg] - 1);
	}

	public static void logSdkEvent(int value, int a, int b, int option) {

		ServerRequests.sendBattleResult(mainLog, value, a, b, option);
	}

	public static void logFirst(int index, int count) {

		// logFirst and logSecond reach the same builder and differ only in the final 200 or 201.
		ServerRequests
				.sendEquipment(mainLog, index, count, 200);
	}

	public static void logSecond(int index, int count) {

		ServerRequests.sendEquipment(mainLog, index, count,
				201);
	}

	public static void submitResult(int slot, int tier, int value, int mercMode,
			boolean[] flags) {

		ServerRequests.sendStageClear(mainLog, slot, tier, value, mercMode,
				flags);
	}

	public static void logSeven(int a, int b, int c, int d, int e, int f, int g) {

		ServerRequests.sendQuestResult(mainLog, a, b, c, d, e, f, g);
	}

	public static void logBlocks() {

		// Sends at most one mission-list request: the first entry with a positive pendingCount
		// triggers it and ends the scan, and with none pending nothing is sent.
		for (int i = 0; i < com.landetix.text.GameView.missionEntries.length; i++) {
			if (com.landetix.text.GameView.missionEntries[i].pendingCount > 0) {
				ServerRequests.sendMissionList(sideLog);
				return;
			}
		}
	}

	public static void logAchievements() {

		for (int i = 0; i < com.landetix.text.GameView.dailyMissions.length; i++) {
			// DailyType.values() is indexed by the same i as dailyMissions, so a dailyMissions
			// array longer than the enum can throw ArrayIndexOutOfBoundsException. Disabled types
			// are skipped, and the first enabled one with pending counts sends a single 320
			// request.
			if (com.landetix.sd3.model.DailyPanel.DailyType.values()[i]
					.isEnabled()) {
				if (com.landetix.text.GameView.dailyMissions[i].pendingCount > 0) {
					ServerRequests.sendDailyMission(sideLog,
							320);
					return;
				}
			}
		}
	}

	public static void logTyped(int type, int value) {

		// For type 1 the value becomes its position among enabled daily types before sending; any
		// other type sends the value unchanged.
		if (type == 1) {
			ServerRequests.sendLevelUp(mainLog, type,
com.landetix.sd3.model.DailyPanel.indexOfEnabledType(value));
		} else {
			ServerRequests.sendLevelUp(mainLog, type, value);
		}
	}

	public static void logUnit350() {

		// Same builder as logUnit320 and logAchievements, but with 350 and on the main queue.
		ServerRequests.sendDailyMission(mainLog, 350);
	}

	public static void logUnit320() {

		ServerRequests.sendDailyMission(sideLog, 320);
	}

	public static void requestSync(int value) {

		// requestSync(int) and logIdSide send the same time-reward request and differ only in
		// queue.
		ServerRequests.sendTimeReward(mainLog, value);
	}

	public static void logIdSide(int value) {

		ServerRequests.sendTimeReward(sideLog, value);
	}

	public static void logRecordList() {

		ServerRequests.sendRecordList(mainLog);
	}

	public static void logCharacterSkill(int value) {

		ServerRequests.sendCharacterSkill(mainLog, value);
	}

	public static void logShareMessage() {

		ServerRequests.sendShareMessage(mainLog);
	}

	public static void logChapterClear(int value) {

		ServerRequests.sendChapterClear(mainLog, value);
	}

	public static void requestRechargeA() {

		ServerRequests.sendEventA(sideLog);
	}

	public static void requestRechargeB() {

		ServerRequests.sendEventB(sideLog);
	}

	public static void requestRechargeC() {

		ServerRequests.sendEventC(sideLog);
	}

	public static void logDeposit(int value) {

		ServerRequests.sendDeposit(sideLog, value);
	}

	public static void logC() {

		ServerRequests.sendCheckUpdate(mainLog);
	}

	public static void logRewardClaim(int value) {

		ServerRequests.sendRewardClaim(mainLog, value);
	}

	public static void logRewardClaimLevel(int value) {

		ServerRequests.sendRewardClaimLevel(mainLog, value);
	}

	public static void logExchange(int value) {

		ServerRequests.sendExchange(mainLog, value);
	}

	public static void logGemUse(int a, int b) {

		ServerRequests.sendGemUse(mainLog, a, b);
	}

	public static void logUnitUpgrade(int a, int b) {

		ServerRequests.sendUnitUpgrade(mainLog, a, b);
	}

	public static void logTimed(int row, int col, int elapsed, long time) {

		ServerRequests.sendPvpSettle(
				mainLog, row, col, elapsed, time);
	}

	public static void logShopItem(int value) {

		ServerRequests.sendShopItem(mainLog, value);
	}

	public static void logOrderConfirm(long id) {

		ServerRequests.sendOrderConfirm(mainLog, id);
		// Cleared right after enqueueing, without waiting for any reply; logOrderCancel clears it
		// the same way.
		com.landetix.text.GameView.pendingOrderId = 0L;
	}

	public static void reportBattleEnd() {

		ServerRequests.sendMailList(mainLog);
	}

	/**
	 * Reports the PvP battle left open at the last login (its time and token came with the login
	 * data).
	 */
	public static void logPvpResume() {

		ServerRequests.sendMailReceiveAll(mainLog);
	}

	public static void reportTutorialBattleEnd() {
		logPvpResume();
	}

	public static void logStr(String name, int error) {

		// Code 9350 alone goes to the side queue, and is dropped while rewardEnabled is false;
		// every other code goes to the main queue unconditionally.
		if (error == 9350) {
			if (rewardEnabled)
				ServerRequests.sendNamedCode(sideLog, name, error);
		} else {
			ServerRequests.sendNamedCode(mainLog, name, error);
		}
	}

	public static void logMailReceive(int value) {

		ServerRequests.sendMailReceive(mainLog, value);
	}

	public static void logRankPage(int value) {

		ServerRequests
				.sendRankPage(sideLog, value);
	}

	public static void logRankChange(int code) {

		// A userKey of zero or below skips the request; logUserTarget, logBattleFinished and
		// requestReward make the same test.
		if (com.landetix.text.GameView.playerInfo.userKey <= 0) {
			return;
		}
		ServerRequests.sendUserCode(sideLog, code);
	}

	public static void logUserTarget(long id) {

		if (com.landetix.text.GameView.playerInfo.userKey <= 0) {
			return;
		}
		ServerRequests.sendUserTarget(mainLog, id);
	}

	public static void logBattleFinished() {

		// 1 is passed as the fallback value, and only a result of exactly 0 stops the request; the
		// userKey test comes after it.
		if (StringTable.getIntegerOr("PVP_REWARD", 1) == 0) {
			return;
		}
		if (com.landetix.text.GameView.playerInfo.userKey <= 0) {
			return;
		}

		ServerRequests.sendPvpReward(sideLog);
	}

	public static void logFriendRequest(long id) {

		ServerRequests
				.sendFriendRequest(mainLog, id);
	}

	public static void logStrPair(String token, int timestamp) {

		ServerRequests.sendTokenCheck(mainLog, token, timestamp);
	}

	public static void logNoticeList() {

		ServerRequests.sendNoticeList(sideLog);
	}

	public static void logTimerSync() {

		ServerRequests.sendEventList(sideLog);
	}

	public static void logStrC(String name) {

		ServerRequests.sendNameCheck(mainLog, name);
	}

	public static void onThreeMinuteTick() {

		// A positive userKey sends code request 9902 with 1; zero or a negative key falls back to
		// the guest sync.
		if (com.landetix.text.GameView.playerInfo.userKey > 0)
			ServerRequests.sendCodeRequest(mainLog, 9902, 1);
		else
			ServerRequests.sendGuestSync(mainLog);
	}

	public static void logStrLong(String a, long b) {

		ServerRequests.sendNamedReward(mainLog, a, b);
	}

	public static void logDailyCheck() {

		ServerRequests.sendDailyCheck(mainLog);
	}

	public static void logWheelSpin() {

		ServerRequests.sendWheelSpin(mainLog);
	}

	public static void logFriendList() {

		ServerRequests.sendQuery(sideLog, 9600);
	}

	public static void logQuery9610() {

		ServerRequests.sendQuery(sideLog, 9610);
	}

	public static void logInventory() {

		ServerRequests.sendInventory(mainLog);
	}

	public static void logEquipList() {

		ServerRequests.sendEquipList(mainLog);
	}

	public static void sendResult(int a, int b) {

		ServerRequests
				.sendSlotSwap(mainLog, a, b);
	}

	public static void logTrumpetDepleted() {

		ServerRequests.sendMonthTrumpetPage(mainLog);
	}

	public static void logTeamSave() {

		ServerRequests.sendTeamSave(mainLog);
	}

	public static void logStrTriple(String value, int target, int queueType) {

		ServerRequests.sendTargetedText(mainLog, value, target, queueType);
	}

	public static void logGuestCode() {

		ServerRequests.sendCodeRequest(mainLog, 9901, 0);
	}

	public static void logUserLookup(long id) {

		ServerRequests.sendUserLookup(mainLog, id);
	}

	public static void logUserCodeRequest() {

		// Only a key of exactly 0 sets userInfoMissing and sends nothing; any other key, a
		// negative one included, is sent with 9904.
		if (com.landetix.text.GameView.playerInfo.userKey == 0) {
			com.landetix.text.GameView.userInfoMissing = true;
		} else {
			ServerRequests.sendUserCodeRequest(mainLog,
					9904,
					com.landetix.text.GameView.playerInfo.userKey, 0);
		}
	}

	public static void requestMember(long id, int version) {

		// Same builder as logUserCodeRequest, but with 9905 and the caller's id and version.
		ServerRequests.sendUserCodeRequest(mainLog, 9905, id, version);
	}

	public static void logIntStr(int id, String name) {

		ServerRequests.sendIdName(sideLog, id, name);
	}

	public static void logUserVersion(long id, int version) {

		ServerRequests.sendUserVersion(mainLog, id, version);
	}

	public static void logLongFive(long a, int b, int c, long d, long e) {

		ServerRequests.sendUserRecord(mainLog, a, b, c, d, e);
	}

	public static void sendRequest(int value) {

		ServerRequests.sendCodedQuery(mainLog, value);
	}

	public static void requestPair(int a, int b) {

		ServerRequests
				.sendSlotUpgrade(mainLog, a, b);
	}

	public static void requestRefresh() {

		ServerRequests.sendSideStatus(sideLog);
	}

	public static void logIntIntLong(int category, int priority, long amount) {

		ServerRequests.sendCategoryAmount(mainLog, category, priority, amount);
	}

	public static void logChoice(int choice) {

		ServerRequests.sendChoice(mainLog, choice);
	}

	public static void logGuildInfo() {

		ServerRequests.sendGuildInfo(mainLog);
	}

	public static void submitScore(int value) {

		ServerRequests
				.sendGuildJoin(mainLog, value);
	}

	public static void logGuildList() {

		ServerRequests.sendGuildList(mainLog);
	}

	public static void logGuildAction(int value) {

		ServerRequests
				.sendGuildAction(mainLog, value);
	}

	public static void logModeMain(int mode, int options) {

		// The three mode-option senders share one builder: this one uses the main queue with
		// true,false; selectRankEntry uses the side queue with false,false; logNPair uses the side
		// queue with false,true.
		ServerRequests.sendModeOptions(mainLog, mode, options, true, false);
	}

	public static void selectRankEntry(int mode, int options) {

		ServerRequests.sendModeOptions(sideLog, mode, options, false, false);
	}

	public static void logNPair(int a, int b) {

		ServerRequests
				.sendModeOptions(sideLog, a, b, false, true);
	}

	public static void logPlayed(long puid, int state, int set, int mode,
			boolean final_) {

		ServerRequests.sendPlayResult(mainLog, puid, state, set, mode, final_,
				11010);
		// bonusTimer is reset after enqueueing, and only for mode 0; logPlayedB is the same except
		// that it uses the side queue.
		if (mode == 0)
			GameTimer.bonusTimer = 0;
	}

	public static void logPlayedB(long puid, int state, int set, int mode,
			boolean final_) {

		ServerRequests.sendPlayResult(sideLog, puid, state, set, mode, final_,
				11010);
		if (mode == 0)
			GameTimer.bonusTimer = 0;
	}

	public static void logJ2() {

		// Sends the stored PvP result under the player's own userKey, with mode 0 and code 11011
		// in place of 11010, and always resets bonusTimer afterwards.
		ServerRequests.sendPlayResult(mainLog, com.landetix.text.GameView.playerInfo.userKey,
				com.landetix.sd3.popup.GameState2.pvpResult.state,
				com.landetix.sd3.popup.GameState2.pvpResult.setIndex, 0, false, 11011);
		GameTimer.bonusTimer = 0;
	}

	public static void logSlotAmount(int a, int b, long c) {

		ServerRequests.sendSlotAmount(mainLog, a, b, c);
	}

	public static void logTowerInfo() {

		ServerRequests.sendTowerInfo(mainLog);
	}

	public static void onWarCleared() {

		ServerRequests.sendTowerReset(mainLog);
	}

	public static void onWarEnd(int value) {

		// Zero goes on the main queue; any other value goes on the side queue.
		if (value == 0)
			ServerRequests.sendTowerEnter(mainLog, value);
		else
			ServerRequests.sendTowerEnter(sideLog, value);
	}

	public static void logTowerRank() {

		ServerRequests.sendTowerRank(mainLog);
	}

	public static void logCodedQuery9950() {

		ServerRequests.sendCodedQuery(sideLog, 9950);
	}

	public static void refreshSession() {

		ServerRequests.sendRaidInfo(sideLog);
	}

	public static void onWarTick() {

		ServerRequests.sendRaidList(sideLog);
	}

	public static void logRaidRank() {

		ServerRequests.sendRaidRank(sideLog);
	}

	public static void logRaidReward() {

		ServerRequests.sendRaidReward(sideLog);
	}

	public static void requestUnit() {

		ServerRequests.sendRaidStatus(sideLog);
	}

	public static void logRaidEnter(int code) {

		ServerRequests.sendRaidEnter(mainLog, code);
	}

	public static void logFriendDelete(long id) {

		ServerRequests.sendFriendDelete(mainLog,
				id);
	}

	public static void logLongLongInt(long a, long b, int c) {

		ServerRequests.sendTradeOffer(mainLog, a, b, c);
	}

	public static void logLongIntIntInt(long id, int option, int attempts,
			int result) {

		// The option is reset before the request is built, not after.
		com.landetix.sd3.popup.GameState2.selectedOption = -1;
		ServerRequests.sendAttemptResult(mainLog, id, option, attempts, result);
	}

	public static void logTokenRegister(String token) {

		ServerRequests.sendTokenRegister(mainLog, token);
	}

	public static void logIntLongLong(int id, long a, long b) {

		ServerRequests.sendIdRange(mainLog, id, a, b);
	}

	public static void logArenaEnter(int value) {

		ServerRequests.sendArenaEnter(mainLog, value);
	}

	public static void logArenaResult(int a, int b) {

		ServerRequests.sendArenaResult(mainLog, a, b);
	}

	public static void requestSync() {

		ServerRequests.sendArenaInfo(mainLog);
	}

	public static void logRefresh() {

		ServerRequests.sendArenaRank(mainLog);
	}

	public static void logArenaTarget(long id) {

		ServerRequests.sendArenaTarget(mainLog, id);
	}

	public static void logSideRefresh() {

		ServerRequests.sendSideRefresh(sideLog);
	}

	public static void logBoxOpen(int value) {

		ServerRequests.sendBoxOpen(mainLog, value);
	}

	public static void logBoxReward(int value) {

		ServerRequests.sendBoxReward(mainLog, value);
	}

	public static void reportSession() {

		// Sent only while activeEventId is positive; otherwise nothing happens.
		if (com.landetix.text.GameView.playerInfo.activeEventId > 0)
			ServerRequests.sendActiveEvent(sideLog);
	}

	public static void logStrStr(String a, String b) {

		ServerRequests.sendTextPair(sideLog, a, b);
	}

	public static void logEmptyText() {

		ServerRequests.sendCodedText(sideLog, 100, "");
		// The cooldown is set only after the request is queued.
		GameTimer.cooldownA = 10000;
	}

	public static void logStrE(String name) {

		// The flag is cleared before the request is enqueued.
		com.landetix.text.GameView.reportPending = false;
		ServerRequests.sendReport(sideLog, name);
	}

	/** The five-minute ping: the same server-time and maintenance check. */
	public static void onFiveMinuteTick() {
		reportLogin();
	}

	public static void reportLogin() {

		ServerRequests.sendCouponList(sideLog);
	}

	public static void logStrStrStr(String a, String b, String c) {

		ServerRequests.sendTextTriple(sideLog, a, b, c);
	}

	public static void logStrStrStrStr(String a, String b, String c, String d) {

		ServerRequests.sendTextQuad(sideLog, a, b, c, d);
	}

	public static void requestReward() {

		if (com.landetix.text.GameView.playerInfo.userKey <= 0) {
			return;
		}
		ServerRequests.sendUserSideSync(sideLog);
	}

	/** Push 201 (a band request was accepted) reloads the band list. */
	public static void updateStatus() {
		logFriendUpdate();
	}

	public static void logFriendUpdate() {

		ServerRequests.sendSideNotice(sideLog);
	}

	public static void logCardLock(long id) {

		ServerRequests.sendCardLock(mainLog,
				id);
	}

	public static void logCardUnlock(long id) {

		ServerRequests.sendCardUnlock(mainLog, id);
	}

	public static void logCardSell(long id) {

		ServerRequests.sendCardSell(mainLog,
				id);
	}

	/** Push 202 (a band request arrived) asks for the same list. */
	public static void updateValues() {
		logAD();
	}

	public static void logAD() {

		ServerRequests.sendSideStatusCheck(sideLog);
	}

	public static void logChatMessage(String text) {

		ServerRequests.sendChatMessage(mainLog, text);
	}

	public static void logIntStrLong(int state, String scope, long value) {

		ServerRequests.sendScopedValue(mainLog, state, scope, value);
	}

	public static void logSideList() {

		ServerRequests.sendSideList(sideLog);
	}

	public static void logGuildSearch(String text) {

		ServerRequests.sendGuildSearch(mainLog, text);
	}

	public static void sendPending() {

		ServerRequests.sendGuildMembers(mainLog);
	}

	public static void logGuildDonate(int value) {

		ServerRequests.sendGuildDonate(mainLog, value);
	}

	public static void logGuildLeave() {

		ServerRequests.sendGuildLeave(mainLog);
	}

	public static void requestCourse(int value) {

		ServerRequests.sendGuildKick(mainLog, value);
	}

	public static void logGuildGrade(int value) {

		ServerRequests.sendGuildGrade(mainLog, value);
	}

	public static void logGuildAccept(int value) {

		ServerRequests.sendGuildAccept(mainLog, value);
	}

	public static void logGuildRefuse(int value) {

		ServerRequests.sendGuildRefuse(sideLog, value);
	}

	public static void logGuildSkill(int value) {

		ServerRequests.sendGuildSkill(mainLog, value);
	}

	public static void logGuildNotice(String text) {

		ServerRequests.sendGuildNotice(mainLog, text);
	}

	public static void logGuildBoss(int value) {

		ServerRequests.sendGuildBoss(mainLog, value);
	}

	public static void logGuildBattle(int a, int b, long c) {

		ServerRequests.sendGuildBattle(mainLog, a, b, c);
	}

	public static void logGuildReward(int value) {

		ServerRequests.sendGuildReward(mainLog, value);
	}

	public static void logPPair(int a, int b) {

		ServerRequests
			.sendGuildSlot(mainLog, a, b);
	}

	public static void logGuildWarEnter(int value) {

		ServerRequests.sendGuildWarEnter(mainLog, value);
	}

	public static void logGuildWarInfo(int value) {

		ServerRequests.sendGuildWarInfo(mainLog, value);
	}

	public static void logGuildWarAttack(int a, int b) {

		ServerRequests
				.sendGuildWarAttack(mainLog, a, b);
	}

	public static void logGuildWarResult(int a, int b) {

		ServerRequests
				.sendGuildWarResult(mainLog, a, b);
	}

	public static void logGuildWarTarget(int a, int b, long c) {

		ServerRequests.sendGuildWarTarget(mainLog, a, b, c);
	}

	public static void logGuildWarRecord(long id) {

		ServerRequests.sendGuildWarRecord(mainLog,
				id);
	}

	public static void logGuildWarRank(int value) {

		ServerRequests.sendGuildWarRank(mainLog, value);
	}

	public static void logGuildWarList() {

		ServerRequests.sendGuildWarList(mainLog);
	}

	public static void logSlotExchange(int a, int b) {

		ServerRequests
				.sendSlotExchange(mainLog, a, b);
	}

	public static void logOrderCancel(long id) {

		ServerRequests.sendOrderCancel(mainLog, id);
		com.landetix.text.GameView.pendingOrderId = 0L;
	}

	/**
	 * The PvP lobby entry (type 9520; its reply sets timersEnabled). The id is the opponent's, which the
	 * 9510 and 9560 replies store in seedTime together with battleSides[1], the army sent here.
	 */
	public static void logPvpLobby() {
		// Going through logOrderConfirm also clears GameView.pendingOrderId.
		logOrderConfirm(com.landetix.text.PvpBattle.seedTime);
	}

	public static void logPvpLobbySingle() {
		// Goes through logOrderCancel, so it sends the cancel for seedTime and clears
		// pendingOrderId.
		logOrderCancel(com.landetix.text.PvpBattle.seedTime);
	}

	public static void logOrderQuery(long id) {

		ServerRequests
			.sendOrderQuery(mainLog, id);
	}

	public static void logShopList() {

		ServerRequests.sendShopList(mainLog);
	}

	public static void logSideShopList() {

		ServerRequests.sendSideShopList(sideLog);
	}

	public static void logCardDetail(int index) {

		// Sends both the unit's seed and its position in the list.
		ServerRequests.sendCardDetail(mainLog,
				com.landetix.text.GameView.playerInfo.units.get(index).seed, index);
	}

	public static void sendEntries() {

		// Enqueues the collection request and does not read the entries list.
		ServerRequests.sendCollection(mainLog);
	}

	public static void logSideCollection() {

		ServerRequests.sendSideCollection(sideLog);
	}

	public static void logCollectionReward(int value) {

		ServerRequests.sendCollectionReward(mainLog, value);
	}

	public static void logModeFlags(int mode, int gates, boolean[] flags) {

		ServerRequests.sendModeFlags(mainLog, mode, gates, flags);
	}

	public static void logCaptureInfo() {

		ServerRequests.sendCaptureInfo(mainLog);
	}

	public static void logCaptureList() {

		ServerRequests.sendCaptureList(mainLog);
	}

	public static void logCaptureRank() {

		ServerRequests.sendCaptureRank(mainLog);
	}

	public static void logCaptureReward() {

		ServerRequests.sendCaptureReward(mainLog);
	}

	public static void requestItemUse(int value) {

		ServerRequests.sendCaptureEnter(mainLog, value);
	}

	public static void logFGroup(int code) {

		// hardcoreEnabled is passed as the fallback for the BUFF_CAPTURE_GUILD switch;
		// logCaptureBuffInfo and logCaptureBuffList use the same gate.
		if (!StringTable.getBoolean("BUFF_CAPTURE_GUILD",
				GameConfig2.hardcoreEnabled)) {
			return;
		}

		ServerRequests.sendCaptureBuff(mainLog, code);
	}

	public static void logCaptureBuffInfo() {

		if (!StringTable.getBoolean("BUFF_CAPTURE_GUILD",
				GameConfig2.hardcoreEnabled)) {
			return;
		}

		ServerRequests.sendCaptureBuffInfo(mainLog);
	}

	public static void logCaptureBuffList() {

		if (!StringTable.getBoolean("BUFF_CAPTURE_GUILD",
				GameConfig2.hardcoreEnabled)) {
			return;
		}

		ServerRequests.sendCaptureBuffList(mainLog);
	}

	/*
	 * The calls below, but logStageEnter and logProgress, match no request builder or analytics
	 * hook in the tree (no uncalled one fits their place and arguments, and no reply writes what
	 * their callers test), so they send nothing.
	 */
	public static void logStep(int step) {
	}

	/**
	 * A history stage's end counted daily mission 6 (GameView.addDailyProgress): it is reported
	 * as every other count is, by logAchievements.
	 */
	public static void logStageEnter() {

		logAchievements();
	}

	public static void onAttendDataLoaded() {
	}

	public static void onLineStatsLoaded() {
	}

	public static void resetDailyState(int value) {
	}

	public static void logEventMode() {
	}

	/**
	 * An item used counted daily mission 3 (GameView.addDailyProgress): it is reported as every
	 * other count is, by logAchievements.
	 */
	public static void logProgress() {

		logAchievements();
	}

	public static void logRewardUpdate() {
	}

	public static void logW() {
	}

	public static void logY() {
	}

	public static void logU() {
	}

	public static void logAS() {
	}

	public static void logAR() {
	}

	public static void logR() {
	}

	public static void logX() {
	}

	public static void logR2(int value) {
	}

	public static void logV() {
	}

	public static void logT() {
	}

	public static void onCooldownExpired(android.content.Context context) {
	}

	public static void onPauseTimeout() {
	}

	public static void logFirstPlay() {
	}

	public static void logLongSession() {
	}

	public static void logN() {
	}

	public static void logLogin() {
	}

	public static void logNotice() {
	}
}
