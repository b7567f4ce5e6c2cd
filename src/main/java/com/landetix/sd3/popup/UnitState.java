/*
 * Plain data holder for one unit's visibility, position, stats, origin, range, speed, level,
 * experience, hp, cost and state.
 */
package com.landetix.sd3.popup;

public class UnitState {
	public boolean visible;
	public float x, y;
	int attack;
	int defense;
	int speed;
	float originX;
	float originY;
	float rangeX;
	float rangeY;
	float moveSpeed;
	int level;
	int exp;
	int maxHp;
	int cost;
	int hp;
	public int state;
}
