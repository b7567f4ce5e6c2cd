/*
 * Reads packed texture and animation data from raw resources, app assets or app-private files. It
 * parses that data into TextureAtlas frames and Animation sprite banks, then uploads the embedded
 * image to OpenGL. Texture data split over several parts is first joined into one buffer and then
 * parsed. Animation data holds a sprite table followed by texture data. Building an instance sets
 * the shared context that every static load needs. skipTextures lets parsing fill frames without
 * creating GL textures.
 */
package com.landetix.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES11;
import android.opengl.GLUtils;

import com.landetix.text.BaseActivity;
import com.landetix.text.GameUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class TextureLoader {

    /**
     * When true, parsing and setup fill frame sizes and UVs but return before any TextureHandle or
     * GL call; the constructor resets it to false.
     */
    public static boolean skipTextures = false;
    /**
     * Set only by the constructor; a load before any instance exists hits a null context, and its
     * catch prints the exception.
     */
    public static Context context;
    int count;
    /**
     * Up to 50 rows of six ints: type, id, x repeat, y repeat, width and height.
     */
    int[][] entries;
    static Rect[] clipRects;

    public TextureLoader(Context context) {
        TextureLoader.context = context;
        count = 0;
        entries = new int[50][6];
        skipTextures = false;
    }

    /**
     * Only rewinds count; old rows remain until later addEntry calls overwrite them.
     */
    public void reset() {
        count = 0;
    }

    /**
     * Writes row count, then advances it; a 51st call without reset throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addEntry(int type, int id, int xRepeat, int yRepeat, int width, int height) {
        entries[count][0] = type;
        entries[count][1] = id;
        entries[count][2] = xRepeat;
        entries[count][3] = yRepeat;
        entries[count][4] = width;
        entries[count][5] = height;

        count++;
    }

    /** The popup layer releases its sheets and animations under this one name. */
    public static void release(TextureAtlas atlas) {
        releaseTexture(atlas);
    }

    /**
     * Same as releaseTexture(Animation); both pass the work to releaseFda.
     */
    public static void release(Animation animation) {
        releaseFda(animation);
    }

    public static void releaseTexture(Animation animation) {
        releaseFda(animation);
    }

    /**
     * Ignores null; otherwise deletes the GL texture and clears the frame table.
     */
    public static void releaseTexture(TextureAtlas atlas) {
        if (atlas != null) {
            TextureAtlas.release(atlas);

        }
    }

    /**
     * Frees any earlier frames and reads the resource. Its first int is the part count. With one
     * part, texture data starts at byte 8. With more parts, the second int is the total payload
     * size, and each part adds everything after its own 8-byte header. Exceptions are printed and
     * swallowed, leaving the atlas as far as parsing got.
     */
    public static void loadTextureFromResource(TextureAtlas atlas, int resourceId) {

        try {
            if (atlas.frameCount > 0)
                releaseTexture(atlas);

            InputStream stream = context.getResources().openRawResource(resourceId);

            byte[] byteBuffer = new byte[stream.available()];

            stream.read(byteBuffer);
            stream.close();

            int textureCount = GameUtils.readInt(byteBuffer, 0);

            if (textureCount > 1)
            {
                // Remaining parts are stored in the following resource ids
                int totalSize = GameUtils.readInt(byteBuffer, 4);
                // Example: parts of 1,008 and 508 bytes add 1,000 and 500 payload bytes, so
                // totalSize must be at least 1,500 or the second arraycopy throws.
                byte[] combinedBuffer = new byte[totalSize];
                System.arraycopy(byteBuffer, 8, combinedBuffer, 0, byteBuffer.length - 8);

                int offset = 0 + byteBuffer.length - 8;
                for (int i = 1; i < textureCount; i++)
                {
                    // resourceId is a parameter copy, so stepping it here leaves the caller's id
                    // unchanged.
                    resourceId += 1;
                    InputStream inputStream = context.getResources().openRawResource(resourceId);
                    byte[] inputData = new byte[inputStream.available()];
                    inputStream.read(inputData);
                    inputStream.close();


                    System.arraycopy(inputData, 8, combinedBuffer, offset, inputData.length - 8);
                    offset += inputData.length - 8;

                }

                // The joined buffer carries no header, so parsing starts at 0.
                parseTextureData(atlas, combinedBuffer, 0);

            }
            else
            {
                parseTextureData(atlas, byteBuffer, 8);
            }
        } catch (Exception e) {
            System.err.println("Error : " + e);
        }
    }

    /**
     * Same layout and joining as loadTextureFromResource. Bytes come from app assets when
     * BaseActivity.debugEnabled is set and from an app-private file otherwise. The later parts
     * come from derived file names.
     */
    public static void loadTextureFromFile(TextureAtlas atlas, String textureFilePath)
    {
        try
        {
            if (atlas.frameCount > 0)
                releaseTexture(atlas);

            byte[] byteBuffer;

            if (BaseActivity.debugEnabled)
            {
                InputStream inputStream = context.getAssets().open(textureFilePath);
                byteBuffer = new byte[inputStream.available()];
                BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
                bufferedStream.read(byteBuffer);
                bufferedStream.close();
                inputStream.close();
            }
            else
            {
                FileInputStream fileStream = context.openFileInput(textureFilePath);
                byteBuffer = new byte[fileStream.available()];
                BufferedInputStream bufferedStream = new BufferedInputStream(fileStream);
                bufferedStream.read(byteBuffer);
                bufferedStream.close();
                fileStream.close();
            }


            int textureCount = GameUtils.readInt(byteBuffer, 0);

            if (textureCount > 1)
            {
                int totalSize = GameUtils.readInt(byteBuffer, 4);
                byte[] combinedBuffer = new byte[totalSize];
                System.arraycopy(byteBuffer, 8, combinedBuffer, 0, byteBuffer.length - 8);
                int offset = 0 + byteBuffer.length - 8;

                for (int i = 1; i < textureCount; i++)
                {
                    // Each further part replaces the two digits before the 4-character extension
                    String indexSuffix="";
                    indexSuffix = String.format("%02d", i);

                    // Example: for tex00.bin, part 1 is read from tex01.bin and part 2 from
                    // tex02.bin; a path shorter than six characters throws
                    // StringIndexOutOfBoundsException.
                    String nextFileName= textureFilePath.substring(0, textureFilePath.length()-6) + indexSuffix +
                            textureFilePath.substring(textureFilePath.length() - 4, textureFilePath.length());

                    byte[] streamData;

                    if (BaseActivity.debugEnabled)
                    {
                        InputStream nextStream = context.getAssets().open(nextFileName);
                        streamData = new byte[nextStream.available()];
                        BufferedInputStream nextBuffered = new BufferedInputStream(nextStream);
                        nextBuffered.read(streamData);
                        nextBuffered.close();
                        nextStream.close();
                    }

                    else
                    {
                        FileInputStream nextFile = context.openFileInput(nextFileName);
                        streamData = new byte[nextFile.available()];
                        BufferedInputStream nextBuffered = new BufferedInputStream(nextFile);
                        nextBuffered.read(streamData);
                        nextBuffered.close();
                        nextFile.close();
                    }

                    System.arraycopy(streamData, 8, combinedBuffer, offset, streamData.length - 8);
                    offset += streamData.length - 8;
                }

                parseTextureData(atlas, combinedBuffer, 0);

            }
            else
            {
                parseTextureData(atlas, byteBuffer, 8);
            }
        }
        catch (Exception e)
        {
            System.err.println("Error : " + textureFilePath + e);
        }
    }

    /**
     * Releases the atlas, then nulls every sprite, bank and the banks array, looping by the count
     * fields. If the animation or its atlas is null, nothing is changed, so the banks of an
     * atlas-less animation stay in place.
     */
    public static void releaseFda(Animation animation)
    {
        if (animation != null)
        {
            if (animation.atlas != null)
            {
                releaseTexture(animation.atlas);

                for (int i = 0; i < animation.count; i++)
                {
                    for (int j = 0; j < animation.banks[i].count; j++)
                    {
                        animation.banks[i].sprites[j] = null;
                    }
                    animation.banks[i].sprites = null;
                    animation.banks[i] = null;
                }
                animation.banks = null;
                animation.atlas = null;
            }
        }
    }

    /**
     * Reads the whole resource and parses the sprite table at its start. Texture data is then
     * parsed starting 8 bytes past the table's end. A new atlas is assigned on each load, and
     * errors print only the resource id.
     */
    public static void loadFdaFromResource(Animation animation, int resourceId)
    {
        try
        {
            InputStream resourceStream = context.getResources().openRawResource(resourceId);

            byte[] dataBuffer = new byte[resourceStream.available()];
            resourceStream.read(dataBuffer);
            resourceStream.close();

            int spriteOffset = parseFdaData(animation, dataBuffer);

            // Created only after the table parses, so a malformed table leaves animation.atlas as
            // it was.
            animation.atlas = new TextureAtlas();

            parseTextureData(animation.atlas, dataBuffer, spriteOffset + 8);
        }
        catch (Exception e)
        {
            System.err.println("ID : " + resourceId + " FDA Load Error");
        }
    }

    /**
     * Same as loadFdaFromResource, reading from assets in debug mode or from an app-private file
     * otherwise.
     */
    public static void loadFdaFromFile(Animation animation, String filePath)
    {
        try
        {
            byte[] dataBuffer;

            if (BaseActivity.debugEnabled)
            {
                InputStream assetStream = context.getAssets().open(filePath);
                dataBuffer = new byte[assetStream.available()];
                BufferedInputStream assetBuffered = new BufferedInputStream(assetStream);
                assetBuffered.read(dataBuffer);
                assetBuffered.close();
                assetStream.close();
            }
            else
            {
                FileInputStream fileStream = context.openFileInput(filePath);
                dataBuffer = new byte[fileStream.available()];
                BufferedInputStream fileBuffered = new BufferedInputStream(fileStream);
                fileBuffered.read(dataBuffer);
                fileBuffered.close();
                fileStream.close();
            }


            int spriteOffset = parseFdaData(animation, dataBuffer);

            animation.atlas = new TextureAtlas();

            parseTextureData(animation.atlas, dataBuffer, spriteOffset + 8);
        }
        catch (Exception e)
        {
            System.err.println("ID : " + filePath + " FDA Load Error");
            System.err.println(e);
        }
    }

    /**
     * Layout: an int bank count, then for each bank an int sprite count. Each sprite has sixteen
     * 4-byte values followed by a one-byte additive flag, 65 bytes per sprite. Example: one bank
     * of two sprites spans 4 + 4 + 2 × 65 = 138 bytes, and 138 is returned as the offset just past
     * the table.
     */
    public static int parseFdaData(Animation animation, byte[] dataBuffer)
    {
        animation.count = GameUtils.readInt(dataBuffer, 0);
        int cursor = 4;

        // Replaces any earlier banks without clearing them.
        animation.banks = new SpriteBank[animation.count];

        for (int i = 0; i < animation.count; i++)
        {
            animation.banks[i] = new SpriteBank();
            animation.banks[i].count = GameUtils.readInt(dataBuffer, cursor);
            cursor += 4;

            allocateSprites(animation.banks[i]);

            for (int j = 0; j < animation.banks[i].count; j++)
            {
                animation.banks[i].sprites[j].x = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].y = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].scaleX = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].scaleY = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].rotation = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].pivotX = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].pivotY = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].alpha = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].key = GameUtils.readInt(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].tint[0] = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].tint[1] = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].tint[2] = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].tint[3] = GameUtils.readFloat(dataBuffer, cursor);
                cursor += 4;
                // addColor channels are read as ints, so resetTint's greater-than-zero tests work
                // on whole numbers.
                animation.banks[i].sprites[j].addColor[0] = GameUtils.readInt(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].addColor[1] = GameUtils.readInt(dataBuffer, cursor);
                cursor += 4;
                animation.banks[i].sprites[j].addColor[2] = GameUtils.readInt(dataBuffer, cursor);
                cursor += 4;

                // Only byte value 1 makes a sprite additive; any other value clears the flag.
                if (dataBuffer[cursor] == 1)
                {
                    animation.banks[i].sprites[j].additive = true;
                }
                else
                {
                    animation.banks[i].sprites[j].additive = false;
                }

                cursor++;
            }
        }

        return cursor;
    }

    /**
     * Builds a one-frame atlas for a bitmap, with atlas sizes from GameUtils.roundUpPow2 and the
     * bitmap uploaded at its own size. UVs are inset one texel at each edge: with atlas width 128
     * and a 100-pixel bitmap, u runs from 1/128 to 99/128.
     */
    public static void setupBitmapTexture(TextureAtlas atlas, Bitmap bitmap) {
        atlas.width = GameUtils.roundUpPow2(bitmap.getWidth());
        atlas.height = GameUtils.roundUpPow2(bitmap.getHeight());
        atlas.frameCount = 1;

        TextureAtlas.allocateFrames(atlas);


        atlas.frames[0].width = bitmap.getWidth();
        atlas.frames[0].height = bitmap.getHeight();

        atlas.frames[0].offsetX = 0;
        atlas.frames[0].offsetY = 0;
        atlas.frames[0].paddingLeft = 0;
        atlas.frames[0].paddingTop = 0;
        atlas.frames[0].dataSize = 0;


        float u1 = 1.0f / atlas.width;
        float v1 = 1.0f / atlas.height;
        // A zero atlas size makes 1.0f / 0 infinity, which this check turns into 0.
        if (u1 > 1)
            u1 = 0;
        if (v1 > 1)
            v1 = 0;

        atlas.frames[0].uvCoords[0] = u1;
        atlas.frames[0].uvCoords[4] = u1;
        atlas.frames[0].uvCoords[1] = v1;
        atlas.frames[0].uvCoords[3] = v1;

        atlas.frames[0].uvCoords[2] = atlas.frames[0].uvCoords[6] = (float) (atlas.frames[0].width - 1) / atlas.width;
        atlas.frames[0].uvCoords[5] = atlas.frames[0].uvCoords[7] = (float) (atlas.frames[0].height - 1) / atlas.height;

        // Returns before any GL work, leaving atlas.texture untouched.
        if (skipTextures)
            return;

        atlas.texture = new TextureHandle();
        uploadTexture(atlas.texture, bitmap);
    }

    /**
     * Same as SpriteBank.allocateSprites. count 0 gives an empty array, and a negative count
     * throws NegativeArraySizeException.
     */
    public static void allocateSprites(SpriteBank spriteBank)
    {
        spriteBank.sprites = new FrameBox[spriteBank.count];

        for (int i = 0; i < spriteBank.sprites.length; i++)
        {
            spriteBank.sprites[i] = new FrameBox();
        }
    }

    /**
     * Reads a header of three ints: width, height and frame count. Each frame record is 40 bytes:
     * a skipped int, then source x, source y, width, height, offsetX, offsetY, paddingLeft,
     * paddingTop and dataSize. dataSize pixel bytes follow each record. The encoded image fills
     * the rest of the buffer, and the returned offset is where that image starts.
     */
    public static int parseTextureData(TextureAtlas atlas, byte[] data, int offset)
    {
        atlas.width = GameUtils.readInt(data, offset);
        offset += 4;
        atlas.height = GameUtils.readInt(data, offset);
        offset += 4;
        atlas.frameCount = GameUtils.readInt(data, offset);
        offset += 4;


        TextureAtlas.allocateFrames(atlas);


        for (int index = 0; index < atlas.frameCount; index++) {
            // Skips the leading int of each frame record unread.
            offset += 4;

            int srcX = GameUtils.readInt(data, offset);
            offset += 4;
            int srcY = GameUtils.readInt(data, offset);
            offset += 4;

            atlas.frames[index].width = GameUtils.readInt(data, offset);
            offset += 4;

            atlas.frames[index].height = GameUtils.readInt(data, offset);
            offset += 4;

            atlas.frames[index].offsetX = GameUtils.readInt(data, offset);
            offset += 4;
            atlas.frames[index].offsetY = GameUtils.readInt(data, offset);
            offset += 4;
            atlas.frames[index].paddingLeft = GameUtils.readInt(data, offset);
            offset += 4;
            atlas.frames[index].paddingTop = GameUtils.readInt(data, offset);
            offset += 4;
            atlas.frames[index].dataSize = GameUtils.readInt(data, offset);
            offset += 4;

            // Frames with no pixel data keep the null pixels array from allocateFrames.
            if (atlas.frames[index].dataSize > 0) {

                atlas.frames[index].allocatePixels();


                System.arraycopy(data, offset, atlas.frames[index].pixels, 0, atlas.frames[index].dataSize);
                offset += atlas.frames[index].dataSize;
            }

            // The four u,v pairs run (u0,v0), (u1,v0), (u0,v1), (u1,v1). Example: source x 64,
            // width 32 and atlas width 256 give u0 0.25 and u1 0.375.
            atlas.frames[index].uvCoords[0] = atlas.frames[index].uvCoords[4] = (float) srcX
                                                                                / atlas.width;
            atlas.frames[index].uvCoords[1] = atlas.frames[index].uvCoords[3] = (float) srcY
                                                                                / atlas.height;

            atlas.frames[index].uvCoords[2] = atlas.frames[index].uvCoords[6] = (float) (srcX + atlas.frames[index].width)
                                                                                / atlas.width;
            atlas.frames[index].uvCoords[5] = atlas.frames[index].uvCoords[7] = (float) (srcY + atlas.frames[index].height)
                                                                                / atlas.height;
        }


        // Frame data is complete here, and the returned offset still points at the image.
        if (skipTextures) {
            return offset;
        }


        // The encoded image follows the frame table
        atlas.texture = new TextureHandle();
        Bitmap bitmap;
        bitmap = BitmapFactory.decodeByteArray(data, offset, data.length - offset);

        // A failed decode leaves atlas.texture as a new handle whose textureIds[0] is still -1.
        if (bitmap == null)
        {
            System.err.println("bit null");
            return offset;
        }

        uploadTexture(atlas.texture, bitmap);


        return offset;
    }

    /**
     * Builds a one-frame atlas whose UVs run from 0 to the bitmap's share of the atlas size. The
     * bitmap is drawn at the top-left of a new ARGB_8888 bitmap of atlas size, so the uploaded
     * texture matches atlas.width and atlas.height. Example: a 100-pixel bitmap in a 128 atlas
     * ends at u 0.78125.
     */
    public static void setupCanvasTexture(TextureAtlas atlas, Bitmap bitmap) {
        atlas.frameCount = 1;


        TextureAtlas.allocateFrames(atlas);

        int bx = GameUtils.roundUpPow2(bitmap.getWidth());
        int by = GameUtils.roundUpPow2(bitmap.getHeight());

        atlas.width = bx;
        atlas.height = by;
        atlas.frames[0].width = bitmap.getWidth();
        atlas.frames[0].height = bitmap.getHeight();

        float u1 = 0;
        float v1 = 0;

        atlas.frames[0].uvCoords[0] = u1;
        atlas.frames[0].uvCoords[4] = u1;
        atlas.frames[0].uvCoords[1] = v1;
        atlas.frames[0].uvCoords[3] = v1;

        atlas.frames[0].uvCoords[2] = atlas.frames[0].uvCoords[6] = (float) atlas.frames[0].width
                                                                    / atlas.width;
        atlas.frames[0].uvCoords[5] = atlas.frames[0].uvCoords[7] = (float) atlas.frames[0].height
                                                                    / atlas.height;

        if (skipTextures) {
            return;
        }
        atlas.texture = new TextureHandle();

        Bitmap newBitmap = Bitmap.createBitmap(bx, by, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        Rect sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF destRect = new RectF(0, 0, atlas.frames[0].width, atlas.frames[0].height);
        canvas.drawBitmap(bitmap, sourceRect, destRect, null);

        uploadTexture(atlas.texture, newBitmap);
        // texImage2D has already copied the pixels to GL, so the padded copy is recycled; the
        // caller's bitmap is not.
        newBitmap.recycle();
    }

    /**
     * Generates a GL name into handle.textureIds, binds it, sets linear filtering and uploads the
     * bitmap as mip level 0. Then it builds the handle's unit quad vertices. The texture stays
     * bound after return, and a current GL context is required.
     */
    public static void uploadTexture(TextureHandle handle, Bitmap bitmap)
    {
        GLES11.glGenTextures(1, handle.textureIds, 0);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, handle.textureIds[0]);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR);
        GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR);
        GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);

        GameUtils.setQuadCoords(handle.vertices, 0, 0, 1, 1, 1);

        handle.x = 0;
        handle.y = 0;
        handle.width = bitmap.getWidth();
        handle.height = bitmap.getHeight();
        handle.updateVertexBuffer();
    }
}
