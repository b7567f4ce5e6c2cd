package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.Animation;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.ItemRecord;
import com.landetix.text.MenuScreen;
import com.landetix.text.TextRenderer;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.ui.PopupCache;
import com.landetix.sound.Sound;

/**
 * Holds the state and textures of the popup that is currently shown. changeScreen switches between
 * screens by id, and id -1 closes the popup.
 */
public class PopupScreen {
    /**
     * These statics are shared by every PopupScreen instance.
     */
    public static boolean confirmed;
    public static int closeTimer;
    /**
     * -100 is the resting value, and case 22 restores it.
     */
    public static int finishTimer = -100;
    /**
     * -1 means no gamble pick; case 76 restores it.
     */
    public static int gambleIndex = -1;
    public int frame;
    public int mode;
    private int state;
    protected int hoverIndex;
    protected float fadeAlpha2;
    protected float fromY;
    protected boolean isActive;
    public float listScrollB;
    public float panelOffset;
    protected float scale;
    protected float baseScale;
    protected float alpha2;
    protected float fadeAlpha;
    protected int iconId;
    protected int animFrame;
    public int selectedIndex;
    protected float barLength;
    public int popupVariant;
    public int bonus;
    public int column;
    private float itemListScroll;
    private float itemListPage;
    private float eventListScroll;
    private float eventListPage;
    private float friendScrollPos;
    private float friendScrollSpeed;
    private boolean friendScrolling;
    private float listScrollF;
    private boolean listScrollDragging;
    private float panelOffsetTarget;
    private int phase;
    private float reelPos;
    public boolean active;
    public int bottomBarIndex;
    public int pageIndex;
    private String title;
    private float attendScroll1;
    private float attendPage1;
    private float attendScroll2;
    private float attendPage2;
    private float attendScroll3;
    private float attendPage3;
    private float rewardListScroll;
    private float rewardListPage;
    private float shopListScroll;
    private float shopListPage;
    private int layerIndex;
    private float cellOffset;
    private float cellScale;
    Animation backgroundTex;
    TextureAtlas backgroundSprite;
    Animation backgroundEffect;
    Animation cursorSprite2 = null;
    TextureAtlas frameImage = null;
    TextureAtlas messageSprite = null;
    Animation buttonEffect = null;
    Animation idleTable = null;
    Animation flashEffect = null;
    Animation background2 = null;
    Animation blinkTable = null;
    TextureAtlas altSprites = null;
    Animation bitmap = null;
    TextureAtlas altSprite = null;
    TextureAtlas buttonSprite = null;
    TextureAtlas badgeSprite = null;
    TextureAtlas dialogFrame = null;
    TextureAtlas checkSprite = null;
    TextureAtlas cancelSprite = null;
    TextureAtlas frameNormal = null;
    TextureAtlas badgeSprite2 = null;
    TextureAtlas badgeSprite3 = null;
    TextureAtlas frameSummary = null;
    TextureAtlas frameSprite = null;
    TextureAtlas shadowSprite = null;
    TextureAtlas detailFrame = null;
    TextureAtlas bannerSprite = null;
    protected TextureAtlas atlas = null;
    TextureAtlas extraSprite = null;
    TextureAtlas barSprite = null;
    TextureAtlas atlas2 = null;
    TextureAtlas panelSprite = null;
    TextureAtlas badgeSprite4 = null;
    Animation highlightImage = null;
    public int hoverIndex2 = -1;
    private float[] barHeights;
    protected boolean[] armRaised;
    protected float[] offsets;
    protected float[] offsets2;
    private float[] animValues;
    private boolean[] disabled;
    public boolean[] buttonEnabled;
    private float[] knobPositions;
    private float[] knobScales;
    private float[] itemAlphas;
    protected MenuScreen gameView;
    protected GlRenderer renderer2;
    protected TextRenderer textRenderer;
    public int screenId;
    public int subMode;
    /**
     * Holds the three gold gamble frames loaded by case 76 and released on close.
     */
    Animation[] animFrames;

    
    /**
     * Sets up the screen given by screenId: it loads any textures the screen needs that are not
     * already loaded and sets its scale and counters. Id -1 releases the textures instead. Ids
     * with no case only get the shared reset at the end.
     */
    public void changeScreen(int screenId){
        // Remembers the sprite layer that was current when this screen was opened.
        layerIndex = Sprites.currentLayer;
        this.screenId = screenId;
        // Starts at 0 so that a case which never sets scale leaves it at 0 unless settings[3] is 0
        // at the end.
        scale = 0;
        bottomBarIndex = -1;
        // Clears any pending menu input so it does not carry into the new screen.
        MenuScreen.inputState = 0;
        // Only mode 25 touches the controls. Opening any screen (not -1) hides them and closing
        // shows them again. The second argument is true for subScreen 0 or 104 and false for
        // subScreen 1; any other subScreen leaves the controls as they are.
        if((screenId != -1) && (gameView.currentMode == 25) && (Sprites.subScreen == 0 || Sprites.subScreen == 104))
            MenuScreen.activity.setControlsVisible(false, true);
        else if((screenId != -1) && (gameView.currentMode == 25) && (Sprites.subScreen == 1))
            MenuScreen.activity.setControlsVisible(false, false);
        else if((gameView.currentMode == 25)  && (Sprites.subScreen == 0 || Sprites.subScreen == 104))
            MenuScreen.activity.setControlsVisible(true,true);
        else if((gameView.currentMode == 25) && (Sprites.subScreen == 1))
            MenuScreen.activity.setControlsVisible(true, false);
        
        switch(screenId) {
        case -1:
            // -1 closes the popup and releases its resources
            TextureLoader.release(frameImage);
            frameImage = null;
            TextureLoader.release(backgroundSprite);
            backgroundSprite = null;
            TextureLoader.release(backgroundEffect);
            backgroundEffect = null;
            TextureLoader.release(buttonEffect);
            buttonEffect = null;
            TextureLoader.release(messageSprite);
            messageSprite = null;
            TextureLoader.release(altSprites);
            altSprites = null;
            TextureLoader.release(cursorSprite2);
            cursorSprite2 = null;
            TextureLoader.release(buttonSprite);
            buttonSprite = null;
            TextureLoader.release(altSprite);
            altSprite = null;
            TextureLoader.release(idleTable);
            idleTable = null;
            TextureLoader.release(flashEffect);
            flashEffect = null;
            TextureLoader.release(background2);
            background2 = null;
            TextureLoader.release(bitmap);
            bitmap = null;
            TextureLoader.release(blinkTable);
            blinkTable = null;
            if (badgeSprite != null) {
                TextureLoader.release(badgeSprite);
                badgeSprite = null;
            }
            if (checkSprite != null) {
                TextureLoader.release(checkSprite);
                checkSprite = null;
            }
            if (cancelSprite != null) {
                TextureLoader.release(cancelSprite);
                cancelSprite = null;
            }
            TextureLoader.release(frameNormal);
            frameNormal = null;
            TextureLoader.release(badgeSprite2);
            badgeSprite2 = null;
            TextureLoader.release(bannerSprite);
            bannerSprite = null;
            TextureLoader.release(badgeSprite3);
            badgeSprite3 = null;
            TextureLoader.release(frameSummary);
            frameSummary = null;
            TextureLoader.release(frameSprite);
            frameSprite = null;
            TextureLoader.release(shadowSprite);
            shadowSprite = null;
            TextureLoader.release(detailFrame);
            detailFrame = null;
            TextureLoader.release(atlas);
            atlas = null;
            TextureLoader.release(extraSprite);
            extraSprite = null;
            TextureLoader.release(barSprite);
            barSprite = null;
            if (panelSprite != null) {
                TextureLoader.release(panelSprite);
                panelSprite = null;
            }
            if (badgeSprite4 != null) {
                TextureLoader.release(badgeSprite4);
                badgeSprite4 = null;
            }
            // animFrames must have at least three entries, because indices 0 to 2 are released
            // unconditionally.
            TextureLoader.release(animFrames[0]);
            animFrames[0] = null;
            TextureLoader.release(animFrames[1]);
            animFrames[1] = null;
            TextureLoader.release(animFrames[2]);
            animFrames[2] = null;
            if (highlightImage != null) {
                TextureLoader.release(highlightImage);
                highlightImage = null;
            }
            // Receives -1, the same id that triggered this release.
            releaseScreen(screenId);
            break;
        case 0:
            if (idleTable == null) {
                idleTable = new Animation();
                TextureLoader.loadTextureFromResource(idleTable, BaseActivity.getResourceId("raw.general_promotion_effect"));
            }
            Sound.PlayEffSnd(23);
            break;
        case 1:
            if (flashEffect == null) {
                flashEffect = new Animation();
                TextureLoader.loadTextureFromResource(flashEffect, BaseActivity.getResourceId("raw.general_overpower_effect"));
            }
            Sound.PlayEffSnd(23);
            break;
        case 2:
            // The old bitmap is released before reloading, so whatever case 22 left there is
            // replaced by the remake effect.
            TextureLoader.release(bitmap);
            bitmap = new Animation();
            TextureLoader.loadTextureFromResource(bitmap, BaseActivity.getResourceId("raw.general_remake_effect"));
            Sound.PlayEffSnd(23);
            gameView.sceneRenderer.updateUnit(GameView.playerInfo.units.get(selectedIndex).unitCode, 3);
            UnitRecord unit4 = GameView.playerInfo.units.get(selectedIndex);
            // Clears the equipped flag on each item this unit holds before the uids are wiped,
            // because the lookup needs the uids. A uid below 0 means an empty slot, and a uid with
            // no matching item is skipped.
            for (int i = 0; i < 3; i++) {
                if (unit4.equipUids[i] >= 0L){
                    int index2 = ItemRecord.findIndexByUid(GameView.playerInfo, unit4.equipUids[i]);
                    if(index2 >=0)
                        GameView.playerInfo.items.get(index2).equipped = false;
                }
            }
            // All three slots become empty (-1) whether or not a matching item was found.
            unit4.equipUids[0] = unit4.equipUids[1] = unit4.equipUids[2] = -1L;
            break;
        case 3:
            baseScale = 1.0f;
            setupGeneralView();
            break;
        case 5:
        case 8:
        case 10:
        case 26:
        case 27:
        case 28:
        case 31:
        case 32:
        case 52:
        case 55:
        case 56:
        case 60:
        case 61:
        case 70:
        case 80:
        case 82:
        case 90:
        case 91:
        case 92:
        case 130:
        case 137:
        case 203:
        case 206:
        case 223:
        case 226:
            baseScale = 1.0f;
            break;
        case 6:
            baseScale = 0.89f;
            // The bar spans the distance between settings frames 0 and 3 plus 6. Settings 0 and 1
            // are percentages, so with barLength 206 and a setting of 50 the knob sits at 103.
            barLength = GameView.settingsAtlas.frames[0].offsetX - GameView.settingsAtlas.frames[3].offsetX + 6;
            offsets2[0] = barLength * GameView.playerInfo.settings[0] / 100.0f;
            offsets2[1] = barLength * GameView.playerInfo.settings[1] / 100.0f;
            offsets[0] = offsets[1] = 1.0f;
            armRaised[0] = armRaised[1] = false;
            break;
        case 7:
            baseScale = 1.0f;
            barLength = GameView.settingsAtlas.frames[0].offsetX - GameView.settingsAtlas.frames[3].offsetX + 6;
            offsets2[0] = barLength * GameView.playerInfo.settings[0] / 100.0f;
            offsets2[1] = barLength * GameView.playerInfo.settings[1] / 100.0f;
            offsets[0] = offsets[1] = 1.0f;
            armRaised[0] = armRaised[1] = false;
            break;
        case 9:
            if (cursorSprite2 == null) {
                cursorSprite2 = new Animation();
                TextureLoader.loadTextureFromResource(cursorSprite2, BaseActivity.getResourceId("raw.chapterclear"));
            }
            Sound.PlayEffSnd(19);
            break;
        case 11:
            baseScale = 1.0f;
            backgroundSprite = new TextureAtlas();
            // Tiers 0 to 2 format the asset name with the tier itself, and tier 3 uses 20. Any
            // other tier leaves the new atlas unloaded.
            switch (GameView.playerInfo.tier) {
            case 0:
            case 1:
            case 2:
                GameView.loadLocalizedAtlas(backgroundSprite,
                    String.format(StringTable.getString("Popup.18"), GameView.playerInfo.tier), true);
                break;
            case 3:
                GameView.loadLocalizedAtlas(backgroundSprite,
                    String.format(StringTable.getString("Popup.19"), 20), true);
                break;
            }
            Sound.PlayEffSnd(21);
            break;
        case 12:
            if (popupVariant == 5)
                baseScale = 1.3f;
            else
                baseScale = 1.0f;
            break;
        case 13:
            break;
        case 14:
            baseScale = 1.0f;
            // Pet resources are found by adding column to the base id, so each series needs
            // consecutive ids. bonus 0 uses the pet000 series and any other value uses pet100.
            if (bonus == 0)
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet000") + column);
            else
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet100") + column);
            animFrame = GameView.petData[bonus][column].stats[2][0];
            break;
        case 15:
            baseScale = 0.9f;
            if (bonus == 0)
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet000") + column);
            else
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet100") + column);
            if (blinkTable == null) {
                blinkTable = new Animation();
                TextureLoader.loadTextureFromResource(blinkTable, BaseActivity.getResourceId("raw.petupgrade"));
            }
            animFrame = GameView.petData[bonus][column].stats[2][0];
            break;
        case 16:
            baseScale = 0.9f;
            // Every button starts disabled and every flag false, and the pet's stage then
            // re-enables its own set. A stage outside 0 to 6 leaves everything disabled.
            GameUtils.fill(disabled, true);
            GameUtils.fill(buttonEnabled, false);
            if (GameView.playerInfo.petStage[bonus] == 0) {
                disabled[0] = disabled[3] = false;
                buttonEnabled[0] = buttonEnabled[3] = true;
            } else if (GameView.playerInfo.petStage[bonus] == 1) {
                disabled[0] = false;
                if (GameView.playerInfo.petLevel[bonus] >= 10) {
                    disabled[1] = disabled[2] = false;
                    buttonEnabled[1] = buttonEnabled[2] = true;
                }
            } else if (GameView.playerInfo.petStage[bonus] == 2) {
                disabled[0] = false;
                disabled[1] = false;
            } else if (GameView.playerInfo.petStage[bonus] == 3) {
                disabled[0] = false;
                disabled[2] = false;
            } else if (GameView.playerInfo.petStage[bonus] == 4) {
                disabled[3] = false;
                if (GameView.playerInfo.petLevel[bonus] >= 10) {
                    disabled[4] = disabled[5] = false;
                    buttonEnabled[4] = buttonEnabled[5] = true;
                }
            } else if (GameView.playerInfo.petStage[bonus] == 5) {
               disabled[3] = false;
               disabled[4] = false;
            } else if (GameView.playerInfo.petStage[bonus] == 6) {
                disabled[3] = false;
                disabled[5] = false;
            }
            // The selection follows the stage minus one, and is clamped so stage 0 selects entry 0
            // rather than -1.
            selectedIndex = GameView.playerInfo.petStage[bonus] - 1;

            if (selectedIndex < 0) selectedIndex = 0;
            break;
        case 17:
            baseScale = 1.0f;
            if (bonus == 0)
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet000") + column);
            else
                backgroundEffect = renderer2.loadAnimation(BaseActivity.getResourceId("raw.pet100") + column);
            animFrame = GameView.petData[bonus][column].stats[2][0];
            Sound.PlayEffSnd(8);
            break;
       case 18:
            baseScale = 1.15f;
            // Truncating the page to a whole number snaps the list to a page boundary. For
            // example, page 2.6 becomes 2, giving scroll 214 at 107 per page. The third list uses
            // 118 per page.
            attendPage1 = (int) attendPage1;
            attendScroll1 = attendPage1 * 107.0f;
            attendPage2 = (int) attendPage2;
            attendScroll2 = attendPage2 * 107.0f;
            attendPage3 = (int) attendPage3;
            attendScroll3 = attendPage3 * 118.0f;
            confirmed = false;
            closeTimer = 0;
            phase = 0;
            reelPos = 0;
            if (buttonEffect == null) {
                buttonEffect = new Animation();
                TextureLoader.loadTextureFromResource(buttonEffect, BaseActivity.getResourceId("raw.attendmark"));
            }
            if (messageSprite == null) {
                messageSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(messageSprite, StringTable.getString("Popup.20"));
            }
            // Both reward tables are partitioned again every time this screen opens.
            partitionIndices(GameView.attendRewards, GameView.attendOrder, GameView.attendRewards.length);
            partitionIndices(GameView.bonusRewards, GameView.bonusOrder, GameView.bonusRewards.length);
            break;
        case 19:
            baseScale = 1.0f;
            // Below level 12 this returns before the shared reset at the end, so scale, frame,
            // mode, iconId and hoverIndex keep their earlier values.
            if(GameView.playerInfo.userLevel < 12)
                return;

            // Level picks the state: 12 to 79 gives 1, 80 to 119 gives 2, and 120 or above gives
            // 3.
            if (GameView.playerInfo.userLevel < 80)
                state = 1;
            else if (GameView.playerInfo.userLevel < 120)
                state = 2;
            else
                state = 3;
            
            if (altSprites == null){
                altSprites = new TextureAtlas();
                GameView.loadLocalizedAtlas(altSprites, StringTable.getString("Popup.21"), true);
            }
            break;
        case 20:
            alpha2 = 0;
            Sound.PlayEffSnd(21);
            break;
        case 21:
            baseScale = 1.0f;
            // A negative selectedIndex means the title names the first selected roster unit. If
            // more than one entry exists, the title also carries the count of the others
            // (entryCount - 1). If no unit is selected, title keeps its previous text.
            if (selectedIndex < 0) {
                for (int i = 0; i < UnitRoster.playerCount; i++) {
                    if (UnitRoster.playerUnits.get(i).selected) {
                        if (Sprites.entryCount > 1)
                            title = String.format(StringTable.getString("Popup.24"),
                                TextRenderer.ellipsize(UnitRoster.playerUnits.get(i).name, 10, 
                                    StringTable.getString("Popup.23")), Sprites.entryCount - 1);
                        else
                            title = String.format(StringTable.getString("Popup.28"),
                                TextRenderer.ellipsize(UnitRoster.playerUnits.get(i).name, 10, 
                                    StringTable.getString("Popup.27")));
                        break;
                    }
                }
            } else {
                title = String.format(StringTable.getString("Popup.31"),
                    TextRenderer.ellipsize(UnitRoster.playerUnits.get(selectedIndex).name, 10, StringTable.getString("Popup.30")));
            }
            break;
        case 210:
            // Only entry through 210 resets the step counter. The rest of the setup is shared with
            // 22.
            Sprites.stepCounter = 0;
            // falls through to the general remake popup setup
        case 22:
            baseScale = 1.2f;
            // Restores the same -100 that finishTimer starts with.
            finishTimer = -100;
            if (bitmap == null) {
                bitmap = new Animation();
                TextureLoader.loadTextureFromResource(bitmap, BaseActivity.getResourceId("raw.general_ramake"));
            }
            break;
        case 23:
            if (background2 == null) {
                background2 = new Animation();
                TextureLoader.loadTextureFromResource(background2, BaseActivity.getResourceId("raw.general_super_effect"));
            }
            Sound.PlayEffSnd(23);
            break;
        case 29:
        case 81:
        case 102:
        case 135:
            baseScale = 1.0f;
            scale = 1.0f;
            alpha2 = 0;
            break;
        case 30:
            // Empties the shared popup cache before this screen shows.
            PopupCache.clear();
            baseScale = 1.0f;
            break;
        case 33:
            title = UnitRoster.unitNames.get(0);
            baseScale = 1.0f;
            break;
        case 34:
        case 35:
            baseScale = 1.2f;
            rewardListPage = (int) rewardListPage;
            rewardListScroll = rewardListPage * 65.0f;
            confirmed = false;
            closeTimer = 0;
            break;
        case 49:
        case 50:
            baseScale = 1.0f;
            scale = 1.0f;
            active = false;
            break;
        case 53:
        case 116:
        case 117:
        case 118:
        case 131:
        case 136:
        case 138:
        case 155:
        case 156:
        case 160:
        case 190:
        case 191:
            baseScale = 1.0f;
            scale = 1.0f;
            break;
        case 54:
            if (altSprite == null) {
                altSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(altSprite, "dailyruby.ida");
            }
            baseScale = 1.0f;
            scale = 1.0f;
            break;
        case 57:
            baseScale = 1.2f;
            shopListPage = (int) shopListPage;
            shopListScroll = shopListPage * 65.0f;
            break;
        case 58:
            baseScale = 1.2f;
            break;
        case 59:
            baseScale = 1.2f;
            itemListPage = (int) itemListPage;
            itemListScroll = itemListPage * 62.0f;
            break;
        case 75:
            baseScale = 1.0f;
            frame = 0;
            highlightImage = new Animation();
            TextureLoader.loadTextureFromResource(highlightImage, BaseActivity.getResourceId("raw.jingsu"));
            // Elapsed milliseconds become seconds within the current minute (0 to 59). The bar
            // fill scales with that second: a frame width of 120 at second 30 gives 60.
            int second = (int) (GameView.currentTime - GameView.startTime) / 1000 % 60;
            alpha2 = fadeAlpha = gameView.sceneRenderer.hudAtlas.frames[10].offsetX * second / 60;
            break;
        case 76:
            baseScale = 1.0f;
            animFrames[0] = new Animation();
            animFrames[1] = new Animation();
            animFrames[2] = new Animation();
            // All three gamble frames are reloaded every time this screen opens. These three
            // indices are the ones released on close.
            TextureLoader.loadTextureFromResource(animFrames[0], BaseActivity.getResourceId("raw.gold_gamble_00"));
            TextureLoader.loadTextureFromResource(animFrames[1], BaseActivity.getResourceId("raw.gold_gamble_01"));
            TextureLoader.loadTextureFromResource(animFrames[2], BaseActivity.getResourceId("raw.gold_gamble_02"));
            // -1 means no gamble result has been chosen yet.
            gambleIndex = -1;
            break;
        case 77:
            frameImage = new TextureAtlas();
            TextureLoader.loadTextureFromResource(frameImage, BaseActivity.getResourceId("raw.dayday"));
            baseScale = 1.0f;
            break;
        case 83:
            baseScale = 1.0f;
            scale = 1.0f;
            alpha2 = 0;
            if (barSprite == null) {
                barSprite = new TextureAtlas();
                GameView.loadLocalizedAtlas(barSprite, StringTable.getString("Popup.32"), true);
            }
            break;
        case 84:
            baseScale = 1.2f;
            eventListPage = (int) eventListPage;
            eventListScroll = eventListPage * 65.0f;
            break;    
        case 85:
            if (badgeSprite == null){
                badgeSprite = new TextureAtlas();
                TextureLoader.loadTextureFromResource(badgeSprite, BaseActivity.getResourceId("raw.buypopup"));
            }
            baseScale = 1.0f;
            break;
        case 86:
            if (checkSprite == null){
                checkSprite = new TextureAtlas();
                TextureLoader.loadTextureFromResource(checkSprite, BaseActivity.getResourceId("raw.guild_tier_mark"));
            }
            baseScale = 1.0f;
            break;
        case 93:
            baseScale = 1.2f;
            cellScale = 0;
            cellOffset = 0;
            break;
        case 94:
            baseScale = 1.0f;
            if (bannerSprite == null) {
                bannerSprite = new TextureAtlas();
                TextureLoader.loadTextureFromResource(bannerSprite, BaseActivity.getResourceId("raw.thiefleaguereward"));
            }
            break;
        case 95:
            baseScale = 1.0f;
            if (cancelSprite == null) {
                cancelSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(cancelSprite, StringTable.getString("Popup.33"));
            }
            break;
        case 96:
            if (altSprite == null) {
                altSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(altSprite, "dailybox.ida");
            }
            baseScale = 1.0f;
            scale = 1.0f;
            break;
        case 97:
            baseScale = 1.0f;
            scale = 1.0f;
            if (dialogFrame == null) {
                dialogFrame = new TextureAtlas();
                TextureLoader.loadTextureFromFile(dialogFrame, "event_1000days.ida");
            }
            break;
        case 100:
            baseScale = 1.0f;
            scale = 1.0f;
            if (frameNormal == null) {
                frameNormal = new TextureAtlas();
                TextureLoader.loadTextureFromResource(frameNormal, BaseActivity.getResourceId("raw.warfindgroup"));
            }
            knobPositions[0] = 0;
            // Groups are counted in rows of four by integer division, at 65 per row. For example,
            // 20 groups give 5 rows, so 325 - 300 + 3 = 28.
            knobPositions[1] = 65 * (GameView.warGroupCount / 4) - 300 + 3;
            knobPositions[2] = 0;
            
            // Prepares one numbered label per war group, counting from 1, all with the same style
            // and outline.
            for(int i=0; i<GameView.warGroupCount; i++){
                textRenderer.setStyle(1, 33, 255, 255, 255, 255);
                textRenderer.setOutline(0, 0, 0, 255);
                textRenderer.prepareText(String.format(StringTable.getString("Popup.34"), i + 1), -4);
            }
            break;
        case 101:
            baseScale = 1.0f;
            scale = 1.0f;
            if (badgeSprite2 == null){
                badgeSprite2 = new TextureAtlas();
                TextureLoader.loadTextureFromResource(badgeSprite2, BaseActivity.getResourceId("raw.warlineinfo"));
            }
            break;    
        case 103:
            baseScale = 1.0f;
            scale = 1.0f;
            if (badgeSprite3 == null){
                badgeSprite3 = new TextureAtlas();
                TextureLoader.loadTextureFromResource(badgeSprite3, BaseActivity.getResourceId("raw.warresultpop"));
            }
            break;
        case 104:
            baseScale = 1.3f;
            scale = 1.3f;
            if (frameSummary == null){
                frameSummary = new TextureAtlas();
                TextureLoader.loadTextureFromResource(frameSummary, BaseActivity.getResourceId("raw.warhelp"));
            }
            knobScales[0] = 0;
            // The atlas must already be loaded here, because the range is read from its first
            // frame's height: 600 gives 600 - 340 + 5 = 265.
            knobScales[1] = frameSummary.frames[0].offsetY - 340 + 5;
            knobScales[2] = 0;
            break;
        case 105:
            baseScale = 1.3f;
            scale = 1.3f;
            if (frameSprite == null){
                frameSprite = new TextureAtlas();
                TextureLoader.loadTextureFromResource(frameSprite, BaseActivity.getResourceId("raw.pvphelp"));
            }
            knobScales[0] = 0;
            knobScales[1] = frameSprite.frames[0].offsetY - 340 + 5;
            knobScales[2] = 0;
            break;
        case 110:
            baseScale = 1.0f;
            scale = 1.0f;
            if (shadowSprite == null){
                shadowSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(shadowSprite, StringTable.getString("Popup.36"));
            }
            break;
        case 111:
            baseScale = 1.0f;
            scale = 1.0f;
            if (detailFrame == null){
                detailFrame = new TextureAtlas();
                // The image is chosen by selectedIndex only when detailFrame is null. Until the
                // popup is closed with -1, a later selectedIndex reuses the first one loaded.
                if(selectedIndex == 0)
                    TextureLoader.loadTextureFromFile(detailFrame, StringTable.getString("Popup.37"));
                else if(selectedIndex == 1)
                    TextureLoader.loadTextureFromFile(detailFrame, StringTable.getString("Popup.38"));
                else
                    TextureLoader.loadTextureFromFile(detailFrame, StringTable.getString("Popup.39"));
            }
            break;
        case 115:
            baseScale = 1.0f;
            scale = 1.0f;
            selectedIndex = -1;
            pageIndex = 0;
            // All ten item alphas start fully opaque, so itemAlphas needs at least ten entries.
            itemAlphas[0] = itemAlphas[1] = itemAlphas[2] = itemAlphas[3] = itemAlphas[4]
                    = itemAlphas[5] = itemAlphas[6] = itemAlphas[7] = itemAlphas[8] = itemAlphas[9] = 1.0f;
            break;
        case 120:
            baseScale = 1.0f;
            scale = 1.0f;
            if (extraSprite == null) {
                extraSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(extraSprite, StringTable.getString("Popup.40"));
            }
            break;
        case 125:
            SlotPopup.scrollIndex = 0;
            // The slot view starts on the value stored for the current slot, and the slot list
            // scroll is reset to the top.
            MenuScreen.activity.slotView.selectedValue = GameView.playerInfo.slotValues[GameView.playerInfo.currentSlot];
            baseScale = 1.0f;
            break;
        case 140:
            baseScale = 1.0f;
            scale = 1.0f;
            if (atlas2 == null){
                atlas2 = new TextureAtlas();
                TextureLoader.loadTextureFromFile(atlas2, StringTable.getString("Popup.41"));
            }
            break;
        case 150:
            baseScale = 1.0f;
            scale = 1.0f;
            if (panelSprite == null){
                panelSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(panelSprite, StringTable.getString("Popup.42"));
            }
            break;
        case 151:
            baseScale = 1.0f;
            scale = 1.0f;
            if (badgeSprite4 == null){
                badgeSprite4 = new TextureAtlas();
                TextureLoader.loadTextureFromFile(badgeSprite4, StringTable.getString("Popup.43"));
            }
            break;
        case 162:
            baseScale = 1.0f;
            setupRewardView();
            break;
        case 200:
            baseScale = 1.0f;
            scale = 1.0f;
            subMode = 0;
            // Resets every friend-list scroll and drag value so the list opens at the top with no
            // motion.
            friendScrollPos = 0;
            friendScrollSpeed = 0;
            friendScrolling = false;
            fadeAlpha2 = 0;
            fromY = 0;
            isActive = false;
            listScrollF = 0;
            listScrollB = 0;
            listScrollDragging = false;
            
            if(atlas == null) {
                atlas = new TextureAtlas();
                TextureLoader.loadTextureFromResource(atlas, BaseActivity.getResourceId("raw.bndfriend"));
            }
            // -1 means no entry is highlighted.
            hoverIndex2 = -1;
            break;
        case 201:
        case 204:
            baseScale = 1.2f;
            // The panel offset and its target are both zeroed, so the panel does not slide on
            // open.
            panelOffset = 0;
            panelOffsetTarget = 0;
            break;
        case 205:
            baseScale = 1.2f;
            animValues[0] = 0;
            animValues[1] = 203.0f;
            if (animValues[1] < 0)  animValues[1] = 0;
            break;
        case 227:
            if (buttonSprite == null){
                buttonSprite = new TextureAtlas();
                TextureLoader.loadTextureFromFile(buttonSprite, "dailytrumpet.ida");
            }
            baseScale = 1.0f;
            scale = 1.0f;
            break;
        default:
            break;
        }
        
        // This runs after the switch, so it overrides any scale a case set. When settings[3] is
        // nonzero, scale keeps the case's own value, or the 0 from the start of this method if the
        // case set none.
        if(GameView.playerInfo.settings[3] == 0)  scale = baseScale;
        // Per-screen counters and the hover index are reset after the case setup, so anything a
        // case assigns to these four is overwritten.
        frame = 0;
        mode = 0;
        iconId = 0;
        hoverIndex = -1;
    }
}
