/*
 * A panel that lists the current ebook's favorites. showView must run first, because it sets the
 * activity, reader and list that the rest uses. It inflates the layout, disables Edit, starts an
 * asynchronous load and slides the panel in. A loaded list is sorted by chapter number and given
 * to FavoriteAdapter, which only then enables Edit. A successful delete from a row reaches
 * updateListener, which reloads and keeps the current edit mode. hideView slides the panel out,
 * resets the buttons and releases the adapter and references, while onDestroy marks the view as
 * removing so that late results are dropped.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vc.app.qcp5j6l6k2.EbookAppConstants;
import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.IBaseListener;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.common.SynchronizedPriorityTaskQueue;
import com.vc.app.qcp5j6l6k2.common.Utils;
import com.vc.app.qcp5j6l6k2.data.FavoriteItem;
import com.vc.app.qcp5j6l6k2.services.FavoriteDatabaseRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoriteView extends LinearLayout {	
	
	private View view;
	private Activity act = null;
	private ReadingView viewerView = null;
	private FavoriteAdapter adapter;
	/**
	 * Atomic because it is set on the UI thread and read in the database callback.
	 */
	private AtomicBoolean removing = new AtomicBoolean(false);
	
	private ArrayList<FavoriteItem> favoriteList = null;
	
	private Animation bottomIn;
	private Animation bottomOut;
	
	/**
	 * Passed to each reload, so delete icons stay visible after a deletion made in edit mode.
	 */
	private boolean editMode = false;
	
	public FavoriteView(Context context) {
		super(context);
	}
	
	public FavoriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void showView(Activity activity, ReadingView viewer) {
		act = activity;
		viewerView = viewer;
		favoriteList = new ArrayList<FavoriteItem>();
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.favorite_view, this, true);
		
		// When an ad is shown, the list panel is pushed down by 50dp.
		if (viewerView.isShowAd) {
			LinearLayout favoriteView = (LinearLayout) view.findViewById(R.id.favoriteView);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) favoriteView.getLayoutParams();
			params.setMargins(0, (int) Utils.convertDpToPixel(50, act), 0, 0);
			favoriteView.setLayoutParams(params);
		}
		
		// The header takes every touch, so touches do not fall through to the reader underneath.
		view.findViewById(R.id.header_view).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		enableButton(R.id.edit_button, false); //Disable Edit button.
		// The first load always shows the rows without delete icons.
		loadFavoriteDatabase(false);
		
		bottomIn = AnimationUtils.loadAnimation(act, R.anim.bottom_fade_in);
		bottomOut = AnimationUtils.loadAnimation(act, R.anim.bottom_fade_out);
		
		setDeleteButton();
		showFavorite();
	}
	
	public void hideView() {
		view.startAnimation(bottomOut);
		view.findViewById(R.id.edit_button).setVisibility(VISIBLE);
		view.findViewById(R.id.done_button).setVisibility(GONE);
		enableButton(R.id.edit_button, true);
		enableButton(R.id.done_button, false);
		setVisibility(GONE);
		ListView lv = (ListView) view.findViewById(R.id.favorite_list);
		// The ListView is detached before the adapter releases its rows.
		lv.setAdapter(null);
		if (adapter != null) {
			adapter.finish();
			adapter = null;
		}
		act = null;
		viewerView = null;
		favoriteList = null;
		editMode = false;
		removeAllViews();
	}
	
	private void showFavorite() {
		this.setVisibility(VISIBLE);
		view.startAnimation(bottomIn);
	}
	
	public void onStop() {
		if (adapter != null) {
			adapter.finish();
			adapter = null;
		}
		removeAllViews();
		view = null;
	}
	
	public void onDestroy() {
		removing.set(true);
		viewerView = null;
		act = null;
	}
	/**
	 * SELECT_ALL loads all favorites for the stored EbookID. The callback runs off the UI
	 * thread and hands the list to it, unless the panel was closed meanwhile.
	 */
	private void loadFavoriteDatabase(final boolean editMode) {
		favoriteList.clear();
		
		FavoriteDatabaseRequest dataRequest = new FavoriteDatabaseRequest(act, FavoriteDatabaseRequest.SELECT_ALL);
		dataRequest.eBookId = PreferenceServices.getString("EbookID", "");
		dataRequest.registerDataListener(new IBaseListener() {
			
			@Override
			public void onHavingData(final Object data) throws Exception {
				// Results arriving after onDestroy or hideView are ignored. A null result keeps the
				// cleared list.
				final Activity activity = act;
				if (!removing.get() && activity != null) {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// hideView may have run between the check above and this runnable.
							if (act == null) return;
							if (data != null) {
								favoriteList = (ArrayList<FavoriteItem>) data;
							}
							// An empty result never enters edit mode, since there are no rows to
							// delete.
							if (favoriteList.size() <= 0) {
								setAdapter(false);
							} else {
								setAdapter(editMode);
							}
						}
					});
				}
				
			}
			
			@Override
			public void onException(Exception e) throws Exception {
				
			}
		});
		SynchronizedPriorityTaskQueue.getInstance().enqueueTask(dataRequest, EbookAppConstants.DATABASE_REQUEST_PRIORITY);
	}
	
	private IBaseListener updateListener = new IBaseListener() {
		
		@Override
		public void onHavingData(Object data) throws Exception {
			// null or false means nothing was deleted, and then the list is not reloaded.
			boolean deleted = false;
			if (data != null) {
				deleted = (Boolean) data;
			}
			if (deleted) {
				loadFavoriteDatabase(editMode);
			}
		}
		
		@Override
		public void onException(Exception e) throws Exception {
			
		}
	};
	
	public IBaseListener getUpdateListener() { return updateListener;}
	
	/**
	 * Edit swaps to Done and shows the delete icon on every row.
	 */
	private OnClickListener clickEditButton = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Button editButton = (Button) view.findViewById(R.id.edit_button);
			editButton.setVisibility(GONE);
			Button doneButton = (Button) view.findViewById(R.id.done_button);
			doneButton.setVisibility(VISIBLE);
			enableButton(R.id.edit_button, false);
			enableButton(R.id.done_button, true);
			if (adapter != null) {
				adapter.showDeleteButtons();
			}
			editMode = true;
		}
	};
	
	private OnClickListener clickDoneButton = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Button editButton = (Button) view.findViewById(R.id.edit_button);
			editButton.setVisibility(VISIBLE);
			Button doneButton = (Button) view.findViewById(R.id.done_button);
			doneButton.setVisibility(GONE);
			enableButton(R.id.edit_button, true);
			enableButton(R.id.done_button, false);
			if (adapter != null) {
				adapter.hideDeleteButtons();
			}
			editMode = false;
		}
	};
	
	private void setDeleteButton() {
		Button editButton = (Button) view.findViewById(R.id.edit_button);
		editButton.setOnClickListener(clickEditButton);
		
		Button doneButton = (Button) view.findViewById(R.id.done_button);
		doneButton.setOnClickListener(clickDoneButton);
		
		enableButton(R.id.done_button, false);
	}
	
	private void enableButton(int id, boolean enabled) {
		View button = view.findViewById(id);
		button.setEnabled(enabled);
	}
	
	/*
	 * Sort
	 */
	
	// start: begin index, end: end index.
	private void sortFavoriteArray(int start, int end) {
		for (int i = start; i < end; i++) {
			for (int j = i + 1; j <= end; j++) {
				if (favoriteList.get(i).mChapterNo > favoriteList.get(j).mChapterNo) {
					
					// trade the position in the sorting number.
					FavoriteItem swap = favoriteList.get(i);
					favoriteList.set(i, favoriteList.get(j));
					favoriteList.set(j, swap);
				}
			}
		}
	}
	
	private void setAdapter(boolean editMode) {
		
		// For an empty list the end is -1, so the sort loop does not run.
		sortFavoriteArray(0, favoriteList.size() - 1);
		
		// One adapter is reused across reloads and rebuilt only after hideView or onStop.
		if (adapter == null) {
			adapter = new FavoriteAdapter(act, viewerView);
		}
		// The caller runs on the UI thread, so the rows are built there while the list is not
		// reading them.
		adapter.setFavoriteList(favoriteList, updateListener);
		// The rows were just rebuilt, so their delete icons have to be shown again in edit mode.
		if (editMode) {
			adapter.showDeleteButtons();
		}
		act.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ListView lv = (ListView) view.findViewById(R.id.favorite_list);
				lv.setAdapter(adapter);
				
				enableButton(R.id.edit_button, true); // Favorite list created on the screen. So can use the Edit BUtton now.				
			}
		});
	}
}
