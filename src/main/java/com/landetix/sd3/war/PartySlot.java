/*
 * Holds one party member's unit code, level, power counters and item slots, plus a derived display
 * name and rarity. Static helpers work on whole arrays or single slots: reset marks slots empty,
 * and copyFromSlotData and loadFromJson fill them. updateDisplayNames then derives displayName and
 * rarity from GameView.itemTable, skipping any slot whose unitCode is negative. It reads unitCode,
 * level and superPowerCount, so its text is only current after the slots are loaded.
 */
package com.landetix.sd3.war;

import com.landetix.sd3.battle.ItemSlots;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.UnitRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartySlot {
	public int unitCode;
	public int level;
	public int overPowerCount;
	public int overPowerAtt;
	public int overPowerHp;
	public int overPowerSkill;
	public int superPowerCount;
	public String displayName;
	public int rarity;

	/**
	 * Created in the constructor, so each slot owns its own ItemSlots.
	 */
	ItemSlots items;

	public PartySlot() {
		items = new ItemSlots();
	}

	/**
	 * Every element must be non-null. -1 in unitCode and in the three item ids marks a slot as
	 * unused; rarity is left unchanged.
	 */
	public static void reset(PartySlot array[]) {
		if ( array == null )
			return;

		for (int i = 0; i < array.length; i++) {
			array[i].unitCode = -1;
			array[i].level = 0;
			array[i].overPowerCount = 0;
			array[i].overPowerAtt = 0;
			array[i].overPowerHp = 0;
			array[i].overPowerSkill = 0;
			array[i].superPowerCount = 0;
			for (int j = 0; j < 3; j++) {
				array[i].items.itemIds[j] = -1;
			}
			array[i].displayName = "";
		}
	}

	/**
	 * Fields map by position, not by name: slotData.hp fills overPowerCount and slotData.def fills
	 * overPowerHp. displayName and rarity are left as they are.
	 */
	public static void copyFromSlotData(PartySlot dst, UnitRecord slotData) {
		dst.unitCode = slotData.stage;
		dst.level = slotData.level;
		dst.overPowerCount = slotData.hp;
		dst.overPowerAtt = slotData.atk;
		dst.overPowerHp = slotData.def;
		dst.overPowerSkill = slotData.spd;
		dst.superPowerCount = slotData.bonus;

		ItemSlots.loadFromSlots(dst.items, slotData);
	}

	public static void loadFromJson(PartySlot arParty[], int faceNum, JSONObject jobj,
			boolean isMyPowerParty102to101) {
		try {
			// Slots are grouped three per face, so slotIdx 2 with faceNum 1 selects arParty[5]. An
			// index outside the array throws, since only JSONException is caught.
			PartySlot slot = arParty[jobj.getInt("slotIdx") + faceNum * 3];
			slot.unitCode = jobj.getInt("num");
			slot.level = jobj.getInt("level");
			slot.overPowerCount = jobj.getInt("overPowerCount");
			slot.overPowerAtt = jobj.getInt("overPowerAtt");
			slot.overPowerHp = jobj.getInt("overPowerHP");
			slot.overPowerSkill = jobj.getInt("overPowerSkill");
			slot.superPowerCount = jobj.getInt("superPowerCount");
			// For example, with the flag set, an overPowerCount of 5 and an overPowerAtt of 2,
			// overPowerAtt becomes 3; counts below 5 change nothing.
			if ( isMyPowerParty102to101 && slot.overPowerCount >= 5 ) {
				slot.overPowerAtt += 1;
				slot.overPowerHp += 1;
				slot.overPowerSkill += 1;
			}

			JSONArray items = jobj.getJSONArray("itemInfo");

			ItemSlots.loadFromJson(slot.items, items);

		} catch (JSONException e) {
			// A missing key stops loading: fields set before it keep their new values, and later
			// fields keep their old ones.
			e.printStackTrace();
		}
	}

	public static void updateDisplayNames(PartySlot party[] ) {
		for ( int i = 0; i < party.length; i++ ) {
			if ( party[i].unitCode < 0 ) {
				continue;
			}
			// unitCode packs the table row and column. For example, 12034 reads
			// itemTable[12][34].
			Item u = GameView.itemTable[party[i].unitCode/1000][party[i].unitCode%1000];
			// For example, maxLevel 60 and superPowerCount 2 give a threshold of 62, so level 62
			// takes the $33 marker and level 61 takes $32.
			if ( party[i].level >= u.maxLevel+party[i].superPowerCount ) {
				party[i].displayName = u.name + " $33" + "Lv." + party[i].level;
			}
			else {
				party[i].displayName = u.name +" $32" + "Lv." + party[i].level;
			}
			party[i].rarity = u.rarity;
		}
	}
}
