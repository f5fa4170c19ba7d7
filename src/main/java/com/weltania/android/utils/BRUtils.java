/*
 * Static helpers: a manifest meta-data lookup with a default, number parsing that falls back to 0,
 * and an emptiness test.
 */
package com.weltania.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class BRUtils {

    /**
     * A manifest meta-data value as text, or def when the manifest has none.
     */
    public static String getMetaData(Context context, String key, String def) {
        try {
            Object value = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            // Non-string values come back through String.valueOf, so an integer 5 becomes "5".
            return value == null ? def : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }

    public static int fmtInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Bad input, null included, gives 0; "6.00" and "" both give 0.
            return 0;
        }
    }

    public static long fmtLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNotEmpty(Object value) {
        // Only null and "" count as empty; " " is not empty.
        return value != null && !"".equals(value);
    }
}
