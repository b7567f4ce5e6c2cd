// Stand-in for the Litmus security library's string table (sibling of ThreatDetector): entries come from the system properties litmus.string.N (the library's own table is not available); hashOf hashes a path.
package com.sellero.mobilesec.litmus;

import java.security.MessageDigest;

public class StringResources {
	public static String get(int id) {
		return System.getProperty("litmus.string." + id, "");
	}

	/** SHA-1 of the text, as hex. */
	public static String hashOf(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA1").digest(text.getBytes("UTF-8"))) {
				hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
