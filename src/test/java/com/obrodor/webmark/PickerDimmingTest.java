/*
 * Checks which rows the file pickers leave enabled. The enabled helper lays out a list, checks
 * that each row's item view is at alpha 1 when enabled and 0.2 when dimmed, and joins the enabled
 * titles in sorted order. One test opens ConductorActivity once per picker type over external
 * storage. The other feeds file names straight to the template-choice adapter over WebMark/plugin.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrodor.webmark.adapter.CustomListAdapterChooseTemplate;

import java.io.File;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the pickers let through: a row that can't be picked is dimmed and disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerDimmingTest {

	/**
	 * Names without a dot become folders and the rest become empty files, giving two images, two
	 * videos, a .wav, one .webmark archive and a plain text file.
	 */
	private static final String[] FILES = {"folder", "a.png", "b.jpg", "c.mp4", "d.3gp", "e.wav", "f.webmark", "g.txt"};

	/**
	 * The titles of the rows that can be picked, sorted; every other row is dimmed.
	 */
	private static String enabled(ListView list) {
		Phone.layout(list);
		TreeSet<String> names = new TreeSet<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i).findViewById(R.id.item);
			// A row's alpha must match its enabled state within 0.01: fully opaque rows can be
			// picked, and rows at 0.2 are dimmed.
			assertEquals(item.isEnabled() ? 1f : 0.2f, item.getAlpha(), 0.01f);
			if (item.isEnabled()) {
				names.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
			}
		}
		// The TreeSet sorts the titles, so the result is the same whatever order the list shows
		// rows in; "a.png b.jpg folder" is an example.
		return String.join(" ", names);
	}

	@Test
	public void conductorDimsFilesOfOtherTypes() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		new File(root, "folder").mkdirs();
		for (String name : FILES) {
			if (name.contains(".")) {
				FileUtils.touch(new File(root, name));
			}
		}
		// Each pair is the picker's type extra and the names it must leave enabled. The folder is
		// enabled for every type here, e.wav passes only the video picker, and g.txt passes none.
		String[][] expected = {
			{"image", "a.png b.jpg folder"},
			{"imageProject", "a.png b.jpg folder"},
			{"video", "c.mp4 d.3gp e.wav folder"},
			{"webmark", "f.webmark folder"}};
		for (String[] type : expected) {
			ConductorActivity picker = Robolectric.buildActivity(ConductorActivity.class, new Intent().putExtra("type", type[0]).putExtra("pasteFile", "")).setup().get();
			// The type name is the assertion message, so a failure shows which picker let the
			// wrong files through.
			assertEquals(type[0], type[1], enabled((ListView) picker.findViewById(R.id.list)));
		}
	}

	@Test
	public void templateChoiceDimsFoldersAndOtherFiles() throws Exception {
		File plugin = new File(Environment.getExternalStorageDirectory(), "WebMark/plugin");
		new File(plugin, "folder").mkdirs();
		for (String name : FILES) {
			if (name.contains(".")) {
				FileUtils.touch(new File(plugin, name));
			}
		}
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new CustomListAdapterChooseTemplate(RuntimeEnvironment.getApplication(), FILES));
		// Only the archive row is enabled, and its title shows without the .webmark extension as
		// "f"; the folder and every other file are dimmed.
		assertEquals("f", enabled(list));
	}
}
