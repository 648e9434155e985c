/*
 * Shows the saved contraction sessions in a grid and shares a summary of them through the
 * action-bar menu. Rows come from the shared ContractionManager through a GenericSessionAdapter,
 * and each row shows the date, start time, duration and interval. Choosing a share item averages
 * the positive intervals into a message from settings. It then opens an email chooser with a text
 * table, a Facebook share screen, or a tweet URL. When there are no sessions, the text-share item
 * shows a toast instead.
 */
package com.oblaria.android.features.timer.contraction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.timer.GenericSessionAdapter;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.contraction.model.Contraction;
import com.oblaria.android.share.MCFacebookActivity;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class ContractionSessionActivity extends MCActivity {

    private static final String TAG = ContractionSessionActivity.class.getSimpleName();

    private GenericSessionAdapter<Contraction> adapter;

    /**
     * The same singleton instance that the adapter reads from and the share code counts and
     * indexes.
     */
    private static final ContractionManager CONTRACTION_MANAGER = ContractionManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_activity);
        GridView gridView = (GridView) findViewById(R.id.grid);

        // The adapter is given the white color, the row layout, the data manager and the counter
        // activity class; only the per-row view binding is written here.
        adapter = new GenericSessionAdapter<Contraction>(this, ContextCompat.getColor(this, R.color.white), R.layout.contraction_session_list_item, CONTRACTION_MANAGER, ContractionCounterActivity.class) {

            @Override
            protected View getSessionView(int position, Contraction session, View convertView, ViewGroup parent) {
                View v = convertView;
                ContractionSessionViewHolder holder;
                // New rows get a holder filled with their four text views; recycled rows reuse the
                // holder read back from the view's tag.
                if (v == null) {
                    holder = new ContractionSessionViewHolder();
                    v = createSessionView(parent, holder);
                    holder.when = (TextView) v.findViewById(R.id.when);
                    holder.startTime = (TextView) v.findViewById(R.id.start_time);
                    holder.duration = (TextView) v.findViewById(R.id.duration);
                    holder.interval = (TextView) v.findViewById(R.id.interval);
                } else {
                    holder = (ContractionSessionViewHolder) v.getTag();
                }
                // Records which list position this recycled row now shows.
                holder.itemPosition = position;
                holder.when.setText("When: " + TimerFormatter.formatDate(session.getWhen()));
                holder.startTime.setText("Start Time: " + TimerFormatter.formatTime(session.getWhen()));
                holder.duration.setText("Duration: " + TimerFormatter.formatElapsed(session.getDuration()));
                holder.interval.setText("Interval: " + TimerFormatter.formatInterval(session.getInterval()));
                return v;
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Refreshes the grid on each return to the screen, so sessions added elsewhere in the
        // meantime appear.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read once, so the average and the email table both cover the same number of items.
        final int count = CONTRACTION_MANAGER.size();
        if (android.R.id.home == item.getItemId()) {
            return super.onOptionsItemSelected(item);
        } else if (count > 0) {

            final SettingsManager prefs = SettingsManager.getInstance();
            String text = prefs.getString("ShareContractionTimerText");
            String title = prefs.getString("ShareContractionTimerTitle");
            String picture = prefs.getUrl("OblariaLogoUrl");

            // Average of the positive intervals
            long averageDuration = 0l;
            int length = 0;
            for (int uCount = 0; uCount < count; uCount++) {
                long duration = CONTRACTION_MANAGER.getItem(uCount).getInterval();
                if (duration > 0) {
                    averageDuration += duration;
                    length++;
                }
            }
            if (length > 0) {
                averageDuration = averageDuration / length;
            }
            // The raw average number is inserted, not a formatted time string.
            String averageDurationString = String.valueOf(averageDuration);
            // Replaces the {TIME} placeholder in the settings text; the Facebook and Twitter
            // shares use this message, and the email share does not.
            String shareMessage = text.replace("{TIME}", averageDurationString);
            switch (item.getItemId()) {
                case R.id.action_share_email:

                    // Builds a padded header row and then one row per session, in the same column
                    // order as the grid items.
                    StringBuilder sessionBuilder = new StringBuilder();
                    TimerFormatter.formatSpaces(sessionBuilder, "When");
                    TimerFormatter.formatSpaces(sessionBuilder, "Start Time");
                    TimerFormatter.formatSpaces(sessionBuilder, "Duration");
                    TimerFormatter.formatSpaces(sessionBuilder, "Interval");
                    sessionBuilder.append('\n');
                    for (int uCount = 0; uCount < count; uCount++) {
                        Contraction session = CONTRACTION_MANAGER.getItem(uCount);

                        TimerFormatter.formatSpaces(sessionBuilder, TimerFormatter.formatDate(session.getWhen()));
                        TimerFormatter.formatSpaces(sessionBuilder, TimerFormatter.formatTime(session.getWhen()));
                        TimerFormatter.formatSpaces(sessionBuilder, TimerFormatter.formatElapsed(session.getDuration()));
                        TimerFormatter.formatSpaces(sessionBuilder, TimerFormatter.formatInterval(session.getInterval()));

                        sessionBuilder.append("\n");
                    }

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // This MIME type lets the chooser offer email apps for the plain-text table.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sessionBuilder.toString());
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));

                    break;
                case R.id.action_share_facebook:
                    final Intent facebookIntent = new Intent(this, MCFacebookActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", title);
                    bundle.putString("description", shareMessage);
                    bundle.putString("picture", picture);
                    facebookIntent.putExtra("facebookshare", bundle);
                    startActivity(facebookIntent);
                    break;
                case R.id.action_share_twitter:
                    // The share message is URL-encoded and appended to the configured TweetUrl.
                    Uri uri = Uri.parse(prefs.getUrl("TweetUrl") + Uri.encode(shareMessage));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;
                // With data present this item does nothing and still reports the event as handled.
                case R.id.action_share_text:
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        } else if (item.getItemId() == R.id.action_share_text) {
            Toast.makeText(getApplicationContext(), "No contraction data to share.", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Reached after the email, Facebook, Twitter and text-share cases.
        return true;
    }
}
