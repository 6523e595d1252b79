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
 * 分组好友列表: groups as parents, their members as children. online, when given, holds a state
 * per member at the same positions ("2" = offline); null shows no state.
 */
public class UserListAdaper extends GroupListAdapter {
	Context mContext;
	ArrayList<List<String>> mOnline;

	public UserListAdaper(Context context, ArrayList<String> groups,
			ArrayList<List<String>> members, ArrayList<List<String>> online) {
		super(groups, members);
		this.mContext = context;
		this.mOnline = online;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_group_list_item_name))
				.setText(mGroups.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_friend_list_item_name))
				.setText(mMembers.get(groupPosition).get(childPosition));
		String state = mOnline == null ? null : mOnline.get(groupPosition).get(childPosition);
		TextView tvOffline = (TextView) convertView.findViewById(R.id.tv_friend_list_item_Offline);
		tvOffline.setText("离线");
		tvOffline.setVisibility("2".equals(state) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
