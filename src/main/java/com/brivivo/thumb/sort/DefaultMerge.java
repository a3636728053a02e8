/*
 * Shows the merged sentence as HTML in a TextView and turns horizontal swipes on its layout into
 * moves to the next or previous sentence. update resets the text to the default blue before
 * setting it. onSortFinish colors the text green for a right answer and red for a wrong one.
 */
package com.brivivo.thumb.sort;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivo.app.R;

public class DefaultMerge extends AbsMerge {
	private View.OnTouchListener mTouchListener = null;
	/**
	 * True from a touch down until one swipe has fired.
	 */
	private boolean mMergeMoveActive = false;
	private float mOldX = 0;

	public DefaultMerge(Context context, RelativeLayout layout) {
		super(context, layout);
		mView = (TextView) layout.findViewById(R.id.sort_merge_result);
		initTouchListener();
	}

	@Override
	public void update(String mergeView) {
		//初始化文字颜色
		mView.setTextColor(Color.parseColor("#375593"));
		// The string is parsed as HTML, so markup such as font colors renders.
		mView.setText(Html.fromHtml(mergeView));
	}

	/**
	 * 注册触摸事件
	 */
	private void initTouchListener() {
		mTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mMergeMoveActive = true;
					mOldX = event.getRawX();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE
						&& mMergeMoveActive) {
					// A swipe of more than 30 raw pixels left goes to the next sentence, and right
					// to the previous. Clearing mMergeMoveActive limits each DOWN to one move.
					if (mOldX - event.getRawX() > 30) {
						if (mScheduler != null) {
							mScheduler.getSortStrategy().onNext();
							if (mScheduler.getVoice() != null) {
								// The voice is told of the sentence change after the strategy has
								// moved.
								mScheduler.getVoice().onChange();
							}
						}
						mMergeMoveActive = false;
					} else if (event.getRawX() - mOldX > 30) {
						if (mScheduler != null) {
							mScheduler.getSortStrategy().onPrev();
							if (mScheduler.getVoice() != null) {
								mScheduler.getVoice().onChange();
							}
						}
						mMergeMoveActive = false;
					}
				}
				// Consuming every event keeps later MOVE events coming to this listener after
				// DOWN.
				return true;
			}

		};
		mLayout.setOnTouchListener(mTouchListener);
	}

	@Override
	public void onSortFinish(boolean isRight) {
		if (isRight) {
			mView.setTextColor(Color.parseColor("#26AA00"));
		} else {
			mView.setTextColor(Color.parseColor("#FF0000"));
		}
	}
}
