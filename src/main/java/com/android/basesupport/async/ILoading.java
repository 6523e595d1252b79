/*
 * Lets async code create or fetch a Loading indicator and the Context it is shown in.
 */
package com.android.basesupport.async;

import android.content.Context;

/**
 * 提供加载器的界面
 */
public interface ILoading {

	Loading initLoading();

	Loading getLoading();

	Context getLoadingContext();
}
