/*
 * Plays the URL from the fragment arguments in a VideoView with a CustomMediaController, switching
 * between an inline 16:9 layout and fullscreen. The fullscreen button calls goFullscreen, which
 * only requests an orientation. The resulting configuration change then updates the wrapper,
 * button icon, window flag and toolbar together. The playback position survives pause and resume
 * inside the same arguments bundle, and orientation follows the sensor while the fragment is
 * started.
 */
package com.oblaria.android.utils.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class VideoFragment extends Fragment implements CustomMediaController.FullscreenListener {
  static final String TAG = VideoFragment.class.getSimpleName();

  protected VideoView videoPlayer;
  protected ProgressBar progressBar;
  protected VideoViewWrapper videoWrapper;
  protected CustomMediaController mediaController;
  protected VideoStatusListener listener;
  private int initialOrientation;

  public static VideoFragment newInstance(String videoUrl) {
    final VideoFragment videoFragment = new VideoFragment();
    Bundle b = new Bundle();
    b.putString("VIDEO_URL", videoUrl);
    videoFragment.setArguments(b);
    return videoFragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Captured before the override below so onStop can put the activity's own orientation request
    // back.
    initialOrientation = getActivity().getRequestedOrientation();
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_global_video, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mediaController = new CustomMediaController(getActivity(), false);
    // The listener must be set before setAnchorView runs in onPrepared, because anchoring reads
    // isFullScreen from it to pick the button icon.
    mediaController.setFullscreenListener(this);

    videoPlayer = (VideoView) view.findViewById(R.id.videoview);
    videoPlayer.setMediaController(mediaController);
    mediaController.setMediaPlayer(videoPlayer);
    videoWrapper = (VideoViewWrapper) view.findViewById(R.id.video_wrapper);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

    setListeners();
  }

  protected void loadVideo(String filePath, int position) {
    // A null or empty path does nothing, and the progress bar stays as it was.
    if (filePath != null && !filePath.isEmpty()) {
      progressBar.setVisibility(View.VISIBLE);
      videoPlayer.setVideoPath(filePath);

      if (listener != null) {
        listener.onSetDataSource();
      }

      // The position is in milliseconds; 0 on first play starts from the beginning.
      videoPlayer.seekTo(position);
      videoPlayer.requestFocus();
      videoPlayer.start();
    }
  }

  @Override public void onResume() {
    super.onResume();

    if (getArguments() != null) {
      startVideo();
    }
  }

  public void startVideo() {
    String url = getArguments().getString("VIDEO_URL");
    // getInt returns 0 when the key is absent, which holds until onPause first stores a position.
    int pos = getArguments().getInt("VIDEO_POSITION");
    loadVideo(url, pos);
  }

  @Override public void onPause() {
    super.onPause();
    // Saving into the arguments lets the next onResume restart at this point; for example, pausing
    // at 42000 ms leads to seekTo(42000) on resume.
    getArguments().putInt("VIDEO_POSITION", videoPlayer.getCurrentPosition());
    videoPlayer.stopPlayback();
  }

  @Override public void onStart() {
    super.onStart();
    // onStop restores the original orientation, so the sensor orientation is requested again here.
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
  }

  @Override public void onStop() {
    super.onStop();
    videoPlayer.stopPlayback();
    getActivity().setRequestedOrientation(initialOrientation);
    // Leaving fullscreen here clears the window flag and restores the toolbar, so the activity
    // does not stay fullscreen after the video stops.
    returnFromFullscreen();
  }

  protected void setListeners() {
    videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(MediaPlayer mediaPlayer) {
        // Anchoring waits until the media is prepared, then attaches the controller and its
        // fullscreen button to the wrapper.
        mediaController.setAnchorView(videoWrapper);
        progressBar.setVisibility(View.INVISIBLE);
        if (listener != null) {
          listener.onPrepared(mediaPlayer);
        }
      }
    });

    videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(MediaPlayer mp) {
        mediaController.show();
      }
    });

    videoPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        new StringBuilder("Media Info : ").append(what).append(" Extra : ").append(extra);
        return false;
      }
    });

    videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (listener != null) {
          listener.onError(mediaPlayer);
        }

        // Only an unsupported-format error shows the dialog; other errors just reach the listener.
        // Pressing OK leaves the screen through the activity's back handling.
        if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          builder.setMessage(SettingsManager.getInstance().getString("VideoFormatError"));
          builder.setCancelable(true);
          builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
              getActivity().onBackPressed();
            }
          });
          AlertDialog alert = builder.create();
          alert.show();
        }

        new StringBuilder("Media Info : ").append(what).append(" Extra : ").append(extra);
        return false;
      }
    });
  }

  /**
   * Reads the window's fullscreen flag rather than the wrapper state, so it reflects what
   * fullscreen() or returnFromFullscreen() last set on the window.
   */
  @Override public boolean isFullScreen() {
    return ((getActivity().getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
  }

  /**
   * Only changes the requested orientation; the layout switch follows in onConfigurationChanged.
   */
  @Override public void goFullscreen(boolean fullscreen) {
    if (fullscreen) {
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      // Exiting drops the landscape request instead of forcing portrait; the layout leaves
      // fullscreen only when a portrait configuration change arrives.
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // isAdded guards against a detached fragment; orientations other than landscape and portrait
    // leave the layout unchanged.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && this.isAdded()) {
      fullscreen();
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && this.isAdded()) {
      returnFromFullscreen();
    }
  }

  protected void returnFromFullscreen() {
    // The wrapper flag is set first because updateFullscreen reads it back to choose the icon;
    // with false, onMeasure returns to the 16:9 height.
    videoWrapper.setFullScreen(false);
    mediaController.updateFullscreen(videoWrapper.isFullScreen());
    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ((MCActivity) getActivity()).enableToolbar();
  }

  protected void fullscreen() {
    // Setting the wrapper flag stops onMeasure from forcing 16:9, so the wrapper keeps the size
    // its parent gives it, and the button shows the exit icon.
    videoWrapper.setFullScreen(true);
    mediaController.updateFullscreen(videoWrapper.isFullScreen());
    getActivity().getWindow()
        .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ((MCActivity) getActivity()).disableToolbar();
  }
}
