/*
 * Chat screen for one friend: typed text or a picked face is sent through PrivateChatBiz, and the
 * conversation is redrawn from PrivateChatMessageEntity.map each time an "action_show_message"
 * broadcast arrives. onCreate binds views and listeners, resolves the friend name and registers
 * the receiver. onStart sends that broadcast, and onDestroy unregisters the receiver. The receiver
 * turns the friend's stored messages into two index-aligned lists, senders and bodies, for
 * PrivateConversationAdapter.
 */
package com.example.searchcodeapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.searchcodeapp.BaseApplication;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.FaceAdapter;
import com.example.searchcodeapp.adapter.PrivateConversationAdapter;
import com.example.searchcodeapp.utils.ChatUtil;
import com.example.searchcodeapp.xmpp.PrivateChatBiz;
import com.example.searchcodeapp.xmpp.PrivateChatMessageEntity;

import java.util.ArrayList;
import java.util.Vector;

import org.jivesoftware.smack.packet.Message;

public class PrivateChatActivity extends Activity {
	EditText etBody;
	TextView tvFriendName;
	LinearLayout linearLayout;
	ScrollView scrollView;
	TextView btnBack;
	Button btnSend;
	String friendUser;
	ListView listview;
	Handler handler = new Handler();
	ArrayList<String> Arrfrom;
	ArrayList<String> Arrbody;
	ShowMessageReceiver showMessageReceiver;
	
	Button btnFace;
	GridView gridView;
	FaceAdapter faceAdapter;
	LayoutInflater layoutInflater;
	
	String body = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.private_chat);

			setupView();

			addListener();

			// The "user" extra names the friend; when it is absent, BaseApplication.User is used
			// instead.
			friendUser = getIntent().getStringExtra("user");
			if(friendUser == null)
			{
				friendUser = BaseApplication.User;
			}
			
			// The receiver is registered here in onCreate, which runs before onStart, so the
			// broadcast sent in onStart already finds it listening.
			IntentFilter intentFilter = new IntentFilter(
					"com.example.xmpp.action_show_message");
			// 创建和注册广播过滤器
			showMessageReceiver = new ShowMessageReceiver();
			registerReceiver(showMessageReceiver, intentFilter);
			
			
			layoutInflater = LayoutInflater.from(this);
			setupData();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}

	// 加载表情数据
	private void setupData() {
		// Runs after friendUser is resolved, so the title shows the fallback name when no extra
		// was given.
		tvFriendName.setText(friendUser);
		
		faceAdapter = new FaceAdapter(this);
		gridView.setAdapter(faceAdapter);
	}

	@Override
	protected void onStart() {
		// Runs on every start: shows the messages already kept for this friend.
		sendBroadcast(new Intent("com.example.xmpp.action_show_message"));
		super.onStart();
	}

	private void addListener() {

		// 添加grideView的item点击事件
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter's item id serves as the face's image id; ChatUtil.addFaceTag
						// wraps it into the body, which is sent at once without touching the text
						// box.
						int imageId = (int) faceAdapter.getItemId(position);
						String body = ChatUtil.addFaceTag(String.valueOf(imageId));
						PrivateChatBiz privateChatBiz = new PrivateChatBiz();
						privateChatBiz.sendMessage(friendUser, body);
					}
				});

				// 添加聊天表情按钮点击事件
				btnFace.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 表情面板隐藏时显示，否则隐藏
						if (gridView.getVisibility() == View.GONE) {
							gridView.setVisibility(View.VISIBLE);
						} else {
							gridView.setVisibility(View.GONE);
						}
					}
				});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty string is skipped; whitespace-only text still passes isEmpty and
				// is sent, and the box is cleared only after a send.
				body = etBody.getText().toString();
				if (!body.isEmpty()) {
					PrivateChatBiz privateChatBiz = new PrivateChatBiz();
					privateChatBiz.sendMessage(friendUser, body);
					etBody.setText("");
				}
			}
		});
	}

	private void setupView() {
		btnBack = (TextView) findViewById(R.id.btn_private_chat_back);
		btnSend = (Button) findViewById(R.id.btn_private_chat_send);
		etBody = (EditText) findViewById(R.id.et_private_chat_body);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout_showMessage);
		scrollView = (ScrollView) findViewById(R.id.sv_private_chat);
		tvFriendName = (TextView) findViewById(R.id.tv_private_chat_friendName);
		
		listview = (ListView) findViewById(R.id.list);
		
		btnFace = (Button) findViewById(R.id.btn_private_chat_sendFace);
		gridView = (GridView) findViewById(R.id.gridView_face);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		super.onDestroy();
		// 注销广播接收器
		unregisterReceiver(showMessageReceiver);
	}

	/**
	 * Each broadcast rebuilds the whole list from the shared map instead of appending to what is
	 * on screen.
	 */
	class ShowMessageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The lists are fresh on every call, so the view shows the full stored history for
			// this friend.
			Arrfrom = new ArrayList<String>();
			Arrbody = new ArrayList<String>();
			try
			{
				// Map keys carry a host suffix; for example, friend "bob" is looked up as
				// "bob@localhost".
				String frienName = friendUser + "@localhost";
				Vector<Message> vector = PrivateChatMessageEntity.map.get(frienName);
	
				if(vector == null || vector == null)
				{
					// With no stored messages, the list keeps whatever adapter it already had.
					return;
				}
				
				// 增加新消息
				for(int i=0;i<vector.size();i++)
				{
					Message msg = vector.get(i);
					
					String from = msg.getFrom();
					String body = msg.getBody();
					// Skipping null bodies keeps Arrfrom and Arrbody the same length, so index i
					// in both refers to one message.
					if(body != null)
					{
						Arrfrom.add(from);
						Arrbody.add(body);
					}
					
				}
				Log.i("info", Arrfrom.toString()+"-----------"+Arrbody.toString());     
				// An adapter is set only when at least one message has a body.
				if(Arrfrom.size()>0)
				{
				    PrivateConversationAdapter adpter = new PrivateConversationAdapter(PrivateChatActivity.this, Arrfrom, Arrbody); 
				    listview.setAdapter(adpter);
				    // ALWAYS_SCROLL keeps the newest message in view when the data changes.
				    listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	}
}
