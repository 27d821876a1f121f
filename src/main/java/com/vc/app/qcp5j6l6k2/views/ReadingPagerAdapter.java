/*
 * Feeds chapter pages to a ViewPager: each position becomes a ChapterView for that chapter, built
 * with the body text size saved under TextSize or a default, added to the pager and removed again
 * when the pager lets it go. The size constants also drive ReadingMenu's zoom cycle.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.data.EbookXml;

import java.util.List;

public class ReadingPagerAdapter extends PagerAdapter
{
    public static final float LIMIT_SIZE                = 26.0f;
    public static final float MINIMUM_SIZE              = 13.0f;
    public static final float MULTIPLY_VALUE            = 1.175f;
    public static final float DEFAULT_BODY_TEXT_SIZE    = 17.948124f;
    public static final float TITLE_TEXT_SIZE           = 22f;

    /**
     * Reloaded from the preference on each instantiateItem, so ReadingMenu's zoom steps start from
     * the last saved size.
     */
    public	float textSize;

    private int                 count   = 0;
    private List<EbookXml.Chapter> ebookData  = null;
    private Context             ctx     = null;
    private ReadingView         view    = null;
    String ebookId;

    public ReadingPagerAdapter(Activity ct, List<EbookXml.Chapter> data, ReadingView view, String ebookId)
    {
        this.ctx     = ct;
        this.ebookData  = data;
        this.view    = view;
        // The count is copied here, so later changes to the size of data do not change getCount.
        this.count   = data.size();
        this.ebookId = ebookId;

    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        textSize = PreferenceServices.getFloat("TextSize", ReadingPagerAdapter.DEFAULT_BODY_TEXT_SIZE);
   
        View v = new ChapterView(ctx, ebookData.get(position), view, textSize, ebookId);
        collection.addView(v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
        collection.removeView((View) view);
    }

    /**
     * After onStop the data list is null, so the pager must not instantiate items again.
     */
    public void onStop()
    {
       this.view = null;
       this.ebookData = null;
    }

    public void onDestroy()
    {
        this.ctx = null;
    }
}
