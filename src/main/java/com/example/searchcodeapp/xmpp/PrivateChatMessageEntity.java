/*
 * Holds sent private messages in memory, one Vector per recipient address, filled by
 * PrivateChatBiz.
 */
package com.example.searchcodeapp.xmpp;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.Message;

public class PrivateChatMessageEntity {
	public static ConcurrentHashMap<String, Vector<Message>> map = new ConcurrentHashMap<String, Vector<Message>>();
	/**
	 * synchronized so the check-then-put for a new recipient cannot race and drop a list.
	 */
	public static synchronized void addMessage(String to,Message msg){
		Vector<Message> vector = map.get(to);
		if(vector ==null){
			vector=new Vector<Message>();
			map.put(to, vector);
		}
		vector.add(msg);
	}
}
