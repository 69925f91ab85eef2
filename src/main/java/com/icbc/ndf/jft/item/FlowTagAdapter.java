/*
 * Supplies one styled TextView for each promotion label string to an adapter-driven container.
 * setmDataList replaces the labels and tells observers to rebuild.
 */
package com.icbc.ndf.jft.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠标签
 */
public class FlowTagAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> mDataList = new ArrayList<String>();

	public FlowTagAdapter(Context context) {
		this.context = context;
	}

	public void setmDataList(List<String> dataList) {
		// The caller's list is copied rather than kept, so later changes to it show only after
		// another call.
		mDataList.clear();
		mDataList.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view is built each time. dp turns 4 and 1 into pixel
		// padding, e.g. 12 and 3 pixels at density 3.
		TextView tag = new TextView(context);
		float dp = context.getResources().getDisplayMetrics().density;
		tag.setText(mDataList.get(position));
		tag.setTextSize(11);
		tag.setTextColor(Color.parseColor("#E64340"));
		tag.setBackgroundColor(Color.parseColor("#FDECEC"));
		tag.setPadding((int) (4 * dp), (int) (1 * dp), (int) (4 * dp), (int) (1 * dp));
		return tag;
	}
}
