/*
 * Wraps the map object of either Amazon Maps or Google Maps so the store details screen can show
 * one fixed store pin the same way on both. Each subclass constructor turns off gestures, the
 * my-location button and zoom controls, so the map works as a static preview. addMarker then
 * places the custom marker icon at the store's coordinates and jumps the camera there at zoom 15.
 * A null map is allowed, and every method skips its work when it gets one.
 */
package com.oblaria.android.stores;

import com.amazon.geo.mapsv2.AmazonMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblaria.android.R;
import com.oblaria.android.stores.model.Store;

abstract class StoreDetailsMapDelegate<T> {

    /**
     * Held exactly as passed in, so it may be null; each subclass checks it before any use.
     */
    protected T map;

    StoreDetailsMapDelegate(T map) {
        this.map = map;
    }

    /**
     * Callers hand in the store to pin; only its latitude and longitude are read.
     */
    public abstract void addMarker(Store store);

    static class AmazonStoreDetailsMapDelegate extends StoreDetailsMapDelegate<AmazonMap> {

        AmazonStoreDetailsMapDelegate(AmazonMap map) {
            super(map);
            // Without this check the constructor would throw on a null map, which the class
            // otherwise accepts.
            if (map != null) {
                map.getUiSettings().setAllGesturesEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
            }
        }

        @Override
        public void addMarker(Store store){
            if(map != null){
                // Uses Amazon's own LatLng and marker types, which share names with the Google
                // classes imported at the top, hence the full names.
                com.amazon.geo.mapsv2.model.LatLng storeLocation =
                        new com.amazon.geo.mapsv2.model.LatLng(store.getLatitude(), store.getLongitude());
                map.addMarker(new com.amazon.geo.mapsv2.model.MarkerOptions().position(storeLocation)
                        .icon(com.amazon.geo.mapsv2.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_stores_map_marker)));
                // moveCamera jumps without animation, using the same zoom level 15 as the Google
                // variant.
                map.moveCamera(com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngZoom(storeLocation, 15));
            }
        }

    }

    static class GoogleStoreDetailsMapDelegate extends StoreDetailsMapDelegate<com.google.android.gms.maps.GoogleMap>{

        GoogleStoreDetailsMapDelegate(GoogleMap map) {
            super(map);
            // Same settings as the Amazon constructor, so both platforms give an identical
            // non-interactive map.
            if (map != null) {
                map.getUiSettings().setAllGesturesEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
            }
        }

        @Override
        public void addMarker(Store store) {
            if (map != null) {
                LatLng storeLocation =
                        new LatLng(store.getLatitude(), store.getLongitude());
                map.addMarker(new MarkerOptions().position(storeLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stores_map_marker)));
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(storeLocation, 15));
            }
        }
    }
}
