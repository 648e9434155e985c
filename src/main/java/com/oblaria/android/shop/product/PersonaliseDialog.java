/*
 * AlertBuilder gathers its settings through chained calls and builds nothing until show(). show()
 * then inflates the layout once and reads those settings, so every setter must be called before
 * it. All titles, hints and button texts come from SettingsManager keys. In personalisation mode,
 * tapping the date field opens a second dialog holding a DatePicker. A confirmed date is written
 * into the field, kept in selectedDate and reported to DateSelector. The confirm button only
 * passes field text to ConfirmClick and never dismisses, so callers close the dialog with
 * dismissDialog.
 */
package com.oblaria.android.shop.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.databinding.DialogPersonaliseBinding;
import com.oblaria.android.shop.product.views.DatePicker;
import com.oblaria.android.utils.AlertUtil;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds a dialog either for personalisation (name and optional date)
 * or, in EMWA mode, for a name and an e-mail address.
 */
public class PersonaliseDialog {

    static String TAG = PersonaliseDialog.class.getSimpleName();


    public static class AlertBuilder {

        private NameConfirm nameConfirm;
        private DialogPersonaliseBinding binding;
        private boolean canCancel = true;
        /**
         * Defaults to true, so dialogLayout takes the EMWA branch only after isEMWA has cleared
         * it.
         */
        private boolean personalisation = true;
        private ConfirmClick confirmClick;
        private Context context;
        private DateSelector dateSelector;
        private boolean showDate;
        private boolean EMWA;
        private Cancel cancel;
        private String dateDialogTitle;
        /**
         * Null until show() runs. The cancel button's listener dismisses it.
         */
        Dialog dialog;
        AlertUtil.AlertBuilder dateDialog;

        /**
         * Read once, when the builder is constructed, and applied as a length filter to the name
         * field in personalisation mode only.
         */
        private int editTextMaxLength = SettingsManager.getInstance().getInteger("PDPPersonalisationDefaultMaxLength");


        DatePicker datePicker;

        private String startDate;

        /**
         * Stays null until the user presses OK in the date dialog.
         */
        Date selectedDate;

        /**
         * dateSelector is called only from the date dialog's OK button, so EMWA mode never uses
         * it.
         */
        public AlertBuilder(Context context, DateSelector dateSelector) {
            this.context = context;
            this.dateSelector = dateSelector;
        }


        /**
         * Takes effect only in personalisation mode. The title is used for the date dialog, not
         * for the main dialog.
         */
        public AlertBuilder showDateField(String title) {

            showDate = true;
            dateDialogTitle = title;
            return AlertBuilder.this;
        }

        /**
         * canCancel is never changed by the shown code, so the dialog can always be cancelled with
         * back or an outside tap.
         */
        public void show() {
            dialog = new AlertDialog.Builder(context)
                    .setView(dialogLayout())
                    .setCancelable(canCancel)
                    .show();
        }

        public Date getSelectedDate() {
            return selectedDate;
        }

        /**
         * Does nothing if show() has not been called yet.
         */
        public void dismissDialog() {
            if (AlertBuilder.this.dialog != null)
                AlertBuilder.this.dialog.dismiss();
        }

        /**
         * The confirm button hands over the text of the name field, or in EMWA mode the e-mail
         * field.
         */
        public AlertBuilder setOnConfirmClickListener(ConfirmClick confirmClick) {
            this.confirmClick = confirmClick;
            return AlertBuilder.this;
        }

        /**
         * Clearing personalisation makes dialogLayout take the EMWA branch. cancel receives the
         * e-mail text as it is typed; nameConfirm receives the name when Done is pressed in the
         * e-mail field.
         */
        public AlertBuilder isEMWA(Cancel cancel, NameConfirm nameConfirm) {
            this.EMWA = true;
            this.personalisation = false;
            this.cancel = cancel;
            this.nameConfirm = nameConfirm;
            return AlertBuilder.this;
        }

        /**
         * The pattern is read from the "DatePickerFormat" setting on each call. binding must
         * already exist, so this works only once dialogLayout has run.
         */
        final void setFormatedDate(Date calendar) {
            SimpleDateFormat sdf = new SimpleDateFormat(SettingsManager.getInstance().getString("DatePickerFormat"));
            String formattedDate = sdf.format(calendar);
            binding.personaliseDate.setText(formattedDate);
        }

        /**
         * Limits the picker to a 20-year window, from today minus 15 years to today plus 5 years.
         */
        private void initDatePicker() {

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 5);

            Calendar now = Calendar.getInstance();
            now.add(Calendar.YEAR, -15);

            datePicker.setMinDate(new Date(now.getTimeInMillis()));
            datePicker.setMaxDate(new Date(calendar.getTimeInMillis()));
        }

        private View dialogLayout() {
            // A fresh binding is inflated on every call and replaces the field, so the listeners
            // below always refer to the latest layout.
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_personalise, null, false);

            if (personalisation) {

                binding.personaliseTitle.setText(SettingsManager.getInstance().getString("PDPPersonalisationTitle"));
                binding.personaliseName.setHint((SettingsManager.getInstance().getString("PDPPersonalisationNameHint")));
                binding.personaliseDate.setHint(SettingsManager.getInstance().getString("PDPPersonalisationDateHint"));
                binding.personaliseAddToBasket.setText(SettingsManager.getInstance().getString("PDPPersonalisationAddToBasketDialog"));
                binding.personaliseAddToBasket.setTextColor(ContextCompat.getColor(context, R.color.mc_blue_default));

                // In this mode the confirm button passes the name field's text.
                binding.personaliseAddToBasket.
                        setOnClickListener(confirmClickListener(binding.personaliseName));

                InputFilter[] editFilters = {new InputFilter.LengthFilter(editTextMaxLength)};
                binding.personaliseName.setFilters(editFilters);

                if (showDate) {
                    binding.personaliseDate.setVisibility(View.VISIBLE);
                    datePicker = new DatePicker(context);

                    initDatePicker();
                    // Without focus the field can't take typing, so a tap reaches the click
                    // listener below, which opens the picker.
                    binding.personaliseDate.setFocusable(false);
                    datePicker.setStartDate(startDate);

                    dateDialog = new AlertUtil.AlertBuilder(context)
                            .setTitle(dateDialogTitle)
                            .setView(datePicker)
                            .setCancelable(true)
                            .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dateDialog.dismissDialog();
                                }
                            })
                            .setPositiveButton(R.string.datepickerok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The field is filled first and selectedDate kept second, so
                                    // both are current before the callback runs.
                                    setFormatedDate(datePicker.getSelectedDate());
                                    selectedDate = datePicker.getSelectedDate();
                                    Calendar selected = Calendar.getInstance();
                                    selected.setTime(selectedDate);
                                    // Calendar.MONTH is zero-based, so a date in March reaches
                                    // onDateSet as month 2.
                                    dateSelector.onDateSet(datePicker, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
                                    dateDialog.dismissDialog();
                                }
                            });

                    binding.personaliseDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker's start date is reset to now on every tap, after the
                            // dialog is shown, so a previous choice isn't preselected.
                            dateDialog.show();
                            Calendar calendar = Calendar.getInstance();
                            datePicker.setStartDate(new Date(calendar.getTimeInMillis()));
                        }
                    });
                }

            } else if (EMWA) {
                binding.personaliseTitle.setText(SettingsManager.getInstance().getString("PDPEMWADialogTitle"));
                binding.dialogMessage.setVisibility(View.VISIBLE);
                binding.dialogMessage.setText(SettingsManager.getInstance().getString("PDPEMWADialogMessage"));
                // Made visible here even without showDateField, because this branch uses the field
                // for the e-mail address.
                binding.personaliseDate.setVisibility(View.VISIBLE);

                binding.personaliseName.setHint(SettingsManager.getInstance().getString("PDPEMWADialogNameHint"));

                // In EMWA mode the date field is reused for the e-mail address
                binding.personaliseDate.setHint(SettingsManager.getInstance().getString("PDPEMWADialogMailHint"));

                binding.personaliseDate.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Fires after every edit, so Cancel receives the whole e-mail text each
                        // time, not only when the user finishes.
                        cancel.cancelled(s.toString());
                    }
                });
                // The field takes e-mail input, and the Done key confirms the name.
                binding.personaliseDate.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                binding.personaliseDate.setImeOptions(EditorInfo.IME_ACTION_DONE);
                binding.personaliseDate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Any editor action reports the name field's text, not the e-mail.
                        // Returning false lets the system go on with its default handling of the
                        // action.
                        nameConfirm.nameConfirmed(binding.personaliseName.getText().toString());
                        return false;
                    }
                });

                // The cancel button is hidden in this mode, though the listener below is still
                // attached to it.
                binding.personaliseCancel.setVisibility(View.GONE);

                binding.personaliseAddToBasket.setText(R.string.ok);
                // In this mode the confirm button passes the e-mail text, read from the date
                // field.
                binding.personaliseAddToBasket.setOnClickListener(confirmClickListener(binding.personaliseDate));
                binding.personaliseAddToBasket.setTextColor(ContextCompat.getColor(context, R.color.mc_blue_light));
            }

            // Set in both modes. By the time the button can be clicked, show() has assigned
            // dialog.
            binding.personaliseCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            return binding.getRoot();
        }

        /**
         * The text is read when the button is clicked, not when the listener is built.
         */
        private View.OnClickListener confirmClickListener(final TextView input) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClick.onConfirmClicked(input.getText().toString());
                }
            };
        }

    }

    /**
     * Receives the chosen year, zero-based month and day of month from the date dialog's OK
     * button.
     */
    public interface DateSelector {
        void onDateSet(DatePicker datePicker, int year, int month, int day);
    }

    public interface ConfirmClick {
        void onConfirmClicked(String inputString);
    }

    /**
     * Receives the e-mail field's text after each change in EMWA mode.
     */
    public interface Cancel {
        void cancelled(String inputString);
    }

    /**
     * Receives the name field's text when an editor action fires in the e-mail field.
     */
    public interface NameConfirm {
        void nameConfirmed(String inputString);
    }

}
