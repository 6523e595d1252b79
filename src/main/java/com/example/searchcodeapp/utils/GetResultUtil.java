/*
 * Flattens one JSON object into a map of its top-level keys and their values as strings.
 */
package com.example.searchcodeapp.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 把一个JSON对象的各项取成字符串
 */
public class GetResultUtil {

	/**
	 * 各顶层键及其值的文字；不是JSON对象时为空
	 */
	public static Map<String, String> getResult(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.getString(key));
			}
		} catch (Exception e) {
			// Any failure clears entries already added, so callers get either every key or none.
			map.clear();
		}
		return map;
	}
}
