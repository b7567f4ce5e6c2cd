package com.landetix.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureFrame;
import com.landetix.graphics.TextureLoader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The little-endian record files the game reads at start (king.swd, general_info_NN.sgd,
 * soldier.sgd) and the .ida frame table: each value written at its place in the record must land
 * in the field the menus and the battle read, and the next record must start where it should.
 * Every int in a record is distinct and every skipped int holds SKIP, so a read at a wrong offset
 * fails.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataLoaderTest {
	static final int SKIP = -7777;

	/** Little-endian writer in the files' layout. */
	static class Rec {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int next;

		Rec(int first) { next = first; }

		Rec i(int v) {
			out.write(v); out.write(v >> 8); out.write(v >> 16); out.write(v >> 24);
			return this;
		}

		/** n ints from the running counter, each distinct. */
		Rec seq(int n) {
			for (int k = 0; k < n; k++) i(next++);
			return this;
		}

		Rec skip(int n) {
			for (int k = 0; k < n; k++) i(SKIP);
			return this;
		}

		Rec s(String text) {
			byte[] b = text.getBytes();
			i(b.length);
			out.write(b, 0, b.length);
			return this;
		}

		byte[] bytes() { return out.toByteArray(); }
	}

	/** Asserts names[k] (a field, or "field[i]") holds first + k. */
	static void assertSeq(Object o, int first, String... names) throws Exception {
		for (int k = 0; k < names.length; k++) {
			String name = names[k];
			int bracket = name.indexOf('[');
			Field f = o.getClass().getField(bracket < 0 ? name : name.substring(0, bracket));
			Object v = f.get(o);
			if (bracket >= 0) {
				v = Array.get(v, Integer.parseInt(name.substring(bracket + 1, name.length() - 1)));
			}
			assertEquals(name, first + k, ((Number) v).intValue());
		}
	}

	static GameLoader loader() throws Exception {
		// The loaders read only their byte array; the constructor would read every data file.
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
		return (GameLoader) unsafe.allocateInstance(GameLoader.class);
	}

	static final String[] KING_STATS = { "hp", "mp", "power", "vitality", "speed", "attack", "defense",
			"magic", "accuracy", "evasion" };

	@Test
	public void kingRecordsLandInTheirStatsAndFollowEachOther() throws Exception {
		Rec r = new Rec(100).i(2);
		r.s("K1").seq(20).s("T1").s("D1").i(500).skip(5);
		r.next = 200;
		r.s("K2").seq(20).s("T2").s("D2").i(600).skip(5);
		loader().loadStages(r.bytes());

		assertEquals(2, GameView.kingCount);
		for (int k = 0; k < 2; k++) {
			KingInfo king = GameView.kings[k];
			assertEquals("K" + (k + 1), king.name);
			assertEquals("T" + (k + 1), king.title);
			assertEquals("D" + (k + 1), king.description);
			assertEquals(500 + 100 * k, king.imageId);
			// Two sets of ten stats: set j is index j of every stat array.
			for (int j = 0; j < 2; j++) {
				String[] names = new String[10];
				for (int s = 0; s < 10; s++) names[s] = KING_STATS[s] + "[" + j + "]";
				assertSeq(king, 100 * (k + 1) + 10 * j, names);
			}
		}
	}

	static final String[] GENERAL_HEAD = { "kind", "group", "category", "rank", "grade", "baseDuration", "mp", "baseValue",
			"vitality", "speed", "intelligence", "leadership", "luck", "range", "cost", "durationGrowth", "element" };
	static final String[] GENERAL_MID = { "portrait", "voice", "effectIds[0]", "effectIds[1]", "skillId",
			"defense" };
	static final String[] GENERAL_TAIL = { "growthValue", "moveSpeed", "attackSpeed", "effectCategories[0]",
			"counters[0]", "counters[1]", "critical", "evasion", "resistance", "fieldLimit", "minAttack",
			"minTarget", "minDamage" };
	static final String[] SKILL = { "walkStart", "walkEnd", "attackStart", "attackEnd",
			"idleStart", "idleEnd", "deathFrame", "fallStart", "fallEnd" };

	/** One general: shot frames 1000, -5, 1001; attack frames 0..1, skill frames 2..3. */
	static void general(Rec r, String name, int base, boolean withLevels) {
		r.next = base;
		r.i(4).i(0x01020304).s(name).seq(GENERAL_HEAD.length);
		r.i(1000).i(-5).i(1001);
		r.seq(GENERAL_MID.length).skip(1).seq(GENERAL_TAIL.length);
		r.s("ab$ecd$e");
		r.seq(2).i(0).i(1).i(2).i(3).seq(3);
		if (withLevels) {
			// index, bonus (baseBonus at level 0, else offsetX), offsetY; level 1 has index 0.
			r.i(4).i(7).i(8).i(9).i(0).i(11).i(12).i(13).i(14).i(15).i(16).i(17).i(18);
		} else {
			r.i(0);
		}
		r.s("desc " + name).i(base + 90).skip(4);
	}

	@Test
	public void generalInfoFieldsAndSkillSlotsLandWhereTheGameReadsThem() throws Exception {
		GameLoader loader = loader();
		GameView.areaCount = 2;
		GameView.unitsPerArea = 0;
		Rec a0 = new Rec(0).i(2);
		general(a0, "Ga", 2000, true);
		general(a0, "Gb", 3000, false);
		loader.loadGeneralInfo(a0.bytes(), 0);
		// A later area's own count is not used: the first file fixed it.
		Rec a1 = new Rec(0).i(99);
		general(a1, "Gc", 4000, true);
		general(a1, "Gd", 5000, false);
		loader.loadGeneralInfo(a1.bytes(), 1);

		assertEquals(2, GameView.unitsPerArea);
		assertSame(GameView.generalInfo, GameView.itemTable);
		assertSame(GameView.generalInfo, GameView.unitTable);
		String[] names = { "Ga", "Gb", "Gc", "Gd" };
		for (int n = 0; n < 4; n++) {
			Item unit = GameView.generalInfo[n / 2][n % 2];
			int base = 2000 + 1000 * n;
			assertEquals(names[n], unit.name);
			assertSeq(unit, base, GENERAL_HEAD);
			assertArrayEquals(new int[] { 1000, -5, 1001 }, unit.slots);
			int at = base + GENERAL_HEAD.length;
			assertSeq(unit, at, GENERAL_MID);
			at += GENERAL_MID.length;
			assertSeq(unit, at, GENERAL_TAIL);
			at += GENERAL_TAIL.length;
			assertEquals("ab", unit.effectTexts[0]);
			assertEquals("cd", unit.effectTexts[1]);
			assertSeq(unit, at, "walkStart", "walkEnd");
			assertSeq(unit, 0, "attackStart", "attackEnd", "idleStart", "idleEnd");
			assertSeq(unit, at + 2, "deathFrame", "fallStart", "fallEnd");
			assertEquals("desc " + names[n], unit.description);
			assertEquals(base + 90, unit.sortOrder);
			if (n % 2 == 1) {
				assertNull(unit.levels);
				continue;
			}
			assertEquals(4, unit.levels.length);
			assertEquals(7, unit.levels[0].index);
			assertEquals(8, (int) unit.baseBonus);
			assertEquals(9, (int) unit.levels[0].offsetY);
			assertEquals(16, unit.levels[3].index);
			assertEquals(17, (int) unit.levels[3].offsetX);
			assertEquals(18, (int) unit.levels[3].offsetY);
		}
		// Unit 0: two shot frames are in use, then the nonzero attack frame 0 (level 1 is 0).
		assertEquals(3, GameView.unitCounts[0]);
		assertArrayEquals(new int[] { 0, 7 }, GameView.unitSlots[0][2]);
		assertEquals(2, GameView.enemyCounts[0]);
		assertArrayEquals(new int[] { 2, 13, 14, 15 }, GameView.enemySlots[0][0]);
		assertArrayEquals(new int[] { 3, 16, 17, 18 }, GameView.enemySlots[0][1]);
		assertEquals(0, GameView.unitCounts[1]);
	}

	static final String[] SOLDIER_A = { "intelligence", "leadership", "luck", "range", "cost", "durationGrowth",
			"element", "slots[0]", "slots[1]", "slots[2]", "portrait", "voice", "effectIds[0]",
			"effectIds[1]" };

	static void soldier(Rec r, String name, int type, int base) {
		r.next = base;
		r.i(4).i(0x0a0b).s(name).i(type).skip(1);
		r.seq(1).skip(1).seq(1).skip(1).seq(1).skip(2); // typeIndex, hp, power
		r.seq(SOLDIER_A.length).skip(1).seq(1).skip(4 + 3); // defense
		r.seq(1).skip(3).seq(1).skip(2); // effectCategories[0], minAttack
		r.s("x$e12y");
		r.seq(SKILL.length);
		// Levels: index 0 at level 0, nonzero indexes at levels 1 and 2.
		r.i(3).i(0).i(61).i(62).i(63).i(64).i(65).i(66).i(67).i(68);
		r.s("skipped").i(base + 90).skip(4);
	}

	@Test
	public void soldierFieldsLandWhereTheGameReadsThemAndTypesAreGrouped() throws Exception {
		Rec r = new Rec(0).i(2);
		soldier(r, "Sa", 1, 6000);
		soldier(r, "Sb", 5, 7000);
		loader().loadSoldiers(r.bytes());

		assertEquals(2, GameView.unitTypeCount);
		for (int n = 0; n < 2; n++) {
			Item s = GameView.soldiers[n];
			int base = 6000 + 1000 * n;
			assertEquals(n == 0 ? "Sa" : "Sb", s.name);
			assertSeq(s, base, "typeIndex", "baseDuration", "baseValue");
			assertSeq(s, base + 3, SOLDIER_A);
			int at = base + 3 + SOLDIER_A.length;
			assertSeq(s, at, "defense", "effectCategories[0]", "minAttack");
			assertSeq(s, at + 3, SKILL);
			assertEquals(61, (int) s.baseBonus);
			assertEquals(64, (int) s.levels[1].offsetX);
			assertEquals(68, (int) s.levels[2].offsetY);
			assertEquals(base + 90, s.sortOrder);
			assertEquals(2, GameView.soldierCounts[n]);
			assertArrayEquals(new int[] { 1, 63 }, GameView.soldierSlots[n][0]);
			assertArrayEquals(new int[] { 2, 66 }, GameView.soldierSlots[n][1]);
		}
		// Type 1 is category 1 and indexed under type 1; type 5 is category 0 and not indexed.
		assertEquals(1, GameView.soldiers[0].category);
		assertEquals(0, GameView.soldiers[1].category);
		assertArrayEquals(new int[] { 0, 1, 0 }, GameView.typeCounts);
		assertEquals(0, GameView.typeSlots[1][0]);
	}

	@Test
	public void idaFrameTableGivesFramesRectanglesAndTheImageOffset() throws Exception {
		Rec r = new Rec(0).skip(3); // bytes before the texture data (as in map and popup files)
		r.i(256).i(128).i(2);
		r.i(SKIP).i(64).i(32).i(32).i(16).i(3).i(4).i(5).i(6).i(3);
		r.out.write(new byte[] { 9, 8, 7 }, 0, 3);
		r.i(SKIP).i(0).i(96).i(128).i(32).i(-1).i(-2).i(-3).i(-4).i(0);
		int imageAt = r.out.size();
		r.i(0x474e5089); // start of the encoded image
		byte[] data = r.bytes();

		boolean skip = TextureLoader.skipTextures;
		TextureLoader.skipTextures = true; // no GL upload on the host
		TextureAtlas atlas = new TextureAtlas();
		int end;
		try {
			end = TextureLoader.parseTextureData(atlas, data, 12);
		} finally {
			TextureLoader.skipTextures = skip;
		}

		assertEquals(imageAt, end);
		assertEquals(256, atlas.width);
		assertEquals(128, atlas.height);
		assertEquals(2, atlas.frameCount);
		TextureFrame f0 = atlas.frames[0];
		assertArrayEquals(new int[] { 32, 16, 3, 4, 5, 6, 3 }, new int[] { f0.width, f0.height, f0.offsetX,
				f0.offsetY, f0.paddingLeft, f0.paddingTop, f0.dataSize });
		assertArrayEquals(new byte[] { 9, 8, 7 }, f0.pixels);
		// Corners: x from srcX/width to (srcX+w)/width, y from srcY/height to (srcY+h)/height.
		assertArrayEquals(new float[] { 0.25f, 0.25f, 0.375f, 0.25f, 0.25f, 0.375f, 0.375f, 0.375f },
				f0.uvCoords, 0f);
		TextureFrame f1 = atlas.frames[1];
		assertArrayEquals(new int[] { 128, 32, -1, -2, -3, -4, 0 }, new int[] { f1.width, f1.height,
				f1.offsetX, f1.offsetY, f1.paddingLeft, f1.paddingTop, f1.dataSize });
		assertArrayEquals(new float[] { 0f, 0.75f, 0.5f, 0.75f, 0f, 1f, 0.5f, 1f }, f1.uvCoords, 0f);
	}
}
