/*
 * A concrete history relic processor that inherits all base response handling, overriding nothing.
 */
package com.landetix.response;

import com.landetix.text.GameView;

public class DefaultHistoryRelicProcessor extends HistoryRelicProcessor {
	public DefaultHistoryRelicProcessor(GameView game) {
		super(game);
	}
}
