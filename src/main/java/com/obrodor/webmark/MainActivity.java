/*
 * Runs the animated start screen, then decides where the app goes next. onCreate applies the
 * theme, shows a SettingsFragment and leaves the start layout invisible and enlarged, and onStart
 * animates it in and schedules a one-shot timer. When the timer fires, its task moves to the UI
 * thread and checks write-external-storage permission: with it, the app folders are created and
 * HubActivity opens while finishAffinity closes this screen; without it, a theme bottom sheet
 * appears whose Done button asks for the permission. The answer arrives in
 * onRequestPermissionsResult, which either takes the same folder-and-hub step or shows a
 * permission alert.
 */
package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.obrodor.webmark.data.Alert;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.data.Project;
import com.obrodor.webmark.fragment.SettingsFragment;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity 
{
	/**
	 * Passed to requestPermissions and to Alert.setRequestPermission, and checked in
	 * onRequestPermissionsResult, so only answers to this request are handled there.
	 */
	private static final int STORAGE_PERMISSION_REQUEST_CODE = 123;
	private LinearLayout startLayout;
	private LinearLayout logo;
	private ImageView iconFirst;
	private ImageView iconSecond;
	private ImageView iconThird;
	/**
	 * Created once in onCreate and reused by all three hub launches, each setting HubActivity as
	 * the target just before startActivity.
	 */
	private Intent launchIntent;
	private Timer startTimer;
	private BottomSheetDialog themeDialog;
	/**
	 * setCreateFolders passes these to Data.setCreateFolder in declaration order, so the WebMark
	 * root comes before its subfolders.
	 */
	private File folder_sys = new File(Environment.getExternalStorageDirectory() + "/WebMark");
	private File folder_projects = new File(Environment.getExternalStorageDirectory() + "/WebMark/projects");
	private File folder_plugin = new File(Environment.getExternalStorageDirectory() + "/WebMark/plugin");
	private File folder_public = new File(Environment.getExternalStorageDirectory() + "/WebMark/public");
	private File folder_export = new File(Environment.getExternalStorageDirectory() + "/WebMark/export");
	/**
	 * Unlike the others, this one sits under the Android/data path for this package rather than
	 * under WebMark.
	 */
	private File folder_data = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.obrodor.webmark/files");
	/**
	 * Milliseconds for every animation started in onStart.
	 */
	private long duration = 600;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// Called before setContentView so that any theme it sets is already in effect when the
		// layout is inflated.
		Data.setTheme(this);
		setContentView(R.layout.main);
		startLayout = findViewById(R.id.lin_start);
		logo = findViewById(R.id.logo);
		iconFirst = findViewById(R.id.i1);
		iconSecond = findViewById(R.id.i2);
		iconThird = findViewById(R.id.i3);
		launchIntent = new Intent();
		logo.setClipToOutline(true);
		// Lets the window extend past the screen bounds, so content can draw under the system
		// bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
		WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, new SettingsFragment()).commit();
		// Starting state for the entrance: fully transparent and at 1.6 times size, which onStart
		// animates to alpha 1 and scale 1.
		startLayout.setAlpha(0);
		startLayout.setScaleX(1.6f);
		startLayout.setScaleY(1.6f);
	}
	
	@Override
	protected void onStart() 
	{
		// Each animate() call on a view returns the same ViewPropertyAnimator, so the alpha and
		// scale calls on startLayout run together over the same 600 ms.
		startLayout.animate().alpha(1f).setDuration(duration).start();
		startLayout.animate().scaleX(1f).setDuration(duration).start();
		startLayout.animate().scaleY(1f).setDuration(duration).start();
		// The icons spread out as they grow: the first only moves up 5 dp, the second grows to 1.3
		// times and rises 10 dp, and the third grows to 1.7 times and rises 17 dp.
		iconSecond.animate().scaleX(1.3f).setDuration(duration).start();
		iconSecond.animate().scaleY(1.3f).setDuration(duration).start();
		iconThird.animate().scaleX(1.7f).setDuration(duration).start();
		iconThird.animate().scaleY(1.7f).setDuration(duration).start();
		iconFirst.animate().translationY(Data.getDip(MainActivity.this, -5)).setDuration(duration).start();
		iconSecond.animate().translationY(Data.getDip(MainActivity.this, -10)).setDuration(duration).start();
		iconThird.animate().translationY(Data.getDip(MainActivity.this, -17)).setDuration(duration).start();
		// onStart runs each time the activity becomes visible, so each run schedules a new
		// one-shot timer, and onStop cancels it and closes a theme sheet the timer showed. It
		// fires 3000 ms later, 2400 ms after the 600 ms animations end.
		startTimer = new Timer();
		StartTask startTask = new StartTask(startTimer);
		startTimer.schedule(startTask, 3000);
		super.onStart(); 
	}
	
	@Override
	protected void onStop() 
	{
		// Keeps the permission check from firing after the screen is hidden; if the task already
		// ran, its own cancel call has already stopped the timer and this one changes nothing.
		startTimer.cancel();
		// Stays null unless setSelectTheme has run.
		if (themeDialog != null)
		{
			themeDialog.dismiss();
		}
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Data.setLocale(MainActivity.this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		if(requestCode == STORAGE_PERMISSION_REQUEST_CODE)
		{
			// An interrupted request can return an empty array, hence the length check; only index
			// 0 is read because a single permission was requested.
			if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
			{
				setCreateFolders();
				launchIntent.setClass(MainActivity.this, HubActivity.class);
				startActivity(launchIntent);
				finishAffinity();
			}
			else
			{
				// On denial, hands a message, the app-details settings action and the same request
				// code to Alert.setRequestPermission.
				Alert.setRequestPermission(MainActivity.this, getString(R.string.message_request_permission_storage), Settings.ACTION_APPLICATION_DETAILS_SETTINGS, STORAGE_PERMISSION_REQUEST_CODE);
			}
		}
	}
	
	/**
	 * Runs on the Timer's own background thread, so it only posts PermissionCheckRunnable to the
	 * UI thread, where dialogs and views must be touched.
	 */
	private class StartTask extends TimerTask
	{
		private final Timer timer;
		private final MainActivity activity = MainActivity.this;
		
		StartTask(Timer timer)
		{
			this.timer = timer;
		}
		
		@Override
		public void run()
		{
			activity.runOnUiThread(new PermissionCheckRunnable(timer));
		}
		
		// Without storage permission the theme picker is shown first, otherwise the hub opens directly
		private class PermissionCheckRunnable implements Runnable
		{
			private final StartTask startTask = StartTask.this;
			private final Timer timer;
			
			PermissionCheckRunnable(Timer timer)
			{
				this.timer = timer;
			}
			
			@Override
			public void run()
			{
				// Same test as setCheckPermission; it decides whether the first-run theme sheet is
				// needed.
				if(ContextCompat.checkSelfPermission(startTask.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					startTask.activity.setSelectTheme();
				}
				else
				{
					startTask.activity.setCreateFolders();
					startTask.activity.launchIntent.setClass(startTask.activity, HubActivity.class);
					startTask.activity.startActivity(startTask.activity.launchIntent);
					startTask.activity.finishAffinity();
				}
				// Stops the Timer's background thread, which would otherwise stay alive after this
				// one-shot task.
				timer.cancel();
			}
		}
	}
	
	/**
	 * Builds the theme sheet and stores it in themeDialog so that onStop can dismiss it.
	 */
	private void setSelectTheme()
	{
		BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this, R.style.BottomSheetDialog);
		themeDialog = dialog;
		View sheet = getLayoutInflater().inflate(R.layout.dialog_select_theme, null);
		dialog.setContentView(sheet);
		LinearLayout tdark = sheet.findViewById(R.id.t_dark);
		LinearLayout tlight = sheet.findViewById(R.id.t_light);
		RadioButton rdark = sheet.findViewById(R.id.r_dark);
		RadioButton rlight = sheet.findViewById(R.id.r_light);
		Button done = sheet.findViewById(R.id.done);
		final SharedPreferences theme = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
		// The boolean preference "theme" means dark when true and defaults to true, so an unset
		// preference marks the dark button.
		if (theme.getBoolean("theme", true))
		{
			rdark.setChecked(true);
			rlight.setChecked(false);
		}
		else
		{
			rdark.setChecked(false);
			rlight.setChecked(true);
		}
		// Done appears only after one of the two theme rows has been tapped.
		done.setVisibility(View.GONE);
		tdark.setOnClickListener(new ThemeDarkClickListener(theme, rdark, rlight, done));
		tlight.setOnClickListener(new ThemeLightClickListener(theme, rdark, rlight, done));
		done.setOnClickListener(new DismissClickListener(dialog));
		dialog.show();
	}
	
	private class ThemeDarkClickListener implements View.OnClickListener
	{
		private final MainActivity activity = MainActivity.this;
		private final SharedPreferences theme;
		private final RadioButton darkButton;
		private final RadioButton lightButton;
		private final Button doneButton;
		ThemeDarkClickListener(SharedPreferences theme, RadioButton darkButton, RadioButton lightButton, Button doneButton)
		{
			this.theme = theme;
			this.darkButton = darkButton;
			this.lightButton = lightButton;
			this.doneButton = doneButton;
		}
		@Override
		public void onClick(View view)
		{
			// commit() writes synchronously, so the choice is stored by the time Done is tapped
			// and the next screen reads it.
			theme.edit().putBoolean("theme", true).commit();
			darkButton.setChecked(true);
			lightButton.setChecked(false);
			doneButton.setVisibility(View.VISIBLE);
			activity.setTheme(R.style.DarkAppTheme);
		}
	}
	
	/**
	 * Mirror of the dark listener: stores false, checks the light button, reveals Done and sets
	 * AppTheme.
	 */
	private class ThemeLightClickListener implements View.OnClickListener
	{
		private final MainActivity activity = MainActivity.this;
		private final SharedPreferences theme;
		private final RadioButton darkButton;
		private final RadioButton lightButton;
		private final Button doneButton;
		ThemeLightClickListener(SharedPreferences theme, RadioButton darkButton, RadioButton lightButton, Button doneButton)
		{
			this.theme = theme;
			this.darkButton = darkButton;
			this.lightButton = lightButton;
			this.doneButton = doneButton;
		}
		@Override
		public void onClick(View view)
		{
			theme.edit().putBoolean("theme", false).commit();
			darkButton.setChecked(false);
			lightButton.setChecked(true);
			doneButton.setVisibility(View.VISIBLE);
			activity.setTheme(R.style.AppTheme);
		}
	}
	
	private class DismissClickListener implements View.OnClickListener
	{
		private final MainActivity activity = MainActivity.this;
		private final BottomSheetDialog dialog;
		DismissClickListener(BottomSheetDialog dialog)
		{
			this.dialog = dialog;
		}
		@Override
		public void onClick(View view)
		{
			// Asks for the permission or goes straight to the hub, then closes the sheet.
			activity.setCheckPermission();
			dialog.dismiss();
		}
	}
	
	private void setCheckPermission()
	{
		// On API levels below 23 the permission is granted at install, so the inner branch only
		// matters from Marshmallow on; the result comes back through onRequestPermissionsResult.
		if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
			}
		}
		else
		{
			setCreateFolders();
			launchIntent.setClass(MainActivity.this, HubActivity.class);
			startActivity(launchIntent);
			finishAffinity();
		}
	}
	
	private void setCreateFolders()
	{
		Data.setCreateFolder(MainActivity.this, folder_sys);
		Data.setCreateFolder(MainActivity.this, folder_projects);
		Data.setCreateFolder(MainActivity.this, folder_plugin);
		Data.setCreateFolder(MainActivity.this, folder_public);
		Data.setCreateFolder(MainActivity.this, folder_export);
		Data.setCreateFolder(MainActivity.this, folder_data);
		// This method runs on every path to the hub, so the file test stops the icon from being
		// downloaded again once it exists.
		if (!new File(folder_data.getAbsolutePath() + "/ic_standart.png").isFile())
		{
			Project.setFileDownload(MainActivity.this, folder_data.getAbsolutePath() + "/ic_standart.png", "https://assets.example/ic_standart.png");
		}
	}
}
