package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.MessageDialogueActivityTest.text;
import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.MaterialManagementActvity;
import com.example.searchcodeapp.activity.MessageDialogueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The 图文, 图片 and 语音 materials, opened from a conversation and sent to the fan. */
@RunWith(RobolectricTestRunner.class)
public class MaterialManagementActvityTest {
	private MessageDialogueActivity talk;
	private MaterialManagementActvity screen;
	private ListView items;

	@Test
	public void materialsAreListedAndSentToTheFan() throws Exception {
		Platform.resetAndLogIn(RuntimeEnvironment.getApplication());
		talk = Robolectric.buildActivity(MessageDialogueActivity.class,
				new Intent().putExtra("fakeid", "2100000001").putExtra("nName", "小明")).setup().get();
		ListView conversation = (ListView) talk.findViewById(R.id.list);
		waitFor(() -> conversation.getAdapter() != null && conversation.getAdapter().getCount() == 6);

		// 图文 first, with covers; one goes out and the screen closes.
		open(0);
		assertEquals("扫码小技巧", text(row(1), R.id.tv_time));
		waitFor(() -> shownHeight(1) == 90);
		send(0, Activity.RESULT_CANCELED);

		// 图片 with thumbnails; the one sent shows in the reloaded conversation.
		open(R.id.rb_picture);
		assertEquals("图片名称：店面.jpg", text(row(0), R.id.tv_Name));
		waitFor(() -> shownHeight(0) == 60);
		send(0, Activity.RESULT_OK);
		waitFor(() -> conversation.getAdapter().getCount() == 8);
		View sent = conversation.getAdapter().getView(7, null, conversation);
		assertEquals(View.VISIBLE, sent.findViewById(R.id.iv_Public_Road_send_picture).getVisibility());

		// 语音: the files are downloaded, a tap plays and stops one, one goes out.
		open(R.id.rb_voice);
		assertEquals("营业时间.mp3", text(row(1), R.id.tv_Name));
		assertEquals("16''", text(row(1), R.id.tv_length));
		waitFor(() -> ShadowToast.showedToast("文件下载完成:600001") && ShadowToast.showedToast("文件下载完成:600002"));
		View voice = row(1);
		// a file the player can't read leaves the row as it was
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		voice.findViewById(R.id.relative_void).performClick();
		assertEquals(View.VISIBLE, voice.findViewById(R.id.tv_click_start).getVisibility());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(16000, 0));
		voice.findViewById(R.id.relative_void).performClick();
		assertEquals(View.VISIBLE, voice.findViewById(R.id.tv_Stop_voice).getVisibility());
		// a tap on the other row stops it, and it shows so
		row(0).findViewById(R.id.relative_void).performClick();
		assertEquals(View.VISIBLE, voice.findViewById(R.id.tv_click_start).getVisibility());
		send(1, Activity.RESULT_OK);
		waitFor(() -> conversation.getAdapter().getCount() == 9);
		sent = conversation.getAdapter().getView(8, null, conversation);
		assertEquals(View.VISIBLE, sent.findViewById(R.id.ll_Public_Road_send_voice).getVisibility());
	}

	/** The conversation's material button, then the tab (0: the 图文 shown at start). */
	private void open(int tab) throws Exception {
		talk.findViewById(R.id.image_Recording).performClick();
		screen = Robolectric.buildActivity(MaterialManagementActvity.class,
				shadowOf(talk).peekNextStartedActivityForResult().intent).setup().get();
		items = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
		if (tab != 0) {
			Object contents = items.getAdapter();
			screen.findViewById(tab).performClick();
			waitFor(() -> items.getAdapter() != contents && items.getAdapter().getCount() == 2);
		}
	}

	/** A tap on an item sends it; the answer closes the screen with that result for the conversation. */
	private void send(int position, int result) throws Exception {
		ShadowToast.reset();// a voice download may still toast after the answer
		items.performItemClick(row(position), position, position);
		waitFor(() -> ShadowToast.showedToast("回复成功") && screen.isFinishing());
		assertEquals(result, shadowOf(screen).getResultCode());
		shadowOf(talk).receiveResult(shadowOf(talk).getNextStartedActivityForResult().intent, result, null);
	}

	/** Height of the picture row position shows (the placeholder's is 48). */
	private int shownHeight(int position) {
		Drawable picture = ((ImageView) row(position).findViewById(R.id.iv_picture)).getDrawable();
		return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getHeight() : 0;
	}

	/** Row position as the list shows it, laid out so loaded images find it by tag. */
	private View row(int position) {
		items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		items.layout(0, 0, 480, 800);
		return items.getChildAt(position);
	}
}
