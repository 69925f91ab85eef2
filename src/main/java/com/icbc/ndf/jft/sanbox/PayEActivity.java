/*
 * Shows a simulated payment page with the order taken from LogUtil's static fields and two
 * buttons. Each button goes through report, which builds a PayResultVO with the current pay method
 * and passes it to the shared PayUtils callback. Subclasses change only the channel name in the
 * title.
 */
package com.icbc.ndf.jft.sanbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.PayUtils;

/**
 * 沙箱支付页（e支付）：展示订单，测试者选择支付成功或取消
 */
public class PayEActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jft_sandbox_pay);
        // channelName is called during onCreate, so an override sets the title before any button
        // can be pressed.
        setTitle(channelName() + "（沙箱）");
        ((TextView) findViewById(R.id.sandbox_order)).setText("商户：" + LogUtil.subMerName
                + "\n订单号：" + LogUtil.orderId + "\n金额：￥" + LogUtil.amount);
        findViewById(R.id.sandbox_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(Constants.JFT_PAY_SUCESS);
            }
        });
        findViewById(R.id.sandbox_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(Constants.JFT_PAY_CANCEL);
            }
        });
    }

    protected String channelName() {
        return "e支付";
    }

    /**
     * 成功时关闭收银台；取消时收银台保留，可重新选择
     */
    private void report(String tranCode) {
        PayResultVO payResultVO = new PayResultVO();
        payResultVO.payMethod = PhoneApplication.getInstance().payMethod;
        payResultVO.tranCode = tranCode;
        // finish is requested before either callback runs, so this page closes whichever button
        // was pressed, and its result is reported only once.
        finish();
        if (Constants.JFT_PAY_SUCESS.equals(tranCode)) {
            PayUtils.callBack.onSuccess(payResultVO);
            PayActivity.finishPayActivity();
        } else {
            PayUtils.callBack.onError(payResultVO);
        }
    }
}
