package com.obrodor.webmark;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.AppServer;

/**
 * What the phone does around the app in the tests: the storage permission, Picasso's provider,
 * the servers' stand-in and the main looper.
 */
public class Phone {

	private static boolean picasso;

	public static void start() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!picasso) {
			Robolectric.setupContentProvider(PicassoProvider.class, "com.obrodor.webmark.com.squareup.picasso");
			picasso = true;
		}
		AppServer.start();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the activity starts another one, for at most ten seconds.
	 */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent next = shadowOf(activity).getNextStartedActivity();
		for (int i = 0; next == null && i < 100; i++) {
			Thread.sleep(100);
			idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull("no activity started", next);
		return next;
	}
}
