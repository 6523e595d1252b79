/*
 * Settings menu. Back, about, update check and feedback views all share one onClick, which
 * dispatches by view id. It finishes the screen, opens AboutActivity, hands off to
 * CheckUpdateUtil, or opens the Umeng feedback screen.
 */
package com.example.searchcodeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.utils.CheckUpdateUtil;
import com.umeng.fb.FeedbackAgent;

public class SettingActivity extends BaseSCAActivity implements View.OnClickListener{

	private TextView tvAbout;
	private TextView tvCheckUpdate;
	private LinearLayout tvFactBook;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myself_setting);
		setView();	
		
	}
	public void setView(){
		tvAbout = (TextView)findViewById(R.id.tvAbout);
		tvCheckUpdate = (TextView)findViewById(R.id.tvCheckUpdate);
		tvFactBook = (LinearLayout)findViewById(R.id.tvFactBook);
		
		// The return button lives inside the shared title bar layout and is hidden until made
		// visible here.
		TextView btn_exit = (TextView)(findViewById(R.id.txt_title)).findViewById(R.id.tv_head_return);
		btn_exit.setVisibility(View.VISIBLE);
		btn_exit.setOnClickListener(this);
		
		tvAbout.setOnClickListener(this);
		tvCheckUpdate.setOnClickListener(this);
		tvFactBook.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_return:
			finish();
			break;
		case R.id.tvAbout:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.tvCheckUpdate:
			// The update check is delegated entirely to CheckUpdateUtil, with this activity as the
			// context.
			CheckUpdateUtil.moreCheckUpdate(this);
			break;
		case R.id.tvFactBook:
			// A new FeedbackAgent is created on each tap, and sync is called before the feedback
			// screen is started.
			FeedbackAgent agent = new FeedbackAgent (this);
			agent.sync();
			agent.startFeedbackActivity(); // open Feedback Activity
			break;
		}
		
	}

}
