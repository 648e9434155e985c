/*
 * Lists the day logs of one month held by the LogManager singleton and lets the user open or
 * delete them. With no intent extras, it first makes sure index 0 holds a log for the current
 * month, then starts BabyLogTimer at once for a quick entry. With extras, it shows the month at
 * ItemPosition. The adapter reads edit_on each time a row is bound, so toggling it from the menu
 * and refreshing switches every row between opening and deleting.
 */
package com.oblaria.android.features.timer.babylog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.babylog.model.MonthLog;
import com.oblaria.android.features.timer.babylog.model.MonthLog.DayLog;

import java.util.ArrayList;
import java.util.Date;

public class BabyLogMain extends MCActivity {

	private ListView listView;
	private MonthLogAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_log_main);
		TextView title = (TextView) findViewById(R.id.month_title);
		listView = (ListView) findViewById(R.id.listView);

		Bundle intentParams = this.getIntent().getExtras();
		int itemPosition = 0;
		if (intentParams != null) {
			// Extras without an ItemPosition key still give 0, the default of getInt.
			itemPosition = intentParams.getInt("ItemPosition");
			title.setText(TimerFormatter
					.formatMonth(LogManager.getInstance().getItem(
							itemPosition).getMonth()));
		} else {
			// If there is no log for current month, create one for quick entry
			Date month = TimerFormatter.trimDateToMonth(new Date());
			// Date.equals compares milliseconds, so a stored month counts as the current one only
			// if it was trimmed the same way, to midnight on the first.
			if (LogManager.getInstance().size() == 0
					|| !LogManager.getInstance().getItem(0).getMonth()
							.equals(month)) {
				MonthLog newMonthLog = new MonthLog(month,
						new ArrayList<MonthLog.DayLog>());
				LogManager.getInstance().addItem(0, newMonthLog);
			}

			title.setText(TimerFormatter.formatMonth(LogManager.getInstance()
					.getItem(0).getMonth()));
			// The timer opens on top of this list, which is built further down in onCreate, before
			// the user comes back.
			Intent intent = new Intent(this, BabyLogTimer.class);
			startActivity(intent);
		}
		adapter = new MonthLogAdapter(this, this, itemPosition);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rows are redrawn on return because BabyLogTimer may have changed this month's days.
		adapter.notifyDataSetChanged();
	}

	class MonthLogAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		int monthPosition;
		final ArrayList<DayLog> days;
		final BabyLogMain babyLogMain;
		private final int color;

		MonthLogAdapter(BabyLogMain babyLogMain, Activity activity,
				int monthPosition) {
			super();
			this.babyLogMain = babyLogMain;
			this.monthPosition = monthPosition;
			this.inflater = LayoutInflater.from(activity);
			this.color = ContextCompat.getColor(activity,
					R.color.lightishGrey);

			// The list is fetched once, and later changes reach the screen only through
			// notifyDataSetChanged.
			days = LogManager.getInstance().getItem(monthPosition)
					.getDays();
		}

		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public DayLog getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep even and odd rows from being recycled into each other, so the
			// background stays right even though it is set only on inflation. Row 4 is type 0 and
			// white, and row 5 is type 1 and grey.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position & 1;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			DayLog day = getItem(position);
			TextView month;
			if (convertView == null) {
				month = (TextView) this.inflater.inflate(R.layout.log_month,
						parent, false);
				if (getItemViewType(position) == 0) {
					month.setBackgroundColor(Color.WHITE);
				} else {
					month.setBackgroundColor(color);
				}
				// Each inflated row gets one listener, which reads the position from the tag that
				// getView rewrites on every bind, so a recycled row reports its current position.
				month.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int dayPosition = (Integer) v.getTag();
						if (babyLogMain.edit_on) {
							// Removing a day shifts later rows up by one. saveCounter persists the
							// change, and the refresh rebinds the rows with new tags and parities.
							days.remove(dayPosition);
							LogManager.getInstance().saveCounter();
							notifyDataSetChanged();
						} else {
							Intent intent = new Intent(babyLogMain,
									BabyLogTimer.class);

							// The timer receives both the month index and the index of the tapped
							// day.
							intent.putExtra("monthPosition", monthPosition);
							intent.putExtra("dayPosition", dayPosition);
							babyLogMain.startActivity(intent);
						}
					}
				});
			} else {
				month = (TextView) convertView;
			}
			month.setText(TimerFormatter.formatLongDate(day.getDay()));
			// Edit mode shows a delete icon and normal mode an arrow, set on every bind because
			// views are reused.
			if (babyLogMain.edit_on) {
				month.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.but_delete, 0);
			} else {
				month.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.arrow_grey, 0);
			}
			month.setTag(position);

			return month;
		}

	}

	// Menu
	boolean edit_on = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.baby_log_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case R.id.edit_option: {
			// Switches between opening and deleting days, and the refresh redraws each row's icon.
			edit_on = !edit_on;
			adapter.notifyDataSetChanged();
		}
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
