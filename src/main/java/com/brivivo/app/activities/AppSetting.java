/*
 * Settings screen that inflates app_settings without a title bar. It wires the back button and
 * every settings row to one click listener. onClick maps the clicked view id to the activity class
 * to open. Forward navigation slides in from the right, and going back slides out to the right.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brivivo.app.R;

public class AppSetting extends Activity implements OnClickListener {

	private ImageButton backImageBtn = null;
	private RelativeLayout thumbSetting = null;
	private RelativeLayout nceSetting = null;
	private RelativeLayout grammarSetting = null;
	private RelativeLayout notifySetting = null;
	private RelativeLayout aboutSetting = null;
	private RelativeLayout bugSetting = null;
	private RelativeLayout helpSetting = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_settings);
		initViews();
	}

	/**
	 * Each id must exist in app_settings; a null from findViewById would make the
	 * setOnClickListener call after it throw.
	 */
	private void initViews() {
		backImageBtn = (ImageButton) findViewById(R.id.setting_back);
		backImageBtn.setOnClickListener(this);
		thumbSetting = (RelativeLayout) findViewById(R.id.setting_thumbdict_enter);
		thumbSetting.setOnClickListener(this);
		nceSetting = (RelativeLayout) findViewById(R.id.setting_nce_enter);
		nceSetting.setOnClickListener(this);
		grammarSetting = (RelativeLayout) findViewById(R.id.setting_grammar_enter);
		grammarSetting.setOnClickListener(this);
		notifySetting = (RelativeLayout) findViewById(R.id.setting_notify_enter);
		notifySetting.setOnClickListener(this);
		aboutSetting = (RelativeLayout) findViewById(R.id.setting_about_enter);
		aboutSetting.setOnClickListener(this);
		bugSetting = (RelativeLayout) findViewById(R.id.setting_bug_enter);
		bugSetting.setOnClickListener(this);
		helpSetting = (RelativeLayout) findViewById(R.id.setting_help_enter);
		helpSetting.setOnClickListener(this);
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_from_left_anim,
				R.anim.exit_to_right_anim);
		finish();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// c stays null for the back button and unknown ids, so only the row cases start an
		// activity below.
		Class<?> c = null;
		switch (v.getId()) {
		case R.id.setting_back:
			onBackPressed();
			break;
		case R.id.setting_thumbdict_enter:
			c = SettingDict.class;
			break;
		case R.id.setting_grammar_enter:
			c = SettingGrammar.class;
			break;
		case R.id.setting_nce_enter:
			c = SettingNce.class;
			break;
		case R.id.setting_notify_enter:
			c = SettingNotify.class;
			break;
		case R.id.setting_about_enter:
			c = AppAbout.class;
			break;
		case R.id.setting_bug_enter:
			c = SettingBug.class;
			break;
		case R.id.setting_help_enter:
			c = SettingHelp.class;
			break;
		default:
			break;
		}

		if (c != null) {
			Intent jumpIntent = new Intent(this, c);
			startActivity(jumpIntent);
			// Called right after startActivity so that the animation applies to that transition.
			overridePendingTransition(R.anim.enter_from_right_anim,
					R.anim.exit_to_left_anim);
		}

	}

}
