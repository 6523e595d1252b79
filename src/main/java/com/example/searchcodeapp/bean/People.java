// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.bean;
public class People {
	public void setName(String s) {} public void setTel(String s) {} public void setEmail(String s) {} public void setAdr(String s) {}
	public String getName() { throw new UnsupportedOperationException("skeleton"); } public String getTel() { throw new UnsupportedOperationException("skeleton"); } public String getEmail() { throw new UnsupportedOperationException("skeleton"); } public String getAdr() { throw new UnsupportedOperationException("skeleton"); }
}
