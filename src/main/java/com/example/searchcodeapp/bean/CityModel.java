// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.bean;
public class CityModel {
	public void setCityName(String s) {} public void setNameSort(String s) {}
	public String getCityName() { throw new UnsupportedOperationException("skeleton"); } public String getNameSort() { throw new UnsupportedOperationException("skeleton"); }
}
