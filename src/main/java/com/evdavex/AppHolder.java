package com.evdavex;

import android.content.Context;

/**
 * Holds the application context that the library's host hands in.
 */
public class AppHolder {
    /**
     * Keeps the application context rather than the caller's, so no activity is held.
     */
    private static Context context;

    public static void setContext(Context context) {
        AppHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
