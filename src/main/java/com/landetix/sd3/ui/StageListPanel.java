package com.landetix.sd3.ui;

import com.landetix.text.GameView;

/**
 * The world map's stage list. Once the stage stars are counted again, refresh asks the map to
 * refresh its stages; MenuScreen.drawMap does it when nothing else is in progress.
 */
public class StageListPanel {
	public static void refresh() {
		GameView.gameState.mapView.needsRefresh = true;
	}
}
