/*
 * XML request that parses an ebook file with EbookXmlParser, yielding an EbookXml.
 */
package com.vc.app.qcp5j6l6k2.services;

import android.content.Context;

public class EbookXmlRequest extends IXmlRequest {
	public EbookXmlRequest(String fileName, Context context) {
		super(fileName, context);
		parser = new EbookXmlParser();
	}
}
