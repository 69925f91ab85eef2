/*
 * Shows a short toast. Toast needs a thread with a looper, normally the main thread.
 */
package com.icbc.ndf.jft.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description:提示
 *
 * @ClassName：ToastUtils
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
