/*
 * Builds the reading screen's bottom menu and wires each button to its action: the index and
 * favorites panels, a text zoom that cycles sizes, and a button that shows the viewer's favorite
 * flag. buildViewerMenu picks the button names, gives each an equal share of the screen width and
 * creates them in order, each creator setting the runnables its ButtonText holds for the true and
 * false states. childShowed and isShowIndex record which panel is open, and clearSelected resets
 * every button and childShowed. onStop tears the panels and buttons down, and onDestroy drops the
 * activity and viewer.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.AnalyticsGoogle;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;

import java.util.ArrayList;

public class ReadingMenu 
{
	/**
	 * These labels are both the menu names split in buildViewerMenu and the keys matched by
	 * setRunnableOn and setRunnableOff.
	 */
	public static final String INDEX       = "index";
	public static final String FAVORITE    = "favorite";
    public static final String ZOOM        = "zoom";
    public static final String AUDIO       = "audio";
    public static final String ADD_FAVORITE = "addfavorite";
	
	private Activity act							= null;
	private FavoriteView favoriteView	            = null;
	private IndexView indexView			            = null;
    private ReadingView viewerView                  = null;
		
	private ArrayList<ButtonText> menuButtons	= null;		
	private int itemWidth						= 0;
	/**
	 * True while the index or favorites panel opened from this menu is showing; cleared by
	 * clearSelected and by the off runnables.
	 */
	private boolean childShowed				    = false;
    /**
     * Kept apart from childShowed so the index off runnable hides the panel only when the index,
     * not the favorites view, was opened.
     */
    private boolean isShowIndex                 = false;
    private LinearLayout bottomMenu			= null;
	
	public ReadingMenu(Activity act, ReadingView viewerView)
	{
		this.act				= act;
		this.menuButtons = new ArrayList<ButtonText>();
        this.viewerView = viewerView;
	}
	
	public void buildViewerMenu(String audioFile)
	{
        // audioFile must not be null; only a case-insensitive "true" adds the audio name, so
        // "TRUE" counts and "yes" does not.
        Boolean isAudio = audioFile.equalsIgnoreCase("true");

        String menuItem;
        if (isAudio) {
            menuItem = INDEX+","+FAVORITE+","+ZOOM+","+AUDIO+","+ADD_FAVORITE;
        }else{
            menuItem = INDEX+","+FAVORITE+","+ZOOM+","+ADD_FAVORITE;
        }
        String[] menuItems = menuItem.split(",");
        bottomMenu = (LinearLayout) act.findViewById(R.id.bottom_menu);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Integer share of the screen width per name: 1080 px over four names gives 270 px each,
        // and any remainder of the division is dropped.
        this.itemWidth = displaymetrics.widthPixels / menuItems.length;
		
		// Buttons are created in the order of the names, so that order is their order in
		// bottomMenu.
		for( int i = 0; i < menuItems.length; i++ )
		{
            if( menuItems[i].equalsIgnoreCase(INDEX) )
            {
                createIndex();
            }
            else if( menuItems[i].equalsIgnoreCase(FAVORITE) )
            {
                createFavorite();
            }
            else if( menuItems[i].equalsIgnoreCase(ZOOM) )
            {
                createZoom();
            }
            else if( menuItems[i].equalsIgnoreCase( AUDIO ) )
            {
                createAudio();
            }
            else if ( menuItems[i].equalsIgnoreCase( ADD_FAVORITE ) )
            {
                createAddFavorite();
            }
        }
	}
	
	private void createIndex()
	{
		ButtonText bt = new ButtonText(act, R.drawable.custom_index, R.string.index1 , this.itemWidth);
		bt.label			= INDEX;

        indexView = (IndexView) act.findViewById(R.id.indexView);

		bt.runnableStateTrue =
	                new Runnable()
	                {
	    				@Override
	    				public void run() 
	    				{
	    					// clearSelected sets childShowed false, so it must run before the
	    					// flags below are raised or the new panel would be recorded as closed.
	    					clearSelected();
                            indexView.setChapterData(viewerView.ebookXml.chapters);
	        				indexView.showView(act, viewerView);
                            childShowed = true;
                            isShowIndex = true;
                            AnalyticsGoogle.trackerEventIndexOpen();
	    				}	
	                };
	                
	    bt.runnableStateFalse =
            	new Runnable()
	            {
            	    @Override
    				public void run() 
            	    {
            	    	// Both flags are cleared before hideView, and this check keeps a second
            	    	// off call from hiding a panel that is already hidden.
            	    	if( indexView != null && isShowIndex )
	        			{
                            childShowed = false;
                            isShowIndex = false;
	        				indexView.hideView();
	        			}
            	    }
                };
	    
	    this.menuButtons.add(bt);
		bottomMenu.addView(bt);
	}
	
	private void createFavorite()
	{
		ButtonText bt = new ButtonText(act, R.drawable.custom_favorite, R.string.favorite , this.itemWidth);
		bt.label			= FAVORITE;
		
		bt.runnableStateTrue =
        	new Runnable()
            {
                @Override
                public void run()
                {
                	clearSelected();
                	// The favorites view is looked up again on each open, since the off runnable
                	// and onStop set this field to null.
                	favoriteView = (FavoriteView) act.findViewById(R.id.favoriteView);
        			favoriteView.showView(act, viewerView);
                    childShowed = true;
                    AnalyticsGoogle.trackerEventFavoriteOpen();
                }
            };
            	
       	bt.runnableStateFalse =
            new Runnable()
            {
                @Override
                public void run() 
                {
                    if( favoriteView != null )
        			{
        				childShowed = false;
        				favoriteView.hideView();
        				// Nulling the field makes a repeated off call do nothing.
        				favoriteView = null;
        			}
                }
            };
       	
       	this.menuButtons.add(bt);
		bottomMenu.addView(bt);
	}
	
	private void createZoom()
	{
		ButtonText bt = new ButtonText(act, R.drawable.custom_zoom, R.string.zoom , this.itemWidth);
		bt.label			= ZOOM;
		// Zoom starts unselected and gets only an on runnable.
		bt.selected			= false;
		
		bt.runnableStateTrue = 
	        new Runnable()
	        {
	            @Override
	            public void run() 
	            {
	            	// Nothing changes while the pager adapter does not exist.
	            	if( viewerView.adapter != null )
	            	{
	            		// Each press multiplies the size by 1.175 and wraps to 13 once it passes
	            		// 26: from the default 17.948 it goes to about 21.09, then 24.78, then
	            		// 29.12, which wraps to 13; since 13 × 1.175² ≈ 17.948, two more presses
	            		// return to the default.
	            		viewerView.adapter.textSize *= ReadingPagerAdapter.MULTIPLY_VALUE;
	            	
		            	if( viewerView.adapter.textSize > ReadingPagerAdapter.LIMIT_SIZE ) 
	            		{
	            			viewerView.adapter.textSize = ReadingPagerAdapter.MINIMUM_SIZE;
	            		}
	            		
	            		changeSize(viewerView.adapter.textSize);
	            	}
	            }
	        };
	        
	    this.menuButtons.add(bt);
		bottomMenu.addView(bt);
	}
	
	private void createAudio()
	{
		
	}

	private void createAddFavorite() {
        ButtonText bt = new ButtonText(act, R.drawable.custom_add, R.string.addfavorite , this.itemWidth);
        bt.label			= ADD_FAVORITE;
        bt.selected			= false;

        bt.runnableStateTrue =
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                       // Shows the flag only when it is not already shown.
                       if(!viewerView.isShowFavoriteFlag){
                           viewerView.showFlagFavorite();
                       }

                    }
                };

        this.menuButtons.add(bt);
        bottomMenu.addView(bt);
    }
		
	private void changeSize(float size)
	{
		// Only pages currently attached to viewerView.view get the new size; pages built later
		// read the saved TextSize in ReadingPagerAdapter.instantiateItem.
		for( int i = 0; i < viewerView.view.getChildCount(); i++ )
		{
			// BODY_TEXTVIEW_ID is the id the body TextView carries inside each page. Pages
			// without it are skipped, and the size is saved only when at least one page matches.
			TextView bodyText = (TextView) viewerView.view.getChildAt(i).findViewById(ChapterView.BODY_TEXTVIEW_ID);
			if( bodyText != null ){ 
				bodyText.setTextSize(size);

                PreferenceServices.putFloat("TextSize", size);
			}
		}
	}
	
	public void clearSelected()
	{
		for( int i = 0; i < this.menuButtons.size(); i++ )
		{
			// Each button, selected or not, is set to false; isShowIndex is not touched here.
			this.menuButtons.get(i).setState(false);
		}	

		this.childShowed = false;
	}
	
	public boolean isChildShowed()
	{
		return this.childShowed;
	}
	
	public void setRunnableOn(String label, Runnable r)
	{
		for( int i = 0; i < this.menuButtons.size(); i++ )
		{
			// Each button with a matching label gets r, and an unknown label changes nothing.
			if( this.menuButtons.get(i).label.equals(label) )
			{
				this.menuButtons.get(i).runnableStateTrue = r;
			}
		}	
	}
	
	public void setRunnableOff(String label, Runnable r)
	{
		for( int i = 0; i < this.menuButtons.size(); i++ )
		{
			if( this.menuButtons.get(i).label.equals(label) )
			{
				this.menuButtons.get(i).runnableStateFalse= r;
			}
		}	
	}
	
	public void setEnableAll(boolean enable)
	{
		for( int i = 0; i < this.menuButtons.size(); i++ )
		{
			this.menuButtons.get(i).setEnable(enable);
		}	
	}

	public void onStop()
	{
		if( indexView != null )
        {
        	indexView.onStop();
        	indexView = null;
        }

        if( favoriteView != null )
        {
        	favoriteView.onStop();
        	favoriteView = null;
        }

        // menuButtons is null after this, so clearSelected, setRunnableOn, setRunnableOff and
        // setEnableAll must not be called once the menu is stopped.
        bottomMenu.removeAllViews();
        menuButtons = null;
	}
	
	public void onDestroy()
	{
		// After this, runnables that read viewerView or act must not run.
		this.viewerView = null;
		this.act = null;
	}
}
