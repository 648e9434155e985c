/*
 * Renders the same name rows as the plain adapter, without the stripes, and adds a SectionIndexer
 * so fast scroll can jump by first letter. The constructor builds a sorted map from each
 * upper-cased first letter to the position where that letter starts, along with an ascending array
 * of those letters. getPositionForSection goes through both. The start positions are correct only
 * if the names are grouped by first letter in alphabetical order.
 */
package com.oblaria.android.features.names;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.features.names.model.BabyNameListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class BabyNamesListAdapterWithSectionIndexer extends BaseAdapter implements SectionIndexer {

    private final static String TAG = BabyNamesListAdapterWithSectionIndexer.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater = null;
    private BabyNameListResult namesCollection;
    /**
     * Maps each upper-cased first letter to the position of its first name once the constructor
     * finishes; a TreeMap keeps the letters in ascending order.
     */
    private Map<String, Integer> alphaIndexer;
    /**
     * Letters in ascending order; the section index used by fast scroll is an index into this
     * array.
     */
    private String[] sections;
    /**
     * During the constructor's second loop, this holds the last position of the letter visited
     * before, starting at -1.
     */
    private Integer positionHolder;

    @SuppressWarnings("unchecked")
    public BabyNamesListAdapterWithSectionIndexer(Activity a, BabyNameListResult nameList) {
        activity = a;
        namesCollection = nameList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alphaIndexer = new TreeMap<>();

        int size = nameList.getProductList().size();

        for (int i = 0; i < size; i++) {

            try {
                // Later names overwrite earlier ones, so after this loop each letter maps to the
                // last position with that first letter. An empty name makes substring throw and a
                // null name makes getName().substring throw; either is logged and that entry is
                // skipped.
                alphaIndexer.put(nameList.getProductList().get(i).getName().substring(0, 1).toUpperCase(), i);
            } catch (Exception ex) {
                Log.e(TAG, "Problem at: " + i + " position");
            }
        }

        // Create a list from the set to sort
        Set<String> keys = alphaIndexer.keySet();
        ArrayList<String> keyList = new ArrayList(keys);
        Collections.sort(keyList);
        sections = new String[keyList.size()];
        keyList.toArray(sections);

        // Nicify alphaIndexer
        positionHolder = -1;
        // Turns each letter's last position into its first position: the previous letter's last
        // position plus one. Example with Adam, Amy, Ben, Cara: the first loop gives A→1, B→2,
        // C→3, and this loop gives A→0, B→2, C→3. "A" is always set to 0, and a first letter other
        // than "A" gets -1 + 1 = 0.
        for (String key : keys) {
            // Offset all values by one
            Integer tempPosition = alphaIndexer.get(key);
            if (key.equals("A")) {
                alphaIndexer.put("A", 0);
            } else {
                alphaIndexer.put(key, positionHolder + 1);
            }
            positionHolder = tempPosition;
        }

        // Remove -1 values
        TreeSet<String> keys2 = new TreeSet(alphaIndexer.keySet());
        for (String key : keys2) {
            int value = alphaIndexer.get(key);
            if (value == -1) {
                alphaIndexer.remove(key);
            }
        }
    }

    public int getCount() {
        // No null check is needed here because the constructor has already read this result's
        // list.
        return (namesCollection.getProductList().size());
    }

    @Override
    public BabyNameListResult.BabyNameListName getItem(int position) {
        return namesCollection.getProductList().get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolderGroup holder;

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

        return rowView;
    }

    static class ViewHolderGroup {

        ImageView genderSymbol;
        TextView text;

    }

    public int getPositionForSection(int section) {
        // Example: with sections {A, B, C} and the map from the constructor example, section 1 is
        // "B", which gives position 2.
        return alphaIndexer.get(sections[section]);
    }

    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    public Object[] getSections() {
        return sections;
    }
}
