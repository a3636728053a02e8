/*
 * Reading screen: sizes the top bar from the display height and sends its back image through
 * onBackPressed, so tapping it and pressing back leave the same way.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivivo.app.R;
import com.brivivo.app.utils.DensityUtils;

/**
 * 透析英语阅读：顶部状态栏和返回按钮
 */
public class Reader extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_layout);

		ImageView backBtn = (ImageView) findViewById(R.id.reader_back_image_view);
		backBtn.setOnClickListener(this);
		// 状态栏高度为屏幕高度的2/5, 与Dict相同
		RelativeLayout statusBar = (RelativeLayout) findViewById(R.id.reader_layout_status_bar);
		// These params replace the ones the layout gave this bar; e.g. a 1920 px tall display
		// gives 1920 * 2 / 5 = 768 px.
		statusBar.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.getDisplayHeight(this)
						* 2 / 5));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super has finished the activity, so the close uses these slide animations.
		overridePendingTransition(R.anim.enter_from_left_anim,
				R.anim.exit_to_right_anim);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.reader_back_image_view) {
			onBackPressed();
		}
	}
}
