/*
 * Writes the menu JSON to json_cache or leaves it absent, then has moreAction run GOTO_MORE from a
 * bare activity and builds MoreList from the Intent it started. The first test reads each row's
 * text from the adapter, clicks rows by position and checks what starts, including the contact
 * screen's dial intent. With no active network, a row that needs one shows a dialog instead. The
 * second test polls until an error dialog shows and checks that its button finishes the screen.
 */
package com.oblaria.android.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.BasicWebViewActivity;
import com.oblaria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The More menu (GOTO_MORE), built from the MoreDetails JSON the app keeps in json_cache: its
 * rows, where they lead (contact us and its call button, a row's action, the social page) and the
 * rows that need a connection; and the error when the menu can't be had.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreListTest {

    /**
     * Two sections with three rows and one row; section titles are listed as rows too, giving
     * positions 0 help, 1 contact us, 2 give feedback, 3 delivery, 4 social, 5 like us on facebook
     * and a device id row at 6.
     */
    private static final String MENU = "{\"sections\":["
            + "{\"title\":\"Help\",\"rows\":[{\"label\":\"contact us\"},{\"label\":\"give feedback\"},"
            + "{\"label\":\"Delivery\",\"action\":\"NN4MMC::GOTO_URL::https://www.example/delivery\"}]},"
            + "{\"title\":\"Social\",\"rows\":[{\"label\":\"like us on facebook\"}]}]}";

    /**
     * A bare Activity is enough as the caller; the action's result is read back from the
     * application's started activities.
     */
    private static Intent moreAction() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_MORE", caller);
        return nextStarted();
    }

    private static Intent nextStarted() {
        // Robolectric hands back the next started Intent and removes it, or null when none is
        // left, so each call sees only what started since the previous one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theMenuShowsItsRowsAndEachLeadsToItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Writing the file before the activity is built lets the menu load from disk rather than
        // the network.
        File cached = new File(app.getFilesDir(), "json_cache/MoreDetails.json");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), MENU.getBytes(StandardCharsets.UTF_8));

        MoreList more = Robolectric.buildActivity(MoreList.class, moreAction()).setup().get();
        ListView list = (ListView) more.findViewById(R.id.moreList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row, whose label sits in
            // more_shelf.
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.more_shelf)).getText().toString());
        }
        // Titles and labels are shown lower-cased, so "Help" becomes "help" and "Delivery" becomes
        // "delivery"; only the first six rows are compared because the device id varies.
        assertEquals(List.of("help", "contact us", "give feedback", "delivery", "social", "like us on facebook"), shown.subList(0, 6));
        assertTrue(shown.get(6), shown.get(6).startsWith("device id: "));

        // Position 3 is the Delivery row, whose GOTO_URL action opens BasicWebViewActivity with
        // the URL as an extra.
        list.performItemClick(null, 3, 0);
        Intent delivery = nextStarted();
        assertEquals(BasicWebViewActivity.class.getName(), delivery.getComponent().getClassName());
        assertEquals("https://www.example/delivery", delivery.getStringExtra("URL"));

        list.performItemClick(null, 5, 0);
        // This URL is not in MENU, so the social row does not take it from the row's JSON.
        assertEquals("https://www.example/social/page", nextStarted().getDataString());

        list.performItemClick(null, 1, 0);
        Intent contact = nextStarted();
        // The Intent from the contact us row is built into ContactUsActivity to check the number
        // it shows and what its call button starts.
        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        assertEquals("0100 000 0000", ((TextView) contactUs.findViewById(R.id.phoneNumber)).getText().toString());
        contactUs.findViewById(R.id.callUs).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI keeps the number's spaces as shown.
        assertEquals("tel:0100 000 0000", dial.getDataString());

        // offline, the rows that need the network only say so
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Position 2 is give feedback; nothing starts, and the offline dialog shows instead.
        list.performItemClick(null, 2, 0);
        assertNull(nextStarted());
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Offline", shadowOf(offline).getTitle().toString());
        assertEquals("You are offline. Please check your connection.", shadowOf(offline).getMessage().toString());
    }

    @Test
    public void aMenuThatCantBeHadEndsInAnErrorThatClosesTheScreen() throws Exception {
        // nothing cached, and nothing here answers the MoreDetails URL
        MoreList more = Robolectric.buildActivity(MoreList.class, moreAction()).setup().get();
        AlertDialog error = null;
        // Same bounded polling as the feedback test; isShowing makes sure only a dialog on screen
        // is taken as the error.
        for (int wait = 0; wait < 600 && error == null; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                error = (AlertDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(10);
        }
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("Sorry, we could not load this menu. Please try again.", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button finishes the screen.
        assertTrue(more.isFinishing());
    }
}
