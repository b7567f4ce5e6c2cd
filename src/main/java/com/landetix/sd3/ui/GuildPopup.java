package com.landetix.sd3.ui;

/**
 * The guild page of the menu (menu mode 25): how it was opened (100 after a guild reset, 101
 * from the menu, 102 back from a guild war), and the guild name and notice that its text boxes
 * start with.
 */
public class GuildPopup {
	public static int openMode;
	public static String guildName = "";
	public static String guildNotice = "";
}
