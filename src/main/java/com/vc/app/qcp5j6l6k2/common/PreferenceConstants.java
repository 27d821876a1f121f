/*
 * Key strings for stored settings, plus a preference name; SplashActivity reads WARNING_KEY
 * through PreferenceServices.
 */
package com.vc.app.qcp5j6l6k2.common;

public class PreferenceConstants {

	 public static final String PREFERENCE_NAME 	 		= "EbookApppSetting";
	 
	 //last read page index key
	 public static final String LAST_READ_PAGE_KEY 			= "BrowseHistory";
	 public static final String ROOTURL_KEY 	 			= "ServerRootURL";
	 public static final String DOWNLOAD_KEY 			 	= "DownloadHistory";
	 public static final String ALERT_KEY 			 		= "AlertKey";
	 public static final String GOOGLE_ANALYTICS_ID 		= "GoogleAnalyticsId";
	 /**
	  * This key and EBOOK_ID differ only in letter case, and string keys compare case-sensitively,
	  * so they name separate entries.
	  */
	 public static final String EBOOK_NAME 					= "EbookId";
	 public static final String EBOOK_ID 					= "EbookID";
	 public static final String VIEW_DIRECTION 				= "ViewDirection";
	 public static final String CURRENT_CHAPTER_NO 			= "CurrentChapterNo";
	 public static final String BEFORE_LAST_READ 			= "BeforeLastRead";
	 public static final String LAST_READ_PAGE 				= "LastReadPage";
	 public static final String CHAPTER_TEXT_SIZE 			= "TextSize";
	 public static final String GOOGLE_AD_SHOW 				= "GoogleAddShow";
	 public static final String WARNING_KEY 				= "WarningKey";
}
