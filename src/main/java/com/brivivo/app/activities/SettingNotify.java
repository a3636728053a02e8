/*
 * Notification settings screen with a back button and one switch bound to the boolean
 * "setting_notify". The switch listener writes every change straight through SettingUtils. The
 * stored value, true when nothing has been saved, is applied to the switch once in onCreate.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.brivivo.app.R;
import com.brivivo.app.utils.SettingUtils;
import com.brivivo.app.view.SwitchButton;

public class SettingNotify extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_notify_layout);
		
		((ImageButton)
				this.findViewById(R.id.setting_notify_back)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		((SwitchButton)
				this.findViewById(R.id.setting_notify_layout_switch))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Stored on each toggle, so the screen has no separate save step.
						SettingUtils.set(SettingNotify.this, "setting_notify", isChecked);
					}
				});
		
		((SwitchButton)
				this.findViewById(R.id.setting_notify_layout_switch)).setChecked
				(SettingUtils.getBoolean(this, "setting_notify", true));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is followed by overridePendingTransition so the slide pair replaces the default
		// closing transition.
		finish();
		overridePendingTransition(R.anim.enter_from_left_anim, R.anim.exit_to_right_anim);
		
	}
}
