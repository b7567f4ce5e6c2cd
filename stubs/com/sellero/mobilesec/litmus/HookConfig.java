// Stand-in for the Litmus security library's hook-scan settings (sibling of ThreatDetector).
package com.sellero.mobilesec.litmus;

import java.util.ArrayList;
import java.util.List;

public class HookConfig {
	/** Parts of library paths that mark a hooking framework mapped into this process. */
	public List libraries = new ArrayList();
	public ScanListener listener;
}
