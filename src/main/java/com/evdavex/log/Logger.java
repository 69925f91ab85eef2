/*
 * Writes warnings to the Android log with the tag "evdavex".
 */
package com.evdavex.log;

import android.util.Log;

public class Logger {

    public static void warn(String message) {
        Log.w("evdavex", message);
    }
}
