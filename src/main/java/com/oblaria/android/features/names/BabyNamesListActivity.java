/*
 * Shows a list of baby names, taken either from the result held in BabyNameManager when the
 * launching intent says it is ready, or downloaded from the base names URL while a progress dialog
 * is shown. setContentToView picks one of two adapters from the "notInOrder" extra, and a tap on a
 * row opens the details screen for that name. The filter menu item puts a filter fragment on the
 * back stack. The activity serves as that fragment's FiltersInterface: it hands out the current
 * and backup name lists, and filtered items replace the list, redraw it and clear the back stack.
 * The response field is shared by the download callback, getNameList and every filter callback.
 */
package com.oblaria.android.features.names;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.connectivity.OfflineFeaturesRestriction;
import com.oblaria.android.features.names.model.BabyNameListResult;
import com.oblaria.android.features.names.model.BabyNameListResult.BabyNameListName;
import com.oblaria.android.shop.productlist.filter.MCFilterFragment;
import com.oblaria.android.utils.FontUtil;
import com.cyrolor.framework.nnfilters.filters.FilterFragment;
import com.cyrolor.framework.nnfilters.filters.interfaces.FiltersInterface;
import com.cyrolor.framework.nnfilters.filters.model.BaseFilterable;
import com.cyrolor.framework.nnfilters.filters.model.FilterSelected;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BabyNamesListActivity extends MCActivity implements FiltersInterface{

    private static final String TAG = BabyNamesListActivity.class.getSimpleName();
    private BabyNameListResult response;
    private ListView listView;
    /**
     * True only when the "bundleContainsList" extra is set. It stays false when there are no
     * extras at all, and then onCreate downloads the list.
     */
    private boolean doesTheBundleContainsTheNameList = false;

    /**
     * Chooses the adapter in setContentToView: true gives the plain striped adapter, false gives
     * the section-indexed one for fast scroll by letter.
     */
    private boolean namesAreNotInOrder = false;

    /**
     * Filter choices kept for the filter fragment across openings. The fragment reads them through
     * getSelectedFilters, and resetSelectedFilters swaps in a new map.
     */
    private LinkedHashMap<String, List<FilterSelected>> selectedFilters = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_names_list);
        OfflineFeaturesRestriction.checkConnectionAndDisplayMessage(this);
        listView = (ListView) findViewById(R.id.babyNameListView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            TextView textView = (TextView) findViewById(R.id.mc_toolbar_title);
            textView.setTypeface(FontUtil.getTypeface(this, Typeface.NORMAL));
            textView.setText(bundle.getString("title"));
            // Read whenever extras exist, even when bundleContainsList is false; in that case the
            // download below overwrites it.
            response = BabyNameManager.INSTANCE.getSearchResult();
            namesAreNotInOrder = bundle.getBoolean("notInOrder");
            doesTheBundleContainsTheNameList = bundle.getBoolean("bundleContainsList");


            String category = bundle.getString("category", "");
            String type = bundle.getString("type", "");

            new StringBuilder().append("namesAreNotInOrder: ").append(namesAreNotInOrder);

            // Category and type default to empty strings, so with neither extra present the
            // tracked label is just "-".
            Morelytics.trackEntry(this.getClass().getSimpleName() , "babyNamesList" , category.concat("-").concat(type));
        }

        if (doesTheBundleContainsTheNameList) {
            setContentToView(response);
        } else {
            if (!isProgressDialogShowing()) {
                showProgress();
            }
            // The request is tagged with TAG, the same tag onPause cancels by.
            BabyNameDownloader.downloadBabyNameList(TAG, CategoriesBabyNames.BABY_NAMES_URL, "BabyNamesList", new ResultListener<BabyNameListResult>() {
                @Override
                public void onResultSucceeded(BabyNameListResult response) {
                    dismissProgressDialog();
                    // Stored so that getNameList and the filter callbacks work on the downloaded
                    // data, not on the value read in onCreate.
                    BabyNamesListActivity.this.response = response;
                    setContentToView(response);
                }

                @Override
                public void onResultFailure(VolleyError error) {
                    dismissProgressDialog();
                    Toast.makeText(BabyNamesListActivity.this, CategoriesBabyNames.BABY_NAME_ERROR, Toast.LENGTH_LONG).show();
                }
            });
        }
    }



    /**
     * Builds a new adapter over the given result on each call: after the first load and again
     * after each applyFilters. The click listener looks up the tapped name in
     * result.getProductList() by position, which works because both adapters draw their rows from
     * that same list in the same order.
     */
    public void setContentToView(final BabyNameListResult result) {
        if(namesAreNotInOrder) {
            BabyNamesListAdapter adapter = new BabyNamesListAdapter(BabyNamesListActivity.this, result);
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(true);
            adapter.notifyDataSetChanged();
        } else {
            BabyNamesListAdapterWithSectionIndexer indexableAdapter = new BabyNamesListAdapterWithSectionIndexer(BabyNamesListActivity.this, result);
            listView.setAdapter(indexableAdapter);
            listView.setFastScrollEnabled(true);
            indexableAdapter.notifyDataSetChanged();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BabyNamesListActivity.this, NameDetailsActivity.class);
                // Only the name string is passed; the details screen gets nothing else about the
                // entry.
                intent.putExtra("babyName", result.getProductList().get(position).getName());
                startActivity(intent);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        switch (item.getItemId()) {
            case R.id.action_favorite:

                Intent intent = new Intent(BabyNamesListActivity.this, FavouritesList.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing FavouritesList in this task forward
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                consumed = true;
                break;
            case R.id.action_filter:
                commitFilterFragment();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause(); // Always call the superclass method first

        // Cancels any list download still queued under this activity's tag once the screen leaves
        // the foreground.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(TAG);
    }


    /**
     * Replaces the fragment container with a new filter fragment built from the
     * "FilterBabyNamesDefinition" settings URL. It is tagged "FILTER_FRAGMENT" so onBackPressed
     * can find it, and it is added to the back stack so back can leave it. commitAllowingStateLoss
     * lets the commit go through after state has been saved, and the catch only logs if the commit
     * still throws.
     */
    private void commitFilterFragment() {
        String filterDefinitionUrl = SettingsManager.getInstance().getUrl("FilterBabyNamesDefinition");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        MCFilterFragment fragment = MCFilterFragment.newInstance(filterDefinitionUrl);

        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.replace(R.id.mc_fragment_container, fragment, "FILTER_FRAGMENT");
        try {
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            Log.e(TAG, "Activity has been destroyed, nothing we can do here.", ex);
        }
    }

    @Override
    public void onBackPressed() {

        // With more than one entry, back only pops the top one.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();

        } else {

            // With exactly one entry, and a filter fragment that has a list manager, back applies
            // the current filter selection instead of doing the default back action.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

                FilterFragment filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("FILTER_FRAGMENT");

                if ((filterFragment != null)) {
                    if(filterFragment.getFilterListManager() != null) {
                        filterFragment.getFilterListManager().applyFilter();
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }

            } else {
                super.onBackPressed();
            }


        }
    }

    /**
     * Creates an empty result on demand, so the filter callbacks never get null even before a
     * download has finished.
     */
    public BabyNameListResult getNameList() {
        if (response == null) {
            response = new BabyNameListResult();
        }
        return response;
    }



    //region Filter Interface
    @Override
    public ArrayList<? extends BaseFilterable> getFilterableList() {
        return getNameList().getProductList();
    }

    @Override
    public ArrayList<? extends BaseFilterable> getFilterableListBackUp() {
        return getNameList().getNameListBackUpArray();
    }

    @Override
    public void applyFilters(ArrayList<BaseFilterable> filteredItems) {

        // Both lists get their own shallow copy of the filtered array, so later changes to the
        // displayed list, the filtered backup or the fragment's array don't reach the others.
        getNameList().setItems((ArrayList<BabyNameListName>) filteredItems.clone());
        getNameList().setFilteredNameListBackUpArray((ArrayList<BabyNameListName>) filteredItems.clone());
        setContentToView(getNameList());

        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry, which closes the
        // filter fragment once results are shown.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }

    @Override
    public LinkedHashMap<String, List<FilterSelected>> getSelectedFilters() {
        return selectedFilters;
    }

    @Override
    public void resetSelectedFilters() {
        // Replaces the map rather than clearing it, so a map handed out earlier by
        // getSelectedFilters keeps its old contents.
        selectedFilters = new LinkedHashMap<>();
    }
    //endregion
}
