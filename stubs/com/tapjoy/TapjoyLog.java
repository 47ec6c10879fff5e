// Stand-in for Tapjoy's logger: it logs with android.util.Log while logging is enabled.
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	private static boolean loggingEnabled;

	public static void enableLogging(boolean enable) {
		loggingEnabled = enable;
	}

	public static void i(String tag, String message) {
		if (loggingEnabled) Log.i(tag, message);
	}
}
