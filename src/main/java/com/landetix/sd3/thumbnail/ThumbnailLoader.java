package com.landetix.sd3.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

import com.landetix.graphics.TextureAtlas;

import java.io.File;
import java.util.ArrayList;

/**
 * 백그라운드 썸네일 로더.
 */
public class ThumbnailLoader extends Thread {

    TextureAtlas[] units;
    String[] names;              // 등록 키 목록
    int[] ids;                  // 리소스 ID
    Bitmap[] bitmaps;            // 캐시 비트맵 (로딩 후)
    int[] indexes; // 표시 인덱스
    int pendingCount;      // 대기 중 개수
    ArrayList<String> queue;     // 대기 큐
    UnitRoster unitRoster;

    /**
     * Same limit as UnitRoster.MAX_UNITS, 50.
     */
    private final int MAX_SIZE = 50;
    private final int STATE_IDLE = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_DONE = 2;
    private final int STATE_FAILED = 3;

    private final int RETRY_LIMIT = 10;
    private final int DELAY_MS = 200;

    // ========== 캐시 제한 ==========
    private static final String THUMBNAIL_DIR = "thumbnail";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes in memory. The disk limit below is half of that, 5 *
     * 1024 * 1024 = 5,242,880 bytes.
     */
    private static final int MAX_CACHE_BYTES = 10 * 1024 * 1024;  // 10MB
    private static final int MAX_DISK_BYTES = 5 * 1024 * 1024;    // 5MB

    boolean running = true;

    public ThumbnailLoader(UnitRoster unitRoster) {
    }

    /**
     * Runs on the loader's own thread after start(), not on the caller's thread. Fields it shares
     * with callers are read from both threads.
     */
    @Override
    public void run() {
    }

    private void enqueue(String key) {
    }

    /** 비트맵 디코딩 */
    private Bitmap decodeFile(String path) {
        return null;
    }

    /** 썸네일 파일 */
    private File thumbnailFile(Context context, String key) {
        return null;
    }

    /** 키 조회 */
    public int lookup(String key) {
        return -1;
    }

    /** 키 검색 */
    private int indexOfKey(String key) {
        return -1;
    }

    /** 빈 슬롯 찾기 */
    private int nextIndex() {
        return -1;
    }

    /** 키 제거 */
    private void removeKey(String key) {
    }

    /** 로딩 중지 */
    public void stopLoading() {
    }

    /** 로딩 재개 */
    public void resumeLoading() {
    }

    /** 캐시 트림 */
    private void trimCache() {
    }

    /** 비트맵 로딩 */
    private Bitmap loadBitmap(String key) {
        return null;
    }
}
