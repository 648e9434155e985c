/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps), which no package
 * registry serves in a version whose fragment is a support-library Fragment (17.0.0 and later extend
 * the androidx one). It shows a plain view, and its GoogleMap keeps the markers and camera it is
 * given; getMapAsync hands that map over as a device does: on the main thread, in a later message,
 * once the fragment's view is attached, never from inside the call or the fragment transaction.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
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
