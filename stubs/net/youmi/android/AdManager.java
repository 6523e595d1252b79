// Stand-in for the Youmi ad SDK (net.youmi.android), which can't be had here: only the members
// the app calls. No ads are fetched.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
