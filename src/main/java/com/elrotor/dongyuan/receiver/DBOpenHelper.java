/*
 * Creates the local SQLite database that caches door-opening records in one table named record.
 */
package com.elrotor.dongyuan.receiver;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 开门记录缓存数据库，表 record
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "door_record.db";
    /**
     * onUpgrade runs when this number goes up on an existing database.
     */
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is assigned automatically; all other columns are text, including the times and
        // ids.
        db.execSQL("create table if not exists record (id integer primary key autoincrement, "
                + "deviceName text, memberId text, ownerName text, createTime text, "
                + "residentiaId text, residentialName text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
