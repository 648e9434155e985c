package com.oblaria.android.stores;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.geo.mapsv2.AmazonMap;
import com.google.android.gms.maps.GoogleMap;
import com.oblaria.android.R;
import com.cyrolor.framework.nnbase.NNApplication;

/**
 * Info window of a store marker: the map's default frame around the store's name (the marker
 * title) and address (its snippet). One subclass per map SDK, as in MapDelegate.
 */
abstract class MapInfoWindowAdapter {

    View getContents(String name, String address) {
        View view = LayoutInflater.from(NNApplication.getContext()).inflate(R.layout.stores_map_info_window, null);
        ((TextView) view.findViewById(R.id.info_store_name)).setText(name);
        ((TextView) view.findViewById(R.id.info_store_address)).setText(address);
        return view;
    }

    static class AmazonMapInfoWindowAdapter extends MapInfoWindowAdapter implements AmazonMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(com.amazon.geo.mapsv2.model.Marker marker) {
            // null keeps the default frame, filled by getInfoContents
            return null;
        }

        @Override
        public View getInfoContents(com.amazon.geo.mapsv2.model.Marker marker) {
            return getContents(marker.getTitle(), marker.getSnippet());
        }
    }

    static class GoogleMapInfoWindowAdapter extends MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
            return getContents(marker.getTitle(), marker.getSnippet());
        }
    }
}
