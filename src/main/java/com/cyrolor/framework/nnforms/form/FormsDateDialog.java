/*
 * Shows a date picker inside an AlertDialog and reports the chosen date to a
 * PersonalisedDateListener. The start date is fixed in setArguments. It uses the custom year,
 * month and day entries when the CUSTOM_DATE key is present, and today otherwise. onCreateDialog
 * then seeds the picker from those fields, so callers must supply the arguments and set the
 * listener before the dialog is shown.
 */
package com.cyrolor.framework.nnforms.form;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.DatePicker;

import com.cyrolor.framework.nnforms.R;
import com.cyrolor.framework.nnforms.form.FormsFragment.PersonalisedDateListener;

import java.util.Calendar;

public class FormsDateDialog extends DialogFragment {

    PersonalisedDateListener onDateSetListener;

    /**
     * Only the presence of this key is checked; its value is never read.
     */
    public final static String CUSTOM_START_DATE = "CUSTOM_DATE";
    public final static String CUSTOM_YEAR = "YEAR";
    public final static String CUSTOM_MONTH = "MONTH";
    public final static String CUSTOM_DAY = "DAY";

    private int year;
    private int month;
    private int day;
    DatePicker datePicker;


    public FormsDateDialog() {
    }

    @Override
    public void setArguments(Bundle args) {

        super.setArguments(args);

        // the arguments will contain the user customised date if this has been set
        if (args.containsKey(CUSTOM_START_DATE)) {
            year = args.getInt(CUSTOM_YEAR);
            // Months follow the zero-based Calendar.MONTH convention, which is what
            // DatePicker.updateDate expects, so January is 0.
            month = args.getInt(CUSTOM_MONTH);
            day = args.getInt(CUSTOM_DAY);
        }
        else {
            // set the default date on the picker to today.
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH);
            day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The root view of the layout must be a DatePicker, or this cast throws
        // ClassCastException.
        this.datePicker = (DatePicker) LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker, null);
        this.datePicker.updateDate(year, month, day);
        return new AlertDialog.Builder(getActivity())
                .setView(datePicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Forwards the picker's current values, with the month zero-based.
                        // onDateSetListener must already be set, or this throws
                        // NullPointerException.
                        onDateSetListener.onDateSet(datePicker, datePicker.getYear(),
                                datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Returned as DatePickerDialog.OnDateSetListener, a type that PersonalisedDateListener is
     * assignable to.
     */
    public DatePickerDialog.OnDateSetListener getOnDateSetListener() {
        return onDateSetListener;
    }

    public void setOnDateSetListener(PersonalisedDateListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

}
