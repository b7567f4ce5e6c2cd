package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landetix.config.StringTable;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error-400 dialog and the server's alert. A request that fails shows the dialog, whose retry
 * sends it again: a second failure shows the dialog again, and a title whose server comes back
 * goes on to its download. The stand-in started with an alert text sends it with the master data,
 * puts the client at login in the mode that takes the server's alert (NONE_CHECK) and flags the
 * alert in its server-check reply (30000); at the next five-minute check the menu opens the alert
 * popup (223), which shows the server's text, and whose button leaves the game as the alert's
 * dialog form does.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAlertTest {
	final Play play = new Play();

	@After
	public void stopServer() {
		System.clearProperty("gameserver.alert");
		if (play.server != null)
			play.server.stop();
	}

	/** The title of the Android dialog on top, null when none is shown. */
	static String dialogTitle() {
		String shown = Play.shownText();
		return shown.startsWith(" dialog=\"") ? shown.substring(9, shown.indexOf(':')) : null;
	}

	@Test
	public void aRetryAfterAFailureAndTheServersAlert() throws Exception {
		System.setProperty("xiaomi.uid", "alerttest");
		System.setProperty("gameserver.alert", "test alert");
		play.start();
		int port = play.server.port();
		// The server is down as the title starts: its version check (type 0) fails.
		play.server.stop();
		play.frames(60);
		play.tap(378, 579);
		play.frames(30);
		play.tap(378, 579);
		play.frames(60);
		assertEquals(StringTable.getString("GameMain.18"), dialogTitle());
		// The retry, with the server still down: the second failure shows the dialog again.
		assertTrue(play.pressDialog(-2));
		play.frames(60);
		assertEquals("the second failure's dialog", StringTable.getString("GameMain.18"), dialogTitle());
		// The server comes back: the retry's check is answered and the title downloads and asks the name.
		play.server.start(port);
		assertTrue(play.pressDialog(-2));
		play.frames(300);
		assertEquals(null, dialogTitle());
		assertEquals("the nickname page", 7, MenuScreen.getMenuState());
		play.type("hero");
		play.tap(632, 473);
		play.touchToStart();
		play.readTalk();
		assertTrue("the login turned the mode on", play.activity.getSharedPreferences("servermode.pref", Context.MODE_PRIVATE)
				.getBoolean("NONE_CHECK", false));

		// Five minutes on: the client's next server check.
		GameView.pingCountdown = 0;
		play.frames(60);
		assertEquals("the alert popup", 223, GameView.gameState.popupScreen.screenId);
		assertEquals("the server's text, which the popup shows", "test alert", GameView.alertText);
		assertTrue("the default text: the alert's span", GameView.defaultAlertText.startsWith(StringTable.getString("Net_ReceiveProcess.12")));
		assertEquals(null, dialogTitle());

		// Its button (19000) leaves the game.
		play.tap(617, 481);
		play.frames(2);
		assertEquals(GameView.SCENE_EXIT, GameView.sceneId);
		assertTrue(play.activity.isFinishing());
	}
}
