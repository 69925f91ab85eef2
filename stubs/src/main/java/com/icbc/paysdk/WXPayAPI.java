/*
 * Stand-in for the ICBC pay SDK's WeChat Pay channel (not served by any registry here). WeChat is
 * billing and is not rebuilt: it counts as not installed, so doSdk only says so.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.icbc.paysdk.model.UnionPayReq;

public class WXPayAPI {
    private static final WXPayAPI INSTANCE = new WXPayAPI();
    private String appId;

    public static void init(Context context, String appId) {
        INSTANCE.appId = appId;
    }

    public static WXPayAPI getInstance() {
        return INSTANCE;
    }

    public void doSdk(Activity activity, UnionPayReq req) {
        Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
    }
}
