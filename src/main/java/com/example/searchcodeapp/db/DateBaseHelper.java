/*
 * Opens the local SQLite database code.db, which holds one mycode table of auto-numbered rows with
 * a url column; on a version upgrade it drops that table.
 */
package com.example.searchcodeapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DateBaseHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "code.db"; //数据库的名称

	private static final int VERSION = 1;//数据库的版本
	
	public DateBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The name, factory and version arguments are ignored, so the database is always code.db
		// at version 1.
		super(context, DBNAME, null, VERSION);
	}
	public DateBaseHelper(Context context,int version)
	{
		// The version argument is ignored too.
		super(context,DBNAME,null,VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		// 代码表
		String strUser = "create table mycode(_id integer primary key autoincrement,"
				+ "url varchar(50))";
		db.execSQL(strUser);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ");
		sb.append("mycode");

		// 执行删除语句，删除mycode表
		db.execSQL(sb.toString());
	}

}
