package com.landetix.sd3.band.friend;

/**
 * Where the friend invite of the friend popup (screen 200, overlay 2) stands. At 0 nothing has
 * been asked yet: the panel shows its button (400120) and the text input opens; at 4 the results
 * (FriendListPage.recentSearch) are in and the panel lists them with their page buttons.
 */
public class InviteFlow {
	public static int state;
}
