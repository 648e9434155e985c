/*
 * Checks how the media controller's fullscreen button follows its FullscreenListener. Once the
 * controller is anchored, the icon matches the listener's isFullScreen. updateFullscreen(false)
 * switches to the enter icon, and with no listener the button is hidden.
 */
package com.oblaria.android.utils.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.oblaria.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomMediaControllerTest {

    @Test
    public void fullscreenButtonShowsExitIconInFullscreenAndEnterIconOtherwise() {
        Application app = RuntimeEnvironment.getApplication();
        CustomMediaController controller = new CustomMediaController(app, false);
        controller.setFullscreenListener(new CustomMediaController.FullscreenListener() {
            @Override
            public boolean isFullScreen() {
                return true;
            }

            @Override
            public void goFullscreen(boolean fullscreen) {
            }
        });

        // The button is checked only after anchoring. By then it already reflects the listener's
        // true isFullScreen and shows the exit icon.
        controller.setAnchorView(new FrameLayout(app));

        assertEquals(View.VISIBLE, controller.fullScreenButton.getVisibility());
        assertEquals(R.drawable.tab_arrow_exit_fullscreen,
                shadowOf(controller.fullScreenButton.getDrawable()).getCreatedFromResId());

        controller.updateFullscreen(false);
        assertEquals(R.drawable.tab_arrow_fullscreen,
                shadowOf(controller.fullScreenButton.getDrawable()).getCreatedFromResId());

        // Clearing the listener and updating again must hide the button entirely, not just change
        // its icon.
        controller.setFullscreenListener(null);
        controller.updateFullscreen(false);
        assertEquals(View.GONE, controller.fullScreenButton.getVisibility());
    }
}
