/*
 * Receives a fee-payment result as a single string.
 */
package com.icbc.ndf.jft.utils;

/**
 * Description:缴费结果回调接口
 *
 * @ClassName：EChargeResultCallBack
 */
public interface EChargeResultCallBack {

    public void onCallBack(String result);
}
