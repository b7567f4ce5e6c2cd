package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landetix.text.GameView;
import com.zalvovan.china.sdk.GameSDK;
import com.zalvovan.china.sdk.ZalvovanApplication;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The channel's event page: the manifest's application class has run, the sign-in type of this
 * build draws the event icon, whose tap opens popup 226 with the stand-in's page (its link carries
 * the app's version), and the page's links reach the script bridge: "checkprovider" asks the
 * server for the charge state and leaves the page open, "exit" closes it and returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WebEventTest {
	final Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void eventPageOpensAndItsLinksReachTheBridge() throws Exception {
		System.setProperty("xiaomi.uid", "webtest");
		play.start();
		assertTrue("the manifest's application class", RuntimeEnvironment.getApplication() instanceof ZalvovanApplication);
		play.enterMenu();
		assertEquals("the sign-in type that draws the event icon", 27, GameSDK.getLoginType());

		// The event icon (2201), left of the king badges.
		play.tap(1024, 99);
		play.frames(10);
		assertEquals("the event page", 226, GameView.gameState.popupScreen.screenId);
		WebView view = shownWebView(play.activity.getWindow().getDecorView());
		assertNotNull("the page is shown", view);
		String url = pageUrl(play.activity);
		assertTrue(url, url.contains("channelEventLink.php?event=0&") && url.contains("loginType=27"));
		assertTrue("the manifest's versionCode: " + url, url.endsWith("&VERSION=166"));

		// The page's links, as its script runs them: the charge check, which the server answers
		// with the player's stamina (field kind 4), then the exit.
		assertEquals(0, GameView.chargeKind);
		assertEquals("checkprovider", play.link(0));
		play.frames(60);
		assertEquals(226, GameView.gameState.popupScreen.screenId);
		assertEquals("the server answered the check", 4, GameView.chargeKind);
		assertEquals(GameView.playerInfo.maxHp, GameView.chargeValue);
		assertFalse("no error dialog", Play.shownText().contains(" dialog="));

		assertEquals("exit", play.link(1));
		play.frames(10);
		assertEquals("back on the menu", -1, GameView.gameState.popupScreen.screenId);
		assertEquals(20, GameView.sceneId);
		assertEquals("the page is hidden", View.GONE, view.getVisibility());

		// Without an alert the server's check opens nothing.
		GameView.pingCountdown = 0;
		play.frames(60);
		assertEquals(-1, GameView.gameState.popupScreen.screenId);
	}

	static WebView shownWebView(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = shownWebView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The address of the web page on screen, null when none is shown. */
	static String pageUrl(android.app.Activity activity) {
		WebView view = shownWebView(activity.getWindow().getDecorView());
		return view == null ? null : Shadows.shadowOf(view).getLastLoadedUrl();
	}

	static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
