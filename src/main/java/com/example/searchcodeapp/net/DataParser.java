/*
 * Turns JSON replies from the public platform into results: login and profile calls write into a
 * UserBean and return 1 or 0, and the list calls return beans or string maps. Apart from
 * parseLogin, which throws on malformed JSON or a missing token, each method catches its own
 * errors, logs them, and returns 0, an unchanged user, or whatever list was built so far.
 */
package com.example.searchcodeapp.net;

import android.content.Context;
import android.util.Log;

import com.example.searchcodeapp.bean.MessageBeanDB;
import com.example.searchcodeapp.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析微信公众平台返回的JSON
 */
public class DataParser {
	private static final String TAG = "DataParser";

	/**
	 * 登录结果：1成功（token、会话cookie存入user），0失败（原因见JSON中的ErrCode：-6需要验证码，-32验证码错误）
	 */
	public static int parseLogin(UserBean user, String json, String slaveSid, String slaveUser,
			Context context) throws Exception {
		JSONObject obj = new JSONObject(json);
		// Success needs both ErrCode 0 and a non-empty session id; a missing ErrCode counts as -1.
		if (obj.optInt("ErrCode", -1) != 0 || slaveSid == null || slaveSid.length() == 0) {
			return 0;
		}
		user.setToken(obj.getString("token"));
		user.setSlaveSid(slaveSid);
		user.setSlaveUser(slaveUser);
		return 1;
	}

	/**
	 * 账号资料：1成功（fakeid、昵称存入user），0失败
	 */
	public static int parseUserProfile(String json, UserBean user) {
		try {
			JSONObject obj = new JSONObject(json);
			// A reply without fakeid counts as failure even when ret is 0, and user is then left
			// untouched.
			if (obj.optInt("ret", -1) != 0 || !obj.has("fakeid")) {
				return 0;
			}
			user.setFakeId(obj.getString("fakeid"));
			user.setNickName(obj.optString("nick_name"));
			return 1;
		} catch (Exception e) {
			Log.w(TAG, "profile", e);
			return 0;
		}
	}

	/**
	 * 微信号
	 */
	public static void parseUserWeiXinNumber(String json, UserBean user) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.optInt("ret", -1) == 0) {
				user.setWeixinNumber(obj.optString("wx_number"));
			}
		} catch (Exception e) {
			Log.w(TAG, "weixin number", e);
		}
	}

	/**
	 * 与一个粉丝的对话，最新的在前；解析失败时为空列表
	 */
	public static List<MessageBeanDB> parseConversation(String json) {
		List<MessageBeanDB> list = new ArrayList<MessageBeanDB>();
		try {
			JSONArray items = new JSONObject(json).getJSONArray("msg_items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject m = items.getJSONObject(i);
				// id, fakeid and date_time are required: a missing one throws, and the list
				// returned holds only the messages before it.
				list.add(new MessageBeanDB(m.getString("id"), m.getString("fakeid"), m.getLong("date_time"),
						m.optString("content"), m.optInt("type", 1), m.optString("nick_name"),
						m.optString("referer"), m.optString("play_length"), m.optString("length", "0")));
			}
		} catch (Exception e) {
			Log.w(TAG, "conversation", e);
		}
		return list;
	}

	/**
	 * 图文素材：title、digest、pcurl（封面）、content_url、file_id
	 */
	public static ArrayList<Map<String, String>> getMaterialContent(String json) {
		return items(json, "title", "digest", "pcurl", "content_url", "file_id");
	}

	/**
	 * 图片、语音素材：file_id、name、size、play_length（语音，毫秒）
	 */
	public static ArrayList<Map<String, String>> getMaterialPicture(String json) {
		return items(json, "file_id", "name", "size", "play_length");
	}

	private static ArrayList<Map<String, String>> items(String json, String... keys) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			JSONArray items = new JSONObject(json).getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// Only keys present in the item are copied, so a missing key reads back as null
				// from the map; getString turns numbers into text, so a size of 1024 becomes
				// "1024".
				for (String key : keys) {
					if (item.has(key)) {
						map.put(key, item.getString(key));
					}
				}
				list.add(map);
			}
		} catch (Exception e) {
			Log.w(TAG, "materials", e);
		}
		return list;
	}
}
