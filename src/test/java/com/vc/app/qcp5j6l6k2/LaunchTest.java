/*
 * Robolectric tests of the splash screen's timing. The main looper's clock is advanced by hand to
 * show that the top screen starts exactly at SPLASH_DELAY and that the splash finishes itself. A
 * splash stopped before the delay must start nothing. After the splash, the top screen loads book
 * details from the services that the splash started.
 */
package com.vc.app.qcp5j6l6k2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vc.app.qcp5j6l6k2.views.TopActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOpensTheTopScreenAfterItsDelayAndFinishes() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).create().start().get();

		// One millisecond short of the delay, no activity must have been started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EbookAppConstants.SPLASH_DELAY - 1));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The last millisecond reaches SPLASH_DELAY and triggers the start of the top screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

		assertEquals(TopActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// the services it started serve the top screen
		Activity top = AppDriver.start(TopActivity.class, null);
		assertEquals("The Lamp on Gull Point - Mara Ellison", AppDriver.text(top, R.id.ebookTextView));
	}

	@Test
	public void aSplashStoppedBeforeItsDelayOpensNothing() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		// Stopping the splash before its delay must cancel the pending start.
		controller.pause().stop();

		// Even a full delay later, nothing is started and the splash is not finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EbookAppConstants.SPLASH_DELAY));

		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertFalse(controller.get().isFinishing());
	}
}
