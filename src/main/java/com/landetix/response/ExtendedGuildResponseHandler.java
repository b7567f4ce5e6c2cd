package com.landetix.response;

import com.landetix.text.GameView;

/**
 * 서버와 통신 후 응답을 처리한다
 */
public class ExtendedGuildResponseHandler extends GuildResponseHandler {

    /**
     * Adds nothing beyond the GuildResponseHandler constructor.
     */
    public ExtendedGuildResponseHandler(GameView aGame) {
        super(aGame);
    }

}
