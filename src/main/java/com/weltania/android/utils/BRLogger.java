/*
 * Thin wrapper over android.util.Log under one tag; d formats its message with String.format
 * before logging.
 */
package com.weltania.android.utils;

import android.util.Log;

public class BRLogger {
    public static final String TAG = "WeltaNia";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }
}
