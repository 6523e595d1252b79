/*
 * Adds a roster entry for another user on a background thread and reports the outcome through the
 * action_add_friend broadcast with an is_success extra.
 */
package com.example.searchcodeapp.xmpp;

import android.content.Context;
import android.content.Intent;

import com.example.searchcodeapp.BaseApplication;
import com.example.searchcodeapp.constant.Constant;

import org.jivesoftware.smack.Roster;

public class AddFriendBiz {
	public void addFriend(final String username,final String nickname,final String[] groups){
		new Thread(){
			@Override
			public void run() {
				try{
					// wait up to 100 seconds for the login to complete
					int count = 1000;
					// Polls the shared login flag every 100 ms, at most 1000 times. After that it
					// tries anyway, and any exception ends in the failure broadcast.
					while(count>0){
						if(Constant.isLoginSuccess){
							break;
						}
						sleep(100);
						count--;
					}
					// Users are addressed as username@serverName, the same form LoginBiz uses for
					// the current user.
					String user = username+"@"+Constant.serverName;
					Roster roster = Constant.xmppConnection.getRoster();
					roster.createEntry(user, nickname, groups);
					
					BaseApplication appData = BaseApplication.getInstance();
					Context context = appData.getApplicationContext();
					Intent intent = new Intent("com.example.xmpp.action_add_friend");
					intent.putExtra("is_success", true);
					context.sendBroadcast(intent);
				}catch(Exception e){
					BaseApplication appData = BaseApplication.getInstance();
					Context context = appData.getApplicationContext();
					Intent intent = new Intent("com.example.xmpp.action_add_friend");
					intent.putExtra("is_success", false);
					context.sendBroadcast(intent);
				}
			}
		}.start();
	}
}
