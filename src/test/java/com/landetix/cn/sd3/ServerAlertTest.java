package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landetix.config.StringTable;
import com.landetix.text.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's alert: the stand-in started with an alert text sends it with the master data, puts
 * the client at login in the mode that takes the server's alert (NONE_CHECK) and flags the alert in
 * its server-check reply (30000); at the next five-minute check the menu opens the alert popup
 * (223), which shows the server's text.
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

	@Test
	public void theServersAlertShowsItsText() throws Exception {
		System.setProperty("xiaomi.uid", "alerttest");
		System.setProperty("gameserver.alert", "test alert");
		play.start();
		play.enterMenu();
		assertEquals(20, GameView.sceneId);
		assertTrue("the login turned the mode on", play.activity.getSharedPreferences("servermode.pref", Context.MODE_PRIVATE)
				.getBoolean("NONE_CHECK", false));

		// Five minutes on: the client's next server check.
		GameView.pingCountdown = 0;
		play.frames(60);
		assertEquals("the alert popup", 223, GameView.gameState.popupScreen.screenId);
		assertEquals("the server's text, which the popup shows", "test alert", GameView.alertText);
		assertTrue("the default text: the alert's span", GameView.defaultAlertText.startsWith(StringTable.getString("Net_ReceiveProcess.12")));
	}
}
