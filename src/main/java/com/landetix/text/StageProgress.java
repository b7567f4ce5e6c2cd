package com.landetix.text;

import com.landetix.sd3.model.NpcEntry;
import com.landetix.sd3.model.Position;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.GameState2;

/**
 * The stage missions as the battle counts them: unlockFlags[stage] is set for every stage up to
 * the progress reached, and addProgress counts a clear (kind 0) or a kill (kind 1 by unit code,
 * kind 2 by unit type) towards the running missions of the current chapter.
 */
public class StageProgress {
	/** One flag per stage, as many as a difficulty has best scores. */
	public boolean[] unlockFlags = new boolean[30];
	/** The next stage setProgress unlocks; 0 makes it rebuild every flag. */
	public int progress;
	/** Set when a mission count changed, so the missions are saved. */
	public boolean saveRequested;

	/** Unlocks every stage from progress up to value. */
	public void setProgress(int value) {
		for (; progress <= value && progress < unlockFlags.length; progress++) {
			unlockFlags[progress] = true;
		}
	}

	/**
	 * Adds amount to each running mission (state 3) of the current chapter whose entry is of this
	 * kind on this stage (and, for kinds 1 and 2, names this id). True when one reaches its limit.
	 */
	public boolean addProgress(int kind, int id, int amount, int stage) {
		Position[] missions = GameView.playerInfo.missions[GameState2.chapter];
		boolean reached = false;
		for (int i = 0; i < missions.length; i++) {
			if (missions[i].state != 3) {
				continue;
			}
			NpcEntry entry = BattleMath.getLevelEntry(i, missions[i].id);
			if (entry == null || entry.stage != stage || entry.kind != kind
					|| (kind != 0 && entry.id != id) || missions[i].step >= entry.limit) {
				continue;
			}
			missions[i].step += amount;
			saveRequested = true;
			if (missions[i].step >= entry.limit) {
				reached = true;
			}
		}
		return reached;
	}
}
