package com.landetix.sd3.popup;

import com.landetix.text.GameUtils;
import com.landetix.text.TextRenderer;

/**
 * 유저 풀의 개별 항목.
 * 유저 ID, 닉네임, 순위를 저장한다.
 */
public class UserEntry {
    /**
     * A userId of 0 marks a free entry.
     */
    public long userId;
    public int rank;
    public String nickname;

    // 풀의 모든 항목을 비우기
    public static void clearAll(UserEntry[] pool)
    {
        // Only userId is zeroed; nickname and rank stay until the entry is reused.
        for(int i = 0; i < pool.length; i++)
            pool[i].userId = 0L;

    }

    // 풀에서 userId에 해당하는 항목의 인덱스 검색
    private static int findIndex(UserEntry[] pool, long userId)
    {
        for(int i = 0; i < pool.length; i++)
            if(pool[i].userId == userId)
                return i;

        return -1;
    }

    // 테이블에서 상태가 0인 유저를 풀에서 제거
    public static void clearStaleEntries(UserEntry[] pool, SlotTable2 table)
    {
        // Only positive IDs with state 0 are released, and IDs absent from the pool are ignored.
        for(int i = 0; i < table.slots.length; i++)
            if(table.slots[i].id > 0L && table.slots[i].state == 0)
            {
                int idx = findIndex(pool, table.slots[i].id);
                if(idx >= 0)
                    pool[idx].userId = 0L;
            }

    }

    // 유저 항목을 무작위 빈 슬롯에 등록. 닉네임은 5자로 줄임.
    public static void addEntry(UserEntry[] pool, long userId, String nickname)
    {
        int idx = findIndex(pool, userId);
        // An ID already present is left unchanged, so IDs stay unique.
        if(idx >= 0)
            return;
        // Random start with wraparound. A full pool drops the user silently.
        int rand = GameUtils.nextRandom(pool.length);
        for(int i = 0; i < pool.length; i++)
        {
            if(pool[rand].userId == 0L)
            {
                pool[rand].userId = userId;
                pool[rand].rank = GameUtils.nextRandom(100);
                pool[rand].nickname = TextRenderer.truncateChars(nickname, 5, "..");
                return;
            }
            if(++rand >= pool.length)
                rand = 0;
        }

    }
}
