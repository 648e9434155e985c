/*
 * Stand-in for com.amazon.geo.mapsv2.model.Marker (Amazon Maps API v2), which no package registry
 * serves. A marker placed on the stand-in AmazonMap, with the options it was added with.
 */
package com.amazon.geo.mapsv2.model;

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
