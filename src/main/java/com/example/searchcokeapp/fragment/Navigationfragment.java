/*
 * Lists the url column of the mycode table with the highest _id first, and opens
 * WebShowURLActivity with the tapped url. The list is reloaded into the urls field on every
 * onResume, so rows saved while the fragment was hidden appear on return. Item clicks index that
 * same list.
 */
package com.example.searchcokeapp.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.searchcodeapp.BaseSCAFragment;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.WebShowURLActivity;
import com.example.searchcodeapp.db.DateBaseHelper;

import java.util.ArrayList;

// 导航：扫描保存的网址，最新的在前
public class Navigationfragment extends BaseSCAFragment implements
		AdapterView.OnItemClickListener {

	private View rootView;
	private ListView listview;
	private ArrayList<String> urls = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.navigafragment, null);
		listview = (ListView) rootView.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared first so that repeated resumes do not append the same rows twice.
		urls.clear();
		SQLiteDatabase db = new DateBaseHelper(getActivity(), 2).getReadableDatabase();
		Cursor cursor = db.query("mycode", new String[] { "url" }, null, null, null, null, "_id desc");
		while (cursor.moveToNext()) {
			urls.add(cursor.getString(0));
		}
		cursor.close();
		listview.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.url_item, R.id.tv_url, urls));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), WebShowURLActivity.class);
		// position matches urls because the adapter is built over this list in the same order.
		intent.putExtra("url", urls.get(position));
		startActivity(intent);
	}
}
