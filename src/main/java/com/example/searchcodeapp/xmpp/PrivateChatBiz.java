/*
 * Sends a one-to-one chat message on a background thread. It records the message under the
 * recipient's address and broadcasts action_show_message so views can redraw.
 */
package com.example.searchcodeapp.xmpp;

import android.content.Intent;

import com.example.searchcodeapp.BaseApplication;
import com.example.searchcodeapp.constant.Constant;

import org.jivesoftware.smack.packet.Message;

public class PrivateChatBiz {
	public void sendMessage(final String toUsername,final String body){
		new Thread(){
			@Override
			public void run() {
				try{
					String to = toUsername+"@"+Constant.serverName;
					Message msg = new Message();
					msg.setFrom(Constant.currentUser);
					msg.setTo(to);
					msg.setType(Message.Type.chat);
					msg.setBody(body);
					Constant.xmppConnection.sendPacket(msg);	
					// Stored only after sendPacket returns; if anything throws, nothing is stored
					// or broadcast.
					PrivateChatMessageEntity.addMessage(to, msg);
					Intent intent = new Intent("com.example.xmpp.action_show_message");
					BaseApplication.getInstance().sendBroadcast(intent);
				}catch (Exception e) {
				}
			}
		}.start();
	}
}
