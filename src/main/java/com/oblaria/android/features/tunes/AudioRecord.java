/*
 * Runs a screen that records one microphone clip into a temporary file on external storage, then
 * lets the user play it back, record it again, or save it under a typed name into the shared
 * recorded-tunes list. The two booleans mStartRecording and mStop together hold the state: true
 * and false means idle, false and true means recording, and each button handler checks them before
 * acting. startRecording and stopRecording own mRecorder, startPlaying and stopPlaying own
 * mPlayer, and cleanUp releases both. recordOnlyVisible and recordOnlyDismiss switch the dimmed
 * and enabled buttons between the before-recording and after-recording layouts.
 */
package com.oblaria.android.features.tunes;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.tunes.model.Song;
import com.oblaria.android.features.tunes.tunesplayer.TunesPlayerService;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.File;
import java.io.IOException;

public class AudioRecord extends MCActivity
{

    private static final String TAG = AudioRecord.class.getSimpleName();
    /**
     * The four tappable areas. Their enabled flags, set only by recordOnlyVisible and
     * recordOnlyDismiss, also tell onBackPressed whether an unsaved recording exists.
     */
    private RelativeLayout mRecordButton, mPlayLayout, mStartAgainButton, mSaveButton;
    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer = null;
    private TextView label;
    /**
     * Full path of the temporary recording, built in the constructor. Recorder, player and the
     * start-again delete all use it, and being static it is shared by every instance.
     */
    static String  mFileName = null;
    /**
     * Bare temporary file name, used by renameFile to find the clip inside the AudioRecorder
     * folder.
     */
    private static String tmpName = null;
    /**
     * Builder and dialog for whichever dialog is open. The save dialog's OK and Done handlers
     * dismiss it through this field.
     */
    AlertDialog.Builder alertBuilder;
    AlertDialog alert;
    /**
     * Text inside the record button, switched between Record and Stop together with its icon.
     */
    TextView startStopRecording;
    /**
     * Shows elapsed recording time, and its time-elapsed callback ends the recording
     * automatically.
     */
    ChronometerTunes mChronometer;

    //current chronometer state. true is stop.
    boolean mStartRecording = true, mStop = false;

    /**
     * Builds the temporary path before onCreate, numbering the file by how many recordings are
     * already held. For example, with 2 saved tunes the path ends in
     * /AudioRecorder/audiorecordtest2.mp3. The folder is created if missing, and mkdir creates
     * only that last level.
     */
    public AudioRecord()
    {
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/AudioRecorder/";
        int recordingMade = RecordedTunesHolder.INSTANCE.getRecordedTunes().size();
        File file = new File(mFileName);
        tmpName = "audiorecordtest" + recordingMade + ".mp3";
        mFileName += tmpName;
        if(!file.exists()){
            file.mkdir();
        }
    }

    /**
     * Asks the package manager whether the device declares the microphone feature. onCreate uses
     * the answer to choose between an error dialog and the permission request.
     */
    protected boolean hasMicrophone() {
        PackageManager pmanager = this.getPackageManager();
        return pmanager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.audio_record);

        // The OK button of the no-microphone dialog goes through onBackPressed. At that point the
        // state is idle and save is disabled, so the default back handling runs.
        if(!hasMicrophone())
        {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setTitle("Cannot record");
            bld.setMessage("Sorry, the device you are using does not appear to be able to record audio");
            bld.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    onBackPressed();
                }
            });
            bld.create().show();
        }
        else
        {
            // Storage and microphone permissions are requested together. A grant needs no action,
            // while a denial shows a configured message and closes the screen.
            PermissionHelper.INSTANCE.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                                                         new PermissionCallback()
                                                         {
                                                             @Override
                                                             public void onPermissionsGranted()
                                                             {
                                                             }

                                                             @Override
                                                             public void onPermissionsDenied()
                                                             {
                                                                 Toast.makeText(AudioRecord.this, SettingsManager.getInstance().getString("RecordAudioDenied"),
                                                                                Toast.LENGTH_SHORT).show();
                                                                 finish();
                                                             }
                                                         });
        }

        // Setup from here runs in both branches, so views and listeners exist even while the
        // no-microphone dialog is showing.
        Typeface face = FontUtil.getTypeface(this, Typeface.NORMAL);
        mPlayLayout = (RelativeLayout)findViewById(R.id.rl_list_play);
        mRecordButton = (RelativeLayout)findViewById(R.id.rl_list_record);
        mStartAgainButton = (RelativeLayout)findViewById(R.id.rl_list_start_again);
        mSaveButton = (RelativeLayout)findViewById(R.id.rl_list_save);
        startStopRecording = (TextView)findViewById(R.id.tv_bar_button_add);
        label = (TextView)findViewById(R.id.AudioRecordLabel);
        label.setTypeface(face);
        mChronometer = (ChronometerTunes)findViewById(R.id.record_time);
        mChronometer.setTextColor(Color.WHITE);
        // The screen starts in the idle layout, where only Record is usable.
        recordOnlyVisible();
        // Stops the tunes player service so nothing else is playing while this screen records.
        Intent cancel = new Intent("com.oblaria.android.ACTION_CLEAR", null, this, TunesPlayerService.class);
        stopService(cancel);

        mRecordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public
            void onClick(View view)
            {
                // In the idle state a tap starts a new recording. If startRecording failed, it has
                // already nulled mRecorder and shown a toast, so returning here leaves the UI
                // idle.
                if (mStartRecording && !mStop)
                {
                    startRecording();
                    if (mRecorder == null)
                    {
                        return;
                    }
                    startStopRecording.setText("Stop");
                    startStopRecording.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_draw_stop, 0, 0, 0);
                    // Resetting the base to now makes the display count from 0:00.
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    mStartRecording = false;
                    mStop = true;
                    recordOnlyVisible();
                }
                else if (!mStartRecording && mStop)
                {
                    startStopRecording.setText("Record");
                    startStopRecording.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_draw_record, 0, 0, 0);
                    stopRecording();
                    mChronometer.stop();
                    mStartRecording = true;
                    mStop = false;
                    recordOnlyDismiss();
                }
            }
        });

        /**
         * Stop recording when the chronometer reports its time has elapsed
         */
        mChronometer.mOnChronometerTimeElapsed = new OnChronometerTimeElapsed()
        {
            @Override
            public
            void onChronometerTimeChecker(ChronometerTunes chronometer)
            {
                startStopRecording.setText("Record");
                startStopRecording.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_draw_record, 0, 0, 0);
                stopRecording();
                mChronometer.stop();
                mStartRecording = true;
                mStop = false;
                recordOnlyDismiss();
            }
        };

        mPlayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public
            void onClick(View view)
            {
                // Playback is allowed only when idle. The button is also disabled until a
                // recording exists.
                if (mStartRecording && !mStop)
                {
                    startPlaying();
                }
            }
        });

        mStartAgainButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public
            void onClick(View view)
            {
                // Switches to the recording state first, deletes the previous temporary clip, then
                // records afresh into the same path. If startRecording fails, the label, clock and
                // flags are rolled back to idle, and either way the before-recording layout is
                // shown.
                if (mStartRecording && !mStop)
                {
                    startStopRecording.setText("Stop");
                    startStopRecording.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_draw_stop, 0, 0, 0); //change the image
                    mStartRecording = false;
                    mStop = true;

                    // delete temporary file so a new one is created
                    File recording = new File(mFileName);
                    if (recording.exists())
                    {
                        recording.delete();
                    }

                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();

                    // Playback of the old clip is stopped before the recorder writes to the same
                    // file.
                    if (mPlayer != null)
                    {
                        stopPlaying();
                    }

                    startRecording();
                    if (mRecorder == null)
                    {
                        startStopRecording.setText("Record");
                        startStopRecording.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_draw_record, 0, 0, 0);
                        mChronometer.stop();
                        mStartRecording = true;
                        mStop = false;
                    }
                    recordOnlyVisible();
                }
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public
            void onClick(View view)
            {
                // The state is forced to idle before the name dialog opens.
                mStartRecording = true;
                mStop = false;

                if (mPlayer != null)
                {
                    stopPlaying();
                }
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up so the name field can be typed into at once.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                alertBuilder = new AlertDialog.Builder(AudioRecord.this);
                alertBuilder.setTitle("Save Recording");
                alertBuilder.setMessage("Please enter a title for your recording.");
                final EditText text = new EditText(AudioRecord.this);
                text.setSingleLine(true);
                text.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Names are capped at 30 characters by the input filter.
                text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                alertBuilder.setView(text);
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public
                    void onClick(DialogInterface dialog, int whichButton)
                    {
                        // The whole name must be letters, digits or spaces with at least one
                        // non-space. For example, "my tune 2" passes, while "", "   " and "tune-1"
                        // fail, and characters such as "/" can never reach the file name.
                        if (!text.getText().toString().matches("(?=.*[^ ])[a-zA-Z0-9 ]+"))
                        {
                            Toast.makeText(AudioRecord.this, "Record name must not be empty.", Toast.LENGTH_SHORT).show();

                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                        } else
                        {
                            saveTuneMakeButtonsVisibleAndDismissKeyboard(text);
                        }

                        // The dialog closes either way, so after an invalid name the user taps
                        // Save again to retry.
                        alert.dismiss();
                    }
                });
                alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public
                    void onClick(DialogInterface dialog, int which)
                    {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    }
                });

                /**
                 * This is so the user can press "Enter" on the keyboard instead
                 * of clicking save
                 */
                text.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override
                    public
                    boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        boolean handled = false;
                        // Pressing Done on the keyboard runs the same check and save as OK.
                        // Returning true consumes the action, and any other action falls through
                        // to default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE)
                        {
                            if (!text.getText().toString().matches("(?=.*[^ ])[a-zA-Z0-9 ]+"))
                            {
                                Toast.makeText(AudioRecord.this, "Record name must not be empty.", Toast.LENGTH_SHORT).show();

                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                            } else
                            {
                                saveTuneMakeButtonsVisibleAndDismissKeyboard(text);
                            }

                            alert.dismiss();
                            handled = true;
                        }
                        return handled;
                    }
                });

                // alert must be assigned here because the OK and Done handlers dismiss the dialog
                // through this field.
                alert = alertBuilder.create();
                alert.show();
            }
        });

    }

    @Override
    public void onPause()
    {
        // When finishing, onBackPressed is called. It only shows a toast if recording; otherwise
        // isFinishing makes it fall through to default handling. When not finishing, an active
        // recording is stopped and the after-recording layout is shown, so the clip can still be
        // played or saved after returning.
        if(isFinishing())
        {
            onBackPressed();
        }
        else if (!mStartRecording && mStop)
        {
            Toast.makeText(MCApplication.getContext(), "Recording Stopped", Toast.LENGTH_LONG).show();
            stopRecording();
            mChronometer.stop();
            recordOnlyDismiss();
            mStartRecording = true;
            mStop = false;
            startStopRecording.setText("Record");
            startStopRecording.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_draw_record, 0, 0, 0);
        }

        // Releases the recorder and player on every pause, including a recorder still running when
        // the activity is finishing.
        cleanUp();

        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // Back is blocked while recording. When save is enabled, a recording is waiting, so the
        // user must confirm losing it. The isFinishing check lets calls from onPause skip that
        // dialog.
        if (!mStartRecording && mStop)
        {
            Toast.makeText(getApplicationContext(), "Cannot leave while recording", Toast.LENGTH_SHORT).show();
        }
        else if (mSaveButton.isEnabled() && !isFinishing())
        {
            alertBuilder = new AlertDialog.Builder(AudioRecord.this);
            alertBuilder.setTitle("Warning").setMessage("You will lose your recorded tune, are you sure you wish to leave?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    cleanUp();
                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.cancel();
                }
            });

            alert = alertBuilder.create();
            alert.show();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Releases without stopping and nulls each field, so the click handlers and later calls see no
     * recorder or player. A second call does nothing because both fields are then null.
     */
    public void cleanUp()
    {
        if (mRecorder != null)
        {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null)
        {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Replaces any previous player and plays the temporary file. prepare() loads it synchronously
     * before start(). On IOException the error is only logged, and mPlayer stays allocated but not
     * playing.
     */
    final void startPlaying()
    {
        if (mPlayer != null)
        {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try
        {
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e)
        {
            Log.e("AudioRecord", "prepare() failed");
        }
    }

    /**
     * Acts only while the player is actually playing. A finished or never-started player is left
     * for cleanUp or the next startPlaying to release.
     */
    final void stopPlaying()
    {
        if (mPlayer != null && mPlayer.isPlaying())
        {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Amazon platform builds use the DEFAULT audio source and all others use MIC. MediaRecorder
     * needs the source and output format set before the output file and encoder. The file is 3GPP
     * with AMR-NB audio despite its .mp3 name. On setup or start failure the recorder is released,
     * mRecorder is left null and the user is told.
     */
    final void startRecording()
    {
        try
        {
            mRecorder = new MediaRecorder();
            if(Identity.getPlatform().equals("amazon"))
            {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            }
            else
            {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }

            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mFileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try
            {
                mRecorder.prepare();
                mRecorder.start();
            } catch (IOException e)
            {
                Log.e("AudioRecord", "prepare() failed");
                releaseFailedRecorder();
            }
        } catch (IllegalStateException e)
        {
            // An IllegalStateException from the recorder setters, and any other RuntimeException
            // during setup or start, take the same release-and-toast path as a prepare failure.
            releaseFailedRecorder();
        } catch (RuntimeException e)
        {
            releaseFailedRecorder();
        }
    }

    /**
     * Ends the recording and releases the recorder. With mRecorder null, as after a failed start,
     * nothing happens.
     */
    final void stopRecording()
    {

        // stop() throws when the recorder never started or captured no data. That case is
        // swallowed, and the recorder is still released.
        try
        {
            if(mRecorder != null)
            {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            }
        } catch (RuntimeException e)
        {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Shared failure path of startRecording. Leaving mRecorder null is how the click handlers tell
     * that recording did not begin.
     */
    private void releaseFailedRecorder()
    {
        if (mRecorder != null)
        {
            mRecorder.release();
            mRecorder = null;
        }
        Toast.makeText(getApplicationContext(), "Recording could not be started", Toast.LENGTH_SHORT).show();
    }

    /**
     * The target is AudioRecorder/name.mp3, and an existing file with that name is refused.
     * Otherwise the temporary clip is renamed, and the second existence check is what shows
     * whether the rename worked. On success, a Song with the new path, an empty buy action and the
     * configured artwork URL is added to RecordedTunesHolder. That addition also raises the count
     * the constructor uses for the next temporary name. The screen then returns to idle with the
     * clock showing 0:00.
     */
    final void saveTuneMakeButtonsVisibleAndDismissKeyboard(EditText text)
    {
        String recordName = text.getText().toString();
        String tuneUrl = Environment.getExternalStorageDirectory().getPath() + "/AudioRecorder/" + recordName + ".mp3";
        File file = new File(tuneUrl);
        if (!file.exists())
        {
            renameFile(recordName);
            if (!file.exists())
            {
                Toast.makeText(getApplicationContext(), "Record could not be saved.", Toast.LENGTH_SHORT).show();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                return;
            }

            Song record = new Song();
            record.setSongUrl(tuneUrl);
            record.setSongTitle(recordName);
            record.setBuyAction("");
            record.setArtworkUrl(SettingsManager.getInstance().getUrl("RecordedTunesSongImage"));

            RecordedTunesHolder.INSTANCE.addItem(record);

            Toast.makeText(getApplicationContext(), "Record has been successfully saved to songs list.", Toast.LENGTH_SHORT).show();
            mStartRecording = true;
            mStop = false;
            recordOnlyVisible();
            mChronometer.setText("0:00");
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Name exists, please choose another", Toast.LENGTH_SHORT).show();

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }

    /**
     * Before-recording and recording layout: Record is fully opaque and enabled, and the other
     * three are dimmed and disabled.
     */
    final void recordOnlyVisible()
    {
        setAlphaVisibleRelativeLayout(mRecordButton);
        setAlphaDismissRelativeLayout(mPlayLayout);
        setAlphaDismissRelativeLayout(mStartAgainButton);
        setAlphaDismissRelativeLayout(mSaveButton);

        mRecordButton.setEnabled(true);
        mPlayLayout.setEnabled(false);
        mStartAgainButton.setEnabled(false);
        mSaveButton.setEnabled(false);
    }

    /**
     * After-recording layout, the reverse of recordOnlyVisible. Save's enabled flag set here is
     * what onBackPressed reads to decide whether to warn.
     */
    final void recordOnlyDismiss()
    {
        setAlphaDismissRelativeLayout(mRecordButton);
        setAlphaVisibleRelativeLayout(mPlayLayout);
        setAlphaVisibleRelativeLayout(mStartAgainButton);
        setAlphaVisibleRelativeLayout(mSaveButton);

        mRecordButton.setEnabled(false);
        mPlayLayout.setEnabled(true);
        mStartAgainButton.setEnabled(true);
        mSaveButton.setEnabled(true);

    }

    /**
     * Moves the temporary clip to name.mp3 in the same folder. The caller checks the target file
     * to learn whether the move happened.
     */
    private void renameFile(String recordName)
    {
        String auReFoPa = Environment.getExternalStorageDirectory().getPath();
        final File sdDir = new File(auReFoPa, "AudioRecorder");
        File auReFi = new File(sdDir, tmpName);
        auReFi.renameTo(new File(sdDir, recordName + ".mp3"));
    }

    /**
     * Dims a view with a constant 0.45 alpha animation kept by fillAfter. This changes only how it
     * is drawn, not whether it is enabled.
     */
    public void setAlphaDismissRelativeLayout(RelativeLayout rl)//rl as layout
    {
        AlphaAnimation alpha = new AlphaAnimation(0.45F, 0.45F);
        alpha.setFillAfter(true);
        rl.startAnimation(alpha);
    }

    /**
     * Restores full opacity the same way, replacing any dimming animation on the view.
     */
    public void setAlphaVisibleRelativeLayout(RelativeLayout rl)
    {
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
        alpha.setFillAfter(true);
        rl.startAnimation(alpha);
    }

}
