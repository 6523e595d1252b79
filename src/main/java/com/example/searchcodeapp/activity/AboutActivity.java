/*
 * Shows the app's version name on an about screen and closes when the header's back view is
 * tapped; onBaseCreate fills the text view from getAppVersionName, and initViews routes the back
 * view to onClick.
 */
package com.example.searchcodeapp.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;

/**
 * 显示版本号
 */
public class AboutActivity extends BaseSCAActivity implements  View.OnClickListener{
	private TextView txt_Versionnumber;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_about);
		txt_Versionnumber = (TextView) findViewById(R.id.txt_Versionnumber);
		String name = getAppVersionName(this);
		// Only the exception path of getAppVersionName yields an empty string; a missing version
		// comes back as two spaces, which passes this check and is shown as blank text.
		if (name == null || "".equals(name)) {
			Toast.makeText(getApplicationContext(), "无法获取当前版本", Toast.LENGTH_SHORT)
					.show();
		} else {
			txt_Versionnumber.setText(name);
		}
	}

	@Override
	protected void initViews() {
		// The back view is looked up inside the included title layout, made visible, and routed to
		// onClick, which finishes the activity.
		TextView tv_exit=(TextView) findViewById(R.id.txt_title).findViewById(R.id.tv_head_return);
		tv_exit.setVisibility(View.VISIBLE);
		tv_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_return:
			finish();

			break;

		default:
			break;
		}
	}
	/**
	 * 返回当前版本号
	 */
	public static String getAppVersionName(Context context) {
		// Stays empty if the package lookup throws, since the catch only prints the trace.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "  ";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
