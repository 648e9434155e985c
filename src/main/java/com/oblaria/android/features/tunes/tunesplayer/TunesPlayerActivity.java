/*
 * Shows a playlist with play, pause, next, previous, repeat and seek controls, and drives playback
 * by sending action intents to TunesPlayerService instead of calling it directly. onCreate reads
 * the song list, start position, album title and recorded flag from the launch extras and hands
 * them back to the service through startService(), which starts it and binds once. Once bound, the
 * activity registers itself as the service's IMediaListener, and those callbacks update the
 * selection, title, cover art, seek bar, play icon and control enabling. For recorded tunes an
 * options menu toggles an edit mode in which taps delete files instead of choosing tracks, and the
 * service is stopped while editing.
 */
package com.oblaria.android.features.tunes.tunesplayer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.tunes.BabyTunesListAdapter;
import com.oblaria.android.features.tunes.RecordedTunesHolder;
import com.oblaria.android.features.tunes.model.Song;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnnetwork.network.volley.ImageCacheManager;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

/**
 * Tunes Player Activity.
 */
public class TunesPlayerActivity extends MCActivity implements IMediaListener {

    BabyTunesListAdapter adapter;
    Drawable playDrawable;
    ImageButton playPause;
    ImageView coverView;
    Drawable pauseDrawable;
    /**
     * True while the recorded-tunes delete mode is on; it switches list taps from track selection
     * to deletion and stops onClosing from finishing the activity.
     */
    boolean edit_on = false;
    private ListView listView;
    private ArrayList<Song> babyTunesCollections;
    /**
     * Start index from the launch extras; it is only set in onCreate, so each restart through
     * startService() begins from this same position.
     */
    private int songPosition;
    private ImageButton prev;
    private ImageButton next;
    private ImageButton repeat;
    private View controls;
    private SeekBar seekBar;
    /**
     * Set before bindService is called and cleared in unbindService, so startService() binds at
     * most once until the next unbind.
     */
    private boolean bound = false;
    /**
     * True for recorded tunes; it gates the storage permission request and the options menu, and
     * is passed to the adapter.
     */
    private boolean isRecorded = false;
    private String albumTitle;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Last play state reported by the service, set true when playback is requested; onDestroy
     * sends ACTION_CLEAR only when it is false.
     */
    private boolean playing;
    /**
     * The connected tunes player service, or null when not connected
     */
    private TunesPlayerService boundService;
    /**
     * The current Song title
     */
    private TextView songTitle;
    /**
     * Connection to the tunes player service
     */
    private ServiceConnection connection = new ServiceConnection() {
        TunesPlayerService service;

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((TunesPlayerService.LocalBinder) binder).getService();
            // Registering the activity as listener is what routes the service's IMediaListener
            // callbacks back into this screen.
            service.setListener(TunesPlayerActivity.this);
            boundService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service connection is lost, not on a normal unbind; the
            // listener is removed and both references are dropped.
            service.removeListener();
            service = null;
            boundService = null;
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        CrashlyticsTrail.dropBreadCrumb("Tunes", "Viewed tunes");

        if (extras != null) {
            // The cast relies on the sender having put an ArrayList of Song; without extras the
            // list stays null, songPosition stays 0 and isRecorded stays false.
            babyTunesCollections = (ArrayList<Song>) extras.getSerializable("audioList");
            songPosition = extras.getInt("position");
            isRecorded = extras.getBoolean("isRecordedTune", false);
            albumTitle = extras.getString("ALBUM_TITLE");
        }

        // Recorded tunes are read from external storage, so the service is started only after
        // READ_EXTERNAL_STORAGE is granted; a denial shows a message from SettingsManager and
        // closes the screen.
        if (isRecorded) {
            PermissionHelper.INSTANCE.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted() {
                            startService();
                        }

                        @Override
                        public void onPermissionsDenied() {
                            Toast.makeText(TunesPlayerActivity.this, SettingsManager.getInstance()
                                    .getString("TunesReadDenied"), Toast.LENGTH_SHORT).show();

                            finish();
                        }
                    });
        } else {
            startService();
        }

        setContentView(R.layout.audio_controls);

        controls = findViewById(R.id.audio_controls);
        findViewById(R.id.lockdown).setVisibility(View.VISIBLE);
        findViewById(R.id.volume_panel).setVisibility(View.GONE);
        coverView = ((ImageView) findViewById(R.id.cover));
        songTitle = (TextView) findViewById(R.id.title);

        prev = (ImageButton) findViewById(R.id.prev);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each control sends a one-shot intent whose action string names the command;
                // startService delivers it to the service even when it is not bound.
                Intent i = new Intent("com.oblaria.android.ACTION_PREV",
                        null, TunesPlayerActivity.this, TunesPlayerService.class);
                startService(i);
            }
        });

        next = (ImageButton) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent("com.oblaria.android.ACTION_NEXT",
                        null, TunesPlayerActivity.this, TunesPlayerService.class);
                startService(i);
            }
        });

        pauseDrawable = ContextCompat.getDrawable(this, android.R.drawable.ic_media_pause);
        playDrawable = ContextCompat.getDrawable(this, android.R.drawable.ic_media_play);
        playPause = (ImageButton) findViewById(R.id.play);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the icon at once by comparing against the pause drawable instance;
                // onUpdatePlaying sets it from the reported state when the service calls back.
                if (pauseDrawable.equals(playPause.getDrawable())) {
                    playPause.setImageDrawable(playDrawable);
                } else {
                    playPause.setImageDrawable(pauseDrawable);
                }
                Intent i = new Intent("com.oblaria.android.ACTION_PLAY_PAUSE",
                        null, TunesPlayerActivity.this, TunesPlayerService.class);
                startService(i);
            }
        });

        TextView albumTitleText = (TextView) findViewById(R.id.albumTitle);
        albumTitleText.setText(albumTitle);

        repeat = (ImageButton) findViewById(R.id.repeat);
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent("com.oblaria.android.ACTION_REPEAT_SONG",
                        null, TunesPlayerActivity.this, TunesPlayerService.class);
                startService(i);
            }
        });

        seekBar = (SeekBar) findViewById(R.id.skbProgress);
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are forwarded; onUpdateSongProgress calls setProgress with
                // fromUser false, so without this check every progress update would be sent back
                // to the service as a seek.
                if (b) {
                    Intent intent = new Intent("com.oblaria.android.ACTION_SET_POSITION", null,
                            TunesPlayerActivity.this, TunesPlayerService.class);
                    intent.putExtra("position", i);

                    startService(intent);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The adapter is built from the launch list and the recorded flag; taps are handled by the
        // listener below, whose behaviour depends on edit_on.
        adapter = new BabyTunesListAdapter(this, babyTunesCollections, isRecorded);
        listView = (ListView) findViewById(R.id.gridView);
        listView.setAdapter(adapter);
        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // In edit mode a tap asks for confirmation and deletes the recorded tune instead
                // of playing it.
                if (edit_on) {
                    new AlertDialog.Builder(TunesPlayerActivity.this)
                            .setTitle("Delete Confirm")
                            .setMessage(SettingsManager.getInstance().getString("DeleteRecordedTune"))
                            .setCancelable(true)
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // The title doubles as the file name; deleteRecordedSong tries
                                    // that name and then the name plus .mp3 in the AudioRecorder
                                    // folder, and an empty title skips the file delete but still
                                    // removes the row.
                                    String fileName = null;
                                    if (!TextUtils.isEmpty(adapter.getItem(position).getSongTitle())) {

                                        // The song title is used as the recorded file name
                                        fileName = adapter.getItem(position).getSongTitle();

                                    }

                                    if (!TextUtils.isEmpty(fileName)) {
                                        RecordedTunesHolder.INSTANCE.deleteRecordedSong(fileName);
                                    }

                                    adapter.removeRecordedItem(position);

                                    // Closes the player when RecordedTunesHolder reports no
                                    // recorded tunes left.
                                    if (RecordedTunesHolder.INSTANCE.getRecordedTunes().size() == 0) {
                                        finish();
                                    }
                                }
                            })
                            .create()
                            .show();
                } else {
                    // Outside edit mode the tap shows a progress indicator, which
                    // updateReady(true) dismisses, and asks the service to switch to the tapped
                    // index.
                    showProgress();
                    Intent i = new Intent("com.oblaria.android.ACTION_SET_TRACK", null, TunesPlayerActivity.this,
                            TunesPlayerService.class);
                    i.putExtra("position", position);
                    startService(i);
                }
            }
        };
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Start the service that holds the playing.
     */
    final void startService() {
        // Load the tracks and pass an intent to start playing on service
        Bundle extras = new Bundle();
        // The same four extras that launched the activity are forwarded, so the service gets the
        // same list, start index, title and recorded flag.
        extras.putSerializable("audioList", babyTunesCollections);
        extras.putInt("position", songPosition);
        extras.putString("ALBUM_TITLE", albumTitle);
        extras.putBoolean("isRecordedTune", isRecorded);

        Intent i = new Intent(TunesPlayerActivity.this, TunesPlayerService.class);
        i.setAction("com.oblaria.android.ACTION_PLAY");
        i.putExtras(extras);
        startService(i);

        // Marked playing before the service reports back, so an early onDestroy does not send
        // ACTION_CLEAR.
        playing = true;

        // Bind to service
        if (!bound) {
            bound = true;
            // The service was also started with startService, so it keeps running after this
            // binding is dropped until it is stopped.
            bindService(i, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // When nothing is playing the service is told to clear itself before the activity unbinds;
        // a playing service is left running after the screen closes.
        if (!playing) {
            startService(new Intent("com.oblaria.android.ACTION_CLEAR",
                    null, this, TunesPlayerService.class));
        }

        unbindService();
        super.onDestroy();
    }

    /**
     * UnBind the tunes service.
     */
    private void unbindService() {
        // Detaches the activity from the service before unbinding, and clears bound so a later
        // startService() can bind again.
        if (bound) {
            bound = false;
            if (boundService != null) {
                boundService.removeListener();
                boundService = null;
            }
            unbindService(connection);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdateCurrentSong(int currentSongPosition, Song currentSong) {
        // Highlights and scrolls to the index the service reports; the indexes match the list
        // because the service was given this same list.
        adapter.setSelection(currentSongPosition);
        listView.smoothScrollToPosition(currentSongPosition);
        songTitle.setText(currentSong.getSongTitle());

        if (!TextUtils.isEmpty(currentSong.getArtworkUrl())) {
            // Artwork loads through Volley's shared ImageLoader; onResponse can fire first with a
            // null bitmap while the request is pending, which clears the cover until the image
            // arrives, and errors leave the cover unchanged.
            ImageCacheManager.getInstance().getImageLoader().get(currentSong.getArtworkUrl(),
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                            coverView.setImageBitmap(response.getBitmap());
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            /*NO OP*/
                        }
                    });
        } else {
            // Songs without artwork, such as recorded tunes built from file names, get a fixed
            // placeholder.
            coverView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.home_buynow_bg));
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRepeat(boolean repeat) {
        // White marks repeat on and the green icon colour marks it off.
        this.repeat.setColorFilter(repeat ? Color.WHITE : ContextCompat.getColor(this, R.color.green_icons));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdateSongProgress(int position) {
        seekBar.setProgress(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdatePlaying(boolean currentTrackPlaying) {
        playing = currentTrackPlaying;

        if (currentTrackPlaying) {
            playPause.setImageDrawable(pauseDrawable);
        } else {
            playPause.setImageDrawable(playDrawable);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClosing() {
        // While editing, the service was stopped on purpose, so its closing callback must not end
        // the screen.
        if (!edit_on) {
            finish();
        }
    }

    /**
     * Enable or disable the player controls and dismiss the progress dialog once ready.
     */
    @Override
    public void updateReady(boolean bool) {
        // The repeat button is left out and stays enabled; false disables seeking and the
        // transport buttons until the service is ready.
        seekBar.setEnabled(bool);
        playPause.setEnabled(bool);
        next.setEnabled(bool);
        prev.setEnabled(bool);
        if (bool) {
            dismissProgressDialog();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param menu The menu
     * @return true if the menu is shown, which is only for recorded tunes
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only recorded tunes get the delete menu; returning false shows no menu for album
        // playback.
        if (isRecorded) {
            getMenuInflater().inflate(R.menu.recorded_tunes_menu, menu);
            return true;
        }
        return false;
    }

    /**
     * Toggle the edit mode used to delete recorded tunes.
     *
     * @param item selected menu item
     * @return the superclass result
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.recorded_tunes_delete:
                edit_on = !edit_on;
                if (edit_on) {
                    // Dim and disable the controls while editing
                    controls.setEnabled(false);
                    controls.setAlpha(0.7f);

                    // Force clearing the bound service
                    unbindService();
                    Intent i = new Intent(TunesPlayerActivity.this, TunesPlayerService.class);
                    i.setAction("com.oblaria.android.ACTION_CLEAR");
                    stopService(i);
                } else {
                    //Reset it all again
                    controls.setEnabled(true);
                    controls.setAlpha(1.0f);

                    // Launch the service
                    startService();
                }
                // The adapter learns the new mode after the service has been stopped or restarted.
                adapter.setEditMode(edit_on);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
