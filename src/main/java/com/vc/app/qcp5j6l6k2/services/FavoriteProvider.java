/*
 * Reads and writes favorite rows in the favorites table through the app database, with one static
 * method per operation. Insert, delete and the existence check match a row on all five columns,
 * update matches on book id and chapter number, and listing returns rows by descending chapter
 * number. Values are bound as text via String.valueOf, so a null id is compared with the literal
 * text null.
 */
package com.vc.app.qcp5j6l6k2.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.vc.app.qcp5j6l6k2.common.EbookAppDatabase;
import com.vc.app.qcp5j6l6k2.common.Utils;
import com.vc.app.qcp5j6l6k2.data.FavoriteItem;

import java.util.ArrayList;

public class FavoriteProvider {
	public static final String PATH = "favorites";
	public static final String DEFAULT_SORT_ORDER = Columns.CHAPTER_NO + " DESC";
	
	/**
	 * Column names of the favorites table; BaseColumns adds the standard _id and _count names.
	 */
	public final class Columns implements BaseColumns {

		/**
		 * ebook id of favorite
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String EBOOK_ID = "_ebook_id";

		/**
		 * chapter title of favorite
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		public static final String CHAPTER_TITLE = "_chapter_title";

		/**
		 * chapter no of favorite
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String CHAPTER_NO = "_chapter_no";

		/**
		 * index of chapter in favorite
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String CHAPTER_INDEX = "_chapter_index";

		/**
		 * chapter counting of favorite
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String CHAPTER_COUNTING = "_chapter_counting";
	}

	/**
	 * Returns 0 when an identical row already exists, -1 when the insert reports failure, and 1
	 * after inserting.
	 */
	public static int addFavorite(Context context, FavoriteItem favorite) {
		ContentValues cv = new ContentValues();
		cv.put(Columns.EBOOK_ID, favorite.mEbookId);
		cv.put(Columns.CHAPTER_TITLE, favorite.mChapterTitle);
		cv.put(Columns.CHAPTER_NO, favorite.mChapterNo);
		cv.put(Columns.CHAPTER_INDEX, favorite.mIndex);
		cv.put(Columns.CHAPTER_COUNTING, favorite.mChapterCounting);

		// The duplicate check runs before the insert, so adding the same item twice leaves one row
		// and the second call returns 0.
		if (isExist(context, favorite))
			return 0;

		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		long result = db.insert(PATH, null, cv);
		if (result == -1)
			return -1;
		return 1;
	}

	/**
	 * Returns true when at least one row matching all five fields was removed; every row with
	 * those same values is deleted.
	 */
	public static boolean deleteFavorite(Context context, FavoriteItem favorite) {
		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		String where = Columns.EBOOK_ID + " = ? AND " + Columns.CHAPTER_TITLE + " = ? AND "
				+ Columns.CHAPTER_NO + " = ? AND " + Columns.CHAPTER_INDEX + " = ? AND " + Columns.CHAPTER_COUNTING + " = ?";
		String[] whereArgs = new String[] { String.valueOf(favorite.mEbookId), String.valueOf(favorite.mChapterTitle),
				String.valueOf(favorite.mChapterNo), String.valueOf(favorite.mIndex), String.valueOf(favorite.mChapterCounting) };
		if (db.delete(PATH, where, whereArgs) == 0)
			return false;

		return true;
	}
	
	/**
	 * Finds the book's favorite by its chapter number and rewrites the other fields; true when a
	 * row was found.
	 */
	public static boolean updateFavourite(Context context, FavoriteItem favoriteItem) {
		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		// Matching on id and chapter number only means every favorite of that chapter in the book
		// gets the new title, index and counting.
		String where = Columns.EBOOK_ID + " = ? AND " 
				+ Columns.CHAPTER_NO + " = ? ";
		String[] whereArgs = new String[] { String.valueOf(favoriteItem.mEbookId)
				, String.valueOf(favoriteItem.mChapterNo) };
		
		ContentValues cv = new ContentValues();
		cv.put(Columns.EBOOK_ID, favoriteItem.mEbookId);
		cv.put(Columns.CHAPTER_TITLE, favoriteItem.mChapterTitle);
		cv.put(Columns.CHAPTER_NO, favoriteItem.mChapterNo);
		cv.put(Columns.CHAPTER_INDEX, favoriteItem.mIndex);
		cv.put(Columns.CHAPTER_COUNTING, favoriteItem.mChapterCounting);
		
		return db.update(PATH, cv, where, whereArgs) > 0;
	}

	/**
	 * An empty eBookId lists the favorites of every book, any other value filters by it, and a
	 * null one throws NullPointerException at equals. Returns null, not an empty list, when
	 * nothing matches.
	 */
	public static ArrayList<FavoriteItem> getAllFavorites(Context context, String eBookId) {
		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		Cursor cursor = null;
		if (eBookId.equals("")){
			cursor = db.query(PATH, null, null, null, DEFAULT_SORT_ORDER);
		}
		else{
			String where = Columns.EBOOK_ID + " = ?";
			cursor = db.query(PATH, null, where, new String[] { eBookId }, DEFAULT_SORT_ORDER);
		}
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				// Rows are copied in cursor order, highest chapter number first per
				// DEFAULT_SORT_ORDER, and the cursor is closed before the list is returned.
				cursor.moveToFirst();
				ArrayList<FavoriteItem> favoriteArray = new ArrayList<FavoriteItem>();
				while (!cursor.isAfterLast()) {
					FavoriteItem fav = new FavoriteItem();

					fav.mEbookId = Utils.getCursorString(cursor,
							Columns.EBOOK_ID);

					fav.mChapterTitle = Utils.getCursorString(cursor,
							Columns.CHAPTER_TITLE);

					fav.mChapterNo = Utils.getCursorInt(cursor,
							Columns.CHAPTER_NO);

					fav.mIndex = Utils.getCursorInt(cursor,
							Columns.CHAPTER_INDEX);

					fav.mChapterCounting = Utils.getCursorInt(cursor,
							Columns.CHAPTER_COUNTING);
					
					favoriteArray.add(fav);
					cursor.moveToNext();
				}
				cursor.close();
				return favoriteArray;
			}
		}
		return null;
	}

	/**
	 * True only when a row matches all five fields; a null cursor counts as no match.
	 */
	public static boolean isExist(Context context, FavoriteItem favorite) {
		String where = Columns.EBOOK_ID + " = ? AND " + Columns.CHAPTER_TITLE + " = ? AND "
				+ Columns.CHAPTER_NO + " = ? AND " + Columns.CHAPTER_INDEX + " = ? AND " + Columns.CHAPTER_COUNTING + " = ?";
		String[] whereArgs = new String[] { String.valueOf(favorite.mEbookId), String.valueOf(favorite.mChapterTitle),
				String.valueOf(favorite.mChapterNo), String.valueOf(favorite.mIndex), String.valueOf(favorite.mChapterCounting) };
		EbookAppDatabase db = EbookAppDatabase.getDatabase(context);
		Cursor cursor = db.query(PATH, null, where, whereArgs, Columns.CHAPTER_NO + " DESC");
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
