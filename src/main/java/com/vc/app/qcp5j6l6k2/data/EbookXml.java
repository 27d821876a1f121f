/*
 * Holds one parsed ebook description: the book-level attributes plus an ordered list of chapters.
 * Chapter is an inner class, so each chapter is created through an owning EbookXml instance.
 */
package com.vc.app.qcp5j6l6k2.data;

import java.util.ArrayList;
import java.util.List;

public class EbookXml {
	public List<Chapter> chapters = new ArrayList<Chapter>();
	public String ebookId;
	public String ebookAuthor;
	public String ebookName;
	public String ebookType;
	public String ebookImage;
	public String ebookAudio;
	public String ebookIntroduceFile;

	public class Chapter{
		public int counting;
		public int index;
		public String chapterTitle;
		public int chapterNo;
		public String chapterAudio;
		public String chapterContentFile;
	}
}
