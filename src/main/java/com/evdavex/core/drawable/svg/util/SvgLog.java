/*
 * Writes SVG error messages to the Android error log with the tag "svg".
 */
package com.evdavex.core.drawable.svg.util;

import android.util.Log;

public class SvgLog {

    public static void error(String message) {
        Log.e("svg", message);
    }
}
