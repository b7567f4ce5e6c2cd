/*
 * Declares package-private constants and fields that start at Java defaults (zero or null), with
 * no methods or constructor logic.
 */
package com.landetix.sd3.war;

public class StatBlock {

	static final int INVALID_ID = 99987654;
	static final int MAX_LEVEL = 200;
	static final int MAX_STAMINA = 240;

	static final int TYPE_NONE = 0;
	static final int TYPE_A = 1;
	static final int TYPE_B = 2;
	static final int TYPE_C = 3;

	int mode;
	int step;
	int cardId;
	float scale;
	float lift;
	int cost;
	int costKey;
	String costText;
}
