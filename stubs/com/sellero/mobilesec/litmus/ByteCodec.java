// Stand-in for the Litmus security library's digest encoder (sibling of ThreatDetector): Base64, the form of a manifest's SHA1-Digest.
package com.sellero.mobilesec.litmus;

import android.util.Base64;

public class ByteCodec {
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
