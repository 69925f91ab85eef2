/*
 * Stand-in for the APICloud script engine's module base class (the engine is a host program that
 * is not rebuilt here). The current window is the web view's parent layout.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    protected final UZWebView mWebView;
    protected Context mContext;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = webView.getContext();
    }

    public Activity activity() {
        return (Activity) mContext;
    }

    public void runOnUiThread(Runnable action) {
        activity().runOnUiThread(action);
    }

    /** fixOn names the frame to fix the view on; the stand-in has one window and no frames. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixOn) {
        ((ViewGroup) mWebView.getParent()).addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ((ViewGroup) view.getParent()).removeView(view);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
