/*
 * Signs a user in to a web account through a chain of asynchronous calls. The login button saves
 * the account name, checks the network, hides the keyboard and calls doLogin. doLogin checks the
 * fields, shows a LoadingDialog and sends the MD5 of the password with the captcha code and
 * cookie. On a successful response the profile is fetched, then a number lookup, and finally the
 * UserBean is stored and MessagefragmentActivity opens. Failures dismiss the dialog and show text
 * in tvLoginFailed. Captcha images load on a worker thread that also records the cookie later sent
 * with the login.
 */
package com.example.searchcodeapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.DataParser;
import com.example.searchcodeapp.net.WeChatLoader;
import com.example.searchcodeapp.utils.GetResultUtil;
import com.example.searchcodeapp.utils.LoadingDialog;
import com.example.searchcodeapp.utils.MD5Util;
import com.example.searchcodeapp.utils.NetworkUtil;
import com.example.searchcodeapp.utils.PhotoUtil;
import com.example.searchcodeapp.utils.SharedPreferenceManager;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseSCAActivity {
	private AutoCompleteTextView autoview;
	private EditText et_password;
	private TextView tv_login;
	private LinearLayout ll_login_code;
	private EditText et_code;
	private ImageView iv_code;
	private UserBean nowBean;
	private LoadingDialog dialog;
	/**
	 * Written by loadImage's worker thread from the captcha response, and "" until an image has
	 * loaded.
	 */
	private String cookie = "";
	private TextView tvLoginFailed;
	private View rootView;
	private TextView tvCode;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.microapplicationfragment);
		initViews();
		initListeners();
	}

	@Override
	public void initViews() {
		tvLoginFailed = (TextView) findViewById(R.id.tvLoginFailed);

		autoview = (AutoCompleteTextView) findViewById(R.id.et_login_username);
		et_password = (EditText) findViewById(R.id.et_login_password);
		tv_login = (TextView) findViewById(R.id.tv_login_login);

		// Suggestions appear after one typed character.
		autoview.setThreshold(1);
		String user = SharedPreferenceManager.getAccount(LoginActivity.this);
		// The field is prefilled only when a stored account is non-empty.
		if (!"".equals(user)) {
			autoview.setText(user);
		}
		ll_login_code = (LinearLayout) findViewById(R.id.ll_login_code);
		et_code = (EditText) findViewById(R.id.et_login_code);
		iv_code = (ImageView) findViewById(R.id.iv_login_code);
		tvCode = (TextView) findViewById(R.id.tvCode);
	}

	private void initListeners() {
		iv_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This handler trims the name, but the tvCode handler below does not.
				String username = autoview.getText().toString().trim();
				getCodeImage(username);
			}
		});
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvLoginFailed.setVisibility(View.GONE);
				String username = autoview.getText().toString().trim();
				// The account is saved before the network check, so it is kept even when the login
				// does not proceed.
				SharedPreferenceManager.saveAccount(LoginActivity.this,
						username);
				if (NetworkUtil.checkNet(LoginActivity.this)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tv_login.getWindowToken(), 0);
					doLogin();
				} else {
					setTextView("网络连接异常！");
				}
			}
		});
		tvCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = autoview.getText().toString();
				getCodeImage(username);

			}
		});
	}

	private void doLogin() {
		// The account is checked first, then the password. The captcha field may be empty.
		if (autoview.getText().toString().equals("")) {
			setTextView("请输入账号");
		} else if (et_password.getText().toString().equals("")) {
			setTextView("请输入密码");
		} else {
			dialog = new LoadingDialog(LoginActivity.this, "正在登陆");
			dialog.show();
			String code = et_code.getText().toString();
			// Only the part before the first ';' is sent. For example, "sid=abc; Path=/" gives
			// "sid=abc", and an empty cookie gives "".
			String cook = cookie.split(";")[0];
			login(autoview.getText().toString(), MD5Util.getMD5Str(et_password
					.getText().toString()), code, cook);
		}
	}

	private void login(final String username, final String password,
			String code, String cook) {
		WeChatLoader.WechatLoginCallBack loginCall = new WeChatLoader.WechatLoginCallBack() {

			public void onBack(String strResult, final String slaveSid,
					final String slaveUser) {
				try {
					// A new bean is built for each login response, holding the name and the MD5
					// password hash.
					nowBean = new UserBean(username, password);
					nowBean.setSlaveSid(slaveSid);
					nowBean.setSlaveUser(slaveUser);
					int loginResult = DataParser.parseLogin(nowBean, strResult,
							slaveSid, slaveUser, LoginActivity.this);
					// 0 means failure and 1 means success. Any other value does nothing, so the
					// dialog stays shown.
					switch (loginResult) {
					case 0:
						dialog.dismiss();
						// ErrCode "-6" reveals the captcha row and loads an image, and "-32"
						// reloads the image after a wrong code. Any other code shows the generic
						// failure text.
						String errCode = new JSONObject(strResult).getString("ErrCode");
						if (errCode.equals("-6")) {
							ll_login_code.setVisibility(View.VISIBLE);
							setTextView("请输入验证码");
							getCodeImage(username);

						} else if (errCode.equals("-32")) {
							setTextView("您输入的验证码不正确，请重新输入");
							getCodeImage(username);
						} else {
							setTextView("登录失败，请检查账户名和密码");
						}
						break;
					case 1:
						WeChatLoader.WechatExceptionListener listener = new WeChatLoader.WechatExceptionListener() {

							@Override
							public void onError() {
								dialog.dismiss();
								setTextView("登录失败!");
							}
						};
						WeChatLoader.WechatGetUserProfleCallBack profileCallBack = new WeChatLoader.WechatGetUserProfleCallBack() {

							@Override
							public void onBack(String strResult, String referer) {
								try {
									int getUserProfileState = DataParser
											.parseUserProfile(strResult,
													nowBean);
									// Profile state 0 fails and 1 moves on to the number lookup.
									// Other values leave the dialog shown.
									switch (getUserProfileState) {
									case 0:
										dialog.dismiss();
										setTextView("登录失败!");
										break;
									case 1:
										WeChatLoader.WechatExceptionListener numberErrorListener = new WeChatLoader.WechatExceptionListener() {

											@Override
											public void onError() {
												dialog.dismiss();
												setTextView("登录失败!");
											}
										};
										WeChatLoader.WechatGetUserWeixinNumberCallBack callback = new WeChatLoader.WechatGetUserWeixinNumberCallBack() {

											@Override
											public void onBack(
													String strResult) {
												// Both the number and the profile are parsed from
												// this one response into nowBean before the app
												// moves on.
												DataParser
														.parseUserWeiXinNumber(
																strResult,
																nowBean);
												DataParser.parseUserProfile(
														strResult, nowBean);
												gotoMain();

											}
										};
										WeChatLoader.wechatGetUserWeixinNumber(
												numberErrorListener, callback, nowBean);
										break;
									}

								} catch (Exception e) {
									e.printStackTrace();
									dialog.dismiss();
									setTextView("登录失败!");
								}
							}
						};

						WeChatLoader.wechatGetUserProfile(listener, profileCallBack,
								nowBean);

						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		WeChatLoader.WechatExceptionListener listener = new WeChatLoader.WechatExceptionListener() {

			@Override
			public void onError() {
				dialog.dismiss();
				setTextView("网络错误，重试？");
			}
		};
		WeChatLoader.wechatLogin(listener, loginCall, username, password, code,
				"json", cook);
	}

	/**
	 * Dismisses the dialog, saves the user through insertUser and starts the main screen. This
	 * activity is not finished, so it stays on the back stack.
	 */
	private void gotoMain() {
		try {
			dialog.dismiss();
			SharedPreferenceManager.insertUser(this, nowBean);
			
			Intent jumpIntent = new Intent();
			jumpIntent.setClass(LoginActivity.this, MessagefragmentActivity.class);
			startActivity(jumpIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getCodeImage(String username) {
		try {

			if (NetworkUtil.checkNet(this)) {
				// The timestamp makes every captcha URL different, and the username is URL-encoded
				// as UTF-8.
				long time = System.currentTimeMillis();
				final String url = "https://mp.weixin.qq.com/cgi-bin/verifycode?username=" + URLEncoder.encode(username, "UTF-8") + "&r=" + time;
				loadImage(url);

			} else {
				setTextView("网络连接失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setTextView(String text) {
		try {
			tvLoginFailed.setText(text);
			tvLoginFailed.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * What 1 puts the captcha bitmap into iv_code on the handler's thread. What 0 parses MW_Fans,
	 * only checks that it is numeric, and swallows any error.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				try {
					Map<String, String> resultMap = GetResultUtil
							.getResult((String) msg.obj);
					if (resultMap != null && resultMap.size() > 0) {
						String fans = resultMap.get("MW_Fans");
						if (fans!= null && !fans.equals("")) {
							Integer.parseInt(fans);
						}
					}
				} catch (Exception e) {
				}
				break;
			}

			case 1: {
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					iv_code.setImageBitmap(bitmap);
				}
				break;
			}
			default:
				break;
			}

		};
	};

	/**
	 * PhotoUtil returns a map holding "bitmap" and "cookie". The bitmap is posted with what=1 so
	 * the ImageView is updated off this worker thread. A null map or an exception leaves the image
	 * unchanged.
	 */
	private void loadImage(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Map imgResult = PhotoUtil.loadImageFromUrl(url);
					if (imgResult != null) {
						Bitmap bitmap = (Bitmap) imgResult.get("bitmap");
						// This field is assigned on the worker thread and read later by doLogin on
						// the main thread.
						cookie = (String) imgResult.get("cookie");

						Message msg = new Message();
						msg.obj = bitmap;
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}

			}
		}).start();
	}
}
