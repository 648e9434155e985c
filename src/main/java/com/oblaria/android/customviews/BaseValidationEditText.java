/*
 * Wraps an edit field with a label and two message text views in a vertical layout, and switches
 * the field between an error look and a correct look. The child views are not created here;
 * onLayout finds them among the children already added, by type and position, and stores them in
 * fields that setError, reset and the getters read. For that reason the layout must have been laid
 * out at least once with changed bounds before setError or reset is called. The two validation
 * icons are loaded on first use and then reused.
 */
package com.oblaria.android.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.android.R;

public class BaseValidationEditText extends LinearLayout {

    protected EditText field;
    protected TextView error;
    protected TextView label;
    protected TextView validationMessageTextView;
    /**
     * Cached icons, created on first request by getErrorDrawable and getCorrectDrawable.
     */
    protected Drawable errorDrawable;
    protected Drawable correctDrawable;

    public BaseValidationEditText(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
   }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are scanned again only on a layout pass where bounds changed; otherwise the
        // references found earlier are kept.
        if (changed) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View v = this.getChildAt(i);
                // EditText is a subclass of TextView, so this check has to come first or an edit
                // field at index 0 to 2 would be stored as a text view.
                if (v instanceof EditText) {
                    field = (EditText) v;
                } else if ((v instanceof TextView) && (i==0)) {
                    label = (TextView) v;
                } else if ((v instanceof TextView) && (i==1)) {
                    error = (TextView) v;
                } else if ((v instanceof TextView) && (i==2)) {
                    validationMessageTextView = (TextView) v;
                }
                // The label is not part of the stop condition, but index 0 is always checked
                // before the loop can stop.
                if (field !=null && error !=null &&  validationMessageTextView!=null) break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public EditText getEditText() {
        return field;
    }

    /**
     * Set an error message to display or pass null to remove it
     *
     * @param errortext error message to display
     */
    public void setError(String errortext) {
        // Null or empty text both clear the message, hide it and show the correct icon.
        if (TextUtils.isEmpty(errortext)) {
            error.setText("");
            error.setVisibility(GONE);
            field.setCompoundDrawables(null, null, getCorrectDrawable(), null);
            field.setBackgroundResource(R.drawable.edittext_selector);
        } else {
            // Line breaks are dropped, so "Too\nshort" is shown as "Tooshort".
            error.setText(errortext.replace("\n",""));
            error.setVisibility(VISIBLE);
            field.setCompoundDrawables(null, null, getErrorDrawable(), null);
            field.setBackgroundResource(R.drawable.edittext_error_selector);
        }
    }

    /**
     * Unlike setError with empty text, this removes the icon completely instead of showing the
     * correct one.
     */
    public void reset() {
        error.setText("");
        error.setVisibility(GONE);
        field.setCompoundDrawables(null, null, null, null);
        field.setBackgroundResource(R.drawable.edittext_selector);
    }

    private Drawable getErrorDrawable() {
        if (null == errorDrawable) {
            errorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.validation_error);
            // setCompoundDrawables draws with the bounds the drawable already has, so the icon
            // needs its intrinsic size set here or it would have no size.
            errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
        }
        return errorDrawable;
    }

    private Drawable getCorrectDrawable() {
        if (null == correctDrawable) {
            correctDrawable = ContextCompat.getDrawable(getContext(), R.drawable.validation_correct);
            correctDrawable.setBounds(0, 0, correctDrawable.getIntrinsicWidth(), correctDrawable.getIntrinsicHeight());
        }
        return correctDrawable;
    }

    public TextView getLabelTextView() {
        return label;
    }
}
