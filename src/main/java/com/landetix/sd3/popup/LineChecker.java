package com.landetix.sd3.popup;

import com.landetix.text.GameView;

/**
 * 3x3 배치 슬롯의 충족 상태.
 * 슬롯마다 필요 개수와 채워진 개수를 추적하며
 * 완성된 줄의 수를 센다.
 */
public class LineChecker {
    public int slotId;
    public int required;
    public int filled;
    public int locked;

    // 9개 슬롯의 충족 상태 확인. 가로, 세로, 대각선 8줄 중 완성된 줄의 개수 집계.
    // 충족된 슬롯 중 잠기지 않은 것이 있으면 bonusActive = true로 설정.
    public static int countCompletedLines(LineChecker[] lines)
    {
        int count = 0;
        GameView.bonusActive = false;
        // Slots are indexed row*3+column, and each line is counted once from its first slot:
        // columns from the top row, rows from the left column, and diagonals 0-4-8 and 2-4-6, so
        // at most 8. A slot is met when filled >= required, so required 0 is always met.
        for(int i = 0; i < 9; i++)
        {
            if(lines[i].filled < lines[i].required)
                continue;
            if(i < 3 && lines[i + 3].filled >= lines[i + 3].required && lines[i + 6].filled >= lines[i + 6].required)
                count++;
            if(i % 3 == 0 && lines[i + 1].filled >= lines[i + 1].required && lines[i + 2].filled >= lines[i + 2].required)
                count++;
            if(i == 0 && lines[i + 4].filled >= lines[i + 4].required && lines[i + 8].filled >= lines[i + 8].required)
                count++;
            if(i == 2 && lines[i + 2].filled >= lines[i + 2].required && lines[i + 4].filled >= lines[i + 4].required)
                count++;

            // Any met unlocked slot sets the bonus, even if it completes no line.
            if(lines[i].locked == 0)
                GameView.bonusActive = true;
        }

        // Forced on when currentTierRequired exceeds totalLevels, regardless of slots.
        if(GameView.currentTierRequired > GameView.totalLevels)
            GameView.bonusActive = true;
        return count;
    }
}
