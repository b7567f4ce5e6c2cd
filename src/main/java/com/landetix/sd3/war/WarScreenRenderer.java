/*
 * Draws the war-mode screen and steps its per-frame logic: backdrop, king and gate, the attack and
 * defense gauges, the card currency bar, the war clock, six card slots, the reinforcement queue,
 * sliding messages, the luck item panel, and the intro and result overlays. update() advances the
 * state: timers, gauges, flying pickups, the king's aim-and-shoot cycle, card slot animations, the
 * queue and messages. drawBackground, drawStatus and drawUi paint the layers, and onTouch and
 * useItem turn input into spending, spawning or item effects. State is shared with the WarScene,
 * its BattleField board (uiState) and static fields of Luck and WarScene. Each of several numbers
 * is paired with a key equal to a constant minus its integer value; the key is checked before the
 * number changes and rewritten after, and a mismatch sets error code 0x2BC and marks the war
 * finished. loadResources must run before any draw call, because every draw reads the atlases it
 * creates.
 */
package com.landetix.sd3.war;

import android.opengl.GLES11;

import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleController;
import com.landetix.text.GameView;
import com.landetix.text.GameUtils;
import com.landetix.text.MenuScreen;
import com.landetix.text.PvpBattle;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.text.WarScene;
import com.landetix.sd3.battle.ActorState;
import com.landetix.sd3.battle.BattleField;
import com.landetix.sd3.battle.Effect;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.battle.StatusText;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.BattleReward;
import com.landetix.sd3.popup.GameState;
import com.landetix.sd3.popup.MenuData;
import com.landetix.sound.Sound;
import com.landetix.config.StringTable;

// 전쟁 화면 UI 렌더러 - 모든 UI 렌더링과 게이지 관리
public class WarScreenRenderer {

    /**
     * Static war progress; updateTimer eases displayGold toward it, and drawResult compares it
     * with battleState.targetDamage. reset zeroes it.
     */
    public static float goldProgress;
    /**
     * Frames left for the banner that drawReward draws and counts down; it fades out over its last
     * 60 frames.
     */
    public static int effectCountdown;
    /**
     * When true, drawEventPanel shows the four resource totals; reset clears it and nothing in
     * this class sets it.
     */
    public static boolean resultVisible;
    public static final int GOLD_KEY_BASE = 523192226;
    public float pressure;
    public int lastGoldKey;
    public int goldKey;
    /**
     * Distance the king's aim point moves toward smaller values on each tick of phase 0 in
     * updateIntro.
     */
    public float attackRate;
    TextureAtlas[] costSprites;
    public int lastScoreKey;
    public int unitCount;
    /**
     * Base per-tick progress for each queued reinforcement; updateSpeeds multiplies it by
     * speedMultiplier and trims it by Luck effect 46.
     */
    public float spawnRate;
    /**
     * drawNotices slides panelOffset toward the open or closed position from this flag, and
     * drawReward picks the open or closed toggle frame from it.
     */
    public boolean itemPanelOpen;
    /**
     * Rightward offset added to the HUD, king and gate positions. reset sets it to 286 and update
     * divides it by 1.05 each tick until it falls to 1 or less and is zeroed, which takes about
     * 116 ticks, so those pieces slide in from the right. While it is above 0 it also speeds up
     * the scroll counters.
     */
    private float shakeAmount;
    private float shakeX;
    private float shakeY;
    private int gateFrame;
    /**
     * Scroll counters that update advances and wraps, at the backdrop width and at 1042.
     */
    public float scrollSpeed;
    private float layerScroll;
    private float flashAlpha;
    private float targetX;
    private float targetY;
    /**
     * Strength of the additive flash on the defense gauge; a defense pickup sets it to 1 and
     * update lowers it by 0.1 per tick.
     */
    private float goldFlash;
    /**
     * Shown progress value; updateTimer eases it up toward goldProgress by a tenth of the gap and
     * snaps it once it is within 1.
     */
    private float displayGold;
    private int messageCount;
    /**
     * Lets updateTimer play the low-time sound only once per war; reset re-arms it.
     */
    private boolean warningPending;
    /**
     * Eased multiplier on spawnRate; updateSpeeds sets its target.
     */
    private float speedMultiplier;
    /**
     * Next position in deckOrder that setSlotState mode 3 deals from; reaching 10 reshuffles the
     * deck.
     */
    private int deckIndex;
    /**
     * Key kept as 4789221 minus the integer defense value; every change to defenseGauge[0] in this
     * class checks the key first and rewrites it after.
     */
    private int lastDefenseKey;
    private int dropCount;
    private float panelOffset;
    /**
     * Frame of resultAnim being played, or -1 when none is playing; useItem starts it at 0 and
     * updateBars advances it.
     */
    private int resultTimer;
    /**
     * Amount passed to battleState.addProgress when resultAnim reaches frame 30.
     */
    private float resultAmount;
    private float itemSpin;
    TextureAtlas bgSprite;
    public TextureAtlas wallSprite;
    TextureAtlas backdrop;
    Animation kingAnim;
    TextureAtlas captionSprite;
    TextureAtlas labelSprite;
    Animation resultAnim;
    /**
     * King animation state: phase picks the behaviour in updateIntro, phaseFrame is the frame
     * drawHud draws, and phaseStart..phaseLimit is the frame range of the current loop.
     */
    int phase;
    int phaseFrame;
    int phaseStart;
    int phaseLimit;
    /**
     * arrowY is the ground position the king aims at and is passed as the x of the target point;
     * arrowX is the angle from the king to that point. Both are handed to launchAtAngle.
     */
    float arrowY;
    float arrowX;
    /**
     * volleyCount is the number of passes left in phase 1; arrowCount is the index passed with the
     * next arrow to launchAtAngle.
     */
    int volleyCount;
    int arrowCount;
    /**
     * Set outside this class when the gate is hit. drawHud draws a white overlay at 0.05 alpha per
     * frame of it, and while it is above 10, update jitters the HUD.
     */
    public int hitFlashTimer;
    /**
     * The same number is written as a literal in every defense key expression in this class, so
     * changing this field alone changes none of them.
     */
    final int defenseKeyBase = 4789221;
    /**
     * Matches the length of the queue arrays unitFade, unitIds and unitSpeeds.
     */
    public final int gateSlotCount = 7;
    /**
     * Same bound as the literal 20 in addMessage and the row count of messageRows.
     */
    final int maxMessages = 20;
    /**
     * shakeTimers[1] counts ticks up to 300, then shakeTimers[0] steps through 0..3.
     */
    private int[] shakeTimers;
    /**
     * barPhase[0] drifts between 0.5 and 1 by 0.001 per tick; barPhase[1] holds the direction of
     * the drift.
     */
    private float[] barPhase;
    /**
     * Card currency: [0] is the real amount, [1] the cap, [2] the shown amount eased toward [0],
     * and [3] the gain per tick. [1] and [3] are not set in this class.
     */
    public float[] goldValues;
    /**
     * For each queued reinforcement: fade-in alpha, an index into WarScene.subSlots, and
     * {progress, required progress}.
     */
    public float[] unitFade;
    public int[] unitIds;
    private float[][] unitSpeeds;
    /**
     * Ten card ids that setSlotState deals to the slots in order; see shuffleDeck.
     */
    private int[] deckOrder;
    WarScene battleState;
    GlRenderer painter;
    TextRenderer textureBank;
    /**
     * Shared battle board; it holds the effect and pickup lists, plus several atlases that
     * loadResources creates.
     */
    BattleField uiState;
    private int screenWidth;
    /**
     * Both gauges use [0] for the real value, [1] for the cap (10000 after reset) and [2] for the
     * shown value, which update eases toward [0].
     */
    public float[] attackGauge;
    public float[] defenseGauge;
    /**
     * pulse[0] is a sway subtracted from the king's x while its phase-0 animation holds; pulse[1]
     * is the sway direction.
     */
    float[] pulse;
    /**
     * Six card slots, drawn and hit-tested at x = 128 + index * 164.
     */
    StatBlock[] slots;
    /**
     * scoreValues[0] is the war clock that drawGoldCounter draws. updateTimer lowers it by 16 per
     * tick and addGold by 2000 or 10000, and reaching 0 ends the war through setStateEnd.
     */
    public float[] scoreValues;
    /**
     * Up to 20 messages, each stored as {type, phase or hold counter, progress}.
     */
    private float[][] messageRows;
    /**
     * Up to 10 "cannot afford" markers, each stored as {slot index, age in ticks}.
     */
    private int[][] dropRows;

    /**
     * Reads the renderer, text renderer, board and screen width from the scene once, so the
     * scene's game and battle controller must already exist. Arrays are sized here; reset and
     * initSlots give them their starting values.
     */
    public WarScreenRenderer(WarScene battleState) {
        shakeTimers = new int[2];
        barPhase = new float[2];
        goldValues = new float[4];
        unitFade = new float[7];
        unitIds = new int[7];
        unitSpeeds = new float[7][2];
        deckOrder = new int[10];
        this.battleState = battleState;
        painter = this.battleState.renderer;
        textureBank = this.battleState.camera;
        uiState = this.battleState.game.battleController.board;
        screenWidth = this.battleState.screenWidth;
        attackGauge = new float[4];
        defenseGauge = new float[4];
        pulse = new float[2];
        slots = new StatBlock[6];
        for (int i = 0; i < 6; i++) {
            slots[i] = new StatBlock();
        }
        scoreValues = new float[2];
        messageRows = new float[20][3];
        dropRows = new int[10][2];
    }

    // === 초기화 ===

    public void reset() {
        // Both gauges start empty with a cap of 10000. The defense key is then rebuilt from the
        // zeroed value, so the next check in updateEffect or useItem matches.
        attackGauge[2] = 0f;
        attackGauge[0] = 0f;
        attackGauge[1] = 10000f;
        flashAlpha = 0f;
        defenseGauge[2] = 0f;
        defenseGauge[0] = 0f;
        defenseGauge[1] = 10000f;
        goldFlash = 0f;
        lastDefenseKey = 4789221 - (int) defenseGauge[0];

        shakeTimers[0] = 0;
        shakeTimers[1] = 0;

        scrollSpeed = 0f;
        layerScroll = 0f;
        barPhase[0] = 0.5f;
        barPhase[1] = 0f;
        shakeAmount = 286f;
        shakeY = shakeX = 0f;
        hitFlashTimer = 0;
        // The king starts in its idle loop (frames 30..61); updateIntro moves it to phase 0 once
        // the army reports enemies.
        setPhase(2);
        // Zeroes the counts of the three board lists walked by drawEffects, drawStatus and the
        // pickup loops, so earlier entries are no longer visited.
        uiState.effectCount = uiState.effectCount2 = uiState.enemyCount = 0;
        // Two reinforcements start in the queue; drawUi hides the next-slot marker once this count
        // passes 5.
        unitCount = 2;
        speedMultiplier = 1f;
        displayGold = 0f;
        goldProgress = 0f;
        // goldKey is rebuilt from the zeroed goldProgress.
        goldKey = 523192226 - (int) goldProgress;

        shuffleDeck();

        messageCount = 0;
        warningPending = true;
        dropCount = 0;
        itemPanelOpen = false;
        panelOffset = 0;
        // -1 means no resultAnim is playing, so updateBars draws and does nothing.
        resultTimer = -1;
        effectCountdown = 0;
        itemSpin = 0;
        resultVisible = false;
    }

    private void shuffleDeck() {
        // The deck holds 10 card ids. Six are hero cards 0..2 and four are deck-unit cards 3..11,
        // which map to WarScene.mainSlots[cardId - 3]. Before the shuffle, hero cards sit in
        // positions 0..5 and unit cards in 6..9.
        for (int i = 0; i < 6; i++) {
            // Each pass of the swap loop below exchanges position i with the position
            // nextRandom(9) + 1 ahead of it, wrapped mod 10.
            deckOrder[i] = GameUtils.nextRandom(3);
        }
        for (int i = 0; i < 4; i++) {
            deckOrder[i + 6] = GameUtils.nextRandom(9) + 3;
        }
        for (int i = 0; i < 10; i++) {
            int swap = (GameUtils.nextRandom(9) + i + 1) % 10;
            int tmp = deckOrder[swap];
            deckOrder[swap] = deckOrder[i];
            deckOrder[i] = tmp;
        }
        // Dealing restarts from the front of the freshly shuffled deck.
        deckIndex = 0;
    }

    public void initSlots() {
        // Clears every card id, then puts all six slots into cooldown with staggered timers of
        // 240, 225, ..., 165. updateSlot starts the reveal once step reaches 240, so slot 0 flips
        // on its first update and slot 5 after 75 updates.
        for (int i = 0; i < 6; i++) {
            slots[i].cardId = 0;
        }
        for (int i = 0; i < 6; i++) {
            setSlotState(i, 2, 240 - i * 15);
        }
    }

    public void spawnUnit(int index, float progress) {
        // Picks one of the first 3 * stageLevel entries of WarScene.subSlots.
        unitIds[index] = GameUtils.nextRandom(3 * WarScene.stageLevel);
        if (WarScene.subSlots[unitIds[index]].unitCode < 0) {
            // An empty slot (negative code) gets a random requirement of 200 plus nextRandom(200).
            // A filled slot takes its requirement from GameConfig.SCORE_THRESHOLDS, indexed by the
            // thousands part of its code.
            unitSpeeds[index][1] = 200 + GameUtils.nextRandom(200);
        } else {
            unitSpeeds[index][1] = GameConfig.SCORE_THRESHOLDS[WarScene.subSlots[unitIds[index]].unitCode / 1000];
        }
        // progress is the fraction already done: 0 starts at the bottom and 0.5 starts halfway up.
        // updateSpeeds passes 0 after each spawn.
        unitSpeeds[index][0] = unitSpeeds[index][1] * progress;
    }

    // === 리소스 ===

    public void loadResources() {
        // Most images are queued by resource id, while the caption, title, hero portraits, label
        // sheet and result animation are loaded by file name. Every atlas used by the draw methods
        // is created here.
        bgSprite = new TextureAtlas();
        GameView.queueImage(bgSprite, BaseActivity.getResourceId("raw.warui"));
        backdrop = new TextureAtlas();
        GameView.queueImage(backdrop, BaseActivity.getResourceId("raw.warbg"));
        captionSprite = new TextureAtlas();
        GameView.loadImage(captionSprite, StringTable.getString("WarUI.0"), false);
        kingAnim = new Animation();
        GameView.queueAnimation(kingAnim, BaseActivity.getResourceId("raw.king00"));
        wallSprite = new TextureAtlas();
        GameView.queueImage(wallSprite, BaseActivity.getResourceId("raw.wargate"));
        uiState.iconSheet = new Animation();
        GameView.queueAnimation(uiState.iconSheet, BaseActivity.getResourceId("raw.heal"));
        uiState.bulletSprite = new Animation();
        GameView.queueAnimation(uiState.bulletSprite, BaseActivity.getResourceId("raw.kingarroweffect"));
        uiState.whiteSmallNum = new TextureAtlas();
        GameView.queueImage(uiState.whiteSmallNum, BaseActivity.getResourceId("raw.white_small_num"));
        uiState.titleText = new TextureAtlas();
        GameView.loadImage(uiState.titleText, StringTable.getString("WarUI.1"), false);
        // Created only while still null and kept on GameView, so later wars reuse it;
        // releaseResources releases neither it nor the unit card sheets.
        if (GameView.unitFrames == null) {
            GameView.unitFrames = new TextureAtlas();
            GameView.queueImageFile(GameView.unitFrames, StringTable.getString("WarUI.2"));
        }
        uiState.labelFont = GameView.unitFrames;
        // The main slots' cards draw their units' cards from the unit card sheets (28 units a
        // sheet), loaded once like the type icons.
        if (GameView.unitImages == null) {
            // Enough sheets to cover unitsPerArea at 28 cards per sheet: 60 units gives 60 / 28 +
            // 1 = 3 sheets.
            GameView.unitImages = new TextureAtlas[GameView.unitsPerArea / 28 + 1];
            for (int i = 0; i < GameView.unitImages.length; i++) {
                GameView.unitImages[i] = new TextureAtlas();
                GameView.queueImageFile(GameView.unitImages[i], String.format(StringTable.getString("UnitCards.0"), i));
            }
        }
        uiState.numberFont = new TextureAtlas();
        GameView.queueImage(uiState.numberFont, BaseActivity.getResourceId("raw.optstring"));
        uiState.whiteMidNum = new TextureAtlas();
        GameView.queueImage(uiState.whiteMidNum, BaseActivity.getResourceId("raw.white_mid_num"));
        // One portrait per hero in formation[0], found through getSkillKind and the soldier's
        // portrait id; drawSlotIcon draws these for card ids 0..2.
        costSprites = new TextureAtlas[3];
        for (int i = 0; i < 3; i++) {
            int unitIndex = StatFormulas.getSkillKind(i, battleState.formation[0][i]);
            int imageId = GameView.soldiers[unitIndex].portrait;
            costSprites[i] = new TextureAtlas();
            GameView.loadImage(costSprites[i],
                    String.format(StringTable.getString("WarUI.3"), Integer.valueOf(imageId)), false);
        }
        uiState.timeNumber = new TextureAtlas();
        GameView.queueImage(uiState.timeNumber, BaseActivity.getResourceId("raw.time_number"));
        labelSprite = new TextureAtlas();
        GameView.loadImage(labelSprite, StringTable.getString("WarUI.4"), false);
        resultAnim = new Animation();
        GameView.loadAnimation(resultAnim, StringTable.getString("WarUI.5"), false);
        gateFrame = 0;
    }

    /**
     * Animations go through releaseFda and atlases through releaseTexture. costSprites is dropped
     * afterwards, so loadResources must run again before hero cards are drawn.
     */
    public void releaseResources() {
        TextureLoader.releaseTexture(bgSprite);
        TextureLoader.releaseTexture(backdrop);
        TextureLoader.releaseTexture(captionSprite);
        TextureLoader.releaseFda(kingAnim);
        TextureLoader.releaseTexture(wallSprite);
        TextureLoader.releaseFda(uiState.iconSheet);
        TextureLoader.releaseFda(uiState.bulletSprite);
        TextureLoader.releaseTexture(uiState.whiteSmallNum);
        TextureLoader.releaseTexture(uiState.titleText);
        TextureLoader.releaseTexture(uiState.numberFont);
        TextureLoader.releaseTexture(uiState.whiteMidNum);
        for (int i = 0; i < 3; i++) {
            TextureLoader.releaseTexture(costSprites[i]);
        }
        costSprites = null;
        TextureLoader.releaseTexture(uiState.timeNumber);
        TextureLoader.releaseTexture(labelSprite);
        TextureLoader.releaseFda(resultAnim);
    }

    /**
     * Every mode starts at full scale, step 0 and no lift. Mode 1 adds a lift of 1 that updateSlot
     * grows, mode 2 takes timer as the cooldown already elapsed, and mode 3 deals the next card
     * and prices it.
     */
    public void setSlotState(int slotIdx, int mode, int timer) {
        StatBlock s = slots[slotIdx];
        s.mode = mode;
        s.scale = 1f;
        s.step = 0;
        s.lift = 0f;
        switch (mode) {
            case 1:
                s.lift = 1f;
                break;
            case 2:
                s.step = timer;
                break;
            case 3:
                // The card is read before deckIndex advances, so a reshuffle triggered by the
                // tenth card only affects later deals.
                s.cardId = deckOrder[deckIndex];
                deckIndex++;
                if (deckIndex >= 10) {
                    shuffleDeck();
                }
                if (s.cardId < 3) {
                    // A hero card costs 40 plus three times that hero's formation value: a value
                    // of 5 gives 55.
                    s.cost = 40 + battleState.formation[0][s.cardId] * 3;
                } else if (s.cardId < 12) {
                    if (WarScene.mainSlots[s.cardId - 3].unitCode < 0) {
                        // An empty unit slot gets a random cost of 200 plus nextRandom(200); a
                        // filled one is priced by BattleMath.getExpOffset of its code.
                        s.cost = 200 + GameUtils.nextRandom(200);
                    } else {
                        s.cost = BattleMath.getExpOffset(WarScene.mainSlots[s.cardId - 3].unitCode);
                    }
                }
                // 변조 감지용 비용 키
                s.costKey = 99987654 - s.cost;
                // costText is built once here and reused by drawSlotCost on every frame.
                s.costText = s.cost + StringTable.getString("WarUI.6");
                break;
            default:
                break;
        }
    }

    // === 배경/성 ===

    public void drawBackground() {
        // Clears the screen to near-black, then draws the backdrop and the HUD over it.
        GLES11.glClearColor(0.05f, 0.05f, 0.05f, 1f);
        GLES11.glClear(16384);
        painter.drawSprite(backdrop, 0, 0f, 0f);
        drawHud();
    }

    private void drawHud() {
        // Each HUD piece is placed from the right edge by its frame width, shifted right by
        // shakeAmount while it slides in, and moved by the shakeX/shakeY jitter after hits.
        painter.drawSpriteFrame(bgSprite, 1,
                screenWidth - bgSprite.frames[1].width + shakeAmount - shakeX,
                25f + shakeY);
        BattleMath.applyLevelBonus(1, WarScene.warTitle, captionSprite);
        // The king's x is reduced by the sway pulse[0], and its frame is phaseFrame from the
        // updateIntro state machine.
        painter.drawAnimation(kingAnim,
                screenWidth - 100 - pulse[0] + shakeAmount,
                245f, phaseFrame);
        painter.drawSpriteFrame(wallSprite, gateFrame,
                screenWidth - wallSprite.frames[gateFrame].width - 116 - shakeX + shakeAmount,
                shakeY + 345f);
        // The overlay uses frame 3 at the gate's position. At 0.05 per frame, 20 or more frames is
        // fully opaque and 10 frames is half.
        if (hitFlashTimer > 0) {
            float a = 0.05f * hitFlashTimer;
            GlRenderer.setTintColor(a, a, a, a);
            painter.drawSpriteFrame(bgSprite, 3,
                    screenWidth - wallSprite.frames[gateFrame].width - 116 - shakeX + shakeAmount,
                    345f + shakeY);
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
        }
        painter.drawSpriteFrame(bgSprite, 0,
                screenWidth - bgSprite.frames[0].width + shakeAmount - shakeX,
                207f + shakeY);
        // Luck effect 22 shows a spinning icon while a tier is set. itemSpin grows by 0.5 per
        // draw, so the spin speed follows the drawing rate.
        if (Luck.tier >= 0 && Luck.getEffectValue(22) > 0) {
            painter.drawSpriteRotatedQuad(bgSprite, 66,
                    1116f, 137f,
                    bgSprite.frames[66].width / 2, bgSprite.frames[66].height / 2,
                    itemSpin, 2f);
            itemSpin += 0.5f;
        }
    }

    // === 효과 ===

    public void spawnEffect(int type, float x, float y, float timer, int param) {
        // Thin forwards to the board; this class only steps and draws what the board stores.
        uiState.spawnEffect(type, x, y, timer, param);
    }

    public void addEffect(int type, float x, float y, int param) {
        uiState.addEffect(type, x, y, param);
    }

    public void addShot(int index, float x, float y, int type, int damage) {
        uiState.addShot(index, x, y, type, damage);
    }

    /**
     * Draws one entry of uiState.cards by kind. Each branch that changes blending or tint restores
     * it, so later draws are unaffected.
     */
    private void drawEffect(int index) {
        Effect card = uiState.cards[index];
        switch (card.kind) {
            case 0:
                // Additive blending (both factors one) makes a glow; the second call restores the
                // one / one-minus-source-alpha blend that the rest of the drawing uses.
                GLES11.glBlendFunc(1, 1);
                painter.drawSpriteRotated(bgSprite, card.amount, card.x, card.y, card.angle, card.alpha);
                GLES11.glBlendFunc(1, 0x0303);
                break;
            case 1:
                float a = 1f;
                // Fades after 30 ticks at 0.05 per tick: timer 40 gives 0.5 and timer 50 gives 0.
                if (card.timer > 30) a = 1f - (card.timer - 30) * 0.05f;
                GlRenderer.setTintColor(a, a, a, a);
                painter.drawSpriteRotatedQuad(bgSprite, card.amount,
                        card.x, card.y,
                        bgSprite.frames[card.amount].width / 2, bgSprite.frames[card.amount].height / 2,
                        card.angle, card.alpha);
                if (a < 1f) GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                break;
            case 2:
                // Opens the view to the whole screen for the arrow; resetViewRect restores the
                // previous view afterwards.
                painter.setViewRect(0, 0, screenWidth, GameConfig.screenHeight);
                float f;
                // Fades after 50 ticks at 0.02 per tick, reaching 0 at timer 100.
                if (card.timer > 50) f = 1f - (card.timer - 50) * 0.02f;
                else f = 1F;
                if (f < 1f) GlRenderer.setTintColor(f, f, f, f);
                // amount 0 picks frame arrowFrameCount, amount 4 keeps frame 4, and any other
                // amount picks arrowFrameCount + 1.
                int slot = 4;
                if (card.amount == 0) {
                    slot = battleState.game.battleController.bonusMachine.arrowFrameCount;
                } else if (card.amount != 4) {
                    slot = battleState.game.battleController.bonusMachine.arrowFrameCount + 1;
                }
                TextureAtlas arrows = battleState.game.battleController.bonusMachine.arrowModel;
                // The frame's own offset is subtracted from the position and passed as the pivot,
                // so the arrow turns about that point; 180 is added to the stored angle.
                float dx = card.x - arrows.frames[slot].offsetX;
                float dy = card.y - arrows.frames[slot].offsetY;
                painter.drawSpriteRotatedScaled(arrows, slot,
                        dx, dy,
                        arrows.frames[slot].offsetX, arrows.frames[slot].offsetY,
                        card.angle + 180f);
                if (f < 1f) GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                painter.resetViewRect();
                break;
            case 3:
                painter.drawTextWide(uiState.bulletSprite, card.x, card.y, card.timer, card.angle);
                break;
            default:
                break;
        }
    }

    /**
     * Draws one pickup from uiState.enemies. Kinds 0-2 use frame 37 and kinds 10-12 use frame 38,
     * each centred on its position; kinds 2 and 12 take the fading alpha. Kind 3 is the glowing
     * shot bound for the attack gauge.
     */
    private void drawUnitEffect(int index) {
        Effect s = uiState.enemies[index];
        float w, gc, dst;
        switch (s.kind) {
            case 0:
            case 1:
                w = s.x;
                gc = s.y;
                painter.drawSprite(bgSprite, 37, w - bgSprite.frames[37].width / 2, gc - bgSprite.frames[37].height / 2);
                break;
            case 2:
                GlRenderer.setTintColor(s.alpha, s.alpha, s.alpha, s.alpha);
                w = s.x;
                gc = s.y;
                painter.drawSprite(bgSprite, 37, w - bgSprite.frames[37].width / 2, gc - bgSprite.frames[37].height / 2);
                GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                break;
            case 3:
                // Kind 3 is drawn only when player setting 3 is above 0, but updateEffect still
                // moves and credits it either way.
                if (GameView.playerInfo.settings[3] > 0) {
                    GLES11.glBlendFunc(1, 1);
                    // Brightness follows the 100-tick timer as a triangle: 0.1 at tick 0, 0.59 at
                    // 49, then 0.6 at 50 falling to 0.11 at 99.
                    dst = s.timer < 50 ? 0.1f + s.timer * 0.01f : 0.1f + (100 - s.timer) * 0.01f;
                    GlRenderer.setTintColor(dst, dst, dst, dst);
                    painter.drawSpriteCenterScaled(bgSprite, 24, s.x, s.y, s.alpha);
                    GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                    GLES11.glBlendFunc(1, 0x0303);
                }
                break;
            case 10:
            case 11:
                w = s.x;
                gc = s.y;
                painter.drawSprite(bgSprite, 38, w - bgSprite.frames[38].width / 2, gc - bgSprite.frames[38].height / 2);
                break;
            case 12:
                GlRenderer.setTintColor(s.alpha, s.alpha, s.alpha, s.alpha);
                w = s.x;
                gc = s.y;
                painter.drawSprite(bgSprite, 38, w - bgSprite.frames[38].width / 2, gc - bgSprite.frames[38].height / 2);
                GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                break;
            default:
                break;
        }
    }

    /**
     * Walks the first effectCount entries of the board's list; entries past that count are
     * skipped.
     */
    public void drawEffects() {
        for (int i = 0; i < uiState.effectCount; i++) drawEffect(i);
    }

    /**
     * Steps one pickup and returns true once it has been collected; update then removes it and
     * revisits the same index. Kinds 0 -> 1 -> 2 and 10 -> 11 -> 12 follow one pattern with
     * different targets and gauges.
     */
    private boolean updateEffect(int index) {
        Effect s = uiState.enemies[index];
        float f;
        switch (s.kind) {
            case 0:
                // Ballistic fall with gravity of 1 per tick on vy. It lands only while moving
                // downward, settling 30 above the bottom edge.
                s.x += s.vx;
                s.y += s.vy;
                s.vy += 1f;
                if (s.vy > 0f && s.y >= GameConfig.screenHeight - 30) {
                    s.y = GameConfig.screenHeight - 30;
                    s.kind = 1;
                    s.timer = 0;
                }
                break;
            case 1:
                // Bobs for 30 ticks: up 0.2 per tick for the first 15 of each 30, then down for
                // the rest.
                if (s.timer % 30 < 15) s.y -= 0.2f;
                else s.y += 0.2f;
                s.timer++;
                if (s.timer >= 30) {
                    s.kind = 2;
                    // Starts the homing leg aimed 40 degrees off the direct line to (92, 520).
                    s.angle = GameUtils.angleDegrees(92f, 520f, s.x, s.y) - 40f;
                    s.timer = 0;
                }
                break;
            case 2:
                // Speed is half the timer, so it accelerates to the cap of 20 by tick 40.
                f = s.timer / 2;
                if (f > 20f) f = 20f;
                s.x -= (float) Math.cos(s.angle * Math.PI / 180.0) * f;
                s.y -= (float) Math.sin(s.angle * Math.PI / 180.0) * f;
                float f1 = GameUtils.angleDegrees(92f, 520f, s.x, s.y);
                // For the first 40 ticks the heading is the direct angle plus 40 - timer, so the
                // curve straightens: offset 40 at tick 0, 20 at tick 20. From tick 40 on, the last
                // heading is kept.
                if (s.timer < 40) {
                    s.angle = f1 + 40f - s.timer;
                    s.timer++;
                }
                f = GameUtils.distance(92f, 520f, s.x, s.y);
                // Fades within 120 px: alpha = (distance - 20) * 0.01, so 120 gives 1, 70 gives
                // 0.5 and 20 gives 0.
                if (f < 120f) s.alpha = (f - 20f) * 0.01f;
                if (f <= 20f) {
                    // 변조 감지 키 검사
                    if (lastScoreKey != 1312475 - (int) goldValues[0]) {
                        GameView.setErrorCode(0x2BC);
                        WarScene.finished = true;
                    }
                    // Adds the pickup to the real currency, caps it at goldValues[1], and rewrites
                    // the key afterwards so the next check matches.
                    goldValues[0] += (float) s.amount;
                    Sound.PlayEffSnd(0x11);
                    if (goldValues[0] > goldValues[1]) goldValues[0] = goldValues[1];
                    lastScoreKey = 1312475 - (int) goldValues[0];
                    return true;
                }
                break;
            case 3:
                // Moves with the speed from before this tick's gain. x uses sin and y uses minus
                // cos, so angle 0 points up the screen and angles grow clockwise.
                float spd = s.speed;
                if (s.speed < 10f) s.speed += 0.05f;
                s.x += (float) Math.sin(s.angle * Math.PI / 180.0) * spd;
                s.y -= (float) Math.cos(s.angle * Math.PI / 180.0) * spd;
                // The timer wraps at 100 and only drives the glow in drawUnitEffect.
                s.timer = (s.timer + 1) % 100;
                // Turns 4 degrees per tick toward targetAngle, clamping so it never passes it.
                // Angles are compared as integers, so a fractional difference counts as aligned.
                if ((int) s.angle < (int) s.targetAngle) {
                    s.angle += 4f;
                    if (s.angle >= s.targetAngle) s.angle = s.targetAngle;
                } else if ((int) s.angle > (int) s.targetAngle) {
                    s.angle -= 4f;
                    if (s.angle <= s.targetAngle) s.angle = s.targetAngle;
                } else {
                    // Once aligned, it re-aims at the attack gauge tip (targetX, targetY). Adding
                    // 630 and taking mod 360 rotates the angle by 270 degrees into this heading
                    // convention and keeps it non-negative for inputs above -630.
                    s.targetAngle = (630f + GameUtils.angleDegrees(targetX, targetY, s.x, s.y)) % 360f;
                    // While spread is positive, each retarget adds a random swing of up to spread
                    // in either direction, and spread drops by 100 each time. A spread of 250
                    // gives three jittered turns (250, 150, 50) before the shot homes straight.
                    if (s.spread > 0) {
                        if (GameUtils.nextRandom(100) < 50) s.targetAngle += (float) GameUtils.nextRandom(s.spread);
                        else s.targetAngle -= (float) GameUtils.nextRandom(s.spread);
                        s.spread -= 100;
                    } else {
                        if (s.speed < 15f) s.speed += 0.1f;
                        // Homing speed can grow to 15. The shot is caught when closer than 1.8
                        // times its speed, for example within 27 px at speed 15.
                        if (GameUtils.distance(targetX, targetY, s.x, s.y) < s.speed * 1.8f) {
                            // Credits the attack gauge and starts its flash. This gauge has no
                            // key.
                            attackGauge[0] += (float) s.amount;
                            flashAlpha = 1f;
                            if (attackGauge[0] > attackGauge[1]) attackGauge[0] = attackGauge[1];
                            return true;
                        }
                    }
                }
                break;
            case 10:
                s.x += s.vx;
                s.y += s.vy;
                s.vy += 1f;
                if (s.vy > 0f && s.y >= GameConfig.screenHeight - 30) {
                    s.y = GameConfig.screenHeight - 30;
                    s.kind = 11;
                    s.timer = 0;
                }
                break;
            case 11:
                if (s.timer % 30 < 15) s.y -= 0.2f;
                else s.y += 0.2f;
                s.timer++;
                if (s.timer >= 30) {
                    s.kind = 12;
                    // Same homing leg as kind 2, but toward (290, 40), and it feeds the defense
                    // gauge.
                    s.angle = GameUtils.angleDegrees(290f, 40f, s.x, s.y) - 40f;
                    s.timer = 0;
                }
                break;
            case 12:
                f = s.timer / 2;
                if (f > 20f) f = 20f;
                s.x -= (float) Math.cos(s.angle * Math.PI / 180.0) * f;
                s.y -= (float) Math.sin(s.angle * Math.PI / 180.0) * f;
                float f2 = GameUtils.angleDegrees(290.0f, 40.0f, s.x, s.y);
                if (s.timer < 40) {
                    s.angle = f2 + 40.0f - s.timer;
                    s.timer++;
                }
                f = GameUtils.distance(290.0f, 40.0f, s.x, s.y);
                if (f < 120.0f) {
                    s.alpha = (f - 20.0f) * 0.01f;
                }
                if (f <= 20.0f) {
                    if (lastDefenseKey != 4789221 - (int) defenseGauge[0]) {
                        GameView.setErrorCode(0x2BC);
                        WarScene.finished = true;
                    }
                    defenseGauge[0] += (float) s.amount;
                    goldFlash = 1f;
                    if (defenseGauge[0] > defenseGauge[1]) {
                        defenseGauge[0] = defenseGauge[1];
                    }
                    lastDefenseKey = 4789221 - (int) defenseGauge[0];
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void addMessage(int type) {
        // Appends a message with zeroed phase and progress; a message beyond the 20th is dropped.
        if (messageCount >= 20) return;
        messageRows[messageCount][0] = type;
        messageRows[messageCount][1] = 0f;
        messageRows[messageCount][2] = 0f;
        messageCount++;
    }

    private void removeMessage(int index) {
        // Shifts later rows down one place. The copy runs to the end of the array, not just to
        // messageCount.
        for (int i = index; i < 19; i++) {
            messageRows[i][0] = messageRows[i + 1][0];
            messageRows[i][1] = messageRows[i + 1][1];
            messageRows[i][2] = messageRows[i + 1][2];
        }
        messageCount--;
    }

    private void drawGauges() {
        painter.drawSprite(bgSprite, 25, 858f, 5f);
        // Fill width scales the frame by shown value over cap: 2500 of 10000 on a 200 px frame
        // gives 50 px, clamped to the frame width.
        float gc = bgSprite.frames[26].width * attackGauge[2] / attackGauge[1];
        if (gc > bgSprite.frames[26].width)
            gc = bgSprite.frames[26].width;
        painter.drawSpriteQuad(bgSprite, 26,
                956f, 21f, 0f, 0f, gc,
                bgSprite.frames[26].height);
        if (flashAlpha > 0f) {
            GLES11.glBlendFunc(1, 1);
            float a = flashAlpha;
            GlRenderer.setTintColor(a, a, a, a);
            painter.drawSpriteQuad(bgSprite, 26,
                    956f, 21f, 0f, 0f, gc,
                    bgSprite.frames[26].height);
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
            GLES11.glBlendFunc(1, 0x0303);
        }
        // Records the current fill tip. Kind-3 shots in updateEffect home on this point, so their
        // target follows the last drawn gauge.
        targetX = 956f + gc;
        targetY = 21f;
        painter.drawSprite(bgSprite, 39, 21f, 2f);
        // The defense fill uses frame 40's width but frame 26's height.
        float dc = bgSprite.frames[40].width * defenseGauge[2] / defenseGauge[1];
        if (dc > bgSprite.frames[40].width)
            dc = bgSprite.frames[40].width;
        painter.drawSpriteQuad(bgSprite, 40,
                29f, 21f, 0f, 0f, dc,
                bgSprite.frames[26].height);
        if (goldFlash > 0f) {
            GLES11.glBlendFunc(1, 1);
            float a = goldFlash;
            GlRenderer.setTintColor(a, a, a, a);
            painter.drawSpriteQuad(bgSprite, 40,
                    29f, 21f, 0f, 0f, dc,
                    bgSprite.frames[26].height);
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
            GLES11.glBlendFunc(1, 0x0303);
        }
    }

    public void drawActor(ActorState s) {
        // Skips actors with no position (-999), actors in state 3 or 4, and expired bar timers. In
        // the last 20 ticks everything drawn is tinted at 0.05 per tick, so the bar fades out.
        if (s.sizes[0] == -999f || s.state == 3 || s.state == 4 || s.hpBarTimer <= 0) return;
        if (s.hpBarTimer < 20) {
            float f = 0.05f * s.hpBarTimer;
            GlRenderer.setTintColor(f, f, f, f);
        }
        float bx;
        float by;
        if (s.isEnemy) {
            bx = s.sizes[0] - bgSprite.frames[20].width / 2;
            by = s.sizes[1] - bgSprite.frames[20].height / 2;
            // HP fill is the frame width times offsets[0] / offsets[1]; the facing picks one of
            // two fill frames.
            float hpWidth = bgSprite.frames[20].width * s.offsets[0] / s.offsets[1];
            painter.drawSprite(bgSprite, 20, bx, by);
            if (s.facingLeft) {
                painter.drawSpriteQuad(bgSprite, 22, bx, by, 0f, 0f, hpWidth, bgSprite.frames[22].height);
            } else {
                painter.drawSpriteQuad(bgSprite, 21, bx, by, 0f, 0f, hpWidth, bgSprite.frames[21].height);
            }
            if (s.level >= 1) {
                float skillY = by + 11f;
                painter.drawSprite(bgSprite, 20, bx, skillY);
                if (s.skillGauge[0] > 0f) {
                    // The skill bar fills as skillGauge[0] counts down to 0, so a quarter left
                    // shows three quarters full. At 0 it is drawn full with an additive outline 1
                    // px larger on each side.
                    float skillWidth = bgSprite.frames[23].width * (1f - s.skillGauge[0] / s.skillGauge[1]);
                    painter.drawSpriteQuad(bgSprite, 23, bx, skillY, 0f, 0f, skillWidth, bgSprite.frames[23].height);
                } else {
                    float skillWidth = bgSprite.frames[23].width;
                    painter.drawSprite(bgSprite, 23, bx, skillY);
                    GLES11.glBlendFunc(1, 1);
                    painter.drawSpriteRect(bgSprite, 23, bx - 1f, skillY - 1f, skillWidth + 2f, bgSprite.frames[23].height + 2);
                    GLES11.glBlendFunc(1, 0x0303);
                }
                if (s.facingLeft && Luck.getEffectValue(47) > 0) {
                    painter.drawSprite(bgSprite, 67,
                            bx + bgSprite.frames[20].width / 2 - bgSprite.frames[67].width / 2,
                            skillY + bgSprite.frames[20].height / 2 - bgSprite.frames[67].height / 2 - 3f);
                }
            }
            textureBank.setStyle(2, 20, 255, 255, 255, 255);
            textureBank.setBackgroundColor(0, 0, 0, 255);
            // The name line is two log strings centred together behind a 40 px slot: the level
            // icon at 0.55 scale, then the first string in white and the second in yellow.
            float nameWidth = TextRenderer.measureSpacedWidth(StatusText.logEntries[s.textId], -2f);
            float nameX = s.sizes[0]
                    - (40f + nameWidth + TextRenderer.measureSpacedWidth(StatusText.logEntries[s.textId + 1], -2f)) / 2f;
            painter.drawSpriteScaled(uiState.labelFont, s.level, nameX, s.sizes[1] - 42f,
                    0.55f);
            nameX += 40f;
            textureBank.drawText(StatusText.logEntries[s.textId], nameX, s.sizes[1] - 32f, -2, 0);
            textureBank.setStyle(2, 20, 255, 222, 13, 255);
            textureBank.setBackgroundColor(0, 0, 0, 255);
            textureBank.drawText(StatusText.logEntries[s.textId + 1], nameX + nameWidth, s.sizes[1] - 32f, -2, 0);
            // Badge above the bar: a positive layer picks frame 0x50 + layer, otherwise a positive
            // lane picks 0x41 + lane. Both are centred using one fixed frame's width at 0.4 scale.
            if (s.layer > 0) {
                bx = s.sizes[0] - GameView.commonImage.frames[80].width / 2 * 0.4f;
                by = s.sizes[1] - 65f;
                painter.drawSpriteSized(GameView.commonImage, 0x50 + s.layer, bx, by, 0.4f, 0.4f);
            } else if (s.lane > 0) {
                bx = s.sizes[0] - GameView.commonImage.frames[65].width / 2 * 0.4f;
                by = s.sizes[1] - 65f;
                painter.drawSpriteSized(GameView.commonImage, 0x41 + s.lane, bx, by, 0.4f, 0.4f);
            }
            // Damage numbers: queue[i][0] is the glyph frame and queue[i][1] its age. Each rises
            // 0.8 px per tick and shrinks from 1.3 to 1.0 over 40 ticks, then fades over 20 ticks
            // (age 50 gives 0.5).
            for (int i = 0; i < s.queueCount; i++) {
                bx = s.sizes[0] - uiState.numberFont.frames[s.queue[i][0]].width / 2;
                by = s.sizes[1] - 30f - s.queue[i][1] * 0.8f;
                float scale;
                if (s.queue[i][1] > 40) {
                    float fade = (60 - s.queue[i][1]) * 1.0f / 20.0f;
                    GlRenderer.setTintColor(fade, fade, fade, fade);
                    scale = 1.0f;
                } else {
                    scale = 1.3f - 0.3f * s.queue[i][1] / 40f;
                }
                painter.drawSpriteCenterScaled(uiState.numberFont, s.queue[i][0], bx, by, scale);
                if (s.queue[i][1] > 40) {
                    GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                }
            }
        } else {
            // Allied bar: a plate, the rank icon, and the HP fill inset by 24, 6.
            bx = s.sizes[0] - bgSprite.frames[17].width / 2;
            by = s.sizes[1] - bgSprite.frames[17].height / 2;
            float hpWidth = bgSprite.frames[18].width * s.offsets[0] / s.offsets[1];
            painter.drawSprite(bgSprite, 17, bx, by);
            painter.drawSprite(uiState.titleText, s.rank - 1, bx + 3f, 3f + by);
            if (s.facingLeft) {
                painter.drawSpriteQuad(bgSprite, 19, bx + 24f, by + 6f, 0f, 0f, hpWidth, bgSprite.frames[19].height);
            } else {
                painter.drawSpriteQuad(bgSprite, 18, bx + 24f, by + 6f, 0f, 0f, hpWidth, bgSprite.frames[18].height);
            }
        }
        // animId 2 overlays the heal animation at the actor's stored offset from the bottom edge.
        if (s.animId == 2) {
            painter.drawAnimation(uiState.iconSheet, s.posX, GameConfig.screenHeight + s.posY, s.animFrame);
        }
        if (s.hpBarTimer < 20) GlRenderer.setTintColor(1f, 1f, 1f, 1f);
    }

    // === UI ===

    private void drawUnits() {
        // Each queued card travels from the bottom edge at progress 0 to one card height above the
        // top when complete: y = screenHeight - progress * (screenHeight + h) / required.
        float f = GameConfig.screenHeight + bgSprite.frames[2].height;
        for (int i = 0; i < unitCount; i++) {
            float y = GameConfig.screenHeight - unitSpeeds[i][0] * f / unitSpeeds[i][1];
            if (unitFade[i] < 1F) GlRenderer.setTintColor(unitFade[i], unitFade[i], unitFade[i], unitFade[i]);
            painter.drawSprite(bgSprite, 2, 1118f, y);
            if (WarScene.subSlots[unitIds[i]].unitCode < 0) {
                painter.drawSpriteRect(bgSprite, 36, 1125f, y + 7f, 57f, 56f);
            } else {
                PartySlot unit = WarScene.subSlots[unitIds[i]];
                // Unit card frame: sheet (code % 1000) / 28, frame (code % 1000) % 28 * 6 plus the
                // table's frameOffset. Code 2045 uses sheet 1, base frame 102 and type icon 2.
                int atlasIndex = unit.unitCode % 1000 / 28;
                int frame = unit.unitCode % 1000 % 28 * 6
                        + GameView.unitTable[unit.unitCode / 1000][unit.unitCode % 1000].frameOffset;
                painter.drawSpriteRect(GameView.unitImages[atlasIndex], frame, 1125f, y + 7f, 57f, 56f);
                painter.drawSpriteSized(GameView.unitFrames, unit.unitCode / 1000, 1126f, y + 8f, 0.25f, 0.25f);
            }
            if (unitFade[i] < 1F) GlRenderer.setTintColor(1f, 1f, 1f, 1f);
        }
    }

    /**
     * Draws the war clock centred at the top, choosing the total width from how many leading
     * digits are shown: 346, 293, 226 or 173.
     */
    private void drawGoldCounter() {
        float x = screenWidth / 2;
        float scale = 0.8F;
        float width;
        if (scoreValues[0] >= 600000f) width = 346f;
        else if (scoreValues[0] >= 60000f) width = 293f;
        else if (scoreValues[0] >= 10000f) width = 226f;
        else {
            width = 173f;
            GlRenderer.setTintColor(1f, 0f, 0f, 1f);
            // Below 10000 the clock turns red and its scale pulses with each 1000 while growing as
            // the value falls: 5500 gives 1 + 0.25 + 0.225 = 1.475.
            scale = scoreValues[0] % 1000f / 2f * 0.001f + 1f + (10f - scoreValues[0] / 1000f) * 0.05f;
        }
        // Centres the whole string from its scaled width.
        x -= width * scale / 2f;
        // Digits come from dividing by 600000, 60000, 10000, 1000, 100 and 10, with frame 10 after
        // the 60000 digit and frame 11 after the 1000 digit. For example, 75320 draws 1, frame 10,
        // 1, 5, frame 11, 3, 2.
        if (scoreValues[0] >= 600000f) {
            int digit = (int) (scoreValues[0] / 600000f);
            painter.drawSpriteScaled(uiState.timeNumber, digit, x, 20f, scale);
            x += 53f * scale;
        }
        if (scoreValues[0] >= 60000f) {
            int digit = (int) (scoreValues[0] % 600000f) / 60000;
            painter.drawSpriteScaled(uiState.timeNumber, digit, x, 20f, scale);
            x += 57f * scale;
            painter.drawSpriteScaled(uiState.timeNumber, 10, x, 20f, scale);
            x += 10f * scale;
        }
        if (scoreValues[0] >= 10000f) {
            int digit = (int) (scoreValues[0] % 60000f) / 10000;
            painter.drawSpriteScaled(uiState.timeNumber, digit, x, 20f, scale);
            x += 53f * scale;
        }
        int digit = (int) (scoreValues[0] % 10000f) / 1000;
        painter.drawSpriteScaled(uiState.timeNumber, digit, x, 20f, scale);
        float step = 57f * scale;
        x += step;
        painter.drawSpriteScaled(uiState.timeNumber, 11, x, 20f, scale);
        x += 10f * scale;
        digit = (int) (scoreValues[0] % 1000f) / 100;
        painter.drawSpriteScaled(uiState.timeNumber, digit, x, 20f, scale);
        digit = (int) (scoreValues[0] % 100f) / 10;
        // The last digit is placed one step right without advancing x.
        painter.drawSpriteScaled(uiState.timeNumber, digit, x + step, 20f, scale);
        if (scoreValues[0] < 10000f) GlRenderer.setTintColor(1f, 1f, 1f, 1f);
    }

    /**
     * Draws the board's status effects first, then the reinforcement column and the gauges. During
     * the intro (state 0), the clock fades in while the intro fades out, from tick 90 to 120.
     */
    public void drawStatus() {
        for (int i = 0; i < uiState.effectCount2; i++) {
            uiState.drawEffect(i);
        }
        drawUnits();
        drawGauges();
        if (battleState.state == 0) {
            float f = battleState.stateTimer < 90 ? 1F
                    : 1F - (battleState.stateTimer - 90) * 1.0F / 30F;
            f = 1.0f - f;
            GlRenderer.setTintColor(f, f, f, f);
            drawGoldCounter();
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
        } else {
            drawGoldCounter();
        }
    }

    /**
     * Draws the shown value and cap of the card currency, then its bar compared with the real
     * value. When they are equal, one bar is drawn. When the shown value is above the real one
     * (just spent), a faint shown-length bar sits behind the real-length bar. When it is below
     * (gaining), the real length is drawn at 0.6 under the shown one.
     */
    private void drawScorePanel() {
        painter.drawSprite(bgSprite, 27, 18f, 489f);
        painter.drawSpriteScaled(uiState.whiteMidNum, 16, 516f, 499f, 0.49f);
        painter.drawDigitsScaled(514f, 499f, (int) goldValues[2], uiState.whiteMidNum, -5, 0, 10, 0, 0.49f);
        painter.drawDigitsScaled(528f, 499f, (int) goldValues[1], uiState.whiteMidNum, -5, 0, 0, 0, 0.49f);
        float f;
        if (goldValues[0] == goldValues[2]) {
            f = bgSprite.frames[28].width * goldValues[2] / goldValues[1];
            painter.drawSpriteQuad(bgSprite, 28, 132f, 524f, 0f, 0f, f, bgSprite.frames[28].height);
        } else if (goldValues[2] > goldValues[0]) {
            GlRenderer.setTintColor(0.2f, 0.2f, 0.2f, 0.2f);
            f = bgSprite.frames[28].width * goldValues[2] / goldValues[1];
            painter.drawSpriteQuad(bgSprite, 28, 132f, 524f, 0f, 0f, f, bgSprite.frames[28].height);
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
            f = bgSprite.frames[28].width * goldValues[0] / goldValues[1];
            painter.drawSpriteQuad(bgSprite, 28, 132f, 524f, 0f, 0f, f, bgSprite.frames[28].height);
        } else {
            GlRenderer.setTintColor(0.6f, 0.6f, 0.6f, 0.6f);
            f = bgSprite.frames[28].width * goldValues[0] / goldValues[1];
            painter.drawSpriteQuad(bgSprite, 28, 132f, 524f, 0f, 0f, f, bgSprite.frames[28].height);
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
            f = bgSprite.frames[28].width * goldValues[2] / goldValues[1];
            painter.drawSpriteQuad(bgSprite, 28, 132f, 524f, 0f, 0f, f, bgSprite.frames[28].height);
        }
        painter.drawSprite(bgSprite, 29, 583f, 488f);
        // Progress bar for displayGold against targetDamage. With 20000 of 50000, remaining is
        // 30000 and the filled width is 0.4 of the frame; frame 30 is drawn from that width to its
        // right end.
        int remaining = (int) (battleState.targetDamage - displayGold);
        f = bgSprite.frames[30].width * (displayGold / battleState.targetDamage);
        if (f >= bgSprite.frames[30].width) f = bgSprite.frames[30].width;
        painter.drawSpriteQuad10(bgSprite, 30, 614f + f, 504f, f, 0f,
                bgSprite.frames[30].width - f, bgSprite.frames[30].height,
                bgSprite.frames[30].width - f, bgSprite.frames[30].height);
        textureBank.setStyle(2, 18, 255, 255, 255, 255);
        textureBank.setBackgroundColor(43, 35, 21, 255);
        textureBank.drawText(StringTable.getString("WarUI.7"), 895f, 533f, -1, 0);
        painter.drawDigitsScaled(970f, 531f, remaining, uiState.whiteMidNum, -6, 0, 0, 0, 0.45f);
        textureBank.setStyle(2, 18, 255, 255, 255, 255);
        textureBank.setBackgroundColor(43, 35, 21, 255);
        textureBank.drawText(StringTable.getString("WarUI.8"), 607f, 533f, -1, 0);
        painter.drawDigitsScaled(675f, 531f, (int) displayGold, uiState.whiteMidNum, -6, 0, 0, 0, 0.45f);
    }

    /**
     * Hero cards (ids 0..2) show their loaded portrait; unit cards (3..11) show the sheet frame
     * for mainSlots[id - 3], or frame 36 for an empty slot. scale applies only horizontally, so a
     * flip squeezes the card while its height stays.
     */
    private void drawSlotIcon(float x, float y, float scale, int idx) {
        StatBlock s = slots[idx];
        if (s.cardId < 3) {
            painter.drawSpriteRect(costSprites[s.cardId], 0,
                    x + 10f * scale, y + 4f,
                    123f * scale, 123f);
        } else if (s.cardId < 12) {
            PartySlot unit = WarScene.mainSlots[s.cardId - 3];
            if (unit.unitCode < 0) {
                painter.drawSpriteRect(bgSprite, 36,
                        x + 10f * scale, y + 4f,
                        123f * scale, 123f);
            } else {
                int atlasIndex = unit.unitCode % 1000 / 28;
                int frame = unit.unitCode % 1000 % 28 * 6
                        + GameView.unitTable[unit.unitCode / 1000][unit.unitCode % 1000].frameOffset;
                painter.drawSpriteRect(GameView.unitImages[atlasIndex], frame, x + 10f * scale, y + 4f, 123f * scale, 123f);
                painter.drawSpriteSized(GameView.unitFrames, unit.unitCode / 1000, x + 12f * scale, y + 7f,
                        0.6f * scale, 0.6f);
                // Rarity 0 centres the name at 72. Other rarities centre it at 79 and place badge
                // 0x47 half the name's width to its left.
                if (unit.rarity == 0) {
                    // The superPowerCount badge takes precedence over the overPowerCount badge.
                    if (unit.superPowerCount > 0) {
                        painter.drawSpriteSized(GameView.commonImage, 0x50 + unit.superPowerCount, x + 18f * scale, y + 65f,
                                0.35f * scale, 0.35f);
                    } else if (unit.overPowerCount > 0) {
                        painter.drawSpriteSized(GameView.commonImage, 0x41 + unit.overPowerCount, x + 18f * scale, y + 65f,
                                0.35f * scale, 0.35f);
                    }
                    textureBank.setStyle(2, 18, 255, 255, 255, 255);
                    textureBank.setBackgroundColor(0, 0, 0, 255);
                    textureBank.drawTextScaled(unit.displayName, x + 72f * scale, y + 105f, 0x14, -2, scale, 1f);
                } else {
                    if (unit.superPowerCount > 0) {
                        painter.drawSpriteSized(GameView.commonImage, 0x50 + unit.superPowerCount, x + 18f * scale, y + 65f,
                                0.35f * scale, 0.35f);
                    } else if (unit.overPowerCount > 0) {
                        painter.drawSpriteSized(GameView.commonImage, 0x41 + unit.overPowerCount, x + 18f * scale, y + 65f,
                                0.35f * scale, 0.35f);
                    }
                    textureBank.setStyle(2, 18, 255, 255, 255, 255);
                    textureBank.setBackgroundColor(0, 0, 0, 255);
                    textureBank.drawTextScaled(unit.displayName, x + 79f * scale, y + 105f, 0x14, -2, scale, 1f);
                    float halfWidth = TextRenderer.measureSpacedWidth(unit.displayName, -2f) / 2f;
                    painter.drawSpriteSized(GameView.commonImage, 0x47, x + (79f - halfWidth) * scale, y + 92f,
                            0.5f * scale, 0.5f);
                }
            }
        }
    }

    /**
     * The cost text turns red while the shown currency is below the cost, and the currency icon
     * and text are centred on the card as a pair.
     */
    private void drawSlotCost(float x, float y, float scale, int idx) {
        StatBlock s = slots[idx];
        float center = x + bgSprite.frames[33].width / 2;
        if (goldValues[2] < s.cost) {
            textureBank.setStyle(1, 29, 223, 70, 70, 255);
        } else {
            textureBank.setStyle(1, 29, 255, 255, 255, 255);
        }
        textureBank.setBackgroundColor(0, 0, 0, 255);
        // left = centre minus (half of text width plus the 36 px icon, plus 1), all scaled.
        float left = center - ((TextRenderer.measureSpacedWidth(s.costText, -1f) + 36f) / 2f + 1f) * scale;
        float top = y + 120f;
        painter.drawSpriteSized(bgSprite, 37, left, top, 0.4f * scale, 0.4f);
        textureBank.drawTextScaled(s.costText, left + 36f * scale, top, 0, -1, scale, 1f);
    }

    /**
     * Mode 0 is ready and shows the front. Mode 1 is just used: the front shrinks with the icon
     * lifting, then the back grows. Mode 2 is cooldown, showing the back with a bar. Mode 3 is the
     * reveal: the back shrinks, then the new front grows.
     */
    private void drawSlot(int idx) {
        float x = 128 + idx * 164;
        StatBlock s = slots[idx];
        float y;
        float f;
        switch (s.mode) {
            case 0:
                painter.drawSprite(bgSprite, 33, x, 558f);
                // Dims the icon while the real currency cannot cover the cost.
                if (goldValues[0] < s.cost) GlRenderer.setTintColor(0.4f, 0.4f, 0.4f, 0.4f);
                drawSlotIcon(x, 558f, 1f, idx);
                if (goldValues[0] < s.cost) GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                drawSlotCost(x, 558f, 1f, idx);
                break;
            case 1:
                if (s.step == 0) {
                    // Horizontal squeeze centred on the card: the offset is (w - w * scale) / 2.
                    f = bgSprite.frames[33].width - bgSprite.frames[33].width * s.scale;
                    f = x + f / 2f;
                    painter.drawSpriteSized(bgSprite, 33, f, 558f, s.scale, 1f);
                    GlRenderer.setTintColor(s.scale, s.scale, s.scale, s.scale);
                    drawSlotIcon(x, 558f - s.lift, 1f, idx);
                    // The cost text fades faster than the icon, because its alpha is the scale
                    // squared.
                    GlRenderer.setTintColor(s.scale, s.scale, s.scale, s.scale * s.scale);
                    drawSlotCost(x, 558f, 1f, idx);
                    GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                } else {
                    f = bgSprite.frames[34].width - bgSprite.frames[34].width * s.scale;
                    f = x + f / 2f;
                    painter.drawSpriteSized(bgSprite, 34, f, 558f, s.scale, 1f);
                }
                break;
            case 2:
                painter.drawSprite(bgSprite, 34, x, 558f);
                // Cooldown bar width is w * step / 240, so step 120 shows half.
                y = (float) bgSprite.frames[35].width * s.step / 240f;
                painter.drawSpriteQuad(bgSprite, 35,
                        x + 30f, 647f, 0f, 0f, y,
                        bgSprite.frames[35].height);
                break;
            case 3:
                if (s.step == 0) {
                    f = bgSprite.frames[34].width - bgSprite.frames[34].width * s.scale;
                    f = f / 2f + x;
                    painter.drawSpriteSized(bgSprite, 34, f, 558f, s.scale, 1f);
                    painter.drawSpriteSized(bgSprite, 35, f + 30f * s.scale, 647f, s.scale, 1f);
                } else {
                    f = bgSprite.frames[33].width - bgSprite.frames[33].width * s.scale;
                    f = f / 2f + x;
                    painter.drawSpriteSized(bgSprite, 33, f, 558f, s.scale, 1f);
                    if (goldValues[0] < s.cost) GlRenderer.setTintColor(0.4f, 0.4f, 0.4f, 0.4f);
                    drawSlotIcon(f, 558f, s.scale, idx);
                    if (goldValues[0] < s.cost) GlRenderer.setTintColor(1f, 1f, 1f, 1f);
                    drawSlotCost(x, 558f, s.scale, idx);
                }
                break;
            default:
                break;
        }
    }

    // === 메시지 ===

    private void drawMessage(int index) {
        // Type 0 slides in from the right at y 170 and type 1 from the left at y 68. Types 2 and 3
        // rise from y 80 and fade as progress goes from 0 to 1.
        if (messageRows[index][0] == 0.0f) {
            float f = screenWidth - messageRows[index][2];
            painter.drawSprite(bgSprite, 43, f, 170f);
        } else if (messageRows[index][0] == 1.0f) {
            float x = messageRows[index][2] - 208f;
            painter.drawSprite(bgSprite, 42, x, 68f);
        } else if (messageRows[index][0] == 2.0f || messageRows[index][0] == 3.0f) {
            float alpha = 1.0f - messageRows[index][2];
            GlRenderer.setTintColor(alpha, alpha, alpha, alpha);
            float y = 80.0f + messageRows[index][2] * 36.0f;
            if (messageRows[index][0] == 2.0f) {
                painter.drawSprite(bgSprite, 45, screenWidth / 2 - 22, y);
            } else {
                painter.drawSprite(bgSprite, 46, screenWidth / 2 - 22, y);
            }
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    // === 오프닝 ===

    private void drawIntro() {
        // Runs the opening from battleState.stateTimer, which this draw call advances, so the
        // intro's timing follows drawUi calls. It plays sounds at ticks 5 and 90, adds effects at
        // 40 and 50, fades out from 90, and switches to state 1 at 120.
        if (battleState.stateTimer == 5)
            Sound.PlayEffSnd(0x2B);
        else if (battleState.stateTimer == 90)
            Sound.PlayEffSnd(3);
        if (battleState.stateTimer == 40 || battleState.stateTimer == 50) {
            spawnEffect(1, screenWidth - (30 + GameUtils.nextRandom(200)) + 40, 197 + GameUtils.nextRandom(60), 0f, 0);
        }
        float scale;
        if (battleState.stateTimer < 40) {
            // The banner zooms from 13x down by 0.3 per tick to 1.3 at tick 39, sets the camera
            // shake on that tick, and stays at 1x afterwards.
            scale = 13.0F - battleState.stateTimer * 0.3F;
            if (battleState.stateTimer == 39) BattleController.shakeAmount = 120f;
        } else {
            scale = 1.0F;
        }
        float f = battleState.stateTimer < 90 ? 1F
                : 1F - (battleState.stateTimer - 90) * 1.0F / 30F;
        GlRenderer.setTintColor(f, f, f, f);
        // The rank frame sits 106 * scale above the centred banner, so it closes in as the banner
        // shrinks.
        painter.drawSpriteCentered(bgSprite, 48 + BattleReward.rewardInfo.resultRank,
                601f, 318f - 106f * scale, scale);
        painter.drawSpriteCentered(bgSprite, 47,
                601f, 318f, scale);
        GlRenderer.setTintColor(1f, 1f, 1f, 1f);
        battleState.stateTimer++;
        if (battleState.stateTimer >= 120) {
            battleState.stateTimer = 0;
            battleState.state = 1;
        }
    }

    private void drawResult() {
        // Darkens the whole screen with a 10 px margin, then draws two panels: war progress with
        // its rate, and the reward with its bonus.
        painter.drawSpriteRect(bgSprite, 55, -10f, -10f, screenWidth + 20,
                BattleController.screenHeight + 20);
        painter.drawSprite(bgSprite, 58, 473f, 125f);
        float f = 0.5F;
        GlRenderer.setTintColor(f, f, f, f);
        painter.drawSpriteRect(bgSprite, 56, 345f, 247f, 490f, 104f);
        f = 1.0F;
        GlRenderer.setTintColor(f, f, f, f);
        painter.drawSprite(bgSprite, 57, 460f, 349f);
        textureBank.setStyle(2, 16, 206, 190, 149, 255);
        textureBank.setBackgroundColor(0, 0, 0, 255);
        textureBank.drawText(StringTable.getString("WarUI.9"), 600f, 271f, -1, 20);
        String amountText = GameUtils.formatThousands((int) goldProgress);
        // The rate is in thousandths of the target: 37500 of 50000 gives 750.
        int permille = (int) (1000.0F * goldProgress / battleState.targetDamage);
        String rateText = StringTable.getString("WarUI.10")
                + GameState.formatScore(permille) + StringTable.getString("WarUI.11");
        // Each width is measured under the same style it is drawn with, and the amount and rate
        // are centred together as one line.
        textureBank.setStyle(2, 60, 240, 42, 42, 255);
        float amountWidth = TextRenderer.measureSpacedWidth(amountText, -6f);
        textureBank.setStyle(2, 38, 240, 42, 42, 255);
        float rateWidth = TextRenderer.measureSpacedWidth(rateText, -4f);
        float x = screenWidth / 2 - (amountWidth + rateWidth) / 2f;
        textureBank.setStyle(2, 60, 240, 42, 42, 255);
        textureBank.setBackgroundColor(0, 0, 0, 255);
        textureBank.drawText(amountText, x, 347f, -6, 40);
        x += amountWidth;
        textureBank.setStyle(2, 38, 240, 42, 42, 255);
        textureBank.setBackgroundColor(0, 0, 0, 255);
        textureBank.drawText(rateText, x, 340f, -4, 40);
        // Frame 59 is added with additive blending only once progress has reached the target.
        if (goldProgress >= battleState.targetDamage) {
            GLES11.glBlendFunc(1, 1);
            painter.drawSprite(bgSprite, 59, x + (rateWidth - 3f), 242f);
            GLES11.glBlendFunc(1, 0x0303);
        }
        f = 0.5F;
        GlRenderer.setTintColor(f, f, f, f);
        painter.drawSpriteRect(bgSprite, 56, 345f, 393f, 490f, 104f);
        f = 1.0F;
        GlRenderer.setTintColor(f, f, f, f);
        painter.drawSprite(bgSprite, 57, 460f, 495f);
        textureBank.setStyle(2, 16, 206, 190, 149, 255);
        textureBank.setBackgroundColor(0, 0, 0, 255);
        textureBank.drawText(StringTable.getString("WarUI.12"), 600f, 415f, -1, 20);
        amountText = GameUtils.formatThousands(BattleReward.rewardInfo.rewardAmount);
        rateText = String.format(StringTable.getString("WarUI.14"),
                Integer.valueOf(BattleReward.rewardInfo.rewardBonus));
        textureBank.setStyle(2, 45, 255, 255, 255, 255);
        amountWidth = TextRenderer.measureSpacedWidth(amountText, -4f);
        textureBank.setStyle(2, 38, 255, 255, 255, 255);
        rateWidth = TextRenderer.measureSpacedWidth(rateText, -4f);
        x = screenWidth / 2 - (rateWidth + amountWidth) / 2f;
        textureBank.setStyle(2, 45, 255, 255, 255, 255);
        textureBank.setBackgroundColor(0, 0, 0, 255);
        textureBank.drawText(amountText, x, 490f, -4, 40);
        textureBank.setStyle(2, 38, 255, 255, 255, 255);
        textureBank.setBackgroundColor(0, 0, 0, 255);
        textureBank.drawText(rateText, x + amountWidth, 486f, -4, 40);
        painter.drawSpriteScaled(GameView.commonImage, 0x27, 740f, 165f, 0.4f);
        rateText = StringTable.getString("WarUI.15") + WarScene.bonusCount;
        textureBank.setStyle(2, 20, 255, 255, 255, 255);
        textureBank.setBackgroundColor(0, 0, 0, 255);
        textureBank.drawText(rateText, 770f, 182f, -2, 0);
        // Button id 50021 matches the one onTouch registers in state 2.
        GameView.gameState.sprites.drawButton(bgSprite, 60, 476f, 546f, 50021, 0);
    }

    /**
     * Markers float above the slot centre at x = 198 + slot * 164. Each rises 0.8 px per tick,
     * stays fully opaque for 30 ticks, then fades over 60; this draw method also ages them.
     */
    private void drawCommandPanel() {
        for (int i = 0; i < dropCount; i++) {
            float f = 198 + dropRows[i][0] * 164;
            float y = 558.0F - dropRows[i][1] * 0.8F;
            float fw;
            if (dropRows[i][1] < 30) {
                fw = 1F;
            } else {
                fw = 1.0F - (dropRows[i][1] - 30) * 1.0F / 60F;
            }
            GlRenderer.setTintColor(fw, fw, fw, fw);
            painter.drawSpriteCentered(bgSprite, 61, f, y, 1F);
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
            dropRows[i][1]++;
            if (dropRows[i][1] >= 90) {
                // removeDrop removes row 0. Rows are appended in order and age together, so the
                // first row is the oldest.
                removeDrop();
                i--;
            }
        }
    }

    /**
     * The item panel sits at y = 594 - panelOffset, with rows 101 apart. Each row's button id is
     * 50030 + row, its label shows the item level plus 1, and its frame comes from luckTable by
     * the item base plus tier * 20.
     */
    private void drawReward() {
        float y = 594F - panelOffset;
        if (Luck.slotCount > 0) {
            painter.drawSprite(bgSprite, 62, 8f, y);
            for (int j = 0; j < Luck.slotCount; j++) {
                if (Luck.slotItems[j] < 0)
                    continue;
                int frame = Luck.luckTable[Luck.items[Luck.slotItems[j]][0]
                        + Luck.tier * 20][0];
                GameView.gameState.sprites.drawButton(labelSprite, frame, 24f,
                        j * 101 + (17f + y), 50030 + j, 1, 0.53f);
                textureBank.setStyle(2, 13, 255, 255, 255, 255);
                textureBank.setBackgroundColor(0, 0, 0, 255);
                String k = StringTable.getString("WarUI.16")
                        + (Luck.items[Luck.slotItems[j]][1] + 1);
                textureBank.drawTextScaled(k,
                        GameView.gameState.sprites.buttonX + GameView.gameState.sprites.buttonWidth / 2f,
                        GameView.gameState.sprites.buttonY + 14f * GameView.gameState.sprites.buttonScale,
                        20,
                        -1,
                        GameView.gameState.sprites.buttonScale,
                        GameView.gameState.sprites.buttonScale);
            }
        }
        // The toggle button dims when there are no slots; onTouch also does not register it then.
        if (Luck.slotCount <= 0)
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        if (itemPanelOpen) {
            GameView.gameState.sprites.drawButton(bgSprite, 64, 14f, 601f, 50025, 0);
        } else {
            GameView.gameState.sprites.drawButton(bgSprite, 63, 14f, 601f, 50025, 0);
        }
        if (Luck.slotCount <= 0)
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
        // Active effects are placed 109 apart from x 340. Each draws a dark icon, then redraws its
        // top fraction [3] / [4] brighter; a ratio of 0.25 shows the top 22.25 px of 89.
        for (int i = 0; i < Luck.activeCount; i++) {
            float x = 340 + i * 109;
            int frame = Luck.luckTable[Luck.activeEffects[i][0]][0];
            GlRenderer.setTintColor(0.1f, 0.1f, 0.1f, 0.1f);
            painter.drawSpriteRect(labelSprite, frame, x, 88f, 89f, 89f);
            GlRenderer.setTintColor(0.9f, 0.9f, 0.9f, 0.9f);
            float ratio = (float) Luck.activeEffects[i][3] / Luck.activeEffects[i][4];
            painter.drawSpriteQuad10(labelSprite, frame, x, 88f, 0f, 0f,
                    labelSprite.frames[frame].width,
                    labelSprite.frames[frame].height * ratio,
                    89f,
                    89f * ratio);
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);

            textureBank.setStyle(2, 14, 255, 255, 255, 255);
            textureBank.setBackgroundColor(0, 0, 0, 80);
            textureBank.drawText(StringTable.getString(Luck.nameKeys[Luck.activeEffects[i][0]]),
                    x + 41f, 187f, -1, 20);
        }
        // The banner is counted down here, in the draw path.
        if (effectCountdown > 0) {
            if (effectCountdown < 60) {
                float sc = effectCountdown * 1f / 60f;
                GlRenderer.setTintColor(sc, sc, sc, sc);
            }
            painter.drawSprite(bgSprite, 65, 468f, 206f);
            if (effectCountdown < 60)
                GlRenderer.setTintColor(1f, 1f, 1f, 1f);
            effectCountdown--;
        }
    }

    /**
     * Plays the resultAnim started by useItem. On frame 30 it adds resultAmount to the war
     * progress, spawns a hit and a number effect near the gate and shakes the camera; after the
     * last frame it stops.
     */
    private void updateBars() {
        if (resultTimer < 0)
            return;
        painter.drawAnimation(resultAnim, 20f, 0f, resultTimer);
        if (resultTimer == 30) {
            float f = battleState.screenWidth - wallSprite.frames[0].width
                    - 116 + 40;
            float y = 425 + GameUtils.nextRandom(30);
            battleState.addProgress(resultAmount);
            spawnEffect(0, f, y, 0f, 0);
            addEffect(8, f, y - 130f, (int) resultAmount);
            BattleController.shakeAmount += 100f;
        }
        resultTimer++;
        if (resultTimer >= resultAnim.count) {
            resultTimer = -1;
        }
    }

    /**
     * The line is dimmed to 0.3 when its stat is 0 or less.
     */
    private void drawRewardLine(float y, String label, int stat) {
        if (stat <= 0)
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        textureBank.setStyle(2, 15, 199, 199, 199, 255);
        textureBank.drawText(label, 965f, y, -1, 0);
        textureBank.setStyle(2, 17, 255, 255, 255, 255);
        textureBank.drawText(MenuData.formatScore(stat)
                + StringTable.getString("WarUI.17"), 1130f, y - 1f, -1, 10);
        if (stat <= 0)
            GlRenderer.setTintColor(1f, 1f, 1f, 1f);
    }

    /**
     * Shows the four resource totals only while resultVisible is set.
     */
    private void drawEventPanel() {
        if (!resultVisible)
            return;
        painter.drawSpriteRect(bgSprite, 69, 943f, 390f, 205f, 115f);
        textureBank.setStyle(2, 20, 255, 77, 77, 255);
        textureBank.drawText(StringTable.getString("WarUI.18"), 1045f, 408f, -2,
                20);
        textureBank.setStyle(2, 15, 199, 199, 199, 255);
        drawRewardLine(422f, StringTable.getString("WarUI.19"),
                WarScene.resourceTotals[0]);
        drawRewardLine(442f, StringTable.getString("WarUI.20"),
                WarScene.resourceTotals[1]);
        drawRewardLine(462f, StringTable.getString("WarUI.21"),
                WarScene.resourceTotals[2]);
        drawRewardLine(482f, StringTable.getString("WarUI.22"),
                WarScene.resourceTotals[3]);
    }

    // === 메인 렌더 ===

    public void drawUi() {
        // updateBars runs first because it both steps and draws the result animation. Then come
        // the bottom bar, slots, pickups, messages, buttons and panels, with the intro or result
        // overlay last so it covers the rest.
        updateBars();
        painter.drawSpriteRect(bgSprite, 32, -30f, GameConfig.screenHeight,
                PvpBattle.arenaWidth + 70, bgSprite.frames[32].height);
        drawScorePanel();
        for (int i = 0; i < 6; i++) {
            drawSlot(i);
        }
        for (int i = 0; i < uiState.enemyCount; i++) {
            drawUnitEffect(i);
        }
        if (unitCount <= 5) {
            // Marker for the next queue slot at 691 + (unitCount - 2) * 89, which is 691 at 2 and
            // 958 at 5; it is hidden beyond 5.
            float f = 691 + (unitCount - 2) * 89;
            painter.drawSprite(bgSprite, 44, f, 473f);
        }
        for (int i = 0; i < messageCount; i++) {
            drawMessage(i);
        }
        if (battleState.state == 0) {
            // The start button fades in while the intro fades out.
            float f = battleState.stateTimer < 90 ? 1
                    : 1 - (battleState.stateTimer - 90) * 1.0F / 30.0F;
            f = 1.0f - f;
            GlRenderer.setTintColor(f, f, f, f);
            GameView.gameState.sprites.drawButton(bgSprite, 31, 1110f, 634f, 50020, 0);
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            GameView.gameState.sprites.drawButton(bgSprite, 31, 1110f, 634f, 50020, 0);
        }
        drawEventPanel();
        GameView.gameState.sprites.drawButton(bgSprite, 68, 1122f, 485f, 50022, 0);
        drawCommandPanel();
        drawReward();
        if (battleState.state == 0) {
            drawIntro();
        } else if (battleState.state == 2) {
            drawResult();
        }
    }

    /**
     * Despite its name, this runs the king's cycle during play: phase 0 aims, phase 1 shoots
     * volleys, and phase 2 idles until enemies appear.
     */
    private void updateIntro() {
        switch (phase) {
            case 0:
                phaseFrame++;
                if (phaseFrame > phaseLimit) {
                    phaseFrame = phaseLimit;
                    // Once the aim frames finish, the king holds the last frame and sways pulse[0]
                    // between -1 and 1 in steps of 0.5.
                    if (pulse[1] == 0.0f) {
                        pulse[0] -= 0.5f;
                        if (pulse[0] <= -1.0f)
                            pulse[1] = 1.0f;
                    } else {
                        pulse[0] += 0.5f;
                        if (pulse[0] >= 1.0f)
                            pulse[1] = 0.0f;
                    }
                }
                // The aim point scans by attackRate per tick from the king's side toward smaller
                // positions. An enemy ahead of it, or passing -50, starts the volley.
                if (battleState.army.hasEnemyAhead(arrowY)) {
                    setPhase(1);
                    break;
                }
                arrowY -= attackRate;
                // arrowX is the angle from the king (screenWidth - 125, 183) to the ground point
                // (arrowY, screenHeight).
                arrowX = GameUtils.angleDegrees(screenWidth - 125, 183f, arrowY, GameConfig.screenHeight);
                if (arrowY < -50f)
                    setPhase(1);
                break;
            case 1:
                phaseFrame++;
                // Each pass through frames 23..29 uses one volley. With stageLevel 3, setPhase
                // fires the first arrow, the next two passes fire one each, and the third ends in
                // phase 2, so stageLevel arrows fly.
                if (phaseFrame > phaseLimit) {
                    volleyCount--;
                    if (volleyCount <= 0) {
                        setPhase(2);
                        break;
                    }
                    shootArrow();
                    phaseStart = 23;
                    phaseFrame = 23;
                    phaseLimit = 29;
                }
                break;
            case 2:
                phaseFrame++;
                if (phaseFrame > phaseLimit)
                    phaseFrame = phaseStart;
                // Idle loop of frames 30..61 until the army reports enemies.
                if (battleState.army.enemyCount > 0)
                    setPhase(0);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the sway and starts phaseFrame at phaseStart. Phase 0 puts the aim point back at the
     * king, and phase 1 fires its first arrow at once, starting at frame 23 when more volleys
     * follow or 13 when only one.
     */
    public void setPhase(int type) {
        phase = type;
        switch (type) {
            case 0:
                phaseStart = 0;
                phaseLimit = 12;
                arrowY = screenWidth - 125;
                arrowX = GameUtils.angleDegrees(screenWidth - 125, 183f, arrowY, GameConfig.screenHeight);
                break;
            case 1:
                arrowCount = 0;
                shootArrow();
                volleyCount = WarScene.stageLevel;
                phaseStart = volleyCount > 1 ? 23 : 13;
                phaseLimit = 29;
                break;
            case 2:
                phaseStart = 30;
                phaseLimit = 61;
                break;
            default:
                break;
        }
        pulse[1] = 0f;
        pulse[0] = 0f;
        phaseFrame = phaseStart;
    }

    /**
     * Fires one arrow along the current aim, numbered by arrowCount, with a random one of two
     * sounds.
     */
    private void shootArrow() {
        battleState.game.battleController.bonusMachine.launchAtAngle(arrowX, arrowY, arrowCount, 10);
        arrowCount++;
        Sound.PlayEffSnd(5 + GameUtils.nextRandom(2));
    }

    // === 카드 슬롯 ===

    private void updateSlot(int index) {
        // Steps the flip and cooldown animations that drawSlot renders, and switches modes when
        // each ends.
        StatBlock s = slots[index];
        switch (s.mode) {
            case 1:
                if (s.step == 0) {
                    // Lift grows 35% per tick (1, 1.35, 1.82, ...), so the used icon rises faster
                    // and faster.
                    s.lift *= 1.35F;
                    // The shrink toward 0.01 speeds up because the gap to 1.1 keeps growing (1 ->
                    // 0.98 -> 0.956). The card then grows toward 1.1, stops at 1.08 and settles to
                    // 1.0, giving a flip with an overshoot.
                    s.scale -= (1.1F - s.scale) / 5.0F;
                    if (s.scale <= 0.01F) {
                        s.step = 1;
                        s.scale = 0.01F;
                    }
                } else if (s.step == 1) {
                    s.scale += (1.1F - s.scale) / 5.0F;
                    if (s.scale >= 1.08F) {
                        s.step = 2;
                        s.scale = 1.08F;
                    }
                } else if (s.step == 2) {
                    s.scale += (1.0F - s.scale) / 5.0F;
                    // A used card then starts the full 240-tick cooldown from 0.
                    if (s.scale <= 1.01F)
                        setSlotState(index, 2, 0);
                }
                break;
            case 2:
                s.step++;
                // When the cooldown ends, the slot starts the reveal of a newly dealt card.
                if (s.step >= 240)
                    setSlotState(index, 3, 0);
                break;
            case 3:
                if (s.step == 0) {
                    s.scale -= (1.1F - s.scale) / 5.0F;
                    if (s.scale <= 0.01F) {
                        s.step = 1;
                        s.scale = 0.01F;
                    }
                } else if (s.step == 1) {
                    s.scale += (1.1F - s.scale) / 5.0F;
                    if (s.scale >= 1.08F) {
                        s.step = 2;
                        s.scale = 1.08F;
                    }
                } else if (s.step == 2) {
                    s.scale += (1.0F - s.scale) / 5.0F;
                    // After the reveal, the slot is ready to be touched.
                    if (s.scale <= 1.01F)
                        setSlotState(index, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the per-tick currency gain under the key check, then eases the shown value toward the
     * real one.
     */
    private void updateScore() {
        int bonus = Luck.getEffectValue(42);
        float gain = goldValues[3];

        if (lastScoreKey != 1312475 - (int) goldValues[0]) {
            GameView.setErrorCode(0x2BC);
            WarScene.finished = true;
        }

        // Luck effect 42 adds a percentage: a gain of 0.5 with bonus 20 becomes 0.6.
        if (bonus > 0)
            gain += bonus * gain / 100F;
        goldValues[0] += gain;
        if (goldValues[0] >= goldValues[1])
            goldValues[0] = goldValues[1];
        lastScoreKey = 1312475 - (int) goldValues[0];
        if (goldValues[2] == goldValues[0])
            return;
        // The shown value falls by a tenth of the gap and rises by a fifth, snapping once it is
        // within 1.
        if (goldValues[2] > goldValues[0]) {
            goldValues[2] -= (goldValues[2] - goldValues[0]) / 10F;
            if (goldValues[2] <= goldValues[0] + 1.0F)
                goldValues[2] = goldValues[0];
        } else {
            goldValues[2] += (goldValues[0] - goldValues[2]) / 5F;
            if (goldValues[2] >= goldValues[0] - 1.0F)
                goldValues[2] = goldValues[0];
        }
    }

    /**
     * Sets how fast the reinforcement queue fills from the two morale values, then advances each
     * queued card and spawns it when full.
     */
    private void updateSpeeds() {
        float target;
        // When morale[0] exceeds morale[1], the target is ratio / 2 + 1, capped at 4 (300 vs 100
        // gives 2.5, 900 vs 100 gives 4); it is 5 if morale[1] is 0 or less, and 1 otherwise.
        if (battleState.army.moralePoints[0] > battleState.army.moralePoints[1]) {
            if (battleState.army.moralePoints[1] <= 0) {
                target = 5F;
            } else {
                // 적 전투력이 높을수록 빨라짐, 상한 4배속
                target = (float) battleState.army.moralePoints[0] / battleState.army.moralePoints[1] / 2F + 1F;
                if (target >= 4F) {
                    target = 4F;
                }
            }
        } else {
            target = 1F;
        }
        // Moves the multiplier a fifth of the way to the target each tick, snapping within 0.01.
        if (speedMultiplier > target) {
            speedMultiplier -= (speedMultiplier - target) / 5F;
            if (speedMultiplier <= 0.01F + target) {
                speedMultiplier = target;
            }
        } else if (speedMultiplier < target) {
            speedMultiplier += (target - speedMultiplier) / 5F;
            if (speedMultiplier >= target - 0.01F) {
                speedMultiplier = target;
            }
        }
        float prog = spawnRate * speedMultiplier;
        // Luck effect 46 cuts progress by its percentage: 25 turns 0.8 into 0.6.
        int slow = Luck.getEffectValue(46);
        if (slow > 0) {
            prog -= slow * prog / 100F;
        }
        for (int i = 0; i < unitCount; i++) {
            // Fades in at 0.005 per tick, so a card starting at 0 waits 200 ticks before it moves.
            if (unitFade[i] < 1F) {
                unitFade[i] += 0.005F;
            } else {
                unitSpeeds[i][0] += prog;
                if (unitSpeeds[i][0] >= unitSpeeds[i][1]) {
                    // An empty slot (negative code) completes without adding a unit but is still
                    // replaced by a new random card.
                    if (WarScene.subSlots[unitIds[i]].unitCode >= 0) {
                        battleState.army.addUnit(
                                WarScene.subSlots[unitIds[i]].unitCode,
                                WarScene.subSlots[unitIds[i]].level, true,
                                true,
                                unitIds[i]);
                        battleState.army.ue.setLastUnitState(7);
                    }
                    spawnUnit(i, 0F);
                }
            }
        }
    }

    /**
     * During play it runs the clock down under its key check; in any state it eases the shown
     * progress up toward goldProgress.
     */
    public void updateTimer() {
        if (battleState.state == 1) {
            if (489090201 - (int) scoreValues[0] != lastGoldKey) {
                GameView.setErrorCode(0x2BC);
                WarScene.finished = true;
            }
            if (scoreValues[0] > 0.0F) {
                // Removes 16 per update; reaching 0 clamps the clock and ends the war.
                scoreValues[0] -= 16.0F;
                if (scoreValues[0] <= 0.0F) {
                    scoreValues[0] = 0.0F;
                    battleState.setStateEnd();
                }
                lastGoldKey = 489090201 - (int) scoreValues[0];
                // The low-time sound plays once, the first time the clock drops below 10000.
                if (warningPending && scoreValues[0] < 10000.0F) {
                    warningPending = false;
                    Sound.PlayEffSnd(16);
                }
            }
        }
        // The shown value only climbs; if goldProgress drops, the display keeps its value.
        if (goldProgress > displayGold) {
            displayGold += (goldProgress - displayGold) / 10F;
            if (goldProgress <= displayGold + 1.0F)
                displayGold = goldProgress;
        }
    }

    /**
     * Takes 10000 or 2000 off the clock and queues floating message 3 or 2; the war ends at 0.
     * Nothing happens once the clock is already 0.
     */
    void addGold(boolean big) {
        if (scoreValues[0] <= 0f)
            return;
        if (big) {
            scoreValues[0] -= 10000f;
            addMessage(3);
        } else {
            scoreValues[0] -= 2000f;
            addMessage(2);
        }
        if (scoreValues[0] <= 0f) {
            scoreValues[0] = 0f;
            battleState.setStateEnd();
        }
        lastGoldKey = 489090201 - (int) scoreValues[0];
    }

    /**
     * Steps one message and returns true when it has left the screen.
     */
    private boolean updateMessage(int index) {
        float f;
        if (messageRows[index][0] == 0.0f) {
            if (messageRows[index][1] == 0.0f) {
                // Type 0 eases toward 842 by an eighth of the gap and snaps at 840, then creeps
                // 0.25 per tick to 856 (64 ticks). It then speeds off by a seventh of its distance
                // past 820 and is done once it is a full frame width past the left edge.
                f = 842.0f - messageRows[index][2];
                messageRows[index][2] += f / 8.0f;
                if (messageRows[index][2] >= 840.0f) {
                    messageRows[index][1] = 1.0f;
                    messageRows[index][2] = 840.0f;
                }
            } else if (messageRows[index][1] == 1.0f) {
                messageRows[index][2] += 0.25f;
                if (messageRows[index][2] >= 856.0f) {
                    messageRows[index][1] = 2.0f;
                    messageRows[index][2] = 856.0f;
                }
            } else {
                f = messageRows[index][2] - 820.0f;
                messageRows[index][2] += f / 7.0f;
                if (messageRows[index][2] >= screenWidth + bgSprite.frames[43].width) {
                    return true;
                }
            }
        } else if (messageRows[index][0] == 1.0f) {
            if (messageRows[index][1] == 0.0f) {
                // Type 1 eases in toward 208 by a tenth of the gap, then holds while row[1] counts
                // from 1 past 55 (56 ticks). It leaves by a tenth of (220 - progress), a step that
                // grows as it retreats, and is removed at 0.1.
                f = 208.0f - messageRows[index][2];
                messageRows[index][2] += f / 10.0f;
                if (messageRows[index][2] >= 207.9f) {
                    messageRows[index][1] = 1.0f;
                    messageRows[index][2] = 208.0f;
                }
            } else if (messageRows[index][1] <= 55.0f) {
                messageRows[index][1] += 1.0f;
            } else {
                f = 220.0f - messageRows[index][2];
                messageRows[index][2] -= f / 10.0f;
                if (messageRows[index][2] <= 0.1f) {
                    return true;
                }
            }
        } else if (messageRows[index][0] == 2.0f || messageRows[index][0] == 3.0f) {
            // Types 2 and 3 rise and fade over 40 ticks.
            messageRows[index][2] += 0.025f;
            if (messageRows[index][2] >= 1.0f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves panelOffset a sixth of the way toward slotCount * 101 when open, or toward 0 when
     * closed, snapping within 0.01; then ticks Luck.
     */
    private void drawNotices() {
        if (itemPanelOpen) {
            float target = Luck.slotCount * 101;
            if (panelOffset < target) {
                panelOffset += (target - panelOffset) / 6.0F;
                if (target - panelOffset < 0.01F)
                    panelOffset = target;
            }
        } else if (panelOffset > 0.0F) {
            panelOffset -= panelOffset / 6.0F;
            if (panelOffset < 0.01F)
                panelOffset = 0.0F;
        }
        Luck.update();
    }

    /**
     * Per-tick logic. HUD timers and gauges always run, pickups and the board's effects always
     * move, and the king, slots, currency and queue advance only in state 1; the clock, messages
     * and item panel follow.
     */
    public void update() {
        float f;
        // Every 300 ticks shakeTimers[0] moves on, wrapping after 3.
        shakeTimers[1]++;
        if (shakeTimers[1] >= 300) {
            shakeTimers[0] = (shakeTimers[0] + 1) % 4;
            shakeTimers[1] = 0;
        }
        if (hitFlashTimer > 0)
            hitFlashTimer--;
        // Scroll counters gain extra speed while the HUD slides in (shakeAmount above 0).
        scrollSpeed += 0.2f;
        if (shakeAmount > 0f)
            scrollSpeed += shakeAmount / 30f;
        if (scrollSpeed > backdrop.frames[0].width)
            scrollSpeed -= (float) backdrop.frames[0].width;
        layerScroll += 1f;
        if (shakeAmount > 0f)
            layerScroll += shakeAmount / 30f;
        if (layerScroll >= 1042f)
            layerScroll -= 1042f;
        // barPhase[0] swings between 0.5 and 1, reversing at each end.
        if (barPhase[1] == 0f) {
            barPhase[0] -= 0.001f;
            if (barPhase[0] <= 0.5f)
                barPhase[1] = 1f;
        } else {
            barPhase[0] += 0.001f;
            if (barPhase[0] >= 1f)
                barPhase[1] = 0f;
        }
        if (shakeAmount > 0f) {
            shakeAmount /= 1.05f;
            if (shakeAmount <= 1f)
                shakeAmount = 0f;
        }
        // For the first ten ticks of a long hit flash the HUD jitters by a few pixels; otherwise
        // it stays still.
        if (hitFlashTimer > 10) {
            shakeX = GameUtils.nextRandom(2) * 2 - 2;
            shakeY = -2 + GameUtils.nextRandom(3) * 2;
        } else {
            shakeY = shakeX = 0f;
        }
        if (attackGauge[2] < attackGauge[0]) {
            f = (attackGauge[0] - attackGauge[2]) / 10.0f;
            attackGauge[2] += f;
            // This snaps once the shown value is within 1 of the real one. When the display
            // reaches the maximum, both values wrap to 0 and 20 drops fall. The display only ever
            // climbs, because this branch runs only while it is below the real value.
            if (attackGauge[2] > attackGauge[0] - 1.0f) {
                attackGauge[2] = attackGauge[0];
            }
            if (attackGauge[2] >= attackGauge[1]) {
                attackGauge[2] = attackGauge[0] = 0.0f;
                battleState.effects.pendingSpawns = 20;
                Sound.PlayEffSnd(14);
                Sound.PlayEffSnd(0x0b);
            }
        }
        if (flashAlpha > 0.0F) {
            flashAlpha -= 0.1F;
        }
        // Rises by a fifth of the gap. Because the snap test is "above real - 1", any drop in the
        // real value snaps the display at once: after useItem empties it, 5000 steps to 4000 and
        // then snaps to 0.
        if (defenseGauge[2] != defenseGauge[0]) {
            f = (defenseGauge[0] - defenseGauge[2]) / 5F;
            defenseGauge[2] += f;
            if (defenseGauge[2] > defenseGauge[0] - 1.0F) {
                defenseGauge[2] = defenseGauge[0];
            }
            // A full defense gauge empties, rewrites its key, adds one of unit 7, 8 or 9 at level
            // 1 at random, and shows message 1.
            if (defenseGauge[2] >= defenseGauge[1]) {
                defenseGauge[2] = defenseGauge[0] = 0.0F;
                lastDefenseKey = 4789221 - (int) defenseGauge[0];
                Sound.PlayEffSnd(0x0b);
                int r = GameUtils.nextRandom(3);
                if (r == 0)
                    battleState.army.addUnit(7, 1, false, false, -1);
                else if (r == 1)
                    battleState.army.addUnit(8, 1, false, false, -1);
                else
                    battleState.army.addUnit(9, 1, false, false, -1);
                addMessage(1);
            }
        }
        if (goldFlash > 0.0F) {
            goldFlash -= 0.1F;
        }

        // The board's hover index is cleared before its effects update.
        uiState.hoveredIndex = -1;
        // A finished entry is removed and i steps back, so the same index is visited again after
        // removal.
        for (int i = 0; i < uiState.effectCount2; i++) {
            if (uiState.updateEffect(i)) {
                uiState.removeEffect(i);
                i--;
            }
        }
        for (int i = 0; i < uiState.enemyCount; i++) {
            if (updateEffect(i)) {
                uiState.removeShot(i);
                i--;
            }
        }
        // These advance only during play (state 1).
        if (battleState.state == 1) {
            updateIntro();
            for (int i = 0; i < 6; i++)
                updateSlot(i);
            updateScore();
            updateSpeeds();
        }
        updateTimer();
        for (int i = 0; i < messageCount; i++) {
            if (updateMessage(i)) {
                removeMessage(i);
                i--;
            }
        }
        drawNotices();
    }

    private void addDrop(int slotIdx) {
        if (dropCount >= 10)
            return;
        dropRows[dropCount][0] = slotIdx;
        dropRows[dropCount][1] = 0;
        dropCount++;
    }

    private void removeDrop() {
        for (int i = 0; i < dropCount - 1; i++) {
            dropRows[i][0] = dropRows[i + 1][0];
            dropRows[i][1] = dropRows[i + 1][1];
        }
        dropCount--;
    }

    // === 입력 ===

    public void useItem(int index) {
        // code is the item base plus tier * 20, and kind = code % 20 groups the same item across
        // tiers; the exact-code checks below each match one code only.
        int code = Luck.items[Luck.slotItems[index]][0]
                + Luck.tier * 20;
        int kind = code % 20;
        if (kind == 0x08) {
            // Refused while effRakkiKyori is 0 or more; the item is consumed only when targets
            // were chosen.
            if (battleState.army.effRakkiKyori >= 0) {
                MenuScreen.pushNotice(StringTable.getString("WarUI.23"), 0);
                return;
            }
            if (battleState.army.selectVolleyTargets(Luck.getPower(code))) {
                Luck.consume(index);
            }
            return;
        }
        if (code == 0x1a) {
            int damage = Luck.getPower(code);
            if (lastDefenseKey != 4789221 - (int) defenseGauge[0]) {
                GameView.setErrorCode(0x2BC);
                WarScene.finished = true;
            }
            // power is a percentage of each cap: power 30 with cap 10000 adds 3000 to both defense
            // and currency, each clamped and re-keyed.
            defenseGauge[0] += defenseGauge[1] * damage / 100F;
            if (defenseGauge[0] > defenseGauge[1])
                defenseGauge[0] = defenseGauge[1];
            lastDefenseKey = 4789221 - (int) defenseGauge[0];
            if (lastScoreKey != 1312475 - (int) goldValues[0]) {
                GameView.setErrorCode(0x2BC);
                WarScene.finished = true;
            }
            goldValues[0] += goldValues[1] * damage / 100F;
            if (goldValues[0] > goldValues[1])
                goldValues[0] = goldValues[1];
            lastScoreKey = 1312475 - (int) goldValues[0];
            Luck.consume(index);
            Sound.PlayEffSnd(36);
            return;
        }
        if (code == 0x1b) {
            // Needs at least a tenth of the defense cap. resultAmount = power * defense / 10000,
            // so power 5000 with 6000 stored gives 3000. The gauge empties now, and updateBars
            // applies the amount at frame 30.
            if (defenseGauge[0] < defenseGauge[1] / 10f) {
                MenuScreen.pushNotice(StringTable.getString("WarUI.24"), 0);
                return;
            }
            Sound.PlayEffSnd(7);
            resultTimer = 0;
            resultAmount = Luck.getPower(code) * (defenseGauge[0] / 10000f);
            Luck.consume(index);
            defenseGauge[0] = 0f;
            lastDefenseKey = 4789221 - (int) defenseGauge[0];
            return;
        }
        if (code == 0x28) {
            battleState.army.applyPercentDamage(Luck.getPower(code));
            Luck.consume(index);
            Sound.PlayEffSnd(0x0b);
            return;
        }
        // Timed effects: kind 9 is refused while effect 1 or 3 runs, and kinds 1 and 3 while
        // effect 9 runs. Otherwise Luck.activate decides, and a failure shows a notice.
        if (kind == 0x09 &&
                (Luck.isActive(1)
                        || Luck.isActive(3))) {
            MenuScreen.pushNotice(StringTable.getString("WarUI.25"), 0);
        } else if ((kind == 0x01
                || kind == 0x03)
                && Luck.isActive(9)) {
            MenuScreen.pushNotice(StringTable.getString("WarUI.26"), 0);
        } else {
            if (Luck.activate(index)) {
                Sound.PlayEffSnd(0x0b);
            } else {
                MenuScreen.pushNotice(StringTable.getString("WarUI.27"), 0);
            }
        }
    }

    // === 슬롯 사용 ===

    private void useCard(int slotIdx) {
        // Pays for and plays a ready card, after checking both the currency key and the card's
        // cost key.
        StatBlock s = slots[slotIdx];
        if (1312475 - (int) goldValues[0] != lastScoreKey) {
            GameView.setErrorCode(0x2BC);
            WarScene.finished = true;
        }
        if (99987654 - s.cost != s.costKey) {
            GameView.setErrorCode(0x2BC);
            WarScene.finished = true;
        }
        // When short of currency, it adds a marker and plays a sound; the slot and currency stay
        // unchanged.
        if (goldValues[0] < s.cost) {
            addDrop(slotIdx);
            Sound.PlayEffSnd(0x37);
            return;
        }
        goldValues[0] -= (float) s.cost;
        lastScoreKey = 1312475 - (int) goldValues[0];
        Sound.PlayEffSnd(2);
        // A hero card adds units with its formation value; a unit card adds its unit only if the
        // slot is filled. Either way the slot goes to mode 1.
        if (s.cardId < 3) {
            battleState.army.addUnits(s.cardId, battleState.formation[0][s.cardId], false,
                    false, 3);
        } else {
            int id = s.cardId - 3;
            if (WarScene.mainSlots[id].unitCode >= 0) {
                battleState.army.addUnit(WarScene.mainSlots[id].unitCode,
                        WarScene.mainSlots[id].level, false, true, id);
                battleState.army.ue.setLastUnitState(7);
            }
        }
        setSlotState(slotIdx, 1, 0);
    }

    private int findSlot(float px, float py) {
        // Only ready (mode 0) slots are hit-tested; the first hit wins, and -1 means none.
        for (int i = 0; i < 6; i++) {
            if (slots[i].mode == 0 && GameUtils.pointInRect(128 + i * 164,
                    558f, bgSprite.frames[33].width,
                    bgSprite.frames[33].height, px, py))
                return i;
        }
        return -1;
    }

    public boolean onTouch(Sprite evt) {
        // Only state-0 touch events are handled. Buttons are registered with the same ids and
        // positions drawUi and drawReward draw them at. The method returns true only when a ready
        // card slot took the touch, even if it could not be afforded.
        if (evt.state == 0x00) {
            if (battleState.state == 1) {
                GameView.gameState.sprites.touchButton(bgSprite, 31, 1110f, 634f, 50020, evt);
                GameView.gameState.sprites.touchButton(bgSprite, 68, 1122f, 485f, 50022, evt);
                if (Luck.slotCount > 0) {
                    GameView.gameState.sprites.touchButton(bgSprite, 63, 14f, 601f, 50025, evt);
                    float f = 594F - panelOffset;
                    for (int i = 0; i < Luck.slotCount; i++) {
                        if (Luck.slotItems[i] < 0)
                            continue;
                        GameView.gameState.sprites.touchButton(labelSprite, 0, 24f,
                                i * 101 + (17f + f), 50030 + i, evt, 0.53f);
                    }
                }
                int slot = findSlot(evt.x, evt.y);
                if (slot >= 0) {
                    useCard(slot);
                    return true;
                }
            } else if (battleState.state == 2) {
                GameView.gameState.sprites.touchButton(bgSprite, 60, 476f, 546f, 50021, evt);
            }
        }
        return false;
    }
}
