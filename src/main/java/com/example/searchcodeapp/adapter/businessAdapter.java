/*
 * Lists business-card fields, one row per map, showing the map's title entry beside its content
 * entry.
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
import java.util.Map;

/**
 * 名片各项：每行一个标题（名字、手机…）和它的内容
 */
public class businessAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each map needs the keys title and content; the list is held as passed, so the caller's
	 * changes appear after a refresh.
	 */
	private ArrayList<Map<String, String>> list;

	public businessAdapter(Context context, ArrayList<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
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
			// Recycled rows are reused; both labels are set again on every bind, so none keeps an
			// earlier row's text.
			convertView = inflater.inflate(R.layout.business_list_item, null);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_Name)).setText(map.get("title"));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(map.get("content"));
		return convertView;
	}
}
