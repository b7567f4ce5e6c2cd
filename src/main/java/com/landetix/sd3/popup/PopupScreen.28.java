package com.landetix.sd3.popup;

import com.landetix.config.StringTable;
import com.landetix.graphics.TextureAtlas;
import com.landetix.text.BattleResult;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;
import com.landetix.text.TextRenderer;
import com.landetix.sd3.band.friend.FriendListPage;
import com.landetix.sd3.band.friend.InviteFlow;
import com.landetix.sd3.thumbnail.UnitRoster;
import com.landetix.sd3.battle.Luck;
import com.landetix.sd3.model.DailyPanel;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupScreen {
   public static String defaultTitle = null;
   private int state;
   protected int hoverIndex;
   protected float currentOffsetX;
   protected float fromY;
   protected boolean isActive;
   public float listScrollB;
   public float glowTargetAlpha;
   protected float scale;
   public int selectedIndex;
   private float bounceY;
   private float bounceScale;
   private boolean isBouncing;
   private float listScrollF;
   private boolean isShaking;
   private float glowAlpha;
   private boolean isPressed;
   public StageBuffer cursorSprite;
   public int cursorFrame;
   private float arcX;
   private float arcY;
   private float listScrollC;
   private float highlightY;
   private float offsetY;
   private float cellScale;
   protected Content renderer;
   protected TextureAtlas background;
   TextureAtlas frameNormal = null;
   protected TextureAtlas atlas = null;
   public int mode2 = -1;
   private float[] barHeights;
   private float[] breath;
   protected float[] offsets2;
   private float[] knobPositions;
   protected MenuScreen gameView;
   protected TextRenderer textRenderer;
   public int screenId;
   public int subMode;
   public TalkRecord[] buttons;
   public int buttonCount;

   // Fills the rows from the pending JSON array, then clears it.
   private void applyPendingItems() {
      if (defaultTitle != null) {
         try {
            JSONArray jArray = new JSONArray(defaultTitle);

            for(int i = 0; i < jArray.length(); ++i) {
               JSONObject itemData = jArray.getJSONObject(i);
               // The field is 1-based, so 1 fills buttons[0]; a value below 1 or above
               // buttons.length throws outside this catch.
               int index = itemData.getInt(StringTable.getString("Popup.770")) - 1;
               this.buttons[index].position = index + 1;
               this.buttons[index].label = itemData.getString(StringTable.getString("Popup.771"));
               this.buttons[index].amountText = GameUtils.formatThousands(itemData.getInt(StringTable.getString("Popup.772")));
            }

            // buttonCount is the number of entries, not the highest index, so the JSON must number
            // its rows 1..n without gaps for the first buttonCount rows to be filled.
            this.buttonCount = jArray.length();
         } catch (JSONException e) {
            // Rows parsed before a bad entry stay filled, and buttonCount keeps its old value.
            e.printStackTrace();
         }

         // Cleared even after a parse error, so a bad payload is dropped rather than retried on
         // every call.
         defaultTitle = null;
      }

   }

   private int hitTestItemTile(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.activeDialog != -1) {
         return -1;
      } else {
         for(int i = 0; i < UnitRoster.formationCount; ++i) {
            float x = (float)(122 + i % 2 * 473);
            float y = (float)(89 + i / 2 * 118) - this.listScrollC;
            // Two columns 473 px apart with 118 px rows. For example, i = 3 sits at x 595, y 207
            // minus the scroll. Only tiles that overlap the 89–440 band can be hit.
            if (y + 118.0F >= 89.0F && !(y > 440.0F) && GameUtils.pointInRect(itemY + x, offsetX + y, Sprites.mainAtlas.frames[196].width, Sprites.mainAtlas.frames[196].height, touchX, touchY)) {
               return i;
            }
         }

         return -1;
      }
   }

   private int hitTestFirstRow(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.activeDialog != -1) {
         return -1;
      } else {
         for(int i = 0; i < UnitRoster.unitCount - 1; ++i) {
            float y = (float)(49 + i * 65) - this.highlightY;
            if (y + 65.0F > 49.0F) {
               // Rows are laid out top-down, so nothing below this one is visible.
               if (y >= 374.0F) {
                  return -1;
               }

               float x = itemY + 255.0F + 223.0F;
               y = offsetX + y + 10.0F;
               if (GameUtils.pointInRect(x, y, Sprites.listAtlas.frames[6].width, Sprites.listAtlas.frames[6].height, touchX, touchY)) {
                  return i;
               }
            }
         }

         return -1;
      }
   }

   private int hitTestRightRows(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.activeDialog != -1) {
         return -1;
      } else {
         for(int i = 0; i < UnitRoster.unitCount - 1; ++i) {
            float y = (float)(31 + i * 65) - this.offsetY;
            if (y + 65.0F > 31.0F) {
               // Same layout as hitTestFirstRow, with the band moved up to 31–356.
               if (y >= 356.0F) {
                  return -1;
               }

               float x = itemY + 284.0F + 223.0F;
               y = offsetX + y + 10.0F;
               if (GameUtils.pointInRect(x, y, Sprites.menuAtlas.frames[43].width, Sprites.menuAtlas.frames[43].height, touchX, touchY)) {
                  return i;
               }
            }
         }

         return -1;
      }
   }

   private int hitTestUnitSlot(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.activeDialog != -1) {
         return -1;
      } else {
         // This local shadows the field of the same name and only counts enabled panels.
         int hoverIndex = 0;

         for(int i = 0; i < GameView.dailyPanels.length; ++i) {
            if (DailyPanel.DailyType.values()[i].isEnabled()) {
               DailyPanel unit = GameView.dailyPanels[i];
               float x = (float)(99 + hoverIndex % 2 * 485);
               float y = (float)(114 + hoverIndex / 2 * 107) - this.arcX;
               if (unit.current < unit.maxDay && GameUtils.pointInRect(itemY + x + 369.0F, offsetX + y + 11.0F, Sprites.mainAtlas.frames[14].width, Sprites.mainAtlas.frames[14].height, touchX, touchY)) {
                  // The returned value counts only enabled panels up to this one, not the index
                  // into dailyPanels; panels with current at maxDay still take a grid slot but
                  // cannot be hit. This needs DailyType.values() in the same order as dailyPanels
                  // and at least as long.
                  return hoverIndex;
               }

               ++hoverIndex;
            }
         }

         return -1;
      }
   }

   private int hitTestUnitList(float itemY, float offsetX, float touchX, float touchY) {
      if (this.gameView.sprites.activeDialog != -1) {
         return -1;
      } else {
         for(int i = 0; i < GameView.eventPanels.length; ++i) {
            DailyPanel unitDaily = GameView.eventPanels[GameView.eventPanelOrder[i]];
            float x = (float)(99 + i % 2 * 485);
            float y = (float)(114 + i / 2 * 107) - this.arcY;
            if (unitDaily.current < unitDaily.maxDay && GameUtils.pointInRect(itemY + x + 369.0F, offsetX + y + 11.0F, Sprites.mainAtlas.frames[14].width, Sprites.mainAtlas.frames[14].height, touchX, touchY)) {
               // Position i is the on-screen slot, but the caller gets the panel index from
               // eventPanelOrder, unlike hitTestUnitSlot, which returns a slot count.
               return GameView.eventPanelOrder[i];
            }
         }

         return -1;
      }
   }

   private int hitTestGrid(float itemY, float offsetX, float touchX, float touchY) {
      for(int i = 0; i < GameView.gridItemCount; ++i) {
         float x = (float)(45 + i % 4 * 227);
         float y = (float)(87 + i / 4 * 65) - this.knobPositions[0];
         // Four columns 227 px apart with 65 px rows; the 8 px margin lets tiles just past the
         // 79–379 band still take touches. Unlike the other tile tests, this one does not check
         // activeDialog.
         if (y - 8.0F <= 379.0F && y + 76.0F + 8.0F >= 79.0F && GameUtils.pointInRect(itemY + x, offsetX + y, this.frameNormal.frames[0].width, this.frameNormal.frames[0].height, touchX, touchY)) {
            return i;
         }
      }

      return -1;
   }

   // Returns the button id of the touched row, or -1.
   protected int hitTestLeftList(float baseX, float baseY, float touchX, float touchY) {
      int totalRows = UnitRoster.unitCount - 1;

      for(int i = 0; i < totalRows; ++i) {
         float offsetX = baseY + 124.0F + 9.0F;
         // Rows stack vertically, so x here holds the vertical position and y the horizontal one;
         // pointInRect receives them as (y, x).
         float x = offsetX + (float)(i * 66) - this.currentOffsetX;
         float y = baseX + 43.0F + 418.0F;
         // The 264 px window shows four 66 px rows; rows scrolled fully above it or starting below
         // its bottom edge are skipped.
         if (x + Sprites.mainAtlas.frames[77].height >= offsetX && !(x > offsetX + 264.0F) && GameUtils.pointInRect(y, x, Sprites.mainAtlas.frames[77].width, Sprites.mainAtlas.frames[77].height, touchX, touchY)) {
            // Ids start at 400500, so this list must stay under 100 rows to keep clear of the
            // 400600 range.
            return 400500 + i;
         }
      }

      return -1;
   }

   private int hitTestRightList(float baseX, float baseY, float touchX, float touchY) {
      int totalRows = FriendListPage.selectedMembers.size();

      for(int i = 0; i < totalRows; ++i) {
         float offsetX = baseX + 588.0F;
         float offsetY = baseY + 124.0F + 14.0F;
         float y = offsetY + (float)(i * 66) - this.bounceY;
         if (y + this.atlas.frames[7].height >= offsetY && !(y > offsetY + 264.0F)) {
            if (GameUtils.pointInRect(offsetX + 244.0F, y, this.atlas.frames[7].width, this.atlas.frames[7].height, touchX, touchY)) {
               // Each row has two buttons: 400600+i for frame 7 at +244 and 400700+i for frame 8
               // at +301.
               return 400600 + i;
            }

            if (GameUtils.pointInRect(offsetX + 301.0F, y, this.atlas.frames[8].width, this.atlas.frames[8].height, touchX, touchY)) {
               return 400700 + i;
            }
         }
      }

      return -1;
   }

   private int hitTestQueueList(float baseX, float baseY, float touchX, float touchY) {
      int totalRows = FriendListPage.recentMembers.size();

      for(int i = 0; i < totalRows; ++i) {
         float y = 150.0F + (float)(i * 66) - this.listScrollF;
         float x = baseX + 408.0F;
         float offsetY = baseY + y + 9.0F;
         if (y + this.atlas.frames[9].height >= 150.0F && !(y > 414.0F) && GameUtils.pointInRect(x, offsetY, this.atlas.frames[9].width, this.atlas.frames[9].height, touchX, touchY)) {
            // Rows flagged isNew or isFinal cannot be pressed; the touch hits nothing rather than
            // passing on to another row.
            if (FriendListPage.recentMembers != null && (FriendListPage.recentMembers.get(i).isNew || FriendListPage.recentMembers.get(i).isFinal)) {
               return -1;
            }

            return 400800 + i;
         }
      }

      return -1;
   }

   private int hitTestModeList(float baseX, float baseY, float touchX, float touchY) {
      ArrayList<BattleResult> members = null;
      int totalRows = 0;
      int baseId = 0;
      boolean isNewCheck = false;
      switch (this.mode2) {
         case 1:
            members = FriendListPage.members;
            totalRows = FriendListPage.members.size();
            baseId = 400900;
            isNewCheck = true;
            break;
         case 2:
            members = FriendListPage.recentSearch;
            totalRows = FriendListPage.recentSearch.size();
            baseId = 401000;
            isNewCheck = true;
            break;
         case 3:
            members = FriendListPage.searchResults;
            totalRows = FriendListPage.searchResults.size();
            baseId = 401100;
            break;
      }

      // For any mode2 outside 1–3, totalRows stays 0 and the result is always -1.
      for(int i = 0; i < totalRows; ++i) {
         float offsetX = baseX + 250.0F + 290.0F;
         float offsetY = baseY + 90.0F;
         float y = offsetY + (float)(i * 66) - this.glowAlpha;
         if (y + this.atlas.frames[13].height >= offsetY && !(y > offsetY + 264.0F) && GameUtils.pointInRect(offsetX, y, this.atlas.frames[13].width, this.atlas.frames[13].height, touchX, touchY)) {
            // In mode 3 a member at or above levelCap cannot be picked; in modes 1 and 2 the
            // isNew/isFinal flags block the row instead.
            if (!isNewCheck && members != null && members.get(i).level >= GameView.levelCap) {
               return -1;
            }

            if (isNewCheck && members != null && (members.get(i).isNew || members.get(i).isFinal)) {
               return -1;
            }

            return baseId + i;
         }
      }

      return -1;
   }

   private void handleModeInput(Sprite touch) {
      switch (this.mode2) {
         case 0:
            float baseX = (float)((MenuScreen.screenWidth - GameView.commonImage.frames[1].width) / 2);
            float baseY = (float)(358 - GameView.commonImage.frames[1].height / 2);
            if (touch.state == 0) {
               this.gameView.sprites.addButton(GameView.commonImage, 10, baseX + 41.0F, baseY + 255.0F, 400100, touch);
               this.gameView.sprites.addButton(GameView.commonImage, 10, baseX + 304.0F, baseY + 255.0F, 400101, touch);
            }
            break;
         case 1:
         case 2:
         case 3:
         case 4:
            float btnLeftX = ((float)MenuScreen.screenWidth - (float)GameView.commonImage.frames[1].width * 1.2F) / 2.0F;
            float btnY = 338.0F - (float)(GameView.commonImage.frames[1].height / 2) * 1.2F;
            if (touch.state == 0) {
               this.gameView.sprites.addButton(Sprites.mainAtlas, 78, btnLeftX - 10.0F, btnY + 380.0F, 400100, touch);
               // Previous/next page buttons for the current list.
               switch (this.mode2) {
                  case 1:
                     // Next is shown while page is below pageCount, so pageCount works as the last
                     // page index, not a page total.
                     if (GameView.pageInfo.page[0] > 0) {
                        this.gameView.sprites.addButton(this.atlas, 19, btnLeftX + 248.0F, btnY + 361.0F, 400110, touch);
                     }

                     if (GameView.pageInfo.page[0] < GameView.pageInfo.pageCount[0]) {
                        this.gameView.sprites.addButton(this.atlas, 20, btnLeftX + 537.0F, btnY + 361.0F, 400111, touch);
                     }
                     break;
                  case 2:
                     // Invite paging only appears once InviteFlow.state is 4; state 0 shows the
                     // single button 400120 instead.
                     if (InviteFlow.state == 0) {
                        this.gameView.sprites.addButton(this.atlas, 16, btnLeftX + 127.0F, btnY + 216.0F, 400120, touch);
                     } else if (InviteFlow.state == 4) {
                        if (GameView.pageInfo.invitePage[0] > 0) {
                           this.gameView.sprites.addButton(this.atlas, 19, btnLeftX + 248.0F, btnY + 361.0F, 400121, touch);
                        }

                        if (GameView.pageInfo.invitePage[0] < GameView.pageInfo.invitePageCount[0]) {
                           this.gameView.sprites.addButton(this.atlas, 20, btnLeftX + 537.0F, btnY + 361.0F, 400122, touch);
                        }
                     }
                     break;
                  case 3:
                     if (GameView.pageInfo.page[1] > 0) {
                        // Mode 3 reuses the mode 1 ids 400110/400111 but pages with page[1].
                        this.gameView.sprites.addButton(this.atlas, 19, btnLeftX + 248.0F, btnY + 361.0F, 400110, touch);
                     }

                     if (GameView.pageInfo.page[1] < GameView.pageInfo.pageCount[1]) {
                        this.gameView.sprites.addButton(this.atlas, 20, btnLeftX + 537.0F, btnY + 361.0F, 400111, touch);
                     }
               }

               // On press the touched row is recorded, and dragging is armed only if the press
               // lands inside the 365×264 list area.
               this.hoverIndex = this.hitTestModeList(btnLeftX, btnY, touch.x, touch.y);
               this.isPressed = false;
               if (this.gameView.sprites.activeDialog == -1 && touch.x >= btnLeftX + 230.0F && touch.x <= btnLeftX + 230.0F + 365.0F && touch.y >= btnY + 90.0F && touch.y <= btnY + 90.0F + 264.0F) {
                  this.isPressed = true;
               }
            } else if (this.isPressed) {
               if (touch.active) {
                  // A row fires only if the finger is released on the same row it pressed.
                  if (this.hoverIndex >= 0 && this.hoverIndex == this.hitTestModeList(btnLeftX, btnY, touch.x, touch.y)) {
                     this.gameView.sprites.onButton(this.hoverIndex);
                  }

                  this.hoverIndex = -1;
               }

               if (Math.abs(touch.scaleY - touch.y) > 3.0F) {
                  // Moves under 3 px are treated as a tap; beyond that, 40 px of drag moves
                  // glowTargetAlpha by 1.
                  this.glowTargetAlpha += (touch.scaleY - touch.y) / 40.0F;
               }

               // The row count passed to the clamp is never below 4; modes 2 and 4 always use 4.
               int listH = 4;
               switch (this.mode2) {
                  case 1:
                     listH = FriendListPage.members.size();
                     break;
                  case 3:
                     listH = FriendListPage.searchResults.size();
               }

               if (listH < 4) {
                  listH = 4;
               }

               if (touch.x < btnLeftX + 230.0F || touch.x > btnLeftX + 230.0F + 365.0F || touch.y < btnY + 90.0F || touch.y > btnY + 90.0F + 264.0F) {
                  this.isPressed = false;
                  // Leaving the list area ends the drag and clamps with true, as a release inside
                  // does.
                  this.glowTargetAlpha = BattleMath.clampToRange(this.glowTargetAlpha, 4, listH, true);
               } else {
                  this.glowTargetAlpha = BattleMath.clampToRange(this.glowTargetAlpha, 4, listH, touch.active);
               }
            }
         default:
            break;
      }

   }

   protected void handleInput2(Sprite touch) {
      float baseX;
      float baseY;
      // An open mode2 popup takes all input ahead of screenId.
      if (this.mode2 >= 0) {
         this.handleModeInput(touch);
      } else if (this.screenId == 200) {
         baseX = ((float)MenuScreen.screenWidth - (float)this.background.frames[0].width * this.scale) / 2.0F;
         baseY = 338.0F - (float)(this.background.frames[0].height / 2) * this.scale;
         if (touch.state == 0) {
            int btnSpacing = 190;
            int btnX = 70;
            // A third tab (frame 5, id 400003) exists only when fastModeEnabled.
            int tabCount = !GameConfig2.fastModeEnabled ? 2 : 3;

            for(int i = 0; i < tabCount; ++i) {
               this.gameView.sprites.addButton(this.atlas, 1 + i * 2, (float)btnX + baseX + (float)(i * btnSpacing), baseY + 27.0F, 400001 + i, touch);
            }

            this.gameView.sprites.addButton(Sprites.mainAtlas, 78, baseX - 50.0F, baseY + 383.0F, 400000, touch);
         }

         switch (this.subMode) {
            case 0:
               if (touch.state == 0) {
                  this.isActive = false;
                  // The two lists do not overlap horizontally (43–523 and 588–953), so at most one
                  // of them sets hoverIndex on a press.
                  if (this.gameView.sprites.activeDialog == -1 && (touch.x >= baseX + 43.0F && touch.x <= baseX + 43.0F + 480.0F && touch.y >= baseY + 124.0F && touch.y <= baseY + 124.0F + 264.0F)) {
                     this.isActive = true;
                     this.hoverIndex = this.hitTestLeftList(baseX, baseY, touch.x, touch.y);
                  }

                  this.isBouncing = false;
                  if (this.gameView.sprites.activeDialog == -1 && (touch.x >= baseX + 588.0F && touch.x <= baseX + 588.0F + 365.0F && touch.y >= baseY + 124.0F && touch.y <= baseY + 124.0F + 264.0F)) {
                     this.isBouncing = true;
                     this.hoverIndex = this.hitTestRightList(baseX, baseY, touch.x, touch.y);
                  }
               } else {
                  float h = Math.abs(touch.scaleY - touch.y);
                  if (this.isActive) {
                     if (touch.active) {
                        if (this.hoverIndex >= 0 && this.hoverIndex == this.hitTestLeftList(baseX, baseY, touch.x, touch.y)) {
                           this.gameView.sprites.onButton(this.hoverIndex);
                        }

                        this.hoverIndex = -1;
                     }

                     if (h > 3.0F) {
                        // 50 px of drag moves fromY by 1; the right list uses the same rate, and
                        // the sub-mode 1 list uses 30 px.
                        this.fromY += (touch.scaleY - touch.y) / 50.0F;
                     }

                     // unitCount - 1 matches the row count that hitTestLeftList walks.
                     int listH = UnitRoster.unitCount - 1;
                     if (listH < 4) {
                        listH = 4;
                     }

                     if (touch.x < baseX + 43.0F || touch.x > baseX + 43.0F + 480.0F || touch.y < baseY + 124.0F || touch.y > baseY + 124.0F + 264.0F) {
                        this.isActive = false;
                        this.fromY = BattleMath.clampToRange(this.fromY, 4, listH, true);
                     } else {
                        this.fromY = BattleMath.clampToRange(this.fromY, 4, listH, touch.active);
                     }
                  }

                  if (this.isBouncing) {
                     if (touch.active) {
                        if (this.hoverIndex >= 0 && this.hoverIndex == this.hitTestRightList(baseX, baseY, touch.x, touch.y)) {
                           this.gameView.sprites.onButton(this.hoverIndex);
                        }

                        this.hoverIndex = -1;
                     }

                     if (h > 3.0F) {
                        this.bounceScale += (touch.scaleY - touch.y) / 50.0F;
                     }

                     int columnH = FriendListPage.selectedMembers.size();
                     if (columnH < 4) {
                        columnH = 4;
                     }

                     if (touch.x < baseX + 588.0F || touch.x > baseX + 588.0F + 365.0F || touch.y < baseY + 124.0F || touch.y > baseY + 124.0F + 264.0F) {
                        this.isBouncing = false;
                        this.bounceScale = BattleMath.clampToRange(this.bounceScale, 4, columnH, true);
                     } else {
                        this.bounceScale = BattleMath.clampToRange(this.bounceScale, 4, columnH, touch.active);
                     }
                  }
               }
               break;
            case 1:
               if (touch.state == 0) {
                  this.gameView.sprites.addButton(Sprites.menuAtlas, 28, baseX + 458.0F, baseY + 96.0F, 400004, touch);
                  this.gameView.sprites.addButton(this.atlas, 17, baseX + 27.0F, baseY + 184.0F, 400005, touch);
                  if (GameConfig2.vibrationEnabled) {
                     this.gameView.sprites.addButton(this.atlas, 10, baseX + 654.0F, baseY + 200.0F, 400006, touch);
                  }

                  if (GameConfig2.autoSaveEnabled) {
                     this.gameView.sprites.addButton(this.atlas, 11, baseX + 654.0F, baseY + 310.0F, 400007, touch);
                  }

                  this.hoverIndex = this.hitTestQueueList(baseX, baseY, touch.x, touch.y);
                  this.isShaking = false;
                  if (this.gameView.sprites.activeDialog == -1 && (touch.x >= baseX + 120.0F && touch.x <= baseX + 120.0F + 365.0F && touch.y >= baseY + 150.0F && touch.y <= baseY + 150.0F + 264.0F)) {
                     this.isShaking = true;
                  }
               } else if (this.isShaking) {
                  if (touch.active) {
                     if (this.hoverIndex >= 0 && this.hoverIndex == this.hitTestQueueList(baseX, baseY, touch.x, touch.y)) {
                        this.gameView.sprites.onButton(this.hoverIndex);
                     }

                     this.hoverIndex = -1;
                  }

                  if (Math.abs(touch.scaleY - touch.y) > 3.0F) {
                     // 30 px of drag moves listScrollB by 1.
                     this.listScrollB += (touch.scaleY - touch.y) / 30.0F;
                  }

                  int totalRows = FriendListPage.recentMembers.size();
                  if (totalRows < 4) {
                     totalRows = 4;
                  }

                  if (touch.x >= baseX + 120.0F && touch.x <= baseX + 120.0F + 365.0F && touch.y >= baseY + 150.0F && touch.y <= baseY + 150.0F + 264.0F) {
                     this.listScrollB = BattleMath.clampToRange(this.listScrollB, 4, totalRows, touch.active);
                  } else {
                     this.isShaking = false;
                     this.listScrollB = BattleMath.clampToRange(this.listScrollB, 4, totalRows, true);
                  }
               }
               break;
            case 2:
               // Sub-mode 2 has buttons only with fastModeEnabled; without it the screen takes no
               // input here.
               if (GameConfig2.fastModeEnabled && touch.state == 0) {
                  this.gameView.sprites.addButton(this.atlas, 10, baseX + 654.0F, baseY + 200.0F, 400008, touch);
                  this.gameView.sprites.addButton(this.atlas, 11, baseX + 654.0F, baseY + 310.0F, 400009, touch);
               }
         }
      }

   }

   private void handleSettingsInput(Sprite touch) {
      float baseX = ((float)MenuScreen.screenWidth - (float)this.background.frames[0].width * this.scale) / 2.0F;
      float baseY = 338.0F - (float)(this.background.frames[0].height / 2) * this.scale;
      if (touch.state == 0) {
         this.gameView.sprites.addButton(Sprites.mainAtlas, 78, baseX - 50.0F, baseY + 383.0F, 20050, touch);

         // Two rows of five cells; only filled slots get a button.
         for(int i = 0; i < 10; ++i) {
            // Cells are 160 px apart across and 170 px down, so slot 7 sits at base +515, +229.
            float cellX = baseX + 195.0F + (float)(i % 5 * 160);
            float cellY = baseY + 59.0F + (float)(i / 5 * 170);
            // A slot counts as empty when its first value is negative; ids run 500050–500059 by
            // slot.
            if (Luck.slots[i][0] >= 0) {
               this.gameView.sprites.addScaledButton(this.gameView.sprites.slotAtlas, 0, cellX + 11.0F, cellY + 13.0F, 500050 + i, touch, 0.75F);
            }
         }

         // A press with a selection and no dialog open caps cursorFrame at 30.
         if (this.gameView.sprites.activeDialog == -1 && this.selectedIndex >= 0 && this.cursorFrame > 30) {
            this.cursorFrame = 30;
         }
      }

   }
}
