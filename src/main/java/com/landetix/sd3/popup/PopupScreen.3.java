package com.landetix.sd3.popup;

import android.opengl.GLES11;
import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.ActionLog;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.battle.GameConfig;
import com.landetix.sd3.battle.PetSkill;
import com.landetix.sd3.battle.StatFormulas;
import com.landetix.sd3.model.DailyPanel;
import com.landetix.sd3.model.Record;
import com.landetix.sd3.data.list.ListData;

/**
 * Draws popup panels and holds the timers and tables they animate with. frameCount is static, so
 * the last frame index set is shared by every instance.
 */
public class PopupScreen {
    private static final int FRAMES_PER_CYCLE = 12;
    private static final int FRAMES_PER_TRANSITION = 72;

    Animation buttonEffect = null;
    TextureAtlas backgroundSprite = null;
    Animation backgroundTex;
    protected GlRenderer renderer2;

    protected TextRenderer textRenderer;
    protected MenuScreen gameView;
    protected float alpha2, fadeAlpha;
    private int baseSpeed;
    private int layerIndex;
    private int state;
    private float highlightX, listScrollC, offsetX;
    float[] blinkTimer;
    private float[] breath;
    public int depth, heightPx, columnWidth, itemIndex, effectIndex;
    public int selectedFrame;
    int[][] frameTable;
    private int phase;
    private float bobTargetY;
    private float reelSpeed, reelPos;
    private int bondLevel;
    public static int frameCount;
    TextureAtlas messageSprite;

    public void setFrameIndex(int frame) {
        PopupScreen.frameCount = frame;
        // The difference from baseSpeed wraps by one cycle of 12 frames. For example, frame 3 with
        // baseSpeed 10 gives -7, then 5. reelSpeed is then (5 + 72) * 30 = 2310. A difference
        // below -12 stays negative after the single wrap.
        int offset = PopupScreen.frameCount - this.baseSpeed;
        if (offset < 0) {
            offset += FRAMES_PER_CYCLE;
        }
        this.reelSpeed = (offset + FRAMES_PER_TRANSITION) * 30;
        // Each new frame index restarts the reel at position 0 in phase 1.
        this.reelPos = 0.0F;
        this.phase = 1;
    }

    // Drops entries flagged for removal, then keeps the scroll row within the list's range.
    private void clampScroll() {
        for (int i = 0; i < ListData.instance.count; i++) {
            if (ListData.instance.entries.get(i).removed) {
                // Removing shifts later entries down by one, so the count and row count are
                // recomputed right away. The i-- further down re-checks the same index, which now
                // holds the entry that followed.
                ListData.instance.entries.remove(i);
                ListData.instance.count = ListData.instance.entries.size();
                // Rows hold two entries each, rounded up. For example, 5 entries give 2 rows plus
                // 1 for the odd entry, so 3 rows.
                ListData.instance.rowCount = ListData.instance.count / 2;
                if (ListData.instance.count % 2 == 1) {
                    ListData.instance.rowCount++;
                }
                // Once the list is empty the loop stops here instead of stepping i back to -1.
                if (ListData.instance.count <= 0) {
                    break;
                } else {
                    i--;
                }
            }
        }
        // The scroll row is kept so that three rows from it stay inside the list. Fewer than 3
        // rows pins it to 0. With 7 rows the largest scroll row is 4, and highlightX becomes 4 *
        // 118 = 472.
        if (ListData.instance.rowCount < 3) {
            this.listScrollC = 0.0F;
        } else if (listScrollC > ListData.instance.rowCount - 3) {
            this.listScrollC = ListData.instance.rowCount - 3;
        }
        this.highlightX = listScrollC * 118.0F;
    }

    public void setPanelState(int itemIndex, int heightPx, int depth) {
        this.itemIndex = itemIndex;
        this.heightPx = heightPx;
        this.depth = depth;
        if (this.heightPx == 5) {
            messageSprite = new TextureAtlas();
            GameView.createTextAtlas(messageSprite, String.format(StringTable.getString("Popup.44"), Integer.valueOf(depth)), true);
        } else if (this.heightPx == 8) {
            // The resource id is the base id plus depth / 11. For example, depth 25 loads base +
            // 2. Any other heightPx besides 5 and 8 leaves messageSprite as it was.
            messageSprite = renderer2.loadAtlas(BaseActivity.getResourceId("raw.pet_icon0") + (this.depth / 11));
        }
    }

    public void resetState() {
        // The slot table is rebuilt for the unit currently shown before the timers and fades
        // restart.
        loadSlots(gameView.renderState.unitIndex);
        blinkTimer[2] = 1.0F;
        blinkTimer[3] = 0.0F;
        alpha2 = 0.0F;
        fadeAlpha = 0.0F;
        breath[0] = 1.0F;
        breath[1] = 0.0F;
        // The unit's level relative to the layer's base level picks the bond points. A negative
        // difference gives 100, and above 8 the value caps at rankPoints[9], so rankPoints needs
        // at least 10 entries. For example, level 12 over base 5 gives rankPoints[7].
        int level = GameView.playerInfo.levels[layerIndex][gameView.renderState.unitIndex] - GameView.playerInfo.baseLevels[layerIndex];
        if (level < 0) {
            this.bondLevel = 100;
        } else if (level > 8) {
            this.bondLevel = MenuData.rankPoints[9];
        } else {
            this.bondLevel = MenuData.rankPoints[level];
        }
    }

    // Rows 0-5 hold the next levels of the unit, row 6 the current level with its extra skills.
    private void loadSlots(int unit) {
        // Columns per row: 0 icon, 1 and 2 both start at the minimum power, 3 maximum power, 4
        // skill kind, 5 level, 9 rarity.
        int currentLevel = GameView.playerInfo.levels[layerIndex][unit];
        int skillLevel;
        for (int j = 0; j < 6; j++) {
            skillLevel = (currentLevel + j);
            if (skillLevel <= GameView.maxLevel) {
                skillLevel = StatFormulas.getSkillKind(unit, skillLevel);
                frameTable[j][0] = GameView.items[skillLevel].iconId;
                frameTable[j][2] = GameView.items[skillLevel].minPower;
                frameTable[j][1] = GameView.items[skillLevel].minPower;
                frameTable[j][3] = GameView.items[skillLevel].maxPower;
                frameTable[j][4] = skillLevel;
                frameTable[j][5] = currentLevel + j;
                frameTable[j][9] = GameView.items[skillLevel].rarity;
            } else {
                // A level past GameView.maxLevel only marks column 0 with -1. The other columns
                // keep whatever an earlier call left there, so readers must check column 0 first.
                frameTable[j][0] = -1;
            }
        }
        int[][][] skillTables = GameView.skillTables;
        skillLevel = GameView.playerInfo.levels[layerIndex][unit];
        int kind = StatFormulas.getSkillKind(unit, skillLevel);
        frameTable[6][0] = GameView.items[kind].iconId;
        frameTable[6][1] = GameView.items[kind].secondMin;
        frameTable[6][2] = GameView.items[kind].secondMin;
        frameTable[6][3] = GameView.items[kind].secondMax;
        frameTable[6][4] = kind;
        frameTable[6][5] = skillLevel;
        if (unit == 1) {
            frameTable[6][6] = GameView.items[kind].extraIds[0];
            frameTable[6][7] = GameView.items[kind].extraIds[1];
            frameTable[6][8] = GameView.items[kind].extraIds[2];
        } else {
            // The extra ids are cleared to -1 first, so slots beyond skillCount read as empty.
            frameTable[6][8] = -1;
            frameTable[6][7] = -1;
            frameTable[6][6] = -1;
            int skillCount = GameView.skillCounts[kind];
            for (int slot = 0; slot < skillCount; slot++) {
                frameTable[6][slot + 6] = skillTables[kind][slot][0];
            }
        }
        // Column 9 is written after the extra-skill loop.
        frameTable[6][9] = GameView.items[kind].rarity;
    }

    private void drawLevelLabel(int itemId, int level, float x, float y, float scale, int colorIndex, int mode) {
        Item item = GameView.items[itemId];
        String label = StringTable.getString("Popup.45");
        renderer2.drawSpriteScaled(Sprites.popupAtlas, 113, x, y, scale);
        // A colorIndex other than 0 or 1 keeps the "Popup.45" label and whatever style was set
        // before.
        switch (colorIndex) {
            case 0:
                textRenderer.setStyle(1, 28, 255, 255, 255, 255);
                label = String.format(StringTable.getString("Popup.46"), Integer.valueOf(level));
                break;
            case 1:
                textRenderer.setStyle(1, 28, 255, 255, 0, 255);
                label = String.format(StringTable.getString("Popup.47"), Integer.valueOf(level));
                break;
        }
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(label, x + (29.0F * scale), y + (8.0F * scale), 0, -2, scale, scale);
        textRenderer.setStyle(2, 19, 240, 232, 192, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        label = String.format(StringTable.getString("Popup.48"), Integer.valueOf((int) StatFormulas.getLevelValue(0, itemId, level, false)));
        textRenderer.drawTextScaled(label, x + (30.0F * scale), y + (39.0F * scale), 0, -1, scale, scale);
        textRenderer.setForegroundColor(240, 232, 192, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        label = String.format(StringTable.getString("Popup.49"), Integer.valueOf((int) StatFormulas.getDuration(0, itemId, level, false, false)));
        textRenderer.drawTextScaled(label, x + (30.0F * scale), y + (60.0F * scale), 0, -1, scale, scale);
        textRenderer.setForegroundColor(240, 232, 192, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        label = String.format(StringTable.getString("Popup.50"), Integer.valueOf(GameView.items[itemId].price));
        textRenderer.drawTextScaled(label, x + (30.0F * scale), y + (81.0F * scale), 0, -1, scale, scale);
        // The count line appears only for a positive count. Mode 0 and mode 1 pick their own
        // strings, and any other mode uses "Popup.55".
        if (item.counts[0] > 0) {
            textRenderer.setStyle(2, 16, 29, 223, 166, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            switch (mode) {
                case 0:
                    label = String.format(StringTable.getString("Popup.51"), Integer.valueOf(item.counts[0]));
                    break;
                case 1:
                    label = String.format(StringTable.getString("Popup.53"), Integer.valueOf(item.counts[0]));
                    break;
                default:
                    label = String.format(StringTable.getString("Popup.55"), Integer.valueOf(item.counts[0]));
                    break;
            }
            textRenderer.drawTextScaled(label, x + (30.0F * scale), y + (102.0F * scale), 0, -1, scale, scale);
        }
    }

    private String buildTitle(int index, int count) {
        StringTable.getString("Popup.57");
        // The middle number is the unlock flag times count. For example, 5 * 3 shows 15.
        return StringTable.getString(BattleConstants.popupKeysF[index]) + StringTable.getString("Popup.58") + (GameConfig.UNLOCK_FLAGS[index] * count) + StringTable.getString("Popup.59");
    }

    private void drawSkillRow(float x, float y, Record record, int level, float scale, boolean highlighted) {
        String label;
        renderer2.drawSpriteScaled(Sprites.popupAtlas, 98, x, y, scale);
        if (highlighted) {
            textRenderer.setStyle(1, 25, 255, 255, 0, 255);
            label = String.format(StringTable.getString("Popup.60"), Integer.valueOf(level));
        } else {
            textRenderer.setStyle(1, 25, 255, 255, 255, 255);
            label = String.format(StringTable.getString("Popup.61"), Integer.valueOf(level));
        }
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(label, x + (25.0F * scale), y + (35.0F * scale), 0, -3, scale, scale);
        if (this.columnWidth == 0) {
            textRenderer.setStyle(2, 17, 240, 232, 192, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            // The value grows linearly from level 1. For example, a base of 10 with a step of 2 at
            // level 4 shows 10 + 2 * 3 = 16.
            label = StringTable.getString(PetSkill.tagKeys[record.slots[0]]) + StringTable.getString("Popup.62") + (record.slots[1] + (record.slots[2] * (level - 1)));
            textRenderer.drawTextScaled(label, x + (150.0F * scale), y + (17.0F * scale), 0, -1, scale, scale);
            for (int row = 0; row < 2; row++) {
                // A negative first value in a grid row means the row is empty and is skipped.
                if (record.grid[row][0] >= 0) {
                    textRenderer.setBackgroundColor(0, 0, 0, 255);
                    label = PetSkill.buildSkillText(record.grid[row][0], record.grid[row][1], record.grid[row][2], level - 1);
                    textRenderer.drawTextScaled(label, x + (150.0F * scale), y + ((37 + (row * 20)) * scale), 0, -1, scale, scale);
                }
            }
            return;
        }
        // From here each column step adds 30 levels. For example, columnWidth 1 at level 5 gives
        // 35, and the value is slots[1] + 34 * slots[2]. The grid text uses the fixed level index
        // 29.
        int totalLevel = (columnWidth * 30) + level;
        // A smaller font and 16 px line spacing make room for the two detail lines below.
        textRenderer.setStyle(2, 14, 240, 232, 192, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        label = StringTable.getString(PetSkill.tagKeys[record.slots[0]]) + StringTable.getString("Popup.63") + (record.slots[1] + ((totalLevel - 1) * record.slots[2]));
        textRenderer.drawTextScaled(label, x + (150.0F * scale), y + (10.0F * scale), 0, -1, scale, scale);
        for (int row = 0; row < 2; row++) {
            if (record.grid[row][0] >= 0) {
                textRenderer.setBackgroundColor(0, 0, 0, 255);
                label = PetSkill.buildSkillText(record.grid[row][0], record.grid[row][1], record.grid[row][2], 29);
                textRenderer.drawTextScaled(label, x + (150.0F * scale), y + ((26 + (row * 16)) * scale), 0, -1, scale, scale);
            }
        }
        textRenderer.setStyle(2, 14, 0, 255, 255, 255);
        for (int row = 0; row < 2; row++) {
            label = PetSkill.buildDetailText(effectIndex, GameView.playerInfo.statValues[effectIndex], row, level);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(label, x + (150.0F * scale), y + ((58 + (row * 16)) * scale), 0, -1, scale, scale);
        }
    }

    // In mode 1 a value that went up since the previous row is highlighted.
    private void drawStatIcon(int stat, int row, float x, float y, float dx, float dy, float scale, int mode) {
        // Column stat + 1 holds the value for stat. Zero or negative values draw nothing.
        if (ActionLog.levelTable[row][stat + 1] > 0) {
            // Mode 1 compares with row - 1, so in mode 1 row must be at least 1.
            if (mode == 1 && ActionLog.levelTable[row][stat + 1] > ActionLog.levelTable[row - 1][stat + 1]) {
                textRenderer.setStyle(2, 18, 210, 255, 0, 255);
                textRenderer.setBackgroundColor(0, 0, 0, 255);
            } else {
                textRenderer.setStyle(2, 18, 216, 213, 209, 255);
            }
            String label = StringTable.getString(ActionLog.actionKeys[stat]) + ActionLog.levelTable[row][stat + 1];
            textRenderer.drawTextScaled(label, x + (dx * scale), y + (dy * scale), 20, -1, scale, scale);
        }
    }

    private void drawDailyPanel(DailyPanel panel, int index, float x, float y, float dx, float dy, float scale) {
        this.renderer2.drawSpriteScaled(Sprites.popupAtlas, 13, x + dx * scale, y + dy * scale, scale);
        textRenderer.setStyle(2, 22, 145, 41, 0, 255);
        float textX = x + (dx + 36.0F) * scale;
        textRenderer.drawTextScaled(panel.title, textX, y + (dy + 34.0F) * scale, 40, -1, scale, scale);
        textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        textRenderer.drawTextScaled(panel.subtitle, textX, y + (dy + 57.0F) * scale, 40, -1, scale, scale);
        // Progress bar width, capped at the full bar
        float barWidth;
        if (panel.currentStep < panel.totalSteps) {
            // The fill width is proportional to progress toward the current step's target. For
            // example, a 200-wide bar at progress 30 of 60 gives 100. The draw below crops the
            // source to that width rather than squeezing the whole sprite.
            barWidth = Sprites.popupAtlas.frames[15].width * panel.progress / panel.targets[panel.currentStep];
            if (barWidth >= Sprites.popupAtlas.frames[15].width) {
                barWidth = Sprites.popupAtlas.frames[15].width;
            }
        } else {
            barWidth = Sprites.popupAtlas.frames[15].width;
        }
        this.renderer2.drawSpriteRegion(Sprites.popupAtlas, 15, x + (dx + 40.0F) * scale, y + (dy + 81.0F) * scale, 0.0F, 0.0F, barWidth,
                Sprites.popupAtlas.frames[15].height, barWidth * scale, Sprites.popupAtlas.frames[15].height * scale);
        textRenderer.setStyle(2, panel.textSize + 1, 255, 255, 255, 255);
        textRenderer.setBackgroundColor(0, 0, 0, 255);
        textRenderer.drawTextScaled(panel.progressLabel, x + (dx + 232.0F) * scale, y + (dy + 98.0F) * scale, 40, 0, scale, scale);
        // Three states, tested in this order: a reward ready to claim, every step done, or the
        // next reward shown as a preview.
        if (panel.currentStep < panel.unlockedSteps) {
            // Claimable: button with an additive glow and the reward icon on it
            gameView.renderState.drawButton(Sprites.popupAtlas, 14, x + (dx + 369.0F) * scale, y + (dy + 11.0F) * scale, 280000 + index, 1, scale);
            // Additive blending (GL_ONE, GL_ONE) for the glow only. The following call puts back
            // GL_ONE, GL_ONE_MINUS_SRC_ALPHA for everything drawn afterwards, so the two calls
            // must stay paired.
            GLES11.glBlendFunc(1, 1);
            // buttonX, buttonY and buttonScale come from the drawButton call just above, so every
            // icon and label on the button must be drawn after it.
            float buttonX = gameView.renderState.buttonX;
            float iconSize = 50.0F * scale;
            renderer2.drawSpriteRotated(Sprites.popupAtlas, 134, buttonX + gameView.renderState.buttonScale * iconSize,
                    gameView.renderState.buttonY + 42.0F * scale * gameView.renderState.buttonScale, alpha2, scale * gameView.renderState.buttonScale);
            GLES11.glBlendFunc(1, 771);
            int rewardType = panel.rewardTypes[panel.currentStep];
            // Only reward types 1 to 4, 81 and 82 have an icon. Any other type shows just the
            // label.
            switch (rewardType) {
                case 1:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 38, gameView.renderState.buttonX + 26.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 12.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonScale * (51.0F * scale), gameView.renderState.buttonScale * (52.0F * scale));
                    break;
                case 2:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 39, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, iconSize * gameView.renderState.buttonScale);
                    break;
                case 3:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 57, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, iconSize * gameView.renderState.buttonScale);
                    break;
                case 4:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 40, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, 44.0F * scale * gameView.renderState.buttonScale);
                    break;
                case 81:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 43, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, 44.0F * scale * gameView.renderState.buttonScale);
                    break;
                case 82:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 44, gameView.renderState.buttonX + 29.0F * scale * gameView.renderState.buttonScale,
                            gameView.renderState.buttonY + 15.0F * scale * gameView.renderState.buttonScale,
                            52.0F * scale * gameView.renderState.buttonScale, 44.0F * scale * gameView.renderState.buttonScale);
                    break;
                default:
                    break;
            }
            textRenderer.setStyle(2, 22, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(panel.rewardLabel, gameView.renderState.buttonX + iconSize * gameView.renderState.buttonScale,
                    gameView.renderState.buttonY + 60.0F * scale * gameView.renderState.buttonScale, 20, -1,
                    scale * gameView.renderState.buttonScale, scale * gameView.renderState.buttonScale);
        } else if (panel.currentStep >= panel.totalSteps) {
            // Every step done
            this.renderer2.drawSpriteScaled(Sprites.popupAtlas, 188, x + (dx + 374.0F) * scale, y + (dy + 7.0F) * scale, scale);
        } else {
            int rewardType = panel.rewardTypes[panel.currentStep];
            switch (rewardType) {
                case 1:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 38, x + (dx + 394.0F) * scale, y + (dy + 14.0F) * scale, 51.0F * scale,
                            52.0F * scale);
                    break;
                case 2:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 39, x + (dx + 397.0F) * scale, y + (dy + 17.0F) * scale, 52.0F * scale,
                            50.0F * scale);
                    break;
                case 3:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 57, x + (dx + 397.0F) * scale, y + (dy + 17.0F) * scale, 52.0F * scale,
                            50.0F * scale);
                    break;
                case 4:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 40, x + (dx + 397.0F) * scale, y + (dy + 17.0F) * scale, 52.0F * scale,
                            44.0F * scale);
                    break;
                case 81:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 43, x + (dx + 394.0F) * scale, y + (dy + 14.0F) * scale,
                            51.0F * scale, 52.0F * scale);
                    break;
                case 82:
                    this.renderer2.drawSpriteSized(GameView.iconAtlas, 44, x + (dx + 394.0F) * scale, y + (dy + 14.0F) * scale,
                            51.0F * scale, 52.0F * scale);
                    break;
                default:
                    break;
            }
            textRenderer.setStyle(2, 22, 255, 255, 255, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            float rewardX = x + (dx + 418.0F) * scale;
            textRenderer.drawTextScaled(panel.rewardLabel, rewardX, y + (dy + 62.0F) * scale, 20, -1, scale, scale);
            textRenderer.setStyle(2, 16, 255, 233, 145, 255);
            textRenderer.setBackgroundColor(0, 0, 0, 255);
            textRenderer.drawTextScaled(StringTable.getString("Popup.64"), rewardX, y + (dy + 84.0F) * scale, 20, 0, scale, scale);
        }
    }

    // Grid of 7 cells per row; the selected cell shows the animated frame, the others the last frame.
    private void drawSlotGrid(float x, float y, float dx, float dy, float scale) {
        renderer2.drawSpriteScaled(backgroundSprite, 0, x + dx * scale, y + dy * scale, scale);
        for (int i = 0; i < GameView.playerInfo.slotCount; i++) {
            // Seven cells per row, 138 wide and 77 tall. For example, slot 9 is column 2, row 1,
            // drawn at offset (2 + 276, 2 + 77) before scaling.
            float cellX = x + (dx + 2.0F + i % 7 * 138) * scale;
            float cellY = y + (2.0F + dy + i / 7 * 77) * scale;
            if (GameView.selectedSlot == i) {
                renderer2.drawAnimationFrame(buttonEffect, cellX, cellY, scale, selectedFrame);
            } else {
                // Unselected cells are drawn at the animation's last frame, so only the selected
                // cell animates.
                renderer2.drawAnimationFrame(buttonEffect, cellX, cellY, scale, buttonEffect.frameCount - 1);
            }
        }
    }

}
