// Stand-in for the Litmus security library's detection log (sibling of ThreatDetector).
package com.sellero.mobilesec.litmus;

import android.content.Context;
import android.util.Log;

public class Logger {
	public static void Logging(Context context, int code) {
		Log.w("Litmus", "detected " + code);
	}
}
