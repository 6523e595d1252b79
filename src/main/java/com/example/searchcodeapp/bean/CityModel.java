/*
 * Holds a list row's display name together with the index letter of the section it sorts under.
 */
package com.example.searchcodeapp.bean;

/**
 * 列表的一行：名称和它所在分组的索引字母
 */
public class CityModel {
	private String cityName;
	private String nameSort;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
}
