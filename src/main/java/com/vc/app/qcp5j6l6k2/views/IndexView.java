/*
 * Shows the chapter index over the reading screen: showView inflates the index layout into this
 * view, optionally lowers it below an ad, fills an IndexAdapter from the chapters set by
 * setChapterData, then selects and shades the current chapter's row and fades the panel in. Taps
 * on rows go through the adapter straight to the ReadingView. hideView fades the panel out, drops
 * the adapter, activity, viewer and data, and removes the inflated layout, so each showView needs
 * fresh chapter data and a viewer. ReadingMenu drives these calls from its index button.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.Utils;
import com.vc.app.qcp5j6l6k2.data.EbookXml;

import java.util.List;

public class IndexView extends LinearLayout
{
    private Activity act           = null;
    private View view              = null;
    private Animation bottomIn     = null;
    private Animation bottomOut    = null;
    private IndexAdapter adapter  = null;
    private List<EbookXml.Chapter> data  = null;
    private ReadingView viewerView = null;

    public IndexView(Context ctx)
    {
        super(ctx);
    }

    public IndexView(Context ctx, AttributeSet attrSet)
    {
        super(ctx, attrSet);
    }

    public void showView(Activity act, ReadingView viewerView)
    {
        this.act = act;
        this.viewerView = viewerView;
        this.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.index_view, this, true);

        // When the viewer shows an ad, the panel gets a 50 dp top margin; the cast requires the
        // view with id indexView to sit inside a RelativeLayout.
        if (viewerView.isShowAd) {
            LinearLayout indexView = (LinearLayout) view.findViewById(R.id.indexView);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indexView.getLayoutParams();
            params.setMargins(0, (int)Utils.convertDpToPixel(50,act), 0, 0);
            indexView.setLayoutParams(params);
        }

        bottomIn  = AnimationUtils.loadAnimation(act, R.anim.bottom_fade_in);
        bottomOut = AnimationUtils.loadAnimation(act, R.anim.bottom_fade_out);

        buildIndexList();
    }

    public void setChapterData(List<EbookXml.Chapter> data)
    {
        this.data = data;
    }

    public void hideView()
    {
        if( view != null )
        {
            view.startAnimation(bottomOut);
            setVisibility(View.GONE);
        }

        ListView lv = (ListView) view.findViewById(R.id.index_list);
        lv.setAdapter(null);

        if( adapter != null )
        {
            adapter.finish();
            adapter = null;
        }

        // Every reference is dropped here, so the next showView must be given the activity and
        // viewer again, with setChapterData called first.
        act     = null;
        viewerView = null;
        data    = null;
        this.removeAllViews();
    }

    private void showIndex()
    {
        setVisibility(View.VISIBLE);
        this.view.startAnimation(bottomIn);
    }

    private void buildIndexList()
    {
        // The adapter keeps viewerView, so rows tapped later move the same viewer this panel was
        // shown with.
        if( adapter == null ) adapter = new IndexAdapter(act, viewerView);
        adapter.setIndexData(data);

        act.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ListView lv = (ListView) view.findViewById(R.id.index_list);
                lv.setAdapter(adapter);

                // Chapter numbers start at 1 and rows at 0, so chapter 3 selects row 2;
                // currentChapterNo must lie between 1 and the chapter count or getView below
                // fails.
                lv.setSelection(viewerView.currentChapterNo - 1);
                // getView hands back the cached row, so shading it marks the row the list
                // displays.
                lv.getAdapter().getView(viewerView.currentChapterNo - 1,null, null).setBackgroundColor(0xFFCCCCCC);

                showIndex();
            }
        });
    }

    public void onStop()
    {
        // Unlike hideView, this leaves act and viewerView set for onDestroy to clear.
        if( adapter != null )
        {
            adapter.finish();
            adapter = null;
        }

        this.removeAllViews();
        view = null;
        data = null;
    }

    public void onDestroy()
    {
        act = null;
        viewerView = null;
    }
}
