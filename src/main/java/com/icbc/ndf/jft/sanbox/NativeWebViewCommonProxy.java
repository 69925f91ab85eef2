/*
 * Exposes Java methods to H5 pages in a CustomWebView through @JavascriptInterface, letting the
 * page show or hide a loading bar, close itself, report results and start a payment. Results leave
 * by one of three routes: static callbacks in PayUtils, an intent to a result-handler activity in
 * the host package, or a javascript call back into the same WebView. Most handlers end by
 * finishing the hosting activity. The static faceRecognition takes an Intent carrying a face image
 * path or bytes, encodes it as base64 and passes it to the page function named in
 * EPAY_FACE_ALIVE_CALLBACK.
 */
package com.icbc.ndf.jft.sanbox;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.ndf.jft.utils.ToastUtils;
import com.icbc.paysdk.webview.CustomWebView;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5
 * javascript与java交互
 *
 * @ClassName: NativeWebViewCommonProxy
 */
public class NativeWebViewCommonProxy {

    /**
     * Used for toasts, intents and Activity casts; in the four-argument constructor it may differ
     * from mContext.
     */
    private Context context;

    private CustomWebView mWebView;

    private LinearLayout mLoadingIndicator;

    public static final int EPAY_FACE_ALIVE_REQUEST_CODE = 0x4B0;
    /**
     * Name of the page's javascript function that the static faceRecognition calls; it must hold a
     * function name before that method runs.
     */
    public static String EPAY_FACE_ALIVE_CALLBACK;

    // 上下文
    private Activity mContext;

    public NativeWebViewCommonProxy(Activity activity, CustomWebView webView, LinearLayout layout) {
        this.context = activity;
        this.mContext = activity;
        this.mWebView = webView;
        this.mLoadingIndicator = layout;
    }

    /**
     * Here context may differ from activity; openAlbum, returnBack, returnToMerchant and
     * faceRecognition(String) cast context to Activity, so it must be one.
     */
    public NativeWebViewCommonProxy(Activity activity, Context context, CustomWebView webView, LinearLayout layout) {
        this.context = context;
        mContext = activity;
        this.mWebView = webView;
        this.mLoadingIndicator = layout;
    }


    /**
     * Face checks are not supported on this path: it toasts that, sends the host's result-handler
     * activity an onResp failure with tranCode "7" and an empty order number, then finishes the
     * activity; souce is ignored.
     */
    @JavascriptInterface
    public void faceRecognition(String souce) {
        Toast.makeText(context,"该版本不支持刷脸认证,请升级",Toast.LENGTH_LONG).show();
        String packageName = context.getPackageName();
        ComponentName componentName = new ComponentName(packageName, packageName + ".icbcPay.PayResultHandler");
        Intent mIntent = new Intent();
        mIntent.setComponent(componentName);
        mIntent.putExtra("type", "onResp");
        mIntent.putExtra("tranCode", "7");
        mIntent.putExtra("tranMsg", "交易失败7");
        mIntent.putExtra("orderNo", "");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
        ((Activity)context).finish();
    }


    /**
     * Only toasts that real-name signing is unsupported; s is ignored.
     */
    @JavascriptInterface
    public void personSign(String s) {
        ToastUtils.showToast(mContext,"该版本暂不支持实名签");
    }

    /**
     * @Title: showIndicator
     * @Description: 显示进度条
     */
    @JavascriptInterface
    public void showIndicator() {
        Log.i("paySDK", "WebView --- showIndicator()");
        // JavascriptInterface calls arrive on a WebView background thread, so the visibility
        // change is posted to the UI thread; a null indicator is skipped.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingIndicator != null) mLoadingIndicator.setVisibility(View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void openAlbum() {
        // Without storage permission it only requests it, with request code 1, and returns; the
        // picker opens only when the page calls again after the grant.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // 申请存储权限
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(intent, 0x79);
        }
    }

    @JavascriptInterface
    public void closeJFTWebView(String s) {
        LogUtil.i("WebView --- closeJFTWebView()" + s);
        PayResultVO payResultVO = new PayResultVO();

        // Every branch passes s unchanged to PayUtils.abmResultCallBack.onSuccess, which must be
        // set, before the activity closes.
        if ("1".equals(s)) {
            PayUtils.abmResultCallBack.onSuccess(s);

        } else if ("2".equals(s)) {
            PayUtils.abmResultCallBack.onSuccess(s);

        } else if ("3".equals(s)) {
            PayUtils.abmResultCallBack.onSuccess(s);

        } else {
            PayUtils.abmResultCallBack.onSuccess(s);

        }
        mContext.finish();
    }

    /**
     * @Title: returnBack
     * @Description: 返回
     */
    @JavascriptInterface
    public void returnBack() {
        // Sets RESULT_OK with no data intent, so whatever started this activity sees a plain
        // successful return.
        Log.i("paySDK", "WebView --- returnBack()");
        ((Activity) context).setResult(Activity.RESULT_OK);
        ((Activity) context).finish();
    }

    /**
     * @Title: hideIndicator
     * @Description: 隐藏进度条
     */
    @JavascriptInterface
    public void hideIndicator() {
        Log.i("paySDK", "WebView --- hideIndicator()");
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingIndicator != null) mLoadingIndicator.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void sendEchargeMsg(String s) {
        // The callback receives s before PayActivity and then this activity are closed.
        ToastUtils.showToast(mContext, "缴费成功" + s);
        PayUtils.eChargeResultCallBack.onCallBack(s);
        PayActivity.finishPayActivity();
        mContext.finish();
    }

    /**
     * @Title: sendMsg
     * @Description: 发送消息
     */
    @JavascriptInterface
    public void sendMsg(final String data) {
        Log.i("paySDK", "WebView666 --- data --" + " " + data);

        // Null or empty data only shows a toast and starts nothing.
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showToast(mContext, "空字符串");
            return;
        } else {

            // Opens PayActivity with the raw data; the outcome returns to the page as
            // queryResult('0000') on success or queryResult('9999') on error, and only success
            // closes PayActivity.
            PayActivity.openPayActivity(mContext, data, new OrderResultCallBack() {
                @Override
                public void onSuccess(PayResultVO payResultVO) {
                    ToastUtils.showToast(mContext, "支付成功");
                    PayActivity.finishPayActivity();

                    String result = "0000";
                    mWebView.loadUrl("javascript:queryResult('" + result + "')");

                }

                @Override
                public void onError(PayResultVO payResultVO) {
                    ToastUtils.showToast(mContext, "onError" + payResultVO.tranCode);
                    String result = "9999";
                    mWebView.loadUrl("javascript:queryResult('" + result + "')");

                }
            });
        }
    }

    /**
     * The no-argument variant reports the closure to PayUtils.callBack as a success carrying
     * JFT_PAY_ERROR_13.
     */
    @JavascriptInterface
    public void closeLoanPage() {
        ToastUtils.showToast(mContext, "实名认证关闭");
        PayResultVO payResultVO = new PayResultVO();
        payResultVO.tranCode = Constants.JFT_PAY_ERROR_13;
        PayUtils.callBack.onSuccess(payResultVO);
        mContext.finish();
    }

    /**
     * Maps s to a result: "1" is the only success (JFT_PAY_ERROR_15); "3" gives 16, "4" gives 13,
     * and "2" or any other value, null included, gives 14, all as errors.
     */
    @JavascriptInterface
    public void closeLoanPage(String s) {

        PayResultVO payResultVO = new PayResultVO();

        if ("1".equals(s)) {
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_15;
            PayUtils.callBack.onSuccess(payResultVO);

        } else if ("2".equals(s)) {
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_14;
            PayUtils.callBack.onError(payResultVO);

        } else if ("3".equals(s)) {
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_16;
            PayUtils.callBack.onError(payResultVO);

        } else if ("4".equals(s)){
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_13;
            PayUtils.callBack.onError(payResultVO);

        } else {
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_14;
            PayUtils.callBack.onError(payResultVO);
        }
        mContext.finish();
    }

    @JavascriptInterface
    public void returnToMerchant(String result) {

        Log.i("paySDK", "WebView --- returnToMerchant(String result) -- " + result);
        // The result arrives as an escaped, quoted JSON literal: backslashes are removed, then the
        // outer quotes are cut, so "{\"tranCode\":\"0\"}" in quotes becomes {"tranCode":"0"}.
        String fresult = result.replaceAll("\\\\", "");
        String fstr = fresult.substring(1, fresult.length() - 1);
        Log.i("paySDK", "WebView --- fresult -- " + fstr);
        String tranCode = "";
        String tranMsg = "";
        String orderNo = "";
        try {
            JSONObject jsonObject = new JSONObject(fstr);
            // getString throws JSONException for any missing key, so one absent field empties all
            // three through the catch, even those already read.
            tranCode = jsonObject.getString("tranCode");
            tranMsg = jsonObject.getString("tranMsg");
            orderNo = jsonObject.getString("orderNo");
        } catch (JSONException e) {
            e.printStackTrace();
            // 解析失败时三项都置空
            tranCode = "";
            tranMsg = "";
            orderNo = "";
        }
        Log.i("paySDK", "tranCode = " + tranCode + "--" + "tranMsg = " + tranMsg + "--" + "orderNo = " + orderNo);
        // First targets the result-handler class inside the host's own package by explicit
        // component; if the cast or the start throws, the catch falls back to an implicit intent
        // by action string, started with FLAG_ACTIVITY_NEW_TASK.
        try {
            String packageName = ((Activity) context).getPackageName();
            ComponentName componentName = new ComponentName(packageName, packageName + ".icbcPay.PayResultHandler");
            Intent mIntent = new Intent();
            mIntent.setComponent(componentName);
            mIntent.putExtra("type", "onResp");
            mIntent.putExtra("tranCode", tranCode);
            mIntent.putExtra("tranMsg", tranMsg);
            mIntent.putExtra("orderNo", orderNo);
            context.startActivity(mIntent);
            ((Activity) context).finish();

        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("com.icbc.pay.PayResultHandler.SHOW_ACTIVITY");
            intent.putExtra("type", "onResp");
            intent.putExtra("tranCode", tranCode);
            intent.putExtra("tranMsg", tranMsg);
            intent.putExtra("orderNo", orderNo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * Prefers the in-memory bytes in result_img_data and reads the file at result_image_path only
     * when those are absent; with neither, nothing is sent. NO_WRAP keeps the base64 on one line
     * inside the javascript: URL. Any exception, including from a null data Intent, is logged and
     * dropped.
     */
    public static void faceRecognition(WebView mWebView, Intent data) {
        try {
            String faceFilePath = data.getStringExtra("result_image_path");
            Log.i("face path","==>" + faceFilePath);
            byte[] imgData = data.getByteArrayExtra("result_img_data");
            if (!TextUtils.isEmpty(faceFilePath) || imgData != null) {
                String base64Data = null;
                if (imgData == null && !TextUtils.isEmpty(faceFilePath)) {
                    byte[] bytes = image2Bytes(faceFilePath);
                    base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);
                }else{
                    base64Data = Base64.encodeToString(imgData, Base64.NO_WRAP);
                }
                JSONObject jo = new JSONObject();
                try {
                    jo.put("userPhoto",base64Data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mWebView != null) {
                    // The JSON text is inlined as the argument, e.g. cb({"userPhoto":"..."}) when
                    // EPAY_FACE_ALIVE_CALLBACK is cb; a null WebView skips the call.
                    mWebView.loadUrl("javascript:" + EPAY_FACE_ALIVE_CALLBACK + "(" + jo.toString() + ")");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file into a buffer sized by available() with one read call; on any error it logs
     * and returns null, or the allocated buffer if the failure came after allocation.
     */
    public static byte[] image2Bytes(String path) {
        byte[] bs = null;
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            bs = new byte[fis.available()];
            fis.read(bs);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }

}
