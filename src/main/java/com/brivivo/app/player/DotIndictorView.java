/*
 * Draws a horizontal row of mIndexCount equally spaced dots, centred in the view, with the dot at
 * mCurIndex white and the others grey. init sets the density-scaled radius, gap and two paints.
 * onSizeChanged computes the first dot's centre, and onDraw steps each later dot right by one gap
 * plus one diameter. setIndex moves the highlight and requests a redraw.
 */
package com.brivivo.app.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.brivivo.app.utils.DensityUtils;

public class DotIndictorView extends TextView {

	private Paint mCurPaint, mNotCurPaint;
	private float mRadius = 0.0f;
	private float mGap = 0.0f;
	private float mFirstX = 0.0f;
	private float mFirstY = 0.0f;

	private int mCurColor;
	private int mNotCurColor;
	private int mCurIndex = 1; // Index: from 0 to mIndexCount -1
	private int mIndexCount = 3;
	private int mWidth = 0;
	private int mHeight = 0;

	public DotIndictorView(Context context) {
		super(context);
		init();
	}

	public DotIndictorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The starting dot comes from the default_dot attribute in the app namespace, or 1 when
		// that attribute is absent.
		mCurIndex = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.brivivo.app", "default_dot", 1);
		init();
	}

	public DotIndictorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCurIndex = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/com.brivivo.app", "default_dot", 1);
		init();
	}

	private void init() {
		mRadius = DensityUtils.getDensityDependentValue(3.0f, getContext());
		mGap = DensityUtils.getDensityDependentValue(7.0f, getContext());

		mCurColor = Color.parseColor("#FFFFFF");
		mNotCurColor = Color.parseColor("#555555");

		mCurPaint = new Paint();
		mCurPaint.setColor(mCurColor);
		mNotCurPaint = new Paint();
		mNotCurPaint.setColor(mNotCurColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null == canvas)
			return;

		// Dots left of the current one use the grey paint, then the current dot is white, then the
		// rest are grey; dot i is centred at mFirstX plus i steps.
		for (int i = 0; i < mCurIndex; ++i)
			canvas.drawCircle(mFirstX + i * (mGap + mRadius * 2), mFirstY, mRadius, mNotCurPaint);
		canvas.drawCircle(mFirstX + mCurIndex * (mGap + mRadius * 2), mFirstY, mRadius, mCurPaint);
		for (int i = mCurIndex + 1; i < mIndexCount; ++i)
			canvas.drawCircle(mFirstX + i * (mGap + mRadius * 2), mFirstY, mRadius, mNotCurPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		// Centres the row: the first and last centres are (count-1) steps apart. With radius 3,
		// gap 7 and width 100, the step is 13, the span 26 and the first centre 37.
		mFirstX = (mWidth - (mIndexCount - 1) * (mGap + mRadius * 2)) / 2;
		mFirstY = mHeight / 2;
	}
	
	public void setIndex(int pos) {
		mCurIndex = pos;
		invalidate();
		Log.i("index:", pos + " pos");
	}
}
