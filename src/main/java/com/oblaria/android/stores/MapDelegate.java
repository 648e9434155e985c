/*
 * Draws stores on a map and turns a tap on a marker's info window into opening that store, for
 * both the Amazon and the Google map SDK through one generic base. The base holds the Context and
 * a possibly null map object. Each subclass's update() adds one pin per store from StoresManager.
 * It enables the my-location layer only when fine location is granted, installs an info window
 * adapter and a click listener, then frames the camera. Taps come back as the marker title, and
 * the base matches that title to a store by name.
 */
package com.oblaria.android.stores;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import com.amazon.geo.mapsv2.AmazonMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblaria.android.R;
import com.oblaria.android.stores.model.Store;
import com.oblaria.android.stores.model.StoreList;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;

public abstract class MapDelegate<T> {
    /**
     * Must be an Activity, since getPoint casts it; it is also the context used to start the store
     * screen.
     */
    private Context context;
    /**
     * May be null; every subclass method checks it before use and does nothing when it is.
     */
    protected T map;

    MapDelegate(Context context, T map) {
        this.context = context;
        this.map = map;
    }

    public abstract void update();

    /**
     * Works because mapStores sets each marker's title to the store name. The first store in list
     * order with that name wins, so two stores sharing a name always open the first. A title
     * matching no store does nothing.
     */
    protected void onInfoWindowClick(String storeName) {
        for (Store store: StoresManager.getInstance().getStoreList().getStores()) {
            if (store.getName().equals(storeName)) {
                StoresActivity.sendIntent(store, context);
                break;
            }
        }
    }

    /**
     * Returns the default display's size in pixels, which closestStores uses as the camera
     * viewport. A Context that is not an Activity makes the cast throw ClassCastException.
     */
    Point getPoint() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static class AmazonMapDelegate extends MapDelegate<AmazonMap> {

        public AmazonMapDelegate(Context context, AmazonMap map) {
            super(context, map);
        }

        /**
         * Pins every store of the unsorted store list. The title carries the name that
         * onInfoWindowClick later searches for, and the snippet carries the address.
         */
        private void mapStores() {
            if (map != null) {
                for (Store store : StoresManager.getInstance().getStoreList().getStores()) {
                    com.amazon.geo.mapsv2.model.LatLng storeLatLng =
                            new com.amazon.geo.mapsv2.model.LatLng(store.getLatitude(), store.getLongitude());
                    map.addMarker(new com.amazon.geo.mapsv2.model.MarkerOptions()
                            .position(storeLatLng)
                            .title(store.getName())
                            .snippet(store.getAddress())
                            .icon(com.amazon.geo.mapsv2.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
                }
            }
        }

        @Override
        public void update() {
            if (map != null) {
                mapStores();
                // The SDK needs the location permission granted before the my-location layer may
                // be turned on, so without it the map shows pins only.
                if (PermissionHelper.INSTANCE.checkGrantedPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    map.setMyLocationEnabled(true);
                }
                map.setInfoWindowAdapter(new MapInfoWindowAdapter.AmazonMapInfoWindowAdapter());
                map.setOnInfoWindowClickListener(new AmazonMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(com.amazon.geo.mapsv2.model.Marker marker) {
                        AmazonMapDelegate.this.onInfoWindowClick(marker.getTitle());
                    }
                });

                closestStores();
            }
        }

        /**
         * Frames at most the first five stores of the sorted list. With 12 stores, indexes 0 to 4
         * go into the bounds; with 3 stores, all 3 do. The camera animates to them with 50 px
         * padding inside the screen size. When the sorted list is null or empty, the camera jumps
         * without animation to the fixed point (54, -2) at zoom 5.
         */
        private void closestStores() {
            StoreList storeList = StoresManager.getInstance().getSortedStoreList();
            if (storeList != null && !CollectionsUtils.isEmpty(storeList.getStores()) && map != null) {
                com.amazon.geo.mapsv2.model.LatLngBounds.Builder builder =
                        new com.amazon.geo.mapsv2.model.LatLngBounds.Builder();
                for (int index = 0; index < Math.min(storeList.getStores().size(), 5); index++) {
                    Store store = StoresManager.getInstance().getSortedStoreList().getStores().get(index);
                    com.amazon.geo.mapsv2.model.LatLng point =
                            new com.amazon.geo.mapsv2.model.LatLng(store.getLatitude(), store.getLongitude());
                    builder.include(point);
                }
                com.amazon.geo.mapsv2.model.LatLngBounds bounds = builder.build();
                Point size = getPoint();
                // Passing explicit width and height lets the bounds update be applied before the
                // map view has been laid out.
                map.animateCamera(com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngBounds(bounds, size.x, size.y, 50));
            } else if (map != null){
                com.amazon.geo.mapsv2.model.LatLng uk = new com.amazon.geo.mapsv2.model.LatLng(54, -2);
                map.moveCamera(com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngZoom(uk, 5f));
            }
        }
    }

    /**
     * Mirrors AmazonMapDelegate step for step with the Google SDK classes; change the two together
     * so both platforms behave alike.
     */
    public static class GoogleMapDelegate extends MapDelegate<GoogleMap> {

        public GoogleMapDelegate(Context context, GoogleMap map) {
            super(context, map);
        }

        private void mapStores() {
            if (map != null) {
                for (Store store : StoresManager.getInstance().getStoreList().getStores()) {
                    LatLng storeLatLng = new LatLng(store.getLatitude(), store.getLongitude());
                    map.addMarker(new MarkerOptions()
                            .position(storeLatLng)
                            .title(store.getName())
                            .snippet(store.getAddress())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
                }
            }
        }

        @Override
        public void update() {
            if (map != null) {
                mapStores();
                if (PermissionHelper.INSTANCE.checkGrantedPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    map.setMyLocationEnabled(true);
                }
                map.setInfoWindowAdapter(new MapInfoWindowAdapter.GoogleMapInfoWindowAdapter());
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        GoogleMapDelegate.this.onInfoWindowClick(marker.getTitle());
                    }
                });
                closestStores();
            }
        }

        private void closestStores() {
            StoreList storeList = StoresManager.getInstance().getSortedStoreList();
            if (storeList != null && !CollectionsUtils.isEmpty(storeList.getStores()) && map != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int index = 0; index < Math.min(storeList.getStores().size(), 5); index++) {
                    Store store = StoresManager.getInstance().getSortedStoreList().getStores().get(index);
                    LatLng point = new LatLng(store.getLatitude(), store.getLongitude());
                    builder.include(point);
                }
                LatLngBounds bounds = builder.build();
                Point size = getPoint();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, size.x, size.y, 50));
            } else if (map != null){
                LatLng uk = new LatLng(54, -2);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(uk, 5f));
            }
        }

    }
}
