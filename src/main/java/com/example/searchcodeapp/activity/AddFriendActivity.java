/*
 * Collects a username, nickname and group name for a new contact, hands them to AddFriendBiz, then
 * waits for a broadcast reporting the result. onCreate registers an inner receiver for the
 * add-friend action, onClick submits, and onDestroy unregisters the receiver. The receiver closes
 * the screen with RESULT_OK only when the broadcast says the add succeeded.
 */
package com.example.searchcodeapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.xmpp.AddFriendBiz;

public class AddFriendActivity extends Activity implements View.OnClickListener {

	TextView btnSubmit, btnBack;
	EditText etUsername, etNickname, etGroup;
	AddFrindReceiver addFrindReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any failure during setup, including receiver registration, is swallowed here without a
		// log.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add_friend);
			setupView();
			IntentFilter intentFilter = new IntentFilter(
					"com.example.xmpp.action_add_friend");
			addFrindReceiver = new AddFrindReceiver();
			registerReceiver(addFrindReceiver, intentFilter);
		} catch (Exception e) {

		}
	}

	private void setupView() {
		etUsername = (EditText) findViewById(R.id.et_add_friend_username);
		etNickname = (EditText) findViewById(R.id.et_add_friend_nickname);
		etGroup = (EditText) findViewById(R.id.et_add_friend_groupname);
		btnBack = (TextView) findViewById(R.id.btn_add_friend_back);
		btnSubmit = (TextView) findViewById(R.id.btn_add_friend_submiet);

		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * Listens for the add-friend action registered in onCreate; as an inner class it can set the
	 * result and finish this activity directly.
	 */
	class AddFrindReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				boolean isSuccess = intent
						.getBooleanExtra("is_success", false);
				if (isSuccess) {
					Intent intentGL = new Intent(AddFriendActivity.this,
							GroupListActivity.class);
					// A false or missing is_success extra leaves the screen open.
					AddFriendActivity.this.setResult(RESULT_OK, intentGL);
					AddFriendActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {

		try {
			super.onDestroy();
			// The receiver is unregistered after super.onDestroy; any exception from either call
			// is caught and printed.
			unregisterReceiver(addFrindReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_friend_back:
			finish();
			break;
		case R.id.btn_add_friend_submiet:
			String username = etUsername.getText().toString();
			String nickname = etNickname.getText().toString();
			String group = etGroup.getText().toString();
			AddFriendBiz addFriendBiz = new AddFriendBiz();
			// AddFriendBiz takes an array of groups, so the single typed group is wrapped; an
			// empty field passes one empty string. Submitting does not close the screen; closing
			// waits for the success broadcast.
			String[] groups = { group };
			addFriendBiz.addFriend(username, nickname, groups);
			break;

		default:
			break;
		}

	}
}
