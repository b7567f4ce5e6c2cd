package com.landetix.response;

import com.landetix.text.GameView;

/**
 * 서버와 통신 후 응답을 처리한다
 */
public class ExtendedGameProcessHandler extends GameProcessHandler {

    /**
     * Adds nothing beyond the GameProcessHandler constructor.
     */
    public ExtendedGameProcessHandler(GameView aGame) {
        super(aGame);
    }

}
