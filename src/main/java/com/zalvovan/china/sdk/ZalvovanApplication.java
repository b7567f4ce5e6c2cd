/*
 * Sets up the process: attachBaseContext installs MultiDex, then onCreate reads app_id and app_key
 * from the config JSON and initializes MiCommplatform, whose callbacks only log.
 */
package com.zalvovan.china.sdk;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.landetix.cn.sd3.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

import org.json.JSONObject;

public class ZalvovanApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ZalvovanSdk", "ZalvovanApplication onCreate()");

        String appId = "";
        String appKey = "";

        // NmUtil.readConfig's text is parsed as JSON; any read, parse or missing-key failure is
        // printed and initialization still proceeds with the initial values.
        try {
            String config = NmUtil.readConfig(getApplicationContext());
            JSONObject json = new JSONObject(config);
            appId = json.getString("app_id");
            appKey = json.getString("app_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        // The resource class name is set before Init so the SDK can find this app's resources
        // during initialization.
        MiCommplatform.setResourceClass(R.class.getName());
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> plugins, int val) {
                Log.i("ZalvovanSdk", "Init success");
            }

            @Override
            public void onMiSplashEnd() {
                Log.i("ZalvovanSdk", "小米闪屏页结束");
            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d("ZalvovanSdk", "ZalvovanApplication attachBaseContext()");

        // attachBaseContext runs before onCreate, so the extra dex files are loaded before
        // onCreate touches the SDK classes.
        MultiDex.install(this);
    }
}
