/*
 * Supplies song rows for a list. Each row shows the song's title and cover art, plus a buy link
 * that runs the song's buy action when it has one. A row gets one of three backgrounds: two that
 * alternate by position, and a third for the selected row. The background is set when the row view
 * is first inflated and kept on reuse, because the view type decides which views are reused. For
 * recorded songs, the adapter shows a delete mark in edit mode, falls back to a placeholder image,
 * and removes songs from both the recordings holder and its own list.
 */
package com.oblaria.android.features.tunes;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.features.tunes.model.Song;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;

import java.util.ArrayList;

public class BabyTunesListAdapter extends BaseAdapter {
    private ArrayList<Song> songs;
    private LayoutInflater inflater;
    /**
     * Index of the row drawn with the selected background; it is 0 until setSelection is called.
     */
    private int selection;
    Activity activity;
    /**
     * True when the rows are recordings; this enables the edit mark and the placeholder fallback.
     */
    private final boolean isRecorded;
    private boolean edit_on;
    private final Drawable placeHolder;

    static class ViewHolder {
        CoverImageView rowImage;
        TextView rowTitle;
        TextView buyNow;
    }

    public BabyTunesListAdapter(Activity activity, ArrayList<Song> source, boolean recordedSongs) {
        this.activity = activity;
        this.songs = source;
        this.isRecorded = recordedSongs;
        inflater = LayoutInflater.from(activity);
        placeHolder = ContextCompat.getDrawable(activity, R.drawable.point11_non_user);

    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Song getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // The selected row is type 2, and the others alternate 0 and 1. For example, with
        // selection 3, rows 0 to 4 get types 0, 1, 0, 2, 0.
        return position == selection ? 2 : position % 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Song item = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tunes_list_row, parent, false);
            holder = new ViewHolder();
            holder.rowImage = (CoverImageView) convertView.findViewById(R.id.rowImage);
            holder.rowTitle = (TextView) convertView.findViewById(R.id.rowTitle);
            holder.buyNow = (TextView) convertView.findViewById(R.id.buyNow);
            convertView.setTag(holder);
            // The background is set only on inflation. A reused view always comes from the same
            // type, so it already has the right background.
            switch (getItemViewType(position)) {
                case 0:
                    convertView.setBackgroundResource(R.drawable.factblock_background1);
                    break;
                case 1:
                    convertView.setBackgroundResource(R.drawable.factblock_background2);
                    break;
                case 2:
                    convertView.setBackgroundResource(R.drawable.factblock_background_turq);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on each bind, so a reused row runs the buy action of its current
        // song.
        if (item.getBuyAction().isEmpty()) {
            holder.buyNow.setVisibility(View.GONE);
        } else {
            holder.buyNow.setVisibility(View.VISIBLE);
            holder.buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NNActionManager.INSTANCE.processAction(item.getBuyAction(), activity);
                }
            });
        }

        holder.rowTitle.setText(item.getSongTitle());
        if (isRecorded) {
            if (edit_on) {
                holder.rowTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross, 0);
            } else {
                holder.rowTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Recordings without artwork show the placeholder and return early; all other rows
            // load the artwork URL.
            if (TextUtils.isEmpty(item.getArtworkUrl())) {
                holder.rowImage.setImageDrawable(placeHolder);
                return convertView;
            }
        }
        holder.rowImage.setImageUrl(item.getArtworkUrl());
        return convertView;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean edit) {
        this.edit_on = edit;
        notifyDataSetChanged();
    }

    /**
     * The holder and this list must hold the recordings in the same order, since the same index is
     * removed from both.
     */
    public void removeRecordedItem(int index) {
        RecordedTunesHolder.INSTANCE.removeItemFromSpecificPosition(index);
        songs.remove(index);
        notifyDataSetChanged();
    }
}
