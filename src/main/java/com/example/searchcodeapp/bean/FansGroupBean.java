/*
 * Holds a group's id, name and count as strings, empty by default and exposed only through
 * getters.
 */
package com.example.searchcodeapp.bean;

/**
 * 粉丝群实体类
 * @Description:FansGroup
 */
public class FansGroupBean {
	private String id = "";
	private String name = "";
	private String cnt = "";

	public String getGroupId() {
		return id;
	}

	public String getGroupName() {
		return name;
	}

	public String getGroupCnt() {
		return cnt;
	}
}
