/*
 * Lists the signed-in customer's children and offers one dialog for both adding and editing them.
 * The ListView is backed by a ChildrenAdapter built over the collection from
 * ApiCustomerManager.getChildren(). Every add, edit or remove goes through the manager and is
 * followed by notifyDataSetChanged so the list redraws. The "no children" layout is shown when the
 * manager reports zero children and hidden once a child is saved. Edit and delete taps in the
 * adapter call back into displayDialog and removeChild with the row index.
 */
package com.oblaria.android.account.mymothercare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.account.ApiCustomerManager;
import com.oblaria.android.account.mymothercare.model.Child;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.shop.product.views.DatePicker;
import com.oblaria.android.utils.AlertUtil.AlertBuilder;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.Calendar;

public class AddChildrenActivity extends MCActivity {
    ChildrenAdapter adapter;
    /**
     * Holds the birthday field of the dialog opened most recently; displayDialog reassigns it each
     * time.
     */
    EditText date;
    RelativeLayout noChildrenLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_children);
        ListView list = (ListView) findViewById(R.id.list);
        noChildrenLayout = (RelativeLayout) findViewById(R.id.no_children_layout);

        TextView addChild = (TextView) findViewById(R.id.add_now);
        TextView backButton = (TextView) findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** Check max number of children. (If more, show toast to tell them they can't add anymore) */
                int maxChildren = SettingsManager.getInstance().getInteger("MaximumNumberOfChildren", Integer.valueOf(4));
                if (ApiCustomerManager.getInstance().numberOfChildren() >= maxChildren) {
                    String maximumChildrenToast = SettingsManager.getInstance().getString("MaximumChildrenToast");
                    Toast.makeText(AddChildrenActivity.this, maximumChildrenToast, Toast.LENGTH_LONG).show();
                } else {
                    // Add mode: empty birthday, no customer number and girl preselected. The index
                    // of 0 is ignored because edit is false.
                    displayDialog(AddChildrenActivity.this, "", null, false, false, 0);
                }
            }
        });
        adapter = new ChildrenAdapter(this, ApiCustomerManager.getInstance().getChildren());
        list.setAdapter(adapter);

        // Only the empty case is handled here; the layout starts hidden otherwise and is hidden
        // again when a child is saved.
        if (ApiCustomerManager.getInstance().numberOfChildren() == 0) {
            noChildrenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the add/edit dialog, prefilled from the arguments. defaultBirthday must not be null
     * because isEmpty is called on it, and defaultGenderIsBoy must not be null because it is
     * unboxed. When edit is true, index names the child to replace in the manager's list.
     */
    public void displayDialog(Context context, String defaultBirthday, final String defaultCustomerNo, Boolean defaultGenderIsBoy, final Boolean edit, final int index) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_dialog);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
        Button ok = (Button) dialog.findViewById(R.id.ok_button);
        /**
         * Set selectableItemBackground for dialog ok and cancel
         */
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectable-item background to a resource id so both dialog buttons
        // get the platform touch feedback.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        cancel.setBackgroundResource(typedValue.resourceId);
        ok.setBackgroundResource(typedValue.resourceId);

        dialog.setTitle("Add child birthday");
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_updown;
        final RadioButton girl = (RadioButton) dialog.findViewById(R.id.radio_girl);
        final RadioButton boy = (RadioButton) dialog.findViewById(R.id.radio_boy);
        // Keeps the soft keyboard hidden because the birthday is chosen through the picker opened
        // by tapping the field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        date = (EditText) dialog.findViewById(R.id.date);
        if (!defaultBirthday.isEmpty()) {
            date.setText(defaultBirthday);
        }
        // One of the two radio buttons is always checked when the dialog opens.
        if (defaultGenderIsBoy) {
            boy.setChecked(true);
        } else {
            girl.setChecked(true);
        }
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                int day;
                int month;
                int year;
                long maxMillis;

                // Uses today's date unless the field splits into exactly three parts on "/". For
                // example, "5/3/2020" gives day 5, month 2 (Calendar months start at 0) and year
                // 2020. A part that is not a number throws NumberFormatException.
                if (TextUtils.isEmpty(date.getText().toString()) || date.getText().toString().split("/").length != 3) {
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    month = calendar.get(Calendar.MONTH);
                    year = calendar.get(Calendar.YEAR);
                    maxMillis = calendar.getTimeInMillis();
                } else {
                    String[] dmy = date.getText().toString().split("/");
                    day = Integer.valueOf(dmy[0]);
                    month = Integer.valueOf(dmy[1]) - 1;
                    year = Integer.valueOf(dmy[2]);
                    // In both branches the latest selectable date is the current moment, so a
                    // birthday in the future cannot be picked.
                    maxMillis = calendar.getTimeInMillis();
                }

                final DatePicker picker = new DatePicker(AddChildrenActivity.this);
                picker.setMaxDate(maxMillis);
                picker.setStartDate(year, month, day);

                final AlertBuilder builder = new AlertBuilder(AddChildrenActivity.this);
                builder.setView(picker).setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the date back without zero padding and turns the zero-based month
                        // back into a calendar month, so 7 January 2021 becomes "7/1/2021", which
                        // the parser above reads back.
                        date.setText(String.format("%d/%d/%d", picker.getDayOfMonth(), picker.getMonth() + 1, picker.getYear()));
                        builder.dismissDialog();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
            }
        });
        Button okBtn, cancelBtn;
        cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn = (Button) dialog.findViewById(R.id.ok_button);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates gender first, then requires a non-empty birthday before anything is
                // saved.
                if (!boy.isChecked() && !girl.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Please Select a Gender", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(date.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please Enter a Birthday", Toast.LENGTH_LONG).show();
                } else {
                    noChildrenLayout.setVisibility(View.GONE);
                    //create child object with dialog values
                    Child newChild = new Child(boy.isChecked(), date.getText().toString(), defaultCustomerNo);
                    // Editing replaces the child at index in the manager; adding goes through
                    // createChild. Either way the adapter is told to redraw.
                    if (edit) {
                        ApiCustomerManager.getInstance().editChild(index, newChild);
                        adapter.notifyDataSetChanged();
                    } else {
                        createChild(newChild);
                    }
                    dialog.dismiss();
                }
            }
        });

        // The font is loaded from assets each time the dialog opens and applied to every control
        // in it.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/OblariaThin.ttf");
        ok.setTypeface(font);
        cancel.setTypeface(font);
        girl.setTypeface(font);
        boy.setTypeface(font);
        date.setTypeface(font);


        dialog.show();
    }


    /**
     * Adds the child through the shared manager and refreshes the list that the adapter draws
     * from.
     */
    final void createChild(Child newChild) {
        ApiCustomerManager.getInstance().addChild(newChild);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation first; the child at index is removed only if the user presses OK.
     */
    public void removeChild(final int index) {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to remove this child?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiCustomerManager.getInstance().removeChild(index);
                        adapter.notifyDataSetChanged();
                        // Shows the empty-state layout again once the last child has been removed.
                        if (ApiCustomerManager.getInstance().numberOfChildren() == 0) {
                            noChildrenLayout.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
