/*
 * SQLite helper for video download rows, used through static methods on one instance that init
 * creates; calling them before init fails on a null instance. query is the only read path: it maps
 * every column of each matching row into a DownloadInfo in rowid order. getDownloadInfos calls it
 * with no filter and getDownloadInfo with a videoId filter. Writes also go by videoId:
 * removeDownloadInfo deletes rows, and updateDownloadInfo overwrites every other column.
 */
package com.talrivel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrivel.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版视频下载记录,表 downloadinfo(数据库 download.db);DemoApplication 启动时调用 init
 */
public class DataSet extends SQLiteOpenHelper {

    private static final String TABLE = "downloadinfo";
    private static DataSet dataSet;

    private DataSet(Context context) {
        super(context, "download.db", null, 1);
    }

    public static void init(Context context) {
        dataSet = new DataSet(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // videoId is INTEGER, but lookups pass it as a String argument. SQLite's column affinity
        // converts numeric text, so "12" matches 12.
        db.execSQL("CREATE TABLE " + TABLE + " (videoId INTEGER, videoName TEXT, parentName TEXT, courseName TEXT,"
                + " courseImageUrl TEXT, url TEXT, filePath TEXT, progress INTEGER DEFAULT 0, progressText TEXT DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static List<DownloadInfo> getDownloadInfos() {
        return query(null, null);
    }

    /** 按视频id取一条,没有返回null */
    public static DownloadInfo getDownloadInfo(String videoId) {
        List<DownloadInfo> list = query("videoId=?", new String[]{videoId});
        // If several rows share the videoId, only the first by rowid is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public static void removeDownloadInfo(String videoId) {
        dataSet.getWritableDatabase().delete(TABLE, "videoId=?", new String[]{videoId});
    }

    /**
     * Only updates and never inserts, so an unknown videoId changes nothing. The videoId column is
     * not rewritten, and info.getVideoId() is ignored.
     */
    public static void updateDownloadInfo(DownloadInfo info, String videoId) {
        ContentValues values = new ContentValues();
        values.put("videoName", info.getVideoName());
        values.put("parentName", info.getParentName());
        values.put("courseName", info.getCourseName());
        values.put("courseImageUrl", info.getCourseImageUrl());
        values.put("url", info.getUrl());
        values.put("filePath", info.getFilePath());
        values.put("progress", info.getProgress());
        values.put("progressText", info.getProgressText());
        dataSet.getWritableDatabase().update(TABLE, values, "videoId=?", new String[]{videoId});
    }

    private static List<DownloadInfo> query(String selection, String[] args) {
        List<DownloadInfo> list = new ArrayList<>();
        // selection and args go straight to SQLiteDatabase.query, and a null selection returns all
        // rows.
        Cursor c = dataSet.getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid");
        // The finally block closes the cursor even if a column lookup throws.
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setVideoId(c.getInt(c.getColumnIndexOrThrow("videoId")));
                info.setVideoName(c.getString(c.getColumnIndexOrThrow("videoName")));
                info.setParentName(c.getString(c.getColumnIndexOrThrow("parentName")));
                info.setCourseName(c.getString(c.getColumnIndexOrThrow("courseName")));
                info.setCourseImageUrl(c.getString(c.getColumnIndexOrThrow("courseImageUrl")));
                info.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                info.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
                info.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
                info.setProgressText(c.getString(c.getColumnIndexOrThrow("progressText")));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
