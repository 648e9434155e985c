/*
 * Renders each string of the More list as one row, showing the "version" entry with the app
 * version appended and every other entry in lower case. Entries that appear in MoreList's
 * headerList are restyled as section headers. The adapter reads that set when each row is drawn,
 * so the set must be filled before rows are bound.
 */
package com.oblaria.android.more;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

/**
 * Pushes the more Items into the more shelves
 *
 * @see MoreList
 */
class MoreArrayAdapter extends ArrayAdapter<String> {

    /**
     * Owning activity; only its headerList is read here.
     */
    final MoreList moreList;
    Context context;
    /**
     * Same list object that MoreList fills, so entries added to it show up once the list redraws.
     */
    ArrayList<String> items;
    int rowLayout;

    public MoreArrayAdapter(MoreList moreList, Context context, int rowLayout, ArrayList<String> items) {
        super(context, rowLayout, items);
        this.moreList = moreList;
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each row is inflated fresh instead of reusing convertView, so header styling set below
        // never carries over to a normal row.
        View rowView = inflater.inflate(rowLayout, parent, false);

        TextView shelfListItem = (TextView) rowView.findViewById(R.id.more_shelf);
        if (items.get(position).equals("version")) {
            shelfListItem.setText(items.get(position) + ": " + SettingsManager.getInstance().getVersionNumber(3, '.'));
        } else {
            // Only the displayed text is lowered; the list entry keeps its case, so clicks still
            // receive the original label.
            shelfListItem.setText(items.get(position).toLowerCase());
        }

        // Section headers get their own styling
        if (moreList.headerList.contains(items.get(position))) {
            shelfListItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.mc_grey_shelf_color));
            shelfListItem.setTextColor(ContextCompat.getColor(getContext(), R.color.charcoal_grey));
            shelfListItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            shelfListItem.setClickable(true);
            shelfListItem.setTypeface(FontUtil.getTypeface(MCApplication.getContext(), Typeface.NORMAL));
        }

        return rowView;
    }
}
