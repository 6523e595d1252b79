// Stand-in for Umeng's update service (com.umeng.update), which can't be had here: only the
// members the app calls. It asks no server: it answers at once, on the main thread, that the
// installed version is the newest.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		final UmengUpdateListener answer = listener;
		if (answer == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer.onUpdateReturned(UpdateStatus.No, null);
			}
		});
	}
}
