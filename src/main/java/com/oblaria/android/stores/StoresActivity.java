/*
 * Runs the store finder screen: a tabbed pager whose pages show stores loaded by StoresManager,
 * and a search box that geocodes a typed place and lists stores by distance from it. onCreate
 * registers this activity with StoresManager, which starts loading stores and later calls
 * handleResponse. onCreate also wires the pager, tab indicator and search listeners, and picks the
 * starting page from the "Action" intent extra. A search works on copies of the manager's stores,
 * so the distances it computes never overwrite the ones set from the user's location. The results
 * go into a fragment pushed onto the back stack. A geocoded address can first be rewritten through
 * a correction map read from settings, then geocoded again.
 */
package com.oblaria.android.stores;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.search.MCSearchView;
import com.oblaria.android.stores.adapters.StoresPagerAdapter;
import com.oblaria.android.stores.fragments.LocalStoresFragment;
import com.oblaria.android.stores.model.Store;
import com.oblaria.android.utils.CrashlyticsTrail;
import com.oblaria.android.utils.Transformer;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoresActivity extends MCActivity implements StoresInterface {

    /**
     * Read once when the class loads, so later changes to this setting are not seen.
     */
    public static final String SEARCH_HINT = SettingsManager.getInstance().getString("StoresSearchViewHint");
    MCSearchView mcSearchView;
    private StoresPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private LinearLayout focusLayout;
    private HashMap<String, String> fixedLocationsMap;
    /**
     * Taken from the "Action" extra: "ALL" and "SEARCH" open page index 2, anything else opens
     * page 0, and "SEARCH" also leaves focus on the search box in onResume.
     */
    public String action;

    /**
     * The store travels through the StoresManager singleton rather than the intent, so
     * SelectedStoreActivity has to read it back with getSelectedStore.
     */
    public static void sendIntent(Store store, Context context) {
        StoresManager.getInstance().setSelectedStore(store);
        Intent storeIntent = new Intent(context, SelectedStoreActivity.class);
        context.startActivity(storeIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);

        // getExtras() returns null when the intent has no extras, and the switch below throws on a
        // null String, so the launching intent must carry an "Action" extra.
        action = getIntent().getExtras().getString("Action");
        CrashlyticsTrail.dropBreadCrumb("Stores", "Action", action);
        //set up helper class
        StoresManager.getInstance().init(this);
        //set up viewPager, associate with adapter and attach listeners
        pagerAdapter = new StoresPagerAdapter(getSupportFragmentManager());
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so their fragments are not
        // destroyed while the user swipes between tabs.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setPageTransformer(true, new Transformer());
        // The adapter is also the page change listener, so it reacts to each page selection.
        this.viewPager.addOnPageChangeListener(pagerAdapter);

        focusLayout = (LinearLayout) findViewById(R.id.layoutForFocus);
        // Must be built before any search runs, because correctLocationName iterates this map.
        fixedLocationsMap = getLocationCorrections();
        TabPageIndicator tabsIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabsIndicator.setViewPager(viewPager);
        // Resets the shared singleton flag so StoresManager's other users know this screen was not
        // entered from click and collect.
        StoresManager.getInstance().isFromClickAndCollect = false;

        mcSearchView = (MCSearchView) findViewById(R.id.searchView);
        mcSearchView.setIconifiedByDefault(false);
        mcSearchView.setQueryHint(SEARCH_HINT);
        mcSearchView.styleForStores();
        mcSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchString) {
                searchStores(searchString);

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                mcSearchView.setQuery("", false);
                mcSearchView.clearFocus();
                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        ((ImageView) findViewById(R.id.doSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon repeats the submit path with whatever text is in the box,
                // including an empty query.
                String searchString = mcSearchView.getQuery().toString();
                searchStores(searchString);

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                mcSearchView.setQuery("", false);
                mcSearchView.clearFocus();
            }
        });

        switch (action) {
            case "LOCAL":
            default:
                // Called by hand because attaching a listener does not fire it for the page
                // already showing.
                pagerAdapter.onPageSelected(0);
                break;
            case "ALL":
            case "SEARCH":
                this.viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For every action except "SEARCH", focus moves to a hidden layout so the search box does
        // not take focus when the screen returns.
        if (!"SEARCH".equals(action)) {
            mcSearchView.clearFocus();
            focusLayout.requestFocus();
        }
    }

    /**
     * Handles the response from the StoresManager. Refreshes the pages with the loaded stores
     * and alerts the user when no location is available.
     *
     * @param response the result of loading the stores
     */
    @Override
    public void handleResponse(StoresResponse response) {
        // Both results refresh the pages, because StoresManager fills sortedStores in both cases:
        // nearest stores for COMPLETE, the full unsorted list for NO_LOCATION.
        if (response == StoresResponse.COMPLETE || response == StoresResponse.NO_LOCATION) {
            this.pagerAdapter.notifyDataSetChanged();
            if (response == StoresResponse.NO_LOCATION) {
                new AlertDialog.Builder(this)
                        .setMessage(SettingsManager.getInstance().getString("StoreFinderLocationNotAvailable"))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Jumps to the last page, found from the adapter's page count
                                // rather than a fixed index.
                                StoresActivity.this.viewPager.setCurrentItem(StoresActivity.this.viewPager.getAdapter().getCount() - 1);
                            }
                        })
                        .show();
            }
        } else if (response == StoresResponse.NO_STORES) {
            // NO_STORES only shows a toast; the pages are not refreshed, since no list was loaded.
            Toast.makeText(StoresActivity.this, "No stores data", Toast.LENGTH_SHORT).show();
        }
    }

    final void searchStores(String searchString) {
        //clone
        List<Store> cloneList = new ArrayList<>();
        // Each store is cloned so that setDistance below changes only the copies and leaves the
        // manager's shared Store objects alone; a store that fails to clone is left out of the
        // results.
        for (Store store : StoresManager.getInstance().getStoreList().getStores()) {
            try {
                cloneList.add((Store) store.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        Location selected;
        List<Address> address;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Only the geocoder's best match is kept.
            address = geocoder.getFromLocationName(searchString, 1);

            if (!CollectionsUtils.isEmpty(address)) {
                String addressLine = address.get(0).getAddressLine(0);
                // If the first address line holds a key from the correction map, the mapped value
                // is geocoded instead; with a map of {"abc":"Xyz"}, a line "1 ABC Road" leads to a
                // second lookup for "Xyz", and an empty result from it falls into the no-results
                // dialog below.
                if (!correctLocationName(addressLine).equalsIgnoreCase(addressLine)) {
                    address = geocoder.getFromLocationName(correctLocationName(addressLine), 1);
                }
            }

        } catch (IOException e) {
            // A network or service failure in the geocoder is treated the same as finding no
            // match.
            address = null;
        }
        // Covers both the null from a failed lookup and an empty match list.
        if (address == null || address.size() <= 0) {
            new AlertDialog.Builder(this)
                    .setMessage(SettingsManager.getInstance().getString("StoresSearchNoResults"))
                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return;
        }
        Address location = address.get(0);
        if (location != null) {
            selected = new Location("location");
            selected.setLatitude(location.getLatitude());
            selected.setLongitude(location.getLongitude());
        } else {
            // A null first address ends the search silently, with no dialog.
            return;
        }
        //distance unit manipulation
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Double unitFactor;
        // Kilometres are used only when miles is switched off and km is on. Both preferences
        // default to true, so with neither set the result is miles. A distance of 1500 m gives 1.5
        // km or about 0.932 miles.
        if (!preferences.getBoolean("miles_preference", true) &&
                preferences.getBoolean("km_preference", true)) {
            unitFactor = 0.001;
        } else {
            unitFactor = 0.000621371192;
        }
        //calculate distance and save in the clone list
        for (Store store : cloneList) {
            Location current = new Location("location");
            current.setLatitude(store.getLatitude());
            current.setLongitude(store.getLongitude());

            // distanceTo returns metres, which the factor converts to the chosen unit.
            store.setDistance(selected.distanceTo(current) * unitFactor);
        }
        //sort
        Collections.sort(cloneList, new Comparator<Store>() {
            @Override
            public int compare(Store store1, Store store2) {
                // Sorts nearest first; every copy got a distance in the loop above, so none is
                // compared while unset.
                return store1.getDistance().compareTo(store2.getDistance());
            }
        });
        //update view
        Fragment newFragment = new LocalStoresFragment();
        Bundle args = new Bundle();
        // The cast works because ArrayList is Serializable, and the fragment gets its own list of
        // copies.
        args.putSerializable("SEARCH_STORES_LIST", (Serializable) cloneList);
        newFragment.setArguments(args);
        // Each search adds another fragment over results_container, and Back removes the latest
        // one. commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.results_container, newFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Does a case-insensitive substring match against each key and returns the whole replacement
     * value, not an edit within the line. When several keys match, HashMap iteration order picks
     * the winner. An empty replacement falls back to the original line.
     */
    private String correctLocationName(String addressLine) {
        String correctedAddressLine = "";
        for (Map.Entry<String, String> entry : fixedLocationsMap.entrySet()) {
            if (addressLine.toLowerCase().contains(entry.getKey().toLowerCase())) {
                correctedAddressLine = entry.getValue();
                break;
            }
        }
        if (TextUtils.isEmpty(correctedAddressLine)) {
            correctedAddressLine = addressLine;
        }

        return correctedAddressLine;
    }

    /**
     * Expects a JSON array of objects, each mapping text to its replacement. All entries are
     * merged into one map, so a repeated key keeps the last value read. On a JSONException, the
     * entries parsed before the error are kept.
     */
    private HashMap<String, String> getLocationCorrections() {
        String corrections = SettingsManager.getInstance().getString("StoresLocationCorrections");
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONArray jsonCorrectionsArray = new JSONArray(corrections);
            for (int i = 0; i < jsonCorrectionsArray.length(); i++) {
                JSONObject jsonObject = jsonCorrectionsArray.optJSONObject(i);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, (String) jsonObject.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
