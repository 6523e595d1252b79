/*
 * Shows a login form and signs in through LoginBiz, with the outcome coming back as a broadcast.
 * onCreateView inflates the form, wires the login button and registers LoginReceiver on the host
 * activity, and onDestroy unregisters it. login shows a loading dialog, checks both fields and
 * hands the credentials to LoginBiz. The dialog field is shared with LoginReceiver, which
 * dismisses it when the broadcast arrives and opens the group list on success.
 */
package com.example.searchcokeapp.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.searchcodeapp.BaseSCAFragment;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.GroupListActivity;
import com.example.searchcodeapp.utils.LoadingDialog;
import com.example.searchcodeapp.xmpp.LoginBiz;

import java.io.File;

public class WXfragment extends BaseSCAFragment implements OnClickListener {

	private View rootView;
	private Button bt_login;
	private EditText edaccount_input;
	private EditText edpassword;

	private LoginReceiver loginReceiver;
	private LoadingDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.wxfragment, null);
		setHeadContext();

		try {
			// once per fragment: the view is made again at each return to this tab
			if (loginReceiver == null) {
				loginReceiver = new LoginReceiver();
				// The receiver is registered on the host activity, so getActivity() must not be
				// null here; any failure is printed and the view is still returned.
				IntentFilter filter = new IntentFilter("com.example.xmpp.action_login");
				getActivity().registerReceiver(loginReceiver,filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// 与onCreateView里的注册成对；再次显示时重新注册
		if (loginReceiver != null) {
			// Unregistering a receiver that is no longer registered throws, which the null reset
			// after this call prevents.
			getActivity().unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
		super.onDestroy();
	}

	// 设置头
	public void setHeadContext() {
		rootView.findViewById(R.id.tv_title);
		bt_login = (Button) rootView.findViewById(R.id.login);
		edaccount_input = (EditText) rootView.findViewById(R.id.account_input);
		edpassword = (EditText) rootView.findViewById(R.id.password);
		bt_login.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login:
			login();
			break;
		}

	}

	public void login() {
		// Shown before the checks, so each empty-field branch must dismiss it. On the LoginBiz
		// path it stays up until LoginReceiver dismisses it.
		dialog = new LoadingDialog(getActivity(), "正在登录");
		dialog.show();
		String username = edaccount_input.getText().toString();
		String password = edpassword.getText().toString();
		// The account is checked first; when both fields are empty, only the account error is
		// shown.
		if (username == null || username.equals("")) {
			dialog.dismiss();
			edaccount_input.setError("请输入帐号");
		} else if (password == null || password.equals("")) {
			dialog.dismiss();
			edpassword.setError("请输入密码");
		} else {			
			LoginBiz loginBiz = new LoginBiz();
			loginBiz.login(username, password);
		}
	}

	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without this extra counts as a failed login.
			boolean isSuccess = intent.getBooleanExtra("is_success", false);
			try {
				if (isSuccess) {
					// The dialog from the latest login call is closed on both branches, whatever
					// the outcome.
					dialog.dismiss();
					Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
					Intent intentGL = new Intent(getActivity(),
							GroupListActivity.class);
					getActivity().startActivity(intentGL);
				} else {
					dialog.dismiss();
					Toast.makeText(getActivity(),"登录失败", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 判断某个apk是否安装,返回值为true和false
	private boolean isInstallByread(String packageName) {
		// Returns true when the package's data directory exists under /data/data; the check is by
		// path alone, with no package manager lookup.
		return new File("/data/data/" + packageName).exists();
	}
}
