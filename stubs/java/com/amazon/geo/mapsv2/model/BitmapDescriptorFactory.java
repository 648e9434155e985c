/*
 * Stand-in for com.amazon.geo.mapsv2.model.BitmapDescriptorFactory (Amazon Maps API v2), which no
 * package registry serves.
 */
package com.amazon.geo.mapsv2.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
