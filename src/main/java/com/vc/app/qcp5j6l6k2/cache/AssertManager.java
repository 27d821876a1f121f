package com.vc.app.qcp5j6l6k2.cache;

import android.content.Context;

import com.vc.app.qcp5j6l6k2.EbookAppConstants;
import com.vc.app.qcp5j6l6k2.common.EncryptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the book's files bundled in the app's assets.
 */
public class AssertManager {

	private static AssertManager instance 	= new AssertManager();
	
	public static AssertManager getInstance() {
		return instance;
	}
	
	/**
	 * Opens a bundled file, or returns null when there is none.
	 */
	public InputStream loadFile(String fileName, Context context) {
		try {
			return context.getAssets().open(fileName);
		} catch (IOException e) {
			// Any IOException from open is reported as null, not only a missing file, so callers
			// cannot tell the two apart.
			return null;
		}
	}
	
	/**
	 * The whole text of a bundled file, decrypted first when IS_ENCRYPT is set; null when there
	 * is no such file.
	 */
	public String getTextData(String fileName, Context context) throws IOException {
		InputStream stream = loadFile(fileName, context);
		if (stream == null) {
			return null;
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			// The stream is closed even when a read fails; that IOException still reaches the
			// caller.
			stream.close();
		}
		
		byte[] bytes = out.toByteArray();
		// Decryption needs the whole byte array, so the file is read completely before anything is
		// decoded as UTF-8.
		if (EbookAppConstants.IS_ENCRYPT) {
			bytes = EncryptionUtil.decrypt(bytes);
		}
		return new String(bytes, "UTF-8");
	}
}
