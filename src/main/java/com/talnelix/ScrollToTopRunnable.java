/*
 * Scrolls a ScrollView to its top; AgeCheck posts it so it runs after layout.
 */
package com.talnelix;

import android.widget.ScrollView;

class ScrollToTopRunnable implements Runnable
{
	private final ScrollView scroller;
	ScrollToTopRunnable(final ScrollView pScroller)
	{
		scroller = pScroller;
	}

	public void run() {
		scroller.fullScroll(ScrollView.FOCUS_UP);
	}
};
