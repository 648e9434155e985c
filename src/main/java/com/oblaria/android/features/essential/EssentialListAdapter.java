/*
 * Shows one list from an Essentials model as an expandable list, with sections as groups and their
 * items as checkable child rows. Every accessor goes through
 * essentialList.getLists().get(position), so the adapter only reads and changes the list at the
 * index given to the constructor. Checking an item, adding one through a dialog and deleting one
 * each change the model in place and then write the whole Essentials object back to the file with
 * the JSON parser. Adding and deleting also call notifyDataSetChanged so the view rebuilds.
 * shareList flattens the same list into text, using templates held in settings.
 */
package com.oblaria.android.features.essential;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.features.essential.model.Essentials;
import com.oblaria.android.features.essential.model.Items;
import com.oblaria.android.features.essential.model.Sections;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.io.File;
import java.util.ArrayList;

public class EssentialListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * Shared model; it is changed in place and rewritten whole to file after each edit.
     */
    Essentials essentialList;
    File file;
    /**
     * Index of the displayed list inside essentialList.getLists(); it stays fixed for the
     * adapter's lifetime.
     */
    int position;
    NNJsonParser parser;
    AlertDialog alertDialog;
    Activity activity;
    /**
     * True while no add-item dialog is open. The add button does nothing while it is false, so
     * repeated taps cannot stack dialogs; Save, Cancel and dismissal each set it back to true.
     */
    protected boolean saved = true;
    /**
     * When true, delete icons are hidden and no delete listener is attached; a confirmed delete
     * sets it to false.
     */
    boolean edit_on = false;


    /**
     * Caches the group row's label view in the row tag, so recycled group rows skip findViewById.
     */
    static class ViewHolderGroup {
        TextView subCategory;
    }

    public EssentialListAdapter(Activity activity, Essentials essentialList, File file, int position, boolean edit_on) {
        this.essentialList = essentialList;
        inflater = LayoutInflater.from(activity);
        this.parser = new NNJsonParser();
        this.activity = activity;
        this.file = file;
        this.position = position;
        this.edit_on = edit_on;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return essentialList.getLists().get(position).getSections().get(groupPosition).getItems().get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so ids shift when items are added or
     * removed.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds a new row on every call and ignores convertView. A child with an empty-string label
     * inside an editable section becomes the add row. Every other child becomes a label row with a
     * checkbox and a possible delete icon.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The selection state is read once, when the row is built, to show the tick.
        final boolean selected = essentialList.getLists().get(position).getSections().get(groupPosition).getItems().get(childPosition).isSelected();
        final CheckBox checkBox;
        View row;
        if (essentialList.getLists().get(position).getSections().get(groupPosition).isEditable() &&
                essentialList.getLists().get(position).getSections().get(groupPosition).getItems().get(childPosition).getLabel().equals("")) {
            // The checkbox is hidden here, but the tick and listener code after the branch still
            // runs, so both branches must assign checkBox.
            row = inflater.inflate(R.layout.edit_row, null);
            checkBox = (CheckBox) row.findViewById(R.id.mini_checkbox);
            checkBox.setVisibility(View.GONE);
            final View addItem = row.findViewById(R.id.iv_mini_add);
            final Sections section = essentialList.getLists().get(position).getSections().get(groupPosition);
            addItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saved) {
                        saved = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        final EditText edittext = new EditText(activity);
                        edittext.setHint("Enter  name");
                        builder.setTitle("Item Name")
                                .setView(edittext).setCancelable(true)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        saved = true;
                                        addItem.clearFocus();
                                    }
                                })
                                .setPositiveButton("Save", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reset first, so the add button works again whatever the
                                        // input turns out to be.
                                        saved = true;
                                        String string = edittext.getText().toString();
                                        if (string.length() > 0) {
                                            // Accepts names with at least one ASCII letter or
                                            // digit anywhere; " milk " passes, while "!!!" or "
                                            // " shows a toast and adds nothing.
                                            if (string.matches(".*[A-Za-z0-9].*")) {
                                                Items item = new Items(false, string);
                                                // The insert index is the last section's item count
                                                // minus one. For a last section holding three named
                                                // items and one blank entry, size is 4 and the new
                                                // item goes in at index 3, ahead of the entry that
                                                // was at that spot.
                                                int indexEdited = essentialList.getLists().get(position).getSections().size() - 1;
                                                int indexOfAddedItem = essentialList.getLists().get(position).getSections()
                                                        .get(indexEdited).getItems().size();
                                                // The duplicate check depends on how Items defines
                                                // equality; the file is written and the list
                                                // refreshed even when nothing was added.
                                                if (!section.getItems().contains(item)) {
                                                    section.getItems().add(indexOfAddedItem - 1, item);
                                                }
                                                parser.writeJson(file, essentialList);
                                                notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(activity, "List entry should contain one character or number", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(activity, "Item name can't be empty.", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                        AlertDialog alert = builder.create();
                        // Asks for the soft keyboard as soon as the dialog opens, so the name can
                        // be typed straight away.
                        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        // Covers dismissal by back press or outside touch, which runs neither
                        // button handler.
                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                saved = true;
                            }
                        });
                        alert.show();
                    }
                }
            });
        } else {
            row = inflater.inflate(R.layout.empty_row, null);
            checkBox = (CheckBox) row.findViewById(R.id.mini_checkbox);
            TextView label = (TextView) row.findViewById(R.id.tv_mini_label);
            ImageView delete = (ImageView) row.findViewById(R.id.iv_small_delete);
            // Same last-section index as in the add dialog; only rows in the last section are made
            // to show the delete icon.
            int indexEdited = essentialList.getLists().get(position).getSections().size() - 1;
            if (edit_on){
                delete.setVisibility(View.GONE);
            } else {
                // Rows in other sections keep the icon visibility their layout gives them, and the
                // click listener below is attached in every section.
                if (indexEdited == groupPosition) {
                    delete.setVisibility(View.VISIBLE);
                }
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder
                                .setTitle("Delete Confirm")
                                .setMessage("Are you sure you want to remove this entry from your list?")
                                .setCancelable(true)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // groupPosition and childPosition were captured when the
                                        // row was built; notifyDataSetChanged right after the
                                        // removal rebuilds the rows, so later clicks use fresh
                                        // positions.
                                        ArrayList<Items> item = essentialList.getLists().get(position).getSections().get(groupPosition).getItems();
                                        item.remove(childPosition);
                                        parser.writeJson(file, essentialList);
                                        notifyDataSetChanged();
                                        edit_on = false;
                                    }
                                });
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
            // Tapping the text toggles the item in the same way as tapping the checkbox.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A label click reads the current state before toggling it.
                    boolean selected = essentialList.getLists().get(position).getSections().get(groupPosition).getItems()
                            .get(childPosition).isSelected();
                    if (selected) {
                        changeChecker(childPosition, groupPosition, false, file, essentialList);
                        // setChecked also fires the checkbox listener set below when the state
                        // changes, which calls changeChecker again with the same value.
                        checkBox.setChecked(false);
                        notifyDataSetChanged();
                    } else {
                        changeChecker(childPosition, groupPosition, true, file, essentialList);
                        checkBox.setChecked(true);
                        notifyDataSetChanged();
                    }
                }
            });
            label.setText(essentialList.getLists().get(position).getSections().get(groupPosition).getItems().get(childPosition).getLabel());

        }
        // Runs before the listener is attached, so restoring a saved tick does not write the file
        // again.
        if (selected) {
            checkBox.setChecked(true);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeChecker(childPosition, groupPosition, isChecked, file, essentialList);
            }
        });
        return row;
    }


    /**
     * Sets the item's flag, rewrites the whole model to the given file and builds the share text.
     * The item is found through the field position, not a parameter. It does not refresh the view,
     * so callers that need a redraw call notifyDataSetChanged themselves.
     */
    public void changeChecker(int childPosition, int groupPosition, boolean selected, File file, Essentials essentialList) {
        Items item = essentialList.getLists().get(position).getSections().get(groupPosition).getItems().get(childPosition);
        item.setSelected(selected);
        parser.writeJson(file, essentialList);
        shareList();
    }

    public int getChildrenCount(int groupPosition) {
        return essentialList.getLists().get(position).getSections().get(groupPosition).getItems().size();
    }

    public Object getGroup(int groupPosition) {
        return essentialList.getLists().get(position).getSections().get(groupPosition);
    }

    public int getGroupCount() {
        return essentialList.getLists().get(position).getSections().size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Reuses convertView through its ViewHolderGroup tag and shows the section label with its item
     * count, in lower case.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row, parent, false);
            holder = new ViewHolderGroup();
            holder.subCategory = (TextView) convertView.findViewById(R.id.sub_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }
        Sections section = essentialList.getLists().get(position).getSections().get(groupPosition);
        int children = section.getItems().size();
        // The count for the "My List" section leaves out one entry, so five items show as "my list
        // (4 items)".
        if (section.getLabel().equals("My List")) {
            children = children - 1;
        }
        holder.subCategory.setText((section.getLabel() + " (" + children + " items)").toLowerCase());
        holder.subCategory.setTypeface(FontUtil.getTypeface(activity, Typeface.NORMAL));
        // Fixes each group row at 80 pixels tall, replacing whatever layout params the inflated
        // row had.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80));
        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }


    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds share text by filling the {CONTENT} placeholder of three templates read from
     * settings: a parent row for each section label, then a checked or unchecked row for each of
     * its items, in list order. For a section "Bags" with a ticked "Tent", the output is parentRow
     * filled with "Bags" followed by rowChecked filled with "Tent". Blank-label entries are
     * included like any other item.
     */
    public String shareList() {
        String mergedList = "";
        String parentRow = SettingsManager.getInstance().getString("ShareEssentialListParentRow");
        String rowChecked = SettingsManager.getInstance().getString("ShareEssentialListRowChecked");
        String rowUnchecked = SettingsManager.getInstance().getString("ShareEssentialListRowUnchecked");
        // Starting from an empty string means a list with no sections yields "".
        for (int i = 0; i < essentialList.getLists().get(position).getSections().size(); i++) {
            mergedList += parentRow.replace("{CONTENT}", essentialList.getLists().get(position).getSections().get(i).getLabel());
            for (int j = 0; j < essentialList.getLists().get(position).getSections().get(i).getItems().size(); j++) {
                if (essentialList.getLists().get(position).getSections().get(i).getItems().get(j).isSelected()) {
                    mergedList += rowChecked.replace("{CONTENT}", essentialList.getLists().get(position).getSections().get(i)
                            .getItems().get(j).getLabel());
                } else {
                    mergedList += rowUnchecked.replace("{CONTENT}", essentialList.getLists().get(position).getSections().get(i)
                            .getItems().get(j).getLabel());
                }
            }
        }
        return mergedList;
    }
}
