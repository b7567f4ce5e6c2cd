/*
 * One thumbnail cache entry: its key, bitmap and pixel size.
 */
package com.landetix.sd3.thumbnail;

import android.graphics.Bitmap;

/**
 * 썸네일 캐시 항목.
 */
public class ThumbnailEntry {
    String key;
    Bitmap bitmap;
    int width;
    int height;
}
