package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landetix.graphics.TextureAtlas;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.band.friend.InviteFlow;
import com.landetix.sd3.popup.MapView;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.text.ActionLog;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Friends from the main menu, with two accounts logging in one after the other to one server
 * stand-in: one finds the other by name and asks it to be its friend, the other accepts the
 * request, and both friend lists show the other.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	Play play = new Play();
	java.io.PrintStream standardError = System.err;

	@After
	public void stopServer() {
		System.setErr(standardError);
		if (play.server != null)
			play.server.stop();
	}

	/** No request-failure (GameMain.18) or tampering (GameMain.28) dialog is up when the test ends. */
	@After
	public void noErrorDialog() {
		assertFalse(Play.shownText(), Play.shownText().matches(".*dialog=\"GameMain\\.(18|28):.*"));
	}

	/** From the start through the terms page to the main menu; the new account is given the name. */
	void logIn(String name) throws Exception {
		play.frames(60);
		play.tap(378, 579);
		play.frames(30);
		play.tap(378, 579);
		enterMenu(name);
	}

	/**
	 * From the title's sign-in to the main menu: the name asked of a new account (title phase 7)
	 * is given, then "touch to start" (phase 9).
	 */
	void enterMenu(String name) throws Exception {
		for (int i = 0; i < 1200 && MenuScreen.getMenuState() != 7 && MenuScreen.getMenuState() != 9; i++)
			play.frames(1);
		if (MenuScreen.getMenuState() == 7) {
			for (int i = 0; i < 120 && Play.shownTextBox(play.activity.getWindow().getDecorView()) == null; i++)
				play.frames(1);
			play.frames(30);
			assertTrue("the name box", play.type(name));
			play.tap(632, 473);
		}
		play.touchToStart();
		assertEquals(name, GameView.playerInfo.difficultyName);
		// The tutorial's welcome talk, shown at an account's first login.
		play.readTalk();
	}

	/** The settings screen's game-out button, then the sign-in of another account. */
	void logInAs(String account, String name) throws Exception {
		play.logOut();
		System.setProperty("xiaomi.uid", account);
		for (int i = 0; i < 300 && MenuScreen.getMenuState() != 5; i++)
			play.frames(1);
		enterMenu(name);
	}

	/** What the game prints on standard error from now on (the push receiver prints the pushes it drops). */
	java.io.ByteArrayOutputStream errors() {
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(printed, true));
		return printed;
	}

	/** The home page's friends button (807). */
	void openFriends() throws Exception {
		play.tap(745, 385);
		play.frames(60);
		assertEquals("the friend screen", 200, screen().screenId);
	}

	static PopupScreen screen() {
		return GameView.gameState.popupScreen;
	}

	/** A field that the popup screen keeps to its package. */
	static Object get(String name) throws Exception {
		java.lang.reflect.Field f = PopupScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen());
	}

	static TextureAtlas atlas() throws Exception {
		return (TextureAtlas) get("atlas");
	}

	/** The friend screen's (and the mail popup's) corner, as its draw and touch code place it. */
	static float[] corner() throws Exception {
		TextureAtlas bg = (TextureAtlas) get("background");
		float scale = (Float) get("scale") / (Float) get("baseScale");
		return new float[] { (MenuScreen.screenWidth - bg.frames[0].width * scale) / 2,
				338 - bg.frames[0].height / 2 * scale };
	}

	/** The friend screen's overlays' corner. */
	static float[] overlayCorner() {
		TextureAtlas c = GameView.commonImage;
		return new float[] { (MenuScreen.screenWidth - c.frames[1].width * 1.2f) / 2,
				338 - c.frames[1].height / 2 * 1.2f };
	}

	void tapFrame(TextureAtlas atlas, int frame, float x, float y) throws Exception {
		play.tap(x + atlas.frames[frame].width / 2f, y + atlas.frames[frame].height / 2f);
		play.frames(30);
	}

	/** Tab 2 of the friend screen, its search button, the name typed and sent. */
	void findByName(String name) throws Exception {
		float[] c = corner();
		tapFrame(atlas(), 3, 70 + c[0] + 190, c[1] + 27);
		assertEquals("the second tab", 1, screen().subMode);
		tapFrame(com.landetix.sd3.popup.Sprites.menuAtlas, 28, c[0] + 458, c[1] + 96);
		assertEquals("the invite overlay", 2, screen().mode2);
		assertTrue("its text box", play.type(name));
		float[] o = overlayCorner();
		tapFrame(atlas(), 16, o[0] + 127, o[1] + 216);
		play.frames(60);
		assertEquals("the search's results", 4, InviteFlow.state);
	}

	/** The gift button of the friend list's first row (a mail of one stamina point). */
	void sendGift() throws Exception {
		float[] c = corner();
		tapFrame(GameView.commonImage, 77, c[0] + 43 + 418, c[1] + 133);
		play.frames(60);
	}

	/** The overlay's back button, then the friend screen's close button. */
	void closeFriends() throws Exception {
		float[] o = overlayCorner();
		if (screen().mode2 >= 0)
			tapFrame(GameView.commonImage, 78, o[0] - 10, o[1] + 380);
		assertEquals(-1, screen().mode2);
		float[] c = corner();
		tapFrame(GameView.commonImage, 78, c[0] - 50, c[1] + 383);
		assertEquals(-1, screen().screenId);
	}

	/**
	 * Alice and bob, two accounts on the stand-in, become friends: bob finds alice by name and
	 * asks her, she accepts the request; bob is left logged in with alice in his friend list.
	 */
	void makeFriends(String a, String b) throws Exception {
		System.setProperty("xiaomi.uid", "social-" + a);
		play.start();
		logIn(a);
		logInAs("social-" + b, b);

		// Bob finds alice by name and asks her to be his friend.
		openFriends();
		findByName(a);
		assertEquals(1, FriendListPage.recentSearch.size());
		assertEquals(a, FriendListPage.recentSearch.get(0).stageKey);
		float[] o = overlayCorner();
		tapFrame(atlas(), 13, o[0] + 540, o[1] + 90);
		play.frames(60);
		assertTrue("the row shows it was asked", FriendListPage.recentSearch.get(0).isFinal);
		closeFriends();

		// Alice sees the request (the request popup, then the friend screen's right list) and accepts.
		logInAs("social-" + a, a);
		for (int i = 0; i < 600 && FriendListPage.selectedMembers.isEmpty(); i++)
			play.frames(1);
		openFriends();
		assertEquals(1, FriendListPage.selectedMembers.size());
		assertEquals(b, FriendListPage.selectedMembers.get(0).stageKey);
		float[] c = corner();
		tapFrame(atlas(), 7, c[0] + 588 + 244, c[1] + 138);
		play.frames(60);
		assertEquals(0, FriendListPage.selectedMembers.size());
		// The friend list, asked for again as the screen opens again, shows bob.
		closeFriends();
		openFriends();
		assertEquals("bob and the player", 2, UnitRoster.allUnits.size());
		assertEquals(b, UnitRoster.allUnits.get(0).stageKey);
		closeFriends();

		// Bob's friend list shows alice.
		logInAs("social-" + b, b);
		openFriends();
		assertEquals(2, UnitRoster.allUnits.size());
		assertEquals(a, UnitRoster.allUnits.get(0).stageKey);
	}

	/**
	 * Erin, befriended, sends dave a gift; dave sends her one while his mailbox holds hers, and his
	 * mailbox pays hers, its take-all the two mails left. After dave logs out, the next account, carol, has
	 * none of his friends listed, finds nobody by a name nobody has, and her search finds erin (the ids
	 * of the players accepted in the last sessions are not left out of it).
	 */
	@Test
	public void aFriendInvitedByOneIsSeenByTheOtherAndTheirGiftsClaimed() throws Exception {
		makeFriends("dave", "erin");
		// A drag up the friend list moves it while held (up to three rows past its end), and it goes
		// back when let go.
		float[] l = corner();
		float sx = play.game.offsetX + (l[0] + 200) * play.game.scaleX, sy = (l[1] + 300) * play.game.scaleY;
		long t = android.os.SystemClock.uptimeMillis();
		play.game.onTouch(play.game, android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, sx, sy, 0));
		for (int i = 1; i <= 5; i++) {
			play.frames(2);
			play.game.onTouch(play.game, android.view.MotionEvent.obtain(t, t + i * 30, android.view.MotionEvent.ACTION_MOVE, sx, sy - i * 30 * play.game.scaleY, 0));
		}
		play.frames(30);
		assertTrue("the list follows the drag", (Float) get("currentOffsetX") > 0);
		play.game.onTouch(play.game, android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, sx, sy - 150 * play.game.scaleY, 0));
		play.frames(60);
		assertEquals("and goes back", 0, (Float) get("currentOffsetX"), 0.5f);
		// Erin's gift to her first friend, dave (a mail of one stamina point).
		sendGift();
		closeFriends();

		// A gift sent while the sender's own mailbox holds a friend's gift: the gifts' reply lists it,
		// and the menu shows the mail notice (popup 151, GameView.pendingMail), closed by its button (20050).
		logInAs("social-dave", "dave");
		openFriends();
		sendGift();
		// Once the friend screen closes, the menu opens the notice.
		float[] c = corner();
		tapFrame(GameView.commonImage, 78, c[0] - 50, c[1] + 383);
		assertEquals("the mail notice", 151, screen().screenId);
		tapFrame(GameView.commonImage, 10, 476, 438);
		assertEquals(-1, screen().screenId);

		// A gift code's mail (five stamina points) from the code box (home button 12, its confirm and close).
		play.tap(745, 485);
		play.frames(5);
		assertTrue("the code box", play.type("SD3GIFT"));
		play.tap(352, 446);
		play.frames(90);
		play.tap(612, 446);
		play.frames(30);

		// Dave's mailbox lists it beside the day's attendance reward and the code's mail; taking it
		// pays the stamina point and removes it.
		openMailbox();
		assertEquals(3, UnitRoster.formationCount);
		int gift = 0;
		while (!"erin".equals(UnitRoster.allFormations.get(gift).unitName))
			gift++;
		// Its time left counts from the server's time (GameView.currentTime): a week at most.
		long left = UnitRoster.allFormations.get(gift).remainTime;
		assertTrue("a week left", left > 0 && left <= 7 * 86400000L);
		int stamina = GameView.playerInfo.maxHp;
		c = corner();
		tapFrame(GameView.commonImage, 196, c[0] + 122 + gift % 2 * 473, c[1] + 89 + gift / 2 * 118);
		play.frames(90);
		assertEquals("the stamina point", stamina + 1, GameView.playerInfo.maxHp);
		assertEquals("the mail is gone", 2, UnitRoster.formationCount);
		// The take-all button (220000) takes the two mails left: the day's attendance reward (gold
		// or ruby) and the code's five stamina points.
		int reward = UnitRoster.allFormations.get(0).formationType == 4 ? 1 : 0;
		int purse = GameView.playerInfo.gold + GameView.playerInfo.hpBonus + UnitRoster.allFormations.get(reward).unitLevel;
		tapFrame(GameView.commonImage, 200, c[0] + 146, c[1] + 435);
		play.frames(90);
		assertEquals("every mail taken", 0, UnitRoster.formationCount);
		assertEquals("the reward paid", purse, GameView.playerInfo.gold + GameView.playerInfo.hpBonus);
		assertEquals("the code's stamina paid", stamina + 6, GameView.playerInfo.maxHp);
		// Erin's request (type 202) reaches dave's device when his guild page asks his new guild, with
		// the keys the push receiver reads.
		play.tap(80, 574);
		play.frames(30);
		java.io.ByteArrayOutputStream printed = errors();
		play.makeGuild("Bears");
		assertTrue(printed.toString(), !printed.toString().contains("JSONException"));

		logInAs("social-carol", "carol");
		assertEquals("none of dave's friends", 0, UnitRoster.allUnits.size());
		openFriends();
		findByName("nobody");
		// The overlay shows its notice of no results (Popup.128) in place of a list.
		assertEquals(0, FriendListPage.recentSearch.size());
		closeFriends();
		openFriends();
		findByName("erin");
		assertEquals(1, FriendListPage.recentSearch.size());
	}

	/** The attendance and mail popup (18), the home page's button 11; its tab 4 is the mailbox. */
	void openMailbox() throws Exception {
		play.tap(575, 485);
		play.frames(60);
		assertEquals("the attendance and mail popup", 18, screen().screenId);
		float[] c = corner();
		tapFrame(GameView.commonImage, 156, 96 + 4 * 190 + c[0], 27 + c[1]);
		assertEquals("the mailbox tab", 4, screen().subMode);
	}

	/** The home page's guild button (808): the guild page (mode 25) with the guild box shown. */
	void openGuild() throws Exception {
		play.tap(915, 385);
		play.frames(30);
		assertEquals("the guild page", 25, GameView.gameState.currentMode);
	}

	/**
	 * Frank makes a guild by the name typed in the guild box; grace finds it by that name and
	 * joins it; her guild page and side panel show the guild with both members. She sends a line from
	 * the side panel's chat box (950): her log shows it at once; the button beside the guild's name (951)
	 * opens the guild page, where, the side panel closed, she sets the guild's notice, and she asks frank to be
	 * her friend; frank, back later, refuses the request and has the line pushed to him when his guild page asks
	 * the guild.
	 */
	@Test
	public void aGuildMadeByOneIsJoinedByTheOther() throws Exception {
		System.setProperty("xiaomi.uid", "social-frank");
		play.start();
		logIn("frank");
		int gold = GameView.playerInfo.gold;
		play.makeGuild("Lions");
		assertTrue("frank's guild", GameView.guild.guildId > 0);
		assertEquals("its price", gold - 500, GameView.playerInfo.gold);
		assertEquals("Lions", GameView.guild.guildName);
		long lions = GameView.guild.guildId;

		logInAs("social-grace", "grace");
		openGuild();
		assertEquals("no guild yet", 0, GameView.guild.guildId);
		// A name taken is refused (-83, the code's notice): no guild, no gold spent.
		gold = GameView.playerInfo.gold;
		assertTrue(play.type("Lions"));
		play.tap(732, 252);
		play.frames(60);
		assertEquals(0, GameView.guild.guildId);
		assertEquals(gold, GameView.playerInfo.gold);
		assertTrue(play.type("Lio"));
		play.tap(882, 252);
		play.frames(60);
		// The guild found is the page's first row; it joins the guild.
		play.tap(459, 352);
		play.frames(90);
		assertEquals(lions, GameView.guild.guildId);
		assertEquals("Lions", GameView.guild.guildName);
		assertEquals("frank and grace", 2, GameView.guild.slotsUsed);
		// Back on the home page, the side panel's tab opens the panel with the guild's chat box.
		play.tap(1142, 662);
		play.frames(30);
		play.tap(20, 200);
		play.frames(90);
		assertEquals(android.view.View.VISIBLE, MenuScreen.activity.guildChatBox.getVisibility());
		assertTrue("the chat box", play.type("Hello all"));
		tapFrame(MapView.mapTexture, 115, 374, 106);
		assertEquals("grace's line in her log", "Hello all", ActionLog.entries[0].tag);
		// The side panel's button beside the guild's name (951) opens the guild page.
		tapFrame(com.landetix.sd3.popup.GameState2.coinSheet, 41, 370, 62);
		assertEquals("the guild page", 25, GameView.gameState.currentMode);
		// The side panel closed by its tab, the notice typed in the guild box (8 letters kept) goes to
		// the guild (21902, 12019).
		tapFrame(MapView.mapTexture, 112, MapView.mapTexture.frames[111].width, 178);
		assertTrue(play.type("Meet at nine tonight"));
		play.tap(732, 252);
		play.frames(60);
		// Opened again, the guild page's notice box shows the notice sent.
		play.tap(1142, 662);
		play.frames(30);
		openGuild();
		assertEquals("the guild's notice", "Meet at ", MenuScreen.activity.guildBox.getText().toString());
		play.tap(1142, 662);
		play.frames(30);
		// Grace asks frank to be her friend.
		openFriends();
		findByName("frank");
		float[] o = overlayCorner();
		tapFrame(atlas(), 13, o[0] + 540, o[1] + 90);
		closeFriends();

		logInAs("social-frank", "frank");
		// Frank refuses grace's band request (100020): asked again, it is gone, and she is no friend.
		for (int i = 0; i < 600 && FriendListPage.selectedMembers.isEmpty(); i++)
			play.frames(1);
		openFriends();
		assertEquals(1, FriendListPage.selectedMembers.size());
		float[] c = corner();
		tapFrame(atlas(), 8, c[0] + 588 + 301, c[1] + 138);
		play.frames(60);
		closeFriends();
		openFriends();
		assertEquals("no band request", 0, FriendListPage.selectedMembers.size());
		assertEquals("frank alone", 1, UnitRoster.allUnits.size());
		closeFriends();
		java.io.ByteArrayOutputStream printed = errors();
		openGuild();
		play.frames(30);
		assertEquals("grace's line in frank's log", "Hello all", ActionLog.entries[0].tag);
		// The line's row, read as the members' action rows are, is no action (no JSONException).
		assertTrue(printed.toString(), !printed.toString().contains("JSONException"));
		assertTrue("from another member", ActionLog.entries[0].time != GameView.playerInfo.userKey);
	}

	/** Frank, signed in as the account, makes the guild "Lions" by the guild page's create button. */
	void makeLions(String account) throws Exception {
		System.setProperty("xiaomi.uid", account);
		play.start();
		logIn("frank");
		play.makeGuild("Lions");
	}

	/**
	 * A stage's result asks the occupation ranking of its chapter (240): back on the map, screen
	 * 162 opens with the guilds by their members' clears there, frank's guild first with his clear.
	 * Its close button (20050) closes it.
	 */
	@Test
	public void theOccupationRankingAfterAStageShowsTheGuild() throws Exception {
		makeLions("occupation-frank");
		BattleTest battle = new BattleTest();
		battle.play = play;
		battle.openMap();
		battle.winFirstStage();
		play.tap(508, 523);
		assertTrue("the occupation ranking", battle.framesUntil(() -> screen().screenId == 162, 300));
		assertEquals(1, PopupScreen.popupCount);
		assertEquals("Lions", PopupScreen.labels[0]);
		assertEquals("frank's clear", 1, PopupScreen.counts[0]);
		assertEquals("frank's guild's place", 1, GameView.occupationRank);
		battle.closeOccupationRanking();
		assertEquals("closed", -1, screen().screenId);
	}

	/** The rankings button (809) lists the stand-in's players, best first, on screen 203. */
	@Test
	public void theRankingsListThePlayers() throws Exception {
		System.setProperty("xiaomi.uid", "social-henry");
		play.start();
		logIn("henry");
		logInAs("social-iris", "iris");
		play.tap(1085, 385);
		play.frames(60);
		assertEquals("the rankings", 203, screen().screenId);
		assertEquals(2, com.landetix.sd3.popup.GameState2.rewardCount);
		assertEquals("henry", com.landetix.sd3.popup.GameState2.stageRecords[0].name);
		assertEquals("iris", com.landetix.sd3.popup.GameState2.stageRecords[1].name);
	}
}
