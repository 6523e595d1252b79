package com.example.searchcodeapp.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.WeChatLoader;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.MD5Util;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.MessagefragmentActivity;
import com.example.searchcodeapp.adapter.MessageAdapter1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The running replacement platform (stubs/wechat/start.sh) as the tests see it: its admin paths,
 * the seeded account, and waiting for the app's background work.
 */
public class Platform {
	public static final String USER = "saoma";
	public static final String PASSWORD = "helper123";

	/** GET of an admin path (reset, verifycode?username=, fanmessage?..., expire). */
	public static String admin(String pathAndQuery) throws Exception {
		return WeChatLoader.request("https://mp.weixin.qq.com/stub-admin/" + pathAndQuery, null, null, null).text();
	}

	/** The platform back at its seed; the seeded account logged in and stored as the app's user. */
	public static UserBean resetAndLogIn(Context context) throws Exception {
		admin("reset");
		UserBean user = new UserBean(USER, MD5Util.getMD5Str(PASSWORD));
		assertTrue(GetUserUtil.autoLoginBackGroud(context, user) == 1);
		return user;
	}

	/** The fans' message list as the stored user opens it, once its first page is shown. */
	public static MessagefragmentActivity messageList() throws Exception {
		MessagefragmentActivity list = Robolectric.buildActivity(MessagefragmentActivity.class).setup().get();
		waitFor(() -> messageRow(list, 9) != null);
		return list;
	}

	/** Row pos of the message list (the adapter keeps one view per message), null if not loaded. */
	public static View messageRow(MessagefragmentActivity list, int pos) {
		MessageAdapter1 rows = messageAdapter(list);
		return rows == null || rows.getCount() <= pos ? null : rows.getView(pos, null, null);
	}

	/** The message list's own adapter, without the pull-to-refresh header around it. */
	public static MessageAdapter1 messageAdapter(MessagefragmentActivity list) {
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.message_listview);
		ListAdapter rows = view.getRefreshableView().getAdapter();
		if (rows instanceof HeaderViewListAdapter) {
			rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
		}
		return (MessageAdapter1) rows;
	}

	/** A finger held on the list's row at this position (headers counted) once it is shown, then lifted. */
	public static void longPress(ListView list, int position) throws Exception {
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the list lay out
			return list.getChildAt(position - list.getFirstVisiblePosition()) != null;
		});
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the main looper until the condition holds (at most 20 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 20);
	}

	public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
