// Stand-in for Umeng's update service (com.umeng.update): what a newer version would be.
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
