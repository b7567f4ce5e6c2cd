/*
 * Extends ServerResponseHandler with a hook that runs after the parent's handle and returns the
 * parent's code unchanged; its switch has only a default branch, so every type currently passes
 * straight through.
 */
package com.landetix.response;

import com.landetix.text.GameView;

import org.json.JSONObject;

/**
 * 서버와 통신 후 응답을 처리한다
 */
public class ExtendedServerResponseHandler extends ServerResponseHandler {

    public ExtendedServerResponseHandler(GameView aGame) {
        super(aGame);
    }

    @Override
    public int handle(JSONObject response, QueueEntry entry) {
        int retCode = super.handle(response, entry);
        int serial = entry.type;
        switch (serial) {

            default:
                break;
        }
        return retCode;
    }

}
