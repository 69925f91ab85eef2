package com.vivo.push.holder;

import android.content.Context;

/**
 * The Manager, bound to the application context it was made with.
 */
public class ManagerImpl implements Manager {
    private final Context context;

    public ManagerImpl(Context context) {
        // Kept as given, without calling getApplicationContext().
        this.context = context;
    }
}
