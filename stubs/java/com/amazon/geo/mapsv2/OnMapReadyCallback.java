/*
 * Stand-in for com.amazon.geo.mapsv2.OnMapReadyCallback (Amazon Maps API v2), which no package
 * registry serves.
 */
package com.amazon.geo.mapsv2;

public interface OnMapReadyCallback {

    void onMapReady(AmazonMap amazonMap);
}
