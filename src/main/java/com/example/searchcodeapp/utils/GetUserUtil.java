/*
 * Rebuilds the logged-in UserBean from the preferences that SharedPreferenceManager writes, saves
 * it back, and logs in again with the stored credentials. Reading and writing share the same keys,
 * so a field added to one side must be added to the other.
 */
package com.example.searchcodeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.DataParser;
import com.example.searchcodeapp.net.WeChatLoader;

import java.io.IOException;

/**
 * 读取、更新登录用户（由SharedPreferenceManager.insertUser保存），后台重新登录
 */
public class GetUserUtil {

	/**
	 * 保存的登录用户，没有登录过时为null
	 */
	public static UserBean getUser(Context context) {
		SharedPreferences p = SharedPreferenceManager.prefs(context);
		// user_name is the marker for a saved user; each other key missing falls back to "".
		if (!p.contains("user_name")) {
			return null;
		}
		UserBean user = new UserBean(p.getString("user_name", ""), p.getString("pwd", ""));
		user.setSlaveSid(p.getString("slave_sid", ""));
		user.setSlaveUser(p.getString("slave_user", ""));
		user.setToken(p.getString("token", ""));
		user.setFakeId(p.getString("fakeid", ""));
		user.setNickName(p.getString("nick_name", ""));
		user.setWeixinNumber(p.getString("wx_number", ""));
		user.setLatestMsgId(p.getString("latest_msg_id", ""));
		user.setaddTime(p.getString("add_time", ""));
		user.setendTime(p.getString("end_time", ""));
		return user;
	}

	public static void updateUser(Context context, UserBean user) {
		SharedPreferenceManager.insertUser(context, user);
	}

	/**
	 * 用保存的账号和密码重新登录（同步，在后台线程调用）：1成功（新会话已保存），0网络失败可重试，-1被拒绝（密码错误或需要验证码）
	 */
	public static int autoLoginBackGroud(Context context, UserBean user) {
		try {
			// Logs in with no verification code and no earlier cookie, asking for a JSON answer
			// through f.
			WeChatLoader.Answer answer = WeChatLoader.login(user.getUserName(), user.getPwdMd5(), "", "json", "");
			// DataParser.parseLogin judges the answer and the two session cookies; only 1 counts
			// as success, and the user object is then saved as it stands after that call.
			if (DataParser.parseLogin(user, answer.text(), answer.cookie("slave_sid"),
					answer.cookie("slave_user"), context) == 1) {
				updateUser(context, user);
				return 1;
			}
			return -1;
		} catch (IOException e) {
			Log.w("GetUserUtil", "auto login", e);
			return 0;
		} catch (Exception e) {
			Log.w("GetUserUtil", "auto login", e);
			return -1;
		}
	}
}
