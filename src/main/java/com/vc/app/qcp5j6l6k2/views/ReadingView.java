/*
 * Runs the ebook reading screen: the constructor starts an ad load, and onStart queues an
 * asynchronous load of "ebook.xml" whose result builds the pager adapter, the menu and the page
 * buttons on the UI thread. Each page change goes through onPageSelected, which turns the pager
 * position into a chapter number, records read history in preferences and the database, and queues
 * a favorite lookup that shows or hides the favorite marker. findPosition and findPageNo translate
 * between chapter numbers and pager positions over ebookXml.chapters, so most methods need the XML
 * to be loaded first. onStop releases the pager, adapter and menu and saves the current chapter,
 * and onDestroy sets the removing flag so a late XML result is ignored.
 */
package com.vc.app.qcp5j6l6k2.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.vc.app.qcp5j6l6k2.EbookAppConstants;
import com.vc.app.qcp5j6l6k2.R;
import com.vc.app.qcp5j6l6k2.common.AnalyticsGoogle;
import com.vc.app.qcp5j6l6k2.common.BaseRequest;
import com.vc.app.qcp5j6l6k2.common.IBaseListener;
import com.vc.app.qcp5j6l6k2.common.Log;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.common.SynchronizedPriorityTaskQueue;
import com.vc.app.qcp5j6l6k2.common.Utils;
import com.vc.app.qcp5j6l6k2.data.EbookXml;
import com.vc.app.qcp5j6l6k2.data.FavoriteItem;
import com.vc.app.qcp5j6l6k2.data.ReadHistoryItem;
import com.vc.app.qcp5j6l6k2.services.EbookXmlRequest;
import com.vc.app.qcp5j6l6k2.services.FavoriteDatabaseRequest;
import com.vc.app.qcp5j6l6k2.services.ReadHistoryDatabaseRequest;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * viewer view
 *
 */
public class ReadingView implements ViewPager.OnPageChangeListener {

    public ViewPager view = null;

    public ReadingPagerAdapter adapter = null;

    /**
     * Chapter number of the page on screen, not its pager index; findPosition turns it into the
     * index.
     */
    public int currentChapterNo = 0;

    private Activity act = null;

    /**
     * Mirrors the visibility of the delete_favorite marker, so displayFavoriteFlag only touches
     * the view when the state actually changes.
     */
    public boolean isShowFavoriteFlag = false;

    /**
     * Checked by onKeyMenuPressed before it shows the page buttons.
     */
    public boolean isPressMenuKey = true;

    private ReadingMenu viewerMenu; // menu
    /**
     * Set by onDestroy; the XML listener in getEbookData checks it so a result that arrives
     * afterwards does not build the view.
     */
    private AtomicBoolean removing = new AtomicBoolean(false);

    /**
     * Kept so onStop can take the pending XML request off the task queue.
     */
    private BaseRequest ebookRequest = null;

    private AdView mAdView = null;

    /**
     * True once an ad has loaded and false after a failed load; displayFavoriteFlag reads it to
     * choose the marker's margin.
     */
    public boolean isShowAd = false;

    /**
     * Loaded in initViewerView; of the four, only topIn is used in this class, by showAds.
     */
    private Animation bottomIn = null, topOut = null, topIn = null, bottomOut = null;
    public EbookXml ebookXml;

    // for button left/right
    private View leftBtn = null;
    /**
     * Both are assigned in setUpButtonsForMovePage and stay null until then, which is why
     * displayBtnRL checks them for null.
     */
    private View rightBtn = null;

    /**
     * Expects the activity's layout to contain R.id.adView; when ENABLE_TEST_ADMOB is set, the
     * request marks the emulator as a test device.
     */
    public ReadingView(Activity act) {
        super();
        this.act = act;
        isShowAd = false;

        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) act.findViewById(R.id.adView);
        AdRequest adRequest;
        if (EbookAppConstants.ENABLE_TEST_ADMOB) {
            adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad area first and only then sets isShowAd, so the marker margin logic
                // treats the ad as present from then on.
                showAds();
                isShowAd = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                isShowAd = false;
            }
        });

        mAdView.loadAd(adRequest);


    }

    /**
     * viewer page change listener
     *
     * @see ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // when swiped between pages
        if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
            // Hides the marker as soon as a swipe starts; onPageSelected queues a fresh lookup for
            // the page that is landed on.
            displayFavoriteFlag(false);
        }
    }

    /**
     * viewer page change listener
     *
     * @see ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Starts the topIn slide on the ad area and then makes it visible.
     */
    private void showAds() {
        act.findViewById(R.id.adArea).startAnimation(topIn);
        act.findViewById(R.id.adArea).setVisibility(View.VISIBLE);
    }

    /**
     * hiding or show flag
     *
     * @param show
     *            true: visible false: hiding
     */
    protected void displayFavoriteFlag(final boolean show) {
        // act is set to null by onDestroy, so late database callbacks stop here.
        if (act == null)
            return;
        // The work is posted to the UI thread so that callbacks from the task queue can call this
        // method.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    if (!isShowFavoriteFlag) {
                        ImageView deleteFavorite = (ImageView) act.findViewById(R.id.delete_favorite);
                        deleteFavorite.setVisibility(View.VISIBLE);
                        // With no ad on screen, the marker gets a right margin of 5 dp, converted
                        // to pixels through Utils.convertDpToPixel.
                        if (!isShowAd) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) deleteFavorite
                                    .getLayoutParams();
                            params.setMargins(0, 0, (int) Utils.convertDpToPixel(5, act), 0);
                            deleteFavorite.setLayoutParams(params);
                        }
                        isShowFavoriteFlag = true;
                    }
                } else {
                    if (isShowFavoriteFlag) {
                        act.findViewById(R.id.delete_favorite).setVisibility(View.GONE);
                        isShowFavoriteFlag = false;
                    }
                }
            }
        });
    }

    public void showFlagFavorite() {
        // Builds the FavoriteItem from the current chapter's title, index and counting, which are
        // read from its entry at the chapter's pager position.
        String pageTitle = ebookXml.chapters.get(findPosition(currentChapterNo)).chapterTitle;
        int pageIndex = ebookXml.chapters.get(findPosition(currentChapterNo)).index;
        int pageCounting = ebookXml.chapters.get(findPosition(currentChapterNo)).counting;
        FavoriteItem item = new FavoriteItem(ebookXml.ebookId, pageTitle, currentChapterNo, pageIndex, pageCounting);
        // The INSERT request is queued with no listener, so nothing here waits for or checks its
        // result.
        FavoriteDatabaseRequest rq = new FavoriteDatabaseRequest(act, FavoriteDatabaseRequest.INSERT);
        rq.favoriteItem = item;
        SynchronizedPriorityTaskQueue.getInstance().enqueueTask(rq, EbookAppConstants.DATABASE_REQUEST_PRIORITY);
        // The marker is shown before the queued insert has run.
        displayFavoriteFlag(true);
    }

    /**
     * Unlike displayFavoriteFlag, this changes the view directly without posting to the UI thread,
     * so it must be called on the UI thread.
     */
    public void hideFavoriteFlag() {
        act.findViewById(R.id.delete_favorite).setVisibility(View.GONE);
        isShowFavoriteFlag = false;
    }

    /**
     * check favorite flag
     */
    public void checkFavoriteFlag() {
        // Does nothing until the XML has loaded, or after onStop has cleared it.
        if (ebookXml == null)
            return;

        String pageTitle = ebookXml.chapters.get(findPosition(currentChapterNo)).chapterTitle;
        int pageIndex = ebookXml.chapters.get(findPosition(currentChapterNo)).index;
        int pageCounting = ebookXml.chapters.get(findPosition(currentChapterNo)).counting;
        FavoriteItem item = new FavoriteItem(ebookXml.ebookId, pageTitle, currentChapterNo, pageIndex, pageCounting);
        // IS_EXIST query: the listener shows the marker only when the result is Boolean true, and
        // hides it for false, for null data or for an exception.
        FavoriteDatabaseRequest rq = new FavoriteDatabaseRequest(act, FavoriteDatabaseRequest.IS_EXIST);
        rq.favoriteItem = item;
        IBaseListener lt = new IBaseListener() {
            @Override
            public void onHavingData(Object data) throws Exception {
                if (data != null) {
                    boolean isFavorite = (boolean) data;
                    if (isFavorite)
                        displayFavoriteFlag(true);
                    else
                        displayFavoriteFlag(false);
                } else
                    displayFavoriteFlag(false);
            }

            @Override
            public void onException(Exception exception) throws Exception {
                displayFavoriteFlag(false);
            }
        };
        rq.registerDataListener(lt);
        SynchronizedPriorityTaskQueue.getInstance().enqueueTask(rq, EbookAppConstants.DATABASE_REQUEST_PRIORITY);
    }

    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        // Pager callbacks can still arrive after onStop has cleared the menu and the XML, so both
        // are checked first.
        if (viewerMenu == null) // view already stopped, no viewer menu
            return;
        if (ebookXml == null) // view already stopped, no ebook xml
            return;
        // Turns the pager index into a chapter number, for example index 2 with chapters numbered
        // 5, 6 and 7 gives 7.
        currentChapterNo = findPageNo(position);
        AnalyticsGoogle.trackerViewPage(currentChapterNo);
        viewerMenu.clearSelected();

        // save read history in database
        insertReadHistory();
        checkFavoriteFlag();

        // Shows the arrows that fit the new position, such as no left arrow on the first page.
        displayBtnRL(true);
    }

    /**
     * Moves the previous LastReadPage value into BeforeLastRead, then stores ebookId and chapter
     * joined by ";" (chapter 7 ends the value in ";7") and queues a database insert of the same
     * pair.
     */
    private void insertReadHistory() {
        String lastReadPage = PreferenceServices.getString("LastReadPage", "");
        PreferenceServices.put("BeforeLastRead", lastReadPage);

        PreferenceServices.put("LastReadPage", ebookXml.ebookId + ";" + currentChapterNo);
        ReadHistoryItem readPage = new ReadHistoryItem(ebookXml.ebookId, currentChapterNo);
        ReadHistoryDatabaseRequest dr = new ReadHistoryDatabaseRequest(act, ReadHistoryDatabaseRequest.INSERT);
        dr.readHistoryItem = readPage;
        SynchronizedPriorityTaskQueue.getInstance().enqueueTask(dr, EbookAppConstants.DATABASE_REQUEST_PRIORITY);
    }

    /**
     * display button right/left
     *
     * @param visible
     */
    protected void displayBtnRL(final boolean visible) {
        // When DISPLAY_MOVE_PAGE is off, this method changes nothing.
        if (EbookAppConstants.DISPLAY_MOVE_PAGE) {
            if (!visible) {
                act.findViewById(R.id.leftImg).setVisibility(View.GONE);
                act.findViewById(R.id.rightImg).setVisibility(View.GONE);
                if (leftBtn != null) {
                    leftBtn.setVisibility(View.GONE);
                }
                if (rightBtn != null) {
                    rightBtn.setVisibility(View.GONE);
                }
            } else {
                // With four chapters, index 0 hides only the left arrow, index 3 hides only the
                // right arrow, and indexes 1 and 2 show both; with one chapter the first branch
                // wins and the right arrow shows.
                int pageIndex = findPosition(currentChapterNo);
                // Hides the arrow that has no page in that direction and shows the other one.
                if (pageIndex == 0) {
                    act.findViewById(R.id.leftImg).setVisibility(View.GONE);
                    act.findViewById(R.id.rightImg).setVisibility(View.VISIBLE);
                } else if (pageIndex == ebookXml.chapters.size() - 1) {
                    act.findViewById(R.id.rightImg).setVisibility(View.GONE);
                    act.findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
                } else {
                    act.findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
                    act.findViewById(R.id.rightImg).setVisibility(View.VISIBLE);
                }
                if (leftBtn != null) {
                    leftBtn.setVisibility(View.VISIBLE);
                }
                if (rightBtn != null) {
                    rightBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * setup the buttons right/left for the users want move page by button.
     */
    private void setUpButtonsForMovePage() {
        // Sets the arrows with the same rule as displayBtnRL and then binds the two buttons, which
        // is why displayBtnRL only finds them non-null after this has run.
        if (EbookAppConstants.DISPLAY_MOVE_PAGE) {
            int pageIndex = findPosition(currentChapterNo);
            if (pageIndex == 0) {
                act.findViewById(R.id.leftImg).setVisibility(View.GONE);
                act.findViewById(R.id.rightImg).setVisibility(View.VISIBLE);
            } else if (pageIndex == ebookXml.chapters.size() - 1) {
                act.findViewById(R.id.rightImg).setVisibility(View.GONE);
                act.findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
            } else {
                act.findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
                act.findViewById(R.id.rightImg).setVisibility(View.VISIBLE);
            }

            leftBtn = act.findViewById(R.id.leftBtn);
            // On the first page findPosition gives 0, 0 - 1 gives findPageNo(-1) = -1, and
            // moveToPage ignores -1; the right button reaches -1 the same way past the last page.
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // move to prev page
                    moveToPage(findPageNo(findPosition(currentChapterNo) - 1), true);
                }
            });

            rightBtn = act.findViewById(R.id.rightBtn);
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // move to next page
                    moveToPage(findPageNo(findPosition(currentChapterNo) + 1), true);
                }
            });
        } else {
            act.findViewById(R.id.leftImg).setVisibility(View.GONE);
            act.findViewById(R.id.rightImg).setVisibility(View.GONE);
        }
    }

    /**
     * on start
     *
     * @param chapterNo
     */
    public void onStart(int chapterNo) throws Exception {
        // Only passes the chapter on; the screen is filled in later, once the XML request
        // finishes.
        initViewerView(chapterNo);
    }

    /**
     * on stop
     */
    public void onStop() throws Exception {
        // Removes the pending XML request first, so the view is not rebuilt while it is being torn
        // down.
        SynchronizedPriorityTaskQueue.getInstance().removeTask(ebookRequest);
        ebookRequest = null;

        if (viewerMenu != null) {
            viewerMenu.onStop();
            viewerMenu = null;
        }

        try {
            // remove chapterview
            if (view != null) {
                // Every pager child is cast to ChapterView and stopped; any exception here is
                // logged and teardown goes on.
                for (int i = 0; i < view.getChildCount(); i++) {
                    ChapterView chapterView = (ChapterView) view.getChildAt(i);
                    chapterView.onStop();
                }
                view = null;
            }
        } catch (Exception e) {
            Log.e("ViewerView", "detroy ViewPager exception");
        }

        if (adapter != null) {
            adapter.onStop();
            adapter = null;
        }

        // With ebookXml null, onPageSelected and checkFavoriteFlag return early for any late
        // callbacks.
        ebookXml = null;

        leftBtn = null;
        rightBtn = null;

        // Stores the last chapter shown under "CurrentChapterNo".
        PreferenceServices.putInteger("CurrentChapterNo", currentChapterNo);
    }

    /**
     * init viewer view
     */
    public void initViewerView(int chapterNo) {
        // The animations must load before an ad appears, because showAds runs topIn.
        currentChapterNo = chapterNo;
        view = (ViewPager) act.findViewById(R.id.viewerview);
        bottomIn = AnimationUtils.loadAnimation(act, R.anim.bottom_fade_in);
        bottomOut = AnimationUtils.loadAnimation(act, R.anim.bottom_fade_out);
        topIn = AnimationUtils.loadAnimation(act, R.anim.top_fade_in);
        topOut = AnimationUtils.loadAnimation(act, R.anim.top_fade_out);

        getEbookData();
    }

    /**
     * get ebook Xml Data (XML file)
     */
    private void getEbookData() {
        // Loaded at TOP_DOWNLOAD_PRIORITY; on failure the listener does nothing, so the pager
        // stays empty.
        ebookRequest = new EbookXmlRequest("ebook.xml", act);
        IBaseListener dl = new IBaseListener() {
            @Override
            public void onHavingData(Object data) throws Exception {
                if (data != null && !removing.get()) {
                    ebookXml = (EbookXml) data;
                    initView();
                }
            }

            @Override
            public void onException(Exception exception) throws Exception {
            }
        };
        ebookRequest.registerDataListener(dl);
        SynchronizedPriorityTaskQueue.getInstance().enqueueTask(ebookRequest, EbookAppConstants.TOP_DOWNLOAD_PRIORITY);
    }

    /**
     * init view
     */
    private void initView() {
        // The adapter is built on the calling thread, while setting it on the pager is posted to
        // the UI thread below.
        adapter = new ReadingPagerAdapter(act, ebookXml.chapters, this, ebookXml.ebookId);
        // viewer listener
        view.setOnPageChangeListener(this);

        // ui task
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adapter
                view.setAdapter(adapter);
                // unknown chapter: fall back to the first one
                if (findPosition(currentChapterNo) == -1) {
                    currentChapterNo = findPageNo(0);
                }

                // build navigation menu before the pager moves, as onPageSelected needs it
                buildMenu(ebookXml.ebookAudio);

                // move to readed page
                int idx = findPosition(currentChapterNo);
                // Moves the pager to the saved chapter, which fires onPageSelected if the index
                // differs from the current one.
                view.setCurrentItem(idx);

                // At index 0 the pager is already on that item, so onPageSelected does not fire
                // and its history, favorite and tracking steps are run by hand.
                if (idx == 0) {
                    insertReadHistory();
                    checkFavoriteFlag();
                    AnalyticsGoogle.trackerViewPage(currentChapterNo);
                }

                setUpButtonsForMovePage();
            }
        });
    }

    /**
     * build menu
     *
     * @param audioFile
     */
    private void buildMenu(String audioFile) {
        // Rebuilt on each XML load; onStop stops it and sets it to null, which makes
        // onPageSelected and onKeyBackPressed skip their menu work.
        viewerMenu = new ReadingMenu(act, this);
        viewerMenu.buildViewerMenu(audioFile);
    }

    /**
     * move the view to specific page
     *
     * @param pageNo
     * @param isSmoothScroll
     */
    public void moveToPage(final int pageNo, final boolean isSmoothScroll) {
        // this should be executed in ui thread
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -1 comes from findPageNo when moving past either end of the book.
                if (pageNo == -1)
                    return;

                int pos = findPosition(pageNo);
                // Skips the move when the chapter is already on screen or is not in the book.
                if (pageNo != currentChapterNo && pos >= 0) {
                    view.setCurrentItem(pos, isSmoothScroll);
                }
            }
        });
    }

    /**
     * find page no
     *
     * @param pos
     * @return
     */
    private int findPageNo(int pos) {
        // Maps a pager index to its chapter number and returns -1 for any index outside the list.
        return (pos >= 0 && pos < ebookXml.chapters.size()) ? ebookXml.chapters.get(pos).chapterNo : -1;
    }

    /**
     * find position object
     *
     * @param chapterNo
     * @return
     */
    private int findPosition(int chapterNo) {
        // Linear search in list order, so if two entries share a chapter number the first one
        // wins; returns -1 when none matches.
        for (int i = 0; i < ebookXml.chapters.size(); i++) {
            if (ebookXml.chapters.get(i).chapterNo == chapterNo)
                return i;
        }
        return -1;
    }

    public int getCurrentChapterNo() {
        return currentChapterNo;
    }

    /**
     * this should be called during the activity on destroy
     */
    public void onDestroy() {
        // The ad view is destroyed here, not in onStop, so the ad outlives stop and start cycles.
        if (mAdView != null) {
            mAdView.destroy();
        }
        removing.set(true);
        act = null;
    }

    /**
     * on back key listener
     */
    public boolean onKeyBackPressed() {
        // Always consumes the back key: an open child menu is closed, otherwise the library screen
        // opens; with no menu (before loading or after onStop) the key is swallowed with no
        // effect.
        if (viewerMenu != null) {
            if (viewerMenu.isChildShowed()) {
                viewerMenu.clearSelected();
            } else {
                openTopPage();
            }
        }

        return true;
    }

    /**
     * open top page
     */
    private void openTopPage() {
        // Starts TopActivity and finishes this activity, so back from the library does not return
        // to the reader.
        Intent intent = new Intent(act, TopActivity.class);
        act.startActivity(intent);
        act.finish();
    }

    /**
     * on key menu pressed
     *
     * @return
     */
    public boolean onKeyMenuPressed() {
        // Always consumes the menu key, even when isPressMenuKey is false and nothing is shown.
        if (isPressMenuKey) {
            displayBtnRL(true);
        }

        return true;
    }
}
