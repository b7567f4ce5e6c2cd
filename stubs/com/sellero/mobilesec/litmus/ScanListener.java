// Stand-in for the Litmus security library's scan listener (sibling of ThreatDetector).
package com.sellero.mobilesec.litmus;

public interface ScanListener {
	/** result: what the scan found (a ThreatDetector.checkDetectionRules result, or a count of hook hits). */
	void onDetected(int result);
}
