import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the plain data files of src/main/assets that GameLoader and EventManager read, in their
 * plainest working form: one chapter of seven stages with their map nodes, the generals and
 * soldiers those stages field, two pets, a few history stages, the talks, event pages and event
 * popups. All values are plain ones chosen here. Every file is little-endian with
 * length-prefixed strings (see GameLoader and EventManager for the layouts).
 *
 * Run from the project root: java src/main/assets/gen/DataFiles.java
 */
public class DataFiles {
	static File dir = new File("src/main/assets");

	/** Little-endian writer. */
	static class Out {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Out i(int... values) {
			for (int v : values) {
				out.write(v);
				out.write(v >> 8);
				out.write(v >> 16);
				out.write(v >> 24);
			}
			return this;
		}

		Out f(float v) {
			return i(Float.floatToIntBits(v));
		}

		Out b(int... values) {
			for (int v : values)
				out.write(v);
			return this;
		}

		Out s(String text) {
			byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			i(bytes.length);
			out.write(bytes, 0, bytes.length);
			return this;
		}

		Out raw(byte[] bytes) {
			out.write(bytes, 0, bytes.length);
			return this;
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}

	static void write(String name, Out data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(data.bytes());
		}
	}

	/**
	 * A texture atlas body (TextureLoader.parseTextureData): width, height, frame count, ten ints
	 * per frame, then a PNG of square frames in rows, each one solid colour of its own.
	 */
	static byte[] atlas(int frames, int size, int columns) throws IOException {
		int rows = (frames + columns - 1) / columns;
		BufferedImage image = new BufferedImage(size * columns, size * rows, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		Out out = new Out().i(image.getWidth(), image.getHeight(), frames);
		for (int k = 0; k < frames; k++) {
			int x = k % columns * size, y = k / columns * size;
			g.setColor(Color.getHSBColor((float) k / frames, 0.7f, 0.9f));
			g.fillRect(x, y, size, size);
			out.i(0, x, y, size, size, 0, 0, 0, 0, 0);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return out.raw(png.toByteArray()).bytes();
	}

	public static void main(String[] args) throws IOException {
		if (args.length > 0)
			dir = new File(args[0]);

		// One king (GameLoader.loadStages): name, two sets of ten stats, title, description,
		// image id and five unused ints.
		Out king = new Out().i(1).s("King");
		for (int set = 0; set < 2; set++)
			king.i(500, 50, 20, 20, 10, 30, 10, 10, 90, 5);
		write("king.swd", king.s("King").s("The player's king").i(0).i(0, 0, 0, 0, 0));

		// Generals: two areas (unit code area * 1000 + index) of six each. Names stay two
		// characters long: the loader compares a longer name's start with STR_SOURCECOM003.
		for (int area = 0; area < 2; area++) {
			Out g = new Out().i(6);
			for (int u = 0; u < 6; u++) {
				int grade = area + 1;
				g.i(0).s((char) ('A' + area) + "" + (u + 1));
				// kind, group, category, rank (0 close combat), grade, hp, mp, power, vitality, speed,
				// intelligence, leadership, luck, range, cost, hp growth, element
				g.i(u % 3, u / 3, u % 3, 0, grade, 300 * grade + 20 * u, 50, 30 + 5 * u, 20, 10 + u,
						20, 20, 5, 40 + 60 * (u % 3), 10 + 5 * u, 5, u % 3);
				g.i(-1, -1, -1); // shot frames: none (close combat)
				g.i(u, u, -1, -1, 0, 10 + u); // portrait, voice, two effect ids, skill id, defense
				g.i(0);
				// attack growth, moveSpeed, attackSpeed, speed percent, two counters (passives), critical,
				// evasion, resistance, field limit, minimum attack, target and damage
				g.i(5, 40, 60, 100, 0, 0, 5, 5, 5, 1, 10, 1, 5);
				g.s("");
				// animation frames: walk 0-1, attack 2-4, skill (idle) 5-6, death 7, fall 6-7
				g.i(0, 1, 2, 4, 5, 6, 7, 6, 7);
				// eight frames (index = hits, bonus, offset): a hit at frame 3, the skill at 5
				g.i(8).i(0, 10, 0).i(0, 0, 0).i(0, 0, 0).i(1, 0, 0).i(0, 0, 0).i(1, 5, 0).i(0, 0, 0).i(0, 0, 0);
				g.s("General " + (char) ('A' + area) + (u + 1)).i(u).i(0, 0, 0, 0);
			}
			write(String.format("general_info_%02d.sgd", area), g);
		}

		// Soldiers (GameLoader.loadSoldiers): pairs of the types 0, 1 and 2 in turn, 47 of them,
		// as the raid fields soldier 10 (its shots) and 46 (the boss of its first stage).
		Out soldiers = new Out().i(47);
		for (int k = 0; k < 47; k++) {
			int type = k / 2 % 3;
			soldiers.i(0).s("S" + (k + 1)).i(type).i(0);
			soldiers.i(k).i(0).i(100 + 20 * k).i(0).i(10 + 3 * k).i(0, 0); // typeIndex, hp, attack
			// intelligence, leadership, luck, range, cost, hp growth, element, three shot
			// frames, portrait, voice, two effect ids (the first the shot's image: the sheet's
			// frame 2, which the shot frame 3 shows)
			soldiers.i(5, 5, 5, 40 + 60 * type, 5 + k, 2, type, 3, -1, -1, k, k, 2, -1);
			soldiers.i(0).i(5 + k).i(0, 0, 0, 0, 0, 0, 0); // defense
			soldiers.i(100).i(0, 0, 0).i(5).i(0, 0); // speed percent, minimum attack
			soldiers.s("");
			// animation frames: walk 0-1, attack 2-4, idle 5-6, death 7, fall 6-7
			soldiers.i(0, 1, 2, 4, 5, 6, 7, 6, 7);
			// eight frames (index = hits, bonus, offset): a hit at frame 3
			soldiers.i(8).i(0, 0, 0).i(0, 0, 0).i(0, 0, 0).i(1, 5, 0).i(0, 0, 0).i(0, 0, 0).i(0, 0, 0).i(0, 0, 0);
			soldiers.s("Soldier " + (k + 1)).i(k).i(0, 0, 0, 0);
		}
		write("soldier.sgd", soldiers);

		// The map (GameLoader.loadScript): one bank whose frames of kind 0 are the seven stage
		// nodes and of kind 2 and up map pieces drawn with that frame; then one path through the
		// nodes; then 8 bytes and the map atlas, whose 208 frames the menu also draws.
		Out map = new Out().i(1).i(3 + 7);
		for (int k = 0; k < 3; k++)
			frame(map, 100 + 350 * k, 80, 2 + k);
		for (int k = 0; k < 7; k++)
			frame(map, 120 + 140 * k, k % 2 == 0 ? 300 : 420, 0);
		map.i(1).f(1.0f).i(7);
		for (int k = 0; k < 7; k++)
			map.f(120 + 140 * k).f(k % 2 == 0 ? 300 : 420);
		map.i(0, 0).raw(atlas(208, 64, 15));
		write("mapfda.fda", map);

		// The chapter's seven stages (GameLoader.loadMaps) and three history stages
		// (loadHistory): each sends soldiers of the three types, then the area-0 general of its
		// number.
		Out stages = new Out().i(7);
		for (int k = 0; k < 7; k++)
			stage(stages, "Stage " + (k + 1), k, 120 + 20 * k);
		write("map.smd", stages);
		Out history = new Out().i(3);
		for (int k = 0; k < 3; k++)
			stage(history, "History " + (k + 1), k, 150);
		write("history.smd", history);

		// Talks (GameLoader.loadTalks): kind, speaker (a general of area 0), text, next talk
		// (-1 ends), end action (-1 none), flags. GameView.showGuide opens the tutorial's talks
		// 0 (the menu), 2 (the map), 3 (the first battle), 13, 15 and 17; talks 0 and 1 show the
		// player's gold in place of TalkPlay.33.
		String[] tutorial = new String[18];
		int[] tutorialNext = new int[18];
		for (int k = 0; k < 18; k++) {
			tutorial[k] = "Keep going, my lord.";
			tutorialNext[k] = -1;
		}
		tutorial[0] = "Welcome, my lord. Your land needs you.";
		tutorialNext[0] = 1;
		tutorial[1] = "You start with TalkPlay.33 gold.";
		tutorial[2] = "This is the map. Tap a stage to start its battle.";
		tutorial[3] = "Tap a soldier to send it out.";
		tutorialNext[3] = 4;
		tutorial[4] = "Break the enemy gate to win the stage.";
		tutorial[13] = "Your generals can now be promoted.";
		tutorial[15] = "The guild is open. Join one to fight together.";
		tutorial[17] = "Raids are open. Fight the boss with your guild.";
		write("talk_tuto.smd", talks(tutorial, tutorialNext));
		String[] scene = new String[8];
		int[] next = new int[8];
		for (int k = 0; k < 8; k++) {
			scene[k] = "The enemy comes. Hold the gate! (" + (k + 1) + ")";
			next[k] = -1;
		}
		write("talk_secen.smd", talks(scene, next));
		write("talk_quest.smd", talks(new String[] { "A new quest is ready.", "The quest is done." },
				new int[] { -1, -1 }));

		// Stage missions (GameLoader.loadNpcGroups), one file per mission list (Sprites.listMode):
		// three mission lines of two steps each. A step is id, kind (0 clear the stage, 1 defeat
		// the general of unit code id), line, name, stage, index, count to reach, mp, attack,
		// defense, speed, magic, an unused int, flags, message and note.
		for (int mode = 0; mode < 3; mode++) {
			Out missions = new Out().i(3);
			for (int line = 0; line < 3; line++) {
				missions.i(2);
				for (int step = 0; step < 2; step++) {
					int stage = line * 2 + step;
					missions.i(step == 0 ? 0 : stage % 6, step, line).s("Mission " + (line + 1) + "-" + (step + 1));
					missions.i(stage, step, 1 + step, 0, 100 * (mode + 1), 0, 0, 0).i(0).i(0);
					missions.s(step == 0 ? "Clear stage " + (stage + 1) + "." : "Defeat general A" + (stage % 6 + 1) + ".").s("");
				}
			}
			write("npc" + mode + ".smd", missions);
		}

		// Two pets (GameLoader.loadBattleTable) of eleven levels each: kind, name, three slots,
		// two grid rows, four frame ranges, flags, level, rank, energy and cost.
		Out pets = new Out().i(2);
		for (int p = 0; p < 2; p++) {
			pets.i(0);
			for (int level = 0; level < 11; level++) {
				pets.i(p).s("Pet " + (p + 1)).i(0, 0, 0).i(10, 10, 10).i(1, 1, 1);
				pets.i(0, 3, 4, 7, 8, 11, 12, 15);
				pets.i(0, level + 1, p, 100 + 10 * level, 100 * (level + 1));
			}
		}
		write("petdata.smd", pets);

		// One event name (GameLoader.loadEventNames): a skipped int and the name. The code box's
		// good code names its reward by the reply's slot (1 from the first) in this table.
		write("eventname.swd", new Out().i(1).i(0).s("Gift code"));

		// Event popups (GameLoader.loadPopup), e_popup_00 to 09: the first two run until 2037
		// (the date reader counts seconds in an int), the rest ended in 2000. Date, kind (width),
		// condition (height), no entries, then the texture.
		for (int k = 0; k < 10; k++) {
			Out popup = new Out().s(k < 2 ? "2037-12-31 23:59:59" : "2000-01-01 00:00:00").i(0, 0, 0);
			popup.i(0).i(0, 0).raw(atlas(1, 64, 1));
			write(String.format("e_popup_%02d.dat", k), popup);
		}

		// Event pages (EventManager, version 9). The conditions (id, value, compare, optional): the
		// three that applyEventStates sets without a check, the level-package target, the ruby-use
		// event's mileage (1, at least, optional) and first step (3, equal), and the two values the
		// first step's claim button compares them with (900: its mileage 10; 901: 0, not claimed).
		int[][] conditions = { { 226, 0, 0, 0 }, { 227, 1, 0, 0 }, { 300, 0, 0, 0 }, { 500, 0, 0, 0 },
				{ 1, 0, 2, 1 }, { 3, 0, 0, 0 }, { 900, 10, 0, 0 }, { 901, 0, 0, 0 } };
		Out tab = new Out().i(9).i(conditions.length);
		for (int[] c : conditions)
			tab.i(c[0], 0, c[1]).b(0).i(c[2]).b(c[3]).s("");
		write("d_event_page.tab", tab);
		byte[] pageAtlas = atlas(6, 64, 6);
		write("d_event_page.ids", new Out().i(1).i(8 + pageAtlas.length).i(0, 0).raw(pageAtlas));
		// One page per group that EventManager.loadAll reads (EVENT_GROUP_MAX_COUNT, 6 by
		// default): group id, no conditions, title, four layer rectangles, end time, order, tier,
		// and one image on the Main layer. The first page also has the ruby-use event's first
		// claim: a button (TopLeft layer) whose Action id is 600032 (ShopScene: reward slot 0),
		// shown (TARGET_VISIBLE) while the mileage reaches 10 and the step is not claimed.
		for (int k = 0; k < 6; k++) {
			Out page = new Out().i(9).i(k).i(0).i(0).s("Event " + (k + 1));
			for (int layer = 0; layer < 4; layer++)
				page.i(0, 0, 1200, 720);
			page.s("2037-12-31 23:59:59").i(k, 0);
			page.i(k == 0 ? 2 : 1).s("").i(0).b(0).b(0, 0, 0).b(1).i(0, k, 0, 3).b(0).i(100, 100, 0).s("");
			if (k == 0)
				page.s("").i(2, 1, 1, 900, 1, 3, 901).b(0).b(0, 0, 1).b(1).i(0, 1, 1, 0).b(0).i(300, 100, 3).s("600032");
			write(String.format("d_event_page_%02d.dat", k), page);
		}
	}

	/** One 65-byte sprite record: position, scale, rotation, pivot, alpha, kind, tint, colour. */
	static void frame(Out out, float x, float y, int kind) {
		out.f(x).f(y).f(1).f(1).f(0).f(0).f(0).f(1).i(kind).f(1).f(1).f(1).f(1).i(0, 0, 0).b(0);
	}

	/**
	 * One stage: name, level, mode, start delay, duration in seconds, two unused ints, no
	 * rectangles; the actions (kind, value, level; kind 100 waits level frames, kind 10 sends the
	 * general of that unit code); no abilities, obstacles or effects.
	 */
	static void stage(Out out, String name, int number, int seconds) {
		out.s(name).i(0, 0, 0, seconds, 0, 0).i(0);
		int[][] actions = { { 0, 0, 1 }, { 100, 0, 180 }, { 1, 0, 1 }, { 100, 0, 180 }, { 2, 0, 1 },
				{ 100, 0, 300 }, { 10, number % 6, 1 } };
		out.i(actions.length);
		for (int[] a : actions)
			out.i(a);
		out.i(0).i(0).i(0);
	}

	static Out talks(String[] texts, int[] next) {
		Out out = new Out().i(texts.length);
		for (int k = 0; k < texts.length; k++)
			out.i(0, 0).s(texts[k]).i(next[k], -1, 0);
		return out;
	}
}
