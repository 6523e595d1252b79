/*
 * Read-only holder of one conversation message, filled by DataParser.parseConversation from a
 * msg_items entry.
 */
package com.example.searchcodeapp.bean;

/**
 * 与一个粉丝对话中的一条消息（粉丝发来的或公众号发出的）
 */
public class MessageBeanDB {
	private String id;
	private String fakeId;// 发送者
	private long dateTime;// 秒
	private String content;
	private int type;// 1文字 2图片 3语音 10图文
	private String nickName;
	/**
	 * Stored as the response gives it; parseConversation turns a missing value into an empty
	 * string.
	 */
	private String referer;
	private String playLength;
	/**
	 * Kept as text; parseConversation uses "0" when the response has none.
	 */
	private String length;

	/**
	 * The argument order differs from MessageListBean's constructor, so callers must follow this
	 * one.
	 */
	public MessageBeanDB(String id, String fakeId, long dateTime, String content, int type,
			String nickName, String referer, String playLength, String length) {
		this.id = id;
		this.fakeId = fakeId;
		this.dateTime = dateTime;
		this.content = content;
		this.type = type;
		this.nickName = nickName;
		this.referer = referer;
		this.playLength = playLength;
		this.length = length;
	}

	public String getId() {
		return id;
	}

	public String getFakeId() {
		return fakeId;
	}

	public long getDateTime() {
		return dateTime;
	}

	public String getContent() {
		return content;
	}

	public int getType() {
		return type;
	}

	public String getNickName() {
		return nickName;
	}

	public String getReferer() {
		return referer;
	}

	public String getPlayLength() {
		return playLength;
	}

	public String getLength() {
		return length;
	}
}
