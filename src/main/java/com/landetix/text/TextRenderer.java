/*
 * Renders strings into textures, one per laid-out line, caches them by text and style, and draws
 * them as sprites through spriteGroup with alignment, scaling and an optional outline. A draw
 * looks the text up in the primary cache, or in the secondary one while useSecondary is set. On a
 * miss, layoutWrapped splits the text at a width or at $n, and layoutLine paints each line,
 * applying markup, and uploads it. The lines of one text are chained through offsetY. Primary
 * entries follow a begin, draw, end cycle that evicts lines not drawn in between, while clear
 * empties the secondary cache. The static Paints and font size are shared with the measuring and
 * truncating helpers.
 */
package com.landetix.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.landetix.graphics.GlRenderer;
import com.landetix.graphics.TextureAtlas;
import com.landetix.graphics.TextureHandle;
import com.landetix.graphics.TextureLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders text lines into textures and draws them. Text may contain '$' markup codes
 * ($n line break, $sNNN size, $fpNN / $fmNN / $fsNN / $fNN font changes, $NN palette color).
 */
public class TextRenderer {

    /**
     * Alignment codes for drawText2's last argument and drawTextScaled's alignH. LEFT and RIGHT
     * take y as the top edge, with x as the left or right edge, and CENTER takes (x, y) as the
     * line's center. END and FULL take y as the bottom edge, with x as the left or right edge. The
     * value 30 has no constant: in drawText2 it centers horizontally, with the bottom edge at y.
     */
    public static final int ALIGN_RIGHT = 10;
    public static final int ALIGN_CENTER = 20;
    public static final int ALIGN_END = 40;
    public static final int ALIGN_FULL = 50;
    public static final int ALIGN_LEFT = 0;
    /**
     * Size last passed to setFontSize. It starts at -1 so the first call always reaches the Paint.
     * It is also the base for the $fp and $fm codes, the emoji advance, and the cache key stored
     * in offsetX.
     */
    public static int fontSize = -1;
    /**
     * Multiplied by fontSize to give the advance of an emoji or symbol pair instead of measuring
     * its glyph, e.g. 50 * 1.15 = 57.5 pixels.
     */
    private static final float LINE_SPACING = 1.15f;
    /**
     * Starts at -1 so the first setTypefaceIndex call always applies; only that method changes it.
     */
    private static int currentTypefaceIndex = -1;
    /**
     * setTypefaceIndex and setSecondaryFont apply this for index 2 and typefaceBold for index 1.
     */
    protected static Typeface typeface;
    /**
     * When true, every parser here treats '$' as an ordinary character: layout, painting,
     * measuring and marker counting.
     */
    public static boolean markupDisabled;
    /**
     * Base size of measurePaint, set by setSecondaryFont. Relative size codes and emoji widths in
     * measureSecondaryWidth build on it.
     */
    public static int secondaryFontSize;
    protected static Typeface typefaceBold;
    /**
     * Shared by all instances. It paints every cached line and does most of the measuring, so a
     * size, typeface or color set on it by one call carries into the next.
     */
    public static Paint textPaint;
    /**
     * Used only by measureSecondaryWidth and computeSpacing, so those can measure at a size other
     * than textPaint's.
     */
    public static Paint measurePaint;

    /**
     * Palette for the $NN markup code: 70 RGB triples indexed 00 to 69. A code outside that range
     * throws while painting, and layoutWrapped's catch then rolls the text back.
     */
    public int[][] colorTable;
    /**
     * Live primary entries occupy textEntries[0..entryCount); removeEntry keeps them packed from
     * index 0.
     */
    public int entryCount;
    /**
     * Part of the cache key, stored in entry.level. Draw calls also pass it to layoutWrapped as
     * the wrap width, so a nonzero value wraps new text at that many pixels. drawTextStyled sets
     * it for a single call.
     */
    public int styleId;
    public GameView host;
    /**
     * When true, $NN codes are still consumed but leave the foreground color unchanged.
     */
    public boolean paletteLocked;
    /**
     * One flag per primary entry. begin sets them all, drawing clears the drawn lines' flags, and
     * end evicts every entry whose flag is still set. removeEntry shifts the flags along with the
     * entries.
     */
    public boolean[] activeFlags;
    /**
     * Per-line records. Here label holds the full source text, offsetX the font size, slotsA and
     * slotsB the foreground and outline RGB, and level the styleId. enabled says whether a lookup
     * may start at this entry, active whether the line is outlined, offsetY gives the next line's
     * index or -1, and count gives its texture slot.
     */
    public GameStateSnapshot[] textEntries;
    /**
     * Texture slots, indexed by an entry's count rather than by the entry's position, so
     * removeEntry can shift entries without moving textures. purchased marks a slot as in use.
     */
    public PurchaseHolder[] textBlocks;
    /**
     * Second cache with twice the capacity, used while useSecondary is set. addText fills it and
     * clear empties it.
     */
    GameStateSnapshot[] secondaryEntries;
    PurchaseHolder[] secondaryBlocks;
    int secondaryCount;

    /**
     * RGBA of the text, 0 to 255 each. The RGB part is copied into each entry as part of its cache
     * key.
     */
    public int[] foregroundColor;
    /**
     * RGBA of the outline; a negative red component means no outline. setForegroundColor and every
     * completed draw reset it to -1.
     */
    public int[] backgroundColor;
    /**
     * With 0, lines step by their texture height plus 2. A negative value shortens that step by
     * its size, and a positive value is used as the whole step.
     */
    private float lineGap;
    /**
     * Sizes of the secondary (400) and primary (200) pools. All entries and slots are allocated
     * once in the constructor and then reused.
     */
    public final int longCapacity;
    public final int shortCapacity;
    /**
     * Draws the line sprites and uploads each painted bitmap through loadBitmap.
     */
    public GlRenderer spriteGroup;
    public final int rowLimit;
    /**
     * While true, lookups, layout, removal and drawing all use the secondary arrays. addText and
     * clear set it only for their own duration.
     */
    public boolean useSecondary;
    /**
     * Extra pixels added to each line's height in layoutLine and measureHeight, half of them above
     * the glyphs. They are taken back out when lines are stepped or bottom-aligned.
     */
    private float verticalOffset;

    /**
     * Builds every pool entry, slot and TextureAtlas up front. It then creates textPaint before
     * setFontSize and the color arrays before the color setters, because those calls use them.
     * Since textPaint and measurePaint are static, each new instance replaces the Paints used by
     * earlier ones.
     */
    public TextRenderer(GameView gameView) {
        rowLimit = 30;
        shortCapacity = 200;
        longCapacity = shortCapacity * 2;
        verticalOffset = 0f;
        colorTable = new int[][]{{0, 0, 0}, {255, 255, 255}, {255, 247, 207}, {0, 204, 255}, {0, 98, 143},
            {255, 221, 101}, {236, 202, 42}, {222, 255, 134}, {255, 247, 207}, {29, 223, 166},
            {247, 209, 6}, {255, 210, 0}, {226, 234, 7}, {255, 234, 0}, {143, 0, 114},
            {255, 180, 0}, {240, 232, 192}, {255, 211, 6}, {220, 202, 153}, {255, 240, 0},
            {40, 32, 22}, {0, 107, 138}, {55, 49, 31}, {98, 0, 134}, {255, 255, 0}, {246, 255, 0},
            {255, 216, 0}, {250, 62, 93}, {0, 210, 255}, {255, 222, 13}, {255, 228, 0},
            {192, 226, 33}, {207, 232, 67}, {228, 40, 255}, {255, 192, 0}, {252, 197, 30},
            {247, 203, 0}, {0, 255, 132}, {229, 31, 73}, {91, 152, 244}, {0, 240, 255},
            {255, 60, 0}, {234, 188, 50}, {255, 48, 0}, {255, 144, 0}, {35, 92, 255},
            {210, 255, 0}, {0, 255, 198}, {255, 252, 0}, {255, 75, 75}, {195, 244, 0},
            {12, 255, 0}, {24, 177, 255}, {236, 88, 241}, {255, 241, 123}, {181, 173, 155},
            {254, 223, 18}, {240, 0, 255}, {0, 255, 42}, {209, 254, 0}, {243, 224, 166},
            {216, 255, 0}, {251, 217, 134}, {251, 173, 134}, {57, 189, 97}, {255, 88, 88},
            {203, 0, 241}, {255, 237, 83}, {201, 255, 56}, {255, 56, 56}};
        host = gameView;
        // The renderer is read once here, so a later change to host.renderer is not seen by this
        // instance.
        spriteGroup = host.renderer;
        entryCount = 0;
        styleId = 0;
        paletteLocked = false;
        activeFlags = new boolean[shortCapacity];
        textEntries = new GameStateSnapshot[shortCapacity];
        textBlocks = new PurchaseHolder[shortCapacity];

        // Each slot gets its own TextureAtlas, which layoutLine refills in place each time the
        // slot is used.
        for (int entryIdx = 0; entryIdx < shortCapacity; ++entryIdx) {
            textEntries[entryIdx] = new GameStateSnapshot();
            textBlocks[entryIdx] = new PurchaseHolder();
            textBlocks[entryIdx].purchaseItem = new TextureAtlas();
        }

        secondaryEntries = new GameStateSnapshot[longCapacity];
        secondaryBlocks = new PurchaseHolder[longCapacity];

        for (int entryIdx = 0; entryIdx < longCapacity; ++entryIdx) {
            secondaryEntries[entryIdx] = new GameStateSnapshot();
            secondaryBlocks[entryIdx] = new PurchaseHolder();
            secondaryBlocks[entryIdx].purchaseItem = new TextureAtlas();
        }

        secondaryCount = 0;
        foregroundColor = new int[4];
        backgroundColor = new int[4];
        // textPaint must exist before setFontSize below, which calls setTextSize on it.
        textPaint = new Paint(65);
        // On the first instance fontSize is still -1, so this call sets the Paint's size to 50.
        setFontSize(50);
        setLineGap(0f);
        setForegroundColor(0, 0, 0, 255);
        setBackgroundColor(-1, -1, -1, 255);
        // A null typeface makes Android fall back to its default typeface.
        textPaint.setTypeface((Typeface) null);
        measurePaint = new Paint(65);
        useSecondary = false;
        markupDisabled = false;
    }

    /**
     * Index 0 selects monospace, 1 typefaceBold and 2 typeface. Other values leave the
     * typeface unchanged but are still recorded. A call with the current index is skipped.
     */
    public static void setTypefaceIndex(int newIndex) {
        if (TextRenderer.currentTypefaceIndex == newIndex) {
            return;
        }

        switch (newIndex) {
            case 0:
                TextRenderer.textPaint.setTypeface(Typeface.MONOSPACE);
                break;
            case 1:
                TextRenderer.textPaint.setTypeface(TextRenderer.typefaceBold);
                break;
            case 2:
                TextRenderer.textPaint.setTypeface(TextRenderer.typeface);
                break;
        }

        TextRenderer.currentTypefaceIndex = newIndex;
    }

    public void setLineGap(float gap) {
        lineGap = gap;
    }

    /**
     * Marks every primary slot as not yet drawn. Call it before a frame's draws so end can tell
     * which cached lines went unused.
     */
    public void begin() {
        for (int flagIdx = 0; flagIdx < shortCapacity; ++flagIdx) {
            activeFlags[flagIdx] = true;
        }
    }

    /**
     * Sweeps out every entry whose flag is still set. Drawing clears an entry's flag, so calling
     * begin before a frame and this method after it drops the lines that were not drawn in
     * between.
     */
    public void end() {
        // entryCount is read again on every pass because removeEntry shrinks it.
        for (int entryIdx = 0; entryIdx < entryCount; ++entryIdx) {
            if (activeFlags[entryIdx]) {
                removeEntry(entryIdx);
                // Stays on this index, because removeEntry moved the next entry and its flag into
                // it.
                --entryIdx;
            }
        }
    }

    /**
     * Frees the entry's texture slot and closes the gap by shifting every later entry down one
     * place. Forward chain links are decremented to follow that shift, entries before entryIdx are
     * not touched, and the vacated last record is blanked.
     */
    public void removeEntry(int entryIdx) {
        if (useSecondary) {
            // The texture is found through count, the slot index, not through entryIdx.
            TextureLoader.releaseTexture(secondaryBlocks[secondaryEntries[entryIdx].count].purchaseItem);
            secondaryBlocks[secondaryEntries[entryIdx].count].purchased = false;

            while (entryIdx < secondaryCount - 1) {
                secondaryEntries[entryIdx].copyFrom(secondaryEntries[entryIdx + 1]);
                // offsetY links point to a later index, which has just moved down one place; -1
                // marks a chain end and is left alone. E.g. after removing entry 3, the entry that
                // moves from 5 to 4 and linked to 6 now links to 5.
                if (secondaryEntries[entryIdx].offsetY >= 0) {
                    --secondaryEntries[entryIdx].offsetY;
                }

                ++entryIdx;
            }

            --secondaryCount;
            // Blanks the vacated record past the live range, so no stale label or color values
            // remain there.
            secondaryEntries[secondaryCount].label = "";
            secondaryEntries[secondaryCount].slotsA[0] = -1;
            secondaryEntries[secondaryCount].slotsA[1] = -1;
            secondaryEntries[secondaryCount].slotsA[2] = -1;
        } else {
            TextureLoader.releaseTexture(textBlocks[textEntries[entryIdx].count].purchaseItem);
            textBlocks[textEntries[entryIdx].count].purchased = false;

            while (entryIdx < entryCount - 1) {
                textEntries[entryIdx].copyFrom(textEntries[entryIdx + 1]);
                if (textEntries[entryIdx].offsetY >= 0) {
                    --textEntries[entryIdx].offsetY;
                }

                // Flags move with their entries, so end's sweep still checks the right lines.
                activeFlags[entryIdx] = activeFlags[entryIdx + 1];
                ++entryIdx;
            }

            --entryCount;
            textEntries[entryCount].label = "";
            textEntries[entryCount].slotsA[0] = -1;
            textEntries[entryCount].slotsA[1] = -1;
            textEntries[entryCount].slotsA[2] = -1;
        }
    }

    /**
     * Pre-renders a text into the secondary cache unless a matching entry already exists there. It
     * lays the text out with styleId as the wrap width and width as the per-character gap. It
     * returns silently when the secondary pool is full, and it draws nothing.
     */
    public void addText(String line, int width) {
        if (secondaryCount >= longCapacity) {
            return;
        }

        if (findSecondaryIndex(line) < 0) {
            // Set around layoutWrapped because layoutLine and the free-slot search choose their
            // arrays from this flag.
            useSecondary = true;
            layoutWrapped(line, styleId, secondaryCount, width);
            useSecondary = false;
        }

    }

    /**
     * Removes every secondary entry from the front, releasing each texture; each removeEntry(0)
     * shifts the rest down.
     */
    public void clear() {
        useSecondary = true;

        while (secondaryCount > 0) {
            removeEntry(0);
        }

        useSecondary = false;
    }

    /**
     * Linear search for the lowest-indexed enabled primary entry whose full text, font size,
     * foreground RGB, outline RGB and styleId all match the current state; returns -1 if none
     * does. Alpha, typeface and lineGap are not part of the key, so a change to only those reuses
     * the old texture.
     */
    private int findCachedIndex(String line) {
        for (int idx = 0; idx < entryCount; ++idx) {
            GameStateSnapshot entry = textEntries[idx];

            if (entry.enabled && entry.label.compareTo(line) == 0
                    && TextRenderer.fontSize == entry.offsetX
                    && foregroundColor[0] == entry.slotsA[0]
                    && foregroundColor[1] == entry.slotsA[1]
                    && foregroundColor[2] == entry.slotsA[2]
                    && backgroundColor[0] == entry.slotsB[0]
                    && backgroundColor[1] == entry.slotsB[1]
                    && backgroundColor[2] == entry.slotsB[2] && entry.level == styleId) {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Same matching rules as findCachedIndex, applied to the secondary entries.
     */
    private int findSecondaryIndex(String line) {
        for (int idx = 0; idx < secondaryCount; ++idx) {
            GameStateSnapshot entry = secondaryEntries[idx];

            if (entry.enabled && entry.label.compareTo(line) == 0
                    && TextRenderer.fontSize == entry.offsetX
                    && foregroundColor[0] == entry.slotsA[0]
                    && foregroundColor[1] == entry.slotsA[1]
                    && foregroundColor[2] == entry.slotsA[2]
                    && backgroundColor[0] == entry.slotsB[0]
                    && backgroundColor[1] == entry.slotsB[1]
                    && backgroundColor[2] == entry.slotsB[2] && entry.level == styleId) {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Order matters: setForegroundColor turns the outline off, so setOutline or setBackgroundColor
     * must come after this call to take effect.
     */
    public void setStyle(int typefaceIndex, int size, int r, int g, int b, int a) {
        setTypefaceIndex(typefaceIndex);
        setFontSize(size);
        setForegroundColor(r, g, b, a);
    }

    public void setFont(int typefaceIndex, int size, int r, int g, int b, int a) {
        setStyle(typefaceIndex, size, r, g, b, a);
    }

    /**
     * Unlike setTypefaceIndex, a repeated index is not skipped. Other indexes keep measurePaint's
     * typeface, while the size is always applied.
     */
    public static void setSecondaryFont(int typefaceIndex, int size) {
        switch (typefaceIndex) {
            case 0:
                measurePaint.setTypeface(Typeface.MONOSPACE);
                break;
            case 1:
                measurePaint.setTypeface(TextRenderer.typefaceBold);
                break;
            case 2:
                measurePaint.setTypeface(TextRenderer.typeface);
                break;
        }

        measurePaint.setTextSize(size);
        TextRenderer.secondaryFontSize = size;
    }

    /**
     * Also turns the outline off, so any outline must be set after the color.
     */
    public void setForegroundColor(int r, int g, int b, int a) {
        foregroundColor[0] = r;
        foregroundColor[1] = g;
        foregroundColor[2] = b;
        foregroundColor[3] = a;
        setBackgroundColor(-1, -1, -1, 255);
    }

    /**
     * Calls setTextSize only when size differs from fontSize. Code that sets textPaint's size
     * directly, such as markup in layoutLine, measureHeight and measureWithSize's $s code, leaves
     * fontSize as it was. A following setFontSize with that same value therefore does not restore
     * the Paint.
     */
    public static void setFontSize(int size) {
        if (TextRenderer.fontSize != size) {
            TextRenderer.textPaint.setTextSize(size);
        }

        TextRenderer.fontSize = size;
    }

    /**
     * A red component below 0 turns the outline off. A value of 0 or more makes layoutLine paint
     * an outlined texture in these colors.
     */
    public void setBackgroundColor(int r, int g, int b, int a) {
        backgroundColor[0] = r;
        backgroundColor[1] = g;
        backgroundColor[2] = b;
        backgroundColor[3] = a;
    }

    /**
     * Same as setBackgroundColor. The outline stays until setForegroundColor or a completed draw
     * resets it.
     */
    public void setOutline(int r, int g, int b, int a) {
        setBackgroundColor(r, g, b, a);
    }

    public void setOutlineColor(int r, int g, int b, int a) {
        setBackgroundColor(r, g, b, a);
    }

    /**
     * Uses level as styleId for this one call, so new text wraps at level pixels and the cache is
     * keyed on it. alignH reaches drawText2 as its layout gap and alignV as its alignment code.
     * styleId returns to 0 afterwards.
     */
    public float drawTextStyled(String line, float x, float y, int alignH, int alignV, int level) {
        styleId = level;
        float result = drawText2(line, x, y, alignH, alignV);
        styleId = 0;
        return result;
    }

    /**
     * Draws the text (rendering and caching it first if needed) and returns the total height drawn.
     */
    public float drawText2(String text, float x, float y, int height, int alignH) {
        // Sum of each line's texture height plus 2; this is the return value and does not depend
        // on lineGap.
        float totalHeight = 0;

        try {

            // Empty or null text draws nothing and creates no entry.
            if ((text == null) || (text.length() <= 0)) {
                return 0f;
            }

            int entryIdx;
            if (useSecondary) {
                entryIdx = findSecondaryIndex(text);
            } else {
                entryIdx = findCachedIndex(text);
            }

            // On a cache miss the new chain starts at the current end of the pool, where
            // layoutWrapped writes its first line.
            if (entryIdx < 0) {
                if (useSecondary) {
                    entryIdx = secondaryCount;
                } else {
                    entryIdx = entryCount;
                }
                // styleId is passed as the wrap width and the fourth parameter as the
                // per-character gap. Text containing $n always breaks at its markers, because
                // measureTextWidth returns -100 for it, which never exceeds the width.
                layoutWrapped(text, styleId, entryIdx, height);
                // layoutWrapped swallows its errors and removes what it created, so an unchanged
                // count means the text could not be built and nothing is drawn.
                if (entryIdx >= (useSecondary ? secondaryCount : entryCount)) {
                    return 0f;
                }
            }

            // Moves y up by half of verticalOffset for every alignment except centered, cancelling
            // the half that layoutLine adds above the glyphs.
            if (alignH != ALIGN_CENTER) {
                y -= verticalOffset / 2;
            }

            GameStateSnapshot entry;
            PurchaseHolder purchase;
            // Follows the chain one line per pass, from the entry found or built above through
            // offsetY links, until a link of -1.
            while (true) {
                if (useSecondary) {
                    entry = secondaryEntries[entryIdx];
                    purchase = secondaryBlocks[entry.count];
                } else {
                    // Clearing the flag marks this line as drawn, which keeps end() from
                    // dropping it.
                    activeFlags[entryIdx] = false;
                    entry = textEntries[entryIdx];
                    purchase = textBlocks[entry.count];
                }
                // Returns 0, not the height drawn so far, if a slot has no atlas.
                if ((purchase == null) || (purchase.purchaseItem == null)) {
                    return 0f;
                }

                // Outlined textures hold the text at (1,1), where the text layer is stamped over
                // the outline. The sprite is moved back one pixel on each axis and restored after
                // drawing.
                if (entry.active) {
                    --x;
                    --y;
                }

                // frames[0] holds the unpadded line size. The rounded bitmap size matters only
                // through the UVs.
                switch (alignH) {
                    case ALIGN_LEFT:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0, x, y, purchase.purchaseItem.frames[0].width,
                                purchase.purchaseItem.frames[0].height);
                        break;
                    case ALIGN_RIGHT:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0,
                                x - purchase.purchaseItem.frames[0].width, y,
                                purchase.purchaseItem.frames[0].width,
                                purchase.purchaseItem.frames[0].height);
                        break;
                    // E.g. a 120x40 line centered at (200,100) is drawn from (140,80).
                    case ALIGN_CENTER:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0,
                                x - purchase.purchaseItem.frames[0].width / 2,
                                y - purchase.purchaseItem.frames[0].height / 2,
                                purchase.purchaseItem.frames[0].width,
                                purchase.purchaseItem.frames[0].height);
                        break;
                    // Horizontal center at x with the bottom edge at y, plus verticalOffset.
                    case 30:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0,
                                x - (purchase.purchaseItem.frames[0].width / 2),
                                (y - purchase.purchaseItem.frames[0].height) + verticalOffset,
                                purchase.purchaseItem.frames[0].width,
                                purchase.purchaseItem.frames[0].height);
                        break;
                    case ALIGN_END:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0, x, (y - purchase.purchaseItem.frames[0].height) + verticalOffset, purchase.purchaseItem.frames[0].width, purchase.purchaseItem.frames[0].height);
                        break;
                    case ALIGN_FULL:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0, x - purchase.purchaseItem.frames[0].width, (y - purchase.purchaseItem.frames[0].height) + verticalOffset, purchase.purchaseItem.frames[0].width, purchase.purchaseItem.frames[0].height);
                        break;
                }

                if (entry.active) {
                    ++x;
                    ++y;
                }

                // The +2 is the same spacing used when stepping y with lineGap 0.
                totalHeight += purchase.purchaseItem.frames[0].height + 2;
                if (entry.offsetY < 0) {
                    break;
                }

                entryIdx = entry.offsetY;
                // With verticalOffset 0 and a 40-pixel line, y moves 42 for lineGap 0, 38 for
                // lineGap -4, and exactly 30 for lineGap 30.
                if (lineGap == 0f) {
                    y += purchase.purchaseItem.frames[0].height - verticalOffset + 2f;
                    continue;
                }

                if (lineGap < 0f) {
                    y += purchase.purchaseItem.frames[0].height - verticalOffset + 2f + lineGap;
                    continue;
                }

                y += lineGap;
            }

            // The outline lasts for one completed draw; later calls draw plain text unless it is
            // set again.
            setBackgroundColor(-1, -1, -1, 255);

        } catch (Exception e) {
            System.err.println(text);
            return totalHeight;
        }

        return totalHeight;
    }

    /**
     * Same as drawText2, with the same argument order.
     */
    public float drawText(String text, float x, float y, int gap, int align) {
        return drawText2(text, x, y, gap, align);
    }

    public float drawString(String text, float x, float y, int gap, int align) {
        return drawText2(text, x, y, gap, align);
    }

    /**
     * Like drawTextStyled, with level used as styleId for one scaled draw.
     */
    public float drawTextScaledStyled(String line, float x, float y, int alignH, int alignV, int level, float scaleX, float scaleY) {
        styleId = level;
        float result = drawTextScaled(line, x, y, alignH, alignV, scaleX, scaleY);
        styleId = 0;
        return result;
    }

    /**
     * Uses the same lookup, layout and chain walk as drawText2, with every size and offset
     * multiplied by scaleX or scaleY. alignV is the layout gap and alignH the alignment. It has no
     * exception handler, so failures reach the caller.
     */
    public float drawTextScaled(String line, float x, float y, int alignH, int alignV, float scaleX, float scaleY) {
        float result = 0f;
        if ((line != null) && (line.length() > 0)) {
            int entryIdx;
            if (useSecondary) {
                entryIdx = findSecondaryIndex(line);
            } else {
                entryIdx = findCachedIndex(line);
            }

            if (entryIdx < 0) {
                if (useSecondary) {
                    entryIdx = secondaryCount;
                } else {
                    entryIdx = entryCount;
                }
                layoutWrapped(line, styleId, entryIdx, alignV);
                if (entryIdx >= (useSecondary ? secondaryCount : entryCount)) {
                    return 0f;
                }
            }

            if (alignH != ALIGN_CENTER) {
                y -= verticalOffset / 2 * scaleY;
            }

            while (true) {
                GameStateSnapshot entry;
                PurchaseHolder purchase;
                if (useSecondary) {
                    entry = secondaryEntries[entryIdx];
                    purchase = secondaryBlocks[entry.count];

                } else {
                    activeFlags[entryIdx] = false;
                    entry = textEntries[entryIdx];
                    purchase = textBlocks[entry.count];
                }
                if ((purchase == null) || (purchase.purchaseItem == null)) {
                    return 0f;
                }

                // The one-pixel outline correction is scaled to one texel: scaleX by scaleY
                // pixels.
                if (entry.active) {
                    x -= scaleX;
                    y -= scaleY;
                }

                // There is no case for 30 here, so that code draws nothing.
                switch (alignH) {
                    case ALIGN_LEFT:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0, x, y,
                                purchase.purchaseItem.frames[0].width * scaleX,
                                purchase.purchaseItem.frames[0].height * scaleY);
                        break;
                    case ALIGN_RIGHT:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0,
                                x - purchase.purchaseItem.frames[0].width * scaleX, y,
                                purchase.purchaseItem.frames[0].width * scaleX,
                                purchase.purchaseItem.frames[0].height * scaleY);
                        break;
                    case ALIGN_CENTER:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0,
                                x - purchase.purchaseItem.frames[0].width * scaleX / 2,
                                y - purchase.purchaseItem.frames[0].height * scaleY / 2,
                                purchase.purchaseItem.frames[0].width * scaleX,
                                purchase.purchaseItem.frames[0].height * scaleY);
                        break;
                    case ALIGN_END:
                        // E.g. height 40, scaleY 1.5 and verticalOffset 0 put the top edge at y -
                        // 60.
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0, x,
                                y - (purchase.purchaseItem.frames[0].height - verticalOffset) * scaleY,
                                purchase.purchaseItem.frames[0].width * scaleX,
                                purchase.purchaseItem.frames[0].height * scaleY);
                        break;
                    case ALIGN_FULL:
                        spriteGroup.drawSpriteRect(purchase.purchaseItem, 0,
                                x - purchase.purchaseItem.frames[0].width * scaleX,
                                y - (purchase.purchaseItem.frames[0].height - verticalOffset) * scaleY,
                                purchase.purchaseItem.frames[0].width * scaleX,
                                purchase.purchaseItem.frames[0].height * scaleY);
                        break;
                }

                if (entry.active) {
                    x += scaleX;
                    y += scaleY;
                }

                // The returned height is in screen pixels: (height + 2) * scaleY per line.
                result += (purchase.purchaseItem.frames[0].height + 2) * scaleY;
                if (entry.offsetY < 0) {
                    break;
                }

                entryIdx = entry.offsetY;
                // With lineGap 0 the step is (height - verticalOffset + 2) * scaleY, and the
                // lineGap * scaleY added below is zero. A negative gap shortens the step and a
                // positive one replaces it, both scaled.
                if (lineGap == 0f) {
                    y += (purchase.purchaseItem.frames[0].height - verticalOffset + 2f) * scaleY;
                }

                if (lineGap < 0f) {
                    y += (purchase.purchaseItem.frames[0].height - verticalOffset + 2f + lineGap) * scaleY;
                    continue;
                }

                y += lineGap * scaleY;
            }

            setBackgroundColor(-1, -1, -1, 255);
            return result;
        }

        return 0f;
    }

    /**
     * Same as drawTextScaled, with the same argument order.
     */
    public float drawText(String line, float x, float y, int align, int gap, float scaleX, float scaleY) {
        return drawTextScaled(line, x, y, align, gap, scaleX, scaleY);
    }

    public float drawString(String line, float x, float y, int align, int gap, float scaleX, float scaleY) {
        return drawTextScaled(line, x, y, align, gap, scaleX, scaleY);
    }

    public float drawScaledText(String line, float x, float y, int align, int gap, float scaleX, float scaleY) {
        return drawTextScaled(line, x, y, align, gap, scaleX, scaleY);
    }

    /**
     * Splits the text into cached line textures, either at the given width or at "$n" markers.
     */
    public void layoutWrapped(String line, int width, int index, int gap) {
        // gap becomes the float per-character spacing passed to measuring and painting.
        float spacing = gap;
        // Entry count on entry; the catch removes only the entries this call appended.
        int startCount = useSecondary ? secondaryCount : entryCount;
        try {
            // This is -100 when the text holds $n, which sends it to the marker path below
            // regardless of width.
            int totalWidth = (int) measureTextWidth(line, spacing);
            // Width path: characters are added until the next one would overflow. E.g. with width
            // 100 and 30-pixel characters, ABCD gives ABC on one line and D on the next.
            if (width > 0 && totalWidth > width) {
                int pos = 0;
                int lineStart = 0;
                int lineWidth = 0;
                for (; pos < line.length(); pos++) {
                    // Markup is skipped without measuring. A $ followed by a letter or digit skips
                    // three characters in all, while $. and $v fall through and measure the
                    // character after the $.
                    if (!TextRenderer.markupDisabled && line.charAt(pos) == '$') {
                        int next = pos + 1;
                        if (line.charAt(next) != '$') {
                            if (line.charAt(next) != '.' && line.charAt(next) != 'v') {
                                pos += 2;
                                continue;
                            }
                            pos = next;
                        }
                    }

                    int next = pos + 1;
                    // Each character is measured alone with textPaint, without the gap.
                    if (lineWidth + measurePrimary(line.substring(pos, next)) > width) {
                        if (lineStart > 0) {
                            if (useSecondary) {
                                secondaryEntries[index].enabled = false;
                            } else {
                                textEntries[index].enabled = false;
                            }
                        }
                        // The end index reduces to pos. The finished line is painted and written
                        // at index.
                        layoutLine(line.substring(lineStart, pos - lineStart + lineStart), line, lineWidth, index, spacing);

                        // Links this line to the following index. The next line's index is then
                        // taken from the count, which layoutLine has just raised by one.
                        if (useSecondary) {
                            secondaryEntries[index].offsetY = ++index;
                        } else {
                            textEntries[index].offsetY = ++index;
                        }

                        if (useSecondary) {
                            index = secondaryCount;
                        } else {
                            index = entryCount;
                        }

                        lineStart = pos;
                        lineWidth = 0;
                    }
                    lineWidth = (int) (lineWidth + measurePrimary(line.substring(pos, next)));
                    // An emoji or symbol pair takes two chars; the second is skipped after being
                    // counted through the first.
                    if (isEmojiAt(line, pos)) {
                        pos = next;
                    }
                }

                // The rest of the text, from the last break to the end, becomes the chain's last
                // line.
                layoutLine(line.substring(lineStart, pos - lineStart + lineStart), line, lineWidth, index, spacing);
                // The last line ends the chain and is disabled, so the lookups never return it as
                // a starting point.
                if (useSecondary) {
                    secondaryEntries[index].enabled = false;
                    secondaryEntries[index].offsetY = -1;
                } else {
                    textEntries[index].enabled = false;
                    textEntries[index].offsetY = -1;
                }

            } else {
                // Marker path: there is no width limit, the text is cut only at $n, and text
                // without markers becomes a single entry.
                int pos = 0;
                int lineStart = 0;

                for (; pos < line.length(); pos++) {
                    if (!TextRenderer.markupDisabled && line.charAt(pos) == '$') {
                        int next = pos + 1;
                        // $n ends the current line; its two characters belong to neither line.
                        if (line.charAt(next) == 'n') {
                            if (lineStart > 0) {
                                if (useSecondary) {
                                    secondaryEntries[index].enabled = false;
                                } else {
                                    textEntries[index].enabled = false;
                                }
                            }

                            layoutLine(line.substring(lineStart, pos - lineStart + lineStart), line, totalWidth, index, spacing);
                            if (useSecondary) {
                                secondaryEntries[index].offsetY = ++index;
                            } else {
                                textEntries[index].offsetY = ++index;
                            }

                            // Moves past $n, and the next line starts right after it.
                            pos += 2;
                            if (useSecondary) {
                                index = secondaryCount;
                            } else {
                                index = entryCount;
                            }
                            lineStart = pos;
                        } else if (line.charAt(next) == '$') {
                            pos = next;
                        }
                    }
                }

                layoutLine(line.substring(lineStart, pos - lineStart + lineStart), line, totalWidth, index, spacing);
            }
        } catch (Exception e) {
            // Layout errors are printed and swallowed. Entries this call already created are
            // removed again.
            System.err.println(e);
            // Removes from the end back to startCount, so entries of earlier texts survive.
            while ((useSecondary ? secondaryCount : entryCount) > startCount) {
                removeEntry((useSecondary ? secondaryCount : entryCount) - 1);
            }
        }
    }

    /**
     * Paints one line into a new bitmap, applying markup, and uploads it into a free texture slot.
     * It also fills the entry at index with the cache key. The count grows only after every step
     * has succeeded, so a failure leaves the count unchanged for the caller's rollback.
     */
    private void layoutLine(String line, String fullText, int width, int index, float gap) {
        // An empty line, e.g. the first line of text that starts with $n, is painted as a single
        // space so it still gets a texture.
        if ((line == null) || (line.length() <= 0)) {
            System.err.println("#####");
            line = " ";
        }

        GameStateSnapshot entry;
        if (useSecondary) {
            entry = secondaryEntries[index];
        } else {
            entry = textEntries[index];
        }
        Rect bounds = new Rect();
        // The width includes markup effects and the gap between characters, but no gap after the
        // last character.
        int textWidth = (int) measureTextWidth(line, (int) gap);

        textPaint.getTextBounds(line, 0, line.length(), bounds);
        int textHeight;
        // Height is bottom minus top of the glyph bounds: top -30 and bottom 8 give 38, and top
        // -30 and bottom -2 give 28.
        if (bounds.bottom > 0) {
            textHeight = Math.abs(bounds.top) + Math.abs(bounds.bottom);
        } else {
            textHeight = Math.abs(bounds.top) - Math.abs(bounds.bottom);
        }

        textHeight = (int) (textHeight + verticalOffset);
        int textureWidth;
        int textureHeight;
        // Outlined lines get 3 spare pixels for stamps offset by up to 3; plain lines get 2.
        if (backgroundColor[0] >= 0) {
            textureWidth = textWidth + 3;
            textureHeight = textHeight + 3;
            entry.active = true;
        } else {
            textureWidth = textWidth + 2;
            textureHeight = textHeight + 2;
            entry.active = false;
        }

        // The bitmap uses the rounded sizes. The frame keeps textureWidth and textureHeight, and
        // the UVs cover only that part.
        int textureWidthPow2 = GameUtils.roundUpPow2(textureWidth);
        int textureHeightPow2 = GameUtils.roundUpPow2(textureHeight);
        Bitmap bitmap = Bitmap.createBitmap(textureWidthPow2, textureHeightPow2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Bitmap oldBitmap = null;
        Bitmap newBitmap = null;
        Canvas oldCanvas = null;
        Canvas newCanvas = null;
        // An outline needs two extra layers: the text in the outline color, stamped around, and
        // the text in its own color, laid on top.
        if (entry.active) {
            oldBitmap = Bitmap.createBitmap(textureWidthPow2, textureHeightPow2, Bitmap.Config.ARGB_8888);
            oldCanvas = new Canvas(oldBitmap);
            newBitmap = Bitmap.createBitmap(textureWidthPow2, textureHeightPow2, Bitmap.Config.ARGB_8888);
            newCanvas = new Canvas(newBitmap);
        }

        // Alpha comes from foregroundColor[3]; a $NN code later switches to an opaque palette
        // color.
        textPaint.setColor(Color.argb(foregroundColor[3], foregroundColor[0], foregroundColor[1], foregroundColor[2]));
        // Places the baseline so the highest glyph pixel lands on row 0, shifted down by half of
        // verticalOffset.
        float y = -bounds.top + verticalOffset / 2.0f;
        // The key records the colors set before markup, so a lookup with the same base color finds
        // this entry even if $NN codes changed the painted color.
        entry.slotsA[0] = foregroundColor[0];
        entry.slotsA[1] = foregroundColor[1];
        entry.slotsA[2] = foregroundColor[2];
        entry.slotsB[0] = backgroundColor[0];
        entry.slotsB[1] = backgroundColor[1];
        entry.slotsB[2] = backgroundColor[2];
        float x = (float) 0;

        for (int pos = 0; pos < line.length(); pos++) {
            // While painting, $sNNN sets a three-digit size and scales the gap, $fpNN and $fmNN
            // add to or subtract from fontSize, $fsNN sets the gap, and $fNN sets an absolute
            // size. $NN picks a palette color and $v sets GameView.lineBreakSize. No code draws
            // anything, and size changes stay on textPaint after this method returns.
            if (!TextRenderer.markupDisabled && line.charAt(pos) == '$') {
                int next = pos + 1;
                if (line.charAt(next) != '$' && line.charAt(next) != '.') {
                    if (line.charAt(next) != 'v') {
                        if (line.charAt(next) == 's') {
                            int size = Integer.parseInt(line.substring(pos + 2, pos + 5));
                            textPaint.setTextSize(size);
                            // E.g. a gap of 5 at fontSize 50 becomes 5 * 40 / 50 = 4 after $s040.
                            gap = gap * size / TextRenderer.fontSize;
                            // pos += 4 plus the loop's increment consumes the five characters of
                            // $sNNN.
                            pos += 4;
                            continue;
                        }

                        if (line.charAt(next) == 'f') {
                            if (line.charAt(pos + 2) == 'p') {
                                // Relative to fontSize, not to the Paint's current size, so two
                                // $fp05 codes still give fontSize + 5.
                                textPaint.setTextSize(TextRenderer.fontSize + Integer.parseInt(line.substring(pos + 3, pos + 5)));
                                pos += 4;
                                continue;
                            }

                            if (line.charAt(pos + 2) == 'm') {
                                textPaint.setTextSize(TextRenderer.fontSize - Integer.parseInt(line.substring(pos + 3, pos + 5)));
                                pos += 4;
                                continue;
                            }

                            if (line.charAt(pos + 2) == 's') {
                                gap = Integer.parseInt(line.substring(pos + 3, pos + 5));
                                pos += 4;
                                continue;
                            }

                            // $fNN takes four characters: $f and two digits.
                            textPaint.setTextSize(Integer.parseInt(line.substring(pos + 2, pos + 4)));
                            pos += 3;
                            continue;
                        }

                        if (line.charAt(next) >= '0' && line.charAt(next) <= '9') {
                            // The two digits after $ select the entry, e.g. $07 selects
                            // colorTable[7].
                            int colorIdx = Integer.parseInt(line.substring(next, pos + 3));
                            if (!paletteLocked) {
                                // The palette color replaces foregroundColor itself and stays
                                // after this line is painted. It affects later keys and later
                                // lines until the color is set again.
                                foregroundColor[0] = colorTable[colorIdx][0];
                                foregroundColor[1] = colorTable[colorIdx][1];
                                foregroundColor[2] = colorTable[colorIdx][2];
                                textPaint.setColor(Color.rgb(foregroundColor[0], foregroundColor[1], foregroundColor[2]));
                            }

                            pos += 2;
                        }
                        continue;
                    }

                    // $v draws nothing; pos = next below and the loop's increment skip the v.
                    GameView.lineBreakSize = 20;
                } else {
                    // escaped '$' or '.': draw the character after the marker
                    pos += 2;
                    canvas.drawText(line.substring(next, pos), x, y, textPaint);
                    x += measurePrimary(line.substring(next, pos)) + gap;
                }
                pos = next;
            } else if (line.charAt(pos) != ' ' || pos != 0) {
                int charLen = 1;
                // An emoji pair is drawn as both chars together and advances by fontSize *
                // LINE_SPACING instead of its measured width.
                if (isEmojiAt(line, pos)) {
                    charLen = 2;
                }

                // For outlined lines the glyph goes to both layers, and the main canvas receives
                // them only in the compositing step below.
                if (entry.active) {
                    textPaint.setColor(Color.argb(backgroundColor[3], backgroundColor[0], backgroundColor[1], backgroundColor[2]));
                    oldCanvas.drawText(line.substring(pos, pos + charLen), x, y, textPaint);
                    textPaint.setColor(Color.argb(foregroundColor[3], foregroundColor[0], foregroundColor[1], foregroundColor[2]));
                    newCanvas.drawText(line.substring(pos, pos + charLen), x, y, textPaint);
                } else {
                    canvas.drawText(line.substring(pos, pos + charLen), x, y, textPaint);
                }

                if (charLen > 1) {
                    // E.g. 50 * 1.15 = 57.5 pixels; the extra ++pos skips the pair's second char.
                    x += TextRenderer.fontSize * LINE_SPACING;
                    ++pos;
                } else {
                    // Advances by the glyph width at the Paint's current size plus the gap, as
                    // measureTextWidth does.
                    x += measurePrimary(line.substring(pos, pos + 1)) + gap;
                }
            }
        }

        if (entry.active) {
            // outline: stamp the background-colored text around the foreground text
            canvas.drawBitmap(oldBitmap, 0f, 1f, null);
            canvas.drawBitmap(oldBitmap, 3f, 1f, null);
            canvas.drawBitmap(oldBitmap, 1f, 0f, null);
            canvas.drawBitmap(oldBitmap, 1f, 2f, null);
            canvas.drawBitmap(oldBitmap, 0f, 0f, null);
            canvas.drawBitmap(oldBitmap, 2f, 0f, null);
            canvas.drawBitmap(oldBitmap, 3f, 3f, null);
            canvas.drawBitmap(oldBitmap, 0f, 2f, null);
            // The text layer lands at (1,1), which is why drawing shifts outlined sprites back by
            // one pixel on each axis.
            canvas.drawBitmap(newBitmap, 1f, 1f, null);
            // The layers are recycled once composited; only the main bitmap is uploaded.
            newBitmap.recycle();
            oldBitmap.recycle();
        }

        // Key fields are written after painting; enabled is set here even for the last line, which
        // layoutWrapped disables afterwards.
        entry.enabled = true;
        // -1 marks the end of the chain until layoutWrapped links this line onward.
        entry.offsetY = -1;
        entry.label = fullText;
        entry.offsetX = TextRenderer.fontSize;
        entry.level = styleId;
        int freeIdx;
        if (useSecondary) {
            freeIdx = findFreeSecondary();
        } else {
            freeIdx = findFreePrimary();
        }

        // With every slot in use the index stays -1 and the slot access below throws.
        // layoutWrapped's catch then removes the lines this text has already added.
        if (freeIdx < 0) {
            System.err.println("??????????????????????");
        }

        entry.count = freeIdx;
        PurchaseHolder holder;
        if (useSecondary) {
            holder = secondaryBlocks[entry.count];
        } else {
            holder = textBlocks[entry.count];
        }

        // One frame sized to the line, while the atlas itself takes the rounded bitmap size.
        holder.purchaseItem.frameCount = 1;
        TextureAtlas.allocateFrames(holder.purchaseItem);
        holder.purchaseItem.width = textureWidthPow2;
        holder.purchaseItem.height = textureHeightPow2;
        holder.purchaseItem.frames[0].width = textureWidth;
        holder.purchaseItem.frames[0].height = textureHeight;
        // UV pairs in order are (0,0), (u,0), (0,v) and (u,v), where u and v are the frame's share
        // of the bitmap, e.g. 100 / 128 = 0.78125.
        holder.purchaseItem.frames[0].uvCoords[0] = holder.purchaseItem.frames[0].uvCoords[4] = 0.0f;
        holder.purchaseItem.frames[0].uvCoords[1] = holder.purchaseItem.frames[0].uvCoords[3] = 0.0f;
        holder.purchaseItem.frames[0].uvCoords[2] = holder.purchaseItem.frames[0].uvCoords[6] = (float) holder.purchaseItem.frames[0].width / holder.purchaseItem.width;
        holder.purchaseItem.frames[0].uvCoords[5] = holder.purchaseItem.frames[0].uvCoords[7] = (float) holder.purchaseItem.frames[0].height / holder.purchaseItem.height;
        // Each line gets a fresh handle; removeEntry gives it up through
        // TextureLoader.releaseTexture.
        holder.purchaseItem.texture = new TextureHandle();
        spriteGroup.loadBitmap(holder.purchaseItem.texture, bitmap);
        holder.purchased = true;
        bitmap.recycle();
        // The count grows only now, so the callers' count checks see this line only once it is
        // fully built.
        if (useSecondary) {
            ++secondaryCount;
        } else {
            ++entryCount;
        }

    }

    /**
     * Returns the lowest free slot in the primary pool, or -1 if none is free, so slots freed by
     * removeEntry are reused first.
     */
    private int findFreePrimary() {
        for (int idx = 0; idx < shortCapacity; ++idx) {
            if (!textBlocks[idx].purchased) {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Returns the lowest free slot in the secondary pool, or -1 if none is free.
     */
    private int findFreeSecondary() {
        for (int idx = 0; idx < longCapacity; ++idx) {
            if (!secondaryBlocks[idx].purchased) {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Paints a whole string as one black texture into an atlas owned by the caller, outside both
     * caches, so nothing here tracks or releases it. Markup is used only to compute the width; the
     * string itself is drawn as given.
     */
    public void renderTextToModel(TextureAtlas atlas, String line, int maxWidth) {
        if (line.isEmpty()) {
            line = " ";
        }

        // A leading space selects size 17 and anything else 23; fontSize keeps that value after
        // the call.
        if (line.substring(0, 1).compareTo(" ") == 0) {
            setFontSize(17);
        } else {
            setFontSize(23);
        }

        Rect bounds = new Rect();
        textPaint.getTextBounds(line, 0, line.length(), bounds);
        textPaint.setColor(Color.BLACK);
        // maxWidth reaches measureTextWidth as the per-character gap, so each gap between
        // characters widens the texture by maxWidth.
        int textWidth = (int) measureTextWidth(line, maxWidth);
        int textHeight;
        if (bounds.bottom > 0) {
            textHeight = Math.abs(bounds.top) + Math.abs(bounds.bottom);
        } else {
            textHeight = Math.abs(bounds.top) - Math.abs(bounds.bottom);
        }

        // A string with no visible glyphs, such as spaces only, has zero height; 1 keeps the
        // bitmap size positive.
        if (textHeight <= 0) {
            textHeight = 1;
        }

        float y = -bounds.top;
        int textureWidth = GameUtils.roundUpPow2(textWidth);
        int textureHeight = GameUtils.roundUpPow2(textHeight);
        Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(line, (float) 0, y, textPaint);
        atlas.frameCount = 1;
        TextureAtlas.allocateFrames(atlas);
        atlas.width = textureWidth;
        atlas.height = textureHeight;
        atlas.frames[0].width = textWidth;
        atlas.frames[0].height = textHeight;
        atlas.frames[0].uvCoords[0] = atlas.frames[0].uvCoords[4] = 0.0f;
        atlas.frames[0].uvCoords[1] = atlas.frames[0].uvCoords[3] = 0.0f;
        atlas.frames[0].uvCoords[2] = atlas.frames[0].uvCoords[6] = (float) atlas.frames[0].width / atlas.width;
        atlas.frames[0].uvCoords[5] = atlas.frames[0].uvCoords[7] = (float) atlas.frames[0].height / atlas.height;
        atlas.texture = new TextureHandle();
        spriteGroup.loadBitmap(atlas.texture, bitmap);
        bitmap.recycle();
    }

    /**
     * Width of the raw string at textPaint's size, plus gap between each pair of characters,
     * without applying markup. Returns -100 for text containing $n. E.g. two 20-pixel characters
     * with gap 3 give 43.
     */
    public static float measureSpacedWidth(String line, float gap) {
        if ((line != null) && (line.length() > 0)) {
            if (line.indexOf("$n") >= 0) {
                return -100f;
            }
            return measurePrimary(line) + (line.length() - 1) * gap;
        }

        return 0f;
    }

    /**
     * Measures text as layoutLine would paint it: each glyph width plus gap, emoji pairs at
     * fontSize * LINE_SPACING, markup applied to the Paint as it goes, and one gap taken off the
     * end. E.g. AB with 20-pixel glyphs and gap 2 gives 42. It returns -100 as soon as $n is seen,
     * which callers treat as multi-line text.
     */
    public static float measureTextWidth(String line, float gap) {
        float totalWidth = 0.0F;
        if ((line != null) && (line.length() > 0)) {
            int savedSize = TextRenderer.fontSize;
            float currentSize = TextRenderer.textPaint.getTextSize();

            for (int itterator = 0; itterator < line.length(); itterator++) {
                if (!TextRenderer.markupDisabled && line.charAt(itterator) == '$') {
                    int next = itterator + 1;
                    // A $ at the very end is skipped and adds no width.
                    if (next < line.length()) {
                        // $$ counts the width of one $; the assignment below then skips the second
                        // $.
                        if (line.charAt(next) == '$') {
                            totalWidth += measurePrimary(line.substring(itterator, next)) + gap;
                        } else if (line.charAt(next) != 'v') {
                            if (line.charAt(next) == 'n') {
                                return -100.0F;
                            }

                            if (line.charAt(next) == 's') {
                                int size = Integer.parseInt(line.substring(itterator + 2, itterator + 5));
                                TextRenderer.textPaint.setTextSize((float) size);
                                gap = (gap * (float) size) / (float) TextRenderer.fontSize;
                                itterator += 4;
                                continue;
                            }

                            if (line.charAt(next) == 'f') {
                                if (line.charAt(itterator + 2) == 'p') {
                                    TextRenderer.textPaint.setTextSize((float) (TextRenderer.fontSize + Integer.parseInt(line.substring(itterator + 3, itterator + 5))));
                                    itterator += 4;
                                    continue;
                                }

                                if (line.charAt(itterator + 2) == 'm') {
                                    TextRenderer.textPaint.setTextSize((float) (TextRenderer.fontSize - Integer.parseInt(line.substring(itterator + 3, itterator + 5))));
                                    itterator += 4;
                                    continue;
                                }

                                if (line.charAt(itterator + 2) == 's') {
                                    gap = (float) Integer.parseInt(line.substring(itterator + 3, itterator + 5));
                                    itterator += 4;
                                    continue;
                                }

                                TextRenderer.textPaint.setTextSize((float) Integer.parseInt(line.substring(itterator + 2, itterator + 4)));
                                itterator += 3;
                                continue;
                            }

                            // Any other code, such as $NN, consumes three characters.
                            itterator += 2;
                            continue;
                        }

                        // Reached for $$ and $v, and skips their second character.
                        itterator = next;
                    } else {
                        itterator += 2;
                    }
                } else if (isEmojiAt(line, itterator)) {
                    itterator++;
                    totalWidth += TextRenderer.fontSize * LINE_SPACING;
                } else {
                    totalWidth += measurePrimary(line.substring(itterator, itterator + 1)) + gap;
                }
            }

            // Restores textPaint's size if markup changed it, before the final return.
            if (currentSize != TextRenderer.textPaint.getTextSize()) {
                TextRenderer.textPaint.setTextSize(currentSize);
            }

            // Removes the gap counted after the last character.
            return totalWidth - gap;
        } else {
            return 0f;
        }

    }

    public static float measureWidth(String line, float gap) {
        return measureTextWidth(line, gap);
    }

    /**
     * Same walk as measureTextWidth, but on measurePaint with secondaryFontSize as the base for
     * relative codes and emoji width. Size changes from markup stay on measurePaint after it
     * returns.
     */
    public static float measureSecondaryWidth(String line, float gap) {
        float totalWidth = 0.0F;
        if ((line != null) && (line.length() > 0)) {
            for (int itterator = 0; itterator < line.length(); itterator++) {
                if (!TextRenderer.markupDisabled && line.charAt(itterator) == '$') {
                    int next = itterator + 1;
                    if (next < line.length()) {
                        if (line.charAt(next) == '$') {
                            totalWidth += measureSecondary(line.substring(itterator, next)) + gap;
                        } else if (line.charAt(next) != 'v') {
                            if (line.charAt(next) == 'n') {
                                return -100.0F;
                            }

                            if (line.charAt(next) == 's') {
                                int size = Integer.parseInt(line.substring(itterator + 2, itterator + 5));
                                TextRenderer.measurePaint.setTextSize((float) size);
                                gap = (gap * (float) size) / (float) TextRenderer.secondaryFontSize;
                                itterator += 4;
                                continue;
                            }

                            if (line.charAt(next) == 'f') {
                                if (line.charAt(itterator + 2) == 'p') {
                                    TextRenderer.measurePaint.setTextSize((float) (TextRenderer.secondaryFontSize + Integer.parseInt(line.substring(itterator + 3, itterator + 5))));
                                    itterator += 4;
                                    continue;
                                }

                                if (line.charAt(itterator + 2) == 'm') {
                                    TextRenderer.measurePaint.setTextSize((float) (TextRenderer.secondaryFontSize - Integer.parseInt(line.substring(itterator + 3, itterator + 5))));
                                    itterator += 4;
                                    continue;
                                }

                                if (line.charAt(itterator + 2) == 's') {
                                    gap = (float) Integer.parseInt(line.substring(itterator + 3, itterator + 5));
                                    itterator += 4;
                                    continue;
                                }

                                TextRenderer.measurePaint.setTextSize((float) Integer.parseInt(line.substring(itterator + 2, itterator + 4)));
                                itterator += 3;
                                continue;
                            }

                            itterator += 2;
                            continue;
                        }

                        itterator = next;
                    } else {
                        itterator += 2;
                    }
                } else if (isEmojiAt(line, itterator)) {
                    itterator++;
                    totalWidth += TextRenderer.secondaryFontSize * LINE_SPACING;
                } else {
                    totalWidth += measureSecondary(line.substring(itterator, itterator + 1)) + gap;
                }
            }

            return totalWidth - gap;
        } else {
            return 0f;
        }

    }

    /**
     * Returns defaultValue plus gap for every line break (wrap at maxWidth or "$n"), or defaultValue if maxWidth is not positive.
     */
    public static float computeSpacing(String line, int gap, int maxWidth,
            float defaultValue) {
        // The call applies any size markup in the text to measurePaint, and the per-character
        // measuring below then uses that size.
        measureSecondaryWidth(line, gap);
        // Counts wraps: each $n, and each character that would push the running width past
        // maxWidth, adds gap to the total. E.g. maxWidth 100, gap 20, defaultValue 30 and four
        // 40-pixel characters give 50.
        if (maxWidth > 0) {
            float total = defaultValue;
            float currentWidth = 0.0F;

            int itterator = 0;
            while (itterator < line.length()) {
                if (!TextRenderer.markupDisabled && line.charAt(itterator) == '$') {
                    int next = itterator + 1;
                    if (line.charAt(next) != '$') {
                        if (line.charAt(next) == 'n') {
                            total += gap;
                            currentWidth = 0.0F;
                            itterator = next + 1;
                            continue;
                        }

                        // Other codes skip three characters, while $. and $v skip two, so the
                        // character after them is not measured.
                        if (line.charAt(next) != '.' && line.charAt(next) != 'v') {
                            itterator += 3;
                            continue;
                        }

                        itterator = next + 1;
                        continue;
                    }
                }

                // The check comes before adding, so a character wider than maxWidth adds gap even
                // at the start of a row.
                if (measureSecondary(line.substring(itterator, itterator + 1)) + currentWidth > maxWidth) {
                    total += gap;
                    currentWidth = 0.0F;
                }

                currentWidth += measureSecondary(line.substring(itterator, itterator + 1));

                if (isEmojiAt(line, itterator)) {
                    ++itterator;
                }
                ++itterator;
            }

            defaultValue = total;
        }

        return defaultValue;
    }

    /**
     * Counts $n codes and skips other markup: $$, $n and $v take two characters, $sNNN five, and
     * any other code three.
     */
    public int countMarkers(String line) {
        int result = 0;

        for (int itterator = 0; itterator < line.length(); ++itterator) {
            if (!TextRenderer.markupDisabled && line.charAt(itterator) == '$') {
                // A lone $ at the end stops the scan.
                if (itterator + 1 >= line.length()) {
                    itterator += 2;
                } else if (line.charAt(itterator + 1) == '$') {
                    ++itterator;
                } else {
                    if (line.charAt(itterator + 1) == 'n') {
                        ++result;
                        ++itterator;
                        continue;
                    }

                    if (line.charAt(itterator + 1) == 'v') {
                        ++itterator;
                        continue;
                    }

                    if (line.charAt(itterator + 1) == 's') {
                        itterator += 4;
                        continue;
                    }

                    itterator += 2;
                }
            }
        }

        return result;
    }

    /**
     * Raw glyph width at textPaint's current size and typeface, with no markup and no gap.
     */
    private static float measurePrimary(String line) {
        return TextRenderer.textPaint.measureText(line);
    }

    private static float measureSecondary(String line) {
        return TextRenderer.measurePaint.measureText(line);
    }

    /**
     * Width of a text at a chosen typeface and size, with a gap after every character including
     * the last. The first $f code, if any, sets the size instead of requestedSize, and that size
     * stays in fontSize and on textPaint after the call. E.g. AB with 20-pixel glyphs and gap 2
     * gives 44.
     */
    public float measureWithSize(String line, int typefaceIndex, int requestedSize,
            int gap) {
        setTypefaceIndex(typefaceIndex);
        int currentSize;
        int savedSize;
        if (line.indexOf("$f") >= 0) {
            // $fp and $fm are relative to the fontSize in effect before this call; $fNN is
            // absolute.
            if (line.charAt(line.indexOf("$f") + 2) == 'p') {
                currentSize = TextRenderer.fontSize;
                savedSize = line.indexOf("$f");
                setFontSize(currentSize + Integer.parseInt(line.substring(savedSize + 3, savedSize + 5)));
            } else if (line.charAt(line.indexOf("$f") + 2) == 'm') {
                currentSize = TextRenderer.fontSize;
                savedSize = line.indexOf("$f");
                setFontSize(currentSize - Integer.parseInt(line.substring(savedSize + 3, savedSize + 5)));
            } else {
                savedSize = line.indexOf("$f");
                setFontSize(Integer.parseInt(line.substring(savedSize + 2, savedSize + 4)));
            }
        } else {
            setFontSize(requestedSize);
        }

        float totalWidth = 0.0F;

        for (int itterator = 0; itterator < line.length(); ++itterator) {
            int next;
            if (!TextRenderer.markupDisabled && line.charAt(itterator) == '$') {
                next = itterator + 1;
                if (line.charAt(next) != '$' && line.charAt(next) != '.') {
                    if (line.charAt(next) != 'v') {
                        // $s resets the Paint to requestedSize instead of reading its digits, and
                        // skips five characters.
                        if (line.charAt(next) == 's') {
                            textPaint.setTextSize((float) requestedSize);
                            itterator += 4;
                            continue;
                        }

                        if (line.charAt(next) == 'f') {
                            if (line.charAt(itterator + 2) == 'p') {
                                TextRenderer.textPaint.setTextSize((float) (TextRenderer.fontSize + Integer.parseInt(line.substring(itterator + 3, itterator + 5))));
                                itterator += 4;
                                continue;
                            }

                            if (line.charAt(itterator + 2) == 'm') {
                                TextRenderer.textPaint.setTextSize((float) (TextRenderer.fontSize - Integer.parseInt(line.substring(itterator + 3, itterator + 5))));
                                itterator += 4;
                                continue;
                            }

                            if (line.charAt(itterator + 2) == 's') {
                                gap = Integer.parseInt(line.substring(itterator + 3, itterator + 5));
                                itterator += 4;
                                continue;
                            }

                            TextRenderer.textPaint.setTextSize((float) Integer.parseInt(line.substring(itterator + 2, itterator + 4)));
                            itterator += 3;
                            continue;
                        }

                        // $NN is skipped as three characters. After any other letter only the $ is
                        // skipped, so that letter is measured on the next pass.
                        if (line.charAt(next) >= '0' && line.charAt(next) <= '9') {
                            itterator += 2;
                        }
                        continue;
                    }
                } else {
                    // $$ and $. measure the character after the $, and the shared step below then
                    // skips it.
                    itterator += 2;
                    totalWidth += measurePrimary(line.substring(next, itterator)) + gap;
                }
            } else {
                // A leading space is not measured, just as layoutLine does not draw it.
                if (line.charAt(itterator) == ' ' && itterator == 0) {
                    continue;
                }

                next = itterator + 1;
                totalWidth += measurePrimary(line.substring(itterator, next)) + gap;
                // For an emoji pair only the first char was measured; the shared step below skips
                // the second.
                if (!isEmojiAt(line, itterator)) {
                    continue;
                }
            }
            itterator = next;
        }

        return totalWidth;
    }

    /**
     * True when the code point at idx lies in one of the listed symbol blocks, or when the next
     * char is a combining mark for symbols. Callers then treat idx and idx + 1 as one unit. Always
     * false at the last index, since a pair needs a second char.
     */
    public static boolean isEmojiAt(String line, int idx) {
        if (line.length() <= idx + 1) {
            return false;
        } else {
            // Formatting the code point as hex and parsing it back yields the same int. For a
            // surrogate pair, codePointAt returns the full supplementary code point, so the ranges
            // above U+FFFF match at the high surrogate.
            String codePoint = String.format("%04x", (int) line.codePointAt(idx));
            int cp = Integer.parseInt(codePoint, 16);
            // Miscellaneous Symbols and Pictographs
            if (cp >= 0x1F300 && cp <= 0x1F5FF) {
                return true;
            }
            // Emoticons
            if (cp >= 0x1F601 && cp <= 0x1F64F) {
                return true;
            }
            // Transport and map symbols
            if (cp >= 0x1F680 && cp <= 0x1F6C0) {
                return true;
            }
            // Dingbats
            if (cp >= 0x2700 && cp <= 0x27BF) {
                return true;
            }
            // Enclosed Alphanumerics
            if (cp >= 0x2460 && cp <= 0x24FF) {
                return true;
            }
            // Enclosed Alphanumeric Supplement
            if (cp >= 0x1F100 && cp <= 0x1F1FF) {
                return true;
            }
            // Enclosed Ideographic Supplement
            if (cp >= 0x1F200 && cp <= 0x1F2FF) {
                return true;
            }
            // next character is a combining mark for symbols
            int nextCp = Integer.parseInt(String.format("%04x", (int) line.codePointAt(idx + 1)), 16);
            return nextCp >= 0x20D0 && nextCp <= 0x20FF;
        }

    }

    /**
     * Returns the longest prefix whose markup-aware width stays below maxWidth, plus suffix, or
     * the whole line without suffix if it fits. E.g. with 20-pixel characters, gap 0 and maxWidth
     * 50, ABC reaches 60 at its third character, so AB plus suffix is returned.
     */
    public static String truncateToWidth(String line, int maxWidth, int gap, String suffix) {
        String currentLine = "";
        String previousLine = currentLine;
        for (int pos = 0; pos < line.length(); ++pos) {
            previousLine = previousLine + line.substring(pos, pos + 1);
            if (measureTextWidth(previousLine, gap) >= maxWidth) {
                return currentLine + suffix;
            }

            currentLine = previousLine;
        }

        return line;
    }

    /**
     * Cuts the line rather than wrapping it. It sums each glyph width minus gap, counting emoji
     * pairs at fontSize * LINE_SPACING. Once the total reaches maxWidth, it returns everything up
     * to and including the character that reached it, plus suffix. A null line or suffix counts as
     * empty. E.g. with 20-pixel characters, gap 0 and maxWidth 50, ABCD returns ABC plus suffix.
     */
    public static String wrapToWidth(String line, int maxWidth, int gap, String suffix) {
        String currentLine = "";
        if (line == null) {
            line = "";
        }

        if (suffix == null) {
            suffix = "";
        }

        int charLen;
        float totalWidth = 0.0F;
        for (int pos = 0; pos < line.length(); ++pos) {
            currentLine = currentLine + line.substring(pos, pos + 1);
            charLen = 1;
            if (isEmojiAt(line, pos)) {
                charLen = 1+1;
                // isEmojiAt guarantees that pos + 1 exists, so both branches append exactly the
                // pair's second char.
                if (pos + charLen >= line.length()) {
                    currentLine = currentLine + line.substring(pos + 1, line.length());
                } else {
                    currentLine = currentLine + line.substring(pos + 1, pos + charLen);
                }

                totalWidth += TextRenderer.fontSize * LINE_SPACING;
                ++pos;
            } else {
                totalWidth += measurePrimary(line.substring(pos, pos + 1)) - gap;
            }

            if (totalWidth >= maxWidth) {
                return currentLine + suffix;
            }
        }

        return line;
    }

    /**
     * Measures with textPaint, glyph width minus gap, but drops emoji pairs entirely, so even a
     * line that fits comes back without them. The character that reaches maxWidth is kept before
     * the suffix.
     */
    public static String truncateToWidthSecondary(String line, int maxWidth, int gap, String suffix) {
        String currentLine = "";
        float totalWidth = 0.0F;
        for (int pos = 0; pos < line.length(); ++pos) {
            if (isEmojiAt(line, pos)) {
                // emoji are dropped
                ++pos;
            } else {
                String character = line.substring(pos, pos + 1);
                currentLine = currentLine + character;
                totalWidth += measurePrimary(character) - gap;
                if (totalWidth >= maxWidth) {
                    return currentLine + suffix;
                }
            }
        }

        return currentLine;
    }

    /**
     * The value in decimal with pad put in front until it is at least width chars long.
     */
    public static String padNumber(int value, int width, String pad) {
        String text = String.valueOf(value);
        // A multi-char pad can overshoot: padNumber(7, 4, "ab") gives abab7. An empty pad returns
        // the digits unchanged instead of looping forever.
        while (text.length() < width && pad.length() > 0) {
            text = pad + text;
        }
        return text;
    }

    /**
     * Keeps maxLength chars plus suffix, extending by one char when an emoji pair starts at the
     * last kept position, so the pair is not split. When the line is longer, maxLength must be at
     * least 1, since index maxLength - 1 is read.
     */
    public static String truncateChars(String line, int maxLength, String suffix) {
        if (line.length() <= maxLength) {
            return line;
        }

        if (isEmojiAt(line, maxLength - 1)) {
            ++maxLength;
        }

        return line.substring(0, maxLength) + suffix;
    }

    /**
     * Copies chars while dropping emoji pairs, and returns once maxLength chars are kept. The
     * suffix is added even when that char was the line's last, e.g. abc with maxLength 3 gives abc
     * plus suffix.
     */
    public static String truncateByLength(String line, int maxLength, String suffix) {
        String currentLine = "";

        for (int pos = 0; pos < line.length(); ++pos) {
            if (isEmojiAt(line, pos)) {
                // emoji are dropped
                ++pos;
            } else {
                currentLine = currentLine + line.substring(pos, pos + 1);
                if (currentLine.length() >= maxLength) {
                    return currentLine + suffix;
                }
            }
        }

        return currentLine;
    }

    /**
     * Glyph-bounds height of a line at a given typeface and size, plus verticalOffset, by the same
     * formula layoutLine uses before padding. The size is set on textPaint directly, so fontSize
     * keeps its old value.
     */
    public int measureHeight(String line, int size, int typefaceIndex) {
        Rect bounds = new Rect();
        setTypefaceIndex(typefaceIndex);
        TextRenderer.textPaint.setTextSize((float) size);
        TextRenderer.textPaint.getTextBounds(line, 0, line.length(), bounds);
        int height;
        if (bounds.bottom > 0) {
            height = Math.abs(bounds.top) + Math.abs(bounds.bottom);
        } else {
            height = Math.abs(bounds.top) - Math.abs(bounds.bottom);
        }

        // Text with no visible pixels, such as spaces only, falls back to the size itself.
        if (height == 0) {
            height = size;
        }

        height = (int) (height + verticalOffset);

        return height;
    }

    /**
     * Cuts text into chunks by width, ignoring word boundaries. A chunk is closed once its width
     * before the next char already reaches maxWidth, so chunks can run one char past it: 20-pixel
     * chars with maxWidth 50 split abcd into abc and d. Empty text gives one empty string. The
     * typeface and fontSize stay set after the call.
     */
    public String[] splitLines(String text, float maxWidth,
            int fontSize, int typefaceIndex)
    {
        setTypefaceIndex(typefaceIndex);
        setFontSize(fontSize);
        List list = new ArrayList();
        String word = "";
        for (int i = 0; i < text.length(); i++) {
            String char1 = Character.toString(text.charAt(i));

            // Measures the chunk built so far, with markup applied and no gap, measured again for
            // every char.
            int w1 = (int) measureTextWidth(word, (float) 0);
            if (w1 >= maxWidth) {
                list.add(word);
                word = "";
            }
            word += char1;
        }
        list.add(word);

        Object[] objectsArray = list.toArray();
        String[] words = new String[objectsArray.length];
        System.arraycopy(objectsArray, 0, words, 0, words.length);

        return words;
    }

    public void flush(String s) {
    }

}
