/*
 * Reads, inserts and deletes door-opening cache rows in the record table, using a database
 * supplied by DBOpenHelper. Each public method fetches the writable database afresh, works on it
 * and closes it before returning, so no connection is kept between calls.
 */
package com.elrotor.dongyuan.receiver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrotor.dongyuan.model.DoorCacheInfo;

import java.util.ArrayList;

public class DoorRecordDao {

    private DBOpenHelper mDBOpenHelper = null;
    /**
     * Reassigned at the start of every public method and closed at its end, so it only carries the
     * handle within one call.
     */
    private SQLiteDatabase mSQLiteDatabase = null;

    
    public DoorRecordDao(Context context) {
        mDBOpenHelper = new DBOpenHelper(context);
    }

    /**
     * 返回数据
     */
    public ArrayList<DoorCacheInfo> getSearchList() {
        // Returns an empty list when no database is obtained, and only the rows read so far when
        // the query throws partway.
        ArrayList<DoorCacheInfo> mList = new ArrayList<DoorCacheInfo>();
        mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
        Cursor cursor = null;

        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.beginTransaction();
            try {
                String sql = "select * from record";
                cursor = mSQLiteDatabase.rawQuery(sql, new String[] {});
                while (cursor.moveToNext()) {

                    DoorCacheInfo record = new DoorCacheInfo();
                    record.deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                    record.memberId = cursor.getString(cursor.getColumnIndex("memberId"));
                    record.ownerName = cursor.getString(cursor.getColumnIndex("ownerName"));
                    record.residentiaId = cursor.getString(cursor.getColumnIndex("residentiaId"));
                    record.residentialName = cursor.getString(cursor.getColumnIndex("residentialName"));
                    record.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                    // id is read back here although save never writes it, so its value comes from
                    // the table itself.
                    record.id = cursor.getInt(cursor.getColumnIndex("id"));
                    
                    mList.add(record);

                }
                mSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // endTransaction sits after the catch, so it is reached whether or not the query
            // succeeded; the cursor is closed before the database.
            mSQLiteDatabase.endTransaction();
            closeCursor(cursor);
            closeDB(mSQLiteDatabase);
        }

        return mList;
    }

    public void save(DoorCacheInfo mSearchInfo) {
        mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();

        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.beginTransaction();
            try {
                // The six placeholders are bound in the same order as the Object array below; id
                // is left out of the column list.
                String sql = "insert into record(deviceName , memberId , ownerName , createTime , residentiaId , residentialName) values(?, ?, ?, ?, ?, ?)";
                mSQLiteDatabase.execSQL(
                        sql,
                        new Object[] { mSearchInfo.deviceName, mSearchInfo.memberId,
                                mSearchInfo.ownerName, mSearchInfo.createTime, mSearchInfo.residentiaId,mSearchInfo.residentialName});
                mSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSQLiteDatabase.endTransaction();
            closeDB(mSQLiteDatabase);
        }
    }

    public void delete(final int id) {

        mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();

        if (mSQLiteDatabase != null) {
            try {
                // Because id is an int, the concatenated statement only ever holds a number; for
                // example, id 7 gives "delete from record where id =7".
                String sql = "delete from record where id =" + id;
                mSQLiteDatabase.execSQL(sql, new Object[] {});
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeDB(mSQLiteDatabase);
        }
    }

    public void clearTable() {
        mSQLiteDatabase = mDBOpenHelper.getWritableDatabase();
        // Removes every row; exceptions from execSQL are not caught here and reach the caller.
        mSQLiteDatabase.execSQL("delete from record", new Object[] {});
        closeDB(mSQLiteDatabase);
    }

    private void closeCursor(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    private void closeDB(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }
}
