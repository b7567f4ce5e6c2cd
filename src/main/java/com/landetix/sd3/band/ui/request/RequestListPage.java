package com.landetix.sd3.band.ui.request;

import com.landetix.text.BattleResult;

import java.util.ArrayList;

/**
 * The band requests still waiting for an answer.
 */
public class RequestListPage {
	public static ArrayList<BattleResult> pendingEntries = new ArrayList<BattleResult>();
}
