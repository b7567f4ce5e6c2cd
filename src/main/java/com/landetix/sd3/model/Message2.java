/*
 * Plain data holder of flags, kind, min, max, text and value.
 */
package com.landetix.sd3.model;

public class Message2
{
	public int flags;
	public int kind;
	public int max;
	public int min;
	public String text;
	public int value;
}
