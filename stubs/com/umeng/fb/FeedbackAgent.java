// Stand-in for Umeng's feedback SDK (com.umeng.fb), which can't be had here: only the members the
// app calls. Nothing is synced or sent; the feedback screen is a toast naming it.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Toast.makeText(context, "意见反馈", Toast.LENGTH_SHORT).show();
	}
}
