/*
 * An ImageView drawn through its own Matrix so it can be pinched and dragged. fit centres the
 * whole picture and resets zoom whenever the drawable or the view size changes. The
 * ScaleGestureDetector grows zoom between 1 and maxZoom around the fingers' focus, single-finger
 * moves beyond the touch slop pan, and keepInView corrects the matrix after each change. A touch
 * that never moved counts as a click.
 */
package com.example.searchcodeapp.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片先整张居中显示，两指缩放（1倍到最大倍数），放大后可拖动；轻点一下为点击
 */
public class TouchImageView extends ImageView {
	private Matrix matrix = new Matrix();
	/**
	 * Upper limit for zoom; setMaxZoom changes it, and it is applied at the next pinch.
	 */
	private float maxZoom = 3f;
	// 相对整张显示时的倍数
	private float zoom = 1f;
	private float lastX, lastY;
	/**
	 * Set once a drag passes the slop or a second finger lands; it suppresses the click on
	 * release.
	 */
	private boolean moved;
	/**
	 * Distance in pixels a finger may wander before a drag starts.
	 */
	private int touchSlop;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new zoom, e.g. 2.5 times 1.5 gives 3.75, capped at 3.
				float to = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
				// Scales by the ratio to the old zoom (3 / 2.5 = 1.2) because the matrix already
				// holds the previous scale.
				matrix.postScale(to / zoom, to / zoom, detector.getFocusX(), detector.getFocusY());
				zoom = to;
				keepInView();
				return true;
			}
		});
	}

	public void setMaxZoom(float max) {
		maxZoom = max;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * 整张图片居中显示
	 */
	private void fit() {
		Drawable d = getDrawable();
		// 父类构造时matrix还没有创建
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		// The smaller ratio fits the whole image, e.g. 1000x500 in 1080x1920 gives 1.08, then it
		// is centred with a vertical offset of (1920 - 540) / 2 = 690.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2,
				(getHeight() - scale * d.getIntrinsicHeight()) / 2);
		// Resets zoom along with the matrix so later pinches start from 1.
		zoom = 1f;
		setImageMatrix(matrix);
	}

	/**
	 * 比控件小的一边居中，比控件大的一边不留空白
	 */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		// With width 1000 a mapped rect spanning 50..1650 shifts by -50 to close the left gap; an
		// 800-wide rect at left 300 moves to left 100, centred.
		float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
				: Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
		float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
				: Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so a pinch is tracked even while the switch handles
		// the same event.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger marks the gesture as not a click.
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 拖动接着用留下的手指
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning happens only with a single finger and no pinch in progress.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				float dx = event.getX() - lastX, dy = event.getY() - lastY;
				// After the slop is crossed, moved stays true, so later small moves still pan.
				if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					moved = true;
					matrix.postTranslate(dx, dy);
					keepInView();
					lastX = event.getX();
					lastY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a touch that never moved and never had a second finger fires the click.
			if (!moved) {
				performClick();
			}
			break;
		}
		// The matrix is reapplied after every event, as onScale and the drag only change it.
		setImageMatrix(matrix);
		return true;
	}
}
