/*
 * Sets up the XMPP session when the application starts. onCreate reads host, port and server name
 * from string resources, stores the connection in Constant, connects it on a background thread and
 * registers the interceptor and listeners defined below. Incoming packets are routed by filter:
 * chat messages go into PrivateChatMessageEntity, group messages from other users go into
 * GroupChatMessageEntity, and roster packets trigger a roster dump, each followed by a broadcast
 * intent with no extras. A ChatManager listener shows a status bar notification for each message
 * in a chat. State is shared through static fields here and in Constant.
 */
package com.example.searchcodeapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.android.basesupport.App;
import com.example.searchcodeapp.activity.PrivateChatActivity;
import com.example.searchcodeapp.constant.Constant;
import com.example.searchcodeapp.utils.ServiceBroadcastReceiver;
import com.example.searchcodeapp.xmpp.GroupChatMessageEntity;
import com.example.searchcodeapp.xmpp.PrivateChatMessageEntity;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;

public class BaseApplication extends App {

	/**
	 * Assigned in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	private static BaseApplication instance = null;
	/**
	 * Holds the local part of the sender of the most recent notification, written by
	 * showNotification.
	 */
	public static String User = null;
	
	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 1建立连接
		Context context = getApplicationContext();

		String host = context.getString(R.string.host);
		// A port resource that is not a number throws here and aborts onCreate before any
		// connection exists.
		int port = Integer.parseInt(context.getString(R.string.port));
		Constant.serverName = context.getString(R.string.server_name);
		ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(host, port, Constant.serverName);

		// 是否自动重连
		connectionConfiguration.setReconnectionAllowed(true);
		// 设置SecurityMode
		connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		// 是否启用SASL认证
		connectionConfiguration.setSASLAuthenticationEnabled(false);
		// 是否压缩
		connectionConfiguration.setCompressionEnabled(false);

		// Created and published in Constant before the connect thread starts; the listeners below
		// are attached right after the thread starts, without waiting for connect to finish.
		Constant.xmppConnection = new XMPPConnection(connectionConfiguration);

		// 连接
		new Thread() {
			@Override
			public void run() {
				try {
					// connect blocks on the network, which Android forbids on the main thread; a
					// failure is only printed, and nothing here retries it.
					Constant.xmppConnection.connect();
					Constant.xmppConnection.isConnected();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// 2添加拦截器
		AllPacketInterceptor allPacketInterceptor = new AllPacketInterceptor();
		// A null filter means the interceptor sees every outgoing packet.
		Constant.xmppConnection.addPacketInterceptor(allPacketInterceptor, null);
		// 3添加测试用的监听
		AllPacketListener allPacketListener = new AllPacketListener();
		// Also unfiltered: every incoming packet is logged with its full XML.
		Constant.xmppConnection.addPacketListener(allPacketListener, null);
		// 私聊消息过滤器
		PrivateChatFilter privateChatFilter = new PrivateChatFilter();
		PrivateChatListener privateChatListener = new PrivateChatListener();
		// The filter passes only chat-type messages, so the listener's cast to Message always
		// holds.
		Constant.xmppConnection.addPacketListener(privateChatListener, privateChatFilter);
		//群聊消息过滤器
		GroupChatFilter groupChatFilter =new GroupChatFilter();
		GroupChatListener groupChatListener=new GroupChatListener();
		Constant.xmppConnection.addPacketListener(groupChatListener, groupChatFilter);
		//无论谁发消息都会监听到
		ChatManager chatManager=Constant.xmppConnection.getChatManager();
		// Each new Chat gets a message listener that raises a notification; this runs beside the
		// packet listeners above, which feed the message stores.
		chatManager.addChatListener(new MyChatManagerListener());
		//添加好友列表更新监听
		RosterUpdateListener rosterUpdateListener=new RosterUpdateListener();
		PacketTypeFilter packetTypeFilter=new PacketTypeFilter(RosterPacket.class);
		Constant.xmppConnection.addPacketListener(rosterUpdateListener, packetTypeFilter);
		// 每分钟检查新消息服务：TIME_TICK只发给代码中注册的接收者
		registerReceiver(new ServiceBroadcastReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
	}
	//暂不需要逻辑
	@Override
	protected void afterCreate() {

	}

	@Override
	protected void beforeExit() {

	}

	class AllPacketInterceptor implements PacketInterceptor {
		// 拦截所有发送的消息
		@Override
		public void interceptPacket(Packet packet) {
			// Only the kind and id: the legacy login packet carries the password in clear.
			Log.i("interceptPacket", packet.getClass().getName() + "," + packet.getPacketID());

		}
	}

	class AllPacketListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			Log.i("processPacket", "class name=" + packet.getClass().getName() + "," + "xml=" + packet.toXML());

		}

	}
	/**
	 * Accepts a packet only when it is a Message of type chat; every other message type and every
	 * non-message packet is rejected.
	 */
	class PrivateChatFilter implements PacketFilter {

		@Override
		public boolean accept(Packet packet) {
			if (packet instanceof Message) {
				Message msg = (Message) packet;
				Message.Type type = msg.getType();
				if (Message.Type.chat == type) {
					return true;
				}
			}
			return false;
		}
	}

	class PrivateChatListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			Message msg = (Message) packet;
			String from = msg.getFrom();
			String body = msg.getBody();
			// Strips the resource so that all of a contact's devices share one key:
			// "user@server/phone" becomes "user@server".
			if (from.contains("/")) {
				int index = from.indexOf("/");
				from = from.substring(0, index);
			}
			PrivateChatMessageEntity.addMessage(from, msg);
			//发送显示私聊消息的广播
			Intent intent=new Intent("com.example.xmpp.action_show_message");
			// The intent carries no extras; receivers learn of the new message only through
			// PrivateChatMessageEntity.
			sendBroadcast(intent);
			Log.i("私聊", from + "说" + body);
		}

	}
	class GroupChatFilter implements PacketFilter {

		@Override
		public boolean accept(Packet packet) {
			if (packet instanceof Message) {
				Message msg = (Message) packet;
				if (Message.Type.groupchat == msg.getType()) {
					return true;
				}
			}
			return false;
		}
	}

	class GroupChatListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			Message msg = (Message) packet;
			String from = msg.getFrom();
			String body = msg.getBody();
			// Room messages come from room@service/nickname: for "room@conf/bob", username is
			// "bob" and roomname is "room@conf"; with no slash, username stays empty and roomname
			// is the whole address.
			String username = "";
			if (from.contains("/")) {
				int index = from.indexOf("/");
				username = from.substring(index + 1);
			}
			Log.i("群聊", username + "说" + body);
			String roomname;
			if (from.contains("/")) {
				roomname = from.substring(0, from.indexOf("/"));
			} else {
				roomname = from;
			}
			// Needs Constant.currentUser to be set and to contain "@". For "bob@server" this gives
			// "bob", and a room message whose nickname matches it, such as the room echoing the
			// user's own post, is neither stored nor broadcast.
			String currentUsername=Constant.currentUser.substring(0, Constant.currentUser.indexOf("@"));
			//如果发送的消息的用户名不是当前登录的用户名
			if (!username.equals(currentUsername)) {
				//将消息添加进集合
				GroupChatMessageEntity.addMessage(roomname, msg);
				//发送显示群聊消息的广播
				Intent intent=new Intent("com.example.xmpp.action_show_group_message");
				getInstance().sendBroadcast(intent);
			}
			
		}

	}
	class MyChatManagerListener implements ChatManagerListener {

		@Override
		public void chatCreated(Chat chat, boolean arg1) {
			// 添加消息监听
			chat.addMessageListener(new MessageListener() {
				
				@Override
				public void processMessage(Chat arg0, Message message) {
					// Holds the sender and the body; split("@")[0] then keeps only the local part,
					// so "bob@server/res" is shown as "bob".
					String[] MsgInfo={message.getFrom(),message.getBody()};
					//发送显示消息的广播
					Intent intent=new Intent("com.example.xmpp.action_show__message");
					getInstance().sendBroadcast(intent);
					String[] UserName=MsgInfo[0].split("@");
					showNotification(UserName[0], MsgInfo[1]);
				}
			});
			
		}
		
	}
	/**
	 * 显示消息通知
	 * @param user 用户名
	 * @param message 消息
	 */
	private void showNotification(String user,String message) {
		// Each call overwrites User, so it names only the latest sender.
		User=user;
		//获取系统通知管理器
		NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification notification=new Notification(R.drawable.icon_start_voice_logo, "您有条新的消息", System.currentTimeMillis());
		//当点击消息时自动消除
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		//设置通知标题
		CharSequence contentTitle=user+"发来消息";
		//设置通知内容
		CharSequence contentText=message;
		//点击该通知后　要跳转的页面
		Intent notificationIntent=new Intent(this,PrivateChatActivity.class);
		//设置点击通知　后跳转的页面
		PendingIntent contentIntent=PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		// Notifying with the fixed id 0 replaces the previous notification, so only the newest
		// message stays visible.
		manager.notify(0, notification);
		
		
	}
	class RosterUpdateListener implements PacketListener{

		@Override
		public void processPacket(Packet packet) {
			// Runs for every roster packet and logs each group and its members from the
			// connection's current roster; contacts in no group are not logged, since only
			// getGroups is walked.
			ArrayList<RosterGroup> list=new ArrayList<RosterGroup>(Constant.xmppConnection.getRoster().getGroups());
			for (int i = 0; i < list.size(); i++) {
				RosterGroup rosterGroup=list.get(i);
				Log.i("好友分类", rosterGroup.getName());
				ArrayList<RosterEntry> listEntry=new ArrayList<RosterEntry>(rosterGroup.getEntries());
				for (int j = 0; j < listEntry.size(); j++) {
					RosterEntry rosterEntry=listEntry.get(j);
					String userId=rosterEntry.getUser();
					Log.i("好友", userId);
				}
			}
			//发送广播　通知界面更新好友列表
			Intent intent=new Intent("com.example.xmpp.action_roster_update");
			// Carries no extras, so it only signals that the roster changed.
			sendBroadcast(intent);
		}
		
	}

}
