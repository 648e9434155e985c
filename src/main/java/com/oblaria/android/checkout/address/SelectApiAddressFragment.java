/*
 * Shows a paged, two-column grid of saved checkout addresses and sends the user to the add-address
 * flow when too few exist. The "header" argument picks the address type (0 shipping, 1 billing),
 * which sets the host activity's header, the request keys from constructKeys and the shipping flag
 * sent to the REST client. getAddresses appends each page to addressList and keeps following the
 * next-page URL until ten addresses are held, and a scroll listener fetches more pages near the
 * end of the grid. Tapping an address hands it to the activity, or for CFS shipping proceeds with
 * the preferred store instead.
 */
package com.oblaria.android.checkout.address;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.oblaria.android.R;
import com.oblaria.android.checkout.CheckoutActivity.CheckoutBreadcrumb;
import com.oblaria.android.checkout.address.add.AddAddressLookupBottomSheetFragment.AddAddressLookupMode;
import com.oblaria.android.checkout.api.ApiCheckoutIntent;
import com.oblaria.android.checkout.api.ApiCheckoutManager;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.api.model.Addresses;
import com.oblaria.android.checkout.api.model.Addresses.Address;
import com.oblaria.android.databinding.SelectAddressFragmentBinding;
import com.oblaria.android.stores.api.model.Store;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectApiAddressFragment extends Fragment implements SelectApiAddressAdapter.AddressInterface {


    SelectApiAddressAdapter adapter;
    GridLayoutManager layoutManager;

    /**
     * Shared by reference with the adapter, so it is only changed in place and followed by
     * notifyDataSetChanged. It is a fragment field, so it outlives a recreated view, which the
     * early return in onViewCreated relies on.
     */
    List<Address> addressList = new ArrayList<>();
    
    SelectAddressFragmentBinding binding;
    ApiAddressActivity activity;

    // 0 = shipping addresses, 1 = billing addresses
    private int addressesType;

    /**
     * Null or empty means there are no more pages. It is sent with every request, including the
     * first.
     */
    String nextPageAddressesUrl;
    /**
     * Guards the scroll listener against starting a second request while one is in flight. It is
     * set true before each request and false in both callbacks.
     */
    boolean loadingNextPage;

    public static SelectApiAddressFragment newInstance(int header) {
        Bundle bundle = new Bundle();
        bundle.putInt("header", header);

        SelectApiAddressFragment selectAddressFragment = new SelectApiAddressFragment();
        selectAddressFragment.setArguments(bundle);

        return selectAddressFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.select_address_fragment, container, false);


        Morelytics.trackEntry(this);
        loadingNextPage = false;

        // Requires the host to be an ApiAddressActivity, or the cast throws.
        activity = (ApiAddressActivity) getActivity();
        activity.setBreadcrumb(CheckoutBreadcrumb.HIDE);
        activity.hideBottomSheet();

        // Requires arguments built by newInstance. Any value other than 0 or 1 leaves the header
        // text unchanged.
        addressesType = getArguments().getInt("header");

        if (addressesType == 0) {
            activity.setHeaderText(SettingsManager.getInstance().getString("CheckoutSelectAddressTitle"), SettingsManager.getInstance().getString("CheckoutSelectAddressSubtitle"));
        } else if (addressesType == 1) {
            activity.setHeaderText(SettingsManager.getInstance().getString("CheckoutSelectAddressTitle"), SettingsManager.getInstance().getString("AddressLookupBillingSubTitle"));
        }

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new SelectApiAddressAdapter(addressList, this);

        // Two-column vertical grid
        layoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);

        binding.selectAddressRecycler.setLayoutManager(layoutManager);
        binding.selectAddressRecycler.setAdapter(adapter);
        binding.selectAddressRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked on both idle and drag, so a fetch can start as soon as the user begins
                // to scroll again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int lastItem = adapter.getItemCount() - 1;
                    // With 20 items lastItem is 19, so the next page loads once position 16 or
                    // later is visible.
                    if (lastVisibleItemPosition >= (lastItem - 3) && !TextUtils.isEmpty(nextPageAddressesUrl) && !loadingNextPage) {
                        getAddresses(constructKeys(), true);
                    }
                }
            }
        });

        // Two or more addresses already held, for example when the view is rebuilt, skips the
        // reload and its progress dialog.
        if (!CollectionsUtils.isEmpty(addressList) && addressList.size() >= 2) {
            return;
        }

        activity.showProgress();

        getAddresses(constructKeys(), false);
    }

    /**
     * Shipping maps the selected shipping option, and any unmatched option falls back to UK.
     * Billing needs a non-null billing type because equals is called on it, and anything other
     * than the exact "UK Billing Address" string is treated as international.
     */
    final String constructKeys() {
        if (addressesType == 0) {
            if (ApiCheckoutIntent.UK_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
                return Address.UK_ADDRESS;
            } else if (ApiCheckoutIntent.INTERNATIONAL_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
                return Address.INTERNATIONAL_ADDRESS;
            } else if (ApiCheckoutIntent.BFPO_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingOption().getShippingOption())) {
                return Address.BFPO_ADDRESS;
            } else {
                return Address.UK_ADDRESS;
            }
        } else {
            if (ApiCheckoutManager.getInstance().getBillingAddressType().equals("UK Billing Address")) {
                return Address.UK_ADDRESS;
            } else {
                return Address.INTERNATIONAL_ADDRESS;
            }

        }
    }

    private void showAddAddressFragment() {
        activity.setSearchResults(null);
        // The flag passed to the activity is true when zero or one address is held.
        activity.showAddAddressFragment(CollectionsUtils.isEmpty(addressList) || addressList.size() == 1);
        activity.dismissProgressDialog();
    }

    private void setAddresses(List<Address> addresses) {
        addressList.clear();
        addressList.addAll(addresses);
        adapter.notifyDataSetChanged();
    }

    private void addAddress(Address address) {
        activity.addAddress(address);
    }

    final void getAddresses(final String keys, final boolean loadMore) {
        // Set before the request is sent, so a scroll event during the call cannot start a
        // duplicate.
        loadingNextPage = true;

        if (loadMore)
            binding.loadMoreResultsProgress.setVisibility(View.VISIBLE);

        // The second argument is true only for shipping addresses.
        ApiCheckoutRestClient.INSTANCE.getAddresses(keys, addressesType == 0 ? true : false , nextPageAddressesUrl, new ApiResponseListener<Addresses>() {

            @Override
            public void onResponse(Addresses response) {
                loadingNextPage = false;

                // Returns only after the flag is reset, and skips all binding and activity work
                // once the fragment is detached.
                if (!isAdded()) return;

                // Only the load-more path hides its footer progress here. The first-load dialog is
                // dismissed in the branches below.
                if (loadMore) {
                    activity.dismissProgressDialog();
                    binding.loadMoreResultsProgress.setVisibility(View.GONE);
                }

                nextPageAddressesUrl = response.getNext();

                if (response.getData() != null) {
                    addressList.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                }

                // If the first page holds 4 addresses and has a next URL, another page is
                // requested, again without the footer, until 10 are held or no URL remains. With
                // zero or one address the add-new flow opens instead of the list.
                if (addressList.size() < 10 && !TextUtils.isEmpty(nextPageAddressesUrl)) {
                    getAddresses(keys, false);
                } else if (CollectionsUtils.isEmpty(addressList) || addressList.size() == 1) {
                    onNewAddNewAddressSelected();
                } else {
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingNextPage = false;

                if (isAdded()) {
                    binding.loadMoreResultsProgress.setVisibility(View.GONE);
                    // Clearing the URL stops the scroll listener from retrying after a failure.
                    nextPageAddressesUrl = null;
                    activity.dismissProgressDialog();
                    activity.displayErrorMessage(SettingsManager.getInstance().getString("GettingAddressesFailed"));
                    if (CollectionsUtils.isEmpty(addressList)) showAddAddress();
                }
            }
        });
    }

    /**
     * Billing re-shows the address stored on the manager, if any, as the only entry. Shipping
     * opens the add-address form.
     */
    final void showAddAddress() {
        activity.dismissProgressDialog();

        if (addressesType == 1) {
            if (ApiCheckoutManager.getInstance().getNewAddress() != null) {
                setAddresses(new ArrayList<Address>() {{
                    add(ApiCheckoutManager.getInstance().getNewAddress());
                }});
            }
        } else {
            showAddAddressFragment();
        }
    }

    @Override
    public void onNewAddNewAddressSelected() {
        if (addressesType == 0) {
            if (ApiCheckoutIntent.UK_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingMethodType())) {
                startActivityForResult(AddAddressLookupActivity.createIntent(getContext(), AddAddressLookupMode.DELIVERY), 420);
            } else {
                showAddAddressFragment();
            }
        } else if (addressesType == 1) {
            if ("UK Billing Address".equals(ApiCheckoutManager.getInstance().getBillingAddressType())) {
                startActivityForResult(AddAddressLookupActivity.createIntent(getContext(), AddAddressLookupMode.BILLING), 420);
            } else {
                showAddAddressFragment();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the "FormFields" map from the lookup, or null, is stored on the activity
        // before the form opens. On any other result with zero or one address the screen is left,
        // since there is nothing to pick from.
        if (requestCode == 420 && resultCode == Activity.RESULT_OK) {
            if(data != null)
                activity.setFormFields((Map<String, String>) data.getSerializableExtra("FormFields"));
            else
                activity.setFormFields(null);
            showAddAddressFragment();
        } else {
            if (CollectionsUtils.isEmpty(addressList) || addressList.size() == 1) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onAddressSelected(int position) {
        // The adapter position indexes addressList directly, as both share one list.
        Address address = addressList.get(position);
        if (address != null) {
            // For CFS shipping the chosen address itself is not passed on; the store list becomes
            // just the preferred store and checkout proceeds.
            if (addressesType == 0 && ApiCheckoutIntent.CFS_SHIPPING.equals(ApiCheckoutManager.getInstance().getSelectedShippingMethodType())) {
                ApiCheckoutManager.getInstance().setPreferredStoreSelected(true);
                ApiCheckoutManager.getInstance().setStoresList(new ArrayList<Store>(){{add(ApiCheckoutManager.getInstance().getPreferredStore());}});
                activity.proceed();
            } else
                addAddress(address);
        }
    }
}
