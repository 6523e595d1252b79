/*
 * Keeps sent group messages in memory, one Vector per room address, filled by
 * GroupChatBiz.sendMessage.
 */
package com.example.searchcodeapp.xmpp;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.Message;

public class GroupChatMessageEntity {
	public static ConcurrentHashMap<String, Vector<Message>> map = new ConcurrentHashMap<String, Vector<Message>>();
	/**
	 * synchronized so two first messages for one room cannot each create a list and lose one.
	 */
	public static synchronized void addMessage(String roomname,Message msg){
		Vector<Message> vector = map.get(roomname);
		if(vector ==null){
			vector=new Vector<Message>();
			map.put(roomname, vector);
		}
		vector.add(msg);
	}
}
