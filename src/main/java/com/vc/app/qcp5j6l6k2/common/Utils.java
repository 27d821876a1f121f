/*
 * Caches screen metrics in static fields and offers cursor and pixel conversion helpers. init must
 * run on the singleton before the metric getters and getScaledPx give real values; until then they
 * return 0 and isTablet returns false.
 */
package com.vc.app.qcp5j6l6k2.common;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.DisplayMetrics;

@SuppressWarnings("deprecation")
public final class Utils {
	
	public static boolean isLoadingMenu = false;
		
	private static int deviceHeight = 0;
	private static int deviceWidth  = 0;
	private static int statusBarHeight  = 0;
	private static int systemBarHeight = 0;
	private static float density = 0;
	private static boolean isTablet = false;
	

	private static Utils 	instance 		= new Utils();
	
	public static Utils getInstance() {
		return instance;
	}
	
	/**
	 * Each cursor getter returns a sentinel when the column is absent: null here, -1 for int and
	 * long, false for boolean.
	 */
	public static String getCursorString(Cursor c, String name) {
		int index = c.getColumnIndex(name);
		return (index >= 0 ? c.getString(index) : null);
	}
	
	public static int getCursorInt(Cursor c, String name) {
		int index = c.getColumnIndex(name);
		return (index >= 0 ? c.getInt(index) : -1);
	}
	
	public static long getCursorLong(Cursor c, String name) {
		int index = c.getColumnIndex(name);
		return (index >= 0 ? c.getLong(index) : -1);
	}
	
	public static boolean getCursorBoolean(Cursor c, String name) {
		int index = c.getColumnIndex(name);
		return (index >= 0 ?  c.getInt(index) > 0 : false);
	}
	
	public static int getStatusBarHeight() {
		return statusBarHeight;
	}
	
	public static int getSystemBarHeight() {
		return systemBarHeight;
	}
	
	public static int getDeviceHeight() {
		return deviceHeight;
	}

	public static int getDeviceWidth() {
		return deviceWidth;
	}

	public static int getScaledPx(int px) {
		float scaledPx = px * density;
		// Rounds up, e.g. 7 px at density 1.5 gives 10.5 and returns 11.
		return (int)Math.ceil(scaledPx);
	}
	
	public static int getRandomTimeScroll(int minTime, int maxTime) {
		int min = Math.min(minTime, maxTime);
		int max = Math.max(minTime, maxTime);
		// Includes both ends: for 2 and 5, a random value in [0,1) times 4 truncates to 0..3, and
		// adding 2 gives 2..5; the argument order does not matter.
		return (int)(Math.random() * ((max - min) + 1)) + min;
	}
		
	public static boolean isTablet() {
		return isTablet;
	}
	
	public void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int resourceIdStatusBar = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// getIdentifier returns 0 when the dimension is not defined, so the stored height keeps
		// its earlier value.
		if (resourceIdStatusBar > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceIdStatusBar);
		}
		int resourceIdSystemBar = context.getResources().getIdentifier("navigation_bar_height","dimen", "android");
		if (resourceIdSystemBar > 0) {
			systemBarHeight =  context.getResources().getDimensionPixelSize(resourceIdSystemBar);
		}
		deviceHeight = metrics.heightPixels;
		deviceWidth = metrics.widthPixels;

		density = context.getResources().getDisplayMetrics().density;
		
		// Tablet means a width of at least 600 dp, e.g. 1200 px at 320 dpi is 1200 / 2 = 600, so
		// true.
		if (deviceWidth/(metrics.densityDpi / 160f) >= 600) {
			isTablet = true;
		}
	}
	
	public static float convertPixelsToDp(float px, Context context) {
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi / 160f is the pixels-per-dp factor; at 480 dpi it is 3, so 90 px gives 30 dp.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	public static float convertDpToPixel(float dp, Context context) {
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
}
