/*
 * Runs the collect-from-store step of checkout. onCreate sets up a list and a search field, puts
 * any shipping option passed in the intent on ApiCheckoutManager, then fills the list from stores
 * the manager already holds. Pressing search or done asks ApiCheckoutRestClient for stores and
 * shows the manager's store list as results. Choosing a store calls getCfsAvailableDate; on
 * success the store goes to the manager and the shipping method screen opens. Every callback
 * checks isFinishing before touching the screen.
 */
package com.oblaria.android.checkout.collectfromstore;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.ShippingOption;
import com.oblaria.android.checkout.api.model.basket.BasketModel;
import com.oblaria.android.checkout.collectfromstore.adapter.CfsAdapter;
import com.oblaria.android.checkout.collectfromstore.adapter.CfsConstants;
import com.oblaria.android.checkout.collectfromstore.adapter.CfsHeaderDelegateAdapter;
import com.oblaria.android.checkout.collectfromstore.adapter.CfsStoreDelegateAdapter;
import com.oblaria.android.checkout.shippingmethods.SelectShippingMethodActivity;
import com.oblaria.android.checkout.shippingoptions.ShippingOptionsActivity;
import com.oblaria.android.databinding.ActivityCfsBinding;
import com.oblaria.android.stores.api.model.Store;
import com.oblaria.android.stores.api.model.StoresResponse;
import com.oblaria.android.utils.ViewType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collect from store: lists the preferred store and the stores found for a typed town or
 * postcode. Picking a store makes it the shipping address and selected option, then goes on to
 * the shipping method (date) screen.
 */
public class CfsActivity extends CheckoutActivity implements CfsStoreDelegateAdapter.CfsStoreInterface {

    /**
     * Passed as the tag of each rest call made here.
     */
    static final String TAG = CfsActivity.class.getSimpleName();

    private ActivityCfsBinding binding;
    private CfsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the manager reports a reset, no layout, list or listener is set up.
        if (!ApiCheckoutManager.hasBeenReset(this)) {
            binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_cfs, null, false);
            setContentView(binding.getRoot());
            setBreadcrumb(CheckoutBreadcrumb.DELIVERY);

            adapter = new CfsAdapter(this);
            binding.cfsList.setLayoutManager(new LinearLayoutManager(this));
            binding.cfsList.setAdapter(adapter);

            binding.cfsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Both search and done start a search, and returning true consumes the event.
                    // Other actions return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                        searchStores(v.getText().toString().trim());
                        return true;
                    }
                    return false;
                }
            });

            // Runs before showStores, so the chosen option and its method type are in the manager
            // before anything is shown or picked.
            if (getIntent().hasExtra("SelectedOptionIntent")) {
                ShippingOption shippingOption = (ShippingOption) getIntent().getSerializableExtra("SelectedOptionIntent");
                ApiCheckoutManager.getInstance().setSelectedShippingOption(shippingOption);
                ApiCheckoutManager.getInstance().setSelectedShippingMethodType(shippingOption.getShippingOption());
            }
            showStores();
        }
    }

    /**
     * Shows the lists kept in the manager: the last search if there is one, otherwise the
     * preferred store followed by the nearby stores.
     */
    private void showStores() {
        ApiCheckoutManager manager = ApiCheckoutManager.getInstance();
        ArrayList<ViewType> preferred = new ArrayList<>();
        if (manager.getPreferredStore() != null) {
            // The header row is added only together with a store, so a missing preferred store
            // gives an empty section, not a lone title. For example, a preferred store and three
            // nearby stores give sections of 2 and 4 rows.
            preferred.add(new CfsHeaderDelegateAdapter.CfsHeader(CfsConstants.CFS_PREFERRED_TITLE));
            preferred.add(manager.getPreferredStore());
        }
        adapter.setPreferred(preferred);

        ArrayList<ViewType> nearby = new ArrayList<>();
        if (!manager.getStoreCFSList().isEmpty()) {
            nearby.add(new CfsHeaderDelegateAdapter.CfsHeader(CfsConstants.CFS_NEARBY_TITLE));
            nearby.addAll(manager.getStoreCFSList());
        }
        adapter.setNearby(nearby);

        // A non-empty saved search is shown again with its term, so results kept in the manager
        // reappear as they were.
        if (manager.getCfsSearch() != null && !manager.getCfsSearch().isEmpty()) {
            binding.cfsSearch.setText(manager.getCfsSearchTerm());
            adapter.setResults(manager.getCfsSearch());
        }
    }

    /**
     * An empty term brings back the preferred and nearby stores. Otherwise the term is resolved to
     * coordinates by the rest client and the stores found replace the list.
     */
    private void searchStores(final String term) {
        // The caller trims the term, so input made only of spaces also resets the list.
        if (TextUtils.isEmpty(term)) {
            adapter.reset();
            return;
        }
        showProgress();
        HashMap<String, String> replacements = new HashMap<>();
        // The search is driven by {LOCATION}; the coordinate slots get fixed 0.0 values rather
        // than a device position.
        replacements.put("{LAT}", "0.0");
        replacements.put("{LON}", "0.0");
        replacements.put("{LOCATION}", term);
        ApiCheckoutRestClient.INSTANCE.searchStores(TAG, replacements, new ApiResponseListener<StoresResponse>() {
            @Override
            public void onResponse(StoresResponse response) {
                // A finished activity skips the update, so a late reply doesn't touch views being
                // torn down.
                if (!isFinishing()) {
                    dismissProgressDialog();
                    ArrayList<ViewType> results = new ArrayList<>();
                    results.add(new CfsHeaderDelegateAdapter.CfsHeader(CfsConstants.CFS_SEARCH_TITLE));
                    // The rows come from the manager's store list, not from the response argument.
                    results.addAll(ApiCheckoutManager.getInstance().getStoreCFSList());
                    adapter.setResults(results, term);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    // Any failure shows the same generic message, and the current list stays as it
                    // was.
                    Toast.makeText(CfsActivity.this, ShippingOptionsActivity.GENERIC_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void storeSelected(final Store store) {
        showProgress();
        ApiCheckoutRestClient.INSTANCE.getCfsAvailableDate(TAG, store, new ApiResponseListener<BasketModel>() {
            @Override
            public void onResponse(BasketModel response) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    // The response body is not read; a successful reply is enough to record the
                    // store and move on. The store is saved in the manager before
                    // SelectShippingMethodActivity starts, and finish removes this screen from the
                    // back stack.
                    ApiCheckoutManager.getInstance().setStore(store);
                    startActivity(new Intent(CfsActivity.this, SelectShippingMethodActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (!isFinishing()) {
                    dismissProgressDialog();
                    Toast.makeText(CfsActivity.this, ShippingOptionsActivity.GENERIC_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
