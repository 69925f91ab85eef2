/*
 * Sends a payment to one of several channels, chosen by a method code and driven by a backend JSON
 * payload. gotoPay stores the code on the application object, copies the shared request fields
 * into a UnionPayReq, then branches. Some branches hand the request to a bank, WeChat or Alipay
 * SDK; others start an activity or a web view; the UnionPay branch may launch the wallet app.
 * Results reach the host through the static callBack field, which is used without a null check, so
 * it must be set before gotoPay runs for branches that report outcomes. Several branches also hide
 * PayActivity's progress dialog and finish PayActivity.
 */
package com.icbc.ndf.jft.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.PayWallWebView;
import com.icbc.ndf.jft.QianBaoActivity;
import com.icbc.ndf.jft.SucessActivity;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.model.UnionPayReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 支付方法类
 *
 * @ClassName：PayUtils
 */

public class PayUtils {


    /**
     * OrderResultCallBack
     */
    public static OrderResultCallBack callBack;
    /**
     * EChargeResultCallBack
     */
    public static EChargeResultCallBack eChargeResultCallBack;
    /**
     * AbmResultCallBack
     */
    public static AbmResultCallBack abmResultCallBack;
    /**
     * SignResultCallBack
     */
    public static SignResultCallBack signCallBack;

    public static String itemCouponId = "";

    // 云闪付调起时使用的环境模式
    public static String serverMode = "00";

    /**
     * 支付  请求后台得到的json传递过来  并且支付
     *
     * @param jsonObject 后台返回的json字符串
     * @param payMethod  对应的码
     * @param activity
     */
    public static void gotoPay(String jsonObject, String payMethod, final Activity activity) {


        // Only JSONException is caught; it is printed, and gotoPay returns without any callback.
        try {
            //通知支付插件 ，当前的操作为哪一种
            PhoneApplication.getInstance().payMethod = payMethod;
            // payMethod is stored on the application before parsing, so it stays set even if this
            // parse throws.
            JSONObject object = new JSONObject(jsonObject);

            // optString returns a default instead of throwing when a key is missing, so absent
            // fields never abort the method here.
            String appId = object.optString("appId");
            String tranData = object.optString("tranData");
            String signType = object.optString("signType");
            String msgId = object.optString("msgId");
            String format = object.optString("format");
            String charset = object.optString("charset");
            String encryptType = object.optString("encryptType");
            String timestamp = object.optString("timestamp");
            String merSignMsg = object.optString("merSignMsg");
            String ca = object.optString("ca");
            // wxAppId initialises WXPayAPI in both case 02 and case 09.
            String wxAppId = object.optString("wxAppId");
            // tradeNo is read only by case 17, where it selects the UnionPay app path.
            String tradeNo = object.optString("tradeNo");


            //创建请求对象
            UnionPayReq payReq = new UnionPayReq();
            //公共字段  设置参数
            payReq.setAppId(appId);
            payReq.setMsgId(msgId);
            payReq.setFormat(format);
            payReq.setCharset(charset);
            payReq.setSignType(signType);
            // merSignMsg becomes the request signature and tranData its biz content; only cases 01
            // to 03 use this request object.
            payReq.setSign(merSignMsg);
            payReq.setTimestamp(timestamp);
            payReq.setBizContent(tranData);

            // A switch on a String calls payMethod.hashCode(), so a null payMethod throws
            // NullPointerException, which the JSONException catch does not handle.
            switch (payMethod) {
                case "01":
                    //工行支付
                    ICBCAPI.getInstance().sendReq(activity, payReq);
                    // The bank SDK takes over here; no result is reported from this method.
                    return;
                case "02":
                    //微信
                    WXPayAPI.init(activity.getApplicationContext(), wxAppId);
                    WXPayAPI.getInstance().doSdk(activity, payReq);
                    return;
                case "03":
                    //支付宝
                    AliPayAPI.getInstance().doSdk(activity, payReq, new AliPayAPI.AliPayResultCallBack() {
                        @Override
                        public void onResp(String result) {
                            PayResultVO payResultVO = new PayResultVO();
                            // payMethod is read from the application when the callback fires, not
                            // when the request is sent, so a later gotoPay call made before the
                            // callback changes the reported method.
                            payResultVO.payMethod = PhoneApplication.getInstance().payMethod;
                            if ("9000".equals(result)) {
                                //支付成功
                                DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                                payResultVO.tranCode = Constants.JFT_PAY_SUCESS;
                                callBack.onSuccess(payResultVO);
                                // Success hides the dialog first, then notifies the caller, then
                                // closes PayActivity.
                                PayActivity.finishPayActivity();
                            } else if ("6001".equals(result)) {
                                //用户取消
                                payResultVO.tranCode = Constants.JFT_PAY_CANCEL;
                                // Unlike the success and failure branches, cancel leaves
                                // PayActivity open.
                                callBack.onError(payResultVO);
                                DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                            } else {
                                //其余情况 支付失败
                                DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                                payResultVO.tranCode = Constants.JFT_PAY_FAIL;
                                callBack.onError(payResultVO);
                                PayActivity.finishPayActivity();
                            }
                        }
                    });
                    return;
                case "04":
                    // 钱包支付
                    Intent intent = new Intent(activity, QianBaoActivity.class);
                    intent.putExtra("payJson", jsonObject);
                    intent.putExtra("payUrl", Constants.JFT_SERVER_WALLETRURL);
                    activity.startActivityForResult(intent, 1234);
                    return;
                case "09":
                    // 微信小程序
                    LogUtil.d("jsonObject:" + object);
                    // optInt gives 0 when miniprogramType is missing.
                    int type = object.optInt("miniprogramType");
                    String path = object.optString("path");
                    String userName = object.optString("userName");
                    // This reads the lower-case key "wxappId". The IWXAPI is created with this id,
                    // while WXPayAPI is initialised with wxAppId.
                    String appid = object.optString("wxappId");
                    WXPayAPI.init(activity.getApplicationContext(), wxAppId);
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
                    WXLaunchMiniProgram.Req reqMini = new WXLaunchMiniProgram.Req();
                    reqMini.userName = userName;
                    reqMini.path = path;
                    reqMini.miniprogramType = type;
                    // No result is reported here; the method returns once the launch request is
                    // sent.
                    api.sendReq(reqMini);
                    return;
                case "13":
                    // 打开webview进行支付
                    String paymentUrl = object.optString("url");
                    // A missing "params" throws JSONException, which the catch below handles.
                    JSONObject paramObj = object.getJSONObject("params");
                    String notifyUrlbl = paramObj.optString("notify_url");
                    String cabl = paramObj.optString("ca");
                    String bizContentbl = paramObj.optString("biz_content");
                    // The URL travels only through this static field, because startWebViewwall
                    // puts just biz_content into the intent. The field is therefore set before the
                    // web view starts.
                    Constants.Start_B2C_WALLET = paymentUrl;
                    startWebViewwall(activity, notifyUrlbl, cabl, bizContentbl);
                    return;

                case "15":
                    //直接做成功操作
                    Intent success = new Intent(activity, SucessActivity.class);
                    success.putExtra("payJson", jsonObject);
                    activity.startActivityForResult(success, 1234);
                    return;

                case "17":
                    // 云闪付
                    String sdkorder = object.optString("url");
                    if (TextUtils.isEmpty(tradeNo) && TextUtils.isEmpty(sdkorder)) {
                        ToastUtils.showToast(activity, "SDK暂不支持云闪付");
                        DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                        PayResultVO payResultVO = new PayResultVO();
                        payResultVO.payMethod = PhoneApplication.getInstance().payMethod;
                        payResultVO.tranCode = Constants.JFT_PAY_FAIL;
                        callBack.onError(payResultVO);
                        PayActivity.finishPayActivity();
                        return;
                    } else if (TextUtils.isEmpty(tradeNo)) {
                        // optJSONObject returns null instead of throwing, unlike getJSONObject in
                        // cases 13 and 18, so a missing "params" is handled here.
                        JSONObject paramObj1 = object.optJSONObject("params");
                        if (paramObj1 == null) {
                            ToastUtils.showToast(activity, "暂不支持该支付方式001");
                            // This return hides no dialog and fires no callback, so the caller
                            // gets no result.
                            return;
                        }
                        String bizContentsdk = paramObj1.optString("biz_content");
                        Constants.Start_B2C_WALLET = sdkorder;
                        // notify_url and ca are not read in this path; only biz_content and the
                        // url are forwarded.
                        startWebViewwall(activity, null, null, bizContentsdk);
                        return;
                    }
                    // This failure branch neither sets payMethod on the result nor hides the
                    // progress dialog, unlike the first failure branch above.
                    if (!UPPayAssistEx.checkWalletInstalled(activity)) {
                        ToastUtils.showToast(activity, "手机未安装云闪付app");
                        PayResultVO payResultVO = new PayResultVO();
                        payResultVO.tranCode = Constants.JFT_PAY_FAIL;
                        callBack.onError(payResultVO);
                        PayActivity.finishPayActivity();
                        return;
                    }
                    // The UnionPay SDK is started with tradeNo and serverMode; its outcome is not
                    // handled in this method.
                    UPPayAssistEx.startPay(activity, null, null, tradeNo, serverMode);


                    return;
                case "18":
                    String WuRul = object.optString("url");
                    // As in "13", a missing "params" throws JSONException.
                    JSONObject jsonObject1 = object.getJSONObject("params");
                    String caWv = jsonObject1.optString("ca");
                    String bizContentWv = jsonObject1.optString("biz_content");
                    Constants.Start_B2C_WALLET = WuRul;
                    // Unlike startWebViewwall, this helper takes ca as well, and its argument
                    // order is bizContent then ca.
                    startWebViewwal2(activity, bizContentWv, caWv);
                    return;
                case "23":
                    // Code 23 only shows the raw JSON in a toast and logs it; no callback fires
                    // and the dialog stays.
                    ToastUtils.showToast(activity, jsonObject);
                    LogUtil.d(jsonObject);
                    return;

                // Unrecognised codes do nothing: no callback and no dialog change.
                default:

                    break;


            }

        } catch (JSONException e) {
            // The caller gets no callback after a parse error, so PayActivity's dialog stays as it
            // was.
            e.printStackTrace();
        }


    }

    /**
     * 打开 PayWallWebView，只传入 biz_content
     *
     * @param context
     * @param notifyUrl 未使用
     * @param ca        未使用
     * @param bzContent
     */
    private static void startWebViewwall(Context context, String notifyUrl, String ca, String bzContent) {
        // Only bzContent reaches the intent; notifyUrl and ca are accepted but not read, which is
        // why case 17 can pass null for them.
        Log.i("paySDK", "startWebView()  ...");
        // HashMap is Serializable, so putExtra stores it as a Serializable extra under
        // "startB2CParams".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("biz_content", bzContent);
        Intent i = new Intent(context, PayWallWebView.class);
        i.putExtra("startB2CParams", params);
        // startActivity, not startActivityForResult, is used, so the web view's outcome does not
        // come back through onActivityResult here.
        context.startActivity(i);
    }

    /**
     * 打开 PayWallWebView，传入 biz_content 和 ca
     *
     * @param context
     * @param bzContent
     * @param ca
     */
    private static void startWebViewwal2(Context context, String bzContent, String ca) {
        Log.i("paySDK", "startWebView()  ...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("biz_content", bzContent);
        // HashMap accepts null, so an absent ca is stored as the empty string from optString,
        // never as a missing key.
        params.put("ca", ca);
        Intent i = new Intent(context, PayWallWebView.class);
        i.putExtra("startB2CParams", params);
        context.startActivity(i);
    }


}
