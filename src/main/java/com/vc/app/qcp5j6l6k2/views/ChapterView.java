/*
 * Shows one ebook chapter as a page of ReadingView. The constructor inflates chapter_view and
 * queues a FileTxtRequest on the shared task queue. When the text arrives, the title and body are
 * filled on the UI thread. A double tap on the body steps the font size shared through
 * parentView.adapter, applies it to every loaded page and stores it under "TextSize".
 * checkFavoriteFlag asks the favorites database whether this chapter is stored and shows or hides
 * the delete_favorite1 icon. onDestroy makes late load results be dropped, and onStop takes the
 * pending request off the queue and releases references.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.app.qcp5j6l6k2.EbookAppConstants;
import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.BaseRequest;
import com.vc.app.qcp5j6l6k2.common.IBaseListener;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.common.SynchronizedPriorityTaskQueue;
import com.vc.app.qcp5j6l6k2.data.EbookXml;
import com.vc.app.qcp5j6l6k2.data.FavoriteItem;
import com.vc.app.qcp5j6l6k2.services.FavoriteDatabaseRequest;
import com.vc.app.qcp5j6l6k2.services.FileTxtRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChapterView extends LinearLayout {

	/**
	 * Fixed ids are given to views once the text is loaded. changeSize finds each page's body by
	 * BODY_TEXTVIEW_ID.
	 */
	public static final int CHAPTER_VIEW_ID = 666;
	public static final int BODY_TEXTVIEW_ID = 777;
	
	private View view;
	private GestureDetector gesture;
	private Context ctx;
	private String chapterData;
	private EbookXml.Chapter chapterXml;
	private ReadingView parentView;

	private String ebookId;
	private float textSize;
	private TextView textView;
	private BaseRequest chapterRequest = null;
	/**
	 * Atomic because it is set on the UI thread and read in the request callback.
	 */
	private AtomicBoolean removing = new AtomicBoolean(false);
	
	private MaskGestureDetector maskGesture;
	
	public ChapterView(Context context, EbookXml.Chapter chapter,
			ReadingView parent, float fontSize, String id) {
		super(context);

		ctx = context;
		chapterXml = chapter;
		parentView = parent;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated into this layout, so the chapter layout becomes this view's child.
		view = inflater.inflate(R.layout.chapter_view, this, true);

		textSize = fontSize;
		ebookId = id;
		
		initView();
	}

	/**
	 * Does nothing once onStop has cleared chapterXml.
	 */
	public void checkFavoriteFlag() {
		if (null != chapterXml) {
			String title = chapterXml.chapterTitle;
			int index = chapterXml.index;
			int chapterCounting = chapterXml.counting;
			FavoriteItem item = new FavoriteItem(ebookId, title, chapterXml.chapterNo, index, chapterCounting);
			// IS_EXIST checks whether the chapter is a favorite. The result arrives off the
			// UI thread, so display goes through runOnUiThread.
			FavoriteDatabaseRequest dataRequest = new FavoriteDatabaseRequest(ctx, FavoriteDatabaseRequest.IS_EXIST); // check favorite
			dataRequest.favoriteItem = item;
			IBaseListener checkListener = new IBaseListener() {
				
				@Override
				public void onHavingData(Object data) throws Exception {
					// A null result is treated as not a favorite, the same as a failed query.
					if (data != null && (Boolean) data) {
						displayFavoriteFlag(true);
					} else {
						displayFavoriteFlag(false);
					}
				}
				
				@Override
				public void onException(Exception e) throws Exception {
					displayFavoriteFlag(false);
				}
			};
			dataRequest.registerDataListener(checkListener);
			SynchronizedPriorityTaskQueue.getInstance().enqueueTask(dataRequest, EbookAppConstants.DATABASE_REQUEST_PRIORITY);
		}
	}
	
	protected void displayFavoriteFlag(final boolean display) {
		// view is null after onStop, and then the icon is left untouched.
		if (view != null) {
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ImageView deleteFavoriteIcon = (ImageView) view.findViewById(R.id.delete_favorite1); 
					if (display) {
						deleteFavoriteIcon.setVisibility(VISIBLE);
					} else {
						deleteFavoriteIcon.setVisibility(GONE);
					}
				}
			});
		}
	}
	
	private void initView() {
		
		maskGesture = new MaskGestureDetector();
		gesture = new GestureDetector(ctx, maskGesture);

		// Loading starts as soon as the view is built.
		getChapterData(chapterXml.chapterContentFile);
	}
	
	private void getChapterData(String path) {

		// Kept in a field so that onStop can remove it from the queue.
		chapterRequest = new FileTxtRequest(path, ctx);
		IBaseListener listener = new IBaseListener() {

			@Override
			public void onHavingData(Object data) throws Exception {
				if (data != null) {
					// Text that arrives after onDestroy is discarded.
					if (!removing.get()) {
						chapterData = (String) data;
						pullDataToView();
					}
				}
			}

			@Override
			public void onException(Exception e) throws Exception {

			}
		};

		chapterRequest.registerDataListener(listener);
		SynchronizedPriorityTaskQueue.getInstance().enqueueTask(chapterRequest,
				EbookAppConstants.TOP_DOWNLOAD_PRIORITY);
	}
	
	private void pullDataToView() {
		// ctx is cleared by onDestroy, which stops a late result from touching the views.
		if (null != ctx) {
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					LinearLayout linearLayout = (LinearLayout) view
							.findViewById(R.id.chapter_text_view);
					linearLayout.setId(CHAPTER_VIEW_ID);

					TextView chapterTitle = (TextView) view
							.findViewById(R.id.chapterTitle);

					// With counting 3 and title "T", index 0 gives "<prefix> 3: T" and index 2
					// gives "<prefix> 3: T 2".
					if (chapterXml.index == 0) {
						chapterTitle.setText(getResources().getString(
								R.string.prefixChapter)
								+ " "
								+ chapterXml.counting
								+ ": " + chapterXml.chapterTitle);
						textView = (TextView) view
								.findViewById(R.id.chapterTextView);
					} else {
						chapterTitle
								.setText(getResources().getString(
										R.string.prefixChapter)
										+ " "
										+ chapterXml.counting
										+ ": "
										+ chapterXml.chapterTitle + " " + chapterXml.index);
						textView = (TextView) view
								.findViewById(R.id.chapterTextView);
					}

					textView.setText(chapterData);
					textView.setTextSize(textSize);
					textView.setId(BODY_TEXTVIEW_ID);

					textView.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {

							// Only single-pointer events reach the gesture detector. The listener
							// returns true in every case, so the text view never handles touches
							// itself.
							if (event.getPointerCount() < 2) {
								if (gesture.onTouchEvent(event)) {
									return true;
								}
							}

							return true;
						}
					});
				}
			});
		}
	}

	// FUNCTION TO PROCESS THE MOTION EVENTS ON TEXT VIEW
	public class MaskGestureDetector extends
			GestureDetector.SimpleOnGestureListener {

		/**
		 * Returning true from onDown keeps the detector tracking the gesture, and onDoubleTap
		 * depends on that.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A page built with font size 0 ignores double taps.
			if (textSize != 0) {
				// Step from the size all pages share, which the menu's zoom also steps.
				textSize = parentView.adapter.textSize * ReadingPagerAdapter.MULTIPLY_VALUE;
				// Stepping past LIMIT_SIZE wraps back to MINIMUM_SIZE, so repeated double taps
				// cycle through the sizes.
				if (textSize > ReadingPagerAdapter.LIMIT_SIZE) {
					textSize = ReadingPagerAdapter.MINIMUM_SIZE;
				}
				parentView.adapter.textSize = textSize;
				changeSize(textSize);
			}
			return true;
		}
	}

	private void changeSize(float size) {

		// Visits every page child currently held by ReadingView's view and skips pages whose body
		// has not loaded yet. The preference is written once for each page found, always with the
		// same value.
		for (int i = 0; i < parentView.view.getChildCount(); i++) {
			TextView textView = (TextView) parentView.view.getChildAt(i)
					.findViewById(BODY_TEXTVIEW_ID);
			if (textView != null) {
				textView.setTextSize(size);
				PreferenceServices.putFloat("TextSize", size);
			}
		}
	}
	
	/**
	 * Clearing ctx also makes pullDataToView skip a result that is already in flight.
	 */
	public void onDestroy() throws Exception {
		removing.set(true);
		ctx = null;
	}
	
	public void onStop() {
		// Takes the load off the queue if it has not run yet.
		SynchronizedPriorityTaskQueue.getInstance().removeTask(chapterRequest);
		chapterRequest = null;
		parentView = null;
		removeAllViews();
		view = null;
		gesture = null;
		maskGesture = null;
		chapterData = null;
		chapterXml = null;
	}
}
