/*
 * One helper per process, built on the application context so that no activity is held. The schema
 * is version 1; raising it makes onUpgrade drop the notice table, and every stored id goes with
 * it.
 */
package com.dropbox.mfsdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite store: the "notice" table keeps the ids of the notices read.
 */
public class DataManager extends SQLiteOpenHelper {
    private static DataManager instance;

    private DataManager(Context context) {
        super(context, "mfsdk.db", null, 1);
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE noticeId lets insert's OR IGNORE skip an id that is already recorded.
        db.execSQL("CREATE TABLE notice (id INTEGER PRIMARY KEY AUTOINCREMENT, noticeId TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notice");
        onCreate(db);
    }

    /**
     * Inserts one row; a row already there is kept.
     */
    public void insert(String table, String[] columns, Object[] values) {
        // For columns {"noticeId"} and values {"n1"}, this builds INSERT OR IGNORE INTO notice
        // (noticeId) VALUES (?), with n1 bound to the mark.
        StringBuilder sql = new StringBuilder("INSERT OR IGNORE INTO ").append(table).append(" (");
        StringBuilder marks = new StringBuilder();
        // columns and values must be non-empty and the same length, one mark per column.
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ",").append(columns[i]);
            marks.append(i == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(marks).append(")");
        getWritableDatabase().execSQL(sql.toString(), values);
    }
}
