package com.example.searchcodeapp.xmpp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.searchcodeapp.BaseApplication;
import com.example.searchcodeapp.constant.Constant;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class GroupChatBiz {
	public void join(final String roomname,final String nickname){
		// Set before the thread starts so the chat screen opened right after join sees this room;
		// cleared again if the room is never joined.
		final MultiUserChat multiUserChat = new MultiUserChat(Constant.xmppConnection,
				roomname+"@conference."+Constant.serverName);
		Constant.currentGroupChat = multiUserChat;
		new Thread(){
			@Override
			public void run() {
				try {
					// wait up to 200 seconds for the login to complete
					boolean isLogin = Constant.isLoginSuccess;
					int count = 2000;
					while(!isLogin&&count>0){
						isLogin = Constant.isLoginSuccess;
						sleep(100);
						count--;
					}
					if(isLogin){
						multiUserChat.join(nickname);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 加入失败：不再发往这个聊天室，并告诉用户
				if (Constant.currentGroupChat == multiUserChat) {
					Constant.currentGroupChat = null;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(BaseApplication.getInstance(), "加入聊天室失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
	
	/**
	 * Requires a joined room; without one nothing is sent. The message is sent, stored under the
	 * room address, then the action_show_group_message broadcast follows.
	 */
	public void sendMessage(final String body){
		new Thread(){
			public void run() {
					try{
					Message message = new Message();
					String to = Constant.currentGroupChat.getRoom();
					message.setTo(to);
					message.setFrom(Constant.currentUser);
					message.setBody(body);
					message.setType(Message.Type.groupchat);
					Constant.currentGroupChat.sendMessage(message);
					String roomname = Constant.currentGroupChat.getRoom();
					GroupChatMessageEntity.addMessage(roomname, message);
					
					Intent intent = new Intent("com.example.xmpp.action_show_group_message");
					BaseApplication.getInstance().sendBroadcast(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
