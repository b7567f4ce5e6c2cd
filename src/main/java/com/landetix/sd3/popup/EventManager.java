/*
 * Loads event popup definitions from binary files into a static table of conditions, a list of
 * texture atlases and a map of event groups, then answers queries about which groups are currently
 * completed. Player state flows in through applyEventStates, which writes values into conditions.
 * EventGroup.update compares those values pairwise to set each group's completed and blocked
 * flags. The navigation helpers rebuild a list from groups.values() on every call and walk it in
 * the map's iteration order. loadAll must run before any query, because groups read the shared
 * static conditions map and buttons index into entries.
 */
package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.Bounds;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureLoader;
import com.landetix.graphics.Widget;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class EventManager {
	GameView game;
    /**
     * Each constant carries an explicit id from 0 to 9; findRubyPackage and findSetPackage compare
     * group ids against these ids, not against ordinals.
     */
    public enum EventType {
    	RUBY_MILEGE_EVENT(0),
    	LIGHTNING_MERCHANT(1),
    	LEVEL_PACKAGE_EVNET(2),
    	BILLING_EVENT(3),
    	
    	RUBY_PACKAGE(4),
    	LEVEL_PACKAGE(5),
    	SET_PACKAGE(6),
    	NEW_USER_PACKAGE(7),
    	DAILY_BOX_PACKAGE(8),
    	MONTHLY_PACKAGE(9),
    	;
    	
    	public final int id;
    	
    	public int getId() { return id; }
    	
    	EventType(int id) { this.id = id; }
    	
    	/**
    	 * Linear scan over all constants; for example fromId(6) returns SET_PACKAGE, while an id
    	 * with no constant such as 10 returns null.
    	 */
    	public static EventType fromId(int id) {
    		for(EventType type : values()) {
    			if (type.getId() == id) {
    				return type;
    			}
    		}
    		return null;
    	}
    }
    
    /**
     * Chosen by ordinal from a condition's type in checkCondition: 0 is INT, 1 is BOOL, 2 is
     * STRING. A type outside 0..2 throws ArrayIndexOutOfBoundsException there.
     */
    public enum ValueType {
		INT,
		BOOL,
		STRING;
    }
	
	/**
	 * Chosen by ordinal from EventCondition.compareOp, with the pair's first condition as left
	 * operand and its second as right operand. Conditions read from files older than version 5
	 * keep compareOp 0, which is FLAG_EQUAL.
	 */
	public enum CompareOp {
		FLAG_EQUAL,		// finish if value equal
		FLAG_DIFF,		// finish if value different.
		FLAG_ABOVE, 	// finish if value is above. equal included.
		FLAG_BELOW, 	// finish if value is below same.
		FLAG_GREATER_THEN, 	// finish if value is above. equal not included.
		FLAG_LESS_THEN, 	// finish if value is below. equal not included. 
	}

	public enum EventAction {
		PROGRESS,			// 0
		TARGET_VISIBLE,		// 1
		TARGET_UNVISIBLE,	// 2
		ACTION_EVENT,		// 3
		BIND,				// 4
		BUTTON_ENABLE,		// 5
		;
	}
	
	public static String basePath;
	
	/**
	 * Atlases in file order; a button's atlasId is an index into this vector, so the order must
	 * match the order the page files were written against.
	 */
	public Vector<TextureAtlas> entries;
	/**
	 * Keyed by the group id read from each page file in parseEventPage, or by the loop index in
	 * parseGroups.
	 */
	public HashMap<Integer, EventGroup> groups;
	/**
	 * Static and shared by every EventGroup, which reads it directly; each constructor call
	 * replaces the map, so conditions loaded by an earlier manager are dropped.
	 */
	public static HashMap<Integer, EventCondition> conditions;
	/**
	 * True from construction until loadAll finishes, and true again while refresh reloads atlases.
	 */
	public boolean loading;
	
	public EventManager(GameView game) {
		this.game = game;
		
		this.entries = new Vector<TextureAtlas>();
		this.groups = new HashMap<Integer, EventGroup>();
		conditions = new HashMap<Integer, EventCondition>();
		this.loading = true;
	}
	
	public int selectedIndex = 0;
	
	/**
	 * Written only by checkAllConditions; true when some group's or-condition vector failed on the
	 * last check.
	 */
	public static boolean hasFailedCondition = false;
	
	/**
	 * Copies player values into the condition objects reached through EventButton.EventKey. Each
	 * guarded key is written only when its event data exists, and each array is read only when it
	 * is longer than the highest index used, so a short or null array leaves those conditions at
	 * their previous values. setValue marks the static changed flag only when a value actually
	 * differs.
	 */
	public void applyEventStates() {
		if (EventButton.EventKey.RUBY_EVENT_USE_MILEGE.getEventData() != null) {
			EventButton.EventKey.RUBY_EVENT_USE_MILEGE.getEventData().setValue(game.playerInfo.enemySlot);
		}
		
		// Nine entries are read, so the array needs at least 9 elements; 8 or fewer skips the
		// whole block.
		if (game.playerInfo.rubyCompletes != null && game.playerInfo.rubyCompletes.length > 8) {
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_01.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_01.getEventData().setValue(game.playerInfo.rubyCompletes[0]);
			}
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_02.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_02.getEventData().setValue(game.playerInfo.rubyCompletes[1]);
			}
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_03.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_03.getEventData().setValue(game.playerInfo.rubyCompletes[2]);
			}
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_04.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_04.getEventData().setValue(game.playerInfo.rubyCompletes[3]);
			}
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_05.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_05.getEventData().setValue(game.playerInfo.rubyCompletes[4]);
			}
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_06.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_06.getEventData().setValue(game.playerInfo.rubyCompletes[5]);
			}
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_07.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_07.getEventData().setValue(game.playerInfo.rubyCompletes[6]);
			}
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_08.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_08.getEventData().setValue(game.playerInfo.rubyCompletes[7]);
			}
			if (EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_09.getEventData() != null) {
				EventButton.EventKey.RUBY_EVENT_USE_COMPLETE_09.getEventData().setValue(game.playerInfo.rubyCompletes[8]);
			}
		}
		
		// Read before any guard, so levelIndex must be a valid index into levelValues.
		int level = game.playerInfo.levelValues[game.playerInfo.levelIndex];
		// 레벨 패키지 구매 여부
		if (EventButton.EventKey.LEVEL_PACKAGE_MY_LEVEL.getEventData() != null) {
			EventButton.EventKey.LEVEL_PACKAGE_MY_LEVEL.getEventData().setValue(level);
		}
		
		if (EventButton.EventKey.LEVEL_PACKAGE_IS_BUY.getEventData() != null) {
			EventButton.EventKey.LEVEL_PACKAGE_IS_BUY.getEventData().setValue(game.playerInfo.levelPackageBuy);
		}
		
		// 레벨 패키지 획득 여부
		if (game.playerInfo.levelPackageCompletes != null && game.playerInfo.levelPackageCompletes.length > 5) {
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_01.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_01.getEventData().setValue(game.playerInfo.levelPackageCompletes[0]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_02.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_02.getEventData().setValue(game.playerInfo.levelPackageCompletes[1]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_03.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_03.getEventData().setValue(game.playerInfo.levelPackageCompletes[2]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_04.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_04.getEventData().setValue(game.playerInfo.levelPackageCompletes[3]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_05.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_05.getEventData().setValue(game.playerInfo.levelPackageCompletes[4]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_06.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_06.getEventData().setValue(game.playerInfo.levelPackageCompletes[5]);
			}
		}
		
		// Fills the second group of level package conditions (suffixes 11..16) from a separate
		// six-element array.
		if (game.playerInfo.levelPackageCompletesExtra != null && game.playerInfo.levelPackageCompletesExtra.length > 5) {
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_11.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_11.getEventData().setValue(game.playerInfo.levelPackageCompletesExtra[0]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_12.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_12.getEventData().setValue(game.playerInfo.levelPackageCompletesExtra[1]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_13.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_13.getEventData().setValue(game.playerInfo.levelPackageCompletesExtra[2]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_14.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_14.getEventData().setValue(game.playerInfo.levelPackageCompletesExtra[3]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_15.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_15.getEventData().setValue(game.playerInfo.levelPackageCompletesExtra[4]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_16.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_COMPLETE_16.getEventData().setValue(game.playerInfo.levelPackageCompletesExtra[5]);
			}
		}
		
		// These three keys are dereferenced with no null check, unlike the guarded keys above, so
		// their event data must be present whenever this runs.
		EventButton.EventKey.LEVEL_PACKAGE_IS_BUY.getEventData().setValue(game.playerInfo.levelPackageBuy);
		EventButton.EventKey.BILLING_EVENT_MILEGE.getEventData().setValue(game.playerInfo.stockCount);
		
		// 빌링 패키지 세트 아이템 획득 여부
		if (game.playerInfo.billingCompletes != null && game.playerInfo.billingCompletes.length > 8) {
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_01.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_01.getEventData().setValue(game.playerInfo.billingCompletes[0]);
			}
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_02.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_02.getEventData().setValue(game.playerInfo.billingCompletes[1]);
			}
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_03.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_03.getEventData().setValue(game.playerInfo.billingCompletes[2]);
			}
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_04.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_04.getEventData().setValue(game.playerInfo.billingCompletes[3]);
			}
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_05.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_05.getEventData().setValue(game.playerInfo.billingCompletes[4]);
			}
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_06.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_06.getEventData().setValue(game.playerInfo.billingCompletes[5]);
			}
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_07.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_07.getEventData().setValue(game.playerInfo.billingCompletes[6]);
			}
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_08.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_08.getEventData().setValue(game.playerInfo.billingCompletes[7]);
			}
			if (EventButton.EventKey.BILLING_EVENT_COMPLETE_09.getEventData() != null) {
				EventButton.EventKey.BILLING_EVENT_COMPLETE_09.getEventData().setValue(game.playerInfo.billingCompletes[8]);
			}
		}

		// 데일리 박스 패키지
		EventButton.EventKey.DAILY_BOX_EVENT_COMPLETE.getEventData().setValue(game.playerInfo.dailyBoxComplete);
		
		if (EventButton.EventKey.LEVEL_PACKAGE_MY_LEVEL.getEventData() != null) {
			EventButton.EventKey.LEVEL_PACKAGE_MY_LEVEL.getEventData().setValue(level);
		}
		// Five entries, indices 0..4, so more than 4 elements are required.
		if (game.playerInfo.levelPackageEventCompletes != null && game.playerInfo.levelPackageEventCompletes.length > 4) {
			if (EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_01.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_01.getEventData().setValue(game.playerInfo.levelPackageEventCompletes[0]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_02.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_02.getEventData().setValue(game.playerInfo.levelPackageEventCompletes[1]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_03.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_03.getEventData().setValue(game.playerInfo.levelPackageEventCompletes[2]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_04.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_04.getEventData().setValue(game.playerInfo.levelPackageEventCompletes[3]);
			}
			if (EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_05.getEventData() != null) {
				EventButton.EventKey.LEVEL_PACKAGE_EVENT_COMPLETE_05.getEventData().setValue(game.playerInfo.levelPackageEventCompletes[4]);
			}
		}
		
		// 더블 이벤트 패키지
		if (game.playerInfo.doubleEventCompletes != null && game.playerInfo.doubleEventCompletes.length > 1) {
			if (EventButton.EventKey.DOUBLE_EVENT_COMPLETE_01.getEventData() != null) {
				EventButton.EventKey.DOUBLE_EVENT_COMPLETE_01.getEventData().setValue(game.playerInfo.doubleEventCompletes[0]);
			}
			if (EventButton.EventKey.DOUBLE_EVENT_COMPLETE_02.getEventData() != null) {
				EventButton.EventKey.DOUBLE_EVENT_COMPLETE_02.getEventData().setValue(game.playerInfo.doubleEventCompletes[1]);
			}
		}
		
		if (game.playerInfo.userPackageCompletes != null && game.playerInfo.userPackageCompletes.length > 1) {
			if (EventButton.EventKey.USER_PACKAGE_EVENT_COMPLETE_01.getEventData() != null) {
				EventButton.EventKey.USER_PACKAGE_EVENT_COMPLETE_01.getEventData().setValue(game.playerInfo.userPackageCompletes[0]);
			}
			if (EventButton.EventKey.USER_PACKAGE_EVENT_COMPLETE_02.getEventData() != null) {
				EventButton.EventKey.USER_PACKAGE_EVENT_COMPLETE_02.getEventData().setValue(game.playerInfo.userPackageCompletes[1]);
			}
		}
		
		// cbt event
		if (EventButton.EventKey.CBT_EVENT.getEventData() != null) {
			EventButton.EventKey.CBT_EVENT.getEventData().setValue(game.playerInfo.roundCount);
		}
	}
	
	/**
	 * Refreshes condition values, then scans every group's or-condition vectors in order. Within a
	 * vector, a failing optional pair ends the vector as not failed, while a failing non-optional
	 * pair met first marks it failed. For example, pairs [A optional passing, B failing] fail the
	 * vector, but [A optional failing, B failing] do not, because A stops the scan first.
	 */
	public void checkAllConditions() {
		// apply event states to conditions
		applyEventStates();
		
	 	hasFailedCondition = false;
	 	
    	// A fresh copy of the map values, taken in HashMap iteration order, so the group order
    	// matches the other index-based helpers only while the map is unchanged.
    	ArrayList<EventGroup> list = new ArrayList<EventGroup>(groups.values());
    	for (int g = 0; g < list.size(); ++g) {
	 		EventGroup eg = list.get(g);
	 		
	 		// we check or conditions. 
    		if (eg.orConditions.size() > 0) { 
    			for (Vector<EventPair> gp : eg.orConditions.values()) {
    				boolean finished = false;
    				for (int k = 0; k < gp.size(); ++k) {
    					// Both ids must exist in conditions; a missing first id yields null and
    					// the optional check throws.
    					EventCondition ec = conditions.get(gp.get(k).first);
    					EventCondition ep = conditions.get(gp.get(k).second);
    					
    		 			if (ec.optional && !eg.checkCondition(ec, ep)) {
    		 				finished = false;
    		 				break;
    		 			}
	    					
    		 			if (!eg.checkCondition(ec, ep)) {
    		 				finished = true;
    		 				break;
    		 			} 
    				}
    				
    				if (finished) {
    					hasFailedCondition = true;
    					break;
    				}
    			}
    		} 
    		
    		// Stops at the first group with a failed vector, so hasFailedCondition reflects only
    		// whether any group failed, not which one.
    		if (hasFailedCondition) break;
	 	}
	}
	
	/**
	 * Releases each atlas through TextureLoader before emptying the vector; buttons keep their
	 * atlas references until refresh rebinds them.
	 */
	public void clearEntries() {
		for (TextureAtlas entry : this.entries) {
			TextureLoader.releaseTexture(entry);
		}
		this.entries.clear();
	}

	/**
	 * Order matters: the condition table is read first, atlases second, and page files last,
	 * because parseEventPage looks up entries by atlasId for Main-layer buttons. A missing file
	 * makes readFile return null and is skipped. The page count comes from StringTable, falling
	 * back to GameConfig2.maxRetries.
	 */
	public void loadAll() {
		this.loading = true;
		
		byte[] data = this.readFile("d_" + "event_page.tab");
		if (data != null) {
			parseConditions(data);
		}

		data = this.readFile("d_" + "event_page.ids");
		if (data != null) {
			parseEntries(data);
		}
				
		// for multiple files
		int count = StringTable.getIntegerOr("EVENT_GROUP_MAX_COUNT", GameConfig2.maxRetries);
		for (int i = 0; i < count; ++i) {
			// With a count of 3 this reads d_event_page_00.dat, d_event_page_01.dat and
			// d_event_page_02.dat.
			data = this.readFile(String.format("d_" + "event_page_%02d.dat", i));
			if (data != null) {
				parseEventPage(data);
			}	
		}
		
		this.loading = false;
	}
	
	/**
	 * Acts only when entries is empty, for example after clearEntries; it then reloads atlases and
	 * rebinds Main-layer buttons by atlasId, keeping conditions and groups as they are. With a
	 * non-empty entries vector, nothing happens.
	 */
	public void refresh() {
		if (this.entries != null) {
			if (this.entries.size() <= 0) {
				this.loading = true;
				
				clearEntries();
				
				// refresh only data part
				byte[] data = this.readFile("d_" + "event_page.ids");
				if (data != null) {
					parseEntries(data);
				}
				
				Collection<EventGroup> values = groups.values();
		        Iterator<EventGroup> iterator = values.iterator();
		        
		        while (iterator.hasNext()) {
		        	EventGroup g = iterator.next();
		                    
					for (int b = 0; b < g.items.size(); ++b) {
						EventButton btn = g.items.get(b);
						
						// The stored layer number is an ordinal of Layer, so 3 means Main; only
						// those buttons had an atlas bound at parse time.
						if (Layer.values()[btn.layer] == Layer.Main) {
							btn.atlas = entries.get(btn.atlasId);
						}
					}
		        }
				
				this.loading = false;
			}
		}
	}	

	/**
	 * Returns the groupId at position i in map iteration order, or 0 when i is negative or past
	 * the end.
	 */
	public int getGroupIdAt(int i) {
		int k = 0;
    	ArrayList<EventGroup> list = new ArrayList<EventGroup>(groups.values());
    	for (int g = 0; g < list.size(); ++g) {
    		if (i == g) {
    			k = list.get(g).groupId;
    			break;
    		}
    	}
    	return k;
	}
	
	/**
	 * Updates each group first, so the count reflects the current condition values rather than
	 * flags left over from an earlier update.
	 */
	public int countCompleted() {
		int count = 0;
    	ArrayList<EventGroup> list = new ArrayList<EventGroup>(groups.values());
    	for (int g = 0; g < list.size(); ++g) {
    		list.get(g).update();
    		
    		if (list.get(g).completed) {
    			count++;
    		}
    	}
    	return count;
	}
	
	/**
	 * Counts completed groups that come before the given group in iteration order. For example,
	 * with order [5 completed, 2 not, 7 completed, 9], groupId 9 gives 2. Groups after the match
	 * are not updated, and an unknown groupId returns 0 after updating every group.
	 */
	public int countCompletedBefore(int groupId) {
		int count = 0;
    	ArrayList<EventGroup> list = new ArrayList<EventGroup>(groups.values());
    	for (int g = 0; g < list.size(); ++g) {
    		if (groupId == list.get(g).groupId) {
    			return count;
    		}
    		list.get(g).update();
    		
    		if (list.get(g).completed) {
    			count++;
    		}
    	}
    	return 0;
	}	
	
	/**
	 * Returns 0 both for the first group and for an id not in the map.
	 */
	public int indexOfGroup(int groupId) {
    	ArrayList<EventGroup> list = new ArrayList<EventGroup>(groups.values());
    	for (int g = 0; g < list.size(); ++g) {
    		if (groupId == list.get(g).groupId) {
    			return g;
    		}
    	}
    	return 0;
	}
	
	/**
	 * Scans backward from the group before the given one for a completed group. If none is found,
	 * it wraps and scans from the last group, which can return the given group itself. For
	 * example, with ids [1,2,3], only 3 completed and id 1, the first loop finds nothing and the
	 * second returns 3. Returns 0 when no group is completed.
	 */
	public int findPrevGroup(int id) {
		int index = indexOfGroup(id);
    	ArrayList<EventGroup> list = new ArrayList<EventGroup>(groups.values());
    	
    	for (int g = index - 1; g >= 0; --g) {
    		list.get(g).update();
    		
    		if (list.get(g).completed) {
    			return list.get(g).groupId;
    		}
    	}
    	
    	for (int g = list.size() - 1; g >= 0; --g) {
    		list.get(g).update();
    		
    		if (list.get(g).completed) {
    			return list.get(g).groupId;
    		}
    	}

    	return 0;
	}
	
	/**
	 * Mirror of findPrevGroup: scans forward after the given group, then wraps from the first
	 * group; returns 0 when no group is completed.
	 */
	public int findNextGroup(int id) {
    	ArrayList<EventGroup> list = new ArrayList<EventGroup>(groups.values());
    	
    	int index = indexOfGroup(id);
    	
    	for (int g = index + 1; g < list.size(); ++g) {
    		list.get(g).update();
    		
    		if (list.get(g).completed) {
    			return list.get(g).groupId;
    		}
    	}
    	
    	for (int g = 0; g < list.size(); ++g) {
    		list.get(g).update();
    		
    		if (list.get(g).completed) {
    			return list.get(g).groupId;
    		}
    	}

    	return 0;
	}
	
	/**
	 * Returns -1 when nothing is completed, unlike the prev/next helpers, which return 0.
	 */
	public int getFirstCompletedGroup() {
		Collection<EventGroup> values = groups.values();
        Iterator<EventGroup> iterator = values.iterator();
        EventGroup group = null;
        
        while (iterator.hasNext()) {
        	group = iterator.next();
        	group.update();
        	
        	if (group.completed) {
        		return group.groupId;
        	}
		}
        
		return -1;
	}
	
	/**
	 * Returns 4 only when a group with that id exists and is completed; every group visited before
	 * it is also updated as a side effect.
	 */
	public int findRubyPackage() {
		Collection<EventGroup> values = groups.values();
        Iterator<EventGroup> iterator = values.iterator();
        EventGroup group = null;
        
        while (iterator.hasNext()) {
        	group = iterator.next();
        	group.update();
        	
        	if (group.completed) {
        		if (group.groupId == EventType.RUBY_PACKAGE.getId()) {
        			return group.groupId;
        		}
        	}
		}
        return -1;
	}
	
	/**
	 * Same search as findRubyPackage, for the group whose id equals SET_PACKAGE's id, 6.
	 */
	public int findSetPackage() {
		Collection<EventGroup> values = groups.values();
        Iterator<EventGroup> iterator = values.iterator();
        EventGroup group = null;
        
        while (iterator.hasNext()) {
        	group = iterator.next();
        	group.update();
        	
        	if (group.completed) {
        		if (group.groupId == EventType.SET_PACKAGE.getId()) {
        			return group.groupId;
        		}
        	}
		}
        return -1;
	}
	
	/**
	 * Inner class, so instances are created through an EventManager; evaluation reads the outer
	 * static conditions map.
	 */
	public class EventGroup {
		public int groupId;
		public String title;
		public int displayOrder;
		public int tier;
		/**
		 * Both maps group condition pairs by a number read from the file; each vector is evaluated
		 * as one unit in update.
		 */
		public HashMap<Integer, Vector<EventPair>> andConditions;
		public HashMap<Integer, Vector<EventPair>> orConditions;
		/**
		 * Stays -1 until a page file's end-time string is parsed.
		 */
		public long endTime;
		/**
		 * Holds layouts only for the first four layers; Custom never gets an entry from the
		 * parsers.
		 */
		public HashMap<Layer, Bounds> layouts;
		public Vector<EventButton> items;
		/**
		 * Subset of items on the Main layer; those buttons appear in both vectors.
		 */
		public Vector<EventButton> mainItems;
		/**
		 * Grows as Main-layer buttons are parsed; it keeps the largest offsets and extents seen.
		 */
		public Bounds bounds;
		public boolean blocked;
		public boolean completed;
		
		public EventGroup() {
			andConditions = new HashMap<Integer, Vector<EventPair>>();
			orConditions = new HashMap<Integer, Vector<EventPair>>();
			this.endTime = -1;
			this.layouts = new HashMap<Layer, Bounds>();
			this.items = new Vector<EventButton>();
			this.mainItems = new Vector<EventButton>();
			
			bounds = new Bounds();
		}

		/**
		 * Refreshes every button, then derives the two flags. For and-vectors, completed becomes
		 * true as soon as one vector holds a failing pair; a vector whose pairs all pass sets it
		 * false and the scan continues. No and-vectors at all leaves completed true. Blocked
		 * follows the same optional/non-optional rule as checkAllConditions, but for this group
		 * only.
		 */
		public void update() {
			for (int g = 0; g < items.size(); ++g) {
				EventButton btn = items.get(g);
				btn.refresh();
			}
			
			//  AND CONDITION CHECK FOR COMPLETE
			if (andConditions.size() > 0) {
				for (Vector<EventPair> gp : andConditions.values()) {
					boolean locked = false;
					for (int k = 0; k < gp.size(); ++k) {
						EventCondition ec = conditions.get(gp.get(k).first);
						EventCondition ep = conditions.get(gp.get(k).second);
		 				if (!checkCondition(ec, ep)) {
		 					locked = true;
		 					break;
		 				}
					}
					
					if (locked) {
						this.completed = true;
						break;
					} else {
						this.completed = false;
					}
				}
			} else {
				this.completed = true;
			}
			
			// or conditions for block
    		if (orConditions.size() > 0) { 
    			for (Vector<EventPair> gp : orConditions.values()) {
    				boolean finished = false;
    				for (int k = 0; k < gp.size(); ++k) {
    					EventCondition ec = conditions.get(gp.get(k).first);
    					EventCondition ep = conditions.get(gp.get(k).second);
    		 			if (ec.optional && !checkCondition(ec, ep)) {
    		 				finished = false;
		 				break;
    		 			}
    					
    		 			if (!checkCondition(ec, ep)) {
    		 				finished = true;
		 				break;
    		 			} else {
    		 				continue;
    		 			}
    				}
    				
    				if (finished) {
    					this.blocked = true;
		 				break;
    				} else {
    					this.blocked = false;
    				}
    			}
    		} else {
    			this.blocked = false;
    		}
		}

		/**
		 * Only INT conditions are compared; BOOL and STRING fall through and give false, and the
		 * flag field is not consulted. For example, FLAG_ABOVE with ec value 5 and ep value 3
		 * returns true, while FLAG_LESS_THEN on the same values returns false. Both arguments must
		 * be non-null for INT conditions.
		 */
		public boolean checkCondition(EventCondition ec, EventCondition ep) {
			boolean ret = false;
 			switch(ValueType.values()[ec.getType()]) {
 			case INT:
 				switch(CompareOp.values()[ec.compareOp]) {
 				case FLAG_EQUAL:
 		 			if (ec.getValue() == ep.getValue()) {
 		 				return true;
 		 			}
 					break;
 				case FLAG_ABOVE:
 		 			if (ec.getValue() >= ep.getValue()) {
 		 				return true;
 		 			}
 					break;
 				case FLAG_DIFF:
 		 			if (ec.getValue() != ep.getValue()) {
 		 				return true;
 		 			}
 					break;
 				case FLAG_BELOW:
 		 			if (ec.getValue() <= ep.getValue()) {
 		 				return true;
 		 			}
 					break;
 				case FLAG_GREATER_THEN:
 		 			if (ec.getValue() > ep.getValue()) {
 		 				return true;
 		 			}
 					break;
 				case FLAG_LESS_THEN:
 		 			if (ec.getValue() < ep.getValue()) {
 		 				return true;
 		 			}
 					break;
 				}
 				break;
	 			
 			case STRING:
 				break;
 			}
 			
 			return ret;
		}
	}
	
	/**
	 * Holds two condition ids: first supplies the left value together with its compareOp and
	 * optional settings, and second supplies the value it is compared against.
	 */
	public class EventPair {
		public int first;
		public int second;
		
		EventPair(int first, int second) {
			this.first = first;
			this.second = second;
		}
	}
	
	/**
	 * The setters raise the static changed flag only on a real change; compareOp and optional are
	 * written directly by the parsers and never raise it. The type defaults to 0, which is INT.
	 */
	public class EventCondition {
		public String key;
		private int type;
		
		private int value;
		private boolean flag;
		
		protected int compareOp;
		protected boolean optional;
		
		public void setType(int type) {
			if (this.type != type) {
				changed = true;
				this.type = type;
			}
		}
		
		public int getType() {
			return this.type;
		}
		
		public void setValue(int value) {
			if (this.value != value) {
				changed = true;
				this.value = value;
			}
		}
		
		public int getValue() {
			return this.value;
		}
		
		public void setFlag(boolean flag) {
			if (this.flag != flag) {
				changed = true;
				this.flag = flag;
			}
		}
		
		public boolean isFlag() {
			return this.flag;
		}
	}
	
	/**
	 * One reward triple, read from three consecutive ints per entry in the page files.
	 */
	public class EventReward {
		public int type;
		public int value;
		public int count;
	}
	
	/**
	 * Parsers index this by ordinal; layout records are read for the first four values only, as
	 * layerCount minus one.
	 */
	public enum Layer {
		TopLeft, TopCenter, TopRight, Main, Custom
	}
	
	public static boolean changed = false;
	
	/**
	 * Reads a combined file with conditions, then atlases, then groups. Groups are stored under
	 * their loop index rather than their groupId. The and/or pair records are read past so that
	 * the following fields line up.
	 */
	private void parseGroups(byte[] data, EventManager manager) {
		int pos = 0;
		
		// parse header
		int version = GameUtils.readInt(data, pos); pos += 4;
		
		// read conditions
		int count = GameUtils.readInt(data, pos); pos += 4;
		for (int i = 0; i < count; ++i) {
			EventCondition cond = new EventCondition();
			
			int id = GameUtils.readInt(data, pos); pos += 4;
			cond.setType(GameUtils.readInt(data, pos)); pos += 4;
			cond.setValue(GameUtils.readInt(data, pos)); pos += 4;
			// Java bytes are signed, so a stored byte from 128 to 255 reads as negative and gives
			// false.
			cond.setFlag(data[pos++] > 0);
			
			// Version gates: compareOp appears from version 5 and the optional byte from version
			// 7; older records keep the defaults 0 and false.
			if (version >= 5) {
				cond.compareOp = GameUtils.readInt(data, pos);
				pos += 4;
			}
			
			if (version >= 7) {
				cond.optional = data[pos++] > 0;
			}
			
			int m = GameUtils.readInt(data, pos); pos += 4;
			
			if (m > 0) {
				cond.key = new String(data, pos, m);
				pos += m;
			}
			
			conditions.put(id, cond);
		}
		
		// read textures
		count = GameUtils.readInt(data, pos); pos += 4;
		for (int i = 0; i < count; ++i) {
			int dataSize = GameUtils.readInt(data, pos); pos += 4;
			
			TextureAtlas entry = new TextureAtlas();
			// Each record is a 4-byte size followed by data; parsing starts 8 bytes past the data
			// start. pos then advances by the size, so a record whose size is read at p is parsed
			// from p+12, and the next record begins at p+4+size.
			TextureLoader.parseTextureData(entry, data, pos + 8);
			
			manager.entries.add(entry);
			
			pos += dataSize;
		}
		
		count = GameUtils.readInt(data, pos); pos += 4;
		for (int i = 0; i < count; ++i) {
			EventGroup egd = manager.new EventGroup();
			
			// AND CONDITION
			if (version >= 9) {
				int m = GameUtils.readInt(data, pos); pos += 4;
				
				for (int k = 0; k < m; ++k) { 
					int v = GameUtils.readInt(data, pos); pos += 4;
					
					int i0 = GameUtils.readInt(data, pos); pos += 4;
					int i1 = GameUtils.readInt(data, pos); pos += 4;
					
					new EventPair(i0, i1);
				}
				
				// OR CONDITION
				m = GameUtils.readInt(data, pos); pos += 4;
				
				for (int k = 0; k < m; ++k) { 
					int v = GameUtils.readInt(data, pos); pos += 4;
					
					int i0 = GameUtils.readInt(data, pos); pos += 4;
					int i1 = GameUtils.readInt(data, pos); pos += 4;
					
					new EventPair(i0, i1);
				}
			}
			
			// add groupId
			if (version >= 6) {
				egd.groupId = GameUtils.readInt(data, pos); pos += 4;
			}
			
			// title string size
			if (version >= 3) {
				int size = GameUtils.readInt(data, pos);
				pos += 4;
				
				if (size > 0) {
					egd.title = new String(data, pos, size);
					pos += size;
				} else {
					egd.title = new String();
				}
			}
			
			int layerCount = Layer.values().length;
			
			// Four layout rectangles of four ints each, 64 bytes in all, for TopLeft through Main.
			for (int k = 0; k < layerCount - 1; ++k) {
				int x = GameUtils.readInt(data, pos); pos += 4;
				int y = GameUtils.readInt(data, pos); pos += 4;
				int w = GameUtils.readInt(data, pos); pos += 4;
				int h = GameUtils.readInt(data, pos); pos += 4;
				
				Layer current = Layer.values()[k];
				egd.layouts.put(current, new Bounds(x, y, w, h));
			}
			
			// string end time
			int size = GameUtils.readInt(data, pos); pos += 4;
			
			// The length-prefixed end-time string is converted by GameUtils.parseDateFields.
			String endTime = new String(data, pos, size);
			pos += size;
			
			egd.endTime = GameUtils.parseDateFields(endTime);
			egd.displayOrder = GameUtils.readInt(data, pos); pos += 4;
			egd.tier = GameUtils.readInt(data, pos); pos += 4;
			
			int number = GameUtils.readInt(data, pos); pos += 4;

			for (int j = 0; j < number; ++j) {
				EventButton egb = new EventButton();

				// KEY EXISTED.
				if (version >= 2) {
					// The key bytes are skipped over here; only pos advances past them.
					int m = GameUtils.readInt(data, pos); pos += 4;
					String key;
					if (m > 0) {
						key = new String(data, pos, m);
						pos += m;
					}
				
					// reward conditions
					int cc = GameUtils.readInt(data, pos);
					pos += 4;
					
					for (int t = 0; t < cc; ++t) {
						EventReward cond = new EventReward();
						cond.type = GameUtils.readInt(data, pos); pos += 4;
						cond.value = GameUtils.readInt(data, pos); pos += 4;
						cond.count = GameUtils.readInt(data, pos); pos += 4;
						
						egb.conditions.add(cond);
					}
				}
				
				if (version >= 8) {
					egb.priority = data[pos++];
				}
				
				if (version >= 3) {
					egb.anchorX = data[pos++];
					egb.anchorY = data[pos++];
					egb.alignFlags = data[pos++];
				}

				// Fixed field order after the versioned prefix: visible byte, four ints, one flags
				// byte, then three ints. A change in the writer's layout must be mirrored here and
				// in parseEventPage.
				egb.visible = data[pos++] > 0;
				egb.atlasId = GameUtils.readInt(data, pos); pos += 4;
				egb.frameIndex = GameUtils.readInt(data, pos); pos += 4;
				egb.fontSize = GameUtils.readInt(data, pos); pos += 4;
				egb.layer = GameUtils.readInt(data, pos); pos += 4;
				egb.flags = data[pos++];
				egb.x = GameUtils.readInt(data, pos); pos += 4;
				egb.y = GameUtils.readInt(data, pos); pos += 4;
				egb.actionType = GameUtils.readInt(data, pos); pos += 4;
				size = GameUtils.readInt(data, pos);
				pos += 4;
				
				if (size > 0) {
					egb.text = new String(data, pos, size);
					pos += size;
				} else {
					egb.text = new String();
				}
	
				Layer layer = Layer.values()[egb.layer];
				
				// Only Main-layer buttons bind an atlas, so entries must already hold index
				// atlasId, and the atlas must have frame frameIndex.
				if (layer == Layer.Main) {
					egb.atlas = manager.entries.get(egb.atlasId);
					egb.width = egb.atlas.frames[egb.frameIndex].width;
					egb.height = egb.atlas.frames[egb.frameIndex].height;
					
					Bounds layout = egd.layouts.get(layer);
					
					// The text's first slash-separated part becomes the action id for Action
					// buttons; for example "12/shop" gives 12, an empty first part gives -1, and a
					// non-numeric part throws NumberFormatException.
					String[] linked = egb.text.split("/");
					
					int action = -1;
					Widget.ButtonAction ba = Widget.ButtonAction.values()[egb.actionType];
					if (ba == Widget.ButtonAction.Action) {
						if (linked.length > 0) {
							if (!linked[0].isEmpty()) {
								action = Integer.parseInt(linked[0]);
							}
						}
					}
					egb.actionId = action;
					
					egd.mainItems.add(egb);
					
					// x and y keep the largest button offset plus layout origin, while width and
					// height keep the largest right and bottom edge without the layout origin. For
					// example, buttons at x 10 and 60 under a layout at x 100 leave bounds.x at
					// least 160.
					if (egd.bounds.x < egb.x + layout.x) {
						egd.bounds.x = egb.x + layout.x;
					}
					
					if (egd.bounds.y < egb.y + layout.y) {
						egd.bounds.y = egb.y + layout.y;
					}

					if (egd.bounds.width < egb.x + egb.width) {
						egd.bounds.width = egb.x + egb.width;
					}
					
					if (egd.bounds.height < egb.y + egb.height) {
						egd.bounds.height = egb.y + egb.height;
					}
				}
				
				egd.items.add(egb);
			}
			
			// Keyed by loop index, so a later file with the same indices replaces these groups.
			manager.groups.put(i, egd);
		}
	}

	/**
	 * Reads the standalone condition table, with the same record layout and version gates as in
	 * parseGroups. An empty key becomes an empty string instead of null, and a repeated id
	 * replaces the earlier condition.
	 */
	private void parseConditions(byte[] data) {
		int pos = 0;

		// parse header
		int version = GameUtils.readInt(data, pos);
		pos += 4;

		// read conditions
		int count = GameUtils.readInt(data, pos);
		pos += 4;

		for (int i = 0; i < count; ++i) {
			EventCondition cond = new EventCondition();

			int id = GameUtils.readInt(data, pos);
			pos += 4;

			cond.setType(GameUtils.readInt(data, pos));
			pos += 4;

			cond.setValue(GameUtils.readInt(data, pos));
			pos += 4;

			cond.setFlag(data[pos++] > 0);

			if (version >= 5) {
				cond.compareOp = GameUtils.readInt(data, pos);
				pos += 4;
			}

			if (version >= 7) {
				cond.optional = data[pos++] > 0;
			}

			int m = GameUtils.readInt(data, pos); pos += 4;

			if (m > 0) {
				cond.key = new String(data, pos, m);
				pos += m;
			} else {
				cond.key = new String();
			}

			conditions.put(id, cond);
		}
	}

    /**
     * Appends atlases to entries without clearing, so atlasId values only line up when this runs
     * on an empty vector, as loadAll and refresh do on first load.
     */
    private void parseEntries(byte[] data) {
    	// read textures
    	int pos = 0;
    	
		int count = GameUtils.readInt(data, pos); pos += 4;
		
		for (int i = 0; i < count; ++i) {
			int dataSize = GameUtils.readInt(data, pos); pos += 4;
			
			TextureAtlas entry = new TextureAtlas();
			TextureLoader.parseTextureData(entry, data, pos + 8);
			
			this.entries.add(entry);
			
			pos += dataSize;
		}
    }
    
    /**
     * Builds one group from one page file. Version 3 and older files carry their own conditions
     * without compareOp or optional; version 9 and newer carry and/or pair lists; versions 2, 3
     * and 8 each add button fields.
     */
    private void parseEventPage(byte[] data) {
 		int pos = 0;

		// read header
		int version = GameUtils.readInt(data, pos); pos += 4;

		if (version < 4) {
			// read conditions
			int i;
			int count = GameUtils.readInt(data, pos); pos += 4;
			
			for (i = 0; i < count; ++i) {
				EventCondition cond = new EventCondition();

				int id = GameUtils.readInt(data, pos); pos += 4;
				cond.setType(GameUtils.readInt(data, pos)); pos += 4;
				cond.setValue(GameUtils.readInt(data, pos)); pos += 4;
				cond.setFlag(data[pos++] > 0);

				int m = GameUtils.readInt(data, pos); pos += 4;

				if (m > 0) {
					cond.key = new String(data, pos, m);
					pos += m;
				}

				conditions.put(id, cond);
			}
		} 

		// Read for every version and used as the map key, but copied into egd.groupId only from
		// version 6; older pages keep groupId 0, which the id-based search helpers see.
		int groupId = GameUtils.readInt(data, pos); pos += 4;

		// NOW EventGroup
		EventGroup egd = this.new EventGroup();

		// AND CONDITION
		if (version >= 9) {
			int m = GameUtils.readInt(data, pos); pos += 4;

			for (int k = 0; k < m; ++k) {
				int v = GameUtils.readInt(data, pos); pos += 4;

				int i0 = GameUtils.readInt(data, pos); pos += 4;
				int i1 = GameUtils.readInt(data, pos); pos += 4;

				EventPair pair = new EventPair(i0, i1);

				Vector<EventPair> gp;
				// Collects pairs sharing the same key into one vector; for example, records with
				// keys 1, 1, 2 give vector 1 two pairs and vector 2 one pair.
				if (!egd.andConditions.containsKey(v)) {
					gp = new Vector<EventPair>();
					gp.add(pair);
				} else {
					gp = egd.andConditions.get(v);
					gp.add(pair);
				}

				egd.andConditions.put(v, gp);
			}

			// OR CONDITION
			m = GameUtils.readInt(data, pos); pos += 4;

			for (int k = 0; k < m; ++k) {
				int v = GameUtils.readInt(data, pos); pos += 4;

				int i0 = GameUtils.readInt(data, pos); pos += 4;
				int i1 = GameUtils.readInt(data, pos); pos += 4;

				EventPair pair = new EventPair(i0, i1);

				Vector<EventPair> gp;
				if (!egd.orConditions.containsKey(v)) {
					gp = new Vector<EventPair>();
					gp.add(pair);
				} else {
					gp = egd.orConditions.get(v);
					gp.add(pair);
				}

				egd.orConditions.put(v, gp);
			}
		}

		// add groupId
		if (version >= 6) {
			egd.groupId = groupId;
		}

		// title string size
		if (version >= 3) {
			int size = GameUtils.readInt(data, pos);
			pos += 4;

			if (size > 0) {
				egd.title = new String(data, pos, size);
				pos += size;
			} else {
				egd.title = new String();
			}
		}

		int i;
		int layerCount = Layer.values().length;

		for (i = 0; i < layerCount - 1; ++i) {
			int x = GameUtils.readInt(data, pos); pos += 4;
			int y = GameUtils.readInt(data, pos); pos += 4;
			int w = GameUtils.readInt(data, pos); pos += 4;
			int h = GameUtils.readInt(data, pos); pos += 4;

			Layer current = Layer.values()[i];
			egd.layouts.put(current, new Bounds(x, y, w, h));
		}

		// string end time
		int size = GameUtils.readInt(data, pos);
		pos += 4;

		String endTime = new String(data, pos, size);
		pos += size;

		egd.endTime = GameUtils.parseDateFields(endTime);
		egd.displayOrder = GameUtils.readInt(data, pos);
		pos += 4;
		egd.tier = GameUtils.readInt(data, pos);
		pos += 4;

		int number = GameUtils.readInt(data, pos);
		pos += 4;

		for (int j = 0; j < number; ++j) {
			EventButton egb = new EventButton();

			// KEY EXISTED.
			if (version >= 2) {
				int m = GameUtils.readInt(data, pos);
				pos += 4;

				// eventKey stays unset when the stored length is 0.
				if (m > 0) {
					egb.eventKey = new String(data, pos, m);
					pos += m;
				}

				// reward conditions
				int cc = GameUtils.readInt(data, pos); pos += 4;

				for (int t = 0; t < cc; ++t) {
					EventReward cond = new EventReward();
					cond.type = GameUtils.readInt(data, pos); pos += 4;
					cond.value = GameUtils.readInt(data, pos); pos += 4;
					cond.count = GameUtils.readInt(data, pos); pos += 4;

					egb.conditions.add(cond);
				}
			}

			if (version >= 8) {
				egb.priority = data[pos++];
			}

			if (version >= 3) {
				egb.anchorX = data[pos++];
				egb.anchorY = data[pos++];
				egb.alignFlags = data[pos++];
			}

			egb.visible = data[pos++] > 0;
			egb.atlasId = GameUtils.readInt(data, pos);
			pos += 4;
			egb.frameIndex = GameUtils.readInt(data, pos);
			pos += 4;
			egb.fontSize = GameUtils.readInt(data, pos);
			pos += 4;
			egb.layer = GameUtils.readInt(data, pos);
			pos += 4;
			
			egb.flags = data[pos++];
			
			egb.x = GameUtils.readInt(data, pos);
			pos += 4;
			egb.y = GameUtils.readInt(data, pos);
			pos += 4;
			egb.actionType = GameUtils.readInt(data, pos);
			pos += 4;
			size = GameUtils.readInt(data, pos);
			pos += 4;

			if (size > 0) {
				egb.text = new String(data, pos, size);
				pos += size;
			} else {
				egb.text = new String();
			}

			Layer layer = Layer.values()[egb.layer];

			if (layer == Layer.Main) {
				egb.atlas = entries.get(egb.atlasId);
				// fontSize is read here as a Widget.ElementType ordinal; TEXT elements get zero
				// size, so they add only their x and y to the bounds width and height.
				if (Widget.ElementType.values()[egb.fontSize] != Widget.ElementType.TEXT) {
					egb.width = egb.atlas.frames[egb.frameIndex].width;
					egb.height = egb.atlas.frames[egb.frameIndex].height;
				} else {
					egb.width = 0;
					egb.height = 0;
				}

				Bounds layout = egd.layouts.get(layer);

				String[] linked = egb.text.split("/");

				int action = -1;
				Widget.ButtonAction ba = Widget.ButtonAction.values()[egb.actionType];
				if (ba == Widget.ButtonAction.Action) {
					if (linked.length > 0) {
						if (!linked[0].isEmpty()) {
							action = Integer.parseInt(linked[0]);
						}
					}
				}
				egb.actionId = action;

				egd.mainItems.add(egb);

				if (egd.bounds.x < egb.x + layout.x) {
					egd.bounds.x = egb.x + layout.x;
				}

				if (egd.bounds.y < egb.y + layout.y) {
					egd.bounds.y = egb.y + layout.y;
				}

				if (egd.bounds.width < egb.x + egb.width) {
					egd.bounds.width = egb.x + egb.width;
				}

				if (egd.bounds.height < egb.y + egb.height) {
					egd.bounds.height = egb.y + egb.height;
				}
			}

			egd.items.add(egb);
		}

		// add EventGroup finally
		groups.put(groupId, egd);
	}
    
	/**
	 * Reads a whole bundled asset into memory; any exception is printed and turned into a null
	 * result.
	 */
	public byte[] readAsset(String fileName) {
		byte[] result = null;
		InputStream stream = null;
		
		try {
			stream = GameView.context.getAssets().open(fileName);
			// The buffer is sized from available() and filled by a single read call.
			int size = stream.available();
			BufferedInputStream buf = new BufferedInputStream(stream);
			byte[] data = new byte[size];
			buf.read(data);
			buf.close();
			result = data;
		} catch (Exception e) {
			System.err.println("Error : " + e);
			result = null;
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}
			} catch(Exception ignore) {}
		}
		
		return result;
	}
	
	/**
	 * With debugEnabled, reads from bundled assets; otherwise from the app's private file storage
	 * through openFileInput. Any exception, including a missing file, gives null, which loadAll
	 * and refresh treat as nothing to parse.
	 */
	public byte[] readFile(String fileName) {
		byte[] result = null;
		FileInputStream stream = null;
		
		try {
			if (BaseActivity.debugEnabled) {
				int size = 0;
				result = null;
				
				InputStream fis = GameView.context.getAssets().open(fileName);
				size = fis.available();
				BufferedInputStream buf = new BufferedInputStream(fis);
				byte[] data = new byte[size];
				buf.read(data);
				buf.close();
				fis.close();
				result = data;
			} else {
				stream = GameView.context.openFileInput(fileName);
				int size = stream.available();
				BufferedInputStream buf = new BufferedInputStream(stream);
				byte[] data = new byte[size];
				buf.read(data);
				buf.close();
				stream.close();
				result = data;
			}
		} catch (Exception e) {
			System.err.println("Error : " + e);
			result = null;
		} finally {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
				}
			} catch(Exception ignore) {}
		}
		
		return result;
	}
}
