package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;

import com.landetix.sd3.popup.EventManager;
import com.landetix.text.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event page (popup 221) from the main menu: it lists the event pages of the data files and
 * its buttons act.
 */
@RunWith(RobolectricTestRunner.class)
public class EventPageTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void theEventPageShowsItsEvents() throws Exception {
		play.logIn("eventtest");

		// The home page's event button (id 813).
		play.tap(915, 485);
		play.frames(60);
		assertEquals("the event page", 221, GameView.gameState.popupScreen.screenId);
		// The six event pages of the data files are listed, the first one shown.
		EventManager events = GameView.eventManager;
		assertEquals(6, events.countCompleted());
		assertEquals(0, events.selectedIndex);

		// The list's second row (the list starts 16, 128 inside the page, rows 82 high).
		play.tap(677, 619);
		play.frames(10);
		assertEquals("the second event page shown", 1, events.selectedIndex);
		// The previous-page button (24014).
		play.tap(636, 470);
		play.frames(10);
		assertEquals("back to the first", 0, events.selectedIndex);
	}
}
