// Stand-in for Umeng's analytics SDK (com.umeng.analytics), which can't be had here: only the
// members the app calls. Nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
