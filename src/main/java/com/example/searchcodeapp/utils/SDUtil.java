/*
 * True only when external storage reports the mounted state.
 */
package com.example.searchcodeapp.utils;

import android.os.Environment;

public class SDUtil {

	// 判断SD卡是否存在
	public static boolean isExistSD() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
