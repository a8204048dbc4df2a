/*
 * Holds small shared helpers: folder creation, readable file sizes, recursive folder size, an
 * installer check, toasts, dp conversion, and theme selection from the "theme" preference.
 * setTheme applies an activity theme and then calls setCustomFont. setCustomFont replaces a static
 * Typeface field by reflection, so later uses of that default typeface pick up the asset font.
 */
package com.obrodor.webmark.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.Toast;

import com.obrodor.webmark.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class Data {


	public static void setCreateFolder(Context c, File folder) {

		// The result of confirmDir is dropped, so a caller must check isDirectory afterwards, as
		// createProject does.
		confirmDir(folder);

	}

	public static void setLocale(Activity c) {
	}

	public static String formatFileSize(long size) {
		// The largest unit whose value is strictly above 1 is chosen. 1536 bytes gives "1.50 KB",
		// while exactly 1024 bytes gives kb = 1.0 and prints "1024.00 B".
		Double kb = size / 1024.0;
		Double mb = size / 1024.0 / 1024.0;
		Double gb = size / 1024.0 / 1024.0 / 1024.0;
		Double tb = size / 1024.0 / 1024.0 / 1024.0 / 1024.0;
		DecimalFormat dec = new DecimalFormat("0.00");
		if (tb > 1) {
			return dec.format(tb).concat(" TB");
		} else if (gb > 1) {
			return dec.format(gb).concat(" GB");
		} else if (mb > 1) {
			return dec.format(mb).concat(" MB");
		} else if (kb > 1) {
			return dec.format(kb).concat(" KB");
		} else {
			return dec.format((double) size).concat(" B");
		}
	}

	public static long folderSize(File folder) {
		long length = 0;
		// folder must be a readable directory, because listFiles returns null otherwise.
		File[] files = folder.listFiles();

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				length += files[i].length();
			} else {
				length += folderSize(files[i]);
			}
		}
		return length;
	}

	public static boolean verifyInstallerId(Context context, String permission) {
		// A list with valid installers package name
		java.util.List<String> validInstallers = new ArrayList<String>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

		// The package name of the app that has installed your app
		final String installer = context.getPackageManager().getInstallerPackageName(permission);

		// true if your app has been downloaded from Play Store
		return installer != null && validInstallers.contains(installer);
	}

	public static void showMessage(Context c, String message) {
		Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
	}

	public static void setTheme(Context context) {

		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The default is true, so the dark theme is used when no preference is saved.
		Boolean theme = shared.getBoolean("theme", true);
		if (theme) {

			context.setTheme(R.style.DarkAppTheme);
			setCustomFont(context, "SERIF", "fonts/main.ttf");

		} else {

			context.setTheme(R.style.AppTheme);
			setCustomFont(context, "SERIF", "fonts/main.ttf");

		}

	}

	public static int setThemeAlert(Context context) {
		SharedPreferences shared = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Returns the "D" dialog style when "theme" is true or unset, which matches setTheme's
		// default.
		int theme = R.style.AlertDialogCustom;

		if (shared.getBoolean("theme", true)) {

			theme = R.style.AlertDialogCustomD;

		} else {

			theme = R.style.AlertDialogCustom;

		}

		return theme;
	}


	public static void setCustomFont(Context context, String fontName,
									 String fontFileName) {
		try {
			final Typeface customFont = Typeface.createFromAsset(
					context.getAssets(), fontFileName);
			// replace the static Typeface field with the custom font
			Field field = Typeface.class.getDeclaredField(fontName);
			field.setAccessible(true);
			field.set(null, customFont);
		} catch (Exception e) {
		}

	}

	public static float getDip(Context c, int dimension) {
		// Converts dp to pixels at the current display density, so 10 dp at density 2.0 gives
		// 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension,
				c.getResources().getDisplayMetrics());
	}

	private static boolean confirmDir(File file) {

		// Returns true for an existing directory and false when a non-directory already holds the
		// name. Otherwise it returns what mkdirs reports after creating any missing parents.
		if (file.isDirectory())
			return true;

		if (file.exists())
			return false;

		return file.mkdirs();
	}
}
