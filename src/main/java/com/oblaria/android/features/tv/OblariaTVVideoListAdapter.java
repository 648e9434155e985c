/*
 * Adapts a category's videos to rows with a trimmed title and a thumbnail, and marks one row as
 * selected. View types separate the selected row from even and odd rows, so recycled views keep
 * the background they were given at inflation. setSelection moves the mark and asks the list to
 * redraw.
 */
package com.oblaria.android.features.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.MCApplication;
import com.oblaria.android.R;
import com.oblaria.android.features.tv.model.OblariaTVVideo;
import com.oblaria.android.utils.FadeNetworkImageView;

import java.util.ArrayList;

public class OblariaTVVideoListAdapter extends BaseAdapter {
    private ArrayList<OblariaTVVideo> videos;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first row shows as selected until setSelection is called.
     */
    private int selection;

    public OblariaTVVideoListAdapter(ArrayList<OblariaTVVideo> videos) {
        this.videos = videos;
        inflater = LayoutInflater.from(MCApplication
                .getContext());
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public OblariaTVVideo getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The selected row takes type 2 ahead of parity; with selection 3, row 3 is type 2 and row
        // 4 is type 0.
        if (position == selection) {
            return 2;
        }
        return position % 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover all three values that getItemViewType returns, 0 to 2.
        return 3;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OblariaTVVideo video = getItem(position);
        TVViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_tv_video, parent, false);
            holder = new TVViewHolder();
            holder.rowImage = (FadeNetworkImageView) view.findViewById(R.id.row_image);
            holder.rowTitle = (TextView) view.findViewById(R.id.row_title);
            view.setTag(holder);

            // The background is chosen only here, once per inflated view; reuse within the same
            // type keeps it correct.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    view.setBackgroundResource(R.drawable.tv_even_background);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.tv_odd_background);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.red_selected);
                    break;
            }
        } else {
            holder = (TVViewHolder) view.getTag();
        }

        holder.rowTitle.setText(video.getVideoTitle().trim());
        holder.rowImage.setImageUrl(video.getThumbUrl());

        return view;
    }

    public void setSelection(int position) {
        selection = position;
        // Triggers getView again, so the old and new selected rows get views of their new types.
        notifyDataSetChanged();
    }
}
