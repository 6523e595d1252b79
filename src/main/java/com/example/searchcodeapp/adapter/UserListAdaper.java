/*
 * Supplies the views for the expandable group list, reading group names and member names from the
 * lists shared with GroupListAdapter, which updateData refills in place.
 */
package com.example.searchcodeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.searchcodeapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组好友列表: groups as parents, their members as children.
 */
public class UserListAdaper extends GroupListAdapter {
	Context mContext;

	/**
	 * groups and members go to the base class and stay shared with the caller; index i of members
	 * holds the names under group i.
	 */
	public UserListAdaper(Context context, ArrayList<String> groups,
			ArrayList<List<String>> members, ArrayList<List<String>> online) {
		super(groups, members);
		this.mContext = context;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_group_list_item_name))
				.setText(mGroups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Children reuse the friend row layout, but only its name label is set here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_friend_list_item_name))
				.setText(mMembers.get(groupPosition).get(childPosition));
		return convertView;
	}
}
