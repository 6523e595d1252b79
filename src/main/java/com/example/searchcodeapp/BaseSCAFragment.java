/*
 * Base fragment that starts the ad SDK and enables push each time its view is created, and reports
 * analytics sessions on resume and pause.
 */
package com.example.searchcodeapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import net.youmi.android.AdManager;

public class BaseSCAFragment extends Fragment{

	private PushAgent mPushAgent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AdManager.getInstance(getActivity()).init("YOUMI_APP_ID", "YOUMI_APP_SECRET", false);
		PushAgent mPushAgent = PushAgent.getInstance(getActivity());
		mPushAgent.enable();
		// Returns what the base Fragment builds, which is no view; subclasses supply their own
		// layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so each visible period is counted as one
		// session.
		MobclickAgent.onResume(getActivity());
		PushAgent.getInstance(getActivity()).onAppStart();
	}



	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		PushAgent.getInstance(getActivity()).onAppStart();
	}

}
