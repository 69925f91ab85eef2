/*
 * Stand-in for the APICloud script engine's module call context (the engine is a host program that
 * is not rebuilt here): the params of one script call and its callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONObject;

public class UZModuleContext {
    private final Context context;
    private final JSONObject params;
    private final UZWebView.Callback callback;

    public UZModuleContext(Context context, JSONObject params, UZWebView.Callback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public void success(JSONObject ret) {
        callback.onResult(ret, null);
    }

    public void error(JSONObject err) {
        callback.onResult(null, err);
    }
}
