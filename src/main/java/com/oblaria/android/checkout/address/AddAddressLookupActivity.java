/*
 * Lets the user search for an address and returns the choice to the calling screen. Typing is
 * debounced with a Timer before addressLookup runs, and the keyboard's search action triggers an
 * immediate lookup. Results fill the adapter, and the list is hidden when a response has no
 * entries. Picking a result, or tapping enter-manually, puts the address type and the chosen
 * fields on the launching intent, returns RESULT_OK and finishes. The mode extra passed to
 * createIntent decides the header text and the address type returned.
 */
package com.oblaria.android.checkout.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.oblaria.android.checkout.CheckoutActivity;
import com.oblaria.android.checkout.CheckoutActivity.CheckoutBreadcrumb;
import com.oblaria.android.checkout.address.add.AddAddressLookupAdapter;
import com.oblaria.android.checkout.address.add.AddAddressLookupAdapter.AddAddressCellInterface;
import com.oblaria.android.checkout.address.add.AddAddressLookupBottomSheetFragment;
import com.oblaria.android.checkout.address.add.AddAddressLookupBottomSheetFragment.AddAddressLookupMode;
import com.oblaria.android.checkout.address.add.model.AddAddressLookupResponse;
import com.oblaria.android.checkout.api.ApiCheckoutRestClient;
import com.oblaria.android.checkout.api.ApiResponseListener;
import com.oblaria.android.checkout.model.AddressSearchResponseFields;
import com.oblaria.android.databinding.ActivityAddAddressLookupBinding;
import com.oblaria.android.utils.Utils;
import com.cyrolor.framework.nnbase.utilities.CollectionsUtils;
import com.cyrolor.framework.nnnetwork.network.volley.VolleyRequest;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;

import java.util.Timer;
import java.util.TimerTask;

public class AddAddressLookupActivity extends CheckoutActivity implements TextWatcher, AddAddressLookupAdapter.AddAddressCellInterface {
    public static final String TAG = AddAddressLookupActivity.class.getSimpleName();
    /**
     * The timer is replaced for each new keystroke, because a cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    private Timer inputTimer = new Timer();
    ActivityAddAddressLookupBinding binding;
    AddAddressLookupAdapter adapter;
    private AddAddressLookupBottomSheetFragment.AddAddressLookupMode mode;

    public static Intent createIntent(Context context, AddAddressLookupBottomSheetFragment.AddAddressLookupMode mode) {
        return new Intent(context, AddAddressLookupActivity.class)
                .putExtra("com.oblaria.android.EXTRA_ADDRESS_MODE", mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddAddressLookupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setBreadcrumb(CheckoutActivity.CheckoutBreadcrumb.HIDE);

        // If the extra is missing, mode is null and is treated as billing everywhere, since only
        // DELIVERY is checked.
        mode = (AddAddressLookupBottomSheetFragment.AddAddressLookupMode) getIntent().getSerializableExtra("com.oblaria.android.EXTRA_ADDRESS_MODE");

        // The header settings keys are built from this prefix, e.g. "AddressLookupDeliveryTitle"
        // and "AddressLookupDeliverySubTitle".
        final String headerKey = mode == AddAddressLookupBottomSheetFragment.AddAddressLookupMode.DELIVERY ? "AddressLookupDelivery" : "AddressLookupBilling";
        setHeaderText(SettingsManager.getInstance().getString(headerKey + "Title"), SettingsManager.getInstance().getString(headerKey + "SubTitle"));

        binding.enterManuallyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToAddressForm(null);
            }
        });

        binding.addAddressSearchEntry.addTextChangedListener(this);
        binding.addAddressSearchEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideKeyboard(AddAddressLookupActivity.this, binding.addAddressSearchEntry);
                    if (!TextUtils.isEmpty(String.valueOf(v.getText()))) {
                        // Volley's cancelAll drops queued requests whose tag equals the current
                        // text before a fresh lookup for that text is sent.
                        VolleyRequest.getInstance().getRequestQueue().cancelAll(String.valueOf(v.getText()));
                        showProgress();
                        lookupAddressesForSearchTerm(String.valueOf(v.getText()));
                    }
                    // Returning true consumes the search action; any other action returns false
                    // and keeps its default handling.
                    return true;
                }
                return false;
            }
        });

        adapter = new AddAddressLookupAdapter(this);
        binding.searchResultsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.searchResultsRecyclerView.setAdapter(adapter);
        binding.searchResultsRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    final void lookupAddressesForSearchTerm(final String searchTerm) {
        ApiCheckoutRestClient.INSTANCE.addressLookup(searchTerm, new ApiResponseListener<AddAddressLookupResponse>() {
            @Override
            public void onResponse(AddAddressLookupResponse response) {
                // The adapter is replaced wholesale with each response, and the list is hidden
                // when the response has no entries.
                adapter.setAddressResults(response);
                adapter.notifyDataSetChanged();
                binding.searchResultsRecyclerView.setVisibility(CollectionsUtils.isEmpty(response.getResponses()) ? View.GONE : View.VISIBLE);
                dismissProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                Log.e(TAG, "Failed Getting addresses for " + searchTerm, error);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void selectedAddress(String label, AddressSearchResponseFields address) {
        goToAddressForm(address);
    }

    /**
     * The launching intent is reused as the result. AddressType is 0 for delivery and 1 for
     * billing, and null formFields tells the caller the user chose manual entry.
     */
    final void goToAddressForm(AddressSearchResponseFields formFields) {
        // AddressType: 0 = delivery, 1 = billing
        getIntent()
                .putExtra("AddressType", mode == AddAddressLookupBottomSheetFragment.AddAddressLookupMode.DELIVERY ? 0 : 1)
                .putExtra("FormFields", formFields);
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Cancels in-flight requests tagged with the text as it was before this edit, so stale
        // results are less likely to arrive.
        VolleyRequest.getInstance().getRequestQueue().cancelAll(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Clearing the field cancels any pending search and empties the adapter; the list's
        // visibility is left as it was.
        if (s.length() == 0) {
            inputTimer.cancel();
            adapter.setAddressResults(null);
            adapter.notifyDataSetChanged();
        } else {
            // Debounce: only search once typing has paused
            inputTimer.cancel();
            // Each keystroke cancels the previous timer and schedules a new one, so a lookup only
            // runs once typing pauses for the full delay. For example, three keystrokes inside the
            // delay give a single search for the final text.
            inputTimer = new Timer();
            inputTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    lookupAddressesForSearchTerm(s.toString());
                }
            }, AddAddressLookupBottomSheetFragment.INPUT_DELAY_IN_MILLIS);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps a scheduled lookup from running after the activity is destroyed.
        inputTimer.cancel();
        super.onDestroy();
    }
}
