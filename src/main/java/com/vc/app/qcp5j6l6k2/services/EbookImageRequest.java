/*
 * Decodes a cached image file into a bitmap stored as the request's data, using one decoder
 * options object shared by all instances. If decoding fails it closes the stream, requests garbage
 * collection, pauses a second and rethrows the failure wrapped in an Exception; onException also
 * requests collection before delegating.
 */
package com.vc.app.qcp5j6l6k2.services;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.vc.app.qcp5j6l6k2.cache.AssertManager;
import com.vc.app.qcp5j6l6k2.common.BaseRequest;

import java.io.InputStream;
import java.nio.channels.ClosedByInterruptException;

public class EbookImageRequest extends BaseRequest {
	private static AssertManager cache = AssertManager.getInstance();

	private String fileName = null;
	private Context context = null;
	static private BitmapFactory.Options decoderOptions = new BitmapFactory.Options();

	public EbookImageRequest(String fileName, Context context) {
		super();
		this.fileName = fileName;
		this.context = context;
	}

	@Override
	public void run() throws Exception {
		if (cancel.get())
			return;

		// A null stream ends the run quietly and leaves data unset.
		InputStream stream = cache.loadFile(fileName, context);

		if (stream == null)
			return;

		decoderOptions.inDither = false;

		try {
			data = BitmapFactory.decodeStream(stream, null, decoderOptions);
		} catch (Throwable e) {
			stream.close();
			System.gc();
			Thread.sleep(1000);
			throw new Exception(e);
		}

		// Close failures are ignored except a close caused by an interrupt, which propagates.
		try {
			stream.close();
		} catch (ClosedByInterruptException e) {
			throw e;
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public void onException(Exception ex) throws Exception {
		System.gc();
		super.onException(ex);
	}

}
