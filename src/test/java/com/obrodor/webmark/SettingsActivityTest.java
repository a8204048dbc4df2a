/*
 * Drives the settings screen: the first preference switches the theme and recreates the activity,
 * and the second and third take a user agent and a font size through text dialogs. It then opens
 * the editor and the run screen to check that each uses the value entered.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private static PreferenceFragment fragment(SettingsActivity settings) {
		// The fragment is looked up on every call because recreating the activity replaces it
		// along with its fragment.
		return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settingsFrameLayout);
	}

	/**
	 * Taps the preference at the position, types the text into its dialog and presses OK.
	 */
	private static void edit(SettingsActivity settings, int position, String text) {
		((ListView) fragment(settings).getView().findViewById(android.R.id.list)).performItemClick(null, position, position);
		// Phone.enter types into the first EditText of the latest dialog and presses its positive
		// button.
		Phone.enter(text);
	}

	@Test
	public void themeRecreatesUserAgentAndFontSizeReachTheirScreens() throws Exception {
		Phone.start();
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity dark = controller.get();
		((ListView) fragment(dark).getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		Phone.idle();
		// After the looper idles, controller.get returns the recreated instance, so assertNotSame
		// proves that the theme change recreated the activity.
		SettingsActivity light = controller.get();
		assertNotSame(dark, light);
		TypedValue isLight = new TypedValue();
		// A non-zero isLightTheme attribute confirms that the new instance runs the light theme.
		light.getTheme().resolveAttribute(R.attr.isLightTheme, isLight, true);
		assertTrue(isLight.data != 0);

		edit(light, 1, "WebMarkTest/1.0");
		edit(light, 2, "20");
		// The font size summary shows the stored value, here "20".
		assertEquals("20", fragment(light).findPreference("fontSize").getSummary().toString());

		File site = new File(Environment.getExternalStorageDirectory(), "WebMark/projects/site");
		FileUtils.write(new File(site, "index.html"), "<html></html>", "UTF-8");
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("name", "site")).setup().get();
		// The editor's text size must be the 20 just entered, and the run screen's WebView must
		// send the entered user agent.
		assertEquals(20f, EditorActivity.editor.getTextSize(), 0.01f);
		RunActivity run = Robolectric.buildActivity(RunActivity.class, new Intent().putExtra("url", "file://" + site + "/index.html")).setup().get();
		assertEquals("WebMarkTest/1.0", ((WebView) run.findViewById(R.id.web)).getSettings().getUserAgentString());
	}
}
