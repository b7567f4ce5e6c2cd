/*
 * Turns each received message into game state changes. dispatch parses the text as JSON and picks
 * the handling by the queue entry's type: it calls one of the processor fields, runs a small
 * inline case, or reads the server's result block. dispatch is synchronized, so one instance
 * handles one message at a time. The static helpers apply one server-sent field change to a
 * BattleState, test a code against a fixed set, and mark one item step done in the stage progress
 * tables. All of them write GameView's shared static state. Inline cases return 1, while unknown
 * types and exceptions give -1.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleState;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.MenuScreen;
import com.landetix.text.RaidScene;
import com.landetix.text.StatBlock;
import com.landetix.text.WarScene;
import com.landetix.sd3.popup.MenuTexts;
import com.landetix.sd3.popup.PopupScreen;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacketDispatcher {
    protected GameView game;
    protected BattleState playerState;
    /**
     * Only replayProcessor is set here, and only when bandEnabled is true. The others stay null
     * until a subclass constructor assigns them, and a dispatch to a null one throws inside the
     * try and yields -1.
     */
    protected LoginResponseHandler userProcessor = null;
    protected ServerResponseHandler roomProcessor = null;
    protected ResponseHandler stageProcessor = null;
    protected GameProcessHandler matchProcessor = null;
    protected MenuMapResponseHandler worldProcessor = null;
    protected PvpResponseHandler shopProcessor = null;
    protected GuildResponseHandler itemProcessor = null;
    protected BandResponseHandler replayProcessor = null;
    protected HistoryRelicProcessor questProcessor = null;
    protected BaseResponseHandler mailProcessor = null;

    public PacketDispatcher(GameView gameInstance) {
        this.game = gameInstance;
        // This is the reference held by GameView.playerInfo at construction time, so a later
        // reassignment of that static is not seen through this field.
        this.playerState = GameView.playerInfo;
        if (GameConfig2.bandEnabled) {
            this.replayProcessor = new BandResponseHandler(gameInstance);
        }
    }

    public synchronized int dispatch(QueueEntry queue, String msgRecv) {
        int retValue;
        JSONObject jObject;
        // -1 is the result for an unmatched type, for the default branch and for any exception,
        // since the catch falls through to the final return.
        retValue = -1;
        NetConfig.log(StringTable.getString("Net_ReceiveProcess.0"), msgRecv);
        try {
            jObject = new JSONObject(msgRecv);
            int msgFunc = queue.type;
            switch (msgFunc) {
                case 0:
                    // The result of setCdnInfo is passed back as it is, and only a result of 1
                    // also calls Analytics.endMain.
                    retValue = MasterDbLoader.setCdnInfo(jObject);
                    if (retValue == 1) {
                        Analytics.endMain();
                        break;
                    }
                    break;
                case 1:
                    retValue = MasterDbLoader.loadMasterDb(jObject);
                    // NONE_CHECK in servermode.pref lets the connection-state check below be
                    // bypassed, as does NetConfig.debugEnabled.
                    boolean isPopup = BaseActivity.getCurrentActivity().getSharedPreferences("servermode.pref", 0).getBoolean("NONE_CHECK", false);
                    // Any nonzero connection state without a bypass sends the game to error 1000
                    // and reports success.
                    if (!(GameView.connectionState == 0 || isPopup || NetConfig.debugEnabled)) {
                        retValue = 1;
                        GameView.setErrorCode(1000);
                        break;
                    } else {
                        // Every path from here also reports 1. Only a load result of 1 with
                        // BASE_LEVEL at or above requiredLevel sets forceExit; all others go to
                        // error 1100.
                        if (GameView.BASE_LEVEL >= GameView.requiredLevel) {
                            if (retValue == 1) {
                                GameView.forceExit = true;
                                break;
                            } else {
                                retValue = 1;
                                GameView.setErrorCode(1100);
                                break;
                            }
                        } else {
                            retValue = 1;
                            GameView.setErrorCode(1100);
                            break;
                        }
                    }
                case 10:
                case 16:
                case 8000:
                    // Each group of type codes below is handed whole to one processor together
                    // with the queue entry, and that processor's return value becomes the result
                    // of dispatch without further checks.
                    return this.userProcessor.handleResponse(jObject, queue);
                case 20:
                case 21:
                case 30:
                case 31:
                case 40:
                case 600:
                case 700:
                case 710:
                case 800:
                case 900:
                case 910:
                case 920:
                    return this.roomProcessor.handle(jObject, queue);
                case 50:
                case 60:
                case 70:
                case 100:
                case 110:
                case 113:
                case 115:
                case 120:
                case 130:
                case 140:
                case 145:
                case 360:
                case 6000:
                case 6100:
                case 7000:
                case 7001:
                case 9000:
                case 9010:
                case 9420:
                case 9592:
                case 9700:
                case 9701:
                case 9810:
                case 9811:
                case 10000:
                case 10100:
                case 10200:
                case 10210:
                case 10300:
                case 10500:
                case 10800:
                case 12019:
                case 13010:
                case 5200:
                    return this.stageProcessor.dispatch(jObject, queue);
                case 200:
                case 201:
                case 210:
                case 211:
                case 500:
                case 9800:
                case 9801:
                case 10600:
                case 10610:
                case 10620:
                case 10700:
                    return this.matchProcessor.dispatch(jObject, queue);
                case 240:
                case 241:
                case 242:
                case 9391:
                case 9900:
                case 9901:
                case 9902:
                case 9903:
                case 9904:
                case 9905:
                case 9906:
                case 9910:
                case 9920:
                case 9930:
                case 9950:
                case 9951:
                case 9960:
                case 9961:
                case 9970:
                case 9979:
                case 9980:
                case 9981:
                case 9982:
                case 9984:
                case 9990:
                case 11000:
                case 11010:
                case 11011:
                case 11020:
                case 11030:
                case 11031:
                case 11032:
                case 11040:
                case 12000:
                case 12005:
                case 12010:
                case 12020:
                case 12030:
                case 12050:
                case 12060:
                case 50100:
                    return this.itemProcessor.handle(jObject, queue);
                case 300:
                case 310:
                case 320:
                case 330:
                case 350:
                case 5000:
                case 5100:
                case 6200:
                case 9400:
                case 9410:
                case 9590:
                case 9591:
                case 12260:
                case 12261:
                case 14000:
                case 15000:
                    return this.worldProcessor.handle(jObject, queue);
                case 9350:
                case 9351:
                case 9360:
                case 9370:
                case 9371:
                case 9372:
                case 9373:
                case 9380:
                case 9390:
                case 9500:
                case 9510:
                case 9520:
                case 9530:
                case 9540:
                case 9550:
                case 9560:
                case 9570:
                case 9580:
                case 13000:
                    return this.shopProcessor.dispatch(jObject, queue);
                case 9600:
                    retValue = 1;
                    Analytics.logStage();
                    // Logged to analytics and acknowledged with 1 straight away.
                    return 1;
                case 9610:
                    retValue = 1;
                    // Scene 30 gets pendingRetry and every other scene gets pendingRefresh, and
                    // both paths report 1.
                    if (GameView.sceneId == 30) {
                        GameView.pendingRetry = true;
                        break;
                    } else {
                        GameView.pendingRefresh = true;
                        break;
                    }
                case 9983:
                    retValue = 1;
                    // Records GameView.currentTime, which handleResultCode also sets, as the last
                    // notice time.
                    RaidScene.lastNoticeTime = GameView.currentTime;
                    break;
                case 11035:
                    retValue = 1;
                    WarScene.lastTickTime = GameView.currentTime;
                    break;
                case 11036:
                    // 11036, like 20000, 21000, 22000 and 50000 below, is acknowledged with 1 and
                    // has no other effect.
                    retValue = 1;
                    break;
                case 12100:
                case 12110:
                case 12120:
                case 12130:
                case 12200:
                case 12210:
                case 12211:
                case 12220:
                case 12230:
                case 12250:
                    return this.questProcessor.process(jObject, queue);
                case 30000:
                    // The result block's own code is returned rather than a fixed 1, so a server
                    // code other than 1 reaches the caller unchanged.
                    return handleResultCode(jObject);
                case 20000:
                case 21000:
                case 22000:
                case 50000:
                    retValue = 1;
                    break;
                case 100000:
                case 100010:
                case 100020:
                case 100021:
                case 100030:
                case 100040:
                case 100050:
                case 100060:
                case 100070:
                    // replayProcessor is null when bandEnabled was false at construction, so these
                    // types then throw and return -1.
                    return this.replayProcessor.dispatch(jObject, queue);
                default:
                    // Unlisted types change nothing and return -1.
                    break;
            }
        } catch (Exception e) {
            // Exceptions, including JSON parse failures on msgRecv, are printed and swallowed.
            e.printStackTrace();
        }
        return retValue;
    }

    /**
     * Reads the first object of the array under the result key and returns its result code. When
     * that code is 1, it also updates GameView's clock fields and the alert state. result stays -1
     * if the lookup fails before the code is read. A failure after that point returns the code
     * already read, with only the fields set before the failure changed.
     */
    private int handleResultCode(JSONObject jObject) {
        int result = -1;
        try {
            // The cast and getJSONObject(0) need a non-empty JSONArray here; anything else throws
            // and is caught below.
            JSONObject data = ((JSONArray) jObject.get(StringTable.getString("Net_ReceiveProcess.5"))).getJSONObject(0);
            NetConfig.log(StringTable.getString("Net_ReceiveProcess.6"), data.toString());
            result = data.getInt(StringTable.getString("Net_ReceiveProcess.7"));
            if (result != 1) {
                // A code other than 1 leaves the time and alert state untouched.
                return result;
            }
            // currentTime is parsed from the full string, while serverTimeText keeps the same
            // string trimmed to the minute.
            GameView.currentTime = GameUtils.parseDateFields(data.getString(StringTable.getString("Net_ReceiveProcess.8")));
            // serverTimeValue is parsed from this trimmed text, so this must be assigned first.
            GameView.serverTimeText = GameUtils.trimToMinute(data.getString(StringTable.getString("Net_ReceiveProcess.8")));
            GameView.serverTimeValue = GameUtils.parseDateTimeOrZero(GameView.serverTimeText);
            // A nonzero flag shows error 1000 (the server's alert); the span end minus start after a
            // prefix is its default text, which the master data's message wins over.
            if (data.getInt(StringTable.getString("Net_ReceiveProcess.9")) != 0) {
                long end = GameUtils.parseDateFields(data.getString(StringTable.getString("Net_ReceiveProcess.10")));
                long start = GameUtils.parseDateFields(data.getString(StringTable.getString("Net_ReceiveProcess.11")));
                GameView.defaultAlertText = StringTable.getString("Net_ReceiveProcess.12") + GameUtils.formatTimeSpan(end - start);
                GameView.setErrorCode(1000);
            }
        } catch (Exception sqle) {
            // Only the exception's text goes to standard error, with no stack trace, unlike
            // dispatch.
            System.err.println(sqle);
        }
        return result;
    }

    /**
     * Copies one server-sent field into the player state, choosing the target by the field code.
     * Each stored value is narrowed from long with (int), so values outside the int range wrap.
     * Unknown field codes do nothing.
     */
    static void applyUpdate(BattleState state, int field, long value, int status) {
        // Only statuses 1, -24 and -28 apply the update; any other status returns with the state
        // unchanged.
        if (status != 1 && status != -24 && status != -28) {
            return;
        }
        switch (field) {
            case 1: {
                int newLevel = (int) value;
                // focusedItem gets the change before gold is overwritten. For example, gold 120
                // and value 150 give focusedItem 30 and gold 150, and a drop to 100 gives -20.
                PopupScreen.focusedItem = newLevel - state.gold;
                state.gold = newLevel;
                break;
            }
            case 2:
                state.hpBonus = (int) value;
                break;
            case 3:
                state.hitCount = (int) value;
                break;
            case 4:
                state.maxHp = (int) value;
                break;
            case 9:
                state.campaignIndex = (int) value;
                break;
            case 17:
                state.rowIndex = (int) value;
                break;
            case 19:
                state.bagCounts[0] = (int) value;
                // Each of the three bagCounts slots rebuilds the rank rows right after its write,
                // so the rows reflect the new count.
                MenuTexts.buildRankRows();
                break;
            case 20:
                state.bagCounts[1] = (int) value;
                MenuTexts.buildRankRows();
                break;
            case 29:
                state.startLevel = (int) value;
                break;
            case 30:
                // Fields 30, 36 and 47 ignore value and just set their flag to 1.
                state.fieldCount = 1;
                break;
            case 31:
                state.bagCounts[2] = (int) value;
                MenuTexts.buildRankRows();
                break;
            case 32:
                state.rewardCounts[0] = (int) value;
                break;
            case 33:
                state.rewardCounts[1] = (int) value;
                break;
            case 34:
                state.soundIndex = (int) value;
                break;
            case 36:
                state.eventFlagA = 1;
                break;
            case 44:
                state.mapIndexA = (int) value;
                break;
            case 46:
                state.mapIndexB = (int) value;
                break;
            case 47:
                state.eventFlagB = 1;
                break;
            case 74:
                state.itemCounts[0] = (int) value;
                break;
            case 75:
                state.itemCounts[1] = (int) value;
                break;
            case 76:
                state.itemCounts[2] = (int) value;
                break;
            case 81:
                state.attackBonus = (int) value;
                break;
            case 82:
                state.defenseBonus = (int) value;
                break;
            case 84:
                state.extraBonus = (int) value;
                break;
            case 111:
                state.eventCountA = (int) value;
                break;
            case 112:
                state.eventCountB = (int) value;
                break;
            default:
                break;
        }
    }

    /**
     * Returns true for exactly eight codes: 11, 14, 15, 16, 30, 36, 38 and 47. Every other code,
     * including negatives, gives false.
     */
    static boolean isRetryableCode(int code) {
        if (code == 11 || code == 30 || code == 36 || code == 38 || code == 47) {
            return true;
        }
        switch (code) {
            case 14:
            case 15:
            case 16:
                return true;
            default:
                return false;
        }
    }

    /**
     * Marks one stat slot done for an item, posts a notice when that finishes a set that had unset
     * slots, and then recounts the stage stars. codeItem packs the grid row as thousands and the
     * column as the remainder, so 2005 selects stageProgress[5] and itemGrid[2][5]. codeItem must
     * be non-negative, because Java's % keeps the sign.
     */
    public static void completeStep(int codeItem) {
        boolean isCodeAtkFlag;
        StatBlock codeA = GameView.stageProgress[codeItem % 1000];
        // A StatBlock whose total is 1 is left alone, with no mark, no notice and no star recount.
        if (codeA.total != 1) {
            // The flag records whether any of the four slots was still negative before this mark;
            // a slot at 0 does not count as unset here.
            isCodeAtkFlag = codeA.counts[0] < 0 || codeA.counts[1] < 0 || codeA.counts[2] < 0 || codeA.counts[3] < 0;
        } else {
            return;
        }
        Item item = GameView.itemGrid[codeItem / 1000][codeItem % 1000];
        // The slot becomes 1 even if it was already set, and only slots 0 to 3 are looked at by
        // the completion check below.
        codeA.counts[item.statIndex] = 1;
        // Notify only when this step completes the set for the first time
        if (isCodeAtkFlag && codeA.counts[0] >= 1 && codeA.counts[1] >= 1 && codeA.counts[2] >= 1 && codeA.counts[3] >= 1) {
            // For example, with counts {1, 1, -1, 1} and statIndex 2, the flag is true and all
            // four slots are now 1, so a notice is pushed. Kind 0 and kind 1 use different message
            // texts, and any other kind posts nothing.
            if (item.kind == 0) {
                MenuScreen.pushNotice(StringTable.getString("Net_ReceiveProcess.1") + item.name + StringTable.getString("Net_ReceiveProcess.2"), 0);
            } else if (item.kind == 1) {
                MenuScreen.pushNotice(StringTable.getString("Net_ReceiveProcess.3") + item.name + StringTable.getString("Net_ReceiveProcess.4"), 0);
            }
        }
        // Runs on every call that passes the early return, whether or not a notice was posted.
        GameView.countStageStars();
    }
}
