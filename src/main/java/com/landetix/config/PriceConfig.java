/*
 * Keeps price settings in two static UTF-8 properties tables: defaults from the bundled asset
 * android_price.ini and overrides from a path the caller chooses. getValue checks the overrides
 * before the defaults. loadAsset has to be called before getValue, which uses defaultProperties
 * without a null check. Failures are printed and returned as false rather than thrown.
 */
package com.landetix.config;

import android.content.Context;

import com.landetix.text.BaseActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

public class PriceConfig {

    private static String fileName ="android_price.ini";
    private static Properties defaultProperties = null; //기본값
    /**
     * Null until loadFrom first runs; getValue skips it while null.
     */
    private static Properties overrideProperties = null; //값 오버라이드 처리

    /**
     * Repeated calls merge into the same table rather than replacing it, so keys dropped from a
     * newer asset remain.
     */
    public static boolean loadAsset(Context context) {
        if(defaultProperties == null) {
            defaultProperties = new Properties();
        }

        try {
            String path = fileName;
            InputStream is = context.getAssets().open(path);
            defaultProperties.load(new InputStreamReader(is, Charset.forName("UTF-8")));
            // A close failure after a successful load only gets printed; the method still returns
            // true because the data is already in the table.
            try {
                is.close();
            } catch (IOException closeEx) {
                System.out.println("Configuration error: " + closeEx.getMessage());
            }
            return true;
        } catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
        }
        return false;
    }

    /**
     * Reads a packaged asset in debug builds and a private app file otherwise. Entries accumulate
     * across calls because the table is never cleared. A failed open returns false and leaves
     * earlier overrides untouched.
     */
    public static boolean loadFrom(Context context, String path) {
        if(overrideProperties == null) {
            overrideProperties = new Properties();
        }

        try {
            if(BaseActivity.debugEnabled) {
                InputStream is = context.getAssets().open(path);
                overrideProperties.load(new InputStreamReader(is, Charset.forName("UTF-8")));
                //닫기 실패는 로드 결과에 영향 없음
                try {
                    is.close();
                } catch (IOException closeEx) {
                    System.out.println("Configuration error: " + closeEx.getMessage());
                }
            } else {
                FileInputStream is = context.openFileInput(path);
                overrideProperties.load(new InputStreamReader(is, Charset.forName("UTF-8")));
                try {
                    is.close();
                } catch (IOException closeEx) {
                    System.out.println("Configuration error: " + closeEx.getMessage());
                }
            }
            return true;
        } catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
        }
        return false;
    }



    public boolean save() {
        try {
            FileOutputStream os = new FileOutputStream(fileName);
            // The finally block closes the stream even when store throws. A close error also lands
            // in the outer catch and makes save return false.
            try {
                defaultProperties.store(os, null);
            } finally {
                os.close();
            }
        } catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Changes the static defaults seen by every getValue caller, but an override holding the same
     * key still wins.
     */
    public void setValue(String key, String value) {
        defaultProperties.setProperty(key, value);
    }

    public static String getValue(String key) {
        String result =null;
        // An empty override value counts as found, because only a null result falls through to the
        // defaults.
        if(overrideProperties!=null)
            result = overrideProperties.getProperty(key);
        if(result ==null)
            result = defaultProperties.getProperty(key);

        if (result ==null)
            return "";
        else
            return result;
    }
}
