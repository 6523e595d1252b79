/*
 * Static Android helpers: one builds a LoadingDialog with a message and a cancel flag, and the
 * other returns a new bitmap holding the source's pixels clipped to a rounded rectangle.
 */
package com.example.searchcodeapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class Util {

	/**
	 * 带文字的等待框
	 */
	public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
		Dialog dialog = new LoadingDialog(context, msg);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap roundCorner(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask. Under SRC_IN, the source bitmap then
		// lands only where that mask is opaque, so the corners of the ARGB_8888 output stay
		// transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
