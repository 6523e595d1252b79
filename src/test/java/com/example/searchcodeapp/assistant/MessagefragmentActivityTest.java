/*
 * Drives MessagefragmentActivity, the fans' message list. @Before logs in, builds the activity and
 * waits for the 10-row first page in the adapter returned by Platform.messageAdapter. Tests read
 * rows through row(), which asks the adapter for a view. Paging goes through drag() and pull(),
 * which send a synthetic downward drag to the PullToRefreshListView and idle the main looper until
 * 15 rows arrive. Other cases cover voice playback through the VoiceHolder tag, offline and
 * expired-session reloads, the long-press reply dialog, and leaving before the page arrives. A
 * conversation is checked by building MessageDialogueActivity from the intent the list started.
 */
package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.MessageDialogueActivity;
import com.example.searchcodeapp.activity.MessagefragmentActivity;
import com.example.searchcodeapp.adapter.MessageAdapter1;
import com.example.searchcodeapp.voice.VoiceHolder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The fans' messages, their voice rows and the reply dialog, against the platform. */
@RunWith(RobolectricTestRunner.class)
public class MessagefragmentActivityTest {
	/**
	 * Reassigned by the last test, which needs a fresh screen after clearing the stored user.
	 */
	private MessagefragmentActivity activity;

	@Before
	public void openAsLoggedInUser() throws Exception {
		Platform.resetAndLogIn(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(MessagefragmentActivity.class).setup().get();
		// Every test starts after the first page of 10 rows has arrived.
		waitFor(() -> adapter() != null && adapter().getCount() == 10);
	}

	@Test
	public void messagesWithBadgesPagesRefreshAndOpenAConversation() throws Exception {
		View newest = row(0);
		assertEquals("小明", text(newest, R.id.message_item_text_text_profile));
		assertEquals("今天有优惠吗？", text(newest, R.id.message_item_text_text_content));
		// The time is two digits, a dot, two digits, a space, hh:mm and a trailing space.
		assertTrue(text(newest, R.id.message_item_text_text_time).matches("\\d\\d\\.\\d\\d \\d\\d:\\d\\d "));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.message_item_text_button_star).getVisibility());
		assertEquals("4", text(newest, R.id.message_item_text_button_star));
		// A row with no badge count hides the badge entirely.
		assertEquals(View.GONE, row(8).findViewById(R.id.message_item_text_button_star).getVisibility());
		View picture = row(1);
		// Both the content picture and the head image load asynchronously and separately.
		waitFor(() -> ((ImageView) picture.findViewById(R.id.message_item_img_img_content)).getDrawable() != null
				&& ((ImageView) picture.findViewById(R.id.message_item_img_img_profile)).getDrawable() != null);
		assertEquals("3''", text(row(5), R.id.tv_message_item_voice_img_content));

		// Pulled down, the list adds the next page.
		pull();
		// After one pull the list holds 15 rows, and row 14 is the last of the added page.
		assertEquals("张三", text(row(14), R.id.message_item_text_text_profile));

		// The refresh button reloads the first page; a pull then adds page 2 again.
		activity.findViewById(R.id.tv_head_right).performClick();
		waitFor(() -> adapter().getCount() == 10);
		// pull() itself waits for 15 rows, so this shows page 2 loads again after the refresh.
		pull();

		// A row clears its badge and opens the conversation with that fan.
		row(0).performClick();
		// The adapter keeps one view per message, so the badge change shows in the view it returns
		// again.
		assertEquals(View.GONE, row(0).findViewById(R.id.message_item_text_button_star).getVisibility());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageDialogueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2100000001", next.getStringExtra("fakeid"));
		assertEquals("小明", next.getStringExtra("nName"));
	}

	@Test
	public void voiceRowPlaysAndStopsOnTap() throws Exception {
		// A 3000 ms duration lets playback end on its own within the 4-second idle below.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		TextView voice = (TextView) row(5).findViewById(R.id.tv_message_item_voice_img_content);
		// The tag is set only once the voice bytes have arrived, so playback is tried only after
		// that.
		waitFor(() -> voice.getTag() != null);
		VoiceHolder holder = (VoiceHolder) voice.getTag();
		assertEquals(24044, holder.getBytes().length);

		// Each tap toggles playback: play, stop, play.
		voice.performClick();
		assertTrue(holder.getPlaying());
		voice.performClick();
		assertFalse(holder.getPlaying());
		voice.performClick();
		assertTrue(holder.getPlaying());
		// Idling 4 seconds passes the 3-second duration, so completion clears the playing flag
		// with no tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(holder.getPlaying());
	}

	@Test
	public void withoutNetworkTheNoticeThenTheListAgainAndTheStoredPageWhenThePlatformFails() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(manager);
		// Saved so the network can be restored after the offline check.
		NetworkInfo connected = manager.getActiveNetworkInfo();
		// With no active network, the refresh shows the notice instead of the list.
		network.setActiveNetworkInfo(null);
		activity.findViewById(R.id.tv_head_right).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.llListView).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoMessage).getVisibility());

		// Back online, with the session ended: the stored page, with the badge the list cleared.
		network.setActiveNetworkInfo(connected);
		// The tap happens while online and before the session ends, so the later badge check sees
		// that cleared state.
		row(0).performClick();
		// After this the platform fails the reload, so the 10 rows shown come from the stored
		// page.
		Platform.admin("expire");
		activity.findViewById(R.id.tv_head_right).performClick();
		waitFor(() -> adapter().getCount() == 10);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llListView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoMessage).getVisibility());
		assertEquals("小明", text(row(0), R.id.message_item_text_text_profile));
		assertEquals(View.GONE, row(0).findViewById(R.id.message_item_text_button_star).getVisibility());
	}

	@Test
	public void longPressRepliesThroughTheDialog() throws Exception {
		// Each head image or picture that arrives lays the list out again, which lifts a press.
		waitFor(() -> {
			// Checks all 10 rows for each image id. A row type without that id returns null and is
			// skipped, and any empty image means layout may still change.
			for (int i = 0; i < 10; i++) {
				for (int id : new int[] { R.id.message_item_text_img_profile, R.id.message_item_img_img_profile,
						R.id.message_item_img_img_content, R.id.message_item_voice_img_profile }) {
					ImageView image = (ImageView) row(i).findViewById(id);
					if (image != null && image.getDrawable() == null) {
						return false;
					}
				}
			}
			return true;
		});
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.message_listview)).getRefreshableView();
		// The position is offset by the header views, so the press lands on the first message,
		// 小明's.
		Platform.longPress(list, list.getHeaderViewsCount());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Re:小明", ((TextView) dialog.findViewById(R.id.dialog_edit_text_title)).getText().toString());
		EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit_edit_text);
		TextView counter = (TextView) dialog.findViewById(R.id.dialog_edit_text_num);
		edit.setText(new String(new char[150]).replace('\0', '字'));
		// 150 characters against the 140 limit leave -10, shown in red.
		assertEquals("-10 x", counter.getText().toString());
		assertEquals(Color.RED, counter.getCurrentTextColor());
		// Tapping the counter sets it back to "140 x".
		counter.performClick();
		assertEquals("140 x", counter.getText().toString());

		edit.setText("稍等");
		dialog.findViewById(R.id.dialog_edit_button_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Reopening the dialog on the same row shows the draft left at cancel.
		Platform.longPress(list, list.getHeaderViewsCount());
		dialog = ShadowDialog.getLatestDialog();
		edit = (EditText) dialog.findViewById(R.id.dialog_edit_edit_text);
		assertEquals("稍等", edit.getText().toString());

		// The platform refuses an empty reply: the dialog stays. A reply goes to that fan.
		edit.setText("");
		dialog.findViewById(R.id.dialog_edit_button_sure).performClick();
		// The wait matches the exact text shared with MessageDialogueActivityTest.
		waitFor(() -> MessageDialogueActivityTest.REFUSED.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.isShowing());
		edit.setText("马上就好");
		dialog.findViewById(R.id.dialog_edit_button_sure).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		row(0).performClick();
		MessageDialogueActivity talk = Robolectric.buildActivity(MessageDialogueActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView conversation = (ListView) talk.findViewById(R.id.list);
		// The conversation now has 7 rows, with the dialog's reply as the last.
		waitFor(() -> conversation.getAdapter() != null && conversation.getAdapter().getCount() == 7);
		assertEquals("马上就好", MessageDialogueActivityTest.text(conversation.getAdapter().getView(6, null, conversation), R.id.tv_content));
	}

	@Test
	public void leftBeforeTheMessagesArriveOrPulledWithNoUser() throws Exception {
		// Left at once: the page arriving later finds its loading dialog closed with the screen.
		ActivityController<MessagefragmentActivity> left = Robolectric.buildActivity(MessagefragmentActivity.class).setup();
		// Destroyed before the page arrives; the wait then reads the destroyed instance's adapter,
		// so reaching 10 shows the load finished after destroy.
		left.pause().stop().destroy();
		waitFor(() -> Platform.messageAdapter(left.get()).getCount() == 10);

		// With no user stored there is nothing to load, and a pull just ends.
		activity.getSharedPreferences("wechat_helper", Context.MODE_PRIVATE).edit().clear().commit();
		activity = Robolectric.buildActivity(MessagefragmentActivity.class).setup().get();
		PullToRefreshListView list = drag();
		// The list reports refreshing as soon as the finger lifts.
		assertTrue(list.isRefreshing());
		waitFor(() -> {
			// Each poll idles 50 ms so posted work that ends the refresh can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return !list.isRefreshing();
		});
	}

	/** A finger drags the list down from its top and lets go: the next page. */
	private void pull() throws Exception {
		drag();
		// Idles the looper on each poll so the pull's posted work runs, until the second page
		// makes 15 rows.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return adapter().getCount() == 15;
		});
	}

	/** The finger's drag alone. */
	private PullToRefreshListView drag() {
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.message_listview);
		// Every event shares one timestamp.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// The finger moves from y=120 to 700 in steps of 20, a 600-pixel downward drag from the
		// top.
		for (int y = 120; y <= 700; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
		return list;
	}

	private MessageAdapter1 adapter() {
		return Platform.messageAdapter(activity);
	}

	/** The row as the list shows it (the adapter keeps one view per message). */
	private View row(int position) {
		// Null convertView and parent; the view is checked for null so a missing row fails here.
		View view = adapter().getView(position, null, null);
		assertNotNull(view);
		return view;
	}

	/**
	 * A private copy of MessageDialogueActivityTest.text.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
