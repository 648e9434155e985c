/*
 * Adapts a list of TV categories to rows that show a title and a network image, with two
 * alternating backgrounds. Rows are recycled through TVViewHolder. The two view types keep
 * recycled rows in separate pools, so a background chosen at inflation stays valid.
 */
package com.oblaria.android.features.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.features.tv.model.OblariaTVCategory;
import com.oblaria.android.utils.FadeNetworkImageView;

import java.util.ArrayList;

public class OblariaTVCategoryAdapter extends BaseAdapter {
    private ArrayList<OblariaTVCategory> categories;
    private LayoutInflater inflater;

    public OblariaTVCategoryAdapter(ArrayList<OblariaTVCategory> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(MCApplication
                .getContext());
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public OblariaTVCategory getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions give type 0 and odd positions give type 1; position 3, for example, is
        // type 1 and gets the odd background.
        return position % 2;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OblariaTVCategory category = getItem(position);
        TVViewHolder holder;

        // Backgrounds are set only on first inflation; this relies on the list reusing a view only
        // for a row of the same view type.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_tv, parent, false);
            holder = new TVViewHolder();
            holder.rowImage = (FadeNetworkImageView) view.findViewById(R.id.row_image);
            holder.rowTitle = (TextView) view.findViewById(R.id.row_title);
            view.setTag(holder);

            if (getItemViewType(position) == 0) {
                view.setBackgroundResource(R.drawable.tv_even_background);
            } else {
                view.setBackgroundResource(R.drawable.tv_odd_background);
            }

        } else {
            holder = (TVViewHolder) view.getTag();
        }

        // Title and image are rebound on every call, because a recycled view still shows the
        // previous row's data.
        holder.rowTitle.setText(category.getTitle());
        holder.rowImage.setImageUrl(category.getImageUrl());

        return view;
    }
}
