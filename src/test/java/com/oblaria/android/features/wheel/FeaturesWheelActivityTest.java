/*
 * Opens the features wheel through GOTO_FEATURES and then either fails its held features request
 * or answers it with JSON. It checks the pages inside scrollViewInner and the activity's buttons
 * array. A tap is sent to scrollView as down and up touch events at (100,100), followed by a
 * second of main-looper time. The activity that the tap starts shows which feature the shown page
 * opens.
 */
package com.oblaria.android.features.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.features.pregnancy.PregnancyActivity;
import com.oblaria.android.features.timer.TimerMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The features wheel: a carousel page per feature (with a copy of the last before the first and
 * of the first after the last, so that it wraps) and a wheel button per feature; a tap on the
 * page shown opens its feature. The features come from the server, or from the app's own list
 * when the server has none.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesWheelActivityTest {

    /**
     * A null serverAnswer fails the request, which is how the first test reaches the app's own
     * feature list.
     */
    private static FeaturesWheelActivity open(HeldRequests held, String serverAnswer) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_FEATURES", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeaturesWheelActivity wheel = Robolectric.buildActivity(FeaturesWheelActivity.class, intent).setup().get();
        if (serverAnswer == null) {
            HeldRequests.fail(held.take("https://api.example/v1/features"));
        } else {
            HeldRequests.answer(held.take("https://api.example/v1/features"), serverAnswer);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return wheel;
    }

    /**
     * Reads the TextView with the given id from the carousel child at index, where index 0 is the
     * wrap copy of the last feature.
     */
    private static String page(FeaturesWheelActivity wheel, int index, int id) {
        ViewGroup pages = wheel.findViewById(R.id.scrollViewInner);
        return ((TextView) pages.getChildAt(index).findViewById(id)).getText().toString();
    }

    private static void tapPage(FeaturesWheelActivity wheel) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up comes 50 ms later at the same point, so
        // together they read as a tap rather than a drag.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0);
        wheel.scrollView.dispatchTouchEvent(down);
        wheel.scrollView.dispatchTouchEvent(up);
        // a single tap is confirmed once no second tap can follow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void withoutTheServerTheAppsOwnFeaturesShowAndATapOpensOne() {
        FeaturesWheelActivity wheel = open(HeldRequests.hold(), null);

        // Six features give six buttons and eight pages: the copy of the last feature at 0, the
        // features at 1 to 6, and the copy of the first at 7. So page 0 shows "Baby tunes" and
        // page 7 repeats page 1.
        assertEquals(6, wheel.buttons.length);
        assertEquals(8, ((ViewGroup) wheel.findViewById(R.id.scrollViewInner)).getChildCount());
        assertEquals("Baby tunes", page(wheel, 0, R.id.featuredHeadline));
        assertEquals("Pregnancy week by week", page(wheel, 1, R.id.featuredHeadline));
        assertEquals("(1 of 6)", page(wheel, 1, R.id.featuredCount));
        assertEquals("Pregnancy week by week", page(wheel, 7, R.id.featuredHeadline));
        // Each button carries its feature's action string as its tag.
        assertEquals("NN4MMC::GOTO_ESSENTIALSLIST", wheel.buttons[1].getTag());

        // The page shown first is page 1, the pregnancy feature, so the tap starts
        // PregnancyActivity.
        tapPage(wheel);
        assertEquals(PregnancyActivity.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverFeaturesWinUnlessThereAreNone() {
        FeaturesWheelActivity wheel = open(HeldRequests.hold(), "{\"Pages\":["
                + "{\"Title\":\"Baby timers\",\"Action\":\"NN4MMC::GOTO_BABYTIMERS\",\"ImageId\":\"timers\",\"ButtonImage\":\"\"},"
                + "{\"Title\":\"Baby tunes\",\"Action\":\"NN4MMC::GOTO_BABYTUNES\",\"ImageId\":\"tunes\",\"ButtonImage\":\"\"}]}");
        // Two server pages replace the app's own list; the first of them, Baby timers, is the page
        // shown, and it opens TimerMenuScreen.
        assertEquals(2, wheel.buttons.length);
        assertEquals("(1 of 2)", page(wheel, 1, R.id.featuredCount));
        tapPage(wheel);
        assertEquals(TimerMenuScreen.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());

        // An empty Pages array counts as no features, so the app's own six come back.
        wheel = open(HeldRequests.hold(), "{\"Pages\":[]}");
        assertEquals(6, wheel.buttons.length);
    }
}
