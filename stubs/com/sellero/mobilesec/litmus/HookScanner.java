// Stand-in for the Litmus security library's hook scan (sibling of ThreatDetector): looks for the configured libraries in /proc/self/maps.
package com.sellero.mobilesec.litmus;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

public class HookScanner implements Runnable {
	private HookConfig config;
	private Context context;
	private Handler handler;
	private int period;

	public void configure(HookConfig config) {
		this.config = config;
	}

	/** Scans now and every period milliseconds on the handler until stop; false when it cannot run. */
	public boolean start(Context context, int period, Handler handler) {
		if (config == null || handler == null) return false;
		this.context = context;
		this.period = period;
		this.handler = handler;
		return handler.post(this);
	}

	public void stop() {
		if (handler != null) handler.removeCallbacks(this);
		handler = null;
	}

	public void run() {
		int hits = count();
		if (hits > 0 && config.listener != null) config.listener.onDetected(hits);
		if (handler != null) handler.postDelayed(this, period);
	}

	public boolean scan(Context context) {
		return count() > 0;
	}

	/** Mapped lines that name a configured library. */
	private int count() {
		int hits = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"));
			for (String line; (line = reader.readLine()) != null;) {
				for (Iterator it = config.libraries.iterator(); it.hasNext();) {
					if (line.contains((String) it.next())) hits++;
				}
			}
			reader.close();
		} catch (IOException e) {
			// No maps to read: nothing found.
		}
		return hits;
	}
}
