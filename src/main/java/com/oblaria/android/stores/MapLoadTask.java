/*
 * Creates a map fragment for one of two SDKs on a background thread. Back on the main thread, it
 * adds the fragment to the R.id.map container and asks it for its map asynchronously. The ready
 * map is handed to a MapReadyCallback. T is the fragment type made in doInBackground, and E is the
 * map type delivered. A caller runs execute() once, and the callback fires only after the fragment
 * is added and the SDK reports the map ready.
 */
package com.oblaria.android.stores;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.amazon.geo.mapsv2.AmazonMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.oblaria.android.R;

public abstract class MapLoadTask<T, E> extends AsyncTask<Void, Void, T> {

    protected FragmentManager fragmentManager;
    protected MapReadyCallback<E> callback;

    /**
     * The raw MapReadyCallback is stored as MapReadyCallback<E> without a check, so a caller must
     * pass a callback for the matching map type, or a ClassCastException appears only when the map
     * arrives.
     */
    MapLoadTask(FragmentManager fragmentManager, MapReadyCallback callback) {
        this.callback = callback;
        this.fragmentManager = fragmentManager;
    }

    public interface MapReadyCallback<E> {
        void onMapReady(E map);
    }

    public static class AmazonMapLoadTask extends MapLoadTask<com.amazon.geo.mapsv2.SupportMapFragment, AmazonMap> {

        public AmazonMapLoadTask(FragmentManager supportFragmentManager, MapReadyCallback callback) {
            super(supportFragmentManager, callback);
        }

        @Override
        protected com.amazon.geo.mapsv2.SupportMapFragment doInBackground(Void... params) {
            return com.amazon.geo.mapsv2.SupportMapFragment.newInstance();
        }

        /**
         * onPostExecute runs on the main thread, where fragment transactions and getMapAsync have
         * to be called.
         */
        @Override
        protected void onPostExecute(com.amazon.geo.mapsv2.SupportMapFragment fragment) {
            super.onPostExecute(fragment);
            fragmentManager.beginTransaction()
                    .add(R.id.map, fragment).commit();
            fragment.getMapAsync(new com.amazon.geo.mapsv2.OnMapReadyCallback() {
                @Override
                public void onMapReady(AmazonMap amazonMap) {
                    callback.onMapReady(amazonMap);
                }
            });
        }
    }

    public static class GoogleMapLoadTask extends MapLoadTask<SupportMapFragment, GoogleMap> {

        public GoogleMapLoadTask(FragmentManager supportFragmentManager, MapReadyCallback callback) {
            super(supportFragmentManager, callback);
        }

        @Override
        protected SupportMapFragment doInBackground(Void... params) {
            return SupportMapFragment.newInstance();
        }

        @Override
        protected void onPostExecute(SupportMapFragment fragment) {
            super.onPostExecute(fragment);
            fragmentManager.beginTransaction()
                    .add(R.id.map, fragment).commit();
            fragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    callback.onMapReady(googleMap);
                }
            });
        }
    }

}
