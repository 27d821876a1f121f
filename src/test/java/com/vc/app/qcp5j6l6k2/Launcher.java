package com.vc.app.qcp5j6l6k2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as a launcher would, and prints what the top screen shows.
 * Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// setup brings the splash to resume, and the full delay then lets it ask for the top
		// screen.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EbookAppConstants.SPLASH_DELAY));
		// Builds the activity from the intent the splash left, so nothing prints if the splash
		// started none.
		Activity top = AppDriver.follow(splash);

		System.out.println(top.getClass().getSimpleName() + " shows:");
		System.out.println(AppDriver.text(top, R.id.ebookTextView));
		System.out.println(AppDriver.text(top, R.id.introduceTextView));
	}
}
