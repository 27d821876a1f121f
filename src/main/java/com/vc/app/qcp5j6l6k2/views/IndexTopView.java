/*
 * Hosts a slide-in chapter index panel on the top screen: showView inflates the index layout into
 * this view, builds a row per chapter through IndexTopAdapter and shows the list with a bottom
 * fade-in. Chapter data must be handed in with setEbookData before showView, because the adapter
 * is filled from it there. hideView and onStop tear the panel down, clearing the owning activity's
 * isShowIndex flag and removing the inflated layout so the next showView inflates a fresh one. The
 * stored activity serves both as the adapter's context and as the TopActivity whose flag is reset.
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

import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.data.EbookXml;

import java.util.List;

public class IndexTopView extends LinearLayout
{
    /**
     * Set by showView and cleared by hideView, which casts it to TopActivity first.
     */
    private Activity act           = null;
    private View view              = null;
    private Animation bottomIn     = null;
    private Animation bottomOut    = null;
    private IndexTopAdapter adapter  = null;
    private List<EbookXml.Chapter> data  = null;

    public IndexTopView(Context ctx)
    {
        super(ctx);
    }

    public IndexTopView(Context ctx, AttributeSet attrSet)
    {
        super(ctx, attrSet);
    }

    public void showView(Activity act)
    {
        this.act   = act;
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so later lookups through view
        // search the layout just added here.
        view = inflater.inflate(R.layout.index_view, this, true);

        this.setVisibility(View.VISIBLE);

        bottomIn  = AnimationUtils.loadAnimation(act, R.anim.bottom_fade_in);
        bottomOut = AnimationUtils.loadAnimation(act, R.anim.bottom_fade_out);

        // Animations are loaded before buildIndexList because showIndex, reached from it, plays
        // bottomIn.
        buildIndexList();
    }

    public void setEbookData(List<EbookXml.Chapter> data)
    {
        this.data = data;
    }

    /**
     * Clears the owner's isShowIndex flag first so the owner no longer treats the index as open,
     * then detaches and releases the adapter and removes the inflated layout.
     */
    public void hideView()
    {
        if( act != null )
        {
            ((TopActivity) act).topView.isShowIndex = false;
        }

        if( view != null )
        {
            view.startAnimation(bottomOut);
            setVisibility(View.GONE);

            ListView lv = (ListView) view.findViewById(R.id.index_list);
            lv.setAdapter(null);

            if( adapter != null )
            {
                adapter.finish();
                adapter = null;
            }
        }
        act     = null;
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
        // The adapter lives only until hideView or onStop; a new one is built on the next show.
        if( adapter == null ) adapter = new IndexTopAdapter(act);
        adapter.setIndexData(data);

        // runOnUiThread runs the block at once when already on the UI thread, otherwise posts it
        // to that thread.
        act.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ListView lv = (ListView) view.findViewById(R.id.index_list);
                lv.setAdapter(adapter);
                showIndex();
            }
        });
    }

    public void onStop()
    {
        // hideView finishes the adapter only when the layout had been inflated; the check below
        // covers the case where view was null.
        hideView();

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
    }
}
