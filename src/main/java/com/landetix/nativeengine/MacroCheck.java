/*
 * Flags a repeated sequence of input coordinates. checkMacro keeps the latest 20 points in a
 * sliding window and the latest 80 in a history. It returns true when the whole window appears,
 * point for point, as 20 consecutive history entries. The search starts only once 20 points are
 * collected, and it compares against the history before the current point is added. A detection
 * resets both counts, so the window and the history refill from index 0.
 */
package com.landetix.nativeengine;

import com.landetix.text.GameUtils;

import java.lang.reflect.Array;

public class MacroCheck {
    private final int MACRO_CHECK_COUNT = 20;        // 매크로 체크 할 갯수
    private final int CHECK_SAVE_X = 4;

    /**
     * Sliding window of the latest points: the oldest is in row 0 and the newest in row
     * nowCount-1, or in row 19 once full.
     */
    private float saveNowPos[][] = (float[][]) Array.newInstance(float.class, MACRO_CHECK_COUNT, 2);
    private int nowCount = 0;

    /**
     * History of up to 80 points (four windows), filled in the same oldest-first order.
     */
    private float saveTotalPos[][] = (float[][]) Array.newInstance(float.class, MACRO_CHECK_COUNT * 4, 2);
    private int totalCount = 0;

    public MacroCheck() {
        // Passes -999 as filler for the history rows before any real point is stored.
        GameUtils.fillFloats2D(saveTotalPos, -999);
    }

    /**
     * Example: tapping the same 20 points twice in a row. On the 40th tap the window holds taps
     * 21–40, and history rows 0–38 hold taps 1–39. Start row 0 then matches all 20 points, so the
     * method returns true and both counts reset.
     */
    public boolean checkMacro(float x, float y) {
        int tempInt;
        boolean returnValue = false;

        //--마지막 좌표를 현재 목록에 넣는다.
        if (nowCount < MACRO_CHECK_COUNT) {
            saveNowPos[nowCount][0] = x;
            saveNowPos[nowCount][1] = y;
        } else {
            // When full, every row shifts down by one and the oldest point is dropped, so each
            // call copies 19 rows.
            for (tempInt = 0; tempInt < (MACRO_CHECK_COUNT - 1); tempInt++) {
                saveNowPos[tempInt][0] = saveNowPos[tempInt + 1][0];
                saveNowPos[tempInt][1] = saveNowPos[tempInt + 1][1];
            }
            saveNowPos[(MACRO_CHECK_COUNT - 1)][0] = x;
            saveNowPos[(MACRO_CHECK_COUNT - 1)][1] = y;
        }
        nowCount++;

        //--카운트를 넣어준다.
        if (nowCount >= MACRO_CHECK_COUNT) {
            // Clamps the count so it marks a full window instead of growing without bound.
            nowCount = MACRO_CHECK_COUNT;

            //-현제 좌표가 같은 좌표를 찾는다.
            for (tempInt = 0; tempInt < (MACRO_CHECK_COUNT * 3 + 1); tempInt++) {
                if ((saveTotalPos[tempInt][0] == saveNowPos[0][0]) && (saveTotalPos[tempInt][1] == saveNowPos[0][1])) {
                    //-좌표를 찾으면 다음 정보들과 비교해서 맞으면 에러
                    for (int forCount = 1; forCount < MACRO_CHECK_COUNT; forCount++) {
                        if ((saveTotalPos[tempInt + forCount][0] != saveNowPos[forCount][0]) || (saveTotalPos[tempInt + forCount][1] != saveNowPos[forCount][1])) {
                            // On the first mismatching point, forCount is pushed to the limit to
                            // leave the inner loop, and this start row is rejected.
                            forCount = MACRO_CHECK_COUNT;
                            returnValue = false;

                        } else {
                            returnValue = true;
                        }
                    }

                    if (returnValue) {
                        // Pushes tempInt past the bound to end the search while returnValue stays
                        // true.
                        tempInt = (MACRO_CHECK_COUNT * 4 + 1);
                    }
                }
            }
        }

        //--전체에 저장
        if (totalCount < (MACRO_CHECK_COUNT * 4)) {
            // The current point enters the history only after the search, so the window is never
            // compared with its own newest point.
            saveTotalPos[totalCount][0] = x;
            saveTotalPos[totalCount][1] = y;

        } else {
            // With the history full, rows shift down and the oldest of the 80 points is dropped.
            for (tempInt = 0; tempInt < ((MACRO_CHECK_COUNT * 4) - 1); tempInt++) {
                saveTotalPos[tempInt][0] = saveTotalPos[tempInt + 1][0];
                saveTotalPos[tempInt][1] = saveTotalPos[tempInt + 1][1];
            }
            saveTotalPos[((MACRO_CHECK_COUNT * 4) - 1)][0] = x;
            saveTotalPos[((MACRO_CHECK_COUNT * 4) - 1)][1] = y;
        }
        totalCount++;
        if (totalCount >= (MACRO_CHECK_COUNT * 4)) {
            // Clamped at 80 so the store branch keeps appending at the end.
            totalCount = (MACRO_CHECK_COUNT * 4);
        }

        //--매크로 체크가 걸리면 저장된 카운트를 초기화
        if (returnValue) {
            // Only the counters are reset; stored coordinates stay in the arrays until new points
            // overwrite them.
            totalCount = 0;
            nowCount = 0;
        }

        return returnValue;
    }

}
