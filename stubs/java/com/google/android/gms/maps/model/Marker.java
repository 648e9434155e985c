/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps), which no package
 * registry serves in a version whose SupportMapFragment is a support-library Fragment: a marker
 * placed on the stand-in GoogleMap, with the options it was added with.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
