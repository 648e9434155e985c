/*
 * Contract for the relative layout's delayed press action: reset, cancel and slop-checked cancel.
 */
package com.cyrolor.framework.nnviews.layout;

interface SelectorRelativeLayoutCancellable extends Runnable {
	
	public void reset(float x , float y);
	public void cancel();
	public void cancel(float x , float y);

}
