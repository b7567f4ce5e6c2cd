/*
 * Serves UI strings from string_table.ini, read from the app's assets as defaults and read again
 * as overrides. Lookups convert placeholder tokens and parse numeric and boolean entries.
 * loadAsset fills the defaults and then calls loadFrom with the same file name, so debug builds
 * take the overrides from the same asset and other builds take them from a private app file of
 * that name. Every getter goes through getString(key, boolean): overrides first, then defaults,
 * then an empty string. flushLog writes the pending log map to logcat at most once per ten
 * seconds.
 */
package com.landetix.config;

import android.content.Context;
import android.util.Log;

import com.landetix.text.BaseActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class StringTable {
    private static String fileName ="string_table.ini";
    private static Properties defaultProperties = null; //기본값
    private static Properties overrideProperties = null; //값 오버라이드 처리


    //로그 정책: 이름별 중복 제거 & 10초 딜레이
    public static Map<String, String> pendingLog = new HashMap<String, String>();
    /**
     * Stays 0 until loadAsset runs, so a flushLog call before that flushes at once.
     */
    private static long lastFlushTime = 0;
    private static boolean logEnabled = false;


    public static boolean loadAsset(Context context) {
        // Restarts the flush timer, so the first flush waits ten seconds after loading.
        lastFlushTime = System.currentTimeMillis();

        if(defaultProperties == null) {
            defaultProperties = new Properties();
        }

        boolean loaded = false;
        try {
            String path = fileName;
            InputStream is = context.getAssets().open(path);
            defaultProperties.load(new InputStreamReader(is, Charset.forName("UTF-8")));
            is.close();
            loaded = true;
        } catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
        }
        // The result of loadFrom is ignored; loadAsset's return value reflects only the defaults.
        loadFrom(context,fileName);
        return loaded;
    }

    public static boolean loadFrom(Context context, String path) {
        if(overrideProperties == null) {
            overrideProperties = new Properties();
        }

        try {
            if(BaseActivity.debugEnabled) {
                InputStream is = context.getAssets().open(path);
                // Clearing happens only after the open succeeds, so a missing file keeps the
                // previous overrides, while a successful load replaces them completely.
                overrideProperties.clear();
                overrideProperties.load(new InputStreamReader(is, Charset.forName("UTF-8")));
                is.close();
            } else {
                FileInputStream is = context.openFileInput(path);
                overrideProperties.clear();
                overrideProperties.load(new InputStreamReader(is, Charset.forName("UTF-8")));
                is.close();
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
            defaultProperties.store(os, null);
            os.close();
        } catch (IOException ex) {
            System.out.println("Configuration error: " + ex.getMessage());
            return false;
        }
        return true;
    }

    public void setValue(String key, String value) {
        defaultProperties.setProperty(key, value);
    }


    /**
     * Passes false as ignoreErr.
     */
    public static String getString(String key) {
        return getString(key,false);
    }

    /**
     * Short alias with the same result as getString(key).
     */
    public static String get(String key) { return getString(key); }

    public static String getString(String key, boolean ignoreErr) {
        String result =null;
        if(overrideProperties!=null)
            result = overrideProperties.getProperty(key);
        if(result ==null){
            result = defaultProperties.getProperty(key);
        }
        // Missing keys give "" rather than null. Every %@ becomes %s so the text can go to
        // String.format; for example "Hi %@" turns into "Hi %s".
        if(result ==null)
            return "";
        else
            return result.replace("%@","%s");
    }

    public static String getMultiline(String key) {
        String result = getString(key,false);
        // Runs after the %@ conversion, turning each $n into a newline; "A$nB" becomes two lines.
        result = result.replace("$n", "\n");
        return result;
    }

    public static void flushLog() {
        long time = System.currentTimeMillis();
        // 1000 * 10 is 10,000 ms, the minimum gap between two flushes.
        if(time - lastFlushTime >= 1000 * 10) {
            Iterator<Map.Entry<String, String>> it = pendingLog.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                Log.i("STRING", "["+entry.getKey()+"]"+entry.getValue());
            }
            // Each entry is logged once per flush because the map is emptied after output; entries
            // added later wait for the next window.
            pendingLog.clear();
            // The clock is read again after logging, so the next ten-second window starts after
            // the output is done.
            lastFlushTime = System.currentTimeMillis();
        }
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void init() {
    }

    /**
     * A missing or unparsable entry yields 0.
     */
    public static Integer getInteger(String key) {
        return getIntegerOr(key, 0);
    }

    public static Integer getIntegerOr(String key, int def) {
        String s = getString(key, true);
        Integer result = def;
        // An empty string means the key is missing or its value is blank; in both cases def is
        // kept.
        if(!s.isEmpty()) {
            try {
                // For example "42" gives 42, while "4x" throws NumberFormatException, which is
                // printed, and def is returned.
                result = Integer.parseInt(s);
            } catch(Exception e) {
                System.err.println(e);
            }
        }
        return result;
    }

    public static boolean getBoolean(String key, boolean def) {
        String s = getString(key,true);
        // Any non-zero integer counts as true: "1" and "-3" are true and "0" is false. Text such
        // as "true" fails to parse and falls back to def.
        Integer result =def?1:0;
        if(!s.isEmpty()) {
            try {
                result = Integer.parseInt(s);
            } catch(Exception e) {
                System.err.println(e);
            }
        }
        return result!=0?true:false;
    }

}
