/*
 * Starts a manual update check and shows a toast with its outcome.
 */
package com.example.searchcodeapp.utils;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 手动检查更新，并告诉用户结果
 */
public class CheckUpdateUtil {

	public static void moreCheckUpdate(final Context context) {
		// The listener is registered before the check starts so the check reports to it, and it is
		// set statically for every later check too.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case UpdateStatus.Yes:
					Toast.makeText(context, "发现新版本" + updateInfo.version, Toast.LENGTH_SHORT).show();
					break;
				case UpdateStatus.No:
					Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					break;
				// Any status other than Yes or No is shown as a connection timeout.
				default:
					Toast.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		UmengUpdateAgent.forceUpdate(context);
	}
}
