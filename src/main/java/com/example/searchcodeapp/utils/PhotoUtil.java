/*
 * Downloads an image together with the first cookie the answer set, and writes head images to
 * external storage as PNG files. Both methods run synchronously on the calling thread.
 */
package com.example.searchcodeapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.example.searchcodeapp.net.WeChatLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片的下载与保存
 */
public class PhotoUtil {
	/**
	 * 头像保存的目录
	 */
	private static final String HEAD_DIR = "/weixinHelper/Head/";

	/**
	 * 下载图片（同步）："bitmap"为图片，"cookie"为应答设置的cookie（如验证码的sig），没有时为""。
	 * 不是图片时返回null。
	 */
	public static Map<String, Object> loadImageFromUrl(String url) throws Exception {
		WeChatLoader.Answer answer = WeChatLoader.request(url, null, null, null);
		// Decoding comes before the status check, and a failed decode yields null rather than an
		// exception.
		Bitmap bitmap = BitmapFactory.decodeByteArray(answer.body, 0, answer.body.length);
		if (answer.status != HttpURLConnection.HTTP_OK || bitmap == null) {
			return null;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("bitmap", bitmap);
		// Only the first Set-Cookie header is kept, as the whole header value with its attributes.
		result.put("cookie", answer.cookies.isEmpty() ? "" : answer.cookies.get(0));
		return result;
	}

	/**
	 * 把头像存到SD卡（weixinHelper/Head/name.png）；没有图片或没有SD卡时不存
	 */
	public static void savePhotoBitmap(Bitmap bitmap, String name) {
		if (bitmap == null || !SDUtil.isExistSD()) {
			return;
		}
		// The file is named after the name argument, so saving the same name again overwrites it.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + HEAD_DIR + name + ".png");
		try {
			// Creates weixinHelper/Head on first use; if it already exists the call changes
			// nothing.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// Write errors are only logged; the caller is never told.
			Log.w("PhotoUtil", "save " + name, e);
		}
	}
}
