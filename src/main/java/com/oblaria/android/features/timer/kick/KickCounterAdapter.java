/*
 * Feeds the kick timestamp list into a ListView row by row. Rows are numbered from the list size
 * down, so the newest kick at index 0 has the highest number, and backgrounds alternate between
 * white and a configured color. Row views are reused through a KickCounterViewHolder kept in each
 * view's tag.
 */
package com.oblaria.android.features.timer.kick;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.features.timer.TimerFormatter;

import java.util.ArrayList;
import java.util.Date;

class KickCounterAdapter extends BaseAdapter {
	/**
	 * Kept by reference as given, so items the owner adds appear after notifyDataSetChanged.
	 */
	private ArrayList<Date> kickerCollection;
	private final int color;
	private LayoutInflater inflater;

	public KickCounterAdapter(Activity activity, ArrayList<Date> kickerCollection) {
		this.kickerCollection = kickerCollection;
		color = ContextCompat.getColor(activity, R.color.kick_counter_row_background);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return this.kickerCollection.size();
	}

	@Override
	public Date getItem(int position) {
		return this.kickerCollection.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types split by position parity let the list recycle even rows only into even
		// rows. That way the background chosen at inflation stays correct.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position % 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		KickCounterViewHolder holder;
		// Only new rows inflate, look up their text views and get a background; recycled rows
		// reuse the tagged holder.
		if (convertView == null) {
			holder = new KickCounterViewHolder();
			convertView = inflater.inflate(R.layout.activity_kick_counter_item, parent, false);

			holder.kickNo = (TextView) convertView.findViewById(R.id.kick_no);
			holder.counterTime = (TextView) convertView.findViewById(R.id.time);

			convertView.setTag(holder);

			switch (getItemViewType(position)) {
				case 0:
					convertView.setBackgroundColor(Color.WHITE);
					break;
				case 1:
					convertView.setBackgroundColor(color);
					break;
			}
		} else {
			holder = (KickCounterViewHolder) convertView.getTag();
		}

		Date kickCounterRow = getItem(position);
		// With 4 kicks, position 0 shows 4 and position 3 shows 1.
		holder.kickNo.setText(String.valueOf((this.kickerCollection.size() - position)));
		holder.counterTime.setText(TimerFormatter.formatTime(kickCounterRow));

		return convertView;
	}
}
