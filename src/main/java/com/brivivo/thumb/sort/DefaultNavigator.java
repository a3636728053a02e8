/*
 * Wires the left panel buttons. A touch down shows the pressed drawable and color, and a touch up
 * restores them and runs the action for the button id. Help, reset and drop go to the current sort
 * strategy, search opens FloatSearch, and home opens MainActivity with SHOW_HOME.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brivivo.app.R;
import com.brivivo.app.activities.FloatSearch;
import com.brivivo.app.activities.MainActivity;

import java.util.List;

public class DefaultNavigator extends AbsNavigator {
	private View.OnTouchListener mTouchListener = null;

	public DefaultNavigator(Context context, List<Button> btns) {
		super(context, btns);
		initTouchListener();
	}

	/**
	 * 注册触摸事件
	 */
	private void initTouchListener() {
		mTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Button keyView = (Button) v;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The home button uses its own drawables in both the pressed and the normal
					// state.
					if (keyView.getId() == R.id.sort_left_panel_home) {
						keyView.setBackgroundResource(R.drawable.sort_left_panel_last_btn_press_style);
					} else {
						keyView.setBackgroundResource(R.drawable.sort_left_panel_btn_press_style);
					}
					keyView.setTextColor(mContext.getResources().getColor(
							R.color.sortgame_keyboard_left_press_fg));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (keyView.getId() == R.id.sort_left_panel_home) {
						keyView.setBackgroundResource(R.drawable.sort_left_panel_last_btn_style);
					} else {
						keyView.setBackgroundResource(R.drawable.sort_left_panel_btn_style);
					}
					keyView.setTextColor(mContext.getResources().getColor(
							R.color.sortgame_keyboard_left_fg));
					// Ids not listed only get their style reset.
					switch (v.getId()) {
					case R.id.sort_left_panel_help:
						wrapHelp(keyView);
						break;
					case R.id.sort_left_panel_search:
						wrapSearch();
						break;
					case R.id.sort_left_panel_home:
						wrapHome();
						break;
					case R.id.sort_left_panel_reset:
						wrapReset();
						break;
					case R.id.sort_left_panel_drop:
						wrapDrop();
						break;
					}
				}
				// Consuming every event keeps the buttons' own click handling from running, so
				// actions fire only here on touch up.
				return true;
			}

		};
		if (mBtns != null) {
			for (Button btn : mBtns) {
				btn.setOnTouchListener(mTouchListener);
			}
		}
	}

	private void wrapHelp(Button keyView) {
		// For DefaultGrammarStrategy this opens GrammarLocate with the current sentence.
		mScheduler.getSortStrategy().showTranslate();
	}

	private void wrapSearch() {
		mContext.startActivity(new Intent(mContext, FloatSearch.class).setAction("colordict.intent.action.SEARCH"));
	}

	private void wrapReset() {
		mScheduler.getSortStrategy().onResort();
	}

	private void wrapDrop() {
		mScheduler.getSortStrategy().dropCurrent();
	}

	private void wrapHome() {
		mContext.startActivity(new Intent(mContext, MainActivity.class).putExtra(MainActivity.EXTRA_SHOW, MainActivity.SHOW_HOME));
	}
}
