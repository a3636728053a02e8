/*
 * Shows a dictionary status screen: a top panel sized to two fifths of the display height holds
 * three lines of HTML-formatted counts, with each number in yellow. The back image and the system
 * back key both leave through onBackPressed, which plays a left-to-right slide. The enter label is
 * registered with onClick, but it has no case there, so its clicks reach the default branch.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.utils.DensityUtils;

public class Dict extends Activity implements View.OnClickListener {
	private RelativeLayout mStatusBar = null;
	private TextView mStatusDetail = null;
	private TextView mStatusToday = null;
	private TextView mStatusHistory = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dict_layout);

		ImageView backBtn = (ImageView) findViewById(R.id.dict_layout_back);
		backBtn.setOnClickListener(this);
		mStatusBar = (RelativeLayout) findViewById(R.id.dict_status_bar);
		// These LayoutParams replace the height set in the layout. Integer math multiplies before
		// it divides: a 1920-pixel display gives 1920 * 2 = 3840, and 3840 / 5 = 768.
		mStatusBar.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.getDisplayHeight(this)
						* 2 / 5));

		mStatusDetail = (TextView) findViewById(R.id.dict_status_bar_total);
		// Html.fromHtml turns each font tag into a colored span and each &nbsp; into a
		// non-breaking space, which keeps the fields apart on one line.
		mStatusDetail.setText(Html
				.fromHtml("已掌握：<font color=yellow>1000</font>&nbsp;&nbsp;已复习：<font color=yellow>1000</font>&nbsp;&nbsp;未复习：<font color=yellow>1000</font>"));
		mStatusToday = (TextView) findViewById(R.id.dict_status_bar_today);
		mStatusToday.setText(Html
				.fromHtml("今天已完成：<font color=yellow>98</font>&nbsp;&nbsp;推荐任务：<font color=yellow>1000</font>"));
		mStatusHistory = (TextView) findViewById(R.id.dict_status_bar_history);
		mStatusHistory.setText(Html
				.fromHtml("当天复习历史最高记录：<font color=yellow>125</font>"));
		TextView statusBarEnter = (TextView) findViewById(R.id.dict_status_bar_enter);
		statusBarEnter.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This has to run after super.onBackPressed() has finished the activity, so that this
		// slide replaces the default exit transition.
		overridePendingTransition(R.anim.enter_from_left_anim,
				R.anim.exit_to_right_anim);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// The back view goes through onBackPressed so that the same animation plays as for the
		// hardware key.
		switch (v.getId()) {
		case R.id.dict_layout_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
