/*
 * Runs the icbcPay script call end to end. The launcher starts the cashier, and the script
 * callback is answered only once the pay result activity runs. A paid bank reply gives success; an
 * order carrying an error return code gives a failure message. order, launch and waitForStarted
 * come from CashierTestBase.
 */
package com.zk.icbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.CashierTestBase;
import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.paysdk.ICBCAPI;
import com.uzmap.pkg.LauncherUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcbcPayTest extends CashierTestBase {
    /**
     * Slot 0 takes the callback's result and slot 1 its error; both stay null until it runs.
     */
    private final org.json.JSONObject[] answer = new org.json.JSONObject[2];

    private LauncherUI startPay(JSONObject order) {
        LauncherUI launcher = Robolectric.buildActivity(LauncherUI.class).setup().get();
        JSONObject params = new JSONObject();
        // The order travels as a JSON string under params, so it is encoded twice.
        params.put("params", order.toJSONString());
        launcher.getWebView().call("icbcPay", "startPay", params.toJSONString(), (ret, err) -> {
            answer[0] = ret;
            answer[1] = err;
        });
        return launcher;
    }

    @Test
    public void paidOrderAnswersTheScriptAfterTheBankCallback() throws Exception {
        LauncherUI launcher = startPay(order("01"));
        PayActivity cashier = launch(shadowOf(launcher).getNextStartedActivity());
        // The answer is static and shared by all tests, so the finally block restores the default
        // tranCode 4.
        ICBCAPI.setAnswer("1");
        try {
            cashier.findViewById(R.id.bt_gopay).performClick();
            Intent toResult = waitForStarted(cashier);
            assertEquals("com.zk.base.icbcPay.PayResultHandler", toResult.getComponent().getClassName());
            // The click alone must not answer the script; only the result activity does.
            assertNull(answer[0]);
            launch(toResult);
        } finally {
            ICBCAPI.setAnswer("4");
        }
        assertTrue(answer[0].getBoolean("r"));
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void failedOrderAnswersTheScriptWithTheCode() throws Exception {
        JSONObject order = order("01");
        // With this code the cashier answers failure on launch, without a click, and the message
        // ends in 0001.
        order.put("return_code", "10100001");
        LauncherUI launcher = startPay(order);
        launch(shadowOf(launcher).getNextStartedActivity());
        assertFalse(answer[1].getBoolean("r"));
        assertEquals("支付失败：0001", answer[1].getString("mess"));
    }
}
