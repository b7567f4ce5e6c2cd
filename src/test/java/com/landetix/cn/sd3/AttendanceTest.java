package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;

import com.landetix.text.GameView;
import com.landetix.sd3.thumbnail.UnitRoster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Attendance: the day's first login stamps the day on the mission board and mails the day's
 * reward, which the mailbox that login shows lists; a new login the same day stamps nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	/** The attendance and mail popup (home button 11), its tab 4: the mailbox. */
	void openMailbox() throws Exception {
		play.tap(575, 485);
		play.frames(60);
		play.tap(913, 86);
		play.frames(30);
		assertEquals("the mailbox", 4, GameView.gameState.popupScreen.subMode);
	}

	@Test
	public void aDayIsStampedOnceAndItsRewardMailed() throws Exception {
		play.logIn("attendtest");
		assertEquals("the first day stamped", 1, GameView.playerInfo.slotCount);
		openMailbox();
		assertEquals("its reward in the mailbox", 1, UnitRoster.formationCount);
		assertEquals("day 1's reward: gold", 1, UnitRoster.allFormations.get(0).formationType);
		assertEquals(100, UnitRoster.allFormations.get(0).unitLevel);

		// The popup closed (20050), the settings' game-out, the same account's login again: the same
		// day, so no second stamp and no second reward.
		play.tap(55, 533);
		play.frames(30);
		play.newLogin();
		assertEquals(1, GameView.playerInfo.slotCount);
		openMailbox();
		assertEquals(1, UnitRoster.formationCount);
	}
}
