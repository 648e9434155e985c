/*
 * Lists all stored kick sessions in a grid and can email them as a table. An anonymous
 * GenericSessionAdapter subclass reads sessions from the KickSessionManager singleton. It fills
 * each cell with the session's number, date, start time, duration and kick count, and also
 * receives KickCounterActivity's class. onResume refreshes the grid so that sessions saved
 * meanwhile appear. The email action builds a plain-text table with a header row and one row per
 * session.
 */
package com.oblaria.android.features.timer.kick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.oblaria.android.features.timer.kick.model.KickCounter;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

public class KickSessionActivity extends MCActivity {
	private static final String TAG = KickSessionActivity.class.getSimpleName();

	private GenericSessionAdapter<KickCounter> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_kick_counter_session);

		GridView list = (GridView) findViewById(R.id.list);
		adapter = new GenericSessionAdapter<KickCounter>(
				this,
				ContextCompat.getColor(this, R.color.timer_entry_background),
				R.layout.activity_kick_counter_session_item,
				KickSessionManager.getInstance(),
				KickCounterActivity.class) {
			@Override
			protected View getSessionView(int position, KickCounter session, View convertView, ViewGroup parent) {
				KickSessionViewHolder holder;
				// Only new cells look up their text views. Recycled cells fetch the holder from
				// the view tag, so that tag must be a KickSessionViewHolder.
				if (convertView == null) {
					holder = new KickSessionViewHolder();
					convertView = createSessionView(parent, holder);
					holder.session = (TextView) convertView.findViewById(R.id.session);
					holder.when = (TextView) convertView.findViewById(R.id.when);
					holder.startTime = (TextView) convertView.findViewById(R.id.start_time);
					holder.duration = (TextView) convertView.findViewById(R.id.duration);
					holder.kicksNo = (TextView) convertView.findViewById(R.id.kicks_no);
				} else {
					holder = (KickSessionViewHolder) convertView.getTag();
				}
				// Updated on every bind, since a recycled cell may now show a different session.
				holder.itemPosition = position;

				// Numbered from one, matching the title KickCounterActivity builds from the same
				// index.
				holder.session.setText( "Session " + (position + 1));

				holder.when.setText( "When: " + TimerFormatter.formatDate(session.getStart()));
				holder.startTime.setText("Start Time: " + TimerFormatter.formatTime(session.getStart()));
				holder.duration.setText( "Duration: " + TimerFormatter.formatElapsed(session.getElapsed()));
				// The kick count is the number of recorded timestamps, not a stored counter.
				holder.kicksNo.setText("Kicks: " + session.getRecordedData().size());

				return convertView;
			}
		};
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		// Refreshing here lets sessions added in KickCounterActivity show up on return.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_kick_session_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;

		String title = SettingsManager.getInstance().getString("ShareKickTimerSessionTitle");

		switch (item.getItemId()) {
			case R.id.kick_session_send_email:
				int nbItems = KickSessionManager.getInstance().size();
				if (nbItems > 0) {
					StringBuilder buffer = new StringBuilder(100);

					// Header labels go through formatSpaces in the same order as the row values
					// below, so columns line up.
					TimerFormatter.formatSpaces(buffer, "When");
					TimerFormatter.formatSpaces(buffer, "Start Time");
					TimerFormatter.formatSpaces(buffer, "Elapsed Time");
					TimerFormatter.formatSpaces(buffer, "Number of Kicks");
					buffer.append('\n');
					// Rows follow the manager's order, starting at index 0.
					for (int ii = 0; ii < nbItems; ++ii) {
						KickCounter session = KickSessionManager.getInstance().getItem(ii);

						TimerFormatter.formatSpaces(buffer, TimerFormatter.formatDate(session.getStart()));
						TimerFormatter.formatSpaces(buffer, TimerFormatter.formatTime(session.getStart()));
						TimerFormatter.formatSpaces(buffer, TimerFormatter.formatElapsed(session.getElapsed()));
						TimerFormatter.formatSpaces(buffer, String.valueOf(session.getRecordedData().size()));
						buffer.append( "\n");
					}

					Intent emailIntent = new Intent( Intent.ACTION_SEND);
					emailIntent.setType( "message/rfc822");
					emailIntent.putExtra( Intent.EXTRA_SUBJECT, title);
					emailIntent.putExtra( Intent.EXTRA_TEXT, buffer.toString());
					startActivity( Intent.createChooser( emailIntent, "Send Email"));

					ret = true;
				} else {
					Toast.makeText( getApplicationContext(), "No timer data to share.", Toast.LENGTH_SHORT).show();
					// The item counts as handled even with no sessions; the toast is the only
					// feedback.
					ret = true;
				}
				break;
			case R.id.kick_session_share_others:
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}
}
