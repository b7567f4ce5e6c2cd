/*
 * Runs a pool of falling drops for a battle. Each update spawns at most one queued drop, then
 * moves every live drop: it eases up (IDLE), then speeds downward (FALLING) to a landing Y.
 * Falling drops are hit-tested against units, and landed ones are removed with the pool compacted.
 * Units tag hits in their history as 1000 + pool index, so removal renumbers those tags to match
 * the shifted slots. reset supplies the atlas and must run before drawAll.
 */
package com.landetix.sd3.battle;

import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BattleController;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;

/**
 * 낙하 관리자 — 떨어지는 드롭 아이템 생성, 업데이트, 충돌, 렌더
 * BattleController를 참조하여 드롭 상태를 관리.
 */
public class DropManager {

    /**
     * spawnDrop stops at MAX_DROPS - 1, so at most 79 drops are live.
     */
    static final int MAX_DROPS = 80;

    BattleController owner;
    GlRenderer renderer;
    TextureAtlas stageTracker;
    FallingDrop[] drops;					// FallingDrop 풀 (MAX_DROPS개)
    int dropCount;					// 활성 드롭 수
    public int pendingSpawns;				// 스폰 대기 수
    int spawnTimer;					// 스폰 간격 타이머

    /**
     * Every slot is filled here; removal copies values between slots, so each slot keeps its own
     * FallingDrop.
     */
    public DropManager(BattleController owner) {
        this.owner = owner;
        this.renderer = owner.renderer;
        drops = new FallingDrop[MAX_DROPS];
        for (int i = 0; i < MAX_DROPS; i++) {
            drops[i] = new FallingDrop();
        }
    }

    public void reset() {
        stageTracker = owner.bonusMachine.arrowModel;
        dropCount = 0;
        pendingSpawns = 0;
        spawnTimer = 0;
    }

    /** 드롭을 제거하고 유닛 히트 기록의 드롭 인덱스를 갱신 */
    private void removeDrop(int index) {
        for (int unitIdx = 0; unitIdx < owner.spinner.unitCount; unitIdx++) {
            // 유닛의 히트 기록에서 이 드롭 인덱스 제거
            for (int j = 0; j < owner.spinner.units[unitIdx].historyCount; j++) {
                // Tags equal to 1000 + index belong to the removed drop and are deleted; larger
                // tags drop by one because each later drop moves down one slot.
                if (owner.spinner.units[unitIdx].history[j] == 1000 + index) {
                    for (int k = j; k < owner.spinner.units[unitIdx].historyCount - 1; k++) {
                        owner.spinner.units[unitIdx].history[k] = owner.spinner.units[unitIdx].history[k + 1];
                    }
                    // Steps back so the entry just shifted into position j is also checked.
                    j--;
                    owner.spinner.units[unitIdx].historyCount--;
                } else if (owner.spinner.units[unitIdx].history[j] > 1000 + index) {
                    owner.spinner.units[unitIdx].history[j]--;
                }
            }
        }
        // Keeps live drops packed in slots 0 to dropCount - 1.
        for (int i = index; i < dropCount - 1; i++) {
            FallingDrop.copyFrom(drops[i], drops[i + 1]);
        }
        dropCount--;
    }

    private void spawnDrop() {
        if (dropCount >= MAX_DROPS - 1) {
            return;
        }

        FallingDrop drop = drops[dropCount];
        // Example: in variant 70, posX is nextRandom(900) + 50; otherwise it is 250 +
        // nextRandom(900).
        if (GameView.variant == 70)
            drop.posX = GameUtils.nextRandom(GameConfig.SCREEN_WIDTH) + GameConfig.MARGIN * 10;
        else
            drop.posX = 250 + GameUtils.nextRandom(GameConfig.SCREEN_WIDTH);
        drop.posY = GameConfig.screenHeight - GameUtils.nextRandom(50);
        drop.fallDistance = GameUtils.nextRandom(60);
        drop.targetY = drop.posY - drop.fallDistance;
        drop.state = GameConfig.STATE_IDLE;
        dropCount++;
    }

    private void drawDrop(FallingDrop drop, boolean behind) {
        float renderY = drop.posY;
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        switch (drop.state) {
            case GameConfig.STATE_IDLE:
                if (!behind) {
                    return;
                }
                // Idle drops draw only in the behind pass; renderY is offset by frame 4's height
                // times scaleX.
                float factor = 0.1f + 0.6f * drop.fallDistance / drop.posY;
                scaleX = 1.0f * (drop.fallDistance - drop.posY) / drop.targetY * factor;
                scaleY = factor;
                renderY -= stageTracker.frames[4].height * scaleX;
                break;

            case GameConfig.STATE_FALLING:
                if (behind) {
                    return;
                }
                // (posY - targetY) / fallDistance runs from 0 at the fall's start to 1 on landing.
                // Example: halfway gives factor2 0.85, scaleX 0.425, scaleY 0.85.
                float factor2 = 0.7f + 0.3f * (drop.posY - drop.targetY) / drop.fallDistance;
                scaleX = 1.0f * (drop.posY - drop.targetY) / drop.fallDistance * factor2;
                scaleY = factor2;
                break;
        }

        renderer.drawSpriteRotatedScaled(stageTracker, 4,
                drop.posX, renderY, 90.0f, scaleX, scaleY);
    }

    public void drawAll(boolean behind) {
        for (int i = 0; i < dropCount; i++) {
            drawDrop(drops[i], behind);
        }
    }

    private void applyCollision(FallingDrop drop, int dropIdx) {
        for (int unitIdx = 0; unitIdx < owner.spinner.unitCount; unitIdx++) {
            ActorState unit = owner.spinner.units[unitIdx];

            // 방향 필터: variant 70이면 반대 방향 유닛
            boolean matchDirection = (GameView.variant == 70)
                    ? !unit.facingLeft
                    : unit.facingLeft;

            // Variant 70 tests units not facing left, other variants units facing left; inactive
            // units are skipped.
            if (!matchDirection || !ActorPhysics.isActive(unit)) continue;

            // 이미 이 드롭에 히트했으면 건너뜀
            boolean alreadyHit = false;
            for (int h = 0; h < unit.historyCount; h++) {
                if (unit.history[h] == 1000 + dropIdx) {
                    h = unit.historyCount;
                    alreadyHit = true;
                }
            }
            if (alreadyHit) continue;

            Animation anim = unit.isEnemy
                    ? owner.spinner.unitEffects[unit.typeId][unit.sheetIndex] : owner.spinner.unitEffectTypes[unit.spriteType];

            // The unit's Y is offset by GameConfig.screenHeight before the overlap test at the
            // drop's point.
            if (renderer.checkTextFit(anim, (int) unit.posX, (int) (GameConfig.screenHeight + unit.posY),
                    (int) drop.posX, (int) drop.posY, (int) unit.frame, !unit.facingLeft, unit.drawScale)) {

                // Example: outside variant 70 with speedIndex 1, the multiplier is basePower *
                // 2.0.
                float scaleMultiplier = (GameView.variant == 70)
                        ? owner.bonusMachine.basePower * 2.4f
                        : owner.bonusMachine.basePower * GameConfig.SPEED_MULTIPLIERS[GameView.playerInfo.speedIndex];

                owner.spinner.applyPointEffect(drop, unitIdx, scaleMultiplier);
                // The tag makes each drop hit a unit at most once.
                ActorPhysics.addHistory(unit, 1000 + dropIdx);
            }
        }
    }

    /** 드롭 아이템 1프레임 업데이트. true를 반환하면 제거 필요. */
    private boolean updateDrop(FallingDrop drop, int dropIdx) {
        switch (drop.state) {
            case GameConfig.STATE_IDLE:
                // Each frame closes a tenth of the gap to fallDistance. Example: posY 480 and
                // fallDistance 30 give a step of 45, to 435.
                drop.posY -= (drop.posY - drop.fallDistance) / 10.0f;

                // At a gap of 1.5 or less the drop starts falling at speed 0.15, and targetY keeps
                // the fall's start.
                if (drop.posY - drop.fallDistance <= 1.5f) {
                    drop.state = GameConfig.STATE_FALLING;
                    drop.velocity = 0.15f;
                    drop.targetY = drop.posY;

                    // 70 of 100 draws land at BattleController.screenHeight; the rest land 20 to
                    // 20 + nextRandom(15) past GameConfig.screenHeight.
                    if (GameUtils.nextRandom(100) < 70) {
                        drop.targetPos = BattleController.screenHeight;
                    } else {
                        drop.targetPos = GameConfig.screenHeight + GameConfig.MARGIN * 4 + GameUtils.nextRandom(GameConfig.MARGIN * 3);
                    }
                    drop.fallDistance = drop.targetPos - drop.posY;
                }
                break;

            case GameConfig.STATE_FALLING:
                drop.posY += drop.velocity;
                // Speed grows 15% per frame: 0.15, 0.1725, about 0.198.
                drop.velocity *= 1.150f;

                if (drop.posY >= drop.targetPos) {
                    drop.posY = drop.targetPos;

                    // Only landings short of BattleController.screenHeight spawn an effect and add
                    // 10 to the shake.
                    if (drop.targetPos < BattleController.screenHeight) {
                        owner.board.spawnEffect(2, drop.posX, drop.posY,
                                80 + GameUtils.nextRandom(20), 4);
                        BattleController.shakeAmount += GameConfig.MARGIN * 2;
                    }
                    return true;
                } else {
                    // Hit tests run only before landing; the landing frame deals no hits.
                    applyCollision(drop, dropIdx);
                }
                break;
        }

        return false;
    }

    public void update() {
        // spawnTimer resets to 0 after each spawn, so one drop spawns per update while spawns are
        // queued.
        if (pendingSpawns > 0 && ++spawnTimer >= 1) {
            pendingSpawns--;
            spawnTimer = 0;
            spawnDrop();
        }

        for (int i = 0; i < dropCount; i++) {
            if (updateDrop(drops[i], i)) {
                removeDrop(i);
                // removeDrop moved the next drop into slot i, so stepping back updates it this
                // frame too.
                i--;
            }
        }
    }
}
