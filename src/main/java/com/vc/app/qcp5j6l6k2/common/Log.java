package com.vc.app.qcp5j6l6k2.common;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public class Log {

	/**
	 * Every message always reaches android.util.Log; nothing here filters by level.
	 */
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
