/*
 * Static helper that reads the nmsdk.cfg asset through any Context, the same way NmSdk.readConf
 * does, returning the text or "" when the asset is empty or unreadable.
 */
package com.zalvovan.china.sdk;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

public class NmUtil {
	public static String readConfig(Context contex) {
		InputStream ins = null;
		String conf = "";

		try {
			ins = contex.getAssets().open("nmsdk.cfg");
			if (ins.available() > 0) {
				byte[] buffer = new byte[ins.available()];
				ins.read(buffer, 0, ins.available());
				ins.close();
				conf = new String(buffer);
				Log.d("ZalvovanSdk", "readConf() conf loaded");
			}
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return conf;
	}
}
