/*
 * Parses scanned MECARD-style text into labeled fields, shows them in a list, and on a button tap
 * writes them as a new phone contact. getData splits the content and fills both the list rows and
 * the People bean pp. onClick reads pp back to call insertContact, which adds one raw contact plus
 * four data rows. onBaseCreate runs setView before getData because getData needs the list view.
 */
package com.example.searchcodeapp.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.businessAdapter;
import com.example.searchcodeapp.bean.People;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存到通讯录
 */
public class BusinesscardActivity extends BaseSCAActivity implements
		View.OnClickListener {
	private People pp;
	private ListView list;
	private Button btn_addContacts;
	/**
	 * Rows for businessAdapter, each map holding a "title" label and its "content".
	 */
	private ArrayList<Map<String, String>> arr = null;
	private Map<String, String> map = null;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.business_view);
		// getData splits this string directly, so the extra must be present.
		String contnet = getIntent().getStringExtra("content");
		pp = new People();
		setView();
		getData(contnet);
	}

	public void setView() {
		list = (ListView) findViewById(R.id.list);
		btn_addContacts = (Button) findViewById(R.id.btn_addclick);
		btn_addContacts.setOnClickListener(this);
	}

	public void getData(String content) {
		arr = new ArrayList<Map<String, String>>();
		String[] segments = content.split(";");
		for (int i = 0; i < segments.length; i++) {
			// A new map per segment; the map field ends up holding only the last one built.
			map = new HashMap<String, String>();
			String segment = segments[i];
			String[] parts = segment.split(":");
			// A segment is known by the keyword it starts with. A segment with fewer colons than
			// expected throws ArrayIndexOutOfBoundsException.
			if (segment.startsWith("MECARD")) {
				map.put("content", parts[2]);
				map.put("title", "名字");
				pp.setName(parts[2]);
			} else {
				if (segment.startsWith("TEL")) {
					map.put("content", parts[1]);
					map.put("title", "手机");
					pp.setTel(parts[1]);
				} else {
					if (segment.startsWith("EMAIL")) {
						map.put("content", parts[1]);
						map.put("title", "邮箱");
						pp.setEmail(parts[1]);
					} else {
						if (segment.startsWith("ADR")) {
							// Only the text between the first and second colon is kept, so
							// "ADR:Room 1:North" stores "Room 1".
							map.put("content", parts[1]);
							map.put("title", "地址");
							pp.setAdr(parts[1]);
						} else {
							// Segments with any other prefix are dropped; URL rows are listed with
							// the text "无" and are never copied into pp.
							if (!segment.startsWith("URL")) {
								continue;
							}
							map.put("content", "无");
							map.put("title", "网址");
						}
					}
				}
			}
			arr.add(map);
		}
		// With no recognised segment the list gets no adapter and stays empty.
		if (arr.size() > 0) {
			businessAdapter adapter = new businessAdapter(this, arr);
			list.setAdapter(adapter);
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addclick:
			try {

				if (pp.toString() != null) {
					Log.i("info",
							pp.getName() + pp.getTel() + pp.getEmail()
									+ pp.getAdr());
					insertContact(pp.getName(), pp.getTel(), pp.getEmail(),
							pp.getAdr());
					// The activity is finished before the toast is shown, and the toast uses the
					// application context rather than this finishing activity.
					finish();
					Toast.makeText(getApplicationContext(), "存入通讯录", 100)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "存入失败", 100).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "存入失败", 100).show();
			}

			break;

		default:
			break;
		}
	}

	public void insertContact(String name, String phone, String email,
			String address) {
		// One ContentValues is reused for every insert; each clear() keeps the previous row's
		// columns out of the next row.
		ContentValues values = new ContentValues();
		// An empty raw contact row is inserted first only to get the id that every data row below
		// points to through RAW_CONTACT_ID; parseId reads it from the last segment of the returned
		// uri.
		Uri rawContactUri = getContentResolver().insert(
				RawContacts.CONTENT_URI, values);
		Long rawContactId = ContentUris.parseId(rawContactUri);
		// data表
		values.clear();
		values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
		values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		// Name and phone are written as given, with no replacement text, unlike email and address
		// below.
		values.put(StructuredName.GIVEN_NAME, name);
		getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Phone.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, phone);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Email.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);

		// An empty or null email or address is stored as "暂无", so the contact still gets both of
		// those rows.
		if (email != null && !email.equals("")) {
			values.put(Email.DATA, email);
		} else {
			values.put(Email.DATA, "暂无");
		}
		values.put(Email.TYPE, Email.TYPE_WORK);
		getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(StructuredPostal.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
		if (address != null && !address.equals("")) {
			values.put(StructuredPostal.DATA, address);
		}

		else {
			values.put(StructuredPostal.DATA, "暂无");
		}
		values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);

		getContentResolver().insert(Data.CONTENT_URI, values);
	}

}
