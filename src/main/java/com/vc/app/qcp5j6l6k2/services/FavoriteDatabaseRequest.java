/*
 * Runs one favorites-table operation, chosen at construction, through FavoriteProvider and stores
 * its boxed result as data. Callers set favoriteItem for insert, update, delete and existence
 * checks, or eBookId for SELECT_ALL, before the request runs.
 */
package com.vc.app.qcp5j6l6k2.services;

import android.content.Context;

import com.vc.app.qcp5j6l6k2.common.BaseRequest;
import com.vc.app.qcp5j6l6k2.data.FavoriteItem;

public class FavoriteDatabaseRequest extends BaseRequest {
	public static final int INSERT = 0;
	public static final int DELETE = 1;
	public static final int SELECT_ALL = 2;
	public static final int IS_EXIST = 3;
	public static final int UPDATE = 4;
	private Context context = null;
	private int type = INSERT;

	public FavoriteItem favoriteItem;
	public String eBookId;
	public FavoriteDatabaseRequest(Context context, int type) {
		super();
		this.context = context;
		this.type = type;
	}

	@Override
	public void run() throws Exception {
		if (cancel.get())
			return;
		// An unknown type matches no case and leaves data unset; SELECT_ALL with an empty eBookId
		// returns the favorites of every book.
		switch (type) {
		case INSERT:
			data = FavoriteProvider.addFavorite(context, favoriteItem);
			break;
		case UPDATE:
			data = FavoriteProvider.updateFavourite(context, favoriteItem);
			break;
		case DELETE:
			data = FavoriteProvider.deleteFavorite(context, favoriteItem);
			break;
		case IS_EXIST:
			data = FavoriteProvider.isExist(context, favoriteItem);
			break;
		case SELECT_ALL:
			data = FavoriteProvider.getAllFavorites(context, eBookId);
			break;
		}
	}
}
