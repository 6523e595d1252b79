// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.bean;
public class MessageListBean {
	public int getType() { throw new UnsupportedOperationException("skeleton"); } public String getNick_name() { throw new UnsupportedOperationException("skeleton"); } public String getFakeid() { throw new UnsupportedOperationException("skeleton"); } public String getUserid() { throw new UnsupportedOperationException("skeleton"); }
	public long getDate_time() { throw new UnsupportedOperationException("skeleton"); } public int getNoRead() { throw new UnsupportedOperationException("skeleton"); } public void setNoRead(int n) {}
	public String getPlay_length() { throw new UnsupportedOperationException("skeleton"); } public String getLength() { throw new UnsupportedOperationException("skeleton"); } public String getReferer() { throw new UnsupportedOperationException("skeleton"); } public String getContent() { throw new UnsupportedOperationException("skeleton"); }
}
