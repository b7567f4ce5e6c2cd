/*
 * Moves one thief along x and handles its jumps and falls between ledges. moveThief applies speed,
 * direction, knockback and the right-edge bounce, and updateJump handles the vertical motion. The
 * two methods share dir: moveThief only flips direction while dir is 0, that is, while the thief
 * is standing. getZoneLimit supplies the landing height for updateJump.
 */
package com.landetix.sd3.thief;

import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;

public class ThiefMover {
    // x ranges of the ledges with their heights
    static int[][] zones = {{-50, 260, -117}, {432, 738, -141}, {850, 1200, -95}};

    /**
     * flying means moving toward smaller x. timeout is spent by distance travelled, so the thief
     * turns after covering that distance. Example: animSpeed 4, power 10, timeout 200 gives
     * animSpeed 4 + 6/30 = 4.2.
     */
    static void moveThief(Thief m) {
        float v = m.animSpeed;
        if (m.flying) {
            v = -v;
        }
        m.x += v;
        if (m.timeout <= 80.0F) {
            m.animSpeed -= m.animSpeed / 30.0F;
        } else if (m.animSpeed < m.power) {
            m.animSpeed += (m.power - m.animSpeed) / 30.0F;
        }
        if (m.type == 1) {
            if (m.animSpeed < 2.0F) {
                m.animSpeed = 2.0F;
            }
        } else if (m.animSpeed < 1.0F) {
            m.animSpeed = 1.0F;
        }
        // Type 2 never spends timeout, so it never turns from timeout alone.
        if (m.type != 2) {
            m.timeout -= Math.abs(v);
        }
        if (m.timeout <= 0.0F && m.dir == 0.0F) {
            m.timeout = GameUtils.nextRandom(1000) + 400;
            m.flying =!m.flying;
            // Shortens a rightward run so it ends 30 short of the screen width.
            if (!m.flying && m.x + m.timeout >= BattleController.screenWidth) {
                m.timeout = BattleController.screenWidth - m.x - 30.0F;
            }
        }
        // extra is a push that decays by 1/20 per call; at the right edge the thief bounces back.
        m.x += m.extra;
        if (!m.flying && m.x >= BattleController.screenWidth - 30) {
            m.flying = true;
            m.extra = -m.extra;
            m.timeout = 400 + GameUtils.nextRandom(1000);
        }
        if (m.extra != 0.0F) {
            m.extra -= m.extra / 20.0F;
        }
    }

    /**
     * Returns the height of the first zone whose x range holds the thief, but only if the thief is
     * at or above it; otherwise it returns 0, the ground. Example: x=500, y=-150 gives -141.
     */
    static int getZoneLimit(Thief m) {
        for (int i = 0; i < zones.length; i++) {
            if (m.x >= zones[i][0] && m.x <= zones[i][1]) {
                if (m.y <= zones[i][2]) {
                    return zones[i][2];
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * dir is vertical speed: 0 means standing, below 0 rising, above 0 falling.
     */
    static void updateJump(Thief m) {
        if (m.dir == 0.0F) {
            --m.lifeTime;
            if (m.lifeTime <= 0 && m.timeout > 150.0F) {
                m.lifeTime = 20 + GameUtils.nextRandom(300);
                m.dir -= 6.0F + GameUtils.nextRandom(120) * 0.1F;
            } else {
                // Standing above the surface below (off a ledge): half the time jump again, else
                // start falling.
                int limit = getZoneLimit(m);
                if (m.y < limit) {
                    if (GameUtils.nextRandom(100) < 50) {
                        m.lifeTime = 20 + GameUtils.nextRandom(300);
                        m.dir -= 6.0F + GameUtils.nextRandom(120) * 0.1F;
                    } else {
                        m.dir = 0.6F;
                    }
                }
            }
        } else if (m.dir < 0.0F) {
            m.y += m.dir;
            m.dir -= m.dir / 10.0F;
            // Rising slows by 1/10 per frame until its size drops under 0.6, then falling starts
            // at 0.6.
            if (m.dir > -0.6F) {
                m.dir = 0.6F;
            }
        } else if (m.dir > 0.0F) {
            // Limit is read before y moves; falling speeds up 15% per frame, capped at 24, and
            // snaps onto the surface.
            int limit = getZoneLimit(m);
            m.y += m.dir;
            m.dir += m.dir * 0.15F;
            if (m.dir >= 24.0F) {
                m.dir = 24.0F;
            }
            if (m.y >= limit) {
                m.y = limit;
                m.dir = 0.0F;
            }
        }
    }
}
