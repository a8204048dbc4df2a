/*
 * Checks how the shop, sponsor and video tutorial screens judge a server answer with isSuccess,
 * and how the three list parsers turn answers into entries. It uses literal answers, except for
 * one test that points the shop and sponsor screens at a path the local server answers with 404.
 * There the loading dialog must close and a "No data" toast must appear.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obrodor.webmark.data.List;
import com.obrodor.webmark.data.ListSponsor;
import com.obrodor.webmark.data.ListVideoTutorial;
import com.obrodor.webmark.fragment.VideoTutorialFragment;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the server lists rest on: only a status of "true" counts, text that is not JSON
 * gives nothing, and a failed request closes the loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswerTest {

	/**
	 * A well-formed answer with one data row whose status is the string "false". No row field
	 * contains "false", so replacing it changes only the status and gives the accepted form.
	 */
	private static final String REFUSED = "{\"status\":\"false\",\"data\":[{\"name\":\"a\",\"cent\":\"0\",\"url\":\"u\",\"comment\":\"c\",\"img\":\"i\"}]}";
	/**
	 * Text that is not JSON at all.
	 */
	private static final String BROKEN = "Connection refused";

	@Test
	public void isSuccessNeedsStatusTrue() {
		String good = REFUSED.replace("false", "true");
		VideoTutorialFragment tutorials = new VideoTutorialFragment();
		assertTrue(new ShopActivity().isSuccess(good) && new SponsorActivity().isSuccess(good) && tutorials.isSuccess(good));
		// "{}" parses but has no status. Each bad answer must be refused by all three checks.
		for (String bad : new String[] {REFUSED, BROKEN, "{}"}) {
			assertFalse(bad, new ShopActivity().isSuccess(bad) || new SponsorActivity().isSuccess(bad) || tutorials.isSuccess(bad));
		}
	}

	@Test
	public void failedRequestClosesLoadingDialog() throws Exception {
		Phone.start();
		for (Class<? extends Activity> screen : Arrays.asList(ShopActivity.class, SponsorActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen);
			// jsonURL is set by reflection after buildActivity but before setup, so the request
			// made during creation goes to the missing path.
			Field url = screen.getDeclaredField("jsonURL");
			url.setAccessible(true);
			url.set(controller.get(), "https://catalog.example/missing.php");
			controller.setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			Phone.waitUntil(() -> !loading.isShowing());
			assertEquals("No data", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void listsAreEmptyUnlessStatusTrue() {
		// One data element in an accepted answer gives one entry.
		assertEquals(1, List.getInfo(REFUSED.replace("false", "true")).size());
		for (String bad : new String[] {REFUSED, BROKEN}) {
			assertTrue(List.getInfo(bad).isEmpty());
			assertTrue(ListSponsor.getInfo(bad).isEmpty());
			assertTrue(ListVideoTutorial.getInfo(bad).isEmpty());
		}
	}
}
