/*
 * Mutable record for one table slot; SlotTable2 reads its id to tell whether the slot is in use,
 * and resets or copies entries in place.
 */
package com.landetix.sd3.popup;

public class SlotEntry {
    public long id;
    public int slot;
    public int kind;
    public String name;
    public int flags;
    public String key;
    public int state;
    public int delay;
    public int extra;
    public int rank;
    public int priority;
    public int sortPriority;

    public SlotEntry() {
        clear(this);
    }
    /**
     * Resets only id and slot; every other field keeps its old value until the slot is filled
     * again, and id 0 marks the slot as free.
     */
    public static void  clear(SlotEntry e) {
        e.id = 0;
        e.slot = 0;
    }
    /**
     * Every field is copied, so a shifted entry takes all of the source's values.
     */
    public static void  copyFrom(SlotEntry dst, SlotEntry src) {
        dst.id   = src.id;
        dst.slot = src.slot;
        dst.kind = src.kind;
        dst.name = src.name;
        dst.flags = src.flags;
        dst.key  = src.key;
        dst.state = src.state;
        dst.delay = src.delay;
        dst.extra = src.extra;
        dst.rank = src.rank;
        dst.priority = src.priority;
        dst.sortPriority = src.sortPriority;
    }
}
