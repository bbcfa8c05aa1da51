package com.solderia.perfects.messenger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** 各应用的启动记录，以包名为键 */
public class StatisticDbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "launch_record";

    public StatisticDbHelper(Context context) {
        super(context, "statistic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, launch_count INTEGER, last_launch_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AppLaunchRecord findRecord(String packageName) {
        List<AppLaunchRecord> records = query("package_name = ?", new String[]{packageName});
        return records.isEmpty() ? null : records.get(0);
    }

    public void insertRecord(AppLaunchRecord record) {
        ContentValues values = new ContentValues();
        values.put("package_name", record.getPackageName());
        values.put("launch_count", record.getLaunchCount());
        values.put("last_launch_time", record.getLastLaunchTime());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<AppLaunchRecord> getAllRecords() {
        return query(null, null);
    }

    private List<AppLaunchRecord> query(String selection, String[] args) {
        List<AppLaunchRecord> records = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "package_name");
        try {
            while (cursor.moveToNext()) {
                AppLaunchRecord record = new AppLaunchRecord();
                record.setPackageName(cursor.getString(0));
                record.setLaunchCount(cursor.getInt(1));
                record.setLastLaunchTime(cursor.getLong(2));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
