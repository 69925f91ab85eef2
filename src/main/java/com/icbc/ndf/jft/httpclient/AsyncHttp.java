/*
 * Runs a form-encoded POST on a new thread for each call and hands the outcome back on the main
 * thread through HttpHandler. post builds the body from the map and sends it. Every outcome goes
 * through answer: a non-200 status, a thrown exception or the full response body. answer posts to
 * a main-looper Handler, so the success and fail callbacks may touch views.
 */
package com.icbc.ndf.jft.httpclient;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POST off the main thread; the answer comes back on the main thread. Values are sent as
 * given, so callers encode them.
 */
public class AsyncHttp {
    /**
     * The handler is bound to the main looper, so callbacks land on the UI thread whichever thread
     * called post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void post(final String url, final Map<String, String> params, final HttpHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // The & goes only between pairs, so {a=1, b=2} becomes a=1&b=2 in the
                        // map's iteration order, and an empty map sends an empty body.
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(entry.getKey()).append('=').append(entry.getValue());
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // setDoOutput has to be set before getOutputStream is called so that the POST
                    // can carry a body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // A status other than 200, including any other 2xx code, goes to fail as text
                    // such as "HTTP 500", and the body is not read.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        answer(handler, false, "HTTP " + code);
                        return;
                    }
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Copies the response in 4 KB chunks until read reports no more data.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            response.write(buffer, 0, n);
                        }
                    }
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    answer(handler, true, response.toString("UTF-8"));
                } catch (Exception e) {
                    // Any failure, from a malformed URL to a 15-second connect or read timeout,
                    // reaches fail as the exception's toString text.
                    answer(handler, false, e.toString());
                }
            }
        }).start();
    }

    private void answer(final HttpHandler handler, final boolean ok, final String response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    handler.success(response);
                } else {
                    handler.fail(response);
                }
            }
        });
    }

    public interface HttpHandler {
        void success(String response);

        void fail(String response);
    }
}
