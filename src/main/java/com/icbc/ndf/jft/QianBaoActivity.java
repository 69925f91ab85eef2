/*
 * Opens a payment web page. onCreate hides the tv view, makes the back button close the screen,
 * enables JavaScript and DOM storage and installs the androidjftinterface bridge. It then calls
 * load, which subclasses override to choose what the web view posts.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.icbc.ndf.jft.sanbox.NativeWebViewCommonProxy;
import com.icbc.paysdk.webview.CustomWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 钱包支付（渠道 04）：以 payJson 打开钱包的支付页面 payUrl
 */
public class QianBaoActivity extends Activity {
    CustomWebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.tv).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv = findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.addJavascriptInterface(new NativeWebViewCommonProxy(this, wv, null), "androidjftinterface");
        // load runs last because it uses wv, which is assigned above, so an override always gets
        // the configured view.
        load();
    }

    protected void load() {
        // payJson is URL-encoded so that characters such as & and = inside the JSON do not split
        // the form body.
        String body = "payJson=" + URLEncoder.encode(getIntent().getStringExtra("payJson"), StandardCharsets.UTF_8);
        wv.postUrl(getIntent().getStringExtra("payUrl"), body.getBytes(StandardCharsets.UTF_8));
    }
}
