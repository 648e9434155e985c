/*
 * Stand-in for com.amazon.geo.mapsv2.SupportMapFragment (Amazon Maps API v2), which no package
 * registry serves. It shows a plain view, and its AmazonMap keeps the markers and camera it is
 * given; getMapAsync hands that map over as a device does: on the main thread, in a later message,
 * once the fragment's view is attached, never from inside the call or the fragment transaction.
 */
package com.amazon.geo.mapsv2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final AmazonMap map = new AmazonMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // runs once the view is attached to its window, in a message of its own
        view.post(this::handOver);
    }

    /** Calls back on the main thread, in a message of its own, once the view is attached. */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (getView() != null) {
            getView().post(this::handOver);
        }
    }

    private void handOver() {
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready) {
            callback.onMapReady(map);
        }
    }
}
