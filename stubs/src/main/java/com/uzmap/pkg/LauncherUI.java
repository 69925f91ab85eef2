/*
 * Stand-in for the APICloud script engine's start screen (the engine is a host program that is not
 * rebuilt here): its content is one UZWebView in a RelativeLayout, the window that modules insert
 * their views into. The engine's own page is not rebuilt.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class LauncherUI extends Activity {
    private UZWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout window = new RelativeLayout(this);
        webView = new UZWebView(this);
        window.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
        setContentView(window);
    }

    public UZWebView getWebView() {
        return webView;
    }
}
