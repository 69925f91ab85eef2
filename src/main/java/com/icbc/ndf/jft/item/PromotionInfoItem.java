/*
 * Holds the payment methods that a promotion supports, with a toString that lists them.
 */
package com.icbc.ndf.jft.item;

import java.util.ArrayList;

public class PromotionInfoItem {
	public ArrayList<String> payTypeSupports;//活动支持的支付方式

	@Override
	public String toString() {
		return "PromotionInfoItem{payTypeSupports=" + payTypeSupports + '}';
	}
}
