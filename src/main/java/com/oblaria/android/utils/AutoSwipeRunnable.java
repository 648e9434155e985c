/*
 * Advances a ViewPager one page at a time on a Handler, wrapping from the last page back to the
 * first. Each run swipes once and posts itself again, so the owner posts it once to start the loop
 * and calls kill to stop it. pauseFor makes the next run wait instead of swiping. The pager and
 * handler are held through weak references, so the runnable does not keep them alive, and once
 * either is gone the loop ends.
 */
package com.oblaria.android.utils;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.lang.ref.WeakReference;

public class AutoSwipeRunnable implements Runnable {

	private static final String TAG = AutoSwipeRunnable.class.getSimpleName();

	/**
	 * Seconds between swipes; 0 selects the 5-second default.
	 */
	private int autoSwipeTime;

	public synchronized int getPauseTime() {
		return pauseTime;
	}

	public synchronized void setPauseTime(int pauseTime) {
		this.pauseTime = pauseTime;
	}

	private int pauseTime;
	private WeakReference<ViewPager> autoSwipePagerRef;
	private WeakReference<Handler> autoSwipeHandlerRef;
	private boolean killed;

	public AutoSwipeRunnable(ViewPager viewpager, int autoSwipeTime, Handler autoSwipeHandler) {
		this.autoSwipePagerRef = new WeakReference<>(viewpager);
		this.autoSwipeTime = autoSwipeTime;
		this.autoSwipeHandlerRef = new WeakReference<>(autoSwipeHandler);
		this.killed = false;
	}

	@Override
	public void run() {
		if (!killed) {
			// When paused, the run only reposts itself after pauseTime seconds and clears the
			// pause, so swiping resumes on that later run; for example, pauseFor(10) delays the
			// next swipe by 10 seconds.
			if (getPauseTime() == 0) {
				ViewPager autoSwipePager = autoSwipePagerRef.get();
				if (autoSwipePager != null) {
					// With one page or none nothing is reposted, so the loop stops until it is
					// posted again.
					if (autoSwipePager.getAdapter().getCount() > 1) {
						autoSwipe(autoSwipePager);
						Handler autoSwipeHandler = autoSwipeHandlerRef.get();
						if (autoSwipeHandler != null) {
							if (autoSwipeTime == 0) {
								autoSwipeHandler.postDelayed(this, 5000);
							} else {
								// For example, an autoSwipeTime of 3 reposts after 3000 ms.
								autoSwipeHandler.postDelayed(this, autoSwipeTime * 1000);
							}
						}
					}
				}
			} else {
				Handler autoSwipeHandler = autoSwipeHandlerRef.get();
				if (autoSwipeHandler != null) {
					autoSwipeHandler.postDelayed(this, pauseTime * 1000);
					setPauseTime(0);
				}
			}
		}
	}

	private void autoSwipe(ViewPager autoSwipePager) {
		int lastPosition = autoSwipePager.getAdapter().getCount() - 1;
		int currentPosition = autoSwipePager.getCurrentItem();
		try {
			// For example, with 4 pages, index 3 wraps back to 0.
			if (currentPosition < lastPosition) {
				autoSwipePager.setCurrentItem(currentPosition + 1, true);
			} else {
				autoSwipePager.setCurrentItem(0, true);
			}
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "Trying to set current item for auto swipe failed. Was user touching this when it happened?", e);
		}
	}

	public void kill() {
		// Takes effect at the next run; a callback already posted is not removed from the handler.
		killed = true;
	}

	/*
	Special method to allow AutoSwipeRunnables to be paused for a certain amount of time
	 */
	public void pauseFor(int seconds) {
		setPauseTime(seconds);
	}
}
