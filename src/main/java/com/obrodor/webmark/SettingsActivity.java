/*
 * Shows SettingsFragment in settingsFrameLayout after applying the theme through Data.setTheme,
 * which runs before the layout is inflated, and calls Data.setLocale on each configuration change
 * this activity receives.
 */
package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.fragment.SettingsFragment;

public class SettingsActivity extends AppCompatActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		Data.setTheme(this);
		setContentView(R.layout.settings);
		getFragmentManager().beginTransaction().replace(R.id.settingsFrameLayout, new SettingsFragment()).commit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Data.setLocale(SettingsActivity.this);
	}
	
}
