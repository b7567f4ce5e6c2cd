/*
 * Plain holder for one stage's title, description, type, level and timestamp.
 */
package com.landetix.sd3.popup;

public class StageRecord {
    public String description;
    public int level;
    public int stageType;
    public String title;
    public long timestamp;
}
