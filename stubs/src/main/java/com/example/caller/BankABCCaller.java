/*
 * Stand-in for the ABC bank's caller SDK. The bank app is another program: this asks the package
 * manager whether it is installed and starts it with the caller's package, its callback activity,
 * the method and the token; the bank app answers by starting the callback activity.
 */
package com.example.caller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BankABCCaller {
    public static final String BANK_PACKAGE = "com.android.bankabc";

    public static boolean isBankABCAvaiable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(BANK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startBankABC(Context context, String callerPackage, String callbackActivity, String method, String tokenId) {
        Uri uri = new Uri.Builder().scheme("bankabc").authority(method)
                .appendQueryParameter("tokenID", tokenId)
                .appendQueryParameter("appID", callerPackage)
                .appendQueryParameter("callbackID", callbackActivity)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(BANK_PACKAGE);
        context.startActivity(intent);
    }
}
