/*
 * Wraps one SQLite database handle for raw SQL and for reading device rows into maps keyed by the
 * LT_DB column names. The Context constructor opens the app database through the nested helper,
 * which creates tb_device on first open and recreates it when the version rises. The path
 * constructor opens a file directly with no helper. Each query method opens a cursor, copies rows
 * into HashMaps and closes the cursor itself. After close() the handle is null, so the service
 * must not be used again.
 */
package com.pritevo.smartretail.LtTestDemo.lttestdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义数据库服务类
 */
public class LT_DBService {
    /**
     * Stays null when built from a file path; close() checks for that.
     */
    private DBHelper helper = null;
    private SQLiteDatabase db = null;

    /**
     * 使用系统默认数据库文件夹
     *
     * @param context
     */
    public LT_DBService(Context context) {
        helper = new DBHelper(context);
        // Opening writable runs the helper's onCreate or onUpgrade when the file is new or its
        // version is older.
        db = helper.getWritableDatabase();
    }

    /**
     * 使用自定义数据库文件夹
     *
     * @param dbFile
     */
    public LT_DBService(String dbFile) {
        // No table is created on this path, so the file must already hold tb_device for the device
        // queries to work.
        db = SQLiteDatabase.openDatabase(dbFile, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }
    /**
     * 执行sql语句
     *
     * @param sql
     */
    public void executeSQL(String sql) {
        db.execSQL(sql);
    }

    /**
     * 执行sql语句
     *
     * @param sql
     */
    public void executeSQL(String sql, Object[] params) {
        db.execSQL(sql, params);
    }

    public Cursor query(String sql, String[] parameter) {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery(sql, parameter);
    }

    /**
     * Nulling both fields makes repeated calls, including the one from finalize, do nothing.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public void clear(String tableName) {
        executeSQL("delete from " + tableName);
    }

    /**
     * getColumnIndexOrThrow throws if any of the 16 columns is absent, so the query must select
     * them all, as select0 and select1 do.
     */
    private void queryDevice(HashMap<String, Object> map, Cursor cursor) {
        map.put(LT_DB.Device.id, cursor.getInt(cursor.getColumnIndexOrThrow(LT_DB.Device.id)));
        map.put(LT_DB.Device.name, cursor.getString(cursor.getColumnIndexOrThrow(LT_DB.Device.name)));
        map.put(LT_DB.Device.gid, cursor.getString(cursor.getColumnIndexOrThrow(LT_DB.Device.gid)));
        map.put(LT_DB.Device.ip, cursor.getString(cursor.getColumnIndexOrThrow(LT_DB.Device.ip)));
        map.put(LT_DB.Device.port, cursor.getInt(cursor.getColumnIndexOrThrow(LT_DB.Device.port)));
        map.put(LT_DB.Device.username, cursor.getString(cursor.getColumnIndexOrThrow(LT_DB.Device.username)));
        map.put(LT_DB.Device.passwd, cursor.getString(cursor.getColumnIndexOrThrow(LT_DB.Device.passwd)));
        map.put(LT_DB.Device.channels, cursor.getInt(cursor.getColumnIndexOrThrow(LT_DB.Device.channels)));
        map.put(LT_DB.Device.alarmSW, cursor.getInt(cursor.getColumnIndexOrThrow(LT_DB.Device.alarmSW)));
        map.put(LT_DB.Device.alarmCount, cursor.getInt(cursor.getColumnIndexOrThrow(LT_DB.Device.alarmCount)));
        map.put(LT_DB.Device.validation, cursor.getInt(cursor.getColumnIndexOrThrow(LT_DB.Device.validation)));
        map.put(LT_DB.Device.status, cursor.getInt(cursor.getColumnIndexOrThrow(LT_DB.Device.status)));
        map.put(LT_DB.Device.version, cursor.getString(cursor.getColumnIndexOrThrow(LT_DB.Device.version)));
        map.put(LT_DB.Device.type, cursor.getInt(cursor.getColumnIndexOrThrow(LT_DB.Device.type)));
        map.put(LT_DB.Device.descrip, cursor.getString(cursor.getColumnIndexOrThrow(LT_DB.Device.descrip)));
        map.put(LT_DB.Device.reserve1, cursor.getString(cursor.getColumnIndexOrThrow(LT_DB.Device.reserve1)));
    }

    /**
     * Reads only the first matching row; returns null when the query matches nothing.
     */
    public HashMap<String, Object> queryDevice(String sql, String[] parameter) {
        HashMap<String, Object> data = null;
        Cursor cursor = query(sql, parameter);
        if (cursor.moveToNext()) {
            data = new HashMap<>();
            queryDevice(data, cursor);
        }
        cursor.close();
        return data;
    }

    /**
     * The list is cleared before reading, so on no match it ends up empty rather than keeping old
     * entries.
     */
    public void queryDevice(ArrayList<HashMap<String, Object>> dataList, String sql, String[] parameter) {
        Cursor cursor = query(sql, parameter);
        dataList.clear();
        while (cursor.moveToNext()) {
            HashMap<String, Object> map = new HashMap<>();
            queryDevice(map, cursor);
            dataList.add(map);
        }
        cursor.close();
    }

    public class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, LT_DB.DATABASE_NAME, null, LT_DB.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(LT_DB.Device.table);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards data: the table is dropped and created again empty.
            if (oldVersion < newVersion) {
                dropTable(db, LT_DB.table.tb_device);
                onCreate(db);
            }
        }

        private void dropTable(SQLiteDatabase db, String tableName) {
            db.execSQL("drop table if exists " + tableName);
        }
    }

    /**
     * Since _id is the primary key, this removes at most one row.
     */
    public void deleteById(String id) {
        String[] params = new String[]{id};
        db.delete(LT_DB.table.tb_device, " _id=?", params);
    }
}
