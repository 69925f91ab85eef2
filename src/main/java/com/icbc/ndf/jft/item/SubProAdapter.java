/*
 * Builds the per-sub-merchant breakdown list, showing each SubOrderDetail's merchant name, order
 * amount, optional description, and a paid/discount pair recalculated for the pay method currently
 * held in PhoneApplication. For each promotion on a sub-order, getView looks up its
 * PromotionInfoItem and totals an adjustment bd: the amounts of promotions that do not support the
 * current method, or, when coupons are selected, the sub-order's tempCouponAmount for its chosen
 * coupon. That total is then shifted between realAmount and disCountAmount before display.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SubProAdapter extends BaseAdapter {

	private ArrayList<SubOrderDetail> subOrderDetails = new ArrayList<SubOrderDetail>();
	// 上下文
	private Context context;
	private LayoutInflater inflater = null;

	HashMap<String, PromotionInfoItem> promotionInfo = null;
	private String selectYhq;
	private ArrayList<CouponIdDetail> couponIdList;

	public SubProAdapter(DisplayBean dis, Context context) {
		this.context = context;
		// ArrayList.clone is shallow: the list containers are new but the SubOrderDetail and
		// CouponIdDetail objects are shared with the bean; dis.subOrderDetails must be non-null,
		// while couponIdList may be null.
		subOrderDetails = (ArrayList<SubOrderDetail>) dis.subOrderDetails.clone();
		selectYhq = dis.selectYhq;
		promotionInfo = dis.promotionInfo;
		if (dis.couponIdList != null){
			couponIdList = (ArrayList<CouponIdDetail>) dis.couponIdList.clone();
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return subOrderDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return subOrderDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_jftsublist, null);
			viewHolder.tv_mername = (TextView) convertView
					.findViewById(R.id.tv_mername);
			viewHolder.realAmount = (TextView) convertView
					.findViewById(R.id.realAmount);
			viewHolder.payAmount = (TextView) convertView
					.findViewById(R.id.pay_amount);
			viewHolder.discontAmount = (TextView) convertView
					.findViewById(R.id.discount_amount);
			viewHolder.item_cla = convertView.findViewById(R.id.tv_class);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArrayList<HashMap<String, String>> promotions = subOrderDetails.get(position).promotionId;
		// With no promotions, the paid and discount amounts are shown exactly as supplied.
		if (promotions == null || promotions.size() <= 0){
			viewHolder.realAmount
					.setText("￥" + subOrderDetails.get(position).realAmount);
			viewHolder.discontAmount
					.setText("￥" + subOrderDetails.get(position).disCountAmount);
		}else{
			// isSj records that the coupon difference was added, which both stops it being added
			// again and flips the direction of the final adjustment.
			boolean isSj = false;
			// 支持多个优惠券说明，得到优惠券Id，和该优惠券支持的支付方式，判断支付方式是否在支持
			BigDecimal bd = new BigDecimal(0);
			for (HashMap<String, String> map : promotions) {
				Set<String> promotionKey = map.keySet();
				for (String s : promotionKey) {
					// Each map key is a promotion ID and its value that promotion's amount as a
					// decimal string; a key missing from promotionInfo, or one with an empty or
					// null pay-type list, adds nothing.
					PromotionInfoItem promotionInfoItem = promotionInfo.get(s);
					if (promotionInfoItem!= null && promotionInfoItem.payTypeSupports != null && promotionInfoItem.payTypeSupports.size() > 0) {
						Log.e("Paysdk","promotionId:" + s  + "promotionInfoItem: " + promotionInfoItem.toString());
						boolean c = promotionInfoItem.payTypeSupports.contains(PhoneApplication.getInstance().payMethod);
						Log.e("Paysdk","" + c);
						// Promotion unusable with the current pay method: its amount goes into bd,
						// to be moved back from discount to paid, unless the condition below
						// excludes it.
						if (!promotionInfoItem.payTypeSupports.contains(PhoneApplication.getInstance().payMethod)) {

							// 已选优惠券且有差额时不累计该活动的优惠
							if (!"1".equals(selectYhq) || subOrderDetails.get(position).tempCouponAmount == null){
								Log.e("Paysdk","该活动" + s +  "不支持该支付方式" + PhoneApplication.getInstance().payMethod);
								bd = bd.add(new BigDecimal(map.get(s)));
							}

						}else {
							// Supported promotion with coupons selected: the difference is added
							// once, on the first coupon whose ID equals selectCouponId;
							// couponIdList must be non-null on this path, and a null
							// selectCouponId never matches.
							if ("1".equals(selectYhq)){
								for (CouponIdDetail detail : couponIdList) {
									if (!isSj && subOrderDetails.get(position).tempCouponAmount != null){
										if (detail.couponId.equals(subOrderDetails.get(position).selectCouponId)){
											bd = subOrderDetails.get(position).tempCouponAmount.add(bd);
											Log.e("Paysdk","该订单金额" + subOrderDetails.get(position).amount
													+ " 差额："+ subOrderDetails.get(position).tempCouponAmount
													+ "  累计去除差额" + bd);
											isSj = true;
										}
									}
								}

							}
						}
					}
				}
			}

			// When isSj is set, selectYhq is "1" and tempCouponAmount is non-null, so the
			// unsupported branch added nothing and bd equals tempCouponAmount; it moves from paid
			// to discount. Example: realAmount 90, disCountAmount 10, difference 5 shows ¥85 and
			// ¥15.
			if(isSj){
				Log.e("Paysdk","总计去除的优惠金额" + bd);
				// Both strings must parse as decimals, or the BigDecimal constructor throws
				// NumberFormatException.
				BigDecimal b1 = new BigDecimal(subOrderDetails.get(position).disCountAmount);
				BigDecimal b2 = new BigDecimal(subOrderDetails.get(position).realAmount);
				viewHolder.realAmount.setText("￥" + b2.subtract(bd));
				viewHolder.discontAmount.setText("￥" + b1.add(bd));

			}else{
				// Here bd is the sum of unsupported promotions, moved from discount back to paid:
				// realAmount 90, disCountAmount 10, unsupported 4 shows ¥94 and ¥6; with bd zero
				// the values are unchanged.
				Log.e("Paysdk","总计去除的优惠金额" + bd);
				BigDecimal b1 = new BigDecimal(subOrderDetails.get(position).disCountAmount);
				BigDecimal b2 = new BigDecimal(subOrderDetails.get(position).realAmount);
				viewHolder.realAmount.setText("￥" + b2.add(bd));
				viewHolder.discontAmount.setText("￥" + b1.subtract(bd));
			}
		}

		viewHolder.tv_mername
				.setText(subOrderDetails.get(position).subMerName);
		viewHolder.payAmount.setText("￥" + subOrderDetails.get(position).amount);
		String classstr = subOrderDetails.get(position).classificationOrders;
		// The description line is hidden for null or empty text and made visible otherwise, since
		// a recycled row may have hidden it.
		if (!TextUtils.isEmpty(classstr)) {
			viewHolder.item_cla
					.setText(subOrderDetails.get(position).classificationOrders);
			viewHolder.item_cla.setVisibility(View.VISIBLE);
		}else{
			viewHolder.item_cla.setVisibility(View.GONE);
		}


		return convertView;
	}

	static public class ViewHolder {
		// 订单商户名称
		TextView tv_mername;
		// 实付款
		TextView realAmount;
		// 订单金额
		TextView payAmount;
		// 优惠金额
		TextView discontAmount;
		// 订单描述
		TextView item_cla;
	}

}
