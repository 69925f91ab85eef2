/*
 * Tests how the cashier hands each payment channel code to its target, using Robolectric
 * activities in place of real apps. Each test calls PayUtils.gotoPay or the cashier screens, then
 * checks the started intent, the latest toast or the results list inherited from CashierTestBase.
 * Entries in that list read "error:code" or "success:code:channel". Their order follows the order
 * of the calls, so steps in a test must not be reordered.
 */
package com.icbc.ndf.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.icbcPay.DigiTalPayResultHandler;
import com.icbc.ndf.jft.sanbox.PayWActivity;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.ndf.jft.utils.SignResultCallBack;
import com.icbc.paysdk.AliPayAPI;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest extends CashierTestBase {

    /**
     * Each call builds a fresh, fully set-up plain Activity, so no started intents or results
     * carry over from another host.
     */
    private Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the payment answer JSON with a fixed msgId and tranData, then merges in the optional
     * extra JSON object. Because putAll runs last, an extra key such as "url" is added and a
     * repeated key overrides the default; a null extra leaves only the two defaults.
     */
    private static String answer(String extra) {
        JSONObject answer = new JSONObject();
        answer.put("msgId", "OID42");
        answer.put("tranData", "TD");
        if (extra != null) {
            answer.putAll(JSONObject.parseObject(extra));
        }
        return answer.toJSONString();
    }

    /**
     * Returns null when nothing was started. Otherwise it returns the target class for an explicit
     * intent, or the package for an implicit one. Each call consumes one queued start, so a second
     * call sees the next one.
     */
    private static String startedClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getPackage() : intent.getComponent().getClassName();
    }

    @Test
    public void eachChannelIsHandedToItsApp() {
        Activity host = host();
        // Channel "01" starts the bank result handler with tranCode "4" rather than reporting
        // through the results list.
        PayUtils.gotoPay(answer(null), "01", host);
        Intent toBank = shadowOf(host).getNextStartedActivity();
        assertEquals("com.zk.base.icbcPay.PayResultHandler", toBank.getComponent().getClassName());
        assertEquals("4", toBank.getStringExtra("tranCode"));

        // With no WeChat app on the shadow device, channel "02" only shows the expected toast and
        // adds nothing to results; the assertion on the next block relies on that.
        PayUtils.gotoPay(answer(null), "02", host);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // Each AliPayAPI.setAnswer comes after a gotoPay, so it sets the answer for the next call.
        // The first "03" call uses the initial answer (error:6666), the second uses 9000
        // (success:0000:03) and the third uses 4000 (error:9999).
        PayUtils.gotoPay(answer(null), "03", host);
        AliPayAPI.setAnswer("9000");
        PayUtils.gotoPay(answer(null), "03", host);
        AliPayAPI.setAnswer("4000");
        PayUtils.gotoPay(answer(null), "03", host);
        AliPayAPI.setAnswer("6001");
        assertEquals("[error:6666, success:0000:03, error:9999]", results.toString());

        // Channel "04" opens the wallet screen for a result with request code 1234; the cashier
        // tests below feed that code back through onActivityResult.
        PayUtils.gotoPay(answer(null), "04", host);
        ShadowActivity.IntentForResult wallet = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(QianBaoActivity.class.getName(), wallet.intent.getComponent().getClassName());
        assertEquals(1234, wallet.requestCode);

        // Channel "13" forwards only biz_content from params, so "ca" is dropped from
        // startB2CParams. The answer's url is copied into the static Constants.Start_B2C_WALLET.
        PayUtils.gotoPay(answer("{\"url\":\"http://127.0.0.1/w\",\"params\":{\"biz_content\":\"B\",\"ca\":\"CA\"}}"), "13", host);
        Intent toWall = shadowOf(host).getNextStartedActivity();
        assertEquals(PayWallWebView.class.getName(), toWall.getComponent().getClassName());
        assertEquals("{biz_content=B}", toWall.getSerializableExtra("startB2CParams").toString());
        assertEquals("http://127.0.0.1/w", Constants.Start_B2C_WALLET);
        // Channel "18" keeps the whole params map, so "ca" survives, unlike "13".
        PayUtils.gotoPay(answer("{\"url\":\"http://127.0.0.1/d\",\"params\":{\"biz_content\":\"B\",\"ca\":\"CA\"}}"), "18", host);
        assertEquals("CA", ((HashMap<?, ?>) shadowOf(host).getNextStartedActivity().getSerializableExtra("startB2CParams")).get("ca"));

        // Clearing the queue first means the null check below proves that answers lacking params
        // start nothing for "13" or "18".
        shadowOf(host).clearNextStartedActivities();
        PayUtils.gotoPay(answer("{\"url\":\"http://127.0.0.1/w\"}"), "13", host);
        PayUtils.gotoPay(answer("{\"url\":\"http://127.0.0.1/d\"}"), "18", host);
        assertNull(startedClass(host));

        // Channel "23" puts the order id from msgId into a toast.
        PayUtils.gotoPay(answer(null), "23", host);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("OID42"));
        shadowOf(host).clearNextStartedActivities();
        // An unknown channel code starts no activity.
        PayUtils.gotoPay(answer(null), "99", host);
        assertNull(startedClass(host));
    }

    @Test
    public void unionPayNeedsAnOrderAndTheWallet() {
        Activity host = host();
        // Channel "17" without a tradeNo or a url reports error:9999 at once.
        PayUtils.gotoPay(answer(null), "17", host);
        assertEquals("[error:9999]", results.toString());
        // With a tradeNo but no wallet package installed, it shows a toast and reports a second
        // error:9999.
        PayUtils.gotoPay(answer("{\"tradeNo\":\"T1\"}"), "17", host);
        assertEquals("手机未安装云闪付app", ShadowToast.getTextOfLatestToast());
        assertEquals("[error:9999, error:9999]", results.toString());
        // A url with params takes the web route to PayWallWebView, so no wallet app is needed.
        PayUtils.gotoPay(answer("{\"url\":\"http://127.0.0.1/u\",\"params\":{\"biz_content\":\"B\"}}"), "17", host);
        assertEquals(PayWallWebView.class.getName(), startedClass(host));

        // Installing a PackageInfo under the wallet package name makes the shadow package manager
        // report the app as present. The same tradeNo then goes to the wallet app for a result,
        // carried as "paydata".
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = UPPayAssistEx.WALLET_PACKAGE;
        shadowOf(host.getPackageManager()).installPackage(wallet);
        PayUtils.gotoPay(answer("{\"tradeNo\":\"T1\"}"), "17", host);
        ShadowActivity.IntentForResult toWallet = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(UPPayAssistEx.WALLET_PACKAGE, toWallet.intent.getPackage());
        assertEquals("T1", toWallet.intent.getStringExtra("paydata"));
    }

    @Test
    public void zeroPriceOrdersSucceedAtOnce() throws Exception {
        Activity host = host();
        PayUtils.gotoPay(answer(null), "15", host);
        // Channel "15" opens the success page for a result. Launching that intent shows the page
        // finishing by itself and reporting success:0000:15.
        SucessActivity page = launch(shadowOf(host).getNextStartedActivityForResult().intent);
        assertTrue(page.isFinishing());
        assertEquals("[success:0000:15]", results.toString());
    }

    @Test
    public void sandboxOrdersGoToTheTestScreens() throws Exception {
        // Setting sandboxMode to "1" in displayData routes the pay button to the test screen
        // instead of any real channel.
        JSONObject order = order("02");
        order.getJSONObject("displayData").put("sandboxMode", "1");
        PayActivity cashier = cashier(order);
        cashier.findViewById(R.id.bt_gopay).performClick();
        // waitForStarted comes from the base class; the intent it returns is launched twice below,
        // once to cancel and once to pay.
        Intent toSandbox = waitForStarted(cashier);
        assertEquals(PayWActivity.class.getName(), toSandbox.getComponent().getClassName());
        PayWActivity sandbox = launch(toSandbox);
        String shown = ((TextView) sandbox.findViewById(R.id.sandbox_order)).getText().toString();
        assertTrue(shown.contains("测试商户") && shown.contains("OID42") && shown.contains("10.00"));
        // Cancel reports error:6666 but leaves the cashier open, so a second sandbox page can
        // still pay for the same order.
        sandbox.findViewById(R.id.sandbox_cancel).performClick();
        assertFalse(cashier.isFinishing());
        PayWActivity again = launch(toSandbox);
        // Paying closes both the sandbox page and the cashier and reports success:0000:02, giving
        // the two-entry list below.
        again.findViewById(R.id.sandbox_pay).performClick();
        assertTrue(again.isFinishing() && cashier.isFinishing());
        assertEquals("[error:6666, success:0000:02]", results.toString());
    }

    private void bankAnswers(String type, String tranCode) {
        // Builds the intent a bank app would send back, with a type, a tranCode, an empty tranMsg
        // and the test order id. The handler must finish at once whatever the code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigiTalPayResultHandler.class)
                .putExtra("type", type).putExtra("tranCode", tranCode).putExtra("tranMsg", "").putExtra("orderNo", "OID42");
        assertTrue(Robolectric.buildActivity(DigiTalPayResultHandler.class, intent).setup().get().isFinishing());
    }

    @Test
    public void bankAnswersMapToResultCodes() {
        // The channel part of a success entry comes from the application's payMethod, so it is set
        // to "01" before any answer.
        com.icbc.ndf.jft.jftapplication.PhoneApplication.getInstance().payMethod = "01";
        // These codes map to success, 6666, 6668, 1111 and 9999. The trailing "onErr" answer with
        // a null tranCode also gives 9999.
        for (String code : new String[]{"1", "4", "5", "1111", "7"}) {
            bankAnswers("onResp", code);
        }
        bankAnswers("onErr", null);
        assertEquals("[success:0000:01, error:6666, error:6668, error:1111, error:9999, error:9999]", results.toString());

        // A one-slot array lets the anonymous callback record its argument, since a captured local
        // must be effectively final.
        String[] signed = new String[1];
        PayUtils.signCallBack = new SignResultCallBack() {
            @Override
            public void onSuccess(String tranCode) {
                signed[0] = tranCode;
            }
        };
        // tranCode "21" goes to the sign callback instead of the results list. The handler then
        // clears PayUtils.signCallBack, so the callback fires at most once.
        bankAnswers("onResp", "21");
        assertEquals("21", signed[0]);
        assertNull(PayUtils.signCallBack);
    }

    @Test
    public void walletResultsComeBackThroughOnActivityResult() {
        PayActivity cashier = cashier(order("17"));
        // Request code 10 carries wallet results. "cancel" reports error:6666 but keeps the
        // cashier open.
        cashier.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertFalse(cashier.isFinishing());
        // "fail" gives 9999. "success" with JSON result_data gives success:0000:17. "success" with
        // result_data that isn't JSON gives 1111.
        cashier.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        cashier.onActivityResult(10, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success").putExtra("result_data", "{\"data\":\"SIGN\"}"));
        cashier.onActivityResult(10, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success").putExtra("result_data", "oops"));
        assertEquals("[error:6666, error:9999, success:0000:17, error:1111]", results.toString());
        assertTrue(cashier.isFinishing());

        PayActivity kept = cashier(order("01"));
        // For request code 1234, an unknown result code leaves the cashier open. Only
        // RESULT_CANCELED finishes it.
        kept.onActivityResult(1234, 666, null);
        assertFalse(kept.isFinishing());
        kept.onActivityResult(1234, Activity.RESULT_CANCELED, null);
        assertTrue(kept.isFinishing());
    }
}
