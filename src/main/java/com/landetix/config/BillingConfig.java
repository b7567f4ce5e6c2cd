/*
 * Holds billing settings in two static key-value tables read as UTF-8 properties text. The
 * defaults come from the bundled asset android_billing.ini, and the overrides come from a path the
 * caller picks. loadAsset must run before getValue or findKey, because defaultProperties is only
 * created there. Lookups try the overrides first, fall back to the defaults, and return an empty
 * string when neither table matches. Load and save failures are printed and reported as false
 * instead of thrown.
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
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class BillingConfig {

    /**
     * Serves as the asset name read by loadAsset and as the target file written by save.
     */
    private static String fileName ="android_billing.ini";
    private static Properties defaultProperties = null; //기본값
    /**
     * Stays null until loadFrom runs, which is why getValue and findKey test it before use.
     */
    private static Properties overrideProperties = null; //값 오버라이드 처리

    /**
     * Loading into an existing table adds and replaces keys but never removes keys that are absent
     * from the newer file.
     */
    public static boolean loadAsset(Context context) {
        if(defaultProperties == null) {
            defaultProperties = new Properties();
        }

        try {
            String path = fileName;
            InputStream is = context.getAssets().open(path);
            defaultProperties.load(new InputStreamReader(is, Charset.forName("UTF-8")));
            is.close();
            return true;
        } catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
        }
        return false;
    }

    /**
     * In debug builds path names a packaged asset; otherwise it names a file in the app's private
     * storage opened through openFileInput. The table is not cleared first, so repeated calls
     * merge, and a later file wins on shared keys. If opening fails, earlier entries stay and
     * false is returned.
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



    /**
     * Writes only the defaults, never the overrides, with no header comment. store(OutputStream)
     * emits ISO 8859-1 with backslash-u escapes, which the UTF-8 readers in the loaders still
     * decode.
     */
    public boolean save() {
        try {
            FileOutputStream os = new FileOutputStream(fileName);
            defaultProperties.store(os, null);
            os.close();
        } catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Although this is an instance method, it changes the static defaults shared by every caller
     * of getValue, and an override with the same key still takes precedence.
     */
    public void setValue(String key, String value) {
        defaultProperties.setProperty(key, value);
    }

    /**
     * Reverse lookup from value to key. Each table is scanned to the end with no early exit, so
     * when several keys hold the value, the last one in hash iteration order is returned, not the
     * first in the file. The defaults are searched only if no override matched. Example: overrides
     * {a=X} and defaults {b=X} give "a".
     */
    public static String findKey(String value)
    {
        String result =null;
        if(overrideProperties!=null) {

            Iterator<Map.Entry<Object, Object>> it = overrideProperties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Object, Object> entry = it.next();
                if (((String) entry.getValue()).equals(value)) {
                    result = ((String) entry.getKey());
                }
            }
        }
        if(result ==null)
        {
            Iterator<Map.Entry<Object, Object>> it = defaultProperties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Object, Object> entry = it.next();
                if (((String) entry.getValue()).equals(value)) {
                    result = ((String) entry.getKey());
                }
            }
        }

        if (result ==null)
            return "";
        else
            return result;
    }

    public static String getValue(String key) {
        String result =null;
        if(overrideProperties!=null)
            result = overrideProperties.getProperty(key);
        // Only null triggers the fallback, so an override present with an empty value hides a
        // non-empty default and yields "".
        if(result ==null)
            result = defaultProperties.getProperty(key);

        if (result ==null)
            return "";
        else
            return result;
    }
}
