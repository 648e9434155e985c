/*
 * A RelativeLayout that draws an optional foreground drawable over its children and delays its
 * pressed state until a touch has been held briefly within the touch slop. The foreground comes
 * from the foreground attribute or from setForegroundDrawable. It follows the view's drawable
 * state and covers the whole view, or is inset by a nine-patch background's padding. It is painted
 * after the children. The delayed press uses a SelectorRelativeLayoutCancelAction with the same
 * reset, post and cancel steps as the frame layout.
 */
package com.cyrolor.framework.nnviews.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.cyrolor.framework.nnviews.R;

public class SelectorRelativeLayout extends RelativeLayout {
	
	public static final int PRESSED_STATE_DURATION = ViewConfiguration.getTapTimeout()/2;
	private Drawable mForegroundSelector;

	private Rect mRectPadding;
	private boolean mUseBackgroundPadding = false;
	
	private SelectorRelativeLayoutCancellable cancelAction = new SelectorRelativeLayoutCancelAction(this);
	int scaledTouchSlop;

	public SelectorRelativeLayout(Context context) {
		super(context);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SelectorRelativeLayout(Context context, AttributeSet attrs) {
		// Delegates to the three-argument constructor with a zero default style, so the foreground
		// attribute and the background padding are also read here.
		this(context, attrs, 0);
	}
	
	public SelectorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SelectorRelativeLayout, defStyle, 0);

		Drawable background = attributes.getDrawable(R.styleable.SelectorRelativeLayout_foreground);
		if (background != null) {
			setForegroundDrawable(background);
		}
		attributes.recycle();

		// The padding is captured once, from whatever background is set when construction
		// finishes. A background set later does not change the inset.
		if (this.getBackground() instanceof NinePatchDrawable) {
			final NinePatchDrawable patchy = (NinePatchDrawable) this.getBackground();
			if (patchy != null) {
				mRectPadding = new Rect();
				// getPadding returns false when the nine-patch defines no padding, which leaves
				// the foreground at the full view bounds.
				if (patchy.getPadding(mRectPadding)) {
					mUseBackgroundPadding = true;
				}
			}
		}

	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Passing the view's state to a stateful foreground is what makes the delayed
		// setPressed(true) visible.
		if (mForegroundSelector != null && mForegroundSelector.isStateful()) {
			final int[] state = getDrawableState();
			mForegroundSelector.setState(state);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// Bounds must follow size changes. For example, a 200x100 view with 10 px padding on each
		// side gets bounds (10,10,190,90).
		if (mForegroundSelector != null) {
			if (mUseBackgroundPadding) {
				mForegroundSelector.setBounds(mRectPadding.left, mRectPadding.top, w - mRectPadding.right, h
						- mRectPadding.bottom);
			}
			else {
				mForegroundSelector.setBounds(0, 0, w, h);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the foreground on top of them.
		super.dispatchDraw(canvas);

		if (mForegroundSelector != null) {
			mForegroundSelector.draw(canvas);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable drawable) {
		// If the Drawable is one we've set, we need to verify it
		// by returning true.
		return super.verifyDrawable(drawable) || drawable == mForegroundSelector;
	}

	/**
	 * Jumps the foreground drawable to its current state as well.
	 * @see android.graphics.drawable.Drawable#jumpToCurrentState()
	 */
	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();

		if (mForegroundSelector != null) {
			mForegroundSelector.jumpToCurrentState();
		}
	}

	/**
	 * Sets a drawable to be drawn over the content of this view.
	 *
	 * @param drawable new Drawable to use as the foreground, or null to remove it
	 */
	public void setForegroundDrawable(Drawable drawable) {

		// If that's what we have, there's no point continuing
		if (mForegroundSelector == drawable) return;

		// Clearing the old drawable's callback and scheduled work stops it from invalidating this
		// view after it has been replaced.
		if (mForegroundSelector != null) {
			mForegroundSelector.setCallback(null);
			unscheduleDrawable(mForegroundSelector);
		}
		mForegroundSelector = drawable;

		if (drawable != null) {

			setWillNotDraw(false);
			drawable.setCallback(this);
			// These bounds use the current size, which is zero before the first layout.
			// onSizeChanged later applies the real size.
			if (mUseBackgroundPadding) {
				drawable.setBounds(mRectPadding.left, mRectPadding.top, getWidth() - mRectPadding.right,
						getHeight() - mRectPadding.bottom);
			}
			else {
				drawable.setBounds(0, 0, getWidth(), getHeight());
			}

			if (drawable.isStateful()) {
				drawable.setState(getDrawableState());
			}
		}
		else {
			setWillNotDraw(true);
		}

		requestLayout();
		invalidate();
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
