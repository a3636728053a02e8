package com.brivivo.app.activities;

import android.app.Application;
import android.os.Messenger;
import android.util.Log;

public class AppApplication extends Application {

	private final static String TAG = "AppApplication";

	static {
		// Loads the native "engine" library once, when the class is first initialised and before
		// onCreate runs.
		System.loadLibrary("engine");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "startApplication");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i(TAG, "stopApplication");
	}

	public static Messenger getSearchMsger() {
		return null;
	}

}
