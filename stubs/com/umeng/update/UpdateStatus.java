// Stand-in for Umeng's update service (com.umeng.update): the answers of UmengUpdateAgent.
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
}
