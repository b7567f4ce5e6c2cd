/*
 * Callback pair that takes an id, a battle actor and a sprite; onQuery returns an int.
 */
package com.landetix.text;

import com.landetix.sd3.popup.BattleActorManager;

public interface EventListener {
	int onQuery(int id, BattleActorManager.BattleActor actor, Sprite sprite);
	void onEvent(int id, BattleActorManager.BattleActor actor, Sprite sprite);
}
