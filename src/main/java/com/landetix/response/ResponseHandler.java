/*
 * Turns a server reply for one queued request into changes to the player's state and to shared
 * game fields. dispatch picks a handler from the entry's type code; most handlers take the first
 * object of a JSON array under a key looked up through StringTable, log it, read a result code and
 * stop unless it is 1. On success they copy server totals into the captured BattleState and into
 * static fields of GameView, GameState2, PopupPanel, PopupScreen and others, then raise flags,
 * notices and analytics events for later frames to act on. Exceptions are printed rather than
 * thrown, and the returned code is what the caller sees: -1 for an unknown type or an unreadable
 * reply, and 1 for a few failure codes that a handler treats as handled.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.BattleState;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameTimer;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.PopupPanel;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.menu.ShopMenu;
import com.landetix.sound.Sound;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state of its own: every handler reads the reply and the queued entry passed
 * in, and writes straight into the shared game objects, so calls for different entries do not
 * depend on each other except through that shared state.
 */
public class ResponseHandler {
    /**
     * Used for the scene state's purchase flag and for the payment object that records purchases
     * and launches receipts.
     */
    protected GameView game;
    /**
     * Most handlers write into this object, not into GameView.playerInfo, except the rank update
     * in the item-use handler, which reads and writes GameView.playerInfo directly.
     */
    protected BattleState state;

    /**
     * The player state is captured once here. Later handlers write to this reference even if
     * GameView.playerInfo is replaced.
     */
    public ResponseHandler(GameView v) {
        this.game = v;
        this.state = GameView.playerInfo;
    }

    /**
     * Routes a reply by entry.type, so a new request type needs a case here as well as a handler.
     * Some handlers take only the reply; for example type 9010 goes to processPurchase, which
     * ignores the queue entry. The case order does not matter: 5200, listed last, is still matched
     * like the others.
     */
    public int dispatch(JSONObject root, QueueEntry entry) {
        switch (entry.type) {
            case 50:
                return processItemUse(root, entry);
            case 60:
                return processUnitDeploy(root, entry);
            case 70:
                return processItemGrant(root, entry);
            case 100:
                return processEventReward(root, entry);
            case 110:
                return processStatusUpdate(root, entry);
            case 113:
                return processMissionUpdate(root, entry);
            case 115:
                return processUnitUpdate(root, entry);
            case 120:
                return processCharge(root, entry);
            case 130:
                return processRetryResult(root, entry);
            case 140:
                return processBonusFlagOn(root);
            case 145:
                return processBonusFlagOff(root);
            case 360:
                return processTurnOrder(root, entry);
            case 6000:
                return processTicket(root, entry);
            case 6100:
                return processRefresh(root, entry);
            case 7000:
                return processStageClear(root, entry);
            case 7001:
                return processBoardReset(root, entry);
            case 9000:
                return processReceipt(root, entry);
            case 9010:
                return processPurchase(root);
            case 9420:
                return processCoinMessage(root);
            case 9592:
                return processGoldCoupon(root);
            case 9700:
                return processChargeSpend(root);
            case 9701:
                return processFreeCoupon(root);
            case 9810:
                return processMonthCoin(root);
            case 9811:
                return processTrumpetMonth(root);
            case 10000:
                return processFlagSet(root, entry);
            case 10100:
                return processCardDraw(root, entry);
            case 10200:
                return processItemBatchAdd(root);
            case 10210:
                return processCardBatchAdd(root);
            case 10300:
                return processEffectPlay(root, entry);
            case 10500:
                return processSlotChange(root, entry);
            case 10800:
                return processGambleCount(root);
            case 12019:
                return processBonusDisable(root);
            case 13010:
                return processPotionState(root);
            case 5200:
                return processWheelSpin(root);
        }
        // Any type without a case gets -1, the same code a handler returns when it cannot read the
        // reply at all.
        return -1;
    }

    /**
     * Applies a successful item or currency use. entry.retries selects which counter the reply
     * updates and which popup opens; the shared tail then calls applyUpdate with the reply's
     * correction value and recomputes the encoded value from the unlock flag, the extra flag and
     * the key count.
     */
    private int processItemUse(JSONObject root, QueueEntry entry) {
        // Starts at -1 so that a reply that fails before the result field is read is reported as a
        // failure.
        int retCode = -1;
        try {
            // A reply whose value under this key is not an array throws ClassCastException here,
            // which the catch below turns into -1.
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.0"));
            JSONObject o = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.1"), o.toString());
            retCode = o.getInt(StringTable.getString("NR_ItemProcess.2"));
            // Any code other than 1 returns before anything in the state is touched.
            if (retCode != 1) { return retCode; }
            // newVal is the server's new total for the selected counter; the deltas shown in
            // popups are worked out against the old local value before it is overwritten.
            int newVal = o.getInt(StringTable.getString("NR_ItemProcess.3"));
            int tickCorrection = o.getInt(StringTable.getString("NR_ItemProcess.4"));
            // This value is subtracted from each delta and, when positive, also sets the popup
            // frame, so the popup's amount excludes it.
            int retriesSnapshot = o.getInt(StringTable.getString("NR_ItemProcess.5"));
            // The server's date string is parsed into the numeric form the game uses for times.
            long svrTime = GameUtils.parseDateFields(o.getString(StringTable.getString("NR_ItemProcess.6")));
            state.lastItemTime = svrTime - 0L;

            // Only a present, non-null field changes enemySlot; a reply without it leaves the old
            // value in place. The same check is repeated in several handlers below.
            if (!o.isNull("useRubyMileage")) {
                state.enemySlot = o.getInt("useRubyMileage");
            }

            switch (entry.retries) {
                case 1:
                    // The delta must be taken before state.gold is overwritten on the next line.
                    // Example: gold 100, newVal 160, snapshot 10 gives an amount of 50.
                    GameView.gameState.popupPanel.amount = newVal - state.gold - retriesSnapshot;
                    state.gold = newVal;
                    GameView.gameState.popupPanel.subIndex = entry.index;
                    // subIndex and amount are set first so that the popup opened here shows this
                    // reply's values.
                    GameView.gameState.popupPanel.openPopup(6);
                    state.goldBonus = o.getInt(StringTable.getString("NR_ItemProcess.7"));
                    // The frame is set to entry.retries, which is 1 in this branch, and only when
                    // the snapshot value is positive.
                    if (retriesSnapshot > 0) { GameView.gameState.popupPanel.frame = entry.retries; }
                    if (GameConfig2.analyticsEnabled) {
                        GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.8"),
                            GameView.gameState.popupPanel.amount + StringTable.getString("NR_ItemProcess.9"));
                        GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.10"),
                            StringTable.getString("NR_ItemProcess.11"));
                    }
                    break;
                case 2:
                    // Same delta rule as the gold case, but against hpBonus. Example: hpBonus 30,
                    // newVal 45, snapshot 0 gives 15.
                    GameView.gameState.popupPanel.amount = newVal - state.hpBonus - retriesSnapshot;
                    state.hpBonus = newVal;
                    GameView.gameState.popupPanel.subIndex = entry.index;
                    GameView.gameState.popupPanel.openPopup(7);
                    state.rubyBonus = o.getInt(StringTable.getString("NR_ItemProcess.12"));
                    if (retriesSnapshot > 0) { GameView.gameState.popupPanel.frame = entry.retries; }
                    if (GameConfig2.analyticsEnabled) {
                        GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.13"),
                            GameView.gameState.popupPanel.amount + StringTable.getString("NR_ItemProcess.14"));
                    }
                    break;
                case 3:
                    // Same delta rule again, applied to points, with popup 8.
                    GameView.gameState.popupPanel.amount = newVal - state.points - retriesSnapshot;
                    state.points = newVal;
                    GameView.gameState.popupPanel.subIndex = entry.index;
                    GameView.gameState.popupPanel.openPopup(8);
                    state.pointsBonus = o.getInt(StringTable.getString("NR_ItemProcess.15"));
                    if (retriesSnapshot > 0) { GameView.gameState.popupPanel.frame = entry.retries; }
                    if (GameConfig2.analyticsEnabled) {
                        GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.16"),
                            entry.index + StringTable.getString("NR_ItemProcess.17"));
                        GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.18"),
                            StringTable.getString("NR_ItemProcess.19"));
                    }
                    break;
                case 4:
                {
                    // Unlike the cases above, trumpets are overwritten with no delta stored for
                    // the popup.
                    state.trumpets = newVal;
                    GameView.gameState.popupPanel.subIndex = entry.index;
                    GameView.gameState.popupPanel.openPopup(300);
                    String reward;
                    // The index modulo 4 picks the analytics label; for example index 6 gives
                    // remainder 2, so the third label is used, and every remainder of 3 falls to
                    // the default.
                    switch (entry.index % 4) {
                        case 0: reward = StringTable.getString("NR_ItemProcess.20"); break;
                        case 1: reward = StringTable.getString("NR_ItemProcess.21"); break;
                        case 2: reward = StringTable.getString("NR_ItemProcess.22"); break;
                        default: reward = StringTable.getString("NR_ItemProcess.23"); break;
                    }
                    if (GameConfig2.analyticsEnabled) {
                        GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.24"), reward);
                        GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.25"),
                            StringTable.getString("NR_ItemProcess.26"));
                    }
                    break;
                }
                case 5:
                    // Marks the flag for the entry's level; when the level is 0 this flag also
                    // feeds the encoded value recomputed after the switch.
                    state.unlockFlags[entry.level] = 1;
                    break;
                case 6:
                    // Only records the reward for later: the flag and the level and index are left
                    // on GameView for other code to pick up.
                    GameView.rewardPending = true;
                    GameView.rewardLevel = entry.level;
                    GameView.rewardIndex = entry.index;
                    break;
                case 8:
                    // The index is split into a row (index / 11) and a column (index % 11).
                    // Example: index 25 gives row 2, column 3.
                    state.slotStats[entry.level][entry.index / 11][entry.index % 11] = 1;
                    // state was taken from GameView.playerInfo in the constructor. While that
                    // reference is unchanged, this reads back the 1 just written, which gives 999.
                    GameView.playerInfo.rankStats[entry.index / 11][entry.index % 11] =
                        1000 - GameView.playerInfo.slotStats[entry.level][entry.index / 11][entry.index % 11];
                    // Marks the slot data as changed so other code can redraw or resend it.
                    GameView.slotsDirty = true;
                    // Row 0 and the other rows log under different analytics names, each with the
                    // column number appended.
                    if (entry.index / 11 == 0) {
                        if (GameConfig2.analyticsEnabled) { GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.27"),
                            StringTable.getString("NR_ItemProcess.28") + entry.index % 11); }
                    } else {
                        if (GameConfig2.analyticsEnabled) { GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.29"),
                            StringTable.getString("NR_ItemProcess.30") + entry.index % 11); }
                    }
                    break;
                case 9:
                {
                    // keyCount is overwritten, and because it is one of the three inputs to the
                    // encoded value, the recompute after the switch picks up the new count.
                    state.keyCount = newVal;
                    GameView.gameState.popupPanel.subIndex = entry.index;
                    GameView.gameState.popupPanel.openPopup(9);
                    String reward;
                    switch (entry.index % 4) {
                        case 0: reward = StringTable.getString("NR_ItemProcess.31"); break;
                        case 1: reward = StringTable.getString("NR_ItemProcess.32"); break;
                        case 2: reward = StringTable.getString("NR_ItemProcess.33"); break;
                        default: reward = StringTable.getString("NR_ItemProcess.34"); break;
                    }
                    if (GameConfig2.analyticsEnabled) {
                        GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.35"), reward);
                        GameView.paymentManager.analyticsLog.logEvent(
                            StringTable.getString("NR_ItemProcess.36"),
                            StringTable.getString("NR_ItemProcess.37"));
                    }
                    break;
                }
                case 11:
                    // currentTime and serverTimeText come from the same field. serverTimeText is cut to the
                    // minute before serverTimeValue is parsed from it. The speed base is recomputed only after
                    // the new times have been stored.
                    GameView.priceC = GameUtils.parseDateFields(o.getString(StringTable.getString("NR_ItemProcess.38")));
                    GameView.currentTime = GameUtils.parseDateFields(o.getString(StringTable.getString("NR_ItemProcess.39")));
                    GameView.serverTimeText = GameUtils.trimToMinute(o.getString(StringTable.getString("NR_ItemProcess.39")));
                    GameView.serverTimeValue = GameUtils.parseDateTimeOrZero(GameView.serverTimeText);
                    // The chained assignment sets speedBase and updatesPerFrame to the same
                    // freshly computed value.
                    BattleController.speedBase = BattleController.updatesPerFrame = BattleController.computeSpeedBase();
                    // Flags the scene through the GameView held by this handler, not through a
                    // static field.
                    game.sceneState.itemPurchased = true;
                    if (GameConfig2.analyticsEnabled) {
                        // A remainder of 0 for the index modulo 4 logs the purchase as an ad;
                        // every other remainder logs it as ruby.
                        if (entry.index % 4 == 0) {
                            GameView.paymentManager.analyticsLog.logEvent("x2 ITEM", "AD");
                        } else {
                            GameView.paymentManager.analyticsLog.logEvent("x2 ITEM", "RUBY");
                        }
                    }
                    break;
                // Cases 14 and 15 share one branch, so both priceA and priceB are refreshed
                // whichever of the two was used.
                case 14:
                case 15:
                    GameView.priceA = GameUtils.parseDateFields(o.getString(StringTable.getString("NR_ItemProcess.56")));
                    GameView.priceB = GameUtils.parseDateFields(o.getString(StringTable.getString("NR_ItemProcess.57")));
                    GameView.currentTime = GameUtils.parseDateFields(o.getString(StringTable.getString("NR_ItemProcess.58")));
                    GameView.serverTimeText = GameUtils.trimToMinute(o.getString(StringTable.getString("NR_ItemProcess.58")));
                    GameView.serverTimeValue = GameUtils.parseDateTimeOrZero(GameView.serverTimeText);
                    GameView.gameState.popupPanel.subIndex = entry.index;
                    GameView.gameState.popupPanel.openPopup(9);
                    {
                        switch (entry.index % 4) {
                            case 0: StringTable.getString("NR_ItemProcess.59"); break;
                            case 1: StringTable.getString("NR_ItemProcess.60"); break;
                            case 2: StringTable.getString("NR_ItemProcess.61"); break;
                            default: StringTable.getString("NR_ItemProcess.62"); break;
                        }
                    }
                    break;
                case 29:
                    // passCount is overwritten with the server total and popup 301 opens with the
                    // entry's index.
                    state.passCount = newVal;
                    GameView.gameState.popupPanel.subIndex = entry.index;
                    GameView.gameState.popupPanel.openPopup(301);
                    switch (entry.index % 4) {
                        case 0: StringTable.getString("NR_ItemProcess.48"); break;
                        case 1: StringTable.getString("NR_ItemProcess.49"); break;
                        case 2: StringTable.getString("NR_ItemProcess.50"); break;
                        default: StringTable.getString("NR_ItemProcess.51"); break;
                    }
                    break;
                case 40:
                    // Refreshes priceD and the server time the same way case 11 does, then opens
                    // popup 9.
                    GameView.priceD = GameUtils.parseDateFields(o.getString(StringTable.getString("NR_ItemProcess.71")));
                    GameView.currentTime = GameUtils.parseDateFields(o.getString(StringTable.getString("NR_ItemProcess.72")));
                    GameView.serverTimeText = GameUtils.trimToMinute(o.getString(StringTable.getString("NR_ItemProcess.72")));
                    GameView.serverTimeValue = GameUtils.parseDateTimeOrZero(GameView.serverTimeText);
                    GameView.gameState.popupPanel.subIndex = entry.index;
                    GameView.gameState.popupPanel.openPopup(9);
                    switch (entry.index % 4) {
                        case 0: StringTable.getString("NR_ItemProcess.73"); break;
                        case 1: StringTable.getString("NR_ItemProcess.74"); break;
                        case 2: StringTable.getString("NR_ItemProcess.75"); break;
                        default: StringTable.getString("NR_ItemProcess.76"); break;
                    }
                    break;
            }
            // Runs after the switch for every successful reply, including selector values with no
            // case such as 7 or 10; retCode is always 1 at this point.
            PacketDispatcher.applyUpdate(state, entry.slot, tickCorrection, retCode);
            // Recomputed after every successful use, so a change to unlockFlags[0] or keyCount
            // made in the switch reaches the encoded value in the same call.
            GameView.encoded = NativeUtils.SetEncode3(state.unlockFlags[0], state.extraFlags[0], state.keyCount);
        } catch (Exception e) {
            // Changes made before the failure stay in place, and the method still returns the code
            // it read, which is 1 when the failure came after the check.
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Adds the units in a successful reply to the player's list and copies the related totals. A
     * -59 result is turned into a notice and reported as 1, so the caller treats it as handled.
     */
    private int processUnitDeploy(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.81"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.82"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.83"));
            if (retCode != 1) {
                if (retCode == -59) {
                    MenuScreen.pushNotice(StringTable.getString("MenuUI.883"), 1);
                    return 1;
                }
                return retCode;
            }
            if (!obj.isNull("useRubyMileage")) {
                state.enemySlot = obj.getInt("useRubyMileage");
            }
            JSONArray units = (JSONArray) obj.get(StringTable.getString("NR_ItemProcess.84"));
            // The old and new counts are recorded before any unit is added, so readers can tell
            // which list entries came from this reply.
            GameState2.oldUnitCount = state.units.size();
            GameState2.newUnitCount = units.length();
            for (int k = 0; k < units.length(); k++) {
                JSONObject u = units.getJSONObject(k);
                // Each new record starts at level 1, slot 0, unlocked and unselected, with all
                // three tokens set to -1; only seed and stage come from the server.
                UnitRecord rec = new UnitRecord();
                rec.seed = u.getInt(StringTable.getString("NR_ItemProcess.85"));
                rec.stage = u.getInt(StringTable.getString("NR_ItemProcess.86"));
                rec.level = 1;
                rec.slot = 0;
                rec.locked = false;
                rec.selected = false;
                rec.tokens[0] = -1L;
                rec.tokens[1] = -1L;
                rec.tokens[2] = -1L;
                // sign and refreshLabel are called after every field is set, so they see the
                // record's final values.
                UnitRecord.sign(rec);
                UnitRecord.refreshLabel(rec);
                state.units.add(rec);
                // Called once per added unit with that unit's stage.
                PacketDispatcher.completeStep(rec.stage);
            }
            // The three slot values, hpBonus and gold are server totals and overwrite the local
            // ones.
            state.unitSlots[0] = obj.getInt(StringTable.getString("NR_ItemProcess.87"));
            state.unitSlots[1] = obj.getInt(StringTable.getString("NR_ItemProcess.88"));
            state.unitSlots[2] = obj.getInt(StringTable.getString("NR_ItemProcess.89"));
            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.90"));
            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.91"));
            GameState2.unitsLoaded = true;
            MenuTexts.reload();
            // Achievement 15 advances by the number of units in the reply, so an empty list adds
            // 0.
            GameView.addAchievementProgress(15, units.length());
            Analytics.logBlocks();
            GameState2.dirtyA = false;
            GameState2.listDirty = false;
            // Reset here so that a reply without the coin field leaves coinGain at 0 rather than
            // at an earlier value.
            GameConfig.coinGain = 0;
            // This default label is logged when entry.retries is not 0 to 3.
            String rarity = StringTable.getString("NR_ItemProcess.92");
            switch (entry.retries) {
                case 0: rarity = StringTable.getString("NR_ItemProcess.93"); break;
                case 1: rarity = StringTable.getString("NR_ItemProcess.94"); break;
                case 2: rarity = StringTable.getString("NR_ItemProcess.95"); break;
                case 3:
                    rarity = StringTable.getString("NR_ItemProcess.96");
                    if (GameConfig2.analyticsEnabled) {
                        GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.97"),
                                StringTable.getString("NR_ItemProcess.98"));
                    }
                    GameState2.dirtyA = true;
                    if (GameView.debugMode) {
                        // Only in debug mode is bonusMode read from the reply; a 0 is raised to 2
                        // when bonusCount is positive.
                        GameConfig.bonusMode = obj.getInt(StringTable.getString("NR_ItemProcess.100"));
                        System.err.println(StringTable.getString("NR_ItemProcess.101") + GameConfig.bonusMode);
                        if (GameConfig.bonusMode == 0 && GameConfig.bonusCount > 0) { GameConfig.bonusMode = 2; }
                        Analytics.logEventMode();
                    }
                    break;
            }
            // Needs both extraMode and a non-null field; the gain is added to the coin total, not
            // copied over it.
            if (GameView.extraMode && !obj.isNull(StringTable.getString("NR_ItemProcess.99"))) {
                GameConfig.coinGain = obj.getInt(StringTable.getString("NR_ItemProcess.99"));
                state.coins += GameConfig.coinGain;
            }
            // The previous values are kept so that only a change raises a notice or a refresh.
            if (GameConfig2.potionMode == 1) {
                int prevGambleNormal = state.gambleCount;
                int prevPotionNormal = state.generalPotion;
                state.generalPotion = obj.getInt("generalPosion");
                state.gambleCount = obj.getInt("gambleCount");
                if (prevPotionNormal != state.generalPotion) {
                    // The notice shows the increase; for example generalPotion going from 3 to 5
                    // shows 2. The same variable is then logged at the end of the method, so in
                    // that case the analytics event carries this notice text.
                    rarity = String.format(StringTable.getString("MenuAdd.1"), state.generalPotion - prevPotionNormal);
                    MenuScreen.pushNotice(rarity, 0);
                }
                // Fires only on the change that reaches exactly 4, so a reply that leaves the
                // count at 4 does not schedule another refresh.
                if (state.gambleCount == 4 && prevGambleNormal != state.gambleCount) {
                    GameState2.pendingKind = 1;
                    // The next update is scheduled 30000 after the current game time.
                    GameState2.nextUpdate = GameView.currentTime + 30000L;
                    Analytics.logRefresh();
                }
            }
            if (GameConfig2.analyticsEnabled) {
                GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.102"), rarity);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Adds the items in a successful reply to the bag, copies the related totals, and in potion
     * mode 1 tracks the item potion and gamble counters as the unit handler does for its own.
     */
    private int processItemGrant(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.103"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.104"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.105"));
            if (retCode != 1) { return retCode; }

            if (!obj.isNull("useRubyMileage")) {
                state.enemySlot = obj.getInt("useRubyMileage");
            }

            JSONArray items = (JSONArray) obj.get(StringTable.getString("NR_ItemProcess.106"));
            // Uses the same GameState2 counters as the unit handler, here holding the bag size
            // before the adds and the number of items in the reply.
            GameState2.oldUnitCount = state.items.size();
            GameState2.newUnitCount = items.length();

            for (int k = 0; k < items.length(); k++) {
                JSONObject it = items.getJSONObject(k);
                ItemRecord rec = new ItemRecord();
                // The uid is read as a long; the four stat pairs fill stats[0..3][0..1] in order.
                rec.uid = it.getLong(StringTable.getString("NR_ItemProcess.107"));
                rec.count = it.getInt(StringTable.getString("NR_ItemProcess.108"));
                rec.level = it.getInt(StringTable.getString("NR_ItemProcess.109"));
                rec.stats[0][0] = it.getInt(StringTable.getString("NR_ItemProcess.110"));
                rec.stats[0][1] = it.getInt(StringTable.getString("NR_ItemProcess.111"));
                rec.stats[1][0] = it.getInt(StringTable.getString("NR_ItemProcess.112"));
                rec.stats[1][1] = it.getInt(StringTable.getString("NR_ItemProcess.113"));
                rec.stats[2][0] = it.getInt(StringTable.getString("NR_ItemProcess.114"));
                rec.stats[2][1] = it.getInt(StringTable.getString("NR_ItemProcess.115"));
                rec.stats[3][0] = it.getInt(StringTable.getString("NR_ItemProcess.116"));
                rec.stats[3][1] = it.getInt(StringTable.getString("NR_ItemProcess.117"));
                rec.flags = 0;
                // The type index comes from the count field and is then used to mark that item
                // type as owned.
                rec.typeId = ItemRecord.findTypeIndex(rec.count);
                rec.equipped = false;
                ItemRecord.sign(rec);
                ItemRecord.refreshLabels(rec);
                state.items.add(rec);
                GameView.itemTypes[rec.typeId].owned = true;
            }

            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.118"));
            state.inventoryLevel = obj.getInt(StringTable.getString("NR_ItemProcess.119"));
            state.inventorySlots[0] = obj.getInt(StringTable.getString("NR_ItemProcess.120"));
            state.inventorySlots[1] = obj.getInt(StringTable.getString("NR_ItemProcess.121"));
            GameState2.itemsLoaded = true;
            // Refresh runs once, after all items are in the list, unlike the batch handlers below
            // that refresh per item.
            GameState2.refresh();

            // The previous values are kept so that only a change raises a notice or schedules a
            // refresh.
            if (GameConfig2.potionMode == 1) {
                int prevGambleEvt = state.itemGambleCount;
                int prevPotionEvt = state.itemPotion;
                state.itemPotion = obj.getInt("itemPosion");
                state.itemGambleCount = obj.getInt("itemGambleCount");
                // Example: itemPotion going from 1 to 4 pushes a notice showing 3.
                if (prevPotionEvt != state.itemPotion) {
                    String msg = String.format(StringTable.getString("MenuAdd.2"), state.itemPotion - prevPotionEvt);
                    MenuScreen.pushNotice(msg, 0);
                }
                // Same rule as in the unit handler, but it sets pending kind 2.
                if (state.itemGambleCount == 4 && prevGambleEvt != state.itemGambleCount) {
                    GameState2.pendingKind = 2;
                    GameState2.nextUpdate = GameView.currentTime + 30000L;
                    Analytics.logRefresh();
                }
            }
            // Reset first so that a reply without getCoin leaves the gain at 0.
            GameConfig.coinGain = 0;
            if (GameView.extraMode && !obj.isNull("getCoin")) {
                GameConfig.coinGain = obj.getInt("getCoin");
                state.coins += GameConfig.coinGain;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Applies a reward: removes the items named in the request from the bag, copies gold and
     * hpBonus, then takes one of two paths depending on the reward type. Type 100 sets event flag
     * A; any other type stores the reward and advances achievement and daily progress.
     */
    private int processEventReward(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.122"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.123"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.124"));
            if (retCode != 1) { return retCode; }

            // The used items leave the bag: the request's item list carries their uids.
            for (String uid : entry.params.get(StringTable.getString("MakeQueue.83"))
                    .split(java.util.regex.Pattern.quote(StringTable.getString("MakeQueue.82")))) {
                // An empty piece of the split list gives -1, and so does a uid not found in the
                // bag; both are skipped. Long.parseLong on a non-numeric piece throws and ends the
                // handler through the catch.
                int used = uid.isEmpty() ? -1 : ItemRecord.findIndexByUid(state, Long.parseLong(uid));
                if (used >= 0) {
                    // The index is an int, so the element at that position is removed.
                    state.items.remove(used);
                }
            }

            if (!obj.isNull("useRubyMileage")) {
                state.enemySlot = obj.getInt("useRubyMileage");
            }

            // Read before the branch that depends on it.
            int rewardType = obj.getInt(StringTable.getString("NR_ItemProcess.125"));
            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.126"));
            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.127"));

            if (rewardType == 100) {
                GameView.eventFlagA = true;
                // Achievement 17 advances by one per reward of type 100.
                GameView.addAchievementProgress(17, 1);
                Analytics.logBlocks();
                if (GameConfig2.analyticsEnabled) {
                    GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.128"),
                            entry.count + StringTable.getString("NR_ItemProcess.129"));
                }
            } else {
                // Other reward types keep the type and value in GameState2 for whatever shows the
                // reward.
                GameState2.rewardType = rewardType;
                GameState2.rewardValue = obj.getInt(StringTable.getString("NR_ItemProcess.130"));
                GameView.eventFlagB = true;
                // Achievement 16 advances by the entry's index rather than by one.
                GameView.addAchievementProgress(16, entry.index);
                Analytics.logBlocks();
                // Daily progress 3 advances by one.
                GameView.addDailyProgress(3, 1);
                Analytics.logProgress();

                if (GameConfig2.potionMode == 1) {
                    // In potion mode 1 the general potion total is overwritten and the potion
                    // state is reset to 0.
                    state.generalPotion = obj.getInt("generalPotion");
                    GameState2.potionState = 0;
                }
                if (GameConfig2.analyticsEnabled) {
                    GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.131"),
                            entry.count + StringTable.getString("NR_ItemProcess.132"));
                }
                // Only in the JP region, and only when achievements are enabled, is a platform
                // achievement unlocked.
                if (BaseActivity.region == BaseActivity.Region.JP && GameConfig2.achievementsEnabled) {
                    GameView.paymentManager.achievements.unlock(
                        GameView.resources.getString(BaseActivity.getResourceId("string.achievement")), 1);
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies the status values from the reply into GameState2, then copies gold and hpBonus and
     * sets the flag that tells other code the status changed.
     */
    private int processStatusUpdate(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.133"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.134"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.135"));
            if (retCode != 1) { return retCode; }

            GameState2.statusLevel = obj.getInt(StringTable.getString("NR_ItemProcess.136"));
            GameState2.statusAttack = obj.getInt(StringTable.getString("NR_ItemProcess.137"));
            GameState2.statusDefense = obj.getInt(StringTable.getString("NR_ItemProcess.138"));
            GameState2.statusHealth = obj.getInt(StringTable.getString("NR_ItemProcess.139"));
            GameState2.statusPoints = obj.getInt(StringTable.getString("NR_ItemProcess.140"));

            // At or above the threshold, attack, defense and health are each raised by one after
            // being copied; points are not. Example: threshold 30, level 30, attack 12 gives 13.
            if (GameState2.statusLevel >= GameView.levelThreshold) {
                GameState2.statusAttack++;
                GameState2.statusDefense++;
                GameState2.statusHealth++;
            }

            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.141"));
            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.142"));

            if (!obj.isNull("useRubyMileage")) {
                state.enemySlot = obj.getInt("useRubyMileage");
            }

            GameView.statusUpdated = true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies maxHp and gold and sets the mission flag; the analytics event carries the entry's
     * count.
     */
    private int processMissionUpdate(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.145"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.146"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.147"));
            if (retCode != 1) { return retCode; }

            state.maxHp = obj.getInt(StringTable.getString("NR_ItemProcess.148"));
            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.149"));
            GameView.missionUpdated = true;
            if (GameConfig2.analyticsEnabled) {
                GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.150"),
                        entry.count + StringTable.getString("NR_ItemProcess.151"));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Resets the unit at position entry.count to a fresh state with the stage from the reply. An
     * index outside the list throws, and the catch then returns 1, since the code was read before.
     */
    private int processUnitUpdate(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.152"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.153"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.154"));
            if (retCode != 1) { return retCode; }

            UnitRecord rec = state.units.get(entry.count);
            rec.stage = obj.getInt(StringTable.getString("NR_ItemProcess.155"));
            // Level, slot, rank and the four stats are reset before sign and refreshLabel run, so
            // both see the reset values.
            rec.level = 1;
            rec.slot = 0;
            rec.rank = 0;
            rec.hp = 0;
            rec.atk = 0;
            rec.def = 0;
            rec.spd = 0;
            UnitRecord.sign(rec);
            UnitRecord.refreshLabel(rec);
            PacketDispatcher.completeStep(rec.stage);

            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.156"));
            // -1 is written to the popup screen's finish timer.
            PopupScreen.finishTimer = -1;
            if (GameConfig2.analyticsEnabled) {
                GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.157"),
                        StringTable.getString("NR_ItemProcess.158") + ((rec.stage / 1000) + 3));
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Passes the reply's value to applyUpdate along with the result code, clears the panel's
     * pending action, then refreshes the hourly check.
     */
    private int processCharge(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.159"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.160"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.161"));
            if (retCode != 1) { return retCode; }

            int rawCode = obj.getInt(StringTable.getString("NR_ItemProcess.162"));
            PacketDispatcher.applyUpdate(state, entry.slot, rawCode, retCode);
            GameView.gameState.panel.pendingAction = 0;
            // The guard above means retCode is 1 here, so the hourly check runs on every
            // successful reply.
            if (retCode == 1) { GameTimer.refreshHourlyCheck(); }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Unlike the other handlers, retCode starts at 1. A reply that cannot be read returns -1;
     * otherwise applyUpdate runs whatever the result code is, a -28 result returns 1, and every
     * other code is returned as read.
     */
    private int processRetryResult(JSONObject root, QueueEntry entry) {
        int retCode = 1;
        JSONObject obj;
        int resultCode;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.163"));
            obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.164"), obj.toString());
            // Declared outside the try blocks so the later steps can use them.
            resultCode = obj.getInt(StringTable.getString("NR_ItemProcess.165"));
        } catch (Exception e) {
            System.err.println(e);
            return -1;
        }
        try {
            int newVal = obj.getInt(StringTable.getString("NR_ItemProcess.166"));
            // Runs before the result code is tested, so the state is updated for failures as well
            // as successes.
            PacketDispatcher.applyUpdate(state, entry.slot, newVal, resultCode);

            // Only a result of 1 sets the bonus flag and refreshes the hourly check.
            if (resultCode == 1) {
                GameView.gameState.panel.flagBonus = true;
                GameTimer.refreshHourlyCheck();
                if (GameConfig2.analyticsEnabled) {
                    GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.167") + entry.index,
                            StringTable.getString("NR_ItemProcess.168"));
                }
            }
        } catch (Exception e) {
            System.err.println(e);
            // A failure in this step returns the server's code and skips the animation and sound
            // below.
            return resultCode;
        }
        if (resultCode == -28) {
            // a -28 result is handled here and reported as success
            try {
                GameView.gameState.panel.flagBonus = false;
                if (GameConfig2.analyticsEnabled) {
                    GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.169") + entry.index,
                            StringTable.getString("NR_ItemProcess.170"));
                }
            } catch (Exception e) {
                System.err.println(e);
                return retCode;
            }
        } else {
            // Any result other than -28 is passed through, including 1.
            retCode = resultCode;
        }
        try {
            // Reached on every path that did not return early, so the panel animation and the
            // sound follow both success and failure codes.
            GameView.gameState.panel.animState = 2;
            // The effect number is offset by the player's sound index; for example sound index 3
            // plays effect 15.
            Sound.PlayEffSnd(12 + state.soundIndex);
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * On success copies gold and sets GameView.bonusFlagOn for other code to act on.
     */
    private int processBonusFlagOn(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.171"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.172"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.173"));
            if (retCode != 1) { return retCode; }
            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.174"));
            GameView.bonusFlagOn = true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Mirrors the handler above, but sets bonusFlagOff.
     */
    private int processBonusFlagOff(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.175"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.176"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.177"));
            if (retCode != 1) { return retCode; }
            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.178"));
            GameView.bonusFlagOff = true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * entry.index 0, 1 or 2 selects which ticket total is copied and which received flag is set.
     * Any other index still updates hpBonus and may unlock the achievement, but touches no ticket.
     */
    private int processTicket(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.179"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.180"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.181"));
            if (retCode != 1) { return retCode; }

            if (!obj.isNull("useRubyMileage")) {
                state.enemySlot = obj.getInt("useRubyMileage");
            }

            if (entry.index == 0) {
                state.firstTicket = obj.getInt(StringTable.getString("NR_ItemProcess.182"));
                // Notice type 2 is used for all three tickets.
                MenuScreen.pushNotice(StringTable.getString("NR_ItemProcess.183"), 2);
                GameState2.firstTicketReceived = true;
            } else if (entry.index == 1) {
                state.secondTicket = obj.getInt(StringTable.getString("NR_ItemProcess.184"));
                MenuScreen.pushNotice(StringTable.getString("NR_ItemProcess.185"), 2);
                GameState2.secondTicketReceived = true;
            } else if (entry.index == 2) {
                state.thirdTicket = obj.getInt(StringTable.getString("NR_ItemProcess.186"));
                MenuScreen.pushNotice(StringTable.getString("NR_ItemProcess.187"), 2);
                GameState2.thirdTicketReceived = true;
            }

            // Runs for every index, after the branch.
            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.188"));

            if (BaseActivity.region == BaseActivity.Region.JP && GameConfig2.achievementsEnabled) {
                GameView.paymentManager.achievements.unlock(
                    GameView.resources.getString(BaseActivity.getResourceId("string.achievement_3")), 1);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * On success copies hpBonus, refreshes GameState2 and the hourly check, and in the JP region
     * with achievements enabled unlocks a platform achievement.
     */
    private int processRefresh(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.189"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.190"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.191"));
            if (retCode != 1) { return retCode; }

            if (!obj.isNull("useRubyMileage")) {
                state.enemySlot = obj.getInt("useRubyMileage");
            }

            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.192"));
            GameState2.refresh();
            GameTimer.refreshHourlyCheck();

            if (BaseActivity.region == BaseActivity.Region.JP && GameConfig2.achievementsEnabled) {
                GameView.paymentManager.achievements.unlock(
                    GameView.resources.getString(BaseActivity.getResourceId("string.achievement_4")), 1);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Marks the stage at entry.level and entry.index as cleared by writing -1, refreshes that
     * level's texts, and announces the stage by name.
     */
    private int processStageClear(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.193"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.194"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.195"));
            if (retCode != 1) { return retCode; }

            if (!obj.isNull("useRubyMileage")) {
                state.enemySlot = obj.getInt("useRubyMileage");
            }

            state.points = obj.getInt(StringTable.getString("NR_ItemProcess.196"));
            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.197"));
            // -1 is the value stored for this stage, and it is written before refreshStage so that
            // the refresh sees it.
            state.stageFlags[entry.level][entry.index] = -1;
            MenuTexts.refreshStage(entry.level);

            // The stage name key is picked by entry.index alone, not by the level.
            String stageName = StringTable.getString(MenuTexts.stageNameKeys[entry.index]);
            String msg = String.format(StringTable.getString("NR_ItemProcess.198"), stageName);
            MenuScreen.pushNotice(msg, 0);

            GameState2.refresh();
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies points, stores the entry's level and index on the panel, and sets the popup screen's
     * board state to 0.
     */
    private int processBoardReset(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.199"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.200"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.201"));
            if (retCode != 1) { return retCode; }

            state.points = obj.getInt(StringTable.getString("NR_ItemProcess.202"));
            GameView.gameState.panel.boardLevel = entry.level;
            GameView.gameState.panel.boardIndex = entry.index;
            PopupScreen.boardState = 0;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Applies a purchase reply, which is an object rather than a one-element array, with one
     * element per purchase. Each purchase's entries update counters through applyUpdate, then it
     * is recorded through the payment object. Returns 1 if any purchase had result 1 or -73,
     * otherwise -1.
     */
    protected int processPurchase(JSONObject root) {
        boolean success = false;
        // Kept so the potion notice can report the change made by one entry.
        int oldPotion = state.hpBonus;
        try {
            JSONObject resp = (JSONObject) root.get(StringTable.getString("NR_ItemProcess.207"));
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.208"), resp.toString());

            state.rubyBonus = resp.getInt(StringTable.getString("NR_ItemProcess.209"));
            state.purchaseTotal = resp.getInt(StringTable.getString("NR_ItemProcess.210"));

            boolean dailyBonus = false;
            // A positive value opens the popup with frame 2 and arms a daily bonus, which any
            // entry with slot 2 cancels before it is added.
            if (resp.getInt(StringTable.getString("NR_ItemProcess.211")) > 0) {
                GameView.gameState.popupPanel.frame = 2;
                GameView.gameState.popupPanel.openPopup(-1);
                dailyBonus = true;
            }

            state.purchaseBonus = resp.getInt(StringTable.getString("NR_ItemProcess.212"));
            // Cleared on every purchase reply, before the shop event list is read.
            GameView.selectedEvent = -1;

            // An empty string is skipped. Integer.parseInt on a non-number throws, which ends the
            // rest of the purchase processing through the catch.
            if (!resp.isNull("retbuyShopEvent")) {
                String evt = resp.getString("retbuyShopEvent");
                if (!evt.equals("")) {
                    String[] parts = evt.split(",");
                    // The slots are only rewritten when the first value is positive; then all ten
                    // counts are cleared.
                    if (parts.length > 0 && Integer.parseInt(parts[0]) > 0) {
                        for (int i = 0; i < 10; i++) { GameView.slotCounts[i] = 0; }
                        for (int j = 0; j < parts.length; j++) {
                            // Each value minus 55 gives a slot, and only 0 to 5 are kept. Example:
                            // "56,60" sets slots 1 and 5 and leaves the rest at 0.
                            int idx = Integer.parseInt(parts[j]) - 55;
                            if (idx >= 0 && idx < 6) { GameView.slotCounts[idx] = 1; }
                        }
                    }
                }
            }

            JSONArray items = (JSONArray) resp.get(StringTable.getString("NR_ItemProcess.213"));
            for (int p = 0; p < items.length(); p++) {
                JSONObject item = items.getJSONObject(p);
                long purchaseRowId = item.getLong(StringTable.getString("NR_ItemProcess.214"));
                String purchaseId = item.getString(StringTable.getString("NR_ItemProcess.215"));
                String logKey = item.getString(StringTable.getString("NR_ItemProcess.216"));
                JSONArray entries = (JSONArray) item.get(StringTable.getString("NR_ItemProcess.217"));

                for (int q = 0; q < entries.length(); q++) {
                    JSONObject entry = entries.getJSONObject(q);
                    int slot = entry.getInt(StringTable.getString("NR_ItemProcess.218"));

                    // For this purchase id, the potion baseline is reset to the current hpBonus
                    // before the entry is applied, so the notice below shows only this entry's
                    // gain.
                    if (purchaseId.equals(StringTable.getString("NR_ItemProcess.219")) && slot == 2) {
                        oldPotion = state.hpBonus;
                    }
                    if (slot == 2) { dailyBonus = false; }

                    // Slot 0 updates no counter and shows no bonus notice.
                    if (slot != 0) {
                        int value = entry.getInt(StringTable.getString("NR_ItemProcess.220"));
                        long code = GameUtils.parseDateFields(entry.getString(StringTable.getString("NR_ItemProcess.221")));
                        // For these slots the parsed date is applied instead of the plain value,
                        // and some of them also refresh a GameView price field.
                        if (PacketDispatcher.isRetryableCode(slot)) {
                            PacketDispatcher.applyUpdate(state, slot, code, 1);
                            switch (slot) {
                                case 14: GameView.priceA = code; break;
                                case 15: GameView.priceB = code; break;
                                case 16:
                                // Slots 16 and 11 both write priceC.
                                case 11: GameView.priceC = code; break;
                                case 40: GameView.priceD = code; break;
                                case 38: GameView.priceE = code; break;
                            }
                        } else {
                            PacketDispatcher.applyUpdate(state, slot, value, 1);
                        }

                        // A 1 in this field shows a notice with the purchase bonus just read.
                        if (entry.getInt(StringTable.getString("NR_ItemProcess.222")) == 1) {
                            String msg = String.format(StringTable.getString("NR_ItemProcess.223"), state.purchaseBonus);
                            MenuScreen.pushNotice(msg, 2);
                        }
                    }

                    if (purchaseId.equals(StringTable.getString("NR_ItemProcess.224"))) {
                        String name = StringTable.getString(NetConfig.itemNameKeys[slot]);
                        // For slot 2 the notice includes hpBonus minus the baseline; for example
                        // 40 before and 90 after shows 50.
                        if (slot == 2) {
                            MenuScreen.pushNotice(
                                String.format(StringTable.getString("NR_ItemProcess.226"), name, state.hpBonus - oldPotion), 2);
                        } else {
                            MenuScreen.pushNotice(
                                String.format(StringTable.getString("NR_ItemProcess.227"), name), 2);
                        }
                    }
                }

                // Since the flag is cleared here, the daily bonus is added at most once per reply,
                // after the first purchase's entries.
                if (dailyBonus) {
                    state.hpBonus += ShopMenu.dailyBonus;
                    dailyBonus = false;
                }

                String productId = item.getString(StringTable.getString("NR_ItemProcess.228"));
                // These fields are read from the top-level object, so every purchase in the loop
                // writes the same values.
                state.monthlyEndTime = GameUtils.parseDateFields(resp.getString(StringTable.getString("NR_ItemProcess.229")));
                state.monthlyDays = resp.getInt(StringTable.getString("NR_ItemProcess.230"));
                state.monthlyState = resp.getInt(StringTable.getString("NR_ItemProcess.231"));
                state.packageFlag = resp.getInt(StringTable.getString("NR_ItemProcess.232"));
                state.packageState = resp.getInt(StringTable.getString("NR_ItemProcess.233"));

                if (GameConfig2.analyticsEnabled) {
                    // Missing price, receipt or order id default to 0.0 and empty strings; a price
                    // that is not a number throws and ends the loop.
                    double price = 0.0d;
                    String receipt = "";
                    String orderId = "";
                    if (!item.isNull("price")) {
                        price = Double.parseDouble(item.getString("price"));
                    }
                    if (!item.isNull("serverReceipt")) {
                        receipt = item.getString("serverReceipt");
                    }
                    if (!item.isNull("order_id")) {
                        orderId = item.getString("order_id");
                    }
                    GameView.paymentManager.analyticsLog.logPurchase(productId, price, orderId, receipt);
                    GameView.paymentManager.analyticsLog.logEvent(StringTable.getString("NR_ItemProcess.234"), productId);
                }

                int result = item.getInt(StringTable.getString("NR_ItemProcess.235"));
                // Result 1 is recorded as consumed and counts as success. -73 is recorded as not
                // consumed but still counts as success. Every other result is recorded as not
                // consumed and leaves success unchanged.
                if (result == 1) {
                    game.payment.recordPayment(logKey, purchaseRowId, purchaseId, true);
                    success = true;
                } else if (result != -73) {
                    game.payment.recordPayment(logKey, purchaseRowId, purchaseId, false);
                } else {
                    // -73 counts as handled but is recorded as not consumed
                    game.payment.recordPayment(logKey, purchaseRowId, purchaseId, false);
                    success = true;
                }
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        // These run even after an exception, so the shop refresh is always scheduled 30000 after
        // the current time.
        GameState2.nextUpdate = GameView.currentTime + 30000L;
        GameState2.shopRefresh = true;
        Analytics.logRefresh();
        return success ? 1 : -1;
    }

    /**
     * Only in the KR and JP regions is the reply read; in other regions the method returns -1
     * without looking at it.
     */
    protected int processReceipt(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            if (BaseActivity.region != BaseActivity.Region.KR && BaseActivity.region != BaseActivity.Region.JP) {
                return retCode;
            }
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.203"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.204"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.205"));
            if (retCode != 1) { return retCode; }
            String receiptId = obj.getString(StringTable.getString("NR_ItemProcess.206"));
            // The receipt id from the reply is handed to the payment object together with the
            // entry's tag.
            game.payment.launchPurchase(entry.tag, receiptId);
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Stores the new charge time and schedules a local push for it, then logs analytics value 2.
     */
    private int processChargeSpend(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.236"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.237"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.238"));
            if (retCode != 1) { return retCode; }

            GameView.chargeTime = GameUtils.parseDateFields(obj.getString(StringTable.getString("NR_ItemProcess.239")));
            // The push is set to fire 10000 before the charge time. Example: a charge time 3600000
            // after the current time gives a delay of 3590000.
            GameView.setLocalPush(1,
                GameView.chargeTime - GameView.currentTime - 10000L,
                StringTable.getString("NR_ItemProcess.241"), true);
            Analytics.logInt(2);
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies the remaining trumpets and today's monthly count, then clears the trumpet notice.
     */
    private int processTrumpetMonth(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get("getMonthTrumpet");
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.243"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.244"));
            if (retCode != 1) { return retCode; }

            state.trumpets = obj.getInt("remainTrumpet");
            state.monthTrumpetTodayGet = obj.getInt("monthTrumpetTodayGet");
            GameState2.trumpetNotice = 0;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies hpBonus and the monthly days and resets GameState2.pointCount to 0.
     */
    private int processMonthCoin(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.242"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.243"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.244"));
            if (retCode != 1) { return retCode; }

            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.245"));
            state.monthlyDays = obj.getInt(StringTable.getString("NR_ItemProcess.246"));
            GameState2.pointCount = 0;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Stores the entry's level as the turn order, then brings the battle speed values back in
     * line.
     */
    private int processTurnOrder(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.247"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.248"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.249"));
            if (retCode != 1) { return retCode; }

            // On popup screen 10 the order goes into GameState2; on every other screen it goes
            // into the player state.
            if (GameView.gameState.popupScreen.screenId == 10) {
                GameState2.turnOrder = entry.level;
            } else {
                state.turnOrder = entry.level;
            }

            // A speed base of 1 is left as it is. Any other base that differs from a fresh
            // computation is replaced, and both fields get the new value.
            if (BattleController.speedBase != 1 &&
                    BattleController.speedBase != BattleController.computeSpeedBase()) {
                BattleController.speedBase = BattleController.updatesPerFrame = BattleController.computeSpeedBase();
            }
            // Runs on every success, so updatesPerFrame ends equal to speedBase even when no
            // recompute took place.
            BattleController.updatesPerFrame = BattleController.speedBase;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * On success stores entry.index as the flag index; nothing is read from the reply beyond its
     * result code.
     */
    private int processFlagSet(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.250"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.251"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.252"));
            if (retCode != 1) { return retCode; }
            GameState2.flagIndex = entry.index;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Fills GameState2.pendingRecord in place with the drawn card. It does not add the record to
     * the bag or set its type, flags or equipped state.
     */
    private int processCardDraw(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.253"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.254"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.255"));
            if (retCode != 1) { return retCode; }

            JSONObject el = ((JSONArray) obj.get(StringTable.getString("NR_ItemProcess.256"))).getJSONObject(0);
            ItemRecord rec = GameState2.pendingRecord;
            rec.uid = el.getLong(StringTable.getString("NR_ItemProcess.257"));
            rec.count = el.getInt(StringTable.getString("NR_ItemProcess.258"));
            rec.level = el.getInt(StringTable.getString("NR_ItemProcess.259"));
            rec.stats[0][0] = el.getInt(StringTable.getString("NR_ItemProcess.260"));
            rec.stats[0][1] = el.getInt(StringTable.getString("NR_ItemProcess.261"));
            rec.stats[1][0] = el.getInt(StringTable.getString("NR_ItemProcess.262"));
            rec.stats[1][1] = el.getInt(StringTable.getString("NR_ItemProcess.263"));
            rec.stats[2][0] = el.getInt(StringTable.getString("NR_ItemProcess.264"));
            rec.stats[2][1] = el.getInt(StringTable.getString("NR_ItemProcess.265"));
            rec.stats[3][0] = el.getInt(StringTable.getString("NR_ItemProcess.266"));
            rec.stats[3][1] = el.getInt(StringTable.getString("NR_ItemProcess.267"));
            // sign and refreshLabels run after every field has been written.
            ItemRecord.sign(rec);
            ItemRecord.refreshLabels(rec);

            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.268"));
            state.points = obj.getInt(StringTable.getString("NR_ItemProcess.269"));

            if (GameConfig2.potionMode == 1) {
                state.itemPotion = obj.getInt("itemPosion");
                // Clears the availability flag when the count is 0 or below; this handler never
                // sets it back to true.
                if (state.itemPotion <= 0) { GameState2.itemPotionAvailable = false; }
            }
            // Set on every success, after gold, points and the potion count are stored.
            GameState2.cardDrawn = true;

            if (BaseActivity.region == BaseActivity.Region.JP && GameConfig2.achievementsEnabled) {
                GameView.paymentManager.achievements.unlock(
                    GameView.resources.getString(BaseActivity.getResourceId("string.achievement_5")), 1);
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Adds every item in the reply to the bag, building each record the same way the item grant
     * handler does, then copies gold and sets the batch flag.
     */
    private int processItemBatchAdd(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.270"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.271"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.272"));
            if (retCode != 1) { return retCode; }

            JSONArray items = (JSONArray) obj.get(StringTable.getString("NR_ItemProcess.273"));
            // refresh runs once per added item, after that item is in the list and its type
            // is marked as owned.
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                ItemRecord rec = new ItemRecord();
                rec.uid = it.getLong(StringTable.getString("NR_ItemProcess.274"));
                rec.count = it.getInt(StringTable.getString("NR_ItemProcess.275"));
                rec.level = it.getInt(StringTable.getString("NR_ItemProcess.276"));
                rec.stats[0][0] = it.getInt(StringTable.getString("NR_ItemProcess.277"));
                rec.stats[0][1] = it.getInt(StringTable.getString("NR_ItemProcess.278"));
                rec.stats[1][0] = it.getInt(StringTable.getString("NR_ItemProcess.279"));
                rec.stats[1][1] = it.getInt(StringTable.getString("NR_ItemProcess.280"));
                rec.stats[2][0] = it.getInt(StringTable.getString("NR_ItemProcess.281"));
                rec.stats[2][1] = it.getInt(StringTable.getString("NR_ItemProcess.282"));
                rec.stats[3][0] = it.getInt(StringTable.getString("NR_ItemProcess.283"));
                rec.stats[3][1] = it.getInt(StringTable.getString("NR_ItemProcess.284"));
                rec.flags = 0;
                rec.typeId = ItemRecord.findTypeIndex(rec.count);
                rec.equipped = false;
                ItemRecord.sign(rec);
                ItemRecord.refreshLabels(rec);
                state.items.add(rec);
                GameView.itemTypes[rec.typeId].owned = true;
                GameState2.refresh();
            }

            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.285"));
            GameState2.itemBatchAdded = true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Same record building as the item batch, but it also copies hpBonus and sets the card batch
     * flag.
     */
    private int processCardBatchAdd(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.286"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.287"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.288"));
            if (retCode != 1) { return retCode; }

            JSONArray cards = (JSONArray) obj.get(StringTable.getString("NR_ItemProcess.289"));
            for (int i = 0; i < cards.length(); i++) {
                JSONObject el = cards.getJSONObject(i);
                ItemRecord rec = new ItemRecord();
                rec.uid = el.getLong(StringTable.getString("NR_ItemProcess.290"));
                rec.count = el.getInt(StringTable.getString("NR_ItemProcess.291"));
                rec.level = el.getInt(StringTable.getString("NR_ItemProcess.292"));
                rec.stats[0][0] = el.getInt(StringTable.getString("NR_ItemProcess.293"));
                rec.stats[0][1] = el.getInt(StringTable.getString("NR_ItemProcess.294"));
                rec.stats[1][0] = el.getInt(StringTable.getString("NR_ItemProcess.295"));
                rec.stats[1][1] = el.getInt(StringTable.getString("NR_ItemProcess.296"));
                rec.stats[2][0] = el.getInt(StringTable.getString("NR_ItemProcess.297"));
                rec.stats[2][1] = el.getInt(StringTable.getString("NR_ItemProcess.298"));
                rec.stats[3][0] = el.getInt(StringTable.getString("NR_ItemProcess.299"));
                rec.stats[3][1] = el.getInt(StringTable.getString("NR_ItemProcess.300"));
                rec.flags = 0;
                rec.typeId = ItemRecord.findTypeIndex(rec.count);
                rec.equipped = false;
                ItemRecord.sign(rec);
                ItemRecord.refreshLabels(rec);
                state.items.add(rec);
                GameView.itemTypes[rec.typeId].owned = true;
                GameState2.refresh();
            }

            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.301"));
            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.302"));
            GameState2.cardBatchAdded = true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies hpBonus, plays effect 20, and marks the item type found from entry.index as owned,
     * with a notice naming it.
     */
    private int processEffectPlay(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.303"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.304"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.305"));
            if (retCode != 1) { return retCode; }

            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.306"));
            // The sound plays before the type lookup, so it plays on every success.
            Sound.PlayEffSnd(20);

            int typeIdx = ItemRecord.findTypeIndex(entry.index);
            // A negative index from the lookup skips the ownership mark and the notice; the
            // refresh below runs either way.
            if (typeIdx >= 0) {
                GameView.itemTypes[typeIdx].owned = true;
                MenuScreen.pushNotice(
                    String.format(StringTable.getString("NR_ItemProcess.308"), GameView.itemTypes[typeIdx].name), 3);
            }
            GameState2.refresh();
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Sets the slot at entry.index to the type in entry.retries, but only when that differs from
     * the stored type.
     */
    private int processSlotChange(JSONObject root, QueueEntry entry) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.309"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.310"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.311"));
            if (retCode != 1) { return retCode; }

            state.points = obj.getInt(StringTable.getString("NR_ItemProcess.312"));

            // When the type already matches, the slot's value is not read and only the panel's
            // pending action is cleared.
            if (state.slotTypes[entry.index] != entry.retries) {
                state.slotTypes[entry.index] = entry.retries;
                state.slotValues[entry.index] = obj.getInt(StringTable.getString("NR_ItemProcess.313"));

                // A new type of 0 raises the reset flag; any other value raises the change flag.
                if (entry.retries == 0) {
                    GameState2.slotResetFlag = true;
                } else {
                    GameState2.slotChangeFlag = true;
                }
                GameState2.refresh();
            } else {
                GameView.gameState.panel.pendingAction = 0;
            }
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies the gamble level and two popup counters from the server, then marks the popup for
     * update: screen 95 then shows the counters in panel 18.
     */
    private int processGambleCount(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.314"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.315"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.316"));
            if (retCode != 1) { return retCode; }

            // The three values come from the reply and replace the local ones; the popup pending
            // flag is only set after all three are stored.
            state.gambleLevel = obj.getInt(StringTable.getString("NR_ItemProcess.317"));
            PopupPanel.primaryValue = obj.getInt(StringTable.getString("NR_ItemProcess.318"));
            PopupPanel.counter = obj.getInt(StringTable.getString("NR_ItemProcess.319"));
            PopupScreen.eventPending = true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Same shape as the type 140 handler: copies gold and sets the same bonusFlagOn field.
     */
    private int processBonusDisable(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.320"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.321"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.322"));
            if (retCode != 1) { return retCode; }
            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.323"));
            GameView.bonusFlagOn = true;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies maxHp and maxMp on success; -165 only pushes a notice and is reported as 1.
     */
    private int processPotionState(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.324"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.325"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.326"));
            // Checked before the general guard so this code is turned into a notice, not returned
            // as a failure.
            if (retCode == -165) {
                MenuScreen.pushNotice(StringTable.getString("NR_ItemProcess.327"), 1);
                return 1;
            }
            if (retCode != 1) { return retCode; }
            state.maxHp = obj.getInt(StringTable.getString("NR_ItemProcess.328"));
            state.maxMp = obj.getInt(StringTable.getString("NR_ItemProcess.329"));
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * The roulette's spin: the slot the wheel stops at, which the attendance popup's update turns
     * it to (GameView.pendingSlot), and the points, tickets, gold and ruby after its price and prize.
     */
    private int processWheelSpin(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.340"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.341"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.342"));
            // Nothing is written unless the result is 1, so a failed spin leaves the slot and
            // totals as they were.
            if (retCode != 1) { return retCode; }
            GameView.pendingSlot = obj.getInt(StringTable.getString("NR_ItemProcess.343"));
            state.points = obj.getInt(StringTable.getString("NR_ItemProcess.344"));
            state.tickets = obj.getInt(StringTable.getString("NR_ItemProcess.345"));
            state.gold = obj.getInt(StringTable.getString("NR_ItemProcess.346"));
            state.hpBonus = obj.getInt(StringTable.getString("NR_ItemProcess.347"));
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Copies the coin total and shows a notice whose wording depends on state.mode.
     */
    private int processCoinMessage(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get(StringTable.getString("NR_ItemProcess.330"));
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug(StringTable.getString("NR_ItemProcess.331"), obj.toString());
            retCode = obj.getInt(StringTable.getString("NR_ItemProcess.332"));
            // -171 is reported to the player and returned as 1, so the caller treats it as
            // handled.
            if (retCode == -171) {
                MenuScreen.pushNotice(StringTable.getString("NR_ItemProcess.333"), 1);
                return 1;
            }
            if (retCode != 1) { return retCode; }

            state.coins = obj.getInt(StringTable.getString("NR_ItemProcess.334"));
            String msg = StringTable.getString("NR_ItemProcess.335");
            // Modes 0 to 3 each fill the template with their own text; any other mode pushes the
            // template as it is.
            switch (state.mode) {
                case 0: msg = String.format(msg, StringTable.getString("NR_ItemProcess.336")); break;
                case 1: msg = String.format(msg, StringTable.getString("NR_ItemProcess.337")); break;
                case 2: msg = String.format(msg, StringTable.getString("NR_ItemProcess.338")); break;
                case 3: msg = String.format(msg, StringTable.getString("NR_ItemProcess.339")); break;
            }
            MenuScreen.pushNotice(msg, 2);
            Analytics.logRefresh();
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Stores the coupon time and schedules a local push 10000 before it, then logs coupon value 1.
     */
    private int processFreeCoupon(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get("freeItemCoupon");
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug("FREE_ITEM_COUPON", obj.toString());
            retCode = obj.getInt("retCode");
            if (retCode != 1) { return retCode; }
            // The push delay is the coupon time minus the current time minus 10000.
            GameView.freeCouponTime = GameUtils.parseDateFields(obj.getString("freeItemCouponTime"));
            GameView.setLocalPush(1,
                    GameView.freeCouponTime - GameView.currentTime - 10000L,
                    StringTable.getString("MenuUI.1021"), true);
            Analytics.logCoupon(1);
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * Applies a gold coupon use. -615 returns 1 with no change; on success gold and the coupon
     * count are copied and the popup's gold change and animation timer are set.
     */
    private int processGoldCoupon(JSONObject root) {
        int retCode = -1;
        try {
            JSONArray arr = (JSONArray) root.get("useGoldCoupon");
            JSONObject obj = arr.getJSONObject(0);
            NetConfig.logDebug("UseGoldGamble", obj.toString());
            retCode = obj.getInt("retCode");
            if (retCode == -615) { return 1; }
            if (retCode != 1) { return retCode; }

            int oldGold = state.gold;
            state.gold = obj.getInt("remainGold");
            // Example: gold 500 before and 300 after gives a change of -200.
            PopupScreen.goldDelta = state.gold - oldGold;
            // The reply's coupon number minus 74 gives the array index; for example 75 gives index
            // 1. Gold and its change are already stored when this write runs.
            int couponIdx = obj.getInt("useCoupon") - 74;
            state.coupons[couponIdx] = obj.getInt("remainCoupon");
            // The draw animation starts in the column of the box in use (currentPopup * 200).
            PopupScreen.animTimer = PopupScreen.currentPopup * 200;
        } catch (Exception e) {
            System.err.println(e);
        }
        return retCode;
    }
}
