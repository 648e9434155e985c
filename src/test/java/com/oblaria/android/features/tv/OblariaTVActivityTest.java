/*
 * Opens the TV screen through the GOTO_MCTV action and answers its held videos request with two
 * sections. It then walks the category list, the video list and the VideoView. playing reads the
 * path last set on the VideoView, and prepared calls the VideoView's OnPreparedListener by hand to
 * mark the loading video as ready. Next and previous are taken from the fragment's goToNext and
 * goToPrev fields by reflection.
 */
package com.oblaria.android.features.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.HeldRequests;
import com.oblaria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Oblaria TV: the categories of the video list; a category opens its videos, the first ready to
 * play; a video tapped plays once the one loading is ready; next and previous stop at the ends.
 */
@RunWith(RobolectricTestRunner.class)
public class OblariaTVActivityTest {

    /**
     * Two sections; the second holds three videos, and the first of those is titled with
     * surrounding spaces, which the list must show trimmed as "Weaning".
     */
    private static final String VIDEOS = "{\"sections\":["
            + "{\"title\":\"Sleep\",\"videos\":[{\"videoTitle\":\"Bedtime\",\"videoUrl\":\"https://www.example/v/bedtime.mp4\"}]},"
            + "{\"title\":\"Feeding\",\"videos\":["
            + "{\"videoTitle\":\" Weaning \",\"videoUrl\":\"https://www.example/v/weaning.mp4\"},"
            + "{\"videoTitle\":\"Bottles\",\"videoUrl\":\"https://www.example/v/bottles.mp4\"},"
            + "{\"videoTitle\":\"Purees\",\"videoUrl\":\"https://www.example/v/purees.mp4\"}]}]}";

    private static String playing(Activity tv) {
        return shadowOf((VideoView) tv.findViewById(R.id.videoview)).getVideoPath();
    }

    private static void prepared(Activity tv) {
        MediaPlayer.OnPreparedListener ready = shadowOf((VideoView) tv.findViewById(R.id.videoview)).getOnPreparedListener();
        ready.onPrepared(null);
    }

    @Test
    public void aCategoryOpensItsVideosToPlay() {
        HeldRequests held = HeldRequests.hold();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction("NN4MMC::GOTO_MCTV", caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OblariaTVActivity tv = Robolectric.buildActivity(OblariaTVActivity.class, intent).setup().get();

        HeldRequests.answer(held.take("https://api.example/v1/videos"), VIDEOS);
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = tv.findViewById(R.id.category_list);
        // Two sections give two category rows, and row 1 is titled "Feeding".
        assertEquals(2, categories.getAdapter().getCount());
        TextView second = categories.getAdapter().getView(1, null, categories).findViewById(R.id.row_title);
        assertEquals("Feeding", second.getText().toString());

        // Clicking row 1 opens its three videos, and the first one is set on the VideoView
        // straight away.
        categories.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView videos = tv.findViewById(R.id.video_list);
        assertEquals(3, videos.getAdapter().getCount());
        assertEquals("Weaning", ((TextView) videos.getAdapter().getView(0, null, videos).findViewById(R.id.row_title)).getText().toString());
        assertEquals("https://www.example/v/weaning.mp4", playing(tv));

        // while the first video loads a tap waits
        videos.performItemClick(null, 2, 2);
        // Tapping index 2 before the first video is prepared leaves the path unchanged; after
        // prepared, the same tap switches to purees.
        assertEquals("https://www.example/v/weaning.mp4", playing(tv));
        prepared(tv);
        videos.performItemClick(null, 2, 2);
        assertEquals("https://www.example/v/purees.mp4", playing(tv));

        OblariaTVVideoFragment fragment = (OblariaTVVideoFragment) tv.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View.OnClickListener next = ReflectionHelpers.getField(fragment, "goToNext");
        View.OnClickListener previous = ReflectionHelpers.getField(fragment, "goToPrev");
        // At index 2, the last video, next stays put. Three previous steps go from 2 to 1 to 0 and
        // then stop at 0, so currentPosition ends at 0.
        next.onClick(null);
        assertEquals("https://www.example/v/purees.mp4", playing(tv));
        previous.onClick(null);
        previous.onClick(null);
        previous.onClick(null);
        assertEquals("https://www.example/v/weaning.mp4", playing(tv));
        assertEquals(0, fragment.currentPosition);
    }
}
