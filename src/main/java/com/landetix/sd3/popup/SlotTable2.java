/*
 * Manages a fixed table of 30 SlotEntry objects looked up by id, where an id of 0 or less marks a
 * free slot. addOrUpdate claims or refreshes entries, the setters change one entry by id or every
 * occupied one, and remove closes a gap by copying later entries down. The sorts never move
 * entries; they rebuild priorityOrder or order as lists of slot indices, largest key first.
 * refresh hands each occupied entry in state 1 to Sprites.userEntries.
 */
package com.landetix.sd3.popup;

import com.landetix.text.ActionLog;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;

public class SlotTable2 {
	public static int sharedIndex;
	public long startId = 0;
	/**
	 * Raised by addOrUpdate for each newly claimed entry and lowered by remove, which shifts only
	 * entries below this count.
	 */
	public int slotsUsed;
	
	/**
	 * Fixed at 30 to match priorityOrder, order and the literal 30 in the sort loops.
	 */
	public SlotEntry[] slots = new SlotEntry[30];
	
	public int currentStage;
	public int maxLevel;
	public int tier;
	public int highestStage;
	public int earliest;
	public int[] priorityOrder;
	public int activeCount; 
	
	public int[] levels;
	public int selectedIndex;
	public int rank;
	public long startTime;
	public String label;
	public long elapsed;
	public int width;
	public int offsetX;
	public long score;
	public int flag;
	public int depth;
	public int combo;
	public int pageIndex;
	public int pageSize;
	public int[] history;
	public int retries;
	public int selectedCount;
	public long lastTime;
	public int minDelay;
	public int mode;
	public long timer;
	/** Number of guilds the server reports. */
	public static int count;
	// The guild this table holds, and the player's place in it.
	public long guildId;
	public String guildName;
	public int icon, pos, bonus, points, ownLevel, position;
	public int team = -1;
	public int selectedMember = -1;
	public int joinState;
	public long rejoinTime;
	public long stateIdA, stateIdB;
	public int stateField, stateValue;
	// The guild raid: its state (1 while running), type, stage, level, value and end time, and
	// the damage per wave.
	public int raidState, raidType, raidStage, raidLevel, raidValue;
	public long raidTime;
	public int[] stageValues = new int[10];
	/**
	 * Creates all 30 entries up front so that lookups never meet a null slot; order has no
	 * initializer where it is declared, so it is allocated here.
	 */
	public SlotTable2() {
	    int k;
        for (k=0; k < slots.length; k++) {
        	slots[k] = new SlotEntry();
        }
        priorityOrder = new int[30];
        levels = new int[30];        
        order = new int[30];
        guildName = "";
        score = 0;
        flag = 0;
        history = new int[50];
        for (k=0; k < history.length; k++)
            history[k] = 0;
        selectedCount = 0;
        selectedIndex = -1;
        mode = 0;
    }

    /**
     * Returns the first entry with id <= 0, or null once all 30 are taken.
     */
    private static SlotEntry findFreeSlot(SlotTable2 a) {
        for (int slot=0; slot < a.slots.length; ++slot) {
            if (a.slots[slot].id <= 0)
                return a.slots[slot];
        }
        return null;
    }
    /**
     * Linear scan for an exact id; when asked for id 0 it returns the first cleared entry.
     */
    public static SlotEntry findById(SlotTable2 a, long id) {
        for (int slot=0; slot < a.slots.length; ++slot) {
            if (a.slots[slot].id == id) return a.slots[slot];
        }
        return null;
    }
    private static int indexOfId(SlotTable2 a, long id) {
        for (int slot=0; slot < a.slots.length; ++slot) {
            if (a.slots[slot].id == id) return slot;
        }
        return -1;
    }
    public static void setRank(SlotTable2 a, long id, int r) {
        SlotEntry e = findById(a, id);
        if (e == null) return;
        e.rank = r;
    }
    /**
     * Reuses the entry for id or claims a free one; when the table is full the call does nothing.
     * Existing entries keep their delay, state and priority, which are zeroed only for new
     * entries.
     */
    public static void  addOrUpdate(SlotTable2 a, long id, int slot, int t, String name, int positionZ, String musicId, int photoId, int rank) {
        SlotEntry e = findById(a, id);
        boolean isNew = false;
        if (e == null) {
            e = findFreeSlot(a);
            if (e == null) return;
            ++a.slotsUsed;
            isNew = true;
        }
        e.id = id;
        e.slot = slot;
        e.kind = t;
        e.name = name;
        e.flags = positionZ;
        // The key source depends on the store build; XG falls back to the id
        if(GameConfig2.storeType==GameConfig2.StoreType.GOOGLE) {
        	 e.key = musicId;
        }else if(GameConfig2.storeType==GameConfig2.StoreType.XG) {
        	// With music disabled the id, as text, serves as the key; any other store type leaves
        	// key unchanged.
        	if(GameConfig2.musicEnabled)
        		 e.key = musicId;
        	else e.key = Long.toString(id);
        }
        
        e.extra = photoId;
        e.rank = rank;	
        
        if (isNew) {
            e.delay = 0;
            e.state = 0;
            e.priority = 0;
        }
    }

    /**
     * The stage fields change even when id is not in the table, and both only ever rise. With
     * currentStage 3 and maxlevel 5, currentStage becomes 5 and maxLevel is read from row 5.
     */
    public static void  updateInfo(SlotTable2 a, long id, int slot, int t, int stage, int maxlevel) {
        SlotEntry e = findById(a, id);
        if (e != null) {
            e.slot = slot;
            e.kind = t;
        }
        if (a.highestStage < stage)
            a.highestStage = stage;
        if (a.currentStage < maxlevel) {
            a.currentStage = maxlevel;
            // maxlevel must be a valid row of ActionLog.pvpTable; column 5 is read.
            a.maxLevel = ActionLog.pvpTable[a.currentStage][5];
        }
    }

    /**
     * Rebuilds priorityOrder as the identity, then orders it by slot, largest first. An entry with
     * id <= 0 is never swapped forward, though an occupied entry with a larger slot can move ahead
     * of it.
     */
    public static void  sortByPriority(SlotTable2 a) {
        int idx1, idx2;
        int tmp;
        for ( idx1=0; idx1 < 30; ++idx1)
            a.priorityOrder[idx1] = idx1;

        for (idx1 = 0; idx1 < a.slots.length; ++idx1) {
            for (idx2 = idx1; idx2 < a.slots.length; ++idx2) {
                if (a.slots[a.priorityOrder[idx2]].id <= 0) continue;
                if (a.slots[a.priorityOrder[idx1]].slot < a.slots[a.priorityOrder[idx2]].slot) {
                    tmp = a.priorityOrder[idx1];
                    a.priorityOrder[idx1] = a.priorityOrder[idx2];
                    a.priorityOrder[idx2] = tmp;
                }
            }
        }

    }
    /**
     * Touches only entries with id > 0.
     */
    public static void  setAllStates(SlotTable2 a, int s) {
        for (int i=0; i < a.slots.length; ++i) {
            if (a.slots[i].id > 0) a.slots[i].state = s;
        }
    }
    public static void  resetCounters(SlotTable2 a) {
        a.activeCount = 0;
        for (int i=0; i < a.slots.length; ++i) {
            if (a.slots[i].id > 0) {
                a.slots[i].delay = 0;
                a.slots[i].priority = 0;
            }
        }
    }
    public static void  setState(SlotTable2 a, long id, int s) {
        SlotEntry e = findById(a, id);
        if (e != null) e.state = s;
    }
    /**
     * The third argument goes to priority and sortPriority, the fourth goes to delay, and state
     * resets to 0. a.earliest keeps the smaller value and is never raised here, even when id is
     * missing.
     */
    public static void  setDelay(SlotTable2 a, long id, int delay, int priority, int earliest) {
        SlotEntry e = findById(a, id);
        if (e != null) {
            e.state = 0;
            e.priority     = delay;
            e.sortPriority = delay;
            e.delay        = priority;
        }
        if (earliest < a.earliest) a.earliest = earliest;
    }
    /**
     * Resets selectedCount and calls UserEntry.clearStaleEntries before the loop, then adds each
     * occupied entry in state 1 to Sprites.userEntries and counts it.
     */
    public static void  refresh(SlotTable2 a) {
        int i;
        a.selectedCount = 0;
        UserEntry.clearStaleEntries(Sprites.userEntries, a);
        for (i=0; i<a.slots.length; ++i) {
            if (a.slots[i].id > 0&&a.slots[i].state==1) {
            	UserEntry.addEntry(Sprites.userEntries, a.slots[i].id, a.slots[i].name);
                ++a.selectedCount;
            }
        }
    }
    /**
     * Indices into slots as ordered by sortByCount or sortByLevel.
     */
    public int[] order;

    /**
     * activeCount counts the occupied entries with priority > 0. Occupied
     * entries then sort by priority, high to low.
     */
    public static void  sortByCount(SlotTable2 a) {
        int idx1, idx2;
        int tmp;
        a.activeCount = 0;
        for (idx1=0; idx1 < 30; ++idx1) {
            a.order[idx1] = idx1;
            if (a.slots[idx1].id > 0 && a.slots[idx1].priority > 0) ++a.activeCount;
        }
        for (idx1 = 0; idx1 < a.slots.length; ++idx1) {
            for (idx2 = idx1; idx2 < a.slots.length; ++idx2) {
                // A position holding an entry with id <= 0 is never swapped forward.
                if (a.slots[a.order[idx2]].id <= 0) continue;
                if (a.slots[a.order[idx1]].priority < a.slots[a.order[idx2]].priority) {
                    tmp = a.order[idx1];
                    a.order[idx1] = a.order[idx2];
                    a.order[idx2] = tmp;
                }
            }
        }
    }

    /**
     * Works like sortByCount but ranks by sortPriority, which is rewritten for every entry first.
     * activeCount still uses the raw priority, so the bonus cannot add the player's entry to the
     * count. With priority 40 and bonus 15, the player ranks at 55, above an entry at 50.
     */
    public static void sortByLevel(SlotTable2 a, int bonus) {
        int idx1, idx2;
        int tmp;
        a.activeCount = 0;
        for (idx1=0; idx1 < 30; ++idx1) {
            a.order[idx1] = idx1;
            // The player's own entry is ranked with the bonus added
            if (a.slots[idx1].id == GameView.playerInfo.userKey)
                a.slots[idx1].sortPriority = a.slots[idx1].priority + bonus;
            else
                a.slots[idx1].sortPriority = a.slots[idx1].priority;
            if (a.slots[idx1].id > 0 && a.slots[idx1].priority > 0) ++a.activeCount;
        }
        for (idx1 = 0; idx1 < a.slots.length; ++idx1) {
            for (idx2 = idx1; idx2 < a.slots.length; ++idx2) {
                if (a.slots[a.order[idx2]].id <= 0) continue;
                if (a.slots[a.order[idx1]].sortPriority < a.slots[a.order[idx2]].sortPriority) {
                    tmp = a.order[idx1];
                    a.order[idx1] = a.order[idx2];
                    a.order[idx2] = tmp;
                }
            }
        }
    }

    /**
     * With slotsUsed 4, removing index 1 copies entry 2 into 1 and entry 3 into 2, then slotsUsed
     * becomes 3 and slots[3].id is zeroed. Only priorityOrder is rebuilt afterwards; order keeps
     * its old contents until a sort runs.
     */
    public static void  remove(SlotTable2 a, long id) {
        int idx = indexOfId(a, id);
        if (idx < 0) return;
        // Shift the later entries down over the removed one
        while (idx < a.slotsUsed-1) {
            SlotEntry.copyFrom(a.slots[idx], a.slots[idx+1]);
            ++idx;
        }
        --a.slotsUsed;
        a.slots[a.slotsUsed].id = 0;
        sortByPriority(a);
    }
    /**
     * Zeroes guildId and slotsUsed, empties guildName and clears every entry; the other table
     * fields keep their values.
     */
    public static void reset(SlotTable2 a) {
    	a.guildId = 0;
    	a.slotsUsed = 0;
        a.guildName = "";
        clearAll(a);
    }
    /**
     * Resets only id and slot of each entry, as SlotEntry.clear does.
     */
    public static void clearAll(SlotTable2 a) {
        for(int i=0; i<30; i++) {
        	SlotEntry.clear(a.slots[i]);
        }
    }

}
