/*
 * Maps error codes to string resource ids; pass a constant to getString to get its message text.
 */
package com.vc.app.qcp5j6l6k2;

public class EbookAppErrorCode {
	public static final int ERROR_CODE_101 = R.string.error_101;
	
	public static final int ERROR_CODE_102 = R.string.error_102;
	
	public static final int ERROR_CODE_103 = R.string.error_103;

	public static final int ERROR_CODE_105 = R.string.error_105;
		
	public static final int ERROR_CODE_106 = R.string.error_106;

}
