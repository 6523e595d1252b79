// Stand-in for the Youmi ad SDK (net.youmi.android), which can't be had here: only the members
// the app calls. No ads are fetched; it keeps the app id it was given.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static AdManager instance;
	private String appId;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		this.appId = appId;
	}
}
