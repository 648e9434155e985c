/*
 * Checks the baby tunes screen as the action manager opens it. A GOTO_BABYTUNES action run on a
 * plain activity starts an intent, and the screen is built from that intent. The held tunes
 * request is then answered with two albums, and each visible cover is clicked to read which album
 * and first song the player intent carries. song and tapCovers have package access, so
 * AudioRecordTest reuses the same song JSON and cover tapping.
 */
package com.oblaria.android.features.tunes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;
import com.oblaria.android.features.tunes.model.Song;
import com.oblaria.android.features.tunes.tunesplayer.TunesPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Baby tunes: the albums of the tunes list, each cover opening the player with the album's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyTunesCategoriesTest {

    @Before
    public void noRecordedTunes() {
        // the holder is a process-wide singleton; each test starts with none recorded
        ReflectionHelpers.setField(RecordedTunesHolder.INSTANCE, "mContents", null);
        ReflectionHelpers.setField(RecordedTunesHolder.INSTANCE, "firstRun", true);
    }

    /**
     * Builds one song's JSON with its URL made from the title, spaces turned into dashes, so "Hush
     * little baby" becomes .../Hush-little-baby.mp3; all songs share one artwork URL.
     */
    static String song(String title) {
        return "{\"songTitle\":\"" + title + "\",\"songUrl\":\"https://www.example/tunes/" + title.replace(' ', '-') + ".mp3\","
                + "\"artworkUrl\":\"https://www.example/images/tunes/cover.png\"}";
    }

    /** Taps every album cover shown and gives the album title and first song each one opens with. */
    static Map<String, String> tapCovers(Activity tunes) {
        ViewGroup pager = tunes.findViewById(R.id.tunesPager);
        Map<String, String> opened = new TreeMap<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View cover = pager.getChildAt(i);
            // Only visible CoverImageView children are tapped; any other child of the pager, and
            // any hidden cover, is skipped.
            if (cover instanceof CoverImageView && cover.getVisibility() == View.VISIBLE) {
                cover.performClick();
                Intent player = shadowOf(tunes).getNextStartedActivity();
                // A click that starts no activity adds nothing to the map. A started intent must
                // target TunesPlayerActivity, and the first song of its audioList extra is stored
                // under its ALBUM_TITLE extra.
                if (player != null) {
                    assertEquals(TunesPlayerActivity.class.getName(), player.getComponent().getClassName());
                    ArrayList<Song> songs = (ArrayList<Song>) player.getSerializableExtra("audioList");
                    // Two covers with the same album title leave only the later one's entry.
                    opened.put(player.getStringExtra("ALBUM_TITLE"), songs.get(0).getSongTitle());
                }
            }
        }
        return opened;
    }

    @Test
    public void eachAlbumCoverOpensThePlayerWithItsSongs() {
        HeldRequests held = HeldRequests.hold();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_BABYTUNES", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BabyTunesCategories tunes = Robolectric.buildActivity(BabyTunesCategories.class, intent).setup().get();

        // The answer comes after set-up; idling the main looper then lets the parsed albums reach
        // the views before anything is read.
        HeldRequests.answer(held.take("https://api.example/v1/tunes"), "{\"albums\":["
                + "{\"title\":\"Lullabies\",\"songs\":[" + song("Hush little baby") + "," + song("Twinkle twinkle") + "]},"
                + "{\"title\":\"Nursery rhymes\",\"songs\":[" + song("Baa baa") + "]}]}");
        shadowOf(Looper.getMainLooper()).idle();

        // The name label shows the first album of the answer.
        assertEquals("Lullabies", ((TextView) tunes.findViewById(R.id.babyTunesName)).getText().toString());
        Map<String, String> opened = tapCovers(tunes);
        assertEquals("{Lullabies=Hush little baby, Nursery rhymes=Baa baa}", opened.toString());
    }
}
