/*
 * Tests the request layer under Robolectric: the priority task queue, the requests that read
 * bundled book files and images, the favorite and read-history database requests, and the byte
 * inversion in EncryptionUtil. Each request goes through run, which registers an Outcome as its
 * listener, enqueues the request on the shared queue singleton and calls AppDriver.settle before
 * returning. A test therefore reads data or exception only after that call. setUp starts the app's
 * services before every test. The first favorite SELECT_ALL expects null, so that test needs the
 * favorite table to start with no rows.
 */
package com.vc.app.qcp5j6l6k2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.vc.app.qcp5j6l6k2.common.BaseRequest;
import com.vc.app.qcp5j6l6k2.common.EncryptionUtil;
import com.vc.app.qcp5j6l6k2.common.IBaseListener;
import com.vc.app.qcp5j6l6k2.common.ITask;
import com.vc.app.qcp5j6l6k2.common.SynchronizedPriorityTaskQueue;
import com.vc.app.qcp5j6l6k2.data.EbookXml;
import com.vc.app.qcp5j6l6k2.data.FavoriteItem;
import com.vc.app.qcp5j6l6k2.data.ReadHistoryItem;
import com.vc.app.qcp5j6l6k2.services.EbookImageRequest;
import com.vc.app.qcp5j6l6k2.services.EbookXmlRequest;
import com.vc.app.qcp5j6l6k2.services.FavoriteDatabaseRequest;
import com.vc.app.qcp5j6l6k2.services.FileTxtRequest;
import com.vc.app.qcp5j6l6k2.services.ReadHistoryDatabaseRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	/**
	 * Robolectric's application context, handed to every request constructor.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same singleton that run uses; the queue test also enqueues its own tasks on it directly.
	 */
	private final SynchronizedPriorityTaskQueue queue = SynchronizedPriorityTaskQueue.getInstance();

	@Before
	public void setUp() throws Exception {
		AppDriver.startServices();
	}

	/** What a request's listeners got: its data, or the exception that its run threw. */
	private static final class Outcome implements IBaseListener {
		/**
		 * Null when no data reached the listener, or when the request delivered null.
		 */
		Object data;
		/**
		 * Stays null when the run did not fail, as the missing-text and missing-image cases
		 * assert.
		 */
		Exception exception;

		public void onHavingData(Object data) {
			this.data = data;
		}

		public void onException(Exception ex) {
			this.exception = ex;
		}
	}

	/** Runs a request on the app's task queue, as the screens do. */
	private static Outcome run(BaseRequest request) throws Exception {
		Outcome outcome = new Outcome();
		request.registerDataListener(outcome);
		// Every request here uses the database priority, file requests included; priority only
		// orders tasks that are waiting in the queue.
		SynchronizedPriorityTaskQueue.getInstance().enqueueTask(request, EbookAppConstants.DATABASE_REQUEST_PRIORITY);
		// The outcome is returned after settle, which these tests rely on to let the request run
		// and notify the listener.
		AppDriver.settle();
		return outcome;
	}

	/** A task that notes its name when it runs, then waits until it may go on. */
	private static ITask task(final String name, final List<String> log, final CountDownLatch started,
			final CountDownLatch goOn) {
		return new ITask() {
			public void run() throws Exception {
				// The name is logged before the count-down, so once started reaches zero the name
				// is already in the log.
				log.add(name);
				started.countDown();
				// When goOn is at zero this returns at once; otherwise the task holds its worker
				// until it is released or ten seconds pass. The result of await is ignored, so a
				// timeout just lets the task end.
				goOn.await(10, TimeUnit.SECONDS);
			}
			public void onException(Exception ex) {
			}
			public void onFinish() {
			}
			public void cancel() {
			}
		};
	}

	@Test
	public void theQueueRunsTheHighestPriorityFirstAndItsChangesTouchOnlyQueuedTasks() throws Exception {
		// Synchronized because tasks append from worker threads while the test thread reads the
		// list.
		List<String> log = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch bothBusy = new CountDownLatch(2);
		CountDownLatch first = new CountDownLatch(1);
		CountDownLatch second = new CountDownLatch(1);
		// A zero-count latch, so tasks given it as goOn never block.
		CountDownLatch none = new CountDownLatch(0);
		ITask blocker = task("blocker", log, bothBusy, first);
		queue.enqueueTask(blocker, 1000);
		queue.enqueueTask(task("other blocker", log, bothBusy, second), 1000);
		// Both blockers are now running and waiting. The tasks enqueued next stay queued, so the
		// removals and priority changes below act on queued tasks.
		assertTrue(bothBusy.await(10, TimeUnit.SECONDS));

		// Four tasks are expected to run: low, high, middle and raised. removed and both
		// 40-priority tasks never count down.
		CountDownLatch ran = new CountDownLatch(4);
		ITask removed = task("removed", log, ran, none);
		ITask raised = task("raised", log, ran, none);
		queue.enqueueTask(task("low", log, ran, none), 10);
		queue.enqueueTask(removed, 20);
		queue.enqueueTask(task("high", log, ran, none), 50);
		queue.enqueueTask(task("dropped", log, ran, none), 40);
		queue.enqueueTask(raised, 5);
		queue.enqueueTask(task("dropped too", log, ran, none), 40);
		queue.enqueueTask(task("middle", log, ran, none), 30);

		queue.removeTask(removed);
		queue.changeTaskPriority(raised, 60);
		// Drops both tasks at priority 40, leaving raised at 60, high at 50, middle at 30 and low
		// at 10.
		queue.removeAllTasksHavePriority(40);
		// a running task is out of the queue: neither removed nor queued again
		queue.changeTaskPriority(blocker, 2000);
		queue.removeTask(blocker);

		// Releases only blocker. other blocker still holds its worker, so the four remaining tasks
		// run one at a time and their log order follows priority.
		first.countDown();
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		// other blocker is freed only after all four have run, so it cannot disturb the order that
		// is checked below.
		second.countDown();
		AppDriver.settle();
		// The two blockers started concurrently, so their order is not fixed and they are compared
		// as a set.
		assertEquals(Set.of("blocker", "other blocker"), new HashSet<String>(log.subList(0, 2)));
		assertEquals(List.of("raised", "high", "middle", "low"), log.subList(2, log.size()));
	}

	@Test
	public void listenersGetTheParsedBookOrTheExceptionOfAMissingFile() throws Exception {
		EbookXml book = (EbookXml) run(new EbookXmlRequest("ebook.xml", context)).data;
		assertEquals("1001 The Lamp on Gull Point Mara Ellison novel cover.png false introduce.txt",
				String.join(" ", book.ebookId, book.ebookName, book.ebookAuthor, book.ebookType, book.ebookImage,
						book.ebookAudio, book.ebookIntroduceFile));
		List<String> chapters = new ArrayList<String>();
		for (EbookXml.Chapter chapter : book.chapters) {
			// Each entry reads chapterNo:counting/index. The Storm has counting 2 and is split
			// into chapter numbers 2 and 3 with index 1 and 2, while unsplit chapters carry index
			// 0.
			chapters.add(chapter.chapterNo + ":" + chapter.counting + "/" + chapter.index + " " + chapter.chapterTitle
					+ " " + chapter.chapterContentFile);
		}
		assertEquals(List.of("1:1/0 The New Keeper chapter1.txt", "2:2/1 The Storm chapter2_1.txt",
				"3:2/2 The Storm chapter2_2.txt", "4:3/0 Morning chapter3.txt"), chapters);

		// A missing XML file reaches the listener as an exception with no data, unlike the missing
		// text and image files below.
		Outcome missing = run(new EbookXmlRequest("missing.xml", context));
		assertNull(missing.data);
		assertEquals("Unable to get ebook xml file", missing.exception.getMessage());
	}

	@Test
	public void fileRequestsReturnTheBundledContentAndNullForAMissingFile() throws Exception {
		assertTrue(((String) run(new FileTxtRequest("chapter3.txt", context)).data).startsWith("The storm blew itself out"));
		// A missing text file yields null data and no exception.
		Outcome missingText = run(new FileTxtRequest("missing.txt", context));
		assertNull(missingText.data);
		assertNull(missingText.exception);

		Bitmap cover = (Bitmap) run(new EbookImageRequest("cover.png", context)).data;
		assertEquals("60x90", cover.getWidth() + "x" + cover.getHeight());
		Outcome missingImage = run(new EbookImageRequest("missing.png", context));
		assertNull(missingImage.data);
		assertNull(missingImage.exception);
	}

	/**
	 * type selects the operation. The tests pass null for the item or the book id where the call
	 * under test works from the other one.
	 */
	private Object favorite(int type, FavoriteItem item, String ebookId) throws Exception {
		FavoriteDatabaseRequest request = new FavoriteDatabaseRequest(context, type);
		request.favoriteItem = item;
		request.eBookId = ebookId;
		return run(request).data;
	}

	@SuppressWarnings("unchecked")
	private List<Integer> favoriteChapters(String ebookId) throws Exception {
		List<Integer> chapters = new ArrayList<Integer>();
		// Unchecked cast. SELECT_ALL returns null when nothing matches, so this helper is only
		// called where rows exist.
		for (FavoriteItem item : (List<FavoriteItem>) favorite(FavoriteDatabaseRequest.SELECT_ALL, null, ebookId)) {
			chapters.add(item.mChapterNo);
		}
		return chapters;
	}

	@Test
	public void favoriteRequestsStoreEachFavoriteOnceAndFindUpdateAndDeleteIt() throws Exception {
		FavoriteItem storm = new FavoriteItem("1001", "The Storm", 3, 2, 2);
		FavoriteItem keeper = new FavoriteItem("1001", "The New Keeper", 1, 0, 1);
		// On an empty table, SELECT_ALL gives null rather than an empty list.
		assertNull(favorite(FavoriteDatabaseRequest.SELECT_ALL, null, ""));

		// INSERT returns the number of rows added: 1 for a new favorite, 0 when the identical
		// storm item is inserted again.
		assertEquals(1, favorite(FavoriteDatabaseRequest.INSERT, storm, null));
		assertEquals(0, favorite(FavoriteDatabaseRequest.INSERT, storm, null));
		assertEquals(1, favorite(FavoriteDatabaseRequest.INSERT, keeper, null));
		assertEquals(1, favorite(FavoriteDatabaseRequest.INSERT, new FavoriteItem("2002", "Elsewhere", 2, 0, 2), null));

		assertEquals(true, favorite(FavoriteDatabaseRequest.IS_EXIST, storm, null));
		// Same book, title and chapter, but a different middle value, so there is no match:
		// IS_EXIST compares more than the chapter number.
		assertEquals(false, favorite(FavoriteDatabaseRequest.IS_EXIST, new FavoriteItem("1001", "The Storm", 3, 1, 2), null));
		// UPDATE finds storm by its numbers and renames it. Afterwards the old title no longer
		// matches, so the title is part of the match as well.
		assertEquals(true, favorite(FavoriteDatabaseRequest.UPDATE, new FavoriteItem("1001", "The Great Storm", 3, 2, 2), null));
		assertEquals(false, favorite(FavoriteDatabaseRequest.UPDATE, new FavoriteItem("1001", "Nowhere", 9, 0, 5), null));
		assertEquals(false, favorite(FavoriteDatabaseRequest.IS_EXIST, storm, null));
		// Keeps the local item in step with the stored row so that the DELETE below matches it.
		storm.mChapterTitle = "The Great Storm";
		assertEquals(List.of(3, 1), favoriteChapters("1001"));
		// An empty book id lists rows of every book, including chapter 2 of 2002.
		assertEquals(List.of(3, 2, 1), favoriteChapters(""));

		assertEquals(true, favorite(FavoriteDatabaseRequest.DELETE, storm, null));
		// The second delete finds nothing and returns false.
		assertEquals(false, favorite(FavoriteDatabaseRequest.DELETE, storm, null));
		assertEquals(List.of(1), favoriteChapters("1001"));
	}

	private Object history(int type, ReadHistoryItem item, String ebookId) throws Exception {
		ReadHistoryDatabaseRequest request = new ReadHistoryDatabaseRequest(context, type);
		request.readHistoryItem = item;
		request.ebookID = ebookId;
		return run(request).data;
	}

	@Test
	public void readHistoryRequestsStoreEachChapterOnceInChapterOrderAndDeleteABooksRows() throws Exception {
		assertEquals(1, history(ReadHistoryDatabaseRequest.INSERT, new ReadHistoryItem("1001", 4), null));
		assertEquals(1, history(ReadHistoryDatabaseRequest.INSERT, new ReadHistoryItem("1001", 2), null));
		// Inserting chapter 4 of the same book again adds no row.
		assertEquals(0, history(ReadHistoryDatabaseRequest.INSERT, new ReadHistoryItem("1001", 4), null));
		assertEquals(1, history(ReadHistoryDatabaseRequest.INSERT, new ReadHistoryItem("2002", 1), null));

		List<Integer> chapters = new ArrayList<Integer>();
		@SuppressWarnings("unchecked")
		List<ReadHistoryItem> rows = (List<ReadHistoryItem>) history(ReadHistoryDatabaseRequest.SELECT_ALL, null, "1001");
		for (ReadHistoryItem row : rows) {
			chapters.add(row.mChapterNo);
		}
		// Inserted as 4 then 2, yet returned as 2, 4: rows come back in chapter order.
		assertEquals(List.of(2, 4), chapters);

		// DELETE removes all rows of the given book. The item is null because only the id is set
		// here.
		assertEquals(true, history(ReadHistoryDatabaseRequest.DELETE, null, "1001"));
		assertNull(history(ReadHistoryDatabaseRequest.SELECT_ALL, null, "1001"));
		// The other book's row is untouched by that delete.
		assertEquals(1, ((List<?>) history(ReadHistoryDatabaseRequest.SELECT_ALL, null, "2002")).size());
	}

	@Test
	public void decryptInvertsEveryBitAndTwiceGivesTheInputBack() {
		byte[] plain = { 0x0F, 0x00, (byte) 0xFF, 0x41 };

		byte[] inverted = EncryptionUtil.decrypt(plain);

		// Each byte is bitwise inverted, for example 0x0F to 0xF0 and 0x41 to 0xBE, so applying
		// decrypt twice gives the input back.
		assertArrayEquals(new byte[] { (byte) 0xF0, (byte) 0xFF, 0x00, (byte) 0xBE }, inverted);
		assertArrayEquals(plain, EncryptionUtil.decrypt(inverted));
	}
}
