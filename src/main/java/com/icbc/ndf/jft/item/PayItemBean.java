package com.icbc.ndf.jft.item;

import java.math.BigDecimal;

/**
 * One payment method. Until they are set, the code is "01" with text e支付, and both amount strings
 * are empty.
 */
public class PayItemBean {
	//支付方式
	public String payMethodDict = "01";
	//支付说明
	public String payMethodText = "e支付";
	//优惠信息
	public String discountAmount = "";
	//实付金额
	public String realAmount = "";
	//是否默认选择优惠券支付
	public String isDefaultSelect;
	//是否默认选择该优惠券
	public String defaultSelectCpd;
	//是否被选中
	public boolean isChecked;
	//差额
	public BigDecimal tempCouponAmount;
	//点击支付按钮请求地址
	public String requestUrl;
	//渠道标识
    public String callFlag;

}
