/*
 * Shows a loading dialog that cannot be cancelled and hides it again; hideProgressDialog takes the
 * dialog that showProgressDialog returns.
 */
package com.icbc.ndf.jft.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Description:加载框
 *
 * @ClassName：DialogUtils
 */
public class DialogUtils {

    public static Dialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        // The back key cannot dismiss it, so the caller must hide it when loading ends.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
