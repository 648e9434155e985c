/*
 * Turns each entry of a BabyNameListResult's product list into a row showing a gender icon and the
 * name, with alternating background colours. Row views are recycled, and a holder kept in each
 * view's tag saves repeated view lookups. BabyNamesListActivity uses this adapter when the names
 * are marked as not in order.
 */
package com.oblaria.android.features.names;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.features.names.model.BabyNameListResult;

public class BabyNamesListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    private BabyNameListResult namesCollection;

    public BabyNamesListAdapter(Activity a, BabyNameListResult nameList) {
        activity = a;
        namesCollection = nameList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // A null result gives zero rows, so getItem and getView are never asked for a position.
        return (namesCollection == null ? 0 : namesCollection.getProductList().size());
    }

    @Override
    public BabyNameListResult.BabyNameListName getItem(int position) {
        return namesCollection.getProductList().get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0; the activity's click handler works from the position, not the
        // id.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolderGroup holder;

        // Inflates and looks up the child views only for a new row; a recycled row brings its
        // holder along in its tag.
        if (convertView == null) {
            holder = new ViewHolderGroup();
            rowView = inflater.inflate(R.layout.baby_name_item, parent, false);

            holder.genderSymbol = (ImageView) rowView.findViewById(R.id.genderSymbol);
            holder.text = (TextView) rowView.findViewById(R.id.namesListItem);
            rowView.setTag(holder);

        } else {
            rowView = convertView;

            holder = (ViewHolderGroup) rowView.getTag();
        }

        BabyNameListResult.BabyNameListName namesList = getItem(position);

        // Gender is matched exactly and case-sensitively: "Boy" and "Girl" get their own icons,
        // and any other value, such as "boy" or "Unisex", gets the generic baby icon.
        switch (namesList.getGender()) {

            case "Boy":
                holder.genderSymbol.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.boy_icon_list));
                break;

            case "Girl":
                holder.genderSymbol.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.girl_icon_list));
                break;

            default:
                holder.genderSymbol.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.baby_icon_list));
                break;
        }

        holder.text.setText(namesList.getName());


        // Odd positions (1, 3, 5…) get light blue and even positions get light gray. Both branches
        // set a colour, so a recycled row never keeps the stripe from its old position.
        if (position % 2 != 0) {
            rowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.mc_blue_light));
        } else {
            rowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_gray));
        }

        return rowView;
    }

    static class ViewHolderGroup {

        ImageView genderSymbol;
        TextView text;

    }
}
