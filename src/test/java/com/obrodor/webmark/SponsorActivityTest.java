/*
 * Loads the sponsor list from the local server and checks a row's title and comment. A tapped row
 * must open its own url through ACTION_VIEW. The add button must show the write-to-us toast and
 * also start an ACTION_VIEW intent.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SponsorActivityTest {

	@Test
	public void rowsOpenTheirUrlsAndAddOpensContactPage() throws Exception {
		Phone.start();
		SponsorActivity sponsors = Robolectric.buildActivity(SponsorActivity.class).setup().get();
		RecyclerView list = sponsors.findViewById(R.id.recycler);
		// The layout manager is set only once the list has arrived from the server.
		Phone.waitUntil(() -> list.getLayoutManager() != null);
		View row = Phone.row(list, R.id.title, "Pixel Studio");
		// The server's sponsor table gives two rows.
		assertEquals(2, list.getChildCount());
		assertEquals("Web design and hosting", ((TextView) row.findViewById(R.id.comment)).getText().toString());
		row.findViewById(R.id.item).performClick();
		Intent open = shadowOf(sponsors).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The row opens exactly the url from its own table line.
		assertEquals("https://sponsors.example/pixel-studio", open.getDataString());

		sponsors.findViewById(R.id.buttom_add).performClick();
		assertEquals(sponsors.getString(R.string.toast_write_sponsor), ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_VIEW, shadowOf(sponsors).getNextStartedActivity().getAction());
	}
}
