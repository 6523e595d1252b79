/*
 * Robolectric tests of the XMPP chat screens. The app's own connection is logged in through
 * XmppTesting, and a second plain Smack connection plays the friend. They cover the group list
 * (members, opening a private chat, adding a friend into a new group) and private chat (text,
 * faces, incoming messages and their notification). They also cover group chat in a typed room and
 * the friend list that a long press opens. A per-test token keeps messages from earlier runs from
 * matching, and logout disconnects both connections after each test.
 */
package com.example.searchcodeapp.activity;

import static com.example.searchcodeapp.XmppTesting.find;
import static com.example.searchcodeapp.XmppTesting.text;
import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.XmppTesting;
import com.example.searchcodeapp.adapter.GroupListAdapter;
import com.example.searchcodeapp.assistant.Platform;
import com.example.searchcodeapp.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screens as tom, against the prosody of stubs/prosody/start.sh, with jerry
 * on a second connection as the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppChatTest {
	/**
	 * Base-36 nanoTime differs for each test instance. Tying message texts and room names to it
	 * keeps leftovers on the server from earlier runs out of the text matches.
	 */
	private final String token = Long.toString(System.nanoTime(), 36);
	private XMPPConnection jerry;

	@Before
	public void login() throws Exception {
		XmppTesting.loginTom();
		jerry = XmppTesting.friend("jerry", "jerry123");
	}

	@After
	public void logout() {
		// a connection left open here would come back (reconnection) and push out the next test's
		Constant.xmppConnection.disconnect();
		if (jerry != null) {
			jerry.disconnect();
		}
	}

	@Test
	public void groupListShowsMembersOpensChatAndShowsAnAddedFriend() throws Exception {
		// Removing the entry first means the add form later creates it from nothing. waitFor
		// covers the removal reaching the local roster.
		Roster roster = Constant.xmppConnection.getRoster();
		if (roster.getEntry("lucy@localhost") != null) {
			roster.removeEntry(roster.getEntry("lucy@localhost"));
		}
		waitFor(() -> roster.getEntry("lucy@localhost") == null);
		GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.lv_group_list_list);
		GroupListAdapter adapter = (GroupListAdapter) lv.getExpandableListAdapter();
		assertTrue(members(adapter, "好友").contains("jerry"));
		// The group is empty before the add, so the later check shows it appearing.
		assertTrue(members(adapter, "同事").isEmpty());
		// the presence check asks for a member
		assertTrue(ShadowLog.getLogsForTag("info").stream().anyMatch(
				l -> l.msg.contains("status?jid=") && !l.msg.contains("jid=null@")));

		int group = groups(adapter).indexOf("好友");
		int child = members(adapter, "好友").indexOf("jerry");
		// A child has a flat list position only once its group is expanded. The packed position
		// turns the group and child indices into that position.
		lv.expandGroup(group);
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		assertEquals("jerry", started(list, PrivateChatActivity.class).getStringExtra("user"));

		list.findViewById(R.id.btn_group_list_addFriend).performClick();
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
				started(list, AddFriendActivity.class)).setup().get();
		type(add, R.id.et_add_friend_username, "lucy");
		type(add, R.id.et_add_friend_nickname, "露西");
		type(add, R.id.et_add_friend_groupname, "同事");
		add.findViewById(R.id.btn_add_friend_submiet).performClick();
		waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The new entry's group is the one typed into the add form.
		assertEquals("同事", roster.getEntry("lucy@localhost").getGroups().iterator().next().getName());
		// the open group list shows the new friend without being made again
		waitFor(() -> members(adapter, "同事").contains("lucy"));
		assertEquals("同事", ((TextView) adapter.getGroupView(groups(adapter).indexOf("同事"), false, null, lv)).getText());
	}

	@Test
	public void privateChatSendsTextAndFacesAndShowsAndNotifiesTheFriendsMessages() throws Exception {
		// Created before the chat screen opens, so every message the friend receives from here on
		// is queued in arrival order.
		PacketCollector toJerry = jerry.createPacketCollector(new PacketTypeFilter(Message.class));
		PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class,
				new Intent().putExtra("user", "jerry")).setup().get();
		assertEquals("jerry", ((TextView) chat.findViewById(R.id.tv_private_chat_friendName)).getText());
		chat.findViewById(R.id.btn_private_chat_send).performClick();
		type(chat, R.id.et_private_chat_body, "你好 " + token);
		chat.findViewById(R.id.btn_private_chat_send).performClick();
		// nothing went out for the empty box nor at the screen's start
		assertEquals("你好 " + token, ((Message) toJerry.nextResult(10000)).getBody());
		ListView messages = (ListView) chat.findViewById(R.id.list);
		waitFor(() -> messages.getAdapter() != null
				&& find(messages.getAdapter(), R.id.tv_me_content, text("你好 " + token)) != null);

		GridView faces = (GridView) chat.findViewById(R.id.gridView_face);
		chat.findViewById(R.id.btn_private_chat_sendFace).performClick();
		assertEquals(View.VISIBLE, faces.getVisibility());
		// Grid position 4 is the fifth face, f005. A face goes out as its drawable resource id
		// between the <!---face> and <--> markers.
		faces.performItemClick(null, 4, 0);
		assertEquals("<!---face>" + R.drawable.f005 + "<-->", ((Message) toJerry.nextResult(10000)).getBody());
		Context context = RuntimeEnvironment.getApplication();
		// Drawables from one resource share a constant state, so comparing it identifies the shown
		// face without comparing pixels.
		Object face = context.getDrawable(R.drawable.f005).getConstantState();
		waitFor(() -> find(messages.getAdapter(), R.id.iv_send_picture,
				v -> ((ImageView) v).getDrawable().getConstantState() == face) != null);

		// Sent from the friend's connection to the app's account, as an incoming chat message.
		Message hello = new Message("tom@localhost", Message.Type.chat);
		hello.setBody("在吗 " + token);
		jerry.sendPacket(hello);
		waitFor(() -> find(messages.getAdapter(), R.id.tv_content, text("在吗 " + token)) != null);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected: the one for the incoming message.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("jerry发来消息", shadowOf(notice).getContentTitle());
		// The notification's pending intent is unwrapped to its saved intent and launched. The
		// screen it opens must show the same conversation, including the message.
		PrivateChatActivity opened = Robolectric.buildActivity(PrivateChatActivity.class,
				shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
		assertEquals("jerry", ((TextView) opened.findViewById(R.id.tv_private_chat_friendName)).getText());
		ListView shown = (ListView) opened.findViewById(R.id.list);
		waitFor(() -> shown.getAdapter() != null
				&& find(shown.getAdapter(), R.id.tv_content, text("在吗 " + token)) != null);
	}

	@Test
	public void groupChatJoinsTheTypedRoomAndShowsBothSides() throws Exception {
		InputChatActivity input = Robolectric.buildActivity(InputChatActivity.class).setup().get();
		// An empty room name is refused with a toast and starts nothing.
		input.findViewById(R.id.btn_input_chat_submiet).performClick();
		assertEquals("聊天室名称不为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());

		String room = "room" + token;
		type(input, R.id.et_input_chat_chatname, room);
		input.findViewById(R.id.btn_input_chat_submiet).performClick();
		GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
				started(input, GroupChatActivity.class)).setup().get();
		assertEquals(room, ((TextView) chat.findViewById(R.id.tv_group_chat_roomName)).getText());
		// The friend joins only once the app's shared group chat reports it has joined.
		waitFor(() -> Constant.currentGroupChat.isJoined());
		MultiUserChat jerryRoom = new MultiUserChat(jerry, room + "@conference.localhost");
		jerryRoom.join("jerry");

		type(chat, R.id.et_group_chat_body, "大家好");
		chat.findViewById(R.id.btn_group_chat_send).performClick();
		jerryRoom.sendMessage("欢迎 tom");
		LinearLayout shown = (LinearLayout) chat.findViewById(R.id.linearLayout_group_chat_showMessage);
		// The app's own messages are right-hand rows, and others' are left rows prefixed with the
		// sender's nick and 说:. Exactly two rows means nothing else was shown.
		waitFor(() -> lines(shown).contains("right:大家好")
				&& lines(shown).contains("left:jerry说:欢迎 tom"));
		assertEquals(2, lines(shown).size());

		// back returns to the room name, then to where it was opened from
		chat.findViewById(R.id.btn_group_chat_back).performClick();
		assertTrue(chat.isFinishing());
		input.findViewById(R.id.btn_input_chat_back).performClick();
		assertTrue(input.isFinishing());
		assertNull(shadowOf(input).getNextStartedActivity());

		// a room name the server refuses: the user is told, and nothing goes to that room
		input = Robolectric.buildActivity(InputChatActivity.class).setup().get();
		type(input, R.id.et_input_chat_chatname, "a b");
		input.findViewById(R.id.btn_input_chat_submiet).performClick();
		waitFor(() -> "加入聊天室失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Constant.currentGroupChat);
	}

	@Test
	public void longPressOnAGroupListsItsFriendsAndATapOpensTheChat() throws Exception {
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		ExpandableListView glv = (ExpandableListView) groups.findViewById(R.id.lv_group_list_list);
		// The long press targets the flat position of the group's header row.
		int group = glv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(
				groups((GroupListAdapter) glv.getExpandableListAdapter()).indexOf("好友")));
		Platform.longPress(glv, group);
		FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class,
				started(groups, FriendListActivity.class)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_friend_list_list);
		assertNotNull(find(lv.getAdapter(), R.id.tv_friend_list_item_name, text("杰瑞")));
		int position = 0;
		// The friend's row is found by its bare user id rather than assumed to be at a fixed
		// position.
		while (!((RosterEntry) lv.getAdapter().getItem(position)).getUser().equals("jerry@localhost")) {
			position++;
		}
		lv.performItemClick(null, position, position);
		assertEquals("jerry", started(list, PrivateChatActivity.class).getStringExtra("user"));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static Intent started(Activity from, Class<?> screen) {
		// Takes the next started intent off the queue and checks its target class, so each call
		// consumes one started screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static List<String> groups(GroupListAdapter adapter) {
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			groups.add((String) adapter.getGroup(i));
		}
		return groups;
	}

	private static List<String> members(GroupListAdapter adapter, String group) {
		List<String> members = new ArrayList<String>();
		// A group that does not exist gives g = -1, which ends the loop at once and returns an
		// empty list. The check on the empty group before the add relies on this.
		int g = groups(adapter).indexOf(group);
		for (int i = 0; g >= 0 && i < adapter.getChildrenCount(g); i++) {
			// Child rows are built with no convertView or parent, so each reflects the adapter's
			// current data.
			View row = adapter.getChildView(g, i, false, null, null);
			members.add(((TextView) row.findViewById(R.id.tv_friend_list_item_name)).getText().toString());
		}
		return members;
	}

	/** The group chat's rows as "right:text" or "left:text". */
	private static List<String> lines(LinearLayout shown) {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < shown.getChildCount(); i++) {
			View row = shown.getChildAt(i);
			TextView right = (TextView) row.findViewById(R.id.right_body);
			// A row with no right_body is the other side's message, read from left_body.
			lines.add(right != null ? "right:" + right.getText()
					: "left:" + ((TextView) row.findViewById(R.id.left_body)).getText());
		}
		return lines;
	}
}
