/*
 * Hosts the reading screen and decides which chapter opens: a saved instance state wins over the
 * launching intent, and the chosen number is written to the CurrentChapterNo preference, which
 * onStart reads back and hands to the ReadingView. Lifecycle callbacks and the back and menu keys
 * are passed on to that ReadingView.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.services.ServicesInitializer;

public class ReadingActivity extends Activity
{
	public int currentChapterNo  = 1;
	private ReadingView viewer   = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_view);

        boolean checkSave = false;

        // On a restore, services are re-initialised with the saved Restarted flag and the saved
        // chapter is used; if anything throws, checkSave stays false and the intent decides
        // instead.
        if( savedInstanceState != null )
        {
        	try
        	{
	        	ServicesInitializer
	        		.getInstance()
	        		.init(
	        			savedInstanceState.getBoolean("Restarted", false),
	        			getApplicationContext()
	        		);
                        
	        	currentChapterNo = savedInstanceState.getInt("ChapterNo");

                PreferenceServices.putInteger("CurrentChapterNo", currentChapterNo);

	        	checkSave = true;
        	}
        	catch(Exception e)
        	{
        		
        	}
        }

        Intent intent = getIntent();
        
        // Skipped after a successful restore, so a saved chapter 4 beats an intent chapterNo of 2;
        // a missing extra gives chapter 1.
        if( intent != null && !checkSave )
        {
        	currentChapterNo = intent.getIntExtra("chapterNo", 1);

            PreferenceServices.putInteger("CurrentChapterNo", currentChapterNo);
        }

        viewer = new ReadingView(this);
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	// The viewer's return value is the result, so true consumes the key and the base class
        	// never sees it.
        	return viewer.onKeyBackPressed();
        } 
        else if(keyCode == KeyEvent.KEYCODE_MENU )
        {
        	return viewer.onKeyMenuPressed();
        }
        
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public void onStart() 
	{
		super.onStart();

        try
        {
            // Reads the preference rather than currentChapterNo, so the viewer opens wherever
            // CurrentChapterNo points at start time, defaulting to 1.
            int chapterNo = PreferenceServices.getInteger("CurrentChapterNo", 1);

            viewer.onStart(chapterNo);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	
	@Override
    public void onStop() 
    {
		try
        {
            viewer.onStop();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        super.onStop();
    }
	
	@Override
    public void onDestroy() 
    {
        viewer.onDestroy();
        super.onDestroy();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // These keys are the ones onCreate reads when the state comes back.
	    outState.putBoolean("Restarted", true);
	    outState.putInt("ChapterNo", viewer.getCurrentChapterNo());
	}
}
