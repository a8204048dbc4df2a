/*
 * Robolectric tests that drive the hub through its menu after Phone.start, with a projects folder
 * and the server templates copied into WebMark/plugin. Dialogs are reached through
 * ShadowDialog.getLatestDialog. Started activities are taken from the hub's shadow, and pick
 * builds them into a real ConductorActivity. Assertions mostly check the files left on disk.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrodor.webmark.common.OpenProject;

import java.io.File;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The add-project sheet, the import of .webmark archives and the project menu, from the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {

	private File root;
	private File projects;
	private HubActivity hub;

	@Before
	public void openHub() throws Exception {
		Phone.start();
		root = Environment.getExternalStorageDirectory();
		projects = new File(root, "WebMark/projects");
		projects.mkdirs();
		// Copying the templates puts Standart.webmark in place, so the hub shows no download offer
		// and the latest dialog is always one the test opened.
		FileUtils.copyDirectory(new File("stubs/server/Template"), new File(root, "WebMark/plugin"));
		hub = Robolectric.buildActivity(HubActivity.class).setup().get();
	}

	private Dialog addProjectSheet() {
		// The click goes through HubActivity.onOptionsItemSelected, which opens the sheet through
		// Alert.setAddProject.
		shadowOf(hub).clickMenuItem(R.id.add_project);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Opens the picker that the click started, and taps the rows on the way to the file.
	 */
	private ConductorActivity pick(String... path) {
		// getNextStartedActivity takes the intent the click queued, with its type and pasteFile
		// extras, so the picker starts as it would in the app.
		ConductorActivity picker = Robolectric.buildActivity(ConductorActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		for (String name : path) {
			// Folder names step down one level, and the last name picks the file.
			Phone.row((ListView) picker.findViewById(R.id.list), R.id.title, name).findViewById(R.id.item).performClick();
		}
		return picker;
	}

	@Test
	public void addProjectWithTemplateAndIcon() throws Exception {
		Dialog sheet = addProjectSheet();
		// Create without a name makes nothing, so the projects folder stays empty.
		sheet.findViewById(R.id.create).performClick();
		assertEquals(0, projects.list().length);

		TextView choose = sheet.findViewById(R.id.choose);
		choose.performClick();
		Phone.row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), R.id.title, "Standart").findViewById(R.id.item).performClick();
		assertEquals("Standart", choose.getText().toString());
		choose.performClick();
		// clear drops the chosen template, and the button shows the action_choose text again.
		ShadowDialog.getLatestDialog().findViewById(R.id.clear).performClick();
		assertEquals(hub.getString(R.string.action_choose), choose.getText().toString());
		choose.performClick();
		Phone.row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), R.id.title, "Blog").findViewById(R.id.item).performClick();

		File icon = new File(root, "pictures/icon.jpg");
		FileUtils.copyFile(new File("stubs/server/Template/Image/Blog.jpg"), icon);
		sheet.findViewById(R.id.icon).performClick();
		// Picking the image closes the picker.
		assertTrue(pick("pictures", "icon.jpg").isFinishing());

		((EditText) sheet.findViewById(R.id.name)).setText("site");
		sheet.findViewById(R.id.create).performClick();
		// The Blog template was unpacked into site, and the picked image became its favicon.
		assertTrue(new File(projects, "site/css/blog.css").isFile());
		assertTrue(FileUtils.contentEquals(icon, new File(projects, "site/favicon.png")));
		assertFalse(sheet.isShowing());

		// The second sheet gets no picked icon, so it must copy this file from the app's external
		// files folder as the favicon.
		File standard = new File(root, "Android/data/com.obrodor.webmark/files/ic_standart.png");
		FileUtils.copyFile(new File("stubs/server/ic_standart.png"), standard);
		((EditText) addProjectSheet().findViewById(R.id.name)).setText("blog");
		ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
		assertTrue(FileUtils.contentEquals(standard, new File(projects, "blog/favicon.png")));
	}

	@Test
	public void importWebmarkFromSheetAndFromAnotherApp() throws Exception {
		File download = new File(root, "Download");
		FileUtils.copyFileToDirectory(new File("stubs/server/Template/Blog.webmark"), download);
		FileUtils.write(new File(download, "notes.txt"), "notes", "UTF-8");
		addProjectSheet().findViewById(R.id.open_pr).performClick();
		ConductorActivity picker = pick("Download");
		// Rows that do not match the picker's type are disabled, so notes.txt cannot be picked.
		assertFalse(Phone.row((ListView) picker.findViewById(R.id.list), R.id.title, "notes.txt").findViewById(R.id.item).isEnabled());
		Phone.row((ListView) picker.findViewById(R.id.list), R.id.title, "Blog.webmark").findViewById(R.id.item).performClick();
		// Picking the archive unpacks it into a project named after the file, without its
		// extension, and closes the picker.
		assertTrue(new File(projects, "Blog/index.html").isFile());
		assertTrue(picker.isFinishing());

		FileUtils.copyFileToDirectory(new File("stubs/server/Template/Standart.webmark"), download);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(download, "Standart.webmark")));
		// OpenProject handles an archive opened from another app: it unpacks it and then starts
		// MainActivity.
		OpenProject open = Robolectric.buildActivity(OpenProject.class, view).setup().get();
		assertTrue(new File(projects, "Standart/index.html").isFile());
		assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
		File damaged = new File(download, "damaged.webmark");
		FileUtils.write(damaged, "notes", "UTF-8");
		// A second import of the same archive and a file that is not a zip must both fail: no
		// dialog stays showing and nothing is started.
		for (Uri again : new Uri[] {view.getData(), Uri.fromFile(damaged)}) {
			OpenProject failed = Robolectric.buildActivity(OpenProject.class, new Intent(Intent.ACTION_VIEW, again)).setup().get();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(failed).getNextStartedActivity());
		}
	}

	@Test
	public void projectMenuOpensExportsAndDeletes() throws Exception {
		FileUtils.write(new File(projects, "site/index.html"), "<html></html>", "UTF-8");
		FileUtils.write(new File(projects, "site/css/style.css"), "p {}", "UTF-8");
		new File(root, "WebMark/export").mkdirs();
		hub.onResume();
		assertTrue(Phone.row((ListView) hub.findViewById(R.id.list), R.id.text_view_item_name, "site").findViewById(R.id.item).performLongClick());
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("site", ((TextView) menu.findViewById(R.id.name)).getText().toString());
		// The size is the byte total of the project's files: 13 for index.html plus 4 for
		// style.css gives 17.00 B.
		assertEquals("17.00 B", ((TextView) menu.findViewById(R.id.size)).getText().toString());

		menu.findViewById(R.id.open_project).performClick();
		Intent editor = shadowOf(hub).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("site", editor.getStringExtra("name"));

		menu.findViewById(R.id.lin_export).performClick();
		// The export keeps paths relative to the project folder, with / between folder names.
		try (ZipFile export = new ZipFile(new File(root, "WebMark/export/site.webmark"))) {
			assertEquals("<html></html>", new String(export.getInputStream(export.getEntry("index.html")).readAllBytes(), "UTF-8"));
			assertEquals("p {}", new String(export.getInputStream(export.getEntry("css/style.css")).readAllBytes(), "UTF-8"));
		}

		menu.findViewById(R.id.lin_delete).performClick();
		// Delete asks first, and only the positive button removes the folder.
		Phone.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(projects, "site").exists());
		assertFalse(menu.isShowing());
		assertArrayEquals(new String[0], projects.list());
		// The hub list is reloaded after the delete, so it shows no rows.
		assertEquals(0, ((ListView) hub.findViewById(R.id.list)).getAdapter().getCount());
	}
}
