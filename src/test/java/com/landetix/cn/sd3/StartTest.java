package com.landetix.cn.sd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game starts: MainActivity under Robolectric, driven frame by frame through the real start
 * path, passes the permission phase and the terms page by tapping its buttons and reaches the
 * title animation.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	final Play play = new Play();

	@After
	public void stopServer() {
		if (play.server != null)
			play.server.stop();
	}

	@Test
	public void reachesTheTitleAnimationThroughTheTermsPage() throws Exception {
		play.start();
		play.frames(60);
		assertEquals(10, GameView.sceneId);
		assertEquals("the terms page", 2, MenuScreen.getMenuState());

		// The checkbox (55100) and the confirm button (55102) share one place on the page.
		play.tap(378, 579);
		play.frames(30);
		assertEquals("confirming needs the checkbox", 2, MenuScreen.getMenuState());
		play.tap(378, 579);
		assertTrue("the title animation", MenuScreen.getMenuState() >= 3);
	}
}
