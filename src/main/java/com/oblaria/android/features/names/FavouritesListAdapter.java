/*
 * Adapts a BabyNameListResult to list rows, one per entry in its product list, each showing the
 * name and a gender symbol. When built with the edit option, each row's icon becomes a delete
 * button. It asks for confirmation, then removes the entry at that row's position through
 * FavouritesHolder and refreshes the list. Row views are recycled, with a ViewHolderGroup kept in
 * each view's tag, so the child views are looked up only when a row is first inflated.
 */
package com.oblaria.android.features.names;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.android.features.names.model.BabyNameListResult;
import com.oblaria.android.features.names.model.BabyNameListResult.BabyNameListName;

public class FavouritesListAdapter extends BaseAdapter {

    /**
     * Used for the inflater, the drawables and the confirmation dialog.
     */
    Activity activity;
    private BabyNameListResult namesCollection;
    /**
     * Assigned by the constructor from this adapter's activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Fixed for the adapter's life; the activity builds a new adapter to change it.
     */
    private boolean edit = false;

    public FavouritesListAdapter(final Activity context, final BabyNameListResult names, final boolean edit_option) {
        this.activity = context;
        this.namesCollection = names;
        this.edit = edit_option;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return namesCollection.getProductList().size();
    }

    @Override
    public BabyNameListName getItem(int position) {
        return namesCollection.getProductList().get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        View view = convertView;
        ViewHolderGroup holder;
        // A recycled view already carries its ViewHolderGroup in its tag, so only new views are
        // inflated and have their children looked up.
        if (view == null) {
            holder = new ViewHolderGroup();
            view = inflater.inflate(R.layout.product_group_item, viewGroup, false);
            holder.genderSymbol = (ImageView) view.findViewById(R.id.gender_symbol);
            holder.text = (TextView) view.findViewById(R.id.product_group_text);
            holder.arrowDeleteButton = (ImageView) view.findViewById(R.id.arrow_delete_button);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolderGroup) view.getTag();
        }

        final BabyNameListName item = getItem(position);
        // Gender strings other than exactly Boy or Girl get the neutral symbol.
        switch(item.getGender())
        {
            case "Boy":
                holder.genderSymbol.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.list_symbol_blue));
                break;
            case "Girl":
                holder.genderSymbol.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.list_symbol_pink));
                break;
            default:
                holder.genderSymbol.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.list_symbol));
        }
        if (edit) {
            holder.arrowDeleteButton.setBackgroundResource(R.drawable.ic_action_delete_purple);
            holder.arrowDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Removal happens only from the dialog's OK button; cancelling leaves the list
                    // as it was.
                    new AlertDialog.Builder(activity).setTitle("Delete Confirm").setMessage("Are you sure you want to remove this name from your favourites list?")
                            .setCancelable(true).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            // The position is the one this row had when getView bound it.
                            // notifyDataSetChanged then asks the list to redraw from the current
                            // data.
                            FavouritesHolder.INSTANCE.removeItemFromSpecificPosition(position);
                            notifyDataSetChanged();
                        }
                    }).show();
                }
            });
        }
        else {
            // Resource 0 clears the background, so the row shows no delete icon outside edit mode.
            holder.arrowDeleteButton.setBackgroundResource(0);
        }
        holder.text.setText(item.getName());
        return view;
    }

}
