/*
 * Holds one snapshot of a two-player board whose cells are indexed by player, column (7) and row
 * (6), together with the per-column and overall tallies derived from them. placeItem resolves the
 * owner to a player, writes the item into a cell, updates the other player's pending queue, starts
 * the cell's animation on first use, and then recomputes that column through refreshColumn.
 * refreshColumns turns columnTotals against GameView.columnBaseline into per-column gauges, which
 * drive the decorative grid slots. sortCells runs every frame to tick each cell and rebuild a draw
 * order by height. copyFrom mirrors one snapshot into another, and reset returns everything to -1
 * or cleared markers.
 */
package com.landetix.sd3.popup;

import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.TextRenderer;

/**
 * 게임 진행 상태 스냅샷.
 * 양 유저의 데이터, 그리드 셀, 유저 정보,
 * 컬럼별/전체 집계, 선택 상태, 애니메이션 카운터를
 * 포함한다.
 */
public class GameState {
    /**
     * Starts at -1 after reset; placeItem treats state 2 specially by forcing the sub-type to 0.
     */
    public int state;
    public int phase;
    public int turnCount;
    public int focusIndex;
    public int focusRow;
    public long[] userIds;
    public int[] scores;
    public String[] names;
    /**
     * Indexed [player][column][row]; the constructor allocates every Cell once and later calls
     * only overwrite their fields.
     */
    public Cell[][][] cells;
    /**
     * For each player and column, the row indices sorted by the cell's posY; sortCells rebuilds it
     * from scratch each call.
     */
    public int[][][] order;
    public int[][] sums;
    public int[][] maxima;
    public int[][] peaks;
    public int[] columnTotals;
    public int[][] columnStatus;
    public int totalScore;
    public int[] rankStatus;
    public int winner;
    public int[] totalUnits;
    public int lastDepth;
    public int lastScore;
    public int lastValue;
    public int lastCount;
    public int focusUser;
    /**
     * Three ranked positions encoded as player*100 + column*10 + row, where -1 means the rank is
     * empty.
     */
    public int[] topCells;
    /**
     * Indexed [player][column][slot] = {row, random 0..179}; a row of -1 marks a free slot.
     */
    public int[][][][] pendingItems;
    public int maxGauge;
    /**
     * Indexed [column][slot] = {scale, random phase, x, y}; a slot counts as active only while
     * entry 0 is non-negative.
     */
    public float[][][] gridSlots;

    // 슬롯별 기준 위치(x, y)와 무작위 범위(폭, 높이)
    private static int[][] patternBounds = {{73,37,122,29},{21,175,71,33},{186,175,71,33}};
    // 아이템 예정 큐의 최대 용량
    final static int MAX_PENDING = 5;

    // 초기화: 배열 할당 및 게임 시작
    public GameState() {
        userIds = new long[2];
        scores = new int[2];
        names = new String[2];
        columnTotals = new int[7];
        cells = new Cell[2][7][6];
        order = new int[2][7][6];
        for (int a = 0; a < 2; a++) {
            for (int b = 0; b < 7; b++) {
                for (int c = 0; c < 6; c++) {
                    // Every cell must exist before reset runs, because reset calls Cell.clear on
                    // each one.
                    cells[a][b][c] = new Cell();
                }
            }
        }
        sums = new int[2][7];
        maxima = new int[2][7];
        peaks = new int[2][7];
        columnStatus = new int[7][2];
        rankStatus = new int[2];
        totalUnits = new int[2];
        topCells = new int[3];
        pendingItems = new int[2][7][MAX_PENDING][2];
        gridSlots = new float[7][3][4];
        // Allocation alone leaves zeros, so reset is what puts the -1 "empty" markers in place.
        reset(this);
    }

    // 새 게임 시작 시 전체 상태 초기화
    public static void reset(GameState gs) {
        gs.state = -1;
        gs.phase = 0;
        gs.focusIndex = -1;
        gs.focusRow = -1;
        gs.focusUser = -1;
        gs.lastValue = 0;
        gs.lastScore = 0;
        gs.lastDepth = -1;
        gs.maxGauge = 0;
        int a, b, c;
        for(a = 0; a < 2; a++) {
            for(b = 0; b < 7; b++) {
                for(c = 0; c < 6; c++)
                    Cell.clear(gs.cells[a][b][c]);
                // Both entries become -1, so updatePending sees every queue slot as free.
                for(c = 0; c < MAX_PENDING; c++)
                    gs.pendingItems[a][b][c][0] = gs.pendingItems[a][b][c][1] = -1;
            }
        }
        for(a = 0; a < 7; a++)
            for(b = 0; b < 3; b++)
                for(c = 0; c < 4; c++)
                    gs.gridSlots[a][b][c] = -1;
        // With all ranks at -1, the first qualifying cell that rankTopCells finds takes rank 0.
        gs.topCells[2] = gs.topCells[1] = gs.topCells[0] = -1;
    }

    // source의 내용을 이 객체로 복사
    public static void copyFrom(GameState gs, GameState source) {
        gs.phase = source.phase;
        gs.turnCount = source.turnCount;
        int a;
        int b;
        int c;
        for(a = 0; a < 2; a++) {
            gs.userIds[a] = source.userIds[a];
            gs.scores[a] = source.scores[a];
            gs.names[a] = source.names[a];
            gs.rankStatus[a] = source.rankStatus[a];
            gs.totalUnits[a] = source.totalUnits[a];
        }
        for(a = 0; a < 7; a++)
            gs.columnTotals[a] = source.columnTotals[a];
        gs.state = source.state;
        gs.focusIndex = source.focusIndex;
        for(a = 0; a < 2; a++) {
            for(b = 0; b < 7; b++) {
                for(c = 0; c < 6; c++) {
                    // Cell.copyFrom also carries position, velocity, frame and timer, so the copy
                    // continues the same motion.
                    Cell.copyFrom(gs.cells[a][b][c], source.cells[a][b][c]);
                    gs.order[a][b][c] = source.order[a][b][c];
                }
                for(c = 0; c < MAX_PENDING; c++) {
                    gs.pendingItems[a][b][c][0] = source.pendingItems[a][b][c][0];
                    gs.pendingItems[a][b][c][1] = source.pendingItems[a][b][c][1];
                }
            }
        }
        gs.focusRow = source.focusRow;
        gs.focusUser = source.focusUser;
        for(a = 0; a < 2; a++)
            for(b = 0; b < 7; b++) {
                gs.sums[a][b] = source.sums[a][b];
                gs.maxima[a][b] = source.maxima[a][b];
                gs.peaks[a][b] = source.peaks[a][b];
                gs.columnStatus[b][a] = source.columnStatus[b][a];
            }
        gs.totalScore = source.totalScore;
        gs.winner = source.winner;
        gs.lastDepth = source.lastDepth;
        gs.maxGauge = source.maxGauge;
    }

    // 아이템 코드(비트 마스크)를 레벨로 변환 (levelMode가 2이면 한 단계 높음)
    public static int levelForCode(int itemCode) {
        // The cases follow maskToIndex's order, from 32 as the lowest to unlisted codes as the
        // highest. For example, code 8 gives 1, or 2 when levelMode is 2, and any code not listed
        // gives 3 or 4.
        switch(itemCode) {
            case 4:
                if (GameView.levelMode == 2) { return 3; } else {  return 2; }
            case 8:
                if (GameView.levelMode == 2) { return 2; } else {  return 1; }
            case 16:
                if (GameView.levelMode == 2) { return 1; } else {  return 0; }
            case 32:
                if (GameView.levelMode == 2) { return 0; } else {  return -1; }

            default:
                if (GameView.levelMode == 2) { return 4; } else {  return 3; }
        }
    }

    // 두 상태의 페이즈 및 유저가 동일한지 비교
    public static boolean isSameState(GameState gs1, GameState gs2) {
        // Only the phase and the two user ids are compared; cells, scores and totals play no part.
        if (gs1.phase != gs2.phase)
            return false;
        else if (gs1.userIds[0] != gs2.userIds[0])
            return false;
        else if (gs1.userIds[1] != gs2.userIds[1])
            return false;
        else
            return true;
    }

    // 모든 셀 중 레벨 상위 3개를 topCells에 순위 매김 (값 = 유저*100 + 컬럼*10 + 칸)
    public static void rankTopCells(GameState gs) {
        // Inserts each active cell with level > 0 into a top-3 list sorted by level. Because the
        // comparisons use <=, a tie never displaces an earlier entry, so on equal levels the cell
        // scanned first wins. The encoding works because columns (<7) and rows (<6) each fit in
        // one digit; for example, 135 decodes through /100, %100/10 and %10 to player 1, column 3,
        // row 5.
        int t,s,i;
        for(t = 0; t < 2; t++) {
            for(s = 0; s < 7; s++) {
                for(i = 0; i < 6; i++) {
                    Cell cell = gs.cells[t][s][i];
                    if(cell.active && cell.level > 0) {
                        if(gs.topCells[0] >= 0 && cell.level <= gs.cells[gs.topCells[0] / 100][gs.topCells[0] % 100 / 10][gs.topCells[0] % 10].level) {
                            if(gs.topCells[1] >= 0 && cell.level <= gs.cells[gs.topCells[1] / 100][gs.topCells[1] % 100 / 10][gs.topCells[1] % 10].level) {
                                if(gs.topCells[2] < 0 || cell.level > gs.cells[gs.topCells[2] / 100][gs.topCells[2] % 100 / 10][gs.topCells[2] % 10].level)
                                    gs.topCells[2] = t * 100 + s * 10 + i;
                            } else {
                                // The new cell beats rank 1 but not rank 0, so it shifts the old
                                // rank 1 down to rank 2.
                                gs.topCells[2] = gs.topCells[1];
                                gs.topCells[1] = t * 100 + s * 10 + i;
                            }
                        } else {
                            gs.topCells[2] = gs.topCells[1];
                            gs.topCells[1] = gs.topCells[0];
                            gs.topCells[0] = t * 100 + s * 10 + i;
                        }
                    }
                }

            }

        }

    }

    // 컬럼 게이지에 따라 슬롯을 무작위 위치로 활성화하거나 비활성화
    private static void adjustGridSlots(GameState gs, int column ) {
        // Each full 2500 of the 0..10000 gauge earns one slot, up to 3; for example, a gauge of
        // 6000 allows 2 slots.
        int newSlotAlloc;
        if (gs.columnStatus[column][1] >= 7500) {
            newSlotAlloc = 3;
        } else if (gs.columnStatus[column][1] >= 5000) {
            newSlotAlloc = 2;
        } else if (gs.columnStatus[column][1] >= 2500) {
            newSlotAlloc = 1;
        } else {
            newSlotAlloc = 0;
        }
        int usedSlot = 0;
        for(int ix = 0; ix < 3; ix++) {
            if(gs.gridSlots[column][ix][0] < 0) {continue;}
            usedSlot++;
        }
        if (usedSlot < newSlotAlloc) {
            //슬롯 추가하기.
            int slotOffset = GameUtils.nextRandom(3);
            // Starts at a random slot and walks cyclically; ix-- repeats the iteration whenever
            // the slot is already taken. The walk ends because at most 3 slots are ever wanted.
            for(int ix = 0; ix < newSlotAlloc - usedSlot; ix++) {
                if(gs.gridSlots[column][slotOffset][0] < 0) {
                    // Scale lands in 0.70..1.19, and the position is the slot's base plus a random
                    // offset within its range; for slot 0, x lands in 73..194.
                    gs.gridSlots[column][slotOffset][0] = 0.7F + (GameUtils.nextRandom(50) * 0.01f);
                    gs.gridSlots[column][slotOffset][1] = GameUtils.nextRandom(120);
                    gs.gridSlots[column][slotOffset][2] = patternBounds[slotOffset][0] + GameUtils.nextRandom(patternBounds[slotOffset][2]);
                    gs.gridSlots[column][slotOffset][3] = patternBounds[slotOffset][1] + GameUtils.nextRandom(patternBounds[slotOffset][3]);
                } else {
                    slotOffset = (slotOffset + 1) % 3;
                    ix--;
                }
            }
        } else if (usedSlot > newSlotAlloc) {
            //슬롯제거하기..
            int slotOffset = GameUtils.nextRandom(3);
            // This mirrors the add loop: occupied slots are reset to -1, and free ones are skipped
            // with ix--.
            for(int ix = 0; ix < usedSlot - newSlotAlloc; ix++) {
                if(gs.gridSlots[column][slotOffset][0] < 0) {
                    slotOffset = (slotOffset + 1) % 3;
                    ix--;
                } else {
                    gs.gridSlots[column][slotOffset][0] = -1;
                    gs.gridSlots[column][slotOffset][1] = -1;
                    gs.gridSlots[column][slotOffset][2] = -1;
                    gs.gridSlots[column][slotOffset][3] = -1;
                }
            }
        }
    }

    // 한 컬럼의 합산, 최대값 통계와 전체 집계를 재계산하고 승자를 판정
    private static void refreshColumn(GameState gs, int column) {
        // For each player in this column, sums adds up cell values, maxima is the highest level
        // starting from 0, and peaks is the highest level with a floor of 1.
        int t,diff;
        for(t = 0; t < 2; t++) {
            gs.sums[t][column] = 0;
            gs.maxima[t][column] = 0;
            gs.peaks[t][column] = 1;
            for(int j = 0; j < 6; j++) {
                if(gs.cells[t][column][j].level > gs.peaks[t][column])
                    gs.peaks[t][column] = gs.cells[t][column][j].level;
                gs.sums[t][column] += gs.cells[t][column][j].value;
                if(gs.cells[t][column][j].level > gs.maxima[t][column])
                    gs.maxima[t][column] = gs.cells[t][column][j].level;
                gs.totalUnits[t] += gs.cells[t][column][j].value;
            }
        }
        int c,ix;
        for(c = 0; c < 2; c++) {
            // totalUnits is rebuilt from zero across all seven columns, counting only active
            // cells.
            gs.totalUnits[c] = 0;

            for(ix = 0; ix < 7; ix++)
                for(int j2 = 0; j2 < 6; j2++)
                    if(gs.cells[c][ix][j2].active)
                        gs.totalUnits[c] += gs.cells[c][ix][j2].value;

        }

        // The overall tally is measured against seven baselines. For example, with a baseline of
        // 1000 and a total of 8400, the difference is 1400, which gives 10000*1400/7000 = 2000, so
        // rankStatus becomes {1, 2000}.
        gs.totalScore = gs.columnTotals[0] + gs.columnTotals[1] + gs.columnTotals[2] + gs.columnTotals[3] + gs.columnTotals[4] + gs.columnTotals[5] + gs.columnTotals[6];
        if(gs.totalScore > 7 * GameView.columnBaseline) {
            gs.rankStatus[0] = 1;
            diff = gs.totalScore - 7 * GameView.columnBaseline;
            gs.rankStatus[1] = (int)(10000F * ((float) diff / (7 * GameView.columnBaseline)));
        } else if(gs.totalScore < 7 * GameView.columnBaseline) {
            gs.rankStatus[0] = 0;
            diff = 7 * GameView.columnBaseline - gs.totalScore;
            gs.rankStatus[1] = (int)(10000F * ((float) diff / (7 * GameView.columnBaseline)));
        } else {
            gs.rankStatus[0] = 2;
            gs.rankStatus[1] = 0;
        }
        // The ratio is capped so the gauge stays within 0..10000 even when the total is more than
        // double the target.
        if(gs.rankStatus[1] >= 10000) {
            gs.rankStatus[1] = 10000;
        }
        if(gs.totalScore > 7 * GameView.columnBaseline)
            gs.winner = 0;
        else if(gs.totalScore < 7 * GameView.columnBaseline)
            gs.winner = 1;
        else {
            // A total exactly on target falls back to scores, and equal scores give the win to
            // player 1.
            if(gs.scores[0] > gs.scores[1])
                gs.winner = 0;
            else
                gs.winner = 1;
        }
    }

    // 아이템 예정(pending) 큐 업데이트 - 소비 또는 추가
    private static void updatePending(GameState gs, int playerIdx, int column, int row, int mode) {
        // Queues belong to the other player. Mode 0 frees the first slot that holds the row. Mode
        // 1 adds the row only if it is absent, into the first free slot found from a random start;
        // if all five slots are full, nothing is added. Any other mode does nothing.
        int pi = (playerIdx + 1) % 2;
        if(mode == 0) { //해제 모드.
            for(int ix = 0; ix < MAX_PENDING; ix++) {
                if(gs.pendingItems[pi][column][ix][0] == row) {
                    gs.pendingItems[pi][column][ix][0] = -1;
                    return;
                }
            }
        } else if(mode == 1) { //적재 모드
            for(int ix = 0; ix < MAX_PENDING; ix++) {
                if(gs.pendingItems[pi][column][ix][0] == row) {
                    return;	//이미 존재한다면 중복 추가 하지 않음.
                }
            }

            int startOffset = GameUtils.nextRandom(MAX_PENDING);
            for(int ix = 0; ix < MAX_PENDING; ix++) {
                int slotIx = (startOffset + ix) % MAX_PENDING;
                if(gs.pendingItems[pi][column][slotIx][0] < 0) {
                    gs.pendingItems[pi][column][slotIx][0] = row;
                    gs.pendingItems[pi][column][slotIx][1] = GameUtils.nextRandom(180);
                    break;
                }
            }

        }
    }

    // 그리드의 특정 셀에 아이템 배치
    public static void placeItem(GameState gs, long userId, long ownerId,
                                 String ownerName, int slotIdx, int pos, int row, int attr,
                                 int value, int level, int subType) {
        int playerIdx;
        if(ownerId == gs.userIds[0]) {
            playerIdx = 0;
        } else if(ownerId == gs.userIds[1]) {
            playerIdx = 1;
        } else {
            // An owner matching neither player is logged, and the method returns before any cell
            // is touched.
            System.err.println("No match user " + gs.userIds[0] + " , " + gs.userIds[1] + " : " + ownerId);
            return;
        }
        int _subType = subType;
        // In state 2 the sub-type becomes 0, which also makes updatePending run in release mode.
        if(gs.state == 2)  {  _subType = 0; }
        
        gs.cells[playerIdx][pos][row].itemId = userId;
        gs.cells[playerIdx][pos][row].itemName = ownerName;
        // The name is cut to 5 characters and marked with "..", ready for drawing.
        gs.cells[playerIdx][pos][row].displayName = TextRenderer.truncateByLength(ownerName, 5, "..");
        gs.cells[playerIdx][pos][row].itemType = slotIdx;
        gs.cells[playerIdx][pos][row].ownerUserId = ownerId;
        gs.cells[playerIdx][pos][row].value = value;
        gs.cells[playerIdx][pos][row].level = level;
        gs.cells[playerIdx][pos][row].subLevel = _subType;
        
        updatePending(gs,playerIdx,pos,row,_subType);
        // Randomize runs only on first activation, so placing into an occupied cell keeps its
        // current motion.
        if(!gs.cells[playerIdx][pos][row].active) {
            Cell.randomize(gs.cells[playerIdx][pos][row]);
            gs.cells[playerIdx][pos][row].active = true;
        }
        
        // Only the local player's own placement updates the focus and last-placement fields that
        // the display reads.
        if(userId == GameView.playerInfo.userKey) {
            gs.focusRow = pos;
            gs.focusUser = playerIdx;
            gs.lastScore = attr;
            gs.lastCount = value;
            gs.lastValue = level;
            gs.lastDepth = _subType;
        }
        // Only the touched column is recomputed; the gauges still need a separate call to
        // refreshColumns.
        refreshColumn(gs,pos);
    }

    // 비트 마스크를 인덱스로 변환 (0~4)
    public static int maskToIndex(int mask) {
        // Masks 32, 16, 8 and 4 map to 0..3, and anything else maps to 4.
        switch(mask) {
            case 32:
                return 0;
            case 16:
                return 1;
            case 8:
                return 2;
            case 4:
                return 3;
        }
        return 4;
    }

    // 인덱스를 비트 마스크로 변환
    public static int indexToMask(int index) {
        // This inverts maskToIndex for 0..3, and any other index returns 2, so 4 and 2 round-trip.
        switch(index) {
            case 0:
                return 32;
            case 1:
                return 16;
            case 2:
                return 8;
            case 3:
                return 4;
        }
        return 2;
    }

    // 모든 컬럼의 게이지 상태를 재계산
    public static void refreshColumns(GameState gs) {
        int leftGauge;
        for(int i = 0; i < 7; i++) {
            // The gauge is the distance from the baseline in hundredths of a percent. For example,
            // with a baseline of 1000 and a total of 750, the status is 0 and the gauge is 2500,
            // which lets adjustGridSlots keep one slot.
            if(gs.columnTotals[i] > GameView.columnBaseline) {
                gs.columnStatus[i][0] = 1;
                leftGauge = gs.columnTotals[i] - GameView.columnBaseline;
                gs.columnStatus[i][1] = (int)(10000F * ((float) leftGauge / GameView.columnBaseline));
            } else if(gs.columnTotals[i] < GameView.columnBaseline) {
                gs.columnStatus[i][0] = 0;
                leftGauge = GameView.columnBaseline - gs.columnTotals[i];
                gs.columnStatus[i][1] = (int)(10000F * ((float) leftGauge / GameView.columnBaseline));
            } else {
                gs.columnStatus[i][0] = 2;
                gs.columnStatus[i][1] = 0;
            }
            if(gs.columnStatus[i][1] >= 10000)
                gs.columnStatus[i][1] = 10000;
            
            adjustGridSlots(gs,i);
            
            // focusRow holds the column that placeItem last recorded, so maxGauge follows the
            // local player's latest column.
            if(i == gs.focusRow)
                gs.maxGauge = gs.columnStatus[i][1];
        }
    }

    // 점수를 소수점 포맷으로 문자열 변환 (예: 1234 → "12.34")
    public static String formatScore(int score) {
        // 1234 gives "12.34", 1205 gives "12.05" through the two-digit padding, and 1200 gives
        // "12" because a zero fraction is omitted.
        String s = (score / 100)+"";
        int n = score % 100;
        if(n > 0)
            s = s + String.format("."+"%02d", n);
        return s;
    }

    // 모든 셀의 애니메이션을 진행하고 Y좌표 기준 정렬 인덱스 갱신 (깊이 정렬용)
    public static void sortCells(GameState gs) {
        // The identity order is restored first, and each cell is ticked so that the sort below
        // sees this frame's positions.
        for(int i = 0; i < 2; i++) {
            for(int j = 0; j < 7; j++) {
                for(int k = 0; k < 6; k++) {
                    gs.order[i][j][k] = k;
                    
                    Cell.tick(gs.cells[i][j][k]);
                }
            }
        }
        for(int i1 = 0; i1 < 2; i1++) {
            for(int j1 = 0; j1 < 7; j1++) {
                // This is an exchange sort over six entries (15 comparisons per column), ascending
                // by posY, so cells higher on screen come first in the draw order.
                for(int i2 = 0; i2 < 6; i2++)
                    for(int i3 = i2 + 1; i3 < 6; i3++)
                        if(gs.cells[i1][j1][gs.order[i1][j1][i2]].posY > gs.cells[i1][j1][gs.order[i1][j1][i3]].posY) {
                            int tmp = gs.order[i1][j1][i2];
                            gs.order[i1][j1][i2] = gs.order[i1][j1][i3];
                            gs.order[i1][j1][i3] = tmp;
                        }

            }

        }

    }

}
