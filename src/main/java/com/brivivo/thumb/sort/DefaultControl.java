/*
 * Wires the sort screen's top-panel buttons to the scheduler's keyboard, sort strategy and voice.
 * The constructor attaches one shared click listener, which dispatches on the view id to the
 * voice, translate, next, resort and backspace actions. It also attaches one touch listener that
 * swaps between the pressed and normal look. onInit then relabels the translate button according
 * to the strategy's class. Each action does nothing while mScheduler is null, and helpers enable
 * or disable single buttons by id.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brivivo.app.R;

import java.util.List;

public class DefaultControl extends AbsControl {
	private View.OnClickListener mClickListener = null;
	private View.OnTouchListener mTouchListener = null;
	
	public DefaultControl(Context ctx, List<Button> btns, ISortUI ui) {
		super(ctx, btns, ui);
		initClickListener();
		initTouchListener();
	}
	
	private void initClickListener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A button whose id matches none of these cases does nothing when clicked.
				switch (v.getId()) {
                    case R.id.sort_top_panel_voice:
                        wrapVoice();
                        break;
                    case R.id.sort_top_panel_orig:
                	    wrapTranslate();
                        break;
                    case R.id.sort_top_panel_next:
                	    wrapNext();
                        break;
                    case R.id.sort_top_panel_again:
                	    wrapResort();
                	    break;
                    case R.id.sort_top_panel_delete:
                	    wrapBackspace();
                	    break;
				}
			}
		};
		
		if (null != mBtns) {
			for (Button btn : mBtns) {
				btn.setOnClickListener(mClickListener);
			}
		}
	}
	
	private void initTouchListener() {
		mTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Button keyView = (Button) v;

				// Press and release switch each button between the pressed and the normal
				// background and text colour.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					keyView.setBackgroundResource(R.drawable.sort_top_panel_btn_press_background);
					keyView.setTextColor(mContext.getResources().getColor(R.color.sortgame_keyboard_top_press_fg));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					keyView.setBackgroundResource(R.drawable.sort_top_panel_btn_background);
					keyView.setTextColor(mContext.getResources().getColor(R.color.sortgame_keyboard_top_fg));
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives the tap.
				return false;
			}
		};
		
		if (null != mBtns) {
			for (Button btn : mBtns) {
				btn.setOnTouchListener(mTouchListener);
			}
		}
	}
	
	@Override
	public void onInit(String... param) {
		super.onInit(param);
		initOthers();
	}
	
	private void initOthers() {
		if (null != mBtns) {
			for (Button btn : mBtns) {
				if (btn.getId() == R.id.sort_top_panel_orig) {
					// The label depends on the concrete strategy class. The dict strategy is
					// checked first, then the grammar strategy, and any other strategy gets the
					// default text.
					if (mScheduler.getSortStrategy() instanceof DefaultDictSortStrategy) {
		                btn.setText("词义");
					} else if (mScheduler.getSortStrategy() instanceof DefaultGrammarStrategy) {
						btn.setText("语法");
					} else {
						btn.setText("原句");
					}
				}
			}
		}
	}
	
	private void wrapResort() {
		if (null != mScheduler) {
			// The keyboard is reset before the strategy, and then voice.repeat runs only if a
			// voice exists.
			mScheduler.getKeyboard().onResort();
			mScheduler.getSortStrategy().onResort();
			if (null != mScheduler && null != mScheduler.getVoice()) {
				mScheduler.getVoice().repeat();
			}
		}
	}
	
	private void wrapBackspace() {
		if (null != mScheduler) {
			// The keyboard handles the backspace first, then the strategy.
			mScheduler.getKeyboard().onBackspace();
			mScheduler.getSortStrategy().onBackspace();
		}
	}
	
	private void wrapPrev() {
		if (null != mScheduler) {
			mScheduler.getSortStrategy().onPrev();
			if (null != mScheduler.getVoice()) {
				mScheduler.getVoice().onChange();
			}
		}
	}
	
	private void wrapNext() {
		if (null != mScheduler) {
			// After the strategy moves on, the voice is notified through onChange.
			mScheduler.getSortStrategy().onNext();
			if (null != mScheduler.getVoice()) {
				mScheduler.getVoice().onChange();
			}
		}
	}
	
	private void wrapTranslate() {
		if (null != mScheduler) {
			mScheduler.getSortStrategy().showTranslate();
		}
	}
	
	private void wrapVoice() {
		if (null != mScheduler && null != mScheduler.getVoice()) {
			mScheduler.getVoice().onVoice();
		}
	}
	
	public void disableResortBtn() {
		disableBtn(R.id.sort_top_panel_again);
	}
	
	public void disableBackspaceBtn() {
		disableBtn(R.id.sort_top_panel_delete);
	}
	
	private void disableBtn(int id) {
		// Unlike the listener setup, this loop has no null check on mBtns. It stops at the first
		// button with a matching id.
		for (Button btn : mBtns) {
			if (btn.getId() == id) {
				btn.setEnabled(false);
				break;
			}
		}
	}
	
	private void enableBtn(int id) {
		for (Button btn : mBtns) {
			if (btn.getId() == id) {
				btn.setEnabled(true);
				break;
			}
		}
	}
	
	public void enableResortBtn() {
		enableBtn(R.id.sort_top_panel_again);
	}
	
	public void enableBackspaceBtn() {
		enableBtn(R.id.sort_top_panel_delete);
	}
	
	@Override
	public void reset() {
		// Every button is re-enabled, which undoes all earlier disable calls.
		for (Button b : mBtns) {
			b.setEnabled(true);
		}
	}
	
	public void setVoiceBtn(CharSequence cs) {
		// This writes to the button at index 1 of mBtns, so the order of the list passed to the
		// constructor decides which button changes. A list with fewer than two buttons throws.
		mBtns.get(1).setText(cs);
	}
}
