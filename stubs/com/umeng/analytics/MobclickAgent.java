// Stand-in for Umeng's analytics SDK (com.umeng.analytics), which can't be had here: only the
// members the app calls. Nothing is counted or sent; it only keeps the resume/pause pairing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private static int resumed;

	public static void onResume(Context context) {
		resumed++;
	}

	public static void onPause(Context context) {
		resumed--;
	}
}
