package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.MessagePictureActivity;
import com.example.searchcodeapp.activity.MessagefragmentActivity;
import com.example.searchcodeapp.utils.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picture of the message list, large, cached, zoomed up to 4x, closed by a tap. */
@RunWith(RobolectricTestRunner.class)
public class MessagePictureActivityTest {
	private MessagefragmentActivity list;
	private TouchImageView image;

	@Test
	public void eachPictureOpensLargeZoomsAndClosesOnTap() throws Exception {
		Platform.resetAndLogIn(RuntimeEnvironment.getApplication());
		list = Platform.messageList();
		// Rows 1 and 6 are 小明's and Lily's pictures: each opens its own, large.
		waitFor(() -> loaded(1) && loaded(6));
		open(1);
		Bitmap first = shown();
		open(6);
		Bitmap second = shown();
		assertEquals(320, first.getWidth());
		assertEquals(320, second.getWidth());
		assertNotSame(first, second);

		// Cached: the picture shows again after the session has ended, when no download can
		// succeed (the list may have fetched it twice, so it need not be the same object).
		Platform.admin("expire");
		MessagePictureActivity viewer = open(1);
		assertEquals(first.getWidth(), shown().getWidth());

		// Two fingers spread far apart zoom to 4 times the fitted size, no more.
		float fitted = scale();
		touch(MotionEvent.ACTION_DOWN, 60);
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 260);
		for (int d = 100; d <= 1000; d += 25) {
			touch(MotionEvent.ACTION_MOVE, 160 - d, 160 + d);
		}
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, -840, 1160);
		touch(MotionEvent.ACTION_UP, -840);
		assertEquals(4 * fitted, scale(), 0.001);
		assertFalse(viewer.isFinishing());
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_UP, 100);
		assertTrue(viewer.isFinishing());
	}

	private boolean loaded(int row) {
		return Boolean.TRUE.equals(Platform.messageRow(list, row).findViewById(R.id.message_item_img_img_content).getTag());
	}

	private MessagePictureActivity open(int row) {
		Platform.messageRow(list, row).findViewById(R.id.message_item_img_img_content).performClick();
		MessagePictureActivity viewer = Robolectric.buildActivity(MessagePictureActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		image = (TouchImageView) viewer.findViewById(R.id.iv_record_picture_show_image);
		return viewer;
	}

	private Bitmap shown() throws Exception {
		waitFor(() -> image.getDrawable() != null);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private float scale() {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** One touch event with a finger at each x (y = 200). */
	private void touch(int action, float... x) {
		int[] ids = new int[x.length];
		PointerCoords[] at = new PointerCoords[x.length];
		for (int i = 0; i < x.length; i++) {
			ids[i] = i;
			at[i] = new PointerCoords();
			at[i].x = x[i];
			at[i].y = 200;
		}
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.length, ids, at, 0, 1, 1, 0, 0, 0, 0));
	}
}
