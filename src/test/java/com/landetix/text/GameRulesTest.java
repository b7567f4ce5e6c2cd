package com.landetix.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.sd3.battle.ActorPhysics;
import com.landetix.sd3.battle.ActorState;
import com.landetix.sd3.battle.ItemSlots;
import com.landetix.sd3.battle.StatFormulas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameUtils' byte and bit helpers, and the battle's knockback and item-effect rules. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	@Test
	public void readIntAndReadFloatAreLittleEndianWithoutSignSpill() {
		byte[] b = { 4, 3, 2, 1, (byte) 0x80, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };
		assertEquals(0x01020304, GameUtils.readInt(b, 0));
		assertEquals(0x80, GameUtils.readInt(b, 4));
		assertEquals(-1, GameUtils.readInt(b, 8));
		byte[] f = new byte[4];
		GameUtils.writeInt(f, Float.floatToIntBits(-2.5f), 0);
		assertEquals(-2.5f, GameUtils.readFloat(f, 0), 0f);
	}

	@Test
	public void bitLayersSetAndClearOneBitOnly() {
		assertEquals(512, GameUtils.setBit(0, 9, 1));
		assertEquals(0x7fffffff, GameUtils.setBit(-1, 31, 0));
		assertEquals(0xfffffffe, GameUtils.setBit(-1, 0, 2)); // only the low bit of value counts
	}

	static ActorState enemy(float resist) {
		ActorState a = new ActorState();
		a.isEnemy = true;
		a.resist = resist;
		a.maxSpeed = 40f;
		return a;
	}

	@Test
	public void resistCutsKnockbackWhichStaysBetweenZeroAndThirty() {
		GameView.sceneId = 30;
		ActorState open = enemy(0f);
		ActorState guarded = enemy(25f);
		ActorPhysics.addPushForce(open, 20f);
		ActorPhysics.addPushForce(guarded, 20f);
		assertEquals(20f, open.knockback, 0f);
		assertEquals(15f, guarded.knockback, 0f);
		assertTrue(guarded.knockback < open.knockback);

		ActorState hard = enemy(0f);
		for (int i = 0; i < 5; i++) ActorPhysics.addPushForce(hard, 100f);
		assertEquals(30f, hard.knockback, 0f);
	}

	@Test
	public void itemEffectsApplyToEnemiesWithDefenseCappedAndDelayCut() {
		ItemSlots items = new ItemSlots();
		items.itemIds = new int[] { 1, -1, -1 };
		items.itemCounts = new int[] { 1, 0, 0 };
		items.itemCosts = new int[] { -1, -1, -1 };
		for (int s = 0; s < 3; s++) {
			for (int b = 0; b < 4; b++) items.itemStats[s][b][0] = -1;
		}
		items.itemStats[0][0] = new int[] { 3, 7000 }; // first line: +20% per count, 8400
		items.itemStats[0][1] = new int[] { 5, 500 }; // attack delay -5%
		items.itemStats[0][2] = new int[] { 6, 9000 };

		ActorState ally = new ActorState();
		ally.attackDelay = 100;
		StatFormulas.applySkillEffects(ally, items);
		assertEquals(0, ally.splashDefense);
		assertEquals(100, ally.attackDelay);

		ActorState foe = new ActorState();
		foe.isEnemy = true;
		foe.attackDelay = 100;
		StatFormulas.applySkillEffects(foe, items);
		assertEquals(8000, foe.splashDefense);
		assertEquals(8000, foe.rangedDefense);
		assertEquals(95, foe.attackDelay);
	}
}
