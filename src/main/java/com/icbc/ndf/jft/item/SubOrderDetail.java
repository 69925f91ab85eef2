/*
 * One sub-merchant's part of an order, with amounts as decimal strings; SubProAdapter reads
 * promotionId map values as amounts and adds tempCouponAmount when selectCouponId matches a
 * coupon.
 */
package com.icbc.ndf.jft.item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class SubOrderDetail implements Cloneable{	
		
	public	 String amount;//金额
	public	 String realAmount;//实付金额
	public	 String disCountAmount;//优惠金额
	public	 String subMerName;//子商户名
	public ArrayList<HashMap<String, String>> couponIdList;//子商户使用的优惠券id
	public ArrayList<HashMap<String, String>> promotionId;
	public	 String classificationOrders;//分类描述
	public String selectCouponId;//选择的优惠券ID
	public BigDecimal tempCouponAmount;//根据selectCouponId,匹配出选择的金额

}
