/*
 * Shows an order's supported payment methods, with optional coupons, and starts payment for the
 * method the user picks; results go back through the shared PayUtils.callBack. The static open
 * methods store the caller's callback in PayUtils and then start this activity or WebActivity.
 * onCreate calls initUrl, which parses the "params" JSON into dataBeen and may replace shared
 * endpoint constants; initView then picks a layout and fills the method list through
 * updateMerInfo. The pay button calls getPayItems, which posts the order to the server and passes
 * the reply to PayUtils.gotoPay. Method "17" skips the UI: it requests at once, and the outcome
 * arrives in onActivityResult.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.httpclient.AsyncHttp;
import com.icbc.ndf.jft.item.CouponIdDetail;
import com.icbc.ndf.jft.item.DataBean;
import com.icbc.ndf.jft.item.DisplayBean;
import com.icbc.ndf.jft.item.JftSelectProAdapter;
import com.icbc.ndf.jft.item.MyAdapter;
import com.icbc.ndf.jft.item.PayItemBean;
import com.icbc.ndf.jft.item.SubAdapter;
import com.icbc.ndf.jft.item.SubOrderDetail;
import com.icbc.ndf.jft.item.SubProAdapter;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.sanbox.PayAliActivity;
import com.icbc.ndf.jft.sanbox.PayEActivity;
import com.icbc.ndf.jft.sanbox.PayWActivity;
import com.icbc.ndf.jft.utils.AbmResultCallBack;
import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.EChargeResultCallBack;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.ndf.jft.utils.ToastUtils;
import com.icbc.ndf.jft.utils.UpdateViewCallBack;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将所有支付渠道按列表展示并支持购物券
 */
public class PayActivity extends Activity {

    private Button bt_gopay;
    private ListView lv_payList;
    /**
     * Payment methods shown on screen: at most the first four supported entries until the "other"
     * link swaps in alllist. Click handlers, the coupon checks and getPayItems all index into
     * whatever list currently holds.
     */
    private ArrayList<PayItemBean> list = new ArrayList<>();
    /**
     * Every entry of payTypeSupport whose code is among the nine handled codes, in server order.
     * It holds the same PayItemBean objects as list, so a check mark set on one is seen in the
     * other.
     */
    private ArrayList<PayItemBean> alllist;
    private TextView tv_other;
    private TextView tvtime;
    private Chronometer chronometer;
    private RelativeLayout rl_other;
    private TextView m_tx_pay_fund;
    private TextView m_payamount;
    private TextView m_discountamount;
    private TextView discountamountLogo;
    private TextView m_tx_merch_name;
    private TextView tx_merchclass;
    private TextView tx_pay_fund;
    private TextView tx_merch_name;
    private MyAdapter mAdapter;
    private ImageView img_titleback;
    /**
     * Static so finishPayActivity and the static open helpers can close the screen. Each onCreate
     * path overwrites it with the newest PayActivity, and the dialogs use it as their context.
     */
    private static Activity merContext;
    /**
     * Static so finishPayActivity can dismiss the spinner that getPayItems shows while its request
     * runs.
     */
    public static Dialog progressDialog;
    /**
     * Blocks a second pay tap while a request runs. It is cleared on tap and set again only by
     * handler, 2.1 s after a reply or 1 s after a failure.
     */
    private boolean isClick = true;
    /**
     * Method-switch lock. After a request returns the accepted code, it stays false for
     * switchTimeout seconds, so paying with a different method in that window shows initDialog
     * instead.
     */
    private boolean canChange = true;
    /**
     * Re-arms the pay button. The "end" tag is set when the countdown reaches zero, so an expired
     * order keeps its button disabled even when this message arrives later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isClick = true;
            if(bt_gopay!=null&&!"end".equals(bt_gopay.getTag())) {
                bt_gopay.setEnabled(true);
            }
        }
    };
    /**
     * Releases the method-switch lock. It is sent at once after error replies and delayed by
     * switchTimeout seconds after the accepted reply.
     */
    private Handler handlerChange = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            canChange = true;
        }
    };
    /**
     * 存储数据，执行判断业务
     */
    public DataBean dataBeen;
    /**
     * Method used for the last pay request. Tapping pay again with the same method ignores the
     * switch lock.
     */
    private String payOldMethod;
    /**
     * Index in list, as a string, of the last shown entry flagged isDefaultSelect. It stays empty
     * when none is flagged, and the first entry is then checked.
     */
    private String isDefultSelect = "";
    /**
     * Seconds the switch lock holds after an accepted reply. It is read from
     * displayData.switchTimeout and stays 0 when that is empty, which releases the lock almost at
     * once.
     */
    private int switchTimeout = 0;
    /**
     * True only in the method "17" path, where no layout is inflated. Errors then go to the
     * callback and close the activity instead of showing a toast and staying open.
     */
    private boolean isNoUi = false;
    private RelativeLayout rl_coupondetail;
    private TextView main_tv_select_name;
    private TextView main_tv_select_youxiaoqi;
    private TextView tv_select_discount;
    private TextView tv_select_more;
    JftSelectProAdapter jftSelectProAdapter;
    Dialog noticeDialog;
    /**
     * Raw order JSON from the launching intent. getPayItems re-parses it for every request, so
     * coupon and method changes never alter this string.
     */
    private String params;
    AlertDialog dialog;
    /**
     * Message for initDialog(Activity), shown through Html.fromHtml when a pay tap is blocked by
     * isClick or the switch lock.
     */
    private String processingMessage = "支付正在处理中，建议您稍后再试\n（如已支付成功，请勿重复支付）";
    AlertDialog couponDialog;
    AlertDialog selectDialog;


    /**
     * Reads the order JSON and, for payMethod "17", pays without showing any UI. Otherwise it
     * builds the screen and wires the pay button. Every later step reads dataBeen, so initUrl must
     * run first, and each path stops when initUrl has already finished the activity on bad input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        params = intent.getStringExtra("params");
        String payMethod = intent.getStringExtra("payMethod");
        // Headless path: the global method is set to "17" before initUrl and getPayItems, because
        // getPayItems branches on that global and not on its payMethod argument.
        if("17".equals(payMethod)){
            merContext = PayActivity.this;
            PhoneApplication.getInstance().payMethod = "17";
            //  发起支付 然后跳转回来
            isNoUi = true;
            // On bad input initUrl reports to the callback and calls finish; isFinishing then
            // tells this path to return before dataBeen is used.
            initUrl(params, merContext);
            if (isFinishing()) {
                return;
            }
            try {
                // Sends the request at once. The result comes back later through onActivityResult,
                // which closes the activity.
                getPayItems(PhoneApplication.getInstance().payMethod, params, merContext);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.payMethod = payMethod;
                payResultVO.tranCode = Constants.JFT_PAY_ERROR_17;
                PayUtils.callBack.onError(payResultVO);
                finishPayActivity();
            }
            return;
        }
        // initView also calls initUrl, so the order is parsed here and the layout chosen before
        // initClick looks up its views.
        initView();
        if (isFinishing()) {
            return;
        }
        initClick();
        //支付方式
        bt_gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping again with the method used last time ignores the switch lock. Example:
                // after paying with "01", a tap with "01" still passes at once, while a switch to
                // "02" within switchTimeout seconds opens the notice instead.
                if (PhoneApplication.getInstance().payMethod.equals(payOldMethod)) {
                    canChange = true;
                }
                // Both flags are cleared before the request, so further taps only bring up the
                // notice until the handlers set the flags again.
                if (isClick && canChange) {
                    isClick = false;
                    canChange = false;
                    payOldMethod = PhoneApplication.getInstance().payMethod;
                    bt_gopay.setEnabled(false);
                    try {
                        getPayItems(PhoneApplication.getInstance().payMethod, params, merContext);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A blocked tap only shows the "payment in progress" notice and sends nothing.
                    initDialog(merContext);
                }
            }
        });
    }

    /**
     * 校验所选优惠券是否支持当前勾选的支付方式
     */
    private boolean isGoToPay() {
        // Runs only when coupon selection is on, as set by displayData.selectYhq. It returns false
        // and shows the supported-methods dialog when the checked method's chosen coupon does not
        // list that method in payTypeSupports.
        if (Constants.selectYhq.equals(dataBeen.displayData.selectYhq)) {
            for (PayItemBean payItemBean : list) {
                if (payItemBean.isChecked) {
                    //代表勾选了优惠券 校验优惠券支持的支付方式
                    if (dataBeen.displayData.couponIdList != null && dataBeen.displayData.couponIdList.size() > 0) {
                        ArrayList<CouponIdDetail> couponIdList = dataBeen.displayData.couponIdList;
                        for (CouponIdDetail couponIdDetail : couponIdList) {
                            // Matches a coupon in couponIdList to the one stored on the checked
                            // item by notifyMainAndSubMain. Items with no stored coupon match none
                            // and pass.
                            if (couponIdDetail.couponId.equals(payItemBean.defaultSelectCpd)) {
                                if (payItemBean.defaultSelectCpd != null) {
                                    ArrayList<String> payTypeSupports = couponIdDetail.payTypeSupports;
                                    // When the coupon supports the method, the loop moves on; true
                                    // is returned only after every checked item passes.
                                    if (payTypeSupports.contains(payItemBean.payMethodDict)) {
                                        continue;
                                    }
                                    //优惠券不支持当前支付方式
                                    showselectDesDialog(payTypeSupports);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Handles the result from the method "17" payment screen. The "pay_result" extra picks the
     * outcome: success or fail goes to the callback and closes the screen, and cancel goes to the
     * callback but closes only in headless mode, so the list stays up for another try.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("返回了onactivityResult");
        if (data != null && data.getExtras() != null) {
            String str = data.getExtras().getString("pay_result");
            if (str != null) {
                LogUtil.d("返回了onactivityResult：" + str);
                // The comparison ignores case, so "SUCCESS" counts too. Success without a
                // "result_data" extra closes the screen without calling the callback.
                if (str.equalsIgnoreCase("success")) {
                    // "result_data" must be a JSON object with a "data" string. That string is
                    // passed on as tranMsg; unparsable data is reported with the in-progress code,
                    // not as a failure.
                    if (data.hasExtra("result_data")) {
                        String result = data.getExtras().getString("result_data");
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String sign = resultJson.getString("data");
                            PayResultVO payResultVO = new PayResultVO();
                            payResultVO.payMethod = "17";
                            payResultVO.tranMsg = sign;
                            payResultVO.tranCode = Constants.JFT_PAY_SUCESS;
                            PayUtils.callBack.onSuccess(payResultVO);
                        } catch (JSONException e) {
                            PayResultVO payResultVO = new PayResultVO();
                            payResultVO.payMethod = "17";
                            payResultVO.tranMsg = "支付结果解析异常";
                            payResultVO.tranCode = Constants.JFT_PAY_ZHIFUZHONG;
                            PayUtils.callBack.onError(payResultVO);
                        }
                    }
                    // Closes in both modes after success, so a second payment cannot start from
                    // this screen.
                    finishPayActivity();
                } else if (str.equalsIgnoreCase("fail")) {
                    PayResultVO payResultVO = new PayResultVO();
                    payResultVO.payMethod = "17";
                    payResultVO.tranMsg = "支付失败！";
                    payResultVO.tranCode = Constants.JFT_PAY_FAIL;
                    PayUtils.callBack.onError(payResultVO);
                    finishPayActivity();
                } else if (str.equalsIgnoreCase("cancel")) {
                    PayResultVO payResultVO = new PayResultVO();
                    payResultVO.payMethod = "17";
                    payResultVO.tranMsg = "用户取消了支付";
                    payResultVO.tranCode = Constants.JFT_PAY_CANCEL;
                    PayUtils.callBack.onError(payResultVO);
                    // In UI mode the screen stays so the user can choose another method; the
                    // callback has already been told of the cancel.
                    if (isNoUi) {
                        finishPayActivity();
                    }
                }
            } else {
                // Result code 666 is exempt from the "close" toast and finish, and the screen
                // stays open. Any other result without a pay_result extra closes only this
                // activity.
                if (resultCode != 666) {
                    ToastUtils.showToast(this, "关闭");
                    finish();
                }
            }
        } else {
            if (resultCode != 666) {
                ToastUtils.showToast(this, "关闭");
                finish();
            }
        }
    }

    /**
     * 在 WebActivity 中打开传入的地址
     * @param webview  需要传字符串
     * @param callBack  结果回调
     */
    private static void openSignActivity(Activity activity, String webview, OrderResultCallBack callBack) {
        PayUtils.callBack = callBack;
        Intent intent = new Intent(activity, WebActivity.class);
        // WebActivity reads the address from a JSON wrapper {"url": ...}. A null address is
        // reported as error 01 through the callback just stored.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (webview != null) {
            jsonObject.put("url", webview);
            intent.putExtra("params", jsonObject.toJSONString());
            activity.startActivity(intent);
        } else {
             PayResultVO payResultVO = new PayResultVO();
             payResultVO.tranCode = Constants.JFT_PAY_ERROR_01;
             PayUtils.callBack.onError(payResultVO);
        }
    }

    /**
     * The album page takes the bare address in the "params" extra. A null address only shows a toast;
     * the callback is then never stored.
     */
    public static void openAlbumWebActivity(Activity activity, String webview, AbmResultCallBack callBack) {
        Intent intent = new Intent(activity, WebActivity.class);
        if (webview != null) {
            intent.putExtra("params", webview);
            PayUtils.abmResultCallBack = callBack;
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast(activity, "ur不得为空");
        }
    }

    /**
     * Stores the callback before any check, so the empty-address error below reaches this caller.
     * The address is passed in the same {"url": ...} wrapper used by openSignActivity.
     */
    public static void openEcharPayActivity(Activity activity, String webview, EChargeResultCallBack callBack) {
        PayUtils.eChargeResultCallBack = callBack;
        Intent intent = new Intent(activity, WebActivity.class);
        JSONObject jsonParam = null;
        try {
            jsonParam = new JSONObject(); // 用于封装入参的对象
            // TextUtils.isEmpty covers both null and "". The check happens before any intent is
            // started.
            if (TextUtils.isEmpty(webview)) {
                ToastUtils.showToast(activity, "入参有误");
                PayUtils.eChargeResultCallBack.onCallBack(Constants.JFT_PAY_ERROR_01);
                // Static call: it finishes whichever PayActivity was last stored in merContext, if
                // any, not the calling activity.
                finishPayActivity();
                return;
            }
            jsonParam.put("url", webview);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "入参有误");
        }
        // An empty or null address has already been reported and returned above.
        intent.putExtra("params", jsonParam.toString());
        activity.startActivity(intent);
    }

    /**
     * The callback is stored globally in PayUtils.callBack, so a later open call replaces the one
     * used for reporting. A null params just leaves the extra out.
     */
    public static void openPayActivity(Activity activity, String params, OrderResultCallBack callBack) {
        PayUtils.callBack = callBack;
        Intent intent = new Intent(activity, PayActivity.class);
        // onCreate reads "params" back with getStringExtra. initUrl must succeed on that string,
        // or the activity reports error 01 or 11 and closes.
        if (params != null) {
            intent.putExtra("params", params);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Extras for the mini-program flow: getPayItems reads path, miniprogramType, userName and
     * wxappId back from this intent on the "09" branch. Values in displayData (miniProId, wxAppId)
     * take priority there.
     */
    public static void openPayActivityMini(Activity activity, String params,String path,int miniprogramType,String userName,String wxappId, OrderResultCallBack callBack) {
        PayUtils.callBack = callBack;
        Intent intent = new Intent(activity, PayActivity.class);
        // Both params and userName are required. Missing either reports error 10 through the
        // passed callback and starts nothing.
        if (params != null&&userName!=null) {
            intent.putExtra("params", params);
            intent.putExtra("path", path);
            intent.putExtra("miniprogramType", miniprogramType);
            intent.putExtra("userName", userName);
            intent.putExtra("wxappId", wxappId);
            activity.startActivity(intent);
        } else {
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_10;
            callBack.onError(payResultVO);
        }
    }

    /**
     * Static so the open helpers and async callbacks can close the screen without holding a
     * reference to it. It finishes the activity in merContext and dismisses the shared progress
     * dialog when one exists.
     */
    public static void finishPayActivity() {
        if (merContext != null) {
            merContext.finish();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initView() {
        // Must be set before initUrl, since its error path calls finishPayActivity, which finishes
        // merContext.
        merContext = PayActivity.this;
        PhoneApplication.getInstance().payMethod = "01";
        //设置默认为银行卡支付
        initUrl(params, merContext);
        // initUrl finishes the activity on bad input; without this return, the code below would
        // read a dataBeen that failed to parse.
        if (isFinishing()) {
            return;
        }
        initPro(dataBeen.displayData);
        // The discount layouts need a version plus either discount text or coupon selection on;
        // any other order gets the plain payactivity layout. Which layout is inflated decides
        // whether the m_ or the tx_ amount views exist, and later code null-checks them for that
        // reason.
        if (!TextUtils.isEmpty(dataBeen.version) && (!TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)||"1".equals(dataBeen.displayData.selectYhq))) {
            if("1".equals(dataBeen.displayData.selectYhq)){
                if(TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)){
                    // A default label is filled in so the later jftDiscountInfo checks in
                    // updateMerInfo, showSubOrderDialog and the discount-logo step take the
                    // discount branch that matches this layout's m_ views.
                    dataBeen.displayData.jftDiscountInfo="聚富通优惠";
                }
                setContentView(R.layout.jftpayproselectactivity);
                //初始化优惠券选择 按钮
                 tv_select_more = findViewById(R.id.tv_select_more);
                 //初始化优惠券详情布局
                rl_coupondetail = findViewById(R.id.rl_coupondetail);
                //找到优惠券布局里面的具体属性
                main_tv_select_name = rl_coupondetail.findViewById(R.id.main_tv_select_name);
                main_tv_select_youxiaoqi = rl_coupondetail.findViewById(R.id.main_tv_select_youxiaoqi);
                tv_select_discount = rl_coupondetail.findViewById(R.id.main_tv_select_discount);
                //找到优惠券列表以及 具体的参数
                if( dataBeen.displayData.couponIdList!=null&& dataBeen.displayData.couponIdList.size()>=1) {
                    ImageView viewById = findViewById(R.id.iv_select_more);
                    TextView viewById1 = findViewById(R.id.tv_select_more);
                    if(viewById1!=null){
                        viewById1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showBottomDialog();
                            }
                        });
                    }
                    if(viewById!=null) {
                        viewById.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showBottomDialog();
                            }
                        });
                    }
                }else{
                    TextView viewById = findViewById(R.id.tv_select_more);
                    viewById.setText("无可用优惠券");
                }
            }else {
                // Orders with isJDAA "1" use their own layout; getPayItems also forces the method
                // to "15" for them.
                if(!"1".equals(dataBeen.displayData.isJDAA)) {
                    setContentView(R.layout.payproactivity);
                }else{
                    setContentView(R.layout.payproacjdativity);
                }
            }
                m_tx_pay_fund = findViewById(R.id.m_tx_pay_fund);
                m_payamount = findViewById(R.id.m_payamount);
                m_discountamount = findViewById(R.id.m_discountamount);
                m_tx_merch_name = findViewById(R.id.m_tx_merch_name);
                // The classification line is shown only for single orders ("02" is the one payType
                // that hides it) that carry classificationOrders text.
                if (!"02".equals(dataBeen.payType)&&!TextUtils.isEmpty(dataBeen.displayData.classificationOrders)) {
                    tx_merchclass = findViewById(R.id.tx_merchclass);
                    tx_merchclass.setVisibility(View.VISIBLE);
                } else {
                    if(tx_merchclass!=null){
                        tx_merchclass.setVisibility(View.GONE);
                    }
                }
        }else {
            // Plain layout: amount and merchant go into the tx_ views, and the m_ views stay null,
            // so showPayAmount does nothing here.
            setContentView(R.layout.payactivity);
        tx_pay_fund = (TextView) findViewById(R.id.tx_pay_fund);
        tx_merch_name = (TextView) findViewById(R.id.tx_merch_name);
        if (!"02".equals(dataBeen.payType)&&!TextUtils.isEmpty(dataBeen.displayData.classificationOrders)){
            tx_merchclass =  findViewById(R.id.tx_merchclass);
            tx_merchclass.setVisibility(View.VISIBLE);
        }else {
            if(tx_merchclass!=null) {
                if (tx_merchclass != null) tx_merchclass.setVisibility(View.GONE);
            }
        }
        }
        // These views are looked up after either layout branch, so every layout is expected to
        // contain them. tvtime is null-checked because it can be missing, and the countdown runs
        // only when it exists and expireTime is set.
        bt_gopay = (Button) findViewById(R.id.bt_gopay);
        tvtime = (TextView) findViewById(R.id.tvtime);
        chronometer = (Chronometer) findViewById(R.id.contime);
        if (tvtime!=null){
            if (!TextUtils.isEmpty(dataBeen.displayData.expireTime)) {
                tvtime.setVisibility(View.VISIBLE);
                chronometer.setVisibility(View.VISIBLE);
                initTime(dataBeen.displayData.expireTime);
            } else {
                tvtime.setVisibility(View.GONE);
                chronometer.setVisibility(View.GONE);
            }
        }

        lv_payList = (ListView) findViewById(R.id.lv_payList);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        ImageView ic_right = (ImageView) findViewById(R.id.ic_right);
        tv_other = (TextView) findViewById(R.id.tv_other);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        discountamountLogo = (TextView) findViewById(R.id.m_discountamount);
//解析数据
        updateMerInfo(dataBeen);
        // Only payType "02" orders show the sub-order list icon; any other order hides it.
        if ("02".equals(dataBeen.payType)) {
            ic_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSubOrderDialog(merContext);
                }
            });
        } else {
            ic_right.setVisibility(View.GONE);
        }
        // The card view is hidden only for isJDAA orders in the discount layout.
        if ("1".equals(dataBeen.displayData.isJDAA)&&!TextUtils.isEmpty(dataBeen.version) && !TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)){
            CardView pay_cv = (CardView) findViewById(R.id.pay_cv);
            pay_cv.setVisibility(View.GONE);
        }
        // The original amount gets a strike-through when discount text exists.
        // setdiscountamountLogo shows the "立减" badge only for a positive discountAmount.
        if (dataBeen.displayData.jftDiscountInfo != null && !"".equals(dataBeen.displayData.jftDiscountInfo)) {
            setdiscountamountLogo(discountamountLogo, dataBeen.displayData.discountAmount);
            m_payamount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            if(discountamountLogo!=null){
                discountamountLogo.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Sets isAllPro and reads switchTimeout. Example: three methods where one has an empty
     * discountAmount gives size 0, so isAllPro is false; an empty or missing method list leaves
     * size 1, so isAllPro then depends on jftDiscountInfo alone.
     */
    private void initPro(DisplayBean displayData) {
        //所有支付渠道都带有优惠金额时才算全部优惠
        int size = 1;
        // size acts as a flag: it becomes 0 if any method lacks discountAmount, and never goes
        // back to 1.
        if (displayData != null && displayData.payTypeSupport != null && displayData.payTypeSupport.size() > 0) {
            ArrayList<PayItemBean> payTypeSupport = displayData.payTypeSupport;
            for (PayItemBean payItemBean : payTypeSupport) {
                if (TextUtils.isEmpty(payItemBean.discountAmount)) {
                    size = 0;

                }
            }
        }
        displayData.isAllPro = (size!=0)&&!TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo);
        // switchTimeout is in seconds; getPayItems multiplies it by 1000 for the handler delay.
        if (!TextUtils.isEmpty(displayData.switchTimeout)) {
            switchTimeout = Integer.valueOf(displayData.switchTimeout);
        }

    }

    /**
     * Filters the methods, chooses the one checked first, writes the amounts and merchant name,
     * and attaches MyAdapter. Any exception in these steps reports error 07 through the callback
     * but leaves the screen open.
     */
    private void updateMerInfo(final DataBean dataBean) {
        try {
            String subMerName = dataBeen.displayData.subMerName;
            String classificationOrders = dataBeen.displayData.classificationOrders;
            alllist = dataBeen.displayData.payTypeSupport;
            ArrayList<PayItemBean> payTypeSupport = dataBeen.displayData.payTypeSupport;
            //只保留支持的支付渠道
            ArrayList<PayItemBean> allPayTyps = new ArrayList<>();
            // Keeps only codes this screen handles (01, 02, 03, 04, 09, 13, 17, 18, 23), so
            // unknown methods never appear.
            for (int i = 0; i < payTypeSupport.size(); i++) {
                if ("01".equals(payTypeSupport.get(i).payMethodDict) || "02".equals(payTypeSupport.get(i).payMethodDict) || "03".equals(payTypeSupport.get(i).payMethodDict) || "04".equals(payTypeSupport.get(i).payMethodDict) || "09".equals(payTypeSupport.get(i).payMethodDict) || "13".equals(payTypeSupport.get(i).payMethodDict) || "17".equals(payTypeSupport.get(i).payMethodDict) || "18".equals(payTypeSupport.get(i).payMethodDict)
                        || "23".equals(payTypeSupport.get(i).payMethodDict)
                        ) {
                    allPayTyps.add(payTypeSupport.get(i));
                }
            }
            // This replaces the raw payTypeSupport given to alllist above; from here on alllist
            // holds only handled codes.
            alllist = allPayTyps;
            //首屏最多展示4个支付渠道
            for (int i = 0; i < payTypeSupport.size(); i++) {
                if ("01".equals(payTypeSupport.get(i).payMethodDict) || "02".equals(payTypeSupport.get(i).payMethodDict) || "03".equals(payTypeSupport.get(i).payMethodDict) || "04".equals(payTypeSupport.get(i).payMethodDict) || "09".equals(payTypeSupport.get(i).payMethodDict) || "13".equals(payTypeSupport.get(i).payMethodDict) || "17".equals(payTypeSupport.get(i).payMethodDict) || "18".equals(payTypeSupport.get(i).payMethodDict)
                        || "23".equals(payTypeSupport.get(i).payMethodDict)
                        ) {
                    list.add(payTypeSupport.get(i));
                    // A later flagged entry replaces an earlier one, so the last default among the
                    // first four wins. A default beyond the fourth entry is ignored.
                    if ("1".equals(payTypeSupport.get(i).isDefaultSelect)) {
                        isDefultSelect = (list.size() - 1) + "";
                    }
                    // Example: six handled methods with the fifth flagged default gives list of
                    // four, isDefultSelect empty and the first entry checked, while the "other"
                    // link appears because alllist has six.
                    if (list.size() == 4) {
                        break;
                    }
                }
            }
            //默认设置一个
            if (alllist.size() > 4) {
                // The "other" link is offered only when methods are hidden, that is when more than
                // four handled codes exist.
                rl_other.setVisibility(View.VISIBLE);
            }
            // The global payMethod is taken from the checked entry, so a pay tap without any list
            // click uses this default. An empty list leaves the global at "01" as set in initView.
            if (list.size() > 0) {
                if (!TextUtils.isEmpty(isDefultSelect)) {
                    list.get(Integer.valueOf(isDefultSelect)).isChecked = true;
                    PhoneApplication.getInstance().payMethod = list.get(Integer.valueOf(isDefultSelect)).payMethodDict;
                    showPayAmount(list.get(Integer.valueOf(isDefultSelect)));
                } else {
                    list.get(0).isChecked = true;
                    PhoneApplication.getInstance().payMethod = list.get(0).payMethodDict;
                    showPayAmount(list.get(0));
                }
            }

            String payAmount = dataBeen.displayData.payAmount;
            // The same condition chooses the m_ views as the layout choice in initView; with
            // coupon selection on, jftDiscountInfo was filled in there, so this branch matches.
            if (!TextUtils.isEmpty(dataBeen.version) && !TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)) {
                m_payamount.setText("￥" + payAmount);
                if(m_discountamount!=null) {
                    m_discountamount.setText("￥" + dataBeen.displayData.discountAmount);
                }
                m_tx_merch_name.setText(subMerName);
                if(tx_merchclass!=null){
                    if(tx_merchclass!=null){
                    tx_merchclass.setText(classificationOrders);
                }}

            } else {
                tx_pay_fund.setText("￥" + payAmount);
                tx_merch_name.setText(subMerName);
                if(tx_merchclass!=null){
                    tx_merchclass.setText(classificationOrders);
                }
            }
            // MyAdapter calls back to refresh the shown amount for an item and to hide the
            // discount badge.
            mAdapter = new MyAdapter(list,dataBeen.displayData,this, new UpdateViewCallBack() {
                @Override
                public void updateView(PayItemBean payItemBean) {
                    showPayAmount(payItemBean);
                }

                @Override
                public void hidePromotion() {
                    if(discountamountLogo!=null) discountamountLogo.setVisibility(View.GONE);
                }
            });
            lv_payList.setAdapter(mAdapter);
        } catch (Exception e) {
            // Any failure here, for example a null method list, is reported as error 07 while the
            // screen stays open.
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.tranCode = Constants.JFT_PAY_ERROR_07;
            PayUtils.callBack.onError(payResultVO);
            e.printStackTrace();
        }
    }


    /**
     * Starts payment for the current global method. Method "09" hands the order with mini-program
     * fields straight to PayUtils.gotoPay. Any other method posts the order to JFT_SERVER_URL +
     * "/pay/genItem" and passes an accepted reply to PayUtils.gotoPay, or to a sandbox screen.
     * Both paths re-arm the pay button through handler.
     */
    public void getPayItems(final String payMethod, final String params, final Activity merChantContext) throws UnsupportedEncodingException {
        //统一调用聚富通接口
        if ("09".equals(PhoneApplication.getInstance().payMethod)) {
            // The branch is chosen by the global method, which the list click or updateMerInfo
            // set; the payMethod argument is then copied into the global.
            try {
                PhoneApplication.getInstance().payMethod = payMethod;
                JSONObject jsonParam = new JSONObject(params); // 用于封装入参的对象
                String userName=this.getIntent().getStringExtra("userName");
                int minipType=this.getIntent().getIntExtra("miniprogramType",0);
                String path=this.getIntent().getStringExtra("path");
                String wxappId=this.getIntent().getStringExtra("wxappId");
                    // displayData values win over the intent extras, but only when non-empty; an
                    // empty miniProId keeps the userName given to openPayActivityMini.
                    JSONObject displayData = (JSONObject) jsonParam.opt("displayData");
                    if(displayData!=null){
                        String userName1 = displayData.optString("miniProId");
                        if(!TextUtils.isEmpty(userName1)){
                            userName=userName1;
                        }
                        String wxappId1 =displayData.optString("wxAppId");
                        if(!TextUtils.isEmpty(wxappId1)){
                            wxappId=wxappId1;
                        }
                    }
                    jsonParam.put("miniprogramType",minipType); // 拉起小程序支付需要提供
                    jsonParam.put("path",path);
                    jsonParam.put("userName",userName);
                    jsonParam.put("wxappId",wxappId);
                // No server round trip and no switch lock here; only isClick holds until the
                // delayed message.
                PayUtils.gotoPay(jsonParam.toString(), payMethod, merChantContext);
                // The pay button is re-armed 2.1 s later.
                handler.sendMessageDelayed(Message.obtain(), 2100);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSON error on this branch is only logged, so isClick stays false until the delayed
            // message, which is skipped when the exception hits first.
            return;
        }
        AsyncHttp ah = new AsyncHttp();
        Map<String, String> map = new HashMap<String, String>();
        // JFT_SERVER_URL may have been replaced by initUrl with the order's jftGetItemUrl.
        String url = Constants.JFT_SERVER_URL + "/pay/genItem";
       JSONObject requestJson  = null;
        String params2;
        //取出字段 重新封装发送给后端
        try {
            requestJson = new JSONObject(params);
            // JDAA orders always request method "15", whatever entry is checked.
            if ("1".equals(dataBeen.displayData.isJDAA)) {
                PhoneApplication.getInstance().payMethod = "15";
            }
            requestJson.put("payMethod",
                    PhoneApplication.getInstance().payMethod);
            requestJson.put("payChannel", "01");
            requestJson.put("device",
                    "android" + Constants.JFT_VERSION);
            // The coupon is read from the first entry only; notifyMainAndSubMain writes the same
            // defaultSelectCpd to every entry, so this still gives the coupon in use.
            if (list != null && list.size() > 0) {
                if (list.get(0) != null
                        && !TextUtils.isEmpty(list.get(0).defaultSelectCpd)) {
                    requestJson.put("couponId",
                            list.get(0).defaultSelectCpd);
                    ToastUtils.showToast(this,"couponId"+list.get(0).defaultSelectCpd);
                }

            }
            // When the method "17" wallet app is not installed, the app scheme and package name
            // are sent so the flow can return to this app. A non-empty LogUtil.scheme overrides
            // the scheme resource.
            if ("17".equals(PhoneApplication.getInstance().payMethod)) {
                //判断安装银联云闪付
                try {
                    if (!UPPayAssistEx.checkWalletInstalled(this)) {
                        if (TextUtils.isEmpty(this.getResources().getString(R.string.scheme))) {
                        } else {
                            requestJson.put("scheme", this.getResources().getString(R.string.scheme));
                            requestJson.put("packageName", this.getBaseContext().getPackageName());
                        }
                        if(!TextUtils.isEmpty(LogUtil.scheme)){
                            requestJson.put("scheme", LogUtil.scheme);
                            requestJson.put("packageName", this.getBaseContext().getPackageName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("获取包名失败");
                }
            }
            // Method "23" sends the digital_scheme resource under "digtalScheme" when it is
            // non-empty.
            if ("23".equals(PhoneApplication.getInstance().payMethod)) {
                if (!TextUtils.isEmpty(this.getResources().getString(R.string.digital_scheme))) {
                    requestJson.put("digtalScheme", this.getResources().getString(R.string.digital_scheme));
                }
            }

            // Drops the lists and addresses from displayData before sending, so the request
            // carries the order fields, not the display data.
            if (!"null".equals(requestJson.opt("displayData"))&&requestJson.opt("displayData")!=null) {
                JSONObject displayData = (JSONObject) requestJson.opt("displayData");
                displayData.remove("couponDetail");
                displayData.remove("couponList");
                displayData.remove("subOrderDetails");
                displayData.remove("payTypeSupport");
                displayData.remove("jftGetItemUrl");
                displayData.remove("appBankUrl");
                displayData.remove("payPaltformUrl");
            }
            // Any exception while building leaves params2 empty, and the post still goes out with
            // an empty bizContent.
            params2 = requestJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            params2 = "";
        }
        LogUtil.d("payMethod:" + payMethod);
        // The JSON is URL-encoded into the single "bizContent" form field.
        map.put("bizContent", URLEncoder.encode(params2, "UTF-8"));
        // Stored in the static field so finishPayActivity and the reply handlers can dismiss it.
        progressDialog = DialogUtils.showProgressDialog(merChantContext);
        // Each reply branch differs by mode: headless mode reports to the callback and closes, and
        // UI mode shows a toast and releases the switch lock at once so the user can retry another
        // method.
        ah.post(url, map, new AsyncHttp.HttpHandler() {
            @Override
            public void success(String response) {
                LogUtil.d("paysdk genitem:" + response);
                // Both the accepted and the error replies re-arm the pay button 2.1 s later.
                DialogUtils.hideProgressDialog(progressDialog);
                handler.sendMessageDelayed(Message.obtain(), 2100);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String returnCode = jsonObject.optString("return_code");
                    String returnMsg = jsonObject.optString("return_msg");
                    // Only return code "10100000" leads to payment; three listed codes show the
                    // server's return_msg, and any other code shows a generic network message with
                    // the code appended.
                    if ("10100000".equals(returnCode)) {

                        // The switch lock is released after switchTimeout seconds. Example:
                        // switchTimeout 5 keeps another method from being paid for 5000 ms.
                        handlerChange.sendEmptyMessageDelayed(1, switchTimeout * 1000);

                        // Sandbox orders open a local sandbox screen instead of gotoPay, except
                        // for method "04" and JDAA orders.
                        if("1".equals(dataBeen.displayData.sandboxMode)&&!"04".equals(payMethod)){
                            if("1".equals(dataBeen.displayData.isJDAA)){
                                PayUtils.gotoPay(response, "15",merChantContext);
                            }else {
                                showResultDialog(dataBeen, payMethod, merChantContext);
                            }
                        }else {
                            if("1".equals(dataBeen.displayData.isJDAA)){
                                PayUtils.gotoPay(response, "15",merChantContext);
                            }else {
                                PayUtils.gotoPay(response, payMethod, merChantContext);
                            }
                        }

                    } else if ("10100369".equals(returnCode) || "10100370".equals(returnCode) || "10100391".equals(returnCode)) {
                        // Headless mode has no screen to show the message on, so it goes to the
                        // callback as error 05.
                        if (isNoUi) {
                            PayResultVO payResultVO = new PayResultVO();
                            payResultVO.tranCode = Constants.JFT_PAY_ERROR_05;
                            payResultVO.tranMsg = returnMsg;
                            PayUtils.callBack.onError(payResultVO);
                            finishPayActivity();
                        } else {
                            ToastUtils.showToast(merChantContext, "" + returnMsg);
                            handlerChange.sendEmptyMessage(1);
                        }
                    } else {
                        // Example: return code "123" gives the message "网络不给力，请稍候重试:[123]".
                        if (isNoUi) {
                            PayResultVO payResultVO = new PayResultVO();
                            payResultVO.tranCode = Constants.JFT_PAY_ERROR_05;
                            payResultVO.tranMsg = "网络不给力，请稍候重试:[" + returnCode + "]";
                            PayUtils.callBack.onError(payResultVO);
                            finishPayActivity();
                        } else {
                            ToastUtils.showToast(merChantContext, "网络不给力，请稍候重试:[" + returnCode + "]");
                            handlerChange.sendEmptyMessage(1);
                        }
                    }
                } catch (JSONException e) {
                    // An unparsable reply is passed along in the message text.
                    e.printStackTrace();
                    if (isNoUi) {
                        PayResultVO payResultVO = new PayResultVO();
                        payResultVO.tranCode = Constants.JFT_PAY_ERROR_03;
                        payResultVO.tranMsg = "网络环境不稳定,请稍后再试" + response;
                        PayUtils.callBack.onError(payResultVO);
                        finishPayActivity();
                    } else {
                        ToastUtils.showToast(merChantContext, "网络环境不稳定,请稍后再试" + response);
                        handlerChange.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void fail(String response) {
                // Transport failure: headless mode ends with error 04. UI mode releases the lock
                // at once and re-arms the button after 1 s instead of 2.1 s.
                if (isNoUi) {
                    PayResultVO payResultVO = new PayResultVO();
                    payResultVO.tranCode = Constants.JFT_PAY_ERROR_04;
                    payResultVO.tranMsg = "支付流水请求失败，请重新下订单";
                    PayUtils.callBack.onError(payResultVO);
                    finishPayActivity();
                } else {
                    // Here the progress dialog is hidden only in UI mode; the headless path relies
                    // on finishPayActivity to dismiss it.
                    handlerChange.sendEmptyMessage(1);
                    handler.sendMessageDelayed(Message.obtain(), 1000);
                    DialogUtils.hideProgressDialog(progressDialog);
                    ToastUtils.showToast(merChantContext, "支付流水请求失败，请重新下订单");
                }
            }
        });
    }

    /**
     * Wires the "other" link, the back arrow and list taps. It must run after initView, which
     * finds the views it uses.
     */
    private void initClick() {
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Indices in list and alllist match, because both hold the handled entries in
                // server order and list is a prefix of alllist, so the check carries over.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked) {
                        alllist.get(i).isChecked = true;
                    }
                }
                // From here list and alllist are the same object, so later check changes apply to
                // both.
                list = alllist;
                mAdapter.list = list;
                rl_other.setVisibility(View.GONE);
                dataChanged();
            }
        });
        /**
         * 返回按钮
         */
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.tranCode = Constants.JFT_PAY_CANCEL1;
                PayUtils.callBack.onError(payResultVO);
                finishPayActivity();
            }
        });
        /**
         * listview的点击事件
         */
        lv_payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The holder is read but not used; the click is handled through list by position.
                MyAdapter.ViewHolder tag = (MyAdapter.ViewHolder) view.getTag();
                // Single choice: every item is unchecked before the tapped one is checked.
                clearCheck();
                list.get(i).isChecked = true;
                PhoneApplication.getInstance().payMethod = list.get(i).payMethodDict;
                // Stores the tapped method's requestUrl in a shared static constant, replacing the
                // previous value for other code that reads it.
                Constants.JFT_SERVER_WALLETRURL = list.get(i).requestUrl;
                showPayAmount(list.get(i));
                dataChanged();
                // Shows the coupon-method dialog when the chosen coupon does not support the new
                // method; the boolean result is not used here.
                isGoToPay();
            }
        });
    }

    /**
     * Writes the amount for a method into the discount-layout views; with the plain layout the m_
     * views are null and nothing happens.
     */
    private void showPayAmount(PayItemBean payItemBean) {
        if (m_tx_pay_fund != null && m_payamount != null) {
            // Example: realAmount "100.00" with a 5.00 coupon gives "95.00". That text differs
            // from payAmount "100.00", so 95.00 is shown and the struck original stays visible.
            if (!TextUtils.isEmpty(payItemBean.realAmount)) {
                BigDecimal realAmount = new BigDecimal(payItemBean.realAmount);
                if (payItemBean.tempCouponAmount != null) {
                    realAmount = realAmount.subtract(payItemBean.tempCouponAmount);
                }
                // The comparison is between strings, not numeric values.
                if (!realAmount.toString().equals(dataBeen.displayData.payAmount)) {
                    m_tx_pay_fund.setText("￥" + realAmount);
                    m_payamount.setText("￥" + dataBeen.displayData.payAmount);
                    m_payamount.setVisibility(View.VISIBLE);
                } else {
                    m_payamount.setVisibility(View.GONE);
                    if (m_tx_pay_fund != null)
                        m_tx_pay_fund.setText("￥" + dataBeen.displayData.payAmount);
                }
            } else {
                // With no realAmount for the method, only the order total is shown and the struck
                // original is hidden.
                m_payamount.setVisibility(View.GONE);
                if (m_tx_pay_fund != null)
                    m_tx_pay_fund.setText("￥" + dataBeen.displayData.payAmount);
            }
        }

    }

    /**
     * Parses the order into dataBeen, checks its return code, rebuilds old-format input and may
     * replace the shared endpoint constants. It finishes the activity on any failure, so callers
     * must check isFinishing before reading dataBeen.
     */
    public void initUrl(final String params,
                        Context context) {
        this.params = params;
        try {
            // Parsing uses fastjson into DataBean; the later old-format branch re-parses the same
            // string with org.json.
            dataBeen = JSON.parseObject(params, DataBean.class);
            // Either field spelling is accepted; an order with neither equal to "10100000" is
            // refused with error 01.
            if (!"10100000".equals(dataBeen.return_code) && !"10100000".equals(dataBeen.returnCode)) {
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.tranCode = Constants.JFT_PAY_ERROR_01;
                PayUtils.callBack.onError(payResultVO);
                finishPayActivity();
                return;
            }
            //兼容无version字段的旧格式入参
            if (TextUtils.isEmpty(dataBeen.version)) {
                // Old-format orders have top-level fields only, so a DataBean and DisplayBean are
                // built by hand and other displayData fields keep their defaults.
                dataBeen = new DataBean();
                JSONObject paramsJson = new JSONObject(params);
                String msg_id = "";
                String return_msg = "";
                // "return_code" is preferred and "returnCode" used only when the first is empty.
                String returnCode = paramsJson.optString("return_code");
                if (TextUtils.isEmpty(returnCode)) {
                    returnCode = paramsJson.optString("returnCode");
                }

                String appBankUrl = paramsJson.optString("appBankUrl");
                String jftGetItemUrl = paramsJson.optString("jftGetItemUrl");
                msg_id = paramsJson.optString("msg_id");
                String outOrderId = paramsJson.optString("outOrderId");
                String payAmount = paramsJson.optString("payAmount");
                String payPaltformUrl = paramsJson.optString("payPaltformUrl");
                String payTypeSupport = paramsJson.optString("payTypeSupport");
                return_msg = paramsJson.optString("return_msg");
                String signData = paramsJson.optString("signData");
                String subMerName = paramsJson.optString("subMerName");
                String tranData = paramsJson.optString("tranData");
                dataBeen.return_code = returnCode;
                dataBeen.return_msg = return_msg;
                dataBeen.signData = signData;
                dataBeen.tranData = tranData;
                dataBeen.displayData = new DisplayBean();
                dataBeen.displayData.subMerName = subMerName;
                dataBeen.displayData.appBankUrl = appBankUrl;
                dataBeen.displayData.jftGetItemUrl = jftGetItemUrl;
                dataBeen.displayData.outOrderId = outOrderId;
                dataBeen.displayData.payAmount = payAmount;
                dataBeen.displayData.payPaltformUrl = payPaltformUrl;
                dataBeen.displayData.payTypeSupport = new ArrayList<PayItemBean>();
                // payTypeSupport is read as flags: a "1" in either of the first two characters
                // adds method 01, and the third and fourth characters add 02 and 03. Example:
                // "0110" gives 01 and 02. A string shorter than four characters throws, and the
                // catch below reports it.
                String payFlag1 = payTypeSupport.substring(0, 2);
                String payFlag2 = payTypeSupport.substring(2, 3);
                String payFlag3 = payTypeSupport.substring(3, 4);
                if (payFlag1.contains("1")) {
                    dataBeen.displayData.payTypeSupport.add(createPayItem("01", "银行卡支付"));
                }

                if (payFlag2.equals("1")) {
                    dataBeen.displayData.payTypeSupport.add(createPayItem("02", "微信支付"));
                }

                if (payFlag3.equals("1")) {
                    dataBeen.displayData.payTypeSupport.add(createPayItem("03", "支付宝支付"));
                }
            }
            // These read displayData after the old-format branch, so rebuilt orders use the
            // addresses set above.
            String appBankUrl = dataBeen.displayData.appBankUrl;
            String apipUrl = dataBeen.displayData.apipUrl;
            String payPaltformUrl = dataBeen.displayData.payPaltformUrl;
            String jftGetItemUrl = dataBeen.displayData.jftGetItemUrl;
            // The shared endpoint constants are replaced only when all three URLs are present, and
            // URL_APIP only when apipUrl is present too. Otherwise the earlier values stay in use.
            if (TextUtils.isEmpty(appBankUrl) || TextUtils.isEmpty(payPaltformUrl) || TextUtils.isEmpty(jftGetItemUrl)) {
            } else {
                com.icbc.paysdk.constants.Constants.PAY_LIST_IP = payPaltformUrl;
                com.icbc.paysdk.constants.Constants.Start_B2C_IP = appBankUrl;
                if (!TextUtils.isEmpty(apipUrl)) {
                    com.icbc.paysdk.constants.Constants.URL_APIP = apipUrl + "/api";
                }
                com.icbc.paysdk.constants.Constants.URL_EPAY = payPaltformUrl;
                Constants.JFT_SERVER_URL = jftGetItemUrl;
            }
            // Logs the endpoints in effect, which may still be values from an earlier order.
            LogUtil.d("JFT_SERVER_URL:" + Constants.JFT_SERVER_URL + ";Start_B2C_IP:" + com.icbc.paysdk.constants.Constants.Start_B2C_IP + ";PAY_LIST_IP:" + com.icbc.paysdk.constants.Constants.PAY_LIST_IP);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error closes the screen in both modes; headless mode also reports error 11
            // to the callback.
            if (this.isNoUi) {
                PayResultVO payResultVO = new PayResultVO();
                payResultVO.tranCode = Constants.JFT_PAY_ERROR_11;
                payResultVO.tranMsg = "入参有误";
                PayUtils.callBack.onError(payResultVO);
                finishPayActivity();
            } else {
                ToastUtils.showToast(this, "入参格式有误");
                finishPayActivity();
            }
        }
    }

    /**
     * The first back press, not a repeat, reports cancel and closes the screen. The method returns
     * false even after super handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            PayResultVO payResultVO = new PayResultVO();
            payResultVO.tranCode = Constants.JFT_PAY_CANCEL1;
            PayUtils.callBack.onError(payResultVO);
            finishPayActivity();
        }
        return false;
    }

    /**
     * Old-format orders get items with only code and label set, so amounts and coupon fields stay
     * empty.
     */
    private PayItemBean createPayItem(String payMethodDict, String payMethodText) {
        PayItemBean payItem = new PayItemBean();
        payItem.payMethodDict = payMethodDict;
        payItem.payMethodText = payMethodText;
        return payItem;
    }

    /**
     * The adapter reads list through its own field, so initClick resets mAdapter.list before
     * calling this.
     */
    private void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every payment method in list; the overload below does the same for coupons.
     */
    private void clearCheck() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked == true) {
                list.get(i).isChecked = false;
            }
        }
    }

    /**
     * Sandbox flow: opens a local screen chosen by payMethod instead of calling PayUtils.gotoPay.
     * It sets the global method first.
     */
    public void showResultDialog(DataBean dataBean, String payMethod, Activity merChantContext) {
        PhoneApplication.getInstance().payMethod = payMethod;

        Intent intent = null;
        if ("01".equals(payMethod)) {
            intent = new Intent(merChantContext,
                    PayAliActivity.class);
        }
        if ("02".equals(payMethod)) {
            intent = new Intent(merChantContext,
                    PayWActivity.class);
        } else if ("03".equals(payMethod)) {
            intent = new Intent(merChantContext,
                    PayEActivity.class);
        }else{
            intent = new Intent(merChantContext,
                    PayEActivity.class);
        }
        // Amount, merchant name and order id are handed over in static LogUtil fields, not in
        // intent extras.
        LogUtil.amount=dataBean.displayData.payAmount;
        LogUtil.subMerName=dataBean.displayData.subMerName;
        LogUtil.orderId=dataBean.displayData.outOrderId;
        startActivity(intent);
    }

    /**
     * Shows the sub-order list in a dialog that cannot be cancelled, so only the close icon
     * dismisses it.
     */
    private void showSubOrderDialog(Activity merChantContext) {
        if (dataBeen.displayData == null) {
            return;
        }
        noticeDialog = new Dialog(merChantContext, R.style.update_dialog);
        noticeDialog.setCancelable(false);
        RelativeLayout dialog=null;
        // The discount layout with SubProAdapter is used only when the order has version and
        // discount text and coupon selection does not come with an empty coupon list. Every other
        // order gets dialog_update with SubAdapter over subOrderDetails.
        if(!TextUtils.isEmpty(dataBeen.version)&&!TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)){
            if("1".equals(dataBeen.displayData.selectYhq)&&(dataBeen.displayData.couponIdList==null||dataBeen.displayData.couponIdList.size() <= 0)){
                dialog= (RelativeLayout) LayoutInflater.from(merChantContext).inflate(R.layout
                        .dialog_update,null);
            }else {
                dialog = (RelativeLayout) LayoutInflater.from(merChantContext).inflate(R.layout
                        .dialog_jftsub, null);
            }
        }else {
            dialog = (RelativeLayout) LayoutInflater.from(merChantContext).inflate(R.layout
                    .dialog_update,null);
        }
        ListView listview = (ListView) dialog.findViewById(R.id.lv);
        ImageView closeiv = (ImageView) dialog.findViewById(R.id.iv_close);

        // The dialog object is rebuilt on every call; this listener closes the one current at
        // click time.
        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeDialog != null) {
                    noticeDialog.dismiss();
                }
            }
        });
        if (!TextUtils.isEmpty(dataBeen.version) && !TextUtils.isEmpty(dataBeen.displayData.jftDiscountInfo)) {
            if("1".equals(dataBeen.displayData.selectYhq)&&(dataBeen.displayData.couponIdList==null||dataBeen.displayData.couponIdList.size() <= 0)) {
                listview.setAdapter(new SubAdapter(dataBeen.displayData.subOrderDetails, merChantContext));
            }else {
                listview.setAdapter(new SubProAdapter(dataBeen.displayData, merChantContext));
            }
        } else {
            listview.setAdapter(new SubAdapter(dataBeen.displayData.subOrderDetails, merChantContext));
        }
        noticeDialog.setContentView(dialog);
        noticeDialog.show();
    }

    /**
     * Starts the countdown to expireTime, which must be in yyyyMMddHHmmss form. An order already
     * past expiry disables pay and skips the timer.
     */
    private void initTime(String endtime) {
        try {
            Date parse = (new SimpleDateFormat("yyyyMMddHHmmss")).parse(endtime);
            long time = parse.getTime();
            long l = time - System.currentTimeMillis();
            // Example: an expireTime one second in the past gives l <= 0, so the toast shows and
            // the button stays disabled.
            if (l <= 0) {
                chronometer.setVisibility(View.GONE);
                tvtime.setVisibility(View.GONE);
                bt_gopay.setEnabled(false);
                ToastUtils.showToast(this,"该订单已失效,需重新下单");
                return;
            }
            // The base holds the expiry as wall-clock milliseconds; the tick listener subtracts
            // System.currentTimeMillis from it.
            chronometer.setBase(parse.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            if (chronometer != null) chronometer.setVisibility(View.GONE);
            if (tvtime != null) tvtime.setVisibility(View.GONE);
        }
        // A parse failure hides the views and still reaches this start.
        chronometer.start();
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if ((SystemClock.elapsedRealtime() - chronometer.getBase()) >= 0) {
                    chronometer.stop();
                    bt_gopay.setEnabled(false);
                }
                // Remaining whole seconds. Example: 3725 s left shows "01:02:05".
                long time = chronometer.getBase() - System.currentTimeMillis();
                time = time / 1000;
                String hh = FormatMiss(time);
                chronometer.setText(hh);
                // At zero the button is disabled and tagged "end", so handler never enables it
                // again.
                if("00:00:00".equals(hh)||TextUtils.isEmpty(hh)){
                    chronometer.stop();
                    bt_gopay.setEnabled(false);
                    bt_gopay.setTag("end");
                }
            }
        });
    }

    /**
     * Formats seconds as hh:mm:ss with two-digit padding below ten. Negative input becomes
     * "00:00:00": -5 gives hour "00", minute "00", and second "0-5", which the "-" check turns
     * into "00".
     */
    public String FormatMiss(long time) {
        String hour = (time / 3600) > 9 ? (time / 3600) + "" : "0" + (time / 3600);
        //取余
        String minute = (time % 3600) / 60 > 9 ? (time % 3600) / 60 + "" : "0" + (time % 3600) / 60;
        //取余
        String second = (time % 60) > 9 ? (time % 60) + "" : "0" + (time % 60);
        // A negative part has a "-" in its text and is clamped to "00", so an expired order shows
        // zeros rather than a signed time.
        if (hour.contains("-")) {
            hour = "00";
        }
        if (minute.contains("-")) {
            minute = "00";
        }
        if (second.contains("-")) {
            second = "00";
        }
        return hour + ":" + minute + ":" + second;
    }


    /**
     * Bottom-sheet notice shown when pay is pressed while a request is running or the switch lock
     * holds. The dialog object is reused, and each call replaces its content with a newly inflated
     * view.
     */
    private void initDialog(Activity merChantContext) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(merChantContext, Gravity.BOTTOM).create();
        }
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        LayoutInflater inflater = (LayoutInflater) merChantContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh view replaces the content each time, so the close listeners are bound anew on
        // every call.
        View view1 = inflater.inflate(R.layout.jft_dialogbx_layout, null);
        TextView message = (TextView) view1.findViewById(R.id.message);
        ImageView iv_close = view1.findViewById(R.id.iv_loo_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // processingMessage holds "\n", which Html.fromHtml does not show as a line break.
        message.setText(Html.fromHtml("" + processingMessage));
        dialog.setContentView(view1,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_close = view1.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Coupon picker in a bottom sheet. Item taps toggle one coupon's isCheck; the confirm button
     * applies the checked coupon or clears all coupon state when none is checked.
     */
    private void showBottomDialog() {
        if (selectDialog == null) {
            selectDialog = new AlertDialog.Builder(merContext, R.style.Dialogbx).create();
        }
        selectDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = selectDialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        selectDialog.getWindow().setWindowAnimations(R.style.main_menu_animStyle);
        selectDialog.show();


        RelativeLayout dialogselect = (RelativeLayout) LayoutInflater.from(this).inflate
                (R.layout.jft_dialog_select_main, null);
        selectDialog.setContentView(dialogselect, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView lv = dialogselect.findViewById(R.id.lv);
        ImageView iv_close = dialogselect.findViewById(R.id.iv_select_close);
        Button tv_ok = dialogselect.findViewById(R.id.tv_ok);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectDialog != null) {
                    selectDialog.dismiss();
                }
            }
        });
        // Applies only when the order has coupons, but dataChanged and dismiss run either way.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBeen.displayData.couponIdList != null && dataBeen.displayData.couponIdList.size() > 0) {
                    //代表本次勾选了优惠券
                    boolean isSelect = false;
                    // Item taps keep at most one coupon checked, so this usually applies a single
                    // coupon.
                    for (int i = 0; i < dataBeen.displayData.couponIdList.size(); i++) {
                        if (dataBeen.displayData.couponIdList.get(i).isCheck) {
                            isSelect=true;
                            CouponIdDetail couponIdDetail = dataBeen.displayData.couponIdList.get(i);
                            //进行赋值 相关的主订单和子订单。
                            notifyMainAndSubMain(i, couponIdDetail);
                        }
                    }
                    // Confirming with nothing checked resets amounts, the badge and sub-order
                    // promotions to the no-coupon state.
                    if(!isSelect){
                        notifyMainAndSubMain();
                    }
                }
                //重新修改数据
                dataChanged();
                if (selectDialog != null) {
                    selectDialog.dismiss();
                }
            }
        });

        // A new adapter is made on every opening; the isCheck flags persist in couponIdList, so
        // earlier picks show again.
        jftSelectProAdapter = new JftSelectProAdapter(dataBeen.displayData, this);
        lv.setAdapter(jftSelectProAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked coupon unchecks it. Tapping another clears all and checks
                // that one, keeping the choice to one.
                if (dataBeen.displayData.couponIdList.get(position).isCheck) {
                    dataBeen.displayData.couponIdList.get(position).isCheck = false;
                } else {
                    clearCheck(dataBeen.displayData);
                    dataBeen.displayData.couponIdList.get(position).isCheck = true;
                }
                jftSelectProAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 计算主订单与子订单 的信息
     */
    private void notifyMainAndSubMain(int position, CouponIdDetail couponIdDetail) {
        //主订单赋值的信息
        String couponId = couponIdDetail.couponId;
        //子订单赋值的信息。
        ArrayList<SubOrderDetail> subOrderDetails = dataBeen.displayData.subOrderDetails;
        // The checked method must appear in the coupon's payTypeSupports. If not, the dialog is
        // shown and nothing is applied. A coupon with no payTypeSupports returns silently, also
        // without change.
        for (PayItemBean payItemBean : list) {
            if (payItemBean.isChecked) {
                if (couponIdDetail.payTypeSupports != null && couponIdDetail.payTypeSupports.size() >= 1) {
                    //选择优惠券 当前支付方式支持 优惠券支持的支付方式
                    ArrayList<String> payTypeSupports = couponIdDetail.payTypeSupports;
                    //判断优惠券支持的支付方式是否包含当前选中的支付方式
                    if (payTypeSupports.contains(payItemBean.payMethodDict)) {
                        //支持当前支付方式 继续执行
                    } else {
                        showselectDesDialog(couponIdDetail.payTypeSupports);
                        return;
                    }
                } else {
                    //优惠券未给出支持的支付方式时不使用
                    return;
                }
            }
        }
        // Writes the coupon amount into each sub-order whose first promotionId map has the
        // coupon's promotionId as a key. Sub-orders with no coupon list or no promotion map are
        // skipped.
        if (subOrderDetails != null && subOrderDetails.size() > 0) {
            for (SubOrderDetail subOrderDetail : subOrderDetails) {
                //只需要判断 包含关系 2者都存在则开始计算 不存在则跳过
                ArrayList<HashMap<String, String>> couponIdList = subOrderDetail.couponIdList;
                if (couponIdList == null) continue;
                //通过数据对比以及替换
                String money = "";
                // Only the last map counts: each pass replaces money, so a key in an earlier map
                // is lost when the last map lacks it.
                for (HashMap<String, String> stringStringHashMap : couponIdList) {
                    money = stringStringHashMap.get(couponId);
                }
                ArrayList<HashMap<String, String>> promotionId = subOrderDetail.promotionId;
                // Only the first promotion map is read and updated.
                if (promotionId == null || promotionId.size() < 1) continue;
                HashMap<String, String> stringStringHashMap = promotionId.get(0);
                // Example: coupon "C1" with promotionId "P1" and a last map {"C1":"5.00"} sets
                // tempCouponAmount 5.00 and stores "5.00" under "P1". An empty or missing amount
                // leaves the sub-order unchanged.
                if (stringStringHashMap.containsKey(couponIdDetail.promotionId)) {
                    if (!TextUtils.isEmpty(money)) {
                        //替换成立的情况
                        subOrderDetail.tempCouponAmount = new BigDecimal(money);
                        subOrderDetail.selectCouponId = couponId;
                        stringStringHashMap.put(couponIdDetail.promotionId, money);
                        LogUtil.d("使用了券:" + stringStringHashMap + "  subOrderDetail" + subOrderDetail);
                    }
                }
            }
        }
        // The badge shows order discount plus coupon. Example: "3.00" plus "5" gives "立减8.00".
        if (discountamountLogo != null) {
            if (dataBeen.displayData.discountAmount != null && couponIdDetail.discountAmount != null) {
                BigDecimal discountAmount = new BigDecimal(dataBeen.displayData.discountAmount);
                BigDecimal add = discountAmount.add(new BigDecimal(couponIdDetail.discountAmount));
                setdiscountamountLogo(discountamountLogo, add);
            }
        }
        // Every method gets the coupon id and amount, so switching methods keeps the coupon and
        // getPayItems can read it from the first entry.
        for (PayItemBean payItemBean : list) {
            payItemBean.defaultSelectCpd = couponId;
            payItemBean.tempCouponAmount = new BigDecimal(couponIdDetail.discountAmount);
            if (payItemBean.isChecked) {
                showPayAmount(payItemBean);
            }
        }
        // Only the coupon-select layout has this row; it shows a default label when the coupon has
        // no promotionName.
        if (rl_coupondetail != null) {
            rl_coupondetail.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(couponIdDetail.promotionName)) {
                if (main_tv_select_name != null) {
                    main_tv_select_name.setText("优惠券活动");
                }
            } else {
                if (main_tv_select_name != null) {
                    main_tv_select_name.setText(couponIdDetail.promotionName);
                }
            }
            main_tv_select_youxiaoqi.setText("有效期至" + couponIdDetail.endTime);
            tv_select_discount.setText("￥" + couponIdDetail.discountAmount);
        }
        // 校验都没问题 开始记录
        dataChanged();
    }

    /**
     * Turns method codes into labels joined with "、" for the coupon-method dialog. Codes without a
     * label, such as "04" or "23", are left out.
     */
    private void showselectDesDialog(ArrayList<String> payTypeSupports) {
        StringBuilder sb = new StringBuilder();
        // Example: ["01","03"] gives "银行卡支付、支付宝支付、", and the trailing separator is cut below.
        for (String payTypeSupport : payTypeSupports) {
            if (payTypeSupport.equals("01")) {
                sb.append("银行卡支付、");
            } else if (payTypeSupport.equals("02")) {
                sb.append("微信支付、");
            } else if (payTypeSupport.equals("03")) {
                sb.append("支付宝支付、");
            } else if (payTypeSupport.equals("09")) {
                sb.append("跳转小程序支付、");
            } else if (payTypeSupport.equals("13")) {
                sb.append("合作方钱包支付、");
            } else if (payTypeSupport.equals("17")) {
                sb.append("云闪付支付、");
            } else if (payTypeSupport.equals("18")) {
                sb.append("数字货币、");
            }
        }
        String message = "";
        // Any label is longer than two characters, so this holds whenever one code matched; with
        // none matched the message stays empty.
        if (sb.length() > 2) {
            message = sb.toString().substring(0, sb.length() - 1);
        }
        initDialog(message);

    }

    /**
     * Removes any applied coupon: the badge returns to the order discount, methods lose their
     * coupon, the coupon row hides and every coupon is unchecked. Each sub-order's matching
     * promotion amounts are set to "0". clearCheck needs a non-null couponIdList.
     */
    private void notifyMainAndSubMain() {
        //子订单相关逻辑
        setdiscountamountLogo(discountamountLogo, dataBeen.displayData.discountAmount);
        // Amounts are refreshed after tempCouponAmount is cleared, so the checked method again
        // shows its own realAmount.
        for (PayItemBean payItemBean : list) {
            payItemBean.defaultSelectCpd = null;
            payItemBean.tempCouponAmount = null;
            if (payItemBean.isChecked) {
                showPayAmount(payItemBean);
            }
        }
        if (rl_coupondetail != null) {
            rl_coupondetail.setVisibility(View.GONE);
        }
        clearCheck(dataBeen.displayData);
        if (jftSelectProAdapter != null) {
            jftSelectProAdapter.notifyDataSetChanged();
        }
        // selectCouponId becomes "" rather than null here.
        if (dataBeen.displayData.subOrderDetails != null && dataBeen.displayData.subOrderDetails.size() > 0) {
            for (SubOrderDetail subOrderDetail : dataBeen.displayData.subOrderDetails) {
                subOrderDetail.selectCouponId = "";
                //代表没有选择状态
                subOrderDetail.tempCouponAmount = null;
                ArrayList<HashMap<String, String>> promotionId = subOrderDetail.promotionId;
                if (promotionId == null || promotionId.size() < 1) continue;
                ArrayList<HashMap<String, String>> couponIdList = subOrderDetail.couponIdList;
                //将子订单中相关活动的优惠金额重置为0
                ArrayList<CouponIdDetail> couponIdList1 = dataBeen.displayData.couponIdList;
                // Each coupon's promotionId found in the first promotion map is set to "0", not
                // removed, so the key stays for a later pick.
                if (couponIdList1 != null && couponIdList1.size() > 0) {
                    for (CouponIdDetail couponIdDetail : couponIdList1) {
                        if (promotionId.get(0).containsKey(couponIdDetail.promotionId)) {
                            promotionId.get(0).put(couponIdDetail.promotionId, "0");
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires a non-null couponIdList; callers reach it only when coupons exist.
     */
    private void clearCheck(DisplayBean displayData) {
        for (int i = 0; i < displayData.couponIdList.size(); i++) {
            displayData.couponIdList.get(i).isCheck = false;
        }
    }

    /**
     * Asks whether to drop the coupon and keep paying. The dialog cannot be cancelled, so only its
     * two buttons close it.
     */
    private void initDialog(String s) {
        if (couponDialog == null) {
            couponDialog = new AlertDialog.Builder(this, R.style.Dialog).setIcon(R.mipmap.ic_launcher).create();
        }
        couponDialog.show();
        // The dialog object is reused and its content rebuilt each time, so text and listeners
        // match the current call.
        couponDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.jft_dialog_coupondes_layout, null);
        TextView message = (TextView) view1.findViewById(R.id.message);
        message.setText("该优惠券仅支持" + s + ",是否放弃券继续支付");
        couponDialog.setContentView(view1,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_clear_close = view1.findViewById(R.id.tv_clear_close);
        // Both buttons take the same action: each drops the coupon and closes the dialog, so the
        // shown method stays checked.
        tv_clear_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyMainAndSubMain();
                dataChanged();
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
            }
        });
        TextView tv_clear_ok = view1.findViewById(R.id.tv_clear_ok);
        tv_clear_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyMainAndSubMain();
                dataChanged();
                if (couponDialog != null) {
                    couponDialog.dismiss();
                }
            }
        });
    }

    /**
     * A null amount hides the badge; otherwise the string is parsed and the BigDecimal overload
     * decides.
     */
    private void setdiscountamountLogo(TextView discountamountLogo, String discountAmount) {
        if (discountAmount != null) {
            BigDecimal discountAmount1 = new BigDecimal(discountAmount);
            setdiscountamountLogo(discountamountLogo, discountAmount1);
        } else {
            if (discountamountLogo != null) {
                discountamountLogo.setVisibility(View.GONE);
            }
        }
    }

    private void setdiscountamountLogo(TextView discountamountLogo, BigDecimal discountAmount1) {
        if (discountamountLogo != null && discountAmount1 != null) {
            // Only a positive amount shows the badge. Example: "0.00" hides it and "2.50" shows
            // "立减2.50".
            if ((discountAmount1.compareTo(BigDecimal.ZERO) > 0)) {
                discountamountLogo.setVisibility(View.VISIBLE);
                LogUtil.d("paysdk PayActivity 显示并设置头部立减金额");
                discountamountLogo.setText("立减" + discountAmount1);
            } else {
                LogUtil.d("paysdk PayActivity 隐藏并未设置");
                discountamountLogo.setVisibility(View.GONE);
            }
        }
    }


}
