/*
 * Opens the video tutorials from the hub menu and waits for the recycler to show. The lin view
 * must then be gone, and tapping the "Your first project" row must start ACTION_VIEW on that
 * tutorial's url.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTutorialFragmentTest {

	@Test
	public void hubShowsTutorialsAndRowOpensItsUrl() throws Exception {
		Phone.start();
		HubActivity hub = Robolectric.buildActivity(HubActivity.class).setup().get();
		shadowOf(hub).clickMenuItem(R.id.video_tutorials);
		Phone.idle();
		RecyclerView list = hub.findViewById(R.id.recycler);
		// The recycler becomes visible only after the tutorial list arrives; waitUntil allows up
		// to ten seconds.
		Phone.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// Once the list is showing, the lin view must be gone.
		assertEquals(View.GONE, hub.findViewById(R.id.lin).getVisibility());
		Phone.row(list, R.id.title, "Your first project").findViewById(R.id.item).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://videos.example/first-project", open.getDataString());
	}
}
