/*
 * Opens AtoZActivity for a category, taps a letter and inspects the request that HeldRequests
 * caught instead of sending. One case answers the caught request to check that the names list
 * starts and the result is stored in BabyNameManager. Requests are held before each test and
 * released after it, so no request from one test reaches the next.
 */
package com.oblaria.android.features.names;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A letter tapped in the A to Z of a category asks for that category's names starting with it
 * (all names for "All"), and the names found open in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AtoZActivityTest {

    private HeldRequests held;

    @Before
    public void holdRequests() {
        held = HeldRequests.holdAll();
    }

    @After
    public void releaseRequests() {
        held.release();
    }

    /**
     * Builds a new screen on each call and returns the URL of the held request whose URL contains
     * the search path.
     */
    private String urlForLetter(String category, int letter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtoZActivity.class).putExtra("category", category);
        AtoZActivity atoz = Robolectric.buildActivity(AtoZActivity.class, intent).setup().get();
        atoz.findViewById(letter).performClick();
        return held.take("/babynames/search").getUrl();
    }

    @Test
    public void aLetterAsksForItsNamesInTheCategory() {
        // The category becomes a lowercase query parameter ("Girl" gives girl). "All" sends no
        // category parameter, only sort and letter.
        assertEquals("https://api.example/v1/babynames/search?sort=az&category=girl&letter=N", urlForLetter("Girl", R.id.atoz_letter_n));
        assertEquals("https://api.example/v1/babynames/search?sort=az&letter=A", urlForLetter("All", R.id.atoz_letter_a));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtoZActivity.class).putExtra("category", "Boy");
        AtoZActivity atoz = Robolectric.buildActivity(AtoZActivity.class, intent).setup().get();
        atoz.findViewById(R.id.atoz_letter_y).performClick();
        // The held request for Y is answered with one name. Idling the main looper delivers the
        // answer, which stores the result and starts the list screen.
        HeldRequests.answer(held.take("&letter=Y"), "{\"items\":[{\"name\":\"Yusuf\",\"gender\":\"Boy\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BabyNamesListActivity.class.getName(), shadowOf(atoz).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Yusuf", BabyNameManager.INSTANCE.getSearchResult().getProductList().get(0).getName());
    }
}
