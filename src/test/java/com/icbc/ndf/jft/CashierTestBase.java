/*
 * Shared fixture for the cashier tests. Before each test it starts an OrderServer with port 0 and
 * points the static PayUtils.callBack at a recorder that logs each result as a string; after each
 * test it stops that server. Orders are built with every URL aimed at that server, then launched
 * as PayActivity. The wait helpers poll the main looper so work finished on other threads is
 * delivered before assertions run.
 */
package com.icbc.ndf.jft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import orderserver.OrderServer;

/** Orders for the cashier, the local order server, and the results the cashier reports. */
public abstract class CashierTestBase {
    /**
     * Replaced before each test. Its url() is copied into every order, so order can only be called
     * after startServer has run.
     */
    protected OrderServer server;
    /**
     * JUnit creates a new instance per test, so each test starts with an empty list. Entries read
     * success:tranCode:payMethod or error:tranCode, in arrival order.
     */
    protected final List<String> results = new ArrayList<>();
    protected final OrderResultCallBack recorder = new OrderResultCallBack() {
        @Override
        public void onSuccess(PayResultVO payResultVO) {
            results.add("success:" + payResultVO.tranCode + ":" + payResultVO.payMethod);
        }

        @Override
        public void onError(PayResultVO payResultVO) {
            results.add("error:" + payResultVO.tranCode);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new OrderServer(0);
        // callBack is static, so it is reset each time to this instance's recorder. Without that,
        // results would be added to an earlier test's list.
        PayUtils.callBack = recorder;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static JSONObject channel(String code, String text) {
        JSONObject item = new JSONObject();
        item.put("payMethodDict", code);
        item.put("payMethodText", text);
        return item;
    }

    /** A new-format order naming the local order server, paying 10.00 by the given channels. */
    protected JSONObject order(String... codes) {
        JSONObject display = new JSONObject();
        display.put("payAmount", "10.00");
        display.put("subMerName", "测试商户");
        display.put("outOrderId", "OID42");
        display.put("jftGetItemUrl", server.url());
        display.put("appBankUrl", server.url());
        display.put("payPaltformUrl", server.url());
        // Each code becomes a channel entry, in the given order, whose display text is built from
        // the code.
        JSONArray channels = new JSONArray();
        for (String code : codes) {
            channels.add(channel(code, "渠道" + code));
        }
        display.put("payTypeSupport", channels);
        JSONObject order = new JSONObject();
        order.put("return_code", "10100000");
        order.put("version", "1.0");
        order.put("appId", "APP1");
        order.put("tranData", "TD");
        order.put("signData", "SIG");
        order.put("displayData", display);
        return order;
    }

    protected PayActivity cashier(JSONObject order) {
        // The order is serialized when the intent is built, so edits made to the JSONObject
        // afterwards do not reach this activity. setup() takes the activity through create, start
        // and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("params", order.toJSONString());
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /**
     * Polls every 20 ms for up to ten seconds, idling the main looper each time so posted results
     * are delivered. It returns quietly on timeout and leaves the caller's assertion to fail.
     */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static Intent waitForStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // one-element array instead of asking for it again.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // Builds and sets up whichever activity class the intent names. The cast is unchecked, so
        // a wrong T only fails where the caller uses the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
