/*
 * Shows one of two bundled HTML documents in a WebView, chosen by the "type" extra: "0" loads the
 * user agreement and any other value loads the privacy policy. The file is read from assets and
 * its "${appName}" placeholder is replaced with the app_name string. The page can also ask for the
 * name through the JavaScript object AndroidWebView.
 */
package com.zk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class WebActivity extends Activity {
    TextView tvInfo;
    TextView tvB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String type = getIntent().getStringExtra("type");

        WebView wbView = findViewById(R.id.wb_view);
        wbView.getSettings().setDomStorageEnabled(true);
        wbView.getSettings().setAllowFileAccess(true);

        // Page scripts reach JsInterface under the name AndroidWebView, for example by calling
        // AndroidWebView.getAppName().
        wbView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");

        String htmlStr;
        if (type.equals("0")) {
            htmlStr = readFileFromAssets("useragreement.html");
            htmlStr = htmlStr.replace("${appName}", getString(R.string.app_name));

            // The asset base URL lets relative links and images in the HTML resolve to files under
            // assets.
            wbView.loadDataWithBaseURL("file:///android_asset/", htmlStr, "text/html", "UTF-8", null);
        } else {
            htmlStr = readFileFromAssets("policy.html");
            htmlStr = htmlStr.replace("${appName}", getString(R.string.app_name));
            wbView.loadDataWithBaseURL("file:///android_asset/", htmlStr, "text/html", "UTF-8", null);
        }

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });
    }

    /**
     * Joins the asset's lines without newlines. On an IOException it returns an empty string, so
     * the page then shows nothing and replace finds no placeholder.
     */
    private String readFileFromAssets(String fileName) {
        StringBuilder content = new StringBuilder();
        try {
            InputStream inputStream = getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return content.toString();
    }

    private class JsInterface {
        public JsInterface(WebActivity webActivity) {
        }

        @JavascriptInterface
        public String getAppName() {
            // Callable from the page only because of @JavascriptInterface. getString here is the
            // enclosing WebActivity's, reachable because JsInterface is an inner class.
            return getString(R.string.app_name);
        }
    }
}
