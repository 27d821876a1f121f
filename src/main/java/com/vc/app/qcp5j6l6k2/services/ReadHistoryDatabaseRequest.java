/*
 * Runs one read-history operation, chosen at construction, through ReadHistoryProvider and keeps
 * the boxed result as data. INSERT uses readHistoryItem, while DELETE and SELECT_ALL use ebookID;
 * callers set these before the request runs. Other type values leave data unset.
 */
package com.vc.app.qcp5j6l6k2.services;

import android.content.Context;

import com.vc.app.qcp5j6l6k2.common.BaseRequest;
import com.vc.app.qcp5j6l6k2.data.ReadHistoryItem;

public class ReadHistoryDatabaseRequest extends BaseRequest {
	public static final int INSERT 			= 0;
	public static final int DELETE 			= 1;
	public static final int SELECT_ALL 		= 2;

	private Context context = null;
	private int type = INSERT;

	public ReadHistoryItem readHistoryItem;
	public String ebookID;
	
	public ReadHistoryDatabaseRequest(Context context, int type) {
		super();
		this.context = context;
		this.type = type;
	}

	@Override
	public void run() throws Exception {
		if (cancel.get())
			return;
		switch (type) {
		case INSERT:
			data = ReadHistoryProvider.addReadHistory(context, readHistoryItem);
			break;
		case DELETE:
			data = ReadHistoryProvider.deleteAllReadPages(context, ebookID);
			break;
		case SELECT_ALL:
			data = ReadHistoryProvider.getAllReadPages(context, ebookID);
			break;
		}
	}

}
