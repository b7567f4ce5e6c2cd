package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.GameData;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.raid.RaidTables;

/**
 * Draws the popup screens. Positions are written in authored units and multiplied by contentScale
 * (scale / baseScale), so the layout grows with the frame.
 */
public class PopupScreen {
    protected GameView gameView;
    protected GlRenderer renderer;
    protected TextRenderer textRenderer;
    public int mode;
    protected float scale;
    protected float baseScale;
    public int colIndex;
    public int selectedIndex;
    private float offsetX;
    private float offsetY;
    protected Content content;
    Animation background2 = null;

    TextureAtlas barSprite = null;

    public int popupIndex;

    private float cellScale;

    /**
     * Title popup with a heading, a message and two labelled buttons. With mode 0 the buttons are
     * plain scaled sprites; with any other mode they are drawn through gameView.sprites.drawIcon.
     */
    private void drawTitlePopup2() {
        // For example, scale 1.5 with baseScale 1.0 gives a contentScale of 1.5. The frame itself
        // is drawn with the full scale.
        float contentScale = scale / baseScale;
        drawBackdrop();
        float popupW = GameData.commonImage.frames[1].offsetX * scale;
        float popupH = GameData.commonImage.frames[1].width / 2 * scale;
        float popupX = (GameView.screenWidth - popupW) / 2.0f;
        // The frame is centered horizontally, and popupY is chosen so that popupY + popupH equals
        // 338.
        float popupY = 338.0f - popupH;
        renderer.drawSpriteScaled(GameData.commonImage, 1, popupX, popupY, scale);

        // Title
        textRenderer.setStyle(1, 49, 255, 246, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.465"), GameView.screenWidth / 2, popupY + 55.0f * contentScale, 20, -4, contentScale, contentScale);

        // Message text
        textRenderer.setStyle(2, 20, 255, 247, 207, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.466"), GameView.screenWidth / 2, popupY + 170.0f * contentScale, 20, -2, contentScale, contentScale);

        // Two buttons with their labels
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        if(mode == 0) {
            float choiceIconScale = contentScale;
            renderer.drawSpriteScaled(GameData.commonImage, 10, popupX + 44.0f * choiceIconScale, popupY + 271.0f * choiceIconScale, choiceIconScale);
            textRenderer.drawTextScaled(StringTable.getString("Popup.467"), popupX + 168.0f * choiceIconScale, popupY + 304.0f * choiceIconScale, 20, -2, contentScale, contentScale);
            renderer.drawSpriteScaled(GameData.commonImage, 10, popupX + 299.0f * choiceIconScale, popupY + 271.0f * choiceIconScale, choiceIconScale);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.468"), popupX + 423.0f * choiceIconScale, popupY + 304.0f * choiceIconScale, 20, -2, contentScale, contentScale);
        }
        else {
            // Labels are centered on the last drawn icon's bounds
            gameView.sprites.drawIcon(GameData.commonImage, 10, popupX + 44.0f, popupY + 271.0f, 20050, 0);
            // This must come right after its own drawIcon call, because it reads the offset, size
            // and scale left on gameView.sprites. Drawing the second icon first would move this
            // label onto it.
            textRenderer.drawTextScaled(StringTable.getString("Popup.469"), gameView.sprites.offsetX + gameView.sprites.width / 2.0f, gameView.sprites.offsetY + gameView.sprites.height / 2.0f, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
            gameView.sprites.drawIcon(GameData.commonImage, 10, popupX + 299.0f, popupY + 271.0f, 20070, 0);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.470"), gameView.sprites.offsetX + gameView.sprites.width / 2.0f, gameView.sprites.offsetY + gameView.sprites.height / 2.0f, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
        }
    }

    /**
     * Raid result popup: the rank percentage, the tier line, the player's contribution, and four
     * rewards computed from RaidTables for the current slotTable width and offsetX. slotEntry may
     * be null when the player has no entry.
     */
    private void drawResultStats() {
        float contentScale = scale / baseScale;
        SlotEntry slotEntry = SlotTable2.findById(GameData.slotTable, GameData.playerInfo.playerId);
        drawBackdrop();

        // Shared popup frame (same as title popup)
        float popupW = GameData.commonImage.frames[1].offsetX * scale;
        float popupH = GameData.commonImage.frames[1].width / 2 * scale;
        float popupX = (GameView.screenWidth - popupW) / 2.0f;
        float popupY = 338.0f - popupH;
        renderer.drawSpriteScaled(GameData.commonImage, 1, popupX, popupY, scale);

        // Percentage in hundredths of a percent
        textRenderer.setStyle(2, 25, 246, 124, 65, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // rankPercent is in hundredths of a percent: (levels - earliest) * 10000 / levels. With
        // levels 2000 and earliest 500 this is 1500 * 10000 / 2000 = 7500, shown as 75. The float
        // result is truncated toward zero by the int cast.
        int rankPercent = (int)(((float)RaidTables.levels[GameData.slotTable.width][GameData.slotTable.offsetX] - GameData.slotTable.earliest) * 10000.0f /
                RaidTables.levels[GameData.slotTable.width][GameData.slotTable.offsetX]);
        // The whole part is rankPercent / 100, and the remainder is appended only when it is
        // non-zero. For example, 7525 gives 75 and 25, while 7500 prints 75 with no fractional
        // part.
        String rankDisplay = String.format(StringTable.getString("Popup.471"), rankPercent / 100);
        // Append the fractional part if non-zero
        if (rankPercent % 100 > 0) {
            rankDisplay += StringTable.getString("Popup.472");
            rankDisplay += String.format(StringTable.getString("Popup.473"), rankPercent % 100);
        }
        rankDisplay += StringTable.getString("Popup.474");
        textRenderer.drawTextScaled(rankDisplay, popupX + 296.0f * contentScale, popupY + 44.0f * contentScale, 20, -2, contentScale, contentScale);

        // Tier label: determine tier from rank percentage
        int tierIndex = 0;
        // Only the first four rows are checked, and the first row whose threshold is above
        // rankPercent sets the tier, so row order decides the tier. The thresholds use the same
        // hundredths unit, which is why they are divided by 100 for display. If no row matches,
        // tierIndex stays 0 and rankDisplay still holds the percentage text built above.
        for (int t = 0; t < 4; t++) {
            if (rankPercent < BattleConstants.raidRewardTable[t][0]) {
                tierIndex = t;
                rankDisplay = String.format(StringTable.getString("Popup.475"),
                        BattleConstants.raidRewardTable[t][0] / 100, BattleConstants.raidRewardTable[t][1]);
                break;
            }
        }
        textRenderer.setStyle(2, 15, 240, 221, 175, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rankDisplay, popupX + 296.0f * contentScale, popupY + 69.0f * contentScale, 20, -1, contentScale, contentScale);

        // Contribution line — computed from slot entry if available
        int contributionPercent;
        if (slotEntry != null) {
            String dmgText = String.format(StringTable.getString("Popup.477"), slotEntry.delay);
            // contributionPercent is also in hundredths: priority / levels * 10000. With priority
            // 300 and levels 2000 this gives 1500, shown as 15.
            contributionPercent = (int)((float)slotEntry.priority /
                    (float)RaidTables.levels[GameData.slotTable.width][GameData.slotTable.offsetX] * 10000);
            dmgText += StringTable.getString("Popup.479");
            dmgText += contributionPercent / 100;
            if (contributionPercent % 100 > 0) {
                dmgText += StringTable.getString("Popup.480");
                dmgText += String.format(StringTable.getString("Popup.481"), contributionPercent % 100);
            }
            dmgText += StringTable.getString("Popup.482");
            textRenderer.setStyle(2, 22, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(dmgText, popupX + 296.0f * contentScale, popupY + 109.0f * contentScale, 20, -2, contentScale, contentScale);
        }
        else {
            // No slot entry
            contributionPercent = 0;
        }

        // Reward section frame
        renderer.drawSpriteRect(Sprites.panelSheet, 87, popupX + 80.0f * contentScale, popupY + 134.0f * contentScale, 433.0f * contentScale, 179.0f * contentScale);

        // Tier bonus label
        textRenderer.setStyle(2, 19, 255, 228, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        rankDisplay = String.format(StringTable.getString("Popup.483"), BattleConstants.raidRewardTable[tierIndex][2]);
        textRenderer.drawTextScaled(rankDisplay, popupX + 296.0f * contentScale, popupY + 153.0f * contentScale, 20, -2, contentScale, contentScale);

        // Reward breakdown header
        textRenderer.setStyle(2, 20, 219, 202, 159, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.485"), popupX + 181.0f * contentScale, popupY + 181.0f * contentScale, 0, -2, contentScale, contentScale);

        renderer.drawSpriteRect(Sprites.panelSheet, 23, popupX + 291.0f * contentScale, popupY + 172.0f * contentScale, 30.0f * contentScale, 36.0f * contentScale);
        // Base reward scaled by the rank percentage
        long timingColIdx = RaidTables.timings[GameData.slotTable.width][GameData.slotTable.offsetX][4];
        // The long multiplication keeps timings[4] * rankPercent from wrapping in int before the
        // division by 10000. For example, 50000 * 7500 / 10000 = 37500.
        int baseGold = (int)(timingColIdx * (long)rankPercent / 10000);
        // Add the tier bonus percentage
        int rankBonusGold = baseGold + BattleConstants.raidRewardTable[tierIndex][2] * baseGold / 100;
        String rewardLine = StringTable.getString("Popup.486") + GameUtils.formatThousands(rankBonusGold);
        textRenderer.setStyle(2, 23, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rewardLine, popupX + 328.0f * contentScale, popupY + 180.0f * contentScale, 0, -2, contentScale, contentScale);

        textRenderer.setStyle(2, 20, 219, 202, 159, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.487"), popupX + 181.0f * contentScale, popupY + 218.0f * contentScale, 0, -2, contentScale, contentScale);

        // Only granted if the hit count is > 0
        renderer.drawSpriteRect(GameData.commonImage, 38, popupX + 291.0f * contentScale, popupY + 214.0f * contentScale, 30.0f * contentScale, 28.0f * contentScale);
        int attackBonus = 0;
        // The attack reward stays 0 when there is no slot entry or when delay is not positive. It
        // is the per-hit part plus the rank-scaled part, and then the same tier percentage is
        // added as for the base reward.
        if(slotEntry != null && slotEntry.delay > 0) {
            // Hit count × per-hit rate + percentage-proportional rate
            attackBonus = (int)(RaidTables.timings[GameData.slotTable.width][GameData.slotTable.offsetX][0] * slotEntry.delay) +
                    (int)(RaidTables.timings[GameData.slotTable.width][GameData.slotTable.offsetX][2] * (long)rankPercent / 10000);
            // Rank bonus on top
            attackBonus = attackBonus + BattleConstants.raidRewardTable[tierIndex][2] * attackBonus / 100;
        }
        rewardLine = StringTable.getString("Popup.488") + GameUtils.formatThousands(attackBonus);
        textRenderer.setStyle(2, 23, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rewardLine, popupX + 328.0f * contentScale, popupY + 216.0f * contentScale, 0, -2, contentScale, contentScale);

        // Only granted if the hit count is > 0
        renderer.drawSpriteRect(GameData.commonImage, 57, popupX + 290.0f * contentScale, popupY + 246.0f * contentScale, 31.0f * contentScale, 29.0f * contentScale);
        int defenseBonus = 0;
        // The defense reward follows the same rule as the attack reward, using timings columns 1
        // and 3 instead of 0 and 2.
        if(slotEntry != null && slotEntry.delay > 0) {
            // Hit count × per-hit rate + percentage-proportional rate
            defenseBonus = (int)(RaidTables.timings[GameData.slotTable.width][GameData.slotTable.offsetX][1] *
                    slotEntry.delay) +
                    (int)(RaidTables.timings[GameData.slotTable.width][GameData.slotTable.offsetX][3] * (long)rankPercent / 10000);
            // Rank bonus on top
            defenseBonus = defenseBonus + BattleConstants.raidRewardTable[tierIndex][2] *
                    defenseBonus / 100;
        }
        rewardLine = StringTable.getString("Popup.489") + GameUtils.formatThousands(defenseBonus);
        textRenderer.setStyle(2, 23, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rewardLine, popupX + 328.0f * contentScale, popupY + 248.0f * contentScale, 0, -2, contentScale, contentScale);

        // Only granted if the hit count is > 0
        renderer.drawSpriteRect(Sprites.iconSheet, 3, popupX + 289.0f * contentScale, popupY + 280.0f * contentScale, 34.0f * contentScale, 25.0f * contentScale);
        int itemDropGold = 0;
        if(slotEntry != null && slotEntry.delay > 0) {
            // This reward scales with contributionPercent, not with rankPercent like the other
            // rewards. For example, barriers 4000 with contribution 1500 gives 4000 * 1500 / 10000
            // = 600.
            itemDropGold = RaidTables.barriers[GameData.slotTable.width][GameData.slotTable.offsetX] * contributionPercent / 10000;
        }
        rewardLine = StringTable.getString("Popup.490") + GameUtils.formatThousands(itemDropGold);
        textRenderer.setStyle(2, 23, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(rewardLine, popupX + 328.0f * contentScale, popupY + 280.0f * contentScale, 0, -2, contentScale, contentScale);

        textRenderer.setStyle(2, 15, 240, 221, 175, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(StringTable.getString("Popup.491"), popupX + 296.0f * contentScale, popupY + 330.0f * contentScale, 20, -1, contentScale, contentScale);

        // mode 0 uses the scaled static sprite, while other modes go through drawIcon.
        if(mode == 0) {
            renderer.drawSpriteScaled(Sprites.frameSheet, 78, popupX - 7.0f * contentScale, popupY + 298.0f * contentScale, contentScale);
        }
        else {
            gameView.sprites.drawIcon(Sprites.frameSheet, 78, popupX - 7.0f, popupY + 298.0f, 20050, 0);
        }
        return;
    }

    /**
     * Raid boss detail screen at fixed screen coordinates. Everything is read from
     * GameView.raidBoss.
     */
    private void drawDetailScreen() {
        drawBackdrop();

        // Popup panel
        RaidBossState boss = GameView.raidBoss;  // cached reference
        renderer.drawSpriteRect(Sprites.panelSheet, 82, 141.0f, 101.0f, 916.0f, 468.0f);
        renderer.drawSprite(Sprites.panelSheet, 83, 209.0f, 94.0f);
        // This uses the same sprite as the top edge, drawn with a -1 vertical factor at the bottom
        // edge.
        renderer.drawSpriteSized(Sprites.panelSheet, 83, 209.0f, 577.0f, 1.0f, -1.0f);

        // Boss sprite, placed per boss type
        switch(boss.bossType) {
            case 0:
            case 3: {
                renderer.drawSpriteRect(barSprite, boss.bossType, 675, 132, 182, 178);
                break;
            }
            case 1:
            case 4: {
                renderer.drawSpriteRect(barSprite, boss.bossType, 638, 119, 268, 181);
                break;
            }
            case 2:
            case 5: {
                renderer.drawSpriteRect(barSprite, boss.bossType, 648, 107, 231, 197);
                break;
            }
            case 6: {
                renderer.drawSpriteRect(barSprite, boss.bossType, 657, 116, 190, 186);
                break;
            }
            case 7: {
                renderer.drawSpriteRect(barSprite, boss.bossType, 647, 101, 228, 202);
                break;
            }
        }
        // Boss HP status icon (alive/defeated)
        if(boss.bossHp <= 0) {
            renderer.drawSprite(Sprites.panelSheet, 85, 643.0f, 245.0f);
            textRenderer.setStyle(2, 16, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String killedLabel = StringTable.getString("Popup.492");
            textRenderer.drawText2(killedLabel, 760, 334, -1, 0);
        }
        else {
            renderer.drawSprite(Sprites.panelSheet, 84, 643.0f, 245.0f);
            textRenderer.setStyle(2, 16, 255, 90, 90, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String alive = StringTable.getString("Popup.493");
            textRenderer.drawText2(alive, 760, 334, -1, 0);
        }

        // Boss name and level
        textRenderer.setStyle(2, 16, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // bossLevel is zero-based and is shown one higher.
        String levelDisplay = StringTable.getString(RaidTables.nameKeys[boss.bossType]) + StringTable.getString("Popup.494") + (boss.bossLevel + 1);
        textRenderer.drawText2(levelDisplay, 669, 334, -1, 0);

        // Section header: base reward
        textRenderer.setStyle(2, 16, 245, 217, 140, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.495"), 684, 365, -1, 20);

        renderer.drawSpriteRect(Sprites.panelSheet, 23, 604, 387, 48, 55);
        textRenderer.setStyle(2, 27, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String rewardValue = StringTable.getString("Popup.496") + GameUtils.formatThousands(boss.baseReward);
        textRenderer.drawText2(rewardValue, 658, 403, -2, 0);

        // Section header: bonus rewards
        textRenderer.setStyle(2, 16, 245, 217, 140, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.497"), 854, 365, -1, 20);

        // Attack reward bonus
        renderer.drawSpriteRect(GameData.commonImage, 38, 797, 378, 39, 40);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String bonus = StringTable.getString("Popup.498") + GameUtils.formatThousands(boss.attackReward);
        textRenderer.drawText2(bonus, 841, 390, -2, 0);

        // Defense reward bonus
        renderer.drawSpriteRect(GameData.commonImage, 57, 790, 417, 44, 41);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        bonus = StringTable.getString("Popup.499") + GameUtils.formatThousands(boss.defenseReward);
        textRenderer.drawText2(bonus, 841, 428, -2, 0);

        // Item reward
        renderer.drawSpriteRect(Sprites.iconSheet, 3, 790, 456, 46, 34);
        textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        bonus = StringTable.getString("Popup.500") + GameUtils.formatThousands(boss.itemReward);
        textRenderer.drawText2(bonus, 841, 463, -2, 0);

        // Section header: damage ranking
        textRenderer.setStyle(2, 16, 245, 217, 140, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.501"), 322, 136, -1, 0);

        // Damage rate in large text
        textRenderer.setStyle(2, 52, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(boss.damageRateText, 323, 210, -5, 40);
        // Measure text width for positioning auxiliary text after it
        float percentWidth = TextRenderer.measureSpacedWidth(boss.damageRateText, -3.0f);
        textRenderer.setStyle(2, 30, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        String smallLabel = StringTable.getString("Popup.502") + boss.damageDealt + StringTable.getString("Popup.503");
        textRenderer.drawText2(smallLabel, 323 + percentWidth + 5.0f, 207, -3, 40);

        // Ranking list (top 3)
        int rankIndex = 0;
        // Shows at most three rows, 80 px apart (y = 241, 321, 401), and stops early when
        // memberCount is smaller.
        while(rankIndex < 3) {
            float rowY = (float)(241 + rankIndex * 80);
            if(boss.memberCount <= rankIndex) {
                break;
            }
            // rankOrder maps a rank position to the member index used by userNicknames,
            // damagePercentTexts and userDamages.
            int memberIdx = boss.rankOrder[rankIndex];

            // Player name with rank prefix
            textRenderer.setStyle(2, 16, 245, 217, 140, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String playerEntry = (rankIndex + 1) + StringTable.getString("Popup.504") + boss.userNicknames[memberIdx];
            textRenderer.drawText2(playerEntry, 323, rowY, -1, 0);

            // Extra icon after the top-ranked player's name
            if (rankIndex == 0) {
                float nameWidth = TextRenderer.measureSpacedWidth(playerEntry, -1.0f);
                renderer.drawSprite(Sprites.panelSheet, 86, 323 + nameWidth + 5.0f, rowY - 3.0f);
            }

            // Damage percentage in large text
            textRenderer.setStyle(2, 34, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(boss.damagePercentTexts[memberIdx], 323, rowY + 56.0f, -3, 40);
            float perWidth = TextRenderer.measureSpacedWidth(boss.damagePercentTexts[memberIdx], -3.0f);
            // Raw damage detail
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String dmgDetail = StringTable.getString("Popup.505") + boss.userDamages[memberIdx] + StringTable.getString("Popup.506");
            textRenderer.drawText2(dmgDetail, 323 + perWidth + 3.0f, rowY + 54.0f, -2, 40);
            rankIndex++;
        }

        // Player's own entry
        String mvpLabel;
        // mvpIndex is the player's rank position and is shown one higher. A negative value means
        // the player is not ranked, and the alternate text is shown instead.
        if(boss.mvpIndex >= 0) {
            mvpLabel = String.format(StringTable.getString("Popup.508"), boss.mvpIndex + 1, GameData.playerInfo.nickname);
        }
        else {
            mvpLabel = String.format(StringTable.getString("Popup.509"), GameData.playerInfo.nickname);
        }
        textRenderer.setStyle(2, 16, 204, 255, 0, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(mvpLabel, 323, 481, -1, 0);

        if(boss.mvpIndex >= 0) {
            // mvpIndex goes through rankOrder the same way as the list rows, so it must be a valid
            // position in rankOrder.
            int bestIdx = boss.rankOrder[boss.mvpIndex];
            textRenderer.setStyle(2, 34, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(boss.damagePercentTexts[bestIdx], 323, 537.0f, -3, 40);
            float perWidth = TextRenderer.measureSpacedWidth(boss.damagePercentTexts[bestIdx], -3.0f);
            textRenderer.setStyle(2, 20, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            String supportNote = StringTable.getString("Popup.510") + boss.userDamages[bestIdx] + StringTable.getString("Popup.511");
            textRenderer.drawText2(supportNote, 323 + perWidth + 3.0f, 535, -2, 40);
        }
        else {
            textRenderer.setStyle(2, 34, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawText2(StringTable.getString("Popup.512"), 323, 537.0f, -3, 40);
        }

        textRenderer.setStyle(2, 15, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawText2(StringTable.getString("Popup.513"), GameView.screenWidth / 2, 598, -1, 20);

        // Button with its label centered on the icon's bounds
        textRenderer.setStyle(1, 40, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        // The label below reads the bounds that this drawIcon call leaves on gameView.sprites, so
        // it must stay right after it.
        gameView.sprites.drawIcon(GameData.commonImage, 10, 630.0f, 496.0f, 20050, 0);
        textRenderer.drawTextScaled(StringTable.getString("Popup.514"), gameView.sprites.offsetX + gameView.sprites.width / 2.0f, gameView.sprites.offsetY + gameView.sprites.height / 2.0f, 20, -2, gameView.sprites.scale, gameView.sprites.scale);
        return;
    }
}
