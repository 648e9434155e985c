/*
 * Checks how the validation field shows errors once its children are laid out: the error text
 * loses its line breaks and becomes visible. setError(null) empties and hides it but keeps the
 * edit text's end drawable, and only reset() removes that drawable.
 */
package com.oblaria.android.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseValidationEditTextTest {

    @Test
    public void errorIsShownOnOneLineAndClearingItMarksTheFieldCorrect() {
        Context context = RuntimeEnvironment.getApplication();
        BaseValidationEditText view = new BaseValidationEditText(context);
        // The view takes its children by position, so the first and third text views only fill
        // slots: the second child is the error label and the fourth the edit text.
        view.addView(new TextView(context));
        TextView error = new TextView(context);
        view.addView(error);
        view.addView(new TextView(context));
        EditText field = new EditText(context);
        view.addView(field);
        // The children are picked up by position on the first layout
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);

        view.setError("Enter a\nvalid postcode");
        // The newline is removed, not turned into a space: "Enter a\nvalid postcode" becomes
        // "Enter avalid postcode".
        assertEquals("Enter avalid postcode", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        // Index 2 of getCompoundDrawables is the right-hand drawable of the edit text.
        assertNotNull(field.getCompoundDrawables()[2]);

        view.setError(null);
        assertEquals("", error.getText().toString());
        assertEquals(View.GONE, error.getVisibility());
        // Clearing the error leaves the drawable set; the next step shows that only reset() clears
        // it.
        assertNotNull(field.getCompoundDrawables()[2]);

        view.reset();
        assertNull(field.getCompoundDrawables()[2]);
    }
}
