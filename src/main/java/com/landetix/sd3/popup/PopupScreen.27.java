package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.nativeengine.NativeUtils;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.sound.Sound;

/**
 * Popup state shared by many screens; screenId chooses which logic update runs. The static fields
 * are shared by all instances.
 */
public class PopupScreen
{
    public static int finishTimer;
    public static boolean confirmed;
    public static int closeTimer;
    public static boolean eventPending;
    public static int startTimer = -100;
    public static boolean flipped;
    public int frame;
    public int mode;
    private int state;
    public boolean visible2;
    protected float currentOffsetX;
    protected float targetOffsetX;
    public float bounceTargetY;
    public float sideScrollTarget;
    public float toY;
    protected float scale;
    protected float baseScale;
    protected float alpha2;
    protected float fadeAlpha;
    protected int iconId;
    protected int animFrame;
    public int colIndex;
    public int selectedIndex;
    public int bonus;
    public int column;
    public int upgradeKind;
    private float fadeTime;
    private float pageDragOffset;
    private float glowAlpha;
    private float glowTargetAlpha;
    private float bobY;
    private float bobTargetY;
    private float bounceY;
    private float sideScroll;
    private float fromY;
    private int phase;
    public boolean shown;
    public int bottomBarIndex;
    public PopupPanel panel;
    public int selectTimer;
    private float arcX;
    private float arcTargetX;
    private float arcY;
    private float arcTargetY;
    private float listScrollC;
    private float listScrollTargetC;
    private float highlightY;
    private float highlightX;
    private float offsetY;
    private float dragSpeed;
    private int layerIndex;
    private float panelScroll;
    private float panelScrollTarget;
    private int bondLevel;
    protected BattleActorManager container;
    Animation backgroundTex;
    Animation selectAnim = null;
    Animation chatAnim = null;
    Animation idleTable = null;
    Animation flashEffect = null;
    Animation background2 = null;
    Animation blinkTable = null;
    Animation bitmap = null;
    Animation highlightImage = null;
    public int selectedTab = -1;
    private float barHeights[];
    float blinkTimer[];
    private float breath[];
    int frameTable[][];
    protected boolean armRaised[];
    protected float offsets[];
    private float knobPositions[];
    private float knobScales[];
    private float animValues[];
    private float animTimes[];
    protected MenuScreen gameView;
    public int screenId;
    public int subMode;
    
    /**
     * Advances the current screen by one tick. Mode 0 is the opening phase and mode 1 is the
     * normal phase; most screens call approachState(1) while in mode 0.
     */
    public void update()
    {
        // Actor positions are updated every tick for every screen, before any screen logic.
        container.updateActorPositions(screenId);
        switch(screenId)
        {
        case 0:
            switch(mode)
            {
            case 0:
                // Mode 0 plays the whole animation once, and mode 1 then loops frames 37 through
                // count-1. For example, with a count of 60, frames 0 to 59 play, then 37 to 59
                // repeat.
                if(++frame > idleTable.count - 1)
                {
                    mode = 1;
                    frame = 37;
                }
                break;

            case 1:
                if(++frame > idleTable.count - 1)
                    frame = 37;
                break;
            }
            break;

        case 1:
            switch(mode)
            {
            case 0:
                if(++frame > flashEffect.count - 1)
                {
                    mode = 1;
                    frame = 37;
                }
                break;

            case 1:
                if(++frame > flashEffect.count - 1)
                    frame = 37;
                break;
            }
            break;

        case 2:
            switch(mode)
            {
            case 0:
                if(++frame > bitmap.count - 1)
                {
                    mode = 1;
                    frame = 37;
                }
                break;

            case 1:
                if(++frame > bitmap.count - 1)
                    frame = 37;
                break;
            }
            break;

        case 3:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
            default:
                break;

            case 2:
                // Runs the UNIT_UPGRADE_FRAME_SPEED count of steps in one tick. In row 6 of
                // frameTable, index 1 is the cursor, 2 is the loop start, 3 is the loop end, and
                // 6, 7 and 8 are trigger frames.
                for(int k = StringTable.getIntegerOr("UNIT_UPGRADE_FRAME_SPEED", GameConfig2.startGold).intValue(); k > 0; k--)
                {
                    frame++;
                    // On a trigger frame, fadeAlpha is reset to 5 and the bar values are rerolled.
                    // With the 0.5 decay per step, 5 reaches 0 after 10 steps. barHeights[3] is
                    // 0.8 plus nextRandom(40) hundredths; for example, 25 gives 1.05.
                    if(frameTable[6][1] == frameTable[6][6] || frameTable[6][1] == frameTable[6][7] || frameTable[6][1] == frameTable[6][8])
                    {
                        fadeAlpha = 5F;
                        barHeights[0] = GameUtils.nextRandom(10);
                        barHeights[1] = GameUtils.nextRandom(10);
                        barHeights[2] = GameUtils.nextRandom(360);
                        barHeights[3] = 0.8F + (float)GameUtils.nextRandom(40) * 0.01F;
                    } else
                    if(fadeAlpha > 0.0F)
                        fadeAlpha -= 0.5F;
                    frameTable[6][1]++;
                    // The end frame is checked only when the cursor wraps, so the upgrade always
                    // ends on a full loop.
                    if(frameTable[6][1] >= frameTable[6][3])
                    {
                        frameTable[6][1] = frameTable[6][2];
                        if(frame >= StringTable.getIntegerOr("UNIT_UPGRADE_END_FRAME", GameConfig2.turnTimeLimit).intValue())
                        {
                            // visible2 chooses between two endings: the level-up sequence with
                            // sound (mode 3), or a quiet return to mode 1 that posts event 100.
                            if(visible2)
                            {
                                Sound.PlayEffSnd(10);
                                mode = 3;
                            } else
                            {
                                fadeAlpha = 0.0F;
                                mode = 1;
                                gameView.eventSink.post(100);
                            }
                            frame = 0;
                            // Leaves the speed loop, so any steps left in this tick are dropped
                            // once the mode changes.
                            break;
                        }
                    }
                }

                break;

            // Plays timerAnim at the LEVELUP speed. Only at its end is the level for layerIndex
            // and storageDir incremented, and the stats and slots reloaded.
            case 3:
                if(fadeAlpha > 0.0F)
                    fadeAlpha -= 0.5F;
                frame += StringTable.getIntegerOr("UNIT_UPGRADE_LEVELUP_FRAME_SPEED", GameConfig2.startRank).intValue();
                if(frame >= Sprites.timerAnim.count)
                {
                    mode = 1;
                    frame = 0;
                    GameView.playerInfo.levelCounts[layerIndex][gameView.game.storageDir]++;
                    gameView.game.refreshUnitStats();
                    loadSlots(gameView.game.storageDir);
                    // bondLevel comes from levels gained over the base. Below 0 gives 100, above 8
                    // is capped at rankPoints[9], otherwise it is rankPoints[l]. For example,
                    // level 5 over base 2 gives rankPoints[3].
                    int l = GameView.playerInfo.levelCounts[layerIndex][gameView.game.storageDir] - GameView.playerInfo.baseLevels[layerIndex];
                    if(l < 0)
                        bondLevel = 100;
                    else
                    if(l > 8)
                        bondLevel = MenuData.rankPoints[9];
                    else
                        bondLevel = MenuData.rankPoints[l];
                    // Runs after the increment so the encoded copy matches the new levelCounts[0]
                    // values.
                    GameView.encodedLevels = NativeUtils.SetEncode3(GameView.playerInfo.levelCounts[0][0], GameView.playerInfo.levelCounts[0][1], GameView.playerInfo.levelCounts[0][2]);
                }
                break;
            }
            updateBlink();
            
            // blinkTimer[0] is the value and blinkTimer[1] is the direction. It bounces between 0
            // and 10 in steps of 0.5, taking 20 ticks each way.
            if(blinkTimer[1] == 0.0F)
            {
                blinkTimer[0] += 0.5F;
                if(blinkTimer[0] >= 10F)
                    blinkTimer[1] = 1.0F;
            } else
            {
                blinkTimer[0] -= 0.5F;
                if(blinkTimer[0] <= 0.0F)
                    blinkTimer[1] = 0.0F;
            }
            // alpha2 is an angle in degrees. At 0.25 per tick, a full cycle takes 1440 ticks.
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            // breath[0] swings between 1.0 and 1.1 in steps of 0.01, with breath[1] as the
            // direction. The >= and <= tests allow for float drift.
            if(breath[1] == 0.0F)
            {
                breath[0] += 0.01F;
                if(breath[0] >= 1.1F)
                    breath[1] = 1.0F;
            } else
            {
                breath[0] -= 0.01F;
                if(breath[0] <= 1.0F)
                    breath[1] = 0.0F;
            }
            break;

        case 5:
        case 19:
        case 21:
        case 26:
        case 27:
        case 28:
        case 30:
        case 31:
        case 33:
        case 55:
        case 56:
        case 58:
        case 60:
        case 61:
        case 76:
        case 80:
        case 81:
        case 82:
        case 83:
        case 85:
        case 90:
        case 91:
        case 94:
        case 102:
        case 125:
        case 130:
        case 135:
        case 137:
        case 155:
        case 156:
        case 190:
        case 191:
        case 203:
        case 204:
        case 223:
            if(mode == 0)
                approachState(1);
            break;

        case 6:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                // Each arm offset eases between 1.0 and 1.4 in 10 steps of 0.04, depending on
                // whether it is raised.
                for(int i = 0; i < 2; i++)
                    if(armRaised[i] && offsets[i] < 1.4F)
                        offsets[i] += 0.04F;
                    else
                    if(!armRaised[i] && offsets[i] > 1.0F)
                        offsets[i] -= 0.04F;

                break;
            }
            break;

        case 7:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                for(int j = 0; j < 2; j++)
                    if(armRaised[j] && offsets[j] < 1.4F)
                        offsets[j] += 0.04F;
                    else
                    if(!armRaised[j] && offsets[j] > 1.0F)
                        offsets[j] -= 0.04F;

                break;
            }
            break;

        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 32:
        case 52:
        case 70:
        case 86:
        case 92:
            if(mode == 0)
            {
                // A scale of 0 marks the first intro tick, so the open sound plays once. Screen 8
                // never plays it.
                if(scale == 0.0F && screenId != 8)
                    Sound.PlayEffSnd(21);
                approachState(1);
            }
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            break;

        case 9:
            // Stops at count-1 and holds the last frame.
            if(mode == 0 && ++frame >= selectAnim.count - 1)
                mode = 1;
            break;

        case 14:
            if(mode == 0)
                approachState(1);
            // Loops animFrame within ranges[2] of the sheet: from the start at [0] up to, but not
            // including, the end at [1].
            if(++animFrame >= GameView.sheets[bonus][column].ranges[2][1])
                animFrame = GameView.sheets[bonus][column].ranges[2][0];
            break;

        case 15:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                // A bottomBarIndex of -1 means idle. Values of 0 or more mean the upgrade
                // animation is playing, and 0 is its first tick, which gets the sound.
                if(bottomBarIndex >= 0)
                {
                    if(bottomBarIndex == 0)
                        Sound.PlayEffSnd(17);
                    bottomBarIndex += StringTable.getIntegerOr("PET_UPGRADE_FRAME_SPEED", GameConfig2.startStage).intValue();
                    if(bottomBarIndex >= blinkTable.count)
                    {
                        bottomBarIndex = -1;
                        // frame = 1 starts the timerAnim overlay that runs below.
                        frame = 1;
                        if(upgradeKind == 0)
                        {
                            GameView.playerInfo.progressCounts[Sprites.kindIndex][bonus][column]++;
                            // The cost is tied to progress. For example, progress 3 gives a cost
                            // of 997.
                            GameView.playerInfo.upgradeCosts[bonus][column] = 1000 - GameView.playerInfo.progressCounts[Sprites.kindIndex][bonus][column];
                        } else
                        {
                            GameView.playerInfo.petCounts[bonus]++;
                        }
                        Sprites.refresh();
                        gameView.game.sendServerStateBroadcast();
                        Sound.PlayEffSnd(10);
                    }
                }
                break;
            }
            if(blinkTimer[1] == 0.0F)
            {
                blinkTimer[0] += 0.5F;
                if(blinkTimer[0] >= 10F)
                    blinkTimer[1] = 1.0F;
            } else
            {
                blinkTimer[0] -= 0.5F;
                if(blinkTimer[0] <= 0.0F)
                    blinkTimer[1] = 0.0F;
            }
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            if(++animFrame >= GameView.sheets[bonus][column].ranges[2][1])
                animFrame = GameView.sheets[bonus][column].ranges[2][0];
            // Here frame is both a flag and a counter. 0 means the overlay is off, and it returns
            // to 0 after timerAnim.count frames.
            if(frame > 0 && 
                ++frame >= Sprites.timerAnim.count)
                frame = 0;
            break;

        case 16:
            if(mode == 0)
                approachState(1);
            alpha2 += 5F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            break;

        case 17:
            if(mode == 0)
                approachState(1);
            if(++animFrame >= GameView.sheets[bonus][column].ranges[2][1])
                animFrame = GameView.sheets[bonus][column].ranges[2][0];
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            break;

        case 18:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                switch(subMode)
                {
                case 0:
                    // Waits for chatAnim to finish before posting event 15 for the pending target.
                    // It then moves the queued nextTarget forward, and -1 leaves the queue empty.
                    if(GameView.pendingTarget >= 0 && ++frame >= chatAnim.count)
                    {
                        gameView.eventSink.post(15);
                        gameView.eventSink.targetId = GameView.pendingTarget;
                        frame = 0;
                        GameView.pendingTarget = GameView.nextTarget;
                        GameView.nextTarget = -1;
                    }
                    break;

                case 1:
                    alpha2 = (alpha2 + 0.2F) % 360F;
                    arcX = BattleMath.approachValue(arcX, arcTargetX, 107F, 5);
                    // flipped is static and is consumed here, so the partition runs once per time
                    // it is set.
                    if(flipped)
                    {
                        partitionIndices(GameView.leftIds, GameView.leftIndices, GameView.leftIds.length);
                        flipped = false;
                    }
                    break;

                case 2:
                    alpha2 = (alpha2 + 0.2F) % 360F;
                    arcY = BattleMath.approachValue(arcY, arcTargetY, 107F, 5);
                    if(flipped)
                    {
                        partitionIndices(GameView.rightIds, GameView.rightIndices, GameView.rightIds.length);
                        flipped = false;
                    }
                    break;

                case 3:
                    alpha2 = (alpha2 + 0.2F) % 360F;
                    // Outside phase 1, a pending slot is applied once and then cleared to -1 so it
                    // is not applied again.
                    if(phase == 1)
                        updateReel();
                    else
                    if(GameView.pendingSlot >= 0)
                    {
                        setFrameIndex(GameView.pendingSlot);
                        GameView.pendingSlot = -1;
                    }
                    break;

                case 4:
                    listScrollC = BattleMath.approachValue(listScrollC, listScrollTargetC, 118F, 5);
                    // closeTimer counts up from any positive value. Past 30 it is held at 30 while
                    // confirmed. Otherwise the scroll is clamped and the timer stops at 0.
                    if(closeTimer > 0)
                    {
                        closeTimer++;
                        if(closeTimer > 30)
                            if(confirmed)
                                closeTimer = 30;
                            else
                            {
                                clampScroll();
                                closeTimer = 0;
                            }
                    }
                    break;
                }
                break;
            }
            break;

        case 22:
        case 210:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                // startTimer is static and starts at -100, which keeps this idle. It starts
                // counting once it is -1, plays the sound at -1, and switches to screen 2 after
                // bitmap.count frames.
                if(startTimer >= -1)
                {
                    if(startTimer == -1)
                        Sound.PlayEffSnd(9);
                    if(++startTimer >= bitmap.count)
                        setScreen(2);
                }
                break;
            }
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            break;

        case 23:
            switch(mode)
            {
            case 0:
                if(++frame > background2.count - 1)
                {
                    mode = 1;
                    frame = 37;
                }
                break;

            case 1:
                if(++frame > background2.count - 1)
                    frame = 37;
                break;
            }
            break;

        case 29:
            // This screen wraps alpha2 at 240, not 360.
            alpha2 = (alpha2 + 1.0F) % 240F;
            // finishTimer at -1 means idle. Reaching rewardAnim.count ends the run and grants
            // exactly one owned count.
            if(finishTimer >= 0)
            {
                if(finishTimer == 1)
                    Sound.PlayEffSnd(29);
                if(++finishTimer >= gameView.game.rewardAnim.count)
                {
                    finishTimer = -1;
                    GameView.playerInfo.ownedCounts[colIndex][selectedIndex]++;
                    MenuTexts.buildUpgradeRows(colIndex);
                    MenuScreen.pushNotice(String.format(StringTable.getString("Popup.769"), new Object[] {
                        StringTable.getString(MenuTexts.rankKeys[selectedIndex])
                    }), 0);
                    // Re-encoded after the increment so encodedOwned matches ownedCounts[0].
                    GameView.encodedOwned = NativeUtils.SetEncode3(GameView.playerInfo.ownedCounts[0][0], GameView.playerInfo.ownedCounts[0][1], GameView.playerInfo.ownedCounts[0][2]);
                }
            }
            break;

        case 34:
        case 35:
            highlightY = BattleMath.approachValue(highlightY, highlightX, 65F, 5);
            if(mode == 0)
                approachState(1);
            break;

        case 57:
            offsetY = BattleMath.approachValue(offsetY, dragSpeed, 65F, 5);
            if(mode == 0)
                approachState(1);
            break;

        case 59:
            fadeTime = BattleMath.approachValue(fadeTime, pageDragOffset, 62F, 5);
            if(mode == 0)
                approachState(1);
            break;

        case 75:
            if(mode == 0)
                mode = 1;
            frame = (frame + 1) % highlightImage.count;
            break;

        case 77:
            if(mode == 0)
                mode = 1;
            break;

        case 84:
            glowAlpha = BattleMath.approachValue(glowAlpha, glowTargetAlpha, 53F, 5);
            if(mode == 0)
                approachState(1);
            break;

        case 93:
            panelScroll = BattleMath.approachValue(panelScroll, panelScrollTarget, 60F, 5);
            if(mode == 0)
                approachState(1);
            updatePanelScroll();
            break;

        case 95:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                if(eventPending)
                {
                    eventPending = false;
                    gameView.eventSink.post(18);
                }
                break;
            }
            break;

        case 100:
            BattleMath.stepAnimation(animValues);
            break;

        case 104:
        case 105:
            BattleMath.stepAnimation(animTimes);
            break;

        case 115:
            // selectedIndex is cleared once selectTimer runs out. -1 means nothing is selected.
            if(selectedIndex >= 0 && --selectTimer <= 0)
                selectedIndex = -1;
            break;

        case 120:
        case 140:
            if(mode == 0)
                approachState(1);
            alpha2 = (alpha2 + 0.25F) % 360F;
            break;

        case 162:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                BattleMath.stepAnimation(knobPositions);
                break;
            }
            break;

        case 200:
            switch(mode)
            {
            case 0:
                approachState(1);
                break;

            case 1:
                switch(subMode)
                {
                case 0:
                    bobY = BattleMath.approachValue(bobY, bobTargetY, 66F, 5);
                    currentOffsetX = BattleMath.approachValue(currentOffsetX, targetOffsetX, 66F, 5);
                    break;

                case 1:
                    bounceY = BattleMath.approachValue(bounceY, bounceTargetY, 66F, 5);
                    break;
                }
                switch(selectedTab)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                    sideScroll = BattleMath.approachValue(sideScroll, sideScrollTarget, 66F, 5);
                    // frame cycles 0 to 119 while a tab from 1 to 4 is selected.
                    frame = (frame + 1) % 120;
                    break;
                }
                break;
            }
            break;

        case 201:
            fromY = BattleMath.approachValue(fromY, toY, 60F, 5);
            if(mode == 0)
                approachState(1);
            gameView.game.refreshHud();
            break;

        case 205:
            BattleMath.stepAnimation(knobScales);
            if(mode == 0)
                approachState(1);
            break;

        case 206:
            alpha2 += 0.25F;
            if(alpha2 >= 360F)
                alpha2 -= 360F;
            if(mode == 0)
                approachState(1);
            break;

        case 226:
            // Mode 1 is set straight away, so the UI layer is activated only once.
            if(mode == 0)
            {
                mode = 1;
                GameView.uiLayer.setActive(true);
            }
            break;

        default:
            break;
        }
        // advance the background overlay once the popup is mostly scaled in
        if(backgroundTex != null && scale >= baseScale * 0.8F && iconId >= 0 && ++iconId >= backgroundTex.count)
            iconId = -1;
    }
}
