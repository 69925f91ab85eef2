/*
 * Exercises coupon selection and the pay request flow of PayActivity against the local order
 * server from CashierTestBase. The coupon tests pick a coupon in the picker dialog and check the
 * new amount, the notice shown for a channel the coupon does not cover, and how a merged sub-order
 * takes the coupon. The request tests press pay and follow the answer into the wallet activity, a
 * toast, or a recorded callback result.
 */
package com.icbc.ndf.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponAndOrderRequestTest extends CashierTestBase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A two-channel order with coupon picking switched on. Coupon C1 takes 1.50 off and supports
     * only channel 01, so channel 01's 10.00 should drop to 8.50 once the coupon is picked.
     */
    private JSONObject couponOrder() {
        JSONObject order = order("01", "02");
        JSONObject display = order.getJSONObject("displayData");
        display.put("selectYhq", "1");
        display.put("discountAmount", "0");
        display.getJSONArray("payTypeSupport").getJSONObject(0).put("realAmount", "10.00");
        JSONObject coupon = new JSONObject();
        coupon.put("couponId", "C1");
        coupon.put("discountAmount", "1.50");
        coupon.put("promotionId", "P1");
        coupon.put("promotionName", "满十减");
        coupon.put("endTime", "2030-12-31");
        coupon.put("payTypeSupports", new JSONArray(java.util.List.of("01")));
        display.put("couponIdList", new JSONArray(java.util.List.of(coupon)));
        return order;
    }

    private static View decor(PayActivity cashier) {
        return cashier.getWindow().getDecorView();
    }

    @Test
    public void aPickedCouponLowersTheAmountAndAnUnsupportedChannelOffersToDropIt() {
        PayActivity cashier = cashier(couponOrder());
        assertEquals("￥10.00", text(decor(cashier), R.id.m_tx_pay_fund));
        // Picking the coupon and confirming lowers the amount to 8.50 and shows the coupon detail
        // row with 1.50 off.
        cashier.findViewById(R.id.tv_select_more).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView coupons = picker.findViewById(R.id.lv);
        View row = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("满十减", text(row, R.id.tv_select_name));
        coupons.performItemClick(row, 0, 0);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("￥8.50", text(decor(cashier), R.id.m_tx_pay_fund));
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.rl_coupondetail).getVisibility());
        assertEquals("￥1.50", text(decor(cashier), R.id.main_tv_select_discount));

        ListView channels = cashier.findViewById(R.id.lv_payList);
        // Choosing channel 02, which C1 does not support, opens a notice asking whether to drop
        // the coupon. Confirming it hides the coupon detail row.
        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("该优惠券仅支持银行卡支付,是否放弃券继续支付", text(notice.getWindow().getDecorView(), R.id.message));
        notice.findViewById(R.id.tv_clear_ok).performClick();
        assertEquals(View.GONE, cashier.findViewById(R.id.rl_coupondetail).getVisibility());

        // Opening the picker again after the coupon was dropped still leaves the latest dialog
        // with a single content child.
        cashier.findViewById(R.id.tv_select_more).performClick();
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildCount());

        // Without couponIdList, the select row shows the expected no-coupon text.
        JSONObject none = couponOrder();
        none.getJSONObject("displayData").remove("couponIdList");
        assertEquals("无可用优惠券", text(decor(cashier(none)), R.id.tv_select_more));
    }

    @Test
    public void subOrdersTakeThePickedCouponOnceAndDropIt() {
        JSONObject order = couponOrder();
        order.put("payType", "02");
        JSONObject display = order.getJSONObject("displayData");
        display.put("promotionInfo", JSONObject.parseObject("{\"P1\":{\"payTypeSupports\":[\"01\"]},\"P2\":{\"payTypeSupports\":[\"01\"]}}"));
        // The first sub-order already carries a 1.00 discount, and its couponIdList gives C1 1.50.
        // Its row therefore expects realAmount 10.00 - 1.50 = 8.50 and a discount of 1.00 + 1.50 =
        // 2.50. The second sub-order has no promotions.
        display.put("subOrderDetails", JSONArray.parseArray("[{\"subMerName\":\"甲\",\"amount\":\"10.00\",\"realAmount\":\"10.00\",\"disCountAmount\":\"1.00\","
                + "\"promotionId\":[{\"P1\":\"0\",\"P2\":\"1.00\"}],\"couponIdList\":[{\"C1\":\"1.50\"}]},"
                + "{\"subMerName\":\"乙\",\"amount\":\"1.00\",\"realAmount\":\"1.00\",\"disCountAmount\":\"0\",\"promotionId\":[]}]"));
        PayActivity cashier = cashier(order);
        cashier.findViewById(R.id.tv_select_more).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView coupons = picker.findViewById(R.id.lv);
        // Passing a null row view with position 0 is enough here for the coupon to be picked.
        coupons.performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_ok).performClick();

        cashier.findViewById(R.id.ic_right).performClick();
        ListView subs = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        View first = subs.getAdapter().getView(0, null, subs);
        assertEquals("￥8.50", text(first, R.id.realAmount));
        assertEquals("￥2.50", text(first, R.id.discount_amount));

        // Picking the same coupon again and confirming drops it, which hides the coupon detail
        // row.
        cashier.findViewById(R.id.tv_select_more).performClick();
        picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals(View.GONE, cashier.findViewById(R.id.rl_coupondetail).getVisibility());
    }

    /**
     * Reads msgId from the payJson extra handed to the wallet activity. The test expects it to
     * equal the order's outOrderId.
     */
    private String sentOrder(Intent toWallet) {
        return JSON.parseObject(toWallet.getStringExtra("payJson")).getString("msgId");
    }

    @Test
    public void genItemAnswersHandOnToTheChannelAndLockASecondPress() throws Exception {
        // Channel 04 hands off to QianBaoActivity. The first press disables the pay button. A
        // second press while the request runs shows a processing dialog instead. After the wallet
        // intent is started, idling the looper for three seconds enables the button again.
        PayActivity cashier = cashier(order("04"));
        cashier.findViewById(R.id.bt_gopay).performClick();
        assertFalse(cashier.findViewById(R.id.bt_gopay).isEnabled());
        cashier.findViewById(R.id.bt_gopay).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message).startsWith("支付正在处理中"));
        Intent toWallet = waitForStarted(cashier);
        assertEquals(QianBaoActivity.class.getName(), toWallet.getComponent().getClassName());
        assertEquals("OID42", sentOrder(toWallet));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(cashier.findViewById(R.id.bt_gopay).isEnabled());
    }

    @Test
    public void unreadableRequestsAndTransportFailuresAreShown() throws Exception {
        JSONObject unreadable = order("01");
        // Without tranData, pressing pay ends in the expected toast with a bracketed code.
        unreadable.remove("tranData");
        PayActivity cashier = cashier(unreadable);
        cashier.findViewById(R.id.bt_gopay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络不给力，请稍候重试:[10100400]", ShadowToast.getTextOfLatestToast());

        JSONObject unreachable = order("01");
        // Port 1 on localhost refuses the connection, which gives the transport-failure toast
        // while the page stays open.
        unreachable.getJSONObject("displayData").put("jftGetItemUrl", "http://127.0.0.1:1");
        PayActivity offline = cashier(unreachable);
        offline.findViewById(R.id.bt_gopay).performClick();
        waitFor(() -> "支付流水请求失败，请重新下订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付流水请求失败，请重新下订单", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void noUiModeReportsFailuresAndCloses() throws Exception {
        // Adding a payMethod extra makes the page run without any tap. The unreachable URL then
        // reports error 0004 through the callback.
        JSONObject unreachable = order("17");
        unreachable.getJSONObject("displayData").put("jftGetItemUrl", "http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("params", unreachable.toJSONString()).putExtra("payMethod", "17");
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        waitFor(() -> !results.isEmpty());
        assertEquals("[error:0004]", results.toString());

        JSONObject refused = order("17");
        refused.put("return_code", "10100002");
        // The dialog record is cleared first, so the null check below concerns only this second
        // launch. That launch's refused return_code adds error 0001 without opening any dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(PayActivity.class, new Intent(intent).putExtra("params", refused.toJSONString())).setup();
        assertEquals("[error:0004, error:0001]", results.toString());
        assertNull(ShadowDialog.getLatestDialog());
        // By this point the first, unattended activity has finished on its own.
        assertTrue(cashier.isFinishing());
    }
}
