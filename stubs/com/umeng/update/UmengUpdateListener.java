// Stand-in for Umeng's update service (com.umeng.update): the answer callback of UmengUpdateAgent.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
