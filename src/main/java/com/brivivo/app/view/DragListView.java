/*
 * Reorder list: checkDrag records the pressed row and turns a vertical move past the touch slop
 * into a drag, and it runs from onInterceptTouchEvent when a row takes the touch and from
 * onTouchEvent when none does. While dragging, the row view follows the finger by translation
 * only; the data is not moved here but by the listener on release.
 */
package com.brivivo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可拖动排序的列表：上下拖动一行，松手时按行高算出目标位置并回调 drag(from, to)
 */
public class DragListView extends ListView {

	public interface DragListener {
		/** 行 from 被拖到 to */
		void drag(int from, int to);

		/** 拖动取消或原地松手，刷新列表 */
		void update();
	}

	private DragListener mListener = null;
	private int mItemHeight = 0;
	private int mTouchSlop = 0;

	/**
	 * INVALID_POSITION when the press hits no row, which blocks any drag.
	 */
	private int mDragPos = INVALID_POSITION;	// 按下的行
	private float mDownY = 0;
	private boolean mDragging = false;
	private View mDragView = null;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 行高(像素)，用于由拖动距离算出目标行
	 */
	public void setItemHeight(int height) {
		mItemHeight = height;
	}

	public void setDragListener(DragListener l) {
		mListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (checkDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			if (checkDrag(ev)) {
				// 列表自身不再处理这次触摸（不滚动、不点击）
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			return super.onTouchEvent(ev);
		}

		// Offset from the press point, so the translation tracks the finger and the drop counts
		// whole rows from there.
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mDragView != null) {
				mDragView.setTranslationY(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			int to = mDragPos;
			if (mItemHeight > 0) {
				// Rounded per row height, e.g. with height 100, dy 250 gives +3 and dy -140 gives
				// -1; the result is then clamped to the list.
				to = mDragPos + Math.round(dy / mItemHeight);
			}
			to = Math.max(0, Math.min(getCount() - 1, to));
			// The translation is reset before the listener changes the data, so the view keeps no
			// offset afterwards.
			stopDrag();
			if (mListener != null) {
				if (to != mDragPos) {
					mListener.drag(mDragPos, to);
				} else {
					mListener.update();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			if (mListener != null) {
				mListener.update();
			}
			break;
		}
		return true;
	}

	/**
	 * 记录按下的行；竖直移动超过 touch slop 时开始拖动
	 */
	private boolean checkDrag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragPos = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && mDragPos != INVALID_POSITION
					&& Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				// Only a visible row has a child view, and its child index is the position minus
				// the first visible one.
				mDragView = getChildAt(mDragPos - getFirstVisiblePosition());
				return true;
			}
			break;
		}
		return false;
	}

	private void stopDrag() {
		if (mDragView != null) {
			mDragView.setTranslationY(0);
		}
		mDragView = null;
		mDragging = false;
	}

}
