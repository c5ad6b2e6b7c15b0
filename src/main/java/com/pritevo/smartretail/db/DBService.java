/*
 * Stores camera devices and captured pictures in a local SQLite database and reads them back as
 * maps keyed by column name. The Context constructor goes through DBHelper, which creates the
 * tb_device and tb_picture tables the first time the database is opened. The path constructor
 * instead opens an existing database file directly. Pictures are written as PNG bytes into a blob
 * column and decoded back into Bitmap objects on every read. All methods share the one open db, so
 * none may be called after close().
 */
package com.pritevo.smartretail.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pritevo.smartretail.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DBService {
	/**
	 * Set only by the Context constructor; it stays null when a file path is used, and close()
	 * then skips it.
	 */
	private DBHelper helper = null;
	private SQLiteDatabase db = null;

	public DBService(Context context) {
		this.helper = new DBHelper(context);
		// Opening for write is what makes DBHelper run onCreate or onUpgrade, so both tables exist
		// before any other method runs.
		this.db = this.helper.getWritableDatabase();
	}

	public DBService(String path) {
		// Without CREATE_IF_NECESSARY the file at path must already exist, and no DBHelper table
		// creation happens for it.
		this.db = SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public void executeSQL(String sql) {
		this.db.execSQL(sql);
	}

	public void executeSQL(String sql, Object[] bindArgs) {
		this.db.execSQL(sql, bindArgs);
	}

	public Cursor query(String sql, String[] selectionArgs) {
		return this.db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Both fields are nulled, so a second close() does nothing, but any query or write afterwards
	 * fails on the null db.
	 */
	public void close() {
		if (this.db != null) {
			this.db.close();
			this.db = null;
		}
		if (this.helper != null) {
			this.helper.close();
			this.helper = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/**
	 * The table name is spliced into the SQL text rather than bound, so it must be a plain table
	 * name such as tb_device.
	 */
	public void clear(String table) {
		executeSQL("delete from " + table);
	}


	/**
	 * Every column is looked up with getColumnIndexOrThrow, so the SELECT must return all sixteen
	 * tb_device columns (for example "select *"), or an IllegalArgumentException is thrown.
	 */
	private void queryDevice(HashMap<String, Object> rst, Cursor cursor) {
		rst.put("_id", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_id"))));
		rst.put("_name", cursor.getString(cursor
				.getColumnIndexOrThrow("_name")));
		rst.put("_gid", cursor
				.getString(cursor.getColumnIndexOrThrow("_gid")));
		rst.put("_ip",
				cursor.getString(cursor.getColumnIndexOrThrow("_ip")));
		rst.put("_port", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_port"))));
		rst.put("_username", cursor.getString(cursor
				.getColumnIndexOrThrow("_username")));
		rst.put("_passwd", cursor.getString(cursor
				.getColumnIndexOrThrow("_passwd")));
		rst.put("_channels", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_channels"))));
		rst.put("_alarmSW", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_alarmSW"))));
		rst.put("_alarmCount", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_alarmCount"))));
		rst.put("_validation", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_validation"))));
		rst.put("_status", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_status"))));
		rst.put("_version", cursor.getString(cursor
				.getColumnIndexOrThrow("_version")));
		rst.put("_type", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_type"))));
		rst.put("_descrip", cursor.getString(cursor
				.getColumnIndexOrThrow("_descrip")));
		rst.put("_reserve1", cursor.getString(cursor
				.getColumnIndexOrThrow("_reserve1")));
	}

	/**
	 * Reads only the first row; it returns null when the query matches nothing, so callers must
	 * check for null.
	 */
	public HashMap<String, Object> queryDevice(String sql, String[] selectionArgs) {
		HashMap<String, Object> items = null;
		Cursor cursor = query(sql, selectionArgs);
		if (cursor.moveToNext()) {
			items = new HashMap();
			queryDevice(items, cursor);
		}
		cursor.close();

		return items;
	}

	public void queryDevice(ArrayList<HashMap<String, Object>> items,
			String sql, String[] selectionArgs) {
		Cursor cursor = query(sql, selectionArgs);
		// The caller's list is emptied first, so it ends up empty on zero rows rather than keeping
		// stale entries.
		items.clear();
		while (cursor.moveToNext()) {
			HashMap<String, Object> item = new HashMap();
			queryDevice(item, cursor);
			items.add(item);
		}
		cursor.close();
	}

	public void deleteById(String sId) {
		String[] arrDelId = { sId };
		// The id goes in as a bound argument, so a non-numeric string simply matches no row.
		this.db.delete("tb_device", " _id=?", arrDelId);
	}

	/**
	 * Same row-to-map copy as queryDevice but for tb_picture; a null _bitmap blob gives a null
	 * "_bitmap" entry, and bytes that do not decode give null as well.
	 */
	public void queryPictures(HashMap<String, Object> rst, Cursor cursor) {
		rst.put("_id", Integer.valueOf(cursor.getInt(cursor
				.getColumnIndexOrThrow("_id"))));
		rst.put("_filename", cursor.getString(cursor
				.getColumnIndexOrThrow("_filename")));
		rst.put("_bitmap", bytes2Bitmap(cursor
				.getBlob(cursor.getColumnIndexOrThrow("_bitmap"))));
		rst.put("_date",
				cursor.getString(cursor.getColumnIndexOrThrow("_date")));
		rst.put("_store_id", cursor.getString(cursor
				.getColumnIndexOrThrow("_store_id")));
		rst.put("_store_name", cursor.getString(cursor
				.getColumnIndexOrThrow("_store_name")));
		rst.put("_entrance_id", cursor.getString(cursor
				.getColumnIndexOrThrow("_entrance_id")));
		rst.put("_entrance_name", cursor.getString(cursor
				.getColumnIndexOrThrow("_entrance_name")));
		
	}

	public HashMap<String, Object> queryPictures(String sql, String[] selectionArgs) {
		HashMap<String, Object> items = null;
		Cursor cursor = query(sql, selectionArgs);
		if (cursor.moveToNext()) {
			items = new HashMap();
			queryPictures(items, cursor);
		}
		cursor.close();

		return items;
	}

	public void queryPictures(ArrayList<HashMap<String, Object>> items,
			String sql, String[] selectionArgs) {
		Cursor cursor = query(sql, selectionArgs);
		items.clear();
		while (cursor.moveToNext()) {
			HashMap<String, Object> item = new HashMap();
			queryPictures(item, cursor);
			items.add(item);
		}
		cursor.close();
	}

	public void deletePictureId(String sId) {
		String[] arrDelId = { sId };
		this.db.delete("tb_picture", " _id=?", arrDelId);
	}


	public void addPicture2DB(Context context, String filename, Bitmap bitmap,
			String date, String store_id, String strore_name,
			String entrance_id, String entrance_name) {
		ContentValues cv = new ContentValues();
		cv.put("_filename", filename);
		// A null bitmap yields a null blob, which the NOT NULL _bitmap column rejects; insert then
		// returns -1 instead of throwing, and no row is added.
		cv.put("_bitmap", bitmap2Bytes(bitmap));
		cv.put("_date", date);
		cv.put("_store_id", store_id);
		cv.put("_store_name", strore_name);
		cv.put("_entrance_id", entrance_id);
		cv.put("_entrance_name",entrance_name);
		LogUtil.e("====== ***2.DBService中 把Bitmap保存到数据库中：\n filename ="+cv.get("_filename")+"\n bitmap =" + cv.get("_bitmap") + "\n picDate ="+ cv.get("_date")+"\n store_id ="+cv.get("_store_id")+"\n store_name ="+cv.get("_store_name")+"\n entrance_id ="+cv.get("_entrance_id")+"\n entrance_name ="+cv.get("_entrance_name"));
		this.db.insert("tb_picture", null, cv);
	}
	
	private byte[] bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return null;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect and the decoded
			// picture matches what was stored.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
	}

	private Bitmap bytes2Bitmap(byte[] b) {
		if (b != null) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}
	
	/**
	 * Decodes every row of tb_picture in whatever order SQLite returns them, with no ORDER BY; an
	 * empty table gives an empty list, never null.
	 */
	public ArrayList<Bitmap> getBitmapList (Context context){
		ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
		Cursor cursor = this.db.query("tb_picture", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			while(cursor.moveToNext()){
				byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("_bitmap"));
				Bitmap bitmap = bytes2Bitmap(data);
				bitmapList.add(bitmap);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return bitmapList;
	}


	/**
	 * Its version number decides whether onCreate or onUpgrade runs when the database is opened.
	 */
	public class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB.DATABASE_NAME, null, DB.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS [tb_device] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[_name] VARCHAR2(32),[_gid] VARCHAR2(32),[_ip] VARCHAR2(64),[_port] INTEGER,[_username] VARCHAR2(32),[_passwd] VARCHAR2(32),[_channels] INTEGER,[_alarmSW] INTEGER,[_alarmCount] INTEGER,[_validation] INTEGER,[_status] INTEGER,[_version] VARCHAR2(8),[_type] VARCHAR2(8),[_descrip] VARCHAR2(128),[_reserve1] VARCHAR2(32))";
			db.execSQL(sql);
			// The _bitmap column is declared NOT NULL, which is why addPicture2DB cannot store a
			// picture without a bitmap.
			sql = "CREATE TABLE IF NOT EXISTS [tb_picture] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT,[_filename] VARCHAR2(32),[_date] VARCHAR2(32),[_bitmap] blob not null,[_store_id] VARCHAR2(32),[_store_name] VARCHAR2(32),[_entrance_id]  VARCHAR2(32),[_entrance_name]  VARCHAR2(32))";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version increase drops both tables and recreates them empty, so every stored
			// device and picture is lost on upgrade.
			if (oldVersion < newVersion) {
				dropTable(db, "tb_device");
				dropTable(db, "tb_picture");
				onCreate(db);
			}
		}

		private void dropTable(SQLiteDatabase db, String table) {
			db.execSQL("drop table if exists " + table);
		}
	}
}
