package com.landetix.text;

/**
 * Shared values for the reply handlers' queue entries.
 */
public class ServerResponseHandlerState {
	/**
	 * What a request whose reply ignores entry.retries stores there, so no value from the entry's
	 * earlier use is left in it.
	 */
	public static int unused;
}
