/*
 * Horizontal pager: every child is measured to the view's size and laid out at i times the width,
 * and the scroll offset chooses the visible screen. A horizontal move past the touch slop is taken
 * from the children, dragged with scrollBy and settled by snapToScreen, which animates through
 * mScroller and computeScroll.
 */
package com.brivivo.app.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.brivivo.app.R;

/**
 * Pager of full-width screens: each child is one screen, laid side by side. A horizontal drag
 * moves between them when dragging is on; the listener hears every change of screen.
 */
public class DragableLauncher extends ViewGroup {

	public interface DragableLauncherLister {
		void onChange(int index);
	}

	private Scroller mScroller = null;
	/**
	 * Index of the shown screen; it starts from the default_screen attribute, and every layout
	 * scrolls back to it.
	 */
	private int mCurScreen = 0;
	private boolean mDragable = true;
	private boolean mIsDragging = false;
	private float mLastX = 0;
	private float mDownX = 0;
	private int mTouchSlop = 0;
	private DragableLauncherLister mListener = null;

	public DragableLauncher(Context context) {
		this(context, null);
	}

	public DragableLauncher(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragableLauncher(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragableLauncher);
		mCurScreen = a.getInt(R.styleable.DragableLauncher_default_screen, 0);
		a.recycle();
	}

	public void setDragable(boolean dragable) {
		mDragable = dragable;
	}

	public void setListener(DragableLauncherLister listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurScreen * width, 0);
	}

	/**
	 * Scrolls to the screen (kept within the children) and tells the listener when it changes.
	 */
	public void snapToScreen(int screen) {
		// With no children the bounds give max(0, min(screen, -1)) = 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = screen * getWidth() - getScrollX();
		// The duration in ms equals the distance in px, e.g. 540 px of scroll takes 540 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		if (screen != mCurScreen) {
			// Updated at once, before the animation ends; the listener hears only real changes.
			mCurScreen = screen;
			if (mListener != null) {
				mListener.onChange(screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Asks for another frame until the Scroller reports it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mDragable) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
			mIsDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mIsDragging = true;
		}
		// Once this is true the children get a cancel and later moves reach onTouchEvent; mLastX
		// still holds the down point, so the first scroll includes the slop distance.
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragable) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag is not bounded here; snapToScreen's clamp brings back an overshoot past the
			// first or last screen.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			break;
		// e.g. width 1080: scrollX 600 gives (600 + 540) / 1080 = 1 and scrollX 500 gives 0; the
		// max guards against a zero width.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拖过半屏则换屏
			snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			mIsDragging = false;
			break;
		}
		return true;
	}
}
