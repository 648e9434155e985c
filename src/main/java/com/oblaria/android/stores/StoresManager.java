/*
 * Loads the store list over the network, falls back to a cached file, then finds the user's
 * location and reports the outcome through StoresInterface. init saves the callback and sends the
 * request. onResponse keeps the list and asks for fine location permission. Once granted,
 * getLocation reads the last known location from a platform-specific source, and setLocationData
 * computes distances, sorts and trims them into sortedStores, then reports COMPLETE. A denied
 * permission or a missing location goes to noLocationData instead, which copies all stores
 * unsorted and reports NO_LOCATION. A failed request reads the disk cache, which reruns the same
 * path through onResponse, or else reports NO_STORES. A single lazily created instance holds the
 * lists, the user's location and the selected store, which several screens share.
 */
package com.oblaria.android.stores;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.oblaria.android.MCApplication;
import com.oblaria.android.stores.model.Store;
import com.oblaria.android.stores.model.StoreList;
import com.cyrolor.framework.nnbase.Identity;
import com.cyrolor.framework.nnbase.NNApplication;
import com.cyrolor.framework.nnbase.permissions.PermissionCallback;
import com.cyrolor.framework.nnbase.permissions.PermissionHelper;
import com.cyrolor.framework.nnnetwork.network.NNJsonParser;
import com.cyrolor.framework.nnnetwork.network.request.NNRequest;
import com.cyrolor.framework.nnsettings.settings.NNSettings;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StoresManager implements Response.ErrorListener, Response.Listener<StoreList> {
    /**
     * Read once at class load and passed to each stores request as its cache time.
     */
    private static final int storesCacheTime = SettingsManager.getInstance().getInteger("StoresCacheTime");

    /**
     * Created on first use and kept for the process, so the lists and selected store survive
     * between activities.
     */
    private static StoresManager mInstance;
    private StoreList stores;
    private StoreList sortedStores;
    private StoresInterface storesInterface;
    Location usersLocation;
    private Store selectedStore;
    GoogleApiClient mGoogleApiClient;
    public boolean isFromClickAndCollect = false;

    public static StoresManager getInstance(){
        if (mInstance == null){
            mInstance = new StoresManager();
        }
        return mInstance;
    }

    /**
     * Each call replaces the callback, so any results still pending go to the newest caller.
     */
    public void init(StoresInterface storesInterface) {
        this.storesInterface = storesInterface;
        getStores();
    }

    /**
     * Null until the first network response or a successful disk read.
     */
    public StoreList getStoreList(){
        return stores;
    }

    public StoreList getSortedStoreList(){
        return sortedStores;
    }

    public Location getUsersLocation(){
        return usersLocation;
    }

    private void getStores() {
        String url = SettingsManager.getInstance().getUrl("StoresJSONURL");
        // Both outcomes come back to this object, to onResponse or onErrorResponse.
        NNRequest.init(StoreList.class)
                .url(url)
                .listener(this)
                .errorListener(this)
                .tag("STORES_MANAGER")
                .cache(storesCacheTime)
                .go();
    }

    /**
     * Gets a Location object for the given location string
     *
     * @param location a location String
     * @return a Location object to be used with distanceTo etc. Will return (0,0) if location could
     * not be matched
     */
    public Location getLocationFromString(String location) {
        Location loc = null;
        Geocoder geocoder = new Geocoder(NNApplication.getContext(), Locale.getDefault());
        List<Address> address;
        try {
            address = geocoder.getFromLocationName(location, 1);
        } catch (IOException e) {
            address = null;
        }

        // Every failure path yields (0,0), a real coordinate, so callers cannot tell a failed
        // lookup from the result alone.
        if(address != null && address.size() > 0) {
            Address locationAddress = address.get(0);
            if (locationAddress != null) {
                loc = new Location("location");
                loc.setLatitude(locationAddress.getLatitude());
                loc.setLongitude(locationAddress.getLongitude());
            } else {
                loc = new Location("location");
                loc.setLatitude(0.0);
                loc.setLongitude(0.0);
            }
        } else {
            loc = new Location("location");
            loc.setLatitude(0.0);
            loc.setLongitude(0.0);
        }
        return loc;
    }

    final void getLocation() {
        // Amazon builds read the passive provider of LocationManager; all others ask Google Play
        // services for the fused last location.
        if(Identity.getPlatform().equals("amazon")){
            LocationManager manager = (LocationManager) MCApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            if(manager == null) {
                noLocationData();
            } else  if (manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) == null) {
                noLocationData();
            } else {
                new StringBuilder("Last Passive Location: ").append(manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
                // The passive provider only returns a fix some other request has already obtained;
                // nothing new is requested here.
                usersLocation = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if(usersLocation != null){
                    setLocationData();
                }
            }
        } else {
            // Any earlier client is disconnected before a new one replaces it, so repeated calls
            // do not leave old connections open.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            mGoogleApiClient =  new GoogleApiClient.Builder(MCApplication.getContext())
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks(){
                        @Override
                        public void onConnected(Bundle arg0) {
                            // getLastLocation needs a connected client, so it is read before
                            // disconnecting.
                            usersLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                            mGoogleApiClient.disconnect();
                            if (usersLocation == null) {
                                noLocationData();
                            } else {
                                setLocationData();
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int cause) {}
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            noLocationData();
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();

            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The disk read calls onResponse itself when it finds stores, so NO_STORES is reported
        // only when both network and cache fail.
        if (!getStoreItemsFromDisk()) {
            Log.e("STORES_MANAGER", "There was a problem getting the stores" + error);
            storesInterface.handleResponse(StoresInterface.StoresResponse.NO_STORES);
        }
    }

    @Override
    public void onResponse(StoreList response) {
        stores = response;
        // Location work starts only after the stores are saved, because both setLocationData and
        // noLocationData read them.
        PermissionHelper.INSTANCE.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                getLocation();
            }

            @Override
            public void onPermissionsDenied() {
                noLocationData();
            }
        });

    }

    private boolean getStoreItemsFromDisk() {
        BufferedInputStream inputStream = null;
        NNJsonParser parser = new NNJsonParser();
        boolean cachedDataFound = false;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(MCApplication
                    .getContext().getFilesDir().getAbsolutePath() + "/json_cache/Stores.json"));
            // On any exception the stores field keeps its previous value, and the check below
            // counts that as cached data if it is non-empty.
            stores = parser.parseJson(inputStream, StoreList.class);
        } catch (Exception e) {
            Log.e("STORES_MANAGER", "There has been a problem getting the stores" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (stores != null && stores.getStores() != null && stores.getStores().size() > 0) {
            cachedDataFound = true;
            onResponse(stores);
        }
        return cachedDataFound;
    }

    final void noLocationData() {
        sortedStores = new StoreList();
        // A new list holding every store in server order, with no distances computed.
        sortedStores.setStores(new ArrayList<Store>(stores.getStores()));
        storesInterface.handleResponse(StoresInterface.StoresResponse.NO_LOCATION);
    }

    final void setLocationData(){
        // One Location object is reused for every store, with only its coordinates overwritten on
        // each pass.
        Location store = new Location("location");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MCApplication.getContext());
        Double unitFactor;
        // Same unit rule as StoresActivity.searchStores: kilometres only when miles is off and km
        // is on.
        if (!preferences.getBoolean("miles_preference", true) &&
                preferences.getBoolean("km_preference", true)) {
            unitFactor = 0.001;
        } else {
            unitFactor = 0.000621371192;
        }

        for (int i = 0; i < stores.getStores().size(); i++) {
            store.setLatitude(stores.getStores().get(i).getLatitude());
            store.setLongitude(stores.getStores().get(i).getLongitude());

            // Distances are written onto the shared Store objects, so the stores list and
            // sortedStores both see them.
            stores.getStores().get(i).setDistance(usersLocation.distanceTo(store) * unitFactor);
        }

        sortedStores = new StoreList();
        // The clone is shallow: a new list holding the same Store objects, so sorting it leaves
        // the order of stores unchanged.
        sortedStores.setStores((ArrayList<Store>)stores.getStores().clone());

        Collections.sort(sortedStores.getStores(), new Comparator<Store>() {
            @Override
            public int compare(Store lhs, Store rhs) {
                return lhs.getDistance().compareTo(rhs.getDistance());
            }
        });

        // With LocalStoresMaxSize at 10 and 25 stores, the 10 nearest are kept; with only 4
        // stores, all 4 stay.
        sortedStores.setStores(minStores(sortedStores.getStores()));

        storesInterface.handleResponse(StoresInterface.StoresResponse.COMPLETE);
    }

    private ArrayList<Store> minStores(ArrayList<Store> unminned){
        ArrayList<Store> arrayList = new ArrayList<>();
        // The setting is read again at every loop check.
        for (int i = 0; i < Math.min(NNSettings.integer("LocalStoresMaxSize"), unminned.size()); i++) {
            arrayList.add(unminned.get(i));
        }
        return arrayList;
    }

    public Store getSelectedStore(){
        return selectedStore;
    }

    /**
     * Set by StoresActivity.sendIntent before SelectedStoreActivity opens.
     */
    public void setSelectedStore(final Store selectedStore) {
        this.selectedStore = selectedStore;
    }

    public static DecimalFormat getDecimalFormatter(){
        // Always shows exactly two decimals and at least one integer digit, so 0.932 becomes
        // "0.93" and 12 becomes "12.00".
        return new DecimalFormat("####0.00");
    }
}
