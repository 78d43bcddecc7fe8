/*
 * Stores audio download rows in a single SQLite table behind a static helper. The static methods
 * read all rows, delete rows by url, and update status, error text and progress by url. init must
 * run first, because every other method uses the static dataSet it creates. Rows are never
 * inserted here.
 */
package com.talrivel.audio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版音频下载记录,表 audiodownloadinfo(数据库 audiodownload.db),以 url 区分;DemoApplication 启动时调用 init
 */
public class AudioDataSet extends SQLiteOpenHelper {

    private static final String TABLE = "audiodownloadinfo";
    private static AudioDataSet dataSet;

    private AudioDataSet(Context context) {
        // Version 1 with an empty onUpgrade, so the table is created only when the database is
        // first made, and schema changes would not be applied to an existing database.
        super(context, "audiodownload.db", null, 1);
    }

    public static void init(Context context) {
        // Each call replaces the helper; a static method called before init throws
        // NullPointerException on dataSet.
        dataSet = new AudioDataSet(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url has no unique constraint, so several rows may share a url, and the delete and update
        // below act on all of them.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT, audioName TEXT, parentId INTEGER, parentName TEXT, courseName TEXT,"
                + " videoImageUrl TEXT, teacherName TEXT, playcount INTEGER DEFAULT 0, status INTEGER DEFAULT 0,"
                + " erreo TEXT DEFAULT '', overallprogress TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 按加入的先后 */
    public static List<AudioDownloadInfo> getDownloadInfos() {
        List<AudioDownloadInfo> list = new ArrayList<>();
        // Ordering by rowid returns the rows in the order SQLite assigned their row ids.
        Cursor c = dataSet.getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                AudioDownloadInfo info = new AudioDownloadInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so
                // a table without any of these columns fails the whole read.
                info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                info.setAudioName(c.getString(c.getColumnIndexOrThrow("audioName")));
                info.setParentId(c.getInt(c.getColumnIndexOrThrow("parentId")));
                info.setParentName(c.getString(c.getColumnIndexOrThrow("parentName")));
                info.setCourseName(c.getString(c.getColumnIndexOrThrow("courseName")));
                info.setVideoImageUrl(c.getString(c.getColumnIndexOrThrow("videoImageUrl")));
                info.setTeacherName(c.getString(c.getColumnIndexOrThrow("teacherName")));
                info.setPlaycount(c.getInt(c.getColumnIndexOrThrow("playcount")));
                info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                info.setErreo(c.getString(c.getColumnIndexOrThrow("erreo")));
                info.setOverallprogress(c.getString(c.getColumnIndexOrThrow("overallprogress")));
                list.add(info);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        return list;
    }

    public static void removeDownloadInfo(String url) {
        // Removes every row with this url; an unknown url deletes nothing and raises no error.
        dataSet.getWritableDatabase().delete(TABLE, "url=?", new String[]{url});
    }

    /** 写回下载状态、错误标记和已下载字节数 */
    public static void updateDownloadInfo(AudioDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("status", info.getStatus());
        values.put("erreo", info.getErreo());
        values.put("overallprogress", info.getOverallprogress());
        // Only these three columns change. A url with no row updates nothing, and the returned
        // count of zero is ignored.
        dataSet.getWritableDatabase().update(TABLE, values, "url=?", new String[]{info.getUrl()});
    }
}
