/*
 * Lets the payment list tell the cashier to redraw for an item or hide promotions.
 */
package com.icbc.ndf.jft.utils;

import com.icbc.ndf.jft.item.PayItemBean;

/**
 * Description:支付方式列表通知收银台刷新
 *
 * @ClassName：UpdateViewCallBack
 */
public interface UpdateViewCallBack {

    public void updateView(PayItemBean payItemBean);

    public void hidePromotion();
}
