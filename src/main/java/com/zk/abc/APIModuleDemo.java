/*
 * Exposes a JavaScript-callable startPay method that hands a payment token to the bank app checked
 * by BankABCCaller, then reports the outcome back to the script. Before launching, it registers a
 * one-shot listener under the key "bank_callback" in MessageCenter. A later
 * MessageCenter.sendMessage call with that key triggers the success callback, and the listener
 * then removes itself. If the bank app is missing, the script gets an error object instead.
 */
package com.zk.abc;

import android.app.Activity;
import android.content.Intent;

import com.example.caller.BankABCCaller;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class APIModuleDemo extends UZModule {
    static final int ACTIVITY_REQUEST_CODE_A = 100;
    private UZModuleContext jsCallback;
    public APIModuleDemo(UZWebView webView) {
        super(webView);
    }

    /**
     * js调用模块方法
     */
    public void jsmethod_startPay(UZModuleContext moduleContext) {
        final Activity activity = (Activity) moduleContext.getContext();
        String tokenId = moduleContext.optString("tokenId");

        boolean hasInstalled = BankABCCaller.isBankABCAvaiable(activity);

        if (hasInstalled) {
            // Kept in a field so the listener can report later. A second startPay before the reply
            // replaces both this context and the listener, since MessageCenter holds one callback
            // per key.
            this.jsCallback = moduleContext;
            MessageCenter.addMessageListener("bank_callback", new MessageCenter.Callback() {
                @Override
                public void callback(String message) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("r", true);
                        jsonObject.put("mess", message);
                    } catch (Exception e) {
                    }
                    jsCallback.success(jsonObject);
                    MessageCenter.removeMessageListener("bank_callback");
                }
            });
            // Passes this app's package name and the class name of the activity the bank app
            // should return to, plus the action "pay" and the token read from the script.
            BankABCCaller.startBankABC(activity, activity.getPackageName(), "com.zk.abc.CallBackActivity", "pay", tokenId);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("r", false);
                // The message tells the user the bank app is not installed or its version is too
                // low.
                jsonObject.put("mess", "没安装中国农业银行App，或已安装App版本过低");
            } catch (Exception e) {
            }
            moduleContext.error(jsonObject);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
