/*
 * Feeds a coupon picker list, one row per CouponIdDetail in the DisplayBean's couponIdList,
 * showing name, discount, expiry and a checkbox that mirrors the coupon's isCheck flag. The
 * adapter holds the bean's list object itself, not a copy, so isCheck changes made on those
 * objects, including by clearIsCheck, are what getView draws the next time it runs.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.icbc.ndf.jft.R;

import java.util.ArrayList;

public class JftSelectProAdapter extends BaseAdapter {

	private ArrayList<CouponIdDetail> couponIdDetails = new ArrayList<CouponIdDetail>();
	// 上下文
	private Context context;
	private LayoutInflater inflater = null;

	public JftSelectProAdapter(DisplayBean dis, Context context) {
		this.context = context;
		// Replaces the empty list above with the bean's own list, so dis.couponIdList must be
		// non-null before getCount is called.
		couponIdDetails = dis.couponIdList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return couponIdDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return couponIdDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// View recycling: a new row is inflated and its views cached in a ViewHolder tag, while a
		// recycled row reuses that tag, so every field below is set again for each position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.jft_select_item_cpd, null);
			viewHolder.tv_select_name = (TextView) convertView
					.findViewById(R.id.tv_select_name);
			viewHolder.tv_select_discount = (TextView) convertView
					.findViewById(R.id.tv_select_discount);
			viewHolder.tv_select_youxiaoqi = (TextView) convertView
					.findViewById(R.id.tv_select_youxiaoqi);
			viewHolder.select_item_cb = (CheckBox) convertView
					.findViewById(R.id.select_item_cb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		String mName = couponIdDetails.get(position).promotionName;
		// Falls back to the raw coupon ID when the promotion name is null or empty.
		if (TextUtils.isEmpty(mName)) {
			viewHolder.tv_select_name.setText(couponIdDetails.get(position).couponId);
		}else{
			viewHolder.tv_select_name.setText(mName);
		}
		viewHolder.tv_select_youxiaoqi.setText("有效期至" + couponIdDetails.get(position).endTime);
		viewHolder.tv_select_discount
				.setText("￥" + couponIdDetails.get(position).discountAmount);
		// The checkbox only reflects the model flag; nothing in this adapter writes a tap back
		// into isCheck.
		viewHolder.select_item_cb.setChecked(couponIdDetails.get(position).isCheck);

		return convertView;
	}

	static public class ViewHolder {
		// 优惠券名称
		TextView tv_select_name;
		// 优惠券金额
		TextView tv_select_discount;
		// 优惠券有效期
		TextView tv_select_youxiaoqi;
		CheckBox select_item_cb;
	}

	/**
	 * Unticks every coupon in the shared list; the null and size checks make it a no-op on a
	 * missing or empty list.
	 */
	public void clearIsCheck(){
		if(couponIdDetails != null && couponIdDetails.size() > 0){
			for(int i = 0;i<couponIdDetails.size();i++){
				couponIdDetails.get(i).isCheck = false;
			}
		}
	}

}
