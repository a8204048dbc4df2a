/*
 * Robolectric tests of EditorActivity opened on a project named site, which holds an HTML page, a
 * stylesheet, a script and an image. Most widgets are reached through EditorActivity's static
 * fields, which point at the activity built last, so a second build in a test replaces what text()
 * reads. The tests cover loading, autosave, line numbers, the symbol keys, suggestions, the colour
 * picker, undo and redo, the file drawer, imports, the run screen and reload.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

	private static final String PAGE = "<html>\n<body class=\"main\">\n</body>\n</html>\n";
	private File site;
	private EditorActivity editor;

	@Before
	public void openEditor() throws Exception {
		Phone.start();
		site = new File(Environment.getExternalStorageDirectory(), "WebMark/projects/site");
		FileUtils.write(new File(site, "index.html"), PAGE, "UTF-8");
		FileUtils.write(new File(site, "css/style.css"), "p {\n}\n", "UTF-8");
		FileUtils.write(new File(site, "js/app.js"), "var a = 1;\n", "UTF-8");
		FileUtils.copyFile(new File("stubs/server/ic_standart.png"), new File(site, "logo.png"));
		editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("name", "site")).setup().get();
	}

	private static String text() {
		// Reads the static editor field, which belongs to the most recently created
		// EditorActivity.
		return EditorActivity.editor.getText().toString();
	}

	/**
	 * Reads the file from disk, so an assertion sees what the editor saved rather than what it
	 * shows.
	 */
	private static String saved(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private View row(String name) {
		return Phone.row((ListView) editor.findViewById(R.id.list), R.id.title, name);
	}

	@Test
	public void opensIndexHighlightedCountsLinesAndSavesEveryChange() throws Exception {
		assertEquals(PAGE, text());
		// Highlight spans already cover the opening <html> once the page is open.
		assertTrue(EditorActivity.editor.getText().getSpans(0, 6, ForegroundColorSpan.class).length > 0);
		// The line count arrives asynchronously, hence the wait. PAGE ends in a newline, so its
		// four line breaks give five numbered lines, each number preceded by a newline.
		Phone.waitUntil(() -> EditorActivity.lin_count.getText().toString().equals("\n1\n2\n3\n4\n5"));
		// At the default phone width the preview WebView is hidden.
		assertEquals(View.GONE, editor.findViewById(R.id.web).getVisibility());
		EditorActivity.editor.getText().insert(0, "<!-- top -->\n");
		// Every edit is written to the file at once, with no separate save step.
		assertEquals("<!-- top -->\n" + PAGE, saved(new File(site, "index.html")));
		// The added line raises the count to six, and here it is checked without waiting.
		assertEquals("\n1\n2\n3\n4\n5\n6", EditorActivity.lin_count.getText().toString());

		FileUtils.deleteDirectory(site);
		site.mkdirs();
		Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("name", "site")).setup();
		// With the project folder emptied, the editor opens on a starter page that contains Hello,
		// WebMark!
		assertTrue(text().contains("Hello, WebMark!"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletPreviewReloadsOnChange() throws Exception {
		WebView web = editor.findViewById(R.id.web);
		assertEquals(View.VISIBLE, web.getVisibility());
		EditorActivity.editor.getText().append("<p></p>");
		assertEquals("file://" + site + "/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void symbolBarSuggestionsAndColourPicker() throws Exception {
		// The three arrays are parallel: key i types typed[i] into an empty editor and leaves the
		// caret at caret[i]. Paired keys put the caret between the pair, so () leaves it at 1, and
		// the tab key types three spaces and leaves it at 3.
		int[] keys = {R.id.t_left_s, R.id.t_left_slash_s, R.id.t_right_s, R.id.t_left_scoob_r, R.id.t_right_scoob_r, R.id.t_left_scoob_f, R.id.t_right_scoob_f, R.id.t_rov, R.id.t_two_tt, R.id.t_two_tz, R.id.t_tab, R.id.t_scb, R.id.t_slash};
		String[] typed = {"<", "</", ">", "()", ")", "{}", "}", "=", ":", ";", "   ", "\"\"", "/"};
		int[] caret = {1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 3, 1, 1};
		for (int i = 0; i < keys.length; i++) {
			EditorActivity.editor.setText("");
			editor.findViewById(keys[i]).performClick();
			assertEquals(typed[i], text());
			// typed[i] names the failing key in the assertion message.
			assertEquals(typed[i], caret[i], EditorActivity.editor.getSelectionStart());
		}

		EditorActivity.editor.setText("");
		EditorActivity.editor.getText().append("<di");
		// The suggestion filter runs asynchronously; <di matches only <div> in the HTML list.
		Phone.waitUntil(() -> EditorActivity.editor.getAdapter().getCount() == 1);
		// mPopup is a private field of AutoCompleteTextView, reached by reflection to click the
		// first suggestion as a user would.
		Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
		popup.setAccessible(true);
		EditorActivity.editor.showDropDown();
		((ListPopupWindow) popup.get(EditorActivity.editor)).performItemClick(0);
		// Choosing an opening tag also inserts its closing tag after it.
		assertEquals("<div></div>", text());
		EditorActivity.editor.setText("");
		editor.findViewById(R.id.t_left_slash_s).performClick();
		// The </ key then completes the tag opened last, div.
		assertEquals("</div>", text());

		EditorActivity.editor.setText("color: red;");
		// Selecting red, characters 7 to 10, makes the picker replace just that range.
		EditorActivity.editor.setSelection(7, 10);
		editor.findViewById(R.id.picker).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		int[] rgb = {0x33, 0x66, 0xCC};
		// The sliders' parent holds one other view first, so slider i is child i + 1, in the order
		// red, green, blue.
		ViewGroup sliders = (ViewGroup) Phone.find(picker, SeekBar.class).getParent();
		for (int i = 0; i < rgb.length; i++) {
			((SeekBar) sliders.getChildAt(i + 1)).setProgress(rgb[i]);
		}
		Phone.find(picker, Button.class).performClick();
		// 0x33, 0x66 and 0xCC are written as #3366CC in uppercase hex.
		assertEquals("color: #3366CC;", text());
	}

	@Test
	public void undoAndRedoStepThroughEditsAndAnotherFileClearsThem() throws Exception {
		// Two appends are two recorded edits, so each undo removes one letter.
		EditorActivity.editor.getText().append("a");
		EditorActivity.editor.getText().append("b");
		editor.findViewById(R.id.i_undo).performClick();
		assertEquals(PAGE + "a", text());
		editor.findViewById(R.id.i_undo).performClick();
		// Undo is saved to disk just like a typed edit.
		assertEquals(PAGE, saved(new File(site, "index.html")));
		editor.findViewById(R.id.i_redo).performClick();
		editor.findViewById(R.id.i_redo).performClick();
		assertEquals(PAGE + "ab", text());

		row("css").findViewById(R.id.item).performClick();
		// Opening another file clears the history, so this undo leaves style.css as it was loaded.
		row("style.css").findViewById(R.id.item).performClick();
		editor.findViewById(R.id.i_undo).performClick();
		assertEquals("p {\n}\n", text());
	}

	@Test
	public void drawerBrowsesOpensAddsRenamesAndDeletes() throws Exception {
		editor.findViewById(R.id.directory).performClick();
		// The index.html row hides both its delete and its rename button.
		assertEquals(View.GONE, row("index.html").findViewById(R.id.img_delete).getVisibility());
		assertEquals(View.GONE, row("index.html").findViewById(R.id.img_rename).getVisibility());

		row("js").findViewById(R.id.item).performClick();
		// pute shows the folder being browsed, with a trailing slash, and a click on it goes back
		// up to site.
		assertEquals(site + "/js/", EditorActivity.pute.getText().toString());
		row("app.js").findViewById(R.id.item).performClick();
		// The editor's type follows the opened file's extension.
		assertEquals("JS", EditorActivity.editor.getType());
		assertEquals("var a = 1;\n", text());
		EditorActivity.pute.performClick();
		row("css").findViewById(R.id.item).performClick();
		row("style.css").findViewById(R.id.item).performClick();
		assertEquals("CSS", EditorActivity.editor.getType());
		EditorActivity.pute.performClick();
		row("index.html").findViewById(R.id.item).performClick();
		assertEquals("HTML", EditorActivity.editor.getType());
		assertEquals(PAGE, text());
		row("logo.png").findViewById(R.id.item).performClick();
		// A file that is not code is handed to other apps through a chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());

		editor.findViewById(R.id.file).performClick();
		Phone.enter("  ");
		editor.findViewById(R.id.folder).performClick();
		Phone.enter("");
		// Blank and empty names are refused, so site still holds its four entries: index.html,
		// css, js and logo.png.
		assertEquals(4, site.list().length);
		editor.findViewById(R.id.file).performClick();
		Phone.enter("about.html");
		editor.findViewById(R.id.folder).performClick();
		Phone.enter("fonts");
		assertTrue(new File(site, "about.html").isFile());
		assertTrue(new File(site, "fonts").isDirectory());

		row("about.html").findViewById(R.id.img_rename).performClick();
		Phone.enter("contact.html");
		assertTrue(new File(site, "contact.html").isFile());
		row("contact.html").findViewById(R.id.img_delete).performClick();
		Phone.press(DialogInterface.BUTTON_POSITIVE);
		// Deleting a folder also removes the files inside it, here app.js.
		row("js").findViewById(R.id.img_delete).performClick();
		Phone.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(site, "contact.html").exists());
		assertFalse(new File(site, "js").exists());
		// index.html, css, logo.png and fonts remain, four rows.
		assertEquals(4, ((ListView) editor.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void importsImageAndVideoIntoTheFolderShown() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		FileUtils.copyFile(new File("stubs/server/ic_standart.png"), new File(root, "photo.png"));
		FileUtils.write(new File(root, "clip.mp4"), "video", "UTF-8");
		// Imports go into the folder the drawer shows, here css.
		row("css").findViewById(R.id.item).performClick();
		String[] choices = {"photo.png", "clip.mp4"};
		int[] kinds = {R.id.lin_image, R.id.lin_video};
		for (int i = 0; i < kinds.length; i++) {
			editor.findViewById(R.id.importId).performClick();
			ShadowDialog.getLatestDialog().findViewById(kinds[i]).performClick();
			ConductorActivity picker = Robolectric.buildActivity(ConductorActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
			ListView files = picker.findViewById(R.id.list);
			// The image picker disables the video and the video picker the image; choices[1 - i]
			// is the other kind.
			assertFalse(Phone.row(files, R.id.title, choices[1 - i]).findViewById(R.id.item).isEnabled());
			Phone.row(files, R.id.title, choices[i]).findViewById(R.id.item).performClick();
			assertTrue(picker.isFinishing());
			assertTrue(FileUtils.contentEquals(new File(root, choices[i]), new File(site, "css/" + choices[i])));
		}
		// css now lists style.css, photo.png and clip.mp4.
		assertEquals(3, ((ListView) editor.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void runShowsPageConsoleAndHistoryAndUpdateReloads() throws Exception {
		editor.findViewById(R.id.more).performClick();
		// performIdentifierAction fires the menu item as if it were tapped in the popup.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.run, 0);
		Intent intent = shadowOf(editor).getNextStartedActivity();
		RunActivity run = Robolectric.buildActivity(RunActivity.class, intent).setup().get();
		WebView web = run.findViewById(R.id.web);
		assertEquals("file://" + site + "/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Once the load finishes, no dialog is left showing.
		shadowOf(web).getWebViewClient().onPageFinished(web, intent.getStringExtra("url"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		run.findViewById(R.id.open).performClick();
		// Before any console message arrives, the sheet reports no errors.
		assertEquals(run.getString(R.string.title_no_error), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.numError)).getText().toString());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "My site");
		shadowOf(web).getWebChromeClient().onReceivedIcon(web, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		// An ERROR-level console message is counted and announced with a toast.
		shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("boom", "file:///app.js", 3, ConsoleMessage.MessageLevel.ERROR));
		assertEquals(run.getString(R.string.toast_console_errors), ShadowToast.getTextOfLatestToast());
		run.findViewById(R.id.open).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("My site", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
		// title_num_error is a format string filled with the error count as text.
		assertEquals(String.format(run.getString(R.string.title_num_error), "1"), ((TextView) sheet.findViewById(R.id.numError)).getText().toString());
		assertTrue(((TextView) sheet.findViewById(R.id.console)).getText().toString().contains("boom"));
		assertNotNull(((ImageView) sheet.findViewById(R.id.fav)).getDrawable());

		shadowOf(web).pushEntryToHistory(intent.getStringExtra("url"));
		shadowOf(web).pushEntryToHistory("file://" + site + "/about.html");
		// With two pages in the history, the first back press goes back in the WebView instead of
		// closing; the second finishes the activity.
		run.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(run.isFinishing());
		run.onBackPressed();
		assertTrue(run.isFinishing());

		FileUtils.write(new File(site, "index.html"), "<p>new</p>\n", "UTF-8");
		editor.findViewById(R.id.more).performClick();
		// Update reloads the open file from disk, and Phone.idle lets the reload run, so the
		// change written outside the editor shows.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.update, 0);
		Phone.idle();
		assertEquals("<p>new</p>\n", text());
	}
}
