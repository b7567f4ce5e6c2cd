package com.landetix.sd3.band.friend;

import com.landetix.text.BattleResult;

import java.util.ArrayList;

/**
 * The friend and band lists the replies fill and the popups draw. Each list the replies refill
 * has its dirty flag; the lists the popups draw are read as they stand.
 */
public class FriendListPage {

	public static ArrayList<BattleResult> allUnits = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> members = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> recentMembers = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> selectedMembers = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> searchResults = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> recentSearch = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> searchPending = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> ownerQueue = new ArrayList<BattleResult>();

	// Filled by the friend and band replies.
	public static ArrayList<BattleResult> sessionFriends = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> pendingAdds = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> recentCandidates = new ArrayList<BattleResult>();
	public static ArrayList<BattleResult> removals = new ArrayList<BattleResult>();
	public static boolean ownerListDirty;
	public static boolean otherListDirty;
	public static boolean recentListDirty;
	public static boolean removedListDirty;
	public static boolean searchListDirty;
	// false when recentCandidates holds band requests, true when it holds recommendations.
	public static boolean recentFlag;
	public static boolean selectionChanged;

	// Friend ids and keys already asked, and the gift keys with their times (parallel lists).
	public static ArrayList<Long> userIds = new ArrayList<Long>();
	public static ArrayList<String> userKeys = new ArrayList<String>();
	public static ArrayList<String> searchKeys = new ArrayList<String>();
	public static ArrayList<Long> rowIds = new ArrayList<Long>();

	/**
	 * The friend whose key is given, or null.
	 */
	public static BattleResult findMemberByKey(String key) {
		for (int i = 0; i < sessionFriends.size(); i++) {
			if (key.equals(sessionFriends.get(i).characterName)) return sessionFriends.get(i);
		}
		return null;
	}

	/**
	 * Marks the member with this key as done (its row button shows the final state) or not.
	 */
	public static void setMemberChecked(String key, boolean checked) {
		for (int i = 0; i < members.size(); i++) {
			if (key.equals(members.get(i).characterName)) members.get(i).isFinal = checked;
		}
	}

	/**
	 * Marks the listed request or recommendation with this id as done.
	 */
	public static void checkRowById(long id) {
		for (int i = 0; i < recentMembers.size(); i++) {
			if (recentMembers.get(i).stageId == id) recentMembers.get(i).isFinal = true;
		}
	}
}
