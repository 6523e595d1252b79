/*
 * Keeps a per-account SQLite copy of the fan message list and pages through it. run fetches the
 * newest page, replaces the account's stored rows with it in one transaction, records the newest
 * id, then delivers page 1. getLocalDatasFromDB fetches a further page only when fewer rows are
 * stored than that page needs. Every delivery reads from the database, so a failed fetch still
 * delivers whatever is stored; both entry points make blocking network requests.
 */
package com.example.searchcodeapp.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import com.example.searchcodeapp.bean.MessageListBean;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.NewMessageService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取粉丝消息：从公众平台分页下载，存入本地SQLite表message，再按页交给界面的handler
 * (Message.what=0, obj=List&lt;MessageListBean&gt;)。网络不通时交出本地保存的消息。
 */
public class GetDatasFromWeb implements Runnable {
	private static final String TAG = "GetDatasFromWeb";
	public static final int PAGE_SIZE = 10;
	private static final String TABLE = "message";
	/**
	 * Listed in the order deliver reads cursor columns and MessageListBean's constructor takes
	 * them; fetch copies the same names from each JSON item.
	 */
	private static final String[] COLUMNS = { "id", "type", "fakeid", "nick_name", "date_time", "content",
			"play_length", "length", "referer", "no_read" };

	private UserBean user;
	private Context context;
	private Handler handler;
	private SQLiteOpenHelper dbHelper;

	public GetDatasFromWeb(UserBean user, Context context, Handler handler) {
		this.user = user;
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.dbHelper = new SQLiteOpenHelper(this.context, "wechat_message.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase d) {
				// Rows are keyed by account and message id, so several accounts share the table
				// and a message fetched again replaces its old row.
				d.execSQL("create table message(account text, id text, type integer, fakeid text,"
						+ " nick_name text, date_time integer, content text, play_length text, length text,"
						+ " referer text, no_read integer, primary key(account, id))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 第一页：最新的消息替换本地保存的，然后交出第一页
	 */
	@Override
	public void run() {
		try {
			// Fetched before the transaction: if the request fails, nothing is deleted and page 1
			// comes from the stored rows.
			List<ContentValues> rows = fetch(0);
			SQLiteDatabase d = dbHelper.getWritableDatabase();
			d.beginTransaction();
			try {
				d.delete(TABLE, "account=?", new String[] { user.getUserName() });
				insert(d, rows);
				d.setTransactionSuccessful();
			} finally {
				d.endTransaction();
			}
			if (!rows.isEmpty()) {
				rememberLatest(rows.get(0).getAsString("id"));
			}
		} catch (Exception e) {
			Log.w(TAG, "first page", e);
		}
		deliver(1);
	}

	/**
	 * 第page页（从1起）：本地没有的先从网络取来存下
	 */
	public void getLocalDatasFromDB(int page) {
		// With 10 per page, page 3 needs 30 rows; if only 20 are stored, the rows from offset 20
		// are fetched and added.
		if (count() < page * PAGE_SIZE) {
			try {
				insert(dbHelper.getWritableDatabase(), fetch((page - 1) * PAGE_SIZE));
			} catch (Exception e) {
				Log.w(TAG, "page " + page, e);
			}
		}
		deliver(page);
	}

	/**
	 * 该粉丝的消息都已读
	 */
	public void clearNoRead(String fakeId) {
		ContentValues values = new ContentValues();
		values.put("no_read", 0);
		dbHelper.getWritableDatabase().update(TABLE, values, "account=? and fakeid=?",
				new String[] { user.getUserName(), fakeId });
	}

	private List<ContentValues> fetch(int offset) throws Exception {
		String url = "https://mp.weixin.qq.com/cgi-bin/message?t=message/list&count=" + PAGE_SIZE + "&offset="
				+ offset + "&day=7&lang=zh_CN&token=" + user.getToken();
		JSONObject json = new JSONObject(WeChatLoader.request(url,
				WeChatLoader.cookie(user.getSlaveSid(), user.getSlaveUser()), null, null).text());
		// A reply whose ret is missing or not 0 throws, so callers keep the stored rows and still
		// deliver.
		if (json.optInt("ret", -1) != 0) {
			throw new IllegalStateException("message list: " + json);
		}
		JSONArray items = json.getJSONArray("msg_items");
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			ContentValues row = new ContentValues();
			row.put("account", user.getUserName());
			for (String column : COLUMNS) {
				// optString stores every column as text, with an empty string for absent keys;
				// SQLite converts numeric text in the integer columns.
				row.put(column, item.optString(column));
			}
			// Replaces any referer from the item with the request URL.
			row.put("referer", url);
			rows.add(row);
		}
		return rows;
	}

	private void insert(SQLiteDatabase d, List<ContentValues> rows) {
		for (ContentValues row : rows) {
			d.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	private int count() {
		Cursor c = dbHelper.getReadableDatabase().rawQuery("select count(*) from message where account=?",
				new String[] { user.getUserName() });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private void deliver(int page) {
		List<MessageListBean> list = new ArrayList<MessageListBean>();
		Cursor c = dbHelper.getReadableDatabase().query(TABLE, COLUMNS, "account=?", new String[] { user.getUserName() },
				null, null, "date_time desc, cast(id as integer) desc", (page - 1) * PAGE_SIZE + "," + PAGE_SIZE);
		try {
			while (c.moveToNext()) {
				list.add(new MessageListBean(c.getString(0), c.getInt(1), c.getString(2), c.getString(3),
						c.getLong(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getInt(9)));
			}
		} finally {
			c.close();
		}
		// The screen's handler gets what 0 and a possibly empty list on every call, whether or not
		// the fetch succeeded.
		handler.obtainMessage(0, list).sendToTarget();
	}

	/**
	 * 记下最新消息的id，新消息服务据此查询新消息数
	 */
	private void rememberLatest(String id) {
		user.setLatestMsgId(id);
		// 新消息已显示：新消息服务重新开始查询
		NewMessageService.total = 0;
		// The saved copy is updated too, so later reads through GetUserUtil see the new id;
		// nothing is written when no user is saved.
		UserBean saved = GetUserUtil.getUser(context);
		if (saved != null) {
			saved.setLatestMsgId(id);
			GetUserUtil.updateUser(context, saved);
		}
	}
}
