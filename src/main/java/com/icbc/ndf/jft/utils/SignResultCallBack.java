/*
 * Receives a signing result as its transaction code.
 */
package com.icbc.ndf.jft.utils;

/**
 * Description:签约结果回调接口
 *
 * @ClassName：SignResultCallBack
 */
public interface SignResultCallBack {

    public void onSuccess(String tranCode);
}
