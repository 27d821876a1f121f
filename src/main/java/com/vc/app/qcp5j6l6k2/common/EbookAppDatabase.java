/*
 * Keeps one SQLiteOpenHelper for the whole process and passes insert, delete, update and query
 * calls to the writable or readable database. The favorites and read-history tables are created on
 * the first open of the database file. Every caller goes through getDatabase, and the first call
 * fixes the application context that the helper keeps.
 */
package com.vc.app.qcp5j6l6k2.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vc.app.qcp5j6l6k2.services.FavoriteProvider;
import com.vc.app.qcp5j6l6k2.services.ReadHistoryProvider;

/**
 * The app's SQLite database, holding the favorites and read-history tables of FavoriteProvider
 * and ReadHistoryProvider.
 */
public class EbookAppDatabase extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper calls onCreate only when this file does not exist yet, and onUpgrade only
	 * when the stored version differs from DATABASE_VERSION.
	 */
	private static final String DATABASE_NAME 		= "ebookapp.db";
	private static final int DATABASE_VERSION 		= 1;
	
	/**
	 * Created on the first getDatabase call and reused by every later one.
	 */
	private static EbookAppDatabase instance 		= null;
	
	private EbookAppDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * The method is synchronized so that two threads racing on the first call cannot build two
	 * helpers. The application context is used so that the helper does not keep an activity alive.
	 */
	public static synchronized EbookAppDatabase getDatabase(Context context) {
		if (instance == null) {
			instance = new EbookAppDatabase(context.getApplicationContext());
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Table names come from the providers' PATH constants and column names from their Columns
		// classes, so the providers' queries match this schema.
		db.execSQL("CREATE TABLE " + FavoriteProvider.PATH + " ("
				+ FavoriteProvider.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FavoriteProvider.Columns.EBOOK_ID + " TEXT, "
				+ FavoriteProvider.Columns.CHAPTER_TITLE + " TEXT, "
				+ FavoriteProvider.Columns.CHAPTER_NO + " INTEGER, "
				+ FavoriteProvider.Columns.CHAPTER_INDEX + " INTEGER, "
				+ FavoriteProvider.Columns.CHAPTER_COUNTING + " INTEGER)");
		db.execSQL("CREATE TABLE " + ReadHistoryProvider.PATH + " ("
				+ ReadHistoryProvider.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ReadHistoryProvider.Columns.EBOOK_ID + " TEXT, "
				+ ReadHistoryProvider.Columns.CHAPTER_NO + " INTEGER)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// NOP: there is only the first version
	}
	
	/**
	 * The first getWritableDatabase call opens the file, creating it if needed, which runs
	 * onCreate. insert returns the new row id, or -1 on error.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}
	
	public int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}
	
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}
	
	/**
	 * The group-by and having clauses are always null.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}
}
