/*
 * Holds one coupon offered for an order: its ID, discount amount, expiry and promotion as strings,
 * a selection flag and the pay methods it supports; toString renders every field.
 */
package com.icbc.ndf.jft.item;

import java.util.ArrayList;

public class CouponIdDetail implements Cloneable{
	public	 String couponId;//优惠券ID
	public	 String discountAmount;//优惠券优惠金额
	public	 String endTime;//优惠券到期时间
	public	 String promotionId;//优惠券所属促销活动ID
	public	 String promotionName;//优惠券所属促销活动名称
	/**
	 * Selection state that JftSelectProAdapter draws into each row's checkbox and that its
	 * clearIsCheck resets.
	 */
	public  boolean isCheck;
	public ArrayList<String> payTypeSupports;

	@Override
	public String toString() {
		return "CouponIdDetail{" +
				"couponId='" + couponId + '\'' +
				", discountAmount='" + discountAmount + '\'' +
				", endTime='" + endTime + '\'' +
				", promotionId='" + promotionId + '\'' +
				", promotionName='" + promotionName + '\'' +
				", isCheck=" + isCheck +
				", payTypeSupports=" + payTypeSupports +
				'}';
	}
}
