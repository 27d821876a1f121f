/*
 * Robolectric tests of the reader's favorites: adding the shown chapter from the bottom menu, the
 * marker shown on a favorite chapter, the panel listing one book's favorites, jumping from a row,
 * deleting in edit mode, and a panel closed before its rows load. Each test restarts the services.
 * Where needed, a test seeds rows through FavoriteProvider. It then drives the reader through
 * AppDriver and checks both the views and the stored rows.
 */
package com.vc.app.qcp5j6l6k2;

import static com.vc.app.qcp5j6l6k2.AppDriver.menuButton;
import static com.vc.app.qcp5j6l6k2.AppDriver.openReader;
import static com.vc.app.qcp5j6l6k2.AppDriver.shownTitle;
import static com.vc.app.qcp5j6l6k2.AppDriver.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.vc.app.qcp5j6l6k2.common.ExecutorTaskQueue;
import com.vc.app.qcp5j6l6k2.data.FavoriteItem;
import com.vc.app.qcp5j6l6k2.services.FavoriteProvider;
import com.vc.app.qcp5j6l6k2.views.ButtonText;
import com.vc.app.qcp5j6l6k2.views.ReadingMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Rebuilds the database helper on this test's application before the services start.
		AppDriver.startServices();
	}

	/**
	 * The marker is the delete_favorite view. These tests expect it VISIBLE when the shown chapter
	 * is stored as a favorite and GONE otherwise.
	 */
	private static int marker(Activity reader) {
		return reader.findViewById(R.id.delete_favorite).getVisibility();
	}

	private List<Integer> storedChapters() {
		List<Integer> chapters = new ArrayList<Integer>();
		List<FavoriteItem> rows = FavoriteProvider.getAllFavorites(context, "");
		// A null result counts as no rows.
		for (FavoriteItem row : rows == null ? new ArrayList<FavoriteItem>() : rows) {
			chapters.add(row.mChapterNo);
		}
		return chapters;
	}

	private static ListView favoriteList(Activity reader) {
		return (ListView) reader.findViewById(R.id.favorite_list);
	}

	/** The rows as the user reads them: counting number, then the title. */
	private static List<String> rows(Activity reader) {
		return AppDriver.rows(favoriteList(reader), R.id.favorite_number, R.id.text_content);
	}

	private static View row(Activity reader, int position) {
		ListView list = favoriteList(reader);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void addFavoriteStoresTheChapterOnceAndTheMarkerShowsWithIt() throws Exception {
		// Chapter number 3 is the page titled "Chapter 2: The Storm 2".
		Activity reader = openReader(3);
		assertEquals(View.GONE, marker(reader));

		AppDriver.tap(menuButton(reader, ReadingMenu.ADD_FAVORITE));
		// The second tap on the same chapter must not store a second row.
		AppDriver.tap(menuButton(reader, ReadingMenu.ADD_FAVORITE));

		assertEquals(View.VISIBLE, marker(reader));
		List<FavoriteItem> stored = FavoriteProvider.getAllFavorites(context, "1001");
		assertEquals(1, stored.size());
		FavoriteItem item = stored.get(0);
		// Expected fields are title "The Storm", chapter number 3, index 2 and counting 2.
		assertEquals("The Storm 3 2 2", item.mChapterTitle + " " + item.mChapterNo + " " + item.mIndex + " " + item.mChapterCounting);

		// Page 4 is not a favorite, so the marker hides there and must come back when the reader
		// returns to page 3.
		swipe(reader, true);
		assertEquals(View.GONE, marker(reader));
		swipe(reader, false);
		assertEquals("Chapter 2: The Storm 2", shownTitle(reader));
		assertEquals(View.VISIBLE, marker(reader));
	}

	@Test
	public void favoriteListsThisBooksFavoritesByChapterAndATapJumpsThere() throws Exception {
		FavoriteProvider.addFavorite(context, new FavoriteItem("1001", "Morning", 4, 0, 3));
		// This row belongs to book 2002 and must not be listed for book 1001.
		FavoriteProvider.addFavorite(context, new FavoriteItem("2002", "Elsewhere", 2, 0, 2));
		FavoriteProvider.addFavorite(context, new FavoriteItem("1001", "The Storm", 2, 1, 2));
		Activity reader = openReader(1);

		AppDriver.tap(menuButton(reader, ReadingMenu.FAVORITE));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.favoriteView).getVisibility());
		// Rows follow chapter number, not insertion order: chapter 2 comes first, although it was
		// added after chapter 4.
		assertEquals(List.of("2 The Storm 1", "3 Morning"), rows(reader));

		// Row 1 is chapter 4, "Morning". Clicking it closes the panel and moves the pager there.
		row(reader, 1).performClick();
		AppDriver.finishScrolling(reader.findViewById(R.id.viewerview));
		assertEquals("Chapter 3: Morning", shownTitle(reader));
		assertEquals(View.GONE, reader.findViewById(R.id.favoriteView).getVisibility());
		assertEquals(View.VISIBLE, marker(reader));
	}

	@Test
	public void editShowsDeleteButtonsADeleteRemovesTheRowAndItsMarkerAndDoneHidesThem() throws Exception {
		FavoriteProvider.addFavorite(context, new FavoriteItem("1001", "The New Keeper", 1, 0, 1));
		FavoriteProvider.addFavorite(context, new FavoriteItem("1001", "Morning", 4, 0, 3));
		Activity reader = openReader(1);
		// The marker shows because chapter 1 is stored.
		assertEquals(View.VISIBLE, marker(reader));
		AppDriver.tap(menuButton(reader, ReadingMenu.FAVORITE));

		View edit = reader.findViewById(R.id.edit_button);
		assertTrue(edit.isEnabled());
		edit.performClick();
		assertEquals(View.VISIBLE, row(reader, 0).findViewById(R.id.delete_button).getVisibility());

		// Deletes row 0, which is chapter 1. The panel stays in edit mode, so the remaining row
		// still shows its delete button, and the marker goes because the shown chapter is no
		// longer stored.
		row(reader, 0).findViewById(R.id.delete_button).performClick();
		AppDriver.settle();
		assertEquals(List.of(4), storedChapters());
		assertEquals(List.of("3 Morning"), rows(reader));
		assertEquals(View.VISIBLE, row(reader, 0).findViewById(R.id.delete_button).getVisibility());
		assertEquals(View.GONE, marker(reader));

		reader.findViewById(R.id.done_button).performClick();
		assertEquals(View.GONE, row(reader, 0).findViewById(R.id.delete_button).getVisibility());
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.done_button).getVisibility());
	}

	@Test
	public void favoritesClosedBeforeTheyLoadShowWhenOpenedAgain() throws Exception {
		FavoriteProvider.addFavorite(context, new FavoriteItem("1001", "Morning", 4, 0, 3));
		Activity reader = openReader(1);
		ButtonText favorite = menuButton(reader, ReadingMenu.FAVORITE);
		// While the queue is stopped, the panel is opened and closed with no queued work able to
		// run. The queue is then restarted and settled, and the later tap must still list the
		// stored row.
		ExecutorTaskQueue.getInstance().stop();
		favorite.setState(true);
		favorite.setState(false);
		ExecutorTaskQueue.getInstance().start();
		AppDriver.settle();

		AppDriver.tap(favorite);
		assertEquals(List.of("3 Morning"), rows(reader));
	}
}
