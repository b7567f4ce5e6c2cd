// Stand-in for the Litmus security library's detection rule (sibling of ThreatDetector).
package com.sellero.mobilesec.litmus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DetectionRule {
	/** 0: match against tcp6 sockets, 1: against tcp sockets. */
	public int type;
	/** Values are the package names that must be installed. */
	public Map packages = new HashMap();
	public Collection processNames = new ArrayList();
}
