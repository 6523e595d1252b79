// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.bean;
public class UserBean {
	public UserBean(String userName, String pwdMd5) {}
	public void setSlaveSid(String s) {} public void setSlaveUser(String s) {}
	public String getSlaveSid() { throw new UnsupportedOperationException("skeleton"); } public String getSlaveUser() { throw new UnsupportedOperationException("skeleton"); } public String getToken() { throw new UnsupportedOperationException("skeleton"); }
	public String getUserName() { throw new UnsupportedOperationException("skeleton"); } public String getFakeId() { throw new UnsupportedOperationException("skeleton"); } public String getLatestMsgId() { throw new UnsupportedOperationException("skeleton"); }
	public String getaddTime() { throw new UnsupportedOperationException("skeleton"); } public String getendTime() { throw new UnsupportedOperationException("skeleton"); }
	public void setaddTime(String s) {} public void setendTime(String s) {}
}
