/*
 * Stand-in for Huawei's AGConnect instance (not served by any registry here): initialize reads the
 * config JSON from the builder's stream and keeps it as the process-wide instance.
 */
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AGConnectInstance {
    private static AGConnectInstance instance;
    private final JSONObject config;

    private AGConnectInstance(JSONObject config) {
        this.config = config;
    }

    public static synchronized void initialize(Context context, AGConnectOptionsBuilder builder) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = builder.inputStream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            instance = new AGConnectInstance(new JSONObject(bytes.toString(StandardCharsets.UTF_8.name())));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("unreadable AGConnect config", e);
        }
    }

    /** null before initialize. */
    public static synchronized AGConnectInstance getInstance() {
        return instance;
    }

    public JSONObject getConfig() {
        return config;
    }
}
