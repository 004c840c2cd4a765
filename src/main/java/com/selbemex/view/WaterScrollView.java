/*
 * A ScrollView that reports where it stands 200 ms after each finger lift: at the bottom, at the
 * top, or in between, through OnScrollViewListener. initChildView must be called once the child
 * view exists, such as after inflation. Until then no touch listener or handler is installed, and
 * nothing is reported.
 */
package com.selbemex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class WaterScrollView extends ScrollView  {
	private OnScrollViewListener scrollViewListener;
	private View childView;
	private Handler handler;
	/**
	 * Returning false leaves the touch to ScrollView, so scrolling still works while lifts are
	 * watched.
	 */
	private OnTouchListener myTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (childView != null && scrollViewListener != null) {
					// The check runs 200 ms after the lift rather than at the lift itself; without
					// a child or listener no check is queued.
					handler.sendMessageDelayed(handler.obtainMessage(1), 200);
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	public WaterScrollView(Context context) {
		super(context);
	}

	public WaterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaterScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView() {
		setOnTouchListener(myTouchListener);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Bottom means the rest of the child fits in view. For example, a 2000 px
					// child in an 800 px view scrolled by 1200 gives 2000 <= 2000. At offset 0
					// onTop is called; anywhere else, onScroll.
					if (childView.getMeasuredHeight() <= getHeight()
							+ getScrollY()) {
						if (scrollViewListener != null) {
							scrollViewListener.onBottom();
						}
					} else if (getScrollY() == 0) {
						if (scrollViewListener != null) {
							scrollViewListener.onTop();
						}

					} else {
						if (scrollViewListener != null) {
							scrollViewListener.onScroll();
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * With no child yet, nothing is installed and a later call is needed.
	 */
	public void initChildView() {
		childView = this.getChildAt(0);
		if (childView != null) {
			initView();
		}
	}

	/**
	 * May be set before or after initChildView; each check reads the current listener.
	 */
	public void setOnScrollListener(OnScrollViewListener listener) {
		scrollViewListener = listener;
	}

	public interface OnScrollViewListener {
		public void onTop();

		public void onBottom();

		public void onScroll();
	}

	
}
