/*
 * Holds three pools of 100 Rect2 objects each, filled by Rect2.fillNew at construction, plus two
 * TextureAtlas slots, a BattleSlot array field and four counters that start at 0.
 */
package com.landetix.text;

import com.landetix.graphics.TextureAtlas;

public class BattlePools {
    static final int POOL_SIZE = 100;
    public BattleSlot[] slots;
    public TextureAtlas[] sprites = new TextureAtlas[2];
    public Rect2[] primaryPool = new Rect2[POOL_SIZE];
    public Rect2[] secondaryPool;
    public Rect2[] reservePool;
    public int headIndex;
    public int tailIndex;
    public int count;
    public int cursor;

    public BattlePools() {
        Rect2.fillNew(primaryPool);
        // Sized 100, the same as POOL_SIZE, like reservePool below.
        secondaryPool = new Rect2[100];
        Rect2.fillNew(secondaryPool);
        reservePool = new Rect2[100];
        Rect2.fillNew(reservePool);
        headIndex = 0;
        tailIndex = 0;
        count = 0;
        cursor = 0;
    }
}
