/*
 * Renders a scrolling lyric display from a list of lyric entries, centred horizontally. The entry
 * at index is drawn in a larger opaque paint from the vertical middle downwards. Later entries
 * follow below it in a smaller translucent paint, and earlier entries stack upwards above the
 * middle. Drawing stops at the view's edges. LrcSplitter wraps each entry into fixed-length
 * character chunks before drawing. The list and index are set by callers, and onSizeChanged
 * supplies the width and height that the layout uses.
 */
package com.brivivo.app.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivivo.app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LrcView extends TextView {

	/**
	 * Vertical step between consecutive drawn chunks, scaled by density in init.
	 */
	private float textHeight = 25;
	private float textSize = 16;
	private Paint currentPaint;
	private Paint notCurrentPaint;
	private float width;
	private float height;
	private int index = 0;
	private List<LrcProcess.LrcContent> mSentenceEntities = new ArrayList<LrcProcess.LrcContent>();
	private LrcSplitter mSplitter = null;
	/**
	 * Chunk lengths in characters: 25 for the current entry, 35 for the others.
	 */
	private int mCurLineCount = 25;
	private int mNmlLineCount = 35;

	public LrcView(Context context) {
		super(context);
		init();
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Replaces the list by reference. The index must stay within it, or the lookup in onDraw
	 * throws and that frame is blanked.
	 */
	public void setSentenceEntities(List<LrcProcess.LrcContent> mSentenceEntities) {
		this.mSentenceEntities = mSentenceEntities;
	}

	private void init() {

		mSplitter = new LrcSplitter();

		setFocusable(true);

		currentPaint = new Paint();
		currentPaint.setAntiAlias(true);
		currentPaint.setTextAlign(Paint.Align.CENTER);

		notCurrentPaint = new Paint();
		notCurrentPaint.setAntiAlias(true);
		notCurrentPaint.setTextAlign(Paint.Align.CENTER);

		textHeight = DensityUtils.getDensityDependentValue(textHeight,
				getContext());
		textSize = DensityUtils.getDensityDependentValue(textSize,
				getContext());
		currentPaint.setColor(Color.argb(255, 255, 255, 255));
		notCurrentPaint.setColor(Color.argb(100, 255, 255, 255));
		currentPaint
				.setTextSize(DensityUtils.getDensityDependentValue(20.0f, getContext()));
		currentPaint.setTypeface(Typeface.DEFAULT);
		notCurrentPaint.setTextSize(textSize);
		notCurrentPaint.setTypeface(Typeface.DEFAULT);
	}

	// Splits a lyric line into chunks of at most "count" characters
	private class LrcSplitter {
		private List<String> mSplitLrc = new LinkedList<String>();
		private int mPos = 0;

		/**
		 * Example: "abcdefg" with count 3 gives "abc", "def", "g". An empty string gives no
		 * chunks, and mPos is reset so getLrc starts from the first chunk.
		 */
		public void parser(String lrc, int count) {
			mSplitLrc.clear();
			while (lrc.length() > count) {
				mSplitLrc.add(lrc.substring(0, count));
				lrc = lrc.substring(count);
			}
			if (lrc.length() > 0)
				mSplitLrc.add(lrc);
			mPos = 0;
		}

		/**
		 * Returns "" once the chunks run out, which ends the drawing loops in onDraw.
		 */
		public String getLrc() {
			if (mPos >= mSplitLrc.size())
				return "";
			return mSplitLrc.get(mPos++);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null) {
			return;
		}

		// Both paints use CENTER alignment, so each chunk is centred on this x.
		float tempX = this.width / 2;
		
		try {
			float tempY = this.height / 2;
			// Clears the TextView's own text so that only the lyrics drawn here appear.
			setText("");
			mSplitter.parser(mSentenceEntities.get(index).getLrc(), mCurLineCount);
			String s = mSplitter.getLrc();
			while (!TextUtils.isEmpty(s)) {
				canvas.drawText(s, tempX, tempY, currentPaint);
				tempY += textHeight;
				s = mSplitter.getLrc();
			}

			// Lines after the current one, drawn downwards
			for (int i = index + 1; i < mSentenceEntities.size(); i++) {
				// Stops once the next baseline would fall below the bottom edge.
				if (tempY > this.height) {
					break;
				}
				mSplitter.parser(mSentenceEntities.get(i).getLrc(), mNmlLineCount);
				s = mSplitter.getLrc();
				while (!TextUtils.isEmpty(s)) {
					canvas.drawText(s, tempX, tempY, notCurrentPaint);
					tempY += textHeight;
					s = mSplitter.getLrc();
				}
			}

			// Lines before the current one, drawn upwards
			tempY = this.height / 2 - textHeight;
			// Upward drawing starts one step above the middle, just above the current entry's
			// first chunk.
			for (int i = index - 1; i >= 0; i--) {
				if (tempY < 0) {
					break;
				}
				mSplitter.parser(mSentenceEntities.get(i).getLrc(), mNmlLineCount);
				// Drawn upwards, so the line's last chunk comes first
				Collections.reverse(mSplitter.mSplitLrc);
				s = mSplitter.getLrc();
				while (!TextUtils.isEmpty(s)) {
					canvas.drawText(s, tempX, tempY, notCurrentPaint);
					tempY -= textHeight;
					s = mSplitter.getLrc();
				}
			}
		} catch (Exception e) {
			// Any exception, such as an index outside the list, clears the text and abandons the
			// rest of this frame.
			setText("");
			return;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		width = w;
		height = h;
	}

	/**
	 * Only stores the entry drawn as current; this method does not itself request a redraw.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}
