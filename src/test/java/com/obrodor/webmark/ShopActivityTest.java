/*
 * Puts Blog.webmark in the plugin folder, then opens the shop, whose grid shows the server's
 * templates in two columns. Tapping Standart, which is not installed, starts AdViewActivity, and
 * setting that up downloads the archive. After a rebind, Standart's check mark is fully opaque.
 * Tapping the installed Blog asks for confirmation, and the positive button deletes its file.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	@Test
	public void gridDownloadsMissingTemplateAndDeletesInstalledOne() throws Exception {
		Phone.start();
		File plugin = new File(Environment.getExternalStorageDirectory(), "WebMark/plugin");
		FileUtils.copyFileToDirectory(new File("stubs/server/Template/Blog.webmark"), plugin);
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		RecyclerView grid = shop.findViewById(R.id.recycler);
		// The grid gets its layout manager only once the template list has arrived, so this wait
		// comes before any layout.
		Phone.waitUntil(() -> grid.getLayoutManager() != null);
		Phone.layout(grid);
		// idleFor moves the main looper's clock one second on, running tasks posted with a delay
		// before the rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(2, grid.getChildCount());

		Phone.row(grid, R.id.title, "Standart").findViewById(R.id.item).performClick();
		Intent download = shadowOf(shop).getNextStartedActivity();
		assertEquals(AdViewActivity.class.getName(), download.getComponent().getClassName());
		Robolectric.buildActivity(AdViewActivity.class, download).setup();
		File standart = new File(plugin, "Standart.webmark");
		Phone.waitUntil(() -> standart.length() == new File("stubs/server/Template/Standart.webmark").length());
		// Rebinding the rows makes Standart's check mark reflect the file just downloaded.
		grid.getAdapter().notifyDataSetChanged();
		Phone.layout(grid);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1f, Phone.row(grid, R.id.title, "Standart").findViewById(R.id.check).getAlpha(), 0f);

		Phone.row(grid, R.id.title, "Blog").findViewById(R.id.item).performClick();
		// The positive button confirms the deletion.
		Phone.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(plugin, "Blog.webmark").exists());
	}
}
