/*
 * Shows each OriginItem's origin string as a single-text row. A holder kept in each recycled
 * view's tag saves looking up its TextView again. Positions follow the OriginList's items, which
 * lets ByOriginActivity index the same list on a tap.
 */
package com.oblaria.android.features.names;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.features.names.model.OriginList;

public class ByOriginAdapter extends BaseAdapter {


    private LayoutInflater inflater = null;
    private OriginList originList;

    public ByOriginAdapter(Activity a, OriginList list) {
        originList = list;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // Reads the list without a null check, so a list must be supplied before the view asks for
        // rows.
        return originList.getItems().size();
    }

    public OriginList.OriginItem getItem(int position) {
        return originList.getItems().get(position);
    }

    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolder holder;

        // Inflates a row and looks up its text view only when there is no recycled view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.origin_item, parent, false);

            holder.text = (TextView) rowView.findViewById(R.id.origin);

            rowView.setTag(holder);

        } else {
            rowView = convertView;

            holder = (ViewHolder) rowView.getTag();
        }

        holder.text.setText((getItem(position)).getOrigin());

        return rowView;
    }

    static class ViewHolder {

        TextView text;

    }

}
