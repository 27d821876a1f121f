/*
 * Records that a chapter, identified by its number, of a given ebook was read.
 */
package com.vc.app.qcp5j6l6k2.data;

public class ReadHistoryItem {
	public String mEbookId;
	public int mChapterNo;

	public ReadHistoryItem() {
	}
	
	public ReadHistoryItem(String ebookId, int chapterNo){
		this.mEbookId = ebookId;
		this.mChapterNo = chapterNo;
	}
}
