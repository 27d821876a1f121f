/*
 * Loads a text file through the shared AssertManager cache and stores the result as the request's
 * data; a cancelled request returns without loading.
 */
package com.vc.app.qcp5j6l6k2.services;

import android.content.Context;

import com.vc.app.qcp5j6l6k2.cache.AssertManager;
import com.vc.app.qcp5j6l6k2.common.BaseRequest;

public class FileTxtRequest extends BaseRequest {
	private static AssertManager cache = AssertManager.getInstance();
	
	protected String fileName = null;
	protected Context context = null;
	
	public FileTxtRequest(String fileName, Context context) {
		super();
		this.fileName = fileName;
		this.context = context;
	}
	
	@Override
	public void run() throws Exception {
		if (cancel.get())
			return;
		
		data = cache.getTextData(fileName, context);
	}
}
