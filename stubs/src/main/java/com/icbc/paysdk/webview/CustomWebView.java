/*
 * Stand-in for the ICBC pay SDK (not served by any registry here): its web view, whose user agent
 * carries the SDK's mark.
 */
package com.icbc.paysdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewUserAgent(String mark) {
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + mark);
    }
}
