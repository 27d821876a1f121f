/*
 * Runs the book's top screen for its host activity. Starting it queues a load of the book
 * description on the shared priority task queue. When the description arrives, the screen keeps
 * it, stores the book id in preferences, requests the introduction text and wires the buttons.
 * Both texts reach the screen through pullDataToView on the UI thread. Reading buttons go through
 * showInterstitial, which records the chosen chapter so that either a closed interstitial ad or
 * the direct path opens the reader at it. onStop cancels the pending description request and drops
 * the loaded data, and onDestroy sets the removing flag so that callbacks arriving later are
 * ignored.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vc.app.qcp5j6l6k2.EbookAppConstants;
import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.AnalyticsGoogle;
import com.vc.app.qcp5j6l6k2.common.BaseRequest;
import com.vc.app.qcp5j6l6k2.common.IBaseListener;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.common.SynchronizedPriorityTaskQueue;
import com.vc.app.qcp5j6l6k2.data.EbookXml;
import com.vc.app.qcp5j6l6k2.services.EbookXmlRequest;
import com.vc.app.qcp5j6l6k2.services.FileTxtRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public class TopView {

	Activity topActivity;
	
	private EbookXml ebookXml;
	private String introduceData;
	private InterstitialAd mInterstitialAd;
	
	public boolean isShowIndex = false;
	
	/**
	 * Read by both load callbacks and set only in onDestroy; once it is set, late data is dropped
	 * instead of touching the released activity.
	 */
	private AtomicBoolean removing = new AtomicBoolean(false);
	/**
	 * Assigned only by openIndexScreen, so it stays null until the index has been opened once;
	 * onStop and back-press reach the index through it.
	 */
	private IndexTopView indexView = null;
	/**
	 * Held so that onStop can take the pending description request out of the shared queue.
	 */
	private BaseRequest ebookRequest = null;
	
	/**
	 * Chapter chosen for the reader, kept while the ad is showing so that onAdClosed can open it;
	 * starts at 1, the first chapter.
	 */
	private int currentChapter = 1;
	
	public TopView(Activity act) {
		topActivity = act;
	}
	
	/**
	 * Called on each onStart, so each start queues a fresh description request and creates a fresh
	 * ad object before loading it.
	 */
	public void initView() {
		
		getEbookData();
		
		// Create the InterstitialAd and set the adUnitId.
		mInterstitialAd = new InterstitialAd(topActivity);
		mInterstitialAd.setAdUnitId(topActivity.getString(R.string.ad_unit_id));
		mInterstitialAd.setAdListener(new AdListener() {
			
		   // Runs after the user dismisses the ad and opens the chapter that showInterstitial
		   // recorded.
		   @Override
		   public void onAdClosed() {
	    	  // Open the chapter chosen before the ad was shown
			  openViewer(currentChapter);
		   }
		});
		
		// Create ad request.
		if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
			
			AdRequest adRequest;
			
			// The test switch only adds the emulator as a test device; otherwise a plain request
			// is built.
			if (EbookAppConstants.ENABLE_TEST_ADMOB) {
				adRequest = new AdRequest.Builder().addTestDevice(
						AdRequest.DEVICE_ID_EMULATOR).build();
			}
			else {
				adRequest = new AdRequest.Builder().build();
			}

			// Begin loading your interstitial.
			mInterstitialAd.loadAd(adRequest);
			
		}
	}
	
	public void onStart() throws Exception {
		initView();
	}
	
	public void onStop() throws Exception {
		
		// Takes the pending description request out of the shared queue before the data fields are
		// cleared.
		SynchronizedPriorityTaskQueue.getInstance().removeTask(ebookRequest);
		ebookRequest = null;
		
		if (indexView != null) {
			indexView.onStop();
		}
		
		ebookXml = null;
		introduceData = null;
	}
	
	private void getEbookData() {
		
		ebookRequest = new EbookXmlRequest("ebook.xml", topActivity);
		
		IBaseListener listener = new IBaseListener() {

			@Override
			public void onHavingData(Object data) throws Exception {
				
				//EbookXml argument
				if (data == null || removing.get()) return;
				// Stored before the follow-up steps because pullDataToView and openIndexScreen
				// read this field.
				ebookXml = (EbookXml)data;
				
				PreferenceServices.put("EbookID", ebookXml.ebookId);
				
				AnalyticsGoogle.setup(ebookXml.ebookId);
				AnalyticsGoogle.trackerViewTop();
				
				// The introduction is fetched only once the description names its file, so the two
				// requests run one after the other, both at the top download priority.
				getIntroduceData(ebookXml.ebookIntroduceFile);
				
				//Handle buttons
				handleButtons();
			}

			@Override
			public void onException(Exception exception) throws Exception {
			}
		};
		
		ebookRequest.registerDataListener(listener);
		SynchronizedPriorityTaskQueue.getInstance().enqueueTask(ebookRequest
						, EbookAppConstants.TOP_DOWNLOAD_PRIORITY);
	}
	
	private void getIntroduceData(String fileName) {
		
		// Kept local, unlike ebookRequest, so its callback relies on the removing check alone.
		BaseRequest introduceRequest = new FileTxtRequest(fileName, topActivity);
		
		IBaseListener listener = new IBaseListener() {

			@Override
			public void onHavingData(Object data) throws Exception {
				
				if (data == null || removing.get()) return;
				introduceData = (String)data;
				
				// Both texts are refreshed together once the introduction arrives.
				pullDataToView();
			}

			@Override
			public void onException(Exception exception) throws Exception {
			}
		};
		
		introduceRequest.registerDataListener(listener);
		SynchronizedPriorityTaskQueue.getInstance().enqueueTask(introduceRequest
				, EbookAppConstants.TOP_DOWNLOAD_PRIORITY);
	}
	
	private void pullDataToView() {
		
		// The view updates are posted to the UI thread, and each field is checked again there
		// because onStop may have cleared it in the meantime.
		topActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				if (ebookXml != null) {
					TextView textView = (TextView)topActivity
												.findViewById(R.id.ebookTextView);
					textView.setText(ebookXml.ebookName + " - " + ebookXml.ebookAuthor);
				}
				
				if (introduceData != null) {
					TextView textView = (TextView)topActivity
							.findViewById(R.id.introduceTextView);
					// Set display
					textView.setText(introduceData);
					// The introduction uses the reader's default body size.
					textView.setTextSize(ReadingPagerAdapter.DEFAULT_BODY_TEXT_SIZE);
				}
			}
		});
	}
	
	private void handleButtons() {
		
		//Button read first
		Button button = (Button)topActivity.findViewById(R.id.btnReadFirst);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInterstitial(1);
			}
		});
		
		//Button read last
		button = (Button)topActivity.findViewById(R.id.btnReadLast);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The empty default means nothing has been read yet, which falls back to chapter
				// 1.
				String lastReadPage = PreferenceServices
									.getString("LastReadPage", "");
				
				if (lastReadPage.equalsIgnoreCase("")) {
					showInterstitial(1);
				}
				else {
					// Get what chapter last read ... ; chapterNo; ...
					final String[] arr = lastReadPage.split(";");
					if (arr.length < 2) {
						topActivity.finish();
					}
					else {
						int chapterNo = Integer.parseInt(arr[1]);
						
						showInterstitial(chapterNo);
					}
				}
			}
		});
		
		//Open other book
		button = (Button)topActivity.findViewById(R.id.btnOtherBook);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openOtherBook();
			}
		});
		
		//Index
		button = (Button)topActivity.findViewById(R.id.btnIndex);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openIndexScreen();
			}
		});
		
		//New book
		button = (Button)topActivity.findViewById(R.id.btnNewBook);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openNewBook();
			}
		});
	}
	
	/**
	 * Puts the chapter in the chapterNo extra, lets the reader take over any result this activity
	 * was asked for, and finishes this screen so that going back from the reader does not return
	 * here.
	 */
	public void openViewer(int chapterNo) {
		
		Intent intent = new Intent(topActivity, ReadingActivity.class);
		intent.putExtra("chapterNo", chapterNo);
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		topActivity.startActivity(intent);
		topActivity.finish();
	}
	
	private void showInterstitial(int chapterNo) {

		currentChapter = chapterNo;
		
		// With no loaded ad the reader opens at once; otherwise it opens from onAdClosed after the
		// ad closes.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
		else {
			openViewer(chapterNo);
		}
	}
	
	private void openOtherBook() {
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://search?q=pub:Example Publisher"));
		topActivity.startActivity(intent);
	}
	
	private void openNewBook() {
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("https://books.example/privacy-policy.html"));
		topActivity.startActivity(intent);
	}
	
	private void openIndexScreen() {
		// The index view is looked up on each open and kept so back-press and onStop can reach it.
		// Until the book has loaded again after onStop there is no chapter list to show.
		if (this.ebookXml == null) return;
		indexView = (IndexTopView)this.topActivity.findViewById(R.id.indexTopView);
		indexView.setEbookData(this.ebookXml.chapters);
		indexView.showView(this.topActivity);
		// Marks the index as shown so that the next back-press hides it instead of finishing the
		// activity.
		this.isShowIndex = true;
	}
	
	public void onDestroy() {
		
		if (mInterstitialAd != null) {
			mInterstitialAd = null;
		}
		
		// Set before the activity reference is dropped, so callbacks that check it afterwards
		// return without using topActivity.
		removing.set(true);
		topActivity = null;
	}

	public boolean onKeyBackPressed() {
		if (isShowIndex) {
			indexView.hideView();
			isShowIndex = false;
		}
		else {
			topActivity.finish();
		}
		// Reports the back key as handled in both cases, whether the index was hidden or the
		// activity finished.
		return true;
	}
	
	private void showIntroduceAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(topActivity);
 
		// Set dialog message
		alertDialogBuilder
			.setMessage(R.string.StoreTitle)
			.setCancelable(false)
			.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Open Store application
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.example.ebookapp.store"));
					topActivity.startActivity(intent);
				}
				})
			.setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
			});
		
		// Create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
 
		// Show it
		alertDialog.show();
	}
}
