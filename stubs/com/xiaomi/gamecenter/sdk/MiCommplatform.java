// Stand-in for the Xiaomi game-center SDK's MiCommplatform: sign-in of the account set by the system property xiaomi.uid, billing that always answers unpaid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
	/** The SDK's codes that the callers read: signed in, payment failed, exit confirmed. */
	static final int LOGIN_SUCCESS = 0, PAY_FAILURE = -18003, EXIT_CONFIRMED = 10001;

	private static MiCommplatform instance;

	public static void setResourceClass(String className) {
		// The SDK's own screens are not shown here, so their resources are never looked up.
	}

	public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
		getInstance();
	}

	public static synchronized MiCommplatform getInstance() {
		if (instance == null) instance = new MiCommplatform();
		return instance;
	}

	public void onMainActivityCreate(Activity activity) {
	}

	public void onMainActivityDestory(Activity activity) {
	}

	/**
	 * Without the setting nobody is signed in and, as on the SDK's open sign-in screen, no answer
	 * comes. An account always has a nickname: xiaomi.nickname, else its id (the title waits for
	 * one once push is registered).
	 */
	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		String uid = System.getProperty("xiaomi.uid", "");
		if (uid.isEmpty()) return;
		listener.finishLoginProcess(LOGIN_SUCCESS, new MiAccountInfo(uid, System.getProperty("xiaomi.nickname", uid), UUID.randomUUID().toString()));
	}

	/** The answer to an order: failed. Only a test puts another answer here. */
	public static java.util.function.ToIntFunction<MiBuyInfo> payAnswer = buyInfo -> PAY_FAILURE;

	/** No payment can be made here: every order answers failed. */
	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
		listener.finishPayProcess(payAnswer.applyAsInt(buyInfo));
	}

	/** Asks the player, as the SDK does; only a confirmation answers. */
	public void miAppExit(Activity activity, final OnExitListner listener) {
		new AlertDialog.Builder(activity).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onExit(EXIT_CONFIRMED);
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
