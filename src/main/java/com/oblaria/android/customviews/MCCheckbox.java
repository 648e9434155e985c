/*
 * A check box that removes the standard button graphic and instead draws its own box image as a
 * compound drawable, on the left or the right depending on an XML attribute. Its font comes from
 * FontUtil using the MCTextView attributes, and checkBoxError swaps the box image for an error
 * image and back.
 */
package com.oblaria.android.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.oblaria.android.R;
import com.oblaria.android.utils.FontUtil;

public class MCCheckbox extends AppCompatCheckBox {

    /**
     * Value of the click position attribute that puts the box on the left; any other value puts it
     * on the right.
     */
    private static int LEFT = 0;

    public MCCheckbox(Context context) {
        super(context);
        init(null);
    }

    public MCCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MCCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // Without the standard button graphic, the compound drawable set below is the only box
        // shown.
        setButtonDrawable(null);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MCCheckbox);
        // If the attribute is not given, including the one-argument constructor where attrs is
        // null, the box goes on the left.
        int clickablePosition = array.getInt(R.styleable.MCCheckbox_checkbox_click_position, LEFT);
        array.recycle();

        if (clickablePosition == LEFT) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_not_selected, 0, 0, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_box_not_selected, 0);
        }
        applyMCFont(attrs);
    }

    private void applyMCFont(AttributeSet attrs) {
        // With null attributes the typeface is not touched, so the one-argument constructor keeps
        // the default font.
        if (!isInEditMode() && attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MCTextView);
            // The default style here is 5, not Typeface.NORMAL as in MCButton.
            int textStyle = array.getInt(R.styleable.MCTextView_font_style, 5);
            int fontFamily = array.getInt(R.styleable.MCTextView_font_family, 0);
            array.recycle();
            setTypeface(FontUtil.getTypeface(getContext(), fontFamily, textStyle));
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

    }

    /**
     * Both branches put the image on the left, whatever click position was set in XML.
     */
    public void checkBoxError(Boolean styleError) {
        if (styleError) {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_error, 0, 0, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_box_not_selected, 0, 0, 0);
        }
    }
}
