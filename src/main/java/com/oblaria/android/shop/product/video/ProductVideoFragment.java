/*
 * Shows a product video full screen and closes the host activity once playback ends, or once the
 * user dismisses the error dialog after a playback failure. newInstance creates the fragment and
 * packs the video URL into its arguments. onViewCreated runs the inherited setup first, then
 * points the inherited view fields at this layout's views. The error and completion listeners are
 * registered last, so they are the ones in effect on the VideoView.
 */
package com.oblaria.android.shop.product.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.oblaria.android.R;
import com.oblaria.android.utils.video.VideoFragment;
import com.oblaria.android.utils.video.VideoViewWrapper;

/**
 * Product video screen: binds the inherited layout's video view, container and progress bar again,
 * with a plain MediaController, then adds error and completion handling that both close the host
 * activity.
 */
public class ProductVideoFragment extends VideoFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The controller and the VideoView are linked both ways, so the on-screen controls drive
        // this player.
        MediaController mediaController = new MediaController(getActivity());
        videoPlayer = (VideoView) view.findViewById(R.id.videoview);
        videoPlayer.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoPlayer);
        videoWrapper = (VideoViewWrapper) view.findViewById(R.id.video_wrapper);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Runs after the three fields are reassigned, so it works on the views just looked up.
        setListeners();
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("Can't play this video")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .show();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, which would close the activity before the user taps OK.
                return true;
            }
        });
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // getActivity() is null once the fragment is detached, so a completion arriving
                // after removal is ignored.
                if (isAdded()) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The URL goes into the arguments Bundle under VIDEO_URL, which the system keeps when it
     * re-creates the fragment.
     */
    public static VideoFragment newInstance(String videoUrl) {
        VideoFragment videoFragment = new ProductVideoFragment();
        Bundle params = new Bundle();
        params.putString("VIDEO_URL", videoUrl);
        videoFragment.setArguments(params);
        return videoFragment;
    }
}
