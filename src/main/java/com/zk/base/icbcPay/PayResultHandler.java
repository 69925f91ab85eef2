package com.zk.base.icbcPay;

import com.icbc.ndf.jft.icbcPay.DigiTalPayResultHandler;
import com.icbc.paysdk.model.PayResp;
import com.zk.icbc.MessageCenter;

/**
 * The page the bank app and the cashier's web bridge return to (packageName +
 * ".icbcPay.PayResultHandler"); it also posts the bank's answer to "bank_callback", which the icbc
 * module waits for after a success.
 */
public class PayResultHandler extends DigiTalPayResultHandler {

    @Override
    public void onResp(PayResp resp) {
        // The parent handles the response first, and only then is the tran code posted to
        // "bank_callback".
        super.onResp(resp);
        MessageCenter.sendMessage("bank_callback", resp.getTranCode());
    }
}
