/*
 * Exercises the home screen and its editor. ShopData.run performs an action and returns the intent
 * it started, and ShopData.nextStarted returns each later start. Before each test the settings
 * database helper's singleton is cleared by reflection and SettingsManager is initialised again.
 * The first test collects the button labels by walking the button layout and clicks them. The
 * second picks a picture for the first slot in EditHomescreenActivity and checks a newly built
 * home screen's slideshow. The third shows the rate prompt on a resume after an order completes,
 * and not again once the user has chosen to rate.
 */
package com.oblaria.android.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolor.framework.nnsettings.settings.SettingsDatabaseHelper;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.oblaria.android.R;
import com.oblaria.android.ShopData;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.homescreen.edit.EditHomescreenActivity;
import com.oblaria.android.shop.toplevel.ShopHomeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MCHomeScreenActivityTest {

    @Before
    public void settingsOfANewProcess() throws Exception {
        // the settings database helper is process-wide: a test that ran the app against the stand-in
        // left it on that run's settings, whose home buttons date from the stand-in's start
        Field helper = SettingsDatabaseHelper.class.getDeclaredField("mInstance");
        // mInstance is a private static field, hence setAccessible and the null target passed to
        // set.
        helper.setAccessible(true);
        helper.set(null, null);
        SettingsManager.getInstance().init();
    }

    @Test
    public void homeButtonsRunTheirActionsAndTheEditButtonOpensEditHomescreen() throws Exception {
        Intent home = ShopData.run("NN4MMC::GOTO_HOME");
        assertEquals(MCHomeScreenActivity.class.getName(), home.getComponent().getClassName());
        MCHomeScreenActivity activity = Robolectric.buildActivity(MCHomeScreenActivity.class, home).setup().get();

        // the buttons come from the bundled HomeButtons.json that the start unpacks
        List<TextView> labels = new ArrayList<>();
        // Every TextView under the button layout is collected in tree order, and their texts must
        // include "Shop" and "More".
        collectLabels(activity.findViewById(R.id.homeButtonLayout), labels);
        List<String> texts = new ArrayList<>();
        for (TextView label : labels) {
            texts.add(label.getText().toString());
        }
        // The list of texts is used as the failure message, so a missing label shows what was
        // found instead.
        assertTrue(texts.toString(), texts.contains("Shop"));
        assertTrue(texts.toString(), texts.contains("More"));

        tapButton(labels, "Shop");
        assertEquals(ShopHomeScreenActivity.class.getName(), ShopData.nextStarted().getComponent().getClassName());

        activity.findViewById(R.id.editHomescreen).performClick();
        assertEquals(EditHomescreenActivity.class.getName(), ShopData.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPictureChosenInEditHomescreenReplacesTheDefaultSlideshow() throws Exception {
        // a device keeps the chosen pictures in its shared Pictures folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent edit = ShopData.run("NN4MMC::GOTO_EDITHOMESCREEN");
        EditHomescreenActivity editor = Robolectric.buildActivity(EditHomescreenActivity.class, edit).setup().get();
        // A three-byte temp file serves as the chosen picture; receiveResult returns it as the
        // chooser's RESULT_OK answer.
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});

        editor.findViewById(R.id.edit_homescreen_button_edit_one).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picture is saved as the one file in the home images directory, and the slot's delete
        // button becomes visible.
        File[] saved = MCHomeScreenActivity.getHomeImagesDirectory().listFiles();
        assertEquals(1, saved.length);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_homescreen_button_delete_one).getVisibility());

        // the home screen's slideshow now shows the chosen picture instead of the three defaults
        MCHomeScreenActivity home = Robolectric.buildActivity(MCHomeScreenActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        // idleUntil waits for the pager's adapter, which is set after setup; the single saved
        // picture gives a count of 1 in place of the three defaults.
        assertTrue(ShopData.idleUntil(() -> pager.getAdapter() != null));
        assertEquals(1, pager.getAdapter().getCount());

        // Delete removes the saved file and hides the button again.
        editor.findViewById(R.id.edit_homescreen_button_delete_one).performClick();
        assertFalse(saved[0].exists());
        assertEquals(View.GONE, editor.findViewById(R.id.edit_homescreen_button_delete_one).getVisibility());
    }

    @Test
    public void afterAnOrderTheRatePromptShowsUntilTheUserRates() throws Exception {
        // With no completed order, the first setup shows no dialog.
        ApiCheckoutManager.getInstance().setOrderCompleted(false);
        ActivityController<MCHomeScreenActivity> controller = Robolectric.buildActivity(MCHomeScreenActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ApiCheckoutManager.getInstance().setOrderCompleted(true);
        // Pausing and resuming makes the screen check the flag again, and now the "Rate the app"
        // prompt shows.
        controller.pause().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Rate the app", shadowOf(prompt).getTitle().toString());
        // The positive button starts an ACTION_VIEW intent whose data must begin with the store's
        // details address, ending in ?id=.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = ShopData.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("https://www.example/apps/android/details?id="));

        // reset clears the shadow's record of dialogs, so a null afterwards means no new prompt
        // appeared: once the user has rated, a completed order no longer prompts.
        ShadowAlertDialog.reset();
        ApiCheckoutManager.getInstance().setOrderCompleted(true);
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Clicks the first label whose text matches, and nothing when none does. A label that has a
     * tag is clicked itself; otherwise its parent view is clicked.
     */
    private static void tapButton(List<TextView> labels, String text) {
        for (TextView label : labels) {
            if (text.contentEquals(label.getText())) {
                // the tag and listener sit on the button view, the label's parent for top buttons
                View button = label.getTag() != null ? label : (View) label.getParent();
                button.performClick();
                return;
            }
        }
    }

    /**
     * Depth-first walk: a TextView is added and not searched further, and a view that is neither a
     * TextView nor a ViewGroup is skipped.
     */
    private static void collectLabels(View view, List<TextView> labels) {
        if (view instanceof TextView) {
            labels.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
