/*
 * Keeps a fixed-capacity array of QueueEntry slots as a request queue, with count as its length
 * and entries[0] as its head. A caller fills the slot returned by current() and commits it with
 * push. dispatch removes or sets aside the head according to a response code, and restore puts the
 * set-aside entry back at the front. Entries move by copying fields between the same objects, and
 * the static lastTime is shared by every instance.
 */
package com.landetix.response;

import com.landetix.config.StringTable;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;

import java.lang.reflect.Array;

public class QueueManager {
	QueueEntry[] entries;
	QueueEntry spare;
	public int count;
	int capacity;
	long elapsedMs;
	long[][] samples;
	static long lastTime;
	int sampleCount;

	public QueueManager() {
		elapsedMs = -1;
	}

	/**
	 * init must run before current, push or restore, which index entries and spare; it also resets
	 * lastTime, so getElapsed returns 0 until the next push.
	 */
	public void init(int pCapacity) {
		capacity = pCapacity;
		entries = new QueueEntry[capacity];
		for (int i = 0; i < capacity; i++) {
			entries[i] = new QueueEntry();
		}
		count = 0;
		lastTime = 0;
		spare = new QueueEntry();
	}

	public void initSamples(int pCapacity) {
		int[] dims = { 20,
				pCapacity };
		samples = (long[][]) Array.newInstance(long.class,
				dims);
		sampleCount = 0;
		elapsedMs = -1;
	}

	/**
	 * When the queue is full, count is lowered first so that the last slot is reused; for example,
	 * capacity 4 and count 4 return entries[3].
	 */
	public QueueEntry current() {
		if (count >= capacity) {
			count--;
		}
		return entries[count];
	}

	public long getElapsed() {
		if (lastTime > 0) {
			return System.currentTimeMillis() - lastTime;
		}
		return 0;
	}

	/**
	 * pEntry is not stored, only flagged, so it enters the queue only when it is the slot that
	 * current() returned. A full queue ignores the call.
	 */
	public void push(QueueEntry pEntry, boolean pFlagA, boolean pFlagB) {
		if (count < capacity) {
			pEntry.flagA = pFlagA;
			pEntry.flagB = pFlagB;
			count++;
			lastTime = System.currentTimeMillis();
		}
	}

	/**
	 * Shifts the queued entries back by one, copies spare into the head with state 0 and advances
	 * count.
	 */
	public void restore() {
		// When the queue is full, starting at capacity - 1 drops the last entry. For example, with
		// capacity 3 and count 3, entries[1] moves to entries[2] and entries[0] to entries[1].
		for (int i = Math.min(count, capacity - 1); i > 0; i--) {
			QueueEntry.copyFrom(entries[i - 1], entries[i]);
		}
		QueueEntry.copyFrom(spare, entries[0]);
		// Resetting state lets dispatch count failures afresh for the restored entry.
		entries[0].state = 0;
		count++;
		GameView.requestState = -1;
		lastTime = System.currentTimeMillis();
	}

	public synchronized void addSample(long[] pSample, int pCapacity) {
		for (int i = 0; i < pSample.length; i++) {
			samples[sampleCount][i] = pSample[i];
		}
		sampleCount++;
		// Each pSample must fit in a row of samples. After the twentieth row, the samples go to
		// ServerRequests.sendTeamList.
		elapsedMs = System.currentTimeMillis() - pCapacity;
		if (sampleCount >= 20) {
			ServerRequests.sendTeamList(this);
		}
	}

	public static void dispatch(QueueManager pQueue, int pResponse) {
		switch (pResponse) {
		case -616:
			GameView.setErrorCode(2000);
			break;
		case -136:
		case -125:
		case -118:
		case -117:
		case -107:
		case -105:
		case -104:
		case -103:
		case -102:
		case -101:
		case -99:
		case -91:
		case -89:
		case -88:
		case -87:
		case -85:
		case -84:
		case -83:
		case -80:
		case -73:
		case -71:
		case -63:
		case -50:
		case -49:
		case -48:
		case -40:
		case -28:
		case -24:
		case 1:
		case 2:
			// These codes drop the head by shifting each later entry down one slot. Some of them
			// then show a table notice, and -85 sets serverNoticeFlag.
			for (int i = 0; i < pQueue.count - 1; i++) {
				QueueEntry.copyFrom(pQueue.entries[i + 1], pQueue.entries[i]);
			}
			pQueue.count--;
			if (pResponse == -136) {
				MenuScreen.pushNotice(StringTable.getString("QueueManager.7"),
						1);
				break;
			}
			if (pResponse == -118) {
				MenuScreen.pushNotice(StringTable.getString("QueueManager.6"),
						1);
				break;
			}
			if (pResponse == -117) {
				MenuScreen.pushNotice(StringTable.getString("QueueManager.5"),
						1);
				break;
			}
			if (pResponse == -107) {
				MenuScreen.pushNotice(StringTable.getString("QueueManager.4"),
						0);
				break;
			}
			if (pResponse == -105) {
				MenuScreen.pushNotice(StringTable.getString("QueueManager.3"),
						1);
				break;
			}
			if (pResponse == -104) {
				MenuScreen.pushNotice(StringTable.getString("QueueManager.2"),
						1);
				break;
			}
			if (pResponse == -99) {
				MenuScreen.pushNotice(StringTable.getString("QueueManager.1"),
						1);
				break;
			}
			if (pResponse == -85) {
				GameView.serverNoticeFlag = true;
				break;
			}
			if (pResponse == -50) {
				MenuScreen.pushNotice(StringTable.getString("QueueManager.0"),
						1);
				break;
			}
			break;
		case -76:
			for (int i = 0; i < pQueue.count - 1; i++) {
				QueueEntry.copyFrom(pQueue.entries[i + 1], pQueue.entries[i]);
			}
			pQueue.count--;
			GameView.setErrorCode(10000);
			break;
		case 0:
			pQueue.count = 0;
			if (GameView.notifyOnSuccess) {
				GameView.setErrorCode(300);
			}
			break;
		default:
			QueueEntry[] entries = pQueue.entries;
			// Because state starts at 0 and the threshold is 1, the head is set aside on its first
			// failure.
			entries[0].state += 1;
			if (pQueue.entries[0].state >= 1) {
				// The head is saved before the shift below overwrites entries[0], so restore can
				// bring it back.
				QueueEntry.copyFrom(pQueue.entries[0], pQueue.spare);
				for (int j = 0; j < pQueue.count - 1; j++) {
					QueueEntry.copyFrom(pQueue.entries[j + 1], pQueue.entries[j]);
				}
				pQueue.count--;
				// Only a failure that shows a popup names the queue that the popup's retry puts back, so a
				// quiet failure elsewhere leaves the request that failed in view.
				if (pQueue.spare.flagA) {
					GameView.failedQueue = pQueue;
					GameView.failedRequestText = pQueue.spare.message;
					if (pQueue.spare.params != null) {
						GameView.failedRequestText = GameView.failedRequestText
								+ StringTable.getString("QueueManager.8")
								+ pQueue.spare.params.toString()
								+ StringTable.getString("QueueManager.9");
					}
				}
				// With flagA set, flagB selects error code 100 over 400.
				if (pQueue.spare.flagA)
					if (pQueue.spare.flagB) {
						GameView.setErrorCode(100);
					} else {
						GameView.setErrorCode(400);
					}
				NetConfig.logDebug(
						StringTable.getString("QueueManager.10"),
						StringTable.getString("QueueManager.11"));
			}
			break;
		}
	}
}
