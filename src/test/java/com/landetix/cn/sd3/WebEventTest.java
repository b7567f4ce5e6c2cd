package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.webview.CallFromJsPlugin;

import com.landetix.text.GameView;
import com.zalvovan.china.sdk.GameSDK;
import com.zalvovan.china.sdk.ZalvovanApplication;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The channel's event page: the manifest's application class has run, the sign-in type of this
 * build draws the event icon, its command opens popup 226 with the stand-in's page, and the page's
 * links reach the script bridge: a call with no command and "checkprovider" leave the page open,
 * "exit" closes it and returns to the menu.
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

		// The event icon's command, as its tap runs it.
		GameView.gameState.sprites.pressButton(2201);
		play.frames(10);
		assertEquals("the event page", 226, GameView.gameState.popupScreen.screenId);
		WebView view = shownWebView(play.activity.getWindow().getDecorView());
		assertNotNull("the page is shown", view);
		ShadowWebView page = Shadows.shadowOf(view);
		String url = page.getLastLoadedUrl();
		assertTrue(url, url.contains("channelEventLink.php?event=0&") && url.contains("loginType=27"));

		// The page's links, as its script would run them.
		List<String> commands = new ArrayList<String>();
		Matcher link = Pattern.compile("javascript:CallFromJS\\.call_cn\\('([^']*)'\\)").matcher(read(url));
		while (link.find())
			commands.add(link.group(1));
		assertTrue(commands.toString(), commands.contains("checkprovider") && commands.contains("exit"));
		CallFromJsPlugin bridge = (CallFromJsPlugin) page.getJavascriptInterface("CallFromJS");

		bridge.call_cn(null);
		play.frames(10);
		assertEquals("a call with no command leaves the page open", 226, GameView.gameState.popupScreen.screenId);

		bridge.call_cn("checkprovider");
		play.frames(60);
		assertEquals(226, GameView.gameState.popupScreen.screenId);
		assertTrue("the server answered the check", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		bridge.call_cn("exit");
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

	static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
