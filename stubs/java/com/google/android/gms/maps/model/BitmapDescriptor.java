/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps), which no
 * package registry serves in a version whose SupportMapFragment is a support-library Fragment: the
 * marker image, here the drawable resource it names.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
