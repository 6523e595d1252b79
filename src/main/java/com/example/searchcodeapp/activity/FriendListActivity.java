/*
 * Lists the roster entries of one chat group and opens a private chat with the tapped friend.
 * setupView reads the group name from the "group_name" extra, fetches that group from the roster
 * of the shared Constant.xmppConnection, and hands a copy of its entries to FriendListAdatper.
 * onItemClick reads an entry back from the adapter by position.
 */
package com.example.searchcodeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.FriendListAdatper;
import com.example.searchcodeapp.constant.Constant;

import java.util.ArrayList;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.util.StringUtils;

public class FriendListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ListView lvFriend;
	TextView btnBack;
	FriendListAdatper friendListAdatper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupView runs inside this try, so a failure while loading the group, such as a null
		// connection, is printed and leaves the list without an adapter.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.friend_list);
			setupView();
			addListener();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addListener() {
		btnBack.setOnClickListener(this);
		lvFriend.setOnItemClickListener(this);
	}

	private void setupView() {
		lvFriend = (ListView) findViewById(R.id.lv_friend_list_list);
		btnBack = (TextView) findViewById(R.id.btn_friend_list_back);

		String groupName = getIntent().getStringExtra("group_name");
		RosterGroup rosterGroup = Constant.xmppConnection.getRoster().getGroup(
				groupName);
		// The group's entries are copied into an ArrayList so the adapter can index them by
		// position.
		ArrayList<RosterEntry> list = new ArrayList<RosterEntry>(rosterGroup.getEntries());
		friendListAdatper = new FriendListAdatper(list, this);
		lvFriend.setAdapter(friendListAdatper);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RosterEntry rosterEntry = (RosterEntry) friendListAdatper
				.getItem(position);
		// PrivateChatActivity takes the friend's user name (before "@") as "user".
		String friend = StringUtils.parseName(rosterEntry.getUser());
		Intent intent = new Intent(this,PrivateChatActivity.class);
		intent.putExtra("user", friend);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_friend_list_back:
			finish();
			break;

		default:
			break;
		}

	}

}
