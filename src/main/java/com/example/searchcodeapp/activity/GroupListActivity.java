/*
 * Shows the XMPP roster as an expandable list of groups and their friends, and sends taps to the
 * chat, add-friend and per-group screens. setupView reads the groups and their entries from the
 * shared Constant.xmppConnection into groupArr and arr, which back the adapter. It also collects
 * friend names into UserLine and isUserLine and starts a presence lookup on a background thread. A
 * receiver registered on the application context for the roster-update action reloads the adapter,
 * and onDestroy unregisters it. Pressing BACK twice within three seconds disconnects and ends the
 * process.
 */
package com.example.searchcodeapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.BaseApplication;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.GroupListAdapter;
import com.example.searchcodeapp.adapter.UserListAdaper;
import com.example.searchcodeapp.constant.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.util.StringUtils;

public class GroupListActivity extends Activity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {
	public static int sum = 0;
	private ExpandableListView lvGroupList;
	// 分组名称
	private ArrayList<String> groupArr;
	// 分组好友
	private List<String> fdarr;
	/**
	 * One list of bare user names per group, in the same order as groupArr.
	 */
	private ArrayList<List<String>> arr;
	private TextView btnAddFriend;
	private TextView btnGroupChat;
	/**
	 * Time in milliseconds of the last BACK press that showed the toast. It starts at 0, so the
	 * first press always toasts, because the current time minus 0 is far above 3000.
	 */
	private long firstime = 0;
	private RosterUpdateReceiver rosterUpdateReceiver;
	private GroupListAdapter groupListAdapter;
	/**
	 * setupView fills this with every friend name across all groups, and the handler appends
	 * status codes to it. The same instance is added to isUserLine once per group, until
	 * isUseronLine replaces the field.
	 */
	ArrayList<String> UserLine;
	private ArrayList<List<String>> isUserLine;

	// 记录用户在线状态
	private Handler myHandler = new Handler() {
		// Maps what 0, 1 and 2 to the matching string code, appends it to UserLine and adds
		// UserLine to isUserLine again. Other values do nothing. As parsed in isUseronLine, 0
		// means not found, 1 means present and 2 means unavailable.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UserLine.add("0");
				isUserLine.add(UserLine);
				break;
			case 1:
				UserLine.add("1");
				isUserLine.add(UserLine);
				break;
			case 2:
				UserLine.add("2");
				isUserLine.add(UserLine);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupView must run before addListener, because addListener uses the buttons it looks up.
		// Exceptions are only printed, so a failure such as a null connection leaves a partly
		// built screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.group_list);

			setupView();
			addListener();

			// 注册花名册变更广播接受者
			IntentFilter intentFilter = new IntentFilter(
					"com.example.xmpp.action_roster_update");
			rosterUpdateReceiver = new RosterUpdateReceiver();
			BaseApplication.getInstance().registerReceiver(
					rosterUpdateReceiver, intentFilter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListener() {
		btnGroupChat.setOnClickListener(this);
		btnAddFriend.setOnClickListener(this);
	}

	private void setupView() {
		arr = new ArrayList<List<String>>();
		groupArr = new ArrayList<String>();
		isUserLine = new ArrayList<List<String>>();
		UserLine = new ArrayList<String>();

		btnGroupChat = (TextView) findViewById(R.id.btn_group_list_groupChat);
		btnAddFriend = (TextView) findViewById(R.id.btn_group_list_addFriend);
		lvGroupList = (ExpandableListView) findViewById(R.id.lv_group_list_list);

		// Copies the roster's group collection into a list so it can be indexed. This needs a
		// non-null connection that has a roster.
		ArrayList<RosterGroup> GPlist = new ArrayList<RosterGroup>(
				Constant.xmppConnection.getRoster().getGroups());
		for (int i = 0; i < GPlist.size(); i++) {
			RosterGroup rosterGroup = GPlist.get(i);
			String name = rosterGroup.getName();
			groupArr.add(name);
		}
		// groupArr and arr stay index-aligned: arr.get(j) holds the members of group j.
		// onChildClick relies on this.
		if (groupArr.size() > 0) {
			for (int j = 0; j < groupArr.size(); j++) {
				fdarr = new ArrayList<String>();
				RosterGroup rosterGroup=Constant.xmppConnection.getRoster().getGroup(groupArr.get(j));
				ArrayList<RosterEntry> FDlist = new ArrayList<RosterEntry>(
						rosterGroup.getEntries());
				
				// parseName keeps the part before '@'. For example, entries "bob@srv" and
				// "amy@srv" give fdarr ["bob", "amy"], in the order the roster collection yields
				// them.
				for (int k = 0; k < FDlist.size(); k++) {
					RosterEntry friendEntry = FDlist.get(k);
					String fdName = StringUtils.parseName(friendEntry.getUser());
					UserLine.add(fdName);
					fdarr.add(fdName);
				}
				// The same UserLine object is added for each group, so with 3 groups isUserLine
				// holds 3 references to one list.
				isUserLine.add(UserLine);
				arr.add(fdarr);
			}
		}
		Log.i("info", isUserLine.toString());
		// The presence lookup runs only when at least one group was found.
		if (isUserLine.size() > 0) {
			isUseronLine(isUserLine);
		}
		// The adapter gets groupArr and arr, the same lists onChildClick reads; a roster update
		// refills them through groupListAdapter.
		UserListAdaper adapter = new UserListAdaper(this, groupArr, arr, null);
		groupListAdapter = adapter;
		lvGroupList.setAdapter(adapter);
		lvGroupList.setOnChildClickListener(this);
		lvGroupList.setOnItemLongClickListener(this);

	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Any exception here is only logged, for example when onCreate failed before
			// registering. It was registered on the application, so it is unregistered there.
			BaseApplication.getInstance().unregisterReceiver(rosterUpdateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.btn_group_list_groupChat:

			Intent intent2 = new Intent(this, InputChatActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_group_list_addFriend:

			Intent intent = new Intent(this, AddFriendActivity.class);
			// Request code 0. onActivityResult only calls super, so the result is not used here.
			startActivityForResult(intent, 0);
			break;

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			long secondtime = System.currentTimeMillis();
			// Example: a press at t=10000 with firstime 0 toasts and records 10000. A second press
			// at t=11500, a gap of 1500 ms, disconnects and exits. Keys other than BACK go
			// straight to super.
			if (secondtime - firstime > 3000) {// 如果两次按键时间间隔大于3秒，则不退出
				Toast.makeText(this, "请在按一次", Toast.LENGTH_SHORT).show();
				firstime = System.currentTimeMillis();// 更新firstTime
				return true;
			} else {// 两次按键小于3秒时，退出应用
				Constant.xmppConnection.disconnect();
				System.exit(0);
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// The positions index arr directly, matching the adapter built from the same lists. The
		// extra is the bare name, without the server part.
		String user = arr.get(groupPosition).get(childPosition);
		Intent intent = new Intent(this, PrivateChatActivity.class);
		intent.putExtra("user", user);
		startActivity(intent);
		return true;
	}

	// 长按分组：该组的好友列表
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the flat list position to a packed position. Child rows return false, so their
		// long press is not consumed.
		long packed = lvGroupList.getExpandableListPosition(position);
		if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			return false;
		}
		Intent intent = new Intent(this, FriendListActivity.class);
		// The group name is taken from groupArr at the packed group index and passed under
		// Constant.KEY_GROUP_NAME.
		intent.putExtra(Constant.KEY_GROUP_NAME, groupArr.get(ExpandableListView.getPackedPositionGroup(packed)));
		startActivity(intent);
		return true;
	}

	class RosterUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Re-reads the groups from the connection on each broadcast. Exceptions are
				// printed and the list stays as it was.
				ArrayList<RosterGroup> list = new ArrayList<RosterGroup>(
						Constant.xmppConnection.getRoster().getGroups());
				groupListAdapter.updateData(list);
				groupListAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clearing the shared static makes later readers of Constant.xmppConnection see null.
	 */
	public void closeConnection() {
		if (Constant.xmppConnection != null) {
			Constant.xmppConnection.disconnect();
			Constant.xmppConnection = null;
		}
	}

	/**
	 * The loops visit every name in every list and replace UserLine with a new empty list for each
	 * name. Afterwards user holds only the last name visited, and only that name is queried. If
	 * every list is empty, user stays null and the query string contains "null".
	 */
	public void isUseronLine(ArrayList<List<String>> arr) {
		
		String user=null;
		List<String> userArr = new ArrayList<String>();
		String host = getString(R.string.host);
		String serverName = getString(R.string.server_name);
		for (int i = 0; i < arr.size(); i++) {
			userArr = arr.get(i);
			for (int j = 0; j < userArr.size(); j++) {

				UserLine = new ArrayList<String>();
				user = userArr.get(j);

			}

		}
		// The JID is built from the bare name and the server_name resource, and the host resource
		// points at a presence status endpoint on port 9090 that returns XML.
		final String url = "http://" + host
				+ ":9090/plugins/presence/status?jid=" + user + "@"
				+ serverName + "&type=xml";
		Log.i("info", url);
		// The request runs on a new thread because Android rejects network I/O on the main thread.
		new Thread() {
			public void run() {

				try {
					URL oUrl = new URL(url);
					URLConnection oConn = oUrl.openConnection();
					if (oConn != null) {
						BufferedReader oIn = new BufferedReader(
								new InputStreamReader(oConn.getInputStream()));
						if (null != oIn) {
							// Only the first line of the response is examined.
							String strFlag = oIn.readLine();
							oIn.close();
							// 不在线
							if (strFlag.indexOf("type=\"unavailable\"") >= 0) {
								Message message = new Message();

								message.what = 2;

								// handleMessage is called directly, so it runs on this background
								// thread, not through the handler's message queue.
								myHandler.handleMessage(message);
							}
							// 找不到用户
							if (strFlag.indexOf("type=\"error\"") >= 0) {
								Message message = new Message();

								message.what = 0;

								myHandler.handleMessage(message);
							}
							// 证明用户存在
							else if (strFlag.indexOf("priority") >= 0
									|| strFlag.indexOf("id=\"") >= 0) {
								Message message = new Message();

								message.what = 1;

								myHandler.handleMessage(message);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
	}

}
