/*
 * Holds analytics event and label names and the tracking entry points, whose bodies are all empty,
 * so every tracking call returns at once with no effect; only setup changes state, storing the
 * ebook id in a static field.
 */
package com.vc.app.qcp5j6l6k2.common;

import android.content.Context;

public class AnalyticsGoogle {
	
	public static final String OPEN_LABEL 					= "Open";
	public static final String FAVORITE_EVENT 				= "Favorite";
	public static final String FAVORITE_OFF_EVENT 			= "Favorite_OFF";
	public static final String FAVORITE_ON_EVENT 			= "Favorite_ON";	
	public static final String INDEX_EVENT 					= "Index";
	public static final String TAP_PAGE_ON_FAVORITE_EVENT 	= "Tap_Favorite";	
	public static final String TAP_PAGE_ON_INDEX_EVENT 		= "Tap_Index";	
	public static final String SCROLL_PAGE_EVENT 			= "Scroll_Page";	

	private static String ebookId = null;
	
	public static final String TOP_VIEW = "home";
		
	public static void setup(String id){
		// Each call replaces the previously stored id; null is stored as given.
		ebookId = id;
	}
	
	public static void start(String account, Context con) {
		// NOP
    }
	
	/**
	 * The ebookId parameter hides the static field of the same name within this method.
	 */
	public static void trackerView(String ebookId, String view){
		// NOP
	}
	
	public static void trackerViewTop(){
		// NOP
	}
	
	public static void trackerViewPage(int no){
		// NOP
	}
	
	public static void trackerEvent(String ebookId, String action, String label){
		// NOP
	}
	
	public static void trackerEventIndexOpen(){
		// NOP
	}
	
	public static void trackerEventFavoriteOpen(){
		// NOP
	}
	
	public static void trackerEventIndexTapPage(int pageNo){
		// NOP
	}	
	
	public static void trackerEventFavoriteTapPage(int pageNo){
		// NOP
	}	
	
	public static void trackerEventScrollPage(int pageNo){
		// NOP
	}	
}
