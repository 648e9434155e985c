/*
 * Builds custom dialogs from a data-bound layout. Callers chain AlertBuilder's setters to record a
 * title, message, wheel picker list, edit text, custom view and buttons, then call show. show
 * inflates the layout through dialogLayout, configures it from the recorded fields and displays it
 * with an AlertDialog.Builder. Because the binding and dialog are created in show, getTextInput,
 * getWheelItemSelectedPosition and dismissDialog only work after it. A custom view takes the place
 * of the message, picker and edit text area, and any button without a listener simply dismisses
 * the dialog.
 */
package com.oblaria.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.oblaria.android.R;
import com.oblaria.android.databinding.DialogBinding;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

import java.util.List;

public class AlertUtil {

	/**
	 * Holds one dialog and binding at a time; calling show again replaces both fields.
	 */
	public static class AlertBuilder {

		private Context context;
		private String title;
		private String message;
		private List<String> pickerList;
		private boolean showEditText;
		private String editTextDefault;
		/**
		 * Passed straight to setTextColor, so it is a colour value rather than a resource id; 0
		 * keeps the layout's colour.
		 */
		private int positiveButtonColour;
		private String editTextHint;
		/**
		 * 0 means no length filter is applied.
		 */
		private int editTextMaxLength;
		private View.OnClickListener cameraButtonClickListener;
		private boolean isForGiftcard;
		private TextWatcher editTextWatcher;
		/**
		 * Index the wheel starts on when a picker list is shown.
		 */
		private int sizeSelectedValue;
		private Dialog dialog;
		DialogBinding binding;
		private View customView;
		private boolean canCancel = true;
		private DialogInterface.OnCancelListener onCancelListener;

		private WheelView.OnSelectedPositionChangeListener wheelPositionChangeListener;

		private String positiveButtonText;
		private View.OnClickListener positiveButtonClickListener;
		private String negativeButtonText;
		private View.OnClickListener negativeButtonClickListener;

		public AlertBuilder(Context context) {
			this.context = context;
			// The positive button defaults to the platform's OK text, so it is visible unless set
			// to an empty text.
			this.positiveButtonText = context.getString(android.R.string.ok);
		}

		public AlertBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public AlertBuilder setMessage(int message) {
			setMessage(context.getString(message));
			return this;
		}

		public AlertBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Stores the wheel listener, then starts the selection at index 0.
		 */
		public AlertBuilder setList(List<String> list, WheelView.OnSelectedPositionChangeListener wheelListener) {
			wheelPositionChangeListener = wheelListener;
			setList(list, 0);
			return this;
		}

		public AlertBuilder setList(List<String> list) {
			setList(list, 0);
			return this;
		}

		public AlertBuilder setList(List<String> list, int sizeSelectedValue) {
			pickerList = list;
			this.sizeSelectedValue = sizeSelectedValue;
			return this;
		}

		public AlertBuilder setPositiveButton(int text) {
			setPositiveButton(context.getString(text), null, 0);
			return this;
		}

		public AlertBuilder setPositiveButton(String text, View.OnClickListener onClickListener) {
			setPositiveButton(text, onClickListener, 0);
			return this;
		}

		public AlertBuilder setPositiveButton(int text, View.OnClickListener onClickListener) {
			setPositiveButton(context.getString(text), onClickListener, 0);
			return this;
		}

		/**
		 * The third argument is the positive button's text colour; 0 leaves the default colour.
		 */
		public AlertBuilder setPositiveButton(String text, View.OnClickListener onClickListener, int selectedValue) {
			positiveButtonText = text;
			positiveButtonClickListener = onClickListener;
			positiveButtonColour = selectedValue;
			positiveButtonClickListener = onClickListener;
			return this;
		}

		public AlertBuilder setNegativeButton(int text) {
			setNegativeButton(context.getString(text), null);
			return this;
		}

		public AlertBuilder setNegativeButton(String text) {
			setNegativeButton(text, null);
			return this;
		}

		public AlertBuilder setNegativeButton(int text, View.OnClickListener onClickListener) {
			setNegativeButton(context.getString(text), onClickListener);
			return this;
		}

		public AlertBuilder setNegativeButton(String text, View.OnClickListener onClickListener) {
			negativeButtonText = text;
			negativeButtonClickListener = onClickListener;
			return this;
		}

		public AlertBuilder showEditText() {
			showEditText = true;
			return this;
		}

		public AlertBuilder showEditText(String defaultText) {
			showEditText();
			editTextDefault = defaultText;
			return this;
		}

		/**
		 * Only valid after show has created the binding; returns "" when the edit text is not
		 * enabled.
		 */
		public String getTextInput() {
			return showEditText ? binding.dialogEditText.getText().toString() : "";
		}

		public AlertBuilder isForGiftCard(View.OnClickListener cameraButtonClickListener) {
			isForGiftcard = true;
			this.cameraButtonClickListener = cameraButtonClickListener;
			return this;
		}

		public AlertBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
			onCancelListener = cancelListener;
			return this;
		}

		public AlertBuilder setCancelable(boolean canCancel) {
			this.canCancel = canCancel;
			return this;
		}

		public AlertBuilder setView(View view) {
			this.customView = view;
			return this;
		}

		public void dismissDialog() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		/**
		 * Fallback for any button shown without its own listener.
		 */
		View.OnClickListener dismissDialogListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissDialog();
			}
		};


		/**
		 * dialogLayout runs before AlertDialog.Builder.show, so binding is set by the time the
		 * dialog appears; with canCancel false, back and outside taps do not cancel it.
		 */
		public void show() {
			dialog = new AlertDialog.Builder(context)
					.setView(dialogLayout())
					.setCancelable(canCancel)
					.setOnCancelListener(onCancelListener)
					.show();
			// Detaches the custom view from its container on dismiss so the same View can be added
			// to a later dialog, since a view can have only one parent.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					binding.dialogCustomViewContainer.removeAllViews();
				}
			});
		}

		/**
		 * Reads from the binding, so it is only valid after show.
		 */
		public int getWheelItemSelectedPosition() {
			return binding.dialogWheel.getSelectedPosition();
		}

		private View dialogLayout() {

			binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog, null, false);
			binding.dialogTitle.setText(title);
			binding.dialogTitle.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);

			// With a custom view the main layout is hidden, so message, picker and edit text
			// settings are ignored.
			if (customView == null) {
				// The picker is shown only for a non-empty list, starting at sizeSelectedValue.
				if (!CollectionsUtils.isEmpty(pickerList)) {
					binding.dialogWheelLayout.setVisibility(View.VISIBLE);
					binding.dialogWheel.initWithText(pickerList);
					binding.dialogWheel.setSelection(sizeSelectedValue);
					binding.dialogWheel.setOnSelectedPositionChangeListener(wheelPositionChangeListener);
				}

				binding.dialogMessage.setVisibility(!TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);
				binding.dialogMessage.setText(message);

				if (showEditText) {
					binding.dialogEditText.setVisibility(View.VISIBLE);
					binding.dialogEditText.setHint(editTextHint);
					binding.dialogEditText.setText(editTextDefault);
					if (editTextWatcher != null) {
						binding.dialogEditText.addTextChangedListener(editTextWatcher);
					}
					// For example, a maximum of 16 limits input to 16 characters; setFilters
					// replaces any filters the layout already set.
					if (editTextMaxLength != 0) {
						InputFilter[] filterArray = new InputFilter[1];
						filterArray[0] = new InputFilter.LengthFilter(editTextMaxLength);
						binding.dialogEditText.setFilters(filterArray);
					}
				}
			} else {
				binding.dialogMainLayout.setVisibility(View.GONE);
				binding.dialogCustomViewContainer.setVisibility(View.VISIBLE);
				binding.dialogCustomViewContainer.removeAllViews();
				binding.dialogCustomViewContainer.addView(customView);
			}

			// A button is hidden when its text is empty; the negative button has no default text,
			// so it stays hidden unless set.
			binding.dialogNegative.setVisibility(!TextUtils.isEmpty(negativeButtonText) ? View.VISIBLE : View.GONE);
			binding.dialogNegative.setText(negativeButtonText);
			binding.dialogNegative.setOnClickListener(negativeButtonClickListener != null ? negativeButtonClickListener : dismissDialogListener);

			binding.dialogPositive.setVisibility(!TextUtils.isEmpty(positiveButtonText) ? View.VISIBLE : View.GONE);
			binding.dialogPositive.setText(positiveButtonText);
			if (positiveButtonColour != 0) {
				binding.dialogPositive.setTextColor(positiveButtonColour);
			}

			// Gift card mode hides the regular button row and shows a horizontal row that adds a
			// camera button; its negative button falls back to dismissing as well.
			if (isForGiftcard) {
				binding.dialogButtonsLayout.setVisibility(View.GONE);
				binding.dialogButtonsHorizontalLayout.setVisibility(View.VISIBLE);
				binding.dialogButtonsHorizontalPositive.setOnClickListener(positiveButtonClickListener);
				binding.dialogButtonsHorizontalCamera.setOnClickListener(cameraButtonClickListener);
				binding.dialogButtonsHorizontalNegative.setOnClickListener(negativeButtonClickListener != null ? negativeButtonClickListener : dismissDialogListener);
			}

			// Set last, for the regular positive button, which dismisses the dialog when no
			// listener was given.
			binding.dialogPositive.setOnClickListener(positiveButtonClickListener != null ? positiveButtonClickListener : dismissDialogListener);
			return binding.getRoot();
		}
	}
}
