/*
 * Stand-in for com.amazon.geo.mapsv2.model.BitmapDescriptor (Amazon Maps API v2), which no package
 * registry serves. The marker image, here the drawable resource it names.
 */
package com.amazon.geo.mapsv2.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
