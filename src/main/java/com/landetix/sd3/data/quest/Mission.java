package com.landetix.sd3.data.quest;

/**
 * One mission: its id, value, total and the count not yet sent to the server.
 */
public class Mission {
    public int id;
    public int value;
    public int totalCount;
    public int pendingCount;
    public int grade;
    public int current;
}
