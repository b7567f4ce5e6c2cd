/*
 * Keeps the army's units, formations and current selection in static lists shared by every caller,
 * with counts stored apart from the lists. Each lookup scans only the first unitCount, playerCount
 * or formationCount entries, so those counts must be set to match the lists. The constructor
 * assigns fresh static lists, and selectPlayerUnits uses the isVictory flag on each unit as its
 * selection mark. Instance methods switch the shared PageManager.index and draw a thumbnail image
 * chosen by effect type.
 */
package com.landetix.sd3.thumbnail;

import com.landetix.response.Analytics;
import com.landetix.text.BaseActivity;
import com.landetix.text.BattleResult;
import com.landetix.text.FormationData;
import com.landetix.text.GameView;
import com.landetix.sd3.scene.PageManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * 유닛 로스터 관리 (SD3 시리즈).
 * 플레이어 유닛 렌더링 + 선택 상태 + 포메이션 관리.
 */
public class UnitRoster {
    // ========== 유닛 데이터 ==========
    public static ArrayList<BattleResult> allUnits;           // 모든 유닛 인스턴스
    public static ArrayList<BattleResult> playerUnits;        // 플레이어 소속 유닛
    /**
     * Lookups over allUnits read indexes below unitCount, so it must not exceed allUnits.size(),
     * or get throws IndexOutOfBoundsException.
     */
    public static int unitCount;
    public static int playerCount;

    // ========== 포메이션 데이터 ==========
    public static ArrayList<FormationData> allFormations;     // 전체 편성
    public static ArrayList<FormationData> playerFormations;  // 플레이어 편성
    /**
     * indexOfFormationId scans allFormations up to this count, so the same bound against
     * allFormations.size() applies.
     */
    public static int formationCount;
    public static int groupCount;

    // ========== 선택 상태 ==========
    public static ArrayList<BattleResult> selectedUnits;
    public static ArrayList<BattleResult> highlightedUnits;
    public static ArrayList<String> unitNames;
    /**
     * selectPlayerUnits sets this to true; nothing in this class clears it.
     */
    public static boolean selectionChanged;

    // ========== 상수 ==========
    public static final int MAX_UNITS = 50;
    public static final int MSG_UNIT_SELECT = 2195;
    public static final int MSG_UNIT_LIST = 2196;

    // ========== 내부 ==========
    public ThumbnailLoader thumbnailLoader;

    // ========== KR 전용 (GameView가 KR 지역에서만 호출) ==========
    public static boolean popupRequested;
    public Panel panel = new Panel();

    public static class Panel {
        public void draw() {
        }
    }
    private ArrayList<Map<String, String>> records;

    /**
     * Every construction replaces the static lists, so building a second roster discards the
     * units, formations and selection held by the first.
     */
    public UnitRoster(GameView gv) {
        allUnits = new ArrayList<BattleResult>();
        playerUnits = new ArrayList<BattleResult>();
        allFormations = new ArrayList<FormationData>();
        playerFormations = new ArrayList<FormationData>();
        unitNames = new ArrayList<String>();
        records = new ArrayList<Map<String, String>>();
        selectedUnits = new ArrayList<BattleResult>();
        highlightedUnits = new ArrayList<BattleResult>();

        // In the KR region only, construction also resets the shared page index to 0.
        if (BaseActivity.region == BaseActivity.Region.KR) {
            PageManager.index = 0;
        }
    }

    // ========== 유닛 선택 ==========

    /** 음수면 선택 표시된 플레이어 유닛 전체, 아니면 해당 인덱스의 유닛만 선택 목록에 담는다 */
    public static void selectPlayerUnits(int index) {
        selectedUnits.clear();
        highlightedUnits.clear();
        // highlightedUnits and unitNames are emptied here but not refilled.
        unitNames.clear();
        if (index < 0) {
            for (int i = 0; i < playerCount; i++) {
                // isVictory acts as the selection mark; for example, with playerCount 3 and flags
                // true, false, true, index -1 selects units 0 and 2.
                if (playerUnits.get(i).isVictory) {
                    selectedUnits.add(playerUnits.get(i));
                    selectedUnits.get(selectedUnits.size() - 1).isVictory = true;
                }
            }
        } else {
            selectedUnits.add(playerUnits.get(index));
            // In single-unit mode the chosen unit is marked even if its flag was false; index must
            // be below playerUnits.size().
            selectedUnits.get(0).isVictory = true;
        }
        selectionChanged = true;
    }

    // ========== 유닛 조회 ==========

    public static BattleResult findById(long stageId) {
        // Returns the first unit with a matching stageId, or null if none of the first unitCount
        // units match.
        for (int i = 0; i < unitCount; i++) {
            if (allUnits.get(i).stageId == stageId) return allUnits.get(i);
        }
        return null;
    }

    public static BattleResult findByName(String name) {
        for (int i = 0; i < unitCount; i++) {
            // Both name and each stored characterName must be non-null, because compareTo throws
            // NullPointerException on null; a result of 0 means equal text.
            if (allUnits.get(i).characterName.compareTo(name) == 0) return allUnits.get(i);
        }
        return null;
    }

    public static int indexOfId(long stageId) {
        // Returns -100 both for a negative id and when nothing matches, while indexOfName signals
        // a miss with -1, so callers must test for the right sentinel.
        if (stageId < 0) return -100;
        for (int i = 0; i < unitCount; i++) {
            if (allUnits.get(i).stageId == stageId) return i;
        }
        return -100;
    }

    public static int indexOfName(String name) {
        for (int i = 0; i < unitCount; i++) {
            if (allUnits.get(i).characterName.compareTo(name) == 0) return i;
        }
        return -1;
    }

    public static int indexOfFormationId(long stageId) {
        if (stageId < 0) return -100;
        for (int i = 0; i < formationCount; i++) {
            // The long argument is compared with each formation's formationName field.
            if (allFormations.get(i).formationName == stageId) return i;
        }
        return -100;
    }

    public static BattleResult findPlayerById(long stageId) {
        for (int i = 0; i < playerCount; i++) {
            if (playerUnits.get(i).stageId == stageId) return playerUnits.get(i);
        }
        return null;
    }

    public static BattleResult findPlayerByName(String name) {
        for (int i = 0; i < playerCount; i++) {
            if (playerUnits.get(i).characterName.compareTo(name) == 0) return playerUnits.get(i);
        }
        return null;
    }

    public static void setAllActive(boolean active) {
        // Sets the flag that selectPlayerUnits treats as the selection mark on every counted unit.
        for (int i = 0; i < unitCount; i++) allUnits.get(i).isVictory = active;
    }

    public static void onIndexChanged(int index) {
    }

    // ========== 페이즈 전환 ==========

    public void setPhaseDefend() { PageManager.index = 25; }
    /**
     * These phase methods, like setPhaseDefend above, only store a fixed page number in the shared
     * PageManager.index.
     */
    public void setPhaseAttack() { PageManager.index = 20; }
    private void setPhaseRetreat() { PageManager.index = 30; }

    // ========== 유틸 ==========

    public void waitShort() { Analytics.logStrE(""); GameView.sleep(500); }
    /**
     * The page index is reset before GameView.sleep is called with 600.
     */
    public void resetAndWait() { Analytics.logStrE(""); PageManager.index = 0; GameView.sleep(600); }

    /** 유닛 썸네일: 난이도별 초상 */
    public void drawThumbnail(float x, float y, float w, float h, int effectType) {
        // Any effectType outside 0 to 3 falls back to image 35, so the switch below never reaches
        // its default.
        if (effectType < 0 || effectType >= 4) {
            GameView.gameState.renderer.drawImage(GameView.commonImage, 35, x, y, w, h);
            return;
        }
        switch (effectType) {
            // effectType 0 to 3 maps to images 91 to 94 in order; for example, 2 draws image 93.
            case 0: GameView.gameState.renderer.drawImage(GameView.commonImage, 91, x, y, w, h); break;
            case 1: GameView.gameState.renderer.drawImage(GameView.commonImage, 92, x, y, w, h); break;
            case 2: GameView.gameState.renderer.drawImage(GameView.commonImage, 93, x, y, w, h); break;
            case 3: GameView.gameState.renderer.drawImage(GameView.commonImage, 94, x, y, w, h); break;
            default: break;
        }
    }

    private void onStart() {
    }

    private void onStop() {
    }

    private void onNameChanged(String name, int nextZone) {
    }

    public void onUpdate() {
    }

    public void drawThumbnail(float mx, float my, float mlx, float mly, String message) {
    }

    public void onEvent(String event, int eventId) {
    }

    public void onEnd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void showPopup() {
    }

    public void syncOption() {
    }
}
