// Stand-in for Umeng's push SDK (com.umeng.message), which can't be had here: only the members
// the app calls. No push channel is opened; it keeps one agent.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
