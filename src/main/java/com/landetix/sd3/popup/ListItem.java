/*
 * Holds one popup list row: up to five unit ids with their width-limited names, a "+N" label, a
 * position and a visibility flag; static helpers allocate, fill and drop rows.
 */
package com.landetix.sd3.popup;

import com.landetix.text.TextRenderer;
import com.landetix.sd3.thumbnail.UnitRoster;

public class ListItem {
	int[] ids = new int[5];
	String[] texts = new String[5];
	int size, total;
	String label;
	float ratio;
	int index;
	float x,y;

	boolean visible;
	
	/**
	 * total must be at most 5, the length of ids and texts, and each id must be a valid index into
	 * UnitRoster.allUnits; with total 3 the label reads "+2".
	 */
	static public void initTexts(ListItem item) {
		item.label = "+" + (+item.total-1);
		TextRenderer.setFontSize(16);
		for(int i=0; i<item.total; i++) {
    		item.texts[i] = TextRenderer.truncateToWidth(UnitRoster.allUnits.get(item.ids[i]).stageKey, 80, -2, "..");
    	}
	}

	
	static public void createAll(ListItem[] items) {
		for(int j=0; j<items.length; j++) items[j] = new ListItem();
	}	
	/**
	 * Every element must be non-null, as createAll leaves them, or the loop throws; each slot ends
	 * null.
	 */
	static public void releaseAll(ListItem[] items) {
		if(items==null) return;
		for(int j=0; j<items.length; j++) {
			items[j].ids = null;
			items[j].label = null;
			items[j].texts = null;
			items[j] = null;
		}		
	}	
	
}
