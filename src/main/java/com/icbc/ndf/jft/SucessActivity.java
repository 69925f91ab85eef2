/*
 * Has no UI: on creation it reports a success result with the current pay method to the shared
 * callback, then closes itself and the cashier.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.os.Bundle;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.PayUtils;

/**
 * 0元购（渠道 15）：直接报告支付成功，并关闭收银台
 */
public class SucessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayResultVO payResultVO = new PayResultVO();
        // The pay method comes from the process-wide PhoneApplication state, so whichever channel
        // was set last is echoed back.
        payResultVO.payMethod = PhoneApplication.getInstance().payMethod;
        payResultVO.tranCode = Constants.JFT_PAY_SUCESS;
        PayUtils.callBack.onSuccess(payResultVO);
        finish();
        PayActivity.finishPayActivity();
    }
}
