package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;

import com.landetix.response.Analytics;
import com.landetix.text.GameView;
import com.landetix.sd3.thumbnail.UnitRoster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Attendance: the login's daily-mission request (type 320) stamps the day on the mission board
 * and mails the day's reward, which the board's mail tab lists; a later request of the same day
 * stamps nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void aDayIsStampedOnceAndItsRewardMailed() throws Exception {
		play.logIn("attendtest");
		// The mailbox is read again when the game's timer finds mail due, or by the request the
		// menu sends after its 9600; here the list is asked for as they ask for it.
		Analytics.logFeature();
		play.frames(60);

		assertEquals("the first day stamped", 1, GameView.playerInfo.slotCount);
		assertEquals("its reward in the mailbox", 1, UnitRoster.formationCount);
		assertEquals("day 1's reward: gold", 1, UnitRoster.allFormations.get(0).formationType);
		assertEquals(100, UnitRoster.allFormations.get(0).unitLevel);

		// The same day again: no second stamp, no second reward.
		Analytics.logUnit320();
		play.frames(60);
		Analytics.logFeature();
		play.frames(60);
		assertEquals(1, GameView.playerInfo.slotCount);
		assertEquals(1, UnitRoster.formationCount);
	}
}
