/*
 * Dialog with the loading style that shows a message and spins the inner image for as long as it
 * exists.
 */
package com.example.searchcodeapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.example.searchcodeapp.R;

/**
 * 加载中对话框：转动的圆圈和提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		this(context, "正在加载...");
	}

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog);
		((TextView) findViewById(R.id.loading_text)).setText(msg);
		// Pivots at half the view's own width and height, so the image turns around its centre.
		RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		// Repeats forever with a linear interpolator, so the spin keeps a constant speed.
		turn.setRepeatCount(Animation.INFINITE);
		turn.setInterpolator(new LinearInterpolator());
		findViewById(R.id.loading_img_inner).startAnimation(turn);
	}
}
