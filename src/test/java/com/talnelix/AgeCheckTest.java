/*
 * Checks the static isOlderThan comparison of a birthday against an age. Also checks the dialog
 * that takes a birth date and a US choice, stores the answer and calls the CheckCompleteListener.
 */
package com.talnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.RadioButton;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AgeCheckTest {

    @Test
    public void birthdayCountsOnTheDayAndAnsweringTheDialogStoresTheAge() {
        // A birthday exactly 13 years before today counts as old enough, and one day later does
        // not, so the boundary is the birthday itself.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -13);
        assertTrue(AgeCheck.isOlderThan(birthday, 13));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(AgeCheck.isOlderThan(birthday, 13));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AgeCheck.needsAgeCheck(activity));
        final boolean[] completed = { false };
        AlertDialog dialog = (AlertDialog) AgeCheck.getAgeCheckDialog(activity, new AgeCheck.CheckCompleteListener() {
            public void onAgeCheckComplete() {
                completed[0] = true;
            }
        });
        dialog.show();
        // Views are looked up by id name with getIdentifier, so renaming erAgeDatePicker or
        // erAgeIsUS in the layout breaks this test.
        DatePicker picker = (DatePicker) dialog.findViewById(activity.getResources().getIdentifier("erAgeDatePicker", "id", activity.getPackageName()));
        RadioButton isUs = (RadioButton) dialog.findViewById(activity.getResources().getIdentifier("erAgeIsUS", "id", activity.getPackageName()));
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        // Ten years old with the US option checked must make isUnder13AndUS true and store Under
        // 13 as the age string.
        picker.updateDate(tenYearsAgo.get(Calendar.YEAR), tenYearsAgo.get(Calendar.MONTH), tenYearsAgo.get(Calendar.DAY_OF_MONTH));
        isUs.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the results are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(completed[0]);
        assertFalse(AgeCheck.needsAgeCheck(activity));
        assertTrue(AgeCheck.isUnder13AndUS(activity));
        assertEquals("Under 13", AgeCheck.getAgeString(activity));
    }
}
