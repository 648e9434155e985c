/*
 * Each test starts VideoActivity from an action string passed to NNActionManager, then reads the
 * outcome through the fragment in R.id.content_frame, the VideoView's Robolectric shadow and the
 * window flags. The action's parts are separated by '::', with the video URL third and an optional
 * title fourth.
 */
package com.oblaria.android.utils.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.oblaria.android.R;
import com.oblaria.android.shop.product.video.ProductVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A video played by its action: the plain player, or the product one when it has a title; a
 * video left and come back to goes on from where it was; turned to landscape it fills the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * The action produces an Intent that Robolectric records instead of launching.
     * getNextStartedActivity fetches it and buildActivity starts VideoActivity with it. setup()
     * runs create, start and resume, so the fragment and VideoView exist on return.
     */
    private static ActivityController<VideoActivity> play(String action) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NNActionManager.INSTANCE.processAction(action, caller);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    @Test
    public void playVideoActionPlaysTheVideoAndGoesOnFromWhereItWas() {
        ActivityController<VideoActivity> controller = play("NN4MMC::PLAY_VIDEO::https://www.example/v/bath-time.mp4");
        VideoActivity video = controller.get();
        VideoView player = video.findViewById(R.id.videoview);
        assertEquals("https://www.example/v/bath-time.mp4", shadowOf(player).getVideoPath());
        assertEquals(VideoFragment.class, video.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());

        // Seeking to 42000 ms and then pausing and resuming checks that position and path are kept
        // across resume rather than the video starting over.
        player.seekTo(42000);
        controller.pause().resume();
        assertEquals(42000, player.getCurrentPosition());
        assertEquals("https://www.example/v/bath-time.mp4", shadowOf(player).getVideoPath());

        // Adding a fourth part, the title Pram, must switch the content fragment to
        // ProductVideoFragment while the URL still reaches the VideoView.
        VideoActivity product = play("NN4MMC::PLAY_VIDEO::https://www.example/v/pram.mp4::Pram").get();
        assertTrue(product.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProductVideoFragment);
        assertEquals("https://www.example/v/pram.mp4", shadowOf((VideoView) product.findViewById(R.id.videoview)).getVideoPath());
    }

    @Test
    public void aVideoLeftAndComeBackToStillTurnsWithTheDevice() {
        ActivityController<VideoActivity> controller = play("NN4MMC::PLAY_VIDEO::https://www.example/v/bath-time.mp4");
        // SCREEN_ORIENTATION_SENSOR lets the device's rotation choose the orientation, and a full
        // stop and restart cycle must leave it set.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, controller.get().getRequestedOrientation());
        controller.pause().stop().restart().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, controller.get().getRequestedOrientation());
    }

    @Test
    public void landscapeFillsTheScreenAndPortraitGivesItBack() {
        VideoActivity video = play("NN4MMC::PLAY_VIDEO::https://www.example/v/bath-time.mp4").get();
        VideoFragment fragment = (VideoFragment) video.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Configuration landscape = new Configuration(video.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called on the fragment directly with a copied Configuration,
        // so only the fragment's own handling is exercised.
        fragment.onConfigurationChanged(landscape);
        assertTrue(fragment.videoWrapper.isFullScreen());
        // FLAG_FULLSCREEN is a single bit of the window flags, so it is masked out. Landscape must
        // set it and hide the toolbar, and portrait must clear it and show the toolbar again.
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, video.findViewById(R.id.toolbar).getVisibility());

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        fragment.onConfigurationChanged(portrait);
        assertEquals(false, fragment.videoWrapper.isFullScreen());
        assertEquals(0, video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, video.findViewById(R.id.toolbar).getVisibility());
    }
}
