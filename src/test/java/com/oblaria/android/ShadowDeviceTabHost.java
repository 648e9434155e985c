package com.oblaria.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A tab host as on a device, for every run (src/test/resources/robolectric.properties): Robolectric's
 * own keeps the tabs in a list of its own and adds each tab's indicator to the host itself, on top of
 * its content, instead of to the TabWidget; this one, with its tab spec, leaves the real code to run.
 */
@Implements(TabHost.class)
public class ShadowDeviceTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowDeviceTabSpec {
    }
}
