/*
 * Shows one fragment at a time in hubFrameLayout, swapping it from the options menu, and starts
 * the shop, sponsor and settings screens as separate activities. The projects list is filled
 * through the static HubMyFragment.setLoadList with this activity as context. That call follows
 * setFragment on the same path, and setFragment commits with commitNow, so the new fragment is
 * already attached when the list loads.
 */
package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.obrodor.webmark.data.Alert;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.fragment.HubMyFragment;
import com.obrodor.webmark.fragment.VideoTutorialFragment;

import java.io.File;

/**
 * The hub: the user's projects, or the video tutorials, and a menu to the other screens. It
 * offers to download the standard template while WebMark/plugin/Standart.webmark is missing.
 */
public class HubActivity extends AppCompatActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated layout is created with
		// it.
		Data.setTheme(this);
		setContentView(R.layout.hub);
		setFragment(new HubMyFragment());
		// This check runs on every creation, so the download offer returns on each launch until
		// the archive file exists.
		if (!new File(Environment.getExternalStorageDirectory() + "/WebMark/plugin/Standart.webmark").isFile())
		{
			Alert.setDownloadindStandartArchive(HubActivity.this, HubActivity.this);
		}
	}

	/**
	 * Reloads the projects each time the hub comes to the front, so changes made on other screens
	 * show.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		HubMyFragment.setLoadList(HubActivity.this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.hub, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.add_project:
				Alert.setAddProject(HubActivity.this, HubActivity.this);
				return true;
			case R.id.my_projects:
				// A new HubMyFragment replaces whatever is shown, even another HubMyFragment, and
				// its list is loaded straight after the synchronous commit.
				setFragment(new HubMyFragment());
				HubMyFragment.setLoadList(HubActivity.this);
				return true;
			case R.id.video_tutorials:
				setFragment(new VideoTutorialFragment());
				return true;
			case R.id.shop:
				startActivity(new Intent(HubActivity.this, ShopActivity.class));
				return true;
			case R.id.sponsor:
				startActivity(new Intent(HubActivity.this, SponsorActivity.class));
				return true;
			case R.id.settings:
				startActivity(new Intent(HubActivity.this, SettingsActivity.class));
				return true;
			default:
				// Items not in the hub menu fall through to the default handling.
				return super.onOptionsItemSelected(item);
		}
	}

	private void setFragment(Fragment fragment)
	{
		// commitNow runs the replacement immediately instead of queueing it, which is what lets
		// callers use the new fragment on the next line.
		getSupportFragmentManager().beginTransaction().replace(R.id.hubFrameLayout, fragment).commitNow();
	}
}
