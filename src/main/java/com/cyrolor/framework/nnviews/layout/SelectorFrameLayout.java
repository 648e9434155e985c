/*
 * A FrameLayout that shows its pressed state only after a touch has been held for half the tap
 * timeout without ending or moving past the touch slop. A single SelectorFrameLayoutCancelAction
 * holds the down position and a cancelled flag. Each down event resets that action and posts it
 * with a delay. An up, a cancel, or a move far enough from the down point sets the flag and clears
 * pressed.
 */
package com.cyrolor.framework.nnviews.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SelectorFrameLayout extends FrameLayout {

	/**
	 * Half of the platform tap timeout. This is the delay before the posted action may set the
	 * pressed state.
	 */
	public static final int PRESSED_STATE_DURATION = ViewConfiguration.getTapTimeout()/2;
    private SelectorFrameLayoutCancellable cancelAction = new SelectorFrameLayoutCancelAction(this);
	/**
	 * Package-visible so the cancel action can compare move distances against it.
	 */
	int scaledTouchSlop;

	public SelectorFrameLayout(Context context) {
		super(context);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public SelectorFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public SelectorFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Set the pressed state after a short delay, unless the touch ends
		// or moves beyond the touch slop first
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			cancelAction.reset(event.getX(), event.getY());
			postDelayed(cancelAction,PRESSED_STATE_DURATION);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			cancelAction.cancel();
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			cancelAction.cancel(event.getX(), event.getY());
		}
		return super.dispatchTouchEvent(event);
	}

}
