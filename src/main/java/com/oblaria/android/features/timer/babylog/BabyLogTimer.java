/*
 * Records timed baby activities for one day and shows them, newest first, in a list under a
 * running chronometer. Tapping the start button once starts the chronometer and notes the
 * wall-clock start. Tapping it again builds a BabyActivity with the duration in seconds and the
 * seconds since the previous activity's start. The activity is inserted at the head of the day's
 * list, the adapter is refreshed and LogManager.saveCounter() is called. The day comes from intent
 * extras or is today's entry in month 0, created if absent; past days are shown read-only. The
 * menu toggles a delete mode and shares the day as a plain-text table.
 */
package com.oblaria.android.features.timer.babylog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.timer.StartTimerButton;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.babylog.model.MonthLog;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.FontCache;

import java.util.ArrayList;
import java.util.Date;

public class BabyLogTimer extends MCActivity {
    TextView commentText;
    Chronometer mChronometer;
    BabyLogAdapter adapter;
    StartTimerButton startStop;
    /**
     * The day being viewed. onCreate assigns it before any listener can run, and every later read
     * or write of activities and comments goes through it.
     */
    MonthLog.DayLog dayLog;
    /**
     * When true, each row's interval cell shows a delete icon and tapping it removes that row;
     * toggled only while no timing is running.
     */
    boolean edit_on = false;
    /**
     * Wall-clock time at which the current timing began; written on start, read on stop as the new
     * record's start date.
     */
    Date startDate;
    /**
     * Start of the most recently recorded activity, used as the base for the next interval; null
     * while the day has no activities.
     */
    Date previousTime;
    /**
     * Last accepted custom name, used to prefill the custom dialog the next time it opens.
     */
    String customActivity = "";
    /**
     * Name stamped onto the next recorded activity; changed by the radio group and by an accepted
     * custom name.
     */
    String activityName = "Feed";
    private ListView list;
    /**
     * Indexes into LogManager's months and that month's days, read from the intent extras.
     */
    private int monthPosition, dayPosition;

    @Override
    public void onCreate(Bundle savedState) {

        super.onCreate(savedState);
        setContentView(R.layout.activity_baby_log);
        TextView date = (TextView) findViewById(R.id.txtDate); //TextView to hold the date
        commentText = (TextView) findViewById(R.id.comments);
        View commentImage= findViewById(R.id.comment_image);
        RadioGroup activity = (RadioGroup) findViewById(R.id.actionGroup);

        //Set Listener on activity RadioButton Group
        activity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdFeed:
                        activityName = "Feed";
                        break;
                    case R.id.rdSleep:
                        activityName = "Sleep";
                        break;
                    // The name is set to "Custom" before the dialog opens, so it stays "Custom" if
                    // the dialog is cancelled or the entered name is rejected.
                    case R.id.rdCustom:
                        activityName = "Custom";
                        activateCustomDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        list = (ListView) findViewById(R.id.listView1);

        // Initializing the Chronometer and the StartTimerButton
        mChronometer = (Chronometer) findViewById(R.id.chronometer1);
        // The text is set by hand because the chronometer is not started yet; once running, the
        // tick listener overwrites it every tick.
        mChronometer.setText("00:00:00");
        startStop = (StartTimerButton) findViewById(R.id.btnStart);
        startStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read before the state is flipped, so on == true means the timer was
                // running and this click stops it.
                boolean on = startStop.isChecked();
                startStop.setChecked(!on);
                if (on) {
                    //Stop the visible chronometer and reset its display
                    mChronometer.stop();
                    mChronometer.setText("00:00:00");
                    //Update the BabyActivity list with a new Item
                    long elapsedTime = (SystemClock.elapsedRealtime() - mChronometer.getBase()) / 1000;
                    long interval = 0;
                    if (previousTime != null) {
                        // Seconds between consecutive starts, e.g. a previous start at 10:00:00
                        // and this start at 12:30:00 give 9000; the first activity of a day keeps
                        // 0.
                        interval = (startDate.getTime() - previousTime.getTime()) / 1000;
                    }
                    // Updated only after the interval is computed, so the next stop measures from
                    // this activity's start.
                    previousTime = startDate;
                    MonthLog.BabyActivity ac = new MonthLog.BabyActivity(activityName, elapsedTime, interval, startDate);
                    // Inserting at index 0 keeps the newest first; onCreate, the delete handler
                    // and the share table all rely on index 0 being the latest.
                    dayLog.getActivities().add(0, ac);
                    adapter.notifyDataSetChanged();
                    LogManager.getInstance().saveCounter();

                } else {
                    //Start the visible chronometer and remember when this activity started
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    startDate = new Date();
                }
            }
        });

        Typeface sFont = FontCache.get(getString(R.string.font_army_condensed), this);
        mChronometer.setTypeface(sFont); //The chronometer
        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer cArg) {
                //Show the formatted chronometer elapsed Time
                cArg.setText(TimerFormatter.formatElapsed((SystemClock.elapsedRealtime() - cArg.getBase()) / 1000));
            }
        });
        commentText.setHint("click to enter a comment");
        commentText.setOnClickListener(new View.OnClickListener() {
            //Show alert dialog to enter a comment
            @Override
            public void onClick(View v) {
                // The editor is prefilled with the current comment and the cursor is placed at its
                // end. The keyboard's Go action saves exactly as OK does, but it consumes the
                // event and leaves the dialog open.
                final EditText input = new EditText(BabyLogTimer.this);
                input.setText(commentText.getText());
                input.setSelection(commentText.getText().length());
                input.setImeOptions(EditorInfo.IME_ACTION_GO);
                input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            String value = input.getText().toString();
                            commentText.setText(value);
                            dayLog.setComments(value);
                            LogManager.getInstance().saveCounter();
                            return true;
                        }
                        return false;
                    }
                });

                AlertDialog alert = new AlertDialog.Builder(BabyLogTimer.this)
                        .setTitle("Enter a comment")
                        .setView(input)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String value = input.getText().toString();
                                commentText.setText(value);
                                dayLog.setComments(value);
                                LogManager.getInstance().saveCounter();
                            }
                        })
                        .create();
                //Show the keyboard along with the dialog
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alert.show();
            }
        });


        Bundle extras = getIntent().getExtras();
        //If we have extras
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, so absent positions select the first
            // month and first day.
            monthPosition = extras.getInt("monthPosition");
            dayPosition = extras.getInt("dayPosition");

            //Set the DayLog object, the comments and the date on the TextViews
            dayLog = LogManager.getInstance().getItem(monthPosition).getDays().get(dayPosition);

            // A comment is copied only when non-empty, so the hint stays visible otherwise;
            // checkCurrentDay below reads this text to decide whether to hide the comment row.
            if (!dayLog.getComments().isEmpty())
                commentText.setText(dayLog.getComments());

            date.setText(TimerFormatter.formatLongDate(dayLog.getDay()));
            //Check if the current DayLog is of today's view or not
            checkCurrentDay(commentImage,activity);

        } else {

            //No day was given, so show today's log

            Date now = new Date();
            date.setText(TimerFormatter.formatLongDate(now));
            // Month 0 is treated as the current month, and its days are kept newest first.
            MonthLog month = LogManager.getInstance().getItem(0);
            Date dayToCheck = TimerFormatter.trimDateToDay(now);
        /*
        * If no Days exist yet or the current day is NOT today, then
        * create a new day and add it to the List of this month *
        * * */
            if (month.getDays().isEmpty() || !(month.getDays().get(0).getDay().equals(dayToCheck))) {
                MonthLog.DayLog newDay = new MonthLog.DayLog(dayToCheck, "", new ArrayList<MonthLog.BabyActivity>());
                month.getDays().add(0, newDay);
            }
            //The first day of the month is now today
            dayLog = month.getDays().get(0);

        }

        //Use the start of the latest activity as the reference for the next interval
        if (dayLog.getActivities().size() > 0) {
            previousTime = dayLog.getActivities().get(0).getStartDate();
        }

        adapter = new BabyLogAdapter(this, dayLog);
        View header = LayoutInflater.from(this).inflate(R.layout.listview_header, null);
        // The header is added before setAdapter. The ListView counts it as its own first row,
        // while the adapter's positions still start at 0 with the first activity.
        list.addHeaderView(header);
        list.setAdapter(adapter);
    }

    /**
     * Check if the current DayLog is of today's view or not. If not we need to disable the Timer
     * to not allow any changes for days other than today
     * In case where we have no comments we simply hide them and the icon
     *
     * @param commentImageviewProgress The comment icon, hidden if there are no comments
     * @param activityGroup            The group of Radio Buttons Activity so as to hide it if need be
     */
    protected void checkCurrentDay(View commentImageviewProgress, RadioGroup activityGroup) {
        // Compared with equals against today trimmed to the day, so a day matches only if its
        // stored date is trimmed the same way, as onCreate does for new days.
        Date dayToCheck = new Date();

        if (!dayLog.getDay().equals(TimerFormatter.trimDateToDay(dayToCheck))) {
            disableView(startStop);
            activityGroup.setVisibility(View.GONE);
            // The text is captured once here, so the read-only dialog always shows the comment as
            // it was when the screen opened.
            final CharSequence text = commentText.getText();
            //If no text exists, then no comment was entered from the start and the whole row of comments will be hidden
            //This will also hide the comments TextView so as to not allow a comment for "previous" days
            if (text.length() != 0) {
                // Replaces the editing click listener set in onCreate, so past days never open the
                // editable comment dialog.
                commentText.setOnClickListener(new View.OnClickListener() {
                    //Show the comment read-only
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(BabyLogTimer.this).
                                setTitle("Comment")
                                .setMessage(text)
                                .show();
                    }
                });
            } else {
                commentImageviewProgress.setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Method to disable a View and fade it out
     *
     * @param vStartStop View which will be faded and disabled
     */
    private void disableView(View vStartStop) {
        // Disabling stops further clicks; the fade to 45% opacity only signals that to the user.
        vStartStop.setEnabled(false);
        //Animate the fade
        ObjectAnimator disableAnimation = ObjectAnimator.ofFloat(vStartStop, View.ALPHA, 1.0f, 0.45f);
        disableAnimation.start();
    }

    final void activateCustomDialog() {
        // Collects a custom activity name, prefilled with the last accepted one, in a single-line
        // editor.
        final EditText input = new EditText(BabyLogTimer.this);
        input.setText(customActivity);
        input.setSelection(customActivity.length());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        final AlertDialog alert = new AlertDialog.Builder(BabyLogTimer.this)
                .setTitle("Please enter a title for this activity")
                .setView(input)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        //We allow only non-blank Strings of letters, digits and spaces to be entered.
                        if (value.matches("(?=.*[^ ])[a-zA-Z0-9 ]+")) {
                            //Hide the keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            customActivity = value;
                            activityName = customActivity;
                            // customActivity and activityName change only on this accepted path; a
                            // rejected name leaves both as they were.
                            dialog.dismiss();
                        } else if (!value.matches(" *") && !value.matches("(?=.*[^ ])[a-zA-Z0-9]+"))
                            Toast.makeText(BabyLogTimer.this, "Activity's name must contain only letters, numbers and empty spaces", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(BabyLogTimer.this, "Activity's name must not be empty", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        //Show the keyboard along with the dialog
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // While timing is running, leaving needs confirmation. OK stops the chronometer and exits
        // without recording, and Cancel keeps timing.
        if (startStop.isChecked()) {
            new AlertDialog.Builder(BabyLogTimer.this)
                    .setMessage("Your information will be lost, do you want to continue?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mChronometer.stop();
                            BabyLogTimer.super.onBackPressed();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { //Do nothing
                        }
                    })
                    .show();

        } else
            super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.baby_log_technology, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_edit_on:
                // Delete mode cannot change during timing; the adapter is refreshed so every row
                // swaps between interval text and delete icon.
                if (!(startStop.isChecked())) {
                    edit_on = !edit_on;
                    adapter.notifyDataSetChanged();
                }
                break;

            // Consumed without action; the method still returns true below.
            case R.id.action_edit_off:
                break;
            case R.id.action_share:
                // The subject line comes from a settings key; the body is a space-padded table
                // built by TimerFormatter.formatSpaces.
                String title = SettingsManager.getInstance().getString("ShareBabyLogTimerTitle");
                StringBuilder buffer = new StringBuilder(100);
                ArrayList<MonthLog.BabyActivity> list = dayLog.getActivities();

                TimerFormatter.formatSpaces(buffer, "Activity");
                TimerFormatter.formatSpaces(buffer, "Start Time");
                TimerFormatter.formatSpaces(buffer, "Duration");
                TimerFormatter.formatSpaces(buffer, "Interval");
                buffer.append('\n');

                // Rows follow the stored order, so the newest activity comes first, as on screen.
                for (MonthLog.BabyActivity babyActivity : list) {
                    TimerFormatter.formatSpaces(buffer, babyActivity.getName());
                    TimerFormatter.formatSpaces(buffer, TimerFormatter.formatTime(babyActivity.getStartDate()));
                    TimerFormatter.formatSpaces(buffer, TimerFormatter.formatElapsed(babyActivity.getDuration()));
                    TimerFormatter.formatSpaces(buffer, TimerFormatter.formatInterval(babyActivity.getInterval()));
                    buffer.append("\n");
                }


                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks the chooser for apps that handle email-style
                // messages.
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
                startActivity(Intent.createChooser(sendIntent, "Send Email"));
                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }

    /**
     * Adapts the day's activity list to rows of name, start time, duration and interval, or a
     * delete icon in place of the interval while edit_on is set.
     */
    public class BabyLogAdapter extends BaseAdapter {

        private final int color;
        private LayoutInflater inflater;
        final ArrayList<MonthLog.BabyActivity> activities;

        public BabyLogAdapter(Activity context,MonthLog.DayLog dayLog){
            super();
            inflater = LayoutInflater.from(context);
            // Background for odd rows; even rows are white.
            this. color = ContextCompat.getColor(context, R.color.timer_background_color);
            // Keeps the list returned at construction. onCreate builds the adapter after dayLog is
            // final, and notifyDataSetChanged re-reads this list after each add or remove.
            activities = dayLog.getActivities();
        }

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public MonthLog.BabyActivity getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id follows the position, not the activity, after a
            // removal.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types with parity as the type make the ListView recycle only rows of the
            // same parity. That keeps correct the background set only when a row is inflated.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions give type 0 and odd give type 1, e.g. position 5 & 1 = 1.
            return position & 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_row_item, parent, false);
                holder.activity = (TextView) convertView
                        .findViewById(R.id.activity);
                holder.startTime = (TextView) convertView
                        .findViewById(R.id.start_time);
                holder.duration = (TextView) convertView
                        .findViewById(R.id.duration);
                holder.interval = (TextView) convertView
                        .findViewById(R.id.interval);

                convertView.setTag(holder);

                // The background is set only on first inflation; the parity view types keep
                // recycled rows on the right color.
                if (getItemViewType(position)==0)
                    convertView.setBackgroundColor(Color.WHITE);
                else
                    convertView.setBackgroundColor(color);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //Rebind on every call so a recycled row deletes its current item
            holder.interval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit_on) {
                        activities.remove(position);
                        // After a removal the interval base is re-derived from the new head, or
                        // cleared when the list is empty. The stored intervals of the remaining
                        // rows stay as they were.
                        previousTime = activities.isEmpty() ? null : activities.get(0).getStartDate();
                        LogManager.getInstance().saveCounter();
                        notifyDataSetChanged();
                    }
                }
            });

            MonthLog.BabyActivity activity = getItem(position);
            holder.activity.setText(activity.getName());
            holder.startTime.setText(TimerFormatter.formatTime(activity.getStartDate()));
            holder.duration.setText(TimerFormatter.formatElapsed(activity.getDuration()));

            if (edit_on) {
                // The text is cleared so the delete drawable stands alone in the cell.
                holder.interval.setText("");
                holder.interval.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_delete_row_database, 0);
            } else {
                // The drawable is removed explicitly because a recycled row may still carry it
                // from delete mode.
                holder.interval.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.interval.setText(TimerFormatter.formatInterval(activity.getInterval()));
            }

            return convertView;
        }

    }

    /**
     * Caches a row's four TextViews in its tag so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {
        TextView startTime;
        TextView activity;
        TextView duration;
        TextView interval;
    }

}
