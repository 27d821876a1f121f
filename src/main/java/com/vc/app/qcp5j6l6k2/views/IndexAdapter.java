/*
 * Builds one row view per chapter up front and hands those rows to a list; tapping a row
 * highlights it, moves the reading view to that chapter's page and logs the tap. setIndexData
 * fills the row cache, the list reads it through getCount and getView, and finish drops both the
 * context and the cache. getCount and getView work only between setIndexData and finish, since the
 * cache is null outside that span.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.AnalyticsGoogle;
import com.vc.app.qcp5j6l6k2.data.EbookXml;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends BaseAdapter 
{
    private Context ctx			  = null;
    private List<View> pageViews  = null;
    private ReadingView viewerView = null;
	
	public IndexAdapter(Context ctx, ReadingView v)
	{
		this.ctx = ctx;
        this.viewerView = v;
	}

    /**
     * Replaces the whole row cache; rows keep the order of data, so row i shows data.get(i). ctx
     * must still be set, as each row is inflated from it.
     */
    public void setIndexData(List<EbookXml.Chapter> data)
    {
        pageViews = new ArrayList<View>();

        for (int i = 0; i < data.size(); i++)
        {
            EbookXml.Chapter chapter = data.get(i);
            pageViews.add(createPageItem(chapter));

        }
    }

    public void finish()
    {
        ctx       = null;
        pageViews = null;
    }
	
	@Override
	public int getCount() 
	{
		return pageViews.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        // convertView is ignored and the cached row is returned, so a caller that colours the View
        // it gets here changes the row the list displays.
        return pageViews.get(position);
	}
	
	private View createPageItem(final EbookXml.Chapter chapter)
    {
        View item = LayoutInflater.from(ctx.getApplicationContext()).inflate(R.layout.index_item, null);

        TextView contentView = (TextView) item.findViewById(R.id.index_content);

        TextView number = (TextView) item.findViewById(R.id.index_number);
        number.setText(String.valueOf(chapter.counting));

        final RelativeLayout indexItem = (RelativeLayout) item.findViewById(R.id.index_item_view);
        indexItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.setBackgroundColor(0xFF2B90D0);
                viewerView.moveToPage(chapter.chapterNo, false);
                AnalyticsGoogle.trackerEventIndexTapPage(chapter.chapterNo);
            }
        });

        // Index 0 shows the bare title; any other index is appended after a space, so title "Part"
        // with index 2 reads "Part 2".
        if( chapter.index == 0 ) {
            contentView.setText(chapter.chapterTitle);
        }
        else {
            contentView.setText(chapter.chapterTitle + " " + chapter.index);
        }

        return item;
    }
}
