package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.ActionLog;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.raid.RaidTables;

public class PopupScreen {
    private int internalState;
    public int selectedIndex;
    Animation animation = null;
    protected TextureAtlas lifebar = null;
    public int mode2 = -1;
    private float[] barHeights;
    private float[] breath;
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;
    public RankEntry[] buttons;

    /**
     * Draws one unit card at the given scale. At scale 1 it also registers the rank button, with
     * id base 315000 when selected and 310000 otherwise.
     */
    private void drawItemCard(int slotIndex, float x, float y, float scale, boolean selected) {
        BattleResult ally = UnitRoster.allUnits.get(slotIndex);
        renderer2.drawSpriteScaled(Sprites.panelAtlas, 94, x, y, scale);
        if (GameConfig2.useAltImage) {
            // useAltImage picks which field keys the thumbnail: difficulty or unitName.
            GameView.unitRoster.drawThumbnail(x + 17.0f * scale, y + 5.0f * scale, 55.0f * scale, 55.0f * scale, ally.difficulty);
        } else {
            GameView.unitRoster.drawThumbnail(x + 17.0f * scale, y + 5.0f * scale, 55.0f * scale, 55.0f * scale, ally.unitName);
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawTextScaled(ally.titleText, x + 87.0f * scale, y + 25.0f * scale, 0, -1, scale, scale);
        // The dim tint is global renderer state, so this test must match the one after the button
        // draw exactly. If the two drift apart, the tint either leaks into every later sprite or
        // is never applied. It dims the button when the flag for the current selectedIndex tab (0
        // kills, 1 damage taken, 2 damage dealt) equals 1.
        if (selected && ((this.selectedIndex == 0 && ally.killCount == 1) || ((this.selectedIndex == 1 && ally.damageTaken == 1) || (this.selectedIndex == 2 && ally.damageDealt == 1)))) {
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        // button ids are a base value plus the row index
        if (scale < 1.0f) {
            this.renderer2.drawSpriteScaled(Sprites.rankAtlas, 6, x + 223.0f * scale, y + 10.0f * scale, scale);
        } else if (selected) {
            this.gameView.renderer.drawButton(Sprites.rankAtlas, 6, x + 223.0f, y + 10.0f, 315000 + slotIndex, 0);
        } else {
            this.gameView.renderer.drawButton(Sprites.rankAtlas, 6, x + 223.0f, y + 10.0f, 310000 + slotIndex, 0);
        }
        // Restores the full-white tint only under the same condition that dimmed it above.
        if (selected && ((this.selectedIndex == 0 && ally.killCount == 1) || ((this.selectedIndex == 1 && ally.damageTaken == 1) || (this.selectedIndex == 2 && ally.damageDealt == 1)))) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Draws one unit slot whose button frame depends on level cap, play time and a pending time
     * stamp. The button id is 320000 + slotIndex.
     */
    private void drawUnitSlot(int slotIndex, float x, float y, float scale) {
        BattleResult ally = UnitRoster.allUnits.get(slotIndex);
        renderer2.drawSpriteScaled(Sprites.panelAtlas, 94, x, y, scale);
        if (GameConfig2.useAltImage) {
            GameView.unitRoster.drawThumbnail(x + 17.0f * scale, y + 5.0f * scale, 55.0f * scale, 55.0f * scale, ally.difficulty);
        } else {
            GameView.unitRoster.drawThumbnail(x + 17.0f * scale, y + 5.0f * scale, 55.0f * scale, 55.0f * scale, ally.unitName);
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawTextScaled(ally.titleText, x + 87.0f * scale, y + 25.0f * scale, 0, -1, scale, scale);
        // Frame choice: below the level cap it is 44. At or above the cap it is 50 if playTime is
        // positive, otherwise it stays 43.
        int frameIndex = 43;
        if (ally.unitLevels[0] >= ActionLog.levelCap) {
            if (ally.playTime > 0) {
                frameIndex = 50;
            }
        } else {
            frameIndex = 44;
        }
        // Dims the slot button while its time stamp is still in the future. The identical check
        // below must restore the tint.
        if (ally.timeStamp > GameView.currentTime) {
            GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
        }
        // A shrunken card (scale below 1) draws a plain sprite and registers no touch target. At
        // full scale the offsets are used unscaled, because scale is 1.
        if (scale < 1.0f) {
            this.renderer2.drawSpriteScaled(Sprites.listAtlas, frameIndex, x + 223.0f * scale, y + 10.0f * scale, scale);
        } else {
            this.gameView.renderer.drawButton(Sprites.listAtlas, frameIndex, x + 223.0f, y + 10.0f, 320000 + slotIndex, 0);
        }
        if (ally.timeStamp > GameView.currentTime) {
            GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    private void drawSkillEntry(int slot, float x, float y, float scale) {
        // The highlighted frame 53 marks the slot equal to the active grade, and only while expiry
        // is positive. Every other slot uses 52.
        int frame = GameView.membership.expiry > 0L && GameView.membership.grade == slot ? 53 : 52;
        renderer2.drawSpriteScaled(Sprites.listAtlas, frame, x, y, scale);
        renderer2.drawSpriteScaled(Sprites.slotIconAtlas, slot, x + 20.0f * scale, y + 15.0f * scale, scale);
        this.textRenderer.setStyle(2, 18, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        // slotLabels is indexed by slot directly, while slotIndexes and nameKeys below are offset
        // by one.
        this.textRenderer.drawTextScaled(ActionLog.slotLabels[slot], x + 89.0f * scale, y + 21.0f * scale, 0, -1, scale, scale);

        if (GameView.membership.expiry > 0) {
            // The slot > 0 guard keeps slotIndexes[slot - 1] in range. Only the tier directly
            // above the current grade shows the formatted text. Higher tiers show the generic
            // string.
            if (GameView.membership.grade < slot && slot > 0) {
                this.textRenderer.setStyle(2, 15, 255, 255, 255, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                if (GameView.membership.grade + 1 == slot) {
                    this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.81"), ActionLog.slotIndexes[slot - 1]), x + 562.0f * scale, y + 22.0f * scale, 10, -1, scale, scale);
                } else {
                    this.textRenderer.drawTextScaled(StringTable.getString("Popup.82"), x + 562.0f * scale, y + 22.0f * scale, 10, -1, scale, scale);
                }
            } else if (GameView.membership.grade == slot) {
                this.textRenderer.setStyle(2, 15, 255, 198, 0, 255);
                this.textRenderer.setBackgroundColor(0, 0, 0, 255);
                this.textRenderer.drawTextScaled(StringTable.getString("Popup.83"), x + 562.0f * scale, y + 22.0f * scale, 10, -1, scale, scale);
            }
        }

        // Only slots 1 through selectedRaid get a raid label, read from nameKeys[slot - 1]. For
        // example, selectedRaid 3 labels slots 1, 2 and 3 with nameKeys[0], [1] and [2]. Slot 0
        // never gets a label.
        if (slot >= 1 && slot < RaidTables.selectedRaid + 1) {
            this.textRenderer.setStyle(2, 15, 255, 198, 0, 255);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawTextScaled(String.format(StringTable.getString("Popup.84"), StringTable.getString(RaidTables.nameKeys[slot - 1])), x + 300.0f * scale, y + 30.0f * scale, 20, -1, scale, scale);
        }

    }

    private void drawRankRow(RaidBossState boss, int slot, float x, float y, float scale) {
        // rankOrder maps the displayed position to a player index. That index then reads the
        // parallel arrays userIds, userNicknames, userAttackCounts, damagePercentTexts and
        // userDamages, so they must stay the same length and order.
        int playerIndex = boss.rankOrder[slot];
        // The row belonging to the local profile gets the highlighted frame 19.
        if (boss.userIds[playerIndex] == GameView.playerInfo.userId) {
            this.renderer2.drawSpriteScaled(Sprites.listAtlas, 19, x, y, 0.9f * scale);
        } else {
            this.renderer2.drawSpriteScaled(Sprites.listAtlas, 18, x, y, 0.9f * scale);
        }
        // Ranks are shown 1-based: slot 0 prints "1" followed by the suffix.
        String str = (slot + 1) + StringTable.getString("Popup.85");
        this.textRenderer.setStyle(2, 24, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        TextRenderer textRenderer = this.textRenderer;
        float rankX = x + (29.0f * scale);
        textRenderer.drawTextScaled(str, rankX, y + (26.0f * scale), 20, -2, scale, scale);
        this.textRenderer.setStyle(2, 16, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(boss.userNicknames[playerIndex], x + (62.0f * scale), y + (18.0f * scale), 0, -1, scale, scale);
        this.renderer2.drawSpriteScaled(Sprites.listAtlas, 93, x + (253.0f * scale), y + (16.0f * scale), scale);
        this.textRenderer.setStyle(2, 15, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        String atkStr = String.format(StringTable.getString("Popup.86"), Integer.valueOf(boss.userAttackCounts[playerIndex]));
        this.textRenderer.drawTextScaled(atkStr, x + (278.0f * scale), y + (19.0f * scale), 0, -1, scale, scale);
        String dmg = boss.damagePercentTexts[playerIndex] + StringTable.getString("Popup.87") + boss.userDamages[playerIndex] + StringTable.getString("Popup.88");
        this.textRenderer.setStyle(2, 23, 98, 242, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(dmg, x + (580.0f * scale), y + (13.0f * scale), 10, -1, scale, scale);
    }

    private void drawTopRankRow(int slot, float x, float y, float scale) {
        this.renderer2.drawSpriteScaled(Sprites.rankAtlas, 54, x, y, scale);
        this.textRenderer.setStyle(2, 24, 254, 223, 18, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        TextRenderer textRenderer = this.textRenderer;
        float rankX = x + (42.0f * scale);
        textRenderer.drawTextScaled((slot + 1) + StringTable.getString("Popup.89"), rankX, y + (32.0f * scale), 20, -2, scale, scale);
        this.textRenderer.setStyle(2, 17, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(Sprites.topRanks[slot].name + StringTable.getString("Popup.90"), x + (83.0f * scale), y + (21.5f * scale), 0, -2, scale, scale);
        this.textRenderer.setStyle(2, 23, 98, 242, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(GameUtils.formatThousands(Sprites.topRanks[slot].score) + StringTable.getString("Popup.91"), x + (480.0f * scale), y + (19.0f * scale), 10, -2, scale, scale);
    }

    private void drawRankEntryRow(int slot, float x, float y, float scale) {
        this.renderer2.drawSpriteScaled(Sprites.rankAtlas, 54, x, y, scale);
        this.textRenderer.setStyle(2, 24, 254, 223, 18, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        TextRenderer textRenderer = this.textRenderer;
        float rankX = x + (42.0f * scale);
        // Unlike the top-rank rows, the rank number comes from the entry itself, not from slot +
        // 1.
        textRenderer.drawTextScaled(this.buttons[slot].rank + StringTable.getString("Popup.92"), rankX, y + (32.0f * scale), 20, -2, scale, scale);
        this.textRenderer.setStyle(2, 17, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(this.buttons[slot].name + StringTable.getString("Popup.93"), x + (83.0f * scale), y + (21.5f * scale), 0, -2, scale, scale);
        this.textRenderer.setStyle(2, 23, 98, 242, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawTextScaled(this.buttons[slot].score + StringTable.getString("Popup.94"), x + (480.0f * scale), y + (19.0f * scale), 10, -2, scale, scale);
    }

    protected void drawSelectedItem(float x, float y, int index) {
        this.renderer2.drawSprite(this.lifebar, 6, x, y);
        // A negative index draws only the empty background and reads no list entry.
        if (index < 0) {
            return;
        }
        // Here the index refers to UnitRoster.allUnits. The two info rows below read
        // FriendListPage.selectedMembers and recentMembers instead, so each index belongs to its
        // own list.
        BattleResult ally = UnitRoster.allUnits.get(index);
        if (GameConfig2.useAltImage) {
            GameView.unitRoster.drawThumbnail(x + 32.0f, y + 5.0f, 55.0f, 55.0f, ally.difficulty);
        } else {
            GameView.unitRoster.drawThumbnail(x + 32.0f, y + 5.0f, 55.0f, 55.0f, ally.unitName);
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);

        this.renderer2.drawSpriteRect(gameView.renderer.gradeIconAtlas, ally.gradeIndex, x + 92.0f, y + 6.0f, 57.0f, 52.0f);
        textRenderer.setStyle(2, 12, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(GameView.gradeInfos[ally.gradeIndex].label, x + 122.0f, y + 53.0f, -1, 20);

        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawText2(ally.stageKey, x + 154.0f, y + 10.0f, 0, 0);
        this.textRenderer.setStyle(2, 15, 255, 247, 195, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.95"), x + 154.0f, y + 37.0f, -2, 0);
        this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(ally.scoreText, x + 197.0f, y + 33.0f, -1, 0);
        this.gameView.renderer.drawButton(Sprites.panelAtlas, 77, x + 418.0f, y + 9.0f, 400500 + index, 0);
    }

    protected void drawSkillInfo(float x, float y, int index) {
        this.renderer2.drawSprite(Sprites.panelAtlas, 94, x, y);
        if (index < 0) {
            return;
        }
        BattleResult ally = FriendListPage.selectedMembers.get(index);
        // A negative grade index means no grade icon or label is drawn.
        if (ally.gradeIndex >= 0) {
            this.renderer2.drawSpriteRect(gameView.renderer.gradeIconAtlas, ally.gradeIndex, x + 5.0f, y + 6.0f, 57.0f, 52.0f);
            textRenderer.setStyle(2, 12, 255, 255, 255, 255);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawText2(GameView.gradeInfos[ally.gradeIndex].label, x + 35.0f, y + 53.0f, -1, 20);
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawText2(ally.stageKey, x + 70.0f, y + 10.0f, 0, 0);
        this.textRenderer.setStyle(2, 15, 255, 247, 195, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.96"), x + 70.0f, y + 37.0f, -2, 0);
        this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.97") + ally.unitLevels[0], x + 108.0f, y + 33.0f, -1, 0);
        // Both buttons share the row index, with bases 400600 and 400700, so the handler can tell
        // the action and the row apart.
        this.gameView.renderer.drawButton(this.lifebar, 7, x + 244.0f, y + 14.0f, 400600 + index, 0);
        this.gameView.renderer.drawButton(this.lifebar, 8, x + 301.0f, y + 14.0f, 400700 + index, 0);
    }

    protected void drawItemInfo(float x, float y, int index) {
        this.renderer2.drawSprite(Sprites.panelAtlas, 94, x, y);
        if (index < 0) {
            return;
        }
        BattleResult ally = FriendListPage.recentMembers.get(index);
        if (ally.gradeIndex >= 0) {
            this.renderer2.drawSpriteRect(gameView.renderer.gradeIconAtlas, ally.gradeIndex, x + 5.0f, y + 6.0f, 57.0f, 52.0f);
            textRenderer.setStyle(2, 12, 255, 255, 255, 255);
            this.textRenderer.setBackgroundColor(0, 0, 0, 255);
            this.textRenderer.drawText2(GameView.gradeInfos[ally.gradeIndex].label, x + 35.0f, y + 53.0f, -1, 20);
        }
        // An empty stage key is replaced on the shared list entry itself. The fallback text stays
        // on that entry after the first draw.
        if (ally.stageKey.length() <= 0) {
            ally.stageKey = StringTable.getString("Popup.98");
        }
        this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
        this.textRenderer.drawText2(ally.stageKey, x + 70.0f, y + 10.0f, 0, 0);
        this.textRenderer.setStyle(2, 15, 255, 247, 195, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.99"), x + 70.0f, y + 37.0f, -2, 0);
        this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
        this.textRenderer.setBackgroundColor(0, 0, 0, 255);
        this.textRenderer.drawText2(StringTable.getString("Popup.100") + ally.unitLevels[0], x + 108.0f, y + 33.0f, -1, 0);
        // Three button states, checked in order: new (frame 21), not final (frame 9), and final
        // (frame 14).
        if (ally.isNew) {
            this.gameView.renderer.drawButton(this.lifebar, 21, x + 288.0f, y + 9.0f, 400800 + index, 0);
        } else if (!ally.isFinal) {
            this.gameView.renderer.drawButton(this.lifebar, 9, x + 288.0f, y + 9.0f, 400800 + index, 0);
        } else {
            this.gameView.renderer.drawButton(this.lifebar, 14, x + 288.0f, y + 9.0f, 400800, 0);
        }
    }

    private void drawMemberRow(float x, float y, int playerIndex, BattleResult player) {
        this.renderer2.drawSprite(Sprites.panelAtlas, 94, x, y);
        // The background is always drawn. A negative index or a null player leaves an empty row.
        if (playerIndex >= 0 && player != null) {
            // The base id depends on mode2, so the same row reports 400900 + index normally and
            // 401000 + index when mode2 is 2.
            int frame = 400900;
            if (this.mode2 == 2) {
                frame = 401000;
            }
            if (GameConfig2.useAltImage) {
                GameView.unitRoster.drawThumbnail(x + 15.0f, y + 5.0f, 55.0f, 55.0f, player.difficulty);
            } else {
                GameView.unitRoster.drawThumbnail(x + 15.0f, y + 5.0f, 55.0f, 55.0f, player.unitName);
            }
            this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
            this.textRenderer.drawText2(player.stageKey, x + 85.0f, y + 10.0f, -2, 0);
            if (player.isNew) {
                this.gameView.renderer.drawButton(this.lifebar, 21, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
            } else if (!player.isFinal) {
                this.gameView.renderer.drawButton(this.lifebar, 9, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
            } else {
                this.gameView.renderer.drawButton(this.lifebar, 18, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
            }
        }
    }

    private void drawTimedMemberRow(float x, float y, int playerIndex, BattleResult player) {
        this.renderer2.drawSprite(Sprites.panelAtlas, 94, x, y);
        if (playerIndex >= 0 && player != null) {
            // The base id is 401100 + index normally and 401200 + index when mode2 is 4.
            int frame = 401100;
            if (this.mode2 == 4) {
                frame = 401200;
            }
            if (GameConfig2.useAltImage) {
                GameView.unitRoster.drawThumbnail(x + 15.0f, y + 5.0f, 55.0f, 55.0f, player.difficulty);
            } else {
                GameView.unitRoster.drawThumbnail(x + 15.0f, y + 5.0f, 55.0f, 55.0f, player.unitName);
            }
            this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
            this.textRenderer.drawText2(player.stageKey, x + 85.0f, y + 10.0f, -2, 0);
            // Once endTick has passed, the button shows frame 9 and is dimmed unless the entry
            // repeats. It is still registered as a button either way. Before endTick it shows
            // frame 14.
            if (player.endTick < GameView.currentTime) {
                if (!player.isRepeat) {
                    GlRenderer.setTintColor(0.3f, 0.3f, 0.3f, 0.3f);
                }
                this.gameView.renderer.drawButton(this.lifebar, 9, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
                if (!player.isRepeat) {
                    GlRenderer.setTintColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            } else {
                this.gameView.renderer.drawButton(this.lifebar, 14, x + 290.0f, y + 9.0f, frame + playerIndex, 0);
            }
        }
    }
}
