package com.icbc.ndf.jft.contants;

/**
 * 支付结果
 */
public class PayResultVO {
    /**
     * 结果码，见 Constants
     */
    public String tranCode;
    /**
     * 结果说明
     */
    public String tranMsg;
    /**
     * 支付渠道
     */
    public String payMethod;
}
