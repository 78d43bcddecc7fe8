/*
 * SQLite helper with one static instance behind static methods, so init must run before any other
 * call or those calls fail on a null instance. onCreate builds a single table whose status
 * defaults to '0'. getDownloadInfos loads every row, removeDownloadInfo deletes rows by videoId,
 * and updateStatus changes the status of rows matching a url.
 */
package com.talrivel.course96k.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 268 下载记录,表 owndownloadinfo(数据库 owndownload.db);DemoApplication 启动时调用 init
 */
public class OwnDataSet extends SQLiteOpenHelper {

	private static final String TABLE = "owndownloadinfo";
	private static OwnDataSet dataSet;

	private OwnDataSet(Context context) {
		super(context, "owndownload.db", null, 1);
	}

	public static void init(Context context) {
		dataSet = new OwnDataSet(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or unique constraint is declared, so duplicate videoId or url rows can
		// exist, and delete and update act on all of them.
		db.execSQL("CREATE TABLE " + TABLE + " (videoId TEXT, name TEXT, url TEXT, fileType TEXT, status TEXT DEFAULT '0',"
				+ " videoImageUrl TEXT, teacherName TEXT, playcount INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 按加入的先后 */
	public static List<OwnDownloadInfo> getDownloadInfos() {
		List<OwnDownloadInfo> list = new ArrayList<OwnDownloadInfo>();
		Cursor c = dataSet.getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
		// The finally block closes the cursor even if a column lookup throws.
		try {
			while (c.moveToNext()) {
				OwnDownloadInfo info = new OwnDownloadInfo();
				info.setVideoId(c.getString(c.getColumnIndexOrThrow("videoId")));
				info.setName(c.getString(c.getColumnIndexOrThrow("name")));
				info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
				info.setFileType(c.getString(c.getColumnIndexOrThrow("fileType")));
				info.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
				info.setVideoImageUrl(c.getString(c.getColumnIndexOrThrow("videoImageUrl")));
				info.setTeacherName(c.getString(c.getColumnIndexOrThrow("teacherName")));
				info.setPlaycount(c.getInt(c.getColumnIndexOrThrow("playcount")));
				list.add(info);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void removeDownloadInfo(String videoId) {
		dataSet.getWritableDatabase().delete(TABLE, "videoId=?", new String[]{videoId});
	}

	/** 按 url(即 SDK 的下载 id)改状态 */
	public static void updateStatus(String url, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Updates every row with this url. An unknown url changes nothing and raises no error.
		dataSet.getWritableDatabase().update(TABLE, values, "url=?", new String[]{url});
	}
}
