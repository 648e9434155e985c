/*
 * Drives onboarding through intents from ShopData.run, with the saved journey position set through
 * Credentials before each open. Setup clears Credentials' static preferences and unregisters
 * PromoCodeRestClient from the default EventBus, since both outlive a single test in the process.
 * The tests cover the legal links opening in a bottom sheet and a refusal of push and location
 * still completing onboarding. They also check which page each saved position resumes on, and that
 * a second tap on a push answer does not move on twice.
 */
package com.oblaria.android.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblaria.android.R;
import com.oblaria.android.ShopData;
import com.oblaria.android.checkout.utils.PromoCodeRestClient;
import com.oblaria.android.homescreen.MCHomeScreenActivity;
import com.oblaria.android.utils.Credentials;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Before
    public void useThisRunsPreferences() throws Exception {
        // Credentials keeps the preferences of the first app it served; every test has its own app
        Field preferences = Credentials.class.getDeclaredField("preferences");
        // The field is private and static, so access is opened and set with a null instance; the
        // next use picks up this test's app.
        preferences.setAccessible(true);
        preferences.set(null, null);
        // an earlier run in this process may have left the offers registration waiting for its token
        if (EventBus.getDefault().isRegistered(PromoCodeRestClient.INSTANCE)) {
            EventBus.getDefault().unregister(PromoCodeRestClient.INSTANCE);
        }
    }

    @Test
    public void legalLinksOpenTheirPagesInTheSheetAndRefusingPushAndLocationStillFinishes() throws Exception {
        // A saved position of 2 opens on OnboardingSecondFragment, where the push buttons and the
        // legal links are reached.
        Credentials.saveOnboardingJourney(2);
        OnboardingActivity activity = open();
        TextView links = activity.findViewById(R.id.onboarding_tandc);

        String[][] pages = {
                {"Terms and Conditions", "https://www.example/terms"},
                {"Privacy Policy", "https://www.example/privacy"},
                {"Cookie Policy", "https://www.example/cookies"}};
        // Each link must open a sheet titled with its lower-cased text and a web view loading its
        // URL; the sheet is closed and the looper idled before the next tap, so shownSheet cannot
        // find the previous one.
        for (String[] page : pages) {
            tapLink(links, page[0]);
            TermsConditionsBottomSheet sheet = shownSheet(activity);
            assertEquals(page[0].toLowerCase(), ((TextView) sheet.getDialog().findViewById(R.id.bottom_title)).getText().toString());
            WebView web = sheet.getDialog().findViewById(R.id.bottom_webview);
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
            sheet.getDialog().findViewById(R.id.bottom_close_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.findViewById(R.id.onboarding_push_disagree_button).performClick();
        // Idling lets the page change finish so the location button exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.location_agree_button).performClick();
        // Robolectric records the permission request, and the answer is fed back under the same
        // request code with PERMISSION_DENIED for the user's refusal.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The defaults are true, so false proves a stored false for both PUSH and LOCATION.
        assertFalse(preferences.getBoolean("PUSH", true));
        assertFalse(preferences.getBoolean("LOCATION", true));
        assertTrue(Credentials.loadCompleteOnboarding());
        assertEquals(MCHomeScreenActivity.class.getName(), ShopData.nextStarted().getComponent().getClassName());
    }

    @Test
    public void onboardingResumesAtTheLastPageShownAndAFinishedJourneyGoesHome() throws Exception {
        Class<?>[] pages = {OnboardingFirstFragment.class, OnboardingFirstFragment.class,
                OnboardingSecondFragment.class, OnboardingThirdFragment.class};
        // Saved positions 0 and 1 both show the first page, and the saved value becomes at least
        // 1; for example 0 is shown as page one and saved back as 1.
        for (int saved = 0; saved < pages.length; saved++) {
            Credentials.saveOnboardingJourney(saved);
            Fragment shown = open().getSupportFragmentManager().findFragmentById(R.id.frame);
            assertEquals("saved page " + saved, pages[saved], shown.getClass());
            // showing a page saves it as the page to come back to
            assertEquals(Math.max(saved, 1), (int) Credentials.loadOnboardingJourney());
        }

        // Earlier opens may have started activities, so the list is cleared and nextStarted sees
        // only what position 4 starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Credentials.saveOnboardingJourney(4);
        // Position 4 is past the last page, so no fragment is shown and the home screen starts
        // instead.
        assertNull(open().getSupportFragmentManager().findFragmentById(R.id.frame));
        assertEquals(MCHomeScreenActivity.class.getName(), ShopData.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDoubleTapOnThePushAnswerMovesOnOnce() throws Exception {
        Credentials.saveOnboardingJourney(2);
        OnboardingActivity activity = open();
        activity.findViewById(R.id.onboarding_push_agree_button).performClick();
        // The second click comes before idling, while the first move is still pending; the third
        // page must be showing afterwards, not a later one.
        activity.findViewById(R.id.onboarding_push_agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("PUSH", false));
        assertEquals(OnboardingThirdFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
    }

    /**
     * Idling after setup runs the fragment transactions the activity posted, so the page is in the
     * frame when the caller looks.
     */
    private static OnboardingActivity open() {
        Intent intent = ShopData.run("NN4MMC::GOTO_ONBOARDING");
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static TermsConditionsBottomSheet shownSheet(OnboardingActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TermsConditionsBottomSheet) {
                return (TermsConditionsBottomSheet) fragment;
            }
        }
        // Throwing instead of returning null makes a missing sheet fail with a clear message.
        throw new AssertionError("no sheet shown");
    }

    private static void tapLink(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // contentEquals compares the characters under each ClickableSpan with the link text,
            // and the matching span is clicked as a tap would.
            if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                span.onClick(view);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no link " + text + " in " + spanned);
    }
}
