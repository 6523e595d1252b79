/*
 * Carries one account's credentials and session through login: DataParser fills the token, session
 * cookie parts, fakeId, nickname and account number, and GetDatasFromWeb reads the token and
 * cookie for every request and updates latestMsgId.
 */
package com.example.searchcodeapp.bean;

/**
 * 公众号登录用户：账号、MD5密码、会话（slave_sid、slave_user、token）及资料
 */
public class UserBean {
	private String userName;
	private String pwdMd5;
	/**
	 * Session fields start empty rather than null, so they read as "" until login stores real
	 * values.
	 */
	private String slaveSid = "";
	private String slaveUser = "";
	private String token = "";
	private String fakeId = "";
	private String nickName = "";
	private String weixinNumber = "";
	// 最近一次看到的消息id，用于查询新消息数
	private String latestMsgId = "";
	private String addTime = "";
	private String endTime = "";

	/**
	 * Only the account name and password hash are set here; neither has a setter.
	 */
	public UserBean(String userName, String pwdMd5) {
		this.userName = userName;
		this.pwdMd5 = pwdMd5;
	}

	public String getUserName() {
		return userName;
	}

	public String getPwdMd5() {
		return pwdMd5;
	}

	public String getSlaveSid() {
		return slaveSid;
	}

	public void setSlaveSid(String slaveSid) {
		this.slaveSid = slaveSid;
	}

	public String getSlaveUser() {
		return slaveUser;
	}

	public void setSlaveUser(String slaveUser) {
		this.slaveUser = slaveUser;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFakeId() {
		return fakeId;
	}

	public void setFakeId(String fakeId) {
		this.fakeId = fakeId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getWeixinNumber() {
		return weixinNumber;
	}

	public void setWeixinNumber(String weixinNumber) {
		this.weixinNumber = weixinNumber;
	}

	public String getLatestMsgId() {
		return latestMsgId;
	}

	/**
	 * Set by GetDatasFromWeb after a fresh first page, both on the live object and on the copy
	 * saved through GetUserUtil.
	 */
	public void setLatestMsgId(String latestMsgId) {
		this.latestMsgId = latestMsgId;
	}

	public String getaddTime() {
		return addTime;
	}

	public void setaddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getendTime() {
		return endTime;
	}

	public void setendTime(String endTime) {
		this.endTime = endTime;
	}
}
