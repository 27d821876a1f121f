/*
 * SAX handler whose subclasses expose the parsed result through getXMLObject after parsing.
 */
package com.vc.app.qcp5j6l6k2.services;

import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseParser extends DefaultHandler {
	public abstract Object getXMLObject();
}
