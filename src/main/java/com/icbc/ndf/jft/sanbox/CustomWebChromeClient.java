package com.icbc.ndf.jft.sanbox;

import android.webkit.WebChromeClient;

/**
 * 收银台网页的 WebChromeClient 类型
 */
public class CustomWebChromeClient extends WebChromeClient {
}
