/*
 * Names of XML tags for ebook data, from the root ebook tag through chapters and chapter to the
 * fields of each chapter, such as title, content, image and audio, plus introduce and index.
 */
package com.vc.app.qcp5j6l6k2.common;

public class XmlTagsConstants {
	
	public static final String EBOOK_TAG = "ebook";
	
	public static final String CHAPTERS_TAG = "chapters";
	public static final String CHAPTER_TAG = "chapter";	
	public static final String TITLE_TAG = "title";
	public static final String AUTHOR_TAG = "author";
	public static final String COUNTING_TAG = "counting";
	public static final String CONTENT_TAG = "content";
	public static final String NAME_TAG = "name";
	public static final String TYPE_TAG = "type";
	public static final String IMAGE_TAG = "image";
	public static final String AUDIO_TAG = "audio";
	public static final String ID_TAG = "id";

	public static final String INTRODUCE_TAG = "introduce";
	public static final String INDEX_TAG = "index";
	
	
}
