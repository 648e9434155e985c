/*
 * Drives TunesPlayerService directly through onStartCommand with action intents. Each URL is
 * registered with ShadowMediaPlayer as a 60-second track that takes 100 ms to prepare. loaded()
 * advances the main looper by 200 ms, which lets the current song finish preparing, while an
 * action sent before that shows whether the service waits for the load. assertPlaying reads the
 * data source of the service's mediaPlayer field, and every test ends by sending ACTION_CLEAR.
 */
package com.oblaria.android.features.tunes.tunesplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oblaria.android.features.tunes.model.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tunes player plays the album from the song chosen; next and previous stop at the album's
 * ends and wait for the song loading; at a song's end the next one plays, or the same one again
 * when repeat is on. The same album sent again does not restart it.
 */
@RunWith(RobolectricTestRunner.class)
public class TunesPlayerServiceTest {

    /**
     * Three tracks, indexed 0 to 2 by play and assertPlaying.
     */
    private static final String[] URLS = {"https://www.example/tunes/1.mp3", "https://www.example/tunes/2.mp3", "https://www.example/tunes/3.mp3"};

    private TunesPlayerService service;

    @Before
    public void startService() {
        for (String url : URLS) {
            // MediaInfo(60000, 100) gives a 60 s duration and a 100 ms preparation delay, shorter
            // than the 200 ms that loaded() waits.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        }
        service = Robolectric.buildService(TunesPlayerService.class).create().get();
    }

    @After
    public void clear() {
        send("com.oblaria.android.ACTION_CLEAR");
    }

    private void send(String action) {
        // Every command uses flags 0 and start id 1, since the service is called directly rather
        // than started by the system.
        service.onStartCommand(new Intent(action, null, RuntimeEnvironment.getApplication(), TunesPlayerService.class), 0, 1);
    }

    /**
     * Sends ACTION_PLAY with the whole three-song album, the start index and the title
     * "Lullabies"; the unchanged title and list are what make a later call count as the same
     * album.
     */
    private void play(int position) {
        ArrayList<Song> songs = new ArrayList<>();
        for (int i = 0; i < URLS.length; i++) {
            Song song = new Song();
            song.setSongTitle("Song " + (i + 1));
            song.setSongUrl(URLS[i]);
            songs.add(song);
        }
        Intent play = new Intent("com.oblaria.android.ACTION_PLAY", null, RuntimeEnvironment.getApplication(), TunesPlayerService.class)
                .putExtra("audioList", songs).putExtra("position", position).putExtra("ALBUM_TITLE", "Lullabies");
        service.onStartCommand(play, 0, 1);
    }

    private void assertPlaying(int song) {
        assertEquals(DataSource.toDataSource(URLS[song]), ((ShadowMediaPlayer) Shadow.extract(service.mediaPlayer)).getDataSource());
    }

    private static void loaded() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void nextPreviousAndTheEndOfASong() {
        // Playback starts at song 1. The next action sent at once arrives while song 1 is still
        // preparing, so song 1 stays current.
        play(1);
        assertPlaying(1);
        send("com.oblaria.android.ACTION_NEXT");
        assertPlaying(1);
        loaded();

        // After the load, next moves to song 2, the last one; a further next stays there because
        // the album has no later song.
        send("com.oblaria.android.ACTION_NEXT");
        loaded();
        assertPlaying(2);
        send("com.oblaria.android.ACTION_NEXT");
        assertPlaying(2);

        // The same album sent again, now with position 0, keeps song 2 playing.
        play(0);
        assertPlaying(2);

        send("com.oblaria.android.ACTION_PREV");
        loaded();
        assertPlaying(1);

        // With repeat on, a completed song plays again, so song 1 stays song 1. The second repeat
        // action turns repeat off, so the next completion moves on to song 2.
        send("com.oblaria.android.ACTION_REPEAT_SONG");
        service.onCompletion(service.mediaPlayer);
        loaded();
        assertPlaying(1);
        send("com.oblaria.android.ACTION_REPEAT_SONG");
        service.onCompletion(service.mediaPlayer);
        loaded();
        assertPlaying(2);
    }

    @Test
    public void playPauseWhileASongLoadsLetsItLoadAndPlay() {
        // EMULATE makes the shadow treat a call made in the wrong state as a real player would,
        // through its error path, instead of ignoring it. That way a play/pause sent during
        // preparation behaves as on a device.
        Shadow.<ShadowMediaPlayer>extract(service.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        play(0);
        send("com.oblaria.android.ACTION_PLAY_PAUSE");
        loaded();
        assertPlaying(0);
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void theSongsProgressReachesTheScreenOnTheMainThread() throws InterruptedException {
        // A thread-safe list, since progress may be reported from another thread; each entry
        // records whether that call ran on the main looper.
        CopyOnWriteArrayList<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        service.listener = new IMediaListener() {
            public void onUpdateCurrentSong(int currentSongPosition, Song currentSong) {
            }

            public void onUpdatePlaying(boolean currentTrackPlaying) {
            }

            public void onUpdateSongProgress(int position) {
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }

            public void onRepeat(boolean repeat) {
            }

            public void onClosing() {
            }

            public void updateReady(boolean bool) {
            }
        };
        play(0);
        loaded();
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper on each round so
        // that updates posted to it are delivered.
        for (int i = 0; i < 100 && onMainThread.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Passes only if at least one update arrived and each of them ran on the main thread.
        assertTrue(!onMainThread.isEmpty() && !onMainThread.contains(false));
    }
}
