/*
 * Stores the last account name and the logged-in user in one private preference file. insertUser
 * writes the keys that GetUserUtil.getUser reads back, so any key renamed here must be renamed
 * there.
 */
package com.example.searchcodeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.searchcodeapp.bean.UserBean;

/**
 * 保存登录账号和登录用户（GetUserUtil从同一处读取用户）
 */
public class SharedPreferenceManager {
	/**
	 * Package-private so GetUserUtil opens the same file.
	 */
	static final String NAME = "wechat_helper";
	private static final String ACCOUNT = "account";

	/**
	 * Each call fetches the same named private SharedPreferences file.
	 */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 上次登录的账号，没有时为""
	 */
	public static String getAccount(Context context) {
		return prefs(context).getString(ACCOUNT, "");
	}

	public static void saveAccount(Context context, String account) {
		// commit writes synchronously before returning.
		prefs(context).edit().putString(ACCOUNT, account).commit();
	}

	/**
	 * 保存（或更新）登录用户
	 */
	public static void insertUser(Context context, UserBean user) {
		// All fields go into one edit and one commit, so a reader sees either the old user or the
		// new one.
		prefs(context).edit().putString("user_name", user.getUserName())
				.putString("pwd", user.getPwdMd5())
				.putString("slave_sid", user.getSlaveSid())
				.putString("slave_user", user.getSlaveUser())
				.putString("token", user.getToken())
				.putString("fakeid", user.getFakeId())
				.putString("nick_name", user.getNickName())
				.putString("wx_number", user.getWeixinNumber())
				.putString("latest_msg_id", user.getLatestMsgId())
				.putString("add_time", user.getaddTime())
				.putString("end_time", user.getendTime()).commit();
	}
}
