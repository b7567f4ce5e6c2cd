/*
 * Draws sprite-based animations with fixed-function OpenGL ES 1.1 calls, and tests whether a point
 * lands on an opaque pixel of a frame. Each animation draw method walks one bank of an Animation's
 * sprites and places each sprite from the base point, its offset, its pivot and the overall scale.
 * It then hands the sprite to one of the quad helpers, which write vertices through
 * GameUtils.setQuadCoords, load UVs into the atlas texture and draw a four-vertex triangle strip.
 * All state is static and shared between calls: a caller may set markerId and targetId, or
 * register key substitutions with setSheet and addRemap, before a draw call. The draw call then
 * consumes these, fills points/pointCount or targetX/targetY, and clears remapCount (and, in the
 * marker-collecting variants, markerId) so the next call starts clean. hitTest and
 * hitTestAnimation read the same frames' packed opacity masks instead of drawing.
 */
package com.landetix.graphics;

import android.opengl.GLES11;

import com.landetix.text.GameUtils;
import com.landetix.sd3.battle.ActorState;

public class EffectRenderer {
    /**
     * Number of live rows in remap. Every animation draw method sets it back to 0 when it
     * finishes, so a substitution registered with addRemap affects only the next draw call.
     */
    static int remapCount;
    /**
     * Positions of sprites whose key equals markerId, gathered during the last marker-collecting
     * draw. There are 20 rows, so a bank may hold at most 20 marker sprites per draw.
     */
    public static float[][] points = new float[20][2];
    /**
     * Count of valid rows in points. It is reset to 0 at the start of drawAnimation,
     * drawAnimationMirrored, drawAnimationFlipped and drawAnimationFlippedMirrored; the other draw
     * methods leave it untouched.
     */
    public static int pointCount;
    /**
     * Sprite key treated as a marker: matching sprites have their position recorded in points and
     * are not drawn. The four marker-collecting draw methods set it back to -1 afterwards.
     */
    public static int markerId;
    /**
     * Sprite key whose position is copied to targetX/targetY. It becomes -1 on the first match, so
     * only the first matching sprite is recorded. If nothing matches, the value stays set for
     * later draws.
     */
    public static int targetId;
    public static float targetX, targetY;
    /**
     * Substitute atlas used for any sprite whose key is found in remap. Unlike remapCount, it is
     * not cleared after a draw.
     */
    static private TextureAtlas sheet;
    /**
     * Rows of [sprite key, frame index in sheet]. With 10 rows, at most 10 substitutions may be
     * registered between two draw calls.
     */
    private static int[][] remap = new int[10][2];
    /**
     * Scratch UV array shared by drawFrameRect and drawFrameSized. Each fills it and passes it
     * straight to setTexCoords, so its contents matter only inside one call.
     */
    static float[] quadVerts = new float[8];

    public static void setSheet(TextureAtlas sheet2) {
        sheet = sheet2;
    }

    public static void addRemap(int key, int value) {
        // Appends one row at remapCount. The lookup loops stop at the first matching key, so if a
        // key is added twice, the earlier value wins.
        remap[remapCount][0] = key;
        remap[remapCount][1] = value;
        remapCount++;
    }

    // Reads one bit of the frame's packed opacity mask
    static boolean isOpaque(TextureAtlas atlas, int frame, int x, int y) {
        TextureFrame f = atlas.frames[frame];

        // Row-major pixel index into the frame's bitmask. For example, width 10, x 3 and y 2 give
        // index 23.
        int index = x + y * f.width;
        // Index / 8 picks the byte and index % 8 picks the bit, counting from the least
        // significant bit. Index 23 reads bit 7 of byte 2.
        return (((f.pixels[index / 8] >> (index % 8)) & 1) == 1);
    }

    static boolean isOpaqueFlipped(TextureAtlas atlas, int frame, int x, int y) {
        TextureFrame f = atlas.frames[frame];

        // Reads column width - x - 1 instead of x, which mirrors the mask horizontally. With width
        // 10, x 3 and y 2, the index is 6 + 20 = 26, so it reads bit 2 of byte 3.
        int index = f.width - x - 1 + y * f.width;
        return (((f.pixels[index / 8] >> (index % 8)) & 1) == 1);
    }

    static void drawFrame(TextureAtlas atlas, int index, float x, float y, float w, float h,
                    int[] ca, float scaleY) {
        // The quad is shifted by the caller's translate pair (ca) and sized w by h, so a scaled
        // sprite just passes scaled w and h. The frame's stored UVs map the whole frame onto it.
        GameUtils.setQuadCoords(atlas.texture.vertices, x - ca[0], y - ca[1], w, h, scaleY);
        atlas.texture.setTexCoords(atlas.frames[index].uvCoords);

        // Both client-side pointers must be set and the texture bound before glDrawArrays. The
        // four vertices then form a triangle strip, that is, two triangles covering the quad.
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    static void drawFrameRect(TextureAtlas atlas, int index, float x, float y, float xoff, float yoff,
                         float width, float height,
                    int[] ca, float scaleY) {

        // Draws only a width by height pixel window of the frame, starting at (xoff, yoff) inside
        // it. The on-screen size equals the window size, so texels map one to one.
        GameUtils.setQuadCoords(atlas.texture.vertices, x - ca[0], y - ca[1], width, height, scaleY);

        // Pixel offsets become UV offsets by dividing by the atlas size. With an atlas 256 wide, a
        // frame whose first U is 0.25, xoff 16 and width 32, U runs from 0.3125 to 0.4375.
        quadVerts[0] = atlas.frames[index].uvCoords[0] + xoff / (float)atlas.width;
        quadVerts[1] = atlas.frames[index].uvCoords[1] + yoff / (float)atlas.height;
        quadVerts[2] = quadVerts[0] + width / (float)atlas.width;
        // Corners go in the order (u0,v0), (u1,v0), (u0,v1), (u1,v1), which matches the
        // four-vertex triangle strip drawn below.
        quadVerts[3] = quadVerts[1];
        quadVerts[4] = quadVerts[0];
        quadVerts[5] = quadVerts[1] + height / (float)atlas.height;
        quadVerts[6] = quadVerts[2];
        quadVerts[7] = quadVerts[5];

        atlas.texture.setTexCoords(quadVerts);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    static void drawFrameMirrored(TextureAtlas atlas, int index, float x, float y, float width, float height,
                  int[] translate, float scaleY) {
        // Starting at x + width with a negative width keeps the same screen span but reverses it,
        // so the frame is flipped horizontally in place. For x 100 and width 40, the quad runs
        // from 140 back to 100.
        GameUtils.setQuadCoords(atlas.texture.vertices, x + width - translate[0], y - translate[1], -width, height, scaleY);
        atlas.texture.setTexCoords(atlas.frames[index].uvCoords);

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    static void drawFrameRotated(TextureAtlas atlas, int index, float x, float y, int minX, int minY,
            float angle, int[] translate, float scaleY) {
        // The quad is built so that local (0,0) is the point (minX, minY) inside the frame. After
        // the translate below, the unrotated top-left corner lands at (x - translate[0], y -
        // translate[1]), and rotation turns about the point minX, minY inside it.
        GameUtils.setQuadCoords(atlas.texture.vertices, -minX, -minY, atlas.frames[index].width,
                atlas.frames[index].height, scaleY);

        // The push/pop pair keeps this translate and rotate from leaking into later draws that
        // share the modelview matrix.
        GLES11.glPushMatrix();
        GLES11.glTranslatef(x + minX - translate[0], y + minY - translate[1], 0f);
        // glRotatef takes degrees; the axis (0, 0, 1) turns the quad in the screen plane.
        GLES11.glRotatef(angle, 0, 0, 1);
        atlas.texture.setTexCoords(atlas.frames[index].uvCoords);

        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        GLES11.glPopMatrix();
    }

    static void drawFrameRotatedMirrored(TextureAtlas atlas, int index, float x, float y, int minX, int minY,
                  float angle, int[] translate, float scaleY) {
        // A negative width extending from +minX gives the mirror image, about the rotation point,
        // of the quad built in drawFrameRotated. The frame is therefore flipped horizontally
        // around the same pivot.
        GameUtils.setQuadCoords(atlas.texture.vertices, (float)minX,
                (float)(-minY), (float)(-atlas.frames[index].width),
                (float)atlas.frames[index].height, scaleY);

        GLES11.glPushMatrix();
        // The same translation as drawFrameRotated, so both variants rotate about the identical
        // screen point.
        GLES11.glTranslatef(x + (float)minX - (float)translate[0], (float)y
                + (float)minY - (float)translate[1], 0.0F);
        GLES11.glRotatef(angle, 0.0F, 0.0F, 1.0F);
        atlas.texture.setTexCoords(atlas.frames[index].uvCoords);
        GLES11.glTexCoordPointer(2, 5126, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, 5126, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(3553, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(5, 0, 4);
        GLES11.glPopMatrix();
    }

    static void drawFrameSized(TextureAtlas atlas, int index, float x, float y, float xoff, float yoff,
                  float srcWidth, float srcHeight, float width, float height,
                  int[] ca, float scaleY) {

        // Like drawFrameRect, except the source window (srcWidth by srcHeight) and the drawn size
        // (width by height) are independent. A 16-pixel-wide source drawn 32 wide appears
        // stretched to twice its width.
        GameUtils.setQuadCoords(atlas.texture.vertices, x - ca[0], y - ca[1], width, height, scaleY);

        quadVerts[0] = atlas.frames[index].uvCoords[0] + xoff / (float)atlas.width;
        quadVerts[1] = atlas.frames[index].uvCoords[1] + yoff / (float)atlas.height;
        // The U span comes from srcWidth, not from the on-screen width, so the chosen window is
        // what gets stretched.
        quadVerts[2] = quadVerts[0] + srcWidth / (float)atlas.width;
        quadVerts[3] = quadVerts[1];
        quadVerts[4] = quadVerts[0];
        quadVerts[5] = quadVerts[1] + srcHeight / (float)atlas.height;
        quadVerts[6] = quadVerts[2];
        quadVerts[7] = quadVerts[5];

        atlas.texture.setTexCoords(quadVerts);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
    }

    static void drawFrameRotatedSized(TextureAtlas atlas, int index, float x, float y, float width, float height,
                    float originX, float originY, float angle, int[] translate, float scaleY) {

        // Moving the position by the origin and building the quad at -origin puts the rotation
        // point at local (0,0). The unrotated quad still starts at the original (x, y).
        x += originX;
        y += originY;
        // Width and height are used as given, not taken from the frame, so the caller decides the
        // drawn size.
        GameUtils.setQuadCoords(atlas.texture.vertices, -originX, -originY, width, height, scaleY);

        GLES11.glPushMatrix();
        GLES11.glTranslatef(x - translate[0], y  - translate[1], 0f);
        GLES11.glRotatef(angle, 0, 0, 1);

        atlas.texture.setTexCoords(atlas.frames[index].uvCoords);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        GLES11.glPopMatrix();
    }

    static void drawFrameRotatedScaled(TextureAtlas atlas, int index, float x, float y, float scaleX,
                  float scaleY, float originX, float originY, float angle, int[] translate,
                  float scaleZ) {

        // The same origin handling as drawFrameRotatedSized: rotation turns about (x + originX, y
        // + originY), while the unrotated top-left stays at (x, y).
        x += originX;
        y += originY;
        // The size is the frame's own pixel size times scaleX and scaleY. The last argument, named
        // scaleZ here, fills the slot the other helpers call scaleY.
        GameUtils.setQuadCoords(atlas.texture.vertices,
                -originX,
                -originY,
                atlas.frames[index].width * scaleX,
                atlas.frames[index].height * scaleY, scaleZ);

        GLES11.glPushMatrix();
        GLES11.glTranslatef(x - translate[0], y - translate[1], 0f);
        GLES11.glRotatef(angle, 0, 0, 1);

        atlas.texture.setTexCoords(atlas.frames[index].uvCoords);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, GLES11.GL_FLOAT, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLE_STRIP, 0, 4);
        GLES11.glPopMatrix();
    }

    static void drawFrameRotatedScaledMirrored(TextureAtlas atlas, int index, float x, float y, float scaleX, float scaleY,
                 float originX, float originY, float angle, int[] translate,
                  float scaleZ) {
        // A negative scaled width extending from +originX mirrors the quad about the rotation
        // point, as in drawFrameRotatedMirrored.
        GameUtils.setQuadCoords(
                atlas.texture.vertices,
                originX,
                -originY,
                -atlas.frames[index].width * scaleX,
                scaleY * atlas.frames[index].height,
                scaleZ);

        GLES11.glPushMatrix();
        // Adds the origin inside the translate instead of adjusting x and y first; the resulting
        // rotation point matches drawFrameRotatedScaled.
        GLES11.glTranslatef(x + originX - translate[0],
                y + originY - translate[1], 0.0F);
        GLES11.glRotatef(angle, 0.0F, 0.0F, 1.0F);

        atlas.texture.setTexCoords(atlas.frames[index].uvCoords);
        GLES11.glTexCoordPointer(2, 5126, 0, atlas.texture.texCoordBuffer);
        atlas.texture.fillVertexBuffer();
        atlas.texture.rewindVertexBuffer();
        GLES11.glVertexPointer(2, 5126, 0, atlas.texture.vertexBuffer);
        GLES11.glBindTexture(3553, atlas.texture.textureIds[0]);
        GLES11.glDrawArrays(5, 0, 4);
        GLES11.glPopMatrix();
    }

    static void drawAnimation(Animation ani, float x, float y, int bankIndex, float scale,
                              int[] translate, float scaleZ) {
        // Indexes at or past the last bank use the last bank. For example, with 5 banks an index
        // of 9 draws bank 4. Only the upper bound is clamped, so callers pass a non-negative
        // index.
        int bank = bankIndex >= ani.count - 1 ? ani.count - 1 : bankIndex;

        SpriteBank ss = ani.banks[bank];
        // markerId is read once before the loop, so every sprite in the bank is compared against
        // the same key.
        final int frame = markerId;
        // Clearing the count first means points afterwards holds only this draw's marker
        // positions.
        pointCount = 0;

        for (int sid = 0; sid < ss.count; sid++) {
            // A sprite with alpha at or below 0 is skipped completely: it is not drawn, and it is
            // not matched as a marker or target.
            if (ss.sprites[sid].alpha <= 0f) {
                continue;
            }
            FrameBox s = ss.sprites[sid];
            SpriteState.applyTint(s);

            // This is the sprite's unrotated top-left on screen: base + offset * scale + pivot *
            // sprite scale * scale. For example, x 100, s.x 10, pivotX 4, scaleX 2 and scale 1.5
            // give 100 + 15 + 12 = 127.
            float sx = x + s.x * scale + s.pivotX * s.scaleX * scale;
            float sy = y + s.y * scale + s.pivotY * s.scaleY * scale;
            // piox * pscalex * scale becomes the rotation origin offset. In the example above, -4
            // * 2 * 1.5 = -12, so the sprite turns about x 115, the point at its scaled offset.
            float piox = -s.pivotX;
            float pioy = -s.pivotY;
            float pscalex = s.scaleX;
            float pscaley = s.scaleY;
            if (s.scaleX < 0.0f) {
                piox = -piox;
                pioy = s.pivotY;
                pscalex = -pscalex;
                pscaley = -pscaley;
            }

            // Records the first sprite matching targetId; setting the id to -1 stops later sprites
            // from overwriting it.
            if (s.key == targetId) {
                targetX = sx;
                targetY = sy;
                targetId = -1;
            }
            // A marker sprite only reports its position. Skipping the rest of the loop means it is
            // never drawn and remap is never consulted for it.
            if (s.key == frame) {
                points[pointCount][0] = sx;
                points[pointCount][1] = sy;
                pointCount++;
                continue;
            }

            TextureAtlas atlas = ani.atlas;
            int key = s.key;
            // Searches for the sprite's key. The first hit swaps in the replacement frame index
            // and the substitute atlas, and setting r to remapCount ends the search. An entry (7,
            // 3) draws key 7 as frame 3 of sheet.
            for (int r = 0; r < remapCount; r++) {
                if (remap[r][0] == key) {
                    key = remap[r][1];
                    atlas = sheet;
                    r = remapCount;
                }
            }

            // Rotated sprites go through the pivot-aware helper; unrotated ones use the cheaper
            // drawFrame. Both size the quad from the frame actually drawn, so a remapped frame
            // uses its own dimensions.
            if (s.rotation != 0) {
                drawFrameRotatedScaled(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                        piox * pscalex * scale, pioy * pscaley * scale,
                        s.rotation, translate, scaleZ);
            } else {
                drawFrame(atlas, key,
                        sx, sy,
                        (float) (atlas.frames[key].width * s.scaleX * scale),
                        (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
            }

            // Any nonzero addColor channel draws the sprite a second time with additive blending. The
            // alpha is the channel sum over 765, halved: (255, 0, 0) gives about 0.17, and (255,
            // 255, 255) gives 0.5.
            if ((s.addColor[0] > 0) || (s.addColor[1] > 0) || (s.addColor[2] > 0)) {
                GlRenderer.multiplyColor((float) (s.addColor[0] / 255.0F), (float) (s.addColor[1] / 255.0F),
                        (float) (s.addColor[2] / 255.0F),
                        (float) ((s.addColor[0] + s.addColor[1] + s.addColor[2]) / 765.0F / 2.0F));
                // Additive blending (source + destination), so the second pass only brightens what
                // is already drawn.
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                if (s.rotation != 0) {
                    drawFrameRotatedScaled(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                            piox * pscalex * scale, pioy * pscaley * scale,
                            s.rotation, translate, scaleZ);
                } else {
                    drawFrame(atlas, key,
                            sx, sy,
                            (float) (atlas.frames[key].width * s.scaleX * scale),
                            (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
                }
            }

            // Paired with applyTint above for each drawn sprite.
            SpriteState.resetTint(s);
        }

        // Clearing both after the loop means the marker and any substitutions apply to this one
        // draw only. The caller sets them again before the next.
        markerId = -1;
        remapCount = 0;
    }

    static void drawAnimationMirrored(Animation animation, float x, float y, int bankIndex, float scale,
                              int[] translate, float scaleZ) {
        int bank = bankIndex >= animation.count - 1 ? animation.count - 1 : bankIndex;

        SpriteBank spritebank = animation.banks[bank];
        final int frame = markerId;
        pointCount = 0;

        for (int sid = 0; sid < spritebank.count; sid++) {
            if (spritebank.sprites[sid].alpha <= 0f) {
                continue;
            }
            FrameBox s = spritebank.sprites[sid];
            SpriteState.applyTint(s);

            // The sprite's offset is subtracted instead of added, which mirrors its placement
            // about the base x. With x 100 and s.x 10, the offset part lands at 90, not 110.
            float sx = x - s.x * scale + s.pivotX * s.scaleX * scale;
            float sy = y + s.y * scale + s.pivotY * s.scaleY * scale;
            float piox = -s.pivotX;
            float pioy = -s.pivotY;
            float pscalex = s.scaleX;
            float pscaley = s.scaleY;
            if (s.scaleX < 0.0f) {
                piox = -piox;
                pioy = s.pivotY;
                pscalex = -pscalex;
                pscaley = -pscaley;
            }

            if (s.key == targetId) {
                targetX = sx;
                targetY = sy;
                targetId = -1;
            }
            if (s.key == frame) {
                points[pointCount][0] = sx;
                points[pointCount][1] = sy;
                pointCount++;
                continue;
            }

            TextureAtlas atlas = animation.atlas;
            int key = s.key;
            for (int r = 0; r < remapCount; r++) {
                if (remap[r][0] == key) {
                    key = remap[r][1];
                    atlas = sheet;
                    r = remapCount;
                }
            }

            if (s.rotation != 0) {
                // Mirrored sprites use 360 - rotation, so the turn runs the other way: a rotation
                // of 30 becomes 330.
                drawFrameRotatedScaledMirrored(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                        piox * pscalex * scale, pioy * pscaley * scale,
                        360f - s.rotation, translate, scaleZ);
            } else {
                // Unrotated mirrored sprites are flipped in place by drawFrameMirrored.
                drawFrameMirrored(atlas, key,
                        sx, sy,
                        (float) (atlas.frames[key].width * s.scaleX * scale),
                        (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
            }

            if ((s.addColor[0] > 0) || (s.addColor[1] > 0) || (s.addColor[2] > 0)) {
                GlRenderer.multiplyColor((float) (s.addColor[0] / 255.0F), (float) (s.addColor[1] / 255.0F),
                        (float) (s.addColor[2] / 255.0F),
                        (float) ((s.addColor[0] + s.addColor[1] + s.addColor[2]) / 765.0F / 2.0F));
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                if (s.rotation != 0) {
                    drawFrameRotatedScaledMirrored(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                            piox * pscalex * scale, pioy * pscaley * scale,
                            360f - s.rotation, translate, scaleZ);
                } else {
                    drawFrameMirrored(atlas, key,
                            sx, sy,
                            (float) (atlas.frames[key].width * s.scaleX * scale),
                            (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
                }
            }

            SpriteState.resetTint(s);
        }

        markerId = -1;
        remapCount = 0;
    }
    /**
     * Draws a bank like drawAnimation but adds rot to every sprite's rotation. It never reads
     * markerId or targetId and has no additive pass, so marker-keyed sprites are drawn too and
     * points/pointCount are left as they were.
     */
    static void drawParticles(Animation ani, float x, float y, int i, float rot, float scale, int[] ca, float scaleY) {
        // Same upper-bound clamp as drawAnimation.
        int bank = i >= ani.count - 1 ? ani.count - 1 : i;

        SpriteBank ss = ani.banks[bank];

        for (int sid = 0; sid < ss.count; sid++) {
            if (ss.sprites[sid].alpha <= 0f) {
                continue;
            }
            FrameBox s = ss.sprites[sid];
            SpriteState.applyTint(s);

            float sx = x + s.x * scale + s.pivotX * s.scaleX * scale;
            float sy = y + s.y * scale + s.pivotY * s.scaleY * scale;
            float piox = -s.pivotX;
            float pioy = -s.pivotY;
            float pscalex = s.scaleX;
            float pscaley = s.scaleY;
            if (s.scaleX < 0.0f) {
                piox = -piox;
                pioy = s.pivotY;
                pscalex = -pscalex;
                pscaley = -pscaley;
            }

            // The extra push/pop around each sprite wraps the helper's own push/pop.
            GLES11.glPushMatrix();

            TextureAtlas atlas = ani.atlas;
            int key = s.key;
            for (int r = 0; r < remapCount; r++) {
                if (remap[r][0] == key) {
                    key = remap[r][1];
                    atlas = sheet;
                    r = remapCount;
                }
            }

            if (s.rotation != 0) {
                // The angle is the sprite's own rotation plus rot, so every sprite turns by rot
                // about its own rotation origin, even one whose rotation is 0.
                drawFrameRotatedScaled(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                        piox * pscalex * scale, pioy * pscaley * scale,
                        s.rotation + rot, ca, scaleY);
            } else {
                drawFrameRotatedScaled(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                        piox * pscalex * scale, pioy * pscaley * scale,
                        s.rotation + rot, ca, scaleY);
            }

            SpriteState.resetTint(s);

            GLES11.glPopMatrix();
        }

        // Only the substitutions are cleared; markerId is not touched here.
        remapCount = 0;
    }

    /**
     * Behaves like drawAnimation: same placement, marker and target capture, and additive pass,
     * and it clears markerId and remapCount at the end.
     */
    static void drawAnimationFlipped(Animation ani, float x, float y, int bankIndex, float scale,
                                     int[] translate, float scaleZ) {
        int bank = bankIndex >= ani.count - 1 ? ani.count - 1 : bankIndex;

        SpriteBank ss = ani.banks[bank];
        pointCount = 0;

        for (int sid = 0; sid < ss.count; sid++) {
            if (ss.sprites[sid].alpha <= 0f) {
                continue;
            }
            FrameBox s = ss.sprites[sid];
            SpriteState.applyTint(s);

            float sx = x + s.x * scale + s.pivotX * s.scaleX * scale;
            float sy = y + s.y * scale + s.pivotY * s.scaleY * scale;
            float piox = -s.pivotX;
            float pioy = -s.pivotY;
            float pscalex = s.scaleX;
            float pscaley = s.scaleY;
            if (s.scaleX < 0.0f) {
                piox = -piox;
                pioy = s.pivotY;
                pscalex = -pscalex;
                pscaley = -pscaley;
            }

            if (s.key == targetId) {
                targetX = sx;
                targetY = sy;
                targetId = -1;
            }
            // markerId is read for each sprite, but nothing in the loop changes it, so all sprites
            // compare against one key.
            final int frame = markerId;
            if (s.key == frame) {
                points[pointCount][0] = sx;
                points[pointCount][1] = sy;
                pointCount++;
                continue;
            }

            TextureAtlas atlas = ani.atlas;
            int key = s.key;
            for (int r = 0; r < remapCount; r++) {
                if (remap[r][0] == key) {
                    key = remap[r][1];
                    atlas = sheet;
                    r = remapCount;
                }
            }

            if (s.rotation != 0) {
                drawFrameRotatedScaled(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                        piox * pscalex * scale, pioy * pscaley * scale,
                        s.rotation, translate, scaleZ);
            } else {
                drawFrame(atlas, key,
                        sx, sy,
                        (float) (atlas.frames[key].width * s.scaleX * scale),
                        (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
            }

            if ((s.addColor[0] > 0) || (s.addColor[1] > 0) || (s.addColor[2] > 0)) {
                GlRenderer.multiplyColor((float) (s.addColor[0] / 255.0F), (float) (s.addColor[1] / 255.0F),
                        (float) (s.addColor[2] / 255.0F),
                        (float) ((s.addColor[0] + s.addColor[1] + s.addColor[2]) / 765.0F / 2.0F));
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                if (s.rotation != 0) {
                    drawFrameRotatedScaled(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                            piox * pscalex * scale, pioy * pscaley * scale,
                            s.rotation, translate, scaleZ);
                } else {
                    drawFrame(atlas, key,
                            sx, sy,
                            (float) (atlas.frames[key].width * s.scaleX * scale),
                            (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
                }
            }

            SpriteState.resetTint(s);
        }

        markerId = -1;
        remapCount = 0;
    }

    /**
     * Behaves like drawAnimationMirrored: mirrored offsets, 360 - rotation, mirrored helpers,
     * marker and target capture, then clears markerId and remapCount.
     */
    static void drawAnimationFlippedMirrored(Animation ani, float x, float y, int i, float scale,
                                     int[] ca, float scaleY) {
        int bank = i >= ani.count - 1 ? ani.count - 1 : i;

        SpriteBank ss = ani.banks[bank];
        pointCount = 0;

        for (int sid = 0; sid < ss.count; sid++) {
            if (ss.sprites[sid].alpha <= 0f) {
                continue;
            }
            FrameBox s = ss.sprites[sid];
            SpriteState.applyTint(s);

            // Subtracting the offset mirrors placement about x, as in drawAnimationMirrored.
            float sx = x - s.x * scale + s.pivotX * s.scaleX * scale;
            float sy = y + s.y * scale + s.pivotY * s.scaleY * scale;
            float piox = -s.pivotX;
            float pioy = -s.pivotY;
            float pscalex = s.scaleX;
            float pscaley = s.scaleY;
            if (s.scaleX < 0.0f) {
                piox = -piox;
                pioy = s.pivotY;
                pscalex = -pscalex;
                pscaley = -pscaley;
            }

            if (s.key == targetId) {
                targetX = sx;
                targetY = sy;
                targetId = -1;
            }
            final int frame = markerId;
            if (s.key == frame) {
                points[pointCount][0] = sx;
                points[pointCount][1] = sy;
                pointCount++;
                continue;
            }

            TextureAtlas atlas = ani.atlas;
            int key = s.key;
            for (int r = 0; r < remapCount; r++) {
                if (remap[r][0] == key) {
                    key = remap[r][1];
                    atlas = sheet;
                    r = remapCount;
                }
            }

            if (s.rotation != 0) {
                drawFrameRotatedScaledMirrored(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                        piox * pscalex * scale, pioy * pscaley * scale,
                        360f - s.rotation, ca, scaleY);
            } else {
                drawFrameMirrored(atlas, key,
                        sx, sy,
                        (float) (atlas.frames[key].width * s.scaleX * scale),
                        (float) (atlas.frames[key].height * s.scaleY * scale), ca, scaleY);
            }

            if ((s.addColor[0] > 0) || (s.addColor[1] > 0) || (s.addColor[2] > 0)) {
                GlRenderer.multiplyColor((float) (s.addColor[0] / 255.0F), (float) (s.addColor[1] / 255.0F),
                        (float) (s.addColor[2] / 255.0F),
                        (float) ((s.addColor[0] + s.addColor[1] + s.addColor[2]) / 765.0F / 2.0F));
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                if (s.rotation != 0) {
                    drawFrameRotatedScaledMirrored(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                            piox * pscalex * scale, pioy * pscaley * scale,
                            360f - s.rotation, ca, scaleY);
                } else {
                    drawFrameMirrored(atlas, key,
                            sx, sy,
                            (float) (atlas.frames[key].width * s.scaleX * scale),
                            (float) (atlas.frames[key].height * s.scaleY * scale), ca, scaleY);
                }
            }

            SpriteState.resetTint(s);
        }

        markerId = -1;
        remapCount = 0;
    }

    /**
     * Draws a bank and reports the screen position of the sprite matching ap.anchor into ap.sizes.
     * The bank index is used as given, with no clamping, so it must lie between 0 and ani.count -
     * 1. markerId, points and targetId are not used.
     */
    static void drawAnimationTarget(Animation ani, ActorState ap, float x, float y, int bankIndex, float scale,
            int[] translate, float scaleZ) {

        SpriteBank ss = ani.banks[bankIndex];

        for (int sid = 0; sid < ss.count; sid++) {
            if (ss.sprites[sid].alpha <= 0f) {
                continue;
            }
            FrameBox s = ss.sprites[sid];
            SpriteState.applyTint(s);

            float sx = x + s.x * scale + s.pivotX * s.scaleX * scale;
            float sy = y + s.y * scale + s.pivotY * s.scaleY * scale;
            float piox = -s.pivotX;
            float pioy = -s.pivotY;
            float pscalex = s.scaleX;
            float pscaley = s.scaleY;
            if (s.scaleX < 0.0f) {
                piox = -piox;
                pioy = s.pivotY;
                pscalex = -pscalex;
                pscaley = -pscaley;
            }

            // Each matching sprite overwrites ap.sizes, so the last match wins; the anchor sprite
            // is still drawn.
            if (s.key == ap.anchor) {
                ap.sizes[0] = sx;
                ap.sizes[1] = sy;
            }

            TextureAtlas atlas = ani.atlas;
            int key = s.key;
            for (int r = 0; r < remapCount; r++) {
                if (remap[r][0] == key) {
                    key = remap[r][1];
                    atlas = sheet;
                    r = remapCount;
                }
            }

            if (s.rotation != 0) {
                drawFrameRotatedScaled(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                        piox * pscalex * scale, pioy * pscaley * scale,
                        s.rotation, translate, scaleZ);
            } else {
                drawFrame(atlas, key,
                        sx, sy,
                        (float) (atlas.frames[key].width * s.scaleX * scale),
                        (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
            }

            if ((s.addColor[0] > 0) || (s.addColor[1] > 0) || (s.addColor[2] > 0)) {
                GlRenderer.multiplyColor((float) (s.addColor[0] / 255.0F), (float) (s.addColor[1] / 255.0F),
                        (float) (s.addColor[2] / 255.0F),
                        (float) ((s.addColor[0] + s.addColor[1] + s.addColor[2]) / 765.0F / 2.0F));
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                if (s.rotation != 0) {
                    drawFrameRotatedScaled(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                            piox * pscalex * scale, pioy * pscaley * scale,
                            s.rotation, translate, scaleZ);
                } else {
                    drawFrame(atlas, key,
                            sx, sy,
                            (float) (atlas.frames[key].width * s.scaleX * scale),
                            (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
                }
            }

            SpriteState.resetTint(s);
        }

        // Only remapCount is reset; the anchor stays on the ActorState.
        remapCount = 0;
    }

    /**
     * The mirrored counterpart of drawAnimationTarget. It places offsets with x - s.x * scale,
     * reverses rotation and uses the mirrored helpers, and the bank index is again unclamped.
     */
    static void drawAnimationTargetMirrored(Animation ani, ActorState p, float x, float y, int bankIndex, float scale,
                                    int[] translate, float scaleZ) {

        SpriteBank ss = ani.banks[bankIndex];

        for (int sid = 0; sid < ss.count; sid++) {
            if (ss.sprites[sid].alpha <= 0f) {
                continue;
            }
            FrameBox s = ss.sprites[sid];
            SpriteState.applyTint(s);

            float sx = x - s.x * scale + s.pivotX * s.scaleX * scale;
            float sy = y + s.y * scale + s.pivotY * s.scaleY * scale;
            float piox = -s.pivotX;
            float pioy = -s.pivotY;
            float pscalex = s.scaleX;
            float pscaley = s.scaleY;
            if (s.scaleX < 0.0f) {
                piox = -piox;
                pioy = s.pivotY;
                pscalex = -pscalex;
                pscaley = -pscaley;
            }

            // Records the mirrored position, so p.sizes matches where the anchor sprite appears on
            // screen.
            if (s.key == p.anchor) {
                p.sizes[0] = sx;
                p.sizes[1] = sy;
            }

            TextureAtlas atlas = ani.atlas;
            int key = s.key;
            for (int r = 0; r < remapCount; r++) {
                if (remap[r][0] == key) {
                    key = remap[r][1];
                    atlas = sheet;
                    r = remapCount;
                }
            }

            if (s.rotation != 0) {
                drawFrameRotatedScaledMirrored(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                        piox * pscalex * scale, pioy * pscaley * scale,
                        360f - s.rotation, translate, scaleZ);
            } else {
                drawFrameMirrored(atlas, key,
                        sx, sy,
                        (float) (atlas.frames[key].width * s.scaleX * scale),
                        (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
            }

            if ((s.addColor[0] > 0) || (s.addColor[1] > 0) || (s.addColor[2] > 0)) {
                GlRenderer.multiplyColor((float) (s.addColor[0] / 255.0F), (float) (s.addColor[1] / 255.0F),
                        (float) (s.addColor[2] / 255.0F),
                        (float) ((s.addColor[0] + s.addColor[1] + s.addColor[2]) / 765.0F / 2.0F));
                GLES11.glBlendFunc(GLES11.GL_ONE, GLES11.GL_ONE);
                if (s.rotation != 0) {
                    drawFrameRotatedScaledMirrored(atlas, key, sx, sy, s.scaleX * scale, s.scaleY * scale,
                            piox * pscalex * scale, pioy * pscaley * scale,
                            360f - s.rotation, translate, scaleZ);
                } else {
                    drawFrameMirrored(atlas, key,
                            sx, sy,
                            (float) (atlas.frames[key].width * s.scaleX * scale),
                            (float) (atlas.frames[key].height * s.scaleY * scale), translate, scaleZ);
                }
            }

            SpriteState.resetTint(s);
        }

        // Only the substitutions are cleared.
        remapCount = 0;
    }

    /**
     * Tests whether (x2, y2) hits an opaque pixel of one frame drawn with its offset at (x, y).
     * The atlas parameter shadows the static sheet field, so remapping plays no part here.
     */
    public static boolean hitTest(TextureAtlas sheet, int frame, int x, int y, int x2, int y2,
            boolean mirror) {

        if (mirror) {
            // Simplifies to x + offsetX, the mirrored left edge. With x 100, width 40 and offsetX
            // 12, the frame spans 112..151 when mirrored and 88..127 otherwise.
            x = x + sheet.frames[frame].width - (sheet.frames[frame].width - sheet.frames[frame].offsetX);
        } else {
            x = x - sheet.frames[frame].offsetX;
        }
        y = y - sheet.frames[frame].offsetY;
        // A half-open box test: a point exactly on the right or bottom edge is outside. Only
        // points inside the box reach the bitmask, which keeps the mask index within the frame.
        if ((x2 >= x) && (x2 < (x + sheet.frames[frame].width))
                && (y2 >= y)
                && (y2 < (y + sheet.frames[frame].height))) {
            if (mirror) {
                // Local pixel coordinates relative to the frame's top-left. The mirrored lookup
                // reads the flipped column so it matches the mirrored drawing.
                return isOpaqueFlipped(sheet, frame, x2 - x, y2 - y);
            } else {
                return isOpaque(sheet, frame, x2 - x, y2 - y);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true for the first sprite in bank order whose scaled frame has an opaque pixel under
     * (x2, y2). Placement uses the draw formulas truncated to int. The bank index is unclamped,
     * alpha is not checked, and frames come from ani.atlas without remapping.
     */
    static boolean hitTestAnimation(Animation ani, int x, int y, int x2, int y2, int bankIndex, boolean mirror, float scale) {
        SpriteBank sb = ani.banks[bankIndex];

        for (int i = 0; i < sb.count; i++) {
            FrameBox s = sb.sprites[i];
            // Frames with no mask data are skipped, so they can never register a hit.
            if (ani.atlas.frames[s.key].dataSize <= 0) {
                continue;
            }

            int sx, sy;

            if (mirror) {
                // Mirrored placement subtracts the offset, matching drawAnimationMirrored.
                sx = (int) (x - s.x * scale + s.pivotX * s.scaleX * scale);
            } else {
                sx = (int) (x + s.x * scale + s.pivotX * s.scaleX * scale);
            }
            sy = (int) (y + s.y * scale + s.pivotY * s.scaleY * scale);

            final int dx = x2 - sx;
            final int dy = y2 - sy;
            // Distance from the sprite's placed corner to the test point, truncated to whole
            // pixels.
            int distance = (int) Math.sqrt(dx * dx + dy * dy);

            // Rotate the test point into the sprite's local frame
            int rad = (int) (GameUtils.directionAngle(sx, sy, x2, y2) - (360f - s.rotation)) % 360;
            // Java's % keeps the sign of the dividend, so -30 stays -30 and this step lifts it
            // into 0..359 as 330.
            if (rad < 0) {
                rad += 360;
            }
            // Converts the angle and distance back to x and y relative to the sprite. Each product
            // is formed before dividing by 10000, so the integer result is truncated once.
            int rx = GameUtils.sinScaled(rad) * distance / 10000;
            int ry = (-GameUtils.cosScaled(rad) * distance / 10000);

            // A point outside the scaled frame rectangle moves on to the next sprite without
            // reading the mask.
            if ((rx < 0) || (rx >= ani.atlas.frames[s.key].width * scale) || (ry < 0)
                    || (ry >= ani.atlas.frames[s.key].height * scale)) {
                continue;
            }
            if (mirror) {
                // Dividing by scale turns scaled local coordinates back into frame pixels. With
                // scale 2, rx 30 reads column 15.
                if (isOpaqueFlipped(ani.atlas, s.key, (int) (rx / scale), (int) (ry / scale))) {
                    return true;
                }
            } else {
                if (isOpaque(ani.atlas, s.key, (int) (rx / scale), (int) (ry / scale))) {
                    return true;
                }
            }
        }
        // No sprite was hit, including the case of an empty bank.
        return false;
    }
}
