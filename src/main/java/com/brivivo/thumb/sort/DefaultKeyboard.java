/*
 * Places word keys on a fixed list of TextView buttons and turns touches into sort actions. update
 * puts one key on each button and styles it enabled, highlighted or disabled. A touch up on a word
 * button marks it pressed, pushes it on a stack and calls the strategy's onPress; backspace and
 * resort pop that stack to restore buttons. In navigation mode, set by the enable...Key methods,
 * buttons 1, 2, 5 and 6 show labels, and a touch up dispatches by label instead. A long press
 * opens FloatSearch for the button text.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivo.app.R;
import com.brivivo.app.activities.FloatSearch;
import com.brivivo.app.utils.DensityUtils;

import java.util.List;
import java.util.Stack;

public class DefaultKeyboard extends AbsKeyboard {
	private View.OnLongClickListener mLongListener = null;
	private View.OnTouchListener mTouchListener = null;
	/**
	 * Set on touch down and cleared on touch up or long press, so the release after a long press
	 * is not taken as a key press.
	 */
	private boolean mHasDown = false;
	/**
	 * Buttons pressed since the last update, newest on top.
	 */
	private Stack<TextView> mPressedBtns = new Stack<TextView>();
	/**
	 * True while navigation labels are shown; it stops enableBtn and highlightBtn from overwriting
	 * the label with the key word.
	 */
	private boolean mNavShowed = false;
	/**
	 * Set by onSortEnd and reset by update; while it is set, isSorting returns false.
	 */
	private boolean mSortEndFlag = false;
	private boolean mHighlightFlag = false;

	public DefaultKeyboard(Context context, List<TextView> btns) {
		super(context, btns);
		initStyles();
		initTouchListener();
		initLongListener();
	}

	@Override
	public boolean update(List<WordKey> keys, Boolean... isHighlight) {
		if (keys != null) {
			mNavShowed = false;
			mSortEndFlag = false;
			mHighlightFlag = false;
			mPressedBtns.clear();
			if (isHighlight != null && isHighlight.length > 0)
				mHighlightFlag = isHighlight[0];

			boolean isVoice = false;
			// While the voice is playing, every button is disabled.
			if (mScheduler.getVoice() != null
					&& mScheduler.getVoice().isVoicing())
				isVoice = true;

			WordKey key;
			for (int i = 0; i < mBtns.size(); ++i) {
				TextView btn = mBtns.get(i);
				// Keys beyond the button count are ignored, and buttons without a key are blanked
				// and disabled; for example, 5 keys on 8 buttons fill buttons 0 to 4.
				if (i < keys.size())
					key = keys.get(i);
				else
					key = null;

				// Only keys whose isEmpty returns true are shown.
				if (key != null && key.isEmpty()) {
					btn.setText(key.getWord());
					btn.setTag(key);
					if (!isVoice) {
						if (!mHighlightFlag)
							enableBtn(btn);
						else
							highlightBtn(btn);
					} else {
						disableBtn(btn);
					}
				} else {
					btn.setText("");
					btn.setTag(null);
					disableBtn(btn);
				}
			}
		}
		return false;
	}

	/**
	 * Unlike hide, this clears the text and leaves tags and colors as they are.
	 */
	public void clear() {
		for (TextView btn : mBtns) {
			btn.setText("");
			btn.setEnabled(false);
		}
	}

	public void disable() {
		for (TextView view : mBtns) {
			view.setEnabled(false);
		}
	}

	public void enable() {
		for (TextView view : mBtns) {
			view.setEnabled(true);
		}
	}

	@Override
	public void show() {
		// Restyles only buttons that carry a key, and none while navigation labels are shown.
		for (TextView btn : mBtns) {
			if (btn.getTag() != null) {
				if (!mNavShowed) {
					if (mHighlightFlag)
						highlightBtn(btn);
					else
						enableBtn(btn);
				}
			}
		}
	}

	@Override
	public void hide() {
		mNavShowed = false;
		for (TextView btn : mBtns) {
			disableBtn(btn);
		}
	}

	/**
	 * 展示训练按钮
	 */
	public void enablePracKey() {
		mNavShowed = true;
		TextView btn = mBtns.get(1);
		btn.setText("训练");
		enableBtn(btn);
	}

	/**
	 * 展示测验按钮
	 */
	public void enableTestKey() {
		mNavShowed = true;
		TextView btn = mBtns.get(2);
		btn.setText("测验");
		enableBtn(btn);
	}

	/**
	 * 展示回首句按钮
	 */
	public void enableHeadKey() {
		mNavShowed = true;
		TextView btn = mBtns.get(5);
		btn.setText("首句");
		enableBtn(btn);
	}

	/**
	 * 展示检查按钮
	 */
	public void enableCheckKey() {
		mNavShowed = true;
		// Index 6 requires at least seven buttons.
		TextView btn = mBtns.get(6);
		btn.setText("考核");
		enableBtn(btn);
	}

	/**
	 * 初始化按钮样式
	 */
	private void initStyles() {
		int width = DensityUtils.getTruePixels(mContext, 141);
		int height = DensityUtils.getTruePixels(mContext, 116);
		int margin = DensityUtils.getTruePixels(mContext, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// A single params object is shared by all buttons, giving each only a right margin.
		params.setMargins(0, 0, margin, 0);
		for (TextView btn : mBtns) {
			btn.setLayoutParams(params);
			btn.setWidth(width);
			btn.setHeight(height);
			btn.setTextColor(Color.parseColor("#375593"));
			disableBtn(btn);
		}
	}

	/**
	 * 注册触摸事件
	 */
	private void initTouchListener() {
		mTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHasDown = true;
					break;
				case MotionEvent.ACTION_UP:
					TextView key = (TextView) v;
					if (mScheduler == null) {
						return false;
					}
					if (mScheduler.getSortStrategy() == null) {
						return false;
					}

					// A word press needs a down that no long press cancelled; in navigation mode,
					// any touch up goes to pressNavBtn.
					if (!mNavShowed && mHasDown) {
						pressedBtn(key);
						mScheduler.getSortStrategy().onPress(
								(WordKey) key.getTag());
					} else if (mNavShowed) {
						pressNavBtn(key);
					}

					mHasDown = false;
					break;
				}
				// Returning false keeps the view's own handling, so long clicks are still
				// detected.
				return false;
			}

		};
		if (mBtns != null) {
			for (TextView btn : mBtns) {
				btn.setOnTouchListener(mTouchListener);
			}
		}
	}

	/**
	 * Clears the label and tag, then picks the strategy action by label text; the voice repeat
	 * runs whatever the label was.
	 */
	protected void pressNavBtn(TextView key) {
		String nav = key.getText().toString();
		key.setText("");
		key.setTag(null);
		if (nav.equals("训练")) {
			mScheduler.getSortStrategy().onNextPrac();
		} else if (nav.equals("测验")) {
			mScheduler.getSortStrategy().onNextTest();
		} else if (nav.equals("首句")) {
			mScheduler.getSortStrategy().onHeadSentence();
		} else if (nav.equals("考核")) {
			mScheduler.getSortStrategy().onNextCheck();
		}
		if (mScheduler.getVoice() != null) {
			mScheduler.getVoice().repeat();
		}
	}

	/**
	 * 注册长按事件
	 */
	private void initLongListener() {
		mLongListener = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				TextView btn = (TextView) v;
				String text = btn.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					// Cancels the pending press so that lifting the finger does not also select
					// the word.
					mHasDown = false;
					Intent intent = new Intent(mContext, FloatSearch.class);
					intent.putExtra("EXTRA_QUERY", text);
					intent.putExtra("EXTRA_HEIGHT", 0);
					mContext.startActivity(intent);
					// A lookup is reported to the strategy as help.
					if (mScheduler.getSortStrategy() != null) {
						mScheduler.getSortStrategy().useHelp();
					}
				}
				return true;
			}

		};
		if (mBtns != null) {
			for (TextView btn : mBtns) {
				btn.setOnLongClickListener(mLongListener);
			}
		}
	}

	public void enableBtn(TextView btn) {
		btn.setEnabled(true);
		WordKey key = (WordKey) btn.getTag();
		if (key != null) {
			// In navigation mode the label is kept and only the colors change.
			if (!mNavShowed)
				btn.setText(key.getWord());
			btn.setTextColor(Color.parseColor(key.getNormalForeground()));
			if (key.isPureColor()) {
				btn.setBackgroundColor(Color.parseColor(key
						.getNormalBackground()));
			} else {
				btn.setBackgroundResource(key.getNormalDrawable());
			}
		} else {
			btn.setBackgroundResource(R.drawable.sort_keyboard_btn_style);
			btn.setTextColor(Color.parseColor("#000000"));
		}
	}

	public void disableBtn(TextView btn) {
		btn.setEnabled(false);
		WordKey key = (WordKey) btn.getTag();
		if (key != null) {
			btn.setTextColor(Color.parseColor(key.getDisableForeground()));
			if (key.isPureColor()) {
				btn.setBackgroundColor(Color.parseColor(key
						.getDisableBackground()));
			} else {
				btn.setBackgroundResource(key.getDisableDrawable());
			}
		} else {
			btn.setBackgroundResource(R.drawable.sort_keyboard_btn_disable_style);
			// Fully transparent text hides the content of untagged buttons.
			btn.setTextColor(Color.parseColor("#00000000"));
		}
	}

	private void pressedBtn(TextView btn) {
		mPressedBtns.add(btn);
		// Disabling the button stops the same key from being pressed again before it is restored.
		btn.setEnabled(false);
		WordKey key = (WordKey) btn.getTag();
		if (key != null) {
			btn.setTextColor(Color.parseColor(key.getPressForeground()));
			if (key.isPureColor()) {
				btn.setBackgroundColor(Color.parseColor(key
						.getPressBackground()));
			} else {
				btn.setBackgroundResource(key.getPressDrawable());
			}
		} else {
			btn.setBackgroundResource(R.drawable.sort_keyboard_btn_press_style);
			btn.setTextColor(Color.parseColor("#00000000"));
		}
	}

	private void highlightBtn(TextView btn) {
		WordKey key = (WordKey) btn.getTag();
		// Untagged buttons are left untouched.
		if (key != null) {
			if (!mNavShowed)
				btn.setText(key.getWord());
			btn.setEnabled(true);
			btn.setTextColor(Color.parseColor(key.getHighlightForeground()));
			if (key.isPureColor()) {
				btn.setBackgroundColor(Color.parseColor(key
						.getHighlightBackground()));
			} else {
				btn.setBackgroundResource(key.getHighlightDrawable());
			}
		}
	}

	@Override
	public void onBackspace() {
		if (!mPressedBtns.isEmpty()) {
			TextView btn = mPressedBtns.pop();
			if (mHighlightFlag)
				highlightBtn(btn);
			else
				enableBtn(btn);
		}
	}

	@Override
	public void onResort() {
		// Restores buttons newest first until the stack is empty.
		while (mPressedBtns.size() > 0) {
			if (mHighlightFlag)
				highlightBtn(mPressedBtns.pop());
			else
				enableBtn(mPressedBtns.pop());
		}
	}

	@Override
	public boolean isSorting() {
		// True once a key is pressed, unless onSortEnd has been called since the last update.
		return !mSortEndFlag && mPressedBtns.size() > 0;
	}

	@Override
	public void highlight() {
		for (TextView btn : mBtns) {
			highlightBtn(btn);
		}
	}

	@Override
	public void onSortEnd() {
		mSortEndFlag = true;
	}

	public boolean isNavShow() {
		return mNavShowed;
	}
}
