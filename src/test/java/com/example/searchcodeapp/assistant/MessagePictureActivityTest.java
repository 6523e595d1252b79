package com.example.searchcodeapp.assistant;

import static com.example.searchcodeapp.assistant.Platform.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.MessagePictureActivity;
import com.example.searchcodeapp.activity.MessagefragmentActivity;
import com.example.searchcodeapp.utils.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: a picture of the message list, large, cached, zoomed up to 4x, closed by a tap. */
@RunWith(RobolectricTestRunner.class)
public class MessagePictureActivityTest {
	private MessagefragmentActivity list;

	@Test
	public void eachPictureOpensLargeZoomsAndClosesOnTap() throws Exception {
		Platform.resetAndLogIn(RuntimeEnvironment.getApplication());
		list = Platform.messageList();
		// Rows 1 and 6 are 小明's and Lily's pictures: once the list has them, each opens its own, large.
		waitFor(() -> loaded(1) && loaded(6));
		Bitmap first = shown(open(1));
		Bitmap second = shown(open(6));
		assertEquals(320, first.getWidth());
		assertEquals(320, second.getWidth());
		assertNotSame(first, second);

		// Cached: the same picture again after the session has ended.
		Platform.admin("expire");
		MessagePictureActivity viewer = open(1);
		assertSame(first, shown(viewer));

		// Two fingers spread far apart zoom to 4 times the fitted size, no more.
		TouchImageView image = (TouchImageView) viewer.findViewById(R.id.iv_record_picture_show_image);
		float fitted = scale(image);
		touch(image, MotionEvent.ACTION_DOWN, 60, 200);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 200, 260, 200);
		for (int d = 100; d <= 1000; d += 25) {
			touch(image, MotionEvent.ACTION_MOVE, 160 - d, 200, 160 + d, 200);
		}
		touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, -840, 200, 1160, 200);
		touch(image, MotionEvent.ACTION_UP, -840, 200);
		assertEquals(4 * fitted, scale(image), 0.001);
		assertFalse(viewer.isFinishing());

		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(viewer.isFinishing());
	}

	private boolean loaded(int row) {
		return Boolean.TRUE.equals(Platform.messageRow(list, row).findViewById(R.id.message_item_img_img_content).getTag());
	}

	private MessagePictureActivity open(int row) {
		Platform.messageRow(list, row).findViewById(R.id.message_item_img_img_content).performClick();
		return Robolectric.buildActivity(MessagePictureActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
	}

	private static Bitmap shown(MessagePictureActivity viewer) throws Exception {
		TouchImageView image = (TouchImageView) viewer.findViewById(R.id.iv_record_picture_show_image);
		waitFor(() -> image.getDrawable() != null);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private static float scale(TouchImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** One touch event with a finger at each x, y pair. */
	private static void touch(TouchImageView image, int action, float... xy) {
		PointerProperties[] fingers = new PointerProperties[xy.length / 2];
		PointerCoords[] at = new PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
			at[i].pressure = 1;
			at[i].size = 1;
		}
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}
}
