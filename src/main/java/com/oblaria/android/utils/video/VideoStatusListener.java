package com.oblaria.android.utils.video;

import android.media.MediaPlayer;

/**
 * Optional playback callbacks. VideoFragment calls each one only when a listener is set.
 */
public interface VideoStatusListener {
  /**
   * Used to indicate that video prepare method was invoked.
   */
  public void onSetDataSource();

  public void onPrepared(MediaPlayer mediaPlayer);

  public void onError(MediaPlayer mediaPlayer);
}
