package com.landetix.cn.sd3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import app.webview.CallFromJsPlugin;

import com.landetix.stub.GameServer;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleState;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.RaidPopup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs the game under Robolectric, playing the GL thread's part (Robolectric calls no renderer):
 * onSurfaceCreated, onSurfaceChanged, then onDrawFrame every frame with a GL10 that does nothing.
 * Commands from standard input: "tap X Y" (design coordinates on the 1200x720 screen; a tap off it is not delivered), "frames N",
 * "type TEXT" (into the text box on screen; "type" alone empties it), "dialog N" (presses button N of the dialog on top:
 * -1 positive, -2 negative), "push TEXT" (the push stand-in delivers TEXT to the device), "alarm"
 * (fires the next alarm the game has set), "account UID" (the account the sign-in signs in next,
 * after a logout), "link N" (follows link N of the web page on screen), "quit".
 * After each it prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> null);

	public MainActivity activity;
	public GameView game;
	public GameServer server;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the game server stand-in and the activity, and creates the GL surface. */
	public void start() throws Exception {
		// The server stand-in listens where the client's server-address setting (NET.6) points.
		File table = new File("src/main/assets/string_table.ini");
		Properties strings = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(table), "UTF-8")) {
			strings.load(in);
		}
		server = new GameServer(table, new File("src/main/assets"));
		// The server's alert text, when the stand-in is to send one.
		server.alert = System.getProperty("gameserver.alert");
		server.startGuild = Long.getLong("gameserver.guild", 0);
		server.start(new URL(strings.getProperty("NET.6")).getPort());
		// An installed app is signed; Robolectric's package record carries no signature.
		PackageInfo installed = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		installed.signatures = new Signature[] { new Signature(installed.packageName.getBytes("UTF-8")) };
		// The player grants the permissions the manifest asks for, as an install with them granted does.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(installed.requestedPermissions);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		game = BaseActivity.gameRenderer;
		game.onSurfaceCreated(GL, null);
		game.onSurfaceChanged(GL, game.getWidth(), game.getHeight());
	}

	/**
	 * The README's login input after the start: the terms, the nickname "hero", touch to start; the main
	 * menu, whose tutorial welcome talk a new player reads.
	 */
	public void enterMenu() throws Exception {
		reachMenu();
		readTalk();
	}

	/** The login input to the main menu, where the tutorial's welcome talk opens. */
	public void reachMenu() throws Exception {
		frames(60);
		tap(378, 579);
		frames(30);
		tap(378, 579);
		frames(300);
		type("hero");
		tap(632, 473);
		frames(240);
		tap(600, 360);
		frames(120);
		org.junit.Assert.assertEquals("the main menu", 20, GameView.sceneId);
		closeEventPopups();
	}

	/** The event popups closed as the menu was last entered. */
	public int eventPopupsClosed;

	/** The day's event popups (50) that the menu opens as it is entered, each closed by its button (20063); the talks wait for them. */
	public void closeEventPopups() throws InterruptedException {
		eventPopupsClosed = 0;
		for (int i = 0; i < 10 && GameView.gameState.popupScreen.screenId == 50; i++) {
			int shown = GameView.gameState.popupScreen.selectedIndex;
			tap(811 + GameView.commonImage.frames[11].width / 2, 578 + GameView.commonImage.frames[11].height / 2);
			frames(30);
			if (GameView.gameState.popupScreen.screenId != 50 || GameView.gameState.popupScreen.selectedIndex != shown)
				eventPopupsClosed++;
		}
	}

	/** From the home page: the settings' game-out button, then the same account's touch to start. */
	public void newLogin() throws Exception {
		logOut();
		touchToStart();
	}

	/** From the home page: the settings' game-out button, to the title. */
	public void logOut() throws Exception {
		tap(575, 385);
		frames(60);
		tap(602, 313);
		frames(2);
		org.junit.Assert.assertEquals("the title", 10, GameView.sceneId);
	}

	/** From the home page: the guild page (mode 25), the name typed in its guild box, its create button (9900), home again. */
	public void makeGuild(String name) throws Exception {
		tap(915, 385);
		frames(30);
		org.junit.Assert.assertTrue("the guild box", type(name));
		tap(732, 252);
		frames(60);
		tap(1142, 662);
		frames(30);
	}

	/** The title's touch to start, once the title asks for it, to the main menu. */
	public void touchToStart() throws Exception {
		for (int i = 0; i < 1200 && MenuScreen.getMenuState() != 9; i++)
			frames(1);
		frames(60);
		tap(600, 360);
		for (int i = 0; i < 600 && GameView.sceneId != 20; i++)
			frames(1);
		frames(120);
		org.junit.Assert.assertEquals("the main menu", 20, GameView.sceneId);
		closeEventPopups();
	}

	/** Reads the tutorial's talk on screen by its confirm button (60000) to its end; returns the talks read. */
	public String readTalk() throws InterruptedException {
		String read = "";
		for (int i = 0; i < 20 && game.tutorialPopup.step >= 0; i++) {
			read += (read.isEmpty() ? "" : " ") + game.tutorialPopup.step;
			float px = (MenuScreen.screenWidth - GameView.commonImage.frames[21].width) / 2.0F;
			float py = 338.0F - GameView.commonImage.frames[21].height / 2;
			tap(px + 621 + GameView.commonImage.frames[10].width / 2, py + 244 + GameView.commonImage.frames[10].height / 2);
			frames(30);
		}
		return read;
	}

	/** The sign-in stand-in signs the account in: the start, then the login input to the main menu. */
	public void logIn(String account) throws Exception {
		System.setProperty("xiaomi.uid", account);
		start();
		enterMenu();
	}

	public void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			long t = System.currentTimeMillis();
			game.onDrawFrame(GL);
			ShadowLooper.idleMainLooper();
			// A GL thread draws at the display's 60 frames a second; the game's timers expect that pace.
			long rest = 16 - (System.currentTimeMillis() - t);
			if (rest > 0)
				Thread.sleep(rest);
		}
	}

	/** A touch at design coordinates: down, a frame, up, a frame. A device takes none off its 1200x720 screen. */
	public void tap(float x, float y) throws InterruptedException {
		if (x < 0 || y < 0 || x > MenuScreen.screenWidth || y > MenuScreen.screenHeight) {
			System.out.println("tap " + x + " " + y + ": off the screen, not delivered");
			return;
		}
		float sx = game.offsetX + x * game.scaleX, sy = y * game.scaleY;
		long t = SystemClock.uptimeMillis();
		game.onTouch(game, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
		frames(2);
		game.onTouch(game, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
		frames(2);
	}

	/** Types text into the text box on screen, as the player's keyboard does. */
	public boolean type(String text) {
		EditText box = shownTextBox(activity.getWindow().getDecorView());
		if (box == null)
			return false;
		box.setText(text);
		ShadowLooper.idleMainLooper();
		return true;
	}

	static EditText shownTextBox(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof EditText)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText box = shownTextBox(((ViewGroup) view).getChildAt(i));
				if (box != null)
					return box;
			}
		return null;
	}

	/**
	 * Follows link N (from 0) of the web page on screen: its script calls the page's bridge with
	 * the link's command, which this does, as Robolectric runs no script. Returns the command.
	 */
	public String link(int n) throws Exception {
		WebView view = WebEventTest.shownWebView(activity.getWindow().getDecorView());
		if (view == null)
			return null;
		ShadowWebView page = Shadows.shadowOf(view);
		Matcher link = Pattern.compile("javascript:CallFromJS\\.call_cn\\('([^']*)'\\)").matcher(WebEventTest.read(page.getLastLoadedUrl()));
		for (int i = 0; link.find(); i++)
			if (i == n) {
				((CallFromJsPlugin) page.getJavascriptInterface("CallFromJS")).call_cn(link.group(1));
				ShadowLooper.idleMainLooper();
				return link.group(1);
			}
		return null;
	}

	public boolean pressDialog(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof AlertDialog) || !d.isShowing())
			return false;
		((AlertDialog) d).getButton(which).performClick();
		ShadowLooper.idleMainLooper();
		return true;
	}

	/** The push stand-in delivers a message (its text) to this device; prints the notifications shown. */
	public String push(String text) throws InterruptedException {
		com.tencent.android.tpush.XGPushManager.sendTextMessage(activity, text);
		ShadowLooper.idleMainLooper();
		frames(1);
		return notifications();
	}

	/** Fires the next alarm the game has set, as the system does at its time; prints the notifications shown. */
	public String fireAlarm() throws Exception {
		org.robolectric.shadows.ShadowAlarmManager alarms = Shadows.shadowOf((android.app.AlarmManager)
				activity.getSystemService(android.content.Context.ALARM_SERVICE));
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		if (next == null)
			return "no alarm set";
		alarms.fireAlarm(next);
		ShadowLooper.idleMainLooper();
		frames(1);
		return notifications();
	}

	/** The notifications in Android's notification list: "title: text" each. */
	public String notifications() {
		StringBuilder text = new StringBuilder("notifications:");
		for (android.app.Notification n : Shadows.shadowOf((android.app.NotificationManager)
				activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications())
			text.append(" \"").append(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)).append(": ")
					.append(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append("\"");
		return text.toString();
	}

	public String state() {
		MenuScreen menu = GameView.gameState;
		return "scene=" + GameView.sceneId + " phase=" + MenuScreen.getMenuState()
				+ (menu == null ? "" : " mode=" + menu.currentMode
				+ (menu.popupScreen == null ? "" : " popup=" + menu.popupScreen.screenId)
				+ (menu.popupPanel == null ? "" : " panel=" + menu.popupPanel.action))
				+ player() + thief() + hotTime() + shownText()
				+ (menu != null && menu.popupScreen != null && menu.popupScreen.screenId == 226 ? " page=" + WebEventTest.pageUrl(activity) : "")
				+ (GameView.sceneId == 80 ? " stage=" + com.landetix.text.StageController.stageId + " goal=" + com.landetix.text.StageController.goalTimer + " result=" + com.landetix.text.StageController.phase
						+ " gain=" + com.landetix.text.StageController.comboLevel + " history=" + GameView.playerInfo.historyPoints
						+ " trumpets=" + GameView.playerInfo.moveCount : "")
				+ (GameView.sceneId == 70 || menu != null && menu.currentMode == 22 ? " pvp=" + com.landetix.text.PvpBattle.phase + "/" + com.landetix.text.PvpBattle.soundEffect + " replays=" + com.landetix.text.PvpBattle.entryCount : "")
				+ (menu != null && menu.currentMode == 22 ? " page=" + menu.sprites.historyPage : "")
				+ (menu != null && menu.currentMode == 25 ? " box=\"" + MenuScreen.activity.guildBox.getText() + "\"" : "")
				+ (game.tutorialPopup != null && game.tutorialPopup.step >= 0 ? " talk=" + game.tutorialPopup.step : "");
	}

	/** In the thief game (scene 40): its score, combo and the milliseconds left. */
	String thief() {
		if (GameView.sceneId != 40)
			return "";
		RaidPopup run = game.raidPopup;
		return " score=" + (int) run.board.shownScore[1] + " combo=" + run.board.comboCount + " time=" + run.timers[0];
	}

	/** In a stage battle (scene 30) or the menu (20) during hot time (GameView.eventType 0-2): its timer's text as they draw it. */
	static String hotTime() {
		if (GameView.sceneId != 30 && GameView.sceneId != 20 || GameView.eventType < 0)
			return "";
		return " hottime=" + GameView.eventType + " \"" + String.format(com.landetix.config.StringTable.getString("Menu.47"),
				com.landetix.text.GameUtils.formatRemaining(GameView.eventEndTime - GameView.clockNow)) + "\"";
	}

	/** The player's purse and progress as the login reply filled them: gold, ruby, stamina, experience, level. */
	static String player() {
		BattleState p = GameView.playerInfo;
		if (p == null)
			return "";
		int level = p.selectedPet >= 0 && p.selectedPet < p.levels.length ? p.levels[p.selectedPet] : -1;
		return " gold=" + p.gold + " ruby=" + p.hpBonus + " stamina=" + p.maxHp + " exp=" + p.hitCount + " level=" + level
				+ " units=" + (p.units == null ? 0 : p.units.size()) + " items=" + p.items.size() + " coupons="
				+ p.itemCounts[0] + "/" + p.itemCounts[1] + "/" + p.itemCounts[2] + " points=" + p.points + " tickets=" + p.tickets;
	}

	/** The text on screen: the Android dialog on top, and the game's newest notice still shown. */
	static String shownText() {
		String text = "";
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing())
			text += " dialog=\"" + oneLine(Shadows.shadowOf((AlertDialog) d).getTitle()) + ": "
					+ oneLine(Shadows.shadowOf((AlertDialog) d).getMessage()) + "\"";
		if (MenuScreen.notices != null && Boolean.TRUE.equals(field(MenuScreen.notices[0], "unlocked")))
			text += " notice=\"" + oneLine((String) field(MenuScreen.notices[0], "name")) + "\"";
		return text;
	}

	/** A field that the game keeps to its own package. */
	static Object field(Object of, String name) {
		try {
			java.lang.reflect.Field f = of.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static String oneLine(CharSequence text) {
		return String.valueOf(text).replace('\n', ' ');
	}

	@Test
	public void play() throws Exception {
		start();
		frames(1);
		System.out.println(state());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("quit"))
				break;
			else if (w[0].equals("tap") && w.length == 3)
				tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			else if (w[0].equals("frames") && w.length == 2)
				frames(Integer.parseInt(w[1]));
			else if (w[0].equals("type"))
				System.out.println(type(line.trim().substring(4).trim()) ? "typed" : "no text box");
			else if (w[0].equals("account") && w.length == 2)
				System.setProperty("xiaomi.uid", w[1]);
			else if (w[0].equals("link") && w.length == 2)
				System.out.println("link: " + link(Integer.parseInt(w[1])));
			else if (w[0].equals("dialog") && w.length == 2)
				System.out.println(pressDialog(Integer.parseInt(w[1])) ? "pressed" : "no dialog");
			else if (w[0].equals("push") && w.length >= 2)
				System.out.println(push(line.trim().substring(4).trim()));
			else if (w[0].equals("alarm"))
				System.out.println(fireAlarm());
			else if (!w[0].isEmpty())
				System.out.println("commands: tap X Y | frames N | type TEXT | dialog N | push TEXT | alarm | account UID | link N | quit");
			System.out.println(state());
		}
		server.stop();
	}
}
