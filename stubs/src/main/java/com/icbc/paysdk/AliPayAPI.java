/*
 * Stand-in for the ICBC pay SDK's Alipay channel (not served by any registry here). The Alipay app
 * is billing and is not rebuilt: doSdk answers "6001" (cancelled, unpaid) unless a test sets another
 * answer with setAnswer.
 */
package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.paysdk.model.UnionPayReq;

public class AliPayAPI {
    private static final AliPayAPI INSTANCE = new AliPayAPI();
    private static String answer = "6001";

    public static AliPayAPI getInstance() {
        return INSTANCE;
    }

    /** Tests only: the result the Alipay app answers with. */
    public static void setAnswer(String result) {
        answer = result;
    }

    public void doSdk(Activity activity, UnionPayReq req, AliPayResultCallBack callBack) {
        callBack.onResp(answer);
    }

    public interface AliPayResultCallBack {
        void onResp(String result);
    }
}
