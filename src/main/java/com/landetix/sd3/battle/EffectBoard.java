package com.landetix.sd3.battle;

import com.landetix.config.StringTable;

/** Texts of the battle's notices. */
public class EffectBoard {
	/** The notice shown when a kill completes a stage mission. */
	public static String unlockHintTitle = StringTable.getString("EffectBoard.unlockHintTitle");
	public static String unlockHintBody = StringTable.getString("EffectBoard.unlockHintBody");
}
