/*
 * Stand-in for the ICBC pay SDK (not served by any registry here): receives the pay app's answer.
 */
package com.icbc.paysdk;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public interface IPayEventHandler {
    void onErr(ReqErr err);

    void onResp(PayResp resp);
}
