/*
 * Eagerly created singleton. When init is called with isInit true, it starts the executor task
 * queue and then initialises preference services with the context; with false it does nothing.
 */
package com.vc.app.qcp5j6l6k2.services;

import android.content.Context;

import com.vc.app.qcp5j6l6k2.common.ExecutorTaskQueue;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;

public class ServicesInitializer {
	protected static ServicesInitializer instance = new ServicesInitializer();

	public static ServicesInitializer getInstance() {
		return instance;
	}

	public void init(boolean isInit, Context context) throws Exception {
		// init all managers from here

		// executor task queue
		if (isInit) {
			ExecutorTaskQueue.getInstance().start();
			PreferenceServices.getInstance().init(context); // init application setting
		}
	}
}
