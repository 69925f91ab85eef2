/*
 * Stand-in for the ICBC pay SDK (not served by any registry here). The ICBC pay app is billing and
 * is not rebuilt: sendReq answers as the app would, by starting the caller's
 * packageName + ".icbcPay.PayResultHandler" with type "onResp" and a tranCode, which is "4"
 * (cancelled, unpaid) unless a test sets another with setAnswer. handleIntent reads that intent.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.icbc.paysdk.model.UnionPayReq;

public class ICBCAPI {
    private static final ICBCAPI INSTANCE = new ICBCAPI();
    private static String answer = "4";

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    /** Tests only: the tranCode the pay app answers with. */
    public static void setAnswer(String tranCode) {
        answer = tranCode;
    }

    public void sendReq(Activity activity, UnionPayReq req) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, packageName + ".icbcPay.PayResultHandler"));
        intent.putExtra("type", "onResp");
        intent.putExtra("tranCode", answer);
        intent.putExtra("tranMsg", "4".equals(answer) ? "用户取消" : "");
        intent.putExtra("orderNo", req.msgId);
        activity.startActivity(intent);
    }

    public void handleIntent(Intent intent, IPayEventHandler handler) {
        if ("onResp".equals(intent.getStringExtra("type"))) {
            handler.onResp(new PayResp(intent.getStringExtra("tranCode"), intent.getStringExtra("tranMsg"), intent.getStringExtra("orderNo")));
        } else {
            handler.onErr(new ReqErr(intent.getStringExtra("tranMsg")));
        }
    }
}
