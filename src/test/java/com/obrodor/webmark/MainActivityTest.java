/*
 * Exercises the splash activity. When permission is already granted, it creates the WebMark folder
 * tree and the app's files folder, starts the hub and downloads ic_standart.png. On a first run
 * without Phone.start, it shows one dialog, then after a restart a theme sheet whose done button
 * appears only once a theme is picked. Done requests write-storage permission. A denial leads
 * through a dialog to the app's settings page, and a grant starts the hub.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashWithPermissionMakesFoldersDownloadsIconAndOpensHub() throws Exception {
		Phone.start();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// nextStarted idles the looper for up to ten seconds, so the hub may be started after the
		// splash's own setup returns.
		assertEquals(HubActivity.class.getName(), Phone.nextStarted(splash).getComponent().getClassName());
		File root = Environment.getExternalStorageDirectory();
		for (String folder : new String[] {"WebMark/projects", "WebMark/plugin", "WebMark/public", "WebMark/export", "Android/data/com.obrodor.webmark/files"}) {
			assertTrue(folder, new File(root, folder).isDirectory());
		}
		File icon = new File(root, "Android/data/com.obrodor.webmark/files/ic_standart.png");
		Phone.waitUntil(() -> icon.length() == new File("stubs/server/ic_standart.png").length());
	}

	@Test
	public void firstRunAsksThemeThenPermission() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The extra pause–stop–restart–resume cycle runs the resume path a second time before any
		// dialog is checked.
		controller.pause().stop().restart().resume();
		MainActivity splash = controller.get();
		Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The half-second sleep and idle give a second dialog time to appear, so the count of
		// exactly one proves the first run shows only one.
		Thread.sleep(500);
		Phone.idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog first = ShadowDialog.getLatestDialog();
		// A second cycle must close the first dialog and show the theme sheet in its place.
		controller.pause().stop().restart().resume();
		Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != first);
		assertFalse(first.isShowing());
		Dialog sheet = ShadowDialog.getLatestDialog();
		View done = sheet.findViewById(R.id.done);
		assertEquals(View.GONE, done.getVisibility());
		sheet.findViewById(R.id.t_light).performClick();
		assertEquals(View.VISIBLE, done.getVisibility());
		// The default passed here is true, so reading false proves that tapping the light theme
		// wrote the "theme" key.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("theme", true));
		done.performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

		// With a denial, the splash shows a dialog whose negative button opens the app details
		// settings page for the app's own package.
		splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		Phone.press(DialogInterface.BUTTON_NEGATIVE);
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.obrodor.webmark", settings.getDataString());

		// The permission is granted on the shadow as well before the granted result arrives, and
		// only then is the hub started.
		shadowOf(splash).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(HubActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
