/*
 * Builds an EbookXml from SAX events. The document start creates a fresh object, an ebook element
 * fills the book attributes and resets the chapter counter, and each chapter element appends a
 * chapter numbered by its order of appearance. getXMLObject returns that object, which is null
 * until a document has started.
 */
package com.vc.app.qcp5j6l6k2.services;

import com.vc.app.qcp5j6l6k2.data.EbookXml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EbookXmlParser extends BaseParser {
	EbookXml ebookData;
	int pageNo = 0;

	@Override
	public Object getXMLObject() {
		return ebookData;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase("ebook")) {
			pageNo = 0;
			processEbookTag(attributes);
		}

		if (localName.equalsIgnoreCase("chapter")) {
			processChapterTag(attributes);
		}
	}

	private void processEbookTag(Attributes attributes) {
		ebookData.ebookId = attributes.getValue("id");
		ebookData.ebookName = attributes.getValue("name");
		ebookData.ebookAuthor = attributes.getValue("author");
		ebookData.ebookType = attributes.getValue("type");
		ebookData.ebookImage = attributes.getValue("image");
		ebookData.ebookAudio = attributes.getValue("audio");
		ebookData.ebookIntroduceFile = attributes.getValue("introduce");
	}

	private void processChapterTag(Attributes attributes) {
		// Chapter numbers start at 1: three chapter elements after an ebook element get 1, 2 and
		// 3.
		pageNo++;
		EbookXml.Chapter chapter = ebookData.new Chapter();
		// A missing or non-numeric counting or index attribute makes parseInt throw
		// NumberFormatException, which aborts the parse.
		chapter.counting = Integer.parseInt(attributes.getValue("counting"));
		chapter.index = Integer.parseInt(attributes.getValue("index"));
		chapter.chapterTitle = attributes.getValue("title");
		chapter.chapterAudio = attributes.getValue("audio");
		chapter.chapterContentFile = attributes.getValue("content");
		chapter.chapterNo = this.pageNo;

		ebookData.chapters.add(chapter);

	}

	@Override
	public void startDocument() {
		ebookData = new EbookXml();
	}
}
