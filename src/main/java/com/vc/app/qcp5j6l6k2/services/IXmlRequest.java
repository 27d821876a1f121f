package com.vc.app.qcp5j6l6k2.services;

import android.content.Context;

import com.vc.app.qcp5j6l6k2.cache.AssertManager;
import com.vc.app.qcp5j6l6k2.common.BaseRequest;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Loads an XML file and parses it with the parser a subclass sets.
 */
public class IXmlRequest extends BaseRequest {
	private static AssertManager cache = AssertManager.getInstance();

	protected String fileName = null;
	protected Context context = null;
	protected BaseParser parser;

	public IXmlRequest(String fileName, Context context) {
		super();
		this.fileName = fileName;
		this.context = context;
	}

	@Override
	public void run() throws Exception {
		if (cancel.get())
			return;

		InputStream is = cache.loadFile(fileName, context);
		processInputStream(is);
	}

	/**
	 * Subclasses may pass a stream obtained some other way; a null stream is reported as an error.
	 */
	protected void processInputStream(InputStream is) throws Exception {
		// throw error if inputstream NULL
		if (is == null) {
			throw new Exception("Unable to get ebook xml file");
		}

		try {
			InputSource isrc = new InputSource(is);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// the parser matches elements by localName, which a parser that is not namespace-aware leaves empty
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// keep external entities from being resolved where the reader supports it
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}

			xr.setContentHandler(parser);
			xr.parse(isrc);

			// result converted to local object
			data = parser.getXMLObject();
		} catch (Exception ex) {
			throw ex;
		}
	}
}
