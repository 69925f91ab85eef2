package com.vivo.push.util;

import android.content.Context;

/**
 * Gives the context that the push code keeps.
 */
public class ContextDelegate {

    public static Context getContext(Context context) {
        // Returns the argument itself, so null gives null.
        return context;
    }
}
