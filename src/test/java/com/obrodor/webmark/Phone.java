package com.obrodor.webmark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
		// The splash stores these defaults through its hidden SettingsFragment.
		PreferenceManager.setDefaultValues(RuntimeEnvironment.getApplication(), R.xml.pref, false);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; !condition.call() && i < 100; i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue("waited in vain", condition.call());
	}

	/**
	 * Presses a button of the dialog shown last, a support or a framework alert dialog.
	 */
	public static void press(int which) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(which).performClick();
		} else {
			((android.app.AlertDialog) dialog).getButton(which).performClick();
		}
		idle();
	}

	/**
	 * The first view of the type in the tree, such as the text field of a dialog.
	 */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Types the text into the latest dialog's field and presses its positive button.
	 */
	public static void enter(String text) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Lays out a view that has just got new content, as the next frame would.
	 */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/**
	 * The row of a laid out list whose title view shows the text.
	 */
	public static View row(ViewGroup list, int titleId, String text) {
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(titleId)).getText().toString().equals(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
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
