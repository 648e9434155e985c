/*
 * Adapts a GenericSessionManager for a list view: row 0 is a fixed "new session" button, and each
 * following row shows one stored session built by the subclass through getSessionView and
 * createSessionView. Three click listeners are made once and shared by all rows; they find a row's
 * data through a GenericViewHolder stored as the view's tag. New-session and existing-session
 * clicks open the same activity, the latter with the session index in the "ItemPosition" extra.
 */
package com.oblaria.android.features.timer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff.Mode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.android.R;

import java.io.Serializable;

public abstract class GenericSessionAdapter<T extends Serializable> extends BaseAdapter {

    protected final GenericSessionManager<T> manager;
    protected int layoutID;
    protected LayoutInflater inflater;
    protected final int color;

    protected OnClickListener newSessionListener;
    protected OnClickListener deleteListener;
    protected OnClickListener showSessionListener;

    public GenericSessionAdapter(final Activity activity, int color, int layoutID, final GenericSessionManager<T> manager, final Class<? extends Activity> newActivity) {
        this.manager = manager;
        this.color = color;
        this.layoutID = layoutID;
        this.inflater = LayoutInflater.from(activity);

        this.newSessionListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, newActivity);
                activity.startActivity(intent);
            }
        };

        this.deleteListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes from the delete button's tag, set in createSessionView; its
                // itemPosition must be an index into the manager's list, since it goes straight to
                // removeItem.
                GenericViewHolder holder = (GenericViewHolder) v.getTag();
                manager.removeItem(holder.itemPosition);
                // Redraws the list so rows are rebuilt from the shortened list.
                notifyDataSetChanged();
            }
        };

        this.showSessionListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericViewHolder holder = (GenericViewHolder) v.getTag();
                Intent intent = new Intent(activity, newActivity);
                // New-session clicks start the same activity without this extra.
                intent.putExtra("ItemPosition", holder.itemPosition);
                activity.startActivity(intent);
            }
        };
    }

    @Override
    public int getCount() {
        // One extra row for the new-session button; for example, 3 stored sessions give a count of
        // 4.
        return manager.size()+1;
    }

    @Override
    public T getItem(int index) {
        // Adapter positions are shifted by one because row 0 is the button, so position 2 maps to
        // manager index 1.
        return manager.getItem(index-1);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the list from handing a recycled session row to row 0, or the button
        // to a session row, which getNewSessionView and the subclass rely on when reusing
        // convertView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Session rows get both the manager index (position - 1) and the item, which getItem has
        // already shifted.
        final View v = (position == 0) ? getNewSessionView(convertView, parent) : getSessionView(position-1, getItem(position), convertView, parent);
        return v;
    }

    protected View getNewSessionView(View convertView, ViewGroup parent) {
        View v;

        // A recycled view for row 0 already has its tint and listener, so it is returned
        // unchanged.
        if(convertView == null) {
            TextView first = (TextView) inflater.inflate(R.layout.new_session_layout, parent, false);
            v = first;
            first.getBackground().setColorFilter(color, Mode.MULTIPLY);
            first.setTextColor(color);

            first.setOnClickListener(newSessionListener);
        } else v = convertView;
        return v;
    }

    protected abstract View getSessionView(int position, T item, View convertView, ViewGroup parent);

    /**
     * Generate a view to use for a past session.
     * Includes applying color filters and delete button functionality.
     * @param parent Parent view group for the constructed view.
     * @param holder Holder used by the created view.
     * @return The inflated session view.
     */
    protected View createSessionView(ViewGroup parent, GenericViewHolder holder) {
        // The holder is set as the tag on both the row and its delete button so the shared show
        // and delete listeners can each recover it from the view they receive.
        final View v = inflater.inflate(layoutID, parent, false);
        v.setTag(holder);
        holder.frame = v;
        // MULTIPLY tints the background with the adapter's color.
        v.getBackground().setColorFilter(color, Mode.MULTIPLY);

        v.setOnClickListener(showSessionListener);
        final View dButton = v.findViewById(R.id.button_delete_entry);
        dButton.setOnClickListener(deleteListener);
        dButton.setTag(holder);
        return v;
    }

    /**
     * itemPosition is filled in by subclasses when binding, and the listeners read it at click
     * time.
     */
    public static class GenericViewHolder {
        public View frame;
        public int itemPosition;
    }
}
