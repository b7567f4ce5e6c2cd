/*
 * Applies reward-claim replies to the player's BattleState. handle calls the base handler, which
 * returns -1 for every type, then replaces that value with the result of one of four parsers
 * chosen by entry.type, so unlisted types return -1. Each parser reads the first object of a
 * top-level array, requires code 1, then replaces completion-id arrays parsed from comma-separated
 * strings and updates mileage and hpBonus. The instance parsers write through the inherited state
 * field, while parseCbtReward and the static applyPlayerSettings write GameView.playerInfo
 * directly.
 */
package com.landetix.response;

import com.landetix.text.GameView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 서버와 통신 후 응답을 처리한다
 */
public class RewardResponseHandler extends BaseResponseHandler {

    public RewardResponseHandler(GameView aGame) {
        super(aGame);
    }

    @Override
    public int handle(JSONObject response, QueueEntry entry) {
        // The base switch has only a default branch, so this is always -1 until a case below
        // overwrites it.
        int retCode = super.handle(response, entry);
        switch (entry.type) {
            case 200000:
                retCode = parseUseRubyReward(response);
                break;
            case 200001:
                retCode = parseBillingReward(response);
                break;
            case 200002:
                retCode = parseGrowthReward(response);
                break;
            case 200003:
                retCode = parseCbtReward(response);
                break;
            default:break;
        }
        return retCode;

    }

    /**
     * 결제 보상 수령 결과를 처리한다
     */
    private int parseBillingReward(JSONObject response) {
        int retCode = -1;
        JSONArray characters;
        JSONObject character;
        int type;

        try {
            characters = (JSONArray) response.get("billing_reward");
            character = characters.getJSONObject(0);
            NetConfig.logDebug("billing_reward", character.toString());
            retCode = character.getInt("retCode"); // retCode 확인
            // Failure returns the server code before any field is written.
            if (retCode != 1) return retCode;
            // 남은 마일리지 저장
            state.stockCount = character.getInt("remain_mileage");
            // A value such as "3,5" becomes the array [3, 5]; a non-numeric piece throws, and the
            // catch then returns 1 with stockCount already updated but the completion array
            // unchanged.
            String[] ids = character.getString("billing_reward").split(",");
            if (ids.length > 0) {
                state.billingCompletes = new int[ids.length];
                // The array is replaced, not merged, so it holds exactly the ids from this reply.
                for (int i=0; i<ids.length; i++) state.billingCompletes[i] = Integer.parseInt(ids[i]);
            }
            type = character.getInt("type");
            character.getInt("amount");
            int remainAmount = character.getInt("remainAmount");
            // hpBonus takes remainAmount only when type is 2; other types leave it unchanged.
            if (type == 2) state.hpBonus = remainAmount;
            Analytics.logRewardUpdate();
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 루비 사용 보상 수령 결과를 처리한다
     */
    private int parseUseRubyReward(JSONObject response) {
        int retCode = -1;
        JSONArray characters;
        JSONObject character;
        int type;

        try {
            characters = (JSONArray) response.get("use_ruby_reward");
            character = characters.getJSONObject(0);
            NetConfig.logDebug("USE_RUBY_EVENT", character.toString());
            retCode = character.getInt("retCode"); // retCode 확인
            if (retCode != 1) return retCode;
            // 남은 마일리지 저장
            state.enemySlot = character.getInt("remain_mileage");
            String[] ids = character.getString("use_ruby_reward").split(",");
            if (ids.length > 0) {
                state.rubyCompletes = new int[ids.length];
                // Like the billing case, this replaces rubyCompletes with this reply's ids.
                for (int i=0; i<ids.length; i++) state.rubyCompletes[i] = Integer.parseInt(ids[i]);
            }
            type = character.getInt("type");
            character.getInt("amount");
            int remainAmount = character.getInt("remainAmount");
            if (type == 2) state.hpBonus = remainAmount;
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 성장 보상 수령 결과를 처리한다
     */
    private int parseGrowthReward(JSONObject response) {
        int retCode = -1;
        JSONArray characters;
        JSONObject character;
        String[] ids;
        int type;
        int remainAmount;

        try {
            characters = (JSONArray) response.get("growth_reward");
            character = characters.getJSONObject(0);
            NetConfig.logDebug("growth_reward", character.toString());
            retCode = character.getInt("retCode"); // retCode 확인
            if (retCode != 1) return retCode;
            ids = character.getString("growth_reward").split(",");
            if (ids.length > 0) {
                state.levelPackageCompletes = new int[ids.length];
                for (int i=0; i<ids.length; i++) state.levelPackageCompletes[i] = Integer.parseInt(ids[i]);
            }
            // Parsed only after growth_reward succeeds; a bad id in the first list throws and
            // leaves this one and hpBonus unchanged while still returning 1.
            ids = character.getString("growth_bonus_reward").split(",");
            if (ids.length > 0) {
                state.levelPackageCompletesExtra = new int[ids.length];
                for (int i=0; i<ids.length; i++) state.levelPackageCompletesExtra[i] = Integer.parseInt(ids[i]);
            }
            type = character.getInt("type");
            character.getInt("amount");
            remainAmount = character.getInt("remainAmount");
            if (type == 2) state.hpBonus = remainAmount;
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

    /**
     * 플레이어 정보에서 마일리지와 보상 값들을 읽어서 저장한다
     */
    public static void applyPlayerSettings(JSONObject response) {
        // Each key is applied only when present and not null, so a partial player payload updates
        // just the fields it carries.
        String[] ids;
        try {
            // Being static, this writes GameView.playerInfo directly rather than a handler's
            // state field.
            if (response.isNull("billing_mileage") == false) GameView.playerInfo.stockCount = response.getInt("billing_mileage");
            // Keys are processed in this fixed order; a parse error in one list stops all later
            // keys, while earlier ones stay applied.
            if (response.isNull("billing_reward") == false) {
                ids = response.getString("billing_reward").split(",");
                if (ids.length > 0) {
                    GameView.playerInfo.billingCompletes = new int[ids.length];
                    for (int i=0; i<ids.length; i++) GameView.playerInfo.billingCompletes[i] = Integer.parseInt(ids[i]);
                }
            }
            // use_ruby_mileage goes into enemySlot, the same field parseUseRubyReward fills from
            // remain_mileage.
            if (response.isNull("use_ruby_mileage") == false) GameView.playerInfo.enemySlot = response.getInt("use_ruby_mileage");
            if (response.isNull("use_ruby_reward") == false) {
                ids = response.getString("use_ruby_reward").split(",");
                if (ids.length > 0) {
                    GameView.playerInfo.rubyCompletes = new int[ids.length];
                    for (int i=0; i<ids.length; i++) GameView.playerInfo.rubyCompletes[i] = Integer.parseInt(ids[i]);
                }
            }
            if (response.isNull("growth_package") == false) GameView.playerInfo.levelPackageBuy = response.getInt("growth_package");
            if (response.isNull("growth_reward") == false) {
                ids = response.getString("growth_reward").split(",");
                if (ids.length > 0) {
                    GameView.playerInfo.levelPackageCompletes = new int[ids.length];
                    for (int i=0; i<ids.length; i++) GameView.playerInfo.levelPackageCompletes[i] = Integer.parseInt(ids[i]);
                }
            }
            if (response.isNull("growth_bonus_reward") == false) {
                ids = response.getString("growth_bonus_reward").split(",");
                if (ids.length > 0) {
                    GameView.playerInfo.levelPackageCompletesExtra = new int[ids.length];
                    for (int i=0; i<ids.length; i++) GameView.playerInfo.levelPackageCompletesExtra[i] = Integer.parseInt(ids[i]);
                }
            }
            if (response.isNull("user_package_reward") == false) {
                ids = response.getString("user_package_reward").split(",");
                if (ids.length > 0) {
                    GameView.playerInfo.userPackageCompletes = new int[ids.length];
                    for (int i=0; i<ids.length; i++) GameView.playerInfo.userPackageCompletes[i] = Integer.parseInt(ids[i]);
                }
            }
            if (response.isNull("level_package_reward") == false) {
                ids = response.getString("level_package_reward").split(",");
                if (ids.length > 0) {
                    GameView.playerInfo.levelPackageEventCompletes = new int[ids.length];
                    for (int i=0; i<ids.length; i++) GameView.playerInfo.levelPackageEventCompletes[i] = Integer.parseInt(ids[i]);
                }
            }
            if (response.isNull("event_ruby") == false) {
                ids = response.getString("event_ruby").split(",");
                if (ids.length > 0) {
                    // event_ruby ids are stored in unitMp.
                    GameView.playerInfo.unitMp = new int[ids.length];
                    for (int i=0; i<ids.length; i++) GameView.playerInfo.unitMp[i] = Integer.parseInt(ids[i]);
                }
            }
        }
        catch(Exception e) {
            // Returns silently, unlike the parsers, which print the exception.
            return;
        }
    }

    /**
     * CBT 보상 수령 결과를 처리한다
     */
    private int parseCbtReward(JSONObject response) {
        int retCode = -1;
        JSONObject character;
        try {
            // The array lookup and first-element read happen in one expression; a missing key or
            // empty array throws into the catch and -1 is returned.
            character = ((JSONArray) response.get("cbt_reward")).getJSONObject(0);
            NetConfig.logDebug("cbt_reward", character.toString());
            retCode = character.getInt("retCode"); // retCode 확인
            if (retCode != 1) return retCode;
            // Success resets roundCount on GameView.playerInfo, not on the state field.
            GameView.playerInfo.roundCount = 0;
            Analytics.logRewardUpdate();
        }
        catch(Exception e) {
            System.err.println(e);
        }
        return retCode;
    }

}
