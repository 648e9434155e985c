/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps), which no package
 * registry serves in a version whose SupportMapFragment is a support-library Fragment.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
