/*
 * Tracks which chapters of each ebook were read, in the readhistory table. Adding skips a book and
 * chapter pair that is already recorded, deleting clears a whole book, and listing returns a
 * book's entries by ascending chapter number.
 */
package com.vc.app.qcp5j6l6k2.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.vc.app.qcp5j6l6k2.common.EbookAppDatabase;
import com.vc.app.qcp5j6l6k2.common.Utils;
import com.vc.app.qcp5j6l6k2.data.ReadHistoryItem;

import java.util.ArrayList;

public class ReadHistoryProvider {
	public static final String PATH = "readhistory";
	/**
	 * No direction is given, so SQL sorts ascending.
	 */
	public static final String DEFAULT_SORT_ORDER = Columns.CHAPTER_NO;
	
	public final class Columns implements BaseColumns {

		/**
		 * ebook id of read history entry
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String EBOOK_ID = "_ebook_id";
		/**
		 * chapter no of read history entry
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String CHAPTER_NO = "_chapter_no";

	}

	/**
	 * Returns 0 when the pair is already recorded, -1 when the insert reports failure, and 1 after
	 * inserting.
	 */
	public static int addReadHistory(Context context, ReadHistoryItem readPage) {
		ContentValues cv = new ContentValues();
		cv.put(Columns.EBOOK_ID, readPage.mEbookId);
		cv.put(Columns.CHAPTER_NO, readPage.mChapterNo);

		if (isExist(context, readPage))
			return 0;

		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		long result = db.insert(PATH, null, cv);
		if (result == -1)
			return -1;
		return 1;
	}

	public static boolean deleteAllReadPages(Context context, String ebookId) {
		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		String where = Columns.EBOOK_ID + " = ?";
		// True when at least one entry of the book was removed; a null id is bound as the text
		// null.
		if (db.delete(PATH, where, new String[] { String.valueOf(ebookId) }) == 0)
			return false;

		return true;
	}

	/**
	 * Returns null instead of an empty list when the book has no entries.
	 */
	public static ArrayList<ReadHistoryItem> getAllReadPages(Context context, String ebookId) {
		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		String where = Columns.EBOOK_ID + " = ?";
		Cursor cursor = db.query(PATH, null, where, new String[] { String.valueOf(ebookId) }, DEFAULT_SORT_ORDER);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				cursor.moveToFirst();
				ArrayList<ReadHistoryItem> readPageArray = new ArrayList<ReadHistoryItem>();
				while (!cursor.isAfterLast()) {
					ReadHistoryItem page = new ReadHistoryItem();

					page.mEbookId = Utils.getCursorString(cursor,
							Columns.EBOOK_ID);

					page.mChapterNo = Utils.getCursorInt(cursor,
							Columns.CHAPTER_NO);

					readPageArray.add(page);
					cursor.moveToNext();
				}
				cursor.close();
				return readPageArray;
			}
		}
		return null;
	}

	/**
	 * True when the book and chapter pair is recorded; a null cursor counts as absent.
	 */
	private static boolean isExist(Context context, ReadHistoryItem readPage) {
		String where = Columns.EBOOK_ID + " = ? AND " + Columns.CHAPTER_NO + " = ?";
		String[] whereArgs = new String[] { String.valueOf(readPage.mEbookId), String.valueOf(readPage.mChapterNo) };
		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		Cursor cursor = db.query(PATH, null, where, whereArgs, DEFAULT_SORT_ORDER);
		if (cursor == null)
			return false;
		if (cursor.getCount() == 0) {
			cursor.close();
			return false;
		}

		cursor.close();
		return true;
	}

}
