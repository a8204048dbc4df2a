/*
 * Application subclass whose onCreate registers ADRTLogCatReader with the "com.aide.ui" tag before
 * the base setup; the other overrides only call the base class.
 */
package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.app.Application;

public class WebMarkApplication extends Application {

	@Override
	public void onCreate() {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
