/*
 * Lazily creates one ManagerImpl and hands it out through a synchronized singleton holder. The
 * first getManager call with a non-null context builds it from the application context. Later
 * calls return that same object, whatever context they pass, even null.
 */
package com.vivo.push.holder;

import android.content.Context;

import com.vivo.push.util.ContextDelegate;

public final class ManagerHolder {
    private static volatile ManagerHolder instance = null;
    private Manager manager = null;
    private Context context = null;

    public static synchronized ManagerHolder getInstance() {
        if (instance == null) {
            instance = new ManagerHolder();
        }
        return instance;
    }

    private ManagerHolder() {
    }

    public final synchronized Manager getManager(Context context) {
        if (this.manager != null) {
            return this.manager;
        }
        if (context == null) {
            return null;
        }
        if (this.manager == null) {
            this.context = ContextDelegate.getContext(context.getApplicationContext());
            this.manager = new ManagerImpl(this.context);
        }
        return this.manager;
    }
}
