/*
 * Extends a horizontal scroll view so it can report when scrolling has come to rest and whether it
 * stopped at the left edge, the right edge or in between. A caller registers an
 * OnScrollStopListener and calls startScrollerTask, typically when a touch ends. That posts
 * scrollerTask, which compares the scroll offset with the one saved a delay earlier and re-posts
 * itself until the two match. The edge check relies on childWidth, the summed width of the
 * children, which startScrollerTask fills in on first use.
 */
package com.selbemex.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HomeScrollViewCustom extends HorizontalScrollView {
	public interface OnScrollStopListener {
		void onScrollStopped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();
	}

	private int initPosition;
	/**
	 * Polling interval in milliseconds passed to postDelayed between two position samples.
	 */
	private int newCheck = 100;

	private int childWidth = 0;

	private OnScrollStopListener mScrollStopListener;

	private Runnable scrollerTask;

	public boolean isFirstTouchOrEnd = false;

	public HomeScrollViewCustom(Context context) {
		super(context);
		initScrollerTask();
	}

	public HomeScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrollerTask();
	}

	public HomeScrollViewCustom(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initScrollerTask();
	}

	private void initScrollerTask() {

		scrollerTask = new Runnable() {

			@Override
			public void run() {

				int newPosition = getScrollX();
				// Equal samples one interval apart mean the view has stopped; otherwise the new
				// offset is saved and another check is posted, so the task keeps running while
				// motion continues.
				if (initPosition - newPosition == 0) {// has stopped
					if (mScrollStopListener != null) {
						mScrollStopListener.onScrollStopped();

						// 判断是到达左右边缘还是中间位置
						Rect outRect = new Rect();
						getDrawingRect(outRect);

						// Right edge is reached when the visible rect's right side equals content
						// plus padding, e.g. children 1000 wide with 10 + 10 padding stop at right
						// == 1020.
						if (getScrollX() == 0) {
							mScrollStopListener.onScrollToLeftEdge();
						} else if (childWidth + getPaddingLeft()
								+ getPaddingRight() == outRect.right) {
							mScrollStopListener.onScrollToRightEdge();
						} else {
							mScrollStopListener.onScrollToMiddle();
						}
					}
				} else {
					initPosition = getScrollX();
					postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}

	public void setOnScrollStopListener(OnScrollStopListener listener) {
		mScrollStopListener = listener;
	}

	public void startScrollerTask() {
		initPosition = getScrollX();
		// The width sum runs after posting, but the first check fires a full interval later, so
		// childWidth is filled before run reads it.
		postDelayed(scrollerTask, newCheck);
		checkTotalWidth();
	}

	private void checkTotalWidth() {
		// Summed only while still zero or less, so a call made before layout, when children report
		// width 0, leaves it to be summed again on the next call.
		if (childWidth <= 0) {
			for (int i = 0; i < this.getChildCount(); i++) {
				childWidth += getChildAt(i).getWidth();
			}
		}
	}
}
