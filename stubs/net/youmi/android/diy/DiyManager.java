// Stand-in for the Youmi offer-wall SDK (net.youmi.android.diy), which can't be had here: only the
// members the app calls. No wall is fetched; a toast names the wall that was asked for.
package net.youmi.android.diy;

import android.content.Context;
import android.widget.Toast;

public class DiyManager {

	public static void showRecommendAppWall(Context context) {
		Toast.makeText(context, "应用推荐", Toast.LENGTH_SHORT).show();
	}

	public static void showRecommendGameWall(Context context) {
		Toast.makeText(context, "游戏推荐", Toast.LENGTH_SHORT).show();
	}
}
