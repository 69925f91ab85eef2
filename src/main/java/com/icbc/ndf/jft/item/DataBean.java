package com.icbc.ndf.jft.item;

/**
 * 收银台入参
 */
public class DataBean {
    public String return_code;//返回码
    /**
     * The same code under another name, so a reader has to check both.
     */
    public String returnCode;//返回码（旧字段名）
    public String return_msg;//返回信息
    public String version;//版本号，为空时按旧格式解析
    public String payType;//02 为合并订单
    public String signData;//签名
    public String tranData;//交易数据
    public DisplayBean displayData;//展示信息
}
