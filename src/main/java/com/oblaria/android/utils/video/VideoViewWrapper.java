/*
 * Frame layout that, unless flagged fullscreen, sets its height to 16:9 of its measured width;
 * VideoFragment sets the flag when entering and leaving fullscreen.
 */
package com.oblaria.android.utils.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoViewWrapper extends FrameLayout {
  boolean fullScreen = false;

  public VideoViewWrapper(Context context) {
    super(context);
  }

  public VideoViewWrapper(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoViewWrapper(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  static int getRatioHeight(int width) {
    // Integer division rounds down: width 1080 gives 9720 / 16 = 607.
    return (width * 9) / 16;
  }

  public boolean isFullScreen() {
    return fullScreen;
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (!fullScreen) {
      int width = getMeasuredWidth();
      // Only the wrapper's own size changes; super.onMeasure has already measured the children
      // with the original height spec.
      setMeasuredDimension(width, getRatioHeight(width));
    }
  }
}
