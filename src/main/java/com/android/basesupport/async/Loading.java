/*
 * Shows one shared, non-cancelable progress dialog while any caller holds it: p raises a counter
 * and shows the dialog, and v lowers the counter and hides the dialog at zero.
 */
package com.android.basesupport.async;

import android.app.ProgressDialog;
import android.content.Context;

/**基础加载器
 *
 */
public class Loading {
	private ProgressDialog mDialog;
	private int mSemaphore;
	private Context mContext;

	public Loading(Context context) {
		mContext = context;
	}

	/**
	 * using semaphore locked display.
	 */
	public void p() {
		mSemaphore++;
		if (mDialog == null) {
			initDialog();
		}
		mDialog.setMessage("正在加载...");
		mDialog.show();
	}

	/**
	 * using semaphore locked hide.
	 */
	public void v() {
		mSemaphore--;
		if (mSemaphore == 0 && mDialog != null) {
			mDialog.cancel();
		}
		// Extra v calls are clamped back to zero: p, v, v ends at 0, and the dialog is cancelled
		// on the first v.
		if (mSemaphore < 0) {
			mSemaphore = 0;
		}
	}

	/**
	 * init dialog style and property
	 */
	@SuppressWarnings("deprecation")
	private void initDialog() {
		mDialog = new ProgressDialog(mContext);
		mDialog.setCancelable(false);

	}

}
