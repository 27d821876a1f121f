/*
 * Shows the splash layout, initializes app services, then after a fixed delay opens the top screen
 * and closes itself. onCreate builds the delayed callback only if initialization succeeds; onStart
 * posts it and onStop withdraws it. So the timer restarts at full length each time the screen
 * becomes visible again, and navigation never fires while the screen is stopped.
 */
package com.vc.app.qcp5j6l6k2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.vc.app.qcp5j6l6k2.common.AnalyticsGoogle;
import com.vc.app.qcp5j6l6k2.common.PreferenceConstants;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.common.ShowMessageView;
import com.vc.app.qcp5j6l6k2.services.ServicesInitializer;
import com.vc.app.qcp5j6l6k2.views.TopActivity;

public class SplashActivity extends Activity {

	private Handler handler = null;
	private Runnable callback = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash_screen);
			
		try{
			ServicesInitializer.getInstance().init(true, getApplicationContext());
			
			initView();
		}
		catch(Exception ex){
			// If init throws, initView is skipped, so handler stays null and onStart posts
			// nothing; the dialog's OK button finishes the activity.
			ShowMessageView.showMessage(SplashActivity.this, "", getString(R.string.services_initializer_error), new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	private void initView() {
		handler  = new Handler();
			
		callback = new Runnable() {
			public void run() { 
				runApplication();
			}
		};
	}
	
	private void runApplication(){
		
		//Google Analytics initialize
		AnalyticsGoogle.start(EbookAppConstants.ACCOUNT_GOOGLE_ANALYTICS, this);
		
		PreferenceServices.getBoolean(PreferenceConstants.WARNING_KEY, EbookAppConstants.SHOW_ALERT);
	    
		//Go to another activity
	    goAnotherActivity(TopActivity.class);
	}
	
	private void goAnotherActivity(Class<?> cls){
		Intent intent = new Intent(this,
				cls);
		startActivity(intent);
		// Calling finish() after startActivity removes the splash from the back stack, so Back
		// from the next screen does not return here.
		finish();
	}

	protected void showMessageSDCard(int message) {
		ShowMessageView.showMessage(SplashActivity.this, "",
				getString(message), new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
	}

	@Override
	protected void onStart() {
		//Start delay
		if (handler != null) {
			handler.postDelayed(callback, EbookAppConstants.SPLASH_DELAY);
		}
		
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (handler != null) {
			handler.removeCallbacks(callback); 
		}
		super.onStop();
	}
}
