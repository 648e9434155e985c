/*
 * Drives the name details screen through Robolectric: show builds the activity from a single-name
 * result, deserialized from JSON and passed as a serializable extra, and the tests then click real
 * views and menu items. The checks cover the toasts, the favourites holder and the file the
 * favourites are saved to. The second test starts the screen with only a name string and keeps
 * requests held, so the favourites menu is used before any result arrives.
 */
package com.oblaria.android.features.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrolor.framework.nnbase.data.DiskManager;
import com.cyrolor.framework.nnnetwork.jackson.Mapper;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.features.names.model.BabyNameSingleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A name is added to the favourites once: the list is kept on disk, and a name already there
 * (spaces aside) is not added again.
 */
@RunWith(RobolectricTestRunner.class)
public class NameDetailsActivityTest {

    private static NameDetailsActivity show(String name) {
        // The name is spliced into the JSON text unescaped, so callers pass names without quotes
        // or backslashes; gender and origin are fixed.
        BabyNameSingleResult result = Mapper.object("{\"details\":{\"name\":\"" + name + "\",\"gender\":\"Girl\",\"origin\":\"English\"}}",
                BabyNameSingleResult.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameDetailsActivity.class)
                .putExtra("babyNameSerializable", result);
        // setup() runs create, start and resume, so the returned activity has its views laid out
        // and clickable.
        return Robolectric.buildActivity(NameDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void aNameIsAddedToTheFavouritesOnce() throws Exception {
        // the holder is a process-wide singleton; each test starts with no favourites
        FavouritesHolder.INSTANCE.getFavouritesContent().getProductList().clear();

        show("Anna Marie").findViewById(R.id.add_to_favourites_button).performClick();
        assertEquals("Anna Marie has been added to your favourites", ShadowToast.getTextOfLatestToast());
        // "AnnaMarie" differs from the stored "Anna Marie" only by a space, so the duplicate check
        // rejects it and the toast echoes the name as typed.
        show("AnnaMarie").findViewById(R.id.add_to_favourites_button).performClick();
        assertEquals("AnnaMarie already exists in favourites", ShadowToast.getTextOfLatestToast());

        // A count of 1 shows that the rejected name was not appended after its toast.
        assertEquals(1, FavouritesHolder.INSTANCE.getFavouritesContent().getProductList().size());
        // The saved text is read back from directory and file "favourites"; the quoted match shows
        // the stored JSON keeps the spaced form that was added first.
        String saved = DiskManager.getDiskManager().readStringFromInternalDirectory("favourites", "favourites");
        assertTrue(saved, saved.contains("\"Anna Marie\""));
    }

    @Test
    public void theFavouritesOpenWhileTheNameIsStillLoading() {
        // The finally releases the held requests even when an assertion fails, so no later test
        // runs with requests still held.
        HeldRequests held = HeldRequests.holdAll();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameDetailsActivity.class)
                    .putExtra("babyName", "Amelia");
            NameDetailsActivity details = Robolectric.buildActivity(NameDetailsActivity.class, intent).setup().get();
            // clickMenuItem is true when the activity reports the item handled, so this checks the
            // menu works before loading ends.
            assertTrue(shadowOf(details).clickMenuItem(R.id.action_show_favourites));
            assertEquals(FavouritesList.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        } finally {
            held.release();
        }
    }
}
