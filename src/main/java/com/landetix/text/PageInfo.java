package com.landetix.text;

/**
 * Current page and last page index of the friend list ([0]) and of the second list ([1]), and
 * of the invite list. The popup code reads the same arrays under the names of GameView.pageState.
 */
public class PageInfo {
    public int[] page = new int[2];
    public int[] pageCount = new int[2];
    public int[] invitePage = new int[1];
    public int[] invitePageCount = new int[1];
    public int[] pageIndex = page, progress = page;
    public int[] lastPageIndex = pageCount, capacity = pageCount;
    public int[] cleared = invitePage, limit = invitePageCount;
    /** Whether the page buttons take input (off while a list entry is active). */
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Keeps each current page within 0 and its last page after a list changed. */
    public void refreshPage() {
        for (int i = 0; i < page.length; i++) {
            page[i] = Math.max(0, Math.min(page[i], pageCount[i]));
        }
        invitePage[0] = Math.max(0, Math.min(invitePage[0], invitePageCount[0]));
    }
}
