package com.landetix.text;

/**
 * One row of the weekly event schedule: Monday-based day, inclusive hour range and event type.
 */
public class EventSchedule {
	public int day;
	public int startHour;
	public int endHour;
	public int type;
	// The last column of the row; the schedule check does not read it.
	public int max;
}
