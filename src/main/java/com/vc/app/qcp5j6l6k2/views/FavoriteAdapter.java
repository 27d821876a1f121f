/*
 * Backs the favorites ListView with rows built in advance. setFavoriteList inflates one row per
 * favorite and keeps them in pageViews, and getView returns them by position without recycling.
 * Tapping a row moves the reader to that chapter. The row's delete icon queues a DELETE request
 * whose result goes to the listener passed in. Every delete icon is also kept in buttons, so
 * showDeleteButtons and hideDeleteButtons switch them all together for edit mode. finish drops the
 * held references.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vc.app.qcp5j6l6k2.EbookAppConstants;
import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.AnalyticsGoogle;
import com.vc.app.qcp5j6l6k2.common.IBaseListener;
import com.vc.app.qcp5j6l6k2.common.SynchronizedPriorityTaskQueue;
import com.vc.app.qcp5j6l6k2.common.Utils;
import com.vc.app.qcp5j6l6k2.data.FavoriteItem;
import com.vc.app.qcp5j6l6k2.services.FavoriteDatabaseRequest;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter{ 
	private Activity act;
	private ReadingView viewerView;
	
	private List<View> pageViews;
	private List<ImageView> buttons;
	private int count;
	private int marginLeft = 10;
	public FavoriteAdapter(Activity a, ReadingView viewer) {
		this.act = a;
		this.viewerView = viewer;
		pageViews = new ArrayList<View>();
		buttons = new ArrayList<ImageView>();
		
		// Tablets start from 20 instead of 10 before the value is scaled.
		if (Utils.isTablet()) {
			marginLeft = 20;
		}
		marginLeft = Utils.getScaledPx(marginLeft);
	}
	
	
	/**
	 * Both lists are cleared first, so the edit-mode toggles reach only the current rows. An empty
	 * list gives a count of 0.
	 */
	public void setFavoriteList(ArrayList<FavoriteItem> list, IBaseListener listener) {
		pageViews.clear();
		buttons.clear();
		count = list.size();
		for (int i = 0; i < list.size(); i++) {
			pageViews.add(createFavoriteItem(list.get(i), listener));
		}
	}
	
	public void finish() {
		pageViews = null;
		buttons = null;
		viewerView = null;
		act = null;
	}
	
	@Override
	public int getCount() {
		return count;
	}

	/**
	 * No item object or stable id is exposed; rows are known only by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * convertView is ignored and the view built for this position is returned. After finish the
	 * result is null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return pageViews != null ? pageViews.get(position) : null;
	}
	
	public void showDeleteButtons() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setVisibility(View.VISIBLE);
		}
	}
	
	public void hideDeleteButtons() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setVisibility(View.GONE);
		}
	}
	
	private View createFavoriteItem(final FavoriteItem favorite, final IBaseListener listener) {
		LayoutInflater inflater = LayoutInflater.from(act.getApplicationContext());
		View item = inflater.inflate(R.layout.favorite_item, null);
		
		TextView contentView = (TextView) item.findViewById(R.id.text_content);
		// Titles follow the chapter page's rule: the index is appended only when it is non-zero.
		if (favorite.mIndex == 0) {
			contentView.setText(favorite.mChapterTitle);
		} else {
			contentView.setText(favorite.mChapterTitle + " " + favorite.mIndex);
		}
		
		RelativeLayout favoriteItem = (RelativeLayout) item.findViewById(R.id.favorite_item_view);
		favoriteItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Change item row background color when click
				v.setBackgroundColor(0xFF2B90D0);
				
				// Jumps by chapter number and passes false to moveToPage.
				viewerView.moveToPage(favorite.mChapterNo, false);
				AnalyticsGoogle.trackerEventFavoriteTapPage(favorite.mChapterNo);
			}
		});
		
		TextView text = (TextView) item.findViewById(R.id.favorite_number);
		text.setText(String.valueOf(favorite.mChapterCounting));
		
		ImageView deleteButton = (ImageView) item.findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DELETE removes the favorite. The list refresh happens through listener once
				// deletion is confirmed.
				FavoriteDatabaseRequest dataRequest = new FavoriteDatabaseRequest(act, FavoriteDatabaseRequest.DELETE);
				dataRequest.favoriteItem = favorite;
				dataRequest.registerDataListener(listener);
				SynchronizedPriorityTaskQueue.getInstance().enqueueTask(dataRequest, EbookAppConstants.DATABASE_REQUEST_PRIORITY);
				
				// The reader's flag is hidden at once for the chapter on screen, without waiting
				// for the deletion result.
				if (viewerView != null) {
					if (favorite.mChapterNo == viewerView.getCurrentChapterNo()) {
						viewerView.hideFavoriteFlag();
					}
				}
			}
		});
		// New icons keep the layout's default visibility. FavoriteView shows them again when edit
		// mode is on.
		buttons.add(deleteButton);
		
		return item;
	}
}
