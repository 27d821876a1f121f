package com.vc.app.qcp5j6l6k2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vc.app.qcp5j6l6k2.common.EbookAppDatabase;
import com.vc.app.qcp5j6l6k2.common.ITask;
import com.vc.app.qcp5j6l6k2.common.SynchronizedPriorityTaskQueue;
import com.vc.app.qcp5j6l6k2.services.ServicesInitializer;
import com.vc.app.qcp5j6l6k2.views.ButtonText;
import com.vc.app.qcp5j6l6k2.views.TopActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as its host does: starts activities, lets the task queue's worker threads and
 * the main looper run until both are idle, and taps views with touch events.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/**
	 * Starts the services as SplashActivity does, after dropping the database helper of an
	 * earlier test, whose application Robolectric has replaced.
	 */
	public static void startServices() throws Exception {
		// Reads the helper's private static field by name; renaming that field breaks every test
		// setup.
		Field instance = EbookAppDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Each test gets a new application, and a helper kept from the last test would still use
		// the old one's context.
		if (instance.get(null) != null) {
			((EbookAppDatabase) instance.get(null)).close();
			instance.set(null, null);
		}
		ServicesInitializer.getInstance().init(true, RuntimeEnvironment.getApplication());
	}

	/** Runs the queued tasks and the UI work they post until neither has anything left. */
	public static void settle() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// At most 50 rounds, so work that keeps posting more work fails the test instead of
		// hanging it.
		for (int i = 0; i < 50; i++) {
			// Queued tasks go first, because they can post UI work that makes the looper busy
			// again.
			drainQueue();
			if (main.isIdle()) {
				return;
			}
			// Running the looper's due messages may queue new tasks, hence another round.
			main.idle();
		}
		throw new AssertionError("the app did not settle");
	}

	/**
	 * Queues one lowest-priority task per worker thread; each waits for the others, so they meet
	 * only once every task queued before them, or by the tasks before them, has run.
	 */
	private static void drainQueue() throws Exception {
		// One party per worker thread plus this test thread. A worker that takes a barrier task
		// blocks until all the others hold one, so it cannot run other tasks meanwhile. This only
		// works when the queue really has NUMBER_OF_EXECUTOR_THREADS workers; otherwise the await
		// below times out.
		final CyclicBarrier barrier = new CyclicBarrier(EbookAppConstants.NUMBER_OF_EXECUTOR_THREADS + 1);
		for (int i = 0; i < EbookAppConstants.NUMBER_OF_EXECUTOR_THREADS; i++) {
			SynchronizedPriorityTaskQueue.getInstance().enqueueTask(new ITask() {
				public void run() throws Exception {
					barrier.await();
				}
				public void onException(Exception ex) {
				}
				public void onFinish() {
				}
				public void cancel() {
				}
			}, Integer.MIN_VALUE);
		}
		// Throws TimeoutException after 10 s when a task never ends or the workers are stopped,
		// instead of waiting for ever.
		barrier.await(10, TimeUnit.SECONDS);
	}

	/**
	 * Lets a second pass, then draws the window a few times, as the screen's frames would: a
	 * scrolling view such as the pager moves on only while it is drawn.
	 */
	public static void finishScrolling(View view) throws Exception {
		settle();
		// Moves the clock on a second so that delayed posts such as scroll steps become due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = view.getRootView();
		// createBitmap throws on a zero width or height, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 3; i++) {
			root.draw(new Canvas(bitmap));
		}
		settle();
	}

	/** Starts an activity through its whole start-up, then lets it load. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		// setup runs create, start, postCreate, resume and makes the window visible.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that the given one asked for last. */
	public static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off Robolectric's list, so a second follow for
		// the same start gets null.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return start(cls, next);
	}

	/** A finger's press and release on a view, a tenth of a second apart. */
	public static void tap(View view) throws Exception {
		long down = SystemClock.uptimeMillis();
		// The point (1, 1) is in the view's own coordinates, just inside its top-left corner.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Released after 100 ms, well short of the default long-press timeout, so the view sees a
		// click.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	/** A key's press and release, as the device sends them to the activity. */
	public static void pressKey(Activity activity, int keyCode) throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	/** Opens the reader at a chapter as the top screen does, once the book is loaded. */
	public static Activity openReader(int chapterNo) throws Exception {
		TopActivity top = start(TopActivity.class, null);
		top.topView.openViewer(chapterNo);
		Activity reader = follow(top);
		// the pager scrolls to the chapter when it was laid out before the book had loaded
		finishScrolling(reader.findViewById(R.id.viewerview));
		return reader;
	}

	/** The pager's page that fills the screen. */
	public static View shownPage(Activity reader) {
		ViewPager pager = (ViewPager) reader.findViewById(R.id.viewerview);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the scroll offset fills the screen; while a scroll
			// is still under way none matches.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page fills the screen");
	}

	public static String shownTitle(Activity reader) {
		return text(shownPage(reader), R.id.chapterTitle);
	}

	/** The reader's bottom-menu button with the given label. */
	public static ButtonText menuButton(Activity reader, String label) {
		ViewGroup menu = (ViewGroup) reader.findViewById(R.id.bottom_menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			// Every child of the bottom menu must be a ButtonText, or this cast throws
			// ClassCastException.
			if (((ButtonText) menu.getChildAt(i)).label.equals(label)) {
				return (ButtonText) menu.getChildAt(i);
			}
		}
		throw new AssertionError("no menu button " + label);
	}

	/** A finger's swipe across the reader's pager, towards the next page when it goes left. */
	public static void swipe(Activity reader, boolean towardsNext) throws Exception {
		View pager = reader.findViewById(R.id.viewerview);
		// Going to the next page moves from x 280 to 40 at y 200. Going back moves the other way:
		// 240 px in 120 ms.
		float from = towardsNext ? 280 : 40;
		float to = towardsNext ? 40 : 280;
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, 200, 0));
		for (int i = 1; i <= 5; i++) {
			// Five even steps 20 ms apart; the first next-page step is 280 + (40 - 280) * 1 / 5 =
			// 232.
			pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, to, 200, 0));
		finishScrolling(pager);
	}

	/** A list's rows as the user reads them: each row's number, a space, then its text. */
	public static List<String> rows(ListView list, int numberId, int textId) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With no convertView each row is inflated fresh from the adapter, not taken from the
			// rows on screen.
			View row = list.getAdapter().getView(i, null, list);
			// For example "2 The Storm 1": counting number 2, then the title with its part.
			rows.add(text(row, numberId) + " " + text(row, textId));
		}
		return rows;
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		// Throws ClassCastException when the id is not a TextView, and NullPointerException when
		// it is absent.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
