/*
 * Stand-in for com.google.android.gms.maps.model.LatLng (play-services-maps), which no package
 * registry serves in a version whose SupportMapFragment is a support-library Fragment.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
