/*
 * Keeps a permutation of record indices for a popup list and reorders it in place against lists in
 * BattleState, picking the key by sortMode and the direction by modes[sortMode]. Each sort reads
 * only the first size entries of indices, and each must be a valid index into the list it sorts
 * against. The sorts are exchange sorts, so entries with equal keys may change order. setPaging
 * must supply a non-zero page size before computeScroll runs.
 */
package com.landetix.sd3.popup;

import com.landetix.text.BattleState;
import com.landetix.text.ItemRecord;
import com.landetix.text.UnitRecord;

public class ListSorter {
	int count;	
	int size=0;
	int sortMode = 0;
	/**
	 * One direction flag per sort mode, indexed by sortMode; sortByDate's mode 3 is the only case
	 * that ignores it.
	 */
	int[] modes = {1,1,1};
	
	int[] indices;
	boolean flag;
	
	int pageSize;
	int offset;
	float ratio;	
	
	
	
	int selected=-1;
	
	/**
	 * heights[1] holds computeScroll's result; heights[0] is kept at 0.
	 */
	float[] heights = new float[5];
	{
	  heights[0] = 0.0F;
	}
	
	/**
	 * Stores the page size, offset and ratio that computeScroll uses; rowCount becomes the divisor
	 * there, so it must not be 0.
	 */
	static public void setPaging(ListSorter a, int rowCount, int itemCount, float scrollDelta) {
		a.pageSize = rowCount;
		a.offset = itemCount;
		a.ratio = scrollDelta;
	}	
	
	public void computeScroll() {
		heights[0] = 0.0F;
		// count / pageSize is integer division before the float multiply. With count 12, pageSize
		// 5, ratio 100 and offset 250 this gives 200, the remainder adds 100, and subtracting 250
		// leaves 50.
		heights[1] = count / pageSize * this.ratio;
		if (0<count % pageSize) {
			heights[1] += this.ratio;
		}
		heights[1] -= this.offset;
		// Clamp so that a short list never yields a negative extent.
		if(heights[1]<0) heights[1]=0;
	}
	
	public void sortEntries(BattleState state){
		int i, j;
		// sortMode values other than 0 and 1 leave indices unchanged here.
		switch(sortMode) {
		case 0:
			// Mode 0 with flag 1 reverses the first size indices through a copy, because writing
			// in place would overwrite entries not yet read; flag 0 keeps the order.
			if(modes[sortMode]==1) {
				int[] t = new int[size];
				for(j=0; j<size; j++) t[j]=indices[j];
				for(j=0; j<size; j++) 
					indices[j] = t[size-1-j];
			}
			break;		
		case 1:
			if(modes[sortMode]==0) {
				for(j=0; j<size; ++j){
					for(i=j;i<size; ++i){
						// The key is count/1000, then level, then the full count. list1 is re-read
						// on each inner step, so after a swap indices[j] holds the smaller item
						// and the pass ends with the minimum at j. For example, counts 2500 and
						// 2100 share key 2, so level 3 sorts before level 5.
						ItemRecord list1 = state.itemList.get(indices[j]);
                        ItemRecord list2 = state.itemList.get(indices[i]);
						if (
								(list1.count/1000 > list2.count/1000) ||
								(list1.count/1000 == list2.count/1000) && (list1.level > list2.level) ||
								(list1.count/1000 == list2.count/1000) && (list1.level == list2.level) && (list1.count > list2.count)		
							 ){
	                        int t = indices[j];
	                        indices[j] = indices[i];
	                        indices[i] = t;
						}						
					}
				}
			}else{
				for(j=0; j<size; ++j){
					for(i=j;i<size; ++i){
						ItemRecord list1 = state.itemList.get(indices[j]);
                        ItemRecord list2 = state.itemList.get(indices[i]);
						if (
								(list1.count/1000 < list2.count/1000) ||
								(list1.count/1000 == list2.count/1000) && (list1.level < list2.level) ||
								(list1.count/1000 == list2.count/1000) && (list1.level == list2.level) && (list1.count < list2.count)								
							) {
	                        int t = indices[j];
	                        indices[j] = indices[i];
	                        indices[i] = t;
						}						
					}
				}
			}
			break;
		}
	}	
	
	
	/**
	 * Sorts the first state.size indices by the score of the matching eventList entry, highest
	 * first, and ignores sortMode and modes.
	 */
	static public void sortByScore(ListSorter state , BattleState battleState){
        int i, j;
	    for(i=0; i<state.size; i++) {
            for(j=i+1; j<state.size; j++)
            {
                if(battleState.eventList.get(state.indices[i]).score < battleState.eventList.get(state.indices[j]).score) {
                    int t = state.indices[i];
					state.indices[i] = state.indices[j];
					state.indices[j] = t;
				}
			}
		}
	}

    /**
     * Uses the same mode and flag scheme as sortEntries, but over effectList and keyed on
     * stage/1000 and level; a mode outside 0 to 3 leaves indices unchanged.
     */
    public void sortByDate(BattleState battleState) {
        int i, j;
        switch (this.sortMode) {
            case 0:
                if (this.modes[this.sortMode] == 1) {
                    int[] reversed = new int[size];
                    for (i = 0; i < size; ++i) {
                        reversed[i] = this.indices[i];
                    }
                    for(i=0; i<size; ++i) {
                        this.indices[i] = reversed[size-1-i];
                    }
                }
                break;
            case 1:
                if(this.modes[this.sortMode]==0) {
                    for (i = 0; i < size; ++i) {
                        for (j = i; j < size; ++j) {
                            UnitRecord first = battleState.effectList.get(this.indices[i]);
                            UnitRecord second = battleState.effectList.get(this.indices[j]);
                            // Flag 0 sorts ascending by stage/1000, with ties broken by level;
                            // records equal on both keys are not swapped.
                            if(first.stage/1000 > second.stage/1000 || 
                               first.stage/1000 == second.stage/1000  && first.level  > second.level) {
                                int t = this.indices[i];
                                this.indices[i] = this.indices[j];
                                this.indices[j] = t;
                            }
                        }
                    }
                }else{
                    for(i=0; i<size; ++i){
                        for(j=i; j<size; ++j) {
                            UnitRecord first = battleState.effectList.get(indices[i]);
                            UnitRecord second = battleState.effectList.get(indices[j]);
                            if (first.stage / 1000 < second.stage / 1000 || first.stage / 1000 == second.stage / 1000 && first.level < second.level) {
                                int t = this.indices[i];
                                this.indices[i] = this.indices[j];
                                this.indices[j] = t;
                            }
                        }
                    }
                }
                break;
            // Mode 2 keys on level alone, ascending for flag 0 and descending otherwise.
            case 2:
                if (this.modes[this.sortMode] == 0) {
                    for(i=0; i<size; ++i) {
                        for(j=i; j<size; ++j) {
                            UnitRecord first = battleState.effectList.get(this.indices[i]);
                            UnitRecord second = battleState.effectList.get(this.indices[j]);
                            if(first.level > second.level) {
                                int t = this.indices[i];
                                this.indices[i] = this.indices[j];
                                this.indices[j] = t;
                            }
                        }
                    }
                }else{
                    for(i=0; i<this.size; ++i) {
                        for(j=i; j<this.size; ++j) {
                            UnitRecord first = battleState.effectList.get(this.indices[i]);
                            UnitRecord second = battleState.effectList.get(this.indices[j]);
                            if(first.level < second.level) {
                                int t = this.indices[i];
                                this.indices[i] = this.indices[j];
                                this.indices[j] = t;
                            }
                        }
                    }
                }
                break;
            // Mode 3 always sorts descending by stage/1000 then level, whatever modes holds.
            case 3:
                for(i=0; i<size; ++i) {
                    for(j=i; j<size; ++j) {
                        UnitRecord first = battleState.effectList.get(this.indices[i]);
                        UnitRecord second = battleState.effectList.get(this.indices[j]);
                        if(first.stage/1000 < second.stage/1000 || 
                           first.stage/1000 == second.stage/1000 && first.level < second.level) {
                            int t = this.indices[i];
                            this.indices[i] = this.indices[j];
                            this.indices[j] = t;
                        }
                    }
                }
                break;
        }
    }		
   
}
