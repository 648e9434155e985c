/*
 * Plays the videos of one TV category and lists them beside the player, on top of the
 * VideoFragment base class. The category comes in through the arguments bundle. currentPosition
 * tracks the current video; list taps and the media controller's previous and next listeners
 * change it, then call setVideoUrl and startVideo. setVideoUrl highlights and scrolls to the row,
 * writes the URL and a zero position into the arguments, and logs an analytics entry. A status
 * listener blocks list taps between setting a data source and the player being prepared or
 * failing.
 */
package com.oblaria.android.features.tv;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblaria.android.R;
import com.oblaria.android.features.tv.model.OblariaTVCategory;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.video.CustomMediaController.ChangeVideoListener;
import com.oblaria.android.utils.video.VideoFragment;
import com.oblaria.android.utils.video.VideoStatusListener;
import com.cyrolor.morelyticssdk.Morelytics;

public class OblariaTVVideoFragment extends VideoFragment {

    private OblariaTVVideoListAdapter adapter;
    OblariaTVCategory category;
    ListView videoList;
    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemClickListener emptyClickListener;

    public static OblariaTVVideoFragment newInstance(OblariaTVCategory category) {
        OblariaTVVideoFragment fragment = new OblariaTVVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("TV_CATEGORY", category);
        fragment.setArguments(args);
        return fragment;
    }

    public OblariaTVVideoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned in onCreate, before any view exists; its callbacks use videoList, which is set
        // only later in onViewCreated.
        listener = new VideoStatusListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoList.setOnItemClickListener(onItemClickListener);
            }

            @Override
            public void onSetDataSource() {
                // Swaps in the no-op listener so a second tap can't change the video while the
                // current one loads; onPrepared and onError restore the real listener.
                videoList.setOnItemClickListener(emptyClickListener);
            }

            @Override
            public void onError(MediaPlayer mp) {
                videoList.setOnItemClickListener(onItemClickListener);
            }
        };

        // Reset on every creation, so a recreated fragment starts again from the first video.
        currentPosition = 0;
        if (getArguments() != null) {
            category = (OblariaTVCategory) getArguments().get("TV_CATEGORY");
        }

        CrashlyticsTrail.dropBreadCrumb("MCTV", "Viewed video");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mctv_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                currentPosition = position;
                setVideoUrl();
                startVideo();
            }
        };
        // Ignores taps while a video is being loaded
        emptyClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        };

        videoList = (ListView) view.findViewById(R.id.video_list);
        videoList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // goToNext and goToPrev are field initializers, so they already exist here even though
        // they are declared further down.
        mediaController.setPrevNextListeners(goToNext, goToPrev);

        if (category != null && category.getVideos() != null && category.getVideos().size() > 0) {
            adapter = new OblariaTVVideoListAdapter(category.getVideos());
            videoList.setAdapter(adapter);
            videoList.setOnItemClickListener(onItemClickListener);
            // Loads the URL of the first video, since currentPosition is 0; unlike the tap and
            // previous/next paths, startVideo is not called here.
            setVideoUrl();
        }
    }
    @Override
    protected void fullscreen() {
        super.fullscreen();
        // Hides the list in fullscreen; returnFromFullscreen shows it again.
        videoList.setVisibility(View.GONE);
    }

    @Override
    protected void returnFromFullscreen() {
        super.returnFromFullscreen();
        videoList.setVisibility(View.VISIBLE);
    }

    int currentPosition;
    private ChangeVideoListener goToPrev = new ChangeVideoListener() {
        @Override
        public void onClick(View v) {
            if (isEnabled()) {
                currentPosition--;
                setVideoUrl();
                startVideo();
            }
        }

        @Override
        public boolean isEnabled() {
            // Disabled at the first video; onClick also checks isEnabled, so a press at position 0
            // does nothing.
            return currentPosition > 0;
        }
    };

    private ChangeVideoListener goToNext = new ChangeVideoListener() {
        @Override
        public void onClick(View v) {
            if (isEnabled()) {
                currentPosition++;
                setVideoUrl();
                startVideo();
            }
        }

        @Override
        public boolean isEnabled() {
            // With 5 videos, next stays enabled while currentPosition is below 4 and turns off on
            // the last one.
            return currentPosition < category.getVideos().size() - 1;
        }
    };

    final void setVideoUrl() {
        adapter.setSelection(currentPosition);
        videoList.smoothScrollToPosition(currentPosition);
        // Stores the chosen URL in the arguments bundle and sets the stored position back to 0, so
        // every video switch writes fresh values there.
        getArguments().putString("VIDEO_URL", category.getVideos().get(currentPosition).getVideoUrl());
        getArguments().putInt("VIDEO_POSITION", 0);
        Morelytics.trackEntry(getClass().getSimpleName(), "tvTitle", category.getTitle());
    }
}
