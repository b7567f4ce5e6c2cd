package com.landetix.sd3.army;

import com.landetix.text.GameUtils;

/**
 * HP 대미지 잔상 효과 (Damage Trail) - 대미지 누적.
 * 대미지가 발생하면 현재 HP 위치에서 트레일이 생성되어
 * 아래로 떨어지는 애니메이션으로 대미지를 시각화.
 */
public class DamageTrail {
    int trailCount;            // 대미지 트레일 수
    /**
     * Each row holds width, position, y, y velocity and frame count. At most 80 trails are live at
     * once.
     */
    float[][] trailPoints; // [폭, 위치, y, y속도, 경과 프레임] 각 트레일 데이터 (최대 80개)
    float displayedPercent;
    float targetPercent;
    float maxHealth;
    float accumulatedDamage;
    float trailPercent;

    public DamageTrail() {
        trailPoints = new float[80][5];
    }

    static void reset(DamageTrail dt) {
        dt.trailCount = 0;
        dt.trailPercent = dt.maxHealth = dt.accumulatedDamage = dt.displayedPercent = 0;
    }

    /** 새로운 대미지 부여 */
    public static void applyDamage(DamageTrail dt, float damage) {
        // When all 80 rows are in use, the damage still counts but no trail is spawned.
        if (dt.trailCount >= 80) {
            dt.accumulatedDamage -= damage;
            return;
        }
        // This reduces to damage * 100 / maxHealth, so 30 of 200 gives 15. maxHealth must be
        // positive or the width becomes NaN or infinite.
        float incPercent = dt.accumulatedDamage * 100f / dt.maxHealth - (dt.accumulatedDamage - damage) * 100f / dt.maxHealth;
        dt.accumulatedDamage -= damage;
        // Clamped so a trail is never wider than the displayed bar.
        if (incPercent > dt.displayedPercent) incPercent = dt.displayedPercent;

        dt.trailPoints[dt.trailCount][0] = incPercent;
        dt.trailPoints[dt.trailCount][1] = 100f - dt.displayedPercent;
        dt.trailPoints[dt.trailCount][2] = 0f;
        dt.trailPoints[dt.trailCount][3] = -3f - GameUtils.nextRandom(30) * 0.1f;
        dt.trailPoints[dt.trailCount][4] = 0f;
        dt.trailCount++;
    }

    /** 현재값과 최대값 누적 */
    public static void adjustHealth(DamageTrail dt, int accum, int max) {
        // Adds to the totals rather than replacing them, and reset zeroes them first.
        dt.accumulatedDamage += accum;
        dt.maxHealth += max;
    }

    /** 트레일 삭제 */
    private static void removeTrail(DamageTrail dt, int index) {
        // Shifting the rows down keeps the trails in spawn order.
        for (int i = index; i < dt.trailCount - 1; i++) {
            dt.trailPoints[i][0] = dt.trailPoints[i + 1][0];
            dt.trailPoints[i][1] = dt.trailPoints[i + 1][1];
            dt.trailPoints[i][2] = dt.trailPoints[i + 1][2];
            dt.trailPoints[i][3] = dt.trailPoints[i + 1][3];
            dt.trailPoints[i][4] = dt.trailPoints[i + 1][4];
        }
        dt.trailCount--;
    }

    /** 트레일 애니메이션 업데이트 */
    static void update(DamageTrail dt) {
        // 목표 비율 계산
        if (dt.maxHealth <= 0) dt.targetPercent = 0;
        else dt.targetPercent = dt.accumulatedDamage * 100f / dt.maxHealth;

        // targetPercent로 부드럽게 이동 보정
        if (dt.trailPercent != dt.targetPercent) {
            // Closes a fifth of the gap per update, so going from 0 toward 50 gives 10, then 18.
            dt.trailPercent += (dt.targetPercent - dt.trailPercent) / 5.0f;
        }

        // displayedPercent는 올라갈 때만 천천히 따라가고 내려갈 때는 즉시 맞춤
        if (dt.displayedPercent < dt.targetPercent) dt.displayedPercent += (dt.targetPercent - dt.displayedPercent) / 20.0f;
        else if (dt.displayedPercent > dt.targetPercent) dt.displayedPercent = dt.targetPercent;

        // 트레일 물리 업데이트
        for (int j = 0; j < dt.trailCount; j++) {
            dt.trailPoints[j][2] += dt.trailPoints[j][3];
            // Gravity is 0.5 per frame. Starting at velocity -3, a trail passes y 300 on frame 42.
            dt.trailPoints[j][3] += 0.5f;
            dt.trailPoints[j][4] += 1f;
            if (dt.trailPoints[j][2] >= 300) {
                removeTrail(dt, j);
                // Steps back so the trail shifted into slot j is checked too.
                j--;
            }
        }
    }

}
