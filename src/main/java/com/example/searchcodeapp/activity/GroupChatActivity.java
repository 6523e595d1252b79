/*
 * Shows and sends messages for the group chat room held in Constant.currentGroupChat. Sending goes
 * through GroupChatBiz, while display is driven by a broadcast: GroupMessageReceiver redraws every
 * stored message for the room from GroupChatMessageEntity.map whenever the show-group-message
 * action arrives. onCreate registers the receiver and then sends that action itself, so stored
 * messages appear at once; onDestroy unregisters the receiver.
 */
package com.example.searchcodeapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.constant.Constant;
import com.example.searchcodeapp.xmpp.GroupChatBiz;
import com.example.searchcodeapp.xmpp.GroupChatMessageEntity;

import java.util.Vector;

import org.jivesoftware.smack.packet.Message;

public class GroupChatActivity extends Activity {

	EditText etBody;
	TextView btnBack, tvroomname;
	Button btnSubmit;
	ScrollView scrollView;
	LinearLayout linearLayout;
	GroupMessageReceiver groupMessageReceiver;
	LayoutInflater layoutInflater;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.group_chat);
			setupView();
			addListener();
			setData();
			// The receiver inflates each message bubble with this inflater.
			layoutInflater = LayoutInflater.from(this);
			IntentFilter intentFilter = new IntentFilter(
					"com.example.xmpp.action_show_group_message");
			groupMessageReceiver = new GroupMessageReceiver();
			registerReceiver(groupMessageReceiver, intentFilter);

			// 显示当前群聊的消息
			Intent intent = new Intent("com.example.xmpp.action_show_group_message");
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setData() {
		try {
			String room = Constant.currentGroupChat.getRoom();
			if (room.contains("@")) {
				room = room.substring(0, room.indexOf("@"));
			}
			tvroomname.setText(room);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addListener() {

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String body = etBody.getText().toString();
				// Empty input is rejected with a toast; after a send the input field is cleared.
				if (body == null || body.equals("")) {
					Toast.makeText(getApplicationContext(), "不为空", Toast.LENGTH_SHORT).show();
				} else {
					GroupChatBiz groupChatBiz = new GroupChatBiz();
					groupChatBiz.sendMessage(body);
					etBody.setText("");
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 返回输入聊天室名称的页面
				finish();
			}
		});

	}

	private void setupView() {
		etBody = (EditText) findViewById(R.id.et_group_chat_body);
		btnSubmit = (Button) findViewById(R.id.btn_group_chat_send);
		btnBack = (TextView) findViewById(R.id.btn_group_chat_back);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout_group_chat_showMessage);
		scrollView = (ScrollView) findViewById(R.id.sv_group_chat);

		tvroomname = (TextView) findViewById(R.id.tv_group_chat_roomName);

	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			unregisterReceiver(groupMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	class GroupMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String roomname = Constant.currentGroupChat.getRoom();
				// Messages are looked up by the full room name; if there is no entry for the room,
				// nothing is cleared or drawn.
				Vector<Message> vector = GroupChatMessageEntity.map
						.get(roomname);
				if (vector != null) {
					// The whole list is rebuilt on each broadcast, so earlier bubbles are removed
					// first to avoid duplicates.
					linearLayout.removeAllViews();
					for (int i = 0; i < vector.size(); i++) {

						Message msg = vector.get(i);
						String body = null;
						String from = msg.getFrom();
						// Messages whose sender equals Constant.currentUser go in right-hand
						// bubbles without a name. A null sender throws here, and the outer catch
						// stops the rest of the redraw.
						if (from.equals(Constant.currentUser)) {
							body = msg.getBody();
							View view = layoutInflater.inflate(R.layout.right,
									null);
							TextView tv_body = (TextView) view
									.findViewById(R.id.right_body);
							tv_body.setText(body);

							linearLayout.addView(view);
						} else {
							body = msg.getBody();
							View view = layoutInflater.inflate(R.layout.left,
									null);
							TextView tv_body = (TextView) view
									.findViewById(R.id.left_body);

							String name = "";
							if (from.contains("/")) {
								// The nickname is the text after "/" in the sender, e.g.
								// "room1@host/alice" with body "hi" shows "alice说:hi"; a sender
								// without "/" gives an empty name.
								name = from.substring(from.indexOf("/") + 1);
							}

							String message = name + "说" + ":" + body;

							// Incoming messages with a null or empty body are skipped, while the
							// user's own messages are added regardless.
							if (body != null && !body.equals("")) {
								tv_body.setText(message);
								linearLayout.addView(view);
							}
						}

					}
					// Scrolling is posted to run after the receiver returns. It scrolls to content
					// height minus viewport height, e.g. 1200 - 800 = 400, which brings the last
					// bubble into view.
					handler.post(new Runnable() {

						@Override
						public void run() {
							try {
								int height = linearLayout.getHeight();
								int height2 = scrollView.getHeight();
								scrollView.scrollTo(0, height - height2);
							} catch (Exception e) {
							}

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
