package errors;

import android.util.Log;

/**
 * Reports an operand that an operation does not support. It logs the message and returns, so the
 * caller goes on and gives null.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(String message) {
        Log.e(TAG, message);
    }
}
