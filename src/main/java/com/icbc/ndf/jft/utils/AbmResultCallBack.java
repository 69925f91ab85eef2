/*
 * Callback interface that receives a request id when an operation succeeds.
 */
package com.icbc.ndf.jft.utils;

/**
 * Description:abmok返回回调接口
 *
 * @ClassName：AbmResultCallBack
 */

public interface AbmResultCallBack {

    public  void  onSuccess(String  requestid);
}
