package com.oblaria.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A spinner as on a device, for every run (src/test/resources/robolectric.properties): Robolectric's
 * own reports every setSelection to the listener at once, even of the item already selected, which a
 * device does only on a change, at layout.
 */
@Implements(AbsSpinner.class)
public class ShadowDeviceSpinner extends ShadowAbsSpinner {
    @RealObject
    AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(Device.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Device {
        @Direct
        void setSelection(int position);
    }
}
