/*
 * A horizontal scroll view that passes each change in scroll position to an optional listener set
 * through setScrollListener. Touch interception keeps the base class decision.
 */
package com.oblaria.android.features.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class FeaturesScrollView extends HorizontalScrollView {

	private FeaturesScrollListener scrollListener;

	public FeaturesScrollView(Context context) {
		super(context);
	}

	public FeaturesScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeaturesScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The method returns the base class decision unchanged.
		boolean result = super.onInterceptTouchEvent(ev);
		StringBuilder debugString = new StringBuilder();
		debugString.append("Intercept: ");
		debugString.append(String.valueOf(result).toUpperCase());
		debugString.append(" event type: ");
		debugString.append(String.valueOf(ev.getAction()));
		return result;
	}

	public void setScrollListener(FeaturesScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scroll changes go unreported.
		if (this.scrollListener != null) {
			this.scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
	 * previous ones.
	 */
	public interface FeaturesScrollListener {

		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
