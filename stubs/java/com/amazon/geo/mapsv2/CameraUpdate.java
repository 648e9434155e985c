/*
 * Stand-in for com.amazon.geo.mapsv2.CameraUpdate (Amazon Maps API v2), which no package registry
 * serves. It holds what CameraUpdateFactory was asked for: bounds fitted into a viewport, or a
 * point and zoom.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.LatLngBounds;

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
