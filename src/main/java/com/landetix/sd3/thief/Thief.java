/*
 * Holds one pooled enemy's position, motion, animation and health, with health[0] as current and
 * health[1] as maximum.
 */
package com.landetix.sd3.thief;

public class Thief {
	int state;
	public float x;
	public float y;
	public float[] health;
	public boolean flying;
	public float animSpeed;
	float power;
	float timeout;
	public float dir;
	int lifeTime;
	public float frame;
	public int counter;
	public float extra;
	float velX;
	float velY;
	float gravity;
	float angle;
	public int type;

	public Thief() {
		this.health = new float[2];
	}

	/**
	 * Copies every field by value and copies health element by element, so dst keeps its own array
	 * and pool slots never share one.
	 */
	static void copyFrom(final Thief dst, final Thief src) {
		dst.state = src.state;
		dst.x = src.x;
		dst.y = src.y;
		dst.health[0] = src.health[0];
		dst.health[1] = src.health[1];
		dst.flying = src.flying;
		dst.animSpeed = src.animSpeed;
		dst.power = src.power;
		dst.timeout = src.timeout;
		dst.dir = src.dir;
		dst.lifeTime = src.lifeTime;
		dst.frame = src.frame;
		dst.counter = src.counter;
		dst.extra = src.extra;
		dst.velX = src.velX;
		dst.velY = src.velY;
		dst.gravity = src.gravity;
		dst.angle = src.angle;
		dst.type = src.type;
	}
}
