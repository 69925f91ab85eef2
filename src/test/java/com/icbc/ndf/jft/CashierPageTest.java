/*
 * Launches the cashier PayActivity through Robolectric with order JSON from CashierTestBase and
 * checks what the page shows and reports. It covers the channel list and default choice, the older
 * flat order format, per-channel discount and promotion rows, struck-through discounted amounts,
 * the expiry countdown, merged sub-orders, and cancelling. Each test edits the order JSON, builds
 * one or more activities, clicks views by id, then reads the chosen channel from PhoneApplication
 * or the callback results recorded by the base class.
 */
package com.icbc.ndf.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CashierPageTest extends CashierTestBase {

    /**
     * Reads the text of the view with this id under root. The cast fails if that view is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JSONObject display(JSONObject order) {
        return order.getJSONObject("displayData");
    }

    /**
     * Returns the live channel object at index i, so edits to it change the order before cashier
     * serializes it.
     */
    private static JSONObject channelAt(JSONObject order, int i) {
        return display(order).getJSONArray("payTypeSupport").getJSONObject(i);
    }

    @Test
    public void channelListShowsFourThenOtherWithTheDefaultChecked() {
        // Six channels with the second, 02, marked as default. The page lists the first four plus
        // an Other row, and the marked default becomes the app-wide payMethod.
        JSONObject order = order("01", "02", "03", "99", "04", "13");
        channelAt(order, 1).put("isDefaultSelect", "1");
        PayActivity cashier = cashier(order);
        assertEquals("￥10.00", text(cashier.getWindow().getDecorView(), R.id.tx_pay_fund));
        assertEquals("测试商户", text(cashier.getWindow().getDecorView(), R.id.tx_merch_name));
        ListView list = cashier.findViewById(R.id.lv_payList);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("02", PhoneApplication.getInstance().payMethod);
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.rl_other).getVisibility());

        // Expanding Other grows the list to five rows and hides the Other row. Clicking the fifth
        // row selects channel 13.
        cashier.findViewById(R.id.tv_other).performClick();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.GONE, cashier.findViewById(R.id.rl_other).getVisibility());
        View row = list.getAdapter().getView(4, null, list);
        list.performItemClick(row, 4, 4);
        assertEquals("13", PhoneApplication.getInstance().payMethod);
    }

    @Test
    public void oldFormatFlagsGiveTheChannelsAndBadCodesEndTheFlow() {
        // The older format has flat fields with no displayData, and payTypeSupport is a flag
        // string. The flags 1011 yield three rows, and the third row shows the expected label.
        JSONObject old = new JSONObject();
        old.put("return_code", "10100000");
        old.put("payAmount", "5.00");
        old.put("subMerName", "旧商户");
        old.put("payTypeSupport", "1011");
        PayActivity cashier = cashier(old);
        ListView list = cashier.findViewById(R.id.lv_payList);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("支付宝支付", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.item_tv)).getText().toString());
        assertEquals("￥5.00", text(cashier.getWindow().getDecorView(), R.id.tx_pay_fund));

        JSONObject bad = order("01");
        // A return_code other than 10100000 reports error 0001 through the callback and finishes
        // the page immediately.
        bad.put("return_code", "10100002");
        PayActivity refused = cashier(bad);
        assertEquals("error:0001", results.get(0));
        assertTrue(refused.isFinishing());

        // Params that are not JSON also finish the activity during setup and show the expected
        // toast.
        Intent unreadable = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("params", "not json");
        assertTrue(Robolectric.buildActivity(PayActivity.class, unreadable).setup().get().isFinishing());
        assertEquals("入参格式有误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a promotion entry whose payTypeSupports lists the given channel codes.
     */
    private static JSONObject promotion(String... supports) {
        JSONObject promotion = new JSONObject();
        promotion.put("payTypeSupports", new JSONArray(java.util.List.of((Object[]) supports)));
        return promotion;
    }

    @Test
    public void eachChannelRowCountsOnlyThePromotionsItMisses() {
        // Both channels get a 3.00 discount. The sub-order uses promotions P1 (channels 01 and 03)
        // and P2 (channels 01 and 02). Coupon C1 belongs to P1, while C2 points at P9, which
        // appears in no promotionInfo.
        JSONObject order = order("01", "02");
        display(order).put("jftDiscountInfo", "立减活动");
        display(order).put("discountAmount", "3.00");
        display(order).put("isDiscount", "01");
        display(order).put("couponList", new JSONArray(java.util.List.of("满减")));
        for (int i = 0; i < 2; i++) {
            channelAt(order, i).put("discountAmount", "3.00");
        }
        JSONObject sub = new JSONObject();
        sub.put("promotionId", JSONArray.parseArray("[{\"P1\":\"1.00\",\"P2\":\"2.00\"}]"));
        display(order).put("subOrderDetails", new JSONArray(java.util.List.of(sub)));
        JSONObject promotions = new JSONObject();
        promotions.put("P1", promotion("01", "03"));
        promotions.put("P2", promotion("01", "02"));
        display(order).put("promotionInfo", promotions);
        display(order).put("couponIdList", JSONArray.parseArray("[{\"couponId\":\"C1\",\"promotionId\":\"P1\"},{\"couponId\":\"C2\",\"promotionId\":\"P9\"}]"));
        PayActivity cashier = cashier(order);
        ListView list = cashier.findViewById(R.id.lv_payList);

        // Channel 02's row shows the discount text and hides the preferential row; channel 01's
        // row is expected the other way round.
        View wechat = list.getAdapter().getView(1, null, list);
        assertEquals("立减3.00", text(wechat, R.id.m_discountamount));
        assertEquals(View.GONE, wechat.findViewById(R.id.rl_preferential).getVisibility());
        // The 02 row is passed back as convertView, so this also checks that a reused row resets
        // both visibilities.
        View card = list.getAdapter().getView(0, wechat, list);
        assertEquals(View.GONE, card.findViewById(R.id.m_discountamount).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rl_preferential).getVisibility());

        // Two taps on the description leave the latest dialog with a single content child.
        card.findViewById(R.id.tv_pay_desc).performClick();
        card.findViewById(R.id.tv_pay_desc).performClick();
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void discountOrdersStrikeTheAmountAndShowTheBadge() {
        JSONObject order = order("01", "02");
        display(order).put("jftDiscountInfo", "立减活动");
        display(order).put("discountAmount", "2.00");
        // Channel 01 pays 8.00 after a 2.00 discount. The header shows 8.00, the original 10.00 is
        // struck through, and the badge shows the discount.
        channelAt(order, 0).put("realAmount", "8.00");
        channelAt(order, 0).put("discountAmount", "2.00");
        PayActivity cashier = cashier(order);
        assertEquals("￥8.00", text(cashier.getWindow().getDecorView(), R.id.m_tx_pay_fund));
        TextView original = cashier.findViewById(R.id.m_payamount);
        assertEquals("￥10.00", original.getText().toString());
        assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("立减2.00", text(cashier.getWindow().getDecorView(), R.id.m_discountamount));
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.pay_cv).getVisibility());

        // Setting isJDAA on the same order and building a new page hides pay_cv.
        display(order).put("isJDAA", "1");
        assertEquals(View.GONE, cashier(order).findViewById(R.id.pay_cv).getVisibility());
    }

    @Test
    public void expiryStartsTheCountdownOrDisablesAnExpiredOrder() {
        JSONObject order = order("01");
        // An expiry one hour ahead, written as yyyyMMddHHmmss, shows the countdown and keeps the
        // pay button enabled.
        display(order).put("expireTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 3600_000)));
        PayActivity cashier = cashier(order);
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.tvtime).getVisibility());
        assertTrue(cashier.findViewById(R.id.bt_gopay).isEnabled());
        // FormatMiss turns seconds into HH:mm:ss: 3600 gives 01:00:00, and a negative value is
        // clamped to 00:00:00.
        assertEquals("01:00:00", cashier.FormatMiss(3600));
        assertEquals("00:00:00", cashier.FormatMiss(-5));

        // An expiry in the past disables the pay button and shows the expected toast.
        display(order).put("expireTime", "20000101000000");
        PayActivity expired = cashier(order);
        assertFalse(expired.findViewById(R.id.bt_gopay).isEnabled());
        assertEquals("该订单已失效,需重新下单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mergedOrdersListTheirSubOrders() {
        JSONObject order = order("01");
        // With payType 02, the right-hand icon opens a dialog with one row per sub-order, which
        // the close icon dismisses. The plain order at the end, which has no payType, hides that
        // icon.
        order.put("payType", "02");
        JSONArray subs = new JSONArray();
        for (String name : new String[]{"子商户甲", "子商户乙"}) {
            JSONObject sub = new JSONObject();
            sub.put("subMerName", name);
            sub.put("amount", "5.00");
            sub.put("realAmount", "5.00");
            sub.put("disCountAmount", "0.00");
            subs.add(sub);
        }
        display(order).put("subOrderDetails", subs);
        PayActivity cashier = cashier(order);
        cashier.findViewById(R.id.ic_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("子商户乙", text(list.getAdapter().getView(1, null, list), R.id.tv_mername));
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());

        assertEquals(View.GONE, cashier(order("01")).findViewById(R.id.ic_right).getVisibility());
    }

    @Test
    public void backArrowAndBackKeyCancel() {
        // The title back arrow and the back key each finish their page and each report error 6667,
        // so results holds two entries in order.
        PayActivity cashier = cashier(order("01"));
        cashier.findViewById(R.id.img_titleback).performClick();
        assertTrue(cashier.isFinishing());
        PayActivity again = cashier(order("01"));
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals("[error:6667, error:6667]", results.toString());
    }
}
