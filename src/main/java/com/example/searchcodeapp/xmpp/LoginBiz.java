/*
 * Logs in on a background thread once the shared XMPP connection is up. It sets the shared login
 * flag and current user that the other biz classes read, and reports the result through the
 * action_login broadcast.
 */
package com.example.searchcodeapp.xmpp;

import android.content.Intent;

import com.example.searchcodeapp.BaseApplication;
import com.example.searchcodeapp.constant.Constant;

public class LoginBiz {
	public void login(final String username,final String password){
		new Thread(){
			@Override
			public void run() {
				try{
					// wait up to 30 seconds for the connection
					boolean isConnection = Constant.xmppConnection.isConnected();
					int count = 300;
					// Checks the connection every 100 ms for up to 300 tries, then gives up with a
					// failure broadcast.
					while(!isConnection&&count>0){
						isConnection = Constant.xmppConnection.isConnected();
						count--;
						sleep(100);
					}
					if(isConnection){
						
						Constant.xmppConnection.login(username, password);
						// The flag mirrors the connection's authenticated state; AddFriendBiz and
						// GroupChatBiz wait on it.
						Constant.isLoginSuccess = Constant.xmppConnection.isAuthenticated();
						if(Constant.isLoginSuccess){
							
							// Full address used as the sender by PrivateChatBiz and GroupChatBiz.
							Constant.currentUser = username+"@"+Constant.serverName;
							Intent intent = new Intent("com.example.xmpp.action_login");
							intent.putExtra("is_success", true);
							BaseApplication.getInstance().sendBroadcast(intent);
						}else{
							Intent intent = new Intent("com.example.xmpp.action_login");
							intent.putExtra("is_success", false);
							BaseApplication.getInstance().sendBroadcast(intent);
						}
					}else{
						Intent intent = new Intent("com.example.xmpp.action_login");
						intent.putExtra("is_success", false);
						BaseApplication.getInstance().sendBroadcast(intent);
					}
				}catch (Exception e) {
					// Any exception, including a rejected login, is reported as is_success false.
					Intent intent = new Intent("com.example.xmpp.action_login");
					intent.putExtra("is_success", false);
					BaseApplication.getInstance().sendBroadcast(intent);
				}
			}
		}.start();
	}
}
