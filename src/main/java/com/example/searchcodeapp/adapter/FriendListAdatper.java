/*
 * Binds each roster entry to a friend_list_item row: the nickname, or the user address when the
 * nickname is null or empty, and an online or offline label.
 */
package com.example.searchcodeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.constant.Constant;

import java.util.ArrayList;

import org.jivesoftware.smack.RosterEntry;

/**
 * 一个分组的好友: one row per roster entry, its nickname (or address when it has none) and whether
 * the friend is offline.
 */
public class FriendListAdatper extends BaseAdapter {
	ArrayList<RosterEntry> mEntries;
	Context mContext;

	public FriendListAdatper(ArrayList<RosterEntry> entries, Context context) {
		this.mEntries = entries;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; both labels are set on every bind, so no text
			// from an earlier entry remains.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_list_item, null);
		}
		RosterEntry entry = mEntries.get(position);
		String name = entry.getName();
		((TextView) convertView.findViewById(R.id.tv_friend_list_item_name))
				.setText(name == null || name.equals("") ? entry.getUser() : name);
		// Presence is read from the shared connection each time a row is bound, so
		// Constant.xmppConnection must be connected before the list is shown; the label changes
		// only when the list redraws.
		boolean online = Constant.xmppConnection.getRoster().getPresence(entry.getUser()).isAvailable();
		((TextView) convertView.findViewById(R.id.tv_friend_list_item_Offline))
				.setText(online ? "在线" : "离线");
		return convertView;
	}
}
