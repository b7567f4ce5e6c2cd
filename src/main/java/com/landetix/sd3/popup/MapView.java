package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.response.Analytics;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Rect2;
import com.landetix.text.Sprite;

/**
 * The world map of the main menu (menu modes 100 to 102). Its layout and atlas come from
 * mapfda.fda, which GameLoader.loadScript reads into GameView.battlePools: the primary pool holds
 * the map pieces and the secondary pool the stage nodes, each with its frame in kind.
 */
public class MapView {
	/** The map atlas, also used for the menu's side panel and event icons. */
	public static TextureAtlas mapTexture;
	/** Difficulty of the stage being entered: 0 normal, 1 hard, 2 hell. */
	public static int difficultyIndex, stageType, battleType, selectedMode, mapRank;
	public static int hardModeState, selectedMap, mapIndex, currentRow, hoverIndex;
	public static int pendingOpen, pendingClose;
	public static int[] mapCounts = new int[9];
	public static float cameraZoom;
	public static boolean fastScroll, pendingBattle, hasHover, dragActive;

	protected MenuScreen menu;
	protected GlRenderer renderer;
	public float dragStartX;
	public float scrollX;
	public float panelTimer;
	public float panelOffset;
	public int transitionState;
	public int selectedNode = -1;
	public int pulseFrames;
	public boolean needsRefresh;
	private float touchStartX;
	private int pressedNode = -1;

	public MapView(MenuScreen menu) {
		this.menu = menu;
		this.renderer = menu.renderer;
	}

	public void loadMapTextures(int mode) {
		mapTexture = GameView.battlePools.sprites[0];
		scrollX = 0;
		selectedNode = -1;
	}

	/** The atlas belongs to the loaded map data, so only the reference is dropped. */
	public void releaseTextures() {
		mapTexture = null;
	}

	public void resetHud() {
		pressedNode = -1;
		transitionState = 0;
		panelOffset = 0;
	}

	/**
	 * Drops the node picked. The tutorial's check (MenuScreen.checkTutorialStep) refreshes the map
	 * for the guides it shows nothing of its own for, and the refreshed map shows the first of them
	 * still to come: 3 from the king's level 2, 21 after the first stage cleared (its cursor on the
	 * second node) and 7 from seven stages cleared.
	 */
	public void refresh() {
		selectedNode = -1;
		pressedNode = -1;
		if (!GameUtils.testBit(GameView.playerInfo.questFlags, 3) && GameView.playerInfo.stageCounts[0] >= 2) {
			MenuScreen.activity.showGuide(3, -1, 0);
		} else if (GameView.playerInfo.progress[0] == 1 && !GameUtils.testBit(GameView.playerInfo.questFlags, 21)) {
			MenuScreen.activity.showGuide(21, -1, 0);
		} else if (!GameUtils.testBit(GameView.playerInfo.questFlags, 7) && GameView.playerInfo.progress[0] >= 7) {
			MenuScreen.activity.showGuide(7, -1, 0);
		}
	}

	/**
	 * Counts the node pulse, starts the count-down into the chosen stage once the stage-start
	 * reply (type 200) sets the menu's mode, drains panelTimer (set negative when the map opens)
	 * 10 a frame, taking scrollX back as far, and draws the map's close button (20050).
	 */
	public void update() {
		pulseFrames++;
		if (selectedNode >= 0 && menu.mode > 0 && menu.pendingFrames == 0) {
			menu.mode = 0;
			menu.pendingFrames = 1;
		}
		if (panelTimer < 0) {
			panelTimer += 10;
			scrollX -= 10;
		}
		if (menu.currentMode == 101) {
			menu.sprites.drawButton(GameView.commonImage, 78, 1110, 630, 20050, 0);
		}
	}

	/** Draws the map pieces and the stage nodes, scrolled by scrollX. */
	public void drawFrame() {
		Rect2[] pieces = GameView.battlePools.primaryPool;
		for (int i = 0; i < GameView.battlePools.cursor; i++) {
			renderer.drawSprite(mapTexture, pieces[i].type, pieces[i].left - scrollX, pieces[i].top);
		}
		Rect2[] nodes = GameView.battlePools.secondaryPool;
		for (int i = 0; i < GameView.battlePools.count; i++) {
			renderer.drawSprite(mapTexture, nodes[i].type, nodes[i].left - scrollX, nodes[i].top);
		}
	}

	/**
	 * The title bar slides 75 a frame from the screen's right edge to -75. At its end the opening
	 * map (transition 100) is fully shown as mode 101, and a closing one (102) leaves the page.
	 */
	public void drawTitleBar(float x) {
		dragStartX -= 75;
		if (dragStartX <= -75) {
			dragStartX = -75;
			if (menu.transitionMode == 100) {
				menu.currentMode = 101;
			}
			menu.transitionMode = 0;
		}
	}

	/**
	 * A tap on a stage node selects it and asks the server to start it (type 200); its reply starts
	 * the menu's count-down that enters the stage. A node past the player's furthest stage
	 * (stageProgress, the first stage not cleared) is refused with the notice of a stage not yet
	 * open (MenuAdd.93, as the battle's next-stage check gives it), and with no stamina left the
	 * stamina shortage message opens (panel 4, the stamina icon): nothing is sent. A drag scrolls
	 * the map.
	 */
	public void onTouch(Sprite touch) {
		Rect2[] nodes = GameView.battlePools.secondaryPool;
		if (menu.sprites.touchButton(GameView.commonImage, 78, 1110, 630, 20050, touch)) {
			return;
		}
		if (touch.state == 0) {
			touchStartX = touch.x;
			pressedNode = -1;
			for (int i = 0; i < GameView.battlePools.count; i++) {
				if (GameUtils.pointInRect(nodes[i].left - scrollX, nodes[i].top,
						mapTexture.frames[nodes[i].type].width, mapTexture.frames[nodes[i].type].height,
						touch.x, touch.y)) {
					pressedNode = i;
				}
			}
			return;
		}
		if (touch.released) {
			if (pressedNode >= 0 && Math.abs(touch.x - touchStartX) < 10 && menu.pendingFrames == 0) {
				if (pressedNode > GameView.playerInfo.stageProgress[difficultyIndex]) {
					MenuScreen.pushNotice(StringTable.getString("MenuAdd.93"), 1);
				} else if (GameView.playerInfo.maxHp <= 0) {
					menu.popupPanel.openPopup(4);
				} else {
					selectedNode = pressedNode;
					// The tutorial's cursor takes a node's tap as its key 13000 + node (guides 1 and 21).
					MenuScreen.activity.cursor.handleKey(13000 + selectedNode);
					menu.mode = 0;
					Analytics.logFirst(selectedNode, GameView.playerInfo.selectedPet);
				}
			}
			pressedNode = -1;
			return;
		}
		scrollX += touch.lastX - touch.x;
		if (scrollX < 0) {
			scrollX = 0;
		}
	}
}
