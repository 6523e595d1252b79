/*
 * Shows the micro-app entries and sends each tap to a screen: login, the QR scanner, the app and
 * game recommendation walls, settings, or feedback. The scanner is started for a result.
 * onActivityResult reads the scanned text and tests it in a fixed order: MECARD text, a
 * 13-character code starting with 6, an all-digit string, text containing http, then anything
 * else. These open a business card, a product, an express order lookup, the browser, or a toast.
 * Web addresses are also stored in the mycode table, and isNumeric decides the all-digit case.
 */
package com.example.searchcokeapp.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.searchcodeapp.BaseSCAFragment;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.BusinesscardActivity;
import com.example.searchcodeapp.activity.ExpressChooseActivity;
import com.example.searchcodeapp.activity.LoginActivity;
import com.example.searchcodeapp.activity.MipcaActivityCapture;
import com.example.searchcodeapp.activity.ProductCodesActivtiy;
import com.example.searchcodeapp.activity.SettingActivity;
import com.example.searchcodeapp.db.DateBaseHelper;
import com.umeng.fb.FeedbackAgent;

import net.youmi.android.diy.DiyManager;

// 微应用
public class MicroApplicationfragment extends BaseSCAFragment implements
		OnClickListener {

	private View rootView;
	private LinearLayout ll_Setting;
	private LinearLayout myself_Feedback;// 意见反馈
	private ImageView iv_Assistant_Public;// 助手社区
	private ImageView ll_Two_dimensional_code;// 二维码
	private ImageView ll_Application;// 应用推荐
	private ImageView ll_Games;// 游戏推荐

	/**
	 * Ties the scanner's reply back to the matching case in onActivityResult; replies with any
	 * other request code are ignored there.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	private DateBaseHelper db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the layout root's layout params; rootView must be set
		// before setHeadContext, which looks up every entry in it.
		rootView = inflater.inflate(R.layout.microapp_view, null);
		setHeadContext();
		return rootView;
	}

	// 设置头
	public void setHeadContext() {
		myself_Feedback = (LinearLayout) rootView
				.findViewById(R.id.myself_Feedback);
		ll_Setting = (LinearLayout) rootView.findViewById(R.id.ll_setting);

		iv_Assistant_Public = (ImageView) rootView
				.findViewById(R.id.lv_Assistant_Public);
		ll_Two_dimensional_code = (ImageView) rootView
				.findViewById(R.id.lv_Two_dimensional_code);
		ll_Application = (ImageView) rootView
				.findViewById(R.id.lv_Application_Recommendation);
		ll_Games = (ImageView) rootView.findViewById(R.id.lv_Games_recommended);

		// All six entries share this fragment as listener, so onClick tells them apart only by
		// view id.
		iv_Assistant_Public.setOnClickListener(this);
		ll_Two_dimensional_code.setOnClickListener(this);
		myself_Feedback.setOnClickListener(this);
		ll_Setting.setOnClickListener(this);
		ll_Application.setOnClickListener(this);
		ll_Games.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 助手社区
		case R.id.lv_Assistant_Public:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;

		// 二维码
		case R.id.lv_Two_dimensional_code:

			Intent intent = new Intent();
			intent.setClass(getActivity(), MipcaActivityCapture.class);
			// If a scanner activity is already in the task, the activities above it are cleared
			// instead of stacking a second scanner.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

			break;

		// 游米网推荐
		case R.id.lv_Application_Recommendation:
			DiyManager.showRecommendAppWall(getActivity());
			break;
		case R.id.lv_Games_recommended:
			DiyManager.showRecommendGameWall(getActivity());
			break;

		case R.id.ll_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;

		case R.id.myself_Feedback:
			// The agent is synced before its feedback screen is opened.
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.sync();
			agent.startFeedbackActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only result code 1 is acted on; any other code, such as a cancelled scan, leaves the
			// screen unchanged.
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				// 显示扫描到的内容
				try {
					String url = bundle.getString("result");// 字符串url
					// A null or empty result throws here, before the check below; the catch at the
					// end prints it and nothing else happens.
					String codes = url.substring(0, 1);// 截取url的第一个字符
					// 如果扫描到url
					if (url != null && !url.equals("")) {
						boolean isNumber = isNumeric(url);// 是否全为数字
						// 当url查到Mecard时
						if (url.contains("MECARD")) {
							Intent intent = new Intent(getActivity(),
									BusinesscardActivity.class);
							intent.putExtra("content", url);
							startActivity(intent);

						}
						// 当条形码第一位为6时，代表商品
						else if (codes.equals("6") && url.length() == 13) {
							Intent intent = new Intent(getActivity(),
									ProductCodesActivtiy.class);
							intent.putExtra("code", url);
							startActivity(intent);

						} else if (isNumber == true) {
							Intent intent = new Intent(getActivity(),
									ExpressChooseActivity.class);
							intent.putExtra("OrderNumber", url);
							startActivity(intent);
						}
						// 当扫描出来的是一个网址
						else if (url.contains("http")) {
							Toast.makeText(getActivity(), url, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
							// 将二维码值存入数据库
							db = new DateBaseHelper(getActivity(), 2);
							SQLiteDatabase sqliteDatabase = db
									.getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("url", url);
							sqliteDatabase.insert("mycode", null, values);
							db.close();

						} else {

							Toast.makeText(getActivity(), url, Toast.LENGTH_LONG)
									.show();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		default:
			break;
		}

	}

	// 判断字符串是否全为数字
	public static boolean isNumeric(String str) {
		// Walks back from the last character and returns true once the index passes the start, or
		// false at the first non-digit. With "123" it checks 3, 2 and 1, then reaches -1 and
		// returns true; with "12a" it stops at 'a' and returns false. An empty string returns true
		// at once, and Character.isDigit also accepts non-ASCII digits.
		int i = str.length();
		do {
			if (--i < 0) {
				return true;
			}
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}

}
