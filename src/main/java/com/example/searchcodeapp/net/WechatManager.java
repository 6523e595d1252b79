/*
 * Declares the one completion callback, whose result is untyped.
 */
package com.example.searchcodeapp.net;

/**
 * 微信公众平台操作的回调
 */
public class WechatManager {

	/**
	 * 操作完成：result为图片(Bitmap)或语音(byte[])
	 */
	public interface OnActionFinishListener {
		void onFinish(Object result);
	}
}
