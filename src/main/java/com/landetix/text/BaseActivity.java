/*
 * Hosts the game in an Android activity. onCreate builds a GL surface around the shared static
 * GameView renderer and puts the renderer into the layout frame. It records this activity as
 * currentActivity, then runs the memory-hack and root checks, which show a dialog and exit on a
 * hit. Lifecycle callbacks pass pause and resume to the renderer, GL view, analytics log and intro
 * video, and register local broadcast receivers for "SERVER_STATE" and "PERMISSION_STATE". Static
 * fields such as currentActivity, gameRenderer, resourceIdMap and region are shared with other
 * classes, so the static getters only work after onCreate has run and the resource map has been
 * filled.
 */
package com.landetix.text;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.landetix.response.NetConfig;
import com.landetix.response.Analytics;
import com.landetix.config.StringTable;
import com.landetix.sd3.scene.billing.BillingManager;
import com.jaredrummler.android.processes.AndroidProcesses;
import push.token.TokenStore;
import com.landetix.sound.Sound;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends Activity {

    /**
     * An API level that is compared with Build.VERSION.SDK_INT in onCreate before the orientation
     * is locked.
     */
    public static final int SDK_GINGERBREAD = 9;
    /**
     * Passed to setRequestedOrientation in onCreate. In Android's ActivityInfo, 6 is the
     * sensor-landscape orientation.
     */
    public static final int SCREEN_ORIENTATION_LOCK = 6;


    /**
     * Selects region-specific behaviour. The static initializer sets it to CN, and only KR makes
     * onCreate bind the billing service.
     */
    public static enum Region {
        KR(0),
        CN(1),
        JP(2);

        private int code;

        private Region(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static int frameCounter;
    /**
     * Set to true in onCreate when the device's first listed ABI is "x86". It is never reset to
     * false here.
     */
    public static boolean isX86;
    public static boolean connected;


    public static String getSignatureHash() {
        // Delegates to GameUtils with currentActivity, so it needs onCreate to have assigned that
        // field first.
        return GameUtils.getSignatureHash(BaseActivity.currentActivity);
    }

    public static String getAppVersion() {
        // Despite the method name, this returns GameUtils.getDeviceHash for currentActivity, not a
        // package version.
        return GameUtils.getDeviceHash(BaseActivity.currentActivity);
    }

    public static boolean debugEnabled;
    /**
     * isRooted returns false straight away unless this flag is true.
     */
    static boolean rootCheckEnabled;

    /**
     * Assigned in onCreate after the renderer is attached. Every static getter in this class reads
     * this field, so each one throws if it is called before then.
     */
    static Activity currentActivity;

    /**
     * Created in onCreate. Until then, runOnGLThread falls back to the UI thread.
     */
    private GLSurfaceView glView = null;
    /**
     * Static, so it outlives a single activity instance. onCreate creates it only once and moves
     * it into each new layout.
     */
    public static GameView gameRenderer;
    /**
     * Receives "SERVER_STATE" broadcasts. It is registered through registerServerStateReceiver and
     * unregistered in onPause.
     */
    protected BroadcastReceiver debugReceiver;
    /**
     * Guards registerServerStateReceiver so the receiver is registered once per pause and resume
     * cycle. onPause clears it.
     */
    protected boolean receiverRegistered;
    /**
     * Set in onPause and consumed by resumeSync on the next onResume.
     */
    protected boolean resumeSyncPending;
    protected BroadcastReceiver permissionReceiver;

    /**
     * Maps keys such as "layout.main" or "id.surfaceframe" to Android resource ids.
     */
    protected static HashMap<String, Integer> resourceIdMap;
    /**
     * Used to build the market URI and to leave this app's own process out of killBackgroundApps.
     * It is not assigned in this class.
     */
    public String appPackageName;

    /**
     * The permission receiver compares this value against 23. With the default of 26, that check
     * passes.
     */
    public static int sdkLevel = 26;
    public PermissionManager permissionHandler;
    public static Region region;

    /**
     * Unboxes the map value, so a key that is absent makes this throw a NullPointerException
     * instead of returning 0.
     */
    public static int getResourceId(String resourceName) {
        return resourceIdMap.get(resourceName).intValue();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
    protected DisplayMetrics displayMetrics;

    static {
        resourceIdMap = new HashMap<String, Integer>();
        region = Region.CN;
    }

    public void openMarketPage() {
        // Does nothing unless GameConfig2.glowEnabled is true.
        if (GameConfig2.glowEnabled) {
            Intent marketPageIntent = new Intent(Intent.ACTION_VIEW);
            marketPageIntent.setData(Uri.parse("market://details?id=" + appPackageName));
            startActivity(marketPageIntent);
        }
    }

    /**
     * Cache of processes filled once by killBackgroundApps and reused on each later call while it
     * is non-empty.
     */
    List<ActivityManager.RunningAppProcessInfo> runningProcesses;

    public BaseActivity() {
        this.displayMetrics = null;
        this.helper = null;
        this.rootFlag = false;
        this.billingConnection = null;
    }

    /**
     * Returns the usable screen size. From API 17 with a navigation bar present, the bar height is
     * subtracted: a real height of 1920 and a visible height of 1794 give a bar of 126, so the
     * result's y is 1794. Without a bar, the full real size is returned. Below API 17 it reads
     * displayMetrics, which is null until onCreate fills it.
     */
    protected Point getRealScreenSize() {
        if (Build.VERSION.SDK_INT >= 17) {
            if (hasNavigationBar(this)) {
                Point mPoint = new Point();
                Point mPoint2 = new Point();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                mPoint.x = displayMetrics.widthPixels;
                mPoint.y = displayMetrics.heightPixels;
                getWindowManager().getDefaultDisplay().getSize(mPoint2);
                int navigationBarHeight = mPoint.y - mPoint2.y;
                mPoint.y = mPoint.y - navigationBarHeight;
                return mPoint;
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        }
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public void refreshLayout() {
        // Toggles each flag that is not yet set in the current visibility
        int mUIFlag = getWindow().getDecorView().getSystemUiVisibility();
        // The XOR only runs when the bit is absent, so it can only add the flag, never clear it.
        // If only HIDE_NAVIGATION is set, FULLSCREEN and IMMERSIVE_STICKY are added on the
        // matching API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && (mUIFlag | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != mUIFlag) {
            mUIFlag ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && (mUIFlag | View.SYSTEM_UI_FLAG_FULLSCREEN) != mUIFlag) {
            mUIFlag ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (mUIFlag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != mUIFlag) {
            mUIFlag ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean hasNavigationBar(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int mUIFlag = getWindow().getDecorView().getSystemUiVisibility();
            return (!((mUIFlag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == mUIFlag));
        } else {
            Point mPoint = new Point();
            Point mPoint2 = new Point();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            mPoint.x = displayMetrics.widthPixels;
            mPoint.y = displayMetrics.heightPixels;
            getWindowManager().getDefaultDisplay().getSize(mPoint2);

            // Equal heights mean nothing is drawn over the display, so there is no bar to check.
            if (mPoint.y != mPoint2.y) {
                int navigationBarHeight = mPoint.y - mPoint2.y;

                Resources resources = c.getResources();
                // The gap only counts as a navigation bar when it matches the system's
                // navigation_bar_height dimension. For example, 1280 real minus 1184 visible gives
                // 96, which returns true only if that dimension is also 96. A missing dimension
                // forces the value to 0, which returns false.
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    navigationBarHeight = resources.getDimensionPixelSize(id);
                } else {
                    navigationBarHeight = 0;
                }

                if(navigationBarHeight != 0 && (mPoint.y - mPoint2.y) == navigationBarHeight) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Before API 21 only index 0 is filled. From API 21 the array is replaced by
        // SUPPORTED_ABIS, and only its first entry is checked below.
        String[] arch = new String[10];

        if (Build.VERSION.SDK_INT >= 21) {
            arch = Build.SUPPORTED_ABIS;
        } else {
            arch[0] = Build.CPU_ABI;
        }

        if (arch[0].equals("x86")) {
            BaseActivity.isX86 = true;
        }

        debugReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Without a "DATA" extra the value is -1, which matches no case and is ignored.
                int status = intent.getIntExtra("DATA", -1);

                switch (status) {

                    // Marks the web view bridge as exiting before exitGame, which also stops the
                    // permission receiver from starting paymentManager.
                    case 50:
                        GameView.webViewBridge.isExiting = true;
                        GameView.exitGame();
                        break;

                    // Codes 30 and 40 only show a dialog reporting the new NONE CHECK state. The
                    // flag itself is not changed here.
                    case 30:
                        gameRenderer.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(GameView.context)
                                        .setMessage("NONE CHECK MODE = TRUE")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false);
                                dialog.show();
                            }
                        });
                        break;

                    case 40:
                        gameRenderer.activity.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(GameView.context)
                                        .setMessage("NONE CHECK MODE = FALSE")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false);
                                dialog.show();
                            }
                        });
                        break;
                }
            }
        };

        // Handles "PERMISSION_STATE": DATA 50 tells paymentManager a permission was granted. It needs
        // sdkLevel and the device both at 23 or higher, and the game must not be exiting.
        permissionReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra("DATA", -1);

                switch (status) {
                    case 50:
                        if (sdkLevel >= 23) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && GameView.paymentManager != null) {
                                if (!GameView.webViewBridge.isExiting) {
                                    GameView.paymentManager.onInit();
                                }
                            }
                        }
                        break;
                }
            }
        };
        // Stays registered until onDestroy. Unlike debugReceiver, it is not tied to pause and
        // resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(permissionReceiver,
                new IntentFilter("PERMISSION_STATE"));
        // Sets receiverRegistered, so the call in the first onResume after this does nothing.
        registerServerStateReceiver();
        
        System.err.println("onCreate");

        try {
            // Class.forName initializes AsyncTask's class here, on the thread running onCreate. A
            // missing class is only logged.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }

        // Reads the stored "NONE_CHECK" flag from the "servermode.pref" preferences. When it is
        // true, a dialog shows it at startup.
        boolean noneCheck = getSharedPreferences("servermode.pref", MODE_PRIVATE)
                .getBoolean("NONE_CHECK", false);
        if (noneCheck) {
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(GameView.context)
                            .setMessage("NONE CHECK MODE = TRUE")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false);
                    dialog.show();
                }
            });
        }
        FrameLayout frameLayout;

        // lock screen orientation
        if (Build.VERSION.SDK_INT >= SDK_GINGERBREAD) {
            setRequestedOrientation(SCREEN_ORIENTATION_LOCK);
        }

        // A new instance's constructor sets displayMetrics to null, so the first onCreate of each
        // instance inflates the layout and measures the default display.
        if (displayMetrics == null) {
            setContentView(getResourceId("layout.main"));
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Sized only from the metrics of the first activity that creates it. Later instances reuse
        // it unchanged.
        if (gameRenderer == null) {
            gameRenderer = new GameView(this, this, this, displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        helper = new GameUtils();
        glView = new GLSurfaceView(this);
        glView.setRenderer(gameRenderer);
        frameLayout = (FrameLayout) findViewById(getResourceId("id.surfaceframe"));
        // A view can have only one parent, and addView throws if it already has one. The renderer
        // is therefore detached from a previous activity's frame first.
        if (gameRenderer.getParent() != null) {
            ((ViewGroup) gameRenderer.getParent()).removeView(gameRenderer);
        }
        frameLayout.addView(gameRenderer);
        this.appContext = getApplicationContext();
        currentActivity = this;
        boolean rootCheck = GameConfig2.rootCheckEnabled;
        setVisible(true);

        // These checks run after the view setup. A hit does not stop onCreate; showErrorAndExit
        // ends the game about three seconds later.
        if (isMemoryHackRunning()) {
            showErrorAndExit("Memory Hack Application Detected", getResources().getString(
                    BaseActivity.getResourceId("string.util_context")));
        }
        if (isRooted()) {
            showErrorAndExit("앱 종료 안내", getResources().getString(getResourceId("string.ERROR_SU_EXEC")));
        }

        // billingConnection is protected and null by default, so binding happens only when
        // something sets it and the region is KR.
        if(billingConnection != null && region == Region.KR) {
            bindService(createEncodedBillingIntent(), billingConnection,
                    BIND_AUTO_CREATE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {

        // Ignored until a permission manager has been assigned.
        if(permissionHandler != null) {
            permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * queueEvent runs the task on the GLSurfaceView's render thread. Before onCreate creates
     * glView, the task runs on the UI thread instead.
     */
    public void runOnGLThread(Runnable r) {
        if (glView != null) {
            Log.d("BaseActivity", "runOnGLThread");
            glView.queueEvent(r);
        } else {
            runOnUiThread(r);
        }
    }

    GameUtils helper;
    boolean rootFlag;

    public static Resources getAppResources() {
        return currentActivity.getResources();
    }

    protected ServiceConnection billingConnection;

    /**
     * Resolves the billing bind action inside the store package. It returns an explicit component
     * intent only when exactly one service matches; zero or several matches give null.
     */
    private Intent createBillingIntent() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
        if (list != null && list.size() == 1) {
            ResolveInfo resolveinfo = list.get(0);
            String as = resolveinfo.serviceInfo.packageName;
            String as1 = resolveinfo.serviceInfo.name;
            ComponentName componentname = new ComponentName(as, as1);
            intent = new Intent();
            intent.setComponent(componentname);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Works the same way as createBillingIntent, but the action string comes from a Base64 decode.
     * Any exception is logged and gives null.
     */
    private Intent createEncodedBillingIntent() {
        PackageManager packageManager = getPackageManager();

        try {
            Intent intent = new Intent(new String(Base64.decode(
                    "Y29tLmFuZHJvaWQudmVuZGluZy5iaWxsaW5nLkluQXBwQmlsbGluZ1NlcnZpY2UuQklORA==", 0)));
            intent.setPackage("com.android.vending");
            List<ResolveInfo> list = packageManager.queryIntentServices(intent,
                    0);
            if (list != null && list.size() == 1) {
                ResolveInfo resolveinfo = list.get(0);
                String as = resolveinfo.serviceInfo.packageName;
                String as1 = resolveinfo.serviceInfo.name;
                ComponentName componentname = new ComponentName(as, as1);
                intent = new Intent();
                intent.setComponent(componentname);
                return intent;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Pauses the game, GL view, guard monitor and intro video, then drops the server-state
     * receiver. Clearing receiverRegistered lets onResume register it again. If overlay is
     * allowed, a permission check is deferred until the next resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        System.err.println("onPause");
        if (BaseActivity.gameRenderer != null) {
            BaseActivity.gameRenderer.pauseGame();
        }
        if (glView != null) {
            glView.onPause();
        }
        // This is GameConfig2's flag, not this class's static rootCheckEnabled.
        if (GameConfig2.rootCheckEnabled) {
            if (GameView.paymentManager.analyticsLog != null) {
                GameView.paymentManager.analyticsLog.pause();
            }
        }
        if (GameConfig2.achievementsEnabled) {
            if (BaseActivity.gameRenderer.videoIntro != null) {
                BaseActivity.gameRenderer.videoIntro.pauseVideo();
            }
        }
        LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(
                debugReceiver);
        receiverRegistered = false;
        if (PermissionManager.isOverlayAllowed()) {
            this.resumeSyncPending = true;
        }
    }

    /**
     * Resumes the same components in the same order that onPause paused them. It then re-registers
     * the server-state receiver, because onPause cleared receiverRegistered. Finally resumeSync
     * consumes any permission request deferred by onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        System.err.println("onResume");

        if (BaseActivity.gameRenderer != null) {
            BaseActivity.gameRenderer.resumeGame();
        }
        if (glView != null) {
            glView.onResume();
        }
        if (GameConfig2.rootCheckEnabled) {
            if (GameView.paymentManager.analyticsLog != null) {
                GameView.paymentManager.analyticsLog.resume();
            }
        }
        if (GameConfig2.achievementsEnabled) {
            if (BaseActivity.gameRenderer.videoIntro != null) {
                BaseActivity.gameRenderer.videoIntro.resumeVideo();
            }
        }

        registerServerStateReceiver();

        this.resumeSync();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(permissionReceiver);

        // Unbinds whenever a connection object exists, whether or not onCreate bound it for the KR
        // region.
        if(billingConnection != null) {
            unbindService(billingConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, even when showQuitDialog decides not to show anything.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case 0x04:// KeyEvent.KEYCODE_BACK:
                    this.showQuitDialog();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showQuitDialog() {
        // A false result means the renderer handled the back key itself, so no quit dialog
        // appears.
        if (!gameRenderer.handleBackKey()) {
            return;
        }

        if (GameConfig2.rootCheckEnabled) {
            if (GameView.paymentManager.analyticsLog != null) {
                GameView.paymentManager.analyticsLog.onQuitDialog();
            }
        }
        // The message, confirm and cancel labels come from StringTable keys QuitMessages.0, .1 and
        // .2. Only the confirm button exits the game.
        new AlertDialog.Builder(this)
                .setMessage(StringTable.getString("QuitMessages.0"))
                .setPositiveButton(StringTable.getString("QuitMessages.1"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        GameView.exitGame();
                    }
                })
                .setNegativeButton(StringTable.getString("QuitMessages.2"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        boolean rootCheck = GameConfig2.rootCheckEnabled;
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.err.println("### onActivityResult ### " + requestCode);

        if(region == Region.KR) {
            boolean handled = GameView.billingEnabled;
        }

        // Each check below is independent, so a request code that matches more than one handler
        // reaches all of them before super runs.
        if(requestCode == BillingManager.REQUEST_CODE) {
            gameRenderer.payment.handleActivityResult(requestCode, resultCode, data);
        }

        if(permissionHandler != null && (requestCode == 10001 || requestCode == 10002 || requestCode == 9999)) {
            permissionHandler.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns "" when no token is stored or when the stored app version differs from the installed
     * one. For example, a token saved under version 41 is dropped once version 42 is installed.
     */
    private String getStoredToken() {
        String token = TokenStore.getInstance(getApplicationContext()).getToken();
        if (TextUtils.isEmpty(token)) {
            return "";
        }

        if(TokenStore.getInstance(getApplicationContext()).getAppVersion() != getVersionCode()) {
            // If the application has been upgraded, return an empty token.
            return "";
        }
        return token;
    }
    public int getVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // Looking up the app's own package is expected to succeed. A failure is rethrown
            // unchecked, so callers such as saveToken get no checked exception to handle.
            throw new RuntimeException("Could not get package name: " + nnfe);
        }
    }
    /**
     * Stores the current versionCode with the token, so getStoredToken accepts it until the app
     * version changes.
     */
    private void saveToken(String token) {
        int versionCode = getVersionCode();
        TokenStore.getInstance(getApplicationContext()).setToken(token);
        TokenStore.getInstance(getApplicationContext()).setAppVersion(versionCode);
    }

    public boolean isMemoryHackRunning() {
        String gameKiller[] = {
                "com.cih.gamecih",
                "com.cih.game_cih",
                "cn.luomao.gamekiller",
                "cn.maocai.gamekiller",
                "idv.aqua.bulldog",
                "com.google.android.gg",
                "com.android.mms.Bulldog",
                "appzzang.andl.ver0",
                "appzzang.andl.ver1",
                "appzzang.andl.ver2",
                "appzzang.andl.ver3",
                "appzzang.andl.ver4",
                "appzzang.andl.ver5",
                "appzzang.andl.ver6",
                "appzzang.andl.ver7",
                "appzzang.andl.ver8",
                "appzzang.andl.ver9",
                "appzzang.andl.ver10",
                "appzzang.andl.ver11",
                "appzzang.andl.ver12",
                "appzzang.andl.ver13",
        };
        // Goes through currentActivity rather than this, so it relies on onCreate having assigned
        // that field before the check.
        ActivityManager localActivityManager = (ActivityManager) (currentActivity).getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> ProcessInfoList = localActivityManager.getRunningAppProcesses();

        for (int i = 0; i < ProcessInfoList.size(); i++) {
            for (int j = 0; j < gameKiller.length; j++) {
                // compareTo == 0 means an exact, case-sensitive match of the full process name. A
                // partial match does not count.
                if (ProcessInfoList.get(i).processName.compareTo(gameKiller[j]) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Set in onCreate and used by killBackgroundApps to obtain the ActivityManager.
     */
    Context appContext;

    public void killBackgroundApps() {
        ActivityManager actvityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The process list is fetched only when the cache is null or empty. Once filled, later
        // calls reuse the same entries and pids.
        if(runningProcesses == null || runningProcesses.size() <= 0) {
            runningProcesses = AndroidProcesses.getRunningAppProcessInfo(BaseActivity.this);
            for (int i = 0; i < runningProcesses.size(); i++) {
                // Removes the first entry named appPackageName. Setting i to the size then ends
                // the scan, so only one matching entry is removed.
                if (runningProcesses.get(i).processName.compareTo(this.appPackageName) == 0) {
                    runningProcesses.remove(i);
                    i = runningProcesses.size();
                }

            }
        }
        // For each remaining cached process, it asks the ActivityManager to kill background
        // processes by name, then sends a kill by pid.
        for (int j = 0; j < this.runningProcesses.size(); j++) {
            ActivityManager mActivityManager = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);
            mActivityManager.killBackgroundProcesses(runningProcesses.get(j).processName);
            android.os.Process.killProcess(runningProcesses.get(j).pid);
        }

        System.gc();
        System.err.println("total : " + this.runningProcesses.size());
    }
    /**
     * Each path is prefixed with GameUtils.SD_CARD_PATH. anySuFileExists checks them when starting
     * "su" fails.
     */
    public static String[] suBinaryPaths = new String[] {
        GameUtils.SD_CARD_PATH + "/system/bin/su",
        GameUtils.SD_CARD_PATH + "/system/xbin/su",
        GameUtils.SD_CARD_PATH + "/system/app/SuperUser.apk",
        GameUtils.SD_CARD_PATH + "/data/data/com.noshufou.android.su"
    };
    private static boolean isRooted() {
        if (!rootCheckEnabled) return false;

        // Root detection only runs for one NetConfig market type; every other market reports not
        // rooted.
        if (NetConfig.marketType != NetConfig.MarketType.MARKET_TYPE_KAKAO_SHOP) {
            return false;
        }

        boolean returnValue = false;
        try {
            // If starting "su" throws nothing, the device counts as rooted. The started process is
            // destroyed right away.
            Process suProcess = Runtime.getRuntime().exec("su");
            returnValue = true;
            suProcess.destroy();
        } catch (Exception ex) {
            // ignore
        }
        if (!returnValue) {
            returnValue = anySuFileExists(suBinaryPaths);
        }
        return returnValue;
    }

    /**
     * Returns true at the first path that exists and is a regular file. An empty array gives
     * false.
     */
    private static boolean anySuFileExists(String paths[]) {
        boolean didFindSuBinary = false;
        for (String path : paths) {
            File suFile = new File(path);
            if (suFile != null && suFile.exists() && suFile.isFile()) {
                didFindSuBinary = true;
                break;
            }
        }

        return didFindSuBinary;
    }

    public void showErrorAndExit(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.create();
        builder.show();
        // The dialog stays up while this thread deletes all sounds, waits 3000 ms and then exits.
        // A failed sleep only shortens the wait.
        new Thread() {
            public void run() {
                Sound.DeleteAllSoundByEnd();
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GameView.exitGame();
            }
        }.start();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Resets GameView.focusState to 0 only when focus is gained and Analytics.featureEnabled
        // is true.
        if (hasFocus && Analytics.featureEnabled) {
            GameView.focusState = 0;
        }

        final View decorView = getWindow().getDecorView();
        // Always hides navigation. JELLY_BEAN adds fullscreen and stable-layout flags, and KITKAT
        // adds IMMERSIVE rather than IMMERSIVE_STICKY.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        decorView.setSystemUiVisibility(uiOptions);
        // Each focus change installs a new listener, which replaces the previous one. On every
        // visibility change it logs the flags and passes the decor view's current width and height
        // to the renderer.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int width = decorView.getWidth();
                int height = decorView.getHeight();
                Log.i("decorView", "" + width + "," + height);

                int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if ((uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == uiOptions) {
                        Log.i("toggleHideyBar", "HIDE_NAVIGATION on");
                    } else {
                        Log.i("toggleHideyBar", "HIDE_NAVIGATION off");
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions) {
                        Log.i("toggleHideyBar", "Turning immersive mode mode off. ");
                    } else {
                        Log.i("toggleHideyBar", "Turning immersive mode mode on.");
                    }
                }

                gameRenderer.setScreenSize(width, height, true);
            }
        });
    }

    public static Resources getGameResources() {
        return currentActivity.getResources();
    }

    public void resumeSync() {
        if(this.resumeSyncPending) {
            // Goes through GameView.baseActivity's permissionHandler, not this instance's. It
            // requests the "default" group once and then clears the pending flag.
            GameView.baseActivity.permissionHandler.requestGroup("default");
            this.resumeSyncPending = false;
        }
    }

    protected void registerServerStateReceiver() {
        // Skips registration if it is already done, so the onCreate and onResume calls do not
        // register debugReceiver twice.
        if(!receiverRegistered) {
            LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(debugReceiver,
                    new IntentFilter("SERVER_STATE"));
            receiverRegistered = true;
        }
    }
}
