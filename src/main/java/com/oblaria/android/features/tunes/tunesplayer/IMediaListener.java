package com.oblaria.android.features.tunes.tunesplayer;

import com.oblaria.android.features.tunes.model.Song;

/**
 * Implemented by interested Views to listen for Music changes.
 */
public interface IMediaListener {
    void onUpdateCurrentSong(int currentSongPosition, Song currentSong);

    void onUpdatePlaying(boolean currentTrackPlaying);

    /**
     * The activity uses this value directly as the seek bar progress.
     */
    void onUpdateSongProgress(int position);

    void onRepeat(boolean repeat);

    void onClosing();

    /**
     * true enables seek, play, next and prev and dismisses the progress dialog; false disables
     * those controls.
     */
    void updateReady(boolean bool);
}
