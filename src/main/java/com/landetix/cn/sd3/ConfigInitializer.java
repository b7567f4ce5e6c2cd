/*
 * Sets fixed values on the shared static fields of GameConfig2 in one static initializer, which
 * the JVM runs once, when ConfigInitializer is first initialized. Nothing here reads a value back
 * or branches, so the only ordering rule is that readers see these values only after this class
 * has been initialized; reads made earlier see whatever GameConfig2 held before.
 */
package com.landetix.cn.sd3;

import com.landetix.text.GameConfig2;

/**
 * Has no fields or methods, so its only effect comes from being initialized, for example by
 * creating an instance or loading the class by name.
 */
public class ConfigInitializer {
    static {
        GameConfig2.betaBuild = true;
        GameConfig2.debugMode = true;
        GameConfig2.startupLevel = 1;
        GameConfig2.maxLives = 2;

        GameConfig2.keyboardEnabled = false;
        GameConfig2.mouseEnabled = true;
        GameConfig2.gamepadEnabled = false;
        GameConfig2.touchControlEnabled = true;
        GameConfig2.vibrationEnabled = false;

        GameConfig2.maxItems = 50;
        GameConfig2.maxUnits = 4;
        // The paired bounds keep each minimum at or below its maximum: minAllies 1 with maxAllies
        // 3 here, and minUnits 1 further down with maxUnits 4.
        GameConfig2.minAllies = 1;
        GameConfig2.maxAllies = 3;
        GameConfig2.maxEnemies = 4;
        GameConfig2.maxSkills = 4;

        GameConfig2.rumbleEnabled = false;
        GameConfig2.hapticEnabled = false;
        GameConfig2.debugLogEnabled = true;
        GameConfig2.swipeEnabled = true;
        GameConfig2.pinchEnabled = true;
        GameConfig2.hardModeEnabled = false;

        GameConfig2.minUnits = 1;

        GameConfig2.expertModeEnabled = false;
        GameConfig2.classicModeEnabled = true;
        GameConfig2.soundEnabled = true;
        GameConfig2.musicEnabled = false;
        GameConfig2.ambientEnabled = false;
        GameConfig2.voiceEnabled = false;
        GameConfig2.autoSaveEnabled = false;
        GameConfig2.cloudSaveEnabled = true;
        GameConfig2.offlineEnabled = true;
        GameConfig2.showHintsEnabled = true;
        GameConfig2.showDamageEnabled = true;
        GameConfig2.showStatusEnabled = true;
        GameConfig2.showMinimapEnabled = false;
        GameConfig2.showTimerEnabled = false;
        GameConfig2.fullscreenEnabled = true;

        GameConfig2.maxPartySize = 7;
        GameConfig2.defaultDifficulty = 6;

        GameConfig2.widescreenEnabled = true;
        // StoreType.XG is a constant of the enum nested in GameConfig2, so only constants of that
        // enum can be assigned here.
        GameConfig2.storeType = GameConfig2.StoreType.XG;
        GameConfig2.portraitEnabled = false;
        GameConfig2.frameLimit = 0;

        GameConfig2.rotationEnabled = true;
        GameConfig2.pauseOnFocusLoss = true;
        GameConfig2.lowPowerEnabled = true;
        GameConfig2.adsEnabled = true;
        GameConfig2.analyticsEnabled = true;
        GameConfig2.tutorialEnabled = false;
        // The friend page (popup 200) takes its touches through the overlay input.
        GameConfig2.overlayEnabled = true;
        GameConfig2.replayEnabled = false;
        GameConfig2.shakeEnabled = true;
        GameConfig2.flashEnabled = false;
        GameConfig2.fadeEnabled = true;
        GameConfig2.wobbleEnabled = false;

        GameConfig2.saveIntervalMs = 2000;
        GameConfig2.maxGold = 10000;
        GameConfig2.maxScore = 400;
        GameConfig2.maxExp = 1000;

        GameConfig2.bounceEnabled = true;
        GameConfig2.startMode = 0;

        GameConfig2.zoomEnabled = true;
        GameConfig2.panEnabled = true;
        GameConfig2.shadowEnabled = true;
        GameConfig2.blurEnabled = true;
        GameConfig2.glowEnabled = false;
        GameConfig2.outlineEnabled = true;
        GameConfig2.subtitleEnabled = true;
        GameConfig2.premiumUnlocked = false;
        GameConfig2.trialActive = true;
        GameConfig2.hardcoreEnabled = true;
        GameConfig2.rankingEnabled = false;
        GameConfig2.leaderboardEnabled = false;
        GameConfig2.achievementsEnabled = false;
        GameConfig2.notificationsEnabled = true;

        // Start values stand below the matching caps: startStage 2 against stageLimit 28, and
        // startGold 2 against maxGold 10000.
        GameConfig2.stageLimit = 28;
        GameConfig2.startGold = 2;
        GameConfig2.turnTimeLimit = 60;
        GameConfig2.startRank = 1;
        GameConfig2.initialInventoryCount = 48;
        GameConfig2.startStage = 2;
        GameConfig2.initialPartyCount = 2;
        GameConfig2.initialSlotCount = 4;
        GameConfig2.cheatsEnabled = false;
    }
}
