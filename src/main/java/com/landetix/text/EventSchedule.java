package com.landetix.text;

/**
 * One row of the weekly event schedule: Monday-based day, inclusive hour range and event type.
 */
public class EventSchedule {
	public int day;
	public int startHour;
	public int endHour;
	public int type;
}
