package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.obrodor.webmark.data.Project;

/**
 * Downloads the template chosen in the shop into WebMark/plugin/NAME.webmark. The shop sets
 * urlDownload and name before this screen is created.
 */
public class AdViewActivity extends AppCompatActivity
{
	public static String urlDownload;
	public static String name;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		Project.setFileDownload(AdViewActivity.this, Environment.getExternalStorageDirectory() + "/WebMark/plugin/" + name + ".webmark", urlDownload);
		finish();
	}
}
