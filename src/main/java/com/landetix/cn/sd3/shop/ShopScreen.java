/*
 * Draws a family of shop popups and routes their touches, choosing the behaviour by screenId: 220
 * is a pay popup with a sideways-scrolling row of priced tiles, 221 is an event popup with a group
 * list beside a detail pane, 225 is a share panel that captures the screen, and 224 and 228 are
 * fixed panels. onOpen loads the atlases and, for 221, builds the BattleActor lists; update runs
 * the opening animation; refresh draws; handleInput registers touch targets with gameView.sprites
 * and drives dragging. For screen 221 the code shares state with GameView.eventManager: its
 * groups, selectedIndex and loading flag decide what is listed and what the detail pane shows.
 * List 221 keeps the group column at actor index 0 and the selected group's detail actor at index
 * 1, and ShopListener turns taps on that list into button presses. For 220 and 221, onOpen must
 * run before refresh or handleInput, because both read atlas frames that onOpen loads.
 */
package com.landetix.cn.sd3.shop;

import android.content.Intent;
import android.net.Uri;

import com.landetix.graphics.Bounds;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.Widget;
import com.landetix.config.BillingConfig;
import com.landetix.config.PriceConfig;
import com.landetix.config.StringTable;
import com.landetix.graphics.EffectRenderer;
import com.landetix.graphics.TextureLoader;
import com.landetix.response.NetConfig;
import com.landetix.cn.sd3.GameSdkBridge;
import com.landetix.cn.sd3.ScreenshotUtil;
import com.landetix.text.BattleResult;
import com.landetix.text.EventListener;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.Item;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.UnitRecord;
import com.landetix.sd3.popup.BattleActorManager;
import com.landetix.sd3.popup.BattleMath;
import com.landetix.sd3.popup.EventButton;
import com.landetix.sd3.popup.EventManager;
import com.landetix.sd3.popup.GameState2;
import com.landetix.sd3.popup.PopupScreen;
import com.landetix.sd3.thumbnail.UnitRoster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ShopScreen extends PopupScreen {
	/**
	 * Atlas for screen 220, loaded by onOpen when null. fontAlignment and applyEvent release it
	 * and set it back to null, so the next open reloads it.
	 */
	TextureAtlas payPopupAsset;
	/**
	 * Atlas for screen 221. It is created only when null, so later opens reuse the loaded frames.
	 */
	TextureAtlas chargePopupAsset;
	/**
	 * Horizontal pixel offset that the pay tiles are drawn and hit-tested with; update moves it
	 * toward scrollPosition through BattleMath.approachValue.
	 */
	private float scrollOffset;
	/**
	 * Scroll target that board drags change in handleInput and that BattleMath.clampToRange keeps
	 * in range.
	 */
	private float scrollPosition;
	/**
	 * True while a touch that started on the 220 tile board is being treated as a drag.
	 */
	private boolean boardPressed;
	/**
	 * Number of pay tiles; tile i uses atlas frame 31 + i and action id 22001 + i. Values of 2 or
	 * less turn off board dragging.
	 */
	private int visibleCount = 2;
	/**
	 * One-based row of the selected group among completed groups, shown by drawChargePopup as the
	 * left number of "[page / count]".
	 */
	private int currentPage;
	/**
	 * Number of completed groups, the right number of that counter; both are set by loadSlots.
	 */
	private int pageCount;
	/**
	 * Gates share button 21124 on screen 225, for drawing and for touch alike; onOpen resets it to
	 * true.
	 */
	public boolean showButtonA = true;
	public boolean showButtonB = true;
	/**
	 * Action id of the chosen share button, read by drawInfoPanel2 on the frame in which it
	 * captures the screen, then set to -1.
	 */
	public int pendingAction = 0;
	
	public ShopScreen(MenuScreen menuScreen) {
		super(menuScreen);
		// The ShopListener becomes the renderer handed to BattleActorManager, so list events for
		// screen 221 reach its onEvent and onQuery.
		this.renderer = new ShopListener();
		this.container = new BattleActorManager(menuScreen, this.renderer);
		
	}

	@Override
	public void alignment() {
		super.alignment();
	}

	@Override
	public void fontAlignment() {
		super.fontAlignment();
		
		// Freeing the pay atlas after the base cleanup and clearing the field lets onOpen load a
		// fresh copy the next time screen 220 opens.
		if (this.payPopupAsset != null) {
			TextureLoader.releaseTexture(this.payPopupAsset);
			this.payPopupAsset = null;
		}
		
	}

	@Override
	protected void applyEvent(int actionId) {
		super.applyEvent(actionId);
		
		// Same release as fontAlignment, run after the base class has handled the action.
		if (this.payPopupAsset != null) {
			TextureLoader.releaseTexture(this.payPopupAsset);
			this.payPopupAsset = null;
		}
	}
	
	@Override
	public void onOpen(int openState) {
		super.onOpen(openState);
		
		// Each case fixes baseScale at 1.0; scale is compared with it later to get the draw ratio
		// and to tell when the opening animation has finished.
		switch (this.screenId) {
		case 220:
			this.baseScale = 1.0f;
			
			// The null check means a re-open that has not released the atlas does not load it a
			// second time.
			if (this.payPopupAsset == null) {
				this.payPopupAsset = new TextureAtlas();
				TextureLoader.loadTextureFromFile(this.payPopupAsset, "pay_popup.ida");
			}
			
			break;
		case 221:
			this.baseScale = 1.0f;
			
			if (this.chargePopupAsset == null) {
				this.chargePopupAsset = new TextureAtlas();
				TextureLoader.loadTextureFromFile(this.chargePopupAsset, "chpopup_bg.ida");
			}
			// Group states are refreshed before anything reads them, so the completed flags copied
			// into the buttons below are current.
			GameView.eventManager.refresh();
			GameView.eventManager.applyEventStates();
			
			// The popup is centred horizontally and around y 400. For example, a screen 1280 wide
			// and a frame 1000 wide give x = 140.
			int x = (MenuScreen.screenWidth - this.chargePopupAsset.frames[0].width) / 2;
			int y = 400 - this.chargePopupAsset.frames[0].height / 2;
			// The level-one actor holds the group column; its x and y are the popup origin, and
			// 16, 128 and 186 match the column position and row width used for the buttons below.
			BattleActorManager.BattleActor l1actor = this.container.new BattleActor(x, y, 16, 128, 186, 404);
			
			int btncnt = 0;
			
			
			// One EventButton is made per group, so the array length equals the group count.
			btncnt = GameView.eventManager.groups.size();
			
			// The 82 passed here matches the 82-pixel row height used for every group button.
			l1actor.activate(5, 82.0f, 10);
			
			EventButton[] regions = new EventButton[btncnt];
			
			for (int count = 0; count < GameView.eventManager.groups.size(); count++) {
				// Groups are taken in getGroupIdAt order; row count sits at y = 128 + 82 * count
				// with action 23000 + count, so count 2 lands at y 292 with action 23002.
				EventManager.EventGroup group = GameView.eventManager.groups.get(GameView.eventManager.getGroupIdAt(count));
				
				
				// update() recomputes the group's completed flag before it is copied into the
				// row's visibility.
				group.update();
				
				regions[count] = new EventButton(16, 128 + 82 * count, 186, 82, 23000 + count);
				regions[count].visible = group.completed;
			}
			
			// The extent is the full content size, 186 wide and 82 per group; drawChargePopup
			// compares it with the actor bounds to decide whether rows need to be shifted by the
			// scroll offset and culled.
			l1actor.extentX = 186;
			l1actor.extentY = GameView.eventManager.groups.values().size() * 82;
			l1actor.setItems(regions);
			
			// 새 리스트에 BattleActor배렬을 등록한다.
			LinkedList<BattleActorManager.BattleActor> actorList = new LinkedList<BattleActorManager.BattleActor>();
			actorList.add(l1actor);
			// Registering the list under id 221 puts the column at index 0; loadSlots then puts
			// the detail actor at index 1.
			this.container.setActors(221, actorList);
			
			// With no selection yet, the first completed group is chosen. loadSlots does nothing
			// for a negative index, so the detail pane stays empty if that call returns one.
			if (GameView.eventManager.selectedIndex < 0) {
				GameView.eventManager.selectedIndex = GameView.eventManager.getFirstCompletedGroup();
			}
			
			loadSlots(GameView.eventManager.selectedIndex);
			
			break;
		case 224:
			this.baseScale = 1.0f;
			
			break;
		case 225:
			this.baseScale = 1.0f;
			
			this.showButtonA = true;
			this.showButtonB = true;
			
			break;
		case 228:
			this.baseScale = 1.0f;
			
		}
	}

	@Override
	public void refresh() {
		super.refresh();

		// Drawing is dispatched by screenId; a screen id with no case draws only what
		// super.refresh draws.
		switch (this.screenId) {
		case 220:
			this.clampScroll();
			
			break;
		case 221:
			this.drawChargePopup();
			
			break;
		case 224:
			this.drawResultPanel3();
			
			break;
		case 225:
			this.drawInfoPanel2();
			
			break;
		case 228:
			this.drawAddMenu();
			
			break;
		}
	}

	@Override
	public void update() {
		super.update();

		// Screens 220, 224 and 225 open through approachState(1), while 221 and 228 jump to full
		// scale and mode 1 at once. The pay tiles and their hit tests wait for mode to leave 0.
		switch (this.screenId) {
		case 220:
			
			// The 357 passed here equals the tile pitch used by clampScroll and hitTestItemTile.
			this.scrollOffset = BattleMath.approachValue(this.scrollOffset, this.scrollPosition, 357.0f, 5);
			
			if (this.mode == 0) {
				this.approachState(1);
			}
			
			break;
		case 221:
			if (this.mode == 0) {
				this.scale = 1.0f;
				this.mode = 1;
			}
			
			break;
		case 224:
		case 225:
			if (this.mode == 0) {
				this.approachState(1);
			}
			
			break;
		case 228:
			if (this.mode == 0) {
				this.scale = 1.0f;
				this.mode = 1;
			}
			
			break;
		}
	}

	/**
	 * Touch state 0 registers every visible button for the current screen and may start a drag;
	 * any other state is acted on only by screen 220, for tile release and board dragging.
	 */
	@Override
	public void handleInput(Sprite touch) {
		super.handleInput(touch);
		
		if (touch.state == 0) {
			switch (this.screenId) {
			case 220:
				
				// This is the same origin that clampScroll draws at, so hit areas line up with the
				// drawing. The height is halved in integer arithmetic before it is scaled.
				float x = (MenuScreen.screenWidth - this.payPopupAsset.frames[0].width * this.scale) / 2.0f;
				float y = 338.0f - this.payPopupAsset.frames[0].height / 2 * this.scale;
				
				if (this.mode == 1) {
					// The tile under the touch is remembered here and fires only when a released
					// touch arrives; hitTestItemTile returns -1 whenever a button already holds
					// the press.
					this.hoverIndex = this.hitTestItemTile(x, y, touch.x, touch.y);
					this.boardPressed = false;
					
					// The top-left close button, action 22000, gets a 20-pixel touch margin beyond
					// its frame.
					this.gameView.sprites.touchButtonWithMargin(this.payPopupAsset, 1, x + 20.0f, y + 20.0f, 22000, touch, 20.0f);
					
					// A drag may start only when no button took the touch and there are at least
					// two tiles. The 708 by 356 area starts 6 right of and 221 below the popup
					// origin.
					if (this.gameView.sprites.pressedButton == -1 && this.visibleCount >= 2) {
						if (touch.x >= x + 6.0f && touch.x <= x + 6.0f + 708.0f
							&& touch.y >= y + 221.0f && touch.y <= y + 221.0f + 356.0f) {
							this.boardPressed = true;
						}
					}
				}
				
				break;
			case 221:
				
				x = (MenuScreen.screenWidth - this.chargePopupAsset.frames[0].width * this.scale) / 2.0f;
				y = 400.0f - chargePopupAsset.frames[0].height / 2 * this.scale;
				
				// Close button 24011 sits at the top right of the charge popup, at the same offset
				// drawChargePopup uses.
				this.gameView.sprites.touchButton(this.chargePopupAsset, 8, x + 956.0f, y + 15.0f, 24011, touch);
				
				// The list buttons 24014 and 24015 sit at y + 85 and y + 537, matching where
				// drawChargePopup draws them.
				this.gameView.sprites.touchButton(this.chargePopupAsset, 3, x + 16 + 20, y + 69 + 16, 24014, touch);
				this.gameView.sprites.touchButton(this.chargePopupAsset, 4, x + 16 + 20, y + 521 + 16, 24015, touch);
				
				// The detail pane's own targets are registered after the fixed buttons.
				this.handleModeInput(touch);
				
				break;
			case 224:
				// Screens 224, 225 and 228 require gameView.sprites to be a ShopScene; any other
				// scene throws ClassCastException.
				ShopScene shopScene = (ShopScene)this.gameView.sprites;
				// These positions and ids match drawResultPanel3.
				this.gameView.sprites.touchButton(shopScene.qqImg, 10, 504, 501, 21020, touch);
				this.gameView.sprites.touchButton(GameState2.commonAtlas, 78, 264, 504, 21021, touch);
				
				break;
			case 225:
				ShopScene shopScene1 = (ShopScene)this.gameView.sprites;
				// The share panel is atlas frame 4, centred horizontally and centred vertically on
				// y 338, the same placement drawInfoPanel2 uses.
				x = (MenuScreen.screenWidth - shopScene1.qqImg.frames[4].width) / 2;
				y = 338 - shopScene1.qqImg.frames[4].height / 2;
				
				if (this.showButtonA) {
					this.gameView.sprites.touchButton(shopScene1.qqImg, 6, x + 118.0f, y + 382.0f, 21124, touch);
				}
				
				if (this.showButtonB) {
					this.gameView.sprites.touchButton(shopScene1.qqImg, 7, x + 472.0f, y + 382.0f, 21125, touch);
				}
				
				// Close button 21126 is centred on the panel's bottom-left corner.
				float sx = x - GameState2.commonAtlas.frames[78].width / 2;
				float sy = y + shopScene1.qqImg.frames[4].height - GameState2.commonAtlas.frames[78].height / 2;
				this.gameView.sprites.touchButton(GameState2.commonAtlas, 78, sx, sy, 21126, touch);

				break;
			case 228:
				ShopScene shopSceneAdd = (ShopScene)this.gameView.sprites;
				// Screen 228 uses the same corner placement for close button 20050, measured from
				// the event menu's frame 0.
				x = (MenuScreen.screenWidth - shopSceneAdd.eventMenuImg.frames[0].width) / 2;
				y = 338 - shopSceneAdd.eventMenuImg.frames[0].height / 2;
				sx = x - GameState2.commonAtlas.frames[78].width / 2;
				sy = y + shopSceneAdd.eventMenuImg.frames[0].height - GameState2.commonAtlas.frames[78].height / 2;
				this.gameView.sprites.touchButton(GameState2.commonAtlas, 78, sx, sy, 20050, touch);

				
			}
		} else if (this.screenId == 220) {
			// The board rectangle is rebuilt from the current scale on each move so it follows the
			// opening animation.
			float x = (MenuScreen.screenWidth - this.payPopupAsset.frames[0].width * this.scale) / 2.0f;
			float y = 338.0f - this.payPopupAsset.frames[0].height / 2 * this.scale;
			
			// A touch flagged released fires the tile under hoverIndex once, as action 22001 +
			// index, then clears hover so it cannot fire again.
			if (touch.released) {
				if (this.hoverIndex >= 0) {
					this.gameView.sprites.pressButton(22001 + this.hoverIndex);
				}
				
				this.hoverIndex = -1;
			}
			
			if (this.boardPressed) {
				// A horizontal gap above 5 pixels between touch.scaleX and touch.x turns the
				// gesture into a scroll and cancels the pending tile tap, so a drag does not fire
				// a tile.
				if (Math.abs(touch.scaleX - touch.x) > 5f) {
					this.hoverIndex = -1;
				}
				
				if (this.hoverIndex == -1) {
					// The scroll target moves by one fiftieth of that gap; a gap of 100 pixels
					// adds 2.
					this.scrollPosition += (touch.scaleX - touch.x) / 50.0f;
				}
				
				// With two or fewer tiles, or a touch outside the 708 x 356 board, the drag ends
				// and clampToRange gets true. Inside the board, the touch's released flag is passed
				// instead.
				if (this.visibleCount <= 2
					|| touch.x < x + 6.0f || touch.x > x + 6.0f + 708.0f
					|| touch.y < y + 221.0f || touch.y > y + 221.0f + 356.0f) {
					this.boardPressed = false;
					this.scrollPosition = BattleMath.clampToRange(this.scrollPosition, 2, this.visibleCount, true);
				} else {
					this.scrollPosition = BattleMath.clampToRange(this.scrollPosition, 2, this.visibleCount, touch.released);
				}
			}
		}
	}
	
	/**
	 * Draws the pay popup: backdrop, dialog frame, then, once mode is above 0, the clipped tile
	 * row, the close button and three text lines. The tile row reads scrollOffset, and the
	 * positions match hitTestItemTile.
	 */
	public void clampScroll() {
		// 화면 배률을 구한다.
		float scaling = this.scale / this.baseScale;
		
		// 배경 패턴을 그린다.
		this.drawBackdrop();

		// 다이알로그 배경을 그린다.
		float x = (MenuScreen.screenWidth - this.payPopupAsset.frames[0].width * this.scale) / 2.0f;
		// The popup is centred horizontally and centred on y 338; the same formula appears in
		// handleInput.
		float y = 338.0f - this.payPopupAsset.frames[0].height / 2 * this.scale;
		this.renderer2.drawSpriteScaled(this.payPopupAsset, 0, x, y, this.scale);
		
		// 메뉴가 열리지 않았으면 그리기를 중지한다.
		if (this.mode <= 0) {
			// Tiles, buttons and text are left out until the opening animation has moved mode past
			// 0.
			return;
		}

		// 화면의 일정한 영역을 잘라서 출력화면을 재정의한다.
		this.renderer2.setViewRect((int) (x + 6f), (int) (y + 221), 703, 137);

		for (int index = 0; index < this.visibleCount; index++) {
			// Tiles lie 357 apart from x 47. With scrollOffset 0, tile 0 is at 47 and tile 1 at
			// 404, while tile 2 at 761 passes 709 and ends the loop.
			float offset = 47 + index * 357 - this.scrollOffset;
			
			// 표시영역이 그리기 영역보다 앞에 있으면 건너뛴다.
			if (offset + 357.0f <= 6.0f) {
				continue;
			}
			
			// 그리기 영역보다 뒤에 있으면 다음 그림을 그리지 않는다.
			if (offset >= 709.0f) {
				break;
			}
			
			// The tile offset is multiplied by scaling, so the row shrinks with the popup during
			// the opening animation.
			this.gameView.sprites.drawButton(this.payPopupAsset, 31 + index, x + offset * scaling, y + 245.0f, 22001 + index, 1);
		}
		
		// 화상출력영역을 회복한다.
		this.renderer2.resetViewRect();
		
		// 왼쪽 위 버튼을 그린다.
		this.gameView.sprites.drawButton(this.payPopupAsset, 1, x + 20.0f, y + 20.0f, 22000, 1);
		
		// 동전량을 그린다.
		this.textRenderer.setStyle(2, 30, 0, 0, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawText2(StringTable.getString("billing.0"), MenuScreen.screenWidth / 2, y + 28f, -1, 20);
		
		this.textRenderer.setStyle(2, 30, 0, 0, 0, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// ShopScene.pendingText serves twice: as a string table key for the label and as the key
		// for the price drawn in large white text below it.
		this.textRenderer.drawText2(StringTable.getString(ShopScene.pendingText), MenuScreen.screenWidth / 2, y + 90f, -1, 20);
		
		this.textRenderer.setStyle(2, 72, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		String priceValue = PriceConfig.getValue(ShopScene.pendingText);
		this.textRenderer.drawText2(priceValue, MenuScreen.screenWidth / 2, y + 183f, -1, 20);
	}
	
	/**
	 * Returns the index of the pay tile under the touch, or -1. It uses the same 357-pixel layout
	 * as clampScroll and the size of frame 31 for every tile, so tiles with other frame sizes are
	 * hit-tested by that first size.
	 */
	private int hitTestItemTile(float x, float y, float touchX, float touchY) {
		// 포커스 메시지가 표시되고 있는 경우 조사를 중지한다.
		if (this.gameView.sprites.pressedButton != -1) {
			return -1;
		}
		
		// 화면의 배률을 구한다.
		float scaling = this.scale / this.baseScale;
		
		for (int index = 0; index < this.visibleCount; index++) {
			float offset = 47 + index * 357 - this.scrollOffset;
			
			// 표시영역이 조사 영역보다 앞에 있으면 건너뛴다.
			if (offset + 357.0f <= 6.0f) {
				continue;
			}
			
			// 버튼이 뒤로 숨어버리면 조사를 중지한다.
			if (offset >= 714.0f) {
				// Tiles further right lie further out, so no later tile can be hit.
				return -1;
			}
			
			// 타일 터치를 테스트한다.
			if (GameUtils.pointInRect(x + offset * scaling, y + 245.0f, this.payPopupAsset.frames[31].width, this.payPopupAsset.frames[31].height, touchX, touchY)) {
				return index;
			}
		}
		
		return -1;
	}
	
	/**
	 * Builds the detail actor for a group and scrolls the group column so that its row can be
	 * seen. A negative index leaves everything untouched, including the page counter.
	 */
	public void loadSlots(int groupIndex) {
		if (groupIndex >= 0) {
			// groupIndex is used as a key into groups, the same key that drawChargePopup compares
			// with groupId.
			EventManager.EventGroup group = GameView.eventManager.groups.get(groupIndex);
			
			int x = (MenuScreen.screenWidth - this.chargePopupAsset.frames[0].width) / 2;
			int y = 400 - this.chargePopupAsset.frames[0].height / 2;
			
			// The group's Main layer bounds become the detail actor's view area, placed 209 and 81
			// from the popup origin.
			Bounds bounds = group.layouts.get(EventManager.Layer.Main);
			BattleActorManager.BattleActor l2actor = this.container.new BattleActor(x + 209, y + 81,
					bounds.x, bounds.y,
					bounds.width, bounds.height);
			
			// The array is sized from mainItems so toArray fills it rather than allocating
			// another.
			EventButton[] regions = new EventButton[group.mainItems.size()];
			regions = group.mainItems.toArray(regions);
			
			
			
			l2actor.setItems(regions);
			// Replacing index 1 of list 221 swaps in the new group's detail pane; drawQueuePanel
			// and onQuery read that slot.
			this.container.setActorAt(221, 1, l2actor);
			
			BattleActorManager.BattleActor listActor = this.container.getActors(221).get(0);
			// The row position counts completed groups before this one, because only completed
			// rows are shown.
			int currentPos = GameView.eventManager.countCompletedBefore(groupIndex);
			
			// A row above the window makes it the new top row; a negative position is clamped to 0
			// first.
			if ((float) currentPos < listActor.dragPos) {
				if (currentPos < 0) {
					currentPos = 0;
				}
				
				listActor.dragPos = currentPos;
			} else if ((float) currentPos >= listActor.dragPos + listActor.dragStartX) {
				// The window holds dragStartX rows. With 5 rows, dragPos 0 and position 7,
				// dragPos becomes 3, so rows 3 to 7 show.
				listActor.dragPos = currentPos - (listActor.dragStartX - 1);
			}
			
			// The page number is one-based: position 0 shows "[1 / n]".
			this.currentPage = currentPos + 1;
			this.pageCount = GameView.eventManager.countCompleted();
		}
	}
	
	/**
	 * Draws the charge popup frame and its fixed buttons, then the clipped group column from list
	 * actor 0, then the selected group's detail pane. The list part is skipped until onOpen has
	 * registered list 221.
	 */
	public void drawChargePopup() {
		// 화면 배률을 구한다.
		final float scaling = this.scale;
		final float baseScaling = this.baseScale;
		
		// 배경 패턴을 그린다.
		this.drawBackdrop();
		
		// 다이알로그 배경을 그린다.
		float x = (MenuScreen.screenWidth - this.chargePopupAsset.frames[0].width * this.scale) / 2.0f;
		float y = 400.0f - this.chargePopupAsset.frames[0].height / 2 * this.scale;
		this.renderer2.drawSpriteScaled(this.chargePopupAsset, 0, x, y, this.scale);
		
		// 장식문자를 그린다.
		this.renderer2.drawSpriteCentered(this.chargePopupAsset, 10, x + this.chargePopupAsset.frames[0].width / 2, y, this.scale);
		
		// 세부 영역을 그린다.
		this.renderer2.drawSpriteScaled(this.chargePopupAsset, 1, x + 16, y + 81, this.scale);
		// Button ids 24014 and 24015 match the targets that handleInput registers for this screen.
		this.gameView.sprites.drawButton(this.chargePopupAsset, 3, x + 16 + 20, y + 69 + 16, 24014, 8);
		this.gameView.sprites.drawButton(this.chargePopupAsset, 4, x + 16 + 20, y + 521 + 16, 24015, 9);
		
		// 닫기 버튼을 그린다.
		this.gameView.sprites.drawButton(this.chargePopupAsset, 8, x + 956, y + 15, 24011, 0);
		
		// 페지 수를 그린다.
		int width;
		this.textRenderer.setStyle(2, 20, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		width = 0;
		// The counter shows currentPage and pageCount as loadSlots last left them.
		this.textRenderer.drawText2("[" + this.currentPage + " / " + this.pageCount + "]", x + 105, y + 54, width, 20);
		
		// 리스트 액터를 얻는다.
		List<BattleActorManager.BattleActor> actors = this.container.getActors(221);
		
		// Before onOpen registers list 221, only the frame, buttons and counter are drawn.
		if (actors == null || actors.size() < 1) {
			return;
		}
		
		// 메1레벨 액터를 얻는다.
		BattleActorManager.BattleActor actor = actors.get(0);
		
		// 화면의 일정한 영역을 잘라서 출력화면을 재정의한다.
		this.renderer2.setViewRect(actor.bounds.x, actor.bounds.y, actor.bounds.width, actor.bounds.height);
		
		// 이벤트 항목 터치영역을 그린다.
		Collection<EventManager.EventGroup> groupCollection = GameView.eventManager.groups.values();
		// items[index] is paired with the index-th group in values() order, while onOpen
		// built the regions in getGroupIdAt order. Both orders must agree.
		List<EventManager.EventGroup> groupList = new ArrayList<EventManager.EventGroup>(groupCollection);
		
		// Event states are applied again on every frame, so changes made elsewhere appear without
		// reopening the popup.
		GameView.eventManager.applyEventStates();
				
		for (int index = 0; index < groupList.size(); index++) {
			EventManager.EventGroup element = groupList.get(index);
			// Row visibility is synchronised with completed on every frame; layoutItems runs only
			// for a row whose visibility changed.
			element.update();
			if (actor.items[index].visible != element.completed) {
				actor.items[index].visible = element.completed;
				actor.layoutItems();
			}
			
			if (element.completed) {
				EventButton region = (EventButton) actor.items[index];
				float itemX = actor.originX + actor.items[index].x;
				float itemY = actor.originY + actor.items[index].y;
				
				// Offsets are subtracted only when the content extent is wider than the bounds. A
				// row wholly before the view is skipped, and the first row past its far edge stops
				// the loop, which also leaves the later rows undrawn.
				if (actor.extentX > actor.bounds.width) {
					itemX = actor.originX + actor.items[index].x - actor.offsetX;
					
					if (itemX + actor.items[index].width <= actor.bounds.x) {
						continue;
					}
					
					if (itemX >= actor.bounds.x + actor.bounds.width) {
						break;
					}
				}
				
				// Vertical culling works the same way. With bounds.y 128 and height 404, a row
				// whose itemY comes to 600 is past 532 and ends the loop.
				if (actor.extentY > actor.bounds.height) {
					itemY = actor.originY + actor.items[index].y - actor.offsetY;
					
					if (itemY + actor.items[index].height <= actor.bounds.y) {
						continue;
					}
					
					if (itemY >= actor.bounds.y + actor.bounds.height) {
						break;
					}
				}
				
				// The selected group is drawn as a plain highlighted sprite (frame 6) and gets no
				// button; the other groups are drawn as buttons with their own action ids.
				if (GameView.eventManager.selectedIndex == element.groupId) {
					this.renderer2.drawSpriteScaled(this.chargePopupAsset, 6, itemX, itemY, this.scale);
				} else {
					this.gameView.sprites.drawButton(this.chargePopupAsset, 5, itemX, itemY, region.actionId, 4);
				}
				
				this.textRenderer.setStyle(2, 28, 255, 255, 255, 255);
				this.textRenderer.setBackgroundColor(0, 0, 0, 255);
				width = -1;
				this.textRenderer.drawText2(element.title, itemX + 94, itemY + 42, width, 20);
				
				// Blocked groups get frame 7 as an overlay near the row's top-right.
				if (element.blocked) {
					this.renderer2.drawSprite(this.chargePopupAsset, 7, itemX + 166, itemY + 2);
				}
			}
		}
		
		// 수락영역을 풀어놓는다.
		this.renderer2.resetViewRect();
		
		// The detail pane is drawn only with a selection and while eventManager is not loading;
		// its origin of x + 209, y + 81 matches loadSlots and handleModeInput.
		if (GameView.eventManager.selectedIndex >= 0
			&& !GameView.eventManager.loading) {
			this.drawItems(GameView.eventManager.groups.get(Integer.valueOf(GameView.eventManager.selectedIndex)), (int) x + 209, (int) y + 81);
		}
	}
	
	/**
	 * Draws the queue panel and then every visible element of the group through drawElement; Main
	 * layer elements are skipped here, since the queue panel draws those.
	 */
	public void drawItems(EventManager.EventGroup group, float x, float y) {
		this.drawQueuePanel();
		// 레이어 순서로 아래에서부터 이벤트 항목을 그린다.
		for (EventButton element : group.items) {
			if (!element.visible) {
				continue;
			}
			
			// element.layer holds a Layer ordinal; an out-of-range value would throw
			// ArrayIndexOutOfBoundsException.
			switch (EventManager.Layer.values()[element.layer]) {
			case Main:
				continue;
			case Custom:
				this.drawElement(element, x, y);
				
				continue;
			default:
				this.drawElement(element, x, y);
			}
		}
	}
	
	/**
	 * 큐 패널을 그린다.
	 */
	public void drawQueuePanel() {
		// L2 리스트 액터를 얻는다.
		List<BattleActorManager.BattleActor> actors = this.container.getActors(221);
		
		// Until loadSlots has put a detail actor at index 1, nothing is drawn.
		if (actors == null || actors.size() < 2) {
			return;
		}
		
		BattleActorManager.BattleActor actor = actors.get(1);
		
		// 버튼군을 수락한다.
		EventButton[] buttons;
		
		buttons = (EventButton[]) actor.items;
		// Buy buttons are numbered from 3, so the first visible BUY button gets action 600003 and
		// the next 600004. Each BUY button's actionId is rewritten on every draw.
		int buyButtonNo = 3;
		
		for (EventButton button : buttons) {
			// Button positions are shifted by the actor's current scroll, held in offsetsX[0] and
			// offsetsY[0].
			float buttonRx = actor.originX + button.x - actor.offsetsX[0];
			float buttonRy = actor.originY + button.y - actor.offsetsY[0];
			
			float oldScrollX = actor.offsetsX[1];
			
			this.renderer2.setViewRect(actor.bounds.x, actor.bounds.y, actor.bounds.width, actor.bounds.height);
			
			// fontSize holds the ElementType ordinal for these buttons. The view rectangle is set
			// for each button and reset after it, so the scrollbars below draw unclipped.
			switch (Widget.ElementType.values()[button.fontSize]) {
			case BIND_IMG:
				if (button.conditions.size() > 0) {
					// A first condition of type 4 replaces the frame with the value of the
					// eventManager condition variable named by the condition's value. An element
					// with no conditions is not drawn at all.
					int frameID = button.frameIndex;
					
					// 번호 조건 하나를 얻는다.
					if (button.conditions.get(0).type == 4) {
						int variableId = button.conditions.get(0).value;
						frameID = GameView.eventManager.conditions.get(variableId).getValue();
					}
					
					if (button.visible) {
						this.renderer2.drawSpriteRect(button.atlas, frameID,
							buttonRx, buttonRy,
							button.width, button.height);
					}
				}
				
				break;
			case IMAGE:
				
				if (button.visible) {
					// 요소를 그린다.
					this.renderer2.drawSpriteRect(button.atlas, button.frameIndex, buttonRx, buttonRy, button.width, button.height);
				}
				
				break;
			case BIND_BTN:
				// BIND_BTN takes the same frame override as BIND_IMG, but it is also drawn when
				// there are no conditions.
				int frameID = button.frameIndex;
				
				if (button.visible) {
					// 번호 조건이 있는 경우 그를 처리한다.
					if (button.conditions.size() > 0) {
						// 번호 조건 하나를 얻는다.
						if (button.conditions.get(0).type == 4) {
							int variableId = button.conditions.get(0).value;
							frameID = GameView.eventManager.conditions.get(variableId).getValue();
						}
					}
					
					switch (Widget.ButtonAction.values()[button.actionType]) {
					case BUY:
						button.actionId = 600000 + buyButtonNo;
						
						// 버튼을 그리고 누름으로서의 처리를 다캐스트에 요청한다.
						this.gameView.sprites.drawButton(button.atlas, frameID, buttonRx, buttonRy, button.actionId, 1);
						
						buyButtonNo++;
						
						break;
					case Action:
						// 버튼을 그리고 누름으로서의 처리를 다캐스트에 요청한다.
						this.gameView.sprites.drawButton(button.atlas, frameID, buttonRx, buttonRy, button.actionId, 1);
						
						break;
					}
				}
				
				break;
			case BUTTON:
				
				if (button.visible) {
					switch (Widget.ButtonAction.values()[button.actionType]) {
					case BUY:
						button.actionId = 600000 + buyButtonNo;
						
						// 버튼을 그리고 누름으로서의 처리를 다캐스트에 요청한다.
						this.gameView.sprites.drawButton(button.atlas, button.frameIndex, buttonRx, buttonRy, button.actionId, 1);
						
						buyButtonNo++;
						
						break;
					case Action:
						// 버튼을 그리고 누름으로서의 처리를 다캐스트에 요청한다.
						this.gameView.sprites.drawButton(button.atlas, button.frameIndex, buttonRx, buttonRy, button.actionId, 1);
						
						break;
					// INTERNET buttons are drawn as images only; handleModeInput opens their link.
					case INTERNET:
						
						this.renderer2.drawSpriteRect(button.atlas, button.frameIndex, buttonRx, buttonRy, button.width, button.height);
						
						break;
					}
				}
				
				break;
			case TEXT:
				if (button.visible) {
					this.textRenderer.setStyle(2, button.anchorX, button.anchorY, button.kind, button.fontStyle, 255);
					
					// 문자렬 정렬
					int alignX = 0;
					
					// Alignment codes passed to drawText2 are 20 for centre, 10 for right and 0
					// otherwise.
					switch (button.fontAlignment()) {
					case FONT_CENTER:
						alignX = 20;
						
						break;
					case FONT_RIGHT:
						alignX = 10;
					}
					
					this.textRenderer.drawText2(button.text, buttonRx, buttonRy, -1, alignX);
				}
				
				break;
			case PROGRESS:

				if (button.visible) {	
					// The drawn width is width times progress: a 200-wide bar at progress 0.5 is
					// drawn 100 wide.
					this.renderer2.drawSpriteQuad10(button.atlas, button.frameIndex,
							buttonRx,
							buttonRy,
							0, 0,
							button.width * button.progress, button.height,
							button.width * button.progress, button.height);
				}
				
				break;
			}
			this.renderer2.resetViewRect();
			
			// The horizontal scrollbar thumb (frame 12) moves along the track (frame 11) by
			// offsetsX[0] / offsetsX[1]. With a 300-wide track, a 40-wide thumb and an offset of
			// 50 out of 100, the thumb sits 130 along the track.
			if (actor.offsetsX[1] > 0) {
				this.renderer2.drawSpriteRect(this.chargePopupAsset, 11,
					actor.originX + 33,
					actor.originY + 488,
					this.chargePopupAsset.frames[11].width,
					this.chargePopupAsset.frames[11].height);
				this.renderer2.drawSprite(this.chargePopupAsset, 12,
					actor.originX + 33 + (this.chargePopupAsset.frames[11].width - this.chargePopupAsset.frames[12].width) * actor.offsetsX[0] / actor.offsetsX[1],
					actor.originY + 488);
			}
		
			// The vertical scrollbar uses frames 13 and 14 the same way, driven by offsetsY.
			if (actor.offsetsY[1] > 0) {
				
				this.renderer2.drawSpriteRect(this.chargePopupAsset, 13,
					actor.originX + 33,
					actor.originY + 100,
					this.chargePopupAsset.frames[13].width,
					this.chargePopupAsset.frames[13].height);
				this.renderer2.drawSprite(this.chargePopupAsset, 14,
					actor.originX + 33,
					actor.originY + 100 + (this.chargePopupAsset.frames[13].height - this.chargePopupAsset.frames[14].height) * actor.offsetsY[0] / actor.offsetsY[1]);
			}
		}
	}
	
	/**
	 * 요소를 하나 그린다.
	 * 
	 * @param element 요소
	 * @param x 기기 원점 X
	 * @param y 기기 원점 Y
	 */
	public void drawElement(EventButton element, float x, float y) {
		// The switch uses raw ordinals: 2 draws text, 1 a button chosen by its action ordinal, 0 a
		// plain sprite, and 3 a sprite cropped to its progress. Elements are placed relative to
		// the origin passed in, and atlases come from eventManager.entries.
		TextureAtlas atlas;
		
		// 요소 종류의 순번으로 분기한다.
		switch (Widget.ElementType.values()[element.fontSize].ordinal()) {
		case 2:
			this.textRenderer.setStyle(2, element.anchorX, element.anchorY, element.kind, element.fontStyle, 255);
			this.textRenderer.setBackgroundColor(0, 0, 0, 255);
			
			// 문자렬 정렬
			int alignX = 0;
			
			switch (element.fontAlignment()) {
			case FONT_CENTER:
				alignX = 20;
				
				break;
			case FONT_RIGHT:
				alignX = 10;
			}
			
			this.textRenderer.drawText2(element.text, x + element.x, y + element.y, -1, alignX);
			
			break;
		case 1:
			// 버튼 동작의 순번으로 분기한다.
			switch (Widget.ButtonAction.values()[element.actionType].ordinal()) {
			case 2:
				switch (element.alignment()) {
				case TOP_LEFT:
					// TOP_LEFT treats the element position as the frame's corner; CENTER draws the
					// frame centred on it.
					this.renderer2.drawSpriteSized(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, x + element.x, y + element.y, 1.0f, 1.0f);
					
					break;
				case CENTER:
					this.renderer2.drawSpriteCenteredXY(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, x + element.x, y + element.y, 1.0f, 1.0f);
	
					break;
				}
				
				break;
			case 1:
				switch (element.alignment()) {
				case TOP_LEFT:
					// Every button of action ordinal 1 drawn here shares action id 600000.
					this.gameView.sprites.drawButton(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, 
							x + element.x, 
							y + element.y,
							600000, 1);
					
					break;
				case CENTER:
					atlas = GameView.eventManager.entries.get(element.atlasId);
					// Centring subtracts half the frame size: an 80 by 40 frame at (200, 100) is
					// drawn from (160, 80).
					int offsetX = element.x - atlas.frames[element.frameIndex].width / 2;
					int offsetY = element.y - atlas.frames[element.frameIndex].height / 2;
				
					this.gameView.sprites.drawButton(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, 
							x + offsetX, 
							y + offsetY,
							600000, 1);
					
					break;
				}
		
				break;
			case 3:
				// The text is stored in EventManager.basePath as a whole, and its first "/"
				// segment becomes the action id; "501/x" gives 501. A first segment that is not a
				// number makes Integer.parseInt throw NumberFormatException.
				if (element.text != null) {
					EventManager.basePath = element.text;
					String[] modeCodes = element.text.split("/");
					
					if (modeCodes.length >= 1 && !modeCodes[0].isEmpty()) {
						int code = Integer.parseInt(modeCodes[0]);
						
						switch (element.alignment()) {
						case TOP_LEFT:
							this.gameView.sprites.drawButton(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, 
									x + element.x, 
									y + element.y,
									code, 1);
							
							break;
						case CENTER:
							atlas = GameView.eventManager.entries.get(element.atlasId);
							int offsetX = element.x - atlas.frames[element.frameIndex].width / 2;
							int offsetY = element.y - atlas.frames[element.frameIndex].height / 2;
							
							this.gameView.sprites.drawButton(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, 
									x + offsetX, 
									y + offsetY,
									code, 1);
							
							break;
						}
					}
				}
				
				break;
			}
			
			break;
		case 0:
			switch (element.alignment()) {
			case TOP_LEFT:
				this.renderer2.drawSpriteSized(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, x + element.x, y + element.y, 1.0f, 1.0f);
				
				break;
			case CENTER:
				this.renderer2.drawSpriteCenteredXY(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, x + element.x, y + element.y, 1.0f, 1.0f);

				break;
			}

			break;
		case 3:

			
			atlas = GameView.eventManager.entries.get(element.atlasId);
			int spriteW = atlas.frames[element.frameIndex].width;
			int spriteH = atlas.frames[element.frameIndex].height;
			
			// Only the left part of the frame, as wide as its progress fraction, is drawn.
			this.renderer2.drawSpriteQuad10(atlas, element.frameIndex,
					x + element.x,
					y + element.y,
					0, 0,
					spriteW * ((EventButton)element).progress, spriteH,
					spriteW * ((EventButton)element).progress, spriteH);
			
			
			break;
		}
	}
	
	/**
	 * Registers touch targets for the selected group's visible and enabled non-Main BUTTON
	 * elements. It uses the same origin as drawChargePopup, and positions are not shifted by any
	 * scroll offset.
	 */
	public void handleModeInput(Sprite touch) {
		// 화면의 중심 위치를 구한다.
		float dx = (MenuScreen.screenWidth - this.chargePopupAsset.frames[0].width * this.scale) / 2.0f;
		float dy = 400.0f - this.chargePopupAsset.frames[0].height / 2 * this.scale;
		
		// The detail origin is 209 and 81 from the popup corner, as in loadSlots.
		float x = dx + 209;
		float y = dy + 81;
		
		// 선택된 그룹이 없다.
		if (GameView.eventManager.selectedIndex < 0) {
			return;
		}
		
		// 누를수 있는 버튼을 조사한다.
		EventManager.EventGroup group = GameView.eventManager.groups.get(GameView.eventManager.selectedIndex);
		int payButtonNo = 0;
		
		for (EventButton element : group.items) {
			// Disabled elements still draw, but they get no touch target here.
			if (!element.visible || !element.enabled) {
				continue;
			}
			
			// 요소를 레이어별로 조사한다.
			int height;
			int width;
			TextureAtlas atlas;
			
			switch (EventManager.Layer.values()[element.layer]) {
			case Main:
				
				break;
			default:
				switch (Widget.ElementType.values()[element.fontSize]) {
				case BUTTON:
					// 버튼 동작의 순번으로 분기한다.
					switch (Widget.ButtonAction.values()[element.actionType].ordinal()) {
					// Action ordinal 2 opens element.text in an ACTION_VIEW intent as soon as the
					// touch lands inside the frame, without going through a button press.
					// startActivity throws ActivityNotFoundException when no app can handle the
					// URI.
					case 2:
						switch (element.alignment()) {
						case TOP_LEFT:
							atlas = GameView.eventManager.entries.get(element.atlasId);
							width = atlas.frames[element.frameIndex].width;
							height = atlas.frames[element.frameIndex].height;
							
							if (GameUtils.pointInRect(x + element.x,
								y + element.y,
								width, height,
								touch.x, touch.y)
							) {
								Uri uri = Uri.parse(element.text);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								GameView.activity.startActivity(intent);
							}
							
							break;
						case CENTER:
							atlas = GameView.eventManager.entries.get(element.atlasId);
							width = atlas.frames[element.frameIndex].width;
							height = atlas.frames[element.frameIndex].height;
						
							if (GameUtils.pointInRect(x + (element.x - GameView.eventManager.entries.get(element.atlasId).frames[element.frameIndex].width / 2),
								y + (element.y - GameView.eventManager.entries.get(element.atlasId).frames[element.frameIndex].height / 2),
								width, height,
								touch.x, touch.y)
							) {
								Uri uri = Uri.parse(element.text);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								GameView.activity.startActivity(intent);
							}
							
							break;
						}
						
						break;
					case 1:
						GameState2.pendingValue = BillingConfig.getValue(element.text);
						
						switch (element.alignment()) {
						case TOP_LEFT:
							this.gameView.sprites.touchButton(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, 
									x + element.x, 
									y + element.y,
									600000 + payButtonNo, touch);
							
							break;
						case CENTER:
							atlas = GameView.eventManager.entries.get(element.atlasId);
							int offsetX = element.x - atlas.frames[element.frameIndex].width / 2;
							int offsetY = element.y - atlas.frames[element.frameIndex].height / 2;
						
							this.gameView.sprites.touchButton(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, 
									x + offsetX, 
									y + offsetY,
									600000 + payButtonNo, touch);
							
							break;
						}
						
						// Pay buttons here are numbered from 600000 upward for each touch pass.
						payButtonNo++;
				
						break;
					// Code buttons parse element.text just as drawElement does, so both register
					// the same action id.
					case 3:
						if (element.text != null) {
							EventManager.basePath = element.text;
							String[] modeCodes = element.text.split("/");
							
							if (modeCodes.length >= 1 && !modeCodes[0].isEmpty()) {
								int code = Integer.parseInt(modeCodes[0]);
								
								switch (element.alignment()) {
								case TOP_LEFT:
									this.gameView.sprites.touchButton(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, 
											x + element.x, 
											y + element.y,
											code, touch);
									
									break;
								case CENTER:
									atlas = GameView.eventManager.entries.get(element.atlasId);
									int offsetX = element.x - atlas.frames[element.frameIndex].width / 2;
									int offsetY = element.y - atlas.frames[element.frameIndex].height / 2;
									
									this.gameView.sprites.touchButton(GameView.eventManager.entries.get(element.atlasId), element.frameIndex, 
											x + offsetX, 
											y + offsetY,
											code, touch);
									
									break;
								}
							}
						}
						
						break;
					}
					
					break;
				}
			}
		}
	}
	
	
	/**
	 * Draws the fixed panel for screen 224 at absolute coordinates. The dimming mask is drawn only
	 * when the popup panel has no pending action and the name dialog is not shown.
	 */
	protected void drawResultPanel3() {
		float scaling = this.scale;
		float baseScaling = this.baseScale;
		
		if (this.gameView.popupPanel.action == -1 && !this.gameView.nameDialogShown)
		{
			// 반투명의 검은색 사각형을 그려서 화면 전체적으로 마스크한다.
			this.renderer2.setColor(0.0f, 0.0f, 0.0f, 0.8f);
			this.renderer2.drawBox(0, 0, MenuScreen.screenWidth, MenuScreen.screenHeight);
		}
		
		
		ShopScene s = (ShopScene)gameView.sprites;

		this.renderer2.drawSpriteScaled(s.qqImg, 9, 512, 154, 1.0f);
		this.renderer2.drawSpriteScaled(s.qqImg, 8, 286, 232, 1.0f);
		
		gameView.sprites.drawButton(s.qqImg, 10, 504, 501, 21020, 1);
		gameView.sprites.drawButton(GameState2.commonAtlas, 78, 264, 504, 21021, 0);
	}
	
	/**
	 * Draws the share panel for screen 225. On a frame where ScreenshotUtil.initialized is true it
	 * leaves out the overlay and buttons, captures part of the screen and passes the file path to
	 * the share target in pendingAction.
	 */
	protected void drawInfoPanel2() {
		// 팝업 화면 배율
		float scaling = this.scale / this.baseScale;
		
		// 배경 패턴 그리기
		this.drawBackdrop();
		
		// 스페셜 이미지 그리기
		ShopScene s = (ShopScene)gameView.sprites;
		// The panel's position ignores scale, while its size follows scale.
		float x = (MenuScreen.screenWidth - s.qqImg.frames[4].width) / 2;
		float y = 338 - s.qqImg.frames[4].height / 2;
		this.renderer2.drawSpriteScaled(s.qqImg, 4, x, y, this.scale);
			
		if( ScreenshotUtil.initialized == false )
		{
			this.renderer2.drawSpriteScaled(s.qqImg, 11, x + 402*scaling, y+22*scaling, scaling);
		}
		
		EffectRenderer.markerId = 24;
		// 지정 동작 그리기
		if( this.scale == this.baseScale )
		{
			// Units are drawn only after the opening animation has brought scale to baseScale.
			// There are EffectRenderer.pointCount of them, 152 pixels apart, so unit 2 sits at x +
			// 314.
			for (int index = 0; index < EffectRenderer.pointCount; index++)
			{
				// Units are read from the player's list starting at GameState2.unitSlotBase.
				UnitRecord record = GameView.playerInfo.units.get(GameState2.unitSlotBase + index);
				// stage packs two table indices: stage 2005 reads itemTable[2][5].
				Item item = GameView.itemTable[record.stage/1000][record.stage%1000];
				gameView.sprites.drawUnit(record, x + 10 + (152 * index) , y + 166, 1.0f, -1, false, false, false, false, false, false, false);
			}
			if( ScreenshotUtil.initialized == false )
			{
				if (this.showButtonA) {
					this.gameView.sprites.drawButton(s.qqImg, 6, x + 118 * scaling, y + 382 * scaling, 21124, 1);
				}
				
				if (this.showButtonB) {
					this.gameView.sprites.drawButton(s.qqImg, 7, x + 472 * scaling, y + 382 * scaling, 21125, 1);
				}
			}
		}
		
		if( ScreenshotUtil.initialized == false )
		{
			float sx = x - GameState2.commonAtlas.frames[78].width / 2 * scaling;
			float sy = y + s.qqImg.frames[4].height - GameState2.commonAtlas.frames[78].height / 2 * scaling;
			this.gameView.sprites.drawButton(GameState2.commonAtlas, 78, sx, sy, 21126, 0);
		}
		
		// initialized is cleared before the capture, so only one frame captures and shares.
		if( ScreenshotUtil.initialized == true )
		{
			ScreenshotUtil.initialized = false;
			
			// 화면을 캡처해서 공유한다.
			String picpath = ScreenshotUtil.captureScreenToShareFile((int)x+16, (int)y+15, 899, 456, "开源中国/share/");
			
			// Only 21124 and 21125 lead to a share call; pendingAction is reset to -1 in every
			// case.
			switch (pendingAction) {
			case 21124:
				GameSdkBridge.shareToTroopBar(picpath);
				break;
			case 21125:
				GameSdkBridge.shareToQQ(picpath);
				break;
			}
			pendingAction = -1;
		}

	}
	
	/**
	 * Hit-tests the unit list rows for delete and share buttons. It returns 400500 + row for
	 * delete, 21022 + row for share, or -1.
	 */
	@Override
	protected int hitTestLeftList(float panelX, float panelY, float touchX, float touchY)
	{
		for (int rowIndex = 0; rowIndex < UnitRoster.unitCount - 1; rowIndex++)
		{
			float rowX = panelX + 43;
			// Rows lie 66 apart from 133 below the panel, shifted by currentOffsetX. Rows outside
			// the 264-pixel window are skipped, and with offset 0 row 3 starts at panelY + 331.
			float rowY = panelY + 124 + 9 + (rowIndex * 66) - this.currentOffsetX;
		
			// 빈 요소를 검출한다.
			if (rowY + GameState2.commonAtlas.frames[77].height < panelY + 124 + 9
				|| rowY > panelY + 124 + 9 + 264
			) {
				continue;
			}
			
			// 삭제 버튼 검출
			if (GameUtils.pointInRect(rowX + 418, rowY, GameState2.commonAtlas.frames[77].width, GameState2.commonAtlas.frames[77].height, touchX, touchY)) {
				// The delete button is tested before the share button, so it wins where the two
				// overlap.
				return 400500 + rowIndex;
			}
			
			BattleResult result = UnitRoster.allUnits.get(rowIndex);
			
			// This share condition matches the one drawSelectedItem uses to decide whether the
			// button is drawn.
			if (ScreenshotUtil.isQQLogin() && !GameSdkBridge.isSupported(result.characterName) && result.isReady) {
				// The share button's y uses offset 6 where the row uses 9, matching its drawn
				// position.
				float actionY = panelY + 124 + 6 + (rowIndex * 66) - this.currentOffsetX;
				ShopScene s = (ShopScene)gameView.sprites;
				if (!(actionY + s.qqImg.frames[2].height < panelY + 124 + 9)
					&& !(actionY > panelY + 124 + 9 + 264)
				) {
					if (GameUtils.pointInRect(rowX + 295, actionY,
						s.qqImg.frames[2].width, s.qqImg.frames[2].height,
						touchX, touchY)
					) {
						return 21022 + rowIndex;
					}
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Draws one unit row at the given panel position; a negative index draws only the background
	 * frame.
	 */
	@Override
	protected void drawSelectedItem(float panelX, float panelY, int index)
	{
		this.renderer2.drawSprite(this.atlas, 6, panelX, panelY);
		
		if (index < 0) {
			return;
		}
		
		BattleResult result = UnitRoster.allUnits.get(index);
		
		// GameConfig2.useHighIcon chooses whether the thumbnail is looked up by difficulty or by
		// unitName.
		if (GameConfig2.useHighIcon) {
			GameView.unitRoster.drawThumbnail(panelX + 32, panelY + 5, 55, 55, result.difficulty);
		} else {
			GameView.unitRoster.drawThumbnail(panelX + 32, panelY + 5, 55, 55, result.unitName);
		}
		
		this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
				
		// 레벨 스탬프를 그린다.
		int mainMenuId = result.levelValue;
		// levelValue (the friend's PvP tier) picks both the stamp frame and the tier table entry.
		this.renderer2.drawSpriteRect(this.gameView.sprites.gradeIconAtlas, mainMenuId, panelX + 92, panelY + 6, 57, 52);
		
		// 타이틀을 그린다.
		this.textRenderer.setStyle(2, 12, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		// The tier name comes from GameView.armyInfos at the same levelValue index.
		this.textRenderer.drawText2(GameView.armyInfos[mainMenuId].name, panelX + 92 + 30, panelY + 6 + 47, -1, 20);
		
		// 종별을 그린다.
		this.textRenderer.setStyle(2, 18, 0, 0, 0, 255);
		this.textRenderer.drawText2(result.stageKey, panelX + 154, panelY + 10, 0, 0);
		
		// 코멘트를 그린다.
		this.textRenderer.setStyle(2, 15, 255, 247, 195, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawText2(StringTable.getString("Popup.95"), panelX + 154, panelY + 37, -2, 0);
		
		// 점수 표시
		
		this.textRenderer.setStyle(2, 21, 255, 255, 255, 255);
		this.textRenderer.setBackgroundColor(0, 0, 0, 255);
		this.textRenderer.drawText2(result.scoreText, panelX + 197, panelY + 33, -1, 0);
		
		// 지울 버튼
		this.gameView.sprites.drawButton(GameState2.commonAtlas, 77, panelX + 418, panelY + 9, 400500 + index, 0);
		
		// The share button appears only when ScreenshotUtil.isQQLogin returns true, the character
		// is not supported by GameSdkBridge and the result is ready.
		ShopScene s = (ShopScene)gameView.sprites;
		// 공유 버튼
		if (ScreenshotUtil.isQQLogin() && !GameSdkBridge.isSupported(result.characterName) && result.isReady) {
			this.gameView.sprites.drawButton(s.qqImg, 2, panelX + 295, panelY + 6, 21022 + index, 0);
		}
	}
	
	/**
	 * Draws the slot menu for screen 228 with one slot tile per player slot, capped at 7.
	 */
	protected void drawAddMenu() {
		this.drawBackdrop();
		
		ShopScene s = (ShopScene)gameView.sprites;
		float x = (MenuScreen.screenWidth - s.eventMenuImg.frames[0].width) / 2;
		float y = 338 - s.eventMenuImg.frames[0].height / 2;
		
		this.renderer2.drawSpriteScaled(s.eventMenuImg, 0, x, y, this.scale);
		
		int showSlot = GameView.playerInfo.slotCount;
		if (GameView.playerInfo.slotCount > 7)
		{
			showSlot = 7;
		}

		for(int index = 0; index < showSlot; index++) {
			// Tiles are 134 apart; with 9 slots only 7 are drawn, and the last starts at x + 826.
			this.renderer2.drawSpriteScaled(s.eventMenuImg, 1, x+22 + index*134, y+234, 1f);
		}
		// The close button is placed the same way handleInput places its target for 228.
		float sx = x - GameState2.commonAtlas.frames[78].width / 2;
		float sy = y + s.eventMenuImg.frames[0].height - GameState2.commonAtlas.frames[78].height / 2;
		this.gameView.sprites.drawButton(GameState2.commonAtlas, 78, sx, sy, 20050, 0);
	}
	
	/**
	 * Handles events for list 221 and passes every other list id to the base content.
	 */
	public class ShopListener extends PopupScreen.Content implements EventListener {
		public ShopListener() {
			super();
		}

		@Override
		public void onEvent(int listId, BattleActorManager.BattleActor actor, Sprite touch) {
			EventButton button;
			
			switch (listId) {
			case 221:
				// The item is taken from the actor's selectedIndex, which points into the detail
				// actor's items.
				button = (EventButton) actor.items[actor.selectedIndex];
		
				switch (Widget.ButtonAction.values()[button.actionType]) {
				// The billing value is looked up from the button's text before the press, so the
				// handler of the button's actionId can read GameState2.pendingValue.
				case BUY:
					GameState2.pendingValue = BillingConfig.getValue(button.text);
					ShopScreen.this.gameView.sprites.pressButton(actor.items[actor.selectedIndex].actionId);
					
					break;
				case Action:
					// Action buttons press the numeric code before the first "/" in their text,
					// after storing the whole text in EventManager.basePath.
					EventManager.basePath = button.text;
					String[] modeCodes = button.text.split("/");
					
					if (modeCodes.length >= 1 && !modeCodes[0].isEmpty()) {
						int code = Integer.parseInt(modeCodes[0]);
						
						ShopScreen.this.gameView.sprites.pressButton(code);
					}
					
					break;
				// Normal buttons press their own actionId and write a debug log entry.
				case NormalButton:
					// 버튼을 누를 때의 다캐스트 요청을 처리한다.
					ShopScreen.this.gameView.sprites.pressButton(actor.items[actor.selectedIndex].actionId);
					NetConfig.logDebug("PS_EVENT_SHOP_TAB", "CLICK");
					break;
				}
				
				break;
			default:
				super.onEvent(listId, actor, touch);
				break;
			}
		}

		/**
		 * Returns the index of the first visible, enabled BUTTON or BIND_BTN item whose scrolled
		 * corner lies within the actor bounds and whose rectangle contains the touch. For other
		 * lists, or on a miss, it defers to the base class.
		 */
		@Override
		public int onQuery(int listId, BattleActorManager.BattleActor actor, Sprite touch) {
			switch (listId) {
			case 221:
				for (int index = 0; index < actor.items.length; index++) {
					if (!actor.items[index].visible
					|| !actor.items[index].enabled
					|| (Widget.ElementType.values()[actor.items[index].fontSize] != Widget.ElementType.BUTTON
						&& Widget.ElementType.values()[actor.items[index].fontSize] != Widget.ElementType.BIND_BTN)
					) {
						continue;
					}
					
					// Only the item's top-left corner is checked against the bounds, so an item
					// partly out of view can still be hit.
					float rx = actor.originX + actor.items[index].x - actor.offsetsX[0];
					float ry = actor.originY + actor.items[index].y - actor.offsetsY[0];
					
					// 표시 영역 바깥에 있으면 건너뛴다.
					if (rx < actor.bounds.x
						|| rx > actor.bounds.x + actor.bounds.width
						|| ry < actor.bounds.y
						|| ry > actor.bounds.y + actor.bounds.height
					) {
						continue;
					}
					
					// 터치가 버튼 안에 있으면 그 번호를 돌린다.
					if (GameUtils.pointInRect(rx, ry, actor.items[index].width, actor.items[index].height, touch.x, touch.y)) {
						return index;
					}
				}
				
				// 레이어 처리를 종료한다.
				return super.onQuery(listId, actor, touch);
			default:
				return super.onQuery(listId, actor, touch);
			}
		}
	}


}
