/*
 * Shows each string of the given list as one product_list_item row.
 */
package com.example.searchcodeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.searchcodeapp.R;

import java.util.ArrayList;

/**
 * 商品信息：每行一条文字
 */
public class ProductContextAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> list;

	public ProductContextAdapter(Context context, ArrayList<String> list) {
		this.inflater = LayoutInflater.from(context);
		// The list is held as passed, not copied, so the caller's later changes show once the list
		// view is told to refresh.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent and recycled; the text is set again on every
			// bind.
			convertView = inflater.inflate(R.layout.product_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_content)).setText(list.get(position));
		return convertView;
	}
}
