/*
 * Robolectric tests of the reading screen. They cover opening at a chapter, moving by swipe, arrow
 * button and index, the read history and last-read preferences, text zoom by the menu and by
 * double tap, back and menu keys, and recreation. The book has four pages, numbered 1 to 4:
 * "Chapter 1: The New Keeper", "Chapter 2: The Storm 1", "Chapter 2: The Storm 2" and "Chapter 3:
 * Morning". Each test restarts the services and reaches the reader through AppDriver.openReader,
 * or through TopActivity directly.
 */
package com.vc.app.qcp5j6l6k2;

import static com.vc.app.qcp5j6l6k2.AppDriver.menuButton;
import static com.vc.app.qcp5j6l6k2.AppDriver.openReader;
import static com.vc.app.qcp5j6l6k2.AppDriver.shownPage;
import static com.vc.app.qcp5j6l6k2.AppDriver.shownTitle;
import static com.vc.app.qcp5j6l6k2.AppDriver.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vc.app.qcp5j6l6k2.common.ExecutorTaskQueue;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.data.ReadHistoryItem;
import com.vc.app.qcp5j6l6k2.services.ReadHistoryProvider;
import com.vc.app.qcp5j6l6k2.views.ChapterView;
import com.vc.app.qcp5j6l6k2.views.ReadingActivity;
import com.vc.app.qcp5j6l6k2.views.ReadingMenu;
import com.vc.app.qcp5j6l6k2.views.TopActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * The body text size, in pixels, that the tests expect before any zoom. Every comparison
	 * allows a 0.01 tolerance.
	 */
	private static final float DEFAULT_SIZE = 17.948124f;

	@Before
	public void setUp() throws Exception {
		AppDriver.startServices();
	}

	/**
	 * The expected body text: the asset's raw bytes read as UTF-8.
	 */
	private static String asset(String name) throws Exception {
		return new String(RuntimeEnvironment.getApplication().getAssets().open(name).readAllBytes(), "UTF-8");
	}

	private static TextView body(View page) {
		return (TextView) page.findViewById(ChapterView.BODY_TEXTVIEW_ID);
	}

	/**
	 * Read-history chapter numbers for book 1001, in the order the provider returns them. A null
	 * result counts as empty.
	 */
	private static List<Integer> readHistory() {
		List<Integer> chapters = new ArrayList<Integer>();
		List<ReadHistoryItem> rows = ReadHistoryProvider.getAllReadPages(RuntimeEnvironment.getApplication(), "1001");
		for (ReadHistoryItem row : rows == null ? new ArrayList<ReadHistoryItem>() : rows) {
			chapters.add(row.mChapterNo);
		}
		return chapters;
	}

	/** The visibility of the left and right arrows, as "L R" with V for visible and - for gone. */
	private static String arrows(Activity reader) {
		// For example, "- V" on page 1, where nothing lies to the left.
		return (reader.findViewById(R.id.leftImg).getVisibility() == View.VISIBLE ? "V" : "-") + " "
				+ (reader.findViewById(R.id.rightImg).getVisibility() == View.VISIBLE ? "V" : "-");
	}

	@Test
	public void opensAtTheChosenChapterShowingItsTitleAndTextAndRecordsIt() throws Exception {
		// Seeds a last-read value so the test can check that opening a chapter moves it into
		// BeforeLastRead.
		PreferenceServices.put("LastReadPage", "1001;1");

		Activity reader = openReader(3);

		assertEquals("Chapter 2: The Storm 2", shownTitle(reader));
		assertEquals(asset("chapter2_2.txt"), body(shownPage(reader)).getText().toString());
		assertEquals(List.of(3), readHistory());
		assertEquals("1001;3", PreferenceServices.getString("LastReadPage", ""));
		assertEquals("1001;1", PreferenceServices.getString("BeforeLastRead", ""));
	}

	@Test
	public void swipesAndArrowButtonsMoveOneChapterAndOnlyArrowsWithAPageBeyondShow() throws Exception {
		Activity reader = openReader(1);
		assertEquals("Chapter 1: The New Keeper", shownTitle(reader));
		// Page 1 has no page before it, so only the right arrow shows.
		assertEquals("- V", arrows(reader));

		swipe(reader, true);
		assertEquals("Chapter 2: The Storm 1", shownTitle(reader));
		assertEquals("V V", arrows(reader));

		// Two right clicks from page 2 reach page 4, the last page, which hides the right arrow.
		reader.findViewById(R.id.rightBtn).performClick();
		AppDriver.finishScrolling(reader.findViewById(R.id.viewerview));
		reader.findViewById(R.id.rightBtn).performClick();
		AppDriver.finishScrolling(reader.findViewById(R.id.viewerview));
		assertEquals("Chapter 3: Morning", shownTitle(reader));
		assertEquals(asset("chapter3.txt"), body(shownPage(reader)).getText().toString());
		assertEquals("V -", arrows(reader));

		// nothing lies beyond the last page
		reader.findViewById(R.id.rightBtn).performClick();
		// A right click and a swipe at page 4 must both leave the reader there.
		swipe(reader, true);
		assertEquals("Chapter 3: Morning", shownTitle(reader));

		// The swipe back reaches page 3, and the left button then reaches page 2.
		swipe(reader, false);
		reader.findViewById(R.id.leftBtn).performClick();
		AppDriver.finishScrolling(reader.findViewById(R.id.viewerview));
		assertEquals("Chapter 2: The Storm 1", shownTitle(reader));
		assertEquals("V V", arrows(reader));
	}

	@Test
	public void everyChapterShownIsRecordedOnceAndBecomesTheLastReadPage() throws Exception {
		Activity reader = openReader(2);
		swipe(reader, true);
		swipe(reader, false);

		assertEquals("Chapter 2: The Storm 1", shownTitle(reader));
		// Page 2 is recorded once although it is shown twice. Page 3 was shown before the return
		// to page 2, so it becomes BeforeLastRead.
		assertEquals(List.of(2, 3), readHistory());
		assertEquals("1001;2", PreferenceServices.getString("LastReadPage", ""));
		assertEquals("1001;3", PreferenceServices.getString("BeforeLastRead", ""));
	}

	@Test
	public void indexMarksTheCurrentChapterATapJumpsThereAndIndexAgainHidesIt() throws Exception {
		Activity reader = openReader(1);
		View index = reader.findViewById(R.id.indexView);

		AppDriver.tap(menuButton(reader, ReadingMenu.INDEX));
		assertEquals(View.VISIBLE, index.getVisibility());
		ListView list = (ListView) reader.findViewById(R.id.index_list);
		assertEquals(4, list.getAdapter().getCount());
		// Only the current chapter's row, row 0 here, carries this highlight colour.
		assertEquals(0xFFCCCCCC, ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());

		// Row 3 is page 4, "Chapter 3: Morning". Clicking it also closes the index.
		list.getAdapter().getView(3, null, list).performClick();
		AppDriver.finishScrolling(reader.findViewById(R.id.viewerview));
		assertEquals("Chapter 3: Morning", shownTitle(reader));
		assertEquals(View.GONE, index.getVisibility());
		assertEquals("V -", arrows(reader));

		AppDriver.tap(menuButton(reader, ReadingMenu.INDEX));
		assertEquals(View.VISIBLE, index.getVisibility());
		AppDriver.tap(menuButton(reader, ReadingMenu.INDEX));
		assertEquals(View.GONE, index.getVisibility());
	}

	/** Two taps on a view, a tenth of a second apart, as the finger gives them. */
	private static void doubleTap(View view) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The second press starts 150 ms after the first, and each press lasts 50 ms.
		for (int tap = 0; tap < 2; tap++, t += 150) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		AppDriver.settle();
	}

	@Test
	public void zoomStepsTheTextSizeOfTheLoadedPagesAndPagesMadeLaterUseIt() throws Exception {
		Activity reader = openReader(1);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewerview);
		// A tap while the zoom button is disabled must leave the size at DEFAULT_SIZE.
		menuButton(reader, ReadingMenu.ZOOM).setEnable(false);
		AppDriver.tap(menuButton(reader, ReadingMenu.ZOOM));
		assertEquals(DEFAULT_SIZE, body(shownPage(reader)).getTextSize(), 0.01f);
		menuButton(reader, ReadingMenu.ZOOM).setEnable(true);

		// Each tap multiplies the size by 1.175: 17.948 gives 21.089, and 21.089 gives 24.780. The
		// third tap is expected to give 13.
		float[] steps = { DEFAULT_SIZE * 1.175f, DEFAULT_SIZE * 1.175f * 1.175f, 13f };
		for (float step : steps) {
			AppDriver.tap(menuButton(reader, ReadingMenu.ZOOM));
			// Checks every page the pager holds, not just the shown one.
			for (int i = 0; i < pager.getChildCount(); i++) {
				assertEquals(step, body(pager.getChildAt(i)).getTextSize(), 0.01f);
			}
			assertEquals(step, PreferenceServices.getFloat("TextSize", 0), 0.01f);
		}

		// Page 3 was not among the pages held when the size was set, yet it must come up at 13.
		swipe(reader, true);
		swipe(reader, true);
		assertEquals("Chapter 2: The Storm 2", shownTitle(reader));
		assertEquals(13f, body(shownPage(reader)).getTextSize(), 0.01f);
	}

	@Test
	public void aDoubleTapOnTheTextZoomsTheLoadedPagesFromTheSizeTheyShare() throws Exception {
		Activity reader = openReader(1);

		// One double tap steps the size once, as one zoom tap does.
		doubleTap(body(shownPage(reader)));

		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewerview);
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertEquals(DEFAULT_SIZE * 1.175f, body(pager.getChildAt(i)).getTextSize(), 0.01f);
		}
		assertEquals(DEFAULT_SIZE * 1.175f, PreferenceServices.getFloat("TextSize", 0), 0.01f);

		swipe(reader, true);
		// Page 2 already holds the shared size, 21.089, so this double tap steps it to 24.780.
		doubleTap(body(shownPage(reader)));
		assertEquals(DEFAULT_SIZE * 1.175f * 1.175f, body(shownPage(reader)).getTextSize(), 0.01f);
	}

	@Test
	public void backClosesAnOpenPanelElseReturnsToTheTopScreenAndMenuShowsTheArrows() throws Exception {
		Activity reader = openReader(2);
		// The arrows are hidden by hand so the MENU key has to show them again. Page 2 has pages
		// on both sides.
		reader.findViewById(R.id.leftImg).setVisibility(View.GONE);
		reader.findViewById(R.id.rightImg).setVisibility(View.GONE);
		AppDriver.pressKey(reader, KeyEvent.KEYCODE_MENU);
		assertEquals("V V", arrows(reader));

		AppDriver.tap(menuButton(reader, ReadingMenu.INDEX));
		// With the index open, back only closes it and the reader stays.
		AppDriver.pressKey(reader, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, reader.findViewById(R.id.indexView).getVisibility());
		assertFalse(reader.isFinishing());

		// With no panel open, back starts TopActivity and finishes the reader.
		AppDriver.pressKey(reader, KeyEvent.KEYCODE_BACK);
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void aRecreatedReaderReopensItsChapterAndRestartsTheServices() throws Exception {
		TopActivity top = AppDriver.start(TopActivity.class, null);
		top.topView.openViewer(3);
		// The controller is built by hand so the reader can be recreated later.
		ActivityController<ReadingActivity> controller =
				Robolectric.buildActivity(ReadingActivity.class, shadowOf(top).getNextStartedActivity()).setup();
		AppDriver.finishScrolling(controller.get().findViewById(R.id.viewerview));
		// Moves from page 3 to page 4, the chapter the recreated reader must reopen.
		swipe(controller.get(), true);

		// The task queue is stopped before recreation, so the title and text checked below depend
		// on the recreated reader getting the queue's work running again.
		ExecutorTaskQueue.getInstance().stop();
		controller.recreate();
		AppDriver.finishScrolling(controller.get().findViewById(R.id.viewerview));

		Activity reader = controller.get();
		assertEquals("Chapter 3: Morning", shownTitle(reader));
		assertEquals(asset("chapter3.txt"), body(shownPage(reader)).getText().toString());
	}
}
