/*
 * Shows the app_about layout as a plain screen, opened from AppSetting's about entry.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.os.Bundle;

import com.brivivo.app.R;

public class AppAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_about);
	}

}
