package com.oblaria.android.utils.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.oblaria.android.R;

/**
 * Adds a fullscreen toggle button to the standard controller. Its icon and visibility follow a
 * FullscreenListener.
 */
public class CustomMediaController extends MediaController {

  protected ImageView fullScreenButton;
  protected FullscreenListener fullscreenListener;
  protected View root = this;
  private Context context;
  /**
   * Toggles from the listener's current state rather than from the icon shown. The button is only
   * visible and enabled when a listener is set.
   */
  private View.OnClickListener fullScreenListener = new View.OnClickListener() {
    public void onClick(View v) {
      if (fullscreenListener.isFullScreen()) {
        fullscreenListener.goFullscreen(false);
      } else {
        fullscreenListener.goFullscreen(true);
      }
    }
  };

  public CustomMediaController(Context context, boolean useFastForward) {
    super(context, useFastForward);
    this.context = context;
  }

  /**
   * Requires setFullscreenListener to have been called first, because the listener is read at the
   * end. Each call creates and adds a new button.
   */
  @Override public void setAnchorView(View view) {
    super.setAnchorView(view);
    FrameLayout.LayoutParams params;
    fullScreenButton = new ImageView(context);
    fullScreenButton.bringToFront();
    fullScreenButton.setOnClickListener(fullScreenListener);
    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.RIGHT | Gravity.TOP;
    float scale = context.getResources().getDisplayMetrics().density;
    // Margins are 15dp and 20dp converted to pixels and truncated. At density 1.5 that gives 22px
    // right and 30px top.
    int pixelsRight = (int) (15 * scale);
    int pixelsTop = (int) (20 * scale);
    params.rightMargin = pixelsRight;
    params.topMargin = pixelsTop;
    addView(fullScreenButton, params);
    updateFullscreen(fullscreenListener.isFullScreen());
  }

  /**
   * Updates fullscreen button.
   *
   * @param fullscreen true to set fullscreen button, false to set no fullscreen button
   */
  public void updateFullscreen(boolean fullscreen) {
    // Does nothing until setAnchorView has created the button.
    if (root != null && fullScreenButton != null) {
      if (fullscreenListener == null) {
        fullScreenButton.setEnabled(false);
        fullScreenButton.setVisibility(View.GONE);
      } else {
        fullScreenButton.setEnabled(true);
        fullScreenButton.setVisibility(View.VISIBLE);
        // In fullscreen the button shows the exit icon; otherwise it shows the enter icon.
        if (fullscreen) {
          fullScreenButton.setImageResource(R.drawable.tab_arrow_exit_fullscreen);
        } else {
          fullScreenButton.setImageResource(R.drawable.tab_arrow_fullscreen);
        }
      }
    }
  }

  /**
   * Sets fullscreen listener for media controller.
   *
   * @param fullscreenListener listener controlling the fullscreen button
   */
  public void setFullscreenListener(FullscreenListener fullscreenListener) {
    this.fullscreenListener = fullscreenListener;
  }

  /**
   * Fullscreen listener needed for fullscreen button controlling.
   */
  public interface FullscreenListener {
    /**
     * Checks if video is currently played in fullscreen or not.
     *
     * @return true if is fullscreen, false otherwise
     */
    boolean isFullScreen();

    /**
     * Sets fullscreen mode.
     *
     * @param fullscreen true to set fullscreen, false to exit fullscreen
     */
    void goFullscreen(boolean fullscreen);
  }

  /**
   * A prev/next listener that can tell whether there is a video to change to.
   */
  public interface ChangeVideoListener extends View.OnClickListener {
    boolean isEnabled();
  }
}
