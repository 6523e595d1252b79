package com.example.searchcodeapp;

import com.android.basesupport.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 本应用Activity基类：统计与推送
 */
public abstract class BaseSCAActivity extends BaseActivity {

	/**
	 * Screens that load their views in onBaseCreate need nothing more here.
	 */
	@Override
	protected void initViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
