package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.obrodor.webmark.adapter.CustomListAdapterConductor;
import com.obrodor.webmark.data.Data;

import java.io.File;

/**
 * File picker. The "type" extra tells CustomListAdapterConductor which files can be picked and
 * what a pick does; "pasteFile" is where a picked file goes. It starts at external storage.
 */
public class ConductorActivity extends AppCompatActivity
{
	public static String type;
	public static String pasteFile;
	/**
	 * Folder shown in the list.
	 */
	public static String storage;
	private static ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		Data.setTheme(this);
		setContentView(R.layout.conductor);
		list = findViewById(R.id.list);
		type = getIntent().getStringExtra("type");
		pasteFile = getIntent().getStringExtra("pasteFile");
		storage = Environment.getExternalStorageDirectory().getPath();
		setLoadList(ConductorActivity.this, storage);
	}

	public static void setLoadList(Context context, String path)
	{
		File[] files = new File(path).listFiles();
		String[] names = new String[files.length];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = files[i].getName();
		}
		list.setAdapter(new CustomListAdapterConductor(context, names));
	}

	/**
	 * The adapter calls this on an instance it made itself, so the picker on screen is found
	 * through its list.
	 */
	public void setClose(Activity activity)
	{
		((Activity) list.getContext()).finish();
	}
}
