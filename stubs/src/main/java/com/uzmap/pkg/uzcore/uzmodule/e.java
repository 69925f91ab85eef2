/*
 * Stand-in for the APICloud script engine's module registry (the engine is a host program that is
 * not rebuilt here). e.a() is the registry; e.a().a(json) registers name -> class from a module
 * JSON array of {"name", "class"}; null registers nothing.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class e {
    private static final e REGISTRY = new e();
    private final Map<String, String> classes = new HashMap<>();

    public static e a() {
        return REGISTRY;
    }

    public void a(String moduleJson) {
        if (moduleJson == null) {
            return;
        }
        try {
            JSONArray modules = new JSONArray(moduleJson);
            for (int i = 0; i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                classes.put(module.getString("name"), module.getString("class"));
            }
        } catch (JSONException ex) {
            Log.w("uzmodule", "bad module json", ex);
        }
    }

    /** The class registered under a module name, or null. */
    public String classOf(String name) {
        return classes.get(name);
    }
}
