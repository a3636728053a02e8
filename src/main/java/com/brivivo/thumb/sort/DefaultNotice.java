/*
 * Shows sorting feedback in three views: a plain notice text, plus a good and a bad result panel
 * whose first child must be a TextView. onSortComplete hides the notice and fills and shows the
 * matching panel. After a 1.5 s background wait it returns to the notice text through reset, on
 * the UI thread. update sets the notice text and also calls reset. The views must be set through
 * the three-view constructor or the setters before these calls.
 */
package com.brivivo.thumb.sort;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultNotice implements INotice {
	private TextView mNoticeView;
	private LinearLayout mGoodLayout;
	private LinearLayout mBadLayout;
	
	public DefaultNotice() {
		mNoticeView = null;
		mGoodLayout = null;
		mBadLayout = null;
	}

	public DefaultNotice(TextView noticeView) {
		mNoticeView = noticeView;
	}
	
	/**
	 * hao fills the good panel and cha the bad one.
	 */
	public DefaultNotice(TextView noticeView, LinearLayout hao, LinearLayout cha) {
		mNoticeView = noticeView;
		mGoodLayout = hao;
		mBadLayout = cha;
	}
	
	@Override
	public void onInit(String... args) {
	}
	
	public void setNoticeView(TextView textView) {
		mNoticeView = textView;
	}

	public void setGoodLayout(LinearLayout layout) {
		mGoodLayout = layout;
	}
	
	public void setBadLayout(LinearLayout layout) {
		mBadLayout = layout;
	}
	
	@Override
	public void setScheduler(AbsScheduler scheduler) {
	}

	@Override
	public void onSortComplete(String txt, boolean isRight) {
		mNoticeView.setVisibility(View.GONE);
		
		// txt is rendered as HTML into the first child of whichever panel matches the result.
		if (isRight) {
			mBadLayout.setVisibility(View.GONE);
			mGoodLayout.setVisibility(View.VISIBLE);
			((TextView) mGoodLayout.getChildAt(0)).setText(Html.fromHtml(txt));
		} else {
			mGoodLayout.setVisibility(View.GONE);
			mBadLayout.setVisibility(View.VISIBLE);
			((TextView) mBadLayout.getChildAt(0)).setText(Html.fromHtml(txt));
		}
		
		// Only the sleep runs in the background; reset runs in onPostExecute on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// keep the result visible for 1.5s
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				reset();
			}
		}.execute();
	}
	
	@Override
	public void update(String txt) {
		mNoticeView.setText(Html.fromHtml(txt));
		
		reset();
	}
	
	@Override 
	public void reset() {
		mBadLayout.setVisibility(View.GONE);
		mGoodLayout.setVisibility(View.GONE);
		mNoticeView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onExit() {
	}

	@Override
	public void show() {
		mBadLayout.setVisibility(View.GONE);
		mGoodLayout.setVisibility(View.GONE);
		mNoticeView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		// Unlike show and reset, this hides the notice text as well as both panels.
		mBadLayout.setVisibility(View.GONE);
		mGoodLayout.setVisibility(View.GONE);
		mNoticeView.setVisibility(View.GONE);
	}
	
}
