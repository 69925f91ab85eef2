package com.icbc.ndf.jft.sanbox;

import android.app.Activity;

/**
 * 收银台网页的 WebChromeClient，持有页面与 androidjftinterface 桥
 */
public class ICBCWebChromeClient extends CustomWebChromeClient {
    private final Activity activity;
    private final NativeWebViewCommonProxy proxy;

    public ICBCWebChromeClient(Activity activity, NativeWebViewCommonProxy proxy) {
        this.activity = activity;
        this.proxy = proxy;
    }
}
