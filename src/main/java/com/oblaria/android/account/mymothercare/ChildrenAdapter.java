/*
 * Draws each Child from the manager's collection as a row with its birthday and a "Boy" or "Girl"
 * label, and sends edit and delete taps back to the hosting AddChildrenActivity. Rows follow the
 * view-holder pattern: a ChildHolder is created once per inflated row, stored in the row's tag and
 * reused when the row is recycled. Each time a row is bound, its edit and delete icons are tagged
 * with the current position, so a recycled row reports its new index. The activity given to the
 * constructor must be an AddChildrenActivity, because the click handlers cast it.
 */
package com.oblaria.android.account.mymothercare;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.account.mymothercare.model.Child;
import com.oblaria.android.account.mymothercare.model.Children;

public class ChildrenAdapter extends ArrayAdapter<Child> {

    private LayoutInflater inflater;
    final Activity activity;


    public ChildrenAdapter(Activity activity, Children children) {
        // The children collection is handed straight to ArrayAdapter, so getItem and getCount read
        // it directly.
        super(activity, R.layout.list_item_children_added, children);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Child item = getItem(i);
        ChildHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder saved in
        // the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_children_added, viewGroup, false);
            holder = new ChildHolder(this, view);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }

        holder.birthday.setText(item.getBirthdayString());
        holder.gender.setText(item.isBoy() ? "Boy" : "Girl");
        // Refreshed on every bind, because the listeners in ChildHolder were set once and read the
        // position from these tags.
        holder.edit.setTag(i);
        holder.delete.setTag(i);

        return view;
    }


    class ChildHolder {
        final ChildrenAdapter adapter;
        TextView birthday;
        TextView gender;
        ImageView edit;
        ImageView delete;

        /**
         * Looks up the row's views once and attaches edit and delete listeners that read the row
         * position from the tapped icon's tag at click time.
         */
        public ChildHolder(final ChildrenAdapter adapter, View view) {
            this.adapter = adapter;
            birthday = (TextView) view.findViewById(R.id.birthday);
            gender = (TextView) view.findViewById(R.id.gender);
            edit = (ImageView) view.findViewById(R.id.edit);
            delete = (ImageView) view.findViewById(R.id.delete);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the dialog in edit mode, prefilled with this child's birthday,
                    // customer number and gender, so saving replaces the child at the same index.
                    Child child = adapter.getItem((int) v.getTag());
                    ((AddChildrenActivity) adapter.activity).displayDialog(adapter.activity, child.getBirthdayString(), child.getCustomerNo(), child.isBoy(), true, (int) v.getTag());
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AddChildrenActivity) adapter.activity).removeChild((int) v.getTag());
                }
            });
        }
    }
}
