/*
 * Imports a shared .webmark archive into the workspace. It takes the file path from the intent's
 * data URI, rewrites it into a path on external storage, and unpacks the archive into
 * WebMark/projects/<name>. It then reopens MainActivity and clears the task. A progress dialog
 * stays up from the start until one of the outcomes cancels it, and nothing is unpacked if the
 * target folder already exists.
 */
package com.obrodor.webmark.common;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.obrodor.webmark.MainActivity;
import com.obrodor.webmark.R;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.data.Project;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;

public class OpenProject extends Activity
{
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedState)
	{ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedState);
		// A missing intent, data URI or path ends the activity before any dialog is created.
		try{
		intent = getIntent();
		data = intent.getData();
		url_file = data.getPath();
		}catch(Exception err){finish();return;}
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		pd.setCancelable(false);
		pd.show();
		// Worked example: "/root/external_files/Download/site.webmark" first loses "/root" and
		// then becomes "/storage/emulated/0/Download/site.webmark". Both patterns contain no regex
		// metacharacters, so they match literally.
		url_file = url_file.replaceAll("/root","");
		url_file = url_file.replaceAll("external_files","storage/emulated/0");
		file = new File(url_file);
		name = file.getName();
		name = name.replace(".webmark","");
		// The project name is the file name without ".webmark", so "site.webmark" unpacks into
		// WebMark/projects/site.
		File folder = new File(Environment.getExternalStorageDirectory() + "/WebMark/projects/" + name);
		Data.showMessage(this, folder.getPath());
		// Existing folders are never overwritten; both that case and a failed folder creation end
		// with the same message.
		if(!folder.isDirectory()){
			Data.setCreateFolder(this, folder);
			if(folder.isDirectory()){
				try{
					// The activity switch and finishAffinity happen only after the unzip returns
					// without a ZipException.
					Project.unzip(file.getPath(), folder.getPath());
					startActivity(new Intent(this, MainActivity.class));
					pd.cancel();
					finishAffinity();
				}catch(ZipException e){
					pd.cancel();
					Data.showMessage(this, getString(R.string.toast_error) + " - " + e.getMessage());
				}
			}else{
				pd.cancel();
				Data.showMessage(this, "Error, directory created, please delete -> " + name);
			}
		}else{
			pd.cancel();
			Data.showMessage(this, "Error, directory created, please delete -> " + name);
		}
	}
	/**
	 * Public and static, so the last resolved path stays readable from other classes after this
	 * activity finishes.
	 */
	public static String url_file;
	private Uri data;
	private Intent intent;
	private File file;
	private String name;
}
