/*
 * Replaces the gallery's free fling with a single-item step: onDown records the raw X of the
 * press, and onFling compares it with the fling's end point. Each step is made by feeding a d-pad
 * key code to onKeyDown, which moves the selection by one item. A MSG_SLIDE message sent to
 * handler steps one item to the right the same way.
 */
package com.selbemex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SelbemexGallery extends Gallery {
	private float myX1;
	private float myX2;

	private static final int MSG_SLIDE = 1;

	Handler handler = new MsgHandler();

	private class MsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SLIDE:
				SelbemexGallery.this.scrollToRight();
				break;
			}
		}
	}

	public SelbemexGallery(Context context) {
		super(context);
	}

	public SelbemexGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelbemexGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void scrollToLeft() {
		this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	private void scrollToRight() {
		this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	public boolean onDown(MotionEvent e) {
		myX1 = e.getRawX();
		return super.onDown(e);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		myX2 = e2.getRawX();
		// Finger moved right shows the previous item and moved left the next, e.g. down at 300 and
		// release at 120 gives -180 and a step right; no movement means no step.
		if (myX2 - myX1 >= 0) {
			if (myX2 - myX1 > 0) {
				scrollToLeft();
			}
		} else {
			scrollToRight();
		}
		// Returns false without calling the gallery's own fling, so no momentum scrolling follows
		// the step.
		return false;
	}
}
