/*
 * Holds row views in memory under a string key until clearData empties the map.
 */
package com.example.searchcodeapp.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表行视图的缓存，按消息id存取
 */
public class ListCacheManager {
	private Map<String, View> views = new HashMap<String, View>();

	public void clearData() {
		views.clear();
	}

	public boolean containView(String key) {
		return views.containsKey(key);
	}

	/**
	 * A second put with the same key replaces the earlier view.
	 */
	public void putView(View view, String key) {
		views.put(key, view);
	}

	public View getView(String key) {
		return views.get(key);
	}
}
