// Stand-in for the Litmus security library's periodic process scan (sibling of ThreatDetector).
package com.sellero.mobilesec.litmus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class ScanWorker implements Runnable {
	private List rules;
	private ScanListener listener;
	private Context context;
	private Handler handler;
	private int period;

	public void configure(List rules, ScanListener listener) {
		this.rules = rules;
		this.listener = listener;
	}

	/** Checks the rules now and every period milliseconds on the handler until stop. */
	public void start(Context context, int period, Handler handler) {
		this.context = context;
		this.period = period;
		this.handler = handler;
		handler.post(this);
	}

	public void stop() {
		if (handler != null) handler.removeCallbacks(this);
		handler = null;
	}

	public void run() {
		int result = ThreatDetector.checkDetectionRules(context, rules);
		if (result != -1 && listener != null) listener.onDetected(result);
		if (handler != null) handler.postDelayed(this, period);
	}

	public Bundle buildReport(Context context) {
		Bundle report = new Bundle();
		report.putInt("result", ThreatDetector.checkDetectionRules(context, rules));
		return report;
	}
}
