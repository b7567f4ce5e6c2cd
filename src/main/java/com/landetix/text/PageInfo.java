package com.landetix.text;

/**
 * Current page and page count of the friend list and of the invite list.
 */
public class PageInfo {
    public int[] page = new int[1];
    public int[] pageCount = new int[1];
    public int[] invitePage = new int[1];
    public int[] invitePageCount = new int[1];
}
