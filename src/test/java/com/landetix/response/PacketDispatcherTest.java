/*
 * Builds minimal JSON replies whose key names come from the string table and sends them through an
 * ExtendedPacketDispatcher with queue entries of chosen types. Each check is on the code the
 * chosen handler returns.
 */
package com.landetix.response;

import static org.junit.Assert.assertEquals;

import com.landetix.config.StringTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reply reaches the handler chosen by its queue entry's type, whatever the reply holds. */
@RunWith(RobolectricTestRunner.class)
public class PacketDispatcherTest {
	/**
	 * Shape {root:[{code:retCode}]}, with root and code being the table's values for the given
	 * keys.
	 */
	static String reply(String root, String code, int retCode) {
		return "{\"" + StringTable.getString(root) + "\":[{\"" + StringTable.getString(code) + "\":" + retCode + "}]}";
	}

	static QueueEntry entry(int type) {
		QueueEntry e = new QueueEntry();
		e.type = type;
		return e;
	}

	@Test
	public void routesByTheEntryType() {
		// Loaded before any reply() call, since reply looks its keys up in the table.
		StringTable.loadAsset(RuntimeEnvironment.getApplication());
		PacketDispatcher dispatcher = new ExtendedPacketDispatcher(null);
		String mapReply = reply("NR_MenuAndMapProcess.10", "NR_MenuAndMapProcess.12", 7);
		String pvpReply = reply("NR_PVPProcess.163", "NR_PVPProcess.165", 8);

		assertEquals(7, dispatcher.dispatch(entry(15000), mapReply));
		assertEquals(8, dispatcher.dispatch(entry(13000), pvpReply));
		// A reply under another handler's keys, or text that is not JSON, yields -1.
		assertEquals(-1, dispatcher.dispatch(entry(13000), mapReply));
		assertEquals(-1, dispatcher.dispatch(entry(15000), "<html>"));
	}

	@Test
	public void aBandReplyReachesTheBandHandler() {
		StringTable.loadAsset(RuntimeEnvironment.getApplication());
		PacketDispatcher dispatcher = new ExtendedPacketDispatcher(null);
		// The band request list's "none new" (-10) is taken as done (1).
		assertEquals(1, dispatcher.dispatch(entry(100030), reply("NR_BandProcess.28", "NR_BandProcess.29", -10)));
	}
}
