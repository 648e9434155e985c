/*
 * A delayed runnable posted on each down. It sets the owning layout pressed only if no up, cancel,
 * or move of at least the touch slop on either axis has flagged it since the last reset.
 */
package com.cyrolor.framework.nnviews.layout;

class SelectorRelativeLayoutCancelAction implements SelectorRelativeLayoutCancellable {
	
	boolean cancelled;
	private float x;
	private float y;
	
	final SelectorRelativeLayout owner;
	
	SelectorRelativeLayoutCancelAction(SelectorRelativeLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!cancelled) {
			owner.setPressed(true);
		}
	}

	@Override
	public void reset(float x, float y) {
		cancelled = false;
		this.x = x;
		this.y = y;
	}

	@Override
	public void cancel() {
		cancelled = true;
		owner.setPressed(false);
	}

	@Override
	public void cancel(float x , float y) {
		
		if (Math.abs(x  - this.x) >= owner.scaledTouchSlop || Math.abs(y  - this.y) >= owner.scaledTouchSlop) {
			cancel();
		}
	}

}
