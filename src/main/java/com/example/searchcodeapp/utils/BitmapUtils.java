/*
 * Decodes image bytes in two passes: first the bounds only, then the pixels at a power-of-two
 * sample size.
 */
package com.example.searchcodeapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * 图片解码
 */
public class BitmapUtils {

	/**
	 * 解码图片数据，按2的倍数缩小到不小于width x height的最小尺寸；不是图片时抛出IOException
	 */
	public static Bitmap getBitmap(byte[] data, int width, int height) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		// Doubles the sample while the next halving still meets both targets, e.g. 1000x800 for
		// 200x200 gives 2, then 4 (250x200), then stops because 125 < 200.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null) {
			throw new IOException("not a picture (" + data.length + " bytes)");
		}
		return bitmap;
	}
}
