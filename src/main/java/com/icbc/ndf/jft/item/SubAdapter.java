/*
 * Binds each sub-order to a row inflated from item_jftsublist. The row shows the merchant name,
 * three amounts prefixed with a currency sign and an optional classification label.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.icbc.ndf.jft.R;

import java.util.ArrayList;

/**
 * 子订单列表
 */
public class SubAdapter extends BaseAdapter {

	private ArrayList<SubOrderDetail> subOrderDetails;
	private LayoutInflater inflater;

	public SubAdapter(ArrayList<SubOrderDetail> subOrderDetails, Context context) {
		// A null list is replaced by an empty one, so getCount and getView never need to check.
		this.subOrderDetails = subOrderDetails == null ? new ArrayList<SubOrderDetail>() : subOrderDetails;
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
		// Rows are reused when the list passes in convertView, so every field is set on each call
		// to overwrite values left from an earlier item.
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's root are not applied.
			convertView = inflater.inflate(R.layout.item_jftsublist, null);
		}
		SubOrderDetail detail = subOrderDetails.get(position);
		((TextView) convertView.findViewById(R.id.tv_mername)).setText(detail.subMerName);
		((TextView) convertView.findViewById(R.id.pay_amount)).setText("￥" + detail.amount);
		((TextView) convertView.findViewById(R.id.realAmount)).setText("￥" + detail.realAmount);
		((TextView) convertView.findViewById(R.id.discount_amount)).setText("￥" + detail.disCountAmount);
		TextView classification = convertView.findViewById(R.id.tv_class);
		classification.setText(detail.classificationOrders);
		// The label is hidden when the text is null or empty and made visible otherwise, because a
		// reused row may have been hidden before.
		classification.setVisibility(TextUtils.isEmpty(detail.classificationOrders) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
