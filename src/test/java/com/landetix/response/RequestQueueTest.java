/*
 * Drives a QueueManager of capacity two, filled in setUp with requests of type 10 and 20, through
 * QueueManager.dispatch with each result code. Each test checks the entries, the count,
 * GameView.errorCode and GameView.failedQueue. A failed head is held aside until restore() puts it
 * back ahead of anything queued meanwhile. The last test checks HttpRequestThread.encodeParams,
 * whose separators come from the table.
 */
package com.landetix.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a result moves the request queue, and the form body the sending thread writes. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
	QueueManager queue;

	@Before
	public void setUp() throws Exception {
		StringTable.loadAsset(RuntimeEnvironment.getApplication());
		// MainActivity.onCreate sets this; setErrorCode reads the activity's preferences.
		Field f = BaseActivity.class.getDeclaredField("currentActivity");
		f.setAccessible(true);
		f.set(null, Robolectric.buildActivity(Activity.class).setup().get());
		// A static, reset so each test's errorCode checks see only its own dispatch.
		GameView.errorCode = -1;
		queue = new QueueManager();
		// With the two adds below, the queue starts full, which the first test relies on.
		queue.init(2);
		add(10);
		add(20);
	}

	/** As the builders do: fill current(), then push. */
	void add(int type) {
		QueueEntry e = queue.current();
		e.type = type;
		e.state = 0;
		queue.push(e, false, false);
	}

	@Test
	public void aFullQueueHandsOutItsLastSlotAgain() {
		// On a full queue current() hands back slot 1, so 30 overwrites 20 and the count stays 2.
		add(30);
		assertEquals(2, queue.count);
		assertEquals(10, queue.entries[0].type);
		assertEquals(30, queue.entries[1].type);
	}

	@Test
	public void successDropsTheHead() {
		QueueManager.dispatch(queue, 1);
		assertEquals(1, queue.count);
		assertEquals(20, queue.entries[0].type);
	}

	@Test
	public void zeroEmptiesTheQueue() {
		QueueManager.dispatch(queue, 0);
		assertEquals(0, queue.count);
	}

	@Test
	public void minus616KeepsTheHeadAndShowsPopup2000() {
		QueueManager.dispatch(queue, -616);
		assertEquals(2, queue.count);
		assertEquals(10, queue.entries[0].type);
		assertEquals(2000, GameView.errorCode);
	}

	@Test
	public void failureMovesTheHeadToSpareAndRestoreRequeuesIt() {
		// With flagA set, the -1 result holds the head aside and records this queue as
		// GameView.failedQueue.
		queue.entries[0].flagA = true;
		QueueManager.dispatch(queue, -1);
		assertEquals(1, queue.count);
		assertEquals(20, queue.entries[0].type);
		assertSame(queue, GameView.failedQueue);
		queue.restore();
		assertEquals(2, queue.count);
		assertEquals(10, queue.entries[0].type);
		// The restored request comes back at the front with its state reset to 0.
		assertEquals(0, queue.entries[0].state);
		assertEquals(20, queue.entries[1].type);
	}

	@Test
	public void aRequestQueuedWhileTheRetryWaitsStaysBehindIt() {
		QueueManager.dispatch(queue, 1);
		queue.entries[0].flagA = true;
		QueueManager.dispatch(queue, -1);
		// The queue is empty here, with 20 held aside, so 30 lands first; restore still puts 20
		// ahead of it.
		add(30);
		queue.restore();
		assertEquals(2, queue.count);
		assertEquals(20, queue.entries[0].type);
		assertEquals(30, queue.entries[1].type);
	}

	@Test
	public void aQuietFailureElsewhereLeavesTheRetryToTheRequestOfThePopup() {
		queue.entries[0].flagA = true;
		QueueManager.dispatch(queue, -1);
		assertEquals(400, GameView.errorCode);
		// A request that shows no popup (the daily-mission sync) fails on another queue meanwhile.
		QueueManager side = new QueueManager();
		side.init(2);
		QueueEntry sync = side.current();
		sync.type = 320;
		side.push(sync, false, false);
		// This entry has no flagA: its failure empties side, while failedQueue still names queue.
		QueueManager.dispatch(side, -1);
		// The popup's retry puts back the request that failed.
		GameView.failedQueue.restore();
		assertEquals(10, queue.entries[0].type);
		assertEquals(0, side.count);
	}

	@Test
	public void bodyIsKeySeparatorEncodedValueBetweenPairs() throws Exception {
		QueueManager idle = new QueueManager();
		idle.init(1);
		HttpRequestThread thread = new HttpRequestThread(null, idle);
		Map<String, String> params = new LinkedHashMap<String, String>();
		// The space and the ampersand show the form encoding: a+b%26c.
		params.put("uk", "a b&c");
		params.put("n", "1");
		String eq = StringTable.getString("NetCom.1");
		assertEquals("uk" + eq + "a+b%26c" + StringTable.getString("NetCom.3") + "n" + eq + "1",
				thread.encodeParams(params));
		// Null params yield the NetCom.0 entry rather than joined pairs.
		assertEquals(StringTable.getString("NetCom.0"), thread.encodeParams(null));
	}
}
