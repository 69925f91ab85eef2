/*
 * Stand-in for the JPush SDK's message receiver base (not served by any registry here): it
 * receives push broadcasts and, like the SDK's defaults, does nothing with them.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
