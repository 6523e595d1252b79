/*
 * Draws a vertical strip of index letters from a string-array resource, with duplicates dropped
 * and first appearance kept. onDraw splits the height into equal rows, one per letter, and
 * highlights the row stored in choose. onTouchEvent maps the touch position to a row, reports the
 * letter when the row changes and redraws; lifting the finger clears the highlight. choose and
 * showBkg are the only state shared between drawing and touching.
 */
package com.example.searchcodeapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.searchcodeapp.R;

import java.util.ArrayList;

/**
 * 右侧字母索引条：竖排画出列表中出现的索引字母（R.array.cpname_one，去重，按出现顺序），
 * 手指按下或滑过某个字母时通知监听器
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private String[] letters;
	/**
	 * -1 means no row is held; otherwise it indexes letters.
	 */
	private int choose = -1;// 当前按住的字母
	/**
	 * Shows a translucent background only while a finger is down.
	 */
	private boolean showBkg = false;
	private Paint paint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ArrayList<String> list = new ArrayList<String>();
		for (String s : context.getResources().getStringArray(R.array.cpname_one)) {
			// Linear contains check: later repeats are skipped, so the order is that of first
			// appearance.
			if (!list.contains(s)) {
				list.add(s);
			}
		}
		letters = list.toArray(new String[list.size()]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		if (letters.length == 0) {
			return;
		}
		// Equal rows, e.g. height 520 with 26 letters gives 20 px each.
		float singleHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		// The text fits 80% of a row and 70% of the width, whichever is smaller.
		paint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.7f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF2E7D32") : Color.parseColor("#FF515151"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = getWidth() / 2f - paint.measureText(letters[i]) / 2f;
			// Centres the text vertically in its row, because ascent is negative and the sum's
			// half offsets the baseline.
			float y = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// For example y 45 on a 520 px strip with 26 letters gives 2.25, so row 2; a touch
		// slightly above the top truncates to 0, and one row or more below the end gives an index
		// out of range.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBkg = true;
			// Reports only on a row change, so sliding within one letter fires once; out-of-range
			// rows keep the previous choice.
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Always consuming the event keeps the following MOVE and UP events coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}
}
