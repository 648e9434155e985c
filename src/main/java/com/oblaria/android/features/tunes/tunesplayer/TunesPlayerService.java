/*
 * Plays a playlist of songs through one MediaPlayer and mirrors its state in an ongoing
 * notification, for both bound clients and started intents. Custom intent actions from the app or
 * from notification buttons go through onStartCommand to setSong, playPause, next or previous,
 * seek, the repeat toggle or shutdown. setSong resets the player and prepares the new URL
 * asynchronously, and onPrepared then starts playback, sets ready and starts a ProgressHandler
 * that reports a percentage to the listener about once a second. The ready flag blocks next,
 * previous, pause and seek while a track loads. trackPointer, duration, progress, bitmap,
 * action_icon and repeat are shared by these paths and feed each notification rebuild.
 */
package com.oblaria.android.features.tunes.tunesplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.oblaria.android.R;
import com.oblaria.android.features.tunes.model.Song;
import com.cyrolor.framework.nnhomescreens.homescreen.model.CarouselDots;
import com.cyrolor.framework.nnnetwork.network.volley.ImageCacheManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.io.IOException;
import java.util.ArrayList;

public class TunesPlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer
        .OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Read from settings once, when the class loads, and used as the notification's content title.
     */
    public static final String NOTIFICATION_TITLE = SettingsManager.getInstance().getString("Tunes_Player_Notification_Title");
    private static final String TAG = TunesPlayerService.class.getSimpleName();
    /**
     * Bound clients in the same process get this instance through LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder(TunesPlayerService.this);
    IMediaListener listener;
    MediaPlayer mediaPlayer;
    /**
     * Track length in milliseconds, or 0 while no track is prepared; ProgressHandler skips its
     * update when this is 0, so it never divides by zero.
     */
    int duration;
    /**
     * Last reported position as a percentage from 0 to 100.
     */
    int progress;
    Bitmap placeHolder;
    /**
     * Replaced when a PLAY intent brings a different album; trackPointer indexes into it.
     */
    private ArrayList<Song> babyTunesCollections = new ArrayList<>();
    private int trackPointer;
    /**
     * False while a track is loading, true once it is prepared or after a player error.
     */
    private boolean ready;
    private String songTitle;
    private boolean isRecorded;
    private ProgressHandler progressHandler;
    private int action_icon;
    private String albumName;
    /**
     * When true, finishing a track replays it instead of advancing.
     */
    private boolean repeat;
    private PendingIntent pendingPlayPause;
    private PendingIntent pendingPlayNext;
    private PendingIntent pendingPlayPrev;
    private PendingIntent clearIntent;
    private NotificationManagerCompat notificationManager;
    private Intent notificationIntent;
    private PendingIntent pendingNotificationIntent;
    private Bitmap bitmap;
    private PendingIntent pendingRepeat;

    /**
     * onCreate replaces this player with a configured one; the ProgressHandler made here only
     * gives the first cancel checks a non-null task.
     */
    public TunesPlayerService() {
        this.mediaPlayer = new MediaPlayer();
        this.trackPointer = 0;
        this.progressHandler = new ProgressHandler(TunesPlayerService.this);
        this.ready = false;

    }

    @Override
    public void onCreate() {
        // The prepared, error and completion callbacks drive the whole play cycle, so they are
        // registered before any data source is set.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(TunesPlayerService.this);
        mediaPlayer.setOnErrorListener(TunesPlayerService.this);
        mediaPlayer.setOnCompletionListener(TunesPlayerService.this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        notificationManager = NotificationManagerCompat.from(this);

        // Each notification button restarts this service with its own action. All of them share
        // request code 0, but Intent matching compares actions, so they stay separate
        // PendingIntents.
        Intent pauseIntent = new Intent("com.oblaria.android.ACTION_PLAY_PAUSE", null, this, TunesPlayerService.class);
        pendingPlayPause = PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent nextIntent = new Intent("com.oblaria.android.ACTION_NEXT", null, this, TunesPlayerService.class);
        pendingPlayNext = PendingIntent.getService(this, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent prevIntent = new Intent("com.oblaria.android.ACTION_PREV", null, this, TunesPlayerService.class);
        pendingPlayPrev = PendingIntent.getService(this, 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent repeatIntent = new Intent("com.oblaria.android.ACTION_REPEAT_SONG", null, this, TunesPlayerService.class);
        pendingRepeat = PendingIntent.getService(this, 0, repeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent clearNotification = new Intent("com.oblaria.android.ACTION_CLEAR", null, this, TunesPlayerService.class);
        clearIntent = PendingIntent.getService(this, 0, clearNotification, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // After a sticky restart the system may pass a null intent, and then nothing is done.
        if (intent != null) {
            switch (intent.getAction()) {
                case "com.oblaria.android.ACTION_PLAY":

                    String albumTitle;
                    albumTitle = intent.getExtras().getString("ALBUM_TITLE");

                    // A PLAY for the album already loaded is ignored, so reopening the player does
                    // not restart the current track. A different album replaces the playlist and
                    // starts at the given position.
                    if (albumTitle != null && !albumTitle.equals(albumName)) {
                        albumName = albumTitle;
                        babyTunesCollections = (ArrayList<Song>) intent.getExtras().getSerializable("audioList");
                        isRecorded = intent.getBooleanExtra("isRecordedTune", false);
                        //Pending intent for clicking notification
                        notificationIntent = new Intent(TunesPlayerService.this, TunesPlayerActivity.class);
                        notificationIntent.putExtra("audioList", babyTunesCollections);
                        notificationIntent.putExtra("ALBUM_TITLE", albumName);
                        notificationIntent.putExtra("isRecordedTune", isRecorded);
                        // Tapping the notification reopens the player screen with the same
                        // playlist, album and recorded flag.
                        pendingNotificationIntent = PendingIntent.getActivity(TunesPlayerService.this, 0,
                                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // If audioList is missing, the playlist is null and setSong's lookup
                        // throws; the exception is only printed.
                        try {
                            final int position = intent.getIntExtra("position", 0);
                            setSong(position);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "com.oblaria.android.ACTION_PLAY_PAUSE":
                    playPause();
                    break;
                case "com.oblaria.android.ACTION_NEXT":
                    playNextSong();
                    break;
                case "com.oblaria.android.ACTION_PREV":
                    playPrevSong();
                    break;
                // The close button tears everything down and then stops the service.
                case "com.oblaria.android.ACTION_CLEAR":
                    cleanup();
                    stopSelf();
                    break;
                case "com.oblaria.android.ACTION_SET_TRACK":
                    setSong(intent.getIntExtra("position", 0));
                    break;
                case "com.oblaria.android.ACTION_SET_POSITION":
                    goToPosition(intent.getIntExtra("position", 0));
                    break;
                // Flips repeat, tells the listener, and redraws the notification so the repeat
                // button's tint changes.
                case "com.oblaria.android.ACTION_REPEAT_SONG":
                    repeat = !repeat;
                    if (listener != null) {
                        listener.onRepeat(repeat);
                    }
                    updateNotification();
                    break;
            }
        }
        // START_STICKY lets the system recreate the service after a kill, which is why a null
        // intent is handled above.
        return START_STICKY;
    }

    /**
     * Seeks to a percentage of the track, and only once it is prepared. For example, a 180000 ms
     * track with percent 25 seeks to 180000 * 25 / 100 = 45000 ms.
     */
    public void goToPosition(int percent) {
        if (ready) {
            int total = mediaPlayer.getDuration();
            int amount = total * percent / 100;
            mediaPlayer.seekTo(amount);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    /**
     * Marks the service ready again so the controls work, and resets the player to idle. Returning
     * false makes MediaPlayer call onCompletion next, which replays or advances.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        updatePlaying(false);
        updateReady(true);
        mediaPlayer.reset();
        return false;
    }

    /**
     * Starts playback, cancels any earlier polling task, records the duration, then starts a new
     * poller. The thread-pool executor keeps its endless loop off AsyncTask's default serial
     * executor.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();

        updateReady(true);
        progress = 0;
        if (this.progressHandler != null && !this.progressHandler.isCancelled()) {
            this.progressHandler.cancel(true);
        }
        duration = mediaPlayer.getDuration();
        this.progressHandler = new ProgressHandler(TunesPlayerService.this);
        this.progressHandler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        cleanup();
    }

    /**
     * Used both by the close action and onDestroy. It tells the listener the service is closing,
     * stops polling, removes notification 1 and releases the player.
     */
    private void cleanup() {
        if (listener != null) {
            listener.onClosing();
            listener = null;
        }
        if (this.progressHandler != null && !this.progressHandler.isCancelled()) {
            this.progressHandler.cancel(true);
        }
        this.progressHandler = null;
        notificationManager.cancel(1);
        mediaPlayer.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * track must lie in 0..size-1 or get throws, and notificationIntent must already exist from a
     * PLAY intent. Playing is set and ready cleared first, so controls are ignored until
     * onPrepared.
     */
    public void setSong(int track) {
        updatePlaying(true);
        updateReady(false);
        trackPointer = track;
        notificationIntent.putExtra("position", trackPointer);
        pendingNotificationIntent = PendingIntent.getActivity(TunesPlayerService.this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        final Song songModel = babyTunesCollections.get(trackPointer);
        if (this.progressHandler != null && !this.progressHandler.isCancelled()) {
            this.progressHandler.cancel(true);
        }
        // Zero duration stops the old poller from reporting progress against the new track.
        duration = 0;
        songTitle = songModel.getSongTitle();
        //Adding music entry to morelytics as entry with key as class name and value as song title
        Morelytics.trackEntry(getClass().getSimpleName(), "babyTuneTitle", songTitle);
        String song = songModel.getSongUrl();
        // The player is reset to idle whether or not it was playing, because setDataSource is only
        // allowed in that state.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(song);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "Error while setting source for media player", e);
        } catch (IllegalStateException e) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(song);
                mediaPlayer.prepareAsync();
            } catch (Exception ex) {

            }
        }
        if (listener != null) {
            listener.onUpdateCurrentSong(trackPointer, songModel);
        }
        // getting image with volley
        if (!TextUtils.isEmpty(songModel.getArtworkUrl())) {
            ImageCacheManager.getInstance().getImageLoader().get(songModel.getArtworkUrl(), new ImageLoader
                    .ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    updateBitmap(bitmap);
                    updateNotification();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    updateBitmap(placeHolder);
                    updateNotification();

                }
            }, CarouselDots.convertDIPToPixels(128.0), CarouselDots.convertDIPToPixels(128.0));
        } else {
            updateBitmap(placeHolder);
            updateNotification();
        }
    }

    /**
     * A null bitmap falls back to the placeholder, so the notification image always has the
     * artwork or the placeholder.
     */
    protected void updateBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (this.bitmap != placeHolder && this.bitmap != null) {
                if (this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }
            }
            this.bitmap = bitmap;
        } else {
            this.bitmap = placeHolder;
        }
    }

    /**
     * Keeps the flag and the bound listener in step.
     */
    private void updateReady(boolean flag) {
        ready = flag;
        if (listener != null) {
            listener.updateReady(flag);
        }
    }

    /**
     * Does nothing on the last track or while loading. With 5 songs at index 4, finishing without
     * repeat leaves playback stopped.
     */
    public void playNextSong() {
        if (trackPointer < babyTunesCollections.size() - 1) {
            if (ready) {
                setSong(trackPointer + 1);
            }
        }
    }

    /**
     * Does nothing on the first track or while a track is loading.
     */
    public void playPrevSong() {
        if (trackPointer > 0) {
            if (ready) {
                setSong(trackPointer - 1);
            }
        }
    }

    /**
     * Pausing and playing are ignored while a track is loading.
     */
    public void playPause() {
        if (mediaPlayer.isPlaying()) {
            if (ready) {
                mediaPlayer.pause();
                updatePlaying(false);
            }
        } else if (ready) {
            mediaPlayer.start();
            updatePlaying(true);
        }
    }

    /**
     * The icon shows what a tap will do: pause while playing, play while paused.
     */
    private void updatePlaying(boolean flag) {
        if (flag) {
            action_icon = android.R.drawable.ic_media_pause;
        } else {
            action_icon = android.R.drawable.ic_media_play;
        }
        if (listener != null) {
            listener.onUpdatePlaying(flag);
        }
        updateNotification();
    }

    /**
     * Builds a new notification from the current state each time. Posting with id 1 replaces the
     * earlier one instead of adding another.
     */
    final void updateNotification() {
        RemoteViews notificationView = new RemoteViews(
                getApplicationContext().getPackageName(),
                R.layout.notification);
        notificationView.setOnClickPendingIntent(R.id.play_pause, pendingPlayPause);
        notificationView.setOnClickPendingIntent(R.id.next, pendingPlayNext);
        notificationView.setOnClickPendingIntent(R.id.previous, pendingPlayPrev);
        notificationView.setOnClickPendingIntent(R.id.close, clearIntent);
        notificationView.setOnClickPendingIntent(R.id.repeat_btn, pendingRepeat);
        // Play pause icon
        notificationView.setImageViewResource(R.id.play_pause, action_icon);

        // song image
        notificationView.setImageViewBitmap(R.id.image, bitmap);
        // Set song title and song information via remote view
        int repeatColor = repeat ? Color.WHITE : ContextCompat.getColor(this, R.color.colorPrimary);
        // The repeat button is tinted white when repeat is on and the primary color when it is
        // off.
        notificationView.setInt(R.id.repeat_btn, "setColorFilter", repeatColor);
        notificationView.setTextViewText(R.id.album_title, albumName);
        notificationView.setTextViewText(R.id.song_title, songTitle);
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(NOTIFICATION_TITLE)
                .setContentText(songTitle)
                .setOngoing(true)
                .setCustomBigContentView(notificationView)
                .setSmallIcon(R.drawable.notification)
                .setContentIntent(pendingNotificationIntent)
                .addAction(action_icon, "Play/pause", pendingPlayPause)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", clearIntent)
                .build();

        notificationManager.notify(1, notification);
    }


    /**
     * Pushes the current song and progress to the new listener at once. The playlist must not be
     * empty, or get throws.
     */
    public void setListener(IMediaListener iMediaListener) {
        this.listener = iMediaListener;
        listener.onUpdateCurrentSong(trackPointer, babyTunesCollections.get(trackPointer));
        listener.onUpdateSongProgress(progress);
    }


    public void removeListener() {
        listener = null;
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Polling stops and duration is cleared before deciding, so no stale percentage is
        // reported during the switch.
        if (this.progressHandler != null && !this.progressHandler.isCancelled()) {
            this.progressHandler.cancel(true);
        }
        duration = 0;
        if (repeat) {
            setSong(trackPointer);
        } else {
            playNextSong();
        }

    }


    /**
     * Returns the service object itself, so it only works for clients in the same process.
     */
    public static class LocalBinder extends Binder {
        final TunesPlayerService service;

        public LocalBinder(TunesPlayerService service) {
            this.service = service;
        }

        TunesPlayerService getService() {
            return service;
        }
    }

    /**
     * Polls the player about once a second until cancelled. The loop runs in the background, and
     * each publishProgress call runs onProgressUpdate on the main thread.
     */
    public static class ProgressHandler extends AsyncTask<Void, Void, Void> {
        final TunesPlayerService service;

        public ProgressHandler(TunesPlayerService service) {
            this.service = service;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            int total = service.duration;
            if (total > 0) {
                // For example, position 30000 ms in a 120000 ms track gives 30000 * 100 / 120000 =
                // 25.
                service.progress = service.mediaPlayer.getCurrentPosition() * 100 / total;
                if (service.listener != null)
                    service.listener.onUpdateSongProgress(service.progress);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // cancel(true) interrupts the sleep; the exception is swallowed and the loop condition
            // then ends the task.
            while (!isCancelled()) {
                publishProgress();
                try {
                    Thread.yield();
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {

                }
            }
            return null;
        }
    }
}
