/*
 * Takes the activity and the bridge but stores neither, so it behaves as the plain base
 * WebChromeClient.
 */
package com.icbc.ndf.jft.sanbox;

import android.app.Activity;

/**
 * 收银台网页的 WebChromeClient；页面与 androidjftinterface 桥由调用方传入，默认行为即可，不需保存
 */
public class ICBCWebChromeClient extends CustomWebChromeClient {

    public ICBCWebChromeClient(Activity activity, NativeWebViewCommonProxy proxy) {
    }
}
