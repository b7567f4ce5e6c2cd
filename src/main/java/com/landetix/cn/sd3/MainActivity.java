/*
 * Is the Android activity that sets up the game: it reads the target SDK level, loads the string,
 * billing and price tables, sets a full-screen window, and builds a lookup map from resource names
 * to IDs before it creates the GameSurface. Most lifecycle, result and intent callbacks pass on to
 * the static paymentManager, but only when confirmExitEnabled is set and that manager exists.
 * Resuming the activity runs one pending permission request, keyed by channel name in beta builds.
 * Destroying the activity ends the process.
 */
package com.landetix.cn.sd3;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.landetix.config.BillingConfig;
import com.landetix.config.PriceConfig;
import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameConfig2;
import com.landetix.text.GameView;
import com.zalvovan.china.sdk.GameSDK;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Field;

public class MainActivity extends BaseActivity{
	ConfigInitializer gameHelper;

	/**
	 * These are the R inner class names that onCreate scans to fill the resource ID map.
	 */
	String[] resourceTypes = {"anim", "array", "attr", "color", "dimen", "drawable", "id", "layout", "menu", "raw", "string", "style"};
	
	@Override
	public void openMarketPage(){
		// Nothing happens unless glowEnabled is set. Beta builds use a link key that depends on
		// the SDK login type, other builds use unmarket_link, and an empty link opens nothing.
		if (GameConfig2.glowEnabled == false)
			return;

		if (GameConfig2.betaBuild == true) {
			String marketLink = StringTable.getString("market_link_" + GameSDK.getLoginType());

			if (!marketLink.isEmpty()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(marketLink));
				startActivity(intent);
			} 
		} else {
			String marketLink = StringTable.getString("unmarket_link");

			if (!marketLink.isEmpty()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(marketLink));
				startActivity(intent);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			ApplicationInfo app = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo;
			// If the package lookup fails, sdkLevel keeps its earlier value and only the message
			// is printed.
			sdkLevel = app.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			System.err.println(e.getMessage());
		}

		connected = false;
		GameView.BASE_LEVEL = BuildConfig.VERSION_CODE;
		// For example, "channel_resCDN" splits into "channel" and "resCDN". Since "resCDN" is not
		// "resALL", debugEnabled is false for this build.
		String[] temp = BuildConfig.CHANNEL.split("_");
		if(temp.length >= 1){
			debugEnabled = temp[1].equals("resALL") ? true : false;
		}
		region = Region.CN;
        StringTable.loadAsset(this);
		BillingConfig.loadAsset(this);
		PriceConfig.loadAsset(this);
		gameHelper = new ConfigInitializer();
		permissionHandler = new PermissionManager(this);
		// The window setup and layout run only while displayMetrics is still null, so a later
		// onCreate reuses the metrics it already has.
		if(displayMetrics == null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.main);
			displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		}

		refreshLayout();
		appPackageName = getApplicationContext().getPackageName();

		// Registers every int field of the R classes under "type.name"
		for (String type : resourceTypes) {
			Field[] fields;
			try {
				// If an R class for a type does not exist, that type is skipped.
				fields = Class.forName("com.landetix.cn.sd3.R$" + type).getFields();
			} catch (ClassNotFoundException e) {
				continue;
			}

			for (int i = 0; i < fields.length; i++) {
				try {
					Class<?> fieldType = fields[i].getType();
					// Only plain int fields are stored, so int[] fields are left out. Keys look
					// like "raw.commonimg", which GameSurface looks up through getResourceId.
					if(fieldType != null && fieldType.getName().equals("int"))
						MainActivity.resourceIdMap.put(type + "." + fields[i].getName(), fields[i].getInt(null));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		Point pt = getRealScreenSize();
		// The view is created after the resource map is filled and before the base onCreate runs,
		// so its surface setup can look up resources by name.
		gameRenderer = new GameSurface(this, this, this, pt.x, pt.y);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart(){
		super.onStart();

		// Each lifecycle callback below has the same guard. paymentManager is static and is set in
		// the GameSurface constructor, so these calls are skipped until that has run.
		if(GameConfig2.confirmExitEnabled && GameView.paymentManager != null)
			GameView.paymentManager.onBackPressed();
	}

	@Override
	public void onStop(){
		super.onStop();

		if(GameConfig2.confirmExitEnabled && GameView.paymentManager != null)
			GameView.paymentManager.onHide();
	}

	@Override
	public void onRestart(){
		super.onRestart();

		if(GameConfig2.confirmExitEnabled && GameView.paymentManager != null)
			GameView.paymentManager.onShow();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if(GameConfig2.confirmExitEnabled && GameView.paymentManager != null) {
			GameView.paymentManager.onFocus();
			XGPushManager.onActivityStoped(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GameSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(GameConfig2.confirmExitEnabled && GameView.paymentManager != null) {
			GameView.paymentManager.onBlur();
			XGPushManager.onActivityStarted(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(GameConfig2.confirmExitEnabled && GameView.paymentManager != null)
			GameView.paymentManager.onStart();

		// After the manager is told, the whole process is ended, not just this activity.
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(GameConfig2.confirmExitEnabled && GameView.paymentManager != null)
			GameView.paymentManager.dispatchActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		if(GameConfig2.confirmExitEnabled && GameView.paymentManager != null)
			GameView.paymentManager.dispatchNewIntent(intent);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In beta builds, a back key press is consumed only when the view's handleBackKey returns
		// true, and paymentManager.onFinish runs as well. Otherwise the press goes to the base
		// class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (GameConfig2.betaBuild == true) {
					if (GameView.paymentManager != null) {
						if (gameRenderer.handleBackKey()) {
							GameView.paymentManager.onFinish();
							return true;
						}
					}
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void resumeSync() {
		// The pending flag is cleared after the request, so each pending request sends one
		// permission group request: the channel name in beta builds, "default" otherwise.
		if (resumeSyncPending) {
			if (GameConfig2.betaBuild == true)
				GameView.baseActivity.permissionHandler.requestGroup(GameSDK.getChannelName());
			else
				GameView.baseActivity.permissionHandler.requestGroup("default");

			resumeSyncPending = false;
		}
    } 
}
