package com.vc.app.qcp5j6l6k2.data;

/**
 * One favorite row; all five fields together identify it when checking or deleting, and the book
 * and chapter number when updating.
 */
public class FavoriteItem {
	public String mEbookId;
	public String mChapterTitle;
	public int mChapterNo;
	public int mIndex;
	public int mChapterCounting;

	public FavoriteItem() {
	}
	
	public FavoriteItem(String ebookId, String chapterTitle, int chapterNo, int index, int chapterCounting){
		this.mEbookId = ebookId;
		this.mChapterTitle = chapterTitle;
		this.mChapterNo = chapterNo;
		this.mIndex = index;
		this.mChapterCounting = chapterCounting;
	}
}
