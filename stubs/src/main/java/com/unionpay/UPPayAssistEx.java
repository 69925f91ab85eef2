/*
 * Stand-in for the UnionPay (云闪付) SDK (not served by any registry here). The UnionPay app is
 * another program: it is found through the package manager and started for a result, which comes
 * back to the caller's onActivityResult with "pay_result".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {
    public static final String WALLET_PACKAGE = "com.unionpay";

    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tradeNo, String serverMode) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(WALLET_PACKAGE);
        intent.putExtra("paydata", tradeNo);
        intent.putExtra("mode", serverMode);
        activity.startActivityForResult(intent, 10);
        return 0;
    }
}
