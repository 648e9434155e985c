/*
 * Opens the pregnancy guide the way the app does: a due date is first written to the shared
 * preferences file, then the guide's action is processed from a plain caller activity, and the
 * activity that action started is built. Helpers compute a due date that puts today in week 20,
 * read a text view, and type a value through the dialog that a measurement field opens. The tests
 * move between weeks with the previous and next views and check the spinner, the holder's per-week
 * items and the saved file. They also use the share and clear actions.
 */
package com.oblaria.android.features.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.data.DiskManager;
import com.oblaria.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

/**
 * The pregnancy guide opens on the week the due date gives; a measurement entered for a week is
 * kept for that week (a decimal comma taken as a point) and shown again when the user comes back
 * to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PregnancyActivityTest {

    @Before
    public void noMeasurements() {
        // the holder is a process-wide singleton; each test starts with none kept
        PregnancyHolder.INSTANCE.removeAllItemsFromList();
    }

    static PregnancyActivity open(String dueDateKey, String dueDate) {
        // commit writes synchronously, so the value is in place before the activity reads it
        // during creation; a null dueDate leaves the preferences as they are.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        if (dueDate != null) {
            prefs.edit().putString(dueDateKey, dueDate).commit();
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_PREGNANCYWBW", caller);
        // The intent the action started is taken from the application's record of started
        // activities and used to build the guide.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PregnancyActivity pregnancy = Robolectric.buildActivity(PregnancyActivity.class, intent).setup().get();
        // Idling runs anything the activity posted to the main looper during setup, so callers see
        // the settled week.
        shadowOf(Looper.getMainLooper()).idle();
        return pregnancy;
    }

    /** A due date that makes today fall in the 20th week (19 weeks and 2 to 5 days since conception). */
    static String dueDateInWeek20() {
        Calendar conception = Calendar.getInstance();
        // 138 days back is 19 weeks and 5 days before today.
        conception.add(Calendar.DAY_OF_MONTH, -138);
        // Days 29 to 31 move to the 28th, at most 3 days later. That leaves 135 to 138 days, which
        // is 19 weeks and 2 to 5 days. The 28th also exists in every month, so adding nine months
        // below keeps the day unchanged.
        if (conception.get(Calendar.DAY_OF_MONTH) > 28) {
            conception.set(Calendar.DAY_OF_MONTH, 28);
        }
        conception.add(Calendar.MONTH, 9);
        // Calendar months count from 0, hence the +1; the text reads day/month/year without
        // leading zeros.
        return conception.get(Calendar.DAY_OF_MONTH) + "/" + (conception.get(Calendar.MONTH) + 1) + "/" + conception.get(Calendar.YEAR);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void enter(PregnancyActivity pregnancy, int field, String value) {
        pregnancy.findViewById(field).performClick();
        // The latest dialog is the one the click just opened; its custom view is the EditText the
        // value is typed into.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the field and the holder update from the confirmed dialog before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTheDueDatesWeekAndKeepsItsMeasurements() throws Exception {
        PregnancyActivity pregnancy = open("newDueDate", dueDateInWeek20());
        // Position 16 holds week 20, and the previous and next views name the weeks on either
        // side.
        assertEquals(16, pregnancy.spinner.getSelectedItemPosition());
        assertEquals("week 20", pregnancy.spinner.getSelectedItem());
        assertEquals("week 19", text(pregnancy, R.id.tv_previous));
        assertEquals("week 21", text(pregnancy, R.id.tv_next));

        // The comma in "65,5" is read as a decimal point, and the value is stored on the holder's
        // item at index 16, the same index as the spinner position.
        enter(pregnancy, R.id.et_weight_value, "65,5");
        assertEquals("65.5", text(pregnancy, R.id.et_weight_value));
        assertEquals("65.5", PregnancyHolder.INSTANCE.getItemAtSpecificWeek(16).getWeight());
        assertTrue(DiskManager.getDiskManager().readStringFromInternalDirectory("pregnancy_week_by_week", "pregnancy_week_by_week").contains("65.5"));

        pregnancy.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("week 21", pregnancy.spinner.getSelectedItem());
        // Week 21 has nothing stored, so the field shows empty rather than keeping week 20's
        // value.
        assertEquals("", text(pregnancy, R.id.et_weight_value));

        pregnancy.findViewById(R.id.tv_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back shows week 20's weight again, read from what was kept for that week.
        assertEquals("65.5", text(pregnancy, R.id.et_weight_value));
    }

    @Test
    public void theOlderDueDateIsCarriedOverAndWeeksPastFortyShowTheFirst() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String dueDate = dueDateInWeek20();
        // A due date stored only under the older key "dueDate" still opens on week 20, and it is
        // copied to "newDueDate".
        assertEquals(16, open("dueDate", dueDate).spinner.getSelectedItemPosition());
        assertEquals(dueDate, prefs.getString("newDueDate", null));

        // A due date long past puts today beyond week 40, and the spinner falls back to its first
        // position.
        assertEquals(0, open("newDueDate", "1/1/2000").spinner.getSelectedItemPosition());
    }

    @Test
    public void clearingTheWeekLeavesTheOthersAndSharingSendsTheWeeksValues() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PregnancyActivity pregnancy = open("newDueDate", dueDateInWeek20());
        // Bump goes to week 20 (index 16). After moving next, bust and waist go to week 21 (index
        // 17), so each week keeps its own item.
        enter(pregnancy, R.id.et_bump_value, "90");
        pregnancy.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        enter(pregnancy, R.id.et_bust_value, "95,5");
        enter(pregnancy, R.id.et_waist_value, "80");

        pregnancy.findViewById(R.id.ll_Email).performClick();
        // The started activity is a chooser; the email intent itself travels in its EXTRA_INTENT.
        Intent email = shadowOf(pregnancy).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My pregnancy week by week", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body opens with the shown week's four values in the order weight, waist, bump, bust,
        // with blanks for those not entered, so week 20's bump of 90 is not in this block.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT), email.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Week: 21\nWeight: \nWaist: 80\nBump: \nBust: 95.5\n\nWeek 21"));

        // The clear action asks for confirmation, and its positive button empties only the shown
        // week.
        pregnancy.findViewById(R.id.toolbar_right_text).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(pregnancy, R.id.et_bust_value));
        // Week 21's item is removed entirely (null), while week 20's bump of 90 survives.
        assertEquals(null, PregnancyHolder.INSTANCE.getItemAtSpecificWeek(17));
        assertEquals("90", PregnancyHolder.INSTANCE.getItemAtSpecificWeek(16).getBump());
    }
}
