/*
 * Drives the top screen under Robolectric. The screen loads the bundled book, shows its title and
 * introduction, and stores its id in preferences. Its buttons open the reader at a chapter, toggle
 * the chapter index, or start view intents. Most tests launch the screen through AppDriver.start;
 * the stop test builds it with a controller so it can halt the executor queue between lifecycle
 * steps. Reader launches are checked through readerChapterAfter, which taps a view, expects an
 * intent for the reader and the top screen finishing, and returns the chapter extra.
 */
package com.vc.app.qcp5j6l6k2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vc.app.qcp5j6l6k2.common.ExecutorTaskQueue;
import com.vc.app.qcp5j6l6k2.common.PreferenceServices;
import com.vc.app.qcp5j6l6k2.views.ReadingActivity;
import com.vc.app.qcp5j6l6k2.views.TopActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TopScreenTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.startServices();
	}

	@Test
	public void showsTheBundledBookAndStoresItsId() throws Exception {
		Activity top = AppDriver.start(TopActivity.class, null);

		assertEquals("The Lamp on Gull Point - Mara Ellison", AppDriver.text(top, R.id.ebookTextView));
		assertEquals(AppDriver.text(top, R.id.introduceTextView),
				"A young keeper takes charge of the lighthouse on Gull Point in the last week of autumn. When a storm cuts "
				+ "the island off from the mainland, she learns what the old lamp asks of the people who tend it.\n");
		// The bundled book's id is stored under the EbookID key.
		assertEquals("1001", PreferenceServices.getString("EbookID", ""));
	}

	/** Taps a view of the top screen and returns the chapter that the reader is asked to open. */
	private static int readerChapterAfter(Activity top, View tapped) {
		tapped.performClick();
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(ReadingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(top.isFinishing());
		// Returns 0 when the extra is absent; every chapter number expected in these tests is at
		// least 1.
		return next.getIntExtra(EbookAppConstants.INTENT_EXTRA_VIEWER_CHAPTERNO, 0);
	}

	@Test
	public void readFirstOpensTheReaderAtChapterOne() throws Exception {
		// The saved page has the form bookId;chapter. Read first ignores it and still opens
		// chapter 1.
		PreferenceServices.put("LastReadPage", "1001;3");
		Activity top = AppDriver.start(TopActivity.class, null);
		assertEquals(1, readerChapterAfter(top, top.findViewById(R.id.btnReadFirst)));
	}

	@Test
	public void readLastOpensTheSavedChapterOrTheFirstOrClosesTheScreen() throws Exception {
		PreferenceServices.put("LastReadPage", "1001;3");
		Activity top = AppDriver.start(TopActivity.class, null);
		assertEquals(3, readerChapterAfter(top, top.findViewById(R.id.btnReadLast)));

		// An empty saved page falls back to chapter 1.
		PreferenceServices.put("LastReadPage", "");
		top = AppDriver.start(TopActivity.class, null);
		assertEquals(1, readerChapterAfter(top, top.findViewById(R.id.btnReadLast)));

		// A value without the book id part makes the screen finish without opening the reader.
		PreferenceServices.put("LastReadPage", "3");
		top = AppDriver.start(TopActivity.class, null);
		top.findViewById(R.id.btnReadLast).performClick();
		assertTrue(top.isFinishing());
		assertEquals(null, shadowOf(top).getNextStartedActivity());
	}

	@Test
	public void indexListsTheChaptersBackHidesItThenClosesTheScreen() throws Exception {
		Activity top = AppDriver.start(TopActivity.class, null);
		top.findViewById(R.id.btnIndex).performClick();

		View index = top.findViewById(R.id.indexTopView);
		assertEquals(View.VISIBLE, index.getVisibility());
		assertEquals(List.of("1 The New Keeper", "2 The Storm 1", "2 The Storm 2", "3 Morning"),
				AppDriver.rows((ListView) top.findViewById(R.id.index_list), R.id.index_number, R.id.index_content));

		// The first back press hides the index instead of closing the screen.
		AppDriver.pressKey(top, android.view.KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, index.getVisibility());
		assertFalse(top.isFinishing());
		top.findViewById(R.id.btnIndex).performClick();
		// Reopening the index still leaves one child in its container, so a second tap does not
		// add another copy.
		assertEquals(1, ((ViewGroup) index).getChildCount());
		AppDriver.pressKey(top, android.view.KeyEvent.KEYCODE_BACK);
		// With the index hidden, this second press closes the screen.
		AppDriver.pressKey(top, android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(top.isFinishing());
	}

	@Test
	public void indexTappedAfterAStopBeforeTheBookReloadsShowsItOnceItHas() throws Exception {
		ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
		AppDriver.settle();
		// With the executor stopped, any load started by the restart cycle stays queued, so the
		// tap below comes before the book data is back.
		ExecutorTaskQueue.getInstance().stop();
		controller.pause().stop().restart().resume();
		Activity top = controller.get();
		// Nothing is asserted for this early tap; the test only needs it to pass without failing.
		top.findViewById(R.id.btnIndex).performClick();

		// Restarting the executor lets the queued load finish, and settle waits for it; the next
		// tap then lists all four chapters.
		ExecutorTaskQueue.getInstance().start();
		AppDriver.settle();
		top.findViewById(R.id.btnIndex).performClick();
		assertEquals(4, ((ListView) top.findViewById(R.id.index_list)).getAdapter().getCount());
	}

	@Test
	public void aTapOnAnIndexRowOpensThatChapter() throws Exception {
		Activity top = AppDriver.start(TopActivity.class, null);
		top.findViewById(R.id.btnIndex).performClick();
		ListView list = (ListView) top.findViewById(R.id.index_list);

		// Position 2 shows "2 The Storm 2" but carries chapter number 3, and 3 is what the reader
		// receives.
		assertEquals(3, readerChapterAfter(top, list.getAdapter().getView(2, null, list)));
	}

	@Test
	public void otherBookAndNewBookOpenTheirPages() throws Exception {
		Activity top = AppDriver.start(TopActivity.class, null);

		// Other book starts a view intent for a store search, and New book starts one for a web
		// page.
		top.findViewById(R.id.btnOtherBook).performClick();
		Intent other = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertEquals("market://search?q=pub:Example Publisher", other.getDataString());

		top.findViewById(R.id.btnNewBook).performClick();
		Intent page = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://books.example/privacy-policy.html", page.getDataString());
		// Neither intent finishes the top screen, unlike the reader launches.
		assertFalse(top.isFinishing());
	}
}
