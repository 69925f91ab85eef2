/*
 * Receives a payment result on success or on error, each carried as a PayResultVO.
 */
package com.icbc.ndf.jft.utils;

import com.icbc.ndf.jft.contants.PayResultVO;

/**
 * Description:支付结果回调接口
 *
 * @ClassName：OrderResultCallBack
 */
public interface OrderResultCallBack {

    public void onSuccess(PayResultVO payResultVO);

    public void onError(PayResultVO payResultVO);
}
