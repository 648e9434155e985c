/*
 * Times contractions with a toggling start button and a chronometer, records each one in the
 * shared ContractionManager and lists them newest first. The first press stamps
 * contractionStartTime and restarts the chronometer. The next press computes the duration from the
 * chronometer base and the interval from the previous start, adds a Contraction at index 0 and
 * refreshes the adapter. previousTime, seeded from item 0 on creation, carries the last start time
 * between contractions. The menu shares an average interval or a plain-text table, and the nested
 * adapter reads rows straight from the manager.
 */
package com.oblaria.android.features.timer.contraction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.timer.StartTimerButton;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.contraction.model.Contraction;
import com.oblaria.android.share.MCFacebookActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.framework.nnviews.ui.FontCache;

import java.util.Date;

/**
 * The activity responsible for showing the contraction details
 */
public class ContractionCounterActivity extends MCActivity 
{
    private static final String TAG = ContractionCounterActivity.class.getSimpleName();

    /** The rows to show */
    static final ContractionManager CONTRACTION_MANAGER = ContractionManager.getInstance();

    /** The chronometer counter to use */
    Chronometer mChronometer;

    /** Start button */
    StartTimerButton  startButton;

    /** ListView of contraction timers */
    private ListView  contractionTimersListView;
    /** The listview's adapter */
    ContractionCounterAdapter  adapter;

    /** Contraction start time */
    Date contractionStartTime = new Date();
    /**
     * Start time of the most recent recorded contraction; stays null until one exists, which gives
     * the first contraction an interval of 0.
     */
    Date previousTime = null;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.taf_contraction_main);
        // Initialize the chronometer
        mChronometer = (Chronometer) this.findViewById(R.id.tvTimer);
        mChronometer.setText("00:00:00");

        contractionTimersListView = (ListView) findViewById(android.R.id.list);
        View header = LayoutInflater.from(this).inflate(R.layout.taf_contraction_header, null);
        contractionTimersListView.addHeaderView(header);

        // Contractions are added at index 0, so item 0 is the latest one and becomes the reference
        // for the next interval.
        if (CONTRACTION_MANAGER.size() > 0)
        {
            previousTime = CONTRACTION_MANAGER.getItem(0).getWhen();
        }

        adapter = new ContractionCounterAdapter(this);

        contractionTimersListView.setAdapter(adapter);

        Typeface fontTypeFace = FontCache.get(this.getString(R.string.font_digital7), this);
        mChronometer.setTypeface(fontTypeFace);

        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
        {
            @Override
            public void onChronometerTick(Chronometer chronometer)
            {
                // Replaces the chronometer's own text with whole seconds since its base, run
                // through TimerFormatter.
                chronometer.setText(TimerFormatter.formatElapsed((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000));
            }
        });

        startButton = (StartTimerButton) this.findViewById(R.id.btnStart);
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The state is read before it is toggled: true means a contraction was being timed
                // and this press ends it.
                boolean running = startButton.isChecked();
                startButton.setChecked(!running);
                if (running)
                {
                    mChronometer.stop();
                    // Only the display is reset; the duration below still uses the base, which
                    // stop leaves unchanged.
                    mChronometer.setText("00:00:00");
                    // Whole seconds since the base was set; a base set 42,500 ms earlier gives 42.
                    long duration = (SystemClock.elapsedRealtime() - mChronometer.getBase()) / 1000;
                    long interval = 0;

                    if(previousTime != null)
                    {
                        // Start-to-start gap in seconds; starts 300,000 ms apart give 300.
                        interval = (contractionStartTime.getTime() - previousTime.getTime()) / 1000;
                    }
                    previousTime = contractionStartTime;
                    // Inserting at index 0 keeps the newest-first order that onCreate and the
                    // adapter rely on.
                    CONTRACTION_MANAGER.addItem(0, new Contraction(contractionStartTime,duration, interval));
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // Resetting the base to now makes the tick display count from zero.
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    contractionStartTime = new Date();
                }
          }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Only while a contraction is being timed; OK stops the chronometer and leaves without
        // recording it, and Cancel keeps the screen open.
        if (startButton.isChecked())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ContractionCounterActivity.this);
            builder.setMessage("Your information will be lost, do you want to continue?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    mChronometer.stop();
                    ContractionCounterActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // No action taken
                }
            });
            builder.show();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) 
    {
        // The home item is handled whether or not data exists; every other item needs at least one
        // contraction, otherwise a toast is shown and the event is consumed.
        boolean ret = false;
        int size = CONTRACTION_MANAGER.size();
        if (android.R.id.home == item.getItemId())
        {
            ret = super.onOptionsItemSelected(item);
        }
        else if (size > 0)
        {
            String shareText = SettingsManager.getInstance().getString("ShareContractionTimerText");
            String shareTitle = SettingsManager.getInstance().getString("ShareContractionTimerTitle");
            String logoUrl = SettingsManager.getInstance().getUrl("OblariaLogoUrl");

            // Averages only positive intervals, so the first contraction's 0 is left out;
            // intervals 0, 300 and 360 give 660 / 2 = 330, and with none positive both sum and
            // average are 0.
            long sum = 0;
            int count = 0;
            for (int row = 0; row < size; row++)
            {
                Contraction c = CONTRACTION_MANAGER.getItem(row);
                long interval = c.getInterval();
                if (interval > 0)
                {
                    sum += interval;
                    count++;
                }
            }

            long average = count > 0 ? sum / count : sum;
            // The placeholder receives the raw average in seconds, without time formatting.
            shareText = shareText.replace("{TIME}", String.valueOf(average));

            switch (item.getItemId())
            {
                case R.id.action_share_facebook:   // Facebook option selected
                    // Title, description and logo URL go in a bundle under the "facebookshare"
                    // extra for MCFacebookActivity.
                    Intent myIntent = new Intent(this, MCFacebookActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", shareTitle);
                    bundle.putString("description", shareText);
                    bundle.putString("picture", logoUrl);

                    myIntent.putExtra("facebookshare", bundle);
                    this.startActivity(myIntent);

                    ret = true;
                    break;
                case R.id.action_share_twitter:    // Twitter option selected
                    // The tweet text goes into the URL opened by a view intent, and the configured
                    // base URL decides which page handles it.
                    String tweetUrl = SettingsManager.getInstance().getUrl("TweetUrl");

                    // The encoded share text is appended directly after the configured base URL.
                    Uri url = Uri.parse(tweetUrl + Uri.encode(shareText));
                    Intent share = new Intent(Intent.ACTION_VIEW, url);
                    this.startActivity(share);

                    ret = true;
                    break;
                case R.id.action_share_email:   // Google Mail option selected
                    // Builds a plain-text table padded by formatSpaces: a header row, then one row
                    // per contraction in manager order, newest first.
                    final StringBuilder sb = new StringBuilder();
                    TimerFormatter.formatSpaces(sb, "When");
                    TimerFormatter.formatSpaces(sb, "Start Time");
                    TimerFormatter.formatSpaces(sb, "Duration");
                    TimerFormatter.formatSpaces(sb, "Interval");
                    sb.append('\n');

                    for (int row = 0; row < size; row++)
                    {
                        Contraction c = CONTRACTION_MANAGER.getItem(row);
                        TimerFormatter.formatSpaces(sb, TimerFormatter.formatDate(c.getWhen()));
                        TimerFormatter.formatSpaces(sb, TimerFormatter.formatTime(c.getWhen()));
                        TimerFormatter.formatSpaces(sb, TimerFormatter.formatElapsed(c.getDuration()));
                        TimerFormatter.formatSpaces(sb, TimerFormatter.formatInterval(c.getInterval()));
                        sb.append("\n");
                    }

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The message/rfc822 type narrows the chooser to apps that handle email
                    // messages.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());

                    this.startActivity(Intent.createChooser(emailIntent, "Send Email"));
                    ret = true;
                    break;
                case R.id.action_share_text:
                    ret = true;
                    break;
                default:
                    ret = super.onOptionsItemSelected(item);
                    break;
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No contraction data to share.", Toast.LENGTH_SHORT).show();
            ret = true;
        }
        return ret;
    }

    /**
     * Caches a row's four text views so rebinding avoids findViewById.
     */
    static class ViewHolder
    {
        TextView  duration;
        TextView  interval;
        TextView  startTime;
        TextView  when;
    }

    /**
     * An adapter class that is responsible for putting the correct data into rows
     * of the {@link ListView}
    */
    static class ContractionCounterAdapter extends BaseAdapter
    {
        /** The layout inflater to use */
        private LayoutInflater inflater;
        
        /**
         * Background for odd rows; even rows use white.
         */
        private final int color;

        /**
         * Constructor
         * @param activity Activity that owns us
         */
        public ContractionCounterAdapter(Activity activity)
        {
            this.inflater = LayoutInflater.from(activity);
            color = ContextCompat.getColor(activity, R.color.mc_timer_every_other_line);
        }

        /**
         * Reads the manager's live size, so new contractions appear once notifyDataSetChanged is
         * called.
         */
        @Override
        public int getCount() 
        {
            // Simply return the size of the contraction manager
            return CONTRACTION_MANAGER.size();
        }

        @Override
        public Contraction getItem(int position) 
        {
            return CONTRACTION_MANAGER.getItem(position);
        }

        @Override
        public int getItemViewType(int position)
        {
            // Returns 0 for even positions and 1 for odd ones; with two view types, ListView
            // recycles even rows only into even rows, so the background set at inflation stays
            // correct.
            return position & 1;
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }

        @Override
        public long getItemId(int position) 
        {
            // The position doubles as the id; ids shift whenever a contraction is inserted at the
            // top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder   viewHolder;
            if (convertView == null) 
            {
                viewHolder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.taf_contraction_cell_view, parent, false);
                    
                viewHolder.when = (TextView) convertView.findViewById(R.id.when);
                viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
                viewHolder.duration = (TextView) convertView.findViewById(R.id.duration);
                viewHolder.interval = (TextView) convertView.findViewById(R.id.interval);

                convertView.setTag(viewHolder);

                // The background is set only when the row is created, which relies on the
                // type-separated recycling above.
                if (getItemViewType(position) == 0)
                {
                    convertView.setBackgroundColor(Color.WHITE);
                }
                else
                {
                    convertView.setBackgroundColor(color);
                }
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
                
            // Row fields use the same TimerFormatter calls as the email table, so both show
            // identical values.
            Contraction entry = this.getItem(position);

            viewHolder.when.setText(TimerFormatter.formatDate(entry.getWhen()));
            viewHolder.startTime.setText(TimerFormatter.formatTime(entry.getWhen()));
            viewHolder.duration.setText(TimerFormatter.formatElapsed(entry.getDuration()));
            viewHolder.interval.setText(TimerFormatter.formatInterval(entry.getInterval()));

            return convertView;    
        }
    }
}
