package com.oblaria.android.features.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.features.FeaturesUtils;
import com.oblaria.android.features.todo.model.ToDo;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.ArrayList;

public class ToDoListAdapter extends BaseAdapter {
    /**
     * Each adapter holds the inflater of its own activity.
     */
    private LayoutInflater inflater = null;
    /**
     * True hides the trash icons on item rows; false shows them.
     */
    boolean edit_on = false;
    Activity activity;
    AlertDialog alertDialog;
    /**
     * The same list object as the holder's, so holder edits show up here after
     * notifyDataSetChanged.
     */
    private ArrayList<ToDo> toDoCollection;

    public ToDoListAdapter(Activity activity, ArrayList<ToDo> toDoCollection, boolean editOn) {
        this.activity = activity;
        this.toDoCollection = toDoCollection;
        this.edit_on = editOn;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Includes the empty-text placeholder item.
        return toDoCollection.size();
    }

    @Override
    public ToDo getItem(int position) {

        return toDoCollection.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a fresh row.
        View view = null;
        final ToDo toDo = getItem(position);

        final TextView txtToDo;
        final CheckBox checkBox;

        // An item with empty text is the "add item" row
        if (TextUtils.isEmpty(toDo.getToDoText())) {
            view = inflater.inflate(R.layout.mc_todo_list_add_row, null);
            final View row = view.findViewById(R.id.row_todo_item);
            txtToDo = null;
            // The checkbox is still assigned on the add row and then hidden.
            checkBox = (CheckBox) view.findViewById(R.id.chk_todo);
            checkBox.setVisibility(View.GONE);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);

                    final EditText edittext = new EditText(activity);
                    edittext.setHint("Item  name");
                    edittext.setSingleLine();
                    alert.setTitle("Item Name").setView(edittext).setCancelable(true);
                    alert.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });

                    alert.setPositiveButton("Save",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String input = edittext.getText().toString();

                                    if (input.length() > 0) {
                                        // Accepts input that contains at least one ASCII letter or
                                        // digit anywhere: "a!" passes, "!?" is rejected.
                                        if (input.matches(".*[A-Za-z].*") || input.matches(".*[0-9].*")) {
                                            ToDo todo = new ToDo(false, input);
                                            // Inserting at 0 puts new items above the placeholder:
                                            // [placeholder] plus "milk" becomes ["milk",
                                            // placeholder].
                                            ToDoHolder.INSTANCE.addItemAtSpecificPosition(0, todo);
                                            notifyDataSetChanged();

                                        } else {
                                            Toast.makeText(activity, "List entry should contain one character or number", Toast.LENGTH_SHORT).show();
                                        }
                                        // The keyboard is hidden only when the input was
                                        // non-empty; on empty input the toast shows and the
                                        // keyboard stays.
                                        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        mgr.hideSoftInputFromWindow(row.getWindowToken(), 0);
                                    } else {
                                        Toast.makeText(activity, "Item name can't be empty.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                    AlertDialog dialog = alert.create();
                    // Set before show() so the keyboard opens together with the dialog.
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    dialog.show();
                }
            });


        } else {
            view = inflater.inflate(R.layout.mc_todo_list_row, null);
            txtToDo = (TextView) view.findViewById(R.id.txt_todo);
            checkBox = (CheckBox) view.findViewById(R.id.chk_todo);
            final ImageView imgTrash = (ImageView) view.findViewById(R.id.img_todo_trash);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // This listener is registered before the checked state is restored further
                    // down, so drawing a checked item also calls setItem and saves again.
                    ToDoHolder.INSTANCE.setItem(position, isChecked);
                }
            });

            txtToDo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ToDoHolder.INSTANCE.getToDoContents().get(position).isChecked()) {
                        ToDoHolder.INSTANCE.setItem(position, false);
                        checkBox.setChecked(false);
                        notifyDataSetChanged();

                    } else {
                        ToDoHolder.INSTANCE.setItem(position, true);
                        checkBox.setChecked(true);
                        notifyDataSetChanged();
                    }
                }
            });

            // With edit_on true, the trash icon is hidden and gets no click handler.
            if (edit_on) {
                imgTrash.setVisibility(View.GONE);
            } else {
                imgTrash.setVisibility(View.VISIBLE);
                imgTrash.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Delete Confirm")
                                .setMessage(
                                        "Are you sure you want to remove this entry from your to do list?")
                                .setCancelable(true)
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        })
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Removes by the position captured when this row was
                                                // built, then redraws from the updated shared list.
                                                ToDoHolder.INSTANCE.removeItemFromSpecificPosition(position);
                                                notifyDataSetChanged();
                                                // Keeps trash icons visible on this adapter; the
                                                // activity's own flag is separate.
                                                edit_on = false;
                                            }
                                        });
                        // Keeps the most recent delete dialog in a field.
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
        }

        // Skips the placeholder, whose text is empty.
        if (!TextUtils.isEmpty(toDo.getToDoText())) {
            if (txtToDo != null) {
                txtToDo.setText(toDo.getToDoText());
            }
            // Only checked items call setChecked; unchecked rows keep the state the freshly
            // inflated checkbox starts with.
            if (toDo.isChecked()) {
                checkBox.setChecked(true);
            }
        }

        // Colors repeat by position: with four colors, position 5 gets colors[1].
        int colorToUse = position % FeaturesUtils.colors.length;
        view.setBackgroundColor(FeaturesUtils.colors[colorToUse]);

        return view;
    }

    /**
     * Concatenates one filled template per item, choosing the checked or unchecked template; the
     * placeholder item, whose text is empty, also adds a row with empty content.
     */
    public String shareList() {
        String currentPostTemplate = SettingsManager.getInstance().getString("TodoListShareListRow");
        String currentPostTemplateChecked = SettingsManager.getInstance().getString("TodoListShareListRowChecked");
        String listContent = "";

        for (int i = 0; i < toDoCollection.size(); i++) {
            String content;
            if (toDoCollection.get(i).isChecked()) {
                content = currentPostTemplateChecked.replace("{CONTENT}", toDoCollection.get(i).getToDoText());
                listContent += content;
            } else {
                content = currentPostTemplate.replace("{CONTENT}", toDoCollection.get(i).getToDoText());
                listContent += content;
            }
        }
        return listContent;
    }


}
