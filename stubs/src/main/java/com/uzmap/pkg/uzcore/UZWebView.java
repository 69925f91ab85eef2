/*
 * Stand-in for the APICloud script engine's web view (the engine is a host program that is not
 * rebuilt here). It does the engine's part for page script: call(module, method, params, callback)
 * is what `api.require(module).method(params, callback)` does in a page.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.e;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class UZWebView extends WebView {
    private final Map<String, UZModule> modules = new HashMap<>();

    public UZWebView(Context context) {
        super(context);
    }

    /**
     * Creates the module once per web view, then calls its jsmethod_&lt;method&gt; with a context on
     * this web view's activity; success or error JSON reaches the callback as (ret, err).
     */
    public void call(String module, String method, String params, Callback callback) {
        UZModuleContext moduleContext;
        try {
            moduleContext = new UZModuleContext(getContext(), new JSONObject(params == null ? "{}" : params), callback);
        } catch (JSONException ex) {
            callback.onResult(null, message("bad params: " + ex.getMessage()));
            return;
        }
        String className = e.a().classOf(module);
        if (className == null) {
            moduleContext.error(message("no module " + module));
            return;
        }
        try {
            UZModule instance = modules.get(module);
            if (instance == null) {
                instance = (UZModule) Class.forName(className).getConstructor(UZWebView.class).newInstance(this);
                modules.put(module, instance);
            }
            instance.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(instance, moduleContext);
        } catch (InvocationTargetException ex) {
            throw new RuntimeException(ex.getCause());
        } catch (ReflectiveOperationException ex) {
            moduleContext.error(message("no method " + module + "." + method + ": " + ex));
        }
    }

    private static JSONObject message(String msg) {
        JSONObject err = new JSONObject();
        try {
            err.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return err;
    }

    public interface Callback {
        /** ret is set on success, err on error; the other one is null. */
        void onResult(JSONObject ret, JSONObject err);
    }
}
