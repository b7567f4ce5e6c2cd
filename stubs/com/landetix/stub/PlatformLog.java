// Stand-in for the platform analytics service that PageManager.analyticsLog reports to: the first
// commit holds its abstract class (PlatformBridge) and no service behind it; events go to the log.
package com.landetix.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.landetix.bridge.PlatformBridge;

public class PlatformLog extends PlatformBridge {
	static final String TAG = "PlatformLog";

	public PlatformLog(Activity activity, Context context) {
		super(activity, context);
	}

	@Override
	public void showMessage(String message) {
		Log.i(TAG, "message " + message);
	}

	@Override
	public void logEvent(String valueKey, String value) {
		Log.i(TAG, "event " + valueKey + " " + value);
	}

	@Override
	public void openLink(String url) {
		Log.i(TAG, "link " + url);
	}

	@Override
	public void logPurchase(String transactionId, Double virtualAmount, String currency, String paymentType) {
		Log.i(TAG, "purchase " + transactionId + " " + virtualAmount + " " + currency + " " + paymentType);
	}

	@Override
	public void logEvent(String eventName) {
		Log.i(TAG, "event " + eventName);
	}

	@Override
	public void initialize() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void onQuitDialog() {
	}

	@Override
	public void release() {
	}

	@Override
	public void startService(Context context) {
	}

	@Override
	public void stopService(Context context) {
	}
}
