/*
 * Drives the hub screen under Robolectric after Phone.start has granted storage permission and
 * started the local HTTPS server. One test presses the negative button of the dialog the hub shows
 * on start, then waits until Standart.webmark in the plugin folder has the same length as the
 * server's copy. The other writes project folders under WebMark/projects and checks the list rows,
 * a swipe refresh, row recycling and the empty state after pause and resume. It also checks the
 * menu items, which open a dialog, start other activities or swap fragments.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrodor.webmark.adapter.CustomListAdapter;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HubActivityTest {

	@Test
	public void standartOfferDownloadsTheArchive() throws Exception {
		Phone.start();
		Robolectric.buildActivity(HubActivity.class).setup();
		Phone.press(DialogInterface.BUTTON_NEGATIVE);
		File standart = new File(Environment.getExternalStorageDirectory(), "WebMark/plugin/Standart.webmark");
		// waitUntil idles the main looper for at most ten seconds, so the download has to finish
		// within that time; equal length is the sign that it is complete.
		Phone.waitUntil(() -> standart.length() == new File("stubs/server/Template/Standart.webmark").length());
	}

	@Test
	public void listsProjectsReloadsAndReachesTheOtherScreens() throws Exception {
		Phone.start();
		File projects = new File(Environment.getExternalStorageDirectory(), "WebMark/projects");
		FileUtils.write(new File(projects, "site/index.html"), "<html></html>", "UTF-8");
		ActivityController<HubActivity> controller = Robolectric.buildActivity(HubActivity.class).setup();
		HubActivity hub = controller.get();
		ListView list = hub.findViewById(R.id.list);
		View row = Phone.row(list, R.id.text_view_item_name, "site");
		// "<html></html>" is 13 bytes in UTF-8, which is below 1024, so the size stays in bytes
		// and reads "13.00 B".
		assertEquals("13.00 B", ((TextView) row.findViewById(R.id.text_view_item_size)).getText().toString());
		assertFalse(((TextView) row.findViewById(R.id.date)).getText().toString().isEmpty());

		new File(projects, "blog").mkdir();
		// The refresh listener is read from SwipeRefreshLayout's private mListener field by
		// reflection and called directly, in place of a pull gesture.
		Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
		refresh.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) refresh.get(hub.findViewById(R.id.swipe_container))).onRefresh();
		// After the refresh, the list holds the old site folder and the new empty blog folder, so
		// the count is 2.
		assertEquals(2, list.getAdapter().getCount());
		FileUtils.copyFile(new File("stubs/server/ic_standart.png"), new File(projects, "blog/favicon.png"));
		CustomListAdapter adapter = (CustomListAdapter) list.getAdapter();
		// The blog row is built first and shows blog's favicon. Its view is then reused for site,
		// which has no favicon, so the image has to be reset to the folder drawable; otherwise the
		// recycled row would keep blog's image.
		View recycled = adapter.getView(adapter.getPosition("blog"), null, list);
		adapter.getView(adapter.getPosition("site"), recycled, list);
		assertEquals(R.drawable.img_folder, shadowOf(((ImageView) recycled.findViewById(R.id.image_view_item)).getDrawable()).getCreatedFromResId());

		// Emptying the projects folder and then cycling pause and resume makes the hub reload.
		// With no projects, the no-projects panel shows and the list container is gone.
		FileUtils.deleteDirectory(projects);
		projects.mkdir();
		controller.pause().resume();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.lin_no_projects).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.swipe_container).getVisibility());

		shadowOf(hub).clickMenuItem(R.id.add_project);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.create));
		// Each menu item must start the activity at the same index in screens.
		int[] items = {R.id.shop, R.id.sponsor, R.id.settings};
		Class<?>[] screens = {ShopActivity.class, SponsorActivity.class, SettingsActivity.class};
		for (int i = 0; i < items.length; i++) {
			shadowOf(hub).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		// The video_tutorials item swaps in a fragment whose recycler exists once the looper
		// idles. my_projects swaps the list back, and the reload picks up the site folder created
		// just before.
		shadowOf(hub).clickMenuItem(R.id.video_tutorials);
		Phone.idle();
		assertNotNull(hub.findViewById(R.id.recycler));
		new File(projects, "site").mkdir();
		shadowOf(hub).clickMenuItem(R.id.my_projects);
		Phone.idle();
		Phone.row((ListView) hub.findViewById(R.id.list), R.id.text_view_item_name, "site");
	}
}
