/*
 * Holds one queued request and copies it between preallocated entries, so a queue can shift
 * entries without allocating new ones.
 */
package com.landetix.response;

import java.util.HashMap;
import java.util.Map;

public class QueueEntry {
	String message;
	Map<String, String> params = new HashMap<String, String>();
	int type;
	int subType;
	boolean flagA;
	boolean flagB;
	int state;
	int retries;
	int index;
	int priority;
	int slot;
	int level;
	int count;
	long timestamp;
	int delay;
	String tag;
	boolean flagC;
	boolean flagD;
	int extra;
	boolean[] handled = new boolean[5];

	/**
	 * params and handled are copied into dst's own map and array, so entries never share them. src
	 * and dst must differ, because clearing dst.params first would also empty src.params.
	 */
	static void copyFrom(QueueEntry src, QueueEntry dst) {
		dst.message = src.message;
		dst.params.clear();
		dst.params.putAll(src.params);
		dst.type = src.type;
		dst.subType = src.subType;
		dst.flagA = src.flagA;
		dst.flagB = src.flagB;
		dst.state = src.state;
		dst.retries = src.retries;
		dst.index = src.index;
		dst.priority = src.priority;
		dst.slot = src.slot;
		dst.level = src.level;
		dst.count = src.count;
		dst.timestamp = src.timestamp;
		dst.delay = src.delay;
		dst.tag = src.tag;
		dst.flagC = src.flagC;
		dst.flagD = src.flagD;
		dst.extra = src.extra;
		for (int i = 0; i < 5; i++)
			dst.handled[i] = src.handled[i];
	}
}
