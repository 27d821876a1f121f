package com.vc.app.qcp5j6l6k2;

/**
 * Build-time switches and limits shared across the app; all fields are static, and the non-final
 * ones can be changed at run time.
 */
public final class EbookAppConstants {
	    
	    //Account Google Analytics ID
		public static final String ACCOUNT_GOOGLE_ANALYTICS		= "UA-00000000-0";
		
		//Ebook data file name
		public static final String EBOOK_XML_NAME	   			= "ebook.xml";
		
		//Introduce file name
		public static final String INTRODUCE_TXT_NAME			= "introduce.txt";
		
		//Ebook store link
		public static final String EBOOK_STORE_LINK 			= "market://details?id=com.example.ebookapp.store";
		
		//Mode display (if true is tablet else is phone)
		public static final boolean IS_TABLET					= false;
		
		//Mode encrypt (if true, content file is encrypted)
		public static final boolean IS_ENCRYPT					= false;
	    	    
	    //Enable Admob test
	    public static boolean ENABLE_TEST_ADMOB					= false;
	    
	    //Warning display 18+ of the book 
	    public static final boolean IS_ADULT_18					= false;
	
		//Alert show once when download complete
		public static final boolean SHOW_ALERT					= false;	
		
	    //Disply button next or previous on page viewer
	    public static boolean DISPLAY_MOVE_PAGE					= true;
		    
	    //Not read before last page no when starting book
	    public static boolean OPEN_LAST_PAGE_NO					= false;	
	    
	    //Cache file path of content download			
		public static final String CACHE_PATH					= "EbookApp";
		
		/**
		 * The qualified reference to ONE_MEGABYTE lets this use a constant declared below it: 256
		 * * 1048576 = 268435456 bytes.
		 */
		public static final long CACHE_SIZE_WARNING 			= 256 * EbookAppConstants.ONE_MEGABYTE;
		public static final long ONE_MEGABYTE 					= 1024 * 1024;
		
		//Time show Splash screen	
		public static final int SPLASH_DELAY 					= 5000;
		
	    /**
	     * Connection states are plain int codes, so any comparison must use these exact values.
	     */
	    public static final int CONNECTION_DISCONNECTED 		= 0;
	    public static final int CONNECTION_WIFI 				= 1;
	    public static final int CONNECTION_3G 					= 2;
	
	    /**
	     * Time limit in milliseconds, so 20000 is 20 seconds.
	     */
	    public static final int CONNECTION_TIMEOUT 				= 20000;
	    public static final int NUMBER_OF_RETRY_TO_DOWNLOAD 	= 8;
	    
	    /**
	     * The task queue takes higher numbers first, so downloads at 100 run ahead of database
	     * requests at 90.
	     */
	    public static final int TOP_DOWNLOAD_PRIORITY 			= 100;
	    public static final int DATABASE_REQUEST_PRIORITY 		= 90;
	    
	    //thread for download contents executions
	    public static final int NUMBER_OF_EXECUTOR_THREADS 		= 2;
	    
	    //counting view contents to show advertisement
	    public static final int AD_COUNTING 					= 7;
	
	    /**
	     * Intent extra key that carries the chapter number to the viewer; sender and receiver must
	     * use the same string.
	     */
	    public static final String INTENT_EXTRA_VIEWER_CHAPTERNO	= "chapterNo";
}
