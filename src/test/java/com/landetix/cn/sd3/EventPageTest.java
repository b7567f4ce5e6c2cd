package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landetix.config.StringTable;
import com.landetix.sd3.popup.EventManager;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event page (popup 221) from the main menu: it lists the event pages of the data files and
 * its buttons act. Hot time runs in the hours of the master data's schedule, and the menu's top bar
 * draws its timer then.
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
		play.tap(189, 341);
		play.frames(10);
		assertEquals("the second event page shown", 1, events.selectedIndex);
		// The previous-page button (24014).
		play.tap(148, 207);
		play.frames(10);
		assertEquals("back to the first", 0, events.selectedIndex);
		// The next-page button (24015) and the close button (24011).
		play.tap(148, 659);
		play.frames(10);
		assertEquals("the second again", 1, events.selectedIndex);
		play.tap(1068, 137);
		play.frames(30);
		assertTrue("the event page closed", GameView.gameState.popupScreen.screenId != 221);
	}

	@Test
	public void theDaysEventPopupsOpenAsTheMenuIsEntered() throws Exception {
		// The scan starts from the first slot, as a new process's does.
		MenuScreen.slotIndex = 0;
		play.logIn("eventpopups");

		// The title's hand-over arms the menu's scan (advanceSlots(0)): the two event popups
		// running today (e_popup_00 and 01) open in turn, each closed by its button (20063),
		// and the scan ends past the last slot; the welcome talk waited for them.
		assertEquals(2, play.eventPopupsClosed);
		assertEquals(9, MenuScreen.slotIndex);
		assertTrue("guide 0 done", (GameView.playerInfo.questFlags & 1) != 0);
	}

	/** The device's time zone in which its clock shows hour now. */
	static TimeZone zoneAt(int hour) {
		int offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
		return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
	}

	/** Whether the last frame drew a line of text starting with the prefix. */
	boolean drawn(String prefix) {
		TextRenderer text = play.game.textRenderer;
		for (int i = 0; i < text.entryCount; i++)
			if (((String) Play.field(text.textEntries[i], "label")).startsWith(prefix))
				return true;
		return false;
	}

	@Test
	public void hotTimeRunsInItsHours() throws Exception {
		// The device's clock at 12 o'clock: the stand-in's table 44 has hot time 3000 at 12 and 13
		// o'clock (3001 at 18 and 19, 3002 at 21 and 22), every day.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(zoneAt(12));
			play.logIn("hottimetest");
			play.frames(10);
			assertEquals("today's schedule looked up", Calendar.getInstance().get(Calendar.DAY_OF_WEEK), play.game.dayOfWeek);
			assertEquals(0, GameView.eventType);
			// The menu's top bar draws its timer, the time left to the end of the second hour.
			String timer = String.format(StringTable.getString("Menu.47"), "");
			assertTrue("the menu's timer", drawn(timer));

			// The settings' game-out and a new login in the same hour: hot time is on at once.
			play.newLogin();
			assertEquals(0, GameView.eventType);
			assertTrue("the menu's timer after a new login", drawn(timer));

			// Three hours on the device's clock: no hot time, and the timer shows no time left.
			TimeZone.setDefault(zoneAt(15));
			play.frames(10);
			assertEquals(-1, GameView.eventType);
			assertFalse(drawn(timer));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
