/*
 * Holds one row of the local message table as GetDatasFromWeb.deliver reads it.
 */
package com.example.searchcodeapp.bean;

/**
 * 消息列表中的一条粉丝消息（GetDatasFromWeb从网络取得并存入本地数据库）
 */
public class MessageListBean {
	private String msgId;// 消息id
	private int type;// 1文字 2图片 3语音
	private String fakeid;
	private String nick_name;
	private long date_time;// 秒
	private String content;
	private String play_length;// 语音时长（毫秒）
	private String length;// 语音字节数
	/**
	 * For rows stored by GetDatasFromWeb.fetch, this holds the list request's URL rather than a
	 * value from the response.
	 */
	private String referer;
	private int noRead;// 该粉丝的未读数

	/**
	 * Parameters follow the column order id, type, fakeid, nick_name, date_time, content,
	 * play_length, length, referer, no_read, which deliver reads by index.
	 */
	public MessageListBean(String msgId, int type, String fakeid, String nick_name, long date_time,
			String content, String play_length, String length, String referer, int noRead) {
		this.msgId = msgId;
		this.type = type;
		this.fakeid = fakeid;
		this.nick_name = nick_name;
		this.date_time = date_time;
		this.content = content;
		this.play_length = play_length;
		this.length = length;
		this.referer = referer;
		this.noRead = noRead;
	}

	public String getMsgId() {
		return msgId;
	}

	public int getType() {
		return type;
	}

	public String getFakeid() {
		return fakeid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public long getDate_time() {
		return date_time;
	}

	public String getContent() {
		return content;
	}

	public String getPlay_length() {
		return play_length;
	}

	public String getLength() {
		return length;
	}

	public String getReferer() {
		return referer;
	}

	public int getNoRead() {
		return noRead;
	}

	/**
	 * Only noRead can change after construction.
	 */
	public void setNoRead(int noRead) {
		this.noRead = noRead;
	}
}
