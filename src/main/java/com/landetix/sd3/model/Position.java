/*
 * Plain data holder of an id, a state and a step.
 */
package com.landetix.sd3.model;

public class Position
{
	public int id;
	public int state;
	public int step;
}
