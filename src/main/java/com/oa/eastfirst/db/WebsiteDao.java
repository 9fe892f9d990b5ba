/*
 * SQLite store for bookmarks and history, kept in one "website" table in website.db. Each instance
 * is fixed to one kind at construction through the is_bookmark column. insert tags each row with
 * that kind, and findAll returns only rows of that kind, oldest first by _id. Each call opens and
 * closes its own database handle.
 */
package com.oa.eastfirst.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oa.eastfirst.domain.WebsiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签和历史记录，isBookmark区分两者
 */
public class WebsiteDao extends SQLiteOpenHelper {

    /**
     * Stored as 1 or 0 to match the INTEGER is_bookmark column.
     */
    private final int isBookmark;

    public WebsiteDao(Context context, boolean isBookmark) {
        super(context, "website.db", null, 1);
        this.isBookmark = isBookmark ? 1 : 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE website (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                + " time TEXT, is_bookmark INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * imageRes is not stored, so rows read back by findAll have imageRes 0.
     */
    public void insert(WebsiteInfo info) {
        ContentValues values = new ContentValues();
        values.put("title", info.getTitle());
        values.put("url", info.getUrl());
        values.put("time", info.getTime());
        values.put("is_bookmark", isBookmark);
        SQLiteDatabase db = getWritableDatabase();
        db.insert("website", null, values);
        db.close();
    }

    public List<WebsiteInfo> findAll() {
        List<WebsiteInfo> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Columns are requested in the order title, url, time, and the getString indexes 0 to 2
        // below depend on that order.
        Cursor cursor = db.query("website", new String[] {"title", "url", "time"}, "is_bookmark = ?",
                new String[] {String.valueOf(isBookmark)}, null, null, "_id");
        while (cursor.moveToNext()) {
            WebsiteInfo info = new WebsiteInfo();
            info.setTitle(cursor.getString(0));
            info.setUrl(cursor.getString(1));
            info.setTime(cursor.getString(2));
            list.add(info);
        }
        cursor.close();
        db.close();
        return list;
    }
}
