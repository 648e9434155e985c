/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (play-services-maps), which no package
 * registry serves in a version whose SupportMapFragment is a support-library Fragment. It holds what
 * CameraUpdateFactory was asked for: bounds fitted into a viewport, or a point and zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLngBounds bounds, int width, int height, int padding, LatLng target, float zoom) {
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.target = target;
        this.zoom = zoom;
    }
}
