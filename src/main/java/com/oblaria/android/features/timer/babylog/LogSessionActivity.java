/*
 * Shows the months held by the shared LogManager in a grid, one cell per MonthLog with its month
 * name and year. A GenericSessionAdapter is built with the manager and BabyLogMain, and its
 * anonymous subclass only fills the cell text. onResume asks the adapter to refresh so that data
 * changed while the screen was hidden appears on return.
 */
package com.oblaria.android.features.timer.babylog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.features.timer.GenericSessionAdapter;
import com.oblaria.android.features.timer.TimerFormatter;
import com.oblaria.android.features.timer.babylog.model.MonthLog;

/**
 * An activity that lists the logged months
 */
public class LogSessionActivity extends MCActivity
{
    private GenericSessionAdapter<MonthLog> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.taf_baby_log_activity_main);

        GridView listview = (GridView) this.findViewById(R.id.sessionlist);

        adapter = new GenericSessionAdapter<MonthLog>(
                                    this,
                                    ContextCompat.getColor(this, R.color.mc_color_green_dark),
                                    R.layout.taf_log_session_item,
                                    LogManager.getInstance(),
                                    BabyLogMain.class
        ) {
            @Override
            protected View getSessionView(int position, MonthLog item, View convertView, ViewGroup parent)
            {
                // A new cell gets a fresh holder filled from createSessionView; a recycled cell
                // reads its holder back from the view tag, so that tag must hold the ViewHolder.
                ViewHolder   viewHolder;
                if (convertView == null)
                {
                    viewHolder = new ViewHolder();
                    convertView = createSessionView(parent, viewHolder);

                    viewHolder.month = (TextView) convertView.findViewById(R.id.session_name);
                    viewHolder.year = (TextView) convertView.findViewById(R.id.session_date);
                }
                else
                {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Set on every bind because a recycled cell may now show a different position.
                viewHolder.itemPosition = position;

                // Both labels come from the same month Date, formatted once as month and once as
                // year.
                viewHolder.month.setText(TimerFormatter.formatMonth(item.getMonth()));
                viewHolder.year.setText(TimerFormatter.formatYear(item.getMonth()));

                return convertView;
            }
        };
        listview.setAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        // Refreshes before the base resume so the grid re-reads the manager's months when the user
        // returns.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Adds the month and year labels to the generic holder used by the adapter.
     */
    static class ViewHolder extends GenericSessionAdapter.GenericViewHolder
    {
        TextView  month;
        TextView  year;
    }
}
