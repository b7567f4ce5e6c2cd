/*
 * Keeps lists of scrollable widget groups (BattleActor) keyed by an int id and turns touch events
 * into selection, dragging and button presses for them. Loading items through setItems or addItem
 * measures how far the content reaches. An active actor then lays its items out at a fixed stride
 * and scrolls by dragPos, while an inactive one records a scroll range in its offset arrays.
 * handleTouch writes selection, dragPos and offset-array values from each Sprite event. It
 * hit-tests active actors with findHitRegionIndex and asks battleController (onQuery, onEvent)
 * about inactive ones. updateActorPositions then moves the scroll offsets through BattleMath from
 * those values.
 */
package com.landetix.sd3.popup;

import com.landetix.graphics.Bounds;
import com.landetix.graphics.Widget;
import com.landetix.text.EventListener;
import com.landetix.text.GameUtils;
import com.landetix.text.MenuScreen;
import com.landetix.text.Sprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BattleActorManager {
    /**
     * Keyed by the group id passed as eventId, eventBaseId or actorType below; every method checks
     * containsKey first, so an unknown group is skipped rather than created.
     */
    public Map<Integer, LinkedList<BattleActor>> actorsByGroup = new HashMap();
    public EventListener battleController;
    public MenuScreen battleEvents;

    /**
     * Inner (non-static) class, so instances are created through a BattleActorManager. The active
     * flag picks the mode: when true, items sit at a fixed stride and scrolling follows dragPos;
     * when false, scrolling uses offsetsX and offsetsY.
     */
    public class BattleActor {
        public boolean active = false;
        public int dragDirectionX;
        public int dragStartX;
        /**
         * Farthest item right and bottom edge, measured from originalBounds. addItem and
         * layoutItems only ever raise these values. An axis scrolls only while its extent exceeds
         * the bounds width or height.
         */
        public int extentX;
        public int extentY;
        public int itemCount;
        public float moveSpeed;
        public boolean pressed;
        /**
         * Scroll position for active actors: handleTouch adds the swipe distance divided by 50 and
         * clamps it, and updateActorPositions eases offsetX and offsetY toward it.
         */
        public float dragPos;

        public float offsetX;
        public float offsetY;
        /**
         * originalBounds is relative; bounds is the same rectangle shifted by originX and originY,
         * and touch coordinates are compared against it.
         */
        public Bounds originalBounds;
        public Bounds bounds;
        public Widget[] items;
        public int originX;
        public int originY;
        /**
         * Index into items of the entry touched at touch-down, or -1 when nothing is selected;
         * lastSelectedIndex keeps the value from before the last reset.
         */
        public int selectedIndex;
        public int lastSelectedIndex;
        /**
         * Five-slot arrays handed to BattleMath.updateFloatAnimation for inactive actors. Slot 1
         * holds the scroll range (extent minus bounds size), slot 2 accumulates half the drag
         * distance, and slot 3 is zeroed on each drag move.
         */
        public float[] offsetsX;
        public float[] offsetsY;

        public BattleActor(int originX, int originY, int x, int y, int width, int height) {
            this.originX = originX;
            this.originY = originY;
            this.selectedIndex = -1;
            this.lastSelectedIndex = -1;
            this.offsetsX = new float[5];
            this.offsetsY = new float[5];
            this.offsetsX[0] = 0.0f;
            // extentX and extentY are still zero here, so slot 1 starts at 0 until layoutItems or
            // addItem stores the real range.
            this.offsetsX[1] = (float) this.extentX;
            this.offsetsX[2] = 0.0f;
            this.offsetsY[0] = 0.0f;
            this.offsetsY[1] = (float) this.extentY;
            this.offsetsY[2] = 0.0f;
            setBounds(new Bounds(x, y, width, height));
            this.bounds = new Bounds(originX + x, originY + y, width, height);
        }

        /**
         * column becomes dragStartX, the lower bound passed to clampToRange; alignX becomes
         * moveSpeed, the stride; alignY becomes dragDirectionX. itemCount is raised to at least
         * column. layoutItems reads active, so the stride layout applies only to items set after
         * this call.
         */
        public void activate(int column, float alignX, int alignY) {
            this.active = true;
            this.moveSpeed = alignX;
            this.dragDirectionX = alignY;
            this.dragStartX = column;
            if (this.itemCount < this.dragStartX) {
                this.itemCount = this.dragStartX;
            }
        }

        public void setBounds(Bounds bounds) {
            this.originalBounds = bounds;
            this.bounds = new Bounds(this.originX + this.originalBounds.x, this.originY + this.originalBounds.y, this.originalBounds.width, this.originalBounds.height);
        }

        public void clearItems() {
            this.items = null;
        }

        /**
         * Rebuilds the array with one more element. It then re-measures the extents over every
         * item, hidden ones included (layoutItems counts only visible items), and repeats the
         * layout step of layoutItems.
         */
        public void addItem(Widget item) {
            List<Widget> list = new ArrayList<>(Arrays.asList(this.items));
            list.add(item);
            this.items = list.toArray(new Widget[0]);
            for (Widget i : this.items) {
                if (this.extentX < (i.x + i.width) - this.originalBounds.x) {
                    this.extentX = (i.x + i.width) - this.originalBounds.x;
                }
                if (this.extentY < (i.y + i.height) - this.originalBounds.y) {
                    this.extentY = (i.y + i.height) - this.originalBounds.y;
                }
            }
            if (this.active) {
                int cnt;
                if (this.extentX > this.bounds.width) {
                    cnt = 0;
                    Widget[] toType = this.items;
                    for (Widget i : toType) {
                        i.x = (int) ((this.moveSpeed * ((float) cnt)) + ((float) this.originalBounds.x));
                        if (i.visible) {
                            cnt++;
                        }
                    }
                    this.itemCount = cnt;
                }
                if (this.extentY > this.bounds.height) {
                    cnt = 0;
                    Widget[] toType = this.items;
                    for (Widget i : toType) {
                        i.y = (int) ((this.moveSpeed * ((float) cnt)) + ((float) this.originalBounds.y));
                        if (i.visible) {
                            cnt++;
                        }
                    }
                    this.itemCount = cnt;
                    return;
                }
                return;
            }
            this.offsetsX[0] = 0.0f;
            this.offsetsX[1] = (float) (this.extentX - this.bounds.width);
            this.offsetsX[2] = 0.0f;
            this.offsetsY[0] = 0.0f;
            this.offsetsY[1] = (float) (this.extentY - this.bounds.height);
            this.offsetsY[2] = 0.0f;
        }

        /**
         * All three overloads store the caller's array, or a copy taken from the Vector, and then
         * run layoutItems.
         */
        public void setItems(EventButton[] event_items) {
            this.items = new EventButton[event_items.length];
            this.items = event_items;
            layoutItems();
        }

        public void setItems(Widget[] actor_items) {
            this.items = new Widget[actor_items.length];
            this.items = actor_items;
            layoutItems();
        }

        public void setItems(Vector<Widget> items) {
            this.items = new Widget[items.size()];
            this.items = (Widget[]) items.toArray(this.items);
            layoutItems();
        }

        /**
         * Grows extentX and extentY from the visible items. An active actor is then laid out along
         * each axis that overflows; an inactive one instead stores the scroll range in offsetsX[1]
         * and offsetsY[1].
         */
        public void layoutItems() {
            int cnt;
            for (Widget i : this.items) {
                if (i.visible) {
                    if (this.extentX < (i.x + i.width) - this.originalBounds.x) {
                        this.extentX = (i.x + i.width) - this.originalBounds.x;
                    }
                    if (this.extentY < (i.y + i.height) - this.originalBounds.y) {
                        this.extentY = (i.y + i.height) - this.originalBounds.y;
                    }
                }
            }
            if (this.active) {
                // Each item goes to originalBounds.x plus moveSpeed times the number of visible
                // items before it, so a hidden item shares the slot of the next visible one. With
                // stride 80, origin 10 and items visible, hidden, visible: x = 10, 90, 90, and
                // itemCount = 2.
                if (this.extentX > this.bounds.width) {
                    cnt = 0;
                    Widget[] toType = this.items;
                    for (Widget i2 : toType) {
                        i2.x = (int) ((this.moveSpeed * ((float) cnt)) + ((float) this.originalBounds.x));
                        if (i2.visible) {
                            cnt++;
                        }
                    }
                    this.itemCount = cnt;
                }
                if (this.extentY > this.bounds.height) {
                    cnt = 0;
                    Widget[] toType = this.items;
                    for (Widget i3 : toType) {
                        i3.y = (int) ((this.moveSpeed * ((float) cnt)) + ((float) this.originalBounds.y));
                        if (i3.visible) {
                            cnt++;
                        }
                    }
                    this.itemCount = cnt;
                    return;
                }
                return;
            }
            this.offsetsX[0] = 0.0f;
            // Content 500 wide in bounds 300 wide gives offsetsX[1] = 200; a zero or negative
            // value means the axis does not overflow.
            this.offsetsX[1] = (float) (this.extentX - this.bounds.width);
            this.offsetsX[2] = 0.0f;
            this.offsetsY[0] = 0.0f;
            this.offsetsY[1] = (float) (this.extentY - this.bounds.height);
            this.offsetsY[2] = 0.0f;
        }
    }

    public BattleActorManager(MenuScreen battleEvents, EventListener battleController) {
        this.battleEvents = battleEvents;
        this.battleController = battleController;
    }

    public void setActors(int eventId, LinkedList<BattleActor> actors) {
        this.actorsByGroup.put(Integer.valueOf(eventId), actors);
    }

    /**
     * Appends only to a group that already exists; an unknown eventId is ignored, so the group
     * must be created with setActors first.
     */
    public void addActor(int eventId, BattleActor actor) {
        if (this.actorsByGroup.containsKey(Integer.valueOf(eventId))) {
            LinkedList<BattleActor> obj = (LinkedList) this.actorsByGroup.get(Integer.valueOf(eventId));
            obj.add(actor);
            this.actorsByGroup.put(Integer.valueOf(eventId), obj);
        }
    }

    /**
     * Replaces the entry when index is inside the list; any larger index appends at the end (size
     * 2, index 5 puts the actor at position 2). A negative index passes the size test and makes
     * LinkedList.set throw IndexOutOfBoundsException.
     */
    public void setActorAt(int eventId, int index, BattleActor actor) {
        if (this.actorsByGroup.containsKey(Integer.valueOf(eventId))) {
            LinkedList<BattleActor> obj = (LinkedList) this.actorsByGroup.get(Integer.valueOf(eventId));
            if (obj.size() > index) {
                obj.set(index, actor);
            } else {
                obj.add(actor);
            }
            this.actorsByGroup.put(Integer.valueOf(eventId), obj);
        }
    }

    /**
     * Returns the stored list itself, so changing it changes the group; returns null when the
     * group does not exist.
     */
    public List<BattleActor> getActors(int eventId) {
        if (this.actorsByGroup.containsKey(Integer.valueOf(eventId))) {
            return (List) this.actorsByGroup.get(Integer.valueOf(eventId));
        }
        return null;
    }

    /**
     * Active actors ease offsetX and offsetY toward the shared dragPos, using moveSpeed and
     * dragDirectionX; inactive actors advance their offset arrays. In both modes an axis moves
     * only while its content overflows the bounds.
     */
    public void updateActorPositions(int eventBaseId) {
        if (this.actorsByGroup.containsKey(Integer.valueOf(eventBaseId))) {
            for (BattleActor actor : (List<BattleActor>) this.actorsByGroup.get(Integer.valueOf(eventBaseId))) {
                if (actor.active) {
                    if (actor.extentX > actor.bounds.width) {
                        actor.offsetX = BattleMath.approachValue(actor.offsetX, actor.dragPos, actor.moveSpeed, actor.dragDirectionX);
                    }
                    if (actor.extentY > actor.bounds.height) {
                        actor.offsetY = BattleMath.approachValue(actor.offsetY, actor.dragPos, actor.moveSpeed, actor.dragDirectionX);
                    }
                } else {
                    if (actor.extentX > actor.bounds.width) {
                        BattleMath.updateFloatAnimation(actor.offsetsX);
                    }
                    if (actor.extentY > actor.bounds.height) {
                        BattleMath.updateFloatAnimation(actor.offsetsY);
                    }
                }
            }
        }
    }

    /**
     * tile.state 0 starts a press; any other state is a move, and tile.released marks its end.
     * Later moves drop the selection once they look like a drag, and a release on the same item
     * triggers the action.
     */
    public void handleTouch(int actorType, Sprite tile) {
        if (this.actorsByGroup.containsKey(Integer.valueOf(actorType))) {
            for (BattleActor actor : (List<BattleActor>) this.actorsByGroup.get(Integer.valueOf(actorType))) {
                // touch down
                if (tile.state == 0) {
                    if (actor.active) {
                        actor.selectedIndex = findHitRegionIndex(actor, tile);
                        actor.pressed = false;
                        // If a button on battleEvents already holds the touch, processing stops
                        // for this actor and for every remaining actor in the group.
                        if (this.battleEvents.sprites.pressedButton != -1) {
                            return;
                        }
                        if (this.battleEvents.sprites.pressedButton == -1 && tile.x >= actor.bounds.x && tile.x <= actor.bounds.x + actor.bounds.width && tile.y >= actor.bounds.y && tile.y <= actor.bounds.y + actor.bounds.height) {
                            actor.pressed = true;
                        }
                        continue;
                    }
                    actor.pressed = false;
                    // Inactive actors get their hit index from battleController.onQuery rather
                    // than findHitRegionIndex; touches on the bounds edges count as inside.
                    if (this.battleEvents.sprites.pressedButton == -1 && tile.x >= actor.bounds.x && tile.x <= actor.bounds.x + actor.bounds.width && tile.y >= actor.bounds.y && tile.y <= actor.bounds.y + actor.bounds.height) {
                        actor.selectedIndex = this.battleController.onQuery(actorType, actor, tile);
                        actor.pressed = true;
                    }
                    continue;
                }
                // lastX - x and lastY - y (the touch's previous position) are treated as this event's movement on each axis.
                float deltaX = Math.abs(tile.lastX - tile.x);
                float deltaY = Math.abs(tile.lastY - tile.y);
                if (actor.active) {
                    if (actor.pressed) {
                        if (tile.released) {
                            // Fires only when the release lands on the item pressed at touch-down
                            // and that item differs from lastSelectedIndex, so the same entry is
                            // not pressed twice in a row.
                            if (actor.selectedIndex >= 0 && actor.selectedIndex == findHitRegionIndex(actor, tile) && actor.lastSelectedIndex != actor.selectedIndex) {
                                this.battleEvents.sprites.pressButton(actor.items[actor.selectedIndex].actionId);
                            }
                            actor.lastSelectedIndex = actor.selectedIndex;
                            actor.selectedIndex = -1;
                        }
                        float previousDragPos = actor.dragPos;
                        // the touch may drift this far across the scroll axis before the drag is released
                        int paddingX = 60;
                        int paddingY;
                        // Padding cases: horizontal overflow alone gives paddingX 0 and paddingY
                        // 60; vertical alone gives 60 and 0; both give 60 and 0; neither gives 0
                        // and 0. Moving from lastX 300 to x 200 adds 2.0 to dragPos, and moves of
                        // 3 pixels or less add nothing.
                        if (actor.extentX > actor.bounds.width) {
                            if (deltaX > 3.0f) {
                                actor.dragPos += (tile.lastX - tile.x) / 50.0f;
                            }
                            paddingY = 60;
                        } else {
                            paddingY = 0;
                        }
                        if (actor.extentY > actor.bounds.height) {
                            if (deltaY > 3.0f) {
                                actor.dragPos += (tile.lastY - tile.y) / 50.0f;
                            }
                            paddingY = 0;
                        } else {
                            paddingX = 0;
                        }
                        // A change of more than 0.15 in one event (7.5 pixels at the divisor of
                        // 50) cancels the pending selection, so the release presses no button.
                        if (Math.abs(previousDragPos - actor.dragPos) > 0.15f) {
                            actor.lastSelectedIndex = actor.selectedIndex;
                            actor.selectedIndex = -1;
                        }
                        if (tile.x >= actor.bounds.x - paddingX && tile.x <= actor.bounds.x + actor.bounds.width + paddingX && tile.y >= actor.bounds.y - paddingY && tile.y <= actor.bounds.y + actor.bounds.height + paddingY) {
                            // Inside the padded area the last clampToRange argument follows
                            // tile.released. Leaving the area ends the press and passes true, as a
                            // release would.
                            actor.dragPos = BattleMath.clampToRange(actor.dragPos, actor.dragStartX, actor.itemCount, tile.released);
                            continue;
                        }
                        actor.pressed = false;
                        actor.dragPos = BattleMath.clampToRange(actor.dragPos, actor.dragStartX, actor.itemCount, true);
                    }
                    continue;
                }
                if (actor.pressed) {
                    if (tile.released) {
                        // onQuery is asked again at the release point, and onEvent fires only if
                        // it returns the item selected at touch-down.
                        if (actor.selectedIndex >= 0 && actor.selectedIndex == this.battleController.onQuery(actorType, actor, tile)) {
                            this.battleController.onEvent(actorType, actor, tile);
                        }
                        actor.lastSelectedIndex = actor.selectedIndex;
                        actor.selectedIndex = -1;
                    }
                    // Also runs right after a release, since selectedIndex has just been reset.
                    // Half the finger movement goes into slot 2: lastX 120 to x 100 adds 10.
                    if (actor.selectedIndex == -1) {
                        if (actor.extentX > actor.bounds.width) {
                            actor.offsetsX[2] = actor.offsetsX[2] + ((tile.lastX - tile.x) / 2.0f);
                            actor.offsetsX[3] = 0.0f;
                        }
                        if (actor.extentY > actor.bounds.height) {
                            actor.offsetsY[2] = actor.offsetsY[2] + ((tile.lastY - tile.y) / 2.0f);
                            actor.offsetsY[3] = 0.0f;
                        }
                    }
                }
                // Reached only by inactive actors, pressed or not: a move of 2 pixels or more
                // along an overflowing axis drops the selection.
                if (actor.extentX > actor.bounds.width && deltaX >= 2.0f) {
                    actor.lastSelectedIndex = actor.selectedIndex;
                    actor.selectedIndex = -1;
                }
                if (actor.extentY > actor.bounds.height && deltaY >= 2.0f) {
                    actor.lastSelectedIndex = actor.selectedIndex;
                    actor.selectedIndex = -1;
                }
            }
        }
    }

    /**
     * Returns the first visible item under the touch, or -1; an inactive actor always gets -1. On
     * an overflowing axis the scroll offset is subtracted: with origin 0, item.x 250, offsetX 100
     * and bounds 0 to 300, eventX is 150 and the item is tested. With item.x 400, eventX is 300
     * and the search ends.
     */
    public int findHitRegionIndex(BattleActor actor, Sprite tile) {
        for (int i = 0; i < actor.items.length; i++) {
            if (actor.active && actor.items[i].visible) {
                float eventX = actor.originX + actor.items[i].x;
                float eventY = actor.originY + actor.items[i].y;
                // items scrolled before the view are skipped; once one lies past its end nothing further can be hit
                if (actor.extentX > actor.bounds.width) {
                    eventX = actor.originX + actor.items[i].x - actor.offsetX;
                    if (actor.items[i].width + eventX <= actor.bounds.x) {
                        continue;
                    }
                    if (eventX >= actor.bounds.x + actor.bounds.width) {
                        return -1;
                    }
                }
                if (actor.extentY > actor.bounds.height) {
                    eventY = actor.originY + actor.items[i].y - actor.offsetY;
                    if (actor.items[i].height + eventY <= actor.bounds.y) {
                        continue;
                    }
                    if (eventY >= actor.bounds.y + actor.bounds.height) {
                        return -1;
                    }
                }
                if (GameUtils.pointInRect(eventX, eventY, actor.items[i].width, actor.items[i].height, tile.x, tile.y)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
