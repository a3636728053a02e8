/*
 * Full-screen help that shows the sentence passed in the launching intent under EXTRA_SENTENCE and
 * finishes itself when that text is tapped.
 */
package com.brivivo.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivo.app.R;

/**
 * Shows the original sentence of the sort game (EXTRA_SENTENCE); a tap or back closes it.
 */
public class SortHelp extends Activity {
	/**
	 * Intent extra key; the caller puts the sentence string under it before starting this
	 * activity.
	 */
	public static final String EXTRA_SENTENCE = "EXTRA_SENTENCE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_help_layout);
		TextView view = (TextView) findViewById(R.id.sortgame_help_view);
		view.setText(getIntent().getStringExtra(EXTRA_SENTENCE));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
