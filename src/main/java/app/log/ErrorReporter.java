package app.log;

import android.util.Log;

/**
 * Reports errors to the log.
 */
public class ErrorReporter {
	public static void reportError(String message, Throwable cause) {
		Log.e("TEST", message, cause);
	}
}
