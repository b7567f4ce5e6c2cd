package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landetix.config.StringTable;
import com.landetix.text.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notifications: the push stand-in registers the device and hands it a token; a message it
 * delivers reaches the game's push receiver, which shows it in Android's notification list; and a
 * local push the game sets (the next free draw's notice) shows its notification when its alarm fires;
 * with notifications turned off in the settings, a message shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void aPushMessageAndALocalPushAreShown() throws Exception {
		play.logIn("notificationtest");
		assertFalse("a token from the push stand-in", GameView.pushToken.isEmpty());
		assertTrue(GameView.pushRegistered);

		// A message from the push service: type 0 is a notice shown as it is.
		assertTrue(play.push("{\"type\":0,\"message\":\"hello\"}"), play.notifications().contains(": hello\""));

		// The units page's free draw: its reply schedules the next free draw's notice, shown when its alarm fires.
		play.tap(575, 285);
		play.frames(40);
		play.tap(882, 652);
		play.frames(40);
		String shown = play.fireAlarm();
		assertTrue(shown, shown.contains(": " + StringTable.getString("NR_ItemProcess.241") + "\""));
		assertEquals("no alarm left", "no alarm set", play.fireAlarm());

		// The settings' first row turns notifications off (20016); closing saves it to the file the receiver reads.
		play.tap(1032, 652);
		play.tap(575, 385);
		play.frames(60);
		assertEquals("the settings", 6, GameView.gameState.popupScreen.screenId);
		play.tap(508, 287);
		play.tap(179, 467);
		play.frames(10);
		assertFalse(play.push("{\"type\":0,\"message\":\"bye\"}").contains(": bye\""));
		assertFalse("no error dialog", Play.shownText().contains(" dialog="));
	}
}
