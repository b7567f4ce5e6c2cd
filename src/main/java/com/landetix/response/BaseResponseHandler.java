package com.landetix.response;

import com.landetix.text.BattleState;
import com.landetix.text.GameView;

import org.json.JSONObject;

/**
 * 서버와 통신 후 응답을 처리한다
 */
public class BaseResponseHandler {

    protected GameView game;
    protected BattleState state;

    public BaseResponseHandler(GameView aGame) {
        game = aGame;
        // state keeps the BattleState current at construction; a later replacement of
        // GameView.playerInfo is not seen here.
        state = GameView.playerInfo;
    }

    /**
     * Every type returns -1.
     */
    public int handle(JSONObject response, QueueEntry entry) {
        int retCode;
        switch (entry.type) {

            default:
                retCode = -1;
                break;
        }
        return retCode;
    }

}
