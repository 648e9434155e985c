/*
 * Runs one kick-counting session, or shows a stored one read-only. With no intent extras it starts
 * a chronometer and records a timestamp for each tap, newest first. The session is saved through
 * the KickSessionManager singleton when ten kicks are reached, when the user ends it, or when two
 * hours pass. With an "ItemPosition" extra it loads that stored session and disables both buttons.
 * The kickerData list feeds the row adapter, the saved KickCounter and the share menu, while
 * sessionEnded, the button states and kickCounter decide whether leaving needs a confirmation.
 */
package com.oblaria.android.features.timer.kick;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.kick.model.KickCounter;
import com.oblaria.android.share.MCFacebookActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.FontCache;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.Date;

public class KickCounterActivity extends MCActivity {

    /**
     * Taps recorded on this screen. It stays 0 when a stored session is viewed, since only the
     * record button's listener increments it.
     */
    int kickCounter;
    Vibrator vibe;
    Chronometer chronometer;
    Button recordKick, endSession;
    KickCounterAdapter adapter;
    /**
     * Set once a live session is saved or times out, so onBackPressed can leave without asking.
     */
    boolean sessionEnded = false;

    /**
     * Kick timestamps with the newest at index 0. For a stored session this field is replaced by
     * that session's recorded data before the adapter is built.
     */
    ArrayList<Date> kickerData = new ArrayList<>();
    private Date startDate;
    /**
     * Session length in whole seconds, used for the chronometer text in onCreate and refreshed by
     * createKickCounter.
     */
    private long elapsed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kickCounter = 0;

        // Used only for the short buzz on each recorded kick.
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        setContentView(R.layout.activity_kick_counter);

        ListView list = (ListView) findViewById(android.R.id.list);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_kick_counter_header, null);
        // The header is added before setAdapter at the end of onCreate, which older list
        // implementations require.
        list.addHeaderView(headerView);

        TextView titleView = (TextView) findViewById(R.id.kick_session_title);
        chronometer = (Chronometer) findViewById(R.id.timer);
        recordKick = (Button) findViewById(R.id.record_kick);
        endSession = (Button) findViewById(R.id.end_session);

        Typeface font = FontCache.get(getString(R.string.font_name_bold), this);
        chronometer.setTypeface(font);

        // For a new session the title number is one past the count of stored sessions, e.g. 3
        // stored sessions give "Session 4". A stored session replaces this with its own index.
        int sessionIndex = KickSessionManager.getInstance().size();

        Bundle extra = getIntent().getExtras();
        // No extras means a new live session; extras mean a stored session opened from elsewhere.
        if (extra == null) {
            startDate = new Date();
            elapsed = 0L;

            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer timerUI) {
                    // This local elapsed shadows the field and is only used for the displayed text
                    // and the time limit.
                    long elapsed = (SystemClock.elapsedRealtime() - timerUI.getBase()) / 1000;
                    timerUI.setText(TimerFormatter.formatElapsed(elapsed));
                    long twoHours = 7200;
                    // 7200 seconds is two hours, and the check is strict, so it fires on the first
                    // tick past it, e.g. at 7201 s. The session is stored only if at least one
                    // kick was recorded.
                    if (elapsed > twoHours) {
                        sessionEnded = true;
                        recordKick.setEnabled(false);
                        endSession.setEnabled(false);
                        chronometer.stop();
                        if (kickCounter != 0) {
                            KickSessionManager.getInstance().addItem(createKickCounter());
                        }
                    }
                }
            });
            // No base is set here, so time is measured from the chronometer's own base, the same
            // one createKickCounter reads.
            chronometer.start();
            recordKick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    kickCounter++;
                    vibe.vibrate(50);
                    Date date = new Date();
                    // Inserting at the front keeps the latest kick first; the adapter numbers rows
                    // from the list size downward.
                    kickerData.add(0, date);
                    // adapter is assigned at the end of onCreate, before any click can arrive.
                    adapter.notifyDataSetChanged();

                    // A session is complete after ten kicks
                    if (kickCounter >= 10) {
                        chronometer.stop();
                        disableButton(recordKick);
                        disableButton(endSession);
                        // The snapshot is taken now, so the stored duration ends at the tenth kick
                        // rather than when the dialog is confirmed.
                        final KickCounter completedSession = createKickCounter();

                        // Not cancelable, so this path stores the session only through OK;
                        // sessionEnded stays false until then.
                        new AlertDialog.Builder(v.getContext())
                                .setTitle("Session Complete")
                                .setMessage(getString(R.string.end_session_complete))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Marks the session ended and stores the snapshot taken at
                                        // the tenth kick.
                                        sessionEnded = true;
                                        recordKick.setEnabled(false);
                                        endSession.setEnabled(false);
                                        chronometer.stop();
                                        KickSessionManager.getInstance().addItem(completedSession);
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
            });

            endSession.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With kicks recorded, ending stores the session at once and logs an analytics
                    // entry. With none, the user is asked whether to leave without saving
                    // anything.
                    if (kickCounter != 0) {
                        sessionEnded = true;
                        chronometer.stop();
                        disableButton(recordKick);
                        disableButton(endSession);
                        KickSessionManager.getInstance().addItem(createKickCounter());

						Morelytics.trackEntry(KickCounterActivity.this.getClass().getSimpleName(), "kickCounter", "end_session");
                    } else {
                        new AlertDialog.Builder(v.getContext())
                                .setTitle("End Session")
                                .setMessage(getString(R.string.end_session_warning))
                                .setPositiveButton("End Session", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Calls the superclass directly to skip this class's own
                                        // back-press confirmation.
                                        KickCounterActivity.super.onBackPressed();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                })
                                .create()
                                .show();
                    }
                }
            });
        } else {
            // Position in KickSessionManager; the session list labels the same position as
            // "Session position + 1", so the titles agree.
            sessionIndex = extra.getInt("ItemPosition");
            KickCounter kick = KickSessionManager.getInstance().getItem(sessionIndex);
            startDate = kick.getStart();
            elapsed = kick.getElapsed();
            disableButton(recordKick);
            disableButton(endSession);
            // Both buttons are disabled and no click listeners are set, so this list is only
            // displayed.
            kickerData = kick.getRecordedData();
        }
        // For a new session elapsed is 0, so the chronometer reads zero until its first tick.
        chronometer.setText(TimerFormatter.formatElapsed(elapsed));
        int sessionNumber = sessionIndex + 1;
        titleView.setText("Session " + sessionNumber + " - " + TimerFormatter.formatDate(startDate) + " - " + TimerFormatter.formatTime(startDate));
        
        adapter = new KickCounterAdapter(this, kickerData);
        list.setAdapter(adapter);
    }

    /**
     * Disables the button and fades it to 45% opacity. onBackPressed reads endSession.isEnabled to
     * tell a finished or read-only session.
     */
    final void disableButton(Button button) {
        button.setEnabled(false);
        ObjectAnimator.ofFloat(button, View.ALPHA, 1.0f, 0.45f).start();
    }

    /**
     * Duration in whole seconds from the chronometer base at the moment of the call, e.g. 95,400 ms
     * gives 95. This also updates the elapsed field.
     */
    final KickCounter createKickCounter() {
        elapsed = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
        return new KickCounter(startDate, elapsed, kickerData);
    }

    @Override
    public void onBackPressed() {
        // Leaves directly when the session was saved, when the buttons are off (stored or
        // completed session) or when no kicks exist. Otherwise unsaved kicks would be lost, so it
        // asks first.
        if (sessionEnded || !endSession.isEnabled() || kickCounter == 0) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("Your information will be lost, do you want to continue?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            KickCounterActivity.super.onBackPressed();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    }).create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_kick_session, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;

        // Share title, text template and logo URL come from settings keys and are read on every
        // menu selection.
        String shareTitle = SettingsManager.getInstance().getString("ShareKickTimerSessionTitle");
        String shareDescription = SettingsManager.getInstance().getString("ShareKickTimerSessionText");
        String shareImage = SettingsManager.getInstance().getUrl("OblariaLogoUrl");

        int nbItems = kickerData.size();

        // The home item goes to the superclass before any data check, so it works even with no
        // kicks.
        if (android.R.id.home == item.getItemId()) {
            ret = super.onOptionsItemSelected(item);
        } else {
            // Placeholders come from the kick list, where index nbItems - 1 is the earliest kick
            // and index 0 the latest. For example, kicks at 10:00, 10:05 and 10:12 give KICK_COUNT
            // 3, START_TIME 10:00 and END_TIME 10:12.
            if ((nbItems > 0)) {
                shareDescription = shareDescription.replace("{KICK_COUNT}", String.valueOf(nbItems));
                shareDescription = shareDescription.replace("{START_TIME}", TimerFormatter.formatTime(kickerData.get(nbItems - 1)));
                shareDescription = shareDescription.replace("{END_TIME}", TimerFormatter.formatTime(kickerData.get(0)));

                // An empty text after substitution leads to the same "No data to share" toast as
                // an empty kick list.
                if ( shareDescription.isEmpty() == false ) {
                    switch (item.getItemId()) {
                        case R.id.action_send_email:
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, shareDescription);
                            startActivity(Intent.createChooser(emailIntent, "Send Email"));
                            break;
                        case R.id.action_share_facebook:
                            Intent intent = new Intent(this, MCFacebookActivity.class);
                            Bundle b = new Bundle();
                            b.putString("name", shareTitle);
                            b.putString("description", shareDescription);
                            b.putString("picture", shareImage);
                            intent.putExtra("facebookshare", b);
                            startActivity(intent);
                            break;
                        case R.id.action_share_twitter:
                            // The description is encoded and appended to the configured tweet URL.
                            String uri = SettingsManager.getInstance().getUrl("TweetUrl") + Uri.encode(shareDescription);
                            startActivity(	new Intent( Intent.ACTION_VIEW, Uri.parse(uri) ) );
                            break;
                        case R.id.action_share_others:
                            break;
                        default:
                            // Unknown items return the superclass result directly, skipping ret =
                            // true.
                            return super.onOptionsItemSelected(item);
                    }

                    ret = true;
                } else {
                    Toast.makeText(this, "No data to share", Toast.LENGTH_SHORT).show();
                    ret = false;
                }
            } else {
                Toast.makeText(this, "No data to share", Toast.LENGTH_SHORT).show();
                ret = false;
            }
        }

        return ret;
    }
}
