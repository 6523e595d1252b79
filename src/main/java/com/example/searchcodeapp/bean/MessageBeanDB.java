// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.bean;
public class MessageBeanDB {
	public String getId() { throw new UnsupportedOperationException("skeleton"); } public String getFakeId() { throw new UnsupportedOperationException("skeleton"); } public long getDateTime() { throw new UnsupportedOperationException("skeleton"); } public String getContent() { throw new UnsupportedOperationException("skeleton"); }
	public int getType() { throw new UnsupportedOperationException("skeleton"); } public String getNickName() { throw new UnsupportedOperationException("skeleton"); } public String getReferer() { throw new UnsupportedOperationException("skeleton"); } public String getPlayLength() { throw new UnsupportedOperationException("skeleton"); } public String getLength() { throw new UnsupportedOperationException("skeleton"); }
}
