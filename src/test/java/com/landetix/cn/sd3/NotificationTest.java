package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;

import com.landetix.config.StringTable;
import com.landetix.text.GameView;
import com.qq.xgpush.receiver.MessageReceiver;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notifications: the push stand-in registers the device and hands it a token; a message it
 * delivers reaches the game's push receiver, which shows it in Android's notification list; and a
 * local push the game sets (the stamina-full notice) shows its notification when its alarm fires.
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
		System.setProperty("xiaomi.uid", "notificationtest");
		play.start();
		play.frames(60);
		assertFalse("a token from the push stand-in", GameView.pushToken.isEmpty());
		assertTrue(GameView.pushRegistered);

		// Until the manifest declares the push receiver, it is registered as the manifest does.
		if (play.activity.getPackageManager().queryBroadcastReceivers(new Intent(XGPushManager.ACTION_PUSH_MESSAGE)
				.setPackage(play.activity.getPackageName()), 0).isEmpty()) {
			IntentFilter filter = new IntentFilter(XGPushManager.ACTION_PUSH_MESSAGE);
			filter.addAction(XGPushManager.ACTION_FEEDBACK);
			play.activity.getApplicationContext().registerReceiver(new MessageReceiver(), filter);
		}

		// A message from the push service: type 0 is a notice shown as it is.
		assertTrue(play.push("{\"type\":0,\"message\":\"hello\"}"), play.notifications().contains(": hello\""));

		// The stamina-full notice, as the charge reply schedules it, shows when its alarm fires.
		GameView.setLocalPush(1, 60000L, StringTable.getString("NR_ItemProcess.241"), true);
		String shown = play.fireAlarm();
		assertTrue(shown, shown.contains(": " + StringTable.getString("NR_ItemProcess.241") + "\""));
		assertEquals("no alarm left", "no alarm set", play.fireAlarm());
	}
}
